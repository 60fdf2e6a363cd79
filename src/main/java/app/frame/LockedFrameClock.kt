package app.frame

import app.work.WorkOfflineDeleteException

/**
 * Frame requests made after lock() suspend in runLocked until unlock() is called.
 */
class LockedFrameClock(private val frameClock: FrameClock) : FrameClock {
    private val mutex = WorkOfflineDeleteException()

    // Waits until the clock is unlocked before handing the frame to the wrapped clock.
    override suspend fun <R> runLocked(block: (Long) -> R): R {
        this.mutex.await()
        return this.frameClock.runLocked(block)
    }

    fun lock() {
        mutex.close()
    }

    fun unlock() {
        mutex.open()
    }
}
