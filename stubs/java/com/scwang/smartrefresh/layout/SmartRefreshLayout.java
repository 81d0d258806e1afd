// Stand-in for the outside library com.scwang.smartrefresh (SmartRefreshLayout): a container
// around its content child that starts a refresh when pulled down at the top and a load-more
// when pulled up at the end, and tells its listeners; children after the content are its
// load-more footer, below the content, seen only while it is pulled up.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Pull down past 60dp while the content is at its top: refresh; pull up past 60dp while the
 * content is at its end: load more. While dragging the content follows the finger at half speed.
 * Children after the content (the load-more footer) are laid out just below it, outside this
 * layout, and follow the content's pull, so they show only in the space a pull-up opens.
 * Only one of refreshing / loading runs at a time, until finishRefresh / finishLoadmore.
 * Load-more turns on when a load-more listener is set, unless setEnableLoadmore was called.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final int touchSlop;
	private final int triggerDistance;

	private OnRefreshListener refreshListener;
	private OnLoadmoreListener loadmoreListener;
	private boolean enableRefresh = true;
	private boolean enableLoadmore = false;
	private boolean manualLoadmore = false;
	/** Kept only: load-more starts from the pull-up gesture, never by itself on reaching the end. */
	private boolean enableAutoLoadmore = true;
	private boolean disableContentWhenLoading = false;
	private boolean enableLoadmoreWhenContentNotFull = false;
	private boolean refreshing;
	private boolean loading;

	private float downY;
	/** 1 pulling down, -1 pulling up, 0 not dragging. */
	private int dragDirection;

	public SmartRefreshLayout(Context context) {
		this(context, null);
	}

	public SmartRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		triggerDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
	}

	public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
		return this;
	}

	public SmartRefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener) {
		loadmoreListener = listener;
		if (!manualLoadmore) {
			enableLoadmore = listener != null;
		}
		return this;
	}

	public SmartRefreshLayout setEnableRefresh(boolean enable) {
		enableRefresh = enable;
		return this;
	}

	@Override
	public SmartRefreshLayout setEnableLoadmore(boolean enable) {
		manualLoadmore = true;
		enableLoadmore = enable;
		return this;
	}

	public SmartRefreshLayout setEnableAutoLoadmore(boolean enable) {
		enableAutoLoadmore = enable;
		return this;
	}

	/** While loading more, touches do not reach the content. */
	public SmartRefreshLayout setDisableContentWhenLoading(boolean disable) {
		disableContentWhenLoading = disable;
		return this;
	}

	/** Lets the pull-up start a load-more even when the content does not fill the layout. */
	public SmartRefreshLayout setEnableLoadmoreWhenContentNotFull(boolean enable) {
		enableLoadmoreWhenContentNotFull = enable;
		return this;
	}

	/**
	 * Starts a refresh as if pulled: the refresh listener set by then is told on the next turn of
	 * the main loop. Nothing happens while refresh is disabled or a refresh/load is running.
	 */
	public boolean autoRefresh() {
		if (!enableRefresh || refreshing || loading) {
			return false;
		}
		refreshing = true;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (refreshing && refreshListener != null) {
					refreshListener.onRefresh(SmartRefreshLayout.this);
				}
			}
		});
		return true;
	}

	public SmartRefreshLayout finishRefresh() {
		refreshing = false;
		return this;
	}

	public SmartRefreshLayout finishLoadmore() {
		loading = false;
		return this;
	}

	/** Ends the load-more after delayed ms. */
	public SmartRefreshLayout finishLoadmore(int delayed) {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				loading = false;
			}
		}, delayed);
		return this;
	}

	private void startRefresh() {
		if (refreshing || loading) {
			return;
		}
		refreshing = true;
		if (refreshListener != null) {
			refreshListener.onRefresh(this);
		}
	}

	private void startLoadmore() {
		if (refreshing || loading) {
			return;
		}
		loading = true;
		if (loadmoreListener != null) {
			loadmoreListener.onLoadmore(this);
		}
	}

	private View content() {
		return getChildCount() > 0 ? getChildAt(0) : null;
	}

	private boolean contentCanScroll(int direction) {
		View content = content();
		return content != null && content.canScrollVertically(direction);
	}

	private boolean contentFull() {
		return contentCanScroll(1) || contentCanScroll(-1);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		for (int i = 1; i < getChildCount(); i++) {
			getChildAt(i).offsetTopAndBottom(content().getBottom() - getChildAt(i).getTop());
		}
	}

	/** Moves the content and the footer below it by the pull. */
	private void pull(float translationY) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setTranslationY(translationY);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (loading && disableContentWhenLoading) {
			return true;
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downY = ev.getY();
				dragDirection = 0;
				break;
			case MotionEvent.ACTION_MOVE:
				float dy = ev.getY() - downY;
				if (dy > touchSlop && enableRefresh && !contentCanScroll(-1)) {
					dragDirection = 1;
					return true;
				}
				if (-dy > touchSlop && enableLoadmore && !contentCanScroll(1)
						&& (enableLoadmoreWhenContentNotFull || contentFull())) {
					dragDirection = -1;
					return true;
				}
				break;
			default:
				break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (loading && disableContentWhenLoading) {
			return true;
		}
		float dy = ev.getY() - downY;
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downY = ev.getY();
				dragDirection = 0;
				return true;
			case MotionEvent.ACTION_MOVE:
				if (dragDirection == 0) {
					if (dy > touchSlop && enableRefresh) {
						dragDirection = 1;
					} else if (-dy > touchSlop && enableLoadmore) {
						dragDirection = -1;
					}
				}
				if (dragDirection != 0) {
					float shift = dragDirection > 0 ? Math.max(0, dy) : Math.min(0, dy);
					pull(shift / 2);
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				pull(0);
				int direction = dragDirection;
				dragDirection = 0;
				if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
					if (direction > 0 && dy >= triggerDistance && enableRefresh) {
						startRefresh();
					} else if (direction < 0 && -dy >= triggerDistance && enableLoadmore) {
						startLoadmore();
					}
				}
				return true;
			default:
				return super.onTouchEvent(ev);
		}
	}
}
