/*
 * Forwards each non-null message to AppUtils.showLongMessage with the picker activity. A null
 * message produces nothing, so a callback of nullable values can be passed in directly.
 */
package com.weltalia.tapestryandroid

import app.assessment.AppUtils

class ToastMessageRelay(
    private val activity: AssessmentPickerActivity
) : Function1<String?, Unit> {
    override fun invoke(message: String?) {
        showMessageToast(message)
    }

    fun showMessageToast(
        message: String?
    ) {
        if (message != null) {
            AppUtils.showLongMessage(activity, message)
        }
    }
}
