package com.oblenix.app.util.revise;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;

/**
 * Measures and clears the app's caches for the settings screen.
 */
public class DataCleanManager {

	/** Deletes everything in the app's internal cache directory (/data/data/pkg/cache). */
	public static void cleanInternalCache(Context context) {
		deleteFilesByDirectory(context.getCacheDir());
	}

	/** Deletes everything below the directory at filePath, keeping the directory itself. */
	public static void cleanCustomCache(String filePath) {
		if (filePath == null) {
			return;
		}
		deleteFilesByDirectory(new File(filePath));
	}

	/**
	 * Deletes the update packages (*.wgt) that the embedded web app downloads into the app's
	 * files directories.
	 */
	public static void cleanMUIUpdateFile(Context context) {
		deleteWgt(context.getFilesDir());
		deleteWgt(context.getExternalFilesDir(null));
	}

	/** Total size in bytes of the files below file (or of file itself); 0 when missing. */
	public static long getFolderSize(File file) throws Exception {
		long size = 0;
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		File[] fileList = file.listFiles();
		if (fileList != null) {
			for (File f : fileList) {
				size += f.isDirectory() ? getFolderSize(f) : f.length();
			}
		}
		return size;
	}

	/** Size of the files below file, formatted as by getFormatSize. */
	public static String getCacheSize(File file) throws Exception {
		return getFormatSize(getFolderSize(file));
	}

	/**
	 * Formats a byte count: below 1 KB "0K", else with two decimals in KB, MB, GB or TB, e.g.
	 * 1536 gives "1.50KB" and 3145728 gives "3.00MB".
	 */
	public static String getFormatSize(double size) {
		double kiloByte = size / 1024;
		if (kiloByte < 1) {
			return "0K";
		}
		double megaByte = kiloByte / 1024;
		if (megaByte < 1) {
			return format(kiloByte) + "KB";
		}
		double gigaByte = megaByte / 1024;
		if (gigaByte < 1) {
			return format(megaByte) + "MB";
		}
		double teraBytes = gigaByte / 1024;
		if (teraBytes < 1) {
			return format(gigaByte) + "GB";
		}
		return format(teraBytes) + "TB";
	}

	private static String format(double value) {
		return new BigDecimal(Double.toString(value)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	private static void deleteFilesByDirectory(File directory) {
		if (directory == null || !directory.exists() || !directory.isDirectory()) {
			return;
		}
		File[] files = directory.listFiles();
		if (files == null) {
			return;
		}
		for (File item : files) {
			if (item.isDirectory()) {
				deleteFilesByDirectory(item);
			}
			item.delete();
		}
	}

	private static void deleteWgt(File directory) {
		if (directory == null || !directory.isDirectory()) {
			return;
		}
		File[] files = directory.listFiles();
		if (files == null) {
			return;
		}
		for (File item : files) {
			if (item.isDirectory()) {
				deleteWgt(item);
			} else if (item.getName().toLowerCase().endsWith(".wgt")) {
				item.delete();
			}
		}
	}
}
