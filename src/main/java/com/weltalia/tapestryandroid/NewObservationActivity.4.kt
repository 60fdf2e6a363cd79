package com.weltalia.tapestryandroid

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.assessment.AppUtils
import app.assessment.PreferencesViewModel
import app.master.SecureActivity
import app.model.Style
import app.viewmodel3.NewObservationViewModel
import com.weltalia.tapestryandroid.adapters.MediaAdapter
import com.weltalia.tapestryandroid.objects.Media
import com.weltalia.tapestryandroid.objects.Page
import com.weltalia.tapestryandroid.utils.media.Camera2VideoActivity
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import java.util.Locale

class NewObservationActivity : SecureActivity() {
    private val userLazy = lazy { ViewModelProvider(this)[PreferencesViewModel::class.java] }
    private val assessmentLazy = lazy { ViewModelProvider(this)[NewObservationViewModel::class.java] }
    private val viewModel: PreferencesViewModel get() = userLazy.value
    private var page = Page()
    private var allowEmptySubmit = false
    private var hasPendingResult = false
    private val logTag = "NewObservation"
    private var mediaItems: List<Media> = ArrayList()
    private var pendingAction: Int = 0
    private var pendingItems: List<Any> = ArrayList()
    private var assessmentIndex: Int = 0
    private var childAgeTags = arrayListOf<Int>()
    private var isDraftSaved = false
    private var lastClickTime = 0L
    private var maxMediaCount = 0
    private var pageType: Int = 0
    private var assessmentId: String? = null
    private var itemList: List<Any>? = null
    private var pendingIndex = 0
    private lateinit var videoDurationText: TextView
    private lateinit var titleView: EditText
    private lateinit var locationHint: TextView
    private lateinit var childrenList: LinearLayout
    private lateinit var observationDocumentsList: LinearLayout
    private var childrenRecycler: RecyclerView? = null
    private lateinit var saveChildGroupView: ConstraintLayout
    private lateinit var flagsContainer: LinearLayout
    private lateinit var fromGalleryView: ImageView
    private lateinit var buttonRow: LinearLayout
    private lateinit var childLabelText: TextView
    private lateinit var changeVisibilityView: ConstraintLayout
    private lateinit var dateLabel: TextView
    private lateinit var cancelView: ConstraintLayout
    private lateinit var deleteDraft: ConstraintLayout
    private lateinit var cancelTitle: TextView
    private lateinit var cancelSubtitle: TextView
    private lateinit var childShowHide: TextView
    private lateinit var saveChildGroupText: EditText
    private lateinit var changeDateView: ConstraintLayout
    private lateinit var assessmentsLabel: TextView
    private var pendingPermissionMessage: String? = null
    private var selectedDocumentIndex = 0
    private var density = 0
    private var hasChanges = false
    private var childrenExpanded = false
    private lateinit var assessmentLauncher: ActivityResultLauncher<Intent>
    private lateinit var videoLauncher: ActivityResultLauncher<Intent>


    companion object {

        private fun onDocumentClicked(activity: NewObservationActivity, v: View) {
            val selectedId = v.tag as Int
            activity.selectedDocumentIndex = selectedId
            activity.assessmentManager.setDocumentBusy()
        }

        private fun onDocumentResult(activity: NewObservationActivity, result: ActivityResult) {
            if (result.resultCode == Activity.RESULT_OK) {
                val data: Intent? = result.data
                if (data != null) {
                    activity.hasPendingResult = true;
                    activity.assessmentManager.onActivityResult(13, Activity.RESULT_OK, data)
                }
            }
        }

        private fun onPhotoResult2(activity: NewObservationActivity, result: ActivityResult) {
            if (result.resultCode == Activity.RESULT_OK) {
                val data: Intent? = result.data
                if (data != null) {
                    activity.hasPendingResult = true;
                    activity.assessmentManager.onActivityResult(11, Activity.RESULT_OK, data)
                }
            }
        }

        private fun handleChildrenResult(activity: NewObservationActivity, result: ActivityResult) {
            if (result.resultCode == Activity.RESULT_OK) {
                val intent = result.data
                val childRaw = intent?.extras?.getString("SELECTED_CHILDREN")
                val childList = ArrayList<Int>()

                // A missing or malformed extra is swallowed here, so the page keeps whatever ids
                // parsed before the failure, possibly none. For example, "[3,5,x]" yields 3 and 5.
                try {
                    val jsonArray = JSONArray(childRaw)
                    for (i in 0 until jsonArray.length()) {
                        childList.add(jsonArray.getInt(i))
                    }
                } catch (ignored: Exception) {
                }

                // Duplicates are dropped and first-seen order is kept: [4,2,4] becomes [4,2].
                activity.page.children = childList.distinct().toMutableList()

                // Age tags and flag content are rebuilt only when hasChanges is set; otherwise the
                // previous tags stay.
                if (activity.hasChanges) {
                    activity.childAgeTags = activity.assessmentManager.collectChildren(activity.page.children ?: arrayListOf())
                    activity.settings.loadTagContent("FLAGS", arrayListOf<Any>(), activity.childAgeTags)
                }

                activity.updateChildrenList()
                activity.savePage()
            }
        }
    }

    private fun onAddDocumentClicked() {
        val now = System.currentTimeMillis()

        // Taps within 1000 ms of the last accepted tap are ignored, and only accepted taps move
        // lastClickTime, so a steady stream of fast taps passes one tap per second at most.
        if (now - lastClickTime > 1000) {
            lastClickTime = now
        } else {
            return
        }
        // While an earlier picker result is still being processed, a new pick is refused with a
        // message rather than queued.
        if (hasPendingResult) {
            AppUtils.showLongMessage(this, getString(R.string.alert_message_8))
            return
        }
        // 13 is the same code onDocumentResult forwards to onActivityResult, so the permission
        // flow and the result handler must agree on it.
        pendingAction = 13
        checkStoragePermissions()
    }

    private fun startVideoCapture() {
        val size = mediaItems.size
        val max = maxMediaCount
        // The limit is inclusive, so with maxMediaCount at 0 no capture can start.
        if (size >= max) {
            val maxVideosMessage = getString(R.string.alert_message_5)
            AppUtils.showLongMessage(this, maxVideosMessage)
            return
        }
        // Old capture files are removed before the camera opens, so the result cannot pick up a
        // previous recording.
        assessmentManager.deleteCaptureFiles()
        val cameraIntent = Intent(this, Camera2VideoActivity::class.java)
        videoLauncher.launch(cameraIntent)
    }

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

        // 11 matches the code onPhotoResult2 forwards; keep the two in step.
        pendingAction = 11
        checkStoragePermissions()
    }

    private fun saveChildGroup() {
        saveChildGroupView.visibility = View.GONE
        val groupDescription = saveChildGroupText.text.toString()
        // page.children must be non-null here. The list's toString gives the "[1, 2]" form that is
        // sent as the group's children.
        val childrenJSON = page.children!!.distinct().toString()
        assessmentManager.addChildToGroup(groupDescription, childrenJSON)
    }

    private fun saveObservation() {

        hideKeyboard()
        if (hasPendingResult) {
            try {
                assessmentManager.setLoading()
            } catch (e: Exception) {
                AppUtils.showLongMessage(this, getString(R.string.alert_message_8))
            }
        }
        // isDraftSaved works as a re-entry guard. Every path that lets the user try again resets
        // it to false.
        if (isDraftSaved || hasPendingResult) {
            return
        }

        isDraftSaved = true

        // This blocks the calling thread until the block completes, before the title is read.
        runBlocking(block = PollDelayCoroutine())

        page.title = titleView.text.toString()
        val childCount = page.children
        // Page type 3, or allowEmptySubmit, lets an observation be saved with no children.
        val hasChildren = (childCount != null && childCount.isNotEmpty()) || (pageType == 3) || allowEmptySubmit
        // A title of only whitespace counts as empty.
        val hasTitle = page.title!!.trim().isNotEmpty()

        if (hasTitle && hasChildren) {

            savePage()

            val currentObservationId = page.id

            // A null or 0 id means the page was never stored, so there is nothing to compare and
            // the change check is skipped.
            if (currentObservationId != null && currentObservationId != 0)
            {
                assessmentManager.checkObservationChanges { observationData ->

                    if (observationData.length() > 0)
                    {
                        cancelView.setVisibility(View.GONE)
                        assessmentManager.refreshChildGroups()
                        assessmentManager.sendObservationUpdate(observationData)
                    }
                    else
                    {
                        // No changes were found, so the cancel dialog is reused as a message and
                        // the draft flag is cleared to allow another save.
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
                cancelView.setVisibility(View.GONE)
                assessmentManager.refreshChildGroups()
                assessmentManager.refreshUpdates()
            }

        } else {
            cancelView.visibility = View.VISIBLE
            deleteDraft.visibility = View.GONE

            cancelTitle.text = getString(R.string.alert_message_18)

            // Type 1 and any unlisted type share the same subtitle.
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

    private fun applyAssessmentStyles(view: ConstraintLayout, assessmentID: String, styles: List<Style>) {
        var styled = false
        // Each style with a background colour overrides the previous one, so the last one wins.
        for (i in 0 until styles.size) {
            val itemStyles = styles[i].itemStyles
            if (itemStyles != null) {
                val colour = itemStyles.backgroundColor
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
                    // The left padding is added only when the style has no border; density * 10
                    // gives 10 units.
                    if (itemStyles.border == null) {
                        view.setPadding(density * 10, 0, 0, 0)
                    }
                    styled = true
                }
            }
        }
        // If no style supplied a colour, the assessment's own colour and the left padding are used
        // instead.
        if (!styled) {
            view.setBackgroundColor(getAssessmentColor(assessmentID))
            view.setPadding(density * 10, 0, 0, 0)
        }
    }

    private fun updateChildrenList() {

        childrenList.removeAllViews()
        val childCount = page.children?.size ?: 0
        var visibleChildren = page.children?.size ?: 0

        // Only the first six children are shown until the list is expanded.
        if (childrenExpanded == false && visibleChildren > 6)
        {
            visibleChildren = 6
        }

        // The show/hide toggle and count label appear only when there are more than six children.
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

                // With exactly seven children a fixed string is used. Otherwise the number beyond
                // six is passed in, so 10 children gives 4.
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
        val user = viewModel.currentUserObject!!
        // Full child data is used only when staffListEtag is null or empty.
        val fullChildData = user.staffListEtag.isNullOrEmpty()

        // With no children visibleChildren is 0 and the loop does not run.
        for (index in 0..visibleChildren - 1) {
            val id = page.children?.get(index) ?: 0
            val action = AddChildViewAction(fullChildData, inflater, this, id)

            assessmentManager.getChild(id, action)
        }

    }

    private fun populateDocuments(list: List<Media>) {
        val sorted = ArrayList<Media>()

        try {
            observationDocumentsList.removeAllViews()

            for (media: Media in list) {
                // A null type throws here. The catch below then ends filling, leaving the views
                // added so far.
                if ((media.type)!!.uppercase(Locale.ROOT).contains("DOCUMENT")) {
                    sorted.add(media)
                }
            }

            // Only lists of two or more need sorting.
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
                // onDocumentClicked reads this tag back as Int, so media.id must be an Int here.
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


    private fun startAssessmentPicker() {
        // A negative assessmentIndex shows a message instead of opening the picker.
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

    private fun updateMediaList(list: List<Media>) {
        // Show the media count and limit, followed by the media length warning.
        val user = viewModel.currentUserObject
        var menuTitle =
            getString(R.string.state_02, list.size, user?.maximumMediaPerObservation)
        val user2 = viewModel.currentUserObject
        menuTitle = menuTitle + " \n" + user2?.mediaLengthWarning
        videoDurationText.text = menuTitle
        // This cast requires childrenRecycler and its adapter to be present and to be a
        // MediaAdapter.
        val adapter = childrenRecycler?.adapter as MediaAdapter
        // Exclude document items from the recycler view.
        val nonDocumentItems =
            list.filter { (it.type != "document") && (it.type != "remoteDocument") }.toMutableList()
        adapter.setMediaList(nonDocumentItems)
        adapter.notifyDataSetChanged()
    }

}
