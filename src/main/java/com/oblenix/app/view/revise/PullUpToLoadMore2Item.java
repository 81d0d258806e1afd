/*
 * Gives every child the full height of this view and stacks each one below the one before, then
 * shows one page at a time by scrolling this view vertically; position, 0 or 1, names the page
 * shown. onInterceptTouchEvent takes a gesture only at a page edge, and onTouchEvent then drags at
 * half the finger's speed. On release it picks a page and starts the Scroller, and computeScroll
 * steps that animation. When no animation is running, onLayout puts the scroll back at position
 * times the height, so a resize never leaves the view between pages.
 */
package com.oblenix.app.view.revise;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Two full-height pages one above the other (its first two children), like a goods page with its
 * detail below: pulling up at the end of the first page moves to the second, pulling down at the
 * top of the second moves back. The page reached is reported to the PullUpToLoadMoreListener.
 */
public class PullUpToLoadMore2Item extends ViewGroup {

	public interface PullUpToLoadMoreListener {
		void onScrollToPosition(int position);
	}

	private final Scroller scroller;
	private final int touchSlop;
	private int position;
	private float downY;
	private float lastY;
	private boolean dragging;
	private PullUpToLoadMoreListener listener;

	public PullUpToLoadMore2Item(Context context) {
		this(context, null);
	}

	public PullUpToLoadMore2Item(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setPullUpToLoadMoreListener(PullUpToLoadMoreListener listener) {
		this.listener = listener;
	}

	/** Shows page 0 or page 1 at once. */
	public void setPosition(int position) {
		// getHeight is 0 before the first layout, so the scroll may not move yet. onLayout then
		// scrolls to position times the height, so the chosen page still appears.
		this.position = position <= 0 ? 0 : 1;
		scroller.forceFinished(true);
		scrollTo(0, this.position * getHeight());
	}

	public int getPosition() {
		return position;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Each child is measured exactly at this view's size so that each page fills it.
		int w = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int h = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(w, h);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int h = b - t;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).layout(0, i * h, r - l, (i + 1) * h);
		}
		if (scroller.isFinished()) {
			scrollTo(0, position * h);
		}
	}

	private View page(int index) {
		return index < getChildCount() ? getChildAt(index) : null;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// With fewer than two children there is nothing to page between, so touches go to the
		// children untouched.
		if (getChildCount() < 2) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = lastY = ev.getY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - downY;
			// dy is measured from the down point, so the drag is taken only after the finger
			// passes the touch slop. lastY is reset at that point so the scroll does not jump by
			// the slop distance.
			if (Math.abs(dy) > touchSlop) {
				// Up on page 0 once it is at its end; down on page 1 once it is at its top.
				if (position == 0 && dy < 0 && !page(0).canScrollVertically(1)
						|| position == 1 && dy > 0 && !page(1).canScrollVertically(-1)) {
					dragging = true;
					lastY = ev.getY();
				}
			}
			break;
		default:
			break;
		}
		// Once true, dragging stays true until the finger lifts, and the rest of the gesture comes
		// to onTouchEvent.
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (getChildCount() < 2) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = lastY = ev.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			// The scroll moves half as far as the finger, opposite to it, and stays between page 0
			// and page 1. For example, a finger moving up by 40 px scrolls 20 px toward page 1.
			int dy = (int) ((lastY - ev.getY()) / 2);
			lastY = ev.getY();
			int target = Math.max(0, Math.min(getHeight(), getScrollY() + dy));
			scrollTo(0, target);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			int moved = getScrollY() - position * getHeight();
			int next = position;
			// An eighth of the height decides the page. For example, on a 1600 px view, moving
			// more than 200 px from the current page switches to the other page, and anything less
			// springs back.
			if (Math.abs(moved) > getHeight() / 8) {
				next = moved > 0 ? 1 : 0;
			}
			smoothTo(next);
			return true;
		default:
			return true;
		}
	}

	private void smoothTo(int next) {
		boolean changed = next != position;
		position = next;
		// The animation lasts 300 ms. The listener hears of the new page as the animation starts,
		// and only when the page actually changes.
		scroller.startScroll(0, getScrollY(), 0, position * getHeight() - getScrollY(), 300);
		invalidate();
		if (changed && listener != null) {
			listener.onScrollToPosition(position);
		}
	}

	@Override
	public void computeScroll() {
		// Called during each draw; postInvalidate asks for one more frame until the Scroller
		// reports it has finished.
		if (scroller.computeScrollOffset()) {
			scrollTo(0, scroller.getCurrY());
			postInvalidate();
		}
	}
}
