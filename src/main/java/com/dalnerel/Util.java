package com.dalnerel;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.net.URLDecoder;

/**
 * SDK helpers: the signed-in user, the game's settings from the manifest's meta-data and the
 * device identifiers sent with sign-in and registration.
 */
public class Util {

	/** The signed-in user; null until a login or the splash sets it. */
	public static User user;

	/** Game id (meta-data game_id), decimal; several ids may be joined with ','. */
	public static String getGameId(Context context) {
		return getMeta(context, "game_id");
	}

	/** Channel the game was published through (meta-data source_id). */
	public static String getSourceId(Context context) {
		return getMeta(context, "source_id");
	}

	/** The game's signing key (meta-data source_id1). */
	public static String getSourceId1(Context context) {
		return getMeta(context, "source_id1");
	}

	public static String getIMEI(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// getDeviceId can return null, e.g. on a device with no telephony, and the fallback
			// covers that too.
			String imei = tm.getDeviceId();
			if (imei != null) {
				return imei;
			}
		} catch (SecurityException e) {
			// Newer systems keep the IMEI from apps; the device's own id serves instead.
		}
		// ANDROID_ID is a 64-bit hex string per device and, on newer systems, per app signing key
		// as well.
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getMAC(Context context) {
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		// Since Android 6 this gives the same placeholder address on every device.
		return wifi.getConnectionInfo().getMacAddress();
	}

	public static String getModel() {
		return Build.MODEL;
	}

	public static String getBrand() {
		return Build.BRAND;
	}

	public static String decodeUrl(String url) {
		try {
			// A "+" decodes to a space. Input that cannot be decoded, such as a bad % sequence,
			// comes back unchanged.
			return URLDecoder.decode(url, "UTF-8");
		} catch (Exception e) {
			return url;
		}
	}

	/** A meta-data value as text ("" when absent); aapt stores a number as an Integer. */
	public static String getMeta(Context context, String key) {
		try {
			// The lookup is of this app's own package, so NameNotFoundException is not expected.
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle meta = info.metaData;
			if (meta != null && meta.get(key) != null) {
				// String.valueOf turns an Integer meta value into its decimal text.
				return String.valueOf(meta.get(key));
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}
}
