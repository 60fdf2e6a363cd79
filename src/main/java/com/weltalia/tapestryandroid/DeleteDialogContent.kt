/*
 * Shows the delete confirmation alert only while the given state is true. Confirming calls
 * confirmRemoval and dismissing calls stopLoading on the activity's media view model; all three
 * texts come from string resources.
 */
package com.weltalia.tapestryandroid

import alerts.Alert
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.res.stringResource

@Composable
fun DeleteDialogContent(activity: GalleryActivity, deleteState: State<Boolean>) {
        if (deleteState.value) {
            Alert(
                onConfirm = ConfirmDeleteAction(activity.mediaViewModel),
                onDismiss = DismissDeleteAction(activity.mediaViewModel),
                confirmText = stringResource(R.string.confirm_deletion),
                dismissText = stringResource(R.string.dismiss_deletion),
                message = stringResource(R.string.message_delete_capture)
            )
        }
}
