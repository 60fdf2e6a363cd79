package app.ui.adapters

import com.weltalia.tapestryandroid.objects.Filter

/**
 * A row of FilterAdapter2's list: a section header or one filter under it.
 */
sealed class DataItem {
    data class Header(val section: String) : DataItem()
    data class FilterItem(val filter: Filter) : DataItem()
}
