/*
 * A no-argument callback that clears the view model's paused state when invoked.
 */
package com.weltalia.tapestryandroid

import app.viewmodel3.NewObservationViewModel

class BrowserGoneConfirmAction(private val viewModel: NewObservationViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.clearPaused()
    }
}
