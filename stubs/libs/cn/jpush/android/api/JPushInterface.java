package cn.jpush.android.api;

import android.content.Context;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Stand-in for the JPush client SDK (a push service; its Android SDK is not served here). It keeps
 * the tags set for each app, so a run can read them with getTags. Its part in a tapped notification,
 * the ACTION_NOTIFICATION_OPENED broadcast, is sent by the run itself.
 */
public class JPushInterface {
    /** The broadcast the SDK sends when a notification is tapped; its extras carry the push's data. */
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

    private static final Map<Context, Set<String>> TAGS = new WeakHashMap<>();

    /**
     * The sequence is ignored and the tags are kept in memory at once; JPush sends them to its
     * server and reports the result to a callback.
     */
    public static void setTags(Context context, int sequence, Set<String> tags) {
        synchronized (TAGS) {
            TAGS.put(context.getApplicationContext(), new LinkedHashSet<>(tags));
        }
    }

    public static void cleanTags(Context context, int sequence) {
        synchronized (TAGS) {
            TAGS.remove(context.getApplicationContext());
        }
    }

    public static Set<String> getTags(Context context) {
        synchronized (TAGS) {
            Set<String> tags = TAGS.get(context.getApplicationContext());
            return tags == null ? Collections.<String>emptySet() : Collections.unmodifiableSet(tags);
        }
    }
}
