/*
 * Marks an intent with the Boolean true under launchedFromNotification. Calling it twice leaves
 * one value under that key.
 */
package com.weltalia.tapestryandroid

import android.content.Intent

object LaunchedFromNotificationSetter : (Intent) -> Unit {
    override fun invoke(intent: Intent) {
        putLaunchedFromNotification(intent)
    }

    fun putLaunchedFromNotification(intent: Intent) {
        intent.putExtra("launchedFromNotification", true)
    }
}
