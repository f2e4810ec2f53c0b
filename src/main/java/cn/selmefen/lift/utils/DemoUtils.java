/*
 * Reads one string from the application's manifest meta-data through PackageManager.
 */
package cn.selmefen.lift.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 读取manifest中配置的key
 */
public class DemoUtils {

    private static final String META_KEY = "api_key";

    /**
     * Returns the value of the &lt;meta-data android:name="api_key"&gt; entry of the application,
     * or null when there is none.
     */
    public static String getKey(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                return info.metaData.getString(META_KEY);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A lookup of the app's own package name failing is logged, and the method then falls
            // through to return null, the same result as a missing key.
            e.printStackTrace();
        }
        return null;
    }
}
