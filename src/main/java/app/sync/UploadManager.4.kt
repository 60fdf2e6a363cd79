package app.sync

import app.assessment.AppPreferences
import app.days.repository.AttentionRepository
import app.days.repository.DaysRepository
import app.days.repository.DrinkRepository
import app.days.repository.EntryRepository
import app.days.repository.MealTimesRepository
import app.repository.ObservationsRepository
import app.repository.QueuedMediaUploadRepository
import app.repository.QueuedObservationRepository
import app.repository.QueuedUpdatesRepo
import kotlinx.coroutines.runBlocking
import app.model2.Event
import org.json.JSONArray
import org.json.JSONObject

// This file shows part 2 of 7 of the UploadManager class. The other parts hold its remaining
// members. This part covers the upload of pending events and the posting of JSON payloads.
// Members used here and declared in other parts:
//   val logger: EventRepository
class UploadManager(
    private val settings: AppPreferences,
    private val pageApi: ObservationsRepository,
    private val apiClient: QueuedMediaUploadRepository,
    private val configStore: QueuedObservationRepository,
    private val commentRepository: QueuedUpdatesRepo,
    private val daysRepository: DaysRepository,
    private val booksApi: DrinkRepository,
    private val autocompletesRepository: AttentionRepository,
    private val dao: EntryRepository,
    private val attentionStore: MealTimesRepository,
) {

    private var failures = 0
    private var failedCount = 0

    private fun uploadEvents(page: Int, limit: Int) {
        val currentPageLimit = settings.currentSchoolId

        // Uploads run only when the stored page limit exists and equals the requested limit;
        // otherwise nothing is fetched, sent or deleted.
        if (currentPageLimit == null || currentPageLimit != limit) return
        // runBlocking holds the calling thread until the fetch, post and queue updates finish.
        runBlocking {
            // Declared outside the try so the catch can count attempts on the fetched batch; if
            // the fetch itself throws, the list is still empty and no event is touched.
            var eventsToProcess: List<Event> = emptyList()
            try {
                eventsToProcess = logger.getEvents(page)
                if (eventsToProcess.isEmpty()) return@runBlocking
                val eventArray = JSONArray().apply {
                    // One malformed eventObject throws here and charges a failed attempt to every
                    // event in the batch.
                    eventsToProcess.forEach { put(JSONObject(it.eventObject)) }
                }
                val payload = JSONObject().apply {
                    put("events", eventArray)
                }
                val responseString = pageApi.submitObservation(page, limit, payload)
                // A non-empty response leaves the events queued
                if (responseString.isNotEmpty()) return@runBlocking
                eventsToProcess.forEach { eventItem ->
                    logger.deleteEvents(eventItem)
                }
            } catch (ex: Throwable) {
                // Failed events are kept for retry until their third attempt, then dropped
                eventsToProcess.forEach { eventItem ->
                    eventItem.uploadAttempts += 1
                    if (eventItem.uploadAttempts >= 3) {
                        logger.deleteEvents(eventItem)
                    } else {
                        logger.updateEvents(eventItem)
                    }
                }
            }
        }
    }

    private fun postEvent(events: JSONObject) {
        runBlocking {
            apiClient.submitEvent(events)
        }
    }

    private fun postBatch(events: JSONObject) {
        runBlocking {
            // An empty JSONObject is never submitted.
            if (events.length() != 0) {
                apiClient.submitBatchEvent(events)
            }
        }
    }

}
