/*
 * Checks the nearby map page and LocateActivity: the markers for the device, hospitals, stations
 * and online volunteers, their info windows, the volunteer tip and list, and how each map follows
 * location updates. Before and after every test, the two seeded accounts are put online at fixed
 * points near LAT and LON, so each test starts with the same volunteer positions even after
 * another test has moved them. The markers helper waits for a marker count and tip text together,
 * at compares a position to within 1e-9 degrees, and marker finds a marker by its title.
 */
package com.jalrirex.sos.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.core.LatLonPoint;
import com.jalrirex.sos.LocateActivity;
import com.jalrirex.sos.MainActivity;
import com.jalrirex.sos.R;
import com.jalrirex.sos.Screens;
import com.jalrirex.sos.TestServer;
import com.jalrirex.sos.activity.AroundVolunteerActivity;
import com.jalrirex.sos.activity.HospitalDetailActivity;
import com.jalrirex.sos.activity.WalRouteActivity;
import com.jalrirex.sos.bean.AroundHospitalModel;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class NearByMapTest {
    /** The device, near 城中人民医院; the seeded volunteer and doctor are put online near it. */
    private static final double LAT = 31.2340, LON = 121.4760;

    /**
     * Null until a test opens the main screen; the second test resets it to null after destroying
     * the screen itself, so close does not tear it down twice.
     */
    private ActivityController<MainActivity> main;

    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @After
    public void close() {
        if (main != null) main.pause().stop().destroy();
    }

    /** The seeded volunteer and doctor online where the data file puts them, near the device. */
    @Before
    @After
    public void volunteersAtHome() throws Exception {
        // Running both before and after each test restores the positions that the second test
        // moves.
        TestServer.online(TestServer.token("13900000001", "volunteer123"), 31.2352, 121.4781);
        TestServer.online(TestServer.token("13900000002", "doctor123"), 31.2321, 121.4712);
    }

    @Test
    public void nearbyMapShowsMeVolunteersHospitalsStationsWithInfoWindowsAndLocate() throws Exception {
        TestServer.freshUser("测试用户");
        TestServer.deviceAt(LAT, LON);
        main = Screens.openMain();
        final View nearby = Screens.tab(main.get(), R.id.nav_item_nearby, NearByFragment.class).getView();
        TextureMapView mapView = nearby.findViewById(R.id.map);
        final AMap map = mapView.getMap();
        // Ten markers: the device's own, four hospitals, three stations and two volunteers, with
        // the tip reporting 2 volunteers nearby.
        markers(map, 10, "周边有2个志愿者", nearby);

        // The camera starts centred on the device.
        at(LAT, LON, map.getCameraPosition().target);
        List<String> titles = new ArrayList<>();
        for (Marker m : map.getMapScreenMarkers()) titles.add(m.getTitle());
        // The first screen marker is the device's own, which has no title.
        assertNull(titles.get(0));
        at(LAT, LON, map.getMapScreenMarkers().get(0).getPosition());
        for (String place : new String[]{"城中人民医院", "江畔中医医院", "东湖儿童医院", "西城社区卫生服务中心",
                "人民广场地铁站服务中心", "南京东路步行街急救站", "市民体育中心医务室", "志愿者 [李志愿]", "志愿者 [王医生]"}) {
            assertTrue(place, titles.contains(place));
        }
        Marker volunteer = marker(map, "志愿者 [李志愿]");
        // The marker snippet masks the volunteer's phone number, whereas the volunteer list below
        // shows it in full.
        assertTrue(volunteer.getSnippet().contains("****"));
        assertFalse(volunteer.getSnippet().contains("13900000001"));

        // Tapping the tip opens the list of nearby volunteers, and a row's call button dials that
        // volunteer.
        Screens.click(nearby, R.id.nearby_sos_tip_ll);
        AroundVolunteerActivity list = Robolectric.buildActivity(AroundVolunteerActivity.class,
                Screens.started(AroundVolunteerActivity.class)).setup().get();
        ListView rows = list.findViewById(R.id.listview);
        Screens.rows(rows, 2);
        assertEquals("13900000001", Screens.text(rows.getChildAt(0), R.id.name_tv));
        rows.getChildAt(0).findViewById(R.id.call_iv).performClick();
        assertEquals("tel:13900000001", Screens.started(Intent.ACTION_CALL).getDataString());

        // Info windows of volunteer markers and of the device's marker leave the bottom panel
        // hidden; only a place marker fills the panel.
        volunteer.showInfoWindow();
        assertEquals(View.GONE, mapView.findViewById(R.id.bottom_ll).getVisibility());
        map.getMapScreenMarkers().get(0).showInfoWindow(); // mine, without a title
        assertEquals(View.GONE, mapView.findViewById(R.id.bottom_ll).getVisibility());
        marker(map, "城中人民医院").showInfoWindow();
        assertEquals("城中人民医院", Screens.text(mapView, R.id.hospital_name));
        mapView.findViewById(R.id.detail_LL).performClick();
        // The detail button passes the hospital model under the key ClickedHos; h1 is the id of
        // 城中人民医院.
        AroundHospitalModel hospital = Screens.started(HospitalDetailActivity.class).getParcelableExtra("ClickedHos");
        assertEquals("h1", hospital.id);
        mapView.findViewById(R.id.navigation_LL).performClick();
        LatLonPoint target = Screens.started(WalRouteActivity.class).getParcelableExtra("target_location");
        // The navigation button targets the hospital's own coordinates, not the device's.
        at(31.2335, 121.4752, new LatLng(target.getLatitude(), target.getLongitude()));

        // Moves the camera away so that the locate button must bring it back to the device.
        map.animateCamera(CameraUpdateFactory.changeLatLng(new LatLng(31.3, 121.5)));
        Screens.click(nearby, R.id.nearby_locate);
        at(LAT, LON, map.getCameraPosition().target);
    }

    @Test
    public void mapLocatesOncePermittedKeepsOneMarkerEachAndDropsVolunteersWhoLeft() throws Exception {
        // Both tokens are fetched before freshUser logs the app in as a new user.
        String volunteer = TestServer.token("13900000001", "volunteer123");
        String doctor = TestServer.token("13900000002", "doctor123");
        TestServer.freshUser("测试用户");
        TestServer.locationFix(LAT, LON);
        main = Screens.openMain();
        MainActivity a = main.get();
        View nearby = Screens.tab(a, R.id.nav_item_nearby, NearByFragment.class).getView();
        AMap map = ((TextureMapView) nearby.findViewById(R.id.map)).getMap();
        TestServer.idle(1000);
        // With the permissions not yet granted, the page shows no markers even after a second of
        // idling.
        assertEquals(0, map.getMapScreenMarkers().size());

        // Grants the permissions in the shadow application, then delivers the result with request
        // code 1, after which the page starts locating.
        org.robolectric.Shadows.shadowOf(TestServer.app()).grantPermissions(TestServer.PERMISSIONS);
        a.onRequestPermissionsResult(1, TestServer.PERMISSIONS, new int[TestServer.PERMISSIONS.length]); // all PERMISSION_GRANTED
        markers(map, 10, "周边有2个志愿者", nearby);
        Marker moving = marker(map, "志愿者 [李志愿]");

        // One volunteer moves slightly and the other moves far away; after 30 s of idling, the map
        // keeps the same marker object for the volunteer at the new position and drops the doctor,
        // leaving 9 markers and a tip of 1 volunteer.
        TestServer.online(volunteer, 31.2360, 121.4790);
        TestServer.online(doctor, 31.4000, 121.6000);
        TestServer.idle(30 * 1000);
        markers(map, 9, "周边有1个志愿者", nearby);
        assertSame(moving, marker(map, "志愿者 [李志愿]"));
        at(31.2360, 121.4790, moving.getPosition());
        assertNull(marker(map, "志愿者 [王医生]"));

        // once the app is closed its location client no longer reports to the page
        main.pause().stop().destroy();
        main = null;
        // Idles 30 s with the page destroyed; the test passes only if this completes without
        // error.
        TestServer.idle(30 * 1000);
    }

    @Test
    public void locateActivityShowsTheMapWithMyPosition() throws Exception {
        TestServer.deviceAt(LAT, LON);
        // LocateActivity is built directly and torn down within this test, so `main` stays null
        // here.
        ActivityController<LocateActivity> locate = Robolectric.buildActivity(LocateActivity.class).setup();
        TextureMapView mapView = (TextureMapView) locate.get().findViewById(R.id.map_fragment);
        final AMap map = mapView.getMap();
        // Waits for exactly one marker, the device's own.
        TestServer.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return map.getMapScreenMarkers().size() == 1;
            }
        });
        at(LAT, LON, map.getMapScreenMarkers().get(0).getPosition());
        at(LAT, LON, map.getCameraPosition().target); // framed on the first fix
        map.getMapScreenMarkers().get(0).showInfoWindow(); // mine, without a title
        assertEquals(View.GONE, mapView.findViewById(R.id.bottom_ll).getVisibility());

        // closed, it follows the device no more
        locate.pause().stop().destroy();
        // After teardown, a new fix 0.01 degrees north is reported, and the camera must stay on
        // the old position.
        TestServer.locationFix(LAT + 0.01, LON);
        TestServer.idle(10 * 1000);
        at(LAT, LON, map.getCameraPosition().target);
    }

    /** Waits until the map holds that many markers and the volunteer tip says so. */
    private static void markers(final AMap map, final int count, final String tip, final View nearby) throws Exception {
        TestServer.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return map.getMapScreenMarkers().size() == count && tip.equals(Screens.text(nearby, R.id.volunteer_tv));
            }
        });
        // Settles once the condition holds, then counts again, so a marker that arrives late still
        // fails the assertion.
        TestServer.settle();
        assertEquals(count, map.getMapScreenMarkers().size());
    }

    private static void at(double lat, double lon, LatLng position) {
        assertEquals(lat, position.latitude, 1e-9);
        assertEquals(lon, position.longitude, 1e-9);
    }

    /**
     * Returns the first marker with that title, or null when none matches; the test uses null to
     * show that a volunteer is gone.
     */
    private static Marker marker(AMap map, String title) {
        for (Marker m : map.getMapScreenMarkers()) {
            if (title.equals(m.getTitle())) return m;
        }
        return null;
    }
}
