/*
 * Broadcast receiver that resets the stored last-upload time to zero on every broadcast, unless
 * the device manufacturer contains "AMAZON".
 */
package com.weltalia.tapestryandroid.utils

import app.assessment.AppPreferences

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build

import java.util.Locale

class TimeChangedReceiver : BroadcastReceiver() {

    /**
     * Created on the first broadcast, then reused by this receiver instance.
     */
    private val clockSync: AppPreferences by lazy { AppPreferences() }

    override fun onReceive(context: Context?, intent: Intent?) {
        // The check ignores case, so "Amazon" is skipped too; context and intent are never read.
        if (!Build.MANUFACTURER.uppercase(Locale.getDefault()).contains("AMAZON")) {
            clockSync.timeLastUploadRun = 0
        }
    }
}
