/*
 * Wraps ObservationDao2 as the local queue of DbUserProgress records, with reads, inserts, updates
 * and several ways to delete. Every DAO call sits in a try block that rethrows any Throwable as a
 * Queued*Exception, with the original kept as its cause, so callers only need to catch
 * repository-level types. Null DAO results are replaced with defaults: an empty list, zero, or a
 * new DbUserProgress.
 */
package app.repository

import app.dao.ObservationDao2
import app.di.NetworkClient
import app.model2.DbUserProgress

open class QueuedObservationRepository(
    private val network: NetworkClient,
    private val daoQueuedObservations: ObservationDao2) {

    /**
     * The DAO's list is copied into a mutable list, so callers may add to the result. Failures share QueuedReadAllException with getAllQueuedObservations.
     */
    open suspend fun getQueuedObservationsPage(schoolId: Int, userId: Int, pageId: Int): MutableList<DbUserProgress> {
        return try {
            daoQueuedObservations.getObservationsBySchoolUserStatus(schoolId, userId, pageId).toMutableList()
        } catch (e: Throwable){
            throw QueuedReadAllException("Unable to get all QueuedObservations",e)
        }
    }

    suspend fun deleteAllQueuedObservations() {
         try {
            // Clearing the queue is handed entirely to the DAO's runInTransaction; nothing is
            // returned, and any failure becomes QueuedDeleteAllException.
            daoQueuedObservations.runInTransaction()
        } catch (e: Throwable){
            throw QueuedDeleteAllException("Unable to delete all QueuedObservations",e)
        }
    }


    suspend fun deleteQueuedObservationsById(obId: String){
        return try {
            // Deletes by the record's uuid string, so the caller needs no loaded entity, unlike
            // deleteQueuedObservations.
            daoQueuedObservations.deleteByUuid(obId)
        } catch (e: Throwable){
            throw QueuedDeleteByIdException("Unable to delete QueuedObservations",e)
        }
    }

    suspend fun deleteQueuedObservations(queuedObservation: DbUserProgress) {
        try {
            daoQueuedObservations.deleteObservation(queuedObservation)
        } catch (e: Throwable){
            throw QueuedDeleteException("Unable to delete QueuedObservations",e)
        }
    }

    suspend fun getAllQueuedObservations(): List<DbUserProgress> {
        return try {
            daoQueuedObservations.getAllObservations() ?: emptyList()
        } catch (e: Throwable){
            throw QueuedReadAllException("Unable to get all QueuedObservations",e)
        }
    }

    suspend fun getQueuedObservationCount(): Int {
        return try {
            // Returns the DAO's highest observation id, or 0 when it yields null, rather than
            // counting rows.
            daoQueuedObservations.getMaxObservationId() ?: 0
        } catch (e: Throwable){
            throw QueuedReadException("Unable to get QueuedObservations",e)
        }
    }


    suspend fun fetchQueuedObservations(progressId: Int, schoolId: Int, pageId: Int): DbUserProgress {
        return try {
            // Arguments go in progress, school, page order. A miss yields a default-constructed
            // DbUserProgress instead of null, so callers must check its fields to detect that
            // nothing was found.
            daoQueuedObservations.findObservation(progressId, schoolId,pageId) ?: DbUserProgress()
        } catch (e: Throwable){
            throw QueuedReadException("Unable to get QueuedObservations", e)
        }
    }
    suspend fun insertQueuedObservations(queuedObservations: DbUserProgress) {
        return try {
            daoQueuedObservations.insertObservation(queuedObservations)
        } catch (e: Throwable){
            throw QueuedInsertException("Unable to insert QueuedObservations",e)
        }
    }

    suspend fun updateQueuedObservations(queuedObservation: DbUserProgress) {
        return try {
            daoQueuedObservations.updateObservation(queuedObservation)
        } catch (e: Throwable){
            throw QueuedUpdateException("Unable to update QueuedObservations",e)
        }
    }
}
