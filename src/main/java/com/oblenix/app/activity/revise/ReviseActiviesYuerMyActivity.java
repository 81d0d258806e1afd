/*
 * Lists the current user's own parenting topics, with pull-to-refresh and load-more. initData
 * stores the preference helper and then requests page 1 right away. The request is a GET to
 * Edu/GetMyEduTopicPager/ with guid, page and page size joined as a path parameter. The callback
 * swaps in a new list for page 1 or appends rows for later pages. onRefreshOrMore resets or
 * advances PAGEINDEX and stops load-more once the list size equals the server's Total. Item clicks
 * open the topic detail screen with the user's own guid as owner.
 */
package com.oblenix.app.activity.revise;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.adapter.revise.ReviseActiviesYuerMyAdapter;
import com.oblenix.app.model.revise.ActiviesYuer;
import com.oblenix.app.util.DataConstant;
import com.oblenix.app.util.DynamicListView;
import com.oblenix.app.util.SharePreferenceUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的话题
 * 
 */
public class ReviseActiviesYuerMyActivity extends BaseActivity implements
		View.OnClickListener, DynamicListView.DynamicListViewListener,
		AdapterView.OnItemClickListener {

	private SharePreferenceUtil sp;

	private DynamicListView lv_main; // 育儿议题列表
	private ReviseActiviesYuerMyAdapter adapter;

	private Button mLeft;
	private Button mRight;
	private TextView mTitle;
	private Button btn_share;

	int flag = 1;
	int pageIndex = 1;
	int pageSize = 10;
	private int isEssence = 0;
	private List<ActiviesYuer> yuerList = new ArrayList<ActiviesYuer>(); // 服务器上获取的议题数据
	/**
	 * One-based page being requested; it is advanced before a load-more and rolled back if that
	 * request fails.
	 */
	private int PAGEINDEX = 1;
	private int PAGESIZE = 10;
	/**
	 * Total row count from the server, used to decide when load-more should stop.
	 */
	private int Num = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_revise_activities_quwei);
		initView();
		initData();
	}

	@Override
	public void initView() {

		mLeft = (Button) findViewById(R.id.left);
		mRight = (Button) findViewById(R.id.right);
		mTitle = (TextView) findViewById(R.id.title);
		btn_share = (Button) findViewById(R.id.btn_share);

		mTitle.setText("我的话题");
		mLeft.setVisibility(View.VISIBLE);
		mRight.setVisibility(View.GONE);
		btn_share.setVisibility(View.GONE);

		lv_main = (DynamicListView) findViewById(R.id.listView);

		lv_main.setDoMoreWhenBottom(false);
		lv_main.setOnRefreshListener(this);
		lv_main.setOnMoreListener(this);
		lv_main.setOnItemClickListener(this);
		mLeft.setOnClickListener(this);

	}

	@Override
	public void initData() {
		sp = getSharePreferenceUtil();
		// sp must be assigned first, because the request path is built from sp's guid.
		getEduTopicPager();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;

		default:
			break;
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};

	Runnable downRefreshRunnable = new Runnable() {
		@Override
		public void run() {
		}
	};

	Runnable uploadRunnable = new Runnable() {
		@Override
		public void run() {
		}
	};

	/**
	 * 我的话题列表
	 */
	public void getEduTopicPager() {
		// For guid "g", page 2 and size 10, the path parameter is "g/2/10".
		String param = sp.getGuid() + "/" + PAGEINDEX + "/" + PAGESIZE;
		System.out.println("url========" + DataConstant.HttpUrl + "Edu/GetMyEduTopicPager/"
				+ param);
		NetAPIManager.requestReturnStrGet(context,
				"Edu/GetMyEduTopicPager/", param, new DataCallBack() {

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
							// Page 1 replaces the yuerList reference with the parsed page, and the
							// adapter is then given that new list below.
							if (PAGEINDEX == 1) {
								if (yuerList.size() > 0) {
									yuerList.clear();
								}
								yuerList = tempList;
							} else {
								yuerList.addAll(tempList);
								// The toast fires when appended rows reach the total. For example,
								// with Num 15, page 2 adds 5 rows to the first 10.
								if (yuerList.size() == Num) {
									showToast("暂无更多数据");
								}
							}

							if (adapter == null) {
								adapter = new ReviseActiviesYuerMyAdapter(
										context, yuerList);
								lv_main.setAdapter(adapter);
							} else {
								adapter.setDataList(yuerList);
							}
							lv_main.doneRefresh();
							lv_main.doneMore();
						} else {
							// Rolling back on failure makes the next load-more request the same
							// page again.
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
			// When every row is loaded, load-more is disabled and the bottom view is shown instead
			// of fetching again.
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
		// Position 0 is skipped and items are read at position minus one.
		if (position > 0) {
			Intent intent = new Intent(context,
					ReviseActiviesYuerDetailActivity.class);
			intent.putExtra("topicGuid", adapter.getItem(position - 1).getGuid());
			// The owner is always the current user, since every topic on this screen belongs to
			// them.
			intent.putExtra("ownerGuid", sp.getGuid());
			startActivity(intent);
		}
	}

}
