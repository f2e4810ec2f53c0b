/*
 * Fetches a URL's response body as a string with HttpURLConnection, choosing GET or POST from the
 * global IApplication.mode flag and sending IApplication.emailCookie, when set, as a cookie
 * header. getRequest opens and checks the connection, then passes the response stream to
 * inputToString, which buffers and decodes it. Any IOException along the way becomes a null
 * return.
 */
package cn.selmefen.lift.http.temp;

import android.text.TextUtils;
import android.util.Log;

import cn.selmefen.lift.IApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Http请求类.
 */
public class HttpRequest {

    /**
     * 发送请求，IApplication.mode为true时使用GET，否则使用POST.
     * @return URL所代表远程资源的响应，出错时返回null
     */
    public String getRequest(String apiUrl) {
        System.setProperty("sun.net.http.allowRestrictedHeaders", "true");
        HttpURLConnection conn = null;
        try {
            URL url = new URL(apiUrl);
            conn = (HttpURLConnection) url.openConnection();
            if (IApplication.mode){
                conn.setRequestMethod("GET");
            }else{
                conn.setRequestMethod("POST");

            }
            if (IApplication.emailCookie !=null){
                // Sent as one name=value pair, e.g. name "sid" and value "42" give "sid=42".
                String cookie=IApplication.emailCookie.getName()+"="+IApplication.emailCookie.getValue();
                conn.setRequestProperty("cookie", cookie);
            }
            // 6000 ms limits only the time to establish the connection.
            conn.setConnectTimeout(6000);
            conn.connect();
            int status = conn.getResponseCode();
            // Any status other than 200, such as 201 or 404, becomes an IOException so it takes
            // the same null-returning path as a network error.
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("Error Response:" + status);
            }
            String ret = inputToString(conn.getInputStream(), "utf-8");
            conn.disconnect();
            return ret;
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            if(null != conn){
                try{
                    conn.disconnect();
                }catch(Exception e){
                    // Appending "" keeps the log text non-null when the exception has no message.
                    Log.e("exception",e.getMessage()+"");
                }
            }
        }
        return null;
    }

    /**
     * 将输入流转化为String.
     * @param in 输入流
     * @param charset 字符集，为空时使用UTF-8
     * @return 输入流的字符串形式
     * @throws IOException 可能抛出的异常
     */
    protected String inputToString(InputStream in, String charset) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] bs = new byte[1024];
        int len;
        // Reads up to 1024 bytes per call until end of stream. Decoding waits until every byte is
        // collected, so a multi-byte UTF-8 character split across two reads still decodes
        // correctly.
        while ((len = in.read(bs)) != -1) {
            outputStream.write(bs, 0, len);
        }
        in.close();
        outputStream.close();
        // A null or empty charset falls back to UTF-8. An unknown charset name makes new String
        // throw UnsupportedEncodingException, which is an IOException.
        if (TextUtils.isEmpty(charset)){
            charset="UTF-8";
        }
        return new String(outputStream.toByteArray(), charset);
    }
}
