/*
 * Stand-in for the app's shop backend, for local runs and tests. It replaces the REST server the
 * app was written against (which can't be had) with a small JDK HttpServer on 127.0.0.1 that
 * answers the same requests under /api/. All state (users, shops, services, discounts, hours,
 * ratings, bookings, the SMS outbox) lives in memory, loaded fresh from the class-path resource
 * seed.json at every start; every answer is computed from that state. Shop images are served
 * from the class-path folder images/ at /images/<file>.
 *
 * In tests:  ApiServer s = ApiServer.start(0); System.setProperty("syvaren.api.url", s.baseUrl());
 * On its own: java -cp <classes>:gson.jar stubserver.ApiServer [port]   (default port 3000)
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ApiServer {

    /** A finished answer; thrown to leave a handler early with an error status. */
    static final class Reply extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;
        final JsonElement body;

        Reply(int code, JsonElement body) {
            super(null, null, false, false);
            this.code = code;
            this.body = body;
        }
    }

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final HttpServer http;
    private final ExecutorService executor;
    private final State state;
    private final Handlers handlers;

    private ApiServer(HttpServer http, State state) {
        this.http = http;
        this.state = state;
        this.executor = Executors.newFixedThreadPool(8);
        this.handlers = new Handlers(state, "http://127.0.0.1:" + http.getAddress().getPort() + "/images/");
        http.createContext("/", this::handle);
        http.setExecutor(executor);
    }

    /** Starts a server on 127.0.0.1 (port 0 = any free port) with state loaded fresh from seed.json. */
    public static ApiServer start(int port) throws IOException {
        State state = State.load(ApiServer.class.getResourceAsStream("seed.json"));
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ApiServer server = new ApiServer(http, state);
        http.start();
        return server;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/api/";
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** The last phone code "sent" to this cell number (the SMS stand-in's outbox), or null. */
    public String sentCode(String cellNumber) {
        synchronized (state) {
            return state.sentCodes.get(cellNumber);
        }
    }

    public static void main(String[] args) throws IOException {
        ApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 3000);
        System.out.println("Stub API server at " + s.baseUrl());
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            if (path.startsWith("/images/")) {
                serveImage(ex, decode(path.substring("/images/".length())));
                return;
            }
            Reply r;
            try {
                r = route(ex.getRequestMethod().toUpperCase(), path, ex.getRequestURI().getRawQuery(), readBody(ex));
            } catch (Reply early) {
                r = early;
            } catch (RuntimeException e) {
                e.printStackTrace();
                r = new Reply(500, Handlers.error("Internal error: " + e));
            }
            send(ex, r.code, "application/json; charset=utf-8", GSON.toJson(r.body).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private Reply route(String method, String rawPath, String rawQuery, String body) {
        if (!rawPath.startsWith("/api/")) throw Handlers.notFound();
        List<String> seg = new ArrayList<>();
        for (String s : rawPath.substring(5).split("/")) if (!s.isEmpty()) seg.add(decode(s));
        Map<String, String> q = query(rawQuery);
        JsonObject in = method.equals("GET") || method.equals("DELETE") ? new JsonObject() : parse(body);
        String p = String.join("/", seg);
        int n = seg.size();
        synchronized (state) {
            switch (method + " " + (n > 0 && seg.get(0).equals("stores") && n > 1 ? "stores/*" + tail(seg) : p)) {
                case "POST users/sign_in.json": return handlers.signIn(in);
                case "POST users.json": return handlers.signUp(in);
                case "POST cell_numbers/verify": return handlers.verify(in);
                case "POST users/password": return handlers.forgotPassword(in);
                case "POST accounts": return handlers.createAccount(in);
                case "GET stores": return handlers.stores(q);
                case "POST bookings": return handlers.book(in);
                case "GET bookings/history": return handlers.history(q);
                case "GET stores/*": return handlers.store(seg.get(1));
                case "GET stores/*/slots": return handlers.slots(seg.get(1), q);
                case "POST stores/*/rate": return handlers.rate(seg.get(1), in);
                case "GET stores/*/appointments": return handlers.appointments(seg.get(1), q);
                case "GET stores/*/earnings": return handlers.earnings(seg.get(1), q);
                case "GET stores/*/hours": return handlers.hours(seg.get(1), q);
                case "POST stores/*/hours/work_timings": return handlers.timings(seg.get(1), q, in, false);
                case "POST stores/*/hours/lunch_timings": return handlers.timings(seg.get(1), q, in, true);
                case "GET stores/*/services": return handlers.services(seg.get(1));
                case "POST stores/*/services": return handlers.addService(seg.get(1), q, in);
                case "PUT stores/*/services/*": return handlers.updateService(seg.get(1), seg.get(3), q, in);
                case "DELETE stores/*/services/*": return handlers.deleteService(seg.get(1), seg.get(3), q);
                case "GET stores/*/discounts": return handlers.discounts(seg.get(1));
                case "POST stores/*/discounts": return handlers.addDiscount(seg.get(1), q, in);
                case "PUT stores/*/discounts/*": return handlers.updateDiscount(seg.get(1), seg.get(3), q, in);
                case "DELETE stores/*/discounts/*": return handlers.deleteDiscount(seg.get(1), seg.get(3), q);
                default: throw Handlers.notFound();
            }
        }
    }

    /** For stores/{id}/...: the rest of the path with the id in position 3 (if any) replaced by '*'. */
    private static String tail(List<String> seg) {
        StringBuilder b = new StringBuilder();
        for (int i = 2; i < seg.size(); i++) b.append('/').append(i == 3 && !seg.get(2).equals("hours") ? "*" : seg.get(i));
        return b.toString();
    }

    @SuppressWarnings("deprecation") // JsonParser.parseString needs Gson 2.8.6; Retrofit's converter brings 2.8.5
    private static JsonObject parse(String body) {
        if (body.trim().isEmpty()) return new JsonObject();
        try {
            JsonElement e = new JsonParser().parse(body);
            if (e.isJsonObject()) return e.getAsJsonObject();
        } catch (RuntimeException ignored) {
            // answered below
        }
        throw new Reply(400, Handlers.error("Malformed JSON body"));
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            q.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return q;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private static String readBody(HttpExchange ex) throws IOException {
        return new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream is = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int r; (r = is.read(buf)) > 0; ) out.write(buf, 0, r);
            return out.toByteArray();
        }
    }

    private void serveImage(HttpExchange ex, String name) throws IOException {
        InputStream in = name.contains("/") || name.contains("..") ? null
                : ApiServer.class.getResourceAsStream("images/" + name);
        if (in == null) {
            send(ex, 404, "application/json; charset=utf-8",
                    GSON.toJson(Handlers.error("not found")).getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, "image/png", readAll(in));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

}
