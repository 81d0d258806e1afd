/*
 * Shows a class home screen: a header with the school and class name, a cover image and up to
 * eight feature cards, above a paged list of class posts. onCreate picks the class guid, binds the
 * header, builds the adapter and calls loadData. When offline, loadData fills the cards and the
 * list from cached JSON; when online, it starts a refresh. A refresh resets PAGEINDEX to 1 and
 * calls getClassDynamic and getFunSetting. Load-more raises PAGEINDEX until the list size equals
 * the server total held in Num. EventBus events and taps on cards, rows and the title bar refresh
 * the list or open other screens.
 */
package com.oblenix.app.activity.revise;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.adapter.revise.ReviseClassAdapter;
import com.oblenix.app.application.ExitApplication;
import com.oblenix.app.classes.model.HomeWork;
import com.oblenix.app.classes.view.HomeGuideDetailActivity;
import com.oblenix.app.classes.view.HomeWorkActivity;
import com.oblenix.app.classes.view.HomeWorkDetailActivity;
import com.oblenix.app.classes.view.TeachPlanActivity;
import com.oblenix.app.classes.view.TeachPlanDetailActivity;
import com.oblenix.app.model.eventbus.ReFresh;
import com.oblenix.app.model.eventbus.UpdateProgress;
import com.oblenix.app.model.revise.ClassDynamic;
import com.oblenix.app.model.revise.FunSetting;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.DynamicListView;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.ScreenUtils;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.revise.DensityUtil;
import com.oblenix.app.util.revise.FileUtil;
import com.oblenix.app.util.revise.ZhugeUtil;
import com.oblenix.app.view.revise.CardLinearLayout;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;

/**
 * Serves as mListView's refresh and load-more listener through onRefreshOrMore, and as the click
 * listener for the title bar, the left button, the right image and the upload banner.
 */
public class ReviseClassActivity extends BaseActivity implements DynamicListView.DynamicListViewListener, View.OnClickListener{
	@Bind(R.id.changePic)
	TextView changepic;
	@Bind(R.id.className)
	TextView className;
	@Bind(R.id.facePic)
	ImageView facePic;
	@Bind(R.id.itemLayout)
	LinearLayout itemLayout;
	@Bind(R.id.topLayout)
	LinearLayout topLayout;
	@Bind(R.id.belowLayout)
	LinearLayout belowLayout;
	/**
	 * layout1 to layout8 are the feature-card slots, and their order here is the fill order used
	 * in arrLayout.
	 */
	@Bind(R.id.layout1)
	CardLinearLayout layout1;
	@Bind(R.id.layout2)
	CardLinearLayout layout2;
	@Bind(R.id.layout3)
	CardLinearLayout layout3;
	@Bind(R.id.layout4)
	CardLinearLayout layout4;
	@Bind(R.id.layout5)
	CardLinearLayout layout5;
	@Bind(R.id.layout6)
	CardLinearLayout layout6;
	@Bind(R.id.layout7)
	CardLinearLayout layout7;
	@Bind(R.id.layout8)
	CardLinearLayout layout8;
	@Bind(R.id.defaultImage)
	ImageView mDefaultImage;
	private TextView mTitle;
	private Button mLeft;
	private Button mRight;
	private ImageView mRightImage;
	
	private DynamicListView mListView;
	private RelativeLayout mTitleBar;
	ReviseClassAdapter myAdapter;
    private LinearLayout mWaitUploadLayout; //待上传布局
    private TextView mWaitUploadNum; //待上传数量
	
	/**
	 * Backing list shared with ReviseClassAdapter. It is cleared and refilled in place, never
	 * replaced, so the adapter always reads the same list object.
	 */
	private ArrayList<ClassDynamic> myClassDynamics;
	private long lastLoadMoreTime = System.currentTimeMillis();
	/**
	 * PAGEINDEX is the 1-based page to request next, and PAGESIZE rows are asked for on each
	 * request.
	 */
	private int PAGEINDEX = 1;
	private int PAGESIZE = 10;
	/**
	 * Num holds the server's Total field. onRefreshOrMore stops loading more once
	 * myClassDynamics.size() equals it.
	 */
	private int Total,Num=0; //条目总条数
	/**
	 * Read from the intent, defaulting to 0. When it is 0, the left button is hidden and Back runs
	 * the press-twice exit flow in onKeyDown.
	 */
	private int flag = 0;
	/**
	 * Time of the last title-bar tap, used by the 800 ms double-tap test in onClick.
	 */
	private long clickTitleBarTime = System.currentTimeMillis();
	private String classGuid;
	/**
	 * Class guid sent in the posts request: the intent's classGuid if one is given, otherwise the
	 * stored one.
	 */
	private String cGuid;
	private View mHeader;
	FunSetting funSetting = new FunSetting();
	/**
	 * Index of the last card slot filled by the feature settings; -1 means no feature is enabled.
	 */
	int funSize = -1;
	/**
	 * Card slots in fill order; built in initView after the header is bound.
	 */
	CardLinearLayout arrLayout[];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_revise_classmain);
		// Registered here and unregistered in onDestroy; the three onEventMainThread overloads
		// receive the events.
		EventBus.getDefault().register(this);
		flag = getIntent().getIntExtra("flag", 0);
		classGuid = getIntent().getStringExtra("classGuid");
		if(classGuid!=null){
			cGuid = classGuid;
		}else{
			cGuid = sp.getClassGuid();
		}
		setSwipeBackEnable(false);
		// initView must run before initData and loadData, because initData calls setAdapter on
		// mListView and loadData writes to arrLayout, and both are set up in initView.
		initView();
		initData();
		loadData();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Hides the upload banner each time the screen returns. onEventMainThread(UpdateProgress)
		// shows it again while an upload of type 0 is running.
		mWaitUploadLayout.setVisibility(View.GONE);
	}
	
	/**
	 * When offline, restores the feature cards and the first page of posts from the files written
	 * by getFunSetting and getClassDynamic, then shows the no-network toast. When online, it only
	 * starts a list refresh and fetches the class name and cover.
	 */
	private void loadData(){
		if (!NetWorkUtil.isNetworkAvailable(context)) {
			// Built from getFilesDir plus the school guid, matching the relative name that
			// getFunSetting passes to FileUtil.writeFile.
			File file = new File(getFilesDir().getAbsoluteFile() + "/" + sp.getSchGuid() + "/GetschsettingCache");
			if ((file.exists())) {
				String data = FileUtil.readFile(getFilesDir().getAbsolutePath() + "/" + sp.getSchGuid() +"/GetschsettingCache");

				funSetting = JSON.parseObject(data, FunSetting.class);
				if (funSetting != null) {
					// Features are checked in a fixed order, and each enabled one takes the next
					// slot, so enabled cards are packed from slot 0. A disabled feature hides the
					// slot just after the last filled one. Example: album off, food off, plan on
					// hides slot 0 twice, then sets funSize to 0 and shows the plan card in slot
					// 0.
					funSize = -1;
					if (funSetting.isEnableClsAlbum == 1) {
						funSize++;
						arrLayout[funSize].setVisibility(View.VISIBLE);
						arrLayout[funSize].setImageResource(R.drawable.icon_bjxc_stu);
						arrLayout[funSize].setText("班级相册");
					}else{
						arrLayout[funSize+1].setVisibility(View.INVISIBLE);
					}
					if (funSetting.isEnableFood == 1) {
						funSize++;
						arrLayout[funSize].setVisibility(View.VISIBLE);
						arrLayout[funSize].setImageResource(R.drawable.btn_yyms);
						arrLayout[funSize].setText("营养食谱");
					}else{
						arrLayout[funSize+1].setVisibility(View.INVISIBLE);
					}
					if (funSetting.isEnableClsPlan == 1) {
						funSize++;
						arrLayout[funSize].setVisibility(View.VISIBLE);
						arrLayout[funSize].setImageResource(R.drawable.icon_jxjh_stu);
						arrLayout[funSize].setText("教学计划");
					}else{
						arrLayout[funSize+1].setVisibility(View.INVISIBLE);
					}
					// Unlike the other flags, which must equal 1, any nonzero isEnableComment
					// enables this card.
					if (funSetting.isEnableComment != 0) {
						funSize++;
						arrLayout[funSize].setVisibility(View.VISIBLE);
						arrLayout[funSize].setImageResource(R.drawable.icon_jxsc_stu);
						arrLayout[funSize].setText("老师点评");
					}else{
						arrLayout[funSize+1].setVisibility(View.INVISIBLE);
					}
					if (funSetting.isEnableClsNotice == 1) {
						funSize++;
						arrLayout[funSize].setVisibility(View.VISIBLE);
						arrLayout[funSize].setImageResource(R.drawable.icon_ysdt_stu);
						arrLayout[funSize].setText("通知公告");
					}else{
						arrLayout[funSize+1].setVisibility(View.INVISIBLE);
					}
					if (funSetting.isEnableClsHomeWork == 1) {
						funSize++;
						arrLayout[funSize].setVisibility(View.VISIBLE);
						arrLayout[funSize].setImageResource(R.drawable.icon_homework);
						arrLayout[funSize].setText("作业");
					}else{
						arrLayout[funSize+1].setVisibility(View.INVISIBLE);
					}
					if (funSetting.isEnableStuKQ == 1) {
						funSize++;
						arrLayout[funSize].setVisibility(View.VISIBLE);
						if(sp.getIsTransfeRecordTip()){
							arrLayout[funSize].setImageResource(R.drawable.icon_skjl_stu_tip);
						}else{
							arrLayout[funSize].setImageResource(R.drawable.btn_xcjs);
						}
						arrLayout[funSize].setText("出勤记录");
					}else{
						arrLayout[funSize+1].setVisibility(View.INVISIBLE);
					}
					if (funSetting.isEnableSchAlbum == 1) {
						funSize++;
						arrLayout[funSize].setVisibility(View.VISIBLE);
						arrLayout[funSize].setImageResource(R.drawable.yuansuoxiangce);
						arrLayout[funSize].setText("园所相册");
					}else{
						arrLayout[funSize+1].setVisibility(View.INVISIBLE);
					}
					
					if (belowLayout != null) {
						// funSize of 4 or more means at least five cards are filled, so
						// belowLayout is shown; with six enabled features funSize is 5. With four
						// or fewer cards it is removed.
						if (funSize>=4) {
							belowLayout.setVisibility(View.VISIBLE);
						}else{
							belowLayout.setVisibility(View.GONE);
						}
					}
					if (itemLayout != null) {
						// funSize still -1 means no feature is enabled, so the whole card area is
						// removed.
						if (funSize<0) {
							itemLayout.setVisibility(View.GONE);
						}else{
							itemLayout.setVisibility(View.VISIBLE);
						}
					}
				}
			}
			// The posts cache is kept under the user guid, not the school guid, matching where
			// getClassDynamic writes page 1.
			File file3 = new File(getFilesDir().getAbsoluteFile() + "/" + sp.getGuid() + "/GetStudentClsDynamicPager");
			if ((file3.exists())) {
				String data = FileUtil.readFile(getFilesDir().getAbsolutePath() + "/" + sp.getGuid() +"/GetStudentClsDynamicPager");
				if (!TextUtils.isEmpty(data)){
					JSONObject ojb = null;
					try {
						ojb = JSON.parseObject(data);
					} catch (JSONException e) {
						// A malformed cache makes loadData return here, which also skips the
						// network check and toast below.
						return;
					}
					// Restoring Num from the cache lets onRefreshOrMore compare it with the
					// restored list size.
					Num = ojb.getIntValue("Total");
					String array = ojb.getString("Rows");
					ArrayList<ClassDynamic> classDynamics = (ArrayList<ClassDynamic>) JSON.parseArray(array,
							ClassDynamic.class);
					myClassDynamics.addAll(classDynamics);
					mDefaultImage.setVisibility(View.GONE);
				}
				
			}
		}
		
		// mListView.doRefresh starts the list's refresh; this activity is its refresh listener,
		// set in initView.
		if (NetWorkUtil.isNetworkAvailable(context)) {
			mListView.doRefresh();
			getClassImg();
		} else {
			showToast("网络无连接");
		}
	}
	
	@Override
	protected void initView() {
		mTitleBar = (RelativeLayout) findViewById(R.id.titleBar);
		mLeft = (Button) findViewById(R.id.left);
		mRight = (Button) findViewById(R.id.right);
		mRightImage = (ImageView) findViewById(R.id.rightImage);
		mTitle = (TextView) findViewById(R.id.title);
		mWaitUploadLayout = (LinearLayout) findViewById(R.id.waitUploadLayout);
        mWaitUploadNum = (TextView) findViewById(R.id.waitUploadNum);
		mListView = (DynamicListView) findViewById(R.id.listView);
		mListView.setDoMoreWhenBottom(false);
		mListView.setOnRefreshListener(this);
		mWaitUploadLayout.setOnClickListener(this);
		mListView.setOnMoreListener(this);
		mTitleBar.setOnClickListener(this);
		
		// Inflated against mListView with attachToRoot false so it gets list layout params; it is
		// added as a header further down.
		mHeader = getLayoutInflater()
				.inflate(R.layout.revise_listview_header_of_class, mListView, false);
		// Binds the @Bind fields and the card click listeners from the header view, so arrLayout
		// and anything using these fields must come after this line.
		ButterKnife.bind(this, mHeader);
		
		arrLayout = new CardLinearLayout[]{layout1,layout2,layout3,layout4,layout5,layout6,layout7,layout8};
		

		changepic.setVisibility(View.GONE);
		// Shows the stored names at once; getClassImg replaces this text when its request
		// succeeds.
		className.setText(sp.getSchName()+" "+sp.getClassName());
		if (!TextUtils.isEmpty(sp.getClassHeadImg())) {
			BaseApplication.displayPictureImage(facePic, sp.getClassHeadImg());
		} else {
			facePic.setImageResource(R.drawable.default_class_image);
		}
		mTitleBar.setVisibility(View.GONE);
		mListView.addHeaderView(mHeader);
		
		mTitle.setText("班级");
		if(flag == 0){
			mLeft.setVisibility(View.GONE);
		}else {
			mLeft.setVisibility(View.VISIBLE);
		}
		// Posted so the new height is applied after the current layout pass. The height is the
		// screen width divided by 2.1666…, so a 1080 px wide screen gives 498 px.
		facePic.post(new Runnable() {  
            @Override  
            public void run() {  
                //按屏幕宽度设置封面图的高度
            	int height = (int) (ScreenUtils.getScreenWidth(context)/2.16666666666666666666666666666666666666666666f);
                ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(  
                        ViewGroup.LayoutParams.MATCH_PARENT,height);  
                // The post can run after onDestroy has unbound the header and set facePic to null.
                if (facePic != null) {
                	facePic.setLayoutParams(params); 
				}
            }  
        }); 
		mRight.setVisibility(View.GONE);
		mRight.setText("写说说");
		mRightImage.setVisibility(View.GONE);
		mRightImage.setImageResource(R.drawable.class_right);
		
		// The attendance card is found by its label because its slot depends on which features are
		// enabled; if no card carries that label, nothing changes.
		if(sp.getIsTransfeRecordTip()){  //设置出勤记录的回显图标
			for (int i = 0; i < arrLayout.length; i++) {
				if("出勤记录".equals(arrLayout[i].getText())){
					arrLayout[i].setImageResource(R.drawable.icon_skjl_stu_tip);
					break;
				}
			}
		}else{
			for (int i = 0; i < arrLayout.length; i++) {
				if("出勤记录".equals(arrLayout[i].getText())){
					arrLayout[i].setImageResource(R.drawable.btn_xcjs);
					break;
				}
			}
		}
		
		mLeft.setOnClickListener(this);
		mRightImage.setOnClickListener(this);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Positions 0 and 1 are not data rows, so row i of myClassDynamics is at list
				// position i + 2; for example, position 2 maps to index 0.
				if (position > 1) {
					ClassDynamic classDynamic;
					// Catches an index that falls outside the list, which can happen when the list
					// changed after the tap.
					try {
						classDynamic = myClassDynamics.get(position - 2);
					} catch (Exception e) {
						showToast("数据异常，请刷新界面！");
						return;
					}
					if (classDynamic == null) {
						return;
					}
					// Types 0 and 3 open album detail, 1 opens diary detail, 2 opens post detail
					// or a shared mall item, 4 opens teaching-plan detail, and 5 opens homework
					// detail. Any other type does nothing.
					switch (classDynamic.type) {
					case 0:{
		                Intent intent = new Intent(context, ReviseMyAlbumDetailActivity.class);
		                intent.putExtra("albumGuid", classDynamic.guid);
		                // Owner extras are added only when the post belongs to another user; the
		                // current user's own posts open without them.
		                if (!sp.getGuid().equals(classDynamic.userGuid)) {
		                	intent.putExtra("ownerGuid", classDynamic.userGuid);
							intent.putExtra("ownerName", classDynamic.userName);
						}
		                startActivity(intent);
		                break;
					}
					case 1:{
						Intent intent = new Intent(context, ReviseMyDiaryDetailActivity.class);
	                	intent.putExtra("diaryGuid", classDynamic.guid);
	                	if (!sp.getGuid().equals(classDynamic.userGuid)) {
	                		intent.putExtra("ownerGuid", classDynamic.userGuid);
							intent.putExtra("ownerName", classDynamic.userName);
						}
	            		startActivity(intent);
	               		break;
					}
					// Every branch of case 2 ends with break, so it never falls through into case
					// 3.
					case 2:{
						String content = classDynamic.content;
						if(!TextUtils.isEmpty(content)){
							// Shared mall goods are stored as a link in content. The goods id is
							// taken from after the last "/" to the end of the string.
							if(content.contains("ak://mall/")){
								Intent intentMall = new Intent(context,ReviseSGoodDetailActivity.class);
								intentMall.putExtra("goodGuid", classDynamic.content.substring(classDynamic.content.lastIndexOf("/") + 1, classDynamic.content.length()));
								intentMall.putExtra("isFromMall", false);
								startActivity(intentMall);
								
								ZhugeUtil.getInstance(getApplicationContext()).ZhugeBuriedPoint("进入商城", "分享商品-班级");
								
			                	break;
							}else{
							 Intent intent = new Intent(context, ReviseMySpeakDetailActivity.class);
				                intent.putExtra("speakGuid", classDynamic.guid);
				                if (!sp.getGuid().equals(classDynamic.userGuid)) {
				                	intent.putExtra("ownerGuid", classDynamic.userGuid);
								}
				            	startActivity(intent);
				            	break;
							}
						}else{
							 Intent intent = new Intent(context, ReviseMySpeakDetailActivity.class);
				                intent.putExtra("speakGuid", classDynamic.guid);
				                if (!sp.getGuid().equals(classDynamic.userGuid)) {
				                	intent.putExtra("ownerGuid", classDynamic.userGuid);
								}
				            	startActivity(intent);
				            	break;
						}
					}
					case 3:{
						Intent intent = new Intent(context, ReviseMyAlbumDetailActivity.class);
		                intent.putExtra("albumGuid", classDynamic.guid);
		                if (!sp.getGuid().equals(classDynamic.userGuid)) {
		                	intent.putExtra("ownerGuid", classDynamic.userGuid);
							intent.putExtra("ownerName", classDynamic.userName);
							intent.putExtra("albumType", "class");
						}
		                startActivity(intent);
		                break;
					}
					case 4:{
						Intent intent = new Intent(context, TeachPlanDetailActivity.class);
	                	intent.putExtra("diaryGuid", classDynamic.guid);
	            		startActivity(intent);
	               		break;
					}
					case 5:{
						Intent intent = new Intent(context,HomeWorkDetailActivity.class);
	                	// Builds a HomeWork object from the post's fields, with the post's
	                	// createTimeStr passed as updateTimeStr.
	                	HomeWork homeWork = new HomeWork();
	                	homeWork.guid = classDynamic.guid;
	                	homeWork.imgs = classDynamic.imgs;
	                	homeWork.content = classDynamic.content;
	                	homeWork.updateTimeStr = classDynamic.createTimeStr;
	                	homeWork.thumbImgs = classDynamic.thumbImgs;
		                intent.putExtra("homeWork", homeWork);
	            		startActivity(intent);
						break;
					}
					default:
						break;
					}

				}
			}
		});
	}
	
	@Override
	protected void initData() {
		super.initData();

		// Created here after initView, so the item-click handler and loadData can rely on it being
		// set.
		myClassDynamics = new ArrayList<ClassDynamic>();
		int screen = ScreenUtils.getScreenWidth(this);
		int width = (screen - DensityUtil.dip2px(this, 90)) / 3;
		
		myAdapter = new ReviseClassAdapter(context, myClassDynamics);
		mListView.setAdapter(myAdapter);
	}
	
	public void onEventMainThread(java.lang.String event){
		// Refreshes the list and scrolls it to the top when this string event arrives.
		if ("class_double_click".equals(event)) {
			mListView.doRefresh();
			mListView.smoothScrollToPosition(0);
		}
	}

	/**
	 * Requests page PAGEINDEX of the class posts. The path is schGuid/cGuid/page/size, so page 2
	 * with size 10 ends in /2/10. Page 1 replaces the list and is written to the cache; later
	 * pages are appended only if they are still the current page.
	 */
	private void getClassDynamic() {
		// Without a school or class guid there is nothing to request, so it only stops the list's
		// load-more and refresh indicators.
		if (TextUtils.isEmpty(sp.getSchGuid()) || TextUtils.isEmpty(cGuid)) {
			if (mListView != null) {
				mListView.doneMore();
				mListView.doneRefresh();
			}
		} else {

			// Copied into a final local so the callback can tell whether PAGEINDEX has changed
			// since the request was sent.
			final int pageIndex = PAGEINDEX;
			String postParam = sp.getSchGuid() + "/" + cGuid + "/" + pageIndex + "/" + PAGESIZE;
			NetAPIManager.requestReturnStrGet(context, "ClassInfo/GetStudentClsDynamicPager/", postParam,
					new DataCallBack() {
				@Override
				public void processData(int code, String tag, Object obj) {
					// Both indicators are stopped first, whatever the result of the request.
					if (mListView != null) {
						mListView.doneMore();
						mListView.doneRefresh();
					}
					if (code == 1 && obj != null) {
						JSONObject ojb;
						try {
							ojb = JSON.parseObject((String) obj);
							Num = ojb.getIntValue("Total");
							String array = ojb.getString("Rows");
							ArrayList<ClassDynamic> classDynamics = (ArrayList<ClassDynamic>) JSON.parseArray(array,
									ClassDynamic.class);

							if (pageIndex == 1) {
								// Caches the raw page-1 response under the user guid; loadData
								// reads it back when offline.
								FileUtil.writeFile(context,(String) obj,sp.getGuid()+"/GetStudentClsDynamicPager");
								// A page-1 response with no rows array leaves the current list,
								// including any cached rows, as it was.
								if (classDynamics != null) {
									if (myClassDynamics.size() > 0) {
										myClassDynamics.clear();
										myClassDynamics.addAll(classDynamics);
									} else {
										myClassDynamics.addAll(classDynamics);
									}
								}
							} else if (pageIndex == PAGEINDEX) {
								// An empty later page leaves the list unchanged; one that comes
								// back after a refresh is dropped.
								if (classDynamics != null && classDynamics.size() > 0) {
									myClassDynamics.addAll(classDynamics);
								}
							}
							if (myAdapter != null) {
								myAdapter.notifyDataSetChanged();
							}else {
								myAdapter = new ReviseClassAdapter(context, myClassDynamics);
								mListView.setAdapter(myAdapter);
							}
							// The placeholder image shows only when the list ends up empty.
							if (myClassDynamics.size() > 0) {
								mDefaultImage.setVisibility(View.GONE);
							} else {
								mDefaultImage.setVisibility(View.VISIBLE);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (pageIndex > 1 && PAGEINDEX == pageIndex) {
						// A later page that did not load is requested again on the next load-more.
						PAGEINDEX--;
					}
				}
			});
		}
	}
	
	/**
	 * Fetches the class name, cover and school name, updates the header, and stores the cover URL
	 * in prefs so the next initView can show it without waiting for the request.
	 */
	private void getClassImg(){
		// Uses the stored class guid, not cGuid, so a classGuid passed in the intent does not
		// change which class's header data is fetched.
		if(TextUtils.isEmpty(sp.getClassGuid()) || "00000000-0000-0000-0000-000000000000".equals(sp.getClassGuid())){
			
		}else{
			NetAPIManager.requestReturnStrGet(context, "ClassInfo/GetClassImg/", sp.getClassGuid(), new DataCallBack() {
				@Override
				public void processData(int code, String tag, Object obj) {
					if(code == 1 && obj != null){
						// className is null once onDestroy has unbound the header, so a late
						// response is ignored.
						if(className != null){
								JSONObject json = JSON.parseObject((String)obj);
								String name = json.getString("name");
								String img = json.getString("img");
								String schName = json.getString("schName");
								className.setText(schName+"  "+name);
								if (!TextUtils.isEmpty(img)) {
									BaseApplication.displayPictureImage(facePic, img);
									sp.setClassHeadImg(img);
								} else {
									sp.setClassHeadImg("");
									facePic.setImageResource(R.drawable.default_class_image);
								}
						}
					}
				}
			});
		}
	}
	
	
	@SuppressWarnings("unused")
	public void onEventMainThread(final UpdateProgress progress){
		UpdateProgress result = null;
		// The loop does not break, so if several upload entries share the uid, the last one wins.
		for (int i = 0; i < Constant.uploadList.size(); i++) {
			if (progress.uid.equals(Constant.uploadList.get(i).uid)) {
				Log.i(TAG, "=====i = " + i);
				result = Constant.uploadList.get(i);
			}
		}
        // Only uploads of type 0 drive the banner: states 0 and 1 show it with the size of the
        // whole upload list, while states 2 and 3 hide it, and state 3 also shows a failure toast.
        if (result != null && result.type == 0) {
            Log.i(TAG, "=====onEvent");
            if (progress.state == 0) {
                mWaitUploadLayout.setVisibility(View.VISIBLE);
                mWaitUploadNum.setText(" " + Constant.uploadList.size() + " ");
                Log.i(TAG, "=====onEvent=== 开始上传");
            } else if (progress.state == 1) {
                mWaitUploadLayout.setVisibility(View.VISIBLE);
                mWaitUploadNum.setText(" " + Constant.uploadList.size() + " ");
            } else if (progress.state == 2) {
                mWaitUploadLayout.setVisibility(View.GONE);
                Log.i(TAG, "=====onEvent=== 上传完成");
            } else if (progress.state == 3) {
                mWaitUploadLayout.setVisibility(View.GONE);
                Log.i(TAG, "=====onEvent=== 上传失败");
                if (result.mediaType == 0) {
                    // curCount is the number of the image that failed, shown in the toast.
                    showToast("第" + progress.curCount + "张图片上传失败");
                } else if (result.mediaType == 1) {
                    showToast("视频上传失败");
                }
            }
        }
        // For progress types 0, 1 and 2, state -1 refreshes the list when the network is
        // available.
        if (progress.type == 0 || progress.type == 1 || progress.type == 2) {
            if (progress.state == -1) {
                Log.i(TAG, "=====onEvent=== 刷新界面");
                if (NetWorkUtil.isNetworkAvailable(this)) {
					mListView.doRefresh();
				} else {
					showToast("网络无连接");
				}
            } else if (progress.state == -2) {
                Log.i(TAG, "=====onEvent=== 上传文本内容失败");
               
            }
        }
	}
	
	public void onEventMainThread(final ReFresh progress){
		// Only state 1 triggers a refresh; any other state is ignored.
		if (progress.state == 1) {
			if (NetWorkUtil.isNetworkAvailable(context)) {
				mListView.doRefresh();
			} else {
				showToast("网络无连接");
			}
		}
	}
    
	/**
	 * All eight slots share this handler, which picks a screen by the card's label, not by its id,
	 * because a feature's slot changes with the settings.
	 */
	@OnClick({R.id.layout1,R.id.layout2,R.id.layout3,R.id.layout4,
		R.id.layout5,R.id.layout6,R.id.layout7,R.id.layout8})
	public void click(View v){
		Intent intent = null;
		switch (((CardLinearLayout)v).getText()) {
		case "班级相册":
			intent = new Intent(context,ReviseMyAlbumsActivity.class);
			intent.putExtra("from", TAG);
			intent.putExtra("albumType", "class");
			break;
		case "营养食谱":		
			intent = new Intent(context,ReviseMNutritionalActivity.class);
			break;
		case "教学计划":
			intent = new Intent(context,TeachPlanActivity.class);
			break;
		case "老师点评":	
			intent = new Intent(context, HomeGuideDetailActivity.class);
			intent.putExtra("guid", sp.getGuid());
			break;
		case "通知公告":		
			intent = new Intent(context,ReviseSchoolDynamicActivity.class);
			break;
		case "作业":		
			intent = new Intent(context,HomeWorkActivity.class);
			break;
		case "出勤记录":
			// Sends action_clickRecord, clears the tip flag and swaps in the plain icon before
			// opening the record screen, so the tip icon does not return on the next initView.
			sendBroadcast(new Intent("action_clickRecord"));
			sp.setIsTransfeRecordTip(false);
			for (int i = 0; i < arrLayout.length; i++) {
				if("出勤记录".equals(arrLayout[i].getText())){
					arrLayout[i].setImageResource(R.drawable.btn_xcjs);
					break;
				}
			}
			intent = new Intent(context,ReviseCardRecordActivity.class);
			break;
		case "园所相册":
			intent = new Intent(context,ReviseMyAlbumsActivity.class);
			intent.putExtra("albumType", "school");
			break;

		default:
			break;
		}
	 // A label that matches no case leaves intent null, so nothing opens.
	 if (intent != null) { 
		 startActivity(intent); 
	 } 
		
	}
	
	@Override
	public  void onClick(View v) { // 实现onClick方法
		Intent intent = null;
		switch (v.getId()) {
		case R.id.left:
			onBackPressed();
			break;
		case R.id.waitUploadLayout:
			startActivity(new Intent(context, UploadFileDetailActivity.class));
			break;
		case R.id.titleBar:
			long currentTime = System.currentTimeMillis();
			// Two taps less than 800 ms apart scroll to the top and refresh; taps at 1000 and 1500
			// ms differ by 500 and trigger it. The time is stored on every tap, so three quick
			// taps trigger it twice.
			if (currentTime - clickTitleBarTime < 800) {
				mListView.smoothScrollToPosition(0);
				mListView.doRefresh();
			}
			clickTitleBarTime = currentTime;
			break;
		case R.id.rightImage:
			intent = new Intent(context, ReviseAddSpeakActivity.class);
			intent.putExtra("type", "class");
            break;
		default:
			break;
		}
		if (intent != null) {
			startActivity(intent);
		}
	}
	
	/**
	 * Fetches the school's feature flags, writes them to the cache loadData reads, and fills the
	 * card slots in the same way loadData does from the cache.
	 */
	private void getFunSetting() {
		// Without a school guid no request is made, and the progress dialog is dismissed.
		if (TextUtils.isEmpty(sp.getSchGuid())) {
			progressDismiss();
		} else {
			progressSetText("正在获取数据..");
			NetAPIManager.requestReturnStrGet(context, "Schsetting/GetschsettingCache/", sp.getSchGuid(), new DataCallBack() {
				@Override
				public void processData(int code, String tag, Object obj) {
					progressDismiss();
					if (code == 1 && obj != null && mLeft != null) {
						funSetting = JSON.parseObject((String) obj, FunSetting.class);
						if (funSetting != null) {
							// The response is cached only after it parses into a non-null
							// FunSetting.
							FileUtil.writeFile(context, (String) obj, sp.getSchGuid()+"/GetschsettingCache");
							funSize = -1;
							// Here the slot filling is wrapped in try, so an exception while
							// filling is logged and the callback returns normally.
							try {
								if (funSetting.isEnableClsAlbum == 1) {
									funSize++;
									arrLayout[funSize].setVisibility(View.VISIBLE);
									arrLayout[funSize].setImageResource(R.drawable.icon_bjxc_stu);
									arrLayout[funSize].setText("班级相册");
								}else{
									arrLayout[funSize+1].setVisibility(View.INVISIBLE);
								}
								if (funSetting.isEnableFood == 1) {
									funSize++;
									arrLayout[funSize].setVisibility(View.VISIBLE);
									arrLayout[funSize].setImageResource(R.drawable.btn_yyms);
									arrLayout[funSize].setText("营养食谱");
								}else{
									arrLayout[funSize+1].setVisibility(View.INVISIBLE);
								}
								if (funSetting.isEnableClsPlan == 1) {
									funSize++;
									arrLayout[funSize].setVisibility(View.VISIBLE);
									arrLayout[funSize].setImageResource(R.drawable.icon_jxjh_stu);
									arrLayout[funSize].setText("教学计划");
								}else{
									arrLayout[funSize+1].setVisibility(View.INVISIBLE);
								}
								if (funSetting.isEnableComment != 0) {
									funSize++;
									arrLayout[funSize].setVisibility(View.VISIBLE);
									arrLayout[funSize].setImageResource(R.drawable.icon_jxsc_stu);
									arrLayout[funSize].setText("老师点评");
								}else{
									arrLayout[funSize+1].setVisibility(View.INVISIBLE);
								}
								if (funSetting.isEnableClsNotice == 1) {
									funSize++;
									arrLayout[funSize].setVisibility(View.VISIBLE);
									arrLayout[funSize].setImageResource(R.drawable.icon_ysdt_stu);
									arrLayout[funSize].setText("通知公告");
								}else{
									arrLayout[funSize+1].setVisibility(View.INVISIBLE);
								}
								if (funSetting.isEnableClsHomeWork == 1) {
									funSize++;
									arrLayout[funSize].setVisibility(View.VISIBLE);
									arrLayout[funSize].setImageResource(R.drawable.icon_homework);
									arrLayout[funSize].setText("作业");
								}else{
									arrLayout[funSize+1].setVisibility(View.INVISIBLE);
								}
								if (funSetting.isEnableStuKQ == 1) {
									funSize++;
									arrLayout[funSize].setVisibility(View.VISIBLE);
									if(sp.getIsTransfeRecordTip()){
										arrLayout[funSize].setImageResource(R.drawable.icon_skjl_stu_tip);
									}else{
										arrLayout[funSize].setImageResource(R.drawable.btn_xcjs);
									}
									arrLayout[funSize].setText("出勤记录");
								}else{
									arrLayout[funSize+1].setVisibility(View.INVISIBLE);
								}
								if (funSetting.isEnableSchAlbum == 1) {
									funSize++;
									arrLayout[funSize].setVisibility(View.VISIBLE);
									arrLayout[funSize].setImageResource(R.drawable.yuansuoxiangce);
									arrLayout[funSize].setText("园所相册");
								}else{
									arrLayout[funSize+1].setVisibility(View.INVISIBLE);
								}
								
								if (belowLayout != null) {
									if (funSize>=4) {
										belowLayout.setVisibility(View.VISIBLE);
									}else{
										belowLayout.setVisibility(View.GONE);
									}
								}
								if (itemLayout != null) {
									if (funSize<0) {
										itemLayout.setVisibility(View.GONE);
									}else{
										itemLayout.setVisibility(View.VISIBLE);
									}
								}
								
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			});
		}
	}
	

	@Override
	public boolean onRefreshOrMore(DynamicListView lv, final boolean isRef) {
		if (isRef) {
			PAGEINDEX = 1;
			try {
				getClassDynamic();
			} catch (Exception e) {
				showToast("数据请求错误!");
				e.printStackTrace();
			}
			getFunSetting();
			mListView.hideBottomView();
			mListView.setIsCanDoMore(true);
		}else {
			// Equal counts mean every row is loaded, so the bottom view is shown and further
			// load-more is turned off until the next refresh turns it back on.
			if(Num == myClassDynamics.size()){
				mListView.doneMore();
				mListView.showBottomView();
				mListView.setIsCanDoMore(false);
			}else{
				if (NetWorkUtil.isNetworkAvailable(context)) {
					PAGEINDEX++;
					try {
						getClassDynamic();
					} catch (Exception e) {
						showToast("数据请求错误!");
						e.printStackTrace();
					}
				} else {
					// Offline load-more leaves PAGEINDEX unchanged and only stops the indicator.
					showToast("网络无连接");
					mListView.doneMore();
				}	
			}
		}
		return false;
	}
    
    @Override
    protected void onDestroy() {
		// Unbinding sets the header fields to null, which is why the network callbacks and the
		// posted runnable check them for null.
		ButterKnife.unbind(this);
    	EventBus.getDefault().unregister(this);
    	super.onDestroy();
    	
    }
	/**
	 * Time of the last Back press that showed the press-again toast.
	 */
	private long mExitTime;
	   @Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Returning true consumes the key when this method handles Back itself.
			boolean result = true;
			System.out.println("进来没有？");
			// The press-twice exit applies only when flag is 0; any other key, or any flag value,
			// goes to the default handling.
			if (keyCode == KeyEvent.KEYCODE_BACK && flag == 0) {
                 if(Constant.isFastShow == false){
                	 // A second Back press within 2000 ms of the first exits. For example, presses
                	 // at 0 and 1500 ms exit, while presses at 0 and 2500 ms show the toast again.
                	 if ((System.currentTimeMillis() - mExitTime) > 2000) {
                         Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                         mExitTime = System.currentTimeMillis();
                        } else {
                        	Constant.receiveMsgFlag = 0;
                      	  Constant.isExit = 1;
                      	  sp.setIsStart(true);
                         ExitApplication.getInstance().exit();
                        }
                 }else{
                	 // While Constant.isFastShow is true, Back sends action_hidefast instead of
                	 // running the exit check.
                	 sendBroadcast(new Intent("action_hidefast"));
                 }
			}else {
				result = super.onKeyDown(keyCode, event);
			}
			return result;
	    }
	   
	   private void TestKd(){
	   }
		
	    /**
	     * On action_transfeRecord, switches the attendance card, found by its label, to its tip
	     * icon.
	     */
	    public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
	        @Override
	        public void onReceive(Context context, Intent intent) {
	        	if (intent.getAction().equals("action_transfeRecord")) {
	        		for (int i = 0; i < arrLayout.length; i++) {
						if("出勤记录".equals(arrLayout[i].getText())){
							arrLayout[i].setImageResource(R.drawable.icon_skjl_stu_tip);
							break;
						}
					}
				}
	        }
	    };
	    public void registbroadcast() {
	        IntentFilter intentFilter = new IntentFilter();
	        intentFilter.addAction("action_transfeRecord");
	        // From API 33 the receiver is registered with RECEIVER_NOT_EXPORTED, so only
	        // broadcasts from this app reach it.
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
	            registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
	        } else {
	            registerReceiver(broadcastReceiver, intentFilter);
	        }
	    }
}
