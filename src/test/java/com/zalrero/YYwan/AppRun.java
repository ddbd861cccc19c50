package com.zalrero.YYwan;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnerel.Lgoin;
import com.dalnerel.animation.YaYaAnimation;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import start.Device;
import stubs.PortalServer;
import stubs.ShadowRelayNative;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** What the tests share: the server stand-in, the start to the login screen, typing and clicks. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppRun {

	protected static PortalServer server;
	protected static Intent splash;

	@BeforeClass
	public static void startServer() throws Exception {
		server = PortalServer.startAsProxy();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** The start as a device runs it online, up to the login screen. */
	protected static CrazyHordeActivity startToLogin() throws Exception {
		ShadowRelayNative.reset();
		Device.storageMounted();
		Device.network(RuntimeEnvironment.getApplication(), true);
		final CrazyHordeActivity activity = Robolectric.buildActivity(CrazyHordeActivity.class).setup().get();
		splash = nextStarted(activity);
		assertEquals(YaYaAnimation.class.getName(), splash.getComponent().getClassName());
		Device.idleUntil(() -> activity.mGameView != null);
		Device.handSurface(activity, 800, 480);
		Device.idleUntil(() -> ShadowRelayNative.calls.contains("CheckApkVersion"));
		assertEquals(Lgoin.class.getName(), nextStarted(activity).getComponent().getClassName());
		return activity;
	}

	/** Starts the game and signs in a new account through the login screen. */
	protected static CrazyHordeActivity signIn(String name, String password, String phone) throws Exception {
		CrazyHordeActivity game = startToLogin();
		server.addAccount(name, password, phone);
		login(name, password);
		toast("登录成功.");
		return game;
	}

	/** Opens the login screen and signs in with this name and password. */
	protected static Lgoin login(String name, String password) {
		Lgoin login = Robolectric.buildActivity(Lgoin.class).setup().get();
		type(login, com.example.dalnerel.R.id.username, name);
		type(login, com.example.dalnerel.R.id.password, password);
		click(login, com.example.dalnerel.R.id.logining);
		return login;
	}

	/** Runs the steps with the servers out of reach: the proxies point at a closed port. */
	protected static void withNoServer(Steps steps) throws Exception {
		String port = System.getProperty("http.proxyPort"), tlsPort = System.getProperty("https.proxyPort");
		System.setProperty("http.proxyPort", "1");
		System.setProperty("https.proxyPort", "1");
		try {
			steps.run();
		} finally {
			System.setProperty("http.proxyPort", port);
			System.setProperty("https.proxyPort", tlsPort);
		}
	}

	protected interface Steps {
		void run() throws Exception;
	}

	protected static Intent nextStarted(Activity activity) throws Exception {
		return Device.nextStarted(activity);
	}

	protected static void type(Activity activity, int id, String text) {
		type(activity.getWindow().getDecorView(), id, text);
	}

	protected static void type(View root, int id, String text) {
		((TextView) root.findViewById(id)).setText(text);
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	protected static void click(View root, int id) {
		root.findViewById(id).performClick();
	}

	private static int toastsSeen;

	@Before
	public void newToasts() {
		toastsSeen = 0;
	}

	/** Waits for the app's threads until it shows this toast; later waits look only after it. */
	protected static void toast(String text) throws Exception {
		Device.idleUntil(() -> {
			List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
			for (int i = toastsSeen; i < shown.size(); i++) {
				if (text.equals((Object) ReflectionHelpers.getField(shadowOf(shown.get(i)), "text"))) {
					toastsSeen = i + 1;
					return true;
				}
			}
			return false;
		});
	}

	/** Toasts shown for each (text typed, expected toast) pair after clicking button. */
	protected static void checks(Activity activity, int field, int button, String... pairs) {
		checks(activity.getWindow().getDecorView(), field, button, pairs);
	}

	/** Toasts shown for each (text typed, expected toast) pair after clicking button in a view. */
	protected static void checks(View root, int field, int button, String... pairs) {
		for (int i = 0; i < pairs.length; i += 2) {
			type(root, field, pairs[i]);
			click(root, button);
			assertEquals(pairs[i + 1], ShadowToast.getTextOfLatestToast());
		}
	}
}
