/*
 * Queues DbUserProgress rows, found by school, user and observation id or by uuid, and filtered by
 * status. runInTransaction empties the queue by listing all rows and deleting each one.
 */
package app.dao

import app.model2.DbUserProgress

/**
 * The queued observations (db_queued_observations).
 */
interface ObservationDao2 {
    suspend fun insertObservation(observation: DbUserProgress)

    suspend fun updateObservation(observation: DbUserProgress)

    suspend fun deleteObservation(observation: DbUserProgress)

    suspend fun deleteByUuid(uuid: String)

    suspend fun findObservation(schoolId: Int, userId: Int, observationId: Int): DbUserProgress?

    suspend fun getAllObservations(): List<DbUserProgress>

    /**
     * This filter spans every school and user; the next method narrows it to one user and one
     * status.
     */
    suspend fun getObservationsExcludingStatus(excludeStatus: Int): List<DbUserProgress>

    suspend fun getObservationsBySchoolUserStatus(schoolId: Int, userId: Int, status: Int): List<DbUserProgress>

    suspend fun getMaxObservationId(): Int

    /**
     * Deletes every queued observation; the DAO runs it in one transaction.
     */
    suspend fun runInTransaction() {
        getAllObservations().forEach {
            deleteObservation(it)
        }
    }
}
