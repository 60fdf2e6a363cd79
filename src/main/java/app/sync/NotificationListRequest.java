/*
 * GET request for the notification list, created by NotificationApi.fetchNotificationList. The
 * caller supplies the URL and Cookie header. On a 200 reply it stores any Set-Cookie value in the
 * shared AppPreferences, then lets StringRequest decode the body for the success listener. Any
 * other status is logged and turned into a VolleyError.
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
import kotlin.jvm.internal.Ref;

public final class NotificationListRequest extends StringRequest {
    final HashMap headers;
    final NotificationApi api;

    NotificationListRequest(
            Ref.ObjectRef urlRef,
            HashMap headers,
            NotificationApi api,
            Response.Listener responseListener,
            Response.ErrorListener errorListener) {
        // Method 0 is Volley's GET; no body is sent, and paging is in the URL query.
        super(0, (String) urlRef.element, responseListener, errorListener);
        this.headers = headers;
        this.api = api;
    }

    @Override
    protected Response parseNetworkResponse(NetworkResponse response) {
        Intrinsics.checkNotNullParameter(response, "response");
        // Only 200 is success; any other status, such as 204, reaches the error listener.
        if (response.statusCode == 200) {
            Map map = response.headers;
            // On 200 the Set-Cookie value is stored through setGalleryBrowser. A missing header
            // keeps the previous value.
            String cookie = map != null ? (String) map.get("Set-Cookie") : null;
            if (cookie != null) NotificationApi.getSharedState(this.api).setGalleryBrowser(cookie);
            Response result = super.parseNetworkResponse(response);
            Intrinsics.checkNotNullExpressionValue(result, "parseNetworkResponse(...)");
            return result;
        } else {
            Log.d(NotificationApi.getLogTag(this.api), "ERROR - Status: " + response.statusCode);
            Response result = Response.error(new VolleyError(response));
            Intrinsics.checkNotNullExpressionValue(result, "error(...)");
            return result;
        }
    }

    @Override
    public Map getHeaders() {
        // Returns the caller's map, holding the Cookie header, as is.
        return this.headers;
    }
}
