package com.amap.api.services.core;

/**
 * Stand-in for the AMap search SDK's PoiItem: one point of interest. The POI search stand-in has
 * no POI data, so it never makes one.
 */
public class PoiItem {
    private String poiId;
    private String title;
    private String snippet;
    private String typeCode;
    private String typeDes;
    private LatLonPoint latLonPoint;

    public String getPoiId() {
        return poiId;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public String getTypeDes() {
        return typeDes;
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }

    @Override
    public String toString() {
        return title;
    }
}
