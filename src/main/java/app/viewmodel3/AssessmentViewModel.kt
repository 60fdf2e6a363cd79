/*
 * Keeps assessment descriptions, styles, tags and flags for the current school and user pair up to
 * date, then reports the outcome through a callback. Each public load runs in viewModelScope on
 * the IO dispatcher and reads any stored etag. It fetches from the repositories only when the
 * network is up and that etag differs from the one on the current user object. Fetched JSON is
 * written to files in app.filesDir named by prefix and id pair, and the matching repository is
 * synced. Tags and flags also build an inverted parent index, write it to its own file, and then
 * call AssessmentParser loaders. A fetch that fails with status 0 triggers System.gc() and one
 * more pass.
 */
package app.viewmodel3

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.assessment.AppPreferences
import app.assessment.AppUtils2
import app.assessment.AssessmentParser
import app.assessment.JsonParser
import app.di.CoroutineDispatchers
import app.di.DefaultDispatcherProvider
import app.repository.AssessmentDescriptionsRepo
import app.repository.AssessmentStylesRepo
import app.repository.AssessmentTagsRepository
import com.weltalia.tapestryandroid.App
import com.weltalia.tapestryandroid.objects.TemporaryUserIdentifier
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.io.File

/**
 * dispatchers supplies the IO dispatcher that every load launches on, and app supplies filesDir
 * for all file paths; both have defaults, so callers need pass only the preferences and the three
 * repositories.
 */
open class AssessmentViewModel(
    private val sharedState: AppPreferences,
    private val assessmentDescriptionsRepository: AssessmentDescriptionsRepo,
    private val assessmentTagsRepository: AssessmentTagsRepository,
    private val assessmentStylesRepository: AssessmentStylesRepo,
    private val app: Application = App.instance,
    private val dispatchers: CoroutineDispatchers = DefaultDispatcherProvider()

    ) : AndroidViewModel(app) {

        /**
         * Stores only the "tags" child of the fetched JSON, and getJSONObject throws JSONException
         * when that key is missing; the exception reaches the catch in loadAssessmentTags as a
         * non-status-0 error and ends the loop.
         */
        private fun writeTagsFile(currentTempUserId: Int, currentTempSchoolId: Int, tagsJson: JSONObject) {
            // There is one file per school and user pair, school first as AssessmentParser reads it;
            // for example, school 3 and user 12 give "TAGS_3_12".
            val tagsFile = File(app.filesDir, "TAGS_${currentTempUserId}_${currentTempSchoolId}")
            if (tagsFile.exists()) {
                tagsFile.delete()
            }
            tagsFile.writeText(tagsJson.getJSONObject("tags").toString())
        }

        /**
         * Unlike the tags and flags writers, this stores the whole object it receives; the
         * parameter named tagsJson carries the styles JSON passed in from saveStylesAndSync.
         */
        private fun writeStylesFile(currentTempUserId: Int, currentTempSchoolId: Int, tagsJson: JSONObject) {
            val stylesFile = File(app.filesDir, "STYLES_${currentTempUserId}_${currentTempSchoolId}")
            if (stylesFile.exists()) {
                stylesFile.delete()
            }
            stylesFile.writeText(tagsJson.toString())
        }

        /**
         * Uses the same "tags" key as the tags writer, so a flags response must also wrap its
         * content in "tags", and the FLAGS_ file holds only that child.
         */
        private fun writeFlagsFile(currentTempUserId: Int, currentTempSchoolId: Int, flagsJson: JSONObject) {
            val flagsFile =
                File(app.filesDir, "FLAGS_${currentTempUserId}_${currentTempSchoolId}")
            if (flagsFile.exists()) {
                flagsFile.delete()
            }
            flagsFile.writeText(flagsJson.getJSONObject("tags").toString())
        }

        
        /**
         * Reads the whole TAGS_ file, parses it, and rebuilds the parent index from it; a null
         * parse result fails at the !! with NullPointerException, and a missing file throws from
         * bufferedReader, and both end the load with an error message.
         */
        private fun readTagsFile(tagsFile: File, currentTempUserId: Int, currentTempSchoolId: Int) {
            val bufferedReader = tagsFile.bufferedReader()
            val text = bufferedReader.use { it.readText() }
            val tagsJson = JsonParser().parseObject(text)!!
            saveParentIndex(currentTempUserId, currentTempSchoolId, tagsJson)
        }

        /**
         * Mirrors readTagsFile for flags and rebuilds the flag parent index; the stored FLAGS_
         * text is already the "tags" child, so no further unwrapping is needed.
         */
        private fun readFlagsFile(flagsFile: File, currentTempUserId: Int, currentTempSchoolId: Int) {
            val bufferedReader = flagsFile.bufferedReader()
            val text = bufferedReader.use { it.readText() }
            val flagsJson = JsonParser().parseObject(text)!!
            saveFlagParentIndex(currentTempUserId, currentTempSchoolId, flagsJson)
        }

        /**
         * The order is invert, write, then load: the PARENT_INDEX_ file for the pair is written
         * before the AssessmentParser calls in queueParentIndexUpload run.
         */
        private fun saveParentIndex(
            currentTempUserId: Int,
            currentTempSchoolId: Int,
            tagsJson: JSONObject
        ) {
            // invertTagChildren receives the "tags" object on both paths, either directly from a
            // fresh fetch or as the stored file content, so the index is built from the same shape
            // each time.
            val assessEtags = assessmentTagsRepository.invertTagChildren(tagsJson)
            writeParentIndexFile(currentTempUserId, currentTempSchoolId, assessEtags)
            queueParentIndexUpload(currentTempUserId, currentTempSchoolId)
        }

        private fun saveFlagParentIndex(
            currentTempUserId: Int,
            currentTempSchoolId: Int,
            tagsJson: JSONObject
        ) {
            // Flags reuse the tag inversion from the tags repository, so flag JSON is expected to
            // follow the tag layout.
            val assessEtags = assessmentTagsRepository.invertTagChildren(tagsJson)
            writeFlagParentIndexFile(currentTempUserId, currentTempSchoolId, assessEtags)
            queueFlagParentIndexUpload(currentTempUserId, currentTempSchoolId)
        }

        /**
         * The file name is PARENT_INDEX_ followed by the two ids in the order given, matching the
         * TAGS_ file for the same pair.
         */
        private fun writeParentIndexFile(currentTempUserId: Int, currentTempSchoolId: Int, tagsParentIndex: JSONObject) {
            val parentIndexFile =
                File(app.filesDir, "PARENT_INDEX_${currentTempUserId}_${currentTempSchoolId}")
            if (parentIndexFile.exists()) {
                parentIndexFile.delete()
            }
            parentIndexFile.writeText(tagsParentIndex.toString())
        }

        /**
         * Uses the FLAG_PARENT_INDEX_ prefix, so the flag index never overwrites the tag index for
         * the same pair.
         */
        private fun writeFlagParentIndexFile(
            currentTempUserId: Int,
            currentTempSchoolId: Int,
            flagParentIndex: JSONObject
        ) {
            val parentIndexFile =
                File(app.filesDir, "FLAG_PARENT_INDEX_${currentTempUserId}_${currentTempSchoolId}")
            if (parentIndexFile.exists()) {
                parentIndexFile.delete()
            }
            parentIndexFile.writeText(flagParentIndex.toString())
        }

        /**
         * A new AssessmentParser is created for each call, and loadAssessmentTags runs before
         * loadParents; each call gets its own TemporaryUserIdentifier built from the same pair.
         */
        private fun queueParentIndexUpload(currentTempUserId: Int, currentTempSchoolId: Int) {
            AssessmentParser().run {
                loadAssessmentTags(TemporaryUserIdentifier(currentTempUserId, currentTempSchoolId))
                loadParents(TemporaryUserIdentifier(currentTempUserId, currentTempSchoolId))
            }
        }

        /**
         * Same pattern as for tags: loadFlags runs before loadFlagParents on a fresh parser.
         */
        private fun queueFlagParentIndexUpload(currentTempUserId: Int, currentTempSchoolId: Int) {
            AssessmentParser().run {
                loadFlags(TemporaryUserIdentifier(currentTempUserId, currentTempSchoolId))
                loadFlagParents(TemporaryUserIdentifier(currentTempUserId, currentTempSchoolId))
            }
        }

        /**
         * Its only action is a loadStyles call on a fresh AssessmentParser. It runs after new
         * styles are saved, after a 304 reply, and when a stored styles file exists but no fetch
         * happened.
         */
        private fun deleteTemporaryUser(currentTempUserId: Int, currentTempSchoolId: Int) {
            AssessmentParser().loadStyles(TemporaryUserIdentifier(currentTempUserId, currentTempSchoolId))
        }

    /**
     * The file is written before the repository sync, so a sync failure still leaves the new TAGS_
     * file on disk; the sync gets the full JSON, not just the "tags" child.
     */
    private suspend fun saveTagsAndSync(currentTempUserId: Int, currentTempSchoolId: Int, tagsJson: JSONObject) {
        writeTagsFile(currentTempUserId, currentTempSchoolId, tagsJson)
        assessmentTagsRepository.syncAssessTagsFromJsonAlt(currentTempUserId, currentTempSchoolId, tagsJson)
    }

        /**
         * Flags sync through syncAssessTagsFromJson, while tags use syncAssessTagsFromJsonAlt;
         * both receive the full response object.
         */
        private suspend fun saveFlagsSuspend(currentTempUserId: Int, currentTempSchoolId: Int, flagsJson: JSONObject) {
            writeFlagsFile(currentTempUserId, currentTempSchoolId, flagsJson)
            assessmentTagsRepository.syncAssessTagsFromJson(currentTempUserId, currentTempSchoolId, flagsJson)
        }

    /**
     * The etag stored through updateStyles is the one returned with the response, not the etag
     * that was sent, so the next load compares against the server's current value.
     */
    private suspend fun saveStylesAndSync(currentTempUserId: Int, currentTempSchoolId: Int, stylesJson: JSONObject, etag: String) {
        writeStylesFile(currentTempUserId, currentTempSchoolId, stylesJson)
        assessmentStylesRepository.updateStyles(currentTempUserId, currentTempSchoolId, etag)
        deleteTemporaryUser(currentTempUserId, currentTempSchoolId)
    }

        /**
         * Looks up the stored description first and uses its etag for a conditional fetch;
         * succeededBlock and errorBlock are invoked on the IO dispatcher thread. For example, a
         * 304 reply passes the stored title and description to succeededBlock unchanged.
         */
        open fun loadAssessmentDescription(
            assessmentID: String,
            succeededBlock: (String, String) -> Unit,
            errorBlock: (String?) -> Unit
        ) {
            viewModelScope.launch(dispatchers.io()) {
                try {
                    val result = assessmentDescriptionsRepository.getDescriptions(assessmentID)

                    // When offline, the stored copy is returned without any fetch attempt.
                    if (!AppUtils2.isNetworkAvailable()) {
                        succeededBlock.invoke(result.title, result.description)
                        return@launch
                    }
                    val responseResult =
                        assessmentDescriptionsRepository.fetchDescriptions(assessmentID, result.etag)
                    if (responseResult.success) {
                        // A success that carries null data ends the coroutine without calling
                        // either callback.
                        val jsonResult = responseResult.data ?: return@launch
                        assessmentDescriptionsRepository.updateDescriptions(assessmentID, jsonResult)
                        // The fresh values are saved through updateDescriptions before the title
                        // and description are read, so a missing key still leaves the new JSON
                        // stored even though errorBlock is the one called.
                        val title = jsonResult.getString("title")
                        val description = jsonResult.getString("description")
                        succeededBlock.invoke(title, description)
                    } else if (responseResult.statusCode == 304) {
                        succeededBlock.invoke(result.title, result.description)
                    } else {
                        // a status of 0 is reported with an OutOfMemoryError cause
                        if (responseResult.statusCode == 0 ) {
                            throw Throwable(responseResult.message, OutOfMemoryError())
                        } else {
                            throw Throwable(responseResult.message)
                        }
                    }
                } catch (e: Throwable) {
                    // A status-0 failure triggers System.gc() and then reaches errorBlock.
                    // Every other throwable reaches errorBlock, including one from getDescriptions
                    // and a JSONException from a missing "title" or "description".
                    if (e.cause is OutOfMemoryError) {
                        System.gc()
                        errorBlock.invoke(e.message)
                    } else {
                       errorBlock.invoke(e.message)
                    }
                }
            }
        }



    /**
     * block receives null on success, or a message of the form "i=<pass>, error=<message>". For
     * example, status 0 on pass 1 followed by status 500 on pass 2 yields "i=2, error=" plus the
     * second message.
     */
    open fun loadAssessmentStyles(block: (String?) -> Unit) {
        viewModelScope.launch(dispatchers.io()) {
            var errorMessage: String? = null
            // Missing ids fall back to 0, and files are then named with 0, e.g. "STYLES_0_0".
            // Every file name, key and call below takes the school first and the user second, as the login load reads them.
            var currentTempUserId = sharedState.currentSchoolId ?: 0
            val currentTempSchoolId = sharedState.currentUserId ?: 0
            // At most two passes, i = 1 and 2. A pass repeats only when the failure was status 0,
            // which is thrown with an OutOfMemoryError cause and followed by System.gc(). Any
            // other error records its message and ends the loop, and success, 304 or a skipped
            // fetch also end it. errorMessage holds the last failure and is cleared as each pass starts.
            for (i in 1 until 3) {
                errorMessage = null
                try {
                    // When no styles file exists, this empty starting value is the etag that is
                    // compared and sent.
                    var etag = ""
                    val stylesFile =
                        File(app.filesDir, "STYLES_${currentTempUserId}_${currentTempSchoolId}")
                    if (stylesFile.exists()) {
                        val result = assessmentStylesRepository.getStyles(currentTempUserId, currentTempSchoolId)
                        etag = result.etag
                    }

                    // If the device is offline or the etags already match, the fetch is skipped
                    // and control falls through to the stored-file check below.
                    if (AppUtils2.isNetworkAvailable() && etag != sharedState.currentUserObject?.assessmentFrameworkStylesEtag) {
                        val stylesResult = assessmentStylesRepository.fetchStyles(etag)
                        if (stylesResult.success) {
                            val result = stylesResult.data!!
                            val jsonResult = result.getString("styles")
                            val etagRes = result.getString("etag")
                            // An empty "styles" string saves nothing, but the pass still counts as
                            // success and the loop ends with a null message.
                            if (jsonResult.isNotEmpty()) {
                                val stylesJson = JSONObject(jsonResult)
                                saveStylesAndSync(currentTempUserId, currentTempSchoolId, stylesJson, etagRes)
                            }
                            break
                        } else if (stylesResult.statusCode != 304) {
                            // a status of 0 is reported with an OutOfMemoryError cause so the attempt is retried
                            if (stylesResult.statusCode == 0 ) {
                                throw Throwable(stylesResult.message, OutOfMemoryError())
                            } else {
                                throw Throwable(stylesResult.message)
                            }
                        } else {
                            // A 304 means the stored styles stand, so only the loader call runs
                            // and nothing is written.
                            deleteTemporaryUser(currentTempUserId, currentTempSchoolId)
                            break;
                        }
                    }
                    // Reached only when the fetch was skipped; the loader runs only if a styles
                    // file is present.
                    if (stylesFile.exists()) {
                        deleteTemporaryUser(currentTempUserId, currentTempSchoolId)
                    }
                    break
                } catch (e: Throwable) {
                    if (e.cause is OutOfMemoryError) {
                        System.gc()
                        errorMessage = "i=$i, error=${e.message}"
                    } else {
                        errorMessage ="i=$i, error=${e.message}"
                        break;
                    }
                }
            }

            block.invoke(errorMessage)
        }
    }

    /**
     * Follows the same two-pass structure as loadAssessmentStyles. After a fresh fetch it writes
     * the tags, syncs them and indexes them. After a 304 reply, or when the fetch is skipped, it
     * rebuilds the parent index from the stored TAGS_ file.
     */
    open fun loadAssessmentTags(block: (String?) -> Unit) {
        viewModelScope.launch(dispatchers.io()) {
            var errorMessage: String? = null
            // Every file name, key and call below takes the school first and the user second, as the login load reads them.
            var currentTempUserId = sharedState.currentSchoolId ?: 0
            val currentTempSchoolId = sharedState.currentUserId ?: 0
            for (i in 1 until 3) {
                // The chunk size and visible count are reset at the start of every pass, so a
                // retry after status 0 starts from zero as well.
                sharedState.initialChunkSize = 0
                sharedState.setVisibleAssessmentCount(0)
                errorMessage = null
                try {
                    var etag = ""
                    val tagsFile =
                        File(app.filesDir, "TAGS_${currentTempUserId}_${currentTempSchoolId}")
                    if (tagsFile.exists()) {
                        val result = assessmentTagsRepository.getAssessTags(currentTempUserId, currentTempSchoolId)
                        etag = result.etag
                    }

                    if (AppUtils2.isNetworkAvailable() && etag != sharedState.currentUserObject?.assessmentFrameworkTagsEtag) {
                        val tagsResult = assessmentTagsRepository.fetchTagsRemote(etag)
                        if (tagsResult.success) {
                            val result = tagsResult.response!!
                            // An empty response body writes nothing and ends the loop as a
                            // success.
                            if (result.isNotEmpty()) {
                                val tagsJson = JSONObject(result)
                                saveTagsAndSync(currentTempUserId, currentTempSchoolId, tagsJson)
                                // The parent index is built from the "tags" child here, the same
                                // object that writeTagsFile stored, so this path matches the one
                                // that reads it back from the file.
                                saveParentIndex(
                                    currentTempUserId,
                                    currentTempSchoolId,
                                    tagsJson.getJSONObject("tags")
                                )
                            }
                            break
                        } else if (tagsResult.statusCode != 304) {
                            // a status of 0 is reported with an OutOfMemoryError cause so the attempt is retried
                            if (tagsResult.statusCode == 0 ) {
                                throw Throwable(tagsResult.message, OutOfMemoryError())
                            } else {
                                throw Throwable(tagsResult.message)
                            }
                        } else {
                            // On 304 the index is rebuilt from the stored file; if that file is
                            // absent, reading it throws and the catch records the message and
                            // stops.
                            readTagsFile(tagsFile, currentTempUserId, currentTempSchoolId)
                            break
                        }
                    }
                    // Reached only when the fetch was skipped. With no stored file, the pass ends
                    // with a null message and no index is built.
                    if (tagsFile.exists()) {
                        readTagsFile(tagsFile, currentTempUserId, currentTempSchoolId)
                    }
                    break;
                } catch (e: Throwable) {
                    if (e.cause is OutOfMemoryError) {
                        System.gc()
                        errorMessage = "i=$i, error=${e.message}"
                    } else {
                        errorMessage = "i=$i, error=${e.message}"
                        break;
                    }
                }
            }

            block.invoke(errorMessage)
        }
    }

    /**
     * Unlike the other loaders this method is not open. Its etag is the flagsEtag field of the
     * tags record, compared against reflectionFlagsEtag. It fetches through fetchTagsLocal and
     * writes FLAGS_ and FLAG_PARENT_INDEX_ files.
     */
    fun loadAssessmentFlags(block: (String?) -> Unit) {
        viewModelScope.launch(dispatchers.io()) {
            var errorMessage: String? = null
            // Every file name, key and call below takes the school first and the user second, as the login load reads them.
            var currentTempUserId = sharedState.currentSchoolId ?: 0
            val currentTempSchoolId = sharedState.currentUserId ?: 0

            for (i in 1 until 3) {
                // valdeLorEntryId is reset on every pass, including the retry after status 0.
                sharedState.valdeLorEntryId = 0
                errorMessage = null
                try {
                    var etag = ""
                    val flagFile =
                        File(app.filesDir, "FLAGS_${currentTempUserId}_${currentTempSchoolId}")
                    if (flagFile.exists()) {
                        // The flags etag comes from the same getAssessTags record used for tags,
                        // so both loaders read one repository entry for the pair.
                        val result = assessmentTagsRepository.getAssessTags(currentTempUserId, currentTempSchoolId)
                        etag = result.flagsEtag
                    }

                    if (AppUtils2.isNetworkAvailable() && etag != sharedState.currentUserObject?.reflectionFlagsEtag) {
                        val flagsResult = assessmentTagsRepository.fetchTagsLocal(etag)
                        if (flagsResult.success) {
                            val result = flagsResult.response!!
                            if (result.isNotEmpty()) {
                                val flagsJson = JSONObject(result)
                                saveFlagsSuspend(currentTempUserId, currentTempSchoolId, flagsJson)
                                saveFlagParentIndex(
                                    currentTempUserId,
                                    currentTempSchoolId,
                                    flagsJson.getJSONObject("tags")
                                )
                            }
                            break
                        } else if (flagsResult.statusCode != 304) {
                            // a status of 0 is reported with an OutOfMemoryError cause so the attempt is retried
                            if (flagsResult.statusCode == 0 ) {
                                throw Throwable(flagsResult.message, OutOfMemoryError())
                            } else {
                                throw Throwable(flagsResult.message)
                            }
                        } else {
                            // On 304 the flag parent index is rebuilt from the stored FLAGS_ file,
                            // mirroring the tags path.
                            readFlagsFile(flagFile, currentTempUserId, currentTempSchoolId)
                            break
                        }
                    }
                    if (flagFile.exists()) {
                        readFlagsFile(flagFile, currentTempUserId, currentTempSchoolId)
                    }
                    break;
                } catch (e: Throwable) {
                    if (e.cause is OutOfMemoryError) {
                        System.gc()
                        errorMessage = "i=$i, error=${e.message}"
                    } else {
                        errorMessage = "i=$i, error=${e.message}"
                        break;
                    }
                }
            }

            // block runs on the IO dispatcher once the loop ends, whether by success, by a
            // non-retried error or after the second pass.
            block.invoke(errorMessage)
        }
    }

}
