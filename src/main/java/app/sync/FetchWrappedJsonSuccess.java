/*
 * Success callback for VolleyApiService.fetchStringByIds: it takes the String body from
 * MiscApi.sendFaultReport and resumes the captured continuation with a successful ApiResult whose
 * JSON slot holds a new object with a single "response" key.
 */
package app.sync;

import kotlin.Unit;

import app.di.ApiResult;

import kotlin.coroutines.Continuation;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import org.json.JSONObject;

final class FetchWrappedJsonSuccess extends Lambda implements Function1 {
    final /* synthetic */ Continuation continuation;

    FetchWrappedJsonSuccess(Continuation continuation) {
        super(1);
        this.continuation = continuation;
    }

    @Override
    public Object invoke(Object obj) {
        deliver((String) obj);
        return Unit.INSTANCE;
    }

    public final void deliver(String response) {
        try {
            Continuation continuation = this.continuation;
            kotlin.Result.Companion companion = kotlin.Result.Companion;
            // The body "ok" becomes {"response":"ok"}. String.valueOf turns a null body into the
            // text "null" rather than leaving the key out.
            continuation.resumeWith(new ApiResult(true, null, null, new JSONObject().put("response", String.valueOf(response)), null, null));
        } catch (Throwable exception) {
            // JSONObject.put declares JSONException; it is rethrown unchanged instead of being
            // wrapped.
            throw sneakyThrow(exception);
        }
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
