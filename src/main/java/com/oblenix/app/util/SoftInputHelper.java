/*
 * Detects the soft keyboard showing or hiding by watching global layout passes of the activity's
 * decor view, and reports each change to the activity, which must implement SoftInputListener. The
 * constructor reads the status bar height and then builds the layout listener. Callers attach and
 * detach that listener with addGlobalLayoutListener and removeGlobalLayoutListener.
 */
package com.oblenix.app.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.ViewTreeObserver;

public class SoftInputHelper {
	private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
	private Activity activity;
	private int statusBarHeight = 0;

	/**
	 * 软键盘显示监听
	 */
	public interface SoftInputListener {

		/**
		 * 软键盘显示
		 */
		public void show();

		/**
		 * 软键盘隐藏
		 */
		public void hide();
	}

	public SoftInputHelper(Activity activity) {
		this.activity = activity;
		statusBarHeight = getStatusBarHeight(activity);
		init();
	}

	private void init() {
		if (activity != null) {
			// Fails at construction if the activity cannot receive the show and hide callbacks.
			if (activity instanceof SoftInputListener == false) {
				throw new IllegalStateException(
						"activity must implements SoftInputListener");
			}
			final SoftInputListener listener = (SoftInputListener) activity;
			globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
				// Starts at -1 so the first layout pass normally reports a state; later passes
				// report only when the visible bottom moves.
				int previousKeyboardHeight = -1;

				@Override
				public void onGlobalLayout() {
					Rect r = new Rect();
					activity.getWindow().getDecorView()
							.getWindowVisibleDisplayFrame(r); 

					int displayHeight = 0;
					// A top of 0 means the visible frame includes the status bar area, so the
					// status bar height is subtracted instead.
					if (r.top == 0) {
						displayHeight = r.bottom - statusBarHeight;
					} else {
						displayHeight = r.bottom - r.top;
					}
					int height = activity.getWindow().getDecorView()
							.getHeight();
					int keyboardHeight = height - r.bottom;
					if (previousKeyboardHeight != keyboardHeight) {
						// Over 80% of the decor height visible counts as hidden: with height 2000
						// and top 60, bottom 2000 gives 1940/2000 = 0.97, hidden; bottom 1200
						// gives 1140/2000 = 0.57, shown.
						boolean hide = (double) displayHeight / height > 0.8;
						if (hide) {
							if (listener != null) {
								listener.hide();
							}
						} else {
							if (listener != null) {
								listener.show();
							}
						}
					}
					previousKeyboardHeight = keyboardHeight;
				}
			};
		}
	}

	/**
	 * 获取顶部状态栏高度
	 */
	private int getStatusBarHeight(Context context) {
		int result = 0;
		int resourceId = context.getResources().getIdentifier(
				"status_bar_height", "dimen", "android");
		// Returns 0 when the platform defines no such dimension.
		if (resourceId > 0) {
			result = context.getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	/**
	 * 添加软键盘监听
	 */
	public void addGlobalLayoutListener() {
		if (globalLayoutListener != null && activity != null) {
			activity.getWindow().getDecorView().getViewTreeObserver()
					.addOnGlobalLayoutListener(globalLayoutListener);
		}
	}

	/**
	 * 移除软键盘监听
	 */
	public void removeGlobalLayoutListener() {
		if (globalLayoutListener != null && activity != null) {
			activity.getWindow().getDecorView().getViewTreeObserver()
					.removeGlobalOnLayoutListener(globalLayoutListener);
		}
	}
}
