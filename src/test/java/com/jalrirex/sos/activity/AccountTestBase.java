package com.jalrirex.sos.activity;

import static com.jalrirex.sos.Screens.assertStarted;
import static com.jalrirex.sos.Screens.click;
import static com.jalrirex.sos.Screens.startedForResult;
import static com.jalrirex.sos.Screens.text;
import static com.jalrirex.sos.Screens.waitToast;
import static com.jalrirex.sos.TestServer.app;
import static com.jalrirex.sos.TestServer.appToken;
import static com.jalrirex.sos.TestServer.deadline;
import static com.jalrirex.sos.TestServer.idle;
import static com.jalrirex.sos.TestServer.json;
import static com.jalrirex.sos.TestServer.step;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.jalrirex.sos.TestServer;
import com.soundcloud.android.crop.CropImageActivity;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;

import standin.server.StandInServer;

/** Base of the account screens' tests: the server stand-in, typing, waits on the screen, photos. */
public abstract class AccountTestBase {
    /** A 4x4 red PNG. */
    static final byte[] PNG = Base64.decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAIAAAAmkwkpAAAAEElEQVR4nGM4IScHRwzEcQCxYxBBO0tjggAAAABJRU5ErkJggg==", 0);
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

    /** What the server holds at path for the logged-in user (the app's stored token). */
    static JsonElement serverGet(String path) throws IOException {
        return JsonParser.parseString(json("GET", path, appToken(), null));
    }

    /** Clicks, then idles until the latest toast reads text. */
    static void clickForToast(View v, String text) throws Exception {
        v.performClick();
        waitToast(text);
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
        Intent pick = startedForResult(host).intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picked = new File(app().getCacheDir(), "picked.png");
        writePng(picked);
        shadowOf(host).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        Intent crop = startedForResult(host).intent;
        assertStarted(CropImageActivity.class, crop);
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writePng(new File(output.getPath()));
        shadowOf(host).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
    }
}
