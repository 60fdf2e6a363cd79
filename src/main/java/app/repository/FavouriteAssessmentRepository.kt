/*
 * Favourite assessments are read, inserted and deleted by handing each call straight to the
 * injected DAO. Each method catches any Throwable the DAO raises and rethrows it as an
 * operation-specific exception, keeping the original as its cause. Reads turn a missing result
 * into an empty value instead of null.
 */
package app.repository

import app.dao.AssessmentRepository
import app.di.NetworkClient
import app.model2.FavouriteAssessment

open class FavouriteAssessmentRepository(
    private val network: NetworkClient,
    private val daoFavouriteAssessment: AssessmentRepository
) {

    /**
     * A null list from the DAO becomes an empty list, so callers only have to check for emptiness.
     */
    open suspend fun getAllAssessments(userId: Int, schoolId: Int): List<FavouriteAssessment> {
        try {
            return daoFavouriteAssessment.getBySchoolAndUser(userId, schoolId) ?: listOf()
        } catch (e: Throwable) {
            throw GetAllAssessmentsException("Unable to get all FavouriteAssessment", e)
        }
    }

    suspend fun deleteAssessment(favouriteAssessment: FavouriteAssessment) {
        try {
            daoFavouriteAssessment.delete(favouriteAssessment)
        } catch (e: Throwable) {
            throw DeleteAssessmentException("Unable to delete FavouriteAssessment", e)
        }
    }

    suspend fun getAssessment(userId: Int, schoolId: Int, assessmentId: String): FavouriteAssessment {
        try {
            // Falls back to an empty entry when nothing is stored
            return daoFavouriteAssessment.getBySchoolUserAndAssessment(userId, schoolId, assessmentId)
                ?: FavouriteAssessment()
        } catch (e: Throwable) {
            // This catch also covers failures in the DAO lookup before the empty-entry fallback is
            // applied.
            throw GetAssessmentException("Unable to get FavouriteAssessment", e)
        }
    }

    /**
     * The entity is passed through unchanged, and nothing is returned to confirm the write.
     */
    suspend fun insertAssessment(favouriteAssessment: FavouriteAssessment) {
        try {
            daoFavouriteAssessment.insert(favouriteAssessment)
        } catch (e: Throwable) {
            throw InsertAssessmentException("Unable to insert FavouriteAssessment", e)
        }
    }

}
