/*
 * A started service that runs each download on its own thread. It reads the file size, streams the
 * body into name.apk in external storage in 8 KB chunks, and updates a custom notification with
 * the percentage. At the end it shows a done or failed text and stops itself. START_NOT_STICKY
 * keeps the system from restarting it with a null intent after it is killed.
 */
package com.dalnerel.member;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.example.dalnerel.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a recommended game ("url", named "name") into external storage, showing its progress
 * in a notification.
 */
public class DownloadService extends Service {

	private static final String CHANNEL_ID = "download";
	private static final int NOTIFICATION_ID = 1;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		final String url = intent.getStringExtra("url");
		final String name = intent.getStringExtra("name");
		new Thread() {
			public void run() {
				download(url, name);
			}
		}.start();
		return START_NOT_STICKY;
	}

	private void download(String url, String name) {
		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Creating a channel whose id already exists only updates its name, so repeated downloads
		// can call this each time.
		nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_LOW));
		RemoteViews view = new RemoteViews(getPackageName(), R.layout.notification_version);
		view.setTextViewText(R.id.n_title, name);
		Notification.Builder builder = new Notification.Builder(this, CHANNEL_ID)
				.setSmallIcon(R.drawable.ic_launcher).setContent(view);
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// Returns -1 when the server sends no length, and the progress then stays at 0 until
			// the end.
			int fileSize = conn.getContentLength();
			InputStream is = conn.getInputStream();
			File file = new File(Environment.getExternalStorageDirectory(), name + ".apk");
			FileOutputStream fos = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int len = 0;
			int count;
			int shown = -1;
			while ((count = is.read(buffer)) != -1) {
				fos.write(buffer, 0, count);
				len += count;
				// Multiplying as a long avoids int overflow for files over about 21 MB. For
				// example, len 5,000,000 of fileSize 20,000,000 gives 25.
				int progress = fileSize > 0 ? (int) (len * 100L / fileSize) : 0;
				// Redraws only when the whole percentage changes, so at most about 101 updates are
				// posted instead of one per 8 KB read.
				if (progress != shown) {
					shown = progress;
					view.setProgressBar(R.id.n_progress, 100, progress, false);
					view.setTextViewText(R.id.n_text, progress + "%");
					nm.notify(NOTIFICATION_ID, builder.build());
				}
			}
			fos.close();
			is.close();
			view.setTextViewText(R.id.n_text, "下载完成");
		} catch (Exception e) {
			e.printStackTrace();
			view.setTextViewText(R.id.n_text, "下载失败");
		}
		// Posts the final text on both success and failure before the service stops.
		nm.notify(NOTIFICATION_ID, builder.build());
		stopSelf();
	}
}
