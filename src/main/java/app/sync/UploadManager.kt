/*
 * Runs one pass of the offline upload queue and reports whether anything was queued. uploadPending
 * is the entry point. After its gate checks it sends queued observations through syncMedia and
 * moves queued updates through verifyEdit or verifySplit, then PendingUploadSync or
 * PendingRetrySync. It then prunes the queues in finishUpload, refreshes access tokens and
 * reference data, posts the batched entry, comment and drink operations in runSync, and ends with
 * runSyncPair for events, one media upload and faults. Progress lives in numeric state fields on
 * the stored rows (enrolled, count, sortOrder, state) and in retry counters, so each pass resumes
 * where an earlier one stopped. uploadPending fills pageId and mediaId first, and the later steps
 * read them.
 */
package app.sync

import android.os.Handler
import android.os.Looper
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
import app.model2.DbUserActivity
import app.model2.DbUserSettings
import app.model2.Event
import app.model2.Session
import app.model3.Drink
import app.model3.NamedBadge
import app.model3.NamedSlot
import app.model3.TimedItem
import app.model3.VersionedLabel
import app.repository.EventRepository
import app.repository.FaultRepository
import app.repository.InsertDrinksException
import app.repository.ObservationSyncException
import app.repository.ObservationUploadException
import app.repository.ObservationsRepository
import app.repository.QueuedMediaUploadRepository
import app.repository.QueuedObservationRepository
import app.repository.QueuedUpdatesRepo
import app.repository.SessionRepository
import app.repository.UserRepository
import com.google.gson.Gson
import com.weltalia.tapestryandroid.App
import com.weltalia.tapestryandroid.R
import com.weltalia.tapestryandroid.objects.Authentication
import java.io.File
import java.util.Calendar
import java.util.UUID
import kotlin.jvm.internal.Ref
import kotlin.jvm.internal.Ref.ObjectRef
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneOffset

class UploadManager @JvmOverloads constructor(

        private val settings: AppPreferences,
        private val bookStore: ObservationsRepository,
        private val configStore: QueuedObservationRepository,
        private val commentRepository: QueuedUpdatesRepo,
        private val fileDao: QueuedMediaUploadRepository,
        private val attentionRepository: UserRepository,
        private val preferenceStore: SessionRepository,
        private val entriesRepository: EntryRepository,
        private val commentDao: CommentRepository,

        private val accessTokensRepository: AccessTokensRepository,


        permissions: PermissionsRepository,
        attention: AttentionRepository,
        days: DaysRepository,
        private val availableDrinksRepository: AvailableDrinksRepository,

        private val operationUploader: OperationUploader,
        private val booksApi: DrinkRepository,
        private val configStore2: FoodRepository,
        private val authService: SleepCareStatesRepository,
        private val editStore: SleepLocationsRepository,
        private val attentionStore: MealTimesRepository,
        private val faultRepository: FaultRepository,
    private val logger: EventRepository,
    app: App = App.instance,
) {
    /**
     * Initialised from App.instance, not from the app parameter. showToastAsync uses it as the
     * Toast context.
     */
    private val app: App = App.instance

    private val permissionStore: PermissionsRepository = permissions
    private val progressStore: AttentionRepository = attention

    private val cache: DaysRepository = days

    /**
     * Set by finishUpload to the number of visible users for the current school and user.
     */
    private var count:Int = 0
    private var sitePage:Int = 1
    /**
     * Holds the current user id, or 0 when there is none, and is refreshed at the start of every
     * uploadPending pass. runSync filters entries by it, processOperationResults passes it to the
     * cache, and runSyncPair receives it as the user id.
     */
    private var pageId:Int = 0
    private var useridKid:Int= 0
    /**
     * Holds the current school id, or 0 when there is none, and is refreshed beside pageId. It is
     * used as the second key in the same calls.
     */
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
    /**
     * Counts uploadPending calls, including ones that return early. Example: after twenty offline
     * calls it reads 20. The first later call that passes the network, pin and time checks resets
     * it to 0 and runs syncIndex.
     */
    private var failures = 0
    val jsontrial = ""
    fun getTag(): String = TAG
    /**
     * Returns true when at least one queued observation or queued update existed when the pass
     * read them. The early returns, and a pass that throws before reaching a queued row, give
     * false. An exception inside the blocking section is logged and ends the pass at that point,
     * so the later steps (token refresh, runSync, runSyncPair) are skipped for that pass.
     */
    fun uploadPending(): Boolean {
        // Stamped before any guard, so the value records the last attempt even when the pass
        // returns early.
        settings.setTimeLastUploadRun(System.currentTimeMillis())
        // A non-blank value left by an earlier pass is shown as a debounced toast and then
        // cleared. finishUpload and getPageId store such a value when they change the queues or
        // the sync state. A failure while showing the toast is only logged.
        if (settings.getBaseUrlCurrent().isNotBlank()) {
            try {
                val message = settings.getBaseUrlCurrent()
                showToastAsync(message)
                settings.setBaseUrlCurrent("")
            } catch (e: Exception) {
                Log.d("UploadManager", "Notification Toast Faild: ${e.message}")
            }
        }

        // Counted before the guards below, so offline or locked calls still raise the counter that
        // leads to syncIndex.
        failures++
        if (!AppUtils2.isNetworkAvailable()) {
            return false
        }
        if (settings.getIsPinLocked()) {
            return false
        }
        //delaying obs server calls
        if (settings.getLastSyncTime() > System.currentTimeMillis() - 5000) {
            // finishUpload stores the last sync time, and a new pass runs only once 5000 ms have
            // passed since then. Example: last sync at 100000 ms and now 103000 ms gives 100000 >
            // 98000, so the pass returns false.
            return false
        }
        // pageId takes the user id and mediaId the school id. Both become 0 when the setting is
        // null, and the steps below read both fields.
        pageId = settings.getCurrentUserId() ?: 0
        var observationsPushed = false
        mediaId = settings.getCurrentSchoolId() ?: 0

        // in case of a problem, kick everything
        if (failures >= 15) {
            // Reached only once the counter has reached at least 15 and the guards above have
            // passed. The counter restarts at 0 and syncIndex runs before the queues are
            // processed.
            failures = 0
            this.syncIndex()
        }
        // Every step below runs on the calling thread inside runBlocking. Any exception skips the
        // rest of the pass and is logged by the catch at the end.
        try {
            runBlocking {
                val queuedObs = configStore.getAllQueuedObservations()
                // Each queued observation is saved, with a generated name if its name is empty,
                // before its state is checked. Every row sets observationsPushed, even one whose
                // state is neither 0 nor 1.
                for (qObs in queuedObs.iterator()) {
                    // The generated name is a random UUID with its dashes removed, 32 hex
                    // characters. syncMedia applies the same rule to the row it loads.
                    if (qObs.getName() == "") {
                        val unique = UUID.randomUUID().toString()
                        qObs.setName(unique.replace("-", ""))
                    }
                    configStore.updateQueuedObservations(qObs)
                    observationsPushed = true
                    // State 0 is changed to 1 only on this object, after the save above. syncMedia
                    // loads the stored row again by its three ids, so states 0 and 1 lead to the
                    // same upload attempt.
                    if (qObs.getEnrolled() ==0) {
                        qObs.setEnrolled(1)
                        // The title holds escaped observation JSON. When it does not parse to an
                        // object, the row is skipped this pass and keeps its stored state.
                        val eventJSON = AppUtils.toJsonObject(AppUtils.unescapeQuotes(qObs.getTitle()))
                        if (eventJSON != null) {
                            syncMedia(qObs.getSchoolId(), qObs.getUserId(), qObs.getCourseId(), eventJSON)
                        }
                    } else if (qObs.getEnrolled() == 1) {
                        val eventJSON = AppUtils.toJsonObject(AppUtils.unescapeQuotes(qObs.getTitle()))
                        if (eventJSON != null) {
                            syncMedia(qObs.getSchoolId(), qObs.getUserId(), qObs.getCourseId(), eventJSON)
                        }
                    }
                }


                // Queued updates move through fixed states. 0 is saved as 1 and checked by
                // verifyEdit, and 1 is checked again. 10 is saved as 11 and checked by
                // verifySplit, and 11 is checked again. verifyEdit leaves 2, 3 or 0, and
                // verifySplit leaves 12, 13 or 16.
                val edits = commentRepository.loadAllQueuedUpdates()
                for (qu in edits.iterator()) {
                    observationsPushed = true
                    if (qu.getCount() == 0) {
                        Log.d(TAG, "Queued Update found...")
                        //an update queued
                        qu.setCount(1)
                        commentRepository.updateQueuedUpdate(qu)
                        verifyEdit(qu)
                        Log.d(TAG, "Queued Update verified:  ${qu.getUrl()}")
                    } else if (qu.getCount() == 1) {
                        verifyEdit(qu)
                        Log.d(TAG, "Queued Update verified:  ${qu.getUrl()}")
                    } else if(qu.getCount() == 10){
                        Log.d(TAG, "Queued Observation Split found...")
                        //an observation queued
                        qu.setCount(11)
                        commentRepository.updateQueuedUpdate(qu)
                        verifySplit(qu)
                        Log.d(TAG, "Queued Observation Split verified:  ${qu.getUrl()}")
                    } else if (qu.getCount() == 11) {
                        verifySplit(qu)
                        Log.d(TAG, "Queued Observation Split verified:  ${qu.getUrl()}")
                    }
                }


                // Reloaded so that states 3 and 13, written by the verify calls just above, are
                // acted on in the same pass. State 3 with rank 0 goes to PendingUploadSync, and
                // state 13 goes to PendingRetrySync. A state-3 row with any other rank is left as
                // it is.
                val queuedUpdates = commentRepository.loadAllQueuedUpdates()

                for (qu in queuedUpdates.iterator()) {
                    if (qu.getCount() == 3) {
                        Log.d(TAG, "Verified Update found...")
                        //an update verified
                        if (qu.getRank() == 0) {

                            runEditSync(qu)
                        }
                        Log.d("UploadManager", "Verified Update uploaded...")
                        observationsPushed = true
                    }
                    if (qu.getCount() == 13) {
                        Log.d(TAG, "Verified Observation Split found...")
                        //an observation verified
                        runSplitSync(qu)
                        Log.d("UploadManager", "Verified Observation Split uploaded...")
                    }
                }
                // Runs after both queues so that it sees the states set in this pass. It also
                // stamps the last sync time used by the throttle above.
                finishUpload()

                var ableLookup = false
                var ableUpdate = false
                val now = Calendar.getInstance().timeInMillis
                // The read token is kept with setPushToken and its expiry with setReceived429. The
                // write token is kept with setReadValdeLorToken and its expiry with
                // setWriteValdeLorExpiry. Both expiries are epoch milliseconds compared with now.
                var readValdeLorTokenExpiredMillis = settings.getReceived429()
                var lastUpdateMillis = settings.getWriteValdeLorExpiry()
                var helpCount = 0
                var json = JSONObject()

                // Nothing is requested when both tokens are non-empty and unexpired. Otherwise
                // each token that is empty or expired is flagged in the request. Example: a read
                // expiry in the past and a valid write token give the body
                // {"readValdeLor":true,"writeValdeLor":false}.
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

                    // In this branch at least one of the two checks above has failed. helpCount is
                    // therefore at least 1 and the request is always made.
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

                            // getOrThrow turns a failed result into an exception. The catch below
                            // only records a 401, so the pass goes on to runSync with whatever
                            // tokens and expiries are already stored.
                            val tokenJson = accessTokensRepository.fetchAccessTokens(json).getOrThrow()

                            if (tokenJson.has("readValdeLor")) {
                                val readObject = tokenJson.getJSONObject("readValdeLor")
                                val expires = readObject.getString("token")
                                settings.setPushToken(expires)
                                // expiresIn is in seconds. Example: 3600 gives 3,600,000 ms, and
                                // the stored expiry is now plus that amount.
                                val timeExpire = readObject.getInt("expiresIn") * 1000
                                val cal = Calendar.getInstance()
                                val timeExpires = cal.getTimeInMillis() + timeExpire
                                settings.setReceived429(timeExpires)

                                // For a non-negative expiresIn this check holds, and the reference
                                // data is fetched in order: permissions, then alerts, then the
                                // days cache. Each fetch throws on failure. Because it shares this
                                // try, a failure also skips storing the write token below.
                                if (settings.getReceived429() >= now) {
                                    val permissionsJson = permissionStore.fetchPermissions().getOrThrow()

                                    buildPermissions(permissionsJson)

                                    if (settings.getReceived429() >= now) {
                                        val attention = progressStore.fetchAttention().getOrThrow()
                                        processAlerts(attention)

                                        if (settings.getReceived429() >= now) {
                                            cache.getOutstandingAccidents()
                                            // Days Cache - 7 days
                                            val receivedDate = Calendar.getInstance()
                                            // Loads the days cache for today and the six days
                                            // before it, moving the calendar back one day per
                                            // loop. Example: starting on the 10th, it asks for the
                                            // 10th down to the 4th.
                                            for (i in 0..6) {
                                                val days =
                                                    DateUtils.formatDate(receivedDate)
                                                cache.getDays(days)
                                                receivedDate.add(Calendar.DATE, -1)
                                            }


                                        }

                                    }
                                }
                            }
                            // Stored only when the response has this key and nothing above has
                            // thrown.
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

                            // Any other failure is dropped. Only a message containing "401" sets
                            // the received-401 flag in settings.
                            if (e.message?.contains("401") == true) {
                                settings.setReceived401(true)
                            }
                        }
                    }
                }

                // Compared with now taken before the refresh, so a token fetched in this pass
                // counts when its expiry lies after that moment. runSyncPair runs whether or not
                // runSync did.
                if (settings.getWriteValdeLorExpiry() >= now) {
                    runSync()
                }
                runSyncPair(pageId, mediaId)

            }
        } catch (e: Exception) {
            Log.d(TAG, "UPLOAD MANAGER EXCEPTION: $e")
        }
        // The selected flags are cleared only when something was queued. canUsePin mirrors the
        // result either way.
        if (observationsPushed) settings.setSelectedFlags("")
        settings.setCanUsePin(observationsPushed)
        return observationsPushed
    }

    /* Debounce so that only the latest message is displayed */
    private var toastJob: Job? = null
    /**
     * Debounces notices. Each call cancels the pending job, so a message reaches the screen only
     * if no other call follows within 400 ms. The display is launched in a separate Main scope, so
     * a cancel that comes after the delay has finished does not stop it. Showing the message also
     * resets the sync fail count and clears the stored notice. For a user id above 0 it writes
     * status 2 through upsertStatus.
     */
    private fun showToastAsync(message: String) {
        // Cancel any previous job if it's still active
        toastJob?.cancel()

        toastJob = CoroutineScope(Dispatchers.IO).launch  {
            delay(400) // debounce time

            // Now show the latest message on the main thread
            CoroutineScope(Dispatchers.Main).launch {

                val toast = Toast.makeText(app, message, Toast.LENGTH_LONG)
                toast.setGravity(Gravity.TOP, 0, 10)
                toast.show()
                settings.setSyncFailCount(0)
                settings.setBaseUrlCurrent("") // clear state after display

                val userId = settings.getCurrentUserId() ?: 0
                if (userId > 0){
                    bookStore.upsertStatus(userId,2)

                }
            }
        }
    }

    /**
     * True when a meal time with this name exists for the user.
     */
    private suspend fun hasTimes(userId: Int, timeName: String): Boolean=
            attentionStore.getMealTime(userId, timeName) != null

    /**
     * Needs both the current school id and the current user id. A null id throws, and the pass
     * ends in uploadPending's catch. Queued observations with enrolled above 99 are removed, and
     * the first matching branch wins: 10500 takes the first branch, 12000 the second and 150 the
     * third, while 0 to 99 stay. Each removal happens inside the loop over queued updates or media
     * uploads, so when that list is empty the observation stays and is checked again on the next
     * pass.
     */
    private suspend fun finishUpload() {
        count= attentionRepository.getVisibleUsers(settings.getCurrentSchoolId()!!, settings.getCurrentUserId()!!).size

        // This timestamp feeds the 5000 ms throttle at the start of uploadPending.
        settings.setLastSyncTime(System.currentTimeMillis())
        val queuedObs = configStore.getAllQueuedObservations()
        for(obs in queuedObs){
            if(obs.getEnrolled()>10000 && obs.getEnrolled()<=11000){
                val updateBook = commentRepository.loadAllQueuedUpdates()
                for(qu in updateBook){
                    configStore.deleteQueuedObservations(obs)
                    commentRepository.deleteQueuedUpdateEntry(qu)
                    settings.setBaseUrlCurrent("yup")
                }
            }else if(obs.getEnrolled()>11000){
                // Every queued media upload is removed here, and the uid setting is reset to 0.
                val updateMedia = fileDao.getAllQueuedMediaUploads()
                for(qu in updateMedia){
                    configStore.deleteQueuedObservations(obs)
                    fileDao.deleteQueuedMediaUpload(qu!!.title)
                    settings.setBaseUrlCurrent("yup")
                    settings.setUid(0)
                }
            }else if(obs.getEnrolled()>99){
                val updateBook = commentRepository.loadAllQueuedUpdates()
                for(qu in updateBook){
                    Log.i(TAG, "deleting update: " + qu.getUrl())
                    configStore.deleteQueuedObservations(obs)
                    commentRepository.deleteQueuedUpdateEntry(qu)
                    settings.setBaseUrlCurrent("yup")
                }
            }else if(obs.getEnrolled()>9999 && obs.getEnrolled()<10999){
                val updateBook = commentRepository.loadAllQueuedUpdates()
                for(qu in updateBook){
                    Log.i(TAG, "deleting update: " + qu.getUrl())
                    configStore.deleteQueuedObservations(obs)
                    commentRepository.deleteQueuedUpdateEntry(qu)
                }

            }else if(obs.getEnrolled()>2999 && obs.getEnrolled()<100999){
                val updateBook = commentRepository.loadAllQueuedUpdates()
                for(qu in updateBook){
                    Log.i(TAG, "deleting update: " + qu.getUrl())
                    configStore.deleteQueuedObservations(obs)
                    commentRepository.deleteQueuedUpdateEntry(qu)
                    continue
                }
            }

        }
    }

    private var lastSyncTimeUpdatesComplete: Long? = null
    private var lastSyncTimeEventsComplete: Long? = null

    /**
     * Public, and also run by uploadPending once its counter has reached 15. getPageId runs only
     * when auto logout is enabled, and getMediaId runs every time.
     */
    fun syncIndex() {
        if (settings.isAutoLogout()) {
            getPageId()
        }
        getMediaId()
    }

    /**
     * Clears the change-avatar flag and, with it, any notice text waiting for the next pass.
     */
    private  fun getMediaId() {
        if (settings.isAppChangeAvatarDirectory()) {
            settings.setAppChangeAvatarDirectory(false)
            settings.setBaseUrlCurrent("")
        }
    }

    /**
     * Acts only for an active, non-manual session whose user id is not 0; a null id also passes
     * this check. The stored notice is written twice, so the second value is the one the next pass
     * shows. The last-run time is set to Int.MAX_VALUE as a Long, and failures go to setLogSync at
     * level 1.
     */
    private  fun getPageId() {
        if (settings.isActive()) {
            if (!settings.isManualOperationState()) {
                if (settings.getCurrentUserId() != 0) {

                    try {
                        settings.setBaseUrlCurrent("kid")
                        settings.setTimeLastUploadRun(Int.MAX_VALUE.toLong())
                        settings.setBaseUrlCurrent("yup")
                    } catch (e: Exception) {
                        Log.d("UploadManager", "Receiving Book data Error: ${e.message}")
                        setLogSync(1, e.message.toString())
                    }
                }
            }
        }

    }


    /**
     * Writes the session stored for the two ids into receiver.element, replacing whatever it held.
     */
    private suspend fun storeResult(
        receiver: Ref.ObjectRef<Any?>,
        node: Int,
        result: Int
    ) {
        receiver.element = preferenceStore
            .getSessionsByIds(node, result)
    }

    /**
     * Rebuilds reference lists for the current school from the attention payload. Each list item
     * gets its array index as its id, so ids restart at 0 in every list: the first available drink
     * and the first meal drink both have drinkId 0 and differ only by context. An item of the
     * wrong type, or a mealTimes object without name or time, throws and ends the pass in
     * uploadPending's catch.
     */
    private suspend fun processAlerts(payload: JSONObject) {
        val upload = this
        // Drink category: 0 available, 1 meal, 2 milk feed
        if (payload.has("availableDrinks")) {
            // The school's stored drinks are deleted before the context-0 drinks are inserted.
            booksApi.deleteDrinks(settings.getCurrentSchoolId()!!)
            val jSONArray = payload.getJSONArray("availableDrinks")
            for (i in 0 until jSONArray.length()) {
                val drink = Drink()
                drink.schoolId = settings.getCurrentSchoolId()!!
                drink.drinkId = i
                val text = jSONArray.getString(i)
                drink.name = text
                drink.context = 0
                booksApi.insertDrinks(drink)
            }
        }
        if (payload.has("mealDrinks")) {
            val jSONArray2 = payload.getJSONArray("mealDrinks")
            for (i in 0 until jSONArray2.length()) {
                val drink = Drink()
                drink.schoolId = settings.getCurrentSchoolId()!!
                drink.drinkId = i
                val text = jSONArray2.getString(i)
                drink.name = text
                drink.context = 1
                booksApi.insertDrinks(drink)
            }
        }
        // Foods are cleared for the school and rebuilt, with count holding the school id and
        // version holding the list index.
        if (payload.has("mealFoods")) {
            configStore2.deleteFoods(settings.getCurrentSchoolId()!!)
            val jSONArray3 = payload.getJSONArray("mealFoods")
            for (i in 0 until jSONArray3.length()) {
                val mediaCard = VersionedLabel()
                mediaCard.count = settings.getCurrentSchoolId()!!
                mediaCard.version = i
                mediaCard.label = jSONArray3.getString(i)
                configStore2.insertFood(mediaCard)
            }
        }
        if (payload.has("milkFeedDrinks")) {
            val jSONArray4 = payload.getJSONArray("milkFeedDrinks")
            for (i in 0 until jSONArray4.length()) {
                val drink2 = Drink()
                drink2.schoolId = settings.getCurrentSchoolId()!!
                drink2.drinkId = i
                val text2 = jSONArray4.getString(i)
                drink2.name = text2
                drink2.context = 2
                booksApi.insertDrinks(drink2)
            }
        }
        if (payload.has("sleepStates")) {
            authService.getSleepCareStatesById(settings.getCurrentSchoolId()!!)
            val jSONArray5 = payload.getJSONArray("sleepStates")
            for (i in 0 until jSONArray5.length()) {
                val sleepState = NamedSlot()
                sleepState.count = settings.getCurrentSchoolId()!!
                sleepState.version = i
                sleepState.label = jSONArray5.getString(i)
                authService.insertSleepCareState(sleepState)
            }
        }
        if (payload.has("sleepLocations")) {
            // This local val shadows the settings field, so the preferences are reached through
            // this.settings inside this block.
            val settings = editStore
            settings.getSleepLocationsById(this.settings.getCurrentSchoolId()!!)
            val jSONArray6 = payload.getJSONArray("sleepLocations")
            for (i in 0 until jSONArray6.length()) {
                val sleepState2 = NamedBadge()
                sleepState2.count = this.settings.getCurrentSchoolId()!!
                sleepState2.version = i
                sleepState2.label = jSONArray6.getString(i)
                settings.insertSleepLocation(sleepState2)
            }
        }
        // Each mealTimes item is an object, and its name and time become label and startTime.
        if (payload.has("mealTimes")) {
            val dao = attentionStore
            dao.loadMealTimes(settings.getCurrentSchoolId()!!)
            val jSONArray7 = payload.getJSONArray("mealTimes")
            for (i in 0 until jSONArray7.length()) {
                val mealTime = TimedItem()
                val jSONObject4 = jSONArray7.getJSONObject(i)
                mealTime.count = settings.getCurrentSchoolId()!!
                mealTime.label = jSONObject4.getString("name")
                mealTime.startTime = jSONObject4.getString("time")
                dao.insertMealTimes(mealTime)
            }
        }
    }

    /**
     * Merges the permissions object with one option object into a single JSON of booleans and
     * stores it for the current school and user. relativeOptions replaces options when both are
     * present rather than being merged with it, and option keys overwrite permission keys of the
     * same name. Example: permissions {"a":true}, options {"b":false} and relativeOptions
     * {"c":true} give {"a":true,"c":true}. A missing permissions key or a non-boolean value
     * throws.
     */
    private suspend fun buildPermissions(payload: JSONObject) {
        val upload = this
        val dataMode = JSONObject()
        val jSONObject = payload.getJSONObject("permissions")
        var jSONObject2 = JSONObject()
        if (payload.has("options")) {
            jSONObject2 = payload.getJSONObject("options")
        }
        if (payload.has("relativeOptions")) {
            jSONObject2 = payload.getJSONObject("relativeOptions")
        }
        jSONObject.keys().forEach {
                dataMode.put(it, jSONObject.getBoolean(it))
            }
        jSONObject2.keys().forEach {
                dataMode.put(it, jSONObject2.getBoolean(it))
            }
        val permRepo = permissionStore
        val schoolId = settings.getCurrentSchoolId()!!
        val userId = settings.getCurrentUserId()!!
        // When the stored row already belongs to the current user, it is updated. Otherwise both
        // ids are filled in and the row is inserted.
        val dbPermissions = permRepo.getPermissions(schoolId, userId)
        dbPermissions.permissionsObject = dataMode.toString()
        if (dbPermissions.userId == settings.getCurrentUserId()!!) {
            permRepo.updatePermissions(dbPermissions)
            return
        }
        dbPermissions.schoolId = settings.getCurrentSchoolId()!!
        dbPermissions.userId = settings.getCurrentUserId()!!
        permRepo.insertPermissions(dbPermissions)
    }

    /**
     * Looks up the pending comment by operation id, hands its uuid to receiver and deletes the
     * comment. processOperationResults then matches affected comments against that uuid.
     */
    private suspend fun fetchAndClearOperation(
        receiver: Ref.ObjectRef<Any?>,
        uploadManager: UploadManager,
        operationId: String
    ) {
        receiver.element = uploadManager.commentDao.getComment(operationId).uuid
        uploadManager.commentDao.deleteComment(operationId)
    }

    /**
     * The same pattern for entries: the uuid of the entry kept under the operation id goes to
     * receiver, then the entries under that id are deleted.
     */
    private suspend fun pollOperation(
        receiver: Ref.ObjectRef<Any?>,
        uploadManager: UploadManager,
        operationId: String
    ) {
        receiver.element = uploadManager.entriesRepository.getEntryByKey(operationId).uuid
        uploadManager.entriesRepository.deleteEntriesByKey(operationId)
    }

    /**
     * Same steps as pollOperation; processOperationResults uses it for update results.
     */
    private suspend fun pollOperationAlt(
        receiver: Ref.ObjectRef<Any?>,
        uploadManager: UploadManager,
        operationId: String
    ) {
        receiver.element = uploadManager.entriesRepository.getEntryByKey(operationId).uuid
        uploadManager.entriesRepository.deleteEntriesByKey(operationId)
    }


    /**
     * Stores the uuid of the entry kept under the operation id, then deletes the entries for that id
     */
    private inner class FetchOperation(
        private val uuidRef: ObjectRef<Any?>, private val operationId: String
    ) {
        suspend operator fun invoke(self: CoroutineScope) {
            uuidRef.element = entriesRepository.getEntryByKey(operationId).getUuid()
            entriesRepository.deleteEntriesByKey(operationId)
        }
    }

    /**
     * Uploads a queued update in state 3 once its timestamp is more than 30 seconds old. Example:
     * a timestamp of 1000 and now 1031 proceeds. At now 1030 nothing happens and the row is tried
     * again on a later pass.
     */
    private inner class PendingUploadSync(private val activity: DbUserActivity) {
        suspend operator fun invoke(self: CoroutineScope) {
            try {
                if (activity.getTimestamp() + 30 < LocalDateTime.now().toEpochSecond(ZoneOffset.UTC)) {
                    val json = AppUtils.toJsonObject(AppUtils.unescapeQuotes(activity.getUrl()))
                    val response: String = bookStore.fetchObservationBody(
                        activity.getSchoolId(), activity.getUserId(), activity.getSectionId(), activity.getName(), activity.getStatus(), activity.getDescription(), json!!
                    )
                    // A non-empty response means the server took the update. The response is also
                    // stored as the description of each media upload queued below. downloadPages
                    // reads it for the upload path and to count uploads from the same observation.
                    if (response.length > 0) {
                        var mediaAdded = false
                        if (json.has("mediaFilepaths")) {
                            val mediaPaths: JSONObject = json.getJSONObject("mediaFilepaths")
                            if (mediaPaths.has("add")) {
                                val addedPaths: JSONArray = mediaPaths.getJSONArray("add")
                                if (addedPaths.length() > 0) {
                                    // Queue every added media path for upload
                                    run {
                                        var i: Int = 0
                                        while (i < addedPaths.length()) {
                                            // downloadPages reads priority as the queued
                                            // observation key and categoryId as the queued update
                                            // id. Priority 0 therefore skips the observation step.
                                            // The queued update whose id equals this activity's
                                            // course id is set to 5 when the last of these uploads
                                            // succeeds.
                                            val upload = DbUserSettings().apply {
                                                setCourseId(activity.getSchoolId())
                                                setUserId(activity.getUserId())
                                                setPriority(0)
                                                setCategoryId(activity.getCourseId())
                                                setTitle(addedPaths.getString(i))
                                                setDescription(response)
                                                setState(0)
                                                setActive(0)
                                            }
                                            fileDao.insertQueuedMediaUpload(upload)
                                            ++i
                                        }
                                    }
                                    mediaAdded = true
                                }
                            }
                        }
                        // 8 marks an update that still has media uploads queued, and 5 marks one
                        // with no media to send.
                        activity.setCount(if (mediaAdded) 8 else 5)
                        activity.setTimestamp(LocalDateTime.now().toEpochSecond(ZoneOffset.UTC))
                        commentRepository.updateQueuedUpdate(activity)
                    } else {
                        // Retry ladder: scores 0, 1 and 2 send the row back to state 0 with a
                        // fresh timestamp and a score one higher, so verifyEdit runs again. At
                        // score 3 the row goes to state 2 and the score resets to 0.
                        if (activity.getScore() < 3) {
                            activity.setTimestamp(LocalDateTime.now().toEpochSecond(ZoneOffset.UTC))
                            activity.setCount(0)
                            activity.setScore(activity.getScore() + 1)
                        } else {
                            activity.setCount(2)
                            activity.setScore(0)
                        }
                        commentRepository.updateQueuedUpdate(activity)
                        // didDelete is true only when the activity's school id equals pageId and
                        // its user id equals mediaId.
                        settings.setDidDelete(
                            activity.getSchoolId() == pageId && activity.getUserId() == mediaId
                        )
                    }
                }
            } catch (ex: Throwable) {
                // An ObservationUploadException moves the row straight to state 6. Any other
                // error, including a url that does not parse to JSON, follows the same retry
                // ladder as an empty response.
                if (ex is ObservationUploadException) {
                    activity.setScore(0)
                    activity.setCount(6)
                    commentRepository.updateQueuedUpdate(activity)
                } else if (activity.getScore() < 3) {
                    activity.setTimestamp(LocalDateTime.now().toEpochSecond(ZoneOffset.UTC))
                    activity.setCount(0)
                    activity.setScore(activity.getScore() + 1)
                    commentRepository.updateQueuedUpdate(activity)
                } else {
                    activity.setCount(2)
                    activity.setScore(0)
                    commentRepository.updateQueuedUpdate(activity)
                }
            }
        }
    }

    /**
     * Checks a queued update in state 13 with checkObservationUpdate. A true result deletes the
     * row. A false one sends the row back to state 10 for verifySplit with a score one higher, or
     * at score 3 moves it to 12 and resets the score. Unlike PendingUploadSync there is no
     * 30-second wait.
     */
    private inner class PendingRetrySync(private val activity: DbUserActivity) {
        suspend operator fun invoke(self: CoroutineScope) {
            try {
                val json = AppUtils.toJsonObject(AppUtils.unescapeQuotes(activity.getUrl()))
                if (bookStore.checkObservationUpdate(
                        activity.getSchoolId(), activity.getUserId(), activity.getSectionId(), activity.getName(), activity.getDescription(), json!!
                    )
                ) {
                    commentRepository.deleteQueuedUpdateEntry(activity)
                } else {
                    if (activity.getScore() < 3) {
                        activity.setTimestamp(LocalDateTime.now().toEpochSecond(ZoneOffset.UTC))
                        activity.setCount(10)
                        activity.setScore(activity.getScore() + 1)
                        commentRepository.updateQueuedUpdate(activity)
                    } else {
                        activity.setCount(12)
                        activity.setScore(0)
                        commentRepository.updateQueuedUpdate(activity)
                    }
                    settings.setDidDelete(
                        activity.getSchoolId() == pageId && activity.getUserId() == mediaId
                    )
                }
            } catch (ex: Throwable) {
                // An ObservationSyncException moves the row to 16. Other errors use the same 10/12
                // ladder.
                if (ex is ObservationSyncException) {
                    activity.setScore(0)
                    activity.setCount(16)
                    commentRepository.updateQueuedUpdate(activity)
                } else if (activity.getScore() < 3) {
                    activity.setTimestamp(LocalDateTime.now().toEpochSecond(ZoneOffset.UTC))
                    activity.setCount(10)
                    activity.setScore(activity.getScore() + 1)
                    commentRepository.updateQueuedUpdate(activity)
                } else {
                    activity.setCount(12)
                    activity.setScore(0)
                    commentRepository.updateQueuedUpdate(activity)
                }
            }
        }
    }

    /**
     * Both are read once when the object is built and are not refreshed, unlike pageId and
     * mediaId. launchEntryCatchUp and the didDelete check in syncMedia use them. pendingCount
     * holds the user id and failedCount the school id, each 0 when unset.
     */
    private var pendingCount = settings.currentUserId ?: 0
    private var failedCount = settings.currentSchoolId ?: 0

    private val tag = "UploadManager"

    // -------------------------------------------------------------------------
    // QUEUED ENTRY RETRIES
    // -------------------------------------------------------------------------

    private fun launchEntryCatchUp() {
        // Launched in GlobalScope and not awaited, so it runs alongside the rest of the pass. It
        // works on entries still in a sent sort order (7, 21, 27, 28 or 29, all set by runSync)
        // after processOperationResults has applied the server answers.
        GlobalScope.launch {
            // Kinds 7 and 21: count another attempt; the fourth attempt moves the
            // entry to its final state, earlier ones back to the retry state.
            entriesRepository.getEntriesByKind(pendingCount, failedCount, 7).forEach { entry ->
                entry.uploadAttempts++
                if (entry.uploadAttempts == 4) {
                    // Example: a kind-7 entry with 3 attempts reaches 4 and moves to 14. With 1
                    // attempt it reaches 2 and moves to 12.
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
                // Example: an entry at 3 attempts is deleted. An entry at 1 attempt becomes 2 and
                // returns to 24, which runSync sends again as an approve. Kinds 28 and 29 below
                // return to 25 and 26, the unapprove and attention queues.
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
        // The session for the two ids must exist, or the !! below throws. Its only caller,
        // downloadPages, catches that as a failed attempt.
        var currentSession: Session? = null
        runBlocking { currentSession = preferenceStore.getSessionsByIds(host, studentId) }
        // The session object holds the Authentication fields as JSON, and a parse error also
        // throws.
        val authentication = Gson().fromJson(currentSession!!.sessionObject, Authentication::class.java)
        val apiKeyExpiresText = authentication.apiKeyExpires
        if (apiKeyExpiresText == null) {
            return ""
        } else {
            // An expiry that DateUtils cannot parse becomes 0, which lies in the past, so the
            // result is empty. Example: an expiry one second after now returns the upload key, and
            // one second before now returns an empty string.
            val apiKeyExpires =
                DateUtils.parseDate(apiKeyExpiresText)?.time ?: 0L
            val todayDate = System.currentTimeMillis()
            return if (apiKeyExpires >= todayDate) {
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
        // Closes a media upload. It removes the upload from the queue by title and sets both
        // linked rows to state 9. The observation is keyed like syncMedia's (course id, user id,
        // priority), the queued update by categoryId, and a zero key skips its step. downloadPages
        // calls it with isSuccess false for a missing file, and with the default true after the
        // retry limit. Only the true case shows R.string.upload_success.
        val studentId = observation.courseId
        val host = observation.userId
        val subjectId = observation.priority
        val observationSet = observation.categoryId

        runBlocking {
            // Remove the queued media upload for this observation
            fileDao.deleteQueuedMediaUpload(observation.title)

            // Set the queued observation's state to 9
            if (subjectId != 0) {
                val group = configStore.fetchQueuedObservations(studentId, host, subjectId)
                group.enrolled = 9
                configStore.updateQueuedObservations(group)
            }

            // Set the queued update's state to 9
            if (observationSet != 0) {
                val set = commentRepository.getQueuedUpdateById(observationSet)
                set.count = 9
                commentRepository.updateQueuedUpdate(set)
            }

            if (isSuccess) {
                showToastResAsync(R.string.upload_success)
            }
        }
    }

    private fun uploadEvents(page: Int, limit: Int) {
        // page arrives as the user id and limit as the school id from runSyncPair. Events are sent
        // only when the current school id is set and equals limit.
        val currentPageLimit = settings.currentSchoolId

        if (currentPageLimit == null || currentPageLimit != limit) return
        runBlocking {
            var eventsToProcess: List<Event> = emptyList()
            try {
                // getEvents is keyed by page alone. If it throws, the list stays empty and the
                // catch changes nothing.
                eventsToProcess = logger.getEvents(page)
                if (eventsToProcess.isEmpty()) return@runBlocking
                val eventArray = JSONArray().apply {
                    eventsToProcess.forEach { put(JSONObject(it.eventObject)) }
                }
                val payload = JSONObject().apply {
                    put("events", eventArray)
                }
                // Each event's stored eventObject is parsed as JSON. One that does not parse
                // throws into the catch, which counts an attempt for every event in the batch.
                val responseString = bookStore.submitObservation(page, limit, payload)
                // A non-empty response leaves the events queued
                if (responseString.isNotEmpty()) return@runBlocking
                eventsToProcess.forEach { eventItem ->
                    logger.deleteEvents(eventItem)
                }
            } catch (ex: Throwable) {
                // Failed events are kept for retry until their third attempt, then dropped
                eventsToProcess.forEach { eventItem ->
                    eventItem.uploadAttempts += 1
                    // Example: an event at 2 attempts reaches 3 and is deleted, while one at 0
                    // reaches 1 and is kept.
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
            fileDao.submitEvent(events)
        }
    }

    private fun postBatch(events: JSONObject) {
        runBlocking {
            // An empty object is not sent.
            if (events.length() != 0) {
                fileDao.submitBatchEvent(events)
            }
        }
    }


    /**
     * Applies each operation result and the affected entries and comments to the local store.
     */
    @Throws(JSONException::class)
    private fun processOperationResults(overallResults: JSONObject) {
        // All three arrays must be present, or getJSONArray throws into runSync's catch.
        val operationResults = overallResults.getJSONArray("operationResults")
        val affectedEntries = overallResults.getJSONArray("affectedEntries")
        val affectedComments = overallResults.getJSONArray("affectedComments")

        for (i in 0 until operationResults.length()) {
            val result = operationResults.getJSONObject(i)
            val operationId = result.getString("operationId")
            val entryUuid = ObjectRef<Any?>()
            // Filled only by the OK branches below, from the local record kept under the operation
            // id. The affected-entry and affected-comment matches compare against this value.
            entryUuid.element = ""

            // Order matters: the OK branch reads the pending entry's uuid and deletes the pending
            // row before the message check saves the server copy. Example: operationId ab, type
            // create_entry, status OK and message "Entry created" read uuid U from the entry under
            // ab, delete that entry, then save the affected entry whose uuid is U to the cache.
            if (result.getString("operationType") == "create_entry") {
                if (result.getString("status") == "OK") {
                    runBlocking { pollOperation(entryUuid, this@UploadManager, operationId) }
                }
                if (result.getString("message") == "Entry created") {
                    for (j in 0 until affectedEntries.length()) {
                        val entry = affectedEntries.getJSONObject(j)
                        if (entry.getString("uuid") == entryUuid.element) {
                            runBlocking { cache.saveEntryFromJson(pageId, mediaId, entry) }
                        }
                    }
                }
                // A conflict keeps the pending row, moves it to sort order 14 and stores the
                // server message with it.
                if (result.getString("status") == "CONFLICT") {
                    runBlocking {
                        val q = entriesRepository.getEntryByKey(operationId)
                        q.setSortOrder(14)
                        q.setUploadStatusMessage(result.getString("message"))
                        entriesRepository.updateEntry(q)
                    }
                }
            }

            if (result.getString("operationType") == "update_entry") {
                if (result.getString("status") == "OK") {
                    runBlocking { pollOperationAlt(entryUuid, this@UploadManager, operationId) }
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
                        val q = entriesRepository.getEntryByKey(operationId)
                        q.setSortOrder(14)
                        q.setUploadStatusMessage(result.getString("message"))
                        entriesRepository.updateEntry(q)
                    }
                }
                // For updates, NOT_FOUND is handled like CONFLICT. For deletes it counts as done
                // (below).
                if (result.getString("status") == "NOT_FOUND") {
                    runBlocking {
                        val q = entriesRepository.getEntryByKey(operationId)
                        q.setSortOrder(14)
                        q.setUploadStatusMessage(result.getString("message"))
                        entriesRepository.updateEntry(q)
                    }
                }
            }

            if (result.getString("operationType") == "delete_entry") {
                // OK and NOT_FOUND both clear the pending row through FetchOperation. The matching
                // affected entry is then removed from the cache by its numeric id.
                if (result.getString("status") == "OK" || result.getString("status") == "NOT_FOUND") {
                    runBlocking { FetchOperation(entryUuid, operationId)(this) }
                }
                if (result.getString("message") == "Entry deleted" || result.getString("message") == "Entry already deleted") {
                    for (j in 0 until affectedEntries.length()) {
                        val entry = affectedEntries.getJSONObject(j)
                        if (entry.getString("uuid") == entryUuid.element) {
                            runBlocking { cache.deleteEntry(pageId, mediaId, entry.getInt("id")) }
                        }
                    }
                }
            }

            // For each affected entry, the pending rows of kinds 29 and 11 with that id are
            // removed and the server copy is saved. No uuid match is used here.
            if (result.getString("operationType") == "request_attention" && result.getString("status") == "OK") {
                for (j in 0 until affectedEntries.length()) {
                    val entry = affectedEntries.getJSONObject(j)
                    runBlocking {
                        entriesRepository.deleteEntriesById(pageId, mediaId, entry.getInt("id"), 29)
                        entriesRepository.deleteEntriesById(pageId, mediaId, entry.getInt("id"), 11)
                        cache.saveEntryFromJson(pageId, mediaId, entry)
                    }
                }
            }

            // runSync stored the operation id on the comment, which is how fetchAndClearOperation
            // finds it now. Operation types with no branch here (seen, like, unlike, comment
            // deletes and drinks) get no local change from the answer.
            if (result.getString("operationType") == "create_comment") {
                if (result.getString("status") == "OK") {
                    runBlocking {
                        fetchAndClearOperation(entryUuid, this@UploadManager, operationId)
                    }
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

        // Runs after every result has been applied, so the entries still in a sent sort order are
        // the ones the answer did not clear.
        launchEntryCatchUp()
    }

    private fun showToastResAsync(resId: Int) {
        // Posts to the main looper so that the resource toast can be shown from the blocking
        // worker code.
        Handler(Looper.getMainLooper()).post { showToastRes(resId) }
    }

    private fun showToastPosted(text: String) {
        // The same main-looper hop for a plain text message.
        Handler(Looper.getMainLooper()).post { showToast(text) }
    }


    // Collects the pending entry, comment and drink changes, turns them into
    // operation records and sends the batch to the server. If anything fails,
    // the operations collected so far are still sent.
    private fun runSync() {
        // We'll build an array of all operations to send
        val operations = JSONArray()

        // Every section updates local rows before the batch is sent. A row already moved to a sent
        // sort order stays there if the upload fails, and is handled by launchEntryCatchUp after a
        // later answer.
        runBlocking {
            try {
                val split    = entriesRepository
                val verifier = commentDao
                val pageStore   = availableDrinksRepository
                val store    = operationUploader
                // me is the current user id and child is the school id. Each entry query below
                // keeps only rows whose getRevision equals me and whose getAttemptCount equals
                // child, and the kind queries pass both as keys.
                val me       = pageId
                val child    = mediaId

                // ── FIRST ENTRIES → sort order 13 ───────────────────────────
                split.getFirstEntry()
                    .filter {
                        it.getRevision() == me &&
                                it.getAttemptCount() == child
                    }
                    .forEach { e ->
                        e.setSortOrder(13)
                        // Only the sort order changes, to 13; no operation is sent for these rows.
                        split.updateEntry(e)
                    }

                // ── NEW ENTRIES → “create_entry” op ─────────────────────────
                split.getLastEntry()
                    .filter {
                        it.getRevision() == me &&
                                it.getAttemptCount() == child
                    }
                    .forEach { e ->
                        val opId = UUID.randomUUID().toString().replace("-", "")
                        // A fresh 32-character id (a UUID without dashes) is stored on the entry
                        // and saved before the operation is built, and processOperationResults
                        // finds the entry again by this id. Sort order 7 marks the entry as sent,
                        // which launchEntryCatchUp counts as an attempt.
                        e.setOperationUuid(opId)
                        e.setSortOrder(7)
                        (split.updateEntry(e))

                        // New entries always send version 0. getEntryDetail must hold a JSON
                        // object with a detail key, or a JSONException ends the collection at this
                        // entry.
                        val entryJson = JSONObject().apply {
                            put("version", 0)
                            put("uuid", e.getUuid())
                            put("childId", e.getRetryCount())
                            put("relativeAccessPermitted", e.isSynced())
                            put("date", e.getEntryDate())
                            put("startTime", e.getEntryTime())
                            put("type", e.getActionableType())
                            put("additionalInfo", e.getAdditionalInfo())
                            put("detail",
                                JSONObject(e.getEntryDetail()).getJSONObject("detail")
                            )
                        }
                        val op = JSONObject().apply {
                            put("entry", entryJson)
                            put("operationType", "create_entry")
                            put("authoredAt", e.getCreatedAt())
                            e.getOperationUuid()?.let { operationId ->
                                put("operationId", operationId)
                            }
                        }
                        operations.put(op)
                    }

                // ── ENTRY TOTALS → sort order 18 ────────────────────────────
                split.getEntryTotal()
                    .filter {
                        it.getRevision() == me &&
                                it.getAttemptCount() == child
                    }
                    .forEach { e ->
                        e.setSortOrder(18)
                        split.updateEntry(e)
                    }

                // ── UPDATES & DELETES ───────────────────────────────────────
                split.getAllEntries()
                    .filter {
                        it.getRevision() == me &&
                                it.getAttemptCount() == child
                    }
                    .forEach { e ->
                        e.setSortOrder(21)
                        // Each changed entry is first saved in sort order 21 with a new operation
                        // id. The branch below then chooses between sending an update and counting
                        // a retry.
                        val opId = UUID.randomUUID().toString().replace("-", "")
                        e.setOperationUuid(opId)
                        split.updateEntry(e)

                        // Looks up the entry's earlier version by its priority value. A priority
                        // above 0 on the result means a server copy exists, and from/to then
                        // describe the change.
                        val old = split.getEntryOrDefault(me, child, e.getPriority())
                        if (old.getPriority() > 0) {
                            // update_entry
                            val fromJson = JSONObject().apply {
                                put("version", old.getOwnerId())
                                put("uuid", old.getUuid())
                                put("childId", old.getRetryCount())
                                put("relativeAccessPermitted", old.isSynced())
                                put("date", old.getEntryDate())
                                put("startTime", old.getEntryTime())
                                put("type", old.getActionableType())
                                put("additionalInfo", old.getAdditionalInfo())
                                put("detail",
                                    JSONObject(old.getEntryDetail()).getJSONObject("detail")
                                )
                            }
                            val toJson = JSONObject().apply {
                                // The new version is one above the entry's owner id. Example:
                                // owner id 4 sends version 5 in to, while from carries the old
                                // row's own owner id.
                                put("version", e.getOwnerId()+1)
                                put("uuid", e.getUuid())
                                put("childId", e.getRetryCount())
                                put("relativeAccessPermitted", e.isSynced())
                                put("date", e.getEntryDate())
                                put("startTime", e.getEntryTime())
                                put("type", e.getActionableType())
                                put("additionalInfo", e.getAdditionalInfo())
                                put("detail", JSONObject(e.getEntryDetail()).getJSONObject("detail"))
                            }
                            val op = JSONObject().apply {
                                put("from", fromJson)
                                put("to", toJson)
                                put("entryId", old.getPriority())
                                put("entryUuid", old.getUuid())
                                put("operationType", "update_entry")
                                put("authoredAt", e.getUpdatedAt())
                                e.getOperationUuid()?.let { operationId ->
                                    put("operationId", operationId)
                                }
                            }
                            operations.put(op)
                        } else {
                            // With no earlier version, the entry counts an attempt instead of
                            // sending anything. Attempts 1 to 3 leave it at 17, and the fourth
                            // moves it to 14 with the message "Entry is deleted". Either value
                            // overwrites the 21 saved above.
                            e.setUploadAttempts(e.getUploadAttempts()+1)
                            if (e.getUploadAttempts() != 4) {
                                e.setSortOrder(17)
                            } else {
                                e.setSortOrder(14)
                                e.setUploadStatusMessage("Entry is deleted")
                            }
                            split.updateEntry(e)
                        }
                    }

                // ── APPROVE ──────────────────────────────────────────────────
                split.getEntriesByKind(me, child, 24).forEach { e ->
                    e.setSortOrder(27)
                    // An approve moves the entry to 27 and sends an update_entry whose from and to
                    // differ only in relativeAccessPermitted, false to true. Both carry the same
                    // version, unlike the +1 of ordinary updates.
                    val opId = UUID.randomUUID().toString().replace("-", "")
                    e.setOperationUuid(opId)
                    split.updateEntry(e)
                    val fromJson = JSONObject()
                    val toJson = JSONObject()

                    fromJson.put("version", e.getOwnerId())
                    toJson.put("version", e.getOwnerId())

                    fromJson.put("uuid", e.getUuid())
                    toJson.put("uuid", e.getUuid())

                    fromJson.put("childId", e.getRetryCount())
                    toJson.put("childId", e.getRetryCount())

                    fromJson.put("relativeAccessPermitted", false)
                    toJson.put("relativeAccessPermitted", true)

                    fromJson.put("date", e.getEntryDate())
                    toJson.put("date", e.getEntryDate())

                    fromJson.put("startTime", e.getEntryTime())
                    toJson.put("startTime", e.getEntryTime())

                    fromJson.put("type", e.getActionableType())
                    toJson.put("type", e.getActionableType())

                    fromJson.put("additionalInfo", e.getAdditionalInfo())
                    toJson.put("additionalInfo", e.getAdditionalInfo())

                    fromJson.put("detail", JSONObject(e.getEntryDetail()).getJSONObject("detail"))
                    toJson.put("detail", JSONObject(e.getEntryDetail()).getJSONObject("detail"))

                    val op = JSONObject().apply {
                        put("from", fromJson)
                        put("to", toJson)
                        put("entryId", e.getPriority())
                        put("entryUuid", e.getUuid())
                        put("operationType", "update_entry")
                        put("authoredAt", e.getUpdatedAt())
                        e.getOperationUuid()?.let { operationId ->
                            put("operationId", operationId)
                        }
                    }
                    Log.d(TAG,"APPROVE: ${op}")
                    operations.put(op)
                }

                // ── UNAPPROVE ────────────────────────────────────────────────
                split.getEntriesByKind(me, child, 25).forEach { e ->
                    e.setSortOrder(28)
                    // Unapprove mirrors approve, with relativeAccessPermitted going from true to
                    // false; the entry moves to 28.
                    val opId = UUID.randomUUID().toString().replace("-", "")
                    e.setOperationUuid(opId)
                    split.updateEntry(e)

                    val fromJson = JSONObject()
                    val toJson = JSONObject()

                    fromJson.put("version", e.getOwnerId())
                    toJson.put("version", e.getOwnerId())

                    fromJson.put("uuid", e.getUuid())
                    toJson.put("uuid", e.getUuid())

                    fromJson.put("childId", e.getRetryCount())
                    toJson.put("childId", e.getRetryCount())

                    fromJson.put("relativeAccessPermitted", true)
                    toJson.put("relativeAccessPermitted", false)

                    fromJson.put("date", e.getEntryDate())
                    toJson.put("date", e.getEntryDate())

                    fromJson.put("startTime", e.getEntryTime())
                    toJson.put("startTime", e.getEntryTime())

                    fromJson.put("type", e.getActionableType())
                    toJson.put("type", e.getActionableType())

                    fromJson.put("additionalInfo", e.getAdditionalInfo())
                    toJson.put("additionalInfo", e.getAdditionalInfo())

                    fromJson.put("detail", JSONObject(e.getEntryDetail()).getJSONObject("detail"))
                    toJson.put("detail", JSONObject(e.getEntryDetail()).getJSONObject("detail"))

                    val op = JSONObject().apply {
                        put("from", fromJson)
                        put("to", toJson)
                        put("entryId", e.getPriority())
                        put("entryUuid", e.getUuid())
                        put("operationType", "update_entry")
                        put("authoredAt", e.getUpdatedAt())
                        e.getOperationUuid()?.let { operationId ->
                            put("operationId", operationId)
                        }
                    }
                    Log.d(TAG,"UNAPPROVE: ${op}")
                    operations.put(op)
                }

                // ── DELETE ───────────────────────────────────────────────────
                split.getEntriesByKind(me, child, 23).forEach { e ->
                    val opId = UUID.randomUUID().toString().replace("-", "")
                    // Deletes keep their current sort order, and only the operation id is stored.
                    // processOperationResults uses that id to clear the row on OK or NOT_FOUND.
                    e.setOperationUuid(opId)
                    split.updateEntry(e)

                    val entryJson = JSONObject().apply {
                        put("version", e.getOwnerId())
                        put("uuid", e.getUuid())
                        put("childId", e.getRetryCount())
                        put("relativeAccessPermitted", e.isSynced())
                        put("date", e.getEntryDate())
                        put("startTime", e.getEntryTime())
                        put("type", e.getActionableType())
                        put("additionalInfo", e.getAdditionalInfo())
                        put("detail", JSONObject(e.getEntryDetail()).getJSONObject("detail"))
                    }
                    val op = JSONObject().apply {
                        put("entry", entryJson)
                        put("entryId", e.getPriority())
                        put("entryUuid", e.getUuid())
                        put("operationType", "delete_entry")
                        put("authoredAt", e.getUpdatedAt())
                        e.getOperationUuid()?.let { operationId ->
                            put("operationId", operationId)
                        }
                    }
                    operations.put(op)
                }

                // ── ATTENTION ────────────────────────────────────────────────
                split.getEntriesByKind(me, child, 26).forEach { e ->
                    e.setSortOrder(29)
                    // Attention requests move to 29 and carry only child id and date. authoredAt
                    // is the current time, not a stored timestamp.
                    val opId = UUID.randomUUID().toString().replace("-", "")
                    e.setOperationUuid(opId)
                    split.updateEntry(e)

                    val op = JSONObject().apply {
                        put("childId", e.getRetryCount())
                        put("date", e.getEntryDate())
                        put("operationType", "request_attention")
                        put("authoredAt", DateUtils.formatIso8601(Calendar.getInstance()))
                        e.getOperationUuid()?.let { operationId ->
                            put("operationId", operationId)
                        }
                    }
                    operations.put(op)
                }

                // ── NEW COMMENTS → “create_comment” op ──────────────────────
                verifier.getCommentsSince(me, child).forEach { c ->
                    val opId = UUID.randomUUID().toString().replace("-", "")
                    // The fresh operation id is kept with the comment: the answer finds it by it.
                    c.setOperationUuid(opId)
                    (verifier.updateComment(c))

                    val commentJson = JSONObject().apply {
                        put("uuid", c.getUuid())
                        // Parent fields are sent only for replies, that is when the parent comment
                        // id is not 0.
                        if (c.getParentCommentId() != 0) {
                            put("parentCommentId", c.getParentCommentId())
                            put("parentCommentUuid", c.getParentCommentUuid())
                        }
                        put("childId", c.getChildId())
                        put("date", c.getDate())
                        put("message", c.getComment())
                        put("seen", c.getSeen())
                        put("deleted", c.getDeleted())
                    }
                    val op = JSONObject().apply {
                        put("comment", commentJson)
                        put("operationType", "create_comment")
                        put("authoredAt", c.getCreationAuthoredAt())
                        c.getOperationUuid()?.let { operationId ->
                            put("operationId", operationId)
                        }
                    }

                    operations.put(op)
                }

                // ── MARK COMMENTS SEEN → “mark_comment_as_seen” op ───────────
                // Every comment is marked seen, but only the first one is sent.
                var uploadedMarked = false
                // Every returned comment gets a new operation id, seen=true and sync state 11
                // before the first-only check. The single operation sent carries the first
                // comment's uuid.
                verifier.getCommentsUntil(me, child).forEach { c ->
                    val opId = UUID.randomUUID().toString().replace("-", "")
                    c.setOperationUuid(opId)
                    c.setSeen(true)
                    c.setStatus(11)
                    (verifier.updateComment(c))

                    if (!uploadedMarked) {
                        uploadedMarked = true
                        val commentJson = JSONObject().apply {
                            put("uuid", c.getUuid())
                            put("childId", c.getChildId())
                            put("date", c.getDate())
                            put("message", c.getComment())
                            put("seen", true)
                            put("deleted", c.getDeleted())
                        }
                        val op = JSONObject().apply {
                            put("comment", commentJson)
                            put("commentId", c.getCommentId())
                            // This is the comment's own uuid, the same value sent inside the
                            // comment JSON.
                            put("commentUuid", c.getUuid())
                            put("parentCommentId", c.getParentCommentId())
                            put("operationType", "mark_comment_as_seen")
                            put("authoredAt", c.getUpdateAuthoredAt())
                            c.getOperationUuid()?.let { operationId ->
                                put("operationId", operationId)
                            }
                        }

                        operations.put(op)
                    }
                }

                // ── LIKE COMMENTS — “like_comment” ops ──────────────────────
                verifier.getCommentList(me, child, 13).forEach { c ->
                    val opId = UUID.randomUUID().toString().replace("-", "")
                    // Like, unlike and delete follow one pattern: the operation id is saved, the
                    // op is built from the comment, then the comment is marked seen with status 11
                    // and saved again. Kind 13 selects likes, 14 unlikes and 15 deletes.
                    c.setOperationUuid(opId)
                    (verifier.updateComment(c))

                    val commentJson = JSONObject().apply {
                        put("uuid", c.getUuid())
                        put("childId", c.getChildId())
                        put("date", c.getDate())
                        put("message", c.getComment())
                        put("seen", c.getSeen())
                        put("deleted", c.getDeleted())
                    }
                    val op = JSONObject().apply {
                        put("comment", commentJson)
                        put("commentId", c.getCommentId())
                        put("commentUuid", c.getUuid())
                        put("parentCommentId", c.getParentCommentId())
                        put("operationType", "like_comment")
                        put("authoredAt", c.getUpdateAuthoredAt())
                        c.getOperationUuid()?.let { operationId ->
                            put("operationId", operationId)
                        }
                    }
                    operations.put(op)
                    // Marked only after the op is built, so the op carries the comment's earlier
                    // seen value.
                    c.setSeen(true)
                    c.setStatus(11)
                    (verifier.updateComment(c))
                }

                // ── UNLIKE COMMENTS — “unlike_comment” ops ───────────────────
                verifier.getCommentList(me, child, 14).forEach { c ->
                    val opId = UUID.randomUUID().toString().replace("-", "")
                    c.setOperationUuid(opId)
                    (verifier.updateComment(c))
                    val commentJson = JSONObject().apply {
                        put("uuid", c.getUuid())
                        put("childId", c.getChildId())
                        put("date", c.getDate())
                        put("message", c.getComment())
                        put("seen", c.getSeen())
                        put("deleted", c.getDeleted())
                    }
                    val op = JSONObject().apply {
                        put("comment", commentJson)
                        put("commentId", c.getCommentId())
                        put("commentUuid", c.getUuid())
                        put("parentCommentId", c.getParentCommentId())
                        put("operationType", "unlike_comment")
                        put("authoredAt", c.getUpdateAuthoredAt())
                        c.getOperationUuid()?.let { operationId ->
                            put("operationId", operationId)
                        }
                    }
                    operations.put(op)
                    c.setSeen(true)
                    c.setStatus(11)
                    (verifier.updateComment(c))
                }

                // ── DELETE COMMENTS — “delete_comment” ops ───────────────────
                verifier.getCommentList(me, child, 15).forEach { c ->
                    val opId = UUID.randomUUID().toString().replace("-", "")
                    c.setOperationUuid(opId)
                    (verifier.updateComment(c))
                    val commentJson = JSONObject().apply {
                        put("uuid", c.getUuid())
                        put("childId", c.getChildId())
                        put("date", c.getDate())
                        put("message", c.getComment())
                        put("seen", c.getSeen())
                        put("deleted", c.getDeleted())
                    }
                    val op = JSONObject().apply {
                        put("comment", commentJson)
                        put("commentId", c.getCommentId())
                        put("commentUuid", c.getUuid())
                        put("parentCommentId", c.getParentCommentId())
                        put("operationType", "delete_comment")
                        put("authoredAt", c.getUpdateAuthoredAt())
                        c.getOperationUuid()?.let { operationId ->
                            put("operationId", operationId)
                        }
                    }
                    operations.put(op)
                    c.setSeen(true)
                    c.setStatus(11)
                    (verifier.updateComment(c))
                }

                // ── ADD AVAILABLE DRINKS — “add_available_drink” ops ─────────
                pageStore.fetchDrinksByType(me).filter { it.getStatus() == 2 }.forEach { avail ->
                    val opId = UUID.randomUUID().toString().replace("-", "")
                    // Drinks with status 2 are sent as additions and set to status 1 at once.
                    // Their operation id exists only in the payload, so the answer has nothing
                    // local to match it against.
                    val op = JSONObject().apply {
                        put("drinkName", avail.getDrinkName())
                        put("date", avail.getDate())
                        put("operationType", "add_available_drink")
                        put("authoredAt", DateUtils.formatIso8601(Calendar.getInstance()))
                        put("operationId", opId)
                    }
                    operations.put(op)
                    avail.setStatus(1)
                    pageStore.update(avail)
                }

                // ── REMOVE AVAILABLE DRINKS — “remove_available_drink” ops ──
                pageStore.fetchDrinksByType(me).filter { it.getStatus() == 3 }.forEach { avail ->
                    val opId = UUID.randomUUID().toString().replace("-", "")
                    // Status-3 drinks are sent as removals and deleted locally before the batch is
                    // uploaded.
                    val op = JSONObject().apply {
                        put("drinkName", avail.getDrinkName())
                        put("date", avail.getDate())
                        put("operationType", "remove_available_drink")
                        put("authoredAt", DateUtils.formatIso8601(Calendar.getInstance()))
                        put("operationId", opId)
                    }
                    operations.put(op)
                    pageStore.delete(avail)
                }

                // Nothing is uploaded when no section produced an operation. The body is
                // {"operations":[...]}.
                if (operations.length() > 0) {
                    // Wrap the entire array into a single JSONObject
                    val payload = JSONObject().apply {
                        put("operations", operations)
                    }
                    // The answer must be a JSONObject holding the result arrays. A failed result
                    // or any other type throws into the catch.
                    val resp = store.upload(
                        payload
                    )
                    processOperationResults(resp.getOrThrow() as JSONObject)
                }

            } catch (e: Exception) {
                // An exception anywhere in the try, including in the upload or in
                // processOperationResults, lands here, and the collected operations are uploaded
                // again. If this second attempt throws, the exception leaves runSync and ends the
                // pass in uploadPending's catch.
                Log.d(TAG,"UPMAN ERROR: ${e.message}")
                if (operations.length() > 0) {
                    // Wrap the entire array into a single JSONObject
                    val payload = JSONObject().apply {
                        put("operations", operations)
                    }
                    val resp = operationUploader.upload(
                        payload
                    )
                    processOperationResults(resp.getOrThrow() as JSONObject)
                }
            }
        }
    }


    //Resends queued faults; a fault is dropped once sent or when it already has 4 attempts
    private fun resendFaults() {
        runBlocking {
            // Needs both current ids, and faults are fetched by user id, then school id.
            for (fault in faultRepository.getFaults(settings.currentUserId!!, settings.currentSchoolId!!)) {
                val result = faultRepository.requestFromNetwork(fault.email, fault.faultDescription)
                // Example: a fault at 2 attempts that fails is saved with 3, and a fault failing
                // at 4 is deleted. A thrown network error leaves this method and skips the
                // remaining faults.
                if (result.success)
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
            val file = fileDao.getNextQueuedMediaUploadAt(pageId, mediaId) ?: return@runBlocking
            // The description holds the server response stored when the media was queued, and
            // everything after "api/2/" is used as the path. Example: "…/api/2/12/34/x" gives the
            // path "12/34/x", course id 12 and user id 34. Without that marker, substringAfter
            // returns the whole text.
            val path = file.description.substringAfter("api/2/")

            var courseId = file.courseId
            var userId = file.userId
            val category = file.priority
            val questionId = file.categoryId

            //Takes courseId & userId from the upload path when the queued entry has none
            if (courseId == 0 || userId == 0) {
                // This runs outside the try, so a non-numeric segment keeps the stored id and the
                // upload is handled by the retry path below.
                courseId = path.substringBefore("/").toIntOrNull() ?: courseId
                userId = path.substringAfter("/").substringBefore("/").toIntOrNull() ?: userId
            }

            try {
                val log = File(file.title)
                // A zero-length file is removed first, so it is then handled as a missing file.
                if (log.exists() && log.length() == 0L)
                    log.delete()
                // A missing file closes the upload through uploadObservation without the success
                // toast and shows R.string.failure1 instead.
                if (!log.exists()) {
                    uploadObservation(file, false)
                    showToastResAsync(R.string.failure1)
                    return@runBlocking
                }

                // State 8 is saved before the network call and reset to 0 after a failed attempt.
                file.state = 8
                fileDao.updateQueuedMediaUpload(file)

                var uploadObservation = ""

                //send request if authToken is not empty
                val authToken = fetchAuthToken(courseId, userId)
                // With an expired or missing key nothing is sent, and the empty result counts as a
                // failed attempt below.
                if (authToken.isNotEmpty())
                    uploadObservation =
                        fileDao.uploadMedia(
                            file,
                            authToken
                        )
                // Only this exact response text counts as accepted; any other text is a failure.
                if (uploadObservation == "{\"status\":\"ok\"}") {
                    //upload accepted
                    val queuedCount =
                        fileDao.countQueuedMediaUploads(file.description)

                    // Counts the uploads that share this response text, which are the ones from
                    // the same observation. Example: three media from one observation see counts
                    // 3, 2 and 1 on successive passes. The first two just leave the queue, and the
                    // third moves the observation and the queued update to state 5.
                    if (queuedCount != 1) {
                        //only remove this upload from the queue
                        fileDao.deleteQueuedMediaUpload(file.title)
                        return@runBlocking
                    }

                    //Set the queued observation's state to 5 and stamp it
                    if (category != 0) {
                        // Keyed as in syncMedia: course id, user id and priority.
                        val data = configStore.fetchQueuedObservations(courseId, userId, category)
                        data.enrolled = 5
                        data.lastUpdated =
                            LocalDateTime.now().toEpochSecond(ZoneOffset.UTC)
                        configStore.updateQueuedObservations(data)
                    }

                    //Set the queued update's count to 5
                    if (questionId != 0) {
                        val data = commentRepository.getQueuedUpdateById(questionId)
                        data.count = 5
                        commentRepository.updateQueuedUpdate(data)
                    }

                    //Result is not used
                    configStore.fetchQueuedObservations(courseId, userId, category)

                    //Delete log from queue
                    fileDao.deleteQueuedMediaUpload(file.title)
                } else {
                    //File upload failed
                    //retry while there were fewer than 5 attempts, else mark the upload as failed
                    if (file.active < 5) {
                        // Retry ladder on active: failures at 0 to 4 raise it to 1 to 5 and
                        // requeue the upload with state 0. A failure at 5 closes the upload
                        // through uploadObservation, which shows the success toast by default.
                        file.state = 0
                        file.active++
                        fileDao.updateQueuedMediaUpload(file)
                    } else
                        uploadObservation(file)
                }
            } catch (e: Throwable) {
                //Exception during upload
                //reset the state; retry while there were fewer than 5 attempts, else mark the upload as failed
                file.state = 0
                // Thrown errors follow the same ladder. State 0 is set on the object first, and it
                // is saved only on the retry branch.
                if (file.active < 5) {
                    file.active++
                    fileDao.updateQueuedMediaUpload(file)
                } else
                    uploadObservation(file)
            }
        }
    }



    private fun syncMedia(targetID: Int, exercise: Int, type: Int, obs: JSONObject) {
        // Sends one queued observation, keyed by the three ids uploadPending passes (its school,
        // user and course id), and sets its state. The state becomes 8 when media uploads were
        // queued, 5 when there was no media, 0 to retry, 2 after three failed retries, and 6 on
        // InsertDrinksException.
        runBlocking {
            try {
                val entry = configStore.fetchQueuedObservations(targetID, exercise, type)
                // State 7 is saved only if the 30-second wait below has passed. A row still at 7
                // is not picked up by uploadPending's loop, which handles only 0 and 1.
                entry.enrolled = 7

                val current = LocalDateTime.now().toEpochSecond(ZoneOffset.UTC)
                // lastUpdated is in epoch seconds. Example: with 1000 stored, now 1031 sends,
                // while now 1030 skips this pass without saving anything.
                if (entry.lastUpdated + 30 < current) {
                    if (entry.name == "") {
                        val rndString = UUID.randomUUID().toString().replace("-", "")
                        entry.name = rndString
                    }
                    configStore.updateQueuedObservations(entry)


                    // obs is the observation JSON parsed by the caller, and entry.status is passed
                    // through unchanged.
                    val response = bookStore.postObservation(targetID, exercise, entry.name, obs, entry.status)
                    if (response.isNotEmpty()) {
                        // Extract the attached media
                        val json = AppUtils.toJsonObject(AppUtils.unescapeQuotes(entry.title))
                        // The media list is read from the stored title's media array. getJSONArray
                        // throws when that key is missing, which lands in the catch.
                        val array = json?.getJSONArray("media")
                        val count = array?.length() ?: 0
                        if (count > 0) {
                            for (c in 0 until count) {
                                // For each, create a media upload entry
                                val mediaUpload = DbUserSettings()
                                // Each media upload copies the three keys in the order
                                // downloadPages and uploadObservation read them back: courseId,
                                // userId, priority. A categoryId of 0 means no queued update is
                                // touched when the upload finishes.
                                mediaUpload.courseId = targetID
                                mediaUpload.userId = exercise
                                mediaUpload.priority = type
                                mediaUpload.categoryId = 0
                                mediaUpload.title = array?.getString(c) ?: ""
                                mediaUpload.description = response
                                // Add to the queue to be resolved and uploaded
                                mediaUpload.active = 0
                                mediaUpload.state = 0
                                fileDao.insertQueuedMediaUpload(mediaUpload)
                            }
                            // 8 waits for downloadPages, which sets 5 after the last of these
                            // uploads succeeds.
                            entry.enrolled = 8
                            entry.lastUpdated = LocalDateTime.now().toEpochSecond(ZoneOffset.UTC)
                            configStore.updateQueuedObservations(entry)
                            return@runBlocking
                        }

                        entry.enrolled = 5
                        entry.lastUpdated = LocalDateTime.now().toEpochSecond(ZoneOffset.UTC)
                        configStore.updateQueuedObservations(entry)
                        return@runBlocking
                    }

                    // No response, so count the attempt on the stored item
                    val retryEntry = configStore.fetchQueuedObservations(targetID, exercise, type) ?: return@runBlocking
                    // Example: progress 2 becomes 3 and the row returns to state 0 for another try
                    // after 30 seconds. A row already at 3 is reset to progress 0 and flagged as
                    // state 2 with a toast.
                    if (retryEntry.progress < 3) {
                        retryEntry.progress = retryEntry.progress + 1
                        retryEntry.lastUpdated = LocalDateTime.now().toEpochSecond(ZoneOffset.UTC)
                        retryEntry.enrolled = 0
                        configStore.updateQueuedObservations(retryEntry)
                        return@runBlocking
                    }
                    // Flag for failure
                    retryEntry.progress = 0
                    retryEntry.enrolled = 2
                    configStore.updateQueuedObservations(retryEntry)
                    showToastResAsync(R.string.flag_queued_observation_upload_failed)
                }
            } catch (e: Throwable) {
                // Find the associated item
                val entry = configStore.fetchQueuedObservations(targetID, exercise, type)
                // An InsertDrinksException flags the row with state 6 at once and resets its
                // progress. The refetch here can itself throw, which leaves runBlocking and ends
                // the pass.
                if (e is InsertDrinksException) {
                    entry.progress = 0
                    entry.enrolled = 6
                    configStore.updateQueuedObservations(entry)

                    // Compares against the ids captured at construction, not the pageId and
                    // mediaId of this pass.
                    settings.didDelete = (targetID == pendingCount && exercise == failedCount)
                } else {
                    // Increment and quit if within count
                    if (entry.progress < 3) {
                        // Other errors use the same three-retry ladder as an empty response.
                        entry.progress = entry.progress + 1
                        entry.lastUpdated = LocalDateTime.now().toEpochSecond(ZoneOffset.UTC)
                        entry.enrolled = 0
                        configStore.updateQueuedObservations(entry)
                        return@runBlocking
                    }
                    // Flag for failure
                    entry.progress = 0
                    entry.enrolled = 2
                    configStore.updateQueuedObservations(entry)
                    showToastResAsync(R.string.flag_queued_observation_upload_failed)
                }
            }
        }
    }

    private fun runEditSync(item: DbUserActivity) {
        // Runs PendingUploadSync on the calling thread and returns when it is done.
        runBlocking { PendingUploadSync(activity = item)(this) }
    }

    private fun runSplitSync(item: DbUserActivity) {
        // Runs PendingRetrySync the same way.
        runBlocking { PendingRetrySync(activity = item)(this) }
    }

    private fun verifyEdit(item: DbUserActivity) {
        // Check the timestamp against the server edit
        Log.d(tag, "Verifying Edit")
        // Compares the local edit time with the server page's updatedAt. A server time later than
        // the local one is a conflict, giving state 2 with a warning toast; an equal or earlier
        // time is verified, giving state 3. Example: local 10:00 and remote 10:05 give 2, and both
        // at 10:00 give 3.
        try {
            runBlocking {
                val page = bookStore.fetchPage(item.schoolId, item.userId, item.sectionId, "")
                // This local pageId shadows the field of the same name, and the field is not
                // changed.
                val pageId = page.id
                // A null or non-positive page id changes nothing, so the row stays in state 1 and
                // is verified again next pass.
                if (pageId != null && pageId > 0) {
                    // Compare timestamps
                    val dateUtils = DateUtils
                    val locTime = dateUtils.parseToMillis(item.description)
                    val remoteTime = page.updatedAt
                    // Without a remote updatedAt the times cannot be compared, and the queued
                    // update is deleted with no notice.
                    if (remoteTime != null) {
                        val remDate = dateUtils.parseToMillis(remoteTime)
                        if (remDate > locTime) {
                            item.count = 2

                            // With a failure warning
                            Log.d("UploadManager", "Conflicted Edit")
                            showToastResAsync(2131887032)
                        } else {
                            // Edit verified
                            Log.d(tag, "Verified OK")
                            item.count = 3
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

            // Errors use the retry ladder. Scores 0 to 2 return the row to state 0 with a score
            // one higher, so it is saved as 1 and verified again next pass. Score 3 moves it to
            // state 2 and resets the score.
            if (item.score < 3) {
                item.score = item.score + 1
                item.timestamp = LocalDateTime.now().toEpochSecond(ZoneOffset.UTC)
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
        // The same comparison as verifyEdit with the split states: 12 for a conflict and 13 for
        // verified. Errors are not retried here; the row goes straight to 16 with score 0.
        try {
            runBlocking {
                val page = bookStore.fetchPage(item.schoolId, item.userId, item.sectionId, "")
                // Shadows the pageId field, as in verifyEdit.
                val pageId = page.id
                if (pageId != null && pageId > 0) {
                    // Compare timestamps
                    val dateUtils = DateUtils
                    val locTime = dateUtils.parseToMillis(item.description)
                    val remoteTime = page.updatedAt
                    if (remoteTime != null) {
                        val remDate = dateUtils.parseToMillis(remoteTime)
                        if (remDate > locTime) {
                            item.count = 12

                            // With a failure warning
                            Log.d("UploadManager", "Conflicted Split")
                            showToastResAsync(2131887032)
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
            item.score = 0
            item.count = 16
            runBlocking {
                commentRepository.updateQueuedUpdate(item)
            }
        }
    }


    // The per-pass uploads that follow the care-diary batch: queued events, the next queued media
    // upload and the queued fault reports, for the current user and school.
    private fun runSyncPair(userId: Int, schoolId: Int) {
        // The order is fixed: events first, then at most one media upload, then faults. An
        // exception in one step skips the later ones for this pass.
        uploadEvents(userId, schoolId)
        downloadPages()
        resendFaults()
    }

    /**
     * Only writes to the debug log, with the level as part of the text.
     */
    private fun setLogSync(level: Int, message: String) {
        Log.d(TAG, "Sync log $level: $message")
    }

    companion object {
        const val Quoted = " \""

        // --- Toast Utilities ---
        private fun showToast(text: String) {
            // Called through Handler posts on the main looper by showToastPosted and
            // showToastResAsync.
            AppUtils.showLongMessage(App.instance, text)
        }

        private fun showToastRes(resId: Int) {
            AppUtils.showLongToast(App.instance, resId)
        }
    }
}
