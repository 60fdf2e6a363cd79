package app.sync

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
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
import kotlin.concurrent.thread
import kotlinx.coroutines.runBlocking
import org.koin.core.context.GlobalContext
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import stubserver.StubServer
import sync.SyncScheduler

/**
 * The app as a signed-in user leaves it, the stand-in server, and the scheduled sync as WorkManager runs it.
 * Each test runs in its own Robolectric sandbox (a distinct @Config), because the app keeps process-wide
 * holders (RepositoryHolder2, the care-diary sources, ...) whose preferences belong to the first App built in
 * a sandbox, while Robolectric gives every test a new App with its own preferences file.
 */
object SyncTestSupport {
    val app: App get() = RuntimeEnvironment.getApplication() as App
    private var runs = 0

    inline fun <reified T : Any> koin(): T = GlobalContext.get().get(T::class)

    /** Stand-in up with its seed, the app pointed at it, an empty database and a Wi-Fi connection. */
    fun start() {
        runs = 0
        StubServer.start(0)
        StubServer.reset()
        System.setProperty("app.server.url", StubServer.apiUrl())
        thread { TapestryDatabaseProvider.getDatabase().clearAllTables() }.join()
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        val wifi = ShadowNetworkCapabilities.newInstance()
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, wifi)
    }

    /** Runs the main looper (where Volley delivers) until [done] holds. */
    fun idleUntil(timeoutMillis: Long = 60_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    /** Runs [block] off the main thread, as the screens' coroutines do, while the main looper delivers. */
    fun <T> background(block: suspend () -> T): T {
        var result: kotlin.Result<T>? = null
        thread { result = runCatching { runBlocking { block() } } }
        idleUntil { result != null }
        return result!!.getOrThrow()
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

    /** The sync waits 5 s between passes and 30 s before retrying an item: moves those stamps back. */
    fun letTimePass() {
        val preferences = koin<AppPreferences>()
        preferences.setLastSyncTime(preferences.getLastSyncTime() - 60_000)
        preferences.setTimeLastUploadRun(preferences.getTimeLastUploadRun() - 60_000)
    }

    /**
     * The periodic work App schedules (SyncScheduler, tag UPLOAD_DATA), run once more by WorkManager's test
     * driver with the worker factory App hands over (a new ServiceContainer, as App's holder builds one).
     */
    fun runScheduledSync() {
        if (runs == 0) {
            WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder()
                .setWorkerFactory(RefreshMainDataWork.RefreshMainDataWorkFactory(ServiceContainer()))
                .setExecutor(SynchronousExecutor()).build())
            SyncScheduler.runPeriodicSyncForModels(300000L)
        }
        val work = WorkManager.getInstance(app)
        val before = work.getWorkInfosForUniqueWork("UPLOAD_DATA_0").get().single()
        val driver = WorkManagerTestInitHelper.getTestDriver(app)!!
        if (runs++ == 0) driver.setInitialDelayMet(before.id) else driver.setPeriodDelayMet(before.id)
        idleUntil {
            val info = work.getWorkInfoById(before.id).get()!!
            info.state == WorkInfo.State.ENQUEUED && info.nextScheduleTimeMillis != before.nextScheduleTimeMillis
        }
    }
}
