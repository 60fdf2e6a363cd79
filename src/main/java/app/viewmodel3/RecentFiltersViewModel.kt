/*
 * View model exposing a user's recent filters for a project as LiveData. Both methods launch in
 * viewModelScope. applyFilter deletes the stored filters and publishes an empty list, while
 * loadFilters reads them and prepends a synthetic "No Filters" entry.
 */
package app.viewmodel3

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.model2.DbRecentFilters
import app.repository.RecentFiltersRepository
import kotlinx.coroutines.launch

class RecentFiltersViewModel(
    private val recentFiltersRepository: RecentFiltersRepository
) : ViewModel() {

    private val mutableFilters = MutableLiveData<List<DbRecentFilters>>()
    val filters: LiveData<List<DbRecentFilters>> = mutableFilters

    private val mutableFilterStatus = MutableLiveData<String>()
    val filterStatus: LiveData<String>
        get() = mutableFilterStatus

    fun applyFilter(userId: Int, projectId: Int) {
        viewModelScope.launch {
            recentFiltersRepository.deleteRecentFilters(userId, projectId)
            // Setting value directly relies on viewModelScope running on the main thread.
            mutableFilters.value = emptyList()
        }
    }

    fun loadFilters(userId: Int, projectId: Int) {
        viewModelScope.launch {
            val dbFilters = recentFiltersRepository.getAllRecentFilters(userId, projectId)
            val filters = mutableListOf<DbRecentFilters>()
            // With no stored filters, the list stays empty, so no "No Filters" entry is shown
            // either.
            if (dbFilters.isNotEmpty()) {
                //add no filter to the list
                val dbFilter = DbRecentFilters()
                dbFilter.readableFilter = "No Filters"

                //check if any of the filters are selected. If not then select no filters
                val selectedFilter = dbFilters.firstOrNull { filter ->
                    filter.selected == true
                }

                // Example: stored [A, B] with none selected gives [No Filters (selected), A, B].
                // If B is selected, No Filters stays unselected and B keeps its flag.
                if (selectedFilter == null) dbFilter.selected = true
                filters.add(dbFilter)
                filters.addAll(dbFilters)
            }
            // Publishes a read-only copy of the built list.
            mutableFilters.value = filters.toList()
        }
    }
}
