/*
 * Application subclass that sets up process-wide state once per process. It installs MultiDex
 * before onCreate, then builds mtjList, the page titles that BaseActivity.getHeadTitle accepts. It
 * also creates the shared "saveUser" preferences, starts crash reporting and OkHttpUtils, pins the
 * font scale at 1.0 and stores static contexts. It holds the notification manager and message
 * counters that BaseActivity.onResume clears. The static image helpers pass mContext to
 * MyImageLoader.
 */
package com.oblenix.app.activity;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.support.multidex.MultiDex;
import android.widget.ImageView;

import com.oblenix.app.model.AndroidAppProcess;
import com.oblenix.app.util.SharePreferenceUtil;
import com.oblenix.app.util.revise.MyImageLoader;
import com.oblenix.app.util.revise.ProcessManager;
import com.lzy.okhttputils.OkHttpUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@SuppressLint("NewApi")
public class BaseApplication extends Application{
	public static final String TAG = "com.oblenix.app.activity";
	/**
	 * Set at the end of onCreate; getContext returns null before then, and showToastLong in
	 * BaseActivity depends on it.
	 */
	private static Context context;
	private static SharePreferenceUtil sp;

	/**
	 * Assigned in onCreate and used by every display*Image helper.
	 */
	public static Context mContext;

    public static final String APP_ID = "YOUR_APP_ID";
    public static final String APP_KEY = "YOUR_APP_KEY";

	private boolean isClientStart;
	private ActivityManager mAm;
	private NotificationManager mNotificationManager;
	private int newMsgNum = 0;
	/**
	 * Starts at 1, the same value BaseActivity.onResume resets it to.
	 */
	private int tempConversationMsgNum = 1;

	/**
	 * Page titles grouped per section; exact string matches against a screen's title text decide
	 * whether getHeadTitle returns a name. Repeated entries such as "分享" are harmless for
	 * contains.
	 */
	static String[] mtj1 = {"消息", "群发消息", "联系人", "已发消息", "已收消息", "营养食谱", "通知公告", "我的考勤", "教师学院"};
	static String[] mtj2 = {"班级", "班级相册", "花名册", "通知公告", "作业", "生日提醒", "教学计划", "点评"};
	static String[] mtj3 = {"签到", "排行榜", "园排行榜", "益智游戏", "教工档案", "园所官网"};
	static String[] mtj4 = {"宝宝秀", " 亲子故事", "育儿百科", "全部愿望", "积分乐园", "家长学堂"};
	static String[] mtj5 = {"分享", "我的相册", "我的日志", "我的收藏", "我的积分", "与我相关", "设置", "更换背景", "我的资料", "分享", "我的等级"};
	static String[] mtj6 = {"管理账号", "声音设置", "更换背景", "在线升级", "全部反馈", "关于3A", "APP推荐", "清除缓存"};

	/**
	 * Fixed-size list views over the arrays, copied into mtjList in onCreate.
	 */
	static List<String> mtjList1 = Arrays.asList(mtj1);
	static List<String> mtjList2 = Arrays.asList(mtj2);
	static List<String> mtjList3 = Arrays.asList(mtj3);
	static List<String> mtjList4 = Arrays.asList(mtj4);
	static List<String> mtjList5 = Arrays.asList(mtj5);
	static List<String> mtjList6 = Arrays.asList(mtj6);

	/**
	 * Filled in onCreate; clear() first keeps a second onCreate in the same class loader from
	 * adding duplicates.
	 */
	public static List<String> mtjList = new ArrayList<>();


	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Installed in attachBaseContext so classes in secondary dex files are loadable before
		// onCreate runs.
		MultiDex.install(this);
	}

	@SuppressLint("NewApi")
	@Override
	public void onCreate() {
		super.onCreate();
		mtjList.clear();
		mtjList.addAll(mtjList1);
		mtjList.addAll(mtjList2);
		mtjList.addAll(mtjList3);
		mtjList.addAll(mtjList4);
		mtjList.addAll(mtjList5);
		mtjList.addAll(mtjList6);
		sp = new SharePreferenceUtil(getApplicationContext(), "saveUser");
		CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
		OkHttpUtils.init(this);
		mContext = this;

		/** 固定字体缩放比例 */
		try {
			// Applies a default configuration with fontScale 1.0, so the user's system font size
			// does not scale the app's text.
			Resources res = getResources();
			Configuration config = new Configuration();
			config.setToDefaults();
			config.fontScale = 1.0f;
			if (res != null) {
				res.updateConfiguration(config, res.getDisplayMetrics());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		context = getApplicationContext();
	}

	@SuppressWarnings("deprecation")
	public static boolean getLinuxCoreInfo(Context context, String packageName) {
		boolean isForeground = false;

		// Returns true on the first process with this package name and its foreground flag set; an
		// empty list gives false.
		List<AndroidAppProcess> forgroundApps = ProcessManager.getRunningForegroundApps(context);
		for (AndroidAppProcess info : forgroundApps){
			if(info.getPackageName().equals(packageName)){
				if(info.foreground){
					isForeground = true;
					return isForeground;
				}
			}
		}
		return isForeground;

	}
	public static Context getContext() {
		return context;
	}
	public static SharePreferenceUtil getSP() {
		return sp;
	}
	
	public boolean isClientStart() {
		return isClientStart;
	}

	public void setClientStart(boolean isClientStart) {
		this.isClientStart = isClientStart;
	}

	/**
	 * Null until setmNotificationManager is called; BaseActivity checks for null before using it.
	 */
	public NotificationManager getmNotificationManager() {
		return mNotificationManager;
	}

	public void setmNotificationManager(
			NotificationManager mNotificationManager) {
		this.mNotificationManager = mNotificationManager;
	}

	public int getNewMsgNum() {
		return newMsgNum;
	}

	public void setNewMsgNum(int newMsgNum) {
		this.newMsgNum = newMsgNum;
	}

	public int getTempConversationMsgNum() {
		return tempConversationMsgNum;
	}

	public void setTempConversationMsgNum(int tempConversationMsgNum) {
		this.tempConversationMsgNum = tempConversationMsgNum;
	}

	/**
	 * 圆形头像显示
	 */
	public static void displayCircleImage(ImageView avatarView, String url) {
		// Relies on mContext, so calling it before onCreate passes null to the loader.
		MyImageLoader.loadHeaderImage(mContext, avatarView, url);
	}

	/**
	 * 图片显示
	 */
	public static void displayPictureImage(ImageView avatarView, String url) {
		MyImageLoader.loadImage(mContext, avatarView, url);
	}

	/**
	 * 广告图片显示
	 */
	public static void displayAdImage(ImageView avatarView, String url) {
		MyImageLoader.loadAdImage(mContext, avatarView, url);
	}

	/**
	 * 圆角图片显示
	 */
	public static void displayCornersPictureImage(ImageView avatarView, String url, int dp) {
		MyImageLoader.loadCornersImage(mContext, avatarView, url, dp);
	}

    private boolean shouldInit() {
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }
}
