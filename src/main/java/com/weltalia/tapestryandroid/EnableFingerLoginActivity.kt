/*
 * Screen that collects an email and password, lets the user show or hide the password, and shows
 * dialogs driven by LoginViewModel3 state. Save checks the input and passes a message and a
 * success flag to the view model through showMessage. A Compose layer inside the XML layout
 * watches the view model's flows and picks which Alert to show. onCreate sets the Compose content
 * before it binds the text fields, which works because the dialog callbacks read those fields only
 * when the user taps them.
 */
package com.weltalia.tapestryandroid

import theme.AppTheme
import app.assessment.AppUtils
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.compose.material3.Surface
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.master.SecureActivity
import app.viewmodel3.LoginViewModel3
import alerts.Alert

class EnableFingerLoginActivity : SecureActivity() {
    private val viewModel: LoginViewModel3 by viewModel()

    private lateinit var enableFingerLoginSave: TextView
    private lateinit var enableFingerLoginCancel: TextView
    private lateinit var enableFingerLoginShowPassword: ImageView
    private lateinit var emailTextField: TextView
    private lateinit var passwordTextField: TextView

    /**
     * Tracks whether the password is currently shown; each toggle flips it, so successive taps
     * alternate between hidden and visible.
     */
    private var passwordVisible = false

    /**
     * Closes the screen by finishing the activity, with no result passed back; only Cancel uses
     * this.
     */
    private fun dismiss() {
        finish()
    }

    private fun onSaveClicked(v: View?) {
        validateAndSave()
    }

    private fun onCancelClicked(v: View?) {
        dismiss()
    }

    private fun onShowPasswordClicked(v: View?) {
        togglePasswordVisibility()
    }

    /**
     * Three outcomes: an email that AppUtils.isValidEmail accepts plus a non-empty password sends
     * save_password_title with true. A rejected email sends EMAIL_FAILURE_TITLE with false, even
     * if a password was typed. An accepted email with an empty password falls through to
     * LOGIN_FAILURE_TITLE with false.
     */
    private fun validateAndSave() {
        val email = emailTextField.text.toString()
        val password = passwordTextField.text.toString()
        if (AppUtils.isValidEmail(email) && password.length > 0) {
            viewModel.showMessage(resources.getString(R.string.save_password_title), true)
        } else if (!AppUtils.isValidEmail(email)) {
            viewModel.showMessage(resources.getString(R.string.EMAIL_FAILURE_TITLE), false)
        } else {
            viewModel.showMessage(resources.getString(R.string.LOGIN_FAILURE_TITLE), false)
        }
    }

    private fun togglePasswordVisibility() {
        // The branch tests the state before this tap; the flag is flipped only at the end, after
        // the input type and icon are updated.
        if (passwordVisible) {
            // Hide password
            passwordTextField.inputType =
                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            enableFingerLoginShowPassword.setImageResource(R.drawable.ic_baseline_visibility_off_24)
        } else {// Show password
            // The visible-password variation shows the characters as typed.
            passwordTextField.inputType =
                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            enableFingerLoginShowPassword.setImageResource(R.drawable.ic_baseline_visibility_24)
        }
        passwordVisible = !passwordVisible
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_enable_finger)
        val composeView: ComposeView = findViewById(R.id.compose_view)

        // Each collectAsState call recomposes this block whenever its flow emits, so the dialogs
        // below appear and disappear with view model state.
        composeView.setContent {
            val inProgress by viewModel.isLoading.collectAsState()
            val saved by viewModel.saveSuccess.collectAsState()
            val finished by viewModel.navigateDetail.collectAsState()
            val message by viewModel.errorMessage.collectAsState()
            val enabled by viewModel.inputEnabled.collectAsState()
            AppTheme {
                Surface {
                    // A dialog shows only while isLoading is true; inputEnabled then decides
                    // between a two-button prompt and a single OK notice.
                    if (inProgress) {
                        if (enabled) {
                            // Confirm reads the fields' text at tap time and sends it to
                            // submitSignIn; dismiss calls signIn instead.
                            Alert(
                                message = message,
                                confirmText = stringResource(R.string.DELETE_ALERT_OK),
                                dismissText = stringResource(R.string.DELETE_ALERT_CANCEL),
                                onConfirm = { viewModel.submitSignIn(emailTextField.text.toString(), passwordTextField.text.toString()) },
                                onDismiss = { viewModel.signIn() }
                            )
                        } else {
                            // Single-button notice: empty dismiss text and a no-op dismiss, and OK
                            // calls submitSignIn with empty email and password.
                            Alert(
                                message = message,
                                confirmText = stringResource(R.string.ok),
                                dismissText = "",
                                onConfirm = { viewModel.submitSignIn("", "") },
                                onDismiss = {}
                            )
                        }
                    }
                    // When saveSuccess is true, OK closes the activity.
                    if (saved) {
                        Alert(
                            message = stringResource(R.string.POAP_SAVED),
                            confirmText = stringResource(R.string.ok),
                            dismissText = "",
                            onConfirm = { finish() },
                            onDismiss = {}
                        )
                    }
                    // When navigateDetail is true, this dialog also closes the activity on OK.
                    if (finished) {
                        Alert(
                            message = stringResource(R.string.ABI_SAVED),
                            confirmText = stringResource(R.string.ok),
                            dismissText = "",
                            onConfirm = { finish() },
                            onDismiss = {}
                        )
                    }
                }
            }
        }
        // These lateinit fields are set after setContent, but the Compose lambdas use them only on
        // a tap, which comes after onCreate returns.
        enableFingerLoginSave = findViewById(R.id.saveButton)
        enableFingerLoginCancel = findViewById(R.id.cancelButton)
        enableFingerLoginShowPassword = findViewById(R.id.showPasswordButton)
        emailTextField = findViewById(R.id.emailTextField)
        passwordTextField = findViewById(R.id.passwordTextField)
        // Each listener forwards the clicked view to a handler that ignores it and runs the
        // matching action.
        enableFingerLoginSave.setOnClickListener { v: View? -> onSaveClicked(v) }
        enableFingerLoginCancel.setOnClickListener { v: View? -> onCancelClicked(v) }
        enableFingerLoginShowPassword.setOnClickListener { v: View? -> onShowPasswordClicked(v) }
    }
}
