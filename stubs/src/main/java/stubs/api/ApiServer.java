/*
 * Stand-in for the app's backend REST API, which can't be had here (the real service is replaced
 * by this small working server). It runs on loopback on the JDK's com.sun.net.httpserver, serves
 * every endpoint the app's request classes call from the data in stubs/api/data.json, and keeps
 * customers, tokens, addresses, orders and reviews in memory. It also stands in for the
 * card-payment service page that an order's external payment URL opens.
 */
package stubs.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The server. Country endpoints live under "/{country code}" (the URL each country of the
 * countries list carries); without that prefix they answer for the first country of the data.
 */
public class ApiServer {

    interface Handler {
        Object handle(Req r);
    }

    private static final class Route {
        final String method;
        final Pattern path;
        final Handler handler;

        Route(String method, Pattern path, Handler handler) {
            this.method = method;
            this.path = path;
            this.handler = handler;
        }
    }

    private final HttpServer http;
    private final ExecutorService executor = Executors.newFixedThreadPool(4, task -> {
        Thread t = new Thread(task, "api-server");
        t.setDaemon(true);
        return t;
    });
    private final List<Route> routes = new ArrayList<>();
    private final String baseUrl;
    private volatile long clockOffset;
    private volatile boolean paymentsSucceed;
    private final Map<String, String> sentCodes = new ConcurrentHashMap<>();
    final Store store;

    private ApiServer(HttpServer http) {
        this.http = http;
        this.baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
        this.store = new Store(this);
        Catalog.register(this);
        Orders.register(this);
        Accounts.register(this);
        http.createContext("/", this::dispatch);
        http.setExecutor(executor);
    }

    /** Starts a server on 127.0.0.1 at the given port, or at a free one for 0. */
    public static ApiServer start(int port) throws IOException {
        ApiServer server = new ApiServer(HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0));
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** Back to the server's first state: the data file's data, its clock, unpaid payments. */
    public void reset() {
        store.load();
        clockOffset = 0;
        paymentsSucceed = false;
        sentCodes.clear();
    }

    /** "http://127.0.0.1:PORT", no trailing slash: the global base; countries add "/{code}". */
    public String getBaseUrl() {
        return baseUrl;
    }

    /** The server's clock: wall time plus the offset tests move it by. */
    public long now() {
        return System.currentTimeMillis() + clockOffset;
    }

    public void advanceClock(long millis) {
        clockOffset += millis;
    }

    public void setClockOffset(long millis) {
        clockOffset = millis;
    }

    /** Whether the paid routes (card page, saved card, mobile) pay the order; they answer unpaid until a test sets this. */
    public void setPaymentsSucceed(boolean succeed) {
        paymentsSucceed = succeed;
    }

    boolean paymentsSucceed() {
        return paymentsSucceed;
    }

    /** The last code "sent" to an email (password reset token) or a mobile number (SMS code). */
    public String lastCodeSentTo(String recipient) {
        return sentCodes.get(recipient);
    }

    void send(String recipient, String code) {
        sentCodes.put(recipient, code);
    }

    void on(String method, String path, Handler handler) {
        routes.add(new Route(method, Pattern.compile(path), handler));
    }

    private void dispatch(HttpExchange ex) throws IOException {
        Object result;
        try {
            Req r = new Req(this, ex);
            result = null;
            boolean pathKnown = false;
            for (Route route : routes) {
                Matcher m = route.path.matcher(r.path);
                if (m.matches()) {
                    pathKnown = true;
                    if (route.method.equals(r.method)) {
                        r.m = m;
                        synchronized (store) {
                            result = route.handler.handle(r);
                        }
                        break;
                    }
                }
            }
            if (r.m == null) {
                throw pathKnown ? new ApiException(405, "MethodNotAllowedHttpException", "Method " + r.method + " not allowed")
                        : new ApiException(404, "NotFoundHttpException", "No route " + r.method + " " + r.path);
            }
        } catch (ApiException e) {
            result = e.toResponse();
        } catch (NumberFormatException | com.google.gson.JsonParseException e) {
            result = bad("ApiValidationException", "Malformed request: " + e.getMessage()).toResponse();
        } catch (RuntimeException e) {
            result = new ApiException(500, "ApiException", String.valueOf(e)).toResponse();
        }
        Raw raw = result instanceof Raw ? (Raw) result : new Raw(200, obj("data", result));
        byte[] bytes = raw.body;
        ex.getResponseHeaders().set("Content-Type", raw.type);
        if (raw.status == 401) {
            ex.getResponseHeaders().set("WWW-Authenticate", "Bearer");
        }
        if (raw.location != null) {
            ex.getResponseHeaders().set("Location", raw.location);
        }
        ex.sendResponseHeaders(raw.status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ---- requests ----

    /** One request: its country, path groups, query, body and bearer token. */
    static final class Req {
        final ApiServer server;
        final String method;
        final String path;
        final Store.Country c;
        final Map<String, String> query;
        final String body;
        final String contentType;
        final String auth;
        Matcher m;
        private JsonObject json;

        Req(ApiServer server, HttpExchange ex) throws IOException {
            this.server = server;
            method = ex.getRequestMethod();
            String p = ex.getRequestURI().getRawPath();
            String[] parts = p.split("/", 3);
            Store.Country country = parts.length > 1 ? server.store.countries.get(parts[1]) : null;
            c = country != null ? country : server.store.countries.values().iterator().next();
            path = country != null ? "/" + (parts.length > 2 ? parts[2] : "") : p;
            query = parseForm(ex.getRequestURI().getRawQuery());
            try (InputStream in = ex.getRequestBody()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            auth = ex.getRequestHeaders().getFirst("Authorization");
        }

        String group(int i) {
            return decode(m.group(i));
        }

        String q(String key) {
            String v = query.get(key);
            return v == null || v.isEmpty() ? null : v;
        }

        int qInt(String key, int def) {
            String v = q(key);
            return v == null ? def : (int) Double.parseDouble(v);
        }

        /** The body as a JSON object: JSON, or form fields as strings; {} when empty. */
        JsonObject json() {
            if (json == null) {
                if (contentType.contains("form-urlencoded")) {
                    json = new JsonObject();
                    parseForm(body).forEach(json::addProperty);
                } else {
                    JsonElement e = body.trim().isEmpty() ? null : JsonParser.parseString(body);
                    json = e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
                }
            }
            return json;
        }

        JsonObject queryJson() {
            return mapJson(query);
        }

        String field(String key) {
            return str(json(), key);
        }

        private Store.Token tokenOrNull() {
            return auth != null && auth.startsWith("Bearer ") ? server.store.tokens.get(auth.substring(7).trim()) : null;
        }

        Store.Token token() {
            Store.Token t = tokenOrNull();
            if (t == null) {
                throw new ApiException(401, "ApiOAuthFailedException", "The access token is missing or not valid");
            }
            return t;
        }

        /** The logged-in customer of the token, if it is a customer's token. */
        Store.Customer customerOrNull() {
            Store.Token t = tokenOrNull();
            return t == null ? null : t.customer;
        }

        Store.Customer customer() {
            Store.Customer customer = token().customer;
            if (customer == null) {
                throw new ApiException(401, "InsufficientAuthenticationException", "Full authentication is required to access this resource");
            }
            return customer;
        }
    }

    static Map<String, String> parseForm(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw != null && !raw.isEmpty()) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                map.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
        return map;
    }

    static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    // ---- responses ----

    /** A response sent as it is, not wrapped in {"data": …}. */
    static final class Raw {
        final int status;
        final String type;
        final byte[] body;
        String location;

        Raw(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        Raw(int status, String type, String body) {
            this(status, type, body.getBytes(StandardCharsets.UTF_8));
        }

        Raw(int status, JsonElement json) {
            this(status, "application/json; charset=utf-8", json.toString());
        }

        static Raw redirect(String location) {
            Raw raw = new Raw(302, "text/html; charset=utf-8", "");
            raw.location = location;
            return raw;
        }
    }

    /** An error in the app's envelope: {"status_code", "data": {message, exception_type}} or data.items of field errors. */
    static final class ApiException extends RuntimeException {
        final int status;
        final String type;
        final JsonArray fields;

        ApiException(int status, String type, String message) {
            super(message);
            this.status = status;
            this.type = type;
            this.fields = null;
        }

        ApiException(JsonArray fields) {
            super("Validation failed");
            this.status = 400;
            this.type = "ApiValidationException";
            this.fields = fields;
        }

        Raw toResponse() {
            JsonObject data = fields != null ? obj("items", fields)
                    : obj("message", getMessage(), "developer_message", getMessage(), "exception_type", type);
            return new Raw(status, obj("status_code", status, "data", data));
        }
    }

    static ApiException notFound(String what) {
        return new ApiException(404, "ApiObjectDoesNotExistException", "Not found: " + what);
    }

    static ApiException bad(String type, String message) {
        return new ApiException(400, type, message);
    }

    /** Field errors for the given (field, message) pairs. */
    static ApiException fieldErrors(List<String> fieldsAndMessages) {
        JsonArray items = new JsonArray();
        for (int i = 0; i < fieldsAndMessages.size(); i += 2) {
            items.add(obj("field_name", fieldsAndMessages.get(i), "violation_messages", arr(List.of(fieldsAndMessages.get(i + 1)))));
        }
        return new ApiException(items);
    }

    /** Throws field errors for each key of body that is missing or blank. */
    static void require(JsonObject body, String... keys) {
        List<String> errors = new ArrayList<>();
        for (String key : keys) {
            if (str(body, key) == null) {
                errors.add(key);
                errors.add("This value should not be blank.");
            }
        }
        throwIfAny(errors);
    }

    /** Throws the field errors of the given (field, message) pairs, if there are any. */
    static void throwIfAny(List<String> fieldsAndMessages) {
        if (!fieldsAndMessages.isEmpty()) {
            throw fieldErrors(fieldsAndMessages);
        }
    }

    // ---- JSON ----

    static JsonObject obj(Object... keysAndValues) {
        return put(new JsonObject(), keysAndValues);
    }

    /** Adds the keys and values to the object, replacing those it has. */
    static JsonObject put(JsonObject into, Object... keysAndValues) {
        for (int i = 0; i < keysAndValues.length; i += 2) {
            into.add((String) keysAndValues[i], json(keysAndValues[i + 1]));
        }
        return into;
    }

    static JsonObject mapJson(Map<String, String> map) {
        JsonObject o = new JsonObject();
        map.forEach(o::addProperty);
        return o;
    }

    static JsonArray arr(Collection<?> values) {
        JsonArray a = new JsonArray();
        values.forEach(v -> a.add(json(v)));
        return a;
    }

    static JsonElement json(Object v) {
        if (v == null) {
            return JsonNull.INSTANCE;
        } else if (v instanceof JsonElement) {
            return (JsonElement) v;
        } else if (v instanceof Number) {
            return new JsonPrimitive((Number) v);
        } else if (v instanceof Boolean) {
            return new JsonPrimitive((Boolean) v);
        } else if (v instanceof Collection) {
            return arr((Collection<?>) v);
        }
        return new JsonPrimitive(v.toString());
    }

    /** A string member; null when missing, JSON null, blank or "null". */
    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull() || !e.isJsonPrimitive()) {
            return null;
        }
        String s = e.getAsString().trim();
        return s.isEmpty() || "null".equals(s) ? null : s;
    }

    static double num(JsonObject o, String key) {
        String s = str(o, key);
        return s == null ? 0 : Double.parseDouble(s);
    }

    static int integer(JsonObject o, String key) {
        return (int) num(o, key);
    }

    static boolean bool(JsonObject o, String key) {
        String s = str(o, key);
        return "true".equalsIgnoreCase(s) || "1".equals(s);
    }

    static JsonArray array(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    static List<JsonObject> objects(JsonObject o, String key) {
        List<JsonObject> list = new ArrayList<>();
        array(o, key).forEach(e -> list.add(e.getAsJsonObject()));
        return list;
    }

    /** A page of items: {"items", "total_count", "available_count"}. */
    static JsonObject page(List<?> all, int offset, int limit) {
        int from = Math.min(Math.max(offset, 0), all.size());
        int to = limit > 0 ? Math.min(all.size(), from + limit) : all.size();
        return obj("items", arr(all.subList(from, to)), "total_count", all.size(), "available_count", all.size());
    }

    static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }
}
