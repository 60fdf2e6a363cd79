package app.viewmodel

import androidx.lifecycle.ViewModel
import app.repository.RecentFiltersRepository
import kotlinx.coroutines.runBlocking

/**
 * ViewModel responsible for interval filter state and recent filter selection management.
 *
 * ## Data Flow Overview
 * UI → [IntervalViewModel] → [RecentFiltersRepository]
 *
 * This ViewModel performs a **blocking** repository call using [runBlocking].
 *
 * @property repository Data source responsible for interval filter persistence
 * @see RecentFiltersRepository for the repository implementation
 */
class IntervalViewModel(private val repository: RecentFiltersRepository) : ViewModel() {

    /**
     * Updates the interval filter selection using a synchronous repository call.
     *
     * @param previousInterval The previously selected interval ID
     * @param newInterval The interval ID currently selected by the user
     */
    fun setSelectedIntervalFilter(previousInterval: Int, newInterval: Int) {
        // Both ids go to one repository call, so the caller must pass the earlier selection as
        // previousInterval. This returns only once the repository is done.
        runBlocking {
            repository.resetRecentFilterSelection(previousInterval, newInterval)
        }
    }
}
