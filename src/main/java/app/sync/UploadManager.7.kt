package app.sync

import B7.g_2
import B7.r_2

import app.assessment.AppPreferences
import app.days.repository.AccessTokensRepository
import app.days.repository.AttentionRepository
import app.days.repository.CommentRepository
import app.days.repository.DaysRepository
import app.days.repository.DrinkRepository
import app.days.repository.EntryRepository
import app.days.repository.FoodRepository
import app.days.repository.MealTimesRepository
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
import com.weltalia.tapestryandroid.R

import kotlinx.coroutines.runBlocking

import java.io.File

class UploadManager (
    private val pageRepository: QueuedUpdatesRepo,
    private var currentUserId: Int,
    private var currentSchoolId: Int,
    private val tag: String,
    private val session: AppPreferences,
    private val pageList: AccessTokensRepository,
    private val pageKey: AttentionRepository,
    private val db: DaysRepository,
    private val drinkRepository: DrinkRepository,
    private val foodRepository: FoodRepository,
    private val codeFuture: SleepCareStatesRepository,
    private val sleepLocationsRepository: SleepLocationsRepository,
    private val queueMediaDao: MealTimesRepository,
    private val faultRepository: FaultRepository,
    private val eventsRepository: EventRepository,
    private val app: App,
    private val editDao: CommentRepository,
    private val tagDao: QueuedObservationRepository,
    private val componentDao: PermissionsRepository,
    private val fileDao: QueuedMediaUploadRepository,
    private val userDao: UserRepository,
    private val device: SessionRepository,
    private val schema: EntryRepository,
    private val evidenceDao: ObservationsRepository) {

    //Resends queued faults; a fault is dropped once sent or when it already has 4 attempts
    private fun syncIndex() {
        // runBlocking holds the calling thread until every queued fault has been tried once.
        runBlocking {
            // The ids come from session, not the constructor fields, and `!!` throws if either is
            // null.
            for (fault in faultRepository.getFaults(session.currentUserId!!, session.currentSchoolId!!)) {
                val result = faultRepository.requestFromNetwork(fault.email, fault.faultDescription)
                // With uploadAttempts starting at 0, four failures raise it to 4 and the fifth
                // failure deletes the fault.
                if (result.isSuccess)
                    faultRepository.deleteFault(fault)
                else if (fault.uploadAttempts == 4)
                    faultRepository.deleteFault(fault)
                else {
                    fault.uploadAttempts++
                    faultRepository.updateFault(fault)
                }
            }
        }
    }

    //Takes the next media upload from the queue and uploads it, if there is one
    private fun downloadPages() {
        runBlocking {
            // An empty queue ends the call here.
            val file = fileDao.getNextQueuedMediaUpload(currentUserId, currentSchoolId) ?: return@runBlocking
            // For example, "…/api/2/12/34/file" gives "12/34/file"; without "api/2/" the whole
            // description is kept.
            val path = file.description.substringAfter("api/2/")

            var courseId = file.courseId
            var userId = file.userId
            val category = file.priority
            val questionId = file.categoryId

            //Takes courseId & userId from the upload path when the queued entry has none
            if (courseId == 0 || userId == 0) {
                // This runs outside the try, so a non-numeric segment throws NumberFormatException
                // out of this method.
                courseId = path.substringBefore("/").toInt()
                userId = path.substringAfter("/").substringBefore("/").toInt()
            }

            try {
                val log = File(file.title)
                // A zero-length file is deleted so that it is handled like a missing one.
                if (log.exists() && log.length() == 0L)
                    log.delete()
                if (!log.exists()) {
                    failMedia(file, false)
                    retryLog(R.string.failure1)
                    return@runBlocking
                }

                // State 8 is saved before the network call; both failure paths set it back to 0.
                file.state = 8
                fileDao.updateQueuedMediaUpload(file)

                var uploadObservation = ""

                //send request if authToken is not empty
                val authToken = fetchAuthToken(courseId, userId)
                // With an empty token no request is made, and the empty result takes the retry
                // branch.
                if (authToken.isNotEmpty())
                    uploadObservation =
                        fileDao.uploadMedia(
                            file,
                            authToken
                        )
                // Only this exact body counts as success; any other text is retried.
                if (uploadObservation == "{\"status\":\"ok\"}") {
                    //upload accepted
                    val queuedCount =
                        fileDao.countQueuedMediaUploads(file.description)

                    // Only the last queued upload with this description updates the observation
                    // and the queued update.
                    if (queuedCount != 1) {
                        //only remove this upload from the queue
                        fileDao.deleteQueuedMediaUpload(file.title)
                        return@runBlocking
                    }

                    //Set the queued observation's state to 5 and stamp it
                    if (category != 0) {
                        val data = tagDao.fetchQueuedObservations(courseId, userId, category)
                        data.enrolled = 5
                        data.lastUpdated =
                            g_2.J().w(r_2.C)
                        tagDao.updateQueuedObservations(data)
                    }

                    //Set the queued update's count to 5
                    if (questionId != 0) {
                        val data = pageRepository.getQueuedUpdateById(questionId)
                        data.count = 5
                        pageRepository.updateQueuedUpdate(data)
                    }

                    //Result is not used
                    tagDao.fetchQueuedObservations(courseId, userId, category)

                    //Delete log from queue
                    fileDao.deleteQueuedMediaUpload(file.title)
                } else {
                    //File upload failed
                    //retry while there were fewer than 5 attempts, else mark the upload as failed
                    if (file.active < 5) {
                        file.state = 0
                        // With active starting at 0 there are five retries, and the sixth failure
                        // calls failMedia.
                        file.active++
                        fileDao.updateQueuedMediaUpload(file)
                    } else
                        failMedia(file)
                }
            } catch (e: Throwable) {
                //Exception during upload
                //reset the state; retry while there were fewer than 5 attempts, else mark the upload as failed
                file.state = 0
                // Any throw inside the try, including one after a successful upload, uses up a
                // retry. The reset state is saved only on the retry branch.
                if (file.active < 5) {
                    file.active++
                    fileDao.updateQueuedMediaUpload(file)
                } else
                    failMedia(file)
            }
        }
    }

}
