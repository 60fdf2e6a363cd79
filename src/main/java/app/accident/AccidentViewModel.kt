/*
 * Backs the accident screens: it turns queued sync entries into Accident objects for display and
 * writes edited accidents back as JSON sync entries. Body map images sit as PNG files in app
 * storage between those two steps. Loading decodes each entry's embedded base64 body map to a file
 * keyed by child, user, accident number and retry count; saving reads that file back, re-encodes
 * it and hashes it. Approval and signing go through persistAccidents and then approveAccidents,
 * which read isWitnessRequired, approvedByUserId and the stored witness name and signature, so
 * those must be set first. Repository calls block through runBlocking, apart from the status
 * change launched at the end of approveAccidents.
 */
package app.accident

import android.app.Application
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.assessment.AppPreferences
import app.assessment.AppUtils2
import app.assessment.DateUtils
import app.assessment.JsonParser
import app.days.repository.EntryRepository
import app.days.repository.PermissionsRepository
import app.model.Accident
import app.model2.ApiResponse
import app.model2.Child2
import app.model3.SyncQueueItem
import app.repository.ChildRepository
import app.repository.FeatureFlagsRepository
import app.repository.UserRepository
import com.weltalia.tapestryandroid.App
import com.weltalia.tapestryandroid.R
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import com.google.common.hash.Hashing
import org.json.JSONArray
import org.json.JSONObject
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.util.Calendar
import java.util.UUID

/**
 * Each repository and the preferences are supplied by the caller; only the Application falls back
 * to the global App instance.
 */
class AccidentViewModel(
		private val entriesRepository: EntryRepository,
		private val childRepository: ChildRepository,
		private val usersRepository: UserRepository,
		private val permissionsRepository: PermissionsRepository,
		private val featureFlagsRepository: FeatureFlagsRepository,
		private val sharedState: AppPreferences,
		private val app: Application = App.instance
) : ViewModel() {

    /**
     * True while the screen should offer approval; changed only through enableApprove and
     * disableApprove.
     */
    private val approveState = MutableStateFlow(false)
    val approveStateFlow: StateFlow<Boolean> = approveState.asStateFlow()

    /**
     * True while the screen should ask for a witness name; changed only through enableWitness and
     * disableWitness.
     */
    private val witnessState = MutableStateFlow(false)
    val witnessStateFlow: StateFlow<Boolean> = witnessState.asStateFlow()

	private val jsonMapper = JsonParser()

    /**
     * Both ids are read once at construction, and the non-null assertions throw if the preferences
     * hold no value then. Every repository call and body map file name below uses them.
     */
    private val childId : Int = sharedState.currentUserId!!
    private val userId : Int = sharedState.currentSchoolId!!

    /**
     * Written into each saved accident's JSON as approvedByUserId, or as JSON null when unset.
     * Loading an entry that carries an approver also overwrites it, and nothing resets it
     * afterwards.
     */
    var approvedByUserId : Int? = null
    /**
     * Selects sort order 4 instead of 10 throughout saving and deleting, and selects the re-queue
     * path in approveAccidents.
     */
    var isWitnessRequired : Boolean = false

    /**
     * Set only by saveSignature and kept for the life of the view model, so a later persist still
     * writes the last signature.
     */
    private var witnessName = ""
    private var signatureUrl = ""
    private var signatureHash = ""

    /**
     * Reads entry.entryDetail as {"detail": {<actionableType>: {...}}}. The inner object is looked
     * up by the entry's own actionableType, and getJSONObject throws if it is missing.
     */
    private fun buildAccident(entry: SyncQueueItem): Accident {
        val entryObject = JSONObject(entry.entryDetail)
        val detail = entryObject.getJSONObject("detail")
        val accidentObject = detail.getJSONObject(entry.actionableType)
        val accident = Accident()
        // The entry's priority holds the accident's sequence number, mirroring the mapping
        // persistAccidents writes.
        accident.accidentId = entry.priority
        accident.retryCount = entry.retryCount
        accident.entryDate = entry.entryDate
        accident.entryTime = entry.entryTime
		if (accidentObject.has("description"))
			accident.description = accidentObject.getString("description")
		if (accidentObject.has("firstAid"))
			accident.firstAid = accidentObject.getString("firstAid")
		var ids : ArrayList<Int> = ArrayList<Int>()
		var names : ArrayList<String> = ArrayList<String>()
		var ids2 : JSONArray = JSONArray()
		if (accidentObject.has("firstAiderUserIds"))
			ids2 = accidentObject.getJSONArray("firstAiderUserIds")
		// The approver is copied only when the key holds a real value, so JSON null leaves any
		// earlier approvedByUserId in place.
		if (accidentObject.has("approvedByUserId") && !accidentObject.get("approvedByUserId").equals(JSONObject.NULL))
			approvedByUserId = accidentObject.getInt("approvedByUserId")
		runBlocking {
			// Each id is added before its user lookup. Any exception in the lookup is swallowed,
			// so firstAiderNames can end up shorter than firstAiderUserIds.
			for (index2 in 0 until ids2.length()) {
				ids.add(ids2.get(index2) as Int)
				try {
					val userResponse = usersRepository.getUser(userId, ids2.get(index2) as Int, childId)
					val userObject = jsonMapper.parseObject(userResponse.userObject)!!
					names.add(userObject.getString("name"))
				} catch (e: Exception) {
				}
			}
		}
		accident.firstAiderUserIds = ids
		accident.firstAiderNames = names
		accident.additionalInfo = entry.additionalInfo
		accident.createdAt = entry.createdAt
		accident.updatedAt = entry.updatedAt
		var name = ""
		// A non-zero retryCount is used as the witness child id. For example, retryCount 12 looks
		// up child 12 and joins its firstName and lastName with a space; 0 leaves the name empty.
		if (entry.retryCount > 0) {
			runBlocking {
				val witnessChild = childRepository.getChild(userId, childId, entry.retryCount)
				val witnessObject = jsonMapper.parseObject(witnessChild.childObject)!!
				name = "${witnessObject.getString("firstName")} ${witnessObject.getString("lastName")}"
			}
		}
		accident.witnessName = name
		accident.batchId = entry.batchId
        // The body map is skipped both when it is JSON null and when it is the literal string
        // "null".
        if (accidentObject.has("bodyMap") && !accidentObject.get("bodyMap").equals(JSONObject.NULL) && !accidentObject.get("bodyMap").equals("null")) {
            val bodyMap : JSONObject = accidentObject.getJSONObject("bodyMap")
            if (bodyMap.has("imageUrl")) {
                val bodyMapEncoded : String = bodyMap.getString("imageUrl")
                // The data URL prefix is stripped before decoding, because Base64.decode with
                // flags 0 expects bare base64 text.
                val imageBytes : ByteArray = Base64.decode(bodyMapEncoded.replace("data:image/png;base64,", ""), 0)
                val image = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)
                val path = app.applicationContext.filesDir
                if (!path.exists()) {
                    path.mkdir()
                }
                // With childId 5, userId 2, accident 7 and retryCount 0 this is
                // Accident_Body_Map_5_2_7_0.png. persistAccidents, deleteBodyMapFiles and
                // nextAccidentNumber rebuild the same pattern to find the file.
                val file = File(path, "Accident_Body_Map_${childId}_${userId}_${accident.accidentId}_${accident.retryCount}.png")
                // Any file from an earlier load is removed so the PNG written below replaces it.
                if (file.exists()) {
                    file.delete()
                }
                val memoryStream = FileOutputStream(file)
                image.compress(Bitmap.CompressFormat.PNG, 85, memoryStream)
                memoryStream.flush()
                memoryStream.close()
                AppUtils2.scanMediaFile(file.path)
            }
        }
		return accident
    }

    /**
     * Removes the files buildAccident wrote, one per accident, matching its exact accidentId and
     * retryCount. A list that is empty or has no matching files deletes nothing.
     */
    private fun deleteBodyMapFiles(accidentlist: List<Accident>) {
        val path = app.applicationContext.filesDir
        if (!path.exists()) {
            path.mkdir()
        }
        accidentlist.forEach { accident ->
            val file = File(path,"Accident_Body_Map_${childId}_${userId}_${accident.accidentId}_${accident.retryCount}.png")
            if (file.exists()) {
                file.delete()
            }
        }
    }

    /**
     * Marks the current user as approver before the shared approve path writes that id into every
     * accident's JSON.
     */
    fun submitAccidents(accidentlist: List<Accident>) {
		approvedByUserId = sharedState.currentUserId
		approveAccidents(accidentlist)
    }

    /**
     * Defaults to false when the stored permissions lack the key; a missing preference id throws.
     */
    fun canApproveAccidents(): Boolean {
        var response : Boolean = false
        runBlocking {
            val permissionsResponse = permissionsRepository.getPermissions(sharedState.currentSchoolId!!, sharedState.currentUserId!!)
            val permissionsObject = JSONObject(permissionsResponse.permissionsObject)
            if (permissionsObject.has("canApproveAccidents")) {
                response = permissionsObject.getBoolean("canApproveAccidents")
            }
        }
        return response
    }

    /**
     * first throws NoSuchElementException if no flag is named AccidentBodyMap. Only an enable
     * value of exactly 1 counts as on.
     */
    fun hasBodyMapTemplate(): Boolean {
        var response : Boolean = false
        runBlocking {
            val features = featureFlagsRepository.getFeatureFlags()
            val accidentBodyMap = features.first { feature -> feature.featureName == "AccidentBodyMap" }
            response = accidentBodyMap.enable == 1
        }
        return response
    }

    /**
     * Despite the name, this only deletes stored entries for each accident's id, in sort order 4
     * when a witness is required and 10 otherwise. Body map files are removed only when asked.
     */
    fun saveAccidents(accidentlist: List<Accident>, deleteBodyMap : Boolean = false) {
		runBlocking {
			accidentlist.forEach { file ->
				if (isWitnessRequired)
					entriesRepository.deleteEntryRange(childId, userId, file.accidentId, 4)
				else
					entriesRepository.deleteEntryRange(childId, userId, file.accidentId, 10)
			}
            if (deleteBodyMap) {
                deleteBodyMapFiles(accidentlist)
            }
		}
    }

	/**
	 * An empty image keeps any earlier signature URL and hash, but the signee name is always
	 * replaced.
	 */
	fun saveSignature(accidentlist: List<Accident>, signee: String, signatureImage: String) {
        witnessName = signee
        if (signatureImage.isNotEmpty()) {
            // Newlines are removed from the URL and from the hash input alike, so the stored hash
            // is the SHA-256 of exactly the base64 text inside imageUrl.
            signatureUrl = "data:image/png;base64,${signatureImage}".replace("\n", "")
            val hfunction = Hashing.sha256()
            val hasher = hfunction.newHasher()
			val result = hasher.putString(signatureImage.replace("\n", ""), Charsets.UTF_8).hash()
			signatureHash = result.toString()
        }
        approveAccidents(accidentlist)
    }

	/**
	 * getEntriesSince yields at most one item here, so the list holds zero or one accident.
	 */
	fun loadAccidents(date : Int): List<Accident> {
        var response : MutableList<Accident> = mutableListOf()
        runBlocking {
            val awaitingApprovals = entriesRepository.getEntriesSince(childId, userId, date)
            awaitingApprovals?.let { entry ->
                response.add(buildAccident(entry))
            }
        }
        return response
    }

	fun loadChild(i1: Int): Child2? {
		var response : Child2? = null
		runBlocking {
			response = childRepository.getChild(userId, childId, i1)
		}
		return response
	}

    /**
     * Tries sort orders 10, 4, 14 and 19 in turn and keeps the first group that is non-empty. For
     * example, no order 10 entries but two order 4 entries gives those two; no match at all gives
     * an empty list.
     */
    fun loadAccidentEntries(date : Int): List<Accident> {
        var response : MutableList<Accident> = mutableListOf()
        runBlocking {
            var dupes = entriesRepository.getDistinctEntries(childId, userId, date, 10)
			if (dupes.count() == 0) {
                dupes = entriesRepository.getDistinctEntries(childId, userId, date, 4)
			}
			if (dupes.count() == 0) {
                dupes = entriesRepository.getDistinctEntries(childId, userId, date, 14)
			}
			if (dupes.count() == 0) {
                dupes = entriesRepository.getDistinctEntries(childId, userId, date, 19)
			}
            dupes.forEach { dupe ->
                response.add(buildAccident(dupe))
            }
        }
        return response
    }

    /**
     * Returns one past the stored sequence. For example, a stored 7 gives 8, and with
     * deleteBodyMap the stale Accident_Body_Map_<child>_<user>_8_0.png is removed so a new
     * accident does not pick up an old image.
     */
    fun nextAccidentNumber(deleteBodyMap : Boolean = false): Int {
		var response : Int = 0
		runBlocking {
            response = entriesRepository.nextSequenceNumber(childId)+1
            if (deleteBodyMap) {
                val path = app.applicationContext.filesDir
                val file = File(path,"Accident_Body_Map_${childId}_${userId}_${response}_0.png")
                if (file.exists()) {
                    file.delete()
                }
            }
        }
		return response
    }

    /**
     * Passes the preference school id, the requested id and the preference user id, in that order.
     */
    fun loadUser(i1: Int): ApiResponse? {
        var response : ApiResponse? = null
        runBlocking {
            response = usersRepository.getUser(sharedState.currentSchoolId!!, i1, sharedState.currentUserId!!)
        }
        return response
    }

	fun persistAccidents(accidentlist: List<Accident>) {
        // Existing entries for these accidents are cleared first, leaving their body map files in
        // place because persisting below reads them.
        saveAccidents(accidentlist)
       runBlocking {
            nextAccidentNumber()
            accidentlist.forEach { accident ->
				val matchingTag = entriesRepository.getEntryOrDefault(childId, userId, accident.accidentId)
				var uuidstring = matchingTag.uuid
				if (uuidstring.isBlank())
					uuidstring = UUID.randomUUID().toString()
                var template = SyncQueueItem()
                // In witness mode the existing order 4 entry becomes the template and is deleted,
                // then reinserted further down with its other fields intact.
                if (isWitnessRequired) {
                    val otherentries = entriesRepository.getDistinctEntries(childId, userId, accident.accidentId, 4)
                    //  Find matching accident (if it exists)
                    template = otherentries.firstOrNull() ?: SyncQueueItem()
                    entriesRepository.deleteEntry(template)
                }
				// Field mapping: revision holds childId, attemptCount holds userId and priority
				// holds the accident number, which buildAccident reads back the same way.
				template.revision = childId
				template.attemptCount = userId
				template.retryCount = accident.retryCount        //  Witness
				template.entryDate = accident.entryDate
				template.entryTime = accident.entryTime
				template.priority = accident.accidentId        //  Sequence Number, not child id
				template.actionableType = "accident"
				template.additionalInfo = accident.additionalInfo.trim()
				val jsonObject = JSONObject()
				val detailObject = JSONObject()
				val accidentObject = JSONObject()
				val ids = JSONArray()
				accidentObject.put("description", accident.description.trim())
				accidentObject.put("firstAid", accident.firstAid.trim())
				accident.firstAiderUserIds.forEach {
					ids.put(it)
				}
				accidentObject.put("firstAiderUserIds", ids)
				// The synced flag is carried over from the existing entry only when approving or
				// signing. Otherwise the template's own value stands.
				if (approvedByUserId != null) {
                    template.isSynced = matchingTag.isSynced
					accidentObject.put("approvedByUserId", approvedByUserId)
				} else
					accidentObject.put("approvedByUserId", JSONObject.NULL)
				if (witnessName.isNotEmpty()) {
                    template.isSynced = matchingTag.isSynced
					val signatureObject = JSONObject()
					signatureObject.put("name", witnessName)
					signatureObject.put("date", DateUtils.formatIso8601(Calendar.getInstance()))
                    signatureObject.put("witnessUserId", sharedState.currentUserId)
					if (signatureUrl.isNotEmpty()) {
						signatureObject.put("imageUrl", signatureUrl)
						signatureObject.put("imageHash", signatureHash)
					}
					accidentObject.put("signature", signatureObject)
				}
                var image = app.applicationContext.resources.let {
                    BitmapFactory.decodeResource(it, R.drawable.accidentbodymap)
                }
				val tapestrypath = app.applicationContext.filesDir
				var useFile : Boolean = false
                // The file for this retry count is preferred; the retry 0 file is the fallback,
                // which is the name nextAccidentNumber and new accidents use.
                val bodyMapFile = File(tapestrypath, "Accident_Body_Map_${childId}_${userId}_${accident.accidentId}_${accident.retryCount}.png")
				if (bodyMapFile.exists()) {
					image = BitmapFactory.decodeFile(bodyMapFile.absolutePath)
					useFile = true
                }
                else {
                    val mediaFile = File(tapestrypath, "Accident_Body_Map_${childId}_${userId}_${accident.accidentId}_0.png")
					if (mediaFile.exists()) {
						image = BitmapFactory.decodeFile(mediaFile.absolutePath)
						useFile = true
                    }
                }
				if (useFile) {
					val memoryStream = ByteArrayOutputStream()
					//  Encode image in PNG format
					image.compress(Bitmap.CompressFormat.PNG, 85, memoryStream)
					val imageBytes = memoryStream.toByteArray()
					// Base64 flag 0 inserts line breaks, which are removed both from the URL and
					// from the text that is hashed.
					val encoded = Base64.encodeToString(imageBytes, 0)
					memoryStream.flush()
					memoryStream.close()
					val bodyMapObject = JSONObject()
                    bodyMapObject.put("imageUrl", "data:image/png;base64,${encoded}".replace("\n", ""))
					val hfunction = Hashing.sha256()
					val hasher = hfunction.newHasher()
					val result = hasher.putString(encoded.replace("\n", ""), Charsets.UTF_8).hash()
					bodyMapObject.put("imageHash", result.toString())
					accidentObject.put("bodyMap", bodyMapObject)
				}
				detailObject.put("accident", accidentObject)
				jsonObject.put("detail", detailObject)
				template.entryDetail = jsonObject.toString()
                // A witnessed save refreshes updatedAt and keeps sort order 4, while a plain save
                // sets createdAt and sort order 10. loadAccidentEntries searches these same
                // orders.
                if (isWitnessRequired) {
                    template.updatedAt = DateUtils.formatIso8601(Calendar.getInstance())
                    template.sortOrder = 4
                }
                else {
                    template.createdAt = DateUtils.formatIso8601(Calendar.getInstance())
                    template.sortOrder = 10
                }
				template.uuid = uuidstring
				entriesRepository.insertEntry(template)
            }
        }
    }

    /**
     * Persisting must come before deleting the files, because persistAccidents embeds them. The
     * status change uses only the first accident's id, and an empty list throws inside the
     * launched coroutine.
     */
    fun approveAccidents(accidentlist: List<Accident>) {
		persistAccidents(accidentlist)
        deleteBodyMapFiles(accidentlist)
        viewModelScope.launch {
			if (!isWitnessRequired) {        //  No witness required
            	entriesRepository.updateEntryStatus(childId, userId, accidentlist[0].accidentId)
			} else {
				// The order 4 entry just written is deleted and reinserted with sort order 17. If
				// none is found, an empty item is deleted and inserted instead.
				val matchingTag = entriesRepository.getDistinctEntries(childId, userId, accidentlist[0].accidentId, 4)
				var template = if (matchingTag.count() > 0) matchingTag.first() else SyncQueueItem()
				entriesRepository.deleteEntry(template)
				template.sortOrder = 17
            	entriesRepository.insertEntry(template)
			}
        }
    }

    fun enableApprove() {
        approveState.value = true
    }

    fun enableWitness() {
        witnessState.value = true
    }

    fun disableApprove() {
        approveState.value = false
    }

    fun disableWitness() {
        witnessState.value = false
    }

    // The names AccidentActivity and its dialogs call these by.
    fun approveStateFlow(): StateFlow<Boolean> = approveStateFlow
    fun witnessStateFlow(): StateFlow<Boolean> = witnessStateFlow
    fun getSubmittedAccidents(entryId: Int): MutableList<Accident> = loadAccidents(entryId).toMutableList()
    fun getDraftAccidents(entryId: Int): MutableList<Accident> = loadAccidentEntries(entryId).toMutableList()
    fun canApprove(): Boolean = canApproveAccidents()
    /**
     * The flag set here decides the witness paths in saving, deleting and approving.
     */
    fun setReadOnly(readOnly: Boolean) { isWitnessRequired = readOnly }
    fun getNewAccidentId(deleteBodyMap: Boolean): Int = nextAccidentNumber(deleteBodyMap)
    /** Reads the staff member's stored record, as getStaff does. */
    fun loadStaffDetails(userId: Int) { loadUser(userId) }
    /** The staff member's stored record; an empty one (user id 0) when none is stored. */
    fun getStaff(userId: Int): ApiResponse = loadUser(userId) ?: ApiResponse()
    /** The child's stored record; an empty one (child id 0) when none is stored. */
    fun getChild(childId: Int): Child2 = loadChild(childId) ?: Child2()
    fun isBodyMapEnabled(): Boolean = hasBodyMapTemplate()
    /**
     * A draft is persisted without approving it or deleting its body map files.
     */
    fun saveDraft(accidentlist: List<Accident>) = persistAccidents(accidentlist)
    /**
     * Deletion goes through saveAccidents, which removes the stored entries and, when asked, their
     * body map files.
     */
    fun deleteAccidents(accidentlist: List<Accident>, deleteBodyMap: Boolean) = saveAccidents(accidentlist, deleteBodyMap)
    fun sendAccidents(accidentlist: List<Accident>) = approveAccidents(accidentlist)
    /**
     * Approving sets the current user as approver before the shared approve path runs.
     */
    fun approve(accidentlist: List<Accident>) = submitAccidents(accidentlist)
    fun signAccidents(accidentlist: List<Accident>, signee: String, signatureImage: String) = saveSignature(accidentlist, signee, signatureImage)
    /**
     * Dialog events map onto the two state flows: a missing signature or name turns a flag on, and
     * confirming a dialog turns it off.
     */
    fun onSignatureMissing() = enableApprove()
    fun onNameMissing() = enableWitness()
    fun signatureDialogConfirm() = disableApprove()
    fun signeeDialogConfirm() = disableWitness()
}
