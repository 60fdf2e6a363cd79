package com.weltalia.tapestryandroid.utils

import android.media.CamcorderProfile
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModel
import app.assessment.AppPreferences
import com.weltalia.tapestryandroid.App
import com.weltalia.tapestryandroid.R

/** How long a video capture may run. */
class CaptureSettings(val maxDurationSeconds: Int)

/**
 * What the capture screens and MediaOptionsActivity read: the capture colours, the current
 * user's video limit, and where media is opened ("browser" or "gallery", kept in the app's
 * preferences).
 */
class CameraViewModel : ViewModel() {
    private val preferences = AppPreferences()

    fun primaryColor(): Int? = ContextCompat.getColor(App.appContext, R.color.colorApp)

    fun secondaryColor(): Int? = ContextCompat.getColor(App.appContext, R.color.white)

    /** Null while no user is signed in. */
    fun getCaptureSettings(): CaptureSettings? =
        preferences.currentUserObject?.let { CaptureSettings(it.maxVideoLength) }

    fun getDefaultDuration(): Int? = getCaptureSettings()?.maxDurationSeconds

    fun getDefaultQuality(): Int? = CamcorderProfile.QUALITY_HIGH

    fun getMediaOption(): String = preferences.mediaOption ?: ""

    fun setMediaOption(option: String) {
        preferences.mediaOption = option
    }
}
