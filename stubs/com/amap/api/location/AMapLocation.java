package com.amap.api.location;

import android.os.Bundle;

/**
 * Stand-in for the AMap location SDK's AMapLocation: one fix taken from Android's LocationManager,
 * or, when no fix could be taken, an error code with words saying why (error code 0 = a fix).
 */
public class AMapLocation {
    private final int errorCode;
    private final String errorInfo;
    private final String locationDetail;
    private final int locationType;
    private final double latitude;
    private final double longitude;
    private final long time;
    private final float accuracy;
    private final Bundle extras;

    AMapLocation(int errorCode, String errorInfo, String locationDetail, int locationType,
                 double latitude, double longitude, long time, float accuracy, Bundle extras) {
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
        this.locationDetail = locationDetail;
        this.locationType = locationType;
        this.latitude = latitude;
        this.longitude = longitude;
        this.time = time;
        this.accuracy = accuracy;
        this.extras = extras;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getLocationDetail() {
        return locationDetail;
    }

    public int getLocationType() {
        return locationType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public long getTime() {
        return time;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public Bundle getExtras() {
        return extras;
    }
}
