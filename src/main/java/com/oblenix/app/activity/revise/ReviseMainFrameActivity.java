/*
 * Runs the app's main screen as a TabActivity: four tab contents are chosen by user role, a bottom
 * RadioGroup switches between them, and a pop-up panel holds a grid of shortcut buttons. onCreate
 * sets up push, EventBus and a broadcast receiver, builds the tabs, and then calls initData.
 * initData fills textList and starts background requests, whose results return through handler and
 * the "saveUser" preferences. businessToView appends labels to textList and createButton redraws
 * the grid from it. Bottom icons and text colors are redrawn by hand on each selection, guided by
 * isMsgIndexCurrent, isClassIndexCurrent and flag.
 */
package com.oblenix.app.activity.revise;

import android.annotation.SuppressLint;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.QuareTo.integrate.SDK_WebApp;
import com.alibaba.fastjson.JSON;
import com.oblenix.app.activity.AccountActivity;
import com.oblenix.app.activity.AdWithinChainActivity;
import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.ChargeRecordActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.activity.SchoolBusOnlyMapActivity;
import com.oblenix.app.activity.ShopMallActivity;
import com.oblenix.app.activity.UpdatePwdActivity;
import com.oblenix.app.activity.revise.recruitment.SubmitPhoneNumberActivity;
import com.oblenix.app.activity.revise.teacher.ReviseMsgMainTeacherActivity;
import com.oblenix.app.activity.revise.teacher.ReviseSignUpActivity;
import com.oblenix.app.application.ExitApplication;
import com.oblenix.app.classes.view.HomeGuideDetailActivity;
import com.oblenix.app.classes.view.HomeWorkActivity;
import com.oblenix.app.db.AccountDB;
import com.oblenix.app.db.AdBrowseDB;
import com.oblenix.app.db.AdDB;
import com.oblenix.app.db.AdOperaDB;
import com.oblenix.app.db.SchoolCalendarDB;
import com.oblenix.app.manager.UpdateManager;
import com.oblenix.app.message.view.MessageStuMainActivity;
import com.oblenix.app.model.AD;
import com.oblenix.app.model.ADOpera;
import com.oblenix.app.model.LoginAccount;
import com.oblenix.app.model.SchoolCalendar;
import com.oblenix.app.model.revise.LinkModel;
import com.oblenix.app.network.NetworkTool;
import com.oblenix.app.service.MessageService;
import com.oblenix.app.service.UserInfoThread;
import com.oblenix.app.service.revise.DemoIntentService;
import com.oblenix.app.service.revise.FileUploadServiceNew;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.DataConstant;
import com.oblenix.app.util.DateFormatUtil;
import com.oblenix.app.util.DialogUtil;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.ScreenUtils;
import com.oblenix.app.util.SharePreferenceUtil;
import com.oblenix.app.util.UploadAdRecordUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.revise.BadgeUtil;
import com.oblenix.app.util.revise.DoubleClickUtil;
import com.oblenix.app.util.revise.FileUtil;
import com.oblenix.app.util.revise.StatusBarTranslucentUtil;
import com.oblenix.app.util.revise.RoleType;
import com.igexin.sdk.PushManager;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.stat.StatService;
import com.zhuge.analysis.stat.ZhugeSDK;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 主界面：包含消息，活动，快捷方式，班级（管理），我的五个部分，快捷方式有：签到，排行榜等
 */
@SuppressWarnings("deprecation")
public class ReviseMainFrameActivity extends TabActivity  implements OnCheckedChangeListener,OnClickListener{

	private Class ACTIVITY_TAG = getClass();
	private Context context = this;

	private LinearLayout btnLayout;
	private ImageView closeBtn;
	private AccountDB accountDB;

	/**
	 * Written by onEventMainThread(Map) when an install event carries a downloaded file, and read
	 * by installApk. Because it is static, every instance of this activity shares it.
	 */
	public static File updateFile = null;//更新软件下载文件

	/**
	 * Holds the "changeAccount" intent extra. The value "reLogin" makes initData refetch user
	 * info, and the handler's user-info case then starts the school bus request. Any other value
	 * starts that request directly.
	 */
	private String myFlag;

	private SchoolCalendarDB schCalendarDB;
	private AdDB adDB;
	private AdBrowseDB adBrowseDB;
	private AdOperaDB adOperaDB;
	private List<ADOpera> operaList;

	GestureDetector gestureDetector;

	private TabHost mTabHost;
	private RadioGroup mainTab;
	//底部按钮
	private RadioButton messageBtn,fastBtn,classBtn,myBtn,activityBtn;
	//tab切换时意图
	private Intent messageIntent,activityIntent,classIntent,myIntent;
	//tab标签
	private static final String
			TAB_TAG_MESSAGE = "tab_tag_message",
			TAB_TAG_ACTIVITY = "tab_tag_activity",
			TAB_TAG_CLASS = "tab_tag_class",
			TAB_TAG_MY = "tab_tag_my";

	/**
	 * Shown by fastBtn and the "action_showfast" broadcast. Hidden by closeBtn, "action_hidefast",
	 * every tab switch and onStop. Its touch listener consumes every touch that reaches it.
	 */
	private FrameLayout kuaiJieLayout;//快捷按钮布局
	
	/**
	 * Most of the screen's state is read from and written to the "saveUser" preferences: role,
	 * guids, shortcut string, business flags and push jump flags.
	 */
	private SharePreferenceUtil sp;//本地文件操作对象
	private UpdateManager updateManager;
	
	/**
	 * Written on a worker thread by getAccountScoreRunnable, then read on the main thread by
	 * toastScoreAccount after handler message 3 arrives.
	 */
	private String account,score;

	/**
	 * Holds 0 or 1. It is set to 1 by checkBusiness or by STUBUSINESS_OK, and nothing in this
	 * class resets it to 0. Once it is 1, businessToView adds the school bus shortcut.
	 */
	private int isShowBus = 0;//是否使用校车业务


	/**
	 * Ordered shortcut labels. A label's index is the tag createButton gives its button, and
	 * businessToView only appends to the end. The stored comma-joined copy lets the list be
	 * rebuilt when offline.
	 */
	private List<String> textList = new ArrayList<String>();
	/**
	 * Used only by msg, to delay the push-flag jump by two seconds.
	 */
	private Handler mHandler = new Handler();

	//底部导航栏图标状态
	private boolean isClassIndexCurrent = false;//当前是否为班级tab
	/**
	 * True while the message tab is selected. refreshMsgTip reads it to choose the pressed variant
	 * of the message icon.
	 */
	private boolean isMsgIndexCurrent = false;//当前是否为消息tab
	/**
	 * Index of the selected tab: 0 message, 1 activity, 2 class, 3 my. msgTip checks it for 0.
	 */
	private int flag = 0;//当前选中的tab
	/**
	 * Scratch drawable reused by refreshMsgTip. Other methods declare their own local topDrawable,
	 * which hides this field.
	 */
	Drawable topDrawable = null;

	/**
	 * STUBUSINESS_OK and STUBUSINESS_ERR both make the handler rebuild the shortcuts.
	 * STUBUSINESS_OK first sets isShowBus so the school bus entry is included.
	 */
	private final static int
			GET_UNREADMSG_OK = 101,//获取未读消息成功
			NETWORK_ERR = 103,//网络有问题
			STUBUSINESS_OK = 104,
		STUBUSINESS_ERR = 105;


	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there.
	 * Worker threads send these codes so that UI work and broadcasts happen on the main thread.
	 * Codes with no case are ignored.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
			case -2: //重新连接推送服务器
				sendBroadcast(new Intent(Constant.RECONN_ACTION));
				break;
			case -1://重新启动消息服务
				startService();
				break;
			case 2://获取通用变量完成
				sendBroadcast(new Intent(Constant.YXT_OK));
				System.out.println("获取校车业务");
				break;
			case 3://账户提示
				toastScoreAccount();
				break;
			case 8://用户信息获取完成
				// A fresh user-info result may change the guid or business state, so the bus
				// request runs again here. The account table row is then updated with the newly
				// stored image.
				new Thread(schBusBusinessRunnable).start();
				accountDB.update(sp.getImg(), sp.getGuid());//更新用户表
				sendBroadcast(new Intent(Constant.UPDATEPERSONINFO_SECOND_ACTION));//通知更新个人信息界面
				break;
			case 9:
				Log.i("ReviseMainFrameActivity","=====handle=9");
				break;
			case 10:
				Log.i("ReviseMainFrameActivity","=====handle=10");
				break;
			case 11:
				Log.i("ReviseMainFrameActivity","=====handle=11");
				break;
			case STUBUSINESS_OK:
				isShowBus = 1;
				businessToView();

				break;
			case STUBUSINESS_ERR:
				//创建快捷按钮
				businessToView();
				break;
			}
		}
	};


	/**
	 * 创建界面
	 * oncreate->注册广播->注册eventbus->加载数据->检查上次开启应用距离时间->登录应用
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Push initialization and registration of the push intent service come before any UI work,
		// so pushes can arrive as soon as the main screen exists.
		PushManager.getInstance().initialize(this.getApplicationContext(),null);
		PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), DemoIntentService.class);
		ExitApplication.getInstance().addActivity(this);
		// Registered here and unregistered in onDestroy. The two onEventMainThread overloads
		// receive String and Map events.
		EventBus.getDefault().register(this);//注册eventbus
		// requestWindowFeature must be called before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE); //隐藏标题
		setContentView(R.layout.activity_revise_mainframe); //加载布局
		accountDB = new AccountDB(getApplicationContext());
		operaList = new ArrayList<ADOpera>();
		// Must be set before onResume, which reads the unread count from it.
		application = (BaseApplication)getApplicationContext();
		// Created before registbroadcast, initBottomTab and initData, because all three read the
		// role or the stored strings from it.
		sp = new SharePreferenceUtil(this, "saveUser");
		CrashReport.setUserId(sp.getAccount()+" "+sp.getName());
		sp.setIsFirst(false);
		Constant.isExit = 0;
		registbroadcast(); //注册广播接收器
		// Must run before initData, because createButton needs btnLayout, and the buttons that
		// onCheckedChanged redraws are looked up here.
		initBottomTab();
		initData();//加载数据

		// Schedules the two-second jump to whichever screen a pending push flag asks for.
		msg();
		if(sp.getRole() == RoleType.PRINCIPAL){//刷新左下角图标
			classBtn.setText("管理");
		}else{
			classBtn.setText("班级");
		}

		StatusBarTranslucentUtil.hideTranslucentStatus(this);//透明状态栏
		StatusBarTranslucentUtil.setStatusBarLightMode(getWindow());//设置状态栏字体颜色

		// Twenty-four hours is 86,400,000 ms. The login runs only when more time than that has
		// passed since the stored time, and the time is stored first so the next launch waits
		// again. getUserInfo stores 0, which forces a login on the next onCreate.
		if(System.currentTimeMillis() - sp.getLastLoginTime() > 24 * 60 * 60 * 1000){//大于一天才登录
			sp.setLastLoginTime(System.currentTimeMillis());
			login();
		}

		ZhugeSDK.getInstance().init(context);//诸葛统计
		// Analytics failures are caught so they cannot stop startup. Roles map as PRINCIPAL = admin,
		// MAIN_TEACHER = head teacher, TEACHER = assisting teacher, PARENT = parent. Any other role leaves the role field
		// out.
		try {
			JSONObject obj = new JSONObject();
			obj.put("用户账号", sp.getLoginName());
			obj.put("学校名称", sp.getSchName());
			if(sp.getRole() == RoleType.PRINCIPAL){
				obj.put("用户角色", "管理员");
			}else if(sp.getRole() == RoleType.MAIN_TEACHER){
				obj.put("用户角色", "班主任");
			}else if(sp.getRole() == RoleType.TEACHER){
				obj.put("用户角色", "配班老师");
			}else if(sp.getRole() == RoleType.PARENT){
				obj.put("用户角色", "家长");
			}
			obj.put("用户姓名", sp.getName());
			obj.put("用户Guid", sp.getGuid());
			// The user's display name is passed as the analytics identity, with the property
			// object attached to it.
			ZhugeSDK.getInstance().identify(getApplicationContext(), sp.getName(), obj);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onResume() {
		// Opening the screen counts as reading everything, so the count and the launcher badge
		// both drop to zero.
		application.setNewMsgNum(0);//打开应用,未读短信清零，
		BadgeUtil.setBadgeCount(getApplicationContext(),application.getNewMsgNum());//角标
		//登录日期不是今天则重新获取用户信息
		if(NetWorkUtil.isNetworkAvailable(context)){
			// Refetches only when a login date is stored and it differs from today's formatted
			// date. An empty stored date skips the refresh, as does having no network.
			if(!TextUtils.isEmpty(sp.getLoginDate())){
				if(!(sp.getLoginDate()).equals(DateFormatUtil.dateFormat3()))
					getUserInfo();
			}
		}
		super.onResume();
	}

	/**
	 * 切换到我的Tab
	 *
	 * @param str
	 */
	public void onEventMainThread(String str) {
		// Checking the button inside the RadioGroup fires onCheckedChanged, which switches to the
		// my tab and redraws all icons.
		if("myBtn".equals(str)) {
			myBtn.setChecked(true);
		}
	}

	/**
	 * 初始化底部tab
	 */
	public void initBottomTab(){
		//注册底部按钮
		mainTab = (RadioGroup) findViewById(R.id.main_tab);
		// The listener is set before messageBtn.setChecked(true) below, so the initial check
		// already draws the message tab through onCheckedChanged.
		mainTab.setOnCheckedChangeListener(this);
		Constant.mainTabHeight = mainTab.getHeight();
		// The intents must exist before setupIntent, because each tab spec takes its intent as
		// content.
		prepareIntent();	//设置Intent
		setupIntent();

		messageBtn = (RadioButton) findViewById(R.id.messageBtn);
		activityBtn = (RadioButton) findViewById(R.id.activityBtn);
		fastBtn = (RadioButton) findViewById(R.id.fastBtn);
		classBtn = (RadioButton) findViewById(R.id.classBtn);
		myBtn = (RadioButton) findViewById(R.id.myBtn);
		kuaiJieLayout = (FrameLayout)findViewById(R.id.kuaiJieLayout);//快捷方式布局
		btnLayout = (LinearLayout) findViewById(R.id.btnLayout);
		closeBtn = (ImageView)findViewById(R.id.closeBtn);

		// This fires onCheckedChanged, which reads fastBtn, classBtn, myBtn and kuaiJieLayout. All
		// of them are looked up above for that reason.
		messageBtn.setChecked(true);
		//绑定click事件
		fastBtn.setOnClickListener(this);
		closeBtn.setOnClickListener(this);
		messageBtn.setOnClickListener(this);
		//如果是管理
		Drawable topDrawable ;
		if(sp.getRole() == RoleType.PRINCIPAL){
			topDrawable = getResources().getDrawable(R.drawable.guanli);
		}else{
			topDrawable = getResources().getDrawable(R.drawable.banji);
		}

		//如果不是家长
		if(sp.getRole()!=RoleType.PARENT){
			activityBtn.setText("教育");
		}
		// setCompoundDrawables draws using the drawable's own bounds, so the bounds are set to its
		// minimum size first. Without them the icon would not show. The same pair of calls recurs
		// wherever icons are swapped.
		topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
		classBtn.setCompoundDrawables(null, topDrawable, null, null);

		// NOTE: 重置了单击回调
		handleBottomClike();

		// Children get a touch first, so shortcut buttons still receive their clicks. Touches on
		// empty parts of the panel are consumed here and do not reach the tab content beneath it.
		kuaiJieLayout.setOnTouchListener(new OnTouchListener() {//拦截快捷栏触摸事件，防止穿透到下层
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
	}

	/**
	 * 	底部导航栏 判断双击and单击
	 */
	 private void handleBottomClike() {

		 // Each of the my, class and activity buttons gets its own DoubleClickUtil. A single click
		 // updates the two tab flags, and a double click posts an EventBus string that other
		 // screens may subscribe to. When the touch listener returns true, the button's own touch
		 // handling does not see that event.
		 DoubleClickUtil doubleClickUtil = new DoubleClickUtil
				 (context, new DoubleClickUtil.ISingleClick() {
					 @Override
					 public void handleSingleClick() {
						 isMsgIndexCurrent = false;
						 isClassIndexCurrent = false;
					 }
				 }, new DoubleClickUtil.IDoubleClick() {
					 @Override
					 public void handleDoubleClick() {
						 EventBus.getDefault().post("my_double_click");
					 }
				 });
		 myBtn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return doubleClickUtil.gestureDetector.onTouchEvent(event);
			}
		});


		 DoubleClickUtil classDoubleClickUtil = new DoubleClickUtil
				 (context, new DoubleClickUtil.ISingleClick() {
					 @Override
					 public void handleSingleClick() {
						 isClassIndexCurrent = true;
						 isMsgIndexCurrent = false;
					 }
				 }, new DoubleClickUtil.IDoubleClick() {
					 @Override
					 public void handleDoubleClick() {

						 EventBus.getDefault().post("class_double_click");
					 }
				 });
		 classBtn.setOnTouchListener(new View.OnTouchListener() {
			 @Override
			 public boolean onTouch(View v, MotionEvent event) {
				 return classDoubleClickUtil.gestureDetector.onTouchEvent(event);
			 }
		 });

		 DoubleClickUtil qinzidoubleClickUtil = new DoubleClickUtil
				 (context, new DoubleClickUtil.ISingleClick() {
					 @Override
					 public void handleSingleClick() {
						 isClassIndexCurrent = false;
						 isMsgIndexCurrent = false;
					 }
				 }, new DoubleClickUtil.IDoubleClick() {
					 @Override
					 public void handleDoubleClick() {

						 EventBus.getDefault().post("activity_double_click");
					 }
				 });
		 activityBtn.setOnTouchListener(new View.OnTouchListener() {
			 @Override
			 public boolean onTouch(View v, MotionEvent event) {
				 return qinzidoubleClickUtil.gestureDetector.onTouchEvent(event);
			 }
		 });
	 }

	/**
	 * 加载数据
	 */
	public void initData(){
		myFlag = getIntent().getStringExtra("changeAccount");//fix change account
		adDB = new AdDB(context);
		adBrowseDB = new AdBrowseDB(context);
		adOperaDB = new AdOperaDB(context);
		// Clears stored ad-browse records before new ads are fetched.
		adBrowseDB.deleteBefore();//删除之前的浏览记录
		// Online, the stored string is reset to the two fixed labels, and businessToView adds the
		// rest once the responses arrive. Offline, the list comes from the stored string:
		// "签到,排行榜,园所官网," splits into three labels, since split drops the trailing empty piece.
		if(NetWorkUtil.isNetworkAvailable(context)){
			sp.setShutCutStr("");
			textList.add("签到");
			textList.add("排行榜");
			sp.setShutCutStr(sp.getShutCutStr()+"签到,排行榜,");
		}else{
			if(!TextUtils.isEmpty(sp.getShutCutStr())){
				String[]str=sp.getShutCutStr().split(",");
				for(int i=0;i<str.length;i++){
					textList.add(str[i]);
				}
			}else{
				textList.add("签到");
				textList.add("排行榜");
				sp.setShutCutStr(sp.getShutCutStr()+"签到,排行榜,");
			}
		}
		// Draws the grid at once from the initial labels. Later businessToView calls redraw it as
		// entries are added.
		createButton();
		if (NetWorkUtil.isNetworkAvailable(this)) {
			checkPwd();
			if(Constant.hasCheckedVersion==0){//检查版本
				checkVersion();
			}
			//用户重新登录则获取用户信息
			if(!TextUtils.isEmpty(myFlag) && myFlag.equals("reLogin")){
				getUserInfo();
			}else{
				new Thread(schBusBusinessRunnable).start();
			}
			getSchoolCalendar();
			new Thread(getMsgBusinessRunnable).start();
			getAd();
			UploadAdRecordUtil.uploadAdRecord(context,sp.getGuid(),adOperaDB);
			GetKeFuContacts();
			startService();//收信
		}
		// This local AccountDB hides the field. The current account is inserted only when the
		// table has no rows, so an existing list is never overwritten here.
		AccountDB accountDB = new AccountDB(this);
		List<LoginAccount> accountList = accountDB.getAllAccount();
		if(accountList == null || accountList.size() == 0){
			accountDB.insert(new LoginAccount(sp.getGuid(), sp.getAccount(),
					sp.getInputPassword(), sp.getImg(), System.currentTimeMillis()));
		}
		// A pending launch ad is stored in preferences. Type 3 opens the ad screen with a material
		// guid, and type 2 routes the link by its form. Both values are then cleared so the ad
		// opens only once.
		if(sp.getADType()!=0){
			Intent intent=new Intent(this, AdWithinChainActivity.class);
			if(sp.getADType()== 3){
				intent.putExtra("materialGuid", sp.getADUrl());
				startActivity(intent);
			}
			if(sp.getADType()== 2){
				if(sp.getADUrl().contains("ak://")){
					LinkModel.insidePage(this,sp.getADUrl()+"@启动广告");
				}else if(sp.getADUrl().contains("3arencai.com")){
					// The pattern accepts exactly 11 digits with a leading 1. A 10-digit string,
					// or one starting with 2, fails it.
					if(sp.getTel().matches("^[1]\\d{10}$")){
						context.startActivity(new Intent(context, SDK_WebApp.class));
					}else {
						context.startActivity(new Intent(context, SubmitPhoneNumberActivity.class));
					}
				}else{
					intent.putExtra("linkUrl", sp.getADUrl());
					startActivity(intent);
				}
			}
			sp.setADType(0);
			sp.setADUrl("");
		}
	}

	/**
	 * 根据业务状态显示和隐藏按钮
	 */
	public void businessToView(){
		// Each block appends its label only when it is absent, because this method runs several
		// times (handler, checkBusiness, parse errors). The label is also appended to the stored
		// string so an offline start can restore it. The order of the blocks sets the order in the
		// grid.
		if(sp.getIsFeemall() == 3){//幼教商城
			if(!textList.contains("幼教商城")){
				textList.add("幼教商城");
				sp.setShutCutStr(sp.getShutCutStr()+"幼教商城,");
			}

		}

		if(isShowBus == 1){//校车定位
			if(!textList.contains("校车定位")){
				textList.add("校车定位");
				sp.setShutCutStr(sp.getShutCutStr()+"校车定位,");
			}}

		if(!TextUtils.isEmpty(sp.getSchoolUrl())){//园所官网
			if(!textList.contains("园所官网")){
				textList.add("园所官网");
				sp.setShutCutStr(sp.getShutCutStr()+"园所官网,");
			}
			}

		// Staff get the sign-up entry and parents get the recommendation entry below. Both open
		// the same sign-up screen.
		if(sp.getRole()!=RoleType.PARENT){//报名登记
					if(!textList.contains("报名登记")){
						textList.add("报名登记");
						sp.setShutCutStr(sp.getShutCutStr()+"报名登记,");
					}
				}



		if(sp.getRole()==RoleType.PARENT) {//生源推荐
			if(!textList.contains("新生推荐")){
				textList.add("新生推荐");
				sp.setShutCutStr(sp.getShutCutStr()+"新生推荐,");
			}
		}

		String str=null;
		for(int i=0;i<textList.size();i++){
			str+=textList.get(i);
		}
		// The recruitment shortcut is only for staff whose recruitment login state is 1. Its title
		// differs between the principal and other staff. isContains matches either title, so
		// switching roles never adds a second entry.
		if(sp.getRole()!=RoleType.PARENT && sp.getRencaiLoginState() == 1){
			if(!isContains()){
				String title;
				if(sp.getRole()==RoleType.PRINCIPAL){
					title="3A幼教人才";
				}else{
					title="3A幼教人才库";
				}

				textList.add(title);
				sp.setShutCutStr(sp.getShutCutStr()+title+",");
			}

		}
		// runOnUiThread runs the redraw immediately when already on the main thread, and posts it
		// otherwise.
		runOnUiThread(new Runnable() {
			public void run() {
				createButton();
			}
		});
	}

	/**
	 * Matches by substring, so both recruitment titles count as present.
	 */
	private boolean isContains(){
		if(textList!=null){
			int length=textList.size();
			for(int i=0;i<length;i++){
				if(textList.get(i).contains("3A幼教人才"))
					return true;
			}
			return false;
		}else
			return false;

	}
	
	/**
	 * 创建快捷按钮，绑定事件
	 */
	public void createButton(){
		// Clearing first lets the method rebuild from scratch on each call without stacking copies
		// of the grid. An empty list hides the area instead.
		btnLayout.removeAllViews();
		if(textList!=null&&textList.size()>0){

			btnLayout.setVisibility(View.VISIBLE);

			RelativeLayout rLayout = new RelativeLayout(this);
			rLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT));
			// n is the row index. It starts at -1 and increases when j%4 is 0, so items 0-3 are
			// row 0 and items 4-7 are row 1.
			int n=-1;
			for(int j=0;j<textList.size();j++){
				String child = textList.get(j);
				
				LinearLayout layout=new LinearLayout(this);
				layout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
				layout.setOrientation(LinearLayout.VERTICAL);
				layout.setGravity(Gravity.CENTER_HORIZONTAL);
				
				ImageView img = new ImageView(this);
				img.setScaleType(ScaleType.CENTER_CROP);
				// The icon side is a seventh of the screen width: 154 px on a 1080 px screen. A
				// label with no matching image, for example one restored from the stored string,
				// gets an empty ImageView.
				img.setLayoutParams(new LayoutParams(ScreenUtils.getScreenWidth(this)/7, ScreenUtils.getScreenWidth(this)/7));
				if(child.equals("签到")){
					img.setImageResource(R.drawable.qiandao);
				}else if(child.equals("排行榜")){
					img.setImageResource(R.drawable.paihangbang);
				}else if(child.equals("益智游戏")){
					img.setImageResource(R.drawable.game);
				}else if(child.equals("幼教商城")){
					img.setImageResource(R.drawable.shangcheng);
				}else if(child.equals("校车定位")){
					img.setImageResource(R.drawable.xiaochendingwei);
				}else if(child.equals("交学费")){
					img.setImageResource(R.drawable.paypal);
				}else if(child.equals("园所官网")){
					img.setImageResource(R.drawable.weiwang);
				}else if(child.equals("报名登记")){
					img.setImageResource(R.drawable.signup);
				}else if(child.equals("新生推荐")){
					img.setImageResource(R.drawable.signup);
				}else if(child.equals("3A幼教人才库")||child.equals("3A幼教人才")){
					img.setImageResource(R.drawable.recruitment);
				}
				
				TextView numText=new TextView(this);
				numText.setText(child);
				numText.setTextColor(getResources().getColor(R.color.darkgray));
				numText.setTextSize(10);
				numText.setGravity(Gravity.CENTER_HORIZONTAL);
				
				// Each cell is a square 60 px wider than the icon, giving 214 px at a width of
				// 1080.
				RelativeLayout.LayoutParams btParams = new RelativeLayout.LayoutParams(ScreenUtils.getScreenWidth(this)/7+60, ScreenUtils.getScreenWidth(this)/7+60);
				
				if(j%4==0){//一行显示四个
					n++;
				}
				//解决适配
				if(ScreenUtils.getScreenWidth(this)>=1080){
					// With width 1080, the column step is (1080-60)/4+10 = 265. The third column
					// (j%4 = 2) therefore gets 30+530 = 560. A 720 px screen takes the middle
					// branch: its second column gets 175+10 = 185.
					btParams.leftMargin =  30+((ScreenUtils.getScreenWidth(this)-60)/4+10)*(j%4);
				}else if(ScreenUtils.getScreenWidth(this)>480&&ScreenUtils.getScreenWidth(this)<1080){
					btParams.leftMargin =(((ScreenUtils.getScreenWidth(this)-60)/4+10)*(j%4))+10;
				}else{//480及以下
					btParams.leftMargin =(((ScreenUtils.getScreenWidth(this)-60)/4+10)*(j%4))+3;
				}

					// Row 0 sits at the top. With height 1920 and width 1080, row 1 gets 1920/21 +
					// 154 = 91 + 154 = 245, and row 2 gets 1920/12 + 164*2 = 160 + 328 = 488.
					// Screens 800 px high or less use the /15 formula for row 1.
					if(n<=0){
						btParams.topMargin = 0;
					}else if(n==1){
						if(ScreenUtils.getScreenHeight(this)>800){
							btParams.topMargin = (ScreenUtils.getScreenHeight(this)/21)+(ScreenUtils.getScreenWidth(this)/7*n);
						}else{
							btParams.topMargin = (ScreenUtils.getScreenHeight(this)/15)+((ScreenUtils.getScreenWidth(this)/7-10)*n);
						}
					}else{
						btParams.topMargin = (ScreenUtils.getScreenHeight(this)/12)+((ScreenUtils.getScreenWidth(this)/7+10)*n);

					}

					layout.addView(img);
					layout.addView(numText);
						//设置点击事件
					layout.setTag(j);
					layout.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							String text = textList.get((Integer) v.getTag());
							if(text.equals("签到")){
								// Each launch in this handler runs only when
								// DoubleClickUtil.onlyOne() returns true.
								if(DoubleClickUtil.onlyOne()){
									startActivity(new Intent(ReviseMainFrameActivity.this,ReviseSignActivity.class));
								}
							}else if(text.equals("排行榜")){
								if(DoubleClickUtil.onlyOne()){
									startActivity(new Intent(ReviseMainFrameActivity.this,ReviseRankingActivity.class));
								}
							}else if(text.equals("益智游戏")){
								if(DoubleClickUtil.onlyOne()){
									Intent intent2 = new Intent(ReviseMainFrameActivity.this,ReviseActiviesIntroduceActivity.class);
									intent2.putExtra("flag", 7);
									startActivity(intent2);
								}
							}else if(text.equals("幼教商城")){
								if(DoubleClickUtil.onlyOne()){
									startActivity(new Intent(ReviseMainFrameActivity.this,ShopMallActivity.class));
								}
							}else if(text.equals("校车定位")){
								if(DoubleClickUtil.onlyOne()){
									startActivity(new Intent(ReviseMainFrameActivity.this,SchoolBusOnlyMapActivity.class));
								}
							}else if(text.equals("交学费")){
								if(DoubleClickUtil.onlyOne()){
									startActivity(new Intent(ReviseMainFrameActivity.this,ChargeRecordActivity.class));
								}
							}else if(text.equals("园所官网")){
								if(DoubleClickUtil.onlyOne()){
									Intent intent3 = new Intent(ReviseMainFrameActivity.this,ReviseActiviesIntroduceActivity.class);
									intent3.putExtra("flag", 9);
									startActivity(intent3);
								}
							}else if(text.equals("报名登记")){
								if(DoubleClickUtil.onlyOne()){
									startActivity(new Intent(ReviseMainFrameActivity.this,ReviseSignUpActivity.class));
								}
							}else if(text.equals("新生推荐")){
								if(DoubleClickUtil.onlyOne()){
									startActivity(new Intent(ReviseMainFrameActivity.this,ReviseSignUpActivity.class));
								}
							}else if(text.equals("3A幼教人才库")||text.equals("3A幼教人才")){
								if(DoubleClickUtil.onlyOne()){
									// A role-keyed analytics event is sent only for the principal,
									// head teacher and teacher roles, before the web app opens. If
									// the phone fails the 11-digit check, the user goes to the
									// phone form instead.
									if(sp.getTel().matches("^[1]\\d{10}$")){
										Properties prop=new Properties();
										String role="";
										if(sp.getRole()==RoleType.PRINCIPAL){
											role="园长";
											prop.setProperty("school_master",role);
											StatService.trackCustomKVEvent(context,"analysis_20181619_04",prop);
										}else if(sp.getRole()==RoleType.MAIN_TEACHER){
											role="班主任";
											prop.setProperty("class_master",role);
											StatService.trackCustomKVEvent(context,"analysis_20181619_03",prop);
										}else if(sp.getRole()==RoleType.TEACHER){
											role="教师";
											prop.setProperty("class_teacher",role);
											StatService.trackCustomKVEvent(context,"analysis_20181619_03",prop);
										}
										startActivity(new Intent(ReviseMainFrameActivity.this,SDK_WebApp.class));
									}else{
										startActivity(new Intent(ReviseMainFrameActivity.this, SubmitPhoneNumberActivity.class));
									}
								}
							}
						}
					});
					rLayout.addView(layout,btParams);
			}
			btnLayout.addView(rLayout);
		}else{
			btnLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 底部按钮及快捷栏按钮事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.messageBtn://消息
				isMsgIndexCurrent = true;
				isClassIndexCurrent = false;

				if(sp.getRole()!=RoleType.PARENT){
					sendBroadcast(new Intent("action_showmsg"));
				}
				break;

			case R.id.classBtn://班级管理
				// The double-click event is posted only when DoubleClickUtil.onlyOne() returns
				// false while this tab is already checked.
				if(!DoubleClickUtil.onlyOne() && classBtn.isChecked()) {
					EventBus.getDefault().post("class_double_click");
				}
				isClassIndexCurrent = true;
				isMsgIndexCurrent = false;
				break;

			// The panel starts transparent, at zero scale and at the bottom of the screen. It then
			// animates to full size at y 0 over 300 ms. The start position must be set first, or
			// the y animation has no effect.
			case R.id.fastBtn://快捷图标点击，显示快捷方式栏
				Constant.isFastShow = true;
				kuaiJieLayout.setVisibility(View.VISIBLE);
				kuaiJieLayout.setAlpha(0.0f); //透明度动画
				kuaiJieLayout.setScaleX(0.0f);   //缩放动画
				kuaiJieLayout.setScaleY(0.0f);   //缩放动画
				kuaiJieLayout.setY(ScreenUtils.getScreenHeight(context));// 使用动画移动需要先设置初始位置为底部，然后使用y属性，才生效
				kuaiJieLayout.animate().alpha(1.0f).scaleX(1.0f).scaleY(1.0f).y(0).setDuration(300).start();
				break;

			case R.id.activityBtn:
				isMsgIndexCurrent = false;
				isClassIndexCurrent = false;
				if(!DoubleClickUtil.onlyOne() && activityBtn.isChecked()) {
					EventBus.getDefault().post("activity_double_click");
				}
				break;
			case R.id.myBtn:
				isMsgIndexCurrent = false;
				isClassIndexCurrent = false;
				if(!DoubleClickUtil.onlyOne() && myBtn.isChecked()) {
					EventBus.getDefault().post("my_double_click");
				}
				break;

			case R.id.closeBtn:
				Constant.isFastShow=false;

				//透明度、缩放和移动动画
				kuaiJieLayout.animate().alpha(0.0f).scaleX(0.0f).scaleY(0.0f).y(ScreenUtils.getScreenHeight(context)).setDuration(300).start();

				//动画结束后隐藏快捷栏
				kuaiJieLayout.postDelayed(new Runnable() {
					@Override
					public void run() {
						kuaiJieLayout.setVisibility(View.GONE);
					}
				},300);

				break;

			default:
				break;
		}
	}

	/**
	 * 配置intent
	 */
	private void prepareIntent() {
		//REVISE:消息中心（家长版）
		if(sp.getRole()==RoleType.PARENT){
			messageIntent = new Intent(this,MessageStuMainActivity.class);
		}else{//REVISE:消息中心（老师版）
			messageIntent = new Intent(this,ReviseMsgMainTeacherActivity.class);
		}

		//REVISE:班级
		if(sp.getRole() == RoleType.PARENT){
			classIntent = new Intent(this,ReviseClassActivity.class);
		}else{
			if(sp.getRole() == RoleType.PRINCIPAL){
				classIntent = new Intent(this,ReviseManagerActivity.class);
			}else{
				classIntent = new Intent(this,ReviseMClassActivity.class);
			}
		}
		//REVISE:活动
		activityIntent = new Intent(this,ReviseActivitiesActivity.class);
		//REVISE:我的
		myIntent = new Intent(this,ReviseMyActivity.class);
	}
	
	/**
	 * 配置tab
	 */
	private void setupIntent() {
		// Tabs are added in the order message, activity, class, my. Their tags must match the ones
		// passed to setCurrentTabByTag in onCheckedChanged and msgTip.
		mTabHost = getTabHost();
		TabHost localTabHost = mTabHost;
		localTabHost.addTab(buildTabSpec(TAB_TAG_MESSAGE, 
				R.string.tab_dynamic, R.drawable.dynamic_icon, messageIntent));
		localTabHost.addTab(buildTabSpec(TAB_TAG_ACTIVITY, 
				R.string.tab_message, R.drawable.message_icon, activityIntent));
		localTabHost.addTab(buildTabSpec(TAB_TAG_CLASS, 
				R.string.tab_more, R.drawable.more_icon, classIntent));
		localTabHost.addTab(buildTabSpec(TAB_TAG_MY, 
				R.string.tab_more, R.drawable.more_icon, myIntent));
	}
	
	private TabHost.TabSpec buildTabSpec(String tag, int resLabel, int resIcon, Intent content) {
		return mTabHost.newTabSpec(tag).setIndicator(getString(resLabel),
				getResources().getDrawable(resIcon)).setContent(content);
	}

	/**
	 * 注册广播接收器
	 */
	public void registbroadcast(){
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Constant.UPDATEPERSONINFO_ACTION);
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		intentFilter.addAction(Constant.OFFLINE_ACTION);
		intentFilter.addAction(Constant.ONLINE_ACTION);
		intentFilter.addAction(Constant.INBOX_ACTION);
		intentFilter.addAction(Constant.NOUNREADMSG_ACTION);
		intentFilter.addAction("action_uploadImgOk");
		intentFilter.addAction("action_message");
		intentFilter.addAction("action_teacher_parent_study");
		intentFilter.addAction("action_transfeRecord");
		intentFilter.addAction("action_clickRecord");
		intentFilter.addAction("action_hidefast");
		intentFilter.addAction("action_showfast");
		intentFilter.addAction("action_refresh_msgtip");
		intentFilter.addAction("action_update_version");
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// Context.RECEIVER_NOT_EXPORTED exists from API 33. With it, other apps cannot send these
		// actions to the receiver, while system broadcasts such as connectivity changes still
		// arrive.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(broadcastReceiver, intentFilter);
		}
	}

	/**
	 * Assigned in onCreate and read in onResume for the unread count.
	 */
	private BaseApplication application;
	/**
	 * Runs on the main thread and dispatches on the action string. It is unregistered in
	 * onDestroy.
	 */
	public  BroadcastReceiver broadcastReceiver=new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();//获取的是发送广播时定义的Action
			if(action.equals(Constant.UPDATEPERSONINFO_ACTION)){
				getUserInfo();
			} else if(action.equals("action_message")){//消息tip
				refreshMsgTip();
			} else if(action.equals("action_teacher_parent_study")) {
				refreshMsgTip();
			} else if(action.equals("action_transfeRecord")){//转班记录显示小红点
				Constant.backToFront = -1;
				// The class icon gets its tip dot only while the stored tip flag is set and the
				// user is a parent. A click broadcast clears both the flag and the dot.
				if(sp.getIsTransfeRecordTip() && sp.getRole() ==RoleType.PARENT){//保证tip存在且为家长
					transfeRecordTip();
				}
			} else if(action.equals("action_clickRecord")){//转班记录点击清空小红点
				Constant.backToFront = -1;
				sp.setIsTransfeRecordTip(false);
				transfeRecordTipRemove();
			} else if(action.equals("action_hidefast")) {//隐藏快捷栏
				kuaiJieLayout.setVisibility(View.GONE);
				Constant.isFastShow =false;
			} else if(action.equals("action_showfast")) {//显示快捷栏
				kuaiJieLayout.setVisibility(View.VISIBLE);
				Constant.isFastShow =true;
			} else if(action.equals("action_refresh_msgtip")){//手动刷新消息小红点
				refreshMsgTip();
			} else if(action.equals("action_update_version")) {//检查版本升级
				checkVersion();
			} else if(action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				//网络变化时判断是否有网络
				ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(
						Context.CONNECTIVITY_SERVICE);
				NetworkInfo mobNetInfo = connectivityManager
						.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				NetworkInfo wifiNetInfo = connectivityManager
						.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				if ((mobNetInfo != null && mobNetInfo.isConnected()) ||
						(wifiNetInfo != null && wifiNetInfo.isConnected())) {
					EventBus.getDefault().post("WaitUploadLayout_need_to_visible");

					//网络恢复时，启动服务上传失败的资料
					Intent uploadImgIntent = new Intent(context, FileUploadServiceNew.class);

					uploadImgIntent.putExtra("type", "failure");

					// startService can throw, for example IllegalStateException when the app is in
					// the background on API 26 and later, so failures are only logged.
					try {
						BaseApplication.getContext().startService(uploadImgIntent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				else {
					EventBus.getDefault().post("action_upload_finished");//无网络时通知上传结束
				}
			}
		}
	};

	Runnable schoolCalendar = new Runnable() {
		
		@Override
		public void run() {
			// Runs on a worker thread. A null response, or one containing "NetWorkErr", is
			// skipped, leaving the cleared calendar table empty until a later attempt.
			String url = DataConstant.HttpUrl+DataConstant.SchoolCalendar+sp.getSchGuid();		
			String schCalendarJson = NetworkTool.getJsonData(url);
			if (schCalendarJson != null && !schCalendarJson.contains("NetWorkErr")){
				parseSchCalendarJson(schCalendarJson);
			}
	    }
	};
		
		Runnable getMsgBusinessRunnable = new Runnable() {
			
			@Override
			public void run() {
				
				// With no user guid, message 2 is still sent so the YXT_OK broadcast goes out.
				// parseBusinessJsonData sends the same message on success and on JSON errors,
				// while a failed request sends nothing.
				if(TextUtils.isEmpty(sp.getGuid())){
					handler.sendEmptyMessage(2);
				}else{
					String url = DataConstant.HttpUrl + "EmailInfo/GetSchBusinessModel/" + sp.getGuid();
					String result = NetworkTool.getJsonData(url);
					if(result != null && !result.contains("NetWorkErr")) {
						parseBusinessJsonData(result);
					}
				}
		    }
		};

		Runnable getAccountScoreRunnable = new Runnable() {
			
			@Override
			public void run() {
				
				String url = DataConstant.HttpUrl + "PersonInfo/GetMoneyAndPoints/" + sp.getGuid();
				String result = NetworkTool.getContent(url);
				if(result != null && !result.contains("NetWorkErr")){
					try {
						account = new JSONObject(result).getString("Money");
						score = new JSONObject(result).getString("Points");

						// && binds tighter than ||. The dialog appears when money is neither "0"
						// nor "0.00", or when points are not "0". Money "0.00" with points "5"
						// shows it, and "0" with "0" does not.
						if(!account.equals("0") && !account.equals("0.00") || !score.equals("0")){
							handler.sendEmptyMessage(3);
						}
					} catch (NumberFormatException e) {							
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				

		    }
		};

		
public void getUserInfo(){
	
	    // Storing 0 makes the next onCreate's one-day check pass, so login runs again on the next
	    // start. The thread reports back to the handler.
	    sp.setLastLoginTime(0);
		new UserInfoThread(this, handler, sp.getAccount(), sp.getInputPassword()).start();
	}

@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	super.onActivityResult(requestCode, resultCode, data);
} 
	
	Runnable schBusBusinessRunnable = new Runnable() {
		
		@Override
		public void run() {
			
			// With no guid nothing happens, and businessToView is not called from here. When
			// online, the result is parsed on the main thread. When offline, NETWORK_ERR is sent
			// and the shortcuts are rebuilt without the school bus entry.
			if(!TextUtils.isEmpty(sp.getGuid())){
				String url = DataConstant.HttpUrl+DataConstant.GetSchBusBusiness+sp.getGuid();
				if(NetWorkUtil.isNetworkAvailable(ReviseMainFrameActivity.this)){					
				    final String result = NetworkTool.getJsonData(url);
				    if(result != null && !result.contains("NetWorkErr")) {
				    	runOnUiThread(new Runnable() {
				    		public void run() {
				    			parseJsonData(result);
				    		}
				    	});
				    }
				}else{
					handler.sendEmptyMessage(NETWORK_ERR);
					runOnUiThread(new Runnable() {
						public void run() {
							businessToView();
						}
					});
				}
			}
			    
	    }
	};
	
	Runnable isBindRouteRunnable = new Runnable() {
		
		@Override
		public void run() {
			String url = DataConstant.HttpUrl+DataConstant.IsBindRoute+sp.getGuid();
		    String result = NetworkTool.getContent(url);
		    if(result != null && !result.contains("NetWorkErr")) {
		    	// Any usable response containing the text "true" counts as bound, and every other
		    	// usable response counts as not bound.
		    	if(result.contains("true")){
		    		handler.sendEmptyMessage(STUBUSINESS_OK);
		    	}else{
		    		handler.sendEmptyMessage(STUBUSINESS_ERR);
		    	}
		    }
	    }
	};

/**
 * 底部tab切换：统计点击，刷新图标和文字颜色并切换页面
 * @param checkedId 选中的按钮id
 */
public void onCheckedChanged(RadioGroup group, int checkedId) {
	// The first switch builds one analytics property keyed by role. school_master is the default
	// for the principal role and any unlisted role. The second switch sends it and switches the tab.
	Properties prop=null;
	switch (checkedId) {
		case R.id.messageBtn:
		case R.id.classBtn:
		case R.id.activityBtn:
		case R.id.myBtn:
			prop=new Properties();
			String role="school_master";
			if(sp.getRole()==RoleType.PARENT){
				role="class_parents";
			}else if(sp.getRole()==RoleType.TEACHER){
				role="class_techer";
			}else if(sp.getRole()==RoleType.MAIN_TEACHER){
				role="class_master";
			}
			prop.setProperty(role,role);
			break;
	}
	
  // Each case redraws all five bottom icons. The selected tab uses its _press variant, and the
  // message icon uses the tip variant while Constant.unReadMsgNum > 0. The class icon shows a tip
  // for parents with the transfer flag, and the manage icon for principals. Each case then
  // switches the tab, hides the shortcut panel, recolors the text and records flag.
  switch (checkedId) {
	case R.id.messageBtn://消息
		if(prop!=null){
			StatService.trackCustomKVEvent(context,"analysis_20181027_10",prop);
		}
		if(sp.getRole()!=RoleType.PARENT){
			sendBroadcast(new Intent("action_showmsg"));
		}

		isClassIndexCurrent = false;
		isMsgIndexCurrent = true;
		Drawable topDrawable1;
		// An unread count of 3 gives the pressed icon with a dot, and 0 gives the plain pressed
		// icon.
		if(Constant.unReadMsgNum > 0)
			topDrawable1 = getResources().getDrawable(R.drawable.xiaoxi_tip_press);
		else
			topDrawable1 = getResources().getDrawable(R.drawable.xiaoxi_press);

		topDrawable1.setBounds(0, 0, topDrawable1.getMinimumWidth(), topDrawable1.getMinimumHeight());
        messageBtn.setCompoundDrawables(null, topDrawable1, null, null);
        Drawable topDrawable2 = getResources().getDrawable(R.drawable.active);
        topDrawable2.setBounds(0, 0, topDrawable2.getMinimumWidth(), topDrawable2.getMinimumHeight());
        activityBtn.setCompoundDrawables(null, topDrawable2, null, null);    	
        Drawable topDrawable3 = getResources().getDrawable(R.drawable.add_list);
        topDrawable3.setBounds(0, 0, topDrawable3.getMinimumWidth(), topDrawable3.getMinimumHeight());
        fastBtn.setCompoundDrawables(null, topDrawable3, null, null);
        Drawable topDrawable4;

        // The class icon shows the transfer-record dot only for parents whose dot flag is
        // still set.
        if(sp.getIsTransfeRecordTip() && sp.getRole() == RoleType.PARENT){
        	topDrawable4 = getResources().getDrawable(R.drawable.banji_tip);
		} else if(sp.getRole() == RoleType.PRINCIPAL)
			topDrawable4 = getResources().getDrawable(R.drawable.guanli);
        else
			topDrawable4 = getResources().getDrawable(R.drawable.banji);

        topDrawable4.setBounds(0, 0, topDrawable4.getMinimumWidth(), topDrawable4.getMinimumHeight());
        classBtn.setCompoundDrawables(null, topDrawable4, null, null);
        Drawable topDrawable5 = getResources().getDrawable(R.drawable.my);
        topDrawable5.setBounds(0, 0, topDrawable5.getMinimumWidth(), topDrawable5.getMinimumHeight());
        myBtn.setCompoundDrawables(null, topDrawable5, null, null);
		// Changes the tab content to the message screen and hides any open shortcut panel.
		mTabHost.setCurrentTabByTag(TAB_TAG_MESSAGE);
		kuaiJieLayout.setVisibility(View.GONE);
		messageBtn.setTextColor(getResources().getColor(R.color.Orange));
		activityBtn.setTextColor(getResources().getColor(R.color.index_unselect_color));
		classBtn.setTextColor(getResources().getColor(R.color.index_unselect_color));
		myBtn.setTextColor(getResources().getColor(R.color.index_unselect_color));
		flag = 0;
		break;
	case R.id.classBtn://班级管理
		if(prop!=null){
			StatService.trackCustomKVEvent(context,"analysis_20181027_11",prop);
		}
		// The message icon still shows its dot here, but in the unselected form, because another
		// tab now has focus.
		isClassIndexCurrent = true;
		isMsgIndexCurrent = false;
		Drawable topDrawable16;
		if(Constant.unReadMsgNum > 0)
			topDrawable16 = getResources().getDrawable(R.drawable.xiaoxi_tip);
		else
			topDrawable16 = getResources().getDrawable(R.drawable.xiaoxi);
		topDrawable16.setBounds(0, 0, topDrawable16.getMinimumWidth(), topDrawable16.getMinimumHeight());
		messageBtn.setCompoundDrawables(null, topDrawable16, null, null);

		Drawable topDrawable17 = getResources().getDrawable(R.drawable.active);
		topDrawable17.setBounds(0, 0, topDrawable17.getMinimumWidth(), topDrawable17.getMinimumHeight());
		activityBtn.setCompoundDrawables(null, topDrawable17, null, null);
		Drawable topDrawable18 = getResources().getDrawable(R.drawable.add_list);
		topDrawable18.setBounds(0, 0, topDrawable18.getMinimumWidth(), topDrawable18.getMinimumHeight());
		fastBtn.setCompoundDrawables(null, topDrawable18, null, null);
		Drawable topDrawable19;
		if(sp.getIsTransfeRecordTip() && sp.getRole() == RoleType.PARENT){
			topDrawable19 = getResources().getDrawable(R.drawable.banji_tip_press);
		} else if(sp.getRole() == RoleType.PRINCIPAL)
			topDrawable19 = getResources().getDrawable(R.drawable.guanli_press);
		else
			topDrawable19 = getResources().getDrawable(R.drawable.banji_press);

		topDrawable19.setBounds(0, 0, topDrawable19.getMinimumWidth(), topDrawable19.getMinimumHeight());
		classBtn.setCompoundDrawables(null, topDrawable19, null, null);
		Drawable topDrawable20 = getResources().getDrawable(R.drawable.my);
		topDrawable20.setBounds(0, 0, topDrawable20.getMinimumWidth(), topDrawable20.getMinimumHeight());
		myBtn.setCompoundDrawables(null, topDrawable20, null, null);
		mTabHost.setCurrentTabByTag(TAB_TAG_CLASS);
		kuaiJieLayout.setVisibility(View.GONE);
		messageBtn.setTextColor(getResources().getColor(R.color.index_unselect_color));
		activityBtn.setTextColor(getResources().getColor(R.color.index_unselect_color));
		classBtn.setTextColor(getResources().getColor(R.color.Orange));
		myBtn.setTextColor(getResources().getColor(R.color.index_unselect_color));
		flag = 2;
		break;
	case R.id.activityBtn://活动
		if(prop!=null){
			StatService.trackCustomKVEvent(context,"analysis_20180926_08",prop);
		}
		isClassIndexCurrent = false;
		isMsgIndexCurrent = false;
		Drawable topDrawable6;
		if(Constant.unReadMsgNum > 0)
			topDrawable6 = getResources().getDrawable(R.drawable.xiaoxi_tip);
		else
			topDrawable6 = getResources().getDrawable(R.drawable.xiaoxi);
        topDrawable6.setBounds(0, 0, topDrawable6.getMinimumWidth(), topDrawable6.getMinimumHeight());
        messageBtn.setCompoundDrawables(null, topDrawable6, null, null);
        Drawable topDrawable7 = getResources().getDrawable(R.drawable.active_press);
        topDrawable7.setBounds(0, 0, topDrawable7.getMinimumWidth(), topDrawable7.getMinimumHeight());
        activityBtn.setCompoundDrawables(null, topDrawable7, null, null);
        Drawable topDrawable8 = getResources().getDrawable(R.drawable.add_list);
        topDrawable8.setBounds(0, 0, topDrawable8.getMinimumWidth(), topDrawable8.getMinimumHeight());
        fastBtn.setCompoundDrawables(null, topDrawable8, null, null);
        Drawable topDrawable9;
        if(sp.getIsTransfeRecordTip() && sp.getRole() == RoleType.PARENT){
        	topDrawable9 = getResources().getDrawable(R.drawable.banji_tip);
		} else if(sp.getRole() == RoleType.PRINCIPAL)
			topDrawable9 = getResources().getDrawable(R.drawable.guanli);
        else
			topDrawable9 = getResources().getDrawable(R.drawable.banji);

        topDrawable9.setBounds(0, 0, topDrawable9.getMinimumWidth(), topDrawable9.getMinimumHeight());
        classBtn.setCompoundDrawables(null, topDrawable9, null, null);
        Drawable topDrawable10 = getResources().getDrawable(R.drawable.my);
        topDrawable10.setBounds(0, 0, topDrawable10.getMinimumWidth(), topDrawable10.getMinimumHeight());
        myBtn.setCompoundDrawables(null, topDrawable10, null, null);
		mTabHost.setCurrentTabByTag(TAB_TAG_ACTIVITY);
		kuaiJieLayout.setVisibility(View.GONE);
		messageBtn.setTextColor(getResources().getColor(R.color.index_unselect_color));
		activityBtn.setTextColor(getResources().getColor(R.color.Orange));
		classBtn.setTextColor(getResources().getColor(R.color.index_unselect_color));
		myBtn.setTextColor(getResources().getColor(R.color.index_unselect_color));
		flag = 1;
		break;
	
	case R.id.myBtn://我的
		if(prop!=null){
			StatService.trackCustomKVEvent(context,"analysis_20181027_12",prop);
		}
		isClassIndexCurrent = false;
		isMsgIndexCurrent = false;
		Drawable topDrawable21;
		if(Constant.unReadMsgNum > 0)
			topDrawable21 = getResources().getDrawable(R.drawable.xiaoxi_tip);
		else
			topDrawable21 = getResources().getDrawable(R.drawable.xiaoxi);
        topDrawable21.setBounds(0, 0, topDrawable21.getMinimumWidth(), topDrawable21.getMinimumHeight());
        messageBtn.setCompoundDrawables(null, topDrawable21, null, null);
        Drawable topDrawable22 = getResources().getDrawable(R.drawable.active);
        topDrawable22.setBounds(0, 0, topDrawable22.getMinimumWidth(), topDrawable22.getMinimumHeight());
        activityBtn.setCompoundDrawables(null, topDrawable22, null, null);
        Drawable topDrawable23 = getResources().getDrawable(R.drawable.add_list);
        topDrawable23.setBounds(0, 0, topDrawable23.getMinimumWidth(), topDrawable23.getMinimumHeight());
        fastBtn.setCompoundDrawables(null, topDrawable23, null, null);
        Drawable topDrawable24;
		if(sp.getIsTransfeRecordTip() && sp.getRole() == RoleType.PARENT){
			topDrawable24 = getResources().getDrawable(R.drawable.banji_tip);
		} else if(sp.getRole() == RoleType.PRINCIPAL)
			topDrawable24 = getResources().getDrawable(R.drawable.guanli);
		else
			topDrawable24 = getResources().getDrawable(R.drawable.banji);

		topDrawable24.setBounds(0, 0, topDrawable24.getMinimumWidth(), topDrawable24.getMinimumHeight());
        classBtn.setCompoundDrawables(null, topDrawable24, null, null);
        Drawable topDrawable25 = getResources().getDrawable(R.drawable.my_press);
        topDrawable25.setBounds(0, 0, topDrawable25.getMinimumWidth(), topDrawable25.getMinimumHeight());
        myBtn.setCompoundDrawables(null, topDrawable25, null, null);
		mTabHost.setCurrentTabByTag(TAB_TAG_MY);
		kuaiJieLayout.setVisibility(View.GONE);
		messageBtn.setTextColor(getResources().getColor(R.color.index_unselect_color));
		activityBtn.setTextColor(getResources().getColor(R.color.index_unselect_color));
		classBtn.setTextColor(getResources().getColor(R.color.index_unselect_color));
		myBtn.setTextColor(getResources().getColor(R.color.Orange));
		flag = 3;
		break;
		
	}
 }
	

	
/**
 * 检查版本号
 */
public void checkVersion() {
		
		// Set to 1 while a version check or download is in progress. Choosing "later" in
		// noticeInstall resets it to 0.
		Constant.downloadVersionFlag = 1;
		
		updateManager=new UpdateManager(this, null,0);
		try {
			
		    // getServerVerCode can throw InterruptedException, which is only logged, and the
		    // screen continues.
		    updateManager.getServerVerCode();
				
		} catch (InterruptedException e) {				
			e.printStackTrace();
		}
		
	}
/**
 * 默认密码888888时跳转修改密码
 */
public void checkPwd(){
	// Compares the stored input password with the default one and opens the change-password screen
	// if they match. It is called only from initData's online branch.
	if(sp.getInputPassword().equals("888888")){
		startActivity(new Intent(this,UpdatePwdActivity.class));
	}
}


/**
 * 
 * 获取学校日历
 */
public void getSchoolCalendar(){
	schCalendarDB = new SchoolCalendarDB(this);
	// The calendar is refetched when the stored school-guid flag is false or the table is empty.
	// The table is cleared first so new rows do not add to old ones. schCalendarDB is assigned
	// here before the worker thread uses it.
	if(!sp.getIsSchGuid() || schCalendarDB.getSchCalendars().size() == 0){
		schCalendarDB.delete();
		if(!TextUtils.isEmpty(sp.getSchGuid())){
		  new Thread(schoolCalendar).start();
		}
	}
	
}

public void parseSchCalendarJson(String json){
	try {
		JSONArray jsonArray = new JSONArray(json);
		String CldE,CldS;
		int week;
		// Each element becomes a SchoolCalendar row. A non-numeric "week" throws, the catch below
		// stops the loop, and rows inserted earlier stay.
		for(int i=0;i < jsonArray.length();i++){
			JSONObject job = new JSONObject(jsonArray.get(i).toString()); 
			CldE = job.getString("CldE");
			CldS = job.getString("CldS");
			week = Integer.parseInt(job.getString("week"));
						
			schCalendarDB.insertSchCalendar(new SchoolCalendar(CldE, CldS, week));
		}
		
		
	} catch (Exception e) {		
		e.printStackTrace();
	}
}

/**
 * 
 * 解析业务数据
 */
public void parseBusinessJsonData(String jsonData){
	try {
		
		// A missing key throws at that key, leaving the values already saved. Both the normal path
		// and the JSONException path send message 2.
		JSONObject job = new JSONObject(jsonData);

		/*校信通*/
		sp.setYxt(job.getInt("yxt"));
		sp.setYxtType(job.getInt("yxt_type"));
		sp.setYxtMsgCount(job.getInt("yxt_smsCount"));//月发
		sp.setYxtGxqm(job.getInt("yxt_gxqm"));
		sp.setYxtJinji(job.getInt("yxt_jingJi"));//教师急信
		sp.setYxtJinjiCount(job.getInt("yxt_jingJi_smscount"));//教师月发
		sp.setYxtMaxWordCount(job.getInt("yxt_smsMW"));
		sp.setYxtSign(job.getString("yxt_sign"));
		sp.setQingming(job.getString("qianming"));
		sp.setYxtSmsT(job.getInt("yxt_sms_t"));
		sp.setYxtiSSmsT(job.getInt("yxt_issms_t"));
		sp.setYxtiSSmsS(job.getInt("yxt_issms_s"));
		sp.setYxtJinjiTea(job.getInt("yxt_jingJi_tea"));//教师急信
		sp.setTeaSmsJinjiNumToday(job.getInt("teaSmsJinjiNumToday"));//教师当日急信

		
		handler.sendEmptyMessage(2);//通知获取通用变量完成
	} catch (JSONException e) {
		
		e.printStackTrace();
		handler.sendEmptyMessage(2);//通知获取通用变量完成
	}
	
}

public void toastScoreAccount(){
	DialogUtil.Builder builder = new DialogUtil.Builder(this);
	builder.setTitle("提示");
	// account and score must already hold the values from getAccountScoreRunnable. "查看详情" opens
	// the account screen and closes the dialog.
	builder.setMessage("恭喜您，昨天发信息一共获得了"+account+"元现金，"+score+" 积分奖励！家长APP查看地越多，奖励越多哦!");
	builder.setPositiveButton("查看详情",
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					startActivity(new Intent(ReviseMainFrameActivity.this,AccountActivity.class));
					dialog.cancel();
				}
			}
			);
	builder.setNegativeButton("取消",
			
			new android.content.DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {			
					dialog.cancel();	
				}
			}
			); 
			
			 
	builder.create().show();
}



/**
 * 获取广告
 */
public void getAd(){
	if(!TextUtils.isEmpty(sp.getSchGuid())){
		// The path parameter is the role, a slash and the school guid. Without a school guid no
		// request is made.
		String obj = sp.getRole()+"/"+sp.getSchGuid();
		NetAPIManager.requestReturnStrGet(context,"AdInfo/GetAllAdList/", obj, new DataCallBack() {
			
			@Override
			public void processData(int paramType, String paramString, Object paramObject) {
				
				if(paramType == 1){
					
					// A response containing "NetWorkErr", or starting with '<' (markup rather than
					// JSON), is ignored.
					if(paramObject != null && paramObject != null && !paramObject.toString().contains("NetWorkErr") && !paramObject.toString().startsWith("<")){
						 
						String result = (String)paramObject;
						List<AD> list = JSON.parseArray(result, AD.class);
						// Old ads are deleted only when the new list has entries, so an empty or
						// unparsable response keeps the cached ads.
						if (list != null && list.size() > 0) {
							adDB.delete(); // 清除旧ad
							for (AD ad : list) {
								adDB.insertAd(ad);
							}
						}
					}
				}
				
			}
		});
	}
}

/**
 * 解析校车业务数据
 */
public void parseJsonData(String jsonData){
	try {
		// Stores the five bus values and then calls checkBusiness. A JSON error rebuilds the
		// shortcuts without the school bus entry.
		JSONObject job = new JSONObject(jsonData);
		sp.setLocation(job.getInt("location"));
		sp.setReminder(job.getInt("reminder"));
		sp.setUserLocation(job.getInt("userLocation"));
		sp.setUserReminder(job.getInt("userReminder"));
		sp.setEndTime(job.getString("endTime"));
		checkBusiness();
	} catch (JSONException e) {
		e.printStackTrace();
		businessToView();
	}
}

/**
 * 根据校车业务状态决定是否显示校车定位
 */
public void checkBusiness(){
	// Staff see the school bus shortcut when location is 1. Parents also need userLocation 1 and
	// an end time still in the future. When both values are -1 for a parent, the shortcuts are
	// rebuilt without the school bus entry.
	if(sp.getRole() != RoleType.PARENT){
		if(sp.getLocation() != -1){
			if(sp.getLocation() == 1){
				isShowBus = 1;
				businessToView();
			}else{
				businessToView();
			}
		}else{
			businessToView();
		}
	}else if(sp.getLocation() == -1 && sp.getUserLocation() == -1){
		businessToView();
	}else if(sp.getLocation() == 1){
		if(sp.getUserLocation() == 1){
			//家长业务未过期才显示
			if(DateFormatUtil.dateFormat(sp.getEndTime()).getTime() - new Date().getTime() > 0){
				isShowBus = 1;
				businessToView();
			}else{
				businessToView();
			}
		}else{
			businessToView();
		}
	}else{
		businessToView();
	}
}

/**
 * 回到前台时刷新消息小红点
 */
public void msgTip(){
	// A backToFront of 1 forces the message tab and gives its icon a dot. A value of 0 only adds
	// the dot, in pressed form when flag is 0. Any other value, such as the -1 set by the
	// transfer-record broadcasts, leaves the icons unchanged.
	if(Constant.backToFront == 1){
		// setChecked runs onCheckedChanged first. The lines below then redraw the icons so the
		// message icon has a dot whatever the unread count, and turn the other labels black.
		messageBtn.setChecked(true);
		Drawable topDrawable1 = getResources().getDrawable(R.drawable.xiaoxi_tip_press);
		topDrawable1.setBounds(0, 0, topDrawable1.getMinimumWidth(), topDrawable1.getMinimumHeight());
		messageBtn.setCompoundDrawables(null, topDrawable1, null, null);
		Drawable topDrawable2 = getResources().getDrawable(R.drawable.active);
		topDrawable2.setBounds(0, 0, topDrawable2.getMinimumWidth(), topDrawable2.getMinimumHeight());
		activityBtn.setCompoundDrawables(null, topDrawable2, null, null);
		Drawable topDrawable3 = getResources().getDrawable(R.drawable.add_list);
		topDrawable3.setBounds(0, 0, topDrawable3.getMinimumWidth(), topDrawable3.getMinimumHeight());
		fastBtn.setCompoundDrawables(null, topDrawable3, null, null);
		Drawable topDrawable4;
		if(sp.getRole() == RoleType.PRINCIPAL)
			topDrawable4 = getResources().getDrawable(R.drawable.guanli);
		else
			topDrawable4 = getResources().getDrawable(R.drawable.banji);
		topDrawable4.setBounds(0, 0, topDrawable4.getMinimumWidth(), topDrawable4.getMinimumHeight());
		classBtn.setCompoundDrawables(null, topDrawable4, null, null);
		Drawable topDrawable5 = getResources().getDrawable(R.drawable.my);
		topDrawable5.setBounds(0, 0, topDrawable5.getMinimumWidth(), topDrawable5.getMinimumHeight());
		myBtn.setCompoundDrawables(null, topDrawable5, null, null);
		mTabHost.setCurrentTabByTag(TAB_TAG_MESSAGE);
		kuaiJieLayout.setVisibility(View.GONE);
		messageBtn.setTextColor(getResources().getColor(R.color.Orange));
		activityBtn.setTextColor(getResources().getColor(R.color.black));
		classBtn.setTextColor(getResources().getColor(R.color.black));
		myBtn.setTextColor(getResources().getColor(R.color.black));
	}else if(Constant.backToFront == 0){
		if(flag == 0){
			Drawable topDrawable1 = getResources().getDrawable(R.drawable.xiaoxi_tip_press);
			topDrawable1.setBounds(0, 0, topDrawable1.getMinimumWidth(), topDrawable1.getMinimumHeight());
			messageBtn.setCompoundDrawables(null, topDrawable1, null, null);
		}else{
			Drawable topDrawable1 = getResources().getDrawable(R.drawable.xiaoxi_tip);
			topDrawable1.setBounds(0, 0, topDrawable1.getMinimumWidth(), topDrawable1.getMinimumHeight());
			messageBtn.setCompoundDrawables(null, topDrawable1, null, null);
		}
	}
}

public void refreshMsgTip(){
	// The icon has four variants, chosen by unread count and selection. Unread 2 on another tab
	// gives xiaoxi_tip, and unread 0 on the message tab gives xiaoxi_press.
	if(Constant.unReadMsgNum > 0) {
		if(isMsgIndexCurrent)
			topDrawable =  getResources().getDrawable(R.drawable.xiaoxi_tip_press);
		else
			topDrawable =  getResources().getDrawable(R.drawable.xiaoxi_tip);
	}

	else {
		if(isMsgIndexCurrent)
			topDrawable =  getResources().getDrawable(R.drawable.xiaoxi_press);
		else
			topDrawable =  getResources().getDrawable(R.drawable.xiaoxi);
	}
	topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
	messageBtn.setCompoundDrawables(null, topDrawable, null, null);
}

public void transfeRecordTip(){
	Drawable topDrawable;
	// The pressed variant is chosen when the class tab is current, and principals get the manage
	// icons instead of the class icons.
	if(isClassIndexCurrent){
		if(sp.getRole() == RoleType.PRINCIPAL)
			topDrawable = getResources().getDrawable(R.drawable.guanli_tip_press);
		else
			topDrawable = getResources().getDrawable(R.drawable.banji_tip_press);
	} else {
		if(sp.getRole() == RoleType.PRINCIPAL)
			topDrawable = getResources().getDrawable(R.drawable.guanli_tip);
		else
			topDrawable = getResources().getDrawable(R.drawable.banji_tip);
	}
	topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
	classBtn.setCompoundDrawables(null, topDrawable, null, null);
}

public void transfeRecordTipRemove(){
	Drawable topDrawable;
	if(isClassIndexCurrent) {
		if (sp.getRole() == RoleType.PRINCIPAL)
			topDrawable = getResources().getDrawable(R.drawable.guanli_press);
		else
			topDrawable = getResources().getDrawable(R.drawable.banji_press);
	}
	else{
		if (sp.getRole() == RoleType.PRINCIPAL)
			topDrawable = getResources().getDrawable(R.drawable.guanli);
		else
			topDrawable = getResources().getDrawable(R.drawable.banji);
	}
	topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
	classBtn.setCompoundDrawables(null, topDrawable, null, null);
}

@Override
protected void onRestart() {
    super.onRestart();
}

public void msg(){//根据推送标记跳转到对应界面
	// Runs two seconds after onCreate. The flags are checked in order, and only the first set flag
	// is cleared and followed, so any other set flag waits for a later onCreate. Each flag is
	// cleared before its screen opens, so the jump does not repeat.
	mHandler.postDelayed(new Runnable() {
		@Override
		public void run() {
			if (sp.getMsgJiFen()) {//查看我的福利
				sp.setMsgJiFen(false);
				startActivity(new Intent(ReviseMainFrameActivity.this,ReviseMyWealthActivity.class));
			} else if(sp.getMsgShiWu()){//去我的礼物
				sp.setMsgShiWu(false);
				startActivity(new Intent(ReviseMainFrameActivity.this,ReviseMyPrizeActivity.class));
			} else if(sp.getMsgAnswerQues()){//去问题详情
				sp.setMsgAnswerQues(false);
				Intent ui = new Intent(ReviseMainFrameActivity.this,ReviseActiviesEduQuesDetailActivity.class);
				ui.putExtra("qaGuid",sp.getQaGuid());
				startActivity(ui);
				// The question guid is cleared after it is put in the intent, so a later jump
				// cannot reuse it.
				sp.setQaGuid("");
			}else if(sp.getMsgHomeWork()){//去作业详情
				sp.setMsgHomeWork(false);
				startActivity(new Intent(ReviseMainFrameActivity.this,HomeWorkActivity.class));
			}
			else if(sp.getShenHeTiXing()){//去内容管理审核界面
				sp.setShenHeTiXing(false);
				startActivity(new Intent(ReviseMainFrameActivity.this,ReviseMContentCheckNewActivity.class));
			}
			else if(sp.getClassNotice()){//去班级圈
				sp.setClassNotice(false);
				startActivity(new Intent(ReviseMainFrameActivity.this,ReviseSchoolDynamicActivity.class));
			}
			else if(sp.getDianPing()){//园所点评
				sp.setDianPing(false);
				Intent ui = new Intent(ReviseMainFrameActivity.this.context,HomeGuideDetailActivity.class);
				ui.putExtra("guid",sp.getGuid());
				context.startActivity(ui);
			}
		}
	},2000);
}


	public void GetKeFuContacts(){
		// Requires an agent guid. Only a response starting with '[' (a JSON array) is written to
		// the file named after the agent guid.
		if(!TextUtils.isEmpty(sp.getAgentGuid())){
			NetAPIManager.requestReturnStrGet(this,"MsgInfo/GetKeFuContacts/", sp.getAgentGuid(), new DataCallBack() {

				@Override
				public void processData(int paramType, String paramString, Object paramObject) {

					if(paramType == 1){

						if(paramObject != null && paramObject != null && ((String)paramObject).startsWith("[")){
							FileUtil.writeFile(getApplicationContext(), (String)paramObject, sp.getAgentGuid()+"/GetKeFuContacts");
						}
					}

				}
			});
		}
	}


/**
 * This no-argument method hides nothing: the inner call has an Intent argument, so it resolves to
 * Context.startService rather than recursing. Failures are only logged.
 */
public void startService(){
	try {
		startService(new Intent(this,MessageService.class));
	} catch (Exception e) {		
		e.printStackTrace();
	}
}

	/**
	 * Expects the event map to hold "str" and "updateFile". The install prompt appears only for
	 * the new-version string with a non-null file. A non-File value under "updateFile" throws
	 * ClassCastException.
	 */
	public void onEventMainThread(Map<String, Object> map) {
		if(map != null && map.get("str") != null){
			String str = map.get("str").toString();
			if("NEW_VERSION_INSTALL".equals(str)){
				updateFile = (File)map.get("updateFile");
				if(updateFile != null){
					noticeInstall();
				}
			}

		}
	}

	/**
	 * Starts the same thread as getUserInfo, but without resetting the stored login time. Without
	 * network it does nothing.
	 */
	public void login(){
			if(NetWorkUtil.isNetworkAvailable(context)){
				new UserInfoThread(context, handler, sp.getAccount(), sp.getInputPassword()).start();
			}
	}

	public void noticeInstall(){
		DialogUtil.Builder builder = new DialogUtil.Builder(context);
		builder.setTitle("提示");
		builder.setMessage("3A幼教助手有新版本，是否立即安装?");
		// The positive slot holds the "later" action, which resets downloadVersionFlag to 0. The
		// negative slot holds the install action.
		builder.setPositiveButton("稍后安装",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Constant.downloadVersionFlag = 0;
						dialog.cancel();
					}
				}
		);
		builder.setNegativeButton("立即安装",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						installApk();
					}
				}
		);

		builder.create().show();
	}

	public void installApk(){
		// updateFile must be non-null. noticeInstall is reached only after onEventMainThread has
		// checked it.
		Uri uri = Uri.fromFile(updateFile);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// From API 24 a file:// uri may not leave the app, so the installer gets the APK
		// through the manifest's FileProvider with read permission.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			uri = FileProvider.getUriForFile(context, "com.oblenix.app.activity.fileprovider", updateFile);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}
		// The package-archive MIME type routes the intent to the system package installer.
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		context.startActivity(intent);
	}


	@Override
	protected void onStop() {
		// Hides the panel so returning to the screen does not show it open. Constant.isFastShow is
		// left as it was.
		kuaiJieLayout.setVisibility(View.GONE);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Undoes each registration made in onCreate: the exit list entry, EventBus and the
		// broadcast receiver.
		ExitApplication.getInstance().removeActivity(this);
		EventBus.getDefault().unregister(this);//注销eventbus
		this.unregisterReceiver(broadcastReceiver);//注销广播接收器 
		super.onDestroy();
	}

}
