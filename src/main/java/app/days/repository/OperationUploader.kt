package app.days.repository

import app.valdelor.api.OperationsSource
import org.json.JSONObject

/**
 * Sends a batch of care-diary operations ({"operations": [...]}) and hands back the server's
 * results.
 */
class OperationUploader(private val network: OperationsSource) {

    suspend fun upload(operations: JSONObject): Result<JSONObject> =
        runCatching { network.sendOperations(operations).getOrThrow() as JSONObject }
}
