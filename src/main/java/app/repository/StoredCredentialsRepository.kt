/*
 * Sits between callers and the SettingSync DAO for StoredCredentials, giving each of the insert,
 * get, update, delete and deleteAll operations its own exception type that wraps the DAO failure.
 * Each catch checks for coroutine CancellationException first, so cancellation still propagates
 * unchanged. The get path turns a null DAO result into a default StoredCredentials.
 */
package app.repository

import app.dao.SettingSync
import app.di.NetworkClient
import app.model2.StoredCredentials

class StoredCredentialsRepository (
        private val network: NetworkClient,
        private val storedCredentialsDao: SettingSync
) {

    /**
     * Any DAO failure is rethrown as an exception specific to this operation, with the original as
     * its cause. Callers can catch per operation and still see the underlying error. Coroutine
     * cancellation is rethrown as it is.
     */
    suspend fun insert(storedCredentials: StoredCredentials) {
        try {
            storedCredentialsDao.saveSetting(storedCredentials)
        } catch (e: Throwable) {
            // The cancellation check must come before wrapping; otherwise a cancelled coroutine
            // would be reported as an insert failure instead of cancelling the caller.
            if (e is kotlinx.coroutines.CancellationException) throw e
            throw InsertStoredCredentialsException("Unable to insert StoredCredentials", e)
        }
    }

    /**
     * Parameters arrive as user id then school id, but fetchRange takes the school id first, so
     * keep that order when changing either call.
     */
    suspend fun getStoredCredentials(userUserId: Int, userSchoolId: Int): StoredCredentials {
        try {
            val temp = storedCredentialsDao.fetchRange(userSchoolId, userUserId)
            // An absent record becomes a default StoredCredentials, so callers never see null from
            // this method.
            return temp ?: StoredCredentials()
        } catch (e: Throwable) {
            if (e is kotlinx.coroutines.CancellationException) throw e
            throw GetStoredCredentialsException("Unable to get StoredCredentials", e)
        }
    }

    suspend fun update(storedCredentials: StoredCredentials) {
        try {
            storedCredentialsDao.updateSetting(storedCredentials)
        } catch (e: Throwable) {
            if (e is kotlinx.coroutines.CancellationException) throw e
            throw UpdateStoredCredentialsException("Unable to update StoredCredentials", e)
        }
    }

    suspend fun delete(storedCredentials: StoredCredentials) {
        try {
            storedCredentialsDao.deleteSetting(storedCredentials)
        } catch (e: Throwable) {
            if (e is kotlinx.coroutines.CancellationException) throw e
            throw DeleteStoredCredentialsException("Unable to delete StoredCredentials", e)
        }
    }

    suspend fun deleteAll() {
        try {
            storedCredentialsDao.fetchIds()
        } catch (e: Throwable) {
            if (e is kotlinx.coroutines.CancellationException) throw e
            throw DeleteAllStoredCredentialsException("Unable to delete all StoredCredentials", e)
        }
    }
}
