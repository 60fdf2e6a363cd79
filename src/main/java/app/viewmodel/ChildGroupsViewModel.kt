/*
 * Starts the insert of a UserRecord in viewModelScope and returns at once; the insert is cancelled
 * if the ViewModel is cleared before it completes.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.model2.UserRecord
import app.repository.ChildGroupRepository
import kotlinx.coroutines.launch

class ChildGroupsViewModel(private val repository: ChildGroupRepository) : ViewModel() {

    fun saveChildGroups(ChildGroups: UserRecord) {
        viewModelScope.launch {
            repository.insertChildGroup(ChildGroups)
        }
    }
}
