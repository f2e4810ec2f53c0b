package com.amap.api.maps.model;

import android.view.View;

import com.amap.api.maps.model.animation.Animation;

import java.util.List;

/**
 * Stand-in for the AMap map SDK (a GL renderer, not runnable here): a marker on the map. It lives
 * in its map's marker list; every change redraws the map view.
 */
public class Marker {
    private final List<Marker> layer;
    private final View mapView;
    private final LatLng position;
    private BitmapDescriptor icon;
    private float anchorU;
    private float anchorV;
    private Object object;
    private Animation animation;

    public Marker(MarkerOptions options, List<Marker> layer, View mapView) {
        this.layer = layer;
        this.mapView = mapView;
        position = options.position;
        icon = options.icon;
        anchorU = options.anchorU;
        anchorV = options.anchorV;
    }

    public LatLng getPosition() {
        return position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        mapView.postInvalidate();
    }

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }

    public void setAnchor(float u, float v) {
        anchorU = u;
        anchorV = v;
        mapView.postInvalidate();
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public void setAnimation(Animation animation) {
        this.animation = animation;
    }

    /**
     * The stand-in renderer does not animate: the marker is drawn at once in its final state.
     */
    public void startAnimation() {
        if (animation != null) {
            mapView.postInvalidate();
        }
    }

    public void remove() {
        layer.remove(this);
        mapView.postInvalidate();
    }
}
