package start;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.zalrero.YYwan.CrazyHordeActivity;

import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device's part in a Robolectric run of the app: network and storage as a device has them,
 * the GL thread's surface hand-over, waiting for the app's own threads, and screen pictures.
 */
public class Device {

	public static void network(Context context, boolean up) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Up means a connected Wi-Fi network, the kind BaseCode.isWifiActive accepts; down sets
		// the active network to null.
		shadowOf(cm).setActiveNetworkInfo(up ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	public static void storageMounted() {
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Runs the main looper's due work until the condition holds, for up to ten seconds. */
	public static void idleUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// idle runs only tasks already due; work posted from other threads is picked up on a
			// later pass, hence the loop.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			// Ten seconds of wall time, counted from the first pass.
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			// The short sleep lets the app's own threads post their work between passes.
			Thread.sleep(20);
		}
	}

	/** Plays the GL thread's part: the new surface of w x h reaches the game view's renderer there. */
	public static void handSurface(CrazyHordeActivity activity, final int w, final int h) throws Exception {
		// GLSurfaceView keeps its renderer private; this is the wrapper that
		// C3SurfaceView.setRenderer installed.
		Field field = GLSurfaceView.class.getDeclaredField("mRenderer");
		field.setAccessible(true);
		final GLSurfaceView.Renderer renderer = (GLSurfaceView.Renderer) field.get(activity.mGameView);
		onGlThread(activity, new Runnable() {
			public void run() {
				// Created then changed, in that order, so the wrapper starts the engine with w x h
				// before forwarding the size.
				renderer.onSurfaceCreated(null, null);
				renderer.onSurfaceChanged(null, w, h);
				renderer.onDrawFrame(null);
			}
		});
	}

	/** The next activity the given one started, once the main looper has run up to it. */
	public static Intent nextStarted(Activity activity) throws Exception {
		final Intent[] next = new Intent[1];
		// The array lets the lambda hand back the intent it found.
		idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Runs r on the game view's GL thread and waits for it. */
	public static void onGlThread(CrazyHordeActivity activity, final Runnable r) throws Exception {
		final CountDownLatch done = new CountDownLatch(1);
		activity.mGameView.queueEvent(new Runnable() {
			public void run() {
				r.run();
				done.countDown();
			}
		});
		// Waits at most ten seconds for the event.
		if (!done.await(10, TimeUnit.SECONDS)) {
			throw new AssertionError("GL thread did not run the event");
		}
	}

	/** Saves what the activity's window shows as target/screens/name.png. */
	public static File saveScreen(Activity activity, String name) throws Exception {
		return saveScreen(activity.getWindow().getDecorView(), name);
	}

	/** Saves what a window's root view shows as target/screens/name.png. */
	public static File saveScreen(View root, String name) throws Exception {
		// A view that was never laid out has zero size, and 480 x 800 is used then.
		int w = root.getWidth() > 0 ? root.getWidth() : 480, h = root.getHeight() > 0 ? root.getHeight() : 800;
		// Measure and layout at the chosen size before drawing, or a fresh view draws nothing.
		root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, w, h);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screens/" + name + ".png");
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}
}
