package com.dalnerel.push;

import android.content.Context;

import com.dalnerel.Util;

/**
 * Push helpers.
 */
public class Utils {

	/** The manifest's meta-data value for key, "" when it is absent. */
	public static String getMetaValue(Context context, String key) {
		// Same lookup as Util.getMeta, so a number comes back as decimal text.
		return Util.getMeta(context, key);
	}
}
