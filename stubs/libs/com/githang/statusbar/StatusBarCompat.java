package com.githang.statusbar;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * Stand-in for the status-bar-compat library (not served here): colours the window's status bar.
 * Only the member the app calls.
 */
public class StatusBarCompat {

    /**
     * Sets the status bar colour; lightStatusBar asks for dark status bar icons (API 23+).
     */
    public static void setStatusBarColor(Activity activity, int color, boolean lightStatusBar) {
        // This runs on any API level here; the library also handles older releases.
        activity.getWindow().setStatusBarColor(color);
        if (Build.VERSION.SDK_INT >= 23) {
            View decor = activity.getWindow().getDecorView();
            int flags = decor.getSystemUiVisibility();
            if (lightStatusBar) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(flags);
        }
    }
}
