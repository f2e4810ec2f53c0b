/*
 * Sends text fields and files to one URL as a multipart HTTP POST on a background thread and
 * reports back through a callback. The constructor binds a Handler to the calling thread. upload
 * stores the parts in fields and starts a thread that builds the request in iniHttpPost and
 * executes it. Progress, success and failure are all posted to that Handler as messages, so the
 * callback methods run on the Handler's thread. The HTTP client is created lazily and shut down
 * after a 200 reply.
 */
package cn.selmefen.lift.utils;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;

public class MultiUploadMine {
	
	
	private DefaultHttpClient defaultHttpClient;

	private String url;
	
	private List<BasicNameValuePair> texts;
	
	private File files;
	
	private HashMap<File, String> fileMap;
	
	
	private Handler handler;
	
	
	public interface IuploadProgress {
		void uploadProgress(int progress);
		void uploadSuccess(String serverResponse);
		void connectTimeOut();
	}
	
	/**
	 * Creates a multipart upload object for the given server URL.
	 * 
	 * @param requestUrl URL to server script which process multipart requests
	 */
	public MultiUploadMine( String requestUrl, final IuploadProgress iuploadProgress) {
		url = requestUrl;
		// The no-argument Handler binds to the current thread's Looper, so the constructor must
		// run on a thread that has one, such as the main thread.
		handler = new Handler() {
			
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Message codes: 0 carries an Integer percent, 1 reports a protocol or I/O
				// failure or a reply other than 200, and 2 carries the trimmed response body.
				switch (msg.what) {
				case 0:
					iuploadProgress.uploadProgress((Integer) msg.obj );
					break;
				case 1:
					iuploadProgress.connectTimeOut();
					break;
				case 2:
					iuploadProgress.uploadSuccess((String) msg.obj );
					break;
				default:
					break;
				}
			}
		};
		if (TextUtils.isEmpty(url)) {
			throw new IllegalArgumentException("请求的服务器地址为空");
		}
	}
	
	public void upload(List<BasicNameValuePair> texts, File files) {
		this.texts = texts;
		this.files = files;
		// Each call starts its own thread, and iniHttpPost reads texts, files and fileMap from the
		// fields rather than from parameters.
		new Thread() {
			@Override
			public void run() {
				iniClient();
				HttpPost httpPost = iniHttpPost();
				try {
					HttpResponse httpResponse = defaultHttpClient.execute(httpPost);
					// A 200 reply's body goes to uploadSuccess; any other status is reported as a
					// failure.
					if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
						// The body is read into a string before closeConnect shuts down the
						// client's connection manager.
						String result = EntityUtils.toString(httpResponse.getEntity(), "utf-8").trim();
						closeConnect();
						Log.d("Hao", "result===" + result);
						Log.d("Hao", "httpResponse===" + httpResponse.getStatusLine().getStatusCode());
						Message message = handler.obtainMessage(2, result);
						handler.sendMessage(message);
					} else {
						handler.sendEmptyMessage(1);
					}
				} catch (ClientProtocolException e) {
					handler.sendEmptyMessage(1);
				} catch (IOException e) {
					handler.sendEmptyMessage(1);
				}
			}
		}.start();
	}
	
	/**
	 * Uploads the texts and, as one part each, the files of the map (file → part name).
	 */
	public void upload(List<BasicNameValuePair> texts, HashMap<File, String> files) {
		// fileMap stays set after this call, so iniHttpPost also adds its entries on later
		// uploads. Passing null as the single file leaves only the map's files.
		this.fileMap = files;
		upload(texts, (File) null);
	}
	
	/**
	 * 增加参数设置
	 */
	protected HttpPost iniHttpPost(){
		final HttpPost httpPost = new HttpPost(url);
		MultipartEntityBuilder multipartEntityBuilder = MultipartEntityBuilder.create();
		// This build only reads the content type for the log; parts are still added to the builder
		// below.
		Log.d("Hao", "======getContentType1====" + multipartEntityBuilder.build().getContentType().getValue());
		multipartEntityBuilder.build().getContentType();
        // 添加文本
		if (texts != null && texts.size() > 0) {
			for (BasicNameValuePair basicNameValuePair : texts) {
				multipartEntityBuilder.addTextBody(basicNameValuePair.getName(), basicNameValuePair.getValue());
				Log.d("Hao","普通文本=" + basicNameValuePair.getName());
				Log.d("Hao","普通文本==" + basicNameValuePair.getValue());
			}
		}
		// 添加文件
		if (files != null) {
			multipartEntityBuilder.addBinaryBody("file", files);
		}
		if (fileMap != null) {
			for (Map.Entry<File, String> entry : fileMap.entrySet()) {
				multipartEntityBuilder.addBinaryBody(entry.getValue(), entry.getKey());
			}
		}
        final HttpEntity requestEntity = multipartEntityBuilder.build();
        // Total body length, used as the denominator of the progress percentage.
        final long contentLength = requestEntity.getContentLength(); 
		ProgressOutHttpEntity.ProgressListener progressListener = new ProgressOutHttpEntity.ProgressListener() {
			
			@Override
			public void transferred(long bytes) {
				// Percent of bytes written so far: 2500 of 10000 bytes gives 100 * 2500 / 10000 =
				// 25. Multiplying before dividing keeps the integer result from truncating to
				// zero.
				int progressInt = (int) (100 * bytes / contentLength);
				Message message = handler.obtainMessage(0, Integer.valueOf(progressInt));
				handler.sendMessage(message);
			}
		};
		ProgressOutHttpEntity progressOutHttpEntity = new ProgressOutHttpEntity(requestEntity, progressListener);
		httpPost.setEntity(progressOutHttpEntity);
		return httpPost;
	}
	
	private void iniClient() {
	    // The client is reused until closeConnect clears it, so a new one is built only on first
	    // use or after a successful upload.
	    if (defaultHttpClient == null) {
			defaultHttpClient = new DefaultHttpClient();
			defaultHttpClient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
			defaultHttpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
		}
	}
	
	private void closeConnect() {
		if (defaultHttpClient != null) {
			ClientConnectionManager manager = defaultHttpClient.getConnectionManager();
			if (manager != null) {
				manager.shutdown();
			}
			// Clearing the field makes the next iniClient create a fresh client, since this one's
			// connection manager is now shut down.
			defaultHttpClient = null;
		}
	}

}
