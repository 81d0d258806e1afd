/*
 * Composes and sends a group message from the receivers, text, optional reservation time, urgent
 * flag and one kind of attachment chosen on this screen: photos, one video or one voice recording.
 * Choosing one kind disables the other media buttons. Text-only and urgent messages go to the
 * Msg/SendTeacherSms endpoint through handleSendMessage, sendMsg, sendMessage and sendTextMsg.
 * Messages with attachments are queued in Constant.uploadList and handed to
 * UploadFileServieRevise, and the UpdateProgress events that come back over EventBus drive
 * onEventMainThread. Voice recording starts with a long press on yuyinRecord, is timed by a
 * one-second VoiceTask thread that posts to handler, and ends in onTouch. Receivers picked on
 * another screen arrive by broadcast in addPersonReceiver, and an unsent message is kept in
 * SharePreferenceUtil by setCache and restored by initData.
 */
package com.oblenix.app.activity.revise.teacher;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.DateTimePickDialogUtil;
import com.oblenix.app.activity.R;
import com.oblenix.app.activity.revise.ReviseMediaRecorderActivity;
import com.oblenix.app.activity.revise.ReviseVideoPlayActivity;
import com.oblenix.app.activity.revise.UploadFileDetailActivity;
import com.oblenix.app.adapter.revise.ReviseGridViewAddApeakAdapter;
import com.oblenix.app.imagecache.Images;
import com.oblenix.app.model.Child;
import com.oblenix.app.model.Group;
import com.oblenix.app.model.eventbus.Permission;
import com.oblenix.app.model.eventbus.UpdateProgress;
import com.oblenix.app.model.revise.SendMessage;
import com.oblenix.app.network.NetworkTool;
import com.oblenix.app.service.revise.UploadFileServieRevise;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.DataConstant;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.PhotoUtilNew;
import com.oblenix.app.util.ScreenUtils;
import com.oblenix.app.util.SharePreferenceUtil;
import com.oblenix.app.util.ToastUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.revise.DensityUtil;
import com.oblenix.app.util.revise.SoftKeyboardUtil;
import com.oblenix.app.util.revise.SDCardUtil;
import com.oblenix.app.util.revise.VideoUtil;
import com.oblenix.app.util.revise.VoiceAnimUtil;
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
import org.json.JSONObject;

public class ReviseSendMessageAdminActivity extends BaseActivity
		implements OnClickListener, OnCheckedChangeListener, TextWatcher, OnTouchListener{

	/**
	 * Stored into Constant.ACTIVITYNAME in onPause.
	 */
	private Class ACTIVITY_TAG = getClass();

	private String TAG = ReviseSendMessageAdminActivity.class.getSimpleName();

	/**
	 * urgentCK switches isEmergency and hides the media controls. ck_msgOrder turns the message
	 * into a reservation and opens the date picker.
	 */
	private CheckBox urgentCK, ck_msgOrder;
	
	private LinearLayout urgentLayout, emergencyLayout, mediaLayout, pointsMsgLayout;
	private CircleProgressView circleProgressbar;

	private LinearLayout bottomLayout;

	private RelativeLayout msgReceiverLayout, titleBarLayout;

	private LinearLayout SelectPersonLayout;

	private EditText msgContent, orderTime;

	/**
	 * handleSendMessage checks receivers only by whether msgReceiver's text is non-empty, so this
	 * text is cleared after every successful send.
	 */
	private TextView msgReceiver, msgLastText, lastInputText,AllTeacher,AllStudent,MorePerson;

	private SharePreferenceUtil sp = null;

	private Button mLeft, mRight;
	private TextView mTitle;

	/**
	 * The SendMsg field is read by the SENDMSG_OK and SENDMSG_ERR cases of handler. sendTextMsg's
	 * callback declares locals with the same names, so it does not write these fields.
	 * initStartDateTime holds the current time in sdf format and is used to reset orderTime.
	 */
	private String SendResult, SendMsg, initStartDateTime = null;

	/**
	 * Billed length of the current text as computed by msgTotalCount in afterTextChanged, compared
	 * with the school's maximum word count.
	 */
	private int msgLastCount;

	private int receiveObj = -1;

	private int isEmergency = 0; // 0为普通消息，1为紧急消息

	/**
	 * isToast is 0 until the over-limit toast has been shown once, then 1. handleSendMessage sets
	 * it back to 0 on each text send.
	 */
	private int isToast = 0, editStart, editEnd;

	private CharSequence temp;// 输入框当前文本

	/**
	 * Message codes for handler. SENDMSG_ERR is posted by sendTextMsg when the response cannot be
	 * parsed.
	 */
	private static final int SENDMSG_OK = 3;

	private static final int RECORD_NO = 0;
	/** 开始录音 **/
	private static final int RECORD_ING = 1;
	/** 结束录音 **/
	private static final int RECORD_ED = 2;

	private static final int SENDMSG_ERR = 4;

	private static final int SAVEDRAFT_OK = 5;

	private static final int SAVEDRAFT_ERR = 6;

	private static final int SELECT_DRAFT = 1;

	private static final int SELECT_PERSON = 2;

	/** 重新获取业务成功 **/
	private static final int SCHOOL_BUSINESS_OK = 7;

	private static final int NETWORK_ERR = 103;

	private static final int DEL_OK = 104;

	private static final int DEL_ERR = 105;

	private static final int REGETDAILYTYPE_OK = 106;

	/**
	 * Codes posted by the worker threads: VOICE_TIME_REFSH each recording second,
	 * VOICE_TO_MAX_TIME once MAX_TIME is passed, and VOICE_PLAY_REFSH each playback second.
	 */
	private static final int VOICE_TIME_REFSH = 107;

	private static final int VOICE_TO_MAX_TIME = 108;

	private static final int VOICE_PLAY_REFSH = 109;

	private static final int VOICE_PLAY_STOP = 110;

	private static final int MIN_TIME = 1;

	/** 录音最长时间(秒) **/
	private static final int MAX_TIME = 20;

	/** 是否正在录音 **/
	private boolean isLongClick;

	/**
	 * Path of the attached video. It is set to Constant.VIDEO_PATH_SMS after recording, to the
	 * picked file after picking, or to the restored draft path. addPhotosOrVideoSession tests its
	 * "video_sms.mp4" suffix.
	 */
	private String localVideoUrl;

	private FrameLayout mVideoLayout;

	/**
	 * One player is shared by playMusic and playVoice. It is created in initData and released in
	 * onDestroy.
	 */
	private MediaPlayer mMediaPlayer;

	private VoiceAnimUtil voiceAnimUtil;

	/**
	 * Its touch listener returns true, so touches on this background do not reach the views
	 * beneath it.
	 */
	private View mVoiceBg;

	private double mRecord_Volume;// 音量

	private float mRecord_Time;

	private LinearLayout yuyinLayout;

	private LinearLayout wordsNumLayout, yuyueLayout,waitUploadLayout;

	private FrameLayout mTimelayout;

	private ImageButton btnYuyin;

	private ImageView mTimeDot, deleteVoiceImage, voiceImg, mPlayImage, mDeleteImage,arrowBtn;

	private TextView voiceTimeTV, mVoiceTitle, mDotView, mPlayCircleView, mDeleteCircleView,waitUploadNum;

	private TextView mPlayCircleLine, mDeleteCircleLine;

	private PhotoUtilNew photoUtil;

	private GridView mGridView;

	/**
	 * photoList is the shared attachment list. It holds image paths, or the single entry
	 * mRecordPath for a voice clip, and the adapter keeps the same reference, so changes show
	 * after notifyDataSetChanged. tempPhotoList keeps a copy taken at upload time so a failed
	 * upload (state -2) can restore it.
	 */
	private ArrayList<String> photoList, tempPhotoList;

	private ImageButton yuyinRecord, btn_yuyin, btn_img, btn_photo, btn_video, btnYuyinStop;

	/**
	 * 1 when the attachment is the voice recording rather than images. It is passed to the upload
	 * service as the "voiceFlag" extra.
	 */
	private int voiceFlag = 0;
	
	private Vibrator vibrator;

	/**
	 * Request code for ReviseMediaRecorderActivity. onActivityResult compares the result with that
	 * activity's MEDIA_RESULTCODE constant.
	 */
	public final int MEDIA_RECORDER = 101;

	public final int MEDIA_RESULTCODE = 102;

	private float voiceTime;

	/**
	 * Counts long presses on the record button, stopping at 4. VOICE_TIME_REFSH skips its
	 * empty-file permission check while this is 1, so the first press is never treated as a
	 * denial.
	 */
	private int longClickTimes  = 0;
	
	private ReviseGridViewAddApeakAdapter myAdapter;

	private FrameLayout voiceLayout;

	private ImageView mVideoThumbnail;

	private LinearLayout mVoiceLayout, mVoiceOperateLayout;

	private ImageView mPlayVoice, mDeleteVoice;

	private FrameLayout mPlayVoiceLayout, mDeleteVoiceLayout, yuyinPlayLayout;

	private MP3Recorder recorder;

	/**
	 * The same path the recorder writes to. Its presence in photoList marks a voice attachment in
	 * onCheckedChanged and elsewhere.
	 */
	private String mRecordPath = Constant.VOICE_PATH_SMS;

	private int mPlayCurrentPosition;

	private TextView emergencyMaxNum;

	private PopupWindow popupWindow;

	private int tempReviewNum;

	/**
	 * Receiver kind sent as ObjType: 0 all staff, 1 all children, 2 whole class, 3 people or
	 * groups picked on the select screen, and -1 until one is chosen.
	 */
	private int objType = -1;

	/**
	 * tempGuids and tempGroupGuids are the comma-joined guids built by addPersonReceiver, and
	 * handleSendMessage sends them. tempNames and tempGroupNames hold shortened display text.
	 */
	private String tempGuids = "", userGuids = "", groupGuids = "", tempGroupGuids = "", tempNames = "", tempGroupNames = "";

	/**
	 * Number of people picked, counted in addPersonReceiver as individual names plus each group's
	 * getGroupNum.
	 */
	private int receiverNum = 0;

	/**
	 * Whole seconds counted by VoiceTask (recordTime) and PlayVoiceTask (playTime), kept as
	 * floats.
	 */
	private float recordTime = 0.0f, playTime = 0.0f;

	private EditText contentET;
	
	/**
	 * Trimmed text from handleSendMessage. sendTextMsg may append the personal signature before
	 * sending.
	 */
	private String contentStr;
	
	private String draftGuid = "";

	private SendMessage sendMessage;
	/**
	 * sdf makes the display form with Chinese date markers. Replacing the year and month markers
	 * with "-" and dropping the day marker turns "yyyy年MM月dd日 HH:mm" into the sdf1 form
	 * "yyyy-MM-dd HH:mm", which handleSendMessage parses back.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
	SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	/**
	 * Loop condition of PlayVoiceTask. Stopping playback clears it so the thread ends.
	 */
	private boolean playVoice = true;

	private boolean mPlayState;// 播放状态
	
	private String titleFlag;

	/**
	 * btn_photo sets this false before opening the camera, which blocks repeat taps. onResume and
	 * the camera result set it true again, and a Permission event of type 0 sets it false.
	 */
	private boolean isCameraPermission = true;

	private boolean isVoicePermission = true;

	private int contentType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ADJUST_RESIZE shrinks the layout above the keyboard, and STATE_HIDDEN keeps the keyboard
		// closed when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
				| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.activity_revise_sendmessage);
		// The recorder writes to Constant.VOICE_PATH_SMS, the same file as mRecordPath, so the
		// recorded clip is the file later played and uploaded.
		recorder = new MP3Recorder(Constant.VOICE_PATH_SMS, 8000);
		// The receiver and the EventBus registration are both undone in onDestroy.
		registerBroadcast();
		EventBus.getDefault().register(this);
		recorder.setHandle(handler);
		// initView must run before initData because initData writes into the views found here.
		initView();
		initData();
	}
	
	@Override
	protected void initView() {
		super.initView();
		Intent intent = getIntent();
		// A "NO_TITLE" extra hides the title bar. Any non-null titleFlag also stops sendMsg and
		// handler from showing or dismissing the progress dialog.
		titleFlag = intent.getStringExtra("NO_TITLE");
		
		titleBarLayout = (RelativeLayout)findViewById(R.id.titleBarLayout);
		urgentLayout = (LinearLayout)findViewById(R.id.urgentLayout);
		msgReceiverLayout = (RelativeLayout)findViewById(R.id.msgReceiverLayout);
		SelectPersonLayout = (LinearLayout)findViewById(R.id.SelectPersonLayout);
		bottomLayout = (LinearLayout)findViewById(R.id.bottomLayout);
		
		if(titleFlag != null && titleFlag.equals("NO_TITLE")){
			titleBarLayout.setVisibility(View.GONE);
		}
		
		urgentCK = (CheckBox)findViewById(R.id.urgentCK);
		msgReceiver = (TextView)findViewById(R.id.etMsgReceiver);
		msgContent = (EditText)findViewById(R.id.etMsgContent);
		ck_msgOrder = (CheckBox)findViewById(R.id.ck_msgOrder);
		orderTime = (EditText)findViewById(R.id.inputDate);
		wordsNumLayout = (LinearLayout)findViewById(R.id.wordsNumLayout);
		yuyueLayout = (LinearLayout)findViewById(R.id.yuyueLayout);
		lastInputText = (TextView)findViewById(R.id.lastInputText);
		msgLastText = (TextView)findViewById(R.id.msgLastText);
		AllTeacher = (TextView)findViewById(R.id.AllTeacher);
		AllStudent = (TextView)findViewById(R.id.AllStudent);
		MorePerson = (TextView)findViewById(R.id.MorePerson);
		arrowBtn = (ImageView)findViewById(R.id.arrowBtn);
		
		// The reservation time is not typed. It is filled by the picker that ck_msgOrder opens.
		orderTime.setEnabled(false);
		orderTime.setClickable(false);

		msgContent.addTextChangedListener(this);
		msgContent.setOnLongClickListener(new LongClickListener());
		orderTime.setOnClickListener(this);
		ck_msgOrder.setOnCheckedChangeListener(this);
		urgentCK.setOnCheckedChangeListener(this);
		AllTeacher.setOnClickListener(this);
		AllStudent.setOnClickListener(this);
		MorePerson.setOnClickListener(this);
		msgReceiverLayout.setOnClickListener(this);
		arrowBtn.setOnClickListener(this);
		bottomLayout.setOnClickListener(this);
		
		mLeft = (Button)findViewById(R.id.left);
		mRight = (Button)findViewById(R.id.right);
		mTitle = (TextView)findViewById(R.id.title);
		
		mTitle.setText("群发消息");
		mRight.setText("发送");
		mRight.setVisibility(View.VISIBLE);
		mLeft.setOnClickListener(this);
		mRight.setOnClickListener(this);
		
		waitUploadLayout = (LinearLayout)findViewById(R.id.waitUploadLayout);
		waitUploadNum = (TextView)findViewById(R.id.waitUploadNum);
		
		btn_yuyin = (ImageButton)findViewById(R.id.btn_yuyin);
		btn_img = (ImageButton)findViewById(R.id.btn_img);
		btn_photo = (ImageButton)findViewById(R.id.btn_photo);
		btn_video = (ImageButton)findViewById(R.id.btn_video);

		mediaLayout = (LinearLayout)findViewById(R.id.mediaLayout);
		pointsMsgLayout = (LinearLayout)findViewById(R.id.pointsMsgLayout);
		
		waitUploadLayout.setOnClickListener(this);
		btn_yuyin.setOnClickListener(this);
		btn_img.setOnClickListener(this);
		btn_photo.setOnClickListener(this);
		btn_video.setOnClickListener(this);

		mGridView = (GridView)findViewById(R.id.gridView);
		mGridView.setVisibility(View.GONE);

		mVideoLayout = (FrameLayout)findViewById(R.id.videoLayout);

		mVideoThumbnail = (ImageView)findViewById(R.id.videoThumbnail);
		mVideoThumbnail.setVisibility(View.GONE);

		mPlayImage = (ImageView)findViewById(R.id.playImage);
		mPlayImage.setVisibility(View.GONE);

		mDeleteImage = (ImageView)findViewById(R.id.deleteImage);

		voiceLayout = (FrameLayout)findViewById(R.id.mVoiceLayout);

		deleteVoiceImage = (ImageView)findViewById(R.id.deleteVoiceImage);

		voiceImg = (ImageView)findViewById(R.id.voiceImg);

		mVoiceLayout = (LinearLayout)findViewById(R.id.voiceLayout);
		mVoiceBg = findViewById(R.id.voiceBg);

		yuyinLayout = (LinearLayout)findViewById(R.id.yuyinLayout);
		mTimelayout = (FrameLayout)findViewById(R.id.timelayout);
		mTimeDot = (ImageView)findViewById(R.id.timeDot);
		voiceTimeTV = (TextView)findViewById(R.id.voiceTimeTV);

		mVoiceTitle = (TextView)findViewById(R.id.voiceTitle);
		yuyinRecord = (ImageButton)findViewById(R.id.yuyinRecord);
		mVoiceOperateLayout = (LinearLayout)findViewById(R.id.voiceOperateLayout);
		mPlayVoiceLayout = (FrameLayout)findViewById(R.id.playVoiceLayout);
		mDotView = (TextView)findViewById(R.id.dotView);
		mDeleteVoiceLayout = (FrameLayout)findViewById(R.id.deleteVoiceLayout);
		mPlayCircleLine = (TextView)findViewById(R.id.playCircleLine);
		mPlayCircleView = (TextView)findViewById(R.id.playCircleView);
		mDeleteCircleLine = (TextView)findViewById(R.id.deleteCircleLine);
		mDeleteCircleView = (TextView)findViewById(R.id.deleteCircleView);
		mPlayVoice = (ImageView)findViewById(R.id.playVoice);
		mDeleteVoice = (ImageView)findViewById(R.id.deleteVoice);
		yuyinPlayLayout = (FrameLayout)findViewById(R.id.yuyinPlayLayout);
		circleProgressbar = (CircleProgressView)findViewById(R.id.circleProgressbar);
		btnYuyinStop = (ImageButton)findViewById(R.id.btnYuyinStop);
		
		emergencyMaxNum = (TextView)findViewById(R.id.emergencyMaxNum);
		emergencyLayout = (LinearLayout)findViewById(R.id.emergencyLayout);

		mPlayVoiceLayout.setVisibility(View.GONE);
		mPlayCircleLine.setVisibility(View.GONE);
		mPlayCircleView.setVisibility(View.GONE);
		mPlayVoice.setVisibility(View.GONE);
		mDeleteVoiceLayout.setVisibility(View.GONE);
		mDeleteCircleLine.setVisibility(View.GONE);
		mDeleteCircleView.setVisibility(View.GONE);
		mDeleteVoice.setVisibility(View.GONE);
		mDotView.setVisibility(View.GONE);

		yuyinRecord.setOnTouchListener(this);
		// A long press starts recording. The following ACTION_UP in onTouch stops it and decides
		// whether to keep the clip.
		yuyinRecord.setOnLongClickListener(new OnLongClickListener(){
			@Override
			public boolean onLongClick(View v) {
				if(longClickTimes < 4){
					longClickTimes ++;
				}
				if(!isVoicePermission){
					ToastUtil.showDialogReviseNoNegative(context, "未授权３Ａ幼教助手使用相机权限!", "知道了");
				} else if(!recorder.isRecording()){
					vibrator = (Vibrator)getSystemService(Service.VIBRATOR_SERVICE); 
					vibrator.vibrate(100);
					recorder.start();	
				
					isLongClick = true;
					mVoiceTitle.setVisibility(View.GONE);
					mTimelayout.setVisibility(View.VISIBLE);
					downTime = System.currentTimeMillis();
					Log.i(TAG,"=====downTime="+downTime);
					// Replacing voiceTask ends any earlier thread, because VoiceTask loops only
					// while voiceTask is the thread itself.
					voiceTask = null;
					voiceTask = new VoiceTask();
					voiceTask.start();
					
					// The button grows from half size to full size around its centre over 500 ms
					// as recording starts.
					AnimationSet animationSet = new AnimationSet(true);
					ScaleAnimation scaleAnimation = new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f,
							Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
					scaleAnimation.setDuration(500);
					animationSet.addAnimation(scaleAnimation);
					
					yuyinRecord.startAnimation(animationSet);
					
					
					AnimationSet animationSet2 = new AnimationSet(true);
					ScaleAnimation scaleAnimation2 = new ScaleAnimation(0.5f, 1.0f, 1.0f, 1.0f,
							Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
					scaleAnimation2.setDuration(1000);
					animationSet2.addAnimation(scaleAnimation2);
				}
				return false;
			}
		});
		yuyinPlayLayout.setOnClickListener(this);
		circleProgressbar.setOnClickListener(this);
		btnYuyinStop.setOnClickListener(this);
		
		// recordTime is 0 here, so the label reads "0s".
		voiceTimeTV.setText((int)recordTime+"s");
		
		cancalVoice();

		mVideoThumbnail.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ReviseSendMessageAdminActivity.this, ReviseVideoPlayActivity.class);
				intent.putExtra("videoURI", localVideoUrl);
				startActivity(intent);
			}
		});
		// Removing the video only hides its views. mVideoThumbnail.isShown() then becomes false,
		// so later sends and setCache treat the message as having no video.
		mDeleteImage.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				mVideoThumbnail.setVisibility(View.GONE);
				mDeleteImage.setVisibility(View.GONE);
				mPlayImage.setVisibility(View.GONE);
				btn_img.setClickable(true);
				btn_photo.setClickable(true);
				btn_yuyin.setClickable(true);
				btn_img.setImageResource(R.drawable.icon_tupian_1);
				btn_photo.setImageResource(R.drawable.icon_paizhao_1);
				btn_yuyin.setImageResource(R.drawable.icon_yuyin_1);
				
				arrowBtn.setVisibility(View.VISIBLE);
				arrowBtn.setImageResource(R.drawable.icon_yuyue);
			}

		});
		// The voice clip is kept as mRecordPath in photoList, so clearing the list and voiceFlag
		// removes the attachment.
		deleteVoiceImage.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				photoList.clear();
				voiceFlag = 0;
				voiceLayout.setVisibility(View.GONE);
				btn_img.setClickable(true);
				btn_photo.setClickable(true);
				btn_yuyin.setClickable(true);
				btn_video.setClickable(true);
				btn_img.setImageResource(R.drawable.icon_tupian_1);
				btn_photo.setImageResource(R.drawable.icon_paizhao_1);
				btn_yuyin.setImageResource(R.drawable.icon_yuyin_1);
				btn_video.setImageResource(R.drawable.icon_shipin_1);
				
				
				arrowBtn.setVisibility(View.VISIBLE);
				arrowBtn.setImageResource(R.drawable.icon_yuyue);
			}

		});

		voiceImg.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				playVoice(mRecordPath, voiceImg);
			}
		});

		mVoiceBg.setOnTouchListener(new OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}

		});
		
		// The keyboard's send key sends the message. Returning true consumes every editor action,
		// including ones other than send.
		msgContent.setOnEditorActionListener(new OnEditorActionListener(){
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				switch (actionId){
					case EditorInfo.IME_ACTION_SEND:
						handleSendMessage();
						SoftKeyboardUtil.hideSoftKeyboard(msgContent);
						break;
					default:
						break;
				}
				return true;
			}
		});

	}

	@Override
	protected void initData() {
		
		super.initData();
		// Every visibility rule below reads the role and the school flags saved in these
		// preferences.
		sp = getSharePreferenceUtil();
		
		// The principal role sees both broadcast shortcuts and the main-teacher role only the class one. The teacher role sees the
		// children shortcut only when yxt_sms_t is 1.
		if(sp.getRole() == RoleType.PRINCIPAL){
			AllTeacher.setVisibility(View.VISIBLE);
			AllStudent.setVisibility(View.VISIBLE);
			AllStudent.setText("全体幼儿");
		}
		if(sp.getRole() == RoleType.MAIN_TEACHER){
			AllTeacher.setVisibility(View.GONE);
			AllStudent.setVisibility(View.VISIBLE);
			AllStudent.setText("全班幼儿");
		}
		if(sp.getRole() == RoleType.TEACHER){
			AllTeacher.setVisibility(View.GONE);
			if (sp.getYxtSmsT() == 1) {
				AllStudent.setVisibility(View.VISIBLE);
				AllStudent.setText("全体幼儿");
			}else{
				AllStudent.setVisibility(View.GONE);
			}
		}
		// For principals the urgent option depends only on the school's urgent flag.
		if(sp.getRole() == RoleType.PRINCIPAL){
			if (sp.getYxtJinji() == 1) {
				urgentLayout.setVisibility(View.VISIBLE);
			}else{
				urgentLayout.setVisibility(View.GONE);
			}
		}
		// Main teachers and teachers need both the school flag and the teacher flag before the urgent option
		// appears.
		if(sp.getRole() == RoleType.MAIN_TEACHER || sp.getRole() == RoleType.TEACHER){
			if (sp.getYxtJinji() == 1 && sp.getYxtJinjiTea() == 1) {
				urgentLayout.setVisibility(View.VISIBLE);
			}else{
				urgentLayout.setVisibility(View.GONE);
			}
		}
		
		// Before any input the remaining count equals the maximum.
		msgLastText.setText(sp.getYxtMaxWordCount()+"");
		emergencyMaxNum.setText(sp.getYxtMaxWordCount()+"");

		initStartDateTime = sdf.format(new Date());
		// orderTime starts at the current time in the sdf1 form.
		orderTime.setText(initStartDateTime.replace("年", "-").replace("月", "-").replace("日", ""));
		
		// One SendMessage is built here and reused for every send. Each send overwrites its
		// content, receivers and flags.
		sendMessage = new SendMessage();
		sendMessage.setRoleType(sp.getRole());
		sendMessage.setSchGuid(sp.getSchGuid());
		sendMessage.setUserGuid(sp.getGuid());
		
		photoUtil = new PhotoUtilNew(this);
		photoList = new ArrayList<String>();

		tempPhotoList = new ArrayList<String>();
		// The adapter holds the same photoList, so changes made in this class show after
		// notifyDataSetChanged.
		myAdapter = new ReviseGridViewAddApeakAdapter(context, photoList, mGridView, btn_video, mRight, msgContent);
		mGridView.setAdapter(myAdapter);
		mMediaPlayer = new MediaPlayer();
		
		// Restores text saved by setCache when the screen was last left.
		if(sp.getTempSessionContent() != null && sp.getTempSessionContent().length()>0)
		msgContent.setText(sp.getTempSessionContent());
		
		// setCache saves the video path, the voice path, or image paths each followed by a comma.
		// The checks run as ".mp4", then ".mp3", then ",", so even a single image is recognised by
		// its trailing comma.
		String tempUrl = sp.getTempSessionMedia();
		
		if(!TextUtils.isEmpty(tempUrl)){
			if(tempUrl.contains(".mp4")){
				localVideoUrl = tempUrl;
				int width = ScreenUtils.getScreenWidth(context);
				int size = width / 4;
				// If no thumbnail can be made, nothing is shown and no buttons are locked, so the
				// draft video is dropped from the screen.
				Bitmap bitmap = VideoUtil.getVideoThumbnail(Constant.VIDEO_PATH_SMS, size, size, MediaStore.Images.Thumbnails.MICRO_KIND);
				if(bitmap!=null){
					mVideoThumbnail.setImageBitmap(bitmap);
					mVideoLayout.setVisibility(View.VISIBLE);
					mVideoThumbnail.setVisibility(View.VISIBLE);
					mPlayImage.setVisibility(View.VISIBLE);
					mDeleteImage.setVisibility(View.VISIBLE);
					
					wordsNumLayout.setVisibility(View.GONE);
					arrowBtn.setVisibility(View.GONE);
					arrowBtn.setImageResource(R.drawable.icon_yuyue);
					yuyueLayout.setVisibility(View.GONE);
					

					btn_img.setClickable(false);
					btn_yuyin.setClickable(false);
					btn_photo.setClickable(false);
					btn_video.setClickable(false);
					btn_img.setImageResource(R.drawable.icon_tupian);
					btn_yuyin.setImageResource(R.drawable.icon_yuyinkwr);
					btn_photo.setImageResource(R.drawable.icon_paizhao);
					btn_video.setImageResource(R.drawable.icon_shipin);
				}
			}else if(tempUrl.contains(".mp3")){
				// The voice draft is restored by pointing photoList at mRecordPath, the file the
				// recorder writes.
				voiceFlag = 1;
				photoList.clear();
				photoList.add(mRecordPath);
				voiceLayout.setVisibility(View.VISIBLE);
				mVoiceLayout.setVisibility(View.GONE);
				
				wordsNumLayout.setVisibility(View.GONE);
				arrowBtn.setVisibility(View.GONE);
				arrowBtn.setImageResource(R.drawable.icon_yuyue);
				yuyueLayout.setVisibility(View.GONE);


				btn_img.setClickable(false);
				btn_photo.setClickable(false);
				btn_video.setClickable(false);
				btn_yuyin.setClickable(false);
				btn_img.setImageResource(R.drawable.icon_tupian);
				btn_photo.setImageResource(R.drawable.icon_paizhao);
				btn_video.setImageResource(R.drawable.icon_shipin);
				btn_yuyin.setImageResource(R.drawable.icon_yuyinkwr);
				
			}else if(tempUrl.contains(",")){
				// split drops the trailing empty string, so "a.jpg,b.jpg," yields two paths.
				for(int i=0;i<tempUrl.split(",").length;i++){
					photoList.add(tempUrl.split(",")[i]);
				}
				if(photoList.size()>0)
					mGridView.setVisibility(View.VISIBLE);
				myAdapter.notifyDataSetChanged();
				
				wordsNumLayout.setVisibility(View.GONE);
				arrowBtn.setVisibility(View.GONE);
				arrowBtn.setImageResource(R.drawable.icon_yuyue);
				yuyueLayout.setVisibility(View.GONE);


				btn_video.setClickable(false);
				btn_yuyin.setClickable(false);
				btn_video.setImageResource(R.drawable.icon_shipin);
				btn_yuyin.setImageResource(R.drawable.icon_yuyinkwr);
			}
			
		}
		
	}

	/**
	 * Returns the voice panel to its idle state: the hold-to-talk prompt is shown, the timer and
	 * playback controls are hidden, and recordTime goes back to 0.
	 */
	private void cancalVoice(){
		isLongClick = false;
		recordTime = 0f;
		mVoiceTitle.setText("按住说话");
		mVoiceTitle.setVisibility(View.VISIBLE);
		mTimelayout.setVisibility(View.GONE);
		mVoiceBg.setVisibility(View.GONE);
		mVoiceOperateLayout.setVisibility(View.INVISIBLE);
		yuyinPlayLayout.setVisibility(View.GONE);
		yuyinRecord.setVisibility(View.VISIBLE);
	}

	/**
	 * Shows the recorded clip as the attachment, hides the word count and reservation controls,
	 * and locks all four media buttons. The alternate icons mark them as disabled.
	 */
	private void showVoice(){
		voiceLayout.setVisibility(View.VISIBLE);
		mVoiceLayout.setVisibility(View.GONE);
		
		wordsNumLayout.setVisibility(View.GONE);
		arrowBtn.setVisibility(View.GONE);
		arrowBtn.setImageResource(R.drawable.icon_yuyue);
		yuyueLayout.setVisibility(View.GONE);

		
		btn_img.setClickable(false);
		btn_photo.setClickable(false);
		btn_video.setClickable(false);
		btn_yuyin.setClickable(false);
		btn_img.setImageResource(R.drawable.icon_tupian);
		btn_photo.setImageResource(R.drawable.icon_paizhao);
		btn_video.setImageResource(R.drawable.icon_shipin);
		btn_yuyin.setImageResource(R.drawable.icon_yuyinkwr);
	}
	
	   @Override
		   public void onClick(View v) {
		   switch (v.getId()){
			   case R.id.left:
					// Leaving clears the picked receivers but saves the unsent text and media
					// through setCache, as onBackPressed does.
					Constant.msgReceivers.clear();
					setCache();
					finish();
				   break;

			   case R.id.right:
				   handleSendMessage();
				   break;

				case R.id.bottomLayout:
					// Tapping the empty area below the text focuses it and forces the keyboard
					// open.
					msgContent.setFocusable(true);
					msgContent.requestFocus();
						InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);   
						imm.showSoftInput(msgContent, InputMethodManager.SHOW_FORCED);
				   break;
			 case R.id.waitUploadLayout://点击待上传布局，上传管理页面
				 startActivity(new Intent(this,UploadFileDetailActivity.class));
			   	break;
			 case R.id.btn_img:
				 if(SDCardUtil.isSDCardCanUse(context)){
					// The picker gets the current list and a limit of 6. Its result replaces
					// photoList in onActivityResult.
					photoUtil.pickMultiPhotos(photoList, 6, true);
				 }
				break;
			case R.id.msgReceiverLayout:
				// A teacher without the yxt_sms_t flag sees no broadcast shortcuts, so the tap
				// opens the person picker directly. Other roles toggle the shortcut panel.
				if(sp.getRole() == RoleType.TEACHER && sp.getYxtSmsT() != 1){
					Intent intent = new Intent(this, ReviseSendMessageSelectPersonActivity.class);
					startActivity(intent);
				}else{
					if(SelectPersonLayout.getVisibility() == View.GONE){
						SelectPersonLayout.setVisibility(View.VISIBLE);
					}else{
						SelectPersonLayout.setVisibility(View.GONE);
					}
						
				}
					
				 break;
			case R.id.AllTeacher:
					// Choosing all staff clears any individually picked receivers. The receiver
					// then reaches the server only through objType 0.
					Constant.tempMsgReceivers.clear();
					Constant.tempMsgReceiversG.clear();
					
					msgReceiver.setText("全体教工");
					userGuids = "";
					groupGuids = "";
					Constant.tempReceiveObj = 1;
					objType = 0;
					SelectPersonLayout.setVisibility(View.GONE);
				break;
			case R.id.AllStudent:
					Constant.tempMsgReceivers.clear();
					Constant.tempMsgReceiversG.clear();
					// Principals and teachers send to all children (objType 1), while a main
					// teacher sends to the class (objType 2).
					if(sp.getRole() == RoleType.PRINCIPAL || sp.getRole() == RoleType.TEACHER){
						msgReceiver.setText("全体幼儿");
						objType = 1;
					}else if(sp.getRole() == RoleType.MAIN_TEACHER){
						msgReceiver.setText("全班幼儿");
						objType = 2;
					}
					userGuids = "";
					groupGuids = "";
					Constant.tempReceiveObj = 0;
					SelectPersonLayout.setVisibility(View.GONE);
				break;
			case R.id.MorePerson:
					Intent mIntent = new Intent(this, ReviseSendMessageSelectPersonActivity.class);
					startActivity(mIntent);
					SelectPersonLayout.setVisibility(View.GONE);
			   	break;
			 case R.id.btn_photo:
				 // The flag is cleared before the camera opens, so a second tap before
				 // onActivityResult or onResume shows the permission dialog instead.
				 if(isCameraPermission){
					 isCameraPermission = false;
					 if(SDCardUtil.isSDCardCanUse(context)){
						 if(photoList.size() < 6){
							 photoUtil.takePhoto();
						 }else{
							 showToast("一次最多上传6张图片");
						 }
					}
				 }else{
					 ToastUtil.showDialogReviseNoNegative(context, "未授权３Ａ幼教助手使用相机权限!", "知道了");
				 }
				break;

			 case R.id.btn_yuyin:
				 // Choosing voice discards any picked photos or video and toggles the recording
				 // panel.
				 photoList.clear();
				 mGridView.setVisibility(View.GONE);
				 mVideoLayout.setVisibility(View.GONE);
				 
				 if(mVoiceLayout.isShown()){
					 mVoiceLayout.setVisibility(View.GONE);
				 }else{
					 mVoiceLayout.setVisibility(View.VISIBLE);
				}
				break;
			 case R.id.btn_video:
				 // The recorder screen is told the clip is for a message with type "sms". Its
				 // result is handled under MEDIA_RECORDER.
				 if(SDCardUtil.isSDCardCanUse(context)){
					 mVoiceLayout.setVisibility(View.GONE);
					  photoList.clear();
					  mGridView.setVisibility(View.GONE);
					  Intent intent = new Intent(this, ReviseMediaRecorderActivity.class);
					  intent.putExtra("type", "sms");
					  startActivityForResult(intent, MEDIA_RECORDER);
				 }
				break;

			 case R.id.arrowBtn:
			   	if(yuyueLayout.getVisibility() == View.VISIBLE){
			   		yuyueLayout.setVisibility(View.GONE);
			   		arrowBtn.setImageResource(R.drawable.icon_yuyue);
			   	}else{
			   		yuyueLayout.setVisibility(View.VISIBLE);
			   		arrowBtn.setImageResource(R.drawable.icon_yuyue_active);
			   	}
				break;

			// Progress is reset and the counting thread is started before playMusic, so the ring
			// advances once per second while the clip plays.
			case R.id.btnYuyinStop:
				Log.i(TAG,"======点击播放录音");
				circleProgressbar.setProgress(0);
				playVoice = true;
				playTime = 0f;

				playVoiceTask = new PlayVoiceTask();
				playVoiceTask.start();
				playMusic(mRecordPath, btnYuyinStop);
				break;
			// Cancelling stops playback and clears playVoice so PlayVoiceTask ends, then resets
			// the panel.
			case R.id.vCancleBtn:
				if(mMediaPlayer.isPlaying()){
					mMediaPlayer.stop();
					playVoice = false;
				}
				voiceTimeTV.setText((int)recordTime+"s");
				cancalVoice();
				break;
			// Confirming stops playback, resets the panel and uploads the clip with the last
			// contentStr, but only when a network is available.
			case R.id.vOKBtn:
				if(mMediaPlayer.isPlaying()){
					mMediaPlayer.stop();
					playVoice = false;
				}
				voiceTimeTV.setText((int)recordTime+"s");
				cancalVoice();
				if(NetWorkUtil.isNetworkAvailable(context)) {
					sendMessage.setContent(contentStr);
					addPhotosOrVideoSession();
				}else{
					showToast("网络无连接");
				}
				break;
		}
		}
	   
	   private void handleSendMessage(){
		// The receiver check looks only at the displayed receiver text.
		if(!TextUtils.isEmpty(msgReceiver.getText().toString())){
			
			contentStr = msgContent.getText().toString().trim();
			
			sendMessage.setObjType(objType);
			sendMessage.setObjGuids(tempGuids);
			sendMessage.setObjTypeGuids(tempGroupGuids);
			sendMessage.setIsEmergency(isEmergency);

			// && binds tighter than ||, so the text path is taken when there is no attachment of
			// any kind, or whenever the message is urgent. For example, an urgent message with
			// photos still in photoList is sent as text only.
			if(photoList.size() == 0 && !mVideoThumbnail.isShown() && voiceLayout.getVisibility() != View.VISIBLE || isEmergency != 0){//纯文字

				isToast = 0;
				int maxWords = sp.getYxtMaxWordCount();

				// msgLastCount comes from afterTextChanged. With a maximum of 60 and a count of 65
				// the toast reports 5 characters too many and nothing is sent.
				if(msgLastCount > maxWords){
					ToastUtil.showToast(context, "字数限"+maxWords+"字，已超出"+(msgLastCount-maxWords)+"字,请适当删减");
				}else {
					
					if (ck_msgOrder.isChecked()) {
						try {
							// A time that does not parse in the sdf1 form throws, and the
							// exception is only printed, so nothing is sent.
							Date orderDate = sdf1.parse(orderTime.getText().toString());
							// The reservation must lie in the future. A time equal to now or
							// earlier is refused.
							if (orderDate.getTime() - System.currentTimeMillis() > 0) {
								sendMsg();
							}else{
								showToast("您预约的时间已过期，请重新预约");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else{
						sendMsg();
					}
				}
			}else{
				
				// Attachment messages are never reserved and carry the trimmed text without the
				// personal signature that sendTextMsg would add.
				sendMessage.setContent(contentStr);
				sendMessage.setIsReservation(0);
				sendMessage.setSendTime("");
				
				// voiceFlag is recomputed from what is on screen, so a visible voice clip wins
				// over stale flag values.
				if(voiceLayout.getVisibility() == View.VISIBLE){
					voiceFlag = 1;
				}else{
					voiceFlag = 0;
				}
				
				addPhotosOrVideoSession();
			}
		}else{
			showToast("请选择接收人");
		}
	}

	/**
	 * 将图片、视频或语音交给上传服务发送，并清空界面上的附件
	 */
	private void addPhotosOrVideoSession(){
		
		// The send button stays disabled until onEventMainThread sees the upload finish or fail.
		mRight.setClickable(false);

		// The same uid goes into the queue entry and the service intent, and onEventMainThread
		// matches progress events back to this upload by it.
		UUID uid = UUID.randomUUID();
		
		// Images, a video and a voice clip each get a queue entry of type 14, which
		// onEventMainThread filters on. The last argument is 0, 1 or 2 for the three branches.
		if(photoList.size() > 0 && voiceFlag != 1){
			UpdateProgress updateProgress = new UpdateProgress(0, 0, photoList.size(),  0, photoList.get(0),
					14, 0);
			updateProgress.uid = uid;
			Constant.uploadList.add(updateProgress);
		}else if(mVideoThumbnail.isShown()){
			
			// A picked video is added to photoList for the service, while a recorded one, whose
			// name ends in "video_sms.mp4", is not.
			if(!localVideoUrl.endsWith("video_sms.mp4"))
				photoList.add(localVideoUrl);
			
			int width = ScreenUtils.getScreenWidth(context);
			int size = width / 4;
			Bitmap bitmap = VideoUtil.getVideoThumbnail(localVideoUrl, size, size, MediaStore.Images.Thumbnails.MICRO_KIND);
			UpdateProgress videoProgress = new UpdateProgress(0, 0, 1, 0, bitmap,
					14, 1);
			videoProgress.uid = uid;
			Constant.uploadList.add(videoProgress);
		}else if(voiceFlag == 1){
			UpdateProgress updateProgress = new UpdateProgress(0, 0, 1, 0, 14, 2);
			updateProgress.uid = uid;
			Constant.uploadList.add(updateProgress);
		}
		// The service receives the shared sendMessage, the attachment list and voiceFlag. The
		// sending itself happens there.
		Intent uploadImgIntent=new Intent(context,UploadFileServieRevise.class);
		uploadImgIntent.putExtra("type", "sendMessage");
		uploadImgIntent.putExtra("uid",uid);
		uploadImgIntent.putExtra("sendMessage", sendMessage);
		uploadImgIntent.putExtra("photoList", photoList);
		uploadImgIntent.putExtra("voiceFlag", voiceFlag);
		startService(uploadImgIntent);
		showToast("正在上传..");
		
		// Removes the picked video path added above before the copy, so a failed upload restores
		// images but not that path.
		if(mVideoThumbnail.isShown() && !localVideoUrl.endsWith("video_sms.mp4")){
			photoList.clear();
		}

		// The copy lets the state -2 branch of onEventMainThread put the attachments back.
		tempPhotoList.clear();
		tempPhotoList.addAll(photoList);
		photoList.clear();

		// The attachment views are cleared at once, while the text stays until the upload reports
		// completion.
		voiceFlag = 0;
		mGridView.setVisibility(View.GONE);
		myAdapter.notifyDataSetChanged();

		mVideoLayout.setVisibility(View.GONE);
		voiceLayout.setVisibility(View.GONE);
	}

	   /**
	    * 接收上传进度事件，更新待发数量及界面
	    * @param updateProgress 上传进度事件
	    */
	   public void onEventMainThread(UpdateProgress updateProgress){
		Log.i(TAG,"=====onEvent");
		UpdateProgress temp = null;
		// Finds the queue entry with the event's uid. If several match, the last one wins.
		for(int i = 0; i < Constant.uploadList.size(); i++){
			
			if(updateProgress.uid.equals(Constant.uploadList.get(i).uid)){
				Log.i(TAG,"=====i = "+i);
				temp = Constant.uploadList.get(i);
			}
		}
		
		// The pending count shows the size of the whole Constant.uploadList, which can include
		// uploads started from other screens.
		if(temp != null && temp.type == 14){
			if(updateProgress.state == 0){
				waitUploadLayout.setVisibility(View.VISIBLE);
				waitUploadNum.setText(" "+Constant.uploadList.size()+" ");
				Log.i(TAG,"=====onEvent=== 开始上传");
			}else if(updateProgress.state == 1){
				waitUploadLayout.setVisibility(View.VISIBLE);
				waitUploadNum.setText(" "+Constant.uploadList.size()+" ");
			}else if(updateProgress.state == 2){
				waitUploadLayout.setVisibility(View.GONE);
				Log.i(TAG,"=====onEvent=== 上传完成");
			}else{
				waitUploadLayout.setVisibility(View.GONE);
				showToast("第"+updateProgress.curCount+"张图片上传失败");
				Log.i(TAG,"=====onEvent=== 上传失败");
			}
		}
		
		
		// State -1 with curCount equal to totalCount means every file of this upload arrived. The
		// form is then cleared, and sendSeccuss runs when a network is available.
		if(updateProgress.state == -1 && updateProgress.type == 14){
			
			if(updateProgress.curCount == updateProgress.totalCount){
				waitUploadLayout.setVisibility(View.GONE);
				mRight.setClickable(true);
				msgContent.setText("");
				photoList.clear();
				mGridView.setVisibility(View.GONE);
				myAdapter.notifyDataSetChanged();
			}
			
			Log.i(TAG,"=====onEvent=== 刷新界面");
			if(NetWorkUtil.isNetworkAvailable(context)){
				
				voiceTimeTV.setText((int)recordTime+"s");
				
				yuyinPlayLayout.setVisibility(View.GONE);
				yuyinRecord.setVisibility(View.VISIBLE);
				
				recordTime  = 0f;
				voiceTimeTV.setText((int)recordTime+"s");
				sendSeccuss();
			}else{
				showToast("网络无连接");
			}
		}else if(updateProgress.state == -2 && updateProgress.type == 14){
			waitUploadLayout.setVisibility(View.GONE);
			mRight.setClickable(true);
			Log.i(TAG,"=====onEvent=== 上传文本内容失败");
			msgContent.setText(sendMessage.getContent());
			
			photoList.addAll(tempPhotoList);
			
			myAdapter.notifyDataSetChanged();
			mGridView.setVisibility(View.VISIBLE);
		}

	   }
	   
	   public void onEventMainThread(Permission permission){
		// Type 0 reports a denied camera permission. The flag then blocks the photo button until
		// onResume resets it.
		if(permission.type == 0){
			ToastUtil.showDialogReviseNoNegative(context, "未授权３Ａ幼教助手使用相机权限!", "知道了");
			isCameraPermission = false;
		}
	}
	   
	   /**
	    * 发短信
	    */
	   public void sendMsg(){
		if(NetWorkUtil.isNetworkAvailable(context)){
			// Unlike handleSendMessage, this checks the untrimmed text, so text of only spaces
			// passes here and is stopped in sendTextMsg.
			if(msgReceiver.getText().toString().length()>0 && msgContent.getText().toString().length()>0){
				mRight.setClickable(false);
				if(titleFlag == null){
				progressShow("正在发送");
				}
					sendMessage();
			}else{
				showToast("短信接收人及内容不能为空");
			}
		}else{
			showToast("网络无连接");
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()){
			case R.id.urgentCK:
				
				// Video visibility is read before the urgent branch hides the thumbnail.
				int isVideoShow = mVideoThumbnail.isShown() ? 1 : 0;
				
				// Urgent messages are text only. The attachments stay in photoList and are just
				// hidden, and handleSendMessage ignores them while isEmergency is 1.
				if(urgentCK.isChecked()){
					isEmergency = 1;
					btn_img.setVisibility(View.GONE);
					btn_photo.setVisibility(View.GONE);
					btn_yuyin.setVisibility(View.GONE);
					btn_video.setVisibility(View.GONE);
					voiceLayout.setVisibility(View.GONE);
					mVoiceBg.setVisibility(View.GONE);
					mGridView.setVisibility(View.GONE);
					
					
					mVideoThumbnail.setVisibility(View.GONE);
					voiceLayout.setVisibility(View.GONE);
					msgContent.setHint("请输入内容...");
					arrowBtn.setVisibility(View.VISIBLE);
					emergencyLayout.setVisibility(View.VISIBLE);
				}else{
					isEmergency = 0;
					btn_img.setVisibility(View.VISIBLE);
					btn_photo.setVisibility(View.VISIBLE);
					btn_yuyin.setVisibility(View.VISIBLE);
					btn_video.setVisibility(View.VISIBLE);
					msgContent.setHint("请输入内容...(插入图片、语音、视频只能以APP方式接收)");
					
					// The grid returns only when the list holds images, and the voice view only
					// when it holds mRecordPath.
					if(photoList != null && photoList.size()>0){
						if(!photoList.contains(mRecordPath))
							mGridView.setVisibility(View.VISIBLE);
					}
					if(isVideoShow == 1)
						mVideoThumbnail.setVisibility(View.VISIBLE);
					if(photoList != null && photoList.size() > 0){
						if(photoList.contains(mRecordPath))
							voiceLayout.setVisibility(View.VISIBLE);
					}
					
					// The reservation arrow is offered only when there is no attachment.
					if((photoList == null || photoList.size() == 0) && isVideoShow == 0){
						arrowBtn.setVisibility(View.VISIBLE);
					}else{
						arrowBtn.setVisibility(View.GONE);
					}
					
				}

				break;

			case R.id.ck_msgOrder:
				// The default time is reset to now on every toggle. When checked, the picker is
				// opened with the parent activity in NO_TITLE mode and with this activity
				// otherwise.
				initStartDateTime = sdf.format(new Date());
				orderTime.setText(initStartDateTime.replace("年", "-").replace("月", "-").replace("日", ""));
				if(ck_msgOrder.isChecked()){
					DateTimePickDialogUtil dateTimePicKDialog;
					if(titleFlag != null && titleFlag.equals("NO_TITLE")){
						dateTimePicKDialog = new DateTimePickDialogUtil(ReviseSendMessageAdminActivity.this.getParent(), initStartDateTime);
					}else {
						dateTimePicKDialog = new DateTimePickDialogUtil(ReviseSendMessageAdminActivity.this, initStartDateTime);
					}
					dateTimePicKDialog.dateTimePicKDialog(orderTime, ck_msgOrder);
				}
				break;
		}

	}

	// 定义一个handler对象，用来对UI进行操作
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			switch (msg.what){
				// Resets the receiver, text and reservation fields after a successful send.
				case SENDMSG_OK:
					mRight.setClickable(true);
					if(titleFlag == null){
						progressDismiss();
					}
					if(SendMsg.length()>0){
						showToast("发送成功，"+SendMsg);
					}else{
						showToast("发送成功");
					}
					msgReceiver.setText("");

					msgContent.setText("");
					ck_msgOrder.setChecked(false);
					
					orderTime.setText(initStartDateTime.replace("年", "-").replace("月", "-").replace("日", ""));
					orderTime.setEnabled(false);
					orderTime.setClickable(false);
					Constant.msgReceivers.clear();
					
					break;

				case SENDMSG_ERR:
					mRight.setClickable(true);
					if(titleFlag == null){
						progressDismiss();
					}
					if(SendMsg != null && SendMsg.length()>0){
						showToast("发送失败，"+SendMsg);
					}else{
						showToast("发送失败");
					}
					break;
				case SAVEDRAFT_OK:
					showToast("已存为草稿");
					popupWindow.dismiss();
					msgReceiver.setText("");
					
					msgContent.setText("");
					ck_msgOrder.setChecked(false);
					
					orderTime.setText(initStartDateTime.replace("年", "-").replace("月", "-").replace("日", ""));
					orderTime.setEnabled(false);
					orderTime.setClickable(false);
					break;
				case SAVEDRAFT_ERR:
					showToast("存储失败,稍后重试");
					popupWindow.dismiss();
					break;

				case VOICE_TIME_REFSH:
					// Permission check: after 3 seconds of recording with an empty output file, on
					// any press but the first, recording is treated as denied and stopped. For
					// example, recordTime 3, file length 0 and longClickTimes 2 trigger it.
					if(recordTime == 3 && new File(Constant.VOICE_PATH_SMS).length() == 0 && longClickTimes != 1){//没权限
						cancalVoice();
						isVoicePermission = false;
						ToastUtil.showDialogReviseNoNegative(context, "未授权３Ａ幼教助手使用录音权限!", "知道了");
						recorder.stop();
					}
					voiceTimeTV.setText((int)recordTime+"s");
					Log.i(TAG, "=====recordTime="+recordTime);
					// The red dot pulses once per recorded second.
					AnimationSet animationSet2 = new AnimationSet(true);
					ScaleAnimation scaleAnimation2 = new ScaleAnimation(0.2f, 1.0f, 1.0f, 1.5f,
							Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
					scaleAnimation2.setDuration(1000);
					animationSet2.addAnimation(scaleAnimation2);
					mTimeDot.startAnimation(animationSet2);
					break;
					
				// Reaching the limit keeps the clip as the attachment, just as a normal release
				// does in onTouch.
				case VOICE_TO_MAX_TIME:
					showToast("录音时间不能超过20秒");
					recorder.stop();
					isLongClick = false;
					voiceFlag = 1;
					photoList.clear();
					photoList.add(mRecordPath);
					cancalVoice();
					showVoice();
					break;
					
				case VOICE_PLAY_REFSH:
					// Shows the seconds left and the percentage played. With recordTime 10 and
					// playTime 4 the label reads "6s" and the ring is at 40.
					voiceTimeTV.setText((int)(recordTime - playTime)+"s");
					circleProgressbar.setProgress((int)(playTime/recordTime*100));
					
					Log.i(TAG, "====(int) ((recordTime - playTime) / recordTime) * 100 ="+ (int) ((recordTime - playTime) / recordTime * 100));
					break;
				// Handled like the permission branch of VOICE_TIME_REFSH: recording stops, the
				// panel resets and the dialog is shown.
				case -3:// 录音权限被拒绝
					isVoicePermission = false;
					recorder.stop();
					cancalVoice();
					ToastUtil.showDialogReviseNoNegative(context, "未授权３Ａ幼教助手使用录音权限!", "知道了");
					break;
			}
		}

	};

	/**
	 * The thread currently counting a recording. VoiceTask compares itself with this field to
	 * decide whether to keep running.
	 */
	private VoiceTask voiceTask;

	private PlayVoiceTask playVoiceTask;

	/**
	 * 检查短信余量后发信
	 */
	public void sendMessage(){
		// With yxt_type 3 a send needs more than 1 message left. A count of exactly 1 is refused,
		// and the button and progress dialog are restored.
		if(sp.getYxtType() != 3){
			sendTextMsg();
		}else{
			if(sp.getYxtMsgCount() > 1){
				sendTextMsg();
			}else{
				showToast("短信剩余不足1条，请充值后再发送");
				mRight.setClickable(true);
				if(titleFlag == null){
					progressDismiss();
				}
			}
		}

	}

	/**
	 * 录音任务线程
	 */
	
	public class VoiceTask extends Thread{
		@Override
		public void run(){
			//首先判断是否是长按：
			while (isLongClick && voiceTask == this){
				recordTime += 1.0f;
				if(recordTime > MAX_TIME){
					recordTime = MAX_TIME;
					handler.sendEmptyMessage(VOICE_TO_MAX_TIME);
					// Clearing the flag here ends this loop and tells onTouch that recording is no
					// longer held.
					isLongClick = false;
				}else {
					handler.sendEmptyMessage(VOICE_TIME_REFSH);
				}
				try{
					Thread.sleep(1000);
				}catch (InterruptedException e){
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 语音播放任务线程
	 */
	public class PlayVoiceTask extends Thread{
		@Override
		public void run(){
			// Stops once playTime reaches recordTime. Both advance in whole seconds, so a 5-second
			// clip gives five ticks. playMusic and the cancel buttons can also end it through
			// playVoice.
			while (playVoice){
				playTime += 1.0f;
				if(playTime == recordTime){
					playVoice = false;
				}
				handler.sendEmptyMessage(VOICE_PLAY_REFSH);
				try{
					Thread.sleep(1000);
				}catch (InterruptedException e){
					e.printStackTrace();
				}
			}
		}
	}
	
	private long downTime = 0L, upTime = 0L;
	private int mFlag = 0;
	private  long last_toast_of_Record_time = System.currentTimeMillis();
	@Override
	public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()){
				case MotionEvent.ACTION_UP:
					// Only a release during recording is handled. Releases after a short tap fall
					// through to the panel reset below.
					if(recorder.isRecording()){
						recorder.stop();
						isLongClick = false;
						upTime = System.currentTimeMillis();
						// Holds of 800 ms or less count as taps: the clip is not kept and the
						// timer label goes back to "0s".
						if(upTime - downTime > 800){//进行判断录音的时间
							System.out.println("停止录音");
							voiceFlag = 1;
							photoList.clear();
							photoList.add(mRecordPath);
							// VoiceTask counts 1 at the press and 2 one second later, so a hold of
							// 900 ms passes the 800 ms test but leaves recordTime at 1 and is
							// rejected as too short.
							if(recordTime <= 1){
								Toast.makeText(context, "录音时间过短", Toast.LENGTH_SHORT).show();
								recordTime = 0f;
								voiceFlag = 0;
								photoList.remove(mRecordPath);
							}else {
								recordTime  = 0f;
								cancalVoice();
								showVoice();
							}
						}else{
							Log.i(TAG,"=====upTime - downTime<800");
							voiceTimeTV.setText("0s");
							downTime = 0;
						}
					}
					
					int mBtnWidth = DensityUtil.dip2px(context, 32);

					FrameLayout.LayoutParams mBtnLayoutParams = new FrameLayout.LayoutParams(mBtnWidth,mBtnWidth);
					mBtnLayoutParams.gravity = Gravity.CENTER;
					// If the playback panel is not shown, the panel returns to the hold-to-talk
					// prompt.
					if(!mVoiceOperateLayout.isShown()){
						cancalVoice();
					}
					break;
				//触摸被取消（如切到后台），不会再有松开：停止录音并放弃
				case MotionEvent.ACTION_CANCEL:
					if(recorder.isRecording()){
						recorder.stop();
						cancalVoice();
					}
					break;
				default:
					break;
			}
			// Returning false leaves the event unconsumed, so the button's long-click listener
			// still fires.
			return false;
		}
	 
		/**
		 * Compares raw screen coordinates with the view's position from getLocationOnScreen. The
		 * inequalities are strict, so a touch on the border counts as outside.
		 */
		private boolean isInView(View view,MotionEvent event){
		float eventX = event.getRawX();//绝对的X
		float eventY = event.getRawY();//绝对的Y
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		int viewX = location[0];
		int viewY = location[1];
		int width = view.getWidth();
		int hight = view.getHeight();
		
		if(viewX<eventX && eventX<(viewX+width)
		&&viewY<eventY && eventY<(viewY+hight)){
			return true;
		}
		return false;
	}
	
	@Override
	protected void onResume() {
		// Permission flags are reset whenever the screen returns, so a permission granted in
		// settings takes effect without restarting.
		isCameraPermission = true;
		isVoicePermission = true;
		super.onResume();
	}

    @Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
    	  // Only MEDIA_RESULTCODE means a clip was recorded, and that clip is always at
    	  // Constant.VIDEO_PATH_SMS.
    	  if (requestCode == MEDIA_RECORDER) {
	            if (resultCode == ReviseMediaRecorderActivity.MEDIA_RESULTCODE){
	            	localVideoUrl = Constant.VIDEO_PATH_SMS;
					prepareVideo();
	            }
	        } else {
				List<String> list;
				// A pick replaces the current images. A single ".mp4" result is treated as a video
				// and returns before the grid, Images and super updates below.
				if(requestCode == PhotoUtilNew.SELECT_MULTI_PICS_BY_PICK_PHOTO){
					list = photoUtil.MyOnActivityResultForMultiPhotos(requestCode, resultCode, data);

					if(list != null && list.size() > 0){
						photoList.clear();
						if(list.get(0).endsWith("mp4") && list.size() == 1){
							localVideoUrl = list.get(0);
							prepareVideo();
							myAdapter.notifyDataSetChanged();
							return;
						}else{
							photoList.addAll(list);
							btn_video.setClickable(false);
							btn_yuyin.setClickable(false);
							btn_video.setImageResource(R.drawable.icon_shipin);
							btn_yuyin.setImageResource(R.drawable.icon_yuyinkwr);
						}

					}else{
						btn_video.setClickable(true);
						btn_yuyin.setClickable(true);
						btn_video.setImageResource(R.drawable.icon_shipin_1);
						btn_yuyin.setImageResource(R.drawable.icon_yuyin_1);
					}

				}else{
					isCameraPermission = true;
					// A camera result is added only if the file exists with non-zero length, so a
					// cancelled shot adds nothing.
					String picPath = photoUtil.MyOnActivityResult(requestCode, resultCode, data, "releaseForum");

					if (picPath != null && new File(picPath).length() != 0){
						photoList.add(picPath);
					}
					if(photoList != null && photoList.size() > 0){
						btn_video.setClickable(false);
						btn_yuyin.setClickable(false);
						btn_video.setImageResource(R.drawable.icon_shipin);
						btn_yuyin.setImageResource(R.drawable.icon_yuyinkwr);
					}
				}

				if(photoList.size()>0){
	    			mGridView.setVisibility(View.VISIBLE);
					wordsNumLayout.setVisibility(View.GONE);
					arrowBtn.setVisibility(View.GONE);
					arrowBtn.setImageResource(R.drawable.icon_yuyue);
					yuyueLayout.setVisibility(View.GONE);
					
				}
				myAdapter.notifyDataSetChanged();
				
				// Images.imageUrls is rebuilt from photoList, growing by one copied array per path
				// through insert.
				Images.imageUrls = new String[0];
				for(int i=0;i<photoList.size();i++){
					Images.imageUrls = insert(Images.imageUrls, photoList.get(i));
				}
	            super.onActivityResult(requestCode, resultCode, data); 
	        }  
    }

	private void prepareVideo(){
		int width = ScreenUtils.getScreenWidth(context);
		// The thumbnail is a square a quarter of the screen wide. A 1080-pixel screen gives 270 by
		// 270.
		int size = width / 4;
		Bitmap bitmap = VideoUtil.getVideoThumbnail(localVideoUrl, size, size, MediaStore.Images.Thumbnails.MICRO_KIND);

		// Without a thumbnail nothing is shown and no buttons are locked. This method does not
		// disable btn_video.
		if(bitmap != null){
			mVideoThumbnail.setImageBitmap(bitmap);
			mVideoLayout.setVisibility(View.VISIBLE);
			mVideoThumbnail.setVisibility(View.VISIBLE);
			mPlayImage.setVisibility(View.VISIBLE);
			mDeleteImage.setVisibility(View.VISIBLE);

			wordsNumLayout.setVisibility(View.GONE);
			arrowBtn.setVisibility(View.GONE);
			arrowBtn.setImageResource(R.drawable.icon_yuyue);
			yuyueLayout.setVisibility(View.GONE);

			btn_img.setClickable(false);
			btn_yuyin.setClickable(false);
			btn_photo.setClickable(false);
			btn_img.setImageResource(R.drawable.icon_tupian);
			btn_yuyin.setImageResource(R.drawable.icon_yuyinkwr);
			btn_photo.setImageResource(R.drawable.icon_paizhao);
		}
	}
	   
	@Override
	public void onBackPressed() {
		// Same exit path as the title bar's left button: the receivers are dropped and the draft
		// is saved.
		Constant.msgReceivers.clear();
		setCache();
		finish();
	}

	public BroadcastReceiver addPersonReceiver=new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent){
			String action=intent.getAction();
			if(action.equals(Constant.MSGPERSONOK_ACTION)){
				// Receivers from the picker replace any broadcast choice.
				objType = 3;
				Constant.tempMsgReceivers = (List<Child>) intent.getSerializableExtra("tempMsgReceivers");
				Constant.tempMsgReceiversG = (List<Group>) intent.getSerializableExtra("tempMsgReceiversG");
				receiverNum = 0;

				// Constant.msgReceivers is rebuilt from the list the picker sent.
				Constant.msgReceivers.clear();

				tempGuids = "";
				tempNames = "";

				for(Child bean:Constant.tempMsgReceivers){
					System.out.println(bean.getGroupName()+"  "+bean.getName());
					Constant.msgReceivers.add(bean);
				}

				// Each guid and name is added with a leading comma, and the substring(1) below
				// strips the first one.
				for(Child childUser : Constant.msgReceivers){
					tempGuids = tempGuids + "," + childUser.getGuid();
					tempNames = tempNames + "," + childUser.getName();
				}

				if(tempGuids.length()>0){
					tempGuids = tempGuids.substring(1);
					tempNames = tempNames.substring(1);

					int count = 0;
					int index = 0;
					char[] tempChar = tempNames.toCharArray();
					// Counts commas and remembers the third. For "A,B,C,D,E" there are 4 commas,
					// so receiverNum becomes 5 and tempNames becomes "A,B,C... ".
					for(int i = 0, k = tempChar.length; i < k; i++){
						if (tempChar[i] == ',') {
							if (++count == 3) {
								index = i;
							}
						}

						receiverNum=count+1;
					}
					if(count >= 3) {
						tempNames = tempNames.substring(0, index)+"... ";
					}
				}

				Constant.msgReceiversG.clear();

				tempGroupGuids = "";
				tempGroupNames = "";

				for(Group bean : Constant.tempMsgReceiversG){
					Constant.msgReceiversG.add(bean);
				}

				// A group adds its getGroupNum to receiverNum, not 1.
				for(Group childUser : Constant.msgReceiversG){
					tempGroupGuids = tempGroupGuids + "," + childUser.getGroupGuid();
					tempGroupNames = tempGroupNames + "," + childUser.getGroupName();
					receiverNum = receiverNum + childUser.getGroupNum();
				}

				if(tempGroupGuids.length()>0){
					tempGroupGuids = tempGroupGuids.substring(1);
					tempGroupNames = tempGroupNames.substring(1);

					int count = 0;
					int index = 0;
					char[] tempChar = tempGroupNames.toCharArray();
					for(int i = 0, k = tempChar.length; i < k; i++){
						if (tempChar[i] == ',') {
							if (++count == 3) {
								index = i;
							}
						}
					}
					// Group names are shortened the same way and added after the person names.
					// msgReceiver itself shows only the count.
					if(count >= 3) {
						tempNames = tempNames + " "+tempGroupNames.substring(0, index)+"... ";
					}else{
						tempNames = tempNames + " "+tempGroupNames;
					}
				}
				msgReceiver.setText(" 已选择"+receiverNum+"人");
			}

			// Sent when the picked images are deleted. It clears the attachment and the saved
			// draft media and unlocks all media buttons.
			if(action.equals("action_imgdel")){
				photoList.clear();
				sp.setTempSessionMedia("");
				mGridView.setVisibility(View.GONE);
				btn_img.setClickable(true);
				btn_photo.setClickable(true);
				btn_yuyin.setClickable(true);
				btn_video.setClickable(true);
				btn_img.setImageResource(R.drawable.icon_tupian_1);
				btn_photo.setImageResource(R.drawable.icon_paizhao_1);
				btn_yuyin.setImageResource(R.drawable.icon_yuyin_1);
				btn_video.setImageResource(R.drawable.icon_shipin_1);
				
				wordsNumLayout.setVisibility(View.GONE);
				arrowBtn.setVisibility(View.VISIBLE);
				arrowBtn.setImageResource(R.drawable.icon_yuyue);
			}

		}
	};

	/**
	 * 重新获取学校业务信息
	 */
	Runnable getMsgBusinessRunnable = new Runnable(){
		@Override
		public void run(){
			// Nothing is fetched without a user guid, and a null result or one containing
			// "NetWorkErr" is ignored.
			if(!TextUtils.isEmpty(sp.getGuid())){
				String url = DataConstant.HttpUrl + "EmailInfo/GetSchBusinessModel/" + sp.getGuid();
				String result = NetworkTool.getJsonData(url);
				if(result != null && !result.contains("NetWorkErr")){
					parseBusinessJsonData(result);
				}
			}
		}
	};

	/**
	 * Both actions go to addPersonReceiver, which onDestroy unregisters.
	 */
	public void registerBroadcast(){
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constant.MSGPERSONOK_ACTION);
		filter.addAction("action_imgdel");
		registerReceiver(addPersonReceiver,filter);
	}

	

	/**
	 * 
	 * @Title: parseBusinessJsonData
	 * @Description: 解析学校业务信息并保存到sp中
	 * @param jsonData 业务信息json
	 */
	public void parseBusinessJsonData(String jsonData){
		// A missing key throws JSONException at that point. Values saved before it stay in sp, and
		// SCHOOL_BUSINESS_OK is not posted.
		try{
			JSONObject job = new JSONObject(jsonData);
			sp.setYxt(job.getInt("yxt"));
			sp.setYxtType(job.getInt("yxt_type"));
			sp.setYxtMsgCount(job.getInt("yxt_smsCount"));
			sp.setYxtGxqm(job.getInt("yxt_gxqm"));
			sp.setYxtJinji(job.getInt("yxt_jingJi"));
			sp.setYxtJinjiCount(job.getInt("yxt_jingJi_smscount"));
			sp.setYxtMaxWordCount(job.getInt("yxt_smsMW"));
			sp.setYxtSign(job.getString("yxt_sign"));
			sp.setQingming(job.getString("qianming"));
			sp.setYxtSmsT(job.getInt("yxt_sms_t"));
			sp.setYxtiSSmsT(job.getInt("yxt_issms_t"));
			sp.setYxtiSSmsS(job.getInt("yxt_issms_s"));
			sp.setYxtJinjiTea(job.getInt("yxt_jingJi_tea"));//老师发紧急短信的权限
			sp.setTeaSmsJinjiNumToday(job.getInt("teaSmsJinjiNumToday"));//老师今天剩余紧急短信条数
			handler.sendEmptyMessage(SCHOOL_BUSINESS_OK);
		}catch (JSONException e){
			e.printStackTrace();
		}
	}


	public void sendTextMsg(){
		if(TextUtils.isEmpty(contentStr)){

			// Empty text after trimming is refused here, and the progress dialog is dismissed
			// whatever titleFlag holds.
			showToast("请输入短信内容");
			mRight.setClickable(true);
			progressDismiss();
		}else{

			// The personal signature is appended only when enabled, non-empty and not the literal
			// text "null". It becomes part of the sendMessage content; a failed send restores
			// the text without the signature.
			final String plainContent = contentStr;
			if(sp.getYxtGxqm() == 1 && !sp.getQingming().equals("null") && sp.getQingming().length()>0)
				contentStr = contentStr + sp.getQingming();//追加签名
			sendMessage.setContent(contentStr);
			int isReservation;
			// A reservation sends the orderTime text in the sdf1 form, and an immediate send uses
			// an empty time.
			if(ck_msgOrder.isChecked()){
				sendMessage.setIsReservation(1);
				isReservation = 1;
			}else{
				sendMessage.setIsReservation(0);
				isReservation = 0;
			}
			
			if(isReservation == 1){
				sendMessage.setSendTime(orderTime.getText().toString());
			}else{
				sendMessage.setSendTime("");
			}
			// The media fields are cleared because this path sends text only, even if attachments
			// are still held in photoList.
			sendMessage.setImgs("");
			sendMessage.setVideos("");
			sendMessage.setVoices("");
			
			NetAPIManager.requestReturnStrPost(this, "Msg/SendTeacherSms", sendMessage, new DataCallBack(){
				@Override
				public void processData(int paramInt, String paramString, Object paramObject){
					if(paramObject != null){
						String result = paramObject.toString();
						mRight.setClickable(true);
						try{
							String SendResult = JSON.parseObject(result).getString("SendResult");
							String SendMsg = JSON.parseObject(result).getString("SendMsg");
							progressDismiss();
							// Success is decided by SendResult containing "true", and a SendMsg of
							// the text "null" counts as empty. A response that cannot be parsed
							// posts SENDMSG_ERR.
							if(SendResult.contains("true")){
								recordTime = 0;
								voiceTimeTV.setText((int)recordTime+"s");
								if(SendMsg != null && !SendMsg.equals("null") && SendMsg.length() > 0){
									showToast("发送成功，"+SendMsg);
								}else{
									showToast("发送成功");
								}
								sendSeccuss();
							}else{
								if(SendMsg != null && !SendMsg.equals("null") && SendMsg.length() > 0){
									showToast("发送失败，"+SendMsg);
								}else{
									showToast("发送失败");
								}
								msgContent.setText(plainContent);
							}
						}catch (Exception e){
							e.printStackTrace();
							handler.sendEmptyMessage(SENDMSG_ERR);
						}
					}
				}
			});
		}
	}
	public int msgTotalCount(int smslen){

		// The school sign length plus 2 and, when enabled, the personal signature are added to the
		// text length. Above 70 characters the text is billed in 67-character parts with 3 extra
		// per part. For text 100 and sign 4: 106, one full part plus a remainder, so 106 + 6 =
		// 112.
		int smslen1 = smslen + sp.getYxtSign().length() + 2;
		if(sp.getYxtGxqm() == 1)
			smslen1 = smslen1 + sp.getQingming().length();
		if(smslen1>70){
			int split = smslen1/67;
			int rem = smslen1%67;
			if(rem == 0){
				smslen1 = smslen1 + split * 3;
			}else{
				smslen1 = smslen1 + (split+1)*3;
			}
			smslen = smslen1;
		}
		// At 70 or fewer the raw length passed in is returned, without the sign and signature.
		// Text 50 with sign 4 gives 56, and the method returns 50.
		return smslen;
	}


	/**
	 * Toggles playback: stops a playing clip, otherwise starts mRecordPath from the beginning. On
	 * completion the icon, label, playTime and ring are reset.
	 */
	private void playMusic(String name, ImageView v){
		try{
			if(mMediaPlayer.isPlaying()){
				mMediaPlayer.stop();
				playVoice = false;
				voiceTimeTV.setText((int)recordTime+"s");
				v.setImageResource(R.drawable.yuyin_stop);
			}else{
				mMediaPlayer.reset();// 把各项参数恢复到初始状态
				mMediaPlayer.setDataSource(name);
				mMediaPlayer.prepare(); // 进行缓冲
				mMediaPlayer.start(); // 开始播放
				btnYuyinStop.setImageResource(R.drawable.yuyin_go);
				mMediaPlayer.setOnCompletionListener(new OnCompletionListener(){
					@Override
					public void onCompletion(MediaPlayer arg0){
						btnYuyinStop.setImageResource(R.drawable.yuyin_stop);
						voiceTimeTV.setText((int)recordTime+"s");
						 playTime = 0f;
						circleProgressbar.setProgress(0);

					}
				});
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 播放音频
	 * @param name 路径
	 * @param v 显示播放动画的图标
	 */

	private void playVoice(String name, ImageView v){
			// Restarts the clip from the beginning on every tap. The animation helper is created
			// once and bound to the shared player.
			try{
				if(mMediaPlayer.isPlaying()){
					mMediaPlayer.stop();
				}
				
				mMediaPlayer.reset();// 把各项参数恢复到初始状态
				mMediaPlayer.setDataSource(name);
                
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				
				mMediaPlayer.prepare();
				mMediaPlayer.start();

				if(voiceAnimUtil == null){
					voiceAnimUtil = new VoiceAnimUtil(mMediaPlayer);
				}
				voiceAnimUtil.playAudioAnimation(v);
			}catch (Exception e){
				e.printStackTrace();
			}
	}
	
	 /*
     * 在数组末尾追加一个元素
     */
    private static String[] insert(String[] arr, String item){
      // Copies into an array one longer and puts the item last. Given two elements, the result
      // holds those two followed by the new item.
      int size = arr.length;
      String[] tmp = new String[size + 1];
      System.arraycopy(arr, 0, tmp, 0, size); 
      
      tmp[size] = item;

      return tmp;
    }

	@Override
	protected void onStop() {
		// Stops a vibration still running when the screen leaves view.
		if(vibrator!=null){
			vibrator.cancel();
		}
		super.onStop();
	}

	@Override
	protected void onStart() {
		// Lets recording be tried again after a permission denial once the screen is shown again.
		isVoicePermission = true;
		Log.i(TAG,"======isVoicePermission = "+isVoicePermission);
		super.onStart();
	}

	@Override
	protected void onPause(){
		Constant.ACTIVITYNAME = ACTIVITY_TAG;
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		
		EventBus.getDefault().unregister(this);

		// The recorder is stopped before the player is released and the receiver is removed.
		recorder.stop();
		if(mMediaPlayer != null){
			if(mMediaPlayer.isPlaying()){
				mMediaPlayer.stop();
			}
			mMediaPlayer.release();
		}
		unregisterReceiver(addPersonReceiver);
		Constant.albumPosition = 0;
		
		
		
		super.onDestroy();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after){
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count){
		temp = s;
	}

	@Override
	public void afterTextChanged(Editable s){
		
		editStart = msgContent.getSelectionStart();
		editEnd = msgContent.getSelectionEnd();
		// temp is the text passed to onTextChanged, so the count follows the whole content, not
		// only the edit.
		msgLastCount = msgTotalCount(temp.length());
		if(msgLastCount > sp.getYxtMaxWordCount()){
			//超出字数时只提示一次
			if(isToast == 0 && photoList.size() == 0 && !mVideoThumbnail.isShown() && voiceLayout.getVisibility() == View.GONE){
				ToastUtil.showToast(context, "字数限" + sp.getYxtMaxWordCount() + "字，已超出" + (msgLastCount - sp.getYxtMaxWordCount()) + "字,请适当删减");
				isToast = 1;
			}

			lastInputText.setText("已超出");
			msgLastText.setText(""+(msgLastCount - sp.getYxtMaxWordCount()));
		}else{
			lastInputText.setText("还可以输入");
			msgLastText.setText(""+(sp.getYxtMaxWordCount() - msgLastCount));
		}
	   
	}
	
	/**
	 * 
	 * @Title: setCache
	 * @Description: 暂时存储未发送的消息内容,存储到sp中
	 */
	public void setCache(){
		
		// A draft is saved when there is text or any attachment. Otherwise both saved values are
		// cleared, so a stale draft is not restored.
		if(msgContent.getText().toString().length()>0 || photoList.size() > 0 || mVideoThumbnail.getVisibility() == View.VISIBLE || voiceLayout.getVisibility() == View.VISIBLE){
			showToast("消息内容已临时保存");
			
			sp.setTempSessionContent(msgContent.getText().toString());
			
			// Images take priority, then video, then voice. Each image path is followed by a
			// comma, the form initData's "," branch splits.
			if(mGridView.getVisibility() == View.VISIBLE && photoList.size()>0){
				String tempUrls = "";
				for(String url : photoList){
					tempUrls = tempUrls + url + ",";
				}
				sp.setTempSessionMedia(tempUrls);
			}else if(mVideoThumbnail.isShown()){
				sp.setTempSessionMedia(localVideoUrl);
			}else if(voiceLayout.getVisibility() == View.VISIBLE ){
				sp.setTempSessionMedia(Constant.VOICE_PATH_SMS);
			}
			
		}else{
			sp.setTempSessionMedia("");
			sp.setTempSessionContent("");
		}
	}
	
	/**
	 * 发送成功后清空界面
	 */
	public void sendSeccuss(){
		// Clears text, receivers, reservation, attachments and the saved draft after a successful
		// send.
		msgContent.setText("");
		contentStr="";
		sendMessage.setContent("");
		
		msgReceiver.setText("");
		ck_msgOrder.setChecked(false);
		orderTime.setText(initStartDateTime.replace("年", "-").replace("月", "-").replace("日", ""));
		orderTime.setEnabled(false);
		orderTime.setClickable(false);
		Constant.msgReceivers.clear();
		
		wordsNumLayout.setVisibility(View.GONE);
		arrowBtn.setVisibility(View.VISIBLE);
		arrowBtn.setImageResource(R.drawable.icon_yuyue);

			btn_img.setClickable(true);
			btn_yuyin.setClickable(true);
			btn_photo.setClickable(true);
			btn_video.setClickable(true);
			btn_img.setImageResource(R.drawable.icon_tupian_1);
			btn_yuyin.setImageResource(R.drawable.icon_yuyin_1);
			btn_photo.setImageResource(R.drawable.icon_paizhao_1);
			btn_video.setImageResource(R.drawable.icon_shipin_1);

		sp.setTempSessionContent("");
		sp.setTempSessionMedia("");
		Constant.tempMsgReceiversG.clear();
		Constant.tempMsgReceivers.clear();

		if(photoList != null)
			photoList.clear();
		// Unchecking urgent goes through onCheckedChanged, which shows the media buttons again.
		urgentCK.setChecked(false);
	}

	
	
}
