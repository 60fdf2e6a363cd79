/*
 * Shows the lock screen's overlays from plain flags: each recomposition shows exactly the dialogs
 * whose flag is true. Every Alert gets its button handlers as objects built around the activity or
 * around the view model from LockScreenActivity.lockScreenViewModel, so a tap is routed back there
 * and not handled here. The loading box comes after the dialogs in the same Surface.
 */
package com.weltalia.tapestryandroid

import alerts.Alert
import alerts.Spinner
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import theme.Typography

/**
 * The lock screen's Compose layer, set in its ComposeView (LockScreenScaffoldContent.kt and
 * LockScreenContent.kt are the compiled form of these two functions): a Surface holding the
 * screen's dialogs and its loading box.
 */
@Composable
fun LockScreenScaffoldContent(
    activity: LockScreenActivity,
    alertVisible: Boolean,
    biometricsVisible: Boolean,
    quitVisible: Boolean,
    offlineLogoutVisible: Boolean,
    loadingVisible: Boolean
) {
    // Surface gives the Material background and content colour that the Alerts and the loading box
    // draw against.
    Surface {
        LockScreenContent(activity, alertVisible, biometricsVisible, quitVisible, offlineLogoutVisible, loadingVisible)
    }
}

/**
 * Four dialogs, then the loading box; each has its own flag, so several can show at once. The
 * alert shows the screen's error text; the offline-logout warning is the only one with its own
 * title.
 */
@Composable
fun LockScreenContent(
    activity: LockScreenActivity,
    alertVisible: Boolean,
    biometricsVisible: Boolean,
    quitVisible: Boolean,
    offlineLogoutVisible: Boolean,
    loadingVisible: Boolean
) {
    // Confirming goes to the view model through AlertConfirmReference; the dismiss label is empty,
    // so Continue is the one labelled button.
    if (alertVisible) {
        Alert(
            message = LockScreenActivity.alertTitle(activity),
            confirmText = stringResource(R.string.permission_continue),
            dismissText = "",
            onConfirm = AlertConfirmReference(LockScreenActivity.lockScreenViewModel(activity)),
            onDismiss = EmptyAlertDismissAction
        )
    }

    // Built like the error alert but with a fixed message; confirming goes to the view model
    // through BiometricsUpdatedConfirmReference.
    if (biometricsVisible) {
        Alert(
            message = stringResource(R.string.biometrics_updated),
            confirmText = stringResource(R.string.permission_continue),
            dismissText = "",
            onConfirm = BiometricsUpdatedConfirmReference(LockScreenActivity.lockScreenViewModel(activity)),
            onDismiss = EmptyBiometricsDismissAction
        )
    }

    // The two answers go different ways: Yes acts on the activity through NavigateToQuitAction,
    // while No goes to the view model.
    if (quitVisible) {
        Alert(
            message = stringResource(R.string.quit_question),
            confirmText = stringResource(R.string.yes),
            dismissText = stringResource(R.string.no),
            onConfirm = NavigateToQuitAction(activity),
            onDismiss = QuitTapestryDismissReference(LockScreenActivity.lockScreenViewModel(activity))
        )
    }

    // As with the quit question, confirming acts on the activity and cancelling goes to the view
    // model.
    if (offlineLogoutVisible) {
        Alert(
            title = stringResource(R.string.offline_logout_title),
            message = stringResource(R.string.offline_logout_warning),
            confirmText = stringResource(R.string.offline_logout_confirm),
            dismissText = stringResource(R.string.app_cancel),
            onConfirm = OfflineLogoutAction(activity),
            onDismiss = OfflineLogoutWarningDismissReference(LockScreenActivity.lockScreenViewModel(activity))
        )
    }

    // The box has no fixed height; at 240 dp wide, it grows to fit the text, the spinner and the
    // bottom spacer.
    if (loadingVisible) {
        Column(
            modifier = Modifier
                .width(240.dp)
                .border(BorderStroke(2.dp, colorResource(R.color.colorApp)), RoundedCornerShape(8.dp))
                .background(colorResource(R.color.white)),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // 20 dp on every side puts the text 20 dp below the border and 20 dp above the
            // spinner.
            Text(
                text = stringResource(R.string.please_wait),
                modifier = Modifier.padding(20.dp, 20.dp, 20.dp, 20.dp),
                color = colorResource(R.color.colorApp),
                textAlign = TextAlign.Center,
                style = Typography.bodyLarge
            )
            Spinner()
            // Gives the spinner the same 20 dp below it that the text's bottom padding gives above
            // it.
            Spacer(Modifier.height(20.dp))
        }
    }
}
