// Stand-in for the app's server, for tests and local runs (not part of the app). A small HTTP server on
// 127.0.0.1 (the JDK's com.sun.net.httpserver) that keeps its state in memory, seeded from
// stubs/server/seed.json, and answers the calls the app's network code makes (see Api for the addresses).
//
// Tests start it in-process:  int port = StubServer.start(0);  ...  StubServer.stop();
// and read what the app posted through StubServer.state().
// From a shell:  java -cp <test classes>:<gson jar> stubserver.StubServer [port] [seed.json]
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class StubServer {
    private static HttpServer server;
    private static StubState state;
    private static Api api;
    private static Path seedFile;
    private static final List<String[]> failures = new ArrayList<>();

    private StubServer() {
    }

    /** Starts the server on 127.0.0.1 at port (0 picks a free one) and returns the port. If it is already
     *  running it keeps running, state and all, and its port is returned. */
    public static synchronized int start(int port) throws IOException {
        if (server != null) {
            return port();
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", StubServer::handle);
        try {
            reset();
        } catch (IOException | RuntimeException e) {
            server = null;
            throw e;
        }
        server.start();
        return port();
    }

    /** Stops outside the lock: stopping waits for the request in hand, whose handler takes the lock. */
    public static void stop() {
        HttpServer running;
        synchronized (StubServer.class) {
            running = server;
            server = null;
            state = null;
            api = null;
            failures.clear();
        }
        if (running != null) {
            running.stop(0);
        }
    }

    public static synchronized int port() {
        return server == null ? -1 : server.getAddress().getPort();
    }

    /** http://127.0.0.1:PORT */
    public static String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    /** The address the app's API classes use, http://127.0.0.1:PORT/api/2 (the apiURL login hands out). */
    public static String apiUrl() {
        return baseUrl() + "/api/2";
    }

    /** What the server holds; tests read posted observations, media, operations and so on here. */
    public static synchronized StubState state() {
        return state;
    }

    /** Throws the state away and seeds it again: no sessions, nothing posted. */
    public static synchronized void reset() throws IOException {
        state = new StubState(loadSeed(), baseUrl());
        api = new Api(state);
        failures.clear();
    }

    /** The next request whose path contains pathPart is answered with status and body (null for none),
     *  whatever it asks, so a test can see how the app takes a server failure. */
    public static synchronized void failNext(String pathPart, int status, String body) {
        failures.add(new String[]{pathPart, String.valueOf(status), body});
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Http.Reply reply;
        try {
            Http.Request request = new Http.Request(exchange);
            StubState current;
            Api currentApi;
            String[] failure = null;
            synchronized (StubServer.class) {
                current = state;
                currentApi = api;
                for (Iterator<String[]> it = failures.iterator(); it.hasNext(); ) {
                    String[] f = it.next();
                    if (request.path.contains(f[0])) {
                        failure = f;
                        it.remove();
                        break;
                    }
                }
            }
            if (failure != null) {
                reply = failure[2] == null ? Http.Reply.empty(Integer.parseInt(failure[1]))
                        : Http.Reply.text(Integer.parseInt(failure[1]), failure[2]);
            } else {
                synchronized (current) {
                    reply = currentApi.handle(request);
                }
            }
        } catch (Exception e) {
            reply = Http.Reply.error(500, 500, "The stub server failed: " + e);
        }
        reply.write(exchange);
    }

    private static JsonObject loadSeed() throws IOException {
        if (seedFile != null) {
            try (Reader reader = Files.newBufferedReader(seedFile, StandardCharsets.UTF_8)) {
                return JsonParser.parseReader(reader).getAsJsonObject();
            }
        }
        try (InputStream in = StubServer.class.getResourceAsStream("/stubserver/seed.json")) {
            if (in == null) {
                throw new IOException("stubserver/seed.json is not on the class path");
            }
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** Arguments: [port, 0 or none for a free one] [seed file, else stubserver/seed.json on the class path]. */
    public static void main(String[] args) throws IOException {
        if (args.length > 1) {
            seedFile = Path.of(args[1]);
        }
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Stub server listening on http://127.0.0.1:" + port + " (API at /api/2)");
        System.out.println(port);
    }
}
