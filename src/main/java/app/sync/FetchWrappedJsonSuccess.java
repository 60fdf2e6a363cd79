package app.sync;

import a5.z_2;

import app.di.ApiResult;

import e5.d_2;

import n5.l_2;

import o5.r_2;

import org.json.JSONObject;

final class FetchWrappedJsonSuccess extends r_2 implements l_2 {
    final /* synthetic */ d_2 continuation;

    FetchWrappedJsonSuccess(d_2 continuation) {
        super(1);
        this.continuation = continuation;
    }

    @Override
    public Object Q(Object obj) {
        deliver((String) obj);
        return z_2.a;
    }

    /**
     * The text is wrapped as {"response": ...}, and String.valueOf turns a null response into the
     * text "null". If put throws, sneakyThrow rethrows that same exception to the callback's
     * caller, and continuation is never resumed.
     */
    public final void deliver(String response) {
        try {
            d_2 continuation = this.continuation;
            a5.p_2.a_2 companion = a5.p_2.v;
            continuation.n(a5.p_2.a(new ApiResult(true, null, null, new JSONObject().put("response", String.valueOf(response)), null, null, 54, null)));
        } catch (Throwable exception) {
            throw sneakyThrow(exception);
        }
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
