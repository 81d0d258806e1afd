/*
 * Screen that shows one project: a header with its title and web content, and below it either a
 * paged list of user reviews or a paged list of posted entries, depending on the project type
 * loaded from the server. A refresh loads the project model first, and that callback decides which
 * list to fetch and which adapter the list view uses. Reviews are sent as text through a direct
 * POST, or with photos through an upload service whose progress comes back as EventBus events.
 * Both paths prepend or append a local copy to the list. Share actions arrive as broadcasts: a
 * background thread prepares a thumbnail, then a Handler message makes the share call.
 */
package com.oblenix.app.activity.revise;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.activity.wxapi.WXUtil;
import com.oblenix.app.adapter.revise.ReviseCommentAdapter;
import com.oblenix.app.adapter.revise.ReviseGridViewAddApeakAdapter;
import com.oblenix.app.adapter.revise.ReviseRecomendAdapter;
import com.oblenix.app.model.eventbus.IRecomend;
import com.oblenix.app.model.eventbus.ReFresh;
import com.oblenix.app.model.eventbus.RecomendHashMap;
import com.oblenix.app.model.eventbus.UpdateProgress;
import com.oblenix.app.model.revise.AlbumReview;
import com.oblenix.app.model.revise.Detail;
import com.oblenix.app.model.revise.MySecondReview;
import com.oblenix.app.model.revise.ProjectContent;
import com.oblenix.app.model.revise.ProjectModel;
import com.oblenix.app.model.revise.SendReview;
import com.oblenix.app.model.revise.Speak;
import com.oblenix.app.qq.QQUtil;
import com.oblenix.app.service.revise.UploadFileServieRevise;
import com.oblenix.app.util.BitmapUtil;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.DataConstant;
import com.oblenix.app.util.DateFormatUtil;
import com.oblenix.app.util.DynamicListView;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.PopupWindowShareUtils;
import com.oblenix.app.util.ToastUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.revise.AndroidBug5497Workaround;
import com.oblenix.app.util.revise.ExpressionPageChange;
import com.oblenix.app.util.revise.ExpressionUtil;
import com.oblenix.app.util.revise.FileUtil;
import com.oblenix.app.util.revise.PhotoUtil;
import com.oblenix.app.view.MyWebView;
import com.tencent.tauth.Tencent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Acts as its own refresh/load-more listener, click listener for the bar and header buttons, and
 * focus listener for the review input.
 */
public class ReviseRecomendActivity extends BaseActivity implements DynamicListView.DynamicListViewListener, View.OnClickListener,View.OnFocusChangeListener{
	private Button mLeft,mRight,add;
	private TextView mTitle;
	private LinearLayout mWaitUploadLayout;
	private TextView mWaitUploadNum;
	private View mSendReviewLayout;
	private GridView mGridView;
	private Button btn_send;
	private ImageButton btn_biaoqing,btn_img;
	private EditText contentET;
	private TextView contentNumTV;
	private DynamicListView listView;
	private ReviseCommentAdapter myAdapter;
	private ReviseGridViewAddApeakAdapter myPhotoAdapter;
	/**
	 * Local paths of photos picked for the next review; the grid adapter reads this same list, so
	 * every change is followed by notifyDataSetChanged.
	 */
	private ArrayList<String> photoList;
	private PhotoUtil photoUtil;
	/**
	 * One SendReview object reused for every send; the reply listeners and the reviewLayout click
	 * overwrite its pGuid and target fields before each send.
	 */
	private SendReview mySendReview;
	private String projectGuid;
	private ArrayList<AlbumReview> myAlbumReviews;
	private AdapterView.OnItemClickListener mItemClickListener;
	private View.OnClickListener mListener;
	private long lastLoadMoreTime = System.currentTimeMillis();
	/**
	 * The page index is shared by the review list and the content list; a refresh resets it to 1
	 * and each load-more adds one.
	 */
	private int PAGEINDEX=1;
	private int PAGESIZE=10;
	/**
	 * Total row count from the last list response, compared with the loaded size to decide whether
	 * more pages exist.
	 */
	private int Num = 0;
	private ProjectModel projectModel;
	/**
	 * Category keys compared with projectModel.categoryGuid in the switch statements that pick
	 * titles and target screens.
	 */
	private final String DIARY = "00000000-0000-0000-0000-000000000001";
	private final String ALBUM = "00000000-0000-0000-0000-000000000002";
	private final String SPEAK = "00000000-0000-0000-0000-000000000003";
	private final String QUESTION = "00000000-0000-0000-0000-000000000004";
	private View chat_face_container;
	private LinearLayout mDotsLayout;
	private ViewPager mViewPager;
	/**
	 * Copy of the photos handed to the upload service, kept so the success and failure events can
	 * rebuild the local entry or restore the picker grid.
	 */
	private ArrayList<String> tempPhotoList;
	/**
	 * Rows for the non-review project type; entries with guid "-1" are local placeholders added
	 * from EventBus before the server has them.
	 */
	private List<ProjectContent> list;
	/**
	 * Index into myAlbumReviews of the review being replied to, taken from a view tag; -1 means no
	 * reply target, and then a reply is not added locally.
	 */
	int reviewPosition=-1;
	private String Rows;
	/**
	 * True while the input is in reply mode; onFocusChange then keeps the image button hidden,
	 * because replies carry no photos.
	 */
	private boolean isSecondReview=false;
	private LinearLayout collectLayout,shareLayout;
	private TextView collectNum,shareNum;
	private WebView content;
	private boolean isBabyShow;
	private TextView contentTitle;
	private Tencent mTencent;
	private View mHeader;
	private PopupWindowShareUtils sharePopup;
	/**
	 * Selects the share target once the thumbnail is ready: 0 and 1 go to WXUtil.share with that
	 * flag, 2 to QQ friend, 3 to Qzone.
	 */
	private int flag = 0;
	/**
	 * Share thumbnail; worker threads write it and the handler reads it, and onDestroy recycles
	 * it.
	 */
	private Bitmap thumb;
	private String articleImg;
	private String articleContent;
	private String mShareFlag = "recomd";
	/**
	 * Lets a refresh gesture start the project-model request only while true; it is set to false
	 * as soon as that request is sent.
	 */
	private boolean canRefresh=true;
	InputMethodManager imm;
	private ReviseRecomendAdapter myRecomendAdapter;

	/**
	 * Setup runs in this order: layout, EventBus registration, views, then data. initData needs
	 * listView from initView. The share receivers are registered last, and onDestroy unregisters
	 * them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.revise_activity_recomend);
    	AndroidBug5497Workaround.assistActivity(this);
		EventBus.getDefault().register(this);
		initView();
		initData();
		WXUtil.regToWx(context);
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
		registMenubroadcast();
		// When offline, no request is made here, and the header and review bar stay hidden.
		if (NetWorkUtil.isNetworkAvailable(context)) {
			listView.doRefresh();
		}
	}


	/**
	 * Finds the views, builds the list header, and wires all listeners. The header is hidden and
	 * the review bar is gone until the project model arrives.
	 */
	@Override
    protected void initView() {
		super.initView();
		mLeft=(Button)findViewById(R.id.left);
		mRight=(Button)findViewById(R.id.right);
		mTitle=(TextView)findViewById(R.id.title);
		add=(Button)findViewById(R.id.add);
		mWaitUploadLayout=(LinearLayout)findViewById(R.id.waitUploadLayout);
		mWaitUploadNum=(TextView)findViewById(R.id.waitUploadNum);
		mSendReviewLayout=findViewById(R.id.sendReviewLayout);
		mGridView=(GridView)findViewById(R.id.gridView);
		btn_biaoqing=(ImageButton)findViewById(R.id.btn_biaoqing);
		btn_img=(ImageButton)findViewById(R.id.btn_img);
		contentET=(EditText)findViewById(R.id.contentET);
		contentNumTV=(TextView)findViewById(R.id.contentNumTV);
		btn_send=(Button)findViewById(R.id.btn_send);
		chat_face_container= findViewById(R.id.chat_face_container);
		mDotsLayout=(LinearLayout) findViewById(R.id.face_dots_container);
		mViewPager=(ViewPager)findViewById(R.id.face_viewpager);
		mViewPager.setOnPageChangeListener(new ExpressionPageChange(mDotsLayout));
		// Binds the expression pager to contentET, so picking a face inserts into the review
		// input.
		ExpressionUtil expressionUtil=new ExpressionUtil(context, mViewPager, mDotsLayout, contentET);
		expressionUtil.initStaticFaces();
		expressionUtil.InitViewPager();

		listView=(DynamicListView)findViewById(R.id.listView);
		listView.setDoMoreWhenBottom(false);	// 滚动到底部是否自动触发加载更多
		listView.setOnRefreshListener(this);	// 刷新监听
		listView.setOnMoreListener(this);		// 加载更多监听
		listView.setContext(context);
		listView.removeHeadView();
		// Inflated with the list as parent only for layout params; attachToRoot is false because
		// addHeaderView attaches it.
		mHeader = getLayoutInflater().inflate(R.layout.revise_activity_recommend_head, listView,false);
		contentTitle = (TextView)mHeader.findViewById(R.id.contentTitle);
		content = (WebView) mHeader.findViewById(R.id.content);
		collectLayout = (LinearLayout) mHeader.findViewById(R.id.collectLayout);
		collectNum = (TextView) mHeader.findViewById(R.id.collectNum);
		shareLayout = (LinearLayout) mHeader.findViewById(R.id.shareLayout);
		shareNum = (TextView) mHeader.findViewById(R.id.shareNum);
		listView.addHeaderView(mHeader);
		mHeader.setVisibility(View.GONE);

		mTitle.setText("");
		mRight.setText("更多");
		mRight.setVisibility(View.GONE);
		mLeft.setOnClickListener(this);
		mRight.setOnClickListener(this);
		mWaitUploadLayout.setOnClickListener(this);
		add.setOnClickListener(this);
		btn_send.setOnClickListener(this);
		btn_img.setOnClickListener(this);
		btn_biaoqing.setOnClickListener(this);
		contentET.setOnClickListener(this);
		contentET.setOnFocusChangeListener(this);
		collectLayout.setOnClickListener(this);
		shareLayout.setOnClickListener(this);
		// The review bar stays gone until getProjectModel shows it for projects of type 0.
		mSendReviewLayout.setVisibility(View.GONE);

		contentET.addTextChangedListener(new TextWatcher(){
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after){}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count){
			}
			@Override
			public void afterTextChanged(Editable s){
				contentNumTV.setVisibility(View.GONE);
				btn_send.setVisibility(View.VISIBLE);
				contentET.setHint("请输入评论内容...");
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Rows open a detail screen only for projects of type 1. The first two positions
				// are skipped, and the position is shifted by 2 to index list; position 2 maps to
				// list.get(0).
				if(position>1&&projectModel!=null&&projectModel.type==1){
					ProjectContent projectContent = list.get(position-2);
					// Placeholder rows added locally have no server entry yet, so tapping them
					// does nothing.
					if("-1".equals(projectContent.guid)){
						return;
					}
					Intent intent = null;
					switch (projectModel.categoryGuid) {
						case DIARY:
							intent=new Intent(context, ReviseMyDiaryDetailActivity.class);
							intent.putExtra("diaryGuid", projectContent.guid);
							// Owner extras are added only when the entry's userGuid differs from
							// sp.getGuid(). The speak case sends ownerGuid only, and the question
							// case always sends ownerGuid.
							if(!sp.getGuid().equals(projectContent.userGuid)){
								intent.putExtra("ownerGuid", projectContent.userGuid);
								intent.putExtra("ownerName", projectContent.userName);
							}
							startActivity(intent);
							break;
						case ALBUM:
							intent=new Intent(context, ReviseMyAlbumDetailActivity.class);
							intent.putExtra("albumGuid", projectContent.guid);
							if(!sp.getGuid().equals(projectContent.userGuid)){
								intent.putExtra("ownerGuid", projectContent.userGuid);
								intent.putExtra("ownerName", projectContent.userName);
							}
							startActivity(intent);
							break;
						case SPEAK:
							intent=new Intent(context, ReviseMySpeakDetailActivity.class);
							intent.putExtra("speakGuid", projectContent.guid);
							if(!sp.getGuid().equals(projectContent.userGuid)){
								intent.putExtra("ownerGuid", projectContent.userGuid);
							}
							startActivity(intent);
							break;
						case QUESTION:
							intent=new Intent(context, ReviseActiviesEduQuesDetailActivity.class);
							intent.putExtra("qaGuid", projectContent.guid);
							intent.putExtra("ownerGuid", projectContent.userGuid);
							startActivity(intent);
							break;
					}
					
				}
				
			}
		});
    }

	/**
	 * Builds the shared lists and the reusable SendReview, then installs the comment adapter.
	 * getProjectContent may later replace that adapter.
	 */
	@Override
    protected void initData() {
		super.initData();
		projectGuid=getIntent().getStringExtra("guid");
		photoList=new ArrayList<String>();
		tempPhotoList = new ArrayList<String>();
		photoUtil=new PhotoUtil(this);
		mySendReview=new SendReview();
		// The article and user guids are set once; each send changes only content, imgs, guid and
		// the reply fields.
		mySendReview.articleGuid=projectGuid;
		mySendReview.userGuid=sp.getGuid();
		list=new ArrayList<ProjectContent>();
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		myAlbumReviews=new ArrayList<AlbumReview>();

		// Click on a second-level reply inside a review row. The parent view's tag gives the
		// review index, and position picks the reply inside that review's SecondReview list. The
		// new reply targets that reply's author under the same top-level review.
		mItemClickListener=new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
									long arg3) {
				// The inner list's parent carries the Integer index into myAlbumReviews; the
				// adapter is expected to set it.
				reviewPosition=(Integer)((View)arg1.getParent()).getTag();
				photoList.clear();
				mSendReviewLayout.setVisibility(View.VISIBLE);
				isSecondReview=true;
				btn_img.setVisibility(View.GONE);
				contentET.requestFocus();
				imm.showSoftInput(contentET, InputMethodManager.SHOW_FORCED);
				AlbumReview albumReview=myAlbumReviews.get((Integer)((View)arg1.getParent()).getTag());
				MySecondReview mySecondReview=albumReview.SecondReview.get(position);
				mySendReview.targetUserGuid=mySecondReview.userGuid;
				mySendReview.targetUserName=mySecondReview.userName;
				mySendReview.pGuid=albumReview.guid;
				contentET.setHint("回复"+mySecondReview.userName);
			}
		};

		// Click on a top-level review row: the view's tag is its index, and the reply targets that
		// review's author, with pGuid set to the review's guid.
		mListener=new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reviewPosition=(Integer) v.getTag();
				photoList.clear();
				mSendReviewLayout.setVisibility(View.VISIBLE);
				isSecondReview=true;
				btn_img.setVisibility(View.GONE);
				contentET.requestFocus();
				imm.showSoftInput(contentET, InputMethodManager.SHOW_FORCED);
				AlbumReview albumReview=myAlbumReviews.get((Integer) v.getTag());
				mySendReview.targetUserGuid=albumReview.userGuid;
				mySendReview.targetUserName=albumReview.userName;
				mySendReview.pGuid=albumReview.guid;
				contentET.setHint("回复"+albumReview.userName);
			}
		};

		// The adapter receives both listeners, so reply taps inside rows come back here.
		myAdapter=new ReviseCommentAdapter(this, myAlbumReviews,mListener,mItemClickListener);
		listView.setAdapter(myAdapter);

		myPhotoAdapter=new ReviseGridViewAddApeakAdapter(this, photoList,mGridView);
		mGridView.setAdapter(myPhotoAdapter);
    }
	
	/**
	 * Loads the project model, which decides the mode. Type 0 shows the review bar and loads
	 * reviews; any other type hides the bar and loads content for the category. On a failed
	 * request only the refresh and load-more indicators are closed.
	 */
	private void getProjectModel() {
		NetAPIManager.requestReturnStrGet(this, "ActivityInfo/GetProjectModel/", projectGuid, new DataCallBack() {
			@Override
			public void processData(int code, String tag, Object obj) {
				if(code==1&&obj!=null){
					// The header becomes visible even before parsing, since only a non-null
					// response is required.
					mHeader.setVisibility(View.VISIBLE);
					projectModel=JSON.parseObject((String)obj, ProjectModel.class);
					if(projectModel!=null){
						if(projectModel.type == 0) {	//评论
							mRight.setVisibility(View.VISIBLE);
							mSendReviewLayout.setVisibility(View.VISIBLE);
							contentNumTV.setText("已有"+projectModel.reviewTimes+"人评论噢...");
							getProjectReview();
						}else{//互动
							mRight.setVisibility(View.GONE);
							mSendReviewLayout.setVisibility(View.GONE);

							getProjectContent(projectModel.categoryGuid);
							if(isBabyShow){
								registbroadcast();
							}
							add.setVisibility(View.VISIBLE);
							switch (projectModel.categoryGuid) {
								case DIARY:
									add.setText("发表");
									break;
								case ALBUM:
									add.setText("发表");
									break;
								case SPEAK:
									add.setText("发表");
									break;
								case QUESTION:
									add.setText("提问");
									break;
							}
						}
						// The title bar uses the category name; the header shows the project title
						// and content.
						mTitle.setText(projectModel.categoryName);

						contentTitle.setText(projectModel.title);
						MyWebView.setWebView(content,1);
						content.setWebViewClient(new MyWebViewClient());
						String contentStr = MyWebView.autoLine(projectModel.content);
						Log.e(TAG, "======gyq====contentStr=="+contentStr);
						content.loadDataWithBaseURL("file://", contentStr, "text/html", "utf-8", "about:blank");
					}
				}else{
					listView.doneMore();
					listView.doneRefresh();
				}
			}
		});
	}



	/**
	 * Fetches one page of entries for the category. Page 1 replaces the list and page N appends.
	 * The raw response is cached to a file under the current user's guid.
	 */
	private void getProjectContent(String categoryGuid) {
		// Path segments in order: user guid, project guid, category guid, page index, page size;
		// for example page 2 gives ".../2/10".
		String param = sp.getGuid() + "/" +projectGuid+"/"+categoryGuid+"/"+PAGEINDEX+"/"+PAGESIZE;
		NetAPIManager.requestReturnStrGet(context, "ActivityInfo/GetProjectContent/", param, new DataCallBack() {
			@Override
			public void processData(int code, String tag, Object obj) {
				if(code==1&&obj!=null){
					JSONObject jsonObject = JSON.parseObject((String)obj);
					Num = jsonObject.getIntValue("Total");
					String Rows = jsonObject.getString("Rows");
					ArrayList<ProjectContent> feedbacks=(ArrayList<ProjectContent>) JSON.parseArray(Rows, ProjectContent.class);
					// Replacement only happens when the page parsed to a non-null array; otherwise
					// the old rows stay.
					if(PAGEINDEX == 1){
						FileUtil.writeFile(context, (String)obj, sp.getGuid()+"/GetProjectContent");
						if(feedbacks!=null ){
							if(list.size()>0){
								list.clear();
								list.addAll(feedbacks);
							}else{
								list.addAll(feedbacks);
							}
						}
					}else{
						list.addAll(feedbacks);
					}
					listView.doneRefresh();
					listView.doneMore();
					Log.i(TAG, "====="+"myFeedbacks="+list.size());
					// The first successful load swaps the list view from the comment adapter to
					// ReviseRecomendAdapter; later loads only notify it.
					if(myRecomendAdapter==null){
						myRecomendAdapter = new ReviseRecomendAdapter(context, list);
						listView.setAdapter(myRecomendAdapter);
					}else{
						myRecomendAdapter.notifyDataSetChanged();
					}

				}else{
					listView.doneMore();
					listView.doneRefresh();
				}
			}
		});
	}

	/**
	 * Fetches one page of reviews for the project into myAlbumReviews. It uses the same
	 * page-1-replaces, later-pages-append rule as getProjectContent, but without a file cache.
	 */
	private void getProjectReview() {
		String params = projectGuid+"/"+PAGEINDEX+"/"+PAGESIZE;

		NetAPIManager.requestReturnStrGet(context, "ActivityInfo/GetProjectReview/", params, new DataCallBack() {
			@Override
			public void processData(int code, String tag, Object obj) {
				if(code==1&&obj!=null){
					JSONObject jsonObject = JSON.parseObject((String)obj);
					Num = jsonObject.getIntValue("Total");
					// Stores the raw Rows string in the Rows field, unlike getProjectContent,
					// which keeps it in a local variable.
					Rows = jsonObject.getString("Rows");
					ArrayList<AlbumReview>albumReviews=(ArrayList<AlbumReview>) JSON.parseArray(Rows, AlbumReview.class);
					if(PAGEINDEX == 1){
						if(albumReviews!=null){
							if(myAlbumReviews.size()>0){
								myAlbumReviews.clear();
								myAlbumReviews.addAll(albumReviews);
							}else{
								myAlbumReviews.addAll(albumReviews);
							}
						}
					}else{
						myAlbumReviews.addAll(albumReviews);
					}
					listView.doneRefresh();
					listView.doneMore();
					Log.i(TAG, "====="+"myAlbumReviews.size()="+myAlbumReviews.size());
					// The comment adapter holds myAlbumReviews itself, so a notify is enough.
					myAdapter.notifyDataSetChanged();
				}else{
					listView.doneMore();
					listView.doneRefresh();
				}
			}
		});
	}

	/***上传任务，更新界面**/
	public void onEventMainThread(UpdateProgress updateProgress){
		// Handles progress from the upload service started by addPhotosReview. States 0, 1 and 2
		// update the waiting badge. State -1 means the review was saved and is added locally.
		// State -2 means saving failed, and the input and photos are restored.
		Log.i(TAG, "=====onEvent");

		UpdateProgress temp = null;
		// Finds the entry in Constant.uploadList with the same uid; if several match, the last one
		// wins.
		for (int i = 0; i < Constant.uploadList.size(); i++) {
			if(updateProgress.uid.equals(Constant.uploadList.get(i).uid)){
				Log.i(TAG, "=====i = "+i );
				temp = Constant.uploadList.get(i);
			}
		}
		// Only uploads of type 4, the type addPhotosReview registers, drive this screen's badge.
		if(temp!=null&&temp.type==4){
			if(updateProgress.state == 0){
				mWaitUploadLayout.setVisibility(View.VISIBLE);
				mWaitUploadNum.setText(" "+Constant.uploadList.size()+" ");
				Log.i(TAG, "=====onEvent=== 开始上传");
			}else if(updateProgress.state == 1){
				mWaitUploadLayout.setVisibility(View.VISIBLE);
				// Badge shows the files still pending, including the current one: totalCount 3 and
				// curCount 1 show " 3 ", and curCount 3 shows " 1 ".
				mWaitUploadNum.setText(" "+(updateProgress.totalCount-updateProgress.curCount+1)+" ");
			}else if(updateProgress.state == 2){
				mWaitUploadLayout.setVisibility(View.GONE);
				Log.i(TAG, "=====onEvent=== 上传完成");

				// Clears the input and grid only when the last file of the batch is done.
				if(updateProgress.curCount == updateProgress.totalCount){
					contentET.setText("");
					photoList.clear();
					mGridView.setVisibility(View.GONE);
					myPhotoAdapter.notifyDataSetChanged();
				}
			}else{
				mWaitUploadLayout.setVisibility(View.GONE);
			}
		}

		// Checks state and type on the event itself, so it runs even when the uid is no longer in
		// Constant.uploadList.
		if(updateProgress.state == -1&&updateProgress.type==4){
			mWaitUploadLayout.setVisibility(View.GONE);

			/***用已上传的本地图片直接给listView添加一行数据**/
			StringBuffer sb=new StringBuffer();
			for (int i = 0; i < tempPhotoList.size(); i++) {
				sb.append("file://"+tempPhotoList.get(i)).append(",");
			}
			mySendReview.imgs=sb.toString();
			mySendReview.guid=updateProgress.guid;
			addReviewCacheToListView(mySendReview);
			isSecondReview=false;

			// The review count only grows locally; no refresh is made.
			projectModel.reviewTimes=projectModel.reviewTimes+1;
			contentNumTV.setText("已有"+projectModel.reviewTimes+"人评论噢...");
			btn_img.setVisibility(View.GONE);
			contentET.setText("");
			contentET.setHint("我也要说！");
			contentET.clearFocus();
			chat_face_container.setVisibility(View.GONE);
			mSendReviewLayout.setVisibility(View.VISIBLE);
			btn_send.setVisibility(View.GONE);
			contentNumTV.setVisibility(View.VISIBLE);
		}else if(updateProgress.state == -2&&updateProgress.type==4){
			mWaitUploadLayout.setVisibility(View.GONE);
			Log.i(TAG, "=====onEvent=== 上传文本内容失败");
			/**上传文本内容失败，恢复输入内容和图片**/
			contentET.setText(mySendReview.content);
			photoList.addAll(tempPhotoList);
			myPhotoAdapter.notifyDataSetChanged();
			mGridView.setVisibility(View.VISIBLE);
		}
	}

	public void onEventMainThread(ReFresh reFresh){
	}

	/**
	 * Shows a just-sent review without reloading. If pGuid is the all-zero guid, the review
	 * becomes a new first row built from the user's data. Otherwise it becomes a reply appended
	 * under the review at reviewPosition.
	 */
	private void addReviewCacheToListView(SendReview mySendReview) {
		if("00000000-0000-0000-0000-000000000000".equals(mySendReview.pGuid)){
			AlbumReview albumReview=new AlbumReview();
			albumReview.active=0;
			albumReview.attractive=0;
			albumReview.content=mySendReview.content;
			albumReview.guid=mySendReview.guid;
			albumReview.headurl=sp.getImg();
			albumReview.imgs=mySendReview.imgs;
			albumReview.praisetimes=0;
			albumReview.rePraisetimes=0;
			albumReview.SecondReview=new ArrayList<MySecondReview>();
			albumReview.thumbImgs=mySendReview.imgs;
			albumReview.updateTimeStr= DateFormatUtil.dateFormat();
			albumReview.userGuid=sp.getGuid();
			albumReview.userName=sp.getName();
			albumReview.wisdom=0;
			Log.i(TAG, "======imgs="+albumReview.imgs);

			// Prepends by copying, clearing and re-adding, because the adapter keeps a reference
			// to this same list object.
			ArrayList<AlbumReview> tempList = new ArrayList<AlbumReview>(myAlbumReviews);
			myAlbumReviews.clear();
			myAlbumReviews.add(albumReview);
			myAlbumReviews.addAll(tempList);
			myAdapter.notifyDataSetChanged();
		}else{
			MySecondReview mySecondReview=new MySecondReview();
			mySecondReview.content=mySendReview.content;
			// Reply guid "-1" marks a local copy not yet known to the server.
			mySecondReview.guid="-1";
			mySecondReview.targetUserGuid=mySendReview.targetUserGuid;
			mySecondReview.targetUserName=mySendReview.targetUserName;
			mySecondReview.userGuid=sp.getGuid();
			mySecondReview.userName=sp.getName();
			// With no recorded review index, the reply is sent but not shown until the next
			// reload.
			if(reviewPosition!=-1){
				myAlbumReviews.get(reviewPosition).SecondReview.add(mySecondReview);
				myAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Receives an entry just created on another screen and prepends a placeholder row with guid
	 * "-1". Its fields are copied from a Speak, a Detail or a RecomendHashMap; any other IRecomend
	 * leaves content fields unset.
	 */
	public void onEventMainThread(IRecomend recomend){
		Log.i(TAG, "=====添加缓存数据");

		ProjectContent projectContent = new ProjectContent();

		projectContent.guid="-1";
		projectContent.headurl=sp.getImg();
		projectContent.projectCheck = "0";
		projectContent.updateTimeStr= DateFormatUtil.dateFormat();
		projectContent.userGuid=sp.getGuid();
		projectContent.userName=sp.getName();
		if(recomend instanceof Speak){
			Speak speak = (Speak) recomend;
			projectContent.content = speak.content;
			projectContent.imgs=speak.imgs;
			projectContent.thumbImgs=speak.imgs;
			projectContent.title = "";
			projectContent.videos=speak.videos;
		}else if(recomend instanceof Detail){
			Detail detail = (Detail) recomend;
			projectContent.content = detail.contentStr;
			projectContent.imgs=detail.imgs;
			projectContent.thumbImgs=detail.imgs;
			projectContent.title = detail.title;
			projectContent.videos="";
		}else if (recomend instanceof RecomendHashMap){
			RecomendHashMap map = (RecomendHashMap) recomend;
			projectContent.content = (String) map.get("content");
			projectContent.imgs=(String) map.get("imgs");
			projectContent.thumbImgs=(String) map.get("imgs");
			// A missing title becomes an empty string; content and imgs are cast from the map as
			// they are.
			projectContent.title = map.get("title") == null ?"":(String) map.get("title");
			projectContent.videos="";
		}
		Log.i(TAG, "======imgs="+projectContent.imgs);

		// Same copy-clear-re-add prepend as for reviews, keeping the list object the adapter
		// holds.
		ArrayList<ProjectContent> tempList = new ArrayList<ProjectContent>(list);
		list.clear();
		list.add(projectContent);
		list.addAll(tempList);

		// Before the first content page arrives there is no adapter; the row is still kept in list
		// and shows once the adapter is created.
		if(myRecomendAdapter!=null){
			myRecomendAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Dispatches every click registered in initView by view id.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
			case R.id.left:
				onBackPressed();
				break;
			case R.id.right:
				intent=new Intent(context, ReviseRecomendListActivity.class);
				// Reads the category from projectModel, which the refresh callback sets.
				intent.putExtra("categoryGuid", projectModel.categoryGuid);
				intent.putExtra("categoryName", projectModel.categoryName);
				startActivity(intent);
				break;
			case R.id.contentET:
				chat_face_container.setVisibility(View.GONE);
				break;
			case R.id.btn_send:
				if(NetWorkUtil.isNetworkAvailable(this)){
					btn_send.requestFocus();
					// The text is read and saved in mySendReview before the field is cleared, so
					// the failure paths can restore it.
					String content = contentET.getText().toString().trim();
					// Every ".png" in the text is changed to ".gif" before sending.
					content = content.replace(".png", ".gif");
					mySendReview.content=content;
					contentET.setText("");
					// With no photos the text goes straight to the server; with photos, the upload
					// service sends it with the images.
					if(photoList.size()==0){
						addTextReview(content);
					}else{
						addPhotosReview();
					}
					imm.hideSoftInputFromWindow(contentET.getWindowToken(), 0);
				}else{
					ToastUtil.showToast(this, "网络无连接..");
				}
				break;
			case R.id.waitUploadLayout:
				startActivity(new Intent(this, UploadFileDetailActivity.class));
				break;
			case R.id.reviewLayout:
				// Sets both reply fields to the all-zero guid, which addReviewCacheToListView
				// treats as a new top-level review, and shows the image button.
				mySendReview.pGuid="00000000-0000-0000-0000-000000000000";
				mySendReview.targetUserGuid="00000000-0000-0000-0000-000000000000";
				imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				btn_img.setVisibility(View.VISIBLE);
				mSendReviewLayout.setVisibility(View.VISIBLE);
				contentET.requestFocus();
				imm.showSoftInput(contentET, InputMethodManager.SHOW_FORCED);
				contentET.setHint("请输入评论内容...");
				break;
			case R.id.add:
				intent=null;
				// The screen to open depends on the category; projectGuid is passed so the new
				// entry joins this project.
				switch (projectModel.categoryGuid) {
					case DIARY:
						intent=new Intent(context, ReviseAddDailyActivity.class);
						break;
					case ALBUM:
						intent=new Intent(context, ReviseMyAlbumDetailActivity.class);
						break;
					case SPEAK:
						intent=new Intent(context, ReviseAddSpeakActivity.class);
						break;
					case QUESTION:
						intent=new Intent(context, ReviseActiviesEduQuesAddActivity.class);
						break;
				}
				if(intent!=null){
					intent.putExtra("projectGuid", projectGuid);
				}
				startActivity(intent);
				break;
			case R.id.btn_biaoqing:
				// The face panel and the soft keyboard are not shown together; opening the panel
				// hides the keyboard.
				if(!chat_face_container.isShown()) {
					chat_face_container.setVisibility(View.VISIBLE);
					imm.hideSoftInputFromWindow(contentET.getWindowToken(), 0);
				} else {
					chat_face_container.setVisibility(View.GONE);
				}
				break;
			case R.id.btn_img:
				// The picker result comes back in onActivityResult with request code
				// SELECT_MULTI_PICS_BY_PICK_PHOTO.
				photoUtil.pickMultiPhotos(photoList, 3);
				break;
			case R.id.collectLayout:
				collect();
				break;
			case R.id.shareLayout:
				if (!NetWorkUtil.isNetworkAvailable(context)){
					showToast("网络无连接");
					return;
				}
				// The popup anchors on mLeft; the user's choice comes back as one of the share
				// broadcasts handled by menuBroadcastReceiver.
				sharePopup = new PopupWindowShareUtils(context, mLeft);
				break;
		}
	}

	/**
	 * Runs off the main thread when a thumbnail already exists. It compresses that thumbnail; if
	 * compression returns null, it loads and compresses the fixed default image. Then it posts
	 * message 0 to the handler.
	 */
	Runnable compressImageRunnable = new Runnable() {

		@Override
		public void run() {
			thumb = BitmapUtil.compressImage(thumb);
			if(thumb!= null){
				handler.sendEmptyMessage(0);
			}else{
				articleImg = "http://www.share.example/css/img/default.jpg";
				thumb = BitmapUtil.GetLocalOrNetBitmap(articleImg);
				thumb = BitmapUtil.compressImage(thumb);
				handler.sendEmptyMessage(0);
			}

		}
	};

	/**
	 * Runs off the main thread. It loads articleImg, or the fixed default image when articleImg is
	 * empty, then compresses it. A null at either step retries with the default image. Each branch
	 * ends by posting message 0.
	 */
	Runnable getBitmapRunnable = new Runnable() {

		@Override
		public void run() {
			if(articleImg == null || articleImg.length() == 0){
				articleImg = "http://www.share.example/css/img/default.jpg";
			}
			thumb = BitmapUtil.GetLocalOrNetBitmap(articleImg);
			if(thumb != null){
				thumb = BitmapUtil.compressImage(thumb);
				if(thumb!= null){
					handler.sendEmptyMessage(0);
				}else{
					articleImg = "http://www.share.example/css/img/default.jpg";
					thumb = BitmapUtil.GetLocalOrNetBitmap(articleImg);
					thumb = BitmapUtil.compressImage(thumb);
					handler.sendEmptyMessage(0);
				}
			}else{
				articleImg = "http://www.share.example/css/img/default.jpg";
				thumb = BitmapUtil.GetLocalOrNetBitmap(articleImg);
				thumb = BitmapUtil.compressImage(thumb);
				handler.sendEmptyMessage(0);
			}

		}
	};

	/**
	 * Created while the activity is built, so handleMessage runs on the main thread. Message 0
	 * crops the thumbnail and calls the share helper picked by flag.
	 */
	Handler handler = new Handler() {
		@Override
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			String mtitle = projectModel.title;
			switch (msg.what) {
				case 0:
					BitmapUtil.ImageCrop(thumb, false);

					if (flag == 0 || flag == 1) {
						WXUtil.share(context, flag, projectModel.guid,mtitle, articleContent, articleImg, thumb,mShareFlag);
					} else if (flag == 2) {
						QQUtil.shareToQFriend(context, (Activity) context, mTencent, mtitle, articleContent, projectModel.guid, articleImg,mShareFlag);
					}else if (flag == 3) {
						QQUtil.shareToQzone(context, (Activity) context, mTencent, mtitle, articleContent, projectModel.guid, articleImg,mShareFlag);
					}
					break;
			}
		}
	};

	/**
	 * Adds this project to the user's collection; the last path segment is the fixed value 9. The
	 * reply is a number string: -1, 0 and 1 each show a toast, and 1 also clears collectNum.
	 */
	private void collect() {
		String params = sp.getGuid()+"/"+projectGuid+ "/" + 9;
		NetAPIManager.requestReturnStrGet(context, "MsgInfo/AddCollection/",params, new DataCallBack() {
			@Override
			public void processData(int code,String tag, Object object) {
				String results=(String)object;
				if (code==1&&results!=null){
					switch (Integer.parseInt(results)) {
						case -1:
							showToast("已收藏");
							break;
						case 0:
							showToast("收藏失败,待会儿再试试吧");
							break;
						case 1:
							showToast("收藏成功");
							collectNum.setText("");
							break;
					}
				}
			}
		});
	}

	/**
	 * Share broadcasts set flag and prepare the thumbnail. The two WXUtil actions always go
	 * through a worker thread. The QQ actions share at once when a thumbnail exists.
	 * "action_share_success" reports the share to the server.
	 */
	public BroadcastReceiver menuBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Every share action except success is ignored until projectModel has loaded, because
			// the handler reads its title and guid.
			if(action.equals("action_share_weixin")&&projectModel!=null) {
				flag = 0;
				if (thumb != null){
					new Thread(compressImageRunnable).start();
				}else{
					new Thread(getBitmapRunnable).start();
				}
			}
			if(action.equals("action_share_weixinfriend")&&projectModel!=null) {
				flag = 1;
				if (thumb != null){
					new Thread(compressImageRunnable).start();
				}else{
					new Thread(getBitmapRunnable).start();
				}
			}

			if (action.equals("action_share_qqfriend")&&projectModel!=null) {
				// The QQ targets are used only when QQUtil finds the client installed; otherwise a
				// toast is shown.
				if(QQUtil.isQQClientAvailable(context)){
					flag = 2;
					if (thumb != null){
						QQUtil.shareToQFriend(context, (Activity) context, mTencent, projectModel.title, articleContent, projectModel.guid, articleImg,mShareFlag);
					}else{
						new Thread(getBitmapRunnable).start();
					}
				}else{
					showToast("未安装QQ客户端");
				}
			}

			if (action.equals("action_share_qqzero")&&projectModel!=null) {
				if(QQUtil.isQQClientAvailable(context)) {
					flag = 3;
					if (thumb != null) {
						QQUtil.shareToQzone(context, (Activity) context, mTencent, projectModel.title, articleContent, projectModel.guid, articleImg,mShareFlag);
					} else {
						new Thread(getBitmapRunnable).start();
					}
				}else{
					showToast("未安装QQ客户端");
				}
			}
			if (action.equals("action_share_success")) {
				showToast("分享数加1");
				addShare();
			}
		}
	};

	/**
	 * Registered in onCreate and unregistered in onDestroy; it listens for the share actions plus
	 * two list-scroll actions this receiver does not handle.
	 */
	public void registMenubroadcast(){
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action_selPopupItem");
		intentFilter.addAction("action_share_weixin");
		intentFilter.addAction("action_share_weixinfriend");
		intentFilter.addAction("action_share_qqzero");
		intentFilter.addAction("action_share_qqfriend");
		intentFilter.addAction("action_share_success");
		intentFilter.addAction(Constant.LISTVIEW_STOP_SCROLL);
		intentFilter.addAction(Constant.LISTVIEW_GO_SCROLL);
		registerReceiver(menuBroadcastReceiver, intentFilter);
	}

	/**
	 * Reports a share of this project to the server; a reply with code 1 and points above 0 shows
	 * the awarded points.
	 */
	public void addShare(){
		if(projectModel !=null){
			System.out.println(DataConstant.HttpUrl+ "MsgInfo/ShareSpaceArticle/");
			String param = sp.getGuid()+"/" + projectModel.guid +"/"+1;
			NetAPIManager.requestReturnStrGet(context, "MsgInfo/ShareSpaceArticle/", param, new DataCallBack() {
				@Override
				public void processData(int code, String tag, Object obj) {
					if(code==1&&obj!=null){
						JSONObject json = JSON.parseObject((String)obj);
						int mcode = json.getIntValue("code");
						int points = json.getIntValue("points");
						if(mcode == 1 && points > 0){
							showToast("奖励"+points+"积分");
						}
					}
				}
			});

		}
	}

	/**
	 * Hides the add button while the list scrolls and shows it when scrolling stops.
	 */
	public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Constant.LISTVIEW_GO_SCROLL)) {
				add.setVisibility(View.GONE);
			}else if (action.equals(Constant.LISTVIEW_STOP_SCROLL)) {
				add.setVisibility(View.VISIBLE);
			}
		}
	};

	/**
	 * Registered from getProjectModel and unregistered in onDestroy, both under the same
	 * isBabyShow check.
	 */
	public void registbroadcast(){
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Constant.LISTVIEW_STOP_SCROLL);
		intentFilter.addAction(Constant.LISTVIEW_GO_SCROLL);
		registerReceiver(broadcastReceiver, intentFilter);
	}

	/**
	 * Hands photos and review to UploadFileServieRevise. A new uid links the entry added to
	 * Constant.uploadList with the events that come back. photoList must be non-empty; the send
	 * click checks this.
	 */
	private void addPhotosReview() {
		UUID uid = UUID.randomUUID();
		UpdateProgress updateProgress = new UpdateProgress(0,0,photoList.size(),0,photoList.get(0),4, 0);
		updateProgress.uid = uid;
		Constant.uploadList.add(updateProgress);

		Intent uploadImgIntent = new Intent(context, UploadFileServieRevise.class);
		uploadImgIntent.putExtra("type", "AddProjectReview");
		uploadImgIntent.putExtra("uid", uid);
		uploadImgIntent.putExtra("object", mySendReview);
		uploadImgIntent.putExtra("photoList", photoList);
		startService(uploadImgIntent);

		showToast("正在上传..");

		// Moves the photos into tempPhotoList and empties the grid, so the state -1 and -2 events
		// can later rebuild or restore them.
		tempPhotoList.clear();
		tempPhotoList.addAll(photoList);
		photoList.clear();
		mGridView.setVisibility(View.GONE);
		myPhotoAdapter.notifyDataSetChanged();
	}

	/**
	 * Sends a text-only review. imgs is set to empty so values left from an earlier photo review
	 * are not resent; empty text only shows a toast.
	 */
	private void addTextReview(String content) {
		if (!TextUtils.isEmpty(content)) {
			mySendReview.imgs="";
			AddProjectReview();
		} else {
			ToastUtil.showToast(this, "请输入评论内容..");
			return;
		}
	}

	/**
	 * POSTs mySendReview and reads code, points and guid from the JSON reply. The send button
	 * stays disabled until the callback, which blocks double sends. Code 0 restores the typed
	 * text.
	 */
	private void AddProjectReview() {
		btn_send.setEnabled(false);
		NetAPIManager.requestReturnStrPost(context, "ActivityInfo/AddProjectReview", mySendReview, new DataCallBack() {
			@Override
			public void processData(int status, String tag, Object obj) {
				btn_send.setEnabled(true);
				if(obj!=null){
					// Only a non-null body is required; the status argument is not checked.
					int code=JSON.parseObject((String)obj).getIntValue("code");
					int points=JSON.parseObject((String)obj).getIntValue("points");
					String guid=JSON.parseObject((String)obj).getString("guid");
					switch (code) {
						case 0:
							ToastUtil.showToast(context, "评论失败,待会儿再试试吧");
							contentET.setText(mySendReview.content);
							break;
						// On success the review gets the server guid and is shown locally. The
						// reply fields go back to top-level, and the count goes up by one: 5
						// becomes "已有6人评论噢...".
						case 1:
							if(points!=0){
								ToastUtil.showToast(context, "评论成功,奖励"+points+"积分");
							}else{
								ToastUtil.showToast(context, "评论成功");
							}
							mySendReview.guid=guid;
							addReviewCacheToListView(mySendReview);
							isSecondReview=false;
							mySendReview.pGuid="00000000-0000-0000-0000-000000000000";
							mySendReview.targetUserGuid="00000000-0000-0000-0000-000000000000";
							projectModel.reviewTimes=projectModel.reviewTimes+1;
							contentNumTV.setText("已有"+projectModel.reviewTimes+"人评论噢...");
							btn_img.setVisibility(View.GONE);
							contentET.setText("");
							contentET.setHint("我也要说！");
							contentET.clearFocus();
							chat_face_container.setVisibility(View.GONE);
							mSendReviewLayout.setVisibility(View.VISIBLE);
							btn_send.setVisibility(View.GONE);
							contentNumTV.setVisibility(View.VISIBLE);

					}
				}
			}
		});
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the multi-picker's result is handled here.
		if(requestCode ==PhotoUtil.SELECT_MULTI_PICS_BY_PICK_PHOTO){
			List<String> list=photoUtil.MyOnActivityResultForMultiPhotos(requestCode, resultCode, data);
			// A cancelled or empty pick leaves the earlier selection in place; the grid is shown
			// only when at least one photo is kept.
			if(list!=null && list.size()>0){
				photoList.clear();
				photoList.addAll(list);
			}
			if(photoList.size()>0){
				mGridView.setVisibility(View.VISIBLE);
			}
			contentNumTV.setVisibility(View.GONE);
			btn_img.setVisibility(View.VISIBLE);
			btn_send.setVisibility(View.VISIBLE);
			contentET.setHint("请输入评论内容...");
			myPhotoAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Gaining focus enters editing mode: the face panel and count label are hidden, send is shown,
	 * and the image button appears only for top-level reviews.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if(hasFocus){
			chat_face_container.setVisibility(View.GONE);
			contentNumTV.setVisibility(View.GONE);
			if(!isSecondReview){
				btn_img.setVisibility(View.VISIBLE);
			}
			btn_send.setVisibility(View.VISIBLE);
			contentET.setHint("请输入评论内容...");
			imm.showSoftInput(contentET, InputMethodManager.SHOW_FORCED);
		}
	}

	@Override
	protected void onPause() {
		// Pauses the header WebView together with the activity.
		content.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Releases the WebView, the receivers registered in onCreate and getProjectModel, the
		// thumbnail bitmap and the EventBus subscription.
		content.destroy();
		if(isBabyShow){
			unregisterReceiver(broadcastReceiver);
		}
		if(thumb!=null&&!thumb.isRecycled()){
			thumb.recycle();
		}
		EventBus.getDefault().unregister(this);
		unregisterReceiver(menuBroadcastReceiver);
		super.onDestroy();
	}



	/**
	 * One callback serves both gestures. A refresh resets to page 1 and reloads the project model,
	 * which reloads the list. Load-more compares Num with the loaded size of the list for the
	 * current mode. Both branches return false.
	 */
	@Override
	public boolean onRefreshOrMore(DynamicListView dynamicListView, boolean isRefresh) {
		if(isRefresh){
			// While canRefresh is false, the gesture only closes the refresh indicator.
			if(canRefresh){
				PAGEINDEX=1;
				getProjectModel();
				canRefresh=false;
			}else{
				listView.doneRefresh();
			}
			listView.hideBottomView();
			listView.setIsCanDoMore(true);
		}else{
			// Content mode counts list, and review mode (or no model yet) counts myAlbumReviews.
			// With Num 25 and 20 loaded, page 3 is fetched; with 25 loaded, load-more is turned
			// off and the bottom view shown.
			if(Num<=(projectModel!=null&&projectModel.type!=0?list.size():myAlbumReviews.size())){
				listView.doneMore();
				listView.showBottomView();
				listView.setIsCanDoMore(false);
			}else{
				PAGEINDEX+=1;
				if(projectModel != null){
					if(projectModel.type == 0) {	//评论
						getProjectReview();
					}else{//互动
						getProjectContent(projectModel.categoryGuid);
					}
				}
			}
		}
		return false;
	}

	/**
	 * Script bridge whose openImage receives the clicked image URL and every image URL from the
	 * page.
	 */
	public class MJavascriptInterface {

		private Context context;
		private ArrayList<String> imageUrls=new ArrayList<>();

		public MJavascriptInterface(Context context) {
			this.context = context;
		}

		@JavascriptInterface
		public void openImage(String nowUrl,String [] urls) {
			// Each call replaces the stored URLs with the ones passed in.
			if(imageUrls!=null&&imageUrls.size()>0){
				imageUrls.clear();
			}
			for (int i=0;i<urls.length;i++) {
				imageUrls.add(urls[i]);
				if (nowUrl.equals(urls[i])){

				}
			}
			Log.e(TAG,"======gyq======" + nowUrl);
		}

	}


	/**
	 * Sends links containing "mall" to the goods detail screen instead of loading them; other URLs
	 * get the default WebViewClient behaviour.
	 */
	public class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean handler = false;
				if(!TextUtils.isEmpty(url)&&url.contains("mall")){
					// 商品链接：取 "mall" 后面的商品 guid
					int start = url.lastIndexOf("mall");
					String guid = url.substring(start+5,url.length());
					Intent intent=new Intent(context,ReviseSGoodDetailActivity.class);
					intent.putExtra("goodGuid",guid);
					intent.putExtra("isFromMall",false);
					startActivity(intent);
					handler = true;
				}else {
					handler = super.shouldOverrideUrlLoading(view, url);
				}
				return handler;
		}
	}

}
