package com.jalrirex.sos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import com.jalrirex.sos.activity.LoginActivity;
import com.jalrirex.sos.utils.PreferencesUtil;
import com.jalrirex.sos.utils.upgrader.AutoUpgrader;
import com.tencent.imsdk.TIMManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private static StandInServer server;

    @BeforeClass
    public static void server() {
        server = TestServer.start();
    }

    private static MainActivity launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.jalrirex.sos", MainActivity.class.getName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        assertEquals("1.1.14", ((TextView) main.findViewById(R.id.version_tv)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        return main;
    }

    @Test
    public void splashShowsVersionThenLoginWithoutAccount() {
        MainActivity main = launch();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void storedAccountReachesMainWithTabsImPushAndOnline() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.5);
        fix.setLongitude(114.3);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        TestServer.login(app, "13900000001", "volunteer123");

        final MainActivity main = launch();
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS); // the tab is chosen 100 ms after the main screen
        TestServer.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return main.findViewById(R.id.nav_item_dial) != null && main.findViewById(R.id.nav_item_dial).isSelected()
                        && "13900000001".equals(TIMManager.getInstance().getLoginUser())
                        && PreferencesUtil.getDeviceToken() != null;
            }
        });
        assertEquals(5, ((android.view.ViewGroup) main.findViewById(R.id.nav_item_dial).getParent()).getChildCount());
        TestServer.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return volunteersNear(30.5, 114.3).contains("13900000001");
            }
        });
    }

    /** What the seeded doctor sees around the given position, by the server's own endpoints. */
    private static String volunteersNear(double latitude, double longitude) throws Exception {
        String token = call("POST", "login", null, "{\"username\":\"13900000002\",\"password\":\"doctor123\"}").split("\"")[3];
        call("PUT", "user/online", token, "{\"deviceType\":\"ANDROID\",\"latitude\":\"" + latitude + "\",\"longitude\":\"" + longitude + "\"}");
        return call("GET", "user/around/volunteers?radius=1000", token, null);
    }

    private static String call(String method, String path, String token, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.getUrlPrefix() + path).openConnection();
        connection.setRequestMethod(method);
        if (token != null) {
            connection.setRequestProperty("Authorization", "Bearer " + token);
        }
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
        }
        InputStream in = connection.getInputStream();
        Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
        return scanner.hasNext() ? scanner.next() : "";
    }

    /** Robolectric's download cursor lacks isAfterLast, which UpgradeUtils walks with: an empty real cursor. */
    @Implements(DownloadManager.class)
    public static class ShadowQueryableDownloadManager extends ShadowDownloadManager {
        @Implementation
        protected Cursor query(DownloadManager.Query query) {
            return new MatrixCursor(new String[]{DownloadManager.COLUMN_ID, DownloadManager.COLUMN_URI});
        }
    }

    @Test
    @Config(shadows = ShadowQueryableDownloadManager.class)
    public void upgradeCheckDownloadsOnlyANewerVersion() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final ShadowDownloadManager downloads = (ShadowDownloadManager) org.robolectric.shadow.api.Shadow.extract(app.getSystemService(Context.DOWNLOAD_SERVICE));
        AutoUpgrader.checkNewVersion(app); // the server has this version, 281
        Thread.sleep(1000);
        assertEquals(0, downloads.getRequestCount());

        File data = Files.createTempDirectory("newer").toFile();
        for (File file : new File("stubs/standin/server/data").listFiles()) {
            if (file.isFile()) {
                Files.copy(file.toPath(), new File(data, file.getName()).toPath());
            }
        }
        File version = new File(data, "version.json");
        Files.write(version.toPath(), new String(Files.readAllBytes(version.toPath()), "UTF-8").replace("281", "282").getBytes("UTF-8"));
        StandInServer newer = StandInServer.start(0, data);
        try {
            ApiClient.URL_PREFIX = newer.getUrlPrefix();
            AutoUpgrader.checkNewVersion(app);
            TestServer.idleUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return downloads.getRequestCount() == 1;
                }
            });
            assertTrue(shadowOf(downloads.getRequest(0)).getUri().toString().endsWith(".apk"));
        } finally {
            newer.stop();
            TestServer.start();
        }
        assertFalse(newer.getUrlPrefix().equals(ApiClient.URL_PREFIX));
    }
}
