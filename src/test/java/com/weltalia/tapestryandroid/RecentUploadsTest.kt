package com.weltalia.tapestryandroid

import android.app.Activity
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import app.assessment.DateUtils
import app.di.ServiceContainer
import app.repository.ObservationsRepository
import app.repository.QueuedObservationRepository
import app.repository.QueuedUpdatesRepo
import app.sync.StandIn
import app.viewmodel3.NewObservationViewModel
import com.weltalia.tapestryandroid.arch.RefreshMainDataWork
import com.weltalia.tapestryandroid.objects.Page
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneOffset
import stubserver.StubServer
import sync.SyncScheduler

/**
 * Recent uploads: what the sync sent, newest first; a tap hands the page's id back. Nothing in this version
 * starts RecentUploadsActivity (it reads no extras), so it is started by intent, from the journal a user logs in to.
 */
@RunWith(RobolectricTestRunner::class)
class RecentUploadsTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        StandIn.start()
        Screens.resetHost()
        Settings.System.putInt(app.contentResolver, Settings.System.HAPTIC_FEEDBACK_ENABLED, 1)
    }

    @After
    fun tearDown() {
        StandIn.stop()
        stopKoin()
    }

    /** A suspend call off the main thread, while the screens' main looper runs. */
    private fun <T> call(block: suspend () -> T): T {
        @OptIn(DelicateCoroutinesApi::class)
        val job = GlobalScope.async(Dispatchers.IO) { block() }
        Screens.await { job.isCompleted.takeIf { it } }
        @OptIn(ExperimentalCoroutinesApi::class)
        return job.getCompleted()
    }

    /**
     * The periodic work App schedules, run once by WorkManager's test driver as SyncTestSupport.runScheduledSync
     * does, waiting with the screens' frames (the journal is up).
     */
    private fun runScheduledSync() {
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder()
            .setWorkerFactory(RefreshMainDataWork.RefreshMainDataWorkFactory(ServiceContainer()))
            .setExecutor(SynchronousExecutor()).build())
        SyncScheduler.runPeriodicSyncForModels(300000L)
        val work = WorkManager.getInstance(app)
        val before = work.getWorkInfosForUniqueWork("UPLOAD_DATA_0").get().single()
        WorkManagerTestInitHelper.getTestDriver(app)!!.setInitialDelayMet(before.id)
        Screens.await { work.getWorkInfoById(before.id).get()!!.takeIf { it.state == WorkInfo.State.ENQUEUED && it.nextScheduleTimeMillis != before.nextScheduleTimeMillis } }
    }

    /**
     * Ben logs in; a new observation is queued as the new-observation screen's view model queues it (the page as
     * the screen saves it) and a title edit of "Building a tower" as the edit screen queues it; the sync sends both.
     */
    private fun uploadAnObservationAndAnEdit() {
        Screens.logIn("ben@acorns.example", "Ben-2024!")
        val form = StandIn.koin<NewObservationViewModel>()
        form.setObservationUuid("0a1b2c3d4e5f60718293a4b5c6d7e8f9")
        form.setObservation(Page().apply {
            title = "Tower of twelve"; note = "Leo counted the blocks."; status = 2; children = mutableListOf(503)
            date = DateUtils.now(); updatedAt = DateUtils.now()
        })
        form.sendNewObservation()
        val page = call { StandIn.koin<ObservationsRepository>().getObservationSourceOfTruth(3001) }
        val edit = StandIn.koin<NewObservationViewModel>()
        edit.setObservation(page)
        edit.sendObservationUpdate(JSONObject().put("title", JSONObject().put("to", "Tower of ten").put("from", page.title)))
        Screens.await { call { StandIn.koin<QueuedUpdatesRepo>().loadAllQueuedUpdates() }.takeIf { it.isNotEmpty() } }

        runScheduledSync()
        // The app's own upload timer may have carried part of it: what was sent is stamped 5.
        Screens.await { call { queued().single().enrolled == 5 && updates().single().count == 5 }.takeIf { it } }
        assertEquals("Tower of ten", StubServer.state().storedPage(3001)!!.get("title").asString)
    }

    private suspend fun queued() = StandIn.koin<QueuedObservationRepository>().getAllQueuedObservations()

    private suspend fun updates() = StandIn.koin<QueuedUpdatesRepo>().loadAllQueuedUpdates()

    private fun openRecentUploads(): Activity {
        val screen = Screens.start(RecentUploadsActivity::class.java)
        Screens.await { rows(screen).takeIf { it.isNotEmpty() } }
        return screen
    }

    private fun rows(screen: Activity): List<View> {
        val list = screen.findViewById<RecyclerView>(R.id.rv_items)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun titles(screen: Activity) = rows(screen).map { it.findViewById<TextView>(R.id.title_text).text.toString() }

    @Test
    fun theUploadsAreListedAndATapReturnsThePagesId() {
        uploadAnObservationAndAnEdit()
        val screen = openRecentUploads()
        // The edit is listed under the page's title as the journal stored it.
        assertEquals(setOf("Tower of twelve", "Building a tower"), titles(screen).toSet())

        rows(screen).single { it.findViewById<TextView>(R.id.title_text).text == "Building a tower" }.performClick()
        assertTrue(screen.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertEquals(3001, shadowOf(screen).resultIntent.getIntExtra("PAGE_CLICKED", 0))
    }

    @Test
    fun theNewestUploadComesFirstAcrossAMonthsEnd() {
        uploadAnObservationAndAnEdit()
        fun seconds(day: Int, month: Int) = LocalDateTime.of(2025, month, day, 9, 0).toEpochSecond(ZoneOffset.UTC)
        call {
            StandIn.koin<QueuedObservationRepository>().updateQueuedObservations(queued().single().apply { lastUpdated = seconds(31, 1) })
            StandIn.koin<QueuedUpdatesRepo>().updateQueuedUpdate(updates().single().apply { timestamp = seconds(1, 2) })
        }

        val screen = openRecentUploads()
        assertEquals(listOf("Building a tower", "Tower of twelve"), titles(screen))
        assertEquals(listOf("01/02/2025 09:00", "31/01/2025 09:00"), rows(screen).map { it.findViewById<TextView>(R.id.upload_date_text).text.toString() })
    }
}
