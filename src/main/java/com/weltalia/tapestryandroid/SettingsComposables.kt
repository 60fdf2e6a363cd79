package com.weltalia.tapestryandroid

import alerts.Alert
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

/**
 * The settings screen's Compose layer, set in its ComposeView (SettingsScaffoldContent.kt and
 * SettingsDialogsContent.kt are the compiled form of these two functions, and the
 * Disable*Action, OfflineLockWarningDismissAction and OfflineLogoutWarningDismissAction classes
 * that of their bound references to the view model): a Surface holding the screen's dialogs.
 */
@Composable
fun SettingsScaffoldContent(
    activity: UserSettingsActivity,
    workOffline: Boolean,
    credentials: Boolean,
    forceLogin: Boolean,
    messaging: Boolean,
    register: Boolean
) {
    Surface {
        SettingsDialogsContent(activity, workOffline, credentials, forceLogin, messaging, register)
    }
}

/**
 * One alert per set flag, so several can show at once: the three "disable ..." confirmations, then
 * the two warnings shown while offline (locking, logging out), which carry their own title.
 */
@Composable
fun SettingsDialogsContent(
    activity: UserSettingsActivity,
    workOffline: Boolean,
    credentials: Boolean,
    forceLogin: Boolean,
    messaging: Boolean,
    register: Boolean
) {
    val settings = UserSettingsActivity.getSettings(activity)
    if (workOffline) {
        Alert(
            message = stringResource(R.string.disable_offline_question),
            confirmText = stringResource(R.string.permission_continue),
            dismissText = stringResource(R.string.app_cancel),
            onConfirm = settings::applyOffLineWorkSettings,
            onDismiss = settings::clearWorkOfflineState
        )
    }
    if (credentials) {
        Alert(
            message = stringResource(R.string.disable_finger_pin_question),
            confirmText = stringResource(R.string.permission_continue),
            dismissText = stringResource(R.string.app_cancel),
            onConfirm = settings::clearCredentials,
            onDismiss = settings::clearCredentialsState
        )
    }
    if (forceLogin) {
        Alert(
            message = stringResource(R.string.disable_finger_login_question),
            confirmText = stringResource(R.string.permission_continue),
            dismissText = stringResource(R.string.app_cancel),
            onConfirm = settings::logoutUser,
            onDismiss = settings::clearLogon
        )
    }
    if (messaging) {
        Alert(
            title = stringResource(R.string.offline_logout_title),
            message = stringResource(R.string.offline_lock_warning),
            confirmText = stringResource(R.string.offline_lock_confirm),
            dismissText = stringResource(R.string.app_cancel),
            onConfirm = OfflineDisableLogoutAction(activity),
            onDismiss = settings::clearMessagingStatus
        )
    }
    if (register) {
        Alert(
            title = stringResource(R.string.offline_logout_title),
            message = stringResource(R.string.offline_logout_question),
            confirmText = stringResource(R.string.offline_logout_confirm),
            dismissText = stringResource(R.string.app_cancel),
            onConfirm = OfflineLockConfirmAction(activity),
            onDismiss = settings::clearRegistrationStatus
        )
    }
}
