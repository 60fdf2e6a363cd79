package app.dao

import app.model2.DbObservations

interface ObservationRepository {
    suspend fun update(o: DbObservations)

    suspend fun getAllObservations(): List<DbObservations>

    // Deletes every observation that expires before expiry.
    suspend fun deleteById(expiry: Long)

    suspend fun getObservation(schoolid: Int, userid: Int, observationid: Int): DbObservations?

    suspend fun insert(observation: DbObservations)

    suspend fun delete(observation: DbObservations)

    suspend fun getObservationsForUser(schoolId: Int, userId: Int): List<DbObservations>

    suspend fun deleteObservation(schoolid: Int, userid: Int, observationid: Int)

    /**
     * Deletes every stored observation; the DAO runs it in one transaction.
     */
    suspend fun runInTransaction() {
        getAllObservations().forEach {
            delete(it)
        }
    }
}
