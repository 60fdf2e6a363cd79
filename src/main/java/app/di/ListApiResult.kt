package app.di

import org.json.JSONArray

/**
 * Like ApiResult, with a JSON array where ApiResult has an object.
 */
data class ListApiResult(
    val isSuccess: Boolean,
    val statusCode: Int? = null,
    val message: String? = null,
    val array: JSONArray? = null,
    val body: String? = null,
    val etag: String? = null
)
