/*
 * Shows a three-button alert window whose labels and actions are chosen by the "flag" string
 * extra: a "conflict" flag offers re-login, cancel or password change, and an "updateVersion" flag
 * offers an immediate or later upgrade. Clicks may stop the message and image-upload services,
 * switch to LoginActivity or start UpdateService before the window closes. The Back key is
 * swallowed and outside touches are ignored, so only a button or the broadcast receiver closes it.
 * Shared state lives in Constant static fields, which are changed on download start and on
 * destroy.
 */
package com.oblenix.app.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.oblenix.app.application.ExitApplication;
import com.oblenix.app.service.MessageService;
import com.oblenix.app.service.UpdateService;
import com.oblenix.app.service.UploadImgServiceSecond;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.SharePreferenceUtil;
import com.oblenix.app.util.ToastUtil;

public class DialogActivity extends Activity implements OnClickListener {

	private TextView dialogTitle;
	private TextView dialogContent;
	private Button negativeBtn;
	private Button positiveBtn;
	private Button otherButton;
	/**
	 * Read once in onCreate and tested by endsWith("conflict"), contains("updateVersion") and
	 * contains("timeOut"), so the extra must be present or the first test throws.
	 */
	private String flag;
	private SharePreferenceUtil sp ;
	private String TAG = DialogActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_info_threebtn_layout);
		setFinishOnTouchOutside(false);
		sp = new SharePreferenceUtil(this,"saveUser");
		flag = getIntent().getStringExtra("flag");
		initView();
	}

	public void initView() {

		dialogTitle = (TextView) findViewById(R.id.title);
		dialogContent = (TextView) findViewById(R.id.message);
		positiveBtn = (Button) findViewById(R.id.positiveButton);
		negativeBtn = (Button) findViewById(R.id.negativeButton);
		otherButton = (Button)findViewById(R.id.otherButton);
		dialogTitle.setText("提示");
		dialogContent.setText(getIntent().getStringExtra("dialogContent"));

		// In a conflict, the positive button is shown only when the content text carries the
		// re-login phrase. The same content check returns in onClick, so the "dialogContent" extra
		// must also be non-null here.
		if (flag.endsWith("conflict")) {
			if(!getIntent().getStringExtra("dialogContent").contains("请重新登录确认身份")){
				positiveBtn.setVisibility(View.GONE);
			}else{
				positiveBtn.setVisibility(View.VISIBLE);
				positiveBtn.setText("重新登录");
			}
			negativeBtn.setText("取消");
			otherButton.setVisibility(View.VISIBLE);
			otherButton.setText("更改密码");
		}
		// Tested after the conflict branch, so a flag matching both rules ends up with the upgrade
		// labels.
		if (flag.contains("updateVersion")) {
			positiveBtn.setText("立即升级");
			negativeBtn.setText("稍后升级");
			otherButton.setVisibility(View.GONE);
		}
		positiveBtn.setOnClickListener(this);
		negativeBtn.setOnClickListener(this);
		otherButton.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		// Resets the shared offline-dialog marker whenever this window goes away, whichever way it
		// was closed.
		Constant.isOfflineDialogClosed = 0;
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.negativeButton:
			// Without the re-login phrase, Cancel just closes the window. With it, Cancel
			// broadcasts RECONN_ACTION, stops the services, switches account and opens
			// LoginActivity marked "exitCurAccount". On every path the finish() after this block
			// still runs.
			if (flag.endsWith("conflict") ) {
				if(!getIntent().getStringExtra("dialogContent").contains("请重新登录确认身份")){
					finish();
				}else{
					sendBroadcast(new Intent(Constant.RECONN_ACTION));
					stopService();
					ExitApplication.getInstance().changeAccount();
					Intent intent = new Intent(DialogActivity.this, LoginActivity.class);
					intent.putExtra("flag", "exitCurAccount");
					startActivity(intent);
				}
			}
			finish();
			break;
		case R.id.positiveButton:
			if (flag.endsWith("conflict")) {
				// The positive button only reaches this branch when it is visible, which means the
				// re-login phrase is present. Services are stopped before the application exit
				// call, and then LoginActivity opens with "updatePwd".
				stopService();
				ExitApplication.getInstance().exit();
				Intent intent = new Intent(DialogActivity.this, LoginActivity.class);
				intent.putExtra("flag", "updatePwd");
				startActivity(intent);
			} else if (flag.contains("updateVersion")) {
				String newVersionUrl = getIntent().getStringExtra(
						"newVersionUrl");
				// The download flag is set to 2 before UpdateService starts, so it is in place
				// once the service begins with the URL passed through.
				Constant.downloadVersionFlag = 2;
				Intent intent = new Intent(DialogActivity.this,
						UpdateService.class);
				intent.putExtra("newVersionUrl", newVersionUrl);
				startService(intent);
			}
			finish();
			break;
		case R.id.otherButton:
			// Unlike the other buttons, this one does not call finish(), so the dialog stays
			// underneath the password screen.
			startActivity(new Intent(DialogActivity.this,UpdatePwdActivity.class));
			break;
		default:
			break;
		}
	}

	public void startService(){
		startService(new Intent(DialogActivity.this, MessageService.class));
	}
	
	/**
	 * On what == -1 it shows a success toast, restarts MessageService and broadcasts
	 * ONLINE_ACTION. On -2 it only shows the failure toast.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -1:
				ToastUtil.showToast(DialogActivity.this, "连接服务器成功");
				startService();
				Intent onlineIntent = new Intent(Constant.ONLINE_ACTION);
				sendBroadcast(onlineIntent);
				break;
			case -2:
				ToastUtil.showToast(DialogActivity.this, "连接服务器失败");
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 打开网络设置
	 */
	Runnable setNetWorkRunnable = new Runnable() {
		@Override
		public void run() {
			startActivity(new Intent("android.settings.WIRELESS_SETTINGS"));
		}
	};
	
	/**
	 * 注册广播
	 */
	public void registbroadcast() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("NETWORK_OK");
		// Registers broadcastReceiver for the "NETWORK_OK" action. The receiver closes the window
		// only when the flag contains "timeOut".
		registerReceiver(broadcastReceiver, intentFilter);
	}
	
	/**
	 * 广播接收器
	 */
	public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("NETWORK_OK")) {
				if(flag.contains("timeOut")){
					finish();
				}
				
			}
		}
	};
	/**
	 * 关闭服务
	 */
	public void stopService(){
		// This no-argument overload stops both MessageService and UploadImgServiceSecond. It does
		// not replace Activity.stopService(Intent), which it calls.
		stopService(new Intent(DialogActivity.this, MessageService.class));
		stopService(new Intent(DialogActivity.this, UploadImgServiceSecond.class));
	}
	/**
	 * 屏蔽返回键
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Returning true consumes Back so the dialog cannot be dismissed that way. Every other key
		// goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
