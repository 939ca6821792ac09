/*
 * Each exchange runs through serve on a cached thread pool. Paths under /files/ are served as raw
 * bytes from fileDir, or as 404 with an empty body. Any other path becomes an action: the API
 * prefix or a leading slash is stripped. The first value of each header is stored under a
 * lower-cased name. Query parameters are parsed first, then form fields, so a form field overrides
 * a query field with the same key. Multipart bodies go to Multipart.parse. An action with no
 * registered endpoint gets 404 with a fail reply, and any exception gets 500 with the exception's
 * text.
 */
package stubs.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's REST server (the backend is not part of this project): a small HTTP
 * server on 127.0.0.1 that keeps its data in memory and answers every action under /api/mobile2/
 * in the form the app's parsers read: {"code": 1, "msg": "...", "data": [...]}.
 * Each area of the app registers its actions in {@link Endpoints}.
 * Start: mvn -q compile exec:java  (port from -Dbackend.port, 8708 by default)
 */
public class Backend {

    public static final int DEFAULT_PORT = 8708;
    public static final String API = "/api/mobile2/";
    public static final int CODE_OK = 1;
    public static final int CODE_FAIL = 0;

    /** One action of the API. */
    public interface Endpoint {
        JSONObject handle(Request request) throws Exception;
    }

    /** A request's parameters (query and form fields merged), uploaded files and headers. */
    public static class Request {
        public final String action;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, File> files = new LinkedHashMap<>();
        public final Map<String, String> headers = new LinkedHashMap<>();

        Request(String action) {
            this.action = action;
        }

        public String get(String key) {
            return params.get(key);
        }

        public String get(String key, String def) {
            String v = params.get(key);
            return v == null || v.isEmpty() ? def : v;
        }
    }

    private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();
    /** Free-form store that the endpoints share; each area keeps its own keys. */
    public final Map<String, Object> store = new ConcurrentHashMap<>();
    public final File fileDir;
    private HttpServer server;

    public Backend(File fileDir) {
        this.fileDir = fileDir;
        fileDir.mkdirs();
        Endpoints.registerAll(this);
    }

    public void register(String action, Endpoint endpoint) {
        endpoints.put(action, endpoint);
    }

    public Backend start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        log("backend listening on http://127.0.0.1:" + server.getAddress().getPort() + API);
        return this;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void log(String line) {
        System.out.println("[backend] " + line);
    }

    // ---- replies in the app's format ----

    public static JSONObject ok(Object data) throws Exception {
        JSONObject reply = new JSONObject().put("code", CODE_OK).put("msg", "success");
        if (data != null) {
            reply.put("data", data);
        }
        return reply;
    }

    public static JSONObject fail(int code, String msg) throws Exception {
        return new JSONObject().put("code", code).put("msg", msg);
    }

    public static JSONArray list(Iterable<?> items) {
        JSONArray array = new JSONArray();
        for (Object item : items) {
            array.put(item);
        }
        return array;
    }

    // ---- HTTP ----

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = readAll(exchange.getRequestBody());
        byte[] out;
        int status = 200;
        String type = "application/json; charset=utf-8";
        try {
            if (path.startsWith("/files/")) {
                File file = new File(fileDir, path.substring("/files/".length()));
                if (file.isFile()) {
                    out = java.nio.file.Files.readAllBytes(file.toPath());
                    type = file.getName().endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream";
                } else {
                    status = 404;
                    out = new byte[0];
                }
            } else {
                String action = path.startsWith(API) ? path.substring(API.length()) : path.replaceFirst("^/", "");
                Request request = new Request(action);
                for (Map.Entry<String, java.util.List<String>> h : exchange.getRequestHeaders().entrySet()) {
                    request.headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
                }
                parseQuery(exchange.getRequestURI().getRawQuery(), request.params);
                String contentType = request.headers.getOrDefault("content-type", "");
                if (contentType.startsWith("multipart/form-data")) {
                    Multipart.parse(body, contentType, request, fileDir);
                } else {
                    parseQuery(new String(body, StandardCharsets.UTF_8), request.params);
                }
                Endpoint endpoint = endpoints.get(action);
                log(exchange.getRequestMethod() + " " + action + " " + request.params.keySet());
                if (endpoint == null) {
                    status = 404;
                    out = fail(404, "unknown action " + action).toString().getBytes(StandardCharsets.UTF_8);
                } else {
                    out = endpoint.handle(request).toString().getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (Exception e) {
            status = 500;
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    static void parseQuery(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.getInteger("backend.port", DEFAULT_PORT);
        new Backend(new File(System.getProperty("backend.files", "target/backend-files"))).start(port);
    }
}
