/*
 * Shows a title and body in the picker activity's description views on the UI thread. The body
 * goes to HTML paragraph conversion unchanged, with no newline rewriting.
 */
package com.weltalia.tapestryandroid

import app.assessment.AppUtils2

class PlainDescriptionUpdater(
    private val activity: AssessmentPickerActivity
) : Function2<String?, String?, Unit> {
    override fun invoke(title: String?, body: String?) {
        showPlainDescription(title, body)
    }

    fun showPlainDescription(title: String?, body: String?) {
        activity.runOnUiThread {
            updatePlainDescriptionViews(activity, title, body)
        }
    }

    companion object {
        private fun updatePlainDescriptionViews(
            activity: AssessmentPickerActivity,
            title: String?,
            body: String?
        ) {
            // The title is set even when null. A null body leaves the previous body text in place.
            activity.descriptionTitle.text = title
            if (body != null) {
                activity.descriptionBody.text = AppUtils2.toHtmlParagraphs(body)
                    .trim()
            }
        }
    }
}
