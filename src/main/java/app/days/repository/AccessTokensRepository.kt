package app.days.repository

import app.valdelor.api.AccessTokenSource
import org.json.JSONObject

/**
 * Asks the server for the care-diary read and write tokens.
 */
class AccessTokensRepository(private val network: AccessTokenSource) {

    /**
     * tokenList names the tokens wanted ("readValdeLor", "writeValdeLor"); the answer holds a
     * token and its lifetime for each. A failed request comes back as a failure.
     */
    suspend fun fetchAccessTokens(tokenList: JSONObject): Result<JSONObject> =
        runCatching { network.fetchAccessTokens(tokenList).getOrThrow() as JSONObject }
}
