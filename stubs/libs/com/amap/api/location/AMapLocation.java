package com.amap.api.location;

import android.location.Location;

/**
 * Stand-in for the AMap location SDK (a positioning device, not present here): one answer of the
 * location client, a position or an error code.
 */
public class AMapLocation extends Location {
    /** A position was found. */
    public static final int FIX = 0;
    /** No position could be found (no fix). */
    public static final int ERROR_NO_FIX = 4;

    private int errorCode = FIX;

    public AMapLocation(String provider) {
        super(provider);
    }

    public int getErrorCode() {
        return errorCode;
    }

    void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
}
