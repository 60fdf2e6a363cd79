/*
 * POST request that sends a child verification as a JSON body. Only a 200 reply is decoded and
 * passed to the listener. Unlike the GET requests it never reads Set-Cookie, and any other status
 * is logged and delivered as a VolleyError holding the NetworkResponse.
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
import kotlin.jvm.internal.Ref.ObjectRef;

import org.json.JSONObject;

public final class VerifyChildRequest extends StringRequest {
    /**
     * JSON built by ChildApi.verifyChild; it stays an object and becomes bytes only when getBody
     * is called.
     */
    final JSONObject body;
    final HashMap headers;
    final ChildApi api;

    VerifyChildRequest(ObjectRef url,
                       JSONObject body,
                       HashMap headers,
                       ChildApi api,
                       Response.Listener listener,
                       Response.ErrorListener errorListener
    ) {
        super(
                Method.POST,
                (String)url.element,
                listener,
                errorListener
        );
        this.body = body;
        this.headers = headers;
        this.api = api;
    }

    @Override
    protected Response parseNetworkResponse(NetworkResponse response) {
        Intrinsics.checkNotNullParameter(response, "response");
        switch (response.statusCode) {
            case 200:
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
    public byte[] getBody() {
        // Serialised on each call and encoded as UTF-8. This matches the charset named in
        // getBodyContentType only while getParamsEncoding stays at Volley's default of UTF-8.
        String requestBody = this.body.toString();
        Intrinsics.checkNotNullExpressionValue(requestBody, "toString(...)");
        byte[] bytes = requestBody.getBytes(Charsets.UTF_8);
        return bytes;
    }

    @Override
    public String getBodyContentType() {
        // With Volley's default params encoding this yields application/json; charset=UTF-8.
        return "application/json; charset=" + getParamsEncoding();
    }

    @Override
    public Map getHeaders() {
        return this.headers;
    }
}
