package app.sync

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.util.Log
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import app.assessment.AppPreferences
import app.assessment.AppUtils2
import app.di.ServiceContainer
import app.di.TapestryDatabaseProvider
import app.viewmodel3.LoginViewModel
import com.weltalia.tapestryandroid.App
import com.weltalia.tapestryandroid.AuthenticationResult
import com.weltalia.tapestryandroid.arch.RefreshMainDataWork
import org.koin.core.context.GlobalContext
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import stubserver.StubServer
import sync.SyncScheduler

/** The app as a signed-in user leaves it, the stand-in server, and the scheduled sync as WorkManager runs it. */
object SyncTestSupport {
    val app: App get() = RuntimeEnvironment.getApplication() as App

    inline fun <reified T : Any> koin(): T = GlobalContext.get().get(T::class)

    /** Stand-in up with its seed, the app pointed at it, an empty database and a Wi-Fi connection. */
    fun start() {
        org.robolectric.shadows.ShadowLog.stream = System.out
        StubServer.start(0)
        StubServer.reset()
        System.setProperty("app.server.url", StubServer.apiUrl())
        kotlin.concurrent.thread { TapestryDatabaseProvider.getDatabase().clearAllTables() }.join()
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        val wifi = ShadowNetworkCapabilities.newInstance()
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, wifi)
    }

    /** Runs the main looper (where Volley delivers) until [done] holds. */
    fun idleUntil(timeoutMillis: Long = 30_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    /**
     * Stores the folders the start screen stores (StartupViewModel.initialize, which needs Firebase), then signs
     * in as the login screen does: e-mail and password, then the session.
     */
    fun signIn(email: String, password: String) {
        val preferences = koin<AppPreferences>()
        preferences.setTempVideoDir(AppUtils2.getFilesPath(app))
        preferences.setCachedPath(AppUtils2.getFilesDirectoryPath(app))
        val login = koin<LoginViewModel>()
        login.signIn(email, password)
        idleUntil { login.events.value is AuthenticationResult.SingleAuthentication }
        login.submitAuthentication((login.events.value as AuthenticationResult.SingleAuthentication).authentication)
        idleUntil { login.events.value is AuthenticationResult.CurrentUserReceived }
    }

    /**
     * The periodic work App schedules (SyncScheduler, tag UPLOAD_DATA), run once by WorkManager's test driver
     * with the worker factory App hands over. Returns the work's state after the run.
     */
    fun runScheduledSync(): WorkInfo.State {
        val factory = RefreshMainDataWork.RefreshMainDataWorkFactory(ServiceContainer())
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder()
            .setWorkerFactory(factory).setExecutor(SynchronousExecutor()).setMinimumLoggingLevel(Log.DEBUG).build())
        SyncScheduler.runPeriodicSyncForModels(300000L)
        val work = WorkManager.getInstance(app)
        val first = work.getWorkInfosForUniqueWork("UPLOAD_DATA_0").get().single()
        WorkManagerTestInitHelper.getTestDriver(app)!!.setInitialDelayMet(first.id)
        var info = work.getWorkInfoById(first.id).get()!!
        idleUntil(120_000) {
            info = work.getWorkInfoById(first.id).get()!!
            info.state.isFinished || info.state == WorkInfo.State.ENQUEUED && info.nextScheduleTimeMillis != first.nextScheduleTimeMillis
        }
        return info.state
    }
}
