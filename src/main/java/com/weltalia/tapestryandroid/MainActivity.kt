package com.weltalia.tapestryandroid

import alerts.Alert
import alerts.Spinner
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.compose.material3.Surface
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import app.di.ElapsedTimeViewModel
import app.di.LockViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf
import app.viewmodel3.PermissionsViewModel
import app.viewmodel.UsersViewModel
import app.viewmodel3.ObservationsViewModel2

/**
 * Activity-scoped view model from the AndroidX viewModels() delegate. It drives every dialog
 * below. The Koin-provided models use a separate delegate.
 */
class MainActivity : ComponentActivity() {
    private val viewModel : PermissionsViewModel by viewModels()

    // View models provided by Koin
    private val usersViewModel: UsersViewModel by viewModel()
    private val observationsViewModel: ObservationsViewModel2 by viewModel()
    private val lockViewModel: LockViewModel by viewModel()
    private val elapsedTimeViewModel: ElapsedTimeViewModel by viewModel()

    private var observationListFragment: ObservationListFragment? = null
    private var observationViewFragment: ObservationViewFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before setContent so the first composed frame already draws behind the system
        // bars.
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        setContent {
            // KOTLIN: collectAsState() converts StateFlow stored in the ViewModel into
            // Compose State. When the StateFlow value changes, Compose recomposes.
            val quitModeState by viewModel.quitMode.collectAsState()
            // Each flag is collected on its own. A change to one flag recomposes this content, and
            // the matching dialog appears or disappears.
            val showPermissionDialog by viewModel.showPermissionDialog.collectAsState()
            val showFilterWarnings by viewModel.showFilterWarnings.collectAsState()
            val hideSearchFilters by viewModel.hideSearchFilters.collectAsState()
            val hideNoPosts by viewModel.hideNoPosts.collectAsState()
            val isLoading by viewModel.isLoading.collectAsState()
            val searchQuery by viewModel.searchQuery.collectAsState()

            // The dialog conditions are checked independently. If several flags are true at the
            // same time, several Alerts are composed together.
            AppTheme {
                Surface(color = colorResource(R.color.app_background)) {
                    // Quit Dialog
                    if (quitModeState) {
                        Alert(
                            text = stringResource(R.string.app_wording_quit_text),
                            buttonText = stringResource(R.string.app_button_quit),
                            cancelText = stringResource(R.string.app_cancel),
                            onConfirmAction = QuitDialogConfirmAction(viewModel),
                            onCancelAction = QuitDialogDismissAction(viewModel)
                        )
                    }

                    // Permission Dialog
                    if (showPermissionDialog) {
                        // This dialog has no cancel action, so dismissing it through cancel does
                        // nothing. Only the confirm action changes view model state.
                        Alert(
                            title = stringResource(R.string.app_wording_permission_title),
                            text = stringResource(R.string.app_wording_permission_text),
                            buttonText = stringResource(R.string.app_button_continue),
                            cancelText = "",
                            onConfirmAction = PermissionDialogConfirmAction(viewModel),
                            onCancelAction = NoOpAction
                        )
                    }

                    // Filter Warning Dialog
                    if (showFilterWarnings) {
                        Alert(
                            text = stringResource(R.string.app_wording_filter_text),
                            buttonText = stringResource(R.string.app_button_continue),
                            cancelText = "",
                            onConfirmAction = FilterWarningConfirmAction(viewModel),
                            onCancelAction = NoOpAction2
                        )
                    }

                    // Hide Filters Dialog (No Posts + Hide filters checkbox)
                    if (hideSearchFilters) {
                        Alert(
                            title = stringResource(R.string.app_button_title),
                            text = stringResource(R.string.app_wording_hide_text),
                            buttonText = stringResource(R.string.app_wording_hide_button),
                            cancelText = stringResource(R.string.app_wording_hide_button_np),
                            onConfirmAction = RefreshObservationListAction(this@MainActivity),
                            onCancelAction = HideFiltersNoPostsAction(viewModel)
                        )
                    }

                    // Hide No Posts Dialog
                    if (hideNoPosts) {
                        // getStatusMessage() is a plain call, not a collected flow. Its text is
                        // re-read only when this content recomposes, for example when hideNoPosts
                        // changes.
                        Alert(
                            title = stringResource(R.string.app_button_title),
                            text = viewModel.getStatusMessage(),
                            buttonText = stringResource(R.string.app_button_continue),
                            cancelText = "",
                            onConfirmAction = HideNoPostsAction(viewModel),
                            onCancelAction = NoOpAction3
                        )
                    }

                    // Loading spinner, only shown while there is no search query
                    if (isLoading && searchQuery.isEmpty()) {
                        Spinner()
                    }
                }
            }
        }
    }

    // Clears the observation list filters when the hide filters dialog is confirmed.
    class RefreshObservationListAction(
        private val activity: MainActivity
    ) : () -> Unit {
        /**
         * The fragment is read when the dialog is confirmed, not when the action is built. It must
         * be assigned by then, because the !! throws on null.
         */
        override fun invoke() {
            val observationListFragment = activity.observationListFragment!!
            observationListFragment.clearFilters()
        }
    }

    /**
     * Shared no-op used as the cancel action for dialogs that offer only a confirm button.
     */
    object NoOpAction : () -> Unit {
        override fun invoke() {}
    }

    class FilterWarningConfirmAction(private val vm: PermissionsViewModel) : () -> Unit {
        override fun invoke() = vm.filterWarningConfirm()
    }

    // Warning dialogs

    class QuitDialogDismissAction(private val vm: PermissionsViewModel) : () -> Unit {
        override fun invoke() = vm.quitDialogDismiss()
    }

    class PermissionDialogConfirmAction(private val vm: PermissionsViewModel) : () -> Unit {
        override fun invoke() = vm.permissionDialogConfirm()
    }

    class CommentConfirmAction(private val activity: MainActivity) : () -> Unit {
        /**
         * The view model and fragment are both read from the activity at invoke time. Messaging is
         * reset before the observation is loaded.
         */
        override fun invoke() {
            val vm = activity.viewModel
            vm.resetMessaging()
            // Same rule as the list action: observationViewFragment must be assigned before this
            // runs, or the !! throws.
            val fragment = activity.observationViewFragment!!
            fragment.ensureObservationLoaded()
        }
    }

    object NoOpAction2 : () -> Unit {
        override fun invoke() {}
    }


    class HideFiltersNoPostsAction(private val vm: PermissionsViewModel) : () -> Unit {
        override fun invoke() = vm.hideFiltersNoPosts()
    }

    class CommentWarningDismissAction(private val vm: PermissionsViewModel) : () -> Unit {
        override fun invoke() = vm.commentWarningDismiss()
    }

    class HideNoPostsAction(private val vm: PermissionsViewModel) : () -> Unit {
        override fun invoke() = vm.hideNoPosts()
    }

    object NoOpAction3 : () -> Unit {
        override fun invoke() {}
    }

    /**
     * Confirm and dismiss for the quit dialog are separate actions. Each one forwards to its own
     * view model method.
     */
    class QuitDialogConfirmAction(private val vm: PermissionsViewModel) : () -> Unit {
        override fun invoke() = vm.quitDialogConfirm()
    }

    private object ReconnectBackoff : () -> ParametersHolder {
        override fun invoke(): ParametersHolder {
            return parametersOf(1000, 30000)
        }
    }

    private object ShortBackoff : () -> ParametersHolder {
        override fun invoke(): ParametersHolder {
            return parametersOf(100, 1000)
        }
    }
}
