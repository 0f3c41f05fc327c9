package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in backend of the app: a small working replacement of its server, on 127.0.0.1 (JDK HTTP server).
 *
 * Every endpoint answers the app's envelope {"status": 1, "message": "…", "data": …}, plus "new_token"
 * when it replaces the caller's token; a failure carries one of the codes in {@link Fail}. It answers
 * JSON bodies (Retrofit) and multipart form posts (Volley's FormRequest) on the same paths, checks the
 * "token" header on the endpoints that need one, and computes each reply from its {@link Store} and the
 * request. GET files/NAME serves stored files and the seed's pictures.
 *
 * In-process: {@code StubServer server = StubServer.start().useForApp();} (free port; the app's base URL
 * setting, system property api.base.url, then points at it), and {@code server.stop()}.
 * Alone: {@code mvn -B -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=stubserver.StubServer -Dstub.server.port=8080}.
 */
public final class StubServer {
    /** The app's base URL setting (ApiServiceLiveData.baseUrl; the Volley RemoteAPI paths are relative to it). */
    public static final String BASE_URL_PROPERTY = "api.base.url";

    /** An endpoint: computes the reply's data from the store and the request, or throws {@link Fail}. */
    public interface Endpoint {
        Object handle(Req req, Store store);
    }

    private static final class Route {
        final boolean needsToken;
        final Endpoint endpoint;

        Route(boolean needsToken, Endpoint endpoint) {
            this.needsToken = needsToken;
            this.endpoint = endpoint;
        }
    }

    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final Map<String, Route> routes = new HashMap<>();
    private final Store store;
    private final HttpServer http;
    private final ExecutorService executor;
    private volatile boolean verbose;

    private StubServer(Store store, int port) throws IOException {
        this.store = store;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::serve);
        StartApi.register(this);
        HomeApi.register(this);
        WorkApi.register(this);
        UserApi.register(this);
        OrgApi.register(this);
        PageApi.register(this);
        MiscApi.register(this);
        BankApi.register(this);
        WalletTopUpApi.register(this);
        ToolsApi.register(this);
        CoopApi.register(this);
        PortalApi.register(this);
        SgApi.register(this);
    }

    /** Starts on a free port of 127.0.0.1 with the seed data. */
    public static StubServer start() {
        return start(0);
    }

    /** Starts on the given port of 127.0.0.1 (0: a free one) with the seed data. */
    public static StubServer start(int port) {
        try {
            StubServer server = new StubServer(Store.fromSeed(), port);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("stand-in backend could not start on port " + port, e);
        }
    }

    /** Points the app at this server: sets the base URL setting. */
    public StubServer useForApp() {
        System.setProperty(BASE_URL_PROPERTY, baseUrl());
        return this;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public Store store() {
        return store;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** Registers an endpoint under a path such as "v4/app/init". */
    public void route(String path, boolean needsToken, Endpoint endpoint) {
        routes.put(path, new Route(needsToken, endpoint));
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            Req req = null;
            JsonObject envelope;
            int httpStatus = 200;
            try {
                req = Req.parse(ex);
                if (req.path.startsWith("files/")) {
                    serveFile(ex, req.path.substring("files/".length()));
                    return;
                }
                Route route = routes.get(req.path);
                if (route == null) {
                    httpStatus = 404;
                    envelope = envelope(Fail.ZERO, "没有这个接口: " + req.path, null, null);
                } else {
                    String newToken = null;
                    if (route.needsToken) {
                        String token = req.token();
                        req.userId = store.userOf(token);
                        if (req.userId == null) throw new Fail(Fail.TOKEN_INVALID, "登录失效，请重新登录");
                        newToken = store.rotateIfDue(token);
                    }
                    Object data = route.endpoint.handle(req, store);
                    envelope = envelope(Fail.OK, req.message, data, newToken);
                }
            } catch (Fail f) {
                envelope = envelope(f.code, f.getMessage(), f.data, null);
            } catch (RuntimeException e) {
                e.printStackTrace();
                envelope = envelope(Fail.SYSTEM_ERROR, "服务器系统异常", null, null);
            }
            if (verbose) {
                System.out.println(ex.getRequestMethod() + " /" + (req == null ? "?" : req.path + " " + req.params) + " -> " + envelope);
            }
            byte[] bytes = gson.toJson(envelope).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
            ex.sendResponseHeaders(httpStatus, bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        } finally {
            ex.close();
        }
    }

    private JsonObject envelope(int status, String message, Object data, String newToken) {
        JsonObject env = new JsonObject();
        env.addProperty("status", status);
        env.addProperty("message", message);
        env.add("data", gson.toJsonTree(data));
        if (newToken != null) env.addProperty("new_token", newToken);
        return env;
    }

    private void serveFile(HttpExchange ex, String name) throws IOException {
        Req.Upload file = store.file(name);
        if (file == null) {
            ex.sendResponseHeaders(404, -1);
            return;
        }
        ex.getResponseHeaders().set("Content-Type", file.contentType != null ? file.contentType : "application/octet-stream");
        ex.sendResponseHeaders(200, file.bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(file.bytes);
        }
    }

    /** Runs alone on the port given as argument or as system property stub.server.port (default 8080). Stops on Ctrl-C. */
    public static void main(String[] args) throws InterruptedException {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("stub.server.port", "8080"));
        StubServer server = start(port);
        server.verbose = true;
        CountDownLatch stopped = new CountDownLatch(1);
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            server.stop();
            stopped.countDown();
        }));
        System.out.println("Stand-in backend listening on " + server.baseUrl()
                + " (start the app with -D" + BASE_URL_PROPERTY + "=" + server.baseUrl() + ")");
        stopped.await();
    }
}
