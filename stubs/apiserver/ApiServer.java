// Stand-in for the app's API server: answers the app's form-encoded POST /api calls with JSON,
// working on the in-memory Store. Run: java apiserver.ApiServer [port (8080)] [seed (stubs/seed.json)]
package apiserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

public final class ApiServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer http;
    private final Store store;

    private ApiServer(HttpServer http, Store store) {
        this.http = http;
        this.store = store;
    }

    /** Starts on 127.0.0.1 with the seed at stubs/seed.json; port 0 picks a free port. */
    public static ApiServer start(int port) {
        return start(port, Path.of("stubs", "seed.json"));
    }

    public static ApiServer start(int port, Path seed) {
        try {
            Store store = new Store(Files.readString(seed));
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            ApiServer server = new ApiServer(http, store);
            http.createContext("/", server::handle);
            http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        int code = 200;
        JsonObject reply;
        if (!ex.getRequestURI().getPath().endsWith("/api")) {
            code = 404;
            reply = Store.reply(0, "Not found: " + ex.getRequestURI().getPath());
        } else if (!ex.getRequestMethod().equals("POST")) {
            code = 405;
            reply = Store.reply(0, "Use POST");
        } else {
            try {
                reply = store.handle(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            } catch (RuntimeException e) {
                code = 500;
                reply = Store.reply(0, "Server error: " + e);
            }
        }
        byte[] body = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Decodes an application/x-www-form-urlencoded body (UTF-8). */
    private static Map<String, String> form(String body) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return fields;
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path seed = Path.of(args.length > 1 ? args[1] : "stubs/seed.json");
        ApiServer server = start(port, seed);
        System.out.println("API server on http://127.0.0.1:" + server.port() + "/api (seed " + seed + ")");
    }
}
