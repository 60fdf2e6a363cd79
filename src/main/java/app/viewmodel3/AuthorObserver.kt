package app.viewmodel3

import android.util.Log
import app.assessment.AppUtils
import com.weltalia.tapestryandroid.objects.Page

/**
 * Sole job: receive the author page from the repository, publish it to LiveData, then
 * delete the queued-update entries that carry no likes or comments.
 */
class AuthorObserver(
    private val pageNullable: Page?,
    private val viewModel: NewObservationViewModel
) {
    suspend fun run() {
        // A null page publishes nothing and leaves resultLive unset.
        val pageInput = pageNullable ?: return
        val pageObj = pageInput.copy()

        Log.d(viewModel.logTag, "NOMVM Observer setting Author ${pageObj.author}")
        // This must happen first: the lookup reads the page id back from observationLive.
        viewModel.observationLive.value = pageObj

        val allQueued = viewModel.queuedUpdatesRepository.getAllQueuedUpdates(
            viewModel.schoolId, viewModel.userId, viewModel.observationLive.value!!.id!!
        )

        for (rec in allQueued) {
            var url: String? = rec.url
            url = AppUtils.unescapeQuotes(url)
            if (!url.isBlank()) {
                val upload = AppUtils.toJsonObject(url)
                if (upload != null && !upload.has("likes") && !upload.has("comments")) {
                    viewModel.queuedUpdatesRepository.deleteQueuedUpdateEntry(rec)
                }
            }
        }

        // Set only after every qualifying entry has been deleted.
        viewModel.resultLive.value = true
    }
}
