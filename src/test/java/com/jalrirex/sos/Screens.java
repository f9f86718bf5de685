package com.jalrirex.sos;

import static com.jalrirex.sos.TestServer.app;
import static com.jalrirex.sos.TestServer.deadline;
import static com.jalrirex.sos.TestServer.idle;
import static com.jalrirex.sos.TestServer.step;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

/** Shared steps on the app's screens: opening the main screen, taps, texts, toasts, started screens, gestures. */
public final class Screens {

    private Screens() {
    }

    /** The intent the launcher starts the app with. */
    public static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.jalrirex.sos", MainActivity.class.getName());
    }

    /** Launches the app on its splash; like a new process, without the pages kept statically. */
    public static ActivityController<MainActivity> launchMain() throws Exception {
        Field pages = PagerFactory.class.getDeclaredField("mChches");
        pages.setAccessible(true);
        ((Map<?, ?>) pages.get(null)).clear();
        return Robolectric.buildActivity(MainActivity.class, launcher()).setup();
    }

    /** Launches the app and idles past the splash. */
    public static ActivityController<MainActivity> openMain() throws Exception {
        ActivityController<MainActivity> controller = launchMain();
        idle(2200);
        return controller;
    }

    /** A fresh USER logged in on a device at that position, also online there, on the main screen. */
    public static ActivityController<MainActivity> mainAt(double lat, double lon) throws Exception {
        TestServer.freshUser("测试用户");
        TestServer.deviceAt(lat, lon);
        TestServer.online(TestServer.appToken(), lat, lon);
        return openMain();
    }

    /** Clicks the bottom tab and returns the page it shows. */
    public static Fragment tab(MainActivity a, int tabId, Class<?> page) {
        click(a.findViewById(tabId));
        return a.getSupportFragmentManager().findFragmentByTag(page.getName());
    }

    /** Waits until the list shows that many rows. */
    public static void rows(ListView list, int count) throws Exception {
        long end = deadline();
        while (list.getAdapter().getCount() != count) {
            step(end);
        }
        idle(50);
    }

    /** A tap; the idle lets a debounced (ButterKnife) click listener take the next tap. */
    public static void click(View view) {
        view.performClick();
        idle(10);
    }

    public static void click(View root, int id) {
        click(root.findViewById(id));
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Waits until the latest toast reads text. */
    public static void waitToast(String text) throws Exception {
        long end = deadline();
        while (!text.equals(ShadowToast.getTextOfLatestToast())) {
            step(end);
        }
    }

    /** Waits until the image view shows that drawable. */
    public static void icon(ImageView icon, int drawable) throws Exception {
        long end = deadline();
        while (shadowOf(icon.getDrawable()).getCreatedFromResId() != drawable) {
            step(end);
        }
    }

    public static Intent started(Class<?> clazz) throws Exception {
        return started(clazz.getName());
    }

    /** The next started activity of that class name or action (others started meanwhile are skipped). */
    public static Intent started(String what) throws Exception {
        long end = deadline();
        while (true) {
            Intent i = shadowOf(app()).getNextStartedActivity();
            if (i == null) {
                step(end);
            } else if (what.equals(i.getAction()) || i.getComponent() != null && what.equals(i.getComponent().getClassName())) {
                return i;
            }
        }
    }

    /** Idles until the activity starts another one, and returns that intent. */
    public static Intent nextStarted(Activity activity) throws Exception {
        long end = deadline();
        Intent started;
        while ((started = shadowOf(activity).getNextStartedActivity()) == null) {
            step(end);
        }
        return started;
    }

    public static void assertStarted(Class<?> expected, Intent intent) {
        assertEquals(expected.getName(), intent.getComponent().getClassName());
    }

    /** Idles until the activity starts another one; that start, taken off both of Robolectric's started lists. */
    public static ShadowActivity.IntentForResult startedForResult(Activity from) throws Exception {
        long end = deadline();
        while (shadowOf(from).peekNextStartedActivityForResult() == null) {
            step(end);
        }
        ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(next.intent, shadowOf(from).getNextStartedActivity());
        return next;
    }

    /** The next screen started for a result, of this type and request code. */
    public static Intent startedForResult(Activity from, Class<?> type, int requestCode) throws Exception {
        ShadowActivity.IntentForResult next = startedForResult(from);
        assertStarted(type, next.intent);
        assertEquals(requestCode, next.requestCode);
        return next.intent;
    }

    /** A finger drag over the view, halfway across, from fromY to toY. */
    public static void drag(View v, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, (fromY + toY) / 2, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, toY, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, toY, 0));
    }

    /** A drag of dy pixels down (negative: up) from the view's edge, then 1 s for its animation. */
    public static void drag(View v, float dy) {
        float y = dy > 0 ? 10 : v.getHeight() - 10;
        drag(v, y, y + dy);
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
