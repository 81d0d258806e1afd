/*
 * Draws one extra header view over the top of the list for the group of the first visible row.
 * Every scroll callback and layout pass calls configureHeaderView, which asks the HeaderAdapter
 * for that row's state. The header is then hidden, pinned at the top with full alpha, or slid up
 * as the next group's row reaches it. dispatchDraw paints the header after the rows, and
 * onTouchEvent turns taps on it into group toggles.
 */
package com.oblenix.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView that pins a header (set with setHeaderView) over the top for the group
 * being scrolled. Its adapter, as a HeaderAdapter, says per row whether the header is gone,
 * visible or being pushed up by the next group, and fills it. A tap on the header opens or closes
 * that group.
 */
public class PinnedHeaderExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {

	public interface HeaderAdapter {
		int PINNED_HEADER_GONE = 0;
		int PINNED_HEADER_VISIBLE = 1;
		int PINNED_HEADER_PUSHED_UP = 2;

		/** The header state for this row (childPosition -1 for a group row). */
		int getHeaderState(int groupPosition, int childPosition);

		/** Fills the header for this group; alpha runs from 255 down while it is pushed up. */
		void configureHeader(View header, int groupPosition, int childPosition, int alpha);

		void setGroupClickStatus(int groupPosition, int status);

		int getGroupClickStatus(int groupPosition);
	}

	private static final int MAX_ALPHA = 255;

	private HeaderAdapter headerAdapter;
	private View headerView;
	/**
	 * Set only by configureHeaderView; it decides whether the header is drawn and whether it takes
	 * touches.
	 */
	private boolean headerVisible;
	private int headerWidth;
	private int headerHeight;
	private boolean downOnHeader;
	private OnScrollListener scrollListener;

	public PinnedHeaderExpandableListView(Context context) {
		super(context);
		// super is called directly because the override below only stores the caller's listener.
		// This keeps scroll reports coming here.
		super.setOnScrollListener(this);
	}

	public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnScrollListener(this);
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// The caller's listener is kept and called from onScroll and onScrollStateChanged. The
		// header therefore keeps updating whatever listener a screen sets.
		scrollListener = l;
	}

	public void setHeaderView(View view) {
		headerView = view;
		if (headerView != null) {
			setFadingEdgeLength(0);
		}
		requestLayout();
	}

	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		super.setAdapter(adapter);
		// Any other adapter leaves headerAdapter null, and configureHeaderView then returns
		// without touching the header.
		headerAdapter = adapter instanceof HeaderAdapter ? (HeaderAdapter) adapter : null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (headerView != null) {
			// setHeaderView does not add the header as a child, so it is measured and laid out
			// here by hand.
			measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
			headerWidth = headerView.getMeasuredWidth();
			headerHeight = headerView.getMeasuredHeight();
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (headerView != null) {
			headerView.layout(0, 0, headerWidth, headerHeight);
			configureHeaderView(getFirstVisiblePosition());
		}
	}

	/** Shows, hides or pushes up the header for the row at this flat position. */
	public void configureHeaderView(int flatPosition) {
		if (headerView == null || headerAdapter == null || getExpandableListAdapter() == null
				|| getExpandableListAdapter().getGroupCount() == 0) {
			return;
		}
		// The flat position is turned into a group and a child; a group row gives child -1.
		long packed = getExpandableListPosition(flatPosition);
		int group = getPackedPositionGroup(packed);
		int child = getPackedPositionChild(packed);
		// A position with no group hides the header.
		if (group < 0) {
			headerVisible = false;
			return;
		}
		switch (headerAdapter.getHeaderState(group, child)) {
		case HeaderAdapter.PINNED_HEADER_GONE:
			headerVisible = false;
			break;
		case HeaderAdapter.PINNED_HEADER_VISIBLE:
			headerAdapter.configureHeader(headerView, group, child, MAX_ALPHA);
			headerView.layout(0, 0, headerWidth, headerHeight);
			headerVisible = true;
			break;
		case HeaderAdapter.PINNED_HEADER_PUSHED_UP:
			View first = getChildAt(0);
			// Worked example: with a header 60 high and the first row's bottom at 45, y = -15 and
			// alpha = 255 x 45 / 60 = 191. A bottom of 60 or more keeps y at 0 and full alpha.
			int bottom = first != null ? first.getBottom() : headerHeight;
			int y = 0;
			int alpha = MAX_ALPHA;
			if (bottom < headerHeight) {
				y = bottom - headerHeight;
				alpha = headerHeight > 0 ? MAX_ALPHA * (headerHeight + y) / headerHeight : MAX_ALPHA;
			}
			headerAdapter.configureHeader(headerView, group, child, alpha);
			headerView.layout(0, y, headerWidth, headerHeight + y);
			headerVisible = true;
			break;
		default:
			break;
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (headerVisible && headerView != null) {
			drawChild(canvas, headerView, getDrawingTime());
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (headerVisible && headerView != null) {
			// The hit test uses the header's current box, which moves up while it is pushed. Only
			// x up to the header width counts.
			boolean onHeader = ev.getY() >= headerView.getTop() && ev.getY() <= headerView.getBottom()
					&& ev.getX() <= headerWidth;
			if (ev.getAction() == MotionEvent.ACTION_DOWN && onHeader) {
				downOnHeader = true;
				return true;
			}
			// Once a touch starts on the header, the rest of the gesture is consumed here, so the
			// list beneath neither scrolls nor clicks.
			if (downOnHeader) {
				if (ev.getAction() == MotionEvent.ACTION_UP) {
					downOnHeader = false;
					if (onHeader) {
						headerClicked();
					}
				} else if (ev.getAction() == MotionEvent.ACTION_CANCEL) {
					downOnHeader = false;
				}
				return true;
			}
		}
		return super.onTouchEvent(ev);
	}

	/** Closes the group whose header was tapped, or opens it when it is closed. */
	private void headerClicked() {
		// The header always shows the group of the first visible row, so that is the group
		// toggled.
		int group = getPackedPositionGroup(getExpandableListPosition(getFirstVisiblePosition()));
		if (group < 0) {
			return;
		}
		if (isGroupExpanded(group)) {
			collapseGroup(group);
			// The adapter is told 0 for a closed group and 1 for an opened one.
			headerAdapter.setGroupClickStatus(group, 0);
		} else {
			expandGroup(group);
			headerAdapter.setGroupClickStatus(group, 1);
		}
		setSelectedGroup(group);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The header is updated before the caller's listener is told.
		configureHeaderView(firstVisibleItem);
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
