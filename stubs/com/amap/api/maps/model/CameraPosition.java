package com.amap.api.maps.model;

/**
 * Stand-in for the AMap map SDK's CameraPosition: where the (undrawn) map camera points and its
 * zoom. target is null until the camera has been moved to a place.
 */
public class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
