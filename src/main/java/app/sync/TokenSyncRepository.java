/*
 * Turns the callback-based PIN session request of SessionApi into a suspend call. fetchByName
 * wraps the caller's continuation, starts the request, and resumes with a ListApiResult: on
 * success the returned string goes in the fifth slot, on failure the HTTP status code and message.
 * It returns the result if a callback already ran, otherwise the suspended marker.
 */
package app.sync;

import app.assessment.AppPreferences;
import app.assessment.NetworkQueue;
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

public class TokenSyncRepository implements TokenSyncApi {

    /**
     * Built with the same AppPreferences held here, so both see the same stored values.
     */
    private final SessionApi store;
    private final AppPreferences sharedState;

    public TokenSyncRepository(NetworkQueue volleySingleton, AppPreferences sharedState) {
        Intrinsics.checkNotNullParameter(volleySingleton, "volleySingleton");
        Intrinsics.checkNotNullParameter(sharedState, "sharedState");
        this.sharedState = sharedState;
        this.store = new SessionApi(volleySingleton, sharedState);
    }

    @Override
    public Object fetchByName(String pin, final Continuation completionHandler) {
        SafeContinuation safeContinuation = new SafeContinuation(IntrinsicsKt.intercepted(completionHandler));
        // The same SafeContinuation object, typed as Continuation for the callbacks, so a resume
        // through it counts as the single resume.
        final Continuation cont = safeContinuation;
        this.store.requestSessionWithPin(pin, new Function1() {
            @Override
            public Object invoke(Object o) {
                onSuccess((String) o);
                return Unit.INSTANCE;
            }

            public final void onSuccess(String id) {
                Continuation continuation = cont;
                Result.Companion companion = Result.Companion;
                // On success the string from the callback goes in the fifth slot, with no status
                // code or message.
                continuation.resumeWith(new ListApiResult(true, null, null, null, id, null));
            }
        }, new Function2() {
            @Override
            public Object invoke(Object o, Object o1) {
                onError((String) o, (VolleyError) o1);
                return Unit.INSTANCE;
            }

            public final void onError(final String id, final VolleyError response) {
                Continuation continuation = cont;
                // Stays 0 if Volley gives no error object or no HTTP response, so 0 means no HTTP
                // status was received.
                int statusCode = 0;
                if (response != null) {
                    NetworkResponse networkResponse = response.networkResponse;
                    if (networkResponse != null) {
                        statusCode = networkResponse.statusCode;
                    }
                }
                // The callback's first argument, named id here, goes in the third slot, where
                // SyncRepository puts the error message.
                continuation.resumeWith(new ListApiResult(false, Integer.valueOf(statusCode), id, null, null, null));
            }
        });
        // Returns the result when a callback already resumed, otherwise COROUTINE_SUSPENDED so the
        // coroutine waits.
        Object coroutine_suspended = safeContinuation.getOrThrow();
        if (coroutine_suspended == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            DebugProbesKt.probeCoroutineSuspended(completionHandler);
        }
        return coroutine_suspended;
    }
}
