/*
 * A no-argument callback that clears the view model's loading state when invoked.
 */
package com.weltalia.tapestryandroid

import app.viewmodel3.NewObservationViewModel

class ProcessingMediaConfirmAction(private val viewModel: NewObservationViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.clearLoading()
    }
}
