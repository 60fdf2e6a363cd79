/*
 * Wraps the server's observation endpoints in Volley requests: listing, fetching one observation,
 * metadata, filters, creating, editing, splitting, marking as viewed and uploading media in
 * chunks. Each public method builds a URL from the server URL and ids, collects headers, and
 * queues a request whose parseNetworkResponse decides which status codes reach the success
 * listener. The private on…Response and on…Error methods then pass a string or a message to the
 * caller's handlers. The GET methods send a stored cookie value and save any Set-Cookie from a 200
 * reply back into the same preference, so the cookie carries from one request to the next. Media
 * upload runs as a chain: uploadQueuedMedia sets chunk counters in instance fields,
 * uploadMediaChunks sends one chunk, and onChunkUploaded starts the next, while the stored chunk
 * size shrinks after failures and grows after successes.
 */
package app.sync

import android.util.Log
import app.assessment.AppPreferences
import app.assessment.AppUtils2
import app.assessment.DateUtils
import app.assessment.JsonParser
import app.assessment.NetworkQueue
import app.assessment.RetryPolicies
import app.model2.DbUserSettings
import com.android.volley.NetworkResponse
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.weltalia.tapestryandroid.objects.Authentication
import com.weltalia.tapestryandroid.objects.CurrentUser
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.net.URLEncoder
import java.nio.charset.Charset
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The upload counters below are instance fields, so a second uploadQueuedMedia call on the same
 * instance resets the values an upload still in progress relies on.
 */
public class ObservationApi(private val volleySingleton: NetworkQueue, private val sharedState: AppPreferences) {
  /**
   * Bytes per chunk, seeded from getValdeLorCommentId; uploadQueuedMedia keeps it between 131072
   * and 2097152, except for a file smaller than one chunk, where it equals the file length.
   */
  var chunkSize: Int = 0
  private val logTag: String = "Tapestry ObservationAPI"
  /**
   * Overwritten with getCurrentUserId by the list, meta and filter calls; the other request
   * methods take their own projectId parameter, which shadows this field.
   */
  private var projectId: Int = 0
  /**
   * Zero-based index of the chunk currently being read and sent.
   */
  private var chunkIndex: Int = 0
  /**
   * Total number of chunks for the current upload, also placed in the chunk URL and the "chunks"
   * form field.
   */
  private var chunkCount: Int = 0
  /**
   * Count of chunks the server has acknowledged; while one request is in flight it equals
   * chunkIndex until onChunkUploaded increments it.
   */
  private var chunksUploaded: Int = 0

  init {
    chunkSize = sharedState.getValdeLorCommentId()
  }

  /**
   * Reads "message" from the JSON error body; when networkResponse is null (no reply) or the body
   * has no such field, the exception is caught and fixed text is sent instead.
   */
  private fun onFiltersError(errorHandler: (String, VolleyError?) -> Unit, u: VolleyError) {
    try {
      val error = JsonParser().parseObject(String(u.networkResponse.data, Charset.defaultCharset()))!!
      errorHandler(error.getString("message"), u)
    }
    catch (e: Exception) {
      errorHandler("Network error: Failed to get Observation Filters", u)
    }

  }

  /**
   * Hands the raw response body to the caller unchanged.
   */
  private fun onListResponse(completionHandler: (String) -> Unit, s: String) {
    Log.d(logTag, "GET LIST RESPONSE: " + s)
    completionHandler(s)
  }

  /**
   * A 401 only records the flag through setReceived401 and does not call errorHandler; any other
   * status is reported like the filter errors.
   */
  private fun onListError(errorHandler: (String, VolleyError?) -> Unit, u: VolleyError) {
    try {
      if (u.networkResponse.statusCode == 401) {
        sharedState.setReceived401(true)
      }
      else {
        val error = JsonParser().parseObject(String(u.networkResponse.data, Charset.defaultCharset()))!!
        errorHandler(error.getString("message"), u)
      }
    }
    catch (e: Exception) {
      errorHandler("Network error: Failed to get Observation List", u)
    }

  }

  /**
   * Example: offset 20, limit 10, no search and empty filterString give
   * <server>/<projectId>/<schoolId>/page/list?offset=20&limit=10; a non-empty filterString is
   * appended as it is, so it has to begin with "&" to form further parameters.
   */
  public open fun getObservationList(limit: Int, offset: Int, etag: String, filterString: String, completionHandler: (String) -> Unit, errorHandler: (String, VolleyError?) -> Unit) {
    projectId = sharedState.getCurrentUserId()!!
    var schoolId = sharedState.getCurrentSchoolId()!!
    var obsListURL: String = sharedState.getServerUrl() + "/" + projectId + "/" + schoolId + "/page/list?"
    val searchString = sharedState.getAppVersion()
    // Only a non-empty value from getAppVersion adds the URL-encoded search parameter and its
    // trailing "&".
    if (searchString != "") {
      // a new search supersedes any list request still in flight
      volleySingleton.getQueue().cancelAll("obsListRequest")
      obsListURL = obsListURL + "search=" + URLEncoder.encode(searchString, "UTF-8") + "&"
    }

    obsListURL = obsListURL + "offset=" + offset + "&limit=" + limit + filterString
    var xheaders: HashMap<String, String> = HashMap<String, String>()
    // The value is sent as the Cookie header; the !! throws if nothing is stored yet.
    val sortOrder: String = sharedState.getGalleryBrowser()!!
    xheaders.put("Cookie", sortOrder)
    // The ETag goes out only for the plain list with no filter and no search, so a 304 can only
    // answer that unfiltered request; an etag "abc" is sent as W/"abc".
    if (etag.length > 0 && filterString.length == 0 && searchString.length == 0) {
      xheaders.put("If-None-Match", "W/\"" + etag + "\"")
    }

    var s_request: StringRequest = object : StringRequest(Request.Method.GET, obsListURL, Response.Listener<String> { onListResponse(completionHandler, it) }, Response.ErrorListener { onListError(errorHandler, it) }) {
      override fun parseNetworkResponse(response: NetworkResponse): Response<String> {
        // A 304 becomes an error, so the caller's errorHandler (through onListError) sees the
        // not-modified reply instead of completionHandler.
        val statusCode = response.statusCode
        if (statusCode != 200) {
          if (statusCode == 304) {
            return Response.error(VolleyError(response))
          }

          if (statusCode != 401) {
            Log.d(logTag, "ERROR - Status: " + response.statusCode)
            return Response.error(VolleyError(response))
          }

          // A 401 sets the flag and then falls through to the normal parse below instead of
          // returning an error.
          sharedState.setReceived401(true)
        }
        else {
          // Stores the reply's Set-Cookie so the next request sends it back as Cookie.
          response.headers?.get("Set-Cookie")?.let { sharedState.setGalleryBrowser(it) }
        }

        return super.parseNetworkResponse(response)
      }

      override fun getHeaders(): Map<String, String> {
        return xheaders
      }
    }
    s_request.setRetryPolicy(RetryPolicies.defaultRetryPolicy())
    // The tag lets a later search cancel this request through cancelAll.
    s_request.setTag("obsListRequest")
    volleySingleton.add(s_request)
  }

  private fun onObservationResponse(observationResponse: (String) -> Unit, observation: String) {
    observationResponse(observation)
  }

  /**
   * Both attempts read the same "message" field; the fixed text is used when neither yields one.
   */
  private fun onObservationError(responseError: (String, VolleyError?) -> Unit, t: VolleyError) {
    try {
      val error = JsonParser().parseObject(String(t.networkResponse.data, Charset.defaultCharset()))!!
      responseError(error.getString("message"), t)
    }
    catch (e: Exception) {
      try {
        val error = JsonParser().parseObject(String(t.networkResponse.data, Charset.defaultCharset()))!!
        responseError(error.getString("message"), t)
      }
      catch (e: Exception) {
        responseError("Network error: Failed to get Observation", t)
      }

    }

  }

  /**
   * Checks connectivity first: offline, errorHandler gets "NetworkNotConnectedError" with a null
   * VolleyError and nothing is queued; this uses the projectId argument, not the field.
   */
  public open fun getObservation(projectId: Int, schoolId: Int, observationId: Int, etag: String, completionHandler: (String) -> Unit, errorHandler: (String, VolleyError?) -> Unit) {
    if (AppUtils2.isNetworkAvailable()) {
      var observationsURL: String = sharedState.getServerUrl() + "/" + projectId + "/" + schoolId + "/page/" + observationId
      var headers: HashMap<String, String> = HashMap<String, String>()
      if (etag.length > 0) {
        headers.put("If-None-Match", "W/\"" + etag + "\"")
      }

      val sortOrder: String = sharedState.getGalleryBrowser()!!
      headers.put("Cookie", sortOrder)
      // This is the only GET here that also asks for JSON through an Accept header.
      headers.put("Accept", "application/json")
      var s_request: StringRequest = object : StringRequest(Request.Method.GET, observationsURL, Response.Listener<String> { onObservationResponse(completionHandler, it) }, Response.ErrorListener { onObservationError(errorHandler, it) }) {
        override fun parseNetworkResponse(response: NetworkResponse): Response<String> {
          val statusCode = response.statusCode
          // Every non-200 status ends as an error; 304 simply skips the log line.
          if (statusCode != 200) {
            if (statusCode != 304) {
              Log.d(logTag, "ERROR - Status: " + response.statusCode)
              return Response.error(VolleyError(response))
            }

            return Response.error(VolleyError(response))
          }

          response.headers?.get("Set-Cookie")?.let { sharedState.setGalleryBrowser(it) }
          return super.parseNetworkResponse(response)
        }

        override fun getHeaders(): Map<String, String> {
          return headers
        }
      }
      s_request.setRetryPolicy(RetryPolicies.defaultRetryPolicy())
      volleySingleton.add(s_request)
    }
    else {
      errorHandler("NetworkNotConnectedError", null)
    }

  }

  private fun onStatusesResponse(successHandler: (String) -> Unit, s: String) {
    Log.d(logTag, "GET STAUSES RESPONSE: " + s)
    successHandler(s)
  }

  /**
   * Same fallback scheme as the other error handlers, with a statuses-specific fixed message.
   */
  private fun onStatusesError(errorHandler: (String, VolleyError?) -> Unit, u: VolleyError) {
    Log.d(logTag, "GET STATUSES ERROR")
    try {
      val error = JsonParser().parseObject(String(u.networkResponse.data, Charset.defaultCharset()))!!
      errorHandler(error.getString("message"), u)
    }
    catch (e: Exception) {
      errorHandler("Network error: Failed to get Observation Statuses", u)
    }

  }

  /**
   * Requests <server>/<projectId>/<schoolId>/page/meta, with a conditional ETag header only when
   * etag is non-empty.
   */
  public open fun getObservationMeta(etag: String, successHandler: (String) -> Unit, errorHandler: (String, VolleyError?) -> Unit) {
    val xURL = sharedState.getServerUrl()
    projectId = sharedState.getCurrentUserId()!!
    var schoolId = sharedState.getCurrentSchoolId()!!
    val obsStatusesURL: String = xURL + "/" + projectId + "/" + schoolId + "/page/meta"
    var obsStatusesHeaders: HashMap<String, String> = HashMap<String, String>()
    if (etag != "") {
      obsStatusesHeaders.put("If-None-Match", "W/\"" + etag + "\"")
    }

    val sortOrder: String = sharedState.getGalleryBrowser()!!
    obsStatusesHeaders.put("Cookie", sortOrder)
    var statusesRequest: StringRequest = object : StringRequest(Request.Method.GET, obsStatusesURL, Response.Listener<String> { onStatusesResponse(successHandler, it) }, Response.ErrorListener { onStatusesError(errorHandler, it) }) {
      override fun parseNetworkResponse(response: NetworkResponse): Response<String> {
        val statusCode = response.statusCode
        // Unlike the other GETs, a 304 here falls through to the normal parse and reaches
        // successHandler; only a 200 stores the cookie.
        if (statusCode != 200) {
          if (statusCode != 304) {
            Log.d(logTag, "ERROR - Status: " + response.statusCode)
            return Response.error(VolleyError(response))
          }

        }
        else {
          response.headers?.get("Set-Cookie")?.let { sharedState.setGalleryBrowser(it) }
        }

        return super.parseNetworkResponse(response)
      }

      override fun getHeaders(): Map<String, String> {
        return obsStatusesHeaders
      }
    }
    statusesRequest.setRetryPolicy(RetryPolicies.defaultRetryPolicy())
    volleySingleton.add(statusesRequest)
  }

  private fun onFiltersResponse(successHandler: (String) -> Unit, string: String) {
    Log.d(logTag, "GET FILTERS RESPONSE: " + string)
    successHandler(string)
  }

  /**
   * Only a 200 is accepted, so a 304 answer to the ETag goes to onFiltersError.
   */
  public open fun getFilters(etag: String, successHandler: (String) -> Unit, errorHandler: (String, VolleyError?) -> Unit) {
    val xURL = sharedState.getServerUrl()
    projectId = sharedState.getCurrentUserId()!!
    var schoolId = sharedState.getCurrentSchoolId()!!
    val filtersURL: String = xURL + "/" + projectId + "/" + schoolId + "/page/filters"
    var filterHeaders: HashMap<String, String> = HashMap<String, String>()
    if (etag != "") {
      filterHeaders.put("If-None-Match", "W/\"" + etag + "\"")
    }

    val sortOrder: String = sharedState.getGalleryBrowser()!!
    filterHeaders.put("Cookie", sortOrder)
    var filterRequest: StringRequest = object : StringRequest(Request.Method.GET, filtersURL, Response.Listener<String> { onFiltersResponse(successHandler, it) }, Response.ErrorListener { onFiltersError(errorHandler, it) }) {
      override fun parseNetworkResponse(response: NetworkResponse): Response<String> {
        // Saves Set-Cookie from a 200 reply before parsing it.
        if (response.statusCode == 200) {
          response.headers?.get("Set-Cookie")?.let { sharedState.setGalleryBrowser(it) }
          return super.parseNetworkResponse(response)
        }

        Log.d(logTag, "ERROR - Status: " + response.statusCode)
        return Response.error(VolleyError(response))
      }

      override fun getHeaders(): Map<String, String> {
        return filterHeaders
      }
    }
    filterRequest.setRetryPolicy(RetryPolicies.defaultRetryPolicy())
    volleySingleton.add(filterRequest)
  }

  /**
   * Mutable box shared by the success and error listeners of one chunk request, so the error is
   * reported once and onChunkUploaded starts no further chunk after that request failed.
   */
  private inner class BooleanRefHolder(v: Boolean) {
    var v: Boolean = false

    init {
      this.v = v
    }

  }

  /**
   * Each call reads the next chunkSize bytes from the shared stream, writes them to a temporary
   * file in the getTempVideoDir directory and posts it as multipart; because the stream position
   * advances on every read, calls must come one after another for the chunks to arrive in order.
   */
  private fun uploadMediaChunks(mediaBaseURL: String, mediaFile: File, mediaFileAsStream: BufferedInputStream, apiUploadKey: String, uuid2: String, progressTracker: (Int) -> Unit, completionHandler: (String) -> Unit, errorHandler: (VolleyError?) -> Unit) {
    val deviceId = sharedState.getTempVideoDir()
    val data: ByteArray = ByteArray(chunkSize)
    // Example: source /x/clip.mp4 with chunkCount 3 gives
    // <base>/media/clip/chunkGroup/<uuid2>/chunks/3/chunk/, and the chunk index is appended when
    // the request is built; a file name without a dot makes substring throw.
    val chunkURL: String = mediaBaseURL + "/media/" + mediaFile.path.substring(mediaFile.path.lastIndexOf("/") + 1).substring(0, mediaFile.path.substring(mediaFile.path.lastIndexOf("/") + 1).lastIndexOf(".")) + "/chunkGroup/" + uuid2 + "/chunks/" + chunkCount + "/chunk/"
    var params: HashMap<String, String> = HashMap<String, String>()
    // The same count, group id and index go into both the URL and the form fields.
    params.put("chunks", chunkCount.toString())
    params.put("chunk_group", uuid2)
    params.put("chunk", chunkIndex.toString())
    var xheaders: HashMap<String, String> = HashMap<String, String>()
    xheaders.put("Authorization", "Tapestry-API-Key " + apiUploadKey)
    xheaders.put("Accept", "application/json")
    xheaders.put("Accept-Encoding", "br, gzip, deflate")
    val failedFlag = BooleanRefHolder(false)
    // The last chunk can return fewer bytes than the buffer, and -1 once the stream is exhausted.
    val bytesRead = mediaFileAsStream.read(data)
    // The listeners capture this chunk's bytesRead and failedFlag, which onChunkUploaded uses to
    // decide whether to continue.
    val s_request: TextRequest = object : TextRequest(Request.Method.POST, chunkURL + params.get("chunk"), Response.Listener<String> { s -> onChunkUploaded(deviceId, mediaFile.path.substring(mediaFile.path.lastIndexOf("/") + 1), progressTracker, mediaFile, completionHandler, bytesRead, failedFlag, mediaBaseURL, mediaFileAsStream, apiUploadKey, uuid2, errorHandler, s) }, Response.ErrorListener { onChunkUploadError(deviceId, mediaFile.path.substring(mediaFile.path.lastIndexOf("/") + 1), failedFlag, errorHandler, it) }) {
      override fun parseNetworkResponse(response: NetworkResponse): Response<String> {
        if (response.statusCode != 200) {
          Log.d(logTag, "ERROR - Status: " + response.statusCode)
          return Response.error(VolleyError(response))
        }

        return super.parseNetworkResponse(response)
      }

      override fun getHeaders(): Map<String, String> {
        return xheaders
      }
    }
    // Adds each entry of params as its own text/plain part.
    for (i in 0..params.size - 1) {
      s_request.addString(params.keys.elementAt(i), "text/plain", params.values.elementAt(i))
    }
    try {
      // the last chunk is stored under the plain file name, earlier ones are prefixed with their index
      val file: File = if (chunkIndex == chunkCount - 1) File(deviceId + "/" + mediaFile.path.substring(mediaFile.path.lastIndexOf("/") + 1)) else File(deviceId + "/" + params.get("chunk") + mediaFile.path.substring(mediaFile.path.lastIndexOf("/") + 1))
      // A leftover file of the same name is removed and rescanned before the new bytes are
      // written.
      if (file.exists()) {
        file.delete()
        AppUtils2.scanMediaFile(file.path)
      }

      // copyOf trims the buffer to the bytes read: the last chunk of a 5 MiB file in 2 MiB chunks
      // writes 1048576 bytes, and a -1 read becomes an empty file.
      file.writeBytes(data.copyOf(maxOf(bytesRead, 0)))
      // An empty chunk file is deleted and nothing is queued, so neither completionHandler nor
      // errorHandler is called for it.
      if (file.length() > 0L) {
        s_request.addFile("uploadedfile", file.path)
        s_request.setRetryPolicy(RetryPolicies.defaultRetryPolicy())
        volleySingleton.add(s_request)
      }
      else {
        file.delete()
      }

    }
    catch (e: OutOfMemoryError) {
      // After an OutOfMemoryError the temp file is removed and completionHandler receives a
      // message starting with "ERROR:", which the wrapper in uploadQueuedMedia treats as a failure
      // and answers by shrinking the chunk size.
      System.gc()
      AppUtils2.deleteFile(if (chunkIndex == chunkCount - 1) deviceId + "/" + mediaFile.path.substring(mediaFile.path.lastIndexOf("/") + 1) else deviceId + "/" + params.get("chunk") + mediaFile.path.substring(mediaFile.path.lastIndexOf("/") + 1))
      completionHandler("ERROR: OutOfMemory")
    }

  }

  /**
   * Deletes the temp file for the acknowledged chunk, using chunksUploaded as the name prefix
   * because before the increment it equals the index of the chunk just sent.
   */
  private fun onChunkUploaded(deviceId: String, mediaFilePath: String, progressTracker: (Int) -> Unit, mediaFile: File, completionHandler: (String) -> Unit, bytesRead: Int, failedFlag: ObservationApi.BooleanRefHolder, mediaBaseURL: String, mediaFileAsStream: BufferedInputStream, apiUploadKey: String, uuid2: String, errorHandler: (VolleyError?) -> Unit, s: String?) {
    if (chunkIndex == chunkCount - 1) {
      AppUtils2.deleteFile(deviceId + "/" + mediaFilePath)
    }
    else {
      AppUtils2.deleteFile(deviceId + "/" + chunksUploaded.toString() + mediaFilePath)
    }

    // Each acknowledged chunk refreshes the stored authentication timestamp.
    sharedState.setLastAuthenticateTimestamp(System.currentTimeMillis())
    // Progress is integer percent: with 3 chunks the tracker receives 33, 66 and then 100.
    chunksUploaded++
    progressTracker(chunksUploaded * 100 / chunkCount)
    // When every chunk is acknowledged, the source file is deleted only if its path lies in the
    // temp or cached directory, and the last reply body (or "" if null) completes the upload.
    if (chunksUploaded == chunkCount) {
      if (mediaFile.exists() && (mediaFile.path.contains(deviceId) || mediaFile.path.contains(sharedState.getCachedPath()))) {
        mediaFile.delete()
        AppUtils2.scanMediaFile(mediaFile.path)
      }

      if (s != null) {
        completionHandler(s)
      }
      else {
        completionHandler("")
      }

    }
    else {
      // The next chunk is started only when this one read data and its request did not report an
      // error.
      chunkIndex++
      if (bytesRead > 0 && !failedFlag.v) {
        uploadMediaChunks(mediaBaseURL, mediaFile, mediaFileAsStream, apiUploadKey, uuid2, progressTracker, completionHandler, errorHandler)
      }

    }

  }

  /**
   * The parsed message is only logged; the caller's errorHandler receives the raw VolleyError, at
   * most once per holder.
   */
  private fun onChunkUploadError(deviceId: String, mediaFilePath: String, failedFlag: ObservationApi.BooleanRefHolder, errorHandler: (VolleyError?) -> Unit, u: VolleyError) {
    var error: String
    try {
      error = JsonParser().parseObject(String(u.networkResponse.data, Charset.defaultCharset()))!!.getString("message")
    }
    catch (e: Exception) {
      error = "Error:"
    }

    Log.d(logTag, "ERROR: " + error)
    // Removes the temp file of the chunk that failed, using the same naming rule as the success
    // path.
    AppUtils2.deleteFile(if (chunkIndex == chunkCount - 1) deviceId + "/" + mediaFilePath else deviceId + "/" + chunksUploaded.toString() + mediaFilePath)
    if (!failedFlag.v) {
      failedFlag.v = true
      errorHandler(u)
    }

  }

  /**
   * Uploads the file named by the queued item in chunks under one fresh uuid as chunk group,
   * wrapping the handlers so the stored chunk size adapts to the outcome; FileNotFoundException
   * comes from opening the stream before the coroutine starts.
   */
  @Throws(FileNotFoundException::class)
  public open fun uploadQueuedMedia(queuedMediaUpload: DbUserSettings, apiUploadKey: String, progressTracker: (Int) -> Unit, completionHandler: (String) -> Unit, errorHandler: (String, VolleyError?) -> Unit) {
    // getTitle supplies the local file path and getDescription the base URL of the media endpoint.
    val videoId = queuedMediaUpload.getTitle()
    val mediaUrl = queuedMediaUpload.getDescription()
    // Reloads the stored size so an adjustment made by an earlier upload takes effect.
    chunkSize = sharedState.getValdeLorCommentId()
    // falls back to 2 MiB chunks when the stored size is below 128 KiB
    if (chunkSize < 131072) {
      sharedState.setValdeLorCommentId(2097152)
      chunkSize = 2097152
    }

    val mediaQueuedAsset: File = File(videoId)
    val mediaLength: Int = mediaQueuedAsset.length().toInt()
    // A file smaller than one chunk is sent as a single chunk of its exact length: a 307200-byte
    // file with 2 MiB chunks sets chunkSize to 307200 and chunkCount to 1.
    if (mediaLength < chunkSize) {
      chunkSize = mediaLength
      chunkCount = 1
    }
    else {
      // The count is the quotient rounded up, so a 5 MiB file in 2 MiB chunks gives 2 + 1 =
      // 3 chunks, the last holding the remaining 1 MiB.
      chunkCount = ((mediaQueuedAsset.length() + chunkSize - 1) / chunkSize).toInt()
    }

    // The counters are reset before the first chunk, since onChunkUploaded compares them with
    // chunkCount.
    chunkIndex = 0
    chunksUploaded = 0
    // The stream stays open across the whole chain; the completion and error wrappers close it.
    val mediaFileAsStream = BufferedInputStream(FileInputStream(mediaQueuedAsset))
    val uuid = AppUtils2.generateUuid()
    val deviceId = sharedState.getTempVideoDir()
    val localStorageDir = sharedState.getCachedPath()
    // The first chunk's read and file write run in a coroutine; an OutOfMemoryError from that call
    // is caught below, and later chunks start from the request listeners.
    GlobalScope.launch {
      try {
        this@ObservationApi.uploadMediaChunks(mediaUrl, mediaQueuedAsset, mediaFileAsStream, apiUploadKey, uuid, progressTracker = progressTracker, completionHandler = { s ->
          Log.d(logTag, "Observation Media Upload - Response: " + s)
          mediaFileAsStream.close()
          // shrink the chunk size after a failed upload, grow it after a successful one
          if (s.indexOf("ERROR:") == 0) {
            // Shrinking divides by 4 with a floor of 131072: 2097152 becomes 524288, then 131072,
            // then stays there.
            if (chunkSize > 131072) {
              chunkSize = (chunkSize * 0.25f).toInt()
              if (chunkSize < 131072) {
                chunkSize = 131072
              }

              sharedState.setValdeLorCommentId(chunkSize)
            }

          }
          else {
            // The source file is deleted after success only if it lies in the temp or cached
            // directory.
            if (videoId.contains(deviceId) || videoId.contains(localStorageDir)) {
              mediaQueuedAsset.delete()
              AppUtils2.scanMediaFile(mediaQueuedAsset.path)
            }

            // Growth multiplies by 4 up to 2097152, 131072 to 524288 to 2097152, and only when
            // chunkSize still equals the stored value, so a small file whose chunkSize was set to
            // its length changes nothing.
            if (chunkSize == sharedState.getValdeLorCommentId() && chunkSize < 2097152) {
              chunkSize = (chunkSize * 4.0f).toInt()
              if (chunkSize > 2097152) {
                chunkSize = 2097152
              }

              sharedState.setValdeLorCommentId(chunkSize)
            }

          }

          completionHandler(s)
        }, errorHandler = { u ->
          mediaFileAsStream.close()
          if (chunkSize > 131072) {
            // A chunk error shrinks the size the same way before the caller receives the fixed
            // message and the VolleyError.
            chunkSize = (chunkSize * 0.25f).toInt()
            if (chunkSize < 131072) {
              chunkSize = 131072
            }

            sharedState.setValdeLorCommentId(chunkSize)
          }

          errorHandler("Network error: Media upload failed", u)
        })
      }
      catch (oom: OutOfMemoryError) {
        System.gc()
        // An OutOfMemoryError thrown while preparing the first chunk shrinks the size and ends the
        // upload with an "ERROR: OutOfMemory" completion rather than the error handler.
        if (chunkSize > 131072) {
          chunkSize = (chunkSize * 0.25f).toInt()
          if (chunkSize < 131072) {
            chunkSize = 131072
          }

          sharedState.setValdeLorCommentId(chunkSize)
        }

        mediaFileAsStream.close()
        completionHandler("ERROR: OutOfMemory")
      }

    }
  }

  private fun onCreateResponse(completionHandler: (String) -> Unit, uploadUrl: String) {
    completionHandler(uploadUrl)
  }

  /**
   * Same fallback scheme, with a creation-specific fixed message.
   */
  private fun onCreateError(errorHandler: (String, VolleyError?) -> Unit, u: VolleyError) {
    try {
      val error = JsonParser().parseObject(String(u.networkResponse.data, Charset.defaultCharset()))!!
      errorHandler(error.getString("message"), u)
    }
    catch (e: Exception) {
      errorHandler("Network error: Failed to create Observation", u)
    }

  }

  /**
   * Posts a new observation as JSON; when the current user has any entry in
   * canAddReflectionWithStatus the URL is
   * <server>/<projectId>/<schoolId>/page/<comparisonDiaryUuid>/new/<uuid>/edit/<s_uid>, otherwise
   * …/observation/new/<uuid>/edit/<s_uid>.
   */
  @Throws(JSONException::class)
  public open fun createObservation(projectId: Int, schoolId: Int, uuid: String, observation: JSONObject, comparisonDiaryUuid: Int, apiUploadKey: String, completionHandler: (String) -> Unit, errorHandler: (String, VolleyError?) -> Unit) {
    val serverURL = sharedState.getServerUrl()
    // A fresh id is generated on every call and becomes the last URL segment.
    val s_uid: String = AppUtils2.generateUuid()
    val user: CurrentUser? = sharedState.getCurrentUserObject()
    // With no current user the list is empty, so the observation URL is used.
    val reflectionStatuses = user?.canAddReflectionWithStatus ?: listOf()
    val uploadUrl = if (reflectionStatuses.isNotEmpty()) "$serverURL/$projectId/$schoolId/page/$comparisonDiaryUuid/new/$uuid/edit/$s_uid" else "$serverURL/$projectId/$schoolId/observation/new/$uuid/edit/$s_uid"
    // The observation must contain a "media" array, or getJSONArray throws JSONException; each
    // path needs a dot in its last segment, so "/a/photo.jpg" becomes "photo".
    val arrayMedia: JSONArray = observation.getJSONArray("media")
    var media: JSONArray = JSONArray()
    // only the file name without its extension is sent for each media item
    for (i in 0..(arrayMedia.length() - 1)) {
      val filePath: String = arrayMedia.get(i).toString()
      media.put((filePath.substring(filePath.lastIndexOf("/") + 1)).substring(0, (filePath.substring(filePath.lastIndexOf("/") + 1)).lastIndexOf(".")))
    }

    // The caller's JSONObject is changed in place: media is replaced and uuid is set.
    observation.remove("media")
    observation.put("media", media)
    observation.put("uuid", uuid)
    // An existing date is kept; only a missing one is filled with DateUtils.now().
    if (!observation.has("date")) {
      observation.put("date", DateUtils.now())
    }

    var xheaders: HashMap<String, String> = HashMap<String, String>()
    xheaders.put("Authorization", "Tapestry-API-Key " + apiUploadKey)
    xheaders.put("Content-Type", "application/json")
    xheaders.put("Accept", "application/json")
    // The success listener ignores the response body and passes back the URL the request was
    // posted to.
    var s_request: StringRequest = object : StringRequest(Request.Method.POST, uploadUrl, Response.Listener<String> { onCreateResponse(completionHandler, uploadUrl) }, Response.ErrorListener { onCreateError(errorHandler, it) }) {
      override fun parseNetworkResponse(response: NetworkResponse): Response<String> {
        if (response.statusCode != 200) {
          Log.d(logTag, "ERROR - Status: " + response.statusCode)
          return Response.error(VolleyError(response))
        }

        return super.parseNetworkResponse(response)
      }

      override fun getBodyContentType(): String {
        return "application/json; charset=" + paramsEncoding
      }

      // The body is the mutated observation, encoded with Kotlin's default UTF-8.
      override fun getBody(): ByteArray {
        return observation.toString().toByteArray()
      }

      override fun getHeaders(): Map<String, String> {
        return xheaders
      }
    }
    s_request.setRetryPolicy(RetryPolicies.defaultRetryPolicy())
    volleySingleton.add(s_request)
  }

  private fun onEditResponse(completionHandler: (String) -> Unit, uploadUrl: String) {
    completionHandler(uploadUrl)
  }

  /**
   * When the body holds no message, the default stays, so the handler receives "ERROR: ERROR: ".
   */
  private fun onEditError(errorHandler: (String, VolleyError?) -> Unit, u: VolleyError) {
    var error: String = "ERROR: "
    try {
      error = JsonParser().parseObject(String(u.networkResponse.data, Charset.defaultCharset()))!!.getString("message")
      Log.d(logTag, "Update Observaton Error: " + error)
    }
    catch (e: Exception) {
      Log.d(logTag, "NO NETWORK")
    }

    Log.d(logTag, "ERROR: " + error)
    errorHandler("ERROR: " + error, u)
  }

  /**
   * Posts the edited fields to <server>/<projectId>/<schoolId>/page/<observationId>/edit/<uuid>;
   * completionHandler receives that URL, not the reply body.
   */
  @Throws(JSONException::class)
  public open fun editObservation(projectId: Int, schoolId: Int, observationId: Int, uuid: String, cursor: Int, updatedFromDate: String, params: JSONObject, apiUploadKey: String, completionHandler: (String) -> Unit, errorHandler: (String, VolleyError?) -> Unit) {
    val serverURL = sharedState.getServerUrl()
    val uploadUrl: String = serverURL + "/" + projectId + "/" + schoolId + "/page/" + observationId + "/edit/" + uuid
    // The pattern formats the current time in the default time zone; the underscore is then
    // swapped for "T" to give a date-time separator.
    val sdf: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd_HH:mm:ssZZZZZ", Locale.US)
    val currentUtcDate: String = sdf.format(Date())
    val currentDate: String = currentUtcDate.replace("_", "T")
    // params is modified in place: "id" and an "updatedAt" object with "from" (the caller's date)
    // and "to" (now) are added before sending.
    params.put("id", observationId)
    val updatedAt = JSONObject()
    updatedAt.put("to", currentDate)
    updatedAt.put("from", updatedFromDate)
    params.put("updatedAt", updatedAt)
    Log.d(logTag, "Observation Update - Params: " + params.toString())
    var xheaders: HashMap<String, String> = HashMap<String, String>()
    xheaders.put("Authorization", "Tapestry-API-Key " + apiUploadKey)
    xheaders.put("Content-Type", "application/json")
    xheaders.put("Accept", "application/json")
    var s_request: StringRequest = object : StringRequest(Request.Method.POST, uploadUrl, Response.Listener<String> { onEditResponse(completionHandler, uploadUrl) }, Response.ErrorListener { onEditError(errorHandler, it) }) {
      override fun parseNetworkResponse(response: NetworkResponse): Response<String> {
        if (response.statusCode != 200) {
          Log.d(logTag, "ERROR - Status: " + response.statusCode)
          return Response.error(VolleyError(response))
        }

        return super.parseNetworkResponse(response)
      }

      override fun getBodyContentType(): String {
        return "application/json; charset=" + paramsEncoding
      }

      override fun getBody(): ByteArray {
        return params.toString().toByteArray()
      }

      override fun getHeaders(): Map<String, String> {
        return xheaders
      }
    }
    s_request.setRetryPolicy(RetryPolicies.defaultRetryPolicy())
    volleySingleton.add(s_request)
  }

  private fun onSplitResponse(completionHandler: (String) -> Unit, uploadUrl: String) {
    completionHandler(uploadUrl)
  }

  /**
   * Same message handling as onEditError, so a body without a message gives "ERROR: ERROR: ".
   */
  private fun onSplitError(errorHandler: (String, VolleyError?) -> Unit, u: VolleyError) {
    var error: String = "ERROR: "
    try {
      error = JsonParser().parseObject(String(u.networkResponse.data, Charset.defaultCharset()))!!.getString("message")
      Log.d(logTag, "Split Observaton Error: " + error)
    }
    catch (e: Exception) {
      Log.d(logTag, "NO NETWORK")
    }

    Log.d(logTag, "ERROR: " + error)
    errorHandler("ERROR: " + error, u)
  }

  /**
   * Posts to <server>/<projectId>/<schoolId>/page/<oldObservationid>/split/<uuid> with the same
   * updatedAt and id additions as the edit call.
   */
  @Throws(JSONException::class)
  public open fun splitObservation(projectId: Int, schoolId: Int, oldObservationid: Int, uuid: String, updatedFromDate: String, params: JSONObject, apiUploadKey: String, completionHandler: (String) -> Unit, errorHandler: (String, VolleyError?) -> Unit) {
    val serverURL = sharedState.getServerUrl()
    val uploadUrl: String = serverURL + "/" + projectId + "/" + schoolId + "/page/" + oldObservationid + "/split/" + uuid
    val sdf: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd_HH:mm:ssZZZZZ", Locale.US)
    val currentUtcDate: String = sdf.format(Date())
    val currentDate: String = currentUtcDate.replace("_", "T")
    // The id written into params is the observation being split, not a new one.
    params.put("id", oldObservationid)
    val updatedAt = JSONObject()
    updatedAt.put("to", currentDate)
    updatedAt.put("from", updatedFromDate)
    params.put("updatedAt", updatedAt)
    Log.d(logTag, "Observation Split - Params: " + params.toString())
    var xheaders: HashMap<String, String> = HashMap<String, String>()
    xheaders.put("Authorization", "Tapestry-API-Key " + apiUploadKey)
    xheaders.put("Content-Type", "application/json")
    xheaders.put("Accept", "application/json")
    var s_request: StringRequest = object : StringRequest(Request.Method.POST, uploadUrl, Response.Listener<String> { onSplitResponse(completionHandler, uploadUrl) }, Response.ErrorListener { onSplitError(errorHandler, it) }) {
      override fun parseNetworkResponse(response: NetworkResponse): Response<String> {
        if (response.statusCode != 200) {
          Log.d(logTag, "ERROR - Status: " + response.statusCode)
          return Response.error(VolleyError(response))
        }

        return super.parseNetworkResponse(response)
      }

      override fun getBodyContentType(): String {
        return "application/json; charset=" + paramsEncoding
      }

      override fun getBody(): ByteArray {
        return params.toString().toByteArray()
      }

      override fun getHeaders(): Map<String, String> {
        return xheaders
      }
    }
    s_request.setRetryPolicy(RetryPolicies.defaultRetryPolicy())
    volleySingleton.add(s_request)
  }

  /**
   * The !! throws if Volley delivers a null body.
   */
  private fun onViewedResponse(completionHandler: (String) -> Unit, success: String?) {
    completionHandler(success!!)
  }

  /**
   * A parse returning null leaves an empty message, so the handler receives "ERROR: ".
   */
  private fun onViewedError(errorHandler: (String, VolleyError?) -> Unit, u: VolleyError) {
    var error: String = "ERROR: "
    try {
      error = JsonParser().parseObject(String(u.networkResponse.data, Charset.defaultCharset()))?.getString("message") ?: ""
      Log.d(logTag, "post observation viewed error: " + error)
    }
    catch (e: Exception) {
      Log.d(logTag, "NO NETWORK")
    }

    Log.d(logTag, "ERROR: " + error)
    errorHandler("ERROR: " + error, u)
  }

  /**
   * Posts view events to <server>/<projectId>/<schoolId>/eventsMultipleUsers/<uuid>, where the
   * uuid comes from the first entry of params' "events" array.
   */
  @Throws(JSONException::class)
  public open fun markObservationViewed(projectId: Int, schoolId: Int, params: JSONObject, completionHandler: (String) -> Unit, errorHandler: (String, VolleyError?) -> Unit) {
    val serverURL = sharedState.getServerUrl()
    val observationArray: JSONArray = params.getJSONArray("events")
    // An empty or missing "events" array throws JSONException before anything is queued.
    val observationUUID = observationArray.getJSONObject(0).getString("uuid")
    val uploadUrl: String = serverURL + "/" + projectId + "/" + schoolId + "/eventsMultipleUsers/" + observationUUID
    // The key comes from the stored session's eventKey rather than a parameter; the !! throws when
    // no session is stored.
    val auth: Authentication = sharedState.getCurrentSessionToken()!!
    val apiUploadKey = auth.eventKey
    var xheaders: HashMap<String, String> = HashMap<String, String>()
    xheaders.put("Authorization", "Tapestry-API-Key " + apiUploadKey)
    xheaders.put("Content-Type", "application/json")
    xheaders.put("Accept", "application/json")
    var s_request: StringRequest = object : StringRequest(Request.Method.POST, uploadUrl, Response.Listener<String> { onViewedResponse(completionHandler, it) }, Response.ErrorListener { onViewedError(errorHandler, it) }) {
      override fun parseNetworkResponse(response: NetworkResponse): Response<String> {
        if (response.statusCode != 200) {
          Log.d(logTag, "ERROR - Status: " + response.statusCode)
          return Response.error(VolleyError(response))
        }

        return super.parseNetworkResponse(response)
      }

      override fun getBodyContentType(): String {
        return "application/json; charset=" + paramsEncoding
      }

      override fun getBody(): ByteArray {
        return params.toString().toByteArray()
      }

      override fun getHeaders(): Map<String, String> {
        return xheaders
      }
    }
    s_request.setRetryPolicy(RetryPolicies.defaultRetryPolicy())
    volleySingleton.add(s_request)
  }

}
