package app.sync

import com.android.volley.Request
import com.weltalia.tapestryandroid.objects.Authentication

/**
 * Session operations return the built request, which the caller adds to the queue.
 */
interface SessionSource {
    suspend fun newSessionWithNewUserAndPin(appVersion: String, authentication: Authentication, staffId: Int, pin: String, readList: (Result) -> Unit): Request<*>
    suspend fun newSessionWithPin(appVersion: String, authentication: Authentication, pin: String, readList: (Result) -> Unit): Request<*>
    suspend fun newSession(appVersion: String,
                      authentication: Authentication,
                      readList: (Result) -> Unit): Request<*>
}
