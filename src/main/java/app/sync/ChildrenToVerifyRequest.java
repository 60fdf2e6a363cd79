/*
 * GET request for the list of children awaiting verification. A 200 reply saves any Set-Cookie
 * value into ChildApi's shared state and has its body decoded for the listener. There is no
 * separate 304 case, so every other status is logged and delivered as a VolleyError that keeps the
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

public final class ChildrenToVerifyRequest extends StringRequest {
    /**
     * Holds only the Cookie entry set by fetchChildrenToVerify; getHeaders returns it unchanged.
     */
    final HashMap headers;
    final ChildApi api;

    ChildrenToVerifyRequest(ObjectRef url,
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
                // The cookie is saved before the body is decoded, so any request ChildApi builds
                // afterwards sends the refreshed value.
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
