/*
 * Client for the server's notification endpoints: it fetches a page of notifications or a single
 * one, reports a click, marks one seen, and sets or clears the push token. Each public method
 * reads the server URL, current user and school ids and stored cookie from AppPreferences, builds
 * a URL of the form server/user/school/path, then creates a request object and adds it to the
 * NetworkQueue with the default retry policy. Results arrive asynchronously: the success handler
 * gets the raw reply (a String, or a JSONObject for a single notification), and the error handler
 * gets a message plus the VolleyError, which is null when nothing was sent. The request classes
 * store any Set-Cookie from a 200 reply back into the same AppPreferences, so each call sends the
 * cookie from the latest such reply. Only the two fetch methods check connectivity before
 * queueing.
 */
package app.sync;

import app.assessment.AppPreferences;
import app.assessment.AppUtils2;
import app.assessment.JsonParser;
import app.assessment.NetworkQueue;
import app.assessment.RetryPolicies;

import app.model2.ChapterItem;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import android.os.Build;
import android.util.Log;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Locale;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationApi {
    /**
     * Queue that every request built here is added to. Sending and callbacks happen there, not in
     * the calling method.
     */
    private final NetworkQueue volleySingleton;
    /**
     * Source of the URL parts and cookie read by each method. The request classes also write to
     * it, through getSharedState, when a 200 reply carries Set-Cookie.
     */
    private final AppPreferences sharedState;
    private final String logTag;

    public NotificationApi(NetworkQueue volleySingleton, AppPreferences sharedState) {
        Intrinsics.checkNotNullParameter(volleySingleton, "volleySingleton");
        Intrinsics.checkNotNullParameter(sharedState, "sharedState");
        this.volleySingleton = volleySingleton;
        this.sharedState = sharedState;
        this.logTag = "Tap NotificationAPI";
    }

    /**
     * Error listener for updatePushToken, with three levels of fallback. It first tries the
     * "message" field of a JSON body. If that fails (body not JSON, no "message" key, or a null
     * parse result caught by checkNotNull), it reports a prefix plus the raw body. If reading the
     * body itself throws, as when the error has no networkResponse, it reports the plain fixed
     * text.
     */
    private static final void handlePushTokenError(Function2 errorHandler, VolleyError error) {
        Intrinsics.checkNotNullParameter(errorHandler, "$errorHandler");
        try {
            // The body bytes are decoded with the platform default charset before parsing.
            JSONObject jsonObject = new JsonParser().parseObject(new String(error.networkResponse.data, Charset.defaultCharset()));
            Intrinsics.checkNotNull(jsonObject);
            errorHandler.invoke(jsonObject.getString("message"), error);
        } catch (Exception e) {
            try {
                errorHandler.invoke("Network error: Failed to configure Push Notifications: " +
                        new String(error.networkResponse.data, Charset.defaultCharset()), error);
            } catch (Exception ignored) {
                errorHandler.invoke("Network error: Failed to configure Push Notifications.", error);
            }
        }
    }

    // Accessors used by the request classes.
    public static final AppPreferences getSharedState(NotificationApi api) {
        // Request classes call this in parseNetworkResponse to store a new Set-Cookie value.
        return api.sharedState;
    }

    public static final String getLogTag(NotificationApi api) {
        return api.logTag;
    }

    /**
     * Success listener for reportClicked. It logs the raw reply and passes it on unchanged.
     */
    private static final void logClickedResponse(NotificationApi api, Function1 successHandler, String response) {
        Intrinsics.checkNotNullParameter(api, "this$0");
        Intrinsics.checkNotNullParameter(successHandler, "$successHandler");
        Log.d(api.logTag, "NOTIFICATION CLICKED RESPONSE: " + response);
        successHandler.invoke(response);
    }
    /**
     * Posts {"id": id} to the clicked endpoint without a connectivity check. If the user id,
     * school id or cookie is not stored, checkNotNull throws NullPointerException before anything
     * is queued. The catch rethrows every throwable unchanged through sneakyThrow, so a
     * JSONException from put escapes without being declared.
     */
    public final void reportClicked(int id, Function1 successHandler, Function2 errorHandler) {
        try {
            Intrinsics.checkNotNullParameter(successHandler, "successHandler");
            Intrinsics.checkNotNullParameter(errorHandler, "errorHandler");
            // The URL is kept in a Ref.ObjectRef because the request constructors take the ref and
            // read its element.
            Ref.ObjectRef urlRef = new Ref.ObjectRef();
            String serverUrl = this.sharedState.getServerUrl();
            urlRef.element = serverUrl;
            Integer currentUserId = this.sharedState.getCurrentUserId();

            // Throws NullPointerException when no user is stored, so a logged-out state fails here
            // synchronously instead of calling errorHandler.
            Intrinsics.checkNotNull(currentUserId);
            int currentUserId_ = currentUserId;
            Integer currentSchoolId = this.sharedState.getCurrentSchoolId();
            Intrinsics.checkNotNull(currentSchoolId);
            int currentSchoolId_ = currentSchoolId;
            // Example: server "S", user 7, school 3 gives "S/7/3/notification/clicked".
            urlRef.element = ((String) urlRef.element) + "/" + currentUserId_ + "/" + currentSchoolId_ + "/notification/clicked";
            JSONObject requestBody = new JSONObject();
            requestBody.put("id", id);

            HashMap headers = new HashMap();
            String cookie = this.sharedState.getGalleryBrowser();
            // A missing cookie throws here rather than sending a request without one.
            Intrinsics.checkNotNull(cookie);
            headers.put("Cookie", cookie);
            Response.Listener responseListener = response -> logClickedResponse(this, successHandler, (String) response);
            Response.ErrorListener errorListener = error -> handleClickedError(errorHandler, error);
            ClickedRequest request = new ClickedRequest(urlRef, requestBody, headers, this, responseListener, errorListener);
            request.setRetryPolicy(RetryPolicies.defaultRetryPolicy());
            this.volleySingleton.add((Request) request);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Error listener for reportClicked. It prefers the server's "message" field. A missing
     * networkResponse, a non-JSON body or an absent key all fall back to the fixed text, always
     * with the original VolleyError.
     */
    private static final void handleClickedError(Function2 errorHandler, VolleyError error) {
        Intrinsics.checkNotNullParameter(errorHandler, "$errorHandler");
        try {
            JSONObject jsonObject = new JsonParser().parseObject(new String(error.networkResponse.data, Charset.defaultCharset()));
            Intrinsics.checkNotNull(jsonObject);
            errorHandler.invoke(jsonObject.getString("message"), error);
        } catch (Exception e) {
            errorHandler.invoke("Network error: Failed to mark Notification as read", error);
        }
    }

    private static final void logListResponse(NotificationApi api, Function1 successHandler, String response) {
        Intrinsics.checkNotNullParameter(api, "this$0");
        Intrinsics.checkNotNullParameter(successHandler, "$successHandler");
        Log.d(api.logTag, "GET NOTIFICATIONLIST RESPONSE: " + response);
        successHandler.invoke(response);
    }

    /**
     * GETs one page of the list. Example: limit 20, offset 40 gives
     * "S/7/3/notification/list?offset=40&limit=20". The ids are read and null-checked before the
     * connectivity test, so missing ids throw even while offline.
     */
    public final void fetchNotificationList(int limit, int offset, Function1 successHandler, Function2 errorHandler) {
        Intrinsics.checkNotNullParameter(successHandler, "successHandler");
        Intrinsics.checkNotNullParameter(errorHandler, "errorHandler");
        Ref.ObjectRef urlRef = new Ref.ObjectRef();
        String serverUrl = this.sharedState.getServerUrl();
        urlRef.element = serverUrl;
        Integer currentUserId = this.sharedState.getCurrentUserId();
        Intrinsics.checkNotNull(currentUserId);
        int currentUserId_ = currentUserId;
        Integer currentSchoolId = this.sharedState.getCurrentSchoolId();
        Intrinsics.checkNotNull(currentSchoolId);
        int currentSchoolId_ = currentSchoolId;
        urlRef.element = ((String) urlRef.element) + "/" + currentUserId_ + "/" + currentSchoolId_ + "/notification/list?";
        urlRef.element = ((String) urlRef.element) + "offset=" + offset + "&limit=" + limit;

        // When offline, nothing is queued and errorHandler receives "NetworkNotConnectedError"
        // with a null VolleyError, so handlers must accept null.
        if (AppUtils2.INSTANCE.isNetworkAvailable()) {
            HashMap headers = new HashMap();
            String cookie = this.sharedState.getGalleryBrowser();
            Intrinsics.checkNotNull(cookie);
            headers.put("Cookie", cookie);
            Response.Listener responseListener = response -> logListResponse(this, successHandler, (String) response);
            Response.ErrorListener errorListener = error -> handleListError(errorHandler, error);
            NotificationListRequest request = new NotificationListRequest(urlRef, headers, this, responseListener, errorListener);
            request.setRetryPolicy(RetryPolicies.defaultRetryPolicy());
            this.volleySingleton.add((Request) request);
        } else {
            errorHandler.invoke("NetworkNotConnectedError", null);
        }
    }

    /**
     * Same fallback as handleClickedError, with the list-specific fixed message.
     */
    private static final void handleListError(Function2 errorHandler, VolleyError error) {
        Intrinsics.checkNotNullParameter(errorHandler, "$errorHandler");
        try {
            JSONObject jsonObject = new JsonParser().parseObject(new String(error.networkResponse.data, Charset.defaultCharset()));
            Intrinsics.checkNotNull(jsonObject);
            errorHandler.invoke(jsonObject.getString("message"), error);
        } catch (Exception e) {
            errorHandler.invoke("Network error: Failed to get Notifications list", error);
        }
    }

    /**
     * The reply arrives already parsed as a JSONObject by SingleNotificationRequest.
     */
    private static final void logNotificationResponse(NotificationApi api, Function1 successHandler, JSONObject response) {
        Intrinsics.checkNotNullParameter(api, "this$0");
        Intrinsics.checkNotNullParameter(successHandler, "$successHandler");
        Log.d(api.logTag, "GET NOTIFICATION RESPONSE: " + response);
        successHandler.invoke(response);
    }

    /**
     * Conditional GET of one notification, at "S/7/3/notification/" followed by the id. A
     * non-empty etag makes it conditional. If the server answers 304, SingleNotificationRequest
     * turns that into an error, so it reaches errorHandler. The caller can tell it apart by the
     * status in the VolleyError's networkResponse.
     */
    public final void fetchNotification(int id, String etag, Function1 successHandler, Function2 errorHandler) {
        Intrinsics.checkNotNullParameter(etag, "etag");
        Intrinsics.checkNotNullParameter(successHandler, "successHandler");
        Intrinsics.checkNotNullParameter(errorHandler, "errorHandler");
        Ref.ObjectRef urlRef = new Ref.ObjectRef();
        urlRef.element = this.sharedState.getServerUrl();
        Integer currentUserId = this.sharedState.getCurrentUserId();
        Intrinsics.checkNotNull(currentUserId);
        int currentUserId_ = currentUserId;
        Integer currentSchoolId = this.sharedState.getCurrentSchoolId();
        Intrinsics.checkNotNull(currentSchoolId);
        int currentSchoolId_ = currentSchoolId;
        urlRef.element = ((String) urlRef.element) + "/" + currentUserId_ + "/" + currentSchoolId_ + "/" + "notification/" + id;

        if (AppUtils2.INSTANCE.isNetworkAvailable()) {
            HashMap headers = new HashMap();
            // An empty etag sends no If-None-Match, so the server returns the full notification.
            if (!Intrinsics.areEqual(etag, "")) {
                // Sent as a weak validator: etag abc becomes W/"abc".
                headers.put("If-None-Match", "W/\"" + etag + "\"");
            }
            String cookie = this.sharedState.getGalleryBrowser();
            Intrinsics.checkNotNull(cookie);
            headers.put("Cookie", cookie);
            headers.put("Accept", "application/json");
            Response.Listener responseListener = response -> logNotificationResponse(this, successHandler, (JSONObject) response);
            Response.ErrorListener errorListener = error -> handleNotificationError(errorHandler, error);
            SingleNotificationRequest request = new SingleNotificationRequest(urlRef, headers, this, responseListener, errorListener);
            request.setRetryPolicy(RetryPolicies.defaultRetryPolicy());
            this.volleySingleton.add((Request) request);
        } else {
            errorHandler.invoke("NetworkNotConnectedError", null);
        }
    }

    /**
     * Same fallback pattern; on a 304 the fixed message is reported unless the body parses with a
     * "message" field.
     */
    private static final void handleNotificationError(Function2 errorHandler, VolleyError error) {
        Intrinsics.checkNotNullParameter(errorHandler, "$errorHandler");
        try {
            JSONObject jsonObject = new JsonParser().parseObject(new String(error.networkResponse.data, Charset.defaultCharset()));
            Intrinsics.checkNotNull(jsonObject);
            errorHandler.invoke(jsonObject.getString("message"), error);
        } catch (Exception e) {
            errorHandler.invoke("Network error: Failed to get Notification", error);
        }
    }

    private static final void logSeenResponse(NotificationApi api, Function1 successHandler, String response) {
        Intrinsics.checkNotNullParameter(api, "this$0");
        Intrinsics.checkNotNullParameter(successHandler, "$successHandler");
        Log.d(api.logTag, "NOTIFICATION SEEN RESPONSE: " + response);
        successHandler.invoke(response);
    }

    /**
     * Posts {"id": id} to the seen endpoint. It has no connectivity check and no catch, so put's
     * JSONException is declared, and a missing id or cookie throws NullPointerException before
     * queueing.
     */
    public final void markSeen(int id, Function1 successHandler, Function2 errorHandler) throws JSONException {
        Intrinsics.checkNotNullParameter(successHandler, "successHandler");
        Intrinsics.checkNotNullParameter(errorHandler, "errorHandler");
        Ref.ObjectRef urlRef = new Ref.ObjectRef();
        String serverUrl = this.sharedState.getServerUrl();
        urlRef.element = serverUrl;
        Integer currentUserId = this.sharedState.getCurrentUserId();
        Intrinsics.checkNotNull(currentUserId);
        int currentUserId_ = currentUserId;
        Integer currentSchoolId = this.sharedState.getCurrentSchoolId();
        Intrinsics.checkNotNull(currentSchoolId);
        int currentSchoolId_ = currentSchoolId;
        urlRef.element = ((String) urlRef.element) + "/" + currentUserId_ + "/" + currentSchoolId_ + "/notification/seen";
        JSONObject requestBody = new JSONObject();
        requestBody.put("id", id);

        HashMap headers = new HashMap();
        String cookie = this.sharedState.getGalleryBrowser();
        Intrinsics.checkNotNull(cookie);
        headers.put("Cookie", cookie);
        Response.Listener responseListener = response -> logSeenResponse(this, successHandler, (String) response);
        Response.ErrorListener errorListener = error -> handleReceiptError(errorHandler, error);
        SeenRequest request = new SeenRequest(urlRef, requestBody, headers, this, responseListener, errorListener);
        request.setRetryPolicy(RetryPolicies.defaultRetryPolicy());
        this.volleySingleton.add((Request) request);
    }

    /**
     * Error listener for markSeen; it reports the server's "message" when readable, else the fixed
     * receipt text.
     */
    private static final void handleReceiptError(Function2 errorHandler, VolleyError error) {
        Intrinsics.checkNotNullParameter(errorHandler, "$errorHandler");
        try {
            JSONObject jsonObject = new JsonParser().parseObject(new String(error.networkResponse.data, Charset.defaultCharset()));
            Intrinsics.checkNotNull(jsonObject);
            errorHandler.invoke(jsonObject.getString("message"), error);
        } catch (Exception e) {
            errorHandler.invoke("Network error: Failed to send Notification receipt", error);
        }
    }

    /**
     * Registers or clears this device's push token for the current user and school. The reply is
     * checked against the ids that were current at send time. The whole body is wrapped so any
     * throwable, including JSONException from put, is rethrown through sneakyThrow.
     */
    public void updatePushToken(ChapterItem usersCanReceivePushNotifications, Function1 successHandler, Function2 errorHandler) {
        try {
            Intrinsics.checkNotNullParameter(usersCanReceivePushNotifications, "usersCanReceivePushNotifications");
            Intrinsics.checkNotNullParameter(successHandler, "successHandler");
            Intrinsics.checkNotNullParameter(errorHandler, "errorHandler");
            Ref.ObjectRef urlRef = new Ref.ObjectRef();
            String serverUrl = this.sharedState.getServerUrl();
            urlRef.element = serverUrl;
            Integer currentUserId = this.sharedState.getCurrentUserId();
            Intrinsics.checkNotNull(currentUserId);
            int currentUserId_ = currentUserId;
            Integer currentSchoolId = this.sharedState.getCurrentSchoolId();
            Intrinsics.checkNotNull(currentSchoolId);
            int currentSchoolId_ = currentSchoolId;

            // These preference values are sent as the token, appName and appVersion fields below.
            String deviceToken = this.sharedState.getMessagingUrl();
            String clientName = this.sharedState.getSessionToken();
            String clientVersion = this.sharedState.getUserAgent();

            // Only a value of 1 enables; 0, 2 or any other value selects the clear endpoint. The
            // same rule gives canSendNames.
            boolean usersCanReceivePushNotifications_ = usersCanReceivePushNotifications.getCanReceivePushNotifications() == 1;
            boolean canSendNames = usersCanReceivePushNotifications.getNamePermissionFromYou() == 1;
            // Example: enabled with user 7 and school 3 gives "S/7/3/setPushNotificationToken";
            // disabled gives "S/7/3/clearPushNotificationToken". Both send the same body.
            String str2 = usersCanReceivePushNotifications_ ? "/setPushNotificationToken" : "/clearPushNotificationToken";
            urlRef.element = ((String) urlRef.element) + "/" + currentUserId_ + "/" + currentSchoolId_ + str2;
            JSONObject requestBody = new JSONObject();
            requestBody.put("canSendNames", canSendNames);
            requestBody.put("appName", clientName);
            requestBody.put("appVersion", clientVersion);
            requestBody.put("token", deviceToken);

            String str3 = Build.MANUFACTURER;
            Intrinsics.checkNotNullExpressionValue(str3, "MANUFACTURER");
            Locale locale = Locale.getDefault();
            Intrinsics.checkNotNullExpressionValue(locale, "getDefault(...)");
            String upperCase = str3.toUpperCase(locale);
            Intrinsics.checkNotNullExpressionValue(upperCase, "toUpperCase(...)");
            // The match is case-sensitive on the upper-cased manufacturer. "Amazon" becomes
            // "AMAZON" and selects "adm"; every other manufacturer gets "fcm".
            if (kotlin.text.StringsKt.contains(upperCase, "AMAZON", false)) {
                requestBody.put("service", "adm");
            } else {
                requestBody.put("service", "fcm");
            }

            HashMap headers = new HashMap();
            String cookie = this.sharedState.getGalleryBrowser();
            Intrinsics.checkNotNull(cookie);
            headers.put("Cookie", cookie);
            // The ids read before sending are captured here so handleSetTokenResponse can compare
            // them with the ids current when the reply arrives.
            Response.Listener responseListener =
                    response -> handleSetTokenResponse(this, currentUserId_, currentSchoolId_, successHandler, errorHandler, (String) response);
            Response.ErrorListener errorListener = error -> handlePushTokenError(errorHandler, error);
            SetTokenRequest request = new SetTokenRequest(urlRef, requestBody, headers, this, responseListener, errorListener);
            request.setRetryPolicy(RetryPolicies.defaultRetryPolicy());
            this.volleySingleton.add((Request) request);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Reports an error instead of success if the user or school changed while the request was running.
    private static final void handleSetTokenResponse(NotificationApi api, int currentUserId, int currentSchoolId,
                                                     Function1 successHandler, Function2
                                                             errorHandler, String response) {
        Intrinsics.checkNotNullParameter(api, "this$0");
        Intrinsics.checkNotNullParameter(successHandler, "$successHandler");
        Intrinsics.checkNotNullParameter(errorHandler, "$errorHandler");

        Integer currentUserId_ = api.sharedState.getCurrentUserId();
        Intrinsics.checkNotNull(currentUserId_);
        int currentUserId__ = currentUserId_;
        Integer currentSchoolId_ = api.sharedState.getCurrentSchoolId();
        Intrinsics.checkNotNull(currentSchoolId_);
        int currentSchoolId__ = currentSchoolId_;
        // Example: sent for user 7, school 3, and the stored user is 8 when the reply arrives. The
        // errorHandler gets "ERROR: User Switch" with a null VolleyError, and the reply is dropped
        // unlogged. If the user or school has been cleared meanwhile, checkNotNull above throws
        // inside the listener instead.
        if (currentUserId__ != currentUserId || currentSchoolId__ != currentSchoolId) {
            errorHandler.invoke("ERROR: User Switch", null);
        } else {
            Log.d(api.logTag, "NOTIFICATION SET TOKEN RESPONSE: " + response);
            successHandler.invoke(response);
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to T is erased, so this throws the original throwable as is. It never
        // returns; the RuntimeException return type only lets callers write "throw
        // sneakyThrow(...)".
        throw (T) thrown;
    }
}
