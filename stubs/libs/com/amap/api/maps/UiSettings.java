package com.amap.api.maps;

/**
 * Stand-in for the AMap map SDK (a GL renderer, not runnable here). The stand-in map view has no
 * gestures and no zoom buttons, so these settings change nothing.
 */
public class UiSettings {

    public void setRotateGesturesEnabled(boolean enabled) {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }
}
