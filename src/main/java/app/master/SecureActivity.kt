/*
 * Base activity that hides its window from screenshots and the recents preview whenever it leaves
 * the foreground, and decides on each resume whether to send the user to LockScreenActivity.
 * onPause stamps the shared RunModeState background time. onResume measures the time since then
 * against the instant or timeout limit for the current run mode, and also forces the lock screen
 * when lastSyncTime is zero or a show-on-resume request is pending. showPinScreen turns the
 * snack-bar flags those checks set into an intent extra and clears them. A separate check restarts
 * the whole process once the view model's background timestamp is over six hours old.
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
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import app.assessment.AppUtils2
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
 * Master [AppCompatActivity].
 *
 * Notes:
 * FLAG_SECURE:  If you wish to keep the system from taking screenshots of your windows, or to prevent them from
 * being displayed on insecure screens, you might use FLAG_SECURE.
 */
abstract class SecureActivity : AppCompatActivity() {
    /**
     * Supplies lastSyncTime and timeOnEnterBackground to the resume checks, scoped to this
     * activity by viewModels().
     */
    private val viewModel: PreferencesViewModel by viewModels()
    /**
     * @see RunMode
     */
    private var runMode = RunMode.INSTANT

    fun clearSecureFlags() {
        // Called from both onCreate overloads, onStart and onResume, so the window can be seen and
        // captured while in the foreground.
        window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        Log.d(TAG,"clearWindowSecureFlags: ${javaClass.name}")
    }

    private fun setSecureFlags() {
        // Called from onPause and onStop; with FLAG_SECURE the system blanks the window in
        // screenshots and in the recents thumbnail.
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        Log.d(TAG,"setWindowSecureFlags: ${javaClass.name}")
    }

    private fun showPinScreen() {

        val intent = Intent(this, LockScreenActivity::class.java)

        // Both extras use the same key, so when both flags are set the instant message replaces
        // the timeout one. Each flag is cleared once used, so its message shows only once.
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

    fun hideKeyboard() {
        AppUtils2.instance.hideKeyboard(this)
    }

    fun launchActivity(activity: Class<*>, intentSettings: (Intent) -> Unit = {}) {
        // Resetting the background time to now keeps the next activity's onResume from seeing a
        // long gap: now minus now is about 0 ms, which stays under any positive timeout.
        RunModeState.setBackgroundTime(System.currentTimeMillis())
        val intent = Intent(App.instance, activity)
        // App.instance is not an activity context, so NEW_TASK is required; CLEAR_TASK drops every
        // activity already in the task.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        // Runs after the flags are set, so the caller can add extras or replace the flags.
        intentSettings(intent)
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

        // The alarm launches FirstActivity 100 ms from now, and System.exit ends the current
        // process at once, so no code after this call runs.
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, resultIntent)
        System.exit(0)
    }

    /**
     * @see RunModeState
     * @see RunMode
     */
    protected fun setRunMode(set: RunMode) {
        // Only changes the value that onResume later stores in RunModeState; a subclass must call
        // this before resume for its mode to apply.
        runMode = set
    }

    override fun finish() {
        // Every finish, including the one in launchActivity, also removes the task from recents.
        super.finishAndRemoveTask()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        clearSecureFlags()
        // A new activity measures its first resume from its creation time rather than from an
        // older pause.
        RunModeState.setBackgroundTime(System.currentTimeMillis())
        Log.d(TAG, "onCreate2:${javaClass.name}")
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
        // Later getIntent calls then return this newest intent instead of the one that created the
        // activity.
        setIntent(intent)
    }

    override fun onPause() {
        setSecureFlags()

        // onResume subtracts this timestamp from the current time.
        RunModeState.setBackgroundTime(System.currentTimeMillis())

        Log.d(TAG, "OnPause: ${javaClass.name}")
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        clearSecureFlags()

        var pinNeeded = false
        // A lastSyncTime of zero forces the lock screen in any run mode except NONE.
        if(viewModel.lastSyncTime == 0L && RunModeState.getRunMode() != RunMode.NONE) {
            pinNeeded = true
        }

        RunModeState.run {

            // Example: with an instant timeout of 5000 ms and a pause 8000 ms ago, 8000 > 5000
            // sets the instant snack bar. A gap exactly equal to the limit does not count.
            if (getRunMode() == RunMode.INSTANT &&
                    System.currentTimeMillis() - getBackgroundTime() > getInstantTimeout()) {
                Log.d(TAG, "RunMode.INSTANT: TimeDiff: ${(System.currentTimeMillis() - getBackgroundTime()) / 1000}")
                setInstantSnackBar(true)
                pinNeeded = true
            }

            if (getRunMode() == RunMode.TIMEOUT &&
                    System.currentTimeMillis() - getBackgroundTime() > getTimeoutDuration()) {
                Log.d(TAG, "RunMode.TIMEOUT: TimeDiff: ${(System.currentTimeMillis() - getBackgroundTime()) / 1000}")
                setTimeoutSnackBar(true)
                pinNeeded = true
            }

            // Runs after both checks, so they use the run mode left by the previous activity; only
            // then is this activity's runMode stored.
            setRunMode(runMode)

            // The one-shot request is cleared here, so it triggers the lock screen only once.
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
            // Zeroed before scheduling, so the > 0 guard skips this block until a new time is
            // stored.
            viewModel.timeOnEnterBackground = 0L
            // The timer runs restartApplication on its own thread after 100 ms, which lets
            // onResume return first.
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
        // Set before super.onStop, so the window is already secure as it goes to the background.
        setSecureFlags()
        super.onStop()
    }

    companion object {
        private const val TAG = "MasterCompatActivity"
    }
}
