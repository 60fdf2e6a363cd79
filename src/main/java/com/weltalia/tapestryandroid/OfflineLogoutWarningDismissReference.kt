/*
 * Callback that calls hideBiometric on the held view model. It dismisses the offline-logout alert
 * in LockScreenContent.
 */
package com.weltalia.tapestryandroid

import app.viewmodel3.LockScreenViewModel

class OfflineLogoutWarningDismissReference(
    private val viewModel: LockScreenViewModel
) : () -> Unit {
    override fun invoke() {
        dismissOfflineWarning()
    }

    fun dismissOfflineWarning() {
        viewModel.hideBiometric()
    }
}
