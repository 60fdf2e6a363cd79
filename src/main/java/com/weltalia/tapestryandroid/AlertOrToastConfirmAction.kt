/*
 * A no-argument callback that clears the view model's edit-busy state when invoked.
 */
package com.weltalia.tapestryandroid

import app.viewmodel3.NewObservationViewModel

class AlertOrToastConfirmAction(private val viewModel: NewObservationViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.clearEditBusy()
    }
}
