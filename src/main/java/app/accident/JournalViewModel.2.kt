package app.accident

import android.util.Log
import androidx.lifecycle.MutableLiveData
import app.assessment.AppUtils
import app.assessment.DateUtils
import app.model3.CommentEntity
import app.model3.SyncQueueItem
import com.weltalia.tapestryandroid.objects.Comment
import kotlinx.coroutines.delay
import org.json.JSONArray
import org.json.JSONObject
import java.util.Calendar

class JournalViewModel {
    val calendar = Calendar.getInstance()
    private lateinit var comments: ArrayList<Comment>
    val entryDraft = SyncQueueItem()
    val formattedDate: String 
        get() = DateUtils.instance.formatDate(this.calendar)
    private val commentsLive = MutableLiveData<ArrayList<Comment>>()
    private val entriesLive = MutableLiveData<List<SyncQueueItem>>()
    var isAccidentsOnly: Boolean = false
        private set
    /**
     * Only year, month and day are copied, so the time-of-day fields of this calendar are kept;
     * formattedDate reads the date from here.
     */
    fun applyCalendar(calendar: Calendar) {
        calendar.apply {
            this@JournalViewModel.calendar.set(Calendar.YEAR, get(Calendar.YEAR))
            this@JournalViewModel.calendar.set(Calendar.MONTH, get(Calendar.MONTH))
            this@JournalViewModel.calendar.set(Calendar.DAY_OF_MONTH, get(Calendar.DAY_OF_MONTH))
        }
    }
    suspend fun loadComments(delayMillis: Long, calendar: Calendar, actionPlanId: Int) {
        delay(delayMillis)
        applyCalendar(calendar)
        try {
            val entities: List<CommentEntity> = commentsRepository.getCommentsForWeek(
                sharedState.currentSchoolId,
                sharedState.currentUserId,
                actionPlanId,
                formattedDate,
            )
            commentsRepository.updateCommentFlags(
                sharedState.currentSchoolId,
                sharedState.currentUserId,
                actionPlanId,
            )
            comments = ArrayList<Comment>()
            for (entity in entities) {
                val comment =
                    Comment().apply {
                        id = entity.id
                        uuid = entity.uuid
                        parentId = entity.parentId
                        parentUuid = entity.parentUuid
                        author = entity.author
                        // When the lookup fails, authorName stays blank and the failure is
                        // ignored. A name that is found is saved, so later loads skip the lookup.
                        if (entity.authorName.isBlank()) {
                            try {
                                val response =
                                    usersRepository.getUser(
                                        sharedState.currentSchoolId,
                                        entity.author,
                                        sharedState.currentUserId,
                                    )
                                entity.authorName = JSONObject(response.getBody()).getString("name")
                                commentsRepository.updateComment(entity)
                            } catch (ignored: Exception) {
                            }
                        }
                        authorName = entity.authorName
                        date = entity.date
                        comment = entity.commentText
                        likes = ArrayList<Int?>()
                        // Malformed likesJson throws and is caught by the outer catch, so no
                        // comments are published for this load.
                        val likesArray = JSONArray(entity.likesJson)
                        for (i in 0..<likesArray.length()) {
                            likes.add(likesArray.getInt(i))
                        }
                        // Hidden comments lose the delete, like and see-likes rights, whatever the
                        // entity allows.
                        isCanDelete = entity.canDelete && !entity.isHidden
                        isCanLike = entity.canLike && !entity.isHidden
                        isCanSeeWhoLikes = entity.canSeeWhoLikes && !entity.isHidden
                        createdAt = entity.createdAt
                        updatedAt = entity.updatedAt
                    }
                // A parentId of 0 marks a top-level comment. A reply goes right after its newest
                // sibling (the highest id with the same parentId), or right after its parent if it
                // is the first reply. If the parent is not in the list yet, the reply is dropped,
                // so parents must come before their replies in entities.
                if (entity.parentId == 0) {
                    comments.add(comment)
                } else {
                    val lastSibling =
                        comments
                            .filter { it.parentId == entity.parentId }
                            .maxByOrNull { it.id }

                    if (lastSibling != null) {
                        val index = comments.indexOfFirst { it.id == lastSibling.id }
                        if (index >= 0) {
                            comments.add(index + 1, comment)
                        }
                    } else {
                        val parentIndex = comments.indexOfFirst { it.id == entity.parentId }
                        if (parentIndex >= 0) {
                            comments.add(parentIndex + 1, comment)
                        }
                    }
                }
            }
            // Mark the first comment of each date
            for (i in comments.indices) {
                if (i == 0 || comments[i].date != comments[i - 1].date) {
                    comments[i].isDateHeader = true
                }
            }
            // Comments are published before the children fetch, so a failed fetch does not hide
            // them.
            commentsLive.value = comments
            // An actionPlanId of 0 skips the children fetch entirely.
            if (actionPlanId == 0) {
                return
            }
            delay(3000)
            val result = childRepository.fetchChildren(actionPlanId)
            if (!result.isSuccess) return
            val json = result.data
            // The child is parsed only when the body exists and parses as a JSON object.
            if (json == null || AppUtils.toJsonObject(json) == null) return
            childRepository.parseChild(actionPlanId, json)
        } catch (e: Throwable) {
            Log.d("OverviewMVM", "Get Comments Error: " + e.message)
        }
    }
    suspend fun loadCalendarDates(delayMillis: Long, calendar: Calendar, includeRecent: Boolean) {
        delay(delayMillis)
        val dateStr: String = DateUtils.instance.formatDate(calendar)
        daysRepository.getDays(dateStr)
        if (!includeRecent) return
        val dateCal: Calendar = DateUtils.instance.toCalendar(dateStr)
        var day = 0
        // This loads the selected day plus the six days before it, seven days in all.
        while (day < 6) {
            dateCal.add(Calendar.DAY_OF_MONTH, -1)
            val dateStr: String = DateUtils.instance.formatDate(dateCal)
            daysRepository.getDays(dateStr)
            day++
        }
    }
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
                    sharedState.currentSchoolId,
                    sharedState.currentUserId,
                    subCategoryId,
                    formattedDate,
                )
                entities.addAll(items)
            }
            // In accidents-only mode the entries are neither sorted nor joined by the draft.
            if (!isAccidentsOnly) {
                // The sort is stable, so entries with equal entryTime keep the order of
                // subCategoryIds.
                entities = entities.sortedWith(EntryTimeComparator()).toMutableList()
                // The draft is added after sorting, so it is always last, and only when its
                // revision is non-zero.
                if (entryDraft.revision != 0) {
                    entities.add(entryDraft)
                }
            } else {
                entities = entities.filter { it.actionableType == "accident" }.toMutableList()
            }
            entriesLive.value = entities
        } catch (e: Throwable) {
            Log.d("OverviewMVM", "Get Entries Error: " + e.message)
        }
    }
    suspend fun refreshDays(subCategoryIds: List<Int>) {
        for (subCategoryId in subCategoryIds) {
            entriesRepository.updateEntryValue(
                sharedState.currentSchoolId,
                subCategoryId,
                formattedDate,
            )
        }
        // This uses the stored date, not a passed calendar.
        daysRepository.getDays(formattedDate)
        fetchEntries(subCategoryIds, calendar)
    }

    internal class EntryTimeComparator : Comparator<SyncQueueItem> {
        override fun compare(a: SyncQueueItem, b: SyncQueueItem): Int = compareValues(a.entryTime, b.entryTime)
    }
}
