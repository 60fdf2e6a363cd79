/*
 * Counts the stored filters on an IO thread and hands the count to a callback on the main thread;
 * saving a filter blocks the caller instead.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.model2.DbFilters
import app.repository.FiltersRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class FilterViewModel(private val filtersRepository: FiltersRepository): ViewModel() {


    fun fetchFilteredPages(schoolId: Int, userId: Int, block: (Int) -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            var count = 0
            val filterObject = filtersRepository.getFilters(schoolId,userId)
            // A stored id of 0 counts as no saved filters and leaves the count at 0; otherwise
            // "a=1&b=2" splits into two parts and gives 1.
            if (filterObject.id !=0) {
                // number of '&' separators in the stored filter string
                count = filterObject.filterObject.split("&").size-1
            }
            // Switches back to Dispatchers.Main, so block never runs on the IO thread.
            withContext(Dispatchers.Main){
                block(count)
            }
        }
    }

    fun saveFilters(Filters: DbFilters) {
        runBlocking {
            filtersRepository.insertFilter(Filters)
        }
    }

}
