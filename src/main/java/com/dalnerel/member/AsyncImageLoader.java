package com.dalnerel.member;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;

/**
 * Loads images from their URLs off the UI thread and keeps them; a loaded image is handed to the
 * callback on the UI thread.
 */
public class AsyncImageLoader {

	private final HashMap<String, Drawable> imageCache = new HashMap<String, Drawable>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public interface ImageCallback {
		public void imageLoaded(Drawable imageDrawable, String imageUrl);
	}

	/** The cached image, or null while it is fetched for the callback. */
	public Drawable loadDrawable(final Context context, final String imageUrl, final ImageCallback callback) {
		synchronized (imageCache) {
			if (imageCache.containsKey(imageUrl)) {
				// A cached hit returns at once, and the callback is not called.
				return imageCache.get(imageUrl);
			}
		}
		// Each miss starts its own thread, so two calls for one URL both fetch it.
		new Thread() {
			public void run() {
				final Drawable drawable = loadImageFromUrl(context, imageUrl);
				if (drawable == null) {
					// A failed fetch is not cached and never reaches the callback, so the next
					// call tries again.
					return;
				}
				synchronized (imageCache) {
					imageCache.put(imageUrl, drawable);
				}
				handler.post(new Runnable() {
					public void run() {
						callback.imageLoaded(drawable, imageUrl);
					}
				});
			}
		}.start();
		return null;
	}

	private static Drawable loadImageFromUrl(Context context, String url) {
		try {
			InputStream is = new URL(url).openStream();
			try {
				return new BitmapDrawable(context.getResources(), BitmapFactory.decodeStream(is));
			} finally {
				is.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
