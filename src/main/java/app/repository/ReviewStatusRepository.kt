/*
 * Reads, inserts and updates a user's review status for a school through the DAO, and turns any
 * failure into an exception type specific to the operation, with the original as its cause. The
 * methods share no state and need no call order, and a fetch never returns null.
 */
package app.repository

import app.dao.UserReviewStatusDao
import app.model2.ReviewStatusEntity

open class ReviewStatusRepository(private val daoUserReviewStatus: UserReviewStatusDao) {
    /**
     * Returns the stored review status, or a default one when none is stored.
     * */
    open suspend fun fetchReviewStatus(schoolId: Int, userId: Int): ReviewStatusEntity {
        try {
            val localStatus = daoUserReviewStatus.getUserReviewStatus(schoolId, userId)
            // When no row is stored, a freshly built default entity is returned; fetching does not
            // save it to the DAO.
            return localStatus ?: ReviewStatusEntity()
        } catch (throwable: Throwable) {
            throw ReviewStatusFetchException("Unable to get Review Status", throwable)
        }
    }

    open suspend fun insertReviewStatus(reviewStatusEntity: ReviewStatusEntity) {
        try {
            daoUserReviewStatus.insert(reviewStatusEntity)
        } catch (throwable: Throwable) {
            throw ReviewStatusInsertException("Unable to insert Review Status", throwable)
        }
    }

    open suspend fun updateReviewStatus(reviewStatus: ReviewStatusEntity) {
        try {
            daoUserReviewStatus.update(reviewStatus)
        } catch (throwable: Throwable) {
            throw ReviewStatusUpdateException("Unable to update Review Status", throwable)
        }
    }
}
