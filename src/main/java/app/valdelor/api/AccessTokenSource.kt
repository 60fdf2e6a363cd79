/*
 * Sends a token-list JSONObject, suspending, and answers with a Result.
 */
package app.valdelor.api

import app.sync.Result
import org.json.JSONException
import org.json.JSONObject

interface AccessTokenSource {

	@Throws(JSONException::class)
	suspend fun fetchAccessTokens(tokenList: JSONObject): Result
}
