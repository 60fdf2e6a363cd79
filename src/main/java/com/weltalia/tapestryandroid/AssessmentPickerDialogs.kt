package com.weltalia.tapestryandroid

import alerts.Alert
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

/**
 * The assessment picker's two warnings. The framework warning (EYFS) offers OK, or reading about
 * the change; the assessment warning has one button. Each shows while its flag is true, and both
 * can show at once.
 */
@Composable
fun AssessmentPickerDialogs(
    showEyfsWarning: Boolean,
    showAssessmentWarning: Boolean,
    onEyfsOk: () -> Unit,
    onEyfsCancel: () -> Unit,
    onAssessmentOk: () -> Unit
) {
    if (showEyfsWarning) {
        Alert(
            title = stringResource(R.string.eyfs_warning_title),
            message = stringResource(R.string.eyfs_warning_message),
            confirmText = stringResource(R.string.eyfs_warning_ok),
            dismissText = stringResource(R.string.eyfs_warning_read_more),
            onConfirm = onEyfsOk,
            onDismiss = onEyfsCancel
        )
    }

    if (showAssessmentWarning) {
        Alert(
            title = stringResource(R.string.assessment_warning_title),
            message = stringResource(R.string.assessment_warning_message),
            dismissText = "",
            onConfirm = onAssessmentOk,
            onDismiss = onAssessmentOk
        )
    }
}
