/*
 * Keeps the list of observation filters and the child choices under one filter. It also saves the
 * user's picks as a query string in the child filter repository, keyed by the current school and
 * user ids. On creation it loads the saved query and parses it into each filter's currentChoices.
 * It publishes the top-level list to both LiveData. selectFilter swaps the visible list for the
 * chosen filter's options, and toggleChoice edits the chosen filter's choices. applyFilters either
 * goes back to the top-level list or saves a changed query. The _loading flag records which level
 * is shown: true for the top-level list, false for a child list.
 */
package app.viewmodel3

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.assessment.AppPreferences
import app.model2.ChildFilter
import app.repository.ChildFilterRepository
import com.weltalia.tapestryandroid.objects.Filter
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class FilterViewModel(
    private val sharedState: AppPreferences,
    private val childFiltersRepository: ChildFilterRepository
) : ViewModel() {

    private val _filters = MutableLiveData<List<Filter>>()

    private val _visibleFilters = MutableLiveData<List<Filter>>()

    val visibleFilters: LiveData<List<Filter>> get() = _visibleFilters

    val filters: LiveData<List<Filter>> get() = _filters

    private val _loading = MutableLiveData<Boolean>()

    val loading: LiveData<Boolean> get() = _loading

    /**
     * Both ids come from preferences with !!, so construction throws if either is unset.
     */
    private var categoryId:Int
    private var storeId: Int

    private var query:String = ""
    private var appliedQuery:String = ""

    private var selectedFilter: String = ""

    init {

        categoryId = sharedState.getCurrentSchoolId()!!
        storeId = sharedState.getCurrentUserId()!!

        // query is only filled once this coroutine finishes, so rebuildFilters runs after the
        // repository read.
        viewModelScope.launch {
            sharedState.setIsTablet(false)
            val childFilter = childFiltersRepository.getVisibleChildFilters(categoryId, storeId)

            query = childFilter.getFilterObject()
            appliedQuery = query
            rebuildFilters()
        }
    }

    /**
     * Each filter starts from a copy of its defaults and is overridden only when the saved query
     * names it. For example, "&tags=a,b&x=1" with filter id "tags" gives a remainder of "a,b",
     * then choices [a, b].
     */
    private fun rebuildFilters()
    {
        _loading.value = true

        val newFilters = mutableListOf<Filter>()

        val filters = sharedState.getTapestryObservationFilters()?.filters ?: emptyList()

        for (i in filters.indices)
        {
            val filter = filters[i]

            filter.currentChoices = filter.defaultChoices.toMutableList()

            // Read this filter's comma-separated choices out of the saved "&id=a,b" query
            if (query.indexOf(filter.id+"=") > 0 )
            {

                val start = query.indexOf(filter.id+"=")
                var remainder = query.substring(start).substring(query.substring(start).indexOf("=")+1)

                if (remainder.indexOf("&") >= 0) {
                    remainder = remainder.substring(0, remainder.indexOf("&"))
                }

                filter.currentChoices = mutableListOf<String>()

                while (remainder.indexOf(",") > 0 ) {

                    val grab = remainder.substring(
                        0, remainder.indexOf(",")
                    )

                    filter.currentChoices.add(grab)

                    remainder = remainder.substring(remainder.indexOf(",")+1)
                }

                // The text after the last comma, or the whole value if it has no comma, is always
                // added, so a named filter never ends up with no choices.
                filter.currentChoices.add(remainder)
            }

            newFilters.add(filter)
        }

        _filters.value = newFilters
        _visibleFilters.value = newFilters

    }

    /**
     * Builds one child Filter per option of the given filter. Each child's choices list holds just
     * its own id. Its currentChoices holds that id only when the parent currently has it, or has
     * it in defaults if the parent's current list is empty.
     */
    fun selectFilter(filter: Filter) {

        selectedFilter = filter.id

        // Options of multiSelect and text filters get the type "childMultiSelect", which
        // toggleChoice uses to pick multi-select toggling. Every other option gets an empty type.
        val is_child_filter = if (filter.type == "multiSelect" || filter.type == "text") { "childMultiSelect" } else ""

        val choices = filter.choices

        val newFilters = mutableListOf<Filter>()

        for (i in choices.indices)
        {
            val id = choices[i].id
            val label = choices[i].label

            val type = is_child_filter

            val choices_list: MutableList<String> = mutableListOf<String>(id)

            val currentChoices = mutableListOf<String>()

            if (filter.currentChoices.size > 0)
            {
                for (x in filter.currentChoices.indices) {

                    if (filter.currentChoices[x] == id)
                    {
                        currentChoices.add(id)
                    }
                }
            } else {
                for (x in filter.defaultChoices.indices) {
                    if (filter.defaultChoices[x] == id)
                    {
                        currentChoices.add(id)
                    }
                }
            }

            val newFilter = Filter(label, id, type, choices_list, filter.alwaysShowSet, emptyList())

            newFilter.currentChoices = currentChoices

            newFilters.add(newFilter)
        }

        // false marks that a child list is showing, so the next applyFilters call goes back to the
        // top level instead of saving.
        _loading.value = false
        _visibleFilters.value = newFilters
    }

    fun applyFilters ()
    {

        // With the top level showing, only filters whose currentChoices differ from defaults are
        // written, as "&id=a,b". The comparison is list equality, so order counts.
        if (_loading.value!!)
        {
            var tempQuery:String = ""
            for (i in _filters.value!!.indices)
            {
                val current_id = _filters.value!![i].id

                if (_filters.value!![i].currentChoices != _filters.value!![i].defaultChoices)
                {
                    tempQuery += "&$current_id="

                    for (x in 0..< _filters.value!![i].currentChoices.size)
                    {
                        tempQuery += _filters.value!![i].currentChoices[x]
                        if (x+1 < _filters.value!![i].currentChoices.size) tempQuery += ","
                    }
                }
            }

            if (tempQuery != appliedQuery)
            {

                sharedState.setIsTablet(true)
                // The repository calls run blocking on the calling thread. The existing row is
                // read before it is deleted, so it can be reused for the new insert.
                runBlocking {

                    val childFilter = childFiltersRepository.getVisibleChildFilters(categoryId, storeId)

                    childFiltersRepository.deleteChildFilters(categoryId, storeId)

                    val filter: ChildFilter = childFilter ?: ChildFilter()

                    filter.setSchoolId(categoryId)

                    filter.setUserId(storeId)

                    filter.setFilterObject(tempQuery)

                    childFiltersRepository.insertChildFilter(filter)
                }
            }
        } else {
            _loading.value = true;
            _visibleFilters.value = _filters.value
        }


    }

    fun markLoading ()
    {
        if (!_loading.value!!)
        {
            _loading.value = true
        }
    }

    /**
     * Needs selectFilter to have been called first. The search runs until it finds the
     * selectedFilter id in _filters and throws if that id is missing.
     */
    fun toggleChoice (filter: Filter) {

        val currentFilters = _filters.value!!

        var x = -1
        var found: Boolean = false
        while (!found)
        {
            x++
            if (currentFilters[x].id == selectedFilter)
            {
                found = true
            }
        }

        val choice_id: String = filter.id

        val type = filter.type

        // For multi-select, tapping an option removes it if present and appends it otherwise.
        if (type == "childMultiSelect") {

            val filterCount = currentFilters[x].currentChoices

            var replace = false

            var replacement = mutableListOf<String>()

            for (i in filterCount.indices) {
                if (filterCount[i] == filter.id) {
                    replace = true
                } else {
                    replacement.add(filterCount[i])
                }
            }

            if (replace) {
                currentFilters[x].currentChoices = replacement
            } else {
                currentFilters[x].currentChoices.add(filter.id)
            }

            // A selection with the same members as the defaults is replaced by a copy of the
            // defaults, so applyFilters' order-sensitive check sees it as unchanged. For example,
            // defaults [a, b] and current [b], then tapping a, gives [b, a], which becomes [a, b].
            if (currentFilters[x].currentChoices.size == currentFilters[x].defaultChoices.size) {

                var checker = true
                for (c in currentFilters[x].currentChoices.indices) {
                    var arrayCheck = false
                    for (v in currentFilters[x].defaultChoices.indices) {
                        if (currentFilters[x].currentChoices[c] == currentFilters[x].defaultChoices[v]) {
                            arrayCheck = true
                        }
                    }

                    if (!arrayCheck) {
                        checker = false
                    }
                }

                if (checker) {
                    currentFilters[x].currentChoices = currentFilters[x].defaultChoices.toMutableList()
                }
            }
        } else {

            // For a single choice, tapping the parent's first default resets to the defaults. Any
            // other option takes the tapped child's defaultChoices.
            if (choice_id == currentFilters[x].defaultChoices[0]) {

                currentFilters[x].currentChoices = currentFilters[x].defaultChoices.toMutableList()

            } else {
                currentFilters[x].currentChoices = filter.defaultChoices.toMutableList()
            }

            // After a single-choice pick the view goes back to the top-level list. Multi-select
            // taps stay on the child list.
            _loading.value = true;

            _visibleFilters.value = currentFilters
        }
    }

}
