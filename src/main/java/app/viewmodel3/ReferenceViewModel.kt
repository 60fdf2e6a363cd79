/*
 * Backs a reference-material screen. It keeps the tag picker's path, scroll offsets and step
 * index, and publishes them as LiveData. It looks up tags or flags by name and rebuilds each one's
 * parent chain from a JSON parent index. It scores reference items against chosen tags and age ids
 * on a background coroutine. It also turns bundled template assets into flat text by inlining
 * their includes. setTagMode fills the parser that search, loadSavedTags and applyTagRules filter
 * against, so their results depend on the mode set last. Most public methods call
 * LiveData.setValue, and several block with runBlocking, so they must run on the main thread.
 */
package app.viewmodel3

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.assessment.AppPreferences
import app.assessment.AppUtils
import app.assessment.AssessmentParser
import app.assessment.JsonParser
import app.model.TagRule
import app.model2.DbReferenceItems
import app.model2.DbReferenceLabels
import app.model2.DbReferenceTriggerLabels
import app.repository.ContentRepository
import app.repository.FavouriteAssessmentRepository
import app.repository.ReviewStatusRepository2
import com.weltalia.tapestryandroid.App
import com.weltalia.tapestryandroid.R
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject
import java.io.BufferedReader
import java.io.File
import java.io.FileOutputStream
import java.io.InputStreamReader
import java.util.Locale

/**
 * search, getFavourites' default argument and onPdfOpenFailed use app, and the first two cast it
 * to App; a plain Application passed here makes those calls throw ClassCastException.
 */
open class ReferenceViewModel(
    private val sharedState: AppPreferences,
    private val favouriteAssessmentRepository: FavouriteAssessmentRepository,
    private val referenceMaterialRepository: app.repository.ContentRepository,
    private val tutorialsRepository: ReviewStatusRepository2,
    private val app: Application = App.instance
) : ViewModel() {

    // State
    private var flagsMode: Boolean = false
    /**
     * With 1, filterTagsByKeys and flag-mode search read userPrefs.tags. With 3, they read
     * userPrefs.flags. Any other value makes filterTagsByKeys return an empty list, and makes
     * search find nothing while flagsMode is on.
     */
    private var tagMode: Int = 1
    /**
     * ageMin and ageMax are passed as the bounds of getAllAssessments in getFavourites, and a null
     * becomes 0 there.
     */
    private var ageMin: Int? = sharedState.currentUserId
    private var ageMax: Int? = sharedState.currentSchoolId

    /**
     * Holds one root-first parent chain per favourite assessment whose walk reached the root for
     * the current mode.
     */
    private val filterSummaryBacking = MutableLiveData<List<List<String>>>()
    val filterSummary: LiveData<List<List<String>>> get() = filterSummaryBacking

    /**
     * Holds one root-first parent chain per tag or flag whose name contained the query; it is an
     * empty list when the query is shorter than three characters.
     */
    private val searchResultsBacking = MutableLiveData<List<List<String>>>()
    val searchResults: LiveData<List<List<String>>> get() = searchResultsBacking

    /**
     * Set to the picker path after popTagSelection or clearSelectedTags shortens it.
     */
    private val visibleTagsBacking = MutableLiveData<List<String>>()
    val visibleTags: LiveData<List<String>> get() = visibleTagsBacking

    /**
     * Holds the saved or rule-adjusted tags that survive filterTagsByKeys, in the parser's key
     * order.
     */
    private val loadedTagsBacking = MutableLiveData<List<String>>()
    val loadedTags: LiveData<List<String>> get() = loadedTagsBacking

    /**
     * Receives parentTagStack, which setScrollPositions fills with scroll offsets written as
     * strings.
     */
    private val selectedAgesBacking = MutableLiveData<List<String>>()
    val selectedAges: LiveData<List<String>> get() = selectedAgesBacking

    /**
     * Starts at 0, so the non-null assertion in nextStep holds before any other step change.
     */
    private val stepIndexBacking = MutableLiveData<Int>().apply { setValue(0) }
    val stepIndex: LiveData<Int> get() = stepIndexBacking

    private val modeLabelBacking = MutableLiveData<String>()
    val modeLabel: LiveData<String> get() = modeLabelBacking

    private val currentLabelBacking = MutableLiveData<String>()
    val currentLabel: LiveData<String> get() = currentLabelBacking

    private val dialogShownBacking = MutableLiveData<Boolean>().apply { setValue(false) }
    val dialogShown: LiveData<Boolean> get() = dialogShownBacking

    /**
     * Filled only by scoreTags through postValue, because scoreTags runs off the main thread.
     */
    private val resultsHolder = MutableLiveData<List<DbReferenceItems>>()
    val results: LiveData<List<DbReferenceItems>> get() = resultsHolder

    /**
     * These two flows are plain on/off switches set by the show and dismiss methods below; nothing
     * in this class reads them.
     */
    private val eyfsWarningFlow = MutableStateFlow(false)
    val eyfsWarningState: StateFlow<Boolean> = eyfsWarningFlow.asStateFlow()
    private val assessmentWarningFlow = MutableStateFlow(false)
    val assessmentWarningState: StateFlow<Boolean> = assessmentWarningFlow.asStateFlow()

    /**
     * Gets its tag or flag data from setTagMode, and filterOutBirthToFive also reloads its tags on
     * every scoring run.
     */
    private var userPrefs: AssessmentParser = AssessmentParser()
    private var tagOptions: MutableList<String> = mutableListOf()
    /**
     * The picker's current path, one entry per level, replaced as a whole by setTagPath and
     * resetTagSelection.
     */
    var selectedTags: MutableList<String> = mutableListOf()
    /**
     * Receives the saved tags from loadSavedTags, which appends to it rather than replacing it.
     */
    var tagStack: MutableList<String> = mutableListOf()
    /**
     * Runs level by level alongside selectedTags, and the pop and clear methods remove the same
     * index from both.
     */
    var parentTagStack: MutableList<String> = mutableListOf()

    init {
        tagOptions = mutableListOf()
        userPrefs = AssessmentParser()
    }

    /**
     * Opens the asset and reads it to the end. Any exception, such as a missing asset, gives
     * false, so this serves as an existence test for loadReferenceMaterial.
     */
    private fun checkFilePath(assetName: String, assetExt: String = ""): Boolean {
        return try {
            val istr = App.instance.assets.open("$assetName$assetExt")
            BufferedReader(InputStreamReader(istr)).use { reader ->
                reader.readText()
            }
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Copies one asset from reference_material into destPath under the same name, and only when no
     * file of that name exists, so earlier copies are never overwritten. A missing asset throws
     * from assets.open.
     */
    private fun copyLink(assetName: String, destPath: File = App.instance.filesDir) {
        val istr = App.instance.assets.open("reference_material/$assetName")
        val destFile = File(destPath, assetName)
        var size: Int
        val buffer = ByteArray(1024)
        // The first chunk is read before the existence check. The loop writes it and then keeps
        // reading until read returns -1 at end of stream.
        size = istr.read(buffer)

        if (!destFile.exists()) {
            val ostr = FileOutputStream(destFile)
            while (size > 0) {
                ostr.write(buffer, 0, size)
                size = istr.read(buffer)
            }
            ostr.close()
        }
        istr.close()
    }

    /**
     * Drops items whose requiresFeature is birth_to_5 when the parser's entry for that flag key
     * has a blank name. Otherwise the list comes back unchanged.
     */
    private fun filterOutBirthToFive(list: List<DbReferenceItems>): List<DbReferenceItems> {
        var output = list
        userPrefs.initTags(sharedState.temporaryUserIdentifier!!)
        if (userPrefs.getTagDetails("FLAG:DM2020EADBIE").name.isBlank()) {
            output = list.filter { it.requiresFeature != "birth_to_5" }.toMutableList()
        }
        return output
    }

    /**
     * Ranks the reference items carrying every tag in tags. Each item gains label weight times the
     * tag's weight, where a tag named in tags weighs 100 and a per-age trigger label weighs its
     * own weight, with the larger value kept when both apply.
     */
    private fun scoreTags(
        tags: List<String>,
        ageIds: List<String>
    ) {
        // Runs the repository calls on a background coroutine and returns at once. The outcome
        // reaches observers only through results.
        GlobalScope.launch {
            val results = mutableListOf<DbReferenceItems>()
            // tags must not be empty because of tags[0]; loadTagContent always supplies at least
            // "observations".
            var items: List<DbReferenceItems> = referenceMaterialRepository.getItemsByTag(tags[0])
            for (tag in tags) {
                // Each further tag narrows the set to items that also carry it. intersect relies
                // on the items' own equality, and a result of this kind has no repeats.
                if (tag != tags[0]) {
                    val newItems: List<DbReferenceItems> = referenceMaterialRepository.getItemsByTag(tag)
                    items = items
                        .intersect(newItems.toSet())
                        .toMutableList()
                }
            }
            // With a single tag no intersect runs, so distinct is what removes repeated items
            // returned for that tag.
            items = items
                .distinct()
                .toMutableList()

            items = filterOutBirthToFive(items)

            // Maps a label internal name to its weight. Labels found by tag name enter at 100, but
            // only when the stored internal name equals the tag ignoring case.
            val detectedTags: JSONObject = JSONObject()
            val tagsLabelExpectations: MutableList<DbReferenceLabels> = mutableListOf()
            for (tagName in tags) {
                val label: DbReferenceLabels? = referenceMaterialRepository.getLabelByName(tagName)
                if (label != null) {
                    if (label.internalName.uppercase(Locale.ROOT) == tagName.uppercase(Locale.ROOT)) {
                        tagsLabelExpectations.add(label)
                    }
                }
            }
            for (label in tagsLabelExpectations.distinct().sortedBy { it.id }.toMutableList()) {
                detectedTags.put(label.internalName, 100)
            }

            // Age triggers keep the larger weight. A label already at 100 with a trigger weight of
            // 40 stays 100, while a trigger weight of 150 raises it to 150. A label not yet
            // present enters at its trigger weight, because previousWeight starts at 0.
            if (ageIds.isNotEmpty()) {
                for (ageId in ageIds) {
                    val defaultItems: List<DbReferenceTriggerLabels> =
                            referenceMaterialRepository.getTriggerLabelsForAge(ageId)
                    for (dayyumItem in defaultItems) {
                        var previousWeight = 0
                        val label: String = dayyumItem.labelId
                        if (detectedTags.has(label)) {
                            previousWeight = detectedTags.getInt(label)
                            detectedTags.remove(label)
                        }
                        val weight: Int = dayyumItem.weight
                        previousWeight = if (weight >= previousWeight) weight else previousWeight
                        detectedTags.put(label, previousWeight)
                    }
                }
            }

            // rank grows by the item-label weight times the detected weight. For an item at rank 0
            // with label weight 2 on a label detected at 100, rank becomes 200. The rank is
            // written into the item object itself and starts from whatever rank it already
            // carried.
            for (item in items) {
                for (label in referenceMaterialRepository.getLabelsForItem(item.id)) {
                    if (detectedTags.has(label.internalName)) {
                        val previousWeight = referenceMaterialRepository.getItemLabelWeight(item.id, label.internalName)
                        val negativeWeight: Int = previousWeight * detectedTags.getInt(label.internalName)
                        val rank = item.rank.plus(negativeWeight)
                        item.rank = rank
                    }
                }
                // Items whose rank is still 0 or below, such as those matching no weighted label,
                // are left out.
                if (item.rank > 0) results.add(item)
            }
            // The order is highest rank first, then fewer labels first, then title. The label
            // count is fetched from the repository again while sorting.
            val output = results.sortedWith(
                compareBy({ -it.rank }, { referenceMaterialRepository.getLabelsForItem(it.id).size }, { it.title })
            ).toMutableList()
            resultsHolder.postValue(output)
        }
    }

    /**
     * Keeps only the entries of tags that exist as keys in the parser's tags (mode 1) or flags
     * (mode 3). The output follows the parser's key order, and a tag repeated in the input appears
     * once.
     */
    private fun filterTagsByKeys(tags: List<String>): MutableList<String> {
        val filtered = mutableListOf<String>()
        if (tagMode == 1) {
            val keys = userPrefs.tags.keys()
            while (keys.hasNext()) {
                val tag = keys.next()
                if (tag in tags) {
                    filtered.add(tag)
                }
            }
        } else if (tagMode == 3) {
            val keys = userPrefs.flags.keys()
            while (keys.hasNext()) {
                val flag = keys.next()
                if (flag in tags) {
                    filtered.add(flag)
                }
            }
        }
        return filtered
    }

    /**
     * The default argument parses the parent index for temporaryUserIdentifier, so that value must
     * be non-null when the caller omits parentsIndex.
     */
    open fun getFavourites(parentsIndex: JSONObject = (app as App).getStylesJson(sharedState.temporaryUserIdentifier!!)) {
        runBlocking {
            val chainsList = mutableListOf<List<String>>()

            // The walk stops at a root name, at a tag already in the chain so a cycle ends, or at
            // a tag missing from the index, where getString throws and break leaves the loop. For
            // example, with the index {C:B, B:A, A:ASSESSMENTS}, assessment C gives [C,B,A] and
            // ends on ASSESSMENTS.
            val ageMinValue = ageMin ?: 0
            val ageMaxValue = ageMax ?: 0
            val assessments = favouriteAssessmentRepository.getAllAssessments(ageMinValue, ageMaxValue)

            for (assessment in assessments) {
                val chain = mutableListOf<String>()

                var tag = assessment.assessmentId
                while (tag !in chain && tag !in listOf("ASSESSMENTS", "FLAGS")) {
                    chain.add(tag)
                    tag = try {
                        parentsIndex.getString(tag)
                    } catch (ex: Exception) {
                        break
                    }
                }

                // Only chains that ended on this mode's root are kept, reversed to root-first
                // order without the root itself, so the example becomes [A,B,C]. Chains that
                // stopped on a gap or a cycle are dropped.
                if (flagsMode) {
                    if (tag == "FLAGS") {
                        chain.reverse()
                        chainsList.add(chain)
                    }
                } else {
                    if (tag == "ASSESSMENTS") {
                        chain.reverse()
                        chainsList.add(chain)
                    }
                }
            }
            filterSummaryBacking.setValue(chainsList)
        }
    }

    /**
     * Removes the level at the step index, first lowered to the last valid index, from both the
     * path and the offsets. It publishes both lists and then steps back one level. Any exception
     * ends the method quietly.
     */
    fun popTagSelection() {
        try {
            var index = stepIndexBacking.getValue() ?: 0
            while (index >= selectedTags.size) index--
            selectedTags.removeAt(index)
            parentTagStack.removeAt(index)
            visibleTagsBacking.setValue(selectedTags)
            selectedAgesBacking.setValue(parentTagStack)

            // When the removed level was the only one, index becomes -1 and is stored.
            // selectedTags[-1] then throws, so the mode and current labels are not updated. On an
            // empty path, removeAt(-1) throws before anything changes.
            index--
            stepIndexBacking.setValue(index)
            modeLabelBacking.setValue(selectedTags[index])
            currentLabelBacking.setValue(parentTagStack[index])
        } catch (ex: Throwable) {
            return
        }
    }

    /**
     * Trims the path and offsets back to their first level. For the path [A,B,C] at step 2, it
     * removes C and then B, leaves step 0, and sets the mode label to A. When the step is already
     * 0, nothing is removed and the mode label becomes an empty string.
     */
    fun clearSelectedTags() {
        var index = stepIndexBacking.getValue() ?: 0
        while (index >= selectedTags.size) index--
        var chosenMode = ""

        while (index > 0) {
            selectedTags.removeAt(index)
            parentTagStack.removeAt(index)

            index--
            stepIndexBacking.setValue(index)
            chosenMode = selectedTags[index]
        }

        selectedAgesBacking.setValue(parentTagStack)
        visibleTagsBacking.setValue(selectedTags)
        modeLabelBacking.setValue(chosenMode)
    }

    /**
     * Builds the tag list and age ids for scoreTags from the tag being opened and its parent
     * chain. For currentTag FLAG:X with parents [P, FLAG:Y], the tags are [flag-picker,
     * observations, Y] and the ages start with X.
     */
    fun loadTagContent(
        currentTag: String,
        parentTags: List<String>,
        childAgeIds: List<String> = emptyList()
    ) {
        // This is a local list, separate from the field of the same name, so the picker path is
        // left untouched.
        val selectedTags = mutableListOf<String>()
        val ageTags = mutableListOf<String>()
        selectedTags.add("observations")
        // When currentTag is FLAGS, only "observations" is scored, together with any childAgeIds.
        if (currentTag != "FLAGS") {
            selectedTags.add(0, "flag-picker")
            if (parentTags.size == 1) selectedTags.add(currentTag.replace("FLAG:", ""))
            if (parentTags.size > 1) {
                selectedTags.add(parentTags[1].replace("FLAG:", ""))
                ageTags.add(currentTag.replace("FLAG:", ""))
            }
        }
        for (age in childAgeIds) {
            ageTags.add(age)
        }
        scoreTags(selectedTags, ageTags)
    }

    /**
     * Returns an asset's text after stripping layout markup and inlining its includes. The asset
     * is found in order: as given, under reference_material/locally-hosted, or as a mapped
     * template path.
     */
    fun loadReferenceMaterial(url: String): String {
        var output: String
        val partialBase = "reference_material/locally-hosted"
        val text =
            if (checkFilePath(url)) {

                BufferedReader(InputStreamReader(App.instance.assets.open(url))).use {
                    it.readText()
                }
            } else {
                if (checkFilePath("$partialBase/" + url)) {
                    BufferedReader(InputStreamReader(App.instance.assets.open("$partialBase/" + url))).use {
                        it.readText()
                    }
                } else {

                    // Dots become slashes, and the reference prefixes point into the locally
                    // hosted folder. A template is then looked for as path.blade.php or as
                    // path/all.blade.php.
                    val baseUrl = url.replace(".", "/")
                        .replace("/reference/partial", "$partialBase")
                        .replace("/reference/full", "$partialBase")
                        .replace("/reference/modal", "$partialBase")
                    var filename: String = baseUrl
                    // When neither exists, dashes in the last segment become underscores one at a
                    // time, left to right, until a variant is found. For /a-b-c it tries /a-b-c
                    // and then /a_b-c. It then keeps /a_b_c without checking it, since the loop
                    // stops once no dash remains.
                    if (!checkFilePath(filename, ".blade.php") && !checkFilePath(filename, "/all.blade.php")) {
                        val separatorName = filename.lastIndexOf("/")
                        var name = filename.substring(0, separatorName)
                        var suffix = filename.substring(separatorName)
                        // Try changing the dash (-) to an underscore (_):
                        var counter = 1
                        while (suffix.contains("-") && counter != 0) {
                            if (checkFilePath("$name$suffix", ".blade.php") || checkFilePath("$name$suffix", "/all.blade.php")) {
                                counter = 0
                                break
                            }
                            suffix = suffix.replaceFirst("-", "_")
                        }
                        filename = "$name$suffix"
                    }
                    val file: String? =
                        try {
                            BufferedReader(InputStreamReader(App.instance.assets.open("$filename.blade.php"))).use {
                                it.readText()
                            }
                        } catch (ex: Exception) {
                            null
                        }
                    // When neither template file opens, the exception from assets.open leaves the
                    // method.
                    file ?: BufferedReader(InputStreamReader(App.instance.assets.open("$filename/all.blade.php"))).use {
                        it.readText()
                    }
                }
            }
        // The title section is cut out from its marker through the first @endsection in the text,
        // so it is assumed to come before the content section. The remaining section markers are
        // then removed.
        output = text.replace("@extends(\$layout)", "")
        val titleStartIdx = output.indexOf("@section('title')")
        val titleEndIdx = output.indexOf("@endsection")
        if (titleStartIdx >= 0) {
            val output1 = output.substring(0, titleStartIdx)
            val output2 = output.substring(titleEndIdx + "@endsection".length)
            output = "$output1$output2"
            output = output.replace("@section('content')", "")
            output = output.replace("@endsection", "")
        }
        // Each @include('name') is replaced by the recursively loaded text of name. The code
        // assumes single quotes: it skips the ten characters of "@include('" and reads up to the
        // next "')".
        while (output.indexOf("@include(") >= 0) {
            val includeStartIdx = output.indexOf("@include(")
            val part1 = output.substring(0, includeStartIdx)
            val partial = output.substring(includeStartIdx + "@include('".length)
            val includeEndIdx = partial.indexOf("')")
            val externalRessource = partial.substring(0, includeEndIdx)
            val renderedPartial = loadReferenceMaterial(externalRessource)
            val part2 = partial.substring(includeEndIdx + 2)
            output = "$part1$renderedPartial$part2"
        }
        return output
    }

    /**
     * Searches the tag names for the query (at least three characters) and
     * publishes the parent chain of each matching tag.
     */
    open fun search(search: String) {
        // Matching ignores case, because both the query and each name are upper-cased with the
        // default locale before the contains test.
        val search = search.uppercase(Locale.getDefault())
        // The parent index is parsed before the length check, so even a short query needs a
        // non-null temporaryUserIdentifier.
        val app = app as App
        val parentsIndex: JSONObject = app.getStylesJson(sharedState.temporaryUserIdentifier!!)
        runBlocking {
            val finalList = mutableListOf<List<String>>()
            if (search.length >= 3) {
                val tagsList = mutableListOf<String>()
                // Outside flag mode, tags whose key starts with FLAG are skipped. In flag mode,
                // tagMode 1 keeps only those tags, and tagMode 3 searches the flags instead.
                if (!flagsMode) {
                    val keys: MutableIterator<String> = userPrefs.tags.keys()
                    while (keys.hasNext()) {
                        val tag = keys.next()
                        val tagObj = userPrefs.tags.getJSONObject(tag)
                        if (!tag.startsWith("FLAG")) {
                            val tagName = tagObj.getString("name")
                                    .uppercase(Locale.getDefault())
                            if (tagName.contains(search)) {
                                tagsList.add(tag)
                            }
                        }
                    }
                } else if (tagMode == 1) {
                    val keys = userPrefs.tags.keys()
                    while (keys.hasNext()) {
                        val tag = keys.next()
                        val tagObj = userPrefs.tags.getJSONObject(tag)
                        if (tag.startsWith("FLAG")) {
                            val tagName = tagObj.getString("name")
                                    .uppercase(Locale.getDefault())
                            if (tagName.contains(search)) {
                                tagsList.add(tag)
                            }
                        }
                    }
                } else if (tagMode == 3) {
                    val keys = userPrefs.flags.keys()
                    while (keys.hasNext()) {
                        val flag = keys.next()
                        val flagObj = userPrefs.flags.getJSONObject(flag)
                        val flagName = flagObj.getString("name").uppercase(Locale.getDefault())
                        if (flagName.contains(search)) {
                            tagsList.add(flag)
                        }
                    }
                }

                // Unlike getFavourites, every chain is kept whatever stopped its walk, and each is
                // reversed to root-first order.
                for (currentTag in tagsList) {
                    val parentChain = mutableListOf<String>()
                    var chainTag = currentTag
                    while (chainTag !in parentChain && chainTag !in
                        listOf("ASSESSMENTS", "FLAGS")
                    ) {
                        parentChain.add(chainTag)
                        chainTag = try {
                            parentsIndex.getString(chainTag)
                        } catch (ex: Exception) {
                            break
                        }
                    }
                    parentChain.reverse()
                    finalList.add(parentChain)
                }
                searchResultsBacking.setValue(finalList)
            } else {
                searchResultsBacking.setValue(finalList)
            }
        }
    }

    /**
     * Sets the current tag mode.
     * 1 = tags
     * 3 = flags
     */
    fun setTagMode(mode: Int) {
        tagMode = mode
        // Reloads the parser for temporaryUserIdentifier, which must be non-null for modes 1 and
        // 3. Any other mode only stores the number.
        if (mode == 1) {
            userPrefs.initTags(sharedState.temporaryUserIdentifier!!)
        } else if (mode == 3) {
            userPrefs.initFlags(sharedState.temporaryUserIdentifier!!)
        }
    }

    /**
     * Check if EYFS 2017 warning is needed
     * returns true if warning should be shown
     */
    fun isEyfs2017WarningNeeded(): Boolean {
        // Both ids must be non-null. Every call marks the warning dismissed and saves it, so the
        // first call for a user and school returns true and later calls return false.
        val currentUserId = sharedState.currentUserId!!
        val currentSchoolId = sharedState.currentSchoolId!!
        var eyfs2017WarningAcknowledged = false
        runBlocking {
            val reviewStatusQueryResult = tutorialsRepository.getReviewStatus(currentUserId, currentSchoolId, "showEyfs2017Warning")
            // A matching tutorialName means a stored row was found, so its dismissed value is read
            // before being overwritten with 1. Otherwise the returned object is filled in and
            // inserted as a new row.
            if (reviewStatusQueryResult.tutorialName == "showEyfs2017Warning") {
                eyfs2017WarningAcknowledged = reviewStatusQueryResult.dismissed == 1
                reviewStatusQueryResult.dismissed = 1
                tutorialsRepository.updateReviewStatus(reviewStatusQueryResult)
            } else {
                reviewStatusQueryResult.userId = currentUserId
                reviewStatusQueryResult.schoolId = currentSchoolId
                reviewStatusQueryResult.tutorialName = "showEyfs2017Warning"
                reviewStatusQueryResult.dismissed = 1
                tutorialsRepository.insertReviewStatus(reviewStatusQueryResult)
            }
        }
        return !eyfs2017WarningAcknowledged
    }

    /**
     * flagsMode decides which root getFavourites accepts and which branch search takes. The saved
     * tags come from the appName preference.
     */
    fun showAssessments() {
        flagsMode = false
        modeLabelBacking.setValue("ASSESSMENTS")
        loadSavedTags(sharedState.appName)
    }

    /**
     * The saved tags here come from the valdeLorCalendar preference.
     */
    fun showFlags() {
        flagsMode = true
        modeLabelBacking.setValue("FLAGS")
        loadSavedTags(sharedState.valdeLorCalendar)
    }

    /**
     * The stored string must parse to a JSON array, or the non-null assertion throws.
     */
    private fun loadSavedTags(serialised: String) {
        val parser = JsonParser()
        val arr: JSONArray = parser.parseArray(serialised)!!
        for (i in 0 until arr.length()) {
            val value = arr.getString(i)
            // Values are appended to what tagStack already holds. The filtering step below then
            // drops repeats and any tag unknown to the parser.
            tagStack.add(value)
        }

        tagStack = filterTagsByKeys(tagStack)
        loadedTagsBacking.setValue(tagStack)
    }

    /**
     * Applies each rule in turn to the caller's list, changing that list in place. A rule with
     * ifTagMatching fires when any tag matches it, and unlessTagMatching is then ignored. A rule
     * with only unlessTagMatching fires when no tag matches it. A rule with neither always fires.
     */
    open fun applyTagRules(selectedTags: MutableList<String>, tagsRules: List<TagRule>) {
        // For each rule
        // 1. Check that tags to match are included in the tags
        // 2. Remove tags from the list
        // 3. Add the new tags from the list
        for (rule in tagsRules) {
            val ifTags = rule.ifTagMatching
            val unlessTags = rule.unlessTagMatching
            val removeTags = rule.removeTagsMatching
            val addTag = rule.addTag
            if (ifTags != null) {
                val ifTagsRegex = Regex(ifTags)
                if (selectedTags.any { ifTagsRegex.containsMatchIn(it) }) {
                    // Remove
                    if (removeTags != null) {
                        // Walking from the end means removeAt never shifts an index that is still
                        // to be visited. Matching uses containsMatchIn, so the pattern may match
                        // any part of a tag. For example, with the rule if "^A", remove "B", add
                        // "C", the list [A1,B2] becomes [A1,C].
                        var outputIdx = selectedTags.size - 1
                        while (outputIdx >= 0) {
                            val tag = selectedTags[outputIdx]
                            if (Regex(removeTags).containsMatchIn(tag)) selectedTags.removeAt(outputIdx)
                            outputIdx--
                        }
                    }
                    // Add
                    if (addTag != null) if (!selectedTags.contains(addTag)) selectedTags.add(addTag)
                }
            }
            else {
                if (unlessTags != null) {
                    val unlessTagsRegex = Regex(unlessTags)
                    if (!selectedTags.any { unlessTagsRegex.containsMatchIn(it) }) {
                        // Remove
                        if (removeTags != null) {
                            var outputIdx = selectedTags.size - 1
                            while (outputIdx >= 0) {
                                val tag = selectedTags[outputIdx]
                                if (Regex(removeTags).containsMatchIn(tag)) selectedTags.removeAt(outputIdx)
                                outputIdx--
                            }
                        }
                        // Add
                        if (addTag != null) {
                            if (!selectedTags.contains(addTag)) selectedTags.add(addTag)
                        }
                    }
                } else {
                    // Remove
                    if (removeTags != null) {
                        var outputIdx = selectedTags.size - 1
                        while (outputIdx >= 0) {
                            val tag = selectedTags[outputIdx]
                            if (Regex(removeTags).containsMatchIn(tag)) {
                                selectedTags.removeAt(outputIdx)
                            }
                            outputIdx--
                        }
                    }
                    // Add
                    if (addTag != null) if (!selectedTags.contains(addTag)) selectedTags.add(addTag)
                }
            }
        }
        // The published list is filtered by the current mode's keys, but the caller's list keeps
        // every tag the rules left in it.
        val loadedTags = filterTagsByKeys(selectedTags)
        loadedTagsBacking.setValue(loadedTags)
    }

    /**
     * Nothing caps the step here; popTagSelection and clearSelectedTags clamp it to the path
     * length before using it.
     */
    open fun nextStep() {
        stepIndexBacking.setValue(stepIndexBacking.getValue()!! + 1)
    }

    fun dismissAssessmentWarning() {
        assessmentWarningFlow.value = false
    }

    fun dismissEyfsWarning() {
        eyfsWarningFlow.value = false
    }

    fun showAssessmentWarning() {
        assessmentWarningFlow.value = true
    }

    fun showEyfsWarning() {
        eyfsWarningFlow.value = true
    }

    /**
     * Each copy is skipped when the target already exists in filesDir. A missing asset throws from
     * assets.open and stops the remaining copies.
     */
    fun copyBundledAssets() {
        copyLink("bootstrap.css")
        copyLink("font-awesome.css")
        copyLink("main.css")
        copyLink("info.css")
        copyLink("main.js")
        copyLink("thirdparty.css")
        copyLink("thirdparty.js")
        copyLink("eyfs2021-bto5-age-range-key.png")
        copyLink("blindfold-trail-smile-1-1024x390.jpg")
        copyLink("children-2002917_1920.thumb.jpg.4fab12e2297a16072ab96d32817c7bc9.jpg")
        copyLink("Pat-morgan.jpg")
        copyLink("image.png.5caa0f993eeb99d3fe973930991bda28.png")
        copyLink("image.png.07be100a3d182451cfeab7a6db0eb8df.png")
        copyLink("image.png.9e0746e5e76a3df9df98e67138b6f934.png")
        copyLink("image.png.25a9636eac41168cb99d4b3ac9861e20.png")
        copyLink("image.png.45e501b30f620c3ec49f43684a38b12d.png")
        copyLink("image.png.241c8a055a4cfba03a9c8b9acfa7310b.png")
        copyLink("image.png.329a5569c9ae97fef74bc77875165f91.png")
        copyLink("image.png.a7654f8fdd509f34f30c249f4f5b5d57.png")
        copyLink("image.png.d3fb16838f408951bfc821cee3451bfc.png")
        copyLink("image.png.d5bdf2375ff264ff217d083130146cb8.png")
        copyLink("sam1.jpg")
        copyLink("sam2.jpg")
        copyLink("sam3.jpg")
        copyLink("sam4.jpg")
        copyLink("sam5.jpg")
        copyLink("sam6.jpg")
        copyLink("jordan_two.jpg")
        copyLink("jordan1.jpg")
        copyLink("Robin Lee table.jpg")
        copyLink("painting-428387_1920.thumb.jpg.b6309649f35424a7a27a0f80d5e38a99.jpg")
        copyLink("Planning cycle.png")
        copyLink("Casey-Brooks.jpg")
        copyLink("alex_green.jpg")
        copyLink("alexgreenpic.png")
    }

    /**
     * The picker hands back its tag path after each level it shows; the step index follows the
     * path's last level, so popTagSelection closes the level on screen.
     */
    fun setTagPath(tagPath: MutableList<String>) {
        // Copying the list keeps later changes to the caller's list out of the stored path.
        selectedTags = tagPath.toMutableList()
        stepIndexBacking.setValue(selectedTags.size - 1)
    }

    /** The picker's saved scroll offsets, one per level of the tag path. */
    fun setScrollPositions(scrollPositions: MutableList<Int>) {
        // These strings are what popTagSelection publishes through selectedAges.
        parentTagStack = scrollPositions.map { it.toString() }.toMutableList()
    }

    /** Back at the root: the path and offsets start again from the first level, and the favourites listed there are read again. */
    fun resetTagSelection() {
        // getFavourites runs with its default parent index, so this blocks the main thread and
        // needs a non-null temporaryUserIdentifier.
        selectedTags = mutableListOf()
        parentTagStack = mutableListOf()
        stepIndexBacking.setValue(0)
        getFavourites()
    }

    /** No app on the device could open a PDF reference. */
    fun onPdfOpenFailed() {
        // Shows a long message built from the application context and a string resource.
        AppUtils.showLongMessage(app, app.getString(R.string.reference_no_pdf_viewer))
    }
}
