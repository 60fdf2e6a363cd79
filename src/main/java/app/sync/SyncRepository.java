/*
 * Turns the callback-based NotificationApi into Kotlin suspend functions. The list and single-item
 * fetches each wrap the caller's continuation in a SafeContinuation, start a Volley request, and
 * resume with a ListApiResult or ApiResult built from the success or error callback. Each then
 * returns either that result, if a callback already ran, or the suspended marker. The two push
 * methods pass the caller's handlers straight through and return at once. The repository and its
 * NotificationApi share one AppPreferences, into which the list fetch may write the etag.
 */
package app.sync;

import app.assessment.AppPreferences;
import app.assessment.JsonParser;
import app.assessment.NetworkQueue;
import app.di.ApiResult;
import app.di.ListApiResult;
import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import kotlin.Result;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.SafeContinuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.DebugProbesKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SyncRepository implements SyncApi {

    /**
     * Issues every request; it is built over the same AppPreferences this class exposes, so both
     * read and write the same stored values.
     */
    private final NotificationApi syncer;
    private final AppPreferences sharedState;

    public SyncRepository(NetworkQueue volleySingleton, AppPreferences sharedState) {
        Intrinsics.checkNotNullParameter(volleySingleton, "volleySingleton");
        Intrinsics.checkNotNullParameter(sharedState, "sharedState");
        this.sharedState = sharedState;
        // getSharedState reads the field assigned just above, so that assignment must come first;
        // in the other order NotificationApi would receive null.
        this.syncer = new NotificationApi(volleySingleton, getSharedState());
    }

    @Override
    public AppPreferences getSharedState() {
        return this.sharedState;
    }

    @Override
    public Object syncList(int offset, final int nr, final Continuation completionHandler) {
        // intercepted makes the resume run on the caller's dispatcher, and SafeContinuation
        // accepts a single resume that may happen before or after getOrThrow.
        final SafeContinuation safeContinuation = new SafeContinuation(IntrinsicsKt.intercepted(completionHandler));
        this.syncer.fetchNotificationList(offset, nr, new Function1() {
            @Override
            public Object invoke(Object o) {
                handleList((String) o);
                return Unit.INSTANCE;
            }

            private void handleList(String response) {
                try {
                    // Stays null unless nr is 0; it is then set from the response or to an empty
                    // string.
                    String etag = null;
                    JSONArray data;
                    if (response != null) {
                        JSONObject json = new JsonParser().parseObject(response);
                        // A response that parses to no object gives a null list but still a
                        // success; a missing "list" key makes getJSONArray throw a JSONException,
                        // which reaches the catch below.
                        data = json != null ? json.getJSONArray("list") : null;

                        // The etag is only stored when the second argument is 0
                        if (nr == 0) {
                            AppPreferences preferences = getSharedState();
                            JSONObject etagJson = new JsonParser().parseObject(response);
                            if (etagJson != null) {
                                etag = etagJson.getString("etag");
                            }
                            // getString throws rather than returning null, so etag is null here
                            // only when the response did not parse to an object, and the empty
                            // string then overwrites the stored value.
                            if (etag == null) {
                                etag = "";
                            }
                            // For example, a response {"list":[],"etag":"abc"} with nr 0 stores
                            // "abc" as the session cookie value.
                            preferences.setTapestrySessionCookie(etag);
                        }
                    } else {
                        data = null;
                    }

                    // The list, or null, goes in the fourth slot; the first argument is true even
                    // when the response was null.
                    safeContinuation.resumeWith(new ListApiResult(true, null, null, data, null, null));
                } catch (Throwable thrown) {
                    // Any exception leaves the callback unchanged through rethrow, and this path
                    // does not resume safeContinuation.
                    throw rethrow(thrown);
                }
            }
        }, new Function2() {
            @Override
            public Object invoke(Object o, Object o1) {
                handleListError((String) o, (VolleyError) o1);
                return Unit.INSTANCE;
            }

            private void handleListError(final String error, final VolleyError response) {
                // Stays 0 when Volley gives no error object or no HTTP response, so callers see
                // status 0 instead of an HTTP code.
                int statusCode = 0;
                if (response != null) {
                    NetworkResponse networkResponse = response.networkResponse;
                    if (networkResponse != null) {
                        statusCode = networkResponse.statusCode;
                    }
                }
                // A failure carries the status code in the second slot and the callback's message
                // in the third.
                safeContinuation.resumeWith(new ListApiResult(false, Integer.valueOf(statusCode), error, null, null, null));
            }
        });
        // getOrThrow returns the stored result if a callback already resumed, otherwise
        // COROUTINE_SUSPENDED, which tells the calling coroutine to wait for the later resume.
        Object coroutine_suspended = safeContinuation.getOrThrow();
        if (coroutine_suspended == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            DebugProbesKt.probeCoroutineSuspended(completionHandler);
        }
        return coroutine_suspended;
    }

    @Override
    public Object pushChanges(int id, Function1 completionHandler, Function2 errorHandler, Continuation continuation) {
        // Returns as soon as the request is handed off; the outcome reaches only completionHandler
        // or errorHandler, and continuation is not used.
        this.syncer.reportClicked(id, completionHandler, errorHandler);
        return Unit.INSTANCE;
    }

    @Override
    public Object pushChangesJson(int id, Function1 completionHandler, Function2 errorHandler, Continuation continuation) throws JSONException {
        // Same hand-off as pushChanges, but through markSeen.
        this.syncer.markSeen(id, completionHandler, errorHandler);
        return Unit.INSTANCE;
    }

    @Override
    public Object fetchByKey(int appUUID, String key, final Continuation completionHandler) {
        // Same suspend-and-resume pattern as syncList, except that no preferences are touched and
        // the object is passed on unparsed.
        final SafeContinuation safeContinuation = new SafeContinuation(IntrinsicsKt.intercepted(completionHandler));
        this.syncer.fetchNotification(appUUID, key, new Function1() {
            @Override
            public Object invoke(Object o) {
                handleObject((JSONObject) o);
                return Unit.INSTANCE;
            }

            private void handleObject(JSONObject obj) {
                // The JSONObject from the callback goes in the fourth slot as received.
                safeContinuation.resumeWith(new ApiResult(true, null, null, obj, null, null));
            }
        }, new Function2() {
            @Override
            public Object invoke(Object o, Object o1) {
                handleObjectError((String) o, (VolleyError) o1);
                return Unit.INSTANCE;
            }

            private void handleObjectError(final String error, final VolleyError response) {
                int statusCode = 0;
                if (response != null) {
                    NetworkResponse networkResponse = response.networkResponse;
                    if (networkResponse != null) {
                        statusCode = networkResponse.statusCode;
                    }
                }
                safeContinuation.resumeWith(new ApiResult(false, Integer.valueOf(statusCode), error, null, null, null));
            }
        });
        Object coroutine_suspended = safeContinuation.getOrThrow();
        if (coroutine_suspended == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            DebugProbesKt.probeCoroutineSuspended(completionHandler);
        }
        return coroutine_suspended;
    }

    // Rethrows checked exceptions (such as JSONException) from callbacks without wrapping them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast to T lets a checked exception escape without a throws clause; the
        // RuntimeException return type lets callers write throw rethrow(...), so the compiler
        // treats the catch block as ending there.
        throw (T) thrown;
    }
}
