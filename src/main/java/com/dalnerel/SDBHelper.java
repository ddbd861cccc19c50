/*
 * Computes, once when the class loads, a directory path under external storage, made of hpcDbData
 * followed by this class's package name, and creates the folder if it is absent.
 */
package com.dalnerel;

import android.os.Environment;

import java.io.File;

public class SDBHelper {

	public static final String DB_DIR;

	// Environment.getExternalStorageDirectory().getPath(),不能用来获取内
	// 部内存
	static {
		// Waits up to five seconds for the storage to be mounted.
		for (int i = 0; i < 10 && !Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED); i++) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
				break;
			}
		}
		// The path is built whether or not storage became mounted, for example
		// "<storage>/hpcDbData/com.dalnerel".
		StringBuilder b = new StringBuilder(Environment
				.getExternalStorageDirectory().getPath());
		b.append(File.separator);
		b.append("hpcDbData");
		b.append(File.separator);
		b.append(SDBHelper.class.getPackage().getName());
		DB_DIR = b.toString();

		File dbFolder = new File(DB_DIR);
		if (!dbFolder.exists()) {
			dbFolder.mkdirs(); // mkdirs()多层目录
		}
	}
}
