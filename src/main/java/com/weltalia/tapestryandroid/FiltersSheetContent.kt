/*
 * Composes a Surface that, while the observed boolean state is true, shows an Alert whose confirm
 * action calls filtersDialogConfirm on the activity's ValdeLor view model; dismissing does nothing
 * here.
 */
package com.weltalia.tapestryandroid

import alerts.Alert
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.res.stringResource

class FiltersSheetContent(
    private val activity: ValdeLorActivity,
    private val state: State<Boolean>,
) {
    @Composable
    fun showFiltersSheet() =
        Surface(
            content = {
                if (state.value) {
                    // The view model is looked up only while the alert is shown.
                    val viewModel = ValdeLorActivity.getValdeLorViewModelStatic(activity)
                    Alert(
                        title = stringResource(R.string.close),
                        message = stringResource(R.string.ok),
                        details = "",
                        onConfirm = viewModel::filtersDialogConfirm,
                        onDismiss = { }
                    )
                }
            }
        )
}
