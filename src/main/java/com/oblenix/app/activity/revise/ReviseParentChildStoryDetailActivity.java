/*
 * Shows one article with its reviews and lets the user praise it, collect it, post reviews and
 * reply to them. A pull-to-refresh on the DynamicListView calls onRefreshOrMore, which loads the
 * article through getArticleDetail. Its success callback then loads the first review page through
 * getArticleReview, and each load-more request fetches a later page until the server total is
 * reached. Text reviews go straight to a POST, while photo reviews go through
 * UploadFileServieRevise, whose progress comes back as UpdateProgress events on the EventBus. Both
 * paths end in addReviewCacheToListView, which inserts a local copy without reloading;
 * mySendReview is the shared draft that the reply listeners, the send button and the callbacks
 * fill in turn.
 */
package com.oblenix.app.activity.revise;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.adapter.revise.ReviseCommentAdapter;
import com.oblenix.app.adapter.revise.ReviseGridViewAddApeakAdapter;
import com.oblenix.app.model.eventbus.UpdateProgress;
import com.oblenix.app.model.revise.AlbumReview;
import com.oblenix.app.model.revise.MySecondReview;
import com.oblenix.app.model.revise.ParentChildStory;
import com.oblenix.app.model.revise.SendReview;
import com.oblenix.app.service.revise.UploadFileServieRevise;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.DateFormatUtil;
import com.oblenix.app.util.DynamicListView;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.PopupWindowShareUtils;
import com.oblenix.app.util.ToastUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.net.revise.ProgressUtil;
import com.oblenix.app.util.revise.AndroidBug5497Workaround;
import com.oblenix.app.util.revise.ExpressionPageChange;
import com.oblenix.app.util.revise.ExpressionUtil;
import com.oblenix.app.util.revise.PhotoUtil;
import com.oblenix.app.view.MyWebView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The activity is its own refresh and more listener, the click listener for every header and input
 * button, and the focus listener for the input field, so onClick dispatches on the view id.
 */
public class ReviseParentChildStoryDetailActivity  extends BaseActivity implements DynamicListView.DynamicListViewListener
		, View.OnClickListener, View.OnFocusChangeListener{
	ProgressUtil progressUtil;

	private WebView mContent;
	private LinearLayout btn_praise;
	private LinearLayout btn_shoucang;
	private ImageView shoucangImg;
	private ImageView praiseImg;

	private TextView mTime;
	private TextView mLikeNum;
	private TextView mCollectNum;

	private TextView mHeaderTitle;
	private TextView mTitle;
	private TextView mAuthor;
	private DynamicListView mListView;
	private View mHeader;
	private Button mLeft;
	private Button mRight;

	private long lastLoadMoreTime = System.currentTimeMillis();
	/**
	 * One-based page number sent to the review endpoint. It is reset to 1 on refresh and
	 * incremented before each load-more request, with PAGESIZE rows asked for per page.
	 */
	private int PAGEINDEX = 1;
	private int PAGESIZE = 10;

	/**
	 * Total review count reported by the server in the "Total" field; load-more stops once the
	 * local list size equals it.
	 */
	private int Num = 0;
	private ReviseCommentAdapter myAdapter;

	/**
	 * Backing list of ReviseCommentAdapter. It is changed in place and followed by
	 * notifyDataSetChanged, so it must stay the same instance.
	 */
	private ArrayList<AlbumReview> myAlbumReviews;
	private ParentChildStory myParentChildStory;

	private String parentChildGuid;
	private String parentChildTitle;

	private View mSendReviewLayout;
	private Button btn_send;
	private View chat_face_container;
	private ImageButton btn_img;
	private ImageButton btn_biaoqing;
	private EditText contentET;
	private TextView contentNumTV;

	/**
	 * photoList holds the paths picked for the next review and backs the photo grid adapter.
	 * tempPhotoList keeps a copy taken when an upload starts; it is used to restore the grid on
	 * failure or to build local image URLs on success.
	 */
	private ArrayList<String> photoList;
	private ArrayList<String> tempPhotoList;
	private ReviseGridViewAddApeakAdapter myPhotoAdapter;
	private GridView mGridView;
	private PhotoUtil photoUtil;
	/**
	 * Draft sent to the server. articleGuid and userGuid are fixed in initData, while pGuid, the
	 * target fields, content, imgs and guid are rewritten by the reply listeners, the send button
	 * and the result callbacks.
	 */
	private SendReview mySendReview;
	private int flag = 0;
	private String mShareFlag = "diary";
	private PopupWindowShareUtils sharePopup;
	private String content;
	// 表情
	private ViewPager mViewPager;
	private LinearLayout mDotsLayout;
	private Bitmap thumb;
	private LinearLayout mWaitUploadLayout;
	private TextView mWaitUploadNum;
	private String articleImg;
	private String articleContent;
	private String Rows;

	/**
	 * initData runs before initView because the adapters created there wrap myAlbumReviews and
	 * photoList, and the title comes from the intent extra. doRefresh goes through onRefreshOrMore
	 * and starts the first network load; with no network only a toast is shown and the list stays
	 * empty.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.revise_activity_my_albums_comment);
		AndroidBug5497Workaround.assistActivity(this);

		EventBus.getDefault().register(this);
		initData();
		initView();
		mHandler = new Handler();
		if (NetWorkUtil.isNetworkAvailable(this)) {
			mListView.doRefresh();
		} else {
			showToast("网络无连接");
		}
	}

	@Override
	protected void onResume() {
		mContent.onResume();
		// The waiting-upload bar is hidden on every resume and shown again only by a later upload
		// progress event.
		mWaitUploadLayout.setVisibility(View.GONE);
		super.onResume();
	}

	@Override
	protected void initData() {
		super.initData();
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		myAlbumReviews = new ArrayList<AlbumReview>();
		// The article guid from the launching intent also becomes the draft's articleGuid, so a
		// missing extra leaves both null for every request.
		parentChildGuid = getIntent().getStringExtra("guid");
		parentChildTitle = getIntent().getStringExtra("title");
		photoList = new ArrayList<String>();
		tempPhotoList = new ArrayList<String>();
		photoUtil = new PhotoUtil(this);
		mySendReview = new SendReview();
		mySendReview.articleGuid = parentChildGuid;
		mySendReview.userGuid = sp.getGuid();
	}

	@SuppressLint({ "ResourceAsColor", "JavascriptInterface" })
	@Override
	protected void initView() {
		super.initView();

		mLeft = (Button) findViewById(R.id.left);
		mRight = (Button) findViewById(R.id.right);
		mTitle = (TextView) findViewById(R.id.title);
		mWaitUploadLayout = (LinearLayout) findViewById(R.id.waitUploadLayout);
		mWaitUploadNum = (TextView) findViewById(R.id.waitUploadNum);

		mListView =  (DynamicListView) findViewById(R.id.listView);
		// Loading at the bottom is turned off, so later pages come only through the list's more
		// action. The default header is replaced by the article header (title, author, WebView,
		// praise and collect buttons), which stays hidden until the detail arrives.
		mListView.setDoMoreWhenBottom(false);
		mListView.setOnRefreshListener(this);
		mListView.setOnMoreListener(this);
		mListView.removeHeadView();
		mHeader = getLayoutInflater().inflate(R.layout.revise_listview_header_my_story_detail, mListView, false);
		mListView.addHeaderView(mHeader);
		mHeader.setVisibility(View.GONE);
		shoucangImg = (ImageView) mHeader.findViewById(R.id.shoucangImg);
		praiseImg = (ImageView) mHeader.findViewById(R.id.praiseImg);
		mHeaderTitle = (TextView) mHeader.findViewById(R.id.title);
		mAuthor = (TextView) mHeader.findViewById(R.id.author);
		mTime = (TextView) mHeader.findViewById(R.id.time);
		mContent = (WebView) mHeader.findViewById(R.id.content);
		btn_praise = (LinearLayout) mHeader.findViewById(R.id.btn_praise);
		btn_shoucang = (LinearLayout) mHeader.findViewById(R.id.btn_shoucang);
		mLikeNum = (TextView) mHeader.findViewById(R.id.likeNum);
		mCollectNum = (TextView) mHeader.findViewById(R.id.collectNum);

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
		mViewPager.setOnPageChangeListener(new ExpressionPageChange(mDotsLayout));
		// 初始化表情面板内容
		ExpressionUtil expressionUtil = new ExpressionUtil(context, mViewPager, mDotsLayout, contentET);
		expressionUtil.initStaticFaces();
		expressionUtil.InitViewPager();

		// Page scripts in the WebView reach JavaScriptInterface under the name
		// "javaScriptInterface".
		mContent.addJavascriptInterface(new JavaScriptInterface(), "javaScriptInterface");
		MyWebView.setWebView(mContent,1);

		if (parentChildTitle != null) {
			mTitle.setText(parentChildTitle);
		}
		mRight.setVisibility(View.VISIBLE);
		mRight.setText("更多");

		mLeft.setOnClickListener(this);
		mRight.setOnClickListener(this);

		mWaitUploadLayout.setOnClickListener(this);

		btn_praise.setOnClickListener(this);
		btn_shoucang.setOnClickListener(this);

		btn_send.setOnClickListener(this);
		btn_img.setOnClickListener(this);
		btn_biaoqing.setOnClickListener(this);
		contentET.setOnClickListener(this);
		contentET.setOnFocusChangeListener(this);
		mAuthor.setOnClickListener(this);

		contentET.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			// Any edit puts the input bar in edit mode: the review count text is hidden and the
			// send button is shown.
			@Override
			public void afterTextChanged(Editable s) {
				contentNumTV.setVisibility(View.GONE);
				btn_send.setVisibility(View.VISIBLE);
				contentET.setHint("请输入评论内容...");
			}
		});
		// Reply to a second-level reply. The row holding the reply grid is the parent of the
		// clicked view and carries its top-level review's index as its tag, while position indexes
		// that review's SecondReview list. The target becomes the reply's author and pGuid the
		// top-level review's guid, and reviewPosition lets the local copy join that review.
		mItemClickListener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				reviewPosition = (Integer) ((View) view.getParent()).getTag();
				photoList.clear();
				mSendReviewLayout.setVisibility(View.VISIBLE);
				isSecondReview = true;
				btn_img.setVisibility(View.GONE);
				contentET.requestFocus(); 
				imm.showSoftInput(contentET, InputMethodManager.SHOW_FORCED);

				AlbumReview albumReview = myAlbumReviews.get((Integer) ((View) view.getParent()).getTag());
				MySecondReview mySecondReview = albumReview.SecondReview.get(position);

				Log.i(TAG, "====mySecondReview.content = " + mySecondReview.content);
				mySendReview.targetUserGuid = mySecondReview.userGuid; // 自己为0，这里不一样
				mySendReview.targetUserName = mySecondReview.userName;
				mySendReview.pGuid = albumReview.guid;

				contentET.setHint("回复" + mySecondReview.userName);
			}
		};
		// Reply to a top-level review. The clicked view's tag is the review's index in
		// myAlbumReviews, and the target user is that review's author. Both reply listeners clear
		// the picked photos and hide the image button, so a reply carries no photos.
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

		// 设置九宫格适配器
		myPhotoAdapter = new ReviseGridViewAddApeakAdapter(this, photoList, mGridView);
		mGridView.setAdapter(myPhotoAdapter);
		myAdapter = new ReviseCommentAdapter(this, myAlbumReviews, mListener, mItemClickListener);
		mListView.setAdapter(myAdapter);
	}

	/**
	 * EventBus delivers this on the main thread for every upload progress event. The event is
	 * matched to its registered entry in Constant.uploadList by uid; when several entries match,
	 * the last one wins. For state 1 the bar shows the images still to go: totalCount 3 and
	 * curCount 2 give " 2 ".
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

		if (temp != null) {
			// addPhotosReview registers its entries with type 26. States other than 0, 1 and 2 are
			// reported as a failure of the image numbered curCount.
			if (temp.type == 26) {
				if (updateProgress.state == 0) { // 开始上传
					mWaitUploadLayout.setVisibility(View.VISIBLE);
					mWaitUploadNum.setText(" " + Constant.uploadList.size() + " ");
					Log.i(TAG, "=====onEvent=== 开始上传");
				} else if (updateProgress.state == 1) {
					mWaitUploadLayout.setVisibility(View.VISIBLE);
					mWaitUploadNum.setText(" " + (updateProgress.totalCount - updateProgress.curCount + 1) + " ");
				} else if (updateProgress.state == 2) { // 上传完成
					mWaitUploadLayout.setVisibility(View.GONE);
					Log.i(TAG, "=====onEvent=== 上传完成");
					// Only the completion of the final image clears the input and the photo grid.
					if (updateProgress.curCount == updateProgress.totalCount) {
						// 上传完成，也就是发文成功
						contentET.setText("");
						photoList.clear();
						mGridView.setVisibility(View.GONE);
						myPhotoAdapter.notifyDataSetChanged();
					}
				} else {
					mWaitUploadLayout.setVisibility(View.GONE);
					showToast("第" + updateProgress.curCount + "张图片上传失败");
					Log.i(TAG, "=====onEvent=== 上传失败");
				}
			}
		}

		if (updateProgress.state == -1 && updateProgress.type == 26) {
			mWaitUploadLayout.setVisibility(View.GONE);
			Log.i(TAG, "=====onEvent=== 刷新界面");
			// 刷新界面
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < tempPhotoList.size(); i++) {
				sb.append("file://" + tempPhotoList.get(i)).append(",");
			}

			mySendReview.imgs = sb.toString();
			mySendReview.guid = updateProgress.guid;
			
			addReviewCacheToListView(mySendReview);
			isSecondReview = false;
			myParentChildStory.reviewTimes = myParentChildStory.reviewTimes + 1;
			contentNumTV.setText("已有" + myParentChildStory.reviewTimes + "人评论喽...");
			
			btn_img.setVisibility(View.GONE);
			contentET.setText("");
			contentET.setHint("我也要说！");
			contentET.clearFocus();
			chat_face_container.setVisibility(View.GONE);
			mSendReviewLayout.setVisibility(View.VISIBLE);
			btn_send.setVisibility(View.GONE);
			contentNumTV.setVisibility(View.VISIBLE);
		} else if(updateProgress.state == -2 && updateProgress.type == 26){
			mWaitUploadLayout.setVisibility(View.GONE);
			Log.i(TAG, "=====onEvent=== 上传文本内容失败");
			contentET.setText(mySendReview.content);
			photoList.addAll(tempPhotoList);
			myPhotoAdapter.notifyDataSetChanged();
			mGridView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Adds a sent review to the list without refetching. When pGuid equals the fixed GUID string
	 * that reviewLayout clicks and successful posts set, an AlbumReview built from the draft and
	 * the stored user profile goes to the head of the list. Otherwise a MySecondReview is appended
	 * to the review at reviewPosition, and nothing is added while reviewPosition is -1. Local
	 * entries get guid "-1" and zero counters.
	 */
	private void addReviewCacheToListView(SendReview mySendReview) {
		if ("00000000-0000-0000-0000-000000000000".equals(mySendReview.pGuid)) { // 评论
			AlbumReview albumReview = new AlbumReview();
			albumReview.active = 0;
			albumReview.attractive = 0;
			albumReview.content = mySendReview.content;
			albumReview.guid = "-1";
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

			// The list is copied, cleared and refilled so that the instance the adapter holds gets
			// the new item first.
			ArrayList<AlbumReview> tempList = new ArrayList<AlbumReview>(myAlbumReviews);
			myAlbumReviews.clear();
			myAlbumReviews.add(albumReview);
			myAlbumReviews.addAll(tempList);
			myAdapter.notifyDataSetChanged();
		} else {
			// 回复
			MySecondReview secondReview = new MySecondReview();
			secondReview.content = mySendReview.content;
			secondReview.guid = "-1";
			secondReview.targetUserGuid = mySendReview.targetUserGuid;
			secondReview.targetUserName = mySendReview.targetUserName;
			secondReview.userGuid = sp.getGuid();
			secondReview.userName = sp.getName();
			if (reviewPosition != -1) {
				myAlbumReviews.get(reviewPosition).SecondReview.add(secondReview);
				myAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Requests the article by guid. On success it starts the review fetch before parsing, then
	 * shows and fills the header; if the result parses to null the header stays empty. On failure
	 * it turns refreshing back on and stops the list's refresh and more indicators, since the
	 * review callback that would do this never runs.
	 */
	private void getArticleDetail() {
		// 获取文章详情
		String parms = parentChildGuid;
		NetAPIManager.requestReturnStrGet(
				context,
				"ArticInfo/GetArticModel/",
				parms, // 请求的参数
				new DataCallBack() {
					@Override
					public void processData(int returnType, String url, Object res) {
						if (returnType == 1 && res != null) { // 请求成功
							getArticleReview(); // 获取文章评论
							mHeader.setVisibility(View.VISIBLE);
							myParentChildStory = JSON.parseObject((String) res, ParentChildStory.class);
							if (myParentChildStory != null) {
								mHeaderTitle.setText(myParentChildStory.Title);
								// The source is shown in blue only when both source and sourceUrl
								// are present; a click on the author opens sourceUrl when it is
								// non-empty.
								if(!TextUtils.isEmpty(myParentChildStory.source) && !TextUtils.isEmpty(myParentChildStory.sourceUrl)){
									mAuthor.setText(myParentChildStory.source);
									mAuthor.setTextColor(Color.parseColor("#0D3EDE"));
								} else {
									mAuthor.setText(myParentChildStory.author);
								}
								if(myParentChildStory.name!=null){
									mTitle.setText(myParentChildStory.name);
								} else {
									mTitle.setText(parentChildTitle);
								}
								mTime.setText(DateFormatUtil.parseDate(myParentChildStory.pubTimeStr));
								mLikeNum.setText(myParentChildStory.praiseTimes + "");
								mCollectNum.setText(myParentChildStory.collectionTimes + "");
								contentNumTV.setText("已有" +myParentChildStory.reviewTimes+"人评论喽...");
								content = myParentChildStory.content;
								content = MyWebView.autoLine(myParentChildStory.content);
								mContent.loadDataWithBaseURL("file://", content, "text/html", "utf-8","about:blank");
							}
						} else {
							// 请求失败
							canRefresh = true;
							if (mListView != null) {
								mListView.doneMore();
								mListView.doneRefresh();
							}
						}
					}

				});

	}

	/**
	 * Fetches one page of reviews using the path parameters guid, page and size, so the first page
	 * of article "abc" is "abc/1/10". Every response, failures included, turns refreshing back on
	 * and ends the list indicators. Page 1 replaces the list when the parsed rows are non-null,
	 * and later pages are appended.
	 */
	private void getArticleReview() {
		// 获取文章评论
		String params = parentChildGuid+"/"+PAGEINDEX+"/"+PAGESIZE;
		NetAPIManager.requestReturnStrGet(
				context, 
				"ArticInfo/GetArticReviewInfoPage/",
				params, 
				new DataCallBack() {
					@Override
					public void processData(int returnType, String url, Object res) {
						canRefresh = true;
						if(mListView!=null){
							mListView.doneMore();
							mListView.doneRefresh();
						}

						if (returnType == 1) { // 请求成功
							if (res != null) {
								JSONObject jsonObject = JSON.parseObject((String) res);
								Num = jsonObject.getIntValue("Total");
								Rows = jsonObject.getString("Rows");

								ArrayList<AlbumReview> albumReviews = (ArrayList<AlbumReview>) JSON.parseArray(Rows,
										AlbumReview.class);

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
					}

				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			onBackPressed();
			break;
			
		// Opens the category list for this article, passing its categoryGuid and name; nothing
		// happens until the detail has loaded.
		case R.id.right:
			if(myParentChildStory!=null){
				Intent intent =new Intent(context,ReviseParentChildStoryActivity.class);
				intent.putExtra("categoryGuid", myParentChildStory.categoryGuid);
				intent.putExtra("categoryName", myParentChildStory.name);
				startActivity(intent);
			}
			break;
			
		case R.id.contentET:
			chat_face_container.setVisibility(View.GONE);
			break;

		// The trimmed text is stored in the draft and the field is cleared at once. With no
		// photos, addTextReview rejects empty text; otherwise the photo upload runs, and its -2
		// event restores the text. The keyboard is hidden in both cases.
		case R.id.btn_send:
			if (NetWorkUtil.isNetworkAvailable(this)) {
				btn_send.requestFocus();
				String content = contentET.getText().toString().trim().replace(".png", ".gif"); // 转码:.png -> .gif
				mySendReview.content = content;
				contentET.setText("");
				if (photoList.size() == 0) {
					addTextReview(content);
				} else {
					addPhotosReview();
				}

				imm.hideSoftInputFromWindow(contentET.getWindowToken(), 0);
			} else {
				ToastUtil.showToast(this, "网络无连接..");
			}
			break;
			
		case R.id.waitUploadLayout:
			startActivity(new Intent(this,UploadFileDetailActivity.class));
			break;
			
		case R.id.reviewLayout:
			// Prepares a top-level review: pGuid and targetUserGuid go back to the fixed GUID
			// string that addReviewCacheToListView tests, and the image button is shown because
			// reviews may carry photos.
			mySendReview.pGuid = "00000000-0000-0000-0000-000000000000";
			mySendReview.targetUserGuid = "00000000-0000-0000-0000-000000000000";

			imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			btn_img.setVisibility(View.VISIBLE);
			mSendReviewLayout.setVisibility(View.VISIBLE);
			contentET.requestFocus(); 
			imm.showSoftInput(contentET, InputMethodManager.SHOW_FORCED);
			contentET.setHint("请输入评论内容...");
			break;
		case R.id.btn_biaoqing:
			// Toggles the emoji panel. Opening it hides the keyboard, and clicking or focusing the
			// input hides the panel again.
			if (!chat_face_container.isShown()) {
				chat_face_container.setVisibility(View.VISIBLE);
				imm.hideSoftInputFromWindow(contentET.getWindowToken(), 0);
			} else {
				chat_face_container.setVisibility(View.GONE);
			}
			break;

		case R.id.btn_img:
			// The chosen photos come back through onActivityResult, which replaces photoList.
			photoUtil.pickMultiPhotos(photoList, 3);
			break;
			
		case R.id.author:
			if(!TextUtils.isEmpty(myParentChildStory.sourceUrl)){
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse(myParentChildStory.sourceUrl);
				intent.setData(content_url);
				context.startActivity(intent);
			}
			break;
		case  R.id.btn_praise:
            if (NetWorkUtil.isNetworkAvailable(this)) {
            	likeDiary();
            } else {
                ToastUtil.showToast(this, "网络无连接");
            }
			break;
			
		case  R.id.btn_shoucang:
			if (NetWorkUtil.isNetworkAvailable(this)) {
				collectDiary();
			} else {
				ToastUtil.showToast(this, "网络无连接");
			}
			break;
		}
	}

	private void collectDiary() {
        // Path parameters are user guid, article guid and 8. The reply is an integer: -1 and 0
        // only show a toast, and 1 also updates the count. The shown count is computed from the
        // loaded value and not stored: collectionTimes 5 shows "6", because 5+1 is added before
        // the string concatenation.
        String params = sp.getGuid()+"/"+parentChildGuid+"/"+8;
		NetAPIManager.requestReturnStrGet(
				context,
				"MsgInfo/AddCollection/",
				params,
				new DataCallBack() {

					@Override
					public void processData(int returnType, String url, Object res) {
						if (returnType == 1) { // 请求成功
							if (res != null) {
								switch (Integer.parseInt((String)res)) {
									case -1:
										showToast("已收藏");
										break;
									case 0:
										showToast("收藏失败,待会儿再试试吧");
										break;
									case 1:
										showToast("收藏成功");
										mCollectNum.setText(myParentChildStory.collectionTimes+1+"");
										shoucangImg.setImageResource(R.drawable.collect_new1);
										break;
								}
							}
						}
					}
				});
	}

	/**
	 * 点赞
	 */
	private void likeDiary() {
		// Path parameters are user guid then article guid. Results -1, 0 and 1 are handled as in
		// collectDiary, with the praise count shown as praiseTimes+1; a failed request or a null
		// result shows the failure toast.
		String parms = sp.getGuid()+"/"+parentChildGuid;
		Log.i(TAG, "===parms="+parms);
		NetAPIManager.requestReturnStrGet(this, "ArticInfo/ArticPraise/", parms, new DataCallBack() {
			@Override
			public void processData(int returnType, String url, Object res) {
				if (returnType == 1 && res != null) { // 请求成功
					switch (Integer.parseInt((String)res)) {
					case -1:
						ToastUtil.showToast(context, "已点赞");
						break;
					case 0:
						ToastUtil.showToast(context, "点赞失败,待会儿再试试吧");
						break;
					case 1:
						ToastUtil.showToast(context, "点赞成功");
						mLikeNum.setText(myParentChildStory.praiseTimes+1+"");
						praiseImg.setImageResource(R.drawable.like_new1);
						break;
					}
				} else {
					ToastUtil.showToast(context, "点赞失败,待会儿再试试吧");
				}
			}
		});
	}

	private void addPhotosReview() {
		// Registers an UpdateProgress entry under a fresh UUID in Constant.uploadList, then hands
		// the draft, the uid and the photo list to UploadFileServieRevise. Progress and the result
		// return through onEventMainThread, matched by that uid. The caller sends only a non-empty
		// photoList, since its first path is read here.
		UUID uid = UUID.randomUUID();
		UpdateProgress updateProgress = new UpdateProgress(0, 0, photoList.size(), 0, photoList.get(0),
				26, 0);
		updateProgress.uid = uid;
		Constant.uploadList.add(updateProgress);

		// 开启服务去上传文件
		Intent uploadImgIntent = new Intent(context, UploadFileServieRevise.class);
		uploadImgIntent.putExtra("type", "storyReview");
		uploadImgIntent.putExtra("uid", uid);
		uploadImgIntent.putExtra("object", mySendReview);
		uploadImgIntent.putExtra("photoList", photoList);
		startService(uploadImgIntent);
		showToast("正在上传..");
		// The copy is taken before photoList is cleared, so the -1 and -2 events can still reach
		// the sent paths.
		tempPhotoList.clear();
		tempPhotoList.addAll(photoList);
		photoList.clear();
		mGridView.setVisibility(View.GONE);
		myPhotoAdapter.notifyDataSetChanged();
	}

	private void addTextReview(String content) {
		// A text-only review clears imgs before posting; empty content only shows a toast.
		if (!TextUtils.isEmpty(content)) {
			mySendReview.imgs = "";
			addArticleReview();
		} else {
			ToastUtil.showToast(this, "请输入评论内容..");
		}
	}

	/**
	 * The send button stays disabled until the callback, so a second post cannot start meanwhile.
	 * The response is a JSON object with code, points and guid. Code 0 puts the text back; code 1
	 * adds the review locally under the returned guid and resets the draft to a top-level review.
	 * Other codes, or a null response, only re-enable the button.
	 */
	private void addArticleReview() { // 评论
		btn_send.setEnabled(false);
		Log.i(TAG, "====mySendReview = " + JSON.toJSONString(mySendReview));
		NetAPIManager.requestReturnStrPost(
			context, 
			"ArticInfo/AddArticReview", 
			mySendReview, 
			new DataCallBack() {
				@Override
				public void processData(int returnType, String url, Object res) {
					btn_send.setEnabled(true);
					if (res != null) {
						int code  = JSON.parseObject((String) res).getIntValue("code");
						int points  = JSON.parseObject((String) res).getIntValue("points");
						String guid  = JSON.parseObject((String)res).getString("guid");

						switch (code) {
						case 0:
							ToastUtil.showToast(context, "评论失败,待会儿再试试吧");
							contentET.setText(mySendReview.content);
							break;
						case 1: // 评论成功
							if (points != 0) {
								ToastUtil.showToast(context, "评论成功,奖励" + points + "积分");
							} else {
								ToastUtil.showToast(context, "评论成功");
							}

							// 刷新界面
							mySendReview.guid = guid;
							addReviewCacheToListView(mySendReview);
							isSecondReview = false; // 评论
							mySendReview.pGuid = "00000000-0000-0000-0000-000000000000";
							mySendReview.targetUserGuid = "00000000-0000-0000-0000-000000000000";
							if(myParentChildStory!=null){
								myParentChildStory.reviewTimes = myParentChildStory.reviewTimes + 1;
								contentNumTV.setText("已有"+myParentChildStory.reviewTimes+"人评论喽...");
							}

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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the multi-pick request code replaces photoList, and only with a non-null result.
		// The grid is shown when photos exist, and it is refreshed in every case.
		if (requestCode==PhotoUtil.SELECT_MULTI_PICS_BY_PICK_PHOTO) {
			List<String> list = photoUtil.MyOnActivityResultForMultiPhotos(requestCode, resultCode, data);
			if (list != null) {
				photoList.clear();
				photoList.addAll(list);
			}
		}

		if (photoList.size() > 0) {
			mGridView.setVisibility(View.VISIBLE);
		} 
		myPhotoAdapter.notifyDataSetChanged();
	}

	/**
	 * A refresh starts getArticleDetail only while canRefresh is true, and clears it until a
	 * response arrives, so overlapping refreshes are dropped; it also turns load-more back on.
	 * Load-more stops when the local count equals Num, as with Total 23 after pages of 10, 10 and
	 * 3; otherwise the next page is requested.
	 */
	@Override
	public boolean onRefreshOrMore(DynamicListView dynamicListView, boolean isRefresh) {
		if (isRefresh) {
			// 下拉刷新
			if(canRefresh){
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

	/**
	 * Index of the review being replied to, -1 until a reply listener sets it. isSecondReview
	 * stays true while replying, which keeps the image button hidden on focus; canRefresh guards
	 * against overlapping refreshes.
	 */
	int reviewPosition = -1;
	private AdapterView.OnItemClickListener mItemClickListener;
	private View.OnClickListener mListener;
	private boolean isSecondReview = false;
	private boolean canRefresh = true;
	InputMethodManager imm;
	@Override
	protected void onPause() {
		mContent.onPause();
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// The WebView is destroyed and the EventBus registration from onCreate is removed before
		// the activity goes away.
		mContent.destroy();
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * Created in onCreate on the main thread. WebView calls interface methods on a background
	 * thread, so clickOnAndroid posts its work through this handler. It opens the picture viewer
	 * with a null URL list and type "viewNet".
	 */
	Handler mHandler ;
	final class JavaScriptInterface {

		public void clickOnAndroid() {
			mHandler.post(new Runnable() {
				public void run() {
					Log.i(TAG, "======clickOnAndroid");
					Intent intent = new Intent(context, ReviseViewPictureActivity.class);
					intent.putStringArrayListExtra("Urls", null);
					intent.putExtra("type", "viewNet");
					intent.putExtra("extra_image", "");
					context.startActivity(intent);
				}
			});
		}

	}

	/**
	 * On focus the emoji panel and the count text are hidden and the send button is shown. The
	 * image button appears only for a top-level review, and the keyboard is forced open.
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
