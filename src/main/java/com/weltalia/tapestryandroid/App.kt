/*
 * The Application subclass sets up crash reporting, date-time support, process lifecycle
 * observation, periodic sync and Koin dependency injection, and exposes per-owner session data.
 * ACRA starts in attachBaseContext, which runs before onCreate. onCreate then publishes the
 * singleton, registers the lifecycle observer, schedules sync and loads the Koin modules, in that
 * order. The accessor methods forward each call, with its ValueRange key, to the shared
 * UserSessionStore instance. WorkManager gets its worker factory through the
 * Configuration.Provider property.
 */
package com.weltalia.tapestryandroid

import android.app.Application
import android.content.Context
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.work.Configuration
import com.weltalia.tapestryandroid.applifecycle.AppLifecycleListener
import com.jakewharton.threetenabp.AndroidThreeTen
import com.weltalia.tapestryandroid.arch.RefreshMainDataWork
import di.*
import app.model.ItemStyles
import app.model.ValueRange
import org.acra.config.httpSender
import org.acra.data.StringFormat
import org.acra.ktx.initAcra
import org.acra.sender.HttpSender
import org.json.JSONObject
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import sync.SyncScheduler
import app.ui.UserSessionStore

class App : Application(), Configuration.Provider {
    /**
     * Read when the App object is constructed, which is before attachBaseContext and onCreate, so
     * UserSessionStore.instance must already be usable at that point.
     */
    private val repository = UserSessionStore.instance

    companion object {
        /**
         * Set in onCreate, so instance and appContext throw
         * UninitializedPropertyAccessException if read before then.
         */
        lateinit var instance: App
            private set

        /**
         * Looks up instance on every access rather than caching it, so it carries the same
         * before-onCreate restriction as instance.
         */
        val appContext: Context
            get() = instance.applicationContext
    }

    /**
     * Created on first use, which is the registerLifecycleListener call in onCreate.
     */
    private val lifecycleListener by lazy { AppLifecycleListener() }

    private fun registerLifecycleListener() {
        // Observing the process-wide lifecycle gives the listener foreground and background
        // changes for the app as a whole rather than for single activities.
        ProcessLifecycleOwner.get().lifecycle.addObserver(lifecycleListener)
    }

    // Builds the WorkManager configuration with the refresh worker factory; WorkManager reads it
    // through workManagerConfiguration when it is first used
    private fun enqueueRefreshWork() =
        Configuration.Builder().setWorkerFactory(RefreshMainDataWork.RefreshMainDataWorkFactory()).build()

    /**
     * Builds a fresh Configuration on each read, each with a new RefreshMainDataWorkFactory.
     */
    override val workManagerConfiguration: Configuration
        get() = enqueueRefreshWork()

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Done here rather than in onCreate so the crash handler is already installed before any
        // code in onCreate runs.
        initAcra {
            buildConfigClass = BuildConfig::class.java
            // Reports are serialised as JSON and sent with POST to the configured endpoint.
            reportFormat = StringFormat.JSON
            httpSender {
                uri = "https://crash.example/api/2/crash/YOUR_CRASH_REPORT_KEY"
                httpMethod = HttpSender.Method.POST
                // Timeouts are in milliseconds: 5 seconds to connect and 20 seconds for the
                // socket. A report that times out is dropped instead of being kept for another
                // attempt.
                connectionTimeout = 5000
                socketTimeout = 20000
                dropReportsOnTimeout = true
            }
        }
    }


    ///
    /// setters and getters
    ///

    fun isAllowedFor(forOwner: ValueRange): Boolean =
        repository.isPendingReady(forOwner)

    /**
     * Each accessor from here on is a one-line pass-through to UserSessionStore with the same
     * ValueRange key. Nothing is cached or checked in App itself.
     */
    fun isHiddenFor(forOwner: ValueRange): Boolean =
        repository.isOwnerReady(forOwner)

    fun getCountFor(forOwner: ValueRange): Int  =
        repository.getOwnerTagCount(forOwner)

    fun getParentsJson(forOwner: ValueRange): JSONObject  =
        repository.getPendingParents(forOwner)

    fun getRankFor(forOwner: ValueRange): Int  =
        repository.getPendingTagCount(forOwner)

    fun getTagsJson(forOwner: ValueRange): JSONObject  =
        repository.getPendingTags(forOwner)

    fun getStylesJson(forOwner: ValueRange): JSONObject  =
        repository.getOwnerParents(forOwner)

    fun getStyleList(forOwner: ValueRange): List<ItemStyles> =
        repository.getOwnerStyles(forOwner) as List<ItemStyles>

    fun getMetaJson(forOwner: ValueRange): JSONObject  =
        repository.getOwnerTags(forOwner)

    /**
     * The setters have expression bodies with no declared type, so each one returns whatever the
     * store's matching setter returns.
     */
    fun setParentsFor(parents: JSONObject, forOwner: ValueRange)  =
        repository.setPendingParents(parents, forOwner)

    fun setTagsFor(tags: JSONObject, forOwner: ValueRange)  =
        repository.setPendingTags(tags, forOwner)

    fun setParentsMetaFor(parents: JSONObject, forOwner: ValueRange)  =
        repository.setOwnerParents(parents, forOwner)

    fun setStylesFor(styles: List<ItemStyles>, forOwner: ValueRange)  =
        repository.setOwnerStyles(styles, forOwner)

    fun setTagsMetaFor(tags: JSONObject, forOwner: ValueRange)  =
        repository.setOwnerTags(tags, forOwner)

    override fun onCreate() {
        // Assigned before super.onCreate and every other step, so code that runs during startup
        // can already read App.instance and appContext.
        instance = this
        super.onCreate()

        // ThreeTenABP has to load its time-zone data before any class of the java.time backport is
        // used.
        AndroidThreeTen.init(this)
        registerLifecycleListener()

        // Sync scheduling runs before startKoin; the scheduled work itself starts later, once Koin
        // is up.
        SyncScheduler.runPeriodicSyncForModels(300000L)

        // Koin keeps one global context per process, so startKoin is called only here and only
        // once.
        startKoin {
            androidContext(this@App)
            // Koin modules in the order they are loaded at startup
            val list = listOf(
                firstModule(),
                secondModule(),
                thirdModule(),
                fourthModule(),
                fifthModule(),
                sixthModule(),
                seventhModule(),
                eighthModule(),
                ninthModule(),
                tenthModule(),
                eleventhModule(),
                twelfthModule(),
                thirteenthModule(),
                fourteenthModule(),
                fifteenthModule(),
                sixteenthModule(),
                seventeenthModule(),
                eighteenthModule(),
                nineteenthModule(),
                twentiethModule(),
                twentyFirstModule(),
                twentySecondModule(),
                twentyThirdModule(),
                twentyFourthModule(),
                twentyFifthModule(),
                twentySixthModule(),
                twentySeventhModule(),
                twentyEighthModule(),
                twentyNinthModule(),
                thirtiethModule(),
                thirtyFirstModule(),
                thirtySecondModule(),
                thirtyThirdModule(),
                thirtyFourthModule(),
                thirtyFifthModule(),
                thirtySixthModule(),
                thirtySeventhModule(),
                thirtyEighthModule(),
                thirtyNinthModule(),
                fortiethModule(),
                fortyFirstModule(),
                fortySecondModule(),
                fortyThirdModule(),
                fortyFourthModule(),
                fortyFifthModule(),
                fortySixthModule(),
                fortySeventhModule(),
                fortyEighthModule(),
                fortyNinthModule(),
                fiftiethModule(),
                fiftyFirstModule(),
                fiftySecondModule(),
                fiftyThirdModule(),
                fiftyFourthModule(),
                fiftyFifthModule(),
                fiftySixthModule(),
                fiftySeventhModule(),
                fiftyEighthModule(),
                fiftyNinthModule(),
                sixtiethModule(),
                sixtyFirstModule(),
                sixtySecondModule(),
                sixtyThirdModule(),
                sixtyFourthModule(),
                sixtyFifthModule(),
                sixtySixthModule(),
                sixtySeventhModule(),
                sixtyEighthModule(),
                sixtyNinthModule(),
                seventiethModule(),
                seventyFirstModule(),
                seventySecondModule(),
                seventyThirdModule(),
                seventyFourthModule(),
                seventyFifthModule(),
                seventySixthModule(),
                seventySeventhModule(),
                seventyEighthModule(),
                seventyNinthModule(),
                eightiethModule(),
                eightyFirstModule(),
                eightySecondModule(),
                eightyThirdModule(),
                eightyFourthModule(),
                eightyFifthModule(),
            )
            // Registers all eighty-five modules in a single call, in the order of the list.
            modules(list)
        }
    }
}
