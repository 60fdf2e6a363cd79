/*
 * Backs an observation screen by turning stored tag ids into ordered assessment or flag lists,
 * queuing likes, comment edits and deletions as JSON rows for later upload, and downloading
 * attached documents to local files. Current ids come from sharedState, and results reach the UI
 * through LiveData fields and one loading StateFlow. Tag lists depend on the shared mode field, so
 * setMode must be called before getAssessments, getFlags, isFlagged or filterAssessmentsByRoot.
 * buildAssessmentList rebuilds the shared results list, and addDescendants appends to it. Many
 * methods wrap repository calls in runBlocking, so they block the calling thread until the
 * database work ends.
 */
package app.viewmodel3

import android.app.Application
import android.os.Build
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.assessment.AppPreferences
import app.assessment.AppUtils
import app.assessment.AppUtils2
import app.assessment.AssessmentParser
import app.assessment.DateUtils
import app.di.CoroutineDispatchers
import app.di.DefaultDispatcherProvider
import app.model.FormField
import app.model.UserAccount
import app.model2.Child2
import app.model2.DbObservations
import app.model2.DbUserActivity
import app.repository.ChildRepository
import app.repository.FeatureFlagsRepository
import app.repository.ObservationsRepository
import app.repository.QueuedUpdatesRepo
import app.repository.ReviewStatusRepository
import app.repository.UserRepository
import com.weltalia.tapestryandroid.App
import com.weltalia.tapestryandroid.objects.Comment
import com.weltalia.tapestryandroid.objects.Page
import java.io.DataInputStream
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject

/**
 * The app parameter defaults to App.instance, and buildAssessmentList casts it to App, so any
 * other Application passed here throws ClassCastException in modes 1 and 3.
 */
class ObservationViewModel(
    private val sharedState: AppPreferences,
    private val featureFlagsRepository: FeatureFlagsRepository,
    private val observationsRepository: ObservationsRepository,
    private val queuedUpdatesRepository: QueuedUpdatesRepo,
    private val usersRepository: UserRepository,
    private val userReviewStatusRepository: ReviewStatusRepository,
    private val childRepository: ChildRepository,
    private val dispatchers: CoroutineDispatchers = DefaultDispatcherProvider(),
    private val app: Application = App.instance
) : androidx.lifecycle.ViewModel() {

    /**
     * Only showLoading and clearLoading change this value.
     */
    private val loadingState = MutableStateFlow(false)
    val loadingFlow = loadingState.asStateFlow()

    /**
     * Posted by downloadDocument with the page after a document's media type changes.
     */
    private val _assessmentsLive = MutableLiveData<Page>()
    val assessmentsLive: LiveData<Page> get() = _assessmentsLive
    /**
     * Posted by loadPage with the page from getObservationSourceOfTruth.
     */
    private val _flagsLive = MutableLiveData<Page>()
    val flagsLive: LiveData<Page> get() = _flagsLive
    /**
     * True when the observation row is awaiting upload: posted by refreshLikeState from the stored
     * flag and set to true by postEdits.
     */
    private val _likeStateLive = MutableLiveData<Boolean>()
    val likeStateLive: LiveData<Boolean> get() = _likeStateLive
    /**
     * Holds the accounts who liked a comment or a page, from loadComments or loadCommentsFor.
     */
    private val _commentsLive = MutableLiveData<List<UserAccount>>()
    val commentsLive: LiveData<List<UserAccount>> get() = _commentsLive
    /**
     * Set to true by updateDailyCount when the like count reaches the configured prompt threshold.
     */
    private val _documentsLive = MutableLiveData<Boolean>()
    val documentsLive: LiveData<Boolean> get() = _documentsLive
    private val _reviewsLive = MutableLiveData<String?>()
    val reviewsLive: LiveData<String?> get() = _reviewsLive

    val cache = AssessmentParser()
    /**
     * Replaced with a new list on each buildAssessmentList call, so a list returned earlier is not
     * changed by a later call.
     */
    private var results = mutableListOf<FormField>()
    /**
     * Only 1 and 3 load tag data in buildAssessmentList, and mode==3 is passed as the boolean to
     * every cache lookup.
     */
    private var mode = 1
    /**
     * Walks the tag tree depth first from parentId, appending each child found in flags and then
     * its own children, so results ends up in pre-order. Example: FLAGS has children [A, B], A has
     * child C, and flags holds A and C: results gets A, then C. A child missing from flags is
     * skipped together with all its descendants, even those in flags.
     */
    private fun addDescendants(parentId: String, flags: List<FormField>) {
        val parent = cache.getTagDetails(parentId, mode==3)
        val children = parent.getChildren()

        if (!children.isNullOrEmpty()) {
            for (childId in children) {

                // Matches by id only, with a linear scan of flags for each child.
                if (flags.any { it.getId() == childId } ) {

                    val childTag = cache.getTagDetails(childId, mode==3)
                    results.add(childTag)
                    addDescendants(childId, flags)

                }

            }
        } else {
            // View children are used only when the tag's regular children list is null or empty.
            val viewChildren = parent.getViewChildren()

            if (!viewChildren.isNullOrEmpty()) {
                for (viewChildId in viewChildren) {
                    if (flags.any { it.getId() == viewChildId } ) {

                        val viewChildTag = cache.getTagDetails(viewChildId, mode==3)
                        results.add(viewChildTag)
                        addDescendants(viewChildId, flags)

                    }
                }
            }
        }
    }

    /**
     * Log tag for this class, though buildAssessmentList logs under its own literal.
     */
    private val tag = "ObsViewFragMVM"

    fun setMode(mode: Int) {
        this.mode = mode
    }

    // Update review prompt count
    private fun updateDailyCount(userId: Int) {
        if (Build.MANUFACTURER.uppercase(Locale.getDefault())
                .contains("AMAZON")
        ) {
            // Do nothing on Amazon devices
        } else {
            // The value from getCurrentSchoolId, or 0, is used as the school id of the review
            // status row.
            val childId = sharedState.getCurrentSchoolId() ?: 0
            // Times are epoch seconds, and dividing by 86400 gives whole days since the epoch in
            // UTC.
            val currentTime = System.currentTimeMillis() / 1000 // in seconds
            val currentDay = currentTime / (60 * 60 * 24)

            runBlocking {
                val reviewStatus =
                    userReviewStatusRepository.fetchReviewStatus(childId, userId)
                val reviewCount = reviewStatus.getLikesCount()
                val previousUpdate = reviewStatus.getLastLikedTimestamp()
                // The day test uses the last offered timestamp, so after a prompt nothing is
                // counted again until the next UTC day.
                val previousDay = reviewStatus.getLastOfferedTimestamp() / (60 * 60 * 24)

                // Throws if there is no current user object.
                val schoolConfig = sharedState.getCurrentUserObject()!!

                // Used to schedule review prompts
                val reviewPromptMaxCount = schoolConfig.promptAfterNumberOfDaysOnWhichUserLikedObservation ?: 0
                val reviewPromptFrequency = schoolConfig.minimumGapBetweenPrompts ?: 0

                val epsSeconds = currentTime - previousUpdate

                // Counting is off while either config value is 0. Example: with a gap of 3600, a
                // like 1000 seconds after the last counted one is ignored.
                if (reviewPromptMaxCount != 0 && reviewPromptFrequency != 0 && epsSeconds > reviewPromptFrequency && currentDay > previousDay) {
                    // Update count and time
                    reviewStatus.setLikesCount(reviewStatus.getLikesCount() + 1)
                    reviewStatus.setLastLikedTimestamp(currentTime.toInt())

                    // Reset count
                    if (reviewCount + 1 >= reviewPromptMaxCount) {
                        reviewStatus.setLikesCount(0)
                        reviewStatus.setLastOfferedTimestamp(currentTime.toInt())
                        _documentsLive.postValue(true)
                    }

                    // An id of 0 means no stored row exists yet, so the school and user ids are
                    // set before inserting.
                    if (reviewStatus.getId() != 0) {
                        // Update
                        userReviewStatusRepository.updateReviewStatus(reviewStatus)
                    } else {
                        // Insert
                        reviewStatus.setSchoolId(childId)
                        reviewStatus.setUserId(userId)
                        userReviewStatusRepository.insertReviewStatus(reviewStatus)
                    }
                }
            }
        }
    }

    /**
     * Blocks while the feature flags load, and only an enable value of exactly 1 counts as on.
     */
    fun isSplitObservations(): Boolean =
        runBlocking {
            val flags = featureFlagsRepository.getFeatureFlags()
            // A missing "SplitObservations" flag counts as disabled.
            val splitObservations = flags.firstOrNull { it.getFeatureName() == "SplitObservations" }
            splitObservations?.getEnable() == 1
        }

    /**
     * Loads in viewModelScope and posts whether the stored observation is awaiting an upload. The
     * !! reads throw inside the coroutine when either id is missing.
     */
    fun refreshLikeState(pageId: Int) {
        viewModelScope.launch {
            val childId = sharedState.getCurrentSchoolId()!!
            val schoolId = sharedState.getCurrentUserId()!!
            val observation = observationsRepository.loadObservations(schoolId, childId, pageId)
            _likeStateLive.postValue(observation.getIsAwaitingUpdate() == 1)
        }
    }

    /// Posts
    fun likeComment(observation: Page, comment: Comment) {
        // Toggles the user's like on one comment: an id already in comment.likes goes into the
        // remove array, otherwise into add. The payload is
        // {"comments":{"add":[],"remove":[],"edit":[{"id":…,"likes":{"add":[…],"remove":[…]}}]}},
        // and it is queued through postEdits.
        val userId = sharedState.getCurrentUserId() ?: 0

        val pData = JSONObject()

        val add = JSONArray()
        val remove = JSONArray()

        val edit = JSONArray()

        val commentInfo = JSONObject()
        commentInfo.put("id", comment.id)

        val likes = JSONObject()
        val adds = JSONArray()
        val removes = JSONArray()

        if (comment.likes.contains(userId)) {
            removes.put(userId)
        } else {
            adds.put(userId)
        }

        likes.put("add", adds)
        likes.put("remove", removes)

        commentInfo.put("likes", likes)

        edit.put(commentInfo)

        val comments = JSONObject()
        comments.put("add", add)
        comments.put("remove", remove)
        comments.put("edit", edit)

        pData.put("comments", comments)

        postEdits(observation, pData)
    }

    /**
     * Looks up the name and thumbnail of each user id in [likes].
     */
    private fun fetchLikers(
        likes: List<Int>,
        childId: Int,
        schoolId: Int
    ): ArrayList<UserAccount> {
        // Accounts come back in the order of the likes list.
        val list = ArrayList<UserAccount>()

        runBlocking {
            for (like in likes) {
                val follower =
                    usersRepository.getUser(childId, like, schoolId)
                // Only rows whose user id equals the requested id are kept, so unknown likers are
                // left out. getString throws JSONException when the stored object lacks a name or
                // thumbnail.
                if (follower.getUserId() == like) {
                    val userDetails = AppUtils.toJsonObject(
                        AppUtils.unescapeQuotes(follower.getUserObject())
                    )
                    val account = UserAccount()
                    account.setId(like)
                    account.setName(userDetails?.getString("name"))
                    account.setThumbnail(userDetails?.getString("thumbnail"))
                    list.add(account)
                }
            }
        }
        
        return list
    }

    /**
     * Blocks in fetchLikers before posting, so the list is ready when postValue runs.
     */
    fun loadComments(comment: Comment) {
        val childId = sharedState.getCurrentSchoolId() ?: 0
        val schoolId = sharedState.getCurrentUserId() ?: 0
        val likers = fetchLikers(comment.likes, childId, schoolId)
        _commentsLive.postValue(likers)
    }

    /**
     * Queues a removal of one comment by id, with empty add and edit arrays, through postEdits.
     */
    fun deleteComment(observation: Page, comment: Comment) {
        val data = JSONObject()

        val add = JSONArray()

        val remove = JSONArray()
        remove.put(comment.id)

        val edit = JSONArray()

        val comments = JSONObject()
        comments.put("add", add)
        comments.put("remove", remove)
        comments.put("edit", edit)
        data.put("comments", comments)

        postEdits(observation, data)
    }

    /**
     * Runs in GlobalScope on the io dispatcher, so it continues after the ViewModel is cleared.
     */
    fun downloadDocument(page: Page?, uri: String, filepath: String, mediaId: Int) {

        GlobalScope.launch(dispatchers.io()) {
            try {
                Log.d(tag, "Download document: $filepath")
                // Throws on connection or I/O errors, which selects the failedDocument branch.
                downloadToFile(uri, filepath)
                // Removing and re-adding the item moves it to the end of the media list with its
                // new type.
                page?.media?.let { media ->
                    media.first { it.id == mediaId }.apply {
                        media.remove(this)
                        type = "document"
                        media.add(this)
                    }
                }
            } catch (e: Exception) {
                Log.e(tag, "Download Error", e)

                page?.media?.let { media ->
                    media.first { it.id == mediaId }.apply {
                        media.remove(this)
                        type = "failedDocument"
                        media.add(this)
                    }
                }
            }

            // The page is posted on success and on failure, so the UI sees either type.
            if (page != null) {
                _assessmentsLive.postValue(page)
            }
        }

    }

    ///// network
    fun postEdits(observation: Page, params: JSONObject) {
        // Blocks until the edit is queued and the observation is marked. Throws when the page id
        // or updatedAt is null.
        runBlocking {
            val childId = sharedState.getCurrentSchoolId() ?: 0
            val schoolId = sharedState.getCurrentUserId() ?: 0
            val pageId = observation.id!!
            // The queue count plus one becomes the new row's key in courseId. Example: 4 queued
            // rows give 5.
            val countQueuedUpdates = queuedUpdatesRepository.countQueuedUpdates()
            val nextCount = countQueuedUpdates + 1
            // The payload is stored as escaped JSON text in the url field.
            val postDataClean = AppUtils.escapeQuotes(params.toString())

            val queueUpload = DbUserActivity()
            queueUpload.setSchoolId(childId)
            queueUpload.setUserId(schoolId)
            queueUpload.setCourseId(nextCount)
            queueUpload.setSectionId(pageId)
            queueUpload.setDescription(observation.updatedAt!!)
            queueUpload.setUrl(postDataClean)

            // Insert and verify, up to 5 attempts
            var i = 0
            // Inserts, then reads back by nextCount. Setting i to 5 ends the loop on a match, and
            // otherwise it waits 50 ms before the next of up to 5 inserts.
            while (i < 5) {
                queuedUpdatesRepository.insertQueuedUpdate(queueUpload)
                i++
                val checkUpload = queuedUpdatesRepository.getQueuedUpdateById(nextCount)
                if (checkUpload.getCourseId() == nextCount) {
                    Log.d(tag, "EDIT Saved after $i Attempts") // Successfully saved
                    i = 5
                } else {
                    delay(50)
                }
            }

            // Uses the same argument order as refreshLikeState, so the stored observation row is
            // found for the awaiting flag.
            val obs = observationsRepository.loadObservations(
                sharedState.getCurrentUserId()!!,
                sharedState.getCurrentSchoolId()!!,
                observation.id!!
            )
            // Marks the row as awaiting an upload, which refreshLikeState later reports as true.
            obs.setIsAwaitingUpdate(1)
            observationsRepository.updateObservation(obs)

            _likeStateLive.postValue(true)

            // Clears any saved draft text once an edit is queued.
            sharedState.setPendingText("")
        }
    }

    /**
     * Copies the response body to path in 1 KB chunks, overwriting the file, with the cookie
     * header from getGalleryBrowser. getInputStream throws IOException for HTTP error statuses.
     * The streams are closed by use, and the connection is closed in finally.
     */
    private fun downloadToFile(context: String, path: String) {
        val url = URL(context)
        val connection = url.openConnection() as HttpURLConnection
        connection.setRequestProperty("Cookie", sharedState.getGalleryBrowser())
        try {
            connection.connect()
            DataInputStream(connection.getInputStream()).use { inputStream ->
                val buffer = ByteArray(1024)
                var length: Int

                FileOutputStream(File(path)).use { fos ->
                    while (inputStream.read(buffer).also { length = it } > 0) {
                        fos.write(buffer, 0, length)
                    }
                }
            }
        } finally {
            connection.disconnect()
        }
    }

    fun addComment(observation: Page, commentText: String) {
        // Read before the empty check, so a missing user id throws even for empty text.
        val userId = sharedState.getCurrentUserId()!!
        val date = DateUtils.now()

        // Empty text queues nothing.
        if (commentText.isNotEmpty()) {
            // The new comment gets the current user as author, the like, delete and see-likes
            // flags set to true, the date from DateUtils.now and an empty likes array.
            val data = JSONObject()

            val add = JSONArray()
            val newComment = JSONObject()
            newComment.put("author", userId)
            newComment.put("canLike", true)
            newComment.put("canDelete", true)
            newComment.put("canSeeWhoLikes", true)
            newComment.put("date", date)
            newComment.put("likes", JSONArray())
            newComment.put("comment", commentText)
            add.put(newComment)

            val remove = JSONArray()

            val edit = JSONArray()

            val comments = JSONObject()
            comments.put("add", add)
            comments.put("remove", remove)
            comments.put("edit", edit)
            data.put("comments", comments)

            postEdits(observation, data)
        }
    }

    // Keep only tags that resolve to the given root
    fun filterAssessmentsByRoot(assessments: List<String>, root: String): List<String> {
        // Keeps input order and duplicates. The !! throws when no temporary identifier is stored.
        val assessmentList = mutableListOf<String>()
        for (tag in assessments) {
            val value = cache.resolveTag(tag, sharedState.getTemporaryUserIdentifier()!!, mode==3)
            if (value == root) {
                assessmentList.add(tag)
            }
        }
        return assessmentList
    }

    fun clearLoading() {
        loadingState.value = false
    }

    fun showLoading() {
        loadingState.value = true
    }

    // Parsing
    fun getAssessments(assessmentList: List<String>): List<FormField> =
        buildAssessmentList(assessmentList, false)

    /**
     * Blocks while the child row loads.
     */
    fun fetchSummary(childId: Int, userId: Int, schoolId: Int): Child2 =
        runBlocking {
            childRepository.getChild(childId, userId, schoolId)
        }

    /**
     * Builds a local file name from path segments. Example: ".../a/OBS/x/y/SHARE/MED/file.pdf?t=1"
     * loses its query, gives filename file.pdf, media MED and shareId SHARE, drops three more
     * segments, and gives observationId OBS, so the result is "OBS_SHARE_MED_file.pdf".
     */
    fun buildDocumentFile(documentUrl: String): String {
        var url = documentUrl

        // A "?" at index 0 is not treated as a query start.
        if (url.indexOf("?") > 0) {
            url = url.substring(0, url.indexOf("?"))
        }

        val filename = url.substring(url.lastIndexOf("/") + 1)

        url = url.substring(0, url.lastIndexOf("/"))

        val media = url.substring(url.lastIndexOf("/") + 1)

        url = url.substring(0, url.lastIndexOf("/"))

        val shareId = url.substring(url.lastIndexOf("/") + 1)

        // A URL with too few "/" makes lastIndexOf return -1, and substring then throws
        // StringIndexOutOfBoundsException.
        url = url.substring(0, url.lastIndexOf("/"))
        url = url.substring(0, url.lastIndexOf("/"))
        url = url.substring(0, url.lastIndexOf("/"))

        val observationId = url.substring(url.lastIndexOf("/") + 1)

        val fileName = "${observationId}_${shareId}_${media}_$filename"

        // Returns "" when the document file has no path.
        return AppUtils2.getDocumentFile(fileName).path ?: ""
    }

    /**
     * Flag lists take the same route as assessments but skip the ancestor fill-in and use the flag
     * ordering branch.
     */
    fun getFlags(flagList: List<String>): List<FormField> =
        buildAssessmentList(flagList, true)

    /**
     * Errors are logged and dropped, so _flagsLive keeps its previous value.
     */
    fun loadPage(pageId: Int) {
        viewModelScope.launch {
            try {
                val page = observationsRepository.getObservationSourceOfTruth(pageId)
                _flagsLive.postValue(page)
            } catch (error: Throwable) {
                Log.d(tag, "THROWABLE: ${error.message}")
            }
        }
    }

    /**
     * The names are swapped against the getters, but the argument order matches refreshLikeState
     * and postEdits. Blocks until the row loads.
     */
    fun fetchObservation(pageId: Int): DbObservations =
        runBlocking {
            val schoolId = sharedState.getCurrentUserId() ?: 0
            val userId = sharedState.getCurrentSchoolId() ?: 0
            observationsRepository.loadObservations(schoolId, userId, pageId)
        }

    /**
     * tags maps a tag id to its parent's name, loaded only in modes 1 and 3. In any other mode it
     * stays empty, every lookup throws and no tag is kept.
     */
    private fun buildAssessmentList(list: List<String>, isFlag: Boolean): List<FormField> {
        var tags = JSONObject()

        when (mode) {
            1 -> {
                cache.initTags(sharedState.getTemporaryUserIdentifier()!!);
                tags = (app as App).getStylesJson(sharedState.getTemporaryUserIdentifier()!!)
            }

            3 -> {
                cache.initFlags(sharedState.getTemporaryUserIdentifier()!!);
                tags = (app as App).getParentsJson(sharedState.getTemporaryUserIdentifier()!!)
            }
        }

        val objectList = mutableListOf<FormField>()
        for (i in list.indices) {
            val newIndex = objectList.size // index of 'i' if added
            val tagValue = list[i]
            // An id of "FLAGS" becomes "FLAG:" on the fetched object before any parent lookup or
            // comparison.
            val currentTag = cache.getTagDetails(tagValue, mode==3)

            if (currentTag.getId() == "FLAGS") {
                currentTag.setId("FLAG:")
            }

            try {
                // A tag with no parent entry throws here and is skipped whole by the outer catch.
                val nextTagName = tags.getString(currentTag.getId())
                var nextTag = cache.getTagDetails(nextTagName, mode==3)

                if (nextTag.getId() == "FLAGS") {
                    nextTag.setId("FLAG:")
                }

                // Build Missing Assessment / Flag Data
                if (!isFlag) {
                    val missingObjects = mutableListOf<FormField>()

                    // Climbs the parents until it reaches ASSESSMENTS or repeats a tag. When a
                    // lookup fails, nextTag stays the same, so the repeat test ends the loop.
                    while (missingObjects.none { it.getId() == nextTag.getId() } && nextTag.getId() != "ASSESSMENTS") {
                        missingObjects.add(nextTag)

                        try {
                            val parentTagName = tags.getString(nextTag.getId())
                            nextTag = cache.getTagDetails(parentTagName, mode==3)

                            if (nextTag.getId() == "FLAGS") {
                                nextTag.setId("FLAG:")
                            }
                        } catch (_: Exception) {
                        }
                    }

                    for (obj in missingObjects) {

                        if (objectList.none { it.getId() == obj.getId()}) {
                            // Every ancestor is inserted at the same index, so later, higher
                            // ancestors land before earlier ones. Example: C with parent B, B with
                            // parent A and A under ASSESSMENTS gives [A, B] before C.
                            objectList.add(newIndex, obj) // If new
                        }

                    }
                }

                // Appended after its ancestors, and skipped if already present.
                if (objectList.none { it.getId() == currentTag.getId() }) {
                    objectList.add(currentTag)
                }

            } catch (error: Exception) {
                Log.d("OVFMVM", "Error: ${error.message}")
            }
        }

        // Build result set
        results = mutableListOf()

        // For flags, each tag is walked up its chain with getTagValue until a tag with id FLAGS is
        // reached, and the tag and each ancestor short of FLAGS are recorded.
        if (isFlag) {
            val flagObjects = mutableListOf<FormField>() // Reduce array to one tag per flag

            for (field in objectList) {
                var flagField = field

                while(flagField.getId() != "FLAGS") {
                    flagObjects.add(field)

                    val flag = flagField.getId()
                    val tagName = cache.getTagValue(flag, sharedState.getTemporaryUserIdentifier()!!, mode==3)

                    flagField = cache.getTagDetails(tagName, mode==3)
                    if (flagField.getId() != "FLAGS") {
                        flagObjects.add(flagField)
                    }
                }
            }

            // Removes repeats while keeping first-seen order.
            val objects = mutableListOf<FormField>()
            for (item in flagObjects) {
                if (objects.none { it.getId() == item.getId() }) {
                    objects.add(item)
                }
            }

            // Reorders the distinct tags into tree order under FLAGS, filling results.
            addDescendants("FLAGS", objects) // Order descendants

           val newResults = mutableListOf<FormField>()

           // Cull flags not in the assessment
           for (result in results) {
               // Keeps a result if it came from the input list or hangs directly under FLAGS,
               // dropping ancestors brought in only by the walk.
               if (objectList.any { it.getId() == result.getId() }) {
                   newResults.add(result)
               } else if (isFlagged(result.getId())) { // Direct flag, add to results
                   newResults.add(result)
               }
            }

            results = newResults

            // Add Flag Heading
            val flagHeading = cache.getTagDetails("FLAGS")
            flagHeading.setId("FLAG:")
            results.add(0, flagHeading)
        } else {
            // Only tags reachable from ASSESSMENTS through listed ids survive, in tree order, and
            // the "ASSESSMENTS:" heading is put first.
            addDescendants("ASSESSMENTS", objectList ) // Order descendants

            val assessmentHeading = cache.getTagDetails("ASSESSMENTS")
            assessmentHeading.setId("ASSESSMENTS:")
            results.add(0, assessmentHeading)
        }

        return results
    }

    /**
     * Blocks while the user row loads, with the current user id as the third argument.
     */
    fun fetchChildInfo(childId: Int, userId: Int) =
        runBlocking {
            val schoolId = sharedState.getCurrentUserId() ?: 0

            usersRepository.getUser(childId, userId, schoolId)
        }

    /**
     * Fetches and saves the user in viewModelScope without blocking, passing an empty string as
     * the last argument.
     */
    fun markUserReview(childId: Int, userId: Int) {

        viewModelScope.launch {
            val schoolId = sharedState.getCurrentUserId() ?: 0

            usersRepository.fetchAndSaveUser(childId, userId, schoolId, "")
        }

    }

    /**
     * True when the tag's parent value resolves to the tag with id FLAGS, which means a direct
     * child of FLAGS.
     */
    fun isFlagged(flagId: String): Boolean {
        val flag = cache.getTagValue(flagId, sharedState.getTemporaryUserIdentifier()!!, mode==3)

        return cache.getTagDetails(flag, mode==3).getId() == "FLAGS"
    }

    fun likePage(page: Page?) {
        // Throws when no current user id is stored, and page?.likes!! throws for a null page or
        // null likes.
        val userId = sharedState.getCurrentUserId()!!

        val pData = JSONObject()

        val addLikes = JSONArray()
        val removeLikes = JSONArray()

        val likes = JSONObject()

        val currentLikes = page?.likes!!
        // Toggles the page like. Only an added like runs updateDailyCount, which blocks before the
        // edit is queued.
        if (currentLikes.contains(userId)) {
            removeLikes.put(userId)
        } else {
            addLikes.put(userId)

            updateDailyCount(userId)
        }

        likes.put("add", addLikes)
        likes.put("remove", removeLikes)

        pData.put("likes", likes)

        postEdits(page, pData)
    }

    /**
     * Posts the accounts who liked the page itself rather than one comment. Blocks in fetchLikers
     * and throws for a null page or likes.
     */
    fun loadCommentsFor(page: Page?) {
        val schoolId = sharedState.getCurrentUserId()!!
        val childId = sharedState.getCurrentSchoolId() ?: 0

        val likers = fetchLikers(page?.likes!!, childId, schoolId)
        _commentsLive.postValue(likers)
    }

    /**
     * Compares the relative time texts, so two different timestamps that format to the same text
     * count as unchanged.
     */
    fun isDateChanged(date: String, updated: String): Boolean {
        val dateText1 = DateUtils.formatTimeAgo(date)
        val dateText2 = DateUtils.formatTimeAgo(updated)

        return dateText1 != dateText2
    }
}
