/*
 * Keeps one process-wide wrapper around the fingerprint preferences file, which holds the
 * fingerprint switch and any strings callers store under their own keys.
 */
package cn.selmefen.lift.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 指纹登录的设置和记录的账号
 */
public class SharedPreferencesUtil {

    private static final String FILE_NAME = "fingerprint";
    private static final String KEY_FINGERPRINT = "fingerprint_open";
    private static SharedPreferencesUtil instance;

    private SharedPreferences sp;

    private SharedPreferencesUtil(Context context) {
        // Only the application context is kept, so the singleton never holds on to an Activity
        // that was passed in.
        sp = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * synchronized so two first calls cannot both create an instance; the context of the first
     * call is the one kept from then on.
     */
    public static synchronized SharedPreferencesUtil getinstance(Context context) {
        if (instance == null) {
            instance = new SharedPreferencesUtil(context);
        }
        return instance;
    }

    public boolean getFingerprint() {
        return sp.getBoolean(KEY_FINGERPRINT, false);
    }

    public void setFingerprintOpen(boolean open) {
        sp.edit().putBoolean(KEY_FINGERPRINT, open).apply();
    }

    /**
     * A missing key reads as the empty string; the overload below lets callers choose a different
     * default.
     */
    public String getString(String key) {
        return sp.getString(key, "");
    }

    public String getString(String key, String def) {
        return sp.getString(key, def);
    }

    public void setString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }
}
