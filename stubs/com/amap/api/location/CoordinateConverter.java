package com.amap.api.location;

/**
 * Stand-in for the AMap location SDK's CoordinateConverter: the great-circle (haversine) distance
 * in metres between two points.
 */
public class CoordinateConverter {
    private static final double EARTH_RADIUS_METRES = 6371000.0;

    public static float calculateLineDistance(DPoint from, DPoint to) {
        double lat1 = Math.toRadians(from.getLatitude());
        double lat2 = Math.toRadians(to.getLatitude());
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(to.getLongitude() - from.getLongitude());
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        return (float) (EARTH_RADIUS_METRES * c);
    }
}
