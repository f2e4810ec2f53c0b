/*
 * Hides the soft keyboard by passing the window token of the focused view to InputMethodManager,
 * because hideSoftInputFromWindow needs a token and not the Activity itself.
 */
package cn.selmefen.lift.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘
 */
public class KeyBoardUtils {

    /**
     * 关闭当前界面的软键盘；没有获得焦点的控件时什么也不做
     */
    public static void closeKeybord(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
