/*
 * Drives a personal page whose list header holds the user's avatar, name, growth stats, a
 * top-three ranking and shortcut entries, above a feed built from three sources: local drafts,
 * recommended items and paged server rows. onCreate runs initData, initView and loadData, which
 * shows the cached stats and first page from files under the user's folder in getFilesDir() and
 * then asks the list to refresh. A refresh runs onRefreshOrMore, then getTJData; a successful
 * stats reply starts getMyDynamic(100), whose callback calls getMyDynamic again with the stored
 * scope to fetch page one, and also calls getRankList. The methods share dataList, dataList3A,
 * dbList, PAGEINDEX and Num, and every change to dataList must be followed by
 * adapter.notifyDataSetChanged because the adapter holds the same list. Broadcasts, registered
 * from onStart to onStop, and EventBus events, registered from onCreate to onDestroy, update the
 * header, the pending-upload row and the feed.
 */
package com.oblenix.app.activity.revise;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.activity.StudentPersonalInfoActivity;
import com.oblenix.app.activity.TeacherPersonalInfoActivity;
import com.oblenix.app.adapter.revise.ReviseClassNewAdapter;
import com.oblenix.app.application.ExitApplication;
import com.oblenix.app.db.TempPublishDB;
import com.oblenix.app.db.TempPublishDBHelp;
import com.oblenix.app.model.TempPublish;
import com.oblenix.app.model.eventbus.Delete;
import com.oblenix.app.model.eventbus.UpdateProgress;
import com.oblenix.app.model.revise.ClassDynamic;
import com.oblenix.app.model.revise.Detail;
import com.oblenix.app.model.revise.Rank;
import com.oblenix.app.model.revise.Speak;
import com.oblenix.app.model.revise.TJData;
import com.oblenix.app.service.UserInfoThread;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.DateFormatUtil;
import com.oblenix.app.util.DynamicListView;
import com.oblenix.app.util.PopupWindowMyUtils;
import com.oblenix.app.util.ScreenUtils;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.revise.ChangeThemeUtil;
import com.oblenix.app.util.revise.DensityUtil;
import com.oblenix.app.util.revise.GradeUtil;
import com.oblenix.app.util.revise.MyImageLoader;
import com.oblenix.app.util.revise.StatusBarTranslucentUtil;
import com.oblenix.app.util.revise.UserRoleUtil;
import com.oblenix.app.util.revise.ZhugeUtil;
import com.oblenix.app.view.CircularImage;
import com.oblenix.app.view.RoundCornerImage;
import com.oblenix.app.util.revise.RoleType;
import com.bumptech.glide.Glide;
import com.bumptech.glide.MemoryCategory;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.util.EncodingUtils;

/**
 * Implementing DynamicListViewListener routes both pull-to-refresh and load-more into
 * onRefreshOrMore, and implementing OnClickListener lets the single onClick switch serve every
 * header control that initView registers.
 */
public class ReviseMyActivity extends BaseActivity implements DynamicListView.DynamicListViewListener, View.OnClickListener {

	/**
	 * One-based page number used in the GetMyDynamic path. Refresh and filter changes reset it to
	 * 1, and load-more increments it; the cache file is written, and the list replaced, only while
	 * it is 1.
	 */
	private int PAGEINDEX = 1;
	private int PAGESIZE = 10;
	/**
	 * Total from the last parsed list reply, cached or live; it is compared with PAGEINDEX *
	 * PAGESIZE to stop paging and with dataList.size() to decide when to append the welcome row.
	 */
	private int Num = 0;
	/**
	 * Time of the back press that last showed the exit toast; a second press within 2000 ms of it
	 * exits.
	 */
	private long mExitTime;
	ArrayList<Rank> rankList = new ArrayList<>();
	/**
	 * Only these two labels go to the filter popup, while the receiver handles Constant.mySelItem
	 * values 0, 1 and 2.
	 */
	private String typeTexts[] = { "显示本园的", "显示本班的" };
	private SystemBarTintManager tintManager;
	/**
	 * Set at the start of getMyDynamic and cleared inside the delayed runnable of stopRefresh.
	 */
	private boolean isLoading = false;
	private static final int UPDATE_PERSONINFO_OK = 8;

	/**
	 * Built with the no-argument constructor, so it is bound to the looper of the thread that
	 * creates the activity; it is handed to UserInfoThread in getUserInfo and, on
	 * UPDATE_PERSONINFO_OK, reloads the name and role label from sp.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_PERSONINFO_OK:
				mName.setText(sp.getName());
				mSchoolName.setText("[" + UserRoleUtil.getRoleStr(sp.getRole()) + "]");
				break;
			}

		}
	};

	/** 显示动画的实现 **/
	private AlphaAnimation mHideAnimation = null;
	private AlphaAnimation mShowAnimation = null;
	private RelativeLayout mPersonalInfo;

	/** 显示view **/
	private void setShowAnimation(View view, int duration) {
		// A null view or a negative duration does nothing. The previous fade-in is cancelled
		// before a new one replaces it, and fillAfter keeps the view fully opaque once it ends.
		if (view == null || duration < 0) {
			return;
		}
		if (mShowAnimation != null) {
			mShowAnimation.cancel();
		}
		mShowAnimation = new AlphaAnimation(0.0f, 1.0f);
		mShowAnimation.setDuration(duration);
		mShowAnimation.setFillAfter(true);
		view.startAnimation(mShowAnimation);
	}

	/** 隐藏 view **/
	private void setHideAnimation(final View view, int duration) {
		// Mirrors setShowAnimation with alpha going from 1 to 0; fillAfter keeps the view
		// transparent afterwards, but its visibility is not changed.
		if (view == null || duration < 0) {
			return;
		}
		if (mHideAnimation != null) {
			mHideAnimation.cancel();
		}
		mHideAnimation = new AlphaAnimation(1.0f, 0.0f);
		mHideAnimation.setFillAfter(true);
		mHideAnimation.setDuration(duration);
		view.startAnimation(mHideAnimation);
	}

	public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Each action is tested separately, so an action matching more than one branch would
			// run each matching branch.
			if (action.equals("action_changeskin")) {
				ChangeThemeUtil.setTheme(context, myTopLayout, sp.getSkin());
			}
			if (action.equals(Constant.PERSONINFO_ACTION)) {
				MyImageLoader.loadHeaderImage(context, mHeadpic, sp.getImg());
			}
			if (action.equals(Constant.UPDATEPERSONINFO_SECOND_ACTION)) {
				MyImageLoader.loadHeaderImage(context, mHeadpic, sp.getImg());
				mName.setText(sp.getName());
				mSchoolName.setText("[" + UserRoleUtil.getRoleStr(sp.getRole()) + "]");
			}
			// Constant.mySelItem picks the scope: 0 requests type 2, 1 requests type 1, 2 requests
			// type 0. Each case resets PAGEINDEX so the reply replaces the list, and passes the
			// type to sp.setMyContentType, which later load-more and recommended-item reloads read
			// back through sp.getMyContentType.
			if (action.equals("action_selPopupItem_my")) {
				switch (Constant.mySelItem) {
				case 0:// 显示本园的
					PAGEINDEX = 1;
					progressShow("正在加载..");
					getMyDynamic(2);
					sp.setMyContentType(2);
					filter.setText("显示本园的");
					break;
				case 1:// 显示本班的
					PAGEINDEX = 1;
					progressShow("正在加载..");
					getMyDynamic(1);
					sp.setMyContentType(1);
					filter.setText("显示本班的");
					break;
				case 2:// 只显示我的
					PAGEINDEX = 1;
					progressShow("正在加载..");
					getMyDynamic(0);
					sp.setMyContentType(0);
					filter.setText("只显示我的");
					break;
				}
			}
		}
	};

	private FrameLayout headerLayout1;
	private FrameLayout headerLayout2;
	private FrameLayout headerLayout3;
	private TextView settingNew;

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_revise_mymain);
		// Paired with the unregister in onDestroy, so the onEventMainThread handlers below receive
		// events for the whole life of the activity.
		EventBus.getDefault().register(this);
		setSwipeBackEnable(false);
		Glide.get(context).setMemoryCategory(MemoryCategory.HIGH);
		// Order matters: initData creates dataList before initView builds the adapter over it, and
		// loadData writes into views and the adapter that initView creates.
		initData();
		initView();
		loadData();
		StatusBarTranslucentUtil.hideTranslucentStatus(context);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Registered on every start and unregistered in onStop, so the receiver only gets
		// broadcasts while the activity is started.
		registbroadcast();
	}

	@Override
	protected void onResume() {
		// Only hides the pending-upload row; it becomes visible again only through an
		// UpdateProgress event with state 0 or 1.
		if (Constant.uploadList.size() == 0) {
			mWaitUploadLayout.setVisibility(View.GONE);
		}
		super.onResume();
	}

	private void loadData() {

		// Rebuilds dbList from stored drafts with model ids 0 and 1: id 0 is parsed as a Speak and
		// id 1 as a Detail, and each becomes a display row whose guid is "-1".
		dbList = new ArrayList<>();
		ArrayList<TempPublish> tempPublishList = new TempPublishDBHelp().getTempPublish(context, new int[] { 0, 1 });
		for (int i = 0; i < tempPublishList.size(); i++) {
			TempPublish tempPublish = tempPublishList.get(i);
			if (tempPublish.modelId == 0) {
				Speak speak = JSON.parseObject(tempPublish.data, Speak.class);
				dbList.add(speakToClassDynamic(speak));
			} else if (tempPublish.modelId == 1) {
				Detail detail = JSON.parseObject(tempPublish.data, Detail.class);
				dbList.add(detailToClassDynamic(detail));
			}
		}

		String fileName = "GetMyDynamic";
		// Cache files live in a folder named after the user guid inside getFilesDir(); getTJData
		// writes GetMyTJ and getMyDynamic writes GetMyDynamic for page one.
		File myTJFile = new File(getFilesDir().getAbsoluteFile() + "/" + sp.getGuid() + "/GetMyTJ");
		// The cached feed is shown only when the stats cache exists and parses to a non-null
		// object; otherwise the method skips straight to the refresh at its end.
		if (myTJFile.exists()) {
			String data = readFile(getFilesDir().getAbsolutePath() + "/" + sp.getGuid() + "/GetMyTJ");
			myTJData = JSON.parseObject(data, TJData.class);
			if (myTJData != null) {
				mAttractive.setText(String.valueOf(myTJData.attractive));
				mActive.setText(String.valueOf(myTJData.active));
				mWisdom.setText(String.valueOf(myTJData.wisdom));
				mAlbumNum.setText(String.valueOf(myTJData.albumNum));
				mArticleNum.setText(String.valueOf(myTJData.articleNum));
				mCollectionNum.setText(String.valueOf(myTJData.collectionNum));
				GradeUtil.attractiveGrade(myTJData.attractive, mAttractiveImage);
				GradeUtil.activeGrade(myTJData.active, mActiveImage);
				GradeUtil.wisdomGrade(myTJData.wisdom, mWisdomImage);
				mHeader.setVisibility(View.VISIBLE);

				if (new File(getFilesDir().getAbsoluteFile() + "/" + sp.getGuid() + "/" + fileName).exists()) {
					String data2 = readFile(getFilesDir().getAbsolutePath() + "/" + sp.getGuid() + "/" + fileName);
					// Both early returns below also skip the doRefresh call at the end of the
					// method.
					if (data2 == null) {
						return;
					}
					JSONObject jsonObject = null;
					try {
						jsonObject = JSON.parseObject(data2);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (jsonObject == null) {
						return;
					}
					// Integer.parseInt throws NumberFormatException when Total is missing or not
					// numeric.
					Num = Integer.parseInt(jsonObject.getString("Total"));
					ArrayList<ClassDynamic> tempList = (ArrayList<ClassDynamic>) JSON
							.parseArray(jsonObject.getString("Rows"), ClassDynamic.class);
					// The cached view puts drafts first and then the cached server rows;
					// recommended items are not part of this file.
					dataList.clear();
					dataList.addAll(dbList);

					dataList.addAll(tempList);
				}

				adapter.notifyDataSetChanged();
			}
		}
		// Asks the list to refresh once the cached content, if any, is on screen.
		mListView.doRefresh();
	}

	@SuppressLint("InlinedApi")
	@Override
	protected void initView() {

		headContent = (FrameLayout) findViewById(R.id.headContent);
		speakToMe = (TextView) findViewById(R.id.speakToMe);
		settingNew = (TextView) findViewById(R.id.settingNew);
		// 列表
		mListView = (DynamicListView) findViewById(R.id.listView);
		// 上拉逻辑的关闭
		mListView.setDoMoreWhenBottom(false);
		mListView.setOnRefreshListener(this);
		mListView.setOnMoreListener(this);

		// Inflated against mListView without attaching, so its layout params are resolved for the
		// list. It stays hidden until stats arrive from the cache in loadData or from getTJData.
		mHeader = getLayoutInflater().inflate(R.layout.listview_header_of_me_second, mListView, false);
		mHeader.setVisibility(View.GONE);
		mListView.addHeaderView(mHeader);

		// headerView中控件的初始化
		mDefaultImage = (ImageView) mHeader.findViewById(R.id.defaultImage);

		// 我的界面头部
		myTopLayout = (LinearLayout) mHeader.findViewById(R.id.myTopLayout);
		// 个人信息
		mPersonalInfo = (RelativeLayout) mHeader.findViewById(R.id.personalInfo);
		// 等级布局
		mGradeLayout = (LinearLayout) mHeader.findViewById(R.id.gradeLayout);
		// 设置
		mSettings = (TextView) mHeader.findViewById(R.id.settings);

		myPrize = (ImageView) mHeader.findViewById(R.id.myPrize);

		mHeadpic = (CircularImage) mHeader.findViewById(R.id.headpic);
		mName = (TextView) mHeader.findViewById(R.id.name);
		mSchoolName = (TextView) mHeader.findViewById(R.id.schoolName);
		mDynamic = (TextView) mHeader.findViewById(R.id.dynamic);
		mPhotoView = (ImageView) mHeader.findViewById(R.id.photoView);

		mMyAlbums = (LinearLayout) mHeader.findViewById(R.id.myAlbums);
		mMyLog = (LinearLayout) mHeader.findViewById(R.id.myLog);
		mMyCollect = (LinearLayout) mHeader.findViewById(R.id.myCollect);
		mMyWealth = (LinearLayout) mHeader.findViewById(R.id.myWealth);
		mRelatedMe = (LinearLayout) mHeader.findViewById(R.id.relatedMe);
		mRelatedMeText = (TextView) mHeader.findViewById(R.id.relatedMeText);

		month = (TextView) mHeader.findViewById(R.id.month);

		mAttractive = (TextView) mHeader.findViewById(R.id.attractive);
		mActive = (TextView) mHeader.findViewById(R.id.active);
		mWisdom = (TextView) mHeader.findViewById(R.id.wisdom);

		mAttractiveImage = (ImageView) mHeader.findViewById(R.id.attractiveImage);
		mActiveImage = (ImageView) mHeader.findViewById(R.id.activeImage);
		mWisdomImage = (ImageView) mHeader.findViewById(R.id.wisdomImage);

		mAlbumNum = (TextView) mHeader.findViewById(R.id.albumsNum);
		mArticleNum = (TextView) mHeader.findViewById(R.id.articleNum);
		mCollectionNum = (TextView) mHeader.findViewById(R.id.collectionNum);
		babyShowNum = (TextView) mHeader.findViewById(R.id.babyShowNum);
		pointNum = (TextView) mHeader.findViewById(R.id.pointNum);
		rankLayout = (LinearLayout) mHeader.findViewById(R.id.rankLayout);

		headerLayout1 = (FrameLayout) mHeader.findViewById(R.id.headerLayout1);
		headerLayout2 = (FrameLayout) mHeader.findViewById(R.id.headerLayout2);
		headerLayout3 = (FrameLayout) mHeader.findViewById(R.id.headerLayout3);

		header1 = (RoundCornerImage) mHeader.findViewById(R.id.header1);
		header2 = (RoundCornerImage) mHeader.findViewById(R.id.header2);
		header3 = (RoundCornerImage) mHeader.findViewById(R.id.header3);

		name1 = (TextView) mHeader.findViewById(R.id.name1);
		name2 = (TextView) mHeader.findViewById(R.id.name2);
		name3 = (TextView) mHeader.findViewById(R.id.name3);

		filterLayout = (LinearLayout) mHeader.findViewById(R.id.filterLayout);// 过滤
		newestShare = (TextView) mHeader.findViewById(R.id.newestShare);
		filter = (TextView) mHeader.findViewById(R.id.filter);
		arrow = (ImageView) mHeader.findViewById(R.id.arrow);
		// 管理员角色不提供筛选
		if (sp.getRole() == RoleType.PRINCIPAL) {
			arrow.setVisibility(View.GONE);
			filterLayout.setClickable(false);
		}

		mWaitUploadLayout = (LinearLayout) mHeader.findViewById(R.id.waitUploadLayout);// 待上传布局
		mWaitUploadNum = (TextView) mHeader.findViewById(R.id.waitUploadNum);
		clickMe = (TextView) mHeader.findViewById(R.id.clickMe);
		isFirstClickMe = (ImageView) mHeader.findViewById(R.id.isFirstClickMe);

		// The header starts from values read through sp; the receiver and onActivityResult refresh
		// them later.
		BaseApplication.displayCircleImage(mHeadpic, sp.getImg());
		mName.setText(sp.getName());
		mSchoolName.setText("[" + UserRoleUtil.getRoleStr(sp.getRole()) + "]");

		ChangeThemeUtil.setTheme(context, myTopLayout, sp.getSkin());
		// Calendar.MONTH counts from 0, so March gives 2 + 1 = 3 in the ranking title.
		int m = Calendar.getInstance().get(Calendar.MONTH) + 1;
		month.setText(m + "月最受欢迎的老师排行榜");
		mDynamic.setText("分享我的生活");
		mRelatedMeText.setText("分享");
		clickMe.setText("@我");
		speakToMe.setText("@我");
		if (sp.getisFirstClickMe()) {
			isFirstClickMe.setVisibility(View.VISIBLE);
		} else {
			isFirstClickMe.setVisibility(View.GONE);
		}
		// On KitKat and later the floating top bar gets a fixed height of 70 dp and a 16 dp top
		// padding.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 70));
			headContent.setLayoutParams(layoutParams);
			headContent.setPadding(0, DensityUtil.dip2px(context, 16), 0, 0);

		}
		int screenWidth = ScreenUtils.getScreenWidth(context);
		// Three equal square slots share the screen width minus 92 dp. On a 1080 px screen where
		// dip2px(92) gives 276 px, each slot is (1080 - 276) / 3 = 268 px wide and tall.
		int width = (screenWidth - DensityUtil.dip2px(context, 92)) / 3;
		LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) headerLayout1.getLayoutParams();
		lp1.height = width;
		lp1.width = width;
		LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) headerLayout2.getLayoutParams();
		lp2.height = width;
		lp2.width = width;
		LinearLayout.LayoutParams lp3 = (LinearLayout.LayoutParams) headerLayout3.getLayoutParams();
		lp3.height = width;
		lp3.width = width;
		// Stays hidden until getRankList receives at least one entry.
		rankLayout.setVisibility(View.GONE);
		myTopLayout.setOnClickListener(this);
		mDynamic.setOnClickListener(this);
		mPhotoView.setOnClickListener(this);
		mSettings.setOnClickListener(this);

		mMyAlbums.setOnClickListener(this);
		mMyLog.setOnClickListener(this);
		mMyCollect.setOnClickListener(this);
		mMyWealth.setOnClickListener(this);

		mRelatedMe.setOnClickListener(this);
		mWaitUploadLayout.setOnClickListener(this);
		myPrize.setOnClickListener(this);
		mHeadpic.setOnClickListener(this);
		mGradeLayout.setOnClickListener(this);
		clickMe.setOnClickListener(this);
		speakToMe.setOnClickListener(this);
		settingNew.setOnClickListener(this);

		filterLayout.setOnClickListener(this);

		rankLayout.setOnClickListener(this);

		// 动态绑定adapter
		adapter = new ReviseClassNewAdapter(context, dataList);
		// The adapter is given dataList itself, so every change to that list made in this class
		// has to be followed by notifyDataSetChanged.
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions 0 and 1 are not mapped to feed rows; position 2 maps to dataList index
				// 0.
				if (position > 1) {
					ClassDynamic classDynamic = dataList.get(position - 2);
					// 点击item后跳转
					if (!"00000000-0000-0000-0000-000000000000".equals(classDynamic.guid) && !"-1".equals(classDynamic.guid)) {
						// Type 0 opens an album, 1 a diary, 2 a speak or a shared good, and 7 a
						// recommend page. Owner extras are added only when the row's userGuid
						// differs from the current user's guid.
						switch (classDynamic.type) {
						case 0:
							// 跳转至我的相册详情
							Intent intent0 = new Intent(context, ReviseMyAlbumDetailActivity.class);
							intent0.putExtra("albumGuid", classDynamic.guid);
							if (!sp.getGuid().equals(classDynamic.userGuid)) {
								intent0.putExtra("ownerGuid", classDynamic.userGuid);
								intent0.putExtra("ownerName", classDynamic.userName);
							}
							startActivity(intent0);
							break;
						case 1:
							// 进入我的日记详情
							Intent intent1 = new Intent(context, ReviseMyDiaryDetailActivity.class);
							intent1.putExtra("diaryGuid", classDynamic.guid);
							if (!sp.getGuid().equals(classDynamic.userGuid)) {
								intent1.putExtra("ownerGuid", classDynamic.userGuid);
								intent1.putExtra("ownerName", classDynamic.userName);
							}
							startActivity(intent1);
							break;
						case 2:
							if(classDynamic.content.contains("ak://mall/")) {
								//跳转至商品详情
								Intent intentMall = new Intent(context, ReviseSGoodDetailActivity.class);
								intentMall.putExtra("goodGuid", classDynamic.content.substring(classDynamic.content.lastIndexOf("/") + 1, classDynamic.content.length()));
								intentMall.putExtra("isFromMall", false);
								startActivity(intentMall);
								// 埋点统计
								ZhugeUtil.getInstance(getApplicationContext()).ZhugeBuriedPoint("进入商城", "分享商品-首页");
							} else {
								// 跳转至我的说说详情
								Intent intent2 = new Intent(context, ReviseMySpeakDetailActivity.class);
								intent2.putExtra("speakGuid", classDynamic.guid);
								if (!sp.getGuid().equals(classDynamic.userGuid)) {
									intent2.putExtra("ownerGuid", classDynamic.userGuid);
								}
								startActivity(intent2);
							}
							break;
						case 7:
							Intent intent3 = new Intent(context, ReviseRecomendActivity.class);
							intent3.putExtra("guid", classDynamic.guid);
							startActivity(intent3);
							break;
						default:
							break;
						}
					}
				}
			}
		});

		// Returning true consumes every touch that lands on the floating bar.
		headContent.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		// Stores raw coordinates so touchScroll can compare moveY with downY. Returning false lets
		// the list go on handling the touch and scroll normally.
		mListView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					downX = event.getRawX();
					downY = event.getRawY();
					break;

				case MotionEvent.ACTION_MOVE:
					moveX = event.getRawX();
					moveY = event.getRawY();
					if (moveY < downY) {
					}
					break;
				case MotionEvent.ACTION_UP:
					if (moveY < downY) {
					}
					break;
				}
				return false;
			}
		});

		// While the list is touch-scrolled or flung, the adapter is told it is scrolling and Glide
		// requests are paused; idle resumes them and redraws. The floating bar shows once the
		// first visible position passes 1 and hides at 1 or less.
		mListView.setScrollStateChangedCallBack(new DynamicListView.ScrollStateChangedCallBack() {

			@Override
			public void touchScroll() {
				adapter.setScrollState(true);
				Glide.with(context).pauseRequests();
				// A finger that moved up, with moveY below downY, can only show the bar; a
				// downward move can only hide it.
				if (moveY < downY) {
					// 上
					if ((mListView.getFirstVisiblePosition() > 1) && !headContent.isShown()) {
						headContent.setVisibility(View.VISIBLE);
					}
				} else {
					// 下
					if (headContent.isShown() && mListView.getFirstVisiblePosition() <= 1) {
						headContent.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void idle() {
				adapter.setScrollState(false);
				Glide.with(context).resumeRequests();
				adapter.notifyDataSetChanged();
				if (mListView.getFirstVisiblePosition() <= 1) {
					if (headContent.isShown()) {
						headContent.setVisibility(View.GONE);
					}
				} else {
					if (!headContent.isShown()) {
						headContent.setVisibility(View.VISIBLE);
					}
				}
			}

			@Override
			public void fling() {
				adapter.setScrollState(true);
				Glide.with(context).pauseRequests();
				if (mListView.getFirstVisiblePosition() <= 1) {
					if (headContent.isShown()) {
						headContent.setVisibility(View.GONE);
					}
				} else {
					if (!headContent.isShown()) {
						headContent.setVisibility(View.VISIBLE);
					}
				}
			}
		});
	}

	@Override
	protected void initData() {
		super.initData();
		myTJData = new TJData();
		dataList = new ArrayList<>();
		dataList3A = new ArrayList<>();
		// Each creation resets the scope to type 2, the same value that receiver case 0 requests.
		sp.setMyContentType(2);
	}

	public void onEventMainThread(String string) {
		// "my_double_click" refreshes and scrolls to the top; "addSpeak" is matched but does
		// nothing.
		if ("my_double_click".equals(string)) {
			mListView.doRefresh();
			mListView.smoothScrollToPosition(0);
		} else if ("addSpeak".equals(string)) {
		}
	}

	public void onEventMainThread(UpdateProgress uploadFinishV2) {
		// States 0 and 1 show the pending row with the size of Constant.uploadList, padded with
		// spaces, so three queued uploads show " 3 ". States 2 and 3 hide it.
		if (uploadFinishV2.state == 0) {
			mWaitUploadLayout.setVisibility(View.VISIBLE);
			mWaitUploadNum.setText(" " + Constant.uploadList.size() + " ");
		} else if (uploadFinishV2.state == 1) {
			mWaitUploadLayout.setVisibility(View.VISIBLE);
			mWaitUploadNum.setText(" " + Constant.uploadList.size() + " ");
		} else if (uploadFinishV2.state == 2) {
			mWaitUploadLayout.setVisibility(View.GONE);
		} else if (uploadFinishV2.state == 3) {
			mWaitUploadLayout.setVisibility(View.GONE);
		}
		// States -1 and -2 also hide the row, and they delete the stored draft whose id matches
		// uid from TempPublishDB.
		if (uploadFinishV2.state == -1) {
			mWaitUploadLayout.setVisibility(View.GONE);
			new TempPublishDB(context).deleteBy(uploadFinishV2.uid.toString());
		} else if (uploadFinishV2.state == -2) {
			mWaitUploadLayout.setVisibility(View.GONE);
			new TempPublishDB(context).deleteBy(uploadFinishV2.uid.toString());
		}

	}

	public void onEventMainThread(Delete delete) {
		// Removes each row whose guid equals the deleted guid and notifies the adapter after each
		// removal.
		for (int i = 0; i < dataList.size(); i++) {
			ClassDynamic classDynamic = dataList.get(i);
			if (delete.guid.equals(classDynamic.guid)) {
				dataList.remove(i);
				adapter.notifyDataSetChanged();
			}
		}
	}

	public void onEventMainThread(Speak mySpeak) {

		ClassDynamic classDynamic = speakToClassDynamic(mySpeak);
		// Copies the current rows so the new local row can be placed first while the existing
		// order is kept.
		ArrayList<ClassDynamic> tempList = new ArrayList<>(dataList);
		dataList.clear();
		dataList.add(classDynamic);
		dataList.addAll(tempList);
		adapter.notifyDataSetChanged();
	}

	public void onEventMainThread(Detail myDetail) {
		ClassDynamic classDynamic = detailToClassDynamic(myDetail);
		ArrayList<ClassDynamic> tempList = new ArrayList<>(dataList);
		dataList.clear();
		dataList.add(classDynamic);
		dataList.addAll(tempList);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Builds a display-only row for a just-published speak: guid "-1", type 2, all counters 0,
	 * both timestamps from DateFormatUtil.dateFormat(), the image list reused as thumbnails, and
	 * the current user as owner.
	 */
	private ClassDynamic speakToClassDynamic(Speak mySpeak) {
		ClassDynamic classDynamic = new ClassDynamic();
		classDynamic.active = 0;
		classDynamic.admiretimes = 0;
		classDynamic.attractive = 0;
		classDynamic.content = mySpeak.content;
		classDynamic.createTimeStr = DateFormatUtil.dateFormat();
		classDynamic.guid = "-1";
		classDynamic.headurl = sp.getImg();
		classDynamic.imgs = mySpeak.imgs;
		classDynamic.isRecommend = 0;
		classDynamic.isTop = false;
		classDynamic.praisetimes = 0;
		classDynamic.readtimes = 0;
		classDynamic.reviewList = new ArrayList<>();
		classDynamic.reviewtimes = 0;
		classDynamic.thumbImgs = mySpeak.imgs;
		classDynamic.title = "";
		classDynamic.type = 2;
		classDynamic.updateTimeStr = DateFormatUtil.dateFormat();
		classDynamic.userGuid = sp.getGuid();
		classDynamic.userName = sp.getName();
		classDynamic.videos = mySpeak.videos;
		classDynamic.wisdom = 0;
		return classDynamic;
	}

	/**
	 * Like speakToClassDynamic but for a diary-style Detail: type 1, its title and contentStr, and
	 * empty image, thumbnail and video fields.
	 */
	private ClassDynamic detailToClassDynamic(Detail myDetail) {
		ClassDynamic classDynamic = new ClassDynamic();
		classDynamic.active = 0;
		classDynamic.admiretimes = 0;
		classDynamic.attractive = 0;
		classDynamic.content = myDetail.contentStr;
		classDynamic.createTimeStr = DateFormatUtil.dateFormat();
		classDynamic.guid = "-1";
		classDynamic.headurl = sp.getImg();
		classDynamic.imgs = "";
		classDynamic.isRecommend = 0;
		classDynamic.isTop = false;
		classDynamic.praisetimes = 0;
		classDynamic.readtimes = 0;
		classDynamic.reviewList = new ArrayList<>();
		classDynamic.reviewtimes = 0;
		classDynamic.thumbImgs = "";
		classDynamic.title = myDetail.title;
		classDynamic.type = 1;
		classDynamic.updateTimeStr = DateFormatUtil.dateFormat();
		classDynamic.userGuid = sp.getGuid();
		classDynamic.userName = sp.getName();
		classDynamic.videos = "";
		classDynamic.wisdom = 0;
		return classDynamic;
	}

	private View mHeader;

	/** 获取指定用户的动态信息 **/
	public void getMyDynamic(final int type) {
		isLoading = true;
		String param = "";
		String interfaceName = "";
		// For scope types 0, 1 and 2 the path is type/school/class/user/role/page/size, for
		// example 2/<school>/<class>/<user>/<role>/1/10. If any of the three guids is empty, the
		// refresh ends without a request.
		if (type != 100) {// 非3A
			if (!TextUtils.isEmpty(sp.getSchGuid()) && !TextUtils.isEmpty(sp.getClassGuid())
					&& !TextUtils.isEmpty(sp.getGuid())) {
				param = type + "/" + sp.getSchGuid() + "/" + sp.getClassGuid() + "/" + sp.getGuid() + "/" + sp.getRole()
						+ "/" + PAGEINDEX + "/" + PAGESIZE;
				interfaceName = "MyInfo/GetMyDynamic/";
			} else {
				progressDismiss();
				stopRefresh();
				return;
			}
		} else if (type == 100) {// 类型为100，获取3A
			// Type 100 selects the recommended-items endpoint with a fixed parameter of 2 and does
			// not page.
			param = 2 + "";
			interfaceName = "ActivityInfo/Get3ARecommandTopV2/";
		}

		NetAPIManager.requestReturnStrGet(context, interfaceName, param, new DataCallBack() {

			@SuppressWarnings("unchecked")
			@Override
			public void processData(int paramInt, String paramString, Object paramObject) {
				progressDismiss();
				// A failed status or a null payload ends the refresh indicators here.
				if (1 != paramInt || paramObject == null) {
					stopRefresh();
				}
				// Recommended rows are flagged isTop, and then the stored scope is requested. A
				// refresh therefore runs stats, then recommended items, then page one, in that
				// order.
				if (type == 100) {
					ArrayList<ClassDynamic> tempList0 = (ArrayList<ClassDynamic>) JSON.parseArray(
							(String) paramObject, ClassDynamic.class);
					if (tempList0 != null) {
						dataList3A.clear();
						dataList3A.addAll(tempList0);
						for (ClassDynamic classDynamic : dataList3A) {
							classDynamic.isTop = true;
						}
						// 集3A推荐数据后，获取其他分享数据
						getMyDynamic(sp.getMyContentType());
					}
				} else {
					JSONObject jsonObject = null;
					try {
						jsonObject = JSON.parseObject((String) paramObject);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (jsonObject == null) {
						stopRefresh();
						return;
					}
					// Num takes the Total of every page, so the paging check in onRefreshOrMore
					// always uses the latest count.
					Num = Integer.parseInt(jsonObject.getString("Total"));
					ArrayList<ClassDynamic> tempList0 = (ArrayList<ClassDynamic>) JSON.parseArray(
							jsonObject.getString("Rows"), ClassDynamic.class);
					// Only page one is cached to the GetMyDynamic file and rebuilds the list.
					if (PAGEINDEX == 1) {
						writeFile((String) paramObject, sp.getGuid() + "/GetMyDynamic");
						if (tempList0 != null) {
							// When rows are already shown, the list is rebuilt in a fixed order:
							// pending drafts from the local table, then recommended items, then
							// server rows whose guid is already among the recommended ones left
							// out. When the list is empty, the drafts read in loadData, the
							// recommended items and the server rows are added.
							// 遍历3ADataList 跟tempList对比 去掉tempList中属于3ADataList的数据
							if (tempList0 != null && dataList3A != null) {
								for (int i = 0; i < dataList3A.size(); i++) {
									for (int j = 0; j < tempList0.size(); j++) {
										if (dataList3A.get(i).guid.equals(tempList0.get(j).guid)) {
											tempList0.remove(j);
										}
									}
								}
							}
							if (dataList.size() > 0) {
								dataList.clear();
								dbList = new ArrayList<>();
								ArrayList<TempPublish> tempPublishList = new TempPublishDBHelp().getTempPublish(context,
										new int[] { 0, 1 });
								for (int i = 0; i < tempPublishList.size(); i++) {
									TempPublish tempPublish = tempPublishList.get(i);
									if (tempPublish.modelId == 0) {
										Speak speak = JSON.parseObject(tempPublish.data, Speak.class);
										dbList.add(speakToClassDynamic(speak));
									} else {
										Detail detail = JSON.parseObject(tempPublish.data, Detail.class);
										dbList.add(detailToClassDynamic(detail));
									}
								}

								dataList.addAll(dbList);
								dataList.addAll(dataList3A);
								dataList.addAll(tempList0);
							} else {
								dataList.addAll(dbList);
								dataList.addAll(dataList3A);
								dataList.addAll(tempList0);
							}
						}
					} else {
						// Later pages are appended as they arrive and are not compared against the
						// recommended rows.
						dataList.addAll(tempList0);
					}

					// The welcome row is appended when the combined count of drafts, recommended
					// rows and server rows equals Total. For example, with no drafts, no
					// recommended rows, Total 5 and five rows, the list grows to 6.
					if (Num == dataList.size()) {
						ClassDynamic classDynamic = new ClassDynamic();
						classDynamic.guid = "00000000-0000-0000-0000-000000000000";
						classDynamic.content = "欢迎使用3A幼教助手，用心用爱为孩子做好榜样，陪孩子一起共同成长。\n初入校园时依依不舍的泪水，游戏玩乐时天真无邪的笑脸，懂得问候分享时的暗暗窃喜……\n孩子成长足迹的每一个第一步，每一个有意义的举动，每一个快乐与幸福的瞬间，都值得我们用心记录，镌刻属于他们童年的印记。\n感恩成长的路上，点点滴滴，有3A和你的陪伴，给孩子们一个幸福快乐的童年！";
						classDynamic.type = 2;
						// When the first-time flag read through sp.getMyLifeFirst is set, it is
						// cleared and setMyLifeFirstTime is given an empty string.
						if (sp.getMyLifeFirst()) {
							sp.setMyLifeFirstTime("");
							sp.setMyLifeFirst(false);
						}
						classDynamic.createTimeStr = "";
						dataList.add(classDynamic);
					}
					stopRefresh();

				}
			}
		});
	}

	/**
	 * The adapter is notified at once, while the refresh and load-more indicators finish, and
	 * isLoading clears, 1000 ms later on the list's message queue.
	 */
	private void stopRefresh() {
		if (mListView != null) {
			mListView.postDelayed(new Runnable() {
				public void run() {
					mListView.doneRefresh();
					mListView.doneMore();
					isLoading = false;
				}
			}, 1000);
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/** 获取排行数据 **/
	private void getRankList() {
		// Asks for the ranking of the school whose guid is returned by sp.getSchGuid(). Entries
		// fill slots 0, 1 and 2 in order, the loop returns once a fourth entry is reached, and an
		// empty reply hides the section.
		String params = sp.getSchGuid();
		NetAPIManager.requestReturnStrGet(context, "MyInfo/CharmRankList/", params, new DataCallBack() {

			@Override
			public void processData(int paramInt, String paramString, Object paramObject) {
				progressDismiss();
				if (1 == paramInt) {
					if (paramObject != null) {
						rankList = (ArrayList<Rank>) JSON.parseArray((String) paramObject,
								Rank.class);
						if (rankList != null && rankList.size() > 0) {
							rankLayout.setVisibility(View.VISIBLE);
							for (int i = 0; i < rankList.size(); i++) {
								if (i >= 3) {
									return;
								}
								Rank rank = rankList.get(i);
								switch (i) {
								case 0:
									BaseApplication.displayCircleImage(header1, rank.headurl);
									name1.setText(rank.userName);
									headerLayout1.setVisibility(View.VISIBLE);
									break;
								case 1:
									BaseApplication.displayCircleImage(header2, rank.headurl);
									name2.setText(rank.userName);
									headerLayout2.setVisibility(View.VISIBLE);
									break;
								case 2:
									BaseApplication.displayCircleImage(header3, rank.headurl);
									name3.setText(rank.userName);
									headerLayout3.setVisibility(View.VISIBLE);
									break;
								}
							}
						} else {
							rankLayout.setVisibility(View.GONE);
						}
					}
				}
			}
		});
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		// Clears Glide's memory cache at every trim level when a context is present.
		if (context != null) {
			Glide.get(context).clearMemory();
		}
	}

	private ReviseClassNewAdapter adapter;

	/**
	 * Rows built from stored drafts. loadData fills it, and a page-one reply rebuilds it when rows
	 * are already shown.
	 */
	private ArrayList<ClassDynamic> dbList;

	private TextView name1;

	private TextView name2;
	private TextView name3;

	private LinearLayout rankLayout;

	@Override
	public boolean onRefreshOrMore(DynamicListView listView, boolean isRefresh) {
		// A refresh resets paging, hides the floating bar, requests stats, which chain to the feed
		// and ranking, and turns load-more back on.
		if (isRefresh) {
			PAGEINDEX = 1;
			headContent.setVisibility(View.GONE);
			getTJData();
			mListView.hideBottomView();
			mListView.setIsCanDoMore(true);
		} else {
			// Paging stops once the pages fetched cover at least Total entries. Otherwise the next page is
			// requested. With PAGESIZE 10 and Total 25, after two pages (20 rows) PAGEINDEX
			// becomes 3.
			if (Num <= PAGEINDEX * PAGESIZE) {
				mListView.doneMore();
				mListView.showBottomView();
				mListView.setIsCanDoMore(false);
			} else {
				PAGEINDEX++;
				getMyDynamic(sp.getMyContentType());
			}
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.waitUploadLayout:
			startActivity(new Intent(context, UploadFileDetailActivity.class));
			break;
		case R.id.headpic:
			// The parent role opens the student profile, principals, main teachers and teachers open the teacher profile, and other
			// roles do nothing. Request code 1 makes onActivityResult reload the header.
			if (sp.getRole() == RoleType.PARENT) {// 学生
				Intent intent = new Intent(this, StudentPersonalInfoActivity.class);
				startActivityForResult(intent, 1);
			} else if (sp.getRole() == RoleType.PRINCIPAL || sp.getRole() == RoleType.MAIN_TEACHER || sp.getRole() == RoleType.TEACHER) {
				Intent intent = new Intent(this, TeacherPersonalInfoActivity.class);
				startActivityForResult(intent, 1);

			}
			break;
		case R.id.speakToMe:
			// Both at-me entries clear the first-click flag and hide its badge before opening the
			// related-me screen.
			sp.setIsFirstClickMe(false);
			isFirstClickMe.setVisibility(View.GONE);
			startActivity(new Intent(context, ReviseRelatedMeActivity.class));
			break;
		case R.id.settingNew:
			startActivity(new Intent(this, ReviseSettingsActivity.class));
			break;
		case R.id.myTopLayout:
			startActivity(new Intent(context, ReviseChangeThemeActivity.class));
			break;
		case R.id.clickMe:
			sp.setIsFirstClickMe(false);
			isFirstClickMe.setVisibility(View.GONE);
			startActivity(new Intent(context, ReviseRelatedMeActivity.class));
			break;
		case R.id.settings:
			startActivity(new Intent(this, ReviseSettingsActivity.class));
			break;
		case R.id.myPrize:
			startActivity(new Intent(this, ReviseMyPrizeActivity.class));
			break;
		case R.id.relatedMe:
			startActivity(new Intent(this, ReviseMyLifeActivity.class));
			break;
		case R.id.myAlbums:
			startActivity(new Intent(this, ReviseMyAlbumsActivity.class));
			break;
		case R.id.myLog:
			startActivity(new Intent(this, ReviseMyDiaryActivity.class));
			break;
		case R.id.myCollect:
			startActivity(new Intent(this, ReviseMyCollectActivity.class));
			break;
		case R.id.myWealth:
			startActivity(new Intent(this, ReviseMyWealthActivity.class));
			break;
		case R.id.gradeLayout:
			// Passes the three grade values from the last stats object. myTJData starts as an
			// empty TJData created in initData.
			Intent intent = new Intent(context, ReviseMyGradeActivity.class);
			if (myTJData != null) {
				intent.putExtra("active", myTJData.active);
				intent.putExtra("attractive", myTJData.attractive);
				intent.putExtra("wisdom", myTJData.wisdom);
			}
			startActivity(intent);
			break;
		case R.id.dynamic:
			startActivity(new Intent(this, ReviseAddSpeakActivity.class));
			break;
		case R.id.photoView:
			// Opens the picker with TAG as its flag, a limit of 9 items and video selection
			// allowed.
			Intent intent1 = new Intent(this, SelectImgsActivityRevise.class);
			intent1.putExtra("flag", TAG);
			intent1.putExtra("limitCount", 9);
			intent1.putExtra("select_video", true);
			startActivity(intent1);
			break;
		case R.id.filterLayout:
			// 管理员角色不提供筛选
			if (sp.getRole() != RoleType.PRINCIPAL) {
				// Opens the scope popup over the filter label with the two labels in typeTexts.
				View view = LayoutInflater.from(context).inflate(R.layout.popupwindow, null);
				new PopupWindowMyUtils(context, view, filter, typeTexts, true);
			}
			break;
		case R.id.rankLayout:
			startActivity(new Intent(this, ReviseTeacherRankingActivity.class));
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 comes from the avatar click. Regardless of resultCode, it reloads the
		// avatar, broadcasts PERSONINFO_ACTION and fetches stats again, which also reloads the
		// feed.
		if (requestCode == 1) {
			MyImageLoader.loadHeaderImage(getApplicationContext(), mHeadpic, sp.getImg());
			Intent intent = new Intent(Constant.PERSONINFO_ACTION);
			sendBroadcast(intent);
			getTJData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/** 获取我的统计数据 **/
	private void getTJData() {
		// With no user guid, the indicators are finished and no request is sent.
		if (TextUtils.isEmpty(sp.getGuid())) {
			if (mListView != null) {
				mListView.doneMore();
				mListView.doneRefresh();
			}
			return;
		}
		NetAPIManager.requestReturnStrGet(this, "MyInfo/GetMyTJ/", sp.getGuid(), new DataCallBack() {

			@Override
			public void processData(int paramInt, String paramString, Object paramObject) {
				if (1 == paramInt && paramObject != null) {
					// The header is shown and the recommended and ranking requests start before
					// the reply is parsed; both run in parallel with the rest of this callback.
					mHeader.setVisibility(View.VISIBLE);
					// 集3A推荐数据
					getMyDynamic(100);
					// 排行榜
					getRankList();
					myTJData = JSON.parseObject((String) paramObject,
							TJData.class);
					mAttractive.setText(String.valueOf(myTJData.attractive));
					mActive.setText(String.valueOf(myTJData.active));
					mWisdom.setText(String.valueOf(myTJData.wisdom));
					mAlbumNum.setText(String.valueOf(myTJData.albumNum));
					mArticleNum.setText(String.valueOf(myTJData.articleNum));
					mCollectionNum.setText(String.valueOf(myTJData.collectionNum));
					babyShowNum.setText(String.valueOf(myTJData.babyShowNum));
					pointNum.setText(String.valueOf(myTJData.points));
					// The numeric grade labels are hidden, so only the grade images set by
					// GradeUtil show the three scores.
					mAttractive.setVisibility(View.GONE);
					mActive.setVisibility(View.GONE);
					mWisdom.setVisibility(View.GONE);
					GradeUtil.attractiveGrade(myTJData.attractive, mAttractiveImage);
					GradeUtil.activeGrade(myTJData.active, mActiveImage);
					GradeUtil.wisdomGrade(myTJData.wisdom, mWisdomImage);
					sp.setActive(myTJData.active);
					sp.setAttractive(myTJData.attractive);
					sp.setWisdom(myTJData.wisdom);
					// Caches the raw reply so loadData can show these stats on the next launch
					// before the network answers.
					writeFile((String) paramObject, sp.getGuid() + "/GetMyTJ");
				} else {
					mListView.doneMore();
					mListView.doneRefresh();
				}
			}
		});
	}

	@Override
	protected void onStop() {
		super.onStop();
		Glide.get(this).clearMemory();
		// Balances the registration made in onStart.
		unregisterReceiver(broadcastReceiver);
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	public void registbroadcast() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Constant.PERSONINFO_ACTION);
		intentFilter.addAction("action_changeskin");
		intentFilter.addAction("action_selPopupItem_my");
		intentFilter.addAction(Constant.PERSONINFO_ACTION);
		intentFilter.addAction(Constant.UPDATEPERSONINFO_SECOND_ACTION);
		// On Android 13 and later the receiver is registered as not exported, so broadcasts sent
		// by other apps do not reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(broadcastReceiver, intentFilter);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed; other keys go to the superclass. With presses at 0 ms and 1500
		// ms the app exits, while with 0 ms and 2500 ms the second press shows the toast again.
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!Constant.isFastShow) {
				if ((System.currentTimeMillis() - mExitTime) > 2000) {
					Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
					mExitTime = System.currentTimeMillis();
				} else {
					Constant.receiveMsgFlag = 0;
					Constant.isExit = 1;
					sp.setIsStart(true);
					ExitApplication.getInstance().exit();
				}
			} else {
				Intent intent = new Intent("action_hidefast");
				sendBroadcast(intent);
			}
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	private void writeFile(String str, String path) {
		// 创建文件夹及文件
		File file = getFilesDir();
		FileOutputStream fos = null;
		File txtFile;
		try {
			// Only the first path segment, the user-guid folder, is created, with a single mkdir,
			// before the file under it is overwritten.
			File tempFile = new File(file.getAbsolutePath() + "/" + path.split("/")[0]);
			if (!tempFile.exists()) {
				tempFile.mkdir();
			}
			txtFile = new File(file.getAbsolutePath() + "/" + path);

			// 写入文件
			fos = new FileOutputStream(txtFile);
			// getBytes uses the default charset, which is UTF-8 on Android and matches the
			// decoding in readFile.
			byte[] buf = str.getBytes();
			fos.write(buf);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (Exception e) {
			}

		}
	}

	public String readFile(String fileName) {
		String res = "";
		try {
			// Reads as many bytes as available() reports in one read and decodes them as UTF-8.
			// Any exception is printed, and the method then returns an empty string, not null.
			FileInputStream fin = new FileInputStream(new File(fileName));
			int length = fin.available();
			byte[] buffer = new byte[length];
			fin.read(buffer);
			res = EncodingUtils.getString(buffer, "UTF-8");
			fin.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	public void getUserInfo() {
		// Starts a UserInfoThread with the account, the input password and this activity's
		// handler.
		new UserInfoThread(context, handler, sp.getAccount(), sp.getInputPassword()).start();
	}

	private ImageView arrow;

	public TextView mAlbumNum;
	public TextView mArticleNum;
	public TextView mCollectionNum;

	private LinearLayout mGradeLayout;
	private TextView mSettings;
	private ImageView mDefaultImage;
	private CircularImage mHeadpic;
	private TextView mName;
	private TextView mSchoolName;
	private TextView mDynamic;
	private ImageView mPhotoView;
	private DynamicListView mListView;
	private LinearLayout mMyAlbums;
	private LinearLayout mMyLog;
	private LinearLayout mMyCollect;
	private LinearLayout mMyWealth;
	private LinearLayout mRelatedMe;
	private LinearLayout mWaitUploadLayout;
	private LinearLayout myTopLayout;

	private TextView mRelatedMeText;

	private TextView mWaitUploadNum;

	public TextView clickMe;

	public ImageView isFirstClickMe;

	private TextView speakToMe;

	public TextView babyShowNum;

	public TextView pointNum;

	private TextView month;

	/**
	 * The list the adapter draws, in order: drafts, recommended rows, then server rows, with an
	 * optional trailing welcome row.
	 */
	private List<ClassDynamic> dataList;

	/**
	 * Holds the latest recommended rows, each flagged isTop; page one inserts them after the
	 * drafts.
	 */
	private List<ClassDynamic> dataList3A;

	private TextView filter;

	private TextView mAttractive;
	private TextView mActive;
	private TextView mWisdom;
	private ImageView mAttractiveImage;
	private ImageView mActiveImage;
	private ImageView mWisdomImage;
	private TJData myTJData;// 我的成长数据

	private LinearLayout filterLayout;

	private TextView newestShare;// 最新分享数目

	private ImageView myPrize;// 我的奖品

	private FrameLayout headContent;
	private RoundCornerImage header1;
	private RoundCornerImage header2;
	private RoundCornerImage header3;
	/**
	 * Raw touch coordinates recorded by the list's touch listener and read by touchScroll to tell
	 * scroll direction.
	 */
	private float downX;
	private float downY;
	private float moveX;
	private float moveY;

}
