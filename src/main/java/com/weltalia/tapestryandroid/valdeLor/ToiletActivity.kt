/*
 * Runs a screen for recording toilet and nappy visits for one or more children. It keeps an
 * in-memory list of ChildEntry records in which index 0 is a shared entry with childId 0 and each
 * selected child gets its own entry after it, in name order. The child cards built by
 * renderChildList and the ViewPager2 pages built in onStart both follow that list: a card tap
 * calls selectChild, which moves the pager, and a swipe calls selectChild back through the page
 * callback. Fragments report edits through onToiletingChanged, which either copies an overview
 * change into every entry or replaces one child's entry. The list is saved on each
 * ElapsedTimeViewModel tick until sending starts, and the screen closes through send, draft save
 * or the cancel bar.
 */
package com.weltalia.tapestryandroid.valdeLor

import app.accident.setEnabled
import app.assessment.AppUtils2
import app.assessment.DateUtils
import app.assessment.JsonParser
import app.assessment.PreferencesViewModel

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
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import app.master.SecureActivity

import com.weltalia.tapestryandroid.ChildSelectActivity
import com.weltalia.tapestryandroid.R
import com.weltalia.tapestryandroid.objects.Child

import java.io.Serializable
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale

import com.google.gson.Gson

import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking

import org.json.JSONArray

import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

import app.accident.ToiletViewModel

import app.model.ChildEntry

import app.di.ElapsedTimeViewModel

// ============================================================
// Root Activity
// ============================================================
class ToiletActivity : SecureActivity(), ToiletingFragment.ToiletingListener {
    /**
     * Holds the card row. With several children it is a header card tagged 0 at index 0, then one
     * card per child tagged with its id; selectChild walks these views by index and tag.
     */
    private lateinit var childListLayout: LinearLayout
    private lateinit var titleText: TextView
    private lateinit var calendar: Calendar
    private var entryId: Int = 0
    /**
     * Outside edit mode, index 0 is the shared entry with childId 0 and each later entry belongs
     * to one child id. In edit mode the list may hold a single entry for one child. Pager
     * positions and currentPage index straight into this list, and renderChildList rebuilds it in
     * child name order.
     */
    private var toiletings = mutableListOf<ChildEntry>() // Store entries for each child
    private var children = mutableListOf<Child>()
    private val childViewModel: ToiletViewModel by viewModel()
    private val reportViewModel: PreferencesViewModel by viewModels()

    // UI Components
    private var currentPage = 0
    /**
     * True only when a loaded entry has exactly one record with a non-zero child. It freezes the
     * date arrows and makes renderChildList skip re-sorting and the entry reshuffling.
     */
    private var existingEntry = false
    /**
     * 0 means the overview page is active; otherwise it is the id of the child whose own page is
     * shown. Date changes are only allowed while it is 0, and time changes go to every entry or
     * only to this child depending on its value.
     */
    private var selectedChildId: Int = 0
    /**
     * Set just before submitting, so that the timer observer stops calling saveToiletings once the
     * entries have been handed off.
     */
    private var sending = false
    private lateinit var sendButton: TextView
    private lateinit var cancelButton: TextView
    private lateinit var saveDraftButton: TextView

    private lateinit var timePickerView: ConstraintLayout
    private var timePickerVisible = false

    private lateinit var datePreviousButton: ImageView
    private lateinit var dateText: TextView
    private lateinit var dateNextButton: ImageView
    private lateinit var dateImage: ImageView

    private lateinit var timeText: TextView
    private lateinit var timeImage: ImageView
    /**
     * Kept as zero-padded HH:mm. onCreate splits it at fixed positions, so the format must stay
     * two digits, a colon and two digits.
     */
    private var time: String = "00:00"
    private lateinit var viewPager: ViewPager2
    private lateinit var timePicker: TimePicker
    private var defaultHour = 0
    private var defaultMinute = 0
    private lateinit var timePickerSubmit: TextView
    /**
     * selectChild raises this before a programmatic page change, and it is cleared when scrolling
     * goes idle, so fragment callbacks fired mid-scroll do not overwrite entries.
     */
    private var suppressPageUpdates = false

    /**
     * Fragments created by the adapter, indexed by pager position, so that the idle-scroll
     * callback can push fresh data into the fragment at currentPage.
     */
    private var pageFragments = mutableListOf<Fragment>()

    private lateinit var cancelLayout: ConstraintLayout
    private lateinit var cancelSubtitle: TextView
    private lateinit var cancelDelete: ConstraintLayout
    private lateinit var cancelKeep: ConstraintLayout
    private lateinit var cancelEdit: ConstraintLayout

    // Page change callback for ViewPager2
    private var pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageScrollStateChanged(state: Int) {
            super.onPageScrollStateChanged(state)
            // 0 is the idle scroll state. Once the pager settles, the current fragment gets a copy
            // of its entry, which may have changed through the overview fan-out while it was off
            // screen, and normal updates resume.
            if (state == 0) {
                // update current fragment when page scroll finished
                (pageFragments[currentPage] as ToiletingFragment).onToiletingChangedFrom(toiletings[currentPage].copy())
                suppressPageUpdates = false
            }
        }

        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)

            // A swipe onto a child's page selects that child so that the cards and title follow.
            // selectChild ignores an id that is already selected, which stops a loop when the page
            // change came from selectChild itself.
            currentPage = position

            if (toiletings[position].childId != selectedChildId) {
                selectChild(toiletings[position].childId)
            }

            // The time field shows the page's own entry, which can differ from the shared time
            // after a per-child time change.
            timeText.text = toiletings[position].time
        }
    }

    // Child selection result
    private val childSelectLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        onChildrenSelected(result)
    }

    // ============================================================
    // Lifecycle Methods
    // ============================================================
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_toileting)

        // Initialize views
        childListLayout = findViewById(R.id.child_list_layout)
        // Requires two extras: a list of child ids, and a Calendar for the starting date and time.
        // A missing extra throws here.
        val initialChildren = intent.extras!!.get("children") as MutableList<Int>
        titleText = findViewById(R.id.title)

        // Initialize calendar
        calendar = intent.extras!!.get("calendar") as Calendar
        if (intent.hasExtra("entryId")) {
            // With an entry id, the stored records replace the fresh list; if loading throws,
            // finish() is called.
            entryId = intent.extras!!.get("entryId") as Int

            // Load entry
            try {
                toiletings = childViewModel.loadToiletEntries(entryId)
            } catch (e: Exception) {
                finish()
            }

            // Update title
            if (toiletings.size == 1 && toiletings[0].childId != 0) {
                titleText.text = resources.getString(R.string.title_edit_toilet_visit)
                existingEntry = true
                childViewModel.setEnabled(true)
                selectedChildId = toiletings[0].childId
            }
        }

        defaultHour = reportViewModel.currentUserId!!
        defaultMinute = reportViewModel.currentSchoolId!!

        // Runs before the controls are looked up, so loadChildren must only fill the children list
        // and not touch views.
        loadChildren(initialChildren)

        // Initialize controls
        cancelButton = findViewById(R.id.cancel)
        cancelButton.setOnClickListener { showCancelBar() }
        saveDraftButton = findViewById(R.id.draft)
        saveDraftButton.setOnClickListener {
            saveDraftAndExit()
        }
        sendButton = findViewById(R.id.send)
        sendButton.setOnClickListener {
            sendToiletings()
        }
        timePickerView = findViewById(R.id.select_time)
        datePreviousButton = findViewById(R.id.previous_date)
        datePreviousButton.setOnClickListener { shiftDateBack() }
        dateText = findViewById(R.id.current_date)
        dateText.setOnClickListener { onDateClick() }
        dateNextButton = findViewById(R.id.next_date)
        dateNextButton.setOnClickListener { shiftDateForward() }
        dateImage = findViewById(R.id.date_button_image)
        dateImage.setOnClickListener { onDateClick() }
        // In edit mode the date is fixed: the arrows are hidden and the date looks disabled.
        // Because selectedChildId holds the child's id, onDateClick and the arrow handlers also do
        // nothing.
        if (existingEntry) {
            datePreviousButton.visibility = View.INVISIBLE
            dateNextButton.visibility = View.INVISIBLE
            dateText.setBackgroundResource(R.drawable.edit_square_border)
            dateText.setTextColor(ContextCompat.getColor(this, R.color.colorGray3))
        }
        timeText = findViewById(R.id.current_time)
        timeText.setOnClickListener { showTimePicker() }
        timeImage = findViewById(R.id.time_button_image)
        timeImage.setOnClickListener { showTimePicker() }

        // View Pager
        viewPager = findViewById(R.id.toileting_pager)
        // A new session starts with just the shared entry, stamped from the passed Calendar;
        // renderChildList adds the child entries later.
        if (toiletings.isEmpty()) {
            toiletings.add(ChildEntry())
            toiletings[0].childId = 0
            toiletings[0].date = DateUtils.formatDate(calendar)
            toiletings[0].time = DateUtils.formatTime(calendar)
            toiletings[0].isoDate = DateUtils.formatIso8601(calendar)
        }
        // Entries still at id 0 get a number from childViewModel.nextSequence before the first
        // autosave.
        for (t in toiletings) {
            if (t.id == 0) {
                t.id = childViewModel.nextSequence()
            }
        }
        val formattedDate = DateUtils.formatDateLong(calendar)
        dateText.text = formattedDate

        // Time
        time = toiletings[0].time
        // Fixed-position parse of HH:mm. For example, "09:05" gives hour 9 from "09" and minute 5
        // from "05".
        val hour = time.substring(0, 2).toInt()
        val min = time.substring(3).toInt()
        timeText.text = time

        // Next date visibility
        val today = Calendar.getInstance()
        // isoDate is read by position: characters 0-3 are the year, 5-6 the month and 8-9 the day.
        // The month is 1-based there, hence the month - 1 compared against Calendar.MONTH, which
        // is 0-based.
        val year = toiletings[0].isoDate.substring(0, 4).toInt()
        val month = toiletings[0].isoDate.substring(5, 7).toInt()
        val dayOfMonth = toiletings[0].isoDate.substring(8, 10).toInt()
        if (year == today.get(Calendar.YEAR) && month - 1 == today.get(Calendar.MONTH) && dayOfMonth == today.get(Calendar.DAY_OF_MONTH)
        ) {
            dateNextButton.visibility = View.INVISIBLE
        }
        timePicker = findViewById(R.id.time_picker)
        timePicker.setIs24HourView(true)
        // API 23 added the hour and minute properties; older releases only have the currentHour
        // and currentMinute setters.
        if (Build.VERSION.SDK_INT >= 23) {
            timePicker.minute = min
            timePicker.hour = hour
        } else {
            timePicker.currentMinute = min
            timePicker.currentHour = hour
        }
        // Every wheel change goes to onTimeSet at once; the submit button only closes the picker.
        timePicker.setOnTimeChangedListener { view: TimePicker, hourOfDay: Int, minute: Int ->
            onTimeSet(
                hourOfDay,
                minute
            )
        }
        timePickerSubmit = findViewById(R.id.select_time_button)
        timePickerSubmit.setOnClickListener { hideTimePicker() }

        // Cancel dialog
        cancelLayout = findViewById(R.id.cancel_layout)
        cancelSubtitle = findViewById(R.id.cancel_text)
        cancelDelete = findViewById(R.id.cancel_delete)
        // Cancel bar choices: delete runs sendAndExit, keep saves a draft and closes, and edit
        // only hides the bar and stays on the screen.
        cancelDelete.setOnClickListener { sendAndExit() }
        cancelKeep = findViewById(R.id.cancel_keep)
        cancelKeep.setOnClickListener { saveDraftAndExit() }
        cancelEdit = findViewById(R.id.cancel_edit)
        cancelEdit.setOnClickListener { cancelLayout.visibility = View.GONE }

        // Save entries on every timer tick
        val elapsedTimeViewModel: ElapsedTimeViewModel by viewModel { parametersOf(1000, 10000) }
        // Each emission of seconds saves all entries while the screen is open, until sent.
        elapsedTimeViewModel.seconds.observe(this) { t: Long? -> if (!sending) saveToiletings() }

        // Initialize entry data
        renderChildList()
    }

    override fun onStart() {
        super.onStart()

        // The adapter is rebuilt on each onStart so that it reads the current toiletings list.
        // Pages are created from copies, so a fragment reports changes through the listener rather
        // than editing the activity's entries.
        viewPager.adapter = object : FragmentStateAdapter(this) {

            override fun createFragment(position: Int): Fragment {
                val fragmentBundle = Bundle()
                fragmentBundle.putSerializable("toileting", toiletings.get(position).copy() as Serializable)

                // check if fragment exists in array
                val newFragment: Fragment = ToiletingFragment()
                newFragment.arguments = fragmentBundle

                // Keeps pageFragments indexable by position. A shorter list is padded up to
                // position with this fragment; otherwise the existing slot is replaced by the new
                // one.
                if (pageFragments.size <= position) {
                    while (pageFragments.size <= position) {
                        fragmentBundle.putSerializable("toileting", toiletings[pageFragments.size].copy() as Serializable)
                        newFragment.arguments = fragmentBundle
                        pageFragments.add(newFragment)
                    }
                } else {
                    pageFragments[position] = newFragment
                }

                return newFragment
            }

            override fun getItemCount(): Int {
                // Two entries means the shared entry plus a single child, and that case shows only
                // the overview page; edits there reach both entries through the fan-out in
                // onToiletingChanged. For example, one child gives 1 page and three children give
                // 4.
                return if (toiletings.size == 2) 1 else toiletings.size
            }

            override fun containsItem(itemId: Long): Boolean {
                // Item ids are pager positions here, so an id stays valid while it is below the
                // page count. FragmentStateAdapter uses this check to drop fragments once the list
                // shrinks.
                return itemId >= 0 && itemId < getItemCount()
            }
        }

        viewPager.setCurrentItem(currentPage, true)
        // Unregistering first stops repeated onStart calls from stacking duplicate callbacks.
        viewPager.unregisterOnPageChangeCallback(pageChangeCallback)
        viewPager.registerOnPageChangeCallback(pageChangeCallback)
    }

    // ============================================================
    // Overrides
    // ============================================================
    override fun onBackPressed() {
        // Back closes the time picker if it is open. Otherwise it opens the cancel bar rather than
        // leaving the screen.
        if (timePickerVisible) {
            hideTimePicker()
        } else {
            showCancelBar()
        }
    }

    // ============================================================
    // Business Logic
    // ============================================================
    private fun loadChildren(chilIdList: List<Int>) {
        // Rebuilds children from scratch. Ids that are 0 or negative, and ids whose stored record
        // carries a different childId, are skipped without error.
        children = mutableListOf()

        for (i in chilIdList.indices) {
            val id = chilIdList[i]
            val child = childViewModel.loadChild(id)

            if (id > 0 && child.childId == id) {
                // Doubled single quotes in the stored JSON are collapsed before parsing; for
                // example, it''s becomes it's.
                val childObject = child.childObject.replace("''", "'")
                // The !! makes a record that JsonParser returns null for throw here instead of
                // being skipped.
                val jsonObject = JsonParser().parseObject(childObject)!!
                val opChild = Child()
                opChild.id = jsonObject.getInt("id")
                opChild.firstName = jsonObject.getString("firstName")
                opChild.lastName = jsonObject.getString("lastName")
                opChild.thumbnail = jsonObject.getString("thumbnail")
                children.add(opChild)
            }
        }
    }

    override fun onToiletingChanged(toileting: ChildEntry) {
        // Updates are accepted only when not suppressed, and only from the fragment of the current
        // page, checked by matching child ids, so late callbacks from other pages are ignored.
        if (!suppressPageUpdates && toileting.childId == toiletings[currentPage].childId) {
            // Changes on the overview page apply to all entries
            if (currentPage == 0 && toiletings.size > 1) {
                if (toiletings[currentPage].appliedNappyCream != toileting.appliedNappyCream) {
                    toiletings.forEach { it.appliedNappyCream = toileting.appliedNappyCream }
                }
                if (toiletings[currentPage].nappyDry != toileting.nappyDry) {
                    toiletings.forEach { it.nappyDry = toileting.nappyDry }
                }
                if (toiletings[currentPage].nappyWet != toileting.nappyWet) {
                    toiletings.forEach { it.nappyWet = toileting.nappyWet }
                }
                if (toiletings[currentPage].nappySoiled != toileting.nappySoiled) {
                    toiletings.forEach { it.nappySoiled = toileting.nappySoiled }
                }
                if (toiletings[currentPage].pottyDidntGo != toileting.pottyDidntGo) {
                    toiletings.forEach { it.pottyDidntGo = toileting.pottyDidntGo }
                }
                if (toiletings[currentPage].pottyWee != toileting.pottyWee) {
                    toiletings.forEach { it.pottyWee = toileting.pottyWee }
                }
                if (toiletings[currentPage].pottyPoo != toileting.pottyPoo) {
                    toiletings.forEach { it.pottyPoo = toileting.pottyPoo }
                }
                if (toiletings[currentPage].toiletDidntGo != toileting.toiletDidntGo) {
                    toiletings.forEach { it.toiletDidntGo = toileting.toiletDidntGo }
                }
                if (toiletings[currentPage].toiletWee != toileting.toiletWee) {
                    toiletings.forEach { it.toiletWee = toileting.toiletWee }
                }
                if (toiletings[currentPage].toiletPoo != toileting.toiletPoo) {
                    toiletings.forEach { it.toiletPoo = toileting.toiletPoo }
                }
                if (toiletings[currentPage].additionalInfo != toileting.additionalInfo) {
                    toiletings.forEach { it.additionalInfo = toileting.additionalInfo }
                }
            } else {
                // A child page, or the overview with no children, stores its own copy.
                toiletings[currentPage] = toileting.copy()
            }

            // false keeps the current page and order and only redraws the cards, which refreshes
            // the modified markers.
            renderChildList(false)
        }
    }

    private fun saveToiletings() {
        // Save session
        childViewModel.saveToiletVisits(toiletings)
    }

    private fun sendToiletings() {
        // Send works in layers. On a child page it acts as apply and returns to the overview. With
        // only the shared entry in a new session, it shows the cancel bar with a message and
        // without the delete option. In every other case it submits.
        if (selectedChildId > 0 && !existingEntry) {
            selectChild(0)
        } else if (toiletings.size == 1 && !existingEntry) {
            val condition = resources.getString(R.string.dialog_cancel_body)
            showCancelBar(condition)
        } else {
            // Allow sending
            sending = true
            childViewModel.submitToiletVisit(toiletings)
            sendButton.isEnabled = false
            runBlocking { delay(100) }
            finish()
        }
    }

    /**
     * Used by the draft button and by the keep choice of the cancel bar; it saves the same way the
     * timer does, then closes.
     */
    private fun saveDraftAndExit() {
        saveToiletings()
        runBlocking { delay(100) }
        finish()
    }

    private fun sendAndExit() {
        // The cancel bar's delete choice lands here: the entries go to syncEachVisit and the
        // screen closes.
        childViewModel.syncEachVisit(toiletings)
        finish()
    }

    // ============================================================
    // UI Components
    // ============================================================
    private fun hideTimePicker() {
        timePickerVisible = false
        timePickerView.visibility = View.GONE
    }

    private fun showTimePicker() {
        // Hiding first resets the flag to a known state before showing; onBackPressed relies on
        // timePickerVisible.
        hideTimePicker()
        timePickerView.visibility = View.VISIBLE
        timePickerVisible = true
    }

    private fun onDateClick() {
        hideTimePicker()
        // The date is shared by all entries, so it can only be changed from the overview.
        if (selectedChildId == 0) {
            showDatePicker()
            timePickerVisible = false
        }
    }

    private fun showDatePicker() {
        val year = calendar.get(Calendar.YEAR)
        val month = calendar.get(Calendar.MONTH)
        val day = calendar.get(Calendar.DAY_OF_MONTH)
        val datePickerDialog = DatePickerDialog(this, { view: DatePicker, y: Int, m: Int, d: Int ->
            onDateSet(
                y,
                m,
                d
            )
        }, year, month, day)
        // maxDate is the current moment, so days after today cannot be picked.
        datePickerDialog.datePicker.maxDate = Calendar.getInstance().timeInMillis
        datePickerDialog.show()
    }

    private fun onDateSet(
        year: Int,
        month: Int,
        day: Int
    ) {
        // Calls Calendar.set(year, month, day) through Kotlin's indexed set operator. The month is
        // 0-based, as the DatePicker delivers it, and the time of day is kept.
        calendar[year, month] = day
        val formattedDate = DateUtils.formatDateLong(calendar)
        dateText.text = formattedDate

        // Next date visibility
        val today = Calendar.getInstance()
        // The next-day arrow hides when the picked day is today, in line with the maxDate limit.
        if (today.get(Calendar.YEAR) == calendar.get(Calendar.YEAR) && today.get(Calendar.MONTH) == calendar.get(Calendar.MONTH) && today.get(Calendar.DAY_OF_MONTH) == calendar.get(Calendar.DAY_OF_MONTH)
        ) {
            dateNextButton.visibility = View.INVISIBLE
        } else {
            dateNextButton.visibility = View.VISIBLE
        }

        // Apply the picked date to all entries as yyyy-MM-dd
        var m = (month + 1).toString()
        // month is 0-based, so month < 9 means a one-digit month after adding 1. For example,
        // month 0 and day 5 give -01-05.
        if (month < 9) {
            m = "0$m"
        }
        var d = day.toString()
        if (day < 10) {
            d = "0$d"
        }
        // The date goes to every entry, so per-child dates stay the same.
        for (t in toiletings) {
            t.date = "$year-$m-$d"
        }
    }

    private fun shiftDateForward() {
        hideTimePicker()
        // Works only on the overview. The arrow is hidden on today, so one step forward reaches
        // today at most, and the arrow then hides again.
        if (selectedChildId == 0) {
            calendar.add(Calendar.DAY_OF_MONTH, 1)
            val oppYear = calendar.get(Calendar.YEAR)
            val oppMonth = calendar.get(Calendar.MONTH)
            val oppDay = calendar.get(Calendar.DAY_OF_MONTH)
            val formattedDate = DateUtils.formatDateLong(calendar)
            dateText.text = formattedDate
            for (t in toiletings) {
                t.date = DateUtils.formatDate(calendar)
            }

            // Update date next visibility
            val today = Calendar.getInstance()
            if (oppYear == today.get(Calendar.YEAR) && oppMonth == today.get(Calendar.MONTH) && oppDay == today.get(Calendar.DAY_OF_MONTH)
            ) {
                dateNextButton.visibility = View.INVISIBLE
            }
        }
    }

    private fun shiftDateBack() {
        hideTimePicker()
        if (selectedChildId == 0) {
            // Stepping back moves off today, so the next-day arrow is shown again.
            calendar.add(Calendar.DAY_OF_MONTH, -1)
            val formattedDate = DateUtils.formatDateLong(calendar)
            dateText.text = formattedDate
            dateNextButton.visibility = View.VISIBLE
            for (t in toiletings) {
                t.date = DateUtils.formatDate(calendar)
            }
        }
    }

    private fun onTimeSet(
        hourOfDay: Int,
        minute: Int
    ) {
        // Update time
        var hourString = hourOfDay.toString()
        // Zero-pads both parts to keep the HH:mm form; for example, 7 and 5 give "07:05".
        if (hourOfDay < 10) {
            hourString = "0$hourString"
        }
        var minuteString = minute.toString()
        if (minute < 10) {
            minuteString = "0$minuteString"
        }
        time = "$hourString:$minuteString"
        timeText.text = time

        // Entry
        if (selectedChildId == 0) {
            // On the overview the time goes to every entry. The change is then reported with the
            // shared entry, which mainly redraws the cards.
            for (t in toiletings) {
                t.time = time
            }
            onToiletingChanged(toiletings[0])
        } else {
            // Selected child only
            toiletings.first { it.childId == selectedChildId }.time = time
            onToiletingChanged(toiletings.first { it.childId == selectedChildId })
        }
    }

    /**
     * Rebuilds the card row and reconciles toiletings with children in three cases: none, one or
     * several. With gotToOverview it also re-sorts the child pages, sets the title and returns to
     * page 0; onToiletingChanged passes false to redraw the cards only.
     */
    private fun renderChildList(gotToOverview: Boolean = true) {
        // Children are sorted before the tabs are built, so tab order matches page order.
        if (gotToOverview && !existingEntry) {
            // Sort key: first name, then last name, both upper-cased in the default locale, then
            // id as a tie-break.
            children.sortWith(compareBy<Child>({ it.firstName?.uppercase(Locale.getDefault()) }, { it.lastName?.uppercase(Locale.getDefault()) }, { it.id }))
        }
        val inflater =
            getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
        childListLayout.removeAllViews()
        when (children.size) {
            0 -> {
                // No children

                // Add holder
                val initCard: View = inflater.inflate(
                    R.layout.child_card_holder,
                    childListLayout,
                    false
                )
                // Tag 0 marks this as the selector card, which onAddChildClick checks before
                // opening the child picker.
                initCard.tag = 0
                val previewView = initCard.findViewById<ImageView>(R.id.child_preview_image)
                val nameView = initCard.findViewById<TextView>(R.id.child_preview_name)
                val optionsView = initCard.findViewById<TextView>(R.id.child_preview_options)
                val selectView = initCard.findViewById<TextView>(R.id.child_select)
                previewView.setImageResource(R.drawable.child_preview_add)
                nameView.text = resources.getString(R.string.select_children)
                nameView.tag = 0
                optionsView.visibility = View.GONE
                selectView.text = resources.getString(R.string.add_child_button)
                selectView.setTextColor(ContextCompat.getColor(this, R.color.colorAccent))
                selectView.setBackgroundResource(R.drawable.edit_square_border_empty)
                selectView.tag = 0
                selectView.setOnClickListener { view: View ->
                    onAddChildClick(
                        this, view
                    )
                }
                childListLayout.addView(initCard)

                // Remove any selected ids from entries
                toiletings.removeAll { it.childId != 0 }
            }
            1 -> {
                // Single child

                // Select child tab
                val selectCard: View = inflater.inflate(
                    R.layout.child_card_holder,
                    childListLayout,
                    false
                )
                // Here the card's tag is the Child object, not an Int, so the tag checks in
                // selectChild never match it and the title falls to the name branch.
                selectCard.tag = children[0]
                val previewView = selectCard.findViewById<ImageView>(R.id.child_preview_image)
                val tickView = selectCard.findViewById<ImageView>(R.id.child_preview_tick)
                val textView = selectCard.findViewById<TextView>(R.id.child_preview_name)
                val optionsView = selectCard.findViewById<TextView>(R.id.child_preview_options)
                val selectView = selectCard.findViewById<TextView>(R.id.child_select)
                val name = children[0].firstName + " " + children[0].lastName
                AppUtils2.showChildImage(children[0], previewView)
                tickView.visibility = View.VISIBLE
                textView.text = name
                optionsView.visibility = View.GONE
                selectView.text = resources.getString(R.string.add_child_button)
                selectView.setTextColor(ContextCompat.getColor(this, R.color.colorAccent))
                selectView.tag = 0
                // In edit mode the card gets no select action, so the child cannot be changed.
                if (!existingEntry) {
                    selectView.setBackgroundResource(R.drawable.edit_square_border_empty)
                    selectView.setOnClickListener { view: View ->
                        onSingleChildClick(
                            this, view
                        )
                    }
                }
                childListLayout.addView(selectCard)
                if (!existingEntry) {
                    // Keep the entry of the selected child and drop the others
                    val one = toiletings.filter { it.childId == children[0].id }
                    if (one.isNotEmpty()) {
                        toiletings.removeAll { it.childId != 0 && it.childId != children[0].id }
                        toiletings[0] = toiletings[1].copy()
                        toiletings[0].childId = 0
                    } else {
                        toiletings.removeAll { it.childId != 0 }
                        val newEntry = toiletings[0].copy()
                        newEntry.childId = children[0].id!!
                        toiletings.add(newEntry)
                    }
                } else {
                    // Edit mode shows no select label.
                    selectView.text = ""
                }
            }
            else -> {
                // Multiple children
                // Add holder
                val initCard: View = inflater.inflate(
                    R.layout.child_card_holder,
                    childListLayout,
                    false
                )
                initCard.tag = 0
                // The header card's tag is 0, so tapping it returns to the overview through
                // selectChild(0).
                initCard.setOnClickListener { view: View ->
                    onChildTabClick(
                        this, view
                    )
                }
                val previewView = initCard.findViewById<ImageView>(R.id.child_preview_image)
                val nameView = initCard.findViewById<TextView>(R.id.child_preview_name)
                val optionsView = initCard.findViewById<TextView>(R.id.child_preview_options)
                val selectView = initCard.findViewById<TextView>(R.id.child_select)
                previewView.setImageResource(R.drawable.child_preview_add)
                // The plural string is chosen by child count.
                nameView.text = resources.getQuantityString(R.plurals.no_children_selected, children.size, children.size)
                nameView.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary))
                optionsView.visibility = View.GONE
                selectView.text = resources.getString(R.string.add_child_button)
                selectView.setTextColor(ContextCompat.getColor(this, R.color.colorAccent))
                selectView.setBackgroundResource(R.drawable.edit_square_border_empty)
                selectView.tag = 0
                selectView.setOnClickListener { view: View ->
                    onAllChildrenClick(
                        this, view
                    )
                }
                childListLayout.addView(initCard)
                for (c in children) {
                    // Child tab
                    val childCard: View = inflater.inflate(
                        R.layout.child_card_holder,
                        childListLayout,
                        false
                    )
                    // The tag is the child id, matched by selectChild and read by
                    // onChildCardClick.
                    childCard.tag = c.id
                    childCard.setOnClickListener { view: View ->
                        onChildCardClick(
                            this, view
                        )
                    }
                    val thumbView = childCard.findViewById<ImageView>(R.id.child_preview_image)
                    val tickView = childCard.findViewById<ImageView>(R.id.child_preview_tick)
                    val nameChildView = childCard.findViewById<TextView>(R.id.child_preview_name)
                    val actionView = childCard.findViewById<TextView>(R.id.child_select)
                    val name = c.firstName + " " + c.lastName
                    AppUtils2.showChildImage(c, thumbView)
                    tickView.visibility = View.VISIBLE
                    nameChildView.text = name
                    childListLayout.addView(childCard)

                    // Make sure that entry is added to toileting when child is in list
                    val updates = toiletings.filter { it.childId == c.id }
                    if (updates.isEmpty()) {
                        // A child new to the list gets an entry copied from the shared one, so it
                        // starts with the overview's values.
                        val newEntry = toiletings[0].copy()
                        newEntry.childId = c.id!!
                        toiletings.add(newEntry)
                    }

                    // Mark children whose entry differs from the shared one
                    actionView.text = resources.getText(R.string.menu_modify_filters)
                    val updated = toiletings.filter { it.childId == c.id }
                    // The comparison uses sameAs against toiletings[0], so a freshly copied entry
                    // starts unmarked until its own page is edited.
                    if (!updated.first().sameAs(toiletings[0])) {
                        actionView.text = resources.getText(R.string.menu_modified_filters)
                    }
                }

                // Remove any entries that are no longer valid
                val updates = children.map { it.id!! }
                // The shared entry has childId 0 and is kept.
                toiletings.removeAll { it.childId != 0 && !updates.contains(it.childId) }
            }
        }
        if (gotToOverview) {
            // Reorder children pages
            if (!existingEntry) {
                children.sortWith(
                    compareBy<Child>({ it.firstName?.uppercase(Locale.getDefault()) },
                        { it.lastName?.uppercase(Locale.getDefault()) },
                        { it.id })
                )
                // Pages are rebuilt as the shared entry first, then one entry per child in the
                // same order as the cards, so pager position matches card index; selectChild
                // relies on this. first() expects every child to have an entry, which the branches
                // above provide.
                val newToiletings: MutableList<ChildEntry> = ArrayList()
                newToiletings.add(toiletings[0])
                for (c in children) {
                    val update = toiletings.filter { it.childId == c.id }
                    newToiletings.add(update.first())
                }
                toiletings = newToiletings
            }
            if (children.size > 1) {
                titleText.text = resources.getString(R.string.title_modify_toileting)
            } else {
                titleText.text = resources.getString(R.string.title_no_children_selected)
            }
            // Any full rebuild returns the pager to the overview page.
            viewPager.setCurrentItem(0, true)
        }
    }

    private fun selectChild(childId: Int) {
        // Re-selecting the current id does nothing, which also ends the loop between this method
        // and onPageSelected.
        if (childId != selectedChildId) {
            selectedChildId = childId
            val childCount = childListLayout.childCount
            var selectedChildName = ""
            var selectedIndex = 0
            // The header at index 0 always counts as a match, and a later child card with the tag
            // overrides it. selectedIndex therefore ends as that child's index, or 0 for the
            // overview. getChildAt(2) expects the select label to be the third view in the card
            // layout.
            for (i in 0 until childCount) {
                val childView = childListLayout.getChildAt(i) as ConstraintLayout
                val selectButton = childView.getChildAt(2) as TextView
                if (childView.tag == childId || i == 0) {
                    // Change button based on number of children selected
                    if (childId == 0 && childCount > 1) {
                        selectButton.setTextColor(resources.getColor(R.color.colorPrimary))
                    } else {
                        selectButton.setTextColor(resources.getColor(R.color.colorText))
                    }
                    selectedChildName = childView.findViewById<TextView>(R.id.child_preview_name).text.toString()
                    selectedIndex = i
                } else {
                    selectButton.setTextColor(resources.getColor(R.color.colorGray3))
                }
            }

            // Change colour of selected title based on selection
            val selectButton = childListLayout.getChildAt(0) as ConstraintLayout
            titleText.setTextColor(resources.getColor(R.color.colorGray3))
            // There are three title states. Several children with the overview selected gives the
            // group title and a normal send. A child selected among several gives a per-child
            // title and an apply button, and hides cancel and draft. One child or none shows the
            // card's name text.
            if (selectButton.tag is Int && childId == selectButton.tag && childCount > 1) {
                if (children.size > 1) {
                    titleText.text = resources.getString(R.string.title_modify_toileting)
                } else {
                    titleText.text = resources.getString(R.string.title_no_children_selected)
                }
                sendButton.text = resources.getString(R.string.button_send)
                cancelButton.visibility = View.VISIBLE
                saveDraftButton.visibility = View.VISIBLE
            } else if (childCount > 1) {
                titleText.text = "Modify Toileting for $selectedChildName"
                titleText.setTextColor(resources.getColor(R.color.colorPrimary))
                sendButton.text = resources.getString(R.string.button_apply_changes)
                cancelButton.visibility = View.GONE
                saveDraftButton.visibility = View.GONE
            } else {
                titleText.text = selectedChildName
                sendButton.text = resources.getString(R.string.button_send)
                cancelButton.visibility = View.VISIBLE
                saveDraftButton.visibility = View.VISIBLE
            }

            // Load page sync
            suppressPageUpdates = true
            viewPager.setCurrentItem(selectedIndex, true)
        }
    }

    private fun showCancelBar(subtitle: String = "") {
        cancelSubtitle.text = subtitle
        // A non-blank subtitle hides the delete option, leaving only keep and edit; the default
        // blank subtitle shows all three.
        if (subtitle.isNotBlank()) {
            cancelDelete.visibility = View.GONE
        } else {
            cancelDelete.visibility = View.VISIBLE
        }
        cancelLayout.visibility = View.VISIBLE
    }

    private fun onChildrenSelected(result: ActivityResult) {
        // Other result codes leave the current selection untouched.
        if (result.resultCode == RESULT_OK) {
            // A new selection always returns to the overview.
            selectedChildId = 0
            val data = result.data
            val selectedChildrenString =
                if (data != null && data.extras != null) data.extras!!.getString("SELECTED_CHILDREN") else null
            val selectedChildren: MutableList<Int> = ArrayList()
            // A missing or malformed SELECTED_CHILDREN extra leaves the id list empty or partly
            // filled rather than failing, which can lead to the no-children case.
            try {
                val childIdsJson = JSONArray(selectedChildrenString)
                for (j in 0 until childIdsJson.length()) {
                    selectedChildren.add(childIdsJson.getInt(j))
                }
            } catch (e: Exception) {
                // Error parsing child selection, ignore
            }
            loadChildren(selectedChildren)
            renderChildList()
        }
    }

    // ============================================================
    // Event Listeners
    // ============================================================
    private fun onAddChildClick(
        context: Context,
        view: View
    ) {
        if (view.tag == 0) {
            val selectChildIntent = Intent(context, ChildSelectActivity::class.java)
            val selectedChildrenIds: MutableList<Int> = mutableListOf()
            for (c in children) {
                selectedChildrenIds.add(c.id!!)
            }
            // Passes the current ids as a JSON array, for example [3, 7], so the selector can
            // pre-check them; onChildrenSelected reads the same array format back.
            selectChildIntent.putExtra("SELECTED_CHILDREN", Gson().toJson(selectedChildrenIds))
            childSelectLauncher.launch(selectChildIntent)
        }
    }

    private fun onSingleChildClick(
        context: Context,
        view: View
    ) {
        // Same launch as onAddChildClick, used by the select label on the single-child card.
        if (view.tag == 0) {
            val selectChildIntent = Intent(context, ChildSelectActivity::class.java)
            val selectedChildrenIds: MutableList<Int> = mutableListOf()
            for (c in children) {
                selectedChildrenIds.add(c.id!!)
            }
            selectChildIntent.putExtra("SELECTED_CHILDREN", Gson().toJson(selectedChildrenIds))
            childSelectLauncher.launch(selectChildIntent)
        }
    }

    private fun onChildTabClick(
        context: Context,
        view: View
    ) {
        // The header card's tag is 0, so tapping it returns to the overview.
        val childId = view.tag as Int
        selectChild(childId)
    }

    private fun onAllChildrenClick(
        context: Context,
        view: View
    ) {
        if (view.tag == 0) {
            // Returns to the overview first, so the pager and title are reset before the selector
            // opens.
            selectChild(0)

            // Open child select activity
            val selectChildIntent = Intent(context, ChildSelectActivity::class.java)
            val selectedChildrenIds: MutableList<Int> = mutableListOf()
            for (c in children) {
                selectedChildrenIds.add(c.id!!)
            }
            selectChildIntent.putExtra("SELECTED_CHILDREN", Gson().toJson(selectedChildrenIds))
            childSelectLauncher.launch(selectChildIntent)
        }
    }

    private fun onChildCardClick(
        context: Context,
        view: View
    ) {
        // A child card's tag is its id, so tapping it shows that child's page.
        selectChild(view.tag as Int)
    }
}
