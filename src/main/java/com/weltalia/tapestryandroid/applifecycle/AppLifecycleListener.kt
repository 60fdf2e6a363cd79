/*
 * Observes a lifecycle and logs ON_START as foreground and ON_STOP as background under the
 * AppStateManager tag, keeping no state.
 */
package com.weltalia.tapestryandroid.applifecycle

import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

class AppLifecycleListener : LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onMoveToBackground() {
        Log.d("AppStateManager", "BACKGROUND")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onMoveToForeground() {
        Log.d("AppStateManager", "FOREGROUND")
    }
}
