/*
 * Holds a filter screen's selection state and publishes it through LiveData. The filter query
 * comes from the caller or from FiltersRepository. buildFiltersFromQuery parses it into current
 * choices on the filter definitions read from AppPreferences, then publishes the result as both
 * filterList and filteredFilters. expandFilter replaces filteredFilters with child entries for one
 * filter and records that filter in parentFilterName, which selectFilter later needs in order to
 * find the parent. applyFilters uses loading as a mode flag: when it is false, the full list is
 * shown again; when it is true, the selection is turned back into a query string, stored, and
 * added to the recent-filters history.
 */
package app.viewmodel3

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.assessment.AppPreferences
import app.assessment.FilterEvaluator
import app.model2.DbRecentFilters
import app.repository.FiltersRepository
import app.repository.RecentFiltersRepository
import com.weltalia.tapestryandroid.objects.Filter
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class FilterViewModel2(
    private val sharedState: AppPreferences,
    private val filtersRepository: FiltersRepository,
    private val recentFiltersRepository: RecentFiltersRepository
) : ViewModel() {

    /**
     * Receives the getError text whenever FilterEvaluator.applyFilters returns false.
     */
    private var errors: MutableLiveData<String> = MutableLiveData<String>()
    fun getErrors(): LiveData<String> = errors

    /**
     * The full top-level filter list with current choices; saveFilterSelection builds the query
     * from this list only.
     */
    private var filterList: MutableLiveData<List<Filter>> = MutableLiveData<List<Filter>>()
    fun getFilterList(): LiveData<List<Filter>> = filterList

    /**
     * The list published for the current level: either the full list or the children of the
     * expanded filter.
     */
    private var filteredFilters: MutableLiveData<List<Filter>> = MutableLiveData<List<Filter>>()
    fun getFilteredFilters(): LiveData<List<Filter>> = filteredFilters

    /**
     * Set to false by expandFilter and to true elsewhere; applyFilters uses it to choose between
     * going back to the full list and saving.
     */
    private var loading: MutableLiveData<Boolean> = MutableLiveData<Boolean>()
    fun getLoading(): LiveData<Boolean> = loading

    /**
     * Both values fall back to 0 when the preference is null, and together they key every
     * repository call.
     */
    private var page = sharedState.getCurrentUserId() ?: 0
    private var pageSize = sharedState.getCurrentSchoolId() ?: 0

    private var filterQuery = ""
    /**
     * Baseline query from fetchFilterQuery; saveFilterSelection writes storage only when the new
     * query differs from it.
     */
    private var lastFilterString = ""
    /**
     * Id of the filter last passed to expandFilter; selectFilter searches filterList for it.
     */
    private var parentFilterName = ""

    fun fetchFilterQuery(query: String? = null) {
        viewModelScope.launch {
            sharedState.setIsTablet(false)

            // With no query given, the stored filterObject is used instead. Setting
            // lastFilterString to the same value means an unchanged selection is not saved again.
            val newQuery = query ?: filtersRepository.getFilters(page, pageSize).filterObject
            filterQuery = newQuery
            lastFilterString = newQuery
            buildFiltersFromQuery()
        }
    }

    /**
     * Sets LiveData values directly, so it must run on the main thread. expandFilter must have run
     * first so that parentFilterName names an entry in filterList.
     */
    fun selectFilter(filter: Filter) {
        // Makes a new list object so observers receive a fresh value; the Filter elements are the
        // same objects, so their choices change in place.
        val newList = (filterList.value)?.toMutableList() ?: mutableListOf()

        // Finds the first index whose id equals parentFilterName.
        var newListIndex = -1;
        var done = false
        while (!done) {
            newListIndex++
            if (newList[newListIndex].id == parentFilterName) done = true
        }

        var newFilterName = filter.id
        if (filter.type == "childMultiSelect") {
            var currentChoicesCopy = newList[newListIndex].currentChoices

            // Toggle the tapped choice in the parent filter's current selection
            var toRemove = false
            var revisedChoices = mutableListOf<String>()
            for (a in 0 until currentChoicesCopy.size) {
                if (currentChoicesCopy[a] == filter.id) toRemove = true
                else revisedChoices.add(currentChoicesCopy[a])
            }

            // Example: with choices [a, b], tapping b leaves [a] and tapping c gives [a, b, c].
            if (toRemove) newList[newListIndex].currentChoices = revisedChoices
            else newList[newListIndex].currentChoices.add(filter.id)

            // If the choices hold the same ids as the defaults in any order, they are replaced by
            // a copy of the defaults. For example, [y, x] against defaults [x, y] becomes [x, y],
            // so saveFilterSelection treats it as unchanged.
            if (newList[newListIndex].currentChoices.size == newList[newListIndex].defaultChoices.size) {
                var everythingIsTheSame = true
                for (a in 0 until newList[newListIndex].currentChoices.size) {
                    var matchFound = false
                    for (b in 0 until newList[newListIndex].defaultChoices.size) {
                        if (newList[newListIndex].currentChoices[a] == newList[newListIndex].defaultChoices[b]) matchFound =
                            true
                    }
                    if (!matchFound) everythingIsTheSame = false
                }

                if (everythingIsTheSame)
                    newList[newListIndex].currentChoices = newList[newListIndex].defaultChoices.toMutableList()
            }

            val filterEvaluator = FilterEvaluator(newList)
            if (!filterEvaluator.applyFilters()) errors.value = filterEvaluator.getError()

            filterList.value = newList
        } else {
            // Single-select: tapping the parent's first default resets the parent to its defaults.
            // Any other tap takes the child's defaultChoices, which expandFilter set to just that
            // child's id.
            if (newFilterName == newList[newListIndex].defaultChoices[0]) newList[newListIndex].currentChoices =
                newList[newListIndex].defaultChoices.toMutableList()
            else newList[newListIndex].currentChoices = filter.defaultChoices.toMutableList()

            val filterEvaluator = FilterEvaluator(newList)
            if (!filterEvaluator.applyFilters()) errors.value = filterEvaluator.getError()

            // Setting loading to true means the next applyFilters saves. The parent list is
            // published again with the updated filter.
            loading.value = true
            filteredFilters.value = newList
        }
    }

    fun expandFilter(filter: Filter) {
        parentFilterName = filter.id

        // Builds one child Filter per choice of the tapped filter. It passes label, id, type, a
        // single-item default list, the parent's alwaysShowSet and an empty list.
        var newChoicesList = filter.choices
        var newFilters = mutableListOf<Filter>()
        for (a in 0 until newChoicesList.size) {
            var newFilterID = newChoicesList[a].id
            var newFilterLabel = newChoicesList[a].label
            // Children of multiSelect or text filters get the toggle behaviour in selectFilter;
            // all others get the single-select branch.
            var newFilterType = if (filter.type == "multiSelect" || filter.type == "text") "childMultiSelect" else ""
            var newFilterDefaultChoices = mutableListOf<String>()
            newFilterDefaultChoices.add(newFilterID)
            var newFilterCurrentChoices = mutableListOf<String>()
            // A child starts selected only if its id is among the parent's current choices.
            if (filter.currentChoices.size > 0) {
                for (b in 0 until filter.currentChoices.size)
                    if (filter.currentChoices[b] == newFilterID) newFilterCurrentChoices.add(newFilterID)
            }
            var newFilter = Filter(
                newFilterLabel,
                newFilterID,
                newFilterType,
                newFilterDefaultChoices,
                filter.alwaysShowSet,
                listOf()
            )
            newFilter.currentChoices = newFilterCurrentChoices
            newFilters.add(newFilter)
        }

        val filterEvaluator = FilterEvaluator(newFilters)
        if (!filterEvaluator.applyFilters()) errors.value = filterEvaluator.getError()
        // Setting loading to false makes the next applyFilters return to the full list instead of
        // saving.
        loading.value = false

        filteredFilters.value = newFilters
    }

    fun saveFilterString(filterString: String) {
        // Blocks the calling thread until the write finishes. The stored row is read before it is
        // deleted because its object is reused for the insert.
        runBlocking {
            val filterData = filtersRepository.getFilters(page, pageSize)
            filtersRepository.deleteFilters(page, pageSize)
            filterData.schoolId = page
            filterData.userId = pageSize
            filterData.filterObject = filterString
            filtersRepository.insertFilter(filterData)
        }
    }

    /**
     * Example: filter id year, label Year, choices y1 "Y1" and y2 "Y2", current [y1, y2] differing
     * from the defaults. This gives query "&year=y1,y2" and readable text "Year: Y1, Y2". Each
     * further changed filter adds "&id=…" and " & Label: …".
     */
    private fun saveFilterSelection() {
        var newQuery = ""
        var newReadableFilter = ""
        for (a in 0 until (filterList.value?.size ?: 0)) {
            val filter = filterList.value?.get(a)
            // On Kotlin lists, != compares elements in order, so defaults in a different order
            // count as a change.
            if (filter?.currentChoices != filter?.defaultChoices) {
                newQuery += "&" + filter?.id + "="
                newReadableFilter += if (newReadableFilter == "") filter?.label + ": " else " & " + filter?.label + ": "
                for (b in 0 until (filter?.currentChoices?.size ?: 0)) {
                    var choiceId = filter?.currentChoices?.get(b)
                    if (choiceId != null && choiceId.length > 0) {
                        newQuery += choiceId
                        newReadableFilter += filter?.choices?.first { it.id == choiceId }?.label
                        if (b + 1 < (filter?.currentChoices?.size ?: 0)) {
                            newQuery += ","
                            newReadableFilter += ", "
                        }
                    }
                }
            }
        }

        // An empty query clears the first selected recent entry. Otherwise the new query becomes
        // the single selected recent entry, and any older entry with the same raw string is
        // replaced instead of duplicated.
        if (newQuery != lastFilterString) {
            sharedState.setIsTablet(true)
            runBlocking {
                saveFilterString(newQuery)
                if (newQuery.length == 0) {
                    // Only the first selected recent filter is deselected
                    val selectedFilters = recentFiltersRepository.getSelectedRecentFilters(page, pageSize)
                    if (selectedFilters.isNotEmpty()) {
                        val selectedFilter = selectedFilters.first()
                        selectedFilter.selected = false
                        recentFiltersRepository.updateRecentFilter(selectedFilter)
                    }
                } else {
                    val recentFilters = recentFiltersRepository.getAllRecentFilters(page, pageSize)
                    recentFiltersRepository.resetRecentFilterSelection(page, pageSize)
                    // Looked up in the list read before the selection reset.
                    val oldPreviousFilter = recentFilters.firstOrNull { it.rawFilter == newQuery }
                    // With five stored filters, one is removed before the new one is added
                    if (recentFilters.size != 5) {
                        val newPreviousFilter = DbRecentFilters()
                        newPreviousFilter.schoolId = page
                        newPreviousFilter.userId = pageSize
                        newPreviousFilter.selected = true
                        newPreviousFilter.rawFilter = newQuery
                        newPreviousFilter.readableFilter = newReadableFilter

                        if (oldPreviousFilter == null) recentFiltersRepository.insertRecentFilter(newPreviousFilter)
                        else {
                            recentFiltersRepository.deleteRecentFilter(oldPreviousFilter)
                            recentFiltersRepository.insertRecentFilter(newPreviousFilter)
                        }
                    } else {
                        // At five entries, the matching entry is removed if there is one;
                        // otherwise the first entry returned is removed. The count therefore stays
                        // at five.
                        if (oldPreviousFilter == null) recentFiltersRepository.deleteRecentFilter(recentFilters.first())
                        else recentFiltersRepository.deleteRecentFilter(oldPreviousFilter)

                        val newPreviousFilter = DbRecentFilters()
                        newPreviousFilter.schoolId = page
                        newPreviousFilter.userId = pageSize
                        newPreviousFilter.selected = true
                        newPreviousFilter.rawFilter = newQuery
                        newPreviousFilter.readableFilter = newReadableFilter
                        recentFiltersRepository.insertRecentFilter(newPreviousFilter)
                    }
                }
            }
        }
    }

    fun applyFilters() {
        // A null loading value counts as false.
        if (loading.value ?: false) saveFilterSelection()
        else {
            loading.value = true
            filteredFilters.value = filterList.value
        }
    }

    fun markLoading() {
        // Only sets the value if it is not already true, since each assignment notifies observers.
        if (!(loading.value ?: false)) {
            loading.value = true
        }
    }

    private fun buildFiltersFromQuery() {
        loading.value = true
        val newFilterList = mutableListOf<Filter>()
        var unhiddenFilters = sharedState.getTapestryChildFilters()?.filters ?: listOf()
        for (a in 0 until unhiddenFilters.size) {
            var currentFilter = unhiddenFilters[a]
            // Hidden filters are left out of the list and of any query built later.
            if (currentFilter.type != "hidden") {
                currentFilter.currentChoices = currentFilter.defaultChoices.toMutableList()
                // Read this filter's comma-separated choices from the "&id=a,b" query
                if (filterQuery.indexOf(currentFilter.id + "=") > 0) {
                    currentFilter.currentChoices = mutableListOf()
                    // Example: query "&year=y1,y2&set=s1" for id year. Cutting at "=" and "&"
                    // leaves "y1,y2". The loop adds y1, and the remaining y2 is added after it.
                    var subQuery = filterQuery.substring(filterQuery.indexOf(currentFilter.id + "="))
                    subQuery = subQuery.substring(subQuery.indexOf("=") + 1)
                    if (subQuery.indexOf("&") >= 0) subQuery = subQuery.substring(0, subQuery.indexOf("&"))
                    while (subQuery.indexOf(",") >= 0) {
                        var newChoice = subQuery.substring(0, subQuery.indexOf(","))
                        currentFilter.currentChoices.add(newChoice)
                        subQuery = subQuery.substring(subQuery.indexOf(",") + 1)
                    }
                    if (subQuery.length > 0) currentFilter.currentChoices.add(subQuery)
                }

                newFilterList.add(currentFilter)
            }
        }

        val filterEvaluator = FilterEvaluator(newFilterList)
        if (!filterEvaluator.applyFilters()) errors.value = filterEvaluator.getError()

        filterList.value = newFilterList
        filteredFilters.value = newFilterList
    }

    fun setQueryAndReload(query: String?) {
        viewModelScope.launch {
            // A null query does nothing. Unlike fetchFilterQuery, this leaves lastFilterString
            // unchanged.
            if (query != null) {
                filterQuery = query
                buildFiltersFromQuery()
            }
        }
    }
}
