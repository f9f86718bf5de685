package com.amap.api.maps;

/**
 * Stand-in for the AMap map SDK's UiSettings: keeps whether zoom controls are on (none are drawn).
 */
public class UiSettings {
    private boolean zoomControlsEnabled = true;

    public void setZoomControlsEnabled(boolean enabled) {
        this.zoomControlsEnabled = enabled;
    }
}
