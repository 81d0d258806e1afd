/*
 * Shows a school-bus route's location page in a WebView and lets the user switch routes from a
 * popup list. When a network is available, a background thread downloads the route list, parses it
 * into two index-aligned lists, then posts to the main thread to enable the picker and select the
 * first route. Selecting a route sets routeName, routeGuid and ShuttlePointGuid, reloads the
 * WebView with that route guid and requests the route's stations asynchronously into stationList.
 * The More button hands those fields and the station list to SchoolBusMoreActivity.
 */
package com.oblenix.app.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabWidget;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.oblenix.app.adapter.MyspinnerAdapter;
import com.oblenix.app.model.SchoolBusRemind;
import com.oblenix.app.model.SchoolBusStation;
import com.oblenix.app.network.NetworkTool;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.DataConstant;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.SharePreferenceUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.revise.StatusBarTranslucentUtil;
import com.oblenix.app.view.SpinnerPopupWindow;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchoolBusOnlyMapActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Created on the main thread, so runnables posted to it run on the UI thread; the download
	 * thread uses it to touch views.
	 */
	private Handler handler = new Handler();
	private TabWidget tabWidget;
	private SpinnerPopupWindow spinnerPopupWindow = null;
	private LinearLayout layout;
	private ListView listView;
	private RelativeLayout routeSpinnerLayout;
	private Button btn_back, btn_more;
	private MyspinnerAdapter adapter;
	private TextView routeNameTV;
	private WebView webView;
	private RelativeLayout title_layout;

	/**
	 * routeNamelist and routeList are filled in the same order, so index i of one matches index i
	 * of the other; both stay null until a download parses.
	 */
	private ArrayList<String> routeNamelist;
	private List<HashMap<String, Object>> routeList;
	private SharePreferenceUtil sp;
	private List<SchoolBusStation> stationList;
	private SchoolBusRemind remind;
	private String routeName, routeGuid, ShuttlePointGuid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置左滑关闭功能不可用
		setSwipeBackEnable(false);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setContentView(R.layout.activity_schoolbus_only_map);

		initView();

		StatusBarTranslucentUtil.setTitleBarToStatusBar(context, title_layout);
	}

	@SuppressLint({ "SetJavaScriptEnabled", "InflateParams" })
	@Override
	protected void initView() {
		super.initView();
		mTitleBar = (RelativeLayout) findViewById(R.id.titleBar);
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_more = (Button) findViewById(R.id.btn_more);
		tabWidget = (TabWidget) findViewById(android.R.id.tabs);
		title_layout = (RelativeLayout) findViewById(R.id.title_layout);
		routeSpinnerLayout = (RelativeLayout) findViewById(R.id.routeSpinnerLayout);
		routeNameTV = (TextView) findViewById(R.id.routeName);
		webView = (WebView) findViewById(R.id.webView);

		/**
		 * 启用JavaScript
		 */
		webView.getSettings().setJavaScriptEnabled(true);
		/**
		 * 启用DOM存储API功能
		 */
		webView.getSettings().setDomStorageEnabled(true);
		/**
		 * 设置编码格式为 utf-8
		 */
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		/**
		 * 设置背景颜色为灰色
		 */
		webView.setBackgroundColor(getResources().getColor(R.color.gray));
		/**
		 * 设置水平不显示滚动条
		 */
		webView.setHorizontalScrollBarEnabled(false);
		/**
		 * 设置垂直不显示滚动条
		 */
		webView.setVerticalScrollBarEnabled(false);

		/**
		 * 点击网页里面的链接还是在当前的WebView跳转，不跳转到系统自带的手机浏览器
		 */
		webView.setWebViewClient(new WebViewClient() {
			// Loading each clicked link into the same view and returning true keeps navigation
			// inside this WebView.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});

		// Inflated once here; every popup built in onClick wraps this same layout and list.
		layout = (LinearLayout) LayoutInflater.from(getApplicationContext())
				.inflate(R.layout.mypinner_dropdown, null);
		listView = (ListView) layout.findViewById(R.id.spinnerListView);

		btn_back.setOnClickListener(this);
		btn_more.setOnClickListener(this);
		routeSpinnerLayout.setOnClickListener(this);

		sp = getSharePreferenceUtil();
		stationList = new ArrayList<SchoolBusStation>();

		// The picker stays unclickable until parseRoadLineData's main-thread post re-enables it,
		// which happens only when the response parses to a non-empty array; with no network, an
		// error reply or an empty array it stays disabled.
		if (NetWorkUtil.isNetworkAvailable(context)) {
			// 设置不可点击
			routeSpinnerLayout.setClickable(false);
			new Thread(getRoadLineByUserRunnable).start();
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
		case R.id.routeSpinnerLayout:
			// Built on first open and reused afterwards, around the routeNamelist present at that
			// moment.
			if (adapter == null) {
				adapter = new MyspinnerAdapter(this, routeNamelist);
			}
			listView.setAdapter(adapter);
			spinnerPopupWindow = new SpinnerPopupWindow(layout, this);
			spinnerPopupWindow.showWindow(routeSpinnerLayout, tabWidget,
					title_layout);

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v,
						int position, long id) {
					// The chosen name is also stored in Constant.selectItemContent. The loop then
					// matches it against routeList by name, so if two routes share a name each
					// match reloads the page and requests stations, and the last match's guids
					// remain.
					routeName = routeNamelist.get(position);
					Constant.selectItemContent = routeName;
					routeNameTV.setText(routeName);
					for (int i = 0; i < routeList.size(); i++) {
						if (routeName
								.equals(routeList.get(i).get("routeName"))) {
							routeGuid = routeList.get(i).get("guid").toString();
							ShuttlePointGuid = routeList.get(i).get("stationId")
									.toString();
							webView.loadUrl("http://www.schoolbus.example/app4/SbusLocation.html?routeGuid="
									+ routeGuid);
							getRouteStation();
						}
					}

					spinnerPopupWindow.popupWindowDismiss();
				}
			});
			break;

		case R.id.btn_more:
			Intent schoolBusMoreIntent = new Intent(context,
					SchoolBusMoreActivity.class);
			// Extras are sent as they stand: null if no route has been selected, and stationList
			// still holds the previous contents until the station callback replaces it.
			schoolBusMoreIntent.putExtra("routeGuid", routeGuid);
			schoolBusMoreIntent.putExtra("routeName", routeName);
			schoolBusMoreIntent.putExtra("ShuttlePointGuid", ShuttlePointGuid);
			schoolBusMoreIntent.putExtra("stationList",
					(Serializable) stationList);
			startActivity(schoolBusMoreIntent);
			break;

		default:
			break;
		}
	}

	Runnable getRoadLineByUserRunnable = new Runnable() {
		@Override
		public void run() {
			// Runs off the main thread; a null result or one containing the text NetWorkErr is
			// dropped, leaving the picker disabled.
			String url = DataConstant.HttpUrl + DataConstant.GetRouteInfo;
			String result = NetworkTool.getContent(url);
			if (result != null) {
				if (!result.contains("NetWorkErr")) {
					parseRoadLineData(result);
				}
			}
		}
	};

	/**
	 * Called on the download thread; it replaces both lists, copying six string fields per
	 * element. A missing field or malformed element throws JSONException, which ends the parse
	 * before the main-thread post. Example: a two-route array gives routeNamelist [A, B] and two
	 * maps in that order, then the post selects A.
	 */
	public void parseRoadLineData(String JosnData) {
		routeNamelist = new ArrayList<String>();
		routeList = new ArrayList<HashMap<String, Object>>();
		JSONArray job;
		JSONObject job2;
		try {
			job = new JSONArray(JosnData);
			if (job.length() > 0) {
				for (int i = 0; i < job.length(); i++) {
					job2 = new JSONObject(job.getString(i));
					HashMap<String, Object> roadMap = new HashMap<String, Object>();
					roadMap.put("busId", job2.getString("busId"));
					roadMap.put("gotime", job2.getString("gotime"));
					roadMap.put("guid", job2.getString("guid"));
					roadMap.put("pickType", job2.getString("pickType"));
					roadMap.put("routeName", job2.getString("routeName"));
					roadMap.put("stationId", job2.getString("stationId"));
					routeList.add(roadMap);
					routeNamelist.add(job2.getString("routeName"));
				}
				// Enabling the picker and selecting the first route touch views and the WebView, so
				// they are posted to the main-thread handler.
				handler.post(new Runnable() {
					@Override
					public void run() {
						// 设置可点击
						routeSpinnerLayout.setClickable(true);
						if (routeList != null && routeList.size() > 0&&routeNamelist!=null) {
							routeName = routeNamelist.get(0);
							routeNameTV.setText(routeName);
							routeGuid = routeList.get(0).get("guid").toString();
							ShuttlePointGuid = routeList.get(0).get("stationId")
									.toString();
							getRouteStation();
							webView.loadUrl("http://www.schoolbus.example/app4/SbusLocation.html?routeGuid="
									+ routeGuid);
						}
					}
				});
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取该路的站点列表
	 */
	private void getRouteStation() {
		// stationList is replaced only when the callback reports type 1 with a non-null payload
		// that fastjson parses to a non-null list; any other outcome keeps the previous list.
		NetAPIManager.requestReturnStrGet(context,
				DataConstant.getStationsByRoute, routeGuid, new DataCallBack() {

					@Override
					public void processData(int paramType, String paramString,
							Object paramObject) {
						if (1 == paramType && paramObject != null) {
							List<SchoolBusStation> tempList = JSON.parseArray(
									paramObject.toString(),
									SchoolBusStation.class);
							if (tempList != null) {
								stationList = tempList;
							}
						}
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
