package com.oblenix.app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Bitmap helpers for share thumbnails and picture uploads: fetch, crop and compress.
 */
public class BitmapUtil {

	/** Share SDKs refuse thumbnails above 32 KB. */
	private static final int THUMB_MAX_KB = 32;

	/**
	 * Compresses a bitmap as JPEG, lowering the quality (and then the size) until it fits in
	 * 32 KB, and decodes the result. Null gives null.
	 */
	public static Bitmap compressImage(Bitmap image) {
		if (image == null) {
			return null;
		}
		Bitmap src = image;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;
		src.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		while (baos.size() / 1024 > THUMB_MAX_KB) {
			baos.reset();
			if (quality > 10) {
				quality -= 10;
			} else {
				// Quality alone is not enough: halve the dimensions and start again.
				int w = Math.max(1, src.getWidth() / 2);
				int h = Math.max(1, src.getHeight() / 2);
				src = Bitmap.createScaledBitmap(src, w, h, true);
				quality = 90;
			}
			src.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		return BitmapFactory.decodeStream(isBm, null, null);
	}

	/**
	 * Compresses bitmap as JPEG, lowering the quality until it is at most maxKb (or the quality
	 * reaches 10), and writes it to path. Returns false when nothing could be written.
	 */
	public static boolean compressImage(Bitmap bitmap, String path, int maxKb) {
		if (bitmap == null || path == null) {
			return false;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		while (baos.size() / 1024 > maxKb && quality > 10) {
			baos.reset();
			quality -= 10;
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		FileOutputStream fos = null;
		try {
			File file = new File(path);
			if (file.getParentFile() != null && !file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			fos = new FileOutputStream(file);
			fos.write(baos.toByteArray());
			fos.flush();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Loads a bitmap from an http(s) URL, a file:// URI or a plain local path. Returns null when
	 * it cannot be read. Must not run on the main thread for network URLs.
	 */
	public static Bitmap GetLocalOrNetBitmap(String url) {
		if (url == null || url.length() == 0) {
			return null;
		}
		if (url.startsWith("file://")) {
			return BitmapFactory.decodeFile(url.substring("file://".length()));
		}
		if (!url.startsWith("http://") && !url.startsWith("https://")) {
			return BitmapFactory.decodeFile(url);
		}
		InputStream in = null;
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			conn.setDoInput(true);
			conn.connect();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			in = conn.getInputStream();
			return BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Crops the centre square out of a bitmap. When isRecycled is true the source is recycled
	 * once a new bitmap has been made. Null gives null.
	 */
	public static Bitmap ImageCrop(Bitmap bitmap, boolean isRecycled) {
		if (bitmap == null) {
			return null;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int side = Math.min(w, h);
		int x = (w - side) / 2;
		int y = (h - side) / 2;
		Bitmap bmp = Bitmap.createBitmap(bitmap, x, y, side, side, null, false);
		if (isRecycled && bmp != bitmap && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		return bmp;
	}
}
