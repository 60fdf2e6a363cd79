/*
 * Builds and queues authenticated HTTP requests for per-user, per-school resources: lock screen
 * messages, reflection flags, an assessment description, framework styles, framework tags, and a
 * posted fault report. Each public method reads the server URL, the user and school ids, the key
 * and the cookie from the shared preferences object, builds one header map, and hands a Volley
 * request to the shared queue. Results come back only through the caller's callbacks. A 200 goes
 * to the completion callback; any other status, including a 304 for a matching weak ETag, goes to
 * the error callback with a message. Most 200 responses also store any Set-Cookie value back into
 * the preferences for later calls.
 */
package app.sync;

import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;

import com.weltalia.tapestryandroid.objects.LockScreenMessages;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

import org.json.JSONException;
import org.json.JSONObject;

import app.assessment.AppPreferences;
import app.assessment.JsonParser;
import app.assessment.NetworkQueue;
import app.assessment.RetryPolicies;

/**
 * Holds no per-request state, so one instance can issue any number of overlapping calls;
 * everything a request needs is captured in local variables by its listeners and anonymous request
 * subclass.
 */
public final class MiscApi {
    /**
     * Queue every request is added to; this class never cancels or awaits requests, it only
     * enqueues them.
     */
    private final NetworkQueue volleySingleton;
    /**
     * Source of the base URL, ids, key, ETag and cookie, and the sink for cookies refreshed by 200
     * responses, so calls made later see the newest cookie.
     */
    private final AppPreferences sharedState;
    /**
     * Log tag shared by every debug line here, including those written from the anonymous request
     * classes.
     */
    private final String tag;

    public MiscApi(NetworkQueue volleySingleton, AppPreferences sharedState) {
        this.volleySingleton = volleySingleton;
        this.sharedState = sharedState;
        this.tag = "Tapestry MiscAPI";
    }

    /**
     * Turns a lock screen failure into text for the caller: the server's "message" field when the
     * error body parses, otherwise a fixed fallback. The original VolleyError is always passed
     * along as well.
     */
    private static final void onLockScreenError(Function2 errorHandler, VolleyError error) {
        try {
            JsonParser parser = new JsonParser();
            // networkResponse is null for failures with no HTTP reply, such as a timeout; the
            // resulting exception falls to the catch below, so those cases get the fallback text.
            byte[] bArr = error.networkResponse.data;
            Charset defaultCharset = Charset.defaultCharset();
            JSONObject parseObject = parser.parseObject(new String(bArr, defaultCharset));
            // A body that the parser cannot turn into an object is rejected here, and that also
            // ends in the fallback text.
            Intrinsics.checkNotNull(parseObject);
            errorHandler.invoke(parseObject.getString("message"), error);
        } catch (Exception unused) {
            errorHandler.invoke("Network error: Failed to get Lock Screen messages", error);
        }
    }

    /**
     * Passes the raw response text through unchanged; parsing it is left to the caller.
     */
    private static final void deliverReflectionFlags(Function1 completionHandler, String data) {
        completionHandler.invoke(data);
    }

    /**
     * Same message-or-fallback scheme as the lock screen handler, but parses with org.json
     * directly, so malformed JSON throws JSONException and takes the fallback branch.
     */
    private static final void onReflectionFlagsError(MiscApi miscApi, Function2 errorHandler, VolleyError error) {
        Log.d(miscApi.tag, "");
        try {
            byte[] bArr = error.networkResponse.data;
            Charset defaultCharset = Charset.defaultCharset();
            JSONObject obj = new JSONObject(new String(bArr, defaultCharset));
            errorHandler.invoke(obj.getString("message"), error);
        } catch (Exception unused) {
            errorHandler.invoke("Network error: Failed to get Reflection Flags", error);
        }
    }

    /**
     * Logs the full response body before passing it on, so fault report replies appear in debug
     * logs.
     */
    private static final void onFaultReportResponse(MiscApi miscApi, Function1 successHandler, String data) {
        Log.d(miscApi.tag, "FAULT REPORT RESPONSE: " + data);
        successHandler.invoke(data);
    }

    /**
     * Extracts the server's "message" for a failed fault report; a missing response, bad body or
     * absent key falls back to the fixed text.
     */
    private static final void onFaultReportError(Function2 errorHandler, VolleyError error) {
        try {
            JsonParser parser = new JsonParser();
            byte[] bArr = error.networkResponse.data;
            Charset defaultCharset = Charset.defaultCharset();
            JSONObject parseObject = parser.parseObject(new String(bArr, defaultCharset));
            Intrinsics.checkNotNull(parseObject);
            errorHandler.invoke(parseObject.getString("message"), error);
        } catch (Exception unused) {
            errorHandler.invoke("Network error: Failed to send Fault Report", error);
        }
    }

    /**
     * The description arrives already parsed as a JSONObject by the request class, so it is
     * forwarded as is.
     */
    private static final void deliverDescription(Function1 completionHandler, JSONObject data) {
        completionHandler.invoke(data);
    }

    /**
     * Error handling for the description request; note that a 304 also lands here, and since such
     * a reply usually has no body the fallback text is what the caller sees.
     */
    private static final void onDescriptionError(Function2 errorHandler, VolleyError error) {
        try {
            JsonParser parser = new JsonParser();
            byte[] bArr = error.networkResponse.data;
            Charset defaultCharset = Charset.defaultCharset();
            JSONObject parseObject = parser.parseObject(new String(bArr, defaultCharset));
            Intrinsics.checkNotNull(parseObject);
            errorHandler.invoke(parseObject.getString("message"), error);
        } catch (Exception unused) {
            errorHandler.invoke("Network error: Failed to get Assessment details", error);
        }
    }

    /**
     * Forwards the styles object already parsed by JsonObjectRequest.
     */
    private static final void deliverStyles(Function1 completionHandler, JSONObject data) {
        completionHandler.invoke(data);
    }

    /**
     * Builds the error message for the styles request the same way: server "message" first, fixed
     * fallback on any exception.
     */
    private static final void onStylesError(Function2 errorHandler, VolleyError error) {
        try {
            JsonParser parser = new JsonParser();
            byte[] bArr = error.networkResponse.data;
            Charset defaultCharset = Charset.defaultCharset();
            JSONObject parseObject = parser.parseObject(new String(bArr, defaultCharset));
            Intrinsics.checkNotNull(parseObject);
            errorHandler.invoke(parseObject.getString("message"), error);
        } catch (Exception unused) {
            errorHandler.invoke("Network error: Failed to get Assessment Styles", error);
        }
    }

    /**
     * Hands the raw tags text to the caller without parsing.
     */
    private static final void deliverFrameworkTags(Function1 completionHandler, String data) {
        completionHandler.invoke(data);
    }

    /**
     * Mirrors the reflection flags handler, parsing the error body with org.json and falling back
     * to fixed text on any exception.
     */
    private static final void onFrameworkTagsError(MiscApi miscApi, Function2 errorHandler, VolleyError error) {
        Log.d(miscApi.tag, "");
        try {
            byte[] bArr = error.networkResponse.data;
            Charset defaultCharset = Charset.defaultCharset();
            JSONObject obj = new JSONObject(new String(bArr, defaultCharset));
            errorHandler.invoke(obj.getString("message"), error);
        } catch (Exception unused) {
            errorHandler.invoke("Network error: Failed to get Assessment Frameworks", error);
        }
    }

    /**
     * Reads the key from sharedState.getSearchText(); when it is null the literal placeholder is
     * sent in the Authorization header instead, so requests still go out and the server decides
     * whether to reject them.
     */
    private final String getApiKey() {
        String key = this.sharedState.getSearchText();
        return key == null ? "No API Key" : key;
    }

    /**
     * Logs the raw body, then forwards it unparsed.
     */
    private static final void onLockScreenResponse(MiscApi miscApi, Function1 completionHandler, String data) {
        Log.d(miscApi.tag, "LOCK SCREEN MESSAGES RESPONSE: " + data);
        completionHandler.invoke(data);
    }

    /**
     * Requests lock screen messages, sending the stored messages' ETag so the server can answer
     * 304 when nothing changed. Unlike the other GETs, a 200 here does not update the stored
     * cookie.
     */
    public final void fetchLockScreenMessages(Function1 completionHandler, Function2 errorHandler) {
        String url = this.sharedState.getServerUrl();
        Integer currentUserId = this.sharedState.getCurrentUserId();
        // The user id, and the school id below, must already be stored; a null fails fast here
        // before any request is built.
        Intrinsics.checkNotNull(currentUserId);
        int currentUserId2 = currentUserId.intValue();
        Integer currentSchoolId = this.sharedState.getCurrentSchoolId();
        Intrinsics.checkNotNull(currentSchoolId);
        int currentSchoolId2 = currentSchoolId.intValue();
        // For user 7 and school 3 this yields serverUrl + "/7/3/lockScreenMessages"; no trailing
        // slash is expected on the server URL.
        url = url + "/" + currentUserId2 + "/" + currentSchoolId2 + "/lockScreenMessages";
        LockScreenMessages lockScreenMsgs = this.sharedState.getLockScreenMessages();
        // With no stored messages, or no ETag on them, the tag becomes empty and the conditional
        // header is left out.
        String etag = lockScreenMsgs != null ? lockScreenMsgs.getEtag() : null;
        String tag = etag == null ? "" : etag;
        HashMap<String, String> params = new HashMap<>();
        params.put("Authorization", "Tapestry-API-Key " + getApiKey());
        Log.d(this.tag, "Auth Header: Tapestry-API-Key [redacted]");
        // The stored tag is wrapped as a weak validator, e.g. abc becomes W/"abc".
        String etag2 = "W/\"" + tag + '\"';
        if (!Intrinsics.areEqual(tag, "")) {
            params.put("If-None-Match", etag2);
        }
        // A cookie must already be stored; this throws before enqueueing if it is null.
        String cookie = this.sharedState.getGalleryBrowser();
        Intrinsics.checkNotNull(cookie);
        params.put("Cookie", cookie);
        params.put("Accept", "application/json");
        // Both listeners capture the caller's callbacks; Volley invokes exactly one of them per
        // request.
        Response.Listener<String> listener = response -> onLockScreenResponse(this, completionHandler, response);
        Response.ErrorListener errorListener = error -> onLockScreenError(errorHandler, error);
        Request<String> jsonRequest = new StringRequest(Request.Method.GET, url, listener, errorListener) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // Only a 200 is decoded into a String; every other status becomes a VolleyError
                // carrying the raw response, which the error listener then receives.
                if (response.statusCode == 200) {
                    Response<String> parsed = super.parseNetworkResponse(response);
                    return parsed;
                } else if (response.statusCode != 304) {
                    Log.d(MiscApi.this.tag, "ERROR - Status: " + response.statusCode);
                    Response<String> error = Response.error(new VolleyError(response));
                    return error;
                } else {
                    // A 304 is reported through the error listener.
                    Log.d(MiscApi.this.tag, "Received 304 Not Modified - Return stored lock screen messages.");
                    Response<String> error = Response.error(new VolleyError(response));
                    return error;
                }
            }

            // Returns the map built above, so every attempt, retries included, sends identical
            // headers.
            @Override
            public Map<String, String> getHeaders() {
                return params;
            }
        };
        // Retries follow the shared default policy; each retry reuses the same URL and headers.
        jsonRequest.setRetryPolicy(RetryPolicies.defaultRetryPolicy());
        this.volleySingleton.add(jsonRequest);
    }

    /**
     * Fetches reflection flags with the caller-supplied ETag; an empty etag sends an unconditional
     * request.
     */
    public final void fetchReflectionFlags(String etag, Function1 completionHandler, Function2 errorHandler) {
        String url = this.sharedState.getServerUrl();
        Integer currentUserId = this.sharedState.getCurrentUserId();
        Intrinsics.checkNotNull(currentUserId);
        int currentUserId2 = currentUserId.intValue();
        Integer currentSchoolId = this.sharedState.getCurrentSchoolId();
        Intrinsics.checkNotNull(currentSchoolId);
        int currentSchoolId2 = currentSchoolId.intValue();
        url = url + "/" + currentUserId2 + "/" + currentSchoolId2 + "/assessmentReflectionFlags";
        HashMap<String, String> params = new HashMap<>();
        params.put("Authorization", "Tapestry-API-Key " + getApiKey());
        Log.d(this.tag, "Auth Header: Tapestry-API-Key [redacted]");
        // The caller passes the bare tag; it is wrapped here, so passing an already quoted value
        // would double the quotes.
        String etag2 = "W/\"" + etag + '\"';
        if (!Intrinsics.areEqual(etag, "")) {
            params.put("If-None-Match", etag2);
        }
        String cookie = this.sharedState.getGalleryBrowser();
        Intrinsics.checkNotNull(cookie);
        params.put("Cookie", cookie);
        params.put("Accept", "application/json");
        Response.Listener<String> listener = response -> deliverReflectionFlags(completionHandler, response);
        Response.ErrorListener errorListener = error -> onReflectionFlagsError(this, errorHandler, error);
        Request<String> jsonRequest = new StringRequest(Request.Method.GET, url, listener, errorListener) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                if (response.statusCode == 200) {
                    // Only a 200 replaces the stored cookie. A 304 or error keeps the previous
                    // value, as does a 200 without Set-Cookie.
                    Map<String, String> headers = response.headers;
                    // Takes only the single Set-Cookie value the headers map holds and stores it
                    // whole, replacing the previous cookie.
                    String sortOrder = headers != null ? headers.get("Set-Cookie") : null;
                    if (sortOrder != null) {
                        MiscApi.this.sharedState.setGalleryBrowser(sortOrder);
                    }
                    // Decoding uses the charset from the Content-Type header, which StringRequest
                    // falls back to a default for when none is given.
                    Response<String> parsed = super.parseNetworkResponse(response);
                    return parsed;
                } else if (response.statusCode != 304) {
                    // Any status other than 200 and 304 is logged and routed to the error listener
                    // with its response attached.
                    Log.d(MiscApi.this.tag, "ERROR - Status: " + response.statusCode);
                    Response<String> error = Response.error(new VolleyError(response));
                    return error;
                } else {
                    // A 304 is reported through the error listener.
                    Log.d(MiscApi.this.tag, "Received 304 Not Modified - Reflection Flags.");
                    Response<String> error = Response.error(new VolleyError(response));
                    return error;
                }
            }

            @Override
            public Map<String, String> getHeaders() {
                return params;
            }
        };
        jsonRequest.setRetryPolicy(RetryPolicies.defaultRetryPolicy());
        this.volleySingleton.add(jsonRequest);
    }

    /**
     * Posts a fault report as JSON. Only the Cookie header is sent, with no API key or Accept
     * header, and any non-200 reply, a 304 included, is reported as a failure.
     */
    public final void sendFaultReport(String emailAddress, String faultDescription, Function1 successHandler, Function2 errorHandler) {
        String url = this.sharedState.getServerUrl();
        Integer currentUserId = this.sharedState.getCurrentUserId();
        Intrinsics.checkNotNull(currentUserId);
        int currentUserId2 = currentUserId.intValue();
        Integer currentSchoolId = this.sharedState.getCurrentSchoolId();
        Intrinsics.checkNotNull(currentSchoolId);
        int currentSchoolId2 = currentSchoolId.intValue();
        // Same URL scheme as the GETs, ending in "/faultReport".
        url = url + "/" + currentUserId2 + "/" + currentSchoolId2 + "/faultReport";
        JSONObject json = new JSONObject();
        // JSONObject.put on String values only fails for a null key, which cannot happen with
        // these literal keys, so the catch is effectively unreachable.
        try {
            json.put("emailAddress", emailAddress);
            json.put("faultDescription", faultDescription);
        } catch (JSONException e) {
            // Rethrows the checked JSONException unchecked so the method needs no throws clause.
            throw MiscApi.<RuntimeException>sneakyThrow(e);
        }
        // This map is returned by getHeaders, so the cookie read here is what is sent, even if a
        // later 200 elsewhere updates the stored cookie before this request runs.
        HashMap<String, String> params = new HashMap<>();
        String cookie = this.sharedState.getGalleryBrowser();
        Intrinsics.checkNotNull(cookie);
        params.put("Cookie", cookie);
        Response.Listener<String> listener = response -> onFaultReportResponse(this, successHandler, response);
        Response.ErrorListener errorListener = error -> onFaultReportError(errorHandler, error);
        Request<String> stringRequest = new StringRequest(Request.Method.POST, url, listener, errorListener) {
            @Override
            public HashMap<String, String> getHeaders() {
                return params;
            }

            @Override
            public String getBodyContentType() {
                // getParamsEncoding defaults to UTF-8 in Volley, which matches the encoding
                // getBody uses.
                return "application/json; charset=" + getParamsEncoding();
            }

            @Override
            public byte[] getBody() {
                // Serialised on each call, so every retry sends the same body built from the two
                // fields captured above.
                byte[] bytes = json.toString().getBytes(Charsets.UTF_8);
                return bytes;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // A 200 refreshes the stored cookie when Set-Cookie is present, then decodes the
                // body as text for the success handler.
                if (response.statusCode == 200) {
                    Map<String, String> headers = response.headers;
                    String sortOrder = headers != null ? headers.get("Set-Cookie") : null;
                    if (sortOrder != null) {
                        MiscApi.this.sharedState.setGalleryBrowser(sortOrder);
                    }
                    Response<String> parsed = super.parseNetworkResponse(response);
                    return parsed;
                }
                // All other statuses, 304 included, are logged and become errors.
                Log.d(MiscApi.this.tag, "ERROR - Status: " + response.statusCode);
                Response<String> error = Response.error(new VolleyError(response));
                return error;
            }
        };
        stringRequest.setRetryPolicy(RetryPolicies.defaultRetryPolicy());
        this.volleySingleton.add(stringRequest);
    }

    /**
     * Fetches one assessment's description as JSON; the id is appended to the path as given,
     * without encoding.
     */
    public final void fetchAssessmentDescription(String assessmentID, String etag, Function1 completionHandler, Function2 errorHandler) {
        String url = this.sharedState.getServerUrl();
        Integer currentUserId = this.sharedState.getCurrentUserId();
        Intrinsics.checkNotNull(currentUserId);
        int currentUserId2 = currentUserId.intValue();
        Integer currentSchoolId = this.sharedState.getCurrentSchoolId();
        Intrinsics.checkNotNull(currentSchoolId);
        int currentSchoolId2 = currentSchoolId.intValue();
        // With user 7, school 3 and id 42 the path ends "/7/3/assessment/description/42".
        url = url + "/" + currentUserId2 + "/" + currentSchoolId2 + "/assessment/description/" + assessmentID;
        HashMap<String, String> params = new HashMap<>();
        params.put("Authorization", "Tapestry-API-Key " + getApiKey());
        Log.d(this.tag, "Auth Header: Tapestry-API-Key [redacted]");
        String etag2 = "W/\"" + etag + '\"';
        if (!Intrinsics.areEqual(etag, "")) {
            params.put("If-None-Match", etag2);
        }
        String cookie = this.sharedState.getGalleryBrowser();
        Intrinsics.checkNotNull(cookie);
        params.put("Cookie", cookie);
        params.put("Accept", "application/json");
        Response.Listener<JSONObject> listener = response -> deliverDescription(completionHandler, response);
        Response.ErrorListener errorListener = error -> onDescriptionError(errorHandler, error);
        // A null request body makes this a plain GET; the JSON request class still supplies JSON
        // parsing of the reply.
        Request<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.GET, url, (JSONObject) null, listener, errorListener) {
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                if (response.statusCode == 200) {
                    Map<String, String> headers = response.headers;
                    String sortOrder = headers != null ? headers.get("Set-Cookie") : null;
                    if (sortOrder != null) {
                        MiscApi.this.sharedState.setGalleryBrowser(sortOrder);
                    }
                    // JsonObjectRequest turns a body that is not valid JSON into a ParseError,
                    // which goes to the error listener even on a 200, after the cookie has already
                    // been stored.
                    Response<JSONObject> parsed = super.parseNetworkResponse(response);
                    return parsed;
                } else if (response.statusCode != 304) {
                    Log.d(MiscApi.this.tag, "ERROR - Status: " + response.statusCode);
                    Response<JSONObject> error = Response.error(new VolleyError(response));
                    return error;
                } else {
                    // A 304 is reported through the error listener.
                    Log.d(MiscApi.this.tag, "Received 304 Not Modified - Assessment Framework Styles.");
                    Response<JSONObject> error = Response.error(new VolleyError(response));
                    return error;
                }
            }

            @Override
            public Map<String, String> getHeaders() {
                return params;
            }
        };
        jsonRequest.setRetryPolicy(RetryPolicies.defaultRetryPolicy());
        this.volleySingleton.add(jsonRequest);
    }

    /**
     * Fetches framework styles as a parsed JSONObject, conditionally on the given ETag.
     */
    public final void fetchFrameworkStyles(String etag, Function1 completionHandler, Function2 errorHandler) {
        String url = this.sharedState.getServerUrl();
        Integer currentUserId = this.sharedState.getCurrentUserId();
        Intrinsics.checkNotNull(currentUserId);
        int currentUserId2 = currentUserId.intValue();
        Integer currentSchoolId = this.sharedState.getCurrentSchoolId();
        Intrinsics.checkNotNull(currentSchoolId);
        int currentSchoolId2 = currentSchoolId.intValue();
        // Path ends "/assessmentFrameworkStyles" after the user and school ids.
        url = url + "/" + currentUserId2 + "/" + currentSchoolId2 + "/assessmentFrameworkStyles";
        HashMap<String, String> params = new HashMap<>();
        params.put("Authorization", "Tapestry-API-Key " + getApiKey());
        Log.d(this.tag, "Auth Header: Tapestry-API-Key [redacted]");
        String etag2 = "W/\"" + etag + '\"';
        if (!Intrinsics.areEqual(etag, "")) {
            params.put("If-None-Match", etag2);
        }
        String cookie = this.sharedState.getGalleryBrowser();
        Intrinsics.checkNotNull(cookie);
        params.put("Cookie", cookie);
        params.put("Accept", "application/json");
        Response.Listener<JSONObject> listener = response -> deliverStyles(completionHandler, response);
        Response.ErrorListener errorListener = error -> onStylesError(errorHandler, error);
        Request<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.GET, url, (JSONObject) null, listener, errorListener) {
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                // A 200 stores any Set-Cookie value, then parses JSON; a 304 or other status is
                // turned into a VolleyError for onStylesError.
                if (response.statusCode == 200) {
                    Map<String, String> headers = response.headers;
                    String sortOrder = headers != null ? headers.get("Set-Cookie") : null;
                    if (sortOrder != null) {
                        MiscApi.this.sharedState.setGalleryBrowser(sortOrder);
                    }
                    Response<JSONObject> parsed = super.parseNetworkResponse(response);
                    return parsed;
                } else if (response.statusCode != 304) {
                    Log.d(MiscApi.this.tag, "ERROR - Status: " + response.statusCode);
                    Response<JSONObject> error = Response.error(new VolleyError(response));
                    return error;
                } else {
                    // A 304 is reported through the error listener.
                    Log.d(MiscApi.this.tag, "Received 304 Not Modified - Assessment Framework Styles.");
                    Response<JSONObject> error = Response.error(new VolleyError(response));
                    return error;
                }
            }

            @Override
            public Map<String, String> getHeaders() {
                return params;
            }
        };
        jsonRequest.setRetryPolicy(RetryPolicies.defaultRetryPolicy());
        this.volleySingleton.add(jsonRequest);
    }

    /**
     * Fetches framework tags as raw text, conditionally on the given ETag, updating the stored
     * cookie on a 200.
     */
    public final void fetchFrameworkTags(String etag, Function1 completionHandler, Function2 errorHandler) {
        String url = this.sharedState.getServerUrl();
        Integer currentUserId = this.sharedState.getCurrentUserId();
        Intrinsics.checkNotNull(currentUserId);
        int currentUserId2 = currentUserId.intValue();
        Integer currentSchoolId = this.sharedState.getCurrentSchoolId();
        Intrinsics.checkNotNull(currentSchoolId);
        int currentSchoolId2 = currentSchoolId.intValue();
        // Path ends "/assessmentFrameworkTags" after the user and school ids.
        url = url + "/" + currentUserId2 + "/" + currentSchoolId2 + "/assessmentFrameworkTags";
        HashMap<String, String> params = new HashMap<>();
        params.put("Authorization", "Tapestry-API-Key " + getApiKey());
        Log.d(this.tag, "Auth Header: Tapestry-API-Key [redacted]");
        String etag2 = "W/\"" + etag + '\"';
        if (!Intrinsics.areEqual(etag, "")) {
            params.put("If-None-Match", etag2);
        }
        String cookie = this.sharedState.getGalleryBrowser();
        Intrinsics.checkNotNull(cookie);
        params.put("Cookie", cookie);
        params.put("Accept", "application/json");
        Response.Listener<String> listener = response -> deliverFrameworkTags(completionHandler, response);
        Response.ErrorListener errorListener = error -> onFrameworkTagsError(this, errorHandler, error);
        Request<String> jsonRequest = new StringRequest(Request.Method.GET, url, listener, errorListener) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // Same status handling as reflection flags: 200 stores any cookie and decodes
                // text; everything else goes to the error listener.
                if (response.statusCode == 200) {
                    Map<String, String> headers = response.headers;
                    String sortOrder = headers != null ? headers.get("Set-Cookie") : null;
                    if (sortOrder != null) {
                        MiscApi.this.sharedState.setGalleryBrowser(sortOrder);
                    }
                    Response<String> parsed = super.parseNetworkResponse(response);
                    return parsed;
                } else if (response.statusCode != 304) {
                    Log.d(MiscApi.this.tag, "ERROR - Status: " + response.statusCode);
                    Response<String> error = Response.error(new VolleyError(response));
                    return error;
                } else {
                    // A 304 is reported through the error listener.
                    Log.d(MiscApi.this.tag, "Received 304 Not Modified - Assessment Framework Tags.");
                    Response<String> error = Response.error(new VolleyError(response));
                    return error;
                }
            }

            @Override
            public Map<String, String> getHeaders() {
                return params;
            }
        };
        jsonRequest.setRetryPolicy(RetryPolicies.defaultRetryPolicy());
        this.volleySingleton.add(jsonRequest);
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased at run time, so this cast is unchecked and any Throwable is thrown
        // unchanged; the declared return type lets callers write throw at the call site.
        throw (T) thrown;
    }
}
