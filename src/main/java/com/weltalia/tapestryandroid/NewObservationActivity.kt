/*
 * Drives a form that creates, edits or resumes a draft of a Page of type 1, 3 or 4. Each change is
 * copied into the activity's working page and handed to a NewObservationViewModel
 * (assessmentManager), which owns saving, sending, media processing and busy states. onCreate
 * decides the mode from the intent extras, passes the page to the view model with
 * startEditObservation, then observes its LiveData, and each page that comes back is bound into
 * the views by bindPage. Every capture button stores a numeric pendingAction;
 * requestPendingPermission asks for the matching permission, opens a picker or capture screen, and
 * the result returns to the view model's onActivityResult under the same number. A one-second
 * Timer polls until the tag settings load, then shows the assessment and flag sections, and every
 * tenth tick it saves the page and refreshes updates.
 */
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
import runmode.RunMode
import app.assessment.AssessmentParser
import app.assessment.PreferencesViewModel
import app.viewmodel3.NewObservationViewModel
import app.viewmodel3.ObservationsViewModel2
import android.graphics.Color
import androidx.activity.result.ActivityResultLauncher
import androidx.recyclerview.widget.ItemTouchHelper
import app.assessment.AppUtils
import app.assessment.AppUtils2
import app.model.ItemStyles
import app.ui.adapters.MediaAdapter
import app.ui.adapters.ReorderCallback
import app.viewmodel.ItemListViewModel
import app.viewmodel3.ReferenceViewModel
import com.weltalia.tapestryandroid.objects.Media
import com.google.gson.Gson
import java.io.Serializable
import android.app.Activity
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Build
import android.os.StrictMode
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import app.ui.adapters.ReferenceAdapter
import app.assessment.DateUtils
import app.model2.DbReferenceItems
import app.permission.Permission
import com.weltalia.tapestryandroid.objects.Child
import com.weltalia.tapestryandroid.utils.media.CameraActivity
import java.io.File
import java.util.Calendar
import java.util.Date
import androidx.lifecycle.ViewModelProvider
import app.model.Style
import com.weltalia.tapestryandroid.utils.media.Camera2VideoActivity
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import java.util.Locale
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.view.WindowManager
import androidx.activity.result.PickVisualMediaRequest
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import com.weltalia.tapestryandroid.objects.PageDetails
import com.weltalia.tapestryandroid.objects.PageDetailsList
import java.util.TimerTask
import kotlinx.coroutines.delay
import theme.AppTheme

/**
 * Almost every view field is lateinit and is bound in onCreate or findFormViews before any
 * listener can fire. Reading one earlier throws UninitializedPropertyAccessException, so new views
 * must be looked up in one of those two places before bindPage runs.
 */
class NewObservationActivity : SecureActivity() {
    private lateinit var recordAudioButton: ImageView
    private lateinit var tagLabel: TextView
    private lateinit var fromGalleryText: TextView
    private lateinit var dateLabel: TextView
    private lateinit var recordVideoText: TextView
    private lateinit var locationLabel: TextView
    private lateinit var pageTitleLabel: TextView
    private lateinit var headerLabel: TextView
    private lateinit var childShowHide: TextView
    private lateinit var childLabelText: TextView
    /**
     * Becomes true on the first timer tick that finds a selectable ASSESSMENTS or FLAGS root.
     * While it is false, every tick calls loadTagSettings again. handleChildrenResult only reloads
     * age-based flag content once it is true.
     */
    private var hasChanges = false
    private lateinit var childrenSubtitle: TextView
    /**
     * Toggled by the show/hide control through toggleEditMode. While false, updateChildrenList
     * builds rows for at most the first six children.
     */
    private var childrenExpanded = false
    /**
     * When true, saveObservation accepts a page with no children, as it does for every reflection
     * (type 3).
     */
    private var allowEmptySubmit = false
    private lateinit var assessmentsLabel: TextView
    private lateinit var assessmentsContainer: LinearLayout
    private lateinit var formContainer: LinearLayout
    /**
     * Read only by bindPage, which shows the visibility row when this is true.
     */
    private var hasMultipleGroups = false
    private lateinit var flagsLabel: TextView
    private lateinit var flagsContainer: LinearLayout
    private lateinit var headerText: TextView
    private lateinit var mediaSection: ConstraintLayout
    private lateinit var visibilityLabel: TextView
    private lateinit var mediaHint: TextView
    private lateinit var statusLabel: TextView
    private lateinit var ownerName: TextView
    private lateinit var observationDateLabel: TextView
    private lateinit var observationDateText: TextView
    private lateinit var cancelLabel: TextView
    private lateinit var locationSection: ConstraintLayout
    private lateinit var observationAuthorLabel: TextView
    private lateinit var locationHint: TextView
    private lateinit var childrenLayout: LinearLayout
    private lateinit var childGroupEdit: EditText
    private lateinit var cancelButton: TextView
    private lateinit var menuStatusText: TextView
    private lateinit var changeVisibilityView: ConstraintLayout
    private lateinit var cancelView: ConstraintLayout
    private lateinit var changeVisibilityList: LinearLayout
    private lateinit var cancelTitle: TextView
    private lateinit var cancelSubtitle: TextView
    private lateinit var deleteDraft: ConstraintLayout
    private lateinit var dateOkView: TextView
    private lateinit var keepDraftView: ConstraintLayout
    private lateinit var keepEditingView: ConstraintLayout
    private lateinit var menuTitleText: TextView
    private lateinit var tagIcon: ImageView
    private lateinit var fromGalleryView: ImageView
    private lateinit var galleryIcon: ImageView
    /**
     * Offered to the chooser by launchFilePicker. That picker is reached from the upload-documents
     * and gallery buttons through pendingAction 15 and tryAddMedia.
     */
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

    /**
     * Injected by Koin. The media grid loads thumbnails through it, and bindPage calls
     * checkPinAttempt through it when the author's profile does not match.
     */
    private val observationRepo: ObservationsViewModel2 by viewModel()

    /**
     * The Koin view model behind the whole form. It holds the page, the media list and the busy
     * flows, and it receives every capture result, change computation and send.
     */
    private val assessmentManager: NewObservationViewModel by viewModel()




    /**
     * The working copy the views are bound from. refreshMedia replaces it whenever the view model
     * emits a page that has a status. savePage copies the form fields into it and pushes it back.
     */
    private var page = Page()
    private val logTag = "NewObservationActivity"
    /**
     * For GB reflections this list replaces the statuses in the change-status menu. Each entry's
     * position becomes the id that onChangeStatusClicked reads back.
     */
    private var tags: List<Tag> = emptyList()
    /**
     * The capture action waiting on permissions: 6 opens the media picker, 9 the camera, 11 video
     * capture, 13 the audio recorder and 15 the file picker. It starts at -1, which matches no
     * branch of requestPendingPermission, and it is not reset after dispatch.
     */
    private var pendingAction = -1
    /**
     * The style definitions from the view model's settingsLiveData, loaded by setPageType. A tag's
     * style id list is matched against their ids to pick the styles for each row.
     */
    private var pendingItems: MutableList<ItemStyles> = ArrayList()
    /**
     * The parser that resolves tag ids into names, styles and categories. onCreate and the timer
     * call initTags and initFlags on it through categoryResolver.
     */
    private var adapterHolder = AssessmentParser()
    private var assessmentId = ""
    var pendingPermissionMessage = ""
    /**
     * Set to the tapped document's media id by onDocumentClicked, just before the view model is
     * put into its document-busy state.
     */
    var selectedDocumentId = -1
    /**
     * Launched by openGallery with GalleryActivity. Its results go to onCaptureResult, which
     * forwards them under code 14.
     */
    private val cameraLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        onCaptureResult(this, result)
    }
    /**
     * Launched by launchMediaPicker. onCameraResult forwards its results under code 6.
     */
    private val assessmentLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        onCameraResult(this, result)
    }
    /**
     * Launched by startVideoCapture with Camera2VideoActivity. onPhotoResult2 forwards its results
     * under code 11.
     */
    private val videoLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        onPhotoResult2(this, result)
    }
    /**
     * Launched by onChildrenClick with ChildSelectActivity. handleChildrenResult parses the chosen
     * ids into the page.
     */
    private val childSelectLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        handleChildrenResult(this, result)
    }
    /**
     * Launched by onAuthorClick with AuthorSelectActivity. onAuthorResult applies the chosen
     * author.
     */
    private val authorSelectLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        onAuthorResult(result)
    }

    /**
     * Asks any content provider for several files at once through a chooser. setRunMode is only
     * reached when the launch does not throw; any exception from building or launching the chooser
     * shows the short no-image toast instead.
     */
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
            setRunMode(RunMode.TIMEOUT)
        } catch (e: Exception) {
            Toast.makeText(this, getResources().getString(R.string.eligibility_no_image), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Adapter reached from the send button (sendButton → onSendClick). It runs the full validation
     * and submit in saveObservation.
     */
    private fun onSaveClick(activity: NewObservationActivity, view: View) {
        activity.saveObservation()
    }

    /**
     * -1 is Activity.RESULT_OK, and a result without data is dropped. hasPendingResult is raised
     * at once, so other buttons refuse to act until the mediaPathsLiveData observer recomputes it
     * from the view model's pending paths.
     */
    private fun onCameraResult(activity: NewObservationActivity, result: ActivityResult) {
        if (result.resultCode == -1) {
            val intent = result.data
            if (intent != null) {
                activity.hasPendingResult = true
                activity.assessmentManager.onActivityResult(6, -1, intent)
            }
        }
    }

    /**
     * Reached from the upload-documents icon. It leads into onGalleryClick, so to the file picker
     * through pendingAction 15.
     */
    private fun onGalleryCardClick(activity: NewObservationActivity, view: View) {
        activity.onGalleryClick()
    }

    private fun observeSharedList() {
        assessmentManager.mediaLiveData.observe(this) { sharedItems ->
            setMediaItems(sharedItems)
            updateMediaList(mediaItems)
            populateDocuments(mediaItems)
        }
    }

    /**
     * Reached from the upload-documents label. It does the same as the icon.
     */
    private fun onCameraButtonClick(activity: NewObservationActivity, view: View) {
        activity.onGalleryClick()
    }

    // Falls back to showing the message when the view model call fails.
    private fun setEditBusyOrShowMessage(message: String) {
        try {
            assessmentManager.setEditBusy()
        } catch (e: Exception) {
            AppUtils.showLongMessage(this, message)
        }
    }

    /**
     * Reached from the gallery-picture icon. It leads into onCameraClick, so to the media picker
     * through pendingAction 6.
     */
    private fun onPhotoCardClick(activity: NewObservationActivity, view: View) {
        activity.onCameraClick()
    }

    /**
     * 8 is View.GONE. It only hides the child-group panel; the typed name stays in the field.
     */
    private fun hideChildGroupEdit() {
        saveChildGroupView.setVisibility(8)
    }

    /**
     * Reached from the gallery-picture label. It does the same as the icon.
     */
    private fun onCameraCardClick(activity: NewObservationActivity, view: View) {
        activity.onCameraClick()
    }

    // Leaves at once when nothing changed and there is no draft; otherwise asks first.
    private fun setupCancelDialog() {
        // savePage runs first, so computeChanges compares the page as currently typed rather than
        // as last saved.
        savePage()
        assessmentManager.computeChanges { updateJSON: JSONObject ->
            Log.d(logTag, "Cancel Pressed")
            Log.d(logTag, "CheckChanged: ${updateJSON}")
            // A draft UUID forces the question even with no field changes, because leaving would
            // otherwise abandon a stored draft without asking.
            if (updateJSON.length() > 0 || draftUuid != "") {
                hideKeyboard()
                cancelView.setVisibility(View.VISIBLE)
                deleteDraft.setVisibility(View.VISIBLE)
                cancelTitle.text = getResources().getString(R.string.exit_confirm1)
                val currentUser = currentUser
                if (currentUser != null) {
                    // maximumAgeForDraftsAndUnsentUploads is read as seconds and 86400 is the
                    // seconds in a day. For example 604800 gives 7 days for the plural string.
                    // Anything under a day gives 0, and the subtitle then keeps its earlier text.
                    val days = (currentUser.maximumAgeForDraftsAndUnsentUploads / 86400).toInt()
                    if (days > 0) {
                        cancelSubtitle.text =
                            getResources().getQuantityString(R.plurals.exit_confirm2, days, days)
                    }
                }
            } else {
                // Nothing changed and no draft exists: the author label is cleared, the view model
                // is marked cancelled, and the activity closes at once.
                setSelectedAuthor("")
                assessmentManager.setCancelled(true)
                finish()
            }
        }
    }

    /**
     * Reached from the take-photo icon. Despite its name, onSubmitClicked starts the camera flow
     * (pendingAction 9).
     */
    private fun onSubmitButtonClick(activity: NewObservationActivity, view: View) {
        activity.onSubmitClicked()
    }

    /**
     * The picker wheels apply their changes as they move, so this only reveals the panel; the
     * date-OK button just hides it again.
     */
    private fun showDateInputs() {
        hideKeyboard()
        changeDateView.setVisibility(View.VISIBLE)
        timePicker.setVisibility(View.VISIBLE)
        datePicker.setVisibility(View.VISIBLE)
    }

    /**
     * Reached from the take-photo label. It does the same as the icon.
     */
    private fun onSubmitCardClick(activity: NewObservationActivity, view: View) {
        activity.onSubmitClicked()
    }

    /**
     * Rebuilds the change-status buttons each time it opens. Each button's tag carries the value
     * that onChangeStatusClicked applies. 0 is View.VISIBLE.
     */
    private fun populateChangeStatus() {
        hideKeyboard()
        changeStatusList.removeAllViews()
        changeStatusView.visibility = 0

        val inflater =
            this.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        var statuses: MutableList<Status> = mutableListOf()
        // GB reflections choose a reflection tag instead of a status. Each tag is wrapped in a
        // Status whose id is its position, so a tag at position 2 yields a button tagged 2 and
        // then tags[2].
        if (pageType == 3 && countryCode == "GB") {
            var i = 0
            for (tag in tags) {
                // Only the id and the display name are filled in; the remaining Status fields are
                // null.
                val status = Status(i, null, null, null, null, null, null, tag.viewName)
                statuses.add(status)
                i++
            }
        } else {
            statuses = availableStatuses
            // Only the statuses allowed for this page are offered, when the page lists any.
            if (!page.canChangeStatusTo.isNullOrEmpty()) {
                statuses = availableStatuses.filter {
                    page.canChangeStatusTo!!.contains(it.id)
                }.toMutableList()
            }
        }

        for (i in 0..< statuses.size) {
            val view = inflater.inflate(R.layout.status_change_button, changeStatusList, false)
            val button = view.findViewById<TextView>(R.id.change_status_button1)
            button.text = statuses.get(i).viewName
            // Stored as an Int and cast back with view.tag as Int in onChangeStatusClicked, so the
            // tag must stay an Int.
            button.tag = statuses.get(i).id
            button.setOnClickListener { onChangeStatusClicked(it) }
            this.changeStatusList.addView(view)
        }

    }

    /**
     * Reached from the record-video icon. It leads into onAddPhotoClicked, which starts video
     * capture (pendingAction 11).
     */
    private fun onAddPhotoCardClick(activity: NewObservationActivity, view: View) {
        activity.onAddPhotoClicked()
    }



    /**
     * A Koin Lazy behind getSettings(). It supplies reference materials, tag content loading and
     * the bundled web assets used by showReferences.
     */
    private val settingsStore: Lazy<ReferenceViewModel> = viewModel()
    /**
     * A Koin Lazy behind getTools(). openGallery looks through its items for the EditImages
     * feature.
     */
    private val assessmentLazy: Lazy<ItemListViewModel> = viewModel()
    private lateinit var buttonRow: LinearLayout
    /**
     * Set to the nested container of the last regular row that populateAssessmentTree added, and
     * not reset between calls. Rows with the "scale" style are appended there, so they appear
     * under the row that precedes them.
     */
    private lateinit var viewParent: LinearLayout


    /**
     * The one-second debounce shares lastClickTime with the other capture buttons, so two
     * different buttons pressed within a second count as one press. The current children travel to
     * the picker as a Gson JSON array.
     */
    private fun onChildrenClick(view: View) {
        if (hasPendingResult) {
            AppUtils.showLongMessage(this, resources.getString(R.string.app_alertIncompleteWork))
        } else {
            val currentTime = System.currentTimeMillis()
            if (currentTime - lastClickTime > 1000L) {
                lastClickTime = currentTime
                val selectIntent = Intent(this, ChildSelectActivity::class.java)
                // The list is serialized as it stands; a null children list becomes the JSON text
                // "null".
                selectIntent.putExtra("SELECTED_CHILDREN", Gson().toJson(page.children))
                childSelectLauncher.launch(selectIntent)
            }
        }
    }

    /**
     * The assessment picker opened here hides flags; the flag button opens it with flags shown.
     */
    private fun onAddAssessmentClick(view: View) {
        if (hasPendingResult) {
            AppUtils.showLongMessage(this, resources.getString(R.string.app_alertIncompleteWork))
        } else {
            startAssessmentPicker()
        }
    }

    /**
     * Fills both the assessments list and the flags list from the view model's current options. It
     * runs on tag-setting changes, resumes, and resultLiveData signals.
     */
    private fun refreshAssessmentLists()
    {
        var list = getAssessmentManager().getAssessmentOptions()
        if (list.isEmpty()) {
            assessmentsList.visibility = View.GONE
        } else {
            assessmentsList.visibility = View.VISIBLE
        }
        // The list is rebuilt even while hidden, so it is already up to date when it becomes
        // visible.
        populateAssessmentTree(list, assessmentsList, false)

        // add flags, if there are any other than the root flag
        list = getAssessmentManager().getFlagOptions()
        // ["FLAG:"] alone hides the section, while ["FLAG:", "x"] shows it. The list is still
        // populated either way.
        if (list.size == 1 && list[0] == "FLAG:") {
            flagsList.visibility = View.GONE
        } else {
            flagsList.visibility = View.VISIBLE
        }
        populateAssessmentTree(list, flagsList, true)
    }

    private fun onAssessmentListClick(view: View) {
        if (hasPendingResult) {
            AppUtils.showLongMessage(this, resources.getString(R.string.app_alertIncompleteWork))
        } else {
            openAssessmentPicker()
        }
    }

    /**
     * Each id is looked up and styled on its own. An exception for one id, such as an unknown tag,
     * is logged and skips only that row. Ids arrive in the view model's order, and the divider
     * rules compare each id with its neighbours.
     */
    private fun populateAssessmentTree(assessmentList: List<String>, containerName: LinearLayout, isForFlags: Boolean) {
        containerName.removeAllViews()
        val inflater = getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
        for (i in assessmentList.indices) {

            val assessmentID = assessmentList[i]
            try {
                // The second argument selects reflection tags when pageType is 3, as the depth and
                // colour lookups also do.
                val item = adapterHolder.getTagDetails(assessmentID, pageType == 3)
                val iconList: List<String> = item.style ?: emptyList()
                // Only the styles the tag names are used; the tag's own style list may also hold
                // markers such as "scale", "flag" or "statement".
                val styleCarrier = pendingItems.filter { iconList.contains(it.id) } as ArrayList<ItemStyles>

                // A "scale" row is a plain text label at most 140 units wide, placed under the
                // previous regular row instead of in this container.
                if(iconList.contains("scale"))
                {
                    val statementText = TextView(this)
                    // density is the truncated scaled density, so at 2.75 the maximum width is 2 ×
                    // 140 = 280 pixels.
                    statementText.maxWidth = density * 140
                    statementText.text = item.name
                    val lp = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                    lp.setMargins(density * 5, density * 5, density * 5, density * 5)
                    statementText.layoutParams = lp
                    applyStyles(statementText, styleCarrier )
                    viewParent.addView(statementText)

                }
                else
                {
                    // Inflated unattached (false) so the container's LayoutParams apply; addView
                    // at the end attaches it.
                    val assessmentItem = inflater.inflate(R.layout.assessment_item, containerName, false)
                    val assessmentData = assessmentItem.findViewById<ConstraintLayout>(R.id.assessmentData)
                    val assessmentName = assessmentItem.findViewById<TextView>(R.id.assessmentName)
                    val assessmentMargin = assessmentItem.findViewById<TextView>(R.id.assessmentMargin)
                    val deleteIcon = assessmentItem.findViewById<ImageView>(R.id.deleteIcon)
                    val dividerFlag = assessmentItem.findViewById<View>(R.id.dividerFlag)
                    val dividerTop = assessmentItem.findViewById<View>(R.id.dividerTop)
                    val dividerBottom = assessmentItem.findViewById<View>(R.id.dividerBottom)
                    val nestedContainer = assessmentItem.findViewById<LinearLayout>(R.id.formContainer)

                    // The flag divider marks the start of a selected flag's row when it is not the
                    // first row and the previous id differs.
                    if (getAssessmentManager().isFlagSelected(item.id) && i != 0 && assessmentList[i - 1] != item.id) {
                        dividerFlag.visibility = View.VISIBLE
                    }
                    // In the flags list every row but the last gets a top divider.
                    if (i < assessmentList.size - 1 && isForFlags) {
                        dividerTop.visibility = View.VISIBLE
                    }
                    // A bottom divider closes this row when the next row is a different, selected
                    // flag.
                    if (i < assessmentList.size - 1 && getAssessmentManager().isFlagSelected(assessmentList[i + 1]) && item.id != assessmentList[i + 1]) {
                        dividerBottom.visibility = View.VISIBLE
                    }

                    deleteIcon.visibility = View.GONE

                    // The name shows only for tags styled "flag" in the assessments list.
                    // hasFlagStyle, despite its name, tests the "statement" style, which reduces
                    // the indentation below.
                    val hasFlagStyle = iconList.contains("statement")
                    if (!iconList.contains("flag") || isForFlags) {
                        assessmentName.visibility = View.GONE
                    }

                    applyAssessmentStyles(assessmentData, item.id, styleCarrier)
                    applyStyles(assessmentName, styleCarrier)
                    applyStyles(assessmentMargin, styleCarrier)

                    // Depth counts ancestors through getAssessmentDepth. The assessments list
                    // drops one level so that children of a root start at zero indentation.
                    var assessmentNesting = getAssessmentDepth(item.id)
                    if (!isForFlags && assessmentNesting != 0) {
                        assessmentNesting -= 1;
                    }
                    // 30 units per level, none in the flags list. For example, depth 3 in the
                    // assessments list becomes 2, so 60; as a statement it becomes 35. At density
                    // 3 that is 105 pixels of left padding.
                    var margin = if (!isForFlags) {
                        assessmentNesting * 30
                    } else {
                        0
                    }
                    if (hasFlagStyle && assessmentNesting > 0) {
                        margin -= 25
                        if (margin < 0) {
                            margin = 0
                        }
                    }
                    assessmentMargin.setPadding(margin * density, 0, 0, 0)
                    // The tag name is turned into HTML paragraphs and trailing whitespace is
                    // trimmed, so the row has no blank tail.
                    assessmentMargin.text = AppUtils2.toHtmlParagraphs(item.name).trimEnd()
                    // Rows with the "scale" style that follow are placed inside this row's nested
                    // container.
                    viewParent = nestedContainer
                    containerName.addView(assessmentItem)
                }
            }
            catch(e:Exception)
            {
                // Rows that fail are skipped; the remaining ids are still processed.
                Log.d(logTag, "Assessment not found: $assessmentID")
            }
        }
    }

    /**
     * The visibility menu offers availableStatuses, unlike the status menu, which for GB
     * reflections offers tags.
     */
    private fun onVisibilityClick(view: View) {
        populateVisibilityList()
    }

    /**
     * Blocked while a capture result is pending. Otherwise it opens the picker with flags shown
     * and the children's age tags.
     */
    private fun onFlagClick(view: View) {
        if (hasPendingResult) {
            AppUtils.showLongMessage(this, resources.getString(R.string.app_alertIncompleteWork))
        } else {
            openAssessmentPicker()
        }
    }

    /**
     * Same guard as the flag button, but it opens the picker without flags.
     */
    private fun onStatementClick(view: View) {
        if (hasPendingResult) {
            AppUtils.showLongMessage(this, resources.getString(R.string.app_alertIncompleteWork))
        } else {
            startAssessmentPicker()
        }
    }

    /**
     * The current author id goes to the picker, so page.author must be set before this is tapped.
     */
    private fun onAuthorClick(view: View) {
        if (hasPendingResult) {
            AppUtils.showLongMessage(this, resources.getString(R.string.app_alertIncompleteWork))
        } else {
            val selectIntent = Intent(this, AuthorSelectActivity::class.java)
            // A null author here throws a NullPointerException.
            selectIntent.putExtra("SELECTED_AUTHOR", page.author!!)
            authorSelectLauncher.launch(selectIntent)
        }
    }

    /**
     * DatePicker reports the month from 0, and onDateSet passes it straight to Calendar.set, which
     * counts the same way.
     */
    private fun onDatePicked(picker: DatePicker, year: Int, month: Int, day: Int) {
        onDateSet(day, month, year)
    }

    private fun hideChangeDateView() { changeDateView.visibility = View.GONE }

    /**
     * Each wheel movement rewrites the page's date and saves the page.
     */
    private fun onTimePicked(picker: TimePicker, hour: Int, minute: Int) {
        updateDateTime(hour, minute)
    }

    /**
     * Hides the panel only. Changes made on the wheels have already been applied.
     */
    private fun onChangeDateCancel(view: View) {
        hideChangeDateView()
    }

    /**
     * lastClickTime is updated before the pending-result check, so a refused press still starts a
     * new one-second window.
     */
    private fun onGalleryClick()
    {
        val currentTime = System.currentTimeMillis()
        // A second press within 1000 ms, including exactly 1000, is ignored.
        if (currentTime - lastClickTime <= 1000L) {
            return
        }
        lastClickTime = currentTime
        if(hasPendingResult)
        {
            AppUtils.showLongMessage(this, resources.getString(R.string.app_alertIncompleteWork))
            return
        }
        // In "browser" media mode the press only switches the mode to "gallery" and pauses the
        // view model; a later press then goes through the permission path.
        if(getViewModel().getMediaOption() == "browser") {
            getViewModel().setMediaOption("gallery")
            getAssessmentManager().setPaused()
        }
        else
        {
            // 15 leads to tryAddMedia and the document file picker; on API 30 and above no storage
            // permission is requested.
            pendingAction = 15
            checkStoragePermissions()
        }
    }
    /**
     * Same debounce and browser-mode handling as onGalleryClick, but it leads to the media picker.
     */
    private fun onCameraClick()
    {
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastClickTime <= 1000L) {
            return
        }
        lastClickTime = currentTime
        if(hasPendingResult)
        {
            AppUtils.showLongMessage(this, resources.getString(R.string.app_alertIncompleteWork))
            return
        }
        if(getViewModel().getMediaOption() == "browser") {
            getViewModel().setMediaOption("gallery")
            getAssessmentManager().setPaused()
        }
        else
        {
            // 6 leads to onAddReference and launchMediaPicker.
            pendingAction = 6
            checkStoragePermissions()
        }
    }

    /**
     * Recurses up the parent chain that getTagValue returns, which is empty at a root. For root →
     * A → B, B is 2 and A is 1.
     */
    private fun getAssessmentDepth(index: String): Int {
        val parentId = getAssessmentManager().assessmentGraph.getTagValue(index, getViewModel().getTemporaryUserIdentifier()!!, (pageType == 3))
        return if (parentId.isNotEmpty()) getAssessmentDepth(parentId) + 1 else 0
    }

    /**
     * Reading value creates the Koin view model on first use, so this must not run before the
     * activity has a context.
     */
    private fun getSettings(): ReferenceViewModel = settingsStore.value
    private fun getTools(): ItemListViewModel = assessmentLazy.value

    @JvmName("observationRepoOf")
    private fun getObservationRepo(): ObservationsViewModel2 = observationRepo
    @JvmName("assessmentManagerOf")
    private fun getAssessmentManager(): NewObservationViewModel = assessmentManager

    /**
     * Builds the media grid's adapter: a tap opens the gallery at that item, and thumbnails load
     * through the observation repo with the current page. The horizontal layout manager is
     * attached later by bindPage.
     */
    private fun setupMediaGrid() {
        val adapter = MediaAdapter(
            { media: Any? -> openGallery(media as Media) },
            { path: Any?, view: Any? -> getObservationRepo().loadObservationImage(path as String, view as ImageView, page) }
        )

        // childrenRecycler holds the media grid. updateMediaList and followMediaGridOrder read
        // this adapter back as a MediaAdapter.
        childrenRecycler?.adapter = adapter

        // allow new observation to be edited
        if (mode == ObservationMode.NEW) {
            // Drag to reorder only exists for new pages. A draft's mode is switched to DRAFT in
            // onCreate before this runs, so drafts get no drag either.
            val callback = ReorderCallback(adapter, ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT, ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT)
            ItemTouchHelper(callback).attachToRecyclerView(childrenRecycler)
        }
    }

    /**
     * Looks only at ancestors, because applyAssessmentStyles has already tried the row's own
     * styles. The nearest parent with a background colour in any of its styles wins; with no such
     * ancestor the result is 0, a fully transparent colour.
     */
    private fun findBackgroundColour(index: String): Int {
        val parentId = getAssessmentManager().assessmentGraph.getTagValue(index, getViewModel().getTemporaryUserIdentifier()!!, (pageType == 3))
        if (parentId.isNotEmpty()) {
            val holder = getAssessmentManager().assessmentGraph.getTagDetails(parentId, (pageType == 3))
            val tlist = (holder.style ?: mutableListOf())
            val iconList = pendingItems.filter { tlist.contains(it.id) } as ArrayList<ItemStyles>

            // Styles are checked in the order pendingItems holds them; the first with a background
            // colour ends the search.
            for(i in iconList.indices)
            {
                val bg = iconList[i].view?.backgroundColour
                if(bg != null) {
                    if(bg.length == 9)
                    {
                        // a 9 character colour is #RRGGBBAA; Color.parseColor expects #AARRGGBB
                        val newVal = bg.substring(0,1) + bg.substring(7,9)+bg.substring(1,7)
                        Log.d(logTag, "BG COLOUR: "+newVal)
                        return Color.parseColor(newVal)
                    }
                    else
                    {
                        return Color.parseColor(bg)
                    }
                }
            }
            // No coloured style at this level, so the search continues one level up.
            return findBackgroundColour(parentId)
        }
        return 0;
    }

    /**
     * Saves first so typed text survives the rebuild, then flips between six children and all of
     * them.
     */
    private fun toggleEditMode() {
        savePage()
        childrenExpanded = !childrenExpanded
        updateChildrenList()
    }

    /**
     * Opens the full-screen gallery on the tapped item, with documents left out, since only the
     * documents list shows those.
     */
    private fun openGallery(mediaClicked: Media) {
        savePage()
        intent = Intent(this, GalleryActivity::class.java)
        // The same type test as updateMediaList, so the gallery shows exactly what the grid shows.
        intent.putExtra("mediaList", ArrayList<Media>(mediaItems.filter { (it.type != "document") && (it.type != "remoteDocument") }))
        intent.putExtra("mediaClicked", mediaClicked as Serializable)
        // An unsaved page has no id and is sent as 0.
        intent.putExtra("observationID", if (page.id == null) 0 else page.id!!)
        intent.putExtra("allowDelete", true)
        intent.putExtra("allowDownload", false)

        // does user have permission to edit images?:
        val editPermission = getTools().items.first { it.featureName == "EditImages" }
        // The tools list must contain an "EditImages" entry; first throws NoSuchElementException
        // otherwise. Only enable == 1 allows editing.
        if(editPermission.enable==1)
        {
            intent.putExtra("allowEdit", true)
        }
        else {
            intent.putExtra("allowEdit", false)
        }
        intent.putExtra("isNewCapture", false)
        // Matches the 14 that onCaptureResult forwards for this launcher.
        intent.putExtra("requestCode", 14)
        cameraLauncher.launch(intent)
    }



    /**
     * Applies each style in order, so later styles override earlier ones for the same property. A
     * style with a border colour swaps in the border drawable and keeps it, so later
     * background-only styles recolour that shape instead of the view. For example, styles [border,
     * plain blue] end up as a blue bordered shape.
     */
    private fun applyStyles(view: TextView, styles: List<ItemStyles>) {
        var drawable: GradientDrawable? = null
        var x: Int
        var backgroundColor: String?
        var fontColor: String?
        var applyBold: Boolean?
        var fontSize: Float?

        for (style in styles) {
            // Get individual item style
            val curStyle = style.view

            // Styles without a view part are skipped for colour and font, but the "flag" check at
            // the end still applies.
            if (curStyle != null) {
                // Get background colour of incoming styles
                backgroundColor = curStyle.backgroundColour

                // Get font colour of incoming styles
                fontColor = curStyle.fontColor

                // Determine if text font needs to be bold
                applyBold = curStyle.isBold

                // Determine if font size needs to be increased
                fontSize = curStyle.fontSize

                // Determine if applied style contains border
                if (curStyle.borderColor != null) {
                    // The border resource must be a GradientDrawable for the cast below to
                    // succeed.
                    view.setBackgroundResource(R.drawable.border)

                    // Add background colour if it exists
                    if (backgroundColor != null) {
                        // #RRGGBBAA is turned into #AARRGGBB for Color.parseColor. For example
                        // "#FF000080" becomes "#80FF0000", half-transparent red. Any other length
                        // is parsed as it stands.
                        x = if (backgroundColor.length == 9) {
                            val first = backgroundColor.substring(0, 1)
                            val last = backgroundColor.substring(7, 9)
                            val middle = backgroundColor.substring(1, 7)

                            backgroundColor = "$first$last$middle"

                            Log.d(logTag, "BG COLOUR: $backgroundColor")

                            Color.parseColor(backgroundColor)
                        } else {
                            Color.parseColor(backgroundColor)
                        }

                        // mutate gives this view its own drawable state, so the colour does not
                        // spread to other views drawn from the same border resource.
                        drawable = view.background.mutate() as GradientDrawable
                        drawable.setColor(x)
                    }
                } else if (backgroundColor != null) {
                    // Fill shape background colour
                    if (drawable != null) {
                        if (backgroundColor.length == 9) {
                            val first = backgroundColor.substring(0, 1)
                            val last = backgroundColor.substring(7, 9)
                            val middle = backgroundColor.substring(1, 7)

                            backgroundColor = "$first$last$middle"

                            Log.d(logTag, "BG COLOUR: $backgroundColor")

                            x = Color.parseColor(backgroundColor)

                            drawable.setColor(x)
                        } else {
                            x = Color.parseColor(backgroundColor)

                            drawable.setColor(x)
                        }
                    } else {
                        // Fill view background colour
                        if (backgroundColor.length == 9) {
                            val first = backgroundColor.substring(0, 1)
                            val last = backgroundColor.substring(7, 9)
                            val middle = backgroundColor.substring(1, 7)

                            backgroundColor = "$first$last$middle"

                            Log.d(logTag, "BG COLOUR: $backgroundColor")

                            x = Color.parseColor(backgroundColor)

                            view.setBackgroundColor(x)
                        } else {
                            x = Color.parseColor(backgroundColor)

                            view.setBackgroundColor(x)
                        }
                    }
                }

                // Apply font change
                if (fontColor != null) {
                    Log.d(logTag, "StyleView - Got Font Colour")
                    view.setTextColor(Color.parseColor(fontColor))
                }

                // Apply bold font change
                if (applyBold != null && style.id != "section") {
                    view.setTypeface(null, Typeface.BOLD)
                }

                // Apply font size change
                if (fontSize != null) {
                    // Any non-null font size sets 16 sp; the style's value itself is not used.
                    view.textSize = 16f
                }
            }

            // Style changes for flag icon
            if (style.id == "flag") {
                // Flag rows always end with white text, even after a font colour style.
                view.setTextColor(Color.parseColor("#ffffff"))
            }
        }
    }



    /**
     * Used by back and by keep-draft: the panel closes, the page is saved, and saveChanges(true)
     * runs. The activity does not finish here.
     */
    private fun cancelObservation() {
        cancelView.visibility = View.GONE
        savePage()
        getAssessmentManager().saveChanges(true)
    }

    /**
     * Code 9 matches the camera's pendingAction. Unlike the other capture results, it does not
     * raise hasPendingResult.
     */
    private fun onPhotoResult(result: ActivityResult) {
        if (result.resultCode != Activity.RESULT_OK) return
        val data = result.data ?: return
        getAssessmentManager().onActivityResult(9, -1, data)
    }

    /**
     * Shows the reference list; choosing an item hides it again. External PDFs go to an external
     * viewer, external links to the in-app web view, and everything else is wrapped in a local
     * HTML page.
     */
    private fun showReferences(referenceItems: List<DbReferenceItems>) {
        referenceRecycler.visibility = View.VISIBLE
        referenceRecycler.adapter = ReferenceAdapter(referenceItems) { i: Any? -> val item = i as DbReferenceItems
            referenceRecycler.visibility = View.GONE
            when (item.urlType) {
                "external_pdf" -> {
                    // Both external kinds need a network connection; offline, only a message
                    // appears.
                    if (AppUtils2.isNetworkAvailable()) {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(item.url))

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            try {
                                val m = StrictMode::class.java.getMethod("disableDeathOnFileUriExposure")
                                m.invoke(null)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                            // setDataAndType replaces the URI set in the constructor; the PDF type
                            // picks a viewer app.
                            intent.setDataAndType(Uri.parse(item.url), "application/pdf")
                            intent.flags = Intent.FLAG_ACTIVITY_NO_HISTORY
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        } else {
                            intent.setDataAndType(Uri.parse(item.url), "application/pdf")
                        }

                        try {
                            startActivity(intent)
                        } catch (e: Exception) {
                            // When no app can open the PDF, the view model's photo-busy state is
                            // set instead.
                            getAssessmentManager().setPhotoBusy()
                        }
                    } else {
                        AppUtils.showLongMessage(this@NewObservationActivity, resources.getString(R.string.network_not_available))
                    }
                }
                "external_link" -> {
                    if (AppUtils2.isNetworkAvailable()) {
                        val intent = Intent(this@NewObservationActivity, GenericWebviewActivity::class.java)
                        intent.putExtra("url", item.url)
                        startActivity(intent)
                    } else {
                        AppUtils.showLongMessage(this@NewObservationActivity, resources.getString(R.string.network_not_available))
                    }
                }
                else -> {
                    // loadReferenceMaterial supplies the body text. The page links stylesheets and
                    // scripts from filesDir: info.css only for internal links, thirdparty.css only
                    // for "modal", and main.css, main.js and thirdparty.js always.
                    val internalPath = this@NewObservationActivity.filesDir.path
                    val modalContent = getSettings().loadReferenceMaterial(item.url)
                    val isInternalLink = item.urlType == "internal_link"

                    // CSS Template
                    var html = "<!DOCTYPE html>\n" +
                            "<html>\n" +
                            "<head>\n"

                    // CSS if internal link
                    html += if (isInternalLink) {
                        "<link rel=\"stylesheet\" href=\"file://$internalPath/info.css\" >\n"
                    } else {
                        ""
                    }

                    // CSS if heavily stylised modal
                    html += if (item.urlType == "modal") {
                        "<link rel=\"stylesheet\" href=\"file://$internalPath/thirdparty.css\" >\n"
                    } else {
                        ""
                    }

                    html += "<link rel=\"stylesheet\" href=\"file://$internalPath/main.css\" >\n" +
                            "<script type=\"text/javascript\" src=\"file://$internalPath/main.js\" ></script>\n" +
                            "<script type=\"text/javascript\" src=\"file://$internalPath/thirdparty.js\" ></script>\n" +
                            "</head>\n" +
                            "<body>\n" +
                            "<div class=\"modal-dialog  modal-lg\" role=\"document\">\n" +
                            "<div class=\"modal-content\">\n" +
                            "<div class=\"modal-body\">\n" +
                            modalContent +
                            "</div>\n" +
                            "</div>\n" +
                            "</div>\n" +
                            "</body>\n" +
                            "</html>\n"

                    // The bundled CSS and JS are copied into filesDir before the page that links
                    // them is written.
                    getSettings().copyBundledAssets()

                    // A single html.html is written over on each open, so only the latest
                    // reference page is kept.
                    val file = File(this@NewObservationActivity.filesDir, "html.html")

                    file.writeText(html)

                    val intent = Intent(this@NewObservationActivity, GenericWebviewActivity::class.java)
                    intent.putExtra("url", "file://${file.path}")
                    startActivity(intent)
                }
            }
        }
    }

    /**
     * The limit is checked against all attachments, documents included. For example, with a
     * maximum of 10 and 10 items the message appears. deleteCaptureFiles runs before each new
     * capture.
     */
    private fun launchCamera() {
        if (mediaItems.size < maxMediaCount) {
            getAssessmentManager().deleteCaptureFiles()

            photoLauncher.launch(Intent(this@NewObservationActivity, CameraActivity::class.java))
        } else {
            AppUtils.showLongMessage(this, resources.getString(R.string.supported_media_amount))
        }
    }

    /**
     * Set on permission refusal, on a title over 250 characters and by errorLiveData. Each case
     * except errorLiveData also calls setEditBusy.
     */
    var errorMessage: String? = null

    /**
     * Wired to the take-photo buttons. It passes the debounce, refuses while a result is pending,
     * and starts the camera's permission path.
     */
    private fun onSubmitClicked() {
        val now = System.currentTimeMillis()
        if (now - lastClickTime > 1000) {
            lastClickTime = now
            if (hasPendingResult) {
                AppUtils.showLongMessage(this, resources.getString(R.string.tapestry_busy))
            } else {
                // 9 leads to launchCamera once the camera permission is granted.
                pendingAction = 9
                checkStoragePermissions()
            }
        }
    }

    private fun onNextClicked(view: View?) {
        cancelObservation()
    }

    private fun onSaveChildGroupClicked(view: View?) {
        saveChildGroup()
    }

    /**
     * Keeps the day and replaces the time of day; seconds become 0. Nothing happens when the page
     * has no date.
     */
    private fun updateDateTime(hour: Int, minute: Int) {
        val currentDate = page.date
        if (currentDate != null) {
            val dateUtils = DateUtils
            val date = dateUtils.toDate(currentDate)
            val calendar = Calendar.getInstance()
            calendar.time = date!!
            val year = calendar[Calendar.YEAR]
            val month = calendar[Calendar.MONTH]
            val day = calendar[Calendar.DAY_OF_MONTH]
            // Date's deprecated constructor counts years from 1900. For 2024 this passes 124,
            // giving 2024 again; this holds for years 2000 to 2099.
            val updated = Date(year % 100 + 100, month, day, hour, minute)

            // The page keeps the formatted timestamp string, and the label shows the long form of
            // the same value.
            page.date = dateUtils.formatTimestamp(updated)

            val readableDate = dateUtils.formatDateTimeLong(page.date!!)

            observationDateLabel.text = readableDate

            // Saved at once so the view model's page follows every wheel change.
            savePage()

            updateDateWarning()
        }
    }

    /**
     * Wired to the overlay itself, so a tap outside the buttons closes the menu.
     */
    private fun hideChangeStatus(view: View?) {
        changeStatusView.visibility = View.GONE
    }

    /**
     * Dispatches pendingAction. Below API 23 it launches directly. On API 30 and above the storage
     * permission is skipped for the pickers, and a different permission set is requested for the
     * camera, audio and video. A refusal stores the message in errorMessage and calls setEditBusy;
     * a grant launches the action.
     */
    fun requestPendingPermission() {
        // Codes not listed here, including the initial -1, do nothing.
        when (pendingAction) {
            6 -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // VERSION_CODES.Q is API 29, so "> Q" means API 30 and above.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                    onAddReference()
                } else {
                    // The callback's argument is treated as granted only when it is exactly true.
                    permissionManager.withDescription("").withPermissions(Permission.ReadWriteStoragePermission.INSTANCE).request { g: Any? -> val granted = g == true
                        if (granted) onAddReference() else {
                            errorMessage = resources.getString(R.string.storage_permission_not_granted)
                            getAssessmentManager().setEditBusy()
                        }
                    }
                }
            } else {
                onAddReference()
            }
            9 -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                    permissionManager.withDescription("").withPermissions(Permission.CameraPermission.INSTANCE).request { g: Any? -> val granted = g == true
                        if (granted) launchCamera() else {
                            errorMessage = resources.getString(R.string.camera_permission_not_granted)
                            getAssessmentManager().setEditBusy()
                        }
                    }
                } else {
                    permissionManager.withDescription("").withPermissions(Permission.CameraOnlyPermission.INSTANCE).request { g: Any? -> val granted = g == true
                        if (granted) launchCamera() else {
                            errorMessage = resources.getString(R.string.camera_permission_not_granted)
                            getAssessmentManager().setEditBusy()
                        }
                    }
                }
            } else {
                launchCamera()
            }
            13 -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                    permissionManager.withDescription("").withPermissions(Permission.AudioRecordPermission.INSTANCE).request { g: Any? -> val granted = g == true
                        if (granted) launchAudioRecorder() else {
                            errorMessage = resources.getString(R.string.audio_permission_not_granted)
                            getAssessmentManager().setEditBusy()
                        }
                    }
                } else {
                    permissionManager.withDescription("").withPermissions(Permission.AudioCapturePermission.INSTANCE).request { g: Any? -> val granted = g == true
                        if (granted) launchAudioRecorder() else {
                            errorMessage = resources.getString(R.string.audio_permission_not_granted)
                            getAssessmentManager().setEditBusy()
                        }
                    }
                }
            } else {
                launchAudioRecorder()
            }
            11 -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                    permissionManager.withDescription("").withPermissions(Permission.CameraAudioPermission.INSTANCE).request { g: Any? -> val granted = g == true
                        if (granted) startVideoCapture() else {
                            errorMessage = resources.getString(R.string.av_permission_not_granted)
                            getAssessmentManager().setEditBusy()
                        }
                    }
                } else {
                    permissionManager.withDescription("").withPermissions(Permission.CameraAudioGroup.INSTANCE).request { g: Any? -> val granted = g == true
                        if (granted) startVideoCapture() else {
                            errorMessage = resources.getString(R.string.av_permission_not_granted)
                            getAssessmentManager().setEditBusy()
                        }
                    }
                }
            } else {
                startVideoCapture()
            }
            15 -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                    tryAddMedia()
                } else {
                    permissionManager.withDescription("").withPermissions(Permission.ReadWriteStoragePermission.INSTANCE).request { g: Any? -> val granted = g == true
                        if (granted) tryAddMedia() else {
                            errorMessage = resources.getString(R.string.storage_permission_not_granted)
                            getAssessmentManager().setEditBusy()
                        }
                    }
                }
            } else {
                tryAddMedia()
            }
        }
    }

    /**
     * Launched by launchCamera with CameraActivity. onPhotoResult forwards its results under code
     * 9.
     */
    private val photoLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(StartActivityForResult()) { result: ActivityResult -> onPhotoResult(result) }
    /**
     * Launched by launchAudioRecorder with AudioActivity.
     */
    private val audioLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                val data = result.data
                if (data != null) {
                    // 13 identifies the audio result to the assessment manager. Results without OK
                    // status or without data are dropped.
                    getAssessmentManager().onActivityResult(13, Activity.RESULT_OK, data)
                }
            }
        }
    /**
     * Created as a field, as the launchers are, so it exists before the activity starts.
     */
    private val permissionManager: PermissionRequester = PermissionRequester.FACTORY.create(this)

    /**
     * Reached through pendingAction 13 from the record-audio buttons. It applies the same
     * attachment limit as the camera.
     */
    private fun launchAudioRecorder() {
        if (mediaItems.size < maxMediaCount) {
            getAssessmentManager().deleteCaptureFiles()

            audioLauncher.launch(Intent(this@NewObservationActivity, AudioActivity::class.java))
        } else {
            AppUtils.showLongMessage(this, resources.getString(R.string.supported_media_amount))
        }
    }

    /**
     * The picker returns the chosen author as a JSON Child. Gson returns null for a null string,
     * so a result without the extra changes nothing.
     */
    private fun onAuthorResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            val data = result.data
            val selectedAuthor = data?.extras?.getString("SELECTED_AUTHOR")

            val jsonRead = Gson()

            // Only firstName is shown and only id is stored. bindPage later shows the profile's
            // "name" instead.
            val author = jsonRead.fromJson(selectedAuthor, Child::class.java)

            if (author != null) {
                observationAuthorLabel.text = author.firstName
                page.author = author.id
                savePage()
            }
        }
    }

    /**
     * Created through ViewModelProvider, not Koin. getViewModel() returns this
     * PreferencesViewModel, while the viewModel property returns the NewObservationViewModel; the
     * two names point to different objects.
     */
    private val userLazy = lazy { ViewModelProvider(this)[PreferencesViewModel::class.java] }
    val viewModel: NewObservationViewModel get() = assessmentManager
    private var itemList: List<Any>? = null
    private lateinit var videoDurationText: TextView
    private lateinit var observationDocumentsList: LinearLayout
    /**
     * Despite its name, this holds the media grid; it is nullable so the lookups here tolerate a
     * missing view.
     */
    private var childrenRecycler: RecyclerView? = null
    /**
     * Found under the same id as saveChildGroupName, so both names refer to one field.
     */
    private lateinit var saveChildGroupText: EditText


    /**
     * Helpers that take the activity explicitly. Being inside the class, they can still reach its
     * private members.
     */
    companion object {

        /**
         * The tag is the media id that populateDocuments set on the row, and it must be an Int for
         * the cast.
         */
        private fun onDocumentClicked(activity: NewObservationActivity, v: View) {
            val selectedId = v.tag as Int
            activity.selectedDocumentId = selectedId
            activity.assessmentManager.setDocumentBusy()
        }

        /**
         * Forwards under 13 and raises hasPendingResult first, like the other capture results.
         */
        private fun onDocumentResult(activity: NewObservationActivity, result: ActivityResult) {
            if (result.resultCode == Activity.RESULT_OK) {
                val data: Intent? = result.data
                if (data != null) {
                    activity.hasPendingResult = true;
                    activity.assessmentManager.onActivityResult(13, Activity.RESULT_OK, data)
                }
            }
        }

        /**
         * Video results use 11, the same code as the record-video pendingAction.
         */
        private fun onPhotoResult2(activity: NewObservationActivity, result: ActivityResult) {
            if (result.resultCode == Activity.RESULT_OK) {
                val data: Intent? = result.data
                if (data != null) {
                    activity.hasPendingResult = true;
                    activity.assessmentManager.onActivityResult(11, Activity.RESULT_OK, data)
                }
            }
        }

        /**
         * The picker returns a JSON array of ids. A missing or malformed value is caught and
         * leaves an empty list, so the page then has no children. distinct drops repeats: [3, 5,
         * 3] becomes [3, 5].
         */
        private fun handleChildrenResult(activity: NewObservationActivity, result: ActivityResult) {
            if (result.resultCode == Activity.RESULT_OK) {
                val intent = result.data
                val childRaw = intent?.extras?.getString("SELECTED_CHILDREN")
                val childList = ArrayList<Int>()

                try {
                    val jsonArray = JSONArray(childRaw)
                    for (i in 0 until jsonArray.length()) {
                        childList.add(jsonArray.getInt(i))
                    }
                } catch (ignored: Exception) {
                }

                activity.page.children = childList.distinct().toMutableList()

                // Once the tag sections are active, age tags are collected for the new children
                // and FLAGS content is reloaded with them; openAssessmentPicker also passes these
                // tags on.
                if (activity.hasChanges) {
                    activity.childAgeTags = activity.assessmentManager.collectAgeTags(activity.page.children ?: arrayListOf())
                    activity.getSettings().loadTagContent("FLAGS", arrayListOf(), activity.childAgeTags)
                }

                // Rebuilt before saving so the rows match the page that is then pushed to the view
                // model.
                activity.updateChildrenList()
                activity.savePage()
            }
        }
        // Passes the picked files on to the assessment manager
        private fun onPickerResult(parent : NewObservationActivity, result: ActivityResult) {
            // Code 15 matches the file picker's pendingAction. hasPendingResult is raised until
            // the view model reports its pending paths.
            if (result.resultCode == Activity.RESULT_OK) {
                result.data?.let {
                    parent.hasPendingResult = true
                    parent.getAssessmentManager().onActivityResult(15, Activity.RESULT_OK, it)
                }
            }
        }

        /**
         * Keep-draft button: saves and hands over to saveChanges(true) without finishing here.
         */
        private fun onNextClick(parent: NewObservationActivity, view: View) {
            parent.cancelObservation()
        }

        /**
         * Delete-draft button: deleteDraft(true) runs and the activity closes at once, without
         * waiting for the view model.
         */
        private fun onSaveAndExitClick(parent: NewObservationActivity, view: View) {
            parent.getAssessmentManager().deleteDraft(true)
            parent.finish()
        }

        /**
         * Cancel button: the choice between leaving and asking is made in setupCancelDialog after
         * the change check.
         */
        private fun onConfirmClick(parent: NewObservationActivity, view: View) {
            parent.setupCancelDialog()
        }

        /**
         * Keep-editing button: only the panel closes; the page is not touched.
         */
        private fun hideCancelView(parent: NewObservationActivity, view: View) {
            parent.cancelView.visibility = View.GONE
        }
    }

    /**
     * Wired to the record-audio buttons. 13 leads to launchAudioRecorder. A press exactly 1000 ms
     * after the last is rejected.
     */
    private fun onAddDocumentClicked() {
        val now = System.currentTimeMillis()

        if (now - lastClickTime > 1000) {
            lastClickTime = now
        } else {
            return
        }
        if (hasPendingResult) {
            AppUtils.showLongMessage(this, getString(R.string.alert_message_8))
            return
        }
        // The pending-result check above uses alert_message_8 here, where the other media buttons
        // use app_alertIncompleteWork.
        pendingAction = 13
        checkStoragePermissions()
    }

    /**
     * Refuses once attachments, documents included, reach the maximum; otherwise old capture files
     * are cleared and the recorder starts.
     */
    private fun startVideoCapture() {
        val size = mediaItems.size
        val max = maxMediaCount
        if (size >= max) {
            val maxVideosMessage = getString(R.string.alert_message_5)
            AppUtils.showLongMessage(this, maxVideosMessage)
            return
        }
        assessmentManager.deleteCaptureFiles()
        val cameraIntent = Intent(this, Camera2VideoActivity::class.java)
        videoLauncher.launch(cameraIntent)
    }

    /**
     * Wired to the record-video buttons; 11 leads to startVideoCapture.
     */
    private fun onAddPhotoClicked() {
        val now = System.currentTimeMillis()
        if (now - lastClickTime > 1000) {
            lastClickTime = now
        } else {
            return
        }
        if (hasPendingResult) {
            AppUtils.showLongMessage(this, getString(R.string.alert_message_8))
            return
        }

        pendingAction = 11
        checkStoragePermissions()
    }

    /**
     * Hides the panel and stores the typed group name with the page's children, so page.children
     * must not be null.
     */
    private fun saveChildGroup() {
        saveChildGroupView.visibility = View.GONE
        val groupDescription = saveChildGroupText.text.toString()
        // The list's toString gives text such as "[3, 5]" after duplicates are dropped.
        val childrenJSON = page.children!!.distinct().toString()
        assessmentManager.saveChildGroup(groupDescription, childrenJSON)
    }

    /**
     * Validates and sends the page. While a result is pending it only sets the loading state and
     * returns. isDraftSaved blocks a second submit until validation fails, there is nothing to
     * update, or messageLiveData emits.
     */
    private fun saveObservation() {

        hideKeyboard()
        // A failure to set loading shows the busy message instead.
        if (hasPendingResult) {
            try {
                assessmentManager.setLoadingTrue()
            } catch (e: Exception) {
                AppUtils.showLongMessage(this, getString(R.string.alert_message_8))
            }
        }
        if (isDraftSaved || hasPendingResult) {
            return
        }

        // Set before the blocking wait, so a second tap during pollDelay returns at once.
        isDraftSaved = true

        // runBlocking holds the main thread until pollDelay returns.
        runBlocking { pollDelay() }

        page.title = titleView.text.toString()
        val childCount = page.children
        // Reflections need no children, and allowEmptySubmit lifts the rule for the other types.
        val hasChildren = (childCount != null && childCount.isNotEmpty()) || (pageType == 3) || allowEmptySubmit
        // A title of only spaces counts as empty.
        val hasTitle = page.title!!.trim().isNotEmpty()

        if (hasTitle && hasChildren) {

            savePage()

            val currentObservationId = page.id

            // A page with an id other than 0 already exists, so only the changed fields are sent.
            // An id of 0 or null is sent as a new page.
            if (currentObservationId != null && currentObservationId != 0)
            {
                // The callback receives the changed fields. An empty object means there is nothing
                // to send, and the cancel panel explains this without the delete-draft option.
                assessmentManager.computeChanges { observationData ->

                    if (observationData.length() > 0)
                    {
                        cancelView.setVisibility(View.GONE)
                        assessmentManager.saveRecentChildGroup()
                        assessmentManager.sendObservationUpdate(observationData)
                    }
                    else
                    {
                        // isDraftSaved is cleared so the user can edit and submit again.
                        cancelTitle.setText(getString(R.string.alert_message_20))
                        cancelSubtitle.setText(getString(R.string.alert_message_21))
                        cancelView.setVisibility(View.VISIBLE)
                        deleteDraft.setVisibility(View.GONE)
                        isDraftSaved = false
                    }
                }
            }
            else
            {
                // The recent child group is saved before each send.
                cancelView.setVisibility(View.GONE)
                assessmentManager.saveRecentChildGroup()
                assessmentManager.sendNewObservation()
            }

        } else {
            // Missing title or children: the panel explains it, delete-draft is hidden, and
            // submitting is allowed again.
            cancelView.visibility = View.VISIBLE
            deleteDraft.visibility = View.GONE

            cancelTitle.text = getString(R.string.alert_message_18)

            // The subtitle depends on pageType: types 1 and all unknown types share one string,
            // while 3 and 4 each have their own.
            cancelSubtitle.text = when (pageType) {
                1 -> {
                    getString(2131886492)
                }
                3 -> {
                    getString(2131886493)
                }
                4 -> {
                    getString(2131886491)
                }
                else -> {
                    getString(2131886492)
                }
            }

            isDraftSaved = false
            return
        }
    }

    /**
     * Every own style with a background paints the row, so the last one wins. A row with no own
     * background takes the nearest ancestor's colour through findBackgroundColour and always gets
     * the 10-unit left padding.
     */
    private fun applyAssessmentStyles(view: ConstraintLayout, assessmentID: String, styles: List<ItemStyles>) {
        var styled = false
        // A bordered style gets no extra padding, since the border already sets the row apart.
        for (i in 0 until styles.size) {
            val itemStyles = styles[i].view
            if (itemStyles != null) {
                val colour = itemStyles.backgroundColour
                if (colour != null) {
                    val parsedColour = if (colour.length == 9) {
                        // Move the alpha from the end (#RRGGBBAA) to the front (#AARRGGBB) for Color.parseColor.
                        val argb = colour.substring(0, 1) + colour.substring(7, 9) + colour.substring(1, 7)
                        Log.d(logTag, "BG COLOUR: " + argb)
                        Color.parseColor(argb)
                    } else {
                        Color.parseColor(colour)
                    }
                    view.setBackgroundColor(parsedColour)
                    if (itemStyles.borderColor == null) {
                        view.setPadding(density * 10, 0, 0, 0)
                    }
                    styled = true
                }
            }
        }
        // Ancestor colours only apply when none of the row's own styles set a background.
        if (!styled) {
            view.setBackgroundColor(findBackgroundColour(assessmentID))
            view.setPadding(density * 10, 0, 0, 0)
        }
    }

    /**
     * Clears and rebuilds the children rows. The show/hide text and the count label appear only
     * from seven children on.
     */
    fun updateChildrenList() {

        childrenList.removeAllViews()
        val childCount = page.children?.size ?: 0
        var visibleChildren = page.children?.size ?: 0

        // Only the first six children are shown until the list is expanded.
        if (childrenExpanded == false && visibleChildren > 6)
        {
            // For example, 9 children collapsed give 6 rows, and the show control counts the
            // remaining 3.
            visibleChildren = 6
        }

        // Six or fewer children fit without the toggle, so its controls are hidden.
        if (childCount < 7)
        {
            childShowHide.setVisibility(View.GONE)
            childLabelText.setVisibility(View.GONE)
        }
        else
        {
            childShowHide.setVisibility(View.VISIBLE)
            childLabelText.setVisibility(View.VISIBLE)

            if (childrenExpanded)
            {
                childLabelText.setText(resources.getQuantityString(R.plurals.children_admin_02, childCount, childCount))

                // Expanded with 7 children, one fixed string is used; with more, card_02 receives
                // the count beyond six, 3 for 9 children.
                if (childCount == 7)
                {
                    childShowHide.setText(getString(R.string.card_04))
                }
                else
                {
                    childShowHide.setText(getString(R.string.card_02, childCount - 6))
                }
            }
            else
            {
                childLabelText.setText(resources.getQuantityString(R.plurals.children_admin_02, childCount, childCount))
                childShowHide.setText(resources.getQuantityString(R.plurals.children_admin_01, (childCount - 6), (childCount - 6)));
            }
        }

        val inflater = getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // A current user object is required; without one this throws.
        val user = getViewModel().currentUserObject!!
        // A null or empty staff list ETag selects fullChildData for the row builder.
        val fullChildData = user.staffListEtag.isNullOrEmpty()

        // Each row is built by AddChildViewAction once fetchChildAndThen supplies the child, so
        // rows are added as the fetches complete.
        for (index in 0..visibleChildren - 1) {
            val id = page.children?.get(index) ?: 0
            val action = AddChildViewAction(fullChildData, inflater, this, id)

            // A null children list cannot reach this loop, since visibleChildren is then 0.
            assessmentManager.fetchChildAndThen(id, action)
        }

    }

    /**
     * Rebuilds the documents list from every media item whose type contains "DOCUMENT" in any
     * case, such as "document" and "remoteDocument". Any exception, such as a null type, is
     * swallowed and leaves the rows added so far.
     */
    private fun populateDocuments(list: List<Media>) {
        val sorted = ArrayList<Media>()

        try {
            observationDocumentsList.removeAllViews()

            for (media: Media in list) {
                if ((media.type)!!.uppercase(Locale.ROOT).contains("DOCUMENT")) {
                    sorted.add(media)
                }
            }

            // MediaNameComparator decides the order; a single document needs no sort.
            if (sorted.size > 1) {
                sorted.sortWith(MediaNameComparator())
            }

            for (media: Media in sorted) {
                if (!(media.type)!!.uppercase(Locale.ROOT).contains("DOCUMENT")) {
                    continue
                }

                val inflater =
                    this.getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
                var docView = inflater.inflate(R.layout.document_list_item, observationDocumentsList, false)
                // The media id travels on the row as its tag, for onDocumentClicked.
                docView.setTag(media.id)
                val childLabel = docView.findViewById<TextView>(R.id.childText)
                val childImage = docView.findViewById<ImageView>(R.id.childImage)
                childLabel.text = media.title
                childImage.setImageResource(R.drawable.file_document_outline)
                observationDocumentsList.addView(docView)
                docView.setOnClickListener { v: View ->
                    onDocumentClicked(
                        this@NewObservationActivity,
                        v
                    )
                }
            }
        } catch (_: Exception)
        {

        }
    }


    /**
     * A negative assessmentIndex refuses with a message. Otherwise the picker opens with plain
     * startActivity, so no result comes back; onResume rereads the chosen ids from the
     * PreferencesViewModel.
     */
    private fun startAssessmentPicker() {
        if (this.assessmentIndex < 0) {
            AppUtils.showLongMessage(this, getString(R.string.alert_message_41))
        } else {
            this.hideKeyboard()
            val intent = Intent(this, AssessmentPickerActivity::class.java)
            intent.putExtra("showFlags", false)
            intent.putExtra("pageType", this.pageType)
            startActivity(intent)
        }
    }

    /**
     * The caption shows the attachment count against the user's maximum, then the media length
     * warning on a new line. The grid receives a fresh list without documents, so its order can
     * then differ from mediaItems until followMediaGridOrder merges it back.
     */
    private fun updateMediaList(list: List<Media>) {
        // Show the media count and limit, followed by the media length warning.
        val user = getViewModel().currentUserObject
        var menuTitle =
            getString(R.string.state_02, list.size, user?.maximumMediaPerObservation)
        val user2 = getViewModel().currentUserObject
        menuTitle = menuTitle + " \n" + user2?.mediaLengthWarning
        videoDurationText.text = menuTitle
        // The cast needs the adapter from setupMediaGrid, so this must not run before that.
        val adapter = childrenRecycler?.adapter as MediaAdapter
        // Exclude document items from the recycler view.
        val nonDocumentItems =
            list.filter { (it.type != "document") && (it.type != "remoteDocument") }.toMutableList()
        // setMediaList followed by notifyDataSetChanged redraws the whole grid.
        adapter.setMediaList(nonDocumentItems)
        adapter.notifyDataSetChanged()
    }



    // ── state ────────────────────────────────────────────────────────────────

    var mediaItems: MutableList<Media> = ArrayList()


    // Counters & state

    // Bound views
    private lateinit var statusView: ConstraintLayout
    private lateinit var visibilityView: ConstraintLayout
    private lateinit var observationAuthorLayout: ConstraintLayout
    private lateinit var keepDraft: ConstraintLayout
    private lateinit var keepEditing: ConstraintLayout
    private lateinit var sendButton: TextView
    private lateinit var uploadDocuments: ImageView
    private lateinit var uploadDocumentsText: TextView
    private lateinit var fromGallery: ImageView
    private lateinit var takePhoto: ImageView
    private lateinit var takePhotoText: TextView
    private lateinit var recordVideo: ImageView
    private lateinit var recordAudio: ImageView
    private lateinit var recordAudioText: TextView
    private lateinit var pickChildren: TextView
    private lateinit var pickAssessments: TextView
    private lateinit var pickFlags: TextView
    private lateinit var statusText: TextView
    private lateinit var observationAuthorText: TextView
    private lateinit var dateOK: TextView

    /**
     * Copies every editable field into the page and pushes it to the view model. It runs on nearly
     * every edit and on every tenth timer tick.
     */
    private fun savePage() {
        page.title = titleView.text.toString()
        page.note  = notesView.text.toString()
        // numberOfChildren only follows the list when the list exists.
        page.children?.let { page.numberOfChildren = it.size }
        page.additionalInformation = additionalInformationView.text.toString()
        page.updatedAt = DateUtils.now()
        // The grid's dragged order is merged first, so page.media receives it.
        followMediaGridOrder()
        page.media = mediaItems

        // Rebuilt from scratch each time: assessments first, then flags, each id once. For
        // example, assessments [a, b] and flags [b, c] give [a, b, c].
        page.assessments = arrayListOf()
        for (assessment in selectedAssessmentIds) {
            if (!page.assessments!!.contains(assessment)) {
                page.assessments!!.add(assessment)
            }
        }
        for (flag in selectedFlagIds) {
            if (!page.assessments!!.contains(flag)) {
                page.assessments!!.add(flag)
            }

        }
        Log.d(logTag, "NOA SetObs called 2")
        // The view model sees the same page object the activity keeps editing.
        assessmentManager.setObservation(page)
    }

    /**
     * Reached through pendingAction 15. At the limit the cannot-add message appears instead of the
     * picker.
     */
    private fun tryAddMedia() {
        if (mediaItems.size < maxMediaCount) {
            launchFilePicker()
        } else {
            val msg = resources.getString(R.string.cannotAddMoreMedia)
            AppUtils.showLongMessage(this, msg)
        }
    }

    /**
     * Fills every view from the page. It runs for each page the view model emits with a status,
     * and again after a status or visibility change. setOnClickListener replaces earlier
     * listeners, so binding repeatedly does not stack handlers.
     */
    private fun bindPage() {
        val horizontalLayout = LinearLayoutManager(this,
            LinearLayoutManager.HORIZONTAL,
            false)
        childrenRecycler?.layoutManager = horizontalLayout
        // Disable change status menu item if only one value
        if (!hasMultipleStatuses) {
            // With a single status there is nothing to choose, so the row and its menu are hidden.
            statusView.visibility = View.GONE
            changeStatusView.visibility = View.GONE
        }
        // Show change visibility menu item only if user is part of more than one group
        if (hasMultipleGroups) {
            visibilityView.visibility = View.VISIBLE
        }

        try {
            // firstOrNull tolerates an unknown status here; any exception clears the text instead.
            val targetStatus = statuses.firstOrNull { it.id == page.status }
            if (targetStatus != null) {
                menuStatusText.text = targetStatus.viewName

                // Each known colour name sets the text colour and, except "statusIncomplete", a
                // matching rounded background. Unknown names keep the previous styling.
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
            menuStatusText.text = ""
        }



        titleView.setText(page.title)
        notesView.text = page.note
        // A missing canEditAuthor is stored as false, so the author row stays hidden unless the
        // page says true.
        if (page.canEditAuthor == null) {
            page.canEditAuthor = false
        }
        if (page.canEditAuthor != true) {
            observationAuthorLayout.visibility = View.GONE
        }
        additionalInformationView.text = page.additionalInformation

        // For GB reflections the visibility label shows the page status and the status label shows
        // the chosen reflection tag. first throws when either id has no match.
        if (pageType == 3 && countryCode == "GB") {
            val visibilityStatus = statuses.first{ it.id == page.status }
            visibilityLabel.text = visibilityStatus.viewName

            val tag = tags.first{ it.id == selectedTagId }
            statusLabel.text = tag.viewName
        } else {
            // page.status must be one of statuses, or first throws NoSuchElementException.
            val targetStatus = statuses.first{ it.id == page.status }
            statusLabel.text = targetStatus.viewName
        }

        page.date?.let { observationDateLabel.text = DateUtils.formatDateTimeLong(it) }


        // An empty or missing media list becomes a new list, so mediaItems and page.media are the
        // same object from here on.
        if (page.media == null || page.media!!.isEmpty()) {
            page.media = arrayListOf()
        }
        page.media?.let {
            mediaItems = it
            assessmentManager.updateMediaList(mediaItems)
        }
        // Without any camera the take-photo and record-video icons are hidden; their labels stay.
        if (!packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            takePhoto.visibility = View.GONE
            recordVideo.visibility = View.GONE
        }

        // Wiring: send → saveObservation; upload-documents icon and label → file picker (15);
        // gallery icon and label → media picker (6); take-photo icon and label → camera (9);
        // record-video icon and label → video (11); record-audio icon and label → audio recorder
        // (13). The cancel panel's buttons lead to setupCancelDialog, delete-draft, keep-draft and
        // keep-editing.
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
        // The video label goes straight to onAddPhotoClicked, with the same effect as the icon's
        // adapter chain.
        recordVideoText.setOnClickListener { onAddPhotoClicked() }
        recordAudio.setOnClickListener { onAddDocumentClicked() }
        recordAudioText.setOnClickListener { onAddDocumentClicked() }
        recordAudioText.setOnClickListener { onAddDocumentClicked() }
        // The show/hide control saves and toggles between six children and all of them.
        childShowHide.setOnClickListener { toggleEditMode() }
        mediaStatusCancel.setOnClickListener { mediaStatusLayout.visibility = View.GONE }
        pickChildren.setOnClickListener(this::onChildSelectClick)
        pickAssessments.setOnClickListener(this::onAddAssessmentClick)
        pickFlags.setOnClickListener(this::onFlagClick)
        visibilityText.setOnClickListener(this::onVisibilityClick)
        // Opens the status menu, which for GB reflections lists tags.
        statusText.setOnClickListener { populateChangeStatus() }
        observationDateText.setOnClickListener { showDateInputs() }
        observationAuthorText.setOnClickListener(this::onAuthorClick)

// Initialise the date and time pickers to now

        val today = Calendar.getInstance()
        // The wheels start at the current time, not at the page's date.
        today.timeInMillis = System.currentTimeMillis()

        // The listener rewrites the page date as soon as the day changes.
        datePicker.init(today.get(Calendar.YEAR),
            today.get(Calendar.MONTH),
            today.get(Calendar.DAY_OF_MONTH), this::onDatePicked)

        timePicker.setIs24HourView(true)

        // API 23 added hour and minute; earlier versions use the deprecated currentHour and
        // currentMinute.
        if (Build.VERSION.SDK_INT >= 23) {
            timePicker.minute = today.get(Calendar.MINUTE)
            timePicker.hour = today.get(Calendar.HOUR_OF_DAY)
        } else {
            timePicker.currentMinute = today.get(Calendar.MINUTE)
            timePicker.currentHour = today.get(Calendar.HOUR_OF_DAY)
        }

        // Each time change rewrites the page; the date-OK button only hides the panel.
        timePicker.setOnTimeChangedListener(this::onTimePicked)

// Date modal confirm button

        dateOk.setOnClickListener { hideChangeDateView() }

        // Ensure all page fields are refreshed
        titleView.setText(page.title)
        notesView.text = page.note

        // Checks each attachment's local files. A video whose file is gone is removed. A video
        // whose thumbnail is gone has the thumbnail rebuilt. A photo or audio item whose full-size
        // file is gone is removed.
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
                // Items are removed after the loop, since removing while iterating the same list
                // would throw ConcurrentModificationException.
                for (missingItem in missingFiles) { it.remove(missingItem) }
                // The list is also mediaItems, so the form and the view model both lose the
                // missing items.
                assessmentManager.updateMediaList(it)
            }
        }

        // Split the page's tag ids into assessments and flags
        if (page.assessments != null) {
            // Each id the parser places under ASSESSMENTS or FLAGS goes into the matching list
            // once; ids in neither category are dropped from both.
            selectedAssessmentIds = arrayListOf()
            selectedFlagIds = arrayListOf()
            for (assessment in page.assessments!!) {
                // The same resolveTag call runs twice with the same arguments, once per category.
                val tagKey = adapterHolder.resolveTag(assessment, getViewModel().temporaryUserIdentifier!!, pageType == 3)
                if (tagKey == "ASSESSMENTS") {
                    if (!selectedAssessmentIds.contains(assessment)) {
                        selectedAssessmentIds.add(assessment)
                    }
                }
                val flagKey = adapterHolder.resolveTag(assessment, getViewModel().temporaryUserIdentifier!!, pageType == 3)
                if (flagKey == "FLAGS") {
                    if (!selectedFlagIds.contains(assessment)) {
                        selectedFlagIds.add(assessment)
                    }
                }
            }
        }

        // The lists are only drawn here when assessmentIndex is positive.
        if (assessmentIndex > 0) refreshAssessmentLists()


        additionalInformationView.text = page.additionalInformation


        // Stays empty when no profile name is found, which clears the author label.
        var authorText = ""


        // With a page author, that user's profile is fetched; without one, the current user's
        // profile is fetched. The label stays empty when no name is found.
        val authorId = page.author
        // With an author id, that user's profile is looked up in the current school.
        if (authorId != null) {
            val token = getViewModel().currentUserId!!
            val authorProfile = assessmentManager.getUser(getViewModel().currentSchoolId!!, authorId)
            // A profile with a different user id shows no name, and checkPinAttempt is called for
            // the author with an empty string.
            if (authorProfile.userId != authorId) {
                observationRepo.checkPinAttempt(getViewModel().currentUserId!!, authorId, "")
            } else {
                // The stored user object is unescaped and parsed as JSON, and its "name" field is
                // read.
                val child = AppUtils.toJsonObject(AppUtils.unescapeQuotes(authorProfile.userObject))
                val resultName = child?.getString("name")
                if (resultName != null) {
                    authorText = resultName
                }
            }
        } else {
            // Without an author, the signed-in user's own profile supplies the name.
            val token = getViewModel().currentUserId!!
            val authorProfile = assessmentManager.getUser(getViewModel().currentSchoolId!!, token)
            val child = AppUtils.toJsonObject(AppUtils.unescapeQuotes(authorProfile.userObject))
            val resultName = child?.getString("name")
            if (resultName != null) {
                authorText = resultName
            }
        }
        observationAuthorLabel.text = authorText

        // Children rows are rebuilt last, after the rest of the page is in place.
        updateChildrenList()
    }

    /**
     * Filled by handleChildrenResult from the chosen children, and passed to the flag picker so it
     * can offer age-based flags.
     */
    private var childAgeTags: ArrayList<String> = ArrayList()

    /**
     * Launched by launchFilePicker; onPickerResult forwards its results under code 15.
     */
    private val galleryLauncher : ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()) { result : ActivityResult ->
        onPickerResult(this, result)
    }


    // Open file explorer
    private fun launchFilePicker() {
        // Any launch failure shows the no-file-manager toast, and the run mode is then left
        // unchanged.
        try {
            val intent = Intent()
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
            intent.action = Intent.ACTION_GET_CONTENT;
            // CATEGORY_OPENABLE limits the choice to files that can be opened as streams.
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            intent.type = "*/*"
            intent.putExtra(Intent.EXTRA_MIME_TYPES, documentMimeTypes)
            galleryLauncher.launch(Intent.createChooser(intent, resources.getString(R.string.choose_photo)))
            setRunMode(RunMode.TIMEOUT)
        }
        catch(ex: Exception) {
            Toast.makeText(this@NewObservationActivity, resources.getString(R.string.no_file_manager_on_phone), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Opens the picker with flags shown. A negative assessmentIndex refuses with a message, as
     * startAssessmentPicker does.
     */
    private fun openAssessmentPicker() {
        if(assessmentIndex >= 0) {
            hideKeyboard()
            val intent  = Intent(this, AssessmentPickerActivity::class.java)
            intent.putExtra("showFlags", true)
            intent.putExtra("pageType", pageType)
            // The age tags let the picker filter flags by the selected children.
            intent.putExtra("childAgeTags", childAgeTags)
            startActivity(intent)
        }
        else {
            AppUtils.showLongMessage(this, resources.getString(R.string.incorrect_id_or_age))
        }
    }

    /**
     * Reached through pendingAction 6 from the gallery-picture buttons. At the limit a message
     * replaces the picker.
     */
    private fun onAddReference() {
        if(mediaItems.size < maxMediaCount) {
            launchMediaPicker()
        }
        else AppUtils.showLongMessage(this, resources.getString(R.string.max_observation_photo))
    }

    /**
     * Every result reaching this override goes to the view model under its request code before
     * super runs. With androidx, super is what hands launcher results on to their callbacks.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        getAssessmentManager().onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Back first closes an open menu or date panel, then the reference list. Only then does it
     * save through cancelObservation. super is not called, so back never closes the activity
     * directly.
     */
    override fun onBackPressed() {
        if(changeVisibilityView.visibility == View.VISIBLE ||
            changeStatusView.visibility == View.VISIBLE ||
            changeDateView.visibility == View.VISIBLE) {
            changeVisibilityView.visibility = View.GONE
            changeStatusView.visibility = View.GONE
            changeDateView.visibility = View.GONE
        }
        else if(referenceRecycler.visibility == View.VISIBLE)  {
            // Only the reference list closes here; the page is not saved.
            referenceRecycler.visibility = View.GONE
        }
        else {
            cancelObservation()
        }
    }

    /**
     * Set in onCreate before setupMediaGrid reads it, with DRAFT overriding NEW or EDIT.
     */
    private lateinit var mode: ObservationMode
    private lateinit var pageTypeImage: ImageView
    private lateinit var titleView: EditText
    private lateinit var notesView: TextView
    private var mediaRecycler: RecyclerView? = null
    private lateinit var detailsList: LinearLayout
    private lateinit var messageText: TextView
    private lateinit var messageButton: TextView
    private lateinit var messageTitle: TextView
    private lateinit var authorLayout: ConstraintLayout
    private lateinit var authorLabel: TextView
    private lateinit var authorText: TextView
    private lateinit var detailsLayout: ConstraintLayout
    private lateinit var footerLayout: ConstraintLayout
    private lateinit var draftLayout: ConstraintLayout
    private lateinit var visibilityText: TextView
    private lateinit var videoIcon: ImageView
    private lateinit var filesIcon: ImageView
    private lateinit var cameraIcon: ImageView
    private lateinit var audioIcon: ImageView
    private lateinit var photoIcon: ImageView
    private lateinit var videoText: TextView
    private lateinit var filesText: TextView
    private lateinit var cameraText: TextView
    private lateinit var audioText: TextView
    private lateinit var photoText: TextView
    private lateinit var mediaInfoText: TextView
    private lateinit var mediaTitleText: TextView
    private lateinit var childrenTitle: TextView
    private lateinit var childrenCount: TextView
    /**
     * Public so that AddChildViewAction can append rows to it.
     */
    lateinit var childrenList: LinearLayout
    private lateinit var pickChildrenLabel: TextView
    private lateinit var childrenHint: TextView
    private lateinit var assessmentsView: ConstraintLayout
    private lateinit var assessmentsTitle: TextView
    private lateinit var assessmentsList: LinearLayout
    private lateinit var flagsView: ConstraintLayout
    private lateinit var flagsTitle: TextView
    private lateinit var flagsList: LinearLayout
    private lateinit var referenceMaterialLayout: ConstraintLayout
    private lateinit var referenceMaterial: TextView
    /**
     * Shown by showReferences and hidden by back or by choosing an item.
     */
    private lateinit var referenceRecycler: RecyclerView
    private lateinit var mediaStatusLayout: ConstraintLayout
    private lateinit var mediaStatusCancel: TextView
    private lateinit var mediaStatusText: TextView
    private lateinit var saveLayout: ConstraintLayout
    private lateinit var saveButton: TextView
    private lateinit var saveText: TextView
    private lateinit var dateCancel: TextView
    private lateinit var dateOk: TextView
    private lateinit var dateTitle: TextView
    private lateinit var attachmentLayout: ConstraintLayout
    private lateinit var attachmentButton: TextView
    private lateinit var attachmentText: TextView
    private lateinit var additionalInformationView: TextView
    private lateinit var rootLayout: ConstraintLayout
    private lateinit var saveChildGroupName: EditText
    private lateinit var saveChildGroupCancel: TextView
    private lateinit var saveChildGroupSave: TextView
    /**
     * Hidden by its cancel button and by saveChildGroup.
     */
    private lateinit var saveChildGroupView: ConstraintLayout
    private lateinit var childGroupList: LinearLayout
    private lateinit var changeStatusView: ConstraintLayout
    private lateinit var changeStatusList: LinearLayout
    private lateinit var changeDateView: ConstraintLayout
    private lateinit var changeDateLabel: TextView
    private lateinit var datePicker: DatePicker
    private lateinit var timePicker: TimePicker

    /**
     * The scaled density truncated to an Int, set in onCreate. Layout values are multiplied by it
     * to get pixels, so 2.75 counts as 2.
     */
    private var density = 0
    /**
     * Set for notices (type 4).
     */
    private var allowDuplicate: Boolean = false
    private var currentUser: CurrentUser? = null
    private var showFlags: Boolean = false
    /**
     * True while the view model has media still processing or a result is on its way. Capture
     * buttons, pickers and submit refuse while it is set. The mediaPathsLiveData observer has the
     * last word.
     */
    private var hasPendingResult: Boolean = false
    private var hasMultipleChildLists: Boolean = false
    /**
     * Guards saveObservation against running twice. It is cleared when validation fails, when
     * there is nothing to update, and on each messageLiveData emission.
     */
    private var isDraftSaved: Boolean = false
    private var importPending: Boolean = false
    /**
     * One timestamp shared by the debounced buttons, so presses on different buttons within a
     * second count as one.
     */
    private var lastClickTime: Long = 0
    /**
     * Counts timer ticks from 0 to 9. At 10 it resets and a periodic save runs, about every ten
     * seconds.
     */
    private var pendingIndex: Int = 0
    /**
     * The statuses listed for this page type in the stored page details.
     */
    private var statuses: List<Status> = emptyList()
    /**
     * The region of the reflection page details; "GB" and "AU" change how statuses are chosen.
     */
    private var countryCode: String = ""
    /**
     * The statuses this user may give the page. An edited page's canChangeStatusTo narrows them
     * further.
     */
    private var availableStatuses: MutableList<Status> = ArrayList()
    /**
     * Flag ids chosen for the page, rebuilt from the page in bindPage and from the picker's stored
     * list in onResume.
     */
    private var selectedFlagIds: MutableList<String> = ArrayList()
    /**
     * Assessment ids chosen for the page, filled the same way as the flag ids.
     */
    private var selectedAssessmentIds: MutableList<String> = ArrayList()
    // The pieces' one parser under another name: what onCreate and the timer load into it is what the
    // assessment lists read.
    private val categoryResolver: AssessmentParser get() = adapterHolder
    /**
     * A negative value makes both picker buttons refuse; only a positive value lets bindPage draw
     * the lists.
     */
    private var assessmentIndex: Int = 0
    /**
     * Taken from the current user. Without a user it stays 0, and every add is refused because
     * size < 0 is never true.
     */
    private var maxMediaCount: Int = 0
    /**
     * When false, bindPage hides the status row and its menu.
     */
    private var hasMultipleStatuses: Boolean = false
    /**
     * Set at the end of onCreate so the first onResume skips rereading the picker selections.
     */
    private var isResumed: Boolean = false
    /**
     * Non-empty for a draft. It is passed to the view model and makes cancelling ask first.
     */
    private var draftUuid: String = ""
    /**
     * Read from the "pageType" extra, and 0 when the extra is absent; the status lookup in
     * onCreate needs page details for it.
     */
    private var pageType: Int = 0
    private var selectedTag: String = ""
    /**
     * The GB reflection tag shown in the status label and sent to the view model.
     */
    private var selectedTagId: String = ""
    private var authorName: String = ""
    /**
     * Scheduled in onCreate and cancelled in onDestroy.
     */
    private val refreshTimer = Timer()

    /**
     * The order matters: views are bound, the page type and statuses are read, and the mode and
     * page are settled. The page then goes to the view model, the grid and timer are set up, and
     * the observers are registered last.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The layout and the view lookups below use numeric resource ids.
        setContentView(2131492925)

        // Compose form hierarchy
        val formRoot = findViewById<ComposeView>(2131296921)
        // ObservationFormContent receives the seven busy states under the names written here. For
        // example, pausedFlow goes in as titleError and editBusyFlow as assessmentError, so
        // setEditBusy reaches the form through that parameter.
        formRoot.setContent {
            val paused = getAssessmentManager().pausedFlow.collectAsState()
            val loadingCount = getAssessmentManager().loadingFlow.collectAsState()
            val photoBusy = getAssessmentManager().photoBusyFlow.collectAsState()
            val videoBusy = getAssessmentManager().videoBusyFlow.collectAsState()
            val audioBusy = getAssessmentManager().audioBusyFlow.collectAsState()
            val docBusy = getAssessmentManager().documentBusyFlow.collectAsState()
            val editBusy = getAssessmentManager().editBusyFlow.collectAsState()

            AppTheme {
                ObservationFormContent(
                    activity = this,
                    titleError = paused,
                    dateError = loadingCount,
                    statusError = photoBusy,
                    authorError = videoBusy,
                    photoError = audioBusy,
                    referenceError = docBusy,
                    assessmentError = editBusy
                ).Content()
            }
        }

        // defaultDisplay and getMetrics are deprecated on newer APIs but still report the display
        // metrics.
        val metric = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metric)
        density = metric.scaledDensity.toInt()
        pageTypeImage = findViewById(2131297605)
        titleView = findViewById(2131297604)
        // Caps the title at 250 characters. A 300-character paste is cut to the first 250, the
        // cursor moves to the end, and the edit-busy state shows the message.
        titleView.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(title: Editable) {
                if (title.toString().length > 250) {
                    // setText calls this watcher again, but the 250-character text passes without
                    // another cut.
                    titleView.setText(title.subSequence(0, 250).toString())
                    titleView.setSelection(titleView.length())
                    errorMessage = (
                        resources.getString(
                            2131886576
                        )
                    )

                    getAssessmentManager().setEditBusy()
                }
            }

            override fun beforeTextChanged(
                sequence: CharSequence,
                i1: Int,
                i3: Int,
                i4: Int
            ) {
            }

            override fun onTextChanged(
                sequence: CharSequence,
                i1: Int,
                i3: Int,
                i4: Int
            ) {
            }
        })
        notesView = findViewById(2131297587)
        childrenRecycler = findViewById<RecyclerView>(2131297576)
        detailsList = findViewById(2131297563)
        messageText = findViewById(2131297582)
        messageButton = findViewById(2131297585)
        messageTitle = findViewById(2131297584)
        authorLayout = findViewById(2131297529)
        authorLabel = findViewById(2131297528)
        authorText = findViewById(2131297527)
        detailsLayout = findViewById(2131297561)
        footerLayout = findViewById(2131297572)
        draftLayout = findViewById(2131297564)
        visibilityText = findViewById(2131297608)
        videoIcon = findViewById(2131297606)
        filesIcon = findViewById(2131297570)
        cameraIcon = findViewById(2131297601)
        audioIcon = findViewById(2131297590)
        photoIcon = findViewById(2131297588)
        videoText = findViewById(2131297607)
        filesText = findViewById(2131297571)
        cameraText = findViewById(2131297602)
        audioText = findViewById(2131297591)
        photoText = findViewById(2131297589)
        mediaInfoText = findViewById(2131297579)
        mediaTitleText = findViewById(2131297577)
        childrenTitle = findViewById(2131297548)
        childrenCount = findViewById(2131297551)
        childrenList = findViewById(2131297554)
        pickChildrenLabel = findViewById(2131297549)
        childrenHint = findViewById(2131297550)
        assessmentsView = findViewById(2131297517)
        assessmentsTitle = findViewById(2131297520)
        assessmentsList = findViewById(2131297518)
        flagsView = findViewById(2131297567)
        flagsTitle = findViewById(2131297569)
        flagsList = findViewById(2131297568)
        assessmentsView.visibility = View.GONE
        flagsView.visibility = View.GONE
        referenceMaterialLayout = findViewById(2131297593)
        referenceMaterialLayout.visibility = View.GONE
        referenceMaterial = findViewById(2131297592)
        referenceRecycler = findViewById(2131297594)
        // The reference list is vertical, with a divider between rows.
        referenceRecycler.layoutManager = LinearLayoutManager(this)
        referenceRecycler.addItemDecoration(
            DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        )
        mediaStatusLayout = findViewById(2131297611)
        mediaStatusCancel = findViewById(2131297610)
        mediaStatusText = findViewById(2131297612)
        saveChildGroupView = findViewById(2131297544)
        childGroupList = findViewById(2131297541)
        saveLayout = findViewById(2131297599)
        saveButton = findViewById(2131297598)
        saveText = findViewById(2131297600)
        changeStatusView = findViewById(2131297539)
        // A tap on the overlay outside its buttons closes the status menu.
        changeStatusView.setOnClickListener { hideChangeStatus(it) }
        changeStatusList = findViewById(2131297536)
        dateCancel = findViewById(2131297556)
        dateOk = findViewById(2131297559)
        dateTitle = findViewById(2131297560)
        attachmentLayout = findViewById(2131297522)
        attachmentButton = findViewById(2131297521)
        attachmentText = findViewById(2131297523)
        rootLayout = findViewById(2131297595)
        saveChildGroupName = findViewById(2131297546)
        saveChildGroupCancel = findViewById(2131297545)
        saveChildGroupCancel.setOnClickListener { hideChildGroupEdit() }
        saveChildGroupSave = findViewById(2131297547)
        saveChildGroupSave.setOnClickListener { saveChildGroup() }
        changeDateView = findViewById(2131297534)
        changeDateLabel = findViewById(2131297531)
        datePicker = findViewById(2131297558)
        timePicker = findViewById(2131297603)
        additionalInformationView = findViewById(2131297516)
        // Runs after the lookups above. Several views are bound again here under other field
        // names.
        findFormViews()

        // Without a current user the media limit stays 0 and the per-type allowed status lists are
        // empty.
        currentUser = getViewModel().getCurrentUserObject()
        if (currentUser != null) {
            maxMediaCount = currentUser!!.maximumMediaPerObservation
        }

        val pageList: PageDetailsList? = getViewModel().getTapestryPageStatuses()
        val list: List<PageDetails> = pageList?.pageDetailsList ?: emptyList()
        // Without the extra, pageType stays 0 and the lookup below has to find page details for id
        // 0.
        if (intent.hasExtra("pageType")) {
            val extras: Bundle? = intent.extras
            pageType = extras!!.getInt("pageType")
        }
        // The view model learns the type before the page is handed over.
        getAssessmentManager().setObservationType(pageType)
        // first throws NoSuchElementException when no page details match the type.
        statuses = list.first { pd -> pd.pageId == pageType }.statuses ?: emptyList()
        if (pageType == 3) {      // REFLECTIONS
            tags = list.first { pd -> pd.pageId == pageType }.tags ?: emptyList()
            countryCode = list.first { pd -> pd.pageId == pageType }.region ?: ""
        }

        // Each type filters statuses by what the user may add. Types 1 and 3 also load their tag
        // categories now; the timer loads both later for every type.
        when (pageType) {

            1 -> {
                // Only statuses whose ids the user may add observations with are kept.
                val allowed = currentUser?.canAddObservationWithStatus ?: emptyList()
                availableStatuses =
                    statuses.filter {
                        it.id in allowed
                    } as MutableList<Status>
                hasMultipleStatuses =
                    (availableStatuses.size > 1)

                pageTypeImage.setImageResource(2131231113)

                // Observations start with the assessment tags.
                categoryResolver.initTags(getViewModel().getTemporaryUserIdentifier()!!)
            }

            3 -> {
                val allowed = currentUser?.canAddReflectionWithStatus ?: emptyList()
                availableStatuses =
                    statuses.filter {
                        it.id in allowed
                    } as MutableList<Status>
                // For GB reflections the status menu lists tags, so more than one tag is what
                // makes it worth showing. Regions other than GB and AU leave hasMultipleStatuses
                // false.
                if (countryCode == "GB") {
                    hasMultipleChildLists = availableStatuses.size > 1
                    hasMultipleStatuses = tags.size > 1
                }
                if (countryCode == "AU")
                    hasMultipleStatuses = availableStatuses.size > 1

                pageTypeImage.setImageResource(2131231121)

                titleView.hint = resources.getString(2131886129)
                notesView.hint = resources.getString(2131886128)

                pickChildrenLabel.setText(2131886239)
                additionalInformationView.hint =
                    resources.getString(2131886482)

                // Reflections start with the flag tags.
                categoryResolver.initFlags(getViewModel().getTemporaryUserIdentifier()!!)
            }

            4 -> {
                val allowed = currentUser?.canAddNoticeWithStatus ?: emptyList()
                availableStatuses =
                    statuses.filter {
                        it.id in allowed
                    } as MutableList<Status>
                hasMultipleStatuses = availableStatuses.size > 1

                pageTypeImage.setImageResource(2131231053)

                titleView.hint = resources.getString(2131886125)
                // Notices have no additional information field.
                additionalInformationView.visibility = View.GONE
                allowDuplicate = true
            }
        }

        // Additional information stays visible only when the user's setting is exactly true.
        if (currentUser?.canUseAdditionalInformationInNewObs == null) {
            additionalInformationView.visibility = View.GONE
        } else if (currentUser != null && currentUser!!.canUseAdditionalInformationInNewObs == false) {
            additionalInformationView.visibility = View.GONE
        }

        // Both picker selection stores start as empty JSON arrays, which onResume parses back
        // after the picker closes.
        getViewModel().setAppName("[]")
        getViewModel().setValdeLorCalendar("[]")

        // An "observation" extra means editing an existing page, which arrives as a serialized
        // Page.
        if (intent.hasExtra("observation")) {                                                           // EDIT
            val extras: Bundle? = intent.extras
            if (extras != null) {
                page = extras["observation"] as Page
            }
            mode = ObservationMode.EDIT

            // Both counts must be non-null. When the page reports more children than it lists,
            // hasPendingResult blocks actions until the view model's pending paths say otherwise.
            if (page.numberOfChildren!! > page.children!!.size) {
                hasPendingResult = true
            }

            // An edited page that lists the statuses it can change to replaces the per-user allowed
            // statuses with just those ids. hasMultipleStatuses is recomputed from them.
            if (!page.canChangeStatusTo.isNullOrEmpty()) {
                availableStatuses =
                    statuses.filter { it.id in page.canChangeStatusTo!! } as MutableList<Status>
                hasMultipleStatuses = availableStatuses.size > 1
            }

            // GB reflections keep their own reflection tag, taken from the page or, failing that,
            // the first tag; tags must then be non-empty.
            if (pageType == 3 &&
                countryCode == "GB"
            ) {
                selectedTag = page.reflectionStatus ?: tags[0].id!!
                selectedTagId = selectedTag
                getAssessmentManager().setReflectionId(selectedTag)
                getAssessmentManager().setReflectionStatus(selectedTagId)
            }

            // A page whose upload failed puts the view model into its photo-busy state.
            if (page.uploadFailed != null) if (page.uploadFailed!!) {
                getAssessmentManager().setPhotoBusy()
            }
        } else {             // NEW
            // A new page starts with empty text fields and no links.
            page.title = ""
            page.note = ""
            page.additionalInformation = ""
            page.links = ArrayList()
            mode = ObservationMode.NEW

            // A new GB reflection starts on the first tag.
            if (pageType == 3 &&
                countryCode == "GB"
            ) {
                selectedTagId = tags[0].id!!
                getAssessmentManager().setReflectionStatus(selectedTagId)
                getAssessmentManager().setReflectionId(selectedTagId)
            }
        }

        // A draft UUID overrides NEW or EDIT, so setupMediaGrid then offers no drag reordering.
        if (intent.hasExtra("draftUUID")) {                                    // DRAFT
            val extras: Bundle? = intent.extras
            if (extras != null) {
                draftUuid = extras.getString("draftUUID") as String
            }
            getAssessmentManager().setObservationUuid(draftUuid)
            // Set here, after the page mode, so it wins.
            mode = ObservationMode.DRAFT
        }

        Log.d(logTag, "NOA SetObs called 1")
        // The second argument tells the view model whether the page came from the observation
        // extra.
        getAssessmentManager().startEditObservation(page, intent.hasExtra("observation"))

        // Missing flags are stored as false and 0 before they are read with !!.
        if (page.offlineConflicted == null) page.offlineConflicted = false
        if (page.updateReference == null) page.updateReference = 0
        // A page with an offline conflict has its matching queued updates applied; it must have an
        // id.
        if (page.offlineConflicted!!) {
            getAssessmentManager().applyQueuedUpdatesMatching(page.id!!)
        }

        // A positive update reference loads the remote version. A draft without one takes its type
        // from the page, which must have a type.
        if (page.updateReference!! > 0)
            getAssessmentManager().applyRemoteObservation(
                page.updateReference!!
            )
        else {
            if (draftUuid != "") {                                      // editing draft
                getAssessmentManager().setObservationType(page.type!!)
            }
        }
        // The first onResume after this skips rereading the picker selections.
        isResumed = true

        // Runs after mode is settled, since drag reordering depends on it.
        setupMediaGrid()

        // Fires every 1000 ms from the first moment, on the Timer's own thread. The work is posted
        // to the main thread, since it touches views.
        refreshTimer.scheduleAtFixedRate(object : TimerTask() {

            private fun tick(activity: NewObservationActivity) {
                // Tag settings are requested every second until a selectable root has been found.
                if (!activity.hasChanges()) {
                    activity.getAssessmentManager().loadTagSettings()
                    // statusLiveData at -1 means the settings are not loaded yet, so the rest
                    // waits.
                    if (activity.getSelectedCount() >= 0) {
                        Log.d(
                            activity.logTag,
                            "*** Assessment tags loaded ***"
                        )
                        val app = activity.applicationContext as App
                        // The count comes from the app's rank for the current identifier, or for
                        // reflections from its count. The sections below need it above 1.
                        var count: Int = app.getRankFor(activity.getViewModel().getTemporaryUserIdentifier()!!)
                        // Only reflections use the count instead of the rank.
                        if (activity.pageType == 3) {
                            count = (activity.applicationContext as App)
                                .getCountFor(activity.getViewModel().getTemporaryUserIdentifier()!!)
                        }
                        // Both categories are reloaded on each tick until a section appears.
                        activity.categoryResolver.initTags(activity.getViewModel().getTemporaryUserIdentifier()!!)
                        activity.categoryResolver.initFlags(activity.getViewModel().getTemporaryUserIdentifier()!!)
                        var showfile: Boolean
                        // Only observations can show the assessments section, and only when the
                        // ASSESSMENTS category has a selectable root.
                        if (activity.pageType == 1
                            && count > 1
                        ) {
                            showfile = activity.categoryResolver
                                .containsSelectableRoot("ASSESSMENTS", activity.getViewModel().getTemporaryUserIdentifier()!!, false)
                            if (showfile) {
                                // Finding a root stops the polling and shows the section. FLAGS
                                // content is then loaded without age tags.
                                activity.hasChanges = true
                                activity.assessmentsView.visibility = View.VISIBLE
                                activity.getSettings().loadTagContent("FLAGS", ArrayList())
                            }
                        }
                        // The flags section can appear for any type, with reflection flags when
                        // pageType is 3.
                        if (count > 1) {
                            showfile = activity.categoryResolver
                                .containsSelectableRoot(
                                    "FLAGS",
                                    activity.getViewModel().getTemporaryUserIdentifier()!!,
                                    activity.pageType == 3
                                )
                            if (showfile) {
                                activity.hasChanges = true
                                activity.flagsView.visibility = View.VISIBLE
                            }
                        }
                        // Once a section appears, the documents list is redrawn.
                        if (activity.hasChanges()) {
                            activity.populateDocuments(activity.mediaItems)
                        }
                    }
                }
                // For example, ticks 1 to 9 only count; the tenth resets to 0 and saves.
                activity.pendingIndex = activity.pendingIndex + 1
                if (activity.pendingIndex == 10) {
                    activity.pendingIndex = 0
                    // The save and refresh are skipped while the view model is loading, and wait
                    // for the next tenth tick.
                    if (!activity.getAssessmentManager().loadingFlow.value) {
                        activity.savePage()
                        activity.getAssessmentManager().refreshUpdates()
                    }
                }
            }

            override fun run() {
                // TimerTask runs off the main thread, so the UI work is posted with runOnUiThread.
                runOnUiThread { tick(this@NewObservationActivity) }
            }
        }, 0L, 1000L)

        // Each page the view model emits is bound into the form.
        val observationLive = getAssessmentManager().observationLiveData
        observationLive.observe(this, Observer {
            Log.d(logTag, "Obs Observer - Obs Author: ${it.author}")
            // A data-class copy, so the activity's page is a separate object from the view model's
            // value; nested lists are still shared.
            refreshMedia(it.copy())
        })

        // Binds the page right away when it already has a status, as an edited page does. A new
        // page waits for the view model.
        refreshFormState()
        val statusLive = getAssessmentManager().statusLiveData
        // A settings state of 0 or above brings the styles in and redraws both lists.
        statusLive.observe(this, Observer {
            fun Observed(activity: NewObservationActivity, i: Int) {
                setPageType(i)
            }

            Observed(this, it)
        })

        val mediaLive = getAssessmentManager().mediaLiveData
        // The view model's media list replaces the form's attachments.
        mediaLive.observe(this, Observer {
            fun Observed(activity: NewObservationActivity, list: List<Media>) {
                setMediaItems(list)
            }

            Observed(this, it)
        })

        val resultLive = getAssessmentManager().resultLiveData
        // A true signal redraws the lists and is reset, so each signal is handled once.
        resultLive.observe(this, Observer {
            fun Observed(activity: NewObservationActivity, b: Boolean) {
                if (b) {
                    Log.d(logTag, "SetView Observer Called")
                    refreshAssessmentLists()
                    getAssessmentManager().resetResult()
                }
            }

            Observed(this, it)
        })

        val pauseLive = getAssessmentManager().mediaPathsLiveData
        // Pending media paths block other actions and keep the screen on until they are empty.
        pauseLive.observe(this, Observer {
            fun Observed(activity: NewObservationActivity, list: List<String>) {
                // An empty list clears the block, even one set by a capture result.
                hasPendingResult = !list.isEmpty()
                if (hasPendingResult) {
                    this.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                } else {
                    this.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                }
            }

            Observed(this, it)
        })

        val errorLive = getAssessmentManager().errorLiveData
        // Every error is stored, and a non-empty one is also shown.
        errorLive.observe(this, Observer {
            fun Observed(activity: NewObservationActivity, s: String?) {
                s?.let {
                    errorMessage = s
                    if (s.isNotEmpty()) {
                        AppUtils.showLongMessage(this, s)
                    }
                }
            }

            Observed(this, it)
        })

        val messageLive = getAssessmentManager().messageLiveData
        // Any message clears isDraftSaved so submit can run again.
        messageLive.observe(this, Observer {
            fun Observed(activity: NewObservationActivity, s: String?) {
                // Cleared even when the message is null or empty.
                isDraftSaved = false
                s?.let {
                    if (s.isNotEmpty()) {
                        AppUtils.showLongMessage(this, s)
                    }
                }
            }

            Observed(this, it)
        })

        val statusMessageLive = getAssessmentManager().statusMessageLiveData
        // An empty status text hides the label; a null value would throw at s!!.
        val pObserved = Observer<String?> { s ->
            mediaStatusText.text = s
            if (s!!.length == 0) {
                mediaStatusText.visibility = View.GONE
            } else {
                mediaStatusText.visibility = View.VISIBLE
            }
        }
        statusMessageLive.observe(this, pObserved)

        val messageLiveLegacy = getAssessmentManager().uploadLiveData
        // The cancel control beside the media status shows only while an upload is running.
        messageLiveLegacy.observe(this, Observer {
            fun Observed(activity: NewObservationActivity, b: Boolean) {
                if (b) {
                    mediaStatusCancel.visibility = View.VISIBLE
                } else {
                    mediaStatusCancel.visibility = View.GONE
                }
            }

            Observed(this, it)
        })

        val resultLiveLegacy = getAssessmentManager().finishedLiveData
        // A true signal holds the main thread for one second, then closes the activity.
        resultLiveLegacy.observe(this, Observer {
            fun Observed(activity: NewObservationActivity, b: Boolean) {
                if (b) {
                    // runBlocking with delay blocks the main thread for that second.
                    runBlocking { delay(1000) }
                    Log.d(logTag, "FINISH() Called")
                    finish()
                }
            }

            Observed(this, it)
        })

        val pendingSyncLive = getSettings().results
        // Recomputed on each result: hidden, then shown only when reference material exists, the
        // list is non-empty and the page is not a notice.
        pendingSyncLive.observe(this, Observer { r ->
            referenceMaterialLayout.visibility = View.GONE
            if (getAssessmentManager().hasReferenceMaterial() && !r.isEmpty() && pageType != 4
            ) {
                referenceMaterialLayout.visibility = View.VISIBLE
                // The label text carries the number of references.
                referenceMaterial.text = AppUtils2.getStringWithInt(
                    2131886856,
                    r.size
                )
                // Blocked while a capture result is pending, like the other buttons.
                referenceMaterial.setOnClickListener { view: View? ->
                    if (hasPendingResult) {
                        AppUtils.showLongMessage(
                            this,
                            resources.getString(
                                2131886838
                            )
                        )
                    } else {
                        showReferences(r)
                    }
                }
            }
        })

        // Only the date panel's cancel and the visibility overlay are wired here; bindPage wires
        // the rest.
        setupClickListeners()
    }

    /**
     * The timer is cancelled first, so no tick touches a destroyed activity, then the view model
     * is told.
     */
    override fun onDestroy() {
        Log.d(logTag, "*** TIMER Cancel ***")
        refreshTimer.cancel()
        getAssessmentManager().onDestroyed()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // The first resume follows onCreate, which has already bound the page.
        if (isResumed) {
            isResumed = false
        } else {
            // Each later resume rereads the picker's choices. Flags come from the calendar store
            // and assessments from the app name store, both JSON arrays of ids.
            val flagsArray: JSONArray? =
                AppUtils.toJsonArray(getViewModel().getValdeLorCalendar())

            selectedFlagIds = ArrayList()
            for (i1 in 0 until (flagsArray?.length() ?: 0)) {
                val id: String? = flagsArray?.getString(i1)
                if (id != null) {
                    if (!selectedFlagIds.contains(id)) {
                        selectedFlagIds.add(id)
                    }
                }
            }
            // Flags are sorted, so ["b", "a", "b"] becomes ["a", "b"]. Assessments keep the
            // picker's order.
            selectedFlagIds.sort()
            // The view model's flags are replaced, not merged.
            getAssessmentManager().setFlagIds(selectedFlagIds)

            // A missing or unparsable array leaves an empty selection.
            val assessmentsArray: JSONArray? =
                AppUtils.toJsonArray(getViewModel().getAppName())
            selectedAssessmentIds = ArrayList()
            for (i1 in 0 until (assessmentsArray?.length() ?: 0)) {
                val id: String? = assessmentsArray?.getString(i1)
                if (id != null) {
                    if (!selectedAssessmentIds.contains(id)) {
                        selectedAssessmentIds.add(id)
                    }
                }
            }
            getAssessmentManager().setAssessmentIds(selectedAssessmentIds)
            // Both lists are redrawn from the new choices.
            refreshAssessmentLists()
        }
    }


    // Members the pieces call that none of them held.

    fun getViewModel(): PreferencesViewModel = userLazy.value

    /**
     * The views the other parts of the form use. Several are the same views the lookups in onCreate
     * hold under other names (the media buttons, the author row, the save button).
     */
    private fun findFormViews() {
        statusView = findViewById(R.id.new_obs_status_row)
        statusText = findViewById(R.id.new_obs_status_text)
        statusLabel = findViewById(R.id.new_obs_status_label)
        menuStatusText = findViewById(R.id.new_obs_menu_status)
        visibilityView = findViewById(R.id.new_obs_visibility_row)
        visibilityLabel = findViewById(R.id.new_obs_visibility_label)
        changeVisibilityView = findViewById(R.id.new_obs_change_visibility)
        changeVisibilityList = findViewById(R.id.new_obs_change_visibility_list)
        observationDateText = findViewById(R.id.new_obs_date_text)
        observationDateLabel = findViewById(R.id.new_obs_date_label)
        observationAuthorLayout = findViewById(2131297529)
        observationAuthorText = findViewById(2131297527)
        observationAuthorLabel = findViewById(2131297528)
        childShowHide = findViewById(R.id.new_obs_child_show_hide)
        childLabelText = findViewById(R.id.new_obs_child_label)
        pickChildren = findViewById(2131297549)
        pickAssessments = findViewById(2131297520)
        pickFlags = findViewById(2131297569)
        sendButton = findViewById(2131297598)
        cancelButton = findViewById(R.id.new_obs_cancel)
        cancelView = findViewById(R.id.new_obs_cancel_view)
        cancelTitle = findViewById(R.id.new_obs_cancel_title)
        cancelSubtitle = findViewById(R.id.new_obs_cancel_subtitle)
        keepDraft = findViewById(R.id.new_obs_keep_draft)
        deleteDraft = findViewById(R.id.new_obs_delete_draft)
        keepEditing = findViewById(R.id.new_obs_keep_editing)
        uploadDocuments = findViewById(2131297570)
        uploadDocumentsText = findViewById(2131297571)
        fromGallery = findViewById(2131297588)
        fromGalleryText = findViewById(2131297589)
        takePhoto = findViewById(2131297601)
        takePhotoText = findViewById(2131297602)
        recordVideo = findViewById(2131297606)
        recordVideoText = findViewById(2131297607)
        recordAudio = findViewById(2131297590)
        recordAudioText = findViewById(2131297591)
        videoDurationText = findViewById(2131297579)
        observationDocumentsList = findViewById(R.id.new_obs_documents)
        // Same view as saveChildGroupName, which saveChildGroup reads.
        saveChildGroupText = findViewById(2131297546)
    }

    // The cancel panel's and the media buttons' handlers, through the click adapters above.
    private fun onConfirmClick(view: View) = onConfirmClick(this, view)
    private fun onSaveAndExitClick(view: View) = onSaveAndExitClick(this, view)
    private fun onNextClick(view: View) = onNextClick(this, view)
    private fun hideCancelView(view: View) = hideCancelView(this, view)
    /**
     * The send button's route: onSaveClick calls saveObservation.
     */
    private fun onSendClick(view: View) = onSaveClick(this, view)
    private fun onUploadDocumentsClick(view: View) = onGalleryCardClick(this, view)
    private fun onUploadDocumentsTextClick(view: View) = onCameraButtonClick(this, view)
    private fun onFromGalleryClick(view: View) = onPhotoCardClick(this, view)
    private fun onFromGalleryTextClick(view: View) = onCameraCardClick(this, view)
    private fun onTakePhotoClick(view: View) = onSubmitButtonClick(this, view)
    private fun onTakePhotoTextClick(view: View) = onSubmitCardClick(this, view)
    private fun onRecordVideoClick(view: View) = onAddPhotoCardClick(this, view)
    private fun onChildSelectClick(view: View) = onChildrenClick(view)

    /** The buttons of the date panel; the rest are wired each time the page is bound. */
    private fun setupClickListeners() {
        dateCancel.setOnClickListener { onChangeDateCancel(it) }
        changeVisibilityView.setOnClickListener { changeVisibilityView.visibility = View.GONE }
    }

    /** GalleryActivity's result: media edited or removed there (request code 14). */
    private fun onCaptureResult(activity: NewObservationActivity, result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            result.data?.let { activity.assessmentManager.onActivityResult(14, Activity.RESULT_OK, it) }
        }
    }

    /** The view model's attachments become the form's: the media grid and the documents list. */
    @JvmName("replaceMediaItems")
    private fun setMediaItems(items: List<Media>) {
        mediaItems = items.toMutableList()
        page.media = mediaItems
        updateMediaList(mediaItems)
        populateDocuments(mediaItems)
    }

    /**
     * The form shows the view model's page once the page is set up. The view model's first value is
     * an empty page, without a status, which the form cannot show.
     */
    private fun refreshMedia(observation: Page) {
        if (observation.status == null) return
        page = observation
        bindPage()
    }

    private fun refreshFormState() {
        // Binds immediately only when the page already has a status.
        refreshMedia(page)
    }

    private fun setSelectedAuthor(name: String) {
        // Only the label changes; page.author is untouched.
        observationAuthorLabel.text = name
    }

    /** Once the view model has loaded the tag settings (status >= 0), their styles colour the lists. */
    private fun setPageType(loaded: Int) {
        if (loaded < 0) return
        // Styles missing from the view model count as an empty list, so rows are drawn unstyled.
        pendingItems = (assessmentManager.settingsLiveData.value ?: emptyList()).toMutableList()
        refreshAssessmentLists()
    }

    /**
     * Read by the timer to decide whether to keep polling for tag settings.
     */
    private fun hasChanges(): Boolean = hasChanges

    /**
     * A drag in the media grid (ReorderCallback) reorders the grid's own list, a copy without the
     * documents: the form's media, and the view model's, follow that order, documents after.
     */
    private fun followMediaGridOrder() {
        // Without a media adapter the order is left as it is. For example, grid [p2, p1] with
        // attachments [p1, d1, p2] gives [p2, p1, d1].
        val grid = (childrenRecycler?.adapter as? MediaAdapter)?.getMediaList() ?: return
        // Membership uses Media equality, so an item the grid holds but the form lacks is dropped.
        val ordered = grid.filter { it in mediaItems } + mediaItems.filter { it !in grid }
        if (ordered != mediaItems) {
            mediaItems = ordered.toMutableList()
            assessmentManager.updateMediaList(mediaItems)
        }
    }

    /** The view model's tag-settings state: -1 until loaded. */
    private fun getSelectedCount(): Int = assessmentManager.statusLiveData.value ?: -1

    private fun checkStoragePermissions() {
        // Only dispatches pendingAction; the permission checks live in requestPendingPermission.
        requestPendingPermission()
    }

    /** A status picked in the change-status list; for a GB reflection the tag at that position. */
    private fun onChangeStatusClicked(view: View) {
        changeStatusView.visibility = View.GONE
        // The tag is an Int: a status id, or for GB reflections a position in tags.
        val chosen = view.tag as Int
        if (pageType == 3 && countryCode == "GB") {
            // A tag without an id stores an empty selection.
            selectedTagId = tags[chosen].id ?: ""
            getAssessmentManager().setReflectionStatus(selectedTagId)
        } else {
            // Other page types store the chosen status id on the page.
            page.status = chosen
        }
        // Saving before binding lets the status label and colour follow the change.
        savePage()
        bindPage()
    }

    /** The statuses this user may give the page, offered in the change-visibility list. */
    private fun populateVisibilityList() {
        hideKeyboard()
        changeVisibilityList.removeAllViews()
        changeVisibilityView.visibility = View.VISIBLE
        for (status in availableStatuses) {
            // Inflated unattached so the list's LayoutParams apply; addView attaches it.
            val view = layoutInflater.inflate(R.layout.status_change_button, changeVisibilityList, false)
            val button = view.findViewById<TextView>(R.id.change_status_button1)
            button.text = status.viewName
            button.setOnClickListener {
                changeVisibilityView.visibility = View.GONE
                // Each button keeps its own status, so the menu needs no tag lookup.
                page.status = status.id
                savePage()
                bindPage()
            }
            changeVisibilityList.addView(view)
        }
    }

    /** The picked day replaces the page's date; the time of day stays. */
    private fun onDateSet(day: Int, month: Int, year: Int) {
        val calendar = Calendar.getInstance()
        // Starts from the page's date and time, or from now when the page has none.
        page.date?.let { DateUtils.toDate(it) }?.let { calendar.time = it }
        // Calendar months start at 0. For example, a page at 10:30 on 3 May with 7 June picked
        // becomes 7 June, 10:30.
        calendar.set(year, month, day)
        page.date = DateUtils.formatTimestamp(calendar.time)
        observationDateLabel.text = DateUtils.formatDateTimeLong(page.date!!)
        savePage()
        updateDateWarning()
    }

    /** A date in the future is flagged in the date panel. */
    private fun updateDateWarning() {
        val date = page.date?.let { DateUtils.toDate(it) }
        // Compared with the moment of the call. Any later time shows the label, and a missing date
        // hides it.
        changeDateLabel.visibility = if (date != null && date.after(Date())) View.VISIBLE else View.GONE
    }

    /**
     * NEW is the only mode that allows dragging media; EDIT comes from an observation extra and
     * DRAFT from a draft UUID, which wins over both.
     */
    enum class ObservationMode {
        NEW, EDIT, DRAFT
    }
}
