/*
 * Puts the Boolean true under launchedFromNotification. This is the same key and value
 * LaunchedFromNotificationSetter writes, so the two have the same effect on an intent.
 */
package com.weltalia.tapestryandroid

import android.content.Intent

object LaunchedFromNotificationCopySetter : (Intent) -> Unit {
    override fun invoke(intent: Intent) {
        putLaunchedFromNotificationCopy(intent)
    }

    fun putLaunchedFromNotificationCopy(intent: Intent) {
        intent.putExtra("launchedFromNotification", true)
    }
}
