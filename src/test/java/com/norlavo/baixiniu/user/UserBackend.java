package com.norlavo.baixiniu.user;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import stubs.backend.Backend;

import static org.junit.Assert.assertEquals;

/** Test helper: the backend stand-in's admin actions and the SMS codes it printed. */
public final class UserBackend {

    private UserBackend() {
    }

    /** Posts an action to the stand-in (as a run script would) and returns its reply. */
    static JSONObject post(Backend backend, String action, String... keyValues) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < keyValues.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(keyValues[i]).append('=')
                    .append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(
                "http://127.0.0.1:" + backend.port() + Backend.API + action).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Publishes an app release through admin/app_release (multipart, with a package when apk is not null). */
    static JSONObject release(Backend backend, String version, byte[] apk) throws Exception {
        String boundary = "----user" + System.nanoTime();
        java.io.ByteArrayOutputStream body = new java.io.ByteArrayOutputStream();
        String fields = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"version\"\r\n\r\n" + version + "\r\n";
        body.write(fields.getBytes(StandardCharsets.UTF_8));
        if (apk != null) {
            body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"apk\"; filename=\"app.apk\"\r\n"
                    + "Content-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            body.write(apk);
            body.write("\r\n".getBytes(StandardCharsets.UTF_8));
        }
        body.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        HttpURLConnection connection = (HttpURLConnection) new URL(
                "http://127.0.0.1:" + backend.port() + Backend.API + "admin/app_release").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toByteArray());
        }
        try (InputStream in = connection.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Logs the user in as the login screen does: the stand-in's reply saved through NetUser. */
    static void signIn(Backend backend, String mobile, String password) throws Exception {
        JSONObject reply = post(backend, "auth/login", "username", mobile, "password", password);
        com.norlavo.baixiniu.net.user.NetUser.getInstance().saveUserInfo(new com.google.gson.Gson().fromJson(
                reply.getJSONArray("data").getJSONObject(0).toString(), com.norlavo.baixiniu.net.user.BxnUser.class));
    }

    /** Adds a user through admin/user_create (mobile null: a new one) and returns it, with its mobile and usercode. */
    public static JSONObject createUser(Backend backend, String mobile, String password, String name) throws Exception {
        JSONObject reply = post(backend, "admin/user_create", "mobile", mobile != null ? mobile
                : "139" + String.format(Locale.ROOT, "%08d", new Random().nextInt(100_000_000)), "password", password, "name", name);
        assertEquals(reply.toString(), 1, reply.getInt("code"));
        return reply.getJSONArray("data").getJSONObject(0);
    }

    /** The code the stand-in "texted" for purpose:mobile (it only prints it). */
    @SuppressWarnings("unchecked")
    static String smsCode(Backend backend, String purpose, String mobile) {
        long[] sent = ((Map<String, long[]>) backend.store.get("sms_codes")).get(purpose + ":" + mobile);
        return String.format(Locale.ROOT, "%06d", sent[0]);
    }

    /** The stored user of a mobile, or null. */
    @SuppressWarnings("unchecked")
    static JSONObject user(Backend backend, String mobile) {
        return ((Map<String, JSONObject>) backend.store.get("users")).get(mobile);
    }
}
