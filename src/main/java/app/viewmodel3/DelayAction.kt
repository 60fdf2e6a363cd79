package app.viewmodel3

import kotlinx.coroutines.delay

/**
 * Sole job: wait 50 ms.
 */
class DelayAction {
    suspend fun run() {
        // Suspends without blocking the thread; cancelling the coroutine ends the wait early.
        delay(50)
    }
}
