/*
 * Shows the list of children for a day-logging screen, lets the user select children and a date,
 * then starts one of several entry screens with the selected ids and the date as extras. Child
 * data arrives through the childViewModel LiveData observer in onCreate, which rebuilds `children`
 * and hands it, or a search-filtered subset, to a new ChildListAdapter. The status bar, entry
 * icons and search field are tracked by three flags that onBackPressed unwinds one step at a time.
 * `calendar` is shared state: the date arrows and picker move it, and entry launches reset its
 * time of day before passing it on.
 */
package com.weltalia.tapestryandroid

import app.accident.loadingState
import com.weltalia.tapestryandroid.objects.getCanFilterChildren
import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.widget.DatePicker
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.accident.HomeViewModel
import app.assessment.AppUtils2
import app.assessment.DateUtils
import app.assessment.PreferencesViewModel
import app.assessment.TextViewUtils
import app.assessment.loadThumbnail as loadImage
import app.assessment.AppUtils.showLongMessage
import app.comment.ChildListAdapter
import app.di.ElapsedTimeViewModel
import app.di.LockViewModel
import app.master.SecureActivity
import theme.AppTheme
import app.ui.ChildActions
import app.viewmodel.UsersViewModel
import app.viewmodel3.ChildSelectViewModel
import com.weltalia.tapestryandroid.valdeLor.AccidentActivity
import com.weltalia.tapestryandroid.valdeLor.DraftEntryListActivity
import com.weltalia.tapestryandroid.valdeLor.DrinkActivity
import com.weltalia.tapestryandroid.valdeLor.GeneralActivity
import com.weltalia.tapestryandroid.valdeLor.MealActivity
import com.weltalia.tapestryandroid.valdeLor.MilkActivity
import com.weltalia.tapestryandroid.valdeLor.OverviewActivity
import com.weltalia.tapestryandroid.valdeLor.SleepActivity
import com.weltalia.tapestryandroid.valdeLor.ToiletActivity
import com.weltalia.tapestryandroid.valdeLor.UnapprovedAccidentsActivity
import com.weltalia.tapestryandroid.objects.Child
import com.weltalia.tapestryandroid.objects.CurrentUser
import org.json.JSONObject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import java.util.Calendar
import java.util.WeakHashMap

/**
 * Displays a scrollable, searchable, filterable list of children using RecyclerView.
 * Managed by the ValdeLor tab in the app
 *
 * When a child is selected, any entries created by the user are logged against the selected children.
 */
class ValdeLorActivity : SecureActivity(), ChildActions {

    private val logTag = "TapCD ValdeLorActivity"
    /**
     * Maps each ImageView to the child id it was last asked to show. An asynchronous thumbnail is
     * applied only if the view is still mapped to that child, so a view reused for another row is
     * not given the wrong picture. Weak keys let discarded views be collected.
     */
    private val boundThumbnailIds = WeakHashMap<ImageView, Int?>()
    /**
     * Counts emissions of timerViewModel.getSeconds(); on the 30th it resets to 0 and triggers the
     * periodic refresh in onCreate.
     */
    private var tapCount:Int = 0
    private lateinit var childAdapter: ChildListAdapter
    /**
     * elapsedRealtime of the last accepted row click, used by the 250 ms double-click guard in
     * onChildClicked.
     */
    private var lastClickTime: Long = 0
    /**
     * Date that entries are logged against. It starts at the current moment; the arrows and picker
     * change its day, and updateSelectedCalendarToToday swaps in the current time of day before
     * each entry screen starts.
     */
    private var calendar = Calendar.getInstance()
    /**
     * Read by the adapter through isTodayActive; it is true only while calendar is on the current
     * day.
     */
    private var isToday = true
    private var bedToggled = false
    private var childStatusVisible = false
    private var entryIconsVisible = false
    private var searchActive = false
    /**
     * Only the value 3 is assigned in this class, and the filter label opens the filter screen
     * only while it holds 3.
     */
    private var pickerMode: Int = 3
    /**
     * refreshUi runs on every onResume and swipe refresh, so this flag limits the badge observers
     * and the search text listener to one registration each.
     */
    private var uiListenersAdded = false

    private val timerViewModel: ElapsedTimeViewModel by viewModel { parametersOf() }
    private val valdeLorViewModel: HomeViewModel by viewModel()
    private val childViewModel: ChildSelectViewModel by viewModel()
    private val mainViewModel: PreferencesViewModel by viewModels()

    /**
     * Lazy, so the user object is read once on first use and later changes to the stored user are
     * not seen by this activity.
     */
    private val currentUser: CurrentUser? by lazy { mainViewModel.getCurrentUserObject() }

    private val messagingViewModel: LockViewModel by viewModel { parametersOf() }
    private val notificationViewModel: UsersViewModel by viewModel()


    private lateinit var switchBedOut: TextView
    private lateinit var mealButton: ImageButton
    private lateinit var toiletButton: ImageButton
    private lateinit var sleepButton: ImageButton
    private lateinit var milkButton: ImageButton
    private lateinit var accidentButton: ImageButton
    private lateinit var generalButton: ImageButton
    private lateinit var allDayDrinkButton: TextView
    private lateinit var mealLabel: TextView
    private lateinit var toiletLabel: TextView
    private lateinit var sleepLabel: TextView
    private lateinit var milkLabel: TextView
    private lateinit var accidentLabel: TextView
    private lateinit var generalLabel: TextView
    private lateinit var valdeLorCurrentDate: TextView
    private lateinit var datePrevious: ImageView
    private lateinit var dateNext: ImageView
    private lateinit var valdeLorFilter: TextView
    private lateinit var valdeLorRemoveAllFilters: TextView
    private lateinit var childSelectSwipeRefreshLayout: SwipeRefreshLayout
    private lateinit var valdeLorSchoolTitle: TextView
    private lateinit var valdeLorNotification: ImageView
    private lateinit var valdeLorNotificationCount: TextView
    private lateinit var entriesListDraftText: TextView
    private lateinit var valdeLorUploadsText: TextView
    private lateinit var entriesListUnapprovedAccidentsText: TextView
    private lateinit var childSelectItems: RecyclerView
    private lateinit var valdeLorChildSelectSearchText: EditText
    private lateinit var valdeLorChildSelectSearchIcon: ImageView
    private lateinit var valdeLorChildSelectCancelSearchIcon: ImageView
    private lateinit var childStatusLayout: ConstraintLayout
    private lateinit var valdeLorEntryIcons: ConstraintLayout
    private lateinit var childSelectStatus: TextView
    private lateinit var childSelectMenuSelectAll: TextView
    private lateinit var mainNew: TextView
    private lateinit var journalButton: ImageView
    private lateinit var journalLabel: TextView
    private lateinit var valdeLorButton: ImageView
    private lateinit var valdeLorLabel: TextView
    private lateinit var messagingButton: ImageView
    private lateinit var messagingButtonNotification: View
    private lateinit var messagingLabel: TextView
    private lateinit var registerButton: ImageView
    private lateinit var registerLabel: TextView
    private lateinit var settingsButton: ImageView
    private lateinit var settingsLabel: TextView
    private lateinit var switchBedIn: TextView

    /**
     * Last filter string from loadFilters().getEtag(). Its count of '&' characters is shown as the
     * number of filters, and it is passed to the child search while online.
     */
    private var filterText = ""
    private var currentSearchTerm =""
    /**
     * Children from the last data emission, with groups removed and previously selected children
     * moved to the front. The Child objects are changed in place (selected, sleeping) and passed
     * to the adapter.
     */
    private var children = mutableListOf<Child>()
    /**
     * Subset of children that matches currentSearchTerm; it is what the adapter shows while a
     * search term is set.
     */
    private var childrenIn: List<Child> = mutableListOf()

    /**
     * Reloads the filter string, shows its '&' count on the filter label, and reloads children
     * when needed. Example: a string with two '&' characters shows the plural template for 2 and
     * reveals the remove-all link; zero characters shows the plain label and hides the link.
     */
    private fun refreshFilterText() {
        val text = filterText
        filterText = childViewModel.loadFilters().getEtag()
        val tagCount = filterText.count { it.toString() == "&" }
        if (tagCount == 0) {
            valdeLorFilter.setText(resources.getString(R.string.text_filter_z))
            valdeLorRemoveAllFilters.setVisibility(View.GONE)
        } else {
            valdeLorFilter.setText(
                resources.getQuantityString(
                    R.plurals.text_filters_template,
                    tagCount, tagCount
                )
            )
            valdeLorRemoveAllFilters.setVisibility(View.VISIBLE)
        }
        // A reload happens when the string changed, or when the old and new strings are both
        // empty. The second case is why the first call from onCreate, with no filters, still loads
        // children. An unchanged non-empty string does not reload.
        if (text != filterText || (text.isEmpty() && filterText.isEmpty())) {
            loadChildren(false)
        }
    }

    /**
     * Runs before entry screens start, so the list comes back unselected. Emptying the search text
     * fires the text listener, which repopulates the full list if a term was set. The select-all
     * label text is not reset here, only its tag.
     */
    private fun clearChildSelection() {
        childAdapter.setAllSelected(false)
        childSelectMenuSelectAll.tag = false
        valdeLorEntryIcons.visibility = View.GONE
        valdeLorChildSelectSearchText.setText("")
    }

    /**
     * Offline, the search runs with an empty string, so filters and forceRefresh are ignored.
     * Results come back through getChildrenLiveData, not through a return value.
     */
    private fun loadChildren(forceRefresh: Boolean) {
        if (AppUtils2.isNetworkAvailable()) {
            childViewModel.search(filterText, false, forceRefresh)
        } else {
            childViewModel.search("")
        }
    }

    /**
     * The label and child reload run in the syncAndRun callback, so they reflect whatever filter
     * state that call leaves.
     */
    private fun removeAllFilters() {
        childViewModel.syncAndRun {
            refreshFilterText()
        }
    }

    /**
     * The label's tag holds the select-all state: true means everything is selected, so a click
     * deselects. The count shown afterwards is taken from `children`, and updateSelectionCount
     * then rewrites the status text and label from the adapter's state.
     */
    private fun toggleSelectAll() {
        if (childSelectMenuSelectAll.tag == true) {
            childAdapter.setAllSelected(false)
            childSelectMenuSelectAll.tag = false
            childSelectMenuSelectAll.text = resources.getString(R.string.text_select_all)
        } else {
            childAdapter.setAllSelected(true)
            childSelectMenuSelectAll.tag = true
            childSelectMenuSelectAll.text = resources.getString(R.string.text_deselect_all)
        }
        val selected = children.filter { it.selected == true }
        val numberSelected = selected.size
        childSelectStatus.text = resources.getQuantityString(
            R.plurals.text_children_x_selected,
            numberSelected, numberSelected
        )
        updateSelectionCount(selected.size)
    }

    /**
     * Request code 1 is matched in onActivityResult. Offline, the filter screen is not opened and
     * only showLoading is called.
     */
    private fun openChildFilter() {
        if (AppUtils2.isNetworkAvailable()) {
            startActivityForResult(Intent(this, ChildFilterActivity::class.java), 1)
        } else {
            valdeLorViewModel.showLoading()
        }
    }


    /**
     * Resets the screen to today: the next arrow is hidden because future days are not reachable.
     * The bed switches appear only when the mode is not accidents-only. notifyDataSetChanged makes
     * rows re-read isTodayActive. refreshUi runs last, after the date and buttons are set.
     */
    private fun showChildSelectMode() {
        pickerMode = 3
        calendar = Calendar.getInstance()
        valdeLorCurrentDate.text = DateUtils.formatDateLong(calendar)
        dateNext.visibility = View.GONE
        isToday = true
        childAdapter.notifyDataSetChanged()
        childSelectStatus.visibility = View.VISIBLE
        if (!valdeLorViewModel.isAccidentsOnly()) {
            switchBedIn.visibility = View.VISIBLE
            switchBedOut.visibility = View.VISIBLE
        }
        mealButton.visibility = View.VISIBLE
        toiletButton.visibility = View.VISIBLE
        sleepButton.visibility = View.VISIBLE
        milkButton.visibility = View.VISIBLE
        accidentButton.visibility = View.VISIBLE
        generalButton.visibility = View.VISIBLE
        allDayDrinkButton.visibility = View.VISIBLE
        refreshUi()
    }

    /**
     * Unlike clearChildSelection, this also resets the label text and the status views through
     * updateSelectionCount(0).
     */
    private fun resetSelection() {
        childAdapter.setAllSelected(false)
        childSelectMenuSelectAll.tag = false
        childSelectMenuSelectAll.text = resources.getString(R.string.text_select_all)
        updateSelectionCount(0)
    }

    /**
     * Runs on every timer emission and on each refreshUi. The uploads label is hidden when its
     * count is 0. The draft and unapproved labels are always set, so a zero count shows the plural
     * text for 0.
     */
    private fun updateCounters() {
        val fileCount = valdeLorViewModel.countDays()
        if (fileCount > 0) {
            val text = resources.getQuantityString(R.plurals.text_unprocessed_files, fileCount, fileCount)
            valdeLorUploadsText.text = text
            valdeLorUploadsText.visibility = View.VISIBLE
        } else {
            valdeLorUploadsText.visibility = View.GONE
        }
        var dc = valdeLorViewModel.countWeekEntries()
        entriesListDraftText.text =resources.getQuantityString(R.plurals.draft_day_entries, dc, dc)
        dc = valdeLorViewModel.countEntries()
        entriesListUnapprovedAccidentsText.text =resources.getQuantityString(R.plurals.text_unapproved_reports_button, dc, dc)
    }

    /**
     * Click listeners are reassigned on each call, replacing the previous ones. A new
     * LinearLayoutManager is attached every time.
     */
    private fun refreshUi() {
        valdeLorSchoolTitle.text = mainViewModel.getCurrentSessionToken()?.schoolName ?: ""
        valdeLorSchoolTitle.setOnClickListener { openNotifications()}
        valdeLorNotification.setOnClickListener { openNotifications()}
        // uiListenersAdded becomes true only further down, so on the first call both guarded
        // blocks run, and on later calls neither does.
        if (!uiListenersAdded) {
            valdeLorViewModel.getBadgeVisibility().observe(this, Observer {
                valdeLorNotificationCount.visibility = it
            })
            valdeLorViewModel.getBadgeText().observe(this, Observer {
                valdeLorNotificationCount.text = it
            })
        }
        updateCounters()
        childSelectItems.setHasFixedSize(true)
        val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        childSelectItems.setLayoutManager(layoutManager)
        val filters = mainViewModel.getTapestryObservationFilters()?.filters ?: emptyList()
        val user = currentUser
        val canFilter = user?.getCanFilterChildren() == true
        // The filter label is shown only when at least one observation filter exists and the
        // current user may filter children; a null user counts as not allowed.
        if (filters.isNotEmpty() && canFilter) {
            valdeLorFilter.visibility = View.VISIBLE
        } else {
            valdeLorFilter.visibility = View.GONE
        }
        childSelectMenuSelectAll.setOnClickListener { toggleSelectAll() }
        // Opening search clears any old text, shows the field with the keyboard and swaps the
        // search icon for the cancel icon. searchActive lets onBackPressed close it.
        valdeLorChildSelectSearchIcon.setOnClickListener {
            valdeLorChildSelectSearchText.setText("")
            valdeLorChildSelectSearchText.setVisibility(View.VISIBLE)
            valdeLorChildSelectSearchText.requestFocus()
            AppUtils2.showKeyboard(this)
            valdeLorChildSelectCancelSearchIcon.setVisibility(View.VISIBLE)
            valdeLorChildSelectSearchIcon.visibility = View.GONE
            searchActive = true
        }
        // The comparison with currentSearchTerm makes repeated callbacks for the same text do
        // nothing. This listener is registered once, on the first refreshUi call.
        if (!uiListenersAdded) {
            uiListenersAdded = true
            TextViewUtils.onTextChanged(valdeLorChildSelectSearchText) { editable ->
                if (editable.toString() != currentSearchTerm) {
                    currentSearchTerm = editable.toString()
                    // A non-empty term filters the full `children` list, not the current subset,
                    // so deleting characters widens the results again. An empty term restores the
                    // full list.
                    if (currentSearchTerm.length > 0) {
                        childrenIn = AppUtils2.filterChildren(children, currentSearchTerm)
                        populateChildList(childrenIn, true)
                    } else {
                        populateChildList(children)
                    }
                }
            }
        }
        // Setting the text to empty fires the text listener, which restores the full list before
        // the field is hidden.
        valdeLorChildSelectCancelSearchIcon.setOnClickListener {
            valdeLorChildSelectSearchText.setText("")
            valdeLorChildSelectSearchText.visibility = View.GONE
            valdeLorChildSelectCancelSearchIcon.visibility = View.GONE
            valdeLorChildSelectSearchIcon.visibility = View.VISIBLE
            searchActive = false
            AppUtils2.hideKeyboard(this)
        }
    }

    /**
     * Replaces this activity's intent with one for NotificationsActivity and starts it; `intent`
     * returns that new object from then on.
     */
    private fun openNotifications() {
        setIntent(Intent(this, NotificationsActivity::class.java))
        startActivity(intent)
    }


    /**
     * Selected ids are collected before clearChildSelection runs, because clearing the selection
     * first would send an empty list. `child.id!!` throws if a selected child has no id. The ids
     * go as an ArrayList<Int> under "children" and the date under "calendar".
     */
    private fun openAccidents() {
        updateSelectedCalendarToToday()
        val intent = Intent(this, AccidentActivity::class.java)
        val selected = children.filter { it.selected == true }
        val ids = ArrayList<Int>()
        for (child in selected) {
            ids.add(child.id!!)
        }
        intent.putExtra("children", ids)
        intent.putExtra("calendar", calendar)
        clearChildSelection()
        startActivity(intent)
    }

    /**
     * Sends only the date; no child ids are passed to the drink screen.
     */
    private fun openAllDayDrink() {
        updateSelectedCalendarToToday()
        clearChildSelection()
        val intent = Intent(this, DrinkActivity::class.java)
        intent.putExtra("calendar", calendar)
        startActivity(intent)
    }

    /**
     * A new adapter is built on each call rather than updating the old one, so childAdapter always
     * refers to the list last shown. The selection count covers only the given list, so during a
     * search, selected children outside the results are not counted. Example: three selected and a
     * search showing one of them gives a count of 1.
     */
    private fun populateChildList(children: List<Child>, toast: Boolean = true) {
        childAdapter = ChildListAdapter(children, this)
        childSelectItems.setAdapter(childAdapter)
        if (children.size == 0 && toast) {
            val message = resources.getString(R.string.text_no_matching_children)
            showLongMessage(this, message)
        }
        val selected = children.filter { it.selected == true }
        updateSelectionCount(selected.size)
    }

    /**
     * Same launch order as openAccidents: reset time of day, gather ids, clear selection, then
     * start the screen.
     */
    private fun openGeneral() {
        updateSelectedCalendarToToday()
        val intent = Intent(this, GeneralActivity::class.java)
        val selected = children.filter { it.selected == true }
        val ids = ArrayList<Int>()
        for (child in selected) {
            ids.add(child.id!!)
        }
        intent.putExtra("children", ids)
        intent.putExtra("calendar", calendar)
        clearChildSelection()
        startActivity(intent)
    }

    /**
     * Same launch order as openAccidents, for MealActivity.
     */
    private fun openMeal() {
        updateSelectedCalendarToToday()
        val intent = Intent(this, MealActivity::class.java)
        val selected = children.filter { it.selected == true }
        val ids = ArrayList<Int>()
        for (child in selected) {
            ids.add(child.id!!)
        }
        intent.putExtra("children", ids)
        intent.putExtra("calendar", calendar)
        clearChildSelection()
        startActivity(intent)
    }

    /**
     * The dialog opens on the current calendar day, and setMaxDate stops the user from choosing a
     * future day.
     */
    private fun showDatePicker() {
        val year = calendar.get(Calendar.YEAR)
        val month = calendar.get(Calendar.MONTH)
        val day = calendar.get(Calendar.DAY_OF_MONTH)

        DatePickerDialog(
            this,
            { _: DatePicker, y: Int, m: Int, d: Int ->
                calendar.set(y, m, d)
                valdeLorCurrentDate.text = DateUtils.formatDateLong(calendar)
                val cal = Calendar.getInstance()
                val y2 = cal.get(Calendar.YEAR)
                val m2 = cal.get(Calendar.MONTH)
                val d2 = cal.get(Calendar.DAY_OF_MONTH)
                // Example: if today is 10 March, choosing 10 March hides the next arrow and sets
                // isToday true. Choosing 9 March shows the arrow, makes the bed switches INVISIBLE
                // (their space is kept) and sets isToday false.
                if (y == y2 && m == m2 && d == d2) {
                    dateNext.visibility = View.GONE
                    if (!valdeLorViewModel.isAccidentsOnly()) {
                        switchBedIn.visibility = View.VISIBLE
                        switchBedOut.visibility = View.VISIBLE
                    }
                    isToday = true
                } else {
                    dateNext.visibility = View.VISIBLE
                    switchBedIn.visibility = View.INVISIBLE
                    switchBedOut.visibility = View.INVISIBLE
                    isToday = false
                }
                childAdapter.notifyDataSetChanged()
            },
            year, month, day
        ).apply {
            datePicker.setMaxDate(Calendar.getInstance().timeInMillis)
        }.show()
    }

    /**
     * Same launch order as openAccidents, for MilkActivity.
     */
    private fun openMilk() {
        updateSelectedCalendarToToday()
        val intent = Intent(this, MilkActivity::class.java)
        val selected = children.filter { it.selected == true }
        val ids = ArrayList<Int>()
        for (child in selected) {
            ids.add(child.id!!)
        }
        intent.putExtra("children", ids)
        intent.putExtra("calendar", calendar)
        clearChildSelection()
        startActivity(intent)
    }

    /**
     * Same launch order as openAccidents, for SleepActivity.
     */
    private fun openSleep() {
        updateSelectedCalendarToToday()
        val intent = Intent(this, SleepActivity::class.java)
        val selected = children.filter { it.selected == true }
        val ids = ArrayList<Int>()
        for (child in selected) {
            ids.add(child.id!!)
        }
        intent.putExtra("children", ids)
        intent.putExtra("calendar", calendar)
        clearChildSelection()
        startActivity(intent)
    }

    /**
     * Recomputes the filter visibility and the select-all state after any selection change. The
     * remove-all link is shown when the filter string is non-blank but is never hidden here.
     */
    private fun updateSelectionCount(numberSelected: Int) {
        val filters = mainViewModel.getTapestryObservationFilters()?.filters ?: emptyList()
        val user = currentUser
        val canFilter = user?.getCanFilterChildren() == true
        if (filters.isNotEmpty() && canFilter) {
            valdeLorFilter.visibility = View.VISIBLE
        } else {
            valdeLorFilter.visibility = View.GONE
        }
        if (!childViewModel.loadFilters().getEtag().isBlank()) {
            valdeLorRemoveAllFilters.visibility = View.VISIBLE
        }
        childSelectMenuSelectAll.setOnClickListener { toggleSelectAll() }
        // The select-all tag and text follow the adapter's state, so selecting every row one by
        // one also turns the label into deselect-all.
        if (childAdapter.allChildrenSelected()) {
            childSelectMenuSelectAll.tag = true
            childSelectMenuSelectAll.text = resources.getString(R.string.text_deselect_all)
        } else {
            childSelectMenuSelectAll.tag = false
            childSelectMenuSelectAll.text = resources.getString(R.string.text_select_all)
        }
        // With no selection, both the status bar and the entry icons close. Otherwise the status
        // bar opens only if the entry icons are not already showing. Example: two selected with
        // icons hidden shows the status bar with the plural text for 2.
        if (numberSelected == 0) {
            childStatusLayout.visibility = View.GONE
            childStatusVisible = false

            valdeLorEntryIcons.visibility = View.GONE
            entryIconsVisible = false

            childSelectStatus.text = resources.getString(R.string.text_select_child)
        } else {
            if (!entryIconsVisible) {
                childStatusLayout.visibility = View.VISIBLE
                childStatusVisible = true
            }
            childSelectStatus.text = resources.getQuantityString(
                R.plurals.text_children_x_selected,
                numberSelected, numberSelected
            )
        }
    }

    /**
     * Same launch order as openAccidents, for ToiletActivity.
     */
    private fun openToilet() {
        updateSelectedCalendarToToday()
        val intent = Intent(this, ToiletActivity::class.java)
        val selected = children.filter { it.selected == true }
        val ids = ArrayList<Int>()
        for (child in selected) {
            ids.add(child.id!!)
        }
        intent.putExtra("children", ids)
        intent.putExtra("calendar", calendar)
        clearChildSelection()
        startActivity(intent)
    }

    /**
     * The local filterText shadows the field and leaves it unchanged. This counts '&' characters
     * the same way refreshFilterText does, and nothing happens when the count is 0.
     */
    private fun handleConnectionChanged(connection: Boolean) {
        val filterText: CharSequence =
            childViewModel.loadFilters().getEtag()
        var tags = 0
        for (element in filterText) {
            if (element.toString() == "&") {
                tags++
            }
        }
        // Online, the filter count and remove-all link come back with a message. Offline, they are
        // replaced by the plain label because loadChildren ignores filters while offline. No
        // reload is started here.
        if (connection) {
            if (tags > 0) {
                valdeLorFilter.text =
                    resources.getQuantityString(
                        R.plurals.text_filters_template,
                        tags, tags
                    )
                valdeLorRemoveAllFilters.visibility = View.VISIBLE
                val text = resources.getString(R.string.text_filters_applied)
                showLongMessage(this, text)
            }
        } else {
            if (tags > 0) {
                valdeLorRemoveAllFilters.visibility = View.GONE
                valdeLorFilter.text =
                    resources.getString(R.string.text_filter_z)
                val text = resources.getString(R.string.text_offline_message)
                showLongMessage(this, text)
            }
        }
    }

    // Keeps the selected date but takes the current time of day
    private fun updateSelectedCalendarToToday() {
        val y = calendar.get(Calendar.YEAR)
        val m = calendar.get(Calendar.MONTH)
        val d = calendar.get(Calendar.DAY_OF_MONTH)
        // Example: calendar at 9 March 08:00 when the time is 10 March 14:30 becomes 9 March
        // 14:30. A new Calendar object is assigned rather than the old one being changed.
        calendar = Calendar.getInstance().apply {
            set(y, m, d)
        }
    }

    /**
     * There is no lower limit on going back, and any earlier day is never today, so the next arrow
     * always appears and the bed switches are hidden.
     */
    private fun showPreviousDay() {
        calendar.add(Calendar.DAY_OF_MONTH, -1)
        valdeLorCurrentDate.text =DateUtils.formatDateLong(calendar)
        dateNext.visibility = View.VISIBLE
        switchBedIn.visibility = View.INVISIBLE
        switchBedOut.visibility = View.INVISIBLE
        isToday = false
        childAdapter.notifyDataSetChanged()
    }

    /**
     * Opens the overview for one child on the current calendar value. The "comments" extra is not
     * set and the time of day is not reset.
     */
    override fun openOverviewForChild(child: Child) {
        clearChildSelection()

        val intent = Intent(this, OverviewActivity::class.java)
        val ids = ArrayList<Int>()
        ids.add(child.id!!)
        intent.putExtra("children", ids)
        intent.putExtra("calendar", calendar)
        startActivity(intent)

    }

    /**
     * Opens the overview with "comments" true. It starts on the child's oldest unseen comment date
     * when that key is present and non-empty; otherwise it uses calendar. The child must be in the
     * cache, or `!!` throws. JSONObject throws JSONException if childObject is not valid JSON.
     */
    override fun openOverview(child: Child) {
        clearChildSelection()

        val intent = Intent(this, OverviewActivity::class.java)
        val list = ArrayList<Int>()
        list.add(child.id!!)
        intent.putExtra("comments", true)
        intent.putExtra("children", list)
        val child2 = childViewModel.getCachedChild(child.id!!)
        var initialCalendar = calendar
        val details = JSONObject(child2!!.childObject)
        if (details.has("oldestUnseenCommentDate")) {
            if (details.getString("oldestUnseenCommentDate").length > 0) {
                val oldestUnseenCommentDate = details.getString("oldestUnseenCommentDate")
                initialCalendar = DateUtils.toCalendar(oldestUnseenCommentDate)
            }
        }
        intent.putExtra("calendar", initialCalendar)
        startActivity(intent)
    }

    /**
     * Example: clicks at 1000 ms and 1200 ms are only 200 ms apart, so the second is ignored. An
     * ignored click does not update lastClickTime, so a click at 1300 ms is accepted (300 ms after
     * 1000).
     */
    override fun onChildClicked(child: Child, position: Int) {
        // Prevent double-clicks
        val SPAM_PROTECTION_INTERVAL_MS = 250
        val currentClickTime = SystemClock.elapsedRealtime()
        if (currentClickTime - lastClickTime < SPAM_PROTECTION_INTERVAL_MS) {
            return
        }
        lastClickTime = SystemClock.elapsedRealtime()
        // A null selected value counts as unselected, so the first click selects the child.
        val update = !(child.selected ?: false)
        child.selected = update
        childAdapter.notifyItemChanged(position)
        childAdapter.countSelectedChildren().let { updateSelectionCount(it) }
    }

    /**
     * Records the view-to-child binding before any loading starts, so the callback can check it
     * later.
     */
    override fun loadChildThumbnail(child: Child, imageView: ImageView?) {
        val isExpired = AppUtils2.isExpired(child.thumbnail)
        if (imageView != null) boundThumbnailIds[imageView] = child.id
        // Only a non-null true expiry value takes this path: the placeholder shows at once, and
        // the fresh thumbnail is applied only if the view is still bound to this child id.
        if (isExpired != null && isExpired != false) {
            imageView?.setImageResource(R.drawable.icon_child_filter)
            valdeLorViewModel.loadThumbnail(child.id!!) { thumbnail ->
                if (imageView != null && boundThumbnailIds[imageView] == child.id) loadImage(imageView, thumbnail)
            }
        } else {
            val obj = child.thumbnail
            // A non-empty thumbnail loads directly and an empty one shows the placeholder. A null
            // thumbnail leaves the view unchanged.
            if (obj != null) {
                if (obj.length > 0) {
                    loadImage(imageView, obj)
                } else {
                    imageView?.setImageResource(R.drawable.icon_child_filter)
                }
            }
        }
    }



    override fun isTodayActive(): Boolean {
        return this.isToday
    }

    /**
     * Only request code 1 (the filter screen) with RESULT_OK refreshes the filter label and
     * reloads; cancelling changes nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 1 && resultCode == RESULT_OK) {
            refreshFilterText()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Back closes one layer per press. The status bar closes and clears the selection. Open entry
     * icons fall back to the status bar. An open search closes. Only when none of these is open
     * does it switch to the "Main" tab and finish.
     */
    override fun onBackPressed() {
        if (childStatusVisible) {
            childStatusLayout.visibility = View.GONE
            childStatusVisible = false
            resetSelection()
        } else if (entryIconsVisible) {
            valdeLorEntryIcons.visibility = View.GONE
            entryIconsVisible = false
            childStatusLayout.visibility = View.VISIBLE
            childStatusVisible = true
        } else if (searchActive) {
            valdeLorChildSelectSearchText.setText("")
            valdeLorChildSelectSearchText.setVisibility(View.GONE)
            valdeLorChildSelectCancelSearchIcon.setVisibility(View.GONE)
            valdeLorChildSelectSearchIcon.setVisibility(View.VISIBLE)
            searchActive = false
        } else {
            mainViewModel.setCurrentTab("Main")
            finish()
        }
    }



    /**
     * Observers are registered before the views are bound. LiveData delivers values only once the
     * activity has started, which happens after onCreate, so every lateinit view is set by the
     * first callback.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_care_diary)
        // The Compose sheet redraws whenever valdeLorViewModel.loadingState emits.
        findViewById<ComposeView>(R.id.compose_container).setContent {
            val loading by valdeLorViewModel.loadingState.collectAsState()
            AppTheme {
                FiltersSheetContent(
                    viewModel = valdeLorViewModel,
                    isLoading = loading,
                )
            }
        }
        // After a save, each child's sleeping flag is recomputed. The list redraws only if at
        // least one flag changed.
        valdeLorViewModel.getSaveSuccess().observe(this, Observer { _ ->
            var changed = false
            children.forEach {
                val beds = valdeLorViewModel.isPutToBed(it)
                if (it.sleeping != beds) {
                    it.sleeping = beds
                    changed = true
                }
            }
            if (changed) {
                childAdapter.notifyDataSetChanged()
            }
        })
        // The selection is kept across reloads: the previously selected Child objects replace new
        // ones with the same id and move to the front. Each is inserted at index 0, so selected A
        // then B ends up as B, A. A selected child missing from the new data is still kept.
        // isGroup must be exactly false, so null also drops the entry.
        childViewModel.getChildrenLiveData().observe(this, Observer {
            val selected = children.filter { it.selected == true }
            val copy = selected.toList()
            children = it.filter { it.isGroup == false }.toMutableList()
            for (child in copy) {
                children.removeAll { it.id == child.id }
                children.add(0, child)
            }
            children.forEach {
                it.sleeping = valdeLorViewModel.isPutToBed(it)
                if (selected.isNotEmpty()) {
                    selected.forEach { it2 ->
                        if (it2.id == it.id) {
                            it.selected = true
                        }
                    }
                }
            }
            // A non-zero getDbVersion acts as a one-time trigger: it is reset to 0 before the
            // unapproved-accidents screen opens.
            if (mainViewModel.getDbVersion() != 0) {
                mainViewModel.setDbVersion(0)
                clearChildSelection()
                startActivity(Intent(this, UnapprovedAccidentsActivity::class.java))
            }
            if (mainViewModel.getVisibleFlagsCount() != 0) {
                // The value of getVisibleFlagsCount is matched against child ids. On a match, calendar is
                // replaced by the date from getPreviousAppVersion, which must be non-null or `!!` throws.
                // That changed date is what later entry screens receive.
                var tags = children.filter { it.id == mainViewModel.getVisibleFlagsCount() }
                if (tags.isNotEmpty()) {
                    calendar = DateUtils.toCalendar(mainViewModel.getPreviousAppVersion()!!)
                    openOverview(tags.first())
                    mainViewModel.setVisibleFlagsCount(0)
                }
            }
            // Reapplies any active search term to the new data so the visible list matches the
            // search field.
            if (currentSearchTerm.length > 0) {
                childrenIn = AppUtils2.filterChildren(children, currentSearchTerm)
                populateChildList(childrenIn, true)
            } else {
                populateChildList(children)
            }
            // Entry icons open automatically for a non-empty selection only if the user can edit
            // entries and the mode is not accidents-only; an empty selection closes them.
            val selected2 = children.filter { it.selected == true }
            if (selected2.isEmpty()) {
                valdeLorEntryIcons.visibility = View.GONE
                entryIconsVisible = false
                childSelectStatus.text = resources.getString(R.string.text_select_child)
            } else {
                if (valdeLorViewModel.canEditEntries() && !valdeLorViewModel.isAccidentsOnly()) {
                    valdeLorEntryIcons.visibility = View.VISIBLE
                    entryIconsVisible = true
                }
                childSelectStatus.text =  resources.getQuantityString(R.plurals.text_children_x_selected, selected2.size, selected2.size)
            }
            // Select-all is disabled in onCreate and enabled only after the first data arrives, so
            // it never runs on an empty list.
            childSelectMenuSelectAll.setEnabled(true)
        })
        messagingViewModel.isOnline.observe(this, Observer {
            handleConnectionChanged(it)
        })
        // On every 30th emission, data and the badge refresh, and messaging data is fetched when
        // messaging is enabled. The 401 check and counter update run on every emission. The flag
        // is cleared before the lock screen opens, so it opens once per flagged response.
        timerViewModel.getSeconds().observe(this, Observer {
            tapCount++
            if (tapCount == 30) {
                tapCount = 0

                valdeLorViewModel.refresh()
                valdeLorViewModel.updateBadge()
                if (valdeLorViewModel.isMessagingEnabled()) {
                    notificationViewModel.fetchData()
                }
            }
            if (mainViewModel.getReceived401()) {
                mainViewModel.setReceived401(false)
                startActivity(Intent(this, LockScreenActivity::class.java))
            }
            updateCounters()
        })
        notificationViewModel.getStateData().observe(this, Observer {
            if (it == true) {
                messagingButtonNotification.visibility = View.VISIBLE
            } else {
                messagingButtonNotification.visibility = View.GONE
            }
        })
        // These bindings must come before populateChildList and the other calls below, which read
        // the views directly.
        childStatusLayout = findViewById(R.id.child_status_layout)
        valdeLorEntryIcons = findViewById(R.id.entry_icons)
        childSelectStatus = findViewById(R.id.txt_child_status)
        childSelectMenuSelectAll = findViewById(R.id.select_all_menu)
        mainNew = findViewById(R.id.nav_diary)
        journalButton = findViewById(R.id.nav_journal_icon)
        journalLabel = findViewById(R.id.nav_journal_label)
        valdeLorButton = findViewById(R.id.nav_child_label)
        valdeLorLabel = findViewById(R.id.nav_child)
        messagingButton = findViewById(R.id.nav_messaging_icon)
        messagingButtonNotification = findViewById(R.id.nav_notifications)
        messagingLabel = findViewById(R.id.nav_messaging_label)
        registerButton = findViewById(R.id.nav_registers_icon)
        registerLabel = findViewById(R.id.nav_registers_label)
        settingsButton = findViewById(R.id.nav_settings_icon)
        settingsLabel = findViewById(R.id.nav_settings_label)
        switchBedIn = findViewById(R.id.bed_in_icon)
        switchBedOut = findViewById(R.id.bed_out_icon)
        mealButton = findViewById(R.id.btn_meal)
        toiletButton = findViewById(R.id.btn_toilet)
        sleepButton = findViewById(R.id.btn_sleep)
        milkButton = findViewById(R.id.btn_milk)
        accidentButton = findViewById(R.id.btn_accident)
        generalButton = findViewById(R.id.btn_general)
        allDayDrinkButton = findViewById(R.id.btn_all_day_drink)
        mealLabel = findViewById(R.id.label_meal)
        toiletLabel = findViewById(R.id.label_toilet)
        sleepLabel = findViewById(R.id.label_sleep)
        milkLabel = findViewById(R.id.label_milk)
        accidentLabel = findViewById(R.id.label_accident)
        generalLabel = findViewById(R.id.label_general)
        valdeLorCurrentDate = findViewById(R.id.current_date)
        datePrevious = findViewById(R.id.previous_day_arrow)
        dateNext = findViewById(R.id.next_day_arrow)
        valdeLorFilter = findViewById(R.id.text_filters)
        valdeLorRemoveAllFilters = findViewById(R.id.text_remove_all_filters)
        childSelectSwipeRefreshLayout = findViewById(R.id.swipe_container)
        valdeLorSchoolTitle = findViewById(R.id.school_name)
        valdeLorNotification = findViewById(R.id.home_notification)
        valdeLorNotificationCount = findViewById(R.id.home_notification_counter)
        entriesListDraftText = findViewById(R.id.text_drafts)
        valdeLorUploadsText = findViewById(R.id.text_uploads)
        entriesListUnapprovedAccidentsText = findViewById(R.id.text_unapproved_accidents)
        childSelectItems = findViewById(R.id.main_recycler_view)
        valdeLorChildSelectSearchText = findViewById(R.id.search_text)
        valdeLorChildSelectSearchIcon = findViewById(R.id.search_icon)
        valdeLorChildSelectCancelSearchIcon = findViewById(R.id.cancel_search_icon)
        // Creates the first, empty adapter so the lateinit childAdapter is set before any listener
        // or observer uses it. The no-match message is turned off for this call.
        populateChildList(children, false)
        mainNew.setOnClickListener {
            toggleEntryIcons()
        }
        journalButton.setOnClickListener {
            openJournalFromMain()
        }
        journalLabel.setOnClickListener {
            openJournalFromMain()
        }
        if (valdeLorViewModel.canEditEntries()) {
            valdeLorLabel.visibility = View.VISIBLE
            valdeLorButton.visibility = View.VISIBLE
        } else {
            valdeLorLabel.visibility = View.GONE
            valdeLorButton.visibility = View.GONE
        }
        // In accidents-only mode, the drink button is hidden and the bed switches are INVISIBLE.
        // The bed switches stay that way because each later step that shows them checks the same
        // flag.
        if (valdeLorViewModel.isAccidentsOnly()) {
            allDayDrinkButton.visibility = View.GONE
            switchBedIn.visibility = View.INVISIBLE
            switchBedOut.visibility = View.INVISIBLE
            valdeLorLabel.text = resources.getString(R.string.label_log_accidents)
        }
        valdeLorButton.setOnClickListener {
            showChildSelectMode()
        }
        valdeLorLabel.setOnClickListener {
            showChildSelectMode()
        }
        if (valdeLorViewModel.isMessagingEnabled()) {
            messagingLabel.visibility = View.VISIBLE
            messagingButton.visibility = View.VISIBLE
        } else {
            messagingLabel.visibility = View.GONE
            messagingButton.visibility = View.GONE
            messagingButtonNotification.visibility = View.GONE
        }
        messagingButton.setOnClickListener {
            openMessaging()
        }
        messagingLabel.setOnClickListener {
            openMessaging()
        }
        registerButton.setOnClickListener {
            openRegister()
        }
        registerLabel.setOnClickListener {
            openRegister()
        }
        if (valdeLorViewModel.isRegisterFeatureEnabled()) {
            registerLabel.visibility = View.VISIBLE
            registerButton.visibility = View.VISIBLE
        } else {
            registerLabel.visibility = View.GONE
            registerButton.visibility = View.GONE
        }
        settingsButton.setOnClickListener {
            openSettings()
        }
        settingsLabel.setOnClickListener {
            openSettings()
        }
        switchBedIn.setOnClickListener {
            putChildrenToBed()
        }
        switchBedOut.setOnClickListener {
            getChildrenOutOfBed()
        }
        mealButton.setOnClickListener {
            openMeal()
        }
        toiletButton.setOnClickListener {
            openToilet()
        }
        sleepButton.setOnClickListener {
            openSleep()
        }
        milkButton.setOnClickListener {
            openMilk()
        }
        accidentButton.setOnClickListener {
            openAccidents()
        }
        generalButton.setOnClickListener {
            openGeneral()
        }
        allDayDrinkButton.setOnClickListener {
            openAllDayDrink()
        }
        mealLabel.setOnClickListener {
            openMeal()
        }
        toiletLabel.setOnClickListener {
            openToilet()
        }
        sleepLabel.setOnClickListener {
            openSleep()
        }
        milkLabel.setOnClickListener {
            openMilk()
        }
        accidentLabel.setOnClickListener {
            openAccidents()
        }
        generalLabel.setOnClickListener {
            openGeneral()
        }
        valdeLorCurrentDate.setOnClickListener {
            showDatePicker()
        }
        valdeLorCurrentDate.text = DateUtils.formatDateLong(calendar)
        datePrevious.setOnClickListener {
            showPreviousDay()
        }
        dateNext.setOnClickListener {
            showNextDay()
        }
        dateNext.visibility = View.GONE
        childSelectMenuSelectAll.setEnabled(false)
        // The filter screen opens only while pickerMode is 3, which showChildSelectMode sets.
        valdeLorFilter.setOnClickListener {
            if (pickerMode == 3) {
                openChildFilter()
            }
        }
        valdeLorRemoveAllFilters.setOnClickListener {
            removeAllFilters()
        }
        entriesListDraftText.setOnClickListener {
            clearChildSelection()
            startActivity(Intent(
                this,
                DraftEntryListActivity::class.java
            ))
        }
        entriesListUnapprovedAccidentsText.setOnClickListener {
            clearChildSelection()
            startActivity(Intent(this, UnapprovedAccidentsActivity::class.java))
        }
        // Forces a fresh load and a UI refresh. The spinner stops at once rather than when the
        // data arrives.
        childSelectSwipeRefreshLayout.setOnRefreshListener {
            loadChildren(true)
            refreshUi()
            childSelectSwipeRefreshLayout.isRefreshing = false
        }
        mainViewModel.setSavedEmail("")
        // refreshFilterText loads children on this first call, because the old and new filter
        // strings are both empty or differ. showChildSelectMode then calls refreshUi, which
        // registers the one-time listeners.
        childViewModel.loadFilters()
        refreshFilterText()
        showChildSelectMode()

        valdeLorViewModel.updateBadge()
        if (valdeLorViewModel.isMessagingEnabled()) {
            notificationViewModel.fetchDetails()
        }
    }

    /**
     * If entries can't be edited or the mode is accidents-only, the button opens the accident
     * screen directly instead of showing the entry icons. Showing the icons hides the status bar,
     * because the two panels take turns.
     */
    private fun toggleEntryIcons() {
        if (entryIconsVisible) {
            valdeLorEntryIcons.visibility = View.GONE
            entryIconsVisible = false
        } else {
            if (valdeLorViewModel.canEditEntries() && !valdeLorViewModel.isAccidentsOnly()) {
                childStatusLayout.visibility = View.GONE
                childStatusVisible = false
                valdeLorEntryIcons.visibility = View.VISIBLE
                entryIconsVisible = true
                val selected = children.filter { it.selected == true }
                var numberSelected = selected.size
                childSelectStatus.text = if (numberSelected==0) resources.getString(R.string.text_select_child) else resources.getQuantityString(R.plurals.text_children_x_selected, numberSelected, numberSelected)
            } else {
                openAccidents()
            }
        }
    }

    /**
     * Switching tabs here means setting the tab name and finishing. onResume also finishes
     * whenever the stored tab is not "ValdeLor".
     */
    fun openJournalFromMain() {
        mainViewModel.setCurrentTab("Main")
        finish()
    }

    /**
     * Same tab-switch approach as openJournalFromMain, using the "Messaging" tab name.
     */
    private fun openMessaging() {
        mainViewModel.setCurrentTab("Messaging")
        finish()
    }

    private fun openRegister() {
        mainViewModel.setCurrentTab("Register")
        finish()
    }

    private fun openSettings() {
        mainViewModel.setCurrentTab("Settings")
        finish()
    }

    /**
     * Each selected child is marked sleeping locally and saved with "Put to bed". The selection
     * and panels are then cleared, and the list redraws with the new state.
     */
    private fun putChildrenToBed() {
        val selected = children.filter { it.selected == true }
        for (child in selected) {
            child.sleeping = true
            valdeLorViewModel.saveSleepState(child, "Put to bed")
        }
        childAdapter.setAllSelected(false)
        childSelectMenuSelectAll.tag = false
        childStatusLayout.visibility = View.GONE
        childStatusVisible = false
        valdeLorEntryIcons.visibility = View.GONE
        valdeLorChildSelectSearchText.setText("")
        AppUtils2.hideKeyboard(this)
        childAdapter.notifyDataSetChanged()
    }

    /**
     * Mirrors putChildrenToBed: it clears sleeping and saves with "Got out of bed" for each
     * selected child, then clears the selection.
     */
    private fun getChildrenOutOfBed() {
        val selected = children.filter { it.selected == true }
        bedToggled = !bedToggled
        for (child in selected) {
            child.sleeping = false
            valdeLorViewModel.saveSleepState(child, "Got out of bed")
        }
        childAdapter.setAllSelected(false)
        childSelectMenuSelectAll.tag = false
        childStatusLayout.visibility = View.GONE
        childStatusVisible = false
        valdeLorEntryIcons.visibility = View.GONE
        valdeLorChildSelectSearchText.setText("")
        AppUtils2.hideKeyboard(this)
        childAdapter.notifyDataSetChanged()
    }

    /**
     * Example: if today is 10 March and the screen shows 8 March, one press gives 9 March with the
     * arrow still shown. A second press reaches 10 March, hides the arrow, shows the bed switches
     * unless the mode is accidents-only, and sets isToday true.
     */
    private fun showNextDay() {
        calendar.add(Calendar.DAY_OF_MONTH, +1)
        val y = calendar.get(Calendar.YEAR)
        val m = calendar.get(Calendar.MONTH)
        val d = calendar.get(Calendar.DAY_OF_MONTH)
        valdeLorCurrentDate.text = DateUtils.formatDateLong(calendar)
        val cal = Calendar.getInstance()
        val y2 = cal.get(Calendar.YEAR)
        val m2 = cal.get(Calendar.MONTH)
        val d2 = cal.get(Calendar.DAY_OF_MONTH)
        if (y == y2 && m == m2 && d == d2) {
            dateNext.visibility = View.GONE
            if (!valdeLorViewModel.isAccidentsOnly()) {
                switchBedIn.visibility = View.VISIBLE
                switchBedOut.visibility = View.VISIBLE
            }
            isToday = true
        } else {
            dateNext.visibility = View.VISIBLE
            switchBedIn.visibility = View.INVISIBLE
            switchBedOut.visibility = View.INVISIBLE
            isToday = false
        }
        childAdapter.notifyDataSetChanged()
    }

    override fun onResume() {
        super.onResume()
        // Reloads without forcing a refresh each time the screen returns, so changes made on entry
        // screens show up.
        loadChildren(false)
        refreshUi()
        AppUtils2.hideKeyboard(this)
        // Leaves this screen when getCurrentTab is anything other than "ValdeLor". This runs
        // after the reload has been started.
        if (mainViewModel.getCurrentTab() != "ValdeLor") {
            finish()
        }
    }

    companion object
}
