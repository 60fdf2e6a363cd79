/*
 * Handles page updates for the observation screen. A non-null page reaches onPageUpdated only when
 * its id equals the shown observation's id, and pages for other ids are dropped.
 */
package com.weltalia.tapestryandroid

import com.weltalia.tapestryandroid.objects.Page

internal class CommentRefreshHandler(private val fragment: ObservationViewFragment) : Function1<Page?, Unit> {
    override fun invoke(page: Page?) {
        if (page != null) {
            // Only pages belonging to the shown observation are applied
            if (page.id == fragment.observation.id) {
                fragment.onPageUpdated(page)
            }
        } else {
            // A null page makes the whole comment list redraw instead of updating a page.
            fragment.commentAdapter.notifyDataSetChanged()
        }
    }
}
