/*
 * Runs as a single JUnit test whose steps depend on one another in order: offline start, network
 * up, splash, resource extraction, the GL surface, then the login hand-off. Each wait goes through
 * Device.idleUntil, so a step that never happens fails after ten seconds.
 */
package start;

import android.content.Intent;

import com.dalnerel.Lgoin;
import com.dalnerel.animation.YaYaAnimation;
import com.zalrero.YYwan.CrazyHordeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubs.PortalServer;
import stubs.ShadowRelayNative;

/**
 * Starts the app: the manifest's launcher activity under Robolectric with the stand-ins, walked as a
 * device would (network, storage, the GL surface), following the activities it starts and saving
 * each screen under target/screens/. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		PortalServer server = PortalServer.startAsProxy();
		Device.storageMounted();
		// Starting with no network makes the launcher show its network-failure dialog, captured as
		// screen 1.
		Device.network(RuntimeEnvironment.getApplication(), false);
		ActivityController<CrazyHordeActivity> controller = Robolectric.buildActivity(CrazyHordeActivity.class).setup();
		final CrazyHordeActivity activity = controller.get();
		Device.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
		Device.saveScreen(activity, "0-logo");
		Device.saveScreen(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "1-offline");
		System.out.println("offline: network-failure dialog shown");

		Device.network(activity, true);
		// Pausing and resuming makes the activity check again with the network up, and nextStarted
		// then captures the splash intent it starts.
		controller.pause().resume();
		Intent splash = Device.nextStarted(activity);
		// Robolectric does not launch started activities by itself, so the splash is built from
		// the captured intent.
		final YaYaAnimation animation = Robolectric.buildActivity(YaYaAnimation.class, splash).setup().get();
		Device.saveScreen(animation, "2-splash");
		System.out.println("splash: " + splash.getComponent().getClassName());
		// handSurface needs the game view, so this waits until the splash finishes and the view
		// exists.
		Device.idleUntil(() -> animation.isFinishing() && activity.mGameView != null);
		System.out.println("resources extracted to " + CrazyHordeActivity.getSDPath());
		Device.saveScreen(activity, "3-game");

		// Feeds an 800x480 surface. Through C3SurfaceView's wrapper, the first onSurfaceChanged
		// also calls the engine's onSurfaceCreated.
		Device.handSurface(activity, 800, 480);
		// The wait ends once the recorded native calls include CheckApkVersion.
		Device.idleUntil(() -> ShadowRelayNative.calls.contains("CheckApkVersion"));
		System.out.println("engine: " + ShadowRelayNative.calls);
		Intent login = Device.nextStarted(activity);
		Lgoin lgoin = Robolectric.buildActivity(Lgoin.class, login).setup().get();
		Device.saveScreen(lgoin, "4-login");
		System.out.println("login: " + login.getComponent().getClassName() + "; screens in target/screens/");
		server.stop();
	}
}
