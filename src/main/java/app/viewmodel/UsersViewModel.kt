/*
 * Holds one Boolean LiveData that fetchData and fetchDetails both overwrite from coroutines in
 * viewModelScope, next to launched calls that clear unseen messages or insert users. Observers
 * read it through getStateData.
 */
package app.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.model2.ApiResponse
import app.repository.UserRepository
import kotlinx.coroutines.launch

class UsersViewModel(private val repository: UserRepository) : ViewModel() {

    /**
     * Both checks write here, so it holds whichever result was posted last.
     */
    private var state = MutableLiveData<Boolean>()

    init {
        // Set directly so the LiveData holds false before either check posts a result.
        state.value = false

    }

    fun fetchData() {
        viewModelScope.launch {
            state.postValue(repository.checkUnseenMessages())
        }
    }

    fun sync() {
        viewModelScope.launch {
            repository.clearUnseenMessages()
        }
    }

    fun getStateData() : LiveData<Boolean> {
        return state
    }

    fun saveUsers(users: ApiResponse) {
        viewModelScope.launch {
            repository.insertUser(users)
        }
    }

    fun fetchDetails() {
        viewModelScope.launch {
            // postValue hands the result to the main thread and replaces any unseen-messages
            // result.
            state.postValue(repository.isOfflineWorkEnabled())
        }
    }
}
