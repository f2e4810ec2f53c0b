/*
 * Loads appConfig.properties into a Properties object, either through the AssetManager or as a
 * class-loader resource. Each call reads the file anew. A load failure is printed, and the
 * returned Properties holds whatever was loaded before it.
 */
package cn.selmefen.lift.utils;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

public class PropertyUtil {
	private static Properties urlProps;

	public static Properties getProperties(Context context) {
		Properties props = new Properties();
		try {
			InputStream in = context.getAssets().open("appConfig.properties");
			props.load(in);
		} catch (Exception e) {
			e.printStackTrace();
		}
		urlProps = props;
		return urlProps;
	}

	public static Properties getProperties() {
		Properties props = new Properties();
		try {
			// This reads through the app's own class loader instead of AssetManager, so no Context
			// is needed.
			InputStream in = PropertyUtil.class.getResourceAsStream("/assets/appConfig.properties");
			props.load(in);
		} catch (Exception e) {
			e.printStackTrace();
		}
		urlProps = props;
		return urlProps;
	}

	public static String getProperties(Context context, String propertyName) {
		// Reloads the file on every lookup; a missing key returns null.
		getProperties(context);
		return urlProps.getProperty(propertyName);
	}

}
