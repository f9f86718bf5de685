package com.jalrirex.sos;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.jalrirex.sos.api.Utils.AuthApiUtils;

import java.io.File;
import java.util.concurrent.Callable;

import standin.server.StandInServer;

/**
 * The app's tests run against the server stand-in: started once in this test JVM on 127.0.0.1,
 * port 0. start() belongs in @BeforeClass, before the application starts, so that its upgrade
 * check goes there too.
 */
public final class TestServer {
    private static StandInServer server;

    public static StandInServer start() {
        if (server == null) {
            server = StandInServer.start(0, new File("stubs/standin/server/data"));
        }
        ApiClient.URL_PREFIX = server.getUrlPrefix();
        ApiManager.clear();
        return server;
    }

    /** Idles the main looper until the condition holds, at most 10 s. */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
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
}
