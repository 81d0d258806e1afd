package com.oblenix.app.view.swipeBackLayout;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Wraps an Activity's decor content. A drag that starts at a tracked edge (the left one for the
 * app's screens) moves the content sideways; released past 30% of the width or flung outwards,
 * the content slides out and the Activity finishes, otherwise it springs back. The uncovered area
 * is dimmed by a scrim that fades as the content leaves.
 */
public class SwipeBackLayout extends FrameLayout {
	/** Edge flags for setEdgeTrackingEnabled. */
	public static final int EDGE_LEFT = ViewDragHelper.EDGE_LEFT;
	public static final int EDGE_RIGHT = ViewDragHelper.EDGE_RIGHT;
	public static final int EDGE_ALL = EDGE_LEFT | EDGE_RIGHT;

	/** Share of the width past which a release finishes the Activity. */
	private static final float SCROLL_THRESHOLD = 0.3f;
	private static final int SCRIM_COLOR = 0x99000000;
	/** Minimum fling speed, in dp per second, that counts as a throw. */
	private static final int MIN_FLING_VELOCITY = 400;

	private Activity mActivity;
	private View mContentView;
	private ViewDragHelper mDragHelper;
	private boolean mEnable = true;
	private int mEdgeFlag = EDGE_LEFT;
	/** Edge the current drag started from. */
	private int mTrackingEdge;
	private float mScrollPercent;
	private int mContentLeft;
	private boolean mInLayout;

	public SwipeBackLayout(Context context) {
		this(context, null);
	}

	public SwipeBackLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDragHelper = ViewDragHelper.create(this, new DragCallback());
		mDragHelper.setMinVelocity(MIN_FLING_VELOCITY * getResources().getDisplayMetrics().density);
		mDragHelper.setEdgeTrackingEnabled(mEdgeFlag);
	}

	/** Turns the drag gesture on or off. */
	public void setEnableGesture(boolean enable) {
		mEnable = enable;
	}

	/** Chooses the edges a drag may start from (EDGE_LEFT, EDGE_RIGHT or EDGE_ALL). */
	public void setEdgeTrackingEnabled(int edgeFlags) {
		mEdgeFlag = edgeFlags;
		mDragHelper.setEdgeTrackingEnabled(mEdgeFlag);
	}

	/**
	 * Moves the decor's content into this layout and puts this layout in its place. The content
	 * keeps the window background so it stays opaque while moving.
	 */
	public void attachToActivity(Activity activity) {
		mActivity = activity;
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		if (decor.getChildCount() == 0 || decor.getChildAt(0) == this) {
			return;
		}
		View decorChild = decor.getChildAt(0);
		if (decorChild.getBackground() == null) {
			TypedArray a = activity.getTheme().obtainStyledAttributes(
					new int[] { android.R.attr.windowBackground });
			int background = a.getResourceId(0, 0);
			a.recycle();
			if (background != 0) {
				decorChild.setBackgroundResource(background);
			}
		}
		decor.removeView(decorChild);
		addView(decorChild);
		mContentView = decorChild;
		decor.addView(this, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** Slides the content out and finishes the Activity when it has left. */
	public void scrollToFinishActivity() {
		if (mContentView == null || mContentView.getWidth() == 0) {
			finishActivity();
			return;
		}
		mTrackingEdge = EDGE_LEFT;
		mDragHelper.smoothSlideViewTo(mContentView, mContentView.getWidth(), 0);
		invalidate();
	}

	private void finishActivity() {
		if (mActivity != null && !mActivity.isFinishing()) {
			mActivity.finish();
			mActivity.overridePendingTransition(0, 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (!mEnable || mContentView == null) {
			return false;
		}
		try {
			return mDragHelper.shouldInterceptTouchEvent(event);
		} catch (ArrayIndexOutOfBoundsException e) {
			// Pointer ids can go stale across multi-touch; this event is simply not taken.
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mEnable || mContentView == null) {
			return false;
		}
		mDragHelper.processTouchEvent(event);
		return true;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		mInLayout = true;
		if (mContentView != null) {
			mContentView.layout(mContentLeft, 0, mContentLeft + mContentView.getMeasuredWidth(),
					mContentView.getMeasuredHeight());
		}
		mInLayout = false;
	}

	@Override
	public void requestLayout() {
		if (!mInLayout) {
			super.requestLayout();
		}
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		boolean result = super.drawChild(canvas, child, drawingTime);
		if (child == mContentView && mScrollPercent > 0
				&& mDragHelper.getViewDragState() != ViewDragHelper.STATE_IDLE) {
			int alpha = (int) (((SCRIM_COLOR & 0xff000000) >>> 24) * (1 - mScrollPercent));
			int color = alpha << 24 | (SCRIM_COLOR & 0xffffff);
			canvas.save();
			if (child.getLeft() > 0) {
				canvas.clipRect(0, 0, child.getLeft(), getHeight());
			} else {
				canvas.clipRect(child.getRight(), 0, getWidth(), getHeight());
			}
			canvas.drawColor(color);
			canvas.restore();
		}
		return result;
	}

	@Override
	public void computeScroll() {
		if (mDragHelper.continueSettling(true)) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

	private class DragCallback extends ViewDragHelper.Callback {

		@Override
		public boolean tryCaptureView(View view, int pointerId) {
			if (view != mContentView) {
				return false;
			}
			if (mDragHelper.isEdgeTouched(EDGE_LEFT, pointerId) && (mEdgeFlag & EDGE_LEFT) != 0) {
				mTrackingEdge = EDGE_LEFT;
				return true;
			}
			if (mDragHelper.isEdgeTouched(EDGE_RIGHT, pointerId) && (mEdgeFlag & EDGE_RIGHT) != 0) {
				mTrackingEdge = EDGE_RIGHT;
				return true;
			}
			return false;
		}

		@Override
		public int getViewHorizontalDragRange(View child) {
			return mEdgeFlag & EDGE_ALL;
		}

		@Override
		public int clampViewPositionHorizontal(View child, int left, int dx) {
			if (mTrackingEdge == EDGE_RIGHT) {
				return Math.min(0, Math.max(left, -child.getWidth()));
			}
			return Math.min(child.getWidth(), Math.max(left, 0));
		}

		@Override
		public int clampViewPositionVertical(View child, int top, int dy) {
			return 0;
		}

		@Override
		public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
			int width = mContentView.getWidth();
			mScrollPercent = width == 0 ? 0 : Math.abs((float) left / width);
			mContentLeft = left;
			invalidate();
			if (mScrollPercent >= 1) {
				finishActivity();
			}
		}

		@Override
		public void onViewReleased(View releasedChild, float xvel, float yvel) {
			int width = releasedChild.getWidth();
			int left = 0;
			if (mTrackingEdge == EDGE_LEFT) {
				if (xvel > 0 || (xvel == 0 && mScrollPercent > SCROLL_THRESHOLD)) {
					left = width;
				}
			} else if (xvel < 0 || (xvel == 0 && mScrollPercent > SCROLL_THRESHOLD)) {
				left = -width;
			}
			mDragHelper.settleCapturedViewAt(left, 0);
			invalidate();
		}
	}
}
