package app.repository

import app.sync.ApiService
import com.google.gson.Gson
import com.weltalia.tapestryandroid.objects.LockScreenMessages

/**
 * The school's lock-screen messages, fetched through MiscApi's lockScreenMessages request (a
 * conditional GET on the stored messages' etag). Callers store what comes back with
 * AppPreferences.setLockScreenMessages.
 */
class LockScreenMessagesRepository(private val network: ApiService) {

    /**
     * An answer of 304 gives messages whose etag is "304": the stored messages are still current.
     * Any other failure is thrown.
     */
    suspend fun fetchMessages(): LockScreenMessages {
        val result = network.fetchString()
        if (result.success) {
            return Gson().fromJson(result.response, LockScreenMessages::class.java)
        }
        if (result.statusCode == 304) {
            return LockScreenMessages("304", emptyList())
        }
        throw LockScreenMessagesFetchException(result.message ?: "Unable to get lock screen messages")
    }
}

class LockScreenMessagesFetchException(message: String) : Exception(message)
