package com.oblenix.app.util;

import android.os.Environment;

import java.io.File;

/**
 * Storage helpers of the version update: whether external storage is there, and emptying the
 * download folder of old packages.
 */
public class LogUtil {

	private LogUtil() {
	}

	/** True when external storage is mounted. */
	public static boolean isSDExits() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** Deletes everything inside dir, keeping dir itself. */
	public static void deleteDir(File dir) {
		if (dir == null || !dir.isDirectory()) {
			return;
		}
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				deleteDir(file);
			}
			file.delete();
		}
	}
}
