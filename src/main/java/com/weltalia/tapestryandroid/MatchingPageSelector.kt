/*
 * Acts as a per-page callback: only a page whose id equals the stored pageId reaches the
 * fragment's selectObservation, and other pages are ignored.
 */
package com.weltalia.tapestryandroid

import com.weltalia.tapestryandroid.objects.Page

internal class MatchingPageSelector (
    private val pageId: Int,
    private val fragment: ObservationListFragment
) : Function1<Page, Unit> {
    override operator fun invoke(page: Page)
        = this.selectIfMatches(page)

    private fun selectIfMatches(page: Page) {
        if (page.id == this.pageId)
            this.fragment.selectObservation(page)
    }
}
