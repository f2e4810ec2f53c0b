package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the AMap location SDK (a positioning device, not present here). The device's
 * position is set by the Java system properties {@code lift.lat} and {@code lift.lng}; with
 * either unset there is no fix, and the answer carries an error code. After startLocation the
 * listener gets one answer, later on the main looper, unless stopLocation comes first.
 */
public class AMapLocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /**
     * One answer only, read from the properties at this call; the AMap client by default keeps
     * locating at an interval until stopLocation.
     */
    public void startLocation() {
        String lat = System.getProperty("lift.lat");
        String lng = System.getProperty("lift.lng");
        final AMapLocation location = new AMapLocation("lbs");
        if (lat != null && lng != null) {
            location.setLatitude(Double.parseDouble(lat.trim()));
            location.setLongitude(Double.parseDouble(lng.trim()));
        } else {
            location.setErrorCode(AMapLocation.ERROR_NO_FIX);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLocationChanged(location);
                }
            }
        });
    }

    public void stopLocation() {
        handler.removeCallbacksAndMessages(null);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }
}
