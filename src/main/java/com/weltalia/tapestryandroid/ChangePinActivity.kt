/*
 * Runs a four-digit PIN change screen: a custom keypad builds currentPin, and handlePinComplete
 * moves the flow through first entry, re-entry and a final step whose result goes to PinViewModel.
 * When the user can work offline, the final step is a password, which is sent with the PIN through
 * viewModel.unlock. Otherwise the user makes one more PIN entry, and viewModel.changePin gets the
 * first PIN and that entry. The flags isFirstEntry, isConfirming and confirmedPin are shared by
 * the touch, delete and save handlers and decide which step is active. LiveData observers set up
 * in onCreate reset the flow, show messages or open the login screen, and a Compose alert shows
 * error text from the view model and finishes the activity on confirm.
 */
package com.weltalia.tapestryandroid

import alerts.Alert
import android.os.Bundle
import android.text.InputType
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.compose.material3.Surface
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.core.content.ContextCompat
import app.master.SecureActivity
import org.koin.androidx.viewmodel.ext.android.viewModel
import androidx.compose.material3.Scaffold
import app.assessment.AppUtils2
import app.assessment.AppUtils
import runmode.RunModeState
import app.viewmodel3.PinViewModel

class ChangePinActivity: SecureActivity() {

    private lateinit var messageTextView: TextView
    private lateinit var changePinPassword_label: TextView
    private lateinit var changePinPassword: EditText
    private lateinit var changePinShowPassword: ImageView
    private lateinit var changePinSave: TextView
    private lateinit var changePinButtonDelete: TextView
    private lateinit var changePinButton0: TextView
    private lateinit var changePinButton1: TextView
    private lateinit var changePinButton2: TextView
    private lateinit var changePinButton3: TextView
    private lateinit var changePinButton4: TextView
    private lateinit var changePinButton5: TextView
    private lateinit var changePinButton6: TextView
    private lateinit var changePinButton7: TextView
    private lateinit var changePinButton8: TextView
    private lateinit var changePinButton9: TextView
    private lateinit var changePinEnterPinText: TextView
    private lateinit var changePinRow1: LinearLayout
    private lateinit var changePinRow2: LinearLayout
    private lateinit var changePinRow3: LinearLayout
    private lateinit var changePinRow4: LinearLayout
    private lateinit var changePinPin0: FrameLayout
    private lateinit var changePinPin1: FrameLayout
    private lateinit var changePinPin2: FrameLayout
    private lateinit var changePinPin3: FrameLayout
    /**
     * messageTextView and changePinMessages are both bound to R.id.messageView in onCreate, so
     * text set through either one replaces text set through the other.
     */
    private lateinit var changePinMessages: TextView

    private val viewModel by viewModel<PinViewModel>()

    /**
     * Holds the digits typed in the current pass; after a matching re-entry in password mode it
     * keeps the PIN so submitPassword can send it.
     */
    private var currentPin = ""
    /**
     * Counts the digits in currentPin, from 0 to 4; it also picks which indicator addPinDigit
     * fills and which one removePinDigit clears.
     */
    private var pinLength = 0
    /**
     * Holds the PIN from the first pass; the re-entry is compared against it, and it is the first
     * argument to viewModel.changePin.
     */
    private var firstPin = ""
    private var newPassword = ""
    /**
     * Set once the re-entry matches; while it is non-empty and a password is required, the keypad
     * ignores touches.
     */
    private var confirmedPin = ""
    /**
     * Becomes true after a matching re-entry and switches handlePinComplete and submitPassword to
     * their final step.
     */
    private var isConfirming = false
    /**
     * Cleared in onCreate when the user cannot work offline, which hides the password input and
     * makes the final step another PIN entry.
     */
    private var requiresPassword = true
    /**
     * True while waiting for the first pass, false while waiting for the re-entry.
     */
    private var isFirstEntry = true
    private var passwordVisible = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_pin)

        val composeView = findViewById<ComposeView>(R.id.composeView);

        composeView.setContent {

            // Both flows are collected as Compose state, so the alert appears and disappears as
            // the view model updates them.
            val errorVisible: Boolean by viewModel.errorVisibleFlow.collectAsState()
            val errorMessage: String by viewModel.errorMessageFlow.collectAsState()

            Scaffold {
                Surface {
                    if (errorVisible) {
                        // Confirming the alert closes the activity; dismissing it does nothing
                        // here.
                        Alert(
                            message = errorMessage,
                            title = stringResource(id = R.string.action_error),
                            dismissText = "",
                            onConfirm = { finish() },
                            onDismiss = {
                            })
                    }
                }
            }
        }

        messageTextView = findViewById(R.id.messageView)
        changePinPassword_label = findViewById(R.id.passwordLabel)
        changePinPassword = findViewById(R.id.passwordInput)
        changePinShowPassword = findViewById(R.id.showPasswordButton)
        changePinSave = findViewById(R.id.saveButton)
        changePinButtonDelete = findViewById(R.id.deleteButton)
        changePinButton0 = findViewById(R.id.pinButton0)
        changePinButton1 = findViewById(R.id.pinButton1)
        changePinButton2 = findViewById(R.id.pinButton2)
        changePinButton3 = findViewById(R.id.pinButton3)
        changePinButton4 = findViewById(R.id.pinButton4)
        changePinButton5 = findViewById(R.id.pinButton5)
        changePinButton6 = findViewById(R.id.pinButton6)
        changePinButton7 = findViewById(R.id.pinButton7)
        changePinButton8 = findViewById(R.id.pinButton8)
        changePinButton9 = findViewById(R.id.pinButton9)
        changePinEnterPinText = findViewById(R.id.enterPinText)
        changePinRow1 = findViewById(R.id.pinRow1)
        changePinRow2 = findViewById(R.id.pinRow2)
        changePinRow3 = findViewById(R.id.pinRow3)
        changePinRow4 = findViewById(R.id.pinRow4)
        changePinPin0 = findViewById(R.id.pinIndicator0)
        changePinPin1 = findViewById(R.id.pinIndicator1)
        changePinPin2 = findViewById(R.id.pinIndicator2)
        changePinPin3 = findViewById(R.id.pinIndicator3)
        changePinMessages = findViewById(R.id.messageView)

        // Only a false result turns off the password step; any other result leaves
        // requiresPassword at true.
        val canWorkOffline = viewModel.canCurrentUserWorkOffline()

        if (canWorkOffline == false) {
            // if the user cannot work offline, a password is not needed
            requiresPassword = false
            changePinPassword_label.text = ""
            changePinPassword.visibility = View.GONE
            changePinShowPassword.visibility = View.GONE
            changePinSave.visibility = View.GONE
        }

        changePinSave.setOnClickListener {
            submitPassword()
        }

        changePinButtonDelete.setOnClickListener {
            removePinDigit()
        }

        changePinShowPassword.setOnClickListener {
            togglePasswordVisibility()
        }

        // Each digit key uses a touch listener that returns true and so consumes the event; press
        // styling and digit entry happen in onPinButtonTouch rather than in a click listener.
        changePinButton0.setOnTouchListener { _, event ->
            onPinButtonTouch(event, changePinButton0, "0")
            true
        }
        changePinButton1.setOnTouchListener { _, event ->
            onPinButtonTouch(event, changePinButton1, "1")
            true
        }

        changePinButton2.setOnTouchListener { _, event ->
            onPinButtonTouch(event, changePinButton2, "2")
            true
        }

        changePinButton3.setOnTouchListener { _, event ->
            onPinButtonTouch(event, changePinButton3, "3")
            true
        }

        changePinButton4.setOnTouchListener { _, event ->
            onPinButtonTouch(event, changePinButton4, "4")
            true
        }

        changePinButton5.setOnTouchListener { _, event ->
            onPinButtonTouch(event, changePinButton5, "5")
            true
        }

        changePinButton6.setOnTouchListener { _, event ->
            onPinButtonTouch(event, changePinButton6, "6")
            true
        }

        changePinButton7.setOnTouchListener { _, event ->
            onPinButtonTouch(event, changePinButton7, "7")
            true
        }

        changePinButton8.setOnTouchListener { _, event ->
            onPinButtonTouch(event, changePinButton8, "8")
            true
        }

        changePinButton9.setOnTouchListener { _, event ->
            onPinButtonTouch(event, changePinButton9, "9")
            true
        }

        // The observed value is ignored; every emission shows the PIN requirements message.
        viewModel.getPinSet().observe(this) { showRequirementsMessage(it) }

        // A PIN change message resets the entry steps but keeps confirmedPin and the row
        // visibility, while an unlock message also clears confirmedPin and shows the keypad rows
        // again.
        viewModel.getPinChangeMessage().observe(this) { showMessageAndReset(it) }

        viewModel.getUnlockMessage().observe(this) { resetFlowWithMessage(it) }

        // A lock message leaves this screen for the login screen, unless the message is null or
        // empty.
        viewModel.getLockedMessage().observe(this) { showMessageAndGoToLogin(it) }
    }

    /**
     * Styles the key while it is pressed and adds its digit on release. Keys only respond before a
     * PIN is confirmed, or at any time when no password is required. ACTION_UP restores the
     * styling, stamps RunModeState with the current time, adds the digit and calls performClick,
     * because the listener consumes the event. Cancel and outside events only restore the styling,
     * so dragging off a key adds no digit.
     */
    private fun onPinButtonTouch(event: MotionEvent, button: TextView, buttonID: String) {
        if (confirmedPin == "" || requiresPassword == false) {
            if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                button.background = ContextCompat.getDrawable(this, R.drawable.button_background_pressed)
                button.setTextColor(ContextCompat.getColor(this, R.color.white))
            }

            if (event.actionMasked == MotionEvent.ACTION_UP) {
                button.background = ContextCompat.getDrawable(this, R.drawable.button_background)
                button.setTextColor(ContextCompat.getColor(this, R.color.purple_tryangle))
                RunModeState.setBackgroundTime(System.currentTimeMillis())
                addPinDigit(buttonID)
                button.performClick()
            }

            if (event.actionMasked == MotionEvent.ACTION_CANCEL || event.actionMasked == MotionEvent.ACTION_OUTSIDE) {
                button.background = ContextCompat.getDrawable(this, R.drawable.button_background)
                button.setTextColor(ContextCompat.getColor(this, R.color.purple_tryangle))
            }
        }
    }

    /**
     * Builds the requirements text and appends at most one extra line, chosen by two view model
     * flags. Both true gives the offline line, only stored credentials gives the credentials-only
     * line, only offline work gives the work-only line, and neither adds nothing.
     */
    private fun showRequirementsMessage(ignored: Boolean) {
        var msg = resources.getString(R.string.msg_change_pin_requirements)
        val storeCredentials = viewModel.tryStoreCredentials()
        val enableOfflineWork = viewModel.enableOfflineWork()
        if (storeCredentials == true && enableOfflineWork == true) {
            msg = msg + "\n" + resources.getString(R.string.msg_pin_set_up_offline)
        } else if (storeCredentials == true) {
            msg = msg + "\n" + resources.getString(R.string.msg_pin_set_up_offline_credentials_only)
        } else if (enableOfflineWork == true) {
            msg = msg + "\n" + resources.getString(R.string.msg_pin_set_up_offline_work_only)
        }

        // The text goes to viewModel.showError and is not written to a view here.
        viewModel.showError(msg)
    }

    /**
     * Appends a digit only while fewer than four are held. The new length picks the indicator: the
     * third digit makes pinLength 3 and fills changePinPin2. The fourth digit fills changePinPin3
     * and calls handlePinComplete, which sets pinLength back to 0 before the next tap.
     */
    private fun addPinDigit(key: String) {
        if (pinLength < 4) {
            currentPin += key
            pinLength++
            changePinButtonDelete.visibility = View.VISIBLE
            val filledIndicator = ContextCompat.getDrawable(this, R.drawable.pin_filled_background)
            if (pinLength == 1) changePinPin0.background = filledIndicator
            if (pinLength == 2) changePinPin1.background = filledIndicator
            if (pinLength == 3) changePinPin2.background = filledIndicator
            if (pinLength == 4) {
                changePinPin3.background = filledIndicator
                handlePinComplete()
            }
        }
    }

    /**
     * Removes the last digit and clears the indicator at the new length. For example, from three
     * digits pinLength becomes 2, currentPin keeps its first two characters and changePinPin2 is
     * cleared. With no digits nothing changes, but the RunModeState time is still set.
     */
    private fun removePinDigit() {
        if (currentPin != "") {
            pinLength--
            if (pinLength == 0) {
                currentPin = ""
                changePinButtonDelete.visibility = View.INVISIBLE
            } else {
                currentPin = currentPin.substring(0, pinLength)
            }
            val unfilledIndicator = ContextCompat.getDrawable(this, R.drawable.pin_unfilled_background)
            if (pinLength == 0) changePinPin0.background = unfilledIndicator
            if (pinLength == 1) changePinPin1.background = unfilledIndicator
            if (pinLength == 2) changePinPin2.background = unfilledIndicator
            if (pinLength == 3) changePinPin3.background = unfilledIndicator
        }
        RunModeState.setBackgroundTime(System.currentTimeMillis())
    }

    /**
     * Called at the end of each completed pass and on each reset, so all four indicators show
     * empty.
     */
    private fun resetPinIndicators() {
        val unfilledIndicator = ContextCompat.getDrawable(this, R.drawable.pin_unfilled_background)
        changePinPin0.background = unfilledIndicator
        changePinPin1.background = unfilledIndicator
        changePinPin2.background = unfilledIndicator
        changePinPin3.background = unfilledIndicator
    }

    /**
     * Full reset used for unlock messages: clears every PIN value and flag, shows the keypad rows
     * that were hidden during password entry, and restores the first prompt.
     */
    private fun resetFlowWithMessage(message: String) {
        messageTextView.text = message
        currentPin = ""
        firstPin = ""
        newPassword = ""
        confirmedPin = ""
        isFirstEntry = true
        isConfirming = false
        pinLength = 0
        changePinRow1.visibility = View.VISIBLE
        changePinRow2.visibility = View.VISIBLE
        changePinRow3.visibility = View.VISIBLE
        changePinRow4.visibility = View.VISIBLE
        changePinEnterPinText.text = resources.getString(R.string.lblEnterYourPin)
        changePinButtonDelete.visibility = View.INVISIBLE
        resetPinIndicators()
    }

    /**
     * Resets for a new first entry after a PIN change message, but leaves confirmedPin and the
     * keypad rows as they are.
     */
    private fun showMessageAndReset(message: String) {
        messageTextView.text = message
        currentPin = ""
        firstPin = ""
        newPassword = ""
        isFirstEntry = true
        isConfirming = false
        pinLength = 0
        changePinEnterPinText.text = resources.getString(R.string.lblEnterYourPin)
        changePinButtonDelete.visibility = View.INVISIBLE
        resetPinIndicators()
    }

    /**
     * Only a non-empty message shows a long message and launches LoginActivity; null or empty does
     * nothing.
     */
    private fun showMessageAndGoToLogin(message: String?) {
        if(message?.isNotEmpty() == true) {
            AppUtils.showLongMessage(this, message)
            launchActivity(LoginActivity::class.java)
        }
   }

    /**
     * Runs when a fourth digit is added and moves the flow forward. On the first pass it stores
     * firstPin and asks for re-entry. On re-entry, a match sets confirmedPin and isConfirming and
     * then either hides the keypad for password entry or clears currentPin and asks for one more
     * entry. A mismatch shows a short message and returns to the first pass. In the confirming
     * step only the no-password path acts, calling changePin with firstPin and the latest entry.
     */
    private fun handlePinComplete() {
        if (isConfirming) {
            if (requiresPassword == false) {
                // if no password is required, the PIN can be submitted directly without additional logic
                newPassword = currentPin
                messageTextView.text = resources.getString(R.string.save_message)
                viewModel.changePin(firstPin, newPassword)
            }
        } else {
            if (isFirstEntry) {
                isFirstEntry = false
                firstPin = currentPin
                changePinEnterPinText.text = resources.getString(R.string.lblPleaseReEnterYourPin)
            } else {
                if (currentPin == firstPin) {
                    confirmedPin = currentPin
                    isConfirming = true
                    if (requiresPassword) {
                        // if a password is required, hide the PIN functionality so the password can be entered
                        changePinRow1.visibility = View.GONE
                        changePinRow2.visibility = View.GONE
                        changePinRow3.visibility = View.GONE
                        changePinRow4.visibility = View.GONE
                        changePinEnterPinText.text = resources.getString(R.string.lblEnterPasswordForOffline)
                    } else {
                        // if a password is not required, ask the user to confirm their PIN
                        currentPin = ""
                        changePinEnterPinText.text = resources.getString(R.string.lblConfirmYourPin)
                        changePinPassword_label.text = resources.getString(R.string.lblConfirmPinPlaceholder)
                    }
                } else {
                    val message = resources.getString(R.string.msg_pins_incorrect)
                    AppUtils.showShortMessage(this, message)
                    changePinEnterPinText.text = resources.getString(R.string.lblEnterYourPin)
                    isFirstEntry = true
                    firstPin = ""
                    confirmedPin = ""
                }
            }

            // currentPin is kept only after a matching re-entry in password mode, because
            // submitPassword sends it with the password.
            if (!requiresPassword || !isConfirming)
                currentPin = ""
        }
        // Every call ends by resetting the count, the delete key and the indicators; pinLength
        // returns to 0 even when currentPin is kept.
        pinLength = 0
        changePinButtonDelete.visibility = View.INVISIBLE
        resetPinIndicators()
    }

    /**
     * An empty password shows the offline password message. Before the PIN is confirmed, it asks
     * for the new PIN first. After confirmation, it calls viewModel.unlock with the kept PIN and
     * the password.
     */
    private fun submitPassword() {
        val password = changePinPassword.text.toString()

        if (password != "") {
            if (isConfirming) {
                messageTextView.text = this.resources.getString(R.string.save_message)
                viewModel.unlock(currentPin, password)
            } else {
                changePinMessages.text = this.resources.getString(R.string.msg_provide_new_pin)
            }
        }
        else {
            changePinMessages.text = this.resources.getString(R.string.msg_password_required_offline)
        }
    }

    /**
     * passwordVisible holds the state before the tap: true masks the text with a password input
     * type and shows the visibility-off icon, false shows the text; the flag flips at the end.
     */
    private fun togglePasswordVisibility() {
        if (passwordVisible == true) {
            changePinPassword.inputType =
            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            changePinShowPassword.setImageResource(R.drawable.material_symbol_visibility_off_filled)
        }
        else {
            changePinPassword.inputType =
                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            changePinShowPassword.setImageResource(R.drawable.material_symbol_visibility_filled)
        }
        passwordVisible = !passwordVisible
    }
}
