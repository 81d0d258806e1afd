/*
 * Lists the user's red packets page by page, with pull-to-refresh and load-more, using three
 * worker runnables that fetch a page URL and parse it. parseJsonData replaces the shared
 * myRedPacketList and stores the server total in Constant.Num. The main-thread handler then either
 * sets that list on the adapter or appends it. The runnables report back only through handler
 * messages, and flag counts how many extra pages have already been loaded.
 */
package com.oblenix.app.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.oblenix.app.adapter.MyRedPacketAdapter;
import com.oblenix.app.model.MyRedPacket;
import com.oblenix.app.network.NetworkTool;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.DataConstant;
import com.oblenix.app.util.DynamicListView;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的红包: the red packets the user has taken (DataConstant.MYREDPACKET), paged, with pull to
 * refresh and load more. Opened from IntegralParadiseRedPacketActivity.
 */
public class IntegralParadiseMyRedPacketActivity extends BaseActivity implements
		DynamicListView.DynamicListViewListener, View.OnClickListener {

	private static final int MYPACKET_OK = 1;
	private static final int MYPACKET_EMPTY = 2;
	private static final int MYPACKET_ERR = 3;
	private static final int MYPACKET_REFRESH = 4;
	private static final int MYPACKET_LOADING = 5;
	private static final int NETWORK_ERR = 6;

	private Button btn_back;
	private TextView noDataTV;
	private DynamicListView myRedPacketListView;
	private MyRedPacketAdapter adapter;
	private List<MyRedPacket> myRedPacketList;
	private SharePreferenceUtil sp;
	/** Pages past Constant.PAGEINDEX already shown; a refresh resets it to 1. */
	private int flag = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screensb_myredpacket);
		initView();
		initData();
	}

	@Override
	public void initView() {
		super.initView();
		btn_back = (Button) findViewById(R.id.btn_back);
		noDataTV = (TextView) findViewById(R.id.noDataTV);
		myRedPacketListView = (DynamicListView) findViewById(R.id.myRedPacketListView);
		myRedPacketListView.setDoMoreWhenBottom(false);
		myRedPacketListView.setOnRefreshListener(this);
		myRedPacketListView.setOnMoreListener(this);
		btn_back.setOnClickListener(this);
	}

	@Override
	public void initData() {
		sp = getSharePreferenceUtil();
		progressShow("数据加载中...");
		new Thread(myRedPacketRunnable).start();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
		}
	}

	/**
	 * The page URL is the user guid, the page index and the page size joined by slashes after the
	 * endpoint; the page index is Constant.PAGEINDEX plus any offset.
	 */
	private String pageUrl(int pageIndex) {
		return DataConstant.HttpUrl + DataConstant.MYREDPACKET + sp.getGuid() + "/" + pageIndex + "/"
				+ Constant.PAGESIZE;
	}

	Runnable myRedPacketRunnable = new Runnable() {
		@Override
		public void run() {
			// Without a stored guid no request is made, and the user sees the same network-error
			// path as a failed request.
			if (TextUtils.isEmpty(sp.getGuid())) {
				handler.sendEmptyMessage(NETWORK_ERR);
				return;
			}
			// The first load fetches through getContent, while refresh and load-more fetch through
			// getJsonData; all three treat a null reply or one containing "NetWorkErr" as a
			// failure.
			String jsonData = NetworkTool.getContent(pageUrl(Constant.PAGEINDEX));
			if (jsonData != null && !jsonData.contains("NetWorkErr")) {
				parseJsonData(jsonData, 0);
			} else {
				handler.sendEmptyMessage(NETWORK_ERR);
			}
		}
	};

	Runnable downRefreshRunnable = new Runnable() {
		@Override
		public void run() {
			String jsonData = NetworkTool.getJsonData(pageUrl(Constant.PAGEINDEX));
			// parseJsonData runs inside the condition, so flag is reset to 1 only after the first
			// page has parsed; a parse failure falls through to NETWORK_ERR.
			if (jsonData != null && !jsonData.contains("NetWorkErr") && parseJsonData(jsonData, 1)) {
				flag = 1;
				handler.sendEmptyMessage(MYPACKET_REFRESH);
			} else {
				handler.sendEmptyMessage(NETWORK_ERR);
			}
		}
	};

	Runnable loadMoreRunnable = new Runnable() {
		@Override
		public void run() {
			// With flag 1, this asks for page Constant.PAGEINDEX + 1; only a successful parse
			// moves flag to 2, so a failed request is retried at the same page next time.
			String jsonData = NetworkTool.getJsonData(pageUrl(Constant.PAGEINDEX + flag));
			if (jsonData != null && !jsonData.contains("NetWorkErr") && parseJsonData(jsonData, 1)) {
				flag = flag + 1;
				handler.sendEmptyMessage(MYPACKET_LOADING);
			} else {
				handler.sendEmptyMessage(NETWORK_ERR);
			}
		}
	};

	/**
	 * Parses one page into myRedPacketList. h_flag 0 (first load) posts MYPACKET_OK or
	 * MYPACKET_EMPTY itself; refresh and load-more post their own message. Returns false on bad JSON.
	 */
	public boolean parseJsonData(String jsonData, int h_flag) {
		try {
			JSONObject jsonObject = new JSONObject(jsonData);
			JSONArray jsonArray = new JSONArray(jsonObject.get("Rows").toString());
			// Constant.Num is a shared static value, and it is overwritten by each page parsed
			// here; load-more compares the adapter count against it.
			Constant.Num = Integer.parseInt(jsonObject.get("Total").toString());
			List<MyRedPacket> list = new ArrayList<MyRedPacket>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject job = jsonArray.getJSONObject(i);
				// guid, activityName and envelopesName are required and a missing one throws
				// JSONException for the whole page, while the opt fields fall back to empty
				// strings or 0.
				list.add(new MyRedPacket(job.getString("guid"), job.optString("activityGuid"),
						job.getString("activityName"), job.optString("envelopesGuid"),
						job.getString("envelopesName"), job.optString("envelopesPoints"),
						job.optString("createTime"), job.optString("openTime"), job.optInt("isOpen")));
			}
			// The list is replaced before any message is sent, so the handler always reads the
			// page just parsed.
			myRedPacketList = list;
			if (h_flag == 0) {
				handler.sendEmptyMessage(list.size() > 0 ? MYPACKET_OK : MYPACKET_EMPTY);
			}
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
			if (h_flag == 0) {
				handler.sendEmptyMessage(MYPACKET_ERR);
			}
			return false;
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MYPACKET_OK:
			case MYPACKET_REFRESH:
				// The first load and a refresh both replace the adapter's contents with the single
				// page just parsed, rather than appending it.
				if (adapter == null) {
					adapter = new MyRedPacketAdapter(context, myRedPacketList);
					myRedPacketListView.setAdapter(adapter);
				} else {
					adapter.setMyPirzeList(myRedPacketList);
				}
				// An empty refreshed page shows the no-data text and a non-empty one hides it
				// again.
				noDataTV.setVisibility(myRedPacketList.size() == 0 ? View.VISIBLE : View.GONE);
				myRedPacketListView.doneRefresh();
				progressDismiss();
				break;
			case MYPACKET_EMPTY:
				noDataTV.setVisibility(View.VISIBLE);
				progressDismiss();
				break;
			case MYPACKET_ERR:
				showToast("数据加载失败");
				progressDismiss();
				break;
			case MYPACKET_LOADING:
				if (adapter == null) {
					adapter = new MyRedPacketAdapter(context, myRedPacketList);
					myRedPacketListView.setAdapter(adapter);
				} else if (adapter.getCount() >= Constant.Num) {
					showToast("已是最新数据");
				} else {
					adapter.addMyPirzeList(myRedPacketList);
				}
				myRedPacketListView.doneMore();
				break;
			case NETWORK_ERR:
				progressDismiss();
				if (NetWorkUtil.isNetworkAvailable(context)) {
					showToast("数据请求失败，稍后重试");
				} else {
					showToast("网络无连接");
				}
				// Both list spinners are stopped on error, because the handler cannot tell whether
				// a refresh or a load-more failed.
				myRedPacketListView.doneRefresh();
				myRedPacketListView.doneMore();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public boolean onRefreshOrMore(DynamicListView dynamicListView, boolean isRefresh) {
		if (isRefresh) {
			new Thread(downRefreshRunnable).start();
		} else {
			new Thread(loadMoreRunnable).start();
		}
		// The work continues on a new thread, and the list is later told it is finished through
		// doneRefresh or doneMore from the handler.
		return false;
	}
}
