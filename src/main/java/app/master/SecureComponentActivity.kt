/*
 * Base ComponentActivity with the same lock-screen and screen-capture handling as SecureActivity:
 * FLAG_SECURE is set on pause and stop and cleared on create, start and resume. onPause records
 * the background time in RunModeState. onResume combines that time with the view model's
 * lastSyncTime and the pending show-on-resume flag to decide whether to open LockScreenActivity
 * with a snack-bar message. This class offers no way to change runMode, so every resume stores
 * INSTANT as the shared run mode, and its single-argument onCreate leaves the background time
 * unchanged.
 */
package app.master

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.PersistableBundle
import android.util.Log
import android.view.WindowManager
import androidx.activity.ComponentActivity
import androidx.activity.viewModels
import app.assessment.PreferencesViewModel
import com.weltalia.tapestryandroid.App
import com.weltalia.tapestryandroid.FirstActivity
import com.weltalia.tapestryandroid.LockScreenActivity
import com.weltalia.tapestryandroid.R
import runmode.RunMode
import runmode.RunModeState
import java.util.Timer
import java.util.TimerTask

/**
 * Master [ComponentActivity].
 *
 * Notes:
 * FLAG_SECURE:  If you wish to keep the system from taking screenshots of your windows, or to prevent them from
 * being displayed on insecure screens, you might use FLAG_SECURE.
 */
abstract class SecureComponentActivity : ComponentActivity() {
    /**
     * Provides lastSyncTime and timeOnEnterBackground, which onResume reads and updates.
     */
    private val viewModel: PreferencesViewModel by viewModels()
    /**
     * @see RunMode
     */
    private var runMode = RunMode.INSTANT

    private fun clearSecureFlags() {
        window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        Log.d(TAG,"clearWindowSecureFlags: ${javaClass.name}")
    }

    private fun setSecureFlags() {
        // Marks the window secure so the system blanks it in screenshots and in the recents
        // preview while it is not in the foreground.
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        Log.d(TAG,"setWindowSecureFlags: ${javaClass.name}")
    }

    private fun showPinScreen() {

        val intent = Intent(this, LockScreenActivity::class.java)

        // The instant message is put after the timeout one under the same key, so it wins when
        // both flags are set. Both flags are cleared after use.
        RunModeState.run {
            if (hasTimeoutSnackBar()) {
                intent.putExtra("snackBar", resources.getString(R.string.pin_lockscreen_snack_message_after_timeout))
                setTimeoutSnackBar(false)
            }

            if (hasInstantSnackBar()) {
                intent.putExtra("snackBar", resources.getString(R.string.pin_lockscreen_snack_message_after_instant))
                setInstantSnackBar(false)
            }
        }

        startActivity(intent)

        Log.d(TAG,"showPinScreen: ${javaClass.name}")
    }

    fun launchActivity(activity: Class<*>, intentSettings: Intent.() -> Unit = {}) {
        // Setting the background time to now keeps the next activity from measuring a long gap
        // when it resumes.
        RunModeState.setBackgroundTime(System.currentTimeMillis())
        val intent = Intent(App.instance, activity)
        // NEW_TASK is required because App.instance is not an activity context; CLEAR_TASK removes
        // the current task's activities.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        // The receiver lambda runs after the flags are set, so it can add extras or override them.
        intent.intentSettings()
        startActivity(intent)
        finish()
    }

    fun restartApplication() {
        val mainActivity = Intent(this, FirstActivity::class.java)
        val ctx: Context = this
        val resultIntent = PendingIntent.getActivity(ctx, 290121,
                mainActivity,
                PendingIntent.FLAG_IMMUTABLE)

        val mgr = ctx.getSystemService(Context.ALARM_SERVICE) as AlarmManager

        // FirstActivity starts from the alarm 100 ms later, after System.exit has ended this
        // process.
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, resultIntent)
        System.exit(0)
    }

    override fun finish() {
        // Removes the task from recents as well as finishing, including when launchActivity calls
        // finish.
        super.finishAndRemoveTask()
    }

    override fun onCreate(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
        super.onCreate(savedInstanceState, persistentState)
        clearSecureFlags()
        Log.d(TAG, "onCreate: ${javaClass.name}")
    }

    override fun onDestroy() {
        Log.d(TAG, "onDestroy: ${javaClass.name}")
        super.onDestroy()
    }

    /** Make sure we have the latest intent. */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Later getIntent calls then return the newest intent.
        setIntent(intent)
    }

    override fun onPause() {
        setSecureFlags()

        // onResume measures elapsed time from this stamp.
        RunModeState.setBackgroundTime(System.currentTimeMillis())
        Log.d(TAG, "OnPause: ${javaClass.name}")
        super.onPause()

    }

    override fun onResume() {
        super.onResume()
        clearSecureFlags()

        var pinNeeded = false
        // A zero lastSyncTime requires the PIN unless the run mode is NONE.
        if(viewModel.lastSyncTime == 0L && RunModeState.getRunMode() != RunMode.NONE) {
            pinNeeded = true
        }

        RunModeState.run {

            if (getRunMode() == RunMode.INSTANT &&
                    System.currentTimeMillis() - getBackgroundTime() > getInstantTimeout()) {
                Log.d(TAG, "RunMode.INSTANT: TimeDiff: ${(System.currentTimeMillis() - getBackgroundTime()) / 1000}")
                setInstantSnackBar(true)
                pinNeeded = true
            }

            // Example: with a timeout duration of 60000 ms and a pause 90000 ms ago, 90000 > 60000
            // sets the timeout snack bar and requires the PIN.
            if (getRunMode() == RunMode.TIMEOUT &&
                    System.currentTimeMillis() - getBackgroundTime() > getTimeoutDuration()) {
                Log.d(TAG, "RunMode.TIMEOUT: TimeDiff: ${(System.currentTimeMillis() - getBackgroundTime()) / 1000}")
                setTimeoutSnackBar(true)
                pinNeeded = true
            }

            // runMode is only ever INSTANT here, so after the checks the shared mode becomes
            // INSTANT for the next resume.
            setRunMode(runMode)

            // The pending request is consumed, so it triggers the lock screen once.
            if (isShowPinOnResume()) {
                setShowPinOnResume(false)
                pinNeeded = true
            }
        }

        if (pinNeeded) {
            showPinScreen()
        }

        // Restart the app once more than six hours have passed since the stored time
        if (viewModel.timeOnEnterBackground > 0L && System.currentTimeMillis() - viewModel.timeOnEnterBackground > 6 * 60 * 60 * 1000 )  {
            // Cleared first, so the > 0 guard stops the restart from being scheduled again.
            viewModel.timeOnEnterBackground = 0L
            // The restart runs on the timer's thread 100 ms later, after onResume has returned.
            Timer().schedule(object : TimerTask() {
                override fun run() {
                    restartApplication()
                }
            }, 100)
        }

        Log.d(TAG, "OnResume: ${javaClass.name}")
    }

    override fun onStart() {
        super.onStart()
        clearSecureFlags()
    }

    override fun onStop() {
        // Applied before super.onStop so the window is already hidden when it leaves the screen.
        setSecureFlags()
        super.onStop()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This overload does not reset the background time.
        clearSecureFlags()
        Log.d(TAG, "onCreate2:${javaClass.name}")
    }

    companion object {
        private const val TAG = "MasterCompatActivity"
    }
}
