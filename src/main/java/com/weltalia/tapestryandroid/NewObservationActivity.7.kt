package com.weltalia.tapestryandroid

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.DatePicker
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.TimePicker
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.master.SecureActivity
import com.weltalia.tapestryandroid.objects.CurrentUser
import com.weltalia.tapestryandroid.objects.Page
import com.weltalia.tapestryandroid.objects.PageDetails
import com.weltalia.tapestryandroid.objects.PageDetailsList
import com.weltalia.tapestryandroid.objects.Status
import com.weltalia.tapestryandroid.objects.Tag
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import support.FormHelper
import theme.AppTheme
import app.assessment.AppUtils
import app.assessment.AppUtils2
import app.assessment.AssessmentParser

class NewObservationActivity : SecureActivity() {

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
    private lateinit var childrenList: LinearLayout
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
    private lateinit var saveChildGroupView: ConstraintLayout
    private lateinit var childGroupList: LinearLayout
    private lateinit var changeStatusView: ConstraintLayout
    private lateinit var changeStatusList: LinearLayout
    private lateinit var changeDateView: ConstraintLayout
    private lateinit var changeDateLabel: TextView
    private lateinit var datePicker: DatePicker
    private lateinit var timePicker: TimePicker

    private var density = 0
    private var allowDuplicate: Boolean = false
    private var currentUser: CurrentUser? = null
    private var showFlags: Boolean = false
    private var hasPendingResult: Boolean = false
    private var hasMultipleChildLists: Boolean = false
    private var isDraftSaved: Boolean = false
    private var importPending: Boolean = false
    private var lastClickTime: Long = 0
    private var pendingIndex: Int = 0
    private var page: Page
    private val logTag: String
    private var statuses: List<Status> = emptyList()
    private var assessmentTags: List<Tag> = emptyList()
    private var countryCode: String = ""
    private var availableStatuses: MutableList<Status> = ArrayList()
    private var selectedFlagIds: MutableList<String> = ArrayList()
    private var selectedAssessmentIds: MutableList<String> = ArrayList()
    private var categoryResolver: AssessmentParser
    private var pendingItems: List<Any> = emptyList()
    private var assessmentIndex: Int = 0
    private var maxMediaCount: Int = 0
    private var hasMultipleStatuses: Boolean = false
    private var isResumed: Boolean = false
    private var draftUuid: String = ""
    private var pageType: Int = 0
    private var selectedTag: String = ""
    private var selectedTagId: String = ""
    private var authorName: String = ""
    private val refreshTimer = Timer()
    private val formHelper: FormHelper
    private val galleryLauncher: ActivityResultLauncher<PickVisualMediaRequest>
    private val filesLauncher: ActivityResultLauncher<Array<String>>
    private val cameraLauncher: ActivityResultLauncher<Intent>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The layout must be set before any findViewById below, or every lookup fails.
        setContentView(2131492925)

        // Compose form hierarchy
        val formRoot = findViewById<ComposeView>(2131296921)
        formRoot.setContent {
            val paused by getAssessmentManager().getPausedFlow().collectAsState()
            val loadingCount by getAssessmentManager().getLoadingFlow().collectAsState()
            val photoBusy by getAssessmentManager().getPhotoBusyFlow().collectAsState()
            val videoBusy by getAssessmentManager().getVideoBusyFlow().collectAsState()
            val audioBusy by getAssessmentManager().getAudioBusyFlow().collectAsState()
            val docBusy by getAssessmentManager().getDocumentBusyFlow().collectAsState()
            val editBusy by getAssessmentManager().getEditBusyFlow().collectAsState()

            AppTheme {
                ObservationFormContent(
                    activity = this,
                    paused = paused,
                    loadingCount = loadingCount,
                    photoBusy = photoBusy,
                    videoBusy = videoBusy,
                    audioBusy = audioBusy,
                    docBusy = docBusy,
                    editBusy = editBusy
                )
            }
        }

        val metric = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metric)
        // scaledDensity is truncated, so 2.75 becomes 2 and 0.75 becomes 0.
        density = metric.scaledDensity.toInt()
        pageTypeImage = findViewById(2131297605)
        titleView = findViewById(2131297604)
        titleView.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(title: Editable) {
                // The title is capped at 250 characters. setText fires this watcher again, but the
                // text is then exactly 250 long, so it does not loop. The cursor is put back at
                // the end because setText resets the selection.
                if (title.toString().length > 250) {
                    titleView.setText(title.subSequence(0, 250).toString())
                    titleView.setSelection(titleView.length())
                    setErrorMessage(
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
        mediaRecycler = findViewById<RecyclerView>(2131297576)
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
        changeStatusView.setOnClickListener { hideChangeStatus() }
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
        saveChildGroupCancel.setOnClickListener { hideSaveChildGroup() }
        saveChildGroupSave = findViewById(2131297547)
        saveChildGroupSave.setOnClickListener { saveChildGroup() }
        changeDateView = findViewById(2131297534)
        changeDateLabel = findViewById(2131297531)
        datePicker = findViewById(2131297558)
        timePicker = findViewById(2131297603)
        additionalInformationView = findViewById(2131297516)

        currentUser = getViewModel().getCurrentUserObject()
        if (currentUser != null) {
            // With no current user the media limit stays 0.
            maxMediaCount = currentUser!!.maximumMediaPerObservation
        }

        val pageList: PageDetailsList? = getViewModel().getTapestryPageStatuses()
        val list: List<PageDetails> = pageList?.pageDetailsList ?: emptyList()
        // Without the extra, pageType stays 0 and no branch of the when below matches.
        if (intent.hasExtra("pageType")) {
            val extras: Bundle? = intent.extras
            pageType = extras!!.getInt("pageType")
        }
        getAssessmentManager().setPageType(pageType)
        // first() throws NoSuchElementException if no entry has this pageId. That includes a null
        // or empty details list and the default pageType 0 when the extra is absent.
        statuses = list.first { pd -> pd.pageId == pageType }.statuses ?: emptyList()
        // Tags and region are read only for type 3. For other types assessmentTags stays empty and
        // countryCode stays "", so neither GB nor AU branch applies.
        if (pageType == 3) {      // REFLECTIONS
            assessmentTags = list.first { pd -> pd.pageId == pageType }.tags ?: emptyList()
            countryCode = list.first { pd -> pd.pageId == pageType }.region ?: ""
        }

        when (pageType) {

            1 -> {
                val allowed = currentUser?.canAddLegacyWithStatus ?: emptyList()
                // filter keeps the order of statuses, so availableStatuses lists allowed ids in
                // server order, not in the order of the user's allowed list.
                availableStatuses =
                    statuses.filter {
                        it.id in allowed
                    } as MutableList<Status>
                hasMultipleStatuses =
                    (availableStatuses.size > 1)

                pageTypeImage.setImageResource(2131231113)

                categoryResolver.initTags(getViewModel().getTemporaryUserIdentifier()!!)
            }

            3 -> {
                val allowed = currentUser?.canAddReflectionWithStatus ?: emptyList()
                availableStatuses =
                    statuses.filter {
                        it.id in allowed
                    } as MutableList<Status>
                // For GB, the child-list choice depends on the status count and the status choice
                // depends on the tag count. For AU only the status count matters. In any other
                // region both flags stay false.
                if (countryCode == "GB") {
                    hasMultipleChildLists = availableStatuses.size > 1
                    hasMultipleStatuses = assessmentTags.size > 1
                }
                if (countryCode == "AU")
                    hasMultipleStatuses = availableStatuses.size > 1

                pageTypeImage.setImageResource(2131231121)

                titleView.hint = resources.getString(2131886129)
                notesView.hint = resources.getString(2131886128)

                pickChildrenLabel.setText(2131886239)
                additionalInformationView.hint =
                    resources.getString(2131886482)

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
                additionalInformationView.visibility = View.GONE
                // Only type 4 turns on allowDuplicate. Every other type keeps the default false.
                allowDuplicate = true
            }
        }

        // Additional information is shown only when the user flag is exactly true. Both null and
        // false hide it.
        if (currentUser?.canUseAdditionalInformationInNewObs == null) {
            additionalInformationView.visibility = View.GONE
        } else if (currentUser != null && currentUser!!.canUseAdditionalInformationInNewObs == false) {
            additionalInformationView.visibility = View.GONE
        }

        // Selections start as empty JSON arrays, so the parse in onResume yields nothing when no
        // screen has written a choice.
        getViewModel().setAppName("[]")
        getViewModel().setValdeLorCalendar("[]")

        if (intent.hasExtra("observation")) {                                                           // EDIT
            val extras: Bundle? = intent.extras
            if (extras != null) {
                page = extras["observation"] as Page
            }
            mode = ObservationMode.EDIT

            // Fewer loaded children than numberOfChildren marks a pending result. Both values must
            // be non-null here, or !! throws.
            if (page.numberOfChildren!! > page.children!!.size) {
                hasPendingResult = true
            }

            // An edited page that carries its own assessments replaces the per-user allowed
            // statuses with just those ids. hasMultipleStatuses is recomputed from them.
            if (!page.assessments.isNullOrEmpty()) {
                availableStatuses =
                    statuses.filter { it.id in page.assessments!! } as MutableList<Status>
                hasMultipleStatuses = availableStatuses.size > 1
            }

            if (pageType == 3 &&
                countryCode == "GB"
            ) {
                // The page's saved reflection status wins. Otherwise the first tag is used, and
                // indexing [0] throws if the region's tag list is empty.
                selectedTag = page.reflectionStatus ?: assessmentTags[0].id!!
                selectedTagId = selectedTag
                getAssessmentManager().setReflectionId(selectedTag)
                getAssessmentManager().setReflectionStatus(selectedTagId)
            }

            if (page.uploadFailed != null) if (page.uploadFailed!!) {
                getAssessmentManager().setPhotoBusy()
            }
        } else {             // NEW
            page.setTitle("")
            page.setNote("")
            page.setAdditionalInformation("")
            page.setLinks(ArrayList())
            mode = ObservationMode.NEW

            if (pageType == 3 &&
                countryCode == "GB"
            ) {
                // A new GB reflection always starts on the first tag, so an empty tag list throws
                // here.
                selectedTagId = assessmentTags[0].id!!
                getAssessmentManager().setReflectionStatus(selectedTagId)
                getAssessmentManager().setReflectionId(selectedTagId)
            }
        }

        // This is checked after the EDIT/NEW branch, so a "draftUUID" extra always leaves mode as
        // DRAFT, even when an "observation" extra was also given.
        if (intent.hasExtra("draftUUID")) {                                    // DRAFT
            val extras: Bundle? = intent.extras
            if (extras != null) {
                draftUuid = extras.getString("draftUUID") as String
            }
            getAssessmentManager().setObservationUuidValue(draftUuid)
            mode = ObservationMode.DRAFT
        }

        Log.d(logTag, "NOA SetObs called 1")
        getAssessmentManager().startEditObservation(page, intent.hasExtra("observation"))

        // Nulls are defaulted to false and 0 before the !! reads below, so those reads cannot
        // throw for these two fields.
        if (page.offlineConflicted == null) page.setOfflineConflicted(false)
        if (page.updateReference == null) page.setUpdateReference(0)
        if (page.offlineConflicted!!) {
            getAssessmentManager().setCurrentId(page.id!!)
        }

        // A positive update reference takes precedence. The draft-based observation type is set
        // only when there is none and a draft UUID was passed.
        if (page.updateReference!! > 0)
            getAssessmentManager().setCurrentUpdateReference(
                page.updateReference!!
            )
        else {
            if (draftUuid != "") {                                      // editing draft
                getAssessmentManager().setObservationType(page.id!!)
            }
        }
        // This makes the first onResume after onCreate skip reloading the selections. That reload
        // only runs on later resumes, after returning from another screen.
        isResumed = true

        setupMediaGrid()

        // Ticks start at once and repeat every 1000 ms on the Timer's own thread. run() hands each
        // tick to the UI thread because tick reads and changes views. The timer is cancelled in
        // onDestroy.
        refreshTimer.scheduleAtFixedRate(object : TimerTask() {

            private fun tick(activity: NewObservationActivity) {
                if (!activity.hasChanges()) {
                    activity.getAssessmentManager().loadAppConfig()
                    if (activity.getSelectedCount() >= 0) {
                        Log.d(
                            activity.logTag,
                            "*** Assessment tags loaded ***"
                        )
                        val app = activity.applicationContext as App
                        // Reflections (type 3) use getCountFor instead of getRankFor. Both flag
                        // and assessment sections appear only when the count is above 1.
                        var count: Int = app.getRankFor(activity.getViewModel().getTemporaryUserIdentifier()!!)
                        if (activity.pageType == 3) {
                            count = (activity.applicationContext as App)
                                .getCountFor(activity.getViewModel().getTemporaryUserIdentifier()!!)
                        }
                        activity.categoryResolver.initTags(activity.getViewModel().getTemporaryUserIdentifier()!!)
                        activity.categoryResolver.initFlags(activity.getViewModel().getTemporaryUserIdentifier()!!)
                        var showfile: Boolean
                        // The ASSESSMENTS section is considered only for type 1. The FLAGS lookup
                        // passes whether this is a reflection as its third argument.
                        if (activity.pageType == 1
                            && count > 1
                        ) {
                            showfile = activity.categoryResolver
                                .containsSelectableRoot("ASSESSMENTS", activity.getViewModel().getTemporaryUserIdentifier()!!, false)
                            if (showfile) {
                                activity.setShowFlags(true)
                                activity.assessmentsView.visibility = View.VISIBLE
                                activity.getSettings().loadTags("FLAGS", ArrayList())
                            }
                        }
                        if (count > 1) {
                            showfile = activity.categoryResolver
                                .containsSelectableRoot(
                                    "FLAGS",
                                    activity.getViewModel().getTemporaryUserIdentifier()!!,
                                    activity.pageType == 3
                                )
                            if (showfile) {
                                activity.setShowFlags(true)
                                activity.flagsView.visibility = View.VISIBLE
                            }
                        }
                        // This is checked again after the config load and tag/flag init. The outer
                        // check needed no changes, so documents refresh only if those steps
                        // produced some.
                        if (activity.hasChanges()) {
                            activity.refreshDocuments()
                        }
                    }
                }
                // The pending index follows getSelectedAuthorId() + 1. On a tick where that value
                // is 10, the index goes back to 0 and the summary and update refresh run, unless
                // isLoading() is true.
                activity.setPendingIndex(activity.getSelectedAuthorId() + 1)
                if (activity.getSelectedAuthorId() == 10) {
                    activity.setPendingIndex(0)
                    if (!activity.isLoading()) {
                        activity.refreshSummary()
                        activity.getAssessmentManager().refreshUpdates()
                    }
                }
            }

            override fun run() {
                runOnUiThread { tick(this@NewObservationActivity) }
            }
        }, 0L, 1000L)

        val observationLive = getAssessmentManager().getObservationLive()
        observationLive.observe(this, Observer {
            Log.d(logTag, "Obs Observer - Obs Author: ${it.author}")
            refreshMedia(it.copy())
        })

        refreshFormState()
        val statusLive = getAssessmentManager().getStatusLive2()
        statusLive.observe(this, Observer {
            fun Observed(activity: NewObservationActivity, i: Int) {
                setPageType(i)
            }

            Observed(this, it)
        })

        val mediaLive = getAssessmentManager().getMediaPathsLive()
        mediaLive.observe(this, Observer {
            fun Observed(activity: NewObservationActivity, list: List<String>) {
                setMediaItems(list)
            }

            Observed(this, it)
        })

        val resultLive = getAssessmentManager().getResultLive()
        resultLive.observe(this, Observer {
            fun Observed(activity: NewObservationActivity, b: Boolean) {
                if (b) {
                    Log.d(logTag, "SetView Observer Called")
                    refreshFlags()
                    getAssessmentManager().resetResult()
                }
            }

            Observed(this, it)
        })

        val pauseLive = getAssessmentManager().getPendingUploadsLive()
        pauseLive.observe(this, Observer {
            fun Observed(activity: NewObservationActivity, list: List<String>) {
                // Any pending upload puts the form into the saving state. The screen is kept on
                // only while isLocked() is true, and the flag is cleared again otherwise.
                setSaving(!list.isEmpty())
                if (isLocked()) {
                    this.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                } else {
                    this.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                }
            }

            Observed(this, it)
        })

        val errorLive = getAssessmentManager().getErrorLive()
        errorLive.observe(this, Observer {
            fun Observed(activity: NewObservationActivity, s: String?) {
                // A null error is ignored. An empty string still reaches setErrorMessage but shows
                // no message.
                s?.let {
                    setErrorMessage(s)
                    if (s.isNotEmpty()) {
                        showMessage(s)
                    }
                }
            }

            Observed(this, it)
        })

        val messageLive = getAssessmentManager().getMessageLive()
        messageLive.observe(this, Observer {
            fun Observed(activity: NewObservationActivity, s: String?) {
                // Submitting ends on every emission, including null or empty messages.
                setSubmitting(false)
                s?.let {
                    if (s.isNotEmpty()) {
                        AppUtils.showLongMessage(this, s)
                    }
                }
            }

            Observed(this, it)
        })

        val statusMessageLive = getAssessmentManager().getStatusMessageLive()
        val pObserved = Observer<String?> { s ->
            mediaStatusText.text = s
            // s!! throws if a null is posted. An empty string hides the status text.
            if (s!!.length == 0) {
                mediaStatusText.visibility = View.GONE
            } else {
                mediaStatusText.visibility = View.VISIBLE
            }
        }
        statusMessageLive.observe(this, pObserved)

        val messageLiveLegacy = getAssessmentManager().getMessageLiveLegacy()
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

        val resultLiveLegacy = getAssessmentManager().getResultLiveLegacy()
        resultLiveLegacy.observe(this, Observer {
            fun Observed(activity: NewObservationActivity, b: Boolean) {
                if (b) {
                    // runBlocking holds the UI thread for one second before finish(). Nothing else
                    // on the UI thread runs during that pause.
                    runBlocking { delay(1000) }
                    Log.d(logTag, "FINISH() Called")
                    finish()
                }
            }

            Observed(this, it)
        })

        val pendingSyncLive = getSettings().getPendingSync()
        pendingSyncLive.observe(this, Observer { r ->
            referenceMaterialLayout.visibility = View.GONE
            if (getAssessmentManager().hasReference() && !r.isEmpty() && pageType != 4
            ) {
                referenceMaterialLayout.visibility = View.VISIBLE
                referenceMaterial.text = AppUtils2.getStringWithInt(
                    2131886856,
                    r.size
                )
                referenceMaterial.setOnClickListener { view: View? ->
                    if (isLocked()) {
                        AppUtils.showLongMessage(
                            this,
                            resources.getString(
                                2131886838
                            )
                        )
                    } else {
                        setReferenceItems(r)
                    }
                }
            }
        })

        setupClickListeners()
    }

    override fun onDestroy() {
        Log.d(logTag, "*** TIMER Cancel ***")
        // The timer is cancelled before the manager is told of destruction, so no later tick is
        // scheduled after this point.
        refreshTimer.cancel()
        getAssessmentManager().onDestroyed()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        if (isResumed) {
            isResumed = false
        } else {
            val flagsArray: JSONArray? =
                AppUtils.toJsonArray(getViewModel().getValdeLorCalendar())

            // Ids are de-duplicated and sorted before they go to the manager, so the order does
            // not depend on the order chosen. A null array gives zero iterations.
            selectedFlagIds = ArrayList()
            for (i1 in 0 until (flagsArray?.length() ?: 0)) {
                val id: String? = flagsArray?.getString(i1)
                if (id != null) {
                    if (!selectedFlagIds.contains(id)) {
                        selectedFlagIds.add(id)
                    }
                }
            }
            selectedFlagIds.sort()
            getAssessmentManager().setFlagIds(selectedFlagIds)

            val assessmentsArray: JSONArray? =
                AppUtils.toJsonArray(getViewModel().getAppName())
            // Assessment ids are de-duplicated but not sorted, so the order chosen is kept.
            selectedAssessmentIds = ArrayList()
            for (i1 in 0 until (assessmentsArray?.length() ?: 0)) {
                val id: String? = assessmentsArray?.getString(i1)
                if (id != null) {
                    if (!selectedAssessmentIds.contains(id)) {
                        selectedAssessmentIds.add(id)
                    }
                }
            }
            getAssessmentManager().updateMediaList(selectedAssessmentIds)
            refreshAssessmentLists()
        }
    }

    companion object {}

    /**
     * DRAFT is applied on top of NEW or EDIT when a draft UUID is passed, so it is the final mode
     * in that case.
     */
    enum class ObservationMode {
        NEW, EDIT, DRAFT
    }
}
