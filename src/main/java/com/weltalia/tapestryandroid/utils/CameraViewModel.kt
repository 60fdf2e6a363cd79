package com.weltalia.tapestryandroid.utils

import android.app.Application
import android.media.CamcorderProfile
import androidx.core.content.ContextCompat
import androidx.lifecycle.AndroidViewModel
import app.assessment.AppPreferences
import com.weltalia.tapestryandroid.R

/** How long a video capture may run. */
class CaptureSettings(val maxDurationSeconds: Int)

/**
 * What the capture screens and MediaOptionsActivity read: the capture colours, the current
 * user's video limit, and where media is opened ("browser" or "gallery", kept in the preferences).
 */
class CameraViewModel(application: Application) : AndroidViewModel(application) {
    private val preferences = AppPreferences(application)

    fun primaryColor(): Int? = ContextCompat.getColor(getApplication(), R.color.colorApp)

    fun secondaryColor(): Int? = ContextCompat.getColor(getApplication(), R.color.white)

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
