package com.weltalia.tapestryandroid.valdeLor

import H.m1_2

import alerts.Alert

import androidx.compose.material3.Surface

import androidx.compose.runtime.Composable

import androidx.compose.ui.res.stringResource

/**
 * Hosts the delete confirmation. The Surface is always composed, and the Alert appears only while
 * isDialogVisible(state) holds.
 */
internal class DeleteDialogHost(
    private val activity: OverviewActivity,
    private val state: m1_2,
) {

    @Composable
    fun renderDeleteScaffold() {
        Surface(
            content = {
                if (isDialogVisible(state)) {
                    Alert(
                        title = stringResource(2131886777),
                        text = stringResource(2131886340),
                        primaryBtnText = stringResource(2131886209),
                        onOkClick = {
                            OverviewActivity.getActivityDiaryViewModel(activity).hideLoading()
                            OverviewActivity.getActivityDiaryViewModel(activity).deleteEntry(
                                OverviewActivity.getSelectedEntryId(activity),
                                OverviewActivity.getSelectedChild(activity).selected
                            )
                            OverviewActivity.reloadEntries(activity)
                        },
                        // Bound to the view model instance current when the dialog is composed
                        onCancelClick = OverviewActivity.getActivityDiaryViewModel(activity)::deleteEntryDialogDismiss
                    )
                }
            }
        )
    }
}
