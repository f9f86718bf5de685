/*
 * Draws a walking route on the map in three steps. onCreate first marks the destination. It then
 * asks LocationOnceGetter for one device position, marks it as the start, and starts an
 * asynchronous walk-route search between the two points. onWalkRouteSearched writes the result
 * into routeTv. If the position cannot be got, onError shows the message instead and no search is
 * made. Each of the create, resume, pause and destroy lifecycle callbacks is forwarded to the map
 * view.
 */
package com.jalrirex.sos.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.jalrirex.sos.R;
import com.jalrirex.sos.utils.LocationOnceGetter;
import com.jalrirex.sos.utils.ToastUtil;

/**
 * The walking route from the device's position to the LatLonPoint in the extra "target_location":
 * both are marked on the map, and the route's distance and walking time are shown in words.
 */
public class WalRouteActivity extends BaseActivity implements RouteSearch.OnRouteSearchListener {

    private TextureMapView mapView;
    private TextView routeTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wal_route);
        ((TextView) findViewById(R.id.header_title)).setText(R.string.walk_route);
        findViewById(R.id.header_back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        routeTv = (TextView) findViewById(R.id.route_tv);
        mapView = (TextureMapView) findViewById(R.id.map);
        // The map view must receive onCreate before mark calls getMap on it.
        mapView.onCreate(savedInstanceState);

        // mark reads the coordinates at once, so the intent must carry this extra.
        final LatLonPoint target = getIntent().getParcelableExtra("target_location");
        mark(target, R.string.walk_route_target);
        new LocationOnceGetter().Once(this, new LocationOnceGetter.LocationGetterLisenter() {
            @Override
            public void onGet(double latitude, double longitude) {
                LatLonPoint start = new LatLonPoint(latitude, longitude);
                mark(start, R.string.walk_route_start);
                RouteSearch routeSearch = new RouteSearch(WalRouteActivity.this);
                routeSearch.setRouteSearchListener(WalRouteActivity.this);
                // The listener is set before the query starts, so the asynchronous answer reaches
                // onWalkRouteSearched.
                routeSearch.calculateWalkRouteAsyn(new RouteSearch.WalkRouteQuery(new RouteSearch.FromAndTo(start, target)));
            }

            @Override
            public void onError(int code, String message) {
                routeTv.setText(message);
                ToastUtil.showMessage(message);
            }
        });
    }

    /**
     * Adds a titled marker and pans the camera to it. The start is marked after the target, so the
     * camera ends on the start.
     */
    private void mark(LatLonPoint point, int title) {
        LatLng latLng = new LatLng(point.getLatitude(), point.getLongitude());
        mapView.getMap().addMarker(new MarkerOptions().position(latLng).title(getString(title)));
        mapView.getMap().animateCamera(CameraUpdateFactory.changeLatLng(latLng));
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int rCode) {
        // Only the first path is shown. Example: distance 1234.6 rounds to 1235 and a duration of
        // 150 s gives round(2.5) = 3 minutes. A duration of 20 s gives round(0.33) = 0, which is
        // raised to 1.
        if (result != null && !result.getPaths().isEmpty()) {
            WalkPath path = result.getPaths().get(0);
            routeTv.setText(getString(R.string.walk_route_info, Math.round(path.getDistance()),
                    Math.max(1, Math.round(path.getDuration() / 60f))));
        } else {
            routeTv.setText(R.string.walk_route_failed);
        }
    }

    /**
     * Only a walk query is ever sent, so the bus, drive and ride callbacks have nothing to handle.
     */
    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {
    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {
    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        // super.onDestroy runs first and disposes the subscriptions kept by BaseActivity, then the
        // map view is destroyed.
        super.onDestroy();
        mapView.onDestroy();
    }
}
