/*
 * Callback whose invoke and confirmBiometricsUpdated both call hideTimeout on the held view model.
 * LockScreenContent uses it to confirm the biometrics alert.
 */
package com.weltalia.tapestryandroid

import app.viewmodel3.LockScreenViewModel

class BiometricsUpdatedConfirmReference(
    private val viewModel: LockScreenViewModel
) : () -> Unit {
    override fun invoke() {
        confirmBiometricsUpdated()
    }

    fun confirmBiometricsUpdated() {
        viewModel.hideTimeout()
    }
}
