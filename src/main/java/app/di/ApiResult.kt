package app.di

import org.json.JSONObject

/**
 * What a network call hands back to its suspend caller: success with the body (raw in response,
 * parsed in data), or failure with the HTTP status (0 when none arrived) and a message.
 */
data class ApiResult(
    val success: Boolean,
    val statusCode: Int? = null,
    val message: String? = null,
    val data: JSONObject? = null,
    val response: String? = null,
    val etag: String? = null
)
