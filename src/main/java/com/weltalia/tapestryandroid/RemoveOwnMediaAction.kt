package com.weltalia.tapestryandroid

/**
 * Closes the dialog, then drops the selected media and publishes the shortened list.
 */
class RemoveOwnMediaAction(private val activity: NewObservationActivity) :
    () -> Unit {
    override fun invoke() {
        activity.viewModel.hideDocumentClickedDialog()
        // Requires exactly one match; first() throws if no option has selectedMediaId.
        val option = activity.options.filter { it.id == activity.selectedMediaId }.first()
        activity.options.remove(option)
        activity.viewModel.updateMediaList(activity.options)
    }
}
