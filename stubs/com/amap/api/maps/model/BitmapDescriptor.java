package com.amap.api.maps.model;

/**
 * Stand-in for the AMap map SDK's BitmapDescriptor: a marker icon (no tiles or icons are drawn).
 */
public class BitmapDescriptor {
}
