/*
 * Success callback for VolleyApiService.fetchStringById: it receives the String body from
 * MiscApi.fetchReflectionFlags and resumes the captured continuation with a successful ApiResult
 * holding that text.
 */
package app.sync;

import kotlin.Unit;

import app.di.ApiResult;

import kotlin.coroutines.Continuation;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

final class FetchStringByIdSuccess extends Lambda implements Function1 {
    final /* synthetic */ Continuation continuation;

    FetchStringByIdSuccess(Continuation continuation) {
        super(1);
        this.continuation = continuation;
    }

    @Override
    public Object invoke(Object obj) {
        // Casts the argument to String; any other type throws ClassCastException.
        deliver((String) obj);
        return Unit.INSTANCE;
    }

    /**
     * The text is stored unparsed, and a null body stays null in the ApiResult.
     */
    public final void deliver(String response) {
        Continuation continuation = this.continuation;
        kotlin.Result.Companion companion = kotlin.Result.Companion;
        // The body fills the fifth argument; the others stay null.
        continuation.resumeWith(new ApiResult(true, null, null, null, response, null));
    }
}
