/*
 * Checks the list of rescues the current user started, hosting the fragment in a bare
 * FragmentActivity and creating rescues directly through the account API so their creation times
 * are known. One test checks row contents, order and the refetch when the view is recreated; the
 * other checks how load-more behaves at 60 and 61 items and that a pull-down at the top enables it
 * again. The activity field is reassigned by open() and read by shown(), so shown() must follow an
 * open().
 */
package com.jalrirex.sos.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrirex.sos.ApiManager;
import com.jalrirex.sos.R;
import com.jalrirex.sos.Screens;
import com.jalrirex.sos.TestServer;
import com.jalrirex.sos.api.AccountApi;
import com.jalrirex.sos.bean.RescueCallModel;
import com.jalrirex.sos.bean.RescueEndModel;
import com.jalrirex.sos.bean.RescueModel;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.concurrent.Callable;


@RunWith(RobolectricTestRunner.class)
public class HistoryCallFragmentTest {
    /**
     * Static, so it counts across all tests in this class and keeps account names unique.
     */
    private static int accounts;
    private FragmentActivity activity;

    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Test
    public void listShowsTheRescuesICreated() throws Exception {
        String name = newUser();
        RescueModel first = call(name);
        RescueModel second = call(name);
        RescueEndModel end = new RescueEndModel();
        end.setEndType("CANCEL");
        end.setReason("test");
        // The second rescue is ended with type CANCEL so its row shows a different state from the
        // first.
        api().endMyRescueCall(second.getId(), end).blockingFirst();

        ListView list = open();
        assertEquals(2, list.getAdapter().getCount());
        // Times are compared at minute precision, in the yyyy-MM-dd HH:mm format.
        SimpleDateFormat minute = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // newest first, as the server pages them
        assertRow(list.getChildAt(0), name, minute.format(second.getCreatedDate()), "已取消");
        assertRow(list.getChildAt(1), name, minute.format(first.getCreatedDate()), "进行中");

        // its view made again (detached and attached) fetches the same two again
        Fragment page = activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // detach then attach with commitNow destroys and recreates the fragment's view
        // synchronously; shown() then waits for the refetch.
        activity.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
        assertEquals(2, shown().getAdapter().getCount());
    }

    @Test
    public void loadmoreStopsOnceMoreThanSixtyUntilRefresh() throws Exception {
        String name = newUser();
        for (int i = 0; i < 60; i++) {
            call(name);
        }
        ListView list = open();
        assertEquals(60, list.getAdapter().getCount());
        View layout = activity.findViewById(R.id.refreshLayout);
        TextView footer = (TextView) ((ViewGroup) layout).getChildAt(((ViewGroup) layout).getChildCount() - 1);

        // 60 items: a load-more runs and ends without the stop
        assertTrue(loadmore(list, layout, footer));
        assertEquals("加载中...", footer.getText().toString());
        // Idling the looper for 2100 ms lets the load-more's delayed end run and the footer hide.
        TestServer.idle(2100);
        assertEquals(View.GONE, footer.getVisibility());
        assertFalse(ShadowToast.showedToast("数据全部加载完毕"));
        assertTrue(loadmore(list, layout, footer));
        TestServer.idle(2100);

        // 61 items (a fresh fragment): the load-more shows the toast and stops further ones
        call(name);
        // A new fragment is opened, so it does not carry over the load-more state of the earlier
        // one.
        list = open();
        assertEquals(61, list.getAdapter().getCount());
        layout = activity.findViewById(R.id.refreshLayout);
        footer = (TextView) ((ViewGroup) layout).getChildAt(((ViewGroup) layout).getChildCount() - 1);
        assertTrue(loadmore(list, layout, footer));
        TestServer.idle(2100);
        assertTrue(ShadowToast.showedToast("数据全部加载完毕"));
        assertFalse(loadmore(list, layout, footer));

        // a pull-to-refresh at the top re-enables it
        list.setSelection(0);
        TestServer.idle(100);
        // A drag from y 50 to 300 pulls down, and the header shows the refreshing text until the
        // refresh ends.
        Screens.drag(layout, 50, 300);
        TextView header = (TextView) ((ViewGroup) layout).getChildAt(0);
        assertEquals("正在刷新", header.getText().toString());
        TestServer.idle(2100);
        assertTrue(loadmore(list, layout, footer));
    }

    /** Opens the fragment in a plain host activity and waits for the server's answer. */
    private ListView open() throws Exception {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new HistoryCallFragment()).commitNow();
        return shown();
    }

    /** The list shown now, once it has the server's answer. */
    private ListView shown() throws Exception {
        // The adapter is set only once a reply has arrived, so its presence marks the data as
        // loaded; the extra 100 ms idle lets the rows lay out so that getChildAt works.
        final ListView list = (ListView) activity.findViewById(R.id.listview);
        TestServer.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null;
            }
        });
        TestServer.idle(100);
        return list;
    }

    /** Scrolls to the end and pulls up; true if that started a load-more. */
    private static boolean loadmore(ListView list, View layout, View footer) {
        // The last row is selected and idled to before the upward drag, so the drag counts as a
        // pull-up at the bottom; a visible footer is the sign that a load-more started.
        list.setSelection(list.getAdapter().getCount() - 1);
        TestServer.idle(100);
        Screens.drag(layout, 300, 50);
        return footer.getVisibility() == View.VISIBLE;
    }

    private static void assertRow(View row, String name, String time, String state) {
        assertEquals(name, Screens.text(row, R.id.tv_help_launcher));
        assertEquals(time, Screens.text(row, R.id.tv_time));
        assertEquals(state, Screens.text(row, R.id.tv_state));
    }

    private static AccountApi api() {
        return ApiManager.getInstance().getAccountApiService();
    }

    /** A fresh account logged in through the app; its full name. */
    private static String newUser() throws Exception {
        // Pre-increment gives the names 历史1, 历史2 and so on, unique within one run.
        String name = "历史" + ++accounts;
        TestServer.freshUser(name);
        return name;
    }

    /**
     * Creates a rescue through the API at fixed coordinates with the name as its info, blocking
     * until the server replies.
     */
    private static RescueModel call(String name) {
        RescueCallModel model = new RescueCallModel();
        model.setLatitude("31.23");
        model.setLongitude("121.47");
        model.setInfo(name);
        return api().rescueCall(model).blockingFirst();
    }
}
