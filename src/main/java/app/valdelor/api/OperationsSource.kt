/*
 * Sends an operations-list JSONObject in one suspending call, answered with a Result.
 */
package app.valdelor.api

import app.sync.Result
import org.json.JSONObject

interface OperationsSource {

	suspend fun sendOperations(operationsList: JSONObject): Result
}
