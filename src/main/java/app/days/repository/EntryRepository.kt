/*
 * Wraps a DAO of SyncQueueItem rows, and most methods pass their arguments straight to one DAO
 * call, unchanged. A few methods do work in memory after reading rows. nextSequenceNumber,
 * deleteEntriesByKey and getEntryByKey scan the whole table through getAllEntries.
 * getDistinctEntries and getEntriesByPriority filter a DAO result further. Where a DAO result can
 * be null, the method returns an empty list or a fresh SyncQueueItem instead. The only state is
 * the injected DAO, so no call order is required between methods.
 */
package app.days.repository

import android.util.Log
import app.comment.dao.EntryRepository as EntryDao
import app.model3.SyncQueueItem
import app.repository.EntryInsertException

/**
 * Repository for Entry data. Every DAO failure is rethrown as a repository exception.
 */
class EntryRepository (
    private val daoEntries: EntryDao
) {
    /**
     * A null DAO result becomes an empty ArrayList, so callers can always iterate the returned
     * list.
     */
    suspend fun findEntriesByKey(userId: Int, childId: Int, date: String): List<SyncQueueItem> {
        return try {
            daoEntries.getSleepStatusForChildAndDate(userId, childId, date)
                ?: ArrayList()
        } catch (e: Throwable) {
            throw EntryQueryException("Unable to get Entries", e)
        }
    }

    suspend fun insertEntry(entry: SyncQueueItem) {
        try {
            // The passed object itself is changed, so after this call the caller's entry also has
            // rowId 0, even if the insert then fails.
            entry.rowId = 0
            daoEntries.insertEntry(entry)
        } catch (e: Throwable) {
            // The failure is logged at debug level before it is wrapped, so insert errors still
            // show in logcat when a caller swallows the exception.
            Log.d("Tap Entry Repository", "INSERT ERROR: $e")
            throw EntryInsertException("Unable to insert Entry", e)
        }
    }

    suspend fun updateEntryFlag(userId: Int, childId: Int, date: String, flag: Boolean) {
        try {
            // The Boolean flag is forwarded unchanged with the three key fields, and this method
            // adds no logic of its own.
            daoEntries.notifyRelatives(userId, childId, date, flag)
        } catch (e: Throwable) {
            throw EntryUpdateException("Unable to Update Entries", e)
        }
    }

    suspend fun updateEntryName(userId: Int, childId: Int, date: String) {
        try {
            daoEntries.permitRelativeAccess(userId, childId, date)
        } catch (e: Throwable) {
            throw EntryUpdateException("Unable to Update Entries", e)
        }
    }

    suspend fun updateEntryValue(status: Int, child: Int, value: String) {
        try {
            // The arguments are passed in the order they were declared, so status comes first and
            // value comes last.
            daoEntries.restrictRelativeAccess(status, child, value)
        } catch (e: Throwable) {
            throw EntryUpdateException("Unable to Update Entries", e)
        }
    }

    suspend fun updateEntryStatus(userId: Int, childId: Int, status: Int) {
        try {
            daoEntries.queueDraftEntriesForSending(userId, childId, status)
        } catch (e: Throwable) {
            throw EntryUpdateException("Unable to update Entry", e)
        }
    }

    /**
     * Update an entry
     */
    suspend fun updateEntry(entry: SyncQueueItem) {
        try {
            daoEntries.updateEntry(entry)
        } catch (e: Throwable) {
            throw EntryUpdateException("Unable to update Entry", e)
        }
    }

    /**
     * The return type is inferred from the DAO method, so it changes if that method's signature
     * changes.
     */
    suspend fun loadEntriesBefore(user: Int, child: Int, start: Int) =
        try {
            daoEntries.getChildEntriesById(user, child, start)
        } catch (e: Throwable) {
            throw EntryQueryException("Unable to get Entries", e)
        }

    /**
     * Next number after the stored one, never below 100000000.
     */
    suspend fun nextSequenceNumber(userId: Int): Int {
        return try {
            // Reads every row, keeps the rows whose revision equals userId, and takes the highest
            // priority among them plus one. For example, a highest priority of 57 gives 58, which
            // is then raised to 100000000. A highest priority of 100000004 gives 100000005. With
            // no matching rows the value is 0 + 1 = 1, which also becomes 100000000. Because the
            // whole table is loaded, the cost grows with its size.
            val next = (daoEntries.getAllEntries().filter { it.revision == userId }.maxOfOrNull { it.priority } ?: 0) + 1
            if (next < 100000000) 100000000 else next
        } catch (e: Throwable) {
            throw EntryQueryException("Unable to get Entries", e)
        }
    }

    suspend fun loadEntriesSince(status: Int, child: Int, after: Int) =
        try {
            daoEntries.getUnsentEntries(status, child, after)
        } catch (e: Throwable) {
            throw EntryQueryException("Unable to get Entries", e)
        }

    /**
     * The four Int arguments go to deleteEntriesByEntryId in the order status, userId, childId,
     * date. Callers must match the DAO's parameter order, not these names.
     */
    suspend fun deleteEntryRange(status: Int, userId: Int, childId: Int, date: Int) {
        try {
            daoEntries.deleteEntriesByEntryId(status, userId, childId, date)
        } catch (e: Throwable) {
            throw EntryDeleteException("Unable to delete Entry", e)
        }
    }

    suspend fun fetchEntriesPaged(status: Int, limit: Int) =
        try {
            // Both values are forwarded as given, so any paging or limit behaviour comes from the
            // DAO query.
            daoEntries.getFailedEntries(status, limit)
        } catch (e: Throwable) {
            throw EntryQueryException("Unable to get Entries", e)
        }

    suspend fun queryEntriesByIds(userId: Int, childId: Int) =
        try {
            daoEntries.getQueuedUploadEntries(userId, childId)
        } catch (e: Throwable) {
            throw EntryQueryException("Unable to get Entries", e)
        }

    suspend fun deleteEntriesByFilter(userId: Int, childId: Int, entryId: Int, flag: Int, adult: Int) {
        try {
            // Four of the five arguments reach the DAO, in the order userId, childId, entryId,
            // adult.
            daoEntries.deleteEntriesByEntryId(userId, childId, entryId, adult)
        } catch (e: Throwable) {
            throw EntryDeleteException("Unable to delete Entry", e)
        }
    }

    suspend fun deleteEntriesById(entryId: Int, childId: Int, adult: Int, userId: Int) {
        try {
            // The same DAO delete as deleteEntryRange and deleteEntriesByFilter, with the
            // arguments passed in declared order.
            daoEntries.deleteEntriesByEntryId(entryId, childId, adult, userId)
        } catch (e: Throwable) {
            throw EntryDeleteException("Unable to delete Entry", e)
        }
    }

    suspend fun deleteEntriesByKey(date: String) {
        try {
            // The key is the operation id the sync engine gave the entries it sent.
            daoEntries.getAllEntries().filter { it.operationUuid == date }.forEach { daoEntries.deleteEntryById(it.rowId) }
        } catch (e: Throwable) {
            throw EntryDeleteException("Unable to delete Entry", e)
        }
    }

    /**
     * Delete an entry
     */
    suspend fun deleteEntry(entry: SyncQueueItem) {
        try {
            // Only rowId is used, so the other fields of the passed entry play no part in which
            // row is removed.
            daoEntries.deleteEntryById(entry.rowId)
        } catch (e: Throwable) {
            throw EntryDeleteException("Unable to delete Entry", e)
        }
    }

    suspend fun getEntriesSince(user: Int, child: Int, cutoff: Int) =
        try {
            daoEntries.getAccidentRequiringAttention(user, child, cutoff)
        } catch (e: Throwable) {
            throw EntryQueryException("Unable to get Entries", e)
        }

    suspend fun getEntriesByType(user: Int, child: Int, user1: Int) =
        try {
            daoEntries.getEntriesByFollowUpStatus(user, child, user1)
        } catch (e: Throwable) {
            throw EntryQueryException("Unable to get Entries", e)
        }

    suspend fun getEntriesForDay(date: Int, status: Int): List<SyncQueueItem> {
        return try {
            daoEntries.getAccidentsRequiringApproval(date, status)
                ?: ArrayList()
        } catch (e: Throwable) {
            throw EntryQueryException("Unable to get Entries", e)
        }
    }

    suspend fun getRecentEntries(flag: Int, count: Int): List<SyncQueueItem> {
        return try {
            daoEntries.getAccidentsRequiringDiscussion(flag, count)
                ?: ArrayList()
        } catch (e: Throwable) {
            throw EntryQueryException("Unable to get Entries", e)
        }
    }

    suspend fun getEntryCount(userId: Int, childId: Int, activityType: Int) =
        try {
            daoEntries.getRequestRecords(userId, childId, activityType)
        } catch (e: Throwable) {
            throw EntryQueryException("Unable to get Entries", e)
        }

    /**
     * Called without an argument, this looks up 18.
     */
    suspend fun getEntryById(userId: Int = 18) =
        try {
            daoEntries.getEntryById(userId)
        } catch (e: Throwable) {
            throw EntryQueryException("Unable to get Entries", e)
        }

    suspend fun getEntryTotal() =
        try {
            // This makes the same no-argument DAO call as getFirstEntry, so the two methods return
            // the same data.
            daoEntries.getDraftEditsReadyToVerify()
        } catch (e: Throwable) {
            throw EntryQueryException("Unable to get Entries", e)
        }

    suspend fun getEntriesPage(first: Int, status: Int) =
        try {
            daoEntries.getDraftEntries(first, status)
        } catch (e: Throwable) {
            throw EntryQueryException("Unable to get Entries", e)
        }

    suspend fun getDistinctEntries(userId: Int, childId: Int, date: Int, flags: Int = 4): List<SyncQueueItem> {
        return try {
            // flags defaults to 4 and is sent as the third DAO argument. The rows are then kept
            // only where priority equals the date argument.
            val entries = daoEntries.getEntriesByStatus(userId, childId, flags).filter { it.priority == date }
            // Keep only the first entry for each retryCount
            val seen = mutableListOf<SyncQueueItem>()
            // A linear scan over the entries already kept. This preserves input order but costs
            // time proportional to the square of the list length. For example, retryCount values
            // 2, 0, 2, 1 keep the first, second and fourth entries.
            for (entry in entries) {
                var isDupe = false
                for (existing in seen) {
                    if (existing.retryCount == entry.retryCount) {
                        isDupe = true
                        break
                    }
                }
                if (!isDupe) {
                    seen.add(entry)
                }
            }
            // If no rows pass the priority filter, the result is an empty list rather than null.
            seen
        } catch (e: Throwable) {
            throw EntryQueryException("Unable to get Entries", e)
        }
    }

    suspend fun getEntriesWithin(offset: Int, status: Int, user: Int) =
        try {
            daoEntries.getPendingAccidentEntries(offset, status, user)
        } catch (e: Throwable) {
            throw EntryQueryException("Unable to get Entries", e)
        }

    suspend fun getEntriesByName(userId: Int, childId: Int, status: Int, date: String) =
        try {
            // The String date and the status are forwarded unchanged, so any matching rule comes
            // from the DAO query.
            daoEntries.getDraftEntriesForChildAndDate(userId, childId, status, date)
        } catch (e: Throwable) {
            throw EntryQueryException("Unable to get Entries", e)
        }

    suspend fun getLastEntry() =
        try {
            daoEntries.getDraftEntriesReadyToUpload()
        } catch (e: Throwable) {
            throw EntryQueryException("Unable to get Entries", e)
        }

    suspend fun getFirstEntry() =
        try {
            daoEntries.getDraftEntriesReadyToVerify()
        } catch (e: Throwable) {
            throw EntryQueryException("Unable to get Entries", e)
        }

    suspend fun getLatestEntry(userId: Int) =
        try {
            // This is the same DAO method as getEntryTotal and getFirstEntry, but here it is
            // called with a userId argument.
            daoEntries.getDraftEntriesReadyToVerify(userId)
        } catch (e: Throwable) {
            throw EntryQueryException("Unable to get Entries", e)
        }

    suspend fun getEntryDetails(entryId: Int, childId: Int, adult: Int) =
        try {
            daoEntries.getReminderEntries(entryId, childId, adult)
        } catch (e: Throwable) {
            throw EntryQueryException("Unable to get Entries", e)
        }

    suspend fun getEntriesByKind(status: Int, userId: Int, childId: Int): List<SyncQueueItem> {
        return try {
            // The arguments are passed as status, userId, childId, and a null result becomes an
            // empty list.
            daoEntries.getEntriesByStatus(status, userId, childId)
                ?: ArrayList()
        } catch (e: Throwable) {
            throw EntryQueryException("Unable to get Entries", e)
        }
    }

    suspend fun getEntriesByLabel(userId: Int, childId: Int, flags: Int, date: String): List<SyncQueueItem> {
        return try {
            // A null DAO result is replaced with an empty list, as in the other list-returning
            // wrappers.
            daoEntries.getEntriesForUserChildAndDate(userId, childId, flags, date)
                ?: ArrayList()
        } catch (e: Throwable) {
            throw EntryQueryException("Unable to get Entries", e)
        }
    }

    suspend fun getEntryByKey(date: String): SyncQueueItem {
        return try {
            // Returns the first row whose operationUuid equals the key. When nothing matches, it
            // returns a new SyncQueueItem rather than null, so callers must recognise a missing
            // row by its default field values.
            daoEntries.getAllEntries().firstOrNull { it.operationUuid == date }
                ?: SyncQueueItem()
        } catch (e: Throwable) {
            throw EntryQueryException("Unable to get Entries", e)
        }
    }

    suspend fun getAllEntries(): List<SyncQueueItem> =
        try {
            // The edits ready to upload (18), which the sync engine sends as update operations.
            daoEntries.getDraftEditsReadyToVerify(18)
        } catch (e: Throwable) {
            throw EntryQueryException("Unable to get Entries", e)
        }

    /**
     * The entries with this sequence number that wait to be verified or uploaded.
     */
    suspend fun getEntriesByPriority(userId: Int, childId: Int, priority: Int): List<SyncQueueItem> =
        try {
            // The DAO result is narrowed in memory to the entries whose priority equals the
            // requested number, keeping their original order.
            daoEntries.getQueuedUploadEntries(userId, childId).filter { it.priority == priority }
        } catch (e: Throwable) {
            throw EntryQueryException("Unable to get Entries", e)
        }

    suspend fun getEntryOrDefault(childId: Int, adult: Int, cutoff: Int): SyncQueueItem {
        return try {
            // A missing row gives a new default SyncQueueItem instead of null, the same way
            // getEntryByKey behaves.
            daoEntries.getEntryForUser(childId, adult, cutoff)
                ?: SyncQueueItem()
        } catch (e: Throwable) {
            throw EntryQueryException("Unable to get Entries", e)
        }
    }
}
