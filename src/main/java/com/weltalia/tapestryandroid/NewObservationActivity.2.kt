package com.weltalia.tapestryandroid

import android.content.Intent
import android.graphics.Color
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.DatePicker
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.TimePicker
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.ItemTouchHelper
import app.assessment.AppUtils
import app.assessment.AppUtils2
import app.assessment.AssessmentParser
import app.master.SecureActivity
import app.model.ItemStyles
import app.ui.adapters.MediaAdapter
import app.ui.adapters.ReorderCallback
import app.viewmodel.ItemListViewModel
import app.viewmodel3.NewObservationViewModel
import app.viewmodel3.ObservationsViewModel2
import app.viewmodel3.ReferenceViewModel
import com.weltalia.tapestryandroid.objects.Media
import com.weltalia.tapestryandroid.objects.Page
import com.google.gson.Gson
import java.io.Serializable

class NewObservationActivity : SecureActivity() {

    private val settingsStore: Lazy<ReferenceViewModel> = viewModels()
    private val assessmentManager: Lazy<NewObservationViewModel> = viewModels()
    private val observationRepo: Lazy<ObservationsViewModel2> = viewModels()
    private val assessmentLazy: Lazy<ItemListViewModel> = viewModels()
    private lateinit var logTag: String
    private lateinit var page: Page
    private var mode: ObservationMode? = null
    private var isDraftSaved = false
    private var hasChanges = false
    private var lastClickTime = 0L
    private lateinit var adapterHolder: AssessmentParser
    private lateinit var dateLabel:TextView
    private lateinit var dateOkView: TextView
    private lateinit var detailsLayout: ConstraintLayout
    private lateinit var headerText: TextView
    private lateinit var locationHint: TextView
    private lateinit var changeVisibilityView: ConstraintLayout
    private lateinit var changeDateView: ConstraintLayout
    private var childrenRecycler: androidx.recyclerview.widget.RecyclerView? = null
    private var childrenExpanded: Boolean = false
    private lateinit var buttonRow: LinearLayout
    private lateinit var titleView: EditText
    private lateinit var referenceRecycler: androidx.recyclerview.widget.RecyclerView
    private lateinit var assessmentsList: LinearLayout
    private lateinit var viewParent: LinearLayout
    private lateinit var flagsList: LinearLayout
    private var assessmentIndex = 0
    private lateinit var mediaItems: List<Media>
    private lateinit var pendingItems: List<ItemStyles>
    private var pageType = 0
    private var pendingAction = 0
    private lateinit var assessmentLauncher: ActivityResultLauncher<Intent>
    private lateinit var cameraLauncher: ActivityResultLauncher<Intent>
    private lateinit var childSelectLauncher: ActivityResultLauncher<Intent>
    private lateinit var authorSelectLauncher: ActivityResultLauncher<Intent>
    private var pendingIndex = 0
    private var density = 0
    private var hasPendingResult: Boolean = false

    /**
     * mode stays null until assigned, and only NEW changes behaviour in this file.
     */
    enum class ObservationMode {
        NEW,
        EDIT,
        DRAFT
    }

    private fun onChildrenClick(view: View) {
        // While a result is pending, every picker button shows this warning instead of opening.
        if (hasPendingResult) {
            AppUtils.showLongMessage(this, resources.getString(R.string.app_alertIncompleteWork))
        } else {
            val currentTime = System.currentTimeMillis()
            // Clicks less than a second apart are ignored, which stops the picker from opening
            // twice.
            if (currentTime - lastClickTime > 1000L) {
                lastClickTime = currentTime
                val selectIntent = Intent(this, ChildSelectActivity::class.java)
                // The current children go in as JSON so the picker can preselect them.
                selectIntent.putExtra("SELECTED_CHILDREN", Gson().toJson(page.children))
                childSelectLauncher.launch(selectIntent)
            }
        }
    }

    private fun onAddAssessmentClick(view: View) {
        if (hasPendingResult) {
            AppUtils.showLongMessage(this, resources.getString(R.string.app_alertIncompleteWork))
        } else {
            startAssessmentPicker()
        }
    }

    private fun refreshAssessmentLists()
    {
        var list = getAssessmentManager().getSelectedAssessments()
        if (list.isEmpty()) {
            assessmentsList.visibility = View.GONE
        } else {
            assessmentsList.visibility = View.VISIBLE
        }
        populateAssessmentTree(list, assessmentsList, false)

        // add flags, if there are any other than the root flag
        list = getAssessmentManager().getSelectedFlags()
        // A flags list holding only the root entry counts as empty.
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
     * Scale entries are not added to this container. They go into viewParent, which is the form
     * container of the last non-scale entry inflated, so list order decides where each scale entry
     * nests.
     */
    private fun populateAssessmentTree(assessmentList: List<String>, containerName: LinearLayout, isForFlags: Boolean) {
        containerName.removeAllViews()
        val inflater = getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
        for (i in assessmentList.indices) {

            val assessmentID = assessmentList[i]
            try {
                // pageType 3 selects the alternate lookup on every graph call.
                val item = adapterHolder.getTagDetails(assessmentID, pageType == 3)
                val iconList: List<String> = item.style ?: emptyList()
                val styleCarrier = pendingItems.filter { iconList.contains(it.id) } as ArrayList<ItemStyles>

                if(iconList.contains("scale"))
                {
                    val statementText = TextView(this)
                    // density multiplies layout units into pixels. For example, at density 3 the
                    // width is capped at 420 px.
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
                    val assessmentItem = inflater.inflate(R.layout.assessment_item, containerName, false)
                    val assessmentData = assessmentItem.findViewById<ConstraintLayout>(R.id.assessmentData)
                    val assessmentName = assessmentItem.findViewById<TextView>(R.id.assessmentName)
                    val assessmentMargin = assessmentItem.findViewById<TextView>(R.id.assessmentMargin)
                    val deleteIcon = assessmentItem.findViewById<ImageView>(R.id.deleteIcon)
                    val dividerFlag = assessmentItem.findViewById<View>(R.id.dividerFlag)
                    val dividerTop = assessmentItem.findViewById<View>(R.id.dividerTop)
                    val dividerBottom = assessmentItem.findViewById<View>(R.id.dividerBottom)
                    val nestedContainer = assessmentItem.findViewById<LinearLayout>(R.id.formContainer)

                    // A flag divider is drawn only between distinct ids, so repeated ids in a row
                    // stay visually grouped.
                    if (getAssessmentManager().isFlagSelected(item.id) && i != 0 && assessmentList[i - 1] != item.id) {
                        dividerFlag.visibility = View.VISIBLE
                    }
                    if (i < assessmentList.size - 1 && isForFlags) {
                        dividerTop.visibility = View.VISIBLE
                    }
                    if (i < assessmentList.size - 1 && getAssessmentManager().isFlagSelected(assessmentList[i + 1]) && item.id != assessmentList[i + 1]) {
                        dividerBottom.visibility = View.VISIBLE
                    }

                    deleteIcon.visibility = View.GONE

                    val hasFlagStyle = item.style!!.contains("statement")
                    if (!item.style!!.contains("flag") || isForFlags) {
                        assessmentName.visibility = View.GONE
                    }

                    applyAssessmentStyles(assessmentData, item.id, styleCarrier)
                    applyStyles(assessmentName, styleCarrier)
                    applyStyles(assessmentMargin, styleCarrier)

                    // A non-flag list drops one level of depth, so top-level children sit flush.
                    // For example, depth 3 becomes 2, giving a margin of 60. With "statement"
                    // style that becomes 35, and at density 2 the padding is 70 px.
                    var assessmentNesting = getAssessmentDepth(item.id)
                    if (!isForFlags && assessmentNesting != 0) {
                        assessmentNesting -= 1;
                    }
                    var margin = if (!isForFlags) {
                        assessmentNesting * 30
                    } else {
                        0
                    }
                    // Depth 0 never takes the 25 reduction, and the clamp keeps the padding from
                    // going negative.
                    if (hasFlagStyle && assessmentNesting > 0) {
                        margin -= 25
                        if (margin < 0) {
                            margin = 0
                        }
                    }
                    assessmentMargin.setPadding(margin * density, 0, 0, 0)
                    assessmentMargin.text = AppUtils2.toHtmlParagraphs(item.name).trimEnd()
                    // Scale entries that follow this one attach to its nested container.
                    viewParent = nestedContainer
                    containerName.addView(assessmentItem)
                }
            }
            catch(e:Exception)
            {
                Log.d(logTag, "Assessment not found: $assessmentID")
            }
        }
    }

    private fun onVisibilityClick(view: View) {
        populateVisibilityList()
    }

    private fun onFlagClick(view: View) {
        if (hasPendingResult) {
            AppUtils.showLongMessage(this, resources.getString(R.string.app_alertIncompleteWork))
        } else {
            openFlagPicker()
        }
    }

    private fun onStatementClick(view: View) {
        if (hasPendingResult) {
            AppUtils.showLongMessage(this, resources.getString(R.string.app_alertIncompleteWork))
        } else {
            openStatementPicker()
        }
    }

    private fun onAuthorClick(view: View) {
        if (hasPendingResult) {
            AppUtils.showLongMessage(this, resources.getString(R.string.app_alertIncompleteWork))
        } else {
            val selectIntent = Intent(this, AuthorSelectActivity::class.java)
            // page.authorId must be set before this point, or the !! throws.
            selectIntent.putExtra("SELECTED_AUTHOR", page.authorId!!)
            authorSelectLauncher.launch(selectIntent)
        }
    }

    /**
     * DatePicker gives a zero-based month (0 is January), and it is passed on unchanged. The
     * argument order is reversed to day, month, year.
     */
    private fun onDatePicked(picker: DatePicker, year: Int, month: Int, day: Int) {
        onDateSet(day, month, year)
    }

    private fun hideChangeDateView() { changeDateView.visibility = View.GONE }

    private fun onTimePicked(picker: TimePicker, hour: Int, minute: Int) {
        updateDateTime(hour, minute)
    }

    private fun onChangeDateCancel(view: View) {
        hideChangeDateView()
    }

    /**
     * The debounce runs before the pending-result check, so a rejected click still restarts the
     * one-second window. lastClickTime is shared with the camera and children buttons, so one
     * window covers all three.
     */
    private fun onGalleryClick()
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
        // In the "browser" case no permission check runs. The activity pauses behind the "gallery"
        // lock pin instead.
        if(getViewModel().getMediaOption() == "browser") {
            getViewModel().setMediaOption("gallery")
            getAssessmentManager().setPaused()
        }
        else
        {
            // This is stored before checkStoragePermissions runs, and differs from the camera's 6.
            pendingAction = 15
            checkStoragePermissions()
        }
    }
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
        // This uses the same "gallery" pin as the gallery button.
        if(getViewModel().getMediaOption() == "browser") {
            getViewModel().setMediaOption("gallery")
            getAssessmentManager().setPaused()
        }
        else
        {
            pendingAction = 6
            checkStoragePermissions()
        }
    }

    /**
     * Counts ancestors until the graph returns an empty parent id, so a root is 0. A cycle in the
     * graph would recurse without end.
     */
    private fun getAssessmentDepth(index: String): Int {
        val parentId = getAssessmentManager().getAssessmentGraph().getTagValue(index, getViewModel().getTemporaryUserIdentifier()!!, (pageType == 3))
        return if (parentId.isNotEmpty()) getAssessmentDepth(parentId) + 1 else 0
    }

    private fun getSettings(): ReferenceViewModel = settingsStore.value
    private fun getTools(): ItemListViewModel = assessmentLazy.value

    private fun getObservationRepo(): ObservationsViewModel2 = observationRepo.value
    private fun getAssessmentManager(): NewObservationViewModel = assessmentManager.value

    private fun setupMediaGrid() {
        val adapter = MediaAdapter(
            onClick = { media -> openGallery(media) },
            loadThumbnail = { path, view -> getObservationRepo().loadObservationImage(path, view, page) }
        )

        childrenRecycler?.adapter = adapter

        // allow new observation to be edited
        if (mode == ObservationMode.NEW) {
            val callback = ReorderCallback(adapter, ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT, ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT)
            ItemTouchHelper(callback).attachToRecyclerView(childrenRecycler)
        }
    }

    /**
     * The search starts at the parent, not at the item itself. The nearest ancestor with any
     * background colour wins, and 0 is returned when none has one.
     */
    private fun findBackgroundColour(index: String): Int {
        val parentId = getAssessmentManager().getAssessmentGraph().getTagValue(index, getViewModel().getTemporaryUserIdentifier()!!, (pageType == 3))
        if (parentId.isNotEmpty()) {
            val holder = getAssessmentManager().getAssessmentGraph().getTagDetails(parentId, (pageType == 3))
            val tlist = (holder.style ?: mutableListOf())
            val iconList = pendingItems.filter { tlist.contains(it.id) } as ArrayList<ItemStyles>

            for(i in iconList.indices)
            {
                val bg = iconList[i].view?.backgroundColour
                if(bg != null) {
                    // "#11223344" becomes "#44112233". Color.parseColor throws on malformed input,
                    // and nothing here catches it.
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
            return findBackgroundColour(parentId)
        }
        return 0;
    }

    /**
     * The draft is saved before the view toggles, so nothing entered is lost on redraw.
     */
    private fun toggleEditMode() {
        saveDraft()
        childrenExpanded = !childrenExpanded
        updateChildrenList()
    }

    /**
     * Assigning intent replaces the activity's own intent, so later reads of intent see this
     * gallery intent.
     */
    private fun openGallery(mediaClicked: Media) {
        // The draft is saved before leaving for the gallery.
        saveDraft()
        intent = Intent(this, GalleryActivity::class.java)
        // Documents are excluded, and the list is copied into an ArrayList so the extra is
        // Serializable.
        intent.putExtra("mediaList", ArrayList<Media>(mediaItems.filter { it.type != "document" }))
        intent.putExtra("mediaClicked", mediaClicked as Serializable)
        // An unsaved page sends 0 as its id.
        intent.putExtra("observationID", if (page.id == null) 0 else page.id!!)
        intent.putExtra("allowDelete", true)
        intent.putExtra("allowDownload", false)

        // does user have permission to edit images?:
        val editPermission = getTools().getItems().first { it.featureName == "EditImages" }
        if(editPermission.enable==1)
        {
            intent.putExtra("allowEdit", true)
        }
        else {
            intent.putExtra("allowEdit", false)
        }
        intent.putExtra("isNewCapture", false)
        intent.putExtra("requestCode", 14)
        cameraLauncher.launch(intent)
    }

    companion object
    {
    }
}
