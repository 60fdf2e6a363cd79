package com.weltalia.tapestryandroid

import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.DatePicker
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.TimePicker
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.viewmodel3.AssessmentViewModel
import app.master.SecureActivity
import com.weltalia.tapestryandroid.objects.CurrentUser
import com.weltalia.tapestryandroid.objects.Page
import com.weltalia.tapestryandroid.objects.Status
import com.weltalia.tapestryandroid.objects.Tag
import java.util.Timer
import org.json.JSONObject
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.permission.PermissionRequester
import session.SessionManager
import session.SessionState
import app.assessment.AssessmentParser
import shared.MessageUtils
import app.assessment.PreferencesViewModel
import app.viewmodel3.NewObservationViewModel
import app.viewmodel3.ObservationsViewModel2
import app.assessment.PreferencesViewModel

class NewObservationActivity : SecureActivity() {
    private lateinit var recordAudioButton: ImageView
    private lateinit var tagLabel: TextView
    private lateinit var fromGalleryText: TextView
    private lateinit var dateLabel: TextView
    private lateinit var recordVideoText: TextView
    private lateinit var locationLabel: TextView
    private lateinit var pageTitleLabel: TextView
    private var density = 0
    private lateinit var headerLabel: TextView
    private lateinit var childShowHide: TextView
    private lateinit var childLabelText: TextView
    private lateinit var childrenList: LinearLayout
    private var hasChanges = false
    private lateinit var pickChildrenLabel: TextView
    private var currentUser: CurrentUser? = null
    private lateinit var childrenSubtitle: TextView
    private var childrenExpanded = false
    private lateinit var assessmentsView: ConstraintLayout
    private var allowEmptySubmit = false
    private lateinit var assessmentsLabel: TextView
    private lateinit var assessmentsContainer: LinearLayout
    private lateinit var formContainer: LinearLayout
    private lateinit var flagsView: ConstraintLayout
    private var hasMultipleGroups = false
    private lateinit var flagsLabel: TextView
    private lateinit var flagsContainer: LinearLayout
    private var isDraftSaved = false
    private lateinit var detailsLayout: ConstraintLayout
    private var hasPendingResult = false
    private lateinit var headerText: TextView
    private lateinit var referenceRecycler: RecyclerView
    private var lastClickTime = 0L
    private lateinit var mediaSection: ConstraintLayout
    private lateinit var visibilityLabel: TextView
    private lateinit var mediaHint: TextView
    private lateinit var attachmentLayout: ConstraintLayout
    private lateinit var mode: ObservationMode
    private lateinit var statusLabel: TextView
    private lateinit var ownerName: TextView
    private lateinit var observationDateLabel: TextView
    private lateinit var observationDateText: TextView
    private var pendingIndex = 0
    private lateinit var cancelLabel: TextView
    private lateinit var locationSection: ConstraintLayout
    private lateinit var pageTypeImage: ImageView
    private lateinit var observationAuthorLabel: TextView
    private lateinit var titleView: EditText
    private lateinit var locationHint: TextView
    private lateinit var notesView: TextView
    private lateinit var additionalInformationView: TextView
    private lateinit var childrenRecycler: RecyclerView
    private lateinit var saveChildGroupView: ConstraintLayout
    private lateinit var childrenLayout: LinearLayout
    private lateinit var childGroupEdit: EditText
    private lateinit var cancelButton: TextView
    private lateinit var saveChildGroupCancel: TextView
    private lateinit var menuStatusText: TextView
    private lateinit var saveChildGroupSave: TextView
    private lateinit var childrenHint: TextView
    private lateinit var changeVisibilityView: ConstraintLayout
    private lateinit var cancelView: ConstraintLayout
    private lateinit var changeVisibilityList: LinearLayout
    private lateinit var changeStatusView: ConstraintLayout
    private lateinit var cancelTitle: TextView
    private lateinit var cancelSubtitle: TextView
    private lateinit var changeStatusList: LinearLayout
    private lateinit var deleteDraft: ConstraintLayout
    private lateinit var changeDateView: ConstraintLayout
    private lateinit var dateOkView: TextView
    private lateinit var keepDraftView: ConstraintLayout
    private lateinit var keepEditingView: ConstraintLayout
    private lateinit var datePicker: DatePicker
    private lateinit var menuTitleText: TextView
    private lateinit var timePicker: TimePicker
    private lateinit var tagIcon: ImageView
    private lateinit var fromGalleryView: ImageView
    private lateinit var cameraIcon: ImageView
    private lateinit var galleryIcon: ImageView
    private val documentMimeTypes =
        arrayOf(
            "application/pdf", "application/msword",
            "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
            "text/plain", "application/rtf",
            "application/vnd.ms-excel",
            "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
            "text/csv",
            "application/vnd.oasis.opendocument.spreadsheet", "application/vnd.oasis.opendocument.text",
            "application/vnd.ms-powerpoint",
            "application/vnd.openxmlformats-officedocument.presentationml.presentation",
            "application/vnd.oasis.opendocument.presentation"
        )
    private val mediaMimeTypes = arrayOf("image/*", "video/*", "audio/*")

    private val observationRepo: ObservationsViewModel2 by viewModel()

    private val assessmentManager: NewObservationViewModel by viewModel()

    private val settingsStore: PreferencesViewModel by viewModel()

    private val assessmentLazy: AssessmentViewModel by viewModel()

    private val userLazy: PreferencesViewModel by viewModels()

    private var page = Page()
    private val logTag = "javaClass"
    private var mediaItems: List<Any> = ArrayList()
    private var statuses: List<Any> = emptyList()
    private var tags: List<Tag> = emptyList()
    private var countryCode = ""
    private var availableStatuses: MutableList<Status> = ArrayList()
    private var assessmentIds: MutableList<String> = ArrayList()
    private var assessmentTags: MutableList<String> = ArrayList()
    private var pendingAction = -1
    private var adapterHolder = AssessmentParser()
    private var pendingItems: MutableList<Any> = ArrayList()
    private var assessmentIndex = -1
    private var childAgeTags = ArrayList<Any>()
    private var maxMediaCount = 100
    private var hasMultipleStatuses = true
    private var isResumed = true
    private var draftUuid = ""
    private var pageType = 1
    private var selectedTag = ""
    private var selectedTagId = ""
    private var assessmentId = ""
    private var pendingPermissionMessage = ""
    private var selectedDocumentIndex = -1
    private val refreshTimer = Timer()
    private val permissionManager = PermissionRequester.create(this)
    /**
     * registerForActivityResult must run during construction, before the activity is started, so
     * every launcher is a field initializer.
     */
    private val cameraLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        onCaptureResult(this, result)
    }
    private val galleryLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        onGalleryResult(this, result)
    }
    /**
     * Results of the picker started in launchMediaPicker arrive here and are handled by
     * onCameraResult.
     */
    private val assessmentLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        onCameraResult(this, result)
    }
    private val photoLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        onPhotoResult(this, result)
    }
    private val videoLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        onVideoResult(this, result)
    }
    private val audioLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        onAudioResult(this, result)
    }
    private val childSelectLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        onChildSelectResult(this, result)
    }
    private val authorSelectLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        onAuthorSelectResult(this, result)
    }

    private fun launchMediaPicker() {
        try {
            val intent = Intent()
            intent.putExtra("android.intent.extra.ALLOW_MULTIPLE", true)
            intent.action = "android.intent.action.GET_CONTENT"
            intent.type = "*/*"
            intent.putExtra("android.intent.extra.MIME_TYPES", mediaMimeTypes)
            assessmentLauncher.launch(
                Intent.createChooser(intent, getResources().getString(R.string.select_images))
            )
            // Reached only when launch() did not throw.
            SessionManager.setState(SessionState.TIMEOUT)
        } catch (e: Exception) {
            // Any failure to start the chooser, such as no app handling it, shows a short toast
            // instead of crashing.
            Toast.makeText(this, getResources().getString(R.string.eligibility_no_image), Toast.LENGTH_SHORT).show()
        }
    }

    private fun onSaveClick(activity: NewObservationActivity, view: View) {
        activity.saveObservation()
    }

    private fun onCameraResult(activity: NewObservationActivity, result: ActivityResult) {
        // -1 is Activity.RESULT_OK; cancelled results and results without a data intent are
        // dropped.
        if (result.resultCode == -1) {
            val intent = result.data
            if (intent != null) {
                activity.hasPendingResult = true
                // The result is forwarded with the fixed request code 6 and RESULT_OK, and
                // hasPendingResult is set first.
                activity.assessmentManager.handleActivityResult(6, -1, intent)
            }
        }
    }

    private fun onGalleryCardClick(activity: NewObservationActivity, view: View) {
        activity.onGalleryClick()
    }

    private fun observeSharedList() {
        // Observing with this activity as owner stops updates once it is destroyed. Each new list
        // replaces the media items and then redraws both media and references from the same
        // options.
        assessmentManager.getMediaItems().observe(this) { sharedItems ->
            setMediaItems(sharedItems)
            refreshMedia(getOptions())
            applyReferences(getOptions())
        }
    }

    private fun onCameraButtonClick(activity: NewObservationActivity, view: View) {
        activity.onGalleryClick()
    }

    // Falls back to showing the message when the view model call fails.
    private fun setEditBusyOrShowMessage(message: String) {
        try {
            assessmentManager.setEditBusy()
        } catch (e: Exception) {
            MessageUtils.showMessage(this, message)
        }
    }

    private fun onPhotoCardClick(activity: NewObservationActivity, view: View) {
        activity.onCameraClick()
    }

    private fun hideChildGroupEdit() {
        // 8 is View.GONE, so the hidden panel takes no layout space.
        saveChildGroupView.setVisibility(8)
    }

    private fun onCameraCardClick(activity: NewObservationActivity, view: View) {
        activity.onCameraClick()
    }

    // Leaves at once when nothing changed and there is no draft; otherwise asks first.
    private fun setupCancelDialog() {
        // The page is saved before the change check, and the check's callback alone decides
        // between confirming and leaving.
        savePage()
        // The callback may run after this method returns, so the dialog views are changed there
        // and not here.
        assessmentManager.checkChanged { updateJSON: JSONObject ->
            Log.d(logTag, "Cancel Pressed")
            Log.d(logTag, "CheckChanged: ${updateJSON}")
            // A non-empty change set, or an existing draft (non-empty draftUuid), needs
            // confirmation even when nothing else changed.
            if (updateJSON.length() > 0 || draftUuid != "") {
                hideKeyboard()
                cancelView.setVisibility(View.VISIBLE)
                deleteDraft.setVisibility(View.VISIBLE)
                cancelTitle.text = getResources().getString(R.string.exit_confirm1)
                val currentUser = currentUser
                if (currentUser != null) {
                    // Whole days of draft retention, truncated: 172800 seconds gives 2 and 86399
                    // gives 0. With zero days, or no current user, the subtitle keeps whatever
                    // text it already had.
                    val days = (currentUser.draftRetentionSeconds / 86400).toInt()
                    if (days > 0) {
                        cancelSubtitle.text =
                            getResources().getQuantityString(R.plurals.exit_confirm2, days, days)
                    }
                }
            } else {
                // The selected author is cleared and the cancelled flag set before finish(), so
                // both take effect on this exit.
                setSelectedAuthor("")
                assessmentManager.setCancelled(true)
                finish()
            }
        }
    }

    private fun onSubmitButtonClick(activity: NewObservationActivity, view: View) {
        activity.onSubmitClicked()
    }

    private fun showDateInputs() {
        // The keyboard is hidden before the pickers appear so it does not cover them.
        hideKeyboard()
        changeDateView.setVisibility(View.VISIBLE)
        timePicker.setVisibility(View.VISIBLE)
        datePicker.setVisibility(View.VISIBLE)
    }

    private fun onSubmitCardClick(activity: NewObservationActivity, view: View) {
        activity.onSubmitClicked()
    }

    private fun populateChangeStatus() {
        hideKeyboard()
        // Old buttons are removed first so that reopening the panel does not add duplicates.
        changeStatusList.removeAllViews()
        // 0 is View.VISIBLE.
        changeStatusView.visibility = 0

        val inflater =
            this.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        var statuses: MutableList<Status> = mutableListOf()
        // On page type 3 in GB the choices come from tags rather than statuses, with position set
        // to each tag's index, 0 upward.
        if (pageType == 3 && countryCode == "GB") {
            var i = 0
            for (tag in tags) {
                val status = Status()
                status.position = i
                status.id = tag.id
                status.name = tag.name
                statuses.add(status)
                i++
            }
        } else {
            // Without a page filter this is the same list object as availableStatuses, not a copy.
            statuses = availableStatuses
            // Only the statuses allowed for this page are offered, when the page lists any.
            if (!page.statusIds.isNullOrEmpty()) {
                statuses = availableStatuses.filter {
                    page.statusIds!!.contains(it.id)
                }.toMutableList()
            }
        }

        for (i in 0..< statuses.size) {
            val view = inflater.inflate(R.layout.status_change_button, changeStatusList, false)
            val button = view.findViewById<TextView>(R.id.change_status_button1)
            button.text = statuses.get(i).name
            // The status id is stored in the button's tag so that onChangeStatusClicked can tell
            // which status was chosen.
            button.tag = statuses.get(i).id
            button.setOnClickListener { onChangeStatusClicked(it) }
            this.changeStatusList.addView(view)
        }

    }

    private fun onAddPhotoCardClick(activity: NewObservationActivity, view: View) {
        activity.onAddPhotoClicked()
    }

    enum class ObservationMode {
        NEW,
        EDIT,
        DRAFT
    }

    companion object
}
