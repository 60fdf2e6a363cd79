/*
 * Failure callback for VolleyApiService.fetchJson: the MiscApi request it is handed to invokes it
 * with an error message and a VolleyError, and it resumes the captured continuation with an
 * unsuccessful ApiResult carrying a status code and that message.
 */
package app.sync;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

import kotlin.Unit;

import app.di.ApiResult;

import kotlin.coroutines.Continuation;

import kotlin.jvm.internal.Lambda;

final class FetchJsonFailure extends Lambda implements kotlin.jvm.functions.Function2 {
    /**
     * The wrapped continuation of the suspended fetchJson caller; resuming it is what ends that
     * call.
     */
    final /* synthetic */ Continuation continuation;

    FetchJsonFailure(Continuation continuation) {
        super(2);
        this.continuation = continuation;
    }

    /**
     * Untyped Function2 entry point; a first argument that is not a String or a second that is not
     * a VolleyError throws ClassCastException.
     */
    @Override
    public Object invoke(Object obj, Object obj2) {
        deliver((String) obj, (VolleyError) obj2);
        return Unit.INSTANCE;
    }

    /**
     * The code is 0 when error is null or has no networkResponse, and its statusCode otherwise.
     */
    public final void deliver(String message, VolleyError error) {
        Continuation continuation = this.continuation;
        Integer num = 0;
        NetworkResponse networkResponse = error != null ? error.networkResponse : null;
        if (networkResponse != null) {
            num = Integer.valueOf(networkResponse.statusCode);
        }
        // A 404 response gives code 404, while an error with no response gives code 0.
        continuation.resumeWith(new ApiResult(false, num, message, null, null, null));
    }
}
