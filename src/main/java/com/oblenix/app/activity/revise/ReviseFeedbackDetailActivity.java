/*
 * Shows one feedback post with its paged reviews and lets the user like it, review it, or reply to
 * a review. A list refresh calls getFeedbackDetail, whose success starts getFeedbackReviews, and
 * the header and review rows are filled from the two responses. Text reviews are posted directly;
 * reviews with photos go to an upload service, are recorded in Constant.uploadList and a local
 * TempPublishDB row, and report back through UpdateProgress events on the main thread.
 * mySendReview is one shared draft: the review and reply click handlers set its target and pGuid,
 * the send button sets its content, and a successful send resets it to a top-level review of the
 * post.
 */
package com.oblenix.app.activity.revise;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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
import com.oblenix.app.adapter.revise.ReviseGridViewAdapter;
import com.oblenix.app.adapter.revise.ReviseGridViewAddApeakAdapter;
import com.oblenix.app.db.TempPublishDB;
import com.oblenix.app.model.TempPublish;
import com.oblenix.app.model.eventbus.UpdateProgress;
import com.oblenix.app.model.revise.AlbumReview;
import com.oblenix.app.model.revise.Feedback;
import com.oblenix.app.model.revise.MySecondReview;
import com.oblenix.app.model.revise.SendReview;
import com.oblenix.app.service.revise.DownloadMediaService;
import com.oblenix.app.service.revise.UploadFileServieRevise;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.DateFormatUtil;
import com.oblenix.app.util.DynamicListView;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.ScreenUtils;
import com.oblenix.app.util.ToastUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.revise.AndroidBug5497Workaround;
import com.oblenix.app.util.revise.DensityUtil;
import com.oblenix.app.util.revise.ExpressionPageChange;
import com.oblenix.app.util.revise.ExpressionUtil;
import com.oblenix.app.util.revise.Global;
import com.oblenix.app.util.revise.GradeUtil;
import com.oblenix.app.util.revise.PhotoUtil;
import com.oblenix.app.util.revise.TextViewColorUtil;
import com.oblenix.app.view.CircularImage;
import com.oblenix.app.view.MyWebView;
import com.oblenix.app.view.RoundCornerImage;
import com.oblenix.app.view.ViewHeight;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 单个反馈详情界面
 */
public class ReviseFeedbackDetailActivity extends BaseActivity implements DynamicListView.DynamicListViewListener,
		View.OnClickListener, View.OnFocusChangeListener {

	private Button mLeft, mRight;
	private TextView mTitle;
	private LinearLayout mWaitUploadLayout;
	private TextView mWaitUploadNum;
	private DynamicListView mListView;
	private View mHeader;
	private CircularImage mHeadpic;
	private TextView mName;
	private ImageView mWisdom, mAttractive, mActive;
	private TextView mPoints;
	private ImageView mPointsImage;
	private TextView mMoney;
	private ImageView mMoneyImage;
	private ImageView mDelete;
	private TextView mIsTop, mIsFine, mHeadTitle;
	private WebView mContent;
	private GridView mPicGridView;
	private FrameLayout mVideoLayout;
	private RoundCornerImage mVideoThumbnail;
	private TextView mCreateTime;
	private TextView mReadTimes, mLikeTimes, mReviewTimes;
	private ImageView mLikeImage;
	private LinearLayout mReadLayout, mLikeLayout, mReviewLayout;

	/**
	 * Views of the bottom input bar: a photo grid, face and image buttons, the text field, a
	 * review-count hint, the send button and the face panel, whose ViewPager pages are built by
	 * ExpressionUtil in initView.
	 */
	private View mSendReviewLayout;
	private GridView mGridView;
	private ImageButton btn_biaoqing, btn_img;
	private EditText contentET;
	private TextView contentNumTV;
	private Button btn_send;
	private View chat_face_container;
	private LinearLayout mDotsLayout;
	private ViewPager mViewPager;
	InputMethodManager imm;

	/**
	 * Given to ReviseCommentAdapter; handles taps on a second-level reply and turns the draft into
	 * a reply to that reply's author.
	 */
	private AdapterView.OnItemClickListener mItemClickListener;
	/**
	 * Given to ReviseCommentAdapter; handles taps on a top-level review and turns the draft into a
	 * reply to that review's author.
	 */
	private View.OnClickListener mListener;

	private long lastLoadMoreTime = System.currentTimeMillis();

	/**
	 * Backs myAdapter, so every change must be followed by myAdapter.notifyDataSetChanged(); page
	 * 1 replaces the list, later pages append, and local sends insert into it.
	 */
	private ArrayList<AlbumReview> myFeedbackReviews;
	private ReviseCommentAdapter myAdapter;
	private Feedback myFeedback;
	/**
	 * One draft reused for every send; articleGuid and userGuid are set once in initData, and
	 * pGuid, the target fields, content, imgs and guid are rewritten per send.
	 */
	private SendReview mySendReview;
	private String feedbackGuid;

	private ReviseGridViewAddApeakAdapter myPhotoAdapter;
	/**
	 * Photos picked for the next review; backs myPhotoAdapter and decides in the send handler
	 * whether the text path or the upload path is used.
	 */
	private ArrayList<String> photoList;
	/**
	 * Copy of photoList taken when an upload starts, so the photos can be shown locally on success
	 * or put back in the grid on failure.
	 */
	private ArrayList<String> tempPhotoList;
	private PhotoUtil photoUtil;

	/**
	 * 1-based page of reviews to request; reset to 1 on refresh and incremented before each
	 * load-more request.
	 */
	private int PAGEINDEX = 1;
	private int PAGESIZE = 10;
	/**
	 * Total review count from the last "Total" field; load-more stops once myFeedbackReviews has
	 * this many entries.
	 */
	private int Num = 0;
	private String Rows;
	/**
	 * Index in myFeedbackReviews of the review being replied to, taken from the adapter row tag;
	 * -1 until a reply is started.
	 */
	int reviewPosition = -1;

	/**
	 * Blocks a second refresh while one is pending; cleared in onRefreshOrMore and set again by
	 * every completion or failure path of the two requests.
	 */
	private boolean canRefresh = true;

	/**
	 * initData must run before initView because the adapters created there wrap myFeedbackReviews
	 * and photoList, which initData allocates.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.revise_activity_feedback_detail);
		AndroidBug5497Workaround.assistActivity(this);
		EventBus.getDefault().register(this);// 事件总线注册
		initData();
		initView();
		// The first load only starts with a network connection; otherwise the header stays hidden
		// and only a toast is shown.
		if (NetWorkUtil.isNetworkAvailable(this)) {
			mListView.doRefresh();
		} else {
			showToast("网络无连接");
		}
	}

	@Override
	protected void initData() {
		super.initData();
		myFeedback = new Feedback();
		myFeedbackReviews = new ArrayList<AlbumReview>();
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		photoList = new ArrayList<String>();
		tempPhotoList = new ArrayList<String>();
		photoUtil = new PhotoUtil(this);
		// The post id comes from the launching Intent; it is used for every request and as the
		// draft's articleGuid.
		feedbackGuid = getIntent().getStringExtra("feedbackGuid");
		mySendReview = new SendReview();
		mySendReview.articleGuid = feedbackGuid;
		mySendReview.userGuid = sp.getGuid();
	}

	@Override
	protected void onResume() {
		super.onResume();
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
		mListView.setDoMoreWhenBottom(false);
		mListView.setOnRefreshListener(this);
		mListView.setOnMoreListener(this);

		// The post itself is shown as a list header and stays hidden until getFeedbackDetail gets
		// a successful response.
		mHeader = getLayoutInflater().inflate(
				R.layout.revise_listview_header_feedback_detail, mListView,
				false);
		mListView.addHeaderView(mHeader);
		mHeader.setVisibility(View.GONE);

		mHeadpic = (CircularImage) mHeader.findViewById(R.id.headpic);
		mName = (TextView) mHeader.findViewById(R.id.name);
		mWisdom = (ImageView) mHeader.findViewById(R.id.wisdom);
		mAttractive = (ImageView) mHeader.findViewById(R.id.attractive);
		mActive = (ImageView) mHeader.findViewById(R.id.active);
		mPoints = (TextView) mHeader.findViewById(R.id.points);
		mPointsImage = (ImageView) mHeader.findViewById(R.id.pointsImage);
		mMoney = (TextView) mHeader.findViewById(R.id.money);
		mMoneyImage = (ImageView) mHeader.findViewById(R.id.moneyImage);
		mDelete = (ImageView) mHeader.findViewById(R.id.delete);
		mIsTop = (TextView) mHeader.findViewById(R.id.isTop);
		mIsFine = (TextView) mHeader.findViewById(R.id.isFine);
		mHeadTitle = (TextView) mHeader.findViewById(R.id.headTitle);
		mContent = (WebView) mHeader.findViewById(R.id.content);
		mPicGridView = (GridView) mHeader.findViewById(R.id.picGridView);
		mVideoLayout = (FrameLayout) mHeader.findViewById(R.id.videoLayout);
		mVideoThumbnail = (RoundCornerImage) mHeader.findViewById(R.id.videoThumbnail);
		mCreateTime = (TextView) mHeader.findViewById(R.id.createTime);
		mReadTimes = (TextView) mHeader.findViewById(R.id.readNum);
		mLikeTimes = (TextView) mHeader.findViewById(R.id.likeNum);
		mReviewTimes = (TextView) mHeader.findViewById(R.id.reviewNum);
		mLikeImage = (ImageView) mHeader.findViewById(R.id.likeImage);
		mReadLayout = (LinearLayout) mHeader.findViewById(R.id.readLayout);
		mLikeLayout = (LinearLayout) mHeader.findViewById(R.id.likeLayout);
		mReviewLayout = (LinearLayout) mHeader.findViewById(R.id.reviewLayout);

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
		// ExpressionUtil is given contentET, so faces picked in the panel are written into the
		// review text.
		ExpressionUtil expressionUtil = new ExpressionUtil(context,
				mViewPager, mDotsLayout, contentET);
		expressionUtil.initStaticFaces();
		expressionUtil.InitViewPager();
		MyWebView.setWebView(mContent, 1);

		mTitle.setText("反馈详情");
		mRight.setVisibility(View.GONE);
		mDelete.setVisibility(View.GONE);
		mLeft.setOnClickListener(this);
		mDelete.setOnClickListener(this);
		mWaitUploadLayout.setOnClickListener(this);

		mReadLayout.setOnClickListener(this);
		mLikeLayout.setOnClickListener(this);
		mReviewLayout.setOnClickListener(this);
		mVideoLayout.setOnClickListener(this);

		btn_send.setOnClickListener(this);
		btn_img.setOnClickListener(this);
		btn_biaoqing.setOnClickListener(this);
		contentET.setOnClickListener(this);
		contentET.setOnFocusChangeListener(this);
		mVideoThumbnail.setOnClickListener(this);
		mHeadpic.setOnClickListener(this);

		// Any edit hides the "N reviews" hint set from the post details and brings the send button
		// back.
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

		// The tapped reply is found in two steps: the Integer tag on the row's parent picks the
		// review in myFeedbackReviews, and position picks the reply in its SecondReview list.
		// photoList is cleared and the image button hidden, so a reply always goes through the
		// text-only send path.
		mItemClickListener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
									int position, long arg3) {
				reviewPosition = (Integer) ((View) arg1.getParent()).getTag();

				photoList.clear();
				mSendReviewLayout.setVisibility(View.VISIBLE);
				btn_img.setVisibility(View.GONE);
				contentET.requestFocus();
				imm.showSoftInput(contentET, InputMethodManager.SHOW_FORCED);
				// Uses the same parent tag as reviewPosition, so both refer to the same review.
				AlbumReview albumReview = myFeedbackReviews
						.get((Integer) ((View) arg1.getParent()).getTag());
				MySecondReview mySecondReview = albumReview.SecondReview
						.get(position);
				Log.i(TAG, "====mySecondReview.content = "
						+ mySecondReview.content);
				// The reply targets the tapped reply's author but is attached under the top-level
				// review, since pGuid is that review's guid.
				mySendReview.targetUserGuid = mySecondReview.userGuid;
				mySendReview.targetUserName = mySecondReview.userName;
				mySendReview.pGuid = albumReview.guid;
				contentET.setHint("回复" + mySecondReview.userName);
			}

		};

		// Same setup as the reply-to-reply listener, but the tag on the clicked view gives the
		// review index directly and the target is the review's own author.
		mListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i(TAG, "====点击回复");
				reviewPosition = (Integer) v.getTag();

				photoList.clear();
				mSendReviewLayout.setVisibility(View.VISIBLE);
				btn_img.setVisibility(View.GONE);
				contentET.requestFocus();
				imm.showSoftInput(contentET, InputMethodManager.SHOW_FORCED);
				AlbumReview albumReview = myFeedbackReviews.get((Integer) v
						.getTag());

				mySendReview.targetUserGuid = albumReview.userGuid;
				mySendReview.targetUserName = albumReview.userName;
				mySendReview.pGuid = albumReview.guid;

				contentET.setHint("回复" + albumReview.userName);
			}

		};

		// The adapter gets both listeners so each row can route taps back to this activity's draft
		// handling.
		myAdapter = new ReviseCommentAdapter(this, myFeedbackReviews,
				mListener, mItemClickListener);
		mListView.setAdapter(myAdapter);
		myPhotoAdapter = new ReviseGridViewAddApeakAdapter(this, photoList,
				mGridView);
		mGridView.setAdapter(myPhotoAdapter);
	}

	// 上传进度事件回调
	public void onEventMainThread(UpdateProgress updateProgress) {
		Log.i(TAG, "=====onEvent=updateProgress.state="
				+ updateProgress.state);
		int i = 0;
		UpdateProgress temp = null;
		// Scans the whole list without breaking, so if two entries shared a uid the last one would
		// be used.
		for (i = 0; i < Constant.uploadList.size(); i++) {

			if (updateProgress.uid.equals(Constant.uploadList.get(i).uid)) {
				Log.i(TAG, "=====i = " + i);
				temp = Constant.uploadList.get(i);
			}
		}
		// Only events matching a tracked upload of type 6, the type addPhotosReview enqueues,
		// update the pending-upload bar and the toasts.
		if (temp != null) {
			if (temp.type == 6) {
				if (updateProgress.state == 0) {
					mWaitUploadLayout.setVisibility(View.VISIBLE);
					// The bar shows the number of entries in Constant.uploadList, not the progress
					// of this upload.
					mWaitUploadNum.setText(" " + Constant.uploadList.size()
							+ " ");
					Log.i(TAG, "=====onEvent=== " + "开始上传");
				} else if (updateProgress.state == 1) {
					mWaitUploadNum.setText(" " + Constant.uploadList.size()
							+ " ");
				} else if (updateProgress.state == 2) {
					mWaitUploadLayout.setVisibility(View.GONE);
					Log.i(TAG, "=====onEvent=== " + "上传完成");
				} else if (updateProgress.state == 3) {
					// The failure toast depends on the tracked entry's mediaType; curCount from
					// the event names which picture failed.
					if (temp.mediaType == 0) {
						showToast("第" + updateProgress.curCount + "张图片上传失败");
					} else if (temp.mediaType == 1) {
						showToast("视频上传失败");
					}

					Log.i(TAG, "=====onEvent=== " + "上传失败");
				} else if (updateProgress.state == -1) {
					Log.i(TAG, "=====onEvent=== " + "刷新界面");
					if (NetWorkUtil.isNetworkAvailable(this)) {
						mListView.doRefresh();
					} else {
						showToast("网络无连接");
					}
				} else if (updateProgress.state == -2) {
					Log.i(TAG, "=====onEvent=== " + "上传文本内容失败");
					contentET.setText(mySendReview.content);
				}
			}
		}

		// Runs for type 6 events whether or not the uid was found above, so a finished upload is
		// shown locally even after its tracking entry is gone.
		if (updateProgress.state == -1 && updateProgress.type == 6) {
			mWaitUploadLayout.setVisibility(View.GONE);
			Log.i(TAG, "=====onEvent=== " + "刷新界面");
			StringBuffer sb = new StringBuffer();

			for (i = 0; i < tempPhotoList.size(); i++) {
				sb.append("file://" + tempPhotoList.get(i)).append(",");
			}
			mySendReview.imgs = sb.toString();
			mySendReview.guid = updateProgress.guid;
			addReviewCacheToListView(mySendReview);
		} else if (updateProgress.state == -2 && updateProgress.type == 6) {
			Log.i(TAG, "=====onEvent=== " + "上传文本内容失败");
			contentET.setText(mySendReview.content);
			photoList.addAll(tempPhotoList);
			myPhotoAdapter.notifyDataSetChanged();
			mGridView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Shows a just-sent review without reloading the list. When pGuid equals the fixed value set
	 * by the review button, the review becomes a new top-level row at index 0; otherwise it is
	 * appended as a reply under the review at reviewPosition.
	 */
	private void addReviewCacheToListView(SendReview mySendReview) {
		if ("00000000-0000-0000-0000-000000000000".equals(mySendReview.pGuid)) {
			// 第一次回复主贴
			AlbumReview albumReview = SendReviewToAlbumReview(mySendReview);
			Log.i(TAG, "======imgs=" + albumReview.imgs);
			// Inserting at index 0 is done by copying the current rows, clearing the list, adding
			// the new row and adding the copy back, so the same list object stays bound to
			// myAdapter.
			ArrayList<AlbumReview> tempList = new ArrayList<AlbumReview>();
			tempList.addAll(myFeedbackReviews);
			myFeedbackReviews.clear();
			myFeedbackReviews.add(albumReview);
			myFeedbackReviews.addAll(tempList);
			myAdapter.notifyDataSetChanged();
		} else {
			// A local reply gets guid "-1" because the server's id for it is not kept here; its
			// author is the current user from sp.
			MySecondReview secondReview = new MySecondReview();
			secondReview.content = mySendReview.content;
			secondReview.guid = "-1";
			secondReview.targetUserGuid = mySendReview.targetUserGuid;
			secondReview.targetUserName = mySendReview.targetUserName;
			secondReview.userGuid = sp.getGuid();
			secondReview.userName = sp.getName();
			// With no review chosen for reply the new reply is dropped and the list is not
			// changed.
			if (reviewPosition != -1) {
				myFeedbackReviews.get(reviewPosition).SecondReview
						.add(secondReview);
				myAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Builds a top-level row for local display: counts and grades start at zero, the author and
	 * avatar come from sp, and the time is the current formatted date.
	 */
	private AlbumReview SendReviewToAlbumReview(SendReview mySendReview) {
		AlbumReview albumReview = new AlbumReview();
		albumReview.active = 0;
		albumReview.attractive = 0;
		albumReview.content = mySendReview.content;
		albumReview.guid = mySendReview.guid;
		albumReview.headurl = sp.getImg();
		albumReview.imgs = mySendReview.imgs; // 大图片
		albumReview.praisetimes = 0;
		albumReview.rePraisetimes = 0;
		albumReview.SecondReview = new ArrayList<MySecondReview>();
		// Both image fields get the same string, so the row shows the local files, or nothing for
		// a text review, until the next reload.
		albumReview.thumbImgs = mySendReview.imgs; // 小图片
		albumReview.updateTimeStr = DateFormatUtil.dateFormat();
		albumReview.userGuid = sp.getGuid();
		albumReview.userName = sp.getName();
		albumReview.wisdom = 0;
		return albumReview;
	}

	/**
	 * Loads the post and fills the header. On success it starts getFeedbackReviews before parsing,
	 * so reviews are requested even if the post data fails to parse. Any failure only resets
	 * canRefresh and ends the list's refresh and load-more states.
	 */
	@SuppressLint("ResourceAsColor")
	private void getFeedbackDetail() {
		Log.i(TAG, "=====feedbackGuid=" + feedbackGuid);
		NetAPIManager.requestReturnStrGet(context, "BBS/GetBBSDetail/", feedbackGuid,
				new DataCallBack() {
					@Override
					public void processData(int code, String tag, Object obj) {
						if (code == 1 && obj != null) {
							getFeedbackReviews();
							mHeader.setVisibility(View.VISIBLE);
							myFeedback = JSON.parseObject((String) obj,
									Feedback.class);
							if (myFeedback == null) {
								showToast("返回数据有误");
							} else {
								BaseApplication.displayCircleImage(mHeadpic,
										myFeedback.headurl);
								GradeUtil.activeGrade(myFeedback.active, mActive);
								GradeUtil.attractiveGrade(myFeedback.attractive,
										mAttractive);
								GradeUtil.wisdomGrade(myFeedback.wisdom, mWisdom);
								String topOrFineTag = "";
								// When there are no points, both the number and its icon are
								// hidden; with points, only the number is made visible.
								if (myFeedback.points > 0) {
									mPoints.setVisibility(View.VISIBLE);
									mPoints.setText(myFeedback.points + "");
								} else {
									mPoints.setVisibility(View.GONE);
									mPointsImage.setVisibility(View.GONE);
								}
								if (myFeedback.money > 0) {
									mMoney.setVisibility(View.VISIBLE);
									mMoney.setText(myFeedback.money + "");
								} else {
									mMoney.setVisibility(View.GONE);
									mMoneyImage.setVisibility(View.GONE);
								}
								mCreateTime.setText(DateFormatUtil
										.parseDate(myFeedback.createTimeStr));
								// topOrFineTag collects the tags put in front of the title; the
								// tag views are only hidden, never shown, here.
								if (myFeedback.isTop == 1) {
									topOrFineTag = "[置顶]";
								} else {
									mIsTop.setVisibility(View.GONE);
								}
								if (myFeedback.isFine == 1) {
									topOrFineTag += "[精品]";
								} else {
									mIsFine.setVisibility(View.GONE);
								}
								if (!TextUtils.isEmpty(myFeedback.title)) {
									mHeadTitle.setVisibility(View.VISIBLE);
									mHeadTitle.setText(topOrFineTag
											+ myFeedback.title);
									// Each tag is four characters, so one tag colors characters
									// 0-4; with both, e.g. "[置顶][精品]Title", 0-4 and 4-8 get the
									// two separate colors.
									if (myFeedback.isTop == 1
											&& myFeedback.isFine != 1) {
										TextViewColorUtil
												.setColor(mHeadTitle, 0, 4,
														Color.parseColor("#FFFF0000"));
									}
									if (myFeedback.isTop != 1
											&& myFeedback.isFine == 1) {
										TextViewColorUtil
												.setColor(mHeadTitle, 0, 4,
														Color.parseColor("#FFFF9966"));
									}
									if (myFeedback.isTop == 1
											&& myFeedback.isFine == 1) {
										TextViewColorUtil
												.setMultiColor(mHeadTitle, 0,
														4, Color.parseColor("#FFFF0000"),
														4, 8, Color.parseColor("#FFFF9966"));
									}
								} else {
									mHeadTitle.setVisibility(View.GONE);
								}
								if (!TextUtils.isEmpty(myFeedback.content)) {
									mContent.setVisibility(View.VISIBLE);
									String content = MyWebView.autoLine(myFeedback.content);
									mContent.loadDataWithBaseURL("file://",content, "text/html", "utf-8","about:blank");
								} else {
									mContent.setVisibility(View.GONE);
								}
								mName.setText(myFeedback.userName);
								mReadTimes.setText(myFeedback.readtimes + "");
								mLikeTimes.setText(myFeedback.praisetimes
										+ "");
								mReviewTimes.setText(myFeedback.reviewtimes
										+ "");
								contentNumTV.setText("已有"
										+ myFeedback.reviewtimes
										+ "人评论喽...");

								final ArrayList<String> feekbackPhotoList = new ArrayList<String>();
								final ArrayList<String> thumbFeekbackPhotoList = new ArrayList<String>();
								// Full and thumbnail URLs are paired by index, and only pairs
								// whose thumbnail contains "http:" and which have a full URL are
								// kept; with thumbnails [x, y, z] where only y lacks "http:",
								// pairs 0 and 2 are kept.
								if (myFeedback.imgs != null) {
									String[] thumbImgs = myFeedback.thumbImgs
											.split(",");
									String[] imgs = myFeedback.imgs.split(",");

									for (int i = 0; i < thumbImgs.length; i++) {
										if (thumbImgs[i].contains("http:") && i < imgs.length) {
											feekbackPhotoList.add(imgs[i]);
											thumbFeekbackPhotoList.add(thumbImgs[i]);
										}
									}
								}
								if (feekbackPhotoList.size() > 0) {
									mPicGridView.setVisibility(View.VISIBLE);
									int screenWidth = ScreenUtils
											.getScreenWidth(context);
									// Three columns across the screen minus a 16dp margin on each
									// side; if dip2px returns 96 for a 1080-pixel-wide screen,
									// each cell is (1080 - 96) / 3 = 328 pixels.
									int width = (screenWidth - DensityUtil
											.dip2px(context, 16 * 2.0F)) / 3;
									ReviseGridViewAdapter gridViewAdapter = new ReviseGridViewAdapter(
											context, thumbFeekbackPhotoList,
											width);
									mPicGridView.setAdapter(gridViewAdapter);
									ViewHeight.setGridViewHeightBasedOnChildren(
											mPicGridView, 0);
									mPicGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

										@Override
										public void onItemClick(
												AdapterView<?> arg0,
												View arg1, int arg2, long arg3) {
											Intent intent = new Intent(context,
													ReviseViewPictureActivity.class);
											intent.putStringArrayListExtra("Urls",
													feekbackPhotoList);
											intent.putStringArrayListExtra(
													"ThumbUrls",
													thumbFeekbackPhotoList);
											intent.putExtra("type", "viewNet");
											intent.putExtra("extra_image", arg2);
											context.startActivity(intent);
										}

									});
								} else {
									mPicGridView.setVisibility(View.GONE);
								}
								if ((myFeedback.videos != null) && myFeedback.videos.contains("http:")) {
									mVideoLayout.setVisibility(View.VISIBLE);
									int screenWidth = ScreenUtils
											.getScreenWidth(context);
									int width = (screenWidth - DensityUtil
											.dip2px(context, 16 * 2.0F)) / 3;
									FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, width);
									mVideoThumbnail.setLayoutParams(layoutParams);
									// The thumbnail URL is the video URL with everything from its
									// last "." replaced by ".jpg", so a/v.mp4 becomes a/v.jpg.
									String end = myFeedback.videos.subSequence(
											myFeedback.videos.lastIndexOf("."),
											myFeedback.videos.length()).toString();
									String videoImage = myFeedback.videos
											.replace(end, ".jpg");
									BaseApplication.displayPictureImage(mVideoThumbnail, videoImage);
								} else {
									mVideoLayout.setVisibility(View.GONE);
								}
							}
						} else {
							// Resets the refresh guard and ends both list states so the user can
							// pull to refresh again.
							canRefresh = true;
							mListView.doneMore();
							mListView.doneRefresh();
						}
					}
				});
	}

	/**
	 * Requests one page as feedbackGuid/PAGEINDEX/PAGESIZE and reads the "Total" count and the
	 * "Rows" array from the response.
	 */
	private void getFeedbackReviews() {
		String obj = feedbackGuid + "/" + PAGEINDEX + "/" + PAGESIZE;
		Log.i(TAG, "=====obj=" + obj);
		NetAPIManager.requestReturnStrGet(context, "BBS/GetBBSReview/", obj,
				new DataCallBack() {
					@Override
					public void processData(int code, String tag, Object obj) {
						if (code == 1 && obj != null) {
							JSONObject jsonObject = JSON
									.parseObject((String) obj);
							Num = jsonObject.getIntValue("Total");
							Rows = jsonObject.getString("Rows");
							ArrayList<AlbumReview> feedbackReviews = (ArrayList<AlbumReview>) JSON
									.parseArray(Rows, AlbumReview.class);
							// Page 1 replaces the rows and later pages append them; a null row
							// list leaves the current rows unchanged.
							if (PAGEINDEX == 1) {
								if (feedbackReviews != null) {
									if (myFeedbackReviews.size()>0) {
										myFeedbackReviews.clear();
										myFeedbackReviews.addAll(feedbackReviews);
									}else {
										myFeedbackReviews.addAll(feedbackReviews);
									}
								}
							} else if (feedbackReviews != null) {
								myFeedbackReviews.addAll(feedbackReviews);
							}
							// Both list states are ended and canRefresh is reset on success as
							// well as on failure.
							canRefresh = true;
							mListView.doneRefresh();
							mListView.doneMore();
							Log.i(TAG, "=====myFeedbackReviews="
									+ (feedbackReviews == null ? 0 : feedbackReviews.size()));
							myAdapter.notifyDataSetChanged();
						} else {
							canRefresh = true;
							mListView.doneMore();
							mListView.doneRefresh();
						}
					}
				});
	}

	/**
	 * Single click handler for the header, the input bar and the title bar, chosen by view id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.left:
				onBackPressed();
				break;
			case R.id.contentET:
				chat_face_container.setVisibility(View.GONE);
				break;
			case R.id.waitUploadLayout:
				startActivity(new Intent(this, UploadFileDetailActivity.class));
				break;
			case R.id.headpic:
				Intent intent2 = new Intent(context,
						ReviseOtherPersonSpaceActivity.class);
				intent2.putExtra("userGuid", myFeedback.userGuid);
				intent2.putExtra("userName", myFeedback.userName);
				intent2.putExtra("headUrl", myFeedback.headurl);
				intent2.putExtra("wisdom", myFeedback.wisdom);
				intent2.putExtra("attractice", myFeedback.attractive);
				intent2.putExtra("active", myFeedback.active);
				context.startActivity(intent2);
				break;
			case R.id.likeLayout:
				if (NetWorkUtil.isNetworkAvailable(this)) {
					likeFeedback();
				} else {
					ToastUtil.showToast(this, "网络无连接..");
				}
				break;
			case R.id.reviewLayout:
				// The review button makes the draft a top-level review again: it sets the fixed
				// pGuid and targets the post's author.
				mySendReview.pGuid = "00000000-0000-0000-0000-000000000000";
				if (sp.getGuid().equals(myFeedback.userGuid)) {
					mySendReview.targetUserGuid = sp.getGuid();
				} else {
					mySendReview.targetUserGuid = myFeedback.userGuid;
				}
				imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				btn_img.setVisibility(View.VISIBLE);
				btn_biaoqing.setVisibility(View.VISIBLE);
				mSendReviewLayout.setVisibility(View.VISIBLE);
				contentET.requestFocus();
				imm.showSoftInput(contentET, InputMethodManager.SHOW_FORCED);
				contentET.setHint("请输入评论内容...");
				break;
			case R.id.btn_send:
				if (NetWorkUtil.isNetworkAvailable(this)) {
					// The text is trimmed and every ".png" in it becomes ".gif" before it is
					// stored as the draft content.
					String content = contentET.getText().toString().trim()
							.replace(".png", ".gif");
					mySendReview.content = content;
					contentET.setText("");

					// Without picked photos the review is posted directly; with photos it goes
					// through the upload service and events.
					if (photoList.size() == 0) {
						addTextReview(content);
					} else {
						addPhotosReview();
					}
					// After sending, the input bar stays visible with the default hint while the
					// keyboard and face panel end up hidden.
					imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					btn_img.setVisibility(View.VISIBLE);
					mSendReviewLayout.setVisibility(View.VISIBLE);
					contentET.requestFocus();
					imm.showSoftInput(contentET, InputMethodManager.SHOW_FORCED);
					contentET.setHint("请输入评论内容...");
					imm.hideSoftInputFromWindow(contentET.getWindowToken(), 0);
					chat_face_container.setVisibility(View.GONE);
				} else {
					ToastUtil.showToast(this, "网络无连接..");
				}
				break;
			case R.id.btn_biaoqing:
				// Opening the face panel hides the keyboard; tapping again only closes the panel.
				if (!chat_face_container.isShown()) {
					chat_face_container.setVisibility(View.VISIBLE);
					imm.hideSoftInputFromWindow(contentET.getWindowToken(), 0);
				} else {
					chat_face_container.setVisibility(View.GONE);
				}
				break;
			case R.id.btn_img:
				// The picked photos come back in onActivityResult under
				// PhotoUtil.SELECT_MULTI_PICS_BY_PICK_PHOTO.
				photoUtil.pickMultiPhotos(photoList, 3);
				break;
			case R.id.videoThumbnail:
				ArrayList<String> pathList = new ArrayList<String>();
				String videoURI = myFeedback.videos;
				// The local copy is looked up by the URL's last "/" segment inside
				// Constant.MEDIA_PATH, e.g. a URL ending in /v.mp4 maps to MEDIA_PATH/v.mp4.
				String[] arr = videoURI.split("/");
				String path = Constant.MEDIA_PATH + "/"
						+ arr[arr.length - 1];
				System.out.println("视频================" + path);
				Intent intent = new Intent(context, ReviseVideoPlayActivity.class);
				File file = new File(path);
				// A cached file is played offline; otherwise the URL is streamed and
				// DownloadMediaService is started to save it, and without a network nothing is
				// played.
				if (file.exists()) {
					intent.putExtra("videoURI", file.getAbsolutePath());
					context.startActivity(intent);
				} else {
					if (NetWorkUtil.isNetworkAvailable(context)) {
						intent.putExtra("videoURI", videoURI);
						context.startActivity(intent);
						Intent downloadFileService = new Intent(context, DownloadMediaService.class);
						pathList.add(videoURI);
						downloadFileService.putExtra("pathList", pathList);
						context.startService(downloadFileService);
					} else {
						ToastUtil.showToast(context, "网络无连接");
					}
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Empty text, including text that was only spaces, is not sent and only shows a toast; imgs is
	 * cleared so a text review carries no images.
	 */
	private void addTextReview(String content) {
		if (!TextUtils.isEmpty(content)) {
			mySendReview.imgs = "";
			addFedbackReview();
		} else {
			ToastUtil.showToast(this, "请输入评论内容..");
		}
	}

	/**
	 * 发表包含图片的评论,上传到服务器
	 */
	private void addPhotosReview() {
		// Requires a non-empty photoList, since the first photo is passed to the progress entry.
		// The random uid links the entry in Constant.uploadList, the service Intent and the saved
		// TempPublish row, and later UpdateProgress events are matched on it.
		UUID uid = UUID.randomUUID();
		UpdateProgress updateProgress = new UpdateProgress(0, 0,
				photoList.size(), 0, photoList.get(0), 6, 0);
		updateProgress.uid = uid;
		// The entry is added before the service starts so onEventMainThread can find it when
		// events arrive.
		Constant.uploadList.add(updateProgress);
		Intent uploadImgIntent = new Intent(context,
				UploadFileServieRevise.class);
		uploadImgIntent.putExtra("type", "feedbackReview");
		uploadImgIntent.putExtra("uid", uid);
		uploadImgIntent.putExtra("object", mySendReview);
		uploadImgIntent.putExtra("photoList", photoList);
		startService(uploadImgIntent);
		showToast("正在上传..");

		// 清空缓存
		tempPhotoList.clear();
		// The picked photos move to tempPhotoList and photoList is emptied, so the next send uses
		// the text path unless new photos are picked.
		tempPhotoList.addAll(photoList);
		photoList.clear();
		mGridView.setVisibility(View.GONE);
		myPhotoAdapter.notifyDataSetChanged();

		// 在本地数据库保存这条动态数据
		TempPublish publish = new TempPublish();
		// The row holds the uid and the draft as JSON, with the current time in milliseconds.
		publish.uid = uid.toString();
		publish.data = JSON.toJSONString(mySendReview);
		publish.modelId = 0;
		publish.remark = "";
		publish.time = System.currentTimeMillis();
		TempPublishDB db = new TempPublishDB(context);
		db.insert(publish);
	}

	/**
	 * Posts the draft as a text review. The server's JSON code decides success; on success the
	 * returned guid is set on the draft before it is shown locally, and points, if any, are named
	 * in the toast.
	 */
	private void addFedbackReview() {
		NetAPIManager.requestReturnStrPost(this,
				"BBS/AddBBSReview",
				mySendReview, new DataCallBack() {
					@Override
					public void processData(int code, String tag, Object obj) {
						// A null response does nothing, and the callback also returns early when
						// mLeft is null.
						if (obj != null) {
							if (mLeft == null)
								return;
							JSONObject json = JSON.parseObject((String) obj);
							int points = json.getIntValue("points");
							int codes = json.getIntValue("code");
							String guid = json.getString("guid");
							if (codes == 1) {
								if (points > 0) {
									showToast("评论成功,奖励:" + points + "积分");
								} else {
									showToast("评论成功");
								}
								mySendReview.guid = guid;
								addReviewCacheToListView(mySendReview);
								// The reset happens after addReviewCacheToListView, which still
								// needs the reply's pGuid to place the new row.
								mySendReview.pGuid = "00000000-0000-0000-0000-000000000000";

								if (sp.getGuid().equals(myFeedback.userGuid)) {
									mySendReview.targetUserGuid = sp.getGuid();
								} else {
									mySendReview.targetUserGuid = myFeedback.userGuid;
								}
								btn_img.setVisibility(View.VISIBLE);
								mSendReviewLayout.setVisibility(View.VISIBLE);
								contentET.setHint("请输入评论内容...");
							} else {
								Global.showShortMsg(context, "发表评论失败");
							}
						}
					}
				});
	}

	/**
	 * 点赞
	 */
	private void likeFeedback() {
		// The like request path is the post id followed by the current user's guid.
		String parms = feedbackGuid + "/" + sp.getGuid();
		Log.i(TAG, "===parms=" + parms);
		NetAPIManager.requestReturnStrGet(this, "SystemInfo/PraiseTopic/", parms,
				new DataCallBack() {
					@Override
					public void processData(int code, String tag, Object obj) {
						if (code == 1 && obj != null) {
							// The response text is checked for "OK", then "ERR", then "HAS"; a
							// response with none of them shows nothing.
							if (((String) obj).contains("OK")) {
								ToastUtil.showToast(context, "点赞成功");
								// Shows the loaded count plus one; myFeedback.praisetimes itself
								// is not changed.
								mLikeTimes.setText((myFeedback.praisetimes + 1) + "");
								mLikeImage.setImageResource(R.drawable.like_new1);
							} else if (((String) obj).contains("ERR")) {
								ToastUtil.showToast(context, "点赞失败");
							} else if (((String) obj).contains("HAS")) {
								ToastUtil.showToast(context, "已点赞");
							}
						} else {
							ToastUtil.showToast(context, "点赞失败");
						}
					}
				});
	}

	/**
	 * Handles the photo picker result and rebuilds the grid adapter on every result, whatever its
	 * request code.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "====onActivityResult");
		List<String> list = null;
		if (requestCode == PhotoUtil.SELECT_MULTI_PICS_BY_PICK_PHOTO) {
			list = photoUtil.MyOnActivityResultForMultiPhotos(requestCode,
					resultCode, data);
			// A null list, such as from a cancelled pick, keeps the earlier selection; otherwise
			// the new one replaces it.
			if (list != null) {
				photoList.clear();
				photoList.addAll(list);
			}
		}
		if (photoList.size() > 0) {
			Log.i(TAG, "====photoList.size()=" + photoList.size());
			mGridView.setVisibility(View.VISIBLE);
		}
		// A new adapter is set each time over the same photoList, and the grid is shown even when
		// the list is empty.
		myPhotoAdapter = new ReviseGridViewAddApeakAdapter(this,
				photoList, mGridView);
		mGridView.setAdapter(myPhotoAdapter);
		mGridView.setVisibility(View.VISIBLE);
	}

	/**
	 * Refresh and load-more listener. Refresh reloads from page 1 and is ignored while canRefresh
	 * is false. Load-more stops when the local count equals Num; otherwise it moves to the next
	 * page and goes through getFeedbackDetail, which reloads the header and then fetches that
	 * page. With Num 23 and pages of 10, pages 2 and 3 are fetched and the fourth call disables
	 * load-more.
	 */
	@Override
	public boolean onRefreshOrMore(DynamicListView dynamicListView,
								   boolean isRefresh) {
		if (isRefresh) {
			// canRefresh becomes false before the response arrives, so a second pull only ends the
			// refresh animation.
			if(canRefresh) {
				PAGEINDEX = 1;
				getFeedbackDetail(); // 获取新数据库最新数据
				canRefresh = false;
			}else {
				mListView.doneRefresh();
			}

			mListView.hideBottomView();
			mListView.setIsCanDoMore(true);

		} else {
			// Exact equality is used, so the check depends on myFeedbackReviews holding exactly
			// the rows loaded from the server.
			if (Num == myFeedbackReviews.size()) {
				mListView.doneMore();
				mListView.showBottomView();
				mListView.setIsCanDoMore(false);
			} else {
				PAGEINDEX++;
				getFeedbackDetail(); // 获取新数据库最新数据
			}
		}
		return false;
	}

	@Override
	protected void onPause() {
		// The WebView is paused along with the activity.
		mContent.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The WebView is destroyed and the EventBus registration from onCreate is removed before
		// super.onDestroy().
		mContent.destroy();
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * When the text field gains focus, the face panel and review-count hint are hidden, the image,
	 * face and send buttons are shown and the keyboard is opened; losing focus changes nothing.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			chat_face_container.setVisibility(View.GONE);
			contentNumTV.setVisibility(View.GONE);
			btn_img.setVisibility(View.VISIBLE);
			btn_biaoqing.setVisibility(View.VISIBLE);
			btn_send.setVisibility(View.VISIBLE);
			contentET.setHint("请输入评论内容...");
			imm.showSoftInput(contentET, InputMethodManager.SHOW_FORCED);
		}
	}
}
