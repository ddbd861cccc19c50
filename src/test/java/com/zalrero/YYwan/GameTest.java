package com.zalrero.YYwan;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.RelativeLayout;

import com.base.RecallJava;
import com.baidu.android.pushservice.PushManager;
import com.dalnerel.FloatService;
import com.dalnerel.push.PushMessageReceiver;
import com.example.dalnerel.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.List;

import start.Device;
import stubs.ShadowRelayNative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GameTest extends AppRun {

	private static MotionEvent touch(int action, float... xy) {
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		long now = SystemClock.uptimeMillis();
		return MotionEvent.obtain(now, now, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	private static void idleFor(long ms) {
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** What reached the engine once the GL thread has run what was queued for it. */
	private static List<String> touches(CrazyHordeActivity game) throws Exception {
		Device.onGlThread(game, () -> { });
		return ShadowRelayNative.touches;
	}

	@Test
	public void backInTheGameAsksToExitAndCancelCloses() throws Exception {
		CrazyHordeActivity game = startToLogin();
		assertTrue(game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要退出游戏吗?", shadowOf(exit).getMessage().toString());
		exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertFalse(exit.isShowing());
		assertNull(shadowOf(game).getNextStartedActivity());
	}

	@Test
	public void touchesTapsAndPinchReachTheEngine() throws Exception {
		CrazyHordeActivity game = startToLogin();
		game.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 200));
		game.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 110, 210));
		game.onTouchEvent(touch(MotionEvent.ACTION_UP, 110, 210));
		assertEquals("[touch 0 100 200, touch 2 110 210, touch 1 110 210]", touches(game).toString());
		idleFor(50);
		game.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 110, 210));
		game.onTouchEvent(touch(MotionEvent.ACTION_UP, 110, 210));
		assertTrue(touches(game).contains("doubletap"));
		idleFor(400);
		game.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 300, 300));
		idleFor(600);
		assertTrue(touches(game).contains("longpress"));
		game.onTouchEvent(touch(MotionEvent.ACTION_UP, 300, 300));
		idleFor(400);
		touches(game).clear();
		game.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 200, 200));
		game.onTouchEvent(touch(MotionEvent.ACTION_UP, 200, 200));
		idleFor(400);
		assertTrue(touches(game).toString(), touches(game).contains("tap"));
		game.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 50, 60));
		game.onTouchEvent(touch(MotionEvent.ACTION_CANCEL, 55, 60));
		assertTrue(touches(game).toString(), touches(game).contains("touch 1 55 60"));

		touches(game).clear();
		game.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
		game.onTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 400, 100));
		game.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 150, 100, 350, 100));
		assertEquals("touch 10000 400 100", touches(game).get(1));
		assertTrue(touches(game).toString(), touches(game).contains("scale 1.0"));
		game.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 145, 100, 355, 100));
		assertTrue(touches(game).toString(), touches(game).contains("scale -0.1"));
	}

	@Test
	public void editFieldTakesTextWithinItsLimitAndReportsIt() throws Exception {
		CrazyHordeActivity game = startToLogin();
		GameEditView.g_Edit = null;
		ShadowRelayNative.editText = "hi";
		RecallJava.ProcessEdit();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		GameEditView edit = GameEditView.g_Edit;
		assertEquals(game.GetLayout(), edit.getParent());
		assertEquals(40, ((RelativeLayout.LayoutParams) edit.getLayoutParams()).leftMargin);
		assertEquals("hi", edit.getText().toString());

		edit.setText("中文中文中文中文中文中文");
		assertEquals("中文中文中文中文中文", edit.getText().toString());
		RecallJava.SetEditText("from engine");
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("from engine", edit.getText().toString());
		edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals(View.INVISIBLE, edit.getVisibility());
		Device.onGlThread(game, () -> { });
		assertTrue(ShadowRelayNative.editInputs.toString(), ShadowRelayNative.editInputs.contains("0:from engine"));

		RecallJava.GetEditInputText();
		RecallJava.SetInputSoftShow(2);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Device.onGlThread(game, () -> { });
		assertEquals("1:from engine", ShadowRelayNative.editInputs.get(ShadowRelayNative.editInputs.size() - 1));
		assertFalse(RecallJava.IsKeyBoardInputMode());
	}

	@Test
	public void deviceServicesAnswerTheEngine() throws Exception {
		CrazyHordeActivity game = startToLogin();
		game.ShowString("正在进入游戏");
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("正在进入游戏", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		game.hideLoading();
		RecallJava.OpenUrl("http://www.portal.example/");
		Intent browse = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		assertEquals("http://www.portal.example/", browse.getDataString());

		RecallJava.CopyContentToPasteboard("gift-code-1");
		shadowOf(android.os.Looper.getMainLooper()).idle();
		ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("gift-code-1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		RecallJava.DeviceVibrate(-1, 400);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(shadowOf((android.os.Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());

		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 50, 50);
		RecallJava.GetSDCardAvailableSize();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(50 * 4096L, RecallJava.GetSDCardAvailableSize());

		File apk = new File(ApkVersionUpdate.mStrSDPath, "update.apk");
		apk.getParentFile().mkdirs();
		RecallJava.InstallAPK("missing.apk");
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNull(shadowOf(game).getNextStartedActivity());
		apk.createNewFile();
		RecallJava.InstallAPK("update.apk");
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent install = shadowOf(game).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void wifiStateIsRefreshedWhenTheGameResumes() throws Exception {
		CrazyHordeActivity game = startToLogin();
		assertTrue(RecallJava.IsWifiNetwork());
		ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		game.onPause();
		game.onResume();
		assertFalse(RecallJava.IsWifiNetwork());
	}

	@Test
	public void shakesAreCountedWhileShakingIsOn() throws Exception {
		CrazyHordeActivity game = startToLogin();
		SensorManager sm = (SensorManager) game.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		RecallJava.DeviceStartShake(10000);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		float[][] readings = { { 0, 0, 0 }, { 20, 0, 0 }, { -20, 0, 0 }, { -20.01f, 0, 0 } };
		for (float[] values : readings) {
			idleFor(100);
			shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
					.setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)).setValues(values).build());
		}
		assertEquals(2, RecallJava.GetDeviceShakeTimes());
		RecallJava.DeviceEndShake();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertFalse(shadowOf(sm).hasListener(game.mShakeListener));
	}

	@Test
	public void signingInShowsTheFloatingToolbar() throws Exception {
		signIn("gamer001", "secret01", "");
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(FloatService.class.getName(), started.getComponent().getClassName());
		ServiceController<FloatService> controller = Robolectric.buildService(FloatService.class, started).create();
		FloatService service = controller.get();
		View toolbar = ReflectionHelpers.getField(service, "view");
		WindowManager wm = (WindowManager) service.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		assertTrue(((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().contains(toolbar));
		View icon = toolbar.findViewById(R.id.icon);
		View panel = toolbar.findViewById(R.id.floats);
		shadowOf(icon).getOnTouchListener().onTouch(icon, touch(MotionEvent.ACTION_DOWN, 10, 10));
		shadowOf(icon).getOnTouchListener().onTouch(icon, touch(MotionEvent.ACTION_UP, 10, 10));
		assertEquals(View.VISIBLE, panel.getVisibility());
		int[] buttons = { R.id.raidersbag, R.id.moregame, R.id.onlinecustom, R.id.acountmanager, R.id.gamebox };
		String[] texts = { "游戏礼包", "更多游戏", "在线客服", "账号管理", "游戏盒子" };
		for (int i = 0; i < buttons.length; i++) {
			panel.findViewById(buttons[i]).performClick();
			assertEquals(texts[i], ShadowToast.getTextOfLatestToast());
		}
		shadowOf(icon).getOnTouchListener().onTouch(icon, touch(MotionEvent.ACTION_DOWN, 300, 300));
		shadowOf(icon).getOnTouchListener().onTouch(icon, touch(MotionEvent.ACTION_MOVE, 200, 200));
		shadowOf(icon).getOnTouchListener().onTouch(icon, touch(MotionEvent.ACTION_UP, 100, 100));
		assertEquals(View.VISIBLE, panel.getVisibility());
		controller.destroy();
		assertFalse(((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().contains(toolbar));
	}

	@Test
	public void loginStartsPushWithTheAppsKeyAndTagsAndTheReceiverTakesPushes() throws Exception {
		startToLogin();
		Robolectric.buildActivity(com.dalnerel.Lgoin.class).setup();
		assertEquals("yywan-push-key", PushManager.apiKey);
		assertTrue(PushManager.tags.contains("1001"));
		String[] actions = { "com.baidu.android.pushservice.action.MESSAGE", "com.baidu.android.pushservice.action.RECEIVE",
				"com.baidu.android.pushservice.action.notification.CLICK" };
		for (String action : actions) {
			Intent push = new Intent(action).putExtra("message_string", "hello").putExtra("content", "ok".getBytes());
			assertEquals(PushMessageReceiver.class,
					shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(push).get(0).getClass());
			new PushMessageReceiver().onReceive(RuntimeEnvironment.getApplication(), push);
		}
	}
}
