package app.dao

import app.model2.DbUserActivity

/**
 * The queued updates (db_queued_updates).
 */
interface QueuedUpdatesDao {
    suspend fun insert(updateRequest: DbUserActivity)

    suspend fun delete(updateRequest: DbUserActivity)

    suspend fun update(updateRequest: DbUserActivity)

    suspend fun deleteByUuid(uuid: String)

    suspend fun getByUuid(uuid: String): DbUserActivity?

    // Update type 0 is the plain update, the type every update queued before version 7 has.
    suspend fun getByReferenceAndType(updateReference: Int, updateType: Int = 0): DbUserActivity?

    suspend fun getByObservationAndType(schoolId: Int, userId: Int, observationId: Int, updateType: Int): List<DbUserActivity>

    suspend fun getAll(): List<DbUserActivity>

    suspend fun getMaxUpdateReference(): Int

    // Every update whose status is not 5.
    suspend fun getUnfinished(): List<DbUserActivity>

    suspend fun deleteBySchoolUserObservation(schoolId: Int, userId: Int, observationId: Int)

    suspend fun getByUserStatusAndType(schoolId: Int, userId: Int, status: Int, updateType: Int): List<DbUserActivity>

    /**
     * Deletes every queued update; the DAO runs it in one transaction.
     */
    suspend fun performTransaction() {
        getAll().forEach {
            delete(it)
        }
    }
}
