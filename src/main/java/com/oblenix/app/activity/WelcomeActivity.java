/*
 * Runs the launch screen and decides which screen opens next: a guide screen after an install or
 * version change, the login screen, the main frame, or SDK_WebApp. When ads of type "5" are
 * stored, one is picked at random and shown, its first view is recorded and uploaded, and tapping
 * it saves the ad type and target in preferences. Routing is scheduled as delayed runnables on
 * mHandler; with a network, UserInfoThread logs in and posts result codes to handler, whose cases
 * open the next screen and keep the saved-account list. initView creates the databases and ad list
 * that the handler cases and clicks read, so it must run before them.
 */
package com.oblenix.app.activity;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.QuareTo.integrate.SDK_WebApp;
import com.oblenix.app.activity.revise.ReviseMainFrameActivity;
import com.oblenix.app.activity.revise.recruitment.SubmitPhoneNumberActivity;
import com.oblenix.app.db.AccountDB;
import com.oblenix.app.db.AdBrowseDB;
import com.oblenix.app.db.AdDB;
import com.oblenix.app.db.AdOperaDB;
import com.oblenix.app.model.AD;
import com.oblenix.app.model.ADBrowse;
import com.oblenix.app.model.ADOpera;
import com.oblenix.app.model.LoginAccount;
import com.oblenix.app.service.UpdateService;
import com.oblenix.app.service.UserInfoThread;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.DateFormatUtil;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.NumberUtil;
import com.oblenix.app.util.SharePreferenceUtil;
import com.oblenix.app.util.UploadAdRecordUtil;
import com.oblenix.app.util.VersionConfig;
import com.oblenix.app.util.revise.BadgeUtil;
import com.oblenix.app.util.revise.MyImageLoader;
import com.oblenix.app.util.revise.StatusBarTranslucentUtil;
import com.bumptech.glide.Glide;
import com.tencent.stat.MtaSDkException;
import com.tencent.stat.StatService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 欢迎页面
 */
public class WelcomeActivity extends BaseActivity implements
        View.OnClickListener {
    private String TAG = WelcomeActivity.class.getSimpleName();

    /**
     * Carries the delayed routing runnables; the skip button clears all of them with
     * removeCallbacksAndMessages(null), so a pending jump cannot fire after the user has already
     * left through skip.
     */
    private Handler mHandler = new Handler();
    private AccountDB accountDB;
    private SharePreferenceUtil spUtil;
    private AdDB adDB;// 广告数据库实例
    private AdBrowseDB adBrowseDB;// 广告浏览记录数据库
    private AdOperaDB adOperaDB;// 广告操作记录数据库
    private ImageView iView;
    private TextView goBtn;
    private String chainContent;


    /**
     * Set to 1 when an ad is shown and to 2 or 3 on a tap; it is written into ADOpera records as a
     * string and read again by the OPERA_AD_OK and OPERA_AD_ERR cases.
     */
    private int operaFlag;// 1 浏览 2点击广告详情 3下载
    /**
     * Replaced in initView by the stored ads of type "5"; every use checks for null and size
     * before indexing with radom.
     */
    private List<AD> adList = new ArrayList<AD>();// 广告数组
    /**
     * Set to 1 by a tap on the ad image and reset to 0 only by the OPERA_AD_OK case, after it has
     * saved the ad type and URL again.
     */
    private int isClicked = 0;// 是否点击了广告图片
    /**
     * Index of the ad that was loaded into iView; onClick and OPERA_AD_OK reuse it, so they act on
     * the ad the user sees. It keeps its initial 0 when no ad was picked.
     */
    private int radom;

    private static final int LOGIN_SUCCESS = 8;// 登陆成功
    private static final int LOGIN_DATA_PARSE_EXCEPTION = 12;// 数据解析异常
    private static final int OPERA_AD_OK = 109;
    private static final int OPERA_AD_ERR = 110;
    private static final int GOTO_RECRUITMENT = 116;
    private static final int GOTO_SUBMIT_PHONENUMBER = 117;

    /**
     * Receives the login results: it is passed to UserInfoThread, and it runs on the thread that
     * created the activity, so its cases can show toasts and start activities. Codes 9, 10 and 11
     * are handled as bare numbers next to the named ones.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 登陆成功
                case LOGIN_SUCCESS:

                    // The reward is shown once and then cleared, so a later login in the same
                    // process does not repeat the toast.
                    if (Constant.tempLoginPoint > 0) {
                        showToastLong("登录成功，奖励" + Constant.tempLoginPoint
                                + "积分");
                        Constant.tempLoginPoint = 0;
                    }


                    // Caps the saved-account list: with more than 7 stored accounts and the
                    // current guid not among them, deleteByLoginTime runs before the insert. For
                    // example, 8 stored accounts and a new guid give one deletion followed by the
                    // insert; 8 accounts that include this guid give only the insert.
                    if (accountDB.getAllAccount().size() > 7) {
                        boolean isHas = false;
                        List<LoginAccount> loginAccountList = accountDB.getAllAccount();
                        for (LoginAccount loginAccount : loginAccountList) {
                            if (loginAccount.getGuid().equals(sp.getGuid())) {
                                isHas = true;
                                break;
                            }
                        }
                        if (isHas == false) {
                            accountDB.deleteByLoginTime();
                        }
                    }
                    // Stores the current account with the current time in milliseconds as its
                    // login time; whether a guid that is already stored gets a second row depends
                    // on AccountDB.insert.
                    accountDB.insert(new LoginAccount(spUtil.getGuid(),
                            spUtil.getAccount(), spUtil.getInputPassword(), spUtil.getImg(), new Date()
                            .getTime()));
                    Intent mainIntent = new Intent(context, ReviseMainFrameActivity.class);
                    startActivity(mainIntent);
                    // Finishing removes the welcome screen from the back stack, so Back from the
                    // main frame does not return here.
                    finish();

                    break;
                // Rejected credentials: LoginActivity opens, but this screen is not finished.
                case 9:
                    progressDismiss();
                    showToast("请检查账号密码是否正确");
                    Intent mIntent = new Intent(context, LoginActivity.class);
                    startActivity(mIntent);
                    break;

                // Outdated version: only a message appears, and the user stays on this screen.
                case 10:
                    progressDismiss();
                    showToastLong("您当前使用的版本过低，不能正常使用，请下载最新版本");
                    break;
                case 11:
                    progressDismiss();
                    showToast("服务器繁忙,请稍后重试");
                    Intent intent = new Intent(context, LoginActivity.class);
                    // The "welcome_login_err" extra tells LoginActivity where the failed login
                    // came from.
                    intent.putExtra("flag", "welcome_login_err");
                    startActivity(intent);
                    break;
                case LOGIN_DATA_PARSE_EXCEPTION:
                    progressDismiss();
                    showToast("数据解析异常，请重新登录");
                    Intent intent1 = new Intent(context, LoginActivity.class);
                    startActivity(intent1);
                    break;
                // Applies only after a tap on the ad: it saves the type and target of the ad at
                // radom again (material guid for downloads, link for type 2) and clears the
                // pending-tap flag.
                case OPERA_AD_OK:
                    if (isClicked == 1) {
                        sp.setADType(operaFlag);
                        if (operaFlag == 3)// 下载的广告
                            sp.setADUrl(adList.get(radom).getMaterialGuid());
                        if (operaFlag == 2)// 带链接的广告
                            sp.setADUrl(adList.get(radom).getLinkUrl());
                        isClicked = 0;
                    }
                    break;
                // An error toast appears only when the tapped ad was a download (type 3); errors
                // for viewed or linked ads stay silent.
                case OPERA_AD_ERR:
                    if (operaFlag == 3)
                        showToast("访问出错，请稍后重试");
                    break;
                // Keeps the same account-list cap as LOGIN_SUCCESS, but reads every field from sp,
                // then opens SDK_WebApp in place of the main frame.
                case GOTO_RECRUITMENT:
                    if (accountDB.getAllAccount().size() > 7) {
                        boolean isHas = false;
                        List<LoginAccount> loginAccountList = accountDB.getAllAccount();
                        for (LoginAccount loginAccount : loginAccountList) {
                            if (loginAccount.getGuid().equals(sp.getGuid())) {
                                isHas = true;
                                break;
                            }
                        }
                        if (isHas == false) {
                            accountDB.deleteByLoginTime();
                        }
                    }
                    accountDB.insert(new LoginAccount(sp.getGuid(),
                            sp.getAccount(), sp.getInputPassword(), sp.getImg(), new Date()
                            .getTime()));
                    startActivity(new Intent(WelcomeActivity.this, SDK_WebApp.class));
                    finish();
                    break;
                case GOTO_SUBMIT_PHONENUMBER:
                    startActivity(new Intent(WelcomeActivity.this, SubmitPhoneNumberActivity.class));
                    finish();
                    break;
            }
            // 用于接收网络登陆出现的异常
            if (msg.getData() != null) {
                // Runs after every case: a non-empty "LoginError" string in the message bundle
                // wins over the case's own routing; it shows the text, opens LoginActivity, sets
                // Constant.isExit to 0 and finishes.
                String LoginError = msg.getData().getString("LoginError");
                if (!TextUtils.isEmpty(LoginError)) {
                    showToast(LoginError);
                    startActivity(LoginActivity.class);
                    Constant.isExit = 0;
                    finish();
                }
            }
        }

    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome);

        setSwipeBackEnable(false);

        // Clears the launcher badge count each time the app starts through this screen.
        BadgeUtil.resetBadgeCount(context);
        stopService();
        // Stops UpdateService, so an update run from an earlier session does not continue
        // alongside the new start.
        stopService(new Intent(context, UpdateService.class));

        spUtil = getSharePreferenceUtil();

        // The stored version name is read before it is overwritten with the current one; that
        // order lets the check below detect a first install (null) or an upgrade.
        String tempVersonName = spUtil.getVersonName();

        spUtil.setVersonName(VersionConfig.getVerName(context));

        // For example, a stored "1.0" with a current "1.1" opens the guide screen and finishes. In
        // that branch initView is not called, so the views, databases and ad list stay unset.
        if (spUtil.getIsShowIndex() || tempVersonName == null || !tempVersonName.equals(spUtil.getVersonName())) {
            Intent intent = new Intent(this, IndexSecondActivity.class);
            startActivity(intent);
            finish();

        } else {
            this.initView();
        }

        // The status bar settings apply in both branches, including the one that has already
        // called finish.
        StatusBarTranslucentUtil.hideTranslucentStatus(this);
        StatusBarTranslucentUtil.setStatusBarLightMode(getWindow());

        // Starts statistics only when the main queue first goes idle, after startup work is done;
        // returning false removes the idle handler, so it runs once.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                try {
                    // 启动MTA服务统计
                    StatService.startStatService(context, "YOUR_MTA_APP_KEY", "3.3.0");
                    Log.d("MTA", "MTA初始化成功");

                } catch (MtaSDkException e) {
                    // A failed start is only logged; routing and the rest of the screen do not
                    // depend on it.
                    Log.d("MTA", "MTA初始化失败" + e);
                }
                return false;
            }
        });

    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @SuppressLint("NewApi")
    @Override
    public void initView() {
        this.iView = (ImageView) findViewById(R.id.iv);
        this.goBtn = (TextView) findViewById(R.id.goBtn);
        iView.setOnClickListener(this);

        // With getAkInState() equal to 0 the skip button is hidden and gets no listener; because
        // onClick accepts ad taps only while goBtn is visible, ad taps are ignored in that state
        // too.
        if (sp.getAkInState() == 0) {
            goBtn.setVisibility(View.GONE);
        } else {
            goBtn.setOnClickListener(this);
        }

        Animation animation = AnimationUtils.loadAnimation(this,
                R.anim.welcome);
        iView.setAnimation(animation);
        // The databases are created here and nowhere else; the handler cases and onClick rely on
        // these fields.
        accountDB = new AccountDB(context);
        adDB = new AdDB(context);
        adBrowseDB = new AdBrowseDB(context);
        adOperaDB = new AdOperaDB(context);
        adList = adDB.getADByType("5");
        // First run: after 1000 ms the login screen opens, and no ad or login attempt is made.
        if (spUtil.getisFirst()) {// 跳转到登陆界面
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    goLoginActivity();
                }
            }, 1000);
        } else {
            // Started earlier and Constant.isExit is 1: after 1000 ms either an ad is shown and
            // the login is tried 2000 ms later (3000 ms from start), or, with no ads, the login is
            // tried at once.
            if (spUtil.getIsStart()) {
                if (Constant.isExit == 1) {// 未登陆
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (adList != null && adList.size() > 0) {

                                radom = NumberUtil.radomNum(adList.size());
                                MyImageLoader.loadAdImage(BaseApplication.getContext(), iView, adList.get(radom).getUrl());

                                operaFlag = 1;
                                // A browse record and an operation of type 1 are written and
                                // uploaded only when this ad guid has no browse record yet, so an
                                // ad that appears again is not counted twice.
                                if (adBrowseDB.getADBrowseCountByGuid(adList.get(radom).getGuid()) == 0) {
                                    adBrowseDB.insertAdBrowse(new ADBrowse(adList.get(radom).getGuid(), DateFormatUtil.dateFormat2()));
                                    adOperaDB.insertAdOpera(new ADOpera(adList.get(radom).getGuid(), operaFlag + "",
                                            DateFormatUtil.dateFormat()));
                                    UploadAdRecordUtil.uploadAdRecord(context, sp.getGuid(), adOperaDB);
                                }

                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // With a network, UserInfoThread logs in and the next
                                        // screen is chosen by the handler code it posts; without
                                        // one, routing happens right here, without a login.
                                        if (NetWorkUtil.isNetworkAvailable(context)) {
                                            new UserInfoThread(context, handler,
                                                    spUtil.getAccount(),
                                                    spUtil.getInputPassword()).start();
                                        } else {

                                            // Offline routing: SDK_WebApp when getAkInState() is
                                            // 0, else the main frame with "myFlag" set to
                                            // "reLogin" and Constant.isExit reset to 0.
                                            if (sp.getAkInState() == 0) {
                                                startActivity(new Intent(WelcomeActivity.this,
                                                        SDK_WebApp.class));
                                            } else {
                                                Intent intent = new Intent(context,
                                                        ReviseMainFrameActivity.class);
                                                intent.putExtra("myFlag", "reLogin");
                                                startActivity(intent);
                                                Constant.isExit = 0;

                                            }
                                            finish();
                                        }
                                    }
                                }, 2000);
                            } else {
                                if (NetWorkUtil.isNetworkAvailable(context)) {
                                    new UserInfoThread(context, handler,
                                            spUtil.getAccount(),
                                            spUtil.getInputPassword()).start();
                                } else {
                                    // Only this offline path wraps routing in try/catch; an
                                    // exception is printed and the activity stays open.
                                    try {
                                        if (sp.getAkInState() == 0) {
                                            startActivity(new Intent(WelcomeActivity.this,
                                                    SDK_WebApp.class));
                                        } else {

                                            Intent intent = new Intent(context,
                                                    ReviseMainFrameActivity.class);
                                            intent.putExtra("myFlag", "reLogin");
                                            startActivity(intent);
                                            Constant.isExit = 0;
                                        }
                                        finish();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            }
                        }
                    }, 1000);
                } else {
                    // Started earlier but isExit is not 1: the next screen opens at once, with no
                    // delay, ad or login request.
                    if (sp.getAkInState() == 0) {
                        startActivity(new Intent(this, SDK_WebApp.class));
                    } else {
                        startActivity(new Intent(context, ReviseMainFrameActivity.class));

                    }

                    finish();
                }
            } else {

                // Automatic login is tried only when the stored guid and the stored password are
                // both non-empty.
                if (spUtil.getGuid().length() != 0
                        && !TextUtils.isEmpty(spUtil.getPassword())) {

                    // Saved guid and password: after 1000 ms an ad is shown and the login is tried
                    // 1000 ms later (2000 ms in all), or at once when there are no ads. Offline
                    // routing on this path leaves Constant.isExit unchanged.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            if (adList != null && adList.size() > 0) {
                                radom = NumberUtil.radomNum(adList.size());
                                MyImageLoader.loadAdImage(BaseApplication.getContext(), iView, adList.get(radom).getUrl());
                                operaFlag = 1;
                                // Same first-view rule as the other branch: a browse record,
                                // operation and upload only when the ad guid has no browse record
                                // yet.
                                if (adBrowseDB.getADBrowseCountByGuid(adList.get(radom).getGuid()) == 0) {
                                    adBrowseDB.insertAdBrowse(new ADBrowse(adList.get(radom).getGuid(), DateFormatUtil.dateFormat2()));
                                    adOperaDB.insertAdOpera(new ADOpera(adList.get(radom).getGuid(), operaFlag + "",
                                            DateFormatUtil.dateFormat()));
                                    UploadAdRecordUtil.uploadAdRecord(context, sp.getGuid(), adOperaDB);
                                }
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {


                                        if (NetWorkUtil.isNetworkAvailable(context)) {

                                            new UserInfoThread(
                                                    context,
                                                    handler,
                                                    spUtil.getAccount(),
                                                    spUtil.getInputPassword())
                                                    .start();
                                        } else {

                                            if (sp.getAkInState() == 0) {
                                                startActivity(new Intent(WelcomeActivity.this,
                                                        SDK_WebApp.class));
                                            } else {
                                                Intent intent = new Intent(context,
                                                        ReviseMainFrameActivity.class);
                                                intent.putExtra("myFlag", "reLogin");
                                                startActivity(intent);
                                            }
                                            finish();
                                        }
                                    }
                                }, 1000);
                            } else {
                                if (NetWorkUtil.isNetworkAvailable(context)) {
                                    new UserInfoThread(
                                            context,
                                            handler,
                                            spUtil.getAccount(),
                                            spUtil.getInputPassword())
                                            .start();

                                } else {
                                    if (sp.getAkInState() == 0) {
                                        startActivity(new Intent(WelcomeActivity.this,
                                                SDK_WebApp.class));
                                    } else {
                                        Intent intent = new Intent(context,
                                                ReviseMainFrameActivity.class);
                                        intent.putExtra("myFlag", "reLogin");
                                        startActivity(intent);
                                    }
                                    finish();
                                }
                            }
                        }
                    }, 1000);
                } else {// 跳转到登陆界面

                    // Nothing saved to log in with: the login screen opens after the same 1000 ms
                    // delay as on first run.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            goLoginActivity();
                        }
                    }, 1000);
                }
            }

        }

    }

    /**
     * Finishing after startActivity keeps the welcome screen out of the back stack.
     */
    public void goLoginActivity() {
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    //    判断桌面快捷图标是否已经创建
    private boolean isInstallShortcut() {
        // Queries the launcher favorites provider for rows whose title equals the app name; it
        // returns true only for a non-null cursor with at least one row, so an absent provider or
        // no match gives false.
        boolean isInstallShortcut = false;
        ContentResolver cr = context.getContentResolver();
        Uri CONTENT_URI = Uri
                .parse("content://com.android.launcher.settings/favorites?notify=true");
        Cursor c = cr.query(CONTENT_URI, new String[]{"title", "iconResource"},
                "title=?", new String[]{context.getResources().getString(
                        R.string.app_name)}, null);
        if (c != null && c.getCount() > 0) {
            isInstallShortcut = true;
        }
        return isInstallShortcut;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears Glide's in-memory cache when this screen is destroyed.
        Glide.get(this).clearMemory();
    }

    public void maxMemSize() {

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getMemoryClass reports megabytes; the multiplications turn that into bytes, e.g. 256
        // becomes 268435456.
        long totalMemorySize = activityManager.getMemoryClass() * 1024 * 1024;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv:
                // An ad tap counts only while the skip button is visible, which means
                // getAkInState() is not 0.
                if (goBtn.getVisibility() == View.VISIBLE) {// 点击广告
                    if (adList != null && adList.size() > 0) {
                        isClicked = 1;
                        String linkUrl = adList.get(radom).getLinkUrl();
                        // A non-empty link makes the tap type 2 with the link as target; otherwise
                        // it is a download, type 3, with the material guid as target. The tap is
                        // recorded and uploaded at once, and no browse-record check applies.
                        if (!TextUtils.isEmpty(linkUrl)) {
                            operaFlag = 2;
                            sp.setADType(operaFlag);
                            sp.setADUrl(adList.get(radom).getLinkUrl());
                        } else {
                            operaFlag = 3;
                            sp.setADType(operaFlag);
                            sp.setADUrl(adList.get(radom).getMaterialGuid());
                        }
                        adOperaDB.insertAdOpera(new ADOpera(adList.get(radom)
                                .getGuid(), operaFlag + "",
                                DateFormatUtil.dateFormat()));
                        UploadAdRecordUtil.uploadAdRecord(context, sp.getGuid(), adOperaDB);

                    }
                }
                break;
            case R.id.goBtn:
                // 跳转到首页界面
                // The pending routing is dropped, so skip opens one screen: the login screen where
                // that routing would have opened it, else the main screen.
                mHandler.removeCallbacksAndMessages(null);
                // Repeats the login conditions of initView: first run, or not started with the
                // guid or password missing. The SDK_WebApp route is not needed here, because the
                // button only gets a listener when getAkInState() is not 0.
                if (spUtil.getisFirst() || (!spUtil.getIsStart() && (spUtil.getGuid().length() == 0
                        || TextUtils.isEmpty(spUtil.getPassword())))) {
                    goLoginActivity();
                    break;
                }
                startActivity(new Intent(context, ReviseMainFrameActivity.class));
                // Resetting isExit to 0 matches what the offline "reLogin" routing sets before it
                // opens the main frame.
                Constant.isExit = 0;
                finish();
                break;
            default:
                break;
        }
    }


}
