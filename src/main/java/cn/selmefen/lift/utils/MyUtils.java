/*
 * Groups unrelated static helpers for the app. They cover conversion between dip and pixels,
 * formatting of durations, sizes and timestamps, and parsing file names out of URL paths. Others
 * check external storage and network type, and read, write, copy and delete files and bitmaps. No
 * state is shared; each method works only on its arguments and the platform services it queries.
 * Several file helpers turn any exception into a false or null return instead of throwing.
 */
package cn.selmefen.lift.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MyUtils {
    public static final int NETWORK_NONE = 0;  
    public static final int NETWORK_WIFI = 1;   
    public static final int NETWORK_MOBILE = 2;  
	
	public static int dip2px(Context context, float dip) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Rounds to the nearest pixel: 10 dip at density 1.5 gives 10 * 1.5 + 0.5 = 15.5,
		// truncated to 15.
		int pixels = (int) (dip * scale + 0.5f);
		return pixels;
	}
	
	public static int px2dip(Context context, float pixels) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Inverse of dip2px with the same rounding: 15 px at density 1.5 gives 15 / 1.5 + 0.5 =
		// 10.5, truncated to 10.
		int dips = (int) (pixels / scale + 0.5f);
		return dips;
	}
	
	public static void showLog(String log) {
        System.out.println("1111" + log);
    }
	
	public static String get_duration_string(int duration)
	{
		// Negative durations are shown as zero seconds.
		if(duration < 0)
		{
			duration = 0;
		}
		
		String encode_str = null;
		
		if(duration < 60)
		{
			encode_str = String.format("%d秒", duration);
		}
		else if(duration < 60 * 60)
		{
			int minute = duration / 60;
			int second = duration % 60;
			encode_str = String.format("%d分%d秒", minute, second);
		}
		else
		{
			// Splits seconds into hours, minutes and seconds: 3725 gives 1 hour, 2 minutes and 5
			// seconds.
			int hour = duration / 3600;
			duration = duration % 3600;
			int minute = duration / 60;
			int second = duration % 60;
			encode_str = String.format("%d小时%d分%d秒", hour, minute, second);
		}
		
		return encode_str;
	}
	
	public static String get_filename_from_url(String url,boolean isWithExt)
	{
		String filename = "";
		
		String[] str_array = null;
		
		// Limit -1 keeps trailing empty strings, so a URL ending in a slash yields an empty name.
		str_array = url.split("\\/",-1);
		if(str_array.length <= 0)
		{
			return filename;
		}
		
		filename = str_array[str_array.length - 1];
		
		if(isWithExt)
		{
			return filename;
		}
		
		str_array = filename.split("\\.",-1);
		if(str_array.length <= 0)
		{
			return "";
		}
		
		// Keeps the text before the first dot, so "a/b/photo.tar.gz" gives "photo", and a name
		// without a dot is returned whole.
		filename = str_array[0];
		return filename;
	}
	
	public static String get_filename_ext_from_url(String url)
	{
		String ext = "";
		String[] str_array = null;
		
		str_array = url.split("\\/",-1);
		if(str_array.length <= 0)
		{
			return ext;
		}
		
		String filename = str_array[str_array.length - 1];
		str_array = filename.split("\\.",-1);
		if(str_array.length <= 1)
		{
			return "";
		}
		
		// Takes only the segment after the first dot: "photo.tar.gz" gives "tar", and a name with
		// no dot gives an empty string.
		ext = str_array[1];
		return ext;
	}
	
	//获取当前日期字符串
	public static String getTimeMaskString()
	{
		SimpleDateFormat simpleDateFormat;
		// The pattern yields digits only, with hh as the 12-hour clock hour and SS as milliseconds
		// padded to at least two digits.
		simpleDateFormat = new SimpleDateFormat("yyyyMMddhhmmssSS");
		return simpleDateFormat.format(new java.util.Date());
	}
	
	
	//获取时间
	public static long getTickCount()
	{
		return new Date().getTime();
	}
	
	public static boolean checkSdCardExists()
	{
		boolean result = false;
		
		//首先检测状态
		String status = Environment.getExternalStorageState();
		// Only the MEDIA_MOUNTED state counts; read-only and all other states return false.
		if(status.equals(Environment.MEDIA_MOUNTED) == false)
		{
			return result;
		}
			
		result = true;
		return result;
	}
	
	public static boolean isHttpUrl(String url)
	{
		boolean result = false;
		
		if(url == null)
		{
			return result;
		}
		
		if(url.length() > 10)
		{
			String start_header = url.substring(0,7);
			if(start_header.compareToIgnoreCase("http://") == 0)
			{
				result = true;
			}
		}
		
		return result;
	}
	
	public static boolean FileExist(String filepath)
	{
		boolean bExist = false;
		File file = new File(filepath);
		if(file.exists())
		{
			bExist = true;
		}
		
		return bExist;
	}
	
	public static boolean PrivateFileExist(Context context,String filename)
	{
		boolean bFileExist = false;
		
		if(filename == null || filename.length() < 1)
		{
			return bFileExist;
		}
		
		try 
		{
			// Existence is tested by opening the file in the app's private storage; any failure to
			// open counts as absent.
			FileInputStream fis = context.openFileInput(filename);
			fis.close();
			bFileExist = true;
		} 
		catch (Exception e) 
		{
			bFileExist = false;
		}
		
		return bFileExist;
	}
	
	public static BitmapDrawable loadPrivateBitmapFile(Context context,String filename)
    {
		BitmapDrawable bitmapDrawable = null;
		if(context == null || filename == null)
		{
			return bitmapDrawable;
		}
		
		try
		{
			FileInputStream fis = context.openFileInput(filename);
			// Any failure to open or decode leaves the result null.
			bitmapDrawable = new BitmapDrawable(fis);
			fis.close();
		}
		catch(Exception ex)
		{
			bitmapDrawable = null;
		}
		
		return bitmapDrawable;
    }
	
	public static Bitmap loadBitmapFile(String strFile)
    {
		return android.graphics.BitmapFactory.decodeFile(strFile);
    
    }
	
	public static boolean copyPrivateFileToSDCard(Context context,String srcFile,String desFile)
	{
		try 
		{
			FileInputStream fis = context.openFileInput(srcFile);
			FileOutputStream fos = new FileOutputStream(desFile);
			byte[] buff = new byte[1024];
			
			int nLen = 0;
			
			// read returns -1 at end of stream, which ends the loop. Copying goes in 1024-byte
			// chunks, and any exception returns false.
			while((nLen = fis.read(buff)) > 0)
			{
				fos.write(buff,0,nLen);
			}
			
			fos.close();
			fis.close();
			
			return true;
		} 
		catch (Exception e) 
		{
			return false;
		}
	}
	
	public static boolean makeSureDirExists(String strDir)
	{
		File file = new File(strDir);
		if(file.exists())
		{
			return true;
		}
		
		// mkdirs also creates missing parent directories and returns false when creation fails.
		if(file.mkdirs())
		{
			return true;
		}
		
		return false;
	}
	
	public static boolean deleteFile(String strFile)
	{
		File file = new File(strFile);
		if(file.exists())
		{
			return file.delete();
		}
		
		// A file that is already absent counts as deleted.
		return true;
	}
	
	public static String getStorageRootPath()
	{
		return Environment.getExternalStorageDirectory().getPath();
	}
	
	public static String GetSizeString(long size)
	{
		String strSize = "";
		
		DecimalFormat df = new DecimalFormat();
		df.applyPattern("0.0");
		
		// Thresholds are strict, so exactly 1024 bytes prints as "1024.0B", while 1536 bytes
		// prints 1536 / 1024 = 1.5 as "1.5K".
		if(size > (1024 * 1024 * 1024))
		{
			df.applyPattern("0.0G");
			strSize = df.format(size / (1024.0 * 1024.0 * 1024.0));

		}
		else if(size > (1024 * 1024))
		{
			df.applyPattern("0.0M");
			strSize = df.format(size/(1024.0 * 1024));
		}
		else if(size > (1024))
		{
			df.applyPattern("0.0K");
			strSize = df.format(size/(1024.0));
		}
		else
		{
			df.applyPattern("0.0B");
			strSize = df.format((double) size);
		}
		
		return strSize;
	}
	
	public static int getNetworkType(Context context) 
	{  
        int netType = NETWORK_NONE;  
  
        ConnectivityManager connectivityManager = (ConnectivityManager) context  
                .getSystemService(Context.CONNECTIVITY_SERVICE);  
  
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();  
  
        if (networkInfo == null || !networkInfo.isAvailable()) 
        {  
        	//网络未连结
            return NETWORK_NONE;  
        }  
  
        int nType = networkInfo.getType();
        
        if (nType == ConnectivityManager.TYPE_WIFI) 
        {  
        	//WIFI网络
            netType = NETWORK_WIFI;  
        } 
        else if (nType == ConnectivityManager.TYPE_MOBILE) 
        {  
        	//移动网络
            netType = NETWORK_MOBILE;  
        }
        else
        {
        	// Every active network that is not Wi-Fi is reported as NETWORK_MOBILE, including
        	// types other than mobile.
        	netType = NETWORK_MOBILE;
        }
        
        return netType;  
    }  
	
	public static boolean isValidURLString(String strUrl)
	{
		if(strUrl == null)
		{
			return false;
		}
		
		strUrl = strUrl.toLowerCase();
		
		// Lowercasing first makes the prefix check case-insensitive. Unlike isHttpUrl, there is no
		// minimum length.
		if(strUrl.startsWith("http://"))
		{
			return true;
		}
		return false;
	}
	
	/**
	 * 判断SDCard是否存在
	 * 
	 * @return 是否存在
	 */
	public static boolean isSDCardMounted() {
		if (android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState()))
			return true;
		else
			return false;
	}

	/*** 将Bitmap写入SD卡中的一个文件中
	 * 
	 * @return true or false
	 */

	public static boolean saveBitmap(Bitmap bm, String dirPath, String fileName) 
	{
		try {
			File dirFile = new File(dirPath);
			File file = new File(dirPath + "/" + fileName);
			if (!dirFile.exists()) {// 若此目录不存在，则创建之
				dirFile.mkdirs();
			}
			// The directory and an empty file are created even when the bitmap is null, in which
			// case false is returned.
			if (!file.exists()) {// 若文件不存在，则创建之
				file.createNewFile();
			}
			if (null != bm) {
				BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
				// Writes JPEG at quality 75; any exception while creating or writing returns
				// false.
				bm.compress(Bitmap.CompressFormat.JPEG, 75, bos);
				bos.flush();
				bos.close();
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}

	
	public static Bitmap extractThumbnail(Bitmap bitmap,int newWidth,int newHeight){
		// OPTIONS_RECYCLE_INPUT lets the input bitmap be recycled, so callers should not use it
		// after this call.
		return ThumbnailUtils.extractThumbnail(bitmap, newWidth, newHeight, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	}
	
	
	public static Bitmap loadBitmap(String qrUrl){
		Bitmap bmp = null;
		File file = new File(qrUrl);
		// Returns null when the path does not exist or decoding fails.
		if(file.exists()){
			bmp = BitmapFactory.decodeFile(qrUrl, null);
		}
		return bmp;
	}
	
}
