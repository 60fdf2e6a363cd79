/*
 * Composes a surface that shows a delete confirmation alert only when isDialogVisible accepts the
 * supplied state. Confirming asks the activity's diary view model to hide loading and delete the
 * selected entry for the selected child, then reloads the entries, in that order; dismissing calls
 * the view model's deleteEntryDialogDismiss.
 */
package com.weltalia.tapestryandroid.valdeLor

import androidx.compose.runtime.State

import alerts.Alert

import androidx.compose.material3.Surface

import androidx.compose.runtime.Composable

import androidx.compose.ui.res.stringResource

internal class DeleteDialogHost(
    private val activity: OverviewActivity,
    private val state: State<Boolean>,
) {

    @Composable
    fun renderDeleteScaffold() {
        Surface(
            content = {
                if (isDialogVisible(state)) {
                    // The entry id and child are read from the activity when confirm is pressed,
                    // not when the alert is composed; all three texts resolve from fixed string
                    // resource ids.
                    Alert(
                        confirmText = stringResource(2131886777),
                        message = stringResource(2131886340),
                        dismissText = stringResource(2131886209),
                        onConfirm = {
                            OverviewActivity.getActivityDiaryViewModel(activity).hideLoading()
                            OverviewActivity.getActivityDiaryViewModel(activity).deleteEntry(
                                OverviewActivity.getSelectedEntryId(activity),
                                OverviewActivity.getSelectedChild(activity).selected
                            )
                            OverviewActivity.reloadEntries(activity)
                        },
                        // Bound to the view model instance current when the dialog is composed
                        onDismiss = OverviewActivity.getActivityDiaryViewModel(activity)::deleteEntryDialogDismiss
                    )
                }
            }
        )
    }
}
