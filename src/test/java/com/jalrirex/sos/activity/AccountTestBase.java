package com.jalrirex.sos.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalrirex.sos.TestServer;
import com.jalrirex.sos.utils.PreferencesUtil;
import com.soundcloud.android.crop.CropImageActivity;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.util.Scanner;

import standin.server.StandInServer;

/** Base of the account screens' tests: the server stand-in, fresh accounts, toasts, started screens, photos. */
public abstract class AccountTestBase {
    static final String PASSWORD = "secret1";
    /** A 4x4 red PNG. */
    static final byte[] PNG = Base64.decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAIAAAAmkwkpAAAAEElEQVR4nGM4IScHRwzEcQCxYxBBO0tjggAAAABJRU5ErkJggg==", 0);
    private static int next = new Random().nextInt(50000000);
    static StandInServer server;

    @BeforeClass
    public static void startServer() {
        server = TestServer.start();
    }

    /**
     * ButterKnife's click listeners drop clicks until the main looper runs what the last click
     * posted; a test that ended before that would leave them off for the next test.
     */
    @Before
    public void enableClicks() throws Exception {
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    @After
    public void idleAfter() {
        idle();
    }

    /** A mobile no other test has used: 147 and eight digits, which the app's phone rule accepts. */
    static synchronized String newMobile() {
        return "147" + String.format("%08d", next++);
    }

    /** Signs a new account up straight on the server: code request, then sign-up with the code it sent. */
    static String signup(String name) throws IOException {
        String mobile = newMobile();
        http("GET", "sms/signup?mobile=" + mobile, null, null);
        JsonObject b = new JsonObject();
        b.addProperty("fullName", name);
        b.addProperty("mobile", mobile);
        b.addProperty("password", PASSWORD);
        b.addProperty("token", server.lastSmsCode(mobile));
        http("POST", "signup", b.toString(), null);
        return mobile;
    }

    /** A new account, logged in through the app's own chain. */
    static String freshUser(String name) throws Exception {
        String mobile = signup(name);
        TestServer.login(RuntimeEnvironment.getApplication(), mobile, PASSWORD);
        return mobile;
    }

    /** What the server holds at path for the logged-in user (the app's stored token). */
    static JsonElement serverGet(String path) throws IOException {
        return JsonParser.parseString(http("GET", path, null, PreferencesUtil.getAuthIdToken()));
    }

    static String loginToken(String mobile, String password) throws IOException {
        String body = http("POST", "login", "{\"username\":\"" + mobile + "\",\"password\":\"" + password + "\"}", null);
        JsonObject o = JsonParser.parseString(body).getAsJsonObject();
        return o.has("idToken") ? o.get("idToken").getAsString() : null;
    }

    static String http(String method, String path, String json, String token) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(server.getUrlPrefix() + path).openConnection();
        c.setRequestMethod(method);
        if (token != null) {
            c.setRequestProperty("Authorization", "Bearer " + token);
        }
        if (json != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        }
        InputStream in = c.getResponseCode() < 300 ? c.getInputStream() : c.getErrorStream();
        Scanner body = new Scanner(in == null ? new ByteArrayInputStream(new byte[0]) : in, "UTF-8").useDelimiter("\\A");
        return body.hasNext() ? body.next() : "";
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Ten seconds from now: how long a wait may idle the main looper. */
    static long deadline() {
        return System.currentTimeMillis() + 10000;
    }

    /** One step of a wait: fails after the deadline, else idles the main looper a little. */
    static void step(long deadline) throws InterruptedException {
        assertTrue("timed out", System.currentTimeMillis() < deadline);
        idle();
        Thread.sleep(10);
    }

    static void click(View v) {
        v.performClick();
        idle();
    }

    /** Clicks, then idles until the latest toast reads text. */
    static void clickForToast(View v, String text) throws Exception {
        v.performClick();
        waitToast(text);
    }

    static void waitToast(String text) throws Exception {
        long end = deadline();
        while (!text.equals(ShadowToast.getTextOfLatestToast())) {
            step(end);
        }
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static void type(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    static void waitText(View root, int id, String expected) throws Exception {
        long end = deadline();
        while (!expected.equals(text(root, id))) {
            step(end);
        }
    }

    static void waitChanged(ImageView view, Drawable before) throws Exception {
        long end = deadline();
        while (view.getDrawable() == before) {
            step(end);
        }
    }

    /** Idles until the activity starts another one, and returns that intent. */
    static Intent nextStarted(Activity activity) throws Exception {
        long end = deadline();
        Intent started;
        while ((started = shadowOf(activity).getNextStartedActivity()) == null) {
            step(end);
        }
        return started;
    }

    static void assertStarted(Class<?> expected, Intent intent) {
        assertEquals(expected.getName(), intent.getComponent().getClassName());
    }

    /** The intent started for a result, taken off both of Robolectric's started lists. */
    private static Intent startedForResult(Activity host) {
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(intent, shadowOf(host).getNextStartedActivity());
        return intent;
    }

    private static void writePng(File f) throws IOException {
        f.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(f);
        out.write(PNG);
        out.close();
    }

    /**
     * Plays the photo flow the screen opened: its choice dialog (album), the picker's answer (a
     * small image the test writes), then android-crop's CropImageActivity's answer (the cropped
     * image written where the crop was told to write it).
     */
    static void takePhoto(Activity host, String dialogTitle) throws Exception {
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(dialogTitle, shadowOf(choice).getTitle().toString());
        click(choice.getButton(DialogInterface.BUTTON_NEGATIVE));
        Intent pick = startedForResult(host);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        writePng(picked);
        shadowOf(host).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        Intent crop = startedForResult(host);
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writePng(new File(output.getPath()));
        shadowOf(host).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
    }
}
