package com.oblenix.app.view.swipeBackLayout;

import android.app.Activity;
import android.view.View;

/**
 * Gives any Activity swipe-back: call onActivityCreate() in onCreate and onPostCreate() in
 * onPostCreate, where the SwipeBackLayout takes the decor content inside itself.
 */
public class SwipeBackActivityHelper {
	private Activity mActivity;
	private SwipeBackLayout mSwipeBackLayout;

	public SwipeBackActivityHelper(Activity activity) {
		mActivity = activity;
	}

	/** Creates the layout, so it can be configured before the content is attached. */
	public void onActivityCreate() {
		mSwipeBackLayout = new SwipeBackLayout(mActivity);
	}

	/** Wraps the window content; the content view must be set by now. */
	public void onPostCreate() {
		mSwipeBackLayout.attachToActivity(mActivity);
	}

	public View findViewById(int id) {
		if (mSwipeBackLayout != null) {
			return mSwipeBackLayout.findViewById(id);
		}
		return null;
	}

	public SwipeBackLayout getSwipeBackLayout() {
		return mSwipeBackLayout;
	}
}
