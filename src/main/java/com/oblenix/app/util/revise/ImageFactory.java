package com.oblenix.app.util.revise;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Scales pictures down and stores them, e.g. a cropped head picture before upload.
 */
public class ImageFactory {

	/**
	 * Scales image down so it fits in pixelW x pixelH (aspect kept; smaller images are kept as
	 * they are) and writes it as JPEG to outPath, creating the directory if needed.
	 */
	public void ratioAndGenThumb(Bitmap image, String outPath, float pixelW, float pixelH) throws IOException {
		Bitmap bitmap = ratio(image, pixelW, pixelH);
		storeImage(bitmap, outPath);
	}

	/**
	 * Returns image scaled down to fit in pixelW x pixelH, aspect kept.
	 */
	private Bitmap ratio(Bitmap image, float pixelW, float pixelH) {
		if (image == null) {
			return null;
		}
		int w = image.getWidth();
		int h = image.getHeight();
		float scale = Math.min(pixelW / w, pixelH / h);
		if (scale >= 1f) {
			return image;
		}
		int outW = Math.max(1, Math.round(w * scale));
		int outH = Math.max(1, Math.round(h * scale));
		return Bitmap.createScaledBitmap(image, outW, outH, true);
	}

	/** Writes bitmap as JPEG (quality 100) to outPath. */
	private void storeImage(Bitmap bitmap, String outPath) throws IOException {
		if (bitmap == null) {
			throw new IOException("no bitmap to store");
		}
		File file = new File(outPath);
		if (file.getParentFile() != null && !file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		FileOutputStream os = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
			os.flush();
		} finally {
			os.close();
		}
	}
}
