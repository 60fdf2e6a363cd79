/*
 * Shows an editable list of filters, keeps a header line counting how many filters differ from
 * their defaults, and passes clicks, submit, cancel and back presses to FilterViewModel2. The view
 * model drives the screen through four LiveData streams: the full list is cached in filters, the
 * list to show is rebound through bindFilters, the loading flag sets rootScreen, and errors appear
 * as long messages. rootScreen decides whether back, submit and cancel leave the activity or only
 * act inside the list. A filter picked in RecentFiltersActivity comes back through
 * filterResultLauncher and reloads the query.
 */
package com.weltalia.tapestryandroid

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.assessment.AppUtils
import app.master.SecureActivity
import app.model.SelectionState
import app.ui.adapters.FilterAdapter2
import app.viewmodel3.FilterViewModel2
import com.weltalia.tapestryandroid.objects.Filter
import org.koin.androidx.viewmodel.ext.android.viewModel

class FilterActivity : SecureActivity() {
    private var recyclerView: RecyclerView? = null
    private lateinit var cancel: TextView
    private lateinit var submit: TextView
    private lateinit var recent: TextView
    private lateinit var status: TextView
    private lateinit var adapter: FilterAdapter2
    private var layoutManager: LinearLayoutManager? = null

    /**
     * Mirrors the view model's loading flag; while true, submit, back and cancel close the
     * activity, otherwise they keep it open.
     */
    private var rootScreen: Boolean = true
    /**
     * Last full list from getFilterList; bindFilters counts active filters over it, and cancel
     * rebinds it.
     */
    private var filters: List<Filter> = ArrayList()

    private val logTag = "javaClass"
    private val viewModel by viewModel<FilterViewModel2>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_filters)

        recent = findViewById(R.id.filter_recent)
        recent.setOnClickListener {
            val intent = Intent(this, RecentFiltersActivity::class.java)
            filterResultLauncher.launch(intent)
        }

        cancel = findViewById(R.id.filter_cancel)
        cancel.setOnClickListener {
            onCancelPressed()
        }

        submit = findViewById(R.id.filter_submit)
        submit.setOnClickListener {
            handleBack() // Make the back button behave the same as the submit button
        }

        status = findViewById(R.id.filter_status)

        recyclerView = findViewById(R.id.filter_list)
        recyclerView?.setHasFixedSize(true)

        layoutManager = LinearLayoutManager(this)
        recyclerView?.setLayoutManager(layoutManager)

        viewModel.getFilterList().observe(this) { filterList ->
            this.filters = filterList
        }

        viewModel.getFilteredFilters().observe(this) { list ->
            bindFilters(list)
        }

        viewModel.getLoading().observe(this) { isLoading ->
            this.rootScreen = isLoading
        }
        viewModel.getErrors().observe(this) { error ->
            error?.let { AppUtils.showLongMessage(this, it) }
        }

        // Starts loading only once every observer above is attached.
        viewModel.fetchFilterQuery()
    }

    override fun onBackPressed() {
        handleBack()
    }

    /**
     * Both branches apply the current choices; only on the root screen does the default back
     * handling then close the activity.
     */
    private fun handleBack() {
        if (rootScreen) {
            viewModel.applyFilters()
            super.onBackPressed()
        } else {
            viewModel.applyFilters()
        }
    }

    private fun onFilterClicked(filter: Filter) {
        Log.d(logTag, "Filter Clicked: " + filter.label)
        val filterType = filter.type
        // These three types open a nested list of options instead of being toggled, and the header
        // shows the filter's label while it is open.
        if (filterType == "multiSelect" || filterType == "select" || filterType == "text") {
            status.text = filter.label
            viewModel.expandFilter(filter)
        } else {
            viewModel.selectFilter(filter)
            // For these labels the adapter's own text filter also runs, using the label as its
            // query; adapter is already set because clicks only come from an adapter built in
            // bindFilters.
            if (listOf("Observations", "Memos", "Activities").contains(filter.label)) {
                adapter.getFilter().filter(filter.label)
            }
        }
    }

    /**
     * Registered as a property initializer so it exists before the activity starts, as the
     * Activity Result API requires; only an OK result with data is used, and a missing
     * SELECTED_FILTER extra is passed on as null.
     */
    private val filterResultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                result.data?.let { data ->
                    viewModel.setQueryAndReload(data.extras?.getString("SELECTED_FILTER"))
                }
            }
        }

    /**
     * Both paths mark loading first; on the root screen the activity closes without applying
     * filters, otherwise the cached full list is shown again.
     */
    private fun onCancelPressed() {
        if (rootScreen) {
            viewModel.markLoading()
            finish()
        } else {
            viewModel.markLoading()
            bindFilters(filters)
        }
    }

    /**
     * Example: with five cached filters, one whose current choices differ from its defaults and
     * one with alwaysShowSet, the count is 2 and the plural status string receives 2; with none,
     * the fixed none string is shown.
     */
    private fun bindFilters(filters: List<Filter>) {
        // Active filters are counted over the full filter list, not the one being shown
        val activeCount = this.filters.count {
            it.currentChoices != it.defaultChoices || it.alwaysShowSet
        }
        if (activeCount == 0) {
            status.text = resources.getString(R.string.filter_editing_none)
        } else {
            status.text = resources.getQuantityString(
                R.plurals.filter_editing_status,
                activeCount,
                activeCount
            )
        }

        // A new adapter is built on every bind, leaving out Hidden filters, and the whole list is
        // redrawn.
        adapter = FilterAdapter2(filters.filter { it.state != SelectionState.Hidden }, ::onFilterClicked)
        recyclerView?.adapter = adapter
        adapter.notifyDataSetChanged()
    }
}
