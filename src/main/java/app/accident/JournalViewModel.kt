/*
 * Backs a journal screen. It loads the comments and entries for a chosen date from local
 * repositories, arranges them, and publishes them through LiveData, while the busyState StateFlow
 * carries a separate loading flag. The calendar field acts as the date key: applyCalendar copies
 * year, month and day into it, formattedDate formats it, and loadComments, loadEntries and
 * refreshDays all query with that string, so the wanted date must be applied before they read it.
 * Comment edits and new comments are written back to the comments repository with numeric status
 * codes and a timestamp from a fresh Calendar. The private nested helper classes run repository
 * work against the current user and school ids held in AppPreferences.
 */
package app.accident

import app.assessment.AppPreferences
import android.util.Log
import app.assessment.AppUtils
import app.assessment.JsonParser
import app.model3.SyncQueueItem
import app.model.UserAccount
import kotlinx.coroutines.CoroutineScope
import kotlin.jvm.internal.Ref
import org.json.JSONArray
import app.assessment.DateUtils
import app.days.repository.AvailableDrinksRepository
import app.days.repository.CommentRepository
import app.days.repository.DaysRepository
import app.days.repository.DrinkRepository
import app.days.repository.EntryRepository
import app.days.repository.PermissionsRepository
import app.model3.Comment2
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

/**
 * The nested helper classes below take this view model as a constructor argument and read its
 * private repositories and sharedState directly, which Kotlin allows because they are nested
 * inside it.
 */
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
     * Only showLoading sets this to true; hideLoading, resetBusy and deleteEntryDialogDismiss set
     * it back to false. It is independent of the plain busy field.
     */
    private val busyFlow = MutableStateFlow(false)
    val busyState: StateFlow<Boolean> = busyFlow.asStateFlow()

    /**
     * Typed as List<Any>, but loadEntries is the only writer, and it posts lists of SyncQueueItem.
     */
    private val entriesLive = MutableLiveData<List<Any>>()
    val entriesLiveData: LiveData<List<Any>> get() = entriesLive

    /**
     * loadComments and deleteComment both post the same comments list instance; setting it again
     * still notifies observers, since LiveData does not compare values.
     */
    private val commentsLive = MutableLiveData<List<Comment>>()
    val commentsLiveData: LiveData<List<Comment>> get() = commentsLive

    /**
     * Despite its name, it is filled only by loadCommentSummary, with the names of the users who
     * liked a comment.
     */
    private val drinkListLive = MutableLiveData<List<String>>()
    val drinkListLiveData: LiveData<List<String>> get() = drinkListLive

    /**
     * saveComment, deleteComment and sendComment replace this with a new Calendar, so after any of
     * them formattedDate reports the current day.
     */
    private var calendar: Calendar = Calendar.getInstance()
    private var dateText = ""
    var userName = ""
    /**
     * sendComment stores selectedMode as the parent comment id and userName as the parent uuid. A
     * non-zero selectedMode also makes title the comment's date in place of formattedDate.
     */
    var selectedMode = 0
    /**
     * loadComments rebuilds this list on each load; deleteComment edits its items' likes in place.
     */
    private var comments: ArrayList<Comment> = ArrayList()
    var busy = false
    var title = ""

    /**
     * True only when the current user's messagingEnabled is true and a flag named "Messaging"
     * exists with enable == 1. A null user setting or a missing flag gives false. It requires a
     * current user object, and runBlocking holds the calling thread until the flags are read.
     */
    val isMessagingEnabled: Boolean
        get() {
            val user = sharedState.currentUserObject
            val allowed = user!!.messagingEnabled ?: false
            val feature = runBlocking {
                featureFlagsRepository.getFeatureFlags().firstOrNull { it.getFeatureName() == "Messaging" }
            }
            return feature?.enable == 1 && allowed
        }

    /**
     * Same rule as isMessagingEnabled, using the user's registerEnabled and the "Register" flag.
     */
    val isRegisterEnabled: Boolean
        get() {
            val user = sharedState.currentUserObject
            val allowed = user!!.registerEnabled ?: false
            val feature = runBlocking {
                featureFlagsRepository.getFeatureFlags().firstOrNull { it.getFeatureName() == "Register" }
            }
            return feature?.enable == 1 && allowed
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
     * Runs one user lookup per liker id in comment.likes, blocking the caller, and keeps the names
     * in like order. A liker whose record parses to null is skipped; a record without a name adds
     * an empty string, because optString defaults to one. Assigning .value must happen on the main
     * thread.
     */
    fun loadCommentSummary(comment: Comment) {
        val userId = sharedState.getCurrentUserId() ?: 0
        val schoolId = sharedState.getCurrentSchoolId() ?: 0
        val messages = ArrayList<String>()
        val likes = comment.likes

        runBlocking {
            for (likerId in likes) {
                JsonParser().parseObject(usersRepository.getUser(userId, likerId, schoolId).userObject)?.optString("name")?.let { messages.add(it) }
            }
        }

        drinkListLive.value = messages
    }

    /**
     * Passes entryId to AlbumPager as its personId and type as its offset; AlbumPager does the
     * deletes.
     */
    fun deleteEntry(entryId: Int, type: Int) {
        viewModelScope.launch {
            runBlocking {
                AlbumPager(this@JournalViewModel, entryId, type).invoke(this)
            }
        }
    }

    /**
     * Finds the stored comment by current user, school and comment id, sets status 15, stamps
     * createdAt with the current time and writes it back. runCatching swallows any failure,
     * including a missing id hitting !!, so nothing is reported to the caller.
     */
    fun saveComment(comment: Comment) {
        viewModelScope.launch {
            calendar = Calendar.getInstance()
            runCatching {
                val dbComment = commentsRepository.findComment(
                    sharedState.getCurrentUserId()!!,
                    sharedState.getCurrentSchoolId()!!,
                    comment.id
                )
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
                result = ((runCatching { daysRepository.getOutstandingAccidents().getOrThrow() }.getOrNull() as? JSONObject)?.getJSONArray("children")?.length() ?: 0) > 0
            }
        }
        return result
    }

    fun fetchMealName(entryId: Int): String {
        var mealName = ""
        viewModelScope.launch {
            runBlocking {
                mealName = permissionsRepository.fetchPermissions().getOrNull()?.toString().orEmpty()
            }
        }
        return mealName
    }

    fun fetchAvailableDrinks(requestId: Int): List<Any> {
        val drinks = ArrayList<Any>()
        viewModelScope.launch {
            runBlocking {
                drinks.addAll(availableDrinksRepository.fetchDrinksByType(requestId))
            }
        }
        return drinks
    }

    /**
     * Blocks the calling thread, including when loadEntries calls it from inside a coroutine. The
     * result is true only when the stored permissions JSON has "accidentsOnly" set true; an absent
     * key gives false, and a value getBoolean cannot read as a boolean throws out of the call.
     */
    fun isAccidentsOnly(): Boolean = runBlocking {
        val permissions = permissionsRepository.getPermissions(
            sharedState.getCurrentSchoolId()!!,
            sharedState.getCurrentUserId()!!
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
            daysRepository.getDays(DateUtils.formatDate(date))
        }
    }

    /**
     * Returns the childId of each visible child in repository order. A missing user or school
     * id falls back to 0.
     */
    fun fetchChildNames(): List<Int> {
        val childIds = ArrayList<Int>()
        val userId = sharedState.getCurrentUserId() ?: 0
        val schoolId = sharedState.getCurrentSchoolId() ?: 0
        runBlocking {
            val children = childRepository.getVisibleChildren(userId, schoolId)
            for (child in children) {
                childIds.add(child.childId)
            }
        }
        return childIds
    }

    // Toggles the current user's like on the comment
    fun deleteComment(comment: Comment) {
        viewModelScope.launch {
            calendar = Calendar.getInstance()
            runCatching {
                val record = commentsRepository.findComment(
                    sharedState.getCurrentUserId()!!,
                    sharedState.getCurrentSchoolId()!!,
                    comment.id
                )
                // Membership is tested against the current school id. When the id is already
                // present, status 14 is stored and the id is removed from the matching list items;
                // otherwise status 13 is stored and the id is added.
                if (comment.likes.contains(sharedState.getCurrentSchoolId()!!)) {
                    record.setStatus(14)
                    comments.forEach { item ->
                        if (item.id == comment.id) {
                            item.likes.remove(sharedState.getCurrentSchoolId()!!)
                        }
                    }
                } else {
                    record.setStatus(13)
                    comments.forEach { item ->
                        if (item.id == comment.id) {
                            item.likes.add(sharedState.getCurrentSchoolId()!!)
                        }
                    }
                }
                record.setCreatedAt(DateUtils.formatIso8601(calendar))
                commentsRepository.updateComment(record)
                // viewModelScope runs on the main dispatcher, so setting .value directly here is
                // allowed.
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
                    sharedState.getCurrentSchoolId()!!,
                    sharedState.getCurrentUserId()!!
                )
                val json = JSONObject(permissions.getPermissionsObject())
                if (json.has("accidentsOnly")) {
                    result = json.getBoolean("accidentsOnly")
                }
            }
        }
        return result
    }

    fun sendComment(comment: String, requestId: Int) {
        viewModelScope.launch {
            calendar = Calendar.getInstance()
            runCatching {
                val dbComment = Comment2()
                dbComment.setUserId(sharedState.getCurrentSchoolId()!!)
                dbComment.setSchoolId(sharedState.getCurrentUserId()!!)
                dbComment.setChildId(requestId)
                dbComment.setUuid(UUID.randomUUID().toString())
                dbComment.setParentCommentId(selectedMode)
                dbComment.setParentCommentUuid(userName)
                // A reply (non-zero selectedMode) takes its date from title; a top-level comment
                // takes formattedDate.
                if (selectedMode != 0) {
                    dbComment.setDate(title)
                } else {
                    dbComment.setDate(formattedDate)
                }
                dbComment.setComment(comment)
                // No likes yet, as a JSON array like the stored comments' likes.
                dbComment.setLikes("[]")
                dbComment.setAuthor(sharedState.getCurrentUserId()!!)
                dbComment.setCreationAuthoredAt(DateUtils.formatIso8601(Calendar.getInstance()))
                dbComment.setCreatedAt(DateUtils.formatIso8601(Calendar.getInstance()))
                dbComment.setStatus(3)
                commentsRepository.insertComment(dbComment)
                // The reply fields stay set for two seconds after the insert. If the insert
                // throws, runCatching skips these resets, so the fields keep their values.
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

    private fun createEntryDraft(): SyncQueueItem {
        val entry = SyncQueueItem()
        viewModelScope.launch {
            runBlocking {
                entriesRepository.insertEntry(entry)
            }
        }
        return entry
    }

    private fun applyDate(calendar: Calendar) {
        // Keeps the caller's Calendar object itself, not a copy, so a later applyCalendar also
        // changes the caller's instance.
        this.calendar = calendar
        dateText = DateUtils.formatDate(calendar)
    }
    /**
     * loadEntries appends this draft after the sorted entries whenever its revision is non-zero.
     */
    val entryDraft = SyncQueueItem()
    val formattedDate: String 
        get() = DateUtils.formatDate(this.calendar)
    /**
     * Copies only year, month and day-of-month; the view model's own hour, minute and other fields
     * stay as they were, and the argument is not kept.
     */
    fun applyCalendar(calendar: Calendar) {
        calendar.apply {
            this@JournalViewModel.calendar.set(Calendar.YEAR, get(Calendar.YEAR))
            this@JournalViewModel.calendar.set(Calendar.MONTH, get(Calendar.MONTH))
            this@JournalViewModel.calendar.set(Calendar.DAY_OF_MONTH, get(Calendar.DAY_OF_MONTH))
        }
    }
    /**
     * Waits delayMillis, applies the date, and rebuilds the threaded comment list for
     * actionPlanId. For a non-zero plan it then refreshes that plan's children. Every failure
     * inside ends up in the final catch.
     */
    suspend fun loadComments(delayMillis: Long, calendar: Calendar, actionPlanId: Int) {
        delay(delayMillis)
        applyCalendar(calendar)
        try {
            val entities: List<Comment2> = commentsRepository.getCommentsForWeek(
                sharedState.currentUserId,
                sharedState.currentSchoolId,
                actionPlanId,
                formattedDate,
            )
            // The flags are updated only after entities has been read, so this load still sees the
            // values stored before the update.
            commentsRepository.updateCommentFlags(
                sharedState.currentUserId,
                sharedState.currentSchoolId,
                actionPlanId,
            )
            comments = ArrayList<Comment>()
            for (entity in entities) {
                val comment =
                    Comment().apply {
                        id = entity.commentId
                        uuid = entity.uuid
                        parentId = entity.parentCommentId
                        parentUuid = entity.parentCommentUuid
                        author = entity.author
                        // A blank author name triggers a user lookup, and the name found is saved
                        // back to the stored comment so later loads skip the lookup. Any failure
                        // leaves the name blank, and the lookup is tried again on the next load.
                        if (entity.authorName.isBlank()) {
                            try {
                                val response =
                                    usersRepository.getUser(
                                        sharedState.currentSchoolId,
                                        entity.author,
                                        sharedState.currentUserId,
                                    )
                                entity.authorName = JSONObject(response.userObject).getString("name")
                                commentsRepository.updateComment(entity)
                            } catch (ignored: Exception) {
                            }
                        }
                        authorName = entity.authorName
                        date = entity.date
                        comment = entity.comment
                        likes = ArrayList<Int>()
                        // likes is stored as a JSON array of ints. A malformed string throws here,
                        // which aborts the whole load through the outer catch before anything is
                        // posted.
                        val likesArray = JSONArray(entity.likes)
                        for (i in 0..<likesArray.length()) {
                            likes.add(likesArray.getInt(i))
                        }
                        // A deleted comment loses the delete, like and see-who-likes permissions
                        // whatever its stored flags say.
                        canDelete = entity.canDelete && !entity.deleted
                        canLike = entity.canLike && !entity.deleted
                        canSeeWhoLikes = entity.canSeeWhoLikes && !entity.deleted
                        createdAt = entity.createdAt
                        updatedAt = entity.updatedAt
                    }
                // Top-level comments keep repository order. A reply goes right after the
                // highest-id reply already placed under the same parent, or right after the parent
                // when it has none yet. Replies arriving as 9, 7, 8 under parent 5 all go after 9,
                // which gives 5, 9, 8, 7. A reply whose parent is not yet in the list is dropped.
                if (entity.parentCommentId == 0) {
                    comments.add(comment)
                } else {
                    val lastSibling =
                        comments
                            .filter { it.parentId == entity.parentCommentId }
                            .maxByOrNull { it.id }

                    if (lastSibling != null) {
                        val index = comments.indexOfFirst { it.id == lastSibling.id }
                        if (index >= 0) {
                            comments.add(index + 1, comment)
                        }
                    } else {
                        val parentIndex = comments.indexOfFirst { it.id == entity.parentCommentId }
                        if (parentIndex >= 0) {
                            comments.add(parentIndex + 1, comment)
                        }
                    }
                }
            }
            // Mark the first comment of each date
            for (i in comments.indices) {
                // Only adjacent items are compared, so a date that appears again after a different
                // date is marked a second time. The Comment objects are new on each load, so no
                // stale flag carries over.
                if (i == 0 || comments[i].date != comments[i - 1].date) {
                    comments[i].isFirstCommentForDate = true
                }
            }
            // The comments are posted before the child refresh below, so the list appears without
            // waiting for the three-second delay.
            commentsLive.value = comments
            if (actionPlanId == 0) {
                return
            }
            delay(3000)
            val result = childRepository.fetchChildren(actionPlanId)
            // The refresh stops quietly on an unsuccessful fetch, a null response, or a response
            // that AppUtils.toJsonObject cannot turn into an object; only then is parseChild
            // skipped.
            if (!result.success) return
            val json = result.response
            if (json == null || AppUtils.toJsonObject(json) == null) return
            childRepository.parseChild(actionPlanId, json)
        } catch (e: Throwable) {
            Log.d("OverviewMVM", "Get Comments Error: " + e.message)
        }
    }
    /**
     * Requests days for the given date and, when includeRecent is true, for each of the six days
     * before it, seven requests in all. It does not change the view model's calendar.
     */
    suspend fun loadCalendarDates(delayMillis: Long, calendar: Calendar, includeRecent: Boolean) {
        delay(delayMillis)
        val dateStr: String = DateUtils.formatDate(calendar)
        daysRepository.getDays(dateStr)
        if (!includeRecent) return
        // Converting the formatted string back to a Calendar starts the walk from the date alone,
        // whatever time the argument carried.
        val dateCal: Calendar = DateUtils.toCalendar(dateStr)
        var day = 0
        while (day < 6) {
            dateCal.add(Calendar.DAY_OF_MONTH, -1)
            val dateStr: String = DateUtils.formatDate(dateCal)
            daysRepository.getDays(dateStr)
            day++
        }
    }
    /**
     * Gathers the entries for each subcategory on formattedDate in the order of subCategoryIds,
     * then either filters them or sorts them, and posts the result.
     */
    suspend fun loadEntries(
        delayMillis: Long,
        calendar: Calendar,
        subCategoryIds: List<Int>,
    ) {
        delay(delayMillis)
        applyCalendar(calendar)
        try {
            var entities: MutableList<SyncQueueItem> = ArrayList<SyncQueueItem>()
            for (subCategoryId in subCategoryIds) {
                val items: List<SyncQueueItem> = entriesRepository.getEntriesByLabel(
                    sharedState.currentUserId,
                    sharedState.currentSchoolId,
                    subCategoryId,
                    formattedDate,
                )
                entities.addAll(items)
            }
            if (!isAccidentsOnly()) {
                // sortedWith is stable, so entries with equal entryTime keep their gathered order.
                // The draft is added after sorting, so it always comes last.
                entities = entities.sortedWith(EntryTimeComparator()).toMutableList()
                if (entryDraft.revision != 0) {
                    entities.add(entryDraft)
                }
            } else {
                // In accidents-only mode, only "accident" entries are kept, in gathered order,
                // with no sort and no draft.
                entities = entities.filter { it.actionableType == "accident" }.toMutableList()
            }
            entriesLive.value = entities
        } catch (e: Throwable) {
            Log.d("OverviewMVM", "Get Entries Error: " + e.message)
        }
    }
    /**
     * Writes the entry value for each subcategory on the current formattedDate, fetches that day,
     * then reloads entries at once. Passing calendar to loadEntries copies the date onto itself,
     * so the date does not change.
     */
    suspend fun refreshDays(subCategoryIds: List<Int>) {
        for (subCategoryId in subCategoryIds) {
            entriesRepository.updateEntryValue(
                sharedState.currentSchoolId,
                subCategoryId,
                formattedDate,
            )
        }
        daysRepository.getDays(formattedDate)
        loadEntries(0, calendar, subCategoryIds)
    }

    // The names OverviewActivity and its delete dialog use.
    fun deleteEntryDialogDismiss() = hideLoading()

    /** The stored child's "firstName lastName"; "" when the child is not stored. */
    fun getChildFullName(childId: Int): String = runBlocking {
        try {
            // The child is looked up school id first, then user id. A missing id, a missing
            // record, unparsable JSON or a missing name field all end in the catch and yield "".
            val child = childRepository.getChild(sharedState.getCurrentSchoolId()!!, sharedState.getCurrentUserId()!!, childId)
            // Two single quotes in a row are collapsed into one before the text is parsed as JSON.
            val json = JSONObject(child.childObject.replace("''", "'"))
            json.getString("firstName") + " " + json.getString("lastName")
        } catch (e: Exception) {
            ""
        }
    }

    /** The stored staff member's name; "" when the user is not stored. */
    fun getUserFullName(userId: Int): String = runBlocking {
        try {
            // Uses the same quote collapsing and fallback to "" as getChildFullName.
            val user = usersRepository.getUser(sharedState.getCurrentSchoolId()!!, userId, sharedState.getCurrentUserId()!!)
            JSONObject(user.userObject.replace("''", "'")).getString("name")
        } catch (e: Exception) {
            ""
        }
    }

    internal class EntryTimeComparator : Comparator<SyncQueueItem> {
        /**
         * Orders entries by ascending entryTime; loadEntries uses it for the non-accidents view.
         */
        override fun compare(a: SyncQueueItem, b: SyncQueueItem): Int = compareValues(a.entryTime, b.entryTime)
    }

    private class ResultFilter(
        private val viewModel: JournalViewModel,
        private val entryType: Int
    ) {
        /**
         * Inserts an entry only when no distinct entries exist for the current user, school and
         * entryType. The default entry gets rowId 0 and sort order 4 before it is inserted.
         */
        suspend operator fun invoke(scope: CoroutineScope) {
            val repo = viewModel.entriesRepository
            val accountId = viewModel.sharedState.getCurrentUserId()!!
            val personId = viewModel.sharedState.getCurrentSchoolId()!!

            val existing = repo.getDistinctEntries(accountId, personId, entryType)
            if (existing.isNotEmpty()) return

            val entry = repo.getEntryOrDefault(accountId, personId, entryType)
            entry.setRowId(0)
            entry.setSortOrder(4)
            repo.insertEntry(entry)
        }
    }

    private class AlbumPager(
        private val viewModel: JournalViewModel,
        private val personId: Int,
        private val offset: Int
    ) {
        /**
         * Receives each type value as limit. It returns false when nothing matches. Otherwise it
         * deletes with the pager's offset, repeats the delete with 0 in offset's place when
         * exactly two entries matched, and returns true.
         */
        private suspend fun drainEntries(
            repo: EntryRepository,
            accountId: Int,
            hostId: Int,
            limit: Int
        ): Boolean {
            val entries = repo.getDistinctEntries(accountId, hostId, personId, limit)
            if (entries.isEmpty()) return false

            repo.deleteEntriesByFilter(accountId, hostId, personId, offset, limit)

            if (entries.size == 2) {
                repo.deleteEntriesByFilter(accountId, hostId, personId, 0, limit)
            }
            return true
        }

        suspend operator fun invoke(scope: CoroutineScope) {
            val repo = viewModel.entriesRepository
            val accountId = viewModel.sharedState.getCurrentUserId()!!
            val hostId = viewModel.sharedState.getCurrentSchoolId()!!

            val types = listOf(10, 4, 14, 19)
            var found = false

            // Every one of the four types is drained; finding entries for one type does not stop
            // the loop.
            for (type in types) {
                if (drainEntries(repo, accountId, hostId, type)) {
                    found = true
                }
            }

            if (found) return

            // Runs only when none of the four types had entries: the default entry for personId is
            // stamped with the current time, given sort order 23, and updated.
            val sentinel = repo.getEntryOrDefault(accountId, hostId, personId)
            sentinel.setUpdatedAt(DateUtils.formatIso8601(Calendar.getInstance()))
            sentinel.setSortOrder(23)
            repo.updateEntry(sentinel)
        }
    }

    private class AlbumItemCollector(
        private val idList: List<Int>,
        private val viewModel: JournalViewModel,
        private val userId: Int,
        private val offset: Int,
        private val resultList: MutableList<UserAccount>
    ) {
        suspend operator fun invoke(scope: CoroutineScope) {
            for (id in idList) {
                val remoteEntity = viewModel.usersRepository.getUser(userId, id, offset)
                // A user is added only when the returned record's id equals the requested id. A
                // quote-unescaped object that does not parse leaves name and thumbnail null, while
                // a parsed object missing either key throws and ends the loop, keeping the
                // accounts already added.
                if (remoteEntity.getId() == id) {
                    val meta = AppUtils.toJsonObject(AppUtils.unescapeQuotes(remoteEntity.userObject))
                    val model = UserAccount()
                    model.setId(id)
                    model.setName(meta?.getString("name"))
                    model.setThumbnail(meta?.getString("thumbnail"))
                    resultList.add(model)
                }
            }
        }
    }

    private class NameLoader(
        private val viewModel: JournalViewModel,
        private val pageId: Int,
        private val name: Ref.ObjectRef<String>
    ) {
        /**
         * Writes the user's "name" into the shared reference for the caller to read after invoke;
         * a missing key throws, and the reference is left unchanged.
         */
        suspend operator fun invoke(scope: CoroutineScope) {
            val remoteEntity = viewModel.usersRepository.getUser(
                viewModel.sharedState.getCurrentUserId()!!,
                pageId,
                viewModel.sharedState.getCurrentSchoolId()!!
            )
            val json = JSONObject(remoteEntity.userObject)
            name.element = json.getString("name")
        }
    }

    private class ThumbnailLoader(
        private val viewModel: JournalViewModel,
        private val pageId: Int,
        private val thumb: Ref.ObjectRef<String>
    ) {
        /**
         * Same steps as NameLoader but reads "thumbnail" into its reference.
         */
        suspend operator fun invoke(scope: CoroutineScope) {
            val remoteEntity = viewModel.usersRepository.getUser(
                viewModel.sharedState.getCurrentUserId()!!,
                pageId,
                viewModel.sharedState.getCurrentSchoolId()!!
            )
            val json = JSONObject(remoteEntity.userObject)
            thumb.element = json.getString("thumbnail")
        }
    }

    private class RelativesSettingLoader(
        private val viewModel: JournalViewModel,
        private val isRelativesEnabled: Ref.BooleanRef
    ) {
        suspend operator fun invoke(scope: CoroutineScope) {
            val entity = viewModel.permissionsRepository.getPermissions(
                viewModel.sharedState.getCurrentSchoolId()!!,
                viewModel.sharedState.getCurrentUserId()!!
            )
            // The permissions are looked up school id first, as in isAccidentsOnly. A value
            // getBoolean cannot read as a boolean throws out of invoke and leaves the flag
            // unchanged.
            val perms = JSONObject(entity.getPermissionsObject())
            // Only ever switches the flag on; a missing or false setting leaves it unchanged.
            if (perms.has("enabledForRelatives") && perms.getBoolean("enabledForRelatives")) {
                isRelativesEnabled.element = true
            }
        }
    }
}
