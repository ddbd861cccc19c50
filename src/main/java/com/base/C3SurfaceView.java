package com.base;

import android.content.Context;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The engine's render view: a GLSurfaceView whose GL thread drives a Renderer that knows only the
 * surface size, since the engine makes its own GL calls.
 */
public class C3SurfaceView extends GLSurfaceView {

	public interface Renderer {
		void onSurfaceCreated(int w, int h);

		void onSurfaceChanged(int w, int h);

		void onDrawFrame();

		void onFinish();
	}

	private Renderer mRenderer;

	public C3SurfaceView(Context context) {
		super(context);
		// Asks for an OpenGL ES 2.0 context; GLSurfaceView requires this before setRenderer, so it
		// stays in the constructor.
		setEGLContextClientVersion(2);
	}

	public void setRenderer(final Renderer renderer) {
		mRenderer = renderer;
		super.setRenderer(new GLSurfaceView.Renderer() {
			private boolean created;

			@Override
			public void onSurfaceCreated(GL10 gl, EGLConfig config) {
				// A new EGL surface clears the flag, so the next size report starts the engine
				// again on that surface.
				created = false;
			}

			@Override
			public void onSurfaceChanged(GL10 gl, int width, int height) {
				// The engine starts with the first size the new surface reports.
				if (!created) {
					created = true;
					renderer.onSurfaceCreated(width, height);
				}
				renderer.onSurfaceChanged(width, height);
			}

			@Override
			public void onDrawFrame(GL10 gl) {
				renderer.onDrawFrame();
			}
		});
	}

	@Override
	protected void onDetachedFromWindow() {
		// onFinish is queued to the GL thread ahead of super.onDetachedFromWindow, which ends that
		// thread.
		queueEvent(new Runnable() {
			public void run() {
				mRenderer.onFinish();
			}
		});
		super.onDetachedFromWindow();
	}
}
