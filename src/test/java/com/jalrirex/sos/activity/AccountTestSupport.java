package com.jalrirex.sos.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalrirex.sos.TestServer;
import com.jalrirex.sos.utils.PreferencesUtil;

import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.util.concurrent.Callable;

import standin.server.StandInServer;

/** Helpers for the account screens' tests: fresh accounts on the server stand-in, toasts, started screens. */
final class AccountTestSupport {
    static final String PASSWORD = "secret1";
    private static int next = new Random().nextInt(50000000);

    static StandInServer server;

    private AccountTestSupport() {}

    /** A mobile no other test has used: 147 and eight digits, which the app's phone rule accepts. */
    static synchronized String newMobile() {
        return "147" + String.format("%08d", next++);
    }

    /** Signs a new account up straight on the server (code request, then sign-up with the code it sent). */
    static String signup(String name) throws IOException {
        String mobile = newMobile();
        http("GET", "sms/signup?mobile=" + mobile, null, null);
        JsonObject b = new JsonObject();
        b.addProperty("fullName", name);
        b.addProperty("mobile", mobile);
        b.addProperty("username", mobile);
        b.addProperty("password", PASSWORD);
        b.addProperty("token", server.lastSmsCode(mobile));
        assertEquals(201, status("POST", "signup", b.toString(), null));
        return mobile;
    }

    /** A new account, logged in through the app's own chain. */
    static String freshUser(Context context, String name) throws Exception {
        String mobile = signup(name);
        TestServer.login(context, mobile, PASSWORD);
        return mobile;
    }

    /** The logged-in user's JSON at path on the server, read with the app's stored token. */
    static JsonObject serverGet(String path) throws IOException {
        return JsonParser.parseString(http("GET", path, null, PreferencesUtil.getAuthIdToken())).getAsJsonObject();
    }

    static JsonArray serverArray(String path) throws IOException {
        return JsonParser.parseString(http("GET", path, null, PreferencesUtil.getAuthIdToken())).getAsJsonArray();
    }

    static int status(String method, String path, String json, String token) throws IOException {
        return open(method, path, json, token).getResponseCode();
    }

    static String http(String method, String path, String json, String token) throws IOException {
        HttpURLConnection c = open(method, path, json, token);
        InputStream in = c.getResponseCode() < 300 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; in != null && (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static HttpURLConnection open(String method, String path, String json, String token) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(server.getUrlPrefix() + path).openConnection();
        c.setRequestMethod(method);
        if (token != null) {
            c.setRequestProperty("Authorization", "Bearer " + token);
        }
        if (json != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            OutputStream os = c.getOutputStream();
            os.write(json.getBytes(StandardCharsets.UTF_8));
            os.close();
        }
        return c;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks and idles: ButterKnife's debouncing listener takes the next click only once the main
     * looper has run what it posted.
     */
    static void click(View v) {
        v.performClick();
        idle();
    }

    /** Clicks, then idles until the latest toast reads text. */
    static void clickForToast(View v, final String text) throws Exception {
        v.performClick();
        waitToast(text);
    }

    static void waitToast(final String text) throws Exception {
        TestServer.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        TestServer.idleUntil(condition);
    }

    /** Idles until the activity starts another one, and returns that intent. */
    static Intent nextStarted(final Activity activity) throws Exception {
        final Intent[] started = {null};
        TestServer.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                started[0] = shadowOf(activity).getNextStartedActivity();
                return started[0] != null;
            }
        });
        return started[0];
    }

    static void assertStarted(Class<?> expected, Intent intent) {
        assertEquals(expected.getName(), intent.getComponent().getClassName());
    }
}
