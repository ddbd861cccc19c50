package com.baidu.android.pushservice;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Stand-in for the push SDK's entry point. The push cloud is not rebuilt: it records the app's
 * key, tags and notification styles, and delivers nothing.
 */
public class PushManager {

	public static String apiKey;
	public static int loginType;
	public static final List<String> tags = new ArrayList<String>();
	public static final HashMap<Integer, PushNotificationBuilder> builders = new HashMap<Integer, PushNotificationBuilder>();

	public static void startWork(Context context, int type, String key) {
		loginType = type;
		apiKey = key;
	}

	public static void setTags(Context context, List<String> newTags) {
		for (String tag : newTags) {
			if (!tags.contains(tag)) {
				tags.add(tag);
			}
		}
	}

	public static void setNotificationBuilder(Context context, int id, PushNotificationBuilder builder) {
		builders.put(id, builder);
	}
}
