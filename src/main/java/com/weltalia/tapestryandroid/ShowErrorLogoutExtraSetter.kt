/*
 * Writes the LOGOUT pair and then, under showError, the error taken from the held state.
 */
package com.weltalia.tapestryandroid

import android.content.Intent

class ShowErrorLogoutExtraSetter(
    private val state: AuthenticationState
) : (Intent) -> Unit {
    override fun invoke(intent: Intent) {
        putLogoutAndErrorExtras(intent)
    }

    fun putLogoutAndErrorExtras(intent: Intent) {
        intent.putExtra("LOGOUT", "LOGOUT")
        // The held state must be AuthenticationState.LogoutWithError when this runs. Any other
        // subtype makes the cast throw ClassCastException after LOGOUT has already been put.
        val error = (state as AuthenticationState.LogoutWithError).error
        intent.putExtra("showError", error)
    }
}
