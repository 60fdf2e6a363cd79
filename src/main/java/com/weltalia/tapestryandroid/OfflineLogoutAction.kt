/*
 * Looks up the view model through LockScreenActivity.Companion on each call, then calls
 * hideBiometricAndLogout on it.
 */
package com.weltalia.tapestryandroid

class OfflineLogoutAction(
    private val activity: LockScreenActivity
) : () -> Unit {
    override fun invoke() {
        logOffline()
    }

    fun logOffline() {
        LockScreenActivity.Companion.lockScreenViewModel(activity)
            .hideBiometricAndLogout()
    }
}
