package app.viewmodel

import androidx.lifecycle.ViewModel
import app.model2.AccountItem
import app.repository.UsersCanWorkOfflineRepository2
import kotlinx.coroutines.runBlocking

class Export(private val repository: UsersCanWorkOfflineRepository2) : ViewModel() {

    fun insert(row: AccountItem) {
        // Blocks the caller until the insert finishes, like the other view models the migration uses.
        runBlocking {
            repository.insertUsersCanWorkOffline(row)
        }
    }
}
