/*
 * Shows one speech entry, chosen by the speechGuid intent extra, with its author header, media,
 * like and review counts and a paged list of reviews, and lets the user like it, delete it, or
 * post a review or reply. Loading starts with the detail request. Its success handler starts the
 * first review page, and later pages come from the list's load-more callback. Posting uses one
 * shared SendReview draft. Text-only posts go straight to the server. Posts with photos are queued
 * in Constant.uploadList and handed to UploadFileServieRevise, whose progress reaches this screen
 * as UpdateProgress events on the EventBus. Each successful post is inserted into the local review
 * list at once, until the next refresh replaces it with server data.
 */
package com.oblenix.app.activity.revise;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.adapter.revise.ReviseCommentAdapter;
import com.oblenix.app.adapter.revise.ReviseGridViewAddApeakAdapter;
import com.oblenix.app.model.eventbus.ReFresh;
import com.oblenix.app.model.eventbus.UpdateProgress;
import com.oblenix.app.model.revise.AlbumReview;
import com.oblenix.app.model.revise.MySecondReview;
import com.oblenix.app.model.revise.SendReview;
import com.oblenix.app.model.revise.SpeakDetail;
import com.oblenix.app.service.revise.UploadFileServieRevise;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.DataConstant;
import com.oblenix.app.util.DateFormatUtil;
import com.oblenix.app.util.DynamicListView;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.ScreenUtils;
import com.oblenix.app.util.ToastUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.net.revise.ProgressUtil;
import com.oblenix.app.util.revise.AndroidBug5497Workaround;
import com.oblenix.app.util.revise.DensityUtil;
import com.oblenix.app.util.revise.ExpressionPageChange;
import com.oblenix.app.util.revise.ExpressionUtil;
import com.oblenix.app.util.revise.PhotoUtil;
import com.oblenix.app.view.AutoLinerLayout;
import com.oblenix.app.view.CircularImage;
import com.oblenix.app.view.RoundCornerImage;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Serves as its own click, focus and list refresh/more listener, so every view in both the header
 * and the send bar is routed through the single onClick switch by view id.
 */
public class ReviseSpeechDetailActivity extends BaseActivity implements DynamicListView.DynamicListViewListener ,View.OnClickListener, View.OnFocusChangeListener {
	
	/**
	 * Not read anywhere in this class.
	 */
	private long lastLoadMoreTime = System.currentTimeMillis();
	
	
	private Button mLeft, mRight;
	private TextView mTitle;
	
	private LinearLayout mWaitUploadLayout;
	private TextView mWaitUploadNum;
	
	private DynamicListView mListView;
	private View mHeader;
	
	
	private CircularImage mHeadpic;//发表人头像
	private View mDelete;//删除（自己的感言）
	
	private TextView mName;//名称
	private TextView mTime;//时间
	private TextView mContent;//内容
	
	private FrameLayout mVideoLayout;
	private RoundCornerImage mVideoImage;
	private AutoLinerLayout imgLayout;
	
	private TextView mLikeTimes;//赞次数
	private TextView mReviewTimes;//评论次数
	
	private LinearLayout mLikeLayout;//赞布局
	private ImageView mLikeImage;//赞图标
	private LinearLayout mReviewLayout;//评论布局
	
	private LinearLayout mLikePersonLayout;//赞布局
	private TextView mLikePerson;//赞人姓名
	
	
	
	/**
	 * Key of the displayed entry; it is the path parameter for the detail, review, like and delete
	 * requests.
	 */
	private String speechGuid;  //获奖感言的guid
	/**
	 * Null until the first successful detail response, and the header stays hidden until then, so
	 * header click handlers that read it can only fire after it is set.
	 */
	private SpeakDetail mySpeechDetail; //本条获奖感言详情
	
	
	private View mSendReviewLayout;
	private GridView mGridView;
	private ReviseGridViewAddApeakAdapter myAdapter_GridView;  //实现上传图片
	private ArrayList<String> photoList; // 选中的本地图片
	private PhotoUtil photoUtil; //获取图片路径
	
	//添加评论的对象
	private SendReview mySendReview;
	private ArrayList<String> tempPhotoList;
	
	private ArrayList<AlbumReview> myAlbumReviews;
	private ArrayList<MySecondReview> mySecondReviews;
	private ReviseCommentAdapter myAdapter;
	/**
	 * One-based page of the review request; reset to 1 on refresh and incremented by load-more.
	 */
	private int PAGEINDEX = 1;// 页码
	private int PAGESIZE  = 10;// 页面条目数
	/**
	 * Total review count reported by the server ("Total"), compared with the loaded list size to
	 * decide whether more pages exist.
	 */
	private int Num = 0;
	private String Rows;
	
	
	InputMethodManager imm;
	private ImageButton btn_biaoqing;
	private ImageButton btn_img;
	private EditText contentET;
	private View chat_face_container;
	
	private ViewPager mViewPager;//表情
	private LinearLayout mDotsLayout;
	
	/**
	 * Set from the tag of the tapped review row before a reply is written, and read by
	 * addReviewCacheToListView to pick which top-level review gets the new reply.
	 */
	int reviewPosition = -1 ; // 被回复的一级评论位置，-1 表示无
	private TextView contentNumTV;
	
	private Button btn_send;
	
	/**
	 * True while composing a reply; it keeps the photo button hidden on focus, since replies are
	 * sent without images.
	 */
	private boolean isSecondReview = false;
	private View.OnClickListener mListener;
	private AdapterView.OnItemClickListener mItemClickListener;

/**
 * 删除时的进度框
 */
ProgressUtil progressUtil;	
	
/**
 * 判断刷新的标志位		
 */
private boolean canRefresh = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the workaround and initView, because both look up views
		// from it.
		setContentView(R.layout.revise_activity_speech_detail);
		AndroidBug5497Workaround.assistActivity(this);// 解决软件盘把EditText挡住
		// Registration is paired with unregister in onDestroy; without it the upload progress
		// events would never reach onEventMainThread.
		EventBus.getDefault().register(this);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
		
		// initData must run before initView because the adapters built there take the lists
		// created in initData.
		initData();
		initView();
		if (NetWorkUtil.isNetworkAvailable(context)) {
			// Triggers the list's refresh path, which lands in onRefreshOrMore with isRefresh true
			// and issues the detail request.
			mListView.doRefresh();
		} else {
			showToast("网络无连接");
		}
	}
	
	@Override
	protected void initData() {
		super.initData();
		
		// May be null or empty, in which case getSpeechDetail just closes the spinners and nothing
		// is loaded.
		speechGuid = getIntent().getStringExtra("speechGuid");
		
		myAlbumReviews = new ArrayList<AlbumReview>();
		mySecondReviews = new ArrayList<MySecondReview>();
		
		photoList = new ArrayList<String>();
		tempPhotoList = new ArrayList<String>();
		photoUtil = new PhotoUtil(this);
		
		mySendReview = new SendReview();
		mySendReview.articleGuid = speechGuid;
		mySendReview.userGuid = sp.getGuid();
		
		
	}
	
	@Override
	@SuppressLint("ResourceAsColor") 
	protected void initView() {
		super.initView();
		mLeft = (Button) findViewById(R.id.left);
		mRight = (Button) findViewById(R.id.right);
		mTitle = (TextView) findViewById(R.id.title);
		
		mWaitUploadLayout = (LinearLayout) findViewById(R.id.waitUploadLayout);
		mWaitUploadNum = (TextView) findViewById(R.id.waitUploadNum);
		
		mListView = (DynamicListView) findViewById(R.id.listView);
		mListView.setDoMoreWhenBottom(true);
		mListView.setOnRefreshListener(this);
		mListView.setOnMoreListener(this);
		
		mHeader = getLayoutInflater().inflate(
				R.layout.revise_listview_header_ganyan_detail, mListView, false);
		// The header is added before setAdapter is called further down, an order that older
		// ListView versions require. It starts hidden until detail data arrives.
		mListView.addHeaderView(mHeader);
		mHeader.setVisibility(View.GONE);
		
		mHeadpic = (CircularImage) mHeader.findViewById(R.id.headpic);
		mName = (TextView) mHeader.findViewById(R.id.name);
		mDelete = mHeader.findViewById(R.id.delTV);
		mTime = (TextView) mHeader.findViewById(R.id.time);
		mContent = (TextView) mHeader.findViewById(R.id.content);
		mVideoLayout = (FrameLayout) mHeader.findViewById(R.id.videoLayout);
		mVideoImage = (RoundCornerImage) mHeader.findViewById(R.id.videoImage);
		imgLayout = (AutoLinerLayout) mHeader.findViewById(R.id.imgLayout);
		
		mLikeTimes = (TextView) mHeader.findViewById(R.id.likeTimes);
		mReviewTimes = (TextView) mHeader.findViewById(R.id.reviewTimes);
		
		mLikeLayout = (LinearLayout) mHeader.findViewById(R.id.likeLayout);
		mLikeImage = (ImageView) mHeader.findViewById(R.id.likeImage);
		
		mReviewLayout = (LinearLayout) mHeader.findViewById(R.id.reviewLayout);
		
		mLikePersonLayout = (LinearLayout) mHeader.findViewById(R.id.likePersonLayout);
		mLikePerson = (TextView) mHeader.findViewById(R.id.likePerson);
		
		
		mSendReviewLayout = findViewById(R.id.sendReviewLayout);
		mGridView = (GridView) findViewById(R.id.gridView);
		
		////////       发送评论的布局    ////////
		btn_biaoqing = (ImageButton) findViewById(R.id.btn_biaoqing);
		btn_img = (ImageButton) findViewById(R.id.btn_img);
		contentET = (EditText) findViewById(R.id.contentET);
		contentNumTV = (TextView) findViewById(R.id.contentNumTV);
		
		btn_send = (Button) findViewById(R.id.btn_send);
		
		chat_face_container = findViewById(R.id.chat_face_container);

        mDotsLayout=(LinearLayout) findViewById(R.id.face_dots_container);
        mViewPager = (ViewPager) findViewById(R.id.face_viewpager);
        // The dot indicator follows the expression pager's page changes; ExpressionUtil fills the
        // pager and writes chosen faces into contentET.
        mViewPager.setOnPageChangeListener(new ExpressionPageChange(mDotsLayout));
        
        ExpressionUtil expressionUtil = new ExpressionUtil(context, mViewPager, mDotsLayout, contentET);
        expressionUtil.initStaticFaces();
        expressionUtil.InitViewPager();
        
		////////       发送评论的布局    ////////
		
		mTitle.setText("获奖感言详情");
		mRight.setText("right");
		mRight.setVisibility(View.GONE);
		mLeft.setOnClickListener(this);
		mRight.setOnClickListener(this);
		
		mVideoLayout.setOnClickListener(this);
		mLikeLayout.setOnClickListener(this);
		mReviewLayout.setOnClickListener(this);
		
		
		////////       发送评论的布局    ////////
		btn_biaoqing.setOnClickListener(this);
		contentET.setOnClickListener(this);
		contentET.setOnFocusChangeListener(this);
		btn_send.setOnClickListener(this);
		btn_img.setOnClickListener(this);
		
		mHeadpic.setOnClickListener(this); //发布人头像
		mDelete.setOnClickListener(this); //删除自己的感言
		mWaitUploadLayout.setOnClickListener(this);
		
		
		
		// 监听文字框
		contentET.addTextChangedListener(new TextWatcher() {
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
				contentNumTV.setVisibility(View.GONE);
				btn_send.setVisibility(View.VISIBLE);
				contentET.setHint("请输入评论内容...");
			}
		});
		
		////////       发送评论的布局    ////////
		
		
		mItemClickListener = new AdapterView.OnItemClickListener() {  //二级评论的点击事件
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3) {		
            	// Second-level rows sit inside a container whose tag holds the index of their
            	// top-level review; arg2 is the reply's position within that review's SecondReview
            	// list.
            	reviewPosition = (Integer)((View)view.getParent()).getTag();
            	// Replies carry no images, so any photos picked earlier are dropped.
            	photoList.clear();
            	mSendReviewLayout.setVisibility(View.VISIBLE);	
            	isSecondReview = true;//  是二级评论，
            	btn_img.setVisibility(View.GONE);//并且隐藏图片
            	contentET.requestFocus();//焦点取得，自动弹出软键盘
            	imm.showSoftInput(contentET, InputMethodManager.SHOW_FORCED);
            	AlbumReview mTempReview = myAlbumReviews.get((Integer)((View)view.getParent()).getTag());
            	MySecondReview mTempSecondReview = mTempReview.SecondReview.get(arg2);
            	// Replying to a reply targets that reply's author but keeps the parent as the
            	// top-level review, so all replies stay one level deep.
            	mySendReview.targetUserGuid = mTempSecondReview.userGuid;
            	mySendReview.targetUserName = mTempSecondReview.userName;
            	mySendReview.pGuid = mTempReview.guid;

            	
            	contentET.setHint("回复"+mTempSecondReview.userName);
            	
            }
        };
        
        mListener = new View.OnClickListener() { // 一级评论回复的点击事件  回复  （对别人评论）
			
			@Override
			public void onClick(View v) {
				photoList.clear();
				// Here the clicked view itself carries the top-level review index as its tag.
				reviewPosition = (Integer)v.getTag();
            	mSendReviewLayout.setVisibility(View.VISIBLE);		
            	isSecondReview = true;//  是二级评论回复，
            	btn_img.setVisibility(View.GONE);//并且隐藏图片
            	contentET.requestFocus();//焦点取得，自动弹出软键盘
            	imm.showSoftInput(contentET, InputMethodManager.SHOW_FORCED);
            	AlbumReview mTempReview = myAlbumReviews.get((Integer)v.getTag());
            	// Replying directly to a top-level review targets its author; pGuid links the
            	// reply to that review.
            	mySendReview.targetUserGuid = mTempReview.userGuid;
            	mySendReview.targetUserName = mTempReview.userName;
            	mySendReview.pGuid = mTempReview.guid;
            	
            	
            	contentET.setHint("回复"+mTempReview.userName);
			}
		};
        
        // The adapter shares myAlbumReviews by reference, so every later change to the list must
        // be followed by notifyDataSetChanged.
        myAdapter = new ReviseCommentAdapter(context, myAlbumReviews, mListener, mItemClickListener); // 列表
		mListView.setAdapter(myAdapter);
		
		myAdapter_GridView = new ReviseGridViewAddApeakAdapter(this, photoList, mGridView);
		mGridView.setAdapter(myAdapter_GridView);
	}
	
	
	
	
	
	/**
	 * 更新进度条对应的状态
	 * 
	 * @param updateProgress
	 */
	public void onEventMainThread(UpdateProgress updateProgress) {
		UpdateProgress temp = null;
		Log.i(TAG,"=====onEvent=updateProgress.state="+updateProgress.state);
		
		// Scans the whole shared queue; if several entries share the uid, the last match wins.
		// With no match, temp stays null and only the text-result block below can act.
		for (int  i=0; i< Constant.uploadList.size(); i++) {
			if (updateProgress.uid.equals(Constant.uploadList.get(i).uid)) {
				Log.i(TAG,"=====i = "+i);
				temp = Constant.uploadList.get(i);
			}
		}

		if (null != temp && temp.type == 16) {
			if (updateProgress.state == 0) {
				mWaitUploadLayout.setVisibility(View.VISIBLE);
				// State 0 shows the queue length, for example " 2 " when two uploads are pending.
				mWaitUploadNum.setText(" "+Constant.uploadList.size()+" ");
				Log.i(TAG,"=====onEvent=== 开始上传");
			} else if (updateProgress.state == 1) {
				mWaitUploadLayout.setVisibility(View.VISIBLE);
				// Shows images still to go including the current one, for example totalCount 3 and
				// curCount 2 give " 2 ".
				mWaitUploadNum.setText(" "+(updateProgress.totalCount-updateProgress.curCount+1)+" ");
			} else if (updateProgress.state == 2) {
				mWaitUploadLayout.setVisibility(View.GONE);
				Log.i(TAG,"=====onEvent=== 上传完成");
				if (updateProgress.curCount == updateProgress.totalCount) {
					// The count text may be plain ("4") or bracketed ("(4)"), so brackets are
					// stripped before parsing. After the last image, 4 becomes "(5)".
					int reviewTimes = Integer
							.parseInt(mReviewTimes.getText().toString()
									.replace("(", "").replace(")", "").trim());
					mReviewTimes.setText("(" + (reviewTimes + 1) + ")");

				}
			} else if (updateProgress.state == 3) {
				showToast("第"+updateProgress.curCount+"张图片上传失败");
				Log.i(TAG,"=====onEvent=== 上传失败");
				mWaitUploadLayout.setVisibility(View.GONE);
			} 

		}
		if (updateProgress.state == -1 && updateProgress.type == 16) {// 文本上传成功
			mWaitUploadLayout.setVisibility(View.GONE);			
			
				// 将评论添加到ListView 中
              StringBuffer imgStr = new StringBuffer();
              for (int  i=0; i<tempPhotoList.size(); i++) {
             	 imgStr.append("file://" + tempPhotoList.get(i)).append(",");
              }
              mySendReview.imgs = imgStr.toString();
              // The server guid from the event replaces the draft's, so the cached review matches
              // the stored one.
              mySendReview.guid = updateProgress.guid;
              addReviewCacheToListView(mySendReview);            
              //上传成功后，清空评论框，
              //恢复评论框原始状态
              
              isSecondReview = false;
              // Reads back the displayed count without adding one, so an increment already shown
              // on a state 2 event is kept and not counted twice.
              mySpeechDetail.reviewtimes = Integer.parseInt(mReviewTimes.getText().toString()
						.replace("(", "").replace(")", "").trim());
				mReviewTimes.setText("(" + mySpeechDetail.reviewtimes + ")");
				contentNumTV.setText("已有" + mySpeechDetail.reviewtimes + "人评论喽...");
              btn_img.setVisibility(View.GONE);
              contentET.setText("");
              contentET.setHint("我也要说！");
              contentET.clearFocus();
              chat_face_container.setVisibility(View.GONE);
              mSendReviewLayout.setVisibility(View.VISIBLE);
              
              // Must come after contentET.setText(""), because that call fires the TextWatcher,
              // which makes the send button visible again.
              btn_send.setVisibility(View.GONE);
              contentNumTV.setVisibility(View.VISIBLE);            
              
		} else if (updateProgress.state == -2 && updateProgress.type == 16) {
			// 文本内容和图片上传失败了，需要，回传回来信息
			Log.i(TAG,"=====onEvent=== 上传文本内容失败");
			// On failure the typed text and the photos saved in tempPhotoList are put back, so the
			// user can resend without re-entering them.
			contentET.setText(mySendReview.content);
			photoList.addAll(tempPhotoList);
			myAdapter_GridView.notifyDataSetChanged();
			mGridView.setVisibility(View.VISIBLE);
		}
	} 
	
	/**
	 * 文本和图片评论，一起处理，//文本和图片上传，都调用
	 * 我的评论添加到内存中，等待加载后，结果为准
	 * 二级评论，添加到对应一级评论的回复列表中
	 * 一级评论，将新评论添加到第一条位置
	 * @param mySendReview
	 */
	private void addReviewCacheToListView(SendReview mySendReview) {
		// The same pGuid value is set by the review-layout click and after each successful text
		// post; a draft with it becomes a top-level review, and any other pGuid is a reply.
		if("00000000-0000-0000-0000-000000000000".equals(mySendReview.pGuid)){// 一级评论
        	// 将评论对象保存到内存中
           	 AlbumReview currentReview = new AlbumReview();
           	 currentReview.active = 0;
           	 currentReview.attractive = 0;
           	 currentReview.content = mySendReview.content;
           	 currentReview.guid = mySendReview.guid;
           	 currentReview.headurl = sp.getImg();
           	 currentReview.imgs = mySendReview.imgs;
           	 currentReview.praisetimes = 0;
           	 currentReview.rePraisetimes = 0;
           	 currentReview.SecondReview = new ArrayList<MySecondReview>();
           	 currentReview.thumbImgs = mySendReview.imgs;
           	 currentReview.updateTimeStr = DateFormatUtil.dateFormat();
           	 currentReview.userGuid = sp.getGuid();
           	 currentReview.userName = sp.getName();
           	 currentReview.wisdom = 0; 
           	 
           	 Log.i(TAG, "======imgs="+ currentReview.imgs);
           	 
                // 将评论存在内存里
            	 ArrayList<AlbumReview> tempList = new ArrayList<AlbumReview>(myAlbumReviews);
            	 myAlbumReviews.clear();
            	 myAlbumReviews.add(currentReview);
           	 myAlbumReviews.addAll(tempList);
           	 myAdapter.notifyDataSetChanged();
        }else{
           MySecondReview currentReview = new MySecondReview();
           currentReview.content = mySendReview.content;
           // A placeholder guid; the real one only arrives with the next refresh of the review
           // list.
           currentReview.guid = "-1";
           currentReview.targetUserGuid = mySendReview.targetUserGuid;
           currentReview.targetUserName = mySendReview.targetUserName;
           currentReview.userGuid = sp.getGuid();
           currentReview.userName = sp.getName();
           // With no remembered parent row the reply is not shown locally, though it has already
           // been posted.
           if (reviewPosition != -1) {
			myAlbumReviews.get(reviewPosition).SecondReview.add(currentReview);
			myAdapter.notifyDataSetChanged();
            }
        }
	     
	     
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			onBackPressed();
			break;
		case R.id.contentET:
			chat_face_container.setVisibility(View.GONE);
			break;
		case R.id.btn_send://发送评论
			if (!NetWorkUtil.isNetworkAvailable(this)) {
				ToastUtil.showToast(this, "网络无连接");
				return;
			}
			// Emoji inserted from the expression pager use ".png" names, and these are rewritten
			// to ".gif" before sending.
			String content = contentET
					.getText().toString().trim()
					.replace(".png", ".gif"); // 替换表情

			mySendReview.content = content;
			// The box is cleared before the request. Failure paths restore the text from
			// mySendReview.content.
			contentET.setText("");//清空评论区域

			// Only the text path disables the button. It is enabled again in addSpeechReview's
			// callback, or at once when the text is empty.
			if (photoList.size() == 0) {// 三种情况 1.无图片且无评论==>不能操作，2.无图片有评论==>直接上传文本，3.有图片无评论==>
										// 再判断是否有文字评论==>直接上传两个
				btn_send.setEnabled(false);//避免重复点击，防止发多条重复评论
				addTextReview(content);

			} else {// 有图片评论
				// Photos go through the upload service. Text may be empty here, since the draft is
				// sent with the photos.
				addPhotosReview();

			}

			chat_face_container.setVisibility(View.GONE);
			imm.hideSoftInputFromWindow(contentET.getWindowToken(), 0);

			break;

		case R.id.waitUploadLayout:
			startActivity(new Intent(this, UploadFileDetailActivity.class));
			break;
		case R.id.headpic://发布人头像的点击方法
			Intent intent = new Intent(context, ReviseOtherPersonSpaceActivity.class);
			intent.putExtra("userGuid", mySpeechDetail.userGuid);
			intent.putExtra("userName", mySpeechDetail.userName);
			intent.putExtra("headUrl", mySpeechDetail.headurl);
			intent.putExtra("wisdom", mySpeechDetail.wisdom);
			intent.putExtra("attractice", mySpeechDetail.attractive);
			intent.putExtra("active", mySpeechDetail.active);
			context.startActivity(intent);
			break;
		case R.id.reviewLayout:
			mySendReview.pGuid ="00000000-0000-0000-0000-000000000000";
			mySendReview.targetUserGuid = mySpeechDetail.userGuid;//目标用户名
			// Re-fetches the manager before forcing the keyboard; the rest sets up a top-level
			// review of the entry's author with photos allowed.
			imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
			btn_img.setVisibility(View.VISIBLE);//显示图片
			btn_biaoqing.setVisibility(View.VISIBLE);//显示表情，动态
			mSendReviewLayout.setVisibility(View.VISIBLE);	
			contentET.requestFocus();//焦点取得，自动弹出软键盘
			imm.showSoftInput(contentET, InputMethodManager.SHOW_FORCED);
			contentET.setHint("我也说点什么...");
			break;
		case R.id.videoLayout://点击播放视频
			if (!NetWorkUtil.isNetworkAvailable(context)) {
				showToast("网络无连接");
				return;
			}
			Intent videoIntent = new Intent(context, ReviseVideoPlayActivity.class);
			videoIntent.putExtra("videoURI", mySpeechDetail.videos);
			context.startActivity(videoIntent);
			break;
		case R.id.btn_biaoqing://表情键盘，并隐藏系统键盘
			if (!chat_face_container.isShown()) {
				chat_face_container.setVisibility(View.VISIBLE);
				imm.hideSoftInputFromWindow(contentET.getWindowToken(), 0);
			} else {
				chat_face_container.setVisibility(View.GONE);
			}
			break;
		case R.id.btn_img:
			// Caps selection at 3; results come back through onActivityResult.
			photoUtil.pickMultiPhotos(photoList, 3); //选择图片
			break;

		case R.id.delTV://删除获奖感言
			if (!NetWorkUtil.isNetworkAvailable(context)) {
				showToast("网络无连接");
				return;
			}
			ToastUtil.showDialogRevise(context, "确定删除该获奖感言？",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

							// 展示对话框
							progressUtil = new ProgressUtil(context);
							progressUtil.progressShow("正在删除..");

							// The progress dialog must exist before deleteSpeech, whose callback
							// dismisses it.
							deleteSpeech();
							dialog.dismiss();
						}
					});
			break;
		case R.id.likeLayout:
			if (!NetWorkUtil.isNetworkAvailable(context)) {
				showToast("网络无连接");
				return;
			}
			// Shows the incremented count at once. likeSpeech's callback first resets it to
			// praisetimes and raises it only when the server answers 1.
			mLikeTimes.setText(""+(mySpeechDetail.praisetimes+1));//点击后增加1，然后在访问网络接口后调用此接口，不过本地界面是直接数量+1
			likeSpeech();
			break;

		default:
			break;
		}
	}
	
	@SuppressLint("ResourceAsColor") 
	private void getSpeechDetail() {
		// Nothing to load without a guid, but the list spinners still have to be closed, or they
		// keep spinning.
		if (TextUtils.isEmpty(speechGuid)) {
			if (mListView != null) {
				mListView.doneMore();
				mListView.doneRefresh();
			}
			return;
		}
		
		NetAPIManager.requestReturnStrGet(context, "ActivityInfo/GetSpeechModelDetail/", speechGuid, new DataCallBack() {
			
			@Override
			public void processData(int code, String tag, Object obj) {
				// Released on any answer, success or not, so the next pull can refresh again.
				canRefresh = true;
				if (code == 1 && obj != null) {
					 // The review page request is issued before the detail is parsed; it uses
					 // PAGEINDEX, which a refresh has just reset to 1.
					 getSpeechReview();//获取评论列表
					
					mHeader.setVisibility(View.VISIBLE);
					mySpeechDetail = JSON.parseObject((String)obj, SpeakDetail.class);
					mName.setText(mySpeechDetail.userName);
					// The delete control is shown only when the logged-in user's guid equals the
					// author's.
					mDelete.setVisibility(sp.getGuid().equals(mySpeechDetail.userGuid) ? View.VISIBLE : View.GONE);
					BaseApplication.displayCircleImage(mHeadpic, mySpeechDetail.headurl);
					mTime.setText(DateFormatUtil.parseDate(mySpeechDetail.createTimeStr));
					
					if (!TextUtils.isEmpty(mySpeechDetail.content)) {
						mContent.setVisibility(View.VISIBLE);
						mContent.setText(ExpressionUtil.parseEmoji(context,mySpeechDetail.content));
					} else {
						mContent.setVisibility(View.GONE);
					}
					
					if (mySpeechDetail.videos != null && mySpeechDetail.videos.contains("http:")) {//加载视频和视频预览 
						mVideoLayout.setVisibility(View.VISIBLE);
						
						String end = mySpeechDetail.videos.subSequence(mySpeechDetail.videos.lastIndexOf("."), mySpeechDetail.videos.length()).toString();
						String videoImage = mySpeechDetail.videos.replace(end, ".jpg");
						BaseApplication.displayPictureImage(mVideoImage, videoImage);
						//宽、高
						int screenWidth = ScreenUtils.getScreenWidth(context);
						// Three cells fill the width after a 92dp margin, for example 1080px at
						// density 3 gives (1080 - 276) / 3 = 268px.
						int width = (screenWidth - DensityUtil.dip2px(context,92))/3;
						
						FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width,width);
						mVideoImage.setLayoutParams(layoutParams);
						
					} else {
						mVideoLayout.setVisibility(View.GONE);
					}
					if (mySpeechDetail.imgs != null && mySpeechDetail.imgs.length()>0) { //图片
						String[] thumbImgs = mySpeechDetail.thumbImgs.split(",");
						final ArrayList<String> thumbPhotoList = new ArrayList<String>();
						for (String s : thumbImgs) {
							thumbPhotoList.add(s);
						}
						
						
						String[] imgs = mySpeechDetail.imgs.split(",");
						final ArrayList<String> urls = new ArrayList<String>();
						for (int k = 0; k < imgs.length; k++) {
							if (imgs[k].contains("http://")) {
								urls.add(imgs[k]);
							}
						}
						
						int screenWidth = ScreenUtils.getScreenWidth(context);
						int width = (screenWidth - DensityUtil.dip2px(context,92))/3;
						// Cleared first, because each refresh rebuilds the grid and would
						// otherwise append duplicate cells.
						imgLayout.removeAllViews();
						if (imgs != null && imgs.length > 0) {
							imgLayout.setVisibility(View.VISIBLE);
							imgLayout.setmCellHeight(width);
							imgLayout.setmCellWidth(width);
							for (int k = 0; k < thumbImgs.length; k++) {
								final LinearLayout layout = new LinearLayout(context);
								layout.setLayoutParams(new LinearLayout.LayoutParams(width, width));
								RoundCornerImage image = new RoundCornerImage(context);
								image.setWidth(width);
								image.setScaleType(ImageView.ScaleType.CENTER_CROP);
								image.setLayoutParams(new LinearLayout.LayoutParams(width, width));
								// Copied into a final local so each click listener opens the
								// viewer at its own index.
								final int clickPhotoPosition = k;
								BaseApplication.displayPictureImage(image, thumbImgs[k]);
								image.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(context,
												ReviseViewPictureActivity.class);
										intent.putStringArrayListExtra("Urls",
												urls);
										intent.putStringArrayListExtra(
												"ThumbUrls", thumbPhotoList);
										intent.putExtra("type", "viewNet");
										intent.putExtra("extra_image",
												clickPhotoPosition);
										// Needed because the activity is started through the
										// stored context rather than directly from this activity.
										intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										context.startActivity(intent);
									}
								});
								layout.addView(image);
								imgLayout.addView(layout);
							}
						} else {
							imgLayout.setVisibility(View.GONE);
						}
					} else {
						imgLayout.setVisibility(View.GONE);
					}
					
					mLikeTimes.setText(""+String.valueOf(mySpeechDetail.praisetimes));//设置赞人数 
					mReviewTimes.setText(""+String.valueOf(mySpeechDetail.reviewtimes));//设置评论人数
					contentNumTV.setText("已有" + mySpeechDetail.reviewtimes
							+ "人评论喽...");//评论区提示评论人数
					
					//拼接打赏人和赞人姓名
					StringBuffer rewardPerson = new StringBuffer();
					if (mySpeechDetail.admireList != null && mySpeechDetail.admireList.size() != 0) {
						rewardPerson.append(mySpeechDetail.admireList.get(0).name);
						 for (int  i  = 1; i < mySpeechDetail.admireList.size(); i++) {
							 rewardPerson.append(",").append(mySpeechDetail.admireList.get(i).name);
						}
					}
					
					
					StringBuffer likePerson = new StringBuffer();
					if (mySpeechDetail.praiseList != null && mySpeechDetail.praiseList.size() != 0) {
						likePerson.append(mySpeechDetail.praiseList.get(0).name);
						 for (int  i  = 1; i < mySpeechDetail.praiseList.size(); i++) {
							 likePerson.append(",").append(mySpeechDetail.praiseList.get(i).name);
						}
					}
				} else {
					mListView.doneMore();
					mListView.doneRefresh();
				}
			
			}
		});
	}
	
	private void getSpeechReview() {
		// Path parameters are guid/page/size, for example "g/2/10" requests the second page of
		// ten.
		String params = speechGuid+"/" + PAGEINDEX +"/"+PAGESIZE;
		NetAPIManager.requestReturnStrGet(context, "ActivityInfo/GetPointsSpeechReview/", params, new DataCallBack() {
			
			@Override
			public void processData(int code, String tag, Object obj) {
				if(code == 1 && obj != null){
					JSONObject jsonObject = JSON.parseObject((String)obj);
					Num = jsonObject.getIntValue("Total");
					Rows= jsonObject.getString("Rows");//其它信息
					ArrayList<AlbumReview> albumReviews = (ArrayList<AlbumReview>) JSON.parseArray(
							Rows,
							AlbumReview.class);
					// Page 1 replaces the list and later pages append. A null first page leaves
					// existing rows untouched.
					if (PAGEINDEX == 1) {
						if (albumReviews != null) {
							if (myAlbumReviews.size() > 0) {
								myAlbumReviews.clear();
								myAlbumReviews.addAll(albumReviews);
							} else {
								myAlbumReviews.addAll(albumReviews);
							}

						}
					} else {
						myAlbumReviews.addAll(albumReviews);
					}
					// Both spinners are closed whichever action started this request, because
					// refresh and load-more share this method.
					mListView.doneRefresh();
					mListView.doneMore();
					myAdapter.notifyDataSetChanged();
				}else{
					mListView.doneMore();
					mListView.doneRefresh();
				}
			}
		});
	}
	
	/**
	 *  赞
	 */
	private void likeSpeech() {
		// Path parameters are the current user's guid and the entry's guid.
		String params = sp.getGuid()+"/"+speechGuid;
		
		NetAPIManager.requestReturnStrGet(context, "ActivityInfo/PraisePointsSpeech/", params, new DataCallBack() {
			
			@Override
			public void processData(int code, String tag, Object obj) {
				// Undoes the optimistic +1 from the click first, so every non-success answer shows
				// the stored count.
				mLikeTimes.setText(""+mySpeechDetail.praisetimes);
				if(code == 1){
					if(obj != null){
						// The body is parsed as an integer: -1 already liked, 0 failed, 1 liked. A
						// non-numeric body throws here.
						switch (Integer.parseInt((String)obj)){
						case -1:
							showToast("已点赞");
							break;
						case 0:
							showToast("点赞失败,待会儿再试试吧");	
							break;
						case 1:
							showToast("点赞成功");
							// Counted in, so a later "already liked" answer keeps this like.
							mySpeechDetail.praisetimes += 1;
							mLikeTimes.setText(""+mySpeechDetail.praisetimes);
							break;
						default:
							break;
						}
					}else{
						showToast("点赞失败,待会儿再试试吧");	
					}
					
				}else{
					showToast("点赞失败,待会儿再试试吧");	
				}
			}
		});
		
	}
	
	//发文字评论的方法
	private void addTextReview(final String content){
		if(!TextUtils.isEmpty(content)){			
			// 文字添加完毕之后，再提交
			mySendReview.imgs = "";
			addSpeechReview();
		}else {
			ToastUtil.showToast(this, "请输入评论内容");
			btn_send.setEnabled(true);
		}
	}
	
	
	//发图片评论,上传文本放在，图片上传之后，在图片上传服务中执行成功回调监听函数中
	private void addPhotosReview() {
		//将图片上传
					UUID uid = UUID.randomUUID();
					// Reads the first photo, so this must only run with a non-empty photoList, as
					// the send handler ensures.
					UpdateProgress updateProgress = new UpdateProgress(0, 0, photoList.size(), 0, photoList.get(0), 16, 0);
					updateProgress.uid = uid;
					// The entry's uid is what onEventMainThread matches progress events against.
					Constant.uploadList.add(updateProgress);
					
					Intent uploadImgIntent = new Intent(context, UploadFileServieRevise.class);
					uploadImgIntent.putExtra("type", "speechReview");
					uploadImgIntent.putExtra("uid", uid);
					uploadImgIntent.putExtra("object", mySendReview);
					uploadImgIntent.putExtra("photoList", photoList);
					startService(uploadImgIntent);
					showToast("正在上传..");
					
					// 如果图片上传失败了，需要，恢复图片和文字内容//上传成功情况，恢复原始状态
                    tempPhotoList.clear();
                    // The photos are moved into tempPhotoList and photoList is emptied, so the
                    // grid closes and the next send starts fresh while a failure can still restore
                    // them.
                    tempPhotoList.addAll(photoList);
                    
                    photoList.clear();
                    mGridView.setVisibility(View.GONE);
                    myAdapter_GridView.notifyDataSetChanged();
	}
	
	/**
	 *   添加评论  
	 */
	private void addSpeechReview() {
		NetAPIManager.requestReturnStrPost(this, "ActivityInfo/AddPointsSpeechReview", mySendReview, new DataCallBack() {
			
			@Override
			public void processData(int code, String tag, Object obj) {
				// Enabled again on every answer, so a failed post does not leave the send button
				// locked.
				btn_send.setEnabled(true);// 发送请求完毕，再允许使用，避免多次点击，
				if (obj != null && mReviewTimes != null){
					// The response is parsed three times for code, points and guid; a missing
					// field gives 0 or null.
					int  codes =JSON.parseObject((String)obj).getIntValue("code");
                    int  points = JSON.parseObject((String)obj).getIntValue("points");
                    String guid = JSON.parseObject((String)obj).getString("guid");
                    switch (codes) {
					case 0:
						showToast("评论失败,待会儿再试试吧");	
						contentET.setText(mySendReview.content);
						break;
					case 1:
						
					// 评论成功后，清空评论信息
						if (points != 0) {
							ToastUtil.showToast(context, "评论成功,奖励" + points + "积分");
						} else {
							ToastUtil.showToast(context, "评论成功");
						}
                    // 将评论添加到ListView 中
                    mySendReview.guid = guid;
                    addReviewCacheToListView(mySendReview);
                    
                    //上传成功后，清空评论框，
                    //恢复评论框原始状态
                    isSecondReview = false;
                    // Resets the draft to a top-level review of the author, so the next post
                    // without a reply tap is not sent as a reply.
                    mySendReview.pGuid = "00000000-0000-0000-0000-000000000000";
                    if(!TextUtils.isEmpty(mySpeechDetail.userGuid)){
                    	mySendReview.targetUserGuid = mySpeechDetail.userGuid;                    	
                    }
                    // 图片评论后评论数可能带有括号
                    mySpeechDetail.reviewtimes = Integer.parseInt(mReviewTimes.getText().toString()
                    		.replace("(", "").replace(")", "").trim())+1;
					mReviewTimes.setText("" + mySpeechDetail.reviewtimes);
					contentNumTV.setText("已有" + mySpeechDetail.reviewtimes
							+ "人评论喽...");
                    btn_img.setVisibility(View.GONE);
                    contentET.setText("");
                    contentET.setHint("我也要说！");
                    contentET.clearFocus();
                    chat_face_container.setVisibility(View.GONE);
                    mSendReviewLayout.setVisibility(View.VISIBLE);                  
                    // As in the upload handler, this follows setText(""), whose TextWatcher
                    // callback would otherwise leave the send button visible.
                    btn_send.setVisibility(View.GONE);
                    contentNumTV.setVisibility(View.VISIBLE);                    
						
						break;
					default:
						break;
					}
	         } else {
	        	 showToast("评论失败,待会儿再试试吧");
	        	 contentET.setText(mySendReview.content);
	         }
			}
		});
	}
	
	/**
	 * 删除获奖感言,我的
	 */
	private void deleteSpeech() {
		
		NetAPIManager.requestReturnStrGet(this, DataConstant.DeleteSpeech, speechGuid, new DataCallBack() {
			
			@Override
			public void processData(int code, String tag, Object obj) {
			    //移除展示框
		        if(progressUtil!=null)
		        	progressUtil.progressDismiss();
				if(code == 1 && obj != null){
					// Success is detected by the body containing "true" anywhere.
					if(((String)obj).contains("true")){
						showToast("删除成功");
						// Tells other screens to reload before this one closes.
						EventBus.getDefault().post(new ReFresh(1));
						onBackPressed();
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The picker result is read only for the multi-picker request. Any other code leaves
		// photoList unchanged.
		if (requestCode == PhotoUtil.SELECT_MULTI_PICS_BY_PICK_PHOTO) {
			List<String> list = photoUtil.MyOnActivityResultForMultiPhotos(
					requestCode, resultCode, data);
			if (list != null) {
				photoList.clear();
				photoList.addAll(list);
			}
		}
		// The grid is shown only when photos exist but never hidden here; the adapter is refreshed
		// in both cases.
		if (photoList.size() > 0) {
			mGridView.setVisibility(View.VISIBLE);
		}
		myAdapter_GridView.notifyDataSetChanged();
	}

	@Override
	public boolean onRefreshOrMore(DynamicListView dynamicListView,
			boolean isRefresh) {
		if (isRefresh) {
			// canRefresh is set back to true when the detail request answers. A pull made while
			// it is still loading only closes the spinner.
			if (canRefresh) {
				// A refresh restarts paging at 1; the review request itself is chained from the
				// detail callback.
				PAGEINDEX = 1;
				getSpeechDetail();
				canRefresh = false;
			} else {
				mListView.doneRefresh();
			}
			mListView.hideBottomView();
			// Load-more is re-enabled on each refresh, because reaching the end disables it.
			mListView.setIsCanDoMore(true);
		} else {
			// For example, Num 23 with 20 rows loaded fetches page 3; Num 20 with 20 rows loaded
			// shows the end marker instead.
			if (Num <= myAlbumReviews.size()) {
				mListView.doneMore();
				mListView.showBottomView();
				mListView.setIsCanDoMore(false);
			} else {
				PAGEINDEX += 1;
				getSpeechReview();
			}
		}
		// The result is not used here; both paths finish asynchronously through the list's done
		// calls.
		return false;
	}
	
	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * 监听输入框焦点变化
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Losing focus changes nothing; only gaining it switches the bar from the count hint to
		// the compose controls.
		if (hasFocus) {
			chat_face_container.setVisibility(View.GONE);
			contentNumTV.setVisibility(View.GONE);
			// Photos are offered only for top-level reviews; replies keep the image button hidden.
			if (!isSecondReview) {
				btn_img.setVisibility(View.VISIBLE);//显示图片
			} 
			btn_biaoqing.setVisibility(View.VISIBLE);//显示表情，动态
			btn_send.setVisibility(View.VISIBLE);
			contentET.setHint("请输入评论内容...");
			imm.showSoftInput(contentET,InputMethodManager.SHOW_FORCED); 

		}

	}

}
