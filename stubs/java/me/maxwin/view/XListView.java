// Stand-in for the outside library me.maxwin.view (XListView, here in its multi-column PLA
// flavour): a ListView with a pull-down-to-refresh header and a pull-up / tap-to-load-more
// footer, telling an IXListViewListener, and an "end of list" line under the footer.
package me.maxwin.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.huewu.pla.lib.internal.PLA_AdapterView;

/**
 * The refresh header is list position 0 (so headers added by the app follow it). Pulling it down
 * past 60dp at the top starts a refresh; pulling up past 50dp at the end, or tapping the footer,
 * loads more while pull-load is enabled and more can be done. stopRefresh / stopLoadMore end
 * them. With setContext, scrolling sends the broadcasts "action_listview_goscroll" (scrolling
 * started) and "action_listview_stopscroll" (scrolling stopped).
 */
public class XListView extends ListView {

	/** Told when the user asks for a refresh or for more items. */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	public static final String ACTION_GO_SCROLL = "action_listview_goscroll";
	public static final String ACTION_STOP_SCROLL = "action_listview_stopscroll";

	private static final float OFFSET_RATIO = 1.8f;

	private IXListViewListener listener;
	private Context broadcastContext;
	private OnScrollListener userScrollListener;
	private View.OnClickListener viewClickListener;

	private final TextView headerText;
	private final LinearLayout footerView;
	private final TextView footerText;
	private final TextView bottomText;
	private final int refreshTrigger;
	private final int loadTrigger;
	private final int refreshingHeight;
	private boolean footerAdded;

	private boolean pullLoadEnable = false;
	private boolean canDoMore = true;
	private boolean refreshing;
	private boolean loading;
	private float lastY = -1;
	private float pullUp;
	private int scrollState = OnScrollListener.SCROLL_STATE_IDLE;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		refreshTrigger = (int) (60 * density);
		loadTrigger = (int) (50 * density);
		refreshingHeight = (int) (40 * density);

		LinearLayout headerView = new LinearLayout(context);
		headerText = new TextView(context);
		headerText.setGravity(Gravity.CENTER);
		headerText.setTextColor(Color.GRAY);
		headerView.addView(headerText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(headerView, null, false);

		footerView = new LinearLayout(context);
		footerView.setOrientation(LinearLayout.VERTICAL);
		footerText = new TextView(context);
		footerText.setGravity(Gravity.CENTER);
		footerText.setTextColor(Color.GRAY);
		footerText.setMinHeight(refreshingHeight);
		footerText.setText("查看更多");
		footerText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		footerView.addView(footerText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		bottomText = new TextView(context);
		bottomText.setGravity(Gravity.CENTER);
		bottomText.setTextColor(Color.GRAY);
		bottomText.setMinHeight(refreshingHeight);
		bottomText.setText("已经到底了");
		bottomText.setVisibility(GONE);
		footerView.addView(bottomText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		footerText.setVisibility(GONE);

		super.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int state) {
				if (broadcastContext != null) {
					if (state == SCROLL_STATE_IDLE) {
						broadcastContext.sendBroadcast(new Intent(ACTION_STOP_SCROLL));
					} else if (scrollState == SCROLL_STATE_IDLE) {
						broadcastContext.sendBroadcast(new Intent(ACTION_GO_SCROLL));
					}
				}
				scrollState = state;
				if (userScrollListener != null) {
					userScrollListener.onScrollStateChanged(view, state);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (userScrollListener != null) {
					userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				}
			}
		});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (!footerAdded) {
			footerAdded = true;
			addFooterView(footerView, null, false);
		}
		super.setAdapter(adapter);
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		userScrollListener = l;
	}

	/** Kept only: like the multi-column list, the whole list is not clickable as one view. */
	@Override
	public void setOnClickListener(View.OnClickListener l) {
		viewClickListener = l;
	}

	/** Item clicks with the list position (headers included); the parent handed on is null. */
	public void setOnItemClickListener(final PLA_AdapterView.OnItemClickListener l) {
		if (l == null) {
			super.setOnItemClickListener(null);
			return;
		}
		super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				l.onItemClick(null, view, position, id);
			}
		});
	}

	/** The context that receives the scroll broadcasts. */
	public void setContext(Context context) {
		broadcastContext = context;
	}

	public void setXListViewListener(IXListViewListener l) {
		listener = l;
	}

	/** Shows the load-more footer and lets pull-up / tap load more. */
	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		if (!enable) {
			loading = false;
		}
		footerText.setText("查看更多");
		footerText.setVisibility(enable ? VISIBLE : GONE);
	}

	/** Whether more items can be asked for at all (false once everything is loaded). */
	public void setIsCanDoMore(boolean canDoMore) {
		this.canDoMore = canDoMore;
	}

	/** Shows the "end of list" line. */
	public void showBottomView() {
		bottomText.setVisibility(VISIBLE);
	}

	public void hideBottomView() {
		bottomText.setVisibility(GONE);
	}

	/** Starts a refresh as if pulled down: shows the refreshing header and tells the listener. */
	public void doRefresh() {
		refreshing = true;
		headerText.setText("正在刷新...");
		setHeaderHeight(refreshingHeight);
		setSelection(0);
		if (listener != null) {
			listener.onRefresh();
		}
	}

	public void stopRefresh() {
		refreshing = false;
		headerText.setText("");
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		loading = false;
		footerText.setText("查看更多");
	}

	private void startLoadMore() {
		if (!pullLoadEnable || !canDoMore || loading || refreshing) {
			return;
		}
		loading = true;
		footerText.setText("正在加载...");
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	private int headerHeight() {
		return headerText.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerText.getLayoutParams();
		lp.height = Math.max(0, height);
		headerText.setLayoutParams(lp);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastY = ev.getRawY();
				pullUp = 0;
				break;
			case MotionEvent.ACTION_MOVE:
				float deltaY = ev.getRawY() - lastY;
				lastY = ev.getRawY();
				if (!refreshing && getFirstVisiblePosition() == 0
						&& (headerHeight() > 0 || deltaY > 0)) {
					setHeaderHeight((int) (headerHeight() + deltaY / OFFSET_RATIO));
					headerText.setText(headerHeight() > refreshTrigger ? "松开刷新数据" : "下拉刷新");
					setSelection(0);
				} else if (getLastVisiblePosition() == getCount() - 1 && (pullUp > 0 || deltaY < 0)) {
					pullUp = Math.max(0, pullUp - deltaY / OFFSET_RATIO);
				}
				break;
			default:
				lastY = -1;
				if (!refreshing && headerHeight() > 0) {
					if (headerHeight() > refreshTrigger) {
						doRefresh();
					} else {
						stopRefresh();
					}
				}
				if (pullUp > loadTrigger) {
					startLoadMore();
				}
				pullUp = 0;
				break;
		}
		return super.onTouchEvent(ev);
	}
}
