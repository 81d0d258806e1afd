/*
 * Each static call reads the display metrics afresh from the given context's resources; nothing is
 * cached between calls.
 */
package com.oblenix.app.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size in pixels and dp-to-pixel conversion, from the resources' display metrics.
 */
public class ScreenUtils {

	private ScreenUtils() {
	}

	public static int getScreenWidth(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	public static int getScreenHeight(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.heightPixels;
	}

	public static int dipToPx(Context context, float dip) {
		// Adding 0.5 before the int cast rounds positive values to nearest: 3 dp at density 1.5
		// gives 4.5 + 0.5 = 5.0, cast to 5.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
