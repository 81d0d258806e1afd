/*
 * Shows one speak, chosen by the speakGuid intent extra, as the header of a paged comment list,
 * and lets the user like, collect, reward, share, reprint or delete it and post comments or
 * replies. A pull-to-refresh runs getSpeakDetail, whose success starts getSpeakReview for page
 * one; load-more then pages through comments until the list size reaches the server's Total. One
 * shared SendReview object carries every outgoing comment: the comment-box handlers set its parent
 * and target, btn_send fills its text, and either addSpeakReview posts it or addPhotosReview hands
 * it to the upload service, with UpdateProgress events received over EventBus finishing the job.
 * Share menu choices arrive as broadcasts, which pick a target through flag and, when needed,
 * build a thumbnail on a worker thread before the handler shares.
 */
package com.oblenix.app.activity.revise;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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
import android.widget.Toast;

import cn.trinea.android.common.util.StringUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.activity.wxapi.WXUtil;
import com.oblenix.app.adapter.revise.ReviseCommentAdapter;
import com.oblenix.app.adapter.revise.ReviseGridViewAddApeakAdapter;
import com.oblenix.app.model.eventbus.Delete;
import com.oblenix.app.model.eventbus.UpdateProgress;
import com.oblenix.app.model.revise.AlbumReview;
import com.oblenix.app.model.revise.MySecondReview;
import com.oblenix.app.model.revise.SendReview;
import com.oblenix.app.model.revise.Speak;
import com.oblenix.app.model.revise.SpeakDetail;
import com.oblenix.app.qq.BaseUiListener;
import com.oblenix.app.qq.QQUtil;
import com.oblenix.app.service.revise.DownloadMediaService;
import com.oblenix.app.service.revise.UploadFileServieRevise;
import com.oblenix.app.util.BitmapUtil;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.DataConstant;
import com.oblenix.app.util.DateFormatUtil;
import com.oblenix.app.util.DynamicListView;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.PopupWindowScreenUtils;
import com.oblenix.app.util.PopupWindowShareUtils;
import com.oblenix.app.util.ScreenUtils;
import com.oblenix.app.util.ToastUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.net.revise.ProgressUtil;
import com.oblenix.app.util.revise.AndroidBug5497Workaround;
import com.oblenix.app.util.revise.DensityUtil;
import com.oblenix.app.util.revise.ExpressionPageChange;
import com.oblenix.app.util.revise.ExpressionUtil;
import com.oblenix.app.util.revise.LinkUtil;
import com.oblenix.app.util.revise.PhotoUtil;
import com.oblenix.app.util.revise.TextViewColorUtil;
import com.oblenix.app.view.AutoLinerLayout;
import com.oblenix.app.view.CircularImage;
import com.oblenix.app.view.RoundCornerImage;
import com.tencent.tauth.Tencent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**** 
 *  说说详情页
 */

public class ReviseMySpeakDetailActivity extends BaseActivity implements  DynamicListView.DynamicListViewListener ,View.OnClickListener ,View.OnFocusChangeListener{
	private View mSendReviewLayout;
	private DynamicListView mListView;
	private View mHeader;
	private Button mLeft,mRight;
	private TextView mTitle,mName,mTime,mContent,mReviewTimes,delTV;
	private CircularImage mHeadpic;
	private ImageButton btn_biaoqing,btn_img;
	private Button btn_send,shangTV;
	private EditText contentET;
	private TextView contentNumTV;
	private AutoLinerLayout imgLayout;
	private GridView mGridView;
	private LinearLayout mLikeLayout,mCollectLayout,mReviewLayout;
	private TextView mRewardTimes,mRewardPerson,mLikePerson;
	private ImageView mLikeImage,mCollectImage;
	/**
	 * getSpeakReview fills this list (page one replaces it, later pages append) and
	 * addReviewCacheToListView adds to it. The comment adapter draws this same list, so each
	 * change must be followed by notifyDataSetChanged.
	 */
	private ArrayList<AlbumReview> myAlbumReviews;//我的评论业务实体
	private ArrayList<MySecondReview> mySecondReviews;//二级评论的业务实体、、
	private PhotoUtil photoUtil;
	/**
	 * Backs the picker grid adapter. onActivityResult replaces its contents, opening a reply box
	 * empties it, and addPhotosReview clears it after handing the paths to the service.
	 */
	private ArrayList<String> photoList;//评论图片
	/**
	 * addPhotosReview copies photoList here so that the upload events can show the local images
	 * (state -1) or put the photos back (state -2).
	 */
	private ArrayList<String> tempPhotoList;//评论图片
	/**
	 * Holds every thumb entry split from the detail. The grid itself uses a local list of the same
	 * name that holds only the http entries.
	 */
	private ArrayList<String> thumbPhotoList;
	private ReviseCommentAdapter myAdapter;//评论适配器
	private ReviseGridViewAddApeakAdapter myPhotoAdapter;
	private SpeakDetail mySpeakDetail;
	/**
	 * The single outgoing comment. pGuid and targetUserGuid decide whether it is a top-level
	 * comment or a reply, and content is kept after sending so that the failure paths can refill
	 * the box.
	 */
	private SendReview mySendReview;//给说说评论实体类
	private String speakGuid;
	private LinkUtil linkUtil;
	private TextView mCollectTimes;
	private TextView mLikeTimes;
	private PopupWindowShareUtils sharePopup;
	private Tencent mTencent;
	/**
	 * Full-size image addresses that pair with the http thumbs, in the same order, passed to the
	 * picture viewer.
	 */
	private ArrayList<String> urls;
	/**
	 * The first image of the speak, used as the share image. It is replaced by a default address
	 * when the thumbnail cannot be built.
	 */
	private String articleImg;
	/**
	 * The share thumbnail, built on a worker thread and read by the handler. onDestroy recycles
	 * it.
	 */
	private Bitmap thumb;
	private long lastLoadMoreTime  = System.currentTimeMillis();
	/**
	 * 1-based page requested by getSpeakReview. A refresh resets it to 1 and load-more increments
	 * it.
	 */
	private int PAGEINDEX = 1;//当前页
	private int PAGESIZE = 10;//页大小
	/**
	 * The comment Total reported by the server. Load-more stops once myAlbumReviews holds this
	 * many comments.
	 */
	private int Num = 0;// 评论总条数
	/**
	 * The share target chosen by the broadcast receiver: 0 and 1 go through WXUtil.share with flag
	 * passed on, 2 is a QQ friend and 3 is the QQ zone. The handler reads it later.
	 */
	private int flag = 0;
	private String mShareFlag = "speak";//分享点击的是说说
	private String Rows;//我的评论list字符串
	private LinearLayout mDotsLayout;
	private ViewPager mViewPager;
	private View chat_face_container;
	private LinearLayout mWaitUploadLayout;
	private TextView mWaitUploadNum;
	InputMethodManager imm;
	ProgressUtil progressUtil;
	/**
	 * Index in myAlbumReviews of the comment being replied to. addReviewCacheToListView appends
	 * the local reply there and skips the append while the value is -1.
	 */
	int reviewPosition = -1;//当前评论的position
	/**
	 * While true, focusing the box keeps the image button hidden, because replies are sent without
	 * pictures. A successful send resets it.
	 */
	private boolean isSecondReview = false;//是否是二级评论、默认否
	private AdapterView.OnItemClickListener mItemClickListener;
	private View.OnClickListener mListener;
	/**
	 * Lets only the first pull-to-refresh fetch the detail. It is cleared then, and this class
	 * sets it to true only at its declaration, so later pulls just close the indicator.
	 */
	private boolean canRefresh = true;
	/**
	 * Loaded from praise_add_one and played on praiseText when a reward succeeds.
	 */
	private Animation animation;
	private FrameLayout mVideoLayout;
	private RoundCornerImage mVideoImage;
	private TextView praiseText;
	private LinearLayout mRewardPersonLayout;
	private LinearLayout mLikePersonLayout;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.revise_activity_my_speak_detail);
		AndroidBug5497Workaround.assistActivity(this);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		WXUtil.regToWx(context);
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
		// Registered here and unregistered in onDestroy. The subscription delivers UpdateProgress
		// events to onEventMainThread.
		EventBus.getDefault().register(this);
		// The receiver for popup menu and share broadcasts. onDestroy unregisters it to match.
		registMenubroadcast();
		// initData must run first because initView builds adapters over myAlbumReviews and
		// photoList, which have to exist by then.
		initData();

		initView();
		if (NetWorkUtil.isNetworkAvailable(context)) {
			// doRefresh reaches onRefreshOrMore with isRefresh true, which loads the detail and
			// then page one of the comments. It relies on the listeners that initView has just
			// set.
			mListView.doRefresh();//进入页面后，请求网络获取数据
		} else {
			showToast("网络无连接");
		}
	}

	@Override
	protected void initData() {
		super.initData();
		// If this is null or empty, getSpeakDetail makes no request and only closes the list's
		// refresh and load-more states.
		speakGuid = getIntent().getStringExtra("speakGuid");//获取到传递过来的说说Guid
		myAlbumReviews = new ArrayList<AlbumReview>();
		mySecondReviews = new ArrayList<>();
		photoList = new ArrayList<>();
		tempPhotoList = new ArrayList<>();
		photoUtil = new PhotoUtil(this);
		linkUtil = new LinkUtil();
		mySendReview = new SendReview();
		// Every comment posted from this screen targets this speak as the current user. The
		// remaining fields are filled for each comment.
		mySendReview.articleGuid = speakGuid;
		mySendReview.userGuid = sp.getGuid();
	}
	@SuppressLint("ResourceAsColor")
	@Override
	protected void initView() {
		super.initView();
		mLeft = (Button)findViewById(R.id.left);
		mRight = (Button)findViewById(R.id.right);
		mTitle = (TextView)findViewById(R.id.title);
		mWaitUploadLayout = (LinearLayout)findViewById(R.id.waitUploadLayout);
		mWaitUploadNum = (TextView)findViewById(R.id.waitUploadNum);
		mListView = (DynamicListView)findViewById(R.id.listView);
		mListView.setDoMoreWhenBottom(false);//设置滑动一行，再下拉就去请求

		mListView.setOnRefreshListener(this);
		mListView.setOnMoreListener(this);
		mListView.removeHeadView();// 移除上次下拉刷新的View

		// Inflated with the list as parent but not attached, then added as a list header so that
		// it scrolls with the comments. It stays hidden until getSpeakDetail succeeds.
		mHeader = getLayoutInflater().inflate(R.layout.revise_listview_header_ganyan_detail, this.mListView, false);

		mListView.addHeaderView(mHeader);
		mHeader.setVisibility(View.GONE);//隐藏头部

		//头部中的部件
		mHeadpic = (CircularImage) mHeader.findViewById(R.id.headpic);
		mName = (TextView) mHeader.findViewById(R.id.name);
		delTV = (TextView) mHeader.findViewById(R.id.delTV);

		mTime = (TextView) mHeader.findViewById(R.id.time);//时间
		mContent = (TextView) mHeader.findViewById(R.id.content);//内容
		mVideoLayout = (FrameLayout) mHeader.findViewById(R.id.videoLayout);
		mVideoImage = (RoundCornerImage) mHeader.findViewById(R.id.videoImage);
		imgLayout = (AutoLinerLayout) mHeader.findViewById(R.id.imgLayout);//图片们
		mLikeTimes = (TextView)mHeader.findViewById(R.id.likeTimes);
		mCollectTimes = (TextView)mHeader.findViewById(R.id.collectTimes);
		mReviewTimes = (TextView) mHeader.findViewById(R.id.reviewTimes);//评论条数
		shangTV = (Button) mHeader.findViewById(R.id.shangTV);//赏赞
		praiseText = (TextView) mHeader.findViewById(R.id.praiseText);

		mLikeLayout = (LinearLayout) mHeader.findViewById(R.id.likeLayout);//喜欢
		mCollectLayout = (LinearLayout) mHeader.findViewById(R.id.collectLayout);//收藏
		mCollectImage = (ImageView)mHeader.findViewById(R.id.collectImage);
		mLikeImage = (ImageView)mHeader.findViewById(R.id.likeImage);
		mReviewLayout = (LinearLayout) mHeader.findViewById(R.id.reviewLayout);//弹出评论框

		mRewardPersonLayout = (LinearLayout) mHeader.findViewById(R.id.rewardPersonLayout);
		mLikePersonLayout = (LinearLayout) mHeader.findViewById(R.id.likePersonLayout);
		mRewardPerson = (TextView) mHeader.findViewById(R.id.rewardPerson);//打赏的人
		mLikePerson = (TextView) mHeader.findViewById(R.id.likePerson);//喜欢的人

		mSendReviewLayout = findViewById(R.id.sendReviewLayout);
		mGridView = (GridView) findViewById(R.id.gridView);
		btn_biaoqing = (ImageButton) findViewById(R.id.btn_biaoqing);
		btn_img = (ImageButton) findViewById(R.id.btn_img);
		contentET = (EditText) findViewById(R.id.contentET);
		contentNumTV  = (TextView) findViewById(R.id.contentNumTV);
		btn_send = (Button) findViewById(R.id.btn_send);

		chat_face_container = findViewById(R.id.chat_face_container);
		mDotsLayout = (LinearLayout) findViewById(R.id.face_dots_container);
		mViewPager = (ViewPager) findViewById(R.id.face_viewpager);
		mViewPager.setOnPageChangeListener(new ExpressionPageChange(mDotsLayout));
		// The expression helper inserts the chosen faces into contentET, and its pager reports
		// page changes to the dot strip.
		ExpressionUtil expressionUtil  = new ExpressionUtil(context, mViewPager, mDotsLayout, contentET);
		expressionUtil.initStaticFaces();
		expressionUtil.InitViewPager();

		// The image button shows only when the top-level comment box opens, or when the box gains
		// focus outside reply mode.
		btn_img.setVisibility(View.GONE);//隐藏发表图片按钮
		mTitle.setText("详情");
		mRight.setVisibility(View.VISIBLE);
		mRight.setText("•••");
		mRight.setTextSize(20);

		mLeft.setOnClickListener(this);
		mRight.setOnClickListener(this);
		delTV.setOnClickListener(this);

		mVideoLayout.setOnClickListener(this);

		shangTV.setOnClickListener(this);
		// Collecting is offered through the popup menu, which calls collectDiary. getSpeakDetail
		// changes only this layout's image and enabled state.
		mCollectLayout.setVisibility(View.INVISIBLE);
		mLikeLayout.setOnClickListener(this);
		mCollectLayout.setOnClickListener(this);
		mReviewLayout.setOnClickListener(this);
		btn_biaoqing.setOnClickListener(this);
		btn_img.setOnClickListener(this);
		contentET.setOnClickListener(this);
		contentET.setOnFocusChangeListener(this);
		btn_send.setOnClickListener(this);
		mHeadpic.setOnClickListener(this);
		contentET.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				contentNumTV.setVisibility(View.GONE);
				btn_send.setVisibility(View.VISIBLE);
				contentET.setHint("请输入评论内容...");
			}
		});


		// Handles a tap on a reply inside a comment. The row tag, read from the clicked view's
		// parent, is the comment's index in myAlbumReviews, and position indexes its SecondReview
		// list. The reply targets that reply's author, while pGuid stays the top comment's guid so
		// the new reply joins the same thread.
		mItemClickListener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
									long arg3) {
				reviewPosition =  (Integer) ((View)arg1.getParent()).getTag();
				// Replies carry no pictures, so any picked photos are dropped.
				photoList.clear();
				mSendReviewLayout.setVisibility(View.VISIBLE);
				isSecondReview = true;
				btn_img.setVisibility(View.GONE);
				contentET.requestFocus();//输入框获取焦点
				imm.showSoftInput(contentET, InputMethodManager.SHOW_FORCED);//弹出软键盘
				
				AlbumReview albumReview = myAlbumReviews.get((Integer) ((View)arg1.getParent()).getTag());
				MySecondReview mySecondReview = albumReview.SecondReview.get(position);
				mySendReview.targetUserGuid = mySecondReview.userGuid;
				mySendReview.targetUserName = mySecondReview.userName;
				mySendReview.pGuid = albumReview.guid;
				contentET.setHint("回复" + mySecondReview.userName);
			}
		};


		// Handles a tap on a top-level comment. Its view tag is the index in myAlbumReviews, and
		// the reply targets that comment's author with pGuid set to the comment's guid.
		mListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reviewPosition = (Integer) v.getTag();
				photoList.clear();
				mSendReviewLayout.setVisibility(View.VISIBLE);
				isSecondReview = true;
				btn_img.setVisibility(View.GONE);
				contentET.requestFocus();//输入框获取焦点
				imm.showSoftInput(contentET, InputMethodManager.SHOW_FORCED);//弹出软键盘
				
				AlbumReview albumReview = myAlbumReviews.get((Integer) v.getTag());
				mySendReview.targetUserGuid = albumReview.userGuid;
				mySendReview.targetUserName = albumReview.userName;
				mySendReview.pGuid = albumReview.guid;
				contentET.setHint("回复" + albumReview.userName);
			}
		};

		// The adapter passes both listeners to its rows, and the rows must carry the tags that the
		// listeners read.
		myAdapter = new ReviseCommentAdapter( context, myAlbumReviews,mListener, mItemClickListener );
		mListView.setAdapter(myAdapter);//设置评论们
		myPhotoAdapter = new ReviseGridViewAddApeakAdapter(this, photoList, mGridView);
		mGridView.setAdapter(myPhotoAdapter);
		animation = AnimationUtils.loadAnimation(this, R.anim.praise_add_one);//X加1
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.left:
				this.onBackPressed();//返回上一页
				break;
			case R.id.right:
				View view = LayoutInflater.from(context).inflate(R.layout.popupwindow, null);
				// Nothing opens until the detail has loaded. The owner gets only the share item;
				// other users get share, collect and reprint, in the order the broadcast receiver
				// reads through Constant.selItem as 0, 1 and 2.
				if(mySpeakDetail != null && !TextUtils.isEmpty(mySpeakDetail.userGuid)){
					if(sp.getGuid().equals(mySpeakDetail.userGuid)){
						String[] popupItems = {"分享"};
						new PopupWindowScreenUtils(context, view, mRight, popupItems);
					}else{
						String[] popupItems = {"分享","收藏","转载"};
						new PopupWindowScreenUtils(context, view, mRight, popupItems);
					}
				}
				break;
			case R.id.contentET:
				chat_face_container.setVisibility(View.GONE);
				break;
			case R.id.btn_send:
				// The text is trimmed and .png face names become .gif names, the reverse of the
				// swap done when text is shown. The content is stored before the box is cleared so
				// that the failure paths can refill it.
				String contentTemp  = contentET.getText().toString().trim();
				if(NetWorkUtil.isNetworkAvailable(this)){
					String content =  contentTemp.replace(".png", ".gif");//读取网络表情
					mySendReview.content = content;
					contentET.setText("");
					// Without photos the text must be non-empty and goes straight to
					// addSpeakReview. With photos the upload service sends it, so a photo comment
					// may have empty text. The box is already cleared when an empty text is
					// rejected.
					if(photoList.size() == 0){
						if(StringUtils.isEmpty(contentTemp)){
							ToastUtil.showToast(this, "请输入评论内容..");
							return;
						}
						// Disabled to block repeated taps. The callback in addSpeakReview enables
						// it again.
						btn_send.setEnabled(false);//发送删除，防止多次点击
						mySendReview.imgs = "";
						addSpeakReview();
					}else{
						addPhotosReview();//后台上传图片
					}
					chat_face_container.setVisibility(View.GONE);
					imm.hideSoftInputFromWindow(contentET.getWindowToken(), 0);//关闭软键盘
				}else{
					ToastUtil.showToast(this, "网络无连接");
				}

				break;
			case R.id.headpic:
				//点击某人的头像，进入看某人的空间
				Intent intent = new Intent(context,ReviseOtherPersonSpaceActivity.class);
				// Reads mySpeakDetail, so the avatar tap depends on the detail having loaded. The
				// header holding the avatar stays hidden until then.
				intent.putExtra("userGuid", mySpeakDetail.userGuid);
				intent.putExtra("userName",  mySpeakDetail.userName);
				intent.putExtra("headUrl", mySpeakDetail.headurl);
				intent.putExtra("wisdom",  mySpeakDetail.wisdom);
				intent.putExtra("attractice",  mySpeakDetail.attractive);
				intent.putExtra("active",  mySpeakDetail.active);
				context.startActivity(intent);
				break;
			case R.id.reviewLayout://评论说说 、打开软件盘，弹出输入框
				// Resets the shared SendReview to a top-level comment on the speak. The pGuid
				// constant is the value addReviewCacheToListView tests for, and the target is the
				// speak's author.
				mySendReview.pGuid = "00000000-0000-0000-0000-000000000000";//空
				mySendReview.targetUserGuid = mySpeakDetail.userGuid;
				imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				btn_img.setVisibility(View.VISIBLE);
				mSendReviewLayout.setVisibility(View.VISIBLE);
				contentET.requestFocus();//输入框获取焦点
				imm.showSoftInput(contentET, InputMethodManager.SHOW_FORCED);//弹出软键盘
				contentET.setHint("我也说点什么...");
				break;
			case R.id.videoLayout:
				if(NetWorkUtil.isNetworkAvailable(context)){
					ArrayList<String> pathList = new ArrayList<>();
					String videoURI = mySpeakDetail.videos;
					String[] arr = videoURI.split("/");
					// The cached file is named by the last URL segment, so ".../v/abc.mp4" becomes
					// MEDIA_PATH + "/abc.mp4". A cached copy plays from disk; otherwise the URL is
					// streamed and DownloadMediaService is started with it.
					String path = Constant.MEDIA_PATH + "/" + arr[arr.length - 1];
					Intent intent3 = new Intent(context, ReviseVideoPlayActivity.class);
					File file = new File(path);
					if(file.exists()){
						intent3.putExtra("videoURI", file.getAbsolutePath());
						context.startActivity(intent3);
					}else if(NetWorkUtil.isNetworkAvailable(context)){
						intent3.putExtra("videoURI", videoURI);
						context.startActivity(intent3);
						// 服务
						Intent downloadFileService = new Intent(context,DownloadMediaService.class);
						pathList.add(videoURI);
						downloadFileService.putExtra("pathList", pathList);
						context.startService(downloadFileService);
					}else{
						ToastUtil.showToast(context, "网络无连接");
					}
				}else{
					showToast("网络无连接");
				}

				break;
			case R.id.btn_biaoqing://添加表情
				// Opening the face panel hides the keyboard. A second tap only hides the panel.
				if (!chat_face_container.isShown()) {//判断表情面板是否显示
					chat_face_container.setVisibility(View.VISIBLE);
					imm.hideSoftInputFromWindow(contentET.getWindowToken(), 0);
				} else {//隐藏面板
					chat_face_container.setVisibility(View.GONE);
				}
				break;
			case R.id.btn_img://打开相册，选择图片
				// onActivityResult reads the picker result through SELECT_MULTI_PICS_BY_PICK_PHOTO
				// and fills photoList.
				photoUtil.pickMultiPhotos(photoList, 3);
				break;
			case R.id.likeLayout://喜欢
				if(NetWorkUtil.isNetworkAvailable(context)){
					// The count is raised on screen before the request is sent. On success
					// likeSpeak writes the same value again.
					mLikeTimes.setText(""+(mySpeakDetail.praisetimes + 1));
					likeSpeak();
				}else{
					showToast("网络无连接");
				}

				break;
			case R.id.collectLayout://收藏
				if(NetWorkUtil.isNetworkAvailable(context)){
					// Count and icon change before the request, in the same way as the like count.
					mCollectTimes.setText(""+(mySpeakDetail.collectiontimes + 1));
					mCollectImage.setImageResource(R.drawable.collect_new1);
					collectSpeak();
				}else{
					showToast("网络无连接");
				}

				break;
			case R.id.delTV:
				if(NetWorkUtil.isNetworkAvailable(context)){
					// Deletion runs only after confirmation. deleteSpeak's callback closes the
					// progress dialog opened here.
					ToastUtil.showDialogRevise(context, "确定删除该说说？", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							progressUtil = new ProgressUtil(context);
							progressUtil.progressShow("正在删除..");
							deleteSpeak();
							dialog.dismiss();
						}
					});
				}else{
					showToast("网络无连接");
				}

				break;
			case R.id.shangTV:
				if(NetWorkUtil.isNetworkAvailable(context)){
					// The button stays unclickable until rewardSpeak reports a failure, and after
					// a success it stays that way.
					shangTV.setClickable(false);
					rewardSpeak();
				}else{
					showToast("网络无连接");
				}


				break;
			default:
				break;
		}
	}
	
	 
	@SuppressLint("ResourceAsColor")
	private void getSpeakDetail(){//获取说说详情

		// With no guid there is nothing to load, so the list's pending refresh and load-more
		// states are closed here.
		if(TextUtils.isEmpty(speakGuid)){
			if(mListView != null){
				mListView.doneMore();// 此方法用于请求数据完成后，更新UI
				mListView.doneRefresh();// 此方法用于请求数据完成后，更新UI
			}
		}else{
			NetAPIManager.requestReturnStrGet(context, "MyInfo/GetSpeakDetail/", speakGuid, new DataCallBack(){
				@Override
				public void processData(int paramInt, String paramString, Object paramObject) {
					if (paramInt == 1 && paramObject != null) {
						// The comment request starts before the detail is parsed. On success it is
						// that callback, not this one, that closes the refresh indicator.
						getSpeakReview();//获取我的说说评论列表
						mHeader.setVisibility(View.VISIBLE);//显示头部
						mySpeakDetail =  JSON.parseObject((String)paramObject, SpeakDetail.class);
						// Owner view: no reward button, a delete link, and a disabled collect
						// control shown in grey. Other users get the reward button.
						if(sp.getGuid().equals(mySpeakDetail.userGuid)){//判断是否是自己的说说,是自己的则没有赏的按钮，有删除按钮(如果没有收藏则无法取消收藏)
							shangTV.setVisibility(View.GONE);
							delTV.setVisibility(View.VISIBLE);
							mCollectImage.setImageResource(R.drawable.collect_new2);
							mCollectLayout.setEnabled(false);
							mCollectTimes.setTextColor(Color.parseColor("#A3A3A3"));
						}else{
							mCollectImage.setImageResource(R.drawable.collect_new0);
							shangTV.setVisibility(View.VISIBLE);//不是自己的说说,则有赞赏的按钮，没有删除的按钮
						}
						mName.setText(mySpeakDetail.userName);
						BaseApplication.displayCircleImage(mHeadpic, mySpeakDetail.headurl);//正方形头像原图
						mTime.setText(DateFormatUtil.parseDate(mySpeakDetail.createTimeStr));//时间
						if(!TextUtils.isEmpty(mySpeakDetail.content)){
							mContent.setVisibility(View.VISIBLE);
							// Stored text uses .gif face names. They are swapped to .png so that
							// parseEmoji can render them, and links are applied afterwards.
							mContent.setText(ExpressionUtil.parseEmoji(context,
									mySpeakDetail.content.replace(".gif", ".png")));
							linkUtil.link(mContent,context);
							//判断是否转载文章
							if(mySpeakDetail.content.contains("ak://mall/")){
								mContent.setText(mySpeakDetail.content.substring(0, mySpeakDetail.content.indexOf("ak://mall/")));
							}
						}else{
							mContent.setVisibility(View.GONE);
						}


						if(mySpeakDetail.videos != null && mySpeakDetail.videos.contains("http:")){
							mVideoLayout.setVisibility(View.VISIBLE);
							//封面图片
							String end = mySpeakDetail.videos.subSequence(mySpeakDetail.videos.lastIndexOf("."), mySpeakDetail.videos.length()).toString();
							String videoImage = mySpeakDetail.videos.replace(end, ".jpg");
							BaseApplication.displayPictureImage(mVideoImage, videoImage);
							int screenWidth = ScreenUtils.getScreenWidth(context);
							// Three tiles per row after 32 dp of margins. On a 1080 px screen
							// where dip2px(32) returns 96, each side is (1080 - 96) / 3 = 328 px.
							int width = (screenWidth - DensityUtil.dip2px(context,32)) / 3;
							//设置视频图片的宽高
							FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width,width);
							mVideoImage.setLayoutParams(layoutParams);
						}else{
							mVideoLayout.setVisibility(View.GONE);
						}

						if(mySpeakDetail.imgs != null && mySpeakDetail.imgs.length() > 0){

							thumbPhotoList = new ArrayList<String>();
							// thumbImgs and imgs are comma lists in matching order, and index i of
							// one pairs with index i of the other. imgs therefore needs at least
							// as many entries as thumbImgs.
							String[] thumbImgs = mySpeakDetail.thumbImgs.split(",");
							for (String string : thumbImgs) {
								thumbPhotoList.add(string);//一般尺寸图片
							}
							final String[] imgs = mySpeakDetail.imgs.split(",");
							articleImg = imgs[0];

							urls = new ArrayList<>();
							final ArrayList<String> thumbPhotoList = new ArrayList<>();
							//筛选出网络图片
							for (int i= 0; i < thumbImgs.length; i++) {
								if(thumbImgs[i].contains("http://")){
									urls.add(imgs[i]);
									thumbPhotoList.add(thumbImgs[i]);
								}
							}
							int screenWidth = ScreenUtils.getScreenWidth(context);
							// Four tiles per row. With the same 1080 px screen and 96 px of
							// margin, each side is (1080 - 96) / 4 = 246 px.
							int width = (screenWidth - DensityUtil.dip2px(context,32)) / 4;
							// Tiles from an earlier load are removed so that a refresh does not
							// duplicate them.
							imgLayout.removeAllViews();
							if ( imgs!= null && imgs.length > 0) {
								imgLayout.setVisibility(View.VISIBLE);
								imgLayout.setmCellHeight(width);
								imgLayout.setmCellWidth(width);
								Log.i(TAG, "=======thumbImgs.length=" + thumbImgs.length);
								//显示图片
								for (int i= 0; i < thumbPhotoList.size(); i++) {
									LinearLayout layout = new LinearLayout(context);
									LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
									layout.setLayoutParams(params);
									RoundCornerImage imageView = new RoundCornerImage(context);
									imageView.setWidth(width);
									imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
									imageView.setLayoutParams(new LinearLayout.LayoutParams(width, width));
									// Copied into a final local so that each listener opens the
									// viewer at its own tile index.
									final int clickPhotoPosition = i;
									BaseApplication.displayPictureImage(imageView, thumbPhotoList.get(i));
									imageView.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											Intent intent = new Intent(context, ReviseViewPictureActivity.class);
											intent.putStringArrayListExtra("Urls",
													urls);
											intent.putStringArrayListExtra("ThumbUrls", thumbPhotoList);
											intent.putExtra("type", "viewNet");
											intent.putExtra("extra_image", clickPhotoPosition);
											intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											context.startActivity(intent);

										}
									});
									layout.addView(imageView);
									imgLayout.addView(layout);
								}
							}else{
								imgLayout.setVisibility(View.GONE);
							}
						}else{
							imgLayout.setVisibility(View.GONE);
						}
						mLikeTimes.setText(String.valueOf(mySpeakDetail.praisetimes));
						mCollectTimes.setText(String.valueOf(mySpeakDetail.collectiontimes));
						mReviewTimes.setText(String.valueOf(mySpeakDetail.reviewtimes));
						contentNumTV.setText("已有" + mySpeakDetail.reviewtimes + "人评论喽...");
						if(mySpeakDetail.userGuid != null){
						}

						// Names are joined with commas, so A, B and C give "A,B,C". An empty or
						// missing list leaves the line hidden.
						StringBuffer rewardPerson = new StringBuffer();
						if (mySpeakDetail.admireList!=null&&mySpeakDetail.admireList.size()!=0) {
							rewardPerson.append(mySpeakDetail.admireList.get(0).name);
							for (int i=1;i<mySpeakDetail.admireList.size();i++) {
								rewardPerson.append(","+mySpeakDetail.admireList.get(i).name);
							}
						}
						StringBuffer likePerson = new StringBuffer();
						if (mySpeakDetail.praiseList!=null&&mySpeakDetail.praiseList.size()!=0) {
							
							likePerson.append(mySpeakDetail.praiseList.get(0).name);
							for (int i=1;i<mySpeakDetail.praiseList.size();i++) {
								likePerson.append(","+mySpeakDetail.praiseList.get(i).name);
							}
						}
						//填充最新的点赞和点赞人
						if (!TextUtils.isEmpty(rewardPerson.toString().trim())) {
							mRewardPersonLayout.setVisibility(View.VISIBLE);
							mRewardPerson.setText(rewardPerson.toString()+"等打赏了"+mySpeakDetail.admiretimes+"次");
							// The span from the last 等 to the end, such as "等打赏了5次", is passed to
							// setColor with the dark grey color, and the names keep the default
							// color.
							TextViewColorUtil.setColor(mRewardPerson, mRewardPerson.getText().toString().lastIndexOf("等"), mRewardPerson.getText().toString().length(),getResources().getColor(R.color.font_color_darkGrey));
						}else {
							mRewardPersonLayout.setVisibility(View.GONE);
						}
						
						if (!TextUtils.isEmpty(likePerson.toString().trim())) {
							mLikePersonLayout.setVisibility(View.VISIBLE);
							// The number shown is praisetimes, not the number of names listed.
							mLikePerson.setText(likePerson.toString()+"等"+mySpeakDetail.praisetimes+"人赞了");
							TextViewColorUtil.setColor(mLikePerson, mLikePerson.getText().toString().lastIndexOf("等"), mLikePerson.getText().toString().length(),getResources().getColor(R.color.font_color_darkGrey));
						}else {
							mLikePersonLayout.setVisibility(View.GONE);
						}
								

				}else{
					// Both indicators are closed here because getSpeakReview is not called on this
					// path.
					mListView.doneMore();// 此方法用于请求数据完成后，更新UI
					mListView.doneRefresh();// 此方法用于请求数据完成后，更新UI
				}

			}
		});
		}
	}

	private void getSpeakReview(){
		// The path segments are speakGuid, the user guid, PAGEINDEX and PAGESIZE.
		String params = speakGuid + "/" + sp.getGuid() +"/" + PAGEINDEX + "/" + PAGESIZE;
		NetAPIManager.requestReturnStrGet(context, "MyInfo/GetSpaceSpeakReview/", params, new DataCallBack() {
			@Override
			public void processData(int paramInt, String paramString,Object paramObject) {
				if (paramInt == 1 && paramObject != null) {
					JSONObject jsonObject = JSON.parseObject((String) paramObject);
					// Total drives the load-more stop check in onRefreshOrMore.
					Num = jsonObject.getIntValue("Total");
					Rows = jsonObject.getString("Rows");// 我的评论
					ArrayList<AlbumReview> albumReviews = (ArrayList<AlbumReview>) JSON.parseArray( Rows, AlbumReview.class);  
					// Page one replaces the list, as for a refresh, and later pages append. A null
					// parse on page one leaves the old list in place.
					if(PAGEINDEX == 1){
						if(albumReviews != null){
							if (myAlbumReviews.size() > 0) {
								myAlbumReviews.clear();
								myAlbumReviews.addAll(albumReviews);
							} else {
								myAlbumReviews.addAll(albumReviews);
							} 
						}
					}else{
						myAlbumReviews.addAll(albumReviews);
					}
					// On success both indicators close here, including the refresh started by
					// getSpeakDetail.
					mListView.doneRefresh();// 此方法用于请求数据完成后，更新UI
					mListView.doneMore();// 此方法用于请求数据完成后，更新UI
					Log.i(TAG, "=====myAlbumReviews.size()=" + myAlbumReviews.size());
					myAdapter.notifyDataSetChanged();
				}else{
					mListView.doneMore();// 此方法用于请求数据完成后，更新UI
					mListView.doneRefresh();// 此方法用于请求数据完成后，更新UI
				}
			}
		});
	}

	private void rewardSpeak(){//赏赞
		String params = sp.getGuid()+"/"+speakGuid;
		NetAPIManager.requestReturnStrGet(context, "MyInfo/RewardSpeak/", params, new DataCallBack() {
			@Override
			public void processData(int paramInt, String paramString,
									Object paramObject) {
				if (paramInt == 1 && paramObject != null) {
					// The reply is JSON: code 1 means success, 0 failure, and -1 not enough
					// points, with points holding the remaining balance.
					int code = JSON.parseObject((String) paramObject).getIntValue("code");
					int points = JSON.parseObject((String) paramObject).getIntValue("points");

					switch (code) {
					case  1:
						
						praiseText.setVisibility(View.VISIBLE);
						praiseText.startAnimation(animation);
						// The label hides again after 1000 ms.
						praiseText.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								praiseText.setVisibility(View.INVISIBLE);
							}
						}, 1000);

						//重新设置
						shangTV.setText("已赞赏");

						shangTV.setTextColor(getResources().getColor(R.color.white));
						shangTV.setBackgroundResource(R.drawable.oval_background_orange_corner_15);
						Toast.makeText(context, "感谢您的赞赏!", Toast.LENGTH_SHORT).show();
						//填充最新的点赞和点赞人
						StringBuffer rewardPerson = new StringBuffer();
						if (mySpeakDetail.admireList!=null&&mySpeakDetail.admireList.size()!=0) {
							rewardPerson.append(mySpeakDetail.admireList.get(0).name);
							for (int i=1;i<mySpeakDetail.admireList.size();i++) {
								rewardPerson.append(","+mySpeakDetail.admireList.get(i).name);
							}
						}
						//判断已经是被点赞过的
						if (!rewardPerson.toString().contains(sp.getName())&&!mRewardPerson.getText().toString().contains(sp.getName())) {
							if (rewardPerson.toString().length()==0) {
								rewardPerson.append(sp.getName());
							}else {
								rewardPerson.append(","+sp.getName());
							}
							mRewardPersonLayout.setVisibility(View.VISIBLE);
							mRewardPerson.setText(rewardPerson.toString()+"等打赏了"+(++mySpeakDetail.admiretimes)+"次");
							TextViewColorUtil.setColor(mRewardPerson, mRewardPerson.getText().toString().lastIndexOf("等"), mRewardPerson.getText().toString().length(),getResources().getColor(R.color.font_color_darkGrey));
						}else{
							//如果自己在，那么次数就加1
							String s = mRewardPerson.getText().toString();
							int startIndex = s.lastIndexOf("了")+1;
							// Otherwise the count is read back from the text. For "A,B等打赏了5次",
							// lastIndexOf("了")+1 points at "5", the substring stops before the
							// trailing 次, and the text becomes "A,B等打赏了6次". admiretimes is not
							// changed on this path.
							int times = Integer.parseInt(mRewardPerson.getText().toString().substring(startIndex, s.length()-1));
							mRewardPerson.setText(s.substring(0, startIndex)+(times+1)+"次");
							TextViewColorUtil.setColor(mRewardPerson, mRewardPerson.getText().toString().lastIndexOf("等"), mRewardPerson.getText().toString().length(),getResources().getColor(R.color.font_color_darkGrey));
						}

						break;
					case 0 :
						shangTV.setClickable(true);
						showToast("打赏失败,待会儿再试试吧");
						break;
					case -1 :
						shangTV.setClickable(true);
						showToast("积分不足,剩余"+points+"积分");
						break;
					}
				}else {
					shangTV.setClickable(true);
					showToast("打赏失败,待会儿再试试吧");
				}

			}
		});
	}
	private void likeSpeak(){//喜欢
		String params = sp.getGuid()+"/"+speakGuid;
		NetAPIManager.requestReturnStrGet(context, "MyInfo/PraiseSpeak/", params, new DataCallBack() {
			@Override
			public void processData(int paramInt, String paramString,
									Object paramObject) {
				if (paramInt == 1 && paramObject != null) {
					// The body is a bare integer: 1 means liked, 0 failed, and -1 already liked.
					switch (Integer.parseInt((String)paramObject)) {
					case 1:
						showToast("点赞成功");
						// Shows the loaded count plus one. praisetimes itself is not changed, so
						// each success shows the same number.
						mLikeTimes.setText((mySpeakDetail.praisetimes+1)+"");
						//填充最新的点赞和点赞人
						StringBuffer likePerson = new StringBuffer();
						if (mySpeakDetail.praiseList!=null&&mySpeakDetail.praiseList.size()!=0) {
							
							likePerson.append(mySpeakDetail.praiseList.get(0).name);
							for (int i=1;i<mySpeakDetail.praiseList.size();i++) {
								likePerson.append(","+mySpeakDetail.praiseList.get(i).name);
							}
						}
						// The user's name is appended to the loaded names, with no leading comma
						// when it is the first entry.
						if (likePerson.toString().length()==0) {
							likePerson.append(sp.getName());
						}else {
							likePerson.append(","+sp.getName());
						}
						mLikePersonLayout.setVisibility(View.VISIBLE);
						mLikePerson.setText(likePerson.toString()+"等"+(mySpeakDetail.praisetimes+1)+"人赞了");
						TextViewColorUtil.setColor(mLikePerson, mLikePerson.getText().toString().lastIndexOf("等"), mLikePerson.getText().toString().length(),getResources().getColor(R.color.font_color_darkGrey));
						mLikeImage.setImageResource(R.drawable.like_new1);
						break;
					case 0:
						showToast("点赞失败,待会儿再试试吧");
						break;
					case -1:
						showToast("已点赞");
						break;
					}
				}else {
					showToast("点赞失败,待会儿再试试吧");
				}
			}
		});
	}

	private void collectSpeak() {
		// Same request and reply codes as collectDiary, but this path also updates the header
		// count and icon.
		String params = sp.getGuid()+"/"+speakGuid + "/1";
		NetAPIManager.requestReturnStrGet(context, "MsgInfo/AddCollection/", params, new DataCallBack() {
			@Override
			public void processData(int paramInt, String paramString,
									Object paramObject) {
				if (paramInt == 1 && paramObject != null) {
					switch (Integer.parseInt((String)paramObject)) {
					case 1:
						showToast("收藏成功");
						mCollectTimes.setText((mySpeakDetail.collectiontimes+1)+"");
						mCollectImage.setImageResource(R.drawable.collect_new1);
						break;
					case 0:
						showToast("收藏失败,待会儿再试试吧");
						break;
					case -1:
						showToast("已收藏");
						break;
					}
				}
			}
		});
	}


	private void addSpeakReview(){
		btn_send.setEnabled(false);
		NetAPIManager.requestReturnStrPost(this, "MyInfo/AddSpaceSpeakReview", mySendReview, new DataCallBack() {
			@Override
			public void processData(int code, String error, Object obj) {
				btn_send.setEnabled(true);
				// A null body shows the failure toast and puts the text back. The request code is not
				// checked, and the button has already been enabled again in every case.
				if(obj != null){
					// The reply is JSON with code, points and guid. The guid is stored so that the
					// local copy carries the server's id for the comment.
					int resultCode = JSON.parseObject((String)obj).getIntValue("code");
					int points = JSON.parseObject((String)obj).getIntValue("points");
					String guid = JSON.parseObject((String)obj).getString("guid");
					switch (resultCode) {
					case 1:
						if(points != 0){
							ToastUtil.showToast(context, "评论成功,奖励" + points + "积分");
						}else{
							ToastUtil.showToast(context, "评论成功");
						}
						mySendReview.guid = guid;
						// The new comment is shown at once from local data instead of reloading
						// the list.
						addReviewCacheToListView(mySendReview);
						isSecondReview = false;
						if(mySpeakDetail != null && !TextUtils.isEmpty(mySpeakDetail.userGuid)){
							// The next comment defaults back to a top-level comment on the speak.
							mySendReview.pGuid = "00000000-0000-0000-0000-000000000000";//空
							mySendReview.targetUserGuid = mySpeakDetail.userGuid;
							// The count is read back from the shown text.
							mySpeakDetail.reviewtimes = Integer.parseInt(mReviewTimes.getText().toString().replace("(", "").replace(")", "")) + 1;
							// Parentheses are stripped before parsing, so "(12)" gives 12 and the
							// stored count becomes 13.
							mReviewTimes.setText(String.valueOf(mySpeakDetail.reviewtimes));
							
							btn_img.setVisibility(View.GONE);
							contentNumTV.setText("已有" + mySpeakDetail.reviewtimes + "人评论喽...");
							contentET.setText("");
							contentET.setHint("我也要说！");
							contentET.clearFocus();
							chat_face_container.setVisibility(View.GONE);
							mSendReviewLayout.setVisibility(View.VISIBLE);
							// The box collapses to the count line until it gains focus again.
							btn_send.setVisibility(View.GONE);
							contentNumTV.setVisibility(View.VISIBLE);
						}
						break;
					case 0:
						showToast("评论失败,待会儿再试试吧");
						// The kept content refills the box so the typed text is not lost.
						contentET.setText(mySendReview.content);
						break;
					}
				}else{
					showToast("评论失败,待会儿再试试吧");
					contentET.setText(mySendReview.content);
				}
			}
		});
	}
	private void deleteSpeak(){
		NetAPIManager.requestReturnStrGet(this, DataConstant.DeleteSpeak, speakGuid, new DataCallBack() {
			@Override
			public void processData(int code, String error, Object obj) {
				if(progressUtil != null){
					progressUtil.progressDismiss();
				}
				if(code == 1 && obj != null){
					// Any body containing "true" counts as success. A Delete event carrying the
					// guid is posted before the screen closes.
					if( ((String)obj).contains("true") ){
						showToast("删除成功");
						EventBus.getDefault().post(new Delete(speakGuid));
						onBackPressed();//结束当前页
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
	public boolean onRefreshOrMore(DynamicListView listView, boolean isRefresh) {
		if (isRefresh) {
			// Only the first refresh requests the detail; later pulls only close the indicator.
			if(canRefresh){
				PAGEINDEX = 1;
				getSpeakDetail();//每次进来执行的第一个请求
				canRefresh = false;
			}else{
				mListView.doneRefresh();
			}


			// After a refresh, load-more is enabled again and the end marker is hidden.
			mListView.hideBottomView();
			mListView.setIsCanDoMore(true);
		} else {

			// Load-more stops once every comment is loaded. With a Total of 23 and a page size of
			// 10, pages 1, 2 and 3 bring the list to 10, 20 and 23, and the next pull shows the
			// end marker instead. The check is an exact equality with Total.
			if (Num == myAlbumReviews.size()) {
				mListView.doneMore();// 此方法用于请求数据完成后，更新UI
				mListView.showBottomView();
				mListView.setIsCanDoMore(false);
			} else {
				++PAGEINDEX;
				getSpeakReview();
			}
		}
		return false;
	}
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Gaining focus opens the edit state: the face panel and count line hide, send shows, and
		// the image button shows only for top-level comments. Losing focus returns the box to the
		// count line.
		if(hasFocus){
			chat_face_container.setVisibility(View.GONE);
			contentNumTV.setVisibility(View.GONE);
			if(!isSecondReview){btn_img.setVisibility(View.VISIBLE);}
			btn_send.setVisibility(View.VISIBLE);
			contentET.setHint("请输入评论内容...");
			imm.showSoftInput(contentET, InputMethodManager.SHOW_FORCED);//弹出软键盘
		}else{
			contentNumTV.setVisibility(View.VISIBLE);			
			btn_img.setVisibility(View.GONE);
			btn_send.setVisibility(View.GONE);

		}
	}

	public BroadcastReceiver menuBroadcastReceiver = new BroadcastReceiver() {
		// The title for the direct QQ shares below. The handler passes its own empty title.
		private String mtitle = "分享";
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("action_selPopupItem")) {
				// Constant.selItem indexes the popup items built in onClick: 0 is share, 1 collect
				// and 2 reprint.
				if (Constant.selItem == 0) {
					if (NetWorkUtil.isNetworkAvailable(context)) {//分享
						sharePopup = new PopupWindowShareUtils(context, mRight);
					} else {
						showToast("网络无连接");
					}
				}
				if (Constant.selItem == 1) {//收藏
					if (NetWorkUtil.isNetworkAvailable(context)) {
						collectDiary();
					} else {
						ToastUtil.showToast(context, "网络无连接");
					}
				}
				if (Constant.selItem == 2) {//转载
					if (NetWorkUtil.isNetworkAvailable(context)) {
						reprint();
					} else {
						ToastUtil.showToast(context, "网络无连接");
					}
				}
			}


			if (action.equals("action_share_weixin")) {
				// Both of these share actions set flag and build the thumbnail on a worker thread.
				// An existing thumb is only compressed again; otherwise it is loaded from
				// articleImg first. Either runnable ends by messaging the handler, which performs
				// the share.
				flag = 0;
				if (thumb != null) {
					new Thread(compressImageRunnable).start();
				} else {
					new Thread(getBitmapRunnable).start();
				}
			}
			if (action.equals("action_share_weixinfriend")) {
				flag = 1;
				if (thumb != null) {
					new Thread(compressImageRunnable).start();
				} else {
					new Thread(getBitmapRunnable).start();
				}
			}
			if (action.equals("action_share_qqfriend")) {
				if(QQUtil.isQQClientAvailable(context)){
					flag = 2;
					// When a thumbnail already exists, the QQ share runs at once; otherwise the
					// handler runs it once loading finishes.
					if (thumb != null) {
						QQUtil.shareToQFriend(context, ReviseMySpeakDetailActivity.this, mTencent, mtitle, mySpeakDetail.content, speakGuid, articleImg,mShareFlag);
					} else {
						new Thread(getBitmapRunnable).start();
					}
				}else{
					showToast("未安装QQ客户端");
				}
			}
			if (action.equals("action_share_qqzero")) {
				if(QQUtil.isQQClientAvailable(context)){
					flag = 3;
					if (thumb != null) {
						QQUtil.shareToQzone(context, ReviseMySpeakDetailActivity.this, mTencent, mtitle, mySpeakDetail.content, speakGuid, articleImg,mShareFlag);
					} else {
						new Thread(getBitmapRunnable).start();
					}
				}else{
					showToast("未安装QQ客户端");
				}
			}
			if (action.equals("action_share_success")) {
				// On this broadcast addShare records the share with the server.
				addShare();
			}
		}
	};
	Runnable compressImageRunnable = new Runnable() {
		@Override
		public void run() {
			// Runs on a worker thread. If compression returns null, the default image address
			// replaces articleImg and is loaded and compressed instead, and message 0 is sent in
			// both cases.
			thumb = BitmapUtil.compressImage(thumb);
			if (thumb != null) {
				handler.sendEmptyMessage(0);
			} else {
				articleImg = "http://www.kidspace.example/css/img/default.jpg";
				thumb = BitmapUtil.GetLocalOrNetBitmap(articleImg);
				thumb = BitmapUtil.compressImage(thumb);
				handler.sendEmptyMessage(0);
			}
		}
	};
	Runnable getBitmapRunnable = new Runnable() {
		@Override
		public void run() {
			// The thumbnail is loaded from articleImg. The default address is used when articleImg
			// is empty, when loading fails, or when compression fails, and every path ends with
			// message 0 to the handler.
			if(articleImg == null || articleImg.length() == 0){
				articleImg = "http://www.kidspace.example/css/img/default.jpg";
			}
			thumb = BitmapUtil.GetLocalOrNetBitmap(articleImg);
			if(thumb != null){
				thumb = BitmapUtil.compressImage(thumb);
				if (thumb != null) {
					handler.sendEmptyMessage(0);
				} else {
					articleImg = "http://www.kidspace.example/css/img/default.jpg";
					thumb = BitmapUtil.GetLocalOrNetBitmap(articleImg);
					thumb = BitmapUtil.compressImage(thumb);
					handler.sendEmptyMessage(0);
				}
			}else{
				articleImg = "http://www.kidspace.example/css/img/default.jpg";
				thumb = BitmapUtil.GetLocalOrNetBitmap(articleImg);
				thumb = BitmapUtil.compressImage(thumb);
				handler.sendEmptyMessage(0);
			}
		}
	};
	// 缩略图准备好后执行微信/QQ分享
	Handler handler = new Handler() {
		@Override
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			// Every share sent from here uses an empty title, while the direct QQ calls in the
			// receiver pass 分享.
			String mtitle = "";
			// The handler is created with the activity, so these share calls run on the main
			// thread even though the thumbnail was built on a worker thread.
			switch (msg.what) {
			case 0:// 分享
				BitmapUtil.ImageCrop(thumb, false);
				// Flags 0 and 1 both go to WXUtil.share, which receives flag itself to tell them
				// apart.
				if (flag == 0 || flag == 1) {
					WXUtil.share(context, flag, speakGuid, mtitle, mySpeakDetail.content, articleImg, thumb,mShareFlag);
				} else if (flag == 2) {
					// 分享到QQ好友
					QQUtil.shareToQFriend(context, ReviseMySpeakDetailActivity.this, mTencent, mtitle, mySpeakDetail.content, speakGuid, articleImg,mShareFlag);
				}else if (flag == 3) {
					// 分享到QQ空间
					QQUtil.shareToQzone(context, ReviseMySpeakDetailActivity.this, mTencent, mtitle, mySpeakDetail.content, speakGuid, articleImg,mShareFlag);
				}
				break;
			}
		};
	};
	/**
	 * 注册menupopwindow广播
	 */
	public void registMenubroadcast() {
		IntentFilter intentFilter = new IntentFilter();
		// The receiver handles only these six actions. onDestroy unregisters it.
		intentFilter.addAction("action_selPopupItem");
		intentFilter.addAction("action_share_weixin");
		intentFilter.addAction("action_share_weixinfriend");
		intentFilter.addAction("action_share_qqzero");
		intentFilter.addAction("action_share_qqfriend");

		intentFilter.addAction("action_share_success");
		registerReceiver(menuBroadcastReceiver, intentFilter);
	}
	public void addShare() {
		System.out.println(DataConstant.HttpUrl+"MsgInfo/ShareSpaceArticle/");
		// Points are announced only when code is 1 and points is above 0; other replies are
		// silent.
		String param = sp.getGuid() + "/" + speakGuid + "/1";
		NetAPIManager.requestReturnStrGet(context, "MsgInfo/ShareSpaceArticle/", param, new DataCallBack() {
			@Override
			public void processData(int requestCode, String requestTag,Object obj) {
				if (requestCode == 1 && obj != null) {
					JSONObject json = JSON.parseObject((String) obj);
					int code = json.getIntValue("code");
					int points = json.getIntValue("points");
					if (code == 1 && points>0) {
						showToast("奖励" + points + "积分");
					}
				}
			}
		});
	}

	// 转载说说
	public void reprint() {
		// 由于取到的是SpeakDetail 这里只做转换
		Speak mySpeak = new Speak();

		// The reprint is posted as a new speak by the current user, built from the loaded detail.
		mySpeak.userGuid = sp.getGuid();

		if (TextUtils.isEmpty(mySpeak.content)) {
			// Faces go back to .gif names, and "\n{1,}" collapses runs of newlines, so "a\n\n\nb"
			// becomes "a\nb".
			mySpeak.content = this.mySpeakDetail.content.replace(".png", ".gif");// 读取网络表情
			// 去除空行
			mySpeak.content = mySpeak.content.replaceAll("\n{1,}", "\n");
			// The prefix and a share address carrying speakGuid are added only when neither
			// reprint marker is already present, so a reprint of a reprint keeps a single prefix.
			if (!mySpeak.content.contains("转载文章")
					&& !mySpeak.content.contains("转载说说")) {
				mySpeak.content = "转载说说: "
						+ mySpeak.content
						+ " http://www.kidspace.example/App4/share/speak.aspx?guid="
						+ this.speakGuid;
			}
		} else {
			mySpeak.content = "";
		}
		mySpeak.limit = 2;// 转载说说默认为2
		if (!TextUtils.isEmpty(mySpeakDetail.imgs)) {
			mySpeak.imgs = mySpeakDetail.imgs;
		}
		mySpeak.videos = mySpeakDetail.videos;
		NetAPIManager.requestReturnStrPost(this, "MyInfo/AddMySpeak",
				mySpeak, new DataCallBack() {
					@Override
					public void processData(int code, String error, Object obj) {
						if (1 == code && obj != null) {
							JSONObject json = JSON.parseObject((String) obj);
							int points = json.getIntValue("points");
							// code is compared as text, so both a number 1 and a string "1" count
							// as success. On success sign is called as well.
							if ("1".equals("" + json.get("code"))) {
								if (points > 0) {
									showToast("转载成功,奖励:" + points + "积分");
								}else{
									showToast("转载成功");
								}	
								//签到
								sign();
							} else {
								showToast("转载失败，请稍后再试");
							}

						} else {
							showToast("转载失败，请稍后再试");
						}
					}
				});
	}
	//签到
	private void sign() {
			// With no user guid no request is made. progressDismiss runs on both paths.
			if (TextUtils.isEmpty(sp.getGuid())) {
				progressDismiss();
			} else {
				NetAPIManager.requestReturnStrGet(context, "MyInfo/Sign/", sp.getGuid(), new DataCallBack() {
					@Override
					public void processData(int paramInt, String paramString, Object paramObject) {
						progressDismiss();
						if ( paramInt == 1 && paramObject != null ) {
							JSONObject jsonObject = JSON.parseObject( (String) paramObject);
							switch (jsonObject.getIntValue("code") ) {
							case 1:
								int points  = jsonObject.getIntValue("points");
								showToast("签到奖励：" + points + "积分");
								break;
							case 0:
								showToast("签到失败");
								break;

							default:
								break;
							}
						}	
					}
				});
			}
		}
		/**
		 * Same request and reply codes as collectSpeak, but it only shows toasts; the header count
		 * and icon are left alone.
		 */
		private void collectDiary() {
			String params = sp.getGuid()+"/"+speakGuid + "/1";
			NetAPIManager.requestReturnStrGet(context, "MsgInfo/AddCollection/", params, new DataCallBack() {
				
				@Override
				public void processData(int requestCode, String requestTag, Object obj) {
					if (requestCode == 1 && obj != null) {
						switch (Integer.parseInt( (String) obj)) {
						case 1:
							showToast("收藏成功");
							break;
						case 0:
							showToast("收藏失败,待会儿再试试吧");
							break;
						case -1:
							showToast("已收藏");
							break;

						default:
							break;
						}
					}
				}
			});
		}



		@Override
		protected void onDestroy() {
			// Undoes onCreate's registrations of the receiver and the EventBus subscription, then
			// recycles the share thumbnail if it is still live, before super.onDestroy.
			WXUtil.unregisterApp();
			unregisterReceiver(menuBroadcastReceiver);
			EventBus.getDefault().unregister(this);
			if (thumb != null && !thumb.isRecycled()) {
				thumb.recycle();
			}
			super.onDestroy();
		}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The multi-picker's result is read here. Every other result is passed to
		// Tencent for the QQ share callback.
		if(requestCode == PhotoUtil.SELECT_MULTI_PICS_BY_PICK_PHOTO){//多图选择
			List<String> list = photoUtil.MyOnActivityResultForMultiPhotos( requestCode, resultCode, data);
			
			// A null list keeps the previous photos. The grid is made visible once any are
			// present.
			if(list != null){
				photoList.clear();
				photoList.addAll(list);
			}
			if(photoList.size() > 0){
				mGridView.setVisibility(View.VISIBLE);
			}
			myPhotoAdapter.notifyDataSetChanged();
		}else{//QQ分享回调
			Tencent.onActivityResultData(requestCode, resultCode, data, new BaseUiListener(context));
		}
	}

	//EventBus 消息处理
	public void onEventMainThread(UpdateProgress updateProgress) {
		Log.i(TAG, "=====onEvent=updateProgress.state=" + updateProgress.state);
		// The event's uid finds its entry in Constant.uploadList; if several entries match, the
		// last one wins. Only an entry of type 24 drives the waiting banner.
		UpdateProgress temp = null;
		for (int i = 0; i < Constant.uploadList.size(); i++) {
			if(updateProgress.uid.equals(Constant.uploadList.get(i).uid)){
				Log.i(TAG, "=====i = " + i);
				temp =  Constant.uploadList.get(i);
			}
		}
		if(temp != null && temp.type == 24){
			if(updateProgress.state == 0){//开始上传
				mWaitUploadLayout.setVisibility(View.VISIBLE);
				mWaitUploadNum.setText(" " + Constant.uploadList.size() + " ");
				Log.i(TAG, "=====onEvent=== 开始上传");
			}else  if(updateProgress.state == 1){//图片上传成功
				mWaitUploadLayout.setVisibility(View.VISIBLE);
				// The remaining count is total minus current plus one, so with 3 photos it reads 3
				// for the first and 1 for the third.
				mWaitUploadNum.setText(" " + (updateProgress.totalCount - updateProgress.curCount + 1) + " ");
			}else if(updateProgress.state == 2){//上传完成
				mWaitUploadLayout.setVisibility(View.GONE);
				Log.i(TAG, "=====onEvent=== 上传完成");
			}else if(updateProgress.state == 3){//上传失败
				showToast("第" + updateProgress.curCount + "张图片上传失败" );
				Log.i(TAG, "=====onEvent=== 上传失败");
				mWaitUploadLayout.setVisibility(View.GONE);
			}
		}

		if(updateProgress.state == -1 && updateProgress.type == 24){
			mWaitUploadLayout.setVisibility(View.GONE);
			Log.i(TAG, "=====onEvent=== 刷新界面");
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < tempPhotoList.size(); i++) {
				sb.append("file://" +tempPhotoList.get(i)).append(",");
			}
			mySendReview.imgs = sb.toString();// 图片的url地址,避免服务器端没有返回地址,无法显示图片
			mySendReview.guid = updateProgress.guid;// 评论的guid
			addReviewCacheToListView(mySendReview);
			isSecondReview = false;
			
				// This parse does not strip parentheses, so mReviewTimes must hold a bare number,
				// as getSpeakDetail and addSpeakReview write it. It also needs mySpeakDetail to be
				// loaded.
				mySpeakDetail.reviewtimes = Integer.parseInt(mReviewTimes.getText().toString()) + 1;
				mReviewTimes.setText(String.valueOf(mySpeakDetail.reviewtimes));
				contentNumTV.setText("已有" + mySpeakDetail.reviewtimes + "人评论喽...");
				btn_img.setVisibility(View.GONE);
				contentET.setText("");
				contentET.setHint("我也要说！");
				contentET.clearFocus();
				chat_face_container.setVisibility(View.GONE);
				mSendReviewLayout.setVisibility(View.VISIBLE);
				btn_send.setVisibility(View.GONE);
				contentNumTV.setVisibility(View.VISIBLE);
		}
		// State -2 puts the text and photos back so that the user can send again.
		if(updateProgress.state == -2 && updateProgress.type == 24){
			Log.i(TAG, "=====onEvent=== 上传文本内容失败");
			contentET.setText(mySendReview.content);
			photoList.addAll(tempPhotoList);
			myPhotoAdapter.notifyDataSetChanged();
			mGridView.setVisibility(View.VISIBLE);
		}
	}
	private void addReviewCacheToListView(SendReview mySendReview) {
		// Compares with the same pGuid constant that reviewLayout and addSpeakReview set for
		// top-level comments. Any other value is treated as a reply.
		if("00000000-0000-0000-0000-000000000000".equals(mySendReview.pGuid)){
			AlbumReview albumReview = new AlbumReview();
			albumReview.active = 0;
			albumReview.attractive = 0;
			albumReview.content = mySendReview.content;
			albumReview.guid = mySendReview.guid;
			albumReview.headurl = sp.getImg();
			albumReview.imgs = mySendReview.imgs;
			albumReview.praisetimes = 0;
			albumReview.rePraisetimes = 0;
			albumReview.SecondReview = new ArrayList<MySecondReview>();
			// thumbImgs gets the same string as imgs, so photo comments use their local files as
			// thumbnails too.
			albumReview.thumbImgs = mySendReview.imgs;
			albumReview.updateTimeStr = DateFormatUtil.dateFormat();
			albumReview.userGuid = sp.getGuid();
			albumReview.userName = sp.getName();
			albumReview.wisdom = 0;
			Log.i(TAG, "======imgs=" + albumReview.imgs);
			// Inserts at the front by copying, so [r1, r2] becomes [new, r1, r2]. The same list
			// object is kept because the adapter holds it.
			ArrayList<AlbumReview> tempList = new ArrayList<>(myAlbumReviews);
			myAlbumReviews.clear();
			myAlbumReviews.add(albumReview);
			myAlbumReviews.addAll(tempList);
			myAdapter.notifyDataSetChanged();
		 }else{//二级评论
			MySecondReview secondReview = new MySecondReview();
			secondReview.content = mySendReview.content;
			secondReview.guid = "-1";
			secondReview.targetUserGuid = mySendReview.targetUserGuid;
			secondReview.targetUserName = mySendReview.targetUserName;
			secondReview.userGuid = sp.getGuid();
			secondReview.userName = sp.getName();
			// The reply joins the thread at reviewPosition, set by the tap that opened the reply
			// box.
			if(reviewPosition != -1){
				myAlbumReviews.get(reviewPosition).SecondReview.add(secondReview);
				myAdapter.notifyDataSetChanged();
			}
		}
	}
	private void addPhotosReview() {
		// A fresh uid ties this upload's entry in Constant.uploadList to the UpdateProgress events
		// that onEventMainThread matches by uid.
		UUID uid = UUID.randomUUID();
		// photoList.get(0) needs at least one photo; btn_send calls this only when photoList is
		// non-empty.
		UpdateProgress updateProgress = new UpdateProgress(0, 0, photoList.size(), 0, photoList.get(0), 24, 0);
		updateProgress.uid = uid;
		Constant.uploadList.add(updateProgress);
		Intent uploadImgIntent = new Intent(context, UploadFileServieRevise.class);
		uploadImgIntent.putExtra("type", "speakReview");
		uploadImgIntent.putExtra("uid", uid);
		uploadImgIntent.putExtra("object", mySendReview);
		uploadImgIntent.putExtra("photoList", photoList);
		startService(uploadImgIntent);

		showToast("正在上传..");
		// The photos move to tempPhotoList and the grid is emptied, so the box is free while the
		// upload runs and the later events can display or restore the photos.
		tempPhotoList.clear();
		tempPhotoList.addAll(photoList);//暂存photoList记录
		photoList.clear();
		mGridView.setVisibility(View.GONE);
		myPhotoAdapter.notifyDataSetChanged();
		
	}
}
