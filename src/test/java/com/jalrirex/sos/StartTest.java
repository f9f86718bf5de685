/*
 * Robolectric tests of the app's start: the splash screen and where it leads, the stored account's
 * IM login, device token and online report, and the upgrade check. Each test drives the real
 * activities against the StandInServer that TestServer starts once for the class. The tests idle
 * the main looper through the splash's two-second delay and poll with idleUntil for work that
 * lands asynchronously. The upgrade test briefly points ApiClient at a second server with a raised
 * version, and its finally block restores the shared one.
 */
package com.jalrirex.sos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;

import com.jalrirex.sos.activity.LoginActivity;
import com.jalrirex.sos.utils.PreferencesUtil;
import com.jalrirex.sos.utils.upgrader.AutoUpgrader;
import com.tencent.imsdk.TIMManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @BeforeClass
    public static void server() {
        // Runs before any test builds an activity, so the app's requests, its upgrade check among
        // them, reach the shared server.
        TestServer.start();
    }

    /**
     * Starts MainActivity, checks the shown version, then idles 2000 ms of looper time so the
     * splash's delayed step runs and starts the next screen.
     */
    private static MainActivity launch() throws Exception {
        MainActivity main = Screens.launchMain().get();
        assertEquals("1.1.14", Screens.text(main, R.id.version_tv));
        TestServer.idle(2000);
        return main;
    }

    @Test
    public void splashShowsVersionThenLoginWithoutAccount() throws Exception {
        MainActivity main = launch();
        Screens.assertStarted(LoginActivity.class, Screens.nextStarted(main));

        // a splash destroyed before its 2 s (e.g. recreated) moves on no more
        ActivityController<MainActivity> gone = Screens.launchMain();
        // Destroys this second splash before any looper time passes, so its pending step only
        // comes due after the screen is gone.
        gone.pause().stop().destroy();
        // 2200 ms runs past the 2 s delay; any started activity here would mean the destroyed
        // splash still moved on.
        TestServer.idle(2200);
        assertNull(shadowOf(gone.get()).getNextStartedActivity());
    }

    @Test
    public void storedAccountReachesMainWithTabsImPushAndOnline() throws Exception {
        TestServer.deviceAt(30.5, 114.3);
        // Storing an account through the app's own login chain makes the splash lead to the main
        // screen instead of LoginActivity.
        TestServer.login(TestServer.app(), "13900000001", "volunteer123");

        final MainActivity main = launch();
        TestServer.idle(100); // the tab is chosen 100 ms after the main screen
        // All three arrive asynchronously: the dial tab selected, TIMManager logged in as the
        // volunteer, and a device token stored.
        TestServer.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return main.findViewById(R.id.nav_item_dial) != null && main.findViewById(R.id.nav_item_dial).isSelected()
                        && "13900000001".equals(TIMManager.getInstance().getLoginUser())
                        && PreferencesUtil.getDeviceToken() != null;
            }
        });
        // Five children under the dial item's parent means the navigation bar holds five items.
        assertEquals(5, ((android.view.ViewGroup) main.findViewById(R.id.nav_item_dial).getParent()).getChildCount());
        // The app must report the volunteer online at the fixed position before the doctor's
        // nearby query lists the volunteer's mobile.
        TestServer.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return volunteersNear(30.5, 114.3).contains("13900000001");
            }
        });
    }

    /** What the seeded doctor sees around the given position, by the server's own endpoints. */
    private static String volunteersNear(double latitude, double longitude) throws Exception {
        // Logs the seeded doctor in over plain HTTP rather than through the app, so the app's
        // stored volunteer session stays as it is.
        String token = TestServer.token("13900000002", "doctor123");
        TestServer.online(token, latitude, longitude);
        // Returns the raw JSON text; the caller only checks that it contains the mobile.
        return TestServer.json("GET", "user/around/volunteers?radius=1000", token, null);
    }

    @Test
    public void upgradeCheckDownloadsOnlyANewerVersion() throws Exception {
        Application app = TestServer.app();
        // The shadow DownloadManager counts enqueued requests, which is how the test sees whether
        // an APK download began.
        final ShadowDownloadManager downloads = (ShadowDownloadManager) org.robolectric.shadow.api.Shadow.extract(app.getSystemService(Context.DOWNLOAD_SERVICE));
        AutoUpgrader.checkNewVersion(app); // the server has this version, 281
        TestServer.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for AutoUpgrader's first log line, which reports the outcome of the
                // version comparison.
                return !ShadowLog.getLogsForTag("AutoUpgrader").isEmpty();
            }
        });
        assertEquals("No new version", ShadowLog.getLogsForTag("AutoUpgrader").get(0).msg);
        assertEquals(0, downloads.getRequestCount());

        File data = Files.createTempDirectory("newer").toFile();
        // Copies only the seed data's top-level files, so a second server can serve changed data
        // without touching the shared one.
        for (File file : new File("stubs/standin/server/data").listFiles()) {
            if (file.isFile()) {
                Files.copy(file.toPath(), new File(data, file.getName()).toPath());
            }
        }
        File version = new File(data, "version.json");
        // Every occurrence of 281 in version.json becomes 282, so the newer server advertises a
        // version one above the one the app has.
        Files.write(version.toPath(), new String(Files.readAllBytes(version.toPath()), "UTF-8").replace("281", "282").getBytes("UTF-8"));
        // Port 0 picks a free port, so this server runs beside the shared one.
        StandInServer newer = StandInServer.start(0, data);
        try {
            ApiClient.URL_PREFIX = newer.getUrlPrefix();
            AutoUpgrader.checkNewVersion(app);
            TestServer.idleUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // Exactly one enqueued request means the newer version set off a single
                    // download.
                    return downloads.getRequestCount() == 1;
                }
            });
            assertTrue(shadowOf(downloads.getRequest(0)).getUri().toString().endsWith(".apk"));
            Screens.waitToast("正在下载新版本");
        } finally {
            newer.stop();
            // start() reuses the running shared server, resets URL_PREFIX to it and clears
            // ApiManager, so later tests talk to it again.
            TestServer.start();
        }
        // Confirms the prefix no longer points at the stopped server.
        assertFalse(newer.getUrlPrefix().equals(ApiClient.URL_PREFIX));
    }
}
