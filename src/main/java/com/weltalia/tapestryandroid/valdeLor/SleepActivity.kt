/*
 * Runs a screen for recording sleep checks for one or more children on a single date, with a
 * shared overview check and optional per-child overrides. The sleepChecks list drives everything:
 * entry 0 is the overview with child id 0, and each later entry belongs to one chosen child; the
 * ViewPager pages, the tab row built by refreshChildList and the fragments all follow that order.
 * Edits arrive from SleepCheckFragment through onSleepCheckUpdated, or from the date and time
 * controls, and overview edits fan out to the children's checks. A LiveData timer autosaves
 * through SleepChecklistViewModel until submit, and the screen closes through draft save, the
 * cancel overlay or submit.
 */
package com.weltalia.tapestryandroid.valdeLor

import com.weltalia.tapestryandroid.objects.getId
import com.weltalia.tapestryandroid.objects.setId
import com.weltalia.tapestryandroid.objects.getFirstName
import com.weltalia.tapestryandroid.objects.setFirstName
import com.weltalia.tapestryandroid.objects.getLastName
import com.weltalia.tapestryandroid.objects.setLastName
import com.weltalia.tapestryandroid.objects.setThumbnail
import app.accident.setEditMode
import android.app.Activity
import android.app.DatePickerDialog
import android.content.Context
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
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.weltalia.tapestryandroid.ChildSelectActivity
import com.weltalia.tapestryandroid.R
import com.weltalia.tapestryandroid.objects.Child
import com.google.gson.Gson
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import java.io.Serializable
import java.util.Calendar
import app.master.SecureActivity
import app.model.ChecklistItem as SleepCheck
import theme.AppTheme
import app.di.ElapsedTimeViewModel
import app.assessment.AppUtils2 as ComponenetUtils
import app.assessment.DateUtils
import app.assessment.JsonParser
import app.assessment.PreferencesViewModel
import app.accident.SleepChecklistViewModel

/**
 * Serves as the SleepCheckFragment listener, taking edits and supplying option lists. It needs a
 * "children" extra holding child ids and a "calendar" extra; an "entryId" extra switches to
 * loading an existing entry.
 */
class SleepActivity : SecureActivity(), SleepCheckFragment.OnFragmentInteractionListener {

    /**
     * Koin supplies this view model, while the preferences model comes from the androidx
     * viewModels delegate; both are created lazily on first access, during onCreate.
     */
    private val sleepCheckViewModel: SleepChecklistViewModel by viewModel()
    private val settingsViewModel: PreferencesViewModel by viewModels()

    /**
     * Date of the entry, taken from the "calendar" extra and moved in place by the date arrows and
     * picker; the checks' date strings are rewritten from each move.
     */
    private lateinit var calendar: Calendar
    /**
     * Holds the "entryId" extra when one is passed, as the key for loadSleepChecks; it stays 0 for
     * a new entry.
     */
    private var calendarFlag = 0

    private lateinit var dateNext: ImageView
    private lateinit var dateText: TextView
    private lateinit var datePrevious: ImageView
    private lateinit var dateImage: ImageView
    private lateinit var cancelButton: TextView
    private lateinit var sendButton: TextView
    private lateinit var saveDraftButton: TextView

    private lateinit var timePickerView: ConstraintLayout
    private lateinit var timePicker: TimePicker
    private lateinit var timePickerSubmit: TextView
    /**
     * True while the time overlay is visible; onBackPressed uses it so Back closes the overlay
     * before offering the cancel dialog.
     */
    private var timePickerShown = false

    private lateinit var cancelLayout: ConstraintLayout
    private lateinit var cancelSubtitle: TextView
    private lateinit var cancelKeep: ConstraintLayout
    private lateinit var cancelEdit: ConstraintLayout
    private lateinit var cancelDelete: ConstraintLayout

    // View Pages
    private lateinit var viewPager: ViewPager2
    /**
     * Fragments indexed by page position, filled by the adapter's createFragment; the page-change
     * callback pushes a fresh copy of the matching check into the fragment at currentPage.
     */
    private var fragments: MutableList<SleepCheckFragment> = ArrayList()

    private lateinit var childListLayout: LinearLayout
    /**
     * Children in the entry, rebuilt from ids by loadChildren and sorted in refreshChildList; its
     * size picks the tab layout.
     */
    private var children: MutableList<Child> = ArrayList()
    private lateinit var titleText: TextView

    private lateinit var timeTextStart: TextView
    private lateinit var timeImageStart: ImageView
    private lateinit var timeTextEnd: TextView
    private lateinit var timeImageEnd: ImageView
    /**
     * Tells setTime which of the two times the picker edits; showTimePicker sets it before opening
     * the overlay.
     */
    private var onStartTime: Boolean = true

    /**
     * Page data. Index 0 is the overview check with child id 0, and each later entry is one
     * child's check in the same order as the sorted children and the tab row. The adapter uses
     * child ids as item ids, so a child id should appear only once.
     */
    private var sleepChecks: MutableList<SleepCheck> = ArrayList()
    /**
     * Position of the visible page, updated in onPageSelected and restored in onStart;
     * onSleepCheckUpdated only accepts edits for the check at this index.
     */
    private var currentPage = 0
    /**
     * Child id of the active tab, 0 for the overview. Date changes are only allowed at 0, and
     * setTime writes to every check at 0 but only to this child's check otherwise.
     */
    private var selectedChild = 0
    private var editingMode = false
    /**
     * Set once submit passes validation, so the autosave observer stops writing after
     * syncChecklist.
     */
    private var userSubmit = false
    /**
     * Kept as zero-padded "HH:mm" so validateTimeRange can compare them as strings: "09:30" <
     * "10:00" holds both as text and as times.
     */
    private var startTime = "00:00"
    private var endTime = "00:00"
    /**
     * Holds the current school id read in onCreate.
     */
    private var settingOptions = 0
    private var userId = 0

    /**
     * True from selectChild's setCurrentItem until the pager goes idle; while set,
     * onSleepCheckUpdated drops fragment callbacks so a page scrolling past cannot overwrite the
     * list.
     */
    private var isProgramaticallyScrolling = false
    /**
     * Keeps currentPage, the selected tab and the time labels in step with swipes, and refreshes
     * the settled page's fragment.
     */
    private val viewPagerCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageScrollStateChanged(state: Int) {
            super.onPageScrollStateChanged(state)
            if (state == ViewPager2.SCROLL_STATE_IDLE) {
                // Once the scroll settles, the page shown gets a copy of its list entry so it
                // reflects changes made elsewhere, such as overview times fanned out by setTime;
                // handing over a copy keeps fragment edits out of the list until
                // onSleepCheckUpdated stores them.
                fragments[currentPage].setSleepCheck(sleepChecks[currentPage].copy())
                isProgramaticallyScrolling = false
            }
        }

        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            currentPage = position
            // Swiping onto another child's page selects that child's tab too; selectChild returns
            // at once when the id already matches.
            if (sleepChecks[position].getChildId() != selectedChild) {
                selectChild(sleepChecks[position].getChildId())
            }
            // Labels show the times of the page's own check, prefixed with the eating_start and
            // eating_end strings.
            timeTextStart.text = resources.getString(R.string.eating_start) + " " + sleepChecks[position].getStartTime()
            timeTextEnd.text = resources.getString(R.string.eating_end) + " " + sleepChecks[position].getEndTime()
        }
    }

    /**
     * Registered as a field initializer because the result API must be registered before the
     * activity is started; results go to onChildSelectResult.
     */
    private val childSelectLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        onChildSelectResult(result)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_diary_entry_sleep)
        // The Compose part recomposes from editModeFlow, so setEditMode and stopEditMode calls on
        // the view model show up there.
        val composeView = findViewById<ComposeView>(R.id.compose_view)
        composeView.setContent {
            val isEditMode by sleepCheckViewModel.editModeFlow.collectAsState()
            AppTheme {
                SleepActivityContent(
                    isEditMode = isEditMode
                )
            }
        }
        childListLayout = findViewById(R.id.tabs)

        // Unchecked cast of the "children" extra; the !! throws if the intent carries no extras at
        // all.
        val childIds = intent.extras!!["children"] as MutableList<Int>

        titleText = findViewById(R.id.title_text)

        calendar = intent.extras!!["calendar"] as Calendar
        // An existing entry replaces the empty list with the loaded checks. If loading throws,
        // finish() only schedules closing, so the setup below still runs and seeds a new overview
        // check.
        if (intent.hasExtra("entryId")) {
            calendarFlag = intent.extras!!["entryId"] as Int
            try {
                sleepChecks = sleepCheckViewModel.loadSleepChecks(calendarFlag)
            } catch (ignored: Exception) {
                finish()
            }
            // Exactly one loaded check with a non-zero child id means a saved single-child entry:
            // it opens in editing mode with that child preselected, which also blocks date changes
            // because those require selectedChild 0.
            if (sleepChecks.size == 1 && sleepChecks[0].getChildId() != 0) {
                titleText.text = resources.getString(R.string.edit_event)
                editingMode = true
                sleepCheckViewModel.setEditMode(true)
                selectedChild = sleepChecks[0].getChildId()
            }
        }
        // Both ids are read with !!, so onCreate throws if the preferences hold no current user or
        // school.
        userId = settingsViewModel.getCurrentUserId()!!
        settingOptions = settingsViewModel.getCurrentSchoolId()!!
        // Children must be loaded before refreshChildList, which builds the tabs and per-child
        // checks from them.
        loadChildren(childIds)

        cancelButton = findViewById(R.id.cancel_button)
        cancelButton.setOnClickListener {
            showCancelDialog()
        }
        saveDraftButton = findViewById(R.id.save_draft_button)
        saveDraftButton.setOnClickListener {
            saveDraft()
        }
        sendButton = findViewById(R.id.send_button)
        sendButton.setOnClickListener {
            onSubmitClick()
        }

        timePickerView = findViewById(R.id.time_view)
        datePrevious = findViewById(R.id.date_previous)
        datePrevious.setOnClickListener {
            goToPreviousDay()
        }
        dateText = findViewById(R.id.date_text)
        dateText.setOnClickListener {
            onDateClick()
        }
        dateNext = findViewById(R.id.date_next)
        dateNext.setOnClickListener {
            goToNextDay()
        }
        dateImage = findViewById(R.id.date_image)
        dateImage.setOnClickListener {
            onDateClick()
        }

        // Editing mode only greys out the date controls; clicks still reach onDateClick and the
        // arrow handlers, which do nothing because selectedChild is the child's id, not 0.
        if (editingMode) {
            datePrevious.visibility = View.INVISIBLE
            dateNext.visibility = View.INVISIBLE
            dateText.setBackgroundResource(R.drawable.shape_date_select_disabled)
            dateText.setTextColor(ContextCompat.getColor(this, R.color.black_75))
        }

        timeTextStart = findViewById(R.id.time_text_start)
        timeTextStart.setOnClickListener {
            showTimePicker(true)
        }
        timeImageStart = findViewById(R.id.time_image_start)
        timeImageStart.setOnClickListener {
            showTimePicker(true)
        }

        timeTextEnd = findViewById(R.id.time_text_end)
        timeTextEnd.setOnClickListener {
            showTimePicker(false)
        }
        timeImageEnd = findViewById(R.id.time_image_end)
        timeImageEnd.setOnClickListener {
            showTimePicker(false)
        }

        viewPager = findViewById(R.id.pager)
        // A new entry starts as a single overview check whose date, start and end all come from
        // the passed calendar, so start equals end until a time is changed.
        if (sleepChecks.isEmpty()) {
            sleepChecks.add(SleepCheck())
            sleepChecks[0].setChildId(0)
            sleepChecks[0].setDate(DateUtils.formatDate(calendar))
            sleepChecks[0].setStartTime(DateUtils.formatTime(calendar))
            sleepChecks[0].setEndTime(DateUtils.formatTime(calendar))
            sleepChecks[0].setEtag(DateUtils.formatIso8601(calendar))
        }
        // check for default starting state
        for (sleepCheck in sleepChecks) {
            // A sleeping value of 0 counts as unset and is replaced by the view model's default.
            if (sleepCheck.getSleeping() == 0) {
                sleepCheck.setSleeping(sleepCheckViewModel.getDefaultSleeping())
            }
        }
        dateText.text = DateUtils.formatDateLong(calendar)
        startTime = sleepChecks[0].getStartTime()
        // Times are fixed "HH:mm" strings: "07:45" gives hour 7 from characters 0-1 and minute 45
        // from index 3 on; any other shape throws NumberFormatException.
        val hour = startTime.substring(0, 2).toInt()
        val minute = startTime.substring(3).toInt()
        timeTextStart.text = resources.getString(R.string.eating_start) + " " + startTime
        endTime = sleepChecks[0].getEndTime()
        timeTextEnd.text = resources.getString(R.string.eating_end) + " " + endTime
        val c = Calendar.getInstance()
        // The date string is read as "yyyy-MM-dd" by fixed offsets; its month is 1-based while
        // Calendar.MONTH is 0-based, hence checkMonth - 1 below.
        val checkYear = sleepChecks[0].getDate().substring(0, 4).toInt()
        val checkMonth = sleepChecks[0].getDate().substring(5, 7).toInt()
        val checkDay = sleepChecks[0].getDate().substring(8, 10).toInt()
        // An entry dated today hides the next-day arrow so the date cannot move into the future.
        if (checkYear == c.get(Calendar.YEAR) && checkMonth - 1 == c.get(Calendar.MONTH) && checkDay == c.get(Calendar.DATE)) {
            dateNext.visibility = View.INVISIBLE
        }
        timePicker = findViewById(R.id.time_picker)
        timePicker.setIs24HourView(true)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // M = 23
            // use the new methods
            timePicker.minute = minute
            timePicker.hour = hour
        } else { // this is deprecated in API 23
            timePicker.currentMinute = minute
            timePicker.currentHour = hour
        }
        // The listener is attached after the initial values are set, so loading them does not call
        // setTime.
        timePicker.setOnTimeChangedListener { _, newHour, newMinute -> setTime(newHour, newMinute) }
        timePickerSubmit = findViewById(R.id.time_view_back)
        timePickerSubmit.setOnClickListener {
            hideTimePicker()
        }

        // Cancel overlay: the delete option goes through saveAndClose, keep runs saveDraft, and
        // edit only hides the overlay to return to the form.
        cancelLayout = findViewById(R.id.diary_cancel_layout)
        cancelSubtitle = findViewById(R.id.diary_cancel_subtitle)
        cancelDelete = findViewById(R.id.diary_cancel_delete)
        cancelDelete.setOnClickListener {
            saveAndClose()
        }
        cancelKeep = findViewById(R.id.diary_cancel_keep)
        cancelKeep.setOnClickListener {
            saveDraft()
        }
        cancelEdit = findViewById(R.id.diary_cancel_edit)
        cancelEdit.setOnClickListener {
            cancelLayout.visibility = View.GONE
        }

        // Each emission of secondsLiveData autosaves the checks without autocompletes, until sent.
        val model: ElapsedTimeViewModel by viewModel(parameters = { parametersOf() })
        val elapsedTimeObserver: Observer<Long?> = Observer { _ ->
            if (!userSubmit) saveSleepChecks(false)
        }
        // With this activity as the lifecycle owner, ticks reach the observer only while it is
        // started, and the observer is removed on destroy.
        model.seconds.observe(this, elapsedTimeObserver)
        // populate tabs views and update sleepChecks list
        refreshChildList()
    }

    override fun onStart() {
        super.onStart()
        // A fresh adapter is set on every onStart. Item ids are child ids, 0 for the overview, so
        // FragmentStateAdapter can match kept fragments to checks; containsItem returns false once
        // a child's check has left the list, letting the adapter drop that fragment.
        viewPager.adapter = object: FragmentStateAdapter(this) {
            override fun containsItem(itemId: Long): Boolean {
                return sleepChecks.any { it.getChildId().toLong() == itemId }
            }

            override fun getItemId(position: Int): Long {
                return sleepChecks[position].getChildId().toLong()
            }

            // A list of [overview, one child] shows one page, because refreshChildList makes the
            // overview a copy of that child's check; one entry or three and more show a page each.
            override fun getItemCount(): Int {
                // with a single child only the overview card is shown
                return if (sleepChecks.size == 2) 1 else sleepChecks.size
            }

            // Each fragment gets a serialized copy of its check, never the list object. If
            // position is past the end of fragments, the list is padded up to position and the
            // last pass leaves the arguments holding sleepChecks[position]; otherwise that slot is
            // replaced.
            override fun createFragment(position: Int): Fragment {
                val args = Bundle()
                args.putSerializable("sleepCheck", sleepChecks[position].copy() as Serializable)
                val result = SleepCheckFragment()
                result.arguments = args
                if(fragments.size <= position) {
                    while (fragments.size <= position) {
                        args.putSerializable("sleepCheck", sleepChecks[fragments.size].copy() as Serializable)
                        result.arguments = args
                        fragments.add(result)
                    }
                } else {
                    fragments[position] = result
                }
                return result
            }
        }
        // Restore state and register callback
        viewPager.setCurrentItem(currentPage, true)
        viewPager.unregisterOnPageChangeCallback(viewPagerCallback)
        viewPager.registerOnPageChangeCallback(viewPagerCallback)
    }

    override fun onSleepCheckUpdated(sleepCheck: SleepCheck) {
        // Accepts an edit only from the page now shown, and not during a scroll started by
        // selectChild.
        if (!isProgramaticallyScrolling && sleepCheck.getChildId() == sleepChecks[currentPage].getChildId()) {
            // On the overview with children present, only the three shared fields are fanned out,
            // and only those whose value changed, onto every check including the overview.
            // Example: changing the overview location from A to B sets B on every child, even one
            // that had its own location. Other fields from the overview fragment are not stored.
            if (currentPage == 0 && sleepChecks.size > 1) {
                if (sleepChecks[currentPage].getSleepState() != sleepCheck.getSleepState()) {
                    for (sleep in sleepChecks) {
                        sleep.setSleepState(sleepCheck.getSleepState())
                    }
                }
                if (sleepChecks[currentPage].getLocation() != sleepCheck.getLocation()) {
                    for (sleep in sleepChecks) {
                        sleep.setLocation(sleepCheck.getLocation())
                    }
                }
                if (sleepChecks[currentPage].getCondition() != sleepCheck.getCondition()) {
                    for (sleep in sleepChecks) {
                        sleep.setCondition(sleepCheck.getCondition())
                    }
                }
            } else {
                // A child's page, or a lone overview, replaces its entry with a copy of what the
                // fragment sent.
                sleepChecks[currentPage] = sleepCheck.copy()
            }
            // Redraws the tab row so the changed and unchanged labels follow the edit, without
            // re-sorting or jumping to page 0.
            refreshChildList(false)
        }
    }

    /**
     * Option lists for the fragments come straight from the view model.
     */
    override fun getStateOptions(): MutableList<String> {
        return sleepCheckViewModel.getStateOptions()
    }

    override fun getLocationOptions(): MutableList<String> {
        return sleepCheckViewModel.getLocationOptions()
    }

    override fun onBackPressed() {
        // Back closes an open time overlay first; otherwise it opens the cancel overlay instead of
        // leaving.
        if (timePickerShown) {
            hideTimePicker()
        } else {
            showCancelDialog()
        }
    }

    private fun saveDraft() {
        // The draft is saved with autocompletes before the time check, so a failed check still
        // leaves a saved draft but keeps the screen open. runBlocking holds the main thread until
        // DelayedUpdateCoroutine's execute returns.
        saveSleepChecks(true)
        runBlocking {
            DelayedUpdateCoroutine().execute()
        }
        if (!validateTimeRange()) {
            return
        }
        finish()
    }

    private fun onSubmitClick() {
        // On a child's tab the button reads apply changes, set in selectChild, and pressing it
        // returns to the overview instead of submitting. Editing mode skips this, since its only
        // tab is the child's.
        if (selectedChild > 0 && !editingMode) {
            selectChild(0)
            return
        } else if (sleepChecks.size == 1 && !editingMode) {
            showCancelDialog(getString(R.string.manual_entry))
            return
        } else {
            if (!validateTimeRange()) {
                return
            }
            // Set before syncing so an autosave tick cannot write the checks again after the sync.
            userSubmit = true

            sleepCheckViewModel.syncChecklist(sleepChecks)

            sendButton.isEnabled = false // prevent duplicates
            // Blocks the main thread until DelayedRefreshCoroutine's execute returns, then closes.
            runBlocking {
                DelayedRefreshCoroutine().execute()
            }
            finish()
        }
    }

    private fun saveAndClose() {
        // Reached from the cancel overlay's delete option: passes the current checks to
        // saveEntries and closes without time validation.
        sleepCheckViewModel.saveEntries(sleepChecks)
        finish()
    }

    private fun saveSleepChecks(saveAutocompletes: Boolean) {
        // Shared by autosave with false and saveDraft with true; the flag tells the view model
        // whether to include autocompletes.
        sleepCheckViewModel.saveSleepChecks(sleepChecks, saveAutocompletes)
    }

    /**
     * Dates can change only from the overview.
     */
    private fun onDateClick() {
        // Any open time overlay is closed first, even when the date picker then stays shut.
        hideTimePicker()
        if (selectedChild == 0) {
            showDatePickerDialog()
            timePickerShown = false
        }
    }

    private fun showDatePickerDialog() {
        val currentYear = calendar[Calendar.YEAR]
        val currentMonth = calendar[Calendar.MONTH]
        val currentDay = calendar[Calendar.DAY_OF_MONTH]
        val datePickerDialog = DatePickerDialog(this, { view, year, month, day -> onDateSet(view, year, month, day) }, currentYear, currentMonth, currentDay)
        // The picker cannot go past the current moment, so no future date can be chosen.
        datePickerDialog.datePicker.maxDate = Calendar.getInstance().timeInMillis
        datePickerDialog.show()
    }

    private fun onDateSet(view: DatePicker, year: Int, month: Int, day: Int) {
        // Kotlin's indexed set calls Calendar.set(year, month, day); month is 0-based, as the
        // picker gives it.
        calendar[year, month] = day
        dateText.text = DateUtils.formatDateLong(calendar)
        val today = Calendar.getInstance()
        if (today[Calendar.YEAR] == calendar[Calendar.YEAR] &&
            today[Calendar.MONTH] == calendar[Calendar.MONTH] &&
            today[Calendar.DAY_OF_MONTH] == calendar[Calendar.DAY_OF_MONTH]
        ) {
            dateNext.visibility = View.INVISIBLE
        } else {
            dateNext.visibility = View.VISIBLE
        }

        // The stored string is built by hand with a 1-based, zero-padded month and day: month 2
        // and day 7 become "-03-07". The overview and every child check get the same date.
        val monthStr = if(month + 1 < 10) "0${month+1}" else month+1
        val dayStr = if(day < 10) "0${day}" else day
        sleepChecks.forEach {
            it.setDate("$year-${monthStr}-${dayStr}")
        }
    }

    private fun goToPreviousDay() {
        hideTimePicker()
        if (selectedChild == 0) {
            // Stepping back shows the next arrow again, and every check takes the new date.
            calendar.add(Calendar.DATE, -1)
            dateText.text = DateUtils.formatDateLong(calendar)
            dateNext.visibility = View.VISIBLE
            for (sleepCheck in sleepChecks) {
                sleepCheck.setDate(DateUtils.formatDate(calendar))
            }
        }
    }

    private fun goToNextDay() {
        hideTimePicker()
        if (selectedChild == 0) {
            // The next arrow hides once the new date equals today, which stops forward moves
            // there.
            calendar.add(Calendar.DATE, 1)
            val year = calendar[Calendar.YEAR]
            val month = calendar[Calendar.MONTH]
            val day = calendar[Calendar.DATE]
            dateText.text = DateUtils.formatDateLong(calendar)
            for (sleepCheck in sleepChecks) {
                sleepCheck.setDate(DateUtils.formatDate(calendar))
            }
            val today = Calendar.getInstance()
            if (year == today[Calendar.YEAR] && month == today[Calendar.MONTH] && day == today[Calendar.DATE]) {
                dateNext.visibility = View.INVISIBLE
            }
        }
    }

    private fun setTime(hour: Int, minute: Int) {
        // Pads to "HH:mm": 7 and 5 become "07:05", which the string comparison in
        // validateTimeRange relies on.
        var hours = hour.toString()
        if (hour < 10) {
            hours = "0$hours"
        }
        var minutes = minute.toString()
        if (minute < 10) {
            minutes = "0$minutes"
        }
        if (onStartTime) {
            startTime = "$hours:$minutes"
            timeTextStart.text = resources.getString(R.string.eating_start) + " " + startTime
        } else {
            endTime = "$hours:$minutes"
            timeTextEnd.text = resources.getString(R.string.eating_end) + " " + endTime
        }

        // On the overview the time goes to every check and is then reported as the overview's
        // update; onSleepCheckUpdated compares the overview with itself, so nothing further fans
        // out and it only redraws the tabs.
        if (selectedChild == 0) {
            if (onStartTime) {
                sleepChecks.forEach {
                    it.setStartTime(startTime)
                }
            } else {
                sleepChecks.forEach {
                    it.setEndTime(endTime)
                }
            }
            onSleepCheckUpdated(sleepChecks[0])
        } else {
            if (onStartTime) {
                sleepChecks.first { it.getChildId() == selectedChild }.setStartTime(startTime)
            } else {
                sleepChecks.first { it.getChildId() == selectedChild }.setEndTime(endTime)
            }
            onSleepCheckUpdated(sleepChecks.first { it.getChildId() == selectedChild })
        }
    }

    private fun showTimePicker(isStart: Boolean) {
        var hour: Int
        var minute: Int

        // The overlay always opens at the overview's time from sleepChecks[0], even when a child's
        // tab is selected.
        onStartTime = isStart
        hideTimePicker()
        var time = sleepChecks[0].getStartTime()

        if (!isStart) {
            time = sleepChecks[0].getEndTime()
        }
        hour = time.substring(0, 2).toInt()
        minute = time.substring(3).toInt()

        // The listener is detached while the picker moves to the loaded time, so that move does
        // not run setTime and write it back.
        timePicker.setOnTimeChangedListener(null)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // M = 23
            // use the new methods
            timePicker.minute = minute
            timePicker.hour = hour
        } else { // this is deprecated in API 23
            timePicker.currentMinute = minute
            timePicker.currentHour = hour
        }
        timePicker.setOnTimeChangedListener { _, newHour, newMinute -> setTime(newHour, newMinute) }
        timePickerView.visibility = View.VISIBLE
        timePickerShown = true
    }

    private fun hideTimePicker() {
        timePickerShown = false
        timePickerView.visibility = View.GONE
    }

    private fun onChildTabClick(view: View) {
        // Only views tagged 0 open the selector; the current child ids go as a JSON array under
        // SELECTED_CHILDREN.
        if (view.tag == 0) {
            val intent = Intent(this, ChildSelectActivity::class.java)

            val childIds = ArrayList<Int>()
            children.forEach {
                childIds.add(it.getId()!!)
            }
            intent.putExtra("SELECTED_CHILDREN", Gson().toJson(childIds))
            childSelectLauncher.launch(intent)
        }
    }

    private fun onSingleChildClick(view: View) {
        // Same launch as onChildTabClick, wired to the single-child tab's action; refreshChildList
        // attaches it only outside editing mode.
        if (view.tag == 0) {
            val intent = Intent(this, ChildSelectActivity::class.java)

            val childIds = ArrayList<Int>()
            children.forEach {
                childIds.add(it.getId()!!)
            }
            intent.putExtra("SELECTED_CHILDREN", Gson().toJson(childIds))
            childSelectLauncher.launch(intent)
        }
    }

    private fun onChildrenEmptyClick(view: View) {
        // The summary tab in the multi-child row carries tag 0, so this returns to the overview.
        selectChild(view.tag as Int)
    }

    private fun onAllChildrenTabClick(view: View) {
        // Switches to the overview first, then opens the selector with the current ids.
        if (view.tag == 0) {
            selectChild(0)

            val intent = Intent(this, ChildSelectActivity::class.java)

            val childIds = ArrayList<Int>()
            children.forEach {
                childIds.add(it.getId()!!)
            }
            intent.putExtra("SELECTED_CHILDREN", Gson().toJson(childIds))
            childSelectLauncher.launch(intent)
        }
    }

    private fun onChildItemClick(view: View) {
        // Child tabs carry their child id as tag, which selectChild uses to find the tab and page.
        selectChild(view.tag as Int)
    }

    private fun onChildSelectResult(result: ActivityResult) {
        // A cancelled selector changes nothing. On OK the overview becomes active and ids are read
        // from the returned JSON array; a parse failure keeps the ids read so far, and an empty
        // result rebuilds the row with no children, which drops the child checks.
        if (result.resultCode == Activity.RESULT_OK) {
            selectedChild = 0
            val data: Intent? = result.data
            val listString = data?.extras?.getString("SELECTED_CHILDREN")
            val selectedChildren = ArrayList<Int>()
            try {
                val jsonArray = JSONArray(listString)
                for (i in 0 until jsonArray.length()) {
                    selectedChildren.add(jsonArray.getInt(i))
                }
            } catch (exception: Exception) {
            }
            loadChildren(selectedChildren)
            refreshChildList()
        }
    }

    /**
     * Rebuilds the tab row from children and reshapes sleepChecks to match. With gotToOverview
     * false it skips the sorting, the title and the return to page 0, as onSleepCheckUpdated
     * needs.
     */
    private fun refreshChildList(gotToOverview: Boolean = true) {
        val inflater = this.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        childListLayout.removeAllViews()
        when (children.size) {
            0 -> {
                val view = inflater.inflate(R.layout.item_diary_child, childListLayout, false)
                // No children: one "all children" tab whose action opens the selector, and only
                // the overview check remains.
                view.tag = 0

                val image = view.findViewById<ImageView>(R.id.child_image)
                val nameText = view.findViewById<TextView>(R.id.child_name)
                val initials = view.findViewById<TextView>(R.id.child_initials)
                val actionText = view.findViewById<TextView>(R.id.child_action)

                image.setImageResource(R.drawable.placeholder_person)
                nameText.text = resources.getString(R.string.all_children)
                nameText.tag = 0
                initials.visibility = View.GONE
                actionText.text = resources.getString(R.string.edit)
                actionText.setTextColor(ContextCompat.getColor(this, R.color.white_action))
                actionText.setBackgroundResource(R.drawable.shadow)
                actionText.tag = 0
                actionText.setOnClickListener {
                    onChildTabClick(it)
                }
                childListLayout.addView(view)
                sleepChecks.removeAll { it.getChildId() != 0 }
            }
            1 -> {
                val view = inflater.inflate(R.layout.item_diary_child, childListLayout, false)
                // The single child's tab is tagged with the Child object rather than an id, so id
                // lookups such as findViewWithTag below and the tag tests in selectChild do not
                // match it.
                view.tag = children[0]

                val image = view.findViewById<ImageView>(R.id.child_image)
                val thumbnail = view.findViewById<ImageView>(R.id.child_thumbnail)
                val nameText = view.findViewById<TextView>(R.id.child_name)
                val initials = view.findViewById<TextView>(R.id.child_initials)
                val actionText = view.findViewById<TextView>(R.id.child_action)

                val name = "${children[0].getFirstName()} ${children[0].getLastName()}"

                ComponenetUtils.showChildImage(children[0], image)
                thumbnail.visibility = View.VISIBLE
                nameText.text = name
                initials.visibility = View.GONE
                actionText.text = resources.getString(R.string.edit)
                actionText.setTextColor(ContextCompat.getColor(this, R.color.white_action))
                actionText.tag = 0
                if (!editingMode) {
                    actionText.setBackgroundResource(R.drawable.shadow)
                    actionText.setOnClickListener {
                        onSingleChildClick(it)
                    }
                }
                childListLayout.addView(view)
                // Outside editing mode the list ends as [overview, child]. If the child already
                // has a check, other children's checks go and the overview becomes a copy of it
                // with id 0, index 1 being that check as the only one left; otherwise the child
                // gets a copy of the overview.
                if (!editingMode) { // no sub tabs for editing mode
                    // deactivate and remove empty / unlisted
                    val matches = sleepChecks.filter { it.getChildId() == children[0].getId() }
                    if (matches.isNotEmpty()) {
                        sleepChecks.removeAll {
                            it.getChildId() != 0 && it.getChildId() != children[0].getId()
                        }
                        sleepChecks[0] = sleepChecks[1].copy()
                        sleepChecks[0].setChildId(0)
                    } else {
                        sleepChecks.removeAll { it.getChildId() != 0 }
                        val tab = sleepChecks[0].copy()
                        tab.setChildId(children[0].getId()!!)
                        sleepChecks.add(tab)
                    }
                } else {
                    // In editing mode the action has no text and no click listener, so the child
                    // cannot be changed.
                    actionText.text = ""
                }
            }
            else -> {
                // Two or more children: a summary tab tagged 0 returns to the overview, and its
                // action opens the selector.
                val view = inflater.inflate(R.layout.item_diary_child, childListLayout, false)
                view.tag = 0
                view.setOnClickListener {
                    onChildrenEmptyClick(it)
                }

                val image = view.findViewById<ImageView>(R.id.child_image)
                val nameText = view.findViewById<TextView>(R.id.child_name)
                val initials = view.findViewById<TextView>(R.id.child_initials)
                val actionText = view.findViewById<TextView>(R.id.child_action)

                image.setImageResource(R.drawable.placeholder_person)
                nameText.text = resources.getQuantityString(R.plurals.children_count, children.size, children.size)
                nameText.setTextColor(ContextCompat.getColor(this, R.color.purple_main))
                initials.visibility = View.GONE
                actionText.text = resources.getString(R.string.edit)
                actionText.setTextColor(ContextCompat.getColor(this, R.color.white_action))
                actionText.setBackgroundResource(R.drawable.shadow)
                actionText.tag = 0
                actionText.setOnClickListener {
                    onAllChildrenTabClick(it)
                }
                childListLayout.addView(view)

                for (child in children) {
                    val childView = inflater.inflate(R.layout.item_diary_child, childListLayout, false)
                    childView.tag = child.getId()
                    childView.setOnClickListener {
                        onChildItemClick(it)
                    }

                    val childImage = childView.findViewById<ImageView>(R.id.child_image)
                    val childThumbnail = childView.findViewById<ImageView>(R.id.child_thumbnail)
                    val childNameText = childView.findViewById<TextView>(R.id.child_name)
                    val childActionText = childView.findViewById<TextView>(R.id.child_action)

                    val childName = "${child.getFirstName()} ${child.getLastName()}"

                    ComponenetUtils.showChildImage(child, childImage)
                    childThumbnail.visibility = View.VISIBLE
                    childNameText.text = childName
                    childListLayout.addView(childView)
                    // check for empty
                    val matches = sleepChecks.filter { it.getChildId() == child.getId() }
                    // A child new to the entry starts with a copy of the overview check under its
                    // own id.
                    if (matches.isEmpty()) {
                        val tab = sleepChecks[0].copy()
                        tab.setChildId(child.getId()!!)
                        sleepChecks.add(tab)
                    }
                    childActionText.text = resources.getText(R.string.unchanged)
                    val filtered = sleepChecks.filter { it.getChildId() == child.getId() }
                    // The label reads changed when the child's check differs from the overview by
                    // isSameAs.
                    if (!filtered.first().isSameAs(sleepChecks[0])) {
                        childActionText.text = resources.getText(R.string.edit_changed)
                    }
                }
                val childIds: MutableList<Int> = mutableListOf()
                children.forEach {
                    childIds.add(it.getId()!!)
                }
                // Checks of children no longer listed are removed; the overview, with id 0, is
                // never removed here.
                sleepChecks.removeAll { it.getChildId() != 0 && it.getChildId() !in childIds }
            }
        }
        if (gotToOverview) {
            if (!editingMode) {
                // Sorts by the char code of the uppercased first letter of the first name, then of
                // the last name, then by id. Codes at or below 65 count as 65, so a name starting
                // with "A" ties with one starting with a digit, and "Ben" at 66 sorts after both.
                // Names must be non-null and non-empty, or the !! or index 0 throws.
                children.sortWith(compareBy<Child>(
                    {
                        if (it.getFirstName()!!.uppercase().toCharArray()[0].code <= 65) {
                            65
                        } else {
                            it.getFirstName()!!.uppercase().toCharArray()[0].code
                        }
                    },
                    {
                        if (it.getLastName()!!.uppercase().toCharArray()[0].code <= 65) {
                            65
                        } else {
                            it.getLastName()!!.uppercase().toCharArray()[0].code
                        }
                    },
                    { it.getId() }
                ))
                // need to reorder fragments
                val tabs = mutableListOf<SleepCheck>()
                // Rebuilds the list as the overview followed by each sorted child's first check,
                // so page order matches the sort and extra checks per child are dropped. Every
                // child needs a check here, which the branches above provide outside editing mode.
                tabs.add(sleepChecks[0])
                children.forEach {
                    val matches = sleepChecks.filter { tab -> tab.getChildId() == it.getId() }
                    tabs.add(matches.first())
                }
                sleepChecks = tabs
                // keep the tab row in the same order as the pages
                children.forEach {
                    // Removing and re-adding each child's tab in sorted order moves them behind
                    // the summary tab in that order, so tab index equals page index. Tabs not
                    // found by an id tag, such as the single child's, are skipped.
                    val tabView = childListLayout.findViewWithTag<View>(it.getId()) ?: return@forEach
                    childListLayout.removeView(tabView)
                    childListLayout.addView(tabView)
                }
            }

            if (children.size > 1) {
                titleText.text = resources.getString(R.string.multiple_children)
            } else {
                titleText.text = resources.getString(R.string.checking_for_child)
            }
            // Ends on the overview page.
            viewPager.setCurrentItem(0, true)
        }
    }

    private fun loadChildren(chilIdList: List<Int>) {
        // Starts from an empty list, so children holds only the ids passed now.
        children = ArrayList()
        for (value in chilIdList) {
            val childRecord = sleepCheckViewModel.loadChild(value)
            // Ids of 0 or below, and records whose id does not match the request, are skipped.
            if (value > 0 && childRecord.getId() == value) {
                val child = Child()
                // Doubled single quotes in the stored data are collapsed before parsing; a null
                // parse result throws at the !!.
                val fixedString = childRecord.getData().replace("''", "'")
                val json = JsonParser().parse(fixedString)!!
                child.setId(json.getInt("id"))
                child.setFirstName(json.getString("firstName"))
                child.setLastName(json.getString("lastName"))
                child.setThumbnail(json.getString("thumbnail"))
                children.add(child)
            }
        }
    }

    private fun selectChild(childId: Int) {
        // Returns at once for the tab already active.
        if (childId == selectedChild) {
            return
        }
        selectedChild = childId
        var value = ""
        var index = 0
        // Finds the tab for childId and recolours the actions, taking index 2 of each tab layout
        // as its action text. The first tab always counts as a match, so a later match overwrites
        // value and index: with tabs [summary, 12, 15], selecting 15 ends with index 2 and that
        // child's name, and selecting 0 ends with index 0.
        for (i in 0 until childListLayout.childCount) {
            val childLayout = childListLayout.getChildAt(i) as ConstraintLayout
            val action = childLayout.getChildAt(2) as TextView
            if (childLayout.tag == childId || i == 0) {
                if (childId == 0 && childListLayout.childCount > 1) { // edit all child tab
                    action.setTextColor(resources.getColor(R.color.purple_main))
                } else {
                    action.setTextColor(resources.getColor(R.color.white))
                }
                value = childLayout.findViewById<TextView>(R.id.child_name).text.toString()
                index = i
            } else {
                action.setTextColor(resources.getColor(R.color.black_75))
            }
        }
        val titleTab = childListLayout.getChildAt(0) as ConstraintLayout
        titleText.setTextColor(resources.getColor(R.color.black_75))
        // The overview is active when the first tab's tag is an int equal to childId and there is
        // more than one tab; then the full submit controls come back.
        if (titleTab.tag is Int && childId == titleTab.tag && childListLayout.childCount > 1) {
            if (children.size > 1) {
                titleText.text = resources.getString(R.string.multiple_children)
            } else {
                titleText.text = resources.getString(R.string.checking_for_child)
            }
            sendButton.text = resources.getString(R.string.submit)
            cancelButton.visibility = View.VISIBLE
            saveDraftButton.visibility = View.VISIBLE
        } else {
            // A child tab among several: the title names the child and submit becomes apply
            // changes, with cancel and draft hidden until the overview is active again. With a
            // single tab the title is just the tab's name.
            if (childListLayout.childCount > 1) {
                titleText.text = "Modify SleepCheck for $value"
                titleText.setTextColor(resources.getColor(R.color.purple_main))
                sendButton.text = resources.getString(R.string.apply_changes)
                cancelButton.visibility = View.GONE
                saveDraftButton.visibility = View.GONE
            } else {
                titleText.text = value
                sendButton.text = resources.getString(R.string.submit)
                cancelButton.visibility = View.VISIBLE
                saveDraftButton.visibility = View.VISIBLE
            }
        }

        // Set before scrolling so fragment callbacks during the move are ignored; the page-change
        // callback clears it at idle. The target is the tab index, which equals the page index
        // because refreshChildList orders both alike.
        isProgramaticallyScrolling = true
        viewPager.setCurrentItem(index, true)
    }

    private fun showCancelDialog(subtitle: String = "") {
        // A non-blank subtitle hides the delete option, leaving keep and edit; the plain cancel
        // path shows all three.
        cancelSubtitle.text = subtitle
        if (subtitle.isNotBlank()) {
            cancelDelete.visibility = View.GONE
        } else {
            cancelDelete.visibility = View.VISIBLE
        }
        cancelLayout.visibility = View.VISIBLE
    }

    private fun validateTimeRange(): Boolean {
        // Compares the "HH:mm" strings: equal times pass, and a range across midnight such as
        // "22:00" to "06:00" fails. On failure the view model leaves edit mode and the caller
        // keeps the screen open.
        if (startTime > endTime) {
            sleepCheckViewModel.stopEditMode()
            return false
        }
        return true
    }

    /** The view model the end-time dialog confirms through. */
    internal val sleepChecklistViewModel: SleepChecklistViewModel get() = sleepCheckViewModel
}
