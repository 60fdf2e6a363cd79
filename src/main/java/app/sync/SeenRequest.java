/*
 * POST with a JSON body, used by NotificationApi.markSeen to send {"id": id}. It shares one flow
 * with the other POST requests. Volley reads headers, body and content type from the overrides
 * here, and parseNetworkResponse handles the reply. A 200 reply stores any Set-Cookie value in the
 * shared AppPreferences through NotificationApi and then yields the body string. Any other status
 * becomes a VolleyError for the error listener, which is handleReceiptError.
 */
package app.sync;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import kotlin.text.Charsets;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import org.json.JSONObject;

public final class SeenRequest extends StringRequest {
    final JSONObject requestBody;
    final HashMap headers;
    final NotificationApi api;

    SeenRequest(
            Ref.ObjectRef urlRef,
            JSONObject requestBody,
            HashMap headers,
            NotificationApi api,
            Response.Listener responseListener,
            Response.ErrorListener errorListener) {
        // Method 1 is Volley's POST. The URL is read from the ref once, at construction.
        super(1, (String) urlRef.element, responseListener, errorListener);
        this.requestBody = requestBody;
        this.headers = headers;
        this.api = api;
    }

    @Override
    protected Response parseNetworkResponse(NetworkResponse response) {
        Intrinsics.checkNotNullParameter(response, "response");
        // Only exactly 200 is success; for example, a 204 is reported as an error even though it
        // is a 2xx status.
        if (response.statusCode == 200) {
            Map map = response.headers;
            // On 200 the Set-Cookie value is stored through setGalleryBrowser. A missing header
            // keeps whatever was stored before.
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
    public HashMap getHeaders() {
        // Returns the Cookie-only map built by markSeen.
        return this.headers;
    }

    @Override
    public byte[] getBody() {
        String string = this.requestBody.toString();
        Intrinsics.checkNotNullExpressionValue(string, "toString(...)");
        // The body is always UTF-8 bytes of the JSON text, for example {"id":5}.
        byte[] bytes = string.getBytes(Charsets.UTF_8);
        Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
        return bytes;
    }

    @Override
    public String getBodyContentType() {
        // With Volley's default params encoding this declares UTF-8, matching getBody.
        return "application/json; charset=" + this.getParamsEncoding();
    }
}
