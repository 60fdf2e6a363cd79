package app.sync;

import a5.z_2;

import app.di.ApiResult;

import e5.d_2;

import n5.l_2;

import o5.r_2;

import org.json.JSONObject;

final class FetchJsonWithIdsSuccess extends r_2 implements l_2 {
    final /* synthetic */ d_2 continuation;

    FetchJsonWithIdsSuccess(d_2 continuation) {
        super(1);
        this.continuation = continuation;
    }

    @Override
    public Object Q(Object obj) {
        deliver((JSONObject) obj);
        return z_2.a;
    }

    public final void deliver(JSONObject json) {
        d_2 continuation = this.continuation;
        a5.p_2.a_2 companion = a5.p_2.v;
        // The mask 54 = 2+4+16+32 sets bits 1, 2, 4 and 5, the positions of the null arguments.
        // json fills position 3.
        continuation.n(a5.p_2.a(new ApiResult(true, null, null, json, null, null, 54, null)));
    }
}
