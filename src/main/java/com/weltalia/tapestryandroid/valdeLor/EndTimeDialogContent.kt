/*
 * Shows the end-time confirmation alert only while the dialog state reports it as shown, and
 * composes nothing otherwise. Confirming runs the entry view model's end-time confirm step, while
 * dismissing does nothing.
 */
package com.weltalia.tapestryandroid.valdeLor

import H.m1_2
import alerts.Alert
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.weltalia.tapestryandroid.R

internal class EndTimeDialogContent(
    private val activity: GeneralActivity,
    private val state: m1_2<Boolean>,
) {
    @Composable
    fun content() {
        // The alert is composed only when DialogStateChecker.isShown returns true for state.
        if (DialogStateChecker.isShown(state)) {
            Alert(
                heading = stringResource(R.string.confirm_end_time),
                text = stringResource(R.string.continue_text),
                buttonText = "",
                onConfirmAction = EndTimeConfirmAction(
                    GeneralActivity.getEntryViewModelOf(activity)
                ),
                onDismiss = NoOpDismissAction,
            )
        }
    }
}
