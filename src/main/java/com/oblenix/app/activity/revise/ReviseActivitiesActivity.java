/*
 * Shows an activities home screen: a header with an ad banner and feature buttons sits above a
 * pull-to-refresh list of recommended items, prize activities and paged activities. The list loads
 * as a chain: Get3ARecommand replaces the list, GetActivityPrizeAward then appends prize items
 * marked type -1, and GetActivityIndexPager then appends one page. Each callback starts the next
 * step whether it succeeded or not, so that order is kept. Banner ads are read from the local AdDB
 * and refreshed from the server on pull. The handler either shows the banner, with a five-second
 * Timer that advances it, or shows a random default image. Swipe, tap and timer paths write ad
 * browse and operation rows and upload them.
 */
package com.oblenix.app.activity.revise;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.QuareTo.integrate.SDK_WebApp;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.oblenix.app.activity.AdWithinChainActivity;
import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.IntegralParadiseLuckDrawActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.activity.ShopMallActivity;
import com.oblenix.app.activity.revise.community.CommunityIndexActivity;
import com.oblenix.app.activity.revise.community.CommunityNoteDetailActivity;
import com.oblenix.app.activity.revise.recruitment.SubmitPhoneNumberActivity;
import com.oblenix.app.adapter.revise.ReviseActiviesAdapter;
import com.oblenix.app.application.ExitApplication;
import com.oblenix.app.db.AdBrowseDB;
import com.oblenix.app.db.AdDB;
import com.oblenix.app.db.AdOperaDB;
import com.oblenix.app.db.TempPublishDB;
import com.oblenix.app.model.AD;
import com.oblenix.app.model.ADBrowse;
import com.oblenix.app.model.ADOpera;
import com.oblenix.app.model.eventbus.UpdateProgress;
import com.oblenix.app.model.revise.ActiviesMain;
import com.oblenix.app.model.revise.LinkModel;
import com.oblenix.app.model.revise.ProjectModel;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.DateFormatUtil;
import com.oblenix.app.util.DynamicListView;
import com.oblenix.app.util.GuideViewUtil;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.NumberUtil;
import com.oblenix.app.util.ScreenUtils;
import com.oblenix.app.util.SharePreferenceUtil;
import com.oblenix.app.util.UploadAdRecordUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.revise.FileUtil;
import com.oblenix.app.util.revise.RoleType;
import com.tencent.stat.StatService;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

public class ReviseActivitiesActivity extends BaseActivity implements View.OnClickListener, GestureDetector.OnGestureListener, DynamicListView.DynamicListViewListener, AdapterView.OnItemClickListener {

	int flag = 1;
	int pageIndex = 0;
	int pageSize = 0;
	private ViewFlipper flipper;
	private LayoutInflater layoutInflater;
	private GestureDetector detector;
	private List<AD> adList;// 头部缩略广告图
	/**
	 * Set by initChildView to the banner height and applied to frameLayout by topAdView; it is
	 * only assigned when at least one ad exists, so it stays 0 until then.
	 */
	private int frameheight;// 图片的高度
	/**
	 * Shared by the whole loading chain and by the adapter. Get3ARecommand and a refresh replace
	 * it, while the prize and page steps append to it. Because it is replaced, each change must
	 * reach the adapter through setDataList.
	 */
	private List<ActiviesMain> activiesList;// 数据源
	private List<ActiviesMain> recommendList;// 推荐列表
	private DynamicListView lv_main;// 自定义的listview对象
	private ReviseActiviesAdapter adapter;// 数据适配器
	private AdDB adDB;
	private View headview, divideView;
	private RelativeLayout frameLayout;
	private LinearLayout ll_point;// 广告下的圆点区域
	private ArrayList<ImageView> imageViews;
	private ArrayList<View> views;
	/**
	 * Time of the last back press that showed the exit toast, compared against the two-second
	 * window in onKeyDown.
	 */
	private long mExitTime;
	private ImageView headDefaultImg;
	private AdBrowseDB adBrowseDB;// 广告浏览记录
	private AdOperaDB adOperaDB;// 广告操作记录
	private int operaFlag;// 1,图片浏览 2,广告链接 3,素材
	private int tempIndex;// 上一次页面图片滑动记录暂存
	private int isClicked = 0;// 0:没有点击 1:有点击
	private Timer timer;// 定时器
	private LinearLayout btn_jifen, btn_quwei, btn_jiaoyu, btn_qinzi, btn_xuyuan,btn_teaParentStudy, shopping_mall;
	private LinearLayout btn_replace, btn_teacherCollege;// 置换和教师学院
	private LinearLayout actionLayout;
	private SharePreferenceUtil sp;
	/**
	 * Default header images, indexed by radom when no banner ads are shown; there are six entries.
	 */
	private int[] imgs = { R.drawable.me, R.drawable.skin_1, R.drawable.skin_2, R.drawable.skin_3, R.drawable.skin_4, R.drawable.skin_5 };
	private int radom;
	private final String SPEAK = "00000000-0000-0000-0000-000000000003";//说说的父级guid
	/**
	 * 0 while no project request is in flight. getProjectModel sets it to 1 and its callback and
	 * onDestroy reset it, so type-7 taps are ignored while a request runs.
	 */
	private int myFlag = 0;
	/**
	 * One-based page number for GetActivityIndexPager, sent together with PAGESIZE as "page/size",
	 * e.g. "1/10".
	 */
	private int PAGEINDEX = 1;
	private int PAGESIZE = 10;
	/**
	 * Total row count from the last page response or from the offline cache; load-more stops once
	 * PAGEINDEX * PAGESIZE reaches it.
	 */
	private int Num = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_revise_activitiesmain);
		EventBus.getDefault().register(this);
		sp = getSharePreferenceUtil();
		activiesList = new ArrayList<>();
		recommendList = new ArrayList<>();
		adList = new ArrayList<>();
		adDB = new AdDB(context);
		adBrowseDB = new AdBrowseDB(context);
		adOperaDB = new AdOperaDB(context);
		setSwipeBackEnable(false);
		initView();
		// initView must run first, because initData uses lv_main and the adapter it creates.
		initData();
		//首次指引
		Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
			@Override
			public boolean queueIdle() {
				// The first-enter flag is cleared before the guide is shown, so the guide appears
				// only on the first visit.
				if (sp.getFirstEnterActivities()) {
					sp.setFirstEnterActivities(false);
					GuideViewUtil.showGuideView(ReviseActivitiesActivity.this, btn_quwei, btn_xuyuan, btn_jiaoyu, R.drawable.childcare_guide);
				}
				return false;
			}

		});
	}

	@SuppressLint("InflateParams")
	@Override
	public void initView() {
		layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The header is inflated without a parent and later added as a list header, so all header
		// widgets must be found through headview rather than the activity.
		headview = layoutInflater.inflate(R.layout.activity_revise_activieshead, null);
		headDefaultImg = (ImageView) headview.findViewById(R.id.headDefaultImg);

		divideView = headview.findViewById(R.id.divideView);
		btn_qinzi = (LinearLayout) headview.findViewById(R.id.btn_qinzi);
		shopping_mall = (LinearLayout) headview.findViewById(R.id.shopping_mall);
		btn_jifen = (LinearLayout) headview.findViewById(R.id.btn_jifen);
		btn_quwei = (LinearLayout) headview.findViewById(R.id.btn_quwei);
		// 免费课程
		btn_jiaoyu = (LinearLayout) headview.findViewById(R.id.btn_jiaoyu);
		// 许愿墙
		btn_xuyuan = (LinearLayout) headview.findViewById(R.id.btn_xuyuan);
		// 教师家庭教育学习
		btn_teaParentStudy = (LinearLayout) headview.findViewById(R.id.btn_teaParentStudy);
		// 教师学院
		btn_teacherCollege = (LinearLayout) headview.findViewById(R.id.btn_teacherCollege);
		// 置换
		btn_replace = (LinearLayout) headview.findViewById(R.id.btn_replace);
		// The parent role hides the teacher college and replacement buttons.
		if (sp.getRole() == RoleType.PARENT) {// 家长，隐藏教师学院,兑换
			btn_teacherCollege.setVisibility(View.GONE);
			btn_replace.setVisibility(View.GONE);
		}
		actionLayout = (LinearLayout) headview.findViewById(R.id.actionLayout);
		// When the fee-mall flag is 1, the shopping mall button replaces the parent-child button
		// in the header.
		if (sp.getIsFeemall() == 1) {
			shopping_mall.setVisibility(View.VISIBLE);
			btn_qinzi.setVisibility(View.GONE);
		}
		divideView.setOnClickListener(this);
		btn_quwei.setOnClickListener(this);
		btn_jiaoyu.setOnClickListener(this);
		btn_xuyuan.setOnClickListener(this);
		btn_qinzi.setOnClickListener(this);
		shopping_mall.setOnClickListener(this);
		btn_jifen.setOnClickListener(this);
		btn_teaParentStudy.setOnClickListener(this);
		btn_teacherCollege.setOnClickListener(this);
		actionLayout.setOnClickListener(this);
		// The detector reports to this activity's OnGestureListener methods, onFling and
		// onSingleTapUp, which drive the banner; the list receives the detector here.
		detector = new GestureDetector(this);
		lv_main = (DynamicListView) findViewById(R.id.listView);
		lv_main.setGestureDetector(detector);
		lv_main.setOnItemClickListener(this);
		lv_main.setDoMoreWhenBottom(false);
		lv_main.setOnRefreshListener(this);
		lv_main.setOnMoreListener(this);
		radom = NumberUtil.radomNum(6);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headDefaultImg.getLayoutParams();
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		// Height is screen width divided by 2.1666667; a 1080 px wide screen gives 498 px. The
		// banner views use the same ratio, so the default image and the banner occupy the same
		// space.
		lp.height = (int) (ScreenUtils.getScreenWidth(context) / 2.1666667F);
		headDefaultImg.setLayoutParams(lp);
		headDefaultImg.setImageResource(imgs[radom]);

		lv_main.addHeaderView(headview);

		// The adapter starts on the current list object; later replacements of activiesList reach
		// it only through setDataList.
		adapter = new ReviseActiviesAdapter(context, activiesList);
		lv_main.setAdapter(adapter);
	}

	@Override
	public void initData() {
		// Cached ads of type "3" are read before any network call, so the banner can show stored
		// ads straight away. The handler message is processed after onCreate returns.
		adList = adDB.getADByType("3");
		if (adList != null && adList.size() > 0) handler.sendEmptyMessage(GET_AD_OK);
		else handler.sendEmptyMessage(GET_AD_EMPTY);
		if (!NetWorkUtil.isNetworkAvailable(context)) {
			// Offline, the JSON responses that the network callbacks saved under the user's guid
			// take the place of the live prize and page results.
			if (new File(getFilesDir().getAbsoluteFile() + "/" + sp.getGuid() + "/GetActivityPrizeAward").exists()) {
				String data = FileUtil.readFile(getFilesDir().getAbsolutePath() + "/" + sp.getGuid() + "/GetActivityPrizeAward");
				if (!TextUtils.isEmpty(data)) {
					// Prize items read from the cache replace the list, and the page rows are
					// appended to them below, matching the online order.
					activiesList = JSON.parseArray(data, ActiviesMain.class);
					if (activiesList != null && activiesList.size() > 0) {
						for (ActiviesMain model : activiesList) {
							// Type -1 marks prize items, which onItemClick opens in the prize
							// detail screen.
							model.setType(-1);
						}
					}
				}
			}
			if (new File(getFilesDir().getAbsoluteFile() + "/" + sp.getGuid() + "/GetActivityIndexPager").exists()) {
				String data = FileUtil.readFile(getFilesDir().getAbsolutePath() + "/" + sp.getGuid() + "/GetActivityIndexPager");
				// The "Total" check skips files that are not page responses. Restoring Num lets
				// load-more work against the cached total.
				if (!TextUtils.isEmpty(data) && data.contains("Total")) {
					JSONObject job = JSON.parseObject(data);// 将JSON字符串转换为JSONObject对象
					Num = job.getIntValue("Total");
					ArrayList<ActiviesMain> activiesListTemp = (ArrayList<ActiviesMain>) JSON.parseArray(job.getString("Rows"), ActiviesMain.class);
					activiesList.addAll(activiesListTemp);
				}
			}
			if (adapter == null) {
				adapter = new ReviseActiviesAdapter(context, activiesList);
				lv_main.setAdapter(adapter);
			} else adapter.setDataList(activiesList);
		}
		// The network chain is started even when offline; its failure paths still move on to the
		// next step and finally stop the refresh spinners.
		Get3ARecommand();
	}

	public void onEventMainThread(UpdateProgress updateProgress) {
		Log.i(TAG, "=====onEvent");
		if (updateProgress.state == 0) {
		} else if (updateProgress.state == 1) {
		} else if (updateProgress.state == 2) {
		} else if (updateProgress.state == 3) {
		}
		// Both a deleted article (-1) and a successful publish (-2) remove the pending publish
		// record for that uid.
		if (updateProgress.state == -1) {// 删除文章
			new TempPublishDB(context).deleteBy(updateProgress.uid.toString());
		} else if (updateProgress.state == -2) {// 发布成功
			new TempPublishDB(context).deleteBy(updateProgress.uid.toString());
		}
	}
	public void onEventMainThread(String str) {
		// A double-click broadcast on this tab triggers a full refresh and scrolls the list back
		// to the top.
		if ("activity_double_click".equals(str)) {
			lv_main.doRefresh();
			lv_main.smoothScrollToPosition(0);
		} 
	}

	/**
	 * 设置头部广告
	 */
	public void topAdView() {
		flipper = (ViewFlipper) headview.findViewById(R.id.ViewFlipper01);
		ll_point = (LinearLayout) headview.findViewById(R.id.layout_circle_images);
		frameLayout = (RelativeLayout) headview.findViewById(R.id.fl_main);
		// initChildView must run before the height is read, because it sets frameheight.
		initChildView(flipper);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) frameLayout.getLayoutParams();
		layoutParams.height = frameheight;
		frameLayout.setLayoutParams(layoutParams);
		// The indicator always restarts on the first dot, because the flipper was just rebuilt
		// from its first child.
		draw_Point(0);
		frameLayout.setVisibility(View.VISIBLE);
		// With a single ad there is nothing to page through, so the dots are hidden.
		if (adList != null && adList.size() > 1) {
			ll_point.setVisibility(View.VISIBLE);
		} else {
			ll_point.setVisibility(View.GONE);
		}
		// Both resizes are posted so they run after the pending layout pass. The flipper gets
		// RelativeLayout params and frameLayout gets LinearLayout params, the same type the cast
		// above reads for frameLayout.
		flipper.post(new Runnable() {
			@Override
			public void run() {
				int height = (int) (ScreenUtils.getScreenWidth(context) / 2.1666667F);
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
				flipper.setLayoutParams(layoutParams);
			}
		});
		frameLayout.post(new Runnable() {
			@Override
			public void run() {
				int height = (int) (ScreenUtils.getScreenWidth(context) / 2.1666667F);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
				frameLayout.setLayoutParams(layoutParams);
			}
		});
	}

	/**
	 * 推荐活动及奖品
	 */
	public void Get3ARecommand() {
		// First step of the loading chain; it requests the top recommendations with the fixed
		// argument "1".
		NetAPIManager.requestReturnStrGet(context, "ActivityInfo/Get3ARecommandTop/", "1", new DataCallBack() {
			@Override
			public void processData(int flag, String tag, Object obj) {
				if (flag == 1 && obj != null) {
					if (obj != null) {
						// The result replaces the list rather than appending, which is why this
						// step must run before the prize and page steps.
						activiesList = JSON.parseArray(obj.toString(), ActiviesMain.class);
						adapter.setDataList(activiesList);
					}
					// Success and failure both continue to the prize step.
					GetActivityPrizeAward();
				} else GetActivityPrizeAward();
			}
		});
	}

	/**
	 * 奖品数据
	 */
	public void GetActivityPrizeAward() {
		// Without a school guid no request is made. The spinners are stopped, and
		// GetActivityIndexPager is still called, which also returns early for the same reason.
		if (TextUtils.isEmpty(sp.getSchGuid())) {
			if (lv_main != null) {
				lv_main.doneMore();
				lv_main.doneRefresh();
				GetActivityIndexPager();
			}
		} else {
			// Argument order is school guid then role, e.g. "<school>/<role>".
			String param = sp.getSchGuid() + "/" + sp.getRole();
			NetAPIManager.requestReturnStrGet(context, "ActivityInfo/GetActivityPrizeAwardV2/", param, new DataCallBack() {
				@Override
				public void processData(int flag, String tag, Object obj) {
					if (flag == 1 && obj != null) {
						if (obj != null) {
							List<ActiviesMain> tempList = (ArrayList<ActiviesMain>) JSON.parseArray(obj.toString(), ActiviesMain.class);
							for (ActiviesMain model : tempList) {
								model.setType(-1);
							}
							activiesList.addAll(tempList);
							adapter.setDataList(activiesList);
							// The raw response is saved under the user's guid so that initData can
							// rebuild the prize items offline.
							FileUtil.writeFile(ReviseActivitiesActivity.this.context, obj.toString(), sp.getGuid() + "/GetActivityPrizeAward");
						}
						GetActivityIndexPager();
					} else GetActivityIndexPager();
				}
			});
		}
	}
	
	/**
	 * 活动数据
	 */
	public void GetActivityIndexPager() {
		if (TextUtils.isEmpty(sp.getSchGuid())) {
			if (lv_main != null) {
				lv_main.doneMore();
				lv_main.doneRefresh();
			}
		} else {
			// For the first page with the default size this sends "1/10".
			String param = PAGEINDEX + "/" + PAGESIZE;
			NetAPIManager.requestReturnStrGet(context, "ActivityInfo/GetActivityIndexPagerV4/", param, new DataCallBack() {
				@Override
				public void processData(int flag, String tag, Object obj) {
					// Spinners are stopped on every response, including failures, so a failed
					// load-more or refresh does not stay stuck.
					if (lv_main != null) {
						lv_main.doneMore();
						lv_main.doneRefresh();
					}
					if (flag == 1 && obj != null) {
						// The raw page is saved for offline use, together with its Total.
						FileUtil.writeFile(ReviseActivitiesActivity.this.context, obj.toString(), sp.getGuid() + "/GetActivityIndexPager");
						JSONObject job = JSON.parseObject(obj.toString());// 将JSON字符串转换为JSONObject对象
						Num = job.getIntValue("Total");
						ArrayList<ActiviesMain> activiesListTemp = (ArrayList<ActiviesMain>) JSON.parseArray(job.getString("Rows"), ActiviesMain.class);
						// Rows are removed from activiesListTemp while the loop reads the copy in
						// temp, so the removals do not shift the indexes being scanned.
						ArrayList<ActiviesMain> temp = new ArrayList<ActiviesMain>();
						temp.addAll(activiesListTemp);
						// On the first page only, rows whose guid already appears among the
						// recommended or prize items are dropped. For example, if the list holds A
						// and B and the page returns B, C and D, then only C and D are appended.
						if (PAGEINDEX == 1 && activiesListTemp != null && activiesList != null && activiesList.size() > 0) {
							for (int i = 0; i < activiesList.size(); i++) {
								for (int j = 0; j < temp.size(); j++) {
									if (activiesList.get(i).getGuid().equals(temp.get(j).getGuid())) {
										activiesListTemp.remove(temp.get(j));
									}
								}
							}
						}
						activiesList.addAll(activiesListTemp);
						if (adapter == null) {
							adapter = new ReviseActiviesAdapter(context, activiesList);
							lv_main.setAdapter(adapter);
						} else {
							adapter.setDataList(activiesList);
						}
					}
				}
			});
		}
	}

	/**
	 * 滑动广告遍历
	 * 
	 * @param flipper
	 *            ViewFlipper
	 */
	public void initChildView(ViewFlipper flipper) {
		// views is rebuilt in adList order, so a view's index in views equals its ad's index in
		// adList; getPageIndex depends on this.
		views = new ArrayList<View>();
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (ScreenUtils.getScreenWidth(context) / 2.1666667F));
		if (flipper != null) {
			flipper.removeAllViews();
		}
		if (adList.size() > 0) {
			for (int i = 0; i < adList.size(); i++) {
				ImageView imageView = new ImageView(this);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				// The height is assigned inside the loop, so frameheight changes only when there
				// is at least one ad.
				frameheight = (int) (ScreenUtils.getScreenWidth(context) / 2.1666667F);
				flipper.addView(imageView, layoutParams);
				views.add(imageView);
				BaseApplication.displayPictureImage(imageView, adList.get(i).getUrl());
			}
		}
		// The dots are rebuilt with the same count as the views, keeping dot i aligned with page
		// i.
		initPoint();
	}

	/**
	 * 初始化广告轮播白点
	 */
	public void initPoint() {
		// One dot is created per ad, so imageViews has the same size as views and adList.
		imageViews = new ArrayList<ImageView>();
		if (ll_point != null) {
			ll_point.removeAllViews();
		}
		if (adList.size() > 0) {
			for (int i = 0; i < adList.size(); i++) {
				ImageView imageView = new ImageView(this);
				imageView.setBackgroundResource(R.drawable.page_indicator);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				ll_point.addView(imageView, layoutParams);
				imageViews.add(imageView);
			}
		}
	}

	/**
	 * 处理滑动时白点替换
	 * 
	 * @param pageIndex
	 */
	private void draw_Point(int pageIndex) {
		// Every dot is reset first and then only the dot at pageIndex is highlighted; pageIndex
		// must be below the number of dots.
		for (int i = 0; i < imageViews.size(); i++) {
			imageViews.get(i).setImageResource(R.drawable.page_indicator);
		}
		if (imageViews != null && imageViews.size() > 0)
			imageViews.get(pageIndex).setImageResource(R.drawable.page_indicator_focused);
	}

	/**
	 * 按指定宽度等比缩放bitmap
	 * @param bm
	 * @param newWidth
	 * @return
	 */
	Bitmap getBitmap(Bitmap bm, int newWidth) {
		int width = bm.getWidth();
		int height = bm.getHeight();
		Matrix matrix = new Matrix();
		// The cast to float prevents integer division. A width of 400 scaled to 300 gives 0.75, so
		// a 400x200 bitmap becomes 300x150, keeping its aspect ratio.
		float scale = (float) newWidth / width;
		matrix.postScale(scale, scale);
		return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Compares by identity against the views built in initChildView and returns 0 when no view
	 * matches, for example a null current view.
	 */
	int getPageIndex(View child) {
		int pageIndex = 0;
		{
			for (int i = 0; i < views.size(); i++) {
				if (child == views.get(i)) {
					pageIndex = i;
					break;
				}
			}
		}

		return pageIndex;
	}

	@Override
	public void onClick(View v) {
		// The first switch builds a role property for the tracked buttons only. The parent role maps to
		// parents, the teacher role to teachers, the main-teacher role to class masters, and any other role to school master. The
		// second switch then sends it with the button's event.
		Properties prop = null;
		switch (v.getId()) {
		case R.id.btn_quwei:
		case R.id.btn_jiaoyu:
		case R.id.btn_xuyuan:
		case R.id.btn_teaParentStudy:
		case R.id.btn_teacherCollege:
		case R.id.shopping_mall:
		case R.id.btn_jifen:
			prop = new Properties();
			String roleType = "school_master";
			if (sp.getRole() == RoleType.PARENT) roleType = "class_parents";
			else if (sp.getRole() == RoleType.TEACHER) roleType = "class_techer";
			else if (sp.getRole() == RoleType.MAIN_TEACHER) roleType = "class_master";
			prop.setProperty(roleType, roleType);
			break;
		}
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_quwei:// 区域功能
			if (prop != null) StatService.trackCustomKVEvent(context, "analysis_20180919_02", prop);
			ReviseChildCareAndGrassListActivity.startActivity(context, 0);
			break;
		case R.id.btn_jiaoyu:// 教育课程(免费)
			if (prop != null) StatService.trackCustomKVEvent(context, "analysis_20181027_09", prop);
			ReviseChildCareAndGrassListActivity.startActivity(context, 1);
			break;
		case R.id.btn_xuyuan:// 许愿墙
			if (prop != null) StatService.trackCustomKVEvent(context, "analysis_20180919_03", prop);
			startActivity(new Intent(context, CommunityIndexActivity.class));
			break;
		case R.id.btn_teaParentStudy:// 教师家庭教育学习
			if (prop != null) StatService.trackCustomKVEvent(context, "analysis_20180919_01", prop);
			Intent intent = new Intent(context, ReviseTeacherParentStudyActivity.class);
			// The same screen is launched by the teacher college button without this extra; only
			// this button passes flag 1.
			intent.putExtra("flag", 1);
			context.startActivity(intent);
			break;
		case R.id.btn_teacherCollege:// 教师学院
			if (prop != null) StatService.trackCustomKVEvent(context, "analysis_20180920_07", prop);
			Intent teacherCollegeIntent = new Intent(context, ReviseTeacherParentStudyActivity.class);
			startActivity(teacherCollegeIntent);
			break;
		case R.id.shopping_mall:
			if (prop != null) StatService.trackCustomKVEvent(context, "analysis_20180919_05", prop);
			startActivity(new Intent(this, ShopMallActivity.class));
			break;
		case R.id.btn_jifen:
			if (prop != null) StatService.trackCustomKVEvent(context, "analysis_20180919_04", prop);
			startActivity(new Intent(this, ReviseIntegralParadiseActivity.class));
			break;
		case R.id.btn_qinzi:
			startActivity(new Intent(context, ReviseActivitiesQinziActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (flipper != null) {
			// The index is read before showNext or showPrevious, so it is the page being left.
			int pageIndex = getPageIndex(flipper.getCurrentView());
			// Events without both motion points are consumed without paging.
			if (e1 == null || e2 == null) return true;
			// A horizontal drag of more than 120 px counts as a swipe. Starting at x=500 and
			// ending at x=300 gives 200, which moves to the next page.
			if ((e1.getX() - e2.getX()) > 120) {// 向左甩动
				flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_in));
				flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_out));
				flipper.showNext();
				// ViewFlipper wraps from the last child to the first, so the dot wraps to 0 as
				// well.
				if (pageIndex == flipper.getChildCount() - 1) draw_Point(0);
				else {
					pageIndex++;
					draw_Point(pageIndex);
				}
			} else if ((e1.getX() - e2.getX()) < -120) {// 向右甩动
				flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in));
				flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_out));
				flipper.showPrevious();
				// Moving back from the first page wraps to the last child, so the last dot is
				// highlighted.
				if (pageIndex == 0) draw_Point(flipper.getChildCount() - 1);
				else {
					pageIndex--;
					draw_Point(pageIndex);
				}
			} else {// 未滑动过程判定为单击事件
				// Movement within ±120 px is treated as viewing the current image.
				tempIndex = pageIndex;
				if (adList != null && adList.size() > tempIndex) {
					// A browse is recorded only the first time each ad guid is seen. The operation
					// row is written with flag 1 and then uploaded.
					if (adBrowseDB.getADBrowseCountByGuid(adList.get(tempIndex).getGuid()) == 0) {
						operaFlag = 1;// 图片浏览
						adBrowseDB.insertAdBrowse(new ADBrowse(adList.get(tempIndex).getGuid(), DateFormatUtil.dateFormat2()));
						adOperaDB.insertAdOpera(new ADOpera(adList.get(tempIndex).getGuid(), operaFlag + "", DateFormatUtil.dateFormat()));
						UploadAdRecordUtil.uploadAdRecord(context, sp.getGuid(), adOperaDB);
					}
				}
			}
		}
		// The fling is always reported as consumed.
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		if (adList != null && adList.size() > 0) {
			if (flipper != null) {
				// The tapped ad is whichever view the flipper currently shows.
				int pageIndex = getPageIndex(flipper.getCurrentView());
				tempIndex = pageIndex;
				isClicked = 1;// 代表有点击
				// An ad with a link is recorded as a link operation (2); an ad without one is
				// recorded as a material operation (3).
				String linkUrl = adList.get(pageIndex).getLinkUrl();
				if (!TextUtils.isEmpty(linkUrl)) {
					operaFlag = 2;// 广告链接
				} else {
					operaFlag = 3;// 素材
				}
				// Unlike browses, every tap writes and uploads an operation row.
				adOperaDB.insertAdOpera(new ADOpera(adList.get(tempIndex).getGuid(), operaFlag + "", DateFormatUtil.dateFormat()));
				UploadAdRecordUtil.uploadAdRecord(context, sp.getGuid(), adOperaDB);
				Intent intent = new Intent(context, AdWithinChainActivity.class);
				if (operaFlag == 3) {
					intent.putExtra("materialGuid", adList.get(tempIndex).getMaterialGuid());
					startActivity(intent);
				}
				if (operaFlag == 2) {
					if (adList.get(tempIndex).getLinkUrl().contains("ak://")) {
						LinkModel.insidePage(context, adList.get(tempIndex).getLinkUrl() + "@亲子顶部广告");
					} else {
						// 链接短链接，跳转连接操作
						if (adList.get(tempIndex).getLinkUrl().contains("recruit.example")) {
							// For the recruitment host, a stored phone number of exactly 11 digits
							// starting with 1 opens the web app; otherwise the user is asked to
							// submit a number first.
							if (sp.getTel().matches("^[1]\\d{10}$")) {
								context.startActivity(new Intent(context, SDK_WebApp.class));
							} else context.startActivity(new Intent(context, SubmitPhoneNumberActivity.class));
						} else {
							intent.putExtra("linkUrl", adList.get(tempIndex).getLinkUrl());
							startActivity(intent);
						}
					}
				}
			}
		}

		// Returning false leaves the tap unconsumed.
		return false;
	}

	@Override
	public boolean onRefreshOrMore(DynamicListView listView, boolean isOnRefresh) {
		if (isOnRefresh) {
			// The banner refresh runs alongside the list chain; the two requests do not wait for
			// each other.
			getAd();
			Num = 0;
			PAGEINDEX = 1;
			// A fresh list is created so the chain's appends start empty. The adapter keeps
			// showing the old rows until the first setDataList in the chain.
			activiesList = new ArrayList<>();
			Get3ARecommand();
			lv_main.hideBottomView();
			lv_main.setIsCanDoMore(true);
		} else {
			
			// Load-more stops once the requested pages cover the last Total from the server. Otherwise
			// it requests the next page, which appends to the list.
			if (PAGEINDEX * PAGESIZE >= Num) {
				lv_main.doneMore();
				lv_main.showBottomView();
				lv_main.setIsCanDoMore(false);
			} else {
				// With Total 25 and page size 10, after page 2 the check is 20 < 25, so page 3 is
				// fetched; after page 3 it is 30 >= 25, and load-more ends.
				PAGEINDEX++;
				GetActivityIndexPager();
			}
		}
		return false;
	}

	private void getAd() {
		if (TextUtils.isEmpty(sp.getSchGuid())) {
			lv_main.doneMore();
			lv_main.doneRefresh();
		} else {
			// Argument order here is role then school guid, the reverse of the prize request.
			String obj = sp.getRole() + "/" + sp.getSchGuid();
			NetAPIManager.requestReturnStrGet(context, "AdInfo/GetAllAdList/", obj, new DataCallBack() {
				@Override
				public void processData(int flag, String tag, Object obj) {
					if (lv_main != null) {
						lv_main.doneMore();
						lv_main.doneRefresh();
					}
					// A response containing "NetWorkErr" counts as a failure. On failure no
					// message is sent, so the banner keeps its current ads.
					if (flag == 1 && obj != null && obj.toString().contains("NetWorkErr") == false) {
						String dataResult = (String) obj;
						ArrayList<AD> list = (ArrayList<AD>) JSON.parseArray(dataResult, AD.class);
						if (list != null && list.size() > 0) {
							// Stored ads are replaced only when the server returns at least one
							// ad. The banner then rereads type "3" from the database, which does
							// the filtering by type.
							adDB.delete();
							for (AD ad : list) {
								adDB.insertAd(ad);
							}
							adList = adDB.getADByType("3");
							if (adList != null && adList.size() > 0) handler.sendEmptyMessage(GET_AD_OK);
							else handler.sendEmptyMessage(GET_AD_EMPTY);
						}else handler.sendEmptyMessage(GET_AD_EMPTY);
					}

				}
			});
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions 0 and 1 are not data rows, so data index is position minus 2; tapping position
		// 2 opens item 0.
		if (position < 2) return;
		ActiviesMain model = adapter.getItem(position - 2);
		// Types -1 (prize) and 0 (activity) both open the same detail screen with the activity
		// guid.
		if (model.getType() == -1) {
			Intent intent = new Intent(context, ReviseActivitiesYoujiangDetailNewActivity.class);
			intent.putExtra("activityGuid", model.getGuid());//YJ
			startActivity(intent);
		} else if (model.getType() == 0) {
			Intent intent = new Intent(context, ReviseActivitiesYoujiangDetailNewActivity.class);
			intent.putExtra("activityGuid", model.getGuid());//活动
			startActivity(intent);
		} else if (model.getType() == 1) {
			Intent intent = new Intent(context, ReviseSGoodDetailActivity.class);
			intent.putExtra("goodGuid", model.getGuid());
			intent.putExtra("isFromMall", false);
			context.startActivity(intent);
		} else if (model.getType() == 2) {
			Intent intent = new Intent(context, ReviseActiviesYuerDetailActivity.class);// 育儿
			intent.putExtra("topicGuid", model.getGuid());
			startActivity(intent);
		} else if (model.getType() == 3) {// 幸运大转盘
			startActivity(new Intent(context,IntegralParadiseLuckDrawActivity.class));
		} else if (model.getType() == 4) {
			// 去领取 - 不是活动，是功能性模块
			Intent intent = new Intent(context,ReviseGetGiftActivity.class);
			startActivity(intent);
		} else if (model.getType() == 5) {// 说说
			Intent intent = new Intent(context,ReviseMySpeakDetailActivity.class);
			intent.putExtra("speakGuid", model.getGuid());
			startActivity(intent);
		} else if (model.getType() == 6) {// 育儿 - 问卷：
			Intent intent = new Intent(context,ReviseActiviesEduQuesDetailActivity.class);
			intent.putExtra("qaGuid", model.getGuid());
			startActivity(intent);
		}else if (model.getType() == 7) {//Project
			// Type 7 needs the network, and myFlag blocks a second request while the first is
			// pending.
			if (NetWorkUtil.isNetworkAvailable(context)) {
				if (myFlag == 0) getProjectModel(model.getGuid());
			} else showToast("网络无连接");
		}  else if (model.getType() == 8) { //亲子故事
			Intent intent = new Intent(context,ReviseParentChildStoryDetailActivity.class);
			intent.putExtra("guid", model.getGuid());
			intent.putExtra("title", model.getTitle());
			startActivity(intent);
		} else if (model.getType() == 9) {//Note 笔记
			Intent intent = new Intent(context,CommunityNoteDetailActivity.class);
			intent.putExtra("articleGuid", model.getGuid());
			startActivity(intent);
		}else if (model.getType() == 11) {//免费课程
			// Types 11 to 15 open the same detail screen and differ only in the last argument
			// passed.
			ReviseTeacherParentStudyDetailActivity.startActivity(context, model.getGuid(),model.getImgs(), model.getTitle(),0);
		}else if (model.getType() == 12) {//免费课程
			ReviseTeacherParentStudyDetailActivity.startActivity(context, model.getGuid(),model.getImgs(), model.getTitle(),34);
		}else if (model.getType() == 13) {//免费课程
			ReviseTeacherParentStudyDetailActivity.startActivity(context, model.getGuid(),model.getImgs(), model.getTitle(),35);
		}else if (model.getType() == 14) {//免费课程
			ReviseTeacherParentStudyDetailActivity.startActivity(context, model.getGuid(),model.getImgs(), model.getTitle(),36);
		}else if (model.getType() == 15) {//免费课程
			ReviseTeacherParentStudyDetailActivity.startActivity(context, model.getGuid(),model.getImgs(), model.getTitle(),37);
		}
	}

	/**
	 * 重组，亲子和说说宝宝秀两块模块
	 * @param noteGuid
	 */
	private void getProjectModel(final String noteGuid) {
		// Marks a request as in flight before it is sent, so repeated taps are ignored until the
		// callback runs.
		myFlag = 1;
		NetAPIManager.requestReturnStrGetNoCache(this, "ActivityInfo/GetProjectModel/", noteGuid, new DataCallBack() {
			@Override
			public void processData(int flag, String tag, Object obj) {
				lv_main.doneMore();
				lv_main.doneRefresh();

				// On failure nothing is opened and the tap is silently dropped.
				if (flag == 1) {
					String dataResult = (String) obj;
					ProjectModel projectModel = JSON.parseObject(dataResult, ProjectModel.class);
					if (projectModel != null) {
						// Projects whose category matches SPEAK open the baby-show detail with
						// isBabyShow set; any other project opens the recommendation screen.
						if (projectModel.categoryGuid.equals(SPEAK)) {// 说说宝宝秀
							Intent intent = new Intent(context, ReviseBabyShowDetailActivity.class);
							intent.putExtra("guid", noteGuid);
							intent.putExtra("isBabyShow", true);
							startActivity(intent);
						} else {// 亲子
							Intent intent = new Intent(context, ReviseRecomendActivity.class);
							intent.putExtra("guid", noteGuid);
							startActivity(intent);
						}
					}
				}
				// 请求结束后允许再次点击
				myFlag = 0;
			}
		});

	}

	// 数据更新
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_AD_ERR:
				break;
			case GET_AD_OK:
				// Hides the default image and rebuilds the banner from the current adList.
				headDefaultImg.setVisibility(View.GONE);
				topAdView();
				headview.invalidate();
				// 滑动广告定时器
				if (adList != null && adList.size() > 1 && timer == null) {
					timer = new Timer(true);
					// Timer(true) runs on a daemon thread; the first advance comes after 5 s, then
					// every 5 s.
					timer.schedule(new MyTask(), 5000, 5000);// 第一个参数是执行的任务体，第二个参数表示延迟时间，第三个参数表示间隔时间(毫秒)
				}
				break;
			case GET_AD_EMPTY:
				// frameLayout is null until topAdView has run once, hence the check.
				headDefaultImg.setVisibility(View.VISIBLE);
				if (frameLayout != null) frameLayout.setVisibility(View.GONE);
				break;
			case OPERA_AD_OK:
				// Replays the browse record and the tap navigation for tempIndex; isClicked is
				// reset first, so one tap leads to at most one navigation.
				if (adList != null && adList.size() != 0 && adList.size() > tempIndex) {
					if (operaFlag == 1) {// 滑动浏览图片
						adBrowseDB.insertAdBrowse(new ADBrowse(adList.get(tempIndex).getGuid(), DateFormatUtil.dateFormat2()));
						UploadAdRecordUtil.uploadAdRecord(context, sp.getGuid(), adOperaDB);
					}
					if (isClicked == 1) {
						isClicked = 0;
						Intent intent = new Intent(context, AdWithinChainActivity.class);
						if (operaFlag == 3) {// 素材
							intent.putExtra("materialGuid", adList.get(tempIndex).getMaterialGuid());
							startActivity(intent);
						}
						if (operaFlag == 2) {// 广告链接
							if (adList.get(tempIndex).getLinkUrl().contains("ak://")) {
								LinkModel.insidePage(context, adList.get(tempIndex).getLinkUrl() + "@亲子顶部广告");
							}else {
								intent.putExtra("linkUrl", adList.get(tempIndex).getLinkUrl());
								startActivity(intent);
							}
						}
					}
				}
				break;
			case OPERA_AD_ERR:
				// The error toast is shown only for material operations.
				if (operaFlag == 3) showToast("访问出错，请稍后重试");
				break;
			}
		}

	};

	/**
	 * Message codes shared by initData, getAd and the handler.
	 */
	private static final int GET_AD_OK = 107;
	private static final int GET_AD_EMPTY = 108;
	private static final int GET_AD_ERR = 109;
	private static final int OPERA_AD_OK = 110;
	private static final int OPERA_AD_ERR = 111;

	// 轮播控件
	public class MyTask extends TimerTask {
		@Override
		public void run() {
			// Timer tasks run off the main thread, so the flipper is changed only inside
			// runOnUiThread.
			runOnUiThread(new Runnable() { // UI thread
				@Override
				public void run() {
					int pageIndex = getPageIndex(flipper.getCurrentView());
					// The next index wraps to 0 after the last page, matching showNext's own wrap,
					// so the highlighted dot follows the shown image.
					if (pageIndex == flipper.getChildCount() - 1) pageIndex = 0;
					else pageIndex++;
					flipper.setInAnimation(AnimationUtils.loadAnimation(ReviseActivitiesActivity.this, R.anim.push_right_in));
					flipper.setOutAnimation(AnimationUtils.loadAnimation(ReviseActivitiesActivity.this, R.anim.push_left_out));
					flipper.showNext();
					draw_Point(pageIndex);
					tempIndex = pageIndex;
					if (adList != null && adList.size() > tempIndex) {
						// As with swipes, each ad guid is recorded as browsed only once.
						if (adBrowseDB.getADBrowseCountByGuid(adList.get(tempIndex).getGuid()) == 0) {
							operaFlag = 1;// 图片浏览
							adBrowseDB.insertAdBrowse(new ADBrowse(adList.get(tempIndex).getGuid(), DateFormatUtil.dateFormat2()));
							adOperaDB.insertAdOpera(new ADOpera(adList.get(tempIndex).getGuid(), operaFlag + "", DateFormatUtil.dateFormat()));
							UploadAdRecordUtil.uploadAdRecord(context, sp.getGuid(), adOperaDB);
						}
					}
				}
			});
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		System.out.println("进来没有？");
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// When the fast panel is shown, back sends the "action_hidefast" broadcast instead of
			// counting toward exit.
			if (!Constant.isFastShow) {
				// Two presses within 2000 ms exit. A press at time t shows the toast; a second
				// press at t+1500 ms is within the window and exits.
				if ((System.currentTimeMillis() - mExitTime) > 2000) {
					Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
					mExitTime = System.currentTimeMillis();
				} else {
					// The global flags and the start preference are set before the application
					// exits.
					Constant.receiveMsgFlag = 0;
					Constant.isExit = 1;
					sp.setIsStart(true);

					// 释放前，退出应用，释放内存
					ExitApplication.getInstance().exit();
				}
			} else {
				sendBroadcast(new Intent("action_hidefast"));
			}
			// Back is consumed on every path, so the activity is never finished by the default
			// back handling.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Unregistering matches the register call in onCreate, so no events reach a destroyed
		// activity.
		EventBus.getDefault().unregister(this);// 反注册EventBus
		if (timer != null) {
			// Cancelling stops MyTask from touching the flipper after the activity is destroyed;
			// clearing the field lets a new timer be created.
			timer.cancel();
			timer = null;
		}
		myFlag = 0;
		super.onDestroy();
	}

}
