/*
 * Shows a searchable list of children and groups and returns the chosen child ids to the caller as
 * a JSON array under the "SELECTED_CHILDREN" extra. onCreate reads the incoming selection and mode
 * flags, finds the views, observes the view model's child list and connectivity, and then calls
 * refreshFilterLabel, which starts the first load. Each list update, search, or group toggle
 * rebuilds visibleChildren from allChildren and hands it to refreshChildList, which creates a new
 * ChildAdapter. selectedIds carries the selection across these rebuilds and is written back onto
 * the Child objects every time. A tap on a group, or the Done button, ends the activity through
 * returnSelection.
 */
package com.weltalia.tapestryandroid

import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.assessment.AppUtils
import app.assessment.AppUtils2
import app.assessment.JsonParser
import app.assessment.PreferencesViewModel
import app.assessment.loadThumbnail
import app.assessment.TextViewUtils.onTextChanged
import app.assessment.AppUtils.showLongMessage
import app.di.LockViewModel
import app.master.SecureActivity
import app.model2.Child2
import app.ui.adapters.ChildAdapter
import alerts.Alert
import alerts.Spinner
import theme.AppTheme
import app.viewmodel3.ChildSelectViewModel
import com.weltalia.tapestryandroid.objects.Child
import com.weltalia.tapestryandroid.objects.CurrentUser
import com.google.gson.Gson
import org.json.JSONArray
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import java.util.Locale
import java.util.WeakHashMap

class ChildSelectActivity : SecureActivity() {

    /* ─────── ViewModels / state ─────── */

    private val viewModel: ChildSelectViewModel by viewModel()
    private val preferencesViewModel: PreferencesViewModel by viewModels()
    private val currentUser: CurrentUser? by lazy { preferencesViewModel.getCurrentUserObject() }

    private val filterViewModel: LockViewModel by viewModel { parametersOf(250, 500) }

    private var filterQuery: String = ""
    /**
     * Holds the selection across list rebuilds. The adapter's own selected flags are reset from
     * this list whenever children are reloaded or groups are toggled.
     */
    private var selectedIds: MutableList<Int> = ArrayList()
    /**
     * The last list delivered by the view model. Search and the group toggle always filter from
     * this list and never from visibleChildren.
     */
    private var allChildren: MutableList<Child> = ArrayList()
    private var visibleChildren: MutableList<Child> = ArrayList()
    private var isSingleSelect = false
    private var includeAll = false
    private lateinit var childAdapter: ChildAdapter
    private var lastClickTime = 0L
    private var lastToastTime = 0L
    /**
     * Remembers which child id each ImageView was last bound to, so a slow thumbnail fetch can
     * tell that a recycled row now shows another child. Weak keys let discarded views drop out of
     * the map.
     */
    private val boundThumbnailIds = WeakHashMap<ImageView, Int?>()
    /**
     * The trimmed search text. The children observer uses it to reapply the search when a new list
     * arrives.
     */
    private var searchQuery: String = ""

    /* ─────── Views ─────── */

    private lateinit var childSelectSearchBar: ConstraintLayout
    private lateinit var childSelectMenuSelectAll: TextView
    private lateinit var childSelectHideGroups: ImageView
    private lateinit var childSelectFilter: TextView
    private lateinit var childSelectRemoveAllFilters: TextView
    private lateinit var childSelectNoResultsView: ConstraintLayout
    private lateinit var childSelectResetText: TextView
    private lateinit var childSelectLeaveText: TextView
    private lateinit var childSelectSwipeRefreshLayout: SwipeRefreshLayout
    private lateinit var childSelectItems: RecyclerView
    private lateinit var childSelectFooterBar: ConstraintLayout
    private lateinit var childSelectMenuDone: TextView
    private lateinit var childSelectSearchIcon: ImageView
    private lateinit var childSelectSearchCancelIcon: ImageView
    private lateinit var childSelectSearchText: EditText
    private lateinit var childSelectMenuStatus: TextView

    /**
     * Registered as a property initializer because the Activity Result API requires registration
     * before the activity starts. Only an OK result refreshes the filter label, so backing out of
     * the filter screen changes nothing.
     */
    private val filterLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                refreshFilterLabel()
            }
        }

    /** Open the filter screen */
    private fun onFilterClick(@Suppress("UNUSED_PARAMETER") v: View) {
        // The search text is cleared so that the filtered list is not narrowed further by a stale
        // search.
        childSelectSearchText.setText("")
        openFilters()
    }

    /** Clear the search text and reset the filters */
    private fun onRemoveAllFiltersClick(@Suppress("UNUSED_PARAMETER") v: View) {
        childSelectSearchText.setText("")
        resetSearchAndShow()
    }

    /** Reset the filters */
    private fun onResetClick(@Suppress("UNUSED_PARAMETER") v: View) {
        resetSearchAndShow()
    }

    /** Hide the “no results” overlay */
    private fun onLeaveClick(@Suppress("UNUSED_PARAMETER") v: View) {
        hideNoResults()
    }

    /** Swipe to refresh */
    private fun onRefresh() {
        loadChildren(true)
        // The swipe indicator is cleared at once rather than when the reload finishes.
        childSelectSwipeRefreshLayout.isRefreshing = false
    }

    /** Open search bar */
    private fun onSearchOpenClick(@Suppress("UNUSED_PARAMETER") v: View) {
        childSelectSearchText.setText("")
        childSelectSearchText.visibility = View.VISIBLE
        childSelectSearchText.requestFocus()
        AppUtils2.showKeyboard(this)
        childSelectSearchCancelIcon.visibility = View.VISIBLE
        childSelectSearchIcon.visibility = View.GONE
    }

    /** Close search bar */
    private fun onSearchCloseClick(@Suppress("UNUSED_PARAMETER") v: View) {
        childSelectSearchText.setText("")
        // INVISIBLE rather than GONE keeps the field's space in the layout, so the bar does not
        // reflow when search closes.
        childSelectSearchText.visibility = View.INVISIBLE
        childSelectSearchCancelIcon.visibility = View.GONE
        childSelectSearchIcon.visibility = View.VISIBLE
        AppUtils2.hideKeyboard(this)
    }

    /** Toggle whether groups are listed */
    private fun onHideGroupsClick(@Suppress("UNUSED_PARAMETER") v: View) {
        childSelectSearchText.setText("")
        // A true preference means groups are currently shown. Clicking then hides them, and the
        // preference is flipped on the line below. For example, with the preference true, groups
        // are filtered out, the icon becomes ic_full and the preference is stored as false. The
        // onCreate observer reads the same preference when the next list arrives.
        val showAll = preferencesViewModel.getHideDisabledGroups()
        visibleChildren = if (showAll) {
            childSelectHideGroups.setImageResource(R.drawable.ic_full)
            allChildren.filter { !it.isGroup }.toMutableList()
        } else {
            childSelectHideGroups.setImageResource(R.drawable.ic_ancient)
            allChildren
        }
        preferencesViewModel.setHideDisabledGroups(!preferencesViewModel.getHideDisabledGroups())

        // keep previous selections in the new list
        visibleChildren.forEach { ch -> ch.selected = ch.id in selectedIds && !ch.isGroup }
        refreshChildList(visibleChildren)

        // The "no results" overlay appears only when a filter is active and no non-group child is
        // left.
        if (visibleChildren.none { !it.isGroup }) {
            if (filterQuery.isNotEmpty()) {
                childSelectNoResultsView.visibility = View.VISIBLE
            }
        }
    }

    /** “Select all / Clear all” */
    private fun onSelectAllClick(@Suppress("UNUSED_PARAMETER") v: View) {
        toggleSelectAll()
    }

    /** Complete selection and return to caller */
    private fun onDoneClick(@Suppress("UNUSED_PARAMETER") v: View) = try {
        // Selected children are sorted with groups first (false sorts before true), then by
        // upper-cased name, then by e-mail, then by id. Null ids become 0 and duplicates are
        // removed. For example, Bo (id 5) and Al (id 3) give "[3,5]". Any exception returns "[]".
        val ids = (childSelectItems.adapter as ChildAdapter)
            .selectedChildren.filterIsInstance<Child>()
            .sortedWith(
                compareBy<Child>(
                    { !it.isGroup },
                    { it.name?.uppercase(Locale.getDefault()) },
                    { it.email?.uppercase(Locale.getDefault()) },
                    { it.id }
                )
            )
            .map { it.id ?: 0 }
            .distinct()
        returnSelection(Gson().toJson(ids)!!)
    } catch (e: Exception) {
        returnSelection("[]")
    }

    /* ─────── Helpers ─────── */

    /** Hide the “no results” overlay */
    private fun hideNoResults() {
        childSelectNoResultsView.visibility = View.GONE
    }

    /** Hide the “no results” overlay and clear the filters */
    private fun resetSearchAndShow() {
        childSelectNoResultsView.visibility = View.GONE
        // The view model runs the label refresh as a callback. That refresh reloads the list if
        // the stored filter query changed.
        viewModel.syncAndRun { refreshFilterLabel() }
    }

    /** Read the current filter query, update the filter label and reload when needed */
    private fun refreshFilterLabel() {
        val oldQuery = filterQuery
        // A missing filter selection counts as an empty query.
        val newQuery = viewModel.getFilterSelection()?.filterObject ?: ""
        filterQuery = newQuery
        // The number of '&' characters is shown as the filter count and stored in the label's tag
        // for onConnectionChanged. For example, a query with two '&' gives tag 2 and the plural
        // label with 2, while a query with none shows "no filters applied" and hides the
        // remove-all button.
        val ampCount = newQuery.count { it.toString() == "&" }
        if (ampCount == 0) {
            childSelectFilter.text = resources.getString(R.string.no_filters_applied)
            childSelectRemoveAllFilters.visibility = View.GONE
            childSelectFilter.tag = 0
        } else {
            childSelectFilter.text = resources.getQuantityString(R.plurals.filter_placeholder, ampCount, ampCount)
            childSelectRemoveAllFilters.visibility = View.VISIBLE
            childSelectFilter.tag = ampCount
        }
        // The list reloads when the query changed, and also when both queries are empty. For that
        // reason the first call from onCreate always loads. A repeated non-empty query that did
        // not change does not reload.
        if (oldQuery != filterQuery || (oldQuery.isEmpty() && filterQuery.isEmpty())) {
            loadChildren()
        }
    }

    /** Server vs cache fetch */
    private fun loadChildren(forceRefresh: Boolean = false) {
        if (AppUtils2.isNetworkAvailable()) {
            viewModel.search(filterQuery, includeAll, forceRefresh)
        } else {
            // Offline, the filter query is ignored. This matches onConnectionChanged, which then
            // shows the label as having no filters.
            viewModel.search("", includeAll)
        }
    }

    /** Opens the filter screen when online, otherwise loads the applied filters */
    private fun openFilters() {
        if (AppUtils2.isNetworkAvailable()) {
            filterLauncher.launch(Intent(this, ChildFilterActivity::class.java))
        } else {
            // Offline, the busy state shows the alert dialog in ComposeContent instead of opening
            // the filter screen.
            viewModel.setBusy()
        }
    }

    /**
     * Called whenever connectivity changes: toggles the filter label and
     * the remove-all button and shows a message.
     */
    private fun onConnectionChanged(connection: Boolean) {
        // The tag holds the filter count written by refreshFilterLabel. It is null until the first
        // refresh, and null is treated as 0.
        val count = if (childSelectFilter.tag != null) childSelectFilter.tag as Int else 0
        if (connection) {
            if (count > 0) {
                childSelectRemoveAllFilters.visibility = View.VISIBLE
                childSelectFilter.text = resources.getQuantityString(R.plurals.filter_placeholder, count, count)
                showLongMessage(this, resources.getString(R.string.no_internet))
            }
        } else if (count > 0) {
            // Offline with filters applied, the label and button are set to match the unfiltered
            // list that loadChildren fetches.
            childSelectRemoveAllFilters.visibility = View.GONE
            childSelectFilter.text = resources.getString(R.string.no_filters_applied)
            showLongMessage(this, resources.getString(R.string.no_internet_filters))
        }
    }

    /** Hand back JSON list to caller */
    private fun returnSelection(childListString: String) {
        Intent().also {
            // The result uses the same extra key that onCreate reads, so a caller can send back
            // the ids it received.
            it.putExtra("SELECTED_CHILDREN", childListString)
            setResult(RESULT_OK, it)
        }
        finish()
    }

    /**
     * Bind a single thumbnail on the visible item. Expired URLs are
     * replaced with the thumbnail of the stored child record.
     */
    private fun bindThumbnailAt(childList: List<Child>, position: Int, imageView: ImageView?) {
        val child = childList[position]
        // Every bind records the child id, so the check in the callback below sees the most recent
        // owner of this view.
        if (imageView != null) boundThumbnailIds[imageView] = child.id
        if (AppUtils2.isExpired(child.thumbnail) == true) {
            imageView?.setImageResource(R.drawable.no_image_icon)
            // A placeholder is shown while the stored child record is fetched. The fetched URL is
            // loaded only if it is non-empty and this view still belongs to the same child.
            viewModel.fetchThumbnail(child.id!!) { dbChild: Child2, _: Any? ->
                val imageInfo = JsonParser().parse(dbChild.childObject)!!
                val thumbnailUrl = imageInfo.getString("thumbnail")!!
                if (thumbnailUrl.isNotEmpty() && imageView != null && boundThumbnailIds[imageView] == child.id) {
                    loadThumbnail(imageView, thumbnailUrl)
                }
            }
        } else {
            // A null thumbnail leaves the image as it is. An empty one shows the placeholder.
            val thumbnail = child.thumbnail
            if (thumbnail != null) {
                if (thumbnail.isNotEmpty()) {
                    loadThumbnail(imageView, thumbnail)
                } else {
                    imageView?.setImageResource(R.drawable.no_image_icon)
                }
            }
        }
    }

    private fun handleChildClick(childClicked: Child) {
        // Taps less than 250 ms after the last accepted one are ignored.
        if (SystemClock.elapsedRealtime() - lastClickTime < 250) return  // ignore double-tap
        lastClickTime = SystemClock.elapsedRealtime()

        // 1. A group returns its list straight away
        if (childClicked.isGroup) {
            // A group ends the activity immediately with its id list from the view model. A group
            // with a null id returns an empty string.
            val jsonSubset = childClicked.id?.let { viewModel.childIdsString(it) } ?: ""
            returnSelection(jsonSubset)
            return
        }

        if (isSingleSelect) {
            // 2. Single-select
            toggleSelectAll()
            toggleSelectAll()

            childClicked.selected = true
            // In single-select mode, only the clicked child remains in selectedIds.
            selectedIds = mutableListOf(childClicked.id!!)
        } else {
            // 3. Normal multi-select toggle
            childClicked.selected = !(childClicked.selected ?: false)
            // selectedIds is rebuilt from the visible list, and the select-all tag is updated so
            // that toggleSelectAll knows whether everything is selected.
            selectedIds = visibleChildren.filter { it.selected == true }.map { it.id ?: 0 }.toMutableList()
            childSelectMenuSelectAll.tag = childAdapter.allSelected()
        }
        childAdapter.notifyDataSetChanged()
        updateSelectionStatus(childAdapter.countSelected())
    }

    private fun refreshChildList(children: MutableList<Child>) {
        // When the current user has no JSON filters, every subtitle is blanked before the list is
        // bound.
        val user = preferencesViewModel.getCurrentUserObject()!!
        if (user.getJSONFilters().isNullOrEmpty()) {
            children.forEach { it.subtitle = "" }
        }
        // A new adapter is built on every refresh. The thumbnail callback captures this exact
        // list, so positions index the same data the adapter shows.
        childAdapter = ChildAdapter(
            children,
            { child -> handleChildClick(child as Child) },
            { position, imageView -> bindThumbnailAt(children, position as Int, imageView as ImageView?) }
        )
        childSelectItems.adapter = childAdapter
        // The status count comes from the list's selected flags, not from selectedIds.
        updateSelectionStatus(children.filter { it.selected == true }.toMutableList().size)
    }

    private fun updateSelectionStatus(numberSelected: Int) {
        // The button label depends only on whether the adapter reports every row as selected. The
        // status text uses the count passed in.
        if (childAdapter.allSelected()) {
            childSelectMenuSelectAll.text = resources.getString(R.string.clear_all)
        } else {
            childSelectMenuSelectAll.text = resources.getString(R.string.select_all)
        }
        if (numberSelected == 0) {
            childSelectMenuStatus.text = resources.getString(R.string.none_selected)
        } else {
            val status = resources.getQuantityString(R.plurals.number_of, numberSelected, numberSelected) + " " + resources.getString(R.string.selected_lower_case)
            childSelectMenuStatus.text = status
        }
    }

    /* ───────────────────────── Simple View helpers ───────────────────────── */

    private fun toggleSelectAll() {
        // The tag is true after select-all, or when taps have selected everything. A null or false
        // tag means the next call selects everything.
        if (childSelectMenuSelectAll.tag == true) {
            // everything is selected, so clear all
            childAdapter.setAllSelected(false)
            childSelectMenuSelectAll.tag = false
            childSelectMenuSelectAll.text = resources.getString(R.string.select_all)
            childSelectMenuStatus.text = resources.getString(R.string.none_selected)
        } else {
            // select all
            val countSelected: Int = childAdapter.setAllSelected(true)
            // The count returned by setAllSelected drives the status text. An empty list gives
            // "none selected".
            if (countSelected == 0) {
                childSelectMenuStatus.text = resources.getString(R.string.none_selected)
            } else {
                val numberOf = resources.getQuantityString(R.plurals.number_of, countSelected, countSelected) + " " + resources.getString(R.string.selected_lower_case)
                childSelectMenuStatus.text = numberOf
            }
            childSelectMenuSelectAll.tag = true
            childSelectMenuSelectAll.text = resources.getString(R.string.clear_all)
        }
        // selectedIds is rebuilt from the visible list after either branch.
        selectedIds = visibleChildren.filter { it.selected == true }.map { it.id ?: 0 }.toMutableList()
    }

    private fun setupViews() {
        childSelectItems.setHasFixedSize(true)
        childSelectItems.apply {
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        }
        // The footer bar stays visible only when observation filters exist and the current user is
        // a GPS user.
        val filterAvailable = preferencesViewModel.getTapestryObservationFilters()?.filters.orEmpty().isNotEmpty()
        if (!filterAvailable || currentUser?.isGPSUser() != true) {
            childSelectFooterBar.visibility = View.GONE
        }
        // Attach common click handlers
        childSelectMenuSelectAll.setOnClickListener(::onSelectAllClick)
        childSelectMenuDone.setOnClickListener(::onDoneClick)
        childSelectHideGroups.setOnClickListener(::onHideGroupsClick)
    }

    @Composable
    private fun ComposeContent() {

        // Both flows come from the view model. openFilters sets the busy state offline, and the
        // dialog's confirm button clears it again.
        val showFiltersDialog      by viewModel.busyFlow.collectAsState()
        val showSpinner            by viewModel.searchingFlow.collectAsState()

        AppTheme {
            Surface(color = colorResource(2131100468)) {

                // Filters dialog
                if (showFiltersDialog) {
                    Alert(
                        title = stringResource(2131886768),
                        message = stringResource(2131886777),
                        dismissText = "",
                        onConfirm = viewModel::clearBusy,
                        onDismiss = {}
                    )
                }

                // Spinner
                if (showSpinner) {
                    Spinner()
                }
            }
        }
    }

    /* ───────────────────────── Activity lifecycle ───────────────────────── */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The layout must be set before the ComposeView and the other views below can be found.
        setContentView(R.layout.activity_child_select)

        findViewById<ComposeView>(R.id.compose_view).setContent {
            ComposeContent()
        }

        val intent = intent
        val stringChildIds: String? = intent.extras?.getString("SELECTED_CHILDREN")

        if (intent.hasExtra("SINGLE_SELECT")) {
            isSingleSelect = intent.extras?.getBoolean("SINGLE_SELECT") ?: false
        }
        if (intent.hasExtra("INCLUDE_ALL")) {
            includeAll = intent.extras?.getBoolean("INCLUDE_ALL") ?: false
        }
        try {
            // A missing or malformed extra is swallowed, which leaves selectedIds empty.
            val jsonArray = JSONArray(stringChildIds)
            for (index in 0..< jsonArray.length()) {
                selectedIds.add(jsonArray.getInt(index))
            }
        } catch (e: Exception) {
            //we do nothing
        }

        childSelectSearchBar = findViewById(2131296887)
        childSelectMenuSelectAll = findViewById(2131296878)
        childSelectHideGroups = findViewById(2131296871)
        childSelectFilter = findViewById(2131296868)
        childSelectRemoveAllFilters = findViewById(2131296884)
        childSelectNoResultsView = findViewById(2131296883)
        childSelectResetText = findViewById(2131296886)
        childSelectLeaveText = findViewById(2131296875)
        childSelectSwipeRefreshLayout = findViewById(2131296892)
        childSelectItems = findViewById(2131296866)
        childSelectFooterBar = findViewById(2131296870)
        childSelectMenuDone = findViewById(2131296877)
        childSelectSearchIcon = findViewById(2131296888)
        childSelectSearchCancelIcon = findViewById(2131296867)
        childSelectSearchText = findViewById(2131296889)
        childSelectMenuStatus = findViewById(2131296879)

        // Select-all stays disabled until the first list arrives from the observer below.
        childSelectMenuSelectAll.isEnabled = false
        childSelectHideGroups.visibility = View.GONE
        childSelectFilter.setOnClickListener(::onFilterClick)
        childSelectRemoveAllFilters.setOnClickListener(::onRemoveAllFiltersClick)
        // ViewModel observers
        viewModel.getChildren().observe(this) { list ->
            allChildren = list!!
            visibleChildren = list
            if (searchQuery.isNotEmpty()) {
                // This search uses the whole query, not single words; a null name or email does not
                // match.
                visibleChildren = allChildren.filter { it.name?.uppercase(Locale.getDefault())?.contains(searchQuery.uppercase(Locale.getDefault())) == true || it.email?.uppercase(Locale.getDefault())?.contains(searchQuery.uppercase(Locale.getDefault())) == true }.toMutableList()
            }
            // The group toggle is shown only when the list contains a group. Groups are removed
            // unless the preference is true or includeAll was requested.
            if (visibleChildren.any { it.isGroup }) {
                childSelectHideGroups.visibility = View.VISIBLE
                if (!preferencesViewModel.getHideDisabledGroups() && !includeAll) {
                    visibleChildren = visibleChildren.filter { !it.isGroup }.toMutableList()
                    childSelectHideGroups.setImageResource(R.drawable.ic_full)
                } else {
                    childSelectHideGroups.setImageResource(R.drawable.ic_ancient)
                }
            } else {
                childSelectHideGroups.visibility = View.GONE
            }
            // The selection is restored from selectedIds for non-group children only.
            visibleChildren.filter { !it.isGroup }.forEach { it.selected = it.id in selectedIds }
            refreshChildList(visibleChildren)
            if (visibleChildren.none { !it.isGroup }) {
                if (filterQuery.isNotEmpty()) {
                    childSelectNoResultsView.visibility = View.VISIBLE
                }
            }
            childSelectMenuSelectAll.isEnabled = true
        }
        filterViewModel.isOnline.observe(this) { connected ->
            onConnectionChanged(connected!!)
        }
        // “No result” overlay buttons
        childSelectResetText.setOnClickListener(::onResetClick)
        childSelectLeaveText.setOnClickListener(::onLeaveClick)
        // Swipe refresh
        childSelectSwipeRefreshLayout.setOnRefreshListener(::onRefresh)
        // Search open / close
        childSelectSearchIcon.setOnClickListener(::onSearchOpenClick)
        childSelectSearchCancelIcon.setOnClickListener(::onSearchCloseClick)
        // The live search splits the raw text on whitespace and matches each child on any word.
        // The reload observer above instead matches the whole trimmed query.
        onTextChanged(childSelectSearchText) { editable ->
            val query = editable.toString()
            searchQuery = query.trim()
            visibleChildren = ArrayList()
            // A leading space produces an empty first word. Blank words are skipped in both loops
            // below.
            val queryLower = query.split(Regex("\\s+"))
            if (query.isBlank()) {
                // A blank query lists every non-group child, whatever the group preference is.
                visibleChildren = allChildren.filter { !it.isGroup }.toMutableList()
            } else {
                // unselected matches first
                allChildren.forEach { child ->
                    if (!child.isGroup) {
                        var added = false
                        queryLower.forEach { word ->
                            if (!added && word.isNotBlank()) {
                                // The comparison is case-insensitive using the root locale. For
                                // example, "ann smi" matches a child whose name contains "ann" or
                                // whose e-mail contains "smi". Each child is added at most once.
                                if (child.name?.lowercase(Locale.ROOT)?.contains(word.lowercase(Locale.ROOT)) == true ||
                                    child.email?.lowercase(Locale.ROOT)?.contains(word.lowercase(Locale.ROOT)) == true) {
                                    if (child.selected == false) {
                                        visibleChildren.add(child)
                                        added = true
                                    }
                                }
                            }
                        }
                    }
                }
                // then every selected child
                allChildren.forEach { child ->
                    if (!child.isGroup) {
                        var added = false
                        queryLower.forEach { word ->
                            if (!added && word.isNotBlank() && child.selected == true) {
                                visibleChildren.add(child)
                                added = true
                            }
                        }
                    }
                }
            }
            refreshChildList(visibleChildren)
            // With a filter active, an empty search result shows the overlay. Without a filter, it
            // shows a message instead, at most once every 2500 ms.
            if (visibleChildren.isEmpty() && filterQuery.isNotEmpty()) {
                childSelectNoResultsView.visibility = View.VISIBLE
            }
            if (visibleChildren.isEmpty() && filterQuery.isEmpty()) {
                val now = System.currentTimeMillis()
                if (now - lastToastTime > 2500) {
                    lastToastTime = now
                    showLongMessage(this, resources.getString(R.string.no_group_data))
                }
            }
        }
        if (isSingleSelect) {
            // Single-select mode hides the select-all control and the status text.
            childSelectMenuSelectAll.visibility = View.GONE
            childSelectMenuStatus.visibility = View.GONE
        }
        val user = preferencesViewModel.getCurrentUserObject()!!
        if (user.getJSONFilters().isNullOrEmpty()) {
            // The search bar is hidden for users without JSON filters.
            childSelectSearchBar.visibility = View.GONE
        }
        setupViews()
        // Runs last, after every view and listener is ready, because it starts the first load.
        refreshFilterLabel()
    }

    companion object
}
