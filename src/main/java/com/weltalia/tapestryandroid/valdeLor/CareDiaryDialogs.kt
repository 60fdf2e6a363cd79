package com.weltalia.tapestryandroid.valdeLor

import alerts.Alert
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.res.stringResource
import com.weltalia.tapestryandroid.R

/*
 * The dialogs the care-diary editors show over their screens, as the editors call them (their
 * compiled forms are ScaffoldContent.kt, ScaffoldContent.2.kt, EndTimeDialogContent.kt and the
 * SignatureDialogs of AccidentActivity.kt). Each shows a one-button alert while its flag is set;
 * its button clears the flag through the screen's view model.
 */

/** Whether the dialog a state drives is shown. */
object DialogStateChecker {
    fun isShown(state: State<Boolean>): Boolean = state.value
    fun isOpen(state: State<Boolean>): Boolean = state.value
}

/** The general log's end-time notice, shown while the view model's loading flag is set (a range that ends before it starts). */
@Composable
fun ScaffoldContent(context: GeneralActivity, isLoading: Boolean) {
    Surface {
        if (isLoading) {
            Alert(
                title = stringResource(R.string.confirm_end_time),
                message = stringResource(R.string.continue_text),
                dismissText = "",
                onConfirm = EndTimeConfirmAction(context.generalLogViewModel),
                onDismiss = NoOpDismissAction,
            )
        }
    }
}

/** The sleep check's end-time notice, shown while the view model is in edit mode. */
@Composable
fun SleepActivity.SleepActivityContent(isEditMode: Boolean) {
    Surface {
        if (isEditMode) {
            Alert(
                title = stringResource(R.string.accidentDialogNotice),
                message = stringResource(R.string.alertDialogCancel),
                dismissText = "",
                onConfirm = sleepChecklistViewModel::endTimeDialogConfirm,
                onDismiss = EmptyDismissAction,
            )
        }
    }
}

/** The accident's signature and signee notices (a drawn signature or the name is missing). */
@Composable
fun ScreenContent(context: AccidentActivity, approveStateFlow: Boolean, witnessStateFlow: Boolean) {
    Surface {
        if (approveStateFlow) {
            Alert(
                title = stringResource(R.string.signature_missing),
                message = stringResource(R.string.permission_continue),
                dismissText = "",
                onConfirm = context.accidentViewModelForDialogs::signatureDialogConfirm,
                onDismiss = {},
            )
        }
        if (witnessStateFlow) {
            Alert(
                title = stringResource(R.string.signee_missing),
                message = stringResource(R.string.permission_continue),
                dismissText = "",
                onConfirm = context.accidentViewModelForDialogs::signeeDialogConfirm,
                onDismiss = {},
            )
        }
    }
}
