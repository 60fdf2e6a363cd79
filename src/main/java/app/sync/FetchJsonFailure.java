package app.sync;

import E1.k_2;
import E1.u_2;

import kotlin.Unit;

import app.di.ApiResult;

import kotlin.coroutines.Continuation;

import kotlin.jvm.internal.Lambda;

final class FetchJsonFailure extends Lambda implements kotlin.jvm.functions.Function2 {
    final /* synthetic */ Continuation continuation;

    FetchJsonFailure(Continuation continuation) {
        super(2);
        this.continuation = continuation;
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        deliver((String) obj, (u_2) obj2);
        return Unit.INSTANCE;
    }

    /**
     * The code stays 0 unless error and its v are both non-null, and then it is v.a. The mask 56 =
     * 8+16+32 covers the null positions 3 to 5.
     */
    public final void deliver(String message, u_2 error) {
        Continuation continuation = this.continuation;
        Integer num = 0;
        k_2 networkResponse = error != null ? error.v : null;
        if (networkResponse != null) {
            num = Integer.valueOf(networkResponse.a);
        }
        continuation.resumeWith(a5.p_2.a(new ApiResult(false, num, message, null, null, null, 56, null)));
    }
}
