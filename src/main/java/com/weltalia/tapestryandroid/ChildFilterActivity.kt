/*
 * Lets the user review and change filters held in a FilterViewModel and then apply them. onCreate
 * wires three LiveData streams: the full list is only stored, the visible list is drawn into the
 * RecyclerView, and the loading flag decides whether submit, cancel and back close the screen. Row
 * taps go back to the view model as either a selection or a toggle. Whenever the activity closes
 * itself, it returns RESULT_OK with an empty Intent.
 */
package com.weltalia.tapestryandroid

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.master.SecureActivity
import app.ui.adapters.FilterAdapter2
import app.viewmodel3.FilterViewModel
import com.weltalia.tapestryandroid.objects.Filter
import org.koin.androidx.viewmodel.ext.android.viewModel

class ChildFilterActivity : SecureActivity() {
    private lateinit var cancelView: TextView
    private lateinit var submitView: TextView
    private lateinit var status: TextView
    private var recyclerView: RecyclerView? = null
    private lateinit var layoutManager: LinearLayoutManager
    private lateinit var adapter: FilterAdapter2

    private val filterViewModel by viewModel<FilterViewModel>()
    /**
     * Copied from the view model's loading flag. While it is true, submit and cancel finish the
     * activity; while it is false, the screen stays open.
     */
    private var showSubmit = true
    /**
     * Full list from the filters stream, used for the applied count and for redrawing on cancel.
     * It stays empty until the first emission, so the count starts at 0.
     */
    private var filters: List<Filter> = mutableListOf()

    private val TAG = "Tap FilterActivity"

    private fun handleFilterClick(filter: Filter) {
        onFilterClicked(filter)
    }

    private fun getViewModel() = filterViewModel

    private fun showFilters(filters: List<Filter>) {
        // Count the filters that differ from their defaults or are always shown as set
        val choices = this.filters.sumBy {
            // The count comes from the stored full list, not the visible list passed in. For
            // example, three filters with one changed and one always shown as set give 2 and the
            // plural text.
            if (it.currentChoices != it.defaultChoices || it.alwaysShowSet)
                1
            else
                0
        }

        if (choices == 0)
            status.text = resources.getString(R.string.choose_filter)
        else
            status.text = resources.getQuantityString(R.plurals.filters_applied, choices, choices)

        adapter = FilterAdapter2(filters) { handleFilterClick(it) }
        recyclerView?.adapter = adapter

        adapter.notifyDataSetChanged()
    }

    private fun applyFilterList(filters: List<Filter>) {
        showFilters(filters)
    }

    private fun onFilterClicked(filter: Filter) {
        Log.d(TAG, "Filter Clicked: ${filter.label}")

        // Selection and text types are opened through selectFilter, with their label in the status
        // line; every other type is flipped in place by toggleChoice.
        if (filter.type == "multiSelect" || filter.type == "select" || filter.type == "text") {
            status.text = filter.label
            getViewModel().selectFilter(filter)
        }
        else
            getViewModel().toggleChoice(filter)
    }

    private fun setFinishOnSubmit(loading: Boolean) {
        showSubmit = loading
    }

    private fun setFilters(filters: List<Filter>) {
        this.filters = filters
    }

    private fun onSubmit() {
        // Filters are applied in both branches; only the flag decides whether the activity also
        // closes.
        if (showSubmit) {
            getViewModel().applyFilters()

            val data = Intent()
            setResult(Activity.RESULT_OK, data)
            finish()
        }
        else {
            getViewModel().applyFilters()
        }
    }

    private fun onSubmitClicked(view: View) {
        onSubmit()
    }

    private fun onCancel() {
        // Cancel applies nothing. When the screen stays open, it marks loading and redraws from
        // the stored full list rather than the visible one.
        if (showSubmit) {
            val data = Intent()
            setResult(Activity.RESULT_OK, data)
            finish()
        }
        else {
            getViewModel().markLoading()
            showFilters(filters)
        }
    }

    private fun onCancelClicked(view: View) {
        onCancel()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.fragment_child_filter_content)

        cancelView = findViewById(R.id.cancel)
        cancelView.setOnClickListener(::onCancelClicked)
        submitView = findViewById(R.id.submit)
        submitView.setOnClickListener(::onSubmitClicked)
        status = findViewById(R.id.status)
        recyclerView = findViewById(R.id.fragment_child_filter_objectList)

        recyclerView!!.setHasFixedSize(true)

        layoutManager = LinearLayoutManager(this)
        recyclerView!!.layoutManager = layoutManager

        getViewModel().filters.observe(this) { setFilters(it) }
        getViewModel().visibleFilters.observe(this) { applyFilterList(it) }
        getViewModel().loading.observe(this) { setFinishOnSubmit(it) }
    }

    /**
     * Back acts as submit, so leaving with back still applies the filters.
     */
    override fun onBackPressed() {
        onSubmit()
    }
}
