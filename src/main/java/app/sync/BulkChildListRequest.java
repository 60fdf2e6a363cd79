/*
 * GET request for the bulk child list. It sends the caller's header map unchanged and passes only
 * a 200 body to the listener. On a 200 it first saves any Set-Cookie value into ChildApi's shared
 * state. Every other status, 304 included, is logged and becomes a VolleyError that keeps the
 * NetworkResponse.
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

public final class BulkChildListRequest extends StringRequest {
    /**
     * Map built by ChildApi.fetchDetailList and returned as is from getHeaders, so its Cookie and
     * If-None-Match entries are exactly what go out.
     */
    final HashMap headers;
    final ChildApi api;
    BulkChildListRequest(ObjectRef url,HashMap headers,ChildApi api,Response.Listener listener,Response.ErrorListener errorListener) {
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
