/*
 * Callback that asks the held activity to launchActivity with QuitActivity. The quit alert uses it
 * as its confirm action.
 */
package com.weltalia.tapestryandroid

class NavigateToQuitAction(
    private val activity: LockScreenActivity
) : () -> Unit {
    override fun invoke() {
        navigateToQuit()
    }

    fun navigateToQuit() {
        activity.launchActivity(QuitActivity::class.java)
    }
}
