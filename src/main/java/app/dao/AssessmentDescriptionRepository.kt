package app.dao

import app.model2.AssessmentDescription

interface AssessmentDescriptionRepository {
    suspend fun insert(description: AssessmentDescription)

    suspend fun delete(description: AssessmentDescription)

    suspend fun getByAssessmentId(assId: String): AssessmentDescription?

    suspend fun getAll(): List<AssessmentDescription>

    /**
     * Deletes every stored description; the DAO runs it in one transaction.
     */
    suspend fun runInTransaction() {
        getAll().forEach {
            delete(it)
        }
    }
}
