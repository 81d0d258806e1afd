// Stand-in for the outside library com.stx.xhb.mylibrary (XBanner): its size helper.
package com.stx.xhb.mylibrary;

import android.content.Context;

/**
 * Unit conversion.
 */
public class XBannerUtil {

	/** dp to pixels, rounded. */
	public static int dp2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
