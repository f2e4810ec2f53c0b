/*
 * Reports whether the device has an active network that is available; with no active network it
 * returns false.
 */
package cn.selmefen.lift.utils;

import android.content.Context;
import android.net.ConnectivityManager;

public class NetUtil {

	/**
	 * 判断网络是否打开
	 */
	public static boolean isOpenNetWork(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (connectivityManager.getActiveNetworkInfo() != null) {
			return connectivityManager.getActiveNetworkInfo().isAvailable();
		}
		return false;
	}

}
