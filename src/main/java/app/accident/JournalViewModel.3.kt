package app.accident

import app.assessment.AppPreferences
import app.assessment.DateUtils
import app.days.repository.AvailableDrinksRepository
import app.days.repository.CommentRepository
import app.days.repository.DaysRepository
import app.days.repository.DrinkRepository
import app.days.repository.EntryRepository
import app.days.repository.PermissionsRepository
import app.model3.Comment2
import db.DbEntry
import app.repository.ChildRepository
import app.repository.FeatureFlagsRepository
import app.repository.UserRepository
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.weltalia.tapestryandroid.objects.Comment
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import java.util.Calendar
import java.util.UUID

class JournalViewModel(
    private val sharedState: AppPreferences,
    private val featureFlagsRepository: FeatureFlagsRepository,
    private val entriesRepository: EntryRepository,
    private val daysRepository: DaysRepository,
    private val commentsRepository: CommentRepository,
    private val permissionsRepository: PermissionsRepository,
    private val availableDrinksRepository: AvailableDrinksRepository,
    private val drinksRepository: DrinkRepository,
    private val usersRepository: UserRepository,
    private val childRepository: ChildRepository
) : ViewModel() {

    /**
     * Starts false. Only showLoading sets it true, and both hideLoading and resetBusy clear it.
     */
    private val busyFlow = MutableStateFlow(false)
    val busyState: StateFlow<Boolean> = busyFlow.asStateFlow()

    private val entriesLive = MutableLiveData<List<Any>>()
    val entriesLiveData: LiveData<List<Any>> get() = entriesLive

    private val commentsLive = MutableLiveData<List<Comment>>()
    val commentsLiveData: LiveData<List<Comment>> get() = commentsLive

    private val drinkListLive = MutableLiveData<List<String>>()
    val drinkListLiveData: LiveData<List<String>> get() = drinkListLive

    /**
     * Replaced with a fresh instance before each comment write, so stored timestamps reflect the
     * moment of the write.
     */
    private var calendar: Calendar = Calendar.getInstance()
    private var dateText = ""
    var formattedDate = ""
        private set
    var userName = ""
    var selectedMode = 0
    private var comments: List<Comment> = ArrayList()
    var busy = false
    var title = ""

    /**
     * Requires a signed-in user. True only when the user's own messaging flag is set (null counts
     * as off) and the "Messaging" feature flag reports 1. Blocks the calling thread while the
     * flags load.
     */
    val isMessagingEnabled: Boolean
        get() {
            val user = sharedState.currentUserObject
            val allowed = user!!.messagingEnabled ?: false
            val feature = runBlocking {
                featureFlagsRepository.getFeatureFlags().first { it.getFeatureName() == "Messaging" }
            }
            return feature.isEnabled() == 1 && allowed
        }

    /**
     * Same rule as isMessagingEnabled, using the user's register flag and the "Register" feature
     * flag.
     */
    val isRegisterEnabled: Boolean
        get() {
            val user = sharedState.currentUserObject
            val allowed = user!!.registerEnabled ?: false
            val feature = runBlocking {
                featureFlagsRepository.getFeatureFlags().first { it.getFeatureName() == "Register" }
            }
            return feature.isEnabled() == 1 && allowed
        }

    fun fetchEntryNote(entryId: Int): String {
        var note = ""
        viewModelScope.launch {
            runBlocking {
                note = entriesRepository.getEntryByKey(entryId.toString())?.toString().orEmpty()
            }
        }
        return note
    }

    /**
     * Collects display names of the likers in Likes order and skips likers whose lookup returns
     * null. A missing user or school id falls back to 0. The result goes out through
     * drinkListLive, and setting value there must happen on the main thread.
     */
    fun loadCommentSummary(comment: Comment) {
        val userId = sharedState.getCurrentUserId() ?: 0
        val schoolId = sharedState.getCurrentSchoolId() ?: 0
        val messages = ArrayList<String>()
        val likes = comment.Likes

        runBlocking {
            for (likerId in likes) {
                usersRepository.getUserName(userId, schoolId, likerId)?.let { messages.add(it) }
            }
        }

        drinkListLive.value = messages
    }

    fun deleteEntry(entryId: Int, type: Int) {
        viewModelScope.launch {
            runBlocking {
                entriesRepository.deleteEntriesById(entryId, type, 0, 0)
            }
        }
    }

    fun saveComment(comment: Comment) {
        viewModelScope.launch {
            calendar = Calendar.getInstance()
            // A missing user or school id throws inside runCatching, so nothing is written and no
            // error reaches the caller.
            runCatching {
                val dbComment = commentsRepository.getComment(
                    sharedState.getCurrentUserId()!!,
                    sharedState.getCurrentSchoolId()!!,
                    comment.Id
                )
                // Status 15 is written with the current time as createdAt.
                dbComment.setStatus(15)
                dbComment.setCreatedAt(DateUtils.formatIso8601(calendar))
                commentsRepository.updateComment(dbComment)
            }
        }
    }

    fun hideLoading() {
        busyFlow.value = false
    }

    fun resetBusy() {
        busyFlow.value = false
    }

    fun openDay(dayId: Int) {
        viewModelScope.launch {
            runBlocking {
                daysRepository.getDays(dayId.toString())
            }
        }
    }

    fun hasDrinksToday(): Boolean {
        var result = false
        viewModelScope.launch {
            runBlocking {
                result = daysRepository.getOutstandingAccidents().isNotEmpty()
            }
        }
        return result
    }

    fun fetchMealName(entryId: Int): String {
        var mealName = ""
        viewModelScope.launch {
            runBlocking {
                mealName = permissionsRepository.fetchMealTimes()
            }
        }
        return mealName
    }

    fun fetchAvailableDrinks(requestId: Int): List<Any> {
        val drinks = ArrayList<Any>()
        viewModelScope.launch {
            runBlocking {
                drinks += availableDrinksRepository.fetchDrinksByType(requestId)
            }
        }
        return drinks
    }

    /**
     * An absent "accidentsOnly" key means false. org.json's getBoolean accepts true/false or their
     * string forms and throws on any other value. Blocks the caller until permissions load.
     */
    fun isAccidentsOnly(): Boolean = runBlocking {
        val permissions = permissionsRepository.getPermissions(
            sharedState.getCurrentUserId()!!,
            sharedState.getCurrentSchoolId()!!
        )
        val json = JSONObject(permissions.getPermissionsObject())
        if (json.has("accidentsOnly")) {
            json.getBoolean("accidentsOnly")
        } else {
            false
        }
    }

    fun saveDay(type: Int, date: Calendar, managerId: Long = 0L) {
        viewModelScope.launch {
            daysRepository.getEntriesPage(type, managerId)
        }
    }

    /**
     * Returns getChildObject() of each visible child in repository order. A missing user or school
     * id falls back to 0.
     */
    fun fetchChildNames(): List<Int> {
        val childIds = ArrayList<Int>()
        val userId = sharedState.getCurrentUserId() ?: 0
        val schoolId = sharedState.getCurrentSchoolId() ?: 0
        runBlocking {
            val children = childRepository.getVisibleChildren(userId, schoolId)
            for (child in children) {
                childIds.add(child.getChildObject())
            }
        }
        return childIds
    }

    // Toggles the current user's like on the comment
    fun deleteComment(comment: Comment) {
        viewModelScope.launch {
            calendar = Calendar.getInstance()
            runCatching {
                val record = commentsRepository.getComment(
                    sharedState.getCurrentUserId()!!,
                    sharedState.getCurrentSchoolId()!!,
                    comment.Id
                )
                // The like set is keyed by the current school id. Removing a like writes status 14
                // and adding one writes 13. The cached comments list is changed in place, so
                // commentsLive shows the toggle without a reload.
                if (comment.Likes.contains(sharedState.getCurrentSchoolId()!!)) {
                    record.setStatus(14)
                    comments.forEach { item ->
                        if (item.Id == comment.Id) {
                            item.Likes.remove(sharedState.getCurrentSchoolId()!!)
                        }
                    }
                } else {
                    record.setStatus(13)
                    comments.forEach { item ->
                        if (item.Id == comment.Id) {
                            item.Likes.add(sharedState.getCurrentSchoolId()!!)
                        }
                    }
                }
                record.setCreatedAt(DateUtils.formatIso8601(calendar))
                commentsRepository.updateComment(record)
                commentsLive.value = comments
            }
        }
    }

    fun hasPendingSync(): Boolean {
        var result = false
        viewModelScope.launch {
            runBlocking {
                result = entriesRepository.getFirstEntry() != null
            }
        }
        return result
    }

    fun hasAccidents(requestId: Int): Boolean {
        var result = false
        viewModelScope.launch {
            runBlocking {
                val permissions = permissionsRepository.getPermissions(
                    sharedState.getCurrentUserId()!!,
                    sharedState.getCurrentSchoolId()!!
                )
                val json = JSONObject(permissions.getPermissionsObject())
                if (json.has("accidentsOnly")) {
                    result = json.getBoolean("accidentsOnly")
                }
            }
        }
        return result
    }

    /**
     * Builds a new comment with status 3 and a fresh random UUID, owned by the current school id.
     * Mode 0 stores formattedDate as the date; any other mode stores title.
     */
    fun sendComment(comment: String, requestId: Int) {
        viewModelScope.launch {
            calendar = Calendar.getInstance()
            runCatching {
                val dbComment = Comment2()
                dbComment.setUserId(sharedState.getCurrentUserId()!!)
                dbComment.setSchoolId(sharedState.getCurrentSchoolId()!!)
                dbComment.setRequestId(requestId)
                dbComment.setUuid(UUID.randomUUID().toString())
                dbComment.setMode(selectedMode)
                dbComment.setUserName(userName)
                if (selectedMode != 0) {
                    dbComment.setDate(title)
                } else {
                    dbComment.setDate(formattedDate)
                }
                dbComment.setComment(comment)
                dbComment.setOwnerId(sharedState.getCurrentSchoolId()!!)
                dbComment.setPostedAt(DateUtils.formatIso8601(Calendar.getInstance()))
                dbComment.setCreatedAt(DateUtils.formatIso8601(Calendar.getInstance()))
                dbComment.setStatus(3)
                commentsRepository.insertComment(dbComment)
                // selectedMode, userName and title keep their values for these 2 seconds after the
                // insert. If any earlier step throws, runCatching stops here and they are not
                // reset.
                delay(2000)
                selectedMode = 0
                userName = ""
                title = ""
            }
        }
    }

    fun saveChildrenForDay(children: List<Int>, calendar: Calendar, managerId: Long = 0L) {
        viewModelScope.launch {
            childRepository.fetchChildList()
        }
    }

    fun showLoading() {
        busyFlow.value = true
    }

    fun syncChildren(children: List<Int>) {
        viewModelScope.launch {
            childRepository.fetchChildList()
        }
    }

    fun notifyChildren(children: List<Int>, notify: Boolean) {
        viewModelScope.launch {
            childRepository.fetchChildList()
        }
    }

    fun saveCalendarEntry(calendar: Calendar, managerId: Long = 0L, activateCommand: Boolean = false) {
        viewModelScope.launch {
            entriesRepository.getEntryCount(0, 0, 0)
        }
    }

    fun requestChildren(children: List<Int>) {
        viewModelScope.launch {
            childRepository.fetchChildList()
        }
    }

    private fun createEntryDraft(): DbEntry {
        val entry = DbEntry()
        viewModelScope.launch {
            runBlocking {
                entriesRepository.insertEntry(entry)
            }
        }
        return entry
    }

    /**
     * Keeps the caller's Calendar object itself, so later changes to it by the caller show up
     * here. dateText and formattedDate always hold the same formatted text.
     */
    private fun applyDate(calendar: Calendar) {
        this.calendar = calendar
        dateText = DateUtils.formatDate(calendar)
        formattedDate = DateUtils.formatDate(this.calendar)
    }
}
