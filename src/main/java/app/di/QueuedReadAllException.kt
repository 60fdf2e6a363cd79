package app.di

import org.json.JSONArray

/**
 * The result of an observation call: success with the body (and, for a list page, its list and
 * etag), or failure with the HTTP status (0 when none arrived) and a message.
 */
data class QueuedReadAllException(
    val isSuccessful: Boolean,
    val code: Int? = null,
    val message: String? = null,
    val jsonArray: JSONArray? = null,
    val body: String? = null,
    val etag: String? = null
)
