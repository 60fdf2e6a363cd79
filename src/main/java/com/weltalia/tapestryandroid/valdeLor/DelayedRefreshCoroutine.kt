package com.weltalia.tapestryandroid.valdeLor

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class DelayedRefreshCoroutine : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        // Only suspends for 100 ms and ignores the scope. If cancelled during the wait, it throws
        // CancellationException.
        delay(100)
    }

    /** The name SleepActivity runs the wait by. */
    suspend fun execute() = delay(100)
}
