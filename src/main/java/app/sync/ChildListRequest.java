/*
 * GET request for the filtered child list. Only a 200 body reaches the listener. A 304 and every
 * other status become a VolleyError that still holds the NetworkResponse, so the error listener
 * can read the status. Both 200 and 304 replies store any Set-Cookie header through ChildApi's
 * shared state before returning.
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

public final class ChildListRequest extends StringRequest {
    /**
     * Caller-built map holding Cookie and an optional If-None-Match; getHeaders returns it
     * directly.
     */
    final HashMap headers;
    final ChildApi api;

    ChildListRequest(ObjectRef url,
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

        // A 304 answers the If-None-Match sent when the caller passed an etag. It is still routed
        // to the error path, so the caller's errorHandler decides what to show instead. Every
        // other status logs its code and also fails.
        switch (response.statusCode) {
            case 200:

                String cookie = response.headers != null ? response.headers.get("Set-Cookie") : null;
                if (cookie != null) ChildApi.getSharedState(api).setGalleryBrowser(cookie);
                return super.parseNetworkResponse(response);
            case 304:
                Log.d(ChildApi.getTag(api), "ERROR: 304 Not Modified - Return stored Child List from Shared Preference");
                cookie = response.headers != null ? response.headers.get("Set-Cookie") : null;
                if (cookie != null) ChildApi.getSharedState(api).setGalleryBrowser(cookie);
                Response result = Response.error(new VolleyError(response));
                Intrinsics.checkNotNullExpressionValue(result, "error(...)");
                return result;
            default:
                break;
        }
        Log.d(ChildApi.getTag(api), "ERROR - Status: " + response.statusCode);
        Response result = Response.error(new VolleyError(response));
        Intrinsics.checkNotNullExpressionValue(result, "error(...)");
        return result;
    }

    @Override
    public Map getHeaders() {
        return this.headers;
    }
}
