/*
 * Suspends the calling coroutine for 100 milliseconds without blocking its thread.
 */
package com.weltalia.tapestryandroid

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

suspend fun CoroutineScope.pollDelay() { delay(100L) }
