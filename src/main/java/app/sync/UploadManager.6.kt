package app.sync

import android.util.Log
import app.assessment.AppPreferences
import app.assessment.DateUtils
import app.days.repository.AccessTokensRepository
import app.days.repository.AttentionRepository
import app.days.repository.AvailableDrinksRepository
import app.days.repository.CommentRepository
import app.days.repository.DaysRepository
import app.days.repository.DrinkRepository
import app.days.repository.EntryRepository
import app.days.repository.FoodRepository
import app.days.repository.MealTimesRepository
import app.days.repository.OperationUploader
import app.days.repository.PermissionsRepository
import app.days.repository.SleepCareStatesRepository
import app.days.repository.SleepLocationsRepository
import app.repository.EventRepository
import app.repository.FaultRepository
import app.repository.ObservationsRepository
import app.repository.QueuedMediaUploadRepository
import app.repository.QueuedObservationRepository
import app.repository.QueuedUpdatesRepo
import app.repository.SessionRepository
import app.repository.UserRepository
import com.weltalia.tapestryandroid.App
import java.util.Calendar
import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject

class UploadManager private constructor(
    private val app: App,
    private val dao: EntryRepository,
    private val commentDao: CommentRepository,
    private val accessTokensRepository: AccessTokensRepository,
    private val entryQueryService: PermissionsRepository,
    private val autocompletesRepository: AttentionRepository,
    private val daysRepository: DaysRepository,
    private val attachmentStore: OperationUploader,
    private val authService: SleepCareStatesRepository,
    private val editStore: SleepLocationsRepository,
    private val dispatcher: FaultRepository,
    private val availableDrinksRepository: AvailableDrinksRepository,
    private val eventsRepository: EventRepository,
    private val preferenceStore: SessionRepository,
    private val attentionRepository: UserRepository,
    private val commentRepository: QueuedUpdatesRepo,
    private val apiClient: QueuedMediaUploadRepository,
    private val bookStore: ObservationsRepository,
    private val configStore: QueuedObservationRepository,
    private val attentionStore: MealTimesRepository,
    private val drinkRepository: DrinkRepository,
    private val foodRepository: FoodRepository,
    private val settings: AppPreferences
) {
    private val TAG = UploadManager::class.simpleName

    private var failures = 0
    private var pendingCount = 0
    private var failedCount = 0

    // Collects the pending entry, comment and drink changes, turns them into
    // operation records and sends the batch to the server. If anything fails,
    // the operations collected so far are still sent.
    private fun runSync() {
        // We'll build an array of all operations to send
        val operations = JSONArray()

        // runBlocking holds the calling thread until every repository call and the upload have
        // finished.
        runBlocking {
            try {
                val split    = getSplitRepository()
                val verifier = getVerifier()
                val pageStore   = getPageStore()
                val store    = getAttachmentStore()
                val me       = getPageId()
                val child    = getMediaId()

                // ── FIRST ENTRIES → sort order 13 ───────────────────────────
                split.getFirstEntry()
                    .filter {
                        // Every entry query in this method keeps only rows whose revision equals
                        // me and whose attempt count equals child. Rows for any other pair are
                        // left untouched.
                        it.getRevision() == me &&
                                it.getAttemptCount() == child
                    }
                    .forEach { e ->
                        e.setSortOrder(13)
                        // These entries only get sort order 13 and generate no operation.
                        split.updateEntry(e)
                    }

                // ── NEW ENTRIES → “create_entry” op ─────────────────────────
                split.getLastEntry()
                    .filter {
                        it.getRevision() == me &&
                                it.getAttemptCount() == child
                    }
                    .forEach { e ->
                        val opId = UUID.randomUUID().toString().replace("-", "")
                        e.setOperationUuid(opId)
                        e.setSortOrder(7)
                        (split.updateEntry(e))

                        val entryJson = JSONObject().apply {
                            put("version", 0)
                            put("uuid", e.getUuid())
                            put("childId", e.getRetryCount())
                            put("relativeAccessPermitted", e.isSynced())
                            put("date", e.getEntryDate())
                            put("startTime", e.getEntryTime())
                            put("type", e.getActionableType())
                            put("additionalInfo", e.getAdditionalInfo())
                            // This throws if the stored detail is not valid JSON or has no
                            // "detail" key. By then the entry has already been saved with its new
                            // operation id and sort order 7, so the catch path sends only the
                            // earlier operations.
                            put("detail",
                                JSONObject(e.getEntryDetail()).getJSONObject("detail")
                            )
                        }
                        val op = JSONObject().apply {
                            put("entry", entryJson)
                            put("operationType", "create_entry")
                            put("authoredAt", e.getCreatedAt())
                            // The operationId key is added only when the getter returns non-null.
                            // It was assigned just above, so it is normally present.
                            e.getOperationUuid()?.let { operationId ->
                                put("operationId", operationId)
                            }
                        }
                        operations.put(op)
                    }

                // ── ENTRY TOTALS → sort order 18 ────────────────────────────
                split.getEntryTotal()
                    .filter {
                        it.getRevision() == me &&
                                it.getAttemptCount() == child
                    }
                    .forEach { e ->
                        e.setSortOrder(18)
                        // These entries only get sort order 18 and generate no operation.
                        split.updateEntry(e)
                    }

                // ── UPDATES & DELETES ───────────────────────────────────────
                split.getAllEntries()
                    .filter {
                        it.getRevision() == me &&
                                it.getAttemptCount() == child
                    }
                    .forEach { e ->
                        e.setSortOrder(21)
                        val opId = UUID.randomUUID().toString().replace("-", "")
                        e.setOperationUuid(opId)
                        split.updateEntry(e)

                        // A priority above zero on the looked-up record is taken to mean a copy
                        // with a server id exists, so an update_entry is built against it.
                        // Otherwise no operation is sent for this entry, and sort order 21, saved
                        // just above, is replaced in the else branch.
                        val old = split.getEntryOrDefault(me, child, e.getPriority())
                        if (old.getPriority() > 0) {
                            // update_entry
                            val fromJson = JSONObject().apply {
                                put("version", old.getSyncVersion())
                                put("uuid", old.getUuid())
                                put("childId", old.getRetryCount())
                                put("relativeAccessPermitted", old.isSynced())
                                put("date", old.getEntryDate())
                                put("startTime", old.getEntryTime())
                                put("type", old.getActionableType())
                                put("additionalInfo", old.getAdditionalInfo())
                                put("detail",
                                    JSONObject(old.getEntryDetail()).getJSONObject("detail")
                                )
                            }
                            val toJson = JSONObject().apply {
                                // The target version is one past the entry's own sync version,
                                // while "from" carries the looked-up record's version. With a
                                // stored sync version of 3, "to" sends 4.
                                put("version", e.getSyncVersion()+1)
                                put("uuid", e.getUuid())
                                put("childId", e.getRetryCount())
                                put("relativeAccessPermitted", e.isSynced())
                                put("date", e.getEntryDate())
                                put("startTime", e.getEntryTime())
                                put("type", e.getActionableType())
                                put("additionalInfo", e.getAdditionalInfo())
                                put("detail", JSONObject(e.getEntryDetail()).getJSONObject("detail"))
                            }
                            val op = JSONObject().apply {
                                put("from", fromJson)
                                put("to", toJson)
                                put("entryId", old.getPriority())
                                put("entryUuid", old.getUuid())
                                put("operationType", "update_entry")
                                put("authoredAt", e.getUpdatedAt())
                                e.getOperationUuid()?.let { operationId ->
                                    put("operationId", operationId)
                                }
                            }
                            operations.put(op)
                        } else {
                            e.setUploadAttempts(e.getUploadAttempts()+1)
                            // Each pass through this branch adds one attempt. Only a count of
                            // exactly 4 sets sort order 14 with the deleted message. Every other
                            // count, including 5 and above, sets 17.
                            if (e.getUploadAttempts() != 4) {
                                e.setSortOrder(17)
                            } else {
                                e.setSortOrder(14)
                                e.setUploadStatusMessage("Entry is deleted")
                            }
                            split.updateEntry(e)
                        }
                    }

                // ── APPROVE ──────────────────────────────────────────────────
                split.getEntriesByKind(me, child, 24).forEach { e ->
                    e.setSortOrder(27)
                    val opId = UUID.randomUUID().toString().replace("-", "")
                    e.setOperationUuid(opId)
                    split.updateEntry(e)
                    val fromJson = JSONObject()
                    val toJson = JSONObject()

                    fromJson.put("version", e.getSyncVersion())
                    toJson.put("version", e.getSyncVersion())

                    fromJson.put("uuid", e.getUuid())
                    toJson.put("uuid", e.getUuid())

                    fromJson.put("childId", e.getRetryCount())
                    toJson.put("childId", e.getRetryCount())

                    // Approval differs from its "from" side only in this flag, which goes from
                    // false to true. The version is the same on both sides, not incremented as in
                    // the update branch.
                    fromJson.put("relativeAccessPermitted", false)
                    toJson.put("relativeAccessPermitted", true)

                    fromJson.put("date", e.getEntryDate())
                    toJson.put("date", e.getEntryDate())

                    fromJson.put("startTime", e.getEntryTime())
                    toJson.put("startTime", e.getEntryTime())

                    fromJson.put("type", e.getActionableType())
                    toJson.put("type", e.getActionableType())

                    fromJson.put("additionalInfo", e.getAdditionalInfo())
                    toJson.put("additionalInfo", e.getAdditionalInfo())

                    fromJson.put("detail", JSONObject(e.getEntryDetail()).getJSONObject("detail"))
                    toJson.put("detail", JSONObject(e.getEntryDetail()).getJSONObject("detail"))

                    val op = JSONObject().apply {
                        put("from", fromJson)
                        put("to", toJson)
                        put("entryId", e.getPriority())
                        put("entryUuid", e.getUuid())
                        put("operationType", "update_entry")
                        put("authoredAt", e.getUpdatedAt())
                        e.getOperationUuid()?.let { operationId ->
                            put("operationId", operationId)
                        }
                    }
                    Log.d(TAG,"APPROVE: ${op}")
                    operations.put(op)
                }

                // ── UNAPPROVE ────────────────────────────────────────────────
                split.getEntriesByKind(me, child, 25).forEach { e ->
                    e.setSortOrder(28)
                    val opId = UUID.randomUUID().toString().replace("-", "")
                    e.setOperationUuid(opId)
                    split.updateEntry(e)

                    val fromJson = JSONObject()
                    val toJson = JSONObject()

                    fromJson.put("version", e.getSyncVersion())
                    toJson.put("version", e.getSyncVersion())

                    fromJson.put("uuid", e.getUuid())
                    toJson.put("uuid", e.getUuid())

                    fromJson.put("childId", e.getRetryCount())
                    toJson.put("childId", e.getRetryCount())

                    // This mirrors APPROVE with the flag going from true to false. Every other
                    // field, including the version, is identical on both sides.
                    fromJson.put("relativeAccessPermitted", true)
                    toJson.put("relativeAccessPermitted", false)

                    fromJson.put("date", e.getEntryDate())
                    toJson.put("date", e.getEntryDate())

                    fromJson.put("startTime", e.getEntryTime())
                    toJson.put("startTime", e.getEntryTime())

                    fromJson.put("type", e.getActionableType())
                    toJson.put("type", e.getActionableType())

                    fromJson.put("additionalInfo", e.getAdditionalInfo())
                    toJson.put("additionalInfo", e.getAdditionalInfo())

                    fromJson.put("detail", JSONObject(e.getEntryDetail()).getJSONObject("detail"))
                    toJson.put("detail", JSONObject(e.getEntryDetail()).getJSONObject("detail"))

                    val op = JSONObject().apply {
                        put("from", fromJson)
                        put("to", toJson)
                        put("entryId", e.getPriority())
                        put("entryUuid", e.getUuid())
                        put("operationType", "update_entry")
                        put("authoredAt", e.getUpdatedAt())
                        e.getOperationUuid()?.let { operationId ->
                            put("operationId", operationId)
                        }
                    }
                    Log.d(TAG,"UNAPPROVE: ${op}")
                    operations.put(op)
                }

                // ── DELETE ───────────────────────────────────────────────────
                split.getEntriesByKind(me, child, 23).forEach { e ->
                    val opId = UUID.randomUUID().toString().replace("-", "")
                    e.setOperationUuid(opId)
                    split.updateEntry(e)

                    val entryJson = JSONObject().apply {
                        put("version", e.getSyncVersion())
                        put("uuid", e.getUuid())
                        put("childId", e.getRetryCount())
                        put("relativeAccessPermitted", e.isSynced())
                        put("date", e.getEntryDate())
                        put("startTime", e.getEntryTime())
                        put("type", e.getActionableType())
                        put("additionalInfo", e.getAdditionalInfo())
                        put("detail", JSONObject(e.getEntryDetail()).getJSONObject("detail"))
                    }
                    val op = JSONObject().apply {
                        put("entry", entryJson)
                        put("entryId", e.getPriority())
                        put("entryUuid", e.getUuid())
                        put("operationType", "delete_entry")
                        put("authoredAt", e.getUpdatedAt())
                        e.getOperationUuid()?.let { operationId ->
                            put("operationId", operationId)
                        }
                    }
                    operations.put(op)
                }

                // ── ATTENTION ────────────────────────────────────────────────
                split.getEntriesByKind(me, child, 26).forEach { e ->
                    e.setSortOrder(29)
                    val opId = UUID.randomUUID().toString().replace("-", "")
                    e.setOperationUuid(opId)
                    split.updateEntry(e)

                    val op = JSONObject().apply {
                        put("childId", e.getRetryCount())
                        put("date", e.getEntryDate())
                        put("operationType", "request_attention")
                        // The authoredAt value is the moment the batch is built, not a time stored
                        // on the entry.
                        put("authoredAt", DateUtils.formatIso8601(Calendar.getInstance()))
                        e.getOperationUuid()?.let { operationId ->
                            put("operationId", operationId)
                        }
                    }
                    operations.put(op)
                }

                // ── NEW COMMENTS → “create_comment” op ──────────────────────
                verifier.getCommentsSince(me, child).forEach { c ->
                    val opId = UUID.randomUUID().toString().replace("-", "")
                    // The comment's uuid is replaced with a fresh one on every sync. The JSON
                    // below reads it back, so the payload always carries the new value.
                    c.setUuid(opId)
                    (verifier.updateComment(c))

                    val commentJson = JSONObject().apply {
                        put("uuid", c.getUuid())
                        // A parent id of 0 means a top-level comment, so both parent fields are
                        // left out of the payload.
                        if (c.getParentCommentId() != 0) {
                            put("parentCommentId", c.getParentCommentId())
                            put("parentCommentUuid", c.getParentCommentUuid())
                        }
                        put("childId", c.getChildId())
                        put("date", c.getDate())
                        put("message", c.getMessage())
                        put("seen", c.isSeen())
                        put("deleted", c.isDeleted())
                    }
                    val op = JSONObject().apply {
                        put("comment", commentJson)
                        put("operationType", "create_comment")
                        put("authoredAt", c.getAuthoredAt())
                        c.getOperationUuid()?.let { operationId ->
                            put("operationId", operationId)
                        }
                    }

                    operations.put(op)
                }

                // ── MARK COMMENTS SEEN → “mark_comment_as_seen” op ───────────
                // Every comment is marked seen, but only the first one is sent.
                var uploadedMarked = false
                // Every returned comment gets a new uuid, seen=true and sync state 11 before the
                // first-only check. The single operation sent carries the first comment's new
                // uuid.
                verifier.getCommentsUntil(me, child).forEach { c ->
                    val opId = UUID.randomUUID().toString().replace("-", "")
                    c.setUuid(opId)
                    c.setSeen(true)
                    c.setSyncState(11)
                    (verifier.updateComment(c))

                    if (!uploadedMarked) {
                        uploadedMarked = true
                        val commentJson = JSONObject().apply {
                            put("uuid", c.getUuid())
                            put("childId", c.getChildId())
                            put("date", c.getDate())
                            put("message", c.getMessage())
                            put("seen", true)
                            put("deleted", c.isDeleted())
                        }
                        val op = JSONObject().apply {
                            put("comment", commentJson)
                            put("commentId", c.getCommentId())
                            // This is the uuid assigned just above, the same value sent inside the
                            // comment JSON.
                            put("commentUuid", c.getUuid())
                            put("parentCommentId", c.getParentCommentId())
                            put("operationType", "mark_comment_as_seen")
                            put("authoredAt", c.getAuthoredAt())
                            c.getOperationUuid()?.let { operationId ->
                                put("operationId", operationId)
                            }
                        }

                        operations.put(op)
                    }
                }

                // ── LIKE COMMENTS — “like_comment” ops ──────────────────────
                verifier.getCommentList(me, child, 13).forEach { c ->
                    val opId = UUID.randomUUID().toString().replace("-", "")
                    c.setUuid(opId)
                    (verifier.updateComment(c))

                    val commentJson = JSONObject().apply {
                        put("uuid", c.getUuid())
                        put("childId", c.getChildId())
                        put("date", c.getDate())
                        put("message", c.getMessage())
                        put("seen", c.isSeen())
                        put("deleted", c.isDeleted())
                    }
                    val op = JSONObject().apply {
                        put("comment", commentJson)
                        put("commentId", c.getCommentId())
                        put("commentUuid", c.getUuid())
                        put("parentCommentId", c.getParentCommentId())
                        put("operationType", "like_comment")
                        put("authoredAt", c.getAuthoredAt())
                        c.getOperationUuid()?.let { operationId ->
                            put("operationId", operationId)
                        }
                    }
                    operations.put(op)
                    // The operation is built before these setters run, so the "seen" value sent is
                    // the one the comment had before this pass.
                    c.setSeen(true)
                    c.setSyncState(11)
                    (verifier.updateComment(c))
                }

                // ── UNLIKE COMMENTS — “unlike_comment” ops ───────────────────
                verifier.getCommentList(me, child, 14).forEach { c ->
                    val opId = UUID.randomUUID().toString().replace("-", "")
                    c.setUuid(opId)
                    (verifier.updateComment(c))
                    val commentJson = JSONObject().apply {
                        put("uuid", c.getUuid())
                        put("childId", c.getChildId())
                        put("date", c.getDate())
                        put("message", c.getMessage())
                        put("seen", c.isSeen())
                        put("deleted", c.isDeleted())
                    }
                    val op = JSONObject().apply {
                        put("comment", commentJson)
                        put("commentId", c.getCommentId())
                        put("commentUuid", c.getUuid())
                        put("parentCommentId", c.getParentCommentId())
                        put("operationType", "unlike_comment")
                        put("authoredAt", c.getAuthoredAt())
                        c.getOperationUuid()?.let { operationId ->
                            put("operationId", operationId)
                        }
                    }
                    operations.put(op)
                    // As with likes, seen=true and state 11 are applied after the payload is built
                    // and saved with a second update.
                    c.setSeen(true)
                    c.setSyncState(11)
                    (verifier.updateComment(c))
                }

                // ── DELETE COMMENTS — “delete_comment” ops ───────────────────
                verifier.getCommentList(me, child, 15).forEach { c ->
                    val opId = UUID.randomUUID().toString().replace("-", "")
                    c.setUuid(opId)
                    (verifier.updateComment(c))
                    val commentJson = JSONObject().apply {
                        put("uuid", c.getUuid())
                        put("childId", c.getChildId())
                        put("date", c.getDate())
                        put("message", c.getMessage())
                        put("seen", c.isSeen())
                        put("deleted", c.isDeleted())
                    }
                    val op = JSONObject().apply {
                        put("comment", commentJson)
                        put("commentId", c.getCommentId())
                        put("commentUuid", c.getUuid())
                        put("parentCommentId", c.getParentCommentId())
                        put("operationType", "delete_comment")
                        put("authoredAt", c.getAuthoredAt())
                        c.getOperationUuid()?.let { operationId ->
                            put("operationId", operationId)
                        }
                    }
                    operations.put(op)
                    // The same after-the-payload marking applies to comment deletions.
                    c.setSeen(true)
                    c.setSyncState(11)
                    (verifier.updateComment(c))
                }

                // ── ADD AVAILABLE DRINKS — “add_available_drink” ops ─────────
                pageStore.fetchDrinksByType(me).forEach { avail ->
                    val opId = UUID.randomUUID().toString().replace("-", "")
                    val op = JSONObject().apply {
                        put("drinkName", avail.getDrinkName())
                        put("date", avail.getDate())
                        put("operationType", "add_available_drink")
                        // The operation id here is not saved anywhere locally. The drink is
                        // identified only by its name and date.
                        put("authoredAt", DateUtils.formatIso8601(Calendar.getInstance()))
                        put("operationId", opId)
                    }
                    operations.put(op)
                    // Status 1 is saved only after the operation has been added to the array. An
                    // exception between the two leaves this drink unmarked but its operation in
                    // the batch.
                    avail.setStatus(1)
                    pageStore.update(avail)
                }

                // ── REMOVE AVAILABLE DRINKS — “remove_available_drink” ops ──
                pageStore.fetchDrinksByGroup(me).forEach { avail ->
                    val opId = UUID.randomUUID().toString().replace("-", "")
                    val op = JSONObject().apply {
                        put("drinkName", avail.getDrinkName())
                        put("date", avail.getDate())
                        put("operationType", "remove_available_drink")
                        put("authoredAt", DateUtils.formatIso8601(Calendar.getInstance()))
                        put("operationId", opId)
                    }
                    operations.put(op)
                    // The local row is deleted as soon as the operation is queued, before the
                    // upload result is known. Add operations instead keep their row and set status
                    // 1.
                    pageStore.delete(avail)
                }

                // With nothing collected, no request is made and processStatus is not called.
                if (operations.length() > 0) {
                    // Wrap the entire array into a single JSONObject
                    val payload = JSONObject().apply {
                        put("operations", operations)
                    }
                    val resp = store.upload(
                        payload
                    )
                    // getOrThrow rethrows a failed upload result, and the cast throws if the body
                    // is not a JSONObject. Either error, or one raised inside processStatus, lands
                    // in the catch below. The catch sends the same batch again with the same
                    // operation ids.
                    processStatus(resp.getOrThrow() as JSONObject)
                }

            } catch (e: Exception) {
                Log.d(TAG,"UPMAN ERROR: ${e.message}")
                // Everything added to operations before the failure is sent, and everything after
                // it is not. Records handled before the failing step already carry their new sort
                // order, uuid or sync state, because each one is saved before its JSON is built.
                if (operations.length() > 0) {
                    // Wrap the entire array into a single JSONObject
                    val payload = JSONObject().apply {
                        put("operations", operations)
                    }
                    // The uploader is fetched again here because store is declared inside the try
                    // block and is out of scope in this handler. The failure may also have come
                    // from one of the getters, before store was ever assigned. If this second
                    // upload or its processStatus throws, the exception leaves runBlocking and
                    // runSync, since nothing catches it.
                    val resp = getAttachmentStore().upload(
                        payload
                    )
                    processStatus(resp.getOrThrow() as JSONObject)
                }
            }
        }
    }
}
