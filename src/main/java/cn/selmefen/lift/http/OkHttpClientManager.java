/*
 * Builds form or multipart POST requests and sends them asynchronously through one shared
 * OkHttpClient. Both postAsyn variants only build the request; deliver enqueues it, reads and
 * converts the body on OkHttp's background thread, and posts the callback to the main looper.
 * Network errors, non-2xx statuses, parse failures and empty replies all end in onError, so each
 * request posts one of onResponse or onError.
 */
package cn.selmefen.lift.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

/**
 * 网络请求管理：一个OkHttpClient，异步POST，回调在主线程
 */
public class OkHttpClientManager {

    /**
     * A single client for the whole app, so all requests share its connection pool and settings.
     */
    private static final OkHttpClient mOkHttpClient = new OkHttpClient();
    private static final Gson mGson = new Gson();

    /**
     * 表单POST. A null params map sends an empty form. The flag is accepted and not used: callers
     * show their own progress and error texts.
     */
    public static <T> void postAsyn(Context context, String url, Map<String, String> params,
                                    BaseDelegate.ResultCallback<T> callback, boolean flag) {
        FormEncodingBuilder builder = new FormEncodingBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // A null value is sent as an empty field.
                builder.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        deliver(context, new Request.Builder().url(url).post(builder.build()).build(), callback);
    }

    /**
     * 文件上传：文本参数和文件放在同一个multipart表单里，文件的part名就是map的key
     */
    public static <T> void postAsyn(Context context, String url, Map<String, String> params, Map<String, File> files,
                                    BaseDelegate.ResultCallback<T> callback, boolean flag) {
        // FORM makes the body multipart/form-data, so text fields and files travel together.
        MultipartBuilder builder = new MultipartBuilder().type(MultipartBuilder.FORM);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.addFormDataPart(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        if (files != null) {
            for (Map.Entry<String, File> entry : files.entrySet()) {
                File file = entry.getValue();
                // Each file goes as application/octet-stream under its own file name; a File value
                // must be non-null because getName is called on it.
                builder.addFormDataPart(entry.getKey(), file.getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), file));
            }
        }
        deliver(context, new Request.Builder().url(url).post(builder.build()).build(), callback);
    }

    private static <T> void deliver(final Object tag, final Request request, final BaseDelegate.ResultCallback<T> callback) {
        // Reads T from the callback class's generic superclass, so the callback must be a subclass
        // that fixes T, e.g. new ResultCallback<SuperModel>(){…} yields SuperModel. A raw subclass
        // fails this cast on the caller's thread, before anything is enqueued.
        final Type type = ((ParameterizedType) callback.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request req, IOException e) {
                postError(request, tag, e, callback);
            }

            @Override
            public void onResponse(Response response) {
                try {
                    // A non-2xx status closes the body and becomes an IOException, e.g. "HTTP
                    // 500", so it reaches onError like a network failure.
                    if (!response.isSuccessful()) {
                        response.body().close();
                        throw new IOException("HTTP " + response.code());
                    }
                    String body = response.body().string();
                    final Object result;
                    // For String callbacks the raw body is passed through without parsing.
                    if (type == String.class) {
                        result = body;
                    } else {
                        result = mGson.fromJson(body, type);
                        // Gson returns null for an empty body, so an empty reply is reported as a
                        // parse error and onResponse never gets null.
                        if (result == null) {
                            throw new JsonParseException("empty reply");
                        }
                    }
                    // Conversion is already done here; only the callback runs on the main thread.
                    getDelivery().post(new Runnable() {
                        @SuppressWarnings("unchecked")
                        @Override
                        public void run() {
                            callback.onResponse((T) result, tag);
                        }
                    });
                } catch (Exception e) {
                    // Read, status and conversion exceptions all go to onError with the same
                    // request and tag.
                    postError(request, tag, e, callback);
                }
            }
        });
    }

    private static void postError(final Request request, final Object tag, final Exception e,
                                  final BaseDelegate.ResultCallback<?> callback) {
        getDelivery().post(new Runnable() {
            @Override
            public void run() {
                callback.onError(request, tag, e);
            }
        });
    }

    private static Handler getDelivery() {
        // A Handler on the main looper, so posted Runnables run on the UI thread.
        return new Handler(Looper.getMainLooper());
    }
}
