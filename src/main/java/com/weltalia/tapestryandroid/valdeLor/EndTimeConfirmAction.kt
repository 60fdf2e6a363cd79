/*
 * Adapts the view model's end-time confirmation into a no-argument callback for a confirm button.
 */
package com.weltalia.tapestryandroid.valdeLor

import app.accident.GeneralLogViewModel

internal class EndTimeConfirmAction(private val viewModel: GeneralLogViewModel) : () -> Unit {
    override fun invoke() = viewModel.endTimeDialogConfirm()
}
