/*
 * Callback whose invoke and confirmAlert both call hidePinChecking on the held
 * LockScreenViewModel. LockScreenContent uses it as the first alert's confirm action.
 */
package com.weltalia.tapestryandroid

import app.viewmodel3.LockScreenViewModel

class AlertConfirmReference(
    private val viewModel: LockScreenViewModel
) : () -> Unit {
    override fun invoke() {
        confirmAlert()
    }

    fun confirmAlert() {
        viewModel.hidePinChecking()
    }
}
