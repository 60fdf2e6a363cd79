/*
 * Declares suspend reads and writes over SyncQueueItem rows, keyed by user, child, date and
 * integer status codes, and leaves storage to the implementing class. Most queries carry default
 * status arguments, and several of these defaults match across methods. The default methods build
 * on the abstract calls. Three relative-access helpers read a set of rows, copy each one with its
 * rowId kept, set a fixed sortOrder (24, 25 or 26) and the current ISO 8601 time, then write each
 * copy back with its own updateEntry call. An exception partway through therefore leaves the
 * earlier rows already changed.
 */
package app.comment.dao

import app.assessment.DateUtils
import app.model3.SyncQueueItem
import java.util.Calendar

/**
 * 事件记录数据访问接口。
 */
interface EntryRepository {

    suspend fun getAccidentsForUser(
        userId: Int,
        childId: Int,
        status: Int,
        followUpStatus: Int,
    ): List<SyncQueueItem>

    /**
     * The defaults 10 and 4 are the same pair getDraftEntries uses; this variant also takes an
     * accountId and a date string.
     */
    suspend fun getDraftEntriesForChildAndDate(
        accountId: Int,
        userId: Int,
        childId: Int,
        date: String,
        draftStatus: Int = 10,
        otherDraftStatus: Int = 4,
    ): List<SyncQueueItem>

    /**
     * startDate and endDate are Int here, while the single-date queries take date as a String.
     */
    suspend fun getEntriesForChildAndDateRange(
        userId: Int,
        childId: Int,
        startDate: Int,
        endDate: Int,
        status: Int,
    ): List<SyncQueueItem>

    /**
     * restrictRelativeAccess passes only three arguments, so the default status 11 decides which
     * rows it rewrites.
     */
    suspend fun getRestrictRelativeAccess(
        userId: Int,
        childId: Int,
        date: String,
        status: Int = 11,
    ): List<SyncQueueItem>

    suspend fun insertEntry(entry: SyncQueueItem)

    suspend fun getChildEntriesById(
        userId: Int,
        childId: Int,
        status: Int,
    ): List<SyncQueueItem>

    suspend fun resetAccidentStatus(
        userId: Int,
        childId: Int,
        status: Int = 11,
        accidentStatus: Int = 0,
    )

    suspend fun updateEntry(entry: SyncQueueItem)

    suspend fun insertOrUpdateEntry(entry: SyncQueueItem)

    suspend fun getReminderEntries(
        userId: Int,
        childId: Int,
        status: Int,
    ): List<SyncQueueItem>

    suspend fun getRequestRecords(
        userId: Int,
        sinceDays: Int,
        userId2: Int,
    ): List<SyncQueueItem>

    suspend fun getEntryById(id: Int): SyncQueueItem?

    suspend fun getUnsentEntries(
        childId: Int,
        folder: Int,
        status: Int,
    ): List<SyncQueueItem>

    suspend fun existsByRemoteId(remoteId: String): Int?

    suspend fun getEntriesForDateRange(
        userId: Int,
        userId2: Int,
        childId: Int,
        status: Int,
    ): List<SyncQueueItem>

    suspend fun deleteEntriesByDate(
        userId: Int,
        childId: Int,
        date: String,
        status: Int = 11,
    )

    suspend fun getFailedEntries(
        userId: Int,
        childId: Int,
        failedStatus: Int = 14,
        otherFailedStatus: Int = 19,
    ): List<SyncQueueItem>

    /**
     * 将待通知家属的记录状态置为 26；事故记录仅处理 accidentStatus 为 0 的条目。
     * [onlyPermitted] 为 true 时只处理允许家属访问的记录。
     */
    suspend fun notifyRelatives(
        userId: Int,
        childId: Int,
        date: String,
        onlyPermitted: Boolean,
    ) {
        // getNotifyRelatives runs with its default status 11, so only the rows it returns for that
        // code are candidates.
        val entries = getNotifyRelatives(userId, childId, date)
        // Rows are split on actionableType; any value other than exactly "accident" goes to this
        // list.
        var otherEntries = entries.filter { it.actionableType != "accident" }
        // Accident rows are kept only when batchId is 0. For example, given a note, an accident
        // with batchId 0 and one with batchId 3, the first two are updated and the third is left
        // untouched.
        var pendingAccidents = entries
            .filter { it.actionableType == "accident" }
            .filter { it.batchId == 0 }
        // With onlyPermitted true, both lists keep only rows whose isSynced is true; with false,
        // isSynced is ignored.
        if (onlyPermitted) {
            otherEntries = otherEntries.filter { it.isSynced }
            pendingAccidents = pendingAccidents.filter { it.isSynced }
        }
        for (entry in otherEntries) {
            // The copy gets the original rowId explicitly, so updateEntry writes back to the same
            // row whatever copy() carries over.
            val updated = entry.copy().also { it.rowId = entry.rowId }
            updated.sortOrder = 26
            // Each row reads the clock separately, so the timestamps within one call can differ
            // slightly.
            updated.updatedAt = DateUtils.formatIso8601(Calendar.getInstance())
            updateEntry(updated)
        }
        // Accident rows are written after all other rows, with the same sortOrder of 26.
        for (entry in pendingAccidents) {
            val updated = entry.copy().also { it.rowId = entry.rowId }
            updated.sortOrder = 26
            updated.updatedAt = DateUtils.formatIso8601(Calendar.getInstance())
            updateEntry(updated)
        }
    }

    suspend fun deleteEntryById(id: Int)

    // Resets the upload attempts of the drafts.
    suspend fun updateDraftEntries(
        userId: Int,
        childId: Int,
        draftStatus: Int,
        uploadAttempts: Int = 0,
    )

    /**
     * readyToSendDraftStatus defaults to 12, which is also the default status read by
     * getDraftEntriesReadyToVerify and the readyToVerifyStatus in getQueuedUploadEntries.
     */
    suspend fun markDraftEntriesReadyToSend(
        userId: Int,
        childId: Int,
        draftStatus: Int,
        readyToSendDraftStatus: Int = 12,
    )

    /**
     * 将尚未允许家属访问的记录状态置为 24。
     */
    suspend fun permitRelativeAccess(
        userId: Int,
        childId: Int,
        date: String,
    ) {
        // Rows whose isSynced is already true are skipped; the query itself uses its default
        // status 11.
        val entries = getPermitRelativeAccess(userId, childId, date)
            .filter { !it.isSynced }
            .toMutableList()
        for (entry in entries) {
            val updated = entry.copy().also { it.rowId = entry.rowId }
            updated.sortOrder = 24
            updated.updatedAt = DateUtils.formatIso8601(Calendar.getInstance())
            updateEntry(updated)
        }
    }

    suspend fun getEntriesByStatus(
        userId: Int,
        childId: Int,
        status: Int,
    ): List<SyncQueueItem>

    suspend fun getDraftEntriesReadyToVerify(status: Int = 12): List<SyncQueueItem>

    suspend fun deleteEntriesByEntryId(
        userId: Int,
        childId: Int,
        entryId: Int,
        status: Int = 11,
    )

    suspend fun getAccidentsRequiringDiscussion(
        userId: Int,
        childId: Int,
        discussionStatus: Int = 2,
        status: Int = 11,
    ): List<SyncQueueItem>

    suspend fun getNotifyRelatives(
        userId: Int,
        childId: Int,
        date: String,
        status: Int = 11,
    ): List<SyncQueueItem>

    /**
     * The defaults match getDraftEntriesReadyToVerify (12), getDraftEntriesReadyToUpload (13) and
     * getDraftEditsReadyToVerify (17), with 18 as a fourth code, so one call covers all four
     * codes.
     */
    suspend fun getQueuedUploadEntries(
        userId: Int,
        childId: Int,
        readyToVerifyStatus: Int = 12,
        readyToUploadStatus: Int = 13,
        editReadyToVerifyStatus: Int = 17,
        editReadyToUploadStatus: Int = 18,
    ): List<SyncQueueItem>

    suspend fun getEntriesByChildName(childName: String): List<SyncQueueItem>

    suspend fun getEntriesForUserChildAndDate(
        accountId: Int,
        userId: Int,
        childId: Int,
        date: String,
        status: Int = 11,
    ): List<SyncQueueItem>

    /**
     * 将限制家属访问的记录状态置为 25。
     */
    suspend fun restrictRelativeAccess(
        userId: Int,
        childId: Int,
        date: String,
    ) {
        // Unlike permitRelativeAccess, this applies no isSynced filter: every row the query
        // returns for its default status 11 gets sortOrder 25.
        for (entry in getRestrictRelativeAccess(userId, childId, date)) {
            val updated = entry.copy().also { it.rowId = entry.rowId }
            updated.sortOrder = 25
            updated.updatedAt = DateUtils.formatIso8601(Calendar.getInstance())
            updateEntry(updated)
        }
    }

    suspend fun getAccidentsRequiringApproval(
        userId: Int,
        childId: Int,
        approvalStatus: Int = 1,
        status: Int = 11,
    ): List<SyncQueueItem>

    suspend fun getSleepStatusForChildAndDate(
        userId: Int,
        childId: Int,
        date: String,
        status: Int = 11,
    ): List<SyncQueueItem>

    suspend fun getEntryForUser(
        userId: Int,
        childId: Int,
        entryId: Int,
        status: Int = 11,
    ): SyncQueueItem?

    suspend fun getPermitRelativeAccess(
        userId: Int,
        childId: Int,
        date: String,
        status: Int = 11,
    ): List<SyncQueueItem>

    suspend fun getEntriesByFollowUpStatus(
        userId: Int,
        childId: Int,
        status: Int,
    ): List<SyncQueueItem>

    suspend fun getPendingAccidentEntries(
        userId: Int,
        childId: Int,
        status: Int,
    ): List<SyncQueueItem>

    suspend fun getDraftEntries(
        userId: Int,
        childId: Int,
        draftStatus: Int = 10,
        otherDraftStatus: Int = 4,
    ): List<SyncQueueItem>

    suspend fun getDraftEditsReadyToVerify(status: Int = 17): List<SyncQueueItem>

    suspend fun getDraftEntriesReadyToUpload(status: Int = 13): List<SyncQueueItem>

    suspend fun getAllEntries(): List<SyncQueueItem>

    suspend fun deleteAllEntries()

    suspend fun getAccidentRequiringAttention(
        userId: Int,
        childId: Int,
        entryId: Int,
        status: Int = 11,
    ): SyncQueueItem?

    /**
     * 先更新草稿记录，再将其标记为待发送。
     */
    suspend fun queueDraftEntriesForSending(
        userId: Int,
        childId: Int,
        draftStatus: Int,
    ) {
        // updateDraftEntries runs first, with its default uploadAttempts of 0, and selects rows by
        // draftStatus. markDraftEntriesReadyToSend then uses the same draftStatus, with its
        // default target of 12.
        updateDraftEntries(userId, childId, draftStatus)
        markDraftEntriesReadyToSend(userId, childId, draftStatus)
    }
}
