/*
 * Bookmarks twelve articles for a fresh user, then checks that the collection screen shows them
 * ten at a time, loads the rest on a pull-up at the bottom, goes back to ten on a pull-down at the
 * top, and drops an article once it is unbookmarked from the web page it opens. Titles are read
 * from the adapter's ArticleVisitModel items, so the asserted order is the order the server
 * returns.
 */
package com.jalrirex.sos.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.jalrirex.sos.R;
import com.jalrirex.sos.Screens;
import com.jalrirex.sos.TestServer;
import com.jalrirex.sos.bean.ArticleVisitModel;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyCollectionTest {
    /**
     * Twelve ids give one full page of ten plus two more on load-more; the expected titles depend
     * on these ids existing on the test server.
     */
    private static final String[] ARTICLES = {"a1", "a2", "a3", "a4", "a5", "a7", "a8", "a9", "a10", "a11", "a12", "a13"};

    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Test
    public void collectionsInPagesOfTenWithRefreshLoadMoreAndUnbookmark() throws Exception {
        TestServer.freshUser("测试用户");
        for (String id : ARTICLES) {
            TestServer.json("PUT", "user/articles/" + id + "/bookmark", TestServer.appToken(), "{}");
            Thread.sleep(3);
        }
        ActivityController<MyColletcionActivity> collections = Robolectric.buildActivity(MyColletcionActivity.class).setup();
        MyColletcionActivity screen = collections.get();
        View root = screen.findViewById(android.R.id.content);
        assertEquals("我的收藏", Screens.text(root, R.id.header_title));
        ListView list = screen.findViewById(R.id.listview);
        Screens.rows(list, 10);
        assertEquals("[一氧化碳中毒的急救, 蜂蜇伤的处理]", titles(list, 2));

        // The list is scrolled to its last row and the looper idled before dragging up, so the
        // drag counts as a load-more and not as a plain scroll.
        list.setSelection(9);
        TestServer.idle(50);
        Screens.drag(screen.findViewById(R.id.refreshLayout), -400);
        Screens.rows(list, 12);
        assertEquals("心肺复苏（CPR）的正确步骤", ((ArticleVisitModel) list.getAdapter().getItem(11)).article.title);

        list.setSelection(0);
        TestServer.idle(50);
        // A downward drag at the top refreshes, which replaces the 12 rows with the first page of
        // 10.
        Screens.drag(screen.findViewById(R.id.refreshLayout), 400);
        Screens.rows(list, 10);

        // Clicking row 1 starts WebviewActivity, which is built from that intent so its header
        // icon shows the article as bookmarked.
        list.performItemClick(list.getChildAt(1), 1, 1);
        ActivityController<WebviewActivity> web = Robolectric.buildActivity(WebviewActivity.class,
                Screens.started(WebviewActivity.class)).setup();
        ViewGroup bar = (ViewGroup) ((ViewGroup) web.get().findViewById(R.id.header_right_custom_group)).getChildAt(0);
        ImageView icon = (ImageView) ((ViewGroup) bar.getChildAt(0)).getChildAt(0);
        Screens.icon(icon, R.drawable.bookmarked);
        bar.getChildAt(0).performClick();
        Screens.waitToast("已取消收藏");
        web.pause().stop().destroy();
        // After the web page is destroyed the list holds 9 rows: the first title is unchanged and
        // the second is the one that used to come third.
        Screens.rows(list, 9);
        assertEquals("[一氧化碳中毒的急救, 溺水者上岸后的急救]", titles(list, 2));
        collections.pause().stop().destroy();
    }

    /**
     * Collects the first count titles from the adapter as a list string such as [x, y], so a
     * single assert compares them.
     */
    private static String titles(ListView list, int count) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < count; i++) titles.add(((ArticleVisitModel) list.getAdapter().getItem(i)).article.title);
        return titles.toString();
    }
}
