package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the AMap location SDK's AMapLocationClient: takes fixes from Android's own
 * LocationManager (last known fix of the GPS provider, else of the NETWORK provider) and reports
 * them to the listener on the main looper, once right after startLocation and then every interval.
 * Without ACCESS_FINE_LOCATION it reports error 13; without any fix it reports error 12.
 */
public class AMapLocationClient {
    static final int ERROR_NO_FIX = 12;
    static final int ERROR_NO_PERMISSION = 13;
    static final int TYPE_GPS = 1;
    static final int TYPE_NETWORK = 2;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            AMapLocation location = locate();
            if (listener != null) {
                listener.onLocationChanged(location);
            }
            if (started) {
                handler.postDelayed(this, option.getInterval());
            }
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        handler.removeCallbacks(tick);
        started = true;
        handler.post(tick);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(tick);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private AMapLocation locate() {
        if (context.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, Process.myPid(), Process.myUid())
                != PackageManager.PERMISSION_GRANTED) {
            return new AMapLocation(ERROR_NO_PERMISSION, "location permission not granted",
                    "ACCESS_FINE_LOCATION is not granted to the app", 0, 0, 0, 0, 0, new Bundle());
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        int type = TYPE_GPS;
        // Unlike the SDK client, which obtains fresh positions itself, this only reads the
        // providers' cached last-known fixes and never requests updates. On a device without an
        // earlier fix, every tick reports the no-fix error.
        Location fix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (fix == null) {
            type = TYPE_NETWORK;
            fix = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (fix == null) {
            return new AMapLocation(ERROR_NO_FIX, "no location fix",
                    "neither the GPS nor the network provider has a fix", 0, 0, 0, 0, 0, new Bundle());
        }
        Bundle extras = new Bundle();
        // The SDK's AMapLocation carries its address directly; here it travels only in extras
        // under "Address", blank without a Geocoder or when lookup fails.
        extras.putString("Address", addressOf(fix.getLatitude(), fix.getLongitude()));
        return new AMapLocation(0, "success", "fix from the " + fix.getProvider() + " provider", type,
                fix.getLatitude(), fix.getLongitude(), fix.getTime(), fix.getAccuracy(), extras);
    }

    private String addressOf(double latitude, double longitude) {
        if (!Geocoder.isPresent()) {
            return "";
        }
        try {
            List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
            if (addresses == null || addresses.isEmpty() || addresses.get(0).getMaxAddressLineIndex() < 0) {
                return "";
            }
            String line = addresses.get(0).getAddressLine(0);
            return line == null ? "" : line;
        } catch (IOException e) {
            return "";
        }
    }
}
