/*
 * Success callback for VolleyApiService.fetchJson: it receives the parsed JSONObject from
 * MiscApi.fetchFrameworkStyles and resumes the captured continuation with a successful ApiResult,
 * so the suspended caller gets that object as its return value.
 */
package app.sync;

import kotlin.Unit;

import app.di.ApiResult;

import kotlin.coroutines.Continuation;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import org.json.JSONObject;

final class FetchJsonSuccess extends Lambda implements Function1 {
    final /* synthetic */ Continuation continuation;

    FetchJsonSuccess(Continuation continuation) {
        super(1);
        this.continuation = continuation;
    }

    @Override
    public Object invoke(Object obj) {
        // Casts the argument to JSONObject; any other type throws ClassCastException.
        deliver((JSONObject) obj);
        return Unit.INSTANCE;
    }

    /**
     * The success flag is true here, the opposite of FetchJsonFailure, its paired callback.
     */
    public final void deliver(JSONObject json) {
        Continuation continuation = this.continuation;
        kotlin.Result.Companion companion = kotlin.Result.Companion;
        // The body fills the fourth argument; the others stay null.
        continuation.resumeWith(new ApiResult(true, null, null, json, null, null));
    }
}
