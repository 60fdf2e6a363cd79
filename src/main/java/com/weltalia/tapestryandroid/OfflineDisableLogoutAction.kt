/*
 * No-argument callback bound to one UserSettingsActivity: it fetches the activity's settings,
 * calls clearMessagingState on them, then calls lockScreen on the activity, in that order.
 */
package com.weltalia.tapestryandroid

import kotlin.jvm.internal.Lambda

internal class OfflineDisableLogoutAction(private val activity: UserSettingsActivity) : Lambda<Unit>(0), () -> Unit {
    override fun invoke() {
        runOfflineDisable()
    }

    fun runOfflineDisable(){
        val settings = UserSettingsActivity.getSettings(activity)
        settings.clearMessagingState()
        UserSettingsActivity.lockScreen(activity)
    }
}
