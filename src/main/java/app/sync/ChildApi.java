/*
 * Builds and enqueues Volley requests for the server's child endpoints, addressed by the server
 * URL and the current user and school ids held in sharedState. Each GET method checks connectivity
 * and builds the URL and headers (session cookie, optional weak ETag). It wraps them in a request
 * subclass that returns that header map and, on a 200, writes any Set-Cookie back into
 * sharedState, then hands the request to NetworkQueue. GET success listeners log the raw body
 * string and pass it to completionHandler. Error listeners try to read a message from the JSON
 * error body and pass it with the VolleyError to errorHandler, falling back to fixed text. Offline
 * GET calls report NetworkNotConnectedError with a null VolleyError and send nothing; verifyChild
 * is the one POST and makes no connectivity check.
 */
package app.sync;

import app.assessment.AppPreferences;
import app.assessment.AppUtils2;
import app.assessment.JsonParser;
import app.assessment.NetworkQueue;
import app.assessment.RetryPolicies;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import android.util.Log;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Objects;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref.ObjectRef;

import org.json.JSONException;
import org.json.JSONObject;

public final class ChildApi {
    /**
     * Queue that receives every request built here; this class never sends a request itself.
     */
    private final NetworkQueue volleySingleton;
    /**
     * Holds the server URL, the current user and school ids and the session cookie sent as Cookie.
     * Request classes write refreshed cookies back here through getSharedState, and
     * onChildListError flags 401 replies on it.
     */
    private final AppPreferences sharedState;
    /**
     * Log tag, also read by the request classes through getTag.
     */
    private final String tag;

    public ChildApi(NetworkQueue volleySingleton, AppPreferences sharedState) {
        Intrinsics.checkNotNullParameter(volleySingleton, "volleySingleton");
        Intrinsics.checkNotNullParameter(sharedState, "sharedState");

        this.volleySingleton = volleySingleton;
        this.sharedState = sharedState;

        this.tag = "ChildAPI";
    }
    /**
     * GETs {server}/{userId}/{schoolId}/child/list, adding ?filterString when it is non-empty and
     * If-None-Match when etag is non-empty. Example: server URL S, user 7, school 3, filterString
     * a=1 and etag x9 give S/7/3/child/list?a=1 with If-None-Match W/"x9". The body string goes to
     * completionHandler; failures, a 304 included, go to errorHandler.
     */
    public final void fetchChildList(String filterString,
                                     String etag,
                                     Function1 completionHandler,
                                     Function2 errorHandler) {
        Intrinsics.checkNotNullParameter(filterString, "filterString");
        Intrinsics.checkNotNullParameter(etag, "etag");
        Intrinsics.checkNotNullParameter(completionHandler, "completionHandler");
        Intrinsics.checkNotNullParameter(errorHandler, "errorHandler");

        // requireNonNull unboxing throws before the connectivity check when no user or school is
        // set, so this failure reaches the caller, not errorHandler.
        int userId = Objects.requireNonNull(sharedState.getCurrentUserId());
        int schoolId = Objects.requireNonNull(sharedState.getCurrentSchoolId());


        if (AppUtils2.INSTANCE.isNetworkAvailable()) {
            // The Kotlin ObjectRef boxes the URL; the request constructor reads it back from
            // element.
            ObjectRef url = new ObjectRef();
            url.element = sharedState.getServerUrl();

            url.element = ((String)url.element + "/" + userId + "/" + schoolId + "/child/list");

            // filterString is appended raw after ?, so it must already be an encoded query string
            // without a leading ?.
            if (!Intrinsics.areEqual(filterString, "")) {
                url.element = ((String)url.element + "?" + filterString);
            }
            HashMap headers = new HashMap();


            // Wraps the etag as a weak validator, for example abc becomes W/"abc"; an empty etag
            // sends no If-None-Match at all.
            if (!Intrinsics.areEqual(etag, "")) {
                headers.put("If-None-Match", "W/\"" + etag + "\"");
            }
            // Throws NullPointerException right here if no session cookie is stored, before any
            // request exists.
            headers.put("Cookie", Objects.requireNonNull(sharedState.getGalleryBrowser()));

            // Request a string response from the provided URL.
            Response.Listener<String> listener = response -> onChildListResponse(this, completionHandler, response);
            ChildApi api = this;
            Response.ErrorListener errorListener = error -> onChildListError(api, errorHandler, error);
            // ChildListRequest returns this same map from getHeaders and saves any Set-Cookie from
            // both 200 and 304 replies.
            Request<String> listRequest = new ChildListRequest(
                    url,
                    headers,
                    this,
                    listener,
                    errorListener
            );
            listRequest.setRetryPolicy(RetryPolicies.defaultRetryPolicy());
            // Add the request to the RequestQueue.

            volleySingleton.add(listRequest);
        } else {
            // Offline, nothing is queued and the handler gets the fixed key with a null
            // VolleyError, so handlers must accept null as their second argument.
            errorHandler.invoke("NetworkNotConnectedError", null);
        }
    }

    /**
     * POSTs the JSON body {childId, day, month, notRecognised} to
     * {server}/{userId}/{schoolId}/child/verify. It uses the ids passed in rather than those in
     * sharedState. It makes no connectivity check, so an offline call fails through onVerifyError.
     * The raw reply string goes to completionHandler without logging; JSONException is declared
     * because of the JSONObject.put calls.
     */
    public final void verifyChild(int userId, int schoolId, int childId,
                                  int day, int month, boolean notRecognised,
                                  Function1 completionHandler,
                                  Function2 errorHandler) throws JSONException {


        Intrinsics.checkNotNullParameter(completionHandler, "completionHandler");
        Intrinsics.checkNotNullParameter(errorHandler, "errorHandler");

        ObjectRef url = new ObjectRef();
        url.element = sharedState.getServerUrl();

        url.element = ((String)url.element + "/" + userId + "/" + schoolId + "/child/verify");


        HashMap headers = new HashMap();
        headers.put("Cookie", Objects.requireNonNull(sharedState.getGalleryBrowser()));
        headers.put("Content-Type", "application/json");
        headers.put("Accept", "application/json");

        JSONObject body = new JSONObject();
        body.put("childId", childId);
        body.put("day", day);
        body.put("month", month);
        body.put("notRecognised", notRecognised);
        Response.Listener<String> listener = response -> forwardResponse(completionHandler, response);
        ChildApi api = this;
        Response.ErrorListener error = volleyError -> onVerifyError(api, errorHandler, volleyError);

        Request<String> verifyRequest = new VerifyChildRequest(
                url,
                body,
                headers,
                this,
                listener,
                error);
        verifyRequest.setRetryPolicy(RetryPolicies.defaultRetryPolicy());


        volleySingleton.add(verifyRequest);
    }

    /**
     * GETs one child at {server}/{userId}/{schoolId}/child/{childId} and asks for JSON; for
     * example, child 42 with user 7 and school 3 gives S/7/3/child/42. No If-None-Match is added
     * here. The reply string goes to completionHandler, and error bodies are read for a message
     * key.
     */
    public final void fetchChild(int childId,
                                 Function1 completionHandler,
                                 Function2 errorHandler) {
        Intrinsics.checkNotNullParameter(completionHandler, "completionHandler");
        Intrinsics.checkNotNullParameter(errorHandler, "errorHandler");

        int userId = Objects.requireNonNull(sharedState.getCurrentUserId());
        int schoolId = Objects.requireNonNull(sharedState.getCurrentSchoolId());

        if (AppUtils2.INSTANCE.isNetworkAvailable()) {
            ObjectRef url = new ObjectRef();
            url.element = sharedState.getServerUrl();

            url.element = ((String)url.element + "/" + userId + "/" + schoolId + "/child/" + childId + "");


            HashMap headers = new HashMap();
            headers.put("Cookie", Objects.requireNonNull(sharedState.getGalleryBrowser()));
            headers.put("Accept", "application/json");

            // Request a string response from the provided URL.
            Response.Listener<String> listener = response -> onChildResponse(this, completionHandler, response);

            // Unlike the list error path, this handler does not flag a 401 on sharedState.
            Response.ErrorListener error = volleyError -> onChildError(errorHandler, volleyError);

            Request<String> childRequest = new ChildRequest(
                    url,
                    headers,
                    this,
                    listener,
                    error);
            childRequest.setRetryPolicy(RetryPolicies.defaultRetryPolicy());


            // Add the request to the RequestQueue.
            volleySingleton.add(childRequest);
        } else {
            errorHandler.invoke("NetworkNotConnectedError", null);
        }
    }

    /**
     * GETs {server}/{userId}/{schoolId}/child/childrenToVerify with only the session cookie as a
     * header; the response string is logged and passed on unchanged.
     */
    public final void fetchChildrenToVerify(Function1 completionHandler,
                                            Function2 errorHandler) {
        Intrinsics.checkNotNullParameter(completionHandler, "completionHandler");
        Intrinsics.checkNotNullParameter(errorHandler, "errorHandler");

        int userId = Objects.requireNonNull(sharedState.getCurrentUserId());
        int schoolId = Objects.requireNonNull(sharedState.getCurrentSchoolId());


        if (AppUtils2.INSTANCE.isNetworkAvailable()) {
            ObjectRef url = new ObjectRef();
            url.element = sharedState.getServerUrl();

            url.element = ((String)url.element + "/" + userId + "/" + schoolId + "/child/childrenToVerify");


            HashMap headers = new HashMap();
            headers.put("Cookie", Objects.requireNonNull(sharedState.getGalleryBrowser()));

            // Request a string response from the provided URL.
            Response.Listener<String> listener = response -> onChildrenToVerifyResponse(this, completionHandler, response);

            Response.ErrorListener error = volleyError -> onChildrenToVerifyError(errorHandler, volleyError);

            Request<String> childrenToVerifyRequest = new ChildrenToVerifyRequest(
                    url,
                    headers,
                    this,
                    listener,
                    error);
            childrenToVerifyRequest.setRetryPolicy(RetryPolicies.defaultRetryPolicy());


            // Add the request to the RequestQueue.
            volleySingleton.add(childrenToVerifyRequest);
        } else {
            errorHandler.invoke("NetworkNotConnectedError", null);
        }
    }

    /**
     * GETs the full child list at .../child/list with the fixed query
     * children_key_person=any&bulk=true. It goes through BulkChildListRequest, which treats any
     * status but 200 as an error. This method takes no etag or filter parameters.
     */
    public final void fetchDetailList(Function1 completionHandler,
                                      Function2 errorHandler) {

        Intrinsics.checkNotNullParameter(completionHandler, "completionHandler");
        Intrinsics.checkNotNullParameter(errorHandler, "errorHandler");

        int userId = Objects.requireNonNull(sharedState.getCurrentUserId());
        int schoolId = Objects.requireNonNull(sharedState.getCurrentSchoolId());

        if (AppUtils2.INSTANCE.isNetworkAvailable()) {
            ObjectRef url = new ObjectRef();
            url.element = sharedState.getServerUrl();

            url.element = ((String)url.element + "/" + userId + "/" + schoolId + "/child/list?children_key_person=any&bulk=true");


            HashMap headers = new HashMap();
            // Sent on every call with the same fixed weak value; nothing from the caller feeds it.
            headers.put("If-None-Match", "W/\"\"");
            headers.put("Cookie", Objects.requireNonNull(sharedState.getGalleryBrowser()));

            // Request a string response from the provided URL.
            Response.Listener<String> listener = response -> onDetailListResponse(this, completionHandler, response);

            Response.ErrorListener error = volleyError -> onDetailListError(errorHandler, volleyError);

            Request<String> childRequest = new BulkChildListRequest(
                    url,
                    headers,
                    this,
                    listener,
                    error
            );
            childRequest.setRetryPolicy(RetryPolicies.defaultRetryPolicy());


            volleySingleton.add(childRequest);
        } else {
            errorHandler.invoke("NetworkNotConnectedError", null);
        }
    }

    /**
     * GETs {server}/{userId}/{schoolId}/child/filters, with If-None-Match W/"etag" when etag is
     * non-empty. A 304 reaches errorHandler as a VolleyError whose networkResponse.statusCode is
     * 304.
     */
    public final void fetchFilters(String etag,
                                   Function1 completionHandler,
                                   Function2 errorHandler) {
        Intrinsics.checkNotNullParameter(etag, "etag");
        Intrinsics.checkNotNullParameter(completionHandler, "completionHandler");
        Intrinsics.checkNotNullParameter(errorHandler, "errorHandler");

        if (AppUtils2.INSTANCE.isNetworkAvailable()) {
            ObjectRef url = new ObjectRef();
            url.element = sharedState.getServerUrl();

            // Here the ids are read only after the connectivity check, so an offline call reports
            // NetworkNotConnectedError even when no user or school is set.
            int userId = Objects.requireNonNull(sharedState.getCurrentUserId());
            int schoolId = Objects.requireNonNull(sharedState.getCurrentSchoolId());

            url.element = ((String)url.element + "/" + userId + "/" + schoolId + "/child/filters");

            HashMap headers = new HashMap();

            if (!Intrinsics.areEqual(etag, "")) {
                headers.put("If-None-Match", "W/\"" + etag + "\"");
            }
            headers.put("Cookie", Objects.requireNonNull(sharedState.getGalleryBrowser()));

            // Request a string response from the provided URL.
            Response.Listener<String> listener = response -> onFiltersResponse(this, completionHandler, response);

            Response.ErrorListener error = volleyError -> onFiltersError(errorHandler, volleyError);

            Request<String> filterRequest = new FiltersRequest(
                    url,
                    headers,
                    this,
                    listener,
                    error);
            filterRequest.setRetryPolicy(RetryPolicies.defaultRetryPolicy());

            // Add the request to the RequestQueue.
            volleySingleton.add(filterRequest);
        } else {
            errorHandler.invoke("NetworkNotConnectedError", null);
        }
    }

    private static final void onChildListResponse(ChildApi this$0, Function1 $completionHandler, String response) {

        String it = response;
        Log.d(this$0.tag, "GET CHILDLIST RESPONSE: " + response);
        $completionHandler.invoke(it);
    }

    /**
     * Turns a failed list request into a message. A 401 first sets received401 on sharedState. The
     * error body is then decoded with the platform default charset and parsed, and its
     * error_message value is passed on. Any exception, such as a null networkResponse or a body
     * without error_message, falls back to the fixed text. A 304 from ChildListRequest also ends
     * here, with its status on the VolleyError passed along.
     */
    private static final void onChildListError(ChildApi this$0, Function2 $errorHandler, VolleyError volleyError) {
        try {
            // Inside the try, so a null networkResponse skips the flag and goes straight to the
            // fallback message.
            if (volleyError.networkResponse.statusCode == 401) {
                this$0.sharedState.setReceived401(true);
            }
            JsonParser jsonParser = new JsonParser();

            // Convert the byte array to a string using the default charset
            byte[] responseData = volleyError.networkResponse.data;
            String responseString = new String(responseData, Charset.defaultCharset());
            JSONObject json = jsonParser.parseObject(responseString);

            // This endpoint's error key is error_message; the other handlers read message.
            $errorHandler.invoke(json.getString("error_message"), volleyError);
        } catch (Exception e) {
            $errorHandler.invoke("Network error: Failed to get Child List", volleyError);
        }
    }


    /**
     * Used only by verifyChild. It throws NullPointerException on a null body instead of
     * forwarding it, and it does not log.
     */
    private static final void forwardResponse(Function1 $completionHandler, String it) {
        Intrinsics.checkNotNull(it);
        $completionHandler.invoke(it);
    }

    /**
     * Builds the text for errorHandler as "ERROR: " plus the message key of the JSON error body.
     * For example, {"message":"bad day"} gives "ERROR: bad day", and a null parse result gives
     * "ERROR: ". If reading or parsing fails, for instance with no networkResponse, the text
     * becomes "ERROR: ERROR: " and NO NETWORK is logged.
     */
    private static final void onVerifyError(ChildApi this$0, Function2 $errorHandler, VolleyError volleyError) {
        String errorMessage = "";
        try {
            JsonParser jsonParser = new JsonParser();

            // Convert the byte array to a string using the default charset
            byte[] responseData = volleyError.networkResponse.data;
            String responseString = new String(responseData, Charset.defaultCharset());
            JSONObject json = jsonParser.parseObject(responseString);

            // requireNonNullElse turns a null parse result into an empty message; a missing key
            // still throws JSONException to the outer catch.
            errorMessage = Objects.requireNonNullElse(json != null ? json.getString("message") : null, "");
            try {
                Log.d(this$0.tag, "post observation viewed error: " + errorMessage);

            } catch (Exception e) {
                Log.d(this$0.tag, "NO NETWORK");
            }
        } catch (Exception e) {
            errorMessage = "ERROR: ";
            Log.d(this$0.tag, "NO NETWORK");
        }
        Log.d(this$0.tag, "ERROR: " + errorMessage);
        $errorHandler.invoke("ERROR: " + errorMessage, volleyError);

    }

    /**
     * Static accessors that let the request classes in this package read the private sharedState
     * and tag fields.
     */
    public static final AppPreferences getSharedState(ChildApi $this) {
        return $this.sharedState;
    }
    public static final String getTag(ChildApi $this) {
        return $this.tag;
    }

    private static final void onChildResponse(ChildApi this$0, Function1 $completionHandler, String response) {
        Log.d(this$0.tag, "GET CHILD RESPONSE: " + response);
        $completionHandler.invoke(response);
    }

    /**
     * Passes the message key of the JSON error body along with the VolleyError. Any exception,
     * including a null networkResponse or a missing key, yields the fixed child-details text
     * instead. A 304 from ChildRequest arrives here too, with its status on the VolleyError.
     */
    private static final void onChildError(Function2 $errorHandler, VolleyError volleyError) {
        try {
            JsonParser jsonParser = new JsonParser();

            // Convert the byte array to a string using the default charset
            byte[] responseData = volleyError.networkResponse.data;
            String responseString = new String(responseData, Charset.defaultCharset());
            JSONObject json = jsonParser.parseObject(responseString);

            $errorHandler.invoke(json.getString("message"), volleyError);
        } catch (Exception e) {
            $errorHandler.invoke("Network error: Failed to get Child details", volleyError);
        }
    }

    private static final void onChildrenToVerifyResponse(ChildApi this$0, Function1 $completionHandler, String response) {
        Log.d(this$0.tag, "GET CHILDRENTOVERIFYLIST RESPONSE: " + response);
        $completionHandler.invoke(response);
    }

    /**
     * Same message extraction as onChildError; its fallback is the child-list text.
     */
    private static final void onChildrenToVerifyError(Function2 $errorHandler, VolleyError volleyError) {
        try {
            JsonParser jsonParser = new JsonParser();

            // Convert the byte array to a string using the default charset
            byte[] responseData = volleyError.networkResponse.data;
            String responseString = new String(responseData, Charset.defaultCharset());
            JSONObject json = jsonParser.parseObject(responseString);

            $errorHandler.invoke(json.getString("message"), volleyError);
        } catch (Exception e) {
            $errorHandler.invoke("Network error: Failed to get Child List", volleyError);
        }
    }

    private static final void onDetailListResponse(ChildApi this$0, Function1 $completionHandler, String response) {
        Log.d(this$0.tag, "GET DETAILLIST RESPONSE: " + response);
        $completionHandler.invoke(response);
    }

    /**
     * Same extraction. Its fallback is also the child-list text, so the two list failures cannot
     * be told apart by message alone.
     */
    private static final void onDetailListError(Function2 $errorHandler, VolleyError volleyError) {
        try {
            JsonParser jsonParser = new JsonParser();

            // Convert the byte array to a string using the default charset
            byte[] responseData = volleyError.networkResponse.data;
            String responseString = new String(responseData, Charset.defaultCharset());
            JSONObject json = jsonParser.parseObject(responseString);

            $errorHandler.invoke(json.getString("message"), volleyError);
        } catch (Exception e) {
            $errorHandler.invoke("Network error: Failed to get Child List", volleyError);
        }
    }

    private static final void onFiltersResponse(ChildApi this$0, Function1 $completionHandler, String response) {
        Log.d(this$0.tag, "GET FILTERS RESPONSE: " + response);
        $completionHandler.invoke(response);
    }

    /**
     * Same extraction with a filters-specific fallback. A 304 reaches here like any other status,
     * so the caller must check volleyError.networkResponse.statusCode to recognise it.
     */
    private static final void onFiltersError(Function2 $errorHandler, VolleyError volleyError) {
        try {
            JsonParser jsonParser = new JsonParser();

            // Convert the byte array to a string using the default charset
            byte[] responseData = volleyError.networkResponse.data;
            String responseString = new String(responseData, Charset.defaultCharset());
            JSONObject json = jsonParser.parseObject(responseString);

            $errorHandler.invoke(json.getString("message"), volleyError);
        } catch (Exception e) {
            $errorHandler.invoke("Network error: Failed to get filters", volleyError);
        }
    }
}
