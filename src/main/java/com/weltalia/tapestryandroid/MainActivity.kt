/*
 * Hosts the observation journal: a Compose layer draws dialogs and a loading spinner above a
 * fragment container holding the observation list or, as a back-stack entry in its place, one
 * opened observation. Each dialog appears while a matching flag from the permissions view model is
 * set. Its buttons are small function objects that pass the choice back to that view model or to
 * the fragments. Listener callbacks from the observation fragments open pages, close them or raise
 * the comment warning. onCreate adds the list fragment, whose reference the hide-filters action
 * and showObservation read, and starts the downloads the journal's screens need.
 */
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
import androidx.compose.runtime.mutableStateOf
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
import android.content.Intent
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentContainerView
import com.weltalia.tapestryandroid.objects.Media
import com.weltalia.tapestryandroid.objects.Page
import java.io.Serializable
import theme.AppTheme
import app.assessment.AppPreferences
import app.viewmodel3.AssessmentViewModel
import app.viewmodel3.ChildrenMasterViewModel
import org.koin.android.ext.android.get

/**
 * Activity-scoped view model from Koin's viewModel() delegate, like the models below. It drives every dialog
 * below.
 */
class MainActivity : FragmentActivity(), ObservationViewFragment.ObservationListener {
    private val viewModel : PermissionsViewModel by viewModel()

    // View models provided by Koin
    private val usersViewModel: UsersViewModel by viewModel()
    private val observationsViewModel: ObservationsViewModel2 by viewModel()
    private val lockViewModel: LockViewModel by viewModel()
    private val elapsedTimeViewModel: ElapsedTimeViewModel by viewModel()
    // Shared with the opened observation (ObservationViewFragment takes both as activity view models).
    private val assessmentViewModel: AssessmentViewModel by viewModel()
    /**
     * Used only in onCreate, to fetch the children and the child filters.
     */
    private val childrenViewModel: ChildrenMasterViewModel by viewModel()

    /**
     * Set in onCreate, either to the fragment the manager already holds under LIST_TAG or to a
     * newly added one.
     */
    private var observationListFragment: ObservationListFragment? = null
    /**
     * Stays null until showObservation first runs, unless a fragment tagged VIEW_TAG is found in
     * onCreate.
     */
    private var observationViewFragment: ObservationViewFragment? = null
    /**
     * Compose state, so the observer in onCreate updating it recomposes the comment warning dialog
     * with the new text.
     */
    private val commentWarning = mutableStateOf("")

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        // The Compose view set here is added to the content view first, so the fragment container
        // inserted at index 0 below is drawn underneath it.
        setContent {
            // KOTLIN: collectAsState() converts StateFlow stored in the ViewModel into
            // Compose State. When the StateFlow value changes, Compose recomposes.
            val quitModeState by viewModel.quitMode.collectAsState()
            val showPermissionDialog by viewModel.showPermissionDialog.collectAsState()
            val showFilterWarnings by viewModel.showFilterWarnings.collectAsState()
            val hideSearchFilters by viewModel.hideSearchFilters.collectAsState()
            val hideNoPosts by viewModel.hideNoPosts.collectAsState()
            val isLoading by viewModel.isLoading.collectAsState()
            // Read only by the spinner check: a non-empty query keeps the spinner hidden even
            // while loading.
            val searchQuery by viewModel.getSearchQueryFlow().collectAsState()
            val showCommentWarning by viewModel.getMessagingModel().collectAsState()

            AppTheme {
                Surface(color = colorResource(R.color.app_background)) {
                    // Quit Dialog
                    if (quitModeState) {
                        // Confirming goes to the view model; the activity finishes only through
                        // the getQuitRequested observer set up further down.
                        Alert(
                            message = stringResource(R.string.app_wording_quit_text),
                            confirmText = stringResource(R.string.app_button_quit),
                            dismissText = stringResource(R.string.app_cancel),
                            onConfirm = QuitDialogConfirmAction(viewModel),
                            onDismiss = QuitDialogDismissAction(viewModel)
                        )
                    }

                    // Permission Dialog
                    if (showPermissionDialog) {
                        Alert(
                            title = stringResource(R.string.app_wording_permission_title),
                            message = stringResource(R.string.app_wording_permission_text),
                            confirmText = stringResource(R.string.app_button_continue),
                            dismissText = "",
                            onConfirm = PermissionDialogConfirmAction(viewModel),
                            onDismiss = NoOpAction
                        )
                    }

                    // Filter Warning Dialog
                    if (showFilterWarnings) {
                        Alert(
                            message = stringResource(R.string.app_wording_filter_text),
                            confirmText = stringResource(R.string.app_button_continue),
                            dismissText = "",
                            onConfirm = FilterWarningConfirmAction(viewModel),
                            onDismiss = NoOpAction2
                        )
                    }

                    // Hide Filters Dialog (No Posts + Hide filters checkbox)
                    if (hideSearchFilters) {
                        // Confirm clears the list fragment's filters through
                        // RefreshObservationListAction; dismiss hands over to hideFiltersNoPosts.
                        Alert(
                            title = stringResource(R.string.app_button_title),
                            message = stringResource(R.string.app_wording_hide_text),
                            confirmText = stringResource(R.string.app_wording_hide_button),
                            dismissText = stringResource(R.string.app_wording_hide_button_np),
                            onConfirm = RefreshObservationListAction(this@MainActivity),
                            onDismiss = HideFiltersNoPostsAction(viewModel)
                        )
                    }

                    // Hide No Posts Dialog
                    if (hideNoPosts) {
                        // The message is fetched from the view model on every recomposition of
                        // this dialog, not collected as a flow.
                        Alert(
                            title = stringResource(R.string.app_button_title),
                            message = viewModel.getStatusMessage(),
                            confirmText = stringResource(R.string.app_button_continue),
                            dismissText = "",
                            onConfirm = HideNoPostsAction(viewModel),
                            onDismiss = NoOpAction3
                        )
                    }

                    // The opened observation's comment warning, before its comment editor opens
                    if (showCommentWarning) {
                        // The text is whatever getCommentWarningLiveData last delivered into
                        // commentWarning.
                        Alert(
                            message = commentWarning.value,
                            onConfirm = CommentConfirmAction(this@MainActivity),
                            onDismiss = CommentWarningDismissAction(viewModel)
                        )
                    }

                    // Loading spinner, only shown while there is no search query
                    if (isLoading && searchQuery.isEmpty()) {
                        Spinner()
                    }
                }
            }
        }

        // The observation list (and an opened observation in its place) sits beneath the dialogs.
        val container = FragmentContainerView(this)
        // The fixed id lets the transactions below target the container and lets the list be found
        // by its tag.
        container.id = R.id.main_fragment_container
        findViewById<ViewGroup>(android.R.id.content).addView(
            container, 0, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
        // Looking up the tag first reuses a list fragment the manager already holds, so a second
        // list is not stacked on it.
        observationListFragment = supportFragmentManager.findFragmentByTag(LIST_TAG) as ObservationListFragment?
        if (observationListFragment == null) {
            val fragment = ObservationListFragment()
            // commitNow attaches the list at once, so observationListFragment points to an added
            // fragment before any later callback uses it.
            supportFragmentManager.beginTransaction().add(R.id.main_fragment_container, fragment, LIST_TAG).commitNow()
            observationListFragment = fragment
        }
        observationViewFragment = supportFragmentManager.findFragmentByTag(VIEW_TAG) as ObservationViewFragment?

        // Back closes an opened observation; on the list it asks whether to quit.
        onBackPressedDispatcher.addCallback(this) {
            // An opened observation is always a back-stack entry, so popping returns to the list;
            // with an empty stack the quit dialog is raised instead of leaving.
            if (supportFragmentManager.backStackEntryCount > 0) supportFragmentManager.popBackStack()
            else viewModel.showQuitDialog()
        }
        // Tied to the activity's lifecycle, so the observer stops when the activity is destroyed.
        viewModel.getQuitRequested().observe(this) { quit -> if (quit) finish() }
        viewModel.getCommentWarningLiveData().observe(this) { commentWarning.value = it }

        // What the journal's screens read from the device is downloaded as the journal opens: the
        // assessment frameworks (the form and the assessment picker) and the child filters (the child
        // picker's filter screen) when their etags have changed, and the child list (the child picker
        // first lists the stored children).
        assessmentViewModel.loadAssessmentTags {}
        assessmentViewModel.loadAssessmentStyles {}
        assessmentViewModel.loadAssessmentFlags {}
        childrenViewModel.fetchChildren()
        // The preferences come straight from Koin; with no stored filters an empty etag is passed.
        childrenViewModel.fetchFilter(get<AppPreferences>().tapestryObservationFilters?.etag ?: "")
    }

    /**
     * Shows the observation in the ObservationViewFragment, in place of the list, with the list's
     * neighbours of the page as its previous and next.
     */
    fun showObservation(page: Page) {
        // Example: list [A, B, C] and page B gives index 1, previous A, next C. Page A gives no
        // previous and next B. A page not in the list gives index -1, so both stay null; with no
        // list fragment the list is empty, with the same result.
        val pages = observationListFragment?.getObservations() ?: emptyList()
        val index = pages.indexOfFirst { it.id == page.id }
        val previousPage = if (index > 0) pages[index - 1] else null
        val nextPage = if (index >= 0 && index < pages.size - 1) pages[index + 1] else null
        var fragment = observationViewFragment
        // A fragment popped off the back stack is no longer added, so a new one is made rather
        // than reusing the detached instance.
        if (fragment == null || !fragment.isAdded) {
            fragment = ObservationViewFragment()
            supportFragmentManager.beginTransaction()
                .replace(R.id.main_fragment_container, fragment, VIEW_TAG)
                .addToBackStack(VIEW_TAG)
                .commit()
            // Runs the replace now, so the new fragment is in the manager before it is handed the
            // page below.
            supportFragmentManager.executePendingTransactions()
            observationViewFragment = fragment
        }
        // Marks the page in the list as well, so both fragments agree on the current observation.
        observationListFragment?.selectObservation(page)
        fragment.showObservation(page, nextPage, previousPage)
    }

    /**
     * With nothing on the back stack the list is already showing, so this does nothing.
     */
    private fun closeObservation() {
        if (supportFragmentManager.backStackEntryCount > 0) supportFragmentManager.popBackStack()
    }

    override fun onDismiss() {
    }

    /**
     * This dismiss callback and a failed observation both close the opened observation.
     */
    override fun onDismiss2() {
        closeObservation()
    }

    override fun onRetry() {
    }

    override fun onPageChanged(observation: Page, changed: Boolean) {
    }

    /**
     * Opening and selecting a page take the same path, both routing through showObservation.
     */
    override fun onPageOpened(observation: Page) {
        showObservation(observation)
    }

    override fun onPageSelected(observation: Page) {
        showObservation(observation)
    }

    override fun onTitleChanged(title: String) {
        // The title is passed as the comment warning, which sets the view model's messaging flag
        // behind the comment dialog.
        viewModel.showCommentWarning(title)
    }

    override fun onLoadingChanged(loadingIsFullscreen: Boolean) {
    }

    override fun onObservationFailed(observation: Page) {
        closeObservation()
    }

    override fun onDocumentOpen(id: String) {
    }

    /** Media of the observation open in the gallery, as ObservationHolderActivity opens it. */
    override fun onMediaAttached(mediaList: List<Media>, mediaClicked: Media, observationID: Int, ifEdit: Boolean) {
        // The gallery reads these extras by key, so the key strings must match what
        // GalleryActivity expects.
        val galleryIntent = Intent(this, GalleryActivity::class.java)
        // The cast needs the list's runtime class to be Serializable; otherwise it throws a
        // ClassCastException here.
        galleryIntent.putExtra("mediaList", mediaList as Serializable)
        galleryIntent.putExtra("mediaClicked", mediaClicked)
        galleryIntent.putExtra("observationID", observationID as Serializable)
        galleryIntent.putExtra("allowDelete", false as Serializable)
        // Download follows ifEdit, while delete, edit and new capture are always off for this
        // gallery.
        galleryIntent.putExtra("allowDownload", ifEdit as Serializable)
        galleryIntent.putExtra("allowEdit", false as Serializable)
        galleryIntent.putExtra("isNewCapture", false as Serializable)
        startActivity(galleryIntent)
    }

    // Clears the observation list filters when the hide filters dialog is confirmed.
    class RefreshObservationListAction(
        private val activity: MainActivity
    ) : () -> Unit {
        override fun invoke() {
            // Relies on onCreate having set the list fragment; the double-bang throws if the
            // reference is null.
            val observationListFragment = activity.observationListFragment!!
            observationListFragment.clearFilters()
        }
    }

    /**
     * Passed as the dismiss callback of dialogs whose dismiss must do nothing.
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
        override fun invoke() {
            // Resets the messaging state first, then asks the opened observation to make sure its
            // content is loaded.
            val vm = activity.viewModel
            vm.resetMessaging()
            // Needs an observation fragment, created by showObservation or found in onCreate; the
            // double-bang throws otherwise.
            val fragment = activity.observationViewFragment!!
            fragment.ensureObservationLoaded()
        }
    }

    /**
     * A second no-op, used for the filter warning dialog's dismiss.
     */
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

    /**
     * A third no-op, used for the hide-no-posts dialog's dismiss.
     */
    object NoOpAction3 : () -> Unit {
        override fun invoke() {}
    }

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

    companion object {
        /**
         * Used both to find the fragments again and, for the view, to name its back-stack entry.
         */
        private const val LIST_TAG = "observationList"
        private const val VIEW_TAG = "observationView"
    }
}
