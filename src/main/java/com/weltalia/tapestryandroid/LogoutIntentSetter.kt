/*
 * Writes the same LOGOUT key and value as LogoutExtraSetter, so the two have an identical effect
 * on an intent.
 */
package com.weltalia.tapestryandroid

import android.content.Intent

object LogoutIntentSetter : (Intent) -> Unit {
    override fun invoke(intent: Intent) {
        putLogoutIntentExtra(intent)
    }

    fun putLogoutIntentExtra(intent: Intent) {
        intent.putExtra("LOGOUT", "LOGOUT")
    }
}
