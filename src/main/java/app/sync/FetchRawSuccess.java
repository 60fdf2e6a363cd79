package app.sync;

import kotlin.Unit;

import app.di.ApiResult;

import kotlin.coroutines.Continuation;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

final class FetchRawSuccess extends Lambda implements Function1 {
    final /* synthetic */ Continuation continuation;

    FetchRawSuccess(Continuation continuation) {
        super(1);
        this.continuation = continuation;
    }

    @Override
    public Object invoke(Object obj) {
        deliver((String) obj);
        return Unit.INSTANCE;
    }

    public final void deliver(String response) {
        Continuation continuation = this.continuation;
        a5.p_2.a_2 companion = a5.p_2.v;
        // The mask 46 = 2+4+8+32 sets bits 1, 2, 3 and 5, the null positions. response fills
        // position 4.
        continuation.resumeWith(a5.p_2.a(new ApiResult(true, null, null, null, response, null, 46, null)));
    }
}
