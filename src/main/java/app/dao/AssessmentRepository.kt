/*
 * Keeps favourite assessments, each found by school, user and assessment id or listed per school
 * and user. fetchAll reads the whole table through getAll and passes each row to delete, one call
 * per favourite.
 */
package app.dao

import app.model2.FavouriteAssessment

interface AssessmentRepository {
    suspend fun getAll(): List<FavouriteAssessment>

    suspend fun insert(favouriteAssessment: FavouriteAssessment)

    suspend fun delete(favouriteAssessment: FavouriteAssessment)

    suspend fun getBySchoolUserAndAssessment(schoolId: Int, userId: Int, assessmentId: String): FavouriteAssessment?

    suspend fun getBySchoolAndUser(schoolId: Int, userId: Int): List<FavouriteAssessment>

    /**
     * Deletes every favourite assessment; the DAO runs it in one transaction.
     */
    suspend fun fetchAll() {
        // An empty table gives an empty list, so nothing is deleted.
        getAll().forEach {
            delete(it)
        }
    }
}
