/*
 * Shows a paged list of feedback posts, with the user's own unsent drafts placed above the server
 * rows. On creation it first shows the first page cached on disk, then refreshes from the network.
 * The activity is the list's refresh and load-more listener, so page requests start in
 * onRefreshOrMore, which sets pageDataModel.pageIndex and calls getFeedbacks to merge the results
 * into myFeedbacks. The search box, clear button and filter broadcasts change pageDataModel.title
 * or typeGuid and then trigger a list refresh. EventBus upload-progress events show or hide the
 * waiting-upload banner, and AddFeedback events insert a new draft at the top.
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.adapter.revise.ReviseFeedbackAdapter;
import com.oblenix.app.adapter.revise.ReviseFilterAdapter;
import com.oblenix.app.db.TempPublishDBHelp;
import com.oblenix.app.model.eventbus.ReFresh;
import com.oblenix.app.model.eventbus.UpdateProgress;
import com.oblenix.app.model.revise.AddFeedback;
import com.oblenix.app.model.revise.Feedback;
import com.oblenix.app.model.revise.PageDataModel;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.DateFormatUtil;
import com.oblenix.app.util.DynamicListView;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.PopupWindowScreenUtils;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.revise.FileUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;

/**
 * The same instance handles pull-to-refresh and load-more for the list, and clicks on the header
 * buttons, search, clear, add and upload banner.
 */
public class ReviseFeedbackActivity extends BaseActivity  implements DynamicListView.DynamicListViewListener,
		View.OnClickListener {
	
	private Button mLeft;
	private Button mRight;
	private TextView mTitle;

	private DynamicListView mListView;
	private ReviseFeedbackAdapter myAdapter;
	private PageDataModel pageDataModel;
	private ListView mListfilter;
	private EditText findET;
	private ImageButton findBtn;
    private ImageView mRightImage;
    private LinearLayout mWaitUploadLayout;
    private TextView mWaitUploadNum;
	private ImageButton mClean;
	private Button mAddFeedback;
	
	/**
	 * Backing list for myAdapter. Every update clears, refills or prepends to this same instance
	 * and then calls notifyDataSetChanged, so it must not be reassigned.
	 */
	private ArrayList<Feedback> myFeedbacks;
	
	/**
	 * The indices match the Constant.selItem cases 0 to 3 handled in broadcastReceiver, and the
	 * whole array is passed to both the filter list and the popup.
	 */
	private String[] typeTexts = { "全部反馈", "我的反馈","精品反馈","版块说明" };
	private long lastLoadMoreTime = System.currentTimeMillis();
	private int PAGEINDEX = 1;
	private int PAGESIZE = 10;
	private int Num = 0;//后台总的数据量
	private int Total;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.revise_activity_feedback);
		// The receiver and EventBus are registered here and released in onDestroy. initData and
		// initView must run before loadData, which uses myFeedbacks and myAdapter.
		registbroadcast();
		EventBus.getDefault().register(this);
		initData();
		initView();
		loadData();
	}

	@Override
	protected void onResume() {
		// The banner is hidden each time the screen resumes. It reappears only when a later
		// UpdateProgress event of state 0 or 1 arrives.
		mWaitUploadLayout.setVisibility(View.GONE);
		super.onResume();
	}

	private void loadData() {
		// This is the same <filesDir>/<userGuid>/GetBBSPager path that getFeedbacks writes when it
		// receives page 1, so this reads the last first-page response for the current user.
		File file = new File(getFilesDir().getAbsoluteFile() + "/" + sp.getGuid() + "/GetBBSPager");
		Log.i(TAG, "======file="+file.getAbsolutePath());
		if (file.exists()) {
			String data = FileUtil.readFile(getFilesDir().getAbsolutePath() + "/" + sp.getGuid() + "/GetBBSPager");
			Log.i(TAG, "===myFeedbacks.size()="+myFeedbacks.size());

			JSONObject jsonObject = JSON.parseObject(data);
			// If the cached text does not parse into an object, the cache is skipped and the list
			// stays empty until the network refresh.
			if (jsonObject != null) {
				String Rows = jsonObject.getString("Rows");
				ArrayList<Feedback> feedbacks = (ArrayList<Feedback>) JSON.parseArray(Rows,
						Feedback.class);

				// Drafts go first, then cached rows. For example, 2 drafts and 10 cached rows give
				// 12 entries, with the drafts at positions 0 and 1.
				myFeedbacks.clear();
				ArrayList<Feedback> list = new ArrayList<Feedback>();
				ArrayList<AddFeedback> tempList = new TempPublishDBHelp().getData(context, 2, AddFeedback.class);
				for (int i = 0; i < tempList.size(); i++) {
					list.add(addFeedbackToFeedback(tempList.get(i)));
				}
				myFeedbacks.addAll(list);
				myFeedbacks.addAll(feedbacks);
				myAdapter.notifyDataSetChanged();
			}
		}
		// When offline, only the cached list and drafts stay visible.
		if (NetWorkUtil.isNetworkAvailable(context)) {
			mListView.doRefresh();
		} else {
			showToast("网络无连接");
		}
		
	}

	@Override
	protected void initData() {
		super.initData();
		pageDataModel = new PageDataModel();
		myFeedbacks = new ArrayList<Feedback>();

		// These are the first request's defaults: page 1, 10 rows, no search title, and the same
		// typeGuid that filter case 0 restores.
		pageDataModel.pageIndex = 1;
		pageDataModel.pageSize = 10;
		pageDataModel.title = "";
		pageDataModel.typeGuid = "00000000-0000-0000-0000-000000000000";
		pageDataModel.userGuid = sp.getGuid();
	}

	@Override
	protected void initView() {
		super.initView();
		mLeft = (Button) findViewById(R.id.left);
		mRight = (Button) findViewById(R.id.right);
        mRightImage = (ImageView) findViewById(R.id.rightImage);
		mTitle = (TextView) findViewById(R.id.title);
        mWaitUploadLayout = (LinearLayout) findViewById(R.id.waitUploadLayout);
        mWaitUploadNum = (TextView) findViewById(R.id.waitUploadNum);

		findET = (EditText) findViewById(R.id.findET);
		findBtn = (ImageButton) findViewById(R.id.findBtn);
		mClean = (ImageButton)findViewById(R.id.clean);
		
		mListView = (DynamicListView) findViewById(R.id.listView);
		mListView.setDoMoreWhenBottom(false);//设置为false 则在拉到底部的时候才开始加载
		mListView.setOnRefreshListener(this);
		mListView.setOnMoreListener(this);
		mListView.setContext(context);
		mAddFeedback = (Button)findViewById(R.id.addFeedback);

		mListfilter = (ListView) findViewById(R.id.listfilter);

		editWordsLimit(findET, 50);
		mTitle.setText("全部反馈");
		mRight.setVisibility(View.GONE);
		mRightImage.setVisibility(View.VISIBLE);
        mRightImage.setImageResource(R.drawable.shaixuan);

		// Tapping one of these rows is not wired here. Filter changes arrive instead through the
		// action_selPopupItem broadcast.
		mListfilter.setAdapter(new ReviseFilterAdapter(this, typeTexts));
		findET.setOnEditorActionListener(onEditorActionListener);
		mLeft.setOnClickListener(this);
		findBtn.setOnClickListener(this);
		mClean.setOnClickListener(this);
		mRightImage.setOnClickListener(this);
		mAddFeedback.setOnClickListener(this);
        mWaitUploadLayout.setOnClickListener(this);

		myAdapter = new ReviseFeedbackAdapter(context, myFeedbacks);

		mListView.setAdapter(myAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//已经配置addHeaderView，所以position需要-1才能找到对应的数据
				if(position>0){
					// The list has a header row, so adapter position 1 maps to myFeedbacks index
					// 0, and position 0 (the header) is ignored.
					Feedback feedback = myFeedbacks.get(position - 1 );
					//这个-1 为缓存数据
					if(!"-1".equals(feedback.guid)){
						Intent intent = new Intent(context,
								ReviseFeedbackDetailActivity.class);
						intent.putExtra("feedbackGuid", feedback.guid);
						// The ownerGuid extra is only added when the row's userGuid differs from
						// the signed-in user, and it carries the feedback guid.
						if(!sp.getGuid().equals(feedback.userGuid)){
							intent.putExtra("ownerGuid", feedback.guid);
						}
						startActivity(intent);
					}
				}
				
			}
		});
		findET.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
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

	/**
	 * Posts pageDataModel and handles the reply. On success (flag 1), Num takes the server Total.
	 * Page 1 rewrites the disk cache and rebuilds the list as drafts plus rows, while later pages
	 * are appended. On failure, a page above 1 is rolled back, so the next load-more asks for the
	 * same page again. For example, if page 3 fails, pageIndex returns to 2 and the next load-more
	 * requests 3.
	 */
	private void getFeedbacks() {
		NetAPIManager.requestReturnStrPost(context, "BBS/GetBBSPager",
				pageDataModel, new DataCallBack() {
					@Override
					public void processData(int flag, String actionName, Object obj) {
						if(flag==1 && obj !=null){
							JSONObject jsonObject = JSON.parseObject((String) obj);
							Num = jsonObject.getIntValue("Total");
							String Rows = jsonObject.getString("Rows");
							ArrayList<Feedback> feedbacks = (ArrayList<Feedback>) JSON
									.parseArray(Rows, Feedback.class);
							if (pageDataModel.pageIndex == 1) {
								FileUtil.writeFile(context, (String) obj, sp.getGuid() + "/GetBBSPager");
								myFeedbacks.clear();

								ArrayList<Feedback> list = new ArrayList<Feedback>();
								ArrayList<AddFeedback> tempList = new TempPublishDBHelp().getData(context, 2, AddFeedback.class);
								for (int i = 0; i < tempList.size(); i++) {
									list.add(addFeedbackToFeedback(tempList.get(i)));
								}
								Log.i(TAG, "=====dblist.size()=" + list.size());
								myFeedbacks.addAll(list);
								myFeedbacks.addAll(feedbacks);
							} else {
								myFeedbacks.addAll(feedbacks);
							}

							// Both indicators are ended, since the same callback serves a refresh
							// and a load-more.
							mListView.doneRefresh();
							mListView.doneMore();
							Log.i(TAG, "=====myFeedbacks=" + myFeedbacks.size());
							myAdapter.notifyDataSetChanged();
						}else{
							if (pageDataModel.pageIndex > 1) {
								pageDataModel.pageIndex = pageDataModel.pageIndex - 1;
							}
							mListView.doneMore();
							mListView.doneRefresh();
						}
					}
				});
	}

	/**
	 * Finds the entry in Constant.uploadList with the event's uid. If several match, the last one
	 * wins. Only a matching entry of type 7 drives the banner: states 0 and 1 show it with the
	 * queue size, state 2 hides it, and state 3 hides it and shows a failure toast chosen by
	 * mediaType.
	 */
	public void onEventMainThread(UpdateProgress updateProgress){
		UpdateProgress temp = null;
		for (int i = 0; i < Constant.uploadList.size(); i++) {
			if (updateProgress.uid.equals(Constant.uploadList.get(i).uid)) {
				Log.i(TAG,"=====i = "+i);
				temp = Constant.uploadList.get(i);
			}
		}

		if(temp != null && temp.type == 7) {
			if (updateProgress.state == 0) {
				mWaitUploadLayout.setVisibility(View.VISIBLE);
				mWaitUploadNum.setText(" "+Constant.uploadList.size()+" ");
				Log.i(TAG, "=====onEvent=== 开始上传");
			} else if (updateProgress.state == 1) {
				mWaitUploadLayout.setVisibility(View.VISIBLE);
				mWaitUploadNum.setText(" "+Constant.uploadList.size()+" ");
			} else if (updateProgress.state == 2) {
				mWaitUploadLayout.setVisibility(View.GONE);
				Log.i(TAG, "=====onEvent=== 上传完成");
			}else if(updateProgress.state ==3){
				mWaitUploadLayout.setVisibility(View.GONE);
				if(temp.mediaType ==0) {
					// curCount from the event fills the failed-image number in the toast.
					showToast("第" + updateProgress.curCount + "张图片上传失败");
				}else if(temp.mediaType ==1){
					showToast("视频上传失败");
				}
				Log.i(TAG,"=====onEvent=== 上传失败") ;
			}
		}

		// These checks use the event's own type, not the matched entry's, so they apply even when
		// the uid is not in Constant.uploadList.
		if (updateProgress.state==-1 && updateProgress.type ==7) {
			mWaitUploadLayout.setVisibility(View.GONE);
			Log.i(TAG, "=====onEvent=== 刷新界面");
			if (!NetWorkUtil.isNetworkAvailable(this)) {
				showToast("网络无连接");
			}
		}else if(updateProgress.state==-2 && updateProgress.type ==7){
			mWaitUploadLayout.setVisibility(View.GONE);
			Log.i(TAG,"=====onEvent=== 上传文本内容失败") ;
		}
	}

	/**
	 * A ReFresh event with state 1 currently triggers nothing.
	 */
	public void onEventMainThread(ReFresh reFresh) {
		if (reFresh.state == 1) {

		}

	}

	/**
	 * The list is copied, cleared and refilled so the new draft lands at index 0. For example, 12
	 * rows become 13, with the former first row now at index 1.
	 */
	public void onEventMainThread(AddFeedback myAddFeedback) {
		Log.i(TAG, "=====添加缓存数据");
		Feedback feedback = addFeedbackToFeedback(myAddFeedback);
		Log.i(TAG, "======imgs="+feedback.imgs);
		ArrayList<Feedback> tempList = new ArrayList<Feedback>(myFeedbacks);
		myFeedbacks.clear();
		myFeedbacks.add(feedback);
		myFeedbacks.addAll(tempList);
		
		
		
		myAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Builds a display row from a draft. All counters and flags are zeroed, the time is now, and
	 * the author's guid, name and avatar come from sp. The guid is copied from the draft, and the
	 * item click skips rows whose guid is "-1". thumbImgs reuses the full image list.
	 */
	private Feedback addFeedbackToFeedback(AddFeedback myAddFeedback){
		Feedback feedback = new Feedback();

		feedback.active = 0;
		feedback.admiretimes = 0;
		feedback.attractive = 0;
		feedback.collectiontimes = 0;
		feedback.content = myAddFeedback.content;
		feedback.createTimeStr = DateFormatUtil.dateFormat();
		feedback.guid = myAddFeedback.guid;
		feedback.headurl = sp.getImg();
		feedback.isFine = 0;
		feedback.isTop = 0;
		feedback.money = 0.00;
		feedback.points = 0;
		feedback.praisetimes = 0;
		feedback.readtimes = 0;
		feedback.reviewtimes = 0;
		feedback.thumbImgs = myAddFeedback.imgs;
		feedback.imgs = myAddFeedback.imgs;
		feedback.title = myAddFeedback.title;
		feedback.userGuid = sp.getGuid();
		feedback.userName = sp.getName();
		feedback.wisdom = 0;
		feedback.videos = myAddFeedback.videos;
		
		return feedback;
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			onBackPressed();
			break;
			case R.id.waitUploadLayout:
				startActivity(new Intent(context, UploadFileDetailActivity.class));
				break;
		case R.id.rightImage:
			// The popup only displays the options. The chosen one is applied in broadcastReceiver
			// when action_selPopupItem arrives, using Constant.selItem.
			View view = LayoutInflater.from(context).inflate(R.layout.popupwindow, null);
			new PopupWindowScreenUtils(context,view,mRightImage,typeTexts);
			break;
		case R.id.clean:
			findET.setText("");
			// Clearing also drops the title filter, so the refresh reloads the unfiltered list for
			// the current typeGuid.
			pageDataModel.title = "";
			if (NetWorkUtil.isNetworkAvailable(context)) {
				mListView.doRefresh();
			} else {
				showToast("网络无连接");
			}
			break;
		case R.id.findBtn:
			// The title is trimmed, and an empty result is sent as is, which matches the
			// unfiltered request.
			pageDataModel.title = findET.getText().toString().trim();
			if (NetWorkUtil.isNetworkAvailable(context)) {
				mListView.doRefresh();
			} else {
				showToast("网络无连接");
			}
			break;
		case R.id.addFeedback:
			Intent intent = new Intent(context,
					ReviseAddFeedbackActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}

	}
	
	private TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			switch (actionId) {
			case EditorInfo.IME_ACTION_SEARCH:
				pageDataModel.title = findET.getText().toString().trim();
				if (NetWorkUtil.isNetworkAvailable(context)) {
					mListView.doRefresh();
				} else {
					showToast("网络无连接");
				}
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(findET.getWindowToken(), 0);

				break;
			default:
				break;
			}
			return true;
		}
	};
	
	/**
	 * Handles the three actions added in registbroadcast. A filter choice sets the title and
	 * typeGuid and refreshes. The scroll actions hide the add button while the list scrolls and
	 * show it again when scrolling stops.
	 */
	public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (action.equals("action_selPopupItem")) {
				switch (Constant.selItem) {
				case 0:
					mTitle.setText("全部反馈");
					pageDataModel.typeGuid = "00000000-0000-0000-0000-000000000000";
					if (NetWorkUtil.isNetworkAvailable(context)) {
						mListView.doRefresh();
					} else {
						showToast("网络无连接");
					}
					break;
				case 1:
					mTitle.setText("我的反馈");
					// The "my feedback" filter sends the signed-in user's guid as typeGuid.
					pageDataModel.typeGuid = sp.getGuid();
					if (NetWorkUtil.isNetworkAvailable(context)) {
						mListView.doRefresh();
					} else {
						showToast("网络无连接");
					}
					break;
				case 2:
					mTitle.setText("精品反馈");
					pageDataModel.typeGuid = "00000000-0000-0000-0000-000000000001";
					if (NetWorkUtil.isNetworkAvailable(context)) {
						mListView.doRefresh();
					} else {
						showToast("网络无连接");
					}
					break;
				case 3:
					// Option 3 opens the introduction page with flag 5 and leaves the title and
					// current filter unchanged.
					Intent intent2 = new Intent(context,
							ReviseActiviesIntroduceActivity.class);
					intent2.putExtra("flag", 5);
					startActivity(intent2);
					break;
				default:
					break;
				}
			}
			if(action.equals(Constant.LISTVIEW_GO_SCROLL)){
				mAddFeedback.setVisibility(View.GONE);
			}
			if(action.equals(Constant.LISTVIEW_STOP_SCROLL)){
				mAddFeedback.setVisibility(View.VISIBLE);
			}

		}

	};

	public void registbroadcast(){
		// The filter needs exactly these three actions, matching the checks in broadcastReceiver.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action_selPopupItem");
		intentFilter.addAction(Constant.LISTVIEW_GO_SCROLL);
		intentFilter.addAction(Constant.LISTVIEW_STOP_SCROLL);
		registerReceiver(broadcastReceiver,intentFilter);
	}

	@Override
	public boolean onRefreshOrMore(DynamicListView dynamicListView ,boolean posi) {
		if (posi) {// 刷新
			pageDataModel.pageIndex = 1;
			getFeedbacks();
			mListView.hideBottomView();
			mListView.setIsCanDoMore(true);
		} else {// 加载
			// Paging stops when the pages loaded so far cover the server Total saved in Num. Local
			// draft rows are not counted.
			if(pageDataModel.pageIndex * pageDataModel.pageSize >= Num){
				//数据全部加载完成，把底部视图设置为显示，并且屏蔽上拉
				mListView.doneMore();
				mListView.showBottomView();
				mListView.setIsCanDoMore(false);
			}else{
				// For example, with Num 23 and a page size of 10: 1×10 < 23 loads page 2, 2×10 <
				// 23 loads page 3, and 3×10 ≥ 23 stops.
				pageDataModel.pageIndex = pageDataModel.pageIndex + 1;
				getFeedbacks();
			}
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		
		// Unregistering both mirrors the registration in onCreate, so no broadcast or event
		// reaches this activity after it is destroyed.
		unregisterReceiver(broadcastReceiver);
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
