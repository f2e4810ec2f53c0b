/*
 * Wraps android.util.Log's five levels behind one flag, so all logging routed through these
 * methods can be silenced together.
 */
package cn.selmefen.lift.jpush;

import android.util.Log;

public class MyLogger {
    /**
     * A compile-time constant. Setting it to false turns every method here into a no-op.
     */
    private static final boolean LOG_ENABLE = true;

    public static void i(String tag, String msg) {
        if(LOG_ENABLE) {
            Log.i(tag, msg);
        }
    }

    public static void v(String tag, String msg) {
        if(LOG_ENABLE) {
            Log.v(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (LOG_ENABLE) {
            Log.d(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (LOG_ENABLE) {
            Log.w(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (LOG_ENABLE) {
            Log.e(tag, msg);
        }
    }
}
