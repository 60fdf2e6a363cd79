package app.dao

import app.assessment.DateUtils
import app.model2.Session
import com.weltalia.tapestryandroid.objects.Authentication
import com.google.gson.Gson

interface AuthSync {
    suspend fun fetchCount(schoolId: Int): List<Session>

    // The session of the school that expires last, or null.
    suspend fun fetchPage(schoolId: Int): Session?

    suspend fun fetchItems(): List<Session>

    suspend fun saveItem(item: Session)

    suspend fun deleteItem(item: Session)

    suspend fun fetchRange(maxValue: Int, minValue: Int): Session?

    // The new session is only saved when the key expiry is present and parses as a date.
    suspend fun saveAuthentication(auth: Authentication) {
        // Any stored session for this school and user is deleted, even when no new session is
        // saved.
        val itemsToSync = fetchRange(auth.maxValue, auth.minValue)
        itemsToSync?.let {
            deleteItem(it)
        }
        val newSession =  Session()
        auth.apiKeyExpires?.let {
            DateUtils.parseDate(it)?.let { dt ->
                val exp = dt.time
                val value = Gson().toJson(auth)
                // maxValue is stored as schoolId and minValue as userId, and sessionObject keeps
                // the whole Authentication as JSON.
                newSession.schoolId = auth.maxValue
                newSession.userId = auth.minValue
                newSession.sessionObject = value
                newSession.sessionExpiry = exp
                saveItem(newSession)
            }
        }
    }

    suspend fun fetchIds() {
        val itemsToSync = fetchItems()
        itemsToSync.forEach {
            deleteItem(it)
        }
    }
}
