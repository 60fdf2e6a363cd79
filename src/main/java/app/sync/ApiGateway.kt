/*
 * Turns callback-style requests into suspend functions. Subclasses supply each abstract request,
 * which takes a completion handler and an error handler, and each public suspend function passes
 * one of those requests to call, which suspends until one of the handlers runs. The public
 * function names differ from the requests they send (login sends changePassword), so go by the
 * endpoint given above each one. sharedState is held for subclasses and is not read in this class.
 */
package app.sync

import app.assessment.AppPreferences
import app.assessment.JsonParser
import app.di.ApiResult
import com.android.volley.VolleyError
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * The user, staff and settings calls (UserApi) as suspend functions. Each answers with an
 * ApiResult: on success the body in response and, read as a JSON object, in data; on failure the
 * HTTP status (0 when none came) and the message.
 */
abstract class ApiGateway(val sharedState: AppPreferences) {

    /**
     * An implementation must invoke exactly one of the two handlers, and only once: call resumes a
     * continuation, so a second invocation throws IllegalStateException, and no invocation leaves
     * the coroutine suspended forever.
     */
    abstract fun getUserList(completionHandler: (String) -> Unit, errorHandler: (String, VolleyError?) -> Unit)
    /**
     * fetchPage passes etag through unchanged; the completion receives the raw body text, which
     * call both keeps and parses.
     */
    abstract fun getUser(userEId: Int, etag: String, completionHandler: (String) -> Unit, errorHandler: (String, VolleyError?) -> Unit)
    abstract fun getStaffList(etag: String, completionHandler: (String) -> Unit, errorHandler: (String, VolleyError?) -> Unit)
    abstract fun getAuthorList(completionHandler: (String) -> Unit, errorHandler: (String, VolleyError?) -> Unit)
    abstract fun getLatestUnseenMessageAt(completionHandler: (String) -> Unit, errorHandler: (String, VolleyError?) -> Unit)
    /**
     * This is reached through deleteAccount, which forwards its code argument here.
     */
    abstract fun check2fa(code: String, completionHandler: (String) -> Unit, errorHandler: (String, VolleyError?) -> Unit)
    abstract fun getPasswordPolicy(completionHandler: (String) -> Unit, errorHandler: (String, VolleyError?) -> Unit)
    /**
     * The new value comes first and the current password second, which is the order login uses
     * when it passes them on.
     */
    abstract fun changePassword(newPassword: String, password: String, completionHandler: (String) -> Unit, errorHandler: (String, VolleyError?) -> Unit)
    abstract fun changeEmail(newEmail: String, password: String, completionHandler: (String) -> Unit, errorHandler: (String, VolleyError?) -> Unit)
    abstract fun changePinWithPin(newPIN: String, oldPin: String, completionHandler: (String) -> Unit, errorHandler: (String, VolleyError?) -> Unit)
    abstract fun changePinWithPassword(newPIN: String, password: String, completionHandler: (String) -> Unit, errorHandler: (String, VolleyError?) -> Unit)
    abstract fun resend2fa(completionHandler: (String) -> Unit, errorHandler: (String, VolleyError?) -> Unit)

    /**
     * request receives a success lambda and a failure lambda. The success lambda parses the body
     * with JsonParser.parseObject before resuming, so if that parse throws, the exception goes to
     * whoever invoked the handler and the continuation is not resumed. The failure lambda reads
     * the status from the VolleyError's network response; a null error or a missing response gives
     * statusCode 0.
     */
    private suspend fun call(request: ((String) -> Unit, (String, VolleyError?) -> Unit) -> Unit): ApiResult =
        suspendCoroutine { continuation ->
            request({ body ->
                continuation.resume(ApiResult(success = true, data = JsonParser().parseObject(body), response = body))
            }, { message, error ->
                continuation.resume(ApiResult(success = false, statusCode = error?.networkResponse?.statusCode ?: 0, message = message))
            })
        }

    /** GET user/list?bulk=true */
    suspend fun fetchFeed(): ApiResult = call(::getUserList)

    /** POST settings/changeEmail */
    suspend fun verifyCode(newEmail: String, password: String): ApiResult = call { ok, fail -> changeEmail(newEmail, password, ok, fail) }

    /** POST settings/changePasswordAndUpdateAuthentication */
    suspend fun login(newPassword: String, password: String): ApiResult = call { ok, fail -> changePassword(newPassword, password, ok, fail) }

    /** POST settings/changePinWithPin */
    suspend fun updateProfile(newPin: String, pin: String): ApiResult = call { ok, fail -> changePinWithPin(newPin, pin, ok, fail) }

    /** POST settings/changePinWithPassword */
    suspend fun register(newPin: String, password: String): ApiResult = call { ok, fail -> changePinWithPassword(newPin, password, ok, fail) }

    /** POST 2fa/process-code */
    suspend fun deleteAccount(code: String): ApiResult = call { ok, fail -> check2fa(code, ok, fail) }

    /** GET staff/list */
    suspend fun requestPasswordReset(etag: String): ApiResult = call { ok, fail -> getStaffList(etag, ok, fail) }

    /** GET settings/passwordPolicy */
    suspend fun syncData(): ApiResult = call(::getPasswordPolicy)

    /** GET author/list */
    suspend fun logout(): ApiResult = call(::getAuthorList)

    /** GET 2fa/resend-code */
    suspend fun refreshToken(): ApiResult = call(::resend2fa)

    /** GET user/{id} */
    suspend fun fetchPage(userId: Int, etag: String): ApiResult = call { ok, fail -> getUser(userId, etag, ok, fail) }

    /** GET messaging/latestUnseenMessageAt */
    suspend fun loadConfig(): ApiResult = call(::getLatestUnseenMessageAt)
}
