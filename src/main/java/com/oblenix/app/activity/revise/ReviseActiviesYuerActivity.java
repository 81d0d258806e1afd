/*
 * Shows a paged list of parenting topics that can be searched and filtered, using a cached first
 * page, pull-to-refresh and load-more. onCreate registers for EventBus events and a
 * popup-selection broadcast, then wires the views. loadData then shows the cached first page, if a
 * cache file exists, and asks the list to refresh. getEduTopicPager posts the search title, user
 * guid, essence flag and paging values. Its callback replaces the list and rewrites the cache for
 * page 1, or appends rows for later pages. onRefreshOrMore, the receiver, the search buttons and
 * ReFresh events all change the shared fields title, isEssence and PAGEINDEX before fetching
 * again.
 */
package com.oblenix.app.activity.revise;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.adapter.revise.ReviseActiviesYuerAdapter;
import com.oblenix.app.model.eventbus.ReFresh;
import com.oblenix.app.model.revise.ActiviesYuer;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.DynamicListView;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.PopupWindowScreenUtils;
import com.oblenix.app.util.SharePreferenceUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.revise.FileUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 育儿活动
 */
public class ReviseActiviesYuerActivity extends BaseActivity implements
		View.OnClickListener, DynamicListView.DynamicListViewListener,
		AdapterView.OnItemClickListener {

	private SharePreferenceUtil sp;
	private DynamicListView lv_main; // 育儿议题列表
	private ReviseActiviesYuerAdapter adapter;
	private RelativeLayout mTitleBar;
	private Button mLeft;
	private Button mRight;
	private TextView mTitle;
	private ImageView rightImage;
	private Button btn_join;
	private ImageButton findBtn;
	private EditText findET;
	private ImageButton mClean;

	int flag = 1;
	int pageIndex = 1;
	int pageSize = 10;
	/**
	 * Sent as the isEssence request field; the popup receiver sets it to 0 for all topics and 1
	 * for essence content.
	 */
	private int isEssence = 0;
	/**
	 * Passed to the popup; the receiver handles selItem values 0 to 3, which match these four
	 * entries by position.
	 */
	private String[] popupItems = { "全部话题", "我的话题", "精品内容", "版块说明" };
	/**
	 * When 1, item clicks pass the user's own guid as ownerGuid instead of the topic author's
	 * guid.
	 */
	private int screenFlag = 0;
	private List<ActiviesYuer> yuerList = new ArrayList<ActiviesYuer>(); // 服务器上获取的议题数据
	/**
	 * Reused for every request; getEduTopicPager rewrites all five keys each time, so no value
	 * from an earlier query is left behind.
	 */
	private Map<String, Object> map = new HashMap<String, Object>();
	private String title = "";
	/**
	 * One-based page being requested; it is advanced before a load-more and rolled back if that
	 * request fails.
	 */
	private int PAGEINDEX = 1;
	private int PAGESIZE = 10;
	/**
	 * Total row count reported by the server, compared with yuerList.size() to decide whether
	 * another page exists.
	 */
	private int Num = 0;
	private long lastLoadMoreTime = System.currentTimeMillis();
	/**
	 * Time of the previous title-bar tap, used to detect a double tap.
	 */
	private long clickTitleBarTime = System.currentTimeMillis(); // 最后点击标题栏时间

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_revise_activies_youjiang_detail);
		// Lets onEventMainThread receive ReFresh events; onDestroy unregisters it.
		EventBus.getDefault().register(this);

		registbroadcast(); // 注册广播
		// initView and initData must run before loadData, which needs lv_main and uses sp's guid
		// to build the cache path.
		initView();
		initData();
		loadData();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	public void initView() {
		mTitleBar = (RelativeLayout) findViewById(R.id.titleBar);
		mLeft = (Button) findViewById(R.id.left);
		mRight = (Button) findViewById(R.id.right);
		mTitle = (TextView) findViewById(R.id.title);
		rightImage = (ImageView) findViewById(R.id.rightImage);

		btn_join = (Button) findViewById(R.id.btn_join);
		findET = (EditText) findViewById(R.id.findET);
		findBtn = (ImageButton) findViewById(R.id.findBtn);
		mClean = (ImageButton) findViewById(R.id.clean);

		mTitle.setText("育儿话题");
		mLeft.setVisibility(View.VISIBLE);
		mRight.setVisibility(View.GONE);
		rightImage.setVisibility(View.VISIBLE);
		rightImage.setImageResource(R.drawable.shaixuan);
		btn_join.setVisibility(View.VISIBLE);
		btn_join.setText("我要发表");
		findET.setHint("请输入搜索内容...");

		lv_main = (DynamicListView) findViewById(R.id.listView);
		mTitleBar.setOnClickListener(this);
		lv_main.setDoMoreWhenBottom(false);
		lv_main.setOnRefreshListener(this);
		lv_main.setOnMoreListener(this);
		lv_main.setOnItemClickListener(this);
		mLeft.setOnClickListener(this);
		rightImage.setOnClickListener(this);
		btn_join.setOnClickListener(this);
		findBtn.setOnClickListener(this);
		mClean.setOnClickListener(this);
		findET.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The clear button is visible only while the search box holds text.
				if (TextUtils.isEmpty(s.toString())) {
					mClean.setVisibility(View.GONE);
				} else {
					mClean.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	@Override
	public void initData() {
		sp = getSharePreferenceUtil();
	}

	/**
	 * Shows the cached first page from the file under the user's guid before any network call, so
	 * the list has rows while the refresh runs.
	 */
	private void loadData() {
		File f = new File(getFilesDir().getAbsoluteFile() + "/" + sp.getGuid()
				+ "/GetEduTopicPager");
		Log.i(TAG, "======file=" + f.getAbsolutePath());
		if (f.exists()) {
			String s = FileUtil.readFile(getFilesDir().getAbsolutePath() + "/"
					+ sp.getGuid() + "/GetEduTopicPager");
			JSONObject jsonObject = JSON.parseObject(s);

			// getIntValue reads Total as an int, and it becomes the target for load-more.
			Num = jsonObject.getIntValue("Total");
			String Rows = jsonObject.getString("Rows");
			ArrayList<ActiviesYuer> forums = (ArrayList<ActiviesYuer>) JSON
					.parseArray(Rows, ActiviesYuer.class);
			if (forums != null) {
				yuerList.clear();
				yuerList.addAll(forums);
			}
			if (adapter == null) {
				adapter = new ReviseActiviesYuerAdapter(context, yuerList);
				lv_main.setAdapter(adapter);
			} else {
				adapter.setDataList(yuerList);
			}
		}

		// Without a network connection no refresh is started, so any cached rows stay on screen.
		if (NetWorkUtil.isNetworkAvailable(context)) {
			lv_main.doRefresh(); // 下拉刷新
		} else {
			showToast("网络无连接");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.titleBar:
			// Double-tap check: taps at 1000 ms and then 1500 ms differ by 500, which is under
			// 800, so the list scrolls to the top and refreshes. Each tap stores its time, so a
			// third tap at 2600 ms is compared with 1500 ms (1100 ms) and does nothing.
			long time = System.currentTimeMillis();
			if (time - clickTitleBarTime < 800) {
				lv_main.smoothScrollToPosition(0);
				lv_main.doRefresh();
			}
			clickTitleBarTime = time;
			break;
		case R.id.rightImage:
			View popupView = LayoutInflater.from(context).inflate(
					R.layout.popupwindow, null);
			new PopupWindowScreenUtils(context, popupView, rightImage,
					popupItems);
			break;
		case R.id.clean:
			findET.setText("");
			// Clearing the box also clears the title filter, so the following refresh is
			// unfiltered.
			title = "";
			if (NetWorkUtil.isNetworkAvailable(context)) {
				lv_main.doRefresh(); // 下拉刷新
			} else {
				showToast("网络无连接");
			}
			break;
		case R.id.findBtn:
			// A search restarts at page 1 with the typed text as the title; an empty box sends an
			// empty title.
			title = findET.getText().toString();
			if (title == null || title.length() == 0) {
				title = "";
			}
			PAGEINDEX = 1;
			getEduTopicPager();
			break;
		case R.id.btn_join:
			startActivityForResult(new Intent(this,
					ReviseActiviesYuerAddActivity.class), 0);
			break;
		default:
			break;
		}
	}

	/**
	 * 获取育儿议题列表
	 */
	public void getEduTopicPager() {
		// Request body: the current search title, the user guid, the essence filter and the paging
		// values.
		map.put("title", title);
		map.put("userGuid", sp.getGuid());
		map.put("isEssence", isEssence);
		map.put("pageIndex", PAGEINDEX);
		map.put("pageSize", PAGESIZE);
		NetAPIManager.requestReturnStrPost(context, "Edu/GetEduTopicPager",
				map, new DataCallBack() {

					@Override
					public void processData(int state, String message,
							Object obj) {
						if (state == 1 && obj != null) {
							JSONObject jsonObject = JSON
									.parseObject((String) obj);
							Num = Integer.parseInt(jsonObject
									.getString("Total"));
							ArrayList<ActiviesYuer> tempList = (ArrayList<ActiviesYuer>) JSON
									.parseArray(jsonObject.getString("Rows"),
											ActiviesYuer.class);
							// Page 1 replaces the list and saves the raw response text under
							// guid/GetEduTopicPager, the cache that loadData reads on the next
							// start; later pages are appended.
							if (PAGEINDEX == 1) {
								FileUtil.writeFile(context, (String) obj, sp
										.getGuid() + "/GetEduTopicPager");
								if (tempList != null) {
									if (yuerList.size() > 0) {
										yuerList.clear();
										yuerList.addAll(tempList);
									} else {
										yuerList.addAll(tempList);
									}
								}

							} else {
								yuerList.addAll(tempList);
							}
							if (adapter == null) {
								adapter = new ReviseActiviesYuerAdapter(
										context, yuerList);
								lv_main.setAdapter(adapter);
							} else {
								adapter.setDataList(yuerList);
							}
							// Both calls run, so whichever indicator (refresh or load-more)
							// started this request is stopped.
							lv_main.doneRefresh();
							lv_main.doneMore();
						} else {
							// Rolling back on failure makes the next load-more ask for the same
							// page again. For example, if page 3 fails, PAGEINDEX returns to 2 and
							// the next attempt requests 3.
							if (PAGEINDEX > 1) {
								PAGEINDEX--;
							}
							lv_main.doneMore();
							lv_main.doneRefresh();
						}
					}
				});
	}

	/**
	 * 刷新和加载更多
	 */
	@Override
	public boolean onRefreshOrMore(DynamicListView listview, boolean isRefresh) {
		if (isRefresh) {
			PAGEINDEX = 1;
			getEduTopicPager();
			lv_main.hideBottomView();
			lv_main.setIsCanDoMore(true);
		} else {
			// With Num 25, the list reaches 25 rows after pages of 10, 10 and 5, so load-more is
			// turned off and the bottom view is shown. At 20 rows, PAGEINDEX becomes 3 and the
			// next page is fetched.
			if (Num == yuerList.size()) {
				lv_main.doneMore();
				lv_main.showBottomView();
				lv_main.setIsCanDoMore(false);
			} else {
				PAGEINDEX++;
				getEduTopicPager();
			}
		}
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is skipped and adapter items are offset by one, so list position 1 maps to
		// adapter item 0.
		if (position > 0) {
			Intent intent = new Intent(context,
					ReviseActiviesYuerDetailActivity.class);
			intent.putExtra("topicGuid", adapter.getItem(position - 1).getGuid());
			if (screenFlag == 1) {
				intent.putExtra("ownerGuid", sp.getGuid());
			} else {
				intent.putExtra("ownerGuid", adapter.getItem(position - 1)
						.getUserGuid());
			}
			startActivity(intent);
		}
	}

	public void registbroadcast() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action_selPopupItem");
		registerReceiver(broadcastReceiver, intentFilter);
	}

	/**
	 * 类型筛选
	 */
	public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("action_selPopupItem")) {
				// Values 0 and 2 reload page 1 in place with the search title cleared and
				// isEssence set to 0 or 1. Values 1 and 3 open other screens and leave the list as
				// it is.
				if (Constant.selItem == 0) {
					mTitle.setText("全部话题");
					PAGEINDEX = 1;
					title = "";
					isEssence = 0;
					getEduTopicPager();
				}
				if (Constant.selItem == 1) {
					startActivity(new Intent(context,
							ReviseActiviesYuerMyActivity.class));
				}
				if (Constant.selItem == 2) {
					mTitle.setText("精品内容");
					PAGEINDEX = 1;
					title = "";
					isEssence = 1;
					getEduTopicPager();
				}
				if (Constant.selItem == 3) {
					Intent mIntent = new Intent(
							ReviseActiviesYuerActivity.this,
							ReviseActiviesIntroduceActivity.class);
					mIntent.putExtra("flag", 0);
					startActivity(mIntent);
				}

			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * EventBus接收消息
	 * 
	 * @param reFresh
	 */
	public void onEventMainThread(ReFresh reFresh) {
		// Only state 1 triggers a reload, and only when a network is available.
		if (reFresh.state == 1) {
			if (NetWorkUtil.isNetworkAvailable(context)) {
				lv_main.doRefresh(); // 下拉刷新
				onRefreshOrMore(lv_main, true);
			} else {
				showToast("网络无连接");
			}
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(broadcastReceiver);
		EventBus.getDefault().unregister(this);
		// Resets the paging fields to their starting values as the screen is torn down.
		PAGEINDEX = 1;
		PAGESIZE = 10;
		super.onDestroy();
	}
}
