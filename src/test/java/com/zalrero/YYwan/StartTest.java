package com.zalrero.YYwan;

import android.app.ProgressDialog;

import com.dalnerel.Lgoin;
import com.dalnerel.animation.YaYaAnimation;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import start.Device;
import stubs.ShadowRelayNative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppRun {

	@Test
	public void onlineStartExtractsResourcesStartsEngineAndOpensLogin() throws Exception {
		CrazyHordeActivity activity = startToLogin();
		File res = new File(CrazyHordeActivity.getSDPath());
		assertTrue(new File(res, "version.dat").exists());
		assertTrue(new File(res, "Install.dat").exists());
		assertTrue(new File(res, "ini/game.ini").exists());
		assertEquals("1.0.0", ResourceCopy.GetDstVersion(res.getPath()));
		assertTrue(ShadowRelayNative.engineStarted);
		assertEquals(CrazyHordeActivity.getSDPath(), ShadowRelayNative.resPath);
		assertEquals(8, ShadowRelayNative.platform);
		final YaYaAnimation animation = Robolectric.buildActivity(YaYaAnimation.class, splash).setup().get();
		Device.idleUntil(() -> server.log.toString().contains("passport.portal.example/api/active"));
		Device.idleUntil(() -> animation.isFinishing());
		assertNotNull(com.dalnerel.Util.user);
	}

	@Test
	public void newerResourcesReplaceTheOldOnes() throws Exception {
		CrazyHordeActivity activity = startToLogin();
		File res = new File(CrazyHordeActivity.getSDPath());
		File stale = new File(res, "ini/old.ini");
		stale.createNewFile();
		write(new File(res, "version.dat"), "version=1.9");
		ResourceCopy.CheckVersion(activity.getPackagePath(activity.getPackageName()), res.getPath(), "1.10");
		assertFalse(stale.exists());
		assertEquals("1.0.0", ResourceCopy.GetDstVersion(res.getPath()));

		write(new File(res, "Install.dat"), "");
		assertEquals(0, ResourceCopy.GetOldAppInstallTime(res.getPath()));
	}

	private static void write(File file, String text) throws Exception {
		FileOutputStream out = new FileOutputStream(file);
		out.write(text.getBytes("UTF-8"));
		out.close();
	}

	@Test
	public void offlineStartWaitsForNetworkThenGoesOn() throws Exception {
		ShadowRelayNative.reset();
		Device.storageMounted();
		Device.network(RuntimeEnvironment.getApplication(), false);
		ActivityController<CrazyHordeActivity> controller = Robolectric.buildActivity(CrazyHordeActivity.class).setup();
		final CrazyHordeActivity activity = controller.get();
		Device.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertNull(activity.mGameView);
		assertNull(shadowOf(activity).getNextStartedActivity());

		Device.network(activity, true);
		controller.pause().resume();
		Device.idleUntil(() -> !dialog.isShowing());
		assertEquals(YaYaAnimation.class.getName(), nextStarted(activity).getComponent().getClassName());
		Device.idleUntil(() -> activity.mGameView != null);
		Device.handSurface(activity, 800, 480);
		Device.idleUntil(() -> ShadowRelayNative.calls.contains("CheckApkVersion"));
		assertEquals(Lgoin.class.getName(), nextStarted(activity).getComponent().getClassName());
	}
}
