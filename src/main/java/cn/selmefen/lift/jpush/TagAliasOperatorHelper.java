/*
 * Turns one TagAliasBean into a single JPush tag call, either set or clean, through a shared
 * instance. Alias actions, null beans and any action other than ACTION_SET are logged and dropped
 * without calling JPush.
 */
package cn.selmefen.lift.jpush;

import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;

import cn.jpush.android.api.JPushInterface;

/**
 * Sets the JPush tags that the server pushes to. A tag set holding no real tag (e.g. {""} on
 * logout) clears the tags.
 */
public class TagAliasOperatorHelper {
    private static final String TAG = "TagAliasOperatorHelper";

    public static final int ACTION_SET = 2;

    private static TagAliasOperatorHelper instance;

    /**
     * Created lazily; synchronized so concurrent first calls get the same instance.
     */
    public static synchronized TagAliasOperatorHelper getInstance() {
        if (instance == null) {
            instance = new TagAliasOperatorHelper();
        }
        return instance;
    }

    /**
     * sequence is passed unchanged to JPush and to the log lines.
     */
    public void handleAction(Context context, int sequence, TagAliasBean tagAliasBean) {
        if (tagAliasBean == null || tagAliasBean.isAliasAction || tagAliasBean.action != ACTION_SET) {
            MyLogger.w(TAG, "unsupported tag/alias action, sequence " + sequence);
            return;
        }
        // Null and empty strings are dropped and first-seen order is kept, so {"", "a"} sets only
        // "a", while a null set or {""} leads to cleanTags.
        Set<String> tags = new LinkedHashSet<>();
        if (tagAliasBean.tags != null) {
            for (String tag : tagAliasBean.tags) {
                if (tag != null && !tag.isEmpty()) {
                    tags.add(tag);
                }
            }
        }
        if (tags.isEmpty()) {
            MyLogger.i(TAG, "clean tags, sequence " + sequence);
            JPushInterface.cleanTags(context, sequence);
        } else {
            MyLogger.i(TAG, "set tags " + tags + ", sequence " + sequence);
            JPushInterface.setTags(context, sequence, tags);
        }
    }

    public static class TagAliasBean {
        public int action;
        public Set<String> tags;
        public boolean isAliasAction;
    }
}
