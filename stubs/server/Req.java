// Part of the stand-in for the app's backend API (see ApiServer): one request, with its query,
// JSON body and the headers com.quararen.base.config.RequestInterceptor adds.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class Req {

    private final Store store;
    private final HttpExchange exchange;
    private final Map<String, String> query = new HashMap<>();
    private final JsonObject body;
    private Store.User user;

    Req(Store store, HttpExchange exchange) throws IOException {
        this.store = store;
        this.exchange = exchange;
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String key = decode(eq < 0 ? pair : pair.substring(0, eq));
                query.put(key, eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
        String text = readAll(exchange.getRequestBody()).trim();
        JsonObject parsed = null;
        if (!text.isEmpty()) {
            try {
                JsonElement element = JsonParser.parseString(text);
                if (element.isJsonObject()) parsed = element.getAsJsonObject();
            } catch (RuntimeException e) {
                throw new ApiError(ApiError.BAD_REQUEST, "请求体不是JSON");
            }
        }
        body = parsed == null ? new JsonObject() : parsed;
    }

    // ---- query ----

    String query(String key) {
        String value = query.get(key);
        if (value == null) throw new ApiError(ApiError.BAD_REQUEST, "缺少参数 " + key);
        return value;
    }

    long queryNum(String key) {
        try {
            return Long.parseLong(query(key).trim());
        } catch (NumberFormatException e) {
            throw new ApiError(ApiError.BAD_REQUEST, "参数 " + key + " 不是数字");
        }
    }

    String queryOr(String key, String fallback) {
        String value = query.get(key);
        return value == null ? fallback : value;
    }

    // ---- body ----

    boolean has(String key) {
        JsonElement e = body.get(key);
        return e != null && !e.isJsonNull();
    }

    String str(String key) {
        String value = strOr(key, null);
        if (value == null || value.trim().isEmpty()) {
            throw new ApiError(ApiError.BAD_REQUEST, "缺少参数 " + key);
        }
        return value.trim();
    }

    String strOr(String key, String fallback) {
        JsonElement e = body.get(key);
        if (e == null || e.isJsonNull()) return fallback;
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    long num(String key, long fallback) {
        String value = strOr(key, null);
        if (value == null || value.trim().isEmpty()) return fallback;
        try {
            return (long) Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            throw new ApiError(ApiError.BAD_REQUEST, "参数 " + key + " 不是数字");
        }
    }

    boolean bool(String key, boolean fallback) {
        JsonElement e = body.get(key);
        if (e == null || e.isJsonNull()) return fallback;
        return e.getAsBoolean();
    }

    /** A list of strings (numbers are taken as their text); null when the key is absent. */
    List<String> strings(String key) {
        JsonElement e = body.get(key);
        if (e == null || e.isJsonNull()) return null;
        return strings(e);
    }

    static List<String> strings(JsonElement e) {
        List<String> out = new ArrayList<>();
        if (e == null || e.isJsonNull()) return out;
        if (!e.isJsonArray()) throw new ApiError(ApiError.BAD_REQUEST, "参数不是列表");
        for (JsonElement item : e.getAsJsonArray()) {
            if (!item.isJsonNull()) out.add(item.isJsonPrimitive() ? item.getAsString() : item.toString());
        }
        return out;
    }

    JsonObject obj(String key) {
        JsonElement e = body.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    JsonArray array(String key) {
        JsonElement e = body.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : null;
    }

    // ---- headers ----

    /** A header's value, URL-decoded (the interceptor encodes free text); "" when absent. */
    String header(String name) {
        String value = exchange.getRequestHeaders().getFirst(name);
        return value == null ? "" : decode(value);
    }

    /** The device the request came from (X-Device-IMEI, else the Android id). */
    String device() {
        String imei = header("X-Device-IMEI");
        return imei.isEmpty() ? header("X-Device-ANDROIDID") : imei;
    }

    // ---- caller ----

    /** The signed-in caller, from X-Authorization; refuses the request when there is none. */
    Store.User user() {
        Store.User u = optUser();
        if (u == null) throw new ApiError(ApiError.NOT_SIGNED_IN, "请先登录");
        return u;
    }

    /** The signed-in caller or null. Each signed-in request refreshes its activity and location. */
    Store.User optUser() {
        if (user != null) return user;
        Store.User u = store.byToken(header("X-Authorization"));
        if (u != null) {
            store.touch(u, this);
            user = u;
        }
        return u;
    }

    /**
     * The caller of a step that comes before the profile is complete: the session when there is
     * one, else the account named by uid (the X-Uid header when uid is null) as long as its
     * profile is still incomplete, since login answers keep no token for such accounts.
     */
    Store.User userOrPending(String uid) {
        Store.User u = optUser();
        if (u != null) return u;
        Store.User pending = store.byUid(uid == null || uid.isEmpty() ? header("X-Uid") : uid);
        if (pending == null || pending.initial) throw new ApiError(ApiError.NOT_SIGNED_IN, "请先登录");
        store.touch(pending, this);
        return pending;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
