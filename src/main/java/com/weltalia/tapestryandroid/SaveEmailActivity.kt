/*
 * Lets the user store, replace or clear a saved email address and reports the outcome through
 * Compose alerts. onCreate reads any stored email from PreferencesViewModel and sets up the screen
 * in one of two modes. Button clicks pass through companion helpers to submitEmail or clearEmail.
 * Those write to PreferencesViewModel and then call a start method on AuthViewModel, whose
 * working, downloading and verifying flows the ComposeView collects to decide which alert to show.
 */
package com.weltalia.tapestryandroid

import alerts.Alert
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.activity.viewModels
import androidx.compose.material3.Surface
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import app.master.SecureActivity
import app.assessment.PreferencesViewModel
import app.assessment.AppUtils
import org.koin.androidx.viewmodel.ext.android.viewModel
import theme.AppTheme
import app.viewmodel3.AuthViewModel

class SaveEmailActivity : SecureActivity() {
    private lateinit var saveEmailUpdate: TextView
    private lateinit var saveEmailNewEmailLabel3: TextView
    private lateinit var saveEmailNewEmail: EditText
    private lateinit var saveEmailSave: TextView
    private var savedEmail: String? = null
    private var emailMinLength = 0
    private var emailMaxLength = 0
    /**
     * AuthViewModel comes from Koin, while PreferencesViewModel uses the androidx activity-scoped
     * delegate.
     */
    private val saveEmailViewModel by viewModel<AuthViewModel>()
    private val emailViewModel by viewModels<PreferencesViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_save_email)
        // collectAsState recomposes this content whenever one of the three flows changes, so an
        // alert appears as soon as its flag turns true.
        findViewById<ComposeView>(R.id.saveEmailAlertView).setContent {
            val confirmSaveAlert = saveEmailViewModel.working.collectAsState()
            val cancelSaveAlert = saveEmailViewModel.downloading.collectAsState()
            val confirmCancelSaveAlert = saveEmailViewModel.verifying.collectAsState()
            AppTheme {
                Surface {
                    // Confirming either of the first two alerts calls finish(), so the activity
                    // closes once the save or clear is acknowledged.
                    if (confirmSaveAlert.value) {
                        Alert(
                            title = stringResource(R.string.confirm_save),
                            message = stringResource(R.string.empty_string),
                            dismissText = "",
                            onConfirm = { finish() },
                            onDismiss = {}
                        )
                    }
                    if (cancelSaveAlert.value) {
                        Alert(
                            title = stringResource(R.string.cancel_save),
                            message = stringResource(R.string.empty_string),
                            dismissText = "",
                            onConfirm = { finish() },
                            onDismiss = {}
                        )
                    }
                    // This alert's confirm calls stopVerifying instead of finish(), leaving the
                    // user on the screen to correct the entered text.
                    if (confirmCancelSaveAlert.value) {
                        Alert(
                            title = stringResource(R.string.empty_email),
                            message = stringResource(R.string.empty_string),
                            dismissText = "",
                            onConfirm = saveEmailViewModel::stopVerifying,
                            onDismiss = {}
                        )
                    }
                }
            }
        }

        emailMinLength = emailViewModel.getCurrentUserId()!!
        emailMaxLength = emailViewModel.getCurrentSchoolId()!!
        saveEmailUpdate = findViewById(R.id.saveEmailUpdateView)
        saveEmailNewEmailLabel3 = findViewById(R.id.saveEmailNewEmailLabel)
        saveEmailNewEmail = findViewById(R.id.saveEmailNewEmailField)
        saveEmailSave = findViewById(R.id.saveEmailSaveButton)
        saveEmailUpdate.setOnClickListener { view -> onUpdateClick(this, view) }
        savedEmail = emailViewModel.getSavedEmail()
        // A null or blank stored value counts as no email. For example, "  " or the empty string
        // written by clearEmail takes the else branch.
        if (savedEmail?.isNotBlank() == true) {
            // Change prompt text
            saveEmailNewEmailLabel3.setText(R.string.saved_email)
            // Update EditText with stored email
            saveEmailNewEmail.setText(savedEmail)
            // Relabel the save button and show the update button
            saveEmailSave.setText(R.string.save_email)
            // The update button is shown only in saved-email mode. In that mode update submits the
            // field's text and the save button clears the stored email.
            saveEmailUpdate.visibility = View.VISIBLE
            // Save button clears the stored email
            saveEmailSave.setOnClickListener { view -> onSaveClick(this, view) }
        } else {
            // Save button submits the entered email
            saveEmailSave.setOnClickListener { view -> onInvalidSaveClick(this, view) }
        }
    }

    private fun submitEmail() {
        // This fetches the same EditText that is held in saveEmailNewEmail.
        val setEmailField = findViewById<EditText>(R.id.saveEmailNewEmailField)
        val submittedEmail = setEmailField.text.toString()
        // Save email
        if (AppUtils.isValidEmail(submittedEmail)) {
            // The email is stored only when AppUtils.isValidEmail accepts it. Otherwise nothing is
            // written and startVerifying is called instead.
            emailViewModel.setSavedEmail(submittedEmail)
            saveEmailViewModel.startWorking()
        } else {
            saveEmailViewModel.startVerifying()
        }
    }

    private fun clearEmail() {
        // An empty string is stored rather than removing the value. On the next launch the
        // isNotBlank check treats it as no saved email.
        emailViewModel.setSavedEmail("")
        saveEmailViewModel.startDownloading()
    }

    /**
     * These helpers ignore their View argument and only forward the click to the activity instance
     * they are given.
     */
    companion object {
        private fun onUpdateClick(saveEmailActivity: SaveEmailActivity, view: View) {
            saveEmailActivity.submitEmail()
        }

        private fun onSaveClick(saveEmailActivity: SaveEmailActivity, view: View) {
            saveEmailActivity.clearEmail()
        }

        private fun onInvalidSaveClick(saveEmailActivity: SaveEmailActivity, view: View) {
            saveEmailActivity.submitEmail()
        }
    }
}
