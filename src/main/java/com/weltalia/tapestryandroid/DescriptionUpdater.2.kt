/*
 * Writes a title and an optional body into the fragment's description views on the UI thread. The
 * body is passed through AppUtils2.toHtmlParagraphs and then H6.l_2.D0 before it is shown.
 */
package com.weltalia.tapestryandroid

import app.assessment.AppUtils2

internal class DescriptionUpdater(private val fragment: ObservationViewFragment) : Function2<String?, String?, Unit> {

    override fun invoke(title: String?, body: String?) {
        // A fragment without an activity drops the update silently.
        val act = fragment.activity ?: return
        // runOnUiThread runs the block at once when already on the UI thread and posts it
        // otherwise.
        act.runOnUiThread {
            updateDescription(title, body)
        }
    }

    private fun updateDescription(title: String?, body: String?) {
        fragment.descriptionTitle.text = title
        // A null title clears the title view, but a null body leaves the earlier body text in
        // place.
        if (body != null) {
            fragment.descriptionBody.text = H6.l_2.D0(AppUtils2.toHtmlParagraphs(body))
        }
    }
}
