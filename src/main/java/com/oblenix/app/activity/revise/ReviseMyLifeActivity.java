/*
 * Shows the current user's records (albums, diaries and short posts) in a paged list with
 * pull-to-refresh and load-more. onCreate builds the shared list and the views, then loadData
 * fills the list from a per-user cache file and starts a network refresh. onRefreshOrMore drives
 * getGrowUpRecords, which either rebuilds the list or appends to it depending on PAGEINDEX.
 * EventBus handlers on the main thread update an upload banner, remove deleted records, put new
 * posts first and confirm deletions. myGrowRecords is the one list behind the adapter and every
 * handler, so each change is followed by notifyDataSetChanged and a check of the empty-state
 * image.
 */
package com.oblenix.app.activity.revise;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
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
import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.adapter.revise.ReviseMyLifeAdapter;
import com.oblenix.app.db.TempPublishDBHelp;
import com.oblenix.app.model.eventbus.Delete;
import com.oblenix.app.model.eventbus.UpdateProgress;
import com.oblenix.app.model.revise.GrowRecord;
import com.oblenix.app.model.revise.Speak;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.DataConstant;
import com.oblenix.app.util.DateFormatUtil;
import com.oblenix.app.util.DynamicListView;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.PopupWindowMsgUtils;
import com.oblenix.app.util.ToastUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.net.revise.ProgressUtil;
import com.oblenix.app.util.revise.ChangeThemeUtil;
import com.oblenix.app.util.revise.DoubleClickUtil;
import com.oblenix.app.util.revise.FileUtil;
import com.oblenix.app.util.revise.StatusBarTranslucentUtil;
import com.oblenix.app.util.revise.ZhugeUtil;
import com.oblenix.app.view.CircularImage;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;

public class ReviseMyLifeActivity extends BaseActivity implements DynamicListView.DynamicListViewListener, View.OnClickListener{
	
	private int Total;
	private DynamicListView mListView;
	private ImageView headImgBg;
	
	/**
	 * Backs the adapter and is read by index in the click handlers. Local unsent posts come first,
	 * then server rows. It is created in initData, before initView hands it to the adapter.
	 */
	private ArrayList<GrowRecord> myGrowRecords;
	
	private CircularImage mHeadImg;
	private ReviseMyLifeAdapter myAdapter;
	private long lastLoadMoreTime = System.currentTimeMillis();
	private RelativeLayout mTitleBar;
	private Button mLeft;
	private Button mRight;
	private TextView mTitle;
	ImageView mDefaultImage;
	PopupWindowMsgUtils popu;
	private View mHeader;
	/**
	 * One-based page number sent with each request. A refresh resets it to 1, load-more increments
	 * it, and a failed request steps it back.
	 */
	private int PAGEINDEX = 1;
	private int PAGESIZE = 10;
	private LinearLayout mWaitUploadLayout;
	private TextView mWaitUploadNum;
	/**
	 * Server's Total count from the last parsed response. onRefreshOrMore compares it with
	 * PAGEINDEX * PAGESIZE to decide whether another page exists.
	 */
	private int Num = 0;
	ProgressUtil progressUtil;
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.revise_activity_my_life);
		// The order matters: initData creates the list that initView passes to the adapter, and
		// loadData uses the adapter, list view and default image that initView sets up.
		// Registering here is paired with unregistering in onDestroy.
		EventBus.getDefault().register(this);
		initData();
		initView();
		
		loadData();
		StatusBarTranslucentUtil.setTitleBarToStatusBar(context, mTitleBar);
	}
	private void loadData() {
		// Per-user cache path, the same one getGrowUpRecords writes the raw page-1 response to.
		File file = new File(getFilesDir().getAbsoluteFile() + "/" + sp.getGuid() +"/GetGrowUpRecordPager");	
		Log.i(TAG, "======file="+file.getAbsolutePath());
			if(file.exists()){
				
				
				String data1 = FileUtil.readFile(getFilesDir().getAbsolutePath() + "/" + sp.getGuid() +"/GetGrowUpRecordPager");
				
				 Log.i(TAG, "===myGrowRecords.size()="+myGrowRecords.size());
				 JSONObject jsonObject = JSON.parseObject(data1);
				 
				 // Reading Total from the cache lets the load-more check work before any network
				 // reply arrives.
				 Num = jsonObject.getIntValue("Total");
				 String Rows = jsonObject.getString("Rows");
				 ArrayList<GrowRecord> growRecords = (ArrayList<GrowRecord>)JSON.parseArray(Rows, GrowRecord.class);
				 // The list is rebuilt rather than appended to: unsent posts read from
				 // TempPublishDBHelp first, then the cached server rows.
				 myGrowRecords.clear();
				 
				 ArrayList<GrowRecord> list = new ArrayList<GrowRecord>();
				 // 获取未发送成功的分享内容
				 ArrayList<Speak> tempList  = new TempPublishDBHelp().getData(context, 0, Speak.class);
				 
				 for(int i = 0; i < tempList.size(); i ++){
					 list.add(speakToGrowRecord(tempList.get(i)));
				 }
				 myGrowRecords.addAll(list);
				 myGrowRecords.addAll(growRecords);
				 
				 myAdapter.notifyDataSetChanged();
				 if(myGrowRecords.size()==0 ){					 
					mDefaultImage.setVisibility(View.VISIBLE);
				 }else{
					mDefaultImage.setVisibility(View.GONE);
				}
			}
			// The refresh is attempted whether or not a cache existed. Offline, only a toast is
			// shown and any cached rows stay visible.
			if(NetWorkUtil.isNetworkAvailable(context)){
				mListView.doRefresh();
			}else{
				showToast("网络无连接");
			}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The banner is hidden on every resume; upload progress events show it again.
		mWaitUploadLayout.setVisibility(View.GONE);
	}
	@Override
	@SuppressLint("NewApi")
	protected void initView() {
		super.initView();
		mTitleBar = (RelativeLayout) findViewById(R.id.titleBar);
		mLeft = (Button) findViewById(R.id.left);
		mRight = (Button) findViewById(R.id.right);
		mTitle = (TextView) findViewById(R.id.title);
		mWaitUploadLayout = (LinearLayout) findViewById(R.id.waitUploadLayout);
		mWaitUploadNum = (TextView) findViewById(R.id.waitUploadNum);
		mListView = (DynamicListView) findViewById(R.id.listView);
		mListView.setDoMoreWhenBottom(false);
		// The activity is both the refresh listener and the more listener, so onRefreshOrMore
		// handles both actions.
		mListView.setOnRefreshListener(this);
		mListView.setOnMoreListener(this);
		mWaitUploadLayout.setOnClickListener(this);
		mTitleBar.setOnClickListener(this);
		
		
		// Inflated against the list with attachToRoot false so that addHeaderView does the
		// attaching. The empty-state image lives in this header, not in the list rows.
		mHeader = getLayoutInflater().inflate(R.layout.revise_listview_header_of_my_life, mListView,
				false);
		headImgBg = (ImageView) mHeader.findViewById(R.id.headImgBg);
		mHeadImg = (CircularImage) mHeader.findViewById(R.id.headImg);
		mDefaultImage = (ImageView) mHeader.findViewById(R.id.defaultImage);
		mListView.addHeaderView(mHeader);
		mTitle.setText("分享");
		mRight.setText("发表");
		myAdapter = new ReviseMyLifeAdapter(this, myGrowRecords,0);
		mListView.setAdapter(myAdapter);
		mLeft.setOnClickListener(this);
		mRight.setOnClickListener(this);
		BaseApplication.displayCircleImage(mHeadImg,  sp.getImg());
		//设置背景
		ChangeThemeUtil.setTheme(context, headImgBg, sp.getSkin());
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if(DoubleClickUtil.onlyOne()){
					// Positions below 2 are rows ahead of the data. Position 2 maps to
					// myGrowRecords index 0, position 5 to index 3.
					if(position >= 2){						
						GrowRecord growRecord = myGrowRecords.get(position - 2);
						// A record whose guid equals either literal opens nothing.
						if("00000000-0000-0000-0000-000000000000".equals(growRecord.guid)||"-1".equals(growRecord.guid)){
							return;
						}
						
						// Type 0 opens the album screen, 1 the diary screen and 2 the post screen.
						// speakToGrowRecord always produces type 2.
						if(growRecord.type == 0){
							// 点击相册
							Intent intent = new Intent(context, ReviseMyAlbumsCommentActivity.class);
							intent.putExtra("albumGuid", growRecord.guid);
							startActivity(intent);
						}else if (1 == growRecord.type){
							// 点击日记
							Intent intent = new Intent(context, ReviseMyDiaryDetailActivity.class);
							intent.putExtra("diaryGuid", growRecord.guid);
							startActivity(intent);
						}else if (2 == growRecord.type){
							// 点击说说
							if(growRecord.content.contains("ak://mall/")){
								Intent intentMall = new Intent(context,ReviseSGoodDetailActivity.class);
								intentMall.putExtra("goodGuid",growRecord.content.substring(growRecord.content.lastIndexOf("/") + 1, growRecord.content.length()));
								intentMall.putExtra("isFromMall", false);
								startActivity(intentMall);
								ZhugeUtil.getInstance(getApplicationContext()).ZhugeBuriedPoint("进入商城","我的分享列表");
							}else{
								Intent intent = new Intent(context, ReviseMySpeakDetailActivity.class);
								intent.putExtra("speakGuid", growRecord.guid);
								startActivity(intent);
							}
						}
					}
				}
			}
			
		});
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Uses the same offset of 2 as the click handler. Only the first of the two guid
				// literals is excluded here.
				if(position >= 2 && !"00000000-0000-0000-0000-000000000000".equals(myGrowRecords.get(position-2).guid)){									
					Vibrator vibrator = (Vibrator)context.getSystemService(VIBRATOR_SERVICE);
					vibrator.vibrate(100);
					// Any open popup is dismissed before a new one is made, so at most one popup
					// from this screen is showing.
					if(popu!=null&&popu.popupWindow!=null){
						popu.popupWindow.dismiss();
					}
					popu = new PopupWindowMsgUtils(context, view,myGrowRecords.get(position-2),position-2);
				}
				return true;
			}
		});
	}
	public void copy(final String content) {
		
	}
	@Override
	protected void initData() {
		super.initData();
		myGrowRecords = new ArrayList<GrowRecord>();
	}
	@SuppressLint("SimpleDateFormat")
	private void getGrowUpRecords() {
		// 获取宝贝成长记录
		String obj = sp.getGuid()+"/"+PAGEINDEX+"/"+PAGESIZE;
		
		NetAPIManager.requestReturnStrGet(context, "MyInfo/GetBabyShowRecordPager/", obj, new DataCallBack() {

			@Override
			public void processData(int code, String tag, Object obj) {
				if (code == 1 && obj != null) {
					JSONObject jsonObject = JSON.parseObject((String)obj);
					
					Num = jsonObject.getIntValue("Total");
					String Rows = jsonObject.getString("Rows");
					ArrayList<GrowRecord> growRecords = (ArrayList<GrowRecord>)JSON.parseArray(Rows, GrowRecord.class);
					// Page 1 overwrites the cache that loadData reads and rebuilds the list with
					// unsent posts first. Later pages are only appended.
					if (PAGEINDEX == 1) {
						FileUtil.writeFile(context, ((String)obj), sp.getGuid() +"/GetGrowUpRecordPager");
						myGrowRecords.clear();

						 ArrayList<GrowRecord> list = new ArrayList<GrowRecord>();
						 // 获取未发送成功的分享内容
						 ArrayList<Speak> tempList  = new TempPublishDBHelp().getData(context, 0, Speak.class);
						 
						 for(int i = 0; i < tempList.size(); i ++){
							 // 这里将Speak 转化成GrowRecord add 进去
							 list.add(speakToGrowRecord(tempList.get(i)));
						 }
						myGrowRecords.addAll(list);
						myGrowRecords.addAll(growRecords);
					}else{
						myGrowRecords.addAll(growRecords);
					}

					// Both are ended because the callback cannot tell whether a refresh or a
					// load-more started the request.
					mListView.doneRefresh();
					mListView.doneMore();
					if(myGrowRecords.size()==0 ){
						mDefaultImage.setVisibility(View.VISIBLE);
					}else{
						mDefaultImage.setVisibility(View.GONE);
					}
					myAdapter.notifyDataSetChanged();
					
				}else {
					// Undoing the increment makes the next load-more ask for the same page again.
					// Page 1 is never taken below 1.
					if(PAGEINDEX > 1){
						PAGEINDEX--;
					}
					if(mListView !=null){						
						mListView.doneMore();
						mListView.doneRefresh();
					}
				}

			}
		});

	}
	/**
	 * 接受进度条的进度，刷新页面进度信息
	 * @param updateProgress
	 */
	public void onEventMainThread (UpdateProgress updateProgress){
		// Finds the queued upload with the same uid. The loop does not break, so the last match in
		// Constant.uploadList wins.
		UpdateProgress temp = null;
		for(int i = 0; i<Constant.uploadList.size();i++){
			if(updateProgress.uid.equals(Constant.uploadList.get(i).uid)){
				Log.i(TAG, "=====i = "+i);
				temp = Constant.uploadList.get(i);
			}
		}
		
		if(temp != null){
			// Only types 0 to 2 are handled. States 0 (start) and 1 (progress) show the banner
			// with the size of the upload queue, while 2 (done) and 3 (failed) hide it.
			if(temp.type == 0||temp.type == 1||temp.type == 2){	
				Log.i(TAG, "=====onEvent");
				if(updateProgress.state == 0){
					mWaitUploadLayout.setVisibility(View.VISIBLE);
					mWaitUploadNum.setText(" "+Constant.uploadList.size()+" ");
					Log.i(TAG, "=====onEvent=== 开始上传");
				}else if(updateProgress.state == 1){
					mWaitUploadLayout.setVisibility(View.VISIBLE);
					mWaitUploadNum.setText(" "+Constant.uploadList.size()+" ");
				}else if(updateProgress.state == 2){
					mWaitUploadLayout.setVisibility(View.GONE);
					Log.i(TAG, "=====onEvent=== 上传完成");
				}else if(updateProgress.state == 3){
					mWaitUploadLayout.setVisibility(View.GONE);
					Log.i(TAG, "=====onEvent=== 上传失败");
					// Media type 0 reports which image failed, using curCount; media type 1
					// reports a video failure.
					if(temp.mediaType == 0){
						showToast("第" + updateProgress.curCount + "张图片上传失败");
					}else if(temp.mediaType == 1){
						showToast("视频上传失败");
					}
					
				}
			}
		}
		
		// States -1 and -2 hide the banner for types 0 to 2 even when no queued upload matched the
		// uid.
		if(updateProgress.type == 0||updateProgress.type == 1||updateProgress.type == 2){
			if(updateProgress.state == -1){
				mWaitUploadLayout.setVisibility(View.GONE);
				Log.i(TAG, "=====onEvent=== 刷新界面");
			}
		}
		
		if(updateProgress.state ==-2){

			if(updateProgress.type == 0||updateProgress.type == 1||updateProgress.type == 2){
				mWaitUploadLayout.setVisibility(View.GONE);
				Log.i(TAG, "=====onEvent=== 上传文本内容失败");
			}
		}
	}
	/**
	 * 删除成功后移除对应的记录
	 */
	public void onEventMainThread (Delete delete){
		// Removes the record with the posted guid and refreshes the list and the empty-state
		// image.
		for(int i = 0; i < myGrowRecords.size(); i ++){
			GrowRecord growRecord = myGrowRecords.get(i);
			if(delete.guid.equals(growRecord.guid)){
				myGrowRecords.remove(i);
				myAdapter.notifyDataSetChanged();
				if(myGrowRecords.size()==0 ){
					mDefaultImage.setVisibility(View.VISIBLE);
				 }else{
					mDefaultImage.setVisibility(View.GONE);																
				}
			}
		}
	}
	/**
	 * 将收到的分享内容加到列表最前面
	 * @param mySpeak
	 */
	public void onEventMainThread (Speak mySpeak){
		Log.i(TAG, "=====添加缓存数据");
		GrowRecord growRecord = speakToGrowRecord(mySpeak);
		Log.i(TAG, "======imgs="+mySpeak.imgs);
		
		 // 保存旧数据 下面清除 加入旧数据
		 ArrayList<GrowRecord> tempList = new ArrayList<GrowRecord>(myGrowRecords);
		 myGrowRecords.clear();
		 myGrowRecords.add(growRecord);
		 myGrowRecords.addAll(tempList);
		
		
		myAdapter.notifyDataSetChanged();
		
		if(myGrowRecords.size()==0 ){
			mDefaultImage.setVisibility(View.VISIBLE);
		}else{
			mDefaultImage.setVisibility(View.GONE);
		}
	
	}
	
	/**
	 * Turns a local Speak into a type-2 record so it can share the list with server rows. All
	 * counters start at zero, the time is the current formatted date, and imgs fills both the full
	 * and thumbnail image fields.
	 */
	private GrowRecord speakToGrowRecord(Speak mySpeak) {
		GrowRecord growRecord = new GrowRecord();
		growRecord.admiretimes = 0;
		growRecord.collectiontimes = 0;
		growRecord.content = mySpeak.content;
		growRecord.createTimeStr = DateFormatUtil.dateFormat();
		growRecord.guid = mySpeak.guid;
		growRecord.imgs = mySpeak.imgs;
		growRecord.praisetimes = 0;
		growRecord.reviewtimes = 0;
		growRecord.thumbImgs = mySpeak.imgs;
		growRecord.title = "";
		growRecord.type = 2;
		growRecord.videos = mySpeak.videos;
		return growRecord;
	}
	/**
	 * 点击删除分享内容调用此方法
	 * @param growRecord
	 */
	public void onEventMainThread(final GrowRecord growRecord) {
		// With no connection a toast is shown and no dialog appears. Confirming the dialog shows a
		// progress view, then calls deleteSpeak.
		if(NetWorkUtil.isNetworkAvailable(context)){						
			ToastUtil.showDialogRevise(context, "确定删除该分享？", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					progressUtil = new ProgressUtil(context);
					progressUtil.progressShow("正在删除..");
					deleteSpeak(growRecord);

					dialog.dismiss();
				}
			});
		}else{
			showToast("网络无连接");
			return;
		}

	}
	
	private void deleteSpeak(final GrowRecord growRecord) {
		// Sends the record's guid to the delete endpoint.
		NetAPIManager.requestReturnStrGet(this, DataConstant.DeleteSpeak, growRecord.guid, new DataCallBack() {
			
			@Override
			public void processData(int code, String tag, Object obj) {
				// The progress view is dismissed first, whatever the result.
				if(progressUtil != null){					
					progressUtil.progressDismiss();
				}
				if (code == 1 && obj != null) {
					// Success is detected only by the reply text containing "true". The Delete
					// event is posted for other subscribers, then the record is removed by object
					// equality.
					if(((String)obj).contains("true")){
						showToast("删除成功");
						EventBus.getDefault().post(new Delete(growRecord.guid));
						myGrowRecords.remove(growRecord);
						myAdapter.notifyDataSetChanged();
						if(myGrowRecords.size()==0 ){
							mDefaultImage.setVisibility(View.VISIBLE);
						}else{
							mDefaultImage.setVisibility(View.GONE);
						}
					}else{
						
						showToast("删除失败,待会儿再试试吧");
					}
				}else{
					showToast("删除失败,待会儿再试试吧");
				}
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			onBackPressed();
			break;
		case R.id.right:
			startActivity(new Intent(this, ReviseAddSpeakActivity.class));
			break;
		case R.id.titleBar:
			long time = System.currentTimeMillis();
			// Two taps on the title bar within 800 ms scroll to the top and refresh. For example,
			// taps at 1000 ms and 1500 ms differ by 500 ms, so they trigger it.
			if (time - clickTitleBarTime < 800) {
				mListView.smoothScrollToPosition(0);
				mListView.doRefresh();
			}
			clickTitleBarTime = time;
			break;
		case R.id.waitUploadLayout:
			startActivity(new Intent(context, UploadFileDetailActivity.class));
			break;
		default:
			break;
		}
	}
	/**
	 * Set when the activity object is created, so a tap within 800 ms of creation also counts as a
	 * double tap.
	 */
	private long clickTitleBarTime = System.currentTimeMillis();
	@Override
	protected void onDestroy() {
		// Pairs with the register call in onCreate, so events stop arriving once the views are
		// gone.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public boolean onRefreshOrMore(DynamicListView dynamicListView, boolean isRefresh) {
		// A refresh restarts at page 1, hides the bottom view and allows load-more again.
		if (isRefresh) {
			PAGEINDEX = 1;
			getGrowUpRecords();
			mListView.hideBottomView();
			mListView.setIsCanDoMore(true);

		}else if(Num <= PAGEINDEX * PAGESIZE){
			mListView.doneMore();
			mListView.showBottomView();
			mListView.setIsCanDoMore(false);
		} else {
			PAGEINDEX++;
			getGrowUpRecords();
		}
		return false;
	}
}
