// Stand-in for the app's server, for tests and local runs (not part of the app): the request and reply
// helpers of the stub server. A Request holds one parsed HTTP exchange, a Reply the answer to write.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Http {
    private Http() {
    }

    /** One request: method, path, query, headers and body, with readers for what the app sends. */
    static final class Request {
        final String method;
        final String path;
        final Map<String, String> query;
        final byte[] body;
        private final HttpExchange exchange;
        private Map<String, String> form;
        private JsonElement json;

        Request(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            this.method = exchange.getRequestMethod();
            this.path = exchange.getRequestURI().getRawPath();
            this.query = decodeForm(exchange.getRequestURI().getRawQuery());
            try (InputStream in = exchange.getRequestBody()) {
                this.body = in.readAllBytes();
            }
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        /** The value of the "session" cookie; the app sends back the whole Set-Cookie value it got. */
        String sessionCookie() {
            String cookie = header("Cookie");
            if (cookie == null) {
                return null;
            }
            for (String part : cookie.split(";")) {
                String p = part.trim();
                if (p.startsWith("session=")) {
                    return p.substring("session=".length());
                }
            }
            return null;
        }

        /** The key of "Authorization: Tapestry-API-Key <key>", or null. */
        String apiKey() {
            String auth = header("Authorization");
            String prefix = "Tapestry-API-Key ";
            return auth != null && auth.startsWith(prefix) ? auth.substring(prefix.length()).trim() : null;
        }

        /** The tag of If-None-Match: W/"abc" gives abc. */
        String ifNoneMatch() {
            String value = header("If-None-Match");
            if (value == null) {
                return null;
            }
            value = value.trim();
            if (value.startsWith("W/")) {
                value = value.substring(2);
            }
            return value.replace("\"", "");
        }

        /** A form parameter, else a member of a JSON body, else a query parameter. */
        String param(String name) {
            if (form == null) {
                form = isJson() ? new HashMap<>() : decodeForm(new String(body, StandardCharsets.UTF_8));
            }
            if (form.containsKey(name)) {
                return form.get(name);
            }
            JsonObject object = isJson() ? json().getAsJsonObject() : null;
            if (object != null && object.has(name) && !object.get(name).isJsonNull()) {
                JsonElement value = object.get(name);
                return value.isJsonPrimitive() ? value.getAsString() : value.toString();
            }
            return query.get(name);
        }

        boolean isJson() {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            return text.startsWith("{") || text.startsWith("[");
        }

        /** The body as JSON; an empty object when there is no body. */
        JsonElement json() {
            if (json == null) {
                String text = new String(body, StandardCharsets.UTF_8).trim();
                json = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text);
            }
            return json;
        }

        /** The parts of a multipart/form-data body. */
        List<Part> parts() {
            String type = header("Content-Type");
            String boundary = null;
            if (type != null) {
                for (String piece : type.split(";")) {
                    if (piece.trim().startsWith("boundary=")) {
                        boundary = piece.trim().substring("boundary=".length()).replace("\"", "");
                    }
                }
            }
            List<Part> parts = new ArrayList<>();
            if (boundary == null) {
                return parts;
            }
            byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int start = indexOf(body, delimiter, 0);
            while (start >= 0) {
                int headersStart = start + delimiter.length;
                if (headersStart + 2 <= body.length && body[headersStart] == '-' && body[headersStart + 1] == '-') {
                    break; // closing delimiter
                }
                headersStart += 2; // CRLF after the delimiter
                int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
                int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), headersEnd);
                if (headersEnd < 0 || next < 0) {
                    break;
                }
                Part part = new Part();
                for (String line : new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8).split("\r\n")) {
                    String lower = line.toLowerCase();
                    if (lower.startsWith("content-disposition:")) {
                        part.name = attribute(line, "name");
                        part.fileName = attribute(line, "filename");
                    } else if (lower.startsWith("content-type:")) {
                        part.contentType = line.substring(line.indexOf(':') + 1).trim();
                    }
                }
                part.data = Arrays.copyOfRange(body, headersEnd + 4, next);
                parts.add(part);
                start = next + 2;
            }
            return parts;
        }
    }

    /** One part of a multipart body. */
    static final class Part {
        String name;
        String fileName;
        String contentType;
        byte[] data;

        String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    /** What to answer: a status, a body (possibly empty) and extra headers. */
    static final class Reply {
        final int status;
        final byte[] body;
        final String contentType;
        final Map<String, String> headers = new LinkedHashMap<>();

        Reply(int status, byte[] body, String contentType) {
            this.status = status;
            this.body = body;
            this.contentType = contentType;
        }

        static Reply json(int status, JsonElement json) {
            return new Reply(status, json.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        }

        static Reply text(int status, String text) {
            return new Reply(status, text.getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        }

        static Reply empty(int status) {
            return new Reply(status, new byte[0], null);
        }

        /** The app's error body: it reads "error" and "error_message", some readers "message". */
        static Reply error(int status, int code, String message) {
            JsonObject body = new JsonObject();
            body.addProperty("error", code);
            body.addProperty("error_message", message);
            body.addProperty("message", message);
            return json(status, body);
        }

        void write(HttpExchange exchange) throws IOException {
            headers.forEach((name, value) -> exchange.getResponseHeaders().add(name, value));
            if (contentType != null) {
                exchange.getResponseHeaders().set("Content-Type", contentType);
            }
            // An empty body goes chunked (length 0): with "Content-Length: 0" the JDK's HttpURLConnection, which
            // Volley uses under Robolectric, gives no error stream, and Volley then drops the whole response
            // (status included). A 304 carries no body at all.
            exchange.sendResponseHeaders(status, status == 304 ? -1 : body.length == 0 ? 0 : body.length);
            if (body.length > 0 && status != 304) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        }
    }

    static Map<String, String> decodeForm(String raw) {
        Map<String, String> values = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return values;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            values.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return values;
    }

    static byte[] concat(List<byte[]> pieces) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] piece : pieces) {
            out.writeBytes(piece);
        }
        return out.toByteArray();
    }

    private static String attribute(String header, String name) {
        for (String piece : header.split(";")) {
            String p = piece.trim();
            if (p.startsWith(name + "=")) {
                return p.substring(name.length() + 1).replace("\"", "");
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        if (from < 0) {
            return -1;
        }
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
