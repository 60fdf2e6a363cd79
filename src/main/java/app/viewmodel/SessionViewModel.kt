package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.model2.Session
import app.repository.SessionRepository
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * ViewModel responsible for managing **user session persistence** and retrieval.
 *
 * This layer abstracts [SessionRepository] from the UI layer.
 *
 * ## Responsibilities
 * - Persist and remove sessions
 * - Provide synchronous access to stored sessions
 *
 * @property repository Data source used for session storage operations
 * @see SessionRepository
 */
class SessionViewModel(
    private val repository: SessionRepository
) : ViewModel() {

    /**
     * Deletes an existing session in the background.
     *
     * @param session Session to remove.
     */
    fun deleteSessions(session: Session) {
        // Returns at once and the delete runs later, so a getSessions call right after may still
        // return this session.
        viewModelScope.launch {
            repository.deleteSession(session)
        }
    }

    /**
     * Retrieves sessions associated with a user ID.
     *
     * This API performs a blocking lookup.
     *
     * @param userId User identifier.
     * @return List of matching session records.
     */
    fun getSessions(userId: Int): List<Session?> {
        // Elements may be null, so callers must check each entry.
        return runBlocking {
            repository.getSessions(userId)
        }
    }

    /**
     * Saves a session record in the background.
     *
     * @param session Session entity to persist.
     */
    fun saveSessions(session: Session) {
        // Not awaited: an immediate getSessions may miss this session, and the insert is cancelled
        // if the ViewModel is cleared first.
        viewModelScope.launch {
            repository.insertSession(session)
        }
    }
}
