package app.repository

import app.dao.AccountSync
import app.model2.AccountItem
import app.sync.TokenSyncApi
import com.weltalia.tapestryandroid.objects.Authentication

/**
 * Every cache call here rethrows any Throwable as an operation-specific exception that keeps the
 * original as its cause, so callers can tell which step failed.
 */
class UsersCanWorkOfflineRepository2(
    private val network: TokenSyncApi,
    private val daoUsersCanWorkOffline: AccountSync
) {

    /**
     * Unlike the cache calls, failures from fetchByName reach the caller unwrapped.
     */
    suspend fun fetchUsers(period: String) = network.fetchByName(period)

    /**
     * Deletes the given entry from the local cache.
     */
    suspend fun deleteUsersCanWorkOffline(users: AccountItem) {
        try {
            daoUsersCanWorkOffline.syncAccount(users)
        } catch (cause: Throwable) {
            throw UnableToDeleteUsersCanWorkOfflineException("Unable to delete UsersCanWorkOffline", cause)
        }
    }

    /**
     * Returns the matching entry from the local cache, or an empty one if there is none.
     */
    suspend fun getVisibleUsersCanWorkOffline(userId: Int, schoolId: Int): AccountItem {
        try {
            // No match yields a default AccountItem, so callers never get null and must check its
            // contents instead.
            return daoUsersCanWorkOffline.findAccount(schoolId, userId)
                ?: AccountItem()
        } catch (cause: Throwable) {
            throw UnableToGetVisibleUsersCanWorkOfflineException(
                "Unable to get visible UsersCanWorkOffline",
                cause
            )
        }
    }

    /**
     * Inserts the given entry into the local cache.
     */
    suspend fun insertUsersCanWorkOffline(users: AccountItem) {
        try {
            daoUsersCanWorkOffline.insertAccount(users)
        } catch (cause: Throwable) {
            throw UnableToInsertUsersCanWorkOfflineException("Unable to insert UsersCanWorkOffline", cause)
        }
    }

    /**
     * Saves an entry for the given authentication into the local cache.
     */
    suspend fun saveUsersCanWorkOffline(users: Authentication) {
        try {
            daoUsersCanWorkOffline.ensureAccount(users)
        } catch (cause: Throwable) {
            throw UnableToSaveUsersCanWorkOfflineException("Unable to Save UsersCanWorkOffline", cause)
        }
    }

    /**
     * Updates the given entry in the local cache.
     */
    suspend fun updateUsersCanWorkOffline(users: AccountItem) {
        try {
            daoUsersCanWorkOffline.updateAccount(users)
        } catch (cause: Throwable) {
            throw UnableToUpdateUsersCanWorkOfflineException("Unable to update UsersCanWorkOffline", cause)
        }
    }
}
