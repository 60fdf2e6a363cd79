/*
 * Logs a meal for no child, one child or several children at once. It keeps a list of MealEntry
 * objects: the first is the shared group entry with childId 0, and each later one belongs to a
 * selected child. A ViewPager2 shows one MealFragment per entry, and the tab row built in
 * refreshChildList follows the same order, so tab i and page i refer to the same entry. Pages
 * report edits through onMealChanged, which either copies group edits onto every entry or stores
 * one child's edit, while the date and time controls write into the entries directly. Entries are
 * autosaved on a timer until they are sent, and the send, draft and delete actions hand the list
 * to MealLogViewModel before finishing; onCreate must build meals and children before onStart
 * attaches the adapter that reads them.
 */
package com.weltalia.tapestryandroid.valdeLor

import com.weltalia.tapestryandroid.objects.getId
import com.weltalia.tapestryandroid.objects.setId
import com.weltalia.tapestryandroid.objects.getFirstName
import com.weltalia.tapestryandroid.objects.setFirstName
import com.weltalia.tapestryandroid.objects.getLastName
import com.weltalia.tapestryandroid.objects.setLastName
import com.weltalia.tapestryandroid.objects.setThumbnail
import app.accident.setEditing
import app.master.SecureActivity
import app.model2.Child2 as ChildEntity
import model.Meal as MealEntry
import model.FoodItem as MealFood
import app.accident.MealLogViewModel
import app.di.ElapsedTimeViewModel
import app.assessment.AppUtils2
import app.assessment.DateUtils
import app.assessment.JsonParser
import app.assessment.PreferencesViewModel
import com.weltalia.tapestryandroid.ChildSelectActivity
import com.weltalia.tapestryandroid.R
import com.weltalia.tapestryandroid.objects.Child
import com.google.gson.Gson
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
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale

/**
 * Implements MealFragment.MealListener so each page can read name lists and push its edits back
 * into meals.
 */
class MealActivity : SecureActivity(), MealFragment.MealListener {
    /**
     * Filled in onCreate from the preferences view model's getCurrentUserId and
     * getCurrentSchoolId; the `!!` there throws if either is null.
     */
    private var defaultMealStart: Int = 0
    private var defaultMealEnd: Int = 0
    /**
     * True while the time picker panel is shown; when it is set, onBackPressed closes the panel
     * instead of opening the cancel panel.
     */
    private var timePickerVisible: Boolean = false
    /**
     * Date of the entry, passed in the intent; the date arrows and the date picker move it and
     * copy the resulting date into every meal.
     */
    private lateinit var calendar: Calendar
    /**
     * Position of the visible pager page, used as an index into both meals and fragments.
     */
    private var selectedIndex: Int = 0
    /**
     * Set in onCreate only when the given entry id loads exactly one meal for a real child; it
     * hides date navigation, blanks the add button and keeps refreshChildList from sorting or
     * rebuilding meals.
     */
    private var isEditingExisting: Boolean = false
    /**
     * Set by sendMeals so the autosave observer stops writing once the entries have been sent.
     */
    private var isSending: Boolean = false
    /**
     * Raised by selectChild before it moves the pager and cleared when scrolling goes idle; while
     * it is set, onMealChanged drops the callbacks that pages fire during the move.
     */
    private var isPagerChanging: Boolean = false
    private lateinit var cancelButton: TextView
    private lateinit var saveDraftButton: TextView
    private lateinit var sendButton: TextView
    private lateinit var timePickerView: ConstraintLayout
    private lateinit var titleText: TextView
    private lateinit var datePrevious: ImageView
    private lateinit var dateText: TextView
    private lateinit var dateNext: ImageView
    private lateinit var dateImage: ImageView
    private lateinit var timeText: TextView
    private lateinit var timeImage: ImageView
    private lateinit var viewPager: ViewPager2
    private lateinit var timePicker: TimePicker
    private lateinit var timePickerSubmit: TextView
    private lateinit var childListLayout: LinearLayout
    private lateinit var cancelLayout: ConstraintLayout
    private lateinit var cancelSubtitle: TextView
    private lateinit var cancelDelete: ConstraintLayout
    private lateinit var cancelKeep: ConstraintLayout
    private lateinit var cancelEdit: ConstraintLayout
    /**
     * Id from the 'entryId' extra, set only when stored meals are opened.
     */
    private var entryId: Int = 0
    /**
     * Child id of the chosen tab; 0 stands for the group tab, the only state in which date changes
     * apply and time changes reach every meal.
     */
    private var selectedChildId: Int = 0
    /**
     * Filled by the adapter's createFragment and indexed like meals, so the idle callback can hand
     * a meal to the fragment at the same position.
     */
    private var fragments: MutableList<Fragment> = ArrayList()
    private var children: MutableList<Child> = ArrayList()
    /**
     * Index 0 is the group entry with childId 0; after refreshChildList(true) the rest follow the
     * sorted children order, one entry per child.
     */
    private var meals: MutableList<MealEntry> = ArrayList()
    /**
     * Last time shown; it is in HH:mm form when set by onTimeSet.
     */
    private var timeString: String = "00:00"

    /**
     * Supplied by Koin, while the preferences view model comes from the androidx viewModels
     * delegate; both are created lazily on first use.
     */
    private val mealViewModel: MealLogViewModel by viewModel()
    private val scheduleViewModel: PreferencesViewModel by viewModels()

    /**
     * Keeps selectedIndex, the tabs and the time text in step with swipes, and refreshes a page's
     * fragment when a move ends.
     */
    private var pageChangeCallback: ViewPager2.OnPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageScrollStateChanged(state: Int) {
            super.onPageScrollStateChanged(state)
            // State 0 is ViewPager2.SCROLL_STATE_IDLE, so isPagerChanging is cleared, and
            // onMealChanged accepts edits again, only after the page has landed.
            if (state == 0) {
                // Refresh the current page's fragment once scrolling has settled
                val temporaryMeal = meals[selectedIndex].copy()
                (fragments[selectedIndex] as MealFragment).setMeal(temporaryMeal)
                isPagerChanging = false
            }
        }

        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            selectedIndex = position
            // Swiping onto another child's page selects that child's tab, which updates the title,
            // colours and buttons; selectChild returns at once when the id already matches.
            if (meals[position].childId != selectedChildId) {
                selectChild(meals[position].childId)
            }
            // The time text follows the page, because a single child's meal can hold a time of its
            // own.
            timeText.text = meals[position].time
        }
    }

    //region Activity Lifecycle

    public override fun onCreate(savedInstanceState: Bundle?) {
        // Reads the intent, loads stored meals and the chosen children, wires every view, makes
        // sure a group entry exists and finally builds the tabs; the pager adapter is attached
        // later, in onStart.
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_meals)
        this.childListLayout = this.findViewById<View>(R.id.meal_names) as LinearLayout;

        // Extras are required, and a missing bundle throws here: 'children' must hold the list of
        // child ids and 'calendar' a Calendar, while 'entryId' is optional.
        val intentValues: Bundle = intent.extras!!
        val selectedChildren: List<Int> =
            intentValues.get("children") as MutableList<Int>
        this.titleText = this.findViewById<View>(R.id.na_meal_title) as TextView
        this.calendar = intentValues.get("calendar") as Calendar
        if (intent.hasExtra("entryId")) {
            this.entryId = intentValues.get("entryId") as Int
            try {
                this.meals = mealViewModel.loadChildren(this.entryId).toMutableList()
            } catch (ex: Exception) {
                finish()
            }
            // Editing mode needs exactly one stored meal that belongs to a real child; a stored
            // group of several entries, or a lone entry with childId 0, opens like a new entry.
            if (this.meals.size == 1 && this.meals[0].childId != 0) {
                this.titleText!!.text = getString(R.string.modify_entry)
                this.isEditingExisting = true
                mealViewModel.setEditing(true)
                this.selectedChildId = meals[0].childId
            }
        }

        this.defaultMealStart = scheduleViewModel.getCurrentUserId()!!
        this.defaultMealEnd = scheduleViewModel.getCurrentSchoolId()!!

        // Children must be loaded before refreshChildList builds their tabs and meal entries at
        // the end of onCreate.
        this.loadChildren(selectedChildren)

        this.cancelButton = this.findViewById<View>(R.id.na_meal_cancel) as TextView
        this.cancelButton.setOnClickListener { view: View -> onCancelClick(view) }

        this.saveDraftButton = this.findViewById<View>(R.id.na_meal_savedraft) as TextView
        this.saveDraftButton.setOnClickListener { view: View -> onSaveDraftClick(view) }

        this.sendButton = this.findViewById<View>(R.id.na_meal_send) as TextView
        this.sendButton.setOnClickListener { view: View -> onSendClick(view) }

        this.timePickerView = this.findViewById<View>(R.id.na_meal_time_picker) as ConstraintLayout

        this.datePrevious = this.findViewById<View>(R.id.na_meal_date_previous) as ImageView
        this.datePrevious.setOnClickListener { view: View -> onDatePreviousClick(view) }

        this.dateText = this.findViewById<View>(R.id.na_meal_date_text) as TextView
        this.dateText.setOnClickListener { view: View -> onDateTextClick(view) }

        this.dateNext = this.findViewById<View>(R.id.na_meal_date_next) as ImageView
        this.dateNext.setOnClickListener { view: View -> onDateNextClick(view) }

        this.dateImage = this.findViewById<View>(R.id.na_meal_date_image) as ImageView
        this.dateImage.setOnClickListener { view: View -> onDateImageClick(view) }

        // In editing mode selectedChildId is the child's id, so the date handlers, which act only
        // for id 0, already ignore taps; this block makes the date controls look disabled to
        // match.
        if (isEditingExisting) {
            this.datePrevious.visibility = View.INVISIBLE
            this.dateNext.visibility = View.INVISIBLE
            this.dateText.setBackgroundResource(R.drawable.rounded_corners_for_light_grey_rect_disabled_date)
            this.dateText.setTextColor(ContextCompat.getColor(this, R.color.iconColorDark))
        }

        this.timeText = this.findViewById<View>(R.id.na_meal_time_text) as TextView
        this.timeText.setOnClickListener { view: View -> onTimeTextClick(view) }

        this.timeImage = this.findViewById<View>(R.id.na_meal_time_image) as ImageView
        this.timeImage.setOnClickListener { view: View -> onTimeImageClick(view) }

        this.viewPager = this.findViewById<View>(R.id.na_meal_pages) as ViewPager2

        // With nothing stored, a single group entry is seeded from the intent's calendar and from
        // the drink units last stored in preferences.
        if (this.meals.isEmpty()) {
            this.meals.add(MealEntry())
            this.meals[0].childId = 0
            this.meals[0].date = DateUtils.formatDate(this.calendar)
            this.meals[0].time = DateUtils.formatTime(this.calendar)
            this.meals[0].isoDate = DateUtils.formatIso8601(this.calendar)
            this.meals[0].drinkUnits = this.scheduleViewModel.getValdeLorDrinkUnits()
        }

        // An entryCount of 0 is treated as unset and is filled from mealViewModel.countEntries().
        for (m in this.meals) {
            if (m.entryCount == 0) {
                m.entryCount = (this.mealViewModel.countEntries())
            }
        }

        this.dateText!!.text = DateUtils.formatDateLong(this.calendar)
        this.timeString = this.meals[0].time
        // time is normally "HH:mm". For "08:05", the first two characters give hour 8 and the
        // characters after the colon give minute 5; any other shape, such as a meal time name,
        // falls back to the calendar's time.
        val hour: Int = timeString.take(2).toIntOrNull() ?: this.calendar[Calendar.HOUR_OF_DAY]
        val minute: Int = timeString.drop(3).toIntOrNull() ?: this.calendar[Calendar.MINUTE]
        this.timeText!!.text = this.timeString
        val today: Calendar = Calendar.getInstance()
        // The date is read by position as yyyy-MM-dd: characters 0-3 give the year, 5-6 the month
        // and 8-9 the day, so a shorter or non-numeric string throws here.
        val entryYear: Int = this.meals[0].date.substring(0, 4).toInt()
        val entryMonth: Int = this.meals[0].date.substring(5, 7).toInt()
        val entryDay: Int = this.meals[0].date.substring(8, 10).toInt()

        // The stored month is 1-based while Calendar.MONTH is 0-based, hence entryMonth - 1; when
        // the entry is for today, the next-day arrow is hidden so the date cannot move into the
        // future.
        if ((entryYear == today[Calendar.YEAR]) && ((entryMonth - 1) == today[Calendar.MONTH]) && (entryDay == today[Calendar.DAY_OF_MONTH])) {
            this.dateNext.visibility = View.INVISIBLE
        }

        this.timePicker = this.findViewById<View>(R.id.na_meal_time_select) as TimePicker
        this.timePicker.setIs24HourView(true)

        // The hour and minute properties need API 23; older releases use the currentHour and
        // currentMinute setters.
        if (Build.VERSION.SDK_INT >= 23) {
            this.timePicker.minute = minute
            this.timePicker.hour = hour
        } else {
            this.timePicker.currentMinute = minute
            this.timePicker.currentHour = hour
        }
        // Every wheel movement is applied at once through onTimeSet, so the submit button only
        // closes the panel.
        this.timePicker.setOnTimeChangedListener { view: TimePicker, hour1: Int, minute1: Int ->
            onTimeChanged(
                view,
                hour1,
                minute1
            )
        }

        this.timePickerSubmit = this.findViewById<View>(R.id.na_meal_time_submit) as TextView
        this.timePickerSubmit.setOnClickListener { view: View -> onTimePickerSubmitClick(view) }

        // The cancel panel serves both the cancel confirmation and the validation message from
        // sendMeals; showCancelSubtitle switches between the two.
        this.cancelLayout = this.findViewById<View>(R.id.na_meal_cancel_layout) as ConstraintLayout
        this.cancelSubtitle = this.findViewById<View>(R.id.na_meal_cancel_subtitle) as TextView
        this.cancelDelete = this.findViewById<View>(R.id.na_meal_cancel_delete) as ConstraintLayout
        this.cancelDelete.setOnClickListener { view: View -> onDeleteClick(view) }
        this.cancelKeep = this.findViewById<View>(R.id.na_meal_cancel_keep) as ConstraintLayout
        this.cancelKeep.setOnClickListener { view: View -> onCancelKeepClick(view) }
        this.cancelEdit = this.findViewById<View>(R.id.na_meal_cancel_edit) as ConstraintLayout
        this.cancelEdit.setOnClickListener { view: View -> onCancelEditClick(view) }

        // Every emission of seconds autosaves all entries without saving autocompletes, until sent.
        val elapsedTimeViewModel: ElapsedTimeViewModel by viewModel { parametersOf(1000, 10000) }
        elapsedTimeViewModel.seconds.observe(this) {
            if (!isSending) saveMeals(false)
        }

        // Building the tabs with true also adds a meal for each chosen child, orders meals like
        // the tabs and shows the first page.
        this.refreshChildList(true)
    }

    override fun onStart() {
        super.onStart()
        // A new adapter is installed on every onStart; it reads meals and fragments directly, so
        // it sees the list as it stands when each page is created.
        this.viewPager.adapter = object : FragmentStateAdapter((this as MealActivity)) {
            // Each page receives a copy of its meal in the 'meal' argument.
            override fun createFragment(position: Int): Fragment {
                val bundle = Bundle()
                bundle.putSerializable("meal", meals[position].copy())

                val newFrag = MealFragment()
                newFrag.arguments = bundle

                // When position is past the end of fragments, the loop appends newFrag once per
                // missing slot and rewrites the bundle's 'meal' each time. With fragments empty
                // and position 2, it appends newFrag three times and the bundle ends with a copy
                // of meals[2].
                if (fragments.size <= position) {
                    while (fragments.size <= position) {
                        val tempMeal = meals[fragments.size].copy()
                        bundle.putSerializable("meal", tempMeal)
                        newFrag.arguments = bundle
                        fragments.add(newFrag)
                    }
                } else {
                    // An existing slot is replaced, so fragments[position] refers to the fragment
                    // created most recently for that page.
                    fragments[position] = newFrag
                }
                return newFrag
            }

            override fun getItemCount(): Int {
                // With one child, meals holds the group entry and that child's entry, and only one
                // page is shown.
                if (meals.size == 2) {
                    return 1
                }
                return meals.size
            }

            // Item ids are child ids, with 0 for the group page, which lets FragmentStateAdapter
            // keep a page's fragment when entries are reordered and drop it when its child is
            // removed.
            override fun containsItem(itemId: Long): Boolean {
                return meals.any { it.childId.toLong() == itemId }
            }

            override fun getItemId(position: Int): Long {
                return meals[position].childId.toLong()
            }
        }

        // jump to correct page
        this.viewPager.setCurrentItem(selectedIndex, true)
        // Removing before adding keeps repeated onStart calls from registering the callback twice;
        // it is attached after the jump above.
        this.viewPager.unregisterOnPageChangeCallback(this.pageChangeCallback)
        this.viewPager.registerOnPageChangeCallback(this.pageChangeCallback)
    }

    override fun onBackPressed() {
        // Back closes an open time picker first; otherwise it opens the cancel panel with the
        // delete option instead of leaving the screen.
        if (this.timePickerVisible) {
            this.hideTimePicker()
        } else {
            this.showCancelSubtitle("")
        }
    }
    //endregion
    //region MealListener Interface

    override fun getMealEntries(): List<String> {
        return this.mealViewModel.loadMealEntries()
    }

    /**
     * Merges an edit reported by a page into meals. Callbacks that arrive while selectChild moves
     * the pager, or that carry a child other than the current page's, are dropped. On the group
     * page with other entries present, each field that differs from the stored group value is
     * written into every entry, so fields the group edit left alone keep their per-child values.
     * Otherwise the edited meal replaces the current page's entry.
     */
    override fun onMealChanged(meal: MealEntry, mealSelected: Boolean) {
        if (!isPagerChanging) {
            if (meal.childId == meals[selectedIndex].childId) {
                if ((selectedIndex == 0) && (meals.size > 1)) {
                    // Group meals - propagate changes to all fragments
                    // Handle mealTimeId updates
                    if (meals[selectedIndex].mealTimeId != meal.mealTimeId) {
                        for (mm in meals) {
                            mm.mealTimeId = meal.mealTimeId
                        }
                    }

                    // Handle food updates
                    for (j in meal.foods.indices) {
                        // Foods are matched by position. An index equal to the group's food count
                        // marks a new food, appended to every entry as one shared MealFood; each
                        // append raises the count, so a meal with 3 foods against a group with 1
                        // appends at index 1 and again at index 2.
                        if (j == meals[0].foods.size) {
                            val food = MealFood()
                            food.id = meal.foods[j].id
                            food.name = meal.foods[j].name

                            for (mm in meals) {
                                mm.foods.add(food)
                            }
                        } else {
                            if (meals[0].foods[j].id != meal.foods[j].id) {
                                for (mm in meals) {
                                    mm.foods[j].id = meal.foods[j].id
                                }
                            }
                            if (meals[0].foods[j].name != meal.foods[j].name) {
                                for (mm in meals) {
                                    mm.foods[j].name = meal.foods[j].name
                                }
                            }
                        }
                    }

                    // Handle meal data
                    if (meals[selectedIndex].mealName != meal.mealName) {
                        for (mm in meals) {
                            mm.mealName = meal.mealName
                        }
                    }
                    if (meals[selectedIndex].drinkName != meal.drinkName) {
                        for (mm in meals) {
                            mm.drinkName = meal.drinkName
                        }
                    }
                    // Changed drink units are also written to preferences so that a new entry
                    // starts with them; the write repeats once per entry with the same value.
                    if (meals[selectedIndex].drinkUnits != meal.drinkUnits) {
                        for (mm in meals) {
                            mm.drinkUnits = meal.drinkUnits
                            scheduleViewModel.setValdeLorDrinkUnits(meal.drinkUnits)
                        }
                    }
                    if (meals[selectedIndex].drinkQuantity != meal.drinkQuantity) {
                        for (mm in meals) {
                            mm.drinkQuantity = meal.drinkQuantity
                        }
                    }
                    // Choosing a meal time replaces the time text and every entry's time with that
                    // meal time's name, which is why onCreate falls back to the calendar when the
                    // time is not in HH:mm form.
                    if (mealSelected && meal.mealTimeId.isNotEmpty()) {
                        val timeName: String = this.mealViewModel.findMealTimeName(meal.mealTimeId)
                        timeText.text = timeName
                        for (mm in meals) {
                            mm.time = timeName
                        }
                    }
                } else {
                    // Individual meal editing
                    if (meals.size == 2) {
                        // With exactly two entries, that is one child, the drink units are stored
                        // as the preference here as well.
                        scheduleViewModel.setValdeLorDrinkUnits(meal.drinkUnits)
                    }

                    if (mealSelected && meal.mealTimeId.isNotEmpty()) {
                        val timeName: String = this.mealViewModel.findMealTimeName(meal.mealTimeId)
                        meal.time = timeName
                        timeText.text = timeName
                    }
                    meals[selectedIndex] = meal.copy()

                    // Give every other meal an empty food entry when this one gained a food
                    if (meal.foods.size > meals[0].foods.size) {
                        for (j in meals.indices) {
                            if (j != selectedIndex) {
                                val food = MealFood()
                                food.name = ""
                                food.id = 1
                                meals[j].foods.add(food)
                            }
                        }
                    }
                }

                // Passing false refreshes the Completed and Modified labels without re-sorting
                // children, rebuilding meals or jumping to the first page.
                this.refreshChildList(false)
            }
        }
    }

    override fun getMealTimeNames(): List<String> {
        return this.mealViewModel.loadMealTimeNames()
    }

    override fun getFoodNames(): List<String> {
        return this.mealViewModel.loadFoodNames()
    }
    //endregion
    //region View Events

    private fun onCancelClick(view: View) {
        this.showCancelSubtitle("")
    }

    private fun onSaveDraftClick(view: View) {
        this.saveDraftAndFinish()
    }

    private fun onSendClick(view: View) {
        this.sendMeals()
    }

    private fun onDatePreviousClick(view: View) {
        this.previousDay()
    }

    private fun onDateTextClick(view: View) {
        this.openDatePicker()
    }

    private fun onDateNextClick(view: View) {
        this.nextDay()
    }

    private fun onDateImageClick(view: View) {
        this.openDatePicker()
    }

    private fun onTimeTextClick(view: View) {
        this.showTimePicker()
    }

    private fun onTimeImageClick(view: View) {
        this.showTimePicker()
    }

    private fun onTimeChanged(view: TimePicker, hour: Int, minute: Int) {
        this.onTimeSet(hour, minute)
    }

    private fun onTimePickerSubmitClick(view: View) {
        this.hideTimePicker()
    }

    private fun onDeleteClick(view: View) {
        this.deleteEntry()
    }

    /**
     * Keep, on the cancel panel, saves the entry as a draft and closes instead of only closing the
     * panel.
     */
    private fun onCancelKeepClick(view: View) {
        this.saveDraftAndFinish()
    }

    /**
     * Edit hides the cancel panel and returns to the form.
     */
    private fun onCancelEditClick(view: View) {
        this.cancelLayout.visibility = View.GONE
    }

    //endregion
    //region General Business Logic

    private fun saveMeals(saveAutocompletes: Boolean) {
        // The flag is false for the timed autosave and true for a saved draft; it is passed
        // straight to the view model.
        this.mealViewModel.saveMeals(meals, saveAutocompletes)
    }

    /**
     * Saves with autocompletes, then blocks the main thread for 100 ms inside runBlocking before
     * closing.
     */
    private fun saveDraftAndFinish() {
        this.saveMeals(true)
        runBlocking { delay(100) }
        finish()
    }

    /**
     * Works in three cases. On a child tab outside editing mode, it only switches to the group
     * tab. With only the group entry, it shows the add-a-child message. Otherwise it saves every
     * entry and closes. For example, with child 5 selected, the first tap selects tab 0 and saves
     * nothing.
     */
    private fun sendMeals() {
        if (this.selectedChildId > 0 && !this.isEditingExisting) {
            this.selectChild(0)
        } else if (this.meals.size == 1 && !this.isEditingExisting) {
            this.showCancelSubtitle(this.resources.getString(R.string.please_modify_or_add_child))
        } else {
            // isSending stops the autosave observer from writing the entries again after they are
            // handed to saveMeal.
            this.isSending = true
            this.mealViewModel.saveMeal(meals)
            sendButton.isEnabled = false
            runBlocking { delay(100) }
            finish()
        }
    }

    /**
     * Hands the whole list to scheduleMealEntries and closes without saving.
     */
    private fun deleteEntry() {
        this.mealViewModel.scheduleMealEntries(meals)
        finish()
    }

    /**
     * Date changes are allowed only on the group tab, where they apply to every entry; on a child
     * tab the tap only closes the time picker.
     */
    private fun openDatePicker() {
        this.hideTimePicker()

        if(this.selectedChildId == 0) {
            this.showDatePicker()
            this.timePickerVisible = false
        }
    }

    /**
     * Moves every entry one day forward; on reaching today the next arrow is hidden, so the date
     * cannot pass today.
     */
    private fun nextDay() {
        this.hideTimePicker()

        if(this.selectedChildId == 0) {
            this.calendar!!.add(Calendar.DAY_OF_MONTH, 1)
            val year: Int = this.calendar[Calendar.YEAR]
            val month: Int = this.calendar[Calendar.MONTH]
            val day: Int = this.calendar[Calendar.DAY_OF_MONTH]
            this.dateText!!.text = DateUtils.formatDateLong(this.calendar)

            for(c in this.meals) {
                c.date = DateUtils.formatDate(this.calendar)
            }

            val today: Calendar = Calendar.getInstance()

            if((year == today[Calendar.YEAR]) && (month == today[Calendar.MONTH]) && (day == today[Calendar.DAY_OF_MONTH])) {
                this.dateNext!!.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Moving back leaves a later day available, so the next arrow is shown unconditionally.
     */
    private fun previousDay() {
        this.hideTimePicker()

        if(this.selectedChildId == 0) {
            this.calendar.add(Calendar.DAY_OF_MONTH, -1)
            this.dateText!!.text = DateUtils.formatDateLong(this.calendar)
            this.dateNext!!.visibility = View.VISIBLE

            for(c in this.meals) {
                c.date = DateUtils.formatDate(this.calendar)
            }
        }
    }

    /**
     * A blank subtitle turns the panel into the cancel confirmation with delete offered; a
     * message, as from sendMeals, hides delete and leaves Keep and Edit.
     */
    private fun showCancelSubtitle(subtitle: String) {
        this.cancelSubtitle.text = subtitle

        if(subtitle.isBlank()) {
            this.cancelDelete.visibility = View.VISIBLE
        } else {
            this.cancelDelete.visibility = View.GONE
        }

        this.cancelLayout.visibility = View.VISIBLE
    }

    //region Date Picker

    private fun showDatePicker() {
        // The dialog opens on the current calendar date, and a maxDate of now stops later days
        // from being chosen.
        val datePickerDialog = DatePickerDialog(
            this, this::onDateSet, this.calendar!![Calendar.YEAR], this.calendar!![Calendar.MONTH], this.calendar!![Calendar.DAY_OF_MONTH])
        datePickerDialog.datePicker.maxDate = Calendar.getInstance().timeInMillis
        datePickerDialog.show()
    }

    /**
     * monthOfYear is 0-based, so it is raised by one, and both month and day are zero-padded:
     * monthOfYear 2 and dayOfMonth 7 give "-03-07" after the year. Here the string is built
     * directly instead of through DateUtils.formatDate.
     */
    private fun onDateSet(view: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        // Only year, month and day change; the calendar's time of day stays as it was.
        this.calendar.set(year, monthOfYear, dayOfMonth)
        this.dateText.text = DateUtils.formatDateLong(this.calendar)

        val today: Calendar = Calendar.getInstance()

        if((today[Calendar.YEAR] == this.calendar[Calendar.YEAR]) && (today[Calendar.MONTH] == this.calendar[Calendar.MONTH]) && (today[Calendar.DAY_OF_MONTH] == this.calendar[Calendar.DAY_OF_MONTH])) {
            this.dateNext.visibility = View.INVISIBLE
        } else {
            this.dateNext.visibility = View.VISIBLE
        }

        var month: String = (monthOfYear + 1).toString()

        if ((monthOfYear + 1) < 10) {
            month = "0$month"
        }

        var day: String = dayOfMonth.toString()

        if (dayOfMonth < 10) {
            day = "0$day"
        }
        for (c in meals) {
            c.date = "$year-$month-$day"
        }
    }

    //endregion
    //region Time Picker

    private fun showTimePicker() {
        // Hiding first resets the flag and the visibility, so the panel ends visible with
        // timePickerVisible true.
        this.hideTimePicker()

        this.timePickerView.visibility = View.VISIBLE

        this.timePickerVisible = true
    }

    private fun hideTimePicker() {
        this.timePickerVisible = false
        this.timePickerView.visibility = View.GONE
    }

    /**
     * Formats the picked time as zero-padded HH:mm, so hour 8 and minute 5 give "08:05". On the
     * group tab the time goes to every entry; on a child tab it goes only to that child's entry,
     * and first() throws if no entry has that child id. onMealChanged is then called so the change
     * passes through the usual merge.
     */
    private fun onTimeSet(hourOfDay: Int, minute: Int) {
        var hour: String = hourOfDay.toString()

        if (hourOfDay < 10) {
            hour = "0$hour"
        }

        var min: String = minute.toString()

        if (minute < 10) {
            min = "0$min"
        }

        this.timeString = "$hour:$min"
        this.timeText.text = this.timeString

        if(this.selectedChildId == 0) {
            for(c in this.meals) {
                c.time = this.timeString
            }

            // This reaches the merge only while the group page is current, because onMealChanged
            // drops a meal whose childId differs from the current page's.
            this.onMealChanged(this.meals[0])
        } else {
            this.meals.first { it.childId == this.selectedChildId }.time = this.timeString
            this.onMealChanged(this.meals.first { it.childId == this.selectedChildId })
        }
    }

    //endregion
    //region Child Tabs

    private fun selectChild(selectedChildId: Int) {
        // Switches to the tab whose tag equals the id and moves the pager there. Tab 0 is also
        // matched on every pass, but the loop keeps the last match, so for a child tab at position
        // 2, index ends as 2. Tab and page positions agree because tabs and meals share the sorted
        // order.
        if (selectedChildId != this.selectedChildId) {
            this.selectedChildId = selectedChildId
            var sChild = ""
            var index = 0
            val count: Int = this.childListLayout.childCount

            for (i in 0 until count) {
                val view = this.childListLayout.getChildAt(i) as ConstraintLayout
                // The name is read as the third child view of the child_add layout.
                val name = view.getChildAt(2) as TextView
                if ((view.tag == selectedChildId) || (i == 0)) {
                    if (selectedChildId == 0 && count > 1)
                        name.setTextColor(resources.getColor(R.color.purple_2))
                    else
                        name.setTextColor(resources.getColor(R.color.textColorLight))
                    sChild = name.text.toString()
                    index = i
                } else {
                    name.setTextColor(resources.getColor(R.color.iconColorDark))
                }
            }

            val firstChild: ConstraintLayout = this.childListLayout.getChildAt(0) as ConstraintLayout
            this.titleText.setTextColor(resources.getColor(R.color.iconColorDark))

            // A single tab, as with no children or one child, has count 1 and falls to the last
            // branch, which uses that tab's name as the title; the Int check also excludes the
            // one-child tab, whose tag is the Child object.
            if (firstChild.tag is Int && selectedChildId == firstChild.tag && count > 1) {
                if (children.size > 1) {
                    this.titleText.text = getString(R.string.new_children_entry)
                } else {
                    this.titleText.text = getString(R.string.new_child_entry)
                }

                this.sendButton.text = getString(R.string.send)
                this.cancelButton.visibility = View.VISIBLE
                this.saveDraftButton.visibility = View.VISIBLE
            } else if (count > 1) {
                this.titleText.text = "Modify Meal for $sChild"
                this.titleText.setTextColor(resources.getColor(R.color.purple_2));

                this.sendButton.text = getString(R.string.send_all)

                this.cancelButton.visibility = View.GONE
                this.saveDraftButton.visibility = View.GONE
            } else {
                this.titleText.text = sChild
                this.sendButton.text = getString(R.string.send)

                this.cancelButton.visibility = View.VISIBLE
                this.saveDraftButton.visibility = View.VISIBLE
            }

            // isPagerChanging mutes onMealChanged until the scroll goes idle, so page callbacks
            // fired during the move cannot overwrite entries.
            this.isPagerChanging = true
            this.viewPager.setCurrentItem(index, true)
        }
    }

    /**
     * Add buttons carry tag 0; the picker receives the current child ids as a JSON array under
     * SELECTED_CHILDREN, and its answer arrives in onChildSelectResult.
     */
    private fun onAddFirstChildClick(view: View) {
        if (view.tag == 0) {
            val myIntent = Intent(this, ChildSelectActivity::class.java)
            val ids = ArrayList<Int>(this.children.map {it.getId() ?: 0})
            myIntent.putExtra("SELECTED_CHILDREN", Gson().toJson(ids))
            this.childSelectLauncher.launch(myIntent)
        }
    }

    /**
     * Unlike the other add handlers, this one returns to the group tab before opening the picker.
     */
    private fun onAddChildTabClick(view: View) {
        if (view.tag == 0) {
            // select the 'all' tab
            this.selectChild(0)

            // open the picker
            val myIntent = Intent(this, ChildSelectActivity::class.java)
            val ids = ArrayList<Int>(this.children.map {it.getId() ?: 0})
            myIntent.putExtra("SELECTED_CHILDREN", Gson().toJson(ids))
            this.childSelectLauncher.launch(myIntent)
        }
    }

    private fun onAddChildClick(view: View) {
        if (view.tag == 0) {
            val myIntent = Intent(this, ChildSelectActivity::class.java)
            val ids = ArrayList<Int>(this.children.map {it.getId() ?: 0})
            myIntent.putExtra("SELECTED_CHILDREN", Gson().toJson(ids))
            this.childSelectLauncher.launch(myIntent)
        }
    }

    /**
     * Child tabs are tagged with the child id and the group tab with 0, so either tap selects its
     * own entry.
     */
    private fun onChildTabClick(view: View) {
        this.selectChild(view.tag as Int)
    }

    private fun onChildTabSelect(view: View) {
        this.selectChild(view.tag as Int)
    }

    /**
     * On success, the selection is reset to the group tab and the returned JSON array of ids is
     * parsed. If parsing fails, ids stays empty, loadChildren yields no children, and the rebuild
     * falls back to the lone add tab and drops every child entry.
     */
    private fun onChildSelectResult(result: ActivityResult) {
        if (result.resultCode == RESULT_OK) {
            this.selectedChildId = 0
            val selectedChildren = result.data?.extras?.getString("SELECTED_CHILDREN")
            val ids: MutableList<Int> = ArrayList()

            try {
                val jsonArray = JSONArray(selectedChildren)

                for (i in 0 until jsonArray.length()) {
                    ids.add(jsonArray.getInt(i))
                }
            } catch (ignored: Exception) {
            }

            this.loadChildren(ids)
            this.refreshChildList(true)
        }
    }

    /**
     * Registered while the activity is being constructed, as the Activity Result API requires
     * registration before the activity is started.
     */
    private val childSelectLauncher: ActivityResultLauncher<Intent> =
        this.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult -> this.onChildSelectResult(result) }

    //endregion
    //region Refresh

    private fun loadChildren(chilIdList: List<Int>) {
        // Replaces children with the ids that are positive and whose stored record has the same
        // childId, keeping the input order; other ids are skipped without notice.
        this.children = ArrayList()

        for (i in 0 until chilIdList.size) {
            val id: Int = chilIdList[i]
            val c: ChildEntity = this.mealViewModel.loadChild(id)
            var child: Child

            if(id > 0 && c.childId == id) {
                // Doubled single quotes in the stored JSON are collapsed to one before parsing,
                // and a null parse result throws at the `!!`.
                val cs: String = c.childObject.replace("''", "'")
                val jp: JsonParser = JsonParser()
                val o: JSONObject = jp.parseObject(cs)!!

                child = Child()
                child.setId(o.getInt("id"))
                child.setFirstName(o.getString("firstName"))
                child.setLastName(o.getString("lastName"))
                child.setThumbnail(o.getString("thumbnail"))

                this.children.add(child)
            }
        }
    }

    /**
     * Rebuilds the tab row from children and makes meals match it by adding entries for new
     * children and dropping those of removed ones. With gotToOverview true, it also reorders meals
     * and jumps to the first page; with false, only the tabs and their labels are redrawn.
     */
    private fun refreshChildList(gotToOverview: Boolean) {
        // Children are sorted before the tabs are built, so tab order matches page order.
        if (gotToOverview && !isEditingExisting) {
            // Sort keys are first name, last name and id, compared upper-cased in the default
            // locale so case does not split names, for example "anna" sorts before "Ben";
            // compareBy puts null names first.
            children.sortWith(
                compareBy(
                    { it.getFirstName()?.uppercase(Locale.getDefault()) },
                    { it.getLastName()?.uppercase(Locale.getDefault()) },
                    { it.getId() },
                ),
            )
        }

        val inflater: LayoutInflater = this.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        this.childListLayout.removeAllViews()

        when (children.size) {
            // With no children, a single add tab is tagged 0 and every child entry is dropped,
            // leaving only the group entry.
            0 -> {
                val view: View = inflater.inflate(R.layout.child_add, this.childListLayout, false)
                view.tag = 0

                val imageView: ImageView = view.findViewById<View>(R.id.child_add_thumbnail) as ImageView
                val name: TextView = view.findViewById<View>(R.id.child_add_name) as TextView
                val edit: TextView = view.findViewById<View>(R.id.child_add_edit) as TextView
                val addBtn: TextView = view.findViewById<View>(R.id.child_add_btn) as TextView

                imageView.setImageResource(R.drawable.group)
                name.text = this.getString(R.string.all_children)
                name.tag = 0
                edit.visibility = View.GONE

                addBtn.text = this.getString(R.string.add)
                addBtn.setTextColor(ContextCompat.getColor(this, R.color.purple))
                addBtn.setBackgroundResource(R.drawable.rounded_corners)
                addBtn.tag = 0
                addBtn.setOnClickListener { view1: View -> this.onAddFirstChildClick(view1) }

                this.childListLayout.addView(view)
                meals.removeAll { it.childId != 0 }
            }
            // With one child, the tab is tagged with the Child object itself, and meals is kept as
            // exactly the group entry plus this child's entry, which matches the adapter showing a
            // single page.
            1 -> {
                var view: View = inflater.inflate(R.layout.child_add, this.childListLayout, false)
                view.tag = children[0]

                var imageView: ImageView = view.findViewById<View>(R.id.child_add_thumbnail) as ImageView
                var check: ImageView = view.findViewById<View>(R.id.child_add_checkmark) as ImageView
                var name: TextView = view.findViewById<View>(R.id.child_add_name) as TextView
                var edit: TextView = view.findViewById<View>(R.id.child_add_edit) as TextView
                var addBtn: TextView = view.findViewById<View>(R.id.child_add_btn) as TextView
                val s: String = children[0].getFirstName() + " " + children[0].getLastName()

                AppUtils2.showChildImage(children[0], imageView)
                check.visibility = View.VISIBLE
                name.text = s
                edit.visibility = View.GONE
                addBtn.text = this.getString(R.string.add)
                addBtn.setTextColor(ContextCompat.getColor(this, R.color.purple))
                addBtn.tag = 0

                // When editing, the add button stays blank and gets no listener, so the child
                // cannot be changed.
                if (!isEditingExisting) {
                    addBtn.setBackgroundResource(R.drawable.rounded_corners)
                    addBtn.setOnClickListener { view1: View -> this.onAddChildClick(view1) }
                } else {
                    addBtn.text = ""
                }

                this.childListLayout.addView(view)

                if(!isEditingExisting) {
                    val hasMeal = meals.filter { it.childId == children[0].getId() }

                    // If the child already has an entry, the entries of other children are removed
                    // and the group slot takes a copy of this child's entry with childId reset to
                    // 0; this needs the child's entry to sit at index 1 after the removal.
                    if (hasMeal.isNotEmpty()) {
                        meals.removeAll { it.childId != 0 && it.childId != children[0].getId() }
                        meals[0] = meals[1].copy()
                        meals[0].childId = 0
                    } else {
                        // Otherwise the group entry is copied for the child, so both start
                        // identical.
                        meals.removeAll { it.childId != 0 }

                        val temporaryMeal = meals[0].copy()
                        temporaryMeal.childId = children[0].getId()!!

                        meals.add(temporaryMeal)
                    }
                }
            }
            else -> {
                // With several children, a group tab tagged 0 shows the child count, followed by
                // one tab per child tagged with its id.
                var view: View = inflater.inflate(R.layout.child_add, this.childListLayout, false)
                view.tag = 0
                view.setOnClickListener { view1: View -> this.onChildTabSelect(view1) }

                var imageView: ImageView = view.findViewById<View>(R.id.child_add_thumbnail) as ImageView
                var name: TextView = view.findViewById<View>(R.id.child_add_name) as TextView
                val edit: TextView = view.findViewById<View>(R.id.child_add_edit) as TextView
                var addBtn: TextView = view.findViewById<View>(R.id.child_add_btn) as TextView

                imageView.setImageResource(R.drawable.group)
                name.text = this.resources.getQuantityString(R.plurals.children_count, children.size, children.size)
                name.setTextColor(ContextCompat.getColor(this, R.color.purple_2))
                edit.visibility = View.GONE
                addBtn.text = this.getString(R.string.add)
                addBtn.setTextColor(ContextCompat.getColor(this, R.color.purple))
                addBtn.setBackgroundResource(R.drawable.rounded_corners)
                addBtn.tag = 0
                addBtn.setOnClickListener { view1: View -> this.onAddChildTabClick(view1) }
                this.childListLayout.addView(view)

                for (child in this.children) {
                    view = inflater.inflate(R.layout.child_add, this.childListLayout, false)
                    view.tag = child.getId()
                    view.setOnClickListener {view1: View -> this.onChildTabClick(view1) }

                    imageView = view.findViewById<View>(R.id.child_add_thumbnail) as ImageView
                    val check: ImageView = view.findViewById<View>(R.id.child_add_checkmark) as ImageView
                    name = view.findViewById<View>(R.id.child_add_name) as TextView
                    addBtn = view.findViewById<View>(R.id.child_add_btn) as TextView
                    val s = child.getFirstName() + " " + child.getLastName()

                    AppUtils2.showChildImage(child, imageView)

                    check.visibility = View.VISIBLE
                    name.text = s
                    this.childListLayout.addView(view)

                    // A child without an entry gets a copy of the group entry.
                    val hasMeal = meals.filter { it.childId == child.getId() }

                    if(hasMeal.isEmpty()) {
                        val temporaryMeal = meals[0].copy()
                        temporaryMeal.childId = child.getId()!!

                        meals.add(temporaryMeal)
                    }

                    // The label reads Completed while the child's entry matches the group entry
                    // according to isSameMealAs, and Modified once they differ.
                    addBtn.text = this.resources.getText(R.string.completed)

                    val hasSame = meals.filter { it.childId == child.getId()}

                    if (!hasSame.first().isSameMealAs(meals[0])) {
                        addBtn.text = this.resources.getText(R.string.modified)
                    }
                }

                // Entries whose child is no longer in children are dropped; the group entry, with
                // childId 0, is kept.
                meals.removeAll { it.childId != 0 && !children.map{ c -> c.getId() ?: 0 }.contains(it.childId) }
            }
        }

        // Outside editing, meals is rebuilt as the group entry followed by one entry per child in
        // sorted order, so page positions match tab positions; first() would throw for a child
        // without an entry, but each branch above adds one.
        if(gotToOverview) {
            if (!isEditingExisting) {
                children.sortWith(
                    compareBy(
                        { it.getFirstName()?.uppercase(Locale.getDefault()) },
                        { it.getLastName()?.uppercase(Locale.getDefault()) },
                        { it.getId() },
                    ),
                )

                val newMeals = mutableListOf<MealEntry>()
                newMeals.add(meals[0])

                for(c in children) {
                    val cMeals = meals.filter { it.childId == c.getId() }
                    newMeals.add(cMeals.first())
                }

                this.meals = newMeals
            }

            // The title depends only on how many children are chosen.
            if (children.size > 1) {
                this.titleText.text = getString(R.string.new_children_entry)
            } else {
                this.titleText.text = getString(R.string.new_child_entry)
            }

            // Jumps back to the group page.
            this.viewPager.setCurrentItem(0, true)
        }
    }

    //endregion
    //endregion

    // The names the meal page calls the activity by: its meal names are the meal times, and the
    // view model's loadMealEntries reads the drinks.
    override fun updateMeal(meal: MealEntry, replaceOld: Boolean) = onMealChanged(meal, replaceOld)
    override fun getDrinkNames(): List<String> = getMealEntries()
    override fun getMealNames(): List<String> = getMealTimeNames()
}
