package com.weltalia.tapestryandroid

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.repository.ChildRepository
import app.repository.QueuedObservationRepository
import app.sync.StandIn
import app.sync.SyncTestSupport
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import app.di.ServiceContainer
import com.weltalia.tapestryandroid.arch.RefreshMainDataWork
import sync.SyncScheduler
import com.weltalia.tapestryandroid.utils.media.CameraActivity
import java.io.File
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import stubserver.StubServer

/** The observation form from the journal: a new observation picked, attached, saved, queued and sent by the sync. */
@RunWith(RobolectricTestRunner::class)
class NewObservationTest {
    private lateinit var form: ActivityController<NewObservationActivity>
    private lateinit var started: Intent

    @Before
    fun setUp() {
        SyncTestSupport.start()
        StandIn.start()
        Settings.System.putInt(RuntimeEnvironment.getApplication().contentResolver, Settings.System.HAPTIC_FEEDBACK_ENABLED, 0)
        CookieManager.getInstance().removeAllCookies(null)
    }

    @After
    fun tearDown() {
        // The form's refresh timer runs until the form is destroyed.
        if (::form.isInitialized) form.pause().stop().destroy()
        StandIn.stop()
        stopKoin()
    }

    @Test
    fun aNewObservationWithChildrenAssessmentsAndAPhotoIsQueuedAndReachesTheServerAfterTheSync() {
        val journal = logInToJournal()
        // The journal offers no new-observation button in this version: the form is started as its code reads it.
        openForm(Intent(journal, NewObservationActivity::class.java).putExtra("pageType", 1))
        form.get().findViewById<EditText>(R.id.new_obs_title).setText("Sand tray towers")
        form.get().findViewById<TextView>(R.id.new_obs_notes).text = "Leo and Maya built towers in the sand."

        val children = tapAndOpen(R.id.new_obs_pick_children)
        pickChildren(children, "Leo Brown", "Maya Jones")
        children.findViewById<View>(R.id.child_select_menu_done).performClick()
        returnTo(children)

        // The assessments row shows once the downloaded frameworks are loaded.
        awaitDrawn { form.get().findViewById<View>(R.id.new_obs_assessments_title).takeIf { it.isShown } }
        val assessments = tapAndOpen(R.id.new_obs_assessments_title)
        tapRow(assessments, "EYFS")
        tapRow(assessments, "Counts objects to ten")
        tapRow(assessments, "Explores colour and colour mixing")
        assessments.findViewById<View>(R.id.assessment_picker_done_textview).performClick()
        assessments.findViewById<View>(R.id.assessment_picker_done_textview).performClick()
        assertTrue(assessments.isFinishing)
        returnTo(assessments)
        assertTrue(Screens.texts(form.get()).containsAll(listOf("Counts objects to ten", "Explores colour and colour mixing")))

        takePhoto()
        form.get().findViewById<View>(R.id.new_obs_save).performClick()
        awaitDrawn { form.get().takeIf { it.isFinishing } }
        val queued = StandIn.call { StandIn.koin<QueuedObservationRepository>().getAllQueuedObservations() }
        assertEquals(1, queued.size)

        runScheduledSync()

        // The journal's own poll (UwmScheduler) sends the queue too; the stand-in holds the page once its photo is in.
        val page = awaitDrawn {
            StubServer.state().storedPages().singleOrNull { it.get("title").asString == "Sand tray towers" }
                ?.takeIf { it.getAsJsonArray("pendingMedia").size() == 0 }
        }
        assertEquals("Leo and Maya built towers in the sand.", page.get("note").asString)
        assertEquals(setOf(502, 503), page.getAsJsonArray("children").map { it.asInt }.toSet())
        assertEquals(setOf("EYFS-MA-1", "EYFS-EX-1"), page.getAsJsonArray("assessments").map { it.asString }.toSet())
        assertEquals(1, page.getAsJsonArray("media").size())
    }

    @Test
    fun savingWithAnEmptyTitleShowsTheTitleErrorAndQueuesNothing() {
        val journal = logInToJournal()
        openForm(Intent(journal, NewObservationActivity::class.java).putExtra("pageType", 1))
        val children = tapAndOpen(R.id.new_obs_pick_children)
        pickChildren(children, "Leo Brown")
        children.findViewById<View>(R.id.child_select_menu_done).performClick()
        returnTo(children)

        form.get().findViewById<View>(R.id.new_obs_save).performClick()
        Screens.idle()

        assertTrue(form.get().findViewById<View>(R.id.new_obs_cancel_view).isShown)
        assertTrue(Screens.texts(form.get()).containsAll(listOf("Cannot save yet", "An observation needs a title and at least one child.")))
        assertTrue(!form.get().isFinishing)
        assertTrue(StandIn.call { StandIn.koin<QueuedObservationRepository>().getAllQueuedObservations() }.isEmpty())
    }

    // ── the app as the host runs it ──────────────────────────────────────────────────────────

    /** Logs in as Ben from the app's start; the journal opens and downloads the child list and the frameworks. */
    private fun logInToJournal(): Activity {
        val journal = Screens.logIn("ben@acorns.example", "Ben-2024!")
        assertTrue(journal is MainActivity)
        awaitDrawn { StandIn.call { StandIn.koin<ChildRepository>().getVisibleChildren(1001, 12) }.takeIf { it.size == 3 } }
        return journal
    }

    /** Runs the main looper, frames included (a frame waiting to be drawn holds back Volley's answers), until value gives non-null. */
    private fun <T> awaitDrawn(value: () -> T?): T {
        val end = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < end) {
            Screens.idle()
            value()?.let { return it }
            Thread.sleep(5)
        }
        throw AssertionError("nothing arrived in 20 s")
    }

    private fun openForm(intent: Intent) {
        ShadowChoreographer.setPaused(true)
        form = Robolectric.buildActivity(NewObservationActivity::class.java, intent).setup()
        Screens.idle()
    }

    /** Taps a form button past its one-second guard and opens the screen it starts over the paused form. */
    private fun tapAndOpen(id: Int): Activity {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        form.get().findViewById<View>(id).performClick()
        started = Screens.next(form.get())
        form.pause()
        return Screens.start(started)
    }

    /** The screen has finished: its result (if it was started for one) reaches the form, which resumes. */
    private fun returnTo(screen: Activity) {
        shadowOf(form.get()).receiveResult(started, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        form.resume()
        Screens.idle()
    }

    private fun pickChildren(picker: Activity, vararg names: String) {
        val list = picker.findViewById<RecyclerView>(R.id.child_select_items)
        for (name in names) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
            awaitDrawn { (0 until list.childCount).map { list.getChildAt(it) }.singleOrNull { name in texts(it) } }.performClick()
        }
        Screens.idle()
    }

    /**
     * The periodic work App schedules, run once by WorkManager's test driver as SyncTestSupport.runScheduledSync
     * runs it, while the open screens draw their frames: a frame waiting to be drawn holds back the answers the
     * sync waits for on the main looper.
     */
    private fun runScheduledSync() {
        val app = RuntimeEnvironment.getApplication()
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder()
            .setWorkerFactory(RefreshMainDataWork.RefreshMainDataWorkFactory(ServiceContainer()))
            .setExecutor(SynchronousExecutor()).build())
        SyncScheduler.runPeriodicSyncForModels(300000L)
        val work = WorkManager.getInstance(app)
        val before = work.getWorkInfosForUniqueWork("UPLOAD_DATA_0").get().single()
        WorkManagerTestInitHelper.getTestDriver(app)!!.setInitialDelayMet(before.id)
        awaitDrawn {
            work.getWorkInfoById(before.id).get()!!.takeIf { it.state == WorkInfo.State.ENQUEUED && it.nextScheduleTimeMillis != before.nextScheduleTimeMillis }
        }
    }

    /** The camera screen (the media issue's) leaves its picture where the form reads it and returns OK. */
    private fun takePhoto() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val camera = tapAndOpen(R.id.new_obs_camera_icon)
        assertTrue(camera is CameraActivity)
        File(camera.filesDir, "CAMERA_CAPTURE.jpg").outputStream().use {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it)
        }
        camera.setResult(Activity.RESULT_OK, Intent())
        camera.finish()
        returnTo(camera)
        awaitDrawn { form.get().mediaItems.takeIf { it.size == 1 } }
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Taps the shown row whose text is this (the assessment picker's rows are plain views). */
    private fun tapRow(screen: Activity, text: String) {
        fun find(v: View): View? {
            if (v is TextView && v.text.toString() == text && v.isShown) return v
            if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i))?.let { return it }
            return null
        }
        (find(screen.window.decorView) ?: throw AssertionError("no \"$text\" in ${Screens.texts(screen)}")).performClick()
        Screens.idle()
    }
}
