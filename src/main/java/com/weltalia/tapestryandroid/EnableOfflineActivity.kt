/*
 * Drives a screen where the user turns on offline use and enters a PIN on a custom digit pad, with
 * every view rendered from an OfflinePinViewModel. onCreate binds the views, hosts a Compose
 * overlay for the lockout warning and lockout panel, and subscribes each ViewModel LiveData to a
 * small setter that pushes the value into one view. User input flows back to the ViewModel through
 * the two switch listeners, the digit touch handler and the delete button. Several private flags
 * mirror the latest ViewModel values so that onBackPressed and the listeners can branch on them
 * without querying the ViewModel.
 */
package com.weltalia.tapestryandroid

import alerts.Alert
import alerts.Spinner
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.os.Bundle
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.widget.SwitchCompat
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import app.assessment.AppUtils
import app.assessment.AppUtils2
import app.assessment.PreferencesViewModel
import app.master.SecureActivity
import org.koin.androidx.viewmodel.ext.android.viewModel
import theme.Typography as AppTypography
import androidx.compose.material3.Scaffold
import app.viewmodel3.OfflinePinViewModel

/**
 * Four dot views (pin0 to pin3) show entered digits, ten digit buttons feed the pad, and
 * pinScrollView holds the pad itself.
 */
class EnableOfflineActivity : SecureActivity() {

    private val tapLabel = "Tap EnableOffline"

    private lateinit var yourPermissionSwitch: SwitchCompat
    /**
     * True only while setYourPermissionChecked sets the switch, so the switch listener can ignore
     * that programmatic change.
     */
    private var updatingSwitch = false
    private lateinit var pinSwitch: SwitchCompat
    private lateinit var permissionSwitch: SwitchCompat
    private lateinit var takeOnlineInfo: TextView
    private lateinit var enabledLabel: TextView
    private lateinit var pin0: FrameLayout
    private lateinit var pin1: FrameLayout
    private lateinit var pin2: FrameLayout
    private lateinit var pin3: FrameLayout
    private lateinit var button0: TextView
    private lateinit var button1: TextView
    private lateinit var button2: TextView
    private lateinit var button3: TextView
    private lateinit var button4: TextView
    private lateinit var button5: TextView
    private lateinit var button6: TextView
    private lateinit var button7: TextView
    private lateinit var button8: TextView
    private lateinit var button9: TextView
    private lateinit var deleteButton: TextView
    private lateinit var pinScrollView: ScrollView
    private lateinit var permissionLabel: TextView
    private lateinit var managersLabel: TextView

    /**
     * Base time for the 250 ms check in onPinButtonTouch; with its starting value of 0 the check
     * passes once the device has been up for more than 250 ms.
     */
    private var lastTouchTime = 0L
    /**
     * True while the pin pad scroll view is VISIBLE; set by setPinScrollVisibility and cleared by
     * onBackPressed.
     */
    private var pinScrollShown = false

    // State that onBackPressed and the pin switch listener branch on.
    private var yourPermissionOn = false
    /**
     * Mirrors the last value that setPinSwitchChecked applied; onBackPressed reads it.
     */
    private var pinSwitchOn = false
    /**
     * Gates the pin switch listener: user changes to the pin switch reach the ViewModel only while
     * this is true.
     */
    private var pinActive = false

    /**
     * The two ViewModels come from different providers: Koin's viewModel() delegate here and the
     * AndroidX viewModels() delegate below.
     */
    private val pinViewModel: OfflinePinViewModel by viewModel()
    private val permissionViewModel: PreferencesViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_enable_offline)

        findViewById<ComposeView>(R.id.composeView).setContent {
            // collectAsState recomposes this content whenever either flow emits; both values are
            // compared with == true, so null or false shows nothing.
            val lockoutWarning by pinViewModel.getLockoutState().collectAsState()
            val lockout by pinViewModel.getLockout().collectAsState()
            Scaffold {
                Surface {
                    when {
                        // The alert has an empty dismiss text and a no-op dismiss action, so
                        // confirming is the only way to act on it, and confirming hides the pin
                        // pad.
                        lockoutWarning == true ->
                            Alert(
                                message = stringResource(R.string.lockoutWarning),
                                confirmText = stringResource(R.string.OK),
                                dismissText = "",
                                onConfirm = pinViewModel::hidePinPad,
                                onDismiss = {}
                            )
                    }
                    when {
                        // The lockout panel is a fixed 240 dp card with a message and a spinner
                        // and no control to close it; it stays until the lockout flow stops
                        // emitting true.
                        lockout == true -> {
                            Column(
                                modifier = Modifier
                                    .width(240.dp)
                                    .border(BorderStroke(2.dp, colorResource(R.color.royalBlue)), RoundedCornerShape(8.dp))
                                    .background(color = colorResource(R.color.ghostWhite)),
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                Text(
                                    text = stringResource(R.string.tooMuchFailure),
                                    modifier = Modifier.padding(20.dp, 20.dp, 20.dp, 20.dp),
                                    color = colorResource(R.color.royalBlue),
                                    textAlign = TextAlign.Center,
                                    style = AppTypography.bodyLarge,
                                )
                                Spinner()
                                Spacer(modifier = Modifier.height(20.dp))
                            }
                        }
                    }
                }
            }
        }

        yourPermissionSwitch = findViewById(R.id.switch4)
        pinSwitch = findViewById(R.id.switch5)
        permissionSwitch = findViewById(R.id.switch1)
        takeOnlineInfo = findViewById(R.id.takeOnlineInfo)
        enabledLabel = findViewById(R.id.enabledLabel)
        pin0 = findViewById(R.id.pinPadPart0)
        pin1 = findViewById(R.id.pinPadPart1)
        pin2 = findViewById(R.id.pinPadPart2)
        pin3 = findViewById(R.id.pinPadPart3)
        button0 = findViewById(R.id.pinButton0)
        button1 = findViewById(R.id.pinButton1)
        button2 = findViewById(R.id.pinButton2)
        button3 = findViewById(R.id.pinButton3)
        button4 = findViewById(R.id.pinButton4)
        button5 = findViewById(R.id.pinButton5)
        button6 = findViewById(R.id.pinButton6)
        button7 = findViewById(R.id.pinButton7)
        button8 = findViewById(R.id.pinButton8)
        button9 = findViewById(R.id.pinButton9)
        deleteButton = findViewById(R.id.pinButtonDel)
        pinScrollView = findViewById(R.id.pinScrollView)
        permissionLabel = findViewById(R.id.permissionLabel)
        managersLabel = findViewById(R.id.managersLabel)

        // Default the switches off before applying ViewModel state.
        yourPermissionSwitch.isChecked = false
        pinSwitch.isChecked = false

        // Observers registered next still receive the latest LiveData value on registration, so
        // the refresh result is rendered whichever finishes first.
        pinViewModel.refreshOfflineStatus()

        // Observe ViewModel state for rendering.
        pinViewModel.getShowOfflineOption().observe(this, Observer { checked -> setPermissionSwitchChecked(checked) })
        pinViewModel.getPermissionVisibleData().observe(this, Observer { checked -> setYourPermissionChecked(checked) })
        pinViewModel.getCanSaveVisibleData().observe(this, Observer { checked -> setPinSwitchChecked(checked) })
        pinViewModel.getPinStatusText().observe(this, Observer { text -> setTakeOnlineInfoText(text) })
        pinViewModel.getTitleText().observe(this, Observer { text -> setEnabledLabelText(text) })
        pinViewModel.getTitleColor().observe(this, Observer { color -> setEnabledLabelColor(color) })
        // Each dot gets a drawable resource id; the four streams are independent, so dots can
        // update in any order.
        pinViewModel.getDot1IconData().observe(this, Observer { res -> setPin0Background(res) })
        pinViewModel.getDot2IconData().observe(this, Observer { res -> setPin1Background(res) })
        pinViewModel.getDot3IconData().observe(this, Observer { res -> setPin2Background(res) })
        pinViewModel.getDot4IconData().observe(this, Observer { res -> setPin3Background(res) })
        pinViewModel.getPinDotsVisibilityData().observe(this, Observer { vis -> setDeleteButtonVisibility(vis) })
        // The clear-button visibility stream decides whether the whole pin pad is shown.
        pinViewModel.getClearButtonVisibility().observe(this, Observer { vis -> setPinScrollVisibility(vis) })
        pinViewModel.getPinSaved().observe(this, Observer { enabled -> setPermissionButtonsEnabled(enabled) })
        // A true value here triggers the shake animation through onPermissionGranted.
        pinViewModel.getErrorVisibleData().observe(this, Observer { visible -> onPermissionGranted(visible) })
        pinViewModel.getErrorText().observe(this, Observer { msg -> onErrorMessage(msg) })
        pinViewModel.getPinSetupEnabled().observe(this, Observer { enabled -> setPinActive(enabled) })

        // Labels that name the school.
        val schoolName = permissionViewModel.currentSessionToken?.schoolName ?: "School not set"
        permissionLabel.text = resources.getString(R.string.canCreateProjects, schoolName)
        permissionSwitch.text = resources.getString(R.string.youNeedPermission, schoolName)
        managersLabel.text = resources.getString(R.string.managerMustGrantPermission, schoolName)

        deleteButton.setOnClickListener { pinViewModel.deletePinDigit() }

        // A change that setYourPermissionChecked makes from ViewModel data is not echoed back.
        yourPermissionSwitch.setOnCheckedChangeListener { _, checked ->
            if (!updatingSwitch) pinViewModel.onOfflineToggled(checked)
        }

        // While pinActive is false the switch still flips on screen, but the ViewModel is not told
        // about the change.
        pinSwitch.setOnCheckedChangeListener { _, checked ->
            if (pinActive) pinViewModel.togglePinOffline(checked)
        }

        // Each listener returns true and so consumes the whole gesture; onPinButtonTouch calls
        // performClick itself on ACTION_UP.
        button0.setOnTouchListener { _, event -> onPinButtonTouch(event, button0, "0"); true }
        button1.setOnTouchListener { _, event -> onPinButtonTouch(event, button1, "1"); true }
        button2.setOnTouchListener { _, event -> onPinButtonTouch(event, button2, "2"); true }
        button3.setOnTouchListener { _, event -> onPinButtonTouch(event, button3, "3"); true }
        button4.setOnTouchListener { _, event -> onPinButtonTouch(event, button4, "4"); true }
        button5.setOnTouchListener { _, event -> onPinButtonTouch(event, button5, "5"); true }
        button6.setOnTouchListener { _, event -> onPinButtonTouch(event, button6, "6"); true }
        button7.setOnTouchListener { _, event -> onPinButtonTouch(event, button7, "7"); true }
        button8.setOnTouchListener { _, event -> onPinButtonTouch(event, button8, "8"); true }
        button9.setOnTouchListener { _, event -> onPinButtonTouch(event, button9, "9"); true }
    }

    /**
     * Back closes the pin pad first if it is open; otherwise, with permission on but no PIN saved,
     * it reopens the pad instead of leaving. For example, yourPermissionOn true and pinSwitchOn
     * false call showPinPad, and only both-true or permission-off states fall through to the
     * default back behaviour.
     */
    override fun onBackPressed() {
        when (pinScrollShown) {
            true -> {
                pinScrollView.visibility = View.GONE
                pinScrollShown = false
                // Unchecking fires the pin switch listener, which forwards false to
                // togglePinOffline when pinActive is true.
                pinSwitch.isChecked = false
            }
            false ->
                when (yourPermissionOn && !pinSwitchOn) {
                    true -> pinViewModel.showPinPad()
                    false -> super.onBackPressed()
                }
        }
    }

    /**
     * Four 50 ms linear animators, started with delays of 0, 50, 100 and 150 ms, move all four
     * dots by the same offset: 0 to -20, back to 0, to -20 again and back to 0 pixels, about 200
     * ms in all. Only the last animator carries a listener, so the pin views are reset once the
     * whole shake has played.
     */
    private fun startShakeAnimation() {
        // Dots animations:
        var animator = ValueAnimator.ofFloat(0f, -20f)
        animator.addUpdateListener {
            val value = it.animatedValue as Float
            pin0.translationX = value
            pin1.translationX = value
            pin2.translationX = value
            pin3.translationX = value
        }
        animator.interpolator = LinearInterpolator()
        animator.duration = 50
        animator.startDelay = 0
        animator.start()
        animator = ValueAnimator.ofFloat(-20f, 0f)
        animator.addUpdateListener {
            val value = it.animatedValue as Float
            pin0.translationX = value
            pin1.translationX = value
            pin2.translationX = value
            pin3.translationX = value
        }
        animator.interpolator = LinearInterpolator()
        animator.duration = 50
        animator.startDelay = 50
        animator.start()
        animator = ValueAnimator.ofFloat(0f, -20f)
        animator.addUpdateListener {
            val value = it.animatedValue as Float
            pin0.translationX = value
            pin1.translationX = value
            pin2.translationX = value
            pin3.translationX = value
        }
        animator.interpolator = LinearInterpolator()
        animator.duration = 50
        animator.startDelay = 100
        animator.start()
        animator = ValueAnimator.ofFloat(-20f, 0f)
        animator.addUpdateListener {
            val value = it.animatedValue as Float
            pin0.translationX = value
            pin1.translationX = value
            pin2.translationX = value
            pin3.translationX = value
        }
        animator.interpolator = LinearInterpolator()
        animator.duration = 50
        animator.startDelay = 150
        // resetPinViews runs whether the last step ends normally or is cancelled, so the digit
        // buttons are enabled again in both cases.
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                resetPinViews()
            }
            override fun onAnimationCancel(animation: Animator) {
                super.onAnimationCancel(animation)
                resetPinViews()
            }
            override fun onAnimationEnd(animation: Animator, isReverse: Boolean) {
                super.onAnimationEnd(animation, isReverse)
                resetPinViews()
            }
        })
        animator.start()
    }

    /**
     * Puts the pad back to its empty state: delete hidden, all four dots shrunk and every digit
     * button enabled. One drawable instance is assigned to all four dots.
     */
    private fun resetPinViews() {
        deleteButton.visibility = View.INVISIBLE
        val shrunkPin = ContextCompat.getDrawable(this, R.drawable.shrunk_digit)
        pin0.background = shrunkPin
        pin1.background = shrunkPin
        pin2.background = shrunkPin
        pin3.background = shrunkPin
        setPinButtonsEnabled(true)
    }

    private fun onPinButtonTouch(m: MotionEvent, button: TextView, buttonID: String) {
        val action: Int = m.actionMasked
        // Every action, including ACTION_DOWN, is dropped while less than 250 ms have passed since
        // lastTouchTime.
        if (SystemClock.elapsedRealtime() - lastTouchTime < 250L) return
        when (action) {
            // On press the button takes the pressed look; nothing reaches the ViewModel until the
            // finger lifts.
            MotionEvent.ACTION_DOWN -> {
                button.background = ContextCompat.getDrawable(this, R.drawable.pin_button_background)
                button.setTextColor(ContextCompat.getColor(this, R.color.ghostWhite))
            }
            // A digit is appended only on lift: the look is restored, the device vibrates and the
            // digit string goes to the ViewModel.
            MotionEvent.ACTION_UP -> {
                button.background = ContextCompat.getDrawable(this, R.drawable.pin_filled)
                button.setTextColor(ContextCompat.getColor(this, R.color.royalBlue))
                AppUtils2.instance.vibrate()
                pinViewModel.appendPinDigit(buttonID)
                // Calling performClick keeps click and accessibility events working even though
                // the touch listener consumes the gesture.
                button.performClick()
            }
            // A cancelled or outside gesture only restores the look, so no digit is appended.
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_OUTSIDE -> {
                button.background = ContextCompat.getDrawable(this, R.drawable.pin_filled)
                button.setTextColor(ContextCompat.getColor(this, R.color.royalBlue))
            }
        }
    }

    private fun setPinButtonsEnabled(value: Boolean) {
        button0.isEnabled = value
        button1.isEnabled = value
        button2.isEnabled = value
        button3.isEnabled = value
        button4.isEnabled = value
        button5.isEnabled = value
        button6.isEnabled = value
        button7.isEnabled = value
        button8.isEnabled = value
        button9.isEnabled = value
    }

    private fun setPermissionSwitchChecked(value: Boolean) {
        permissionSwitch.isChecked = value
    }

    private fun setPinSwitchChecked(value: Boolean) {
        // The flag is set before isChecked because setting the switch fires its listener, which
        // calls togglePinOffline when pinActive is true; unlike the permission switch, there is no
        // guard flag here.
        pinSwitchOn = value
        pinSwitch.isChecked = value
    }

    private fun setTakeOnlineInfoText(text: String) {
        takeOnlineInfo.text = text
    }

    private fun setEnabledLabelText(text: String) {
        enabledLabel.text = text
    }

    private fun setEnabledLabelColor(color: Int) {
        // The incoming value is a color resource id, resolved against this activity's theme.
        enabledLabel.setTextColor(ContextCompat.getColor(this, color))
    }

    /**
     * The incoming value is a drawable resource id, not a drawable.
     */
    private fun setPin0Background(iconID: Int) {
        pin0.background = ContextCompat.getDrawable(this, iconID)
    }

    private fun setPin1Background(iconID: Int) {
        pin1.background = ContextCompat.getDrawable(this, iconID)
    }

    private fun setPin2Background(iconID: Int) {
        pin2.background = ContextCompat.getDrawable(this, iconID)
    }

    private fun setPin3Background(iconID: Int) {
        pin3.background = ContextCompat.getDrawable(this, iconID)
    }

    private fun setDeleteButtonVisibility(visibility: Int) {
        deleteButton.visibility = visibility
    }

    private fun setPinScrollVisibility(visibility: Int) {
        pinScrollView.visibility = visibility
        // Only VISIBLE counts as shown; both INVISIBLE and GONE count as hidden and clear the
        // lockout in the ViewModel.
        pinScrollShown = visibility == View.VISIBLE
        when (pinScrollShown) {
            false -> pinViewModel.hideLockout()
            true -> Unit
        }
    }

    /**
     * The pin-saved value enables or disables the ten digit buttons only; the delete button is
     * left as it is.
     */
    private fun setPermissionButtonsEnabled(value: Boolean) {
        setPinButtonsEnabled(value)
    }

    /**
     * Only true acts: the lockout is hidden and the dots shake, and the shake's end re-enables the
     * pad. A false value does nothing.
     */
    private fun onPermissionGranted(granted: Boolean) {
        if (granted) {
            pinViewModel.hideLockout()
            startShakeAnimation()
        }
    }

    private fun onErrorMessage(s: String) {
        // Blank messages are ignored. The literal "Unauthorized" opens the login screen and also
        // shows a toast; a message equal to the formatted tooMuchFailure string shows the lockout
        // panel instead of a toast; any other text is shown as a long message.
        when (s.isNotBlank()) {
            true -> when (s) {
                "Unauthorized" -> {
                    launchActivity(LoginActivity::class.java)
                    AppUtils.showLongMessage(this, s)
                }
                AppUtils2.instance.getFormattedString(R.string.tooMuchFailure) -> pinViewModel.showLockout()
                else -> AppUtils.showLongMessage(this, s)
            }
            false -> Unit
        }
    }

    private fun setPinActive(value: Boolean) {
        pinActive = value
    }

    private fun setYourPermissionChecked(value: Boolean) {
        // The flag is raised only around the isChecked assignment, so the listener skips exactly
        // this change; yourPermissionOn is updated afterwards for onBackPressed.
        updatingSwitch = true
        yourPermissionSwitch.isChecked = value
        updatingSwitch = false
        yourPermissionOn = value
    }
}
