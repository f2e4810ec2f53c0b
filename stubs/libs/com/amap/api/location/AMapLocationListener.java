package com.amap.api.location;

/**
 * Stand-in for the AMap location SDK (a positioning device, not present here): hears the client's
 * answers.
 */
public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
