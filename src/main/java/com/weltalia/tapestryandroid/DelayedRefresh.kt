/*
 * Provides a fixed suspending pause, declared as a CoroutineScope extension, so callers need a
 * scope receiver.
 */
package com.weltalia.tapestryandroid

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class DelayedRefresh {
    // Suspends for 100 ms.
    suspend fun CoroutineScope.invokeWithScope() {
        delay(100)
    }
}
