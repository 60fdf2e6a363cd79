package app.viewmodel

import androidx.lifecycle.ViewModel
import app.model2.DbUserActivity
import app.repository.QueuedUpdatesRepo
import kotlinx.coroutines.runBlocking

/**
 * ViewModel responsible for managing queued user activity updates
 * in the offline-first observation workflow.
 *
 * This layer:
 * - Abstracts [QueuedUpdatesRepo] from UI components
 * - Provides direct, blocking helpers for synchronous callers
 *
 * ## Data flow
 * UI Layer → [QueuedUpdateViewModel] → [QueuedUpdatesRepo]
 *
 */
class QueuedUpdateViewModel(
    private val repository: QueuedUpdatesRepo
) : ViewModel() {

    /**
     * Synchronously retrieves a page of queued updates.
     */
     fun getAllQueuedUpdates(page:Int, size:Int, userId: Int): List<DbUserActivity> {
        return runBlocking {
            repository.getAllQueuedUpdates(page, size, userId)
        }
    }

    /**
     * Synchronously fetches a queued update by primary key.
     */
     fun getQueuedUpdateById(id: Int): DbUserActivity {
        // The caller waits for the lookup, and the result is declared non-null.
        return runBlocking { repository.getQueuedUpdateById(id) }
    }

    /**
     * Enqueues a [DbUserActivity] locally, blocking until it is stored.
     */
    fun enqueueUpdates(update: DbUserActivity) {
        // Blocks until the insert finishes, unlike the launched enqueue in
        // QueuedObservationViewModel, so the entry is stored when this returns.
        runBlocking { repository.insertQueuedUpdate(update) }
    }

    /**
     * Deletes the given queued update.
     *
     * Executed synchronously, blocking the caller until completion.
     */
    fun saveUpdates(update: DbUserActivity) {
        // Nothing is written here: the entry is removed, and the caller waits until that is done.
        runBlocking {
            repository.deleteQueuedUpdateEntry(update)
        }
    }

    /**
     * Removes the queued update with the given identifier.
     */
    fun deleteByUuid(uuid: String) {
        runBlocking {
            repository.deleteQueuedUpdateByKey(uuid)
        }
    }
}
