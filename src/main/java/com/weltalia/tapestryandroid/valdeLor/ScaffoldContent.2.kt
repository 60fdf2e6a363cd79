/*
 * Draws a Surface that holds a notice Alert only while the shared Boolean state counts as open
 * according to DialogStateChecker.
 */
package com.weltalia.tapestryandroid.valdeLor

import H.m1_2
import alerts.Alert
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.weltalia.tapestryandroid.R

class ScaffoldContent(
    private val activity: SleepActivity,
    private val state: m1_2<Boolean>
) {

    @Composable
    fun content() {
        Surface {
            // When the check reports closed, the Surface is drawn with no content at all.
            if (DialogStateChecker.isOpen(state).not()) {
                return@Surface
            }
            Alert(
                title = stringResource(R.string.accidentDialogNotice),
                body = stringResource(R.string.alertDialogCancel),
                confirmButtonText = "",
                onConfirm = activity.sleepChecklistViewModel::endTimeDialogConfirm,
                onDismiss = EmptyDismissAction
            )
        }
    }
}
