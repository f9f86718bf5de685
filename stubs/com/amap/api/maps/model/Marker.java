package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

/**
 * Stand-in for the AMap map SDK's Marker: a point on an AMap with a title, a snippet, an attached
 * object and an info window. showInfoWindow puts the map's info window adapter view into the map
 * view (so its buttons can be pressed); remove takes the marker off the map.
 */
public class Marker {
    private final AMap map;
    private final String id;
    private LatLng position;
    private final String title;
    private final String snippet;
    private final boolean infoWindowEnable;
    private Object object;

    /** Called by AMap.addMarker. */
    public Marker(AMap map, String id, MarkerOptions options) {
        this.map = map;
        this.id = id;
        this.position = options.position;
        this.title = options.title;
        this.snippet = options.snippet;
        this.infoWindowEnable = options.infoWindowEnable;
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public boolean isInfoWindowEnable() {
        return infoWindowEnable;
    }

    public boolean isInfoWindowShown() {
        return map.getInfoWindowMarker() == this;
    }

    public void showInfoWindow() {
        map.showInfoWindow(this);
    }

    public void hideInfoWindow() {
        if (isInfoWindowShown()) {
            map.showInfoWindow(null);
        }
    }

    public void remove() {
        map.removeMarker(this);
    }

    public void destroy() {
        remove();
        object = null;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public Object getObject() {
        return object;
    }
}
