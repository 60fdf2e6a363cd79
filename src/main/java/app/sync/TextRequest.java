/*
 * Turns a Volley network response into a string: the body bytes are decoded with the charset named
 * in the response headers, falling back to UTF-8, and returned with cache metadata parsed from the
 * same response.
 */
package app.sync;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;

import com.android.volley.toolbox.HttpHeaderParser;

import kotlin.text.Charsets;

import java.nio.charset.Charset;
import java.nio.charset.IllegalCharsetNameException;
import java.nio.charset.UnsupportedCharsetException;

public abstract class TextRequest extends MultipartRequest {

  private final Response.Listener<String> responseListener;

  public TextRequest(
          int method,
          String url,
          Response.Listener<String> listener,
          Response.ErrorListener errorListener) {

    super(method, url, listener, errorListener);
    responseListener = listener;
  }

  @Override
  protected Response<String> parseNetworkResponse(NetworkResponse response) {

    String result;

    try {
      // The charset comes from the Content-Type header's charset parameter; when the header names
      // none, the default "UTF-8" is used.
      result = new String(response.data, Charset.forName(HttpHeaderParser.parseCharset(response.headers, "UTF-8")));
    } catch (UnsupportedCharsetException | IllegalCharsetNameException e) {
      // The headers name a charset that cannot be used, so fall back to a fixed one.
      result = new String(response.data, Charsets.UTF_8);
    }

    // The cache entry is derived from the response headers so Volley can cache the decoded string.
    return Response.success(
            result, HttpHeaderParser.parseCacheHeaders(response));
  }

}
