package com.amap.api.maps.model;

/**
 * Stand-in for the AMap map SDK (a GL renderer, not runnable here): what a new marker looks like.
 */
public class MarkerOptions {
    LatLng position;
    BitmapDescriptor icon;
    float anchorU = 0.5f;
    float anchorV = 1f;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions anchor(float u, float v) {
        anchorU = u;
        anchorV = v;
        return this;
    }

    /**
     * The stand-in map has no gestures, so no marker is ever dragged.
     */
    public MarkerOptions draggable(boolean draggable) {
        return this;
    }
}
