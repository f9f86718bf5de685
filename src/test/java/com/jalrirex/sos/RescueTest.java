/*
 * Drives the SOS app through Robolectric against a test HTTP server to check calling for help, the
 * countdown and speech input, push handling, the join pager, the volunteer bell and the offer of
 * open rescues at start. The device user acts by taps, results and broadcasts, while other
 * accounts act by direct server requests made with their tokens. Each test works at its own
 * latitude on the shared longitude, so the nearby queries of one test do not find another test's
 * rescues. Every activity a test opens goes into a shared controller list, which the after-hook
 * tears down.
 */
package com.jalrirex.sos;

import static com.jalrirex.sos.Screens.startedForResult;
import static com.jalrirex.sos.Screens.text;
import static com.jalrirex.sos.TestServer.PASSWORD;
import static com.jalrirex.sos.TestServer.app;
import static com.jalrirex.sos.TestServer.createRescue;
import static com.jalrirex.sos.TestServer.deviceAt;
import static com.jalrirex.sos.TestServer.idle;
import static com.jalrirex.sos.TestServer.json;
import static com.jalrirex.sos.TestServer.settle;
import static com.jalrirex.sos.TestServer.signup;
import static com.jalrirex.sos.TestServer.token;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.speech.SpeechRecognizer;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalrirex.sos.activity.CountDownActivity;
import com.jalrirex.sos.activity.JoinRescueActivity;
import com.jalrirex.sos.bean.AskJoinModel;
import com.jalrirex.sos.event.AcceptSosEvent;
import com.jalrirex.sos.event.CancelSosEvent;
import com.jalrirex.sos.event.ExitSosEvent;
import com.jalrirex.sos.event.FinishSosEvent;
import com.jalrirex.sos.event.SosEvent;
import com.jalrirex.sos.tx.ChatActivity;
import com.jalrirex.sos.utils.DateUtils;
import com.jalrirex.sos.widget.SoundVolumeView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Call for help, the volunteer bell, the join pager, pushes and my open rescues at start. The device
 * user acts through the app, other people over HTTP on the server stand-in; each test works at its
 * own place, away from the others and the seeded data.
 */
@RunWith(RobolectricTestRunner.class)
public class RescueTest {
    /**
     * Filled by launch and openMain in the order activities open, so index 0 is the main screen in
     * tests that call openMain first; closeAll empties it after each test.
     */
    static final List<ActivityController<?>> controllers = new ArrayList<>();
    /**
     * Tests differ only in latitude, mostly by half a degree (about 55 km), which keeps each
     * test's rescues out of the others' nearby searches.
     */
    static final double LON = 110.0;

    @BeforeClass
    public static void server() {
        // Runs once for the class, before any test, because every test signs up accounts or
        // creates rescues on the server.
        TestServer.start();
    }

    @After
    public void closeAll() {
        // Takes each activity through pause, stop and destroy so that none stays alive into the
        // next test.
        for (ActivityController<?> c : controllers) {
            c.pause().stop().destroy();
        }
        // The list is static, so without this clear the next test would tear down activities that
        // are already destroyed.
        controllers.clear();
    }


    /** A JSON object's text of these keys and values. */
    static String obj(String... kv) {
        // The arguments alternate key and value, all as strings; an odd count throws on the
        // missing last value, and a repeated key keeps its later value.
        JsonObject o = new JsonObject();
        // For example obj("endType", "CANCEL", "reason", "") gives
        // {"endType":"CANCEL","reason":""}.
        for (int i = 0; i < kv.length; i += 2) o.addProperty(kv[i], kv[i + 1]);
        return o.toString();
    }

    /** A fresh account: {mobile, password, token}. */
    static String[] newAccount(String fullName) throws Exception {
        // Tests read the result by index: [0] is the mobile number that also serves as the login
        // name, [1] the shared test password and [2] the bearer token for server requests.
        String mobile = signup(fullName);
        return new String[]{mobile, PASSWORD, token(mobile, PASSWORD)};
    }

    /**
     * Reads one rescue as that token's user sees it, so tests can check saviours and status after
     * an action in the app.
     */
    static JsonObject rescue(String token, String id) throws Exception {
        return JsonParser.parseString(json("GET", "user/rescues/" + id, token, null)).getAsJsonObject();
    }

    /**
     * Gives the saviours' usernames in the server's order; tests compare them to account mobile
     * numbers, such as [saviour, me] after a join.
     */
    static List<String> saviours(JsonObject rescue) {
        List<String> names = new ArrayList<>();
        // Gson returns null for a missing "saviours" key, so a rescue without that array makes
        // this loop throw.
        for (JsonElement s : rescue.getAsJsonArray("saviours")) {
            names.add(s.getAsJsonObject().getAsJsonObject("user").get("username").getAsString());
        }
        return names;
    }

    /**
     * Runs the full create-to-resume setup and registers the controller so that closeAll tears the
     * activity down.
     */
    static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        controllers.add(c);
        return c.get();
    }

    /** Logged in on the device at (lat, lon), the main screen past its splash, on the dial tab. */
    static MainActivity openMain(String user, String password, double lat, double lon) throws Exception {
        // The position is set before the main screen opens, so the location the app reads at start
        // already points there.
        deviceAt(lat, lon);
        // Logs in before launching so the app starts as that user and, at start, can offer that
        // user's open rescues.
        TestServer.login(app(), user, password);
        ActivityController<MainActivity> main = Screens.openMain();
        controllers.add(main);
        return main.get();
    }

    static String string(int id) {
        return app().getString(id);
    }

    /**
     * Delivers a push the way the push service would, as a broadcast whose "custom_content" extra
     * holds the payload text.
     */
    static void push(String action, String type, String customContent) {
        Intent i = new Intent(action).putExtra("custom_content", customContent);
        // Only the clicked-notification broadcast carries a "type" extra; plain message pushes
        // pass null and get none.
        if (type != null) i.putExtra("type", type);
        app().sendBroadcast(i);
        // Idles so the receivers and whatever they post run before the caller checks events or
        // started screens.
        idle();
    }

    /**
     * The id is pasted into the JSON text, so it must not contain quotes.
     */
    static void pushStart(String rescueId) {
        push("com.tencent.android.tpush.action.PUSH_MESSAGE", null,
                "{\"type\":\"START_RESCUE\",\"rescueId\":\"" + rescueId + "\"}");
    }

    /**
     * The pager takes its rescues as one JSON array in the "rescues" extra; this keeps their
     * order, so tests can check which rescue comes first.
     */
    static List<String> ids(Intent pager) {
        List<String> ids = new ArrayList<>();
        // The "rescues" extra must be present and be an array, otherwise parsing throws.
        for (JsonElement e : JsonParser.parseString(pager.getStringExtra("rescues")).getAsJsonArray()) {
            ids.add(e.getAsJsonObject().get("id").getAsString());
        }
        return ids;
    }

    /** The pager's page whose caller has this name. */
    static View page(JoinRescueActivity pager, String callerName) {
        // Only pages the ViewPager has created are its children, so a caller's page that is not
        // yet created is not found.
        ViewPager vp = (ViewPager) pager.findViewById(R.id.vp_rescues);
        for (int i = 0; i < vp.getChildCount(); i++) {
            if (text(vp.getChildAt(i), R.id.tv_name).equals(callerName)) return vp.getChildAt(i);
        }
        // Fails the test instead of returning null, so a missing page shows the caller's name in
        // the failure message.
        throw new AssertionError("no page for " + callerName);
    }

    /**
     * Answers the pager with one of its buttons and gives the result back to the main screen, as
     * the system would when the pager closes.
     */
    static void answer(MainActivity main, Intent pagerIntent, JoinRescueActivity pager, int button) {
        pager.findViewById(button).performClick();
        assertTrue(pager.isFinishing());
        // Robolectric finds the request code from the intent the pager was started with, so the
        // main screen receives RC_JOIN_RESCUE.
        shadowOf(main).receiveResult(pagerIntent, shadowOf(pager).getResultCode(), shadowOf(pager).getResultIntent());
    }


    @Test
    public void callForHelpWithSpokenReasonOpensTheChatOfTheNewRescue() throws Exception {
        // A new account has no open rescue, so the volunteer button starts a countdown instead of
        // reopening a chat.
        final String[] me = newAccount("求救人");
        MainActivity main = openMain(me[0], me[1], 40.0, LON);
        // a plain user has no bell
        assertEquals(0, ((ViewGroup) main.findViewById(R.id.header_right_custom_group)).getChildCount());

        // The main screen asks for the countdown with COUNT_DOWN_START, and the helper checks that
        // code as well as the class.
        main.findViewById(R.id.div_volunteer).performClick();
        Intent countdown = startedForResult(main, CountDownActivity.class, MainActivity.COUNT_DOWN_START);
        CountDownActivity count = launch(CountDownActivity.class, countdown);
        // Starting recognition creates the recognizer that Robolectric tracks, which the next line
        // takes as the latest one.
        count.findViewById(R.id.start_recognizer).performClick();
        ShadowSpeechRecognizer speech = Shadow.extract(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        Bundle heard = new Bundle();
        heard.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("胸口疼")));
        // One recognized phrase makes the countdown show it and finish at once, with no wait for
        // the timer.
        speech.triggerOnResults(heard);
        assertEquals("胸口疼", text(count, R.id.speech_result_tv));
        assertTrue(count.isFinishing());
        // Giving the countdown's result back is what makes the main screen create the rescue on
        // the server and open its chat.
        shadowOf(main).receiveResult(countdown, shadowOf(count).getResultCode(), shadowOf(count).getResultIntent());

        startedForResult(main, ChatActivity.class, MainActivity.RC_CHAT);
        // The list is asked for as the caller, with the open-status filter, so only this account's
        // new rescue is counted.
        String list = json("GET", "user/rescues?query=status:OPENED", me[2], null);
        JsonArray open = JsonParser.parseString(list).getAsJsonObject().getAsJsonArray("content");
        assertEquals(1, open.size());
        JsonObject r = open.get(0).getAsJsonObject();
        assertEquals("胸口疼", r.get("info").getAsString());
        // The server returns coordinates as strings; they must match the position set in openMain,
        // within 1e-9.
        assertEquals(40.0, Double.parseDouble(r.get("latitude").getAsString()), 1e-9);
        assertEquals(LON, Double.parseDouble(r.get("longitude").getAsString()), 1e-9);

        // with a call open, the volunteer button reopens its chat instead of a new countdown
        main.findViewById(R.id.div_volunteer).performClick();
        startedForResult(main, ChatActivity.class, MainActivity.RC_CHAT);
    }

    @Test
    public void countdownEndsStartsNowOrCancelsAndSpeechShowsVolumeOrRestartsIt() throws Exception {
        // A null intent is enough, because the countdown needs no extras to run.
        CountDownActivity now = launch(CountDownActivity.class, null);
        now.findViewById(R.id.sos_call_countdown_start).performClick();
        assertTrue(now.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(now).getResultCode());
        // Starting at once without speech still returns a result intent, whose reason is the empty
        // string.
        assertEquals("", shadowOf(now).getResultIntent().getStringExtra("reason"));

        CountDownActivity cancelled = launch(CountDownActivity.class, null);
        cancelled.findViewById(R.id.sos_call_countdown_cancel).performClick();
        assertTrue(cancelled.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());

        // Final because the polling callable below reads this activity.
        final CountDownActivity count = launch(CountDownActivity.class, null);
        count.findViewById(R.id.start_recognizer).performClick();
        View countdownView = count.findViewById(R.id.sos_call_singal_rl);
        SoundVolumeView volumeView = (SoundVolumeView) count.findViewById(R.id.sound_volume);
        // While listening, the countdown view is hidden and the volume view shows in its place.
        assertEquals(View.GONE, countdownView.getVisibility());
        assertEquals(View.VISIBLE, volumeView.getVisibility());
        ShadowSpeechRecognizer speech = Shadow.extract(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        // the stand-in's volume is round((rms + 2) * 2.5) on 0..30: cut-offs 18, 9 and 3
        float[] rms = {5.2f, 1.6f, -0.8f, -1.2f};
        SoundVolumeView.Volume[] levels = {SoundVolumeView.Volume.High, SoundVolumeView.Volume.Medium,
                SoundVolumeView.Volume.Low, SoundVolumeView.Volume.None};
        // By that formula 5.2 gives (5.2 + 2) * 2.5 = 18, so High; 1.6 gives 9, so Medium; -0.8
        // gives 3, so Low; -1.2 gives 2, so None. This shows each cut-off counts as the level it
        // starts.
        for (int i = 0; i < rms.length; i++) {
            speech.triggerOnRmsChanged(rms[i]);
            // The level is read by reflection from the view's private field, because the test has
            // no accessor for it.
            assertEquals("rms " + rms[i], levels[i], ReflectionHelpers.<Object>getField(volumeView, "_volume"));
        }
        // an error other than 14002 restarts the countdown, which then ends with RESULT_OK
        speech.triggerOnError(SpeechRecognizer.ERROR_NETWORK);
        // Idles so the toast and the restarted countdown are in place before the checks.
        idle();
        assertEquals("网络错误", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, countdownView.getVisibility());
        assertEquals(View.GONE, volumeView.getVisibility());
        // The restarted countdown shows 5 straight after the error.
        assertEquals("5", text(count, R.id.sos_call_countdown_second));
        // Polls until the countdown finishes by itself, which checks that the restarted timer runs
        // to its end.
        TestServer.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return count.isFinishing();
            }
        });
        // Finishing on the timer gives the same result code as the start-now button, and the
        // display has counted down to 0.
        assertEquals(Activity.RESULT_OK, shadowOf(count).getResultCode());
        assertEquals("0", text(count, R.id.sos_call_countdown_second));
    }


    public static class Recorder {
        /**
         * Join and quit entries carry the rescue id and the sender; the others carry only the
         * rescue id.
         */
        final List<String> events = new ArrayList<>();

        @Subscribe
        public void on(SosEvent e) {
            events.add("start " + e.rescueId);
        }

        @Subscribe
        public void on(AcceptSosEvent e) {
            events.add("join " + e.rescueId + " " + e.username);
        }

        @Subscribe
        public void on(ExitSosEvent e) {
            events.add("quit " + e.rescueId + " " + e.username);
        }

        @Subscribe
        public void on(CancelSosEvent e) {
            events.add("cancel " + e.rescueId);
        }

        @Subscribe
        public void on(FinishSosEvent e) {
            events.add("finish " + e.rescueId);
        }
    }

    @Test
    public void pushPayloadsBecomeEventsWithTypesMatchedIgnoringCase() {
        Recorder recorder = new Recorder();
        // Registered only around the pushes and unregistered before the check, so events from
        // other tests are not recorded.
        EventBus.getDefault().register(recorder);
        String message = "com.tencent.android.tpush.action.PUSH_MESSAGE";
        push(message, null, "{\"type\":\"start_rescue\",\"rescueId\":\"r1\"}");
        push(message, null, "{\"type\":\"Join_Rescue\",\"rescueId\":\"r2\",\"sender\":\"u2\"}");
        push(message, null, "{\"type\":\"QUIT_RESCUE\",\"rescueId\":\"r3\",\"sender\":\"u3\"}");
        push(message, null, "{\"type\":\"cancel_rescue\",\"rescueId\":\"r4\"}");
        // The expected list maps this expire type to a cancel event.
        push(message, null, "{\"type\":\"EXPIRE_RESCUE\",\"rescueId\":\"r5\"}");
        // The unknown type, the text that is not JSON and the empty payload below add no entries;
        // the expected list has no event for r6.
        push(message, null, "{\"type\":\"OTHER\",\"rescueId\":\"r6\"}");
        push(message, null, "not json");
        push(message, null, "");
        // a clicked notification goes the same way
        push("com.tencent.android.tpush.action.FEEDBACK", "clicked", "{\"type\":\"Finish_Rescue\",\"rescueId\":\"r7\"}");
        // Unregistering before the assert also keeps this recorder from staying on the shared bus
        // after the test.
        EventBus.getDefault().unregister(recorder);
        // The mixed-case types in the pushes above still map to their events, so type matching
        // must ignore case.
        assertEquals(Arrays.asList("start r1", "join r2 u2", "quit r3 u3", "cancel r4", "cancel r5", "finish r7"),
                recorder.events);
    }

    @Test
    public void startPushOrNotificationLaunchOffersTheRescueButNotMyOwn() throws Exception {
        String[] caller = newAccount("呼救甲");
        String[] me = newAccount("路人乙");
        // The rescue is created before the app opens, so the start already finds it among this
        // user's open rescues.
        String mine = createRescue(me[2], 40.5, LON, "");
        MainActivity main = openMain(me[0], me[1], 40.5, LON);
        // That start-up offer is taken off Robolectric's lists here, so the null check after the
        // next push sees only what the push started.
        startedForResult(main, JoinRescueActivity.class, MainActivity.RC_JOIN_RESCUE); // offered at start
        pushStart(mine);
        // Settles so that any late start caused by the push of the user's own rescue would show
        // before the check.
        settle();
        assertNull(shadowOf(main).peekNextStartedActivityForResult());

        // A second account's rescue, about 110 m north, is the kind a start push should offer.
        String other = createRescue(caller[2], 40.501, LON, "");
        pushStart(other);
        // The push opens the pager at once, with the join action and only the pushed rescue.
        Intent pager = startedForResult(main, JoinRescueActivity.class, MainActivity.RC_JOIN_RESCUE);
        assertEquals("join", pager.getStringExtra("action"));
        assertEquals(Arrays.asList(other), ids(pager));

        // while the pager is in front, further starts add pages to it, each rescue once
        JoinRescueActivity open = launch(JoinRescueActivity.class, pager);
        // Pausing the main screen puts the pager in front, so the next pushes go to the open pager
        // and not to the main screen.
        controllers.get(0).pause();
        String second = createRescue(caller[2], 40.502, LON, "");
        // A new rescue adds a page, while pushing the already shown rescue again adds none, so the
        // count goes from 1 to 2.
        pushStart(second);
        pushStart(other);
        final ViewPager pages = (ViewPager) open.findViewById(R.id.vp_rescues);
        // Polls for the second page, then settles to show that the repeated push does not add a
        // third.
        TestServer.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pages.getAdapter().getCount() == 2;
            }
        });
        // The page count stays at 2 after settling, and the right arrow shows once a second page
        // exists.
        settle();
        assertEquals(2, pages.getAdapter().getCount());
        assertEquals(View.VISIBLE, open.findViewById(R.id.iv_right).getVisibility());
        assertNull(shadowOf(main).peekNextStartedActivityForResult());
        // The main screen is back in front for the launch below and for the teardown in closeAll.
        controllers.get(0).resume();

        // the app launched from a notification of the push
        MainActivity clicked = launch(MainActivity.class, Screens.launcher().putExtra("custom_content", "{\"rescueId\":\"" + other + "\"}"));
        assertEquals(Arrays.asList(other), ids(startedForResult(clicked, JoinRescueActivity.class, MainActivity.RC_JOIN_RESCUE)));
    }

    @Test
    public void serverDatesParseRightOnSeveralThreadsAtOnce() throws Exception {
        // two answers carrying rescues (pushes, the bell, my open rescues) often arrive together
        Callable<Integer> parse = new Callable<Integer>() {
            @Override
            public Integer call() {
                int wrong = 0;
                // Each thread parses the same text 2000 times, so any clash between the two
                // threads has many chances to show.
                for (int i = 0; i < 2000; i++) {
                    try {
                        Date d = DateUtils.parseJsonDateString("2026-12-17T18:32:19.003+0000");
                        // A null, a different time or a runtime exception each add one to the
                        // count, which must end at zero for both threads together.
                        if (d == null || d.getTime() != 1797532339003L) wrong++;
                    } catch (RuntimeException e) {
                        wrong++;
                    }
                }
                return wrong;
            }
        };
        // Two threads match the two answers the comment above speaks of, both parsing at the same
        // time.
        ExecutorService pool = Executors.newFixedThreadPool(2);
        Future<Integer> first = pool.submit(parse), second = pool.submit(parse);
        // Future.get waits for each task and rethrows its failure, so the sum covers both whole
        // runs.
        assertEquals(0, first.get() + second.get());
        pool.shutdown();
    }


    @Test
    public void joinPagerShowsCallerAddressDistanceAndSavioursThenJoins() throws Exception {
        String[] caller = newAccount("呼救丙");
        String[] saviour = newAccount("救援丁");
        String[] me = newAccount("志愿戊");
        // The rescue is about 1.1 km north of where the device will be, so the page has a distance
        // to show beside the address.
        final String id = createRescue(caller[2], 41.01, LON, "人民广场1号");
        // Another account joins first, so the page should show exactly one saviour picture.
        json("PUT", "user/rescues/" + id + "/join", saviour[2], null);
        MainActivity main = openMain(me[0], me[1], 41.0, LON);
        // Settles the start-up work before the push, so the pager the push starts is the next
        // screen started.
        settle();
        pushStart(id);
        Intent pagerIntent = startedForResult(main, JoinRescueActivity.class, MainActivity.RC_JOIN_RESCUE);

        // Opened with the intent the main screen built, so the page shows the rescue as sent in
        // that intent.
        JoinRescueActivity pager = launch(JoinRescueActivity.class, pagerIntent);
        View page = page(pager, "呼救丙");
        assertEquals(string(R.string.wait_for_rescue), text(page, R.id.tv_title));
        String html = shadowOf((WebView) page.findViewById(R.id.wv_address)).getLastLoadDataWithBaseURL().data;
        // The expected distance comes from the same map library and is cut to whole metres by the
        // int cast, as the address view shows it.
        int metres = (int) CoordinateConverter.calculateLineDistance(new DPoint(41.0, LON), new DPoint(41.01, LON));
        assertTrue(html, html.contains("人民广场1号") && html.contains("距离" + metres + "米"));
        // One saviour fills the first picture slot and leaves the second hidden.
        assertEquals(View.VISIBLE, page.findViewById(R.id.saviour_0_iv).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.saviour_1_iv).getVisibility());
        assertEquals(string(R.string.join_rescue), text(pager, R.id.btn_ok));
        assertEquals(string(R.string.not_join_rescue), text(pager, R.id.btn_cancel));
        assertEquals(View.GONE, pager.findViewById(R.id.iv_left).getVisibility());
        assertEquals(View.GONE, pager.findViewById(R.id.iv_right).getVisibility());

        // not joining leaves the rescue as it is
        answer(main, pagerIntent, pager, R.id.btn_cancel);
        // Settles so that any server request the cancel answer might send has run before the
        // saviours are read.
        settle();
        assertEquals(Arrays.asList(saviour[0]), saviours(rescue(caller[2], id)));

        // A fresh pager from the same intent gives a second answer; joining adds this user after
        // the earlier saviour and opens the rescue's chat.
        answer(main, pagerIntent, launch(JoinRescueActivity.class, pagerIntent), R.id.btn_ok);
        startedForResult(main, ChatActivity.class, MainActivity.RC_CHAT);
        assertEquals(Arrays.asList(saviour[0], me[0]), saviours(rescue(caller[2], id)));
    }

    /**
     * Set by startWithMyOpenRescues for the test that calls it; JUnit makes a new instance for
     * each test, so they carry nothing over between tests.
     */
    private String[] me;
    private String theirs, mine;
    private MainActivity main;

    /** A start with my open rescues: a rescue that I joined and one of mine, both open; the pager that offers them. */
    private Intent startWithMyOpenRescues(String callerName, String myName, double lat) throws Exception {
        // The caller is kept only here; its rescue becomes theirs, which this user then joins.
        String[] caller = newAccount(callerName);
        me = newAccount(myName);
        theirs = createRescue(caller[2], lat, LON, "");
        // The device user joins before creating their own rescue, so they are both a saviour of
        // one open rescue and the caller of another.
        json("PUT", "user/rescues/" + theirs + "/join", me[2], null);
        mine = createRescue(me[2], lat, LON, "");
        main = openMain(me[0], me[1], lat, LON);
        // With both open rescues present, the start has to offer them in a pager for
        // RC_JOIN_RESCUE.
        return startedForResult(main, JoinRescueActivity.class, MainActivity.RC_JOIN_RESCUE);
    }

    @Test
    public void createdTakesPrecedenceOverJoinedAndChatResultsFinishOrQuit() throws Exception {
        // The pager intent is not needed here; the test uses only the fields this call sets.
        startWithMyOpenRescues("呼救己", "志愿庚", 41.5);

        // my own rescue that also lists me as a saviour reads as mine
        JsonObject both = rescue(me[2], mine);
        // A saviour entry whose user is this rescue's own caller, so the rescue lists the caller
        // twice, as caller and as saviour.
        JsonObject self = new JsonObject();
        self.add("user", both.get("caller"));
        both.add("saviours", new JsonArray());
        both.getAsJsonArray("saviours").add(self);
        // A handmade one-element array in the "rescues" extra tests the page logic without any
        // server request.
        JoinRescueActivity pager = launch(JoinRescueActivity.class, new Intent(main, JoinRescueActivity.class)
                .putExtra("rescues", "[" + both + "]"));
        assertEquals(string(R.string.your_created_rescue), text(page(pager, "志愿庚"), R.id.tv_title));
        assertEquals(string(R.string.call_rescue_again), text(pager, R.id.btn_ok));
        assertEquals(string(R.string.finish_rescue), text(pager, R.id.btn_cancel));

        // opened with no rescues: a button closes it without a result; rescues sent later, one
        // without a caller and one without saviours, get their pages
        JoinRescueActivity empty = launch(JoinRescueActivity.class, new Intent(main, JoinRescueActivity.class));
        // With no rescues, the button only closes the pager.
        empty.findViewById(R.id.btn_ok).performClick();
        assertTrue(empty.isFinishing());
        // A null result intent tells the main screen that nothing was chosen.
        assertNull(shadowOf(empty).getResultIntent());
        // Rescues can also arrive by this model on the EventBus while the pager is open; the one
        // without a caller still gets a page.
        EventBus.getDefault().post(new Gson().fromJson("{\"rescueModels\":[{\"id\":\"r1\"},"
                + "{\"id\":\"r2\",\"caller\":{\"username\":\"13000000000\",\"fullName\":\"无援者\"}}]}", AskJoinModel.class));
        ViewPager pages = (ViewPager) empty.findViewById(R.id.vp_rescues);
        // Moving to the second page makes the buttons follow the rescue that has a caller and no
        // saviours.
        pages.setCurrentItem(1);
        idle();
        assertEquals(2, pages.getAdapter().getCount());
        assertEquals(string(R.string.wait_for_rescue), text(page(empty, "无援者"), R.id.tv_title));
        assertEquals(string(R.string.join_rescue), text(empty, R.id.btn_ok));

        // leaving the chat: a saviour quits, the caller ends the rescue as finished
        shadowOf(main).callOnActivityResult(MainActivity.RC_CHAT, Activity.RESULT_OK, new Intent()
                .putExtra("id", theirs).putExtra("isFinished", false).putExtra("isMyCreated", false));
        // These results stand for the chat closing; the first quits the joined rescue and this one
        // ends this user's own rescue as finished.
        shadowOf(main).callOnActivityResult(MainActivity.RC_CHAT, Activity.RESULT_OK, new Intent()
                .putExtra("id", mine).putExtra("isFinished", true).putExtra("isMyCreated", true));
        // The server is polled until both changes show, because they are sent after the results
        // return.
        TestServer.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return rescue(me[2], theirs).getAsJsonArray("saviours").size() == 0
                        && "FINISHED".equals(rescue(me[2], mine).get("status").getAsString());
            }
        });
    }


    @Test
    public void volunteerBellCountsRescuesNearbyAndOffersThemOnTap() throws Exception {
        // A seeded account with the volunteer role, needed because only such users get the bell.
        final String[] volunteer = {"13900000001", "volunteer123", token("13900000001", "volunteer123")};
        // leave any rescue other tests opened for the seeded volunteer
        String list = json("GET", "user/rescues?query=status:OPENED&size=100", volunteer[2], null);
        // Asks for up to 100 open rescues in one page, so earlier tests' leftovers for this
        // account are all cleared before counting.
        for (JsonElement e : JsonParser.parseString(list).getAsJsonObject().getAsJsonArray("content")) {
            JsonObject r = e.getAsJsonObject();
            // The user is the rescue's caller when the username matches; it ends its own rescues
            // with CANCEL and quits the ones it joined.
            boolean mine = volunteer[0].equals(r.get("username").getAsString());
            json("PUT", "user/rescues/" + r.get("id").getAsString() + (mine ? "/end" : "/quit"), volunteer[2],
                    mine ? obj("endType", "CANCEL", "reason", "") : null);
        }
        String[] caller = newAccount("呼救辛");
        // About 1.1 km from the device, so it counts as nearby.
        String near = createRescue(caller[2], 42.01, LON, "");
        // About 5.6 km away and not counted, so the count of 1 places the app's nearby range
        // between these two distances.
        String far = createRescue(caller[2], 42.05, LON, "");
        MainActivity main = openMain(volunteer[0], volunteer[1], 42.0, LON);
        // The bell is the first child of the header group, and its count label is the bell's
        // second child.
        ViewGroup bell = (ViewGroup) ((ViewGroup) main.findViewById(R.id.header_right_custom_group)).getChildAt(0);
        final TextView count = (TextView) bell.getChildAt(1);
        // The count appears only after the nearby query answers, so the test polls until it shows.
        TestServer.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return count.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("1", count.getText().toString());

        // Tapping the header offers only the nearby rescue, as a join pager.
        main.findViewById(R.id.header_right_custom_group).performClick();
        assertEquals(Arrays.asList(near), ids(startedForResult(main, JoinRescueActivity.class, MainActivity.RC_JOIN_RESCUE)));

        // Both are cancelled by their caller, so the next tap finds nothing nearby.
        json("PUT", "user/rescues/" + near + "/end", caller[2], obj("endType", "CANCEL", "reason", ""));
        json("PUT", "user/rescues/" + far + "/end", caller[2], obj("endType", "CANCEL", "reason", ""));
        // The answer now comes as a dialog, matched by its standard alert title id, and the count
        // label hides again.
        main.findViewById(R.id.header_right_custom_group).performClick();
        TestServer.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                View title = d == null ? null : d.findViewById(android.support.v7.appcompat.R.id.alertTitle);
                return title != null && text(title, title.getId()).equals(string(R.string.no_rescue_nearby));
            }
        });
        assertEquals(View.GONE, count.getVisibility());

        // no location: four failed fixes, two seconds apart, then the message
        shadowOf(app()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // With location denied, the tap cannot fix a position and reports failure by toast.
        main.findViewById(R.id.header_right_custom_group).performClick();
        // Seven seconds of idle time cover the four attempts, two seconds apart, before the toast
        // is checked.
        idle(7000);
        assertEquals(string(R.string.failed_to_query_rescues_nearby), ShadowToast.getTextOfLatestToast());
    }


    @Test
    public void myOpenRescuesAreOfferedAtStartToRejoinOrCancel() throws Exception {
        // This user's own rescue comes first, before the one joined.
        Intent pagerIntent = startWithMyOpenRescues("呼救壬", "求救癸", 42.5);
        assertEquals(Arrays.asList(mine, theirs), ids(pagerIntent));

        // The first page is this user's own rescue, so the buttons offer calling again and
        // finishing, and only the right arrow shows.
        JoinRescueActivity pager = launch(JoinRescueActivity.class, pagerIntent);
        assertEquals(string(R.string.your_created_rescue), text(page(pager, "求救癸"), R.id.tv_title));
        assertEquals(string(R.string.call_rescue_again), text(pager, R.id.btn_ok));
        assertEquals(string(R.string.finish_rescue), text(pager, R.id.btn_cancel));
        assertEquals(View.GONE, pager.findViewById(R.id.iv_left).getVisibility());
        assertEquals(View.VISIBLE, pager.findViewById(R.id.iv_right).getVisibility());
        ((ViewPager) pager.findViewById(R.id.vp_rescues)).setCurrentItem(1);
        // On the second page, the joined rescue's buttons offer rejoin and exit, and only the left
        // arrow shows.
        assertEquals(string(R.string.you_are_in_the_rescue), text(page(pager, "呼救壬"), R.id.tv_title));
        assertEquals(string(R.string.rejoin), text(pager, R.id.btn_ok));
        assertEquals(string(R.string.exit_from_rescue), text(pager, R.id.btn_cancel));
        assertEquals(View.VISIBLE, pager.findViewById(R.id.iv_left).getVisibility());
        assertEquals(View.GONE, pager.findViewById(R.id.iv_right).getVisibility());
        // exit from the joined one
        answer(main, pagerIntent, pager, R.id.btn_cancel);
        // The exit is sent after the result returns, so the test polls until the saviours list
        // drops this user.
        TestServer.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return !saviours(rescue(me[2], theirs)).contains(me[0]);
            }
        });

        // call again on my own reopens its chat without asking the server
        answer(main, pagerIntent, launch(JoinRescueActivity.class, pagerIntent), R.id.btn_ok);
        // The own page's first button opens the chat directly; no server call is awaited first.
        startedForResult(main, ChatActivity.class, MainActivity.RC_CHAT);
        // finishing my own cancels my open calls
        answer(main, pagerIntent, launch(JoinRescueActivity.class, pagerIntent), R.id.btn_cancel);
        // Finishing from the pager leaves the rescue CANCELLED, not FINISHED as it is when the
        // caller ends it from the chat.
        TestServer.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return "CANCELLED".equals(rescue(me[2], mine).get("status").getAsString());
            }
        });
    }
}
