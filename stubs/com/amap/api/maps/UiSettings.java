package com.amap.api.maps;

/**
 * Stand-in for the AMap map SDK's UiSettings: no zoom controls are drawn, so there is nothing to
 * switch.
 */
public class UiSettings {

    public void setZoomControlsEnabled(boolean enabled) {
    }
}
