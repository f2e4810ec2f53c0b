/*
 * Holds process-wide static settings. width is read from the display when the application is
 * created, which happens before any activity starts.
 */
package cn.selmefen.lift;

import android.app.Application;

import java.net.HttpCookie;

/**
 * 应用入口：保存全局共享的屏幕宽度和请求设置
 */
public class IApplication extends Application {
    public static int width;//屏幕宽度(px)
    public static boolean mode = false;//true:GET false:POST
    public static HttpCookie emailCookie = null;

    @Override
    public void onCreate() {
        super.onCreate();
        width = getResources().getDisplayMetrics().widthPixels;
    }
}
