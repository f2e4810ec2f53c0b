package com.amap.api.maps.model;

/**
 * Stand-in for the AMap map SDK (a GL renderer, not runnable here): a marker icon, kept as the
 * drawable resource it comes from; the map view draws it.
 */
public class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }

    /**
     * Holds no bitmap of its own, so there is nothing to free.
     */
    public void recycle() {
    }
}
