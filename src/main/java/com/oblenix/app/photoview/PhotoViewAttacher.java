package com.oblenix.app.photoview;

import android.widget.ImageView;

/**
 * Adds zooming to a plain ImageView, kept under the app's own name; the work is done by the
 * photoview library's PhotoViewAttacher, whose listener interfaces (OnPhotoTapListener, ...) are
 * reached through this class too.
 */
public class PhotoViewAttacher extends uk.co.senab.photoview.PhotoViewAttacher {

	public PhotoViewAttacher(ImageView imageView) {
		super(imageView);
	}
}
