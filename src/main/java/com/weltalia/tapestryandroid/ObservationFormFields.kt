/*
 * Shows the observation form's alert dialogs, one for each error state that is true. Each
 * State<Boolean> is read during composition, so Compose recomposes Content when a state changes,
 * and the matching Alert appears or disappears. Confirm and dismiss handlers are action objects
 * built from the activity or its viewModel. Several alerts pass an empty dismissText and a no-op
 * dismiss handler. The checks are independent, so more than one Alert can be composed in the same
 * pass.
 */
package com.weltalia.tapestryandroid

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.res.stringResource
import alerts.Alert

internal class ObservationFormFields(
    private val activity: NewObservationActivity,
    private val titleError: State<Boolean>,
    private val dateError: State<Boolean>,
    private val statusError: State<Boolean>,
    private val authorError: State<Boolean>,
    private val photoError: State<Boolean>,
    private val referenceError: State<Boolean>,
    private val assessmentError: State<Boolean>
) {
    @Composable
    fun Content() {
        if (titleError.value) {
            Alert(
                message = stringResource(R.string.observation_title_error),
                confirmText = stringResource(R.string.alert_ok),
                dismissText = "",
                onConfirm = BrowserGoneConfirmAction(activity.viewModel),
                onDismiss = NoOpActionB
            )
        }
        if (dateError.value) {
            Alert(
                message = stringResource(R.string.date_required),
                confirmText = stringResource(R.string.alert_ok),
                dismissText = "",
                onConfirm = ProcessingMediaConfirmAction(activity.viewModel),
                onDismiss = NoOpActionC
            )
        }
        if (statusError.value) {
            Alert(
                message = stringResource(R.string.status_required),
                confirmText = stringResource(R.string.alert_ok),
                dismissText = "",
                onConfirm = NoPdfViewerConfirmAction(activity.viewModel),
                onDismiss = NoOpActionD
            )
        }
        // The message comes from activity.pendingPermissionMessage, read at composition time, so
        // it shows whatever the activity holds during this pass. Confirm receives the whole
        // activity rather than its viewModel.
        if (authorError.value) {
            Alert(
                message = activity.pendingPermissionMessage,
                confirmText = stringResource(R.string.alert_ok),
                dismissText = "",
                onConfirm = ConfirmAndNavigateAction(activity),
                onDismiss = NoOpActionE
            )
        }
        // One of two alerts with a real dismiss action. Here confirm goes through the activity and
        // dismiss goes through the viewModel.
        if (photoError.value) {
            Alert(
                message = stringResource(R.string.save_failed),
                confirmText = stringResource(R.string.alert_ok),
                dismissText = stringResource(R.string.image_failed),
                onConfirm = ConfirmAndRefreshAction(activity),
                onDismiss = HideConvertToNewPostDialogAction(activity.viewModel)
            )
        }
        // Uses R.string.button_text as the confirm label instead of alert_ok.
        if (referenceError.value) {
            Alert(
                message = stringResource(R.string.no_permission),
                confirmText = stringResource(R.string.button_text),
                dismissText = stringResource(R.string.image_failed),
                onConfirm = RemoveOwnMediaAction(activity),
                onDismiss = HideDocumentClickedDialogAction(activity.viewModel)
            )
        }
        // A null errorMessage becomes an empty string, so while the state is true the alert still
        // shows, with a blank message.
        if (assessmentError.value) {
            Alert(
                message = activity.errorMessage ?: "",
                confirmText = stringResource(R.string.alert_ok),
                dismissText = "",
                onConfirm = AlertOrToastConfirmAction(activity.viewModel),
                onDismiss = NoOpAction
            )
        }
    }
}
