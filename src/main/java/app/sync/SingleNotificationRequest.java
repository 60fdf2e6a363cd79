/*
 * Conditional GET of one notification, created by NotificationApi.fetchNotification.
 * JsonObjectRequest parses the reply into a JSONObject. The caller's headers may include
 * If-None-Match, so parseNetworkResponse separates three cases. On 200 it stores any Set-Cookie
 * value in the shared AppPreferences and parses the body; 304 and every other status become a
 * VolleyError for the error listener.
 */
package app.sync;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class SingleNotificationRequest extends JsonObjectRequest {
    final HashMap headers;
    final NotificationApi api;

    SingleNotificationRequest(
            Ref.ObjectRef urlRef,
            HashMap headers,
            NotificationApi api,
            Response.Listener responseListener,
            Response.ErrorListener errorListener) {
        // Method 0 is GET, and the null JSON argument means no request body is sent.
        super(0, (String) urlRef.element, null, responseListener, errorListener);
        this.headers = headers;
        this.api = api;
    }

    @Override
    protected Response parseNetworkResponse(NetworkResponse response) {
        Intrinsics.checkNotNullParameter(response, "response");
        switch (response.statusCode) {
            default: {
                Log.d(NotificationApi.getLogTag(this.api), "ERROR - Status: " + response.statusCode);
                Response result = Response.error(new VolleyError(response));
                Intrinsics.checkNotNullExpressionValue(result, "error(...)");
                return result;
            }
            // A 304 answers the If-None-Match header; it gets its own log line but is still
            // delivered as an error. The VolleyError keeps the response, so the error side can see
            // status 304.
            case 304: {
                Log.d(NotificationApi.getLogTag(this.api), "Received 304 Not Modified - Return stored notification from Database");
                Response result = Response.error(new VolleyError(response));
                Intrinsics.checkNotNullExpressionValue(result, "error(...)");
                return result;
            }
            case 200: {
                Map map = response.headers;
                // On 200 the Set-Cookie value is stored through setGalleryBrowser. A missing
                // header keeps the previous value.
                String cookie = map != null ? (String) map.get("Set-Cookie") : null;
                if (cookie != null) NotificationApi.getSharedState(this.api).setGalleryBrowser(cookie);
                // JsonObjectRequest parses the body; a body that is not valid JSON yields a parse
                // error rather than success.
                Response result = super.parseNetworkResponse(response);
                Intrinsics.checkNotNullExpressionValue(result, "parseNetworkResponse(...)");
                return result;
            }
        }
    }

    @Override
    public Map getHeaders() {
        // Returns the caller's map, which may contain If-None-Match, always Cookie, and Accept.
        return this.headers;
    }
}
