/*
 * Lists recent filters for the stored user and school and reports a chosen one back to the caller.
 * onCreate sets up the toolbar and RecyclerView, subscribes to the view model's filters and
 * filterStatus, then calls loadFilters. Each emitted list gets a new FilterAdapter, and its taps
 * go to FilterSelectionHandler, which sets the result and finishes. Menu actions instead finish
 * with a cancelled result, and the clear action first calls applyFilter.
 */
package com.weltalia.tapestryandroid

import app.assessment.AppPreferences
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelLazy
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.adapters.FilterAdapter
import app.master.SecureActivity
import app.viewmodel3.RecentFiltersViewModel
import app.model2.DbRecentFilters
import org.koin.android.ext.android.getKoinScope

@OptIn(org.koin.core.annotation.KoinInternalApi::class)
class RecentFiltersActivity : SecureActivity()
{
    /**
     * ViewModelLazy creates the view model on the first read of viewModel8 and keeps it in this
     * activity's ViewModelStore, so configuration changes reuse the same instance.
     */
    private val viewModelLazy: Lazy<RecentFiltersViewModel> = ViewModelLazy(
        RecentFiltersViewModel::class,
        ActivityViewModelStore(this),
        RecentFiltersViewModelFactory(this, null, null, getKoinScope()))
    private val viewModel8: RecentFiltersViewModel
        get() = this.viewModelLazy.value
    private lateinit var toolbar: Toolbar
    private lateinit var rvItems: RecyclerView
    private val filterArgs = AppPreferences()

    private fun setFilters(value: List<DbRecentFilters>?) {
        if (value != null) {
            this.rvItems.setAdapter(
                FilterAdapter(value, FilterSelectionHandler(this))
            )
        }
    }

    private fun showError(error: String?) {
        if (error != null)
            // Duration 1 is Toast.LENGTH_LONG, and a null status shows nothing.
            Toast.makeText(this, error, 1).show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.activity_filters)
        this.toolbar = this.findViewById<Toolbar>(R.id.filters_toolbar)
        this.toolbar.setTitle(R.string.menuFilters)
        this.setSupportActionBar(this.toolbar)
        this.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        this.rvItems = this.findViewById<RecyclerView>(R.id.filters_list)
        this.rvItems.setLayoutManager(
            LinearLayoutManager(this.rvItems.context)
        )
        this.rvItems.addItemDecoration(
            DividerItemDecoration(this.rvItems.context, 1)
        )
        // Both observers are bound to this activity's lifecycle, and each non-null list replaces
        // the adapter as a whole.
        this.viewModel8.filters.observe(this) { value -> this.setFilters(value) }
        this.viewModel8.filterStatus.observe(this) { value -> this.showError(value) }
        // Both ids must already be stored, because a null from either !! throws
        // NullPointerException here.
        this.viewModel8.loadFilters(
            this.filterArgs.getCurrentUserId()!!,
            this.filterArgs.getCurrentSchoolId()!!
        )
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        this.menuInflater.inflate(R.menu.menu_filters2, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        var result = true
        if (item.itemId == R.id.action_clear) {
            this.viewModel8.applyFilter(
                this.filterArgs.getCurrentUserId()!!,
                this.filterArgs.getCurrentSchoolId()!!
            )
            // 0 is RESULT_CANCELED, so this path returns no SELECTED_FILTER, unlike a list tap.
            this.setResult(0, Intent())
            this.finish()
        }
        else {
            // Any other item, including the up arrow, also cancels and finishes before the default
            // handling runs and supplies the return value.
            this.setResult(0, Intent())
            this.finish()
            result = super.onOptionsItemSelected(item)
        }

        return result
    }

    companion object
}
