package app.viewmodel3

import org.json.JSONObject

/**
 * Sole job: pass the JSON object to the supplied callback.
 */
class ProfileUpdateAction(
    private val itemClickListener: (JSONObject) -> Unit,
    private val jsonObject: JSONObject
) {
    suspend fun run() {
        // Runs in the caller's coroutine without suspending, and passes the held object itself,
        // not a copy.
        itemClickListener(jsonObject)
    }
}
