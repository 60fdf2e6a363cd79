package app.sync;

import E1.k_2;
import E1.u_2;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

// Stores the session cookie on success and reports other status codes to the error handler.
public final class CookieSessionRequest extends F1.m_2 {
    final HashMap params;
    final HashMap headers;
    final SessionApi sessionApi;
    final kotlin.jvm.functions.Function2 errorHandler;

    CookieSessionRequest(
            kotlin.jvm.internal.Ref.ObjectRef url, HashMap params, HashMap headers, SessionApi sessionApi, kotlin.jvm.functions.Function2 errorHandler,
            E1.p_2.b_2 responseListener, E1.p_2.a_2 errorListener
    ) {
        // The URL is read from the holder once, here. Later changes to the holder do not affect
        // this request.
        super(1, (String) url.v, responseListener, errorListener);
        this.params = params;
        this.headers = headers;
        this.sessionApi = sessionApi;
        this.errorHandler = errorHandler;
    }

    @Override
    protected E1.p_2 M(k_2 response) {
        Intrinsics.checkNotNullParameter(response, "response");
        // Only an exact 200 stores the cookie. Every other status, other 2xx codes included, goes
        // to the error handler.
        if (response.a == 200) {
            Map responseHeaders = response.c;
            // If the headers map or the Set-Cookie header is missing, null is passed on to
            // setGalleryBrowser.
            String setCookie = responseHeaders != null ? (String) responseHeaders.get("Set-Cookie") : null;
            SessionApi.getSharedState(sessionApi).setGalleryBrowser(setCookie);
        } else {
            Log.d(SessionApi.getLogTag(sessionApi), "ERROR - Status: " + response.a);
            errorHandler.D0("StatusCodeError", new u_2(response));
        }

        // The response is parsed for every status, after the side effects above.
        E1.p_2 parsed = super.M(response);
        Intrinsics.checkNotNullExpressionValue(parsed, "parseNetworkResponse(...)");
        return parsed;
    }

    @Override
    public Map t() {
        // This returns the same map instance SessionApi built, not a copy.
        return headers;
    }

    @Override
    protected Map v() {
        return params;
    }
}
