/*
 * Slides a row left by scrolling itself, keeping scrollX between 0 and the delete button's width,
 * so the button laid out past the right edge comes into view. onInterceptTouchEvent claims a touch
 * once it moves horizontally beyond the touch slop, or at once when the touch must only close a
 * row. onTouchEvent then follows the finger and on release snaps the row open or shut. open() and
 * close() animate through the Scroller, driven by computeScroll, and record the row in the shared
 * SwipeLayoutManager.
 */
package com.oblenix.app.view.swipeLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;
import android.widget.TextView;

/**
 * A list row that slides left to show a delete button behind its right edge. The first child is
 * the row's content and the second the delete button (a red "删除" button is added when the layout
 * has none). Only one row is open at a time (SwipeLayoutManager); a tap on an open row's content
 * closes it.
 */
public class SwipeLayout extends FrameLayout {
	private final Scroller scroller;
	private final int touchSlop;
	private View contentView;
	private View deleteView;
	private float downX;
	private float downY;
	private float lastX;
	private boolean dragging;
	/**
	 * Set on a down that only closes a row; its moves are then ignored and its release closes
	 * instead of snapping.
	 */
	private boolean closingTap;

	public SwipeLayout(Context context) {
		this(context, null);
	}

	public SwipeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		findParts();
	}

	private void findParts() {
		if (getChildCount() < 2) {
			TextView delete = new TextView(getContext());
			delete.setText("删除");
			delete.setTextColor(0xFFFFFFFF);
			delete.setBackgroundColor(0xFFFF3B30);
			delete.setGravity(Gravity.CENTER);
			int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80,
					getResources().getDisplayMetrics());
			addView(delete, new LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		// When the layout had no children, only the added button exists, so content stays null and
		// that button is also the delete view.
		contentView = getChildCount() > 1 ? getChildAt(0) : null;
		deleteView = getChildAt(getChildCount() - 1);
	}

	/** The button behind the row's right edge. */
	public View getDeleteView() {
		if (deleteView == null) {
			findParts();
		}
		return deleteView;
	}

	private int deleteWidth() {
		return deleteView != null ? deleteView.getMeasuredWidth() : 0;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (deleteView == null) {
			findParts();
		}
		int w = right - left;
		int h = bottom - top;
		if (contentView != null) {
			contentView.layout(0, 0, w, h);
		}
		// Placed at x = w, past the right edge, so it shows only as scrollX grows; with w 360 and
		// an 80 px button it covers 280..360 at scrollX 80.
		deleteView.layout(w, 0, w + deleteView.getMeasuredWidth(), h);
	}

	public boolean isOpen() {
		return getScrollX() > 0;
	}

	public void open() {
		smoothTo(deleteWidth());
		SwipeLayoutManager.getInstance().setOpenInstance(this);
	}

	public void close() {
		smoothTo(0);
		SwipeLayoutManager.getInstance().clearOpenInstance(this);
	}

	private void smoothTo(int x) {
		scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 200);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), 0);
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		SwipeLayoutManager manager = SwipeLayoutManager.getInstance();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			downY = ev.getY();
			dragging = false;
			closingTap = false;
			if (!manager.isShouldSwipe(this)) {
				// Another row is open: this touch only closes it.
				manager.closeOpenInstance();
				closingTap = true;
				return true;
			}
			// On an open row, a down left of the visible button is a closing tap; a down on the
			// button itself passes through to it.
			if (isOpen() && ev.getX() < getWidth() - deleteWidth()) {
				closingTap = true;
				return true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - downX) > touchSlop && Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
				dragging = true;
				lastX = ev.getX();
				if (getParent() != null) {
					// Keeps ancestors from intercepting the rest of this horizontal drag.
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (closingTap) {
				return true;
			}
			// A finger moving left raises scrollX: lastX 200 to 190 adds 10, then it is clamped to
			// 0..button width.
			int x = getScrollX() + (int) (lastX - ev.getX());
			lastX = ev.getX();
			scrollTo(Math.max(0, Math.min(deleteWidth(), x)), 0);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (closingTap) {
				closingTap = false;
				if (isOpen()) {
					close();
				}
			} else if (getScrollX() > deleteWidth() / 2) {
				open();
			} else {
				close();
			}
			dragging = false;
			return true;
		default:
			return true;
		}
	}
}
