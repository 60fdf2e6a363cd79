package com.weltalia.tapestryandroid

import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import android.view.View
import android.widget.DatePicker
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.TimePicker
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.assessment.AppUtils
import app.assessment.AssessmentParser
import app.assessment.DateUtils
import com.weltalia.tapestryandroid.objects.Media
import com.weltalia.tapestryandroid.objects.Page
import com.weltalia.tapestryandroid.objects.Status
import com.weltalia.tapestryandroid.objects.Tag
import java.io.File
import java.util.Calendar
import app.master.SecureActivity

class NewObservationActivity: SecureActivity() {

    companion object

    // ── state ────────────────────────────────────────────────────────────────

    private lateinit var mode: ObservationMode
    private var page: Page = Page()
    private var statuses: List<Status> = ArrayList()
    private var countryCode: String? = null
    private val logTag: String = NewObservationActivity::class.java.simpleName
    private var mediaItems: MutableList<Media> = ArrayList()
    private var assessmentIds: MutableList<String> = mutableListOf()
    private var assessmentTags: MutableList<String> = mutableListOf()
    private var tags: List<Tag> = ArrayList()
    private var adapterHolder: AssessmentParser = AssessmentParser()

    private var maxMediaCount: Int = 0
    private var hasMultipleStatuses = false
    private var hasMultipleGroups = false
    private var pageType: Int = 0
    private var selectedTagId: String? = null

    // Counters & state
    private var assessmentIndex: Int = 0
    private var density: Int = 0

    // Bound views
    private lateinit var titleView: EditText
    private lateinit var notesView: TextView
    private lateinit var additionalInformationView: TextView
    private var childrenRecycler: RecyclerView? = null
    private lateinit var statusView: ConstraintLayout
    private lateinit var changeStatusView: ConstraintLayout
    private lateinit var visibilityView: ConstraintLayout
    private lateinit var menuStatusText: TextView
    private lateinit var observationAuthorLayout: ConstraintLayout
    private lateinit var statusLabel: TextView
    private lateinit var visibilityLabel: TextView
    private lateinit var observationDateLabel: TextView
    private lateinit var cancelButton: TextView
    private lateinit var deleteDraft: ConstraintLayout
    private lateinit var keepDraft: ConstraintLayout
    private lateinit var keepEditing: ConstraintLayout
    private lateinit var sendButton: TextView
    private lateinit var uploadDocuments: ImageView
    private lateinit var uploadDocumentsText: TextView
    private lateinit var fromGallery: ImageView
    private lateinit var fromGalleryText: TextView
    private lateinit var takePhoto: ImageView
    private lateinit var takePhotoText: TextView
    private lateinit var recordVideo: ImageView
    private lateinit var recordVideoText: TextView
    private lateinit var recordAudio: ImageView
    private lateinit var recordAudioText: TextView
    private lateinit var childShowHide: TextView
    private lateinit var mediaStatusCancel: TextView
    private lateinit var pickChildren: TextView
    private lateinit var pickAssessments: TextView
    private lateinit var pickFlags: TextView
    private lateinit var visibilityText: TextView
    private lateinit var statusText: TextView
    private lateinit var observationDateText: TextView
    private lateinit var observationAuthorText: TextView
    private lateinit var observationAuthorLabel: TextView
    private lateinit var datePicker: DatePicker
    private lateinit var timePicker: TimePicker
    private lateinit var dateOK: TextView

    /**
     * Copies the editable fields back into page and hands it to the assessment manager. page.media
     * ends up referring to the same list as mediaItems.
     */
    private fun savePage() {
        page.title = titleView.text.toString()
        page.note  = notesView.text.toString()
        // numberOfChildren is only refreshed when children is non-null; otherwise the previous
        // count stays.
        page.children?.let { page.numberOfChildren = it.size }
        page.additionalInformation = additionalInformationView.text.toString()
        page.updatedAt = DateUtils.now()
        page.media = mediaItems

        // A fresh list is built on every save, so ids removed from assessmentIds or assessmentTags
        // do not linger. Assessments go in first, then flags, skipping any id already present.
        page.assessments = arrayListOf()
        for (assessment in assessmentIds) {
            if (!page.assessments!!.contains(assessment)) {
                page.assessments!!.add(assessment)
            }
        }
        for (flag in assessmentTags) {
            if (!page.assessments!!.contains(flag)) {
                page.assessments!!.add(flag)
            }

        }
        Log.d(logTag, "NOA SetObs called 2")
        assessmentManager.setObservation(page)
    }

    private fun tryAddMedia() {
        // With maxMediaCount still at its default of 0, the picker never opens. With a limit of 5,
        // the fifth item is allowed and a sixth shows the message.
        if (mediaItems.size < maxMediaCount) {
            launchFilePicker()
        } else {
            val msg = resources.getString(R.string.cannotAddMoreMedia)
            AppUtils.showLongMessage(this, msg)
        }
    }

    /**
     * Fills the views from page, wires the click handlers, and prunes media whose files have been
     * deleted.
     */
    private fun bindPage() {
        val horizontalLayout = LinearLayoutManager(this,
            LinearLayoutManager.HORIZONTAL,
            false)
        childrenRecycler?.layoutManager = horizontalLayout
        // Disable change status menu item if only one value
        if (!hasMultipleStatuses) {
            statusView.visibility = View.GONE
            changeStatusView.visibility = View.GONE
        }
        // Show change visibility menu item only if user is part of more than one group
        if (hasMultipleGroups) {
            visibilityView.visibility = View.VISIBLE
        }

        try {
            // firstOrNull leaves the menu text untouched for an unknown status. A colour name not
            // listed below keeps the default styling, and "statusIncomplete" changes only the text
            // colour.
            val targetStatus = statuses.firstOrNull { it.id == page.status }
            if (targetStatus != null) {
                menuStatusText.text = targetStatus.viewName

                targetStatus.namedColour?.let { colourName ->
                    when (colourName) {
                        "statusIncomplete" -> {
                            menuStatusText.setTextColor(ContextCompat.getColor(this, R.color.statusSelfAssessment))
                        }
                        "statusInJournal" -> {
                            menuStatusText.setTextColor(ContextCompat.getColor(this, R.color.statusInJournal))
                            menuStatusText.setBackgroundResource(R.drawable.status_round_rectangle)
                        }
                        "statusNotInJournal" -> {
                            menuStatusText.setTextColor(ContextCompat.getColor(this, R.color.statusNotInJournal))
                            menuStatusText.setBackgroundResource(R.drawable.status_round_rectangle_portfolio)
                        }
                        "statusStaffOnly" -> {
                            menuStatusText.setTextColor(ContextCompat.getColor(this, R.color.statusStaffOnly))
                            menuStatusText.setBackgroundResource(R.drawable.status_round_rectangle_focus)
                        }
                        "statusDeleted" -> {
                            menuStatusText.setTextColor(ContextCompat.getColor(this, R.color.statusDeleted))
                            menuStatusText.setBackgroundResource(R.drawable.status_round_rectangle_deleted)
                        }
                    }
                }
            }
        } catch (_: Exception) {
            // Any failure while styling clears the status text instead of leaving a partial value.
            menuStatusText.text = ""
        }



        titleView.setText(page.title)
        notesView.text = page.note
        // A null canEditAuthor is stored as false, so the author row is shown only when it is
        // explicitly true.
        if (page.canEditAuthor == null) {
            page.canEditAuthor = false
        }
        if (page.canEditAuthor != true) {
            observationAuthorLayout.visibility = View.GONE
        }
        additionalInformationView.text = page.additionalInformation

        // Here statusLabel shows the selected tag and visibilityLabel shows the status. Unlike the
        // lookup above, first() throws NoSuchElementException when nothing matches, and these
        // lines are outside the try, so page.status (and selectedTagId in this branch) must match
        // an entry.
        if (pageType == 3 && countryCode == "GB") {
            val visibilityStatus = statuses.first{ it.id == page.status }
            visibilityLabel.text = visibilityStatus.viewName

            val tag = tags.first{ it.id == selectedTagId }
            statusLabel.text = tag.viewName
        } else {
            val targetStatus = statuses.first{ it.id == page.status }
            statusLabel.text = targetStatus.viewName
        }

        page.date?.let { observationDateLabel.text = DateUtils.formatDateTimeLong(it) }


        // A null or empty media list is replaced with a new list, so the block below always runs
        // and mediaItems is never null.
        if (page.media == null || page.media!!.isEmpty()) {
            page.media = arrayListOf()
        }
        // mediaItems and page.media now refer to the same list, so the removals below and later
        // additions affect both.
        page.media?.let {
            mediaItems = it
            assessmentManager.updateMediaList(mediaItems)
        }
        // Photo and video capture are hidden on devices with no camera at all.
        if (!packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            takePhoto.visibility = View.GONE
            recordVideo.visibility = View.GONE
        }

        cancelButton.setOnClickListener(this::onConfirmClick)
        deleteDraft.setOnClickListener(this::onSaveAndExitClick)
        keepDraft.setOnClickListener(this::onNextClick)
        keepEditing.setOnClickListener(this::hideCancelView)
        sendButton.setOnClickListener(this::onSendClick)
        uploadDocuments.setOnClickListener(this::onUploadDocumentsClick)
        uploadDocumentsText.setOnClickListener(this::onUploadDocumentsTextClick)
        fromGallery.setOnClickListener(this::onFromGalleryClick)
        fromGalleryText.setOnClickListener(this::onFromGalleryTextClick)
        takePhoto.setOnClickListener(this::onTakePhotoClick)
        takePhotoText.setOnClickListener(this::onTakePhotoTextClick)
        recordVideo.setOnClickListener(this::onRecordVideoClick)
        recordVideoText.setOnClickListener(this::onRefreshClicked)
        recordAudio.setOnClickListener(this::onCancelClicked)
        recordAudioText.setOnClickListener(this::onDoneClicked)
        recordAudioText.setOnClickListener(this::onDismissClicked)
        childShowHide.setOnClickListener(this::onSubmitClicked)
        mediaStatusCancel.setOnClickListener(this::onConfirmClicked)
        pickChildren.setOnClickListener(this::onChildSelectClick)
        pickAssessments.setOnClickListener(this::onCaptureClick)
        pickFlags.setOnClickListener(this::onDetailsClick)
        visibilityText.setOnClickListener(this::onCancelClick)
        statusText.setOnClickListener(this::onFlagClick)
        observationDateText.setOnClickListener(this::onStatementClick)
        observationAuthorText.setOnClickListener(this::onAuthorClick)

// Initialise the date and time pickers to now

        val today = Calendar.getInstance()
        today.timeInMillis = System.currentTimeMillis()

        datePicker.init(today.get(Calendar.YEAR),
            today.get(Calendar.MONTH),
            today.get(Calendar.DAY_OF_MONTH), this::onDatePicked)

        timePicker.setIs24HourView(true)

        // hour and minute were added in API 23; older releases only have currentHour and
        // currentMinute.
        if (Build.VERSION.SDK_INT >= 23) {
            timePicker.minute = today.get(Calendar.MINUTE)
            timePicker.hour = today.get(Calendar.HOUR_OF_DAY)
        } else {
            timePicker.currentMinute = today.get(Calendar.MINUTE)
            timePicker.currentHour = today.get(Calendar.HOUR_OF_DAY)
        }

        timePicker.setOnTimeChangedListener(this::onTimePicked)

// Date modal confirm button

        dateOK.setOnClickListener(this::onDismissDateClick)

        // Ensure all page fields are refreshed
        titleView.setText(page.title)
        notesView.text = page.note

        // Videos whose video file is gone, and photos or audio whose full-size file is gone, are
        // dropped. A video with only its thumbnail missing keeps its entry and gets the thumbnail
        // regenerated. Items with null paths are kept as they are.
        page.media?.let {
            if (it.isNotEmpty()) {
                val missingFiles = arrayListOf<Media>()
                for (mediaItem in it) {
                    // Drop media whose files are missing and regenerate missing video thumbnails
                    if (mediaItem.type == "video" && mediaItem.video != null &&
                        !File(mediaItem.video!!).exists()) {
                        missingFiles.add(mediaItem)
                    } else if (mediaItem.type == "video" &&
                        mediaItem.thumbnail != null &&
                        !File(mediaItem.thumbnail!!).exists() &&
                        mediaItem.video != null &&
                        mediaItem.thumbnail != null) {
                        assessmentManager.createVideoThumbnail(mediaItem.video!!, mediaItem.thumbnail!!)
                    } else if ((mediaItem.type == "photo" || mediaItem.type == "audio") &&
                        (mediaItem.fullSize != null && !File(mediaItem.fullSize!!).exists())) {
                        missingFiles.add(mediaItem)
                    }
                }
                // Removal waits until the loop ends, because removing from the list while
                // iterating over it would throw ConcurrentModificationException.
                for (missingItem in missingFiles) { it.remove(missingItem) }
                assessmentManager.updateMediaList(it)
            }
        }

        // Split the page's tag ids into assessments and flags
        if (page.assessments != null) {
            assessmentIds = arrayListOf()
            assessmentTags = arrayListOf()
            for (assessment in page.assessments!!) {
                val tagKey = adapterHolder.resolveTag(assessment, viewModel.temporaryUserIdentifier!!, pageType == 3)
                if (tagKey == "ASSESSMENTS") {
                    if (!assessmentIds.contains(assessment)) {
                        assessmentIds.add(assessment)
                    }
                }
                val flagKey = adapterHolder.resolveTag(assessment, viewModel.temporaryUserIdentifier!!, pageType == 3)
                if (flagKey == "FLAGS") {
                    if (!assessmentTags.contains(assessment)) {
                        assessmentTags.add(assessment)
                    }
                }
            }
        }

        // Assessment lists are refreshed only once assessmentIndex has moved past 0.
        if (assessmentIndex > 0) refreshAssessmentLists()


        additionalInformationView.text = page.additionalInformation


        var authorText = ""


        // With a page author, that user's profile is fetched; without one, the lookup uses
        // currentSchoolId. The label stays empty when no name is found.
        val authorId = page.author
        if (authorId != null) {
            // currentUserId and, on this path, config must be set before binding; the !! operators
            // throw otherwise.
            val token = viewModel.currentUserId!!
            val authorProfile = assessmentManager.fetchUserProfile(token, authorId)
            if (authorProfile.statusCode() != authorId) {
                observationRepo.checkPinAttempt(viewModel.currentUserId!!, authorId, "")
            } else {
                val child = AppUtils.toJsonObject(AppUtils.unescapeQuotes(authorProfile.body()))
                val resultName = child?.getString("name")
                if (resultName != null) {
                    authorText = resultName
                }
            }
        } else {
            val token = viewModel.currentUserId!!
            val authorProfile = assessmentManager.fetchUserProfile(token, viewModel.currentSchoolId!!)
            val child = AppUtils.toJsonObject(AppUtils.unescapeQuotes(authorProfile.body()))
            val resultName = child?.getString("name")
            if (resultName != null) {
                authorText = resultName
            }
        }
        observationAuthorLabel.text = authorText

        updateChildrenList()
    }

}
