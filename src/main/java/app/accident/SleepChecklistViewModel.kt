/*
 * Reads and writes a child's sleep checklist as queue entries. The child and family come from
 * preferences once, when the view model is built. Loading tries status values 10, 4, 14 and 19 in
 * turn for a day, parses each entry's nested JSON detail into a ChecklistItem and looks up child
 * names. Saving clears the day's earlier rows, builds new entries through initEntry and inserts
 * them, and can also register new state and location labels. syncChecklist saves first and then
 * changes the day's stored status in a coroutine. Most repository calls run under runBlocking, so
 * they block the calling thread.
 */
package app.accident

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.assessment.AppPreferences
import app.assessment.DateUtils
import app.assessment.JsonParser
import app.days.repository.EntryRepository
import app.days.repository.SleepCareStatesRepository
import app.days.repository.SleepLocationsRepository
import app.model.ChecklistItem
import app.model2.Child2
import app.model3.NamedBadge
import app.model3.NamedSlot
import app.model3.SyncQueueItem
import app.repository.ChildRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import java.util.Calendar
import java.util.UUID

class SleepChecklistViewModel(private val entriesRepository: EntryRepository, private val childRepository: ChildRepository, private val sleepCareStatesRepository: SleepCareStatesRepository, private val sleepLocationsRepository: SleepLocationsRepository, sharedState: AppPreferences) : ViewModel() {
    /**
     * Read by saveChecklist, initEntry, syncChecklist and saveEntries, and set through the
     * setEditMode extension; startEditMode and stopEditMode change only editModeState, never this
     * field.
     */
    var editMode : Boolean = false
    private val editModeState = MutableStateFlow(false)
    val editModeFlow: StateFlow<Boolean> = editModeState.asStateFlow()

    private val jsonParser = JsonParser()
    /**
     * Both ids are read once with !!, so construction throws NullPointerException when either
     * preference is unset.
     */
    private val childId : Int = sharedState.currentUserId!!
    private val familyId : Int = sharedState.currentSchoolId!!

    
    /**
     * Builds the list inside runBlocking and returns it after the block ends, so the result is
     * complete when the method returns.
     */
    fun loadEntriesForDay(day:Int): List<ChecklistItem> {
        val sleepChecklist: MutableList<ChecklistItem> = mutableListOf()

        runBlocking {
            // The first non-empty result wins: if nothing has status 10 but rows with 4 exist,
            // those are used and 14 and 19 are never queried; if all four are empty the list is
            // empty.
            var entryList = entriesRepository.getDistinctEntries(childId, familyId, day, 10)
            if (entryList.isEmpty()) {
                entryList = entriesRepository.getDistinctEntries(childId, familyId, day, 4)
            }
            if (entryList.isEmpty()) {
                entryList = entriesRepository.getDistinctEntries(childId, familyId, day, 14)
            }
            if (entryList.isEmpty()) {
                entryList = entriesRepository.getDistinctEntries(childId, familyId, day, 19)
            }
            for (entry in entryList) {
                // Each entryDetail must hold {"detail": {<actionableType>: {endTime, state,
                // location?}}}; a missing key throws JSONException and aborts the whole load.
                val obj = JSONObject(entry.entryDetail)
                val objDetail = obj.getJSONObject("detail")
                val sleepCareObj = objDetail.getJSONObject(entry.actionableType)

                val checklistItem = ChecklistItem().apply {
                    this.day = day
                    // retryCount becomes the item number and also serves as the id of the child
                    // whose name is shown; a value of zero or less gives an empty name.
                    number = entry.retryCount
                    date = entry.entryDate
                    rowId = entry.entryTime
                    endTime = sleepCareObj.getString("endTime")
                    state = sleepCareObj.getString("state")
                    if (sleepCareObj.has("location")) {
                        location = sleepCareObj.getString("location")
                    }
                    info = entry.additionalInfo
                    childName = if (entry.retryCount > 0) {
                        val e = childRepository.getChild(familyId, this@SleepChecklistViewModel.childId, entry.retryCount)
                        // The !! throws if the parser returns null for the stored child object.
                        val objChild = jsonParser.parseObject(e.childObject)!!
                        objChild.getString("firstName") + " " + objChild.getString("lastName")
                    } else {
                        ""
                    }
                }
                sleepChecklist.add(checklistItem)
            }
        }
        return sleepChecklist
    }

    fun loadChild(id: Int): Child2 {
        return runBlocking {
            var child = childRepository.getChild(familyId, childId, id)
            child
        }
    }


    /**
     * Returns the repository's sequence value plus one, e.g. 5 gives 6.
     */
    fun nextEntryNumber(): Int{
        var lastEntryNumber = 0
        runBlocking {
            lastEntryNumber = entriesRepository.nextSequenceNumber(childId) + 1
        }
        return lastEntryNumber
    }

    fun loadLocationIds(): List<String> {
        var sleepLocationIds: MutableList<String> = mutableListOf<String>()
        runBlocking {
            val sleepLocations = sleepLocationsRepository.getAllSleepLocations(familyId)
            // Only the labels are kept, in repository order.
            sleepLocationIds = sleepLocations.map { it.label }.toMutableList()
        }
        return sleepLocationIds
    }

    fun loadStateIds(): List<String> {
        var sleepStatesIds: MutableList<String> = mutableListOf<String>()
        runBlocking {
            val sleepStates = sleepCareStatesRepository.getAllSleepCareStates(familyId)
            sleepStatesIds = sleepStates.map { it.label }.toMutableList()
        }
        return sleepStatesIds
    }

    fun saveChecklist(sleepChecklist: List<ChecklistItem>, state:Boolean) {
        // Outside edit mode, saveEntries first removes the day's status-10 rows, so the inserts
        // below replace them rather than add to them.
        if (!editMode) saveEntries(sleepChecklist)
        var entry: SyncQueueItem
        // The returned number is not used here.
        nextEntryNumber()
        runBlocking {
            val editedDays = mutableSetOf<Int>()
            for (sleepCare in sleepChecklist) {
                // Rows for the same day reuse the day's stored uuid; a random one is generated
                // when the stored value is blank.
                var uuid = entriesRepository.getEntryOrDefault(childId, familyId, sleepCare.day).uuid
                if (uuid.isBlank()) {
                    uuid = UUID.randomUUID().toString()
                }
                // In edit mode, for the day's first item, the first matching status-4 row for the day
                // is deleted and then reinserted with the new fields, rather than updated in place.
                if (editMode && editedDays.add(sleepCare.day)) {
                    val entryList = entriesRepository.getDistinctEntries(childId, familyId, sleepCare.day, 4)
                    entry = entryList.firstOrNull() ?: SyncQueueItem()
                    entriesRepository.deleteEntry(entry)
                } else {
                    entry = SyncQueueItem()
                }
                initEntry(entry, sleepCare, uuid)
                entriesRepository.insertEntry(entry)
                // Only when state is true are unknown state and location names added.
                if (state) {
                    // A failed lookup means the name is new: store it with the next version
                    try {
                        sleepCareStatesRepository.getSleepCareStatesByName(familyId, sleepCare.state)
                    } catch (e: Exception) {
                        // The new version is the current count plus one, e.g. 3 stored states give
                        // version 4; count holds the family id.
                        var id = sleepCareStatesRepository.countSleepCareStates(familyId)
                        id++
                        var sleepState = NamedSlot().apply { this.count = familyId; label=sleepCare.state; version =id }
                        sleepCareStatesRepository.insertSleepCareState(sleepState)
                    }
                    try {
                        sleepLocationsRepository.getSleepLocationsByName(familyId, sleepCare.location)
                    } catch (e: Exception) {
                        // Same scheme as for states: a failed lookup inserts the location with
                        // count = familyId and version = current count + 1.
                        var id = sleepLocationsRepository.countSleepLocations(familyId)
                        id = id + 1
                        var sleepLocation = NamedBadge().apply {count = familyId; label= sleepCare.location; version = id}
                        sleepLocationsRepository.insertSleepLocation(sleepLocation)
                    }
                }
            }
        }
    }
    
    /**
     * Copies the item onto the queue entry: revision takes the child id, attemptCount the family
     * id, retryCount the item number and priority the day.
     */
    private fun initEntry(entry: SyncQueueItem, sleepCare: ChecklistItem, uuid: String) {
        entry.revision = childId
        entry.attemptCount = familyId
        entry.retryCount = sleepCare.number
        entry.entryDate = sleepCare.date
        entry.entryTime = sleepCare.rowId
        entry.priority = sleepCare.day
        entry.actionableType = "sleepCare"
        entry.additionalInfo = sleepCare.info.trim()
        val details = JSONObject()
        val detail = JSONObject()
        val itemJson = JSONObject()
        itemJson.put("endTime", sleepCare.endTime)
        itemJson.put("state", sleepCare.state.trim())
        // A blank location is left out, which matches the has("location") check in
        // loadEntriesForDay.
        if (!sleepCare.location.isBlank()) {
            itemJson.put("location", sleepCare.location.trim())
        }
        detail.put("sleepCare", itemJson)
        details.put("detail", detail)
        entry.entryDetail = details.toString()

        // The sortOrder values 4 and 10 are the same ones that loadEntriesForDay and saveEntries
        // query and delete by.
        if (editMode) {
            entry.updatedAt = DateUtils.formatIso8601(Calendar.getInstance())
            entry.sortOrder = 4
        } else {
            entry.createdAt = DateUtils.formatIso8601(Calendar.getInstance())
            entry.sortOrder = 10
        }
        entry.uuid = uuid
    }

    /**
     * Saves with state true, so new labels are registered, before the status change is launched.
     */
    fun syncChecklist(sleepChecklist: List<ChecklistItem>) {
        saveChecklist(sleepChecklist, true)
        viewModelScope.launch {
            var entry: SyncQueueItem
            // Only the first item's day is used; an empty list throws IndexOutOfBoundsException
            // inside the coroutine.
            var sleepCare = sleepChecklist[0]
            if (editMode) {
                // The status-4 row written by the edit-mode save is deleted and reinserted with
                // sortOrder 17; if none exists, an empty SyncQueueItem goes through the same
                // delete and insert.
                val entryList = entriesRepository.getDistinctEntries(childId, familyId, sleepCare.day, 4)
                entry = entryList.firstOrNull() ?: SyncQueueItem()
                entriesRepository.deleteEntry(entry)
                entry.sortOrder = 17
                entriesRepository.insertEntry(entry)
            } else {
                // Outside edit mode, the repository updates the status of the day's entries.
                entriesRepository.updateEntryStatus(childId, familyId, sleepCare.day)
            }
        }
    }

    fun startEditMode() {
        editModeState.value = true
    }

    fun stopEditMode() {
        editModeState.value = false
    }

    /**
     * Each item gets its own runBlocking delete, so a day that appears more than once is cleared
     * more than once.
     */
    fun saveEntries(sleepChecklist: List<ChecklistItem>) {
        for (sleepCare in sleepChecklist) {
            runBlocking {
                if (editMode) {
                    entriesRepository.deleteEntryRange(childId, familyId, sleepCare.day, 4)
                } else {
                    entriesRepository.deleteEntryRange(childId, familyId, sleepCare.day, 10)
                }
            }
        }
    }

    // The names SleepActivity calls these by.
    fun loadSleepChecks(entryId: Int): MutableList<ChecklistItem> = loadEntriesForDay(entryId).toMutableList()
    /**
     * Adapters that forward to the methods above.
     */
    fun getDefaultSleeping(): Int = nextEntryNumber()
    fun getStateOptions(): MutableList<String> = loadStateIds().toMutableList()
    fun getLocationOptions(): MutableList<String> = loadLocationIds().toMutableList()
    fun saveSleepChecks(sleepChecklist: List<ChecklistItem>, saveAutocompletes: Boolean) = saveChecklist(sleepChecklist, saveAutocompletes)
    fun endTimeDialogConfirm() = stopEditMode()
}

/** The name SleepActivity sets editMode by. */
fun SleepChecklistViewModel.setEditMode(value: Boolean) {
    editMode = value
}
