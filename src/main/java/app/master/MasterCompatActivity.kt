/*
 * Base activity that gates screens behind a PIN and hides window content while the app is off
 * screen. onPause stores a background timestamp in RunModeState, and onResume compares it with the
 * instant or timeout limit for the current run mode, plus a first-launch and a one-shot flag, and
 * opens LockScreenActivity at most once. FLAG_SECURE is set when the activity pauses or stops and
 * cleared again on create, start and resume. A resume more than six hours after the view model's
 * background time restarts the whole process through an alarm.
 */
package app.master

import app.assessment.AppUtils2
import app.assessment.PreferencesViewModel

import androidx.activity.viewModels
import androidx.fragment.app.FragmentActivity

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Intent
import android.os.Bundle
import android.os.PersistableBundle
import android.util.Log
import android.view.WindowManager

import com.weltalia.tapestryandroid.App
import com.weltalia.tapestryandroid.FirstActivity
import com.weltalia.tapestryandroid.LockScreenActivity
import com.weltalia.tapestryandroid.R

import java.util.Timer
import java.util.TimerTask

import kotlin.system.exitProcess

import runmode.RunMode
import runmode.RunModeState

abstract class MasterCompatActivity : FragmentActivity() {

    /* RunMode == RunMode.NONE; don't show pin screen. The default is to show the pin screen */
    private var runMode: RunMode = RunMode.INSTANT

    private val viewModel: PreferencesViewModel by viewModels()

    /**
     * The mode is written to RunModeState only in onResume, after the timeout checks, so those
     * checks still use the mode stored by the previous resume.
     */
    protected fun setRunMode(Mode: RunMode) {
        runMode = Mode
    }

    /**
     * Both banners use the same "snackBar" extra, so when both flags are set the instant message
     * replaces the timeout one. Both flags are cleared so each banner is shown once.
     */
    private fun showPinScreen() {
        val i = Intent(this, LockScreenActivity::class.java)
        if (RunModeState.hasTimeoutSnackBar()) {
            i.putExtra("snackBar", resources.getString(R.string.time_out_maximum))
            RunModeState.setTimeoutSnackBar(false)
        }
        if (RunModeState.hasInstantSnackBar()) {
            i.putExtra("snackBar", resources.getString(R.string.instant_lock_delay_maximum))
            RunModeState.setInstantSnackBar(false)
        }
        startActivity(i)
        Log.d("MasterFragmentActivity", "showPinScreen: " + this::class.java.name)
    }


    /**
     * NEW_TASK together with CLEAR_TASK empties the current task so cls becomes its only activity.
     * applyBlock runs after the flags are set, so it can add extras or change them.
     */
    fun replaceAllActivitiesWithJust(cls: Class<*>, applyBlock: Intent.() -> Unit = {}) {
        val newIntent = Intent(App.instance, cls)
        newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        newIntent.applyBlock()
        startActivity(newIntent)
        this.finish()
    }


    fun lockScreen() {
        AppUtils2.hideKeyboard(this)
    }

    private fun clearSecureFlags() {
        window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        Log.d("MasterCompatActivity", "clearWindowSecureFlags: " + this::class.java.name)
    }

    /**
     * With FLAG_SECURE set, the window is blocked from screenshots and shows blank in the
     * recent-apps preview while the app is in the background.
     */
    private fun setSecureFlags() {
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
        Log.d("MasterCompatActivity", "setWindowSecureFlags: " + this::class.java.name)
    }

    override fun onCreate(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
        super.onCreate(savedInstanceState, persistentState)
        clearSecureFlags()
        Log.d("MasterFragmentActivity", "onCreate: " + this::class.java.name)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        clearSecureFlags()
        Log.d("MasterFragmentActivity", "onCreate2: " + this::class.java.name)
    }

    override fun onDestroy() {
        Log.d("MasterFragmentActivity", "onDestroy: " + this::class.java.name)
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replaces the stored intent so later getIntent calls see the newest one rather than the
        // launch intent.
        setIntent(intent)
    }

    override fun onPause() {
        setSecureFlags()
        // onResume measures time in the background from this stamp.
        RunModeState.setBackgroundTime(System.currentTimeMillis())
        Log.d("MasterFragmentActivity", "OnPause: " + this::class.java.name)
        super.onPause()
    }


    override fun onResume() {
        super.onResume()
        clearSecureFlags()
        var pinNeeded = false
        // A zero sync time is treated as never synced, so the PIN is required unless the mode is
        // NONE.
        if (viewModel.lastSyncTime == 0L && RunModeState.getRunMode() != RunMode.NONE) {
            pinNeeded = true
        }

        // Times are in milliseconds. Each check in this method that passes asks for the PIN; one
        // resume starts LockScreenActivity at most once, after all of them.
        if (RunModeState.getRunMode() == RunMode.INSTANT &&
            System.currentTimeMillis() - RunModeState.getBackgroundTime() > RunModeState.getInstantTimeout()
        ) {
            Log.d(
                "MasterFragmentActivity",
                "RunMode.INSTANT: TimeDiff: " + (System.currentTimeMillis() - RunModeState.getBackgroundTime()) / 1000
            )
            RunModeState.setInstantSnackBar(true)
            pinNeeded = true
        }

        if (RunModeState.getRunMode() == RunMode.TIMEOUT &&
            System.currentTimeMillis() - RunModeState.getBackgroundTime() > RunModeState.getTimeoutDuration()
        ) {
            Log.d(
                "MasterFragmentActivity",
                "RunMode.INSTANT: TIMEOUT: " + (System.currentTimeMillis() - RunModeState.getBackgroundTime()) / 1000
            )
            RunModeState.setTimeoutSnackBar(true)
            pinNeeded = true
        }
        RunModeState.setRunMode(runMode)
        // One-shot request, consumed here so the next resume does not ask again.
        if (RunModeState.isShowPinOnResume()) {
            RunModeState.setShowPinOnResume(false)
            pinNeeded = true
        }

        if (pinNeeded) {
            showPinScreen()
        }

        // restart the app once more than six hours have passed
        val maxCache =
            6
        // 6 × 3,600,000 = 21,600,000 ms. A zero stamp is skipped, and resetting it before
        // scheduling keeps a later resume from queuing a second restart.
        if (viewModel.timeOnEnterBackground > 0L &&
            System.currentTimeMillis() - viewModel.timeOnEnterBackground > maxCache * (60 * 60000L)
        ) {

            viewModel.setTimeOnEnterBackground(0L)
            val timer = Timer()
            timer.schedule(object : TimerTask() {
                override fun run() {
                    restartApp()
                }
            }, 100)

        }

        Log.d("MasterFragmentActivity", "OnResume: " + this::class.java.name)
    }

    /**
     * The alarm starts FirstActivity 100 ms after the process is killed. The index assignment is
     * Kotlin's operator form of AlarmManager.set(type, triggerAt, operation).
     */
    fun restartApp() {
        val mStartActivity = Intent(this, FirstActivity::class.java)
        val mPendingIntentId = 290121
        val mPendingIntent = PendingIntent.getActivity(
            this, mPendingIntentId, mStartActivity,
            PendingIntent.FLAG_IMMUTABLE
        )
        val mgr = getSystemService(ALARM_SERVICE) as AlarmManager
        mgr[AlarmManager.RTC, System.currentTimeMillis() + 100] = mPendingIntent
        exitProcess(0)
    }

    override fun finish() {
        // Every finish, including the one in replaceAllActivitiesWithJust, also removes the task
        // from the recent-apps list.
        super.finishAndRemoveTask()
    }


    override fun onStart() {
        super.onStart()
        clearSecureFlags()
    }

    override fun onStop() {
        setSecureFlags()
        super.onStop()
    }



}
