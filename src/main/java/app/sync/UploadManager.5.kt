package app.sync

import android.os.Handler
import android.os.Looper
import app.assessment.AppPreferences
import app.assessment.AppUtils
import app.days.repository.AccessTokensRepository
import app.days.repository.CommentRepository
import app.days.repository.DrinkRepository
import app.days.repository.EntryRepository
import app.days.repository.MealTimesRepository
import app.days.repository.PermissionsRepository
import app.repository.EventRepository
import app.repository.ObservationsRepository
import app.repository.QueuedObservationRepository
import app.repository.QueuedUpdatesRepo
import com.weltalia.tapestryandroid.App
import kotlin.jvm.internal.Ref.ObjectRef
import kotlinx.coroutines.runBlocking
import org.json.JSONException
import org.json.JSONObject

class UploadManager {
    private val settings: AppPreferences
    private val bookStore: ObservationsRepository
    private val configStore: QueuedObservationRepository
    private val commentRepository: QueuedUpdatesRepo
    private val dao: EntryRepository
    private val commentDao: CommentRepository
    private val accessTokensRepository: AccessTokensRepository
    private val entryQueryService: PermissionsRepository
    private val booksApi: DrinkRepository
    private val attentionStore: MealTimesRepository
    private val eventsRepository: EventRepository

    private var pendingCount = 0
    private var failedCount = 0

    /**
     * Applies each operation result and the affected entries and comments to the local store.
     */
    @Throws(JSONException::class)
    private fun processOperationResults(overallResults: JSONObject) {
        // getJSONArray and getString throw JSONException when a key is missing, so one malformed
        // result stops the whole loop and skips the catch-up at the end.
        val operationResults = overallResults.getJSONArray("operationResults")
        val affectedEntries = overallResults.getJSONArray("affectedEntries")
        val affectedComments = overallResults.getJSONArray("affectedComments")

        for (i in 0 until operationResults.length()) {
            val result = operationResults.getJSONObject(i)
            val operationId = result.getString("operationId")
            // A fresh holder is made for each result, so a uuid filled in for one operation never
            // carries over to the next.
            val entryUuid = ObjectRef<String>()
            entryUuid.element = ""

            if (result.getString("operationType") == "create_entry") {
                if (result.getString("status") == "OK") {
                    // The coroutine fills entryUuid for this operationId. That happens only on
                    // status OK, and the affectedEntries match below depends on it.
                    runBlocking(PollOperationCoroutine(entryUuid, this, operationId))
                }
                // The block is chosen by the exact message text, not the status. A wording change
                // on the server side would skip saving the entry.
                if (result.getString("message") == "Entry created") {
                    for (j in 0 until affectedEntries.length()) {
                        val entry = affectedEntries.getJSONObject(j)
                        if (entry.getString("uuid") == entryUuid.element) {
                            runBlocking { cache.saveEntryFromJson(pageId, mediaId, entry) }
                        }
                    }
                }
                // A conflicting entry is looked up by operationId and kept locally with the
                // server's message attached, rather than being removed.
                if (result.getString("status") == "CONFLICT") {
                    runBlocking {
                        val q = splitRepository.getEntryByKey(operationId)
                        q.setSortOrder(14)
                        q.setUploadStatusMessage(result.getString("message"))
                        splitRepository.updateEntry(q)
                    }
                }
            }

            if (result.getString("operationType") == "update_entry") {
                if (result.getString("status") == "OK") {
                    runBlocking(PollOperationAltCoroutine(entryUuid, this, operationId))
                }
                if (result.getString("message") == "Entry updated") {
                    for (j in 0 until affectedEntries.length()) {
                        val entry = affectedEntries.getJSONObject(j)
                        if (entry.getString("uuid") == entryUuid.element) {
                            runBlocking { cache.saveEntryFromJson(pageId, mediaId, entry) }
                        }
                    }
                }
                if (result.getString("status") == "CONFLICT") {
                    runBlocking {
                        val q = splitRepository.getEntryByKey(operationId)
                        q.setSortOrder(14)
                        q.setUploadStatusMessage(result.getString("message"))
                        splitRepository.updateEntry(q)
                    }
                }
                // NOT_FOUND on an update is handled the same way as a conflict. On a delete it
                // counts as success.
                if (result.getString("status") == "NOT_FOUND") {
                    runBlocking {
                        val q = splitRepository.getEntryByKey(operationId)
                        q.setSortOrder(14)
                        q.setUploadStatusMessage(result.getString("message"))
                        splitRepository.updateEntry(q)
                    }
                }
            }

            if (result.getString("operationType") == "delete_entry") {
                // A delete the server reports as NOT_FOUND still resolves entryUuid, so the local
                // copy is removed as if the delete had just happened.
                if (result.getString("status") == "OK" || result.getString("status") == "NOT_FOUND") {
                    runBlocking(FetchOperation(entryUuid, this, operationId))
                }
                if (result.getString("message") == "Entry deleted" || result.getString("message") == "Entry already deleted") {
                    for (j in 0 until affectedEntries.length()) {
                        val entry = affectedEntries.getJSONObject(j)
                        if (entry.getString("uuid") == entryUuid.element) {
                            runBlocking { cache.removeEntry(pageId, mediaId, entry.getInt("id")) }
                        }
                    }
                }
            }

            if (result.getString("operationType") == "request_attention" && result.getString("status") == "OK") {
                for (j in 0 until affectedEntries.length()) {
                    val entry = affectedEntries.getJSONObject(j)
                    // This type has no uuid match. Every affected entry is refreshed, and only
                    // when the status is OK.
                    runBlocking {
                        // Both deletes run before the save, so the saved entry is not removed
                        // again afterwards.
                        splitRepository.deleteEntriesById(pageId, mediaId, entry.getInt("id"), 29)
                        splitRepository.deleteEntriesById(pageId, mediaId, entry.getInt("id"), 11)
                        cache.saveEntryFromJson(pageId, mediaId, entry)
                    }
                }
            }

            if (result.getString("operationType") == "create_comment") {
                if (result.getString("status") == "OK") {
                    runBlocking(
                        FetchAndClearOperationCoroutine(entryUuid, this, operationId)
                    )
                }
                if (result.getString("message") == "Comment created") {
                    for (j in 0 until affectedComments.length()) {
                        val comment = affectedComments.getJSONObject(j)
                        if (comment.getString("uuid") == entryUuid.element) {
                            runBlocking { cache.saveCommentFromJson(pageId, mediaId, comment) }
                        }
                    }
                }
            }
        }

        // This runs once, after every result has been applied.
        launchEntryCatchUp()
    }

    private fun showToastResAsync(resId: Int) {
        // Posting to the main looper lets these helpers be called from the background thread that
        // runBlocking ties up.
        Handler(Looper.getMainLooper()).post { showToastRes(resId) }
    }

    private fun showToastAsync(text: String) {
        Handler(Looper.getMainLooper()).post { showToast(text) }
    }

    companion object {

        // --- Toast Utilities ---
        private fun showToast(text: String) {
            AppUtils.showLongMessage(App.getInstance(), text)
        }

        private fun showToastRes(resId: Int) {
            AppUtils.showLongToast(App.getInstance(), resId)
        }
    }
}
