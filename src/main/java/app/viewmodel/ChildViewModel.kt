/*
 * Reads and writes Child2 records through the repository, and both methods block the caller with
 * runBlocking until the repository call returns.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import app.model2.Child2
import app.repository.ChildRepository
import kotlinx.coroutines.runBlocking

class ChildViewModel(private val repository: ChildRepository) : ViewModel() {

    fun loadChild(schoolId: Int, userId: Int, childId: Int): Child2 {
        // The fetched child is the value of the runBlocking block and is returned as is.
        return runBlocking {
             repository.getChild(schoolId, userId, childId)
        }
    }

    fun saveChild(child: Child2) {
        runBlocking {
            repository.insertChild(child)
        }
    }
}
