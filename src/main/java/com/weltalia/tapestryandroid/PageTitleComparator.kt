package com.weltalia.tapestryandroid

import com.weltalia.tapestryandroid.objects.Page

class PageTitleComparator(private val fragment: ObservationListFragment)
    : Comparator<Page>
{
    // Orders pages by their row key, descending.
    override fun compare(o1: Page, o2: Page): Int =
        compareValues(this.fragment.buildRowKeyOf(o2), this.fragment.buildRowKeyOf(o1))
}
