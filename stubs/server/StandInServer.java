package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's back end, which can't be had: a small HTTP server on 127.0.0.1 that
 * speaks what the app's request code sends. "/v1/..." requests are routed by path, the older
 * requests by their "ac" field; either may come as GET or POST with the fields in the query, a
 * form or a JSON body. Every answer is {"error_code":"0","error_msg":"","data":...} as
 * application/json; charset=utf-8; a refusal has a non-zero error_code (20000 refused, 10001 not
 * logged in or token expired, 10002 a field missing, 10003 not found), its message and data null.
 * Uploaded
 * files are served back by GET /files/KEY. The state lives in a {@link Store} seeded from
 * stubs/server/seed.json; the routes are in AppRoutes, ThreadRoutes and UserRoutes.
 *
 * Start: java -cp CLASSES:GSON server.StandInServer [PORT [SEED]] (port 0 or none: a free one).
 */
public class StandInServer {
    public static final String DEFAULT_SEED = "stubs/server/seed.json";

    /** Answers one request; the value returned is the answer's "data". */
    public interface Handler {
        Object handle(ApiCall call) throws ApiCall.ApiError, IOException;
    }

    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final Map<String, Handler> routes = new HashMap<String, Handler>();
    private final Map<String, Handler> actions = new HashMap<String, Handler>();
    private final Store store;
    private HttpServer http;
    private ExecutorService executor;

    public StandInServer() throws IOException {
        this(Paths.get(DEFAULT_SEED));
    }

    public StandInServer(Path seedFile) throws IOException {
        store = new Store(seedFile);
        AppRoutes.register(this, store);
        ThreadRoutes.register(this, store);
        UserRoutes.register(this, store);
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = args.length > 1 ? new StandInServer(Paths.get(args[1])) : new StandInServer();
        server.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Stand-in server listening on " + server.getUrl());
    }

    /** Starts listening on 127.0.0.1; port 0 takes a free one. Returns the bound port. */
    public int start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        executor = Executors.newCachedThreadPool();
        http.setExecutor(executor);
        http.start();
        synchronized (store) {
            for (Store.User user : store.users.values()) {
                store.registerCloudAccount(user, getUrl());
            }
        }
        return getPort();
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
            executor.shutdownNow();
            http = null;
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** The address the app's custom host setting takes, e.g. http://127.0.0.1:8123 */
    public String getUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public Store getStore() {
        return store;
    }

    // ---------------------------------------------------------------- registration

    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    public void action(String ac, Handler handler) {
        actions.put(ac, handler);
    }

    // ---------------------------------------------------------------- helpers for the routes

    /** A JSON object from name, value pairs, in order. */
    public static Map<String, Object> map(Object... namesAndValues) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
            map.put((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        return map;
    }

    /** The data of an action that worked: result "1" (what ActionReturn checks) and a message. */
    public static Map<String, Object> done(String message) {
        return map("result", "1", "message", message);
    }

    public static Map<String, Object> done(String message, Object resultData) {
        Map<String, Object> data = done(message);
        data.put("result_data", resultData);
        return data;
    }

    /** Page number (1-based) of a list; each page holds Store.PAGE_SIZE items. */
    public static <T> List<T> page(List<T> items, int page) {
        int from = Math.max(0, (page - 1) * Store.PAGE_SIZE);
        return new ArrayList<T>(items.subList(Math.min(from, items.size()),
                Math.min(from + Store.PAGE_SIZE, items.size())));
    }

    /** How many pages a list fills (at least 1). */
    public static int pageCount(int size) {
        return Math.max(1, (size + Store.PAGE_SIZE - 1) / Store.PAGE_SIZE);
    }

    // ---------------------------------------------------------------- I/O

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/files/") && "GET".equals(exchange.getRequestMethod())) {
                serveFile(exchange, path.substring("/files/".length()));
            } else {
                serveApi(exchange);
            }
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            send(exchange, 500, "application/json; charset=utf-8", gson.toJson(
                    map("error_code", "-1", "error_msg", "服务器错误", "data", null)).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private void serveApi(HttpExchange exchange) throws IOException {
        ApiCall call;
        try {
            call = new ApiCall(exchange, store);
        } catch (JsonParseException e) {
            answer(exchange, "10002", "请求格式错误", null);
            return;
        }
        String name = call.path;
        Handler handler = routes.get(call.path);
        if (handler == null && call.has("ac")) {
            name = "ac=" + call.text("ac");
            handler = actions.get(call.text("ac"));
        }
        String code = "0";
        try {
            if (handler == null) {
                throw ApiCall.ApiError.notFound("接口不存在: " + name);
            }
            Object data;
            synchronized (store) {
                data = handler.handle(call);
            }
            answer(exchange, code, "", data);
        } catch (ApiCall.ApiError error) {
            code = error.code;
            answer(exchange, error.code, error.getMessage(), null);
        }
        System.out.println("[HTTP] " + call.method + " " + name + " -> " + code);
    }

    private void answer(HttpExchange exchange, String code, String message, Object data) throws IOException {
        String json = gson.toJson(map("error_code", code, "error_msg", message, "data", data));
        send(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private void serveFile(HttpExchange exchange, String key) throws IOException {
        byte[] bytes;
        synchronized (store) {
            bytes = store.readFile(key);
        }
        if (bytes == null) {
            send(exchange, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, Store.contentTypeOf(key), bytes);
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
