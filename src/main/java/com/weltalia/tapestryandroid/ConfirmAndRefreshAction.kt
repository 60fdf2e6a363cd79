/*
 * Clears the view model's audio-busy state, then rebuilds the activity's children list.
 */
package com.weltalia.tapestryandroid

class ConfirmAndRefreshAction(private val activity: NewObservationActivity) : () -> Unit {
    override fun invoke() {
        activity.viewModel.clearAudioBusy()
        activity.updateChildrenList()
    }
}
