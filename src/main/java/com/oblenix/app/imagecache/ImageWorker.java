package com.oblenix.app.imagecache;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Image loading helpers shared by the picture pager fragments. Pictures are loaded through
 * Glide (MyImageLoader), so cancelling means clearing Glide's request for the view.
 */
public class ImageWorker {

	/**
	 * Cancels any pending load into imageView. Null is ignored.
	 */
	public static void cancelWork(ImageView imageView) {
		if (imageView == null) {
			return;
		}
		try {
			Glide.clear(imageView);
		} catch (IllegalArgumentException e) {
			// Glide refuses to clear from a background thread; nothing is pending then.
			e.printStackTrace();
		}
	}
}
