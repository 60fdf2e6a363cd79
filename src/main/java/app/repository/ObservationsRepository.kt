/*
 * Caches observation pages locally and keeps them in step with a remote service, sitting between
 * the network repository, the observation DAO and the session DAO. Reads start from the cached
 * row, whose etag and expiry decide whether the network is asked again. Fresh bodies pass through
 * storeObservation, which replaces the cached row, and are then parsed into Page objects. Writes
 * first load an upload key from the stored session and return an empty or false result when that
 * key is empty. The current user and school ids, the list etag, page details and filters are read
 * from or written to network.sharedState, which other code also uses.
 */
package app.repository

import android.util.Log
import app.assessment.AppUtils
import app.assessment.FilterListAdapter
import app.assessment.PageResponseParser
import app.dao.AuthSync
import app.dao.ObservationRepository
import app.dao.UserSync
import app.di.DefaultDispatcherProvider
import app.model2.DbObservations
import app.sync.Repository
import com.weltalia.tapestryandroid.objects.Authentication
import com.weltalia.tapestryandroid.objects.FilterList
import com.weltalia.tapestryandroid.objects.Page
import com.weltalia.tapestryandroid.objects.PageDetailsList
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject
import java.util.Date

open class ObservationsRepository(
    private val network: Repository,
    private val daoObservations: ObservationRepository,
    private val daoUsers: UserSync,
    private val daoSessions: AuthSync
) {

    private val tag = "ObservationsRepository"
    /**
     * Last list etag seen for page 0, kept across calls; fetchObservations compares each list
     * response against it to detect "nothing changed".
     */
    private var etag = ""
    /**
     * Default page size, used only to decide whether a first-page fetch may persist the list etag;
     * other sizes never overwrite it.
     */
    private var pageSize = 25

    /**
     * Replaces the cached row for observationId with the given response body and returns the body
     * as plain JSON text. Any failure, including a null currentUserObject or a body without an
     * "etag" field, is rethrown as WrappedFailure57.
     */
    private suspend fun storeObservation(observationId:Int,body:String,pageData:DbObservations) : String {
        return try {
            val userId = network.sharedState.currentUserId?:0
            val schoolId = network.sharedState.currentSchoolId?:0
            val expHeaderStart = body.indexOf("&Expires=",0)
            val maxAgeObservation = network.sharedState.currentUserObject!!.maximumAgeForCachedItems
            // Expiry is now plus the user's cache age in seconds, capped at one day; e.g. an age
            // of 3600 gives now + 3,600,000 ms, which is under the 86,400,000 ms cap and so is
            // kept.
            var expires:Long = System.currentTimeMillis() + (maxAgeObservation*1000)
            val expires24hrs = System.currentTimeMillis() + (24*60*60*1000) //one day away
            expires = if(expires24hrs>expires) expires else expires24hrs
            // When the body carries an "&Expires=" marker, the 10 characters after its 9-character
            // name are read as epoch seconds and override the computed expiry, converted to
            // milliseconds.
            if(expHeaderStart>0) {
                val expiresString = body.substring(expHeaderStart+9,expHeaderStart+19)
                val expHeaderValue: Long = expiresString.toLong()
                expires = expHeaderValue*1000
            }
            val bodyJson: JSONObject? = AppUtils.toJsonObject(body)
            val etag = bodyJson?.getString("etag")
            // Quotes are escaped for storage and unescaped again on return, so callers get the
            // same text the cache will give back through unescapeQuotes.
            val bodyText=AppUtils.escapeQuotes(bodyJson.toString())
            // Removes the existing row for this user, school and id before the insert below, so
            // reads through getObservation see the newly stored body.
            if(observationId>0) clearObservations(observationId)
            pageData.schoolId=userId
            pageData.userId=schoolId
            pageData.observationId=observationId
            pageData.observationObject=bodyText
            pageData.etag= etag?:""
            pageData.expires = expires
            // Resets the awaiting-update flag, because the stored copy now matches the server.
            pageData.isAwaitingUpdate = 0
            insertObservation(pageData)
            Log.d(tag,"OAPI326")
            AppUtils.unescapeQuotes(bodyText)
        } catch(e:Throwable) {
            throw(WrappedFailure57("Unable to save Observation",e))
        }
    }

    /**
     * Sort key for PageComparator, built by joining the date text and the id as strings; a null
     * date throws here.
     */
    private fun pageTime(item: Page):String{
        val itemDate = item.date!!
        val itemId = item.id
        return itemDate+itemId
    }

    /**
     * Sends changedParts for one item using the session's upload key and returns true only on a
     * successful response with a body. An empty key or a 304/0 response gives false; 401/403 and
     * key-loading failures become WrappedFailure08, and other failures become WrappedFailure11.
     */
    suspend fun checkObservationUpdate(userId: Int, schoolId: Int, projectId: Int, newCheck:String,fieldName:String,changedParts: JSONObject): Boolean {
        var uploadKey=""
        try {
            uploadKey = loadUploadKey(userId, schoolId)
        } catch (ex:Throwable){
            when(ex){
                is WrappedFailure95 -> {
                    throw(WrappedFailure08("Authentication Expired: ", Throwable(ex.message)))
                } else -> {
                    throw(WrappedFailure11("Error occured: ", Throwable(ex.message)))
                }
            }
        }
        return if(uploadKey.isEmpty()) {
            false
        } else {
            val response = network.updateItem(userId, schoolId, projectId, newCheck,fieldName,changedParts,uploadKey)
            when {
                response.isSuccessful && response.body != null -> {
                    true
                }
                response.code == 304 || response.code == 0 -> { //not modified
                    false
                }
                response.code == 401 || response.code == 403 -> throw(WrappedFailure08("Authentication Expired: ", Throwable(response.message)))
                else -> {
                    throw(WrappedFailure11("Error occured: ", Throwable(response.message)))
                }
            }
        }
    }

    /**
     * Creates an item remotely and returns the response body. An empty upload key or a 304/0
     * response returns "". Auth problems raise ObservationBodyAuthException, and other errors
     * raise ObservationBodyException.
     */
    suspend fun fetchObservationBody(userId: Int, schoolId: Int, projectId: Int, ifNoneMatch: String, observationId:Int,fieldName:String,changedParts: JSONObject): String {
        var uploadKey=""
        try {
            uploadKey = loadUploadKey(userId, schoolId)
        } catch (ex:Throwable){
            when(ex){
                is WrappedFailure95 -> {
                    throw(ObservationBodyAuthException("Authentication Expired: ", Throwable(ex.message)))
                } else -> {
                    throw(ObservationBodyException("Error occured: ", Throwable(ex.message)))
                }
            }
        }
        return if(uploadKey.isEmpty()) {
            ""
        } else {
            val response = network.createItem(userId, schoolId, projectId, ifNoneMatch,observationId,fieldName,changedParts,uploadKey)
            when {
                response.isSuccessful && response.body != null -> {
                    response.body!!
                }
                response.code == 304 || response.code == 0 -> { //not modified
                    ""
                }
                response.code == 401 || response.code == 403 -> throw(ObservationBodyAuthException("Authentication Expired: ", Throwable(response.message)))
                else -> {
                    throw(ObservationBodyException("Error occured: ", Throwable(response.message)))
                }
            }
        }
    }

    suspend fun updateObservation(observationData:DbObservations) {
        try{
            daoObservations.update(observationData)
        } catch (ex: Throwable){
            throw(WrappedFailure14("Unable to update Observations", ex))
        }
    }

    /**
     * Reads the session row for the user and school, parses its JSON with Gson into Authentication
     * and returns apiUploadKey. A missing row or a null key gives "", and any exception becomes
     * WrappedFailure95, which the callers above treat as expired authentication.
     */
    private suspend fun loadUploadKey(userId: Int, schoolId: Int): String {
        return try {
            val sessionData = daoSessions.fetchRange(userId, schoolId)
            ((if (sessionData != null) {
                Gson().fromJson(sessionData.sessionObject,Authentication::class.java).apiUploadKey
            } else null)?:"")
        } catch(ex:Throwable){
            throw(WrappedFailure95("No api upload key available",ex))
        }
    }

    /**
     * Submits a form for pageId and returns the raw response body, or "" when there is no upload
     * key or the server reports 304/0. Both key and response failures map to WrappedFailure02 for
     * auth and WrappedFailure38 otherwise.
     */
    suspend fun postObservation(userId: Int, schoolId: Int, accessToken: String, jObs: JSONObject, pageId: Int): String {
        var uploadKey=""
        try {
            uploadKey = loadUploadKey(userId, schoolId)
        } catch (ex:Throwable){
            when(ex){
                is WrappedFailure95 -> {
                    throw(WrappedFailure02("Authentication Expired: ", Throwable(ex.message)))
                } else -> {
                    throw(WrappedFailure38("Error occured: ", Throwable(ex.message)))
                }
            }
        }
        return if(uploadKey.isEmpty()) {
            ""
        } else {
            val response = network.submitForm(userId, schoolId, accessToken, jObs, pageId,uploadKey)
            when {
                response.isSuccessful && response.body != null -> {
                    response.body!!
                }
                response.code == 304 || response.code == 0 -> { //not modified
                    ""
                }
                response.code == 401 || response.code == 403 -> throw(WrappedFailure02("Authentication Expired: ", Throwable(response.message)))
                else -> {
                    throw(WrappedFailure38("Error occured: ", Throwable(response.message)))
                }
            }
        }
    }

    /**
     * Same flow as postObservation, except that response-side failures raise
     * SubmitObservationAuthException or SubmitObservationException, while key-loading failures
     * still raise WrappedFailure02 or WrappedFailure38.
     */
    suspend fun submitObservation(userId: Int, schoolId: Int, jAuth: JSONObject): String {
        var uploadKey=""
        try {
            uploadKey = loadUploadKey(userId, schoolId)
        } catch (ex:Throwable){
            when(ex){
                is WrappedFailure95 -> {
                    throw(WrappedFailure02("Authentication Expired: ", Throwable(ex.message)))
                } else -> {
                    throw(WrappedFailure38("Error occured: ", Throwable(ex.message)))
                }
            }
        }
        return if(uploadKey.isEmpty()) {
            ""
        } else {
            val response = network.sendJsonRequest(userId, schoolId, jAuth, uploadKey)
            when {
                response.isSuccessful && response.body != null -> {
                    response.body!!
                }
                response.code == 304 || response.code == 0 -> { //not modified
                    ""
                }
                response.code == 401 || response.code == 403 -> throw(SubmitObservationAuthException("Authentication Expired: ", Throwable(response.message)))
                else -> {
                    throw(SubmitObservationException("Error occured: ", Throwable(response.message)))
                }
            }
        }
    }

    suspend fun insertObservation(observationData:DbObservations) {
        try {
            daoObservations.insert(observationData)
        } catch(ex:Throwable) {
            // The error is logged before wrapping so the database message is visible even if the
            // caller discards the exception.
            Log.d("ObsRepository","Insert Observation Error: "+ex.message)
            throw(InsertObservationException("Unable to insert Observations",ex))
        }
    }

    suspend fun deleteObservations() {
        try {
            daoObservations.runInTransaction()
        } catch (ex: Throwable){
            throw(WrappedFailure33("Unable to delete Observations", ex))
        }
    }

    suspend fun removeObservation(observationData:DbObservations) {
        try {
            daoObservations.delete(observationData)
        } catch (ex: Throwable){
            throw(WrappedFailure33("Unable to delete Observations", ex))
        }
    }

    /**
     * Deletes the cached row for observationId under the user and school held in shared state,
     * falling back to 0 when either is unset.
     */
    suspend fun clearObservations(observationId:Int) {
        val userId = network.sharedState.currentUserId?:0
        val schoolId = network.sharedState.currentSchoolId?:0
        try {
            daoObservations.deleteObservation(userId, schoolId, observationId)
        } catch (ex: Throwable){
            throw(WrappedFailure33("Unable to delete Observations", ex))
        }
     }

    /**
     * Writes status into isAwaitingUpdate of every observation cached for this user in the current
     * school (the sync engine's status after it has shown its pending message).
     */
    suspend fun upsertStatus(userId: Int, status: Int) {
        val schoolId = network.sharedState.currentSchoolId ?: 0
        try {
            // Rows are loaded and then updated one at a time with the DAO's update call.
            daoObservations.getObservationsForUser(userId, schoolId).forEach {
                it.isAwaitingUpdate = status
                daoObservations.update(it)
            }
        } catch (ex: Throwable) {
            throw(WrappedFailure14("Unable to update Observations", ex))
        }
    }

    suspend fun listObservations(userId: Int, schoolId: Int): List<DbObservations?> {
        return try {
            // A null result from the DAO becomes an empty list, so callers can iterate without
            // null checks.
            daoObservations.getObservationsForUser(userId, schoolId) ?: emptyList()
        } catch (ex: Throwable){
            throw(WrappedFailure78("Unable to get all Observations",ex))
        }
    }

    /**
     * Returns the cached row, or a new default DbObservations when none exists. That default's
     * etag and expiry then make the sync paths treat the page as stale and go to the network.
     */
    open suspend fun loadObservations(userId: Int, schoolId: Int, observationId:Int): DbObservations {
        return try {
            daoObservations.getObservation(userId, schoolId, observationId) ?: DbObservations()
        } catch (ex: Throwable){
            throw(WrappedFailure57("Unable to get Observations",ex))
        }
    }

    /**
     * Fetches the server's list of [pageId, etag] pairs, refreshes stale pages in parallel and
     * returns every page parsed, newest first. A list etag equal to the stored one throws
     * WrappedFailure45, and an error body containing "error":11 throws WrappedFailure95 for an
     * expired session. Requires currentUserId and currentSchoolId to be set, or it throws.
     */
    suspend fun fetchObservations(pageSize:Int, pageId:Int,etag: String,dispatcher: CoroutineDispatcher): MutableList<Page> {

        val userId = network.sharedState.currentUserId!!
        val schoolId = network.sharedState.currentSchoolId!!
        val loadParser = lazy { runBlocking { PageResponseParser() } }
        val allPages = mutableListOf<Page>()
        val comparator = PageComparator()
        // Only page 0 sends the remembered list etag; later pages send "" so the server returns
        // their content.
        this.etag = if(pageId == 0) network.sharedState.selectedFlags else ""
        val listResponse = network.fetchListPage(pageSize,pageId,this.etag,etag)
        if (!listResponse.isSuccessful) {
            when {
                (listResponse.body?.contains("\"error\":11") == true) -> throw(WrappedFailure95("Session expired",Throwable(listResponse.body)))
                listResponse.code == 304 -> throw(WrappedFailure45("etag Unchanged",Throwable(listResponse.body)))
                else -> throw(WrappedFailure57("Error retrieving observations list",Throwable(listResponse.body)))
            }
        }
        val pageListArray = listResponse.jsonArray
        val pageArraySize = pageListArray?.length()?:0
        // For pageId 0 this catches a successful response whose etag matches the stored one. For
        // other pages this.etag is "", so it fires only if the server's etag is also empty.
        if(listResponse.etag==this.etag) {
            Log.d(tag,"Etag Unchanged")
            throw(WrappedFailure45("etag Unchanged",Throwable(listResponse.body)))
        }

        // Only an unpaged default-size fetch stores the new list etag, both here and in shared
        // state, so the next call can detect an unchanged list.
        if(pageId==0 && pageSize==this.pageSize) {
            //update etag if not paging
            this.etag = listResponse.etag!!
            network.sharedState.selectedFlags = this.etag
        }

        if (pageArraySize==0) {
            return allPages //return empty list
        }

        //populate pages
        val deferredAllPagesList = CoroutineScope(DefaultDispatcherProvider().default()).async(dispatcher) {
            (0 until pageArraySize).map {
                var pageIndex = it
                async { //inner async
                    // each entry is [pageId, etag]
                    val jsonListObject = listResponse.jsonArray?.get(pageIndex) as JSONArray
                    val currentPageId = jsonListObject[0] as Int
                    val remotePageEtag = jsonListObject[1] as String
                    var oPage = loadObservations(userId, schoolId, currentPageId)
                    val observationJson = AppUtils.unescapeQuotes(oPage.observationObject)
                    val thisTimeNow = Date().time / 1000
                    val expirationTime =  oPage.expires

                    // A matching per-page etag means the cached JSON is still current, so only its
                    // expiry is pushed out by one day and the cached copy is parsed.
                    if (remotePageEtag ==  oPage.etag) {
                        //not modified
                        oPage.expires = System.currentTimeMillis() + (24 * 60 * 60 * 1000) //one day away
                        updateObservation(oPage)
                        // addToList is synchronized because several inner coroutines append to the
                        // same ArrayList at once.
                        addToList(allPages,loadParser,observationJson)
                    } else {
                        //fetchitems in whole
                        val response = network.fetchItems(userId, schoolId, currentPageId, "")
                        // A full fetch with an empty etag. On success the body is stored and the
                        // returned text is parsed, while 304 or 0 fall back to the cached JSON.
                        if (response.isSuccessful) {
                            runBlocking {
                                addToList(allPages,loadParser,storeObservation(currentPageId, response.body!!, oPage))
                            }
                        } else {
                            when {
                                response.code == 304 || response.code == 0-> {
                                    //not modified
                                    addToList(allPages,loadParser,observationJson)
                                }
                                else -> {
                                    Log.d(tag, "ObservationsSourceOfTruthError - response: $response")
                                    throw(WrappedFailure62("Error occurred: ", Throwable(response.message)))
                                }
                            }
                        }
                    }
                }
            }.forEach {
                it.await() //inner await
            }
        }
        deferredAllPagesList.await() //outer await
        // Sorting happens after all inner jobs finish, because their completion order is
        // arbitrary.
        if (allPages.size>1) allPages.sortWith(comparator)
        return allPages
    }

    /**
     * Fetches one page using the caller's etag. On success it stores the body in a fresh row and
     * returns the parsed page; on 304 or 0 it returns an empty Page(). Other failures throw
     * WrappedFailure87 with the response message, which must not be null.
     */
    suspend fun fetchPage(userId: Int, schoolId:Int, pageId: Int,etag: String): Page {
        val parser = lazy { runBlocking { PageResponseParser() } }
        val response = network.fetchItems(userId, schoolId, pageId, etag)
        val observationJson = response.body
        return if (response.isSuccessful && observationJson != null) {
            runBlocking {
                response.body?.let { storeObservation(pageId, it, DbObservations()) }
            }
            parser.value.parsePage(observationJson)
        } else {
            when {
                response.code == 304 || response.code == 0 -> {
                    //not modified
                    Page()
                }
                else -> throw(WrappedFailure87(response.message!!,Throwable(response.message)))
            }
        }
    }

    /**
     * Returns the cached page when the caller's etag matches the stored one and the expiry
     * (milliseconds) has not passed; otherwise it asks the server. An empty etag, the default,
     * therefore always triggers a network call.
     */
    suspend fun getObservationSourceOfTruth(observationId:Int,etag: String=""): Page {
        val userId = network.sharedState.currentUserId?:0
        val schoolId = network.sharedState.currentSchoolId?:0
        val parser = lazy { runBlocking { PageResponseParser() } }

        var oPage = loadObservations(userId, schoolId, observationId)
        val observationJson = AppUtils.unescapeQuotes(oPage.observationObject)
        val existingEtag = oPage.etag
        val thisTimeNow = Date().time
        val expirationTime =  oPage.expires
        //check if local page expired
        val pageChanged = etag.isEmpty() || etag != existingEtag
        if (!pageChanged && expirationTime >= thisTimeNow)  {
            //return local page
            return parser.value.parsePage(observationJson)
        }

        //fetch remote page
        val response = network.fetchItems(userId, schoolId, observationId, etag)
        return when {
            response.isSuccessful -> {
                //observation changed - so update local page
                Log.d(tag,"getObservationSourceOfTruth: $observationId")
                runBlocking {
                    storeObservation(observationId, response.body!!, oPage)
                }
                parser.value.parsePage(response.body!!)
            }
            // On 304 or 0 the cached JSON is trusted for one more day, and the new expiry is
            // written before the page is returned.
            response.code == 304 || response.code == 0 -> {
                //304 not modified - so update local expires date and return local page json
                oPage.expires = System.currentTimeMillis() + (24 * 60 * 60 * 1000) //one day away
                updateObservation(oPage)
                parser.value.parsePage(observationJson)
            }
            else -> {
                Log.d(tag,"ObservationsSourceOfTruthError - response: $response")
                throw(WrappedFailure62("Error occured: ", Throwable(response.message)))
            }
        }
    }

    /**
     * Blocks the calling thread while fetching page metadata. The response is expected as {"etag",
     * "metaData": {pageIdString: {...}}}; each entry gets its numeric key added as "pageId", and
     * the result is rebuilt as {"pageDetailsList", "etag"} so it can map onto PageDetailsList.
     */
    fun refreshPageDetails(currentEtag:String) {
        runBlocking {
            val response = network.fetchRaw(currentEtag)
            // An unsuccessful response leaves the previously stored page statuses untouched.
            if (response.isSuccessful) {
                val pageArray = JSONArray()
                val pageStr = response.body
                try {
                    val mozilla = JSONObject(pageStr!!)
                    val pageEtag = mozilla.getString("etag")
                    val metaData = mozilla.getJSONObject("metaData")
                    for (key in metaData.keys()) {
                        val value: JSONObject = metaData.getJSONObject(key as String)
                        // A key that is not an integer throws here; the catch below then publishes
                        // an empty PageDetailsList.
                        value.put("pageId", key.toInt())
                        pageArray.put(value)
                    }
                    val wrapper = JSONObject()
                    wrapper.put("pageDetailsList", pageArray);
                    wrapper.put("etag", pageEtag);
                    network.sharedState.tapestryPageStatuses = AppUtils.fromJson(wrapper.toString(), PageDetailsList::class.java);
                } catch (ex: Exception) {
                    Log.d("OR", "Error: " + ex.message)
                    network.sharedState.tapestryPageStatuses = PageDetailsList()
                }
            }
        }
    }

    /**
     * Blocks while fetching the filter list and parses it with Gson, using FilterListAdapter for
     * FilterList. A failed response or null body keeps the old filters, but parse errors are not
     * caught and reach the caller.
     */
    fun refreshFilterList(currentEtag: String) {
        runBlocking {
            val response = network.fetchText(currentEtag)
            if (response.isSuccessful) {
                val str = response.body
                if(str!=null) {
                    network.sharedState.tapestryChildFilters = GsonBuilder()
                        .registerTypeAdapter(FilterList::class.java, FilterListAdapter())
                        .create()
                        .fromJson(str, FilterList::class.java);
                }
            }
        }
    }

    /**
     * Synchronized on this repository instance, so concurrent coroutines in fetchObservations add
     * to the list one at a time; the parser is created lazily on first use.
     */
    @Synchronized
    private fun addToList(allPages: MutableList<Page>,loadParser: Lazy<PageResponseParser>, observationJson: String): Boolean {
        return allPages.add(loadParser.value.parsePage(observationJson))
    }

    /**
     * Orders pages descending by pageTime text; keys are compared as strings, so with equal dates
     * id 9 sorts ahead of id 10 because "9" > "1".
     */
    private inner class PageComparator : Comparator<Page> {
        override fun compare(p1: Page, p2: Page): Int {
            return pageTime(p2).compareTo(pageTime(p1))
        }
    }

}
