package com.oblenix.app.util.revise;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * For screens drawn under a transparent status bar, where adjustResize does not shrink the
 * content when the soft keyboard opens (Android issue 5497): the content's height is set to the
 * visible area on every layout change, and restored when the keyboard closes.
 */
public class AndroidBug5497Workaround {
	private final View mChildOfContent;
	private final FrameLayout.LayoutParams mLayoutParams;
	private int mUsableHeightPrevious;

	public static void assistActivity(Activity activity) {
		new AndroidBug5497Workaround(activity);
	}

	private AndroidBug5497Workaround(Activity activity) {
		FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
		mChildOfContent = content.getChildAt(0);
		if (mChildOfContent == null
				|| !(mChildOfContent.getLayoutParams() instanceof FrameLayout.LayoutParams)) {
			mLayoutParams = null;
			return;
		}
		mLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
		mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						possiblyResizeChildOfContent();
					}
				});
	}

	private void possiblyResizeChildOfContent() {
		int usableHeightNow = computeUsableHeight();
		if (usableHeightNow == mUsableHeightPrevious) {
			return;
		}
		int fullHeight = mChildOfContent.getRootView().getHeight();
		int heightDifference = fullHeight - usableHeightNow;
		if (heightDifference > fullHeight / 4) {
			// The keyboard is probably showing.
			mLayoutParams.height = fullHeight - heightDifference;
		} else {
			mLayoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
		}
		mChildOfContent.requestLayout();
		mUsableHeightPrevious = usableHeightNow;
	}

	/** Bottom of the visible window area, which includes the area under the status bar. */
	private int computeUsableHeight() {
		Rect r = new Rect();
		mChildOfContent.getWindowVisibleDisplayFrame(r);
		return r.bottom;
	}
}
