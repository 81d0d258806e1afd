package com.oblenix.app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.text.TextUtils;

import com.oblenix.app.network.NetworkTool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Picture helpers used before uploads: shrink a picture into a temporary copy, delete such
 * copies, and read or apply the EXIF rotation.
 */
public class PictureUtil {

	/** Longest side of the shrunk copy, in pixels. */
	private static final int MAX_SIDE = 980;
	/** JPEG quality of the shrunk copy. */
	private static final int QUALITY = 80;

	/**
	 * Decodes the picture at filePath at most 980 px on its longest side, turned upright by its
	 * EXIF angle, and saves it as a JPEG copy in NetworkTool.ALBUM_PATH under a temporary name.
	 * Returns the copy's path, or filePath itself when the picture cannot be decoded or saved.
	 */
	public static String bitmapToString(String filePath) {
		if (TextUtils.isEmpty(filePath)) {
			return filePath;
		}
		Bitmap bm = getSmallBitmap(filePath);
		if (bm == null) {
			return filePath;
		}
		int degree = readPictureDegree(filePath);
		if (degree != 0) {
			bm = rotateBitmap(bm, degree);
		}
		String name = new File(filePath).getName();
		int dot = name.lastIndexOf('.');
		if (dot > 0) {
			name = name.substring(0, dot);
		}
		String outPath = NetworkTool.ALBUM_PATH + "temp_" + System.currentTimeMillis() + "_" + name + ".jpg";
		return write(bm, outPath, Bitmap.CompressFormat.JPEG, QUALITY) ? outPath : filePath;
	}

	/**
	 * Decodes filePath with a power-of-two sample size so its longest side is close to 980 px.
	 */
	private static Bitmap getSmallBitmap(String filePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		int longest = Math.max(options.outWidth, options.outHeight);
		int sample = 1;
		while (longest > MAX_SIDE * sample) {
			sample *= 2;
		}
		options.inSampleSize = sample;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, options);
	}

	/**
	 * Deletes the file at path if it exists. Null or empty paths are ignored.
	 */
	public static void deleteTempFile(String path) {
		if (TextUtils.isEmpty(path)) {
			return;
		}
		File file = new File(path);
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * Reads the EXIF orientation of the picture at path as 0, 90, 180 or 270 degrees. Pictures
	 * without EXIF data give 0.
	 */
	public static int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			default:
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * Returns bitmap turned clockwise by degree. Null or a zero angle returns the input.
	 */
	public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
		if (bitmap == null || degree % 360 == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		try {
			return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			return bitmap;
		}
	}

	/**
	 * Writes bitmap to filePath as JPEG (PNG when the path ends in .png). Returns false on error.
	 */
	public static boolean saveBmpToPath(Bitmap bitmap, String filePath) {
		if (bitmap == null || TextUtils.isEmpty(filePath)) {
			return false;
		}
		Bitmap.CompressFormat format = filePath.toLowerCase().endsWith(".png")
				? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
		return write(bitmap, filePath, format, 100);
	}

	/** Writes bitmap to path in the given format and quality, making its folder. False on error. */
	private static boolean write(Bitmap bitmap, String path, Bitmap.CompressFormat format, int quality) {
		File file = new File(path);
		if (file.getParentFile() != null && !file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			bitmap.compress(format, quality, fos);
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
}
