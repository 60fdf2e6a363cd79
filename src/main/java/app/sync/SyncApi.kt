/*
 * Suspending sync requests; sharedState exposes an AppPreferences, and the push calls report
 * through callbacks rather than a return value.
 */
package app.sync

import app.assessment.AppPreferences
import app.di.ApiResult
import app.di.ListApiResult
import com.android.volley.VolleyError
import org.json.JSONException

interface SyncApi {

    val sharedState: AppPreferences

    suspend fun syncList(uuid: Int, nr: Int): ListApiResult

    /**
     * errorHandler gets a message and a VolleyError, either of which may be null.
     */
    suspend fun pushChanges(unread: Int, completionHandler: (String?) -> Unit, errorHandler: (String?, VolleyError?) -> Unit)

    @Throws(JSONException::class)
    suspend fun pushChangesJson(unread: Int, completionHandler: (String?) -> Unit, errorHandler: (String?, VolleyError?) -> Unit)

    suspend fun fetchByKey(appUUID: Int, key: String): ApiResult
}
