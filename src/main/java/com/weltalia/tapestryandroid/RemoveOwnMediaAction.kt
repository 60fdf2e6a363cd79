package com.weltalia.tapestryandroid

/**
 * Closes the dialog, then drops the selected media and publishes the shortened list.
 */
class RemoveOwnMediaAction(private val activity: NewObservationActivity) :
    () -> Unit {
    override fun invoke() {
        activity.viewModel.clearDocumentBusy()
        // Requires exactly one match; first() throws if no option has selectedDocumentId.
        val option = activity.mediaItems.filter { it.id == activity.selectedDocumentId }.first()
        activity.mediaItems.remove(option)
        activity.viewModel.updateMediaList(activity.mediaItems)
    }
}
