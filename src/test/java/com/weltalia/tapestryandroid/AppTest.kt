package com.weltalia.tapestryandroid

import android.app.Application
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import com.weltalia.tapestryandroid.arch.RefreshMainDataWork
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppTest {

    /** App starts Koin in every test's Application; the next test's App starts it again. */
    @After
    fun stopKoinAfterTest() {
        stopKoin()
    }

    /**
     * The host builds the Application the manifest names; its onCreate starts Koin with itself as
     * the Android context and schedules the periodic upload in WorkManager, which takes App's
     * configuration.
     */
    @Test
    fun theHostStartsAppWhichStartsKoinAndSchedulesThePeriodicUpload() {
        val app = RuntimeEnvironment.getApplication() as App
        assertSame(app, App.instance)

        val koin = GlobalContext.get()
        assertSame(app, koin.get<Application>())
        assertSame(app, koin.get<App>())

        val workManager = WorkManager.getInstance(app)
        assertTrue((workManager as WorkManagerImpl).configuration.workerFactory is RefreshMainDataWork.RefreshMainDataWorkFactory)
        val uploads = workManager.getWorkInfosByTag("UPLOAD_DATA").get()
        assertEquals(3, uploads.size)
        assertEquals(setOf(WorkInfo.State.ENQUEUED), uploads.map { it.state }.toSet())
    }
}
