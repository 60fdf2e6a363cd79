package com.weltalia.tapestryandroid.valdeLor

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * Suspend block whose only work is a 100 millisecond delay in the calling coroutine.
 */
val reloadTask: suspend CoroutineScope.() -> Unit = {
    delay(100L)
}
