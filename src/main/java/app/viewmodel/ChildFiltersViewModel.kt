/*
 * Inserts a ChildFilter through the repository, holding the calling thread in runBlocking until
 * the repository call finishes.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import app.model2.ChildFilter
import app.repository.ChildFilterRepository
import kotlinx.coroutines.runBlocking

class ChildFiltersViewModel(private val repository: ChildFilterRepository) : ViewModel() {

    fun saveChildFilters(ChildFilters: ChildFilter) {
        runBlocking {
            repository.insertChildFilter(ChildFilters)
        }
    }
}
