/*
 * Shows a paged list of exchangeable gifts for the signed-in user, backed by a cached first page
 * kept under the user's guid in the app files directory. On start the cache is read into
 * myExchangeGifts, then a network refresh is started if the device is online. Pull-to-refresh and
 * load-more both arrive through onRefreshOrMore, which sets PAGEINDEX and calls getExchange. The
 * response either replaces the list and rewrites the cache (page 1) or appends to it (later
 * pages). Num holds the server's Total and decides when load-more stops. initView must run before
 * loadData, because loadData uses myAdapter and mListView.
 */
package com.oblenix.app.activity.revise;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.adapter.revise.ReviseGetGiftAdapter;
import com.oblenix.app.model.revise.ExchangeGift;
import com.oblenix.app.util.DynamicListView;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.revise.FileUtil;

import java.io.File;
import java.util.ArrayList;

public class ReviseGetGiftActivity extends BaseActivity implements DynamicListView.DynamicListViewListener,
		View.OnClickListener {

	private RelativeLayout mTitleBar;
	private Button mLeft;
	private Button mRight;
	private TextView mTitle;
	private DynamicListView mListView;
	private TextView noData;
	private long lastLoadMoreTime = System.currentTimeMillis();
	private ReviseGetGiftAdapter myAdapter;

	private ArrayList<ExchangeGift> myExchangeGifts;
	/**
	 * Page requested next, starting at 1. A refresh resets it to 1, a load-more adds one, and a
	 * failed load-more subtracts one again.
	 */
	private int PAGEINDEX = 1;
	private int PAGESIZE = 10;
	/**
	 * Total row count from the latest response or the cache; it is compared with the list size to
	 * stop load-more.
	 */
	private int Num = 0;
	/**
	 * Time of the previous title-bar tap, used to detect a double tap.
	 */
	private long clickTitleBarTime = System.currentTimeMillis();
	private int Total;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.revise_activity_get_gift);
		initData();
		initView();
		loadData();
	}

	protected void initData() {
		super.initData();
		myExchangeGifts = new ArrayList<>();
	}

	private void loadData() {
		// Same relative name that getExchange passes to FileUtil.writeFile when page 1 arrives, so
		// this reads the last saved first page.
		File file = new File(getFilesDir().getAbsoluteFile() + "/" + sp.getGuid() + "/GetExchangePrizePager");
		Log.i(TAG, "======file=" + file.getAbsolutePath());
		if (file.exists()) {

			String data = FileUtil.readFile(getFilesDir().getAbsolutePath() + "/" + sp.getGuid() + "/GetExchangePrizePager");
			JSONObject jsonObject = JSON.parseObject(data);
			// Restoring Total from the cache lets the load-more check work before any network
			// reply.
			Num = jsonObject.getIntValue("Total");
			String Rows = jsonObject.getString("Rows");
			ArrayList<ExchangeGift> exchangeGifts = (ArrayList<ExchangeGift>) JSON.parseArray(Rows, ExchangeGift.class);
			if (exchangeGifts != null) {
				myExchangeGifts.clear();
				myExchangeGifts.addAll(exchangeGifts);
			}
			myAdapter.notifyDataSetChanged();
		}
		// Cached rows stay on screen while the refresh runs; offline, only the cache is shown and
		// a toast reports no connection.
		if (NetWorkUtil.isNetworkAvailable(context)) {
			mListView.doRefresh();
		} else {
			showToast("网络无连接");
		}
	}

	@Override
	protected void initView() {
		super.initView();
		mTitleBar = (RelativeLayout)this.findViewById(R.id.titleBar);
		mLeft = (Button)this.findViewById(R.id.left);
		mRight = (Button)this.findViewById(R.id.right);
		mTitle = (TextView)this.findViewById(R.id.title);
		mListView = (DynamicListView)this.findViewById(R.id.listView);
		noData = (TextView)this.findViewById(R.id.noData);

		mListView.setDoMoreWhenBottom(false);
		mListView.setOnRefreshListener(this);
		mListView.setOnMoreListener(this);

		mTitle.setText("礼品兑换");
		mRight.setText("我的奖品");
		mRight.setVisibility(View.VISIBLE);
		mTitleBar.setOnClickListener(this);
		mLeft.setOnClickListener(this);
		mRight.setOnClickListener(this);

		myAdapter = new ReviseGetGiftAdapter(context, myExchangeGifts);
		mListView.setAdapter(myAdapter);
		myAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.left:
				onBackPressed();
				break;
			case R.id.right:
				 Intent intent = new Intent(context, ReviseMyPrizeActivity.class);
				 startActivity(intent);
				break;
			case R.id.titleBar:
				long time = System.currentTimeMillis();
				// Two taps less than 800 ms apart scroll to the top and refresh; taps at 1000 and
				// 1500 ms (500 apart) trigger it.
				if (time - clickTitleBarTime < 800) {
					mListView.smoothScrollToPosition(0);
					mListView.doRefresh();
				}
				// Updated on every tap, so a third tap at 2400 ms (900 after the second) does not
				// trigger.
				clickTitleBarTime = time;
				break;
			default:
				break;
		}
	}

	/**
	 * 网络请求获取数据
	 */
	private void getExchange() {
		// With no user or school guid no request is made; the list's refresh and load-more states
		// are still closed so they do not stay pending.
		if (TextUtils.isEmpty(sp.getGuid()) || TextUtils.isEmpty(sp.getSchGuid())) {
			if (mListView != null) {
				mListView.doneMore();
				mListView.doneRefresh();
			}
			return;
		}

		// Path parameters are guid/schGuid/page/size; the third page is requested as ".../3/10".
		String obj = sp.getGuid() + "/" + sp.getSchGuid() + "/" + PAGEINDEX + "/" + PAGESIZE;
		// The page this request is for is captured, because PAGEINDEX may change before the reply
		// arrives.
		final int pageIndex = PAGEINDEX;
		NetAPIManager.requestReturnStrGet(context, "ActivityInfo/GetExchangePrizePagerMyV2/", obj, new DataCallBack() {

			@Override
			public void processData(int code, String tag, Object obj) {
				if (code == 1 && obj != null) {
					JSONObject jsonObject = JSON.parseObject((String) obj);
					Num = jsonObject.getIntValue("Total");
					String Rows = jsonObject.getString("Rows");
					ArrayList<ExchangeGift> exchangeGifts = (ArrayList<ExchangeGift>) JSON.parseArray(Rows, ExchangeGift.class);
					// Page 1 replaces the list and saves the raw reply as the new cache.
					if (pageIndex == 1) {
						FileUtil.writeFile(context, (String)obj, sp.getGuid() + "/GetExchangePrizePager");
						if (exchangeGifts != null) {
							if (myExchangeGifts.size() > 0) {
								myExchangeGifts.clear();
								myExchangeGifts.addAll(exchangeGifts);
							} else {
								myExchangeGifts.addAll(exchangeGifts);
							}
						}
					} else if (pageIndex == PAGEINDEX && exchangeGifts != null) {
						myExchangeGifts.addAll(exchangeGifts);
					}
					mListView.doneRefresh();
					mListView.doneMore();
					Log.i(TAG, "=====myExchangeGifts=" + myExchangeGifts.size());
					myAdapter.notifyDataSetChanged();
					// An empty result hides the list and shows the noData text instead.
					if (myExchangeGifts.size() == 0) {
						mListView.setVisibility(View.GONE);
						noData.setVisibility(View.VISIBLE);
					} else {
						mListView.setVisibility(View.VISIBLE);
						noData.setVisibility(View.GONE);
					}

				} else {
					// A failed load-more rolls the page back: if loading page 3 fails, PAGEINDEX
					// returns to 2, so the next load-more asks for page 3 again.
					if (pageIndex > 1 && pageIndex == PAGEINDEX) {
						PAGEINDEX--;
					}
					mListView.doneMore();
					mListView.doneRefresh();
				}
			}
		});

	}

	@Override
	public  boolean onRefreshOrMore(DynamicListView dynamicListView, boolean isRefresh) {
		if (isRefresh) {
			PAGEINDEX = 1;
			getExchange();
			mListView.hideBottomView();
			mListView.setIsCanDoMore(true);
		} else if (Num == myExchangeGifts.size()) {
			mListView.doneMore();
			mListView.showBottomView();
			mListView.setIsCanDoMore(false);
		} else {
			PAGEINDEX++;
			getExchange();
		}
		// Always returns false whichever branch ran.
		return false;
	}

}
