/*
 * Mirrors server diary data into local storage. getDays and getOutstandingAccidents fetch JSON
 * through the data source, clear the matching local rows, then rebuild entries, comments and
 * available drinks from the response. Both read the current user and school ids from the data
 * source's shared state. Both also hand each entry to saveEntryFromJson, which maps it to a
 * SyncQueueItem and stores it through insertEntry. Writes run delete-then-insert, so a refetch
 * replaces rows rather than duplicating them. Parse and storage failures after the fetch are
 * logged and swallowed, and the network Result is returned either way.
 */
package app.days.repository

import android.util.Log
import app.valdelor.api.DiaryDataSource
import app.comment.dao.AvailableDrinkDao
import app.comment.dao.CommentDao
import app.comment.dao.DrinkDao
import app.comment.dao.EntryRepository
import app.model3.AvailableDrinks
import app.model3.Comment2
import app.model3.Drink
import app.model3.SyncQueueItem
import app.repository.EntryInsertException
import app.sync.Result
import org.json.JSONArray
import org.json.JSONObject

class DaysRepository(private val network: DiaryDataSource,
                     daoEntries: EntryRepository,
                     daoComments: CommentDao,
                     daoDrinks: DrinkDao,
                     daoAvailableDrinks: AvailableDrinkDao) {
    private val entryDao = daoEntries
    private val commentDao = daoComments
    private val drinkDao = daoDrinks
    private val availableDrinkDao = daoAvailableDrinks
    /**
     * Returns the network Result unchanged even when processing fails, so the caller learns only
     * whether the request succeeded, not whether storing it did. Rows deleted before a failure
     * stay deleted.
     */
    suspend fun getDays(date: String) : Result {
        val response = network.fetchDay(date)

        // These !! checks run outside the try, so a missing user or school id throws a
        // NullPointerException to the caller instead of being logged.
        var userId: Int = network.sharedState.currentUserId!!
        var childId: Int = network.sharedState.currentSchoolId!!

        var entry: Comment2
        var availableDrinks: Drink
        var available:AvailableDrinks
        var order:Int

        try {
            // getOrThrow rethrows a failed fetch, and the cast throws if the body is not a
            // JSONObject. Both land in the catch below before any local row is touched.
            val json = response.getOrThrow() as JSONObject

            //first, remove any previously synced entries for this date
            deleteEntryByUuid(userId, childId, date)

            // getJSONArray and getString throw JSONException on a missing key. That aborts the
            // rest of the sync after the date's entries were already deleted.
            val children: JSONArray = json.getJSONArray("children")
            val serverAvailableDrinks: JSONArray = json.getJSONArray("availableDrinks")

            val lastModfied = json.getString("lastModified")

            for (j in 0 until children.length()) {
                val child = children.getJSONObject(j)
                child.getInt("childId")
                val jsonEntries = child.getJSONArray("entries")

                for (i in 0 until jsonEntries.length()) {
                    // Entries are stored under the shared-state ids, not the child's own childId.
                    // saveEntryFromJson catches its own exceptions, so one malformed entry is
                    // skipped and the loop continues.
                    saveEntryFromJson(userId, childId, jsonEntries.getJSONObject(i))
                }

                val jsonComments = child.getJSONArray("comments")

                for (j in 0 until jsonComments.length()) {
                    val comment = jsonComments.getJSONObject(j)
                    entry = Comment2()
                    if (comment.has("uuid")) {
                        entry.uuid = comment.getString("uuid")
                    }
                    // The shared-state ids go userId into schoolId and childId into userId, the
                    // same as in saveCommentFromJson. deleteComment below receives them in userId,
                    // childId order.
                    entry.schoolId = userId
                    entry.userId = childId
                    entry.childId = comment.getInt("childId")
                    entry.commentId = comment.getInt("id")
                    if (comment.has("parentCommentId")) {
                        entry.parentCommentId = comment.getInt("parentCommentId")
                    }
                    if (comment.has("parentCommentUuid")) {
                        entry.parentCommentUuid = comment.getString("parentCommentUuid")
                    }
                    entry.date = date
                    entry.author = comment.getInt("userId")
                    entry.comment = comment.getString("message")

                    //permissions
                    val permissions = comment.getJSONObject("permissions")
                    entry.canReply = permissions.getBoolean("canReply")
                    entry.canDelete = permissions.getBoolean("canDelete")

                    // likedByUserIds is required and kept as its JSON text, for example [3,7].
                    // canSeeWhoLikes, the authored timestamps and timestamp are optional and keep
                    // their defaults when absent.
                    val likedByUserArray: JSONArray = comment.getJSONArray("likedByUserIds")
                    entry.likes = likedByUserArray.toString()
                    entry.canLike = permissions.getBoolean("canLike")
                    if (comment.has("canSeeWhoLikes")) {
                        entry.canSeeWhoLikes = comment.getBoolean("canSeeWhoLikes")
                    }
                    entry.seen = comment.getBoolean("seen")
                    entry.deleted = comment.getBoolean("deleted")
                    if (comment.has("creationAuthoredAt")) {
                        entry.creationAuthoredAt =
                            comment.getString("creationAuthoredAt")
                    }
                    if (comment.has("updateAuthoredAt")) {
                        entry.updateAuthoredAt =
                            comment.getString("updateAuthoredAt")
                    }
                    entry.createdAt = comment.getString("createdAt")
                    entry.updatedAt = comment.getString("updatedAt")
                    if (comment.has("timestamp")) {
                        entry.timestamp = comment.getInt("timestamp")
                    }

                    //first remove any previous comment with the same id
                    deleteComment(userId, childId, entry.commentId)

                    // The delete by commentId just above keeps one stored row per server comment
                    // across refetches of the same day.
                    insertComment(entry)
                }

            }

            // Runs once per name after all children are processed. An empty list stores nothing
            // and leaves existing available-drink rows for the date untouched.
            for (i in 0 until serverAvailableDrinks.length()) {
                val name = serverAvailableDrinks.getString(i)

                // The school's drinks are reloaded on every pass, so a name repeated in the list
                // finds the drink inserted for its first occurrence.
                val drinks = drinkDao.getDrinksBySchool(userId)
                val results = drinks.filter{
                    it.name == name
                }
                // The next sort order is the current maximum plus one, so a maximum of 4 gives 5.
                // With no drink stored yet the maximum counts as 0.
                order = (drinkDao.getMaxDrinkId(userId, 0) ?: 0) + 1

                available = AvailableDrinks()
                available.userId = userId
                available.date = date
                available.drinkName = name
                // For a drink that is not stored yet, drinkId keeps this sort-order value. A
                // matching stored drink replaces it with that drink's own drinkId.
                available.drinkId = order

                // Matching is by exact, case-sensitive name. If several stored drinks share the
                // name, the first one returned is used.
                if (results.isNotEmpty()) {
                    //drink exists in local db - use its id
                    available.drinkId = results.first().drinkId

                } else {
                    //drink not in local db - create new drink
                    availableDrinks = Drink()
                    availableDrinks.schoolId = userId
                    availableDrinks.drinkId = order
                    availableDrinks.name = name
                    // A new drink reuses order as its drinkId, so with a maximum of 4 it is stored
                    // as 5 and the available-drink row also points to 5.
                    availableDrinks.context = 0

                    drinkDao.insertDrink(availableDrinks)
                }

                //check if name already exists in available drinks table
                availableDrinkDao.deleteByIds(userId, date, name)

                //insert available drink itself
                availableDrinkDao.insert(available)

            }

        } catch (e: Exception) {
            Log.d("DaysRepository", "GetDaysError: " + e.localizedMessage)
        } catch (e: Throwable)
        {
            Log.d("DaysRepository", "GetDaysError: " + e.localizedMessage)
        }

        return response
    }

    /**
     * Parses entries the same way as getDays but resets accident status instead of deleting by
     * date. A failed fetch throws from getOrThrow before the reset, so stored statuses survive a
     * network error.
     */
    suspend fun getOutstandingAccidents(): Result {
        val response = network.fetchOutstandingAccidents()

        var userId: Int = network.sharedState.currentUserId!!
        var childId: Int = network.sharedState.currentSchoolId!!

        try {
            val json = response.getOrThrow() as JSONObject

            // Accident status is reset only after a successful fetch.
            entryDao.resetAccidentStatus(userId, childId)

            val children: JSONArray = json.getJSONArray("children")

            for (j in 0 until children.length()) {
                val child = children.getJSONObject(j)
                child.getInt("childId")
                val jsonEntries = child.getJSONArray("entries")
                for (i in 0 until jsonEntries.length()) {
                    saveEntryFromJson(userId, childId, jsonEntries.getJSONObject(i))
                }
            }

        } catch (e: Exception) {
            Log.d("DaysRepository", "getOutstandingAccidentsError: " + e.localizedMessage)
        } catch (e: Throwable)
        {
            Log.d("DaysRepository", "getOutstandingAccidentsError: " + e.localizedMessage)
        }

        return response
    }

    /**
     * Wraps every failure, including throwables that are not Exceptions, in EntryDeleteException.
     * getDays catches it, and the rest of the sync is skipped.
     */
    private suspend fun deleteEntryByUuid(userId: Int, childId: Int, date: String)    //userId, childId, date
    {
        try
        {
            entryDao.deleteEntriesByDate(userId, childId, date)
        }
        catch (e: Throwable)
        {
            throw EntryDeleteException("Unable to delete Entry", e)
        }
    }

    /**
     * Removes by server entry id rather than by date, with the same EntryDeleteException wrapping.
     */
    suspend fun deleteEntry(userId: Int, childId: Int, entryId: Int)
    {
        try
        {
            entryDao.deleteEntriesByEntryId(userId, childId, entryId)
        }
        catch (e: Throwable)
        {
            throw EntryDeleteException("Unable to delete Entry", e)
        }
    }

    /**
     * getDays calls this before each comment insert. A CommentDeleteException is caught there and
     * ends that sync.
     */
    suspend fun deleteComment(userId: Int, childId: Int, commentId: Int)
    {
        try
        {
            commentDao.deleteByComment(userId, childId, commentId)
        }
        catch (e: Throwable)
        {
            throw CommentDeleteException("Unable to delete Comment", e)
        }
    }

    /**
     * Deletes stored rows whose entry id equals entry.priority, which saveEntryFromJson sets to
     * the server id, then inserts with rowId reset to 0. The ids come from shared state, and a
     * null id throws before the try.
     */
    suspend fun insertEntry(entry: SyncQueueItem)
    {
        //add userId children to identify entry belonging to which user and child
        var userId: Int = network.sharedState.currentUserId!!
        var childId: Int = network.sharedState.currentSchoolId!!

        try
        {
            entry.rowId = 0
            entryDao.deleteEntriesByEntryId(userId, childId, entry.priority)
            entryDao.insertEntry(entry)
        }
        catch (e: Throwable)
        {
            throw EntryInsertException("Unable to insert Entry", e)
        }
    }

    /**
     * Any failure, including non-Exception throwables, is rethrown as CommentInsertException. In
     * getDays that ends the sync, and from saveCommentFromJson it reaches the caller.
     */
    suspend fun insertComment(comment: Comment2)
    {
        try
        {
            comment.id = 0
            commentDao.insert(comment)
        }
        catch (e: Throwable)
        {
            throw CommentInsertException("Unable to insert Comment", e)
        }
    }


    //builds a comment from its json and stores it
    suspend fun saveCommentFromJson(userId: Int, childId: Int, json: JSONObject)
    {
        // Unlike the parsing in getDays, uuid, parentCommentId and parentCommentUuid are required
        // here, so a comment without them throws JSONException, which nothing in this method
        // catches. The date comes from the JSON, and no delete by commentId precedes the insert.
        val comment = Comment2()
        comment.uuid = json.getString("uuid")
        comment.schoolId = userId
        comment.userId = childId
        comment.childId = json.getInt("childId")
        comment.commentId = json.getInt("id")
        comment.parentCommentId = json.getInt("parentCommentId")
        comment.parentCommentUuid = json.getString("parentCommentUuid")
        comment.date = json.getString("date")
        comment.author = json.getInt("userId")
        comment.comment = json.getString("message")
        // The likes as the day's comments store them (the overview reads them as a JSON array).
        comment.likes = json.optJSONArray("likedByUserIds")?.toString() ?: "[]"

        //permissions
        val permissions = json.getJSONObject("permissions")
        comment.canReply = permissions.getBoolean("canReply")
        comment.canDelete = permissions.getBoolean("canDelete")
        comment.canLike = permissions.getBoolean("canLike")
        if (json.has("creationAuthoredAt")) {
            comment.creationAuthoredAt = json.getString("creationAuthoredAt")
        }
        if (json.has("updateAuthoredAt")) {
            comment.updateAuthoredAt = json.getString("updateAuthoredAt")
        }
        comment.createdAt = json.getString("createdAt")
        comment.updatedAt = json.getString("updatedAt")
        comment.status = 11

        insertComment(comment)
    }


    //pass in the json detail for a particular entry for a particular child
    suspend fun saveEntryFromJson(userId: Int, childId: Int, entry: JSONObject)
    {

        try {
            //do we already have record of this entry for this user

            //add userId children to identify entry belonging to which user and child
            val entry_id = entry.getInt("id")
            // Looks up a stored entry for this user, child and server id. When none exists, an
            // empty SyncQueueItem stands in, and the delete below runs only if its priority is
            // non-zero.
            var e = entryDao.getEntryForUser(userId, childId, entry.getInt("id"))

            if (e == null) {
                e = SyncQueueItem()
            }

            //an existing entry with a non-zero id goes to saveEntry first
            if (e.priority != 0) {
                // Removes the old row by its local rowId. insertEntry then also deletes by server
                // id, so the entry is cleared by both keys before the fresh copy goes in.
                entryDao.deleteEntryById(e.rowId)
            }

            val newEntry = SyncQueueItem()
            // The user id, school id and server id land in revision, attemptCount and priority.
            // Later fields map server keys the same way, and code reading these rows must use this
            // mapping.
            newEntry.revision = userId
            newEntry.attemptCount = childId
            newEntry.priority = entry_id
            if (entry.has("uuid"))
                newEntry.uuid = entry.getString("uuid")
            newEntry.ownerId = entry.getInt("version")
            newEntry.errorCode = entry.getInt("userId")
            newEntry.retryCount = entry.getInt("childId")
            newEntry.isSynced = false
            // Optional flags start false and take the server value only when their key is present.
            if (entry.has("relativeAccessPermitted"))
                newEntry.isSynced = entry.getBoolean("relativeAccessPermitted")

            newEntry.isDirty = entry.getBoolean("attentionRequested")
            newEntry.entryDate = entry.getString("date")
            newEntry.entryTime = entry.getString("startTime")
            newEntry.additionalInfo = entry.getString("additionalInfo")
            if (entry.has("updateAuthoredAt"))
                newEntry.updateAuthoredAt = entry.getString("updateAuthoredAt")
            if (entry.has("creationAuthoredAt"))
                newEntry.creationAuthoredAt = entry.getString("creationAuthoredAt")
            newEntry.createdAt = entry.getString("createdAt")
            newEntry.updatedAt = entry.getString("updatedAt")

            // The detail object is stored wrapped as {"detail": {...}}. The first key yielded by
            // keys() becomes actionableType and selects the nested object read for the accident
            // checks. An empty detail makes next() throw, and the catch below skips the entry.
            val newJson = JSONObject()
            newJson.put("detail", entry.getJSONObject("detail"))
            newEntry.entryDetail = newJson.toString()
            newEntry.actionableType = entry.getJSONObject("detail").keys().next() as String
            val entryDetails: JSONObject = newJson.getJSONObject("detail").getJSONObject(newEntry.actionableType)

            //permissions
            val permissions: JSONObject = entry.getJSONObject("permissions")
            newEntry.isLocked = false
            if (permissions.has("canPermitRelativeAccess"))
                newEntry.isLocked = permissions.getBoolean("canPermitRelativeAccess")
            newEntry.isHidden = false
            if (permissions.has("canDelete"))
                newEntry.isHidden = permissions.getBoolean("canDelete")
            newEntry.isPinned = false
            if (permissions.has("canEdit"))
                newEntry.isPinned = permissions.getBoolean("canEdit")
            newEntry.sortOrder = 11
            newEntry.batchId = 0

            //authorisation status
            if (newEntry.actionableType == "accident") {
                // batchId stays 0 when both signature and approvedByUserId are set. A missing or
                // null signature gives 2, and a null approvedByUserId then overrides it with 1, so
                // an accident with neither comes out as 1. get throws when approvedByUserId is
                // absent, so such an accident entry is not stored.
                if ((entryDetails.optString("signature", "null") == JSONObject.NULL)
                    ||
                    (entryDetails.optString("signature", "null") == "null")
                ) {
                    newEntry.batchId = 2    //approved, not signed
                }
                if ((entryDetails.get("approvedByUserId") == JSONObject.NULL)
                    ||
                    (entryDetails.get("approvedByUserId") == "null")
                ) {
                    newEntry.batchId = 1    //not approved
                }
            }

            insertEntry(newEntry)

        }catch (e: Exception)
        {
            // Only the message is logged. The entry is not stored, and the caller's loop moves on
            // to the next one.
            Log.d("DaysRepository", "Error: " + e.message)
        }


    }

}
