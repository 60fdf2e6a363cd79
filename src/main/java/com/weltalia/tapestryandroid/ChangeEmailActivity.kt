/*
 * Screen for changing a login: a classic layout supplies the password field, show-password icon,
 * message text and save button, while an embedded Compose view draws alert dialogs. All state
 * lives in one view model obtained through Koin. The activity observes the view model's LiveData
 * to update views and collects its flows to decide which alerts appear. Save sends the three typed
 * values to the view model's login call, and a non-empty success message sends the user to
 * LoginActivity.
 */
package com.weltalia.tapestryandroid

import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.compose.material3.Surface
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import org.koin.androidx.viewmodel.ext.android.viewModel
import theme.AppTheme
import app.assessment.AppUtils
import app.viewmodel3.LoginViewModel2

class ChangeEmailActivity : app.master.SecureActivity() {
    private val viewModel3: LoginViewModel2 by viewModel()

    private lateinit var changeEmailShowPassword: ImageView
    private lateinit var changeEmailPassword:TextView
    private lateinit var changeEmailMessages:TextView
    private lateinit var changeEmailSave:TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_change_email)

        // setContent でUI宣言
        val composeView = findViewById<ComposeView>(R.id.composeView)
        // Each of the three alerts is drawn independently whenever its flag is true, so more than
        // one can be on screen at the same time.
        composeView.setContent {
            // StateFlowをCompose側でCollect
            val isEmailDialogShown = viewModel3.loadingFlow.collectAsState()
            val dialogMessage = viewModel3.errorFlow.collectAsState()

            var messageShown = viewModel3.onlogoutFlow.collectAsState()
            var loginShown = viewModel3.lockFlow.collectAsState()

            AppTheme {
                Surface {
                    // Confirming hands control back to the view model through resetState, while
                    // dismissing closes the whole screen.
                    if (isEmailDialogShown.value) {
                        alerts.Alert(
                            message = dialogMessage.value, // error.collectAsState() の値
                            confirmText = stringResource(R.string.btn_confirm),
                            dismissText = stringResource(R.string.btn_cancel),
                            onConfirm = { viewModel3.resetState() },
                            onDismiss = { finish() }
                        )
                    }
                    // onDismiss does nothing here, so the only way out of this alert is
                    // confirming, which finishes the activity.
                    if (messageShown.value) {
                            alerts.Alert(
                                message = stringResource(R.string.logout_finish_msg ),
                                confirmText = stringResource(R.string.message_got_it),
                                dismissText = "",
                                onConfirm = {finish(); },
                                onDismiss = { }
                                )
                    }
                    if (loginShown.value) {
                        alerts.Alert(
                            message = stringResource(R.string.login_not_found ),
                            confirmText = stringResource(R.string.message_got_it),
                            dismissText = "",
                            onConfirm = {finish(); },
                            onDismiss = { }
                        )
                    }

                }
            }
        }

        changeEmailPassword = findViewById<TextView>(R.id.passwordField)

        // The emitted value is assigned straight to inputType, so whatever this LiveData carries
        // must be valid input-type flags, not a drawable.
        viewModel3.passwordIconRes.observe(this) { value ->
            changeEmailPassword.inputType = value
        }
        changeEmailShowPassword = findViewById<ImageView>(R.id.showPasswordIcon)
        // This value is used as a drawable resource id for the toggle icon.
        viewModel3.passwordIconDrawable.observe(this) { iconRes ->
            changeEmailShowPassword.setImageResource(iconRes)
        }

        // エラー・成功メッセージのObserve（例: TextViewにセット）
        changeEmailMessages = findViewById(R.id.messagesView)

        viewModel3.errorMessage.observe(this) { msg ->
            changeEmailMessages.text = msg
        }

        // When loading turns true, the base message comes from login_not_found. If the view model
        // reports it is locked, Msg_loginFailed is appended on a new line and shown as an error;
        // otherwise a lock is requested.
        viewModel3.loading.observe(this) { isLoadingFlag ->
            if (isLoadingFlag) {

                var msg = getString( R.string.login_not_found )
                if(viewModel3.isLocked()){
                    msg = msg + "\n" + getString( R.string.Msg_loginFailed )
                    viewModel3.showError( msg )
                }else{
                    viewModel3.requestLock()
                }
            }
        }

        // Null or empty messages are ignored, so only a real success text triggers the toast and
        // navigation.
        viewModel3.loginSuccess.observe(this) { message ->
            if (!message.isNullOrEmpty()) {
                AppUtils.showLongMessage(this, message)

                //ログアウトし、ログイン画面に戻り再ログイン
                this.launchActivity(LoginActivity::class.java)
            }
        }

        changeEmailSave = findViewById<TextView>(R.id.saveButton)
        // The fields are read only when the button is clicked, so the values sent are whatever is
        // typed at that moment.
        changeEmailSave.setOnClickListener {
            // EditText値取得はここだけ！
            val currentLogin = findViewById<EditText>(R.id.oldLoginInput).text.toString()
            val newLogin = findViewById<EditText>(R.id.newLoginInput).text.toString()
            val password = findViewById<EditText>(R.id.passwordField).text.toString()

            // ViewModelへ値を送信
            viewModel3.login(currentLogin, newLogin, password)
        }

        // パスワード表示切替アイコンのクリック
        changeEmailShowPassword.setOnClickListener {
            // The observers on passwordIconRes and passwordIconDrawable then update the field and
            // the icon.
            viewModel3.togglePasswordVisibility()
        }
    }
}
