package app.sync

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import app.assessment.AppPreferences
import app.assessment.AppUtils2
import app.assessment.NetworkQueue
import app.assessment.PreferencesProvider
import app.di.TapestryDatabaseProvider
import app.valdelor.api.AccessTokenSourceHolder
import app.valdelor.api.ConfigurationSourceHolder
import app.valdelor.api.DiaryDataSourceHolder
import app.valdelor.api.OperationsSourceHolder
import app.valdelor.api.QuickFillSourceHolder
import app.viewmodel3.LoginViewModel
import com.android.volley.RequestQueue
import com.weltalia.tapestryandroid.App
import com.weltalia.tapestryandroid.AuthenticationResult
import com.weltalia.tapestryandroid.objects.Authentication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.koin.core.context.GlobalContext
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import stubserver.StubServer
import java.util.Collections
import java.util.IdentityHashMap

/** The server stand-in, a Wi-Fi network, a signed-in user, and waiting on the main looper. */
object StandIn {
    val app: App get() = RuntimeEnvironment.getApplication() as App

    inline fun <reified T : Any> koin(): T = GlobalContext.get().get(T::class)

    /** The stand-in up with its seed, the app's server setting pointed at it, an empty database, Wi-Fi on. */
    fun start() {
        com.weltalia.tapestryandroid.Screens.resetHost()
        StubServer.start(0)
        StubServer.reset()
        System.setProperty(ApiRequests.SERVER_URL_PROPERTY, StubServer.apiUrl())
        call { TapestryDatabaseProvider.getDatabase().clearAllTables() }
        rebindHolders()
        network(NetworkCapabilities.TRANSPORT_WIFI)
    }

    /**
     * Volley answers on the main looper, which the next test starts empty: an answer still on its way when a test
     * ends would never come, and the coroutine waiting for it (a runBlocking on one of Dispatchers.Default's few
     * threads) would hold its thread for the rest of the run. So the requests in flight are answered first.
     */
    private fun deliverAnswersOnTheirWay(within: Long = 3_000) {
        val queue = NetworkQueue::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.get(null) as NetworkQueue? ?: return
        val inFlight = RequestQueue::class.java.getDeclaredField("mCurrentRequests").apply { isAccessible = true }.get(queue.queue) as Set<*>
        // Until none has been in flight for 300 ms: a refresh launched just now may add one still.
        val end = System.currentTimeMillis() + within
        var quietSince = System.currentTimeMillis()
        while (System.currentTimeMillis() - quietSince < 300 && System.currentTimeMillis() < end) {
            if (synchronized(inFlight) { inFlight.isNotEmpty() }) quietSince = System.currentTimeMillis()
            com.weltalia.tapestryandroid.Screens.idle()
            Thread.sleep(5)
        }
    }

    /** The active network with these transports (none: AppUtils2.isNetworkAvailable says offline). */
    fun network(vararg transports: Int) {
        val manager = app.getSystemService(ConnectivityManager::class.java)
        val capabilities = ShadowNetworkCapabilities.newInstance()
        transports.forEach { shadowOf(capabilities).addTransportType(it) }
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, capabilities)
    }

    fun stop() {
        deliverAnswersOnTheirWay()
        com.weltalia.tapestryandroid.Screens.closeAll()
        deliverAnswersOnTheirWay()
        StubServer.stop()
        System.clearProperty(ApiRequests.SERVER_URL_PROPERTY)
    }

    /**
     * The app's holders (RepositoryHolder2, NetworkApiProvider, the care-diary source holders, AppUtils2, ...)
     * are built once per process with the Application of that moment. Robolectric gives every test a new
     * Application with a new preferences store, so the AppPreferences inside holders built in an earlier
     * test are pointed at this test's store, as they would be in one process.
     */
    private fun rebindHolders() {
        val store = PreferencesProvider.getPreferences(app)
        val seen = Collections.newSetFromMap(IdentityHashMap<Any, Boolean>())
        fun visit(value: Any?) {
            if (value == null || !seen.add(value)) return
            if (value is AppPreferences) {
                AppPreferences::class.java.getDeclaredField("prefs").apply { isAccessible = true }.set(value, store)
                return
            }
            var type: Class<*>? = value.javaClass
            while (type != null && (type.name.startsWith("app.") || type.name.startsWith("com.weltalia."))) {
                type.declaredFields.filter { !it.type.isPrimitive }.forEach { field ->
                    field.isAccessible = true
                    visit(field.get(if (java.lang.reflect.Modifier.isStatic(field.modifiers)) null else value))
                }
                type = type.superclass
            }
        }
        listOf(RepositoryHolder2.getRepository(), RepositoryHolder.instance, NetworkApiProvider.getInstance(),
            SyncApiProvider.getInstance(), SchoolApiHolder.getInstance(), SessionProvider.getInstance(),
            TokenSyncProvider.getInstance(), AccessTokenSourceHolder.getInstance(), ConfigurationSourceHolder.getInstance(),
            DiaryDataSourceHolder.getInstance(), OperationsSourceHolder.getInstance(), QuickFillSourceHolder.getInstance(),
            AppUtils2).forEach(::visit)
    }

    /** Runs the main looper (where Volley delivers) until value gives non-null, for up to 20 s. */
    fun <T> await(value: () -> T?): T {
        val end = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            value()?.let { return it }
            Thread.sleep(5)
        }
        throw AssertionError("nothing arrived in 20 s")
    }

    /** Runs a suspend call off the main thread, as the view models do, while the main looper delivers. */
    fun <T> call(block: suspend () -> T): T {
        @OptIn(kotlinx.coroutines.DelicateCoroutinesApi::class)
        val job = GlobalScope.async(Dispatchers.IO) { block() }
        await { job.isCompleted.takeIf { it } }
        @OptIn(kotlinx.coroutines.ExperimentalCoroutinesApi::class)
        return job.getCompleted()
    }

    /** Signs in as the login screen does (e-mail and password, the school chosen, the session) and returns it. */
    fun signIn(email: String = "anna@acorns.example", password: String = "Acorns-2024!", schoolId: Int = 1001): Authentication {
        val login = koin<LoginViewModel>()
        login.signIn(email, password)
        val chosen = when (val result = await { login.events.value }) {
            is AuthenticationResult.MultipleAuthentications -> result.authentications.single { it.schoolId == schoolId }
            is AuthenticationResult.SingleAuthentication -> result.authentication
            else -> throw AssertionError("sign-in gave $result")
        }
        login.submitAuthentication(chosen)
        await { login.events.value as? AuthenticationResult.CurrentUserReceived }
        // The fetches that the sign-in starts (users, staff, filters) answer with its session's cookie, which the app
        // stores: on a loaded machine one came after a later PIN session's. A user acts long after they are answered.
        deliverAnswersOnTheirWay(20_000)
        return AppPreferences().currentSessionToken
    }
}
