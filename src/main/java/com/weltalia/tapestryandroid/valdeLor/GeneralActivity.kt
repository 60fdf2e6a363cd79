/*
 * Edits a general log for an overview and for each selected child. generalLogs holds the overview
 * log, with child id 0, followed by one log per child, and a ViewPager2 shows one ValdeLorFragment
 * per log. Child rows, the day arrows, the date dialog and the inline time picker change either
 * every log (overview selected) or only the selected child's log, and fragments report their edits
 * back through onLogChanged. refreshChildList adds or drops logs so they match children, and
 * onStart attaches the pager adapter and page callback that onStop removes. Logs are stored as a
 * draft, by periodic auto-save until sending, by sending, or are deleted.
 */
package com.weltalia.tapestryandroid.valdeLor

import app.accident.setTrackingEnabled
import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.DatePicker
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.TimePicker
import androidx.activity.result.ActivityResult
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
import app.di.ElapsedTimeViewModel
import app.master.SecureActivity
import com.weltalia.tapestryandroid.ChildSelectActivity
import com.weltalia.tapestryandroid.R
import com.weltalia.tapestryandroid.objects.Child
import com.google.gson.Gson
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import app.model.GeneralLog
import org.json.JSONArray
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import theme.AppTheme
import app.assessment.AppUtils2 as AppUtils
import app.assessment.DateUtils
import app.assessment.JsonParser
import app.assessment.PreferencesViewModel
import app.accident.GeneralLogViewModel
import java.util.ArrayList
import java.util.Calendar

/**
 * Hosts the pagers' fragments and receives their edits through
 * OnFragmentInteractionListener.onLogChanged; all log state lives in generalLogs here, not in the
 * fragments.
 */
class GeneralActivity : SecureActivity(), ValdeLorFragment.OnFragmentInteractionListener {

    private lateinit var cancelButton: TextView
    private lateinit var saveDraftButton: TextView
    private lateinit var titleText: TextView
    private lateinit var datePrevious: ImageView
    private lateinit var dateText: TextView
    private lateinit var dateNext: ImageView
    private lateinit var dateImage: ImageView
    private lateinit var timeTextStart: TextView
    private lateinit var timeImageStart: ImageView
    private lateinit var timeTextEnd: TextView
    private lateinit var timeImageEnd: ImageView
    private lateinit var viewPager: androidx.viewpager2.widget.ViewPager2
    private lateinit var timePickerView: ConstraintLayout
    private lateinit var childListLayout: LinearLayout
    private lateinit var timePicker: TimePicker
    private lateinit var sendButton: TextView
    private lateinit var timePickerSubmit: TextView
    private lateinit var cancelLayout: ConstraintLayout
    private lateinit var cancelSubtitle: TextView
    private lateinit var cancelDelete: ConstraintLayout
    private lateinit var cancelKeep: ConstraintLayout
    private lateinit var cancelEdit: ConstraintLayout
    /**
     * Read by onBackPressed, so the first back press closes the inline picker rather than opening
     * the cancel sheet.
     */
    private var timePickerVisible = false
    /**
     * Set by showTimePicker and read by onTimeChanged to decide whether a picked time goes to the
     * start or the end field.
     */
    private var isEditingStart = true
    /**
     * Stays 0 unless the intent carries an "entryId" extra.
     */
    private var entryId: Int = 0
    /**
     * Indexed by page position, filled in createFragment and read in onPageScrollStateChanged with
     * currentPage.
     */
    private val fragments = mutableListOf<ValdeLorFragment>()
    private var children: MutableList<Child> = mutableListOf()
    /**
     * Normally index 0 is the overview log (childId 0) and index i + 1 belongs to children[i]
     * after refreshChildList reorders it; a read-only entry instead holds a single log owned by a
     * child.
     */
    private var generalLogs: MutableList<GeneralLog> = mutableListOf()
    /**
     * 0 means the overview is selected; date changes are only accepted in that state, and time
     * changes then apply to every log.
     */
    private var selectedChildId = 0
    private var rangeMin = 0
    private var rangeMax = 0
    private val logViewModel: PreferencesViewModel by viewModels()
    private val entryViewModel: GeneralLogViewModel by viewModel()
    /**
     * Taken from the "calendar" intent extra and moved in place by the day arrows and the date
     * dialog.
     */
    private lateinit var calendar: Calendar
    /**
     * Both times are zero-padded 24-hour "HH:mm" strings; parsing with substring(0, 2) and
     * substring(3) relies on that form.
     */
    private var startTime: String = "00:00"
    private var endTime: String = "00:00"
    /**
     * Restored by onStart when the adapter is rebuilt, so a stop and restart returns to the same
     * page.
     */
    private var currentPage = 0
    /**
     * True only for an existing entry whose single log belongs to a child; it hides the day
     * arrows, disables the child row's add button and skips the reordering in refreshChildList.
     */
    private var readOnly = false
    /**
     * Set once the logs are sent, which stops the auto-save observer from storing them again.
     */
    private var sent = false
    /**
     * Set by updateChildSelection just before it scrolls the pager and cleared when scrolling goes
     * idle; while set, onLogChanged ignores fragment reports.
     */
    private var suppressUpdates = false

    /**
     * Back closes the time picker if it is open; otherwise it opens the cancel sheet with its
     * delete option.
     */
    override fun onBackPressed() {
        if (timePickerVisible) {
            hideTimePicker()
        } else {
            showCancelSubtitle()
        }
    }

    /**
     * Order matters: logs and children are loaded before the views are bound, the views before
     * refreshChildList at the end, and readOnly must be known before the date controls are styled.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_care_diary)

        // The Compose layer only draws the scaffold and follows loadingFlow from entryViewModel to
        // show a loading state.
        findViewById<ComposeView>(R.id.composeView).setContent {
            val isLoading by entryViewModel.loadingFlow.collectAsState()
            AppTheme {
                ScaffoldContent(context = this, isLoading = isLoading)
            }
        }

        childListLayout = findViewById(R.id.child_list);
        // The intent must carry extras with a "children" list of ids; a missing bundle throws
        // here.
        val childIdList = intent.extras!!.get("children") as MutableList<Int>
        titleText = findViewById(R.id.title_text)
        calendar = intent.extras!!.get("calendar") as Calendar
        // An "entryId" extra means an existing entry is being reopened, and its logs are fetched
        // from the view model.
        if (intent.hasExtra("entryId")) {
            entryId = intent.extras!!.get("entryId") as Int
            try {
                generalLogs = entryViewModel.getGeneralLogs(entryId)
            } catch (e: Exception) {
                finish()
            }
            // A single log that already belongs to a child is opened for that child alone, so
            // selection starts on that child's id.
            if (generalLogs.size == 1 && generalLogs[0].childId != 0) {
                titleText.text = resources.getString(R.string.modify_student_logs)
                readOnly = true
                entryViewModel.setTrackingEnabled(true)
                selectedChildId = generalLogs[0].childId
            }
        }
        rangeMin = logViewModel.currentUserId!!
        rangeMax = logViewModel.currentSchoolId!!
        // Fills children from the ids; the rows are drawn later by refreshChildList.
        loadChildren(childIdList)
        cancelButton = findViewById(R.id.cancel_button)
        cancelButton.setOnClickListener { onCancelButtonClick(it) }

        saveDraftButton = findViewById(R.id.draft_button)
        saveDraftButton.setOnClickListener { onSaveDraftClick(it) }

        sendButton = findViewById(R.id.send_button)
        sendButton.setOnClickListener { onSendClick(it) }

        timePickerView = findViewById(R.id.time_picker_container)

        datePrevious = findViewById(R.id.date_previous)
        datePrevious.setOnClickListener { onPreviousDayClick(it) }

        dateText = findViewById(R.id.date)
        dateText.setOnClickListener { onDateTextClick(it) }

        dateNext = findViewById(R.id.date_next)
        dateNext.setOnClickListener { onNextDayClick(it) }

        dateImage = findViewById(R.id.date_image)
        dateImage.setOnClickListener { onDateImageClick(it) }

        // In read-only mode the date cannot be stepped, and the date text is restyled to match.
        if (readOnly) {
            datePrevious.visibility = View.INVISIBLE
            dateNext.visibility = View.INVISIBLE
            dateText.setBackgroundResource(R.drawable.drawable_time_default)
            dateText.setTextColor(ContextCompat.getColor(this, R.color.blue))
        }

        timeTextStart = findViewById(R.id.time_field_start)
        timeTextStart.setOnClickListener { onTimeTextStartClick(it) }

        timeImageStart = findViewById(R.id.time_image_start)
        timeImageStart.setOnClickListener { onTimeImageStartClick(it) }

        timeTextEnd = findViewById(R.id.time_field_end)
        timeTextEnd.setOnClickListener { onTimeTextEndClick(it) }

        timeImageEnd = findViewById(R.id.time_image_end)
        timeImageEnd.setOnClickListener { onTimeImageEndClick(it) }

        viewPager = findViewById(R.id.view_pager)
        // A new entry starts with one overview log whose start and end times both equal the
        // calendar's time.
        if (generalLogs.isEmpty()) {
            generalLogs.add(GeneralLog())
            generalLogs[0].childId = 0
            generalLogs[0].date = DateUtils.formatDate(calendar)
            generalLogs[0].startTime = DateUtils.formatTime(calendar)
            generalLogs[0].endTime = DateUtils.formatTime(calendar)
            generalLogs[0].timestamp = DateUtils.formatIso8601(calendar)
        }
        // Logs that have no index yet (index 0) get the next one from the view model, so each log
        // carries a distinct index.
        generalLogs.forEach { it ->
            if (it.index == 0) {
                it.index = entryViewModel.getNextIndex()
            }
        }
        dateText.text = DateUtils.formatDateLong(calendar)
        startTime = generalLogs[0].startTime
        // Parses "HH:mm"; for "09:45" this gives 9 and 45 to seed the time picker.
        val sh = startTime.substring(0, 2).toInt()
        val sm = startTime.substring(3).toInt()
        timeTextStart.text = "${resources.getString(R.string.timeStart)} $startTime"
        endTime = generalLogs[0].endTime
        timeTextEnd.text = "${resources.getString(R.string.timeEnd)} $endTime"

        val now = Calendar.getInstance()
        // The stored date is read as "yyyy-MM-dd": characters 0–3 are the year, 5–6 the month and
        // 8–9 the day.
        val year = generalLogs[0].date.substring(0, 4).toInt()
        val month = generalLogs[0].date.substring(5, 7).toInt()
        val day = generalLogs[0].date.substring(8, 10).toInt()
        // The string month is 1-based and Calendar.MONTH is 0-based, hence month - 1; when the
        // log's date is today the next-day arrow is hidden.
        if (year == now.get(Calendar.YEAR) && month - 1 == now.get(Calendar.MONTH) && day == now.get(
                Calendar.DAY_OF_MONTH)) {
            dateNext.visibility = View.INVISIBLE
        }

        timePicker = findViewById(R.id.time_picker)
        timePicker.setIs24HourView(true)

        // hour and minute exist from API 23; older devices use the deprecated currentHour and
        // currentMinute.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            timePicker.minute = sm
            timePicker.hour = sh
        } else {
            @Suppress("DEPRECATION")
            timePicker.currentMinute = sm

            @Suppress("DEPRECATION")
            timePicker.currentHour = sh
        }
        // Every change of the wheel is applied at once through onTimeChanged, not only on submit.
        timePicker.setOnTimeChangedListener { p0, h, m -> onTimePickedInternal(p0, h, m) }

        timePickerSubmit = findViewById(R.id.time_picker_submit)
        timePickerSubmit.setOnClickListener { onTimePickerSubmitClick(it) }

        cancelLayout = findViewById(R.id.cancel_layout)
        cancelSubtitle = findViewById(R.id.cancel_subtitle)

        cancelDelete = findViewById(R.id.cancel_delete)
        cancelDelete.setOnClickListener { onCancelDeleteClick(it) }

        cancelKeep = findViewById(R.id.cancel_keep)
        cancelKeep.setOnClickListener { onCancelKeepClick(it) }

        cancelEdit = findViewById(R.id.cancel_edit)
        cancelEdit.setOnClickListener { onCancelEditClick(it) }

        // Observation is tied to this activity's lifecycle, so ticks stop reaching saveLogs once
        // it is destroyed.
        val autoSaveViewModel: ElapsedTimeViewModel by viewModel { parametersOf() }
        // Every tick of the auto-save timer stores the current logs, until they are sent
        autoSaveViewModel.ticks.observe(this) {
            if (!sent) saveLogs()
        }

        // Draws the child rows, adds or drops logs to match the children, and selects the overview
        // page.
        refreshChildList()
    }

    /**
     * A new adapter is built on each start, so its pages reflect the generalLogs list as it is at
     * that moment.
     */
    override fun onStart() {
        super.onStart()

        viewPager.adapter = object : FragmentStateAdapter(this) {
            // The overview plus a single child is shown as one page
            override fun getItemCount(): Int = if (generalLogs.size == 2) 1 else generalLogs.size

            // Child ids serve as item ids, so the adapter ties each fragment to a child (0 for the
            // overview) rather than to a position.
            override fun getItemId(position: Int): Long = generalLogs[position].childId.toLong()

            // A fragment whose child no longer has a log reports false here, which lets the
            // adapter drop it.
            override fun containsItem(itemId: Long): Boolean {
                return generalLogs.any() { it.childId.toLong() == itemId }
            }

            // Each fragment receives its log through duplicate() in the "generalLog" argument and
            // reports edits back through onLogChanged.
            override fun createFragment(position: Int): Fragment {
                val bundle = Bundle()
                bundle.putSerializable("generalLog", generalLogs[position].duplicate())
                val fragment = ValdeLorFragment()
                fragment.arguments = bundle
                // Pads fragments so that index position exists; on the last pass fragments.size
                // equals position, so the bundle ends up holding generalLogs[position].
                if (fragments.size <= position) {
                    for (i in fragments.size..position) {
                        bundle.putSerializable("generalLog", generalLogs[fragments.size].duplicate())
                        fragment.arguments = bundle
                        fragments.add(fragment)
                    }
                } else {
                    // A page recreated at an existing position replaces the older fragment in that
                    // slot.
                    fragments[position] = fragment
                }
                return fragment
            }
        }
        // Restores the page last recorded by the callback; it is registered after this call.
        viewPager.setCurrentItem(currentPage, true)
        viewPager.registerOnPageChangeCallback(pageChangeListener)
    }

    override fun onStop() {
        viewPager.unregisterOnPageChangeCallback(pageChangeListener)
        super.onStop()
    }

    /**
     * Rebuilds children from the ids and skips ids that are 0 or below, or whose stored record has
     * a different childId.
     */
    private fun loadChildren(childIdList: List<Int>) {
        children = mutableListOf()
        for (i in childIdList.indices) {
            val childId = childIdList[i]
            val childRecord = entryViewModel.getChildRecord(childId)
            if (childId > 0 && childRecord.childId == childId) {
                // The stored JSON has single quotes doubled, so "''" is collapsed to "'" before
                // parsing; the parser must not return null.
                val jsonClean = childRecord.childObject.replace("''", "'")
                val jsonObject = JsonParser().parse(jsonClean)!!
                val child = Child()
                child.id = jsonObject.getInt("id")
                child.firstName = jsonObject.getString("firstName")
                child.lastName = jsonObject.getString("lastName")
                child.thumbnail = jsonObject.getString("thumbnail")
                children.add(child)
            }
        }
    }

    /**
     * Keeps the child selection and the time labels in step with whichever page the user swipes
     * to.
     */
    private val pageChangeListener = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            currentPage = position
            // Swiping to a child's page selects that child; updateChildSelection returns at once
            // if it is already selected.
            if (generalLogs[position].childId != selectedChildId) {
                updateChildSelection(generalLogs[position].childId)
            }
            timeTextStart.text = "${resources.getString(R.string.timeStart)} ${generalLogs[position].startTime}"
            timeTextEnd.text = "${resources.getString(R.string.timeEnd)} ${generalLogs[position].endTime}"
        }

        // When a scroll settles, the current page's log is handed to its fragment, and
        // onLogChanged starts accepting reports again.
        override fun onPageScrollStateChanged(state: Int) {
            super.onPageScrollStateChanged(state)
            if (state == ViewPager2.SCROLL_STATE_IDLE) {
                fragments[currentPage].onLogChanged(generalLogs[currentPage].duplicate())
                suppressUpdates = false
            }
        }
    }

    /**
     * Registered as a property so it exists before the activity starts, which the Activity Result
     * API requires.
     */
    private val childSelectLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        if (result.resultCode == Activity.RESULT_OK) {
            // Any new selection returns the screen to the overview.
            selectedChildId = 0;
            // The chooser returns the ids as a JSON array string; if parsing fails, the list keeps
            // the ids read so far, possibly none.
            val ids = result.data?.extras?.getString("SELECTED_CHILDREN")
            val list: MutableList<Int> = mutableListOf()
            try {
                val jsonArray = JSONArray(ids)
                for (i in 0 until jsonArray.length()) {
                    list.add(jsonArray.getInt(i))
                }
            } catch (e: Exception) {
            }
            // refreshChildList then adds logs for newly chosen children and drops logs of children
            // that were removed.
            loadChildren(list)
            refreshChildList()
        }
    }

    private fun onCancelButtonClick(view: View) {
        showCancelSubtitle()
    }

    /**
     * Draft save and the "keep" choice in the cancel sheet do the same thing: store the logs, then
     * close if the times are valid.
     */
    private fun onSaveDraftClick(view: View) {
        saveAndFinish()
    }

    private fun onCancelKeepClick(view: View) {
        saveAndFinish()
    }

    private fun onTimePickedInternal(picker: TimePicker, hour: Int, minute: Int) {
        onTimeChanged(hour, minute)
    }

    private fun onTimePickerSubmitClick(view: View) {
        hideTimePicker()
    }

    /**
     * The delete choice removes every log in generalLogs, including the overview, then closes.
     */
    private fun onCancelDeleteClick(view: View) {
        deleteAndFinish()
    }

    /**
     * "Edit" only closes the cancel sheet and leaves every log as it is.
     */
    private fun onCancelEditClick(view: View) {
        cancelLayout.visibility = View.GONE
    }

    private fun onTimeImageEndClick(view: View) {
        showTimePicker(false)
    }

    private fun onTimeImageStartClick(view: View) {
        showTimePicker(true)
    }

    private fun onTimeTextStartClick(view: View) {
        showTimePicker(true)
    }

    private fun onTimeTextEndClick(view: View) {
        showTimePicker(false)
    }

    private fun onDateImageClick(view: View) {
        onDateClick()
    }

    private fun onDateTextClick(view: View) {
        onDateClick()
    }

    private fun onPreviousDayClick(view: View) {
        onPreviousDay()
    }

    private fun onNextDayClick(view: View) {
        onNextDay()
    }

    private fun onSendClick(view: View) {
        sendLogs()
    }

    /**
     * The status buttons are all tagged 0 in refreshChildList, so this check passes for them; the
     * current ids are sent as JSON so the chooser can preselect them.
     */
    private fun onAddChildClick(view: View) {
        if (view.tag == 0) {
            val intent = android.content.Intent(this, ChildSelectActivity::class.java)
            val selected = mutableListOf<Int>()
            for ((j, c) in children.withIndex()) {
                selected.add(c.id!!)
            }
            intent.putExtra("SELECTED_CHILDREN", Gson().toJson(selected))
            childSelectLauncher.launch(intent)
        }
    }

    /**
     * Wired only on the one-child row, and only when not read-only.
     */
    private fun onSelectChildClick(view: View) {
        if (view.tag == 0) {
            val intent = android.content.Intent(this, ChildSelectActivity::class.java)
            val selected = mutableListOf<Int>()
            for ((j, c) in children.withIndex()) {
                selected.add(c.id!!)
            }
            intent.putExtra("SELECTED_CHILDREN", Gson().toJson(selected))
            childSelectLauncher.launch(intent)
        }
    }

    /**
     * Returns to the overview before opening the chooser, so the result lands with the overview
     * selected.
     */
    private fun onAddChildSelectClick(view: View) {
        if (view.tag == 0) {
            updateChildSelection(0)
            val intent = android.content.Intent(this, ChildSelectActivity::class.java)
            val selected = mutableListOf<Int>()
            for ((j, c) in children.withIndex()) {
                selected.add(c.id!!)
            }
            intent.putExtra("SELECTED_CHILDREN", Gson().toJson(selected))
            childSelectLauncher.launch(intent)
        }
    }

    /**
     * The row tag is 0 for the all-children row and the child's id for each child row.
     */
    private fun onChildRowClick(view: View) {
        updateChildSelection(view.tag as Int)
    }

    private fun onChildItemClick(view: View) {
        updateChildSelection(view.tag as Int)
    }

    /**
     * Stores every log in generalLogs, overview included; this is also what each auto-save tick
     * calls.
     */
    private fun saveLogs() {
        entryViewModel.saveGeneralLogs(generalLogs)
    }

    /**
     * The logs are stored before the range check, so an invalid draft is still saved, but the
     * screen stays open; the 500 ms wait runs on the calling thread.
     */
    private fun saveAndFinish() {
        saveLogs()
        runBlocking { delay(500) }
        if (isTimeRangeValid()) {
            finish()
        }
    }

    /**
     * While a child is selected, the button reads "Save" and simply returns to the overview. With
     * only the overview log and no child, the user is asked to choose a child. Otherwise the logs
     * are validated and sent. A read-only entry always takes the last branch.
     */
    private fun sendLogs() {
        if (selectedChildId > 0 && !readOnly) {
            updateChildSelection(0)
        } else if (generalLogs.size == 1 && !readOnly) {
            val subtitle = resources.getString(R.string.choose_child)
            showCancelSubtitle(subtitle)
        } else {
            if (isTimeRangeValid()) {
                // Marking sent before saving stops any later auto-save tick from storing the logs
                // again.
                sent = true
                entryViewModel.saveLatestGeneralLog(generalLogs)
                sendButton.isEnabled = false
                runBlocking { delay(500) }
                finish()
            }
        }
    }

    /**
     * A blank subtitle shows the delete option; a message such as the choose-child prompt hides
     * it, so only "keep" and "edit" remain.
     */
    private fun showCancelSubtitle(subtitle: String = "") {
        cancelSubtitle.text = subtitle
        if (subtitle.isNotBlank()) {
            cancelDelete.visibility = View.GONE
        } else {
            cancelDelete.visibility = View.VISIBLE
        }
        cancelLayout.visibility = View.VISIBLE
    }

    /**
     * The date can only be changed from the overview, because it applies to every log.
     */
    private fun onDateClick() {
        hideTimePicker()
        if (selectedChildId == 0) {
            showDatePicker()
            timePickerVisible = false
        }
    }

    private fun showDatePicker() {
        val year = calendar.get(Calendar.YEAR)
        val month = calendar.get(Calendar.MONTH)
        val day = calendar.get(Calendar.DAY_OF_MONTH)

        val datePicker = DatePickerDialog(this, { view, year, month, dayOfMonth ->
            onDatePicked(view, year, month, dayOfMonth)
        }, year, month, day)

        // Today is the latest date offered, which matches the hidden next-day arrow.
        datePicker.datePicker.maxDate = java.util.Calendar.getInstance().timeInMillis
        datePicker.show()
    }

    /**
     * Applies the picked date to every log without checking the selection; it is reached only from
     * the overview through onDateClick.
     */
    private fun onDatePicked(picker: DatePicker, year: Int, month: Int, day: Int) {
        calendar.set(year, month, day)
        dateText.text = DateUtils.formatDateLong(calendar)
        val now = Calendar.getInstance()
        if (now.get(Calendar.YEAR) == calendar.get(Calendar.YEAR) && now.get(Calendar.MONTH) == calendar.get(
                Calendar.MONTH) && now.get(Calendar.DAY_OF_MONTH) == calendar.get(Calendar.DAY_OF_MONTH)) {
            dateNext.visibility = View.INVISIBLE
        } else {
            dateNext.visibility = View.VISIBLE
        }
        // DatePicker months are 0-based, so month 2 and day 7 become "03" and "07" in the stored
        // "yyyy-MM-dd" form.
        val monthText = if ((month + 1) < 10) "0${month + 1}" else "${month + 1}"
        val dayText = if (day < 10) "0$day" else "$day"
        generalLogs.forEach { it ->
            it.date = "$year-$monthText-$dayText"
        }
    }

    /**
     * Requires a log whose childId equals selectedChildId; first() throws if there is none.
     */
    private fun showTimePicker(isStart: Boolean) {
        isEditingStart = isStart
        hideTimePicker()
        // The picker starts from the selected log's times.
        val log = generalLogs.first { it.childId == selectedChildId }
        val time = if (isStart) log.startTime else log.endTime
        val hour = time.substring(0, 2).toInt()
        val minute = time.substring(3).toInt()
        // The listener is removed while the wheel is set in code, so these writes do not run
        // onTimeChanged and overwrite the log.
        timePicker.setOnTimeChangedListener(null)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            timePicker.minute = minute
            timePicker.hour = hour
        } else {
            @Suppress("DEPRECATION")
            timePicker.currentMinute = minute

            @Suppress("DEPRECATION")
            timePicker.currentHour = hour
        }
        timePicker.setOnTimeChangedListener { p0, h, m -> onTimePickedInternal(p0, h, m) }
        timePickerView.visibility = View.VISIBLE
        timePickerVisible = true;
    }

    /**
     * Times are zero-padded, so 9 and 5 become "09:05", which keeps the string comparison in
     * isTimeRangeValid in time order.
     */
    private fun onTimeChanged(hour: Int, minute: Int) {
        var h = hour.toString()
        if (hour < 10) {
            h = "0$hour"
        }
        var m = minute.toString()
        if (minute < 10) {
            m = "0$minute"
        }
        if (isEditingStart) {
            startTime = "$h:$m"
            timeTextStart.text = "${resources.getString(R.string.timeStart)} $startTime"
        } else {
            endTime = "$h:$m"
            timeTextEnd.text = "${resources.getString(R.string.timeEnd)} $endTime"
        }
        // From the overview, the time goes to every log, so every child gets it too; with a child
        // selected, only that child's log changes.
        if (selectedChildId == 0) {
            if (isEditingStart) {
                generalLogs.forEach { it.startTime = startTime }
            } else {
                generalLogs.forEach { it.endTime = endTime }
            }
            // onLogChanged acts only when the log's child matches the current page; its
            // refreshChildList(false) then updates the "edited" labels.
            onLogChanged(generalLogs[0])
        } else {
            val log = generalLogs.first { it.childId == selectedChildId }
            if (isEditingStart) {
                log.startTime = startTime
            } else {
                log.endTime = endTime
            }
            onLogChanged(generalLogs.first { it.childId == selectedChildId })
        }
    }

    /**
     * Equal start and end times pass; on failure the view model shows the invalid-range message
     * and the caller stays open.
     */
    private fun isTimeRangeValid(): Boolean {
        // String order matches time order only for zero-padded 24-hour "HH:mm", for example
        // "09:30" < "10:00". Every log's start and end values are checked.
        if (generalLogs.any { it.startTime > it.endTime }) {
            entryViewModel.showInvalidTimeRange()
            return false
        }
        return true
    }

    /**
     * Removes the logs without checking the time range.
     */
    private fun deleteAndFinish() {
        entryViewModel.deleteGeneralLogs(generalLogs)
        finish()
    }

    /**
     * Only hides the picker; picked times were already applied as the wheel moved.
     */
    private fun hideTimePicker() {
        timePickerVisible = false
        timePickerView.visibility = View.GONE
    }

    /**
     * Highlights the chosen row, sets the title and the button mode, and scrolls to the matching
     * page. The index of the row in the list is used as the page index.
     */
    private fun updateChildSelection(childId: Int) {
        if (childId == selectedChildId) {
            return
        }
        selectedChildId = childId
        val count = childListLayout.childCount
        var name = ""
        var index = 0
        for (i in 0 until count) {
            val childItemLayout = childListLayout.getChildAt(i) as ConstraintLayout
            val childNameText = childItemLayout.getChildAt(2) as TextView
            // Row 0 always matches, so name and index fall back to the first row when no other row
            // has this id.
            if (childItemLayout.tag == childId || i == 0) {
                if (childId == 0 && count > 1) {
                    childNameText.setTextColor(resources.getColor(R.color.green))
                } else {
                    childNameText.setTextColor(resources.getColor(R.color.black))
                }
                name = childNameText.text.toString()
                index = i
            } else {
                childNameText.setTextColor(resources.getColor(R.color.blue))
            }
        }
        val allChildLayout = childListLayout.getChildAt(0) as ConstraintLayout

        titleText.setTextColor(resources.getColor(R.color.blue))

        // Only the all-children row carries an Int tag of 0; the single-child row's tag is a
        // Child, so this branch means the overview of several children.
        if (allChildLayout.tag is Int && childId == (allChildLayout.tag) && count > 1) {
            if (children.size > 1) {
                titleText.text = resources.getString(R.string.general_log_all)
            } else {
                titleText.text = resources.getString(R.string.general_log)
            }
            sendButton.text = resources.getString(R.string.send)
            cancelButton.visibility = View.VISIBLE
            saveDraftButton.visibility = View.VISIBLE
        } else {
            // A child picked among several switches to an edit mode: a "Save" button that returns
            // to the overview, with cancel and draft hidden.
            if (count > 1) {
                titleText.text = "Modify General Log for $name"
                titleText.setTextColor(resources.getColor(R.color.green))
                sendButton.text = resources.getString(R.string.save);
                cancelButton.visibility = View.GONE
                saveDraftButton.visibility = View.GONE
            } else {
                titleText.text = name
                sendButton.text = resources.getString(R.string.send)
                cancelButton.visibility = View.VISIBLE
                saveDraftButton.visibility = View.VISIBLE
            }
        }
        // Fragment reports are ignored until the scroll settles and onPageScrollStateChanged
        // clears the flag.
        suppressUpdates = true
        viewPager.setCurrentItem(index, true)
    }

    /**
     * Reports from fragments not on the current page, and reports sent while a scroll is in
     * progress, are dropped.
     */
    override fun onLogChanged(generalLog: GeneralLog) {
        if (suppressUpdates || generalLog.childId != generalLogs[currentPage].childId) {
            return;
        }
        // On the overview page with children present, only notes and description are copied to
        // every log; other fields the overview fragment changes are not stored. This holds for one
        // child too, since its two logs share page 0.
        if (currentPage == 0 && generalLogs.size > 1) {
            if (generalLogs[currentPage].notes != generalLog.notes) {
                generalLogs.forEach { it ->
                    it.notes = generalLog.notes
                }
            }
            if (generalLogs[currentPage].description != generalLog.description) {
                generalLogs.forEach { it ->
                    it.description = generalLog.description
                }
            }
        } else {
            // On a child's page, or on a lone overview, the page's log is replaced through
            // duplicate() of the reported one.
            generalLogs[currentPage] = generalLog.duplicate()
        }
        // Redraws the rows without returning to the overview, so each child's "edited" mark is
        // recomputed against the overview log.
        refreshChildList(false)
    }

    /**
     * Moves every log forward one day, and only from the overview. The arrow hides once today is
     * reached and shows again only after a step back or a past date is picked.
     */
    private fun onNextDay() {
        hideTimePicker()
        if (selectedChildId == 0) {
            calendar.add(Calendar.DAY_OF_MONTH, 1)
            dateText.text = DateUtils.formatDateLong(calendar)
            generalLogs.forEach { it ->
                it.date = DateUtils.formatDate(calendar)
            }
            val now = Calendar.getInstance()
            if (calendar.get(Calendar.YEAR) == now.get(Calendar.YEAR) && calendar.get(Calendar.MONTH) == now.get(
                    Calendar.MONTH) && calendar.get(Calendar.DAY_OF_MONTH) == now.get(Calendar.DAY_OF_MONTH)) {
                dateNext.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Any step back leaves a later day to go to, so the next-day arrow is shown again.
     */
    private fun onPreviousDay() {
        hideTimePicker()
        if (selectedChildId == 0) {
            calendar.add(Calendar.DAY_OF_MONTH, -1)
            dateText.text = DateUtils.formatDateLong(calendar)
            dateNext.visibility = View.VISIBLE
            generalLogs.forEach { it ->
                it.date = DateUtils.formatDate(calendar)
            }
        }
    }

    /**
     * Rebuilds every row from scratch and reconciles generalLogs with children. gotToOverview also
     * reorders the logs and selects page 0; onLogChanged passes false to keep the current page.
     */
    private fun refreshChildList(gotToOverview: Boolean = true) {
        val inflater = getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
        childListLayout.removeAllViews()
        when (children.size) {
            0 -> {
                val noChildItemLayout =
                    inflater.inflate(R.layout.child_item, childListLayout, false)
                // Tag 0 marks the all or none row; the add button's tag 0 lets onAddChildClick go
                // ahead.
                noChildItemLayout.tag = 0
                val image = noChildItemLayout.findViewById(R.id.child_image) as ImageView
                val name = noChildItemLayout.findViewById(R.id.child_title) as TextView
                val textManageAppelation =
                    noChildItemLayout.findViewById(R.id.child_appelation) as TextView
                val status = noChildItemLayout.findViewById(R.id.child_status) as TextView
                image.setImageResource(R.drawable.ic_face_field)
                name.text = resources.getString(R.string.no_child_selected)
                name.tag = 0
                textManageAppelation.visibility = View.GONE
                status.text = resources.getString(R.string.add)
                status.setTextColor(ContextCompat.getColor(this, R.color.white))
                status.setBackgroundResource(R.drawable.drawable_button)
                status.tag = 0;
                status.setOnClickListener { onAddChildClick(it) }
                childListLayout.addView(noChildItemLayout)
                // Only the overview log is kept
                generalLogs.removeAll { it.childId != 0 }
            }

            // The one-child row is tagged with the Child object itself, not an id.
            1 -> {
                val oneChildItemLayout =
                    inflater.inflate(R.layout.child_item, childListLayout, false)
                oneChildItemLayout.tag = children[0]
                val image = oneChildItemLayout.findViewById(R.id.child_image) as ImageView
                val selection = oneChildItemLayout.findViewById(R.id.child_selection) as ImageView
                val name = oneChildItemLayout.findViewById(R.id.child_title) as TextView
                val textManageAppelation =
                    oneChildItemLayout.findViewById(R.id.child_appelation) as TextView
                val status = oneChildItemLayout.findViewById(R.id.child_status) as TextView
                val childName =
                    "${children[0].firstName} ${children[0].lastName}"
                AppUtils.showChildImage(children[0], image)
                selection.visibility = View.VISIBLE
                name.text = childName
                textManageAppelation.visibility = View.GONE
                status.text = resources.getString(R.string.add)
                status.setTextColor(ContextCompat.getColor(this, R.color.white))
                status.tag = 0;
                if (!readOnly) {
                    status.setBackgroundResource(R.drawable.drawable_button)
                    status.setOnClickListener { onSelectChildClick(it) }
                }
                childListLayout.addView(oneChildItemLayout)
                if (!readOnly) {
                    // If the child already has a log, the other children's logs are dropped and
                    // the overview slot takes over the child's content with childId reset to 0;
                    // generalLogs[1] is that child's log after the removal.
                    val log = generalLogs.filter { it.childId == children[0].id }
                    if (log.isNotEmpty()) {
                        generalLogs.removeAll { it.childId != 0 && it.childId != children[0].id }
                        generalLogs[0] = generalLogs[1].duplicate()
                        generalLogs[0].childId = 0
                    } else {
                        // Otherwise any stale child logs are dropped and the child gets a new log
                        // from duplicate() of the overview.
                        generalLogs.removeAll { it.childId != 0 }
                        val newLog = generalLogs[0].duplicate()
                        newLog.childId = children[0].id!!
                        generalLogs.add(newLog)
                    }
                } else {
                    // A read-only child row shows no add button text and has no click handler.
                    status.text = "";
                }
            }

            else -> {
                val childAllItemLayout = inflater.inflate(R.layout.child_item, childListLayout, false)
                childAllItemLayout.tag = 0
                childAllItemLayout.setOnClickListener { onChildRowClick(it) }
                val image = childAllItemLayout.findViewById(R.id.child_image) as ImageView
                val name = childAllItemLayout.findViewById(R.id.child_title) as TextView
                val textManageAppelation =
                    childAllItemLayout.findViewById(R.id.child_appelation) as TextView
                val status = childAllItemLayout.findViewById(R.id.child_status) as TextView
                image.setImageResource(R.drawable.ic_face_field)
                // The plural form and the count both come from children.size.
                name.text = resources.getQuantityString(R.plurals.student_selected, children.size, children.size)
                name.setTextColor(ContextCompat.getColor(this, R.color.green))
                textManageAppelation.visibility = View.GONE
                status.text = resources.getString(R.string.add)
                status.setTextColor(ContextCompat.getColor(this, R.color.white))
                status.setBackgroundResource(R.drawable.drawable_button)
                status.tag = 0;
                status.setOnClickListener { onAddChildSelectClick(it) }
                childListLayout.addView(childAllItemLayout)
                children.forEach { child ->
                    val childItemLayout =
                        inflater.inflate(R.layout.child_item, childListLayout, false)
                    childItemLayout.tag = child.id
                    childItemLayout.setOnClickListener { onChildItemClick(it) }
                    val childImage = childItemLayout.findViewById(R.id.child_image) as ImageView
                    val childSelection =
                        childItemLayout.findViewById(R.id.child_selection) as ImageView
                    val childName = childItemLayout.findViewById(R.id.child_title) as TextView
                    val childStatus =
                        childItemLayout.findViewById(R.id.child_status) as TextView
                    val childNameText = "${child.firstName} ${child.lastName}"
                    AppUtils.showChildImage(child, childImage)
                    childSelection.visibility = View.VISIBLE
                    childName.text = childNameText
                    childListLayout.addView(childItemLayout)
                    // A newly added child starts from duplicate() of the overview log, so it
                    // inherits the overview's date, times and text.
                    val log = generalLogs.filter { it.childId == child.id }
                    if (log.isEmpty()) {
                        val newLog = generalLogs[0].duplicate()
                        newLog.childId = child.id!!
                        generalLogs.add(newLog)
                    }
                    // "change" when the child's log matches the overview according to
                    // hasSameContent, and "edited" when it differs.
                    childStatus.text = resources.getText(R.string.change)
                    val selectedLog = generalLogs.filter { it.childId == child.id }
                    if (!selectedLog.first().hasSameContent(generalLogs[0])) {
                        childStatus.text = resources.getText(R.string.edited)
                    }
                }
                val ids = ArrayList<Int>()
                children.forEach { child ->
                    ids.add(child.id!!)
                }
                // Drop logs of children that are no longer selected, keeping the overview log
                generalLogs.removeAll { log ->
                    log.childId != 0 && !ids.contains(log.childId)
                }
            }
        }
        if (gotToOverview) {
            if (!readOnly) {
                // Children are sorted by first name, last name, then id, and the logs are rebuilt
                // in that order, so page i + 1 belongs to children[i].
                children.sortWith(compareBy({ it.firstName }, { it.lastName }, { it.id }))
                val newGeneralLogs = mutableListOf<GeneralLog>()
                newGeneralLogs.add(generalLogs[0])
                children.forEach { child ->
                    val childLog = generalLogs.filter { it.childId == child.id }
                    // Each child must already have a log here; the branches above add any that are
                    // missing.
                    newGeneralLogs.add(childLog.first())
                }
                generalLogs = newGeneralLogs
            }
            if (children.size > 1) {
                titleText.text = resources.getString(R.string.general_log_all)
            } else {
                titleText.text = resources.getString(R.string.general_log)
            }
            // Page 0 is the overview, or the single log of a read-only entry.
            viewPager.setCurrentItem(0, true)
        }
    }

    /** The view model the end-time dialog confirms through. */
    internal val generalLogViewModel: GeneralLogViewModel get() = entryViewModel
}
