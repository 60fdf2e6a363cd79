package com.weltalia.tapestryandroid.utils.media

import androidx.activity.OnBackPressedCallback

/**
 * Never calls or disables the callback it is given.
 */
object BackPressHandler : (OnBackPressedCallback) -> Unit {
    override fun invoke(callback: OnBackPressedCallback) {
        // Back presses are consumed without any action.
    }
}
