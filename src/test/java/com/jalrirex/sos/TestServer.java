package com.jalrirex.sos;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalrirex.sos.api.Utils.AuthApiUtils;
import com.jalrirex.sos.utils.PreferencesUtil;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import standin.server.StandInServer;

/**
 * The app's tests run against the server stand-in: started once in this test JVM on 127.0.0.1,
 * port 0. start() belongs in @BeforeClass, before the application starts, so that its upgrade
 * check goes there too. Also the tests' steps on the server (accounts, tokens, data over HTTP),
 * the device's location fix and the waits on the main looper.
 */
public final class TestServer {
    /** The password of the accounts signup() makes. */
    public static final String PASSWORD = "secret123";
    public static final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE,
            Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    private static StandInServer server;
    private static int nextMobile = new Random().nextInt(50000000);

    public static StandInServer start() {
        if (server == null) {
            server = StandInServer.start(0, new File("stubs/standin/server/data"));
        }
        ApiClient.URL_PREFIX = server.getUrlPrefix();
        ApiManager.clear();
        return server;
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Sends one HTTP call to the server stand-in. */
    private static HttpURLConnection send(String method, String path, String token, String contentType, byte[] body)
            throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(server.getUrlPrefix() + path).openConnection();
        c.setRequestMethod(method);
        if (token != null) c.setRequestProperty("Authorization", "Bearer " + token);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", contentType);
            OutputStream out = c.getOutputStream();
            out.write(body);
            out.close();
        }
        return c;
    }

    /** The answer's body, also that of a refusal. */
    private static String answer(HttpURLConnection c) throws IOException {
        InputStream in = c.getResponseCode() < 300 ? c.getInputStream() : c.getErrorStream();
        Scanner body = new Scanner(in == null ? new ByteArrayInputStream(new byte[0]) : in, "UTF-8").useDelimiter("\\A");
        return body.hasNext() ? body.next() : "";
    }

    private static byte[] utf8(String json) {
        return json == null ? null : json.getBytes(StandardCharsets.UTF_8);
    }

    /** One HTTP call to the server stand-in; the answer's body (errors fail the test). */
    public static String http(String method, String path, String token, String contentType, byte[] body) throws IOException {
        HttpURLConnection c = send(method, path, token, contentType, body);
        String text = answer(c);
        assertTrue(method + " " + path + ": " + c.getResponseCode() + " " + text, c.getResponseCode() < 300);
        return text;
    }

    /** The same with a JSON body, or none. */
    public static String json(String method, String path, String token, String json) throws IOException {
        return http(method, path, token, "application/json", utf8(json));
    }

    /** A token for the account, as its own phone would have; null if the server refuses the login. */
    public static String token(String username, String password) throws IOException {
        String login = "{\"username\":\"" + username + "\",\"password\":\"" + password + "\"}";
        JsonObject o = JsonParser.parseString(answer(send("POST", "login", null, "application/json", utf8(login)))).getAsJsonObject();
        return o.has("idToken") ? o.get("idToken").getAsString() : null;
    }

    /** The token the app stored when it logged in. */
    public static String appToken() {
        return PreferencesUtil.getAuthIdToken();
    }

    /** A mobile no other test has used: 147 and eight digits, which the app's phone rule accepts. */
    public static synchronized String newMobile() {
        return "147" + String.format("%08d", nextMobile++);
    }

    /** Signs a new account up straight on the server: code request, then sign-up with the code it sent; its mobile. */
    public static String signup(String fullName) throws IOException {
        String mobile = newMobile();
        json("GET", "sms/signup?mobile=" + mobile, null, null);
        JsonObject b = new JsonObject();
        b.addProperty("fullName", fullName);
        b.addProperty("mobile", mobile);
        b.addProperty("password", PASSWORD);
        b.addProperty("token", server.lastSmsCode(mobile));
        json("POST", "signup", null, b.toString());
        return mobile;
    }

    /** A new account, logged in through the app's own chain; its mobile. */
    public static String freshUser(String fullName) throws Exception {
        String mobile = signup(fullName);
        login(app(), mobile, PASSWORD);
        return mobile;
    }

    /** Logs in through the app's own login chain (token, config, account, IM account stored). */
    public static void login(Context context, String username, String password) throws Exception {
        final boolean[] done = {false};
        AuthApiUtils.login(context, username, password, new Runnable() {
            @Override
            public void run() {
                done[0] = true;
            }
        });
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return done[0];
            }
        });
    }

    /** The account with that token is online at that position. */
    public static void online(String token, double lat, double lon) throws IOException {
        json("PUT", "user/online", token, "{\"latitude\":\"" + lat + "\",\"longitude\":\"" + lon + "\"}");
    }

    /** A rescue called by the account with that token; its id. */
    public static String createRescue(String token, double lat, double lon, String address) throws IOException {
        String rescue = json("POST", "user/rescues", token, "{\"latitude\":\"" + lat + "\",\"longitude\":\"" + lon
                + "\",\"address\":\"" + address + "\",\"info\":\"\"}");
        return JsonParser.parseString(rescue).getAsJsonObject().get("id").getAsString();
    }

    /** Gives the device a GPS fix at that position. */
    public static void locationFix(double lat, double lon) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /** Grants every permission MainActivity asks for and gives the device a GPS fix. */
    public static void deviceAt(double lat, double lon) {
        shadowOf(app()).grantPermissions(PERMISSIONS);
        locationFix(lat, lon);
    }

    /** Runs what the main looper has due now. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper through that many ms of its clock. */
    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    /** Ten seconds from now: how long a wait may idle the main looper. */
    public static long deadline() {
        return System.currentTimeMillis() + 10000;
    }

    /** One step of a wait: fails after the deadline, else idles the main looper a little. */
    public static void step(long deadline) throws InterruptedException {
        assertTrue("timed out", System.currentTimeMillis() < deadline);
        idle();
        Thread.sleep(10);
    }

    /** Idles the main looper until the condition holds, at most 10 s. */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = deadline();
        while (!condition.call()) {
            step(end);
        }
    }

    /** Idles through a second of real time (200 ms of the looper's), for answers that change nothing on screen to arrive. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            idle(10);
            Thread.sleep(50);
        }
    }
}
