/*
 * Shows a searchable list of staff built from the other users returned by the lock-screen view
 * model, lets the user tick staff individually or all at once, and hands the ticked IDs back to
 * the caller as a JSON array. onCreate reads the previously chosen IDs from the "SELECTED_STAFF"
 * extra, turns each OtherUser into a Child, marks the pre-selected ones, and then initViews wires
 * the listeners and builds the first adapter. Search, toggle and select-all all change the
 * selected flag on the same Child objects held in staffList, so ticks survive a new filter and a
 * new adapter. Done reads the selection from whichever adapter is attached at that moment, sorts
 * it by first name and finishes with RESULT_OK.
 */
package com.weltalia.tapestryandroid

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.widget.ImageView
import android.widget.SearchView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.assessment.AppUtils
import app.assessment.AppUtils2
import app.assessment.PreferencesViewModel
import app.assessment.loadImageWithPlaceholder as loadThumbnail
import app.ui.adapters.ChildAdapter
import com.weltalia.tapestryandroid.objects.Child
import com.weltalia.tapestryandroid.objects.OtherUser
import com.google.gson.Gson
import java.util.Locale
import app.master.SecureActivity
import org.json.JSONArray
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.viewmodel3.LockScreenViewModel

class StaffSelectActivity : SecureActivity() {
    private lateinit var searchView: SearchView
    private lateinit var selectAllMenu: TextView
    private lateinit var doneMenu: TextView
    private lateinit var staffAdapter: ChildAdapter
    /**
     * Result of the most recent search; it holds the same Child objects as staffList, not copies.
     */
    private var filteredList: List<Child> = listOf()
    private var searchQuery: String=""
    private lateinit var itemsRecyclerView: RecyclerView
    private lateinit var statusView: TextView
    /**
     * IDs parsed from the incoming extra; a staff row starts selected only if its id is in here.
     */
    private var initialSelectedIds: MutableList<Int> = mutableListOf()

    /**
     * Time of the last accepted row tap on the elapsed-realtime clock, used to drop taps that come
     * too soon after it.
     */
    private var lastClickTime = 0L

    private var otherUsers:List<OtherUser> = listOf()
    /**
     * Wall-clock time of the last "none found" message, so an empty search shows it at most once
     * every 2.5 seconds.
     */
    private var lastToastTime = 0L

    /**
     * The full, unfiltered staff list, filled once in onCreate before initViews runs.
     */
    private var staffList:MutableList<Child> = mutableListOf<Child>()

    // Load the thumbnail for a staff member, falling back to the default image
    private fun loadStaffImage(staffList: List<Child>,position: Int, pictureView: ImageView?) {
        // position indexes the list given here, which must be the list the adapter was built from,
        // or rows would show the wrong picture.
        val staffMember = staffList[position]
        val expired = AppUtils2.isExpired(staffMember.thumbnail)

        // isExpired gives a nullable result, and a null result is handled the same as not expired.
        if (expired != null && expired) {
            pictureView?.setImageResource(R.drawable.default_avatar)
        }
        else {
            var image: String? = staffMember.thumbnail

            if (image != null) {
                // An empty thumbnail string shows the default avatar instead of trying to load it.
                if (!(image.isNotEmpty())) {
                    pictureView?.setImageResource(R.drawable.default_avatar)
                }
                else {
                    pictureView.loadThumbnail(image)
                }
            }
        }
    }

    private fun toggleSelectAll() {
        // The tag holds a Boolean: true means the last action selected everything, so this press
        // clears all rows.
        if (selectAllMenu.tag == true) {
            // Deselect all

            // Set all the selected fields to false
            for (student in staffList) {
                student.selected = false
            }

            // Notify the adapter that the data set has changed
            staffAdapter.notifyDataSetChanged()

            // Set the tag and text of the select all button
            selectAllMenu.tag = false
            selectAllMenu.text = getString(R.string.select_all_nil)

            // Update the status view with a message indicating there are no staff members selected
            statusView.text = getString(R.string.staff_selected_none)
        } else {
            // Select all

            // Set all the selected fields to true
            for (student in staffList) {
                student.selected = true
            }

            // Notify the adapter that the data set has changed
            staffAdapter.notifyDataSetChanged()

            // Update the status view with a message indicating how many staff members are selected
            if (staffList.size == 0) {
                statusView.text = getString(R.string.staff_selected_none)
            } else {
                // Uses the full list's size, not the filtered one's; with 12 staff this shows the
                // plural text for 12 followed by select_total.
                statusView.text = resources.getQuantityString(R.plurals.staff_selected, staffList.size, staffList.size) + " " + getString(R.string.select_total)
            }

            // Set the tag and text of the select all button
            selectAllMenu.tag = true
            selectAllMenu.text = getString(R.string.select_all)
        }
    }


    // Initialize the various display elements
    private fun initViews() {
        itemsRecyclerView.setHasFixedSize(true)
        itemsRecyclerView.layoutManager = LinearLayoutManager(itemsRecyclerView.context)

        itemsRecyclerView.addItemDecoration(DividerItemDecoration(itemsRecyclerView.context, LinearLayoutManager.VERTICAL))

        selectAllMenu.setOnClickListener{
            toggleSelectAll()
        }

        doneMenu.setOnClickListener{
            // The adapter is read back from the list because every search replaces it.
            val adapter = itemsRecyclerView.adapter as ChildAdapter
            val selectedChildren = adapter.getSelectedChildren()
                .sortedBy { it.firstName?.uppercase(Locale.getDefault()) }
            // A missing id is sent back as 0.
            val selectedUserIds = selectedChildren.map { it.id ?: 0 }
            // Gson writes the list of Ints as a JSON array, for example [3,7], the same form
            // onCreate parses.
            val selectedStaffJson = Gson().toJson(selectedUserIds)
            returnSelection(selectedStaffJson)
        }

        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextChange(newText: String): Boolean {

                searchQuery = newText
                // Matches any part of the first name, ignoring case by upper-casing both sides;
                // the query "an" matches "Dan" and "Anna".
                filteredList = staffList.filter { staff ->
                    staff.firstName!!.uppercase(Locale.getDefault()).contains(searchQuery.uppercase(Locale.getDefault()))
                }.toList()

                // A new adapter is built for each change in the query, and it recounts the
                // selection over the filtered rows.
                setupAdapter(filteredList)

                if (filteredList.isEmpty()) {
                    val now = System.currentTimeMillis()
                    // With the last message at 10,000 ms, an empty result at 11,000 ms shows
                    // nothing, while one at 12,600 ms shows it again.
                    if (now - lastToastTime > 2500L) {
                        lastToastTime = now
                        AppUtils.showLongMessage(this@StaffSelectActivity,getString(R.string.scan_none_found))
                    }
                }
                // Returning false leaves the SearchView's own handling in place.
                return false
            }
            override fun onQueryTextSubmit(query: String): Boolean {
                hideKeyboard()
                return false
            }
        })

        // The first adapter shows the whole list.
        setupAdapter(staffList)

    }

    private val staffViewModel: LockScreenViewModel by viewModel()

    @JvmName("staffViewModelOf")
    private fun getStaffViewModel(): LockScreenViewModel {
        return staffViewModel
    }

    private fun returnSelection(selectedStaffJson: String){
        val returnIntent = Intent()
        returnIntent.putExtra("SELECTED_STAFF", selectedStaffJson)
        setResult(Activity.RESULT_OK, returnIntent)
        finish()
    }

    // Toggle a staff member's selected state
    private fun toggleStaff(staffClicked: Child) {

        // With the last tap at 1,000 ms, a tap at 1,200 ms is ignored, but one at 1,300 ms is
        // handled.
        if (SystemClock.elapsedRealtime() - lastClickTime < 250) {
            return
        }
        lastClickTime = SystemClock.elapsedRealtime()

        // A null flag counts as unselected, so the first tap selects the row.
        staffClicked.selected =  !(staffClicked.selected ?: false)

        staffAdapter.notifyDataSetChanged()
        updateStatus(staffAdapter.countSelected())
    }

    private fun updateStatus(numberSelected: Int) {
        // The label and the select-all state read select_all only when every row in the current
        // adapter is selected.
        selectAllMenu.tag = staffAdapter.allSelected()
        // The button label only offers to deselect when every row in the current adapter is
        // ticked.
        if (staffAdapter.allSelected()) {
            // All staff members are selected
            selectAllMenu.text = resources.getString(R.string.select_all)
        }
        else {
            selectAllMenu.text = resources.getString(R.string.select_all_nil)

        }

        if (numberSelected == 0) {
            // No staff members are selected
            statusView.text = resources.getString(R.string.staff_selected_none)
        }
        else {
            // Otherwise, show the number of selected staff members
            statusView.text = resources.getQuantityString(
                    R.plurals.staff_selected,
                    numberSelected,
                    numberSelected
            ) + " " + resources.getString(R.string.select_total)
        }
    }

    private fun setupAdapter(x: List<Child>) {
        // The image callback captures x, so positions refer to the same list that the adapter
        // shows.
        staffAdapter = ChildAdapter(
            x,
            { child -> toggleStaff(child as Child) },
            { index, imageView ->
                loadStaffImage(
                    staffList = x,
                    position = index as Int,
                    pictureView = imageView as ImageView?
                )
            }
        )

        itemsRecyclerView.adapter = staffAdapter
        staffAdapter.notifyDataSetChanged()

        // The count covers only the rows in x, so after a search it counts only the matching staff
        // who are selected.
        updateStatus(x.filter { it.selected == true }.toList().size)

    }

    private val selectionViewModel: PreferencesViewModel by viewModels()

    private fun getViewModel(): PreferencesViewModel{
        return selectionViewModel
    }

    public override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_staff_list)

        selectAllMenu=findViewById(R.id.select_all_button)
        itemsRecyclerView=findViewById(R.id.items_list)
        doneMenu=findViewById(R.id.done_button)
        searchView=findViewById(R.id.seek_bar)
        statusView=findViewById(R.id.status_view)

        val extras = intent.extras
        // The extra is expected to hold a JSON array of integer IDs, in the same form that
        // returnSelection sends back.
        val staffListExtra = extras?.getString("SELECTED_STAFF")
        
        // Parse the selected staff IDs from JSON
        initialSelectedIds = mutableListOf()
        try {
            val staffIdsArray = JSONArray(staffListExtra)
            for (i in 0 until staffIdsArray.length()) {
                initialSelectedIds.add(staffIdsArray.getInt(i))
            }
        } catch (e: Exception) {
            // If parsing fails, keep whatever was parsed so far
        }

        // Starting with false means the first press of select-all selects every row.
        selectAllMenu.tag = false

        otherUsers = getStaffViewModel().getOtherUsers("",getViewModel().currentSchoolId!!,getViewModel().currentUserId!!)
        
        // Convert OtherUser list to Child list for the adapter
        otherUsers.forEach { user ->
            val staff = Child()
            // Only the id, the name, the label and the thumbnail come from the user; the last name
            // is left blank.
            staff.id = user.id
            staff.firstName = user.name
            staff.lastName = ""
            staff.label = user.label
            staff.thumbnail = user.thumbnail
            staff.selected = false
            staffList.add(staff)
        }
        
        // Mark pre-selected staff based on IDs
        staffList.forEach { staff ->
            staff.selected = initialSelectedIds.contains(staff.id)
        }

    // This must come after staffList is filled, because it builds the first adapter from that
    // list.
    initViews()
    }
}
