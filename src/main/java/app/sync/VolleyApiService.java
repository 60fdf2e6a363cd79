package app.sync;

import app.assessment.AppPreferences;
import app.assessment.NetworkQueue;

import e5.d_2;
import e5.i_2;

import f5.b_2;

import g5.h_2;

import o5.q_2;

/**
 * Turns each callback-based MiscApi call into a continuation call. Every method wraps continuation
 * in suspendedResult and shares it between one success callback and one failure callback.
 */
public final class VolleyApiService implements ApiService {
    private final MiscApi client;
    private final AppPreferences sharedState;

    public VolleyApiService(NetworkQueue volleySingleton, AppPreferences sharedState) {
        q_2.e(volleySingleton, "volleySingleton");
        q_2.e(sharedState, "sharedState");
        this.sharedState = sharedState;
        // client is built with the same sharedState that getSharedState() exposes.
        this.client = new MiscApi(volleySingleton, getSharedState());
    }

    public AppPreferences getSharedState() {
        return this.sharedState;
    }

    @Override // app.sync.ApiService
    public Object fetchString(d_2 continuation) {
        i_2 suspendedResult = new i_2(b_2.b(continuation));
        // fetchString takes no id, so the lock-screen call receives only the two callbacks.
        this.client.fetchLockScreenMessages(new FetchStringSuccess(suspendedResult), new FetchStringFailure(suspendedResult));
        // The value comes from whichever callback resumes suspendedResult. h_2.c runs only when
        // a() returns b_2.c(), and the result is returned unchanged in either case.
        Object result = suspendedResult.a();
        if (result == b_2.c()) {
            h_2.c(continuation);
        }
        return result;
    }

    @Override // app.sync.ApiService
    public Object fetchStringById(String id, d_2 continuation) {
        i_2 suspendedResult = new i_2(b_2.b(continuation));
        this.client.fetchReflectionFlags(id, new FetchStringByIdSuccess(suspendedResult), new FetchStringByIdFailure(suspendedResult));
        Object result = suspendedResult.a();
        if (result == b_2.c()) {
            h_2.c(continuation);
        }
        return result;
    }

    @Override // app.sync.ApiService
    public Object fetchJsonByIds(String id, String label, d_2 continuation) {
        i_2 suspendedResult = new i_2(b_2.b(continuation));
        this.client.fetchAssessmentDescription(id, label, new FetchJsonWithIdsSuccess(suspendedResult), new FetchJsonWithIdsFailure(suspendedResult));
        Object result = suspendedResult.a();
        if (result == b_2.c()) {
            h_2.c(continuation);
        }
        return result;
    }

    @Override // app.sync.ApiService
    public Object fetchStringByIds(String id, String label, d_2 continuation) {
        i_2 suspendedResult = new i_2(b_2.b(continuation));
        // fetchStringByIds uses the wrapped-JSON callbacks. A success here therefore carries a
        // JSONObject with the text under "response", not a bare string.
        this.client.sendFaultReport(id, label, new FetchWrappedJsonSuccess(suspendedResult), new FetchWrappedJsonFailure(suspendedResult));
        Object result = suspendedResult.a();
        if (result == b_2.c()) {
            h_2.c(continuation);
        }
        return result;
    }

    @Override // app.sync.ApiService
    public Object fetchRaw(String id, d_2 continuation) {
        i_2 suspendedResult = new i_2(b_2.b(continuation));
        this.client.fetchFrameworkTags(id, new FetchRawSuccess(suspendedResult), new FetchRawFailure(suspendedResult));
        Object result = suspendedResult.a();
        if (result == b_2.c()) {
            h_2.c(continuation);
        }
        return result;
    }

    @Override // app.sync.ApiService
    public Object fetchJson(String id, d_2 continuation) {
        i_2 suspendedResult = new i_2(b_2.b(continuation));
        this.client.fetchFrameworkStyles(id, new FetchJsonSuccess(suspendedResult), new FetchJsonFailure(suspendedResult));
        Object result = suspendedResult.a();
        if (result == b_2.c()) {
            h_2.c(continuation);
        }
        return result;
    }
}
