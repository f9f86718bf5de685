/*
 * Builds one server-side story through direct API calls, then logs in and walks the screens. The
 * story has three fresh accounts, a rescue "me" created that a saviour joins and "me" ends, and
 * another caller's rescue that "me" joins. The helpers open a history list from Me, wait through
 * TestServer.idleUntil until a list has rows, click a row and read the started intent, and count
 * lit stars. Class setup and the cleanup after each test are taken from RescueTest.
 */
package com.jalrirex.sos;

import static com.jalrirex.sos.RescueTest.launch;
import static com.jalrirex.sos.RescueTest.newAccount;
import static com.jalrirex.sos.RescueTest.obj;
import static com.jalrirex.sos.RescueTest.rescue;
import static com.jalrirex.sos.RescueTest.string;
import static com.jalrirex.sos.Screens.assertStarted;
import static com.jalrirex.sos.Screens.nextStarted;
import static com.jalrirex.sos.Screens.text;
import static com.jalrirex.sos.TestServer.app;
import static com.jalrirex.sos.TestServer.createRescue;
import static com.jalrirex.sos.TestServer.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.jalrirex.sos.activity.MyInfoActivity;
import com.jalrirex.sos.activity.RescueHistoryActivity;
import com.jalrirex.sos.activity.RescueParticipantActivity;
import com.jalrirex.sos.activity.RescueParticipantHistoryActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/**
 * Rescue history from Me (created or joined), its participants with the caller's 1-5 star
 * rating, and its activity log.
 */
@RunWith(RobolectricTestRunner.class)
public class RescueHistoryTest {

    @BeforeClass
    public static void server() {
        RescueTest.server();
    }

    @After
    public void closeAll() {
        // A fresh RescueTest instance exists only to run its closeAll after each test.
        new RescueTest().closeAll();
    }

    /** The screen Me opens from the row with this id, once its list has rows. */
    private static ListView history(int row) throws Exception {
        // Me is launched with no intent. The click on the given row must start
        // RescueHistoryActivity, and that intent is then used to launch it.
        MyInfoActivity me = launch(MyInfoActivity.class, null);
        me.findViewById(row).performClick();
        Intent next = nextStarted(me);
        assertStarted(RescueHistoryActivity.class, next);
        return list(launch(RescueHistoryActivity.class, next));
    }

    private static ListView list(android.app.Activity activity) throws Exception {
        final ListView list = (ListView) activity.findViewById(R.id.listview);
        // Rows appear only after the list's data arrives, so the wait ends once at least one row
        // view exists.
        TestServer.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getChildCount() > 0;
            }
        });
        return list;
    }

    private static Intent open(ListView list, int position) {
        // The same index is passed as both position and id; the row view must already exist, so
        // list has to run first.
        list.performItemClick(list.getChildAt(position), position, position);
        // The started intent is taken from the application's shadow, not from an activity's.
        return shadowOf(app()).getNextStartedActivity();
    }

    private static int stars(View row) {
        int lit = 0;
        // Counts the five star images whose drawable was created from R.drawable.star; any other
        // drawable counts as unlit. For example, a click on star_iv_3 should light stars 0 to 3,
        // which gives 4.
        for (int id : new int[]{R.id.star_iv_0, R.id.star_iv_1, R.id.star_iv_2, R.id.star_iv_3, R.id.star_iv_4}) {
            if (shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId() == R.drawable.star) lit++;
        }
        return lit;
    }

    @Test
    public void historyShowsCreatedAndJoinedRescuesParticipantsRatedByTheCallerOnlyAndTheLog() throws Exception {
        // In each newAccount result, elements 0 and 1 go to login and element 2 goes with each API
        // call made for that account.
        String[] caller = newAccount("呼救子");
        String[] saviour = newAccount("救援丑");
        final String[] me = newAccount("历史寅");
        // Both rescues use the same latitude and RescueTest.LON; only their addresses tell them
        // apart in the checks.
        final String mine = createRescue(me[2], 43.0, RescueTest.LON, "南京路1号");
        // The join comes before the end, and these calls give the log its three entries in order:
        // start, join, end.
        json("PUT", "user/rescues/" + mine + "/join", saviour[2], null);
        json("PUT", "user/rescues/" + mine + "/end", me[2], obj("endType", "FINISH", "reason", "好了"));
        String theirs = createRescue(caller[2], 43.0, RescueTest.LON, "西藏路2号");
        // This rescue is joined but never ended, and "me" did not create it, so it belongs only in
        // the joined history.
        json("PUT", "user/rescues/" + theirs + "/join", me[2], null);
        // Logging in after all server setup means every screen loads the finished state.
        TestServer.login(app(), me[0], me[1]);

        // created: my rescue with its saviour; its participants can be rated by me
        ListView created = history(R.id.mine_my_started_history_layout);
        assertEquals(string(R.string.my_rescues), text(created.getRootView(), R.id.header_title));
        // Only the rescue "me" created counts here, even though "me" also joined another one.
        assertEquals(1, created.getCount());
        View row = created.getChildAt(0);
        assertEquals("历史寅", text(row, R.id.tv_name));
        assertEquals("南京路1号", text(row, R.id.tv_address));
        assertFalse(text(row, R.id.tv_time).isEmpty());
        // Exactly one saviour joined, so only the first saviour slot is visible.
        assertEquals(View.VISIBLE, row.findViewById(R.id.saviour_0_iv).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.saviour_1_iv).getVisibility());

        RescueParticipantActivity participants = launch(RescueParticipantActivity.class, open(created, 0));
        final ListView people = list(participants);
        assertEquals("救援丑", text(people.getChildAt(0), R.id.tv_name));
        assertEquals(0, stars(people.getChildAt(0)));
        // A click on the fourth star (index 3) rates 4. The wait ends when the row redraws with
        // four lit stars.
        people.getChildAt(0).findViewById(R.id.star_iv_3).performClick();
        TestServer.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return stars(people.getChildAt(0)) == 4;
            }
        });
        // The rating is read back from the server to show that the click was sent, not just drawn.
        JsonObject rated = rescue(me[2], mine).getAsJsonArray("saviours").get(0).getAsJsonObject();
        assertEquals(4, rated.get("rating").getAsInt());

        participants.findViewById(R.id.histroy_record_vg).performClick();
        Intent logIntent = nextStarted(participants);
        ListView log = list(launch(RescueParticipantHistoryActivity.class, logIntent));
        assertEquals(3, log.getCount());
        assertEquals(string(R.string.start_a_rescue), text(log.getChildAt(0), R.id.tv_action));
        assertEquals(string(R.string.join_rescue), text(log.getChildAt(1), R.id.tv_action));
        assertEquals(string(R.string.end_a_rescue), text(log.getChildAt(2), R.id.tv_action));
        assertEquals("南京路1号", text(log.getRootView(), R.id.tv_address));

        // joined: their rescue; a saviour sees the participants but cannot rate
        ListView joined = history(R.id.mine_my_joined_history_layout);
        assertEquals(string(R.string.my_joined_rescues), text(joined.getRootView(), R.id.header_title));
        assertEquals(1, joined.getCount());
        assertEquals("呼救子", text(joined.getChildAt(0), R.id.tv_name));
        ListView others = list(launch(RescueParticipantActivity.class, open(joined, 0)));
        assertEquals("历史寅", text(others.getChildAt(0), R.id.tv_name));
        // With no click listener on the last star, a saviour looking at someone else's rescue
        // cannot rate; only this one star is checked.
        assertFalse(others.getChildAt(0).findViewById(R.id.star_iv_4).hasOnClickListeners());
    }
}
