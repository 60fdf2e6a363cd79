package app.sync;

import a5.z_2;

import app.di.ApiResult;

import e5.d_2;

import n5.l_2;

import o5.r_2;

final class FetchStringSuccess extends r_2 implements l_2 {
    final /* synthetic */ d_2 continuation;

    FetchStringSuccess(d_2 continuation) {
        super(1);
        this.continuation = continuation;
    }

    @Override
    public Object Q(Object obj) {
        deliver((String) obj);
        return z_2.a;
    }

    public final void deliver(String response) {
        d_2 continuation = this.continuation;
        a5.p_2.a_2 companion = a5.p_2.v;
        // The mask 46 = 2+4+8+32 sets bits 1, 2, 3 and 5, where the nulls sit. response fills
        // position 4.
        continuation.n(a5.p_2.a(new ApiResult(true, null, null, null, response, null, 46, null)));
    }
}
