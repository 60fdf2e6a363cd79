package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.model2.DbUserProgress
import app.repository.QueuedObservationRepository
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * ViewModel responsible for managing queued observations in the offline-first workflow.
 *
 * This layer:
 * - Exposes offline queue operations to UI components
 * - Abstracts [QueuedObservationRepository] from Android lifecycle and UI layers
 * - Coordinates background persistence, fetching, and deletion
 *
 * ## Data flow
 * UI Layer → [QueuedObservationViewModel] → [QueuedObservationRepository]
 *
 * @property repository Repository providing persistence for queued observations
 */
class QueuedObservationViewModel(
    private val repository: QueuedObservationRepository
) : ViewModel() {

    /**
     * Fetches a page of queued observations, blocking until the result is available.
     *
     * @param page Starting page offset
     * @param size Number of items to fetch
     * @param userId Owner of the observations
     * @return List of paged [DbUserProgress] items
     */
    fun getObservations(page: Int, size: Int, userId: Int): List<DbUserProgress> {
        // The calling thread waits until the repository returns; page, size and userId are passed
        // through unchanged.
        return runBlocking {
            repository.getQueuedObservationsPage(page, size, userId)
        }
    }

    /**
     * Fetches a single queued observation, blocking until the result is available.
     *
     * @param page Page index
     * @param size Items per page
     * @param userId Observation owner
     * @return The matching observation
     */
    fun getObservationPage(page: Int, size: Int, userId: Int): DbUserProgress {
        // Unlike getObservations, this yields a single item rather than a list, while taking the
        // same paging arguments.
        return runBlocking {
            repository.fetchQueuedObservations(page, size, userId)
        }
    }

    /**
     * Enqueues a new offline observation in the background.
     *
     * @param observation The [DbUserProgress] entity to persist.
     */
    fun enqueueObservations(observation: DbUserProgress) {
        // Returns before the insert runs. A getObservations call made right after may not yet
        // include this entry, and the insert is cancelled if the ViewModel is cleared first.
        viewModelScope.launch {
            repository.insertQueuedObservations(observation)
        }
    }

    /**
     * Deletes a single queued observation by its identifier.
     *
     * @param uuid Unique identifier of the local observation
     */
    fun deleteByUuid(uuid: String) {
        // Blocking, so the delete has completed by the time this method returns.
        runBlocking {
            repository.deleteQueuedObservationsById(uuid)
        }
    }

    /**
     * Deletes a specific queued observation.
     *
     * @param observation The item to delete.
     */
    fun deleteObservations(observation: DbUserProgress) {
        runBlocking {
            repository.deleteQueuedObservations(observation)
        }
    }
}
