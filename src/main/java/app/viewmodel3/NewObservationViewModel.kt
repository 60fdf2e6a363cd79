/*
 * Backs the form that creates or edits an observation, reflection or memo: observationLive holds
 * the page and mediaLive its attachments, and picked or captured photos, videos, audio and
 * documents are saved into the app's files directory on background dispatchers. Photo, video and
 * audio saves list a name in mediaPathsLive while writing, and saveChanges stores nothing while
 * that list is non-empty. startEditObservation sets originalPage as the baseline that
 * computeChanges diffs against; that diff is kept as a draft, replayed by applyObservationUpdate
 * or queued by sendObservationUpdate. New pages are kept as full JSON drafts and queued by
 * sendNewObservation.
 */
package app.viewmodel3

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.MediaMetadataRetriever
import android.media.MediaScannerConnection
import android.media.ThumbnailUtils
import android.net.Uri
import android.provider.MediaStore
import android.util.Log
import androidx.exifinterface.media.ExifInterface
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.assessment.AppPreferences
import app.assessment.AppUtils
import app.assessment.AppUtils2
import app.assessment.AssessmentParser
import app.assessment.DateUtils
import app.assessment.PageResponseParser
import app.assessment.RealPathResolver
import app.repository.ChildFilterRepository
import app.repository.ChildGroupRepository
import app.repository.ChildRepository
import app.repository.DraftObservationRepository
import app.repository.FeatureFlagsRepository
import app.repository.ObservationsRepository
import app.repository.QueuedObservationRepository
import app.repository.QueuedUpdatesRepo
import app.repository.UserRepository
import app.di.CoroutineDispatchers
import app.di.DefaultDispatcherProvider
import app.model2.Child2
import app.model.ItemStyles
import app.model2.UserRecord
import app.model2.DraftObservation
import app.model2.DbUserProgress
import app.model2.DbUserActivity
import app.model2.ApiResponse
import androidx.recyclerview.widget.RecyclerView
import com.weltalia.tapestryandroid.App
import com.weltalia.tapestryandroid.MakeUITestsWait
import com.weltalia.tapestryandroid.R
import com.weltalia.tapestryandroid.objects.CurrentUser
import com.weltalia.tapestryandroid.objects.Media
import com.weltalia.tapestryandroid.objects.Page
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Timer
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * dispatchers supplies the io and default dispatchers used by the import coroutines, and app is
 * cast to App in buildOptionList to read the tag JSON.
 */
class NewObservationViewModel(
    private val sharedState: AppPreferences,
    private val featureFlagsRepository: FeatureFlagsRepository,
    private val observationsRepository: ObservationsRepository,
    private val draftObservationsRepository: DraftObservationRepository,
    private val queuedObservationsRepository: QueuedObservationRepository,
    private val queuedUpdatesRepository: QueuedUpdatesRepo,
    val childRepository: ChildRepository,
    private val childFiltersRepository: ChildFilterRepository,
    private val childGroupsRepository: ChildGroupRepository,
    private val usersRepository: UserRepository,
    private val dispatchers: CoroutineDispatchers = DefaultDispatcherProvider(),
    private val app: Application = App.instance
) : ViewModel() {

    /**
     * Each private MutableStateFlow below is paired with a read-only StateFlow view; the view
     * model writes these flags only through its public set and clear methods and never reads them
     * itself.
     */
    private val pausedMutable = MutableStateFlow(false)
    val pausedFlow: StateFlow<Boolean> = pausedMutable.asStateFlow()
    private val loadingMutable = MutableStateFlow(false)
    val loadingFlow: StateFlow<Boolean> = loadingMutable.asStateFlow()
    private val photoBusyMutable = MutableStateFlow(false)
    val photoBusyFlow: StateFlow<Boolean> = photoBusyMutable.asStateFlow()
    private val videoBusyMutable = MutableStateFlow(false)
    val videoBusyFlow: StateFlow<Boolean> = videoBusyMutable.asStateFlow()
    private val audioBusyMutable = MutableStateFlow(false)
    val audioBusyFlow: StateFlow<Boolean> = audioBusyMutable.asStateFlow()
    private val documentBusyMutable = MutableStateFlow(false)
    val documentBusyFlow: StateFlow<Boolean> = documentBusyMutable.asStateFlow()
    private val editBusyMutable = MutableStateFlow(false)
    val editBusyFlow: StateFlow<Boolean> = editBusyMutable.asStateFlow()

    /**
     * Page under edit; computeChanges, createNewObservation, sendNewObservation and deleteDraft
     * all read its current value, and setObservation stores a copy rather than the caller's
     * object.
     */
    private val observationLive = MutableLiveData<Page>()
    /**
     * Attachments shown in the form. The save methods add to this same list in place and re-post
     * it, computeChanges copies its entries into the page before diffing, and updateMediaList
     * replaces it with a filtered list.
     */
    private val mediaLive = MutableLiveData<MutableList<Media>>()
    /**
     * Tag style list, filled by loadTagSettings.
     */
    private val settingsLive = MutableLiveData<List<ItemStyles>>()
    /**
     * Only ever written by resetResult.
     */
    private val resultLive = MutableLiveData<Boolean>()
    private val statusLive = MutableLiveData<Int>()
    /**
     * Names of media files still being written. Photo, video and audio saves add a name before
     * writing and remove it once the Media entry exists or the save failed; saveChanges holds off
     * while any remain.
     */
    private val mediaPathsLive = MutableLiveData<MutableList<String>>()
    /**
     * Receives the duration-limit text when a video or audio file is longer than allowed.
     */
    private val errorLive = MutableLiveData<String>()
    /**
     * User-facing messages, mostly localized strings for failed imports; they come from background
     * threads, hence postValue.
     */
    private val messageLive = MutableLiveData<String?>(null)
    /**
     * Progress text for media saving; set to an empty string once the video or photo queue has
     * drained.
     */
    private val statusMessageLive = MutableLiveData<String>()
    /**
     * Only ever posted false, by processNextPhoto.
     */
    private val uploadLive = MutableLiveData<Boolean>()
    /**
     * Set true when a draft is saved with finishActivity, or once sendObservationUpdate or
     * sendNewObservation has queued the page.
     */
    private val finishedLive = MutableLiveData<Boolean>()

    val errorLiveData: LiveData<String> get() = errorLive
    val finishedLiveData: LiveData<Boolean> get() = finishedLive
    val mediaLiveData: LiveData<MutableList<Media>> get() = mediaLive
    val uploadLiveData: LiveData<Boolean> get() = uploadLive
    val statusMessageLiveData: LiveData<String> get() = statusMessageLive
    val observationLiveData: LiveData<Page> get() = observationLive
    val resultLiveData: LiveData<Boolean> get() = resultLive
    val settingsLiveData: LiveData<List<ItemStyles>> get() = settingsLive
    val statusLiveData: LiveData<Int> get() = statusLive
    val messageLiveData: LiveData<String?> get() = messageLive
    val mediaPathsLiveData: LiveData<MutableList<String>> get() = mediaPathsLive

    /**
     * Application context used for file access, the content resolver and media scans.
     */
    private val appContext: Context = App.appContext
    /**
     * Resolves picked content URIs to file paths for video picks.
     */
    private val fileHelper = RealPathResolver()
    /**
     * Tag graph used to classify ids under ASSESSMENTS or FLAGS and to walk children; exposed
     * through assessmentGraph and getAssessmentParser.
     */
    private var assessmentParser = AssessmentParser()
    val assessmentGraph: AssessmentParser get() = assessmentParser
    /**
     * Output list that collectAssessmentTree appends to; buildOptionList resets it before each
     * walk and returns it.
     */
    private var flagResults: MutableList<String> = ArrayList()
    /**
     * Jobs cancelled in onCleared.
     */
    private val activeJobs: MutableList<Job?> = ArrayList()
    /**
     * Baseline the edit is diffed against; replaced in startEditObservation and runWithScope, and
     * compared field by field in computeChanges and by media id in deleteDraft.
     */
    private var originalPage = Page()
    /**
     * The !! throws while the view model is being built if no current school id is stored.
     */
    var schoolId: Int = sharedState.getCurrentSchoolId()!!
    private var currentUser: CurrentUser? = sharedState.getCurrentUserObject()
    /**
     * 0 when no user object is stored.
     */
    var userId: Int = currentUser?.id ?: 0
    /**
     * Selected ids whose parent tag is ASSESSMENTS; flagIds holds those whose parent tag is FLAGS.
     * computeChanges writes both back into the page's assessments list, assessments first.
     */
    private var assessmentIds: MutableList<String> = ArrayList()
    private var flagIds: MutableList<String> = ArrayList()
    /**
     * Empty until a uuid is supplied or generated; createNewObservation, updateExistingDraft and
     * sendObservationUpdate create one when empty, and deleteDraft deletes drafts only when it is
     * non-empty.
     */
    private var observationUuid = ""
    /**
     * Video queue worked one file at a time: saveVideoFile handles the head, and addVideoMedia or
     * the too-long branch removes it and starts the next.
     */
    private var pendingVideoPaths: MutableList<String> = ArrayList()
    private val pendingImagePaths: MutableList<String> = ArrayList()
    /**
     * Audio queue handled the same way by saveAudioFile and addAudioMedia.
     */
    private var pendingAudioPaths: MutableList<String> = ArrayList()
    /**
     * saveAudioFile appends each saved audio path here, and addAudioMedia drains it through
     * processNextPhoto once the audio queue is empty.
     */
    private var pendingPhotoPaths: MutableList<String> = ArrayList()
    private var isNewObservation = true
    /**
     * Replaced in init by the user's per-observation media limit.
     */
    private var maxMediaCount = 100
    /**
     * Path of the camera capture, set by savePhotoFromCamera.
     */
    private var tempPhotoPath = ""
    /**
     * In-memory step trace appended by savePhotoFromCamera and scaleAndSavePhoto;
     * savePhotoFromCamera resets it on each run.
     */
    private var debugLog = ""
    /**
     * Tag id to parent id map set by loadTagSettings; buildOptionList walks it to put ancestors
     * ahead of a tag. While empty, every lookup throws and non-flag mode leaves each tag out.
     */
    private var savedJson = JSONObject()
    private val timer = Timer()
    private val logTag = "NewObservationVM"
    /**
     * Page kind, 1 by default. 3 passes true as the last argument of every parser lookup and adds
     * reflectionStatus to payloads, and 4 leaves assessments out of sendNewObservation.
     */
    private var observationType = 1
    /**
     * computeChanges compares reflectionStatus against this value and reports it as the "from"
     * side of a reflectionStatus change.
     */
    private var reflectionId = ""
    private var reflectionStatus = ""
    /**
     * When non-zero, deleteDraft also removes the queued updates stored for the page's id.
     */
    private var pendingSync: Int = 0
    /**
     * audioCaptureState and audioCaptureMode feed the two numbers of the saving_media progress
     * text in processNextPhoto; the video pair is set as videos are queued.
     */
    private var videoCaptureState = 0
    private var videoCaptureMode = 0
    private var audioCaptureState = 0
    private var audioCaptureMode = 0
    /**
     * Source of ids for Media created here; it is incremented before use, so the first id is 1,
     * shared across photos, videos, audio and documents.
     */
    private var mediaCounter = 0

    /**
     * Seeds observationLive, mediaLive and mediaPathsLive with empty values so the many value!!
     * reads elsewhere find a page and lists from the start.
     */
    init {
        observationLive.value = Page()
        observationLive.value!!.comments = ArrayList()
        originalPage.comments = ArrayList()
        mediaLive.value = ArrayList()
        mediaPathsLive.value = ArrayList()
        statusLive.value = -1
        // Without a user object the limit becomes 0, so any multi-select pick fails the size +
        // count > maxMediaCount check, e.g. 0 + 1 > 0.
        try {
            maxMediaCount = currentUser?.maximumMediaPerObservation ?: 0
        } catch (ignored: Exception) {
        }
    }

    /**
     * Parses stored observation JSON into originalPage in runWithScope.
     */
    private var pageResponseParser = PageResponseParser()
    /**
     * Serialises the saves started by importImage, so two picked images never run
     * scaleAndSavePhoto at the same time; document imports do not take it.
     */
    private val importMutex = Mutex()

    /**
     * Resolves the URI to a file path on the io dispatcher and saves it under importMutex; it
     * returns at once, so a loop over several URIs starts one coroutine per image.
     */
    private fun importImage(imageUri: Uri) {
        val localFileHelper = RealPathResolver()
        viewModelScope.launch(dispatchers.io()) {
            val sourcePath = localFileHelper.getRealPathFromURI(imageUri)
            importMutex.withLock { savePhotoFile(sourcePath) }
        }
    }

    /**
     * Same as importImage for documents but without the mutex, so several documents can copy in
     * parallel.
     */
    private fun importDocument(documentUri: Uri) {
        val localFileHelper = RealPathResolver()
        viewModelScope.launch(dispatchers.io()) {
            val sourcePath = localFileHelper.getRealPathFromURI(documentUri)
            saveDocumentFile(sourcePath)
        }
    }

    /**
     * Copies a picked image into the files directory under a random name, reads its EXIF
     * orientation and passes the copy to scaleAndSavePhoto, which writes the final rotated JPEG
     * and adds the Media entry; the temporary copy is then deleted.
     */
    private fun savePhotoFile(sourcePath: String) {
        try {
            if (sourcePath == "") {
                Log.d(logTag, "Empty image file")
                messageLive.postValue(AppUtils2.getFormattedString(R.string.non_image_file))
                return
            }

            val inFileStream = appContext.contentResolver.openInputStream(Uri.fromFile(File(sourcePath)))!!
            // The dash-free UUID gives 32 hex characters ahead of _TEMP_IMAGE.jpg, so each import
            // writes its own temporary file.
            val tempVideo = File(
                appContext.filesDir,
                UUID.randomUUID().toString().replace("-", "") + "_TEMP_IMAGE.jpg"
            )
            Log.d(logTag, "file: " + tempVideo.path)

            // A failed copy is only logged; the length check below then decides whether anything
            // usable arrived.
            try {
                inFileStream.use { input ->
                    FileOutputStream(tempVideo).use { fileOutputStream ->
                        input.copyTo(fileOutputStream)
                    }
                }
            } catch (e: IOException) {
                Log.d(logTag, "Exception: " + e)
            }

            if (tempVideo.length() > 0L) {
                Log.d(logTag, "Image File Size: " + tempVideo.length())
                // BitmapFactory ignores EXIF orientation, so the rotation is read here and applied
                // through the matrix; any value other than the three rotations, including the
                // mirrored ones, leaves the matrix unchanged.
                val orientation = ExifInterface(tempVideo.path).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED
                )
                val matrix = Matrix()
                when (orientation) {
                    ExifInterface.ORIENTATION_ROTATE_90 -> matrix.postRotate(90f)
                    ExifInterface.ORIENTATION_ROTATE_180 -> matrix.postRotate(180f)
                    ExifInterface.ORIENTATION_ROTATE_270 -> matrix.postRotate(270f)
                }
                // On OutOfMemoryError the save is retried once after a GC hint; a second failure
                // only posts memory_low.
                try {
                    scaleAndSavePhoto(matrix, tempVideo.path)
                } catch (oom: OutOfMemoryError) {
                    try {
                        System.gc()
                        scaleAndSavePhoto(matrix, tempVideo.path)
                    } catch (ex: OutOfMemoryError) {
                        messageLive.postValue(AppUtils2.getFormattedString(R.string.memory_low))
                    }
                }
                // The temporary copy is deleted whatever scaleAndSavePhoto did; the saved JPEG is
                // a separate file.
                tempVideo.delete()
                AppUtils2.scanMediaFile(tempVideo.path)
            } else {
                Log.d(logTag, "Empty image file")
                messageLive.postValue(AppUtils2.getFormattedString(R.string.non_image_file))
            }
        } catch (e: IOException) {
            Log.d(logTag, "Exception: " + e)
            messageLive.postValue(AppUtils2.getFormattedString(R.string.non_image_file))
        }
    }

    /**
     * Depth-first, pre-order walk from parentId that appends each child found in availableIds to
     * flagResults and descends into it, using viewChildren when a tag has no children. Example:
     * ASSESSMENTS has children A and B, A has child A1, and availableIds is [A, A1, B];
     * flagResults gains A, A1, B in that order. A child not in availableIds is skipped together
     * with its whole subtree.
     */
    private fun collectAssessmentTree(parentId: String, availableIds: List<String>) {
        // The second argument is true only for reflections, the same switch every parser lookup
        // here receives.
        val tags = assessmentParser.getTagDetails(parentId, observationType == 3)
        val children = tags.children
        if (children != null && !children.isEmpty()) {
            for (childId in children) {
                if (availableIds.contains(childId)) {
                    flagResults.add(childId)
                    collectAssessmentTree(childId, availableIds)
                }
            }
        } else {
            val parents = tags.viewChildren
            if (parents != null && !parents.isEmpty()) {
                for (parentRef in parents) {
                    if (availableIds.contains(parentRef)) {
                        flagResults.add(parentRef)
                        collectAssessmentTree(parentRef, availableIds)
                    }
                }
            }
        }
    }

    /**
     * Replays an update in the form computeChanges produces onto a copy of the page, reading only
     * the "to" values and the add or remove arrays, and also adds or removes the matching Media in
     * mediaLive. Media and child additions skip entries already present, but assessment additions
     * are appended each time. The copy becomes observationLive's value at the end, on the main
     * thread.
     */
    private fun applyObservationUpdate(json: JSONObject) {
        // Edits go to the Page.copy result, which replaces observationLive's value only at the
        // end.
        val currentObservation = observationLive.value?.copy()
        if (json.has("title")) {
            val title = json.getJSONObject("title").getString("to")
            currentObservation?.title = title
        }
        if (json.has("status")) {
            val status = json.getJSONObject("status").getInt("to")
            currentObservation?.status = status
        }
        if (json.has("note")) {
            val note = json.getJSONObject("note").getString("to")
            currentObservation?.note = note
        }
        if (json.has("media")) {
            val removeItems = json.getJSONObject("media").getJSONArray("remove")
            for (i in 0 until removeItems.length()) {
                var removed = Media()
                val removeName = removeItems.getString(i)
                // Removals are matched by media id. If several entries match, the last one is
                // removed.
                currentObservation?.media?.forEach { entry ->
                    if (entry.id.toString() == removeName) {
                        removed = entry
                    }
                }
                currentObservation?.media?.remove(removed)
                // mediaLive's list is edited in place here without a new post.
                mediaLive.value?.remove(removed)
            }
        }
        if (json.has("mediaFilepaths")) {
            // The kind comes from the path text: .mp4 makes a video whose thumbnail and fullSize
            // are the same path with .jpg, which is where saveVideoFile writes its thumbnail, .mp3
            // makes audio, and anything else a photo.
            val addItems = json.getJSONObject("mediaFilepaths").getJSONArray("add")
            for (i in 0 until addItems.length()) {
                val newValue = addItems.get(i) as String
                val newMedia = Media()
                // Ids here are the list size plus one, e.g. 3 entries gives id 4, independent of
                // mediaCounter.
                mediaLive.value?.let { newMedia.id = it.size + 1 }
                if (newValue.contains(".mp4")) {
                    newMedia.type = "video"
                    newMedia.thumbnail = newValue.replace(".mp4", ".jpg")
                    newMedia.fullSize = newValue.replace(".mp4", ".jpg")
                    newMedia.video = newValue
                    // Duplicates are detected by the video path for video and audio, and by
                    // fullSize for photos.
                    if (mediaLive.value!!.none { entry -> entry.video == newValue }) {
                        currentObservation?.media!!.add(newMedia)
                        mediaLive.value?.add(newMedia)
                    }
                } else if (newValue.contains(".mp3")) {
                    newMedia.type = "audio"
                    newMedia.thumbnail = ""
                    newMedia.fullSize = newValue
                    newMedia.video = newValue
                    if (mediaLive.value!!.none { entry -> entry.video == newValue }) {
                        currentObservation?.media!!.add(newMedia)
                        mediaLive.value?.add(newMedia)
                    }
                } else {
                    newMedia.type = "photo"
                    newMedia.thumbnail = newValue
                    newMedia.fullSize = newValue
                    newMedia.video = ""
                    newMedia.isEditable = isEditImagesEnabled()
                    if (mediaLive.value!!.none { entry -> entry.fullSize == newValue }) {
                        currentObservation?.media!!.add(newMedia)
                        mediaLive.value?.add(newMedia)
                    }
                }
            }
        }
        if (json.has("children")) {
            val addChildren = json.getJSONObject("children").getJSONArray("add")
            val removeChildren = json.getJSONObject("children").getJSONArray("remove")
            for (i in 0 until addChildren.length()) {
                // Each added child is removed first, so a repeated add leaves a single copy, moved
                // to the end of the list.
                currentObservation?.children?.remove(addChildren.get(i))
                currentObservation?.children?.add(addChildren.get(i) as Int)
            }
            for (i in 0 until removeChildren.length()) {
                currentObservation?.children?.remove(removeChildren.get(i))
            }
        }
        if (json.has("assessments")) {
            val addIds = json.getJSONObject("assessments").getJSONArray("add")
            val removeIds = json.getJSONObject("assessments").getJSONArray("remove")
            var updatedIds: MutableList<String>
            // If the page's assessments cannot be cast to a mutable String list, including when
            // they are null, the update starts from an empty list.
            try {
                @Suppress("UNCHECKED_CAST")
                updatedIds = currentObservation?.assessments as MutableList<String>
            } catch (ignored: Exception) {
                updatedIds = ArrayList()
            }
            for (i in 0 until addIds.length()) {
                updatedIds.add(addIds.get(i) as String)
            }
            for (i in 0 until removeIds.length()) {
                updatedIds.remove(removeIds.get(i))
            }
            currentObservation?.assessments = updatedIds
            assessmentIds = ArrayList()
            flagIds = ArrayList()
            // Each id is classified by its parent tag: ASSESSMENTS sends it to assessmentIds and
            // FLAGS to flagIds, while any other parent or a repeat leaves it out of both; the !!
            // throws if no temporary user identifier is stored.
            for (id in updatedIds) {
                if (assessmentParser.getTagValue(id, sharedState.getTemporaryUserIdentifier()!!, observationType == 3) == "ASSESSMENTS" && !assessmentIds.contains(id)) {
                    assessmentIds.add(id)
                }
                if (assessmentParser.getTagValue(id, sharedState.getTemporaryUserIdentifier()!!, observationType == 3) == "FLAGS" && !flagIds.contains(id)) {
                    flagIds.add(id)
                }
            }
            // Both lists are written to AppPreferences as JSON array strings, e.g. ["a1","a2"],
            // through setAppName and setValdeLorCalendar; runWithScope writes the same two values.
            var assessmentsArray = JSONArray()
            assessmentIds.forEach { assessmentsArray.put(it) }
            sharedState.setAppName(assessmentsArray.toString())
            assessmentsArray = JSONArray()
            flagIds.forEach { assessmentsArray.put(it) }
            sharedState.setValdeLorCalendar(assessmentsArray.toString())
        }
        if (json.has("date")) {
            val date = json.getJSONObject("date").getString("to")
            currentObservation?.date = date
        }
        if (json.has("author")) {
            val author = json.getJSONObject("author").getInt("to")
            currentObservation?.author = author
        }
        if (json.has("additionalInformation")) {
            val additionalInformation = json.getJSONObject("additionalInformation").getString("to")
            currentObservation?.additionalInformation = additionalInformation
        }
        val updatedObservation = currentObservation

        // viewModelScope.launch without a dispatcher runs on the main thread, where setValue is
        // allowed even when the caller is on another thread.
        viewModelScope.launch {
            observationLive.value = updatedObservation
        }
    }

    /**
     * Posts the saving_media progress text built from audioCaptureState and audioCaptureMode,
     * drops the head of pendingPhotoPaths and, while entries remain, increments audioCaptureState
     * and repeats on the default dispatcher. Example: after one recording both counters are 1, the
     * text is formatted with 1 and 1, and the single entry is removed.
     */
    private fun processNextPhoto(source: String) {
        val message = AppUtils2.getStringWithInts(R.string.saving_media, audioCaptureState, audioCaptureMode)
        statusMessageLive.postValue(message)
        uploadLive.postValue(false)
        // pendingPhotoPaths must be non-empty here; addAudioMedia checks this before its call.
        pendingPhotoPaths.removeAt(0)
        if (!pendingPhotoPaths.isEmpty()) {
            viewModelScope.launch(dispatchers.default()) {
                audioCaptureState += 1
                processNextPhoto(pendingPhotoPaths[0])
                statusMessageLive.postValue(AppUtils2.getFormattedString(R.string.media_saving))
                uploadLive.postValue(false)
            }
        } else {
            statusMessageLive.postValue("")
            uploadLive.postValue(false)
        }
    }

    /**
     * Handles a finished recording by reading the fixed AUDIO_CAPTURE.mp3 in the files directory
     * and queueing it as a one-item batch with deleteSource true, so the capture is removed once
     * copied; saveCopy follows the user's store-copies setting and both counters start at 1.
     */
    private fun startAudioCapture() {
        val saveCopy = currentUser?.shouldStoreCopiesOfPhotosTakenOnDevice ?: false
        val outFile = File(appContext.filesDir, "AUDIO_CAPTURE.mp3")
        Log.d(logTag, "InFile - PATH: " + outFile.path)
        audioCaptureState = 1
        audioCaptureMode = 1
        queueAudioCapture(outFile.path, true, saveCopy)
    }

    /**
     * Collects the URIs from a picker result (clipData for multi-select, data for a single pick)
     * and, on the default dispatcher, sends images to importImage and videos as one batch to
     * queueVideoFiles; other types are ignored. The limit check rejects a whole multi-select
     * batch: with maxMediaCount 100 and 98 attachments, picking 3 gives 101 > 100 and only posts
     * attachment_limit_reached, while picking 2 gives 100 and both are taken. A single pick is not
     * checked.
     */
    private fun addPickedMedia(data: Intent?) {
        if (data != null) {
            val uris: MutableList<Uri> = ArrayList()
            val user = sharedState.getCurrentUserObject()
            val max = user?.maxVideoLength ?: 0
            if (data.clipData != null) {
                val count = data.clipData?.itemCount ?: 0
                val size = mediaLive.value?.size ?: 0
                if (size + count > maxMediaCount) {
                    messageLive.postValue(AppUtils2.getFormattedString(R.string.attachment_limit_reached))
                } else {
                    var i = 0
                    // Once the batch check above has passed, size + i stays below size + count, so
                    // this bound never ends the loop early.
                    while (i < count && size + i <= maxMediaCount) {
                        val item = data.clipData?.getItemAt(i)
                        if (item != null) {
                            uris.add(item.uri)
                        }
                        i++
                    }
                }
            } else {
                val uri = data.data
                if (uri != null) {
                    uris.add(uri)
                }
            }

            // Videos from one pick are saved one after another through the queue, while each image
            // gets its own import coroutine.
            viewModelScope.launch(dispatchers.default()) {
                val videoPaths: MutableList<String> = ArrayList()
                for (uri in uris) {
                    when (AppUtils2.getUriFileType(uri)) {
                        "IMAGE" -> importImage(uri)
                        "VIDEO" -> fileHelper.getRealPathFromURI(uri).let { videoPaths.add(it) }
                    }
                }
                if (videoPaths.isNotEmpty()) {
                    queueVideoFiles(videoPaths, false, false)
                }
            }
        }
    }

    /**
     * Same URI collection and limit check as addPickedMedia, then imports TEXT URIs ahead of
     * APPLICATION ones and drops every other type; each importDocument call starts its own io
     * coroutine, so the files can finish in any order.
     */
    private fun addPickedDocuments(data: Intent?) {
        if (data != null) {
            val uris: MutableList<Uri> = ArrayList()
            if (data.clipData != null) {
                val count = data.clipData?.itemCount ?: 0
                val size = mediaLive.value?.size ?: 0
                if (size + count > maxMediaCount) {
                    messageLive.postValue(AppUtils2.getFormattedString(R.string.attachment_limit_reached))
                } else {
                    var i = 0
                    while (i < count && size + i <= maxMediaCount) {
                        val item = data.clipData?.getItemAt(i)
                        if (item != null) {
                            uris.add(item.uri)
                        }
                        i++
                    }
                }
            } else {
                val uri = data.data
                if (uri != null) {
                    uris.add(uri)
                }
            }

            val textUris = ArrayList<Uri>()
            for (entry in uris) {
                if (AppUtils2.getUriFileType(entry) == "TEXT") {
                    textUris.add(entry)
                }
            }
            for (uri in textUris) {
                importDocument(uri)
            }

            val applicationUris = ArrayList<Uri>()
            for (entry in uris) {
                if (AppUtils2.getUriFileType(entry) == "APPLICATION") {
                    applicationUris.add(entry)
                }
            }
            for (uri in applicationUris) {
                importDocument(uri)
            }
        }
    }

    /**
     * Same URI collection and limit check, keeping only URIs typed IMAGE; each is imported
     * separately and importMutex runs their saves one at a time.
     */
    private fun addPickedImages(data: Intent?) {
        if (data != null) {
            val uris: MutableList<Uri> = ArrayList()
            if (data.clipData != null) {
                val count = data.clipData?.itemCount ?: 0
                val size = mediaLive.value?.size ?: 0
                if (size + count > maxMediaCount) {
                    messageLive.postValue(AppUtils2.getFormattedString(R.string.attachment_limit_reached))
                } else {
                    var i = 0
                    while (i < count && size + i <= maxMediaCount) {
                        val item = data.clipData?.getItemAt(i)
                        if (item != null) {
                            uris.add(item.uri)
                        }
                        i++
                    }
                }
            } else {
                val uri = data.data
                if (uri != null) {
                    uris.add(uri)
                }
            }

            val filteredUris = ArrayList<Uri>()
            for (entry in uris) {
                if (AppUtils2.getUriFileType(entry) == "IMAGE") {
                    filteredUris.add(entry)
                }
            }
            for (uri in filteredUris) {
                importImage(uri)
            }
        }
    }

    /**
     * Processes the camera capture at the fixed CAMERA_CAPTURE.jpg in the files directory: rotates
     * it by EXIF orientation and saves a scaled JPEG attachment through scaleAndSavePhoto, then
     * either deletes the capture or, when the user stores copies, copies it to public storage and
     * scans it. A missing capture file raises FileNotFoundException when ExifInterface opens it,
     * which posts gallery_permission_required.
     */
    private fun savePhotoFromCamera() {
        try {
            debugLog = ""
            val cameraFile = File(appContext.filesDir, "CAMERA_CAPTURE.jpg")
            tempPhotoPath = cameraFile.path
            Log.d(logTag, "TEMP PHOTO Size: " + cameraFile.length())
            debugLog += "NewObs 1 - TempPhotoPath: " + tempPhotoPath + "\n\n"

            val orientation = ExifInterface(tempPhotoPath).getAttributeInt(
                ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED
            )
            val matrix = Matrix()
            when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> matrix.postRotate(90f)
                ExifInterface.ORIENTATION_ROTATE_180 -> matrix.postRotate(180f)
                ExifInterface.ORIENTATION_ROTATE_270 -> matrix.postRotate(270f)
            }

            val tempPhoto = File(tempPhotoPath)
            debugLog += "NewObs 2 - Temp Photo exists\n\n"
            try {
                scaleAndSavePhoto(matrix, tempPhotoPath)
            } catch (oom: OutOfMemoryError) {
                try {
                    System.gc()
                    scaleAndSavePhoto(matrix, tempPhotoPath)
                } catch (ex: OutOfMemoryError) {
                    messageLive.postValue(AppUtils2.getFormattedString(R.string.memory_low))
                }
            }

            // The capture is kept only when a public copy is wanted; deleteCaptureFiles can remove
            // it later.
            if (currentUser?.shouldStoreCopiesOfPhotosTakenOnDevice != true) {
                tempPhoto.delete()
                AppUtils2.scanMediaFile(tempPhoto.path)
                return
            }
            debugLog += "NewObs 8 - Saving Copy to Device Public Storage\n\n"
            val now = Date()
            // The public name is the capture time in yyyy-MM-dd HH-mm-ss plus .jpg; copyTo does
            // not overwrite, so a second capture within the same second lands in the catch and
            // posts failed_copy_to_device.
            val fileName = SimpleDateFormat("yyyy-MM-dd HH-mm-ss", Locale.ENGLISH).format(now) + ".jpg"
            val publicCopy = AppUtils2.getPublicMediaFile(fileName)
            try {
                tempPhoto.copyTo(publicCopy)
                debugLog += "NewObs 9 - Saved Copy to: " + publicCopy.path + "\n\n"
                // MediaScannerConnection indexes the public copy so gallery apps can list it; the
                // completion callback does nothing.
                MediaScannerConnection.scanFile(appContext, arrayOf(publicCopy.path), null) { _, _ -> }
                debugLog += "NewObs 10 - Media Scan Completed\n\n"
            } catch (e: Exception) {
                messageLive.postValue(AppUtils2.getFormattedString(R.string.failed_copy_to_device))
            }
        } catch (e: FileNotFoundException) {
            debugLog += "NewObs 11 - SavePhoto Failed: " + e + "\n\n"
            messageLive.postValue(AppUtils2.getFormattedString(R.string.gallery_permission_required))
        }
    }

    /**
     * Queues the fixed VIDEO_CAPTURE.mp4 from the files directory as a one-item batch with
     * deleteSource true, so the capture is removed once copied; saveCopy follows the user's
     * store-copies setting.
     */
    private fun startVideoCapture(data: Intent?) {
        val saveCopy = currentUser?.shouldStoreCopiesOfPhotosTakenOnDevice ?: false
        val outFile = File(appContext.filesDir, "VIDEO_CAPTURE.mp4")
        Log.d(logTag, "InFile - PATH: " + outFile.path)
        videoCaptureState = 1
        videoCaptureMode = 1
        queueVideoCapture(outFile.path, true, saveCopy)
    }

    /**
     * Like addPickedMedia, but every picked URI is treated as a video and resolved to a path; the
     * batch is queued with deleteSource false, and videoCaptureMode records its size.
     */
    private fun addPickedVideos(data: Intent?) {
        if (data != null) {
            val uris: MutableList<Uri> = ArrayList()
            val user = sharedState.getCurrentUserObject()
            val max = user?.maxVideoLength ?: 0
            if (data.clipData != null) {
                val count = data.clipData?.itemCount ?: 0
                val size = mediaLive.value?.size ?: 0
                if (size + count > maxMediaCount) {
                    messageLive.postValue(AppUtils2.getFormattedString(R.string.attachment_limit_reached))
                } else {
                    var i = 0
                    while (i < count && size + i <= maxMediaCount) {
                        val item = data.clipData?.getItemAt(i)
                        if (item != null) {
                            uris.add(item.uri)
                        }
                        i++
                    }
                }
            } else {
                val uri = data.data
                if (uri != null) {
                    uris.add(uri)
                }
            }

            viewModelScope.launch(dispatchers.default()) {
                val videoPaths: MutableList<String> = ArrayList()
                for (uri in uris) {
                    fileHelper.getRealPathFromURI(uri).let { videoPaths.add(it) }
                }
                if (videoPaths.isNotEmpty()) {
                    videoCaptureState = 1
                    videoCaptureMode = videoPaths.size
                    queueVideoFiles(videoPaths, false, false)
                }
            }
        }
    }

    /**
     * Checks a recording's duration, copies it into the files directory as <uuid>.mp3, optionally
     * copies it to public storage, deletes the source when asked and hands the result to
     * addAudioMedia, which continues the audio queue. Example: maxVideoLength 60 gives videoLength
     * 180 and a limit of (180 + 15) * 1000 = 195000 ms. A missing duration makes extractMetadata!!
     * throw, and the outer catch posts gallery_permission_required.
     */
    private fun saveAudioFile(sourcePath: String, deleteSource: Boolean, saveCopy: Boolean) {
        try {
            val mmr = MediaMetadataRetriever()
            val duration = try {
                mmr.setDataSource(appContext, Uri.fromFile(File(sourcePath)))
                mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)!!
                    .toLong()
            } finally {
                // release runs in finally, so the retriever is freed even when the file cannot be
                // read.
                mmr.release()
            }
            Log.d(logTag, "Audio Duration: " + duration)

            val user = sharedState.getCurrentUserObject()
            // The limit is multiplied by 1000 before comparing with the millisecond duration, so
            // maxVideoLength counts seconds; with no user the limit is (0 + 15) * 1000 = 15000 ms.
            val videoLength = (user?.maxVideoLength ?: 0) * 3
            if (duration > (videoLength + 15) * 1000) {
                Log.d(logTag, "Audio too long: " + duration)
                try {
                    // formatDurationLong gets the tripled figure, so the message shows the audio
                    // limit without the 15-second margin.
                    errorLive.postValue(AppUtils2.formatDurationLong(videoLength))
                } catch (e: Exception) {
                    errorLive.postValue("Audio too long: " + duration)
                }
            } else if (sourcePath != "") {
                Log.d("StartWaiting", "NewObsMVM saveAudio")
                MakeUITestsWait.startWaiting()
                val inFile = File(sourcePath)
                Log.d(logTag, "Audio length OK: " + duration)
                Log.d(logTag, "InFile Size - " + inFile.length() + ", Path - " + inFile.path)

                val appDir = appContext.filesDir
                val uuid = UUID.randomUUID().toString().replace("-", "")
                val fileName = "$uuid.mp3"
                val tempAudio = File(appDir, fileName)
                Log.d(logTag, "tempVideo - PATH: " + tempAudio.path)

                // Registering the name before copying makes saveChanges wait; addAudioMedia
                // removes it again.
                val previousMediaPaths = mediaPathsLive.value!!
                previousMediaPaths.add(fileName)
                mediaPathsLive.postValue(previousMediaPaths)

                // Any leftover file of this name is cleared first, as copyTo without overwrite
                // fails on an existing target.
                if (tempAudio.exists()) {
                    tempAudio.delete()
                    AppUtils2.scanMediaFile(tempAudio.path)
                }

                // A failed copy is only logged; the Media entry is still added with this path.
                try {
                    inFile.copyTo(tempAudio)
                } catch (e: IOException) {
                    Log.d(logTag, "Exception: " + e)
                }

                if (saveCopy) {
                    val publicCopy = AppUtils2.getPublicMediaFile(fileName)
                    try {
                        inFile.copyTo(publicCopy)
                        MediaScannerConnection.scanFile(appContext, arrayOf(publicCopy.path), null) { _, _ -> }
                    } catch (e: IOException) {
                        Log.d(logTag, "Exception: " + e)
                    }
                }

                // startAudioCapture passes deleteSource true, so the recording is removed after
                // its copies are made.
                if (inFile.exists() && deleteSource) {
                    Log.d(logTag, "InFile Deleted: Size - " + inFile.length() + ", Path - " + inFile.path)
                    inFile.delete()
                    AppUtils2.scanMediaFile(inFile.path)
                }

                // appPath and localPath name the same file built two ways; it and the source path
                // are scanned below.
                val appPath = appDir.absolutePath + "/" + uuid + ".mp3"
                val localPath = tempAudio.path
                Log.d(logTag, "SAVE AUDIO - SIZE: " + tempAudio.length() + " - PATH: " + localPath)

                try {
                    // Queues the saved path for processNextPhoto, which runs once the audio queue
                    // has emptied.
                    pendingPhotoPaths.add(localPath)
                } catch (ignored: Exception) {
                }

                addAudioMedia(localPath, fileName, deleteSource, saveCopy)
                scanMediaFile(appPath)
                scanMediaFile(inFile.path)
                Log.d("StopWaiting", "NewObservationMVM saveAudio")
                MakeUITestsWait.stopWaiting()
            } else {
                // Reached when sourcePath is empty but its duration still passed the check.
                messageLive.postValue(AppUtils2.getFormattedString(R.string.attachment_limit_reached))
            }
        } catch (e: Exception) {
            Log.d(logTag, "Exception: " + e)
            messageLive.postValue(AppUtils2.getFormattedString(R.string.gallery_permission_required))
        }
    }

    /**
     * Decodes the image at sourcePath, rotates it by matrix, writes it as a JPEG at quality 50 to
     * <uuid>.jpg in the files directory and appends a photo Media with the next mediaCounter id to
     * mediaLive. The name stays in mediaPathsLive while the file is written, which holds off
     * saveChanges. A first bounds-only decode sends files that are not images to non_image_file
     * without allocating pixels.
     */
    private fun scaleAndSavePhoto(matrix: Matrix, sourcePath: String) {
        Log.d("StartWaiting", "NewObsMVM 876")
        MakeUITestsWait.startWaiting()
        val o: BitmapFactory.Options = BitmapFactory.Options()
        // inJustDecodeBounds makes decodeStream fill only outWidth and outHeight, which are -1
        // when the stream cannot be decoded, so the h > 0 && w > 0 test below rejects it.
        o.inJustDecodeBounds = true

        val sourceFile = File(sourcePath)
        FileInputStream(sourceFile).use { BitmapFactory.decodeStream(it, null, o) }
        val w = o.outWidth
        val h = o.outHeight
        val imageMax = if (h > w) h else w
        debugLog += "NewObs 2 - Image Dimensions: Height: " + h + ", Width: " + w + "\n\n"

        if (h > 0 && w > 0) {
            val maxDimension = 8192
            // Integer division: a 4000 x 3000 photo gives 4000 / 8192 = 0, which BitmapFactory
            // treats like 1 (full size), while a 20000-pixel side gives 2 and halves each
            // dimension.
            val scale = imageMax / maxDimension
            val scaledOptions = BitmapFactory.Options()
            scaledOptions.inSampleSize = scale
            Log.d(logTag, "SavePhoto: From Path - " + sourcePath + ", \nWidth - " + w + ", Height - " + h + "\nmaxDimension - " + maxDimension + ", scale - " + scale)

            lateinit var img: Bitmap
            try {
                img = FileInputStream(sourceFile).use { BitmapFactory.decodeStream(it, null, scaledOptions) }!!
                // The rotation is applied here and produces a new bitmap; filter smooths the
                // transformed pixels.
                img = Bitmap.createBitmap(img, 0, 0, img.width, img.height, matrix, true)
                debugLog += "NewObs 3 - Scaled Bitmap created\n\n"
            } catch (e: OutOfMemoryError) {
                // Retry at half the resolution
                try {
                    System.gc()
                    scaledOptions.inSampleSize = scale * 2
                    img = FileInputStream(sourceFile).use { BitmapFactory.decodeStream(it, null, scaledOptions) }!!
                    img = Bitmap.createBitmap(img, 0, 0, img.width, img.height, matrix, true)
                } catch (ignored: OutOfMemoryError) {
                    messageLive.postValue(AppUtils2.getFormattedString(R.string.memory_low))
                }
            }

            val appDir = appContext.filesDir
            // The dash-free UUID is both the pending marker and the file name stem, so
            // computeChanges later derives this same stem as the media id it adds.
            val itemID = UUID.randomUUID().toString()
            val imageName = itemID.replace("-", "")
            val previousMediaPaths = mediaPathsLive.value!!
            previousMediaPaths.add(imageName)
            mediaPathsLive.postValue(previousMediaPaths)
            val appPath = appDir.absolutePath + "/" + imageName + ".jpg"
            Log.d(logTag, sourcePath.substring(sourcePath.length - 8) + " Saved to - " + appPath)

            debugLog += "NewObs 4 - Saving Scaled Bitmap to: " + appPath + "\n\n"
            val output = File(appPath)
            try {
                // use closes the stream even when compress throws.
                FileOutputStream(output).use { out ->
                    img.compress(Bitmap.CompressFormat.JPEG, 50, out)
                }
                // Incremented before use, so ids run 1, 2, 3 across all media saved by this view
                // model.
                mediaCounter++
                val media = Media()
                media.id = mediaCounter
                media.type = "photo"
                media.thumbnail = appPath
                media.fullSize = appPath
                media.video = ""
                media.isEditable = isEditImagesEnabled()
                // The same list object is changed and re-posted, so observers holding it see the
                // new entry.
                val mediaList = mediaLive.value!!
                mediaList.add(media)
                mediaLive.postValue(mediaList)

                // Removing the name marks this save as finished for saveChanges.
                val pathList = mediaPathsLive.value
                pathList?.remove(imageName)
                mediaPathsLive.postValue(pathList!!)
                debugLog += "NewObs 5 - Scaled Bitmap Saved to: " + appPath + "\n\n"
            } catch (error: Exception) {
                debugLog += "NewObs 6 - Save Photo Failed: " + error + "\n\n"
                Log.d(logTag, "Exception: " + error)
                val pathList = mediaPathsLive.value
                pathList?.remove(imageName)
                mediaPathsLive.postValue(pathList!!)
                messageLive.postValue(AppUtils2.getFormattedString(R.string.non_image_file))
            }
        } else {
            Log.d(logTag, "Image has no dimensions")
            debugLog += "NewObs 7 - Image has no dimensions\n\n"
            messageLive.postValue(AppUtils2.getFormattedString(R.string.non_image_file))
        }

        Log.d("StopWaiting", "NewObservationMVM 953")
        MakeUITestsWait.stopWaiting()
    }

    /**
     * Works on the head of pendingVideoPaths: checks its duration, copies it into the files
     * directory as <uuid>.mp4, optionally to public storage, writes a <uuid>.jpg thumbnail for
     * video, and passes the result to addVideoMedia, which removes the head and starts the next
     * file. Example with maxVideoLength 60: max is 75, so a video may last 75000 ms, while an .mp3
     * gets 75 * 3000 - 30000 = 195000 ms, the same limit saveAudioFile computes.
     */
    private fun saveVideoFile(sourcePath: String, deleteSource: Boolean, saveCopy: Boolean) {
        try {
            val mmr = MediaMetadataRetriever()
            val duration = try {
                mmr.setDataSource(appContext, Uri.fromFile(File(sourcePath)))
                mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)!!
                    .toLong()
            } finally {
                mmr.release()
            }
            Log.d(logTag, "Video Duration: " + duration)

            val user = sharedState.getCurrentUserObject()
            val max = (user?.maxVideoLength ?: 0) + 15
            var maxms = max * 1000
            val isAudio: Boolean
            if (sourcePath.endsWith(".mp3")) {
                maxms = max * 3000 - 30000
                isAudio = true
            } else {
                isAudio = false
            }

            // An over-long file is skipped: the limit message is posted, the head is dropped and
            // the next file starts on the default dispatcher, so one long file does not stop the
            // rest of a batch.
            if (duration > maxms) {
                Log.d(logTag, "Video too long: " + duration)
                try {
                    errorLive.postValue(
                        AppUtils2.formatDurationLong(sharedState.getCurrentUserObject()?.maxVideoLength ?: 0)
                    )
                } catch (e: Exception) {
                    errorLive.postValue("Video too long: " + duration)
                }
                pendingVideoPaths.removeAt(0)
                if (!pendingVideoPaths.isEmpty()) {
                    viewModelScope.launch(dispatchers.default()) {
                        saveVideoFile(pendingVideoPaths[0], deleteSource, saveCopy)
                    }
                }
                return
            }

            // An empty path posts attachment_limit_reached and returns; later files in the queue
            // are not started from this branch.
            if (sourcePath == "") {
                messageLive.postValue(AppUtils2.getFormattedString(R.string.attachment_limit_reached))
                return
            }

            Log.d("StartWaiting", "NewObsMVM 973")
            MakeUITestsWait.startWaiting()
            val inFile = File(sourcePath)
            Log.d(logTag, "Video length OK: " + duration)
            Log.d(logTag, "InFile Size - " + inFile.length() + ", Path - " + inFile.path)

            val appDir = appContext.filesDir
            val uuid = UUID.randomUUID().toString().replace("-", "")
            val fileName = "$uuid.mp4"
            val tempVideo = File(appDir, fileName)
            Log.d(logTag, "tempVideo - PATH: " + tempVideo.path)

            // The file name is listed while copying and removed just before addVideoMedia, which
            // then calls saveChanges.
            val previousMediaPaths = mediaPathsLive.value!!
            previousMediaPaths.add(fileName)
            mediaPathsLive.postValue(previousMediaPaths)

            if (tempVideo.exists()) {
                tempVideo.delete()
                AppUtils2.scanMediaFile(tempVideo.path)
            }

            try {
                inFile.copyTo(tempVideo)
            } catch (e: IOException) {
                Log.d(logTag, "Exception: " + e)
            }

            if (saveCopy) {
                val publicCopy = AppUtils2.getPublicMediaFile(fileName)
                try {
                    inFile.copyTo(publicCopy)
                    MediaScannerConnection.scanFile(appContext, arrayOf(publicCopy.path), null) { _, _ -> }
                } catch (e: IOException) {
                    Log.d(logTag, "Exception: " + e)
                }
            }

            // Picked videos are queued with deleteSource false, so only the capture from
            // startVideoCapture is deleted after copying.
            if (inFile.exists() && deleteSource) {
                Log.d(logTag, "InFile Deleted: Size - " + inFile.length() + ", Path - " + inFile.path)
                inFile.delete()
                AppUtils2.scanMediaFile(inFile.path)
            }

            val appPath = appDir.absolutePath + "/" + uuid + ".mp4"
            val localPath = tempVideo.path
            val appThumbPath: String
            // Audio routed through this method gets no thumbnail, so addVideoMedia stores an empty
            // thumbnail and fullSize for it.
            if (!isAudio) {
                appThumbPath = appDir.absolutePath + "/" + uuid + ".jpg"
                Log.d(logTag, "SAVE VIDEO - SIZE: " + tempVideo.length() + " - PATH: " + localPath)
                createVideoThumbnail(localPath, appThumbPath)
            } else {
                appThumbPath = ""
            }
            previousMediaPaths.remove(fileName)
            mediaPathsLive.postValue(previousMediaPaths)
            addVideoMedia(localPath, appThumbPath, fileName, deleteSource, saveCopy)
            scanMediaFile(appPath)
            scanMediaFile(inFile.path)
            Log.d("StopWaiting", "NewObservationMVM 1072")
            MakeUITestsWait.stopWaiting()
        } catch (e: Exception) {
            Log.d(logTag, "Exception: " + e)
            messageLive.postValue(AppUtils2.getFormattedString(R.string.gallery_permission_required))
        }
    }

    /**
     * Asks the media scanner to index one path, with a no-op callback.
     */
    private fun scanMediaFile(mediaPath: String) {
        MediaScannerConnection.scanFile(appContext, arrayOf(mediaPath), null) { _, _ -> }
    }

    /**
     * Wraps one path in a list so a single recording goes through the same queue as a batch.
     */
    private fun queueAudioCapture(
        sourcePath: String,
        deleteSource: Boolean,
        saveCopy: Boolean
    ) {
        val paths: MutableList<String> = ArrayList()
        paths.add(sourcePath)
        queueAudioFiles(paths, deleteSource, saveCopy)
    }

    /**
     * Replaces pendingAudioPaths with paths itself, not a copy, and saves the head at once;
     * addAudioMedia pops it and starts the rest. paths must not be empty, as paths[0] would throw.
     */
    private fun queueAudioFiles(
        paths: MutableList<String>,
        deleteSource: Boolean,
        saveCopy: Boolean
    ) {
        pendingAudioPaths = paths
        saveAudioFile(paths[0], deleteSource, saveCopy)
    }

    /**
     * Builds the list the assessment or flag picker shows from the selected ids. Non-flag mode
     * places each selected tag after its ancestors from savedJson and keeps those reached by a
     * walk from ASSESSMENTS; flag mode walks parents through AssessmentParser, keeps what a walk
     * from FLAGS reaches that is selected or passes isFlagSelected, and puts the marker "FLAG:"
     * first. The result is flagResults itself, which the next call replaces.
     */
    private fun buildOptionList(
        availableIds: List<String>, isFlagMode: Boolean
    ): List<String> {
        // Loads the parser's tag set for observations or reflections before any lookup; other
        // types use what the parser already holds.
        if (observationType == 1) {
            assessmentParser.loadAssessmentTags(sharedState.getTemporaryUserIdentifier()!!)
        } else if (observationType == 3) {
            assessmentParser.loadFlags(sharedState.getTemporaryUserIdentifier()!!)
        }
        val tagObject: JSONObject = (app as App).getTagsJson(sharedState.getTemporaryUserIdentifier()!!)
        val tagIds = ArrayList<String>()
        val keys = tagObject.keys()
        while (keys.hasNext()) {
            tagIds.add(keys.next())
        }

        val expandedIds = ArrayList<String>()
        for (i in availableIds.indices) {
            // Ancestors are inserted at insertPosition, where this tag's block starts, and each
            // insert at that same index pushes the previous one right, so the root-most ancestor
            // ends up first. Example: C with parent B, B with parent A and A with parent
            // ASSESSMENTS gives the chain [B, A], inserted as A, B, after which C is appended: [A,
            // B, C].
            val insertPosition = expandedIds.size
            val currentTagId = availableIds[i]
            try {
                if (!isFlagMode) {
                    // Walk up the parent chain so every ancestor precedes its child
                    var parentId = savedJson.getString(currentTagId)
                    val parentChain = ArrayList<String>()
                    // The walk stops at either root or when a parent repeats; a failed lookup
                    // leaves parentId unchanged, so the next test finds it already in the chain
                    // and stops.
                    while (!parentChain.contains(parentId) && parentId != "ASSESSMENTS" && parentId != "FLAGS") {
                        parentChain.add(parentId)
                        try {
                            parentId = savedJson.getString(parentId)
                        } catch (ignored: Exception) {
                        }
                    }
                    for (parentItem in parentChain) {
                        // Ancestors placed by an earlier tag are not added again.
                        if (!expandedIds.contains(parentItem)) {
                            expandedIds.add(insertPosition, parentItem)
                        }
                    }
                }
                // In non-flag mode this is reached only if the first savedJson lookup succeeded,
                // so a tag missing from savedJson is left out entirely.
                expandedIds.add(currentTagId)
            } catch (e: Exception) {
                Log.d("NOMVM", "Error: " + e.message)
            }
        }
        flagResults = ArrayList()
        if (isFlagMode) {
            val currentPath = ArrayList<String>()
            for (tagId in expandedIds) {
                var currentTagId = tagId
                // In flag mode each tag is walked up through its parent tags until the FLAGS root. The
                // tag and every ancestor are recorded and then deduplicated in first-seen order.
                while (currentTagId != "FLAGS") {
                    currentPath.add(tagId)
                    currentTagId = assessmentParser.getTagValue(currentTagId, sharedState.getTemporaryUserIdentifier()!!, observationType == 3)
                    if (currentTagId != "FLAGS") {
                        currentPath.add(currentTagId)
                    }
                }
            }
            val flagIds = ArrayList<String>()
            for (id in currentPath) {
                var exists = false
                if (!flagIds.isEmpty()) {
                    for (existingId in flagIds) {
                        if (existingId == id) {
                            exists = true
                            break
                        }
                    }
                }
                if (!exists) {
                    flagIds.add(id)
                }
            }
            // collectAssessmentTree keeps only ids in flagIds, so the walk from FLAGS yields the
            // selected flags and their ancestors in tree order.
            collectAssessmentTree("FLAGS", flagIds)
            val filtered: MutableList<String> = ArrayList()
            // The two tests add independently: an id in expandedIds is kept, and so is any id for
            // which isFlagSelected holds.
            for (id in flagResults) {
                if (!expandedIds.isEmpty() && expandedIds.contains(id)) {
                    filtered.add(id)
                }
                if (isFlagSelected(id)) {
                    filtered.add(id)
                }
            }
            flagResults = filtered
            // flagResults and filtered are the same list here, so the marker sits at index 0 of
            // the returned value.
            filtered.add(0, "FLAG:")
        } else {
            // Non-flag mode keeps the ids reachable from ASSESSMENTS through children that appear
            // in expandedIds, in tree order.
            collectAssessmentTree("ASSESSMENTS", expandedIds)
        }

        return flagResults
    }

    /**
     * Wraps one path in a list so a single capture goes through the same queue as a picked batch.
     */
    private fun queueVideoCapture(
        sourcePath: String,
        deleteSource: Boolean,
        saveCopy: Boolean
    ) {
        val paths: MutableList<String> = ArrayList()
        paths.add(sourcePath)
        queueVideoFiles(paths, deleteSource, saveCopy)
    }

    /**
     * Replaces pendingVideoPaths with paths itself, not a copy, and saves the head at once;
     * addVideoMedia and the too-long branch pop it and start the rest. paths must not be empty.
     */
    private fun queueVideoFiles(
        paths: MutableList<String>,
        deleteSource: Boolean,
        saveCopy: Boolean
    ) {
        pendingVideoPaths = paths
        saveVideoFile(paths[0], deleteSource, saveCopy)
    }

    /**
     * Stores the whole page as a JSON draft, for a page with no server id. The draft replaces any
     * earlier one: observationUuid is reused and its drafts deleted, or a new dash-free uuid is
     * made, and the row for school, user and uuid is deleted again before the insert. Media are
     * kept as objects with id, type and paths, unlike sendNewObservation, which sends only paths.
     * runBlocking holds the calling thread for the repository calls.
     */
    private fun createNewObservation(finishActivity: Boolean) {
        val mediaArray = JSONArray()
        val childrenArray = JSONArray()
        val assessmentsArray = JSONArray()
        val linksArray = JSONArray()
        val observation = observationLive.value
        if (observationType == 3) {
            // Only reflections copy reflectionStatus onto the page.
            observation!!.reflectionStatus = reflectionStatus
        }
        // distinct drops repeated child ids before they go into the JSON.
        val currentChildren = observation?.children?.distinct()
        if (currentChildren != null) {
            for (i in currentChildren.indices) {
                childrenArray.put(currentChildren[i])
            }
        }
        val currentMedia = observation?.media
        if (currentMedia != null) {
            for (mediaItem in currentMedia) {
                // A media item that cannot be written to JSON is left out without any message.
                try {
                    val mediaJson = JSONObject()
                    mediaJson.put("id", mediaItem.id)
                    mediaJson.put("type", mediaItem.type)
                    mediaJson.put("thumbnail", mediaItem.thumbnail)
                    mediaJson.put("fullSize", mediaItem.fullSize)
                    mediaJson.put("video", mediaItem.video)
                    mediaArray.put(mediaJson)
                } catch (ignored: Exception) {
                }
            }
        }
        val currentAssessments = observation?.assessments
        if (currentAssessments != null) {
            for (assessmentId in currentAssessments) {
                assessmentsArray.put(assessmentId)
            }
        }
        val currentLinks = observation?.links
        if (currentLinks != null) {
            for (linkId in currentLinks) {
                linksArray.put(linkId)
            }
        }

        runBlocking {
            if (observationUuid == "") {
                observationUuid = UUID.randomUUID().toString().replace("-", "")
            } else {
                draftObservationsRepository.deleteDraftObservations(observationUuid)
            }
            observation?.uuid = observationUuid

            val payload = JSONObject()
            payload.put("uuid", observation?.uuid)
            payload.put("author", observation?.author)
            payload.put("type", getObservationType())
            payload.put("status", observation?.status)
            if (getObservationType() == 3) {
                payload.put("reflectionStatus", getReflectionStatus())
            }
            payload.put("note", observation?.note)
            payload.put("numberOfChildren", observation?.numberOfChildren)
            payload.put("children", childrenArray)
            payload.put("title", observation?.title)
            payload.put("date", observation?.date)
            payload.put("media", mediaArray)
            payload.put("updatedAt", observation?.updatedAt)
            payload.put("additionalInformation", observation?.additionalInformation)
            payload.put("assessments", assessmentsArray)
            payload.put("links", linksArray)
            val encodedPayload = AppUtils.escapeQuotes(payload.toString())

            Log.d(logTag, "SchoolId: " + schoolId)
            Log.d(logTag, "UserId: " + userId)
            Log.d(logTag, "DAFT UUID: " + observationUuid)
            Log.d(logTag, "EncodedResponse: " + encodedPayload)

            val existingDraft = draftObservationsRepository.getDraftObservation(
                schoolId, userId, observationUuid
            )
            draftObservationsRepository.deleteDraftObservation(existingDraft)

            val draft = DraftObservation()
            draft.schoolId = schoolId
            draft.userId = userId
            draft.draftUuid = observationUuid
            draft.observationObject = encodedPayload
            // Without a user object the draft gets expires 0.
            draft.expires = currentUser?.let { AppUtils.toExpiryMillis(it) } ?: 0L
            draftObservationsRepository.insertDraftObservation(draft)

            // setValue is only allowed on the main thread, so this branch needs a main-thread
            // caller.
            if (finishActivity) {
                finishedLive.value = true
            }
        }
    }

    /**
     * For a page that already has a server id, stores the diff from computeChanges as the draft
     * instead of the whole page; the callback runs on the main thread, where runBlocking waits for
     * the repository. An empty diff is still stored.
     */
    private fun updateExistingDraft(finishActivity: Boolean) {
        computeChanges { updateJSON ->
            runBlocking {
                if (observationUuid == "") {
                    observationUuid = UUID.randomUUID().toString().replace("-", "")
                } else {
                    draftObservationsRepository.deleteDraftObservations(observationUuid)
                }
                val draft = DraftObservation()
                draft.schoolId = schoolId
                draft.userId = userId
                draft.draftUuid = observationUuid
                draft.observationObject = AppUtils.escapeQuotes(updateJSON.toString())
                draft.expires = currentUser?.let { AppUtils.toExpiryMillis(it) } ?: 0L
                draftObservationsRepository.insertDraftObservation(draft)
                if (finishActivity) {
                    finishedLive.postValue(true)
                }
            }
        }
    }

    /**
     * Reads the EditImages feature flag, where enable == 1 means on. first throws
     * NoSuchElementException if no flag has that name, and runBlocking holds the calling thread
     * for the lookup, which updateMediaList repeats for each item.
     */
    private fun isEditImagesEnabled(): Boolean {
        var enabled = false
        runBlocking {
            val flag = featureFlagsRepository.getFeatureFlags()
                .first { flag -> flag.featureName == "EditImages" }
            if (flag.enable == 1) {
                enabled = true
            }
        }
        return enabled
    }

    /**
     * Appends an audio Media (next mediaCounter id, no thumbnail, file path in both fullSize and
     * video), clears the file's pending marker and pops the audio queue, then starts the next file
     * or, once the queue is empty, drains pendingPhotoPaths through processNextPhoto. It ends with
     * saveChanges(false); any throwable becomes a message.
     */
    private fun addAudioMedia(
        tempAudioPath: String, fileName: String,
        deleteSource: Boolean, saveCopy: Boolean
    ) {
        try {
            mediaCounter++
            val media = Media()
            media.id = mediaCounter
            media.type = "audio"
            media.thumbnail = ""
            media.fullSize = tempAudioPath
            media.video = tempAudioPath

            val mediaList = mediaLive.value
            mediaList?.add(media)
            mediaLive.postValue(mediaList!!)

            // The marker is removed from the live list object in place, so saveChanges, reading
            // value right after, already sees it gone before the post is delivered.
            val pathList = mediaPathsLive.value
            pathList?.remove(fileName)
            mediaPathsLive.postValue(pathList!!)
            pendingAudioPaths.removeAt(0)

            if (!pendingAudioPaths.isEmpty()) {
                viewModelScope.launch(dispatchers.default()) {
                    saveAudioFile(pendingAudioPaths[0], deleteSource, saveCopy)
                }
            } else if (!pendingPhotoPaths.isEmpty()) {
                processNextPhoto(pendingPhotoPaths[0])
            }

            saveChanges(false)
        } catch (e: Throwable) {
            messageLive.postValue(e.localizedMessage)
        }
    }

    /**
     * Applies the result of the media editing screen (request code 14). A "mediaList" extra lists
     * the media that remain: entries whose id is not in it are dropped, except documents and
     * remote documents, which are always kept, and the rest go through updateMediaList. A
     * "SavedImage" extra names an edited file in the files directory; each entry whose fullSize
     * contains that name is pointed at the new file and made a photo.
     */
    private fun applyMediaUpdates(data: Intent?) {
        if (data != null) {
            if (data.hasExtra("mediaList")) {
                @Suppress("UNCHECKED_CAST")
                val updatedMedia = data.getSerializableExtra("mediaList") as MutableList<Media>
                val existingMedia = mediaLive.value
                val filteredMedia: MutableList<Media> = ArrayList()
                for (entry in existingMedia!!) {
                    if (entry.type == "document" || entry.type == "remoteDocument" || updatedMedia.any { updated -> updated.id == entry.id }) {
                        filteredMedia.add(entry)
                    }
                }
                updateMediaList(filteredMedia)
            }
            if (data.hasExtra("SavedImage")) {
                val savedImage = data.getStringExtra("SavedImage")
                val savedImagePath = File(App.appContext.filesDir, savedImage).path
                val media = mediaLive.value
                for (entry in media!!) {
                    val fullSizePath = entry.fullSize
                    // indexOf > 0 needs the name after the first character of the path; the
                    // absolute paths used here start with a slash, so a match anywhere after it
                    // passes. The !! throws if either value is null.
                    if (fullSizePath!!.indexOf(savedImage!!) > 0) {
                        entry.fullSize = savedImagePath
                        entry.thumbnail = savedImagePath
                        entry.type = "photo"
                    }
                }
                updateMediaList(mediaLive.value!!)
            }
        }
    }

    /**
     * Appends a video Media whose thumbnail and fullSize are the thumbnail path and whose video is
     * the copied file, pops pendingVideoPaths and starts the next file on the default dispatcher
     * or clears the status text, then calls saveChanges(false). saveVideoFile has already removed
     * the pending marker, so this file does not hold off that save.
     */
    private fun addVideoMedia(
        tempVideoPath: String, thumbnailPath: String,
        fileName: String, deleteSource: Boolean, saveCopy: Boolean
    ) {
        try {
            mediaCounter++
            val media = Media()
            media.id = mediaCounter
            media.type = "video"
            media.thumbnail = thumbnailPath
            media.fullSize = thumbnailPath
            media.video = tempVideoPath
            val mediaList = mediaLive.value
            mediaList?.add(media)
            mediaLive.postValue(mediaList!!)
            pendingVideoPaths.removeAt(0)
            if (!pendingVideoPaths.isEmpty()) {
                viewModelScope.launch(dispatchers.default()) {
                    saveVideoFile(pendingVideoPaths[0], deleteSource, saveCopy)
                }
            } else {
                statusMessageLive.postValue("")
            }
            saveChanges(false)
        } catch (e: Throwable) {
            messageLive.postValue(e.localizedMessage)
        }
    }

    /**
     * Copies a picked document into the files directory and appends a non-editable document Media
     * that uses the copy's path for thumbnail and fullSize. It never adds to mediaPathsLive, so
     * saveChanges is not held off while documents copy.
     */
    private fun saveDocumentFile(sourcePath: String) {
        try {
            if (sourcePath == "") {
                Log.d(logTag, "Empty Document file")
                messageLive.postValue(AppUtils2.getFormattedString(R.string.non_media_file))
                return
            }

            val inFileStream = appContext.contentResolver.openInputStream(Uri.fromFile(File(sourcePath)))!!
            // The target is named after the source's last path segment, e.g. /x/y/report.pdf
            // becomes report.pdf in the files directory; an existing file of that name is
            // overwritten.
            val fileName = sourcePath.substring(sourcePath.lastIndexOf("/") + 1)
            val tempDocument = File(appContext.filesDir, fileName)
            val tempPath = tempDocument.absolutePath
            Log.d(logTag, "file: " + tempDocument.path)
            try {
                inFileStream.use { input ->
                    FileOutputStream(tempDocument).use { fileOutputStream ->
                        input.copyTo(fileOutputStream)
                    }
                }
            } catch (e: IOException) {
                Log.d(logTag, "Exception: " + e)
            }

            // A copy that failed or came out empty is reported as non_media_file, and the empty
            // file is left in place.
            if (tempDocument.length() <= 0L) {
                Log.d(logTag, "Empty Document file")
                messageLive.postValue(AppUtils2.getFormattedString(R.string.non_media_file))
                return
            }

            try {
                mediaCounter++
                val media = Media()
                media.title = fileName
                media.id = mediaCounter
                media.type = "document"
                media.thumbnail = tempPath
                media.fullSize = tempPath
                media.video = ""
                media.isEditable = false
                val mediaList = mediaLive.value!!
                mediaList.add(media)
                mediaLive.postValue(mediaList)
                val pathList = mediaPathsLive.value
                mediaPathsLive.postValue(pathList!!)
            } catch (e: Exception) {
                Log.d(logTag, "Exception: " + e)
                messageLive.postValue(AppUtils2.getFormattedString(R.string.non_media_file))
            }
        } catch (e: IOException) {
            Log.d(logTag, "Exception: " + e)
            messageLive.postValue(AppUtils2.getFormattedString(R.string.non_media_file))
        }
    }

    fun clearEditBusy() {
        editBusyMutable.value = false
    }

    fun clearPaused() {
        pausedMutable.value = false
    }

    /**
     * Replays, in repository order, the queued updates for this observation whose sectionId equals
     * observationId, the page id sendObservationUpdate stores there, skipping blank rows and
     * updates that carry likes or comments.
     */
    fun applyQueuedUpdatesMatching(observationId: Int) {
        viewModelScope.launch {
            val queuedUpdates = queuedUpdatesRepository.getQueuedUpdates(schoolId, userId, observationId)
            for (queuedUpdate in queuedUpdates) {
                if (queuedUpdate.sectionId == observationId) {
                    val decoded = AppUtils.unescapeQuotes(queuedUpdate.url)
                    if (!decoded.isBlank()) {
                        val updateJSON = AppUtils.toJsonObject(decoded)
                        if (updateJSON != null && !updateJSON.has("likes") && !updateJSON.has("comments")) {
                            applyObservationUpdate(updateJSON)
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds the diff between the edited page and originalPage. Each changed scalar field becomes
     * {"to": new, "from": original}, unchanged fields are left out, and list fields become
     * add/remove arrays. An empty result means nothing changed. The callback runs on the main
     * thread, as it changes the form's views.
     */
    fun computeChanges(block: (JSONObject) -> Unit) {
        viewModelScope.launch(dispatchers.default()) {
            // The snapshot runs on the main thread and changes the live page object itself: its
            // media become mediaLive's entries and its assessments become assessmentIds followed
            // by flagIds.
            val draft = withContext(Dispatchers.Main) {
                val current = observationLive.value
                current?.media = ArrayList()
                try {
                    mediaLive.value?.forEach { media ->
                        current?.media?.add(media)
                    }
                } catch (ignored: Exception) {
                }
                current?.assessments = ArrayList(assessmentIds)
                for (flagId in flagIds) {
                    current?.assessments?.add(flagId)
                }
                current
            }

            val payload = JSONObject()
            if (draft?.title != originalPage.title) {
                val titlePayload = JSONObject()
                titlePayload.put("to", draft?.title)
                titlePayload.put("from", originalPage.title)
                payload.put("title", titlePayload)
            }
            if (draft?.note != originalPage.note) {
                val notePayload = JSONObject()
                notePayload.put("to", draft?.note)
                notePayload.put("from", originalPage.note)
                payload.put("note", notePayload)
            }

            val mediaPayload = JSONObject()
            val addMedia = JSONArray()
            val removeMedia = JSONArray()
            val pathsPayload = JSONObject()
            val addPaths = JSONArray()
            // Media match on the pair (thumbnail, title). A current item with no match counts as
            // added: its file path goes to addPaths and its name without directory or extension to
            // addMedia, e.g. /files/ab12.mp4 gives ab12.
            var index = 0
            val mediaCount = draft?.media?.size ?: 0
            try {
                while (index < mediaCount) {
                    var found = false
                    val originalMedia = originalPage.media
                    if (originalMedia != null) {
                        for (i in originalMedia.indices) {
                            if (draft?.media?.get(index)?.thumbnail == originalMedia[i].thumbnail) {
                                if (draft?.media?.get(index)?.title == originalMedia[i].title) {
                                    found = true
                                    break
                                }
                            }
                        }
                    }
                    if (!found) {
                        val type = draft?.media?.get(index)?.type
                        // Video and audio are identified by their video path, other kinds by
                        // fullSize.
                        val path = if (type == "video" || draft?.media?.get(index)?.type == "audio") {
                            draft?.media?.get(index)?.video
                        } else {
                            draft?.media?.get(index)?.fullSize
                        }
                        if (path != null) {
                            addPaths.put(path)
                            val fileName = path.substring(path.lastIndexOf("/") + 1)
                            // For a name without a dot, lastIndexOf returns -1 and substring
                            // throws StringIndexOutOfBoundsException, an
                            // IndexOutOfBoundsException, which the catch below swallows, leaving
                            // the media arrays as built so far.
                            addMedia.put(fileName.substring(0, fileName.lastIndexOf(".")))
                        }
                    }
                    index++
                }
                // An original item with no (thumbnail, title) match in the current list counts as
                // removed and is recorded by id, which applyObservationUpdate matches against
                // Media ids.
                val originalMedia = originalPage.media
                if (originalMedia != null) {
                    index = 0
                    while (index < originalMedia.size) {
                        var i = 0
                        while (true) {
                            if (i >= mediaCount) {
                                removeMedia.put(originalMedia[index].id)
                                break
                            }
                            if (originalMedia[index].thumbnail == draft?.media?.get(i)?.thumbnail &&
                                originalMedia[index].title == draft?.media?.get(i)?.title
                            ) {
                                break
                            }
                            i++
                        }
                        index++
                    }
                }
            } catch (ignored: IndexOutOfBoundsException) {
            }
            mediaPayload.put("add", addMedia)
            mediaPayload.put("remove", removeMedia)
            pathsPayload.put("add", addPaths)
            // Media are reported only when something changed, and mediaFilepaths only when there
            // are additions.
            if (addMedia.length() > 0 || removeMedia.length() > 0) {
                payload.put("media", mediaPayload)
            }
            if (addMedia.length() > 0) {
                payload.put("mediaFilepaths", pathsPayload)
            }

            val childrenPayload = JSONObject()
            val addChildren = JSONArray()
            val removeChildren = JSONArray()
            index = 0
            // Children are compared as sets: an id present now but not originally is added, one
            // present originally but not now is removed; with originalPage.children null nothing
            // is reported as added.
            val childCount = draft?.children?.size ?: 0
            while (index < childCount) {
                val childId = draft?.children?.get(index)
                val originalChildren = originalPage.children
                if (originalChildren != null && !originalChildren.contains(childId)) {
                    addChildren.put(childId)
                }
                index++
            }
            index = 0
            val originalChildren = originalPage.children
            if (originalChildren != null) {
                while (index < originalChildren.size) {
                    if (draft != null) {
                        val currentChildren = draft.children
                        if (currentChildren != null && !currentChildren.contains(originalChildren[index])) {
                            removeChildren.put(originalChildren[index])
                        }
                    }
                    index++
                }
            }
            childrenPayload.put("add", addChildren)
            childrenPayload.put("remove", removeChildren)
            if (addChildren.length() > 0 || removeChildren.length() > 0) {
                payload.put("children", childrenPayload)
            }

            val assessmentsPayload = JSONObject()
            val addAssessments = JSONArray()
            val removeAssessments = JSONArray()
            // Assessments are compared the same way, except that a null current list reports every
            // original assessment as removed.
            index = 0
            if (draft != null) {
                val currentAssessments = draft.assessments
                if (currentAssessments != null) {
                    while (index < currentAssessments.size) {
                        val originalAssessments = originalPage.assessments
                        if (originalAssessments != null && !originalAssessments.contains(currentAssessments[index])) {
                            addAssessments.put(currentAssessments[index])
                        }
                        index++
                    }
                }
            }
            index = 0
            val originalAssessments = originalPage.assessments
            if (originalAssessments != null) {
                while (index < originalAssessments.size) {
                    if (draft?.assessments?.contains(originalAssessments[index]) != true) {
                        removeAssessments.put(originalAssessments[index])
                    }
                    index++
                }
            }
            assessmentsPayload.put("add", addAssessments)
            assessmentsPayload.put("remove", removeAssessments)
            if (addAssessments.length() > 0 || removeAssessments.length() > 0) {
                payload.put("assessments", assessmentsPayload)
            }

            if (draft?.status != originalPage.status) {
                val statusPayload = JSONObject()
                statusPayload.put("to", draft?.status)
                statusPayload.put("from", originalPage.status)
                payload.put("status", statusPayload)
            }
            // For reflections the change is judged against reflectionId, not originalPage, and
            // reported with reflectionId as "from".
            if (getObservationType() == 3 && getReflectionStatus() != getReflectionId()) {
                val reflectionPayload = JSONObject()
                reflectionPayload.put("to", getReflectionStatus())
                reflectionPayload.put("from", getReflectionId())
                payload.put("reflectionStatus", reflectionPayload)
            }
            if (draft?.date != originalPage.date) {
                val datePayload = JSONObject()
                datePayload.put("to", draft?.date)
                datePayload.put("from", originalPage.date)
                payload.put("date", datePayload)
            }
            if (draft?.author != originalPage.author) {
                val authorPayload = JSONObject()
                authorPayload.put("to", draft?.author)
                authorPayload.put("from", originalPage.author)
                payload.put("author", authorPayload)
            }
            if (draft?.additionalInformation != originalPage.additionalInformation) {
                val infoPayload = JSONObject()
                infoPayload.put("to", draft?.additionalInformation)
                infoPayload.put("from", originalPage.additionalInformation)
                payload.put("additionalInformation", infoPayload)
            }
            Log.d(logTag, "CheckChanged - UpdateJSON: " + payload)
            withContext(Dispatchers.Main) {
                block(payload)
            }
        }
    }

    /**
     * Removes the fixed capture files written for savePhotoFromCamera, startVideoCapture and
     * startAudioCapture; missing files are skipped.
     */
    fun deleteCaptureFiles() {
        val filesDir = appContext.filesDir
        val cameraFile = File(filesDir, "CAMERA_CAPTURE.jpg")
        if (cameraFile.exists()) {
            cameraFile.delete()
        }
        val videoFile = File(filesDir, "VIDEO_CAPTURE.mp4")
        if (videoFile.exists()) {
            videoFile.delete()
        }
        val audioFile = File(filesDir, "AUDIO_CAPTURE.mp3")
        if (audioFile.exists()) {
            audioFile.delete()
        }
    }

    /**
     * Loads one queued update by the id sendObservationUpdate stores in courseId and applies it if
     * that id matches; unlike applyQueuedUpdates it does not skip updates carrying likes or
     * comments.
     */
    fun applyRemoteObservation(queuedUpdateId: Int) {
        viewModelScope.launch {
            val queuedUpdate = queuedUpdatesRepository.getQueuedUpdateById(queuedUpdateId)
            if (queuedUpdate.courseId == queuedUpdateId) {
                val updateJSON = AppUtils.toJsonObject(AppUtils.unescapeQuotes(queuedUpdate.url))
                if (updateJSON != null) {
                    applyObservationUpdate(updateJSON)
                }
            }
        }
    }

    fun clearLoading() {
        loadingMutable.value = false
    }

    /**
     * Writes a full-screen-kind frame of the video as a JPEG at quality 50. A null thumbnail skips
     * compress and leaves an empty file at thumbnailPath; write failures are only logged.
     */
    fun createVideoThumbnail(videoPath: String, thumbnailPath: String) {
        val thumbnailFile = File(thumbnailPath)
        val thumbnail = ThumbnailUtils.createVideoThumbnail(
            videoPath,
            MediaStore.Images.Thumbnails.FULL_SCREEN_KIND
        )
        try {
            FileOutputStream(thumbnailFile).use { fileOutputStream ->
                thumbnail?.compress(Bitmap.CompressFormat.JPEG, 50, fileOutputStream)
            }
        } catch (e: IOException) {
            Log.d(logTag, "Exception: " + e)
        } catch (e: NullPointerException) {
            Log.d(logTag, "NullPointerException: " + e + " - Thumbnail not created")
        }
    }

    /**
     * Removes what was kept for this page: its drafts by observationUuid, queued updates for its
     * id when pendingSync is non-zero, its queued observation when uploadFailed is true, and its
     * conflicted queued update unless that update carries likes or comments. With deleteMedia it
     * also deletes the local files of media not in originalPage, matched by id, and every video
     * thumbnail. Runs in runBlocking on the calling thread, and the !! throws if observationLive
     * holds no page.
     */
    fun deleteDraft(deleteMedia: Boolean) {
        runBlocking {
            val draftObservation = observationLive.value
            if (observationUuid != "") {
                draftObservationsRepository.deleteDraftObservations(observationUuid)
            }
            if (pendingSync != 0) {
                queuedUpdatesRepository.deleteQueuedUpdateByIds(schoolId, userId, draftObservation?.id ?: 0)
            }
            val queuedObservation = draftObservation!!.uploadFailed
            if (queuedObservation != null && queuedObservation) {
                queuedObservationsRepository.deleteQueuedObservationsById(draftObservation.uuid!!)
            }
            val queuedUpdateFlag = draftObservation.offlineConflicted
            if (queuedUpdateFlag != null && queuedUpdateFlag) {
                val queuedUpdate = queuedUpdatesRepository.getQueuedUpdateByKey(draftObservation.uuid!!)
                val decoded = AppUtils.unescapeQuotes(queuedUpdate.url)
                if (!decoded.isBlank()) {
                    val updateJSON = AppUtils.toJsonObject(decoded)
                    if (updateJSON != null && !updateJSON.has("likes") && !updateJSON.has("comments")) {
                        queuedUpdatesRepository.deleteQueuedUpdateEntry(queuedUpdate)
                    }
                }
            }
            if (deleteMedia) {
                // Remove local files of media that were not part of the original observation
                val mediaCount = draftObservation.media?.size ?: 0
                for (i in 0 until mediaCount) {
                    val media = draftObservation.media?.get(i)
                    var existing = false
                    if (originalPage.media != null) {
                        val originalCount = originalPage.media?.size ?: 0
                        for (j in 0 until originalCount) {
                            val mediaId = media?.id
                            val originalId = originalPage.media?.get(j)?.id
                            if (mediaId == originalId) {
                                existing = true
                            }
                        }
                    }
                    val type = media?.type?.lowercase(Locale.getDefault())
                    // Video thumbnails are removed even for media that were part of the original
                    // page.
                    if (type != null && type.contains("video")) {
                        AppUtils2.deleteFile(media?.thumbnail)
                    }
                    if (!existing) {
                        AppUtils2.deleteFile(media?.fullSize)
                        AppUtils2.deleteFile(media?.thumbnail)
                        AppUtils2.deleteFile(media?.video)
                    }
                }
                isNewObservation = false
            }
        }
    }

    /**
     * savedJson becomes the tag-to-parent map that buildOptionList walks. statusLive starts at -1
     * and is set to the school id once tag settings are loaded.
     * An observation waits for the assessment framework (App's owner set) and walks its parents; a
     * reflection waits for the reflection flags (App's pending set) and walks theirs, as
     * AssessmentParser keys the two.
     */
    fun loadTagSettings() {
        // Types other than 1 and 3, or a check that fails, leave savedJson and settingsLive as
        // they were and statusLive at -1.
        if (observationType == 1) {
            if (App.instance.isHiddenFor(sharedState.getTemporaryUserIdentifier()!!)) {
                savedJson = App.instance.getStylesJson(sharedState.getTemporaryUserIdentifier()!!)
                settingsLive.value = App.instance.getStyleList(sharedState.getTemporaryUserIdentifier()!!)
                statusLive.value = schoolId
            }
        }
        if (observationType == 3) {
            if (App.instance.isAllowedFor(sharedState.getTemporaryUserIdentifier()!!)) {
                savedJson = App.instance.getParentsJson(sharedState.getTemporaryUserIdentifier()!!)
                settingsLive.value = App.instance.getStyleList(sharedState.getTemporaryUserIdentifier()!!)
                statusLive.value = schoolId
            }
        }
    }

    /**
     * Option list for the assessment picker from the current assessmentIds.
     */
    fun getAssessmentOptions(): List<String> {
        return buildOptionList(assessmentIds, false)
    }

    /**
     * The callback receives the child and either false (no matching row), whether the thumbnail
     * address has expired, or null when it carries no expiry.
     * The stored thumbnail is refreshed only on a successful download. A child JSON without
     * "thumbnail" throws, which shows a message and skips the callback.
     */
    fun fetchChildAndThen(childId: Int, block: (Child2, Any?) -> Unit) {
        viewModelScope.launch {
            try {
                var thumbnail: Any? = false
                val child = childRepository.getChild(schoolId, userId, childId)
                // A row whose childId differs from the request counts as no match and keeps
                // thumbnail false.
                if (child.childId == childId) {
                    val childJSON = AppUtils.toJsonObject(AppUtils.unescapeQuotes(child.childObject))
                    val thumbnailUrl = childJSON?.getString("thumbnail")
                    if (thumbnailUrl != null) {
                        thumbnail = AppUtils2.isExpired(thumbnailUrl)
                        // Any non-null result, expired or not, starts a download, and parseChild
                        // runs only when the response succeeded with a body.
                        if (thumbnail != null) {
                            val response = childRepository.fetchChildren(childId)
                            val body = response.response
                            if (response.success && body != null) {
                                childRepository.parseChild(childId, body)
                            }
                        }
                    }
                }
                block(child, thumbnail)
            } catch (e: Throwable) {
                messageLive.postValue(e.localizedMessage ?: e.cause?.message)
            }
        }
    }

    fun getMediaAdapter(): RecyclerView.Adapter<*>? {
        return null
    }

    /**
     * Stores a named group with childString as its member list and count one above the current
     * group count.
     */
    fun saveChildGroup(groupName: String, childString: String) {
        viewModelScope.launch {
            val nextId = childGroupsRepository.getChildGroupCount().toInt() + 1
            val group = UserRecord()
            group.schoolId = schoolId
            group.userId = userId
            group.count = nextId
            group.label = groupName
            group.note = childString
            childGroupsRepository.insertChildGroup(group)
        }
    }

    /**
     * Option list for the flag picker, starting with the "FLAG:" marker.
     */
    fun getFlagOptions(): List<String> {
        return buildOptionList(flagIds, true)
    }

    /**
     * Queues an edit of an existing page for upload: the draft is deleted first, the update,
     * marked editedOfflineAndroid when offline, is stored escaped as a queued update and read back
     * by its courseId, with up to five inserts one second apart. On success the changed flags are
     * set and finishedLive fires; after five failures update_failed is posted. Either way the
     * stored observation is then marked isAwaitingUpdate = 1.
     */
    fun sendObservationUpdate(updateJSON: JSONObject) {
        viewModelScope.launch {
            val page = observationLive.value ?: return@launch
            if (observationUuid == "") {
                observationUuid = UUID.randomUUID().toString().replace("-", "")
            }
            deleteDraft(false)
            if (!AppUtils2.isNetworkAvailable()) {
                updateJSON.put("editedOfflineAndroid", "true")
            }
            val encodedUpdate = AppUtils.escapeQuotes(updateJSON.toString())
            Log.d(logTag, "SendExisting...  EncodedUpdate: " + encodedUpdate)
            val queuedUpdate = DbUserActivity()
            queuedUpdate.schoolId = schoolId
            queuedUpdate.userId = userId
            // sectionId holds the page id that applyQueuedUpdatesMatching filters on, and
            // description the page's updatedAt.
            page.id?.let { queuedUpdate.sectionId = it }
            page.updatedAt?.let { queuedUpdate.description = it }
            // The new courseId is one above the current row count; applyRemoteObservation and the
            // read-back below look the row up by this value.
            val nextId = queuedUpdatesRepository.countQueuedUpdates().toInt() + 1
            queuedUpdate.name = observationUuid
            queuedUpdate.courseId = nextId
            queuedUpdate.url = encodedUpdate
            queuedUpdate.status = getObservationType()
            queuedUpdate.score = 0

            // Store the update and verify it, retrying up to five times
            var attempts = 0
            while (attempts < 5) {
                queuedUpdatesRepository.insertQueuedUpdate(queuedUpdate)
                attempts++
                val savedUpdate = queuedUpdatesRepository.getQueuedUpdateById(nextId)
                if (savedUpdate.courseId == nextId) {
                    sharedState.setObservationsChanged(true)
                    if (getObservationType() != 3) {
                        // Pages with no children also mark unassigned observations as changed;
                        // reflections skip this check.
                        val children = observationLive.value!!.children
                        if (children == null || children.isEmpty()) {
                            sharedState.setUnassignedObservationsChanged(true)
                        }
                    }
                    finishedLive.value = true
                    attempts = 5
                } else if (attempts == 5) {
                    messageLive.postValue(AppUtils2.getFormattedString(R.string.update_failed))
                } else {
                    delay(1000L)
                }
            }

            // The !! requires the page to have a server id.
            val observation = observationsRepository.loadObservations(userId, schoolId, page.id!!)
            observation.isAwaitingUpdate = 1
            observationsRepository.updateObservation(observation)
            Log.d(logTag, "SendExisting... Completed")
        }
    }

    fun getObservationType(): Int {
        return observationType
    }

    /**
     * Queues a new page for upload as a DbUserProgress row holding the escaped JSON in title, with
     * courseId one above the current count and status set to the page type. Media are sent as file
     * paths (video path for video and audio, fullSize otherwise), memos (type 4) carry no
     * assessments and offline creation is marked createdOfflineAndroid. The uuid is
     * observationUuid as it stands. The draft is then deleted and finishedLive fires.
     */
    fun sendNewObservation() {
        viewModelScope.launch {
            val childrenArray = JSONArray()
            val mediaArray = JSONArray()
            val assessmentsArray = JSONArray()
            val linksArray = JSONArray()
            val draftObservation = observationLive.value
            val currentChildren = draftObservation?.children?.distinct()
            if (currentChildren != null) {
                for (childId in currentChildren) {
                    childrenArray.put(childId)
                }
            }
            val currentMedia = draftObservation?.media
            if (currentMedia != null) {
                for (mediaItem in currentMedia) {
                    val path = if (mediaItem.type != "video" && mediaItem.type != "audio") {
                        mediaItem.fullSize
                    } else {
                        mediaItem.video
                    }
                    if (path != null) {
                        mediaArray.put(path)
                    }
                }
            }
            val currentAssessments = draftObservation?.assessments
            if (currentAssessments != null) {
                for (assessmentId in currentAssessments) {
                    assessmentsArray.put(assessmentId)
                }
            }
            val currentLinks = draftObservation?.links
            if (currentLinks != null) {
                for (linkId in currentLinks) {
                    linksArray.put(linkId)
                }
            }

            val observationJSON = JSONObject()
            if (draftObservation != null) {
                observationJSON.put("uuid", observationUuid)
                observationJSON.put("type", getObservationType())
                observationJSON.put("status", draftObservation.status)
                if (getObservationType() == 3) {
                    observationJSON.put("reflectionStatus", getReflectionStatus())
                }
                observationJSON.put("note", draftObservation.note)
                observationJSON.put("author", draftObservation.author)
                observationJSON.put("children", childrenArray)
                observationJSON.put("title", draftObservation.title)
                val date = draftObservation.date
                // A missing or empty date becomes the current time from DateUtils.now.
                if (date != null && date.length != 0) {
                    observationJSON.put("date", draftObservation.date)
                } else {
                    observationJSON.put("date", DateUtils.now())
                }
                observationJSON.put("media", mediaArray)
                observationJSON.put("updatedAt", draftObservation.updatedAt)
                observationJSON.put("additionalInformation", draftObservation.additionalInformation)
                if (getObservationType() != 4) {
                    observationJSON.put("assessments", assessmentsArray)
                }
                observationJSON.put("links", linksArray)
                if (!AppUtils2.isNetworkAvailable()) {
                    observationJSON.put("createdOfflineAndroid", "true")
                }
            }

            val nextId = queuedObservationsRepository.getQueuedObservationCount().toInt() + 1
            val encodedObservation = AppUtils.escapeQuotes(observationJSON.toString())
            val queuedObservation = DbUserProgress()
            queuedObservation.schoolId = schoolId
            queuedObservation.userId = userId
            queuedObservation.name = observationUuid
            queuedObservation.courseId = nextId
            queuedObservation.title = encodedObservation
            queuedObservation.progress = 0
            queuedObservation.status = getObservationType()
            queuedObservation.enrolled = 0
            queuedObservationsRepository.insertQueuedObservations(queuedObservation)
            deleteDraft(false)
            finishedLive.value = true
        }
    }

    /**
     * Keeps the current children as a recent group when there are at least two and no visible
     * group stores the same text. The key is the list's toString, e.g. [12, 7], so the same
     * children in another order count as a new group. The label joins the count, the children and
     * from strings, and the title.
     */
    fun saveRecentChildGroup() {
        viewModelScope.launch(dispatchers.default()) {
            val page = observationLive.value ?: return@launch
            val children = page.children
            if (children == null || children.size <= 1) {
                return@launch
            }
            val childString = page.children.toString()
            val matchingGroups = childGroupsRepository.getVisibleChildGroupCount(schoolId, userId, childString)
            if (matchingGroups.toInt() != 0) {
                return@launch
            }
            val size = page.children!!.size
            val groupName = size.toString() + " " + AppUtils2.getFormattedString(R.string.children) + " " +
                AppUtils2.getFormattedString(R.string.from) + " " + AppUtils.escapeQuotes(page.title.toString())
            val groups = childGroupsRepository.getVisibleChildGroups(schoolId, userId)
            // Once more than four visible groups exist, all of this user's groups are deleted
            // before the new one is added.
            if (groups.size > 4) {
                childGroupsRepository.deleteAllChildGroups(schoolId, userId)
            }
            val nextId = childGroupsRepository.getChildGroupCount().toInt() + 1
            val group = UserRecord()
            group.schoolId = schoolId
            group.userId = userId
            group.count = nextId
            group.label = AppUtils.unescapeQuotes(groupName)
            group.note = childString
            childGroupsRepository.insertChildGroup(group)
        }
    }

    fun getReflectionId(): String {
        return reflectionId
    }

    /**
     * Copies the ids into a fresh list, so later changes to the caller's list do not reach
     * assessmentIds.
     */
    fun setAssessmentIds(list: List<String>) {
        assessmentIds = ArrayList()
        for (id in list) {
            assessmentIds.add(id)
        }
    }

    /**
     * Looks up each child in turn inside runBlocking and returns them in the order given; the
     * calling thread waits for every lookup.
     */
    fun collectChildren(children: List<Int>): ArrayList<Child2> {
        val childList = ArrayList<Child2>()
        runBlocking {
            for (childId in children) {
                childList.add(childRepository.getChild(schoolId, userId, childId))
            }
        }
        return childList
    }

    fun getReflectionStatus(): String {
        return reflectionStatus
    }

    fun setObservationUuid(uuid: String) {
        observationUuid = uuid
    }

    /**
     * Keeps the caller's list object itself, so later changes to it show up in flagIds.
     */
    fun setFlagIds(list: MutableList<String>) {
        flagIds = list
    }

    /**
     * Rebuilds the attachment list from list: remote kinds are kept as they are, local kinds only
     * while their file exists (the video path for video and audio, fullSize otherwise), and local
     * or remote photos become editable when the EditImages flag is on. The result is posted as a
     * new list.
     */
    fun updateMediaList(list: List<Media>) {
        val filteredMedia: MutableList<Media> = ArrayList()
        for (current in list) {
            if (isEditImagesEnabled() && (current.type == "remotePhoto" || current.type == "photo")) {
                current.isEditable = true
            }

            if (current.type == "remotePhoto" ||
                current.type == "remoteVideo" ||
                current.type == "remoteAudio" ||
                current.type == "remoteDocument"
            ) {
                filteredMedia.add(current)
                continue
            }

            val mediaFile: File? = if (current.type == "video" || current.type == "audio") {
                current.video?.let { File(it) }
            } else {
                current.fullSize?.let { File(it) }
            }

            if (mediaFile != null && mediaFile.exists()) {
                filteredMedia.add(current)
            }
        }
        mediaLive.postValue(filteredMedia.toMutableList())
    }

    fun setObservation(observation: Page) {
        observationLive.value = observation.copy()
    }

    /**
     * Sets up editing: originalPage becomes a copy of the page, after the old baseline's text
     * fields and assessments are cleared, the attachment list is loaded when loadMedia is true,
     * and runWithScope then runs on the main thread with loadMedia as its fetchFromServer
     * argument.
     */
    fun startEditObservation(observation: Page, loadMedia: Boolean) {
        originalPage.title = ""
        originalPage.additionalInformation = ""
        originalPage.note = ""
        originalPage.assessments = ArrayList()
        runBlocking {
            originalPage = observation.copy()
            if (loadMedia) {
                updateMediaList(observation.media ?: ArrayList())
            }
        }
        // A new page is set up for the current user; an edited one is read from the store.
        viewModelScope.launch { runWithScope(loadMedia, observation) }
    }

    /**
     * Read by loadTagSettings, buildOptionList, runWithScope and the payload builders, so it
     * should be set before they run.
     */
    fun setObservationType(type: Int) {
        observationType = type
    }

    fun getAssessmentParser(): AssessmentParser {
        return assessmentParser
    }

    fun setReflectionId(reflectionId: String) {
        this.reflectionId = reflectionId
    }

    /**
     * Blocks the calling thread while the repository fetches the user; the current account id must
     * be stored, as the !! throws otherwise.
     */
    fun getUser(requestSchoolId: Int, requestUserId: Int): ApiResponse {
        return runBlocking {
            val accountId = sharedState.getCurrentUserId()!!
            usersRepository.getUser(requestSchoolId, requestUserId, accountId)
        }
    }

    fun setReflectionStatus(reflectionStatus: String) {
        this.reflectionStatus = reflectionStatus
    }

    fun clearAudioBusy() {
        audioBusyMutable.value = false
    }

    fun clearDocumentBusy() {
        documentBusyMutable.value = false
    }

    fun setEditBusy() {
        editBusyMutable.value = true
    }

    /**
     * True when one parent step from this tag reaches the FLAGS root, the same step
     * buildOptionList uses to walk up.
     */
    fun isFlagSelected(flagId: String): Boolean {
        return assessmentParser.getTagValue(flagId, sharedState.getTemporaryUserIdentifier()!!, observationType == 3) == "FLAGS"
    }

    fun setPaused() {
        pausedMutable.value = true
    }

    /**
     * Cancels still-active jobs held in activeJobs; coroutines on viewModelScope are cancelled by
     * the framework when the view model is cleared.
     */
    override fun onCleared() {
        for (job in activeJobs) {
            if (job != null && job.isActive) {
                job.cancel()
            }
        }
        super.onCleared()
    }

    /**
     * Keeps a draft of the form unless media files are still being written, in which case nothing
     * is saved and, when finishing, media_processing is posted. A page with a non-zero id gets the
     * diff draft from updateExistingDraft, and a page with no id or id 0 gets the full draft from
     * createNewObservation. Media saves call this with false after each file, so drafts follow new
     * attachments.
     */
    fun saveChanges(finishActivity: Boolean) {
        val page = observationLive.value
        val pending = mediaPathsLive.value
        if (pending != null && !pending.isEmpty()) {
            if (finishActivity) {
                messageLive.postValue(AppUtils2.getFormattedString(R.string.media_processing))
            }
        } else {
            if (page?.id != null) {
                val currentId = page.id
                if (currentId == null || currentId != 0) {
                    Log.d(logTag, "KeepDraftUpdate")
                    updateExistingDraft(finishActivity)
                    return
                }
            }
            Log.d(logTag, "KeepDraftNew")
            createNewObservation(finishActivity)
        }
    }

    fun setAudioBusy() {
        audioBusyMutable.value = true
    }

    fun setDocumentBusy() {
        documentBusyMutable.value = true
    }

    fun setPhotoBusy() {
        photoBusyMutable.value = true
    }

    fun setVideoBusy() {
        videoBusyMutable.value = true
    }

    fun clearPhotoBusy() {
        photoBusyMutable.value = false
    }

    fun setLoadingTrue() {
        loadingMutable.value = true
    }

    /**
     * Routes a picker or capture result by request code on the io dispatcher: 15 documents, 6
     * images and videos, 9 camera photo, 11 video capture, 14 media edits, 13 audio capture.
     * Results other than RESULT_OK and unknown codes are ignored.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        viewModelScope.launch(dispatchers.io()) {
            Log.d(logTag, "REQUESTCODE: " + requestCode)
            Log.d(logTag, "RESULTCODE: " + resultCode)

            if (requestCode == 15 && resultCode == Activity.RESULT_OK) {
                addPickedDocuments(data)
            } else if (requestCode == 6 && resultCode == Activity.RESULT_OK) {
                // The media picker's result: its images and videos, each once.
                addPickedMedia(data)
            } else if (requestCode == 9 && resultCode == Activity.RESULT_OK) {
                savePhotoFromCamera()
            } else if (requestCode == 11 && resultCode == Activity.RESULT_OK) {
                startVideoCapture(data)
            } else if (requestCode == 14 && resultCode == Activity.RESULT_OK) {
                applyMediaUpdates(data)
            } else if (requestCode == 13 && resultCode == Activity.RESULT_OK) {
                startAudioCapture()
            }
        }
    }

    /**
     * Same lookup as isEditImagesEnabled for the ReferenceMaterial flag, with the same throw when
     * the flag is absent.
     */
    fun hasReferenceMaterial(): Boolean {
        var enabled = false
        runBlocking {
            val flag = featureFlagsRepository.getFeatureFlags()
                .first { flag -> flag.featureName == "ReferenceMaterial" }
            enabled = flag.enable == 1
        }
        return enabled
    }

    /**
     * A cancelled Timer cannot schedule any more tasks.
     */
    fun onDestroyed() {
        Log.d(logTag, "OnDestroyCalled")
        timer.cancel()
    }

    /**
     * Saves when the diff is non-empty or a draft uuid already exists, so an untouched new form
     * leaves no draft while an existing draft is refreshed.
     */
    fun refreshUpdates() {
        computeChanges { updateJSON ->
            if (updateJSON.length() > 0 || observationUuid != "") {
                saveChanges(false)
            }
        }
    }

    fun clearVideoBusy() {
        videoBusyMutable.value = false
    }

    fun resetResult() {
        resultLive.value = false
    }

    /**
     * Like applyQueuedUpdatesMatching without the sectionId check: every update the repository
     * returns for this observation is replayed.
     */
    fun applyQueuedUpdates(observationId: Int) {
        viewModelScope.launch {
            val queuedUpdates = queuedUpdatesRepository.getQueuedUpdates(schoolId, userId, observationId)
            for (queuedUpdate in queuedUpdates) {
                val decoded = AppUtils.unescapeQuotes(queuedUpdate.url)
                if (!decoded.isBlank()) {
                    val updateJSON = AppUtils.toJsonObject(decoded)
                    if (updateJSON != null && !updateJSON.has("likes") && !updateJSON.has("comments")) {
                        applyObservationUpdate(updateJSON)
                    }
                }
            }
        }
    }

    /**
     * Prepares observationLive and originalPage for editing. When fetchFromServer is false, both
     * get the current user as author, no children, the first status the user may use for the type
     * and now as date and updatedAt, and the method returns early; an unknown type or a missing
     * status list throws. Otherwise originalPage is parsed from the stored observation JSON and
     * observationLive gets a copy of page, after which null text fields are blanked and the page's
     * assessments are classified into assessmentIds and flagIds and written to preferences.
     */
    suspend fun runWithScope(fetchFromServer: Boolean, page: Page) {
        if (!fetchFromServer) {
            page.author = currentUser?.id ?: 0
            page.children = mutableListOf()

            // Page types: 1 = observation, 3 = reflection, 4 = memo
            when (observationType) {
                4 -> page.status = currentUser?.canAddNoticeWithStatus?.firstOrNull() ?: throw Exception("Missing a canAddMemoWithStatus")
                1 -> page.status = currentUser?.canAddObservationWithStatus?.firstOrNull() ?: throw Exception("Missing a canAddObservationWithStatus")
                3 -> page.status = currentUser?.canAddReflectionWithStatus?.firstOrNull() ?: throw Exception("Missing a canAddReflectionWithStatus")
                else -> throw Exception("Unknown Page Type")
            }

            page.date = DateUtils.now()
            page.updatedAt = DateUtils.now()
            observationLive.postValue(page.copy())

            originalPage.author = currentUser?.id ?: 0
            originalPage.children = mutableListOf()
            originalPage.status = page.status ?: throw Exception("Missing a canAddObservationWithStatus")
            originalPage.date = DateUtils.now()
            originalPage.updatedAt = DateUtils.now()
            return
        } else {
            try {
                val existingObservationDetails = observationsRepository.loadObservations(userId, schoolId, page.id!!)
                val observationJson = AppUtils.unescapeQuotes(existingObservationDetails.observationObject)
                // A blank stored JSON or a failed load leaves the copy made in
                // startEditObservation as the baseline.
                if (observationJson.isNotBlank()) originalPage = pageResponseParser.parsePage(observationJson)
            } catch (e: Exception) {
                Log.d(logTag, "Why are we here? - Exception: ${e.message}")
            }

            observationLive.setValue(page.copy())
        }

        // Null title, additional information and note become empty strings in the baseline.
        if (originalPage.title == null) originalPage.title = ""
        if (originalPage.additionalInformation == null) originalPage.additionalInformation = ""
        if (originalPage.note == null) originalPage.note = ""

        // updatedAt is reset to now only when the page has no updateReference.
        if (page.updateReference == null) page.updatedAt = DateUtils.now()


        // Both preference arrays are cleared before refilling, so a page without assessments
        // leaves them as [].
        sharedState.appName = "[]"
        sharedState.valdeLorCalendar = "[]"


        if (!page.assessments.isNullOrEmpty()) {
            for (assessmentId in page.assessments!!) {
                if (assessmentGraph.resolveTag(assessmentId, sharedState.temporaryUserIdentifier!!, observationType == 3) == "ASSESSMENTS" && !assessmentIds.contains(assessmentId)) {
                    assessmentIds.add(assessmentId)
                }

                if (assessmentGraph.resolveTag(assessmentId, sharedState.temporaryUserIdentifier!!, observationType == 3) == "FLAGS" && !flagIds.contains(assessmentId)) {
                    flagIds.add(assessmentId)
                }
            }

            var jsonArray = JSONArray()
            for (value in assessmentIds) {
                jsonArray.put(value)
            }
            sharedState.appName = jsonArray.toString()

            jsonArray = JSONArray()
            for (value in flagIds) {
                jsonArray.put(value)
            }
            sharedState.valdeLorCalendar =  jsonArray.toString()
        }

        originalPage.updatedAt = DateUtils.now()

    }

    /** The children's ages as the assessment picker's age tags ("age_<months>"). */
    fun collectAgeTags(children: List<Int>): ArrayList<String> {
        val ages = ArrayList<String>()
        // runBlocking holds the calling thread until AgeLabelCollector.run returns.
        runBlocking { AgeLabelCollector(children, this@NewObservationViewModel, ages).run() }
        return ages
    }

    /** Set when the form is left with nothing to keep. */
    private var cancelled = false

    fun setCancelled(value: Boolean) {
        cancelled = value
    }
}
