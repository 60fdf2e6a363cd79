package app.sync;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

// Stores the session cookie on success and reports other status codes to the error handler.
public final class CookieSessionRequest extends StringRequest {
    final HashMap params;
    final HashMap headers;
    final SessionApi sessionApi;
    final kotlin.jvm.functions.Function2 errorHandler;

    CookieSessionRequest(
            kotlin.jvm.internal.Ref.ObjectRef url, HashMap params, HashMap headers, SessionApi sessionApi, kotlin.jvm.functions.Function2 errorHandler,
            Response.Listener responseListener, Response.ErrorListener errorListener
    ) {
        // The URL is read from the holder once, here. Later changes to the holder do not affect
        // this request.
        super(1, (String) url.element, responseListener, errorListener);
        this.params = params;
        this.headers = headers;
        this.sessionApi = sessionApi;
        this.errorHandler = errorHandler;
    }

    @Override
    protected Response parseNetworkResponse(NetworkResponse response) {
        Intrinsics.checkNotNullParameter(response, "response");
        // Only an exact 200 stores the cookie. Every other status, other 2xx codes included, goes
        // to the error handler.
        if (response.statusCode == 200) {
            Map responseHeaders = response.headers;
            // If the headers map or the Set-Cookie header is missing, the stored cookie is kept.
            String setCookie = responseHeaders != null ? (String) responseHeaders.get("Set-Cookie") : null;
            if (setCookie != null) SessionApi.getSharedState(sessionApi).setGalleryBrowser(setCookie);
        } else {
            Log.d(SessionApi.getLogTag(sessionApi), "ERROR - Status: " + response.statusCode);
            // The error listener reports it to errorHandler, once.
            return Response.error(new VolleyError(response));
        }

        // The response is parsed only for status 200, after the side effect above.
        Response parsed = super.parseNetworkResponse(response);
        Intrinsics.checkNotNullExpressionValue(parsed, "parseNetworkResponse(...)");
        return parsed;
    }

    @Override
    public Map getHeaders() {
        // This returns the same map instance SessionApi built, not a copy.
        return headers;
    }

    @Override
    protected Map getParams() {
        return params;
    }
}
