/*
 * Sends the app's user, staff, author, messaging, two-factor and account-settings calls to the
 * server as Volley string requests and hands each raw reply or an error message back through
 * caller-supplied Kotlin callbacks. Each public method reads the server URL, current user id and
 * current school id from AppPreferences and builds the URL as server/userId/schoolId/path. It
 * fills a header map with the stored session cookie and a JSON Accept header, plus a weak
 * If-None-Match validator on the list and user reads. It then defines a local StringRequest
 * subclass that serves that map and, for POSTs, a form-parameter map, and queues it on the
 * NetworkQueue. Some of these subclasses copy any Set-Cookie header from the reply back into
 * AppPreferences, so the cookie is shared, changing state across calls.
 * MakeUITestsWait.startWaiting is called just before a request is queued, and the static success
 * or error helper for that request calls stopWaiting before passing the result on.
 */
package app.sync;

import app.assessment.AppPreferences;
import app.assessment.AppUtils2;
import app.assessment.JsonParser;
import app.assessment.NetworkQueue;
import app.assessment.RetryPolicies;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import android.util.Log;

import com.weltalia.tapestryandroid.MakeUITestsWait;
import com.weltalia.tapestryandroid.objects.ListOfIdsWithEtags;
import com.weltalia.tapestryandroid.objects.UserListWithEmbeddedUsers;

import com.android.volley.toolbox.StringRequest;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

/**
 * One instance serves every endpoint here. Calls do not depend on each other: each one reads the
 * preferences it needs at call time, so changes to server, user, school or cookie apply from the
 * next call on.
 */
public final class UserApi extends ApiGateway {
   /**
    * The queue that runs every request built here; add() starts the HTTP call asynchronously and
    * returns at once.
    */
   private final NetworkQueue volleySingleton;
   /**
    * Source of the server URL, ids, stored etags and session cookie, and the target for refreshed
    * cookies and the received-401 flag. The inner request classes write to it from
    * parseNetworkResponse.
    */
   private final AppPreferences sharedState;
   /**
    * Tag used by the inner request classes and several callbacks for their debug log lines.
    */
   private final String logTag = "Tapestry UserAPI";

   /**
    * The preferences object goes both to the superclass and into this class's own field, which is
    * the one the methods below use.
    */
   public UserApi(NetworkQueue volleySingleton, AppPreferences sharedState) {
      super(sharedState);
      this.volleySingleton = volleySingleton;
      this.sharedState = sharedState;
   }

   /**
    * Fetches the user list in bulk form and revalidates it against the etag of the list already
    * stored in preferences. On a 200 the completion handler receives the body text. A 304 or any
    * other status goes to the error handler instead.
    */
   public final void getUserList(Function1 completionHandler, Function2 errorHandler) {
      String serverUrl = this.sharedState.getServerUrl();
      int userId = this.sharedState.getCurrentUserId();
      int schoolId = this.sharedState.getCurrentSchoolId();
      // With server S, user 7 and school 3 this gives S + "/7/3/user/list?bulk=true".
      String url = serverUrl + "/" + userId + "/" + schoolId + "/user/list?bulk=true";
      UserListWithEmbeddedUsers userList = this.sharedState.getCurrentUserList();
      // A missing stored list and a list with no etag both end as an empty string, which the check
      // below treats as having nothing to revalidate.
      String etag = userList != null ? userList.getEtag() : null;
      if (etag == null) {
         etag = "";
      }
      final HashMap<String, String> headers = new HashMap<>();
      // Only a non-empty etag adds the header. For an etag of abc1 the value sent is W/"abc1", a
      // weak validator.
      if (!Intrinsics.areEqual(etag, "")) {
         headers.put("If-None-Match", "W/\"" + etag + "\"");
      }

      String cookie = this.sharedState.getGalleryBrowser();
      // If no cookie is stored this throws NullPointerException at once. In that case nothing is
      // queued, startWaiting is not called, and neither callback runs.
      Intrinsics.checkNotNull(cookie);
      headers.put("Cookie", cookie);
      headers.put("Accept", "application/json");

      // Volley delivers to these two lambdas. Exactly one of them runs for a queued request, and
      // each ends in one of the static helpers below.
      Response.Listener<String> listener = responseString -> onUserDetailListResponse(this, completionHandler, responseString);
      Response.ErrorListener errorListener = error -> onUserDetailListError(errorHandler, error);

      // Local class so that it captures the final headers map and the enclosing UserApi, whose
      // sharedState it updates on replies.
      class UserListRequest extends StringRequest {
         UserListRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            // 0 = GET
            super(0, url, listener, errorListener);
         }

         @Override
         protected Response<String> parseNetworkResponse(NetworkResponse response) {
            Map<String, String> responseHeaders;
            String setCookie;
            // Decides between success and error by the status code alone. Only 200 becomes a
            // success; a 304 and every other code reach the error listener wrapped in a
            // VolleyError that keeps the full NetworkResponse.
            switch (response.statusCode) {
               case 200:
                  responseHeaders = response.headers;
                  setCookie = responseHeaders != null ? responseHeaders.get("Set-Cookie") : null;
                  // The Set-Cookie value of a 200 reply replaces the stored one; when the header is
                  // absent the stored cookie is kept. This runs inside parseNetworkResponse,
                  // before the listener is called, so the completion handler already sees the
                  // updated value.
                  if (setCookie != null) {
                     UserApi.this.sharedState.setGalleryBrowser(setCookie);
                  }
                  // StringRequest's own parsing decodes the body with the charset named in the
                  // Content-Type header and builds the cache entry from the response headers.
                  return super.parseNetworkResponse(response);
               // The cookie is refreshed here just as for a 200, so a revalidation that changes
               // nothing still renews the session. The caller can tell this case apart because the
               // error's networkResponse.statusCode is 304.
               case 304:
                  // Not modified: keep the session cookie, report through the error path
                  Log.d(UserApi.this.logTag, "Received 304 Not Modified");
                  responseHeaders = response.headers;
                  setCookie = responseHeaders != null ? responseHeaders.get("Set-Cookie") : null;
                  if (setCookie != null) {
                     UserApi.this.sharedState.setGalleryBrowser(setCookie);
                  }
                  return Response.error(new VolleyError(response));
               // No cookie handling on other codes; the stored cookie is left as it was.
               default:
                  Log.d(UserApi.this.logTag, "ERROR - Status: " + response.statusCode);
                  return Response.error(new VolleyError(response));
            }
         }

         @Override
         public Map<String, String> getHeaders() {
            // Volley may call this more than once, once per attempt under the retry policy. Each
            // call returns the same map built above, so every attempt sends identical headers.
            return headers;
         }
      }

      // The retry policy must be set before add(), because the queue may start sending the request
      // as soon as it is added.
      UserListRequest requ = new UserListRequest(url, listener, errorListener);
      requ.setRetryPolicy(RetryPolicies.defaultRetryPolicy());
      Log.d("StartWaiting", "UserAPI 295");
      // Called before add() so that the stopWaiting in the callback, which can arrive on another
      // thread, cannot run before its matching start.
      MakeUITestsWait.INSTANCE.startWaiting();
      this.volleySingleton.add(requ);
   }

   /**
    * Logs the full body, calls stopWaiting, then passes the string on unparsed; parsing the list
    * is left to the completion handler.
    */
   private static void onUserDetailListResponse(UserApi api, Function1 completionHandler, String responseString) {
      Log.d(api.logTag, "GET  USER DETAIL LIST RESPONSE: " + responseString);
      Log.d("StopWaiting", "UserAPI 266");
      MakeUITestsWait.INSTANCE.stopWaiting();
      completionHandler.invoke(responseString);
   }

   /**
    * Calls stopWaiting first, so the wait ends even if the handler below throws. It then tries to
    * report the server's own message and falls back to a fixed text.
    */
   private static void onUserDetailListError(Function2 errorHandler, VolleyError error) {
      Log.d("StopWaiting", "UserAPI 271");
      MakeUITestsWait.INSTANCE.stopWaiting();

      try {
         JsonParser parser = new JsonParser();
         // An error with no networkResponse, as Volley gives for timeouts and lost connections,
         // makes this dereference throw. The catch below then sends the fixed message.
         byte[] data = error.networkResponse.data;
         // Decodes with the device default charset, not with the charset from the reply's headers.
         Charset charset = Charset.defaultCharset();
         JSONObject errorObject = parser.parseObject(new String(data, charset));
         Intrinsics.checkNotNull(errorObject);
         // getString throws JSONException when error_message is absent or null. Any failure in
         // this block, including a body that does not parse, ends in the catch with the fixed
         // text.
         errorHandler.invoke(errorObject.getString("error_message"), error);
      } catch (Exception e) {
         // The original VolleyError is passed in both branches, so the handler can still read its
         // status code.
         errorHandler.invoke("Network error: Failed to get User detail list", error);
      }

   }

   /**
    * Fetches one user by id, revalidating with the etag the caller passes. Connectivity is checked
    * first: when offline, no request is built and the error handler is called synchronously, on
    * the caller's thread.
    */
   public final void getUser(int userEId, String etag, Function1 completionHandler, Function2 errorHandler) {
      int userId = this.sharedState.getCurrentUserId();
      if (AppUtils2.INSTANCE.isNetworkAvailable()) {
         String serverUrl = this.sharedState.getServerUrl();
         int schoolId = this.sharedState.getCurrentSchoolId();
         // With server S, user 7, school 3 and userEId 42 this gives S + "/7/3/user/42".
         String url = serverUrl + "/" + userId + "/" + schoolId + "/user/" + userEId;
         final HashMap<String, String> headers = new HashMap<>();
         // The etag comes from the caller here rather than from preferences. An empty string sends
         // no If-None-Match, so the server returns the full user.
         if (!Intrinsics.areEqual(etag, "")) {
            headers.put("If-None-Match", "W/\"" + etag + "\"");
         }

         String cookie = this.sharedState.getGalleryBrowser();
         Intrinsics.checkNotNull(cookie);
         headers.put("Cookie", cookie);
         headers.put("Accept", "application/json");

         Response.Listener<String> listener = responseString -> onUserResponse(this, completionHandler, responseString);
         Response.ErrorListener errorListener = error -> onUserError(errorHandler, error);

         class UserRequest extends StringRequest {
            UserRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
               // 0 = GET
               super(0, url, listener, errorListener);
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
               Map<String, String> responseHeaders;
               String setCookie;
               switch (response.statusCode) {
                  case 200:
                     responseHeaders = response.headers;
                     setCookie = responseHeaders != null ? responseHeaders.get("Set-Cookie") : null;
                     // Same 200 and 304 cookie handling as in the user-list request.
                     if (setCookie != null) UserApi.this.sharedState.setGalleryBrowser(setCookie);
                     return super.parseNetworkResponse(response);
                  case 304:
                     Log.d(UserApi.this.logTag, "Received 304 Not Modified - Return stored notification from Database");
                     responseHeaders = response.headers;
                     setCookie = responseHeaders != null ? responseHeaders.get("Set-Cookie") : null;
                     if (setCookie != null) UserApi.this.sharedState.setGalleryBrowser(setCookie);
                     // A 304 goes to onUserError. The caller is expected to use its stored copy,
                     // as the log line says, when the error's status code is 304.
                     return Response.error(new VolleyError(response));
                  default:
                     Log.d(UserApi.this.logTag, "ERROR - Status: " + response.statusCode);
                     return Response.error(new VolleyError(response));
               }
            }

            @Override
            public Map<String, String> getHeaders() {
               return headers;
            }
         }

         UserRequest requ = new UserRequest(url, listener, errorListener);
         requ.setRetryPolicy(RetryPolicies.defaultRetryPolicy());
         Log.d("StartWaiting", "UserAPI getUser");
         // Only reached on the online branch, so the offline path never starts a wait and so needs
         // no stop.
         MakeUITestsWait.INSTANCE.startWaiting();
         this.volleySingleton.add(requ);
      } else {
         // The error is null here, unlike every other error call in this file. A handler that
         // reads the second argument must allow for that.
         errorHandler.invoke("NetworkNotConnectedError", null);
      }
   }

   /**
    * Logs the user body, ends the wait and forwards the raw string.
    */
   private static void onUserResponse(UserApi api, Function1 completionHandler, String responseString) {
      Log.d(api.logTag, "GET USER RESPONSE: " + responseString);
      Log.d("StopWaiting", "UserAPI 87");
      MakeUITestsWait.INSTANCE.stopWaiting();
      completionHandler.invoke(responseString);
   }

   /**
    * Same parse-or-fallback scheme as the list error helper: the server's error_message when it
    * can be read, otherwise the fixed text.
    */
   private static void onUserError(Function2 errorHandler, VolleyError error) {
      Log.d("StopWaiting", "UserAPI 92");
      MakeUITestsWait.INSTANCE.stopWaiting();

      try {
         JsonParser parser = new JsonParser();
         byte[] data = error.networkResponse.data;
         Charset charset = Charset.defaultCharset();
         JSONObject errorObject = parser.parseObject(new String(data, charset));
         Intrinsics.checkNotNull(errorObject);
         errorHandler.invoke(errorObject.getString("error_message"), error);
      } catch (Exception e) {
         errorHandler.invoke("Network error: Failed to get User", error);
      }

   }

   /**
    * Fetches the staff list with a caller-supplied etag. Unlike the user list, the URL has no bulk
    * query parameter and the etag is not read from preferences.
    */
   public final void getStaffList(String etag, Function1 completionHandler, Function2 errorHandler) {
      String serverUrl = this.sharedState.getServerUrl();
      int userId = this.sharedState.getCurrentUserId();
      int schoolId = this.sharedState.getCurrentSchoolId();
      // With server S, user 7 and school 3 this gives S + "/7/3/staff/list".
      String url = serverUrl + "/" + userId + "/" + schoolId + "/staff/list";
      final HashMap<String, String> headers = new HashMap<>();
      if (!Intrinsics.areEqual(etag, "")) {
         headers.put("If-None-Match", "W/\"" + etag + "\"");
      }

      String cookie = this.sharedState.getGalleryBrowser();
      Intrinsics.checkNotNull(cookie);
      headers.put("Cookie", cookie);
      headers.put("Accept", "application/json");

      // This path passes no UserApi to its helper, so the success body is not logged.
      Response.Listener<String> listener = responseString -> onStaffListSuccess(completionHandler, responseString);
      Response.ErrorListener errorListener = error -> onStaffListError(errorHandler, error);

      class StaffListRequest extends StringRequest {
         StaffListRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            // 0 = GET
            super(0, url, listener, errorListener);
         }

         @Override
         protected Response<String> parseNetworkResponse(NetworkResponse response) {
            Map<String, String> responseHeaders;
            String setCookie;
            switch (response.statusCode) {
               case 200:
                  responseHeaders = response.headers;
                  setCookie = responseHeaders != null ? responseHeaders.get("Set-Cookie") : null;
                  if (setCookie != null) UserApi.this.sharedState.setGalleryBrowser(setCookie);
                  return super.parseNetworkResponse(response);
               // A 304 reaches onStaffListError with the cookie already refreshed.
               case 304:
                  Log.d(UserApi.this.logTag, "Received 304 Not Modified");
                  responseHeaders = response.headers;
                  setCookie = responseHeaders != null ? responseHeaders.get("Set-Cookie") : null;
                  if (setCookie != null) UserApi.this.sharedState.setGalleryBrowser(setCookie);
                  return Response.error(new VolleyError(response));
               default:
                  Log.d(UserApi.this.logTag, "ERROR - Status: " + response.statusCode);
                  return Response.error(new VolleyError(response));
            }
         }

         @Override
         public Map<String, String> getHeaders() {
            return headers;
         }
      }

      // Same queue order as the other GETs: retry policy, start of the wait, then add().
      StaffListRequest requ = new StaffListRequest(url, listener, errorListener);
      requ.setRetryPolicy(RetryPolicies.defaultRetryPolicy());
      Log.d("StartWaiting", "UserAPI 175");
      MakeUITestsWait.INSTANCE.startWaiting();
      this.volleySingleton.add(requ);
   }

   /**
    * Ends the wait and forwards the staff body unchanged.
    */
   private static void onStaffListSuccess(Function1 completionHandler, String responseString) {
      Log.d("StopWaiting", "UserAPI 146");
      MakeUITestsWait.INSTANCE.stopWaiting();
      completionHandler.invoke(responseString);
   }

   /**
    * Falls back to a staff-list message when the body cannot be read as JSON with an error_message
    * field.
    */
   private static void onStaffListError(Function2 errorHandler, VolleyError error) {
      Log.d("StopWaiting", "UserAPI 151");
      MakeUITestsWait.INSTANCE.stopWaiting();

      try {
         JsonParser parser = new JsonParser();
         byte[] data = error.networkResponse.data;
         Charset charset = Charset.defaultCharset();
         JSONObject errorObject = parser.parseObject(new String(data, charset));
         Intrinsics.checkNotNull(errorObject);
         errorHandler.invoke(errorObject.getString("error_message"), error);
      } catch (Exception e) {
         errorHandler.invoke("Network error: Failed to get Staff list", error);
      }

   }

   /**
    * Fetches the author list. The etag it sends is the one stored with the current child list in
    * preferences, not the user list's etag.
    */
   public final void getAuthorList(Function1 completionHandler, Function2 errorHandler) {
      String serverUrl = this.sharedState.getServerUrl();
      int userId = this.sharedState.getCurrentUserId();
      int schoolId = this.sharedState.getCurrentSchoolId();
      String url = serverUrl + "/" + userId + "/" + schoolId + "/author/list";
      ListOfIdsWithEtags etags = this.sharedState.getCurrentChildList();
      // As in getUserList, a missing list or etag becomes an empty string, so no If-None-Match is
      // sent.
      String etag = etags != null ? etags.getEtag() : null;
      if (etag == null) {
         etag = "";
      }
      final HashMap<String, String> headers = new HashMap<>();
      if (!Intrinsics.areEqual(etag, "")) {
         headers.put("If-None-Match", "W/\"" + etag + "\"");
      }

      String cookie = this.sharedState.getGalleryBrowser();
      Intrinsics.checkNotNull(cookie);
      headers.put("Cookie", cookie);
      headers.put("Accept", "application/json");

      Response.Listener<String> listener = responseString -> onAuthorListSuccess(completionHandler, responseString);
      Response.ErrorListener errorListener = error -> onAuthorListError(errorHandler, error);

      class AuthorListRequest extends StringRequest {
         AuthorListRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            // 0 = GET
            super(0, url, listener, errorListener);
         }

         @Override
         protected Response<String> parseNetworkResponse(NetworkResponse response) {
            Map<String, String> responseHeaders;
            String setCookie;
            // Same status handling as the other list requests: 200 succeeds, and 304 and the rest
            // become errors, with the cookie refreshed on 200 and 304 only.
            switch (response.statusCode) {
               case 200:
                  responseHeaders = response.headers;
                  setCookie = responseHeaders != null ? responseHeaders.get("Set-Cookie") : null;
                  if (setCookie != null) UserApi.this.sharedState.setGalleryBrowser(setCookie);
                  return super.parseNetworkResponse(response);
               case 304:
                  Log.d(UserApi.this.logTag, "Received 304 Not Modified");
                  responseHeaders = response.headers;
                  setCookie = responseHeaders != null ? responseHeaders.get("Set-Cookie") : null;
                  if (setCookie != null) UserApi.this.sharedState.setGalleryBrowser(setCookie);
                  return Response.error(new VolleyError(response));
               default:
                  Log.d(UserApi.this.logTag, "ERROR - Status: " + response.statusCode);
                  return Response.error(new VolleyError(response));
            }
         }

         @Override
         public Map<String, String> getHeaders() {
            return headers;
         }
      }

      AuthorListRequest requ = new AuthorListRequest(url, listener, errorListener);
      requ.setRetryPolicy(RetryPolicies.defaultRetryPolicy());
      Log.d("StartWaiting", "UserAPI 232");
      MakeUITestsWait.INSTANCE.startWaiting();
      this.volleySingleton.add(requ);
   }

   /**
    * Ends the wait and forwards the author list body unchanged.
    */
   private static void onAuthorListSuccess(Function1 completionHandler, String responseString) {
      Log.d("StopWaiting", "UserAPI 204");
      MakeUITestsWait.INSTANCE.stopWaiting();
      completionHandler.invoke(responseString);
   }

   /**
    * Parse-or-fallback error reporting, with an author-list fallback message.
    */
   private static void onAuthorListError(Function2 errorHandler, VolleyError error) {
      Log.d("StopWaiting", "UserAPI 209");
      MakeUITestsWait.INSTANCE.stopWaiting();

      try {
         JsonParser parser = new JsonParser();
         byte[] data = error.networkResponse.data;
         Charset charset = Charset.defaultCharset();
         JSONObject errorObject = parser.parseObject(new String(data, charset));
         Intrinsics.checkNotNull(errorObject);
         errorHandler.invoke(errorObject.getString("error_message"), error);
      } catch (Exception e) {
         errorHandler.invoke("Network error: Failed to get Author list", error);
      }

   }

   /**
    * Asks the server for the time of the latest unseen message. No etag is sent, and the request
    * is not queued at all while the app is PIN-locked.
    */
   public final void getLatestUnseenMessageAt(Function1 completionHandler, Function2 errorHandler) {
      String serverUrl = this.sharedState.getServerUrl();
      int userId = this.sharedState.getCurrentUserId();
      int schoolId = this.sharedState.getCurrentSchoolId();
      // With server S, user 7 and school 3 this gives S + "/7/3/messaging/latestUnseenMessageAt".
      String url = serverUrl + "/" + userId + "/" + schoolId + "/messaging/latestUnseenMessageAt";
      final HashMap<String, String> headers = new HashMap<>();
      String cookie = this.sharedState.getGalleryBrowser();
      Intrinsics.checkNotNull(cookie);
      headers.put("Cookie", cookie);
      headers.put("Accept", "application/json");

      Response.Listener<String> listener = responseString -> onLatestUnseenMessageResponse(this, completionHandler, responseString);
      Response.ErrorListener errorListener = error -> onLatestUnseenMessageError(this, errorHandler, error);

      // This class does not override parseNetworkResponse, so StringRequest's default decoding is
      // used. Any 2xx reply Volley accepts counts as success, and a Set-Cookie header on the reply
      // is not stored.
      class LatestUnseenMessageRequest extends StringRequest {
         LatestUnseenMessageRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            // 0 = GET
            super(0, url, listener, errorListener);
         }

         @Override
         public Map<String, String> getHeaders() {
            return headers;
         }
      }

      LatestUnseenMessageRequest requ = new LatestUnseenMessageRequest(url, listener, errorListener);
      requ.setRetryPolicy(RetryPolicies.defaultRetryPolicy());
      // This log line is written even when the PIN lock below stops the request.
      Log.d("StartWaiting", "UserAPI 575");
      // While PIN-locked, nothing is queued and no wait is started. Neither handler is ever
      // called, so the caller gets no callback for this call.
      if (!this.sharedState.getIsPinLocked()) {
         MakeUITestsWait.INSTANCE.startWaiting();
         this.volleySingleton.add(requ);
      }

   }

   private static void onLatestUnseenMessageResponse(UserApi api, Function1 completionHandler, String responseString) {
      Log.d(api.logTag, "LATEST UNSEEN MESSAGE RESPONSE: " + responseString);
      Log.d("StopWaiting", "UserAPI 556");
      MakeUITestsWait.INSTANCE.stopWaiting();
      completionHandler.invoke(responseString);
   }

   /**
    * Ends the wait, then splits on status. A 401 only sets the flag in preferences and does not
    * call the error handler at all. Other statuses report the server's error_message, or the fixed
    * text below.
    */
   private static void onLatestUnseenMessageError(UserApi api, Function2 errorHandler, VolleyError error) {
      Log.d("StopWaiting", "UserAPI 561");
      MakeUITestsWait.INSTANCE.stopWaiting();

      try {
         // An unauthorised response flags the app for an automatic login
         if (error.networkResponse.statusCode == 401) {
            api.sharedState.setReceived401(true);
         } else {
            JsonParser parser = new JsonParser();
            byte[] data = error.networkResponse.data;
            Charset charset = Charset.defaultCharset();
            JSONObject errorObject = parser.parseObject(new String(data, charset));
            Intrinsics.checkNotNull(errorObject);
            errorHandler.invoke(errorObject.getString("error_message"), error);
         }
      } catch (Exception e) {
         // Reached when there is no network response, on parse failure, or when error_message is
         // missing.
         errorHandler.invoke("Network error: Failed to retrieve password policy", error);
      }

   }

   /**
    * Posts a two-factor code for checking. Unlike the other calls it adds an Authorization header
    * built from the stored value read through getSearchText, alongside the cookie.
    */
   public final void check2fa(String code, Function1 completionHandler, Function2 errorHandler) {
      String serverUrl = this.sharedState.getServerUrl();
      int userId = this.sharedState.getCurrentUserId();
      int schoolId = this.sharedState.getCurrentSchoolId();
      String url = serverUrl + "/" + userId + "/" + schoolId + "/2fa/process-code";
      final HashMap<String, String> postParams = new HashMap<>();
      // Sent as the form field authentication_code in the POST body.
      postParams.put("authentication_code", code);
      String apiKey = this.sharedState.getSearchText();
      // A null stored value throws here, before anything is queued, the same as a missing cookie.
      Intrinsics.checkNotNull(apiKey);
      final HashMap<String, String> headers = new HashMap<>();
      // The header value is the literal scheme word, one space, then the stored value.
      headers.put("Authorization", "Tapestry-API-Key " + apiKey);
      String cookie = this.sharedState.getGalleryBrowser();
      Intrinsics.checkNotNull(cookie);
      headers.put("Cookie", cookie);
      headers.put("Accept", "application/json");

      Response.Listener<String> listener = responseString -> onCheck2faResponse(this, completionHandler, responseString);
      Response.ErrorListener errorListener = error -> onCheck2faError(errorHandler, error);

      class Check2faRequest extends StringRequest {
         Check2faRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            // 1 = POST
            super(1, url, listener, errorListener);
         }

         @Override
         protected Response<String> parseNetworkResponse(NetworkResponse response) {
            // Only exactly 200 counts as success here; any other status, including other 2xx
            // codes, becomes an error. The cookie is updated only on success.
            if (response.statusCode != 200) {
               Log.d(UserApi.this.logTag, "ERROR - Status: " + response.statusCode);
               return Response.error(new VolleyError(response));
            } else {
               Map<String, String> responseHeaders = response.headers;
               String setCookie = responseHeaders != null ? responseHeaders.get("Set-Cookie") : null;
               if (setCookie != null) UserApi.this.sharedState.setGalleryBrowser(setCookie);
               return super.parseNetworkResponse(response);
            }
         }

         @Override
         public Map<String, String> getHeaders() {
            return headers;
         }

         /**
          * Volley form-encodes this map into the POST body. Like the header map, it is built
          * before queuing and reused on every retry.
          */
         @Override
         protected Map<String, String> getParams() {
            return postParams;
         }
      }

      Check2faRequest requ = new Check2faRequest(url, listener, errorListener);
      requ.setRetryPolicy(RetryPolicies.defaultRetryPolicy());
      Log.d("StartWaiting", "UserAPI 577");
      MakeUITestsWait.INSTANCE.startWaiting();
      this.volleySingleton.add(requ);
   }

   /**
    * Logs and forwards the body unparsed; what the server says about the code is for the
    * completion handler to read.
    */
   private static void onCheck2faResponse(UserApi api, Function1 completionHandler, String responseString) {
      Log.d(api.logTag, "CHECK 2FA RESPONSE: " + responseString);
      Log.d("StopWaiting", "UserAPI 557");
      MakeUITestsWait.INSTANCE.stopWaiting();
      completionHandler.invoke(responseString);
   }

   /**
    * Ends the wait and reports the server's message for a failed check.
    */
   private static void onCheck2faError(Function2 errorHandler, VolleyError error) {
      Log.d("StopWaiting", "UserAPI 562");
      MakeUITestsWait.INSTANCE.stopWaiting();

      try {
         JsonParser parser = new JsonParser();
         byte[] data = error.networkResponse.data;
         Charset charset = Charset.defaultCharset();
         JSONObject errorObject = parser.parseObject(new String(data, charset));
         Intrinsics.checkNotNull(errorObject);
         // Reads the title field of the error body, not error_message as most helpers here do. A
         // body without title falls back to the fixed text.
         errorHandler.invoke(errorObject.getString("title"), error);
      } catch (Exception e) {
         errorHandler.invoke("Network error: Failed to check 2 Factor code", error);
      }

   }

   /**
    * Fetches the school's password policy with a plain GET: no etag, and no cookie refresh from
    * the reply.
    */
   public final void getPasswordPolicy(Function1 completionHandler, Function2 errorHandler) {
      String serverUrl = this.sharedState.getServerUrl();
      int userId = this.sharedState.getCurrentUserId();
      int schoolId = this.sharedState.getCurrentSchoolId();
      // With server S, user 7 and school 3 this gives S + "/7/3/settings/passwordPolicy".
      String url = serverUrl + "/" + userId + "/" + schoolId + "/settings/passwordPolicy";
      final HashMap<String, String> headers = new HashMap<>();
      String cookie = this.sharedState.getGalleryBrowser();
      Intrinsics.checkNotNull(cookie);
      headers.put("Cookie", cookie);
      headers.put("Accept", "application/json");

      Response.Listener<String> listener = responseString -> onPasswordPolicyResponse(this, completionHandler, responseString);
      Response.ErrorListener errorListener = error -> onPasswordPolicyError(errorHandler, error);

      class PasswordPolicyRequest extends StringRequest {
         PasswordPolicyRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            // 0 = GET
            super(0, url, listener, errorListener);
         }

         @Override
         public Map<String, String> getHeaders() {
            return headers;
         }
      }

      PasswordPolicyRequest requ = new PasswordPolicyRequest(url, listener, errorListener);
      requ.setRetryPolicy(RetryPolicies.defaultRetryPolicy());
      Log.d("StartWaiting", "UserAPI 417");
      MakeUITestsWait.INSTANCE.startWaiting();
      this.volleySingleton.add(requ);
   }

   /**
    * Logs the policy body, ends the wait and forwards the string.
    */
   private static void onPasswordPolicyResponse(UserApi api, Function1 completionHandler, String responseString) {
      Log.d(api.logTag, "GET PASSWORD POLICY RESPONSE: " + responseString);
      Log.d("StopWaiting", "UserAPI 406");
      MakeUITestsWait.INSTANCE.stopWaiting();
      completionHandler.invoke(responseString);
   }

   /**
    * Parse-or-fallback error reporting, with a password-policy fallback message.
    */
   private static void onPasswordPolicyError(Function2 errorHandler, VolleyError error) {
      Log.d("StopWaiting", "UserAPI 411");
      MakeUITestsWait.INSTANCE.stopWaiting();

      try {
         JsonParser parser = new JsonParser();
         byte[] data = error.networkResponse.data;
         Charset charset = Charset.defaultCharset();
         JSONObject errorObject = parser.parseObject(new String(data, charset));
         Intrinsics.checkNotNull(errorObject);
         errorHandler.invoke(errorObject.getString("error_message"), error);
      } catch (Exception e) {
         errorHandler.invoke("Network error: Failed to retrieve password policy", error);
      }

   }

   /**
    * Posts a new password together with the current one as form fields newPassword and password.
    * No Set-Cookie handling is done on the reply.
    */
   public final void changePassword(String newPassword, String password, Function1 completionHandler, Function2 errorHandler) {
      String serverUrl = this.sharedState.getServerUrl();
      int userId = this.sharedState.getCurrentUserId();
      int schoolId = this.sharedState.getCurrentSchoolId();
      // With server S, user 7 and school 3 this gives S +
      // "/7/3/settings/changePasswordAndUpdateAuthentication".
      String url = serverUrl + "/" + userId + "/" + schoolId + "/settings/changePasswordAndUpdateAuthentication";
      final HashMap<String, String> postParams = new HashMap<>();
      postParams.put("newPassword", newPassword);
      postParams.put("password", password);
      final HashMap<String, String> headers = new HashMap<>();
      String cookie = this.sharedState.getGalleryBrowser();
      Intrinsics.checkNotNull(cookie);
      headers.put("Cookie", cookie);
      headers.put("Accept", "application/json");

      Response.Listener<String> listener = responseString -> onChangePasswordResponse(this, completionHandler, responseString);
      Response.ErrorListener errorListener = error -> onChangePasswordError(errorHandler, error);

      class ChangePasswordRequest extends StringRequest {
         ChangePasswordRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            // 1 = POST
            super(1, url, listener, errorListener);
         }

         @Override
         public Map<String, String> getHeaders() {
            return headers;
         }

         @Override
         protected Map<String, String> getParams() {
            // The same map, with both passwords, is sent again on each retry attempt.
            return postParams;
         }
      }

      ChangePasswordRequest requ = new ChangePasswordRequest(url, listener, errorListener);
      requ.setRetryPolicy(RetryPolicies.defaultRetryPolicy());
      Log.d("StartWaiting", "UserAPI 379");
      MakeUITestsWait.INSTANCE.startWaiting();
      this.volleySingleton.add(requ);
   }

   /**
    * Logs the reply body, ends the wait and forwards the string.
    */
   private static void onChangePasswordResponse(UserApi api, Function1 completionHandler, String responseString) {
      Log.d(api.logTag, "CHANGE PASSWORD RESPONSE: " + responseString);
      Log.d("StopWaiting", "UserAPI 368");
      MakeUITestsWait.INSTANCE.stopWaiting();
      completionHandler.invoke(responseString);
   }

   /**
    * Parse-or-fallback error reporting; the fallback names a password update.
    */
   private static void onChangePasswordError(Function2 errorHandler, VolleyError error) {
      Log.d("StopWaiting", "UserAPI 373");
      MakeUITestsWait.INSTANCE.stopWaiting();

      try {
         JsonParser parser = new JsonParser();
         byte[] data = error.networkResponse.data;
         Charset charset = Charset.defaultCharset();
         JSONObject errorObject = parser.parseObject(new String(data, charset));
         Intrinsics.checkNotNull(errorObject);
         errorHandler.invoke(errorObject.getString("error_message"), error);
      } catch (Exception e) {
         errorHandler.invoke("Network error: Failed to update password", error);
      }

   }

   /**
    * Posts a new email address with the current password as form fields newEmail and password. The
    * same header and queue steps as changePassword are used.
    */
   public final void changeEmail(String newEmail, String password, Function1 completionHandler, Function2 errorHandler) {
      String serverUrl = this.sharedState.getServerUrl();
      int userId = this.sharedState.getCurrentUserId();
      int schoolId = this.sharedState.getCurrentSchoolId();
      // With server S, user 7 and school 3 this gives S + "/7/3/settings/changeEmail".
      String url = serverUrl + "/" + userId + "/" + schoolId + "/settings/changeEmail";
      final HashMap<String, String> postParams = new HashMap<>();
      postParams.put("newEmail", newEmail);
      postParams.put("password", password);
      final HashMap<String, String> headers = new HashMap<>();
      String cookie = this.sharedState.getGalleryBrowser();
      Intrinsics.checkNotNull(cookie);
      headers.put("Cookie", cookie);
      headers.put("Accept", "application/json");

      Response.Listener<String> listener = responseString -> onChangeEmailResponse(this, completionHandler, responseString);
      Response.ErrorListener errorListener = error -> onChangeEmailError(errorHandler, error);

      class ChangeEmailRequest extends StringRequest {
         ChangeEmailRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            // 1 = POST
            super(1, url, listener, errorListener);
         }

         @Override
         public Map<String, String> getHeaders() {
            return headers;
         }

         @Override
         protected Map<String, String> getParams() {
            return postParams;
         }
      }

      ChangeEmailRequest requ = new ChangeEmailRequest(url, listener, errorListener);
      requ.setRetryPolicy(RetryPolicies.defaultRetryPolicy());
      Log.d("StartWaiting", "UserAPI 337");
      MakeUITestsWait.INSTANCE.startWaiting();
      this.volleySingleton.add(requ);
   }

   /**
    * Logs the reply body, ends the wait and forwards the string.
    */
   private static void onChangeEmailResponse(UserApi api, Function1 completionHandler, String responseString) {
      Log.d(api.logTag, "CHANGE EMAIL RESPONSE: " + responseString);
      Log.d("StopWaiting", "UserAPI 326");
      MakeUITestsWait.INSTANCE.stopWaiting();
      completionHandler.invoke(responseString);
   }

   /**
    * Parse-or-fallback error reporting; the fallback names an email update.
    */
   private static void onChangeEmailError(Function2 errorHandler, VolleyError error) {
      Log.d("StopWaiting", "UserAPI 331");
      MakeUITestsWait.INSTANCE.stopWaiting();

      try {
         JsonParser parser = new JsonParser();
         byte[] data = error.networkResponse.data;
         Charset charset = Charset.defaultCharset();
         JSONObject errorObject = parser.parseObject(new String(data, charset));
         Intrinsics.checkNotNull(errorObject);
         errorHandler.invoke(errorObject.getString("error_message"), error);
      } catch (Exception e) {
         errorHandler.invoke("Network error: Failed to update email", error);
      }

   }

   /**
    * Changes the PIN, using the old PIN as proof, sent as form fields newPin and pin.
    */
   public final void changePinWithPin(String newPIN, String oldPin, Function1 completionHandler, Function2 errorHandler) {
      String serverUrl = this.sharedState.getServerUrl();
      int userId = this.sharedState.getCurrentUserId();
      int schoolId = this.sharedState.getCurrentSchoolId();
      // With server S, user 7 and school 3 this gives S + "/7/3/settings/changePinWithPin".
      String url = serverUrl + "/" + userId + "/" + schoolId + "/settings/changePinWithPin";
      final HashMap<String, String> postParams = new HashMap<>();
      postParams.put("newPin", newPIN);
      postParams.put("pin", oldPin);
      final HashMap<String, String> headers = new HashMap<>();
      String cookie = this.sharedState.getGalleryBrowser();
      Intrinsics.checkNotNull(cookie);
      headers.put("Cookie", cookie);
      headers.put("Accept", "application/json");

      Response.Listener<String> listener = responseString -> onChangePinWithPinResponse(this, completionHandler, responseString);
      Response.ErrorListener errorListener = error -> onChangePinWithPinError(errorHandler, error);

      class ChangePinWithPinRequest extends StringRequest {
         ChangePinWithPinRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            // 1 = POST
            super(1, url, listener, errorListener);
         }

         @Override
         public Map<String, String> getHeaders() {
            return headers;
         }

         @Override
         protected Map<String, String> getParams() {
            return postParams;
         }
      }

      ChangePinWithPinRequest requ = new ChangePinWithPinRequest(url, listener, errorListener);
      requ.setRetryPolicy(RetryPolicies.defaultRetryPolicy());
      Log.d("StartWaiting", "UserAPI 499");
      MakeUITestsWait.INSTANCE.startWaiting();
      this.volleySingleton.add(requ);
   }

   /**
    * Logs the reply, ends the wait and forwards the body.
    */
   private static void onChangePinWithPinResponse(UserApi api, Function1 completionHandler, String responseString) {
      Log.d(api.logTag, "CHANGE PIN RESPONSE: " + responseString);
      Log.d("StopWaiting", "UserAPI 488");
      MakeUITestsWait.INSTANCE.stopWaiting();
      completionHandler.invoke(responseString);
   }

   /**
    * Parse-or-fallback error reporting for a failed PIN change.
    */
   private static void onChangePinWithPinError(Function2 errorHandler, VolleyError error) {
      Log.d("StopWaiting", "UserAPI 493");
      MakeUITestsWait.INSTANCE.stopWaiting();

      try {
         JsonParser parser = new JsonParser();
         byte[] data = error.networkResponse.data;
         Charset charset = Charset.defaultCharset();
         JSONObject errorObject = parser.parseObject(new String(data, charset));
         Intrinsics.checkNotNull(errorObject);
         errorHandler.invoke(errorObject.getString("error_message"), error);
      } catch (Exception e) {
         errorHandler.invoke("Network error: Failed to change PIN", error);
      }

   }

   /**
    * Changes the PIN, using the account password as proof, sent as form fields newPin and
    * password. Its callbacks are onChangePinResponse and onChangePinError, not the WithPin pair
    * above.
    */
   public final void changePinWithPassword(String newPIN, String password, Function1 completionHandler, Function2 errorHandler) {
      String serverUrl = this.sharedState.getServerUrl();
      int userId = this.sharedState.getCurrentUserId();
      int schoolId = this.sharedState.getCurrentSchoolId();
      // With server S, user 7 and school 3 this gives S + "/7/3/settings/changePinWithPassword".
      String url = serverUrl + "/" + userId + "/" + schoolId + "/settings/changePinWithPassword";
      final HashMap<String, String> postParams = new HashMap<>();
      postParams.put("newPin", newPIN);
      postParams.put("password", password);
      final HashMap<String, String> headers = new HashMap<>();
      String cookie = this.sharedState.getGalleryBrowser();
      Intrinsics.checkNotNull(cookie);
      headers.put("Cookie", cookie);
      headers.put("Accept", "application/json");

      Response.Listener<String> listener = responseString -> onChangePinResponse(this, completionHandler, responseString);
      Response.ErrorListener errorListener = error -> onChangePinError(errorHandler, error);

      class ChangePinWithPasswordRequest extends StringRequest {
         ChangePinWithPasswordRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            // 1 = POST
            super(1, url, listener, errorListener);
         }

         @Override
         public Map<String, String> getHeaders() {
            return headers;
         }

         @Override
         protected Map<String, String> getParams() {
            return postParams;
         }
      }

      ChangePinWithPasswordRequest requ = new ChangePinWithPasswordRequest(url, listener, errorListener);
      requ.setRetryPolicy(RetryPolicies.defaultRetryPolicy());
      Log.d("StartWaiting", "UserAPI 458");
      MakeUITestsWait.INSTANCE.startWaiting();
      this.volleySingleton.add(requ);
   }

   /**
    * Logs the reply, ends the wait and forwards the body.
    */
   private static void onChangePinResponse(UserApi api, Function1 completionHandler, String responseString) {
      Log.d(api.logTag, "CHANGE PIN RESPONSE: " + responseString);
      Log.d("StopWaiting", "UserAPI 447");
      MakeUITestsWait.INSTANCE.stopWaiting();
      completionHandler.invoke(responseString);
   }

   /**
    * Parse-or-fallback error reporting, with the same fallback text as the PIN-with-PIN path.
    */
   private static void onChangePinError(Function2 errorHandler, VolleyError error) {
      Log.d("StopWaiting", "UserAPI 452");
      MakeUITestsWait.INSTANCE.stopWaiting();

      try {
         JsonParser parser = new JsonParser();
         byte[] data = error.networkResponse.data;
         Charset charset = Charset.defaultCharset();
         JSONObject errorObject = parser.parseObject(new String(data, charset));
         Intrinsics.checkNotNull(errorObject);
         errorHandler.invoke(errorObject.getString("error_message"), error);
      } catch (Exception e) {
         errorHandler.invoke("Network error: Failed to change PIN", error);
      }

   }

   /**
    * Asks the server to send a new two-factor code with a plain GET that carries only the cookie
    * and the Accept header, unlike check2fa, which also sends the Authorization header.
    */
   public final void resend2fa(Function1 completionHandler, Function2 errorHandler) {
      String serverUrl = this.sharedState.getServerUrl();
      int userId = this.sharedState.getCurrentUserId();
      int schoolId = this.sharedState.getCurrentSchoolId();
      // With server S, user 7 and school 3 this gives S + "/7/3/2fa/resend-code".
      String url = serverUrl + "/" + userId + "/" + schoolId + "/2fa/resend-code";
      final HashMap<String, String> headers = new HashMap<>();
      String cookie = this.sharedState.getGalleryBrowser();
      Intrinsics.checkNotNull(cookie);
      headers.put("Cookie", cookie);
      headers.put("Accept", "application/json");

      Response.Listener<String> listener = responseString -> onResend2faResponse(this, completionHandler, responseString);
      Response.ErrorListener errorListener = error -> onResend2faError(errorHandler, error);

      class Resend2faRequest extends StringRequest {
         Resend2faRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            // 0 = GET
            super(0, url, listener, errorListener);
         }

         @Override
         public Map<String, String> getHeaders() {
            return headers;
         }
      }

      Resend2faRequest requ = new Resend2faRequest(url, listener, errorListener);
      requ.setRetryPolicy(RetryPolicies.defaultRetryPolicy());
      Log.d("StartWaiting", "UserAPI 604");
      MakeUITestsWait.INSTANCE.startWaiting();
      this.volleySingleton.add(requ);
   }

   /**
    * Logs the reply, ends the wait and forwards the body.
    */
   private static void onResend2faResponse(UserApi api, Function1 completionHandler, String responseString) {
      Log.d(api.logTag, "RESEND 2FA RESPONSE: " + responseString);
      Log.d("StopWaiting", "UserAPI 599");
      MakeUITestsWait.INSTANCE.stopWaiting();
      completionHandler.invoke(responseString);
   }

   /**
    * Ends the wait, then reports the title field of the error body, as check2fa does, or the fixed
    * text when that cannot be read.
    */
   private static void onResend2faError(Function2 errorHandler, VolleyError error) {
      Log.d("StopWaiting", "UserAPI 604");
      MakeUITestsWait.INSTANCE.stopWaiting();

      try {
         JsonParser parser = new JsonParser();
         byte[] data = error.networkResponse.data;
         Charset charset = Charset.defaultCharset();
         JSONObject errorObject = parser.parseObject(new String(data, charset));
         Intrinsics.checkNotNull(errorObject);
         errorHandler.invoke(errorObject.getString("title"), error);
      } catch (Exception e) {
         errorHandler.invoke("Network error: Failed to change PIN", error);
      }

   }
}
