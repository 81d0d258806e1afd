package com.oblenix.app.util.revise;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.oblenix.app.activity.R;

/**
 * Status bar handling. Screens with a title bar draw it under a transparent status bar: the title
 * bar grows by the status bar height and pads its content below it. "Light mode" gives the status
 * bar dark icons (and a white background unless it is transparent), matching the white title
 * bars.
 */
public class StatusBarTranslucentUtil {

	private StatusBarTranslucentUtil() {
	}

	/** Height of the system status bar in pixels. */
	public static int getStatusBarHeight(Context context) {
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (id > 0) {
			return context.getResources().getDimensionPixelSize(id);
		}
		return (int) (24 * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * Lets the window draw under a transparent status bar and extends the title bar into it.
	 * Calling it again for the same title bar changes nothing.
	 */
	public static void setTitleBarToStatusBar(Context context, View titleBar) {
		if (titleBar == null || !(context instanceof Activity)
				|| Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			return;
		}
		if (titleBar.getTag(R.id.utilsa_status_bar_padded) != null) {
			return;
		}
		transparentStatusBar(((Activity) context).getWindow());
		int height = getStatusBarHeight(context);
		ViewGroup.LayoutParams lp = titleBar.getLayoutParams();
		if (lp != null && lp.height > 0) {
			lp.height += height;
			titleBar.setLayoutParams(lp);
		}
		titleBar.setPadding(titleBar.getPaddingLeft(), titleBar.getPaddingTop() + height,
				titleBar.getPaddingRight(), titleBar.getPaddingBottom());
		titleBar.setTag(R.id.utilsa_status_bar_padded, Boolean.TRUE);
	}

	/**
	 * Makes the status bar fully transparent with the content drawn under it, for screens whose
	 * own header (an image, a login form) fills the top.
	 */
	public static void hideTranslucentStatus(Context context) {
		if (context instanceof Activity && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			transparentStatusBar(((Activity) context).getWindow());
		}
	}

	private static void transparentStatusBar(Window window) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			View decor = window.getDecorView();
			decor.setSystemUiVisibility(decor.getSystemUiVisibility()
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			window.setStatusBarColor(Color.TRANSPARENT);
		} else {
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}

	/**
	 * Dark status bar icons (Android 6 and later). A status bar that is not transparent is made
	 * white so the icons stay readable.
	 */
	public static void setStatusBarLightMode(Window window) {
		if (window == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return;
		}
		if (window.getStatusBarColor() != Color.TRANSPARENT) {
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.WHITE);
		}
		View decor = window.getDecorView();
		decor.setSystemUiVisibility(decor.getSystemUiVisibility()
				| View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
	}
}
