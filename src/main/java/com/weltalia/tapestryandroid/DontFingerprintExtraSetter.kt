/*
 * Puts the extra dontFingerprint into an intent as the String "true", not a Boolean, so readers
 * must fetch it as a string.
 */
package com.weltalia.tapestryandroid

import android.content.Intent

object DontFingerprintExtraSetter : (Intent) -> Unit {
    override fun invoke(intent: Intent) {
        putDontFingerprintExtra(intent)
    }

    fun putDontFingerprintExtra(intent: Intent) {
        intent.putExtra("dontFingerprint", "true")
    }
}
