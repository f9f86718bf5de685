package com.amap.api.services.route;

/**
 * Stand-in for the AMap search SDK's WalkPath: one walking path, its length in metres and the
 * time in seconds it takes at walking pace.
 */
public class WalkPath {
    private final float distance;
    private final long duration;

    WalkPath(float distance, long duration) {
        this.distance = distance;
        this.duration = duration;
    }

    public float getDistance() {
        return distance;
    }

    public long getDuration() {
        return duration;
    }

    @Override
    public String toString() {
        return "WalkPath{distance=" + distance + ", duration=" + duration + "}";
    }
}
