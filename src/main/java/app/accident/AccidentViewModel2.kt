/*
 * Builds the list of accident entries shown for approval and for discussion, and publishes it
 * through LiveData. loadAccidents runs in viewModelScope and can wait first. It then fills two
 * sections, one from getEntriesForDay and one from getRecentEntries. Each section starts with a
 * header item before its first kept entry, and the finished list is posted once at the end.
 * scheduleReload is a second name for the same delayed path.
 */
package app.accident

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.assessment.AppPreferences
import app.assessment.DateUtils
import app.days.repository.DaysRepository
import app.days.repository.EntryRepository
import app.model3.SyncQueueItem
import app.repository.ChildRepository
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.util.Calendar

/**
 * sharedState supplies the current user and school ids; every lookup uses !!, so a missing id
 * throws and the enclosing section's outer catch drops that whole section.
 */
class AccidentViewModel2(
    private val sharedState: AppPreferences,
    private val entriesRepository: EntryRepository,
    private val daysRepository: DaysRepository,
    private var childRepository: ChildRepository
) : ViewModel() {

    /**
     * Assigned only once per load, with a new list, so observers never see a half-built section.
     */
    private val _accidentsLiveData = MutableLiveData<List<SyncQueueItem>>()
    val accidentsLiveData: LiveData<List<SyncQueueItem>> get() = _accidentsLiveData

    fun loadAccidents(timerMilSecs:Long = 0){
        viewModelScope.launch {
            delay(timerMilSecs)
            // delay(0) returns at once, so only an immediate load also calls
            // getOutstandingAccidents; delayed reloads skip it.
            if(timerMilSecs == 0L) {
                daysRepository.getOutstandingAccidents()
            }
            val accidents: ArrayList<SyncQueueItem> = ArrayList()
            var addedHeader = false
            try {
                val outstanding = entriesRepository.getEntriesForDay(sharedState.getCurrentUserId()!!, sharedState.getCurrentSchoolId()!!)
                // Sorts by entryDate, then entryTime; the substring parsing below expects
                // fixed-width year-month-day strings, which makes string order follow calendar
                // order.
                for (entry in outstanding.sortedWith(compareBy({ it.entryDate }, { it.entryTime }))) {
                    try {
                    val hasPending =
                        entriesRepository.getEntriesByPriority(sharedState.getCurrentUserId()!!, sharedState.getCurrentSchoolId()!!, entry.priority)
                    // An entry is kept only when getEntriesByPriority finds nothing for its
                    // priority; any match hides it from both sections.
                    if (hasPending.isEmpty()) {
                        //figure out the permissions for the entry.
                        val json = JSONObject(entry.entryDetail)
                        json.put("accident_status","requiring approval")
                        // The entry's retryCount is the value passed to select the child record.
                        val fChild = childRepository.getChild(sharedState.getCurrentSchoolId()!!, sharedState.getCurrentUserId()!!, entry.retryCount)
                        val dChild = JSONObject(fChild.childObject)
                        val childName = dChild.getString("firstName")+" "+dChild.getString("lastName")
                        val entryYear = entry.entryDate.substring(0,4).toInt()
                        // Calendar months start at zero, so a month part of 04 becomes 3 here.
                        val entryMonth = entry.entryDate.substring(5,7).toInt() -1
                        // substring(8) takes everything after the second dash, so any trailing
                        // text makes toInt throw and the entry is skipped.
                        val entryDay = entry.entryDate.substring(8).toInt()
                        val cal = Calendar.getInstance()
                        cal.set(entryYear, entryMonth, entryDay)
                        json.put("accident_date",DateUtils.formatDateLong(cal))
                        json.put("accident_child_name", childName)
                        json.put("accident_description",json.getJSONObject("detail").getJSONObject("accident").get("description"))
                        json.put("accident_child_icon", dChild["thumbnail"])
                        entry.entryDetail = json.toString()
                        if(!addedHeader){
                            val headerItem = SyncQueueItem()
                            // The default header is the information variant, so without approval
                            // rights the section is still labelled but not actionable.
                            headerItem.entryDetail="{'accident_status': 'requiring approval information header', 'accident_message': ''}"
                            // A missing permissions object throws before this entry is added,
                            // so only this entry is skipped.
                            val permissions = json.getJSONObject("detail").getJSONObject("accident").getJSONObject("permissions")
                            // When canApprove is absent or false, the information header stays;
                            // the first kept entry alone decides the header for the whole section.
                            if(permissions.has("canApprove")) {
                                val canApprove = permissions.getBoolean("canApprove")
                                if (canApprove) headerItem.entryDetail =
                                    "{'accident_status': 'requiring approval header', 'accident_message': ''}"
                            }
                            accidents.add(headerItem)
                            addedHeader = true
                        }
                        accidents.add(entry)
                    }
                    } catch (e: Exception) {
                        // Per-entry failures from JSON lookups, date parsing or child lookup are
                        // logged and skip only that entry, so the loop goes on.
                        Log.w("AccidentViewModel2", "Skipping approval entry", e)
                    }
                }
            } catch (e: Throwable) {
                // keep whatever was collected before the failure
            }
            // Reset so the discussion section gets its own header even when the approval section
            // already added one.
            addedHeader = false
            try {
                val recent = entriesRepository.getRecentEntries(sharedState.getCurrentUserId()!!, sharedState.getCurrentSchoolId()!!)
                for (entry in recent.sortedWith(compareBy({ it.entryDate }, { it.entryTime }))) {
                    try {
                    val hasPending =
                        entriesRepository.getEntriesByPriority(
                            sharedState.getCurrentUserId()!!,
                            sharedState.getCurrentSchoolId()!!,
                            entry.priority
                        )
                    if (hasPending.isEmpty()) {
                        //figure out the permissions for the entry.
                        val json = JSONObject(entry.entryDetail)
                        // Unlike the approval section, the permissions object is read for every
                        // entry here; if it is missing, the entry is skipped through the catch
                        // below.
                        val permissions = json.getJSONObject("detail").getJSONObject("accident").getJSONObject("permissions")
                        // Entries without canMarkAsDiscussed, or with it false, are dropped
                        // without a log line.
                        if(permissions.has("canMarkAsDiscussed")) {
                            val canMark = permissions.getBoolean("canMarkAsDiscussed")
                            if (canMark) {
                                json.put("accident_status", "requiring discussion")
                                val fChild = childRepository.getChild(
                                    sharedState.getCurrentSchoolId()!!,
                                    sharedState.getCurrentUserId()!!,
                                    entry.retryCount
                                )
                                val dChild = JSONObject(fChild.childObject)
                                val childName = dChild.getString("firstName") + " " + dChild.getString("lastName")
                                val entryYear = entry.entryDate.substring(0, 4).toInt()
                                val entryMonth = entry.entryDate.substring(5, 7).toInt() - 1
                                val entryDay = entry.entryDate.substring(8).toInt()
                                val cal = Calendar.getInstance()
                                cal.set(entryYear, entryMonth, entryDay)
                                json.put("accident_date", DateUtils.formatDateLong(cal))
                                json.put("accident_child_name", childName)
                                json.put(
                                    "accident_description",
                                    json.getJSONObject("detail").getJSONObject("accident")["description"]
                                )
                                json.put("accident_child_icon", dChild["thumbnail"])
                                entry.entryDetail = json.toString()
                                // The discussion section has only one header variant, added before
                                // its first kept entry; with no kept entries there is no header.
                                if (!addedHeader) {
                                    val headerItem = SyncQueueItem()
                                    headerItem.entryDetail =
                                        "{'accident_status': 'requiring discussion header', 'accident_message': ''}"
                                    accidents.add(headerItem)
                                    addedHeader = true
                                }
                                accidents.add(entry)
                            }
                        }
                    }
                    } catch (e: Exception) {
                        // Only this entry is lost; entries already added, including the header,
                        // stay in the list.
                        Log.w("AccidentViewModel2", "Skipping discussion entry", e)
                    }
                }
            } catch (e: Throwable) {
                // keep whatever was collected before the failure
            }
            // viewModelScope runs on the main dispatcher, so setting value directly is allowed; an
            // empty list is still posted when both sections fail.
            _accidentsLiveData.value =  accidents
        }
    }

    /** The name UnapprovedAccidentsActivity calls the delayed reload by. */
    fun scheduleReload(timerMilSecs: Long) = loadAccidents(timerMilSecs)
}
