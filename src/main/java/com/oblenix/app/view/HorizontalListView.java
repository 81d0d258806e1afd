/*
 * Shows every adapter row in one horizontal line, shifted left by scrollPos. The gesture detector
 * changes scrollPos on drags and starts a Scroller on flings. A data change only sets a flag; the
 * next measure or layout pass rebuilds all row views. Layout then recomputes maxScroll from the
 * total row width and places the rows from the left padding. While a fling runs, each layout posts
 * another one.
 */
package com.oblenix.app.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * A list that lays its rows out side by side and scrolls sideways (drag and fling). Every row of
 * the adapter is made at once, which suits the short lists it shows (bus stations, a parcel's
 * pictures, topic goods). A tap on a row goes to the OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	private ListAdapter adapter;
	private boolean dataChanged;
	private int scrollPos;
	/**
	 * Total row width minus the inner width, never below 0, as of the last layout. For example,
	 * three 200-wide rows in a 400-wide view give 200.
	 */
	private int maxScroll;
	private final Scroller scroller;
	private final GestureDetector gestureDetector;
	private final Rect hitRect = new Rect();

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			dataChanged = true;
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			scrollPos = 0;
			onChanged();
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Stopping a running fling on touch down lets a new drag start from where the rows
				// are.
				scroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// Keeps a parent such as a ScrollView from taking the gesture once the rows move
				// sideways.
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				// distanceX is positive when the finger moves left, so the offset grows and the
				// rows move left.
				scrollPos = clamp(scrollPos + (int) distanceX);
				requestLayout();
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// The sign of the velocity is flipped because a left swipe has a negative
				// velocityX but must raise the offset. The fling is bounded to 0..maxScroll, and
				// onLayout reads its positions.
				scroller.fling(scrollPos, 0, (int) -velocityX, 0, 0, maxScroll, 0, 0);
				requestLayout();
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					child.getHitRect(hitRect);
					if (hitRect.contains((int) e.getX(), (int) e.getY())) {
						if (getOnItemClickListener() != null) {
							// Every row is a child, so the child index is also the adapter
							// position.
							performItemClick(child, i, adapter.getItemId(i));
						}
						break;
					}
				}
				return true;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		scrollPos = 0;
		scroller.forceFinished(true);
		dataChanged = true;
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	/** Scrolls so that the row at position starts at the left edge. */
	@Override
	public void setSelection(int position) {
		if (position >= 0 && position < getChildCount()) {
			// A child's left already has scrollPos subtracted, so adding it back gives the row's
			// start within the content.
			scrollPos = clamp(getChildAt(position).getLeft() + scrollPos);
			requestLayout();
		}
	}

	private int clamp(int pos) {
		return Math.max(0, Math.min(maxScroll, pos));
	}

	/** Makes a view for every row after the data changed. */
	private void fillChildren() {
		if (!dataChanged) {
			return;
		}
		dataChanged = false;
		removeAllViewsInLayout();
		if (adapter == null) {
			return;
		}
		for (int i = 0; i < adapter.getCount(); i++) {
			View child = adapter.getView(i, null, this);
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			if (lp == null) {
				lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
			}
			addViewInLayout(child, -1, lp, true);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		fillChildren();
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		// With an exact height, rows get that height less padding. Otherwise rows pick their own
		// height, and the tallest row sets the view's height.
		int childHeightSpec = heightMode == MeasureSpec.EXACTLY
				? MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int maxHeight = 0;
		int totalWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			// A positive fixed width in the params is used exactly. Anything else, match_parent
			// included, is measured unbounded.
			int childWidthSpec = lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			int heightSpec = lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY) : childHeightSpec;
			child.measure(childWidthSpec, heightSpec);
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
			totalWidth += child.getMeasuredWidth();
		}
		setMeasuredDimension(resolveSize(totalWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(maxHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		fillChildren();
		int total = 0;
		for (int i = 0; i < getChildCount(); i++) {
			total += getChildAt(i).getMeasuredWidth();
		}
		maxScroll = Math.max(0, total - (right - left - getPaddingLeft() - getPaddingRight()));
		// computeScrollOffset advances a running fling to the current time and returns false when
		// none is running.
		if (scroller.computeScrollOffset()) {
			scrollPos = scroller.getCurrX();
		}
		scrollPos = clamp(scrollPos);
		int x = getPaddingLeft() - scrollPos;
		int y = getPaddingTop();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		// Posting another layout moves the fling on, frame by frame, until the scroller finishes.
		if (!scroller.isFinished()) {
			post(new Runnable() {
				@Override
				public void run() {
					requestLayout();
				}
			});
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = super.dispatchTouchEvent(ev);
		// The detector sees every event, even ones a row handled, so drags that start on a
		// clickable row still scroll.
		handled |= gestureDetector.onTouchEvent(ev);
		return handled;
	}
}
