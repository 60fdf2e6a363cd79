/*
 * Wraps an AccountDao so that each insert, lookup or update failure surfaces as its own exception
 * type carrying the original as cause, and lookups never return null.
 */
package app.repository

import app.dao.AccountDao
import app.model2.Account

class ReviewStatusRepository2 (
        private val tutorialsDao: AccountDao

) {

    suspend fun insertReviewStatus(reviewStatus: Account) {
        try {
            tutorialsDao.insert(reviewStatus)
        } catch (e: Throwable) {
            throw InsertReviewStatusException("Unable to insert Review Status", e)
        }
    }

    suspend fun getReviewStatus(userId: Int, schoolId: Int, topic: String): Account {
        try {
            val temp = tutorialsDao.getBySchoolAndUser(schoolId, userId, topic)
            // A missing row yields a default-constructed Account instead of null, so callers must
            // tell "not found" apart by its field values.
            return temp ?: Account()
        } catch (e: Throwable) {
            throw GetReviewStatusException("Unable to get Review Status", e)
        }
    }

    suspend fun updateReviewStatus(reviewStatus: Account) {
        try {
            tutorialsDao.update(reviewStatus)
        } catch (e: Throwable) {
            throw UpdateReviewStatusException("Unable to update Review Status", e)
        }
    }
}
