/*
 * Drives MainActivity under Robolectric against a test server started once for the class, checking
 * the header avatar and title, the five bottom tabs and the page each one shows, the hospital and
 * station lists, the dial pad and the knowledge articles. Each test opens its own main screen into
 * the shared `main` controller, and the @After method tears it down. TABS and PAGES are parallel
 * arrays: index i pairs a tab button id with the fragment class whose name is that page's fragment
 * tag, and assertShown relies on that pairing. Screens and TestServer do the clicking, waiting and
 * server calls.
 */
package com.jalrirex.sos.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.ImageView;

import com.amap.api.services.core.LatLonPoint;
import com.jalrirex.sos.ApiClient;
import com.jalrirex.sos.MainActivity;
import com.jalrirex.sos.R;
import com.jalrirex.sos.Screens;
import com.jalrirex.sos.TestServer;
import com.jalrirex.sos.activity.CountDownActivity;
import com.jalrirex.sos.activity.HospitalDetailActivity;
import com.jalrirex.sos.activity.WalRouteActivity;
import com.jalrirex.sos.activity.WebviewActivity;
import com.jalrirex.sos.tx.ChatActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.Permission;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {
    /**
     * Order matters: TABS[i] must stay aligned with PAGES[i], and index 2, the dial tab, is the
     * page shown on start.
     */
    private static final int[] TABS = {R.id.nav_item_institution, R.id.nav_item_bag, R.id.nav_item_dial,
            R.id.nav_item_nearby, R.id.nav_item_knowledge};
    private static final Class<?>[] PAGES = {InstitutionFragment.class, MedBagFragment.class, DialFragment.class,
            NearByFragment.class, KnowledgeFragment.class};

    /**
     * Stays null until a test opens the screen, so close skips teardown when a test fails before
     * that point.
     */
    private ActivityController<MainActivity> main;

    @BeforeClass
    public static void server() {
        // Started once before any test in the class; signups, logins, contacts, rescues and list
        // data all come from this server.
        TestServer.start();
    }

    @After
    public void close() {
        // Pausing, stopping and destroying in that order releases the activity before the next
        // test builds a new one.
        if (main != null) main.pause().stop().destroy();
    }

    @Test
    public void mainScreenShowsAvatarTitleTabsAndLeavesOnBackTwice() throws Exception {
        // Signs up a new user and takes its token with the shared password, so the avatar is
        // uploaded before the app logs in and the header can load it on start.
        String user = TestServer.signup("测试用户");
        // Uploads a 40 by 30 PNG; the height of 30 is what later tells the uploaded avatar apart
        // from any other drawable in the header.
        uploadAvatar(TestServer.token(user, TestServer.PASSWORD), 40, 30);
        TestServer.login(TestServer.app(), user, TestServer.PASSWORD);
        TestServer.deviceAt(31.2335, 121.4752);
        main = Screens.openMain();
        final MainActivity a = main.get();

        assertEquals("急救帮", Screens.text(a.findViewById(android.R.id.content), R.id.header_title));
        final ImageView avatar = a.findViewById(R.id.header_back_iv);
        // The avatar loads asynchronously, so the test idles until the image view holds a bitmap
        // that is 30 pixels high.
        TestServer.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return avatar.getDrawable() instanceof BitmapDrawable
                        && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getHeight() == 30;
            }
        });

        // The dial page, index 2, is the only page visible on start.
        assertShown(a, 2);
        // Visits every other tab and ends on dial again; after each click exactly one page must be
        // visible, and the dial button's background must be the selected red drawable only while
        // dial is shown.
        for (int i : new int[]{0, 1, 3, 4, 2}) {
            Screens.click(a.findViewById(TABS[i]));
            assertShown(a, i);
            assertEquals(i == 2 ? R.drawable.btn_round_red_selected : R.drawable.btn_round_red,
                    shadowOf(a.findViewById(R.id.nav_item_dial).getBackground()).getCreatedFromResId());
        }

        // The first back press only shows the exit toast, and the activity keeps running.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        a.dispatchKeyEvent(back);
        Screens.waitToast("再按一次退出程序");
        assertFalse(a.isFinishing());
        // The second back press is expected to call System.exit(0); this security manager allows
        // every permission check but turns an exit into a SecurityException carrying the status,
        // so the JVM survives and the test can read the status.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            a.dispatchKeyEvent(back);
            // Reaching this line means the second back press did not call exit.
            fail("the second back within 2 s leaves");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Cleared in finally so that exits are not left blocked when an assertion fails.
            System.setSecurityManager(null);
        }
        assertTrue(a.isFinishing());
    }

    @Test
    public void hospitalsNearMeListDetailAndWalk() throws Exception {
        // Opens the main screen with the device at these coordinates; the distances shown in the
        // rows are measured from this point.
        main = Screens.mainAt(31.2335, 121.4752);
        MainActivity a = main.get();
        ListView list = Screens.tab(a, R.id.nav_item_institution, InstitutionFragment.class).getView().findViewById(R.id.listview);
        // Waits until the hospital list holds 4 rows before reading them.
        Screens.rows(list, 4);
        // Each expected row holds a name, a distance and up to three capability labels; null means
        // that label's view must be GONE.
        String[][] rows = {{"城中人民医院", "0.0公里", "急诊", "胸痛中心", "卒中中心"}, {"江畔中医医院", "1.0公里", "急诊", "针灸推拿", null}};
        for (int i = 0; i < rows.length; i++) {
            View row = list.getChildAt(i);
            assertEquals(rows[i][0], Screens.text(row, R.id.title_tv));
            assertEquals(rows[i][1], Screens.text(row, R.id.distance_tv));
            int[] caps = {R.id.capability1_tv, R.id.capability2_tv, R.id.capability3_tv};
            for (int c = 0; c < 3; c++) {
                String cap = rows[i][2 + c];
                // For example, the second hospital has only two capabilities, so capability3_tv
                // must be GONE and its text is not checked.
                assertEquals(cap == null ? View.GONE : View.VISIBLE, row.findViewById(caps[c]).getVisibility());
                if (cap != null) assertEquals(cap, Screens.text(row, caps[c]));
            }
        }

        // Clicking the first row starts HospitalDetailActivity; Robolectric only records that
        // start, so the test builds the activity itself from the recorded intent.
        list.performItemClick(list.getChildAt(0), 0, 0);
        HospitalDetailActivity detail = Robolectric.buildActivity(HospitalDetailActivity.class,
                Screens.started(HospitalDetailActivity.class)).setup().get();
        assertEquals("城中人民医院", Screens.text(detail.findViewById(android.R.id.content), R.id.header_title));
        // The detail page loads the server's HTML page for the hospital, named by its id h1 under
        // ApiClient.URL_PREFIX.
        assertEquals(ApiClient.URL_PREFIX + "hospitals/h1.html",
                shadowOf((WebView) detail.findViewById(R.id.hospital_detail_description)).getLastLoadedUrl());

        // The navigation area of the second row starts the walking route with that hospital's
        // coordinates as a LatLonPoint extra.
        list.getChildAt(1).findViewById(R.id.navigation_ll).performClick();
        LatLonPoint target = Screens.started(WalRouteActivity.class).getParcelableExtra("target_location");
        assertEquals(31.2365, target.getLatitude(), 1e-9);
        assertEquals(121.4855, target.getLongitude(), 1e-9);
    }

    @Test
    public void listsReloadOnResumeAtMostOnceAMinuteAndOnPull() throws Exception {
        main = Screens.mainAt(31.2335, 121.4752);
        MainActivity a = main.get();
        Fragment hospitals = Screens.tab(a, R.id.nav_item_institution, InstitutionFragment.class);
        Fragment stations = Screens.tab(a, R.id.nav_item_bag, MedBagFragment.class);
        ListView hospitalList = hospitals.getView().findViewById(R.id.listview);
        ListView stationList = stations.getView().findViewById(R.id.listview);
        Screens.rows(hospitalList, 4);
        Screens.rows(stationList, 3);

        // Moves the app user's position on the server so that a reload would return other places;
        // because the resume comes within a minute of the first load, no reload happens and the
        // counts stay at 4 and 3.
        TestServer.online(TestServer.appToken(), 31.3100, 121.4520);
        main.pause().resume();
        TestServer.settle();
        assertEquals(4, hospitalList.getAdapter().getCount());
        assertEquals(3, stationList.getAdapter().getCount());

        // A pull to refresh reloads at once near the new position, which leaves a single station.
        Screens.pull((SwipeRefreshLayout) stations.getView().findViewById(R.id.swipeToRefresh));
        Screens.rows(stationList, 1);
        assertEquals("北郊公园游客中心", Screens.text(stationList.getChildAt(0), R.id.title_tv));
        // That station has no second material, so its name field is empty.
        assertEquals("", Screens.text(stationList.getChildAt(0), R.id.material_name_1));
        // Switches back to the hospitals tab before pulling its refresh layout.
        Screens.tab(a, R.id.nav_item_institution, InstitutionFragment.class);
        Screens.pull((SwipeRefreshLayout) hospitals.getView().findViewById(R.id.swipeToRefresh));
        Screens.rows(hospitalList, 1);
        assertEquals("北郊人民医院", Screens.text(hospitalList.getChildAt(0), R.id.title_tv));
    }

    @Test
    public void stationsNearMeWithMaterialsAndTheWalkingRouteThere() throws Exception {
        main = Screens.mainAt(31.2335, 121.4752);
        ListView list = Screens.tab(main.get(), R.id.nav_item_bag, MedBagFragment.class).getView().findViewById(R.id.listview);
        Screens.rows(list, 3);
        // Each expected row holds a name, a distance and three material name and quantity pairs;
        // stations with fewer than three materials show empty strings in the remaining pairs.
        String[][] rows = {{"人民广场地铁站服务中心", "0.2公里", "AED除颤仪", "1", "急救包", "2", "止血带", "5"},
                {"南京东路步行街急救站", "0.7公里", "AED除颤仪", "2", "急救包", "3", "", ""}};
        int[] ids = {R.id.title_tv, R.id.distance_tv, R.id.material_name_0, R.id.material_quantity_0,
                R.id.material_name_1, R.id.material_quantity_1, R.id.material_name_2, R.id.material_quantity_2};
        for (int i = 0; i < rows.length; i++) {
            for (int j = 0; j < ids.length; j++) {
                assertEquals(rows[i][j], Screens.text(list.getChildAt(i), ids[j]));
            }
        }

        // Opens the route screen for the first station, then waits until the placeholder text
        // about planning the walking route is replaced by the computed summary.
        list.getChildAt(0).findViewById(R.id.navigation_ll).performClick();
        final View route = Robolectric.buildActivity(WalRouteActivity.class, Screens.started(WalRouteActivity.class))
                .setup().get().findViewById(android.R.id.content);
        TestServer.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !Screens.text(route, R.id.route_tv).equals("正在规划步行路线…");
            }
        });
        // The summary gives the walking distance in metres and the time in minutes.
        assertEquals("步行全程157米，约需2分钟", Screens.text(route, R.id.route_tv));
    }

    @Test
    public void dialCallsTheNumbersTheDefaultContactOrAVolunteer() throws Exception {
        main = Screens.mainAt(31.2335, 121.4752);
        MainActivity a = main.get();
        // The dial page is found by its fragment tag, the class name, just as assertShown finds
        // pages.
        View dial = a.getSupportFragmentManager().findFragmentByTag(DialFragment.class.getName()).getView();
        int[] ids = {R.id.div_120, R.id.div_999, R.id.div_12580};
        String[] numbers = {"tel:120", "tel:999", "tel:12580"};
        // Each of the three fixed number buttons starts ACTION_CALL with its own tel: URI.
        for (int i = 0; i < ids.length; i++) {
            Screens.click(dial, ids[i]);
            assertEquals(numbers[i], Screens.started(Intent.ACTION_CALL).getDataString());
        }

        // With no contacts, the family button only shows a toast that no default emergency contact
        // has been set.
        Screens.click(dial, R.id.div_family);
        Screens.waitToast("您还没有设置默认紧急联系人");
        TestServer.json("POST", "user/contacts", TestServer.appToken(), "{\"contactName\":\"张三\",\"mobile\":\"13811112222\"}");
        // Two contacts are added and only the second one is marked default, so the family button
        // must call the default contact rather than the first one added.
        TestServer.json("POST", "user/contacts", TestServer.appToken(), "{\"contactName\":\"李四\",\"mobile\":\"13833334444\",\"default\":true}");
        Screens.click(dial, R.id.div_family);
        assertEquals("tel:13833334444", Screens.started(Intent.ACTION_CALL).getDataString());

        // With no open rescue, the volunteer button starts CountDownActivity; once the user has an
        // open rescue on the server, it opens ChatActivity instead.
        Screens.click(dial, R.id.div_volunteer);
        Screens.started(CountDownActivity.class);
        String rescue = TestServer.createRescue(TestServer.appToken(), 31.2335, 121.4752, "");
        Screens.click(dial, R.id.div_volunteer);
        Screens.started(ChatActivity.class);
        // Ends the rescue on the server with the CANCEL end type.
        TestServer.json("PUT", "user/rescues/" + rescue + "/end", TestServer.appToken(), "{\"endType\":\"CANCEL\"}");
    }

    @Test
    public void knowledgeArticleOpensWithBookmarkAndShare() throws Exception {
        main = Screens.mainAt(31.2335, 121.4752);
        ListView list = Screens.tab(main.get(), R.id.nav_item_knowledge, KnowledgeFragment.class).getView().findViewById(R.id.listview);
        // Waits for all 12 articles; the first row's article, a13, is then bookmarked on the
        // server so the article page opens already bookmarked.
        Screens.rows(list, 12);
        assertEquals("一氧化碳中毒的急救", Screens.text(list.getChildAt(0), R.id.title_tv));
        TestServer.json("PUT", "user/articles/a13/bookmark", TestServer.appToken(), "{}");

        list.performItemClick(list.getChildAt(0), 0, 0);
        // The article page hides the header title and loads HTML that begins with the article
        // title as an h3 heading.
        WebviewActivity web = Robolectric.buildActivity(WebviewActivity.class, Screens.started(WebviewActivity.class)).setup().get();
        assertEquals(View.GONE, web.findViewById(R.id.header_title).getVisibility());
        assertTrue(shadowOf((WebView) web.findViewById(R.id.webView1)).getLastLoadDataWithBaseURL().data
                .startsWith("<h3>一氧化碳中毒的急救</h3>"));
        // The custom header group holds a bar whose first child wraps the bookmark icon and whose
        // second child is the share button.
        ViewGroup bar = (ViewGroup) ((ViewGroup) web.findViewById(R.id.header_right_custom_group)).getChildAt(0);
        final ImageView icon = (ImageView) ((ViewGroup) bar.getChildAt(0)).getChildAt(0);
        Screens.icon(icon, R.drawable.bookmarked);

        // Each click toggles the bookmark: this one removes it, shows the removal toast, switches
        // the icon and empties the server's bookmark list; the next click restores all three.
        bar.getChildAt(0).performClick();
        Screens.waitToast("已取消收藏");
        Screens.icon(icon, R.drawable.bookmark);
        assertTrue(TestServer.json("GET", "user/articles/bookmarks", TestServer.appToken(), null).startsWith("{\"content\":[]"));
        bar.getChildAt(0).performClick();
        Screens.waitToast("已收藏");
        Screens.icon(icon, R.drawable.bookmarked);
        assertTrue(TestServer.json("GET", "user/articles/bookmarks", TestServer.appToken(), null).contains("\"id\":\"a13\""));

        // Share opens a chooser that wraps an intent whose text is the article title followed by
        // two spaces.
        bar.getChildAt(1).performClick();
        Intent share = Screens.started(Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("一氧化碳中毒的急救  ", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** Of the five pages, only that of tab i is shown. */
    private static void assertShown(MainActivity a, int tab) {
        // Each page is looked up by its class-name tag; a missing fragment counts as not shown,
        // and the failure message names the page that failed.
        for (int i = 0; i < PAGES.length; i++) {
            Fragment f = a.getSupportFragmentManager().findFragmentByTag(PAGES[i].getName());
            assertEquals(PAGES[i].getSimpleName(), i == tab, f != null && f.isVisible());
        }
    }

    /**
     * Builds a multipart/form-data body by hand, with one part named file that holds a w by h PNG
     * (all black, since a new RGB image starts zeroed) framed by the boundary b0undary, and posts
     * it with the user's token.
     */
    private static void uploadAvatar(String token, int w, int h) throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", png);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(("--b0undary\r\nContent-Disposition: form-data; name=\"file\"; filename=\"a.png\"\r\n"
                + "Content-Type: image/png\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        body.write(png.toByteArray());
        // The closing delimiter is the boundary followed by two dashes.
        body.write("\r\n--b0undary--\r\n".getBytes(StandardCharsets.UTF_8));
        TestServer.http("POST", "user/avatar", token, "multipart/form-data; boundary=b0undary", body.toByteArray());
    }
}
