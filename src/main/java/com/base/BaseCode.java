package com.base;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Device state the game asks about.
 */
public class BaseCode {

	/** True while the device is connected through Wi-Fi. */
	public static boolean isWifiActive(Context context) {
		// Null when no network is active; a connected mobile network also reads false.
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
