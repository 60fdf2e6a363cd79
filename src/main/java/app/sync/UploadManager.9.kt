package app.sync

import android.util.Log
import android.view.Gravity
import android.widget.Toast
import app.assessment.AppPreferences
import app.assessment.AppUtils
import app.assessment.AppUtils2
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
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject

class UploadManager constructor(

        private val settings: AppPreferences,
        private val bookStore: ObservationsRepository,
        private val configStore: QueuedObservationRepository,
        private val commentRepository: QueuedUpdatesRepo,
        private val apiClient: QueuedMediaUploadRepository,
        private val attentionRepository: UserRepository,
        private val preferenceStore: SessionRepository,
        private val dao: EntryRepository,
        private val commentDao: CommentRepository,

        private val accessTokensRepository: AccessTokensRepository,


        permissions: PermissionsRepository,
        attention: AttentionRepository,
        days: DaysRepository,
        private val availableDrinksRepository: AvailableDrinksRepository,

        private val operations: OperationUploader,
        private val booksApi: DrinkRepository,
        private val configStore2: FoodRepository,
        private val authService: SleepCareStatesRepository,
        private val editStore: SleepLocationsRepository,
        private val attentionStore: MealTimesRepository,
        private val dispatcher: FaultRepository,
    private val eventsRepository: EventRepository,
    app: App = App.getInstance(),
) {
    private val app: App = App.getInstance()

    private val permissionStore: PermissionsRepository = permissions
    private val progressStore: AttentionRepository = attention

    private val cache: DaysRepository = days

    private var count:Int = 0
    private var sitePage:Int = 1
    private var pageId:Int = 0
    private var useridKid:Int= 0
    private var mediaId:Int= 0
    private val TAG = UploadManager::class.java.name
    private var events: JSONArray? = null
    private var isEventsDirty = false
    private var isObservationsDirty = false
    private val pageRefresh = 5000
    private var LOGINRESPONSE = "LoginResponse"
    private var timeStan:Long = 0
    private var maxLoops:Int = 5
    private var num = 0

    private val TIME_UPDATES_COMPLETE = "timeUpdatesComplete"
    private val TIME_EVENTS_COMPLETE = "timeEventsComplete"
    private var debug = false               //trace methods
    private var failures = 0
    val jsontrial = ""
    fun getTag(): String = TAG
    fun uploadPending(): Boolean {
        settings.setTimeLastUploadRun(System.currentTimeMillis())
        // A non-blank value is a pending message. It is shown as a toast, and showToastAsync
        // clears it once displayed.
        if (settings.getBaseUrlCurrent().isNotBlank()) {
            try {
                val message = settings.getBaseUrlCurrent()
                showToastAsync(message)
                settings.setBaseUrlCurrent("")
            } catch (e: Exception) {
                Log.d("UploadManager", "Notification Toast Faild: ${e.message}")
            }
        }

        // Counted on every call, including calls that return early below, so every fifteenth call
        // reaches the syncIndex reset further down.
        failures++
        if (!AppUtils2.instance.isNetworkAvailable()) {
            return false
        }
        if (settings.getIsPinLocked()) {
            return false
        }
        //delaying obs server calls
        if (settings.getLastSyncTime() > System.currentTimeMillis() - 5000) {
            // finishUpload stamps the last sync time, so a call within 5000 ms of the previous
            // pass returns here. For example, a last sync at 100000 skips a call at 104000 and
            // lets one at 106000 through.
            return false
        }
        pageId = settings.getCurrentUserId() ?: 0
        var observationsPushed = false
        mediaId = settings.getCurrentSchoolId() ?: 0

        // in case of a problem, kick everything
        if (failures >= 15) {
            failures = 0
            this.syncIndex()
        }
        try {
            runBlocking {
                val queuedObs = configStore.getAllQueuedObservations()
                for (qObs in queuedObs.iterator()) {
                    if (qObs.getName() == "") {
                        // A blank name gets a random UUID with the dashes removed, which leaves 32
                        // hex characters.
                        val unique = UUID.randomUUID().toString()
                        qObs.setName(unique.replace("-", ""))
                    }
                    configStore.updateQueuedObservations(qObs)
                    observationsPushed = true
                    // States 0 and 1 both send the stored title as JSON. If the title does not
                    // parse, the result is null and nothing is sent for that entry.
                    if (qObs.getEnrolled() ==0) {
                        qObs.setEnrolled(1)
                        val eventJSON = AppUtils.toJsonObject(AppUtils.unescapeQuotes(qObs.getTitle()))
                        if (eventJSON != null) {
                            processEntryUpdate(qObs.getSchoolId(), qObs.getUserId(), qObs.getCourseId(), eventJSON)
                        }
                    } else if (qObs.getEnrolled() == 1) {
                        val eventJSON = AppUtils.toJsonObject(AppUtils.unescapeQuotes(qObs.getTitle()))
                        if (eventJSON != null) {
                            processEntryUpdate(qObs.getSchoolId(), qObs.getUserId(), qObs.getCourseId(), eventJSON)
                        }
                    }
                }


                val edits = commentRepository.loadAllQueuedUpdates()
                for (qu in edits.iterator()) {
                    observationsPushed = true
                    // Counts 0 and 1 go to handleQueuedDelete, and 10 and 11 go to
                    // handleQueuedComment. The initial states are saved as 1 and 11 before the
                    // handler runs, so an exception inside it leaves the row in its retry state.
                    if (qu.getCount() == 0) {
                        Log.d(TAG, "Queued Update found...")
                        //an update queued
                        qu.setCount(1)
                        commentRepository.updateQueuedUpdate(qu)
                        handleQueuedDelete(qu)
                        Log.d(TAG, "Queued Update verified:  ${qu.getUrl()}")
                    } else if (qu.getCount() == 1) {
                        handleQueuedDelete(qu)
                        Log.d(TAG, "Queued Update verified:  ${qu.getUrl()}")
                    } else if(qu.getCount() == 10){
                        Log.d(TAG, "Queued Observation Split found...")
                        //an observation queued
                        qu.setCount(11)
                        commentRepository.updateQueuedUpdate(qu)
                        handleQueuedComment(qu)
                        Log.d(TAG, "Queued Observation Split verified:  ${qu.getUrl()}")
                    } else if (qu.getCount() == 11) {
                        handleQueuedComment(qu)
                        Log.d(TAG, "Queued Observation Split verified:  ${qu.getUrl()}")
                    }
                }


                // Reloaded instead of reusing edits, so rows changed by the handlers above are
                // read in their current state.
                val queuedUpdates = commentRepository.loadAllQueuedUpdates()

                for (qu in queuedUpdates.iterator()) {
                    // Count 3 is uploaded only when rank is 0, and it marks the run as pushed.
                    // Count 13 uploads media but does not set observationsPushed.
                    if (qu.getCount() == 3) {
                        Log.d(TAG, "Verified Update found...")
                        //an update verified
                        if (qu.getRank() == 0) {

                            handleQueuedUpdate(qu)
                        }
                        Log.d("UploadManager", "Verified Update uploaded...")
                        observationsPushed = true
                    }
                    if (qu.getCount() == 13) {
                        Log.d(TAG, "Verified Observation Split found...")
                        //an observation verified
                        handleQueuedMedia(qu)
                        Log.d("UploadManager", "Verified Observation Split uploaded...")
                    }
                }
                // Also writes the last sync time that the 5000 ms gate at the top reads.
                finishUpload()

                var ableLookup = false
                var ableUpdate = false
                val now = Calendar.getInstance().timeInMillis
                var readValdeLorTokenExpiredMillis = settings.getReceived429()
                var lastUpdateMillis = settings.getWriteValdeLorExpiry()
                var helpCount = 0
                var json = JSONObject()

                // Read access counts as current when getLastSyncFinished is not before now and the
                // server name is non-empty. Write access counts as current when getLastUpdateTime
                // is not before now and the refresh token is non-empty. Only the missing kinds are
                // requested below.
                if (readValdeLorTokenExpiredMillis >= now && lastUpdateMillis >= now
                    && (settings.getPushToken().length != 0)

                    && (settings.getReadValdeLorToken().length != 0)
                ) {
                    // Do nothing if both tokens are current
                } else {
                    //obtain new tokens
                    if ((readValdeLorTokenExpiredMillis >= now) && (settings.getPushToken().length != 0)
                    ) {
                        // already have read token, do nothing
                    } else {
                        ableLookup = true
                        helpCount++
                    }
                    if ((settings.getWriteValdeLorExpiry() >= now) && (settings.getReadValdeLorToken().length != 0)
                    ) {
                        // already have write token, do nothing
                    } else {
                        ableUpdate = true
                        helpCount++
                    }

                    if (helpCount > 0) {


                        if (ableLookup) {
                            json.put("readValdeLor", true)
                        } else {
                            json.put("readValdeLor", false)
                        }
                        if (ableUpdate) {
                            json.put("writeValdeLor", true)
                        } else {
                            json.put("writeValdeLor", false)
                        }

                        // if tokens have expired, get new tokens
                        try {

                            val tokenJson = accessTokensRepository.fetchAccessTokens(json).getOrThrow()

                            if (tokenJson.has("readValdeLor")) {
                                val readObject = tokenJson.getJSONObject("readValdeLor")
                                val expires = readObject.getString("token")
                                settings.setPushToken(expires)
                                // expiresIn is in seconds and is multiplied in Int, so 3600
                                // becomes 3,600,000 ms. Values above 2,147,483 seconds do not fit.
                                val timeExpire = readObject.getInt("expiresIn") * 1000
                                val cal = Calendar.getInstance()
                                val timeExpires = cal.getTimeInMillis() + timeExpire
                                settings.setReceived429(timeExpires)

                                // Each follow-on fetch is gated on getLastSyncFinished being no
                                // earlier than now, and the check is repeated before every step. A
                                // failing getOrThrow skips everything after it, including the
                                // write-token handling.
                                if (settings.getReceived429() >= now) {
                                    val permissionsJson = permissionStore.fetchPermissions().getOrThrow()

                                    processAlerts(permissionsJson)

                                    if (settings.getReceived429() >= now) {
                                        val attention = progressStore.fetchAttention().getOrThrow()
                                        processUpdates(attention)

                                        if (settings.getReceived429() >= now) {
                                            cache.getOutstandingAccidents()
                                            // Days Cache - 7 days
                                            val receivedDate = Calendar.getInstance()
                                            // 0..6 covers seven days: today and the six days
                                            // before it, stepping back one day after each fetch.
                                            for (i in 0..6) {
                                                val days =
                                                    DateUtils.instance.formatDate(receivedDate)
                                                cache.getDays(days)
                                                receivedDate.add(Calendar.DATE, -1)
                                            }


                                        }

                                    }
                                }
                            }
                            if (tokenJson.has("writeValdeLor")) {
                                val editObject = tokenJson.getJSONObject("writeValdeLor")
                                val expires = editObject.getString("token")
                                settings.setReadValdeLorToken(expires)
                                val timeExpire = editObject.getInt("expiresIn") * 1000
                                val cal = Calendar.getInstance()
                                val timeExpires = cal.timeInMillis + timeExpire
                                settings.setWriteValdeLorExpiry(timeExpires)
                            }
                        }catch (e: Exception) {

                            // Only a 401 in the message turns on auto login. Any other failure is
                            // dropped here, and the tokens are requested again on the next run.
                            if (e.message?.contains("401") == true) {
                                settings.setReceived401(true)
                            }
                        }
                    }
                }

                // Reads the expiry again, so a write expiry stored just above already counts. The
                // upload runs only while that expiry is still in the future.
                if (settings.getWriteValdeLorExpiry() >= now) {
                    uploadValdeLor()
                }
                runSyncPair(pageId, mediaId)

            }
        } catch (e: Exception) {
            // Any exception ends the rest of this pass. The return value reflects only what was
            // set before the throw.
            Log.d(TAG, "UPLOAD MANAGER EXCEPTION: $e")
        }
        if (observationsPushed) settings.setSelectedFlags("")
        settings.setCanUsePin(observationsPushed)
        return observationsPushed
    }

    /* Debounce so that only the latest message is displayed */
    private var toastJob: Job? = null
    private fun showToastAsync(message: String) {
        // Cancel any previous job if it's still active
        toastJob?.cancel()

        // Only the outer job is tracked. The main-thread launch runs in its own scope, so
        // cancelling drops a message only while it is still inside the 400 ms delay.
        toastJob = CoroutineScope(Dispatchers.IO).launch  {
            delay(400) // debounce time

            // Now show the latest message on the main thread
            CoroutineScope(Dispatchers.Main).launch {

                val toast = Toast.makeText(app, message, Toast.LENGTH_LONG)
                // Gravity has no effect on text toasts for apps targeting API 30 or later.
                toast.setGravity(Gravity.TOP, 0, 10)
                toast.show()
                settings.setSyncFailCount(0)
                // Clearing the message here stops the check at the top of uploadPending from
                // showing it again.
                settings.setBaseUrlCurrent("") // clear state after display

                val userId = settings.getCurrentUserId() ?: 0
                // Status 2 is written only for a positive user id; a null id maps to 0 and is
                // skipped.
                if (userId > 0){
                    bookStore.upsertStatus(userId,2)

                }
            }
        }
    }

    private fun hasTimes(userId: Int, timeName: String): Boolean=
            attentionStore.getMealTime(userId, timeName) != null

    private fun finishUpload() {
        // A null account list counts as 0.
        count= getPageList().getUserAccounts()?.size ?: 0

        // Stamped before the cleanup below runs, so the time is recorded even if a deletion
        // throws.
        settings.setLastSyncTime(System.currentTimeMillis())
        val queuedObs = getPageRepository().getAllQueuedObservations()
        for(obs in queuedObs){
            // Branches are tested in order and only the first match runs. Each branch deletes the
            // observation along with every queued item it loads.
            if(obs.getCount()>10000){
                val updateBook = commentRepository.loadAllQueuedUpdates()
                for(qu in updateBook){
                    getPageRepository().deleteQueuedObservation(obs.getUserId())
                    getEditUploader().deleteQueuedUpdate(qu)
                    // A non-blank value here is shown as a toast at the start of the next
                    // uploadPending call.
                    settings.setBaseUrlCurrent("yup")
                }
            }else if(obs.getCount()>11000){
                val updateMedia = apiClient.loadAllQueuedMedia()
                for(qu in updateMedia){
                    getPageRepository().deleteQueuedObservation(obs.getUserId())
                    getEditUploader().deleteQueuedUpdate(qu)
                    settings.setBaseUrlCurrent("yup")
                    settings.setUid(0)
                }
            }else if(obs.getCount()>99){
                val updateBook = commentRepository.loadAllQueuedUpdates()
                for(qu in updateBook){
                    Log.i(TAG, "deleting update: " + qu.getUrl())
                    getPageRepository().deleteQueuedObservation(obs.getUserId())
                    getEditUploader().deleteQueuedUpdate(qu)
                    settings.setBaseUrlCurrent("yup")
                }
            }else if(obs.getCount()>9999 && obs.getCount()<10999){
                val updateBook = commentRepository.loadAllQueuedUpdates()
                for(qu in updateBook){
                    Log.i(TAG, "deleting update: " + qu.getTitle())
                    getPageRepository().deleteQueuedObservation(obs.getUserId())
                    getEditUploader().deleteQueuedUpdate(qu)
                }

            }else if(obs.getCount()>2999 && obs.getCount()<100999){
                val updateBook = commentRepository.loadAllQueuedUpdates()
                for(qu in updateBook){
                    Log.i(TAG, "deleting update: " + qu.getUrl())
                    getPageRepository().deleteQueuedObservation(obs.getUserId())
                    getEditUploader().deleteQueuedUpdate(qu)
                    continue
                }
            }

        }
    }

    private var lastSyncTimeUpdatesComplete: Long? = null
    private var lastSyncTimeEventsComplete: Long? = null

    /**
     * getPageId runs only when auto logout is set, while getMediaId runs on every call.
     */
    fun syncIndex() {
        if (settings.isAutoLogout()) {
            getPageId()
        }
        getMediaId()
    }

    private  fun getMediaId() {
        // The flag is cleared together with any pending toast message.
        if (settings.isAppChangeAvatarDirectory()) {
            settings.setAppChangeAvatarDirectory(false)
            settings.setBaseUrlCurrent("")
        }
    }

    private  fun getPageId() {
        if (settings.isActive()) {
            if (!settings.isManualOperationState()) {
                // Runs only for an active, non-manual state with a non-zero current user.
                if (settings.getCurrentUserId() != 0) {

                    try {
                        settings.setBaseUrlCurrent("kid")
                        // Stores 2,147,483,647 as the time. The next uploadPending call overwrites
                        // it with the current time.
                        settings.setTimeLastUploadRun(Int.MAX_VALUE.toLong())
                        // Queues a message that the next uploadPending call shows as a toast.
                        settings.setBaseUrlCurrent("yup")
                    } catch (e: Exception) {
                        Log.d("UploadManager", "Receiving Book data Error: ${e.message}")
                        setLogSync(1, e.message.toString())
                    }
                }
            }
        }

    }

    companion object {
        const val Quoted = " \""
    }


}
