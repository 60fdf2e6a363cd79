package app.sync

import android.util.Log
import app.assessment.AppPreferences
import app.assessment.AppUtils2
import app.assessment.JsonParser
import com.android.volley.NetworkResponse
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.HttpHeaderParser
import com.weltalia.tapestryandroid.MakeUITestsWait
import com.weltalia.tapestryandroid.R
import com.weltalia.tapestryandroid.errors.TapestryAPIError
import com.weltalia.tapestryandroid.errors.TapestryServerErrorContent
import com.weltalia.tapestryandroid.objects.Authentication
import com.weltalia.tapestryandroid.objects.CurrentUser
import com.google.gson.Gson
import org.json.JSONObject
import app.errors.EmptyBody
import errors.ErrorMapper
import app.errors.SuccessResponse
import java.nio.charset.Charset

/*
 * Volley request for the Tapestry API
 * The parsed result or error is passed on to the completion handler
 */

open class TapestryRequest(
    method: Int,
    url: String,
    private val completionHandler: (Result) -> Unit
    ) : Request<Any?>(
    method,//method
    url, //URL
    null //nullable error listener //error handling is done via the completion handler
){
    companion object{

        /**
         * Shortcut for the common case: every request made this way is a POST to the given URL,
         * and the result goes to the completion handler.
         */
        fun create(url: String, completionHandler: (Result) -> Unit) : TapestryRequest {
            return(TapestryRequest(Request.Method.POST, url, completionHandler))
        }

        const val MAX_RETRIES = 8
    }

    /**
     * Stays null until the first addParam call. While it is null, getBody sends the raw string
     * body instead of encoded parameters.
     */
    private var params: MutableMap<String, String>? = null
    /**
     * Must be declared above the init block. Kotlin runs property initializers and init blocks in
     * source order, so declaring it below would reset it to null after the Accept header had been
     * added.
     */
    private var headers: MutableMap<String, String>? = null

    /**
     * Written by both parse methods before any branching, so later checks in the same call can
     * compare against it.
     */
    private  var statusCode : Int? = null

    //Set-Cookie header of the last response or error
    private var cookie: String? = null

    init {
        // Every request starts with this header. As a result, getHeaders returns a non-null map
        // from construction on.
        addHeader("Accept", "application/json")
    }

    /*
     * Turns the network error into a server error, also keeps the status code and the cookie
     */
    override fun parseNetworkError(error: VolleyError): VolleyError {
        // Only errors that carry an HTTP response are translated. Errors without one fall through
        // unchanged to the final return.
        error.networkResponse?.let{ data ->
            val prefs = AppPreferences()

            statusCode = data.statusCode

            cookie = data.headers?.get("Set-Cookie")

            // With a body, up to three parses are tried in turn, and the first that succeeds
            // decides the error. The first maps to TapestryServerErrorContent. The second needs
            // "error" and "error_message" keys. The third needs "type", "status" and "title" keys.
            if (data.data != null && data.data.isNotEmpty()) {
                Log.d("TapestryRequest", "Start Processing Headers")

                data.headers?.let { headers ->
                    val json = try {
                        // The charset comes from the Content-Type header and defaults to UTF-8. An
                        // unknown charset name throws here, and the bytes are then decoded with
                        // the platform default.
                        String(
                            data.data,
                            Charset.forName(HttpHeaderParser.parseCharset(headers, "UTF-8"))
                        )
                    }
                    catch (e: Exception) {
                        String(data.data)
                    }
                    Log.d("TapestryRequest", "Parsed Response: $json")

                    //So deserialize to see if we get a server error
                    try{
                        return(Gson().fromJson(json, TapestryServerErrorContent::class.java).toServerError())
                    }catch (e: Exception){
                        Log.d("TapestryRequest", "Server Error: ${e.message}")
                        Log.d("TapestryRequest", "URL: ${url}")

                        try{
                            //Try again with JsonParser
                            Log.d("TapestryRequest", "Trying again with JSONParser")
                            // The !! turns a null parse result into an exception, which moves
                            // control to the next fallback.
                            val result = JsonParser().parseObject(json)!!
                            return(TapestryAPIError(result.getInt("error"), result.getString("error_message")))
                        }catch (e: Exception){
                            try{

                                val result = JsonParser().parseObject(json)!!
                                // The value is discarded. The call only throws when "type" is
                                // missing, so bodies without it skip this branch.
                                result.getString("type")

                                val apiError = TapestryAPIError(result.getInt("status"), result.getString("title"))
                                // The Set-Cookie value from this response is saved only for errors
                                // that require a session. If there is no cookie, nothing is saved.
                                if (apiError.requiresSession()) {
                                    cookie?.let { prefs.galleryBrowser = it }
                                }
                                return(apiError)
                            } catch(e: Exception) {
                                //Ignore this exception
                            }
                        }
                    }
                }

                // Reached when every parse failed or headers were null. For example, a 200
                // response with an unparseable body becomes SuccessResponse, while a 500 response
                // goes to ErrorMapper.
                if (data.statusCode == 200) {
                    return(SuccessResponse())
                } else {
                    Log.d("TapestryRequest", "Parsed No Data???")
                    return(ErrorMapper.fromStatusCode(data.statusCode))
                }
            }
            else if(statusCode == -1){
                // A status of -1 gets a localized network error message instead of a
                // server-derived one.
                return(TapestryAPIError(-1, AppUtils2.getFormattedString(R.string.network_error)))
            }
            else if(statusCode == 200){//no body with status 200
                // A 200 response with no body still reaches this error path, and it is reported as
                // EmptyBody.
                return(EmptyBody())
            }else{
                // For a bodiless 401, a flag is recorded in preferences and a fixed authentication
                // error is built from an inline JSON literal.
                if(statusCode == 401){
                    //if it's an auth error, mark it for auto login in our prefs
                    prefs.received401 = true

                    //Just return generic message
                    return(
                        Gson().fromJson(
                            """{"error":20,"error_message":"Authentication failed you need to login with username and password."}""",
                            TapestryServerErrorContent::class.java
                        ).toServerError()
                    )
                }else if(statusCode == 429){
                    //if we get too many requests then set last seen to now
                    prefs.lastSeen = System.currentTimeMillis()

                    //let user know too many requests
                    return(
                        Gson().fromJson(
                            """{"error":20,"error_message":"Too many requests."}""",
                             TapestryServerErrorContent::class.java
                        ).toServerError()
                    )
                }else{
                    return(ErrorMapper.fromStatusCode(data.statusCode))
                }
            }

        }
        return(error)
    }


    /*
     * Parses the response according to the URL, also keeps the status code and the cookie
     */
    override fun parseNetworkResponse(response: NetworkResponse): Response<Any?> {
        // Both status and cookie are captured before any early return, so deliverResponse can
        // attach the cookie.
        statusCode = response.statusCode

        cookie = response.headers?.get("Set-Cookie")

        // A null data array throws NullPointerException at the isEmpty call, and it is reported as
        // EmptyBody, just like an empty 200 response.
        try {
            val d = response.data//Get the data, if it is null then we know it's empty and can return no body
            if (d.isEmpty()) {
                // An empty body is always delivered as an error, even with status 200, so callers
                // receive a failure carrying EmptyBody.
                return if (statusCode == 200) {
                    Response.error(EmptyBody())
                } else {
                    Response.error(ErrorMapper.fromStatusCode(response.statusCode))
                }
            }
        } catch (e: NullPointerException) {
            return Response.error(EmptyBody())
        }

        response.headers?.let {
            val json = try {
                String(
                    response.data,
                    Charset.forName(HttpHeaderParser.parseCharset(it, "UTF-8"))
                )
            } catch (e: Exception) {
                String(response.data)
            }
            // Defaults to the raw JSON string, which is what endpoints matching no pattern below
            // receive.
            var result: Any? = json

            if (response.statusCode == 200) {
                Log.d("TapestryRequest", "URL: ${url}")
                Log.d("TapestryRequest", "RESULT: ${json.length} chars")

                try {
                    //Deserialize according to the endpoint

                    val url = getUrl()

                    // URL substrings are tested in order and the first match decides the type. For
                    // example, ".../care-diary/..." yields a JSONObject, while "session/new"
                    // yields one Authentication.
                    if(url.contains("authentication/newWithEmail")){
                        result = Gson().fromJson(json, Array<Authentication>::class.java).toList()
                    }else if(url.contains("session/new")){
                        result = Gson().fromJson(json, Authentication::class.java)
                    }else if(url.contains("currentUser")){

                        // Gson fills the main fields. The two rating-prompt values are then copied
                        // by hand from the nested promptForRatingInAppStoreSettings object, and a
                        // missing key leaves the Gson value in place.
                        val currentUser = Gson().fromJson(json, CurrentUser::class.java)

                        val jsonObject = JSONObject(json)
                        if(jsonObject.has("promptForRatingInAppStoreSettings")){
                            val promptForRatingInAppStoreSettings =  jsonObject.getJSONObject("promptForRatingInAppStoreSettings")
                            if(promptForRatingInAppStoreSettings.has("promptAfterNumberOfDaysOnWhichUserLikedObservation")){
                                currentUser.promptAfterNumberOfDaysOnWhichUserLikedObservation = promptForRatingInAppStoreSettings.getInt("promptAfterNumberOfDaysOnWhichUserLikedObservation")
                            }
                            if(promptForRatingInAppStoreSettings.has("minimumGapBetweenPrompts")){
                                currentUser.minimumGapBetweenPrompts = promptForRatingInAppStoreSettings.getInt("minimumGapBetweenPrompts")
                            }
                        }

                        result = currentUser
                    }else if(url.contains("authentication/delete")){
                        result = Gson().fromJson(json, String::class.java)
                    }else if(url.contains("care-diary")){
                        result = JSONObject(json)
                    }

                    // Cache entries are derived from the response headers.
                    return Response.success(
                        result,
                        HttpHeaderParser.parseCacheHeaders(
                            response
                        )
                    )
                } catch (e: Exception) {
                    //return a parse error for this
                    return Response.error(VolleyError(e))
                }
            } else {
                //Try to extract the error from the result
                try {
                    // A non-200 body is first tried as a server error. It is wrapped in
                    // VolleyError so deliverError passes the inner error to the handler.
                    val error =
                        Gson().fromJson(json, TapestryServerErrorContent::class.java)
                    return(Response.error(
                        VolleyError(error.toServerError())
                    ))
                } catch (e: Exception) {
                    //Need to go on and do below
                }

                return if (statusCode == 200) {
                    Response.error(SuccessResponse())
                } else {
                    Response.error(ErrorMapper.fromStatusCode(response.statusCode))
                }
            }
        }

        // Only reached when response headers are null, since no charset can be parsed then.
        return if (statusCode == 200) {
            Response.error(SuccessResponse())
        } else {
            Response.error(ErrorMapper.fromStatusCode(response.statusCode))
        }
    }

    /*
     * Error and response methods
     */
    override fun deliverError(error: VolleyError) {
        Log.d("StopWaiting", "TapestryRequest 94")
        MakeUITestsWait.stopWaiting()

        // Errors wrapped by the parse methods are unwrapped, so the handler sees the server or
        // parse error rather than the Volley wrapper.
        if(error.cause != null){
            completionHandler(Result.FACTORY.failure(error.cause))
        }else{
            completionHandler(Result.FACTORY.failure(error))
        }
    }

    //Manage the session cookie
    override fun deliverResponse(response: Any?) {
        Log.d("StopWaiting", "TapestryRequest 86")
        // Paired with the startWaiting call made when the request is attached to a queue.
        MakeUITestsWait.stopWaiting()

        //Return cookie header as part of the response, with the response
        val result = Result.FACTORY.success(response)

        // Volley parses a response before delivering it, so this holds the Set-Cookie value of the
        // same response, or null if none was sent.
        result.label = this.cookie

        completionHandler(result)
    }

    override fun setRequestQueue(requestQueue: RequestQueue?) : Request<*>{
        Log.d("StartWaiting", "TapestryRequest 79")
        // Volley calls this when the request is added to a queue. This counts the request as in
        // flight until one of the deliver methods stops the wait.
        MakeUITestsWait.startWaiting()
        return super.setRequestQueue(requestQueue)
    }

    /*
     * Body stuff
     */

    //Raw string body
    private var body: String = ""

    fun setBody(body: String) {
        this.body = body
    }

    override fun getBody(): ByteArray {
        //Use the string body if no parameters are added to the request
        if(params == null && body.length > 0){
            // The raw body is used only when no params were ever added. Once any param is added,
            // this string is ignored.
            return(body.toByteArray())//use body
        }else{
            //Never return null, if params == null and body == "" then we return an empty body
            return(super.getBody()?: "".toByteArray())
        }
    }

    override fun getHeaders(): MutableMap<String, String>? {
        return headers
    }

    override fun getParams(): MutableMap<String, String>? {
        return params
    }


    /*
    * POST params
    */
    fun addParam(key: String, value: String): TapestryRequest {
        // The map is recreated when null or empty, so the first param always lands in a fresh
        // HashMap. Later calls add to the same map, and a repeated key overwrites the earlier
        // value.
        if (params.isNullOrEmpty()) {
            params = HashMap()
        }
        params?.apply {
            put(key, value)
        }

        return(this)
    }

    /*
     * General header
     */
    fun addHeader(name: String, value: String) : TapestryRequest{
        // This follows the same pattern as addParam. Repeated names overwrite, so calling
        // withApiKey twice keeps only the last key.
        if (headers.isNullOrEmpty()) {
            headers = HashMap()
        }
        headers?.apply {
            put(name, value)
        }
        return(this)
    }

    /*
     * Auth headers
     */
    fun withApiKey(apiKey: String?) : TapestryRequest{
        // A null key fails fast while the request is being built, before it can be queued.
        if(apiKey == null){
            throw Exception("Missing APIKey")
        }
        return(addHeader("Authorization", "Tapestry-API-Key $apiKey"))
    }

    fun withSessionCookie(sessionCookie: String?) : TapestryRequest{
        if(sessionCookie == null){
            throw Exception("Missing session cookie")
        }

        // The cookie string is sent exactly as given, for example a value returned earlier through
        // Result.label.
        return( addHeader("Cookie", sessionCookie))
    }

}
