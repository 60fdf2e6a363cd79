/*
 * Suspending server calls, each answering with an ApiResult; getSharedState exposes an
 * AppPreferences.
 */
package app.sync

import app.assessment.AppPreferences
import app.di.ApiResult
import org.json.JSONException

interface NetworkApi {
   fun getSharedState(): AppPreferences

   suspend fun fetchProfile(path: String): ApiResult

   suspend fun submitForm(entityUid: String, scaleUid: String): ApiResult

   suspend fun fetchHome(): ApiResult

   suspend fun fetchItems(): ApiResult

   suspend fun loadPage(pageId: Int): ApiResult

   @Throws(JSONException::class)
   suspend fun fetchFeed(feedId: Int, rank: Int, minLevel: Int, paging: Int, pageSize: Int, detailOther: Boolean): ApiResult
}
