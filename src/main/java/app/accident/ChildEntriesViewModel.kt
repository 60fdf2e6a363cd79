/*
 * Supplies a screen with lists of sync queue entries and with display text about them, reading
 * everything through repositories scoped by the current user and school ids held in the shared
 * preferences. Entry lists are gathered in viewModelScope coroutines, narrowed to accident entries
 * when the school permissions JSON sets accidentsOnly, and posted to one LiveData that both
 * getEntries and getDrafts expose. The lookup methods that return a value fill a local variable
 * inside a launched block wrapping runBlocking, so what they return is whatever that block has
 * written by the time launch returns. Every repository call reads currentUserId and
 * currentSchoolId with !!, so both must be set first.
 */
package app.accident

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.weltalia.tapestryandroid.R
import app.assessment.AppPreferences
import app.assessment.AppUtils2
import app.days.repository.EntryRepository
import app.days.repository.MealTimesRepository
import app.days.repository.PermissionsRepository
import app.model3.SyncQueueItem
import app.repository.ChildRepository
import app.repository.UserRepository
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.json.JSONObject

class ChildEntriesViewModel(private val sharedState: AppPreferences,
                            private val entriesRepository: EntryRepository,
                            private val usersRepository: UserRepository,
                            private val childRepository: ChildRepository,
                            private val permissionsRepository: PermissionsRepository,
                            private val mealTimesRepository: MealTimesRepository
) : ViewModel() {
    /**
     * Single source behind getEntries and getDrafts; it stays null until the first load posts,
     * which isRestored relies on.
     */
    private val entriesLiveData = MutableLiveData<List<SyncQueueItem>>()
    /**
     * Repository failures are swallowed, so an error posts an empty list rather than keeping the
     * previous one; setting value directly relies on viewModelScope running the block on the main
     * thread.
     */
    fun loadAccidentEntries(teacherId: Int, date: String){
        viewModelScope.launch {
            val items = ArrayList<SyncQueueItem>()
            try {
                items.addAll(entriesRepository.getEntriesByName(sharedState.currentUserId!!,
                    sharedState.currentSchoolId!!, teacherId, date))
            } catch (_: Throwable){}

            var data: List<SyncQueueItem> = items

            if (isAccidentsOnly()) {
                data = items.filter { it.actionableType == "accident" }
            }

            entriesLiveData.value = data
        }
    }

    /**
     * Reads the school permissions synchronously and yields false when the accidentsOnly key is
     * absent; malformed permissions JSON throws into the caller.
     */
    fun isAccidentsOnly(): Boolean {
        var accidentsOnly = false

        runBlocking {
            val permissions = permissionsRepository.getPermissions(sharedState.currentSchoolId!!,
                sharedState.currentUserId!!)
            val permissionsObject = JSONObject(permissions.permissionsObject)
            if (permissionsObject.has("accidentsOnly")) {
                accidentsOnly = permissionsObject.getBoolean("accidentsOnly")
            }
        }

        return accidentsOnly
    }

    /**
     * Same lookup as isAccidentsOnly but for mustPermitRelativeAccessToEntries, defaulting to
     * false; on the main thread viewModelScope starts the block immediately and runBlocking
     * completes it before launch returns, so the flag is set by the return.
     */
    fun canAccessRelativeEntries(): Boolean {
        var accidentsOnly = false

        viewModelScope.launch {

            runBlocking {
                val permissions = permissionsRepository.getPermissions(sharedState.currentSchoolId!!,
                    sharedState.currentUserId!!)
                val permissionsObject = JSONObject(permissions.permissionsObject)
                if (permissionsObject.has("mustPermitRelativeAccessToEntries")) {
                    accidentsOnly = permissionsObject.getBoolean("mustPermitRelativeAccessToEntries")
                }
            }
        }

        return accidentsOnly
    }

    /**
     * Concatenates three repository queries in this order; each failure is ignored on its own so
     * the others still contribute, and duplicates across them are kept.
     */
    fun reloadEntries(){
        viewModelScope.launch {
            val items = ArrayList<SyncQueueItem>()
            try {
                items.addAll(entriesRepository.getEntriesPage(sharedState.currentUserId!!,
                    sharedState.currentSchoolId!!))
            } catch (_: Throwable) {}
            try {
                items.addAll(entriesRepository.fetchEntriesPaged(sharedState.currentUserId!!,
                    sharedState.currentSchoolId!!))
            } catch (_: Throwable) {}
            try {
                items.addAll(entriesRepository.queryEntriesByIds(sharedState.currentUserId!!,
                    sharedState.currentSchoolId!!))
            } catch (_: Throwable) {}

            if (isAccidentsOnly()) {
                entriesLiveData.value = items.filter { it.actionableType == "accident" }
            } else {
                entriesLiveData.value = items
            }
        }
    }

    fun getChildFullName(entryChildId: Int, childId: Int): String {
        var childFullName = ""

        viewModelScope.launch {
            runBlocking {
                // With childId 0 the name is derived from entries of entryChildId, keeping only
                // those whose retryCount is nonzero and falling back to the query with the extra
                // argument 10 when none survive.
                if (childId == 0) {
                    var chars = entriesRepository.getDistinctEntries(sharedState.currentUserId!!,
                        sharedState.currentSchoolId!!, entryChildId)
                        .filter { it.retryCount != 0 }
                    if (chars.isEmpty()) {
                        chars = entriesRepository.getDistinctEntries(sharedState.currentUserId!!,
                            sharedState.currentSchoolId!!, entryChildId,
                            10)
                            .filter { it.retryCount != 0 }
                    }
                    // Exactly one survivor has its retryCount used as the child id to fetch first
                    // and last name; any other count builds the x_child plural, e.g. 3 survivors
                    // give the plural for 3 and none gives it for 0.
                    if (chars.size == 1) {
                        val child = childRepository.getChild(sharedState.currentUserId!!, sharedState.currentSchoolId!!, chars[0].retryCount)
                        val childObject = JSONObject(child.childObject)
                        childFullName = "${childObject.getString("firstName")} ${childObject.getString("lastName")}"
                    } else {
                        childFullName = AppUtils2.getQuantityString2(R.plurals.x_child, chars.size, chars.size)
                    }
                } else {
                    // A failed lookup or missing name field leaves the empty string; only this
                    // branch catches errors, the childId 0 branch lets them propagate.
                    try {
                        val child = childRepository.getChild(sharedState.currentUserId!!, sharedState.currentSchoolId!!, childId)
                        val childObject = JSONObject(child.childObject)
                        childFullName = "${childObject.getString("firstName")} ${childObject.getString("lastName")}"
                    } catch (ex: Exception){}
                }
            }
        }

        return childFullName
    }

    /**
     * Collects the retryCount of each distinct entry for the child, retrying with the extra
     * argument 10 when the first query is empty; actionableType is not used.
     */
    fun getEntryValues(childId: Int, actionableType: String): List<Int>{
        val values = ArrayList<Int>()
        viewModelScope.launch {
            runBlocking {
                var chars = entriesRepository.getDistinctEntries(sharedState.currentUserId!!, sharedState.currentSchoolId!!,
                    childId)
                if (chars.isEmpty()) {
                    chars = entriesRepository.getDistinctEntries(sharedState.currentUserId!!,
                        sharedState.currentSchoolId!!, childId,
                        10)
                }
                for (char in chars) {
                    values.add(char.retryCount)
                }
            }
        }

        return values
    }

    fun loadRecentEntries(childId: Int, entryType: Int) {
        // Type 19 stamps sortOrder 4; every other type that reaches the loop, which is only 14,
        // stamps 10.
        val retryCount = if (entryType == 19) {
            4
        } else {
            10
        }
        // Any entry type other than 14 or 19 leaves storage untouched.
        if (entryType == 14 || entryType == 19) {
            viewModelScope.launch {
                runBlocking {
                    val recentEntries = entriesRepository.getDistinctEntries(
                        sharedState.currentUserId!!, sharedState.currentSchoolId!!,
                        childId, entryType
                    )
                    // Each entry is deleted and reinserted with uploadAttempts reset; for type 14
                    // a copy with retryCount 0 is inserted first and then the original retryCount
                    // is restored and inserted again, e.g. an entry with retryCount 3 is written
                    // with 0 and then with 3, both with sortOrder 10.
                    for (entry in recentEntries) {
                        val currentRetryCount = entry.retryCount
                        entry.sortOrder = retryCount
                        entry.uploadAttempts = 0
                        entriesRepository.deleteEntry(entry)
                        if (retryCount == 10) {
                            entry.retryCount = 0
                            entriesRepository.insertEntry(entry)
                        }
                        entry.retryCount = currentRetryCount
                        entriesRepository.insertEntry(entry)
                    }
                }
            }
        }
    }

    /**
     * Deletes the stored range bounded by the entry's priority and sortOrder, then reloads; called
     * on the main thread, the immediate dispatch and runBlocking finish the delete before
     * reloadEntries queries.
     */
    fun saveEntry(entry: SyncQueueItem) {
        viewModelScope.launch {
            runBlocking {
                entriesRepository.deleteEntryRange(sharedState.currentUserId!!, sharedState.currentSchoolId!!,
                    entry.priority, entry.sortOrder)
            }
        }
        reloadEntries()
    }

    /**
     * Reads the name field of the stored user JSON; a user JSON without that field throws inside
     * the block.
     */
    fun getUserName(userId: Int): String {
        var name = ""
        viewModelScope.launch {
            runBlocking {
                val user = usersRepository.getUser(sharedState.currentSchoolId!!, userId,
                    sharedState.currentUserId!!)
                val userObject = JSONObject(user.userObject)
                name = userObject.getString("name")
            }
        }
        return name
    }

    fun getEntries(): LiveData<List<SyncQueueItem>> {
        return entriesLiveData
    }

    // The names DraftEntryListActivity calls these by.
    /** The entries as the draft list sorts them in place (the lists posted are mutable). */
    @Suppress("UNCHECKED_CAST")
    fun getDrafts(): LiveData<MutableList<SyncQueueItem>> = entriesLiveData as LiveData<MutableList<SyncQueueItem>>
    fun refreshDrafts() = reloadEntries()
    /**
     * The entry id is passed on as the child id of loadRecentEntries.
     */
    fun selectEntry(entryId: Int, entryType: Int) = loadRecentEntries(entryId, entryType)
    /** Whether a list of entries is already held (a recreated screen gets it again). */
    fun isRestored(): Boolean = entriesLiveData.value != null
    /**
     * entryId becomes the entryChildId that getChildFullName uses when childId is 0.
     */
    fun getChildName(entryId: Int, childId: Int): String = getChildFullName(entryId, childId)
}
