package com.oblenix.app.imagecache;

/**
 * The pictures shown by the image pager of the compose screens (UploadImageDeleteActivity and
 * its fragments). The compose screens fill imageUrls with the picked pictures before opening it.
 */
public class Images {

	/** Picture URLs or "file://" paths, in the order they are shown. */
	public static String[] imageUrls = new String[0];
}
