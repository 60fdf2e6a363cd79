/*
 * Stateless callback that does nothing. LockScreenContent uses it as the first alert's dismiss
 * action.
 */
package com.weltalia.tapestryandroid

object EmptyAlertDismissAction : () -> Unit {
    override fun invoke() {
        dismissAlert()
    }

    fun dismissAlert() {
    }
}
