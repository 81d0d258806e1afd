/*
 * Lists the login accounts stored in AccountDB and lets the user switch to one, remove an account
 * that is not signed in, or log out. initData loads the accounts, seeding the database from the
 * current preferences when it is empty, and gives the adapter the same list, the database and
 * userHandler. Every touch passes through a GestureDetector whose onFling sets flingState; the
 * next onItemClick reads that state to decide between switching, revealing a delete button or
 * hiding it. userHandler turns result codes into UI: code 8 completes a switch by clearing session
 * data and opening ReviseMainFrameActivity. An "ACTION_DEL_ACCOUNT" broadcast also removes
 * accounts, and the receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.oblenix.app.activity;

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
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.QuareTo.integrate.SDK_WebApp;
import com.oblenix.app.activity.revise.ReviseMainFrameActivity;
import com.oblenix.app.activity.revise.recruitment.SubmitPhoneNumberActivity;
import com.oblenix.app.adapter.AccountListAdapter;
import com.oblenix.app.application.ExitApplication;
import com.oblenix.app.db.AccountDB;
import com.oblenix.app.model.LoginAccount;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.DBUtil;
import com.oblenix.app.util.SharePreferenceUtil;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ChangeAccountActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener, GestureDetector.OnGestureListener {
    /**
     * userHandler message code that opens the phone-number submission screen; its sibling
     * GOTO_RECRUITMENT (116) is declared next to the handler.
     */
    private static final int GOTO_SUBMIT_PHONENUMBER = 117;
    private RelativeLayout titleLayout;
    private Button btn_back;
    private TextView titleName;
    private Button btn_exitCurAccount;

    private AccountDB accountDB;
    private ListView accountListView;
    private AccountListAdapter adapter;
    private List<LoginAccount> accountList = new ArrayList<LoginAccount>();
    /**
     * Set on every item click. Handler code 8 reads it to find which account's record receives the
     * new timestamp.
     */
    private int clickPosition;
    private SharePreferenceUtil sp;
    private DBUtil dbUtil;
    /**
     * Gesture states stored as chars. flingState keeps the last fling the detector recognised
     * until onItemClick acts on it.
     */
    private final char FLING_CLICK = 0, FLING_LEFT = 1, FLING_RIGHT = 2;
    private GestureDetector gd;
    private char flingState = FLING_CLICK;

    /**
     * Intent extra that picks the title: 1 gives the switch-account title, and any other value (0
     * when absent) gives the account-management title.
     */
    private int flag = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settingcenter_changeaccount);
        initView();
        initData();

        registbroadcast();
    }

    @Override
    protected void initView() {
        super.initView();
        titleLayout = (RelativeLayout) findViewById(R.id.titleLayout);
        btn_back = (Button) findViewById(R.id.btn_back);
        titleName = (TextView) findViewById(R.id.titleName);
        btn_exitCurAccount = (Button) findViewById(R.id.exitCurAccount);
        accountListView = (ListView) findViewById(R.id.accountList);

        // This activity is the listener; of its callbacks only onFling changes state.
        gd = new GestureDetector(this);

        btn_back.setOnClickListener(this);
        btn_exitCurAccount.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        sp = getSharePreferenceUtil();
        flag = getIntent().getIntExtra("flag", 0);
        dbUtil = new DBUtil(context);
        accountDB = new AccountDB(context);
        // The list is read before the fallback insert, so it is loaded again after the insert to
        // include the inserted current account.
        accountList = accountDB.getAllAccount();
        if (accountList.size() == 0) {
            // The seed record is built from the preference values for the current account and
            // stamped with the current time, the same kind of value update writes after a switch.
            accountDB.insert(new LoginAccount(sp.getGuid(), sp.getAccount(), sp.getInputPassword(), sp.getImg(), new Date().getTime()));
            accountList = accountDB.getAllAccount();
        }
        // The adapter receives this exact list instance, so removals made here or in the receiver
        // appear after notifyDataSetChanged.
        adapter = new AccountListAdapter(context, accountList, sp, accountDB, userHandler);
        accountListView.setAdapter(adapter);
        if (flag == 1) {
            titleName.setText("切换账号");
        } else {
            titleName.setText("账号管理");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.exitCurAccount:
                // Logout runs in order: stop the service, clear the local tables, reset the
                // application through changeAccount, then open LoginActivity with the
                // "exitCurAccount" flag and close this screen.
                long unBindRoom = System.currentTimeMillis();
                stopService();
                dbUtil.delTable();
                ExitApplication.getInstance().changeAccount();
                Intent intent = new Intent(context, LoginActivity.class);
                intent.putExtra("flag", "exitCurAccount");
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int pos, long id) {
        Log.v("MY_TAG", "onItemClick: state=" + flingState + ", pos=" + pos);
        clickPosition = pos;
        Button delBtn;
        // Each branch acts on the last fling seen. A right fling always returns the state to
        // FLING_CLICK, while a left fling does so only after showing a delete button.
        switch (flingState) {
            case FLING_CLICK:
                // 切换账号
                progressShow("正在切换账号...");
                break;
            case FLING_LEFT:
                // The signed-in account (matching sp.getAccount()) never gets a delete button, and
                // in that case flingState stays FLING_LEFT.
                if (!adapter.getItem(pos).getAccount().equals(sp.getAccount())) {
                    delBtn = (Button) view.findViewById(R.id.delBtn);
                    delBtn.setVisibility(View.VISIBLE);
                    flingState = FLING_CLICK;
                    delBtn.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Uses the pos captured by this click and removes that account from
                            // both the database and the shared list.
                            accountDB.deleteBy(adapter.getItem(pos).getGuid());
                            accountList.remove(pos);
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
                break;
            case FLING_RIGHT:
                delBtn = (Button) view.findViewById(R.id.delBtn);
                delBtn.setVisibility(View.GONE);
                flingState = FLING_CLICK;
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
        int minMoveX = 120;// 最小滑动的距离
        int maxMoveY = 20;// 最大滑动的距离
        // The start X minus the end X. For example, a swipe from x=400 to x=250 gives 150, which
        // passes the 120 threshold; with a Y change under 20 and |velocityX| over 150 that is a
        // left fling, and the mirror swipe to x=550 gives -150, which is a right fling.
        int verticalDistance = (int) e1.getX() - (int) e2.getX();
        int horizontalDistace = (int) e1.getY() - (int) e2.getY();

        if (Math.abs(verticalDistance) > minMoveX && Math.abs(horizontalDistace) < maxMoveY && Math.abs(velocityX) > 150) {
            if (verticalDistance > minMoveX) {
                Log.v("MY_TAG", "Fling Left");
                // 显示删除按钮
                flingState = FLING_LEFT;
            } else {
                Log.v("MY_TAG", "Fling Right");
                // 隐藏删除按钮
                flingState = FLING_RIGHT;
            }
        }
        // Returning false leaves the event unconsumed, so the list still handles the touch.
        return false;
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

        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every event reaches the detector before normal dispatch, so flings over the ListView
        // rows are seen even though the list consumes them.
        gd.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.v("MY_TAG", "onTouchEvent");
        // Only touches that no child view consumed arrive here.
        return gd.onTouchEvent(event);
    }

    private static final int GOTO_RECRUITMENT = 116;

    /**
     * 接收线程发回的信息并将相关信息结果显示给用户
     */
    @SuppressLint("HandlerLeak")
    Handler userHandler = new Handler() {
        @SuppressLint("NewApi")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 8:
                    adapter.notifyDataSetChanged();
                    progressDismiss();
                    // Records the current time against the account that was tapped, located
                    // through clickPosition.
                    accountDB.update(new Date().getTime(), adapter.getItem(clickPosition).getGuid());
                    // A positive Constant.tempLoginPoint is shown once as a reward toast and then
                    // reset to 0, so it is not shown again.
                    if (Constant.tempLoginPoint > 0) {
                        showToastLong("登录成功，奖励" + Constant.tempLoginPoint + "积分");
                        Constant.tempLoginPoint = 0;
                    }
                    stopService();
                    // The local tables and the shortcut and phone preferences are cleared before
                    // changeAccount, so the next account does not inherit the previous one's
                    // session data.
                    dbUtil.delTable();
                    sp.setShutCutStr("");
                    sp.setParentTel("");
                    sp.setTel("");
                    Log.i(TAG, "GetPersonBySameTel==切换账户成功后ParentTel" + sp.getParentTel() + "======tel==" + sp.getTel());
                    ExitApplication.getInstance().changeAccount();
                    Constant.selItem = 0;// 选择切换账号后回到第一页

                    // 开启zhugeio上传
                    ZhugeSDK.getInstance().flush(context);
                    startActivity(new Intent(context, ReviseMainFrameActivity.class));

                    finish();
                    break;
                case 9:
                    // Codes 9, 10 and 11 are failure results: each dismisses the progress dialog
                    // and shows its own message.
                    progressDismiss();
                    showToast("请检查账号密码是否正确");
                    break;
                case 10:
                    progressDismiss();
                    showToastLong("您当前使用的版本过低，不能正常使用，请下载最新版本");
                    break;
                case 11:
                    progressDismiss();
                    showToast("网络不稳定,请稍后重试");
                    break;
                case GOTO_SUBMIT_PHONENUMBER:
                    startActivity(new Intent(ChangeAccountActivity.this, SubmitPhoneNumberActivity.class));
                    finish();
                    break;
                case GOTO_RECRUITMENT:
                    startActivity(new Intent(ChangeAccountActivity.this, SDK_WebApp.class));
                    finish();
                    break;
                default:
                    break;
            }
            // Runs after every code, so a message that carries a "LoginError" string shows that
            // text as well, possibly as a second toast.
            if (msg.getData() != null) {
                String LoginError = msg.getData().getString("LoginError");
                if (!TextUtils.isEmpty(LoginError)) {
                    showToast(LoginError);
                }
            }
        }
    };


    /**
     * 注册广播方法
     */
    public void registbroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_DEL_ACCOUNT");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(broadcastReceiver, intentFilter);
        }
    }

    public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("ACTION_DEL_ACCOUNT")) {
                LoginAccount account = (LoginAccount) intent.getSerializableExtra("account");
                // Position defaults to 0. The size check guards the removal (for example position
                // 3 with 3 accounts changes nothing), while the database delete uses the guid of
                // the account in the intent rather than the list entry at that position.
                int position = intent.getIntExtra("position", 0);
                if (accountList != null && accountList.size() > position) {
                    accountDB.deleteBy(account.getGuid());
                    accountList.remove(position);
                    adapter.notifyDataSetChanged();
                }

            }
        }
    };

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, undoing the registration made in onCreate.
        unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }
}
