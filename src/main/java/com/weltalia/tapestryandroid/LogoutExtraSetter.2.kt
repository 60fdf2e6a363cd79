/*
 * One shared callback that tags a given Intent with a LOGOUT extra whose key and value are both
 * the string "LOGOUT".
 */
package com.weltalia.tapestryandroid

import android.content.Intent
import kotlin.jvm.internal.Lambda

internal object LogoutExtraSetter : Lambda<Unit>(1), (Intent) -> Unit {
    override fun invoke(p1: Intent) {
        addLogoutExtra(p1)
    }

    fun addLogoutExtra(intent: Intent){
        intent.putExtra("LOGOUT", "LOGOUT")
    }
}
