/*
 * Puts the String LOGOUT under the key LOGOUT. LogoutIntentSetter and ShowErrorLogoutExtraSetter
 * write the same pair.
 */
package com.weltalia.tapestryandroid

import android.content.Intent

object LogoutExtraSetter : (Intent) -> Unit {
    override fun invoke(intent: Intent) {
        putLogoutExtra(intent)
    }

    fun putLogoutExtra(intent: Intent) {
        intent.putExtra("LOGOUT", "LOGOUT")
    }
}
