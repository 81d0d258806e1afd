/*
 * Runs a chat screen between the signed-in user and one target user. It pages message history a
 * week at a time from the server, seeded first from a cached JSON file plus locally saved unsent
 * items. The user can send text, point messages, picked or taken photos, a recorded video or a
 * recorded voice clip. Media sends go through addPhotosOrVideoSession, which queues an
 * UpdateProgress entry in Constant.uploadList, starts the upload service and saves the session in
 * TempPublishDB; progress comes back as EventBus UpdateProgress events. Voice recording is driven
 * by a long press plus touch tracking, with VoiceTask and PlayVoiceTask threads posting
 * once-a-second ticks to the handler. The paging fields are shared by getSessionData, the
 * load-more button, pull refresh and the broadcast receiver, and are reset to the latest week
 * after sends and refresh broadcasts.
 */
package com.oblenix.app.activity.revise;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.adapter.revise.ChatMsgViewAdapter;
import com.oblenix.app.adapter.revise.ReviseGridViewAddApeakAdapter;
import com.oblenix.app.db.ReviseUnreadMsgDB;
import com.oblenix.app.db.TempPublishDB;
import com.oblenix.app.db.TempPublishDBHelp;
import com.oblenix.app.imagecache.Images;
import com.oblenix.app.model.TempPublish;
import com.oblenix.app.model.eventbus.Permission;
import com.oblenix.app.model.eventbus.UpdateProgress;
import com.oblenix.app.model.revise.Session;
import com.oblenix.app.model.revise.SessionSend;
import com.oblenix.app.service.revise.DownloadMediaService;
import com.oblenix.app.service.revise.UploadFileServieRevise;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.DateFormatUtil;
import com.oblenix.app.util.DynamicListView;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.ScreenUtils;
import com.oblenix.app.util.SharePreferenceUtil;
import com.oblenix.app.util.ToastUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.revise.AndroidBug5497Workaround;
import com.oblenix.app.util.revise.DensityUtil;
import com.oblenix.app.util.revise.ExpressionPageChange;
import com.oblenix.app.util.revise.ExpressionUtil;
import com.oblenix.app.util.revise.FileUtil;
import com.oblenix.app.util.revise.PhotoUtil;
import com.oblenix.app.util.revise.SDCardUtil;
import com.oblenix.app.util.revise.SoftKeyboardUtil;
import com.oblenix.app.util.revise.VideoUtil;
import com.oblenix.app.view.CircleProgressView;
import com.oblenix.app.util.revise.RoleType;
import com.kubility.demo.MP3Recorder;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;

/**
 *
 *  消息展示
 *
 */
@SuppressLint({ "ResourceAsColor", "NewApi" }) public class ReviseSessionActivity extends BaseActivity  implements View.OnClickListener, DynamicListView.DynamicListViewListener, View.OnTouchListener {

	private Button mLeft,mRight,btn_send;
	private TextView mTitle,searchMoreTV;
	private ImageButton btn_back,btn_biaoqing,btn_yuyin,btn_img,btn_photo,btn_video,btn_msg,btnYuyinStop;
	private DynamicListView sessionLV;
	private EditText contentET;
	// PAGEINDEX is the 1-based page inside the current week window, PAGESIZE is the rows per
	// request, and Num keeps the Total reported by the last non-empty server page.
	private int PAGEINDEX = 1,PAGESIZE = 10,Num = 0;
	private ChatMsgViewAdapter adapter;
	private List<Session> sessionList = new ArrayList<Session>();
	private SessionSend sessionSend;
	// date is the week anchor sent to the server. flag comes from the intent, and its values
	// System_msg, SAMETEL and manager change the request and hide the input bar. contentStr holds
	// the trimmed text at send time.
	private String targetUserName,targetUserGuid,targetUserHead,contentStr,date,flag,birthFlag,phoneNumber,reciveUserGuid,reciveUserName,reciveUserHead;
	private ImageView rightImage;
	private TextView searchMoreTip;
	private View sessionOperate;
	private LinearLayout sessionBottomLayout,chat_face_container,mDotsLayout,mediaLayout,pointsMsgLayout;
	private ViewPager mViewPager;
	// dayShow starts at -7 and day at 0, and each load-more lowers both by 7. pageIndexFlag is 0
	// for the latest week and 1 once older weeks are being prepended. isMedia records the kind of
	// the last queued upload: -1 none, 0 images, 1 voice, 2 video.
	private int typeFlag = 0,dayShow = -7,day = 0,pageIndexFlag = 0,isMedia = -1;
	// Set false when the camera is launched or a Permission event of type 0 arrives. onResume and
	// the camera result set it true again. While it is false the photo button only shows a dialog.
	private boolean isCameraPermission = true;
	private FrameLayout searchMoreLayout;
	private PhotoUtil photoUtil;
	// photoList holds paths of the pending attachments, either up to 6 images or the single voice
	// file. tempPhotoList is a copy taken when an upload starts, so that a state -2 event can put
	// the attachments back.
	private ArrayList<String> photoList,tempPhotoList;
	private GridView mGridView;
	private ReviseGridViewAddApeakAdapter myAdapter;
	private SharePreferenceUtil sp;
	private ReviseUnreadMsgDB unReadMsgDB;
	private MediaPlayer mMediaPlayer;
	Intent downloadFileService;
	private LinearLayout mVoiceLayout,mWaitUploadLayout;
	private LinearLayout yuyinLayout;
	private ImageView mTimeDot,mPlayVoice,mDeleteVoice,mVideoThumbnail,mPlayImage,mDeleteImage;
	private FrameLayout mVideoLayout,mDeleteVoiceLayout,mPlayVoiceLayout;
	private TextView mVoiceTitle,vCancleBtn,vOKBtn,voiceTimeTV,mDotView,mPlayCircleLine,mPlayCircleView,mDeleteCircleLine,mDeleteCircleView,mWaitUploadNum;
	private ImageButton yuyinRecord;
	private LinearLayout mVoiceOperateLayout;
	private View mVoiceBg;
	private FrameLayout mTimelayout,yuyinPlayLayout;
	// voiceFlag is 1 while the pending attachment is the voice recording. The success branch of
	// onEventMainThread sets it back to 0.
	private int voiceFlag = 0,tempReviewNum;
	// Request code for the video recorder activity, checked first in onActivityResult.
	public final int MEDIA_RECORDER = 101,MEDIA_RESULTCODE = 102;
	private static final int RECORD_NO = 0,RECORD_ING = 1,RECORD_ED = 2;
	private static final int DEL_OK = 104,DEL_ERR = 105,REGETDAILYTYPE_OK = 106,NETWORK_ERR = 103,VOICE_TIME_REFSH = 107,VOICE_TO_MAX_TIME = 108,VOICE_PLAY_REFSH = 109,VOICE_PLAY_STOP = 110;
	// MAX_TIME is in seconds, because VoiceTask adds 1 to recordTime per second and clamps at this
	// value.
	private static final int MAX_TIME = 20,  MIN_TIME = 1;
	// isLongClick keeps VoiceTask looping. playVoice keeps PlayVoiceTask looping and is cleared
	// when playback stops or reaches the recorded length.
	private boolean isLongClick,playVoice = true;//是否录音/是否播放声音
	// recordTime counts whole seconds of recording, incremented by VoiceTask. playTime counts
	// seconds of playback, incremented by PlayVoiceTask. Both are read by the handler to draw
	// labels and progress.
	private float recordTime = 0.0f,mRecord_Time,playTime;
	private double mRecord_Volume;//录音时间和音量
	private Vibrator vibrator;//震动
	InputMethodManager imm;
	private CircleProgressView circleProgressbar;
	private PlayVoiceTask playVoiceTask;
	private VoiceTask voiceTask;
	private int longClickTimes = 0,mMAXVolume,mMINVolume,mPlayCurrentPosition,position;
	// The recorder is built on Constant.VOICE_PATH, and mRecordPath holds the same path. Preview,
	// playback, the voice Session and the upload list all refer to that single file.
	private MP3Recorder recorder = new MP3Recorder(Constant.VOICE_PATH, 8000);
	private String mRecordPath = Constant.VOICE_PATH;
	private float voiceTime;
	private int contentType = 0;


	// mFlag is 1 while the point-message layout is open and routes btn_send to sendPointsMsg.
	// pointMsgFlag comes from the intent and only decides whether btn_msg is visible.
	private int mFlag = 0,pointMsgFlag = 0;
	// downTime is stamped on long press and upTime on release. A gap of 800 ms or less is treated
	// as an accidental press and discarded in onTouch.
	private long downTime = 0,upTime = 0,last_toast_of_Record_time = System.currentTimeMillis();
	// Main-thread handler that receives the ticks posted by VoiceTask and PlayVoiceTask, plus
	// whatever the recorder posts through setHandle in onCreate. It is the only place those
	// threads' counters reach the views.
	Handler handler = new Handler() {
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {

			switch (msg.what) {
				case VOICE_TIME_REFSH:
					// If more than 2 seconds have been counted and the output file is still empty,
					// recording is taken to be blocked. The panel is reset, a permission dialog is
					// shown and the recorder is stopped.
					if(recordTime > 2 && new File(Constant.VOICE_PATH).length() == 0) {
						cancalVoice();
						ToastUtil.showDialogReviseNoNegative(context, "请授权３Ａ幼教助手使用录音权限!", "知道了");
						recorder.stop();
					}else{
						// Otherwise the label shows the whole seconds counted, and the dot pulses
						// with a 1000 ms scale animation that matches the tick interval.
						voiceTimeTV.setText((int)recordTime+"s");
						Log.i(TAG, "=====recordTime="+recordTime);
						AnimationSet animationSet = new AnimationSet(true);
						ScaleAnimation scaleAnimation = new ScaleAnimation(0.2f,1.0f,1.0f,1.5f,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
						scaleAnimation.setDuration(1000);
						animationSet.addAnimation(scaleAnimation);
						mTimeDot.startAnimation(animationSet);
					}
					break;
				// This arrives once, when VoiceTask clamps recordTime at MAX_TIME. It stops the
				// recorder and switches to the preview layout with the file as the pending
				// attachment (voiceFlag 1), exactly as a release over the play circle would.
				case VOICE_TO_MAX_TIME:
					showToast("录音时间不能超过20秒");
					mVoiceOperateLayout.setVisibility(View.VISIBLE);
					mVoiceTitle.setVisibility(View.GONE);
					mTimelayout.setVisibility(View.VISIBLE);
					mDeleteVoiceLayout.setVisibility(View.GONE);
					mPlayVoiceLayout.setVisibility(View.GONE);
					System.out.println("停止录音");
					voiceFlag = 1;
					photoList.clear();
					photoList.add(mRecordPath);
					mDotView.setVisibility(View.GONE);
					yuyinPlayLayout.setVisibility(View.VISIBLE);
					yuyinRecord.setVisibility(View.GONE);
					recorder.stop();
					break;
				case VOICE_PLAY_REFSH:
					// The label counts down and the ring fills as a percentage. For example, with
					// recordTime 5 and playTime 2 the label reads 3s and the progress is
					// (int)(2/5*100) = 40.
					voiceTimeTV.setText((int)(recordTime-playTime)+"s");
					circleProgressbar.setProgress((int)(playTime/recordTime*100));
					Log.i(TAG, "====(int) ((recordTime - playTime) / recordTime) * 100 ="+(int) ((recordTime - playTime) / recordTime * 100));
					break;
				// Handled the same way as a blocked microphone: stop the recorder, reset the voice
				// panel and show the permission dialog.
				case -3:
					recorder.stop();
					cancalVoice();
					ToastUtil.showDialogReviseNoNegative(context, "请授权３Ａ幼教助手使用录音权限!", "知道了");
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_revise_session);

		// AndroidBug5497Workaround.assistActivity(this) is called before the other setup steps.
		AndroidBug5497Workaround.assistActivity(this);	// 解决软键盘压缩布局问题
		imm = (android.view.inputmethod.InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		registbroadcast();
		EventBus.getDefault().register(this);

		// The handle must be set before any recording starts, so that the recorder's messages
		// reach the handler above.
		recorder.setHandle(handler);

		// initView must run before initData, because initData writes to btn_send, mGridView,
		// mTitle, btn_msg and sessionLV, and getSessionData calls back into sessionLV.
		initView();
		initData();

		getPhoneNum();
	}

	@Override
	protected void onResume() {
		// The pending-upload banner is hidden on every resume and only reappears when the next
		// UpdateProgress event arrives. The camera button is unlocked again here as well.
		mWaitUploadLayout.setVisibility(View.GONE);
		isCameraPermission = true;
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void initView() {
		super.initView();

		mLeft = (Button) findViewById(R.id.left);
		mRight = (Button) findViewById(R.id.right);
		mTitle = (TextView) findViewById(R.id.title);
		rightImage = (ImageView) findViewById(R.id.rightImage);
		mRight.setVisibility(View.GONE);
		mLeft.setOnClickListener(this);
		searchMoreTV = (TextView) findViewById(R.id.searchMoreTV);
		mWaitUploadLayout = (LinearLayout) findViewById(R.id.waitUploadLayout);
		mWaitUploadNum = (TextView) findViewById(R.id.waitUploadNum);
		sessionLV = (DynamicListView) findViewById(R.id.sessionLV);
		// The list is set up for pull refresh only: more-at-bottom is disabled. A refresh calls
		// onRefreshOrMore, which fetches the next, older page of the current week.
		sessionLV.setDoMoreWhenBottom(false);
		sessionLV.setOnRefreshListener(this);
		sessionLV.setIsCanDoMore(false);
		sessionLV.setOnMoreListener(this);
		contentET = (EditText) findViewById(R.id.contentET);
		btn_send = (Button) findViewById(R.id.btn_send);
		btn_send.setOnClickListener(this);
		contentET.setOnLongClickListener(new BaseActivity.LongClickListener());
		btn_biaoqing = (ImageButton) findViewById(R.id.btn_biaoqing);
		btn_yuyin = (ImageButton) findViewById(R.id.btn_yuyin);
		btn_img = (ImageButton) findViewById(R.id.btn_img);
		btn_photo = (ImageButton) findViewById(R.id.btn_photo);
		btn_video = (ImageButton) findViewById(R.id.btn_video);
		btn_msg = (ImageButton)findViewById(R.id.btn_msg);
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		sessionOperate = findViewById(R.id.sessionOperate);
		sessionBottomLayout = (LinearLayout) findViewById(R.id.sessionBottomLayout);
		mediaLayout = (LinearLayout) findViewById(R.id.mediaLayout);
		pointsMsgLayout = (LinearLayout) findViewById(R.id.pointsMsgLayout);

		searchMoreTV.setOnClickListener(this);
		mWaitUploadLayout.setOnClickListener(this);
		btn_biaoqing.setOnClickListener(this);
		btn_yuyin.setOnClickListener(this);
		btn_img.setOnClickListener(this);
		btn_photo.setOnClickListener(this);
		btn_video.setOnClickListener(this);
		btn_msg.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		rightImage.setOnClickListener(this);

		//表情布局
		chat_face_container = (LinearLayout) findViewById(R.id.chat_face_container);
		mDotsLayout = (LinearLayout) findViewById(R.id.face_dots_container);
		mViewPager = (ViewPager) findViewById(R.id.face_viewpager);
		// The page listener moves the dots under the emoji pager. ExpressionUtil builds the face
		// pages and is given contentET as its target.
		mViewPager.setOnPageChangeListener(new ExpressionPageChange(mDotsLayout));
		ExpressionUtil expressionUtil = new ExpressionUtil(context,mViewPager,mDotsLayout,contentET);
		expressionUtil.initStaticFaces();
		expressionUtil.InitViewPager();

		// 初始化控件
		mGridView = (GridView)findViewById(R.id.gridView);
		// All attachment previews start hidden. onActivityResult shows the grid or the video
		// thumbnail once something has been chosen.
		mGridView.setVisibility(View.GONE);
		mVideoLayout = (FrameLayout) findViewById(R.id.videoLayout);
		mVideoThumbnail = (ImageView) findViewById(R.id.videoThumbnail);
		mVideoThumbnail.setVisibility(View.GONE);
		mPlayImage = (ImageView) findViewById(R.id.playImage);
		mPlayImage.setVisibility(View.GONE);
		mDeleteImage = (ImageView) findViewById(R.id.deleteImage);
		mVoiceLayout = (LinearLayout) findViewById(R.id.voiceLayout);
		mVoiceBg = findViewById(R.id.voiceBg);
		yuyinLayout = (LinearLayout) findViewById(R.id.yuyinLayout);
		mTimelayout = (FrameLayout) findViewById(R.id.timelayout);
		mTimeDot = (ImageView) findViewById(R.id.timeDot);
		voiceTimeTV = (TextView) findViewById(R.id.voiceTimeTV);
		mVoiceTitle = (TextView) findViewById(R.id.voiceTitle);
		yuyinRecord = (ImageButton) findViewById(R.id.yuyinRecord);

		mVoiceOperateLayout = (LinearLayout) findViewById(R.id.voiceOperateLayout);
		vCancleBtn = (TextView) findViewById(R.id.vCancleBtn);
		vOKBtn = (TextView) findViewById(R.id.vOKBtn);

		mPlayVoiceLayout = (FrameLayout) findViewById(R.id.playVoiceLayout);
		mDotView = (TextView)findViewById(R.id.dotView);

		mDeleteVoiceLayout = (FrameLayout) findViewById(R.id.deleteVoiceLayout);
		mPlayCircleLine = (TextView) findViewById(R.id.playCircleLine);
		mPlayCircleView = (TextView) findViewById(R.id.playCircleView);
		mDeleteCircleLine = (TextView) findViewById(R.id.deleteCircleLine);
		mDeleteCircleView = (TextView) findViewById(R.id.deleteCircleView);
		mPlayVoice = (ImageView) findViewById(R.id.playVoice);
		mDeleteVoice = (ImageView) findViewById(R.id.deleteVoice);
		yuyinPlayLayout = (FrameLayout) findViewById(R.id.yuyinPlayLayout);
		circleProgressbar = (CircleProgressView) findViewById(R.id.circleProgressbar);
		btnYuyinStop = (ImageButton) findViewById(R.id.btnYuyinStop);

		// Recording is split across two listeners. The long-press listener below starts it, and
		// onTouch handles moving between the play and delete circles and the final release or
		// cancel.
		yuyinRecord.setOnTouchListener(this);
		yuyinRecord.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				Log.i("onLongClick","====onLongClick");
				Log.i("onLongClick","====recorder.isRecording="+recorder.isRecording());
				// A recorder left running is stopped first, so that start is never called while it
				// is still recording.
				if(recorder.isRecording()) {
					recorder.stop();
				}
				vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
				vibrator.vibrate(100);
				Log.i("onLongClick","====震动了");
				recorder.start();

				isLongClick = true;//标志长按事件被捕获
				mVoiceTitle.setVisibility(View.GONE);
				mTimelayout.setVisibility(View.VISIBLE);
				mDeleteVoiceLayout.setVisibility(View.VISIBLE);
				mPlayVoiceLayout.setVisibility(View.VISIBLE);
				mVoiceBg.setVisibility(View.VISIBLE);
				mDotView.setVisibility(View.VISIBLE);
				// downTime is read on release to reject presses of 800 ms or less.
				downTime = System.currentTimeMillis();
				Log.i(TAG, "=====downTime="+downTime);

				//开始录音
				voiceTask = null;
				voiceTask = new VoiceTask();
				voiceTask.start();

				// The record button grows from half size and the dot view stretches horizontally,
				// as visual feedback that recording has begun.
				AnimationSet animationSet1 = new AnimationSet(true);
				ScaleAnimation scaleAnimation1 = new ScaleAnimation(0.5f,1.0f,0.5f,1.0f,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
				scaleAnimation1.setDuration(500);
				animationSet1.addAnimation(scaleAnimation1);
				yuyinRecord.startAnimation(animationSet1);
				Log.i("onLongClick","====动画");

				AnimationSet animationSet = new AnimationSet(true);
				ScaleAnimation scaleAnimation = new ScaleAnimation(0.5f,1.0f,1.0f,1.0f,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
				scaleAnimation.setDuration(1000);
				animationSet.addAnimation(scaleAnimation);
				mDotView.startAnimation(animationSet);

				// Returning false leaves the gesture unconsumed, so onTouch keeps receiving the
				// move and up events for this press.
				return false;
			}
		});

		vCancleBtn.setOnClickListener(this);
		vOKBtn.setOnClickListener(this);

		yuyinPlayLayout.setOnClickListener(this);
		circleProgressbar.setOnClickListener(this);
		btnYuyinStop.setOnClickListener(this);

		// Sets the idle state: 0s label and the voice panel showing only the record button and the
		// hold-to-talk title.
		voiceTimeTV.setText((int)recordTime+"s");
		cancalVoice();

		// 显示软键盘
		SoftKeyboardUtil.showSoftKeyboard(context, contentET, chat_face_container, mVoiceLayout);

		// 播放视频
		mVideoThumbnail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the player on the fixed Constant.VIDEO_PATH file, the same path that the
				// thumbnail and the upload use.
				Intent intent = new Intent(ReviseSessionActivity.this, ReviseVideoPlayActivity.class);
				intent.putExtra("videoURI", Constant.VIDEO_PATH);
				startActivity(intent);
			}
		});

		// 删除录制视频
		mDeleteImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the thumbnail views are hidden here. Since btn_send and
				// addPhotosOrVideoSession test mVideoThumbnail.isShown(), hiding it is enough to
				// drop the video from the next send.
				mVideoThumbnail.setVisibility(View.GONE);
				mDeleteImage.setVisibility(View.GONE);
				mPlayImage.setVisibility(View.GONE);

			}
		});

		// 不能点击录音布局
		mVoiceBg.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The grey overlay shown during recording consumes every touch, so taps cannot
				// reach the views under it while the finger is down.
				return true;
			}
		});

		// 点击空白处关闭表情和录音布局
		sessionLV.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
						// On release over the list, the emoji and voice panels close when the
						// touch falls outside both the bottom bar and the operate area. Returning
						// false keeps normal list scrolling and clicks.
						if (isBlank(event, sessionBottomLayout,sessionOperate)) // 点击空白取消布局
						{
							chat_face_container.setVisibility(View.GONE);
							mVoiceLayout.setVisibility(View.GONE);
						}
						break;
					default:
						break;
				}
				return false;
			}
		});

	}

	private boolean isBlank(MotionEvent event, View v1, View v2) {
		// A missing view counts as blank. Each rectangle comes from getLocationInWindow plus the
		// view's width and height, and the comparisons are strict, so a touch exactly on an edge
		// counts as outside.
		if (v1 == null || v2 == null)
			return true;

		int[] l = { 0, 0 };
		v1.getLocationInWindow(l);
		int left1 = l[0], top1 = l[1], bottom1 = top1 + v1.getHeight(), right1 = left1 + v1.getWidth();
		if (event.getX() > left1 && event.getX() < right1 && event.getY() > top1 && event.getY() < bottom1) {
			return false;
		}

		int[] l2 = { 0, 0 };
		v2.getLocationInWindow(l2);
		int left2 = l2[0], top2 = l2[1], bottom2 = top2 + v2.getHeight(), right2 = left2 + v2.getWidth();
		if (event.getX() > left2 && event.getX() < right2 && event.getY() > top2 && event.getY() < bottom2) {
			return false;
		}

		return true;
	}


	@SuppressWarnings("static-access")
	@Override
	protected void initData() {
		super.initData();

		// The first request is anchored on today. The load-more button later moves date back a
		// week at a time through getDateAfterDay.
		date = DateFormatUtil.dateFormat4(new Date()); // 请求更多数据时，需要传递时间
		btnView = btn_send;
		downloadFileService = new Intent(context, DownloadMediaService.class);
		sp = getSharePreferenceUtil();
		unReadMsgDB = new ReviseUnreadMsgDB(context);

		flag = getIntent().getStringExtra("flag");
		pointMsgFlag = getIntent().getIntExtra("pointMsgFlag",0); // 点征消息标志
		birthFlag = getIntent().getStringExtra("birthFlag"); // 生日祝福标志
		// 接收人信息
		reciveUserGuid = getIntent().getStringExtra("reciveUserGuid");
		reciveUserName = getIntent().getStringExtra("reciveUserName");
		reciveUserHead = getIntent().getStringExtra("reciveUserHead");

		//初始化图片列表
		photoUtil = new PhotoUtil(this);
		photoList = new ArrayList<String>();
		tempPhotoList = new ArrayList<String>();
		myAdapter = new ReviseGridViewAddApeakAdapter(context, photoList, mGridView,btn_video,mRight,contentET);
		mGridView.setAdapter(myAdapter);
		if(photoList.size() > 0) {
			mGridView.setVisibility(View.VISIBLE);
		}
		myAdapter.notifyDataSetChanged();

		sessionList = new ArrayList<Session>();
		mMediaPlayer = new MediaPlayer();

		//参数
		targetUserGuid = getIntent().getStringExtra("targetUserGuid"); // 消息接收人guid
		targetUserName = getIntent().getStringExtra("targetUserName");
		targetUserHead = getIntent().getStringExtra("targetUserHead");

		sessionSend = new SessionSend();
		// sessionSend carries the sender and target ids for every send. Only its content is
		// changed per message, and it is cleared after a successful send.
		sessionSend.setUserGuid(sp.getGuid());
		sessionSend.setTargetUserGuids(targetUserGuid);

		// The point-message button needs both a target name and a non-zero pointMsgFlag. Without a
		// name the title is blank and the button is hidden.
		if(targetUserName != null){
			mTitle.setText(targetUserName);
			if (pointMsgFlag == 0) {
				btn_msg.setVisibility(View.GONE); // 点征消息
			}else{
				btn_msg.setVisibility(View.VISIBLE);
			}
		}else{
			mTitle.setText("");
			btn_msg.setVisibility(View.GONE);
		}

		// There are two adapter constructors. The one that takes reciveUserHead is used only when
		// that extra is non-empty.
		if (TextUtils.isEmpty(reciveUserHead)) {
			adapter = new ChatMsgViewAdapter(context, sessionList, sp, targetUserHead, targetUserName, mMediaPlayer, flag, reciveUserName, reciveUserGuid,targetUserGuid);
		} else {
			adapter = new ChatMsgViewAdapter(context, sessionList, sp, targetUserHead, targetUserName, mMediaPlayer, flag, reciveUserName, reciveUserGuid, reciveUserHead,targetUserGuid);
		}

		sessionLV.setAdapter(adapter);

		// 获取缓存
		File track = new File(getFilesDir().getAbsoluteFile() + "/" + sp.getGuid() + "/" +targetUserGuid+"/GetSessionPage");
		if (track.exists()) {
			String data = FileUtil.readFile(getFilesDir().getAbsolutePath() + "/" + sp.getGuid() + "/" +targetUserGuid+"/GetSessionPage");

			// 解析数据
			JSONObject jsonObject = JSON.parseObject(data);
			if (jsonObject != null) {
				// The cached Rows are shown first, then the unsent items kept in TempPublishDB
				// under model id 6, which is the id addPhotosOrVideoSession saves with. Pending
				// sends therefore appear before the network replies.
				ArrayList<Session> tempList = (ArrayList<Session>) JSON.parseArray(jsonObject.getString("Rows"), Session.class);
				System.out.println("缓存的数据======================="+tempList.size());
				sessionList.clear();
				sessionList.addAll(tempList);
				ArrayList<Session> dblist = new TempPublishDBHelp().getData(context, 6, Session.class);
				sessionList.addAll(dblist);
				// The adapter was created a few lines above, so here only setSessionList runs in
				// practice.
				if (adapter == null) {
					if (TextUtils.isEmpty(reciveUserHead)) {
						adapter = new ChatMsgViewAdapter(context, sessionList, sp, targetUserHead, targetUserName, mMediaPlayer, flag, reciveUserName, reciveUserGuid,targetUserGuid);
					} else {
						adapter = new ChatMsgViewAdapter(context, sessionList, sp, targetUserHead, targetUserName, mMediaPlayer, flag, reciveUserName, reciveUserGuid, reciveUserHead,targetUserGuid);
					}
					sessionLV.setAdapter(adapter);
				} else {
					adapter.setSessionList(sessionList);
				}
			}
		}

		sessionLV.setSelection(sessionLV.getCount() - 1); // 自动移动到尾部
		// The network request follows the cache display, and on success it replaces the list.
		getSessionData();

		// The input bar is hidden when chatting with oneself or when flag is SAMETEL, System_msg
		// or manager. The manager check comes afterwards, so it wins over the first check.
		if ((flag != null && (flag.equals("SAMETEL") || flag.equals("System_msg"))) || sp.getGuid().equals(targetUserGuid)) { // 发消息给系统或自己
			sessionBottomLayout.setVisibility(View.GONE);
		} else {
			sessionBottomLayout.setVisibility(View.VISIBLE);
		}

		if ("manager".equals(flag)) {
			sessionBottomLayout.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(birthFlag)) {
			// The birthday greeting is prefilled with an emoji token, which parseEmoji turns into
			// its image span.
			contentET.setText(ExpressionUtil.parseEmoji(context, "生日快乐！" + "=i68.png="));
		}

	}


	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The current choice is read from which filled circle is visible: mPlayCircleView means
		// preview, mDeleteCircleView means discard, and neither means send. changeCircleSize sets
		// those flags as the finger moves.
		switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				//支持滑动，根据滑动到对应区域，显示对应状态
				if(mPlayVoiceLayout.isShown() && mDeleteVoiceLayout.isShown()){
					if(mPlayCircleView.isShown()){ // 当前是试听状态
						Log.i(TAG, "====试听咯");
						mPlayImage.setBackgroundResource(R.color.black);
						mVoiceTitle.setVisibility(View.VISIBLE);
						mVoiceTitle.setText("松手试听");
						mTimelayout.setVisibility(View.GONE);
						changeCircleSize(yuyinRecord, event); //改变圆圈大小
					}else if(mDeleteCircleView.isShown()){ //当前是试取消发送状态
						Log.i(TAG, "====试取消");
						mDeleteImage.setBackgroundResource(R.color.black);
						mVoiceTitle.setVisibility(View.VISIBLE);
						mVoiceTitle.setText("松手取消发送");
						mTimelayout.setVisibility(View.GONE);
						changeCircleSize(yuyinRecord, event);
					}else{ // 当前是录音状态
						mVoiceTitle.setVisibility(View.GONE);
						mVoiceTitle.setText("按住说话");
						mTimelayout.setVisibility(View.VISIBLE);
						changeCircleSize(yuyinRecord, event); //改变圆圈大小
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				if(mPlayVoiceLayout.isShown() && mDeleteVoiceLayout.isShown()){//判断当前布局是否有显示
					//录音结束，处理以下逻辑：
					//1、处于录音状态，发送录音
					//2、处于试听状态，显示“录音试听”
					//3、处于试取消状态，取消录音
					if(recorder.isRecording()) {
						recorder.stop();
						isLongClick = false;
						upTime = System.currentTimeMillis();

						if(mPlayCircleView.isShown()){ // 试听结果，显示试听布局
							mVoiceOperateLayout.setVisibility(View.VISIBLE);
							mVoiceTitle.setVisibility(View.GONE);
							mTimelayout.setVisibility(View.VISIBLE);
							mDeleteVoiceLayout.setVisibility(View.GONE);
							mPlayVoiceLayout.setVisibility(View.GONE);

							// A preview needs a press longer than 800 ms and more than one counted
							// second. For example, releasing after 600 ms resets the panel and
							// shows 0s, while releasing after 3 ticks keeps the file in photoList
							// and shows the play ring.
							if(upTime - downTime > 800){
								System.out.println("停止录音");
								photoList.clear();
								photoList.add(mRecordPath);
								// VoiceTask counts its first second at once, so a recordTime of 1
								// means the finger was lifted before the second tick.
								if(recordTime <= 1){
									ToastUtil.showToast(context, "录音时间过短");
									cancalVoice();
									recordTime = 0.0f;
								}else{
									voiceFlag = 1;
									yuyinPlayLayout.setVisibility(View.VISIBLE);
									btnYuyinStop.setImageResource(R.drawable.yuyin_stop);
									circleProgressbar.setProgress(0);
									yuyinRecord.setVisibility(View.GONE);
								}
							}else{
								Log.i(TAG, "=====upTime - downTime<800");
								cancalVoice();
								voiceTimeTV.setText("0s");
								downTime = 0;
							}


						}else if(mDeleteCircleView.isShown()){ // 试取消结果，取消发送
							cancalVoice();
							recordTime = 0;
						}else{ // 录音结束，发送
							// A direct send also needs a non-empty file. A placeholder Session
							// with the local voice path is appended so it shows at once, then
							// addPhotosOrVideoSession uploads it, taking its photoList branch with
							// voiceFlag 1.
							if(upTime - downTime > 800){
								System.out.println("停止录音");

								voiceFlag = 1;
								photoList.clear();
								Log.i(TAG, "====length="+new File(mRecordPath).length());
								if(new File(mRecordPath).length() > 0){
									photoList.add(mRecordPath);
									if(recordTime <= 1.0f){
										ToastUtil.showToast(context, "录音时间过短");
										recordTime = 0;
									}else{
										recordTime = 0;
										cancalVoice();

										if (NetWorkUtil.isNetworkAvailable(context)) {
											Session session = new Session();
											session.setContent("");
											session.setSendUserGuid(sp.getGuid());
											session.setSendTimeStr(DateFormatUtil.dateFormat());
											session.setVideos("");
											session.setVoices(Constant.VOICE_PATH);
											session.setImgs("");
											session.thumbImgs = "";

											sessionList.add(session);
											adapter.notifyDataSetChanged();

											sessionSend.setContent("");
											addPhotosOrVideoSession(session);
										} else {
											showToast("网络无连接");
										}
									}
								}
							}else{
								Log.i(TAG, "=====upTime - downTime<800");
								voiceTimeTV.setText("0s");
								downTime = 0;
							}
						}
					}

					//松手后，圆圈恢复初始状态
					int width = DensityUtil.dip2px(context, 40);
					FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, width);
					layoutParams.gravity = Gravity.CENTER;
					mDeleteCircleLine.setLayoutParams(layoutParams);
					mPlayCircleLine.setLayoutParams(layoutParams);
					mPlayCircleView.setVisibility(View.GONE);
					mDeleteCircleView.setVisibility(View.GONE);
					mDotView.setVisibility(View.GONE);

					// Only the preview path shows mVoiceOperateLayout. The send and discard
					// outcomes fall through to a full reset here.
					if(!mVoiceOperateLayout.isShown()){
						cancalVoice();
					}
				}

				break;
			//触摸被取消（如切到后台），不会再有松开：停止录音并放弃
			case MotionEvent.ACTION_CANCEL:
				// A cancelled gesture gets no release, so a running recording is stopped and
				// thrown away here rather than left running.
				if(recorder.isRecording()){
					recorder.stop();
					cancalVoice();
				}
				break;
		}
		return false;
	}

	/**
	 * 判断触摸点是否在view范围里面
	 * @param view
	 * @param event
	 * @return
	 */
	private boolean isInView(View view, MotionEvent event){
		// Uses raw screen coordinates against getLocationOnScreen bounds, with strict comparisons,
		// so a touch on the view's edge counts as outside.
		float x = event.getRawX();
		float y = event.getRawY();
		int location[] = new int[2];
		view.getLocationOnScreen(location);
		int left = location[0];
		int top = location[1];
		int w = view.getWidth();
		int h = view.getHeight();

		return left<x && x<(left+w) && top<y && y<(top+h);
	}

	/**
	 * 根据指定view，动态改变另一个view的大小
	 * @param viewStart
	 * @param event
	 */
	private void changeCircleSize(View viewStart, MotionEvent event){
		View viewChange;
		float x = event.getRawX();
		float y = event.getRawY();
		// The half of the screen the finger is on picks the circle to resize: the left half is the
		// play circle, the right half is the delete circle.
		if(x < ScreenUtils.getScreenWidth(context)/2){ //在试听圆圈范围
			viewChange = mPlayCircleLine;
		}else{ //在取消发送圆圈范围
			viewChange = mDeleteCircleLine;
		}

		int[] locationStart = new int[2];
		viewStart.getLocationOnScreen(locationStart);
		int viewStartX = locationStart[0];
		int viewStartY = locationStart[1];

		int[] locationChange = new int[2];
		viewChange.getLocationOnScreen(locationChange);
		int viewChangeX = locationChange[0];
		int viewChangeY = locationChange[1];

		int startWidth = viewStart.getWidth();
		int startHight = viewStart.getHeight();
		int changeWidth = viewChange.getWidth();
		int changeHight = viewChange.getHeight();

		// The circle is resized in pixels between 40 dp and 48 dp, based on how far the finger is
		// from that circle's centre.
		int maxSize = DensityUtil.dip2px(context, 48);
		int minSize = DensityUtil.dip2px(context, 40);
		Log.i(TAG, "=====minSize="+minSize);
		float centerStartX = viewStartX + startWidth / 2.0f;
		float centerStartY = viewStartY + startWidth / 2.0f;
		float centerChangeX = viewChangeX + changeWidth / 2.0f;
		float centerChangeY = viewChangeY + changeWidth / 2.0f;
		Log.i(TAG, "=====centerStartX="+centerStartX);
		Log.i(TAG, "=====centerChangeX="+centerChangeX);
		// lenth is the distance from the record button's centre to the chosen circle's centre, and
		// curlenth is the distance from the finger to the circle's centre.
		int lenth = (int) Math.sqrt(((centerStartX - centerChangeX) * (centerStartX - centerChangeX)) + ((centerStartY - centerChangeY) * (centerStartY - centerChangeY)));
		Log.i(TAG, "=====lenth="+lenth);
		int curlenth = (int) Math.sqrt(((x - centerChangeX) * (x - centerChangeX)) + ((y - centerChangeY) * (y - centerChangeY)));
		Log.i(TAG, "=====curlenth="+curlenth);
		if (lenth != 0) {
			// The size is interpolated from how far the finger has travelled toward the circle.
			// For example, with lenth 200, curlenth 50, maxSize 144 and minSize 120, size =
			// 150/200*24+120 = 138. A finger farther away than lenth gives less than minSize.
			int size = (int) ((float)(lenth - curlenth) / lenth * (maxSize - minSize) + minSize);
			Log.i(TAG, "=====size="+size);
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(size,size);
			layoutParams.gravity = Gravity.CENTER;
			viewChange.setLayoutParams(layoutParams);

			// Within maxSize pixels of the circle's centre, the filled circle on that side is
			// shown and the choice becomes preview or discard. Outside that range both outlines
			// are shown and the choice reverts to send.
			if(curlenth <= maxSize){ //进入取消发送或者试听范围内
				Log.i(TAG, "=====curlenth <= maxSize");
				if(x < ScreenUtils.getScreenWidth(context)/2){ //在试听圆圈范围
					mDeleteCircleView.setVisibility(View.GONE);
					mPlayCircleView.setVisibility(View.VISIBLE);
					mPlayCircleLine.setVisibility(View.GONE);
					mDeleteCircleLine.setVisibility(View.VISIBLE);
				}else{ //在取消发送圆圈范围
					mDeleteCircleView.setVisibility(View.VISIBLE);
					mPlayCircleView.setVisibility(View.GONE);
					mPlayCircleLine.setVisibility(View.VISIBLE);
					mDeleteCircleLine.setVisibility(View.GONE);
				}
			}else{
				mDeleteCircleView.setVisibility(View.GONE);
				mPlayCircleView.setVisibility(View.GONE);
				mPlayCircleLine.setVisibility(View.VISIBLE);
				mDeleteCircleLine.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * 取消或者录音结束
	 */
	private void cancalVoice(){
		// Only resets flags, the counter and visibility back to the idle voice panel. It does not
		// stop the recorder or the player, so callers do that themselves before calling.
		isLongClick = false;
		recordTime = 0.0f;
		mDotView.setVisibility(View.GONE);
		mVoiceTitle.setText("按住说话");
		mVoiceTitle.setVisibility(View.VISIBLE);
		mTimelayout.setVisibility(View.GONE);
		mVoiceBg.setVisibility(View.GONE);
		mPlayVoiceLayout.setVisibility(View.GONE);
		mDeleteVoiceLayout.setVisibility(View.GONE);
		mVoiceOperateLayout.setVisibility(View.INVISIBLE);
		yuyinPlayLayout.setVisibility(View.GONE);
		yuyinRecord.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.left:
				onBackPressed();
				break;
			case R.id.btn_back:
				// Leaves point-message mode: the media buttons come back and btn_send goes back to
				// the normal send path.
				mFlag = 0;
				mediaLayout.setVisibility(View.VISIBLE);
				pointsMsgLayout.setVisibility(View.GONE);
				break;
			case R.id.btn_send: //点击发送
				if (NetWorkUtil.isNetworkAvailable(context)) {
					// btn_send is disabled until a server reply or an upload event. Every early
					// exit below sets it clickable again, so a rejected send never leaves it
					// stuck.
					btn_send.setClickable(false);

					contentStr = contentET.getText().toString().trim();
					if (mFlag == 1) { // 点征消息

						// A point message is text only. Its bubble is appended at once and removed
						// again by sendPointsMsg if the reply is code -1.
						if (contentStr != null && contentStr.length() > 0) {
							Session session = new Session();
							session.setContent(contentStr);
							session.setSendUserGuid(sp.getGuid());
							session.setSendTimeStr(DateFormatUtil.dateFormat());
							sessionList.add(session);
							adapter.notifyDataSetChanged();

							sessionSend.setContent(contentStr);
							contentET.setText("");
							sendPointsMsg();
						} else {
							showToast("内容不能为空");
							btn_send.setClickable(true);
						}
					} else { // 普通消息

						/**
						 * 限制表情功能
						 */
						String contentTemp1 = contentStr.replaceAll("=i[0-9]{1,3}.png=","^^");
						String contentTemp2 = contentTemp1.replace("^^","~");
						Log.i(TAG, "====contentStr = "+ contentStr);
						Log.i(TAG,"====contentTemp1 = "+ contentTemp1);
						Log.i(TAG,"====contentTemp2 = "+ contentTemp2);
						if(contentTemp1.contains("^^") && (contentTemp1.length() - contentTemp2.length()) > 10){
							ToastUtil.showToast(context,"最多只能包含10个表情");
							btn_send.setClickable(true);
						}else {
							// Text only when there is no pending image or voice path and no
							// visible video thumbnail. That path posts straight to sendMediaMsg
							// instead of the upload service.
							if ((photoList.size() == 0 && !mVideoThumbnail.isShown())) { // 只有文字消息

								if (contentStr != null && contentStr.length() > 0) {
									Session session = new Session();
									session.setContent(contentStr);
									session.setSendUserGuid(sp.getGuid());
									session.setSendTimeStr(DateFormatUtil.dateFormat());
									sessionList.add(session);
									adapter.notifyDataSetChanged();

									sessionSend.setContent(contentStr);
									contentET.setText("");
									sendMediaMsg();
								} else {
									showToast("不能发送空消息");
									btn_send.setClickable(true);
								}
							} else {

								Session session = new Session();
								session.setContent(contentStr);
								session.setSendUserGuid(sp.getGuid());
								session.setSendTimeStr(DateFormatUtil.dateFormat());
								// In the bubble, a video takes precedence over voice, and voice
								// over images. Image paths are joined with a trailing comma, so a
								// and b become "a,b,", and the same string is used for thumbImgs.
								if (mVideoThumbnail.isShown()) {
									session.setVideos(Constant.VIDEO_PATH);
								} else {
									if (voiceFlag == 1) {
										session.setVoices(Constant.VOICE_PATH);
									} else {
										String imgs = "";
										for (String img : photoList) {
											imgs += img + ",";
										}

										session.setImgs(imgs);
										session.thumbImgs = imgs;
									}
								}
								sessionList.add(session);
								adapter.notifyDataSetChanged();

								sessionSend.setContent(contentStr);
								addPhotosOrVideoSession(session);
								contentET.setText("");
							}
						}
					}
				} else {
					showToast("网络不可用");
				}

				break;
			case R.id.waitUploadLayout:
				startActivity(new Intent(this,UploadFileDetailActivity.class));
				break;
			case R.id.rightImage: // 拨打电话
				// Opens the dialer only after getPhoneNum has filled phoneNumber; the icon is
				// hidden until then.
				if (!TextUtils.isEmpty(phoneNumber)) {
					Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
					callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(callIntent);
				}
				break;
			case R.id.btn_biaoqing: // 表情
				// Opening the emoji panel hides the keyboard and the voice panel and drops any
				// pending image or video, so emoji never travel with an attachment.
				if (!chat_face_container.isShown()) { // 显示
					chat_face_container.setVisibility(View.VISIBLE);
					imm.hideSoftInputFromWindow(contentET.getWindowToken(), 0); // 隐藏软键盘

					mVoiceLayout.setVisibility(View.GONE); // 隐藏语音录制布局
					photoList.clear();
					mGridView.setVisibility(View.GONE);
					mVideoLayout.setVisibility(View.GONE);
				} else {
					chat_face_container.setVisibility(View.GONE);
				}
				btn_send.setClickable(true);
				break;
			case R.id.btn_img: // 图片
				if (SDCardUtil.isSDCardCanUse(context)) {
					// The picker gets the current list and a cap of 6. Its result replaces
					// photoList in onActivityResult.
					photoUtil.pickMultiPhotos(photoList,6);
					chat_face_container.setVisibility(View.GONE);
					mVoiceLayout.setVisibility(View.GONE);
					mVideoLayout.setVisibility(View.GONE);
					imm.hideSoftInputFromWindow(contentET.getWindowToken(), 0);
				}
				break;
			case R.id.btn_photo: // 拍照
				// One capture at a time: the flag is lowered before launching and raised again in
				// onActivityResult or onResume, and a Permission event can lower it in between.
				if(isCameraPermission){
					imm.hideSoftInputFromWindow(contentET.getWindowToken(), 0);
					isCameraPermission = false;
					if (SDCardUtil.isSDCardCanUse(context)) {
						// Taking a photo is refused once 6 images are pending, the same limit the
						// picker uses.
						if (photoList.size() < 6) {
							photoUtil.takePhoto();
							chat_face_container.setVisibility(View.GONE);
							mVoiceLayout.setVisibility(View.GONE);
							mVideoThumbnail.setVisibility(View.GONE);
						} else {
							showToast("一次最多上传6张图片");
						}
					}
				}else{
					ToastUtil.showDialogReviseNoNegative(context,"未授权３Ａ幼教助手使用相机权限!","知道了");
				}
				break;
			case R.id.btn_yuyin: // 录音
				// Opening voice mode drops pending images and video, because photoList is reused
				// to hold the single voice file.
				chat_face_container.setVisibility(View.GONE);
				photoList.clear();
				mGridView.setVisibility(View.GONE);
				mVideoLayout.setVisibility(View.GONE);

				if(mVoiceLayout.isShown()){
					mVoiceLayout.setVisibility(View.GONE);
				} else {
					mVoiceLayout.setVisibility(View.VISIBLE);
					imm.hideSoftInputFromWindow(contentET.getWindowToken(), 0);
				}

				break;
			case R.id.btn_video: //视频
				if ((SDCardUtil.isSDCardCanUse(context))) {
					imm.hideSoftInputFromWindow(contentET.getWindowToken(), 0);
					chat_face_container.setVisibility(View.GONE);
					mVoiceLayout.setVisibility(View.GONE);
					photoList.clear();
					mGridView.setVisibility(View.GONE);
					// The video comes back through onActivityResult with request code
					// MEDIA_RECORDER and the file at Constant.VIDEO_PATH.
					startActivityForResult(new Intent(this, ReviseMediaRecorderActivity.class), MEDIA_RECORDER);
				}
				break;
			case R.id.searchMoreTV: // 点击加载更多
				// day/7 truncates toward zero, so loads are allowed while day is 0, -7 … -168,
				// which is 25 extra weeks. After that day is -175 and dayShow is -182, and the
				// text reads 182 once the minus is removed.
				if (day/7 > -25) { // 拉取不超过六个月
					pageIndexFlag = 1;
					searchMoreTV.setVisibility(View.GONE);

					dayShow = dayShow - 7;
					day = day - 7;
					date = DateFormatUtil.getDateAfterDay(day); // 更多消息取再往前一周的

					// A new week starts from page 1 with pageIndexFlag 1, so getSessionData
					// prepends the results instead of replacing the list.
					PAGEINDEX = 1;
					getSessionData();
				} else {
					searchMoreTV.setText(("亲，最多查看" + dayShow + "天内的消息哦!").replace("-", ""));
				}

				break;
			case R.id.btn_msg: // 点征消息
				// Entering point mode clears the text and any attachment, and sets mFlag so the
				// next btn_send goes to sendPointsMsg.
				contentET.setText("");
				contentStr = "";
				mediaLayout.setVisibility(View.GONE);
				pointsMsgLayout.setVisibility(View.VISIBLE);

				chat_face_container.setVisibility(View.GONE);
				mVoiceLayout.setVisibility(View.GONE);
				photoList.clear();
				mGridView.setVisibility(View.GONE);
				mVideoLayout.setVisibility(View.GONE);
				contentType = 0;
				mFlag = 1;
				btn_send.setClickable(true);

				break;

			case R.id.btnYuyinStop: //播放录音
				Log.i(TAG, "======点击播放录音");
				// Resets the ring and starts a new ticker thread before playMusic. If playMusic
				// takes its stop branch it clears playVoice, and that thread then ends after at
				// most one more tick.
				circleProgressbar.setProgress(0);
				playVoice = true;
				playTime = 0;
				playVoiceTask = new PlayVoiceTask();
				playVoiceTask.start();
				playMusic(mRecordPath, btnYuyinStop);
				break;
			case R.id.vCancleBtn: // 取消发送
				// Playback is stopped before the panel reset, because cancalVoice does not touch
				// the player.
				if(mMediaPlayer.isPlaying()){
					mMediaPlayer.stop();
					playVoice = false;
				}
				voiceTimeTV.setText((int)recordTime+"s");
				cancalVoice();
				break;
			case R.id.vOKBtn: // 确认发送
				if(mMediaPlayer.isPlaying()){
					mMediaPlayer.stop();
					playVoice = false;
				}
				voiceTimeTV.setText((int)recordTime+"s");
				// After the reset, photoList still holds the voice path and voiceFlag is still 1
				// from the release, so addPhotosOrVideoSession takes its photoList branch with
				// isMedia 1.
				cancalVoice();

				if (NetWorkUtil.isNetworkAvailable(context)) {
					Session session = new Session();
					session.setContent(contentStr);
					session.setSendUserGuid(sp.getGuid());
					session.setSendTimeStr(DateFormatUtil.dateFormat());
					session.setVideos("");
					session.setVoices(Constant.VOICE_PATH);
					session.setImgs("");
					session.thumbImgs = "";
					sessionList.add(session);
					adapter.notifyDataSetChanged();

					sessionSend.setContent(contentStr);
					addPhotosOrVideoSession(session);

				} else {
					showToast("网络无连接");
				}

				break;
		}
	}

	// Receives upload progress posted for the shared Constant.uploadList. Entries are matched by
	// the uid that addPhotosOrVideoSession stored, and type 11 belongs to this screen.
	@SuppressWarnings("unchecked")
	public void onEventMainThread(UpdateProgress updateProgress)
	{

		Log.i(TAG, "=====onEvent");

		UpdateProgress temp = null;
		// Searches the whole list, so when uids repeat the last matching entry wins. temp stays
		// null for events not in the list.
		for (int i = 0; i < Constant.uploadList.size(); i++) {
			if (updateProgress.uid.equals(Constant.uploadList.get(i).uid)) {
				Log.i(TAG, "=====i = "+i);
				temp = Constant.uploadList.get(i);
			}
		}

		// For a listed type-11 upload, state 0 shows the list size, 1 shows the files left (total
		// 3 and current 2 give 2), 2 hides the banner, and any other state hides it and reports
		// which file failed.
		if (temp != null && temp.type == 11) {
			if (updateProgress.state == 0) {
				mWaitUploadLayout.setVisibility(View.VISIBLE);
				mWaitUploadNum.setText(" " + Constant.uploadList.size() + " ");
				Log.i(TAG, "=====onEvent=== 开始上传");
			} else if (updateProgress.state == 1) {
				mWaitUploadLayout.setVisibility(View.VISIBLE);
				mWaitUploadNum.setText(" " + (updateProgress.totalCount - updateProgress.curCount + 1) + " ");
			} else if (updateProgress.state == 2) {
				mWaitUploadLayout.setVisibility(View.GONE);
				Log.i(TAG, "=====onEvent=== 上传完成");
			} else {
				mWaitUploadLayout.setVisibility(View.GONE);
				showToast("第" + updateProgress.curCount + "个文件上传失败");
				Log.i(TAG, "=====onEvent=== 上传失败");
			}
		}

		// State -1 is a finished type-11 send. Attachments are cleared only once curCount reaches
		// totalCount, so a partial event leaves the grid as it is.
		if (updateProgress.state == -1 && updateProgress.type == 11) // 上传成功，刷新界面
		{
			if (updateProgress.curCount == updateProgress.totalCount) {
				btn_send.setClickable(true);
				photoList.clear();
				mGridView.setVisibility(View.GONE);
				myAdapter.notifyDataSetChanged();
			}

			Log.i(TAG, "=====onEvent=== 刷新界面");
			if (NetWorkUtil.isNetworkAvailable(context)) {
				voiceTimeTV.setText((int)recordTime+"s");
				yuyinPlayLayout.setVisibility(View.GONE);
				yuyinRecord.setVisibility(View.VISIBLE);
				recordTime = 0;
				voiceTimeTV.setText((int)recordTime+"s");

				chat_face_container.setVisibility(View.GONE);
				// After a voice send the text box is left alone, because the voice bubble was
				// built from contentStr without clearing it. Any other media send clears it.
				if (voiceFlag != 1) {
					System.out.println("不是语音发送成功，清除内容");
					contentET.setText("");
				} else {
					System.out.println("语音发送成功，不清除内容");
					voiceFlag = 0;
				}

				// Paging goes back to the latest week, matching what sendMediaMsg does after a
				// text send.
				contentStr = "";
				Num = 0;
				PAGEINDEX = 1;
				pageIndexFlag = 0;
				day = 0;
				dayShow = -7;
				date = DateFormatUtil.dateFormat4(new Date());
				System.out.println("我来刷新数据啦");
				if (sessionSend.getContent() == null) {
					sessionSend.setContent("");
				}
				// The unread-list summary gets a tag for the kind of media just sent, chosen by
				// isMedia; -1 adds no tag.
				if (isMedia == 0) { // 加文字前缀
					sessionSend.setContent("[图片]" + sessionSend.getContent());
				} else if (isMedia == 1) {
					sessionSend.setContent("[语音]" + sessionSend.getContent());
				} else if (isMedia == 2) {
					sessionSend.setContent("[视频]" + sessionSend.getContent());
				}

				// The conversation's row is always deleted and inserted again. An existing row
				// keeps its unread count, and a new one starts at 0.
				if (unReadMsgDB.getUnReadMsg(targetUserGuid) != null) { // 存在此条消息，更新消息列表
					unReadMsgDB.deleteBySendUserGuidAndRecUserGuid(targetUserGuid, sp.getGuid());
					unReadMsgDB.insertUnReadMsg(new com.oblenix.app.model.revise.Message("00000000-0000-0000-0000-000000000000", sessionSend.getContent(),sessionSend.getVoices(),sessionSend.getImgs(),sessionSend.getVideos(), new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss").format(new Date()), targetUserHead, "-1", targetUserGuid, targetUserName, "0", "0", sp.getGuid(), sp.getName(), unReadMsgDB.getUnReadMsg(targetUserGuid)
							.getUnreadNum(), sp.getGuid()));

				} else {// 不存在此条消息 就插入表
					for (com.oblenix.app.model.revise.Message message : unReadMsgDB.getAll(sp.getGuid())) {
						System.out.println("现有的消息====发送人==" + targetUserName + " 接收人==" + sp.getName());
					}
					unReadMsgDB.deleteBySendUserGuidAndRecUserGuid(targetUserGuid, sp.getGuid());
					unReadMsgDB.insertUnReadMsg(new com.oblenix.app.model.revise.Message("00000000-0000-0000-0000-000000000000", sessionSend.getContent(),sessionSend.getVoices(),sessionSend.getImgs(),sessionSend.getVideos(), new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss").format(new Date()), targetUserHead, "-1", targetUserGuid, targetUserName, "0", "0", sp.getGuid(), sp.getName(), 0, sp.getGuid()));

				}
				// Resetting isMedia and the content keeps the next send from reusing this summary.
				isMedia = -1;
				sessionSend.setContent("");
			} else {
				showToast("网络无连接");
			}
		} else if (updateProgress.state == -2 && updateProgress.type == 11) {
			btn_send.setClickable(true);
			Log.i(TAG, "=====onEvent=== 上传文本内容失败");
			contentET.setText(sessionSend.getContent());
			photoList.addAll(tempPhotoList);
			myAdapter.notifyDataSetChanged();
			mGridView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 摄像头权限弹框
	 * @param permission
     */
	public void onEventMainThread(Permission permission){
		// Type 0 means camera access failed, so the photo button stays locked until the next
		// resume or capture result.
		if(permission.type == 0){
			ToastUtil.showDialogReviseNoNegative(context,"未授权３Ａ幼教助手使用相机权限!","知道了");
			isCameraPermission = false;
		}
	}

	/**
	 * 清空发送内容
	 * @param delete
     */
	public void onEventMainThread(String delete) {
		// Only the exact string "delete" resets the pending text and unlocks btn_send; other
		// String events are ignored.
		if("delete".equals(delete)){
			contentStr = "";
			sessionSend.setContent("");
			btn_send.setClickable(true);
		}
	}

	public void getSessionData() {
		// guidStr becomes "<a>/<b>/<c>", then date, page and size are added, for example
		// "u1/r1/t1/<date>/1/10". The principal role sends its own guid then reciveUserGuid, other
		// roles send reciveUserGuid twice, and c is the target or the fixed all-zero id for
		// System_msg.
		String guidStr; // 入参
		if (sp.getRole() == RoleType.PRINCIPAL) {
			// When any required id is missing there is no request; the list's refresh and more
			// indicators are closed so they do not spin forever.
			if (TextUtils.isEmpty(sp.getGuid()) || TextUtils.isEmpty(reciveUserGuid)) {
				if (sessionLV != null) {
					sessionLV.doneMore();
					sessionLV.doneRefresh();
				}
				return;
			}
			guidStr = sp.getGuid() + "/" + reciveUserGuid + "/";
		} else {
			if (TextUtils.isEmpty(reciveUserGuid)) {
				if (sessionLV != null) {
					sessionLV.doneMore();
					sessionLV.doneRefresh();
				}
				return;
			}
			guidStr = reciveUserGuid + "/" + reciveUserGuid + "/";
		}
		if (flag != null && flag.equals("System_msg")) { // 接收 00000000...
			guidStr += "00000000-0000-0000-0000-000000000000";
		} else {
			if (TextUtils.isEmpty(targetUserGuid)) {
				if (sessionLV != null) {
					sessionLV.doneMore();
					sessionLV.doneRefresh();
				}
				return;
			}
			guidStr += targetUserGuid;
		}

		String param = guidStr + "/" + date + "/" + PAGEINDEX + "/" + PAGESIZE;
		Log.e(TAG, "dev======请求参数=" + param);

		NetAPIManager.requestReturnStrGetNoCache(context, "MsgInfo/GetSessionPageWeekV3/", param, new DataCallBack() {

			@Override
			public void processData(int code, String tag, Object obj) {
				// Any code other than 1 only closes the indicators and leaves the list as it was.
				if (code != 1) {
					sessionLV.doneMore();
					sessionLV.doneRefresh();
				} else {
					JSONObject jsonObject = JSON.parseObject((String) obj);
					Num = Integer.parseInt(jsonObject.getString("Total")); // 总条数
					ArrayList<Session> tempList = (ArrayList<Session>) JSON.parseArray(jsonObject.getString("Rows"), Session.class);
					// 解析数据
					if (tempList.size() > 0) {
						Log.e(TAG, "dev=======显示消息列表=====有数据");
						Log.e(TAG, "dev=======显示消息列表===PAGEINDEX==" + PAGEINDEX + "====pageIndexFlag==  " + pageIndexFlag);
						// Page 1 of the latest week replaces the list with the server rows plus
						// the unsent model-6 items, and refreshes the cache file. Page 1 of an
						// older week is put in front of what is shown.
						if (PAGEINDEX == 1) {

							if (pageIndexFlag == 0) { // 最近一周的消息
								// 写入缓存
								FileUtil.writeFile(context, obj.toString(), sp.getGuid() + "/" +targetUserGuid+"/GetSessionPage");
								if (sessionList.size() > 0) {
									sessionList.clear();
								}

								// 追加数据库中的未发送数据
								sessionList.addAll(tempList);
								ArrayList<Session> dblist = new TempPublishDBHelp().getData(context, 6, Session.class);
								System.out.println("作业缓存的数据=============dblist========="+dblist.size());
								sessionList.addAll(dblist);

							} else { // 更多消息累加
								System.out.println("显示消息列表====追加消息");
								List<Session> tempSessionList = new ArrayList<Session>();
								tempSessionList.addAll(sessionList);
								sessionList.clear();
								sessionList.addAll(tempList);
								sessionList.addAll(tempSessionList);
							}
						} else {
							System.out.println("PAGEINDEX > 1");
							// Pages after the first are prepended only while fewer rows than Total
							// are shown, so a repeated page past the end adds nothing.
							if (sessionList.size() < Num) {
								sessionList.addAll(0, tempList);
							}
						}
						System.out.println("显示消息列表====总共：" + sessionList.size());

						// 防止刷新播放的语音
						if (adapter == null) {
							System.out.println("显示消息列表1");
							if (TextUtils.isEmpty(reciveUserHead)) {
								adapter = new ChatMsgViewAdapter(context, sessionList, sp, targetUserHead, targetUserName, mMediaPlayer, flag, reciveUserName, reciveUserGuid,targetUserGuid);
							} else {
								adapter = new ChatMsgViewAdapter(context, sessionList, sp, targetUserHead, targetUserName, mMediaPlayer, flag, reciveUserName, reciveUserGuid, reciveUserHead,targetUserGuid);
							}

							sessionLV.setAdapter(adapter);
						} else {
							System.out.println("显示消息列表2");
							System.out.println("显示消息列表2===sessionList===" +sessionList.size());
							adapter.setSessionList(sessionList);
						}

						// 下载语音文件
						ArrayList<String> pathList = new ArrayList<String>();
						for(int i = 0;i<sessionList.size();i++){
							if(!TextUtils.isEmpty(sessionList.get(i).getVoices())){
								pathList.add(sessionList.get(i).getVoices());
							}
						}
						downloadFileService.putExtra("pathList",pathList);
						startService(downloadFileService);

						sessionLV.doneRefresh();
						// The latest week scrolls to the bottom. For an older page, selecting
						// index tempList.size() keeps the row that used to be on top in view; it
						// is posted so it runs after the list has laid out the new rows.
						if (PAGEINDEX == 1 && pageIndexFlag == 0) { // 最近一周的消息
							System.out.println("移动到尾部");
							sessionLV.setSelection(sessionLV.getCount() - 1); // 自动移动到尾部
						} else { // 更多消息
							final int focusPosition = tempList.size();
							sessionLV.post(new Runnable() {

								@Override
								public void run() {
									sessionLV.setSelection(focusPosition);
								}
							});
						}
					} else {
						// An empty page shows the load-more button and sets PAGEINDEX to 1 and
						// pageIndexFlag to 1. The text shows the day span without its minus sign,
						// such as 7 on the first empty week.
						searchMoreTV.setVisibility(View.VISIBLE);
						PAGEINDEX = 1;
						pageIndexFlag = 1;

						if (sessionList.size() > 0) { // 查询更多
							searchMoreTV.setText((dayShow + "天内的消息查询完毕\n点击查看更多").replace("-", ""));
						} else { // 没有消息
							searchMoreTV.setText((dayShow + "天内没有消息\n点击查看更多").replace("-", ""));
						}

						sessionLV.doneRefresh();
					}
				}
			}
		});
	}

	@Override
	public boolean onRefreshOrMore(DynamicListView listView, boolean isRefresh) {
		// Only pull refresh is handled. It moves to the next, older page of the current week
		// window and keeps the same date.
		if (isRefresh) {
			PAGEINDEX++;
			getSessionData();
		}
		return false;
	}

	// 选择图片等回调
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == MEDIA_RECORDER) { // 录像回调

			// The thumbnail is a quarter of the screen width square. The preview is shown only if
			// a thumbnail could be made, and nothing happens on the no-result code.
			if (resultCode == ReviseMediaRecorderActivity.MEDIA_RESULTCODE) {
				Log.i(TAG,"====MEDIA_RECORDER");
				int width = ScreenUtils.getScreenWidth(context);
				width = width/4;
				Bitmap bitmap1 = VideoUtil.getVideoThumbnail(Constant.VIDEO_PATH,width,width,MediaStore.Images.Thumbnails.MICRO_KIND);
				if(bitmap1 != null){
					mVideoThumbnail.setImageBitmap(bitmap1);
					mVideoLayout.setVisibility(View.VISIBLE);
					mVideoThumbnail.setVisibility(View.VISIBLE);
					mPlayImage.setVisibility(View.VISIBLE);
					mDeleteImage.setVisibility(View.VISIBLE);
				}
			} else if (resultCode == ReviseMediaRecorderActivity.MEDIA_NO_RESULTCODE) {

			}

		} else {
			// A multi-pick result replaces the whole list, while a camera result is appended only
			// if the file exists and is non-empty. Any other request code is also sent through
			// MyOnActivityResult.
			if(requestCode == PhotoUtil.SELECT_MULTI_PICS_BY_PICK_PHOTO){ // 相册多选回调
				List<String> list = photoUtil.MyOnActivityResultForMultiPhotos(requestCode, resultCode, data);
				if (list != null) {
					photoList.clear();
					photoList.addAll(list);
				}
			}else {
				isCameraPermission = true;
				Log.i(TAG, "=====回调onActivityResult");
				String picPath = photoUtil.MyOnActivityResult(requestCode, resultCode, data, "releaseForum");
				if(picPath != null && new File(picPath).length() != 0){
					Log.i(TAG, "====picPath="+picPath);
					photoList.add(picPath);
				}
			}

			if(photoList.size() > 0) {
				mGridView.setVisibility(View.VISIBLE);
			}
			myAdapter.notifyDataSetChanged();

			// Images.imageUrls is rebuilt from photoList in order, one insert per path, so it
			// always mirrors the pending images (at most 6 copies).
			Images.imageUrls = new String[]{};

			// 防止图片变化
			for (int i = 0; i < photoList.size(); i++) {
				Images.imageUrls = insert(Images.imageUrls, photoList.get(i));
				System.out.println("你好================" + Images.imageUrls[i]);
			}

			// Only this branch forwards to super; the video branch returns without it.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * 发送媒体或文本消息
	 */
	public void sendMediaMsg() {

		// Text-only send. The reply must have code, points and SendMsg; if any key is missing the
		// JSONException is printed before setClickable runs, and btn_send stays disabled.
		NetAPIManager.requestReturnStrPostNoCache(this, "MsgInfo/SendMediaSms", sessionSend, new DataCallBack() {
			@Override
			public void processData(int code, String tag, Object obj) {
				if (obj != null) {
					String result = obj.toString();
					System.out.println("result:" + result);
					try {
						int mCode = new org.json.JSONObject(result).getInt("code");// 1成功
						int points = new org.json.JSONObject(result).getInt("points");
						String SendMsg = new org.json.JSONObject(result).getString("SendMsg");
						btn_send.setClickable(true);
						// Code 1 writes the conversation's unread row, keeping any existing unread
						// count, and resets paging to the latest week. The optimistic bubble is
						// kept.
						if (mCode == 1) {
							recordTime = 0.0f;
							// 消息列表 以便返回时处理数据
							if (unReadMsgDB.getUnReadMsg(targetUserGuid) != null) {// 存在此条消息
								for (com.oblenix.app.model.revise.Message message : unReadMsgDB.getAll(sp.getGuid())) {
									System.out.println("现有的消息====发送人==" + targetUserName + " 接收人==" + sp.getName());
								}
								int unreadNum = 0;
								com.oblenix.app.model.revise.Message message = unReadMsgDB.getUnReadMsg(targetUserGuid);
								if(message != null){
									unreadNum = message.getUnreadNum();
								}
								unReadMsgDB.deleteBySendUserGuidAndRecUserGuid(targetUserGuid, sp.getGuid());
								unReadMsgDB.insertUnReadMsg(new com.oblenix.app.model.revise.Message("00000000-0000-0000-0000-000000000000", sessionSend.getContent(),sessionSend.getVoices(),sessionSend.getImgs(),sessionSend.getVideos(), new SimpleDateFormat(
										"yyyy-MM-dd HH:mm:ss").format(new Date()), targetUserHead, "-1", targetUserGuid, targetUserName, "0", "0", sp.getGuid(), sp.getName(), unreadNum, sp.getGuid()));

							} else {// 不存在此条消息 就插入表
								for (com.oblenix.app.model.revise.Message message : unReadMsgDB.getAll(sp.getGuid())) {
									System.out.println("现有的消息====发送人==" + targetUserName + " 接收人==" + sp.getName());
								}
								unReadMsgDB.deleteBySendUserGuidAndRecUserGuid(targetUserGuid, sp.getGuid());
								unReadMsgDB.insertUnReadMsg(new com.oblenix.app.model.revise.Message("00000000-0000-0000-0000-000000000000", sessionSend.getContent(),sessionSend.getVoices(),sessionSend.getImgs(),sessionSend.getVideos(), new SimpleDateFormat(
										"yyyy-MM-dd HH:mm:ss").format(new Date()), targetUserHead, "-1", targetUserGuid, targetUserName, "0", "0", sp.getGuid(), sp.getName(), 0, sp.getGuid()));

							}

							chat_face_container.setVisibility(View.GONE);
							contentStr = "";
							sessionSend.setContent("");
							Num = 0;
							PAGEINDEX = 1;
							pageIndexFlag = 0;
							day = 0;
							dayShow = -7;
							date = DateFormatUtil.dateFormat4(new Date());
							searchMoreTV.setVisibility(View.GONE);
						}
						// Code 0 puts sessionSend's content back in the box. Code -1 does the same
						// and also removes the last list entry, the bubble added just before this
						// request.
						if (mCode == 0) {
							contentET.setText(sessionSend.getContent());
							showToast("发送失败" + SendMsg);
						}
						if (mCode == -1) {
							contentET.setText(sessionSend.getContent());
							showToast("积分不足,当前剩" + points + "积分");
							sessionList.remove(sessionList.size() - 1); // 删除
							adapter.notifyDataSetChanged();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
		});

	}

	// 添加图片、视频或语音消息
	private void addPhotosOrVideoSession(Session session) {
		// One uid ties together the uploadList entry, the service intent, the TempPublish row and
		// the session's own uid, so progress events and the saved item can be matched back.
		UUID uid = UUID.randomUUID();
		// Branch order matters: pending paths (images, or the voice file with voiceFlag 1) come
		// first, then a visible video thumbnail, then voice alone. If none applies, no progress
		// entry is queued but the service is still started.
		if (photoList.size() > 0) {
			if (voiceFlag == 1) { // 语音
				isMedia = 1;
			} else {
				isMedia = 0;
			}

			// For images the count is the number of files and the first path is given as the
			// preview; voice and video count as one file.
			UpdateProgress updateProgress = new UpdateProgress(0, 0, photoList.size(), 0, photoList.get(0), 11, 0);
			updateProgress.uid = uid;
			Constant.uploadList.add(updateProgress);

		} else if (mVideoThumbnail.isShown()){
			isMedia = 2;
			int width = ScreenUtils.getScreenWidth(context)/4;
			Bitmap bitmap = VideoUtil.getVideoThumbnail(Constant.VIDEO_PATH,width,width,MediaStore.Images.Thumbnails.MICRO_KIND);
			UpdateProgress updateProgress = new UpdateProgress(0, 0, 1, 0, bitmap, 11, 1);
			updateProgress.uid = uid;
			Constant.uploadList.add(updateProgress);
		}else if(voiceFlag == 1){
			isMedia = 1;
			UpdateProgress updateProgress = new UpdateProgress(0, 0, 1, 0, 11, 2);
			updateProgress.uid = uid;
			Constant.uploadList.add(updateProgress);
		}

		Log.i(TAG, "===addPhotosOrVideoSpeak");
		Intent uploadImgIntent = new Intent(context, UploadFileServieRevise.class);
		uploadImgIntent.putExtra("type", "session");
		uploadImgIntent.putExtra("uid", uid);
		uploadImgIntent.putExtra("sessionSend", sessionSend);
		uploadImgIntent.putExtra("photoList", photoList);
		uploadImgIntent.putExtra("voiceFlag", voiceFlag);
		uploadImgIntent.putExtra("targetUserName", targetUserName);
		startService(uploadImgIntent);

		showToast("正在发送..");
		// The snapshot is taken before photoList is cleared, and a state -2 event restores from
		// it.
		tempPhotoList.clear();
		tempPhotoList.addAll(photoList);
		photoList.clear();
		mGridView.setVisibility(View.GONE);
		myAdapter.notifyDataSetChanged();
		mVideoLayout.setVisibility(View.GONE);

		// 暂时保存
		TempPublish publish = new TempPublish();
		// Saved under model id 6, the id that initData and getSessionData read back, so the
		// pending message survives a reload until it is removed elsewhere.
		publish.uid = "" + uid;
		session.setUid("" + uid);
		publish.data = JSON.toJSONString(session);
		publish.modelId = 6;
		publish.remark = "";
		publish.time = System.currentTimeMillis();
		new TempPublishDB(context).insert(publish);
	}

	/**
	 * 点征消息
	 */
	public void sendPointsMsg() {

		// Same reply format and code handling as sendMediaMsg. On success it also leaves point
		// mode; a null reply returns early and btn_send stays disabled.
		NetAPIManager.requestReturnStrPostNoCache(this, "MsgInfo/SendMsgPoints", sessionSend, new DataCallBack() {
			@Override
			public void processData(int code, String tag, Object obj) {
				if (obj == null)
					return;
				String result = obj.toString();
				System.out.println("result:" + result);
				try {
					int mCode = new org.json.JSONObject(result).getInt("code");// 1成功
					int points = new org.json.JSONObject(result).getInt("points");
					String SendMsg = new org.json.JSONObject(result).getString("SendMsg");
					btn_send.setClickable(true);
					if (1 == mCode) {
						// 消息列表 以便返回时处理数据
						if (unReadMsgDB.getUnReadMsg(targetUserGuid) != null) {// 存在此条消息
							unReadMsgDB.deleteBySendUserGuidAndRecUserGuid(targetUserGuid, sp.getGuid());
							unReadMsgDB.insertUnReadMsg(new com.oblenix.app.model.revise.Message("00000000-0000-0000-0000-000000000000", sessionSend.getContent(),sessionSend.getVoices(),sessionSend.getImgs(),sessionSend.getVideos(), new SimpleDateFormat(
									"yyyy-MM-dd HH:mm:ss").format(new Date()), targetUserHead, "-1", targetUserGuid, targetUserName, "0", "0", sp.getGuid(), sp.getName(), unReadMsgDB
									.getUnReadMsg(targetUserGuid).getUnreadNum(), sp.getGuid()));

						} else {// 不存在此条消息 就插入表
							for (com.oblenix.app.model.revise.Message message : unReadMsgDB.getAll(sp.getGuid())) {
								System.out.println("现有的消息====发送人==" + targetUserName + " 接收人==" + sp.getName());
							}
							unReadMsgDB.deleteBySendUserGuidAndRecUserGuid(targetUserGuid, sp.getGuid());
							unReadMsgDB.insertUnReadMsg(new com.oblenix.app.model.revise.Message("00000000-0000-0000-0000-000000000000", sessionSend.getContent(),sessionSend.getVoices(),sessionSend.getImgs(),sessionSend.getVideos(), new SimpleDateFormat(
									"yyyy-MM-dd HH:mm:ss").format(new Date()), targetUserHead, "-1", targetUserGuid, targetUserName, "0", "0", sp.getGuid(), sp.getName(), 0, sp.getGuid()));

						}

						mFlag = 0;
						contentET.setText("");
						contentStr = "";
						sessionSend.setContent("");
						pointsMsgLayout.setVisibility(View.GONE);
						mediaLayout.setVisibility(View.VISIBLE);
						PAGEINDEX = 1;
					}
					if (mCode == 0) {
						contentET.setText(sessionSend.getContent());
						showToast("发送失败 " + SendMsg);
					}
					if (-1 == mCode) {
						contentET.setText(sessionSend.getContent());
						showToast("积分不足,当前剩" + points + "积分");
						sessionList.remove(sessionList.size() - 1); // 删除
						adapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * 播放 语音
	 *
	 *
	 * @param name
	 *            音频路径
	 */
	private void playMusic(String name, ImageView v) {

		// Works as a toggle on the shared MediaPlayer. If it is playing it stops and resets the
		// label and icon; otherwise it resets, loads the file, prepares synchronously and starts.
		// Any exception is only printed.
		System.out.println("播放语音========" + name);
		try {
			// 查看当前是否有在播放
			if (mMediaPlayer.isPlaying()) {

					mMediaPlayer.stop();
					playVoice = false;
					voiceTimeTV.setText((int)recordTime+"s");
					v.setImageResource(R.drawable.yuyin_stop);

			} else {
				mMediaPlayer.reset();
				mMediaPlayer.setDataSource(name);
				mMediaPlayer.prepare();
				mMediaPlayer.start();
				btnYuyinStop.setImageResource(R.drawable.yuyin_go);
				// When playback finishes, the icon, label, counter and ring go back to their start
				// values. PlayVoiceTask stops on its own once playTime reaches recordTime.
				mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						btnYuyinStop.setImageResource(R.drawable.yuyin_stop);
						voiceTimeTV.setText((int)recordTime+"s");
						playTime = 0;
						circleProgressbar.setProgress(0);
					}
				});
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 注册广播
	 */
	public void registbroadcast() {
		// Registered once in onCreate and unregistered in onDestroy. From API 33 it is registered
		// with RECEIVER_NOT_EXPORTED, so only broadcasts from this app are delivered.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Constant.PERSONINFO_ACTION);
		intentFilter.addAction("action_message"); // 为了刷新消息列表数据
		intentFilter.addAction("ACTION_DEL_SESSION"); // 删除消息
		intentFilter.addAction(Constant.ONLINE_ACTION);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(broadcastReceiver, intentFilter);
		}
	}

	/**
	 * 广播接收
	 */
	public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			// A new-message broadcast reloads the latest week from page 1, with the same reset
			// that ONLINE_ACTION uses below.
			if (action.equals("action_message")) {

				PAGEINDEX = 1;
				day = 0;
				dayShow = -7;
				date = DateFormatUtil.dateFormat4(new Date());
				pageIndexFlag = 0;
				getSessionData();

			}
			if(action.equals("ACTION_DEL_SESSION")){
				// Deletion removes the message on the server and also deletes the cached first
				// page, so a stale copy is not shown on the next open.
				Session session=(Session)intent.getSerializableExtra("session");
				int position=intent.getIntExtra("position", 0);
				delSession(session, position);

				//删除缓存文件
				File track = new File(getFilesDir().getAbsoluteFile() + "/" + sp.getGuid() + "/" +targetUserGuid+"/GetSessionPage");
				if(track.exists()){
					track.delete();
				}

				//删除本地多媒体文件
				String voicesPath = session.getVoices();
				String videosPath = session.getVideos();
				if (!TextUtils.isEmpty(videosPath)) {
					voicesPath = videosPath;
				}
				if (!TextUtils.isEmpty(voicesPath)) {
					String[] arr = voicesPath.split("/");
					String path = Constant.MEDIA_PATH+"/"+arr[arr.length - 1];
					File file = new File(path);
					if(file.exists()) {
						file.delete();
					}
				}
			}

			if (action.equals(Constant.ONLINE_ACTION)) {
				PAGEINDEX = 1;
				day = 0;
				dayShow = -7;
				date = DateFormatUtil.dateFormat4(new Date());
				pageIndexFlag = 0;
				getSessionData();
			}

		}
	};

	/**
	 * 获取联系人 电话号码
	 */
	private void getPhoneNum() {
		// 排除系统消息
		if (TextUtils.isEmpty(targetUserGuid)
				|| "00000000-0000-0000-0000-000000000000".equals(targetUserGuid)) {
			return;
		}

		// The dial icon is shown when the reply code is 0, and the number is read from the message
		// field. Any other code hides the icon, and a failed request changes nothing.
		NetAPIManager.requestReturnStrGet(context, "MsgInfo/GetUserTel/",
				targetUserGuid, new DataCallBack() {
					@Override
					public void processData(int code, String tag, Object obj) {
						if (code == 1 && obj != null) {
							JSONObject jsonObject = JSON.parseObject((String) obj);
							int codeStr = jsonObject.getIntValue("code"); // 状态码
							phoneNumber = jsonObject.getString("message");

							if (codeStr == 0) {
								rightImage
										.setImageResource(R.drawable.phone_white);
								rightImage.setVisibility(View.VISIBLE);
							} else {
								rightImage.setVisibility(View.GONE);
							}
						}

					}
				});
	}

	/**
	 * 删除消息
	 */
	public void delSession(final Session session, final int position) {

		// Messages without a body guid are skipped. msgType picks the received or the sent delete
		// endpoint, and only the literal reply "true" removes the row from the list and the
		// adapter.
		if (TextUtils.isEmpty(session.getBodyGuid()))
			return;
		String url;
		if (session.isMsgType()) { // 收到消息
			url = "MsgInfo/DeleteReciveSms/";
		} else {
			url = "MsgInfo/DeleteSendSms/";
		}
		NetAPIManager.requestReturnStrGetNoCache(context, url, session.getBodyGuid(), new DataCallBack() {

			@Override
			public void processData(int code, String tag, Object obj) {
				if (obj == null)
					return;

				String result = obj.toString();
				if ("true".equals(result)) {
					sessionList.remove(session);
					adapter.delSession(position);
				} else {
					showToast("删除失败");
				}
			}
		});
	}

	/**
	 * 动态添加字符串到数组中
	 */
	private static String[] insert(String[] arr, String str) {
		// Returns a new array one longer, with str placed last and the input left unchanged. For
		// example, ["a"] and "b" give ["a","b"].
		int size = arr.length; // 获取原数组长度
		String[] tmp = new String[size + 1]; // 新建临时字符串数组，长度比原始数组大1
		System.arraycopy(arr, 0, tmp, 0, size); // 复制原数组内容
		tmp[size] = str; // 在最后位置添加新的内容
		return tmp;
	}

	@Override
	protected void onPause() {
		// Only the voice panel is reset when the screen goes to the background; the recorder and
		// player are left in whatever state they are in.
		cancalVoice();
		super.onPause();
	}

	@Override
	protected void onStop() {
		cancalVoice();
		// A vibration started by a long press is cut short when the screen is no longer visible.
		if(vibrator != null){
			vibrator.cancel();
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {

		// Undoes both registrations from onCreate, stops the recorder and releases the player, so
		// no handler or listener is left pointing at a finished activity.
		EventBus.getDefault().unregister(this);
		unregisterReceiver(broadcastReceiver);

		recorder.stop();

		Num = 0;
		PAGEINDEX = 0;
		PAGESIZE = 0;
		day = 0;
		dayShow = 0;
		pageIndexFlag = 0;
		date = null;

		try {
			if (mMediaPlayer != null) {
				if (mMediaPlayer.isPlaying())
					mMediaPlayer.stop();
				mMediaPlayer.release();
			}
			mMediaPlayer = null;
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (sessionList != null)
			sessionList.clear();

		super.onDestroy();
	}

	public class VoiceTask extends Thread {
		@Override
		public void run() {

			// Counts whole seconds while the press lasts and this is still the current task. The
			// first increment happens before any sleep, so a press shows 1s at once; the 21st
			// increment passes MAX_TIME, is clamped to 20 and ends the loop.
			while (isLongClick && voiceTask == this) {
				System.out.println("进来录音了吗=====" + recordTime);
				recordTime++;
				if (recordTime > MAX_TIME) {
					recordTime = MAX_TIME;
					handler.sendEmptyMessage(VOICE_TO_MAX_TIME);
					isLongClick = false;
				} else {
					handler.sendEmptyMessage(VOICE_TIME_REFSH);
				}

				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
	public class PlayVoiceTask extends Thread {
		@Override
		public void run() {

			// Adds one second per loop until playTime equals recordTime. For a 5-second clip that
			// is 5 ticks, and the last tick shows 0s and 100 percent.
			while (playVoice) {
				System.out.println("进来播放了吗====="+playTime);
				playTime++;
				if(playTime == recordTime){
					playVoice = false;
				}
				handler.sendEmptyMessage(VOICE_PLAY_REFSH);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Leaves at once when there is no text and no pending attachment; otherwise it asks for
		// confirmation first, because leaving discards them.
		if(TextUtils.isEmpty(contentET.getText().toString()) && photoList.size()<=0){
			finish();
		}else{
			ToastUtil.showDialogRevise(context, "已填写的内容将丢失,确定离开吗？", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					finish();
				}
			});
		}
	}
}
