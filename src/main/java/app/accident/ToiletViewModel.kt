/*
 * Stores and reloads a child's toileting records as repository rows that each carry a JSON detail
 * blob. saveToiletVisits turns each ChildEntry into a SyncQueueItem, keeps any existing uuid, and
 * inserts it with sortOrder 4 when enabled or 10 otherwise. submitToiletVisit saves first, then
 * either moves the code-4 row to 17 or updates the entry status. loadToiletEntries reads rows back
 * by trying the codes 10, 4, 14 and 19 in turn, and rebuilds ChildEntry objects from the same JSON
 * shape. The enabled flag picks between these paths and should be set before any save or submit.
 */
package app.accident

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.assessment.AppPreferences
import app.assessment.DateUtils
import app.assessment.JsonParser
import app.days.repository.EntryRepository
import app.model2.Child2
import app.model3.SyncQueueItem
import app.repository.ChildRepository
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import app.model.ChildEntry
import java.util.Calendar
import java.util.UUID

class ToiletViewModel(
    private val entriesRepository: EntryRepository,
    private val childRepository: ChildRepository,
    sharedState: AppPreferences
) : ViewModel() {

    /**
     * Chooses the path for saving, submitting and clearing: true rewrites the existing code-4 row,
     * while false replaces the code-10 rows with new ones.
     */
    var enabled: Boolean = false
    private var pendingItems = JsonParser()
    /**
     * Both ids are read once at construction, and the !! makes construction throw if the
     * preferences hold null; they are the first two arguments of every repository call here.
     */
    private var childId: Int = sharedState.currentUserId!!
    private var toiletId: Int = sharedState.currentSchoolId!!

    /**
     * Before any writes, the disabled path clears the earlier code-10 rows for every item, so a
     * second save replaces those rows rather than adding beside them.
     */
    fun saveToiletVisits(toiletinglist: List<ChildEntry>) {
        if (!enabled) syncEachVisit(toiletinglist)
        runBlocking {
            var childEntry = SyncQueueItem()
            var uuid = ""
            nextSequence()

            for (item in toiletinglist) {
                // The uuid comes from any existing entry for this child, toilet id and item id, so
                // a re-save keeps the same identity; a blank uuid means none was found and a
                // random one is made.
                childEntry = entriesRepository.getEntryOrDefault(childId, toiletId, item.id)
                uuid = childEntry.uuid
                if(childEntry.uuid.isBlank()) {
                    uuid = UUID.randomUUID().toString()
                }

                // When enabled, the row to rewrite is the first code-4 entry, which is deleted and
                // reinserted below; if there is none, a fresh SyncQueueItem is used and it is what
                // the delete call receives.
                childEntry = if (enabled) {
                    entriesRepository.getDistinctEntries(childId, toiletId, item.id, 4)
                        .firstOrNull() ?: SyncQueueItem()
                } else {
                    SyncQueueItem()
                }

                if(enabled) {
                    entriesRepository.deleteEntry(childEntry)
                }
                // revision and attemptCount take childId and toiletId, and priority takes the item
                // id; loadToiletEntries reads back retryCount, date, time and additionalInfo but
                // none of these three.
                childEntry.revision = childId
                childEntry.attemptCount = toiletId
                childEntry.retryCount = item.retryCount
                childEntry.entryDate = item.entryDate
                childEntry.entryTime = item.entryTime
                childEntry.priority = item.id
                childEntry.actionableType = "toiletVisit"
                childEntry.additionalInfo = item.additionalInfo.trim()

                // Builds
                // {"detail":{"toiletVisit":{"nappyState":{…},"pottyActions":{…},"toiletActions":{…}}}};
                // the "toiletVisit" key must equal actionableType, because loadToiletEntries looks
                // up the inner object by that field.
                val newJson = JSONObject()
                val detailJson = JSONObject()
                val toiletVisitJson = JSONObject()
                val nappyStateJson = JSONObject()
                val pottyActionsJson = JSONObject()
                val toiletActionsJson = JSONObject()
                nappyStateJson.put("creamApplied", item.creamApplied)
                nappyStateJson.put("dry", item.dry)
                nappyStateJson.put("wet", item.wet)
                nappyStateJson.put("soiled", item.soiled)
                toiletVisitJson.put("nappyState", nappyStateJson)
                pottyActionsJson.put("wee", item.pottyWee)
                pottyActionsJson.put("poo", item.pottyPoo)
                pottyActionsJson.put("didntGo", item.pottyDidntGo)
                toiletVisitJson.put("pottyActions", pottyActionsJson)
                toiletActionsJson.put("wee", item.toiletWee)
                toiletActionsJson.put("poo", item.toiletPoo)
                toiletActionsJson.put("didntGo", item.toiletDidntGo)
                toiletVisitJson.put("toiletActions", toiletActionsJson)
                detailJson.put("toiletVisit", toiletVisitJson)
                newJson.put("detail", detailJson)
                childEntry.entryDetail = newJson.toString()
                // Enabled rewrites stamp updatedAt and keep code 4, while new rows stamp createdAt
                // and get code 10, which is the code loadToiletEntries tries first.
                if (enabled) {
                    childEntry.updatedAt = DateUtils.formatIso8601(Calendar.getInstance())
                    childEntry.sortOrder = 4
                } else {
                    childEntry.createdAt = DateUtils.formatIso8601(Calendar.getInstance())
                    childEntry.sortOrder = 10
                }

                // The uuid is assigned last because childEntry may have been replaced by the
                // code-4 lookup after the uuid was read from the earlier entry.
                childEntry.uuid = uuid
                entriesRepository.insertEntry(childEntry)
            }
        }
    }
    /**
     * saveToiletVisits blocks until it finishes, so the code-4 row it wrote is present when the
     * coroutine runs. The list must not be empty, because element 0 is read inside the coroutine,
     * and only that first item is promoted or updated.
     */
    fun submitToiletVisit(toiletinglist: List<ChildEntry>) {
        saveToiletVisits(toiletinglist)
        viewModelScope.launch {
            if (enabled) {
                val item = toiletinglist[0]
                var childEntry =
                    entriesRepository.getDistinctEntries(childId, toiletId, item.id, 4)
                        .firstOrNull() ?: SyncQueueItem()
                entriesRepository.deleteEntry(childEntry)
                // Deleting and then reinserting with code 17 moves the row out of the code-4 set,
                // and loadToiletEntries never queries 17.
                childEntry.sortOrder = 17
                entriesRepository.insertEntry(childEntry)
            } else {
                entriesRepository.updateEntryStatus(childId, toiletId, toiletinglist[0].id)
            }
        }
    }

    /**
     * Each item's delete runs in its own runBlocking and blocks the caller; an empty list deletes
     * nothing.
     */
    fun syncEachVisit(toiletinglist: List<ChildEntry>) {
        for (item in toiletinglist) {
            runBlocking {
                if (enabled) {
                    entriesRepository.deleteEntryRange(childId, toiletId, item.id, 4)
                } else {
                    entriesRepository.deleteEntryRange(childId, toiletId, item.id, 10)
                }
            }
        }
    }

    /**
     * The argument order is toiletId, childId, then the requested id, matching the name lookup in
     * loadToiletEntries.
     */
    fun loadChild(id: Int): Child2 {
        return runBlocking {
            childRepository.getChild(toiletId, childId, id)
        }
    }

    /**
     * Blocks the caller and returns the entries for one item id, with every rebuilt ChildEntry's
     * id set to that id.
     */
    fun loadToiletEntries(id: Int): MutableList<ChildEntry> {
        val toiletList = runBlocking {
            val toiletList = mutableListOf<ChildEntry>()
            // Codes are tried in the order 10, 4, 14, 19, and only the first non-empty result is
            // used; for example, if any code-10 rows exist, the code-4 rows are ignored.
            var schoolEntries =
                entriesRepository.getDistinctEntries(childId, toiletId, id, 10)

            if (schoolEntries.isEmpty()) {
                schoolEntries = entriesRepository.getDistinctEntries(childId, toiletId, id, 4)
            }
            if (schoolEntries.isEmpty()) {
               schoolEntries = entriesRepository.getDistinctEntries(childId, toiletId, id, 14)
            }
            if (schoolEntries.isEmpty()) {
                schoolEntries = entriesRepository.getDistinctEntries(childId, toiletId, id, 19)
            }
            for (item in schoolEntries) {
                // getJSONObject throws JSONException if "detail" or the actionableType key is
                // missing, which ends the whole load; the inner flags are optional and keep
                // ChildEntry's defaults when absent.
                val detailObject = JSONObject(item.entryDetail)
                val detailData = detailObject.getJSONObject("detail")
                val toiletObject = detailData.getJSONObject(item.actionableType)
                val entryItem = ChildEntry().apply {
                    this.id = id
                    retryCount = item.retryCount
                    entryDate = item.entryDate
                    entryTime = item.entryTime

                    // Nappy State
                    if (toiletObject.has("nappyState")) {
                        val nappyState = toiletObject.getJSONObject("nappyState")
                        if (nappyState.has("creamApplied")) creamApplied =
                            nappyState.getBoolean("creamApplied")
                        if (nappyState.has("dry")) dry = nappyState.getBoolean("dry")
                        if (nappyState.has("wet")) wet = nappyState.getBoolean("wet")
                        if (nappyState.has("soiled")) soiled = nappyState.getBoolean("soiled")
                    }

                    // Potty Actions
                    if (toiletObject.has("pottyActions")) {
                        val potty = toiletObject.getJSONObject("pottyActions")
                        if (potty.has("wee")) pottyWee = potty.getBoolean("wee")
                        if (potty.has("poo")) pottyPoo = potty.getBoolean("poo")
                        if (potty.has("didntGo")) pottyDidntGo = potty.getBoolean("didntGo")
                    }

                    // Toilet Actions
                    if (toiletObject.has("toiletActions")) {
                        val toilet = toiletObject.getJSONObject("toiletActions")
                        if (toilet.has("wee")) toiletWee = toilet.getBoolean("wee")
                        if (toilet.has("poo")) toiletPoo = toilet.getBoolean("poo")
                        if (toilet.has("didntGo")) toiletDidntGo = toilet.getBoolean("didntGo")
                    }

                    additionalInfo = item.additionalInfo
                    // retryCount serves as a child id here: a value above 0, say 7, fetches child
                    // 7 and yields "firstName lastName", while 0 or less gives an empty name. A
                    // null parse result throws at the !!.
                    name = if (item.retryCount > 0) {
                        val childObjectRef = childRepository.getChild(
                            toiletId,
                            this@ToiletViewModel.childId,
                            item.retryCount
                        )
                        val studentObject = pendingItems.parseObject(childObjectRef.childObject)!!
                        studentObject.getString("firstName") + " " + studentObject.getString("lastName")
                    } else {
                        ""
                    }
                }
                toiletList.add(entryItem)
            }
            toiletList
        }
        return toiletList
    }

    /**
     * Blocks the caller and returns one more than the repository's current number for childId, so
     * 41 becomes 42.
     */
    fun nextSequence(): Int {
        return runBlocking {
            val id = entriesRepository.nextSequenceNumber(childId)
            id + 1
        }
    }


}

/** The name ToiletActivity sets enabled by. */
fun ToiletViewModel.setEnabled(value: Boolean) {
    enabled = value
}
