/*
 * Saves the current observation as a queued draft record. When pendingSync is non-zero, it first
 * deletes the queued entries for the current page whose unescaped JSON has neither "likes" nor
 * "comments". It then sets pendingSync to the queue count plus one and writes draftExpires into
 * the caller's jsonObject in place. Finally it inserts a DbUserActivity holding the escaped JSON
 * and, if asked, posts true to uploadLive.
 */
package app.viewmodel3

import app.assessment.AppUtils
import app.model2.DbUserActivity
import org.json.JSONObject

/**
 * Sole job: when a draft is pending, delete the queued entries that carry no likes or
 * comments; then persist the current state as a draft DbUserActivity into the
 * queued-updates repository and optionally notify the UI via uploadLive.
 */
class DraftSaver(
    private val viewModel: NewObservationViewModel,
    private val jsonObject: JSONObject,
    private val toastAlert: Boolean
) {
    suspend fun run() {
        val page = viewModel.observationLive.value

        if (viewModel.pendingSync != 0) {
            val allQueued = viewModel.queuedUpdatesRepository.getAllQueuedUpdates(
                viewModel.schoolId, viewModel.userId, page?.id ?: 0
            )

            for (rec in allQueued) {
                var url: String? = rec.url
                url = AppUtils.unescapeQuotes(url)
                // Blank urls and entries holding likes or comments are kept; only parsed JSON
                // objects lacking both keys are deleted.
                if (!url.isBlank()) {
                    val upload = AppUtils.toJsonObject(url)
                    if (upload != null && !upload.has("likes") && !upload.has("comments")) {
                        viewModel.queuedUpdatesRepository.deleteQueuedUpdateEntry(rec)
                    }
                }
            }
        }

        // Counted after the deletions, so 2 remaining entries give pendingSync 3, which also
        // becomes courseId below.
        viewModel.pendingSync = viewModel.queuedUpdatesRepository.countQueuedUpdates() + 1
        val child = viewModel.currentUser
        // With no current user the value is null, and org.json's put with null removes the
        // draftExpires key.
        jsonObject.put("draftExpires", if (child != null) AppUtils.toExpiryMillis(child) else null)

        val thisChildJSON = jsonObject.toString()
        // Stored escaped; the delete loop above reverses this with unescapeQuotes before parsing.
        var jsonStr = AppUtils.escapeQuotes(thisChildJSON)
        val newRec = DbUserActivity()
        newRec.courseId = viewModel.pendingSync
        newRec.schoolId = viewModel.schoolId
        newRec.userId = viewModel.userId
        // The stored description ends up as the page's updatedAt, or "", because the assignment
        // two lines down replaces this one.
        newRec.description = viewModel.pendingSync.toString()
        newRec.sectionId = page?.id ?: 0
        newRec.description = page?.updatedAt ?: ""
        newRec.url = jsonStr
        newRec.status = viewModel.observationType
        newRec.count = 4
        viewModel.queuedUpdatesRepository.insertQueuedUpdate(newRec)

        if (toastAlert) {
            // postValue lets this notification be sent from a background thread.
            viewModel.uploadLive.postValue(true)
        }
    }
}
