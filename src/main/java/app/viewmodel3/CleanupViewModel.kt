/*
 * Clears the app's local data in several separate operations, each launched as a coroutine.
 * clearCachedData empties Glide's disk cache and the cache directory, then calls resetState.
 * deleteLocalData deletes stored entries and the media files that drafts and queued updates point
 * to, then empties those tables. resetState removes per-session lock screen images and the login
 * image and resets the saved preferences. Callers observe completion through the LiveData returned
 * by getDeleteCompleted and getResetCompleted.
 */
package app.viewmodel3

import android.app.Application
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.assessment.AppPreferences
import app.assessment.AppUtils
import app.assessment.AppUtils2
import app.assessment.JsonParser
import app.assessment.PageResponseParser
import app.days.repository.EntryRepository
import app.repository.DraftObservationRepository
import app.repository.QueuedObservationRepository
import app.repository.QueuedUpdatesRepo
import app.repository.SessionRepository
import app.repository.DatabaseRepository
import com.bumptech.glide.Glide
import com.weltalia.tapestryandroid.App
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * The app parameter supplies the context used to find the cache and files directories; it defaults
 * to App.instance when not passed.
 */
class CleanupViewModel(private val generalRepository: DatabaseRepository,
                       private val queuedObservationsRepository: QueuedObservationRepository,
                       private val draftObservationsRepository: DraftObservationRepository,
                       private val queuedUpdatesRepository: QueuedUpdatesRepo,
                       private val entriesRepository: EntryRepository,
                       private val sessionsRepository: SessionRepository,
                       private val sharedState: AppPreferences,
                       private val app: Application = App.instance): ViewModel() {

    /**
     * Starts false and is only ever set to true, by deleteLocalData or finishCleanup; nothing in
     * this class sets it back to false.
     */
    private val deleteCompleted = MutableLiveData<Boolean>(false)
    private val resetCompleted = MutableLiveData<Boolean>(false)
    /**
     * Has no getter here; deleteLocalData sets it to whether every queued update was read without
     * an exception.
     */
    private val syncSucceeded = MutableLiveData<Boolean>(false)

    /**
     * Returns the mutable field typed as LiveData, so observers can read it but not set it.
     */
    fun getDeleteCompleted(): LiveData<Boolean> {
        return deleteCompleted
    }

    fun getResetCompleted(): LiveData<Boolean> {
        return resetCompleted
    }

    /**
     * Visits only the direct children of the cache directory and ignores the result of each
     * delete; an exception from one file is swallowed so the rest are still tried.
     */
    private fun deleteCacheFiles() {
        // This lists the app's cache directory.
        val cacheDir = app.applicationContext.cacheDir
        val files = cacheDir.listFiles()
        for (file in files!!) {
            try {
                file.delete()
            } catch (e: Exception) {

            }
        }
    }

    /**
     * GlobalScope.launch returns at once, so deleteCacheFiles and resetState start without waiting
     * for the launched block, and the two may run at the same time.
     */
    fun clearCachedData() {
        GlobalScope.launch {
            // Any Throwable from the three steps is logged under tag DLDMVM, and any steps after
            // the failing one in this block are skipped.
            try {
                Glide.get(app.applicationContext).clearDiskCache()
                generalRepository.fetchFirst()
                sharedState.setSelectedFlags("")
            } catch (e: Throwable) {
                Log.d("DLDMVM","DeleteCachedData Error: ${e.message}")
            }
        }
        deleteCacheFiles()
        resetState()
    }

    /**
     * Runs in viewModelScope, so the whole sequence is cancelled if the view model is cleared
     * partway through.
     */
    fun deleteLocalData() {
        viewModelScope.launch {
            val pageResponseParser = PageResponseParser()
            val parser = JsonParser()
            // Each numbered kind follows the same pattern: getLatestEntry returns a collection and
            // every item is removed with its own deleteEntry call. For example, three results for
            // 10 mean three deleteEntry calls.
            val thoughts = entriesRepository.getLatestEntry(10)
            for (thought in thoughts) {
                entriesRepository.deleteEntry(thought)
            }
            val questions = entriesRepository.getLatestEntry(12)
            for (question in questions) {
                entriesRepository.deleteEntry(question)
            }
            val answers = entriesRepository.getLatestEntry(13)
            for (answer in answers) {
                entriesRepository.deleteEntry(answer)
            }
            val replies = entriesRepository.getLatestEntry(14)
            for (reply in replies) {
                entriesRepository.deleteEntry(reply)
            }
            val media = entriesRepository.getLatestEntry(17)
            for (m in media) {
                entriesRepository.deleteEntry(m)
            }
            val mediaComments = entriesRepository.getLatestEntry(18)
            for (mediaComment in mediaComments) {
                entriesRepository.deleteEntry(mediaComment)
            }
            val hierarchy = entriesRepository.getLatestEntry(19)
            for (h in hierarchy) {
                entriesRepository.deleteEntry(h)
            }
            val activities = entriesRepository.getLatestEntry(7)
            for (a in activities) entriesRepository.deleteEntry(a)
            val maps = entriesRepository.getLatestEntry(21)
            for (map in maps) entriesRepository.deleteEntry(map)
            val queuedObservations = entriesRepository.getLatestEntry(23)
            for (queuedObservation in queuedObservations) entriesRepository.deleteEntry(queuedObservation)
            val drafts = entriesRepository.getLatestEntry(24)
            for (draft in drafts) entriesRepository.deleteEntry(draft)
            val queuedUpdates = entriesRepository.getLatestEntry(25)
            for (qu in queuedUpdates) entriesRepository.deleteEntry(qu)
            val sessions = entriesRepository.getLatestEntry(26)
            for (s in sessions) entriesRepository.deleteEntry(s)
            val currentUsers = entriesRepository.getLatestEntry(27)
            for (cu in currentUsers) entriesRepository.deleteEntry(cu)
            val syncQueue = entriesRepository.getLatestEntry(28)
            for (sq in syncQueue) entriesRepository.deleteEntry(sq)
            val adminApp = entriesRepository.getLatestEntry(29)
            for (aa in adminApp) entriesRepository.deleteEntry(aa)
            // Media file paths exist only inside the stored draft JSON, so they must be read and
            // deleted before deleteAllDraftObservations below removes the rows. Each
            // observationObject is unescaped, parsed as a page, and the fullSize and video paths
            // of each media item are passed to deleteFile.
            val draftList = draftObservationsRepository.getAllDraftObservationsList()
            for (dra in draftList) {
                val escaped = AppUtils.unescapeQuotes(dra.observationObject)
                Log.d("DeleteLocalData","DLDA160")
                val pr = pageResponseParser.parsePage(escaped)

                val mediaArray = pr.media
                if (mediaArray != null) {
                    for (m in mediaArray) {
                        AppUtils2.deleteFile(m.fullSize)
                        AppUtils2.deleteFile(m.video)
                    }
                }
            }
            val draftList2 = draftObservationsRepository.getAllDraftObservationsList()
            for (dra in draftList2) {
                val escaped = AppUtils.unescapeQuotes(dra.observationObject)
                Log.d("DeleteLocalData","DLDA184")
                val pr = pageResponseParser.parsePage(escaped)

                val mediaArray = pr.media
                if (mediaArray != null) {
                    for (m in mediaArray) {
                        AppUtils2.deleteFile(m.fullSize)
                        AppUtils2.deleteFile(m.video)
                    }
                }

            }
            // Each queued update's url field is parsed as a JSON object. For example,
            // {"mediaFilepaths":{"add":["a.jpg","b.jpg"]}} leads to two deleteFile calls. If
            // mediaFilepaths or add is absent, the opt calls yield null and no files are deleted.
            val uList = queuedUpdatesRepository.loadAllQueuedUpdates()
            // A bad queued update is logged and skipped, and marks syncSucceeded false. The
            // table deletions below still run either way.
            var scanOk = true
            for (qup in uList) {
                try {
                    val escaped2 = AppUtils.unescapeQuotes(qup.url)
                    Log.d("DeleteLocalData","DLDA184")
                    val linkObj = parser.parseObject(escaped2)
                    val mediaFilepaths = linkObj?.optJSONObject("mediaFilepaths")
                    val mAdd = mediaFilepaths?.optJSONArray("add")
                    if (mAdd != null) {
                        for (m in 0 until mAdd.length()) {
                            AppUtils2.deleteFile(mAdd.getString(m))
                        }
                    }
                } catch (e: Exception) {
                    Log.d("DeleteLocalData","Queued update scan error: ${e.message}")
                    scanOk = false
                }
            }
            syncSucceeded.setValue(scanOk)

            // The three delete-all calls run only after the file scans above. deleteCompleted is
            // posted last, so an observer that sees true can rely on these tables being empty.
            draftObservationsRepository.deleteAllDraftObservations()
            queuedObservationsRepository.deleteAllQueuedObservations()
            queuedUpdatesRepository.deleteAllQueuedUpdates()
            deleteCompleted.postValue(true)
        }
    }

    /**
     * The image files are looked up in filesDir, even though the local value is named cacheDir.
     */
    fun resetState() {
        viewModelScope.launch {
            val cacheDir = app.applicationContext.filesDir
            val mySessions = sessionsRepository.getAllSessions()
            for (session in mySessions) {
                // For example, school 5 and user 7 give "lock_screen_5_7.jpg". The
                // sessions must still exist when these names are built.
                AppUtils2.deleteFileInDir(cacheDir,"lock_screen_"+session.schoolId+"_"+session.userId+".jpg")
            }
            // The login image is removed once, whatever the number of sessions.
            AppUtils2.deleteFileInDir(cacheDir,"login_screen.jpg")
            generalRepository.fetchSecond()

            // resetCompleted is set only after every preference write below, so observers that
            // react to it see the cleared session token, API key, user and school values.
            sharedState.setCurrentSessionToken(null)
            sharedState.setSearchText("")
            sharedState.setCurrentApiKey("")
            sharedState.setGalleryBrowser("")
            sharedState.setCurrentUserId(0)
            sharedState.setCurrentUserObject(null)
            sharedState.setCurrentSchoolId(-1)
            sharedState.setSavedEmail("")

            resetCompleted.setValue(true)
        }
    }
    /**
     * Posts the same deleteCompleted flag as deleteLocalData, so an observer of getDeleteCompleted
     * cannot tell which of the two finished. The flag is posted only after fetchThird returns.
     */
    fun finishCleanup() {
        viewModelScope.launch {
            generalRepository.fetchThird()
            deleteCompleted.postValue(true)
        }
    }
}
