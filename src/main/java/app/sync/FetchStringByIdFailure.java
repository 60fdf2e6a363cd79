package app.sync;

import E1.k_2;
import E1.u_2;

import a5.z_2;

import app.di.ApiResult;

import e5.d_2;

import o5.r_2;

final class FetchStringByIdFailure extends r_2 implements n5.p_2 {
    final /* synthetic */ d_2 continuation;

    FetchStringByIdFailure(d_2 continuation) {
        super(2);
        this.continuation = continuation;
    }

    @Override
    public Object D0(Object obj, Object obj2) {
        deliver((String) obj, (u_2) obj2);
        return z_2.a;
    }

    /**
     * The code starts at 0 and is replaced by v.a only when error and its v are both present. The
     * mask 56 = 8+16+32 marks the trailing nulls.
     */
    public final void deliver(String message, u_2 error) {
        d_2 continuation = this.continuation;
        Integer num = 0;
        k_2 networkResponse = error != null ? error.v : null;
        if (networkResponse != null) {
            num = Integer.valueOf(networkResponse.a);
        }
        continuation.n(a5.p_2.a(new ApiResult(false, num, message, null, null, null, 56, null)));
    }
}
