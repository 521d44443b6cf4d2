// Stand-in for the app's backend API: the tortenex-* services that the Retrofit interfaces in
// com.kd.base.service.* call (the real hosts can't be had here). An HTTP server on 127.0.0.1 that
// answers all 77 of their methods from in-memory state, seeded from seed.json, in the envelope
// com.quararen.renovace2.EnvelopeConverterFactory unwraps: {"code": 200, "msg": "ok", "data": ...},
// any other code being an error (10007 unregistered, 10031 not enough coins, see ApiError).
// Callers are known by the X-Authorization token com.quararen.base.config.RequestInterceptor sends.
// The SMS gateway is part of it: codes are printed to the log and kept for lastSmsCode. Billing
// answers "unpaid" (VIP "0", no coins) unless a test sets otherwise. It also serves the seed's
// pictures (/seed/*.png), the spider config page SplashVm falls back to (/app-spider/README.md),
// the carrier's masked number for one-key login's auth page (/carrier/number) and small pages the
// seed links to, the update package its app entry names (with that package's md5) among them.
// Point the app at it with -Dkd.api.host=<url()>. It is also the OSS endpoint uploads go to
// (OssConfig.OSS_ENDPOINT takes kd.api.host): any other PUT stores its body in memory under its
// path, answered as OSS answers PutObject (200 with an ETag), and a GET of that path serves it
// back. Signatures are not checked.
//
// Start: java -cp <classes and gson> server.ApiServer [port]   (prints the URL)
// Tests: ApiServer.start(0) ... url() ... stop()
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ApiServer {

    /** Rows per page of the paged lists. */
    static final int PAGE_SIZE = 20;

    interface Route {
        Object handle(Req r);
    }

    private final int requestedPort;
    private final Store store = new Store();
    private final Map<String, Route> routes = new HashMap<>();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    /** Uploaded objects by request path (/bucket/key): content type and bytes. */
    private final Map<String, Object[]> objects = new HashMap<>();
    private HttpServer http;
    private ExecutorService executor;

    /** A server for port (0: any free port); start() opens it. */
    public ApiServer(int port) {
        this.requestedPort = port;
        Views views = new Views(store);
        new AccountRoutes(store, views).register(this);
        new HomeRoutes(store, views).register(this);
        new MessageRoutes(store, views).register(this);
        new MomentRoutes(store, views).register(this);
        new UserRoutes(store, views).register(this);
    }

    /** Starts a server on port (0: any free port). */
    public static ApiServer start(int port) throws IOException {
        return new ApiServer(port).start();
    }

    /** Opens the port on 127.0.0.1 and loads the seed. */
    public synchronized ApiServer start() throws IOException {
        if (http != null) throw new IllegalStateException("already started");
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 0);
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "api-stand-in");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        synchronized (store) {
            store.load(seedFile(), url());
        }
        http.start();
        return this;
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            executor.shutdownNow();
            http = null;
        }
    }

    /** The base URL, ending with "/": the value for kd.api.host. */
    public String url() {
        if (http == null) throw new IllegalStateException("not started");
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    // ---- for tests ----

    /** The last SMS code sent to phone that is still unused, or null. */
    public String lastSmsCode(String phone) {
        synchronized (store) {
            Store.Sms s = store.sms.get(phone);
            return s == null ? null : s.code;
        }
    }

    /** The number the carrier reports for one-key login tokens from this device (none by default). */
    public void setCarrierPhone(String phone) {
        synchronized (store) {
            store.carrierPhone = phone;
        }
    }

    /** The number of setCarrierPhone, masked as one-key login's auth page shows it, or null. */
    private String carrierNumber() {
        synchronized (store) {
            String phone = store.carrierPhone;
            return phone == null ? null : phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
        }
    }

    /** Gives uid the VIP type (e.g. "1"; "0" takes it away): the server never does by itself. */
    public void grantVip(String uid, String vipType) {
        synchronized (store) {
            store.need(uid).vip = vipType;
        }
    }

    /** Sets uid's coin balance: the server never adds coins by itself. */
    public void setBalance(String uid, long coins) {
        synchronized (store) {
            store.need(uid).balance = coins;
        }
    }

    /** The events recorded through app/event, oldest first. */
    public List<Map<String, Object>> events() {
        synchronized (store) {
            return new ArrayList<>(store.events);
        }
    }

    // ---- HTTP ----

    void route(String method, String path, Route route) {
        if (routes.put(method + " " + path, route) != null) throw new IllegalStateException("twice: " + path);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            int api = path.indexOf("/tortenex-");
            if (api >= 0) {
                String key = path.substring(api + 1);
                Route route = routes.get(method + " " + key);
                if (route == null) {
                    boolean otherMethod = routes.containsKey("GET " + key) || routes.containsKey("POST " + key);
                    send(ex, otherMethod ? 405 : 404, "text/plain", (otherMethod ? "method not allowed" : "not found").getBytes(StandardCharsets.UTF_8));
                    return;
                }
                send(ex, 200, "application/json;charset=utf-8", envelope(ex, route).getBytes(StandardCharsets.UTF_8));
            } else if ("GET".equals(method) && path.startsWith("/seed/") && path.endsWith(".png")) {
                send(ex, 200, "image/png", SeedImage.png(path.substring("/seed/".length())));
            } else if ("PUT".equals(method)) {
                putObject(ex, path);
            } else if ("GET".equals(method) && getObject(ex, path)) {
                return;
            } else if ("GET".equals(method) && path.equals("/app-spider/README.md")) {
                send(ex, 200, "text/plain;charset=utf-8", spider().getBytes(StandardCharsets.UTF_8));
            } else if ("GET".equals(method) && path.equals("/carrier/number")) {
                String number = carrierNumber();
                send(ex, number == null ? 404 : 200, "text/plain;charset=utf-8",
                        number == null ? new byte[0] : number.getBytes(StandardCharsets.UTF_8));
            } else {
                String page = "GET".equals(method) ? page(path) : null;
                if (page != null) {
                    send(ex, 200, "text/html;charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private String envelope(HttpExchange ex, Route route) throws IOException {
        int code = 200;
        String msg = "ok";
        String data;
        synchronized (store) {
            try {
                Req req = new Req(store, ex);
                data = gson.toJson(route.handle(req));
            } catch (ApiError e) {
                code = e.code;
                msg = e.getMessage();
                data = "null";
            }
        }
        return "{\"code\":" + code + ",\"msg\":" + gson.toJson(msg) + ",\"data\":" + data + "}";
    }

    /** OSS PutObject: keeps the body under path and answers with its MD5 as the ETag. */
    private void putObject(HttpExchange ex, String path) throws IOException {
        ByteArrayOutputStream in = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = ex.getRequestBody().read(buffer)) != -1; ) in.write(buffer, 0, n);
        byte[] body = in.toByteArray();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        synchronized (objects) {
            objects.put(path, new Object[]{type == null ? "application/octet-stream" : type, body});
        }
        String etag;
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(body)) hex.append(String.format("%02X", b));
            etag = hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        ex.getResponseHeaders().set("ETag", "\"" + etag + "\"");
        ex.getResponseHeaders().set("x-oss-request-id", etag.substring(0, 24));
        send(ex, 200, "application/xml", new byte[0]);
    }

    /** Serves an uploaded object; false when path holds none. */
    private boolean getObject(HttpExchange ex, String path) throws IOException {
        Object[] object;
        synchronized (objects) {
            object = objects.get(path);
        }
        if (object == null) return false;
        send(ex, 200, (String) object[0], (byte[]) object[1]);
        return true;
    }

    /** The spider config page: one "appKey: host" line per app. */
    private String spider() {
        StringBuilder text = new StringBuilder();
        synchronized (store) {
            for (Map.Entry<String, JsonElement> e : store.seed.getAsJsonObject("spider").entrySet()) {
                text.append(e.getKey()).append(": ").append(e.getValue().getAsString()).append('\n');
            }
        }
        return text.toString();
    }

    /** A page the seed holds, or an invitation page (/invite/CODE); null when there is none. */
    private String page(String path) {
        synchronized (store) {
            if (path.startsWith("/invite/")) {
                Store.User u = store.byInviteCode(path.substring("/invite/".length()));
                return u == null ? null : "<html><head><meta charset=\"utf-8\"><title>邀请</title></head><body><p>"
                        + escape(u.nickname) + " 邀请你一起来交友</p><p>邀请码：" + u.inviteCode + "</p></body></html>";
            }
            JsonObject pages = store.seed.getAsJsonObject("pages");
            JsonElement page = pages == null ? null : pages.get(path.substring(1));
            return page == null ? null : page.getAsString();
        }
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    /**
     * seed.json: the kd.server.seed system property, else stubs/server/seed.json in the working
     * directory or the nearest folder above it.
     */
    private static File seedFile() {
        String configured = System.getProperty("kd.server.seed");
        if (configured != null && !configured.isEmpty()) return new File(configured);
        for (File dir = new File(System.getProperty("user.dir")).getAbsoluteFile(); dir != null; dir = dir.getParentFile()) {
            File f = new File(dir, "stubs/server/seed.json");
            if (f.isFile()) return f;
        }
        throw new IllegalStateException("stubs/server/seed.json not found; set -Dkd.server.seed=<path>");
    }

    /** Starts on the port given (default: any free one) and prints the URL. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        ApiServer server = start(port);
        System.out.println(server.url());
        System.out.flush();
    }
}
