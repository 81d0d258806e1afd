/*
 * Android background service that receives push notices as JSON strings, either from an XMPP
 * packet listener on conn or from a "message" extra on a start intent, and acts on each by its
 * numeric type. Incoming text passes a five-minute duplicate filter, is parsed into a PushMsg and
 * stored in PushMsgDB. Every stored message for the logged-in user is then replayed through
 * dealMsg, which deletes each one once handled. dealMsg updates the launcher badge and then posts
 * a status-bar notice through handlerMsg, broadcasts an in-app action or starts an activity,
 * steering by the static flags in Constant and by the user's role. A per-minute receiver checks
 * that two companion services are running and restarts this service if not.
 */
package com.oblenix.app.service;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.alibaba.fastjson.JSON;
import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.DialogActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.activity.TempConversationActivity;
import com.oblenix.app.activity.WelcomeActivity;
import com.oblenix.app.activity.revise.ReviseActiviesEduQuesDetailActivity;
import com.oblenix.app.activity.revise.ReviseActivitiesYoujiangDetailNewActivity;
import com.oblenix.app.activity.revise.ReviseMContentCheckNewActivity;
import com.oblenix.app.activity.revise.ReviseMainFrameActivity;
import com.oblenix.app.activity.revise.ReviseMyWealthActivity;
import com.oblenix.app.activity.revise.ReviseOrderDetailActivity;
import com.oblenix.app.activity.revise.ReviseSCouponAllActivity;
import com.oblenix.app.activity.revise.ReviseSOrderActivity;
import com.oblenix.app.activity.revise.ReviseSchoolDynamicActivity;
import com.oblenix.app.activity.revise.ReviseTeacherParentStudyDetailActivity;
import com.oblenix.app.classes.view.HomeGuideDetailActivity;
import com.oblenix.app.classes.view.HomeWorkActivity;
import com.oblenix.app.db.PushMsgDB;
import com.oblenix.app.manager.BeepManager;
import com.oblenix.app.model.revise.PushMsg;
import com.oblenix.app.activity.revise.ReviseMyPrizeActivity;
import com.oblenix.app.network.NetworkTool;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.DataConstant;
import com.oblenix.app.util.DateFormatUtil;
import com.oblenix.app.util.SharePreferenceUtil;
import com.oblenix.app.util.VersionConfig;
import com.oblenix.app.util.revise.BadgeUtil;
import com.oblenix.app.util.revise.RoleType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Packet;
import org.json.JSONObject;

/**
 * 消息服务 功能：接收消息
 *
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class MessageService extends Service  {
	/**
	 * XMPP listener built in getMsg; kept as a field so onDestroy can remove the same instance
	 * from conn.
	 */
	private PacketListener myListener;
	/**
	 * XMPP connection whose message packets feed handleSingleMessage; every use is guarded by a
	 * null check, so with no connection only start intents deliver messages.
	 */
	private XMPPConnection conn;
	private PacketFilter filter;
	private Context context;
	/**
	 * Store of received notices; handleMessage inserts into it, and dealMsg deletes each row by
	 * smsGuid after handling it.
	 */
	private PushMsgDB pushMsgDB;
	private List<PushMsg> pushMsgList;
	private String TAG = MessageService.class.getSimpleName();
	private NotificationManager mNotificationManager;
	private Notification mNotification;
	/**
	 * Created while the service is constructed, so its delayed release of the wake lock in
	 * controlScreen runs on the thread that built the service.
	 */
	private Handler mTimeHandler = new Handler();
	private BaseApplication application;
	private SharePreferenceUtil sp;
	/**
	 * Static so the static isScreenLocked can reach it; it is only set in onCreate, so
	 * isScreenLocked must not be called before the service has been created.
	 */
	private static PowerManager pm;
	/**
	 * Background thread started by the first noticeBell call; while it is null, the next bell
	 * plays at once and starts the thread.
	 */
	private TimerTask task;
	/**
	 * Loop condition of TimerTask; onDestroy clears it so the thread ends after its current
	 * one-second sleep.
	 */
	private boolean isRun = true;
	private BeepManager beepManager;
	/**
	 * Milliseconds since the last bell, advanced by TimerTask in 1000 ms steps and reset to 0 by
	 * noticeBell.
	 */
	private int i = 0;
	/**
	 * Set by TimerTask once at least 5000 ms have passed since the last bell; noticeBell plays
	 * again only while this is true.
	 */
	private boolean canNotice = true;
	/**
	 * Shared notification builder reused by handlerMsg and setMsgNotification; settings such as
	 * the content intent stay on it from one notice to the next unless overwritten.
	 */
	private NotificationCompat.Builder builder;

	boolean isServiceRunning = false;

	/**
	 * Single notification id used for every notice, so each new notice replaces the one already
	 * shown instead of stacking.
	 */
	private static final int ID = 0;

	/**
	 * Message code handled by handler to show a version notice once checkVersion has found a newer
	 * server version.
	 */
	private static final int CHECK_VERSION = 100;
	
	/**
	 * Raw message strings accepted in the current five-minute window, used by handleSingleMessage
	 * to drop repeats.
	 */
	List<String> messageList = new ArrayList<String>();
	
	/**
	 * Start of the current dedupe window; reset together with messageList when a message arrives
	 * more than five minutes after it.
	 */
	long curTime = System.currentTimeMillis();
	
	/**
	 * Set to 1 by handleSingleMessage before each parse; dealMsg reads it to choose pushText.
	 */
	int pushType = 0;
	
	/**
	 * Prefix concatenated in front of notice text; dealMsg clears it before each message, so
	 * notices carry the plain content.
	 */
	String pushText = "[个推]";
	
	/**
	 * Binding is not supported; clients interact only through start intents and broadcasts.
	 */
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	/**
	 * Setup order matters: sp, the notification manager and the builder must exist before
	 * startService triggers onStartCommand, which replays stored messages through dealMsg.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
		sp = new SharePreferenceUtil(this, "saveUser");
		mNotificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);

		// Sound and vibration are nulled so status-bar notices stay silent; audible alerts go
		// through beepManager instead.
		builder = new NotificationCompat.Builder(this);
		builder.setSound(null);
		builder.setVibrate(null);
		application = (BaseApplication) this.getApplicationContext();
		// Hands the manager to the application object so other components can clear or post
		// notices with the same manager.
		application.setmNotificationManager(mNotificationManager);
		// Registers for ACTION_TIME_TICK so the service checks its companion services once a
		// minute; onDestroy unregisters it.
		registerBackKeyReceiver();
		// Must be set before any dealMsg call, because the type 0 branch calls isScreenLocked,
		// which reads this static.
		pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		beepManager = new BeepManager(context, "MSG");
		beepManager.updatePrefs("MSG");

		pushMsgDB = new PushMsgDB(context);
		pushMsgList = new ArrayList<PushMsg>();

		// Starts this same service by explicit intent, which leads to onStartCommand with a
		// non-null intent and so to a replay of any stored messages.
		startService();

		// Registers the packet listener; done after the database and list exist because packets
		// may arrive on another thread right away.
		getMsg();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	/**
	 * Each start first drops old rows, then replays every stored notice for the current user, then
	 * handles an optional new "message" extra through the dedupe filter.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY restarts may deliver a null intent; in that case nothing is replayed until
		// the next explicit start.
		if (intent != null) {
			pushMsgDB.deleteOldMsg();
			// Only rows whose recGuid matches the logged-in guid are replayed; rows for other
			// accounts stay in the database.
			pushMsgList = pushMsgDB.getByRecGuid(sp.getGuid());
			for (PushMsg mPush : pushMsgList) {
				dealMsg(mPush);
			}
			// Example: a start intent carrying a JSON push string in "message" is parsed just like
			// an XMPP body; an empty or missing extra is ignored.
			String message = intent.getStringExtra("message");
			if (!TextUtils.isEmpty(message)) {
				handleSingleMessage(message);
			}
		}
		// Asks the system to recreate the service after it is killed; see the null-intent check
		// above.
		return START_STICKY;
	}

	/**
	 * Accepts only Message packets; the listener runs on the connection's thread, which is why
	 * handleSingleMessage is synchronized.
	 */
	public void getMsg() {
		filter = new PacketTypeFilter(org.jivesoftware.smack.packet.Message.class);
		myListener = new PacketListener() {
			public void processPacket(Packet packet) {
				if (packet instanceof org.jivesoftware.smack.packet.Message) {
					org.jivesoftware.smack.packet.Message msg = (org.jivesoftware.smack.packet.Message) packet;
					// Bodies containing the other-device login phrase are skipped here; the type
					// 13 notice built in handleMessage covers that case instead.
					if (!msg.getBody().contains("在其他设备登录")) {
						handleSingleMessage(msg.getBody());
					}

				}
			}
		};
		// 设置消息监听
		if (conn != null)
			conn.addPacketListener(myListener, filter);

	}
	
	/**
	 * Synchronized because it is reached from both the XMPP listener thread and the service's
	 * start path, and both share messageList and curTime.
	 */
	private synchronized void handleSingleMessage(String msg) {
		// Worked example with curTime at T: message A at T+1 min is added; A again at T+4 min is
		// dropped; A at T+6 min clears the list, sets curTime to T+6 min and is accepted.
		if ((System.currentTimeMillis() - curTime) > 5 * 60 * 1000) {
			messageList.clear();
			curTime = System.currentTimeMillis();
		}
		// Deduplication compares the whole raw string, so the same notice with any differing field
		// passes as new.
		if (!messageList.contains(msg)) {
			messageList.add(msg);

			// Marks the message as arriving from a push, before dealMsg reads pushType.
			pushType = 1;
			handleMessage(msg);
		}
	}

	/**
	 * 处理收到的消息
	 */
	private void handleMessage(String msg) {
		// Any failure here, such as malformed JSON or a null recGuid on a type 13 notice, is
		// caught and logged, and nothing is stored or shown.
		try {
			PushMsg pushMsg = JSON.parseObject(msg, PushMsg.class);
			// The receive time is stamped locally, not taken from the JSON.
			pushMsg.recTime = DateFormatUtil.dateFormat();
			// Type 13 content is rewritten: when the notice is addressed to the current guid, the
			// text gains the re-login phrase that dealMsg checks to force the user offline;
			// otherwise it becomes an informational warning.
			if (pushMsg.type == 13) {
				if (pushMsg.recGuid.equals(sp.getGuid())) {
					pushMsg.content = "当前帐号在另一台设备登录,请重新登录确认身份!如非本人操作,建议修改密码.";
				} else {
					pushMsg.content = "当前帐号在另一台设备登录过,如非本人操作,建议修改密码.";
				}
			}
			// Storing before dispatch means a notice whose handling throws stays in the database
			// and is retried on the next replay.
			pushMsgDB.insert(pushMsg);
			// Reloads all pending rows, not just the new one, so earlier unhandled notices are
			// dispatched again along with it.
			pushMsgList = pushMsgDB.getByRecGuid(sp.getGuid());
			for (PushMsg mPush : pushMsgList) {
				dealMsg(mPush);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("MessageService", "error:" + e.getMessage());
		}
	}

	/**
	 * 根据消息类型处理消息
	 * 
	 * @param mPush
	 */
	@SuppressWarnings("deprecation")
	public void dealMsg(PushMsg mPush) {
		// Both branches assign the same value, so after this step pushText is empty for every
		// message.
		if (pushType == 0) {
			pushText = "";
		} else {
			pushText = "";
		}
		/**
		 * 将消息设置到桌面图标上
		 **/
		application.setNewMsgNum(application.getNewMsgNum() + 1);
		// Badge failures are swallowed so that launchers without badge support do not stop message
		// handling.
		try {
			BadgeUtil.setBadgeCount(getApplicationContext(), application.getNewMsgNum());
		} catch (Exception ex) {

		}
		// Type 0 is a chat message; its handling depends on sp.getIsStart, on the screen state and
		// on the shared Constant flags isExit and isMsgDialogClosed.
		if (mPush.type == 0) {
			// When getIsStart is true, a status-bar notice with fixed text is posted in addition
			// to the dialog or broadcast below.
			if (sp.getIsStart()) {

				// Shared flags read elsewhere in the app to know that a chat message arrived while
				// this path was taken.
				Constant.backToFront = 1;
				Constant.receivedMsg =1;

				String noticeInfo = null;
				
				Bundle bundle = new Bundle();
				
				if(mPush.type == 0){
					noticeInfo=pushText+"3A幼教助手：收到新消息";
				}
				bundle.putString("noticeInfo", noticeInfo);
				// Posted to handlerMsg rather than built here so the notification is assembled on
				// the main thread.
				Message message = new Message();
				message.setData(bundle);
				handlerMsg.sendMessage(message);

				// isScreenLocked returns PowerManager.isScreenOn, so this branch runs when the
				// screen is off.
				if (!isScreenLocked()) {
					// isMsgDialogClosed is set to 1 before launching so a second message does not
					// open another conversation window; later messages go to it by the
					// action_screenlight broadcast.
					if ((Constant.isExit == 0) && Constant.isMsgDialogClosed == 0) {
						Constant.isMsgDialogClosed = 1;
						// 带界面跳转
						Intent myIntent = new Intent(this, TempConversationActivity.class);
						myIntent.putExtra("sendGuid", mPush.sendGuid);
						myIntent.putExtra("sendName", mPush.sendName);
						myIntent.putExtra("recGuid", mPush.recGuid);
						myIntent.putExtra("content", pushText+mPush.content);
						// The count passed to the window adds the application's running count to
						// the message's own num; e.g. 3 plus 2 gives 5. The broadcasts below pass
						// only mPush.num.
						myIntent.putExtra("num", application.getNewMsgNum()+mPush.num);
						myIntent.putExtra("sendObj", mPush.sendObj);
						myIntent.putExtra("smsGuid", mPush.smsGuid);
						myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(myIntent);
					} else if (Constant.isExit == 1) {
						if (Constant.isMsgDialogClosed == 0) {
							Constant.isMsgDialogClosed = 1;// 已打开
							// 带界面跳转
							Intent myIntent = new Intent(this, TempConversationActivity.class);
							myIntent.putExtra("sendGuid", mPush.sendGuid);
							myIntent.putExtra("sendName", mPush.sendName);
							myIntent.putExtra("recGuid", mPush.recGuid);
							myIntent.putExtra("content", pushText+mPush.content);
							myIntent.putExtra("num", application.getNewMsgNum()+mPush.num);
							myIntent.putExtra("sendObj", mPush.sendObj);
							myIntent.putExtra("smsGuid", mPush.smsGuid);
							myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(myIntent);
						} else {
							// 可来回切换activity
							Intent myIntent = new Intent("action_screenlight");
							// Restricting the broadcast to this package keeps the chat payload
							// inside the app.
							myIntent.setPackage(getPackageName());
							myIntent.putExtra("sendGuid", mPush.sendGuid);
							myIntent.putExtra("sendName", mPush.sendName);
							myIntent.putExtra("recGuid", mPush.recGuid);
							myIntent.putExtra("content", mPush.content);
							myIntent.putExtra("num", mPush.num);
							myIntent.putExtra("sendObj", mPush.sendObj);
							myIntent.putExtra("smsGuid", mPush.smsGuid);
							sendBroadcast(myIntent);
						}
					} else {
						// 可来回切换activity
						Intent myIntent = new Intent("action_screenlight");
						myIntent.setPackage(getPackageName());
						myIntent.putExtra("sendGuid", mPush.sendGuid);
						myIntent.putExtra("sendName", mPush.sendName);
						myIntent.putExtra("recGuid", mPush.recGuid);
						myIntent.putExtra("content", mPush.content);
						myIntent.putExtra("num", mPush.num);
						myIntent.putExtra("sendObj", mPush.sendObj);
						myIntent.putExtra("smsGuid", mPush.smsGuid);
						sendBroadcast(myIntent);
					}
				} else {
					// Screen on: while no conversation window is open, an action_message broadcast
					// carries just the message id and text; otherwise the open window gets the
					// full action_screenlight payload.
					if (Constant.isMsgDialogClosed == 0) {
						Intent intent = new Intent("action_message");
						intent.setPackage(getPackageName());
						intent.putExtra("smsGuid", mPush.smsGuid);
						intent.putExtra("smsContent", mPush.content);
						sendBroadcast(intent);
					} else {
						Intent myIntent = new Intent("action_screenlight");
						myIntent.setPackage(getPackageName());
						myIntent.putExtra("sendGuid", mPush.sendGuid);
						myIntent.putExtra("sendName", mPush.sendName);
						myIntent.putExtra("recGuid", mPush.recGuid);
						myIntent.putExtra("content", mPush.content);
						myIntent.putExtra("num", mPush.num);
						myIntent.putExtra("sendObj", mPush.sendObj);
						myIntent.putExtra("smsGuid", mPush.smsGuid);
						sendBroadcast(myIntent);
					}
				}
			} else {
				// getIsStart false: no status-bar notice is posted, and backToFront is set to 0
				// for the rest of the app.
				Constant.backToFront = 0;
				if (!isScreenLocked()) {
					if ((Constant.isExit == 0) && Constant.isMsgDialogClosed == 0) {
						Constant.isMsgDialogClosed = 1;
						// 带界面跳转
						Intent myIntent = new Intent(this, TempConversationActivity.class);
						myIntent.putExtra("sendGuid", mPush.sendGuid);
						myIntent.putExtra("sendName", mPush.sendName);
						myIntent.putExtra("recGuid", mPush.recGuid);
						myIntent.putExtra("content", pushText+mPush.content);
						myIntent.putExtra("num", application.getNewMsgNum()+mPush.num);
						myIntent.putExtra("sendObj", mPush.sendObj);
						myIntent.putExtra("smsGuid", mPush.smsGuid);
						myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(myIntent);
					} else {
						// 可来回切换activity
						Intent myIntent = new Intent("action_screenlight");
						myIntent.setPackage(getPackageName());
						myIntent.putExtra("sendGuid", mPush.sendGuid);
						myIntent.putExtra("sendName", mPush.sendName);
						myIntent.putExtra("recGuid", mPush.recGuid);
						myIntent.putExtra("content", mPush.content);
						myIntent.putExtra("num", mPush.num);
						myIntent.putExtra("sendObj", mPush.sendObj);
						myIntent.putExtra("smsGuid", mPush.smsGuid);
						sendBroadcast(myIntent);
					}
					// In this screen-off path an action_message broadcast follows whichever choice
					// was made above.
					Intent intent = new Intent("action_message");
					intent.setPackage(getPackageName());
					intent.putExtra("smsGuid", mPush.smsGuid);
					intent.putExtra("smsContent", pushText+mPush.content);
					sendBroadcast(intent);
				} else {
					// Screen on: same choice between action_message and action_screenlight as in
					// the branch where getIsStart is true.
					if (Constant.isMsgDialogClosed == 0) {
						if(mPush.type == 0){
							Intent intent = new Intent("action_message");
							intent.setPackage(getPackageName());
							intent.putExtra("smsGuid", mPush.smsGuid);
							intent.putExtra("smsContent", pushText+mPush.content);
							sendBroadcast(intent);
						}
					} else {
						Intent myIntent = new Intent("action_screenlight");
						myIntent.setPackage(getPackageName());
						myIntent.putExtra("sendGuid", mPush.sendGuid);
						myIntent.putExtra("sendName", mPush.sendName);
						myIntent.putExtra("recGuid", mPush.recGuid);
						myIntent.putExtra("content", mPush.content);
						myIntent.putExtra("num", mPush.num);
						myIntent.putExtra("sendObj", mPush.sendObj);
						myIntent.putExtra("smsGuid", mPush.smsGuid);
						sendBroadcast(myIntent);
					}
				}
			}
		} else if (mPush.type == 3) {
			// Type 3 only asks listeners to reload personal information; no notice or badge change
			// beyond the increment above.
			Log.i(TAG, "推送消息：更新个人资料");
			sendBroadcast(new Intent(Constant.UPDATEPERSONINFO_ACTION));
		} else if (mPush.type == 13) {
			// The phrase is present only when handleMessage rewrote a type 13 notice addressed to
			// the current guid.
			if (mPush.content.contains("请重新登录确认身份")) {
				Constant.conflictCanReConn = false;
				// Stops this service, whose onDestroy removes the packet listener and cancels the
				// notice, then tells the app it is offline.
				stopService(0);
				Intent offlineIntent = new Intent(Constant.OFFLINE_ACTION);
				sendBroadcast(offlineIntent);
				// The conflict dialog opens at most once: isOfflineDialogClosed is set to 1 and
				// must be reset elsewhere before another can appear.
				if (Constant.isExit == 0 && Constant.isOfflineDialogClosed == 0) {
					Constant.isOfflineDialogClosed = 1;
					Intent dialogIntent = new Intent(this, DialogActivity.class);
					dialogIntent.putExtra("flag", "conflict");
					dialogIntent.putExtra("dialogContent", mPush.content);
					dialogIntent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(dialogIntent);
				}
			} else {
				// Informational variant: the dialog is shown whatever the current flag values are.
				Constant.isOfflineDialogClosed = 1;
				Intent dialogIntent = new Intent(this, DialogActivity.class);
				dialogIntent.putExtra("flag", "conflict");
				dialogIntent.putExtra("dialogContent", mPush.content);
				dialogIntent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(dialogIntent);
			}
		} else if (mPush.type == 4) {
			// Type 4 defers to checkVersion, which compares server and local versions before any
			// notice is shown.
			checkVersion(mPush);
		} else if (mPush.type == 5) {
			// The pattern shared by most types below: with getIsStart true, the badge is set to at
			// least 1 and a notice is posted; otherwise an in-app broadcast carries the data.
			if (sp.getIsStart()) {
				// newMsgNum was already incremented at the top, so this fallback to 1 only applies
				// when that count reads as zero.
				if (application.getNewMsgNum() == 0) {

					BadgeUtil.setBadgeCount(getApplicationContext(), 1);
				} else {

					BadgeUtil.setBadgeCount(getApplicationContext(), application.getNewMsgNum());
				}
				Bundle bundle = new Bundle();
				bundle.putString("noticeInfo", pushText+mPush.content);
				bundle.putInt("type", mPush.type);
				Message message = new Message();
				message.setData(bundle);
				handlerMsg.sendMessage(message);
			} else {
				Intent intent = new Intent("action_sysmsg");
				intent.setPackage(getPackageName());
				intent.putExtra("sysMsgContent", mPush.content);
				intent.putExtra("sysMsgTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
				sendBroadcast(intent);
			}
		}else if (mPush.type == 34 || mPush.type == 35 || mPush.type == 36 || mPush.type == 37) {//活动干货、星评宝典
			// Types 34 to 37 flag articles for refresh and remember the article guid in
			// preferences before notifying.
			sp.setRefreshArticle(true);
			sp.setHasTeaParentStudy(true);
			sp.setTeaParentStudyGuid(mPush.headGuid);
			if (sp.getIsStart()) {
				if (application.getNewMsgNum() == 0) {
					BadgeUtil.setBadgeCount(getApplicationContext(), 1);
				} else {
					BadgeUtil.setBadgeCount(getApplicationContext(), application.getNewMsgNum());
				}

				Bundle bundle = new Bundle();
				bundle.putString("noticeInfo", mPush.content);
				bundle.putInt("type", mPush.type);
				bundle.putString("headGuid", mPush.headGuid);
				Message message = new Message();
				message.setData(bundle);
				handlerMsg.sendMessage(message);
			} else {
				Intent intent = new Intent("action_teacher_parent_study");
				intent.setPackage(getPackageName());
				intent.putExtra("flag", "teacher_parent_study");
				intent.putExtra("headGuid", mPush.headGuid);
				intent.putExtra("type", mPush.type);
				sendBroadcast(intent);
			}
		}else if (mPush.type == 14) {//学校家园加置顶
			// Types 14, 15, 22 and 24 act only for the parent role, type 19 only for the main-teacher role, and type 23
			// only for the principal role. For other roles the message is still counted and deleted, but
			// nothing is shown.
			if (sp.getRole() == RoleType.PARENT) {
				// Preference flags let the screens refresh their content and mark the school-news
				// item even if the notice is never tapped.
				sp.setRefreshArticle(true);
				sp.setHasSchoolDynamic(true);
				sp.setSchoolDynamicGuid(mPush.headGuid);
				if (sp.getIsStart()) {
					if (application.getNewMsgNum() == 0) {
						BadgeUtil.setBadgeCount(getApplicationContext(), 1);
					} else {
						BadgeUtil.setBadgeCount(getApplicationContext(), application.getNewMsgNum());
					}

					Bundle bundle = new Bundle();
					bundle.putString("noticeInfo", pushText+mPush.content);
					bundle.putInt("type", mPush.type);
					Message message = new Message();
					message.setData(bundle);
					handlerMsg.sendMessage(message);
				} else {
					Intent intent = new Intent("action_school_dynamic");
					intent.setPackage(getPackageName());
					intent.putExtra("headGuid", mPush.headGuid);
					intent.putExtra("flag", "school_dynamic");
					sendBroadcast(intent);
				}
			}
		} else if (mPush.type == 15) {
			if (sp.getRole() == RoleType.PARENT) {
				// The question text, guid and local receive time are kept in preferences so the
				// question screen can show them later.
				sp.setQuestion(mPush.content);
				sp.setQuestionGuid(mPush.headGuid);
				sp.setQuestionTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
				if (sp.getIsStart()) {
					if (application.getNewMsgNum() == 0) {
						BadgeUtil.setBadgeCount(getApplicationContext(), 1);
					} else {
						BadgeUtil.setBadgeCount(getApplicationContext(), application.getNewMsgNum());
					}

					Bundle bundle = new Bundle();
					bundle.putString("noticeInfo", pushText+mPush.content);
					bundle.putInt("type", mPush.type);
					Message message = new Message();
					message.setData(bundle);
					handlerMsg.sendMessage(message);
				} else {
					sendBroadcast(new Intent("action_question"));
				}
			}
		} else if (mPush.type == 16) {// 活动邀请
			// Types 16 and 17 differ only in the broadcast action; both store the invite guid and
			// type for the screen that opens from the notice.
			if (sp.getIsStart()) {
				if (application.getNewMsgNum() == 0) {
					BadgeUtil.setBadgeCount(getApplicationContext(), 1);
				} else {
					BadgeUtil.setBadgeCount(getApplicationContext(), application.getNewMsgNum());
				}
				// Saved only when a notice is posted; in the broadcast path the guid travels in
				// the intent instead.
				sp.setInviteGuid(mPush.headGuid);
				sp.setInviteType(mPush.type);
				Bundle bundle = new Bundle();
				bundle.putString("noticeInfo", pushText+mPush.content);
				bundle.putInt("type", mPush.type);
				Message message = new Message();
				message.setData(bundle);
				handlerMsg.sendMessage(message);
			} else {
				Intent intent = new Intent("action_intive_sign");
				intent.setPackage(getPackageName());
				intent.putExtra("inviteGuid", mPush.headGuid);
				sendBroadcast(intent);
			}
		}else if (mPush.type == 17) {// 活动投票
			if (sp.getIsStart()) {
				if (application.getNewMsgNum() == 0) {
					BadgeUtil.setBadgeCount(getApplicationContext(), 1);
				} else {
					BadgeUtil.setBadgeCount(getApplicationContext(), application.getNewMsgNum());
				}
				sp.setInviteGuid(mPush.headGuid);
				sp.setInviteType(mPush.type);
				Bundle bundle = new Bundle();
				bundle.putString("noticeInfo", pushText+mPush.content);
				bundle.putInt("type", mPush.type);
				Message message = new Message();
				message.setData(bundle);
				handlerMsg.sendMessage(message);
			} else {
				Intent intent = new Intent("action_intive_vote");
				intent.setPackage(getPackageName());
				intent.putExtra("inviteGuid", mPush.headGuid);
				sendBroadcast(intent);
			}
		} else if (mPush.type == 19) { // 转班
			// Class-transfer data is saved in preferences before notifying; handler's
			// CHECK_VERSION case writes to the same three keys.
			if (sp.getRole() == RoleType.MAIN_TEACHER) {
				sp.setChangeCla(mPush.content);
				sp.setChangeClaGuid(mPush.headGuid);
				sp.seChangeClaTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
				if (sp.getIsStart()) {
					if (application.getNewMsgNum() == 0) {
						BadgeUtil.setBadgeCount(getApplicationContext(), 1);
					} else {
						BadgeUtil.setBadgeCount(getApplicationContext(), application.getNewMsgNum());
					}

					Bundle bundle = new Bundle();
					bundle.putString("noticeInfo", pushText+mPush.content);
					bundle.putInt("type", mPush.type);
					Message message = new Message();
					message.setData(bundle);
					handlerMsg.sendMessage(message);
				} else {
					sendBroadcast(new Intent("action_changeclass"));
				}
			}
		}else if (mPush.type == 22) {// 推送消息：布置了作业
			// Unlike most types, 22, 23 and 24 post a notice without checking getIsStart.
			if (sp.getRole() == RoleType.PARENT) {
				if (application.getNewMsgNum() == 0) {
					BadgeUtil.setBadgeCount(getApplicationContext(), 1);
				} else {
					BadgeUtil.setBadgeCount(getApplicationContext(), application.getNewMsgNum());
				}
				Bundle bundle = new Bundle();
				bundle.putString("noticeInfo", pushText+mPush.content);
				bundle.putInt("type", mPush.type);
				Message message = new Message();
				message.setData(bundle);
				handlerMsg.sendMessage(message);
			}
		}else if (mPush.type == 23) {
			if (sp.getRole() == RoleType.PRINCIPAL) {
				if (application.getNewMsgNum() == 0) {
					BadgeUtil.setBadgeCount(getApplicationContext(), 1);
				} else {
					BadgeUtil.setBadgeCount(getApplicationContext(), application.getNewMsgNum());
				}
				Bundle bundle = new Bundle();
				bundle.putString("noticeInfo", pushText+mPush.content);
				bundle.putInt("type", mPush.type);
				Message message = new Message();
				message.setData(bundle);
				handlerMsg.sendMessage(message);
			}
		}else if (mPush.type == 24) {
			if (sp.getRole() == RoleType.PARENT) {
				if (application.getNewMsgNum() == 0) {
					BadgeUtil.setBadgeCount(getApplicationContext(), 1);
				} else {
					BadgeUtil.setBadgeCount(getApplicationContext(), application.getNewMsgNum());
				}
				Bundle bundle = new Bundle();
				bundle.putString("noticeInfo", pushText+mPush.content);
				bundle.putInt("type", mPush.type);
				Message message = new Message();
				message.setData(bundle);
				handlerMsg.sendMessage(message);
			}
		}else if (mPush.type == 25) {
			// Types 25 to 33 post a notice for any role and whatever getIsStart returns; 31 to 33
			// also pass headGuid for handlerMsg to use.
			if (application.getNewMsgNum() == 0) {
				BadgeUtil.setBadgeCount(getApplicationContext(), 1);
			} else {
				BadgeUtil.setBadgeCount(getApplicationContext(), application.getNewMsgNum());
			}
			Bundle bundle = new Bundle();
			bundle.putString("noticeInfo", pushText+mPush.content);
			bundle.putInt("type", mPush.type);
			Message message = new Message();
			message.setData(bundle);
			handlerMsg.sendMessage(message);
		}else if (mPush.type == 26) {
			if (application.getNewMsgNum() == 0) {
				BadgeUtil.setBadgeCount(getApplicationContext(), 1);
			} else {
				BadgeUtil.setBadgeCount(getApplicationContext(), application.getNewMsgNum());
			}
			Bundle bundle = new Bundle();
			bundle.putString("noticeInfo", pushText+mPush.content);
			bundle.putInt("type", mPush.type);
			Message message = new Message();
			message.setData(bundle);
			handlerMsg.sendMessage(message);
		}else if (mPush.type == 27) {
			if (application.getNewMsgNum() == 0) {
				BadgeUtil.setBadgeCount(getApplicationContext(), 1);
			} else {
				BadgeUtil.setBadgeCount(getApplicationContext(), application.getNewMsgNum());
			}
			Bundle bundle = new Bundle();
			bundle.putString("noticeInfo", pushText+mPush.content);
			bundle.putInt("type", mPush.type);
			Message message = new Message();
			message.setData(bundle);
			handlerMsg.sendMessage(message);
		}else if (mPush.type == 28) {
			if (application.getNewMsgNum() == 0) {
				BadgeUtil.setBadgeCount(getApplicationContext(), 1);
			} else {
				BadgeUtil.setBadgeCount(getApplicationContext(), application.getNewMsgNum());
			}
			Bundle bundle = new Bundle();
			bundle.putString("noticeInfo", pushText+mPush.content);
			bundle.putInt("type", mPush.type);
			Message message = new Message();
			message.setData(bundle);
			handlerMsg.sendMessage(message);
		}else if (mPush.type == 29 || mPush.type == 30) {
			if (application.getNewMsgNum() == 0) {
				BadgeUtil.setBadgeCount(getApplicationContext(), 1);
			} else {
				BadgeUtil.setBadgeCount(getApplicationContext(), application.getNewMsgNum());
			}
			Bundle bundle = new Bundle();
			bundle.putString("noticeInfo", pushText+mPush.content);
			bundle.putInt("type", mPush.type);
			Message message = new Message();
			message.setData(bundle);
			handlerMsg.sendMessage(message);
		}else if (mPush.type == 31) {
			if (application.getNewMsgNum() == 0) {
				BadgeUtil.setBadgeCount(getApplicationContext(), 1);
			} else {
				BadgeUtil.setBadgeCount(getApplicationContext(), application.getNewMsgNum());
			}
			Bundle bundle = new Bundle();
			bundle.putString("noticeInfo", pushText+mPush.content);
			bundle.putInt("type", mPush.type);
			bundle.putString("headGuid", mPush.headGuid);
			Message message = new Message();
			message.setData(bundle);
			handlerMsg.sendMessage(message);
		}else if (mPush.type == 32) {
			if (application.getNewMsgNum() == 0) {
				BadgeUtil.setBadgeCount(getApplicationContext(), 1);
			} else {
				BadgeUtil.setBadgeCount(getApplicationContext(), application.getNewMsgNum());
			}
			Bundle bundle = new Bundle();
			bundle.putString("noticeInfo", pushText+mPush.content);
			bundle.putInt("type", mPush.type);
			bundle.putString("headGuid", mPush.headGuid);
			Message message = new Message();
			message.setData(bundle);
			handlerMsg.sendMessage(message);
		}else if (mPush.type == 33) {
			if (application.getNewMsgNum() == 0) {
				BadgeUtil.setBadgeCount(getApplicationContext(), 1);
			} else {
				BadgeUtil.setBadgeCount(getApplicationContext(), application.getNewMsgNum());
			}
			Bundle bundle = new Bundle();
			bundle.putString("noticeInfo", pushText+mPush.content);
			bundle.putInt("type", mPush.type);
			bundle.putString("headGuid", mPush.headGuid);
			Message message = new Message();
			message.setData(bundle);
			handlerMsg.sendMessage(message);
		}else {
			// Remaining types, including 6 and 7, update the badge; only 8, 9, 10, 11, 12 and 18
			// go on to post a notice or broadcast.
			if (application.getNewMsgNum() == 0) {
				BadgeUtil.setBadgeCount(getApplicationContext(), 1);
			} else {
				BadgeUtil.setBadgeCount(getApplicationContext(), application.getNewMsgNum());
			}
			// Types 8, 9, 12 and 18 send identical bundles; handlerMsg tells them apart by type.
			if(mPush.type == 8){
				Bundle bundle = new Bundle();
				bundle.putString("noticeInfo", pushText+mPush.content);
				bundle.putInt("type", mPush.type);
				Message message = new Message();
				message.setData(bundle);
				handlerMsg.sendMessage(message);
			}else if(mPush.type == 9){
				Bundle bundle = new Bundle();
				bundle.putString("noticeInfo", pushText+mPush.content);
				bundle.putInt("type", mPush.type);
				Message message = new Message();
				message.setData(bundle);
				handlerMsg.sendMessage(message);
			}else if(mPush.type == 10){
				Bundle bundle = new Bundle();
				bundle.putString("noticeInfo", pushText+mPush.content);
				bundle.putInt("type", mPush.type);
				bundle.putString("headGuid", mPush.headGuid);
				Message message = new Message();
				message.setData(bundle);
				handlerMsg.sendMessage(message);
			}else if(mPush.type == 12){
				Bundle bundle = new Bundle();
				bundle.putString("noticeInfo", pushText+mPush.content);
				bundle.putInt("type", mPush.type);
				Message message = new Message();
				message.setData(bundle);
				handlerMsg.sendMessage(message);
			}else if(mPush.type == 18){
				Bundle bundle = new Bundle();
				bundle.putString("noticeInfo", pushText+mPush.content);
				bundle.putInt("type", mPush.type);
				Message message = new Message();
				message.setData(bundle);
				handlerMsg.sendMessage(message);
			}else if(mPush.type == 11){
				// Type 11 always sets the transfer-record tip and broadcasts the record with a
				// local timestamp; the notice is added only when getIsStart is true.
				sp.setIsTransfeRecordTip(true);
				if (sp.getIsStart()) {
					Bundle bundle = new Bundle();
					bundle.putString("noticeInfo", pushText+mPush.content);
					bundle.putInt("type", mPush.type);
					Message message = new Message();
					message.setData(bundle);
					handlerMsg.sendMessage(message);
					
					Intent intent = new Intent("action_transfeRecord");
					intent.setPackage(getPackageName());
					intent.putExtra("transfeRecordContent", mPush.content);
					intent.putExtra("transfeRecordTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
					sendBroadcast(intent);
				} else {
					Intent intent = new Intent("action_transfeRecord");
					intent.setPackage(getPackageName());
					intent.putExtra("transfeRecordContent", mPush.content);
					intent.putExtra("transfeRecordTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
					sendBroadcast(intent);
				}
			}
		}
		// Runs for every type, so a handled notice is removed and will not be replayed by later
		// handleMessage or onStartCommand calls.
		pushMsgDB.deleteBy(mPush.smsGuid);
	}

	/**
	 * Created while the service is constructed, so it runs on that thread and serializes notice
	 * building for every dealMsg path.
	 */
	@SuppressLint("NewApi")
	private Handler handlerMsg = new Handler() {
		// Reads noticeInfo, type and headGuid from the bundle; a bundle without type yields 0,
		// which selects ReviseMainFrameActivity when isExit is 0.
		public void handleMessage(android.os.Message m) {
			String noticeInfo = m.getData().getString("noticeInfo");
			int type = m.getData().getInt("type");
			String headGuid = m.getData().getString("headGuid");
			
			String contentTittle = "3A幼教助手";
			builder.setContentTitle(contentTittle);
			builder.setContentText(noticeInfo);
			builder.setSmallIcon(R.drawable.anke_logo_small);
			builder.setLargeIcon(BitmapFactory.decodeResource(getResources(),R.drawable.anke_logo));
			builder.setWhen(System.currentTimeMillis());
			builder.setTicker(noticeInfo);
			builder.setAutoCancel(true);
			Intent myIntent =null;
			// With isExit 0 the notice tap opens a screen chosen by type; otherwise most types
			// only set preference flags for the main screen to show.
			if ((Constant.isExit == 0)) {
				if(type>0){
					if(type == 8){//完成任务时
						myIntent = new Intent(MessageService.this,ReviseMyWealthActivity.class); 
						myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|
				                Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					}else if(type == 9){//完成任务时
						myIntent = new Intent(MessageService.this,ReviseMyPrizeActivity.class); 
						myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|
				                Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					}else if(type == 10 ){//发布问题时
						// A missing or empty question guid leaves myIntent null, so no new tap
						// target is attached.
						if(headGuid!=null && headGuid.length()>0){
							myIntent = new Intent(MessageService.this,ReviseActiviesEduQuesDetailActivity.class);  
							myIntent.putExtra("qaGuid", headGuid);
						}
					}else if(type == 5||type == 6 
			        		||type == 7||type == 11 
				        		||type == 14||type == 15
				        		||type == 16||type == 17){
			            myIntent = new Intent(MessageService.this,ReviseMainFrameActivity.class); 
					}else if(type == 22 ){//布置作业时
						myIntent = new Intent(MessageService.this,HomeWorkActivity.class);
					}else if(type == 23){
						myIntent = new Intent(MessageService.this,ReviseMContentCheckNewActivity.class);
					}else if(type == 24){//给家长班级消息
						myIntent = new Intent(MessageService.this,ReviseSchoolDynamicActivity.class);
					}else if(type == 25){//点评返回
						myIntent = new Intent(MessageService.this,HomeGuideDetailActivity.class);
						myIntent.putExtra("guid", sp.getGuid());
					}else if(type == 26){//优惠劵接收时
						myIntent = new Intent(context,ReviseSCouponAllActivity.class);
					}else if(type == 27){//积分被使用
						myIntent = new Intent(MessageService.this,ReviseMyWealthActivity.class); 
						myIntent.putExtra("isFromShop", true);
					}else if(type == 28){//交易成功
						myIntent = new Intent(context,ReviseSOrderActivity.class);
						myIntent.putExtra("type", 1);
					}else if(type == 31){//取消孩子班级信息
						myIntent = new Intent(context,ReviseSchoolDynamicActivity.class);
					}else if(type == 32){//支付成功
						myIntent = new Intent(context,ReviseOrderDetailActivity.class);
						// Example: a 36-character GUID loses its 4 hyphens to become 32
						// characters, and the last 18 become the order number; a headGuid shorter
						// than 18 characters after stripping makes substring throw.
						headGuid=headGuid.replaceAll("-", "");
						int length = headGuid.length();
						headGuid = headGuid.substring(length-18,length);
						Bundle bundle = new Bundle();
						myIntent.putExtra("orderNo", headGuid);
						myIntent.putExtras(bundle);
					}else if(type == 33){//活动报名
						myIntent = new Intent(context,ReviseActivitiesYoujiangDetailNewActivity.class);
						myIntent.putExtra("activityGuid", headGuid);
					}else if(type == 34||type == 35||type == 36||type == 37){//编辑或删除活动干货、星评宝典
						myIntent = new Intent(context,ReviseTeacherParentStudyDetailActivity.class);
						myIntent.putExtra("type", type);
						myIntent.putExtra("articleGuid", headGuid);
						myIntent.putExtra("articleImg", "");
						myIntent.putExtra("articleContent", noticeInfo);
						myIntent.putExtra("isFromPush", "isFromPush");
					}
				}else{
					myIntent = new Intent(MessageService.this,ReviseMainFrameActivity.class);
				}
		        
			} else {
				// Each flag marks the related item as unread for a later screen; these types get
				// no tap target from this call.
				if(type == 8){//完成任务时
					sp.setMsgJiFen(true);
				}else if(type == 9){//完成任务时
					sp.setMsgShiWu(true);
				}else if(type == 10){//发布问题时
					if(headGuid!=null && headGuid.length()>0){
						sp.setMsgAnswerQues(true);
						sp.setQaGuid(headGuid);
					}
				}else if(type ==6 ||type == 7||type == 14){
					sp.setRefTopArticle(true);
				}else if(type == 22){//布置作业时
					sp.setMsgHomeWork(true);
				}else if(type == 23){
					sp.setShenHeTiXing(true);
				}else if(type == 24){//给家长班级消息
					sp.setClassNotice(true);
				}else if(type == 25){//点评返回
					sp.setDianPing(true);
				}else if(type == 26 || type == 27 || type == 28 || type == 29){
					// do nothing
				}else if(type == 31){//取消孩子班级信息
					myIntent = new Intent(context,ReviseSchoolDynamicActivity.class);
				}else if(type == 34||type == 35||type == 36||type == 37){//编辑或删除活动干货、星评宝典
					myIntent = new Intent(context,ReviseTeacherParentStudyDetailActivity.class);
					myIntent.putExtra("type", type);
					myIntent.putExtra("articleGuid", headGuid);
					myIntent.putExtra("articleImg", "");
					myIntent.putExtra("articleContent", noticeInfo);
					myIntent.putExtra("isFromPush", "isFromPush");
				}else {
					// Types not listed above, including 0 and 5, open WelcomeActivity when tapped.
					myIntent = new Intent(MessageService.this,WelcomeActivity.class);
				}
			}
			// Types 12 and 18, and any case where myIntent stayed null, leave the builder's
			// previous content intent in place.
			if(type != 12 && type != 18){
				if(myIntent!=null){
					// Request code 0 with FLAG_UPDATE_CURRENT means all notices share one
					// PendingIntent whose extras are replaced each time.
					PendingIntent pendingIntent = PendingIntent.getActivity(MessageService.this, 0,myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
					builder.setContentIntent(pendingIntent);
				}
			}  
			// FLAG_ONGOING_EVENT and FLAG_NO_CLEAR keep the notice in the shade until tapped, when
			// FLAG_AUTO_CANCEL removes it.
			mNotification = builder.build();
			mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
			mNotification.flags |= Notification.FLAG_ONGOING_EVENT;
			mNotification.flags |= Notification.FLAG_NO_CLEAR;
			// Reusing ID replaces any earlier notice, including the one from setMsgNotification.
			mNotificationManager.notify(ID, mNotification); 
		};
	};

	/**
	 * Subscribes to the app's own "Notification_Action" and to the system's minute tick.
	 */
	public void registerBackKeyReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("Notification_Action");
		// ACTION_TIME_TICK is delivered once a minute and only to receivers registered in code,
		// which is why it is registered here.
		intentFilter.addAction(Intent.ACTION_TIME_TICK);
		registerReceiver(backKeyReceiver, intentFilter);
	}
		

	/**
	 * 每分钟检查连接和相关服务是否在运行
	 * 
	 */
	private BroadcastReceiver backKeyReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (action.equals("Notification_Action")) {

			}

			// The connection check only logs; restarting is driven by the service count below.
			if (action.equals(Intent.ACTION_TIME_TICK)) {
				if (conn != null && conn.isConnected() && conn.isAuthenticated()) {
					System.out.println("与openfire连接正常");
				} else {
					Log.i("ReConnectService", "重连服务器");
				}

				// Counts how many of the two companion services appear in the running list.
				ActivityManager manager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
				int count = 0;
				for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
					if ("com.oblenix.app.service.ReConnectService".equals(service.service.getClassName())) {
						count++;
					}
					if ("com.oblenix.app.service.PingService".equals(service.service.getClassName())) {
						count++;
					}
				}
				// Fewer or more than two matches triggers startService, which restarts this
				// service and replays stored notices, not the companion services themselves.
				if (count != 2) {
					Log.i("PingService", "有服务断开，重启动服务");
					startService();
				} else {
					Log.i("PingService", "服务正常");
				}
			}

		}
	};

	/**
	 * 设置通知栏消息
	 */
	@SuppressWarnings("deprecation")
	private void setMsgNotification() {
		// Builds a "running in background" notice twice under the same ID: first with a custom
		// RemoteViews layout, then with the shared builder, so the second one replaces the first.
		CharSequence tickerText = "";
		long when = System.currentTimeMillis();
		mNotification = new Notification(0, tickerText, when);
		mNotification.flags = Notification.FLAG_ONGOING_EVENT;
		mNotification.flags = Notification.FLAG_AUTO_CANCEL;

		SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
		String date = dateFormat.format(new Date());

		// Custom layout shows the app name, a fixed status text and the current HH:mm time in
		// white.
		RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.notification_view);
		contentView.setTextViewText(R.id.notify_name, "3A幼教助手");
		contentView.setTextViewText(R.id.notify_msg, "程序正在后台运行");
		contentView.setTextViewText(R.id.notify_time, date);
		contentView.setTextColor(R.id.notify_name, getResources().getColor(R.color.white));
		contentView.setTextColor(R.id.notify_msg, getResources().getColor(R.color.white));
		contentView.setTextColor(R.id.notify_time, getResources().getColor(R.color.white));
		mNotification.contentView = contentView;
		// Falls back to the main frame screen when no activity name is recorded in Constant.
		if (Constant.ACTIVITYNAME == null) {
			Constant.ACTIVITYNAME = ReviseMainFrameActivity.class;
		}
		Intent intent = new Intent(this, Constant.ACTIVITYNAME);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		mNotification.contentIntent = contentIntent;
		// 把Notification传递给NotificationManager
		mNotificationManager.notify(ID, mNotification);

		// Second version built on the shared builder; its content intent remains on the builder
		// for later notices that set none of their own.
		builder.setContentTitle("3A幼教助手");  
		builder.setContentText("程序正在后台运行");
		builder.setSmallIcon(R.drawable.anke_logo_small);
		builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.anke_logo_small));
		builder.setWhen(System.currentTimeMillis());
		builder.setTicker("3A幼教助手");
		builder.setAutoCancel(true);
		builder.setContentIntent(contentIntent);
		mNotification = builder.build();
		mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
		mNotification.flags = Notification.FLAG_ONGOING_EVENT;
		mNotificationManager.notify(ID, mNotification);
	}

	/**
	 * Teardown reverses onCreate: unregisters the receiver, removes the status-bar notice and
	 * detaches the packet listener.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		System.out.println("销毁监听消息服务");
		unregisterReceiver(backKeyReceiver);
		mNotificationManager.cancel(ID);
		Constant.BACK_KEY = false;
		if (conn != null)
			conn.removePacketListener(myListener);
		// Ends the TimerTask loop; the thread stops after its current one-second sleep.
		isRun = false;

	}

	/**
	 * Returns PowerManager.isScreenOn, so it is true while the screen is on; requires onCreate to
	 * have set pm.
	 */
	public static final boolean isScreenLocked() {
		return pm.isScreenOn();
	}

	/**
	 * Briefly turns the screen on dimly; the lock is released after 2000 ms by mTimeHandler.
	 */
	public void controlScreen() {
		final PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,
				"TAG");
		wakeLock.acquire();
		mTimeHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				wakeLock.release();
			}
		}, 2000);
	}

	/**
	 * Rate-limits the bell: the first call plays and starts TimerTask; later calls play only when
	 * at least five seconds have passed since the last bell.
	 */
	public void noticeBell() {

		if (task == null) {
			beepManager.playBeepSoundAndVibrate(sp.getMsgTone());
			i = 0;
			task = new TimerTask();
			task.start();
		} else if (canNotice) {
			// Resetting i to 0 restarts the five-second quiet period.
			beepManager.playBeepSoundAndVibrate(sp.getMsgTone());
			i = 0;
		}
	}

	/**
	 * 
	 * 更新提示音 5秒内 只发出一次提示音 线程
	 * 
	 */
	public class TimerTask extends Thread {
		/**
		 * Runs while isRun is true, adding 1000 to i after each one-second sleep.
		 */
		@Override
		public void run() {
			while (isRun) {
				try {
					// Example: after a bell at i = 0, five sleeps bring i to 5000, and the next
					// pass sets canNotice to true, about five seconds later.
					if (i >= 5* 1000) {
						canNotice = true;
					} else {
						canNotice = false;
					}
					Thread.sleep(1000);
					i = i + 1000;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}
			super.run();
		}
	}

	/**
	 * 检查版本
	 * @param mPush
	 *            版本更新消息
	 * */
	public void checkVersion(final PushMsg mPush) {
		
		// The Runnable's run fetches the newest version from the server and compares it with the
		// installed one.
		new Runnable(){

			@Override
			public void run() {
				
				// The server reply is parsed as JSON with a "version" field; a parse or network
				// failure is caught below and shows nothing.
				String verjson = NetworkTool.getContent(DataConstant.HttpUrl + "SystemInfo/GetNewVersion" + "/0/0");
				try {
					JSONObject jsonObject = new JSONObject(verjson);
					String newVerCode = jsonObject.getString("version");

					Log.i("UpdateManager", "版本号：" + newVerCode);
					String vercode = VersionConfig.getVerName(context);
					if (!TextUtils.isEmpty(newVerCode)) {
						// Versions are compared by dropping the dots and reading the digits as one
						// integer; e.g. "1.2.4" becomes 124 and "1.2.3" becomes 123, so 124 > 123.
						int newVersion = Integer.parseInt(newVerCode.replace(".", ""));
						int oldVersion = Integer.parseInt(vercode.replace(".", ""));
						Log.i("UpdateManager", "版本比较：" + newVersion + " " + oldVersion);
						// Only a newer server version posts CHECK_VERSION; the PushMsg travels in
						// the bundle as a Serializable.
						if (newVersion > oldVersion) {
							Message message = new Message();
							Bundle bundle = new Bundle();
							bundle.putSerializable("mPush", mPush);
							message.setData(bundle);
							message.what = CHECK_VERSION;
							handler.sendMessage(message);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			
			}
			
		};
	
	}

	/**
	 * Starts this same service; if it is already running, only onStartCommand runs again.
	 */
	public void startService() {
		startService(new Intent(this, MessageService.class));
	}

	/**
	 * Stops this service by explicit intent; the system then calls onDestroy.
	 */
	public void stopService(int flag) {
		stopService(new Intent(this, MessageService.class));
	}

	/**
	 * Created while the service is constructed, so every case below runs on that thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Code -1 restarts the service and announces that the app is online.
			case -1:
				startService();
				sendBroadcast(new Intent(Constant.ONLINE_ACTION));
				break;
			// Code -2 only broadcasts a reconnect request.
			case -2:
				sendBroadcast(new Intent(Constant.RECONN_ACTION));
				break;
			case CHECK_VERSION:
				PushMsg mPush = (PushMsg) msg.getData().getSerializable("mPush");
				// The version notice reuses the change-class preference keys, overwriting any
				// class-transfer notice saved by the type 19 path.
				sp.setChangeCla(mPush.content);
				sp.setChangeClaGuid(mPush.headGuid);
				sp.seChangeClaTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));

				// Same notify-or-broadcast choice as type 19; with getIsStart false only
				// action_changeclass is broadcast.
				if (sp.getIsStart()) {
					if (application.getNewMsgNum() == 0) {
						BadgeUtil.setBadgeCount(getApplicationContext(), 1);
					} else {
						BadgeUtil.setBadgeCount(getApplicationContext(), application.getNewMsgNum());
					}

					Bundle bundle = new Bundle();
					bundle.putString("noticeInfo", pushText+mPush.content);
					bundle.putInt("type", mPush.type);
					Message message = new Message();
					message.setData(bundle);
					handlerMsg.sendMessage(message);
				} else {
					sendBroadcast(new Intent("action_changeclass"));
				}
				
				break;
			default:
				break;
			}
		}
	};

}
