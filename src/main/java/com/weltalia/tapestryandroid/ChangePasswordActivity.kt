/*
 * Runs the change-password screen. It reads the current password, a new password and its
 * confirmation, checks them locally, and passes them to a shared auth view model. Results come
 * back two ways: LiveData observers update the View-based layout, and StateFlows drive Compose
 * alerts inside an embedded ComposeView. After a password change, the screen builds a message and
 * sends it back into the view model, which then raises one of those alerts. Three visibility flags
 * each pair one text field with one eye icon.
 */
package com.weltalia.tapestryandroid

import android.os.Bundle
import android.text.InputType
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.compose.material3.Surface
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import alerts.Alert
import app.assessment.AppUtils
import app.di.ApiResult
import app.master.SecureActivity
import app.viewmodel3.AuthViewModel2
import org.koin.androidx.viewmodel.ext.android.viewModel
import theme.AppTheme

class ChangePasswordActivity : SecureActivity() {

    /**
     * Koin creates this view model lazily and scopes it to the activity. It is first touched
     * inside onCreate.
     */
    private val authViewModel: AuthViewModel2 by viewModel()
    private lateinit var messageTextView: TextView
    private lateinit var changePasswordSave: TextView
    private lateinit var changePasswordShowPassword1: ImageView
    private lateinit var changePasswordShowPassword2: ImageView
    private lateinit var changePasswordShowPassword3: ImageView
    private lateinit var changePasswordRequirements: TextView
    private lateinit var changePasswordNewPassword: EditText
    private lateinit var changePasswordConfirmNewPassword: EditText
    private lateinit var changePasswordPassword: EditText
    /**
     * Each flag records whether its field currently shows plain text. All start false, so the
     * first tap on an icon reveals that field.
     */
    private var isPassword1Visible = false
    private var isPassword2Visible = false
    private var isPassword3Visible = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_password)

        // The alerts are composed separately from the XML views. They recompose whenever one of
        // the four collected flows emits a new value.
        findViewById<ComposeView>(R.id.compose_alert).setContent {

            val loading by authViewModel.loading.collectAsState()
            val message by authViewModel.message.collectAsState()
            val dialog by authViewModel.dialog.collectAsState()
            val success by authViewModel.success.collectAsState()

            AppTheme { Surface {
                // Confirming calls finishLoading on the view model. Dismissing closes the screen.
                if (loading) {
                    Alert(
                        message = message,
                        confirmText = stringResource(id = R.string.main_stay),
                        dismissText = stringResource(id = R.string.ok),
                        onConfirm = authViewModel::finishLoading,
                        onDismiss = { finish() }
                    )
                }
                // The dismiss callback does nothing, so confirming, which closes the activity, is
                // the action that leaves this alert.
                if (dialog) {
                    Alert(
                        message = stringResource(id = R.string.locked),
                        confirmText = stringResource(id = R.string.logout),
                        dismissText = "",
                        onConfirm = { finish() },
                        onDismiss = {}
                    )
                }
                // Shows the same view model message as the loading alert, with a confirm action
                // that closes the screen.
                if (success) {
                    Alert(
                        message = message,
                        confirmText = stringResource(id = R.string.logout),
                        dismissText = "",
                        onConfirm = { finish() },
                        onDismiss = {}
                    )
                }
            }}
        }

        messageTextView = findViewById(R.id.change_password_message)
        changePasswordShowPassword1 = findViewById(R.id.show_password1)
        changePasswordShowPassword2 = findViewById(R.id.show_password2)
        changePasswordShowPassword3 = findViewById(R.id.show_password3)
        changePasswordRequirements = findViewById(R.id.password_requirements)

        changePasswordNewPassword = findViewById(R.id.newPassword)
        changePasswordConfirmNewPassword = findViewById(R.id.newPassword2)
        changePasswordPassword = findViewById(R.id.oldPassword)

        changePasswordSave = findViewById(R.id.change_password_save)
        changePasswordSave.setOnClickListener { save() }
        changePasswordShowPassword1.setOnClickListener { togglePassword1() }
        changePasswordShowPassword2.setOnClickListener { togglePassword2() }
        changePasswordShowPassword3.setOnClickListener { togglePassword3() }

        // These observers are tied to the activity lifecycle, so they deliver only while the
        // screen is started.
        authViewModel.authResult.observe(this) { showPasswordRequirements(it) }
        authViewModel.passwordChange.observe(this) { handlePasswordChange(it) }
        authViewModel.errorMessage.observe(this) { showMessage(it) }
        authViewModel.lockedUsers.observe(this) { handleLockedUsers(it) }

        // Called last, once every view and observer is in place.
        authViewModel.checkSession()
    }

    private fun showPasswordRequirements(result: ApiResult?) {
        // A null result or null data throws here. The five keys read outside try blocks have no
        // fallback, unlike the two optional keys, which default to 0 and false.
        val json = result?.data!!
        var minLengthAlternative = 0
        try {
            minLengthAlternative = json.getInt("minLengthAlternativeToComplexity")
        } catch (e: Exception) {}
        val minLength = json.getInt("minLength")
        val minLower = json.getInt("minLower")
        val minUpper = json.getInt("minUpper")
        val minNumeric = json.getInt("minNumeric")
        val minSymbol = json.getInt("minSymbol")
        var noObviousWords = false
        try {
            noObviousWords = json.getBoolean("noObviousWords")
        } catch (e: Exception) {}
        // Each plural form is chosen by its own count. Lines for counts of zero are still built
        // here but are never appended below.
        val la = resources.getQuantityString(R.plurals.password_requirement2, minLengthAlternative, minLengthAlternative)
        val l = resources.getQuantityString(R.plurals.password_requirement1, minLength, minLength)
        val ll =resources.getQuantityString(R.plurals.password_requirement3, minLower, minLower)
        val lu = resources.getQuantityString(R.plurals.password_requirement6, minUpper, minUpper)
        val n = resources.getQuantityString(R.plurals.password_requirement4, minNumeric, minNumeric)
        val s = resources.getQuantityString(R.plurals.password_requirement5, minSymbol, minSymbol)
        val o = resources.getString(R.string.password_requirement7) // no obvious words
        val and = resources.getString(R.string.and)
        var newText = resources.getString(R.string.password_requirements_list)
        // This line gets no "and" and no newline of its own, so the minimum-length line follows it
        // directly.
        if (minLengthAlternative > 0) { newText += la }
        if (minLength > 0) {
            newText += l
            // An "and" is added only when a later counted rule is also active, so the last printed
            // rule never ends with "and". For example, minLength 8 and minUpper 1 with all other
            // counts 0 gives the header, then the length line plus " and", a newline, then the
            // upper-case line and a newline.
            if (minLower > 0 || minUpper > 0 || minNumeric > 0 || minSymbol > 0) {
                newText += " $and"
            }
            newText += "\n"
        }
        if (minLower > 0) {
            newText += ll
            if (minUpper > 0 || minNumeric > 0 || minSymbol > 0) {
                newText += " $and"
            }
            newText += "\n"
        }
        if (minUpper > 0) {
            newText += lu
            if (minNumeric > 0 || minSymbol > 0) {
                newText += " $and"
            }
            newText += "\n"
        }
        if (minNumeric > 0) {
            newText += n
            if (minSymbol > 0) {
                newText += " $and"
            }
            newText += "\n"
        }
        // The symbol rule always comes last among the counted rules, so it never takes an "and".
        if (minSymbol > 0) {
            newText += s + "\n"
        }
        // The obvious-words text is appended without a trailing newline. When that rule is off, a
        // bare newline is appended instead.
        newText += if (noObviousWords) o else "\n"
        changePasswordRequirements.text = newText
    }

    /**
     * The base message always gets the same text. If auto-login is available, a logout notice is
     * added and the message goes through the error path; otherwise it goes through the success
     * path. The view model then decides which alert or text shows it.
     */
    private fun handlePasswordChange(result: ApiResult?) {
        var message = resources.getString(R.string.password_change)
        if (authViewModel.isAutoLoginAvailable()) {
            message += "\n" + resources.getString(R.string.not_authorized_logout)
            authViewModel.showErrorMessage(message)
        } else {
            authViewModel.showSuccessMessage(message)
        }
    }

    private fun showMessage(message: String?) {
        messageTextView.text = message ?: ""
    }

    /**
     * A null or empty value is ignored. Otherwise the text is shown as a long message and
     * LoginActivity is launched.
     */
    private fun handleLockedUsers(ids: String?) {
        if (!ids.isNullOrEmpty()) {
            AppUtils.showLongMessage(this, ids)
            launchActivity(LoginActivity::class.java)
        }
    }

    /**
     * The checks run in order: an empty new or current password is reported first, and only then
     * is the confirmation compared. For example, new "abc", current "x" and an empty confirmation
     * gives the no-match message. Nothing is trimmed, so spaces count as content.
     */
    private fun save() {
        val newPassword = changePasswordNewPassword.text.toString()
        val newPassword2 = changePasswordConfirmNewPassword.text.toString()
        val password = changePasswordPassword.text.toString()
        if (newPassword == "" || password == "") {
            messageTextView.text = resources.getString(R.string.change_password_error)
        } else if (newPassword != newPassword2) {
            messageTextView.text = resources.getString(R.string.passwords_no_match)
        } else {
            // The "trying" text is set before the request. A later errorMessage emission replaces
            // it through showMessage.
            messageTextView.text = resources.getString(R.string.change_password_trying)
            authViewModel.changePassword(newPassword, password)
        }
    }

    /**
     * Controls the new-password field. When the field is visible it switches back to the masked
     * password variation and the see icon; otherwise it switches to the visible variation and the
     * don't-see icon. The flag flips only after the change.
     */
    private fun togglePassword1() {
        if (isPassword1Visible) {
            changePasswordNewPassword.inputType =
                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            changePasswordShowPassword1.setImageResource(R.drawable.icons8_see_96)
        } else {
            changePasswordNewPassword.inputType =
                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            changePasswordShowPassword1.setImageResource(R.drawable.icons8_dont_see_96)
        }
        isPassword1Visible = !isPassword1Visible
    }

    /**
     * Same toggle as above, applied to the confirmation field and the second icon.
     */
    private fun togglePassword2() {
        if (isPassword2Visible) {
            changePasswordConfirmNewPassword.inputType =
                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            changePasswordShowPassword2.setImageResource(R.drawable.icons8_see_96)
        } else {
            changePasswordConfirmNewPassword.inputType =
                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            changePasswordShowPassword2.setImageResource(R.drawable.icons8_dont_see_96)
        }
        isPassword2Visible = !isPassword2Visible
    }

    /**
     * Same toggle, applied to the current-password field and the third icon.
     */
    private fun togglePassword3() {
        if (isPassword3Visible) {
            changePasswordPassword.inputType =
                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            changePasswordShowPassword3.setImageResource(R.drawable.icons8_see_96)
        } else {
            changePasswordPassword.inputType =
                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            changePasswordShowPassword3.setImageResource(R.drawable.icons8_dont_see_96)
        }
        isPassword3Visible = !isPassword3Visible
    }

}
