package app.di

import android.os.Looper
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.CreationExtras
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.resolveViewModel
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.koin.core.parameter.parametersOf
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ElapsedTimeViewModelTest {

    /** App starts Koin in every test's Application; the next test's App starts it again. */
    @After
    fun stopKoinAfterTest() {
        stopKoin()
    }

    /** Idles the main looper, where the timer's values arrive, until the condition holds. */
    private fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!condition() && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /**
     * The timer the entry screens autosave on, created as a screen creates it: it ticks on its own
     * thread, each tick gives the whole seconds since the view model was made, and clearing the
     * view model with its screen stops it.
     */
    @OptIn(KoinInternalApi::class)
    @Test
    fun secondsCountFromCreationAndStopWhenTheViewModelIsCleared() {
        val koin = GlobalContext.get()
        val store = ViewModelStore()
        val timer = resolveViewModel(
            ElapsedTimeViewModel::class, store, null, CreationExtras.Empty, null, koin.scopeRegistry.rootScope
        ) { parametersOf(0, 20) }

        waitUntil { timer.seconds.value != null }
        assertEquals(0L, timer.seconds.value)

        // Robolectric's clock, which SystemClock.elapsedRealtime reads, moves on 2.5 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500))
        waitUntil { timer.seconds.value == 2L }
        assertEquals(2L, timer.seconds.value)

        store.clear()
        Thread.sleep(50)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        Thread.sleep(100)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2L, timer.seconds.value)
    }
}
