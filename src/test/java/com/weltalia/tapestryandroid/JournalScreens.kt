package com.weltalia.tapestryandroid

import android.app.Activity
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import app.assessment.AppPreferences
import app.di.ServiceContainer
import app.sync.StandIn
import app.repository.ChildRepository
import app.viewmodel3.PermissionsViewModel
import com.weltalia.tapestryandroid.arch.RefreshMainDataWork
import org.robolectric.RuntimeEnvironment
import sync.SyncScheduler

/**
 * The journal and the observation view as ben (one school, 1001, user 12) sees them. Waits run the screen's frames
 * (Screens.idle): a screen that has asked for a layout holds the main looper's plain messages, where Volley
 * answers, until its next frame.
 */
object JournalScreens {
    /** From the app's start: the login (ben's by default), which opens the journal (MainActivity). */
    fun openJournal(email: String = "ben@acorns.example", password: String = "Ben-2024!"): MainActivity {
        Settings.System.putInt(RuntimeEnvironment.getApplication().contentResolver, Settings.System.HAPTIC_FEEDBACK_ENABLED, 0)
        return journal(Screens.logIn(email, password) as MainActivity)
    }

    /**
     * Ends the upload poll of this journal's PermissionsViewModel (UwmScheduler: a Timer, first after 2 s, then
     * every 10 s). The tests run the upload as the scheduled work instead ([runScheduledSync]), so that one pass at
     * a time runs.
     */
    fun journal(activity: MainActivity): MainActivity {
        model(activity).getSessionState().stopTimer()
        return activity
    }

    /** The journal's PermissionsViewModel: its dialogs, its loading flag and its upload poll. */
    fun model(activity: MainActivity): PermissionsViewModel = (MainActivity::class.java.getDeclaredField("viewModel\$delegate")
        .apply { isAccessible = true }.get(activity) as Lazy<*>).value as PermissionsViewModel

    /** Runs the screen's frames until [value] gives non-null (20 s). */
    fun <T> await(value: () -> T?): T = Screens.await(value)

    /** Waits until the activity shows a text view with this text; returns it. */
    fun awaitText(activity: Activity, text: String): TextView = await { find(activity.window.decorView, text) }

    private fun find(view: View, text: String): TextView? {
        if (view.visibility != View.VISIBLE) return null
        if (view is TextView && view.text.toString() == text) return view
        if (view is ViewGroup) (0 until view.childCount).forEach { i -> find(view.getChildAt(i), text)?.let { return it } }
        return null
    }

    /** Taps the shown text view with this text (or the row holding it, where the row takes the click). */
    fun tap(activity: Activity, text: String) {
        var view: View? = awaitText(activity, text)
        while (view != null && !view.hasOnClickListeners()) view = view.parent as? View
        (view ?: throw AssertionError("\"$text\" is not clickable")).performClick()
        Screens.idle()
    }

    /** Pull to refresh: the swipe's end hands over to the layout's listener. */
    fun pullToRefresh(layout: SwipeRefreshLayout) {
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(layout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        Screens.idle()
    }

    /**
     * What the device holds before the observation view shows children and assessments: the school's children
     * (the child list download, ChildrenMasterViewModel) and the assessment framework (AssessmentViewModel's tag,
     * flag and style downloads, loaded into App), which the journal downloads as it opens.
     */
    fun awaitChildrenAndFrameworks() {
        val preferences = AppPreferences()
        await {
            val owner = preferences.temporaryUserIdentifier!!
            val stored = StandIn.call { StandIn.koin<ChildRepository>().getVisibleChildren(preferences.currentSchoolId!!, preferences.currentUserId!!) }
            (stored.size == preferences.currentAuthorList?.list?.size && App.instance.isHiddenFor(owner) && App.instance.isAllowedFor(owner)).takeIf { it }
        }
    }

    private var workFor: Any? = null
    private var firstRun = true

    /**
     * The periodic upload App schedules (tag UPLOAD_DATA), run once by WorkManager's test driver as the sync
     * tests run it (SyncTestSupport), with the time gates the sync keeps moved back and the frames running.
     */
    fun runScheduledSync() {
        val app = StandIn.app
        val preferences = AppPreferences()
        preferences.setLastSyncTime(preferences.getLastSyncTime() - 60_000)
        preferences.setTimeLastUploadRun(preferences.getTimeLastUploadRun() - 60_000)
        if (workFor !== app) {
            WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder()
                .setWorkerFactory(RefreshMainDataWork.RefreshMainDataWorkFactory(ServiceContainer()))
                .setExecutor(SynchronousExecutor()).build())
            SyncScheduler.runPeriodicSyncForModels(300000L)
            workFor = app
            firstRun = true
        }
        val work = WorkManager.getInstance(app)
        val before = work.getWorkInfosForUniqueWork("UPLOAD_DATA_0").get().single()
        val driver = WorkManagerTestInitHelper.getTestDriver(app)!!
        if (firstRun) driver.setInitialDelayMet(before.id) else driver.setPeriodDelayMet(before.id)
        firstRun = false
        await {
            val info = work.getWorkInfoById(before.id).get()!!
            (info.state == WorkInfo.State.ENQUEUED && info.nextScheduleTimeMillis != before.nextScheduleTimeMillis).takeIf { it }
        }
    }
}

/**
 * Runs the main looper, frames included, until value gives non-null (20 s). While a screen is up, its window
 * holds the main looper's plain messages (Volley's answers among them) until its next frame is drawn, so a
 * test with a screen up waits this way rather than with StandIn.await.
 */
fun <T> Screens.await(value: () -> T?): T {
    val end = System.currentTimeMillis() + 20_000
    while (System.currentTimeMillis() < end) {
        idle()
        value()?.let { return it }
        Thread.sleep(5)
    }
    throw AssertionError("nothing came in 20 s; the screens show ${texts()}")
}

