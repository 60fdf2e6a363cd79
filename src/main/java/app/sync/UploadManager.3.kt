package app.sync

import app.assessment.DateUtils
import app.assessment.AppPreferences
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
import app.repository.FaultRepository
import app.repository.EventRepository
import app.repository.ObservationsRepository
import app.repository.UserRepository
import app.repository.QueuedMediaUploadRepository
import app.repository.QueuedObservationRepository
import app.repository.QueuedUpdatesRepo
import app.repository.SessionRepository
import app.model2.DbUserSettings
import app.model2.Session
import com.weltalia.tapestryandroid.App
import com.weltalia.tapestryandroid.R
import com.weltalia.tapestryandroid.objects.Authentication
import M4.d_2
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class UploadManager(
    private val sharedState: AppPreferences,
    private val observationsRepository: ObservationsRepository,
    private val queuedObservationsRepository: QueuedObservationRepository,
    private val queuedUpdatesRepository: QueuedUpdatesRepo,
    private val queuedMediaUploadRepository: QueuedMediaUploadRepository,
    private val usersRepository: UserRepository,
    private val sessionsRepository: SessionRepository,
    private val entriesRepository: EntryRepository,
    private val commentsRepository: CommentRepository,
    private val accessTokensRepository: AccessTokensRepository,
    private val permissionsRepository: PermissionsRepository,
    private val autocompletesRepository: AttentionRepository,
    private val daysRepository: DaysRepository,
    private val availableDrinksRepository: AvailableDrinksRepository,
    private val operationsRepository: OperationUploader,
    private val drinksRepository: DrinkRepository,
    private val foodRepository: FoodRepository,
    private val sleepCareStatesRepository: SleepCareStatesRepository,
    private val sleepLocationsRepository: SleepLocationsRepository,
    private val mealTimesRepository: MealTimesRepository,
    private val faultsRepository: FaultRepository,
    private val eventsRepository: EventRepository,
    private val app: App,
) {
    /**
     * Seeded once from preferences at construction, 0 when unset; later preference changes are not
     * picked up by these two fields.
     */
    private var pendingCount = sharedState.currentUserId ?: 0
    private var failedCount = sharedState.currentSchoolId ?: 0
    private var failures = 0

    private val tag = "UploadManager"

    // -------------------------------------------------------------------------
    // QUEUED ENTRY RETRIES
    // -------------------------------------------------------------------------

    private fun launchEntryCatchUp() {
        // Runs detached from any lifecycle, so this method returns before any entry is touched;
        // the five kinds are then processed one after another in this coroutine.
        GlobalScope.launch {
            // Kinds 7 and 21: count another attempt; the fourth attempt moves the
            // entry to its final state, earlier ones back to the retry state.
            entriesRepository.getEntriesByKind(pendingCount, failedCount, 7).forEach { entry ->
                entry.uploadAttempts++
                if (entry.uploadAttempts == 4) {
                    entry.sortOrder = 14
                } else {
                    entry.sortOrder = 12
                }
                entriesRepository.updateEntry(entry)
            }
            entriesRepository.getEntriesByKind(pendingCount, failedCount, 21).forEach { entry ->
                entry.uploadAttempts++
                if (entry.uploadAttempts == 4) {
                    entry.sortOrder = 19
                } else {
                    entry.sortOrder = 17
                }
                entriesRepository.updateEntry(entry)
            }

            // Kinds 27, 28 and 29: delete after three attempts, otherwise count
            // another attempt and set the kind's retry state.
            for (comment in entriesRepository.getEntriesByKind(pendingCount, failedCount, 27)) {
                // Checked before the bump, so attempts go 0 to 1 to 2 to 3 over three passes and
                // the entry is deleted on the fourth.
                if (comment.uploadAttempts == 3) {
                    entriesRepository.deleteEntry(comment)
                } else {
                    comment.uploadAttempts++
                    comment.sortOrder = 24
                    entriesRepository.updateEntry(comment)
                }
            }

            for (comment in entriesRepository.getEntriesByKind(pendingCount, failedCount, 28)) {
                if (comment.uploadAttempts == 3) {
                    entriesRepository.deleteEntry(comment)
                } else {
                    comment.uploadAttempts++
                    comment.sortOrder = 25
                    entriesRepository.updateEntry(comment)
                }
            }

            for (comment in entriesRepository.getEntriesByKind(pendingCount, failedCount, 29)) {
                if (comment.uploadAttempts == 3) {
                    entriesRepository.deleteEntry(comment)
                } else {
                    comment.uploadAttempts++
                    comment.sortOrder = 26
                    entriesRepository.updateEntry(comment)
                }
            }
        }
    }

    // -------------------------------------------------------------------------
    // AUTH
    // -------------------------------------------------------------------------

    // Returns the upload key while it has not expired, else an empty string.
    private fun fetchAuthToken(host: Int, studentId: Int): String {
        var currentSession: Session? = null
        // Blocks the calling thread until the session lookup finishes.
        runBlocking { currentSession = sessionsRepository.getSession(host, studentId) }
        // Throws if no session exists for this host and student.
        val authentication = d_2().i(currentSession!!.authenticationJson, Authentication::class.java)
        val apiKeyExpiresText = authentication.apiKeyExpires
        if (apiKeyExpiresText == null) {
            return ""
        } else {
            val apiKeyExpires =
                DateUtils.instance.parseDate(apiKeyExpiresText)?.time ?: 0L
            val todayDate = System.currentTimeMillis()
            // An expiry equal to the current millisecond still counts as valid.
            return if (apiKeyExpires >= todayDate) {
                // Throws if the key is null while the expiry is still in the future.
                authentication.apiUploadKey!!
            } else {
                ""
            }
        }
    }

    // -------------------------------------------------------------------------
    // INDIVIDUAL OBSERVATION UPLOAD
    // -------------------------------------------------------------------------

    private fun uploadObservation(
        observation: DbUserSettings,
        isSuccess: Boolean = true
    ) {
        val studentId = observation.courseId
        val host = observation.userId
        val subjectId = observation.priority
        val observationSet = observation.categoryId

        // Blocks the caller until the media removal and both state updates finish.
        runBlocking {
            // Remove the queued media upload for this observation
            queuedMediaUploadRepository.deleteQueuedMediaUpload(observation.title)

            // Set the queued observation's state to 9
            if (subjectId != 0) {
                val group = queuedObservationsRepository.fetchQueuedObservations(studentId, host, subjectId)
                group.enrolled = 9
                queuedObservationsRepository.updateQueuedObservations(group)
            }

            // Set the queued update's state to 9
            if (observationSet != 0) {
                val set = queuedUpdatesRepository.getQueuedUpdateById(observationSet)
                set.count = 9
                queuedUpdatesRepository.updateQueuedUpdate(set)
            }

            // Only the toast depends on this flag; the queued records above are updated either
            // way.
            if (isSuccess) {
                showToastResAsync(R.string.upload_success)
            }
        }
    }
}
