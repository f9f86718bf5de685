/*
 * Drives one launch of the app under Robolectric. The class setup points the API client at a given
 * URL and empties ApiManager. Then run builds the launcher activity, lets two seconds of
 * main-looper time pass, and builds whichever activity the splash started. Each screen goes
 * through show, which prints its visible texts depth-first and renders a 480x800 picture; a failed
 * render is reported and does not stop the run.
 */
package com.jalrirex.sos;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The start command's run (start.sh), not one of the tests: launches the app from its launcher
 * intent against the server at -Dhelpline.url, prints the texts of each screen it reaches and
 * saves a PNG of each in target/start/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @BeforeClass
    public static void server() {
        // Runs once, before run; System.getProperty gives null when helpline.url is not set on the
        // command line.
        ApiClient.URL_PREFIX = System.getProperty("helpline.url");
        ApiManager.clear();
    }

    @Test
    public void run() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.jalrirex.sos", MainActivity.class.getName());
        Activity splash = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        show("splash", splash);
        // Advances the paused main looper by two seconds of virtual time, so tasks the splash
        // posted with a delay of up to two seconds run. The activity the splash starts is only
        // recorded, not created, hence the second build below.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The class is read from the intent's component, so whatever screen the splash chose is
        // built, and it gets the same intent with its extras.
        Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        show(screen.getSimpleName(), Robolectric.buildActivity(screen, next).setup().get());
    }

    private static void show(String name, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + name);
        print(root);
        try {
            // The decor view is given fixed 480x800 bounds so drawing fills a bitmap of exactly
            // that size.
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 800);
            Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File file = new File("target/start/" + name + ".png");
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            System.out.println("   saved " + file);
        } catch (Throwable e) {
            System.out.println("   no picture: " + e);
        }
    }

    private static void print(View view) {
        // A view that is not visible hides its whole subtree, so it and all its children are
        // skipped.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
