/*
 * Builds the recent-uploads list for one user and school from two queues held in repositories, and
 * clears those queues. loadItems reads queued updates and queued observation pages, turns each one
 * into a RecentUploadItem with a title, an id and a formatted date, and posts the list newest
 * first. refreshRecentUploads deletes the same queued entries and then posts an empty list. Both
 * run in viewModelScope and raise isLoading while they work. The user and school ids are read from
 * AppPreferences on every call, with 0 used when none is set.
 */
package app.viewmodel3

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.assessment.AppPreferences
import app.assessment.AppUtils
import app.assessment.PageResponseParser
import app.model.RecentUploadItem
import app.repository.ObservationsRepository
import app.repository.QueuedObservationRepository
import app.repository.QueuedUpdatesRepo
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import org.json.JSONObject
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneOffset
import org.threeten.bp.format.DateTimeFormatter

class PageSyncViewModel(
    private val sharedState: AppPreferences,
    private val queuedUpdatesRepository: QueuedUpdatesRepo,
    private val queuedObservationsRepository: QueuedObservationRepository,
    private val observationsRepository: ObservationsRepository
) : ViewModel() {

    /**
     * Shared by getTitle and loadItems to turn page text into a title and an id.
     */
    private val pageParser = PageResponseParser()

    private val _recentUploads = MutableLiveData<List<RecentUploadItem>>()
    val recentUploads: LiveData<List<RecentUploadItem>> = _recentUploads

    private val _observeInvalid = MutableLiveData<List<RecentUploadItem>>()
    val observeInvalid: LiveData<List<RecentUploadItem>>
        get() = _observeInvalid

    /**
     * Set to true at the start of loadItems or refreshRecentUploads and back to false when that
     * run reaches its end.
     */
    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    /**
     * Counts failed delete rounds of refreshRecentUploads across runs; it goes back to 0 only when
     * it reaches 5, not after a round that succeeds.
     */
    private var syncAttempts: Int = 0

    private val javaClass = "javaClass"

    private fun setLoadingFinished() {
        _isLoading.value = false
    }

    private fun setLoading() {
        _isLoading.value = true
    }

    /**
     * Formats a timestamp given in epoch seconds as a UTC date and time.
     */
    fun formatDate(timestamp: Long): String {
        // Nanoseconds are 0 and the offset is UTC, so the result does not depend on the device
        // time zone; for example, a timestamp of 90 gives minute 00:01 of the epoch day.
        val date = LocalDateTime.ofEpochSecond(timestamp, 0, ZoneOffset.UTC)

        // loadItems parses dates back with this same pattern to sort them, so the two patterns
        // must stay equal.
        val pattern = "dd/MM/yyyy HH:mm"
        val formatter = DateTimeFormatter.ofPattern(pattern)
        return date.format(formatter)
    }

    /**
     * Loads the observation for pageId and reads its title; an observation without a title gives
     * an empty string.
     */
    private suspend fun getTitle(pageId: Int): String {
        val response = observationsRepository.loadObservations(
            observationId = pageId,
            userId = sharedState.getCurrentUserId() ?: 0,
            schoolId = sharedState.getCurrentSchoolId() ?: 0
        )
        val unescapedObservation = AppUtils.unescapeQuotes(response.getObservationObject())
        return pageParser.parsePage(unescapedObservation).title ?: ""
    }

    fun loadItems() {
        viewModelScope.launch {
            setLoading()

            // Both queries pass 5 as pageSize or pageId, and refreshRecentUploads passes the same
            // values, so the two methods ask for the same queued entries.
            val uploads = queuedUpdatesRepository
                .getQueuedUpdates(
                    userId = sharedState.getCurrentUserId() ?: 0,
                    schoolId = sharedState.getCurrentSchoolId() ?: 0,
                    pageSize = 5
                )

            val incompletePages = queuedObservationsRepository
                .getQueuedObservationsPage(
                    userId = sharedState.getCurrentUserId() ?: 0,
                    schoolId = sharedState.getCurrentSchoolId() ?: 0,
                    pageId = 5
                )

            val newUploadSyncList = mutableListOf<RecentUploadItem>()

            // Entries whose url is not a JSON object or whose title cannot be loaded are skipped.
            uploads.forEach { update ->
                try {
                    // The url field is parsed as JSON only to decide whether to show the entry; a
                    // value that is not a JSON object throws and is dropped by the catch below.
                    val json = JSONObject(update.getUrl())
                    // entries holding only a status are skipped
                    if (json.length() == 1 && json.has("status")) {
                        return@forEach
                    }
                    // getTitle makes one observation load for each shown update, one after
                    // another, before the list is posted.
                    newUploadSyncList.add(
                        RecentUploadItem(
                            getTitle(update.sectionId),
                            update.sectionId,
                            formatDate(update.timestamp)
                        )
                    )
                } catch (e: CancellationException) {
                    // Rethrown so that cancelling viewModelScope stops the loop instead of being
                    // swallowed as an unreadable entry.
                    throw e
                } catch (e: Exception) {
                    // entry cannot be read, leave it out
                }
            }

            incompletePages.forEach { page ->
                val parsedPage = pageParser.parsePage(page.getTitle())
                newUploadSyncList.add(
                    RecentUploadItem(
                        parsedPage.title ?: "",
                        parsedPage.id ?: 0,
                        formatDate(page.getLastUpdated())
                    )
                )
            }

            // display component
            // Newest first, by the date each item shows.
            _recentUploads.value = newUploadSyncList.sortedByDescending { LocalDateTime.parse(it.uploadDate, DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm")) }

            setLoadingFinished()
        }
    }

    fun refreshRecentUploads() {
        viewModelScope.launch {
            setLoading()

            // Stays true only if every delete below returns without throwing.
            var syncResult = true

            // Sync pages
            val uploads = queuedUpdatesRepository
                .getQueuedUpdates(
                    userId = sharedState.getCurrentUserId() ?: 0,
                    schoolId = sharedState.getCurrentSchoolId() ?: 0,
                    pageSize = 5
                )

            val incompletePages = queuedObservationsRepository
                .getQueuedObservationsPage(
                    userId = sharedState.getCurrentUserId() ?: 0,
                    schoolId = sharedState.getCurrentSchoolId() ?: 0,
                    pageId = 5
                )

            // Each entry is deleted in its own try, so one failing delete does not stop the rest.
            uploads.forEach { upload ->
                try {
                    queuedUpdatesRepository
                        .deleteQueuedUpdateEntry(queuedUpdate = upload)
                } catch (e: Exception) {
                    syncResult = false
                }
            }

            incompletePages.forEach { page ->
                try {
                    queuedObservationsRepository
                        .deleteQueuedObservations(queuedObservation = page)
                } catch (e: Exception) {
                    syncResult = false
                }
            }

            // A failing round that leaves syncAttempts from 1 to 4 waits 50 ms and starts a new
            // run; the failure that brings it to 5 sets it back to 0 and stops retrying.
            if (!syncResult) {
                // retry sync until finished, then clear list
                syncAttempts++
                if (syncAttempts >= 5) {
                    // stop trying, let user reset if previous attempts failed
                    syncAttempts = 0
                } else {
                    // wait and retry
                    delay(50)
                    // This launches a separate coroutine and returns at once, so the current run
                    // still goes on to clear the list and end loading.
                    refreshRecentUploads()
                }
            }

            // display
            _recentUploads.value = emptyList()

            setLoadingFinished()
        }
    }

    private val _messages = MutableLiveData<String>()

    /** Messages for the recent-uploads screen to show. */
    val messages: LiveData<String> = _messages
}
