/*
 * Shows a paged list of wishes from the "Wish/GetWishPager/" request. It first fills the list from
 * a cached copy of page 1 stored under the user's guid, then fetches fresh data when the network
 * is up. The fields userGuid, isAchieve and PAGEINDEX build every request. A broadcast carrying
 * Constant.selItem switches the filter and restarts at page 1, while pull-to-refresh and load-more
 * move PAGEINDEX. EventBus maps insert a newly made wish at the top, and each request captures its
 * own page and filter so a late reply can be told apart.
 */
package com.oblenix.app.activity.revise;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.adapter.revise.ReviseWishAdapter;
import com.oblenix.app.model.revise.ActiviesWish;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.DateFormatUtil;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.PopupWindowScreenUtils;
import com.oblenix.app.util.SharePreferenceUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.revise.FileUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.maxwin.view.XListView;

public class ReviseWishActivity extends BaseActivity implements View.OnClickListener,XListView.IXListViewListener {
	
	private SharePreferenceUtil sp;
	private Button mLeft;
	private TextView mTitle;
	private Button mRight;
	private ImageView rightImage;
	private Button btn_wish;
	private XListView mListView;
	
	private ReviseWishAdapter myAdapter;
	private List<ActiviesWish> wishList;
	
	/**
	 * PAGEINDEX is the 1-based page last requested and PAGESIZE the rows asked per page; Num holds
	 * the server's "Total", which onLoadMore compares with the rows held to decide whether another
	 * page exists.
	 */
	private int PAGEINDEX = 1;
	private int PAGESIZE = 10;
	private int Num = 0;
	/**
	 * isAchieve and userGuid are the first two path segments of every request; isAchieve 0 with
	 * the constant guid is the "全部愿望" state, the only state whose page 1 is written to the cache.
	 */
	private int isAchieve = 0;
	private String userGuid = "00000000-0000-0000-0000-000000000000";
	
	/**
	 * The receiver's branches for selItem 0 to 3 use titles and actions matching these entries in
	 * order.
	 */
	private String[] popupItems = {"全部愿望","我的愿望","愿望成真","愿望说明"};
	private RelativeLayout mTitleBar;
	/**
	 * Timestamps used to throttle the "no more data" toast to once per 3 seconds and to detect a
	 * double tap on the title bar.
	 */
	private long lastLoadMoreTime = System.currentTimeMillis();
	private long clickTitleBarTime = System.currentTimeMillis();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    this.setContentView(R.layout.revise_activity_wish_new);
	    // Order matters: initData creates wishList before initView hands it to the adapter, and
	    // loadData needs myAdapter to exist before notifying it.
	    EventBus.getDefault().register(this);
	    registbroadcast();
	    initData();
	    initView();
	    loadData();
	}
	@Override
	protected void initView() {
		super.initView();
		mTitleBar = (RelativeLayout) findViewById(R.id.titleBar);
		mLeft = (Button) findViewById(R.id.left);
		mTitle = (TextView) findViewById(R.id.title);
		mRight = (Button) findViewById(R.id.right);
		rightImage = (ImageView) findViewById(R.id.rightImage);
		btn_wish = (Button) findViewById(R.id.btn_wish);
	    mListView = (XListView) findViewById(R.id.listView);
	    mListView.setPullLoadEnable(true);
	    mListView.setXListViewListener(this);
	    mListView.setContext(context);
		mTitle.setText("全部愿望");
		mRight.setVisibility(View.GONE);
		rightImage.setVisibility(View.VISIBLE);
		rightImage.setImageResource(R.drawable.shaixuan);
		mTitleBar.setOnClickListener(this);
		mLeft.setOnClickListener(this);
		rightImage.setOnClickListener(this);
		btn_wish.setOnClickListener(this);
		myAdapter = new ReviseWishAdapter(context,wishList);
		mListView.setAdapter(myAdapter);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.titleBar:
			// Taps 500 ms apart scroll to the top; taps 900 ms apart do not, and each tap becomes
			// the new reference time.
			long time = System.currentTimeMillis();
			// double tap on the title bar scrolls back to the top
			if(time-clickTitleBarTime < 800){
				mListView.smoothScrollToPosition(0);
			}
			clickTitleBarTime = time;
			break;
		case R.id.rightImage:
			// The popup is shown by its constructor; no reference to it is kept here.
			View view = LayoutInflater.from(context).inflate(R.layout.popupwindow, null);
	        @SuppressWarnings("unused")
			PopupWindowScreenUtils menuPop = new PopupWindowScreenUtils(context, view, rightImage,popupItems);
			break;
		case R.id.btn_wish:
			Intent intent = new Intent(context, ReviseActiviesWishMakeActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void initData() {
		super.initData();
		sp = getSharePreferenceUtil();
		wishList = new ArrayList<ActiviesWish>();
	}
	
	private void loadData() {
		//加载缓存
		File file = new File(getFilesDir().getAbsoluteFile()+"/"+sp.getGuid()+"/GetWishPager");
		Log.i(TAG, "======file="+file.getAbsolutePath());
		if(file.exists()){
			String data = FileUtil.readFile(getFilesDir().getAbsolutePath() +"/"+sp.getGuid()+"/GetWishPager");
			if(data!=null){
				com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(data);
				// The cached text has the same shape as a server reply, a "Total" count plus a
				// "Rows" JSON array, so it is parsed the same way.
				Num = jsonObject.getIntValue("Total");
				String Rows = jsonObject.getString("Rows");
				List<ActiviesWish> activiesWishs =
						(ArrayList<ActiviesWish>)JSON.parseArray(Rows,ActiviesWish.class);
				if (activiesWishs!= null) {
					wishList.clear();
					wishList.addAll(activiesWishs);
				}
				myAdapter.notifyDataSetChanged();
			}
		}
		// The cached rows stay on screen if the device is offline; only a toast reports it.
		if(NetWorkUtil.isNetworkAvailable(context)){
			getWishList();
		}else{
			showToast("网络无连接");
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	
	}


	public void getWishList(){
		// The page and filter are copied into finals so the reply is handled for the state it was
		// requested under, even if the fields change before it arrives.
		final int pageIndex = PAGEINDEX;
		final String reqGuid = userGuid;
		final int reqAchieve = isAchieve;
		// Example: user guid G, isAchieve 0, page 2 gives the path "G/0/2/10".
		String param = userGuid + "/" + isAchieve + "/"+ PAGEINDEX + "/" + PAGESIZE;
		NetAPIManager.requestReturnStrGet(context, "Wish/GetWishPager/", param,new DataCallBack() {
			
			@Override
			public void processData(int returnType, String position, Object data) {
				// A reply for a page beyond the current index predates a reset to page 1.
				if (pageIndex > PAGEINDEX) {
					// Example: load-more asks for page 3, then a refresh sets PAGEINDEX to 1; the
					// page-3 reply arrives later and is dropped instead of being appended to the
					// fresh list.
					return;
				}
				if(returnType == 1 && data != null){
						com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject((String)data);
						Num = jsonObject.getIntValue("Total");
						String Rows = jsonObject.getString("Rows");
						List<ActiviesWish> tempList = 
								(ArrayList<ActiviesWish>)JSON.parseArray(Rows,ActiviesWish.class);
						
						// Page 1 replaces the list and, under "全部愿望", refreshes the cache, while
						// later pages are appended after the rows already shown.
						if (pageIndex == 1) {
							if (reqAchieve == 0 && "00000000-0000-0000-0000-000000000000".equals(reqGuid)) {
								FileUtil.writeFile(context, (String)data, sp.getGuid()+"/GetWishPager");
							}
							if (tempList != null) {
								if(wishList.size()>0){
									wishList.clear();
									wishList.addAll(tempList);
								}else{
									wishList.addAll(tempList);
								}
							}
						} else if (tempList != null) {
							wishList.addAll(tempList);
						}
						myAdapter.notifyDataSetChanged();
						// One reply ends whichever gesture started it, so both the refresh and
						// load-more indicators are stopped.
						mListView.stopLoadMore();
						mListView.stopRefresh();
				}else{
					// A failed load-more undoes its increment only if no newer page was requested,
					// so the next scroll retries the same page; for example, a failure at
					// PAGEINDEX 3 returns it to 2.
					if (pageIndex > 1 && pageIndex == PAGEINDEX) {
						PAGEINDEX--;
					}
					mListView.stopLoadMore();
					mListView.stopRefresh();
				}
			}
		});
	}

	/**
	 * Runs on the main thread for a posted map carrying "content" and "guid". Under "全部愿望" the
	 * wish is shown locally at the top without a new request; under another filter the list
	 * switches to "全部愿望" and reloads page 1.
	 */
	public void onEventMainThread(Map<String, Object> wishMap){
		// The old filter is tested before the fields are reset, since the reset would hide it.
		boolean filtered = isAchieve != 0 || !"00000000-0000-0000-0000-000000000000".equals(userGuid);
		userGuid = "00000000-0000-0000-0000-000000000000";
		isAchieve = 0;
		if (filtered) {
			mTitle.setText("全部愿望");
			PAGEINDEX = 1;
			wishList.clear();
			myAdapter.notifyDataSetChanged();
			getWishList();
			return;
		}
		Log.i(TAG, "=====添加缓存数据");
		// The new wish is built locally from the event's content and guid plus the signed-in
		// user's stored name, image and guid, with all counters at zero and the current time.
		ActiviesWish activiesWish = new ActiviesWish();
		activiesWish.active = 0;
		activiesWish.attractive = 0;
		activiesWish.content = (String) wishMap.get("content");
		activiesWish.createTimeStr = DateFormatUtil.dateFormat();
		activiesWish.guid = (String) wishMap.get("guid");
		activiesWish.headurl = sp.getImg();
		activiesWish.isAchieve = 0;
		activiesWish.praisetimes = 0;
		activiesWish.reviewtimes = 0;
		activiesWish.userGuid = sp.getGuid();
		activiesWish.userName = sp.getName();
		activiesWish.wisdom = 0;
		ArrayList<ActiviesWish> tempList = 
				new ArrayList<ActiviesWish>(wishList);
		wishList.clear();
		wishList.add(activiesWish);
		wishList.addAll(tempList);
		myAdapter.notifyDataSetChanged();
	}
	/**
	 * Registered in onCreate and unregistered in onDestroy, so the receiver lives exactly as long
	 * as the activity.
	 */
	public void registbroadcast(){
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action_selPopupItem");
		intentFilter.addAction(Constant.LISTVIEW_STOP_SCROLL);
		intentFilter.addAction(Constant.LISTVIEW_GO_SCROLL);
		registerReceiver(broadcastReceiver, intentFilter);
	}
	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		unregisterReceiver(broadcastReceiver);
		super.onDestroy();
	}
	
	/**
	 * 选项的点击事件的响应
	 */
	public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Each filter branch clears the list and resets to page 1 before requesting, so rows
			// from the previous filter never mix with the new ones.
			String action = intent.getAction(); 
			if (action.equals("action_selPopupItem")) {
				if(Constant.selItem == 0){
					mTitle.setText("全部愿望");
					userGuid = "00000000-0000-0000-0000-000000000000";
					isAchieve = 0;
					PAGEINDEX = 1;
					wishList.clear();
					myAdapter.notifyDataSetChanged();
					getWishList();
				}
				if(Constant.selItem == 1){
					mTitle.setText("我的愿望");
					userGuid = sp.getGuid();
					isAchieve = 0;
					PAGEINDEX = 1;
					wishList.clear();
					myAdapter.notifyDataSetChanged();
					getWishList();
				}
				if(Constant.selItem == 2){
					mTitle.setText("愿望成真");
					userGuid = "00000000-0000-0000-0000-000000000000";
					isAchieve = 1;
					PAGEINDEX = 1;
					wishList.clear();
					myAdapter.notifyDataSetChanged();
					getWishList();
				}
				if(Constant.selItem == 3){
					Intent mIntent = new Intent(context, ReviseActiviesIntroduceActivity.class);
					mIntent.putExtra("flag", 3);                               //3:许愿说明
					startActivity(mIntent);
				}
			}else if(action.equals(Constant.LISTVIEW_GO_SCROLL)){
				// The make-wish button is hidden while the list scrolls and shown again when
				// scrolling stops.
				btn_wish.setVisibility(View.GONE);
			}else if(action.equals(Constant.LISTVIEW_STOP_SCROLL)){
				btn_wish.setVisibility(View.VISIBLE);
			}
		}};
		@Override
		public void onRefresh() {
			Log.i(TAG, "=======刷新");
			// Because the reply is for page 1, it replaces the list rather than appending to it.
			PAGEINDEX = 1;
			getWishList();
		}
		@Override
		public void onLoadMore() {
			Log.i(TAG, "=======加载更多");
			// Example: with Num 25 and 20 rows held, PAGEINDEX goes from 2 to 3 and a request is
			// made; with all 25 held, only the indicator stops and the toast appears at most once
			// per 3 seconds.
			if(wishList.size() >= Num){
				long nowTime = System.currentTimeMillis();
				if(nowTime-lastLoadMoreTime>3000){
					lastLoadMoreTime = nowTime;
					showToast("暂无更多数据");
				}
				mListView.stopLoadMore();
			}else{
				PAGEINDEX++;
				getWishList();
			}
		}

}
