/*
 * Pairs a view-based PIN keypad with a Compose layer of alerts, both driven by PinViewModel2. Key
 * presses go to the view model, and the typed text comes back through passwordInput to fill the
 * four dots. Three of the view model's state flows decide which alert shows. The two closing
 * alerts finish the activity from either button.
 */
package com.weltalia.tapestryandroid

import alerts.Alert
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.compose.material3.Surface
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import app.master.SecureActivity
import app.viewmodel3.PinViewModel2
import org.koin.androidx.viewmodel.ext.android.viewModel
import theme.AppTheme

/**
 * Fingerprint unlock: the user types their four-digit PIN once, and it is kept (with a fresh
 * biometric key) so the lock screen can enter it after a fingerprint. The settings screen opens it
 * while the feature is off; cancelling forgets any PIN kept before. Its sibling for the password
 * is EnableFingerLoginActivity.
 */
class EnableFingerPINActivity : SecureActivity() {
    /**
     * The view model comes from Koin, and as a ViewModel it outlives configuration changes, so
     * typed digits and alert flags are kept.
     */
    private val viewModel: PinViewModel2 by viewModel()

    /**
     * Assigned in onCreate before the passwordInput observer that reads it is registered.
     */
    private lateinit var dots: List<ImageView>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before any findViewById below, or each lookup finds nothing.
        setContentView(R.layout.activity_enable_finger_pin)

        findViewById<ComposeView>(R.id.compose_view).setContent {
            // collectAsState recomposes the alerts whenever one of these three flows changes.
            val confirming by viewModel.isLoading.collectAsState()
            val saved by viewModel.pinSaved.collectAsState()
            val forgotten by viewModel.verificationSuccess.collectAsState()
            AppTheme {
                Surface {
                    // Four digits typed: keep them, or keep none (as cancelling does).
                    if (confirming) {
                        Alert(
                            message = stringResource(R.string.finger_pin_save_question),
                            confirmText = stringResource(R.string.DELETE_ALERT_OK),
                            dismissText = stringResource(R.string.DELETE_ALERT_CANCEL),
                            onConfirm = { viewModel.savePin() },
                            onDismiss = { viewModel.verifyPin() }
                        )
                    }
                    // Either button, or any other dismissal, finishes the activity.
                    if (saved) {
                        Alert(
                            message = stringResource(R.string.finger_pin_saved),
                            confirmText = stringResource(R.string.ok),
                            dismissText = "",
                            onConfirm = { finish() },
                            onDismiss = { finish() }
                        )
                    }
                    if (forgotten) {
                        Alert(
                            message = stringResource(R.string.finger_pin_not_saved),
                            confirmText = stringResource(R.string.ok),
                            dismissText = "",
                            onConfirm = { finish() },
                            onDismiss = { finish() }
                        )
                    }
                }
            }
        }

        // The dot order matches the typed positions, so after two digits dots 0 and 1 are filled.
        dots = listOf(R.id.pinDot0, R.id.pinDot1, R.id.pinDot2, R.id.pinDot3).map { findViewById(it) }
        // A key's position in this list is its digit, so pinButton7 sends "7".
        val keys = listOf(R.id.pinButton0, R.id.pinButton1, R.id.pinButton2, R.id.pinButton3, R.id.pinButton4,
            R.id.pinButton5, R.id.pinButton6, R.id.pinButton7, R.id.pinButton8, R.id.pinButton9)
        keys.forEachIndexed { digit, id ->
            findViewById<TextView>(id).setOnClickListener {
                viewModel.onDigitEntered(digit.toString())
                // Only the press that makes the input exactly four characters long calls
                // startLoading. A null input never does.
                if (viewModel.passwordInput.value?.length == 4) viewModel.startLoading()
            }
        }
        findViewById<TextView>(R.id.deleteButton).setOnClickListener { viewModel.onDeleteLast() }
        // Cancel calls the same verifyPin as declining the save question.
        findViewById<TextView>(R.id.cancelButton).setOnClickListener { viewModel.verifyPin() }

        // The activity is the lifecycle owner here, so the dots update only while it is started.
        viewModel.passwordInput.observe(this) { typed ->
            dots.forEachIndexed { index, dot ->
                dot.setImageResource(if (index < typed.length) R.drawable.ic_circle_filled else R.drawable.ic_circle)
            }
        }
    }
}
