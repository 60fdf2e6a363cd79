package app.dao

import app.assessment.DateUtils
import app.model2.Session
import com.weltalia.tapestryandroid.objects.Authentication
import com.google.gson.Gson

interface AuthSync {
    suspend fun getUserId(schoolId: Int): Int?

    suspend fun getApiKey(userId: Int): String?

    suspend fun fetchItems(): List<Session>

    suspend fun saveItem(item: Session)

    suspend fun updateItem(item: Session)

    suspend fun fetchRange(maxValue: Int, minValue: Int): Session?

    // The new session is only saved when the key expiry is present and parses as a date.
    suspend fun syncAuthentication(auth: Authentication) {
        // Any stored session for this school and user goes to updateItem unchanged, even when no
        // new session is saved.
        val itemsToSync = fetchRange(auth.maxValue, auth.minValue)
        itemsToSync?.let {
            updateItem(it)
        }
        val newSession =  Session()
        auth.apiKeyExpires?.let {
            DateUtils.parseDate(it)?.let { dt ->
                val exp = dt.time
                val value = Gson().toJson(auth)
                // maxValue is stored as schoolId and minValue as userId, and etag keeps the whole
                // Authentication as JSON.
                newSession.schoolId = auth.maxValue
                newSession.userId = auth.minValue
                newSession.etag = value
                newSession.expires = exp
                saveItem(newSession)
            }
        }
    }

    suspend fun syncItems() {
        val itemsToSync = fetchItems()
        itemsToSync.forEach {
            updateItem(it)
        }
    }
}
