/*
 * Drives the screen where staff record, review, approve and sign accident records for one or more
 * children. onCreate reads the intent extras, loads draft or submitted accidents through
 * AccidentViewModel or seeds one new record, and wires every view. In the editing flows, index 0
 * of accidents is the shared overview record with childId 0, and each selected child follows in
 * sorted order. Each pager page hosts an AccidentBodyMapFragment holding a deep copy of its
 * record, and edits come back through onAccidentChanged. Child rows and page swipes both go
 * through selectChild, while a timer autosaves drafts until the record is saved, sent or opened as
 * submitted.
 */
package com.weltalia.tapestryandroid.valdeLor

import android.app.DatePickerDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.inputmethod.InputMethodManager
import android.widget.DatePicker
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.TimePicker
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.master.SecureActivity
import com.weltalia.tapestryandroid.ChildSelectActivity
import com.weltalia.tapestryandroid.R
import com.weltalia.tapestryandroid.StaffSelectActivity
import com.weltalia.tapestryandroid.objects.Child
import com.google.gson.Gson
import app.model2.Child2 as ChildDetail
import app.model2.ApiResponse as UserDetail
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.Serializable
import java.util.Calendar
import kotlinx.coroutines.runBlocking
import app.model.Accident
import org.json.JSONArray
import org.json.JSONObject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import app.accident.AccidentViewModel
import app.di.ElapsedTimeViewModel
import androidx.compose.material3.Scaffold
import app.assessment.AppUtils2 as AppUtils
import app.assessment.DateUtils
import app.assessment.JsonParser
import app.assessment.PreferencesViewModel

class AccidentActivity : SecureActivity(), AccidentBodyMapFragment.OnFragmentInteractionListener {
    // <editor-fold desc="Variables">
    private var entryId = 0
    /**
     * Set from the "accidentStatus" extra. 0 means still editable. 1 can show the approve button,
     * and 2 shows the discussed button and hides the body map. Any value above 0 makes cancel and
     * back close the screen directly.
     */
    private var accidentStatus = 0
    /**
     * 0 means the overview page is current. Date changes are only allowed at 0, and first aiders
     * and time then apply to every accident instead of one child's.
     */
    private var selectedChildId = 0
    /**
     * Takes the value of getCurrentSchoolId(), and accidentMonth below takes getCurrentUserId().
     * Both feed the signature and body map file names, and accidentMonth is also the default first
     * aider.
     */
    private var accidentYear = 0
    private var accidentMonth = 0

    /**
     * Together with signingVisible and signingPending, this decides which overlay onBackPressed
     * closes first.
     */
    private var timePickerShowing = false
    private var signingVisible = false
    private var signingPending = false
    /**
     * True only while the digital signing dialog is open. submitSignature then needs a drawn image
     * file, not just a name.
     */
    private var signatureDrawn = false
    private lateinit var calendar: Calendar
    /**
     * Indexed by pager position and filled in createFragment. Handlers use it to push a fresh copy
     * of a record into the fragment that shows it.
     */
    private var fragments: MutableList<AccidentBodyMapFragment> = mutableListOf()
    private var currentPage = 0
    private var readOnly = false
    private var editable = true
    private var saved = false
    /**
     * Set by selectChild before it moves the pager, and cleared once scrolling settles. While it
     * is true, onAccidentChanged drops fragment reports so a page mid-move cannot overwrite
     * another index.
     */
    private var pageChanging = false
    /**
     * Always "HH:mm", because onCreate slices it by position.
     */
    private var timeValue = "00:00"
    private var children: MutableList<Child> = mutableListOf()
    private var accidents: MutableList<Accident> = mutableListOf()
    private lateinit var childListLayout: LinearLayout
    private lateinit var titleText: TextView
    private lateinit var sendButton: TextView
    private lateinit var saveDraftButton: TextView
    private lateinit var cancelButton: TextView
    private lateinit var approveButton: TextView
    private lateinit var discussedButton: TextView
    private lateinit var signHardcopyButton: TextView
    private lateinit var signDigitalButton: TextView
    private lateinit var timePickerView: ConstraintLayout
    private lateinit var datePrevious: ImageView
    private lateinit var dateText: TextView
    private lateinit var dateNext: ImageView
    private lateinit var dateImage: ImageView
    private lateinit var timeText: TextView
    private lateinit var timeImage: ImageView
    private lateinit var viewPager: ViewPager2
    private lateinit var timePicker: TimePicker
    private lateinit var timePickerSubmit: TextView
    private lateinit var cancelLayout: ConstraintLayout
    private lateinit var cancelSubtitle: TextView
    private lateinit var cancelDelete: ConstraintLayout
    private lateinit var cancelKeep: ConstraintLayout
    private lateinit var cancelEdit: ConstraintLayout
    private lateinit var signingView: ScrollView
    private lateinit var signingDialog: ConstraintLayout
    private lateinit var signeeName: EditText
    private lateinit var signingImageView: ImageView
    private lateinit var signingSubmit: TextView
    private lateinit var signingCancel: TextView

    /**
     * Keeps the child list, the selected child and the time label in step with swipes, and
     * releases the pageChanging guard.
     */
    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageScrollStateChanged(state: Int) {
            super.onPageScrollStateChanged(state)
            // 0 is ViewPager2's idle scroll state.
            if (state == 0) {
                // Refresh the page once scrolling has settled
                fragments[currentPage].onAccidentChanged(accidents[currentPage].deepCopy())
                // Cleared only after the refresh above, so the callback that refresh may trigger
                // is still ignored.
                pageChanging = false
            }
        }

        // A swipe selects the page's child exactly as a row tap would. selectChild returns at once
        // when the id already matches.
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            currentPage = position
            if (accidents[position].childId != selectedChildId) {
                selectChild(accidents[position].childId)
            }
            // Each page may carry its own time, so the shared time label follows the page.
            timeText.text = accidents[position].time
        }
    }
    // </editor-fold>

    // <editor-fold desc="Activity Launchers">
    private val staffLauncher:
            ActivityResultLauncher<Intent> =
        this.registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            ActivityResultCallback { result: ActivityResult ->
                onStaffSelectResult(result)
            }
        )

    /**
     * Result handling for ChildSelectActivity runs in onChildSelectResult.
     */
    private val childLauncher:
            ActivityResultLauncher<Intent> =
        this.registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            ActivityResultCallback { result: ActivityResult ->
                onChildSelectResult(result)
            }
        )
    // </editor-fold>

    // <editor-fold desc="ViewModels">
    private val viewModel: PreferencesViewModel by viewModels()

    private val accidentViewModel: AccidentViewModel by viewModel()

    /**
     * Given a separate JVM name. Kotlin callers still use getViewModel().
     */
    @JvmName("preferencesViewModelOf")
    private fun getViewModel(): PreferencesViewModel {
        return viewModel
    }

    private fun getViewModelOf(): AccidentViewModel {
        return accidentViewModel
    }
    // </editor-fold>

    // <editor-fold desc="Lifecycle Overrides">
    override fun onCreate(savedInstanceState: Bundle?) {
        // Order matters here: children must be loaded before the submitted branch reads
        // children[0], and accidents must be non-empty before timeValue and the date are parsed.
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_accident)

        // <editor-fold desc="Compose Header Setup">
        findViewById<ComposeView>(R.id.headerCompose).setContent {
            val approveStateFlow by getViewModelOf().approveStateFlow().collectAsState()
            val witnessStateFlow by getViewModelOf().witnessStateFlow().collectAsState()
            Scaffold {
                ScreenContent(
                    context = this,
                    approveStateFlow = approveStateFlow,
                    witnessStateFlow = witnessStateFlow
                )
            }
        }
        // </editor-fold>

        accidentYear = getViewModel().getCurrentSchoolId()!!
        accidentMonth = getViewModel().getCurrentUserId()!!

        childListLayout = findViewById(R.id.childList)
        // The "children" extra is an unchecked list of ids. A missing extra throws, and ids that
        // cannot be resolved are dropped by loadChildren.
        loadChildren(intent.extras!!.get("children") as MutableList<Int>)

        saveDraftButton = findViewById(R.id.saveDraftButton)
        saveDraftButton.setOnClickListener { onSaveDraftClick(it) }

        sendButton = findViewById(R.id.sendButton)
        sendButton.setOnClickListener { onSendClick(it) }

        approveButton = findViewById(R.id.approveButton)
        approveButton.setOnClickListener { onApproveClick(it) }

        discussedButton = findViewById(R.id.discussedButton)
        discussedButton.setOnClickListener { onDiscussedClick(it) }

        titleText = findViewById(R.id.title)
        // The starting date and time for a new record. The date navigation methods mutate this
        // instance in place.
        calendar = intent.extras!!.get("calendar") as Calendar

        // An entryId with accidentStatus opens a submitted record read-only. An entryId without it
        // reopens a draft.
        if (intent.hasExtra("entryId")) {
            titleText.text = resources.getString(R.string.update_accident)
            if (intent.hasExtra("accidentStatus")) {
                editable = false
                // Needs at least one child to have loaded from the extra, otherwise children[0]
                // throws.
                titleText.text = resources.getString(R.string.accident_for) + " " + children[0].firstName
                saved = true
                entryId = intent.extras!!.getInt("entryId")
                accidentStatus = intent.extras!!.getInt("accidentStatus")
                // finish() only schedules closing, so the rest of onCreate still runs after either
                // failure path.
                try {
                    accidents = getViewModelOf().getSubmittedAccidents(entryId)
                } catch (_: Exception) {
                    finish()
                }
                if (accidents.isEmpty()) {
                    finish()
                } else {
                    selectedChildId = accidents[0].childId
                }
                saveDraftButton.visibility = INVISIBLE
                sendButton.visibility = INVISIBLE
                // Approval is offered only at status 1 and only to users the view model allows.
                // The child list is hidden for both submitted states.
                if (accidentStatus == 1) {
                    if (getViewModelOf().canApprove()) {
                        approveButton.visibility = VISIBLE
                    }
                    childListLayout.visibility = GONE
                }
                if (accidentStatus == 2) {
                    discussedButton.visibility = VISIBLE
                    childListLayout.visibility = GONE
                }
                readOnly = true
                getViewModelOf().setReadOnly(readOnly)
            } else {
                entryId = intent.extras!!.getInt("entryId")
                accidents = getViewModelOf().getDraftAccidents(entryId)
                // A draft holding exactly one accident that already names a child is reopened as a
                // locked single-child edit. A draft with an overview record stays fully editable.
                if (accidents.size == 1 && accidents[0].childId != 0) {
                    titleText.text = resources.getString(R.string.update_accident)
                    readOnly = true
                    getViewModelOf().setReadOnly(readOnly)
                    selectedChildId = accidents[0].childId
                }
            }
        }

        signHardcopyButton = findViewById(R.id.signHardcopyButton)
        signHardcopyButton.setOnClickListener { onSignHardcopyClick(it) }

        signDigitalButton = findViewById(R.id.signDigitalButton)
        signDigitalButton.setOnClickListener { onSignDigitalClick(it) }

        cancelButton = findViewById(R.id.cancelButton)
        cancelButton.setOnClickListener { onCancelClick(it) }

        timePickerView = findViewById(R.id.timePickerLayout)

        datePrevious = findViewById(R.id.datePrevious)
        datePrevious.setOnClickListener { onDatePreviousClick(it) }
        dateText = findViewById(R.id.dateText)
        dateText.setOnClickListener { onDateTextClick(it) }
        dateNext = findViewById(R.id.dateNext)
        dateNext.setOnClickListener { onDateNextClick(it) }

        dateImage = findViewById(R.id.dateImage)
        dateImage.setOnClickListener { onDateImageClick(it) }

        // In read-only mode the date cannot be stepped, and its label is drawn without a border
        // and dimmed.
        if (readOnly) {
            datePrevious.visibility = INVISIBLE
            dateNext.visibility = INVISIBLE
            dateText.setBackgroundResource(R.drawable.no_border_background)
            dateText.setTextColor(ContextCompat.getColor(this, R.color.light_grey))
        }

        timeText = findViewById(R.id.timeText)
        timeText.setOnClickListener { onTimeTextClick(it) }
        timeImage = findViewById(R.id.timeImage)
        timeImage.setOnClickListener { onTimeImageClick(it) }
        viewPager = findViewById(R.id.viewPager)
        // A brand-new entry starts with one overview accident whose date, time and ISO 8601
        // timestamp all come from the passed calendar.
        if (accidents.isEmpty()) {
            val accident = Accident()
            accident.childId = 0
            accidents.add(accident)
            accidents[0].date = DateUtils.formatDate(calendar)
            accidents[0].time = DateUtils.formatTime(calendar)
            accidents[0].dateTime = DateUtils.formatIso8601(calendar)
        }
        // Any record without an id, including the seeded one, gets a fresh id.
        // accidents[0].accidentId later names the signature and body map files.
        for (accident in accidents) {
            if (accident.accidentId == 0) {
                accident.accidentId = getViewModelOf().getNewAccidentId(true)
            }
        }
        dateText.text = DateUtils.formatDateLong(calendar)
        timeValue = accidents[0].time
        // Reads "HH:mm" by position: "09:45" gives hr 9 and min 45.
        val hr: Int = timeValue.substring(0, 2).toInt()
        val min: Int = timeValue.substring(3).toInt()
        timeText.text = timeValue
        val cal = Calendar.getInstance()

        // Reads a "yyyy-MM-dd" date by position: characters 0–3 are the year, 5–6 the month and
        // 8–9 the day.
        val y1: Int = accidents[0].date.substring(0, 4).toInt()
        val m1: Int = accidents[0].date.substring(5, 7).toInt()
        val d1: Int = accidents[0].date.substring(8, 10).toInt()

        // Calendar months count from 0, hence m1 - 1. When the record is dated today the next-day
        // arrow is hidden, matching the date picker's limit of now.
        if (y1 == cal[Calendar.YEAR] && m1 - 1 == cal[Calendar.MONTH] && d1 == cal[Calendar.DAY_OF_MONTH]) {
            dateNext.visibility = INVISIBLE
        }
        timePicker = findViewById(R.id.timePicker)
        timePicker.setIs24HourView(true)
        // The hour and minute properties exist from API 23, and older releases use currentHour and
        // currentMinute.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            timePicker.minute = min
            timePicker.hour = hr
        } else {
            timePicker.currentMinute = min
            timePicker.currentHour = hr
        }
        // The listener is attached after the initial values are set, so that setup does not run
        // updateTime.
        timePicker.setOnTimeChangedListener { view: TimePicker, hourOfDay: Int, minOfDay: Int ->
            onTimeChanged(
                view,
                hourOfDay,
                minOfDay
            )
        }

        timePickerSubmit = findViewById(R.id.timePickerSubmit)
        timePickerSubmit.setOnClickListener { onTimePickerSubmitClick(it) }

        cancelLayout = findViewById(R.id.cancelLayout)
        cancelSubtitle = findViewById(R.id.cancelSubtitle)
        cancelDelete = findViewById(R.id.cancelDelete)
        cancelDelete.setOnClickListener { onCancelDeleteClick(it) }

        cancelKeep = findViewById(R.id.cancelKeep)
        cancelKeep.setOnClickListener { onCancelKeepClick(it) }

        cancelEdit = findViewById(R.id.cancelCancel)
        cancelEdit.setOnClickListener { onCancelEditClick(it) }

        signingView = findViewById(R.id.signingView)
        signingDialog = findViewById(R.id.signingDialog)
        signeeName = findViewById(R.id.signeeName)
        signingImageView = findViewById(R.id.signingImage)
        signingImageView.setOnClickListener { onSigningImageClick(it) }

        signingSubmit = findViewById(R.id.signingSubmit)
        signingSubmit.setOnClickListener { onSigningSubmitClick(it) }

        signingCancel = findViewById(R.id.signingCancel)
        signingCancel.setOnClickListener { onSigningCancelClick(it) }

        // Each emission of seconds saves the draft until saved becomes true, which happens when a
        // submitted record is opened or when records are sent.
        val elapsedTimeViewModel: ElapsedTimeViewModel by viewModel(parameters = { parametersOf() })

        elapsedTimeViewModel.seconds.observe(this) {
            if (!saved) {
                saveAccidents()
            }
        }

        // Only a new entry gets defaults. Approvers have staff details loaded, and the current
        // user becomes first aider on every accident, since selectedChildId is still 0 here.
        if (!intent.hasExtra("entryId")) {
            if (getViewModelOf().canApprove()) {
                getViewModelOf().loadStaffDetails(accidentMonth)
            }
            val dateList: MutableList<Int> = ArrayList()
            dateList.add(accidentMonth)
            assignFirstAiders(dateList)
        }

        // Builds the child rows and reshapes accidents to one overview record plus one record per
        // child.
        rebuildChildList()
    }

    /**
     * Reloads the signature preview when AccidentSignature returns. openSignatureScreen gives that
     * screen this same file name.
     */
    override fun onResume() {
        super.onResume()

        val fileDir = filesDir
        if (!fileDir.exists()) {
            fileDir.mkdir()
        }

        val fileName = "Accident_Signature_" + accidentMonth + "_" + accidentYear + "_" + accidents[0].accidentId + ".png"
        val photoFile = File(fileDir, fileName)
        if (photoFile.exists()) {
            val bitmap: Bitmap = BitmapFactory.decodeFile(photoFile.absolutePath)
            signingImageView.setImageBitmap(bitmap)
        }
    }

    /**
     * The adapter is rebuilt on each start. The page callback is removed before it is added, so
     * restarts never register it twice.
     */
    override fun onStart() {
        super.onStart()
        viewPager.adapter = object : FragmentStateAdapter(this) {
            override fun containsItem(itemId: Long): Boolean {
                // Item ids here are plain positions, so only ids 0 to itemCount - 1 are live.
                return itemId >= 0 && itemId < itemCount
            }

            // Two records means an overview plus one child, and they share a single page. For
            // example, three children give four records and four pages.
            override fun getItemCount(): Int {
                return if (accidents.size == 2) {
                    1
                } else {
                    accidents.size
                }
            }

            // Every fragment gets a deep copy, so its edits reach accidents only through
            // onAccidentChanged.
            override fun createFragment(position: Int): Fragment {
                val bundle = Bundle()
                val a = accidents[position].deepCopy()
                bundle.putSerializable("accident", a)
                val fragment: AccidentBodyMapFragment = AccidentBodyMapFragment()
                fragment.arguments = bundle
                // When the list is shorter than position, it is padded with this same fragment.
                // The bundle's last write uses index position, so the arguments again hold a copy
                // of accidents[position].
                if (fragments.size <= position) {
                    while (fragments.size <= position) {
                        val a2 = accidents[fragments.size].deepCopy()
                        bundle.putSerializable("accident", a2)
                        fragment.arguments = bundle
                        fragments.add(fragment)
                    }
                } else {
                    fragments[position] = fragment
                }
                return fragment
            }
        }
        // Restores the page that was showing before the activity stopped.
        viewPager.setCurrentItem(currentPage, true)
        viewPager.unregisterOnPageChangeCallback(pageChangeCallback)
        viewPager.registerOnPageChangeCallback(pageChangeCallback)
    }
    // </editor-fold>

    // <editor-fold desc="Button Click Handlers">
    private fun onSelectChildClick(view: View) {
        if (view.tag == 0) {
            val selectChildren = Intent(this, ChildSelectActivity::class.java)
            val childIdList: MutableList<Int> = ArrayList()
            for (child: Child in children) {
                childIdList.add(child.id ?: 0)
            }
            selectChildren.putExtra("SELECTED_CHILDREN", Gson().toJson(childIdList))
            childLauncher.launch(selectChildren) // Here we start the activity
        }
    }

    /**
     * Single-child row: the plus icon gets this listener only when the screen is not read-only.
     */
    private fun onAddChildClick(view: View) {
        if (view.tag == 0) {
            val addChild = Intent(this, ChildSelectActivity::class.java)
            val childIdList: MutableList<Int> = ArrayList()
            for (child: Child in children) {
                childIdList.add(child.id ?: 0)
            }
            addChild.putExtra("SELECTED_CHILDREN", Gson().toJson(childIdList))
            childLauncher.launch(addChild)
        }
    }

    /**
     * Row tags hold child ids, with 0 for the select-all row.
     */
    private fun onChildTagClick(view: View) {
        selectChild(view.tag as Int)
    }

    /**
     * Returns to the overview before picking, so the reloaded list is shown from page 0.
     */
    private fun onAddStaffOrChildClick(view: View) {
        if (view.tag == 0) {
            selectChild(0)
            val addChild = Intent(this, ChildSelectActivity::class.java)
            val childIdList: MutableList<Int> = ArrayList()
            for (child: Child in children) {
                childIdList.add(child.id ?: 0)
            }
            addChild.putExtra("SELECTED_CHILDREN", Gson().toJson(childIdList))
            childLauncher.launch(addChild)
        }
    }

    private fun onChildItemClick(view: View) {
        selectChild(view.tag as Int)
    }

    private fun onSaveDraftClick(view: View) {
        saveDraftAndExit()
    }

    private fun onSendClick(view: View) {
        submitAccidents()
    }

    private fun onDatePreviousClick(view: View) {
        goToPreviousDay()
    }

    private fun onDateTextClick(view: View) {
        showDatePickerIfNeeded()
    }

    private fun onDateNextClick(view: View) {
        goToNextDay()
    }

    private fun onDateImageClick(view: View) {
        showDatePickerIfNeeded()
    }

    private fun onTimeTextClick(view: View) {
        showTimePicker()
    }

    private fun onTimeImageClick(view: View) {
        showTimePicker()
    }

    private fun onTimePickerSubmitClick(view: View) {
        hideTimePicker()
    }

    /**
     * Deletes every accident in the entry and closes the screen.
     */
    private fun onCancelDeleteClick(view: View) {
        completeOverview()
    }

    /**
     * Keeps the work as a draft and leaves.
     */
    private fun onCancelKeepClick(view: View) {
        saveDraftAndExit()
    }

    private fun onCancelEditClick(view: View) {
        cancelLayout.visibility = INVISIBLE
    }

    private fun onApproveClick(view: View) {
        approveAccidents()
    }

    private fun onDiscussedClick(view: View) {
        showSigningView()
    }

    private fun onSignHardcopyClick(view: View) {
        showSignatureDialog()
    }

    private fun onSignDigitalClick(view: View) {
        showSignatureDialogForDrawing()
    }

    /**
     * Submitted records close at once after the signature file for this entry is removed, so a
     * later visit does not preload it. Records still being edited ask first through the cancel
     * panel.
     */
    private fun onCancelClick(view: View) {
        if (accidentStatus > 0) {
            val fileDir = filesDir
            if (fileDir.exists()) {
                val fileName =
                    "Accident_Signature_" + accidentMonth + "_" + accidentYear + "_" + accidents[0].accidentId + ".png"
                val photoFile = File(fileDir, fileName)
                if (photoFile.exists()) {
                    photoFile.delete()
                }
            }
            finish()
        } else {
            showCancelPanel()
        }
    }

    private fun onSigningImageClick(view: View) {
        openSignatureScreen()
    }

    private fun onSigningSubmitClick(view: View) {
        submitSignature()
    }

    private fun onSigningCancelClick(view: View) {
        onSigningHidden()
    }
    // </editor-fold>

    // <editor-fold desc="Activity Launcher Handlers">
    private fun onStaffSelectResult(result: ActivityResult) {
        if (result.resultCode == RESULT_OK) {
            var resultJson: String? = null
            if (result.data != null && result.data!!.extras != null) {
                resultJson = result.data!!.extras!!.getString("SELECTED_STAFF")
            }
            val ids: MutableList<Int> = ArrayList()
            try {
                val array = JSONArray(resultJson)
                for (i in 0 until array.length()) {
                    val id: Int = array.getInt(i)
                    ids.add(id)
                }
            } catch (_: Exception) {
            }
            assignFirstAiders(ids)
            // The fragment only holds a copy, so it is handed a fresh one that shows the new
            // names.
            fragments[currentPage].onAccidentChanged(accidents[currentPage].deepCopy())
        }
    }

    /**
     * Any returned selection sends the screen back to the overview. The child list and the
     * per-child records are then rebuilt from the chosen ids.
     */
    private fun onChildSelectResult(result: ActivityResult) {
        if (result.resultCode == RESULT_OK) {
            selectedChildId = 0
            var resultJson: String? = null
            if (result.data != null && result.data!!.extras != null) {
                resultJson = result.data!!.extras!!.getString("SELECTED_CHILDREN")
            }
            val ids: MutableList<Int> = ArrayList()
            try {
                val array = JSONArray(resultJson)
                for (i in 0 until array.length()) {
                    val id: Int = array.getInt(i)
                    ids.add(id)
                }
            } catch (_: Exception) {
            }
            loadChildren(ids)
            rebuildChildList()
        }
    }
    // </editor-fold>

    // <editor-fold desc="Fragment Interaction">
    override fun canShowBodyMap(): Boolean {
        return if (accidentStatus == 2) {
            false
        } else {
            getViewModelOf().isBodyMapEnabled()
        }
    }

    override fun isEditable(): Boolean {
        return editable
    }

    /**
     * A child's page with no body map of its own starts from a copy of the overview map, the "_0"
     * file. The copy runs only when the target file is missing, so it never overwrites one.
     */
    override fun openBodyMapEditor() {
        // The user comes before the school in this name, as in the signature file. Each name must
        // stay the same wherever that file is read or written.
        val fileName =
            "Accident_Body_Map_" + accidentMonth + "_" + accidentYear + "_" + accidents[0].accidentId + "_" + accidents[currentPage].childId + ".png"
        val fileDir = filesDir
        if (!fileDir.exists()) {
            fileDir.mkdir()
        }
        val photoFile = File(fileDir, fileName)
        if (!photoFile.exists() && accidents[currentPage].childId > 0) {
            val fName: String =
                "Accident_Body_Map_" + accidentMonth + "_" + accidentYear + "_" + accidents[0].accidentId + "_0.png"
            val alternateFile = File(fileDir, fName)
            if (alternateFile.exists()) {
                alternateFile.copyTo(photoFile)
            }
        }
        val openBodyMap = Intent(this, BodyMapActivity::class.java)
        openBodyMap.putExtra("filename", fileName as Serializable)
        startActivity(openBodyMap)
    }

    /**
     * The current page's first aiders are sent so the picker starts with them selected.
     */
    override fun openFirstAidersEditor() {
        val selectStaff = Intent(this, StaffSelectActivity::class.java)
        val firstAiders = accidents[currentPage].firstAiderIds
        selectStaff.putExtra("SELECTED_STAFF", Gson().toJson(firstAiders))
        staffLauncher.launch(selectStaff)
    }

    /**
     * Reports from a fragment are dropped while the pager is moving, and when their childId does
     * not match the current page. On the overview page with children present, only description,
     * injury and treatment are copied to every record. Other fields reported from that page are
     * not stored. On any other page the record is replaced by a copy.
     */
    override fun onAccidentChanged(accident: Accident) {
        if (!pageChanging) {
            if (accident.childId == accidents[currentPage].childId) {
                if (currentPage == 0 && accidents.size > 1) {
                    if (accidents[currentPage].description != accident.description) {
                        for (otherAccident: Accident in accidents) {
                            otherAccident.description = accident.description
                        }
                    }
                    if (accidents[currentPage].injury != accident.injury) {
                        for (otherAccident: Accident in accidents) {
                            otherAccident.injury = accident.injury
                        }
                    }
                    if (accidents[currentPage].treatment != accident.treatment) {
                        for (otherAccident: Accident in accidents) {
                            otherAccident.treatment = accident.treatment
                        }
                    }
                } else {
                    accidents[currentPage] = accident.deepCopy()
                }
                // false keeps the current order and page and only refreshes the rows' eye icons.
                rebuildChildList(false)
            }
        }
    }
    // </editor-fold>

    // <editor-fold desc="Input Handlers">
    private fun onTimeChanged(view: TimePicker?, hourOfDay: Int, minOfDay: Int) {
        updateTime(hourOfDay, minOfDay)
    }

    /**
     * Closes the topmost layer first, in this order: time picker, signing view, pending signing
     * dialog. Only then does it leave submitted records or ask about unsaved ones.
     */
    override fun onBackPressed() {
        if (timePickerShowing) {
            hideTimePicker()
        } else if (signingVisible) {
            signingVisible = false
            signingView.visibility = GONE
        } else if (signingPending) {
            signingPending = false
            signingVisible = false
            signingView.visibility = GONE
            signingDialog.visibility = GONE
        } else if (accidentStatus > 0) {
            finish()
        } else {
            showCancelPanel()
        }
    }
    // </editor-fold>

    // <editor-fold desc="Logic Helpers">
    private fun assignFirstAiders(firstAiders: List<Int>) {
        if (selectedChildId == 0) {
            for (a in accidents) {
                a.firstAiderIds = firstAiders
                a.firstAiderNames = ArrayList()
                for (id in a.firstAiderIds) {
                    val userDetail: UserDetail = getViewModelOf().getStaff(id)
                    if (userDetail.userId == id) {
                        val json = userDetail.userObject.replace("''", "'")
                        val jObject: JSONObject = JsonParser().parseObject(json)!!
                        a.firstAiderNames.add(jObject.getString("name"))
                    } else {
                        a.firstAiderNames.add("")
                    }
                }
            }
        } else {
            accidents.first { it.childId == selectedChildId }.firstAiderIds = firstAiders
            accidents.first { it.childId == selectedChildId }.firstAiderNames = ArrayList()
            for (id in accidents.first { it.childId == selectedChildId }.firstAiderIds) {
                val userDetail: UserDetail = getViewModelOf().getStaff(id)
                if (userDetail.userId == id) {
                    val json = userDetail.userObject.replace("''", "'")
                    val jObject: JSONObject = JsonParser().parseObject(json)!!
                    accidents.first { it.childId == selectedChildId }.firstAiderNames.add(jObject.getString("name"))
                } else {
                    accidents.first { it.childId == selectedChildId }.firstAiderNames.add("")
                }
            }
        }
    }

    /**
     * Replaces the list entirely. Ids of 0 or below, and ids whose lookup returns a different
     * childId, are skipped, so [5, 0, 9] with 9 unknown yields only child 5.
     */
    private fun loadChildren(chilIdList: MutableList<Int>) {
        children = ArrayList()
        for (i in chilIdList.indices) {
            val childId: Int = chilIdList[i]
            val child: ChildDetail = getViewModelOf().getChild(childId)
            if (childId > 0 && child.childId == childId) {
                val json = child.childObject.replace("''", "'")
                val jObject: JSONObject = JsonParser().parseObject(json)!!
                val c = Child()
                c.id = jObject.getInt("id")
                c.firstName = jObject.getString("firstName")
                c.lastName = jObject.getString("lastName")
                c.thumbnail = jObject.getString("thumbnail")
                children.add(c)
            }
        }
    }

    /**
     * Opens on the calendar's current date. maxDate of now prevents choosing a future day.
     */
    private fun showDatePicker() {
        val yy = calendar[Calendar.YEAR]
        val mm = calendar[Calendar.MONTH]
        val dd = calendar[Calendar.DAY_OF_MONTH]
        val picker = DatePickerDialog(
            this,
            { view: DatePicker, year: Int, month: Int, day: Int -> updateDate(view, year, month, day) },
            yy,
            mm,
            dd
        )
        picker.datePicker.maxDate = Calendar.getInstance().timeInMillis
        picker.show()
    }

    /**
     * Dates are shared by every record, so the picker opens only on the overview. The time picker
     * is closed first either way.
     */
    private fun showDatePickerIfNeeded() {
        hideTimePicker()
        if (selectedChildId == 0) {
            showDatePicker()
            timePickerShowing = false
        }
    }

    /**
     * Changes only the calendar's date, not its time. Month comes in counting from 0, so month 2
     * and day 7 are padded to "03" and "07" before every record's date is set.
     */
    private fun updateDate(view: DatePicker, year: Int, month: Int, day: Int) {
        calendar.set(year, month, day)
        dateText.text = DateUtils.formatDateLong(calendar)
        val today: Boolean
        val cal = Calendar.getInstance()
        today = cal[Calendar.YEAR] == year && cal[Calendar.MONTH] == month && cal[Calendar.DAY_OF_MONTH] == day
        dateNext.visibility = if (today) INVISIBLE else VISIBLE
        val mth: String = if (month + 1 < 10) {
            "0" + (month + 1)
        } else {
            (month + 1).toString()
        }
        val dy: String = if (day < 10) {
            "0$day"
        } else {
            day.toString()
        }

        for (accident in accidents) {
            accident.date = "" + year + "-" + mth + "-" + dy
        }
    }

    /**
     * Resets first so the flag and visibility always agree.
     */
    private fun showTimePicker() {
        hideTimePicker()
        timePickerView.visibility = VISIBLE
        timePickerShowing = true
    }

    private fun hideTimePicker() {
        timePickerShowing = false
        timePickerView.visibility = GONE
    }

    /**
     * Pads to two digits, so 9 and 5 become "09:05". On the overview the time goes to every
     * record, and otherwise only to the selected child's.
     */
    private fun updateTime(hour: Int, minutes: Int) {
        val hr: String = if (hour < 10) {
            "0$hour"
        } else {
            hour.toString()
        }
        val mn: String = if (minutes < 10) {
            "0$minutes"
        } else {
            minutes.toString()
        }
        timeValue = "$hr:$mn"
        timeText.text = timeValue
        if (selectedChildId == 0) {
            for (accident in accidents) {
                accident.time = timeValue
            }
            // The object passed is the list's own entry, so onAccidentChanged mostly re-runs the
            // child list refresh.
            onAccidentChanged(accidents[0])
        } else {
            accidents.first { it.childId == selectedChildId }.time = timeValue
            onAccidentChanged(accidents.first { it.childId == selectedChildId })
        }
    }

    /**
     * Works only on the overview. After a step back there is always a later day to return to, so
     * the next arrow is shown.
     */
    private fun goToPreviousDay() {
        hideTimePicker()
        if (selectedChildId != 0) {
            return
        }
        calendar.add(Calendar.DATE, -1)
        dateText.text = DateUtils.formatDateLong(calendar)
        dateNext.visibility = VISIBLE
        for (a in accidents) {
            a.date = DateUtils.formatDate(calendar)
        }
    }

    /**
     * After stepping forward, the next arrow hides once the calendar reaches today.
     */
    private fun goToNextDay() {
        hideTimePicker()
        if (selectedChildId != 0) {
            return
        }
        calendar.add(Calendar.DATE, 1)
        val year = calendar[Calendar.YEAR]
        val month = calendar[Calendar.MONTH]
        val day = calendar[Calendar.DAY_OF_MONTH]
        dateText.text = DateUtils.formatDateLong(calendar)
        for (a in accidents) {
            a.date = DateUtils.formatDate(calendar)
        }
        val cal = Calendar.getInstance()
        if (year == cal[Calendar.YEAR] && month == cal[Calendar.MONTH] && day == cal[Calendar.DAY_OF_MONTH]) {
            dateNext.visibility = INVISIBLE
        }
    }

    /**
     * Highlights rows through the view at index 2 of each row, which is assumed to be the name.
     * Row 0 always takes the highlight branch, so index and childName end at the last matching
     * row. Because the rows follow the same order as accidents, index is also the page index.
     */
    private fun selectChild(childId: Int) {
        if (childId != selectedChildId) {
            selectedChildId = childId
            val numChildren: Int = childListLayout.childCount
            var index = 0
            var childName = ""
            for (i in 0 until numChildren) {
                val child = childListLayout.getChildAt(i) as ConstraintLayout
                val name = child.getChildAt(2) as TextView
                if (child.tag != childId && i != 0) {
                    name.setTextColor(AppUtils.getColor(R.color.light_grey))
                } else {
                    if (childId == 0 && numChildren > 1) {
                        name.setTextColor(AppUtils.getColor(R.color.red))
                    } else {
                        name.setTextColor(AppUtils.getColor(R.color.green))
                    }
                    childName = name.text.toString()
                    index = i
                }
            }
            // In the single-child layout, row 0's tag is a Child rather than an Int, so the first
            // branch runs with numChildren 1 and the title shows just the child's name.
            val selectAll = childListLayout.getChildAt(0) as ConstraintLayout
            titleText.setTextColor(AppUtils.getColor(R.color.light_grey))
            if (selectAll.tag !is Int || childId != selectAll.tag || numChildren <= 1) {
                // With several children and one selected, the send button becomes "apply changes",
                // and cancel and save are hidden until the overview is selected again.
                if (numChildren > 1) {
                    titleText.text = "Modify Accident for $childName"
                    titleText.setTextColor(AppUtils.getColor(R.color.red))
                    sendButton.text = resources.getString(R.string.apply_changes)
                    cancelButton.visibility = INVISIBLE
                    saveDraftButton.visibility = INVISIBLE
                } else {
                    titleText.text = childName
                    sendButton.text = resources.getString(R.string.send)
                    cancelButton.visibility = VISIBLE
                    saveDraftButton.visibility = VISIBLE
                }
            } else {
                if (children.size > 1) {
                    titleText.text = resources.getString(R.string.accidents)
                } else {
                    titleText.text = resources.getString(R.string.accident)
                }
                sendButton.text = resources.getString(R.string.send)
                cancelButton.visibility = VISIBLE
                saveDraftButton.visibility = VISIBLE
            }
            // Guards the fragment reports that arrive during the programmatic page move.
            pageChanging = true
            viewPager.setCurrentItem(index, true)
        }
    }

    /**
     * Also reshapes accidents to match children. With gotToOverview false, rows are rebuilt
     * without resorting or returning to page 0.
     */
    private fun rebuildChildList(gotToOverview: Boolean = true) {
        // Children are sorted before the rows are built, so row order matches page order.
        if (gotToOverview && !readOnly) {
            children.sortWith(compareBy({ it.firstName }, { it.lastName }, { it.id }))
        }

        val inflater = getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
        childListLayout.removeAllViews()
        // Zero children leave one "select child" row and drop every child record, so only the
        // overview remains.
        when (children.size) {
            0 -> {
                val selectAll = inflater
                    .inflate(R.layout.include_child_item, childListLayout, false)
                selectAll.tag = 0
                val selectAllImage = selectAll.findViewById<ImageView>(R.id.childImage)
                val selectAllMore = selectAll.findViewById<TextView>(R.id.childImageMore)
                val selectAllName = selectAll.findViewById<TextView>(R.id.childName)
                val selectAllIcon = selectAll.findViewById<TextView>(R.id.childIcon)
                selectAllImage.setImageResource(R.drawable.logo_tapestry)
                selectAllName.text = resources.getString(R.string.select_child)
                selectAllName.tag = 0
                selectAllMore.visibility = GONE
                selectAllIcon.text = resources.getString(R.string.fa_plus)
                selectAllIcon.setTextColor(ContextCompat.getColor(this, R.color.dark_green))
                selectAllIcon.setBackgroundResource(R.drawable.light_green_round)
                selectAllIcon.tag = 0
                selectAllIcon.setOnClickListener { onSelectChildClick(it) }
                childListLayout.addView(selectAll)
                accidents.removeAll { it.childId != 0 }
            }
            // One child: row 0's tag is the Child object itself. When editable, accidents is
            // reduced to exactly two entries, the overview and that child's record.
            1 -> {
                val selectAll = inflater.inflate(R.layout.include_child_item, childListLayout, false)
                selectAll.tag = children[0]
                val selectAllImage = selectAll.findViewById<ImageView>(R.id.childImage)
                val selectAllBorder = selectAll.findViewById<ImageView>(R.id.childImageBorder)
                val selectAllName = selectAll.findViewById<TextView>(R.id.childName)
                val selectAllMore = selectAll.findViewById<TextView>(R.id.childImageMore)
                val selectAllIcon = selectAll.findViewById<TextView>(R.id.childIcon)
                val name = "${children[0].firstName} ${children[0].lastName}"
                AppUtils.showChildImage(children[0], selectAllImage)
                selectAllBorder.visibility = VISIBLE
                selectAllName.text = name
                selectAllMore.visibility = GONE
                selectAllIcon.text = resources.getString(R.string.fa_plus)
                selectAllIcon.setTextColor(ContextCompat.getColor(this, R.color.dark_green))
                selectAllIcon.tag = 0
                if (!readOnly) {
                    selectAllIcon.setBackgroundResource(R.drawable.light_green_round)
                    selectAllIcon.setOnClickListener { onAddChildClick(it) }
                }
                childListLayout.addView(selectAll)
                if (!readOnly) {
                    // If the child already has a record, others are removed and the overview
                    // becomes a copy of index 1 with childId 0. Otherwise the child gets a copy of
                    // the overview.
                    if (accidents.any { it.childId == children[0].id }) {
                        accidents.removeAll {
                            it.childId != 0 && it.childId != children[0].id
                        }
                        accidents[0] = accidents[1].deepCopy()
                        accidents[0].childId = 0
                    } else {
                        accidents.removeAll { it.childId != 0 }
                        val filtered = accidents[0].deepCopy()
                        filtered.childId = children[0].id!!
                        accidents.add(filtered)
                    }
                } else {
                    // Read-only single-child view: the plus icon is left blank.
                    selectAllIcon.text = ""
                }
            }
            else -> {
                val selectAll =
                    inflater.inflate(R.layout.include_child_item, childListLayout, false)
                selectAll.tag = 0
                selectAll.setOnClickListener { onChildTagClick(it) }
                val selectAllImage = selectAll.findViewById<ImageView>(R.id.childImage)
                val selectAllName = selectAll.findViewById<TextView>(R.id.childName)
                val selectAllMore = selectAll.findViewById<TextView>(R.id.childImageMore)
                val selectAllIcon = selectAll.findViewById<TextView>(R.id.childIcon)
                selectAllImage.setImageResource(R.drawable.logo_tapestry)
                selectAllName.text = resources.getQuantityString(
                    R.plurals.select_all_child,
                    children.size,
                    children.size
                )
                selectAllName.setTextColor(ContextCompat.getColor(this, R.color.red))
                selectAllMore.visibility = GONE
                selectAllIcon.text = resources.getString(R.string.fa_plus)
                selectAllIcon.setTextColor(ContextCompat.getColor(this, R.color.dark_green))
                selectAllIcon.setBackgroundResource(R.drawable.light_green_round)
                selectAllIcon.tag = 0
                selectAllIcon.setOnClickListener { onAddStaffOrChildClick(it) }
                childListLayout.addView(selectAll)
                for (child: Child in children) {
                    val selectChild = inflater
                        .inflate(R.layout.include_child_item, childListLayout, false)
                    selectChild.tag = child.id
                    selectChild.setOnClickListener { onChildItemClick(it) }
                    val selectChildImage: ImageView = selectChild.findViewById(R.id.childImage)
                    val selectChildBorder: ImageView =
                        selectChild.findViewById(R.id.childImageBorder)
                    val selectChildName: TextView = selectChild.findViewById(R.id.childName)
                    val selectChildIcon: TextView = selectChild.findViewById(R.id.childIcon)
                    val name: String = "${child.firstName} ${child.lastName}"
                    AppUtils.showChildImage(child, selectChildImage)
                    selectChildBorder.visibility = VISIBLE
                    selectChildName.text = name
                    childListLayout.addView(selectChild)

                    // A newly added child starts from a copy of the overview record.
                    if (!accidents.any { it.childId == child.id }) {
                        val filtered = accidents[0].deepCopy()
                        filtered.childId = child.id!!
                        accidents.add(filtered)
                    }

                    // The slashed eye marks a record that still matches the overview. The open eye
                    // marks one whose details differ.
                    selectChildIcon.text = resources.getText(R.string.fa_eye_slash)
                    val childAccident = accidents.first { it.childId == child.id }
                    if (!childAccident.sameDetailsAs(accidents[0])) {
                        selectChildIcon.text = resources.getText(R.string.fa_eye)
                    }
                }
                // Records for children no longer selected are dropped. The overview, with childId
                // 0, is always kept.
                val activeChildren: MutableList<Int> = ArrayList()
                for (child: Child in children) {
                    activeChildren.add(child.id ?: 0)
                }
                accidents.removeAll { it.childId != 0 && it.childId !in activeChildren }
            }
        }
        if (gotToOverview) {
            if (!readOnly) {
                children.sortWith(
                    compareBy(
                        { it.firstName },
                        { it.lastName },
                        { it.id }
                    )
                )
                // Rebuilds the list as the overview followed by each child in name order, so page
                // n shows row n. first throws if a child has no record.
                val orderedAccidents: MutableList<Accident> = ArrayList()
                orderedAccidents.add(accidents[0])
                for (child: Child in children) {
                    orderedAccidents.add(accidents.first { it.childId == child.id })
                }
                accidents = orderedAccidents
            }
            if (children.size > 1) {
                titleText.text = resources.getString(R.string.accidents)
            } else {
                titleText.text = resources.getString(R.string.accident)
            }
            // A rebuild always returns to the overview page.
            viewPager.setCurrentItem(0, true)
        }
    }

    /**
     * Saves the whole list, overview included, as a draft.
     */
    private fun saveAccidents() {
        getViewModelOf().saveDraft(accidents)
    }

    /**
     * The second argument is passed as true, and the screen closes right after.
     */
    private fun completeOverview() {
        getViewModelOf().deleteAccidents(accidents, true)
        finish()
    }

    private fun saveDraftAndExit() {
        saveAccidents()
        runBlocking {
        }
        finish()
    }

    /**
     * While a child page is selected, send only returns to the overview. With just the overview
     * and no children it reports that none are selected. Otherwise every record needs a non-blank
     * description and injury and at least one first aider before sending.
     */
    private fun submitAccidents() {
        if (selectedChildId > 0 && !readOnly) {
            selectChild(0)
        } else if (accidents.size == 1 && !readOnly) {
            showCancelPanel(resources.getString(R.string.no_children_selected))
        } else {
            var signed = true
            for (accident in accidents) {
                if (accident.description.isBlank() || accident.injury.isBlank() || accident.firstAiderIds.isEmpty()) {
                    signed = false
                }
            }
            if (!signed) {
                showCancelPanel(resources.getString(R.string.sign_to_submit))
            } else {
                // Set before sending so the autosave timer stops writing drafts. The button is
                // disabled against a second tap.
                saved = true
                getViewModelOf().sendAccidents(accidents)
                sendButton.isEnabled = false
                runBlocking {
                }
                finish()
            }
        }
    }

    /**
     * Approves every record of the entry, then closes.
     */
    private fun approveAccidents() {
        getViewModelOf().approve(accidents)
        finish()
    }

    /**
     * A blank subtitle means a plain cancel, and the delete option is offered. With a message,
     * delete is hidden and only keep and back remain.
     */
    private fun showCancelPanel(subtitle: String = "") {
        cancelSubtitle.text = subtitle
        if (subtitle.isBlank()) {
            cancelDelete.visibility = VISIBLE
        } else {
            cancelDelete.visibility = GONE
        }
        cancelLayout.visibility = VISIBLE
    }

    private fun showSigningView() {
        signingView.visibility = VISIBLE
        signingVisible = true
    }

    /**
     * Same file name as onResume and submitSignature, so a drawn signature can be found again.
     */
    private fun openSignatureScreen() {
        val fileName =
            "Accident_Signature_" + accidentMonth + "_" + accidentYear + "_" + accidents[0].accidentId + ".png"
        val submitSignature = Intent(this, AccidentSignature::class.java)
        submitSignature.putExtra("filename", fileName as Serializable)
        startActivity(submitSignature)
    }

    /**
     * Hardcopy signing asks only for a name. The image is hidden and signatureDrawn is false, so
     * submitSignature sends an empty signature.
     */
    private fun showSignatureDialog() {
        signingDialog.visibility = VISIBLE
        signingVisible = false
        signingPending = true
        signatureDrawn = false
        signingImageView.visibility = GONE
        signeeName.requestFocus()
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(signeeName, InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * Digital signing shows the image, which opens the drawing screen when tapped, and requires
     * that drawing to exist on submit.
     */
    private fun showSignatureDialogForDrawing() {
        signingDialog.visibility = VISIBLE
        signingVisible = false
        signingPending = true
        signatureDrawn = true
        signingImageView.visibility = VISIBLE
        signeeName.requestFocus()
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(signeeName, InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * Hides both signing layers and resets the drawn mode so the next dialog starts clean.
     */
    private fun onSigningHidden() {
        signingView.visibility = GONE
        signingDialog.visibility = GONE
        signingPending = false
        if (signatureDrawn) {
            signatureDrawn = false
            signingImageView.visibility = GONE
        }
    }

    /**
     * A name is always required. For drawn signatures the PNG is decoded, re-encoded as PNG
     * (lossless, so 85 has no effect) and Base64-encoded before signing. A missing file is
     * reported and the screen stays open.
     */
    private fun submitSignature() {
        val fileDir = filesDir
        if (!fileDir.exists()) {
            fileDir.mkdir()
        }
        val clinicianName = signeeName.text.toString()
        if (clinicianName.isNotEmpty()) {
            if (signatureDrawn) {
                val fileName =
                    "Accident_Signature_" + accidentMonth + "_" + accidentYear + "_" + accidents[0].accidentId + ".png"
                val photoFile = File(fileDir, fileName)
                if (photoFile.exists()) {
                    val stream = ByteArrayOutputStream()
                    val bitmap = BitmapFactory.decodeFile(photoFile.path)
                    bitmap.compress(Bitmap.CompressFormat.PNG, 85, stream)
                    val byteArray = stream.toByteArray()
                    val signature = Base64.encodeToString(byteArray, Base64.DEFAULT)
                    stream.flush()
                    stream.close()
                    getViewModelOf().signAccidents(accidents, clinicianName, signature)
                    finish()
                } else {
                    getViewModelOf().onSignatureMissing()
                }
            } else {
                getViewModelOf().signAccidents(accidents, clinicianName, "")
                finish()
            }
        } else {
            getViewModelOf().onNameMissing()
        }
    }
    // </editor-fold>

    /** The view model the signature dialogs confirm through. */
    internal val accidentViewModelForDialogs: AccidentViewModel get() = accidentViewModel
}
