/*
 * Records a milk feed for one or several children on one screen, either as new entries or, when an
 * entryId extra is passed, as an edit of a single child's stored feed. The milkFeeds list holds a
 * shared feed with childId 0 at index 0, followed by one copy per selected child. The child rows
 * at the top, the pager pages and the list are kept in the same order, so a row index is also a
 * page index. Edits from each MilkFragment come back through onMilkFeedChanged, where changes on
 * the shared page are copied to every feed, and refreshChildViews then rebuilds the rows and
 * reshapes the list. Date controls act only on the shared page and change every feed, while time
 * changes reach every feed or only the selected child's. Each emission from ElapsedTimeViewModel
 * saves the feeds until Send syncs them through the repository and closes the screen.
 */
package com.weltalia.tapestryandroid.valdeLor

import app.accident.setLoading
import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.TimePicker
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback
import app.assessment.AppUtils2 as AppUtils
import app.assessment.DateUtils
import app.assessment.JsonParser
import app.assessment.PreferencesViewModel
import app.master.SecureActivity
import com.weltalia.tapestryandroid.ChildSelectActivity
import com.weltalia.tapestryandroid.R
import com.weltalia.tapestryandroid.objects.Child
import com.google.gson.Gson
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import app.milkfeed.MilkFeedItem as MilkFeed
import org.json.JSONArray
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import app.accident.MilkFeedViewModel as CareDiaryRepository
import app.di.ElapsedTimeViewModel
import java.util.Calendar
import java.util.Locale

/**
 * Hosts one MilkFragment per feed in a ViewPager2 and, as its FeedListener, receives every edited
 * feed back and supplies drink-name suggestions.
 */
class MilkActivity : SecureActivity(), MilkFragment.FeedListener {
    private var minFeedAmount = 0
    private var maxFeedAmount = 0

    private lateinit var calendar: Calendar
    /**
     * Last picked time as HH:mm text; onCreate replaces it with the first feed's time.
     */
    private var selectedTime = "00:00"
    /**
     * Set by selectChild just before it moves the pager; while true, onMilkFeedChanged ignores
     * fragment callbacks, and the page-change listener clears it once scrolling settles.
     */
    private var suppressUpdates = false

    /**
     * Id from the entryId extra, used to load stored feeds; stays 0 when a new feed is started.
     */
    private var entryId = 0
    /**
     * 0 means the shared first page is active; any other value is the child whose page is shown.
     * The date buttons and the date dialog only act while it is 0.
     */
    private var selectedChildId = 0
    /**
     * True when the loaded entry is a single feed of one child; it keeps the child list unsorted,
     * hides the date arrows and skips the feed reordering in refreshChildViews.
     */
    private var isEditingEntry = false
    /**
     * Set only when Send syncs the feeds; after that the periodic save observer stops writing.
     */
    private var submitted = false
    /**
     * Children resolved by loadChildren; after refreshChildViews sorts it, its order is also the
     * order of the child rows and of the per-child feeds.
     */
    private var children: MutableList<Child> = mutableListOf()
    /**
     * Index 0 is the shared feed with childId 0; after refreshChildViews(true) outside edit mode
     * it is followed by exactly one feed per child, in the order of children.
     */
    private var milkFeeds: MutableList<MilkFeed> = mutableListOf()

    /**
     * Tells onBackPressed whether Back should close the inline time picker instead of opening the
     * cancel panel.
     */
    private var timePickerShown = false
    /**
     * Page last reported by the pager; onMilkFeedChanged only accepts feeds whose child matches
     * the feed at this index.
     */
    private var currentPageIndex = 0

    /**
     * Registered in init so it exists before the activity reaches the started state, as the
     * Activity Result API requires.
     */
    private val childSelectLauncher: ActivityResultLauncher<Intent>
    private val repository: CareDiaryRepository by viewModel()
    private val settingsViewModel: PreferencesViewModel by viewModels()
    /**
     * Fragments the adapter created, indexed by page, so the scroll listener can push a fresh feed
     * copy into the page that came to rest.
     */
    private var pagerFragments:MutableList<Fragment> = mutableListOf()
    private lateinit var titleText: TextView
    private lateinit var dateText: TextView
    private lateinit var dateNext: ImageView
    private lateinit var timeText: TextView
    private lateinit var timePicker: TimePicker
    private lateinit var timePickerView: ConstraintLayout
    private lateinit var cancelLayout: ConstraintLayout
    private lateinit var cancelDelete:ConstraintLayout
    private lateinit var cancelEdit:ConstraintLayout
    private lateinit var  cancelKeep:ConstraintLayout
    private lateinit var cancelSubtitle: TextView
    private lateinit var cancelButton: TextView
    private lateinit var saveDraftButton: TextView
    private lateinit var  sendButton:TextView
    private lateinit var timePickerSubmit: TextView
    private lateinit var childListLayout: LinearLayout
    private lateinit var datePrevious:ImageView
    private lateinit var dateImage:ImageView
    private lateinit var timeImage:ImageView
    private lateinit var viewPager: ViewPager2
    /**
     * Keeps the selected child and the time label in step with the page the user swipes to.
     */
    private  var pageChangeListener: OnPageChangeCallback  = object:OnPageChangeCallback(){
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            currentPageIndex = position
            // Swiping to another child's page highlights that child's row and updates the title
            // and buttons through selectChild.
            if (milkFeeds[position].childId != selectedChildId) {
                selectChild(milkFeeds[position].childId)
            }
            timeText.text = milkFeeds[position].time
        }

        override fun onPageScrollStateChanged(state: Int) {
            super.onPageScrollStateChanged(state)
            // Once the pager rests, the page gets a fresh copy of its feed, so values changed
            // elsewhere (for example copied from the shared page) appear there, and fragment
            // callbacks are accepted again.
            if (state == ViewPager2.SCROLL_STATE_IDLE) {
                (pagerFragments[currentPageIndex] as MilkFragment).setMilkFeed(milkFeeds[currentPageIndex].copy())
                suppressUpdates = false
            }
        }
    }
    init {
        // Handles the result of ChildSelectActivity; a cancelled pick changes nothing.
        childSelectLauncher = registerForActivityResult(StartActivityForResult()) { activityResult: ActivityResult ->
            if (activityResult.resultCode == RESULT_OK) {
                var choices = activityResult.data
                // Reset so that a later selectChild call always sees a change of child.
                selectedChildId = 0
                // SELECTED_CHILDREN is read as a JSON array of ids; for example [12,7] gives the
                // list 12, 7.
                val childSelectResults = choices?.extras?.getString("SELECTED_CHILDREN")
                val selectedChildIds: MutableList<Int> = mutableListOf()
                // A missing or malformed string throws into the empty catch, leaving only the ids
                // parsed before the failure, possibly none, which then clears the child list.
                try {
                    val jsonArray: JSONArray
                    var index = 0
                    jsonArray = JSONArray(childSelectResults)
                    while (index < jsonArray.length()) {
                        val id = jsonArray.getInt(index)
                        selectedChildIds.add(id)
                        index++
                    }
                } catch (ignored: Exception) {
                }
                // Rebuilding children and then the rows reshapes milkFeeds to the new selection
                // and returns to the shared page.
                loadChildren(selectedChildIds)
                refreshChildViews()
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_milk)
        childListLayout = findViewById(R.id.primary_content_frame)
        // This local list of ids shadows the children field until loadChildren fills the field;
        // the !! throws if the activity was started without extras.
        val children: MutableList<Int> = intent.extras!!["children"] as MutableList<Int>
        titleText = findViewById(R.id.title_text)
        // The calendar passed in by the caller sets the initial date and time of a new feed.
        calendar = intent.extras!!["calendar"] as Calendar
        if (intent.hasExtra("entryId")) {
            entryId = intent.extras!!.get("entryId") as Int
            try {
                // If loading throws, finish() is requested but the rest of onCreate still runs
                // with an empty list.
                milkFeeds = repository.loadFeedsForChild(entryId).toMutableList()
            } catch (ignored: Exception) {
                finish()
            }
            // A single stored feed that belongs to a child switches the screen to edit mode for
            // that child; the child id is added to the id list when none was passed.
            if (milkFeeds.size == 1 && milkFeeds[0].childId != 0) {
                titleText.text = resources.getString(R.string.modifyFeed)
                isEditingEntry = true
                repository.setLoading(true)
                selectedChildId = milkFeeds[0].childId
                if (children.isEmpty()) {
                    children.add(selectedChildId)
                }
            }
        }
        // Both values come from the settings view model's current user and school ids; the !!
        // throws if either is null.
        minFeedAmount = settingsViewModel.getCurrentUserId()!!
        maxFeedAmount = settingsViewModel.getCurrentSchoolId()!!
        // Turns the ids into Child objects; ids with no matching stored record are dropped.
        loadChildren(children)

        // Cancel opens the cancel panel without a message, so its delete-draft option is visible.
        cancelButton = findViewById<TextView>(R.id.cancel_button).apply {
            setOnClickListener {
                showCancelSubtitle()
            }
        }

        // The draft button saves including autocompletes and closes, the same path as the
        // keep-editing option of the cancel panel.
        saveDraftButton = findViewById<TextView>(R.id.save_draft_button).apply {
            setOnClickListener {

                saveAndFinish()
            }
        }

        sendButton = findViewById<TextView>(R.id.send_button).apply {
            setOnClickListener {
                onSendClicked()
            }
        }

        timePickerView = findViewById(R.id.time_picker_area)

        datePrevious = findViewById<ImageView>(R.id.date_previous).apply {
            setOnClickListener {
                previousDay()
            }
        }

        dateText = findViewById<TextView>(R.id.date_text).apply {
            setOnClickListener {
                openDatePicker()
            }
        }

        dateNext = findViewById<ImageView>(R.id.date_next).apply {
            setOnClickListener {
                nextDay()
            }
        }

         dateImage = findViewById<ImageView>(R.id.drink_date).apply {
            setOnClickListener {
                openDatePicker() }
        }

        // In edit mode the date is fixed: the arrows are hidden and, since selectedChildId is
        // non-zero, nextDay, previousDay and openDatePicker do nothing.
        if (isEditingEntry) {
            datePrevious.visibility = View.INVISIBLE
            dateNext.visibility = View.INVISIBLE
            dateText.setBackgroundResource(R.drawable.capsule_shape_pale_purple)
            dateText.setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.CC_DarkBlack_2_FF333333
                )
            )
        }

        timeText = findViewById<TextView>(R.id.drink_time).apply {
            setOnClickListener {
                showTimePicker()
            }
        }

        timeImage = findViewById<ImageView>(R.id.time_img).apply {
            setOnClickListener {
                showTimePicker()
            }
        }

        viewPager = findViewById(R.id.viewPager)

        // Without stored feeds a shared feed is created from the passed calendar and the saved
        // drink-unit preference; per-child copies are added later by refreshChildViews.
        if (milkFeeds.isEmpty()) {
            milkFeeds.add(MilkFeed())
            milkFeeds[0].childId = 0
            milkFeeds[0].date = DateUtils.formatDate(calendar)
            milkFeeds[0].time = DateUtils.formatTime(calendar)
            milkFeeds[0].timestamp = DateUtils.formatIso8601(calendar)
            milkFeeds[0].units = settingsViewModel.getValdeLorDrinkUnits()
        }

        // Feeds without an id take the value of repository.countEntries(), read once for each such
        // feed.
        for (milkFeed in milkFeeds) {
            if (milkFeed.id == 0) {
                milkFeed.id = repository.countEntries()
            }
        }

        dateText.text = DateUtils.formatDateLong(calendar)
        // The time text is read as HH:mm; for example 09:45 gives hour 9 and minute 45.
        selectedTime = milkFeeds[0].time
        val hour = selectedTime.substring(0, 2).toInt()
        val minute = selectedTime.substring(3).toInt()
        timeText.text = selectedTime
        val today = Calendar.getInstance()
        // The date text is read as yyyy-MM-dd; Calendar.MONTH counts from 0, so a month of 03
        // matches a MONTH value of 2.
        val entryYear = milkFeeds[0].date.substring(0, 4).toInt()
        val entryMonth = milkFeeds[0].date.substring(5, 7).toInt()
        val entryDay = milkFeeds[0].date.substring(8, 10).toInt()
        // When the entry's date is today, the next-day arrow is hidden so it cannot step past
        // today.
        if ((entryYear == today[Calendar.YEAR]) && (entryMonth - 1 == today[Calendar.MONTH]) && (entryDay == today[Calendar.DATE])) {
            dateNext.visibility = View.INVISIBLE
        }

        timePicker = findViewById(R.id.time_picker)
        timePicker.setIs24HourView(true)

        // TimePicker.hour and minute exist from API 23; older devices use the deprecated
        // currentHour and currentMinute.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) {
            timePicker.minute = minute
            timePicker.hour = hour
        }
        else {
            timePicker.currentMinute = minute
            timePicker.currentHour = hour
        }

        // Registered after the initial values are set, so setting them does not run onTimeSet.
        timePicker.setOnTimeChangedListener { _, hours, minutes ->
            onTimeSet(hours, minutes)
        }

        timePickerSubmit = findViewById<TextView>(R.id.time_picker_submit).apply {
            setOnClickListener {
                hideTimePicker()
            }
        }

        cancelLayout = findViewById(R.id.cancel_area)
        cancelSubtitle = findViewById(R.id.cancel_text)

        // This option passes the feeds to scheduleFeedUpdates and then closes.
        cancelDelete = findViewById<ConstraintLayout>(R.id.delete_draft_area).apply {
            setOnClickListener{
                saveDraftAndFinish()
            }
        }

        cancelKeep = findViewById<ConstraintLayout>(R.id.keep_editing_area).apply {
            setOnClickListener {
                saveAndFinish()
            }
        }

        // Only hides the panel and leaves the feeds as they are.
        cancelEdit = findViewById<ConstraintLayout>(R.id.continue_editing_area).apply {
            setOnClickListener {
               cancelLayout.visibility = View.GONE
            }
        }

        // Each emission of seconds saves the feeds without autocompletes, until they are sent.
        val childListViewModel: ElapsedTimeViewModel by viewModel { parametersOf(1000, 10000) }
        val seconds = childListViewModel.seconds
        // Observing with this activity as owner ties the periodic save to its lifecycle; submitted
        // stops it after a send.
        seconds.observe(this) { if (!submitted) saveMilkFeeds(false) }
        // Builds the child rows and brings milkFeeds into its shared-plus-per-child shape before
        // onStart attaches the pager adapter.
        refreshChildViews()
    }



    override fun onStart() {
        super.onStart()

        // A new adapter is attached in each onStart and reads milkFeeds live, so changes to the
        // list made while the activity was stopped are picked up.
        viewPager.adapter = object : FragmentStateAdapter(this) {
            override fun createFragment(position: Int): Fragment {
                val bundle = Bundle()
                // Each page gets its own copy of the feed; edits return only through
                // onMilkFeedChanged.
                bundle.putSerializable("milkFeed", milkFeeds[position].copy())
                val fragment = MilkFragment()
                fragment.arguments = bundle
                // When the page index lies beyond the recorded fragments, the gap is filled with
                // this same instance and the shared bundle ends up holding the feed at position;
                // for example, with none recorded and position 2, slots 0 to 2 all point to this
                // fragment.
                if (pagerFragments.size <= position) {
                    while (pagerFragments.size <= position) {
                        bundle.putSerializable("milkFeed", milkFeeds[pagerFragments.size].copy())
                        fragment.arguments = bundle
                        pagerFragments.add(fragment)
                    }
                }
                else {
                    pagerFragments[position] = fragment
                }
                return fragment
            }

            override fun getItemCount(): Int {
                // Page counts follow the list size: 1 feed gives 1 page, the shared feed plus one
                // child gives 1 page, and the shared feed plus two children gives 3 pages.
                return if (milkFeeds.size == 2) {
                    1 //otherwise 2 fragments display
                }
                else {
                    milkFeeds.size
                }
            }

            // Child ids serve as stable item ids, 0 for the shared page, so the adapter can keep
            // or drop fragments by child when the list changes; containsItem checks the same ids.
            override fun getItemId(position: Int): Long {
                return milkFeeds[position].childId.toLong()
            }

            override fun containsItem(itemId: Long): Boolean {
                return milkFeeds.any { it.childId.toLong() == itemId }
            }
        }
        // Returns to the page that was current before the activity was stopped.
        viewPager.setCurrentItem(currentPageIndex, true)

        // Registered here and removed in onStop, so restarts do not stack listeners.
        viewPager.registerOnPageChangeCallback(pageChangeListener)
    }

    override fun onStop() {
        viewPager.unregisterOnPageChangeCallback(pageChangeListener)
        super.onStop()
    }

    /**
     * Send works in steps: from a child's page it first returns to the shared page; with no child
     * chosen it shows a message; otherwise it syncs and closes.
     */
    private fun  onSendClicked()
    {
        if (selectedChildId > 0 && !isEditingEntry) {
            selectChild(0)
        } else {
            // A list holding only the shared feed means no child was chosen; the cancel panel then
            // shows enterDrink and hides its delete option.
            if (milkFeeds.size == 1 && !isEditingEntry) {
                val subtitle = resources.getString(R.string.enterDrink)
                showCancelSubtitle(subtitle)
            } else {
                // submitted is set before syncing so the periodic observer no longer saves.
                submitted = true
                repository.syncMilkFeed(milkFeeds)
                sendButton.isEnabled = false
                // Blocks the main thread for 100 ms before finishing.
                runBlocking { delay(100) }
                finish()
            }
        }
    }
    /**
     * Replaces children with the records found for the given ids, keeping the given order.
     */
    private fun loadChildren(chilIdList: List<Int>) {
        children = mutableListOf()
        for (index in chilIdList.indices) {
            val child = chilIdList[index]
            val childRecord = repository.loadChild(child)
            // Ids of 0 or less, and ids whose stored record carries a different childId, are
            // skipped.
            if ((child > 0) && (childRecord.childId == child)) {
                // Doubled single quotes in the stored JSON are collapsed, so it''s becomes it's,
                // before parsing; a null from parseObject throws through the !!.
                val json: String = childRecord.childObject.replace("''", "'")
                val jsonParser = JsonParser()
                val jsonObject = jsonParser.parseObject(json)!!
                val childObject = Child()
                childObject.id = jsonObject.getInt("id")
                childObject.firstName = jsonObject.getString("firstName")
                childObject.lastName = jsonObject.getString("lastName")
                childObject.thumbnail = jsonObject.getString("thumbnail")
                children.add(childObject)
            }
        }
    }

    /**
     * Opens a date dialog at the current calendar date; picking a date moves the calendar and sets
     * that date on every feed.
     */
    private fun showDatePickerDialog() {
        val  year = calendar.get(Calendar.YEAR)
        val  month = calendar.get(Calendar.MONTH)
        val  day = calendar.get(Calendar.DAY_OF_MONTH)
        val  picker = DatePickerDialog(this, { _, year, month, day ->
            calendar[year, month] = day
            dateText.text = DateUtils.formatDateLong(calendar)

            val today = Calendar.getInstance()
            if ((today[Calendar.YEAR] == calendar[Calendar.YEAR]) && (today[Calendar.MONTH] == calendar[Calendar.MONTH]) && (today[Calendar.DATE] == calendar[Calendar.DATE])) {
                dateNext.visibility = View.INVISIBLE
            } else {
                dateNext.visibility = View.VISIBLE
            }

            // month arrives 0-based, so month 2 becomes 03 and day 7 becomes 07, giving yyyy-MM-dd
            // text.
            val monthText = if ((month + 1) < 10) "0" + (month + 1) else "" + (month + 1)
            val dayText = if (day < 10) "0$day" else day.toString()
            for (milkFeed in milkFeeds) {
                milkFeed.date = "$year-$monthText-$dayText"
            }
        }, year, month, day)
        // Days after the current moment cannot be picked.
        picker.datePicker.maxDate = Calendar.getInstance().timeInMillis
        picker.show()

    }

    /**
     * hideTimePicker resets the state first; the net effect is a visible picker with
     * timePickerShown true.
     */
    private fun showTimePicker(){
        hideTimePicker()
        timePickerView.visibility = View.VISIBLE
        timePickerShown = true
    }

    /**
     * Moves the shared date one day forward on every feed and hides the arrow when it reaches
     * today; only acts on the shared page.
     */
    private fun nextDay() {
        hideTimePicker()
        if (selectedChildId == 0) {
            calendar.add(Calendar.DATE, 1)
            val calendarYear = calendar[Calendar.YEAR]
            val calendarMonth = calendar[Calendar.MONTH]
            val calendarDay = calendar[Calendar.DATE]
            dateText.text = DateUtils.formatDateLong(calendar)
            for (milkFeed in milkFeeds) {
                milkFeed.date = DateUtils.formatDate(calendar)
            }
            val today = Calendar.getInstance()
            if ((today[Calendar.YEAR] == calendarYear) && (today[Calendar.MONTH] == calendarMonth) && (today[Calendar.DATE] == calendarDay)) {
                dateNext.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Moves the shared date one day back on every feed and shows the next-day arrow again.
     */
    private fun previousDay(){
        hideTimePicker()
        if (selectedChildId == 0) {
            calendar.add(Calendar.DATE, -1)
            dateText.text = DateUtils.formatDateLong(calendar)
            dateNext.visibility = View.VISIBLE
            for (milkFeed in milkFeeds) {
                milkFeed.date = DateUtils.formatDate(calendar)
            }
        }
    }

    private fun openDatePicker(){
        hideTimePicker()
        if (selectedChildId == 0) {
            showDatePickerDialog()
            timePickerShown = false
        }
    }
    /**
     * Builds zero-padded HH:mm text, for example 9 and 5 give 09:05, and writes it to the feeds.
     */
    private fun onTimeSet( hour: Int,  minute: Int) {

        val hourText = if (hour < 10) "0$hour" else hour.toString()
        val minuteText = if (minute < 10) "0$minute" else minute.toString()
        selectedTime = "$hourText:$minuteText"

        timeText.text = selectedTime

        // On the shared page the time goes to every feed; the shared feed is then passed to
        // onMilkFeedChanged so the rows are rebuilt.
        if (selectedChildId == 0) {
            for (milkFeed in milkFeeds) {
                milkFeed.time = selectedTime
            }
            onMilkFeedChanged(milkFeeds[0]) // drive the update of UI
        } else {
            // Otherwise only the selected child's feed changes; first throws if no feed has that
            // child id.
            val milkFeed = milkFeeds.first { it.childId == selectedChildId }
            milkFeed.time = selectedTime
            onMilkFeedChanged(milkFeeds.first {it.childId == selectedChildId}) // drive the update of UI
        }
    }

    /**
     * Back closes an open time picker before it opens the cancel panel.
     */
    override fun  onBackPressed() {
        if (timePickerShown) {
            hideTimePicker()
        } else {
            showCancelSubtitle()
        }
    }

    /**
     * An empty subtitle shows the full cancel panel; a non-blank one hides the delete-draft option
     * and shows the text as a message.
     */
    private fun showCancelSubtitle( subtitle: String = "") {
        cancelSubtitle.text = subtitle
        if (subtitle.isNotBlank()) {
            cancelDelete.visibility = View.GONE
        } else {
            cancelDelete.visibility = View.VISIBLE
        }
        cancelLayout.visibility = View.VISIBLE
    }

    /**
     * Highlights the row of childId, sets the title and buttons for overview or single-child mode
     * and moves the pager; does nothing when that child is already selected.
     */
    private fun selectChild(childId: Int) {
        var childName = ""
        var selectedChild = 0
        if (childId != selectedChildId) {
            selectedChildId = childId
            val columnCount = childListLayout.childCount
            // Row indexes match page indexes because refreshChildViews adds the rows and orders
            // milkFeeds the same way.
            for (childIndex in 0 until columnCount) {
                val childRow = childListLayout.getChildAt(childIndex) as ConstraintLayout
                val childDetails = childRow.getChildAt(2) as TextView
                // The first row always passes this test, so childName and selectedChild end on the
                // last matching row or stay at row 0; for example, rows tagged 0, 12, 7 with
                // childId 7 give selectedChild 2 and that row's text.
                if ((childRow.tag == childId) || (childIndex == 0)) {
                    // Selecting 0 with several rows gives the overview row the plain colour
                    // instead of the selected colour.
                    if ((childId == 0) && (columnCount > 1)) {
                        childDetails.setTextColor(resources.getColor(R.color.blackBrown2))
                    } else {
                        childDetails.setTextColor(resources.getColor(R.color.selectedText))
                    }
                    childName = childDetails.text.toString()
                    selectedChild = childIndex
                } else {
                    childDetails.setTextColor(resources.getColor(R.color.CC_DarkBlack_2_FF333333))
                }
            }
            // Three modes follow: the first row's tag chosen with several rows means the overview;
            // another child with several rows means editing that child alone, with cancel and
            // draft hidden; a single row shows that child's name.
            val allChildren = childListLayout.getChildAt(0) as ConstraintLayout
            titleText.setTextColor(resources.getColor(R.color.CC_DarkBlack_2_FF333333))
            //check all children
            if (allChildren.tag is Int && childId == allChildren.tag as Int && columnCount > 1) {
                if (children.size > 1) {
                    titleText.text = resources.getString(R.string.addFeeds)
                } else {
                    titleText.text = resources.getString(R.string.addFeed)
                }
                sendButton.text = resources.getString(R.string.Send)
                cancelButton.visibility = View.VISIBLE
                saveDraftButton.visibility = View.VISIBLE
            } else if (columnCount > 1) {
                titleText.text = "Modify MilkFeed for $childName"
                titleText.setTextColor(resources.getColor(R.color.blackBrown2))
                sendButton.text = resources.getString(R.string.send_Update)
                cancelButton.visibility = View.GONE
                saveDraftButton.visibility = View.GONE
            } else {
                titleText.text = childName
                sendButton.text = resources.getString(R.string.Send)
                cancelButton.visibility = View.VISIBLE
                saveDraftButton.visibility = View.VISIBLE
            }
            // Set before moving the pager so callbacks fired during the scroll are ignored until
            // it settles.
            suppressUpdates = true
            viewPager.setCurrentItem(selectedChild, true)
        }
    }

    /**
     * Rebuilds the child rows from children and reshapes milkFeeds to match; with gotToOverview it
     * also sorts, reorders the feeds and returns to page 0.
     */
    private fun refreshChildViews( gotToOverview: Boolean = true) {
        if (gotToOverview && !isEditingEntry) {
            // Sorts case-insensitively by first name, then last name, then id, in the default
            // locale.
            children.sortWith(compareBy ({it.firstName?.uppercase(Locale.getDefault())}, {it.lastName?.uppercase(
                Locale.getDefault())}, {it.id}))
        }
        val layoutInflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        childListLayout.removeAllViews()
        val childCount = children.size
        when (childCount) {
            // No children: one Add row opens ChildSelectActivity, and every per-child feed is
            // dropped, leaving the shared feed.
            0 -> {
                var childRow: View = layoutInflater.inflate(R.layout.fragment_thumbnail_new, childListLayout, false)
                childRow.tag = 0

                val thumbImage: ImageView = childRow.findViewById(R.id.child_thumbnail)
                val childName: TextView = childRow.findViewById(R.id.child_name)
                val childDetails: TextView = childRow.findViewById(R.id.child_details)
                val useButton: TextView = childRow.findViewById(R.id.use_button)

                thumbImage.setImageResource(R.drawable.buy_now)
                childName.text = resources.getString(R.string.allChildrenHyphen)
                childName.tag = 0
                childDetails.visibility = View.GONE
                useButton.text = resources.getString(R.string.add)
                useButton.setTextColor(ContextCompat.getColor(this, R.color.CC_DarkPink_1_FFCC6699))
                useButton.setBackgroundResource(R.drawable.rounded_corners_whitewhite)
                useButton.tag = 0

                useButton.setOnClickListener { view ->
                    if (view.tag == 0) {
                        val selectIntent = Intent(this, ChildSelectActivity::class.java)
                        // The current ids go to the picker as a JSON array under
                        // SELECTED_CHILDREN, the same key the result is read from.
                        selectIntent.putExtra("SELECTED_CHILDREN", Gson().toJson(children.map { it.id!! }))
                        childSelectLauncher.launch(selectIntent)
                    }
                }

                childListLayout.addView(childRow)
                milkFeeds.removeAll { it.childId != 0 }
            }
            1-> {
                var childRow: View = layoutInflater.inflate(R.layout.fragment_thumbnail_new, childListLayout, false)
                // This row's tag is the Child object, not an id.
                childRow.tag = children[0]

                val thumbImage: ImageView = childRow.findViewById(R.id.child_thumbnail)
                val photoImage: ImageView = childRow.findViewById(R.id.has_photo)
                val childName: TextView = childRow.findViewById(R.id.child_name)
                val childDetails: TextView = childRow.findViewById(R.id.child_details)
                val useButton: TextView = childRow.findViewById(R.id.use_button)

                val nameText: String = children[0].firstName + " " + children[0].lastName
                AppUtils.showChildImage(children[0],thumbImage)
                photoImage.visibility = View.VISIBLE
                childName.text = nameText

                childDetails.visibility = View.GONE

                useButton.text = resources.getString(R.string.add)
                useButton.setTextColor(ContextCompat.getColor(this, R.color.CC_DarkPink_1_FFCC6699))
                useButton.tag = 0

                // In edit mode the Add button is not wired and its text is cleared below, so the
                // child cannot be changed.
                if (!isEditingEntry) {
                    useButton.setBackgroundResource(R.drawable.rounded_corners_whitewhite)
                    useButton.setOnClickListener { view ->
                        if (view.tag == 0) {
                            val selectIntent =  Intent(this, ChildSelectActivity::class.java)
                            selectIntent.putExtra("SELECTED_CHILDREN", Gson().toJson(children.map { it.id!! }))
                            childSelectLauncher.launch(selectIntent)
                        }
                    }

                }
                childListLayout.addView(childRow)
                // One child: the list becomes the shared feed plus that child's feed, holding
                // equal values.
                if (isEditingEntry == false) {
                    val currentUserFeed = milkFeeds.filter { it.childId == children[0].id }

                    if (currentUserFeed.isNotEmpty()) {
                        // If the child already has a feed, other child feeds are dropped and that
                        // feed, now at index 1, is copied into the shared slot with childId 0.
                        milkFeeds.removeAll { it.childId != 0 && it.childId != children[0].id }
                        milkFeeds[0] = milkFeeds[1].copy()
                        milkFeeds[0].childId = 0
                    }
                    else {
                        // Otherwise the shared feed is copied for the child, so a list holding
                        // only the shared feed becomes the shared feed plus a copy carrying the
                        // child's id.
                        milkFeeds.removeAll { it.childId != 0 }
                        val newMilkFeed = milkFeeds[0].copy()
                        newMilkFeed.childId = children[0].id!!
                        milkFeeds.add(newMilkFeed)
                    }
                } else {
                    useButton.text = ""
                }
            }
            else ->{
                // Two or more children: an overview row tagged 0 is followed by one row per child
                // tagged with its id; clicking a row selects that child.
                var childRow: View = layoutInflater.inflate(R.layout.fragment_thumbnail_new, childListLayout, false)
                childRow.tag = 0
                childRow.setOnClickListener { view -> selectChild(view.tag as Int) }

                val thumbImage: ImageView = childRow.findViewById(R.id.child_thumbnail)
                val childName: TextView = childRow.findViewById(R.id.child_name)
                val childDetails: TextView = childRow.findViewById(R.id.child_details)
                val useButton: TextView = childRow.findViewById(R.id.use_button)

                val nameText: String = resources.getQuantityString(
                    R.plurals.allChildrenCount,
                    children.size,
                    children.size)

                thumbImage.setImageResource(R.drawable.buy_now)

                childName.text = nameText
                childName.setTextColor(ContextCompat.getColor(this, R.color.blackBrown2))
                childDetails.visibility = View.GONE

                useButton.text = resources.getString(R.string.add)
                useButton.setTextColor(ContextCompat.getColor(this, R.color.CC_DarkPink_1_FFCC6699))
                useButton.setBackgroundResource(R.drawable.rounded_corners_whitewhite)
                useButton.tag = 0
                // Switches to the overview before opening the picker.
                useButton.setOnClickListener { view ->
                    if (view.tag == 0) {
                        selectChild(0)
                        val selectIntent =  Intent(this, ChildSelectActivity::class.java)
                        selectIntent.putExtra("SELECTED_CHILDREN", Gson().toJson(children.map { it.id!! }))
                        childSelectLauncher.launch(selectIntent)
                    }
                }

                childListLayout.addView(childRow)

                for (index in children.indices) {
                    val childObject: Child = children[index]
                    childRow = layoutInflater.inflate(R.layout.fragment_thumbnail_new, childListLayout, false)
                    childRow.tag = childObject.id
                    childRow.setOnClickListener { view -> selectChild(view.tag as Int) }

                    val image: ImageView = childRow.findViewById(R.id.child_thumbnail)
                    val hasPhoto: ImageView = childRow.findViewById(R.id.has_photo)
                    val details: TextView = childRow.findViewById(R.id.child_name)
                    val button: TextView = childRow.findViewById(R.id.use_button)

                    val childNameText = childObject.firstName + " " + childObject.lastName
                    AppUtils.showChildImage(childObject,image)
                    hasPhoto.visibility = View.VISIBLE
                    details.text = childNameText

                    childListLayout.addView(childRow)

                    val currentUserFeed = milkFeeds.filter { it.childId == childObject.id }

                    // A newly added child gets a copy of the shared feed.
                    if (currentUserFeed.isEmpty()) {
                        val newMilkFeed = milkFeeds[0].copy()
                        newMilkFeed.childId = childObject.id!!
                        milkFeeds.add(newMilkFeed)
                    }

                    val baseEntry = button
                    baseEntry.text = resources.getText(R.string.addMilk)

                    // The row button reads modifyMilk once the child's feed differs from the
                    // shared one, otherwise addMilk.
                    if (!milkFeeds.filter { it.childId == childObject.id }.first().hasSameValues(milkFeeds[0])) {
                        baseEntry.text = resources.getText(R.string.modifyMilk)
                    }
                }
                // drop feeds of children that are no longer selected
                val currentChildren = children.map { it.id!! }
                milkFeeds.removeAll { it.childId != 0 && !currentChildren.contains(it.childId) }
            }
        }

        if (gotToOverview) {
            if (!isEditingEntry) {
                // Puts the shared feed first and each child's feed in the sorted order of
                // children, so feed, page and row indexes agree; first throws if a child has no
                // feed.
                var reorderedMilkFeeds = mutableListOf<MilkFeed>(milkFeeds[0])
                children.forEach {
                    reorderedMilkFeeds.add(milkFeeds.filter { feed -> feed.childId == it.id }.first())
                }
                milkFeeds = reorderedMilkFeeds
            }
            if (children.size > 1) {
                titleText.text = resources.getString(R.string.addFeeds)
            }
            else {
                titleText.text = resources.getString(R.string.addFeed)
            }
            viewPager.setCurrentItem(0, true)

        }
    }

    /**
     * Saves including autocompletes, blocks the main thread for 100 ms and closes.
     */
    private fun saveAndFinish() {
        saveMilkFeeds(true)
        runBlocking { delay(100) }
        finish()
    }

    /**
     * Hands the feeds to scheduleFeedUpdates and closes without waiting.
     */
    private fun saveDraftAndFinish() {
        repository.scheduleFeedUpdates(milkFeeds)
        finish()
    }

    /**
     * The flag goes to the repository as is; the periodic save passes false and saveAndFinish
     * passes true.
     */
    private fun saveMilkFeeds( saveAutocompletes:  Boolean) {
        repository.saveMilkFeeds(milkFeeds, saveAutocompletes)
    }

    private fun hideTimePicker() {
        timePickerShown = false
        timePickerView.visibility = View.GONE
    }

    /**
     * Called by a fragment with its edited feed; accepted only while updates are not suppressed
     * and when the feed belongs to the current page's child.
     */
    override fun onMilkFeedChanged( milkFeed: MilkFeed) {
        if (!suppressUpdates) {
            if (milkFeed.childId == milkFeeds[currentPageIndex].childId) {
                // on the shared first page, apply each changed value to every feed
                if (currentPageIndex == 0 && milkFeeds.size > 1) {
                    if (milkFeeds[currentPageIndex].drinkName != milkFeed.drinkName) {
                        milkFeeds.forEach { it.drinkName = milkFeed.drinkName }
                    }
                    if (milkFeeds[currentPageIndex].quantity != milkFeed.quantity) {
                        milkFeeds.forEach { it.quantity = milkFeed.quantity }
                    }
                    // A unit change is also stored as the preferred unit, which onCreate uses for
                    // new feeds; the store call runs once per feed.
                    if (milkFeeds[currentPageIndex].units != milkFeed.units) {
                        milkFeeds.forEach { it.units = milkFeed.units
                        settingsViewModel.setValdeLorDrinkUnits(milkFeed.units)}
                    }
                    if (milkFeeds[currentPageIndex].additionalInfo != milkFeed.additionalInfo) {
                        milkFeeds.forEach { it.additionalInfo = milkFeed.additionalInfo }
                    }
                }
                else {
                    // On a child's page, or with only the shared feed, the current feed is
                    // replaced by a copy and the other feeds stay untouched.
                    milkFeeds[currentPageIndex] = milkFeed.copy()
                    // With one child the unit is also saved as the preference.
                    if (milkFeeds.size == 2) {
                        settingsViewModel.setValdeLorDrinkUnits(milkFeed.units)
                    }
                }
                // Rebuilds the rows without sorting or changing page, so the addMilk and
                // modifyMilk labels follow the new values; with one child this also copies the
                // child's feed back into the shared slot.
                refreshChildViews(false)
            }
        }
    }

    /**
     * Returns the drink names the repository loads, as a new mutable list.
     */
    override fun getSuggestions(): MutableList<String> {
       return repository.loadDrinkNames().toMutableList()
    }
}
