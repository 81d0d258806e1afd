/*
 * Shows the login screen: it checks for a network and for non-empty fields, then runs
 * UserInfoThread with userHandler as the callback and moves on based on the message posted back.
 * On success, the account is written to the recent-accounts AccountDB, which also fills the
 * drop-down opened from the arrow, before the activity starts the next screen and finishes. The
 * launching intent's "flag" extra decides whether stored credentials from SharePreferenceUtil are
 * prefilled, and for the two update flags whether login runs by itself. Text watchers keep the
 * last Chinese-free value of each field in accountTemp and passwordTemp, so an edit that adds
 * Chinese is rolled back.
 */
package com.oblenix.app.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.QuareTo.integrate.SDK_WebApp;
import com.oblenix.app.activity.revise.ReviseMainFrameActivity;
import com.oblenix.app.activity.revise.ReviseRegisterActivity;
import com.oblenix.app.activity.revise.findpassword.VerifyLoginNameActivity;
import com.oblenix.app.activity.revise.recruitment.SubmitPhoneNumberActivity;
import com.oblenix.app.adapter.AbstractSpinerAdapter;
import com.oblenix.app.adapter.CustemSpinerAdapter;
import com.oblenix.app.db.AccountDB;
import com.oblenix.app.manager.UpdateManager;
import com.oblenix.app.model.LoginAccount;
import com.oblenix.app.service.UserInfoThread;
import com.oblenix.app.service.revise.DemoPushService;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.SharePreferenceUtil;
import com.oblenix.app.util.revise.AndroidBug5497Workaround;
import com.oblenix.app.util.revise.ChineseUtil;
import com.oblenix.app.util.revise.StatusBarTranslucentUtil;
import com.oblenix.app.util.revise.ZhugeUtil;
import com.oblenix.app.view.AccountSpinerPopWindow;
import com.igexin.sdk.PushManager;

import java.util.Date;

/**
 * 登陆界面Activity 接收登录界面的登录信息，创建线程保存登录信息
 *
 */
public class LoginActivity extends BaseActivity implements
		AbstractSpinerAdapter.IOnItemSelectListener,TextView.OnEditorActionListener {

	/* 组件 */
	private EditText loginAccount; // 用户名编辑框
	private EditText loginPwd; // 密码编辑框
	private Button btn_login; // 登陆按钮
	private Button btn_help; // 帮助按钮
	private Button btn_autoFind; // 自助查询按钮
	private TextView versonTV; // 查询版本新消息
	private ImageView pwdShow; // 密码是否可见标识
	public ImageView accountArrow; // 账号下拉列表箭头标识
	private LinearLayout accountLayout; // 账号和下拉列表箭头布局

	/* 属性 */
	private String TAG = LoginActivity.class.getSimpleName(); // Log
	private SharePreferenceUtil sp; // 系统配置信息Sp文件
	private UpdateManager updateManager; // 版本升级管理器
	private AccountDB accountDB; // 最近登录用户数据库
	private View.OnClickListener myListener; // 点击监听
	private AbstractSpinerAdapter mAdapter; // 账号下拉列表适配器
	private AccountSpinerPopWindow mSpinerPopWindow; // 账号下拉列表
	private Handler mHandler = new Handler(); // hander
	private ScrollView sl_center;
	// 最近一次不含中文的账号和密码输入
	String accountTemp = "";
	/**
	 * Both temps start empty, so if the first edit of a field already contains Chinese the field
	 * is reset to empty.
	 */
	String passwordTemp = "";
	/**
	 * These two codes are matched against msg.what in userHandler, alongside the literal codes 8
	 * and 11.
	 */
	private final static int GOTO_RECRUITMENT = 116;
	private final static int GOTO_SUBMIT_PHONENUMBER = 117; // 绑定手机号码页面

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//iGexin
		PushManager.getInstance().initialize(this.getApplicationContext(), DemoPushService.class);
		setContentView(R.layout.login); // 设置布局
		setSwipeBackEnable(false); // 设置禁止左滑关闭activity
		sp = getSharePreferenceUtil(); // 实例化SP配置文件
		sp.setIsShowIndex(false);
		accountDB = new AccountDB(context); // 打开或创建登录用户数据库
		Constant.conflictCanReConn = true; // 退出登录状态位
		// Must run before the flag handling below, which writes into loginAccount and loginPwd,
		// the views that initView looks up.
		initView(); // 初始化组件
		checkVerson(); // 查询待升级版本号
		// 根据启动方式自动填充账号密码
		String flag = getIntent().getStringExtra("flag");
		// Example: "exitCurAccount" and "welcome_login_err" only prefill; "updatePwd" and
		// "updateAccount" prefill and then log in; a missing or unknown flag leaves both fields
		// empty.
		if (flag != null && flag.equals("exitCurAccount")) { // 切换账号的退出
			// setText runs the Chinese-filter watchers, so prefilled values also become
			// accountTemp and passwordTemp.
			loginAccount.setText(sp.getAccount());
			loginPwd.setText(sp.getInputPassword());
		} else if (flag != null
				&& (flag.equals("updatePwd") || flag.equals("updateAccount"))) { // 密码和账号自动更新
			loginAccount.setText(sp.getAccount());
			loginPwd.setText(sp.getInputPassword());
			// login() reads the fields when the 500 ms delay ends, so it sees the values set just
			// above.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					login();
				}
			}, 500);
		} else if (flag != null && flag.equals("welcome_login_err")) { // 自动登录失败
			loginAccount.setText(sp.getAccount());
			loginPwd.setText(sp.getInputPassword());
		}
		AndroidBug5497Workaround.assistActivity(this); // 解决全屏键盘无法正常现实问题
		// 关闭透明状态栏
		StatusBarTranslucentUtil.hideTranslucentStatus(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Both fields are overwritten from the new intent's "loginName" and "password" extras; a
		// missing extra gives null, which the EditText shows as empty.
		loginAccount.setText(intent.getStringExtra("loginName"));
		loginPwd.setText(intent.getStringExtra("password"));
	}

	/**
	 * 初始化组件
	 */
	@Override
	public void initView() {
		loginAccount = (EditText) findViewById(R.id.login_account);
		loginPwd = (EditText) findViewById(R.id.login_pwd);
		btn_login = (Button) findViewById(R.id.btnlogin);
		btn_help = (Button) findViewById(R.id.loginHelp);
		btn_autoFind = (Button) findViewById(R.id.autoFind);
		versonTV = (TextView) findViewById(R.id.versonTV);
		pwdShow = (ImageView) findViewById(R.id.pwdShow);
		accountArrow = (ImageView) findViewById(R.id.accountArrow);
		accountArrow.setClickable(false);
		accountLayout = (LinearLayout) findViewById(R.id.accountLayout);
		sl_center = (ScrollView) findViewById(R.id.sl_center);
		
		// Lets the keyboard action key on the password field reach onEditorAction, which can start
		// a login.
		loginPwd.setOnEditorActionListener(this);
		
		// Each view gets its own ClickListener instance; they share no state and dispatch only on
		// the view id.
		btn_login.setOnClickListener(new ClickListener());
		btn_help.setOnClickListener(new ClickListener());
		btn_autoFind.setOnClickListener(new ClickListener());
		pwdShow.setOnClickListener(new ClickListener());
		versonTV.setOnClickListener(new ClickListener());
		accountArrow.setOnClickListener(new ClickListener());

		// 填充下拉列表
		mAdapter = new CustemSpinerAdapter(this);
		mAdapter.refreshData(accountDB.getAllAccount(), 0);
		mSpinerPopWindow = new AccountSpinerPopWindow(this);
		mSpinerPopWindow.setAdatper(mAdapter);
		mSpinerPopWindow.setItemListener(this);

		// 监听列表项的删除按钮
		myListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int position = (Integer) v.getTag();
				switch (v.getId()) {
				case R.id.delBtn:
					accountDB.deleteBy(mAdapter.getItem(position).getGuid());
					accountDB.getAllAccount().remove(position);
					mAdapter.notifyDataSetChanged();
					break;
				}
			}
		};

		// 密码是否显示标识
		if (sp.getIsPwdShow() == 1) {
			pwdShow.setImageResource(R.drawable.eyes_blue);
			loginPwd.setTransformationMethod(HideReturnsTransformationMethod
					.getInstance());
		} else {
			pwdShow.setImageResource(R.drawable.eyes_gray);
			loginPwd.setTransformationMethod(PasswordTransformationMethod
					.getInstance());
		}

		// 输入密码获得焦点
		loginPwd.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				changeScrollView();
				// Returning false lets the touch still reach the EditText, so it gains focus and
				// places the cursor.
				return false;
			}
		});

		// 监听用户名EditText
		loginAccount.addTextChangedListener(new TextWatcher() {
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
				// The rollback's setText re-enters this watcher with accountTemp, which has no
				// Chinese, so it stops after one round. Example: "abc" plus a typed "中" becomes
				// "abc中", is restored to "abc" with the cursor at the end, and a toast is shown.
				if (!ChineseUtil.hasChinese(s.toString())) {
					accountTemp = s.toString();
				} else {
					loginAccount.setText(accountTemp);
					loginAccount.setSelection(accountTemp.length());
					showToast("账号不能包含中文");
				}
			}
		});

		// 监听密码EditText
		loginPwd.addTextChangedListener(new TextWatcher() {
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
				// Same rollback as the account field, using passwordTemp.
				if (!ChineseUtil.hasChinese(s.toString())) {
					passwordTemp = s.toString();
				} else {
					loginPwd.setText(passwordTemp);
					loginPwd.setSelection(passwordTemp.length());
					showToast("密码不能包含中文");
				}
			}
		});

		// 密码框是否失去焦点监听处理
		loginPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Only warns when focus leaves the field; the text itself is not changed here.
				if (!hasFocus) {
					if (ChineseUtil.hasChinese(loginPwd.getText().toString())) {
						showToast("密码不能包含中文");
					}
				}
			}
		});
	}

	/**
	 * 用户登陆
	 */
	private String accountValue;
	/**
	 * accountValue and pwd hold what the last login() call sent; userHandler puts them back into
	 * the fields when a LoginError arrives.
	 */
	private String pwd;

	@SuppressLint("NewApi")
	public void login() {
		// The network check comes first, so the empty-field toast appears only when a connection
		// exists.
		if (NetWorkUtil.isNetworkAvailable(context)) {
			accountValue = loginAccount.getText().toString();
			pwd = loginPwd.getText().toString();
			if (!TextUtils.isEmpty(accountValue) && !TextUtils.isEmpty(pwd)) {
				// The typed password is saved before the thread starts; the success branch reads
				// it back from sp for the AccountDB row.
				sp.setInputPassword(pwd);
				progressShow("登录中...");
				sp.setLastLoginTime(0L);
				// The thread does its work off the UI thread and reports through userHandler; the
				// progress dialog is closed when any message arrives.
				new UserInfoThread(context, userHandler, accountValue, pwd).start();
			} else {
				showToast("账号密码不能为空");
			}
		} else {
			showToast("网络无连接");
		}
	}

	/**
	 * Built during construction on the main thread, so handleMessage runs on the main looper and
	 * may touch views.
	 */
	Handler userHandler = new Handler() {
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			progressDismiss();
			switch (msg.what) {
			case 8: // 登录成功
				if (sp.getAkInState() == 0) {
				}
				// 登录成功后弹出积分奖励提示
				if (Constant.tempLoginPoint > 0) {
					showToastLong("登录成功，奖励" + Constant.tempLoginPoint + "积分");
					Constant.tempLoginPoint = 0;
				}
				// 最近登录列表超过7个且当前用户不在其中时，删除最早登录的用户
				if (accountDB.getAllAccount().size() > 7) {
					boolean isHas = false;
					for (LoginAccount account : accountDB.getAllAccount()) {
						if (account.getGuid().equals(sp.getGuid())) {
							isHas = true;
							break;
						}
					}
					if (!isHas)
						accountDB.deleteByLoginTime();
				}
				// The row is built from values in sp, not from the text fields, with the current
				// time in milliseconds as its login time.
				accountDB.insert(new LoginAccount(sp.getGuid(), sp.getAccount(),
						sp.getInputPassword(), sp.getImg(), new Date().getTime()));

				sp.setTel("");// 清空绑定手机号
				sp.setParentTel("");
				startActivity(new Intent(context, ReviseMainFrameActivity.class));
				// Finishing after the start removes the login screen from the back stack.
				finish();
				break;
			case 11: // 没网
				progressDismiss();
				showToast("网络不稳定,请稍后重试");
				break;
			case GOTO_RECRUITMENT:
				// Same pruning as on success, but the threshold here is more than three stored
				// entries.
				if (accountDB.getAllAccount().size() > 3) {
					boolean isHas = false;
					for (LoginAccount account : accountDB.getAllAccount()) {
						if (account.getGuid().equals(sp.getGuid())) {
							isHas = true;
							break;
						}
					}
					if (!isHas)
						accountDB.deleteByLoginTime();
				}
				accountDB.insert(new LoginAccount(sp.getGuid(), sp.getAccount(),
						sp.getInputPassword(), sp.getImg(), new Date().getTime()));

				sp.setIsFirst(false);
				startActivity(new Intent(LoginActivity.this, SDK_WebApp.class));
				finish();
				break;
			// 跳转绑定联系手机号界面
			case GOTO_SUBMIT_PHONENUMBER:
				// Unlike the other routes, this one does not finish, so the login screen stays
				// underneath.
				sp.setIsFirst(false);
				startActivity(new Intent(LoginActivity.this,
						SubmitPhoneNumberActivity.class));
				break;
			default:
				break;
			}
			// Runs after the switch for every code: a non-empty "LoginError" refills both fields,
			// preferring the last submitted values and falling back to those stored in sp, then
			// shows the error text.
			if (msg.getData() != null) {
				String LoginError = msg.getData().getString("LoginError");
				if (!TextUtils.isEmpty(LoginError)) {
					if (!TextUtils.isEmpty(accountValue)) {
						loginAccount.setText(accountValue);
					} else
						loginAccount.setText(sp.getAccount());
					if (!TextUtils.isEmpty(pwd))
						loginPwd.setText(pwd);
					else
						loginPwd.setText(sp.getInputPassword());
					showToast(LoginError.toString());
				}

			}
		};
	};
	/**
	 * handleMessage is empty; this handler is used only to post the delayed scroll in
	 * changeScrollView.
	 */
	Handler scrollHandler = new Handler(){
		public void handleMessage(Message msg) {
		};
	};

	/**
	 * 监听事件,登录,跳转,查看密码显示与否
	 */
	public class ClickListener implements View.OnClickListener {
		@SuppressLint("NewApi")
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.accountArrow:
				// 切换图标
				if (mSpinerPopWindow.isShowing()) {
					accountArrow.setImageResource(R.drawable.arrow_expanded_down);
				} else {
					accountArrow.setImageResource(R.drawable.arrow_expanded_up);
					showSpinWindow();
				}
				break;
			case R.id.pwdShow: // 是否显示密码
				// Toggles the stored flag between 0 and 1 together with the transformation and
				// icon, keeping all three in step.
				if (sp.getIsPwdShow() == 0) {
					loginPwd.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
					sp.setIsPwdShow(1);
					pwdShow.setImageResource(R.drawable.eyes_blue);
				} else {
					loginPwd.setTransformationMethod(PasswordTransformationMethod
							.getInstance());
					sp.setIsPwdShow(0);
					pwdShow.setImageResource(R.drawable.eyes_gray);
				}
				break;
			case R.id.btnlogin: // 登陆
				login();
				break;
			case R.id.autoFind: // 自助查询
				startActivity(new Intent(context,
						LoginHelpAutoFindActivity.class));
				break;
			case R.id.versonTV: // 进入注册界面
				startActivity(ReviseRegisterActivity.class);
				break;
			case R.id.loginHelp:// 登录帮助
				startActivity(new Intent(context, VerifyLoginNameActivity.class));
				ZhugeUtil.getInstance(getApplicationContext())
				.ZhugeBuriedPoint("登录遇到问题","入口","登录页");

				break;
			}
		}

	}

	/**
	 * 点击退出键事件，退出系统
	 */
	@Override
	public void onBackPressed() {
		isExit(R.string.warn_msg_exit);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	/**
	 * 检测版本是否需要升级
	 */
	public void checkVerson() {
		// Both global flags are set to 1 before the server version is requested; an
		// InterruptedException is only printed, and the screen keeps working.
		Constant.hasCheckedVersion = 1;
		Constant.downloadVersionFlag = 1;
		updateManager = new UpdateManager(context, null, 0);
		try {
			updateManager.getServerVerCode();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示下拉列表
	 */
	private void showSpinWindow() {
		// The width is read at click time, after layout, so the list matches the account row.
		mSpinerPopWindow.setWidth(accountLayout.getWidth()); // 列表宽度与账号输入框一致
		mSpinerPopWindow.showAsDropDown(accountLayout); // 显示
		mSpinerPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				accountArrow.setImageResource(R.drawable.arrow_expanded_down);
			}
		});
	}

	@Override
	public void onItemClick(int pos) {
		accountArrow.setImageResource(R.drawable.arrow_expanded_down);
		// Fills both fields from the chosen row; setText also runs the Chinese-filter watchers on
		// these values.
		loginAccount.setText(mAdapter.getItem(pos).getAccount());
		loginPwd.setText(mAdapter.getItem(pos).getPwd());

	}
	/**
	 * 输入密码获得焦点
	 */
	private void changeScrollView(){
		// Scrolls 300 ms after the touch; passing the view's own height as y asks for the lowest
		// position, which ScrollView clamps to its content.
		scrollHandler.postDelayed(new Runnable() {
			public void run() {
				 sl_center.scrollTo(0 ,sl_center.getHeight());
			}
		}, 300);

	}
	/**
	 * 监听回车事件，登录
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only UNSPECIFIED and NONE start a login and consume the event; any other action, such as
		// IME_ACTION_DONE, returns false so default handling goes on.
		boolean handled = false;
		switch (actionId) {
		case EditorInfo.IME_ACTION_UNSPECIFIED:
			handled = true;
			login();
			break;
		case EditorInfo.IME_ACTION_NONE:
			handled = true;
			login();
			break;
		default:
			break;
		}
	
		return handled;
	}
}
