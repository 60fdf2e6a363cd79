/*
 * Shows a Compose screen listing child accounts that still need verifying, driven entirely by
 * state flows from ChildVerificationViewModel that are collected inside setContent. User actions
 * go to view-model methods, and the view model answers by changing those flows, which switches the
 * screen between the list view, remove mode and a stack of alerts. The back button closes these
 * layers one at a time. LiveData observers registered after the content is set either finish the
 * activity or move on to MainActivity, passing on the notification flag when the activity was
 * opened with it.
 */
package com.weltalia.tapestryandroid

import alerts.Spinner
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Observer
import app.children.ChildVerificationViewModel
import app.master.SecureComponentActivity
import org.koin.androidx.viewmodel.ext.android.viewModel
import theme.AppTheme
import theme.Typography

class ChildVerificationActivity : SecureComponentActivity() {

    /**
     * Resolved lazily through Koin, so the same view model stays with this activity for the whole
     * of onCreate and the callbacks.
     */
    private val viewModel: ChildVerificationViewModel by viewModel()

    /**
     * Set only in onCreate and read only by navigateToMainWithExtra.
     */
    private var launchedFromNotification: Boolean = false
    private var statusCode: Int = 0
    private var message: String = ""

    /**
     * Adds the launchedFromNotification extra only when this activity was itself started with it,
     * so the flag carries on into MainActivity; otherwise MainActivity is started with no extras.
     */
    private fun navigateToMainWithExtra() {
        if (launchedFromNotification) {
            launchActivity(MainActivity::class.java) {
                putExtra("launchedFromNotification", true)
            }
        } else {
            launchActivity(MainActivity::class.java)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (viewModel.isConfirmShown()) {
            viewModel.dismissConfirm()
        } else if (viewModel.isRetryShown()) {
            viewModel.dismissRetry()
        } else if (viewModel.isChildSelected()) {
            viewModel.clearChildSelected()
        } else if (viewModel.isRemoveMode()) {
            viewModel.clearRemoveMode()
        } else {
            viewModel.showConfirm()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // hasExtra checks only that the key is present, so an extra whose value is false still
        // sets the flag to true.
        if (intent.hasExtra("launchedFromNotification")) {
            launchedFromNotification = true
        }

        setContent {
            // Each collectAsState recomposes this content whenever its flow emits, so every branch
            // below follows the view model's current values.
            val showConfirm by viewModel.showConfirmFlow.collectAsState()
            val showRetry by viewModel.showRetryFlow.collectAsState()
            val childSelected by viewModel.childSelectedFlow.collectAsState()
            val removeMode by viewModel.removeModeFlow.collectAsState()
            val allVerified by viewModel.allVerifiedFlow.collectAsState()
            val remainingAttempts by viewModel.remainingAttemptsFlow.collectAsState()
            val childRemoved by viewModel.childRemovedFlow.collectAsState()
            val errorMessage by viewModel.errorMessageFlow.collectAsState()
            val loading by viewModel.loadingFlow.collectAsState()
            val childrenToVerify by viewModel.childrenToVerifyFlow.collectAsState()

            AppTheme {
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = colorResource(id = R.color.wht_4)
                ) {
                    // Remove mode replaces the whole list and button area with verifyDialog; the
                    // check at 147 is the exact opposite, so exactly one of the two is shown.
                    if (!removeMode) {
                        Column(
                            modifier = Modifier.fillMaxSize(),
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            Text(
                                text = stringResource(R.string.verify_child_accounts),
                                modifier = Modifier
                                    .background(colorResource(id = R.color.pri_2))
                                    .padding(10.dp),
                                style = Typography.titleLarge
                            )
                            // Both callbacks pass the tapped child's id, name and attempt count to
                            // the view model, which then raises removeMode or childSelected.
                            childToVerifyList(
                                children = childrenToVerify,
                                onRemove = { id, name, attempts -> viewModel.startRemoveChild(id, name, attempts) },
                                onSelect = { id, name, attempts -> viewModel.selectChild(id, name, attempts) }
                            )
                        }
                        // This Row is a sibling of the full-size Column inside the Surface, not a
                        // child of it.
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(
                                    start = 20.dp,
                                    top = 10.dp,
                                    end = 20.dp,
                                    bottom = 10.dp
                                ),
                            horizontalArrangement = Arrangement.Center,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // Once every child is verified, the button goes straight to
                            // MainActivity; until then it only raises the retry alert.
                            if (allVerified) {
                                Button(
                                    onClick = { navigateToMainWithExtra() },
                                    colors = ButtonDefaults.buttonColors(
                                        containerColor = colorResource(id = R.color.sec_1),
                                        contentColor = colorResource(id = R.color.wht_4),
                                    ),
                                ) {
                                    Text(
                                        text = stringResource(R.string.complete_registration),
                                    )
                                }
                            } else {
                                Button(
                                    onClick = { viewModel.showRetry() },
                                    colors = ButtonDefaults.buttonColors(
                                        containerColor = colorResource(id = R.color.sec_1),
                                        contentColor = colorResource(id = R.color.wht_4),
                                    ),
                                ) {
                                    Text(
                                        text = stringResource(R.string.verify_your_account)
                                    )
                                }
                            }
                        }
                    }

                    if (removeMode) {
                        // id and name come from plain view-model getters read during composition,
                        // while the other arguments come from the collected flows.
                        verifyDialog(
                            childRemoved = childRemoved,
                            verifyError = errorMessage,
                            id = viewModel.getChildIdValue(),
                            name = viewModel.getChildNameValue(),
                            attemptsRemaining = remainingAttempts,
                            onRemove = { id, name -> viewModel.removeChild(id, name) },
                            onDismiss = { viewModel.clearRemoveMode() },
                            setIndex = { viewModel.setCurrentChildIndex(it) },
                            setAttemptIndex = { viewModel.setCurrentAttemptIndex(it) }
                        )
                    }

                    // These flags are checked one after another, so more than one alert can be
                    // composed at once when several flags are true together.
                    if (showConfirm) {
                        alerts.Alert(
                            onConfirm = { viewModel.confirmAndNavigate() },
                            onDismiss = { viewModel.dismissConfirm() },
                            title = stringResource(R.string.confirm_continue),
                            message = stringResource(R.string.are_you_sure_continue),
                            confirmText = stringResource(R.string.yes)
                        )
                    }

                    if (showRetry) {
                        // Confirming calls confirmRetry; getShouldNavigateRetry, observed below,
                        // is what actually moves on to MainActivity.
                        alerts.Alert(
                            onConfirm = { viewModel.confirmRetry() },
                            onDismiss = { viewModel.dismissRetry() },
                            message = stringResource(R.string.not_yet_verified),
                            title = stringResource(R.string.try_again),
                            confirmText = stringResource(R.string.ok)
                        )
                    }

                    // Confirming asks the view model to check the selected child's status, and the
                    // message includes the name held by the view model.
                    if (childSelected) {
                        alerts.Alert(
                            onConfirm = { viewModel.checkVerificationStatus() },
                            onDismiss = { viewModel.clearChildSelected() },
                            message = stringResource(R.string.verify_status, viewModel.getChildNameValue())
                        )
                    }

                    // Shown whenever the error text is non-blank, even in remove mode, where
                    // verifyDialog also receives it. onDismiss does nothing, so only the confirm
                    // action clears the error.
                    if (errorMessage.isNotBlank()) {
                        alerts.Alert(
                            message = errorMessage,
                            dismissText = "",
                            onConfirm = { viewModel.clearErrorMessage() },
                            onDismiss = {  },
                        )
                    }

                    // Composed last, after every alert in this Surface.
                    if (loading) Spinner()
                }
            }
        }

       // Observers use the activity as lifecycle owner, so they receive values only while it is
       // started. The emitted value is ignored, and any emission finishes the activity.
       viewModel.getShouldNavigate().observe(
           this,
           Observer {
               finish()
           }
       )

       // Any emission leads to MainActivity, with the notification extra passed on when it
       // applies.
       viewModel.getShouldNavigateRetry().observe(
           this,
           Observer {
               navigateToMainWithExtra()
           }
       )

        // Keeps the latest value from getChildIdLiveData in statusCode; the screen content does
        // not read this field.
        viewModel.getChildIdLiveData().observe(
            this,
            Observer {
                statusCode = it
            }
        )

        // Keeps the latest value from getChildNameLiveData in message; the alerts use
        // getChildNameValue instead.
        viewModel.getChildNameLiveData().observe(
            this,
            Observer {
                message = it
            }
        )
    }

}
