/*
 * Fronts session storage and sign-in. The delete, fetch and save methods each make one AuthSync
 * DAO call and rethrow any Throwable as a session failure type that wraps the cause. Null fetch
 * results become empty lists or default Session objects. The three authenticate methods pass their
 * arguments straight to SessionSource and return whatever it returns.
 */
package app.repository

import app.dao.AuthSync
import app.model2.Session
import app.sync.Result
import app.sync.SessionSource
import com.weltalia.tapestryandroid.objects.Authentication

open class SessionRepository(
    private val network: SessionSource,
    private val daoSessions: AuthSync
) {

    suspend fun deleteSession(obj: Session){
        try {
            daoSessions.deleteItem(obj)
        } catch (e: Throwable) {
            throw SessionDeleteFailure("Unable to delete Sessions", e)
        }
    }

    suspend fun getAllSessions() : List<Session> {
        return try {
            daoSessions.fetchItems() ?: emptyList()
        } catch (e: Throwable) {
            throw AllSessionsFetchFailure("Unable to get all Sessions", e)
        }
    }

    suspend fun getSessions(page: Int): List<Session> {
        return try {
            daoSessions.fetchCount(page) ?: emptyList()
        } catch (e: Throwable) {
            throw SessionFetchFailure("Unable to get Sessions", e)
        }
    }

    /**
     * Shares SessionFetchFailure with getSessions and getSessionsByIds, so the exception type
     * alone does not tell callers which lookup failed.
     */
    suspend fun getSession(page: Int): Session {
        return try {
            daoSessions.fetchPage(page) ?: Session()
        } catch (e: Throwable) {
            throw SessionFetchFailure("Unable to get Sessions", e)
        }
    }

    suspend fun getSessionsByIds(ids: Int, pg_sz: Int): Session {
        return try {
            daoSessions.fetchRange(ids, pg_sz) ?: Session()
        }catch (e: Throwable) {
            throw SessionFetchFailure("Unable to get Sessions", e)
        }
    }

    suspend fun insertSession(obj: Session) {
        try {
            daoSessions.saveItem(obj)
        } catch (e: Throwable) {
            throw SessionSaveFailure("Unable to insert Sessions", e)
        }
    }

    /**
     * There is no try/catch here, so errors from newSession propagate unwrapped, unlike the
     * DAO-backed methods above.
     */
    suspend fun authenticate(schoolDomain: String,authentication: Authentication,readyCallback: (Any?) -> Unit) =
        network.newSession(schoolDomain,authentication,readyCallback)

    suspend fun authenticateWithToken(schoolDomain: String,authentication: Authentication,pin: String,readyCallback: (Any?) -> Unit) =
        network.newSessionWithPin(schoolDomain,authentication,pin,readyCallback)

    /**
     * Stores an Authentication through saveAuthentication rather than a Session, yet a failure is
     * reported as SessionSaveFailure, the same as insertSession.
     */
    suspend fun saveSession(savedSession: Authentication) {
        try {
            daoSessions.saveAuthentication(savedSession)
        } catch (e: Throwable) {
            throw SessionSaveFailure("Unable to insert Sessions", e)
        }
    }

    /**
     * Unlike the other two authenticate methods, this one types its callback as taking a Result
     * rather than Any?, and it also forwards schoolId.
     */
    suspend fun authenticateWithCode(
        schoolDomain: String,
        authentication: Authentication,
        schoolId: Int,
        pin: String,
        readyCallback: (Result) -> Unit
    ) =
        network.newSessionWithNewUserAndPin(schoolDomain,authentication,schoolId,pin,readyCallback)

}
