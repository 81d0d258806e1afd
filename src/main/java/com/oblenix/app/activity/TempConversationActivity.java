/*
 * Shows an incoming message as a pop-up that can appear over the lock screen and lights the screen
 * for a few seconds, with an optional reply box. onCreate sets the window flags, builds a wake
 * lock, fills the views from the intent, registers a receiver and wakes the screen. Later
 * broadcasts refill the same views through initData and raise the application's unread counter. A
 * reply is built as JSON and posted on a worker thread, and the result returns through handler;
 * tapping the message broadcasts action_message and opens ReviseMainFrameActivity.
 */
package com.oblenix.app.activity;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblenix.app.activity.revise.ReviseMainFrameActivity;
import com.oblenix.app.network.NetworkTool;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.DataConstant;
import com.oblenix.app.util.SharePreferenceUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class TempConversationActivity extends BaseActivity implements
		View.OnClickListener, View.OnTouchListener {

	private TextView content;
	private TextView num;
	private EditText replyContent;
	private Button sendBtn;
	private ImageView closeBtn;
	private LinearLayout msgContentLayout;
	private LinearLayout replyLayout;
	private String replyContentStr;
	private SharePreferenceUtil sp;
	private String contentStr;
	private String recGuid;
	private String sendName;
	private String sendGuid;
	private int sendObj;
	private int number;
	private BaseApplication application;
	private String smsGuid;
	private static final int POST_SUCCESS = 1;
	private static final int POST_FAILURE = 2;

	/**
	 * Built in onCreate; controlScreen turns off reference counting, so one release ends it
	 * however often it was acquired.
	 */
	PowerManager pm = null;
	PowerManager.WakeLock wakeLock = null;
	private Handler mTimeHandler = new Handler();
	/**
	 * firClick, secClick and count hold the state for the double-tap check in onTouch.
	 */
	private long firClick;
	private long secClick;
	private int count;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These flags let the window switch the screen on and show above the lock screen.
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
						| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		setContentView(R.layout.activity_temp_conversation);
		pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
				| PowerManager.ACQUIRE_CAUSES_WAKEUP, getClass()
				.getName());
		sp = getSharePreferenceUtil();
		application = (BaseApplication) getApplicationContext();
		initView();
		initData(getIntent());
		registbroadcast();
		controlScreen();
	}

	@Override
	public void initView() {
		content = (TextView) findViewById(R.id.content);
		num = (TextView) findViewById(R.id.num);
		replyContent = (EditText) findViewById(R.id.replyContent);
		sendBtn = (Button) findViewById(R.id.sendBtn);
		closeBtn = (ImageView) findViewById(R.id.closeBtn);
		replyLayout = (LinearLayout) findViewById(R.id.replyLayout);
		msgContentLayout = (LinearLayout) findViewById(R.id.msgContentLayout);

		sendBtn.setOnClickListener(this);
		closeBtn.setOnClickListener(this);
		msgContentLayout.setOnClickListener(this);
	}

	/**
	 * Called at creation and again with each received broadcast intent, so every field is
	 * overwritten each time and missing extras become null (sendObj becomes 0); views change only
	 * when sendName is non-empty, and the text only when content is non-empty.
	 */
	public void initData(Intent intent) {
		sendGuid = intent.getStringExtra("sendGuid");
		sendName = intent.getStringExtra("sendName");
		recGuid = intent.getStringExtra("recGuid");
		contentStr = intent.getStringExtra("content");
		// The count comes from the application, not the intent, so it carries over between
		// pop-ups.
		number = application.getTempConversationMsgNum();
		sendObj = intent.getIntExtra("sendObj", 0);
		smsGuid = intent.getStringExtra("smsGuid");

		if (sendName != null && sendName.length() > 0) {
			if (contentStr != null && contentStr.length() > 0) {
				content.setText(sendName + "：" + contentStr);
			}
			if (number > 0) { // 显示新消息条数
				num.setText(" " + number);
			}
			if (recGuid != null && recGuid.equals(sp.getGuid())) {
				// The reply row appears only when the message is addressed to this user and
				// sendObj is 3 to 6.
				if (sendObj == 3 || sendObj == 4 || sendObj == 5
						|| sendObj == 6) {
					replyLayout.setVisibility(View.VISIBLE);
				} else {
					replyLayout.setVisibility(View.GONE);
				}

			} else {
				replyLayout.setVisibility(View.GONE);
			}
		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.closeBtn:
			finish();
			break;
		case R.id.sendBtn:
			replyContentStr = replyContent.getText().toString();
			if (replyContentStr.length() > 0) {
				// The button stays disabled until handler receives the post result, which blocks
				// duplicate replies.
				sendBtn.setClickable(false);
				new Thread(myRunnable).start();
			} else {
				showToast("回复内容不为空");
			}
			break;
		case R.id.msgContentLayout:
			System.out.println("临时窗口=============================");

			// Tapping the message passes its guid and content on by broadcast, unlocks, opens the
			// main screen and closes the pop-up.
			Intent intent = new Intent("action_message");
			intent.putExtra("smsGuid", smsGuid);
			intent.putExtra("smsContent", contentStr);
			sendBroadcast(intent);
			// 解锁
			unlockScreen();

			startActivity(new Intent(context, ReviseMainFrameActivity.class));
			finish();
			break;
		}
	}

	/**
	 * Example: a message with sendObj 5 is answered with reciveObj 3, sent to sendGuid and linked
	 * by replyGuid to smsGuid; job + "" gives the JSON text.
	 */
	public String feedBackData() {
		JSONObject job = new JSONObject();

		try {
			job.put("guid", sp.getGuid());
			job.put("name", sp.getName());
			job.put("schGuid", sp.getSchGuid());
			job.put("content", replyContentStr);
			job.put("roleType", sp.getRole());
			// map the sender type to the receiver type without changing sendObj, so a retry maps the same way
			int reciveObj = sendObj;
			if (sendObj == 3 || sendObj == 5) {
				reciveObj = 3;
			}
			if (sendObj == 4) {
				reciveObj = 2;
			}
			if (sendObj == 6) {
				reciveObj = 4;
			}
			job.put("reciveObj", reciveObj);
			job.put("reciveGuid", sendGuid);
			job.put("replyGuid", smsGuid);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return job + "";

	}

	Runnable myRunnable = new Runnable() {
		public void run() {
			String url = DataConstant.HttpUrl + "EmailInfo/SendAppMsg";
			System.out.println("发App消息====url:" + url);
			String jsonData = feedBackData();
			System.out.println("发App消息====jsonData:" + jsonData);
			String result = NetworkTool.postDataClient(url, jsonData);
			System.out.println("发App消息====result:" + result);
			// Success is any result containing "true"; anything else is reported as failure.
			if (result.contains("true")) {
				handler.sendEmptyMessage(POST_SUCCESS);
			} else {
				handler.sendEmptyMessage(POST_FAILURE);
			}
		}
	};

	/**
	 * Both outcomes re-enable the send button; only success clears the text and closes the window.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case POST_SUCCESS:
				sendBtn.setClickable(true);
				content.setText("");
				showToast("已发送");
				finish();
				break;
			case POST_FAILURE:
				sendBtn.setClickable(true);
				showToast("发送失败，请重试");
				break;
			}
		}
	};

	/**
	 * Registered once in onCreate and unregistered in onDestroy, so the two calls stay paired.
	 */
	public void registbroadcast() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Constant.NEWSTIPS_ACTION);
		intentFilter.addAction("action_screenlight");
		registerReceiver(broadcastReceiver, intentFilter);
	}

	public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Constant.NEWSTIPS_ACTION)) { // 新消息
				// A new message refreshes this window only while Constant.isMsgDialogClosed is 1;
				// this activity sets it to 0 when closed by double-tap and in onDestroy.
				if (Constant.isMsgDialogClosed == 1) {
					application.setTempConversationMsgNum(application
							.getTempConversationMsgNum() + 1);
					initData(intent);
				}
			} else if (action.equals("action_screenlight")) { // 点亮屏幕
				System.out.println("屏幕点亮==================");
				// The screen-light action refreshes without the flag check and wakes the screen
				// again.
				application.setTempConversationMsgNum(application
						.getTempConversationMsgNum() + 1);
				initData(intent);
				controlScreen();
			}
		}
	};

	private void unlockScreen() {
		KeyguardManager mKeyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		if (mKeyguardManager.isKeyguardSecure()) {
			// 有密码锁时由系统要求用户验证
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
			return;
		}
		// With no secure lock, the keyguard is disabled directly.
		KeyguardManager.KeyguardLock mKeyguardLock = mKeyguardManager
				.newKeyguardLock("Lock");
		mKeyguardLock.disableKeyguard();
	}

	public void controlScreen() {
		wakeLock.setReferenceCounted(false);
		// Holds the screen bright for 3000 ms, after which the lock is released on its own.
		wakeLock.acquire(3000);
		System.out.println("点亮屏幕再熄灭=====================");
	}

	@Override
	protected void onDestroy() {
		// Reset before unregistering so that later new-message broadcasts are not gated on this
		// closed window.
		Constant.isMsgDialogClosed = 0;
		unregisterReceiver(broadcastReceiver);
		super.onDestroy();
	}
	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		// The second ACTION_DOWN within 1000 ms of the first closes the pop-up: downs at 0 and 600
		// ms close it, while 0 and 1500 ms do nothing; the counters reset after every second tap,
		// and true consumes all events.
		int action = motionEvent.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			count++;
			if (count == 1) {
				firClick = System.currentTimeMillis();
			} else if (count == 2) {
				secClick = System.currentTimeMillis();
				// 两次点击小于1000ms 也就是连续点击
				if (secClick - firClick < 1000) {
					// 解锁
					unlockScreen();
					sendBroadcast(new Intent("action_message"));
					Constant.isMsgDialogClosed = 0;
					finish();
				}
				count = 0;
				firClick = 0;
				secClick = 0;
			}
			break;
		}

		return true;
	}

}
