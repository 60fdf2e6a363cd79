/*
 * A no-argument callback that clears the view model's document-busy state when invoked.
 */
package com.weltalia.tapestryandroid

import app.viewmodel3.NewObservationViewModel

class HideDocumentClickedDialogAction(private val viewModel: NewObservationViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.clearDocumentBusy()
    }
}
