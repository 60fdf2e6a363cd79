/*
 * Shows a title and body in the picker activity's description views, moving the work to the UI
 * thread so the callback can be invoked from any thread.
 */
package com.weltalia.tapestryandroid

import app.assessment.AppUtils2

class DescriptionUpdater(
    private val activity: AssessmentPickerActivity
) : Function2<String?, String?, Unit> {
    override fun invoke(
        title: String?,
        body: String?
    ) {
        showDescription(title, body)
    }

    fun showDescription(title: String?, body:String?) {
        activity.runOnUiThread {
            updateDescriptionViews(activity, title, body)
        }
    }

    companion object {
        private fun updateDescriptionViews(
            activity: AssessmentPickerActivity,
            title: String?,
            body: String?
        ) {
            // The title is set even when null. A null body leaves the previous body text in place.
            // Before HTML paragraph conversion, each space-newline-space run becomes one space, so
            // "a \n b" turns into "a b".
            activity.descriptionTitle.text = title
            if (body != null) {

                activity.descriptionBody.text = AppUtils2.toHtmlParagraphs(

                    body.replace(" \n ", " ")

                ).trim()

            }
        }
    }
}
