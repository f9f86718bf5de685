package com.jalrirex.sos.fragment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.jalrirex.sos.ApiClient;
import com.jalrirex.sos.MainActivity;
import com.jalrirex.sos.NavFragment;
import com.jalrirex.sos.PagerFactory;
import com.jalrirex.sos.TestServer;
import com.jalrirex.sos.utils.PreferencesUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Random;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** Shared steps of the tab and nearby tests: accounts and data on the server stand-in, the device, the screens. */
public final class Screens {
    public static final String PASSWORD = "secret123";
    public static final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE,
            Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    private static final Random RANDOM = new Random();

    private Screens() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** One HTTP call to the server stand-in; the answer's body (errors fail the test). */
    public static String http(String method, String path, String token, String contentType, byte[] body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(ApiClient.URL_PREFIX + path).openConnection();
        c.setRequestMethod(method);
        if (token != null) c.setRequestProperty("Authorization", "Bearer " + token);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", contentType);
            OutputStream out = c.getOutputStream();
            out.write(body);
            out.close();
        }
        int code = c.getResponseCode();
        Scanner in = new Scanner(code < 300 ? c.getInputStream() : c.getErrorStream(), "UTF-8").useDelimiter("\\A");
        String text = in.hasNext() ? in.next() : "";
        assertTrue(method + " " + path + ": " + code + " " + text, code < 300);
        return text;
    }

    public static String json(String method, String path, String token, String json) throws Exception {
        return http(method, path, token, "application/json", json == null ? null : json.getBytes(StandardCharsets.UTF_8));
    }

    /** Signs a new USER up (SMS code from the stand-in's log); its mobile, the password is PASSWORD. */
    public static String freshUser() throws Exception {
        String mobile = "137" + String.format("%08d", RANDOM.nextInt(100000000));
        json("GET", "sms/signup?mobile=" + mobile, null, null);
        String code = TestServer.start().lastSmsCode(mobile);
        json("POST", "signup", null, "{\"fullName\":\"测试用户\",\"mobile\":\"" + mobile + "\",\"password\":\""
                + PASSWORD + "\",\"token\":\"" + code + "\"}");
        return mobile;
    }

    /** A token for another account, as its own phone would have. */
    public static String token(String username, String password) throws Exception {
        String answer = json("POST", "login", null, "{\"username\":\"" + username + "\",\"password\":\"" + password + "\"}");
        return JsonParser.parseString(answer).getAsJsonObject().get("idToken").getAsString();
    }

    /** The token the app stored when it logged in. */
    public static String appToken() {
        return PreferencesUtil.getAuthIdToken();
    }

    public static void online(String token, double lat, double lon) throws Exception {
        json("PUT", "user/online", token, "{\"latitude\":\"" + lat + "\",\"longitude\":\"" + lon + "\"}");
    }

    /** Grants every permission MainActivity asks for and gives the device a GPS fix. */
    public static void device(double lat, double lon) {
        shadowOf(app()).grantPermissions(PERMISSIONS);
        fix(lat, lon);
    }

    public static void fix(double lat, double lon) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /** Launches the app and idles past the splash; like a new process, without the pages and tab kept statically. */
    public static ActivityController<MainActivity> openMain() throws Exception {
        Field pages = PagerFactory.class.getDeclaredField("mChches");
        pages.setAccessible(true);
        ((Map<?, ?>) pages.get(null)).clear();
        Field tab = NavFragment.class.getDeclaredField("mCurrentNavButton");
        tab.setAccessible(true);
        tab.set(null, null);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.jalrirex.sos", MainActivity.class.getName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        idle(2200);
        return controller;
    }

    /** A fresh USER logged in on a device at that position, also online there, on the main screen. */
    public static ActivityController<MainActivity> mainAt(double lat, double lon) throws Exception {
        String user = freshUser();
        TestServer.login(app(), user, PASSWORD);
        device(lat, lon);
        online(appToken(), lat, lon);
        return openMain();
    }

    /** Clicks the bottom tab and returns the page it shows. */
    public static Fragment tab(MainActivity a, int tabId, Class<?> page) {
        a.findViewById(tabId).performClick();
        idle(10);
        return a.getSupportFragmentManager().findFragmentByTag(page.getName());
    }

    /** Waits until the list shows that many rows. */
    public static void rows(final ListView list, final int count) throws Exception {
        TestServer.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() == count;
            }
        });
        idle(50);
    }

    /** A tap; the idle lets a debounced click listener take the next tap. */
    public static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle(10);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Waits until that toast is shown. */
    public static void toast(final String text) throws Exception {
        TestServer.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** Waits until the image view shows that drawable. */
    public static void icon(final ImageView icon, final int drawable) throws Exception {
        TestServer.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(icon.getDrawable()).getCreatedFromResId() == drawable;
            }
        });
    }

    /** Idles through half a second of real time, for answers on their way to arrive. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            idle(10);
            Thread.sleep(25);
        }
    }

    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    public static Intent started(Class<?> clazz) throws Exception {
        return started(clazz.getName());
    }

    /** The next started activity of that class name or action (others started meanwhile are skipped). */
    public static Intent started(final String what) throws Exception {
        final Intent[] found = {null};
        TestServer.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Intent i; found[0] == null && (i = shadowOf(app()).getNextStartedActivity()) != null; ) {
                    if (what.equals(i.getAction()) || i.getComponent() != null && what.equals(i.getComponent().getClassName())) {
                        found[0] = i;
                    }
                }
                return found[0] != null;
            }
        });
        return found[0];
    }

    /** A finger drag of dy pixels down (negative: up) over the view, then 1 s for its animation. */
    public static void drag(View v, float dy) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = dy > 0 ? 10 : v.getHeight() - 10;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y + dy / 4, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, y + dy, 0));
        idle(1000);
    }

    /** Pulls the list down; Robolectric does not tell the spinner's view that its animation ended, as drawing would. */
    public static void pull(SwipeRefreshLayout swipe) throws Exception {
        drag(swipe, 600);
        assertTrue("refreshing", swipe.isRefreshing());
        for (int i = 0; i < swipe.getChildCount(); i++) {
            if (swipe.getChildAt(i).getClass().getSimpleName().equals("CircleImageView")) {
                Method end = View.class.getDeclaredMethod("onAnimationEnd");
                end.setAccessible(true);
                end.invoke(swipe.getChildAt(i));
            }
        }
    }
}
