package app.accident

import android.view.View

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import app.assessment.AppPreferences
import app.assessment.AppUtils2
import app.assessment.DateUtils

import app.days.repository.CacheLayer
import app.days.repository.DaysRepository
import app.days.repository.EntryRepository
import app.days.repository.PermissionsRepository

import app.model2.Child2
import app.model3.SyncQueueItem

import app.repository.ChildRepository
import app.repository.FeatureFlagsRepository

import com.weltalia.tapestryandroid.objects.Child

import java.util.Calendar
import java.util.Locale
import java.util.UUID

import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

import org.json.JSONObject

/**
 * ViewModel that exposes loading, save and notification badge state and
 * wraps repository calls for entries, permissions and feature flags.
 *
 * Responsibilities:
 * 1. Managing the calendar state and date-based operations
 * 2. Tracking loading states and data fetching
 * 3. Managing the notification badge
 * 4. Permission and feature flag checks
 */
class HomeViewModel(
    private val sharedState: AppPreferences,
    private val featureFlagsRepository: FeatureFlagsRepository,
    private val childRepository: ChildRepository,
    private val daysRepository: DaysRepository,
    private val entriesRepository: EntryRepository,
    private val childUnseenCommentsRepository: CacheLayer,
    private val permissionsRepository: PermissionsRepository
) : ViewModel() {

    // ============================================================================
    // CORE DATA MANAGEMENT
    // ============================================================================
    
    /**
     * Loading state, toggled by showLoading() and hideLoading().
     */
    private val _loading = MutableStateFlow(false)
    /**
     * Read-only view of _loading; only showLoading() and hideLoading() change the value.
     */
    private val loading: StateFlow<Boolean> = _loading.asStateFlow()

    private val lastSaveResult = MutableLiveData<Any?>()

    /**
     * Set to true once refreshDay() has finished loading the day.
     */
    private val saveSuccess = MutableLiveData<Boolean>()

    /**
     * Controls the visibility of the notification badge.
     * 8 = GONE, 0 = VISIBLE
     */
    private val badgeVisibility = MutableLiveData<Int>(8)

    /**
     * The text to display in the notification badge.
     * Shows "9+" when there are 10 or more notifications.
     */
    private val badgeText = MutableLiveData<String>("")

    /**
     * Calendar instance holding the current date state.
     */
    private var calendar = Calendar.getInstance()
    /**
     * Both strings come from the same Calendar at construction. updateCalendar() later moves only
     * dateString, so startDateString keeps the construction-time date.
     */
    private var dateString = DateUtils.formatDate(calendar)
    private var startDateString = DateUtils.formatDate(calendar)

    // ============================================================================
    // CALENDAR AND DATE MANAGEMENT
    // ============================================================================

    /**
     * Resets the calendar to the current date and updates the date string.
     */
    private fun updateCalendar() {
        // A fresh instance is taken so that dateString follows the current date when refresh() is
        // called.
        calendar = Calendar.getInstance()
        dateString = DateUtils.formatDate(calendar)
    }

    /**
     * Loads the given day from the repository and then flags success.
     * 
     * @param date The date to refresh
     */
    private fun refreshDay(date: String) {
        // saveSuccess is set only after getDays returns. If getDays throws, saveSuccess is not
        // set.
        viewModelScope.launch {
            daysRepository.getDays(date)
            saveSuccess.value = true
        }
    }
    
    // ============================================================================
    // DATA REFRESH AND UI STATE
    // ============================================================================
    
    /**
     * Resets the calendar to today and refreshes the current day.
     */
    fun refresh(){
        // The calendar must be reset first, because refreshDay reads dateString at this point.
        updateCalendar()
        refreshDay(dateString)
    }
    
    /**
     * Sets the loading state to true.
     */
    fun showLoading(){
        _loading.value = true
    }
    
    /**
     * Sets the loading state to false.
     */
    fun hideLoading(){
        _loading.value = false
    }

    // ============================================================================
    // LIVE DATA ACCESSORS
    // ============================================================================

    /**
     * Gets the LiveData for save operation success state.
     */
    fun getSaveSuccess(): LiveData<Boolean> = saveSuccess
    
    /**
     * Gets the StateFlow for loading state.
     */
    fun getLoadingState(): StateFlow<Boolean> = loading
    
    /**
     * Gets the LiveData for notification badge visibility.
     */
    fun getBadgeVisibility(): LiveData<Int> = badgeVisibility
    
    /**
     * Gets the LiveData for notification badge text.
     */
    fun getBadgeText(): LiveData<String> = badgeText

    // ============================================================================
    // NOTIFICATION MANAGEMENT
    // ============================================================================

    /**
     * Updates the notification badge based on the current user's unseen notifications count.
     * 
     * The badge shows:
     * - Hidden when there are no unseen notifications
     * - The actual number (1-9) when there are 1-9 notifications
     * - "9+" when there are more than 9 notifications
     */
    fun updateBadge() {
        // A missing current user counts as zero unseen notifications, so the badge is hidden.
        val count = sharedState.currentUserObject?.numberOfUnseenNotifications ?: 0
        // For example, 7 gives "7" and 10 or more gives "9+". Zero gives "0", but the next line
        // hides the badge.
        badgeText.value = if (count < 10) count.toString() else "9+"
        // View.GONE is 8, which matches the initial badgeVisibility value.
        badgeVisibility.value = if (count > 0) View.VISIBLE else View.GONE
    }

    // ============================================================================
    // SLEEP STATE MANAGEMENT
    // ============================================================================

    /**
     * Saves a new sleep care entry for a child in the sync queue.
     * 
     * @param child The child whose sleep state is being updated - holds the childId in the id field!
     * @param stateName The sleep state stored in the entry detail
     */
    fun saveSleepState(child: Child, stateName: String) {
        val entry = SyncQueueItem()
        // One Calendar snapshot is used for the date, time, createdAt and endTime, so all of them
        // describe the same instant.
        val calendar = Calendar.getInstance()

        viewModelScope.launch {
            runBlocking {
                entry.sortOrder = 12  // sleep care
                entry.entryDate = DateUtils.formatDate(calendar)
                entry.entryTime = DateUtils.formatTime(calendar)
                entry.createdAt = DateUtils.formatIso8601(calendar)

                // Each !! throws if the user, school or child id is null, and then no entry is
                // inserted.
                entry.revision = sharedState.currentUserId!!
                entry.retryCount = child.id!!      // Get child ID from Child object
                entry.attemptCount = sharedState.currentSchoolId!!
                entry.uuid = UUID.randomUUID().toString()

                // The sequence is one more than the repository's value, so 41 gives 42.
                entry.priority = entriesRepository.nextSequenceNumber(sharedState.currentUserId!!) + 1

                entry.actionableType = "sleepCare"
                entry.additionalInfo = ""

                // The shape built here is {"detail":{"sleepCare":{"endTime":...,"state":...}}}.
                // isPutToBed reads exactly this path.
                val jsonBody = JSONObject()
                val detailObj = JSONObject()
                val sleepCareObj = JSONObject()

                // endTime is formatted from the same calendar as entryTime, so entries written
                // here always take the equal-time branch in isPutToBed.
                sleepCareObj.put("endTime", DateUtils.formatTime(calendar))
                sleepCareObj.put("state", stateName)

                detailObj.put("sleepCare", sleepCareObj)
                jsonBody.put("detail", detailObj)

                entry.entryDetail = jsonBody.toString()

                entriesRepository.insertEntry(entry)
            }
        }
    }

    /**
     * Determines if a child is currently put to bed.
     * This method checks the most recent sleep entry of the current day.
     * 
     * Returns true if:
     * - The most recent entry's time equals its end time and its state is "Put to bed"
     * - Otherwise, the entry's end time is later than the current hour and minute
     * 
     * @param child The child to check sleep state for - holds the childId in the id field!
     * @return Boolean indicating if the child is put to bed
     */
    fun isPutToBed(child: Child): Boolean {
        var result = false

        viewModelScope.launch {
            runBlocking {
                try {
                    // Despite its name, this holds the current user id.
                    val schoolId = sharedState.currentUserId!!
                    val entryList = entriesRepository.findEntriesByKey(schoolId, child.id!!, dateString).toMutableList()
                    if (entryList.isNotEmpty()) {

                        // Sorts the list in place by the entryTime string, newest first in lexical
                        // order.
                        entryList.sortByDescending { entry -> entry.entryTime }

                        val entry = entryList[0]
                        // A missing "detail" or "sleepCare" object throws JSONException. The catch
                        // below then leaves result false.
                        val jsonObj = JSONObject(entry.entryDetail).getJSONObject("detail").getJSONObject("sleepCare")
                        val endTime = jsonObj.getString("endTime")
                        // When the times are equal, only the stored state decides. The value must
                        // equal "Put to bed" exactly.
                        if (entry.entryTime == endTime) {
                            if (jsonObj.getString("state") == "Put to bed") result = true
                        } else {
                            val cal = Calendar.getInstance()
                            val hour = cal.get(Calendar.HOUR_OF_DAY)
                            val minute = cal.get(Calendar.MINUTE)
                            // Padded like the stored "HH:mm" end time, so the text comparison orders them by time.
                            val timeNow = "%02d:%02d".format(Locale.ROOT, hour, minute)
                            if (endTime.compareTo(timeNow) > 0) result = true
                        }
                    }
                } catch (e: Exception) { }
            }
        }

        return result
    }

    // ============================================================================
    // CHILD DATA MANAGEMENT
    // ============================================================================

    /**
     * Fetches and updates child thumbnail data.
     * Checks thumbnail expiry and refreshes if necessary.
     * 
     * @param childId The ID of the child to fetch thumbnail for
     * @param block Function to call with the fetched child data and the expiry result
     */
    fun fetchThumbnail(childId: Int, block: (Child2, Boolean?) -> Unit) {
        viewModelScope.launch {
            try {
                // The child is looked up by current user, current school and child id. A null user
                // or school id throws, and block is not called.
                val childResp = childRepository.getChild(sharedState.currentUserId!!, sharedState.currentSchoolId!!, childId)
                // This stays false when the stored childId does not match the requested one.
                var refreshed: Boolean? = false

                if (childResp.childId == childId) {
                    // Doubled single quotes are collapsed to one before parsing. A missing
                    // "thumbnail" key throws, and block is then not called.
                    val thumbnail = JSONObject(childResp.childObject.replace("''", "'")).getString("thumbnail")

                    if (thumbnail != null) {
                        // The children are fetched again only when isExpired returns exactly true.
                        refreshed = AppUtils2.isExpired(thumbnail)
                        if (refreshed == true) {
                            val apiResp = childRepository.fetchChildren(childId)
                            if (apiResp.success) {
                                apiResp.response?.let { body ->
                                    childRepository.parseChild(childId, body)
                                }
                            }
                        }
                    }
                }

                // block receives the record read before any refetch, so its thumbnail data
                // predates parseChild. Any exception above skips this call.
                block(childResp, refreshed)
            } catch (e: Throwable) {
                // NOT logging exc here
            }
        }
    }

    // ============================================================================
    // FEATURE FLAGS AND PERMISSIONS
    // ============================================================================

    /**
     * Checks if messaging feature is enabled for the current user.
     * Combines the feature flag with the current user's setting.
     * 
     * @return Boolean indicating if messaging is enabled
     */
    fun isMessagingEnabled(): Boolean {
        // This throws if there is no current user. A null messagingEnabled counts as disabled.
        val userMessagingEnabled = sharedState.currentUserObject!!.messagingEnabled ?: false

        return runBlocking {
            val entriesData = featureFlagsRepository.getFeatureFlags()
            // firstOrNull gives null when no flag is named "Messaging", and messaging then counts
            // as disabled.
            val featureFlags = entriesData.firstOrNull { it.featureName == "Messaging" }
            // Messaging is on only when the flag's enable field is 1 and the user setting is true.
            if (featureFlags?.enable == 1 && userMessagingEnabled == true) {
                return@runBlocking true
            } else {
                return@runBlocking false
            }
        }
    }

    /**
     * Checks if register feature is enabled for the current user.
     * Combines the feature flag with the current user's setting.
     * 
     * @return Boolean indicating if register is enabled
     */
    fun isRegisterFeatureEnabled(): Boolean {
        // This throws if there is no current user. A null registerEnabled counts as disabled.
        val userEnabled = sharedState.currentUserObject!!.registerEnabled ?: false

        return runBlocking {
            val entriesData = featureFlagsRepository.getFeatureFlags()
            // firstOrNull gives null when no flag is named "Register", and the register then counts
            // as disabled.
            val featureFlags = entriesData.firstOrNull { it.featureName == "Register" }
            if (featureFlags?.enable == 1 && userEnabled == true) {
                return@runBlocking true
            } else {
                return@runBlocking false
            }
        }
    }

    /**
     * Checks if user has permission to edit entries.
     * 
     * @return Boolean indicating if editing is allowed
     */
    fun canEditEntries(): Boolean {
        // The calling thread waits until the permissions are read.
        return runBlocking {
            try {
                // Despite its name, this holds the current user id and is passed as the first
                // argument after the school id, as the permissions are stored.
                val schoolId = sharedState.currentUserId!!
                val permissionsDto = permissionsRepository.getPermissions(sharedState.currentSchoolId!!, schoolId)
                val obj = JSONObject(permissionsDto.permissionsObject)
                var b = false
                // A missing key, a null id, a missing record or unparsable JSON all give false.
                if (obj.has("canEditEntries"))
                    b = obj.getBoolean("canEditEntries")
                b
            } catch (e: Exception) {
                false
            }
        }
    }

    /**
     * Reads the "accidentsOnly" permission of the current user.
     * 
     * @return Boolean indicating if accidents-only is set
     */
    fun isAccidentsOnly(): Boolean {
        return runBlocking {
            try {
                val userId = sharedState.currentUserId!!
                val schoolId = sharedState.currentSchoolId!!
                val permissionsDto = permissionsRepository.getPermissions(schoolId, userId)
                val obj = JSONObject(permissionsDto.permissionsObject)
                var b = false
                // A missing key or any exception gives false, so the non-accidents-only queries
                // become the default.
                if (obj.has("accidentsOnly"))
                    b = obj.getBoolean("accidentsOnly")
                b
            } catch (e: Exception) {
                false
            }
        }
    }

    fun countDays(): Int { // sums the entry counts for entry types 12, 13, 17 and 18
        var count = 0

        viewModelScope.launch {
            runBlocking {
                count = entriesRepository.getEntryDetails(sharedState.currentUserId!!, sharedState.currentSchoolId!!, 12).size
                count += entriesRepository.getEntryDetails(sharedState.currentUserId!!, sharedState.currentSchoolId!!, 13).size
                count += entriesRepository.getEntryDetails(sharedState.currentUserId!!, sharedState.currentSchoolId!!, 17).size
                count += entriesRepository.getEntryDetails(sharedState.currentUserId!!, sharedState.currentSchoolId!!, 18).size
            }
        }
        return count
    }

    fun countWeekEntries(): Int { // sums the entry counts for entry types 10, 14, 4 and 19, queried differently when accidents-only is set
        var count = 0

        viewModelScope.launch {
            runBlocking {
                // The accidents-only permission selects which repository query is used for each of
                // the same four entry types.
                if (isAccidentsOnly()) {
                    count = entriesRepository.getEntryCount(sharedState.currentUserId!!, sharedState.currentSchoolId!!, 10).size
                    count += entriesRepository.loadEntriesSince(sharedState.currentUserId!!, sharedState.currentSchoolId!!, 14).size
                    count += entriesRepository.getEntriesByType(sharedState.currentUserId!!, sharedState.currentSchoolId!!, 4).size
                    count += entriesRepository.loadEntriesSince(sharedState.currentUserId!!, sharedState.currentSchoolId!!, 19).size
                } else {
                    count = entriesRepository.getEntriesWithin(sharedState.currentUserId!!, sharedState.currentSchoolId!!, 10).size
                    count += entriesRepository.loadEntriesBefore(sharedState.currentUserId!!, sharedState.currentSchoolId!!, 14).size
                    count += entriesRepository.getEntryDetails(sharedState.currentUserId!!, sharedState.currentSchoolId!!, 4).size
                    count += entriesRepository.loadEntriesBefore(sharedState.currentUserId!!, sharedState.currentSchoolId!!, 19).size
                }
            }
        }
        return count
    }

    fun countEntries(): Int { // sums the sizes of the two entry lists
        var entries: List<SyncQueueItem> = mutableListOf()
        var list: List<SyncQueueItem>
        var count = 0

        viewModelScope.launch {
            runBlocking {
                entries = entriesRepository.getRecentEntries(sharedState.currentUserId!!, sharedState.currentSchoolId!!)
                count = entries.size
                list = entriesRepository.getEntriesForDay(sharedState.currentUserId!!, sharedState.currentSchoolId!!)
                count += list.size
            }
        }
        return count
    }

    // The names ValdeLorActivity and its filters dialog call these by.
    /** Loads the child's stored thumbnail address (refreshed when it has expired) for block. */
    fun loadThumbnail(childId: Int, block: (String) -> Unit) {
        fetchThumbnail(childId) { child, _ ->
            block(JSONObject(child.childObject.replace("''", "'")).optString("thumbnail"))
        }
    }
    fun filtersDialogConfirm() = hideLoading()
}

val HomeViewModel.loadingState get() = getLoadingState()
