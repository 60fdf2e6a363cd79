package app.sync;

import E1.k_2;
import E1.u_2;

import kotlin.Unit;

import app.di.ApiResult;

import kotlin.coroutines.Continuation;

import kotlin.jvm.internal.Lambda;

final class FetchWrappedJsonFailure extends Lambda implements kotlin.jvm.functions.Function2 {
    final /* synthetic */ Continuation continuation;

    FetchWrappedJsonFailure(Continuation continuation) {
        super(2);
        this.continuation = continuation;
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        deliver((String) obj, (u_2) obj2);
        return Unit.INSTANCE;
    }

    /**
     * The code is 0 when error is null or its v is null, and v.a otherwise. The mask 56 = 8+16+32
     * corresponds to the three trailing nulls.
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
