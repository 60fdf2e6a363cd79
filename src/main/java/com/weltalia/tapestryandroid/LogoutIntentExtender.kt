/*
 * Adds a LOGOUT string extra, with value LOGOUT, to the given Intent, changing it in place.
 */
package com.weltalia.tapestryandroid

import android.content.Intent

internal object LogoutIntentExtender : Function1<Intent, Unit> {
    override operator fun invoke(intent: Intent)
        = this.addLogoutExtra(intent)

    private fun addLogoutExtra(intent: Intent) {
        intent.putExtra("LOGOUT", "LOGOUT")
    }
}
