/*
 * Adds no behavior of its own; it passes the URL and the progress callback to MultiUploadMine.
 */
package cn.selmefen.lift.utils;

/**
 * 带进度的文件上传，实现见MultiUploadMine
 */
public class MultiUpload extends MultiUploadMine {

	public MultiUpload(String requestUrl, IuploadProgress iuploadProgress) {
		super(requestUrl, iuploadProgress);
	}
}
