/*
 * Gets a single latitude and longitude from the AMap location client and hands it to a caller's
 * listener. Once starts a high-accuracy client that keeps reporting at a 2000 ms interval. The
 * listener shuts the client down at the first good fix, or after repeated errors, so at most one
 * of onGet and onError is reached per client.
 */
package com.jalrirex.sos.utils;

import android.app.Activity;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import java.util.Date;

public class LocationOnceGetter {
    private final static String TAG = "LocationOnceGetter";
    /**
     * Counts failed fixes on this instance and is never reset, so a later Once on the same object
     * starts from the earlier count.
     */
    private int tryCount = 0;

    public interface LocationGetterLisenter {
        void onGet(double latitude, double longitude);
        void onError(int code, String message);
    }


    /**
     * Returns at once; the result comes only through the listener callbacks.
     */
    public void Once(final Activity activity, final LocationGetterLisenter locationGetterLisenter){

        final AMapLocationClient locationClient = new AMapLocationClient(activity);
        final AMapLocationClientOption locationOption = new AMapLocationClientOption();
        locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                // A null location is ignored and does not count as a failure.
                if(amapLocation != null){
                    if(amapLocation.getErrorCode() == 0){
                        Log.d(TAG, "stop LocationOnceGetter");
                        // Unregisters, stops and destroys the client before calling onGet, so no
                        // further fix can reach the listener.
                        locationClient.unRegisterLocationListener(this);
                        locationClient.stopLocation();
                        locationClient.onDestroy();
                        //本次定位完成，作相应的处理

                        Date date = new Date(amapLocation.getTime());
                        Log.i(TAG,
                                String.format("%s,%s,%s,%f,%f",
                                        DateUtil.sformat.format(date),
                                        amapLocation.getLocationType(),
                                        amapLocation.getAccuracy(),
                                        amapLocation.getLatitude(),
                                        amapLocation.getLongitude()));
                        locationGetterLisenter.onGet(amapLocation.getLatitude(), amapLocation.getLongitude());
                    }else {
                        //定位失败
                        Log.e(TAG, "location Error, ErrCode:"
                                + amapLocation.getErrorCode() + ", errInfo:"
                                + amapLocation.getErrorInfo());
                        // Post-increment compares the old count: errors one to three compare 0, 1
                        // and 2, and the fourth compares 3, which ends the attempt with onError.
                        if (tryCount++ >= 3){
                            Log.d(TAG, "stop LocationOnceGetter");
                            locationClient.unRegisterLocationListener(this);
                            locationClient.stopLocation();
                            locationClient.onDestroy();
                            locationGetterLisenter.onError(amapLocation.getErrorCode(), amapLocation.getErrorInfo());
                        }
                    }
                }
            }
        });

        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // Repeating reports are what let failed fixes be retried.
        locationOption.setInterval(2000);
        locationClient.setLocationOption(locationOption);
        locationClient.startLocation();
    }
}
