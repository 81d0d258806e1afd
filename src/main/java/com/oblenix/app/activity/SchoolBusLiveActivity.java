/*
 * Shows the live state of the user's school bus routes: their stations, the stations already
 * passed, the bus's latest position, a road-report chat, and status text pushed in by broadcasts.
 * Worker threads fetch server JSON, parse it into shared fields and post a code to myHandler,
 * which updates the views on the main thread. ROAD_OK or a dropdown choice calls
 * refreshRoadCondition, which loads the stations. STATION_OK starts or wakes the gone-station
 * poller, and that poller's results start the latest-location poller, while a separate loop polls
 * the chat. Pollers read routeGuid on each pass, so changing it redirects them, and onDestroy
 * clears their run flags.
 */
package com.oblenix.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabWidget;
import android.widget.TextView;

import com.oblenix.app.activity.R;
import com.oblenix.app.activity.revise.ReviseActiviesIntroduceActivity;
import com.oblenix.app.adapter.MyspinnerAdapter;
import com.oblenix.app.adapter.SchoolBusRoadAdapter;
import com.oblenix.app.adapter.SchoolBusRoadChatAdapter;
import com.oblenix.app.db.SchoolBusRemindDB;
import com.oblenix.app.manager.BeepManager;
import com.oblenix.app.model.SchoolBusRemind;
import com.oblenix.app.model.SchoolBusStation;
import com.oblenix.app.network.NetworkTool;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.DataConstant;
import com.oblenix.app.util.DateFormatUtil;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.SharePreferenceUtil;
import com.oblenix.app.util.revise.StatusBarTranslucentUtil;
import com.oblenix.app.view.HorizontalListView;
import com.oblenix.app.view.SpinnerPopupWindow;
import com.oblenix.app.util.revise.RoleType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 校车路况
 * 
 */
public class SchoolBusLiveActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView map;// 路线图
	private Button btn_back, btn_more; // 返回按钮、更多按钮

	/**
	 * Rebuilt by parseRoadLineData in the same order as routeList. The handler and the dropdown
	 * find a route's routeList entry by matching this name.
	 */
	private ArrayList<String> routeNamelist;// 路线数据源
	private MyspinnerAdapter adapter;// 路线下拉适配器
	private TabWidget tabWidget;
	private RelativeLayout title_layout;
	private LinearLayout layout;
	private RelativeLayout routeSpinnerLayout;
	private ListView listView;
	private SpinnerPopupWindow spinnerPopupWindow;
	private SharePreferenceUtil sp;
	private TextView routeNameTV;
	private String routeName, routeGuid;// 当前所选的路线名称,路线id

	/**
	 * ShuttlePointGuid comes from the selected route's stationId, and STATION_EMPTY sets it to an
	 * empty string.
	 */
	private String ShuttlePointGuid, ShuttlePointTime;// 该条路线的接送点
	/**
	 * Position in stationList of the station whose id equals ShuttlePointGuid, set in STATION_OK.
	 */
	private int ShuttlePointIndex;// 该条路线的接送点的索引值
	private ListView roadChatListView;// 路况的ListView
	private HorizontalListView roadStationlistview;// 站点进度的ListView
	private EditText roadChatContent;
	private Button roadChatRelease;
	private TextView busLineTimeRemind;

	private List<HashMap<String, Object>> routeList; // 路线
	private List<SchoolBusStation> stationList; // 线路站点列表
	private List<Map<String, String>> hasGoneStationList; // 已走过的站点列表
	private List<Map<String, String>> roadChatList; // 路况列表
	private List<Map<String, String>> latestLocationList; // 实时位置列表

	private SchoolBusRoadAdapter roadAdapter; // 路线中接送点一列表的适配器
	private SchoolBusRoadChatAdapter chatAdapter;
	private LatestLocationThread latestLocationThread;// 轮询最新站点的线程
	private HasGoneStationThread hasGoneStationThread;// 轮询走过站点的线程
	private Thread roadChatThread;// 轮询路况的线程

	/**
	 * Only onDestroy sets these to false. Each loop checks its flag once per pass, after its
	 * sleep.
	 */
	private boolean latestStationRun = true, hasGoneStationRun = true,
			getRoadChatRun = true; // 轮询的线程是否run的标签

	private BeepManager beepManager;
	private SchoolBusRemindDB remindDB;
	private SchoolBusRemind remind;
	/**
	 * Set to 1 when the latest-location poller starts or is woken, and back to 0 when a route is
	 * picked from the dropdown.
	 */
	private int latestStationFlag = 0;// 是否正在获取最新站点

	/**
	 * STATION_ERR and HASGONESTATIONS_ERR are sent by the parse methods but have no case in
	 * myHandler, so they reach default and change nothing.
	 */
	private static final int ROAD_OK = 101; // 获取路线成功
	private static final int ROAD_EMPTY = 102; // 获取路线为空
	private static final int ROAD_ERR = 103; // 获取路线时解析出错
	private static final int STATION_OK = 104; // 获取路线站点列表成功
	private static final int STATION_ERR = 105; // 获取路线站点列表解析错误时
	private static final int HASGONESTATIONS_OK = 106; // 获取已走过的站点
	private static final int HASGONESTATIONS_ERR = 107; // 获取已走过的站点解析错误时
	private static final int LATESTLOCATION_OK = 108; // 获取校车最新位置
	private static final int LATESTLOCATION_ERR = 109; // 获取校车最新位置解析错误时
	private static final int ROADCHAT_OK = 110;
	private static final int ROADCHAT_ERR = 111;
	private static final int ADD_ROATCHAT_OK = 112;
	private static final int ADD_ROATCHAT_ERR = 113;
	private static final int NETWORK_ERR = 114;
	private static final int STATION_EMPTY = 115;

	/**
	 * Created during construction on the main thread, so this no-argument Handler uses the main
	 * looper and every case runs on the UI thread. That is why the worker threads only post codes.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ROAD_OK: // 获取路线成功
				routeSpinnerLayout.setClickable(true);
				// routeNamelist is never empty here, because parseRoadLineData sends ROAD_OK only
				// for a nonempty array. The loop does not break, so with duplicate names the last
				// matching entry sets routeGuid.
				routeName = routeNamelist.get(0);// 当前线路初始为第一条线路
				routeNameTV.setText(routeNamelist.get(0));
				Constant.selectItemContent = routeNamelist.get(0);
				for (int i = 0; i < routeList.size(); i++) {
					if (routeNamelist.get(0).equals(
							routeList.get(i).get("routeName"))) {
						routeGuid = routeList.get(i).get("guid").toString();
						ShuttlePointGuid = routeList.get(i).get("stationId")
								.toString();// 该条线路的接送点
						// Saving the default means later lookups for this route find it instead of
						// building another.
						remind = remindDB.getRemindByGuid(routeGuid); // 先读取数据库中是否有上次设置的提醒
						if (remind == null) {
							/** 没有保存的提醒时使用默认提醒设置 **/
							remind = new SchoolBusRemind(routeGuid, 1, 1, 3);
							remindDB.save(remind);
						}
					}
				}
				System.out.println("当前线路：" + routeName + " 接送点："
						+ ShuttlePointGuid);
				refreshRoadCondition();
				break;
			case ROAD_EMPTY: // 获取路线为空
				showToast("本园暂未设置校车路线");
				routeNameTV.setText("暂无路线");
				routeSpinnerLayout.setClickable(false);
				break;
			case ROAD_ERR: // 获取路线时解析出错
				showToast("校车路线加载出错");
				routeNameTV.setText("路线加载失败");
				routeSpinnerLayout.setClickable(false);
				break;
			case STATION_EMPTY:
				busLineTimeRemind.setText("当前无校车信息...");
				// stationList is replaced only on a nonempty reply, so after an empty one it still
				// holds the previous route's stations. Clearing it and the shuttle point keeps
				// them off the progress bar. The gone-station poller is neither started nor woken
				// here.
				if (stationList != null && stationList.size() > 0) {
					stationList.clear();
					ShuttlePointGuid = "";
					ShuttlePointIndex = 0;
					ShuttlePointTime = "";
					if (roadAdapter == null) {
						roadAdapter = new SchoolBusRoadAdapter(context, remind);// 站点进度
						roadAdapter.setData(stationList, ShuttlePointGuid,
								ShuttlePointIndex);
						roadStationlistview.setAdapter(roadAdapter);
					} else {
						roadAdapter.setData(stationList, ShuttlePointGuid,
								ShuttlePointIndex);
					}
				}
				break;
			case STATION_OK: // 获取路线站点列表成功
				// Example: station ids s1, s2, s3 with ShuttlePointGuid s2 give index 1 and s2's
				// time. With no match, index and time keep their earlier values. With duplicate
				// ids the last match wins.
				if (stationList != null && stationList.size() > 0) {
					if (ShuttlePointGuid != null
							&& ShuttlePointGuid.length() > 0) {
						for (int j = 0; j < stationList.size(); j++) {
							if (ShuttlePointGuid.equals(stationList.get(j)
									.getStationId())) {
								ShuttlePointIndex = j;
								ShuttlePointTime = stationList.get(j).getTime();
							}
						}
					}
					if (roadAdapter == null) {
						roadAdapter = new SchoolBusRoadAdapter(context, remind);// 站点进度
						roadAdapter.setData(stationList, ShuttlePointGuid,
								ShuttlePointIndex);
						roadStationlistview.setAdapter(roadAdapter);
					} else {
						roadAdapter.setData(stationList, ShuttlePointGuid,
								ShuttlePointIndex);
					}
				}
				// Interrupting the sleeping poller throws InterruptedException out of its sleep,
				// which it catches, so it fetches again at once with the current routeGuid instead
				// of waiting out 30 s.
				if (hasGoneStationThread == null) {
					hasGoneStationThread = new HasGoneStationThread();
					hasGoneStationThread.start();
				} else {
					hasGoneStationThread.interrupt();
				}
				break;
			case HASGONESTATIONS_OK: // 获取已走过的站点
				// parseHasGoneStationsData builds a fresh list on every reply, so an empty reply
				// marks nothing and clears the previous route's progress in the adapter.
				if (hasGoneStationList != null && hasGoneStationList.size() > 0) { // 到达站点
					// This only ever sets hasGone to 1. A mark stays until parseStationJsonData
					// rebuilds stationList with 0. Example: stations s1, s2, s3 and a reply of s1,
					// s2 mark the first two, while s3 stays 0.
					for (int k = 0; k < hasGoneStationList.size(); k++) {
						for (int i = 0; i < stationList.size(); i++) {
							if (stationList
									.get(i)
									.getStationId()
									.equals(hasGoneStationList.get(k).get(
											"stationId"))) {
								stationList.get(i).setHasGone(1); // 已到达目标站点
								System.out.println(stationList.get(i)
										.getName());
							}
						}
					}
				}
				// The adapter gets both the marked station list and the raw reply.
				roadAdapter.setStationList(stationList, hasGoneStationList);
				// Only one latest-location poller is started. A route change sets the flag back
				// to 0, which wakes the running poller once for the new route.
				if (latestLocationThread == null) {
					latestLocationThread = new LatestLocationThread();
					latestLocationThread.start();
				} else if (latestStationFlag == 0) {
					latestStationFlag = 1;
					latestLocationThread.interrupt();
				}
				break;
			case LATESTLOCATION_OK: // 获取校车最新位置
				// An empty list still goes to the adapter below, so the old position is cleared
				// together with the text.
				if (latestLocationList.size() == 0) {
					busLineTimeRemind.setText("当前无校车信息...");
					busLineTimeRemind.invalidate();
				}
				roadAdapter.setLatestLocation(latestLocationList);
				break;
			case ROADCHAT_OK:
				// Both branches act the same. The adapter is created once and afterwards only
				// handed each new list, so an empty reply clears the earlier chat.
				if (roadChatList != null && roadChatList.size() > 0) {
					if (chatAdapter == null) {
						chatAdapter = new SchoolBusRoadChatAdapter(context,
								roadChatList, sp);
						roadChatListView.setAdapter(chatAdapter);
					} else {
						chatAdapter.setChatList(roadChatList);
					}
				} else {
					if (chatAdapter == null) {
						chatAdapter = new SchoolBusRoadChatAdapter(context,
								roadChatList, sp);
						roadChatListView.setAdapter(chatAdapter);
					} else {
						chatAdapter.setChatList(roadChatList);
					}
				}
				break;
			case ADD_ROATCHAT_OK:
				// Re-enables the button that onClick disabled before posting.
				roadChatRelease.setClickable(true);
				getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
								| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
				roadChatContent.setText("");
				// This wakes the chat polling loop, so the new post shows without waiting
				// out its 15 s sleep.
				startRoadChatPolling();
				break;
			case ADD_ROATCHAT_ERR:
				roadChatRelease.setClickable(true);
				showToast("路况发表失败");
				break;
			default:
				break;
			}
		}
	};

	/** 获取用户对应线路 **/
	Runnable getRoadLineByUserRunnable = new Runnable() {

		@Override
		public void run() {
			// The URL is built from the user's guid and role. A null result, or one containing
			// NetWorkErr, is dropped with no message, so the spinner stays unclickable and its
			// label is unchanged.
			String url = DataConstant.HttpUrl
					+ DataConstant.GetRouteInfoByUser + sp.getGuid() + "/"
					+ sp.getRole();
			System.out.println("用户对应的线路 url:" + url);
			String result = NetworkTool.getContent(url);
			System.out.println("用户对应的线路 result:" + result);
			if (result != null && !result.contains("NetWorkErr")) {
				parseRoadLineData(result);
			}
		}
	};

	/** 获取路线所有站点 **/
	Runnable getRouteStationRunnable = new Runnable() {
		@Override
		public void run() {
			// routeGuid is read when the thread runs, so it uses the route chosen just before
			// refreshRoadCondition started it.
			String url = DataConstant.HttpUrl + DataConstant.getStationsByRoute
					+ routeGuid;
			String result = NetworkTool.getJsonData(url);
			if (result != null && !result.contains("NetWorkErr")) {
				parseStationJsonData(result);
			}
		}
	};

	public class HasGoneStationThread extends Thread {
		@Override
		public void run() {
			// Each pass fetches for the current routeGuid and then sleeps 30 s. A failed fetch
			// just waits for the next pass.
			while (hasGoneStationRun) {
				String url = DataConstant.HttpUrl
						+ DataConstant.GetHasGoneStations + routeGuid;
				String result = NetworkTool.getJsonData(url);
				System.out.println("获取已走过的站点url " + url);
				if (result != null && !result.contains("NetWorkErr")) {
					parseHasGoneStationsData(result);
				}
				try {
					Thread.sleep(30 * 1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	// 轮询判断最新站点到达状况
	public class LatestLocationThread extends Thread {
		@Override
		public void run() {
			// The flag is set when the thread runs, not when it is created. HASGONESTATIONS_OK
			// reads it to decide whether to wake the running poller.
			latestStationFlag = 1;
			while (latestStationRun) {
				// Like the gone-station loop, this polls every 30 s. A new route reaches it only
				// on its next pass or when HASGONESTATIONS_OK interrupts it.
				String url = DataConstant.HttpUrl + DataConstant.GetLatestLocation + routeGuid;
				String result = NetworkTool.getJsonData(url);
				System.out.println("校车最新位置url：" + url);
				if (result != null && !result.contains("NetWorkErr")) {
					parseLatestLocationData(result);
				}
				try {
					Thread.sleep(30 * 1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	Runnable getRoadChatRunnable = new Runnable() {

		@Override
		public void run() {
			// Polls every 15 s. startRoadChatPolling interrupts the sleep to refresh early.
			while (getRoadChatRun) {
				String url = DataConstant.HttpUrl + DataConstant.GetRoadChat
						+ routeGuid;
				String result = NetworkTool.getContent(url);
				if (result != null && !result.contains("NetWorkErr")) {
					parseRoadChatData(result);
				}
				try {
					Thread.sleep(15 * 1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	};

	Runnable releaseRoadChatRunnable = new Runnable() {

		@Override
		public void run() {
			String url = DataConstant.HttpUrl + DataConstant.AddRoadChat;
			// The post counts as done only if the reply contains the text true. A null reply, or
			// any other reply, re-enables the button and shows an error toast.
			String result = NetworkTool.postDataClient(url,
					roadChatJsonData());
			if (result != null && result.contains("true")) {
				myHandler.sendEmptyMessage(ADD_ROATCHAT_OK);
			} else {
				myHandler.sendEmptyMessage(ADD_ROATCHAT_ERR);
			}
		}
	};

	public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("TIME_REMIND")) {
				// A missing extra reads as 0, which gives the on-time text.
				int timeDeference = intent.getIntExtra("timeDifference", 0);
				System.out.println("timeDeference:" + timeDeference);
				System.out.println("ShuttlePointTime" + ShuttlePointTime);
				if (ShuttlePointTime != null) {
					// arriveTime is built from ShuttlePointTime and timeDeference, and it is shown
					// only for the parent role.
					Date arriveTime = DateFormatUtil
							.nextNMi(DateFormatUtil
									.dateFormat1(ShuttlePointTime),
									timeDeference);
					// The sign picks the text: 0 means on time, a positive value means late by
					// that many minutes, and a negative value means early.
					if (timeDeference == 0) {
						if (sp.getRole() == RoleType.PARENT) {
							busLineTimeRemind.setText("校车预计" + ShuttlePointTime
									+ "到达您的接送点");
						} else {
							busLineTimeRemind.setText("校车行驶中...");
						}
					}
					if (timeDeference > 0) {
						if (sp.getRole() == RoleType.PARENT) {
							busLineTimeRemind
									.setText("校车晚点"
											+ timeDeference
											+ "分钟，预计"
											+ DateFormatUtil
													.utileDateFormat10(arriveTime)
											+ "点到");
						} else {
							busLineTimeRemind.setText("校车晚点" + timeDeference
									+ "分钟");
						}
					}
					if (timeDeference < 0) {
						// Example: -5 becomes the string "-5", then "5" once the minus sign is
						// removed, so the text says 5 minutes early.
						String str = timeDeference + "";
						str = str.replace("-", "");
						if (sp.getRole() == RoleType.PARENT) {
							busLineTimeRemind
									.setText("校车将提前"
											+ str
											+ "分钟到站，预计"
											+ DateFormatUtil
													.utileDateFormat10(arriveTime)
											+ "点到");
						} else {
							busLineTimeRemind.setText("校车将提前" + str + "分钟到站");
						}
					}
				}

				// This also runs when ShuttlePointTime is null and no text was set.
				busLineTimeRemind.invalidate();
			}
			if (action.equals("BUS_REMIND")) {
				String busInfo = intent.getStringExtra("busInfo");
				// An unknown or missing busInfo clears the text.
				if ("go".equals(busInfo)) {
					busLineTimeRemind.setText("校车行驶中...");
				} else if ("over".equals(busInfo)) {
					busLineTimeRemind.setText("校车任务已结束...");
				} else if ("on".equals(busInfo)) {
					if (sp.getRole() == RoleType.PARENT) {
						busLineTimeRemind.setText("校车到达接送点，请注意...");
					} else {
						busLineTimeRemind.setText("校车行驶中...");
					}
				} else {
					busLineTimeRemind.setText("");
				}
				busLineTimeRemind.invalidate();
			}
			if (action.equals("UPDATE_ROUTE")) { // 更新用户线路
				System.out.println("进来更新路线了吗？");
				// Reloads the route list, and ROAD_OK then resets the selection to the first
				// route.
				if (NetWorkUtil.isNetworkAvailable(context)) {
					new Thread(getRoadLineByUserRunnable).start();
				} else {
					showToast("网络无连接");
				}
			}
			if (action.equals("ADVANCE_REMIND")) { // 提前多站提醒
				if (sp.getRole() == RoleType.PARENT) {
					// Uses the current route's reminder settings. hasRemind stays 1 until
					// refreshRoadCondition sets it back to 0.
					beepManager.playBeepSoundAndVibrate(remind.getRemindMode());
					busLineTimeRemind.setText("校车距离您的接送点还有"
							+ remind.getRemindNum() + "站，请注意...");
					busLineTimeRemind.invalidate();
					Constant.hasRemind = 1; // 是否正在进行提醒
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setSwipeBackEnable(false);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setContentView(R.layout.activity_schoolbuslive);
		// Registered here and unregistered in onDestroy, so the receiver lasts for the whole
		// activity.
		registbroadcast();
		beepManager = new BeepManager(context, "SCHOOLBUS"); // 实例化铃声震动类
		beepManager.updatePrefs("SCHOOLBUS"); // 更新保存在手机中的提醒铃声和震动的值
		remindDB = new SchoolBusRemindDB(context);
		initView();
		StatusBarTranslucentUtil.setTitleBarToStatusBar(context, title_layout);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void initView() {
		super.initView();
		mTitleBar = (RelativeLayout) findViewById(R.id.titleBar);
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_more = (Button) findViewById(R.id.btn_more);
		map = (ImageView) findViewById(R.id.map);
		tabWidget = (TabWidget) findViewById(android.R.id.tabs);
		title_layout = (RelativeLayout) findViewById(R.id.title_layout);
		routeSpinnerLayout = (RelativeLayout) findViewById(R.id.routeSpinnerLayout);
		routeNameTV = (TextView) findViewById(R.id.routeName);
		roadChatListView = (ListView) findViewById(R.id.roadChatListView);
		roadStationlistview = (HorizontalListView) findViewById(R.id.roadStationListView);
		roadChatContent = (EditText) findViewById(R.id.roadChatContent);
		roadChatRelease = (Button) findViewById(R.id.roadChatRelease);
		busLineTimeRemind = (TextView) findViewById(R.id.busLineTimeRemind);

		btn_back.setOnClickListener(this);
		btn_more.setOnClickListener(this);
		roadChatRelease.setOnClickListener(this);
		routeSpinnerLayout.setOnClickListener(this);
		map.setOnClickListener(this);
		sp = getSharePreferenceUtil();
		if (NetWorkUtil.isNetworkAvailable(context)) {
			// setOnClickListener makes a view clickable, so this call must come after it. It keeps
			// the dropdown closed until ROAD_OK enables it.
			routeSpinnerLayout.setClickable(false);
			new Thread(getRoadLineByUserRunnable).start(); // 获取用户对应线路
		} else {
			showToast("网络无连接");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;

		case R.id.map: // 校车路线地图
			Intent intent = new Intent(context,
					ReviseActiviesIntroduceActivity.class);
			intent.putExtra("flag", 10);
			// routeGuid is still null if no route has loaded yet.
			intent.putExtra("param", routeGuid);
			startActivity(intent);
			break;

		case R.id.routeSpinnerLayout: // 选择线路
			// 获取布局
			layout = (LinearLayout) LayoutInflater.from(
					getApplicationContext()).inflate(
					R.layout.mypinner_dropdown, null);
			// 获取组件
			listView = (ListView) layout.findViewById(R.id.spinnerListView);
			adapter = new MyspinnerAdapter(this, routeNamelist);
			listView.setAdapter(adapter);
			// 设置下拉框的相关属性
			spinnerPopupWindow = new SpinnerPopupWindow(layout, this);
			// 显示下拉框
			spinnerPopupWindow.showWindow(routeSpinnerLayout, tabWidget,
					title_layout);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v,
						int position, long id) {
					// position indexes routeNamelist, which shares its order with routeList.
					routeName = routeNamelist.get(position);
					Constant.selectItemContent = routeName;
					routeNameTV.setText(routeName);
					for (int i = 0; i < routeList.size(); i++) {
						if (routeName.equals(routeList.get(i).get("routeName"))) {
							routeGuid = routeList.get(i).get("guid").toString();
							ShuttlePointGuid = routeList.get(i)
									.get("stationId").toString();// 该条线路的接送点
							remind = remindDB.getRemindByGuid(routeGuid); // 先读取数据库中是否有上次设置的提醒
							if (remind == null) {
								/** 没有保存的提醒时使用默认提醒设置 **/
								remind = new SchoolBusRemind(routeGuid, 1, 1, 3);
								remindDB.save(remind);
							}
						}
					}
					// Clearing the flag lets the next gone-station result wake the latest-location
					// poller for the new route.
					latestStationFlag = 0;
					System.out
							.println("进来了吗？？？？？？？？？？？？？？？？？？");
					// Pushing the cleared list removes the old route's bus position before the new
					// route's data arrives.
					if (latestLocationList != null) {
						latestLocationList.clear();
						roadAdapter.setLatestLocation(latestLocationList);
					}
					busLineTimeRemind.setText("");
					busLineTimeRemind.invalidate();
					System.out.println("当前线路：" + routeName + " 接送点："
							+ ShuttlePointGuid);

					refreshRoadCondition();
					spinnerPopupWindow.popupWindowDismiss();
				}
			});
			break;

		case R.id.btn_more:
			Intent schoolBusMoreIntent = new Intent(context,
					SchoolBusMoreActivity.class);
			// Passes the current route's values. stationList is the ArrayList built by
			// parseStationJsonData.
			schoolBusMoreIntent.putExtra("routeGuid", routeGuid);
			schoolBusMoreIntent.putExtra("routeName", routeName);
			schoolBusMoreIntent.putExtra("ShuttlePointGuid", ShuttlePointGuid);
			schoolBusMoreIntent.putExtra("stationList",
					(Serializable) stationList);
			startActivity(schoolBusMoreIntent);
			break;

		case R.id.roadChatRelease: // 发表路况
			if (NetWorkUtil.isNetworkAvailable(context)) {
				if (routeGuid != null && routeGuid.length() > 0) {
					// Whitespace-only text has a nonzero length and passes this check.
					if (roadChatContent.getText().toString().length() > 0) {
						// The button stays disabled until the post's reply arrives, which blocks
						// double posting.
						roadChatRelease.setClickable(false);
						new Thread(releaseRoadChatRunnable).start();
					} else {
						showToast("请输入内容");
					}
				} else {
					showToast("尚无接送路线，无法发表路况");
				}
			} else {
				showToast("网络无连接");
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 解析获取用户接送路线数据
	 * 
	 * @param jsonData
	 */
	public void parseRoadLineData(String jsonData) {
		// Both lists are replaced before parsing starts. A missing key throws JSONException and
		// leaves them partly filled, and ROAD_ERR then keeps the dropdown unclickable.
		routeNamelist = new ArrayList<String>();
		routeList = new ArrayList<HashMap<String, Object>>();
		try {
			JSONArray array = new JSONArray(jsonData);
			if (array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					// Each element is read as a string and then parsed again into a JSONObject.
					JSONObject job = new JSONObject(array.getString(i));
					HashMap<String, Object> roadMap = new HashMap<String, Object>();
					roadMap.put("busId", job.getString("busId"));
					roadMap.put("gotime", job.getString("gotime"));
					roadMap.put("guid", job.getString("guid"));
					roadMap.put("pickType", job.getString("pickType"));
					roadMap.put("routeName", job.getString("routeName"));
					roadMap.put("stationId", job.getString("stationId"));
					routeList.add(roadMap);
					routeNamelist.add(job.getString("routeName"));
				}
				myHandler.sendEmptyMessage(ROAD_OK);
			} else {
				myHandler.sendEmptyMessage(ROAD_EMPTY);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			myHandler.sendEmptyMessage(ROAD_ERR);
		}
	}

	/**
	 * 解析站点数据
	 * 
	 * @param jsonData
	 */
	public void parseStationJsonData(String jsonData) {
		try {
			JSONArray array = new JSONArray(jsonData);
			if (array.length() > 0) {
				// Replaced only when the reply has stations, and every station starts with hasGone
				// 0.
				stationList = new ArrayList<SchoolBusStation>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject job = new JSONObject(array.getString(i));
					SchoolBusStation station = new SchoolBusStation();
					station.setName(job.getString("name"));
					station.setStationId(job.getString("stationId"));
					station.setTime(job.getString("time"));
					station.setLongitude(job.getString("longitude"));
					station.setLatitude(job.getString("latitude"));
					station.setHasGone(0);
					stationList.add(station);
				}
				myHandler.sendEmptyMessage(STATION_OK);
			} else {
				myHandler.sendEmptyMessage(STATION_EMPTY);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			myHandler.sendEmptyMessage(STATION_ERR);
		}
	}

	/**
	 * 解析已走过的站点
	 * 
	 * @param jsonData
	 */
	public void parseHasGoneStationsData(String jsonData) {
		try {
			JSONArray array = new JSONArray(jsonData);
			// A new list on every reply replaces the one the handler read last time.
			hasGoneStationList = new ArrayList<Map<String, String>>();
			if (array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject job = new JSONObject(array.getString(i));
					Map<String, String> map = new HashMap<String, String>();
					map.put("latitude", job.getString("latitude"));
					map.put("longitude", job.getString("longitude"));
					map.put("name", job.getString("name"));
					map.put("stationId", job.getString("stationId"));
					map.put("time", job.getString("time"));
					hasGoneStationList.add(map);
				}
			}
			myHandler.sendEmptyMessage(HASGONESTATIONS_OK);
		} catch (JSONException e) {
			e.printStackTrace();
			myHandler.sendEmptyMessage(HASGONESTATIONS_ERR);
		}
	}

	/**
	 * 获取校车最新一次到达的站点
	 * 
	 * @param jsonData
	 */
	public void parseLatestLocationData(String jsonData) {
		try {

			JSONArray array = new JSONArray(jsonData);
			// Replaced before each parse. On JSONException no message is sent, so the adapter
			// keeps the last position it was given.
			latestLocationList = new ArrayList<Map<String, String>>();
			if (array.length() > 0) {

				for (int i = 0; i < array.length(); i++) {
					JSONObject job = new JSONObject(array.getString(i));
					Map<String, String> map = new HashMap<String, String>();
					map.put("latitude", job.getString("latitude"));
					map.put("longitude", job.getString("longitude"));
					map.put("name", job.getString("name"));
					map.put("stationId", job.getString("stationId"));
					map.put("time", job.getString("time"));
					latestLocationList.add(map);
				}
			}
			myHandler.sendEmptyMessage(LATESTLOCATION_OK);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void parseRoadChatData(String jsonData) {
		try {

			JSONArray array = new JSONArray(jsonData);
			// On JSONException no message is sent, so the chat view keeps its earlier list.
			roadChatList = new ArrayList<Map<String, String>>();
			if (array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject job = new JSONObject(array.getString(i));
					Map<String, String> map = new HashMap<String, String>();
					map.put("addtime", job.getString("addtime"));
					map.put("content", job.getString("content"));
					map.put("name", job.getString("name"));
					roadChatList.add(map);
				}
			}
			myHandler.sendEmptyMessage(ROADCHAT_OK);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String roadChatJsonData() {
		// Builds the post body from the typed content, empty latitude and longitude, routeGuid and
		// the user's guid. String.valueOf returns the object's JSON text, such as
		// {"content":"jam","latitude":"",...}.
		JSONObject job = new JSONObject();
		try {
			job.put("content", roadChatContent.getText().toString());
			job.put("latitude", "");
			job.put("longitude", "");
			job.put("routeId", routeGuid);
			job.put("userGuid", sp.getGuid());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return String.valueOf(job);
	}

	/** 刷新路况信息 **/
	public void refreshRoadCondition() {
		// The station fetch starts first and restarts the chain for the current routeGuid. Chat
		// polling is woken so it fetches for the new route at once.
		new Thread(getRouteStationRunnable).start();
		startRoadChatPolling();
		Constant.hasRemind = 0; // 是否正在进行提醒
	}

	/** Starts the chat polling loop once, or wakes it to fetch at once. **/
	private void startRoadChatPolling() {
		if (roadChatThread == null) {
			roadChatThread = new Thread(getRoadChatRunnable);
			roadChatThread.start();
		} else {
			// Interrupting the loop's 15 s sleep makes it catch the exception and fetch again
			// immediately.
			roadChatThread.interrupt();
		}
	}

	public void registbroadcast() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("TIME_REMIND");
		intentFilter.addAction("BUS_REMIND");
		intentFilter.addAction("UPDATE_ROUTE");
		intentFilter.addAction("ADVANCE_REMIND");
		// From Android 13 the receiver is registered as not exported, so it takes only broadcasts
		// sent by this app. Older versions take no flag.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(broadcastReceiver, intentFilter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(broadcastReceiver, intentFilter);
		}
	}

	@Override
	protected void onDestroy() {
		Constant.selectItemContent = "";
		myHandler.removeCallbacks(hasGoneStationThread);
		myHandler.removeCallbacks(latestLocationThread);
		myHandler.removeCallbacks(getRoadChatRunnable);
		myHandler.removeCallbacks(releaseRoadChatRunnable);
		// Clearing the flags ends each loop at its next check, which comes after its current sleep
		// of up to 30 s. No thread is interrupted here.
		getRoadChatRun = false;
		latestStationRun = false;
		hasGoneStationRun = false;
		unregisterReceiver(broadcastReceiver);
		super.onDestroy();
	}
}
