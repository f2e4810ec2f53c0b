/*
 * Turns a request failure into one user-facing text. A missing network takes priority, then
 * timeout, unreachable server, parse error and a generic fallback.
 */
package cn.selmefen.lift.http;

import android.content.Context;

import cn.selmefen.lift.utils.NetUtil;

import com.google.gson.JsonParseException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * 把网络请求的异常转成提示文字
 */
public class ExceptionHelper {

    /**
     * Never returns null, so the text can go straight into a Toast.
     */
    public static String getMessage(Exception e, Context context) {
        // With a null context the network check is skipped and only the exception type decides.
        if (context != null && !NetUtil.isOpenNetWork(context)) {
            return "网络不可用，请检查网络设置";
        }
        if (e instanceof SocketTimeoutException) {
            return "网络连接超时，请稍后重试";
        }
        if (e instanceof UnknownHostException || e instanceof ConnectException) {
            return "无法连接服务器，请稍后重试";
        }
        if (e instanceof JsonParseException) {
            return "数据解析错误";
        }
        // Every other exception, including the IOException deliver throws for a non-2xx status,
        // gets the generic text.
        return "请求失败，请稍后重试";
    }
}
