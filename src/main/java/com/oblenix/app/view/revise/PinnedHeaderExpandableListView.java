package com.oblenix.app.view.revise;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView that keeps the header of the group at the top of the screen pinned while
 * that group's rows scroll under it; the next group's header pushes it up. The header view comes
 * from the OnHeaderUpdateListener, which also fills it for the group on top. A tap on the pinned
 * header opens or closes that group when header clicks are enabled.
 */
public class PinnedHeaderExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {

	public interface OnHeaderUpdateListener {
		/** The view to pin; made once. */
		View getPinnedHeader();

		/** Fills the pinned view for the group now on top. */
		void updatePinnedHeader(View headerView, int firstVisibleGroupPos);
	}

	private View headerView;
	private int headerWidth;
	private int headerHeight;
	private boolean headerHeightToZero;
	private boolean headerGroupClickable = true;
	private boolean downOnHeader;
	private OnScrollListener scrollListener;
	private OnHeaderUpdateListener headerUpdateListener;

	public PinnedHeaderExpandableListView(Context context) {
		super(context);
		init();
	}

	public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setFadingEdgeLength(0);
		super.setOnScrollListener(this);
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		scrollListener = l;
	}

	/**
	 * Sets the group click listener and whether a tap on the pinned header acts as a tap on its
	 * group.
	 */
	public void setOnGroupClickListener(OnGroupClickListener onGroupClickListener, boolean isHeaderGroupClickable) {
		headerGroupClickable = isHeaderGroupClickable;
		super.setOnGroupClickListener(onGroupClickListener);
	}

	public void setOnHeaderUpdateListener(OnHeaderUpdateListener listener) {
		headerUpdateListener = listener;
		if (listener == null) {
			headerView = null;
			headerWidth = headerHeight = 0;
			return;
		}
		headerView = listener.getPinnedHeader();
		refreshHeader();
		requestLayout();
		postInvalidate();
	}

	/** With true the pinned header takes no room and is not drawn. */
	public void setHeaderHeightToZero(boolean zero) {
		if (headerHeightToZero != zero) {
			headerHeightToZero = zero;
			requestLayout();
			invalidate();
		}
	}

	private int firstVisibleGroup() {
		return getPackedPositionGroup(getExpandableListPosition(getFirstVisiblePosition()));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (headerView != null) {
			measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
			headerWidth = headerView.getMeasuredWidth();
			headerHeight = headerHeightToZero ? 0 : headerView.getMeasuredHeight();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (headerView != null) {
			int top = headerView.getTop();
			headerView.layout(0, top, headerWidth, top + headerHeight);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (headerView != null && headerHeight > 0) {
			drawChild(canvas, headerView, getDrawingTime());
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (headerView != null && headerHeight > 0) {
			boolean onHeader = ev.getY() >= headerView.getTop() && ev.getY() <= headerView.getBottom()
					&& ev.getX() >= 0 && ev.getX() <= headerWidth;
			if (ev.getAction() == MotionEvent.ACTION_DOWN && onHeader) {
				downOnHeader = true;
				return true;
			}
			if (downOnHeader) {
				if (ev.getAction() == MotionEvent.ACTION_UP) {
					downOnHeader = false;
					if (onHeader && headerGroupClickable) {
						int group = firstVisibleGroup();
						if (group != INVALID_POSITION) {
							if (isGroupExpanded(group)) {
								collapseGroup(group);
							} else {
								expandGroup(group);
							}
							setSelectedGroup(group);
						}
					}
				} else if (ev.getAction() == MotionEvent.ACTION_CANCEL) {
					downOnHeader = false;
				}
				return true;
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/** Fills the header for the group on top and pushes it up when the next group comes near. */
	protected void refreshHeader() {
		if (headerView == null || headerUpdateListener == null) {
			return;
		}
		int firstVisiblePos = getFirstVisiblePosition();
		int group = getPackedPositionGroup(getExpandableListPosition(firstVisiblePos));
		if (group == INVALID_POSITION) {
			return;
		}
		int nextGroupFlat = getFlatListPosition(getPackedPositionForGroup(group + 1));
		View next = getChildAt(nextGroupFlat - firstVisiblePos);
		int top = 0;
		if (next != null && nextGroupFlat > firstVisiblePos && next.getTop() < headerHeight) {
			top = next.getTop() - headerHeight;
		}
		headerView.layout(0, top, headerWidth, top + headerHeight);
		headerUpdateListener.updatePinnedHeader(headerView, group);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (totalItemCount > 0) {
			refreshHeader();
		}
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
