package org.cocos2dx.lib;

import android.app.Activity;

/**
 * Stand-in for the engine's Java helper (cocos2d-x, shipped with the native engine, not in this
 * repository): only the calls CrazyHordeActivity makes. It tracks the activity and whether the
 * game is paused; the real helper also feeds the engine its sound and file access.
 */
public class Cocos2dxHelper {

	private static Activity sActivity;
	private static boolean sPaused;

	public static void init(Activity activity) {
		sActivity = activity;
	}

	public static void onPause() {
		sPaused = true;
	}

	public static void onResume() {
		sPaused = false;
	}

	public static void end() {
		sActivity = null;
	}

	public static Activity getActivity() {
		return sActivity;
	}

	public static boolean isPaused() {
		return sPaused;
	}
}
