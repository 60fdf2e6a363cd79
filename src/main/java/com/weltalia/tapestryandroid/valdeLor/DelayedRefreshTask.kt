package com.weltalia.tapestryandroid.valdeLor

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * Suspend block that only waits 100 milliseconds in its calling coroutine scope.
 */
val refreshTask: suspend CoroutineScope.() -> Unit = {
    delay(100L)
}
