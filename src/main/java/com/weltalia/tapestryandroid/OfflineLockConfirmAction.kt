/*
 * No-argument callback bound to one UserSettingsActivity: it fetches the activity's settings,
 * calls clearRegistrationState on them, then calls performLogout on the activity, in that order.
 */
package com.weltalia.tapestryandroid

import kotlin.jvm.internal.Lambda

internal class OfflineLockConfirmAction(private val activity: UserSettingsActivity) : Lambda<Unit>(0), () -> Unit {
    override fun invoke() {
        runOfflineLock()
    }

    fun runOfflineLock(){
        val settings = UserSettingsActivity.getSettings(activity)
        settings.clearRegistrationState()
        UserSettingsActivity.performLogout(activity)
    }
}
