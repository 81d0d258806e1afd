/*
 * Shows one diary entry with its comment thread and lets the user praise, collect, reward,
 * reprint, share and comment on it. Loading starts from a list refresh: onRefreshOrMore calls
 * getArticleDetail, whose success fills the header and then calls getArticleReview, which pages
 * comments into myAlbumReviews and ends the list's refresh or load-more. A text-only comment is
 * posted directly by addArticleReview, while a comment with photos is handed to
 * UploadFileServieRevise and its outcome comes back as UpdateProgress events to onEventMainThread.
 * Both paths reuse the one mySendReview object and end in addReviewCacheToListView, which inserts
 * the new comment locally instead of reloading. Popup choices, share targets and list-scroll
 * changes arrive through menuBroadcastReceiver.
 */
package com.oblenix.app.activity.revise;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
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
import com.oblenix.app.activity.R;
import com.oblenix.app.activity.wxapi.WXUtil;
import com.oblenix.app.adapter.revise.ReviseCommentAdapter;
import com.oblenix.app.adapter.revise.ReviseGridViewAddApeakAdapter;
import com.oblenix.app.model.eventbus.ReFresh;
import com.oblenix.app.model.eventbus.UpdateProgress;
import com.oblenix.app.model.revise.AlbumReview;
import com.oblenix.app.model.revise.MyArticle;
import com.oblenix.app.model.revise.MySecondReview;
import com.oblenix.app.model.revise.SendReview;
import com.oblenix.app.model.revise.Speak;
import com.oblenix.app.qq.BaseUiListener;
import com.oblenix.app.qq.QQUtil;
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
import com.oblenix.app.util.revise.ExpressionPageChange;
import com.oblenix.app.util.revise.ExpressionUtil;
import com.oblenix.app.util.revise.PhotoUtil;
import com.oblenix.app.view.MyWebView;
import com.tencent.tauth.Tencent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Acts as its list's refresh and load-more listener, as the click listener for most of its buttons
 * and as the focus listener for the comment box, so those callbacks all land in the methods below.
 */
public class ReviseMyDiaryDetailActivity extends BaseActivity implements
		DynamicListView.DynamicListViewListener, View.OnClickListener, View.OnFocusChangeListener {

	private DynamicListView mListView;

	private long lastLoadMoreTime = System.currentTimeMillis();
	/**
	 * 1-based page of comments to request; reset to 1 on refresh and incremented before each
	 * load-more call to getArticleReview.
	 */
	private int PAGEINDEX = 1;
	/**
	 * Comments per page, sent as the last path segment of the review request.
	 */
	private int PAGESIZE = 10;
	/**
	 * Total comment count from the server's Total field; load-more stops once myAlbumReviews holds
	 * this many.
	 */
	private int Num = 0;
	private String Rows;

	private EditText contentET;
	private TextView mTime,contentNumTV;
	private Button btn_send, backTop, mLeft;
	private Button mRight;

	private ImageView praiseImg, mDelete, shoucangImg;
	private ImageView shangIV;
	private ImageButton btn_biaoqing, btn_img;

	private FrameLayout btn_share;

	private View chat_face_container;

	private LinearLayout btn_praise;

	private LinearLayout btn_shoucang;
	private TextView mHeaderTitle;
	private TextView mAuthor;
	private WebView mContent;
	private TextView mLikeNum, mCollectNum, mReviewNum;

	private TextView mTitle;

	private LinearLayout mDotsLayout;
	private ViewPager mViewPager;

	ProgressUtil progressUtil;
	private PopupWindowShareUtils sharePopup;
	private Tencent mTencent;
	private Bitmap thumb;
	/**
	 * Both come from the launching intent and feed every share; the thumbnail runnables may
	 * replace articleImg with the default share image.
	 */
	private String articleContent, articleImg;
	private String content;
	/**
	 * Share target chosen by the receiver: 0 and 1 go to WXUtil.share, 2 to a QQ friend, 3 to
	 * Qzone; handler reads it after the thumbnail is ready.
	 */
	private int flag = 0;
	/**
	 * Index into myAlbumReviews of the comment being replied to, or -1 when none has been picked;
	 * addReviewCacheToListView only attaches a local reply when it is not -1.
	 */
	int reviewPosition = -1;

	private String mShareFlag = "diary";

	private ReviseCommentAdapter myAdapter;
	private ArrayList<AlbumReview> myAlbumReviews;
	private ReviseGridViewAddApeakAdapter myPhotoAdapter;

	/**
	 * Local paths of photos picked for the next comment; myPhotoAdapter holds this same list, so
	 * each change is followed by notifyDataSetChanged.
	 */
	private ArrayList<String> photoList;
	/**
	 * Copy of photoList taken when an upload starts, because photoList is cleared at once; used to
	 * build the cached imgs string on success and to refill the grid on failure.
	 */
	private ArrayList<String> tempPhotoList;
	private PhotoUtil photoUtil;
	/**
	 * Null until getArticleDetail succeeds; the menu, the counters and reprint read it.
	 */
	private MyArticle myArticle;

	private LinearLayout mReviewLayout, mWaitUploadLayout;
	private TextView mWaitUploadNum;

	private View mSendReviewLayout;
	private GridView mGridView;

	/**
	 * Single request object reused for every comment; its pGuid and target fields decide whether
	 * the next send is a top-level comment or a reply.
	 */
	private SendReview mySendReview;
	InputMethodManager imm;
	Handler mHandler;

	/**
	 * Set when backTop is tapped, so the stop-scroll broadcast that follows the jump keeps the
	 * button hidden; the receiver clears it again.
	 */
	private boolean isBackTopClick = false;

	private AdapterView.OnItemClickListener mItemClickListener;
	private View.OnClickListener mListener;
	/**
	 * True while the composer targets a reply; the photo button stays hidden then, and the flag is
	 * cleared after each successful send.
	 */
	private boolean isSecondReview = false;

	private String diaryGuid;

	private View mHeader;

	/**
	 * Gates pull-to-refresh; it is set false when the first refresh starts and is not set back to
	 * true in this class, so later pull-downs only end the refresh animation.
	 */
	private boolean canRefresh = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.revise_activity_my_albums_comment);
		AndroidBug5497Workaround.assistActivity(this);
		EventBus.getDefault().register(this);

		WXUtil.regToWx(context);

		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());

		// initData must run before initView, which hands photoList and myAlbumReviews to the
		// adapters; the receiver is registered after initView because it reads mHeaderTitle.
		initData();
		System.out.println("QQ分享articleGuid==================" + diaryGuid);
		initView();
		registMenubroadcast();

		mHandler = new Handler();

		// Without a network no refresh starts, so the header stays hidden and no comments load.
		if (NetWorkUtil.isNetworkAvailable(ReviseMyDiaryDetailActivity.this)) {
			mListView.doRefresh();
		}else {
			showToast("网络无连接");
		}
	
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Hides the pending-upload bar on each return to the screen; it reappears only when
		// another UpdateProgress event arrives.
		mWaitUploadLayout.setVisibility(View.GONE);
	}

	@Override
	protected void initData() {
		super.initData();

		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		myAlbumReviews = new ArrayList<AlbumReview>();
		diaryGuid = getIntent().getStringExtra("diaryGuid");
		articleImg = getIntent().getStringExtra("articleImg");
		articleContent = getIntent().getStringExtra("articleContent");

		photoList = new ArrayList<String>();
		tempPhotoList = new ArrayList<String>();
		photoUtil = new PhotoUtil(this);
		mySendReview = new SendReview();
		// Seed the reusable request with the diary and the current user; later steps change
		// content, imgs, guid, pGuid and the target fields.
		mySendReview.articleGuid = diaryGuid;
		mySendReview.userGuid = sp.getGuid();
	}

	@SuppressLint({ "ResourceAsColor", "JavascriptInterface" })
	@Override
	protected void initView() {
		super.initView();

		mLeft = (Button) findViewById(R.id.left);
		mRight = (Button) findViewById(R.id.right);
		mTitle = (TextView) findViewById(R.id.title);

		backTop = (Button) findViewById(R.id.backTop);

		mWaitUploadLayout = (LinearLayout) findViewById(R.id.waitUploadLayout);
		mWaitUploadNum = (TextView) findViewById(R.id.waitUploadNum);

		// ================listView控件===========================
		mListView = (DynamicListView) findViewById(R.id.listView);
		mListView.setDoMoreWhenBottom(false);
		mListView.setOnRefreshListener(this);
		mListView.setOnMoreListener(this);
		mListView.setContext(context);

		// The list's own header is removed and the diary header added as a header view, so it
		// scrolls with the comments and its views are found through mHeader, not the activity.
		mListView.removeHeadView();

		mHeader = getLayoutInflater().inflate(R.layout.revise_listview_header_my_diary_detail, mListView,false);
		
		mListView.addHeaderView(mHeader);
		
		// Hidden until getArticleDetail receives the article, so an empty header never shows.
		mHeader.setVisibility(View.GONE);
        
		shoucangImg = (ImageView) mHeader.findViewById(R.id.shoucangImg);
		praiseImg = (ImageView) mHeader.findViewById(R.id.praiseImg);
		btn_share = (FrameLayout) mHeader.findViewById(R.id.btn_share);
		shangIV = (ImageView) mHeader.findViewById(R.id.shangIV);
		mHeaderTitle = (TextView)mHeader.findViewById(R.id.title);
		mAuthor = (TextView)mHeader.findViewById(R.id.author);
		mTime = (TextView)mHeader.findViewById(R.id.time);
		mDelete = (ImageView) mHeader.findViewById(R.id.delete);
		mContent = (WebView) mHeader.findViewById(R.id.content);
		btn_praise = (LinearLayout) mHeader.findViewById(R.id.btn_praise);
		btn_shoucang = (LinearLayout) mHeader.findViewById(R.id.btn_shoucang);
		mReviewLayout = (LinearLayout) mHeader.findViewById(R.id.reviewLayout);
		mLikeNum = (TextView) mHeader.findViewById(R.id.likeNum);
		mCollectNum = (TextView) mHeader.findViewById(R.id.collectNum);
		mReviewNum = (TextView) mHeader.findViewById(R.id.reviewNum);
        //================评论布局========================
		mSendReviewLayout = findViewById(R.id.sendReviewLayout);
		mGridView = (GridView) findViewById(R.id.gridView);

		btn_biaoqing = (ImageButton) findViewById(R.id.btn_biaoqing);
		btn_img = (ImageButton) findViewById(R.id.btn_img);

		contentET = (EditText) findViewById(R.id.contentET);
		contentNumTV = (TextView) findViewById(R.id.contentNumTV);
		btn_send = (Button) findViewById(R.id.btn_send);

		chat_face_container = findViewById(R.id.chat_face_container);
		mDotsLayout = (LinearLayout) findViewById(R.id.face_dots_container);
		mViewPager = (ViewPager) findViewById(R.id.face_viewpager);
		// The expression pager inserts faces into contentET; ExpressionPageChange keeps the page
		// dots in mDotsLayout in step with the pager.
		mViewPager.setOnPageChangeListener(new ExpressionPageChange(mDotsLayout));
		ExpressionUtil expressionUtil = new ExpressionUtil(
				context, mViewPager, mDotsLayout,
				contentET);
		expressionUtil.initStaticFaces();
		expressionUtil.InitViewPager();

		//------------------webView------------------------------------------------------
		mContent.addJavascriptInterface(new JavaScriptInterface(), "javaScriptInterface");
		MyWebView.setWebView(mContent, 1);
        
		mDelete.setVisibility(View.GONE);
		// --------------------------TextView-------------------------------------------
		mTitle.setText("日志详情");
		mRight.setVisibility(View.VISIBLE);
		mRight.setText("•••");
		// The smaller menu glyph applies only to an exact 480 by 854 screen; 480 by 800, for
		// example, still gets size 20.
		if (ScreenUtils.getScreenWidth(context) == 480
				&& ScreenUtils.getScreenHeight(context) == 854) {
			mRight.setTextSize(15);
		} else {
			mRight.setTextSize(20);
		}

		// ------------------------------OnClickListener
		// ----------------------------------------------
		mLeft.setOnClickListener(this);
		mRight.setOnClickListener(this);
		backTop.setOnClickListener(this);
		mDelete.setOnClickListener(this);
		btn_share.setOnClickListener(this);
		mWaitUploadLayout.setOnClickListener(this);

		btn_praise.setOnClickListener(this);
		btn_shoucang.setOnClickListener(this);
		mReviewLayout.setOnClickListener(this);
		btn_send.setOnClickListener(this);

		btn_img.setOnClickListener(this);
		btn_biaoqing.setOnClickListener(this);
		contentET.setOnClickListener(this);
		contentET.setOnFocusChangeListener(this);

		shangIV.setOnClickListener(this);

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
				// Any edit, including clearing the text, swaps the comment-count label for the
				// send button.
				contentNumTV.setVisibility(View.GONE);
				btn_send.setVisibility(View.VISIBLE);
				contentET.setHint("请输入评论内容...");
			}
		});

		// Reply to a second-level comment: the tag on the clicked item's parent view is the index
		// of its top-level review in myAlbumReviews, and position indexes that review's
		// SecondReview list. The reply hangs under the top-level review through pGuid but is
		// addressed to the second-level author.
		mItemClickListener = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				reviewPosition = (Integer) ((View) view.getParent()).getTag();

				// Picked photos are dropped and the photo button hidden, so a reply starts with no
				// photos.
				photoList.clear();
				mSendReviewLayout.setVisibility(View.VISIBLE);
				isSecondReview = true;
				btn_img.setVisibility(View.GONE);
				contentET.requestFocus();
				imm.showSoftInput(contentET, InputMethodManager.SHOW_FORCED);

				AlbumReview albumReview = myAlbumReviews
						.get((Integer) ((View) view.getParent()).getTag());
				MySecondReview mySecondReview = albumReview.SecondReview.get(position);
				Log.i(TAG, "====mySecondReview.content = "+ mySecondReview.content);
				mySendReview.targetUserGuid = mySecondReview.userGuid;
				mySendReview.targetUserName = mySecondReview.userName;
				mySendReview.pGuid = albumReview.guid;
				contentET.setHint("回复" + mySecondReview.userName);
			}
		};

		// Reply to a top-level comment: the clicked view's tag is its index in myAlbumReviews, and
		// that review becomes both the parent and the addressee.
		mListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i(TAG, "====点击回复");
				reviewPosition = (Integer) v.getTag();
				photoList.clear();
				mSendReviewLayout.setVisibility(View.VISIBLE);
				isSecondReview = true;
				btn_img.setVisibility(View.GONE);
				contentET.requestFocus();
				imm.showSoftInput(contentET, InputMethodManager.SHOW_FORCED);
				AlbumReview albumReview = myAlbumReviews.get((Integer) v.getTag());
				mySendReview.targetUserGuid = albumReview.userGuid;
				mySendReview.targetUserName = albumReview.userName;
				mySendReview.pGuid = albumReview.guid;
				contentET.setHint("回复" + albumReview.userName);
			}
		};

		// Both adapters hold the same list instances as this activity, so those lists are changed
		// in place and never replaced.
		myPhotoAdapter = new ReviseGridViewAddApeakAdapter(this, photoList, mGridView);
		mGridView.setAdapter(myPhotoAdapter);

		myAdapter = new ReviseCommentAdapter(this, myAlbumReviews,mListener, mItemClickListener);
		mListView.setAdapter(myAdapter);
	}

	/**
	 * Receives upload progress posted through EventBus on the main thread. The event's uid is
	 * matched against Constant.uploadList to find the queued entry; when several match, the last
	 * one wins. Progress states 0 to 3 only touch the UI when that entry has type 4, while states
	 * -1 and -2, which carry the result of posting the comment itself, are checked against the
	 * event's own type even when no entry matched.
	 */
	public void onEventMainThread(UpdateProgress updateProgress) {

		Log.i(TAG, "=====onEvent");
		UpdateProgress temp = null;
		for (int i = 0; i < Constant.uploadList.size(); i++) {
			if (updateProgress.uid.equals(Constant.uploadList.get(i).uid)) {
				Log.i(TAG, "=====i = " + i);
				temp = Constant.uploadList.get(i);
			}
		}

		// type 4: article review upload
		if (temp != null && temp.type == 4) {
			if (updateProgress.state == 0) {
				mWaitUploadLayout.setVisibility(View.VISIBLE);
				// Start: shows how many uploads are queued in total.
				mWaitUploadNum.setText(" " + Constant.uploadList.size() + " ");
				Log.i(TAG, "=====onEvent=== 开始上传");
			} else if (updateProgress.state == 1) {
				mWaitUploadLayout.setVisibility(View.VISIBLE);
				// Shows the photos still to go, counting the current one: with totalCount 3 and
				// curCount 2 it shows 2.
				mWaitUploadNum.setText(" "+ (updateProgress.totalCount - updateProgress.curCount + 1) + " ");
			} else if (updateProgress.state == 2) {
				mWaitUploadLayout.setVisibility(View.GONE);
				Log.i(TAG, "=====onEvent=== 上传完成");

				// The composer is cleared only when the last photo is done, e.g. curCount 3 of
				// totalCount 3.
				if (updateProgress.curCount == updateProgress.totalCount) {
					contentET.setText("");
					photoList.clear();
					mGridView.setVisibility(View.GONE);
					myPhotoAdapter.notifyDataSetChanged();
				
				}

			} else if (updateProgress.state == 3) {
				mWaitUploadLayout.setVisibility(View.GONE);
				showToast("第" + updateProgress.curCount + "张图片上传失败");
				Log.i(TAG, "=====onEvent=== 上传失败");
			}
		}

		if (updateProgress.state == -1 && updateProgress.type == 4) {
			mWaitUploadLayout.setVisibility(View.GONE);
			StringBuffer sb = new StringBuffer();

			for (int i = 0; i < tempPhotoList.size(); i++) {
				sb.append("file://" + tempPhotoList.get(i)).append(",");
			}
			mySendReview.imgs = sb.toString();
			mySendReview.guid = updateProgress.guid;
			addReviewCacheToListView(mySendReview);

			isSecondReview = false;

			// The new count is read back from the displayed number rather than the article, so it
			// follows earlier local increments: a shown 7 becomes 8.
			myArticle.reviewtimes = Integer.parseInt(mReviewNum.getText().toString())+1;
			mReviewNum.setText(String.valueOf(myArticle.reviewtimes));
			contentNumTV.setText("已有" + myArticle.reviewtimes + "人评论噢...");
			btn_img.setVisibility(View.GONE);
			contentET.setText("");
			contentET.setHint("我也要说！");
			contentET.clearFocus();
			chat_face_container.setVisibility(View.GONE);
			mSendReviewLayout.setVisibility(View.VISIBLE);
			btn_send.setVisibility(View.GONE);
			contentNumTV.setVisibility(View.VISIBLE);
		} else if (updateProgress.state == -2 && updateProgress.type == 4) {
			mWaitUploadLayout.setVisibility(View.GONE);
			Log.i(TAG, "=====onEvent=== 上传文本内容失败");
			contentET.setText(mySendReview.content);

			photoList.addAll(tempPhotoList);

			myPhotoAdapter.notifyDataSetChanged();

			mGridView.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Fetches the diary and fills the header. With no diaryGuid, or on a failed or empty response,
	 * it ends the list's refresh and load-more itself; on success it leaves that to
	 * getArticleReview, which it starts before parsing. Ownership is decided by comparing the
	 * stored user guid with the article's userGuid.
	 */
	@SuppressLint("ResourceAsColor")
	private void getArticleDetail() {
        if (TextUtils.isEmpty(diaryGuid)) {
        	if (mListView != null) {
    			mListView.doneMore();
    			mListView.doneRefresh();
    		}
		}else {  
		NetAPIManager.requestReturnStrGet(context,"MsgInfo/GetSpaceArticleModel/",diaryGuid, new DataCallBack() {

				@Override
				public void processData(int code, String tag, Object obj) {

					if (code == 1 && obj != null) {
						getArticleReview();
						mHeader.setVisibility(View.VISIBLE);
						
						myArticle = JSON.parseObject((String) obj, MyArticle.class);
						// Only shangIV depends on ownership; mDelete is set hidden in both
						// branches.
						if (sp.getGuid().equals(myArticle.userGuid)) {
							shangIV.setVisibility(View.GONE);
							mDelete.setVisibility(View.GONE);
						} else {
							shangIV.setVisibility(View.VISIBLE);
							mDelete.setVisibility(View.GONE);
						}

						mHeaderTitle.setText(myArticle.title);
						mAuthor.setText(myArticle.author);
						mTime.setText(DateFormatUtil.parseDate(myArticle.updateTimeStr));
						mLikeNum.setText(myArticle.praisetimes + "");
						mCollectNum.setText(myArticle.collectiontimes + "");
						mReviewNum.setText(myArticle.reviewtimes + "");
						contentNumTV.setText("已有" + myArticle.reviewtimes + "人评论噢...");
						
						
						content =myArticle.content;
						
						content = MyWebView.autoLine(myArticle.content);
						mContent.loadDataWithBaseURL("file://",content, "text/html", "utf-8", "about:blank");
						
					} else {
						if (mListView != null) {
							mListView.doneMore();
							mListView.doneRefresh();
						}
					}
				}
			});
	  }
	}

	/**
	 * Requests one page of comments as diaryGuid/userGuid/PAGEINDEX/PAGESIZE, e.g. page 2 with
	 * size 10. The callback first ends the list's refresh and load-more, whatever the result. Page
	 * 1 replaces the list contents and later pages append, so the adapter shows one growing list.
	 */
	private void getArticleReview() {
		String params = diaryGuid + "/" + sp.getGuid() + "/" + PAGEINDEX + "/" + PAGESIZE;
		
		NetAPIManager.requestReturnStrGet(context, "MyInfo/GetZoneArticleReview/", params,new DataCallBack() {

			@Override
			public void processData(int code, String tag, Object obj) {

				if (mListView != null) {
					mListView.doneMore();
					mListView.doneRefresh();
				}

				if (code == 1 && obj != null) {
					com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject((String) obj);
					Num = jsonObject.getIntValue("Total");
					Rows = jsonObject.getString("Rows");

					ArrayList<AlbumReview> albumReviews = (ArrayList<AlbumReview>) JSON.parseArray(Rows,AlbumReview.class);

					// On page 1 a null parse result leaves the old comments in place.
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
					myAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * Dispatches the clicks registered in initView by view id.
	 */
	@SuppressWarnings("static-access")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			onBackPressed();
			break;
		case R.id.right:
			// 下拉列表
			View view = LayoutInflater.from(context).inflate(
					R.layout.popupwindow, null);
			// No menu appears until the article has loaded. The owner gets only share; others get
			// share, collect and reprint, whose indices 0, 1 and 2 menuBroadcastReceiver maps to
			// those actions through Constant.selItem.
			if (myArticle != null && !TextUtils.isEmpty(myArticle.userGuid)) {
				// =====下拉列表===============
				if (sp.getGuid().equals(myArticle.userGuid)) {
					String[] popupItems = { "分享" };
					PopupWindowScreenUtils popupWindowScreenUtils = new PopupWindowScreenUtils(
							context, view, mRight, popupItems);
				} else {
					String[] popupItems = { "分享", "收藏", "转载" };
					PopupWindowScreenUtils popupWindowScreenUtils = new PopupWindowScreenUtils(
							context, view, mRight, popupItems);
				}
			}

			break;

		case R.id.backTop:
			isBackTopClick = true;
			backTop.setVisibility(View.GONE);
			mListView.setSelection(0);
			break;

		case R.id.contentET:
			chat_face_container.setVisibility(View.GONE);
			break;

		case R.id.btn_send:

			if (NetWorkUtil.isNetworkAvailable(ReviseMyDiaryDetailActivity.this)) {
				btn_send.requestFocus();
				// The trimmed text has every .png turned into .gif, e.g. a.png becomes a.gif, and
				// is stored on mySendReview before the box is cleared; both send paths read it
				// from there.
				String content = contentET.getText().toString().trim()
						.replace(".png", ".gif");
				mySendReview.content = content;
				contentET.setText("");

				// With no photos the text is posted directly; otherwise the photos and text go to
				// the upload service together.
				if (photoList.size() == 0) {
					addTextReview(content);
				} else {
					// 上传图片和文本内容
					addPhotosReview();
				}

				// 隐藏软键盘
				imm.hideSoftInputFromWindow(contentET.getWindowToken(), 0);
			} else {
				ToastUtil.showToast(ReviseMyDiaryDetailActivity.this,"网络无连接..");
			}
			break;

		case R.id.waitUploadLayout:
			startActivity(new Intent(this, UploadFileDetailActivity.class));
			break;

		case R.id.reviewLayout:

			// Top-level comment: pGuid gets the fixed value that addReviewCacheToListView tests
			// for, and the addressee is the diary's author, which is the user themself on their
			// own diary.
			mySendReview.pGuid = "00000000-0000-0000-0000-000000000000";
			if (sp.getGuid().equals(myArticle.userGuid)) {
				mySendReview.targetUserGuid = sp.getGuid();
			} else {
				mySendReview.targetUserGuid = myArticle.userGuid;
			}

			imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			btn_img.setVisibility(View.VISIBLE);

			mSendReviewLayout.setVisibility(View.VISIBLE);

			contentET.requestFocus();
			imm.showSoftInput(contentET, InputMethodManager.SHOW_FORCED);

			contentET.setHint("请输入评论内容...");
			break;

		case R.id.btn_biaoqing:

			if (!chat_face_container.isShown()) {
				chat_face_container.setVisibility(View.VISIBLE);
				imm.hideSoftInputFromWindow(contentET.getWindowToken(), 0);
			} else {
				chat_face_container.setVisibility(View.GONE);
			}

			break;

		case R.id.btn_img:
			// Starts the multi-photo pick with photoList and 3; the picked paths come back through
			// onActivityResult.
			photoUtil.pickMultiPhotos(photoList,3);
			break;

		case R.id.delete:
			if (NetWorkUtil.isNetworkAvailable(context)) {
				ToastUtil.showDialogRevise(context, "确定删除该日志？",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The progress dialog is created here and dismissed in
								// deleteDiary's callback.
								progressUtil = new ProgressUtil(context);
								progressUtil.progressShow("正在删除..");
								deleteDiary();
								dialog.dismiss();
							}

						});
			}else {
				showToast("网络无连接");
			}
			break;
		case R.id.shangIV:
			if (NetWorkUtil.isNetworkAvailable(ReviseMyDiaryDetailActivity.this)) {
				rewardDiary();
			}else {
				ToastUtil.showToast(ReviseMyDiaryDetailActivity.this,"网络无连接");
			}
			break;
		case R.id.btn_praise:
			if (NetWorkUtil.isNetworkAvailable(ReviseMyDiaryDetailActivity.this)) {
				likeDiary();
			}else {
				ToastUtil.showToast(ReviseMyDiaryDetailActivity.this,"网络无连接");
			}
			break;
		case R.id.btn_shoucang:
			if (NetWorkUtil.isNetworkAvailable(ReviseMyDiaryDetailActivity.this)) {
				collectDiary();
			}else {
				ToastUtil.showToast(ReviseMyDiaryDetailActivity.this,"网络无连接");
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Success is judged by the response text containing true; then a ReFresh(1) event is posted on
	 * EventBus before this screen closes.
	 */
	private void deleteDiary() {

		NetAPIManager.requestReturnStrGet(ReviseMyDiaryDetailActivity.this,DataConstant.MyDailyDelete, diaryGuid,
				new DataCallBack() {

					@Override
					public void processData(int code, String tag, Object obj) {
						if (progressUtil != null) {
							progressUtil.progressDismiss();
						}
						if (code == 1 && obj != null) {

							if (((String) obj).contains("true")) {
								showToast("删除成功");
								EventBus.getDefault().post(new ReFresh(1));
								onBackPressed();

							} else {
								showToast("删除失败,待会儿再试试吧");
							}
						} else {
							showToast("删除失败,待会儿再试试吧");
						}
					}
				});
	}

	/**
	 * Sends userGuid/diaryGuid/0 and reads the reply as a plain integer: 1 collected, 0 failed, -1
	 * already collected. The shown count is the loaded collectiontimes plus one, e.g. 4 becomes 5,
	 * not the displayed value plus one; any other value, or a failed request, shows nothing.
	 */
	private void collectDiary() {
		String params = sp.getGuid() + "/" + diaryGuid + "/" + 0;
		NetAPIManager.requestReturnStrGet(context, "MsgInfo/AddCollection/",params, new DataCallBack() {

			@Override
			public void processData(int code, String tag, Object obj) {

				if (code == 1 && obj != null) {
					switch (Integer.parseInt((String) obj)) {
					case 1:
						showToast("收藏成功");
						mCollectNum.setText(myArticle.collectiontimes + 1 + "");
						shoucangImg.setImageResource(R.drawable.collect_new1);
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

	
	/**
	 * Same shape as collectDiary for praise, except that a failed request also shows the failure
	 * toast; the count shown is the loaded praisetimes plus one.
	 */
	private void likeDiary() {
		String parms = sp.getGuid() + "/" + diaryGuid;
		Log.i(TAG, "===parms=" + parms);
		NetAPIManager.requestReturnStrGet(ReviseMyDiaryDetailActivity.this,"MsgInfo/PraiseSpaceArticle/", parms, new DataCallBack() {

			@Override
			public void processData(int code, String tag, Object obj) {
				if (code == 1 && obj != null) {

					switch (Integer.parseInt((String) obj)) {
					case 1:
						ToastUtil.showToast(context, "点赞成功");
						mLikeNum.setText(myArticle.praisetimes + 1 + "");
						praiseImg.setImageResource(R.drawable.like_new1);
						break;
					case 0:
						ToastUtil.showToast(context, "点赞失败,待会儿再试试吧");
						break;

					case -1:
						ToastUtil.showToast(context, "已点赞");
						break;

					}
				} else {
					ToastUtil.showToast(context, "点赞失败,待会儿再试试吧");
				}
			}
		});
	}

	/**
	 * Queues a photo comment: a new UpdateProgress keyed by a random uid is added to
	 * Constant.uploadList before the service starts, so events carrying that uid can be matched in
	 * onEventMainThread. The service gets the uid, mySendReview and photoList; then photoList is
	 * copied to tempPhotoList and cleared, which empties the grid while the upload runs.
	 */
	private void addPhotosReview() {

		UUID uid = UUID.randomUUID();

		// Takes the photo count and the first photo path, so photoList must hold at least one
		// entry; onClick checks that before calling.
		UpdateProgress updateProgress = new UpdateProgress(
				0, 0, photoList.size(), 0,
				photoList.get(0), 4, 0);
		updateProgress.uid = uid;
		Constant.uploadList.add(updateProgress);
		Intent uploadImgIntent = new Intent(context,
				UploadFileServieRevise.class);
		uploadImgIntent.putExtra("type", "articleReview");
		uploadImgIntent.putExtra("uid", uid);
		uploadImgIntent.putExtra("object", mySendReview);
		uploadImgIntent.putExtra("photoList", photoList);
		startService(uploadImgIntent);

		showToast("正在上传..");

		tempPhotoList.clear();
		tempPhotoList.addAll(photoList);
		photoList.clear();

		mGridView.setVisibility(View.GONE);
		myPhotoAdapter.notifyDataSetChanged();
	}

	/**
	 * Blank text, already trimmed in onClick, is refused with a toast; otherwise imgs is emptied
	 * so no path from an earlier photo send is reused.
	 */
	private void addTextReview(String content) {
		if (!TextUtils.isEmpty(content)) {
			mySendReview.imgs = "";
			addArticleReview();
		} else {
			ToastUtil.showToast(ReviseMyDiaryDetailActivity.this, "请输入评论内容..");
		}
	}

	/**
	 * Posts mySendReview as a text comment. The send button is disabled until the callback
	 * returns, blocking double sends. On a successful request the response's code decides: 0 puts
	 * the text back for another try; 1 shows any earned points, caches the comment with the server
	 * guid and resets mySendReview to a top-level comment on the diary.
	 */
	private void addArticleReview() {

		btn_send.setEnabled(false);
		Log.i(TAG, "====mySendReview = " + JSON.toJSONString(mySendReview));
		NetAPIManager.requestReturnStrPost(context,"MsgInfo/AddSpaceArticleReview", mySendReview,new DataCallBack() {

					@Override
					public void processData(int code, String tag, Object obj) {
						btn_send.setEnabled(true);
						if (code == 1) {
							int codes = JSON.parseObject((String) obj).getIntValue("code");
							int points = JSON.parseObject((String) obj).getIntValue("points");
							String guid = JSON.parseObject((String) obj).getString("guid");

							switch (codes) {
							case 0:
								ToastUtil.showToast(context, "评论失败,待会儿再试试吧");
								contentET.setText(mySendReview.content);
								break;

							case 1:
								if (points != 0) {
									ToastUtil.showToast(context, "评论成功,奖励"+ points + "积分");
								} else {
									ToastUtil.showToast(context, "评论成功");
								}
								
								mySendReview.guid = guid;
								addReviewCacheToListView(mySendReview);
								isSecondReview = false;
								mySendReview.pGuid = "00000000-0000-0000-0000-000000000000";
								if (sp.getGuid().equals(myArticle.userGuid)) {
									mySendReview.targetUserGuid = sp.getGuid();
								} else {
									mySendReview.targetUserGuid = myArticle.userGuid;
								}
								myArticle.reviewtimes = Integer.
										parseInt(mReviewNum.getText().toString())+1;
								mReviewNum.setText(String.valueOf(myArticle.reviewtimes));
								contentNumTV.setText("已有"+ myArticle.reviewtimes+"人评论噢...");
								btn_img.setVisibility(View.GONE);
								contentET.setText("");
								contentET.setHint("我也要说！");
								contentET.clearFocus();
								chat_face_container.setVisibility(View.GONE);
								mSendReviewLayout.setVisibility(View.VISIBLE);
								btn_send.setVisibility(View.GONE);
								contentNumTV.setVisibility(View.VISIBLE);
								break;
							}
						}
					}
				});

	}

	/**
	 * Shows a just-sent comment without reloading. When pGuid is the fixed top-level value, a new
	 * AlbumReview built from the request and the user's stored name and avatar goes to index 0,
	 * ahead of the loaded comments; otherwise a MySecondReview with guid -1 is appended to the
	 * replies of the review at reviewPosition.
	 */
	private void addReviewCacheToListView(SendReview mySendReview) {

		if ("00000000-0000-0000-0000-000000000000".equals(mySendReview.pGuid)) {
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
			albumReview.thumbImgs = mySendReview.imgs;
			albumReview.updateTimeStr = DateFormatUtil.dateFormat();
			albumReview.userGuid = sp.getGuid();
			albumReview.userName = sp.getName();
			albumReview.wisdom = 0;

			Log.i(TAG, "======imgs=" + albumReview.imgs);
			
			// Copy, clear, add and add-all put the new item first while keeping the list instance
			// the adapter holds; e.g. [A, B] becomes [N, A, B].
			ArrayList<AlbumReview> tempList = new ArrayList<AlbumReview>(myAlbumReviews);
			myAlbumReviews.clear();
			myAlbumReviews.add(albumReview);
			myAlbumReviews.addAll(tempList);
		

			myAdapter.notifyDataSetChanged();

		} else {

			MySecondReview secondReview = new MySecondReview();
			secondReview.content = mySendReview.content;
			secondReview.guid = "-1";
			secondReview.targetUserGuid = mySendReview.targetUserGuid;
			secondReview.targetUserName = mySendReview.targetUserName;
			secondReview.userGuid = sp.getGuid();
			secondReview.userName = sp.getName();

			// With no reply target chosen the reply is not shown locally.
			if (reviewPosition != -1) {
				myAlbumReviews.get(reviewPosition).SecondReview.add(secondReview);
				myAdapter.notifyDataSetChanged();
			}

		}
	}

	/**
	 * Sends userGuid/diaryGuid to the unpraise endpoint and reports 1, 0 or -1 by toast; unlike
	 * likeDiary it changes no count or icon.
	 */
	private void disLikeDiary() {
		String parms = sp.getGuid() + "/" + diaryGuid;
		Log.i(TAG, "===parms=" + parms);
		NetAPIManager.requestReturnStrGet(ReviseMyDiaryDetailActivity.this,"MsgInfo/UnPraiseSpaceArticle/", parms, new DataCallBack() {

			@Override
			public void processData(int code, String tag, Object obj) {
				if (code == 1 && obj != null) {

					switch (Integer.parseInt((String) obj)) {
					case 1:
						ToastUtil.showToast(context, "倒赞成功");
						break;
					case 0:
						ToastUtil.showToast(context, "倒赞失败,待会儿再试试吧");
						break;

					case -1:
						ToastUtil.showToast(context, "已倒赞");
						break;

					}
				}
			}
		});
	}

	/**
	 * Requests a reward for the diary; the JSON code 1 is success, 0 failure, and -1 means too few
	 * points, with points giving the balance shown.
	 */
	private void rewardDiary() {
		String parms = sp.getGuid() + "/" + diaryGuid;
		Log.i(TAG, "===parms=" + parms);
		NetAPIManager.requestReturnStrGet(ReviseMyDiaryDetailActivity.this,"MsgInfo/RewardSpaceArticle/", parms, new DataCallBack() {

			@Override
			public void processData(int code, String tag, Object obj) {
				if (code == 1 && obj != null) {

					int codes = JSON.parseObject((String) obj).getIntValue("code");
					int points = JSON.parseObject((String) obj).getIntValue("points");
					switch (codes) {
					case 1:
						ToastUtil.showToast(context, "打赏成功,您挥霍了10积分");
						break;
					case 0:
						ToastUtil.showToast(context, "打赏失败,待会儿再试试吧");
						break;

					case -1:
						ToastUtil.showToast(context, "积分不足,剩余" + points + "积分");
						break;

					}
				} else {
					ToastUtil.showToast(context, "打赏失败,待会儿再试试吧");
				}
			}
		});
	}

	/**
	 * Only the multi-photo request is handled here; every other result goes to the Tencent SDK so
	 * QQ share callbacks reach BaseUiListener. A null list keeps the earlier selection, and the
	 * grid is shown only when photos remain.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == PhotoUtil.SELECT_MULTI_PICS_BY_PICK_PHOTO) {

			List<String> list = photoUtil.MyOnActivityResultForMultiPhotos(
					requestCode, resultCode, data);

			if (list != null) {
				photoList.clear();
				photoList.addAll(list);
			}

			if (photoList.size() > 0) {
				mGridView.setVisibility(View.VISIBLE);
			}
			myPhotoAdapter.notifyDataSetChanged();
		} else {
			Tencent.onActivityResultData(requestCode, resultCode, data, new BaseUiListener(context));
		}
	}

	/**
	 * Refresh resets paging to page 1 and reloads the article, which chains into the first comment
	 * page. Load-more compares Num with the loaded count: with Num 25 and pages of 10, sizes 10
	 * and 20 request pages 2 and 3, and at 25 the list stops further loads and shows its bottom
	 * view.
	 */
	@Override
	public boolean onRefreshOrMore(DynamicListView dynamicListView,boolean isRefresh) {

		if (isRefresh) {
			if (canRefresh) {
				PAGEINDEX = 1;
				getArticleDetail();
				canRefresh = false;
			} else {
				mListView.doneRefresh();
			}
			mListView.hideBottomView();
			mListView.setIsCanDoMore(true);
		} else {

			if (Num == myAlbumReviews.size()) {
				mListView.doneMore();
				mListView.showBottomView();
				mListView.setIsCanDoMore(false);
			} else {
				PAGEINDEX++;
				getArticleReview();
			}
		}

		return false;
	}

	// ================WebView============================
	@Override
	protected void onPause() {
		mContent.onPause();
		super.onPause();
	}

	/**
	 * Undoes what onCreate set up: the WebView, the EventBus registration, the receiver from
	 * registMenubroadcast and the WXUtil registration.
	 */
	@Override
	protected void onDestroy() {
		mContent.destroy();
		EventBus.getDefault().unregister(this);
		unregisterReceiver(menuBroadcastReceiver);
		WXUtil.unregisterApp();
		super.onDestroy();
	}


	/**
	 * Registers menuBroadcastReceiver for popup selection, share targets, share success and list
	 * scroll changes; it is called from onCreate and unregistered in onDestroy.
	 */
	public void registMenubroadcast() {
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

	// ==================BroadcastReceiver广播接收，当PopupWindow点击的时候=====================
	public BroadcastReceiver menuBroadcastReceiver = new BroadcastReceiver() {
		// Each action is tested on its own. Popup selections read Constant.selItem; the four share
		// actions set flag and either share at once or first load a thumbnail on a worker thread;
		// share success reports the share; the scroll actions toggle backTop.
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			String mtitle = mHeaderTitle.getText().toString();

			if (action.equals("action_selPopupItem")) {
				if (Constant.selItem == 0) {
					if (NetWorkUtil.isNetworkAvailable(context)) {
						sharePopup = new PopupWindowShareUtils(context, mRight);
					} else {
						showToast("网络无连接");
					}
				}
				if (Constant.selItem == 1) {
					if (NetWorkUtil.isNetworkAvailable(context)) {
						collectDiary();
					} else {
						ToastUtil.showToast(context, "网络无连接");
					}
				}
				if (Constant.selItem == 2) {
					// 转载
					if (NetWorkUtil.isNetworkAvailable(context)) {
						reprint();
					} else {
						ToastUtil.showToast(context, "网络无连接");
					}
				}
			}

			// WXUtil shares need a bitmap: an existing thumb is only compressed, otherwise
			// getBitmapRunnable loads one first; both end in handler.
			if (action.equals("action_share_weixin")) {
				// 微信好友
				flag = 0;
				if (thumb != null) {
					new Thread(compressImageRunnable).start();
				} else {
					new Thread(getBitmapRunnable).start();
				}
			}
			if (action.equals("action_share_weixinfriend")) {
				// 微信朋友圈
				flag = 1;
				if (thumb != null) {
					new Thread(compressImageRunnable).start();
				} else {
					new Thread(getBitmapRunnable).start();
				}
			}

			if (action.equals("action_share_qqfriend")) {
				// QQ好友
				if (QQUtil.isQQClientAvailable(context)) {
					flag = 2;
					// QQ sharing passes the image URL, not thumb, so an existing thumb lets it
					// share at once; without one the bitmap is still loaded and handler then
					// shares with flag 2.
					if (thumb != null) {
						System.out.println("QQ分享articleGuid========1======"+ diaryGuid);
						QQUtil.shareToQFriend(context,ReviseMyDiaryDetailActivity.this, mTencent, mtitle,
								articleContent, diaryGuid, articleImg,mShareFlag);
					} else {
						new Thread(getBitmapRunnable).start();
					}
				}else {
					showToast("未安装QQ客户端");
				}
			}
			if (action.equals("action_share_qqzero")) {
				// QQ空间
				if (QQUtil.isQQClientAvailable(context)) {
					flag = 3;
					if (thumb != null) {
						QQUtil.shareToQzone(context,ReviseMyDiaryDetailActivity.this, mTencent, mtitle,
								articleContent, diaryGuid, articleImg,mShareFlag);
					} else {
						new Thread(getBitmapRunnable).start();
					}
				}else {
					showToast("未安装QQ客户端");
				}
			}

			if (action.equals("action_share_success")) {

				addShare();
			}

			if (action.equals(Constant.LISTVIEW_GO_SCROLL)) {
				backTop.setVisibility(View.GONE);
			}
			// A stop that follows a backTop tap hides the button and consumes the flag; any other
			// stop shows it.
			if (action.equals(Constant.LISTVIEW_STOP_SCROLL)) {
				if (!isBackTopClick) {
					backTop.setVisibility(View.VISIBLE);
				} else {
					backTop.setVisibility(View.GONE);
					isBackTopClick = false;
				}
			}
		}
	};

	/**
	 * Runs off the main thread to shrink the cached thumb; if compression yields null it loads and
	 * compresses the default share image instead, then signals handler either way.
	 */
	Runnable compressImageRunnable = new Runnable() {

		@Override
		public void run() {

			thumb = BitmapUtil.compressImage(thumb);
			if (thumb != null) {
				Log.e(TAG, "log======size=111" + thumb.getByteCount());
				handler.sendEmptyMessage(0);
			} else {
				articleImg = "http://share.example/css/img/default.jpg";
				thumb = BitmapUtil.GetLocalOrNetBitmap(articleImg);
				thumb = BitmapUtil.compressImage(thumb);
				handler.sendEmptyMessage(0);
			}
		}

	};

	/**
	 * Loads the thumbnail from articleImg on a worker thread, switching to the default share image
	 * when articleImg is empty, loading fails or compression fails, then signals handler with
	 * message 0. articleImg is overwritten in those fallbacks, so later shares use the default
	 * image too.
	 */
	Runnable getBitmapRunnable = new Runnable() {

		@Override
		public void run() {
			if (articleImg == null || articleImg.length() == 0) {
				articleImg = "http://share.example/css/img/default.jpg";
			}

			thumb = BitmapUtil.GetLocalOrNetBitmap(articleImg);

			if (thumb != null) {

				thumb = BitmapUtil.compressImage(thumb);
				if (thumb != null) {
					handler.sendEmptyMessage(0);
				} else {
					articleImg = "http://share.example/css/img/default.jpg";
					thumb = BitmapUtil.GetLocalOrNetBitmap(articleImg);
					thumb = BitmapUtil.compressImage(thumb);
					handler.sendEmptyMessage(0);
				}

			} else {
				articleImg = "http://share.example/css/img/default.jpg";
				thumb = BitmapUtil.GetLocalOrNetBitmap(articleImg);
				thumb = BitmapUtil.compressImage(thumb);
				handler.sendEmptyMessage(0);
			}

		}
	};

	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may touch
	 * views. Message 0 crops thumb and shares by flag: 0 and 1 to WXUtil with the bitmap, 2 and 3
	 * to QQUtil with articleImg.
	 */
	Handler handler = new Handler() {
		@Override
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			String mtitle = mHeaderTitle.getText().toString();

			switch (msg.what) {
			case 0:

				BitmapUtil.ImageCrop(thumb, false);

				if (flag == 0 || flag == 1) {
					// 微信好友和微信朋友圈
					WXUtil.share(context, flag, diaryGuid, mtitle,
							articleContent, articleImg, thumb, mShareFlag);
				} else if (flag == 2) {
					// QQ
					System.out.println("QQ分享articleGuid=======2======="+ diaryGuid);
					QQUtil.shareToQFriend(context,ReviseMyDiaryDetailActivity.this, mTencent,
							mtitle, articleContent, diaryGuid, articleImg,mShareFlag);
				} else if (flag == 3) {
					// QQ空间
					QQUtil.shareToQzone(context,ReviseMyDiaryDetailActivity.this, mTencent, mtitle,
							articleContent, diaryGuid, articleImg, mShareFlag);

				}

				break;

			}
		};
	};
	
	/**
	 * Reports a completed share as userGuid/diaryGuid/1 and toasts the reward only when code is 1
	 * and points is positive.
	 */
	public void addShare() {
		System.out.println(DataConstant.HttpUrl + "MsgInfo/ShareSpaceArticle/");
		String param = sp.getGuid() + "/" + diaryGuid + "/1";
		NetAPIManager.requestReturnStrGet(context, "MsgInfo/ShareSpaceArticle/",param, new DataCallBack() {

			@Override
			public void processData(int code, String tag, Object obj) {
				if (code == 1 && obj != null) {

					JSONObject json = JSON.parseObject((String) obj);
					int mcode = json.getIntValue("code");
					int points = json.getIntValue("points");

					if (mcode == 1) {
						if (points > 0) {
							showToast("奖励" + points + "积分");
						}
					}
				}
			}
		});
	}
	
	// 转载
	public void reprint() {
		// Reposts the diary as a speak entry whose content is the title plus the share link; on
		// success it toasts the result and calls sign. code is compared as text, so both a numeric
		// 1 and the string "1" in the JSON pass.
		Speak mySpeak = new Speak();
		mySpeak.userGuid = sp.getGuid();
		mySpeak.content = "转载日志：《"
				+ myArticle.title
				+ "》 http://share.example/App4/share/artic.aspx?guid=" + diaryGuid;
		mySpeak.limit = 2;	
		NetAPIManager.requestReturnStrPost(ReviseMyDiaryDetailActivity.this, "MyInfo/AddMySpeak",mySpeak, 
				new DataCallBack() {

			@Override
			public void processData(int code, String tag, Object obj) {
				if (code == 1 && obj != null) {

					JSONObject json = JSON.parseObject((String) obj);
					int points = json.getIntValue("points");
					if ("1".equals(""+json.get("code"))) {
						if (points > 0) {
							showToast("转载成功,奖励:" + points + "积分");
						} else {
							showToast("转载成功");
						}
						sign();
					} else {
						showToast("转载失败，请稍后再试");
					}
				}
			}
		});

	}

	/**
	 * Runs the sign-in request after a reprint; the progress indicator is dismissed on every path,
	 * including when no user guid is stored. Code 1 shows the points earned, 0 a failure, other
	 * codes nothing.
	 */
	private void sign() {
		if (TextUtils.isEmpty(sp.getGuid())) {
			progressDismiss();
		} else {
			NetAPIManager.requestReturnStrGet(context, "MyInfo/Sign/", sp.getGuid(),new DataCallBack() {

				@Override
				public void processData(int code, String tag, Object obj) {

					progressDismiss();
					if (code == 1 && obj != null) {

						com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject((String) obj);
						switch (jsonObject.getIntValue("code")) {

						case 0:
							showToast("签到失败");
							break;
						case 1:
							int points = jsonObject.getIntValue("points");
							showToast("签到奖励：" + points + "积分");
							break;

						}
					}
				}
			});
		}
	}

	/**
	 * Bridge object for the header WebView's script; clickOnAndroid posts to mHandler because
	 * bridge calls arrive off the UI thread, then opens ReviseViewPictureActivity in viewNet mode
	 * with no URL list.
	 */
	final class JavaScriptInterface {
		public void clickOnAndroid() {
			mHandler.post(new Runnable() {
				@Override
				public void run() {

					Log.i(TAG, "======clickOnAndroid");
					Intent intent = new Intent(context,
							ReviseViewPictureActivity.class);
					intent.putStringArrayListExtra("Urls", null);
					intent.putExtra("type", "viewNet");
					intent.putExtra("extra_image", "");
					context.startActivity(intent);
				}
			});
		}
	}

	/**
	 * When the comment box gains focus the face panel and count label hide, the send button shows,
	 * and the photo button shows only for top-level comments; losing focus changes nothing.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {

		if (hasFocus) {
			chat_face_container.setVisibility(View.GONE);
			contentNumTV.setVisibility(View.GONE);
			if (!isSecondReview) {
				btn_img.setVisibility(View.VISIBLE);
			}
			btn_send.setVisibility(View.VISIBLE);
			contentET.setHint("请输入评论内容...");
			imm.showSoftInput(contentET, InputMethodManager.SHOW_FORCED);
		}
	}
	
}
