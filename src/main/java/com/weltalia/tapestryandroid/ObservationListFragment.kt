package com.weltalia.tapestryandroid

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.assessment.AppPreferences
import app.master.SecureFragment
import app.repository.FiltersRepository
import app.ui.adapters.PageAdapter2
import app.viewmodel3.ObservationsViewModel2
import app.viewmodel3.PermissionsViewModel
import com.weltalia.tapestryandroid.objects.Page
import com.weltalia.tapestryandroid.objects.PageDetails
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.activityViewModel

/**
 * The journal: the school's observations, newest first, each row with its title, date, children,
 * status and thumbnail. A tap opens the observation in MainActivity's ObservationViewFragment.
 */
class ObservationListFragment : SecureFragment() {
    private lateinit var recyclerView: RecyclerView
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private var adapter: PageAdapter2? = null

    private val observationsViewModel: ObservationsViewModel2 by activityViewModel()
    private val screenState: PermissionsViewModel by activityViewModel()
    private val filtersRepository: FiltersRepository by inject()
    private val preferences = AppPreferences()

    private val observations = mutableListOf<Page>()
    private val statuses = mutableListOf<PageDetails>()
    private var filterString = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_observation_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        swipeRefreshLayout = view.findViewById(R.id.observation_list_refresh)
        recyclerView = view.findViewById(R.id.observation_list)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        adapter = PageAdapter2(observations, statuses, ObservationOpenHandler(this)) { page: Page, url: String, image: ImageView ->
            observationsViewModel.loadObservationImage(url, image, page)
        }
        recyclerView.adapter = adapter
        swipeRefreshLayout.setOnRefreshListener { loadObservations() }

        observationsViewModel.journalPagesLiveData().observe(viewLifecycleOwner) { pages -> showObservations(pages) }
        loadObservations()
    }

    /** Reads the filters the filter screen saved, then asks for the list. */
    fun loadObservations() {
        screenState.setLoading(true)
        lifecycleScope.launch {
            filterString = try {
                filtersRepository.getFilters(preferences.currentUserId ?: 0, preferences.currentSchoolId ?: 0).filterObject
            } catch (e: Exception) {
                ""
            }
            observationsViewModel.loadJournal(filterString)
        }
    }

    private fun showObservations(pages: List<Page>) {
        val selectedId = observations.firstOrNull { it.isSelected }?.id
        observations.clear()
        observations.addAll(pages.sortedWith(PageTitleComparator(this)))
        statuses.clear()
        statuses.addAll(preferences.tapestryPageStatuses?.pageDetailsList.orEmpty())
        // The row that was selected before the reload stays selected.
        if (selectedId != null) observations.toList().forEach(MatchingPageSelector(selectedId, this))
        adapter?.notifyDataSetChanged()
        swipeRefreshLayout.isRefreshing = false
        screenState.setLoading(false)
        if (observations.isEmpty()) {
            screenState.showEmptyList(filterString.isNotEmpty() || !preferences.appVersion.isNullOrEmpty())
        }
    }

    /** Drops the saved filters and the search, then reloads the list. */
    fun clearFilters() {
        screenState.filtersCleared()
        lifecycleScope.launch {
            try {
                filtersRepository.deleteFilters(preferences.currentUserId ?: 0, preferences.currentSchoolId ?: 0)
            } catch (e: Exception) {
            }
            loadObservations()
        }
    }

    /** The observations in the order the list shows them. */
    fun getObservations(): List<Page> = observations.toList()

    /** Marks the page's row as the selected one and scrolls to it. */
    fun selectObservation(page: Page) {
        observations.forEach { it.isSelected = false }
        page.isSelected = true
        adapter?.notifyDataSetChanged()
        val position = observations.indexOf(page)
        if (position >= 0 && ::recyclerView.isInitialized) recyclerView.scrollToPosition(position)
    }

    /** Selects the row with this id, if the list holds it. */
    fun selectObservation(pageId: Int) {
        observations.toList().forEach(MatchingPageSelector(pageId, this))
    }

    /** A row was tapped: it becomes the selected row and MainActivity shows the observation. */
    fun openObservation(page: Page) {
        selectObservation(page)
        (activity as? MainActivity)?.showObservation(page)
    }

    /**
     * The key the list is ordered by, largest first: the page's date, then its id, so that of two
     * pages with the same date the later one (higher id) comes first.
     */
    fun buildRowKeyOf(page: Page): String = (page.date ?: "") + String.format("%010d", page.id ?: 0)
}
