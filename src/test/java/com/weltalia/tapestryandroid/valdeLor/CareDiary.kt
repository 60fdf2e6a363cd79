package com.weltalia.tapestryandroid.valdeLor

import android.app.Activity
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import android.content.Intent
import app.assessment.AppPreferences
import app.di.ServiceContainer
import com.weltalia.tapestryandroid.R
import com.weltalia.tapestryandroid.Screens
import com.weltalia.tapestryandroid.ValdeLorActivity
import com.weltalia.tapestryandroid.arch.RefreshMainDataWork
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import app.sync.StandIn
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import sync.SyncScheduler
import java.time.Duration

/** The care diary as Ben (staff at Little Acorns, children Leo, Maya and Oliver) reaches it, and what its screens are driven with. */
object CareDiary {
    private val app get() = RuntimeEnvironment.getApplication()
    private var syncs = 0
    private val screens = mutableListOf<ActivityController<out Activity>>()

    /**
     * Logs in, lets the scheduled sync run once (the diary's tokens, lists and permissions), sets the
     * tab the tab bar writes and starts the home screen; the list is pulled down to load the children.
     */
    fun home(): ValdeLorActivity {
        Settings.System.putInt(app.contentResolver, Settings.System.HAPTIC_FEEDBACK_ENABLED, 0)
        Screens.logIn("ben@acorns.example", "Ben-2024!")
        syncs = 0
        sync()
        AppPreferences().setCurrentTab("ValdeLor")
        screens.clear()
        val home = open(Intent(app, ValdeLorActivity::class.java)) as ValdeLorActivity
        refresh(home)
        return home
    }

    /** Pulls the home list down (its refresh listener) and waits for the three children. */
    fun refresh(home: Activity) {
        val swipe = home.findViewById<SwipeRefreshLayout>(R.id.swipe_container)
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        until { rows(home).size == 3 }
    }

    /** The app's periodic sync (SyncScheduler, as App schedules it), run once by WorkManager's test driver. */
    fun sync() {
        if (syncs == 0) {
            WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder()
                .setWorkerFactory(RefreshMainDataWork.RefreshMainDataWorkFactory(ServiceContainer()))
                .setExecutor(SynchronousExecutor()).build())
            SyncScheduler.runPeriodicSyncForModels(300000L)
        }
        AppPreferences().apply {
            setLastSyncTime(getLastSyncTime() - 60_000)
            setTimeLastUploadRun(getTimeLastUploadRun() - 60_000)
        }
        val work = WorkManager.getInstance(app)
        val before = work.getWorkInfosForUniqueWork("UPLOAD_DATA_0").get().single()
        val driver = WorkManagerTestInitHelper.getTestDriver(app)!!
        if (syncs++ == 0) driver.setInitialDelayMet(before.id) else driver.setPeriodDelayMet(before.id)
        until {
            val info = work.getWorkInfoById(before.id).get()!!
            info.state == WorkInfo.State.ENQUEUED && info.nextScheduleTimeMillis != before.nextScheduleTimeMillis
        }
    }

    /** Runs the main looper (moving the clock on) until done holds, for up to 20 s. */
    fun until(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            pass(50)
            Thread.sleep(5)
        }
    }

    /** Starts the screen of this intent as the host does and keeps it, so that it is destroyed once it finishes. */
    fun open(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        val controller = Robolectric.buildActivity(cls, intent)
        screens += controller
        controller.setup()
        pass()
        return controller.get()
    }

    /** Destroys the screens still open (their view models' timers stop), as leaving the app does. */
    fun close() {
        screens.filter { !it.get().isDestroyed }.forEach { it.pause().stop().destroy() }
        screens.clear()
    }

    /** Pauses and resumes an open screen, as coming back to it from another does. */
    fun resume(activity: Activity) {
        screens.single { it.get() === activity }.pause().resume()
        pass()
    }

    /** The screen the activity started last, opened. */
    fun next(activity: Activity): Activity = open(Screens.next(activity))

    /** Moves the clock on (taps closer than 250 ms apart are dropped as double taps) and runs what is due. */
    fun pass(millis: Long = 300) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
        Screens.idle()
        // A finished screen is destroyed once the work it started has run (the database calls its view
        // models launch), as the host destroys it a moment later; its timers stop with its view models.
        val finished = screens.filter { it.get().isFinishing && !it.get().isDestroyed }
        if (finished.isNotEmpty()) {
            repeat(10) {
                Thread.sleep(50)
                shadowOf(Looper.getMainLooper()).idle()
            }
            finished.forEach { it.pause().stop().destroy() }
        }
    }

    /** The child rows of the home list, by the name each shows. */
    fun rows(home: Activity): Map<String, View> {
        val list = home.findViewById<RecyclerView>(R.id.main_recycler_view)
        return (0 until list.childCount).map { list.getChildAt(it) }
            .associateBy { it.findViewById<TextView>(R.id.two_text_image_subtitle).text.toString() }
    }

    /** Taps each child's picture, which selects it. */
    fun select(home: Activity, vararg names: String) {
        for (name in names) {
            until { name in rows(home) }
            rows(home).getValue(name).findViewById<View>(R.id.two_text_image_icon).performClick()
            pass()
        }
    }

    fun tap(activity: Activity, id: Int) {
        activity.findViewById<View>(id).performClick()
        pass()
    }

    fun type(activity: Activity, id: Int, text: String) {
        activity.findViewById<EditText>(id).setText(text)
        pass()
    }

    /**
     * A new entry for Maya and Oliver: both selected, New entry, then the entry's button. The page
     * takes typing 100 ms after it is made (it ignores the text it fills in itself until then).
     */
    fun newEntry(home: Activity, button: Int): Activity {
        select(home, "Maya Jones", "Oliver Smith")
        tap(home, R.id.nav_diary)
        tap(home, button)
        return next(home).also { settle() }
    }

    /** Lets a new entry page's 100 ms (on the clock of the world) pass. */
    fun settle() {
        Thread.sleep(150)
        pass()
    }

    /** The drafts list from the home screen. */
    fun drafts(home: Activity): Activity {
        tap(home, R.id.text_drafts)
        return next(home).also { pass(1000) }
    }

    /** The rows of an entry list (drafts or a child's day) whose status line starts with this. */
    fun entryRows(list: Activity, status: String): List<View> {
        val rows = list.findViewById<RecyclerView>(R.id.recycler_overview)
        return (0 until rows.childCount).map { rows.getChildAt(it) }
            .filter { it.findViewById<TextView>(R.id.status_text).text.startsWith(status) }
    }

    /** Opens a draft of this kind again from the drafts list: its edit button. */
    fun reopen(home: Activity, status: String): Activity {
        val drafts = drafts(home)
        until { entryRows(drafts, status).isNotEmpty() }
        entryRows(drafts, status).first().findViewById<View>(R.id.edit_button).performClick()
        pass()
        return next(drafts).also { settle() }
    }

    /** The entries the stand-in holds of this type ("meal", "milkFeed", ...), by child. */
    fun held(type: String): Map<Int, com.google.gson.JsonObject> =
        stubserver.StubServer.state().diaryEntries().filter { it.getAsJsonObject("detail").has(type) }
            .associate { it.get("childId").asInt to it.getAsJsonObject("detail").getAsJsonObject(type) }
}

/** A care-diary test class: the stand-in started before each test; the screens closed and the stand-in stopped after it. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1600dp")
abstract class CareDiaryHost {
    @Before
    fun setUp() = StandIn.start()

    @After
    fun tearDown() {
        CareDiary.close()
        StandIn.stop()
        stopKoin()
    }
}
