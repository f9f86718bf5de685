package com.jalrirex.sos.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrirex.sos.ApiManager;
import com.jalrirex.sos.R;
import com.jalrirex.sos.TestServer;
import com.jalrirex.sos.api.AccountApi;
import com.jalrirex.sos.bean.RescueCallModel;
import com.jalrirex.sos.bean.RescueEndModel;
import com.jalrirex.sos.bean.RescueModel;
import com.jalrirex.sos.bean.SignupModel;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class HistoryCallFragmentTest {
    private static StandInServer server;
    private static int accounts;
    private FragmentActivity activity;

    @BeforeClass
    public static void server() {
        server = TestServer.start();
    }

    @Test
    public void listShowsTheRescuesICreated() throws Exception {
        String name = newUser();
        RescueModel first = call(name);
        RescueModel second = call(name);
        RescueEndModel end = new RescueEndModel();
        end.setEndType("CANCEL");
        end.setReason("test");
        api().endMyRescueCall(second.getId(), end).blockingFirst();

        ListView list = open();
        assertEquals(2, list.getAdapter().getCount());
        SimpleDateFormat minute = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // newest first, as the server pages them
        assertRow(list.getChildAt(0), name, minute.format(second.getCreatedDate()), "已取消");
        assertRow(list.getChildAt(1), name, minute.format(first.getCreatedDate()), "进行中");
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
        idle(2100);
        assertEquals(View.GONE, footer.getVisibility());
        assertFalse(ShadowToast.showedToast("数据全部加载完毕"));
        assertTrue(loadmore(list, layout, footer));
        idle(2100);

        // 61 items (a fresh fragment): the load-more shows the toast and stops further ones
        call(name);
        list = open();
        assertEquals(61, list.getAdapter().getCount());
        layout = activity.findViewById(R.id.refreshLayout);
        footer = (TextView) ((ViewGroup) layout).getChildAt(((ViewGroup) layout).getChildCount() - 1);
        assertTrue(loadmore(list, layout, footer));
        idle(2100);
        assertTrue(ShadowToast.showedToast("数据全部加载完毕"));
        assertFalse(loadmore(list, layout, footer));

        // a pull-to-refresh at the top re-enables it
        list.setSelection(0);
        idle(100);
        drag(layout, 50, 300);
        TextView header = (TextView) ((ViewGroup) layout).getChildAt(0);
        assertEquals("正在刷新", header.getText().toString());
        idle(2100);
        assertTrue(loadmore(list, layout, footer));
    }

    /** Opens the fragment in a plain host activity and waits for the server's answer. */
    private ListView open() throws Exception {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new HistoryCallFragment()).commitNow();
        final ListView list = (ListView) activity.findViewById(R.id.listview);
        TestServer.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null;
            }
        });
        idle(100);
        return list;
    }

    /** Scrolls to the end and pulls up; true if that started a load-more. */
    private static boolean loadmore(ListView list, View layout, View footer) {
        list.setSelection(list.getAdapter().getCount() - 1);
        idle(100);
        drag(layout, 300, 50);
        return footer.getVisibility() == View.VISIBLE;
    }

    private static void drag(View v, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, (fromY + toY) / 2, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, toY, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    private static void assertRow(View row, String name, String time, String state) {
        assertEquals(name, ((TextView) row.findViewById(R.id.tv_help_launcher)).getText().toString());
        assertEquals(time, ((TextView) row.findViewById(R.id.tv_time)).getText().toString());
        assertEquals(state, ((TextView) row.findViewById(R.id.tv_state)).getText().toString());
    }

    private static AccountApi api() {
        return ApiManager.getInstance().getAccountApiService();
    }

    /** Signs up a fresh account over HTTP and logs it in through the app; returns its full name. */
    private static String newUser() throws Exception {
        String mobile = String.format("137%08d", (System.currentTimeMillis() % 1000000) * 100 + ++accounts);
        String name = "历史" + accounts;
        api().sendVerifyCodeForSignup(mobile).blockingFirst();
        SignupModel signup = new SignupModel();
        signup.setFullName(name);
        signup.setMobile(mobile);
        signup.setUsername(mobile);
        signup.setPassword("secret123");
        signup.setToken(server.lastSmsCode(mobile));
        assertEquals(201, api().signup(signup).blockingFirst().code());
        TestServer.login(RuntimeEnvironment.getApplication(), mobile, "secret123");
        return name;
    }

    private static RescueModel call(String name) {
        RescueCallModel model = new RescueCallModel();
        model.setLatitude("31.23");
        model.setLongitude("121.47");
        model.setInfo(name);
        return api().rescueCall(model).blockingFirst();
    }
}
