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
        deliver((JSONObject) obj);
        return Unit.INSTANCE;
    }

    public final void deliver(JSONObject json) {
        Continuation continuation = this.continuation;
        a5.p_2.a_2 companion = a5.p_2.v;
        // The mask 54 = 2+4+16+32 sets bits 1, 2, 4 and 5, where the nulls sit. json fills
        // position 3.
        continuation.resumeWith(a5.p_2.a(new ApiResult(true, null, null, json, null, null, 54, null)));
    }
}
