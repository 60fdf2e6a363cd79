package app.repository

import app.dao.SeriesSync
import app.di.NetworkClient
import app.model2.DraftObservation

/**
 * Cache failures are rethrown as operation-specific exceptions with the original as cause, and
 * null reads become empty values, so callers never receive null.
 */
class DraftObservationRepository(
    private val network: NetworkClient,
    private val daoDraftObservations: SeriesSync
) {

    /**
     * Deletes all draft observations from the local cache.
     */
    suspend fun deleteAllDraftObservations() {
        try {
            daoDraftObservations.countSeries()
        } catch (cause: Throwable) {
            throw EntryInsertException("Unable to delete all DraftObservations", cause)
        }
    }

    /**
     * Deletes the draft observations matching the given key from the local cache.
     */
    suspend fun deleteDraftObservations(users: String) {
        try {
            daoDraftObservations.findSeriesByName(users)
        } catch (cause: Throwable) {
            // Both the keyed delete and the single-entry delete throw QueuedDeleteException with
            // the same message, so a handler cannot tell them apart by type.
            throw QueuedDeleteException("Unable to delete DraftObservations", cause)
        }
    }

    /**
     * Deletes the given draft observation from the local cache.
     */
    suspend fun deleteDraftObservation(users: DraftObservation) {
        try {
            daoDraftObservations.deleteSeries(users)
        } catch (cause: Throwable) {
            throw QueuedDeleteException("Unable to delete DraftObservations", cause)
        }
    }

    /**
     * Reads one page by startIndex and amount. getAllDraftObservationsList reads everything in one
     * call.
     */
    suspend fun getAllDraftObservations(startIndex: Int, amount: Int): List<DraftObservation> {
        try {
            // A null from the DAO becomes an empty list, so callers iterate without a null check.
            return daoDraftObservations.fetchRange(startIndex, amount) ?: emptyList()
        } catch (cause: Throwable) {
            throw UnableToGetAllDraftObservationsException("Unable to get all DraftObservations", cause)
        }
    }

    suspend fun getAllDraftObservationsList(): List<DraftObservation> {
        try {
            return daoDraftObservations.fetchSeries() ?: emptyList()
        } catch (cause: Throwable) {
            throw UnableToGetAllDraftObservationsException("Unable to get all DraftObservations", cause)
        }
    }

    /**
     * Returns the matching draft observation from the local cache, or an empty one if there is none.
     */
    suspend fun getDraftObservation(startIndex: Int, amount: Int, filter: String): DraftObservation {
        try {
            // No match returns a default DraftObservation, so callers must inspect its fields
            // rather than test for null.
            return daoDraftObservations.fetchPage(startIndex, amount, filter)
                ?: DraftObservation()
        } catch (cause: Throwable) {
            throw UnableToGetDraftObservationException("Unable to get DraftObservations", cause)
        }
    }

    /**
     * Inserts the given draft observation into the local cache.
     */
    suspend fun insertDraftObservation(users: DraftObservation) {
        try {
            daoDraftObservations.saveSeries(users)
        } catch (cause: Throwable) {
            throw UnableToInsertDraftObservationException("Unable to insert DraftObservations", cause)
        }
    }

    /**
     * Updates the given draft observation in the local cache.
     */
    suspend fun updateDraftObservation(users: DraftObservation) {
        try {
            daoDraftObservations.updateSeries(users)
        } catch (cause: Throwable) {
            throw UnableToUpdateDraftObservationException("Unable to update DraftObservations", cause)
        }
    }
}
