/*
 * Robolectric swaps these static methods in for RelayNative's natives, so each call lands in
 * public static fields a run can read back. Engine start and stop, the version check and login add
 * entries to calls, gestures add short strings to touches, and finished edit input goes to
 * editInputs as id:text. The edit getters give every id the same values. reset clears the started
 * flag, edit text, login info and the three lists, but keeps renders, sizes, platform, apkVersion
 * and keyboardHeight.
 */
package stubs;

import com.base.RecallJava;
import com.base.RelayNative;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the native game engine (libGameZcq, Cocos2d-x based, not in this repository): a
 * Robolectric shadow answering RelayNative's natives. It starts at once, answers the version check
 * as the engine does for a current version, describes one plain edit field, and keeps what the
 * app hands it so a run can read what reached the engine. It renders nothing.
 */
@Implements(RelayNative.class)
public class ShadowRelayNative {

	/** The one edit field the engine offers: its id, place, size, font, limit and type. */
	public static int editId = 1, editX = 40, editY = 40, editWidth = 408, editHeight = 48, editFont = 24,
			editLimit = 20, editType = 0;
	public static String editText = "";
	public static boolean engineStarted;
	public static int platform, apkVersion, keyboardHeight, renders, width, height;
	public static String resPath, loginInfo;
	public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
	public static final List<String> editInputs = Collections.synchronizedList(new ArrayList<String>());
	public static final List<String> touches = Collections.synchronizedList(new ArrayList<String>());

	public static void reset() {
		engineStarted = false;
		editText = "";
		loginInfo = null;
		calls.clear();
		editInputs.clear();
		touches.clear();
	}

	@Implementation
	protected static int InitEngine(int w, int h, int bits, boolean hd, String inter, String extern, String resVer) {
		width = w;
		height = h;
		resPath = inter;
		engineStarted = true;
		calls.add("InitEngine");
		return 0;
	}

	@Implementation
	protected static boolean OnTouchEvent(int action, float x, float y, long downTime, long eventTime) {
		touches.add("touch " + action + " " + (int) x + " " + (int) y);
		return true;
	}

	@Implementation
	protected static void Render() {
		renders++;
	}

	@Implementation
	protected static void Resize(int w, int h) {
		width = w;
		height = h;
	}

	@Implementation
	protected static void DestroyEngine() {
		engineStarted = false;
		calls.add("DestroyEngine");
	}

	@Implementation
	protected static void SetEditShowWindow(boolean show) {
	}

	@Implementation
	protected static void CheckApkVersion(int version) {
		apkVersion = version;
		calls.add("CheckApkVersion");
		RecallJava.APPVersionCheckOK();
	}

	@Implementation
	protected static void UpdateKeyboardHeight(int h) {
		keyboardHeight = h;
	}

	@Implementation
	protected static void SetPlatformLoginInfo(String loginTime, String uid, String session, String arg, int channel) {
		loginInfo = loginTime + "|" + uid + "|" + session + "|" + arg + "|" + channel;
		calls.add("SetPlatformLoginInfo on " + Thread.currentThread().getName());
	}

	@Implementation
	protected static void SetAndroidPlatform(int p) {
		platform = p;
	}

	@Implementation
	protected static void SetShowType(boolean stretch, boolean landscape) {
	}

	@Implementation
	protected static int GetEditTextLimit(int id) {
		return editLimit;
	}

	@Implementation
	protected static int GetEditHeight(int id) {
		return editHeight;
	}

	@Implementation
	protected static int GetEditWidth(int id) {
		return editWidth;
	}

	@Implementation
	protected static int GetEditFontSize(int id) {
		return editFont;
	}

	@Implementation
	protected static int GetEditPosX(int id) {
		return editX;
	}

	@Implementation
	protected static int GetEditPosY(int id) {
		return editY;
	}

	@Implementation
	protected static boolean GetEditVisible(int id) {
		return true;
	}

	@Implementation
	protected static String GetEditShowString(int id) {
		return editText;
	}

	@Implementation
	protected static boolean GetEditUpdateFlag(int id) {
		return false;
	}

	@Implementation
	protected static int GetEditInputType(int id) {
		return editType;
	}

	@Implementation
	protected static void EditFinishInput(int id, String input) {
		editInputs.add(id + ":" + input);
	}

	@Implementation
	protected static void SetEditUpdate(int id, boolean update) {
	}

	@Implementation
	protected static void SetEditBind(int id, boolean bind) {
	}

	@Implementation
	protected static int GetnonBindEdit() {
		return editId;
	}

	@Implementation
	protected static int GetLuaInt(String key) {
		return 0;
	}

	@Implementation
	protected static String GetLuaString(String key) {
		return "";
	}

	@Implementation
	protected static String GetGameResVersion() {
		return "";
	}

	@Implementation
	protected static void SetAPPVersion(String version, int code) {
	}

	@Implementation
	protected static boolean OnSingleTap(int action, float x, float y, long downTime, long eventTime) {
		touches.add("tap");
		return true;
	}

	@Implementation
	protected static void OnLongPress(int action, float x, float y, long downTime, long eventTime) {
		touches.add("longpress");
	}

	@Implementation
	protected static boolean OnFling(int p1, float x1, float y1, long d1, long e1, int p2, float x2, float y2, long d2,
			long e2, float vx, float vy) {
		touches.add("fling");
		return true;
	}

	@Implementation
	protected static boolean OnDoubleTap(int action, float x, float y, long downTime, long eventTime) {
		touches.add("doubletap");
		return true;
	}

	@Implementation
	protected static void OnScale(float x, float y, long v1, long v2, float scaling) {
		touches.add("scale " + scaling);
	}
}
