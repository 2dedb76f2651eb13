package com.lansano.app.android.huijiayi;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.event.bus.MessageBus;
import com.lansano.app.android.huijiayi.util2.PreferenceHelper;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import backend.BackendServer;

/**
 * Test helper: one backend stand-in per test JVM on a free local port, with the app's base URL pointed at
 * it, and a plain HTTP client for what a test does outside the app (getting a login token).
 */
public final class TestBackend {

    /**
     * One server per JVM. start() replaces it, so server() and the helpers below always reach the
     * server of the class that started last.
     */
    private static BackendServer server;

    private TestBackend() {
    }

    /**
     * Call from a @BeforeClass: each test class gets a freshly seeded server (the app reads the base URL
     * when it builds its API client), no login left in the app's settings and no subscriber left on the bus
     * by an earlier class.
     */
    public static synchronized BackendServer start() throws IOException {
        // The previous class's server is stopped first so that its port and threads do not keep
        // running beside the new one.
        if (server != null) {
            server.stop();
        }
        // Port 0 lets the system pick a free port; baseUrl() gives the port that was actually
        // bound.
        server = BackendServer.start(0);
        // This must be set before the app builds its API client, because the base URL is read only
        // then.
        System.setProperty("api.base.url", server.baseUrl());
        // The field is static, so it is cleared with no target object.
        reset(PreferenceHelper.class, "prefs", null);
        ((List<?>) read(MessageBus.get(), "subscribers")).clear();
        return server;
    }

    /** A private field of a process-wide object that a test must reset, as a new process would have it. */
    public static Object read(Object target, String name) {
        try {
            // getDeclaredField searches only the object's own class, not its superclasses, so the
            // field must be declared there.
            Field field = target.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(target);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void reset(Class<?> type, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The server the current test class started. */
    public static BackendServer server() {
        return server;
    }

    /** Logs in through captcha, SMS code and mobileLogin; returns the login data (token, user_info). */
    public static JsonObject login(String mobile) throws IOException {
        int captcha = post("login/captcha", "").getAsJsonObject("data").get("captcha_code").getAsInt();
        // Worked example: a captcha of 87 gives (87 - 7) >> 3 = 10, which %04d sends as "0010".
        String code = String.format("%04d", (captcha - 7) >> 3);
        post("login/smsCode", "mobile=" + mobile + "&captcha_code=" + code);
        // The server keeps the last code per number, so it can be read only after smsCode has
        // returned.
        String sms = server.lastSmsCode(mobile);
        return post("login/mobileLogin", "mobile=" + mobile + "&verify_code=" + sms).getAsJsonObject("data");
    }

    public static JsonObject post(String path, String form) throws IOException {
        // Each call opens a new connection. An error status makes getInputStream throw
        // IOException.
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStreamReader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            // The body must be a JSON object; getAsJsonObject throws on anything else.
            return new JsonParser().parse(in).getAsJsonObject();
        }
    }

    /** A call with the app's signed params (sign = md5(token + timestamp + device)), made outside the app. */
    public static JsonObject signedPost(String token, String device, String path, String form) throws IOException {
        // The timestamp is in seconds, not milliseconds.
        String ts = String.valueOf(System.currentTimeMillis() / 1000);
        String sign;
        try {
            // %032x restores the leading zeros that BigInteger drops, so the sign is always 32 hex
            // digits.
            sign = String.format("%032x", new java.math.BigInteger(1, java.security.MessageDigest.getInstance("MD5")
                    .digest((token + ts + device).getBytes(StandardCharsets.UTF_8))));
        } catch (java.security.NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this branch is not expected to run.
            throw new AssertionError(e);
        }
        // The form must already be URL-encoded; the token and device are appended unencoded.
        return post(path, form + "&token=" + token + "&timestamp=" + ts + "&device_uuid=" + device + "&sign=" + sign);
    }

    public static String encode(String value) throws IOException {
        return URLEncoder.encode(value, "UTF-8");
    }
}
