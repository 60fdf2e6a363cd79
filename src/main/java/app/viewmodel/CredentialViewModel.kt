package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.model2.StoredCredentials
import app.repository.StoredCredentialsRepository
import kotlinx.coroutines.launch

/**
 * ViewModel responsible for saving stored credentials on behalf of the UI.
 *
 * This ViewModel exposes a single API that launches
 * background writes using [viewModelScope], keeping Activities/Fragments
 * free from any coroutine logic.
 *
 * It delegates all storage work to [StoredCredentialsRepository].
 */
class CredentialViewModel(
    private val repository: StoredCredentialsRepository
) : ViewModel() {

    /**
     * Persists a [StoredCredentials] entity in a coroutine.
     *
     * Uses [viewModelScope] so that the write is cancelled
     * when the ViewModel is cleared.
     *
     * @param credentials The credentials to store.
     */
    fun saveCredentials(credentials: StoredCredentials) {
        // The caller gets no result or error back, and this returns before the insert runs, so a
        // read right after may not find these credentials.
        viewModelScope.launch {
            repository.insert(credentials)
        }
    }
}
