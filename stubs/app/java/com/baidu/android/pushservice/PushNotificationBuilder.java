package com.baidu.android.pushservice;

/**
 * Stand-in for the push SDK's notification style (the push SDK ships as a vendor jar with native
 * parts, not from a registry): it keeps what the app sets.
 */
public class PushNotificationBuilder {

	public int notificationFlags;
	public int notificationDefaults;
	public int statusbarIcon;

	public void setNotificationFlags(int flags) {
		notificationFlags = flags;
	}

	public void setNotificationDefaults(int defaults) {
		notificationDefaults = defaults;
	}

	public void setStatusbarIcon(int icon) {
		statusbarIcon = icon;
	}
}
