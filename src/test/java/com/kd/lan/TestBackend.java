package com.kd.lan;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import server.ApiServer;

/** The backend stand-in for tests: one server per test JVM on a free port, and the app pointed at it. */
public final class TestBackend {
    /** Every seed account's password, and the one new accounts get. */
    public static final String PASSWORD = "a12345678";

    private static ApiServer server;
    private static int phones;

    private TestBackend() {
    }

    public static synchronized ApiServer server() {
        if (server == null) {
            try {
                server = ApiServer.start(0);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty("kd.api.host", server.url());
        // the web pages' host (WebUrlConfig adds "/path"), read once per JVM: set with the API host
        System.setProperty("kd.web.host", server.url().substring(0, server.url().length() - 1));
        return server;
    }

    /** A phone number no account holds yet (per test JVM). */
    public static String freshPhone() {
        return "1370" + String.format("%07d", (System.nanoTime() / 1000 + ++phones) % 10_000_000);
    }

    /**
     * A new account of gender ("1" a man, "2" a woman) with a completed profile, registered at the
     * backend stand-in, for tests that change what other tests may read of the seed users;
     * answers its phone.
     */
    public static String register(String gender, String nickname) {
        return register(freshPhone(), gender, nickname);
    }

    /** The same on a phone that has no account yet. */
    public static String register(String phone, String gender, String nickname) {
        JsonObject sms = new JsonObject();
        sms.addProperty("phone", phone);
        sms.addProperty("type", 0);
        call(null, "POST", "tortenex-inform/inform/sms/send", sms);
        JsonObject account = new JsonObject();
        account.addProperty("phone", phone);
        account.addProperty("password", PASSWORD);
        account.addProperty("vcode", server().lastSmsCode(phone));
        String token = call(null, "POST", "tortenex-social/social/account/register", account)
                .getAsJsonObject().get("token").getAsString();
        boolean man = "1".equals(gender);
        JsonObject profile = new JsonObject();
        profile.addProperty("gender", gender);
        profile.addProperty("nickname", nickname);
        profile.addProperty("avatar", "/seed/u12-1.png");
        profile.addProperty("birthday", 694224000);
        profile.addProperty("height", "170cm");
        profile.addProperty("city", "上海市");
        JsonArray tags = new JsonArray();
        tags.add(man ? "稳重" : "温柔");
        profile.add(man ? "expecteds" : "impressions", tags);
        if (!man) {
            JsonArray photos = new JsonArray();
            photos.add("/seed/u1-1.png");
            photos.add("/seed/u1-2.png");
            profile.add("photos", photos);
        }
        call(token, "POST", "tortenex-social/social/account/register/" + (man ? "male" : "female"), profile);
        return phone;
    }

    /** A call to the backend stand-in with token (null: none); answers the reply's data, and throws on any code but 200. */
    public static JsonElement call(String token, String method, String path, JsonObject body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server().url() + path).openConnection();
            c.setRequestMethod(method);
            c.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            if (token != null) c.setRequestProperty("X-Authorization", token);
            if (body != null) {
                c.setDoOutput(true);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = c.getInputStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
            }
            JsonObject envelope = JsonParser.parseString(new String(bytes.toByteArray(), StandardCharsets.UTF_8)).getAsJsonObject();
            if (envelope.get("code").getAsInt() != 200) {
                throw new IllegalStateException(path + ": " + envelope);
            }
            return envelope.get("data");
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
