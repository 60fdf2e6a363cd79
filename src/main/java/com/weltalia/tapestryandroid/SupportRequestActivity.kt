/*
 * Shows a support request form with a subject field, a details field and bottom Close and Send
 * buttons, and hands every user action to a FaultViewModel. Text edits are pushed into the view
 * model as they are typed, while the buttons only call view model methods. The view model answers
 * through four state flows, which the composition collects and turns into dialogs. The activity
 * ends either when a dialog's confirm button calls finish directly or when the view model's
 * finishRequested LiveData emits true, and the back key goes through the same cancel path as the
 * Close button.
 */
package com.weltalia.tapestryandroid

import alerts.Alert
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.icons.rounded.Send
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Observer
import app.children.FaultViewModel
import app.master.SecureComponentActivity
import org.koin.androidx.viewmodel.ext.android.viewModel
import theme.AppTheme
import theme.Typography

/**
 * The activity can finish in three ways: the cancel and exit dialogs call finish on confirm, and
 * the observer set up at the end of onCreate calls it when the view model asks.
 */
class SupportRequestActivity : SecureComponentActivity() {

    /**
     * Resolved lazily through Koin on first use, which is the currentSubject call below. As an
     * AndroidX ViewModel it outlives configuration changes, so the flags and text it holds survive
     * recreation.
     */
    private val viewModel: FaultViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read once, outside setContent, so recomposition does not re-query the view model for the
        // subject.
        val initialSubject = viewModel.currentSubject()
        setContent {
            // Each collected flag drives one Alert further down. The four checks are independent
            // ifs, so two flags that are true at once show two dialogs together.
            val cancelFlag = viewModel.cancelFlag.collectAsState()
            val submitFlag = viewModel.submitFlag.collectAsState()
            val invalidFlag = viewModel.invalidFlag.collectAsState()
            val exitFlag = viewModel.exitFlag.collectAsState()
            // The subject field starts from the view model's current subject, read once before
            // composition. Every edit is also passed to the view model through updateSubject, so
            // the view model's copy follows the field.
            val subject = remember { mutableStateOf(initialSubject) }
            // The details field starts empty and its text is kept across activity recreation.
            // Every edit is also passed to the view model through updateDetails.
            val details = rememberSaveable { mutableStateOf("") }
            // Attached to the subject field below and used by the submit dialog's dismiss handler.
            // Both uses come from the same composition pass.
            val focusRequester = FocusRequester()
            AppTheme {
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = colorResource(id = 2131100480)
                ) {
                    // The bottom bar is 60dp high, and the content column below reserves the same
                    // 60dp of bottom padding so the last field is not covered by the buttons.
                    Scaffold(
                        topBar = {},
                        bottomBar = {
                            Row(
                                modifier = Modifier
                                    .height(60.dp)
                                    .fillMaxWidth()
                                    .padding(start = 40.dp, top = 10.dp, end = 40.dp, bottom = 10.dp)
                                    .background(colorResource(id = 2131100480)),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // Only reports the click. Whether a confirmation dialog appears
                                // depends on cancelFlag, which the view model sets.
                                Button(
                                    onClick = viewModel::cancelClicked,
                                    colors = ButtonDefaults.buttonColors(
                                        containerColor = colorResource(id = 2131099776),
                                        contentColor = colorResource(id = 2131100480)
                                    )
                                ) {
                                    Icon(Icons.Rounded.Close, contentDescription = "")
                                }
                                Spacer(modifier = Modifier.width(40.dp))
                                // Calls submitClicked without an argument. The submit dialog's
                                // confirm button calls it with true, so the view model can tell a
                                // first press from a confirmed one.
                                Button(
                                    onClick = viewModel::submitClicked,
                                    colors = ButtonDefaults.buttonColors(
                                        containerColor = colorResource(id = 2131100464),
                                        contentColor = colorResource(id = 2131100480)
                                    )
                                ) {
                                    Icon(Icons.Rounded.Send, contentDescription = "")
                                }
                            }
                        },
                        containerColor = colorResource(id = 2131100480)
                    ) {
                        // Scrolls because the fixed heights add up: 80dp for the subject field
                        // with its padding, 340dp for the details field, plus the title. This can
                        // exceed a small screen once the bar's 60dp is taken away.
                        Column(
                            modifier = Modifier
                                .padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 60.dp)
                                .verticalScroll(rememberScrollState())
                                .background(colorResource(id = 2131100480))
                        ) {
                            Text(
                                text = stringResource(id = R.string.support_request_title),
                                modifier = Modifier
                                    .background(colorResource(id = 2131099785))
                                    .padding(10.dp),
                                color = colorResource(id = R.color.ui_text_2),
                                style = Typography.titleLarge
                            )
                            // The only field wired to focusRequester, which is how the submit
                            // dialog's dismiss handler can target it.
                            OutlinedTextField(
                                value = subject.value,
                                onValueChange = { subject.value = it; viewModel.updateSubject(it) },
                                modifier = Modifier
                                    .padding(start = 40.dp, top = 10.dp, end = 40.dp, bottom = 10.dp)
                                    .height(60.dp)
                                    .fillMaxWidth()
                                    .focusRequester(focusRequester),
                                readOnly = false,
                                label = { Text(stringResource(id = R.string.support_request_subject_hint)) },
                                colors = OutlinedTextFieldDefaults.colors(
                                    focusedTextColor = colorResource(id = R.color.ui_text_2),
                                    unfocusedTextColor = colorResource(id = R.color.ui_text_2),
                                    focusedContainerColor = colorResource(id = 2131100480),
                                    unfocusedContainerColor = colorResource(id = 2131100480),
                                    focusedLabelColor = colorResource(id = R.color.ui_text_2),
                                    unfocusedLabelColor = colorResource(id = R.color.ui_text_2)
                                )
                            )
                            // Unlike the subject field, this one sets no label colors, so its
                            // label uses the OutlinedTextFieldDefaults colors.
                            OutlinedTextField(
                                value = details.value,
                                onValueChange = { details.value = it; viewModel.updateDetails(it) },
                                modifier = Modifier
                                    .padding(start = 40.dp, top = 10.dp, end = 40.dp, bottom = 10.dp)
                                    .height(320.dp)
                                    .fillMaxWidth(),
                                readOnly = false,
                                label = { Text(stringResource(id = R.string.support_request_details_hint)) },
                                colors = OutlinedTextFieldDefaults.colors(
                                    focusedTextColor = colorResource(id = R.color.ui_text_2),
                                    unfocusedTextColor = colorResource(id = R.color.ui_text_2),
                                    focusedContainerColor = colorResource(id = 2131100480),
                                    unfocusedContainerColor = colorResource(id = 2131100480)
                                )
                            )
                        }
                    }
                    // Confirming finishes the activity directly, without a view model call, while
                    // dismissing hands control back to the view model to clear the flag.
                    if (cancelFlag.value) {
                        Alert(
                            message = stringResource(id = 2131886409),
                            confirmText = stringResource(id = 2131887075),
                            dismissText = stringResource(id = 2131886691),
                            onConfirm = { finish() },
                            onDismiss = viewModel::cancelDialogDismiss,
                        )
                    }
                    // Confirming does not clear submitFlag here. It passes true to submitClicked,
                    // and what follows is decided by the view model.
                    if (submitFlag.value) {
                        Alert(
                            message = stringResource(id = 2131886406),
                            confirmText = stringResource(id = 2131887075),
                            dismissText = stringResource(id = 2131886691),
                            onConfirm = { viewModel.submitClicked(true) },
                            onDismiss = {
                                viewModel.submitDialogDismiss()
                                // Return focus to the subject field
                                focusRequester.requestFocus()
                            },
                        )
                    }
                    // Has an empty dismiss text and a no-op onDismiss, so invalidDialogDismiss on
                    // confirm is the only call that reports the dialog as handled.
                    if (invalidFlag.value) {
                        Alert(
                            message = stringResource(id = 2131886829),
                            confirmText = stringResource(id = 2131886777),
                            dismissText = "",
                            onConfirm = viewModel::invalidDialogDismiss,
                            onDismiss = {},
                        )
                    }
                    // The message text comes from exitMessage() and is read during composition
                    // while exitFlag is true. Confirming ends the activity.
                    if (exitFlag.value) {
                        Alert(
                            message = viewModel.exitMessage(),
                            confirmText = stringResource(id = 2131886777),
                            dismissText = "",
                            onConfirm = { finish() },
                            onDismiss = {},
                        )
                    }
                }
            }
        }
        // Registered after setContent and tied to this activity's lifecycle, so LiveData stops
        // delivering values once the activity is destroyed. A false value leaves the activity
        // open.
        viewModel.finishRequested().observe(this, Observer { requested ->
            if (requested!!) {
                finish()
            }
        })
    }

    /**
     * super is not called, so the default back handling does not finish the activity. Back instead
     * follows the same view model path as the Close button.
     */
    override fun onBackPressed() {
        viewModel.cancelClicked()
    }
}
