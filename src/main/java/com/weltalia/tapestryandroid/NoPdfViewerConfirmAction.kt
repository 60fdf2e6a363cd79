/*
 * A no-argument callback that clears the view model's photo-busy state when invoked.
 */
package com.weltalia.tapestryandroid

import app.viewmodel3.NewObservationViewModel

class NoPdfViewerConfirmAction(private val viewModel: NewObservationViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.clearPhotoBusy()
    }
}
