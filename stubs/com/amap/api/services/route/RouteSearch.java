package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AMap search SDK's RouteSearch: a walking query is answered, asynchronously on
 * the main looper with code 1000, by one straight path from start to target (great-circle
 * distance, duration at 1.2 m/s). There are no road data.
 */
public class RouteSearch {
    static final int CODE_SUCCESS = 1000;
    static final double WALKING_METRES_PER_SECOND = 1.2;

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int rCode);

        void onDriveRouteSearched(DriveRouteResult result, int rCode);

        void onWalkRouteSearched(WalkRouteResult result, int rCode);

        void onRideRouteSearched(RideRouteResult result, int rCode);
    }

    public static class FromAndTo {
        final LatLonPoint from;
        final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }
    }

    public static class WalkRouteQuery {
        final FromAndTo fromAndTo;

        public WalkRouteQuery(FromAndTo fromAndTo) {
            this.fromAndTo = fromAndTo;
        }
    }

    private OnRouteSearchListener listener;

    /**
     * The context is neither kept nor used in this stub, whereas the AMap SDK needs it to reach
     * its route service.
     */
    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    public void calculateWalkRouteAsyn(WalkRouteQuery query) {
        LatLonPoint from = query.fromAndTo.from;
        LatLonPoint to = query.fromAndTo.to;
        float distance = CoordinateConverter.calculateLineDistance(
                new DPoint(from.getLatitude(), from.getLongitude()),
                new DPoint(to.getLatitude(), to.getLongitude()));
        List<WalkPath> paths = new ArrayList<>();
        paths.add(new WalkPath(distance, Math.round(distance / WALKING_METRES_PER_SECOND)));
        final WalkRouteResult result = new WalkRouteResult(from, to, paths);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    // The code is always 1000 here, whereas AMap passes its own error codes when a
                    // search fails, for example without a network.
                    listener.onWalkRouteSearched(result, CODE_SUCCESS);
                }
            }
        });
    }
}
