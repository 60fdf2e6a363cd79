package app.sync

import app.assessment.AppUtils
import app.model2.DbUserActivity
import app.model2.DbUserSettings
import app.repository.ObservationSyncException
import app.repository.ObservationUploadException
import app.time.ClockKind
import app.time.Clocks
import kotlinx.coroutines.CoroutineScope
import kotlin.jvm.internal.Ref.ObjectRef
import org.json.JSONArray
import org.json.JSONObject

/**
 * Synchronises queued local entries.
 */
internal class UploadManager {

    /**
     * Stores the uuid of the entry kept under the operation id, then deletes the entries for that id
     */
    private inner class FetchOperation(
        private val uuidRef: ObjectRef<String?>, private val operationId: String
    ) {
        suspend operator fun invoke(self: CoroutineScope) {
            // The uuid must be read before the delete, which removes the entry it comes from.
            uuidRef.element = getSplitRepository().getEntryByKey(operationId).getUuid()
            getSplitRepository().deleteEntriesByKey(operationId)
        }
    }

    /**
     * Sends one queued entry and records the outcome in its count, score and timestamp.
     */
    private inner class PendingUploadSync(private val activity: DbUserActivity) {
        suspend operator fun invoke(self: CoroutineScope) {
            try {
                // Acts only once more than 30 has passed since the stored timestamp. With a
                // timestamp of 100 it runs at 131 but not at 130, and otherwise leaves the entry
                // untouched.
                if (activity.getTimestamp() + 30 < Clocks.now().get(ClockKind.TIMESTAMP)) {
                    val json = AppUtils.toJsonObject(AppUtils.unescapeQuotes(activity.getUrl()))
                    // A null JSON object throws here and is caught below as an ordinary failure on
                    // the retry ladder.
                    val response: String = getPageApi().fetchObservationBody(
                        activity.getSchoolId(), activity.getUserId(), activity.getSectionId(), activity.getName(), activity.getStatus(), activity.getDescription(), json!!
                    )
                    // An empty response is handled as a failed attempt rather than a success.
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
                                            // Each added path becomes its own queued upload,
                                            // carrying the server response as its description.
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
                                            getMediaUploader().insertQueuedMediaUpload(upload)
                                            ++i
                                        }
                                    }
                                    mediaAdded = true
                                }
                            }
                        }
                        // Count 8 is set when media uploads were queued, and 5 when none were.
                        activity.setCount(if (mediaAdded) 8 else 5)
                        activity.setTimestamp(Clocks.now().get(ClockKind.TIMESTAMP))
                        getEditUploader().updateQueuedUpdate(activity)
                    } else {
                        // While the score is below 3, each failure refreshes the timestamp, sets
                        // count 0 and adds one, so the score goes 0, 1, 2, 3. The next failure
                        // sets count 2 and resets the score to 0.
                        if (activity.getScore() < 3) {
                            activity.setTimestamp(Clocks.now().get(ClockKind.TIMESTAMP))
                            activity.setCount(0)
                            activity.setScore(activity.getScore() + 1)
                        } else {
                            activity.setCount(2)
                            activity.setScore(0)
                        }
                        getEditUploader().updateQueuedUpdate(activity)
                        // This is always written, so an entry for any other school and user pair
                        // sets the lock to false.
                        getSession().setLocked(
                            activity.getSchoolId() == getPageId() && activity.getUserId() == getMediaId()
                        )
                    }
                }
            } catch (ex: Throwable) {
                // This exception ends retrying at once with count 6 and leaves the timestamp as it
                // was.
                if (ex is ObservationUploadException) {
                    activity.setScore(0)
                    activity.setCount(6)
                    getEditUploader().updateQueuedUpdate(activity)
                } else if (activity.getScore() < 3) {
                    activity.setTimestamp(Clocks.now().get(ClockKind.TIMESTAMP))
                    activity.setCount(0)
                    activity.setScore(activity.getScore() + 1)
                    getEditUploader().updateQueuedUpdate(activity)
                } else {
                    activity.setCount(2)
                    activity.setScore(0)
                    getEditUploader().updateQueuedUpdate(activity)
                }
            }
        }
    }

    /**
     * Checks whether a queued update has reached the server. A confirmed one is deleted; otherwise
     * it follows the same retry ladder with counts 10 and 12.
     */
    private inner class PendingRetrySync(private val activity: DbUserActivity) {
        suspend operator fun invoke(self: CoroutineScope) {
            try {
                val json = AppUtils.toJsonObject(AppUtils.unescapeQuotes(activity.getUrl()))
                if (getPageApi().checkObservationUpdate(
                        activity.getSchoolId(), activity.getUserId(), activity.getSectionId(), activity.getName(), activity.getDescription(), json!!
                    )
                ) {
                    getEditUploader().deleteQueuedUpdateEntry(activity)
                } else {
                    if (activity.getScore() < 3) {
                        activity.setTimestamp(Clocks.now().get(ClockKind.TIMESTAMP))
                        activity.setCount(10)
                        activity.setScore(activity.getScore() + 1)
                        getEditUploader().updateQueuedUpdate(activity)
                    } else {
                        activity.setCount(12)
                        activity.setScore(0)
                        getEditUploader().updateQueuedUpdate(activity)
                    }
                    getSession().setLocked(
                        activity.getSchoolId() == getPageId() && activity.getUserId() == getMediaId()
                    )
                }
            } catch (ex: Throwable) {
                // This exception ends retrying at once with count 16 and leaves the timestamp
                // unchanged.
                if (ex is ObservationSyncException) {
                    activity.setScore(0)
                    activity.setCount(16)
                    getEditUploader().updateQueuedUpdate(activity)
                } else if (activity.getScore() < 3) {
                    activity.setTimestamp(Clocks.now().get(ClockKind.TIMESTAMP))
                    activity.setCount(10)
                    activity.setScore(activity.getScore() + 1)
                    getEditUploader().updateQueuedUpdate(activity)
                } else {
                    activity.setCount(12)
                    activity.setScore(0)
                    getEditUploader().updateQueuedUpdate(activity)
                }
            }
        }
    }
}
