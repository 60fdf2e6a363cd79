/*
 * GET request for the child filter options, sent with an optional weak If-None-Match. A 200 stores
 * any Set-Cookie value in ChildApi's shared state and decodes the body for the listener. A 304 and
 * all other statuses go to the error listener as a VolleyError carrying the NetworkResponse.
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

public final class FiltersRequest extends StringRequest {
    /**
     * Holds Cookie and, when fetchFilters got a non-empty etag, If-None-Match; the map is sent as
     * is.
     */
    final HashMap headers;
    final ChildApi api;

    FiltersRequest(ObjectRef url,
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

        switch (response.statusCode) {
            case 200:
                String cookie = response.headers != null ? response.headers.get("Set-Cookie") : null;
                if (cookie != null) ChildApi.getSharedState(api).setGalleryBrowser(cookie);
                return super.parseNetworkResponse(response);
            // Unlike other statuses, a 304 is returned without logging and without reading
            // Set-Cookie; the error handler can tell it apart through networkResponse.statusCode.
            case 304:
                Response result = Response.error(new VolleyError(response));
                Intrinsics.checkNotNullExpressionValue(result, "error(...)");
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
