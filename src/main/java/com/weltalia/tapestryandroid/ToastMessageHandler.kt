/*
 * Shows a non-null message through AppUtils.showLongMessage on the picker activity. A null message
 * is dropped and nothing is shown.
 */
package com.weltalia.tapestryandroid

import app.assessment.AppUtils

class ToastMessageHandler(
    private val activity: AssessmentPickerActivity
) : Function1<String?, Unit> {
    override fun invoke(message: String?) {
        showToast(message)
    }

    fun showToast(message: String?) {
        if (message != null) {
            AppUtils.showLongMessage(activity, message)
        }
    }
}
