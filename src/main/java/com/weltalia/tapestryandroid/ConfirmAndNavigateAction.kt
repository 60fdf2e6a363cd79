/*
 * Clears the view model's video-busy state, then has the activity request its pending permission.
 */
package com.weltalia.tapestryandroid

class ConfirmAndNavigateAction (private val activity: NewObservationActivity) : () -> Unit {
    override fun invoke() {
        activity.viewModel.clearVideoBusy()
        activity.requestPendingPermission()
    }
}
