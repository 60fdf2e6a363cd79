/*
 * A no-argument callback that clears the view model's audio-busy state when invoked.
 */
package com.weltalia.tapestryandroid

import app.viewmodel3.NewObservationViewModel

class HideConvertToNewPostDialogAction(private val viewModel: NewObservationViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.clearAudioBusy()
    }
}
