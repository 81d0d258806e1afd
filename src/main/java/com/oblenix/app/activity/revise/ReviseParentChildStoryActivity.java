/*
 * Lists stories, either all of them or only those of the category passed in the intent extras, and
 * loads them PAGESIZE rows per request through GetArticPage, whose callback replaces the list on
 * page 1 and appends on later pages. onCreate must run initData, then initView, then loadData: the
 * adapter is built on the list created in initData, and loadData fills that adapter before asking
 * the list view to refresh. A list refresh, a double tap on the title bar or a ReFresh event with
 * state 1 each restart from page 1 through the list view, while load-more advances PAGEINDEX until
 * the list holds Num rows. For the full list, page 1 is also written to and read back from a
 * per-user file.
 */
package com.oblenix.app.activity.revise;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.adapter.revise.ReviseParentChildStoryAdapter;
import com.oblenix.app.model.eventbus.ReFresh;
import com.oblenix.app.model.revise.ParentChildStory;
import com.oblenix.app.util.DynamicListView;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.net.revise.ProgressUtil;
import com.oblenix.app.util.revise.FileUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Shows the story list, optionally limited to one category, and pages it PAGESIZE rows at a time.
 * The first page of the full list is also kept as a per-user file, so the list has content before
 * the network answers.
 */
public class ReviseParentChildStoryActivity extends BaseActivity implements
		DynamicListView.DynamicListViewListener, View.OnClickListener {
	ProgressUtil progressUtil;
	private DynamicListView mListView;
	private ImageView mDefaultImage;
	private Button mLeft;
	private Button mRight;
	private TextView mTitle;

	private long lastLoadMoreTime = System.currentTimeMillis();

	private ReviseParentChildStoryAdapter myAdapter;
	private ArrayList<ParentChildStory> myParentChildStory;

	/**
	 * 1-based page that the next or in-flight request asks for; reset to 1 on refresh, raised by
	 * load-more and lowered again when a later page fails.
	 */
	private int PAGEINDEX = 1;
	private int PAGESIZE = 10;
	/**
	 * Total row count reported by the server; load-more stops once the list size equals it, so
	 * starting at 0 with an empty list no further page is asked for before the first answer
	 * arrives.
	 */
	private int Num = 0;

	/**
	 * Time of the last title bar tap, compared in onClick to detect a double tap.
	 */
	private long clickTitleBarTime = System.currentTimeMillis();

	private RelativeLayout mTitleBar;
	private LinearLayout mWaitUploadLayout;
	private TextView mWaitUploadNum;

	private List<Map<String, Object>> myData;

	/**
	 * Null when the screen was opened without a category; then the full list is shown and the
	 * cache file is used.
	 */
	private String categoryGuid;
	private String categoryName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.revise_activity_my_diary);

		EventBus.getDefault().register(this);

		initData();
		initView();
		loadData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The wait-upload bar is hidden again each time the screen resumes.
		mWaitUploadLayout.setVisibility(View.GONE);
	}

	private void loadData() {
		// 加载本地文件
		File file = new File(getFilesDir().getAbsoluteFile() + "/"
				+ sp.getGuid() + "/GetArticPage");
		Log.i(TAG, "======file=" + file.getAbsolutePath());
		// The cached first page is read only for the full list, since category pages are never
		// written to the file; Total is taken from the cache only when the text contains it,
		// otherwise Num stays as it was.
		if (categoryGuid == null && file.exists()) {
			String data = FileUtil.readFile(getFilesDir().getAbsolutePath()
					+ "/" + sp.getGuid() + "/GetArticPage");
			JSONObject jsonObject = JSON.parseObject(data);
			if (jsonObject.toJSONString().contains("Total"))
				Num = jsonObject.getIntValue("Total");
			String Rows = jsonObject.getString("Rows");
			ArrayList<ParentChildStory> parentChildStories = (ArrayList<ParentChildStory>) JSON
					.parseArray(Rows, ParentChildStory.class);
			if (parentChildStories != null) {
				myParentChildStory.clear();
				myParentChildStory.addAll(parentChildStories);
			}
			myAdapter.notifyDataSetChanged();
		}

		// The cache only fills the list early; a refresh still asks the server for page 1 whenever
		// a network is available.
		if (NetWorkUtil.isNetworkAvailable(this)) {
			mListView.doRefresh();
		} else {
			showToast("网络无连接");
		}
	}

	@Override
	protected void initView() {
		super.initView();

		mTitleBar = (RelativeLayout) findViewById(R.id.titleBar);
		mLeft = (Button) findViewById(R.id.left);
		mRight = (Button) findViewById(R.id.right);
		mTitle = (TextView) findViewById(R.id.title);

		mWaitUploadLayout = (LinearLayout) findViewById(R.id.waitUploadLayout);
		mWaitUploadNum = (TextView) findViewById(R.id.waitUploadNum);

		mListView = (DynamicListView) findViewById(R.id.listView);
		mDefaultImage = (ImageView) findViewById(R.id.defaultImage);

		mListView.setDoMoreWhenBottom(false);
		// This activity is the listener for both refresh and load-more, which are handled together
		// in onRefreshOrMore.
		mListView.setOnRefreshListener(this);
		mListView.setOnMoreListener(this);

		mWaitUploadLayout.setOnClickListener(this);

		mRight.setText("全部");
		mRight.setVisibility(View.GONE);
		mRight.setOnClickListener(this);
		mTitleBar.setOnClickListener(this);
		mLeft.setOnClickListener(this);

		// Without a category the default title is shown, otherwise the category name from the
		// intent.
		if(categoryName == null){
			mTitle.setText("亲子故事");
		}else {
			mTitle.setText(categoryName);
		}


		
		myAdapter = new ReviseParentChildStoryAdapter(this, myParentChildStory,
				getSharePreferenceUtil());
		mListView.setAdapter(myAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View clickedView,
					int position, long id) {
				// Position 0 is skipped and the other positions are shifted down by one to index
				// the story list, so a tap on position 1 opens element 0.
				if (position > 0) {
					ParentChildStory parentChildStory = myParentChildStory.get(position-1);
					
					Intent intent = new Intent(context,
								ReviseParentChildStoryDetailActivity.class);
						// The detail screen receives the story's guid and name as the extras guid
						// and title.
						intent.putExtra("guid", parentChildStory.guid);
						intent.putExtra("title", parentChildStory.name);
						startActivity(intent);

				}
			}
		});
	}

	@Override
	protected void initData() {
		super.initData();
		myParentChildStory = new ArrayList<ParentChildStory>();
		categoryGuid = getIntent().getStringExtra("categoryGuid");
		categoryName = getIntent().getStringExtra("categoryName");
	}

	/**
	 * Called by EventBus on the main thread for each posted ReFresh; only state 1 reloads from
	 * page 1, and without a network a toast is shown instead.
	 */
	public void onEventMainThread(ReFresh reFresh) {
		if (reFresh.state == 1) {
			if (NetWorkUtil.isNetworkAvailable(this)) {
				mListView.doRefresh();
			} else {
				showToast("网络无连接");
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			onBackPressed();
			break;
		case R.id.right:
			startActivity(new Intent(context, ReviseQinZiSortActivity.class));
			break;
		case R.id.titleBar:
			long time = System.currentTimeMillis();
			// Two taps under 800 ms apart scroll to the top and refresh; for taps at 1000 and 1500
			// ms the gap is 500, so it fires, and since the time is stored on every tap each
			// further quick tap fires again.
			if (time - clickTitleBarTime < 800) {// 双击
				mListView.smoothScrollToPosition(0);
				mListView.doRefresh();
			}
			clickTitleBarTime = time;
			break;
		}
	}

	private void GetArticPage() {
		String parms;
		// Without a category the path part starts with a slash, so page 2 gives "/2/10"; with
		// category abc it is "abc/2/10".
		if (categoryGuid == null) {
			parms = "/"+PAGEINDEX+"/"+PAGESIZE;
		} else {
			parms = categoryGuid+"/"+PAGEINDEX+"/"+PAGESIZE;
		}
		// The page number is captured at request time so the callback can tell whether PAGEINDEX
		// moved on before the answer came.
		final int pageIndex = PAGEINDEX;
		NetAPIManager.requestReturnStrGet(this, "ArticInfo/GetArticPage/", parms,
				new DataCallBack() {
					@Override
					public void processData(int code, String tag, Object obj) {
						// Both loading states are ended before the stale check, so a dropped
						// answer still stops the list's indicator.
						if (mListView != null) {
							mListView.doneMore();
							mListView.doneRefresh();
						}
						// A response for a page that is no longer the current one is dropped.
						if (pageIndex != PAGEINDEX) {
							return;
						}
						if (code == 1 && obj != null) {
							JSONObject jsonObject = JSON
									.parseObject((String) obj);
							ArrayList<ParentChildStory> parentChildStories = (ArrayList<ParentChildStory>) JSON
									.parseArray(jsonObject.getString("Rows"),
											ParentChildStory.class);
							// Num is updated from every accepted answer, so load-more compares
							// against the latest total.
							Num = jsonObject.getIntValue("Total");
							// Only page 1 of the full list overwrites the cache file read by
							// loadData, so that file always holds the first page. Later pages
							// append to the list.
							if (PAGEINDEX == 1) {
								if (categoryGuid == null)
									FileUtil.writeFile(context, (String) obj, sp.getGuid()
											+ "/GetArticPage");
								if (parentChildStories != null) {
									if (myParentChildStory.size() > 0) {
										myParentChildStory.clear();
										myParentChildStory.addAll(parentChildStories);
										
									} else {
										myParentChildStory
												.addAll(parentChildStories);
									}
								}
							} else {
								myParentChildStory
										.addAll(parentChildStories);
							}
							
							// The placeholder image shows only when the list is still empty after
							// this answer.
							if (myParentChildStory.size() == 0) {
								mDefaultImage.setVisibility(View.VISIBLE);
							} else {
								mDefaultImage.setVisibility(View.GONE);
							}
							myAdapter.notifyDataSetChanged();
						} else if (PAGEINDEX > 1) {
							PAGEINDEX--;
						}
					}
				});
	}

	@Override
	protected void onDestroy() {
		// Balances the register in onCreate so EventBus stops delivering ReFresh to this destroyed
		// screen.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * Returns false in both cases; a refresh resets PAGEINDEX to 1 and re-enables load-more, which
	 * the end-of-list branch may have turned off.
	 */
	@Override
	public boolean onRefreshOrMore(DynamicListView dynamiclistView,
								   boolean isRefresh) {
		if (isRefresh) {
			PAGEINDEX = 1;
			GetArticPage();
			mListView.hideBottomView();
			mListView.setIsCanDoMore(true);
			// 请求刷新数据
		} else {
			// 加载更多数据
			if (Num == myParentChildStory.size()) {
				mListView.doneMore();
				mListView.showBottomView();
				mListView.setIsCanDoMore(false);
			} else {
				PAGEINDEX++;
				GetArticPage();
			}
		}
		return false;
	}
}
