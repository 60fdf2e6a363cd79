/*
 * Holds a milk-feed screen's state and moves its feed records between a list of MilkFeedItem
 * objects and sync-queue rows held by EntryRepository. Saving first clears old queue rows for each
 * feed id, then writes one row per item with the drink stored as JSON under detail.milkFeed.drink,
 * and can also add the drink name to the drink list. Loading reads those rows back, picking the
 * first sort order that has any rows, and rebuilds items with child names looked up through
 * ChildRepository. The public isLoading flag chooses between the edit path (sort order 4) and the
 * create path (sort order 10), so it must be set before saving or syncing. Most calls block the
 * calling thread with runBlocking until the repositories return.
 */
package app.accident

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.assessment.AppPreferences
import app.assessment.DateUtils
import app.assessment.JsonParser
import app.days.repository.DrinkRepository
import app.days.repository.EntryRepository
import app.milkfeed.MilkFeedItem
import app.model2.Child2
import app.model3.Drink
import app.model3.SyncQueueItem
import app.repository.ChildRepository
import java.util.Calendar
import java.util.UUID
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.json.JSONObject

class MilkFeedViewModel(
    private val entriesRepository: EntryRepository,
    private val childRepository: ChildRepository,
    private val drinksRepository: DrinkRepository,
    sharedState: AppPreferences
) : ViewModel() {

    /**
     * Reactive loading state flow
     */
    private val loadingState = MutableStateFlow(false)
    /**
     * Read-only view of loadingState, changed only through startLoading and stopLoading.
     */
    val loadingFlow: StateFlow<Boolean> = loadingState.asStateFlow()

    private var childParser = JsonParser()
    /**
     * Both ids are read once at construction; the !! makes construction throw if either preference
     * is null.
     */
    private var sharedChildId: Int = sharedState.currentUserId!!
    private var sharedUserId: Int = sharedState.currentSchoolId!!

    /**
     * True on the edit path: saves then replace rows with sort order 4 and set updatedAt,
     * otherwise they use sort order 10 and createdAt.
     */
    var isLoading: Boolean = false

    fun loadDrinkNames(): List<String> {

        return runBlocking {
            val drinks = drinksRepository.getDrinksByType(sharedUserId)
            // Only drinks whose context is 2 are kept; saveMilkFeeds also stores new drinks with
            // context 2.
            drinks.filter { it.context == 2 }
                .map { it.name }
                .toList()
        }
    }

    fun countEntries(): Int {
        return runBlocking {
            // Returns one past the repository's value, so if nextSequenceNumber gives 7 this
            // returns 8.
            entriesRepository.nextSequenceNumber(sharedChildId) + 1
        }
    }

    fun saveMilkFeeds(milkFeedlist: List<MilkFeedItem>, overwrite: Boolean) {
        // Runs before the insert loop so that rows with the same feed id and the sort order chosen
        // by isLoading are gone before new ones are written.
        scheduleFeedUpdates(milkFeedlist)

        runBlocking {
            countEntries()

            for (entry in milkFeedlist) {
                //get existing entry if it exists to reuse UUID or create a new UUID
                val existingEntry = entriesRepository.getEntryOrDefault(sharedChildId, sharedUserId, entry.id)
                // A blank uuid means no stored entry was found, so a new random one is made;
                // otherwise the stored uuid is kept across the rewrite.
                var uuid = existingEntry.uuid
                if (uuid.isBlank()) {
                    uuid = UUID.randomUUID().toString()
                }


                var recentEntry = SyncQueueItem()

                //find and delete existing entry in sync queue
                if (isLoading) {
                    // On the edit path the first row with sort order 4 is taken, deleted, and then
                    // filled in again below; if none exists a fresh SyncQueueItem is used.
                    val entriesSyncQueue = entriesRepository.getDistinctEntries(sharedChildId, sharedUserId, entry.id, 4)
                    recentEntry = if (entriesSyncQueue.isNotEmpty()) {
                        entriesSyncQueue[0]
                    } else {
                        SyncQueueItem()
                    }
                    entriesRepository.deleteEntry(recentEntry)
                }

                val entity = recentEntry
                // The id fields are copied into the queue row's fields as they stand: the shared
                // ids into revision and attemptCount, the feed id into priority.
                entity.revision = sharedChildId
                entity.attemptCount = sharedUserId
                entity.retryCount = entry.retryCount
                entity.entryDate = entry.entryDate
                entity.entryTime = entry.entryTime
                entity.priority = entry.id
                entity.actionableType = "milkFeed"
                entity.additionalInfo = entry.additionalInfo.trim()

                val detail = JSONObject()
                val outcome = JSONObject()
                val actionableObject = JSONObject()

                val drink = JSONObject()
                drink.put("name", entry.drinkName.trim())
                // An empty quantity is stored as the number 0 rather than an empty string.
                if (entry.quantity.isNotEmpty()) {
                    drink.put("quantity", entry.quantity)
                } else {
                    drink.put("quantity", 0)
                }
                drink.put("unit", entry.unit)
                actionableObject.put("drink", drink)
                outcome.put("milkFeed", actionableObject)
                detail.put("detail", outcome)
                // Stored shape is {"detail":{"milkFeed":{"drink":{name,quantity,unit}}}}, which
                // loadFeedsForChild reads back using actionableType as the middle key.
                entity.entryDetail = detail.toString()

                if (isLoading) {
                    entity.updatedAt = DateUtils.formatIso8601(Calendar.getInstance())
                    entity.sortOrder= 4
                } else {
                    entity.createdAt = DateUtils.formatIso8601(Calendar.getInstance())
                    entity.sortOrder= 10
                }
                entity.uuid = uuid

                entriesRepository.insertEntry(entity)

                //save drink to database if looking it up fails
                if (overwrite) {
                    try {
                        // The drink is added only when this lookup throws; a lookup that returns
                        // normally adds nothing.
                        drinksRepository.searchDrinks(sharedUserId, entry.drinkName, 2)
                    } catch (e: Exception) {
                        //save drink
                        val order = drinksRepository.countDrinks(sharedUserId, 2) + 1
                        val entityDrink = Drink()
                        entityDrink.schoolId = sharedUserId
                        entityDrink.name = entry.drinkName
                        // The new drink's id is one past the current count for context 2, so with
                        // 3 drinks stored it gets 4.
                        entityDrink.drinkId = order
                        entityDrink.context = 2
                        drinksRepository.insertDrinks(entityDrink)
                    }
                }
            }
        }
    }

    /**
     * Saves with overwrite on, so unknown drink names are added, then updates queue state for the
     * first item's id only.
     */
    fun syncMilkFeed(milkFeedlist: List<MilkFeedItem>) {
        //save the feeds with overwrite enabled
        saveMilkFeeds(milkFeedlist, true)

        // Runs asynchronously in viewModelScope, after the blocking save above has finished.
        viewModelScope.launch {
            // On the create path the repository updates the entry status; on the edit path the
            // first sort-order-4 row is deleted and inserted again with sort order 17.
            if (!isLoading) {
                entriesRepository.updateEntryStatus(sharedChildId, sharedUserId, milkFeedlist[0].id)
            } else {

                val entriesSyncQueue = entriesRepository.getDistinctEntries(sharedChildId, sharedUserId, milkFeedlist[0].id, 4)
                val recentEntry = if (entriesSyncQueue.isNotEmpty()) {
                    entriesSyncQueue[0]
                } else {
                    SyncQueueItem()
                }

                entriesRepository.deleteEntry(recentEntry)

                recentEntry.sortOrder = 17
                entriesRepository.insertEntry(recentEntry)
            }
        }
    }

    fun startLoading() {
        loadingState.value = true
    }

    fun stopLoading() {
        loadingState.value = false
    }

    fun scheduleFeedUpdates(milkFeedlist: List<MilkFeedItem>) {
        for (entry in milkFeedlist) {
            //find and delete existing entry in sync queue
            runBlocking {
                if (isLoading) {
                    // Deletes all queue rows for this feed id with sort order 4 on the edit path
                    // or 10 on the create path.
                    entriesRepository.deleteEntryRange(sharedChildId, sharedUserId, entry.id, 4)
                } else {
                    entriesRepository.deleteEntryRange(sharedChildId, sharedUserId, entry.id, 10)
                }
            }
        }
    }

    fun loadChild(childId: Int): Child2 {
        return runBlocking { childRepository.getChild(sharedUserId, sharedChildId, childId) }
    }

    fun loadFeedsForChild(childId: Int): List<MilkFeedItem> {
        val output = ArrayList<MilkFeedItem>()
        return runBlocking {
            var waitingEntries: List<SyncQueueItem>

            // Sort orders are tried in the order 10, 4, 14, 19 and the first one that returns rows
            // is used; for example, with no 10 rows but some 4 rows, only the 4 rows are loaded.
            waitingEntries = entriesRepository.getDistinctEntries(sharedChildId, sharedUserId, childId, 10)

            if (waitingEntries.isEmpty()) {
                waitingEntries = entriesRepository.getDistinctEntries(sharedChildId, sharedUserId, childId, 4)
            }
            if (waitingEntries.isEmpty()) {
                waitingEntries = entriesRepository.getDistinctEntries(sharedChildId, sharedUserId, childId, 14)
            }
            if (waitingEntries.isEmpty()) {
                waitingEntries = entriesRepository.getDistinctEntries(sharedChildId, sharedUserId, childId, 19)
            }

            for (waitingEntry in waitingEntries) {
                val existingEntry = JSONObject(waitingEntry.entryDetail)
                val childContentObj = existingEntry.getJSONObject("detail")
                // Uses the row's own actionableType as the key, so rows written by saveMilkFeeds
                // are read from "milkFeed".
                val actionableObject = childContentObj.getJSONObject(waitingEntry.actionableType)

                val item = MilkFeedItem()
                // Every item takes the requested childId as its id, not a value stored in the row.
                item.id = childId
                item.retryCount = waitingEntry.retryCount
                item.entryDate = waitingEntry.entryDate
                item.entryTime = waitingEntry.entryTime
                if (actionableObject.has("drink")) {
                    val drinkObject = actionableObject.getJSONObject("drink")
                    if (drinkObject.has("name")) {
                        item.drinkName = drinkObject.getString("name")
                    }
                    if (drinkObject.has("quantity")) {
                        item.quantity = drinkObject.getString("quantity")
                    }
                    if (drinkObject.has("unit")) {
                        item.unit = drinkObject.getString("unit")
                    }
                }
                item.additionalInfo = waitingEntry.additionalInfo

                var childName = ""
                // A retryCount above 0 is used as the id to look up a child; 0 or less leaves the
                // name empty.
                if (waitingEntry.retryCount > 0) {
                    val childRow = childRepository.getChild(sharedUserId, sharedChildId, waitingEntry.retryCount)
                    // The !! throws if the stored child object cannot be parsed; the name is
                    // firstName and lastName joined by a space.
                    val childObject = childParser.parseObject(childRow.childObject)!!
                    childName = childObject.getString("firstName") + " " + childObject.getString("lastName")
                }
                item.childName = childName

                output.add(item)
            }
            (output)
        }
    }

    /** The name the milk page's quantity dialog confirms by. */
    fun drinkQuantityDialogConfirm() = stopLoading()
}

/** The name MilkActivity sets isLoading by. */
fun MilkFeedViewModel.setLoading(value: Boolean) {
    // Sets the mode flag read by saveMilkFeeds, syncMilkFeed and scheduleFeedUpdates.
    isLoading = value
}
