/*
 * Runs a one-to-one chat screen with history, plain text, paid leave-a-message text, and image,
 * video and recorded-voice messages. History comes from the server in time windows and is cached
 * in SessionDB, with the window bounds kept in SessionEndTimeDB; the list is then always drawn
 * from the local database through getSessionDataFromDb. Text goes out directly through
 * NetAPIManager. Media is handed to UploadFileServieRevise, and its progress returns as EventBus
 * UpdateProgress events matched by a shared uid. Voice recording is driven by a long press, the
 * VoiceTask thread and onTouch. Fields such as recordTime, isLongClick, photoList, voiceFlag and
 * PAGEINDEX are shared by these paths and by two worker threads that post to handler.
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
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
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
import com.oblenix.app.db.DBHelper;
import com.oblenix.app.db.ReviseUnreadMsgDB;
import com.oblenix.app.db.SessionDB;
import com.oblenix.app.db.SessionEndTimeDB;
import com.oblenix.app.db.TempPublishDB;
import com.oblenix.app.imagecache.Images;
import com.oblenix.app.model.SessionEndTime;
import com.oblenix.app.model.TempPublish;
import com.oblenix.app.model.eventbus.Permission;
import com.oblenix.app.model.eventbus.UpdateProgress;
import com.oblenix.app.model.revise.Message;
import com.oblenix.app.model.revise.Session;
import com.oblenix.app.model.revise.SessionSend;
import com.oblenix.app.service.revise.DownloadMediaService;
import com.oblenix.app.service.revise.UploadFileServieRevise;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.DateFormatUtil;
import com.oblenix.app.util.DynamicListView;
import com.oblenix.app.util.DynamicListView.DynamicListViewListener;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.PhotoUtilNew;
import com.oblenix.app.util.ScreenUtils;
import com.oblenix.app.util.SharePreferenceUtil;
import com.oblenix.app.util.ToastUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.revise.AndroidBug5497Workaround;
import com.oblenix.app.util.revise.DensityUtil;
import com.oblenix.app.util.revise.ExpressionPageChange;
import com.oblenix.app.util.revise.ExpressionUtil;
import com.oblenix.app.util.revise.SDCardUtil;
import com.oblenix.app.util.revise.SoftKeyboardUtil;
import com.oblenix.app.util.revise.VideoUtil;
import com.oblenix.app.view.CircleProgressView;
import com.kubility.demo.MP3Recorder;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;

@SuppressLint({ "ResourceAsColor", "NewApi" })
public class ReviseSessionNew2Activity extends BaseActivity implements OnClickListener, DynamicListViewListener, OnTouchListener{
	private Button mLeft, mRight;
	private TextView mTitle;
	private ImageView rightImage;
	private DynamicListView sessionLV;//消息列表
	private ChatMsgViewAdapter adapter;//聊天适配器
	private EditText contentET;
	private Button btn_send;
	private ImageButton btn_yuyin,btn_img,btn_biaoqing,btn_photo, btn_video,btn_msg,btn_back;
	private LinearLayout yuyinLayout, chat_face_container;
	private LinearLayout mDotsLayout;
	private PhotoUtilNew photoUtil;
	private LinearLayout mediaLayout,pointsMsgLayout;
	private ViewPager mViewPager;
	// Window rows read from timeDB at the start of getReviseSessionData; the network callback
	// checks them again to decide how to rewrite the stored windows.
	List<SessionEndTime> sessionEndTimeList;
	// 存放上传照片的list
	private ArrayList<String> photoList, tempPhotoList;
	/*
	 * 选择的那张图片在图片list中的位置
	 */
	private int position ;
	// Grid adapter built on the live photoList, so after every clear or add on photoList the code
	// calls notifyDataSetChanged to keep the grid in step.
	private ReviseGridViewAddApeakAdapter myAdapter;
	private GridView mGridView;
	// PAGEINDEX counts pages of ten rows: getSessionDataFromDb asks for PAGEINDEX*10 rows, so the
	// third pull-down page asks for 30. Each pull-down raises it, and sends and incoming messages
	// reset it to 1.
	private int PAGEINDEX = 1, PAGESIZE = 10, Num = 0;
	private ImageView mDeleteVoice, mPlayVoice, mTimeDot,mDeleteImage, mPlayImage;
	// 录音的相关参数
	private float voiceTime;// 录音时间
	//停止
	private ImageButton btnYuyinStop;
	private TextView voiceTimeTV,mVoiceTitle,mPlayCircleLine,mPlayCircleView,mDeleteCircleView,mDeleteCircleLine,mDotView;
	private TextView vCancleBtn,vOKBtn;
	private LinearLayout mVoiceOperateLayout,mWaitUploadLayout,mVoiceLayout;
	private FrameLayout mPlayVoiceLayout,mDeleteVoiceLayout,mVideoLayout,mTimelayout,yuyinPlayLayout;
	private View mVoiceBg;
	//视频略缩图
	private ImageView mVideoThumbnail;
	//等待上传的数量
	private TextView mWaitUploadNum;
	private View sessionOperate;
	private LinearLayout sessionBottomLayout;
	private ReviseUnreadMsgDB unReadMsgDB;
	private ImageButton yuyinRecord;
	// Upper bound in seconds for recordTime; VoiceTask clamps to it and posts VOICE_TO_MAX_TIME.
	private static final int MAX_TIME = 20;
	private static final int MIN_TIME = 1;
	private static final int RECORD_NO = 0;// 不在录音
	private static final int RECORD_ING = 1;// 正在录音
	private static final int RECORD_ED = 2;// 完成录音
	// What codes handed to handler by VoiceTask and PlayVoiceTask; they must stay distinct from
	// each other and from the -3 case that handleMessage also handles.
	private static final int VOICE_TIME_REFSH = 107;
	private static final int VOICE_PLAY_REFSH = 109;
	private static final int VOICE_TO_MAX_TIME = 108;
	private static final int VOICE_PLAY_STOP = 110;
	private SessionDB sessionDB;
	private SessionEndTimeDB timeDB;
	// Request body for GetSessionPageV2: userGuid, targetUserGuid and isMarkRead are set once in
	// initData, and the two window bounds are overwritten on every request.
	private Map<String, Object> paramMap;
	// Taken from the intent extra "isMarKRead", defaulting to 1, and sent as isMarkRead.
	private int isMarKRead = 1;
	// Caller-supplied mode strings: some flag values hide the input bar in initData, flag is
	// passed to ChatMsgViewAdapter, and a non-empty birthFlag prefills the input.
	private String flag,birthFlag;
	private TextView searchMoreTV, searchMoreTip;
	private FrameLayout searchMoreLayout;
	// reciveUserGuid falls back to the signed-in guid; together with userGuid and targetUserGuid
	// it keys every cached session row and window row.
	private String date, targetUserName, targetUserGuid,targetUserHead, userGuid,reciveUserName,reciveUserGuid,reciveUserHead;
	// A single outgoing request reused by every send. Its content is set before a send and cleared
	// on success, and failure paths copy it back into contentET so the text is not lost.
	private SessionSend sessionSend;
	private SharePreferenceUtil sp;
	//所有发送的消息集合
	private List<Session> sessionList = new ArrayList<Session>();
	private int typeFlag = 0;
	// dayShow starts at -7 and day at 0, and each "search more" press subtracts 7 from both. day
	// goes to getDateAfterDay, and the absolute value of dayShow is printed in the limit message.
	private int dayShow = -7;
	private int day = 0;
	// Set to 1 by "search more" and reset to 0 whenever paging restarts.
	private int pageIndexFlag = 0;
	// Media kind of the send in flight: 0 images, 1 voice, 2 video, -1 none.
	// addPhotosOrVideoSession sets it, the upload-finished event reads it to tag the stored
	// preview text, and then it goes back to -1.
	private int isMedia = -1;
	// Gate for the camera button. It is cleared when the camera is launched or a Permission event
	// arrives, and set again in onResume and onActivityResult, so a second tap before returning
	// shows the permission dialog.
	private boolean isCameraPermission = true;
	//媒体播放器
	private MediaPlayer mMediaPlayer;
	// Loop condition for VoiceTask. It is set by the long press and cleared on release, by
	// cancalVoice, and when MAX_TIME is reached; it is written on both the main thread and the
	// worker thread.
	private boolean isLongClick;
	//是否为语音消息
	private int voiceFlag = 0;
	// Request code for ReviseMediaRecorderActivity; the result is compared with that activity's
	// own MEDIA_RESULTCODE, not with the same-named field here.
	public final int MEDIA_RECORDER = 101;
	public final int MEDIA_RESULTCODE = 102;
	private int longClickTimes = 0;
	// Shows voice preview playback as a percentage of recordTime.
	private CircleProgressView circleProgressbar;
	private int mMINVolume,mMAXVolume;
	private double mRecord_Volume;
	private float mRecord_Time;
	private String mediaPath;
	// Writes to Constant.VOICE_PATH, the same path held in mRecordPath and uploaded as the voice,
	// so each new recording replaces the previous file.
	private MP3Recorder recorder = new MP3Recorder(Constant.VOICE_PATH,8000);
	//手机号码
	private String phoneNumber;
	//录音文件路径
	private String mRecordPath = Constant.VOICE_PATH;
	//录音的秒数
	private float recordTime = 0;
	//播放
	private float playTime = 0;
	private PlayVoiceTask playVoiceTask;
	// Loop flag for PlayVoiceTask; cleared when playTime reaches recordTime or when playback is
	// stopped.
	private boolean playVoice = true;
	private static final int NETWORK_ERR = 103;
	private static final int DEL_OK = 104;
	private static final int DEL_ERR = 105;
	private static final int REGETDAILYTYPE_OK = 106;
	/**
	 * 消息类型  0文字1语音2图片3视频
	 */
	private int contentType = 0;
	/**
	 * 发送消息的方式  0会话1留言
	 */
	private int mFlag = 0;
	/**
	 * 是否点击留言 
	 */
	private int pointMsgFlag = 0;
	// Millisecond times of the long press and of the finger lift. A gap of 800 ms or less counts
	// as an accidental press, and the recording is discarded without sending.
	private long downTime = 0;
	private long upTime = 0;
	private long last_toast_of_Record_time = System.currentTimeMillis();
	// Window row picked by getReviseSessionData for the current request; the callback deletes it,
	// edits it and re-inserts it.
	private SessionEndTime sessionEndTime = null;
	// The marker -9999999 means no server page has arrived since the screen opened, so the next
	// request uses the newest window; after a response the field holds the server's Total.
	private int total = -9999999;
	// True when the current request uses the newest window, the last row; false when it uses the
	// next older one.
	private boolean isFirst = true;
	// Set when the database returned fewer rows than requested, so further pull-downs read only
	// local data; cleared whenever PAGEINDEX is 1.
	private boolean loadingOver = false;
	//输入法管理器
	InputMethodManager imm;
	// Trimmed input text captured when send is pressed; cleared after a successful send or a mode
	// switch.
	private String contentStr;
	// One intent reused for each downloadMedia call, with a fresh pathList extra each time.
	Intent downloadFileService;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_revise_session);
		// 解决键盘遮挡输入框的问题
		AndroidBug5497Workaround.assistActivity(this); 
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);   
		/**
		 * 注册广播
		 */
		registbroadcast();
		// Paired with the unregister in onDestroy; the three onEventMainThread methods receive
		// upload progress, permission and delete events while the screen exists.
		EventBus.getDefault().register(this);
		// The recorder gets the same handler that VoiceTask posts to; handleMessage's -3 case
		// stops the recorder and shows the microphone permission dialog.
		recorder.setHandle(handler);
		// initView has to run first because initData reads and configures views such as mGridView,
		// mTitle, btn_msg, sessionLV and contentET.
		initView();
		initData();
		// Must follow initData, which reads targetUserGuid from the intent.
		getPhoneNum();
	}
	
	@Override
	protected void onResume() {//或者设置是否显示上传的数量
		// The pending-upload badge is hidden on every return; the next UpdateProgress event with
		// state 0 or 1 shows it again.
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
		//头部
		mLeft = (Button) findViewById(R.id.left);
		mRight = (Button) findViewById(R.id.right);
		mTitle = (TextView) findViewById(R.id.title);
		rightImage = (ImageView)findViewById(R.id.rightImage);
		mRight.setVisibility(View.GONE);
		mLeft.setOnClickListener(this);
		searchMoreTV = (TextView) findViewById(R.id.searchMoreTV);
		mWaitUploadLayout = (LinearLayout) findViewById(R.id.waitUploadLayout);
		mWaitUploadNum = (TextView) findViewById(R.id.waitUploadNum);
		sessionLV = (DynamicListView) this.findViewById(R.id.sessionLV);
		// Paging goes only through pull-down refresh at the top, which calls onRefreshOrMore;
		// "more" at the bottom is switched off.
		sessionLV.setDoMoreWhenBottom(false);
		sessionLV.setOnRefreshListener(this);
		sessionLV.setIsCanDoMore(false);
		sessionLV.setOnMoreListener(this);
		contentET = (EditText) findViewById(R.id.contentET);
		btn_send = (Button) findViewById(R.id.btn_send);
		btn_send.setOnClickListener(this);
		//自定义弹出框
		contentET.setOnLongClickListener(new LongClickListener());
		btn_biaoqing = (ImageButton) findViewById(R.id.btn_biaoqing);
		// The emoji button is hidden, but its click case below still works if it is made visible.
		btn_biaoqing.setVisibility(View.GONE);
		btn_yuyin = (ImageButton)findViewById(R.id.btn_yuyin);
		btn_img = (ImageButton)findViewById(R.id.btn_img);
		btn_photo = (ImageButton) findViewById(R.id.btn_photo);
		btn_video = (ImageButton) findViewById(R.id.btn_video);
		btn_msg = (ImageButton)findViewById(R.id.btn_msg);
		btn_back = (ImageButton)findViewById(R.id.btn_back);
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
		// 表情
		chat_face_container = (LinearLayout) findViewById(R.id.chat_face_container);
		mDotsLayout = (LinearLayout) findViewById(R.id.face_dots_container);
		mViewPager = (ViewPager) findViewById(R.id.face_viewpager);
		mViewPager.setOnPageChangeListener(new ExpressionPageChange(mDotsLayout));//表情页切换时，底部页签的变化
		// Fills the face pager and inserts the chosen faces into contentET as text tokens that the
		// send path counts.
		ExpressionUtil expressionUtil = new ExpressionUtil(context, mViewPager, mDotsLayout, contentET);
		expressionUtil.initStaticFaces();
		expressionUtil.InitViewPager();
		// 照片
		mGridView = (GridView) findViewById(R.id.gridView);
		mGridView.setVisibility(View.GONE);
		mVideoLayout = (FrameLayout) findViewById(R.id.videoLayout);
		mVideoThumbnail = (ImageView) findViewById(R.id.videoThumbnail);
		mVideoThumbnail.setVisibility(View.GONE);
		mPlayImage = (ImageView) findViewById(R.id.playImage);
		mPlayImage.setVisibility(View.GONE);
		mDeleteImage = (ImageView) findViewById(R.id.deleteImage);
		//语音Layout
		mVoiceLayout = (LinearLayout) findViewById(R.id.voiceLayout);
		mVoiceBg = findViewById(R.id.voiceBg);
		//语言布局
		yuyinLayout = (LinearLayout) findViewById(R.id.yuyinLayout);
		//计时
		mTimelayout = (FrameLayout) findViewById(R.id.timelayout);
		mTimeDot = (ImageView) findViewById(R.id.timeDot);
		voiceTimeTV = (TextView) findViewById(R.id.voiceTimeTV);
		mVoiceTitle = (TextView) findViewById(R.id.voiceTitle);
		//语音
		yuyinRecord = (ImageButton) findViewById(R.id.yuyinRecord);
		//放弃按钮
		mVoiceOperateLayout = (LinearLayout) findViewById(R.id.voiceOperateLayout);
		vCancleBtn = (TextView) findViewById(R.id.vCancleBtn);
		vOKBtn = (TextView) findViewById(R.id.vOKBtn);
		mPlayVoiceLayout = (FrameLayout) findViewById(R.id.playVoiceLayout);
		mDotView = (TextView) findViewById(R.id.dotView);
		mDeleteVoiceLayout = (FrameLayout) findViewById(R.id.deleteVoiceLayout);
		//播放和删除选区布局
		mPlayCircleLine = (TextView) findViewById(R.id.playCircleLine);
		mPlayCircleView = (TextView) findViewById(R.id.playCircleView);
		mDeleteCircleLine = (TextView) findViewById(R.id.deleteCircleLine);
		mDeleteCircleView = (TextView) findViewById(R.id.deleteCircleView);
		//左右内部的播放删除
		mPlayVoice = (ImageView) findViewById(R.id.playVoice);
		mDeleteVoice = (ImageView) findViewById(R.id.deleteVoice);
		//播放布局
		yuyinPlayLayout = (FrameLayout) findViewById(R.id.yuyinPlayLayout);
		circleProgressbar = (CircleProgressView) findViewById(R.id.circleProgressbar);
		btnYuyinStop = (ImageButton) findViewById(R.id.btnYuyinStop);
		
		//语音
		yuyinRecord.setOnTouchListener(this);
		// Starts a recording: any recording still running is stopped first, the device vibrates
		// for 100 ms, and the zone views appear. isLongClick must be true before VoiceTask starts,
		// because the thread loops only while it is true.
		yuyinRecord.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if(recorder.isRecording())
					recorder.stop();
				vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
				vibrator.vibrate(100);
				Log.i("onLongClick", "====震动了");
				recorder.start();
				isLongClick = true;
				mVoiceTitle.setVisibility(View.GONE);
				mTimelayout.setVisibility(View.VISIBLE);
				mDeleteVoiceLayout.setVisibility(View.VISIBLE);
				mPlayVoiceLayout.setVisibility(View.VISIBLE);
				mVoiceBg.setVisibility(View.VISIBLE);
				mDotView.setVisibility(View.VISIBLE);
				//按下
				downTime = System.currentTimeMillis();
				Log.i(TAG, "=====downTime="+downTime);
				//声音
				voiceTask = null;
				voiceTask = new VoiceTask();
				voiceTask.start();
				AnimationSet animationSet = new AnimationSet(true);
				// The button grows from half size to full about its centre over 500 ms; the dot
				// grows only horizontally over 1000 ms.
				ScaleAnimation scaleAnimation = new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				scaleAnimation.setDuration(500);
				animationSet.addAnimation(scaleAnimation);
				yuyinRecord.startAnimation(animationSet);
				Log.i("onLongClick", "====动画");
				AnimationSet animationSet2 = new AnimationSet(true);
				ScaleAnimation scaleAnimation2 = new ScaleAnimation(0.5f, 1.0f, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				scaleAnimation2.setDuration(1000);
				animationSet2.addAnimation(scaleAnimation2);
				mDotView.startAnimation(animationSet2);
				return false;
			}
		});
		vCancleBtn.setOnClickListener(this);
		vOKBtn.setOnClickListener(this);
		yuyinPlayLayout.setOnClickListener(this);
		//播放录音
		circleProgressbar.setOnClickListener(this);
		btnYuyinStop.setOnClickListener(this);
		//时间
		voiceTimeTV.setText((int)recordTime + "s");
		//隐藏语音
		cancalVoice();
		SoftKeyboardUtil.showSoftKeyboard(context, contentET, chat_face_container, mVoiceLayout);
		//视频缩略图点击
		mVideoThumbnail.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ReviseSessionNew2Activity.this, ReviseVideoPlayActivity.class);
				// localVideoPath was set in onActivityResult before this thumbnail was made
				// visible.
				intent.putExtra("videoURI", localVideoPath);
				startActivity(intent);
			}
		});
		//视频删除
		mDeleteImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The send path treats a visible thumbnail as "video pending", so hiding it here
				// drops the video from the next send.
				mVideoThumbnail.setVisibility(View.GONE);
				mDeleteImage.setVisibility(View.GONE);
				mPlayImage.setVisibility(View.GONE);
			}
		});
		//处理响应事件
		mVoiceBg.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		//处理响应事件
		sessionLV.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    if (isBlank(event,sessionBottomLayout,sessionOperate)) {
                        chat_face_container.setVisibility(View.GONE);
                        mVoiceLayout.setVisibility(View.GONE);
                    }
                    break;
                }
				return false;
			}
		});
		//监听键盘弹出
		sessionLV.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right,
					int bottom, int oldLeft, int oldTop, int oldRight,
					int oldBottom) {
				// A change in the list's height, for example when the keyboard opens, scrolls to
				// the last row; it is posted so the jump happens after the new layout.
				if (oldBottom - oldTop != bottom - top) {
					sessionLV.post(new Runnable() {
						@Override
						public void run() {
							sessionLV.setSelection(sessionLV.getCount() - 1);
						}
					});
				}
			}
		});
	}
	
	/**
	 * 判断事件点是否在两个view之外
	 * 
	 * @param event
	 * @param mask
	 * @param hiddenArea
	 */
	private boolean isBlank(MotionEvent event, View mask, View hiddenArea) {
		// Returns true when either view is null or the point is outside both rectangles;
		// hiddenArea is only checked when the point misses mask. Edges count as outside. Example:
		// mask at window (0,1600) and 1080x200, touch at y=1650 gives false.
		boolean blank = true;
		if (mask != null && hiddenArea != null) {
			// 获取坐标对应的控件
	        int[] l = { 0, 0 };
	        mask.getLocationInWindow(l);
	        int maskLeft = l[0];//第一个图层左边X坐标
	        int maskTop = l[1];//第一个图层的顶边Y坐标
	        int maskHeight = mask.getHeight();//第一个图层的高度
	        int maskWidth = mask.getWidth();//第一个图层的宽度
	        // 判断是否在这个范围内
	        boolean conditionHeight = (event.getX() > maskLeft)
	                && (event.getX() < maskLeft + maskWidth);
	        boolean conditionWidth = (event.getY() > maskTop)
	                && (event.getY() < maskTop + maskHeight);
	        boolean condition = conditionHeight && conditionWidth;
			if (condition) {
				blank = false;
			}else {
				// 获取坐标对应的控件
		        int[] location = { 0, 0 };
		        hiddenArea.getLocationInWindow(location);
		        int hiddenAreaLeft = location[0];//第二个图层左边X坐标
		        int hiddenAreaTop = location[1];//第二个图层的顶边Y坐标
		        int hiddenAreaHeight = hiddenArea.getHeight();//第二个图层的高度
		        int hiddenAreaWidth = hiddenArea.getWidth();//第二个图层的宽度
				// 判断是否在这个范围内
		        boolean ShiConditionHeight = (event.getX() > hiddenAreaLeft)
		                && (event.getX() < hiddenAreaLeft + hiddenAreaWidth);
		        boolean ShiConditionWidth = (event.getY() > hiddenAreaTop)
		                && (event.getY() < hiddenAreaTop + hiddenAreaHeight);
		        boolean Shicondition = ShiConditionHeight && ShiConditionWidth;
				if (Shicondition) {
					blank = false;
				}
			}
		}
		return blank;
	}

	@Override
	protected void initData() {
		super.initData();
		sessionDB = new SessionDB(context);
		timeDB = new SessionEndTimeDB(context);
		paramMap = new HashMap<String, Object>();
		// Today's date; "search more" moves it back in steps of seven days.
		date = DateFormatUtil.dateFormat4(new Date());
		btnView = btn_send;
		downloadFileService = new Intent(context,DownloadMediaService.class);
		sp = getSharePreferenceUtil();
		userGuid = sp.getGuid();
		unReadMsgDB = new ReviseUnreadMsgDB(context);
		flag = getIntent().getStringExtra("flag");
		pointMsgFlag = getIntent().getIntExtra("pointMsgFlag", 0);
		birthFlag = getIntent().getStringExtra("birthFlag");
		reciveUserGuid = getIntent().getStringExtra("reciveUserGuid");
		// Callers that open the user's own chat leave out the receiver: it is the user.
		if (TextUtils.isEmpty(reciveUserGuid)) {
			reciveUserGuid = sp.getGuid();
		}
		reciveUserName = getIntent().getStringExtra("reciveUserName");
		reciveUserHead = getIntent().getStringExtra("reciveUserHead");
		isMarKRead = getIntent().getIntExtra("isMarKRead", 1);
		// 初始化相关成员
		photoUtil = new PhotoUtilNew(this);
		photoList = new ArrayList<String>();
		tempPhotoList = new ArrayList<String>();
		// 为多图片上传准备
		myAdapter = new ReviseGridViewAddApeakAdapter(context, photoList, mGridView, btn_video,mRight,contentET);
		mGridView.setAdapter(myAdapter);
		if(photoList.size() > 0) {
			mGridView.setVisibility(View.VISIBLE);
		}
		myAdapter.notifyDataSetChanged();
		sessionList = new ArrayList<Session>();
		mMediaPlayer = new MediaPlayer();
		targetUserGuid = getIntent().getStringExtra("targetUserGuid");
		targetUserName = getIntent().getStringExtra("targetUserName");
		targetUserHead = getIntent().getStringExtra("targetUserHead");
		// The history request is made as reciveUserGuid, which equals the signed-in guid unless
		// the caller named another receiver.
		paramMap.put("userGuid", reciveUserGuid);
		paramMap.put("targetUserGuid", targetUserGuid);
		paramMap.put("isMarkRead", isMarKRead);
		sessionSend = new SessionSend();
		// Outgoing messages are always sent as the signed-in user, whatever reciveUserGuid is.
		sessionSend.setUserGuid(sp.getGuid());
		sessionSend.setTargetUserGuids(targetUserGuid);
		if(targetUserName != null) {
			mTitle.setText(targetUserName);
			// The leave-message button appears only when a target name was supplied and
			// pointMsgFlag is non-zero.
			if(pointMsgFlag == 0) {
				btn_msg.setVisibility(View.GONE);
			} else {
				btn_msg.setVisibility(View.VISIBLE);
			}
		} else {
			mTitle.setText("");
			btn_msg.setVisibility(View.GONE);
		}
		// Online, the server page is requested and its callback draws from the database; offline,
		// the database is drawn at once. The adapter built below takes the sessionList that exists
		// at that moment, and later loads hand it a new list through setSessionList.
		if(NetWorkUtil.isNetworkAvailable(this)) {
			getReviseSessionData();
		} else {
			getSessionDataFromDb();
		}
		// The longer constructor is used only when a receiver avatar was supplied.
		if(TextUtils.isEmpty(reciveUserHead)) {
			adapter = new ChatMsgViewAdapter(context, sessionList, sp, targetUserHead, targetUserName, mMediaPlayer, flag,reciveUserName,reciveUserGuid,targetUserGuid);
		} else {
			adapter = new ChatMsgViewAdapter(context, sessionList, sp, targetUserHead, targetUserName, mMediaPlayer, flag,reciveUserName,reciveUserGuid,reciveUserHead,targetUserGuid);
		}
		sessionLV.setAdapter(adapter);
		//系统消息和同号，隐藏会话
		if(flag != null && (flag.equals("SAMETEL")||flag.equals("System_msg")||"not_current_userguid".equals(flag)) || TextUtils.isEmpty(sp.getGuid()) || sp.getGuid().equals(targetUserGuid)) {
			sessionBottomLayout.setVisibility(View.GONE);
		} else {
			sessionBottomLayout.setVisibility(View.VISIBLE);
		}
		//隐藏子账号会话
		if("manager".equals(flag)) {
			sessionBottomLayout.setVisibility(View.GONE);
		}
		
		//设置生日快乐！
		if(!TextUtils.isEmpty(birthFlag)) {
			// Prefills a greeting whose face token is turned into an image by parseEmoji.
			contentET.setText(ExpressionUtil.parseEmoji(context,"生日快乐！=i68.png="));
		}
		
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Follows the finger after the long press on yuyinRecord. The play and delete zones are
		// visible only while recording, so UP and MOVE do nothing at other times.
		switch (event.getAction()) {
		//手指松开，停止录音
			case MotionEvent.ACTION_UP:
				if(mPlayVoiceLayout.isShown()&&mDeleteVoiceLayout.isShown()) {
					if(recorder.isRecording()) {
						recorder.stop();
						isLongClick = false;
						upTime = System.currentTimeMillis();
						// Released on the play zone: the recording stays as a preview with cancel
						// and OK buttons instead of being sent.
						if(mPlayCircleView.isShown()) {
							mVoiceOperateLayout.setVisibility(View.VISIBLE);
							mVoiceTitle.setVisibility(View.GONE);
							mTimelayout.setVisibility(View.VISIBLE);
							mDeleteVoiceLayout.setVisibility(View.GONE);
							mPlayVoiceLayout.setVisibility(View.GONE);
							
							// Example: down at t=0 and up at t=1500 ms passes the 800 ms test.
							// VoiceTask increments first and then sleeps, so by then recordTime is
							// 2 and the recording is kept; lifting at 900 ms leaves recordTime at
							// 1 and shows the too-short toast.
							if(upTime-downTime > 800) {
								photoList.clear();
								photoList.add(mRecordPath);
								if (recordTime <= 1) {
									ToastUtil.showToast(context, "录音时间过短");
									photoList.clear();
									cancalVoice();
									recordTime = 0;
								} else {
									voiceFlag = 1;
									yuyinPlayLayout.setVisibility(View.VISIBLE);
									btnYuyinStop.setImageResource(R.drawable.yuyin_stop);
									circleProgressbar.setProgress(0);
									yuyinRecord.setVisibility(View.GONE);
								}
							} else {
								Log.i(TAG, "=====upTime - downTime<800");
								cancalVoice();
								voiceTimeTV.setText("0s");
								downTime = 0;
							}
						} else if(mDeleteCircleView.isShown()) {//放松取消发送
							cancalVoice();
							recordTime = 0;
						} else {//发送语音
							if(upTime-downTime > 800) {
								System.out.println("停止录音");
								voiceFlag = 1;
								photoList.clear();
								Log.i(TAG, "====length="+new File(mRecordPath).length());
								// A zero-length file means nothing was recorded, so nothing is
								// queued or sent.
								if (new File(mRecordPath).length() > 0) {
									photoList.add(mRecordPath);
									if (recordTime <= 1) {
										ToastUtil.showToast(context, "录音时间过短");
										recordTime = 0;
										voiceFlag = 0;
										photoList.clear();
										cancalVoice();
									} else {
										//发送
										recordTime = 0;
										cancalVoice();
										if(NetWorkUtil.isNetworkAvailable(context)) {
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
											//上传语音
											addPhotosOrVideoSession(session);
										} else {
											showToast("网络无连接");
										}
									}
								}
							} else {
								Log.i(TAG, "=====upTime - downTime<800");
								voiceTimeTV.setText("0s");
								downTime = 0;
							}
						}
					}
					//每次手指松开，TextView都需要变成初始状态
					int size = DensityUtil.dip2px(context, 40);
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
					params.gravity = Gravity.CENTER;
					mDeleteCircleLine.setLayoutParams(params);
					mPlayCircleLine.setLayoutParams(params);
					mPlayCircleView.setVisibility(View.GONE);
					mDeleteCircleView.setVisibility(View.GONE);
					mDotView.setVisibility(View.GONE);
					if(!mVoiceOperateLayout.isShown()) {
						cancalVoice();
					}
				}
				
			break;
			// The title text is chosen from the zone state left by the previous move event;
			// changeCircleSize then recomputes that state for this event.
			case MotionEvent.ACTION_MOVE:
				if(mPlayVoiceLayout.isShown()&&mDeleteVoiceLayout.isShown()) {
					if(mPlayCircleView.isShown()) {
						mPlayImage.setBackgroundResource(R.color.black);
						mVoiceTitle.setVisibility(View.VISIBLE);
						mVoiceTitle.setText("松手试听");
						mTimelayout.setVisibility(View.GONE);
						changeCircleSize(yuyinRecord, event);
					} else if(mDeleteCircleView.isShown()) {//放松取消发送
						mDeleteImage.setBackgroundResource(R.color.black);
						mVoiceTitle.setVisibility(View.VISIBLE);
						mVoiceTitle.setText("松手取消发送");
						mTimelayout.setVisibility(View.GONE);
						changeCircleSize(yuyinRecord, event);
					} else {
						mVoiceTitle.setVisibility(View.GONE);
						mVoiceTitle.setText("按住说话");
						mTimelayout.setVisibility(View.VISIBLE);
						changeCircleSize(yuyinRecord, event);
					}
				}		
			break;
			//触摸被取消（如切到后台），不会再有松开：停止录音并放弃
			case MotionEvent.ACTION_CANCEL:
				if(recorder.isRecording()) {
					recorder.stop();
					cancalVoice();
				}
			break;
			default:
			break;
		}
		// Returning false leaves the event to the button's own handling, which is what turns a
		// held press into the long click that starts recording.
		return false;
	}

	// Uses raw screen coordinates on both sides, with strict bounds, so a touch exactly on an edge
	// counts as outside.
	private boolean isInView(View view, MotionEvent event) {
		float x = event.getRawX();
		float y = event.getRawY();
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		int x1 = location[0];
		int y1 = location[1];
		int x2 = view.getWidth() + x1;
		int y2 = view.getHeight() + y1;
		if (x1 < x && x < x2 && y1 < y && y < y2) {
			return true;
		}
		return false;
	}

	private void changeCircleSize(View view, MotionEvent event) {
		float x1 = event.getRawX();
		float y1 = event.getRawY();
		//选择左边还是右边
		View view2;
		//播放在左边，删除在右边
		if(x1<ScreenUtils.getScreenWidth(context)/2) {
			view2 = mPlayCircleLine;
		} else {//右边是删除
			view2 = mDeleteCircleLine;
		}
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		int viewX = location[0];
		int viewY = location[1];
		int[] location2 = new int[2];
		view2.getLocationOnScreen(location2);
		int viewX2 = location2[0];
		int viewY2 = location2[1];
		int viewWidth = view.getWidth();
		int viewHeight = view.getHeight();
		int viewWidth2 = view2.getWidth();
		int viewHeight2 = view2.getHeight();
		//最大直径
		int maxSize = DensityUtil.dip2px(context, 48);
		//最小直径
		int minSize = DensityUtil.dip2px(context, 40);
		Log.i(TAG, "=====minSize="+minSize);
		
		float centerX = viewX + viewWidth/2f;
		float centerY = viewY + viewWidth/2f;
		float centerX2 = viewX2 + viewWidth2/2f;
		float centerY2 = viewY2 + viewWidth2/2f;
		Log.i(TAG, "=====centerStartX="+centerX);
		Log.i(TAG, "=====centerChangeX="+centerX2);
		// lenth is the distance between the record button's centre and the zone's centre, and
		// curlenth the distance from the finger to the zone's centre.
		int lenth = (int) Math.sqrt((centerX-centerX2)*(centerX-centerX2)+(centerY-centerY2)*(centerY-centerY2));
		Log.i(TAG, "=====lenth="+lenth);
		int curlenth = (int) Math.sqrt((x1 - centerX2)*(x1 - centerX2)+(y1 - centerY2)*(y1 - centerY2));
		Log.i(TAG, "=====curlenth="+curlenth);

		// Guards the division below when the two centres coincide.
		if (lenth != 0) {
			// Linear blend: a finger on the zone centre gives maxSize, and a finger at the button
			// centre gives minSize. Example at 2x density (96 and 80 px): lenth 300 and curlenth
			// 150 give 150/300*16+80 = 88 px.
			int size = (int) ((lenth - curlenth) / (float)lenth * (maxSize - minSize) + minSize);
			Log.i(TAG, "=====size="+size);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
			params.gravity = Gravity.CENTER;
			view2.setLayoutParams(params);
			//播放和删除调皮动画
			if(curlenth <= maxSize) {
				Log.i(TAG, "=====curlenth <= maxSize");
				if(x1<ScreenUtils.getScreenWidth(context)/2) {
					mDeleteCircleView.setVisibility(View.GONE);
					mPlayCircleView.setVisibility(View.VISIBLE);
					mPlayCircleLine.setVisibility(View.GONE);
					mDeleteCircleLine.setVisibility(View.VISIBLE);
				}else {
					mDeleteCircleView.setVisibility(View.VISIBLE);
					mPlayCircleView.setVisibility(View.GONE);
					mPlayCircleLine.setVisibility(View.VISIBLE);
					mDeleteCircleLine.setVisibility(View.GONE);
				}
			} else {
				mDeleteCircleView.setVisibility(View.GONE);
				mPlayCircleView.setVisibility(View.GONE);
				mPlayCircleLine.setVisibility(View.VISIBLE);
				mDeleteCircleLine.setVisibility(View.VISIBLE);
			}
		} 
	}

    // Resets the recording UI and recordTime and clears isLongClick so a running VoiceTask ends at
    // its next tick. It does not stop the recorder, so callers that need that call recorder.stop()
    // first.
    private void cancalVoice() {
		isLongClick = false;
        recordTime = 0;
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
			//切换为会话模式
			mFlag = 0;
			mediaLayout.setVisibility(View.VISIBLE);
			pointsMsgLayout.setVisibility(View.GONE);
			break;
		case R.id.btn_send:
			if(NetWorkUtil.isNetworkAvailable(context)) {
				// Send is disabled until a network callback or upload event enables it again;
				// every early return below enables it itself.
				btn_send.setClickable(false);
				contentStr = contentET.getText().toString().trim();
				//留言模式
				if(mFlag == 1) {
					if (contentStr == null || contentStr.length() <= 0) {
						showToast("内容不能为空");
						btn_send.setClickable(true);
						return;
					}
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
					//限制表情个数不能超出十个
					String contentTemp1 = contentStr.replaceAll("=i[0-9]{1,3}.png=","^^");
					String contentTemp2 = contentTemp1.replace("^^","~");
					if(contentTemp1.contains("^^")) {
						if(contentTemp1.length()-contentTemp2.length() > 10) {
							ToastUtil.showToast(context, "最多只能包含10个表情");
							btn_send.setClickable(true);
							return;
						}
					}
					// Text-only when nothing is queued and no video thumbnail is showing.
					if (photoList.size() == 0 && !mVideoThumbnail.isShown()) {// 普通文字
						if (contentStr == null || contentStr.length() <= 0) {
							showToast("不能发送空消息");
							btn_send.setClickable(true);
							return;
						}
						Session session = new Session();// 普通文字
						session.setContent(contentStr);
						session.setSendUserGuid(sp.getGuid());
						session.setSendTimeStr(DateFormatUtil.dateFormat());
						sessionList.add(session);
						adapter.notifyDataSetChanged();
						// Posted so the jump to the new last row happens after the adapter has
						// laid out the new row.
						sessionLV.post(new Runnable() {
							@Override
							public void run() {
								sessionLV.setSelection(sessionList.size() - 1);
							}
						});
						sessionSend.setContent(contentStr);
						contentET.setText("");
						sendMediaMsg();
					} else {//发送图片和文字
						Session session = new Session();// 图片途径
						session.setContent(contentStr);
						session.setSendUserGuid(sp.getGuid());
						session.setSendTimeStr(DateFormatUtil.dateFormat());
						Log.e(TAG, "======gyq======" + mVideoThumbnail.isShown()+ "====" + localVideoPath);
						// A shown video wins over voice, and voice over images. Images are joined
						// with trailing commas: ["a.jpg","b.jpg"] gives "a.jpg,b.jpg,".
						if (mVideoThumbnail.isShown()) {
							session.setVideos(localVideoPath);
						} else if(voiceFlag == 1) {
							session.setVoices(Constant.VOICE_PATH);
						} else {
							String imgs = "";
							for (String img : photoList) {
								imgs += img + ",";
							}
							session.setImgs(imgs);
							session.thumbImgs = imgs;
						}
						sessionList.add(session);
						adapter.notifyDataSetChanged();
						sessionLV.post(new Runnable() {
							@Override
							public void run() {
								sessionLV.setSelection(sessionList.size() - 1);
							}
						});
						sessionSend.setContent(contentStr);
						// addPhotosOrVideoSession reads photoList and the thumbnail state, so it
						// must run before anything clears them.
						addPhotosOrVideoSession(session);// 图片和视频通用
						contentET.setText("");
					}
				}
			} else {
				showToast("网络不可用");
			}
			break;
		case R.id.waitUploadLayout:
			startActivity(new Intent(this, UploadFileDetailActivity.class));
			break;
		case R.id.rightImage:
			// The dial icon appears only after getPhoneNum found a number; an empty number does
			// nothing.
			if (!TextUtils.isEmpty(phoneNumber)) {
				Intent intent = new Intent(Intent.ACTION_DIAL,
						Uri.parse("tel:" + phoneNumber));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
			break;
		case R.id.btn_biaoqing:
			// Opening the face panel hides the keyboard and drops any queued photos and video
			// preview.
			if (!chat_face_container.isShown()) {
				chat_face_container.setVisibility(View.VISIBLE);
				imm.hideSoftInputFromWindow(contentET.getWindowToken(), 0); 
				mVoiceLayout.setVisibility(View.GONE);
				photoList.clear();
				mGridView.setVisibility(View.GONE);
				mVideoLayout.setVisibility(View.GONE);
			} else {
				chat_face_container.setVisibility(View.GONE);
			}
			btn_send.setClickable(true);
			break;
		case R.id.btn_img:
			if(SDCardUtil.isSDCardCanUse(context)) {
				//视频选择两个互斥
				if (photoList.size() == 1 && photoList.get(0).endsWith(".mp4")) {
					photoList.clear();
				}
				photoUtil.pickMultiPhotos(photoList,6,true);
				chat_face_container.setVisibility(View.GONE);
				mVoiceLayout.setVisibility(View.GONE);
				mVideoLayout.setVisibility(View.GONE);
				imm.hideSoftInputFromWindow(contentET.getWindowToken(), 0);
			}
			break;
		case R.id.btn_photo:
			// The flag is cleared before the camera opens, and onActivityResult sets it again.
			if (isCameraPermission) {
				imm.hideSoftInputFromWindow(contentET.getWindowToken(), 0);
				isCameraPermission = false;
				if (SDCardUtil.isSDCardCanUse(context)) {
					// At most six photos can be queued; the camera is not opened at the limit.
					if (photoList.size() < 6) {
						photoUtil.takePhoto();
						chat_face_container.setVisibility(View.GONE);
						mVoiceLayout.setVisibility(View.GONE);
						mVideoThumbnail.setVisibility(View.GONE);
					} else {
						showToast("一次最多上传6张图片");
					}
				}
			} else {
				ToastUtil.showDialogReviseNoNegative(context,
						"未授权３Ａ幼教助手使用相机权限!", "知道了");
			}
			break;
		case R.id.btn_yuyin:
			chat_face_container.setVisibility(View.GONE);
			photoList.clear();
			mGridView.setVisibility(View.GONE);
			mVideoLayout.setVisibility(View.GONE);
			if(mVoiceLayout.isShown()) {
				mVoiceLayout.setVisibility(View.GONE);
			} else {
				mVoiceLayout.setVisibility(View.VISIBLE);
				imm.hideSoftInputFromWindow(contentET.getWindowToken(), 0); 
			}
			break;
		case R.id.btn_video:
			if(SDCardUtil.isSDCardCanUse(context)) {
				imm.hideSoftInputFromWindow(contentET.getWindowToken(), 0);
				chat_face_container.setVisibility(View.GONE);
				mVoiceLayout.setVisibility(View.GONE);
				//视频选择两个互斥
				photoList.clear();
				mGridView.setVisibility(View.GONE);
				// The result comes back to onActivityResult under MEDIA_RECORDER.
				startActivityForResult(new Intent(this, ReviseMediaRecorderActivity.class), MEDIA_RECORDER);
			}
			break;
		case R.id.searchMoreTV:
			// day/7 must stay above -25, so at most 25 presses are allowed: day reaches -175 and
			// dayShow -182. The next press (-175/7 = -25) shows the limit message with 182.
			if(day/7 > -25) {
				pageIndexFlag = 1;
				searchMoreTV.setVisibility(View.GONE);
				dayShow = dayShow - 7;
				day = day - 7;
				date = DateFormatUtil.getDateAfterDay(day);
				// Paging restarts so the database read begins with the newest page again.
				PAGEINDEX = 1;
				getReviseSessionData();
			} else {
				searchMoreTV.setText(("亲，最多查看"+dayShow+"天内的消息哦!").replace("-", ""));
			}
			break;
		case R.id.btn_msg:
			// Switches to leave-message mode: pending text and media are dropped, and btn_back
			// switches back.
			contentET.setText("");
			contentStr = "";
			mediaLayout.setVisibility(View.GONE);
			pointsMsgLayout.setVisibility(View.VISIBLE);
			chat_face_container.setVisibility(View.GONE);
			mVoiceLayout.setVisibility(View.GONE);
			photoList.clear();
			mGridView.setVisibility(View.GONE);
			mVideoLayout.setVisibility(View.GONE);
			//设置类型
			contentType = 0;
			//切换为留言
			mFlag = 1;
			btn_send.setClickable(true);
			break;
		case R.id.btnYuyinStop:
			// Plays the preview: progress and playTime restart, PlayVoiceTask ticks once a second,
			// and playMusic toggles, so a tap during playback stops the player.
			circleProgressbar.setProgress(0);
			playVoice = true;
			playTime = 0;
			playVoiceTask = new PlayVoiceTask();
			playVoiceTask.start();
			playMusic(mRecordPath, btnYuyinStop);
			break;
		case R.id.vCancleBtn:// 发送取消
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.stop();
				playVoice = false;
			}
			// The label is set from recordTime before cancalVoice zeroes it.
			voiceTimeTV.setText((int)recordTime + "s");
			cancalVoice();
			break;
		case R.id.vOKBtn:// 发送录音
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.stop();
				playVoice = false;
			}
			voiceTimeTV.setText((int)recordTime + "s");
			cancalVoice();
			if(NetWorkUtil.isNetworkAvailable(context)) {
				Session session = new Session();
				// Any text already typed in contentStr goes with the voice.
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
	
	//自定义Handler
	@SuppressLint("HandlerLeak") 
	Handler handler = new Handler() {
		@SuppressLint("HandlerLeak") @Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Stops the recorder, resets the panel and asks for microphone permission.
			case -3:
				recorder.stop();
				cancalVoice();
				//弹框，权限不足
				ToastUtil.showDialogReviseNoNegative(context,
						"请授权３Ａ幼教助手使用录音权限!", "知道了");
				break;
			case VOICE_TIME_REFSH:
				//先判断获取录音是否成功
				if (recordTime > 2) {
					//判断录音文件的大小
					if(new File(Constant.VOICE_PATH).length() == 0) {
						cancalVoice();
						//假设录音失败的情况下
						ToastUtil.showDialogReviseNoNegative(context,
								"请授权３Ａ幼教助手使用录音权限!", "知道了");
						recorder.stop();
						return;
					}
				}
				voiceTimeTV.setText((int)recordTime + "s");
				AnimationSet animationSet2 = new AnimationSet(true);
				// The timer dot pulses once per tick.
				ScaleAnimation scaleAnimation2 = new ScaleAnimation(0.2f, 1.0f, 1.0f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				scaleAnimation2.setDuration(1000);
				animationSet2.addAnimation(scaleAnimation2);
				mTimeDot.startAnimation(animationSet2);
				break;
			// VoiceTask reached MAX_TIME: the screen goes into the same preview state as a release
			// on the play zone, with the voice path queued and the recorder stopped.
			case VOICE_TO_MAX_TIME:
				showToast("录音时间不能超过"+MAX_TIME+"秒");
				mVoiceOperateLayout.setVisibility(View.VISIBLE);
				mVoiceTitle.setVisibility(View.GONE);
				mTimelayout.setVisibility(View.VISIBLE);
				mDeleteVoiceLayout.setVisibility(View.GONE);
				mPlayVoiceLayout.setVisibility(View.GONE);

				//音频的地址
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
				// Example: recordTime 5 and playTime 2 show "3s" with progress 40.
				voiceTimeTV.setText((int)(recordTime - playTime) + "s");
				circleProgressbar.setProgress((int)(playTime/recordTime*100));
				Log.i(TAG, "====(int) ((recordTime - playTime) / recordTime) * 100 ="+(int)((recordTime - playTime)/recordTime*100));
				break;
			}
		}
	};

	public void onEventMainThread(UpdateProgress updateProgress) {
		UpdateProgress temp = null;
		// Finds the last queued entry with the same uid. Only entries tagged 11, this screen's
		// sends, change the badge: state 0 started, 1 in progress, 2 done, 3 failed.
		for (int i = 0; i < Constant.uploadList.size(); i++) {
			if (updateProgress.uid.equals(Constant.uploadList.get(i).uid)) {
				Log.i(TAG, "=====i = "+i);
				temp = Constant.uploadList.get(i);
			}
		}
		if(temp != null) {
			if (temp.type == 11) {
				if(updateProgress.state ==0) {
					//上传开始显示多少个
					mWaitUploadLayout.setVisibility(View.VISIBLE);
					mWaitUploadNum.setText(" "+Constant.uploadList.size()+" ");
					Log.i(TAG, "=====onEvent=== 开始上传");
				} else if (updateProgress.state ==1) {
					mWaitUploadLayout.setVisibility(View.VISIBLE);
					// Remaining count: totalCount 3 and curCount 2 show " 2 ".
					mWaitUploadNum.setText(" "+(updateProgress.totalCount - updateProgress.curCount + 1)+" ");
				} else if (updateProgress.state ==2) {
					mWaitUploadLayout.setVisibility(View.GONE);
					Log.i(TAG, "=====onEvent=== 上传完成");
				} else if (updateProgress.state == 3) {
					btn_send.setClickable(true);
					mWaitUploadLayout.setVisibility(View.GONE);
					showToast("第"+updateProgress.curCount+"个文件上传失败");
					Log.i(TAG, "=====onEvent=== 上传失败");
				}
			}
		}
		// State -1 with type 11 means the send finished. The photo grid is cleared only once
		// curCount equals totalCount.
		if (updateProgress.state == -1 && updateProgress.type == 11) {
			if (updateProgress.curCount == updateProgress.totalCount) {
				btn_send.setClickable(true);
				photoList.clear();
				mGridView.setVisibility(View.GONE);
				myAdapter.notifyDataSetChanged();
			}
			Log.i(TAG, "=====onEvent=== 刷新界面");
			if(NetWorkUtil.isNetworkAvailable(context)) {
				voiceTimeTV.setText((int)recordTime + "s");
				yuyinPlayLayout.setVisibility(View.GONE);
				yuyinRecord.setVisibility(View.VISIBLE);
				recordTime = 0;
				voiceTimeTV.setText((int)recordTime + "s");
				chat_face_container.setVisibility(View.GONE);
				// After a voice send the typed text is kept and voiceFlag goes back to 0; after
				// any other send the input is cleared.
				if (voiceFlag != 1) {
					System.out.println("不是语音发送成功，清除内容");
					contentET.setText("");
				} else {
					System.out.println("语音发送成功，不清除内容");
					voiceFlag = 0;// 录音标识符归0
				}
				contentStr = "";
				Num = 0;
				PAGEINDEX = 1;
				pageIndexFlag = 0;
				day = 0;
				dayShow = -7;
				date = DateFormatUtil.dateFormat4(new Date());
				System.out.println("我来刷新数据啦");
				//设置消息的标识
				if (sessionSend.getContent() == null) {
					sessionSend.setContent("");
				}
				if(isMedia == 0) {
					sessionSend.setContent("[图片]"+ sessionSend.getContent());
				}else if(isMedia == 1) {
					sessionSend.setContent("[语音]"+ sessionSend.getContent());
				}else if(isMedia == 2) {
					sessionSend.setContent("[视频]"+ sessionSend.getContent());
				}
				//存储未读消息本地数据
				// Read before the row is deleted below.
				Message unread = unReadMsgDB.getUnReadMsg(targetUserGuid);
				// An existing row keeps its unread count; without one the new row starts at 0.
				if(unread != null) {
					unReadMsgDB.deleteBySendUserGuidAndRecUserGuid(targetUserGuid, sp.getGuid());
					unReadMsgDB.insertUnReadMsg(new Message("00000000-0000-0000-0000-000000000000", sessionSend.getContent(), sessionSend.getVoices(), sessionSend.getImgs(), sessionSend.getVideos(),
							new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()), targetUserHead, "-1", targetUserGuid, targetUserName, "0", "0",
							sp.getGuid(), sp.getName(),unread.getUnreadNum(), sp.getGuid()));
				} else {
					List<Message> list = unReadMsgDB.getAll(sp.getGuid());
					for (Message msgs : list) {
						System.out.println("现有的消息====发送人==" + targetUserName +" 接收人=="+sp.getName());
					}
					unReadMsgDB.deleteBySendUserGuidAndRecUserGuid(targetUserGuid, sp.getGuid());
					unReadMsgDB.insertUnReadMsg(new Message("00000000-0000-0000-0000-000000000000", sessionSend.getContent(), sessionSend.getVoices(), sessionSend.getImgs(), sessionSend.getVideos(),
							new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()), targetUserHead, "-1", targetUserGuid, targetUserName, "0", "0",
							sp.getGuid(), sp.getName(), 0, sp.getGuid()));
				}
				// Cleared so the next send starts with no media kind and no stale content.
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
	
	public void onEventMainThread(Permission permission) {
		 // Type 0 shows the camera dialog and blocks the camera button until onResume or
		 // onActivityResult.
		 if (permission.type == 0) {
			ToastUtil.showDialogReviseNoNegative(context,
					"未授权３Ａ幼教助手使用相机权限!", "知道了");
			isCameraPermission = false;
		}
	}
	
	public void onEventMainThread(String delete) {
		// Only the exact string "delete" clears pending content and enables send again.
		if("delete".equals(delete)) {
			contentStr = "";
			sessionSend.setContent("");
			btn_send.setClickable(true);
		}
	}
	
	/**
	 * 获取留言信息
	 */
	public void getReviseSessionData() {
        // Without both guids no request is made, and the list's loading indicators are closed.
        if (TextUtils.isEmpty(reciveUserGuid) || TextUtils.isEmpty(targetUserGuid)) {
            if (sessionLV != null) {
                sessionLV.doneMore();
                sessionLV.doneRefresh();
            }
            return;
        }
        //根据用户GUID,教师GUID，和要请求的时间段，得到时间段的开始结束时间
        sessionEndTimeList = timeDB.getEndTime(userGuid, reciveUserGuid, targetUserGuid);
        if (sessionEndTimeList != null && sessionEndTimeList.size() > 0) {
            //首次请求时总数为-9999999，取最后一条记录
            if (total == -9999999) {
                isFirst = true;
                sessionEndTime = sessionEndTimeList.get(sessionEndTimeList.size() - 1);
            } else {
                if (sessionEndTimeList.size() < 2) {
                    getSessionDataFromDb();
                    return;
                }
                isFirst = false;
                sessionEndTime = sessionEndTimeList.get(sessionEndTimeList.size() - 2);
            }
            if (sessionEndTime != null) {
                paramMap.put("flagBeginTime", sessionEndTime.getFlagBeginTime());
                paramMap.put("flagEndTime", sessionEndTime.getFlagEndTime());
            }
        } else {
            // No windows are stored yet, so both bounds are sent empty.
            paramMap.put("flagBeginTime", "");
            paramMap.put("flagEndTime", "");
        }
        NetAPIManager.requestReturnStrPostNoCache(context, "MsgInfo/GetSessionPageV2", paramMap, new DataCallBack() {
            @Override
            public void processData(int code, String tag, Object obj) {
                if (code == 1 && obj != null) {
                    JSONObject jsonObject = JSON.parseObject((String) obj);
                    ArrayList<Session> tempList = (ArrayList<Session>) JSON.parseArray(jsonObject.getString("Rows"), Session.class);
                    // An empty Rows array changes nothing stored; the list is just redrawn from
                    // the database.
                    if (tempList == null || tempList.size() == 0) {
                        getSessionDataFromDb();
                        return;
                    }
                    total = jsonObject.getIntValue("Total");
                    String beginTimeStr = jsonObject.getString("flagBeginTime");
                    String endTimeStr = jsonObject.getString("flagEndTime");
                    // Rows and window bookkeeping share one transaction. endTransaction in finally
                    // rolls everything back unless setTransactionSuccessful was reached, so an
                    // exception part-way keeps neither.
                    DBHelper.getInstance().getWritableDatabase().beginTransaction();
                    try {
                        for (Session session : tempList) {
                            sessionDB.insertSession(session, userGuid, reciveUserGuid, targetUserGuid);
                        }
                        // First fetch with no windows: two window rows are stored from the
                        // response's begin and end times, each with one side left empty.
                        if (sessionEndTimeList != null && sessionEndTimeList.size() == 0) {
                            if (sessionEndTime == null) {
                                SessionEndTime sessionEndTime1 = new SessionEndTime(userGuid, reciveUserGuid,
                                        targetUserGuid, "", beginTimeStr);
                                SessionEndTime sessionEndTime2 = new SessionEndTime(userGuid, reciveUserGuid,
                                        targetUserGuid, endTimeStr, "");
                                timeDB.insertSessionEndTime(sessionEndTime1);
                                timeDB.insertSessionEndTime(sessionEndTime2);
                            }
                        } else if (isFirst) {//均为最后一条记录
                            if (total > 0) {
                                timeDB.delete(sessionEndTime);
                                sessionEndTime.setFlagEndTime(beginTimeStr);
                                timeDB.insertSessionEndTime(sessionEndTime);
                                sessionEndTime.setFlagBeginTime(endTimeStr);
                                sessionEndTime.setFlagEndTime("");
                                timeDB.insertSessionEndTime(sessionEndTime);
                            } else {
                                timeDB.delete(sessionEndTime);
                                sessionEndTime.setFlagBeginTime(endTimeStr);
                                timeDB.insertSessionEndTime(sessionEndTime);
                            }
                        } else {
                            if (total > 0) {//更新较大的值
                                timeDB.delete(sessionEndTime);
                                sessionEndTime.setFlagEndTime(beginTimeStr);
                                timeDB.insertSessionEndTime(sessionEndTime);
                            } else {
                                timeDB.delete(sessionEndTime);
                            }
                        }
                        DBHelper.getInstance().getWritableDatabase().setTransactionSuccessful();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        DBHelper.getInstance().getWritableDatabase().endTransaction();
                    }

                    // The list is always drawn from the database after a server page, so it shows
                    // the merged cache rather than the raw response.
                    getSessionDataFromDb();
                } else {
                    sessionLV.doneMore();
                    sessionLV.doneRefresh();
                    getSessionDataFromDb();
                }
            }
        });
    }

	private void getSessionDataFromDb() {
		// Passes PAGEINDEX*10 to getPage; page 2 asks for 20 rows. The result replaces
		// sessionList, so later appends go to this new list.
		sessionList = sessionDB.getPage(userGuid, reciveUserGuid,
				targetUserGuid, PAGEINDEX * 10, 0);// 获取第一页的数据
		// Sorted by send time, oldest first, so the newest message is the last row.
		ListSort(sessionList);// 排序
		for (int i = 0; i < sessionList.size(); i++) {
		}
		if(adapter == null) {
			if(TextUtils.isEmpty(reciveUserHead)) {
				adapter = new ChatMsgViewAdapter(context, sessionList, sp, targetUserHead,targetUserName,mMediaPlayer,flag,reciveUserName,reciveUserGuid,targetUserGuid);
			} else {
				adapter = new ChatMsgViewAdapter(context, sessionList, sp, targetUserHead,targetUserName,mMediaPlayer,flag,reciveUserName,reciveUserGuid,reciveUserHead,targetUserGuid);
			}
			sessionLV.setAdapter(adapter);
		} else {
			adapter.setSessionList(sessionList);
		}
		//加载更多第二页定位在10
		if(PAGEINDEX > 1) {
			sessionLV.post(new Runnable() {
				@Override
				public void run() {
					sessionLV.setSelection(10);
				}
			});
		} else {
			sessionLV.post(new Runnable() {
				@Override
				public void run() {
					sessionLV.setSelection(sessionLV.getCount() - 1);
				}
			});
		}
		// Example: PAGEINDEX 2 with only 17 rows marks loading over; page 1 always clears the
		// mark.
		if(sessionList.size() < PAGEINDEX*10) {
			loadingOver = true;
		}
		if(PAGEINDEX == 1) {
			loadingOver = false;
		}
		// Queues downloads for media referenced by the rows just loaded, then closes the loading
		// indicators.
		downloadMedia();
		sessionLV.doneMore();
		sessionLV.doneRefresh();
	}
	
	private void downloadMedia() {
		ArrayList<String> pathList = new ArrayList<String>();
		// Each row's voice URL names a local file by its last path segment: ".../x.mp3" maps to
		// MEDIA_PATH/x.mp3. Only URLs whose file is missing are passed on.
		for(int i = 0; i < sessionList.size(); i++) {
			String url = sessionList.get(i).getVoices();
			String[] arr = url.split("/");
			mediaPath = Constant.MEDIA_PATH+"/"+arr[arr.length-1];
			if(!TextUtils.isEmpty(mediaPath)&&!new File(mediaPath).exists()) {
				pathList.add(url);
			}
		}
		downloadFileService.putExtra("pathList", pathList);
		// The service starts even when the list is empty; a failure to start is only logged.
		try {
			startService(downloadFileService);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void ListSort(List<Session> list) {

		// A send time that fails to parse makes the pair compare equal, and Collections.sort keeps
		// equal rows in their existing order.
		Collections.sort(list, new Comparator<Session>() {
			@Override
			public int compare(Session o1, Session o2) {
				int i = 0;
				try {
					Date dt1 = DateFormatUtil.dateFormat(o1.getSendTimeStr());
					Date dt2 = DateFormatUtil.dateFormat(o2.getSendTimeStr());
					if (dt1.getTime() > dt2.getTime()) {
						i = 1;
					} else if (dt1.getTime() < dt2.getTime()) {
						i = -1;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return i;
			}
		});

	}

	@Override
	public boolean onRefreshOrMore(DynamicListView dynamicListView,
			boolean isRefresh) {
		// A pull-down raises PAGEINDEX first. Online with more to load, it goes through the
		// server; once loading is over, only the database is read, after 100 ms. Offline it shows
		// a toast and reads the database or just closes the indicators. Other calls do nothing,
		// and false is always returned.
		if (isRefresh) {
			// 下拉刷新，加载更多
			PAGEINDEX++;
			if (NetWorkUtil.isNetworkAvailable(this)) {
				if (!loadingOver) {
					getReviseSessionData();
					return false;
				} else {
                    sessionLV.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getSessionDataFromDb();
                        }
                    }, 100);
				}
			} else {
				showToast("网络无连接");
				if (!loadingOver) {
					getSessionDataFromDb();
				} else {
                    sessionLV.doneMore();
                    sessionLV.doneRefresh();
				}
				return false;
			}
		}
		return false;
	}

	/**
	 * 上传照片的回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A recorder result always points at the fixed Constant.VIDEO_PATH; this branch does not
		// call super.
		if(requestCode == MEDIA_RECORDER) {
			if(resultCode == ReviseMediaRecorderActivity.MEDIA_RESULTCODE) {
				//获取视频路径
				localVideoPath = Constant.VIDEO_PATH;
				prepareVideo();
			}
		} else {
			if (requestCode == PhotoUtilNew.SELECT_MULTI_PICS_BY_PICK_PHOTO) {
				// A non-null pick replaces the queue. A single .mp4 becomes the pending video
				// instead of an image.
				List<String> list = photoUtil.MyOnActivityResultForMultiPhotos(requestCode, resultCode, data);
				if(list!=null) {
					photoList.clear();
				}
				if (list != null && list.size() == 1 && list.get(0).endsWith(".mp4")) {
					localVideoPath = list.get(0);
					prepareVideo();
					myAdapter.notifyDataSetChanged();
					return;
				}
				if (list != null) {
					photoList.addAll(list);
				}
			} else {
				// A camera result adds the photo only when the returned file exists with data, and
				// enables the camera button again.
				isCameraPermission = true;
				String string = photoUtil.MyOnActivityResult(requestCode, resultCode, data,"releaseForum");
				//解决不运行拍照就崩溃，string为null
				if(string!=null && new File(string).length() != 0) {
					photoList.add(string);
				}
			}
			if(photoList.size()>0) {
				mGridView.setVisibility(View.VISIBLE);
			}
			myAdapter.notifyDataSetChanged();
			// Rebuilt from photoList one entry at a time; two queued photos give an array of
			// length two.
			Images.imageUrls = new String[] {};
			for (int i = 0; i < photoList.size(); i++) {
				Images.imageUrls = insert(Images.imageUrls, photoList.get(i));
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * 设置视频略缩图
	 */
	private void prepareVideo() {
		// The thumbnail is a square a quarter of the screen width. It is shown only when a bitmap
		// was made, and since send checks the thumbnail's visibility, a failed thumbnail means the
		// video is not sent.
		int width = ScreenUtils.getScreenWidth(context)/4;
		//生成本地视频的thumbnail对象
		Bitmap bitmap = VideoUtil.getVideoThumbnail(localVideoPath, width, width,
				MediaStore.Images.Thumbnails.MICRO_KIND);
		if (bitmap != null) {
			mVideoThumbnail.setImageBitmap(bitmap);
			mVideoLayout.setVisibility(View.VISIBLE);
			mVideoThumbnail.setVisibility(View.VISIBLE);
			mPlayImage.setVisibility(View.VISIBLE);
			mDeleteImage.setVisibility(View.VISIBLE);
		}
	}

	// Path of the pending video, set in onActivityResult and read by the thumbnail click, the send
	// path and addPhotosOrVideoSession.
	private String localVideoPath;
	
	/**
	 * 发送文字消息
	 */
	public void sendMediaMsg() {
		// Sends only when both the sender and the target guid are set.
		if (sessionSend != null && !TextUtils.isEmpty(sessionSend.getUserGuid())
				&& !TextUtils.isEmpty(sessionSend.getTargetUserGuids())) {
			NetAPIManager.requestReturnStrPostNoCache(ReviseSessionNew2Activity.this, "MsgInfo/SendMediaSms", sessionSend, new DataCallBack() {
				@Override
				public void processData(int code, String tag, Object obj) {
					// Any response enables send again.
					btn_send.setClickable(true);
					if(code == 1 && obj != null) {
						String result = obj.toString();
						try {
							// code 1 is success, 0 is a failure with SendMsg shown, and -1 is too
							// few points, which also removes the optimistic last row. A parse
							// error or failed request puts the text back.
							int mCode = new org.json.JSONObject(result).getInt("code");
							int points = new org.json.JSONObject(result).getInt("points");
							String SendMsg = new org.json.JSONObject(result).getString("SendMsg");
							btn_send.setClickable(true);
							if (1 == mCode) {
								recordTime = 0;
								// 发送成功后存入未读消息表data
								if(unReadMsgDB.getUnReadMsg(targetUserGuid) != null) {
									int unreadNum = 0;
									Message message = unReadMsgDB.getUnReadMsg(targetUserGuid);
									if(message != null) {
										unreadNum  = message.getUnreadNum();
									}
									unReadMsgDB.deleteBySendUserGuidAndRecUserGuid(targetUserGuid, sp.getGuid());
									unReadMsgDB.insertUnReadMsg(new Message("00000000-0000-0000-0000-000000000000", sessionSend.getContent(), sessionSend.getVoices(), sessionSend.getImgs(), sessionSend.getVideos(),
											new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()), targetUserHead, "-1", targetUserGuid, targetUserName, "0", "0",
											sp.getGuid(), sp.getName(),unreadNum, sp.getGuid()));
								} else {
									unReadMsgDB.deleteBySendUserGuidAndRecUserGuid(targetUserGuid, sp.getGuid());
									unReadMsgDB.insertUnReadMsg(new Message("00000000-0000-0000-0000-000000000000", sessionSend.getContent(), sessionSend.getVoices(), sessionSend.getImgs(), sessionSend.getVideos(),
											new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()), targetUserHead, "-1", targetUserGuid, targetUserName, "0", "0",
											sp.getGuid(), sp.getName(), 0, sp.getGuid()));
								}
								chat_face_container.setVisibility(View.GONE);
								contentStr = "";// 置为空
								sessionSend.setContent("");
								Num = 0;
								// Paging restarts at today with the newest page.
								PAGEINDEX = 1;// 页码为1
								pageIndexFlag = 0;
								day = 0;
								dayShow = -7;
								date = DateFormatUtil.dateFormat4(new Date());
								//隐藏查询更多
								searchMoreTV.setVisibility(View.GONE);
							}
							if (0 == mCode) {
								contentET.setText(sessionSend.getContent());
								showToast("发送失败" +SendMsg);
							}
							if (-1 == mCode) {
								contentET.setText(sessionSend.getContent());
								showToast("积分不足,当前剩"+points+"积分");
								sessionList.remove(sessionList.size() - 1);
								adapter.notifyDataSetChanged();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							contentET.setText(sessionSend.getContent());
							showToast("发送失败");
						}
					} else {
						contentET.setText(sessionSend.getContent());
						showToast("发送失败");
					}
				}
			});
		}
	}
	
	/**
	 * 用于发送图片、语音和视频
	 * 
	 * @param session
	 */
	private void addPhotosOrVideoSession(Session session) {
		// The uid links the progress entry in Constant.uploadList, the service request and the
		// TempPublish row; onEventMainThread matches progress events by it.
		UUID uid = UUID.randomUUID();
		// A non-empty photoList covers both images and a recorded voice; voiceFlag tells them
		// apart.
		if (photoList.size()>0) {
			//如果有录音
			if(voiceFlag == 1) {
				isMedia = 1;
			} else {
				isMedia = 0;
			}
			UpdateProgress updateProgress = new UpdateProgress(0, 0,
					photoList.size(), 0, photoList.get(0), 11, 0);
			updateProgress.uid = uid;
			Constant.uploadList.add(updateProgress);
		} else if(mVideoThumbnail.isShown()){// 使用本地路径
			// A video path ending in video_sms.mp4 is not put into photoList; any other video path
			// is uploaded through it.
			if(!localVideoPath.endsWith("video_sms.mp4")) {
				photoList.add(localVideoPath);
			}
			isMedia = 2;
			int width = ScreenUtils.getScreenWidth(context)/4;
			Bitmap bitmap = VideoUtil.getVideoThumbnail(localVideoPath, width, width,
					MediaStore.Images.Thumbnails.MICRO_KIND);
			UpdateProgress updateProgress = new UpdateProgress(0, 0, 1, 0, bitmap, 11, 1);
			updateProgress.uid = uid;
			Constant.uploadList.add(updateProgress);
		}else if(voiceFlag == 1) {
			isMedia = 1;
			UpdateProgress updateProgress = new UpdateProgress(0, 0, 1, 0, 11, 2);
			updateProgress.uid = uid;
			Constant.uploadList.add(updateProgress);
		}
		Intent uploadImgIntent = new Intent(context,UploadFileServieRevise.class);
		uploadImgIntent.putExtra("type", "session");
		uploadImgIntent.putExtra("uid", uid);
		uploadImgIntent.putExtra("sessionSend", sessionSend);
		uploadImgIntent.putExtra("photoList", photoList);
		uploadImgIntent.putExtra("voiceFlag", voiceFlag);
		uploadImgIntent.putExtra("targetUserName", targetUserName);
		startService(uploadImgIntent);
		showToast("正在发送..");
		//如果有图片和视频
		if (mVideoThumbnail.isShown()&&!localVideoPath.endsWith("video_sms.mp4")) {
			photoList.clear();
		}
		// Snapshot of what was queued, used to restore the images if the text part fails (state
		// -2). A gallery video leaves it empty because photoList was cleared above.
		tempPhotoList.clear();
		tempPhotoList.addAll(photoList);
		photoList.clear();
		mGridView.setVisibility(View.GONE);
		myAdapter.notifyDataSetChanged();
		mVideoLayout.setVisibility(View.GONE);
		
		// The session's JSON is saved in TempPublishDB under the same uid before the upload
		// completes.
		TempPublish publish = new TempPublish();
		publish.uid = "" + uid;
		session.setUid("" + uid);
		publish.data = JSON.toJSONString(session);
		publish.modelId = 6;
		publish.remark = "";
		publish.time = System.currentTimeMillis();
		new TempPublishDB(context).insert(publish);
	}

    // Same response handling as sendMediaMsg; success also switches back to chat mode and restarts
    // paging.
    public void sendPointsMsg() {
        NetAPIManager.requestReturnStrPostNoCache(this, "MsgInfo/SendMsgPoints", sessionSend, new DataCallBack() {
            @Override
            public void processData(int code, String tag, Object obj) {
                btn_send.setClickable(true);
                if (code == 1 && obj != null) {
                    String result = obj.toString();
                    System.out.println("result:" + result);
                    try {
                        int mCode = new org.json.JSONObject(result).getInt("code");
                        int points = new org.json.JSONObject(result).getInt("points");
                        String SendMsg = new org.json.JSONObject(result).getString("SendMsg");
                        btn_send.setClickable(true);
                        if (1 == mCode) {
                            // 成功后存入未读消息表data
                            // Read before the row is deleted below.
                            Message unread = unReadMsgDB.getUnReadMsg(targetUserGuid);
                            if (unread != null) {
                                unReadMsgDB.deleteBySendUserGuidAndRecUserGuid(targetUserGuid, sp.getGuid());
                                unReadMsgDB.insertUnReadMsg(new Message("00000000-0000-0000-0000-000000000000", sessionSend.getContent(), sessionSend.getVoices(), sessionSend.getImgs(), sessionSend.getVideos(),
                                        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()), targetUserHead, "-1", targetUserGuid, targetUserName, "0", "0",
                                        sp.getGuid(), sp.getName(), unread.getUnreadNum(), sp.getGuid()));
                            } else {
                                List<Message> list = unReadMsgDB.getAll(sp.getGuid());
                                for (Message msgs : list) {
                                    System.out.println("现有的消息====发送人==" + targetUserName + " 接收人==" + sp.getName());
                                }
                                unReadMsgDB.deleteBySendUserGuidAndRecUserGuid(targetUserGuid, sp.getGuid());
                                unReadMsgDB.insertUnReadMsg(new Message("00000000-0000-0000-0000-000000000000", sessionSend.getContent(), sessionSend.getVoices(), sessionSend.getImgs(), sessionSend.getVideos(),
                                        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()), targetUserHead, "-1", targetUserGuid, targetUserName, "0", "0",
                                        sp.getGuid(), sp.getName(), 0, sp.getGuid()));
                            }
                            mFlag = 0;
                            contentET.setText("");
                            contentStr = "";
                            sessionSend.setContent("");
                            pointsMsgLayout.setVisibility(View.GONE);
                            mediaLayout.setVisibility(View.VISIBLE);
                            PAGEINDEX = 1;
                        }
                        if (0 == mCode) {
                            contentET.setText(sessionSend.getContent());
                            showToast("发送失败 " + SendMsg);
                        }
                        if (-1 == mCode) {
                            contentET.setText(sessionSend.getContent());
                            showToast("积分不足,当前剩" + points + "积分");
                            sessionList.remove(sessionList.size() - 1);
                            adapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        contentET.setText(sessionSend.getContent());
                        showToast("发送失败");
                    }
                } else {
                    contentET.setText(sessionSend.getContent());
                    showToast("发送失败");
                }
            }
        });
    }

	/**
	 * 播放录音
	 * 
	 * @param name
	 */
	private void playMusic(String name, ImageView v) {
		System.out.println("播放语音========" + name);
		try {
			// Acts as a toggle: if playing, it stops, resets the label and shows the stop icon.
			// Otherwise it prepares synchronously and starts. Errors such as a missing file are
			// only logged.
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.stop();
				playVoice = false;
				voiceTimeTV.setText((int)recordTime + "s");
				v.setImageResource(R.drawable.yuyin_stop);
			} else {
				mMediaPlayer.reset();
				mMediaPlayer.setDataSource(name);
				mMediaPlayer.prepare();
				mMediaPlayer.start();
				btnYuyinStop.setImageResource(R.drawable.yuyin_go);
				mMediaPlayer
						.setOnCompletionListener(new OnCompletionListener() {
							// Completion puts the icon, label and progress back to the start.
							@Override
							public void onCompletion(MediaPlayer mp) {
								//完成，按钮状态变化,播放恢复
								btnYuyinStop.setImageResource(R.drawable.yuyin_stop);
								voiceTimeTV.setText((int)recordTime + "s");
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
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Constant.PERSONINFO_ACTION);
		intentFilter.addAction("action_message");
		intentFilter.addAction("ACTION_DEL_SESSION");
		intentFilter.addAction(Constant.ONLINE_ACTION);
		// From API 33 the receiver is registered as not exported, so broadcasts from other apps
		// are not delivered to it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(broadcastReceiver, intentFilter);
		}

	}

	/**
	 * 广播
	 */
	public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@SuppressLint("SimpleDateFormat") @Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// A new message restarts paging at today and fetches only that message.
			if (action.equals("action_message")) {//收到留言消息
				PAGEINDEX = 1;
				day = 0;
				dayShow = -7;
				date = DateFormatUtil.dateFormat4(new Date());
				pageIndexFlag = 0;
				if(intent.getStringExtra("smsGuid") != null) {
					getOneSms(intent.getStringExtra("smsGuid"));
				}
			}
			// A deletion removes the message on the server and in the list, deletes this chat's
			// cached page file, and deletes the local media copy; a video path takes priority over
			// a voice path.
			if (action.equals("ACTION_DEL_SESSION")) {
				Session session = (Session) intent.getSerializableExtra("session");
				int position = intent.getIntExtra("position", 0);
				delSession(session, position);
				File cacheFile = new File(getFilesDir().getAbsoluteFile()+"/"+sp.getGuid()+"/"+targetUserGuid+"/"+"GetSessionPage");
				if(cacheFile.exists()) {
					cacheFile.delete();
				}
				//获取本地文件名
				String voicesPath = session.getVoices();
				String videosPath = session.getVideos();
				if(!TextUtils.isEmpty(videosPath)) {
					voicesPath = videosPath;
				}
				if(!TextUtils.isEmpty(voicesPath)) {
					String[] arr = voicesPath.split("/");
					String path = Constant.MEDIA_PATH+"/" + arr[arr.length-1];
					File file = new File(path);
					if(file.exists()) {
						file.delete();
					}
				}
			}
			// Back online: paging restarts and the history is fetched again.
			if(action.equals(Constant.ONLINE_ACTION)) {
				PAGEINDEX = 1;
				day = 0;
				dayShow = -7;
				date = DateFormatUtil.dateFormat4(new Date());
				pageIndexFlag = 0;
                getReviseSessionData();
			}
		}
	};

	/**
	 * 获取对方手机号码
	 */
	private void getPhoneNum() {
		// Skipped when there is no target or the target is the all-zero guid.
		if(TextUtils.isEmpty(targetUserGuid)  || targetUserGuid.equals("00000000-0000-0000-0000-000000000000"))
			return;
		Log.i("ReviseSessionActivity", "targetUserGuid:" + targetUserGuid);
		NetAPIManager.requestReturnStrGet(context, "MsgInfo/GetUserTel/", targetUserGuid,new DataCallBack() {
			@Override
			public void processData(int code, String tag, Object obj) {
				if(code == 1 && obj != null) {
					JSONObject jsonObject=JSON.parseObject((String)obj);
					int codeStr = jsonObject.getIntValue("code");
					phoneNumber = jsonObject.getString("message");
					// A reply code of 0 shows the dial icon, and its message field holds the
					// number used by the rightImage click.
					if(codeStr == 0) {
						rightImage.setImageResource(R.drawable.phone);
						rightImage.setVisibility(View.VISIBLE);
					}else {
						rightImage.setVisibility(View.GONE);
					}
				}
			}
		});
	}


	/**
	 * 收到新消息后获取该条会话信息
	 */
	public void getOneSms(String smsGuid) {
		// Requests the message by its guid together with the signed-in guid.
		String param = smsGuid + "/" + sp.getGuid();
		NetAPIManager.requestReturnStrGetNoCache(context, "MsgInfo/GetOneSmsNew/", param, new DataCallBack() {
			@Override
			public void processData(int code, String tag, Object obj) {
				if(code == 1 && obj != null) {
					if(!TextUtils.isEmpty(obj.toString())) {
						List<Message> msgList = JSON.parseArray(obj.toString(), Message.class);
						if(msgList != null && msgList.size()>0) {
							for (int i = 0; i < msgList.size(); i++) {
								Message message = msgList.get(i);
								// Only messages from the current target are kept.
								if(!message.getUserGuid().equals(targetUserGuid)) {
									continue;
								}
								boolean exists = false;
								// A message already listed with the same body guid is skipped, so
								// a repeated broadcast adds no duplicate row.
								for (int j = 0; j < sessionList.size(); j++) {
									if(message.getBodyguid().equals(sessionList.get(j).getBodyGuid())) {
										exists = true;
										break;
									}
								}
								if(exists) {
									continue;
								}
								// New rows are appended unsorted at the end of sessionList.
								Session session = new Session(message.getUserGuid(), message.getContent(), message.getSendTimeStr(), message.getVoices(), message.getImgs(), message.getVideos(), message.getBodyguid(), false, "");
								session.setThumbImgs(message.getImgs());
								sessionList.add(session);
							}
							if(adapter == null) {
								if(TextUtils.isEmpty(reciveUserHead)) {
									adapter = new ChatMsgViewAdapter(context, sessionList, sp, targetUserHead,targetUserName,mMediaPlayer,flag,reciveUserName,reciveUserGuid,targetUserGuid);
								} else {
									adapter = new ChatMsgViewAdapter(context, sessionList, sp, targetUserHead,targetUserName,mMediaPlayer,flag,reciveUserName,reciveUserGuid,reciveUserHead,targetUserGuid);
								}
								sessionLV.setAdapter(adapter);
							} else {
								adapter.setSessionList(sessionList);
							}
							//加载更多第二页定位在10
							if(PAGEINDEX > 1) {
								sessionLV.post(new Runnable() {
									@Override
									public void run() {
										sessionLV.setSelection(10);
									}
								});
							} else {
								sessionLV.post(new Runnable() {
									@Override
									public void run() {
										sessionLV.setSelection(sessionLV.getCount() - 1);
									}
								});
							}
						}
					}
				}
			}
		});
	}
	
	/**
	 * 删除会话
	 * 
	 * @param session
	 * @param position
	 */
	public void delSession(final Session session, final int position) {
		// 用户删除消息
		if (!TextUtils.isEmpty(session.getBodyGuid())) {
			//根据消息类型选择删除接口
			String url;
			// isMsgType picks the received-message endpoint; otherwise the sent-message endpoint
			// is used.
			if(session.isMsgType()) {
				url = "MsgInfo/DeleteReciveSms/";
			} else {
				url = "MsgInfo/DeleteSendSms/";
			}
			NetAPIManager.requestReturnStrGetNoCache(context, url, session.getBodyGuid(), new DataCallBack() {
				@Override
				public void processData(int code, String tag, Object obj) {
					if(code == 1 && obj != null) {
						String result = obj.toString();
						// Only an exact "true" reply removes the row from the list, the adapter
						// and the local database.
						if("true".equals(result)) {
							sessionList.remove(session);
							adapter.delSession(position);
							if(session.getBodyGuid() != null) {
								sessionDB.deleteBy(session.getBodyGuid());
							}
						} else {
							showToast("删除失败");
						}
					}
				}
			});
		}
	}
	
	// Returns a new array one longer with str appended. Building n entries this way copies O(n²)
	// elements, which is fine for the six-photo limit.
	private static String[] insert(String[] arr, String str) {
		int size = arr.length;
		String[] tmp = new String[size + 1];
		System.arraycopy(arr, 0, tmp, 0, size);
		tmp[size] = str;
		return tmp;
	}

	@Override
	protected void onPause() {
		// Leaving the screen resets the recording UI and ends the VoiceTask loop.
		cancalVoice();
		super.onPause();
	}

	@Override
	protected void onStop() {
		cancalVoice();
		if(vibrator!=null)
		vibrator.cancel();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		//注销广播
		EventBus.getDefault().unregister(this);
		// Unregisters what onCreate registered, stops the recorder, and releases the player.
		// mMediaPlayer is nulled afterwards, so it must not be used after onDestroy.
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
		if(sessionList!=null)
		sessionList.clear();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Leaves at once when there is no text and nothing queued; otherwise a confirmation dialog
		// asks first.
		if(TextUtils.isEmpty(contentET.getText().toString())&&photoList.size()<=0) {
			finish();
		}else {
			ToastUtil.showDialogRevise(context, "已填写的内容将丢失,确定离开吗？",
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					finish();
				}
			});
		}
	}

	public class VoiceTask extends Thread{
		@Override
		public void run() {
			// Increments before sleeping, so the first tick happens right away. On the 21st tick
			// the value is clamped to 20, the max message is posted, and the loop ends.
			while (isLongClick && voiceTask == this) {
				System.out.println("进来录音了吗====" + recordTime);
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

	public class PlayVoiceTask extends Thread{
		@Override
		public void run() {
			// Posts one refresh per second until playTime equals recordTime. Both hold whole
			// numbers, so the float equality holds: recordTime 4 gives four refreshes.
			while (playVoice) {
				System.out.println("进来播放了吗=====" + playTime);
				playTime++;
				if (playTime == recordTime) {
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
	// Read by the running VoiceTask on every loop to check that it is still the current recording
	// thread.
	private VoiceTask voiceTask;
	private Vibrator vibrator;
}
