/*
 * Suspending requests whose results all come back as QueuedReadAllException values; several take a
 * JSONObject body and a token string.
 */
package app.sync

import app.assessment.AppPreferences
import app.di.QueuedReadAllException
import app.model2.DbUserSettings
import java.io.FileNotFoundException
import org.json.JSONException
import org.json.JSONObject

interface Repository {
   /**
    * sharedState exposes an AppPreferences to callers.
    */
   val sharedState: AppPreferences

   suspend fun fetchText(url: String): QueuedReadAllException

   @Throws(JSONException::class)
   suspend fun sendJsonRequest(surveyId: Int, pageSize: Int, body: JSONObject, token: String): QueuedReadAllException

   suspend fun fetchItems(surveyId: Int, pageSize: Int, limit: Int, token: String): QueuedReadAllException

   @Throws(JSONException::class)
   suspend fun updateItem(unitId: Int, page: Int, limit: Int, deviceId: String, edit: String, params: JSONObject, token: String): QueuedReadAllException

   suspend fun fetchRaw(url: String): QueuedReadAllException

   /**
    * fetchListPage takes its filter and offset as strings, not numbers.
    */
   suspend fun fetchListPage(ownerId: Int, count: Int, filter: String, offset: String): QueuedReadAllException

   @Throws(JSONException::class)
   suspend fun createItem(customerId: Int, assessmentId: Int, response: Int, deviceId: String, recordId: Int, status: String, params: JSONObject, token: String): QueuedReadAllException

   @Throws(JSONException::class)
   suspend fun submitForm(job: Int, user: Int, nonce: String, data: JSONObject, setting: Int, answer: String): QueuedReadAllException

   /**
    * Besides the returned value, uploadFile hands an Int to onSuccess; Java callers must handle
    * the declared FileNotFoundException.
    */
   @Throws(FileNotFoundException::class)
   suspend fun uploadFile(settings: DbUserSettings, url: String, onSuccess: (Int) -> Unit): QueuedReadAllException
}
