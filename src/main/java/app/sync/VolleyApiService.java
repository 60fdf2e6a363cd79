/*
 * Turns MiscApi's callback-style requests into the suspending calls of ApiService. Each method
 * wraps the caller's continuation in a SafeContinuation, starts one MiscApi request with a success
 * and a failure callback that both resume that continuation with an ApiResult, and then returns
 * either that result or COROUTINE_SUSPENDED. The AppPreferences given at construction is shared
 * with the MiscApi client.
 */
package app.sync;

import app.assessment.AppPreferences;
import app.assessment.NetworkQueue;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.SafeContinuation;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlin.coroutines.jvm.internal.DebugProbesKt;

import kotlin.jvm.internal.Intrinsics;

public final class VolleyApiService implements ApiService {
    /**
     * Carries out every request made by this service; it is built once in the constructor with the
     * shared preferences.
     */
    private final MiscApi client;
    private final AppPreferences sharedState;

    public VolleyApiService(NetworkQueue volleySingleton, AppPreferences sharedState) {
        Intrinsics.checkNotNullParameter(volleySingleton, "volleySingleton");
        Intrinsics.checkNotNullParameter(sharedState, "sharedState");
        this.sharedState = sharedState;
        // Must come after the assignment of sharedState above; swapping the two lines would pass
        // null to MiscApi.
        this.client = new MiscApi(volleySingleton, getSharedState());
    }

    public AppPreferences getSharedState() {
        return this.sharedState;
    }

    @Override // app.sync.ApiService
    public Object fetchString(Continuation continuation) {
        // intercepted makes a later resume run through the caller's dispatcher instead of on the
        // thread the callback runs on.
        SafeContinuation suspendedResult = new SafeContinuation(IntrinsicsKt.intercepted(continuation));
        // The two callbacks share suspendedResult, and whichever runs first decides the ApiResult
        // the caller gets.
        this.client.fetchLockScreenMessages(new FetchStringSuccess(suspendedResult), new FetchStringFailure(suspendedResult));
        // The value comes from whichever callback resumes suspendedResult. DebugProbesKt.probeCoroutineSuspended runs only when
        // a() returns IntrinsicsKt.getCOROUTINE_SUSPENDED(), and the result is returned unchanged in either case.
        Object result = suspendedResult.getOrThrow();
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            DebugProbesKt.probeCoroutineSuspended(continuation);
        }
        return result;
    }

    @Override // app.sync.ApiService
    public Object fetchStringById(String id, Continuation continuation) {
        // Same suspend-and-resume pattern as fetchString, with the id passed on to MiscApi.
        SafeContinuation suspendedResult = new SafeContinuation(IntrinsicsKt.intercepted(continuation));
        // The success callback keeps the String body unparsed in the ApiResult.
        this.client.fetchReflectionFlags(id, new FetchStringByIdSuccess(suspendedResult), new FetchStringByIdFailure(suspendedResult));
        // If a callback already resumed suspendedResult, its ApiResult comes back here directly;
        // otherwise this is COROUTINE_SUSPENDED and the caller resumes later.
        Object result = suspendedResult.getOrThrow();
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            DebugProbesKt.probeCoroutineSuspended(continuation);
        }
        return result;
    }

    @Override // app.sync.ApiService
    public Object fetchJsonByIds(String id, String label, Continuation continuation) {
        SafeContinuation suspendedResult = new SafeContinuation(IntrinsicsKt.intercepted(continuation));
        // Both id and label are forwarded; on success the caller gets the parsed JSONObject in the
        // ApiResult.
        this.client.fetchAssessmentDescription(id, label, new FetchJsonWithIdsSuccess(suspendedResult), new FetchJsonWithIdsFailure(suspendedResult));
        Object result = suspendedResult.getOrThrow();
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            DebugProbesKt.probeCoroutineSuspended(continuation);
        }
        return result;
    }

    @Override // app.sync.ApiService
    public Object fetchStringByIds(String id, String label, Continuation continuation) {
        SafeContinuation suspendedResult = new SafeContinuation(IntrinsicsKt.intercepted(continuation));
        // FetchWrappedJsonSuccess wraps the String body as {"response": body}, so despite the
        // method's name the caller receives a JSONObject here.
        this.client.sendFaultReport(id, label, new FetchWrappedJsonSuccess(suspendedResult), new FetchWrappedJsonFailure(suspendedResult));
        Object result = suspendedResult.getOrThrow();
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            DebugProbesKt.probeCoroutineSuspended(continuation);
        }
        return result;
    }

    @Override // app.sync.ApiService
    public Object fetchRaw(String id, Continuation continuation) {
        SafeContinuation suspendedResult = new SafeContinuation(IntrinsicsKt.intercepted(continuation));
        // The success callback keeps the String body as is, with no parsing.
        this.client.fetchFrameworkTags(id, new FetchRawSuccess(suspendedResult), new FetchRawFailure(suspendedResult));
        Object result = suspendedResult.getOrThrow();
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            DebugProbesKt.probeCoroutineSuspended(continuation);
        }
        return result;
    }

    @Override // app.sync.ApiService
    public Object fetchJson(String id, Continuation continuation) {
        SafeContinuation suspendedResult = new SafeContinuation(IntrinsicsKt.intercepted(continuation));
        // On success the caller gets the JSONObject that MiscApi.fetchFrameworkStyles passes to
        // its callback.
        this.client.fetchFrameworkStyles(id, new FetchJsonSuccess(suspendedResult), new FetchJsonFailure(suspendedResult));
        Object result = suspendedResult.getOrThrow();
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            DebugProbesKt.probeCoroutineSuspended(continuation);
        }
        return result;
    }
}
