/*
 * Turns a tapped recent filter into the activity result of RecentFiltersActivity: it writes a
 * SELECTED_FILTER extra, sets an OK result, then finishes the activity.
 */
package com.weltalia.tapestryandroid

import android.content.Intent
import app.model2.DbRecentFilters

internal class FilterSelectionHandler(private val activity: RecentFiltersActivity) :
    Function1<DbRecentFilters, Unit>
{
    override operator fun invoke(selectedFilter: DbRecentFilters) =
        this.onFilterSelected(selectedFilter)

    private fun onFilterSelected(selectedFilter: DbRecentFilters) {
        val resultIntent = Intent()
        // Id 0 returns an empty value and ignores rawFilter; any other id returns its rawFilter.
        if (selectedFilter.id == 0) {
            resultIntent.putExtra("SELECTED_FILTER", "")
        }
        else {
            resultIntent.putExtra("SELECTED_FILTER", selectedFilter.rawFilter)
        }

        // -1 is RESULT_OK.
        this.activity.setResult(-1, resultIntent)
        this.activity.finish()
    }
}
