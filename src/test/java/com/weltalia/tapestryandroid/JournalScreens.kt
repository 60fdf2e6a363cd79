package com.weltalia.tapestryandroid

import androidx.lifecycle.ViewModelProvider
import runmode.RunMode
import runmode.RunModeState

/**
 * Runs the main looper, frames included, until value gives non-null (20 s). While a screen is up, its window
 * holds the main looper's plain messages (Volley's answers among them) until its next frame is drawn, so a
 * test with a screen up waits this way rather than with StandIn.await.
 */
fun <T> Screens.await(value: () -> T?): T {
    val end = System.currentTimeMillis() + 20_000
    while (System.currentTimeMillis() < end) {
        idle()
        value()?.let { return it }
        Thread.sleep(5)
    }
    throw AssertionError("nothing came in 20 s")
}

/**
 * The statics a new process starts without, which outlive a Robolectric test: androidx's shared
 * AndroidViewModelFactory keeps the first Application (a screen's `by viewModels()` would read another test's
 * preferences), and the base screens' lock state would lock this test's login screen.
 */
fun Screens.newProcess() {
    ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
    RunModeState.setRunMode(RunMode.NONE)
    RunModeState.setBackgroundTime(0L)
    RunModeState.setTimeoutSnackBar(false)
    RunModeState.setInstantSnackBar(false)
    RunModeState.setShowPinOnResume(false)
}
