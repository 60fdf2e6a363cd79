package app.sync

import B7.g_2

import app.assessment.AppPreferences
import app.assessment.AppUtils
import app.assessment.DateUtils

import app.days.repository.AccessTokensRepository
import app.repository.InsertDrinksException
import app.repository.ObservationsRepository
import app.repository.QueuedMediaUploadRepository
import app.repository.QueuedObservationRepository
import app.repository.QueuedUpdatesRepo
import app.repository.SessionRepository
import app.repository.UserRepository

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

import app.model2.DbUserActivity
import app.model2.DbUserSettings

import com.weltalia.tapestryandroid.App
import com.weltalia.tapestryandroid.R

import android.util.Log

import java.util.UUID

import kotlinx.coroutines.runBlocking

import org.json.JSONObject

class UploadManager {
    private val tag: String
    private val repository: FoodRepository
    private val booksApi: DrinkRepository
    private val attachmentStore: QueuedMediaUploadRepository
    private val bookStore: ObservationsRepository
    private val attentionStore: MealTimesRepository
    private val attentionRepository: UserRepository
    private val daysRepository: DaysRepository
    private val entryStore: EntryRepository
    private val commentStore: CommentRepository

    private val configStore: QueuedObservationRepository
    private val editStore: SleepLocationsRepository
    private val eventsRepository: EventRepository
    private val authService: SleepCareStatesRepository
    private val availableDrinksRepository: AvailableDrinksRepository
    private val dispatcher: FaultRepository
    private val operationUploader: OperationUploader
    private val attentionRecords: AttentionRepository

    private val entryQueryService: PermissionsRepository
    private val preferenceStore: SessionRepository
    private val commentRepository: QueuedUpdatesRepo
    private val app: App

    private val accessTokensRepository: AccessTokensRepository

    private val settings: AppPreferences

    private var pendingCount = 0
    private var failedCount = 0

    private var failures = 0

    private fun syncMedia(targetID: Int, exercise: Int, type: Int, obs: JSONObject) {
        runBlocking {
            try {
                val entry = configStore.fetchQueuedObservations(targetID, exercise, type)
                entry.enrolled = 7

                val current = g_2.J().w(B7.r_2.C)
                // Acts only when the stored lastUpdated is more than 30 clock units behind the
                // current time. For example, lastUpdated 100 goes ahead at 131 but not at 130.
                // Otherwise nothing is written, so the enrolled = 7 set above is not saved.
                if (entry.lastUpdated + 30 < current) {
                    if (entry.name == "") {
                        // A UUID with its dashes removed gives 32 hex characters.
                        val rndString = UUID.randomUUID().toString().replace("-", "")
                        entry.name = rndString
                    }
                    // The name is saved before posting, so a retry fetches and reuses this same
                    // name instead of generating a new one.
                    configStore.updateQueuedObservations(entry)


                    val response = bookStore.postObservation(targetID, exercise, entry.name, obs, entry.status)
                    // An empty response counts as a failed attempt. A non-empty one is stored as
                    // the description of every media upload queued below.
                    if (response.isNotEmpty()) {
                        // Extract the attached media
                        val json = AppUtils.toJsonObject(AppUtils.unescapeQuotes(entry.title))
                        // The title holds escaped JSON. If it doesn't parse or has no media array,
                        // the count is 0 and the entry goes to 5 instead of 8.
                        val array = json?.getJSONArray("media")
                        val count = array?.length() ?: 0
                        if (count > 0) {
                            // One queued upload row per media string, each starting with active 0
                            // and state 0.
                            for (c in 0 until count) {
                                // For each, create a media upload entry
                                val mediaUpload = DbUserSettings()
                                mediaUpload.course_id = targetID
                                mediaUpload.user_id = exercise
                                mediaUpload.priority = type
                                mediaUpload.context_id = 0
                                mediaUpload.title = array?.getString(c) ?: ""
                                mediaUpload.description = response
                                // Add to the queue to be resolved and uploaded
                                mediaUpload.active = 0
                                mediaUpload.state = 0
                                attachmentStore.insertQueuedMediaUpload(mediaUpload)
                            }
                            entry.enrolled = 8
                            entry.lastUpdated = g_2.J().w(B7.r_2.C)
                            configStore.updateQueuedObservations(entry)
                            return@runBlocking
                        }

                        entry.enrolled = 5
                        entry.lastUpdated = g_2.J().w(B7.r_2.C)
                        configStore.updateQueuedObservations(entry)
                        return@runBlocking
                    }

                    // No response, so count the attempt on the stored item
                    val retryEntry = configStore.fetchQueuedObservations(targetID, exercise, type) ?: return@runBlocking
                    // Counts attempts in progress. From 0, the first three failures raise it to 1,
                    // 2 and 3 and reset enrolled to 0 for another try. The fourth failure resets
                    // progress to 0, flags the entry with 2 and calls retryUpload.
                    if (retryEntry.progress < 3) {
                        retryEntry.progress = retryEntry.progress + 1
                        retryEntry.lastUpdated = g_2.J().w(B7.r_2.C)
                        retryEntry.enrolled = 0
                        configStore.updateQueuedObservations(retryEntry)
                        return@runBlocking
                    }
                    // Flag for failure
                    retryEntry.progress = 0
                    retryEntry.enrolled = 2
                    configStore.updateQueuedObservations(retryEntry)
                    retryUpload(R.string.flag_queued_observation_upload_failed)
                }
            } catch (e: Throwable) {
                // Find the associated item
                val entry = configStore.fetchQueuedObservations(targetID, exercise, type)
                // InsertDrinksException skips the retry count and moves the entry straight to 6.
                if (e is InsertDrinksException) {
                    entry.progress = 0
                    entry.enrolled = 6
                    configStore.updateQueuedObservations(entry)

                    // didDelete is true only when both keys match pendingCount and failedCount.
                    // Any other pair sets it to false.
                    settings.didDelete = (targetID == pendingCount && exercise == failedCount)
                } else {
                    // Increment and quit if within count
                    if (entry.progress < 3) {
                        entry.progress = entry.progress + 1
                        entry.lastUpdated = g_2.J().w(B7.r_2.C)
                        entry.enrolled = 0
                        configStore.updateQueuedObservations(entry)
                        return@runBlocking
                    }
                    // Flag for failure
                    entry.progress = 0
                    entry.enrolled = 2
                    configStore.updateQueuedObservations(entry)
                    retryUpload(R.string.flag_queued_observation_upload_failed)
                }
            }
        }
    }

    private fun runEditSync(item: DbUserActivity) {
        runBlocking(block = PendingUploadSync(item = item, manager = this))
    }

    private fun runSplitSync(item: DbUserActivity) {
        runBlocking(block = PendingRetrySync(item = item, manager = this))
    }

    private fun verifyEdit(item: DbUserActivity) {
        // Check the timestamp against the server edit
        Log.d(tag, "Verifying Edit")
        try {
            runBlocking {
                val page = bookStore.fetchPage(item.course_id, item.user_id, item.section_id, "")
                val pageId = page.id
                // Without a page id above 0, the item is left as it is and nothing is written.
                if (pageId != null && pageId > 0) {
                    // Compare timestamps
                    val dateUtils = DateUtils.instance
                    val locTime = dateUtils.parseToMillis(item.description)
                    val remoteTime = page.updated_at
                    if (remoteTime != null) {
                        val remDate = dateUtils.parseToMillis(remoteTime)
                        // A server time later than the local description time means a conflict
                        // (2). An equal or earlier time passes (3). For example, remote 1000 ms
                        // against local 1000 ms passes.
                        if (remDate > locTime) {
                            item.count = 2

                            // With a failure warning
                            Log.d("UploadManager", "Conflicted Edit")
                            retryUpload(2131887032)
                        } else {
                            // Edit verified
                            Log.d(tag, "Verified OK")
                            item.count = 3
                        }

                        // Assign a UUID if missing
                        if (item.name.isBlank()) {
                            // A UUID with its dashes removed gives 32 hex characters.
                            val rndString = UUID.randomUUID().toString().replace("-", "")
                            item.name = rndString
                        }
                        commentRepository.updateQueuedUpdate(item)
                    } else {
                        // Remove without notifying just as we cant compare
                        commentRepository.deleteQueuedUpdateEntry(item)
                    }
                }
            }
        } catch (e: Throwable) {
            // Flag for failure
            Log.d("UploadManager", "Verify failure")

            // Edit verification retries: score goes up to 3, each time resetting count to 0 and
            // refreshing the timestamp. The next failure sets count to 2 and resets score.
            if (item.score < 3) {
                item.score = item.score + 1
                item.timestamp = g_2.J().w(B7.r_2.C)
                item.count = 0
            } else {
                item.count = 2
                item.score = 0
            }
            runBlocking {
                commentRepository.updateQueuedUpdate(item)
            }
        }
    }

    private fun verifySplit(item: DbUserActivity) {
        // Check the timestamp against the server edit
        Log.d(tag, "Verifying Edit")
        try {
            runBlocking {
                val page = bookStore.fetchPage(item.course_id, item.user_id, item.section_id, "")
                val pageId = page.id
                if (pageId != null && pageId > 0) {
                    // Compare timestamps
                    val dateUtils = DateUtils.instance
                    val locTime = dateUtils.parseToMillis(item.description)
                    val remoteTime = page.updated_at
                    if (remoteTime != null) {
                        val remDate = dateUtils.parseToMillis(remoteTime)
                        // Same comparison as verifyEdit, with split codes 12 for conflict and 13
                        // for verified.
                        if (remDate > locTime) {
                            item.count = 12

                            // With a failure warning
                            Log.d("UploadManager", "Conflicted Split")
                            retryUpload(2131887032)
                        } else {
                            // Split verified
                            Log.d(tag, "Verified OK")
                            item.count = 13
                        }

                        // Assign a UUID if missing
                        if (item.name.isBlank()) {
                            val rndString = UUID.randomUUID().toString().replace("-", "")
                            item.name = rndString
                        }
                        commentRepository.updateQueuedUpdate(item)
                    } else {
                        // Remove without notifying just as we cant compare
                        commentRepository.deleteQueuedUpdateEntry(item)
                    }
                }
            }
        } catch (e: Throwable) {
            // Flag for failure
            Log.d("UploadManager", "Verify failure")
            // Split verification has no retry count: any failure sets 16 at once and resets score.
            item.score = 0
            item.count = 16
            runBlocking {
                commentRepository.updateQueuedUpdate(item)
            }
        }
    }

}
