/*
 * Saves and reloads a contact's general logs as SyncQueueItem entries, scoped by a user id and a
 * school id read from AppPreferences at construction. A save first clears the contact's old
 * entries in one sort order, 4 when isTrackingEnabled is true and 10 otherwise, then writes one
 * entry per log with its end time and text packed as JSON. Loading takes the first non-empty of
 * sort orders 10, 4, 14 and 19 and rebuilds GeneralLog objects, adding a child name from
 * ChildRepository. Nearly all repository calls run in runBlocking, so they block the caller, and
 * isTrackingEnabled must be set before saving or deleting.
 */
package app.accident

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.assessment.AppPreferences
import app.assessment.DateUtils
import app.assessment.JsonParser
import app.days.repository.EntryRepository
import app.model.GeneralLog
import app.model2.Child2
import app.model3.SyncQueueItem
import app.repository.ChildRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import java.util.Calendar
import java.util.UUID

class GeneralLogViewModel(
   private val entriesRepository: EntryRepository,
   private val childRepository: ChildRepository,
   sharedState: AppPreferences
):ViewModel() {

    /**
     * Picks the sort order every save and delete works on: true replaces the single sort-order-4
     * entry, false writes fresh sort-order-10 entries.
     */
    var isTrackingEnabled: Boolean = false

    /**
     * Only showLoading and hideLoading change this, and loadingFlow exposes it read-only.
     */
    private val loadingState = MutableStateFlow(false)

    val loadingFlow = loadingState.asStateFlow()
    /**
     * Both ids are read once with !!, so construction throws if either preference is null. Entry
     * queries pass them as (startIndex, endIndex), but getChild takes them as (endIndex,
     * startIndex).
     */
    private var startIndex: Int = sharedState.getCurrentUserId()!!
    private var endIndex: Int = sharedState.getCurrentSchoolId()!!


    private var resultCache = JsonParser()



    /**
     * Blocks until the repository answers, then adds one, so a stored sequence number of 5 gives
     * 6.
     */
    fun nextIndex() : Int {
        var nextIndex: Int = 0
        runBlocking {
            nextIndex = entriesRepository.nextSequenceNumber(startIndex) + 1
        }
        return nextIndex


    }



    /**
     * Old entries in the chosen sort order are deleted before the loop, so saving the same list
     * twice leaves one set of entries.
     */
    fun saveGeneralLogs(generalLoglist: List<GeneralLog>) {
        updateGeneralLogStatus(generalLoglist)
        runBlocking {
            nextIndex()
            for (b in generalLoglist) {

                // The stored entry's uuid is carried over so the rewritten entry keeps its
                // identity; a blank uuid gets a new random UUID.
                val entry: SyncQueueItem = entriesRepository.getEntryOrDefault(startIndex,endIndex,b.contactId)

                var generalLogUuid = entry.uuid

                var entriesToInsert: SyncQueueItem = SyncQueueItem()


                if (generalLogUuid.isBlank()) {
                    generalLogUuid = UUID.randomUUID().toString()

                }

                // When tracking, the existing entry is replaced instead of creating a new one
                if (isTrackingEnabled == true) {
                    // singleOrNull gives null when there are no sort-order-4 entries or more than
                    // one, and then a blank SyncQueueItem is filled in.
                    entriesToInsert = entriesRepository.getDistinctEntries(startIndex,endIndex,b.contactId,4).singleOrNull() ?: SyncQueueItem()
                    entriesRepository.deleteEntry(entriesToInsert)
                }


                // revision holds the user id, attemptCount the school id, retryCount the log's
                // sequence number and priority the contact id; loadContacts reads retryCount back.
                entriesToInsert.revision = startIndex
                entriesToInsert.attemptCount = endIndex
                entriesToInsert.retryCount = b.sequenceNumber
                entriesToInsert.entryDate = b.entryDate
                entriesToInsert.entryTime = b.startTime
                entriesToInsert.priority = b.contactId
                entriesToInsert.actionableType = "generalLog"
                entriesToInsert.additionalInfo = b.additionalInfo.trim()
                // Builds {"detail":{"generalLog":{"endTime":…,"text":…}}}; loadContacts finds the
                // inner object by the "generalLog" actionableType set above.
                val entryDetail = JSONObject()
                val detail = JSONObject()
                val generalLog = JSONObject()

                generalLog.put("endTime", b.endTime)
                generalLog.put("text", b.text.trim())
                detail.put("generalLog", generalLog)
                entryDetail.put("detail", detail)

                val entryDetailString = entryDetail.toString()
                entriesToInsert.entryDetail = entryDetailString

                // These sort orders match the ranges updateGeneralLogStatus cleared, 4 while
                // tracking and 10 otherwise.
                if (isTrackingEnabled == true) {

                    entriesToInsert.updatedAt = DateUtils.formatIso8601(Calendar.getInstance())
                    entriesToInsert.sortOrder = 4

                } else {
                    entriesToInsert.createdAt = DateUtils.formatIso8601(Calendar.getInstance())
                    entriesToInsert.sortOrder = 10
                }
                entriesToInsert.uuid = generalLogUuid
                entriesRepository.insertEntry(entriesToInsert)



            }



        }

    }


    /**
     * Saves the whole list first, then acts only on the first log's contact, so the list must not
     * be empty. While tracking, that contact's single sort-order-4 entry is deleted and inserted
     * again with sort order 17.
     */
    fun saveLatestGeneralLog(generalLoglist: List<GeneralLog>) {

        saveGeneralLogs(generalLoglist)

        viewModelScope.launch {

            if (isTrackingEnabled == false) {

                entriesRepository.updateEntryStatus(startIndex,endIndex,generalLoglist[0].contactId)

            } else {

                val entry = generalLoglist[0]

                var entriesToDelete: SyncQueueItem = entriesRepository.getDistinctEntries(startIndex,endIndex,entry.contactId,4).singleOrNull() ?: SyncQueueItem()

                entriesRepository.deleteEntry(entriesToDelete)

                entriesToDelete.sortOrder = 17

                entriesRepository.insertEntry(entriesToDelete)


            }

        }

    }


    fun showLoading() {
        loadingState.value = true
    }

    /**
     * Each contact gets its own blocking delete of the range in the current sort order, so
     * duplicates in the list only repeat the delete.
     */
    fun updateGeneralLogStatus(generalLoglist: List<GeneralLog>) {

        for (entry in generalLoglist){

            runBlocking {

                if (isTrackingEnabled == true) {
                    entriesRepository.deleteEntryRange(startIndex,endIndex,entry.contactId,4)

                } else {
                    entriesRepository.deleteEntryRange(startIndex,endIndex,entry.contactId,10)
                }

            }

        }



    }


    fun hideLoading() {
        loadingState.value = false
    }

    /**
     * getChild takes the school id first and the user id second.
     */
    fun loadContact(ownerId: Int) : Child2? {

        var contact: Child2? = null

        runBlocking {
                contact = childRepository.getChild(endIndex,startIndex,ownerId)
        }
        return contact
    }

    /**
     * The sort orders are tried in a fixed order: with nothing at 10 but entries at 4, the
     * sort-order-4 entries are returned, and 14 and 19 are never queried.
     */
    fun loadContacts(contactId: Int): MutableList<GeneralLog> {

        var entryList: MutableList<GeneralLog> = ArrayList<GeneralLog>()
        var entriesList: List<SyncQueueItem> = emptyList()

        runBlocking {

            // Fall back through the sort orders until some entries are found
            entriesList = entriesRepository.getDistinctEntries(startIndex,endIndex,contactId,10)
            if ( entriesList.isEmpty()) {
                entriesList = entriesRepository.getDistinctEntries(startIndex,endIndex,contactId,4)
            }
            if ( entriesList.isEmpty()) {
                entriesList = entriesRepository.getDistinctEntries(startIndex,endIndex,contactId,14)
            }
            if ( entriesList.isEmpty()) {
                entriesList = entriesRepository.getDistinctEntries(startIndex,endIndex,contactId,19)
            }

            for (entry in entriesList) {

                val entryDetailString = entry.entryDetail
                // getJSONObject and getString throw JSONException when a key is missing, which
                // ends the whole load.
                val data = JSONObject(entryDetailString).getJSONObject("detail").getJSONObject(entry.actionableType)
                val generalLog = GeneralLog()
                generalLog.contactId = contactId
                generalLog.sequenceNumber = entry.retryCount
                generalLog.entryDate = entry.entryDate
                generalLog.startTime = entry.entryTime
                generalLog.endTime = data.getString("endTime")
                generalLog.text = data.getString("text")
                generalLog.additionalInfo = entry.additionalInfo

                var contactname: String = ""
                // A positive retryCount is looked up as a child id, and the name becomes
                // "firstName lastName"; the !! throws if parseObject returns null.
                if (entry.retryCount > 0) {
                    val contactNameObject = childRepository.getChild(endIndex,startIndex,entry.retryCount)
                    val contactParse: JSONObject = resultCache.parseObject(contactNameObject.childObject)!!
                    contactname = contactParse.getString("firstName") + " " + contactParse.getString("lastName")
                }
                generalLog.childName = contactname

                entryList.add(generalLog)


            }

        }

        return entryList

    }

    // The names GeneralActivity and its end-time dialog call these by.
    fun getGeneralLogs(entryId: Int): MutableList<GeneralLog> = loadContacts(entryId)
    fun getNextIndex(): Int = nextIndex()
    /** The child's stored record; an empty one (child id 0) when none is stored. */
    fun getChildRecord(childId: Int): Child2 = loadContact(childId) ?: Child2()
    fun deleteGeneralLogs(generalLoglist: List<GeneralLog>) = updateGeneralLogStatus(generalLoglist)
    /**
     * Only sets the loading state to true.
     */
    fun showInvalidTimeRange() = showLoading()
    /**
     * Only sets the loading state back to false.
     */
    fun endTimeDialogConfirm() = hideLoading()
}

/** The name GeneralActivity sets isTrackingEnabled by. */
fun GeneralLogViewModel.setTrackingEnabled(enabled: Boolean) {
    isTrackingEnabled = enabled
}
