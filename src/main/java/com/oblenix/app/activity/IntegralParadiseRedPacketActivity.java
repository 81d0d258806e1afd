/*
 * Shows the user's red packet activities in a pull-to-refresh list and lets the user claim one by
 * tapping a row. Each network call runs on a new background thread, which stores its parsed
 * results in fields such as redPacketList, recPacMsg and Constant.Num and then posts a message
 * code to handler, which updates the views on the main thread. Loading has three paths: the first
 * page on create, a pull-down refresh that reloads from Constant.PAGEINDEX, and load-more that
 * requests Constant.PAGEINDEX + flag. Claiming is a two-step chain: a receive request, and on
 * success an open request whose body carries the msg returned by the first step.
 */
package com.oblenix.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblenix.app.activity.R;
import com.oblenix.app.adapter.RedPacketAdapter;
import com.oblenix.app.model.RedPacket;
import com.oblenix.app.network.NetworkTool;
import com.oblenix.app.util.Calculation;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.DataConstant;
import com.oblenix.app.util.DynamicListView;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.SharePreferenceUtil;
import com.oblenix.app.util.revise.StatusBarTranslucentUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements DynamicListViewListener so the list's pull-down and load-more gestures arrive at
 * onRefreshOrMore; the View.OnClickListener part serves only the title bar buttons, while row taps
 * go to myListener.
 */
public class IntegralParadiseRedPacketActivity extends BaseActivity implements DynamicListView.DynamicListViewListener, View.OnClickListener {
	/**
	 * Message codes for handler; each background runnable reports its outcome by sending one of
	 * these as msg.what, and a code with no matching case falls to default and is ignored.
	 */
	private static final int OPENPACKET_ERR = 9;
	private static final int OPENPACKET_OK = 8;
	private static final int NETWORK_ERR = 10;
	private static final int RECPACKET_ERR = 7;
	private static final int RECPACKET_OK = 6;
	private static final int REDPACKET_EMPTY = 2;
	private static final int REDPACKET_REFRESH = 4;
	private static final int REDPACKET_LOADING = 5;
	private static final int REDPACKET_ERR = 3;
	private static final int REDPACKET_OK = 1;
	private DynamicListView redPacketListView;
	private TextView noDataTV;
	private RedPacket redPacket;
	private Button btn_back;
	private Button myRedPacket;

	private SharePreferenceUtil sp;
	private List<RedPacket> redPacketList;
	private RedPacketAdapter adapter;
	// offset of the next page to load, relative to Constant.PAGEINDEX
	int flag = 1;
	private String recPacResult;
	private String recPacMsg;
	private int clickPosition;
	/**
	 * Guards against overlapping claims. It is set on the main thread when a claim starts, and
	 * cleared either by a handler case or directly on the worker thread in receivePacketRunnable,
	 * which is why it is volatile.
	 */
	private volatile boolean claiming;
	private View.OnClickListener myListener;

	/**
	 * Created on the main thread during construction, so handleMessage runs there and may touch
	 * views; background threads only send empty messages and leave their data in fields.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// First page: the adapter is built once and later pages replace its list; myListener
			// is attached whenever an adapter is created.
			case REDPACKET_OK:
				noDataTV.setVisibility(View.GONE);
				redPacketListView.setVisibility(View.VISIBLE);
				if (adapter == null) {
					adapter = new RedPacketAdapter(context, redPacketList);

					redPacketListView.setAdapter(adapter);
					adapter.setOnClickListener(myListener);

				} else {
					adapter.setMyPirzeList(redPacketList);
				}
				progressDismiss();
				break;
			// Step two of a claim starts only after the receive request succeeded, so openJsonData
			// can use the recPacMsg that request stored.
			case RECPACKET_OK:
				new Thread(openPacketRunnable).start();
				break;
			// The server's msg field picks the toast: "has" and "no" get their own wording, any
			// other value a generic failure; claiming is cleared so another row can be tapped.
			case RECPACKET_ERR:
				if (recPacMsg.equals("has")) {
					showToast("此红包已领过，只能领一次哦");
				} else if (recPacMsg.equals("no")) {
					showToast("未参与该红包上的活动,不能领取红包哦");
				} else {
					showToast("红包领取失败");
				}
				claiming = false;
				break;
			// Shows the empty view only when nothing was ever loaded; if an adapter exists, the
			// rows already on screen stay visible.
			case REDPACKET_EMPTY:
				if (adapter == null) {
					noDataTV.setVisibility(View.VISIBLE);
					redPacketListView.setVisibility(View.GONE);

				}
				progressDismiss();
				break;
			case REDPACKET_ERR:
				showToast("数据加载失败");
				progressDismiss();
				break;
			// Both open outcomes mark the tapped row as used through isOver = 1, so myListener
			// ignores later taps on it; the success toast shows the part of recPacMsg before its
			// first comma, e.g. a msg of "a,b" shows a.
			case OPENPACKET_OK:
				adapter.getItem(clickPosition).setIsOver(1);
				adapter.notifyDataSetChanged();
				claiming = false;
				showToast("成功领取" + recPacMsg.split(",")[0] + "积分的红包哦");
				break;
			case OPENPACKET_ERR:
				adapter.getItem(clickPosition).setIsOver(1);
				adapter.notifyDataSetChanged();
				claiming = false;
				showToast("红包领取成功，赶紧兑换吧");
				break;

			// Refresh replaces the adapter's list with the freshly parsed first page; doneRefresh
			// ends the pull-down indicator in either branch.
			case REDPACKET_REFRESH:

				noDataTV.setVisibility(View.GONE);
				redPacketListView.setVisibility(View.VISIBLE);
				if (adapter != null) {
					adapter.setMyPirzeList(redPacketList);
				} else {
					if (redPacketList != null) {
						adapter = new RedPacketAdapter(context, redPacketList);
						redPacketListView.setAdapter(adapter);
						adapter.setOnClickListener(myListener);
					}
				}

				redPacketListView.doneRefresh();
				break;
			// Constant.Num holds the server's Total from the last parse, so once the adapter
			// already has that many rows the new page is not appended and a toast is shown
			// instead.
			case REDPACKET_LOADING:

				if (adapter != null) {
					if (adapter.getCount() >= Constant.Num) {
						showToast("已是最新数据");
					} else {
						adapter.addMyPirzeList(redPacketList);
					}
				} else {
					if (redPacketList != null) {
						adapter = new RedPacketAdapter(context, redPacketList);
						redPacketListView.setAdapter(adapter);
						adapter.setOnClickListener(myListener);
					}
				}
				redPacketListView.doneMore();
				break;
			// Sent for a missing user guid as well as for a failed request; the toast wording
			// depends only on whether the device currently has a connection, and both list
			// indicators are closed because either gesture may have caused it.
			case NETWORK_ERR:
				progressDismiss();
				if (NetWorkUtil.isNetworkAvailable(context)) {
					showToast("数据请求失败，稍后重试");
				} else {
					showToast("网络无连接");
				}
				redPacketListView.doneRefresh();
				redPacketListView.doneMore();
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_integralparadise_redpacket);
		initView();
		initData();
		StatusBarTranslucentUtil.setTitleBarToStatusBar(this, mTitleBar);
	}

	@Override
	public void initView() {
		mTitleBar = (RelativeLayout) findViewById(R.id.titleBar);
		btn_back = (Button) findViewById(R.id.btn_back);
		myRedPacket = (Button) findViewById(R.id.myRedPacket);
		noDataTV = (TextView) findViewById(R.id.noDataTV);
		redPacketListView = (DynamicListView) findViewById(R.id.redPacketListView);
		redPacketListView.setDoMoreWhenBottom(false);
		redPacketListView.setOnRefreshListener(this);
		redPacketListView.setOnMoreListener(this);
		btn_back.setOnClickListener(this);
		myRedPacket.setOnClickListener(this);
		myListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The adapter puts the row position in the view tag. clickPosition and redPacket
				// are shared fields, read later by receiveJsonData, openJsonData and the
				// OPENPACKET cases. Clicks are ignored until the running claim finishes.
				if (claiming) {
					return;
				}
				clickPosition = (Integer) v.getTag();
				redPacket = adapter.getItem(clickPosition);
				// Only rows with isOver 0 start a claim; taps on used rows do nothing and leave
				// claiming false.
				if (redPacket.getIsOver() == 0) {
					claiming = true;
					new Thread(receivePacketRunnable).start();
				}
			}
		};
	}

	@Override
	public void initData() {
		sp = this.getSharePreferenceUtil();
		new Thread(redPacketRunnable).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.myRedPacket:
			startActivity(new Intent(context, IntegralParadiseMyRedPacketActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * Parses a page response. Rows becomes a new redPacketList only when it has entries; otherwise
	 * the previous list is kept and REDPACKET_EMPTY is sent. Total is written to the shared
	 * Constant.Num for the load-more check. h_flag 0 marks the initial load, the only caller for
	 * which this method sends REDPACKET_OK itself; refresh and load-more send their own message
	 * after it returns. A JSONException sends REDPACKET_ERR.
	 */
	public void redPacketJsonData(String redPacketJsonData, int h_flag, int i_flag) {
		try {
			JSONObject jsonObject = new JSONObject(redPacketJsonData);
			JSONArray jsonArray = new JSONArray(jsonObject.get("Rows").toString());
			Constant.Num = Integer.parseInt(jsonObject.get("Total").toString());
			if (jsonArray.length() > 0) {
				redPacketList = new ArrayList<RedPacket>();
				RedPacket redPacket;
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jObject = new JSONObject(jsonArray.get(i).toString());
					String guid = jObject.getString("guid");
					String name = jObject.getString("name");
					String begTime = jObject.getString("begTime");
					String endTime = jObject.getString("endTime");
					String actionType = jObject.getString("actionType");
					String eGuids = jObject.getString("eGuids");
					String ePoints = jObject.getString("ePoints");
					String eNames = jObject.getString("eNames");
					String remark = jObject.getString("remark");
					int isOver = jObject.getInt("isOver");
					int reciveType = jObject.getInt("reciveType");
					int envelopsType = jObject.getInt("envelopsType");

					redPacket = new RedPacket(guid, name, begTime, isOver, endTime, reciveType, actionType, eGuids,
							ePoints, eNames, remark, envelopsType);
					redPacketList.add(redPacket);
				}
				if ((h_flag == 0)) {
					handler.sendEmptyMessage(REDPACKET_OK);
				}

			} else {
				handler.sendEmptyMessage(REDPACKET_EMPTY);
			}
		} catch (JSONException e) {
			handler.sendEmptyMessage(REDPACKET_ERR);
			e.printStackTrace();
		}
	}

	/**
	 * Initial load of the first page, started from initData; a null response or one containing the
	 * NetWorkErr marker counts as a network error.
	 */
	Runnable redPacketRunnable = new Runnable() {
		@Override
		public void run() {
			if (TextUtils.isEmpty(sp.getGuid())) {
				handler.sendEmptyMessage(NETWORK_ERR);
			} else {
				String url = DataConstant.HttpUrl + "PersonInfo/GetRedActivitiesUser/" + sp.getGuid() + "/"
						+ Constant.PAGEINDEX + "/" + Constant.PAGESIZE;
				String jsonData = NetworkTool.getContent(url);
				if ((jsonData != null) && (!jsonData.contains("NetWorkErr"))) {
					redPacketJsonData(jsonData, 0, 1);
				} else {

					handler.sendEmptyMessage(NETWORK_ERR);
				}
			}
		}
	};

	/**
	 * Pull-down starts downRefreshRunnable and load-more starts uploadRunnable, each on its own
	 * new thread.
	 */
	@Override
	public boolean onRefreshOrMore(DynamicListView dynamicListView, boolean isRefresh) {

		if (isRefresh) {
			new Thread(downRefreshRunnable).start();
		} else {
			new Thread(uploadRunnable).start();
		}

		return false;
	}

	Runnable downRefreshRunnable = new Runnable() {
		@Override
		public void run() {
			if (TextUtils.isEmpty(sp.getGuid())) {
				handler.sendEmptyMessage(NETWORK_ERR);
			} else {
				Calculation.calculate(2);
				String url = DataConstant.HttpUrl + "PersonInfo/GetRedActivitiesUser/" + sp.getGuid() + "/"
						+ Constant.PAGEINDEX + "/" + Constant.PAGESIZE;
				String jsonData = NetworkTool.getJsonData(url);
				if (!jsonData.contains("NetWorkErr")) {
					redPacketJsonData(jsonData, 1, 1);
					// Resets paging after a refresh so the next load-more asks for
					// Constant.PAGEINDEX + 1. REDPACKET_REFRESH is sent here whatever message the
					// parse itself sent.
					flag = 1;
					handler.sendEmptyMessage(REDPACKET_REFRESH);
				} else {

					handler.sendEmptyMessage(NETWORK_ERR);
				}
			}
		}
	};

	Runnable uploadRunnable = new Runnable() {
		@Override
		public void run() {
			if (TextUtils.isEmpty(sp.getGuid())) {
				handler.sendEmptyMessage(NETWORK_ERR);
			} else {
				Calculation.calculate(2);
				String inboxLoadDataUrl = DataConstant.HttpUrl + "PersonInfo/GetRedActivitiesUser/" + sp.getGuid()
						+ "/" + (Constant.PAGEINDEX + flag) + "/" + Constant.PAGESIZE;
				String jsonData = NetworkTool.getJsonData(inboxLoadDataUrl);
				if (!jsonData.contains("NetWorkErr")) {
					// Cleared before parsing so an empty page leaves an empty list, and
					// REDPACKET_LOADING then appends nothing.
					redPacketList = new ArrayList<RedPacket>();
					redPacketJsonData(jsonData, 1, 0);
					flag = flag + 1;
					handler.sendEmptyMessage(REDPACKET_LOADING);
				} else {

					handler.sendEmptyMessage(NETWORK_ERR);
				}
			}
		}
	};
	Runnable receivePacketRunnable = new Runnable() {
		@Override
		public void run() {
			String url = DataConstant.HttpUrl + "PersonInfo/RecevieRed";
			recPacResult = NetworkTool.postDataClient(url, receiveJsonData());
			System.out.println("领取红包,封装数据：" + receiveJsonData());
			System.out.println("领取红包：" + recPacResult);
			// A null response, or one without the text "result", ends the claim silently: claiming
			// is cleared on this worker thread and no message is sent. Otherwise any response not
			// containing "false" counts as a successful receive.
			if ((recPacResult != null) && (recPacResult.contains("result"))) {
				try {
					JSONObject obj = new JSONObject(recPacResult);
					recPacMsg = obj.getString("msg");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if ((recPacResult != null) && (!recPacResult.contains("false"))) {
					handler.sendEmptyMessage(RECPACKET_OK);
				} else {
					handler.sendEmptyMessage(RECPACKET_ERR);
				}
			} else {
				claiming = false;
			}
		}
	};
	/**
	 * Second step of a claim; a response containing "OK" picks OPENPACKET_OK, anything else
	 * including null picks OPENPACKET_ERR.
	 */
	Runnable openPacketRunnable = new Runnable() {
		@Override
		public void run() {
			String url = DataConstant.HttpUrl + "PersonInfo/OpenRed";
			String result = NetworkTool.postDataClient(url, openJsonData());
			System.out.println("兑换红包：" + result);
			if ((result != null) && (result.contains("OK"))) {
				handler.sendEmptyMessage(OPENPACKET_OK);
			} else {
				handler.sendEmptyMessage(OPENPACKET_ERR);
			}
		}
	};

	/**
	 * Request body for the receive step, built from the stored account and user guid plus the
	 * fields of the redPacket chosen in myListener; a JSONException is only printed, so the puts
	 * after the failing one are skipped.
	 */
	public String receiveJsonData() {
		JSONObject job = new JSONObject();
		try {
			job.put("loginName", sp.getAccount());
			job.put("guid", redPacket.getGuid());
			job.put("name", redPacket.getName());
			job.put("eGuids", redPacket.geteGuids());
			job.put("eNames", redPacket.geteNames());
			job.put("ePoints", redPacket.getePoints());
			job.put("userGuid", sp.getGuid());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return job.toString();
	}

	/**
	 * Request body for the open step: the user guid, the tapped packet's guid as aGuid, and the
	 * msg returned by the receive step.
	 */
	public String openJsonData() {
		JSONObject job = new JSONObject();
		try {
			job.put("userGuid", sp.getGuid());
			job.put("aGuid", redPacket.getGuid());
			job.put("msg", recPacMsg);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return job.toString();

	}
}
