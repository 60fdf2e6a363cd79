package com.weltalia.tapestryandroid

import alerts.Alert
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.accident.HomeViewModel

/**
 * The care-diary home's notice that the child filters need a connection, shown while the view
 * model's loading flag is set (its compiled form is FiltersSheetContent.kt); OK clears the flag.
 */
@Composable
fun FiltersSheetContent(viewModel: HomeViewModel, isLoading: Boolean) {
    Surface {
        if (isLoading) {
            Alert(
                message = stringResource(R.string.child_filters_offline),
                dismissText = "",
                onConfirm = viewModel::filtersDialogConfirm,
                onDismiss = { },
            )
        }
    }
}
