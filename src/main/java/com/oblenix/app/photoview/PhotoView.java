package com.oblenix.app.photoview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A zoomable ImageView (pinch, double tap, fling), kept under the app's own name; the work is done
 * by the photoview library's PhotoView.
 */
public class PhotoView extends uk.co.senab.photoview.PhotoView {

	public PhotoView(Context context) {
		super(context);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PhotoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
