/*
 * GET request for one child's details. It sends the header map ChildApi built, stores a refreshed
 * session cookie from successful replies, and hands every non-200 status to the error listener
 * with the NetworkResponse attached.
 */
package app.sync;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.StringRequest;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref.ObjectRef;

public final class ChildRequest extends StringRequest {
    /**
     * Holds the Cookie and Accept entries from ChildApi.fetchChild; getHeaders returns this same
     * map, so anything added to it before dispatch is sent too.
     */
    final HashMap headers;
    /**
     * Used only to reach the shared state for the cookie, and the log tag, through ChildApi's
     * static accessors.
     */
    final ChildApi api;

    ChildRequest(ObjectRef url,
                 HashMap headers,
                 ChildApi api,
                 Response.Listener listener,
                 Response.ErrorListener errorListener
                 ) {
        super(
                Method.GET,
                (String)url.element,
                listener,
                errorListener
        );
        this.headers = headers;
        this.api = api;
    }

    @Override
    protected Response parseNetworkResponse(NetworkResponse response) {
        Intrinsics.checkNotNullParameter(response, "response");

        // Only 200 reaches the listener, after the reply's Set-Cookie (when the header is
        // present) is stored via setGalleryBrowser. A 304 becomes an error whose VolleyError still
        // carries the response, so errorHandler can check for statusCode 304. Every other status
        // is an error as well.
        switch (response.statusCode) {
            case 200:
                String cookie = response.headers != null ? response.headers.get("Set-Cookie") : null;
                if (cookie != null) ChildApi.getSharedState(api).setGalleryBrowser(cookie);
                // StringRequest decodes the body with the charset named in the Content-Type header
                // and builds the cache entry from the response headers.
                return super.parseNetworkResponse(response);
            case 304:
                Response result = Response.error(new VolleyError(response));
                Intrinsics.checkNotNullExpressionValue(result, "error(...)");
                Log.d(ChildApi.getTag(api), "Received 304 Not Modified - Return stored child from Database");
                return result;
            default:
                break;
        }
        Response result = Response.error(new VolleyError(response));
        Intrinsics.checkNotNullExpressionValue(result, "error(...)");
        Log.d(ChildApi.getTag(api), "ERROR - Status: " + response.statusCode);
        return result;
    }

    @Override
    public Map getHeaders() {
        return this.headers;
    }
}
