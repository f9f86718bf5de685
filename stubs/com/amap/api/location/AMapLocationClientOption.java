package com.amap.api.location;

/**
 * Stand-in for the AMap location SDK's AMapLocationClientOption: the interval between reported
 * fixes (fixes come from Android's LocationManager, whatever the mode).
 */
public class AMapLocationClientOption {

    public enum AMapLocationMode {
        Hight_Accuracy
    }

    private long interval = 2000;

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        return this;
    }

    public AMapLocationClientOption setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    long getInterval() {
        return interval;
    }
}
