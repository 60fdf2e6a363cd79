/*
 * Forwards any non-null page to onPageUpdated and ignores null. Unlike CommentRefreshHandler, it
 * does not check the page id against the shown observation.
 */
package com.weltalia.tapestryandroid

import com.weltalia.tapestryandroid.objects.Page

internal class PageSelectionHandler(private val fragment: ObservationViewFragment) : Function1<Page?, Unit> {
    override fun invoke(page: Page?) {
        page?.let {
            fragment.onPageUpdated(it)
        }
    }
}
