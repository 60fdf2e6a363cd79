/*
 * Composes up to two alerts for the picker activity, each shown while its Boolean state is true,
 * so both can appear in the same composition.
 */
package com.weltalia.tapestryandroid

import alerts.Alert
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.res.stringResource
import app.assessment.AppUtils2

internal class DialogContentLambda(
    private val activity: AssessmentPickerActivity,
    private val showDialog: State<Boolean>,
    private val showPdfDialog: State<Boolean>
) {
    @Composable
    fun renderContent() {
        if (showDialog.value) {
            // Confirming calls noPDFDialogConfirm through the model from getPickerModel, and
            // dismissing does nothing.
            Alert(
                title = stringResource(2131886715),
                text = stringResource(2131886777),
                dismissText = "",
                onConfirm = NoPdfConfirmReference(activity.getPickerModel()),
                onDismiss = NoOpAction
            )
        }

        // This alert needs a network connection as well as its flag. Confirm calls requestForum
        // and dismiss calls reload.
        if (AppUtils2.isNetworkAvailable() && showPdfDialog.value) {
            Alert(
                title = stringResource(2131886398),
                text = stringResource(2131887060),
                dismissText = stringResource(2131886354),
                onConfirm = OnConfirmAction(activity),
                onDismiss = SecondaryAction(activity)
            )
        }
    }
}
