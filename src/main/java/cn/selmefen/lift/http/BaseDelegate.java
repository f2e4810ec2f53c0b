/*
 * Declares the callback pair that OkHttpClientManager delivers to on the main thread: onError for
 * any failure, or onResponse with the converted reply, each with the request's tag.
 */
package cn.selmefen.lift.http;

import com.squareup.okhttp.Request;

/**
 * 网络请求回调
 */
public class BaseDelegate {

    /**
     * T is read from the anonymous subclass's type argument: String gets the raw body, any other
     * type is bound from the JSON reply.
     */
    public static abstract class ResultCallback<T> {

        public abstract void onError(Request request, Object tag, Exception e);

        public abstract void onResponse(T response, Object tag);
    }
}
