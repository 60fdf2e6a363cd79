/*
 * Builds the list of pending offline items shown to the user by reading drafts, queued
 * observations and queued updates from several repositories and turning each stored record into a
 * Page. refreshPages runs every loader in a fixed order on a background coroutine, and each loader
 * appends to one list that is then posted to the pages LiveData. Each loader also gives a record a
 * fresh 32-character identifier when its stored one has any other length, and writes the record
 * back. Some loaders delete records whose draft has expired or whose observation text is blank.
 * getPendingCount and getMatchingCount are separate synchronous queries over queued media uploads.
 */
package app.viewmodel3

import app.assessment.AppPreferences
import app.assessment.AppUtils
import app.assessment.PageResponseParser
import app.repository.DraftObservationRepository
import app.repository.ObservationsRepository
import app.repository.QueuedMediaUploadRepository
import app.repository.QueuedObservationRepository
import app.repository.QueuedUpdatesRepo
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import java.util.UUID

/**
 * Every loader and both count methods wrap repository calls in runBlocking, so the calling thread
 * waits for each query. observationUtil defaults to a new PageResponseParser, so callers may leave
 * it out.
 */
internal class DraftObservationsViewModel(
    private val sharedState: AppPreferences,
    private val queuedObservationsRepository: QueuedObservationRepository,
    private val queuedUpdatesRepository: QueuedUpdatesRepo,
    private val queuedMediaUploadRepository: QueuedMediaUploadRepository,
    private val draftObservationsRepository: DraftObservationRepository,
    private val observationsRepository: ObservationsRepository,
    private val observationUtil:PageResponseParser = PageResponseParser()
    ): ViewModel(){


    private val TAG: String = "DraftObsMasterVM"

    /**
     * Only refreshPages writes this, through postValue, because it runs off the main thread.
     */
    private val pendingPages= MutableLiveData<List<com.weltalia.tapestryandroid.objects.Page>>()
    /**
     * Read-only view for observers. Each refresh replaces the whole list rather than extending the
     * previous one.
     */
    val pages:LiveData<List<com.weltalia.tapestryandroid.objects.Page>> = pendingPages
    private val syncStatus =  MutableLiveData<Int>()

    /**
     * Lists queued observations of type 6 in the offset/limit window. The record's title field,
     * not an observation object, is what gets parsed into the page, and the page is marked as
     * conflicted and failed.
     */
    private fun addQueuedObservationPages(allPages: MutableList<com.weltalia.tapestryandroid.objects.Page>,offset:Int,limit:Int) {
        runBlocking {
            val queuedObservations =
                queuedObservationsRepository.getQueuedObservationsPage(offset,limit, 6)

            for (queuedObservation in queuedObservations) {
                var uuid = queuedObservation.name
                // A random UUID string is 36 characters with four dashes. Removing the dashes
                // leaves 32, so a replaced name passes this check on every later refresh and stays
                // stable. Any name of another length, including an empty one, is replaced.
                if (uuid.length != 32) {
                    uuid = UUID.randomUUID().toString()
                    queuedObservation.name= uuid.replace("-", "")
                }
                // Saved on every pass, even when the name was already 32 characters long.
                queuedObservationsRepository.updateQueuedObservations(queuedObservation)

                val page = observationUtil.parsePage(queuedObservation.title)
                page.isDraft = true
                page.uploadStatus= 6
                page.offlineConflicted = true
                page.uploadFailed = true
                page.uuid =queuedObservation.name

                allPages.add(page)
            }
        }
    }

    /**
     * Lists queued updates of type 2. Each one is resolved to its stored observation, and that
     * observation's text, not the update's, becomes the page.
     */
    private fun addQueuedUpdatePages( allPages:MutableList<com.weltalia.tapestryandroid.objects.Page>,  offset:Int, limit:Int) {
        runBlocking {
            val queuedUpdates = queuedUpdatesRepository.getQueuedUpdates(offset, limit, 2)
            for (queuedUpdate in queuedUpdates) {
                var uuid = queuedUpdate.name
                if (uuid.length != 32) {
                    uuid = UUID.randomUUID().toString()
                    queuedUpdate.name = uuid.replace("-", "")

                }
                queuedUpdatesRepository.updateQueuedUpdate(queuedUpdate)
                // Finds the observation this update belongs to through the update's sectionId.
                val queuedObservation = observationsRepository.loadObservations(offset, limit, queuedUpdate.sectionId)
                val queuedObservationJson = queuedObservation.observationObject
                val queuedObservationString = AppUtils.unescapeQuotes(queuedObservationJson)
                // isNullOrBlank covers both a null result from unescapeQuotes and empty text, so
                // parsePage only ever sees non-blank input here.
                if(!queuedObservationString.isNullOrBlank()) {
                val page = observationUtil.parsePage(queuedObservationString)
                    page.canEdit = true
                    page.isDraft = true
                    page.uploadStatus =  2
                    page.offlineConflicted = true
                    page.uploadFailed = false


                    page.uuid =queuedUpdate.name
                    allPages.add(page)
                }else{
                    // The observation behind this update is gone, so the update is dropped
                    queuedUpdatesRepository.deleteQueuedUpdateEntry(queuedUpdate)
                }

            }

        }
    }

    /**
     * Lists queued updates of type 4 as editable drafts, newest first. The page body comes from
     * the linked observation, while the title and expiry come from the update's own JSON.
     */
    private fun addQueuedUpdatePagesWithTitle( allPages:MutableList<com.weltalia.tapestryandroid.objects.Page>,  offset:Int, limit:Int) {
        runBlocking {
            val queuedUpdates = queuedUpdatesRepository.getQueuedUpdates(offset, limit, 4)
            // Sorting by id descending puts the highest id first among this method's pages only.
            // Pages from the other loaders keep their own order around them.
            val updateList = queuedUpdates.sortedWith(compareByDescending { it.id })
            for (queuedUpdate in updateList) {
                var uuid = queuedUpdate.name
                if (uuid.length != 32) {
                    uuid = UUID.randomUUID().toString()
                    queuedUpdate.name = uuid.replace("-", "")


                }
                queuedUpdatesRepository.updateQueuedUpdate(queuedUpdate)


                val queuedObservation = observationsRepository.loadObservations(offset, limit, queuedUpdate.sectionId)
                val queuedObservationJson = queuedObservation.observationObject
                val queuedObservationString = AppUtils.unescapeQuotes(queuedObservationJson)
                val logActivityId = queuedUpdate.courseId
                val updateContent = queuedUpdate.url
                // The result is treated as possibly null. Both the title override and the expiry
                // check below are skipped when the update text does not parse.
                val updateJSONObject = AppUtils.toJsonObject(updateContent)

                val page = observationUtil.parsePage(queuedObservationString)
                if (updateJSONObject != null) {
                    if(updateJSONObject.has("title")) {
                        // For example, an update whose title object has "to" set to "Week 3" shows
                        // the page as "Week 3", whatever the parsed observation called it.
                        page.title = updateJSONObject.getJSONObject("title").getString("to")
                    }
                }
                page.canEdit = true
                page.isDraft = true
                page.uploadStatus = 0
                page.offlineConflicted = false
                page.uploadFailed = false

                page.uuid =queuedUpdate.name
                // The update's courseId is passed through as the page's reference, so the screen
                // can tie the page back to the queued update.
                page.updateReference =  logActivityId

                // Worked cases with the current time at 2000: draftExpires 1000 deletes the update
                // and shows nothing. A value of 3000 shows the page with draftExpiry 3000. A value
                // of 0 shows it with draftExpiry 0. Updates with no draftExpires key are always
                // shown.
                if (updateJSONObject != null && updateJSONObject.has("draftExpires")) {
                        val currentTime = System.currentTimeMillis()
                        val ex = updateJSONObject.getLong("draftExpires")
                        // An expiry of 0 means the draft never expires
                        if(ex<currentTime && ex!=0L) {
                            // The deletion is permanent: an expired update is removed from the
                            // queue while the list is being built, not just hidden.
                            queuedUpdatesRepository.deleteQueuedUpdateEntry(queuedUpdate)
                        }else{
                           page.draftExpiry=ex
                            allPages.add(page)
                        }
                } else{
                    allPages.add(page)
                }

            }

        }
    }
    /**
     * Lists locally saved drafts, newest rowId first. Each draft carries its own observation text
     * and expiry, so no second lookup is needed.
     */
    private fun addDraftPages(allPages:MutableList<com.weltalia.tapestryandroid.objects.Page>, offset:Int, limit:Int) {
        runBlocking {
            val drafts = draftObservationsRepository.getAllDraftObservations(offset, limit)
            val listDop =  drafts.sortedWith(compareByDescending { it.rowId })
            for (queuedUpdate in listDop) {
                var uuid = queuedUpdate.draftUuid
                if (uuid.length != 32) {
                    uuid = UUID.randomUUID().toString()
                    queuedUpdate.draftUuid = uuid.replace("-", "")

                }
                // The save happens before the expiry check. An expired draft therefore has its
                // normalised draftUuid stored first, and the delete below uses that same new
                // value.
                draftObservationsRepository.updateDraftObservation(queuedUpdate)
                val queuedObservationJson = queuedUpdate.observationObject
                val queuedObservationString = AppUtils.unescapeQuotes(queuedObservationJson)
                val expiryDate = queuedUpdate.expires
                val currentTime = System.currentTimeMillis()
                val page = observationUtil.parsePage(queuedObservationString)
                page.canEdit = true
                page.isDraft = true
                page.uploadStatus = 0
                page.offlineConflicted = false
                page.uploadFailed = false
                page.uuid =queuedUpdate.draftUuid
                // An expiry of 0 means the draft never expires
                if(expiryDate<currentTime && expiryDate!=0L){
                    draftObservationsRepository.deleteDraftObservations(queuedUpdate.draftUuid)
                }else {
                    page.draftExpiry = expiryDate
                allPages.add(page)}

            }

        }
    }
    /**
     * Lists queued updates of type 0 as non-draft pages with draftExpiry -1. Updates carrying
     * likes or comments are then relabelled and locked against editing.
     */
    private fun addQueuedUpdatePagesWithLikes( allPages:MutableList<com.weltalia.tapestryandroid.objects.Page>,  offset:Int, limit:Int) {
        runBlocking {
            val queuedUpdates = queuedUpdatesRepository.getQueuedUpdates(offset, limit, 0)
            for (queuedUpdate in queuedUpdates) {
                var uuid = queuedUpdate.name
                if (uuid.length != 32) {
                    uuid = UUID.randomUUID().toString()
                    queuedUpdate.name = uuid.replace("-", "")

                }
                queuedUpdatesRepository.updateQueuedUpdate(queuedUpdate)
                val queuedObservation = observationsRepository.loadObservations(offset, limit, queuedUpdate.sectionId)
                val queuedObservationJson = queuedObservation.observationObject
                val queuedObservationString = AppUtils.unescapeQuotes(queuedObservationJson)
                val logActivityId = queuedUpdate.courseId

                val page = observationUtil.parsePage(queuedObservationString)

                page.isDraft = false
                page.uploadStatus = 0
                page.offlineConflicted = false
                page.uploadFailed = false
                page.draftExpiry = -1
                page.uuid =queuedUpdate.name
                page.updateReference =  logActivityId
                // Unlike the type 4 loader, the update text is unescaped before it is parsed as
                // JSON.
                val updateContent = AppUtils.unescapeQuotes(queuedUpdate.url)
                val updateJSONObject = AppUtils.toJsonObject(updateContent)
                if (updateJSONObject != null) {
                    if(updateJSONObject.has("title")) {
                        page.title = updateJSONObject.getJSONObject("title").getString("to")
                    }
                }
                if (updateJSONObject != null) {
                   // The like and comment checks run after the title override, so the prefix wraps
                   // the new title. For example, "to" = "B" with likes gives "Liking B". If
                   // comments is also present, the result is "Comment on  Liking B", because that
                   // check runs last.
                   if(updateJSONObject.has("likes")) {
                       page.title="Liking ${page.title}"
                       // These pages are flagged as drafts again, even though the method set
                       // isDraft to false above, so likes and comments appear among the drafts but
                       // cannot be edited.
                       page.canEdit = false
                       page.isDraft = true
                   }
                }

                if (updateJSONObject != null) {
                   if(updateJSONObject.has("comments")) {
                       page.title="Comment on  ${page.title}"
                       page.canEdit = false
                       page.isDraft = true
                   }
                }

                allPages.add(page)

            }

        }
    }

    /**
     * Lists queued updates of type 8 the same way as type 0, but without the like and comment
     * handling. canEdit keeps whatever value parsePage produced.
     */
    private fun addQueuedUpdatePagesType8( allPages:MutableList<com.weltalia.tapestryandroid.objects.Page>,  offset:Int, limit:Int) {
        runBlocking {
            val queuedUpdates = queuedUpdatesRepository.getQueuedUpdates(offset, limit, 8)
            for (queuedUpdate in queuedUpdates) {
                var uuid = queuedUpdate.name
                if (uuid.length != 32) {
                    uuid = UUID.randomUUID().toString()
                    queuedUpdate.name = uuid.replace("-", "")

                }
                queuedUpdatesRepository.updateQueuedUpdate(queuedUpdate)
                val queuedObservation = observationsRepository.loadObservations(offset, limit, queuedUpdate.sectionId)
                val queuedObservationJson = queuedObservation.observationObject
                val queuedObservationString = AppUtils.unescapeQuotes(queuedObservationJson)
                val logActivityId = queuedUpdate.courseId

                val page = observationUtil.parsePage(queuedObservationString)

                page.isDraft = false
                // The status copies the query type, so the screen can tell these pages apart from
                // the type 0 ones, which also have isDraft set to false.
                page.uploadStatus = 8
                page.offlineConflicted = false
                page.uploadFailed = false
                page.draftExpiry = -1
                page.uuid =queuedUpdate.name
                page.updateReference =  logActivityId

                val updateContent = AppUtils.unescapeQuotes(queuedUpdate.url)
                val updateJSONObject = AppUtils.toJsonObject(updateContent)
                if (updateJSONObject != null) {
                    if(updateJSONObject.has("title")) {
                        page.title = updateJSONObject.getJSONObject("title").getString("to")
                    }
                }

                allPages.add(page)

            }

        }
    }

    /**
     * Lists queued updates of type 7, with the same handling as the type 8 loader apart from the
     * status value.
     */
    private fun addQueuedUpdatePagesType7( allPages:MutableList<com.weltalia.tapestryandroid.objects.Page>,  offset:Int, limit:Int) {
        runBlocking {
            val queuedUpdates = queuedUpdatesRepository.getQueuedUpdates(offset, limit, 7)
            for (queuedUpdate in queuedUpdates) {
                var uuid = queuedUpdate.name
                if (uuid.length != 32) {
                    uuid = UUID.randomUUID().toString()
                    queuedUpdate.name = uuid.replace("-", "")

                }
                queuedUpdatesRepository.updateQueuedUpdate(queuedUpdate)
                val queuedObservation = observationsRepository.loadObservations(offset, limit, queuedUpdate.sectionId)
                val queuedObservationJson = queuedObservation.observationObject
                val queuedObservationString = AppUtils.unescapeQuotes(queuedObservationJson)
                val logActivityId = queuedUpdate.courseId

                val page = observationUtil.parsePage(queuedObservationString)

                page.isDraft = false
                page.uploadStatus = 7
                page.offlineConflicted = false
                page.uploadFailed = false
                page.draftExpiry = -1
                page.uuid =queuedUpdate.name
                page.updateReference =  logActivityId

                val updateContent = AppUtils.unescapeQuotes(queuedUpdate.url)
                val updateJSONObject = AppUtils.toJsonObject(updateContent)
                if (updateJSONObject != null) {
                    if(updateJSONObject.has("title")) {
                        page.title = updateJSONObject.getJSONObject("title").getString("to")
                    }
                }

                allPages.add(page)

            }

        }
    }

    /**
     * Lists queued updates of type 6, marked as conflicted and failed. An update whose observation
     * text is blank is deleted instead of being shown.
     */
    private fun addQueuedMediaPages( allPages:MutableList<com.weltalia.tapestryandroid.objects.Page>, offset:Int, limit:Int) {
        runBlocking {

            val queuedUpdates = queuedUpdatesRepository.getQueuedUpdates(offset,limit, 6)
            for (queuedUpdate in queuedUpdates) {
                var uuid = queuedUpdate.name
                if (uuid.length != 32) {
                    uuid = UUID.randomUUID().toString()
                    queuedUpdate.name = uuid.replace("-", "")
                }
                queuedUpdatesRepository.updateQueuedUpdate(queuedUpdate)
                val queuedObservation = observationsRepository.loadObservations(offset, limit,queuedUpdate.sectionId)
                val queuedObservationString = AppUtils.unescapeQuotes(queuedObservation.observationObject)
                if(!queuedObservationString.isNullOrBlank()) {
                val page = observationUtil.parsePage(queuedObservationString)
                page.isDraft = true
                page.uploadStatus = 6
                page.offlineConflicted = true
                page.uploadFailed = true
                page.uuid =queuedUpdate.name
                allPages.add(page)} else{
                    queuedUpdatesRepository.deleteQueuedUpdateEntry(queuedUpdate)

                }
            }

        }
    }

    /**
     * Lists queued updates of type 9 as editable conflicted drafts. Updates whose linked
     * observation text is blank are removed from the queue.
     */
    private fun addQueuedUpdatePagesType9( allPages:MutableList<com.weltalia.tapestryandroid.objects.Page>,  offset:Int, limit:Int) {
        runBlocking {

        val queuedUpdates = queuedUpdatesRepository.getQueuedUpdates(offset,limit,  9)
            for (queuedUpdate in queuedUpdates) {
                var uuid = queuedUpdate.name
                if (uuid.length != 32) {
                    uuid = UUID.randomUUID().toString()
                    queuedUpdate.name = uuid.replace("-", "")
                }
                queuedUpdatesRepository.updateQueuedUpdate(queuedUpdate)
                val queuedObservation = observationsRepository.loadObservations(offset, limit,queuedUpdate .sectionId)
                val queuedObservationString = AppUtils.unescapeQuotes(queuedObservation.observationObject)
                if(!queuedObservationString.isNullOrBlank()) {

                    val page = observationUtil.parsePage(queuedObservationString)
                    page.canEdit = true
                    page.isDraft = true
                    page.uploadStatus = 9
                    page.offlineConflicted = true
                    page.uploadFailed = false

                    page.uuid = queuedUpdate.name
                    allPages.add(page)
                }else{
                    queuedUpdatesRepository.deleteQueuedUpdateEntry(queuedUpdate)
                }

            }

        }
    }

    /**
     * Lists queued observations of type 9 as editable failed drafts. Like the type 6 and type 2
     * loaders, it parses the title field without unescaping it first.
     */
    private fun addQueuedObservationPagesType9(allPages: MutableList<com.weltalia.tapestryandroid.objects.Page>,offset:Int,limit:Int) {
        runBlocking {
            val queuedObservations =
            queuedObservationsRepository.getQueuedObservationsPage(offset,limit, 9)

            for (queuedObservation in queuedObservations) {
                var uuid = queuedObservation.name
                if (uuid.length != 32) {
                    uuid = UUID.randomUUID().toString()
                    queuedObservation.name= uuid.replace("-", "")
                }
                queuedObservationsRepository.updateQueuedObservations(queuedObservation)

                val page = observationUtil.parsePage(queuedObservation.title)
                page.canEdit = true
                page.isDraft = true
                page.uploadStatus = 9
                page.offlineConflicted = false
                page.uploadFailed = true
                page.uuid =queuedObservation.name

                allPages.add(page)

            }

        }
    }

    /**
     * Lists queued observations of type 2. These get the same flags as type 9 apart from the
     * status value.
     */
    private fun addQueuedObservationPagesType2(allPages: MutableList<com.weltalia.tapestryandroid.objects.Page>,offset:Int,limit:Int) {
        runBlocking {
            val queuedObservations =
                queuedObservationsRepository.getQueuedObservationsPage(offset,limit, 2)

            for (queuedObservation in queuedObservations) {
                var uuid = queuedObservation.name
                if (uuid.length != 32) {
                    uuid = UUID.randomUUID().toString()
                    queuedObservation.name= uuid.replace("-", "")
                }
                queuedObservationsRepository.updateQueuedObservations(queuedObservation)
                val page = observationUtil.parsePage(queuedObservation.title)
                page.canEdit = true
                page.isDraft = true
                page.uploadStatus = 2
                page.offlineConflicted = false
                page.uploadFailed = true
                page.uuid =queuedObservation.name

                allPages.add(page)
            }

        }
    }

    /**
     * Lists queued observations of type 0 as non-draft pages. The title text is unescaped before
     * parsing, unlike in the type 6, 9 and 2 observation loaders.
     */
    private fun addQueuedObservationPagesType0(allPages: MutableList<com.weltalia.tapestryandroid.objects.Page>,offset:Int,limit:Int) {
        runBlocking {
            val queuedObservations =
            queuedObservationsRepository.getQueuedObservationsPage(offset,limit, 0)

            for (queuedObservation in queuedObservations) {
                var uuid = queuedObservation.name
                if (uuid.length != 32) {
                    uuid = UUID.randomUUID().toString()
                    queuedObservation.name= uuid.replace("-", "")
                }
                queuedObservationsRepository.updateQueuedObservations(queuedObservation)

                val page = observationUtil.parsePage(AppUtils.unescapeQuotes(queuedObservation.title))
                page.isDraft = false
                page.uploadStatus = 0
                page.offlineConflicted = false
                page.uploadFailed = false
                page.draftExpiry=-1

                page.uuid =queuedObservation.name
                allPages.add(page)
            }

        }
    }

    /**
     * Lists queued observations of type 8, handled the same way as type 0 apart from the status
     * value.
     */
    private fun addQueuedObservationPagesType8(allPages: MutableList<com.weltalia.tapestryandroid.objects.Page>,offset:Int,limit:Int) {
        runBlocking {
            val queuedObservations =
                queuedObservationsRepository.getQueuedObservationsPage(offset,limit, 8)

            for (queuedObservation in queuedObservations) {
                var uuid = queuedObservation.name
                if (uuid.length != 32) {
                    uuid = UUID.randomUUID().toString()
                    queuedObservation.name= uuid.replace("-", "")
                }
                queuedObservationsRepository.updateQueuedObservations(queuedObservation)

                val page = observationUtil.parsePage(AppUtils.unescapeQuotes(queuedObservation.title))
                page.isDraft = false
                page.uploadStatus = 8
                page.offlineConflicted = false
                page.uploadFailed = false
                page.draftExpiry=-1

                page.uuid =queuedObservation.name
                allPages.add(page)
            }

        }
    }

    /**
     * Lists queued observations of type 7, handled the same way as type 0 apart from the status
     * value.
     */
    private fun addQueuedObservationPagesType7(allPages: MutableList<com.weltalia.tapestryandroid.objects.Page>,offset:Int,limit:Int) {
        runBlocking {
            val queuedObservations =
            queuedObservationsRepository.getQueuedObservationsPage(offset,limit, 7)

            for (queuedObservation in queuedObservations) {
                var uuid = queuedObservation.name
                if (uuid.length != 32) {
                    uuid = UUID.randomUUID().toString()
                    queuedObservation.name= uuid.replace("-", "")
                }
                queuedObservationsRepository.updateQueuedObservations(queuedObservation)

                val page = observationUtil.parsePage(AppUtils.unescapeQuotes(queuedObservation.title))
                page.isDraft = false
                page.uploadStatus = 7
                page.offlineConflicted = false
                page.uploadFailed = false
                page.draftExpiry=-1

                page.uuid =queuedObservation.name
                allPages.add(page)
            }

        }
    }

    /**
     * Returns the level of the next current media upload for the stored user and school, or 0 when
     * there is none. The caller's thread waits on the query.
     */
    fun getPendingCount():Int{
        // A missing user or school id falls back to 0 and is still passed to the query.
        val currentUser = sharedState.currentUserId ?: 0
        val schoolId = sharedState.currentSchoolId ?: 0
        var priority = 0

        // Blocks the caller until the repository has answered
        runBlocking {
            val queuedUploads =
                queuedMediaUploadRepository.getNextCurrentMediaUpload(currentUser, schoolId)
            priority = queuedUploads?.level ?: 0
        }
        return priority
    }

    /**
     * The call order fixes the list order: drafts first, then type 2 updates, observation loaders,
     * titled updates, and media pages last. Each helper blocks the Default thread inside the
     * coroutine. Calling this twice runs two independent jobs, and whichever posts last wins.
     */
    fun refreshPages(offset:Int,limit:Int){
        // A new list is made for each call. It is filled only by this coroutine, and the LiveData
        // receives it once at the end.
        val list = ArrayList<com.weltalia.tapestryandroid.objects.Page>()

        viewModelScope.launch(Dispatchers.Default) {

                addDraftPages(list,offset,limit)
                // ensureActive throws CancellationException once viewModelScope is cancelled, so
                // the posting step is skipped. Repository writes made by earlier loaders, such as
                // renamed identifiers and deleted expired entries, remain in place.
                ensureActive()
                addQueuedUpdatePages(list, offset, limit)
                ensureActive()
                addQueuedObservationPages(list, offset, limit)
                ensureActive()
                addQueuedUpdatePagesWithLikes(list, offset, limit)
                ensureActive()

                addQueuedObservationPagesType0(list, offset, limit)
                ensureActive()
                addQueuedObservationPagesType2(list, offset, limit)
                ensureActive()
                addQueuedObservationPagesType8(list, offset, limit)
                ensureActive()
                addQueuedObservationPagesType7(list, offset, limit)
                ensureActive()
                addQueuedObservationPagesType9(list, offset, limit)
                ensureActive()

                addQueuedUpdatePagesWithTitle(list, offset, limit)
                ensureActive()
                addQueuedUpdatePagesType8(list, offset, limit)
                ensureActive()
                addQueuedUpdatePagesType7(list, offset, limit)
                ensureActive()
                addQueuedUpdatePagesType9(list, offset, limit)
                ensureActive()
                addQueuedMediaPages(list, offset, limit)
                ensureActive()

                // postValue is needed because this runs on Dispatchers.Default, not the main
                // thread. The posted list is the same object the loaders filled.
                pendingPages.postValue(list)

        }

    }

    /**
     * Counts queued media uploads whose priority equals that of the next upload. The next upload
     * is taken from getNextQueuedMediaUploadAt, with getNextCurrentMediaUpload as the fallback.
     * The result is 0 when neither returns anything.
     */
    fun getMatchingCount():Int{
        val currentUser = sharedState.currentUserId ?: 0
        val schoolId = sharedState.currentSchoolId ?: 0
        var count = 0
        // Blocks the caller until the repository has answered
        runBlocking {
            val queuedUploads =
                queuedMediaUploadRepository.getNextQueuedMediaUploadAt(currentUser, schoolId)
            // A found upload with a null priority also falls through to the second lookup, exactly
            // as if nothing had been found.
            var priority = if (queuedUploads ==null) {
                null
            } else queuedUploads.priority

            if(priority == null){
                val queuedUploadsNext =
                    queuedMediaUploadRepository.getNextCurrentMediaUpload(currentUser, schoolId)
               priority = if(queuedUploadsNext== null) {
                   // Leaves runBlocking early with count still 0, so no full scan of uploads is
                   // done.
                   return@runBlocking
               }else{
                   queuedUploadsNext.priority
               }

            }
             // Loads every queued upload and filters in memory, so the cost grows with the whole
             // queue and not just the matching rows.
             count = queuedMediaUploadRepository.getAllQueuedMediaUploads().count {
                     queuedUpload ->
                     queuedUpload.courseId==currentUser &&
                     queuedUpload.userId == schoolId &&
                     queuedUpload.priority == priority
                 }

        }
        return count
    }
}
