package com.amap.api.services.core;

/**
 * Stand-in for the AMap search SDK's PoiItem: one point of interest. The POI search stand-in has
 * no POI data, so it never makes one.
 */
public class PoiItem {
    private final String poiId;
    private final String title;
    private final String snippet;
    private final String typeCode;
    private final String typeDes;
    private final LatLonPoint latLonPoint;

    PoiItem(String poiId, String title, String snippet, String typeCode, String typeDes, LatLonPoint latLonPoint) {
        this.poiId = poiId;
        this.title = title;
        this.snippet = snippet;
        this.typeCode = typeCode;
        this.typeDes = typeDes;
        this.latLonPoint = latLonPoint;
    }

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
