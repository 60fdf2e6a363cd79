/*
 * Fetches, inserts and deletes the offline bad-PIN attempt records of a user at a school through
 * the DAO. Each failure is wrapped in an exception type specific to the operation, with the
 * original as its cause. The methods share no state, and delete works on the school and user pair
 * rather than on a single record.
 */
package app.repository

import app.dao.BadPinAttemptDao
import app.model2.OfflineBadPinAttempts

open class UsersCanWorkOfflineRepository(
    private val daoUsersCanWorkOfflineBadPinAttempts: BadPinAttemptDao
) {

    /**
     * Returns the stored entries, or an empty list when none are stored.
     * */
    open suspend fun fetchVisibleUsersCanWorkOffline(schoolId: Int, userId: Int): List<OfflineBadPinAttempts> {
        try {
            // A null from the DAO becomes a new empty mutable list, so callers can iterate the
            // result without checking for null.
            return daoUsersCanWorkOfflineBadPinAttempts.getAttempts(schoolId, userId) ?: mutableListOf()
        } catch (fetchException: Throwable) {
            throw WorkOfflineFetchException("Unable to get visible UsersCanWorkOffline", fetchException)
        }
    }

    open suspend fun insertUsersCanWorkOffline(workOffline: OfflineBadPinAttempts) {
        try {
            daoUsersCanWorkOfflineBadPinAttempts.insertAttempt(workOffline)
        } catch (insertException: Throwable) {
            throw WorkOfflineInsertException("Unable to insert UsersCanWorkOffline", insertException)
        }
    }

    open suspend fun deleteUsersCanWorkOffline(schoolId: Int, userId: Int) {
        try {
            daoUsersCanWorkOfflineBadPinAttempts.deleteAttemptsBySchoolAndUser(schoolId, userId)
        } catch (deleteException: Throwable) {
            throw WorkOfflineDeleteException("Unable to delete UsersCanWorkOffline", deleteException)
        }
    }
}
