/*
 * Builds and sends session requests to the server. deleteSession, newSessionWithPin and
 * newSessionWithNewUserAndPin assemble Request objects from an Authentication and return them
 * without adding them to the queue. requestSessionWithPin instead reads the user, school, API key,
 * cookie and user agent from the shared preferences, builds a CookieSessionRequest and queues it
 * itself. That request writes any Set-Cookie value back into the same preferences through
 * getSharedState, so later PIN requests send the refreshed cookie.
 */
package app.sync;

import android.util.Log;

import app.assessment.AppPreferences;
import app.assessment.JsonParser;
import app.assessment.NetworkQueue;
import app.assessment.RetryPolicies;

import com.weltalia.tapestryandroid.objects.Authentication;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.nio.charset.Charset;
import java.util.HashMap;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public final class SessionApi {
    /**
     * requestSessionWithPin is the only method that adds to this queue; the other builders just
     * return their Request.
     */
    private final NetworkQueue volleySingleton;
    /**
     * Supplies server URL, ids, API key, cookie and user agent to requestSessionWithPin, and is
     * also where CookieSessionRequest stores the cookie it receives.
     */
    private final AppPreferences sharedState;
    private final String logTag;

    public SessionApi(NetworkQueue networkQueue, AppPreferences sharedState) {
        Intrinsics.checkNotNullParameter(networkQueue, "volleySingleton");
        Intrinsics.checkNotNullParameter(sharedState, "sharedState");
        this.volleySingleton = networkQueue;
        this.sharedState = sharedState;
        this.logTag = "Tapestry SessionAPI";
    }

    /**
     * These static accessors let CookieSessionRequest reach this instance's private preferences
     * and log tag.
     */
    public static final AppPreferences getSharedState(SessionApi sessionApi) {
        return sessionApi.sharedState;
    }

    public static final String getLogTag(SessionApi sessionApi) {
        return sessionApi.logTag;
    }

    /**
     * Builds a request for /session/delete through SchoolApiRequest, with schoolId taken from
     * getMaxValue, userId from getMinValue and the version header; it is returned, not queued.
     */
    public final Request deleteSession(String appVersion, Authentication authentication, Function1 completionHandler) {
        Intrinsics.checkNotNullParameter(appVersion, "appVersion");
        Intrinsics.checkNotNullParameter(authentication, "authentication");
        Intrinsics.checkNotNullParameter(completionHandler, "completionHandler");
        TapestryRequest request = SchoolApiRequest.Companion.createPostRequest(authentication, "/session/delete", completionHandler);
        request.addParam("schoolId", String.valueOf(authentication.getMaxValue()));
        request.addParam("userId", String.valueOf(authentication.getMinValue()));
        request.addHeader("tapestry-app-version", appVersion);
        return request;
    }

    public final Request newSessionWithPin(String appVersion, Authentication authentication, String pin, Function1 completionHandler) {
        Intrinsics.checkNotNullParameter(appVersion, "appVersion");
        Intrinsics.checkNotNullParameter(authentication, "authentication");
        Intrinsics.checkNotNullParameter(pin, "pin");
        Intrinsics.checkNotNullParameter(completionHandler, "completionHandler");
        // Here the version goes in the query string, while newSessionWithNewUserAndPin sends it as
        // a form param; both also send it as a header. For example, version 5.1 gives the path
        // /session/newWithPIN?app_version=5.1 after the id segments.
        String url = SessionUrls.buildUrl(authentication, "/session/newWithPIN?app_version=" + appVersion);
        TapestryRequest request = TapestryRequest.Companion.create(url, completionHandler);
        request.addParam("pin", pin);
        request.addHeader("tapestry-app-version", appVersion);
        request.withApiKey(authentication.getApiKey());
        return request;
    }

    public final Request newSessionWithNewUserAndPin(String appVersion, Authentication authentication, int staffId, String pin, Function1 completionHandler) {
        Intrinsics.checkNotNullParameter(appVersion, "appVersion");
        Intrinsics.checkNotNullParameter(authentication, "authentication");
        Intrinsics.checkNotNullParameter(pin, "pin");
        Intrinsics.checkNotNullParameter(completionHandler, "completionHandler");
        String url = SessionUrls.buildUrl(authentication, "/session/newWithNewUserAndPIN");
        TapestryRequest request = TapestryRequest.Companion.create(url, completionHandler);
        request.addParam("staff_id", String.valueOf(staffId));
        request.addParam("pin", pin);
        request.addParam("app_version", appVersion);
        request.addHeader("tapestry-app-version", appVersion);
        request.withApiKey(authentication.getApiKey());
        return request;
    }

    /**
     * Requests a PIN session for the user stored in preferences and queues it; results come back
     * only through the callbacks, completionHandler with the response body and errorHandler with a
     * message and the VolleyError.
     */
    public final void requestSessionWithPin(String pin, final Function1 completionHandler, final kotlin.jvm.functions.Function2 errorHandler) {
        Intrinsics.checkNotNullParameter(pin, "pin");
        Intrinsics.checkNotNullParameter(completionHandler, "completionHandler");
        Intrinsics.checkNotNullParameter(errorHandler, "errorHandler");
        // The URL is held in a Ref.ObjectRef because CookieSessionRequest takes it in that holder
        // and reads its element.
        kotlin.jvm.internal.Ref.ObjectRef objectRef = new kotlin.jvm.internal.Ref.ObjectRef();
        objectRef.element = sharedState.getServerUrl();
        Integer currentUserId = sharedState.getCurrentUserId();
        // Each checkNotNull here throws if its preference is unset, before any request is built or
        // queued, so a missing user, school, API key, cookie or user agent fails synchronously in
        // the caller.
        Intrinsics.checkNotNull(currentUserId);
        int intValue = currentUserId.intValue();
        Integer currentSchoolId = sharedState.getCurrentSchoolId();
        Intrinsics.checkNotNull(currentSchoolId);
        // Replaces the bare server URL with server/userId/schoolId/session/newWithPIN; for example
        // server S, user 7, school 3 gives S/7/3/session/newWithPIN.
        objectRef.element = objectRef.element + "/" + intValue + "/" + currentSchoolId.intValue() + "/session/newWithPIN";
        HashMap params = new HashMap();
        params.put("pin", pin);
        // The app_version param and the version header below both come from the stored user agent.
        params.put("app_version", sharedState.getUserAgent());
        HashMap headers = new HashMap();
        String currentApiKey = sharedState.getCurrentApiKey();
        Intrinsics.checkNotNull(currentApiKey);
        headers.put("Authorization", "Tapestry-API-Key " + currentApiKey);
        String sortOrder = sharedState.getGalleryBrowser();
        Intrinsics.checkNotNull(sortOrder);
        // The Cookie header carries the value CookieSessionRequest last stored from a Set-Cookie
        // header.
        headers.put("Cookie", sortOrder);
        String userAgent = sharedState.getUserAgent();
        Intrinsics.checkNotNull(userAgent);
        headers.put("tapestry-app-version", userAgent);
        // A non-200 status that CookieSessionRequest parses reaches errorHandler through the error
        // listener below.
        Request request = new CookieSessionRequest(
                objectRef, params, headers, this,
                errorHandler,
                (Response.Listener<String>) payload -> {
                    // Runs only after CookieSessionRequest saw status 200; the body goes to
                    // completionHandler as a plain string.
                    Log.d(logTag, "UNLOCK RESPONSE: " + payload);
                    completionHandler.invoke((String) payload);
                },
                (Response.ErrorListener) (VolleyError error) -> {
                    try {
                        String errorMessage;
                        // When the error has no networkResponse this line throws, and since the
                        // fallback reads the same field, control ends at the fixed network-error
                        // message.
                        if (error.networkResponse.statusCode == 401) {
                            Log.d(logTag, "UNLOCK RESPONSE: Unauthorized");
                            errorMessage = "Unauthorized";
                        } else {
                            // Any status other than 401 is expected to carry a JSON body with an
                            // error_message string; a null parse result or a missing key throws
                            // into the fallback.
                            JSONObject json = new JsonParser().parseObject(new String(error.networkResponse.data, Charset.defaultCharset()));
                            Intrinsics.checkNotNull(json);
                            errorMessage = json.getString("error_message");
                            Log.d(logTag, "UNLOCK RESPONSE: " + errorMessage);
                        }
                        errorHandler.invoke(errorMessage, error);
                    } catch (Exception e) {
                        // Fall back to reporting the whole response body
                        try {
                            // The fallback reports the whole parsed body as text; String.valueOf
                            // turns a null parse result into "null" instead of throwing.
                            String errorMessage = String.valueOf(new JsonParser().parseObject(new String(error.networkResponse.data, Charset.defaultCharset())));
                            Log.d(logTag, "UNLOCK RESPONSE: " + errorMessage);
                            errorHandler.invoke(errorMessage, error);
                        } catch (Exception e2) {
                            // Reached when even the fallback fails, such as when networkResponse
                            // or its data is null, so the caller still gets a message.
                            Log.d(logTag, "UNLOCK RESPONSE: PIN Authentication failed");
                            errorHandler.invoke("Network error: PIN Authentication failed", error);
                        }
                    }
                });
        request.setRetryPolicy(RetryPolicies.defaultRetryPolicy());
        // Queuing is the last step, so the headers, params and retry policy are all in place
        // before the request can be dispatched.
        volleySingleton.add(request);
    }
}
