/*
 * Runs the signed-in user's own home screen. It is a list whose header shows the profile, score
 * grades, counters and a top-three ranking, followed by a paged feed of the user's dynamics. A
 * pull-to-refresh calls getTJData, which fills the header and then calls getMyDynamic(100) for
 * pinned items; that call's callback then requests the normal feed with the stored content type.
 * dataList is the one list the adapter renders, and a first page is always laid out as pending
 * local posts, then pinned items, then server rows. The last score and first feed page are cached
 * as files under a per-user folder, so loadData can paint them before the network answers. A
 * broadcast receiver that is live between onStart and onStop applies skin, profile and filter
 * changes.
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
import android.util.Log;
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
import com.oblenix.app.util.PopupWindowScreenUtils;
import com.oblenix.app.util.ScreenUtils;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.revise.ChangeThemeUtil;
import com.oblenix.app.util.revise.DensityUtil;
import com.oblenix.app.util.revise.GradeUtil;
import com.oblenix.app.util.revise.StatusBarTranslucentUtil;
import com.oblenix.app.util.revise.UserRoleUtil;
import com.oblenix.app.util.revise.ZhugeUtil;
import com.oblenix.app.view.CircularImage;
import com.oblenix.app.view.RoundCornerImage;
import com.oblenix.app.util.revise.RoleType;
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
 * Acts as the list's refresh and load-more listener and as the single click handler for every
 * header control, dispatching on the view id in onClick.
 */
public class ReviseMyNewActivity extends BaseActivity implements DynamicListView.DynamicListViewListener,View.OnClickListener {


	/**
	 * Shown while EventBus reports an upload in progress, with the pending count from
	 * Constant.uploadList written into mWaitUploadNum; hidden on completion, failure or when
	 * onResume finds the upload list empty.
	 */
	private LinearLayout mWaitUploadLayout;
	private TextView mWaitUploadNum;
	
	private ImageView mDefaultImage;
	
	public TextView clickMe;
	private TextView speakToMe,settingNew;
	
	private LinearLayout filterLayout;
	private TextView mWisdom;
	private ImageView mWisdomImage;
	private RoundCornerImage header1,header2,header3;
	private TextView name1,name2,name3;
	private LinearLayout rankLayout;
	private FrameLayout headerLayout1,headerLayout2,headerLayout3;
	
	private TextView newestShare;
	private TextView month;
	private TextView filter;
	/**
	 * One-based page number sent with feed requests. Refresh and every filter choice reset it to
	 * 1, and only load-more increments it, so a page-1 response is the signal to rebuild dataList
	 * and rewrite the cache.
	 */
	private int PAGEINDEX = 1;
	private int PAGESIZE = 10;
	/**
	 * dataList is the same instance handed to the adapter, so it is only ever mutated in place and
	 * followed by notifyDataSetChanged. dataList3A holds the pinned items from the type-100
	 * request, each flagged isTop.
	 */
	private List<ClassDynamic> dataList,dataList3A;
	private DynamicListView mListView;
	private View mHeader;
	private ReviseClassNewAdapter adapter;

	private LinearLayout headContent;
	
	private CircularImage mHeadpic;
	
	private TextView mName;
	
	private TextView mSchoolName;
	
	private RelativeLayout mPersonalInfo;
	
	private TextView mDynamic;
	
	private ImageView mPhotoView;
	
	private TextView mSettings;
	
	private ImageView myPrize;
	
	private TJData myTJData;
	
	private TextView mAttractive;
	
	private TextView mActive;
	
	private ImageView mAttractiveImage;
	
	private ImageView mActiveImage;
	
	public TextView mAlbumNum;
	
	public TextView mArticleNum;
	
	public TextView mCollectionNum;
	
	public TextView babyShowNum;
	
	public TextView pointNum;
	
	/**我的相册**/
	private LinearLayout mMyAlbums;
	/**我的日志**/
	private LinearLayout mMyLog;
	/**我的收藏**/
	private LinearLayout mMyCollect;
	/**我的财富**/
	private LinearLayout mMyWealth;
	/**与我相关**/
	private LinearLayout mRelatedMe;
	private TextView mRelatedMeText;
	
	private LinearLayout mGradeLayout;

	/**
	 * Raw screen coordinates captured by the list's touch listener. The scroll callback compares
	 * moveY with downY to decide whether the finger travelled up or down.
	 */
	private float downX = 0f;
	private float downY = 0f;
	private float moveX = 0f;
	private float moveY = 0f;
	
	/**
	 * Total row count the server reported for the current filter. It is compared with
	 * serverRowCount to stop load-more, and with dataList.size() to decide when to append the
	 * closing welcome row.
	 */
	private int Num = 0;
	
	private long lastLoadMoreTime = System.currentTimeMillis();
	
	/**
	 * The order matches the popup index stored in Constant.selItem. Index 0 requests content type
	 * 2, index 1 requests type 1 and index 2 requests type 0, and the receiver writes these same
	 * labels into filter.
	 */
	private String[] typeTexts = {"显示本园的","显示本班的","只显示我的"};
	
	private LinearLayout myTopLayout;

	public ImageView isFirstClickMe;

	/**
	 * Message code the handler treats as a finished profile update; any other what value is
	 * ignored.
	 */
	private final static int UPDATE_PERSONINFO_OK = 8;
	/**
	 * Runs on the main thread and repaints the avatar, name and role label from sp. getUserInfo
	 * passes this handler to UserInfoThread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case UPDATE_PERSONINFO_OK:
					BaseApplication.displayPictureImage(mHeadpic, sp.getImg());
					mName.setText(sp.getName());
					mSchoolName.setText("["+UserRoleUtil.getRoleStr(sp.getRole())+"]");
					break;
			}
		};
	};
	
	private AlphaAnimation mHideAnimation = null;
	private AlphaAnimation mShowAnimation = null;
	
	private SystemBarTintManager tintManager;
	/**
	 * Registers for EventBus before any view exists, so events posted during setup reach the
	 * handlers once the activity is built. initData must run before initView because the adapter
	 * is built on dataList. initView must run before loadData because loadData writes into header
	 * views and the adapter.
	 */
	@SuppressLint("InlinedApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_revise_mymain);
		EventBus.getDefault().register(this);
		setSwipeBackEnable(false);
		initData();
		initView();
		loadData();
		
		StatusBarTranslucentUtil.hideTranslucentStatus(context);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// The receiver is registered here and unregistered in onStop, so skin, profile and filter
		// broadcasts only take effect while the screen is started.
		registbroadcast();
	}
	
	@Override
	protected void onResume() {
		// Upload events may have finished while the activity was paused; an empty
		// Constant.uploadList means nothing is pending, so the banner is hidden on return.
		if (Constant.uploadList.size() == 0) {
			mWaitUploadLayout.setVisibility(View.GONE);
		}
		super.onResume();
	}

	/**
	 * Pending local posts converted to feed rows. loadData fills it, and getMyDynamic reuses it
	 * when page 1 lands in an empty list; when the list already has rows, getMyDynamic rebuilds it
	 * from the database.
	 */
	private ArrayList<ClassDynamic> dbList;
	private void loadData() {
		dbList = new ArrayList<ClassDynamic>();
		// Reads unsent posts for model ids 0 and 1. A modelId of 0 is parsed as a Speak and 1 as a
		// Detail; each is converted with the guid "-1" marker so clicks and row counting can tell
		// it apart from server rows.
		ArrayList<TempPublish> tempPublishList = new TempPublishDBHelp().getTempPublish(context, new int[]{0,1});
		for (int i = 0; i < tempPublishList.size(); i++) {
			TempPublish tempPublish = tempPublishList.get(i);
			if (tempPublish.modelId == 0) {
				dbList.add(speakToClassDynamic(JSON.parseObject(tempPublish.data, Speak.class)));
			} else if (tempPublish.modelId == 1) {
				dbList.add(detailToClassDynamic(JSON.parseObject(tempPublish.data, Detail.class)));
			}
		}
		
		/**我的动态**/
		String interfaceName = "GetMyDynamic";
		// Header values and the cached feed are read only when the cached score file exists and
		// parses to a non-null TJData, so a user with no score cache starts with an empty list
		// until the network replies.
		File file = new File(getFilesDir().getAbsoluteFile()+"/"+sp.getGuid()+"/GetMyTJ");
		Log.i(TAG, "======file="+file.getAbsolutePath());
		if (file.exists()) {
			 String data  =  readFile(getFilesDir().getAbsolutePath()+"/"+sp.getGuid()+"/GetMyTJ");
			myTJData = JSON.parseObject(data, TJData.class);
			if(myTJData!=null){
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
				file = new File(getFilesDir().getAbsoluteFile()+"/"+sp.getGuid()+"/"+interfaceName);
				if (file.exists()) {
					String data1 = readFile(getFilesDir().getAbsolutePath()+"/"+sp.getGuid()+"/"+interfaceName);
					if (data1 == null) {
						return;
					}
					JSONObject jsonObject = JSON.parseObject(data1);
					// Integer.parseInt throws NumberFormatException if the cached Total is missing
					// or not numeric.
					Num = Integer.parseInt(jsonObject.getString("Total"));
					ArrayList<ClassDynamic> tempList = (ArrayList<ClassDynamic>) JSON.parseArray(jsonObject.getString("Rows"), ClassDynamic.class);
					// Replaces the list with pending local posts followed by the cached server
					// rows. Pinned items are not part of this cached view; they are added when the
					// network page 1 arrives.
					dataList.clear();
					dataList.addAll(dbList);
					dataList.addAll(tempList);
				}
				adapter.notifyDataSetChanged();
			}
		}
		Log.i(TAG, "======网络请求");
		// Starts the network load by asking the list to refresh, with this activity registered as
		// its refresh listener in initView.
		mListView.doRefresh();
	}
	
	@Override
	protected void initView() {
		headContent = (LinearLayout) findViewById(R.id.headContent);
		
		speakToMe = (TextView) findViewById(R.id.speakToMe);
		settingNew= (TextView) findViewById(R.id.settingNew);
		
		mListView = (DynamicListView) findViewById(R.id.listView);
		
		mListView.setDoMoreWhenBottom(false);
		mListView.setOnRefreshListener(this);
		mListView.setOnMoreListener(this);
		mListView.setDoMoreWhenBottom(false);
		
		// Inflating with the list as parent but attachToRoot false gives the header proper layout
		// params without adding it twice. It stays hidden until loadData or getTJData has score
		// data to show.
		mHeader = getLayoutInflater().inflate(R.layout.listview_header_of_me_second, mListView, false);
		
		mHeader.setVisibility(View.GONE);
		
		mListView.addHeaderView(mHeader);
		
		mDefaultImage = (ImageView) mHeader.findViewById(R.id.defaultImage);
		myTopLayout = (LinearLayout) mHeader.findViewById(R.id.myTopLayout);
		
		mPersonalInfo = (RelativeLayout) mHeader.findViewById(R.id.personalInfo);
		mGradeLayout = (LinearLayout) mHeader.findViewById(R.id.gradeLayout);
		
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
		filterLayout = (LinearLayout) mHeader.findViewById(R.id.filterLayout);
		newestShare = (TextView) mHeader.findViewById(R.id.newestShare);
		filter = (TextView) mHeader.findViewById(R.id.filter);
		mWaitUploadLayout = (LinearLayout) mHeader.findViewById(R.id.waitUploadLayout);
		mWaitUploadNum = (TextView) mHeader.findViewById(R.id.waitUploadNum); 
		clickMe = (TextView) mHeader.findViewById(R.id.clickMe);
		isFirstClickMe = (ImageView) mHeader.findViewById(R.id.isFirstClickMe);
		// Fills the profile from stored preferences right away; the handler, onActivityResult and
		// the receiver repaint it later when the profile changes.
		BaseApplication.displayCircleImage(mHeadpic, sp.getImg());
		mName.setText(sp.getName());
		mSchoolName.setText("["+UserRoleUtil.getRoleStr(sp.getRole())+"]");
		
		ChangeThemeUtil.setTheme(context, myTopLayout, sp.getSkin());
		
		// Calendar.MONTH is zero-based, hence the +1; in March get returns 2 and the label shows
		// 3.
		int curMonth = Calendar.getInstance().get(Calendar.MONTH)+1;
		month.setText(""+curMonth+"月最受欢迎的老师排行榜");
		mDynamic.setText("分享我的生活");
		mRelatedMeText.setText("分享");
		clickMe.setText("@我");
		speakToMe.setText("@我");
		
		// The badge on the "@me" entry is shown until the user opens it once, because the
		// speakToMe and clickMe clicks clear the stored flag.
		if(sp.getisFirstClickMe()){	
			isFirstClickMe.setVisibility(View.VISIBLE);
		}else{
			isFirstClickMe.setVisibility(View.GONE);
		}
		
		// On API 19 and above the top bar gets a fixed 70dp height and its content is pushed down
		// by 16dp.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 70));
			headContent.setLayoutParams(params);
			headContent.setPadding(0, DensityUtil.dip2px(context, 16), 0, 0);
		}
		
		/** 根据屏幕宽度设置头像布局大小**/
		int screenWidth = ScreenUtils.getScreenWidth(context);
		// Three equal squares share the row after 92dp of margins. For example, on a 1080px-wide
		// screen where dip2px returns 276 for 92dp, each side is (1080 - 276) / 3 = 268px.
		int width = (screenWidth - DensityUtil.dip2px(context, 92))/3;
		LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) headerLayout1.getLayoutParams();
		params1.height = width;
		params1.width = width;
		LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) headerLayout2.getLayoutParams();
		params2.height = width;
		params2.width = width;
		LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) headerLayout3.getLayoutParams();
		params3.height = width;
		params3.width = width;

		
		
		// Hidden until getRankList returns at least one entry.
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
		// The adapter keeps this dataList instance, which is why every later update clears and
		// refills the same list instead of assigning a new one.
		adapter = new ReviseClassNewAdapter(context, dataList);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// the first two positions are list headers
				if(position>1){
					// Position 2 maps to dataList.get(0), position 3 to get(1), and so on.
					ClassDynamic classDynamic = dataList.get(position-2);
					// Rows built locally from pending posts carry guid "-1", and the row appended
					// after the last page carries the placeholder guid set in getMyDynamic;
					// neither opens a detail screen.
					if ("00000000-0000-0000-0000-000000000000".equals(classDynamic.guid) || "-1".equals(classDynamic.guid)) {
						return;
					}
					Intent intent = null;
					// Type 0 opens an album, 1 a diary, 2 a speak (or a mall item) and 7 a
					// recommendation; any other type does nothing.
					switch (classDynamic.type) {
					case 0:
						intent = new Intent(context,ReviseMyAlbumDetailActivity.class);
						intent.putExtra("albumGuid", classDynamic.guid);
						// Owner extras are added only when the row belongs to another user, so the
						// detail screen can tell the user's own entries from someone else's.
						if(!sp.getGuid().equals(classDynamic.userGuid)) {
							intent.putExtra("ownerGuid", classDynamic.userGuid);
							intent.putExtra("ownerName", classDynamic.userName);
						}
						startActivity(intent);
						break;
					case 1:
						intent = new Intent(context,ReviseMyDiaryDetailActivity.class);
						intent.putExtra("diaryGuid", classDynamic.guid);
						if(!sp.getGuid().equals(classDynamic.userGuid)) {
							intent.putExtra("ownerGuid", classDynamic.userGuid);
							intent.putExtra("ownerName", classDynamic.userName);
						}
						startActivity(intent);
						break;
					case 2:
						if(classDynamic.content.contains("ak://mall/")){
							Intent intentMall = new Intent(context,ReviseSGoodDetailActivity.class);
							intentMall.putExtra("goodGuid",classDynamic.content.substring(classDynamic.content.lastIndexOf("/") + 1, classDynamic.content.length()));
							intentMall.putExtra("isFromMall", false);
							startActivity(intentMall); 
							ZhugeUtil.getInstance(getApplicationContext()).ZhugeBuriedPoint("进入商城", "分享商品-首页");
							return;
						}
						intent = new Intent(context,ReviseMySpeakDetailActivity.class);
						intent.putExtra("speakGuid", classDynamic.guid);
						if(!sp.getGuid().equals(classDynamic.userGuid)) {
							intent.putExtra("ownerGuid", classDynamic.userGuid);
						}
						startActivity(intent);
						break;
					case 7:
						intent = new Intent(context,ReviseRecomendActivity.class);
						intent.putExtra("guid", classDynamic.guid);
						startActivity(intent);
						break;
					}
				}
			}
		});
		
		// Returning true consumes every touch on the floating top bar, so taps and drags on it
		// never reach the list underneath.
		headContent.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		mListView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only records positions for the scroll callback. Returning false leaves scrolling
				// and item clicks to the list itself.
				switch (event.getAction()) {
					case MotionEvent.ACTION_MOVE:
						moveX = event.getRawX();
						moveY = event.getRawY();
						Log.i(TAG, "=====moveY="+moveY);
						if (moveY<downY) {
						}
						break;
					case MotionEvent.ACTION_DOWN:
						downX = event.getRawX();
						downY = event.getRawY();
						Log.i(TAG, "=====downY="+downY);
						break;
					case MotionEvent.ACTION_UP:
						
						if (moveY<downY) {
						}
						
						break;
				}
				
				return false;
			}
		});
		
		mListView.setScrollStateChangedCallBack(new DynamicListView.ScrollStateChangedCallBack() {
			
			@Override
			public void touchScroll() {
				// When the finger moved up (moveY < downY) and the list has scrolled past its
				// first two positions, the floating bar is shown. When the finger moved down and
				// the list is back at position 1 or less, the bar is hidden.
				adapter.setScrollState(true);
				if (moveY<downY) {
					if (mListView.getFirstVisiblePosition()>1) {
						if (!headContent.isShown()) {
							headContent.setVisibility(View.VISIBLE);
						}
					}
				} else {
					if (headContent.isShown()) {
						if (mListView.getFirstVisiblePosition()<=1) {
							headContent.setVisibility(View.GONE);
						}
					}
				}
			}
			
			@Override
			public void idle() {
			}

			@Override
			public void fling() {
				adapter.setScrollState(true);
				// A fling decides from position alone: at position 1 or above the bar is hidden,
				// past it the bar is shown.
				if (mListView.getFirstVisiblePosition()<=1) {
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
	
	/**
	 * Cancels any running fade-in before starting a new one, and setFillAfter keeps the view at
	 * full opacity after the animation ends. A null view or negative duration does nothing.
	 */
	private void setShowAnimation(View view, int duration) {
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

	/**
	 * Mirror of setShowAnimation from opaque to transparent; setFillAfter leaves the view
	 * invisible but still laid out.
	 */
	private void setHideAnimation(View view, int duration) {
		if (view == null || duration < 0) {
			return;
		}
		if (mHideAnimation != null) {
			mHideAnimation.cancel();
		}
		mHideAnimation = new AlphaAnimation(1.0f, 0.0f);
		mHideAnimation.setDuration(duration);
		mHideAnimation.setFillAfter(true);
		view.startAnimation(mHideAnimation);
	}
	
	@Override
	protected void initData() {
		super.initData();
		// Resets the stored content type to 1 on every creation, so the first feed request after
		// opening the screen uses type 1, the same type the popup's second entry selects.
		myTJData = new TJData();
		dataList = new ArrayList<ClassDynamic>();
		dataList3A = new ArrayList<ClassDynamic>();
		sp.setMyContentType(1);
	}

	public void onEventMainThread(String str) {
		// A double tap broadcast as "my_double_click" reloads from page 1 and scrolls back to the
		// top.
		if ("my_double_click".equals(str)) {
			mListView.doRefresh();
			mListView.smoothScrollToPosition(0);
		} else if ("addSpeak".equals(str)) {
			
		}
	}
	
	public void onEventMainThread(UpdateProgress updateProgress) {
		Log.i(TAG, "=====onEvent");
		// States 0 and 1 show the banner with the current pending count; 2 and 3 hide it.
		if (updateProgress.state == 0) {
			mWaitUploadLayout.setVisibility(View.VISIBLE);
			mWaitUploadNum.setText(" "+Constant.uploadList.size()+" ");
			Log.i(TAG, "=====onEvent=== 开始上传");
		} else if(updateProgress.state == 1) {
			mWaitUploadLayout.setVisibility(View.VISIBLE);
			mWaitUploadNum.setText(" "+Constant.uploadList.size()+" ");
		} else if (updateProgress.state == 2){
			mWaitUploadLayout.setVisibility(View.GONE);
			Log.i(TAG, "=====onEvent=== 上传完成");
		} else if (updateProgress.state == 3){
			mWaitUploadLayout.setVisibility(View.GONE);
			Log.i(TAG, "=====onEvent=== 上传失败");
		}
		
		// Checked separately from the chain above. States -1 and -2 hide the banner and delete the
		// stored pending post with that uid, so it is not rebuilt into the list on the next page-1
		// load.
		if (updateProgress.state == -1){
			mWaitUploadLayout.setVisibility(View.GONE);
			Log.i(TAG, "=====onEvent=== 刷新界面");
			new TempPublishDB(context).deleteBy(updateProgress.uid.toString());
		} else if (updateProgress.state == -2) {
			mWaitUploadLayout.setVisibility(View.GONE);
			new TempPublishDB(context).deleteBy(updateProgress.uid.toString());
			Log.i(TAG, "=====onEvent=== 上传文本内容失败");
		}
	}
	
	public void onEventMainThread(Delete delete) {
		// Removes rows whose guid equals the deleted guid and redraws after each removal.
		for (int i = 0; i < dataList.size(); i++) {
			ClassDynamic classDynamic = dataList.get(i);
			if (delete.guid.equals(classDynamic.guid)) {
				dataList.remove(i);
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	public void onEventMainThread(Speak mySpeak) {
		Log.i(TAG, "=====添加缓存数据");
		ClassDynamic classDynamic = speakToClassDynamic(mySpeak);
		
		Log.i(TAG, "======imgs="+mySpeak.imgs);
		// Copying, clearing and re-adding puts the new post at index 0 while keeping the same
		// dataList instance the adapter holds.
		ArrayList<ClassDynamic> tempList = new ArrayList<ClassDynamic>(dataList);
		dataList.clear();
		dataList.add(classDynamic);
		dataList.addAll(tempList);
		adapter.notifyDataSetChanged();
	}
	
	public void onEventMainThread(Detail myDetail) {
		Log.i(TAG, "=====添加缓存数据");
		ClassDynamic classDynamic = detailToClassDynamic(myDetail);
		Log.i(TAG, "======imgs="+myDetail.imgs);
		ArrayList<ClassDynamic> tempList = new ArrayList<ClassDynamic>(dataList);
		dataList.clear();
		dataList.add(classDynamic);
		dataList.addAll(tempList);
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Builds a feed row for a just-published speak from the stored user's name, avatar and guid,
	 * with all counters zero and both timestamps set to now.
	 */
	private ClassDynamic speakToClassDynamic(Speak mySpeak) {
		ClassDynamic classDynamic = new ClassDynamic();
		classDynamic.active = 0;
		classDynamic.admiretimes = 0;
		classDynamic.attractive = 0;
		classDynamic.content = mySpeak.content;
		classDynamic.createTimeStr = DateFormatUtil.dateFormat();
		// "-1" marks rows that exist only on the device: item clicks skip them, and serverRowCount
		// does not count them.
		classDynamic.guid = "-1";
		classDynamic.headurl = sp.getImg();
		classDynamic.imgs = mySpeak.imgs;
		classDynamic.isRecommend = 0;
		classDynamic.isTop = false;
		classDynamic.praisetimes = 0;
		classDynamic.readtimes = 0;
		classDynamic.reviewList = new ArrayList<>();
		classDynamic.reviewtimes = 0;
		// The full image list doubles as the thumbnails, since no separate thumbnails exist yet
		// for a local post.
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
	 * Same as speakToClassDynamic but for a diary: the title and text come from the Detail, and
	 * type 1 renders it as a diary with no media.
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

	/**
	 * Type 100 fetches the pinned items and then, from its callback, calls itself again with the
	 * stored content type. Any other type fetches one page of the user's feed for that type. Both
	 * paths end by clearing the list's loading state, either directly or through the callback.
	 */
	public void getMyDynamic(final int type) {
		String param = "";
		String interfaceName = "";
		if (type != 100) {
			// The feed needs school, class and user ids. If any is empty, the request is dropped
			// and the list's refresh and load-more indicators are stopped so the list does not
			// stay spinning.
			if (TextUtils.isEmpty(sp.getSchGuid()) || TextUtils.isEmpty(sp.getClassGuid()) || TextUtils.isEmpty(sp.getGuid())) {
				progressDismiss();
				if (mListView != null) {
					mListView.doneMore();
					mListView.doneRefresh();
				}
				return;
			}
			// For example, type 1 on page 2 produces "1/<school>/<class>/<user>/<role>/2/10".
			param = type+"/"+sp.getSchGuid()+"/"+sp.getClassGuid()+"/"+sp.getGuid()+"/"+sp.getRole()+"/"+PAGEINDEX+"/"+PAGESIZE;
			interfaceName = "MyInfo/GetMyDynamic/";
		} else if (type == 100) {
 			// The pinned-items request does not depend on the user ids, so the empty-id check
 			// above is skipped for it.
 			param = "2";
 			interfaceName = "ActivityInfo/Get3ARecommandTop/";
		}
		NetAPIManager.requestReturnStrGet(context, interfaceName, param, new DataCallBack() {
			@Override
			public void processData(int code,String tag,Object obj) {
				progressDismiss();
				
				
				if (code == 1 && obj != null) {
						
						if (type == 100) {
							//3A号
							ArrayList<ClassDynamic> tempList0 = (ArrayList<ClassDynamic>) JSON.parseArray((String)obj, ClassDynamic.class);
							if (tempList0 != null) {
								
								// The pinned items are replaced in full and flagged isTop before
								// the normal feed is requested. If this request fails, the else
								// branch below stops the indicators and the normal feed is not
								// requested in this chain.
								dataList3A.clear();
								dataList3A.addAll(tempList0);
								for (ClassDynamic classDynamic : dataList3A) {
									classDynamic.isTop = true;
								}
								
								getMyDynamic(sp.getMyContentType());
							}
						} else {
							/* 其他正常动态 */
							JSONObject jsonObject = JSON.parseObject((String)obj);
							Num = Integer.parseInt(jsonObject.getString("Total"));
							ArrayList<ClassDynamic> tempList = (ArrayList<ClassDynamic>) JSON.parseArray(jsonObject.getString("Rows"), ClassDynamic.class);
							if (PAGEINDEX ==  1) {
								// Only page 1 is cached, under the user's folder, so loadData can
								// show it on the next launch.
								writeFile((String) obj,sp.getGuid()+"/GetMyDynamic");
								if (tempList != null) {
									// When the list already had content, it is rebuilt as pending
									// local posts, then 3A top items, then server rows. On a first
									// load into an empty list, the pending local posts read in
									// loadData, the 3A top items and the server rows are added.
									if (dataList.size() > 0) {
										dataList.clear();
										dbList = new ArrayList<ClassDynamic>();
										ArrayList<TempPublish> tempPublishList = new TempPublishDBHelp().getTempPublish(context, new int[]{0,1});
										for (int i = 0; i < tempPublishList.size(); i++) {
											TempPublish tempPublish = tempPublishList.get(i);
											if (tempPublish.modelId == 0) {
												dbList.add(speakToClassDynamic(JSON.parseObject(tempPublish.data, Speak.class)));
											} else {
												dbList.add(detailToClassDynamic(JSON.parseObject(tempPublish.data, Detail.class)));
											}
										}
										dataList.addAll(dbList);
										dataList.addAll(dataList3A);
										dataList.addAll(tempList);
									} else {
										dataList.addAll(dbList);
										dataList.addAll(dataList3A);
										dataList.addAll(tempList);
									}
								}
							} else {
								// Later pages are appended after what is already shown.
								dataList.addAll(tempList);
							}
							adapter.notifyDataSetChanged();
							mListView.doneRefresh();
							mListView.doneMore();
							// Compares against the whole list, which also holds pending local
							// posts and pinned items. When the two match, a fixed welcome row is
							// appended at the end with an empty timestamp.
							if(Num == dataList.size()){
								 ClassDynamic classDynamic = new ClassDynamic();
								 classDynamic.guid = "00000000-0000-0000-0000-000000000000";
								 classDynamic.content = "欢迎使用3A幼教助手，用心用爱为孩子做好榜样，陪孩子一起共同成长。\n初入校园时依依不舍的泪水，游戏玩乐时天真无邪的笑脸，懂得问候分享时的暗暗窃喜……\n孩子成长足迹的每一个第一步，每一个有意义的举动，每一个快乐与幸福的瞬间，都值得我们用心记录，镌刻属于他们童年的印记。\n感恩成长的路上，点点滴滴，有3A和你的陪伴，给孩子们一个幸福快乐的童年！";
								 classDynamic.type = 2;
								 // The first-visit flag is cleared here once the welcome row is
								 // reached.
								 if (sp.getMyLifeFirst()) {
										sp.setMyLifeFirstTime("");
										sp.setMyLifeFirst(false);
								   }
								 classDynamic.createTimeStr = "";
								 Log.i(TAG, "====str="+classDynamic.createTimeStr);
								 dataList.add(classDynamic);
							}
							adapter.notifyDataSetChanged();
						}
				} else {
					mListView.doneMore();
					mListView.doneRefresh();
				}
			}
		});
	}
	
	/**
	 * Fetches the school's ranking and fills the three header slots. A success with null data
	 * leaves the section as it was, and an empty or unparsable list hides it.
	 */
	private void getRankList() {
		String params = sp.getSchGuid();
		NetAPIManager.requestReturnStrGet(context, "MyInfo/CharmRankList/", params, new DataCallBack() {
					
					@Override
					public void processData(int code, String tag,Object obj) {
						progressDismiss();
						if (code == 1) {
							if (obj == null) {
								
							}else {
								rankList = (ArrayList<Rank>) JSON.parseArray((String)obj, Rank.class);
								
								Log.i("RankingFragment", "===rankList="+(rankList == null ? 0 : rankList.size()));
								
								if (rankList != null && rankList.size() > 0) {
									rankLayout.setVisibility(View.VISIBLE);
									
									// Only the first three entries are shown, each in its own
									// slot; a list of two leaves the third slot at its layout
									// visibility.
									for (int i = 0; i < rankList.size() && i < 3; i++) {
										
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
	
	ArrayList<Rank> rankList = new ArrayList<Rank>();
	
	/**
	 * Counts only rows that came from the server feed. For example, 2 pending posts, 2 pinned
	 * items and 10 server rows give 10, which is the value comparable with the server's Total.
	 */
	private int serverRowCount() {
		int count = 0;
		for (ClassDynamic item : dataList) {
			if (!"-1".equals(item.guid) && !"00000000-0000-0000-0000-000000000000".equals(item.guid) && !dataList3A.contains(item)) {
				count++;
			}
		}
		return count;
	}
	
	@Override
	public boolean onRefreshOrMore(DynamicListView dynamicListView,
			boolean isRefresh) {
		if (isRefresh) {
			// Refresh starts over from page 1, hides the floating bar and re-enables load-more;
			// getTJData then drives the pinned-items and feed requests.
			PAGEINDEX = 1;
			headContent.setVisibility(View.GONE);
			getTJData();
			mListView.hideBottomView();
			mListView.setIsCanDoMore(true);

		} else {
			// No further page is requested once the list holds at least Total server rows. The
			// bottom view is shown and load-more is disabled until the next refresh.
			if(Num <= serverRowCount()){
				mListView.doneMore();
				mListView.showBottomView();
				mListView.setIsCanDoMore(false);		
			}else{
				// For example, with Total 25 and page size 10, pages 2 and 3 are requested. After
				// page 3 the list holds 25 server rows, so the next load-more stops.
				PAGEINDEX++;
				getMyDynamic(sp.getMyContentType());
			}
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		
		// Opens the list of pending uploads shown by the banner.
		case R.id.waitUploadLayout:
			startActivity(new Intent(context, UploadFileDetailActivity.class));
			break;
		case R.id.headpic:
			// The parent role opens student info and principals, main teachers and teachers open teacher info; other roles do
			// nothing. Request code 1 is handled in onActivityResult.
			if (sp.getRole() == RoleType.PARENT) {
				Intent stuIntent = new Intent(this, StudentPersonalInfoActivity.class);
				startActivityForResult(stuIntent, 1);
			} else if (sp.getRole() == RoleType.PRINCIPAL || sp.getRole() == RoleType.MAIN_TEACHER || sp.getRole() == RoleType.TEACHER) {
				Intent teaIntent = new Intent(this, TeacherPersonalInfoActivity.class);
				startActivityForResult(teaIntent, 1);
			}
			break;
		case R.id.speakToMe:
			// Opening the "@me" screen clears the stored first-click flag and the badge together;
			// the clickMe case below does the same.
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
			// Passes the current scores only if myTJData is set; otherwise the grade screen starts
			// without them.
			intent = new Intent(context, ReviseMyGradeActivity.class);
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
			// Opens the image picker with this activity's TAG as the flag and at most 9 images.
			intent = new Intent(this, SelectImgsActivityRevise.class);
			intent.putExtra("flag", TAG);
			intent.putExtra("limitCount", 9);
			startActivity(intent);
			break;
		case R.id.filterLayout:
			// Shows the filter popup anchored to the filter label. The receiver's
			// action_selPopupItem branch reads Constant.selItem to apply a choice.
			View view = LayoutInflater.from(context).inflate(R.layout.popupwindow, null);
			new PopupWindowScreenUtils(context, view, filter, typeTexts, true);
			break;
		case R.id.rankLayout:
			startActivity(new Intent(this, ReviseTeacherRankingActivity.class));
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reacts to request code 1 from either profile screen whatever the result code: it
		// repaints the avatar, broadcasts the profile change and reloads the scores.
		if (requestCode == 1) {
			BaseApplication.displayCircleImage(mHeadpic, sp.getImg());
			Intent intent = new Intent(Constant.PERSONINFO_ACTION);
			sendBroadcast(intent);
			getTJData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void getTJData(){
		// With no user guid there is nothing to request, so only the list indicators are stopped.
		// On success the header is made visible and the pinned items, feed and ranking are
		// requested before the scores themselves are parsed.
		if (TextUtils.isEmpty(sp.getGuid())){
			if (mListView != null) {
				mListView.doneMore();
				mListView.doneRefresh();
			}
		} else {
	
			NetAPIManager.requestReturnStrGet(this, "MyInfo/GetMyTJ/", sp.getGuid(), new DataCallBack(){
				@Override
				public void processData(int code, String tag, Object obj){
					if ((code == 1) && (obj != null)){
						mHeader.setVisibility(View.VISIBLE);
						
						//请求最新动态
						getMyDynamic(100);
						
						//请求老师排行
						getRankList();
						
						myTJData = JSON.parseObject((String)obj, TJData.class);
						Log.i(TAG, "======="+myTJData.attractive);
						mAttractive.setText(String.valueOf(myTJData.attractive));
						mActive.setText(String.valueOf(myTJData.active));
						mWisdom.setText(String.valueOf(myTJData.wisdom));
						mAlbumNum.setText(String.valueOf(myTJData.albumNum));
						mArticleNum.setText(String.valueOf(myTJData.articleNum));
						mCollectionNum.setText(String.valueOf(myTJData.collectionNum));
						babyShowNum.setText(String.valueOf(myTJData.babyShowNum));
						pointNum.setText(String.valueOf(myTJData.points));
						// The numeric score texts are hidden; only the grade images set by
						// GradeUtil are shown for the three scores.
						mAttractive.setVisibility(View.GONE);
						mActive.setVisibility(View.GONE);
						mWisdom.setVisibility(View.GONE);
						GradeUtil.attractiveGrade(myTJData.attractive, mAttractiveImage);
						GradeUtil.activeGrade(myTJData.active, mActiveImage);
						GradeUtil.wisdomGrade(myTJData.wisdom, mWisdomImage);
						// The scores are also saved in preferences, and the raw response is
						// written to the cache file loadData reads on the next launch.
						sp.setActive(myTJData.active);
						sp.setAttractive(myTJData.attractive);
						sp.setWisdom(myTJData.wisdom);
						writeFile((String)obj,sp.getGuid()+"/GetMyTJ");						
					}else {
						mListView.doneMore();
						mListView.doneRefresh();
					}
				}
			});
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Pairs with the registration in onStart.
		unregisterReceiver(broadcastReceiver);
	}
	
	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	
	/**
	 * 注册广播
	 */
	public void registbroadcast() {
		// On API 33 and above, RECEIVER_NOT_EXPORTED means only broadcasts from this app are
		// delivered.
		IntentFilter intentFilter = new IntentFilter();//创建IntentFilter对象
		intentFilter.addAction(Constant.PERSONINFO_ACTION);
		intentFilter.addAction("action_changeskin");
		intentFilter.addAction("action_selPopupItem");
		intentFilter.addAction(Constant.PERSONINFO_ACTION);
		intentFilter.addAction(Constant.UPDATEPERSONINFO_SECOND_ACTION);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(broadcastReceiver, intentFilter);
		}
	}
	
	public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The checks are independent ifs, so each action that matches is applied.
			if (action.equals("action_changeskin")) {// 皮肤更换
				System.out.println("皮肤=============="+sp.getSkin());
				ChangeThemeUtil.setTheme(context, myTopLayout,sp.getSkin());
			}
			if (action.equals(Constant.PERSONINFO_ACTION)) {
				BaseApplication.displayCircleImage(mHeadpic, sp.getImg());
			}
			if (action.equals(Constant.UPDATEPERSONINFO_SECOND_ACTION)) {
				BaseApplication.displayPictureImage(mHeadpic, sp.getImg());
				mName.setText(sp.getName());
				mSchoolName.setText("["+UserRoleUtil.getRoleStr(sp.getRole())+"]");
			}
			if (action.equals("action_selPopupItem")) {
				// Each choice resets to page 1, shows a progress dialog, requests the matching
				// content type, stores that type for later refreshes and load-more, and updates
				// the filter label.
				switch (Constant.selItem) {
				case 0:
					PAGEINDEX = 1;
					progressShow("正在加载..");
					getMyDynamic(2);
					sp.setMyContentType(2);
					filter.setText("显示本园的");
					break;
				case 1:
					PAGEINDEX = 1;
					progressShow("正在加载..");
					getMyDynamic(1);
					sp.setMyContentType(1);
					filter.setText("显示本班的");
					break;
				case 2:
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

	/***
	 * 双击退出
	 */
	private long mExitTime;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		System.out.println("进来没有？");
		boolean flag = true;
		// Back exits only when pressed twice within 2000 ms. For example, presses at 0 ms and 1500
		// ms exit, while presses at 0 ms and 2500 ms just show the toast again.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// While Constant.isFastShow is set, back sends "action_hidefast" instead of counting
			// toward exit.
			if (!Constant.isFastShow) {
				if ((System.currentTimeMillis() - this.mExitTime) > 2000L) {
					Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
					this.mExitTime = System.currentTimeMillis();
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
			// Keys other than back get the default handling and its return value.
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	
	private void writeFile(String obj,String name){
		File file = getFilesDir();
		Log.i(TAG, "======writeFile="+file.getAbsolutePath()+"/"+name);
		FileOutputStream fos = null;
		Log.i(TAG, "======obj="+obj);
		try {
			File fileDir = new File(file.getAbsolutePath()+"/"+name.split("/")[0]);
			if (!fileDir.exists()) {//判断文件目录是否存在    
				   fileDir.mkdir();    
			}
			File outFile = new File(file.getAbsolutePath()+"/"+name);
			fos = new FileOutputStream(outFile);
			fos.write(obj.getBytes());
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(fos!=null){
				try{
					fos.close();
					Log.i(TAG, "=======writeFile.lenth = "+new File(file.getAbsolutePath()+"/"+name).length());
				}catch(Exception e){
					
				}	
			}
		}
	}

	 /**
	  * Returns the file's contents decoded as UTF-8, or an empty string if opening or reading
	  * throws.
	  */
	 public String readFile(String path) {
	        Log.i(TAG, "======readFile="+path);
	        String res = "";
	        try {
	          FileInputStream fin = new FileInputStream(new File(path));
	            // The buffer is sized from available() and filled by a single read call.
	            int length = fin.available();
	            byte [] buffer = new byte[length];
	            fin.read(buffer);
	             res = EncodingUtils.getString(buffer, "UTF-8");
	            fin.close();
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	        return res;
	    }
	 
		/**
		 * Fetches the user's info on a background thread using the stored account and password,
		 * handing it the handler above.
		 */
		public void getUserInfo() {
			new UserInfoThread(context, handler, sp.getAccount(),sp.getInputPassword()).start();
		}

}
