/*
 * Runs a one-to-one message screen: it fetches history from the server one stored time window at a
 * time, writes each batch into the local SessionDB, and always renders the list by reading pages
 * back from that database. Text and point messages are posted directly, while images, a recorded
 * voice clip or a recorded video go through an upload service whose progress comes back as
 * UpdateProgress events on EventBus, matched by a per-send UUID. Pending attachments are shared
 * state: photoList holds either picked image paths or the single voice path (voiceFlag 1), and a
 * visible mVideoThumbnail means a video is pending. Voice capture is a long press on the record
 * button and then a drag to the left half to preview or the right half to discard, timed by worker
 * threads that post to the main-thread handler. onCreate registers the broadcast receiver and
 * EventBus before building views, and onDestroy removes both.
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

/**
 * 会话界面
 */
@SuppressLint({"ResourceAsColor", "NewApi"})
public class ReviseSessionNewActivity extends BaseActivity implements View.OnClickListener, DynamicListView.DynamicListViewListener, View.OnTouchListener {

    private Button mLeft;
    private Button mRight;
    private TextView mTitle;
    private ImageView rightImage;//拨打电话
    // Filled from the "message" field of the phone lookup in getPhoneNum; the dial action in
    // onClick runs only when this is non-empty.
    private String phoneNumber;

    // Pull-to-refresh on this list loads older messages through onRefreshOrMore; the "more" footer
    // is switched off in initView.
    private DynamicListView sessionLV;//聊天记录列表
    // 底部输入框操作相关
    private FrameLayout searchMoreLayout;
    // Clicking it widens the look-back period by seven days and re-requests the server; once the
    // limit is reached it shows a limit message instead.
    private TextView searchMoreTV;//更多消息
    // Shown while UpdateProgress events of type 11 report an upload in progress; onResume hides it
    // again.
    private LinearLayout mWaitUploadLayout;//待上传
    private TextView mWaitUploadNum;

    private EditText contentET;//输入框
    private Button btn_send;//发送按钮
    private ImageButton btn_biaoqing;//表情
    private ImageButton btn_yuyin;//语音
    private ImageButton btn_img;//相册
    private ImageButton btn_photo;//拍照
    private ImageButton btn_video;//拍摄
    private ImageButton btn_msg;//发送点数消息
    private ImageButton btn_back;//返回按钮

    private View sessionOperate;//消息操作Layout
    private LinearLayout sessionBottomLayout;//底部输入框的Layout
    private LinearLayout mediaLayout;//发布音视频文字操作的Layout
    private LinearLayout pointsMsgLayout;//发送点数消息的Layout

    private GridView mGridView;//所选图片所在的Grid

    private PhotoUtilNew photoUtil;//相机工具类

    // Holds the pending attachments: picked or camera image paths, or exactly one entry,
    // mRecordPath, when voiceFlag is 1. The same list object is given to the grid adapter, so it
    // is changed in place and followed by notifyDataSetChanged instead of being replaced.
    private ArrayList<String> photoList;//图片列表，存储所选图片路径
    // The running timer thread checks that it is still this field's value, so assigning a new
    // VoiceTask makes the old thread leave its loop.
    private VoiceTask voiceTask;//录音计时任务
    private PlayVoiceTask playVoiceTask;//播放计时任务
    private Vibrator vibrator;
    // One player shared by the chat adapter and the local voice preview; playMusic resets it
    // before each use and onDestroy releases it.
    private MediaPlayer mMediaPlayer;

    private SessionDB sessionDB;

    private ReviseGridViewAddApeakAdapter myAdapter;
    private ChatMsgViewAdapter adapter;//聊天消息适配器
    private SharePreferenceUtil sp;
    private String userGuid;//当前用户的用户Guid
    private String reciveUserGuid;//接收人的用户Guid
    private String reciveUserName;//接收人的名字
    private String reciveUserHead;//接收人的头像
    // Sent to the server as the isMarkRead parameter; defaults to 1 when the intent does not carry
    // it.
    private int isMarKRead = 1;//全部阅读标为已读
    private String targetUserGuid;//对方的用户Guid
    private String targetUserName;//对方的名字
    private String targetUserHead;//对方的头像

    // Number of ten-row pages shown; getSessionDataFromDb reads PAGEINDEX * 10 rows, so page 3
    // shows the newest 30 stored messages. Sends and broadcasts set it back to 1.
    private int PAGEINDEX = 1;//分页
    private int PAGESIZE = 10;
    // 分页起始位置
    private int Num = 0;
    //消息列表
    private List<Session> sessionList = new ArrayList<Session>();
    // One outgoing message body reused for every send; its content is set just before each request
    // and cleared after a successful send.
    private SessionSend sessionSend;

    // 生日首次聊天标识
    private String birthFlag;//生日程序中消息
    // Several values of this flag hide the input bar in initData, making the screen read-only.
    private String flag;//来源标记，如 SAMETEL、System_msg、not_current_userguid、manager
    // 读状态消息处理
    private ReviseUnreadMsgDB unReadMsgDB;//未读消息数
    // Stores the fetched time windows per (current user, receiver, target) triple so later
    // requests ask only for ranges not yet fetched.
    private SessionEndTimeDB timeDB;//会话时间段数据库操作
    // Window used by the request in flight; null means no stored window was picked, which makes
    // the response handler record fresh windows.
    private SessionEndTime sessionEndTime;//本次请求所用的时间段记录
    List<SessionEndTime> sessionEndTimeList;//会话时间段记录的集合
    private int tempReviewNum;
    private int typeFlag = 0;
    // Always day minus seven; its absolute value is the figure shown in the look-back limit
    // message.
    private int dayShow = -7;//回退的天数
    // Look-back offset in days, lowered by 7 per "more" click and reset to 0 after sends and
    // broadcasts.
    private int day = 0;//7天
    private String date;
    private int pageIndexFlag = 0;
    // Kind of the last queued upload: -1 none, 0 images, 1 voice, 2 video. Set in
    // addPhotosOrVideoSession and used to prefix the unread-list summary once the upload finishes.
    private int isMedia = -1;
    // Single intent reused by downloadMedia; each call replaces its pathList extra before starting
    // the service.
    Intent downloadFileService;
    private String mediaPath;
    // Cleared just before launching the camera, so a second tap shows the permission dialog
    // instead of opening another camera; onActivityResult and onResume set it back, and a
    // Permission event of type 0 clears it.
    private boolean isCameraPermission = true;
    // 1 while photoList holds a recorded voice clip instead of images; tells the send paths and
    // the upload service to treat the file as voice.
    private int voiceFlag = 0;
    // "Total" from the last session response; a positive value decides whether response windows
    // are stored in getReviseSessionData.
    private int total = -9999999;
    // True until the first successful fetch; it picks which stored window to request and how the
    // response windows are written. A new-message broadcast sets it back to true.
    private boolean isFirst = true;
    // Set when the database returned fewer rows than PAGEINDEX * 10, meaning every stored message
    // is already shown; refresh then stops paging.
    private boolean loadingOver = false;
    // Handler is given to the recorder before views exist so its failure message (what -3) reaches
    // the handler. initView must run before initData because initData writes to views such as
    // mTitle, btn_msg and mGridView, and getPhoneNum runs last because it needs targetUserGuid
    // read in initData.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_revise_session);
        AndroidBug5497Workaround.assistActivity(this);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        registbroadcast();
        EventBus.getDefault().register(this);
        recorder.setHandle(handler);
        initView();
        initData();
        getPhoneNum();
    }

    // Coming back from the camera or another screen resumes here, so the camera button is unlocked
    // and the pending-upload bar starts hidden until a progress event shows it again.
    @Override
    protected void onResume() {
        mWaitUploadLayout.setVisibility(View.GONE);
        isCameraPermission=true;
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    // Binds every view, wires the shared click handler, builds the emoji pager and sets up the
    // voice-recording gesture: a long press starts recording and this activity's onTouch follows
    // the drag and release.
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


        // 初始化底部操作相关
        sessionLV = (DynamicListView) findViewById(R.id.sessionLV);
        // Only pull-to-refresh is used on this list; loading at the bottom and the "more" footer
        // are turned off.
        sessionLV.setDoMoreWhenBottom(false);
        sessionLV.setOnRefreshListener(this);
        sessionLV.setIsCanDoMore(false);
        sessionLV.setOnMoreListener(this);

        contentET = (EditText) findViewById(R.id.contentET);

        btn_send = (Button) findViewById(R.id.btn_send);
        btn_send.setOnClickListener(this);

        //设置长按粘贴复制方法
        contentET.setOnLongClickListener(new LongClickListener());

        // 键盘
        btn_biaoqing = (ImageButton) findViewById(R.id.btn_biaoqing);
        btn_yuyin = (ImageButton) findViewById(R.id.btn_yuyin);
        btn_img = (ImageButton) findViewById(R.id.btn_img);
        btn_photo = (ImageButton) findViewById(R.id.btn_photo);
        btn_video = (ImageButton) findViewById(R.id.btn_video);
        btn_msg = (ImageButton) findViewById(R.id.btn_msg);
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

        chat_face_container = (LinearLayout) findViewById(R.id.chat_face_container);//表情的LinearLayout
        mDotsLayout = (LinearLayout) findViewById(R.id.face_dots_container);
        mViewPager = (ViewPager) findViewById(R.id.face_viewpager);
        // The page-change listener moves the highlighted dot in mDotsLayout as emoji pages are
        // swiped.
        mViewPager.setOnPageChangeListener( new ExpressionPageChange( mDotsLayout ) );
        //contentET是输入框，mViewPager是表情滑动，mDotsLayout是页数点的容器
        ExpressionUtil expressionUtil = new ExpressionUtil(context, mViewPager, mDotsLayout, contentET);
        // 表情载入
        expressionUtil.initStaticFaces();
        expressionUtil.InitViewPager();

        mGridView = (GridView) findViewById(R.id.gridView);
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
        mDotView = (TextView) findViewById(R.id.dotView);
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
        // Every touch on the record button first goes to this activity's onTouch, which drives the
        // drag and release stages; the long press below only starts recording.
        yuyinRecord.setOnTouchListener(this);

        //长按录音的效果
        yuyinRecord.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A recorder still running from an earlier press is stopped first so the new
                // recording starts from a stopped recorder.
                if (recorder.isRecording()) {
                    recorder.stop();
                }
                vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(100);
                Log.i("onLongClick", "====震动了");
                // 开始录音
                recorder.start();
                // isLongClick keeps VoiceTask counting; making the drag targets visible is what
                // lets onTouch treat later moves and the release as part of a recording.
                isLongClick = true;
                mVoiceTitle.setVisibility(View.GONE);
                mTimelayout.setVisibility(View.VISIBLE);
                mDeleteVoiceLayout.setVisibility(View.VISIBLE);
                mPlayVoiceLayout.setVisibility(View.VISIBLE);
                mVoiceBg.setVisibility(View.VISIBLE);
                mDotView.setVisibility(View.VISIBLE);
                //按下的时刻
                downTime = System.currentTimeMillis();
                Log.i(TAG, "=====downTime=" + downTime);

                // Replacing the field ends any earlier timer thread, because VoiceTask loops only
                // while it is the current voiceTask.
                voiceTask = null;
                voiceTask = new VoiceTask();
                voiceTask.start();
                //按钮动画
                AnimationSet animationSet = new AnimationSet(true);
                ScaleAnimation scaleAnimation = new ScaleAnimation(0.5f, 1, 0.5f, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                scaleAnimation.setDuration(500);
                animationSet.addAnimation(scaleAnimation);
                yuyinRecord.startAnimation(animationSet);
                Log.i("onLongClick", "====动画");
                animationSet = new AnimationSet(true);
                // The red dot stretches only horizontally, from half width to full width, over one
                // second.
                scaleAnimation = new ScaleAnimation(0.5f, 1, 1, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                scaleAnimation.setDuration(1000);
                animationSet.addAnimation(scaleAnimation);
                mDotView.startAnimation(animationSet);
                // Returning false leaves the long press unconsumed; the move and up events still
                // reach onTouch because a touch listener is called before the view's own handling.
                return false;
            }
        });

        vCancleBtn.setOnClickListener(this);
        vOKBtn.setOnClickListener(this);
        yuyinPlayLayout.setOnClickListener(this);
        circleProgressbar.setOnClickListener(this);
        btnYuyinStop.setOnClickListener(this);
        // recordTime is 0 here, so the timer shows "0s".
        voiceTimeTV.setText((int) recordTime + "s");
        // Puts the voice panel into its idle "hold to talk" state before first use.
        cancalVoice();
        SoftKeyboardUtil.showSoftKeyboard(context, contentET, chat_face_container, mVoiceLayout);
        mVideoThumbnail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Plays the recorded video file at the fixed Constant.VIDEO_PATH location.
                Intent intent = new Intent(ReviseSessionNewActivity.this, ReviseVideoPlayActivity.class);
                intent.putExtra("videoURI", Constant.VIDEO_PATH);
                startActivity(intent);
            }
        });
        // Hiding the thumbnail is enough to drop the pending video, because the send paths check
        // mVideoThumbnail.isShown() to decide whether a video exists.
        mDeleteImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mVideoThumbnail.setVisibility(View.GONE);
                mDeleteImage.setVisibility(View.GONE);
                mPlayImage.setVisibility(View.GONE);
            }
        });

        // Consumes every touch on the recording overlay so views behind it cannot be tapped while
        // recording.
        mVoiceBg.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        sessionLV.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // A tap ending outside both the input bar and the operation area closes the emoji
                // and voice panels; returning false lets the list still scroll and handle clicks.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_UP:
                        if (isBlank(event, sessionBottomLayout, sessionOperate)) {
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
        //列表高度变化的时候，将listView滚动到最底部
        sessionLV.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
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
     * 判断触摸点是否在两个布局之外
     *
     * @param event
     * @param view1
     * @param view2
     * @return
     */
    private boolean isBlank(MotionEvent event, View view1, View view2) {
        // Returns true when the touch is outside both views, or when either view is null. Bounds
        // are strict, so a point exactly on an edge counts as outside. Example: view1 at (0, 1000)
        // sized 720 x 200 contains a touch at y = 1100, giving false without checking view2.
        boolean isBlank;
        if (view1 != null && view2 != null) {
            int location1[] = {0, 0};
            view1.getLocationInWindow(location1);
            int left1 = location1[0];
            int top1 = location1[1];
            int bottom1 = top1 + view1.getHeight();
            int right1 = left1 + view1.getWidth();

            if (event.getX() > left1 && event.getX() < right1
                    && event.getY() > top1 && event.getY() < bottom1) {
                isBlank = false;
            } else {
                int location2[] = {0, 0};
                view2.getLocationInWindow(location2);
                int left = location2[0];
                int top = location2[1];
                int bottom = top + view2.getHeight();
                int right = left + view2.getWidth();

                isBlank = !(event.getX() > left && event.getX() < right
                        && event.getY() > top && event.getY() < bottom);
            }
        } else {
            isBlank = true;
        }
        return isBlank;
    }

    // Reads the conversation identities from the intent, builds the request parameters and
    // outgoing message body, then fills the list from the server when online or from the database
    // when offline. When offline, getSessionDataFromDb has already set up an adapter; the adapter
    // built below replaces it and is bound to the same sessionList.
    @Override
    protected void initData() {
        super.initData();
        sessionDB = new SessionDB(context);
        timeDB = new SessionEndTimeDB(context);
        paramMap = new HashMap<>();
        date = DateFormatUtil.dateFormat4(new Date());
        btnView = btn_send;
        downloadFileService = new Intent(context, DownloadMediaService.class);
        sp = getSharePreferenceUtil();
        // The logged-in user's guid, used as the owner key for every SessionDB and
        // SessionEndTimeDB lookup.
        userGuid = sp.getGuid();

        unReadMsgDB = new ReviseUnreadMsgDB(context);

        flag = getIntent().getStringExtra("flag");
        pointMsgFlag = getIntent().getIntExtra("pointMsgFlag", 0);
        birthFlag = getIntent().getStringExtra("birthFlag");
        reciveUserGuid = getIntent().getStringExtra("reciveUserGuid");//拿到接收人的Guid
        reciveUserName = getIntent().getStringExtra("reciveUserName");//拿到接收人的名字
        reciveUserHead = getIntent().getStringExtra("reciveUserHead");//拿到接收人的头像
        isMarKRead = getIntent().getIntExtra("isMarKRead", 1); //全部阅读标记已读1
        photoUtil = new PhotoUtilNew(this);

        photoList = new ArrayList<String>();
        tempPhotoList = new ArrayList<>();
        // mGridView是存储图片的容器
        myAdapter = new ReviseGridViewAddApeakAdapter(context, photoList, mGridView, btn_video, mRight, contentET);
        mGridView.setAdapter(myAdapter);
        if (photoList.size() > 0) {
            mGridView.setVisibility(View.VISIBLE);
        }
        myAdapter.notifyDataSetChanged();
        sessionList = new ArrayList<Session>();
        // 音频
        mMediaPlayer = new MediaPlayer();

        targetUserGuid = getIntent().getStringExtra("targetUserGuid"); //对方的用户Guid
        targetUserName = getIntent().getStringExtra("targetUserName");//对方的名字
        targetUserHead = getIntent().getStringExtra("targetUserHead");//对方的头像

        // The request's userGuid is the receiver guid taken from the intent, not the logged-in
        // user read above.
        paramMap.put("userGuid", reciveUserGuid);
        paramMap.put("targetUserGuid", targetUserGuid);
        paramMap.put("isMarkRead", isMarKRead);

        // 消息发送类
        sessionSend = new SessionSend();
        // Outgoing messages always come from the logged-in user and go to targetUserGuid.
        sessionSend.setUserGuid(sp.getGuid());
        sessionSend.setTargetUserGuids(
                targetUserGuid);
        // The point-message button appears only when a target name was passed and pointMsgFlag is
        // non-zero.
        if (targetUserName != null) {
            mTitle.setText(targetUserName);
            if (pointMsgFlag == 0) {
                btn_msg.setVisibility(View.GONE);
            } else {
                btn_msg.setVisibility(View.VISIBLE);
            }
        } else {
            mTitle.setText("");
            btn_msg.setVisibility(View.GONE);
        }
        // Online, the server fetch runs asynchronously and ends in getSessionDataFromDb; offline,
        // stored rows are shown right away.
        if (NetWorkUtil.isNetworkAvailable(this)) {
            // 获取数据
            getReviseSessionData();
        } else {
            // 从本地数据库获取数据
            getSessionDataFromDb();
        }

        // 有无接收人头像使用不同的构造
        if (TextUtils.isEmpty(reciveUserHead)) {
            adapter = new ChatMsgViewAdapter(context, sessionList, sp, targetUserHead, targetUserName, mMediaPlayer, flag, reciveUserName, reciveUserGuid, targetUserGuid);
        } else {
            adapter = new ChatMsgViewAdapter(context, sessionList, sp, targetUserHead, targetUserName, mMediaPlayer, flag, reciveUserName, reciveUserGuid, reciveUserHead, targetUserGuid);
        }

        sessionLV.setAdapter(adapter);
        // Input is hidden for the sources SAMETEL, System_msg and not_current_userguid, when no
        // user is logged in, or when the target is the logged-in user. The manager source is
        // hidden just below.
        if (flag != null && ((flag.equals("SAMETEL") || flag.equals("System_msg"))
                || "not_current_userguid".equals(flag))
                || TextUtils.isEmpty(sp.getGuid()) || sp.getGuid().equals(targetUserGuid)) { //当前用户的userguid与targetguid相同
            sessionBottomLayout.setVisibility(View.GONE);
        } else {
            sessionBottomLayout.setVisibility(View.VISIBLE);
        }
        if ("manager".equals(flag)) {
            sessionBottomLayout.setVisibility(View.GONE);
        }
        // 生日程序中消息
        if (!TextUtils.isEmpty(birthFlag)) {
            // Fills the input with a birthday greeting when birthFlag is present; parseEmoji turns
            // the emoji tag into its image.
            contentET.setText(ExpressionUtil.parseEmoji(context, "生日快乐！=i68.png="));
        }
    }

    // Handles the drag and release of a recording started by the long press. The drag targets are
    // visible only while recording, so ACTION_MOVE and ACTION_UP do nothing otherwise. Releasing
    // over the left target opens the preview, releasing over the right target discards the clip,
    // and releasing elsewhere sends it at once. Returning false lets the button's own long-press
    // detection keep working.
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                //如果播放试听和删除布局两个布局是显示状态
                if (mPlayVoiceLayout.isShown() && mDeleteVoiceLayout.isShown()) {
                    // mPlayCircleView and mDeleteCircleView are switched on by changeCircleSize
                    // when the finger is close to a target, so their visibility tells which target
                    // is under the finger.
                    if (mPlayCircleView.isShown()) {
                        mPlayImage.setBackgroundResource(R.color.black);
                        mVoiceTitle.setVisibility(View.VISIBLE);
                        mVoiceTitle.setText("松手试听");
                        mTimelayout.setVisibility(View.GONE);
                        // 圆圈随手指位置变大
                        changeCircleSize(yuyinRecord, event);
                    } else if (mDeleteCircleView.isShown()) {//删除录音
                        mDeleteImage.setBackgroundResource(R.color.black);
                        mVoiceTitle.setVisibility(View.VISIBLE);
                        mVoiceTitle.setText("松手取消发送");
                        mTimelayout.setVisibility(View.GONE);
                        // 圆圈随手指位置变大
                        changeCircleSize(yuyinRecord, event);
                    } else {
                        mVoiceTitle.setVisibility(View.GONE);
                        mVoiceTitle.setText("按住说话");
                        mTimelayout.setVisibility(View.VISIBLE);
                        // 圆圈随手指位置变大
                        changeCircleSize(yuyinRecord, event);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mPlayVoiceLayout.isShown() && mDeleteVoiceLayout.isShown()) {
                    // Acts only if the recorder is still running; if VOICE_TO_MAX_TIME already
                    // stopped it at 20 s, only the layout reset below runs.
                    if (recorder.isRecording()) { // 录音
                        recorder.stop();
                        isLongClick = false;
                        //时刻按钮松开
                        upTime = System.currentTimeMillis();
                        if (mPlayCircleView.isShown()) { // 试听录音
                            mVoiceOperateLayout.setVisibility(View.VISIBLE);
                            mVoiceTitle.setVisibility(View.GONE);
                            mTimelayout.setVisibility(View.VISIBLE);
                            mDeleteVoiceLayout.setVisibility(View.GONE);
                            mPlayVoiceLayout.setVisibility(View.GONE);
                            // Example: press at 10 000 ms and release at 10 600 ms gives 600,
                            // which is not above 800, so the clip is discarded.
                            if (upTime - downTime > 800) {
                                photoList.clear();
                                photoList.add(mRecordPath);
                                // recordTime counts whole seconds from VoiceTask, and its first
                                // tick happens right after the press, so a value of 1 means the
                                // clip lasted under about two seconds and is rejected.
                                if (recordTime <= 1.0f) {
                                    ToastUtil.showToast(context, "录音时间过短");
                                    cancalVoice();
                                    photoList.clear();
                                    recordTime = 0.0f;
                                } else {
                                    // The clip is kept as the pending voice attachment; the play
                                    // button and vOKBtn now work on photoList's single voice path.
                                    voiceFlag = 1;
                                    yuyinPlayLayout.setVisibility(View.VISIBLE);
                                    //播放状态时的start图标
                                    btnYuyinStop.setImageResource(R.drawable.yuyin_stop);
                                    //环形图标
                                    circleProgressbar.setProgress(0);
                                    yuyinRecord.setVisibility(View.GONE);
                                }
                            } else {
                                Log.i(TAG, "=====upTime - downTime<800");
                                cancalVoice();
                                voiceTimeTV.setText("0s");
                                downTime = 0;
                            }
                        } else if (mDeleteCircleView.isShown()) {
                            cancalVoice();
                            recordTime = 0;
                        } else {
                            if (upTime - downTime > 800) {
                                System.out.println("停止录音");
                                voiceFlag = 1;
                                photoList.clear();
                                Log.i(TAG, "====length=" + new File(mRecordPath).length());
                                // A zero-length file means nothing was recorded, so no voice path
                                // is queued.
                                if (new File(mRecordPath).length() > 0) {
                                    photoList.add(mRecordPath);
                                    if (recordTime <= 1.0f) {
                                        ToastUtil.showToast(context, "录音时间过短");
                                        recordTime = 0.0f;
                                    } else {
                                        // The panel is reset before sending; the local session
                                        // points at the voice file so the row can be shown before
                                        // the upload finishes.
                                        recordTime = 0;
                                        cancalVoice();
                                        //直接发送语音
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
                                            // Uploads photoList, which now holds just the voice
                                            // path, with voiceFlag 1 and an empty caption.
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
                    // Whatever branch ran, both drag targets go back to 40 dp and their filled
                    // circles are hidden so the next recording starts clean.
                    int width = DensityUtil.dip2px(context, 40);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, width);
                    //重力居中
                    params.gravity = Gravity.CENTER;
                    //图标恢复初始大小
                    mDeleteCircleLine.setLayoutParams(params);
                    mPlayCircleLine.setLayoutParams(params);
                    mPlayCircleView.setVisibility(View.GONE);
                    mDeleteCircleView.setVisibility(View.GONE);
                    //小红点的可见性
                    mDotView.setVisibility(View.GONE);
                    //如果没有出现播放试听界面
                    if (!mVoiceOperateLayout.isShown()) {
                        cancalVoice();
                    }

                }

                break;
            //触摸被取消（如切到后台），不会再有松开：停止录音并放弃
            case MotionEvent.ACTION_CANCEL:
                if (recorder.isRecording()) {
                    recorder.stop();
                    cancalVoice();
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * 判断触摸点是否在控件内（屏幕坐标）
     *
     * @param view
     * @param event
     * @return
     */
    private boolean isInView(View view, MotionEvent event) {
        // Compares raw screen coordinates with the view's on-screen bounds; edges are excluded, so
        // a touch exactly on the border gives false.
        float eventX = event.getRawX();
        float eventY = event.getRawY();
        int location[] = new int[2];
        view.getLocationOnScreen(location);
        int viewX = location[0];// 控件x坐标
        int viewY = location[1];// 控件y坐标
        int viewWidth = view.getWidth();
        int viewHight = view.getHeight();
        if (viewX < eventX && eventX < (viewX + viewWidth)
                && viewY < eventY && eventY < (viewY + viewHight)) {
            return true;
        }
        return false;
    }

    // Scales the target circle on the finger's side of the screen (left half: preview, right half:
    // delete) by how close the finger is to it. Size falls linearly from 48 dp when the finger is
    // at the target's centre to 40 dp when it is as far away as the record button's centre.
    // Example with 2 px per dp: lenth 200, curlenth 50 gives (150 / 200) * 16 + 80 = 92 px.
    private void changeCircleSize(View viewStart, MotionEvent event) {
        float eventX = event.getRawX();
        float eventY = event.getRawY();
        View viewChange = null; //变化的view
        if (eventX < ScreenUtils.getScreenWidth(context) / 2) {
            viewChange = mPlayCircleLine;
        } else {
            viewChange = mDeleteCircleLine;
        }
        int location1[] = new int[2];
        viewStart.getLocationOnScreen(location1);
        int viewStartX = location1[0];// 控件x坐标
        int viewStartY = location1[1];// 控件y坐标
        int location2[] = new int[2];
        viewChange.getLocationOnScreen(location2);
        int viewChangeX = location2[0];// 控件x坐标
        int viewChangeY = location2[1];// 控件y坐标
        int viewStartWidth = viewStart.getWidth();
        int viewStartHight = viewStart.getHeight();
        int viewChangeWidth = viewChange.getWidth();
        int viewChangeHight = viewChange.getHeight();
        int maxSize = DensityUtil.dip2px(context, 48);
        int minSize = DensityUtil.dip2px(context, 40);
        Log.i(TAG, "=====minSize=" + minSize);
        float centerStartX = viewStartX + viewStartWidth / 2.0f;
        float centerStartY = viewStartY + viewStartWidth / 2.0f;
        float centerChangeX = viewChangeX + viewChangeWidth / 2.0f;
        float centerChangeY = viewChangeY + viewChangeWidth / 2.0f;
        Log.i(TAG, "=====centerStartX=" + centerStartX);
        Log.i(TAG, "=====centerChangeX=" + centerChangeX);
        int lenth = (int) Math.sqrt((centerStartX - centerChangeX) * (centerStartX - centerChangeX) + (centerStartY - centerChangeY) * (centerStartY - centerChangeY));
        Log.i(TAG, "=====lenth=" + lenth);
        int curlenth = (int) Math.sqrt((eventX - centerChangeX) * (eventX - centerChangeX) + (eventY - centerChangeY) * (eventY - centerChangeY));
        Log.i(TAG, "=====curlenth=" + curlenth);
        // lenth is the distance between the record button and the target centres; checking for
        // zero avoids dividing by zero.
        if (lenth != 0) {
            int size = (int) (((float) (lenth - curlenth) / lenth) * (maxSize - minSize) + minSize);
            Log.i(TAG, "=====size=" + size);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
            params.gravity = Gravity.CENTER;
            viewChange.setLayoutParams(params);
            // Within 48 dp of the target centre, that target shows as filled and the other as an
            // outline; farther away both stay as outlines, which onTouch reads as "neither
            // target".
            if (curlenth <= maxSize) {
                Log.i(TAG, "=====curlenth <= maxSize");
                //判断圆圈颜色
                if (eventX < ScreenUtils.getScreenWidth(context) / 2) {
                    //去除重影
                    mDeleteCircleView.setVisibility(View.GONE);
                    mPlayCircleView.setVisibility(View.VISIBLE);
                    mPlayCircleLine.setVisibility(View.GONE);
                    mDeleteCircleLine.setVisibility(View.VISIBLE);
                } else {
                    //去除重影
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

    // Returns the voice panel to its idle "hold to talk" state. Clearing isLongClick also ends the
    // VoiceTask loop, and recordTime goes back to 0. It does not stop the recorder or touch
    // photoList; callers do that when needed.
    private void cancalVoice() {
        isLongClick = false;
        recordTime = 0.0f;
        mDotView.setVisibility(View.GONE);
        //按住说话
        mVoiceTitle.setText("按住说话");
        mVoiceTitle.setVisibility(View.VISIBLE);
        mTimelayout.setVisibility(View.GONE);
        mVoiceBg.setVisibility(View.GONE);
        mPlayVoiceLayout.setVisibility(View.GONE);
        mDeleteVoiceLayout.setVisibility(View.GONE);
        // INVISIBLE instead of GONE keeps the space of the preview buttons so the panel height
        // does not change.
        mVoiceOperateLayout.setVisibility(View.INVISIBLE);
        yuyinPlayLayout.setVisibility(View.GONE);
        yuyinRecord.setVisibility(View.VISIBLE);
    }

    // 按钮监听事件集合
    @Override
    public void onClick(View v) {
        // One handler for every clickable control. Sending disables btn_send until a network
        // callback or upload event enables it again, so a message cannot be sent twice while one
        // is in flight.
        switch (v.getId()) {
            case R.id.left:
                onBackPressed();
                break;
            case R.id.btn_back:
                // Leaves point-message mode and shows the normal media toolbar again.
                mFlag = 0;
                mediaLayout.setVisibility(View.VISIBLE);
                pointsMsgLayout.setVisibility(View.GONE);
                break;
            case R.id.btn_send:
                if (NetWorkUtil.isNetworkAvailable(context)) {
                    btn_send.setClickable(false);
                    contentStr = contentET.getText().toString().trim();
                    // mFlag 1 means point-message mode, entered with btn_msg; the text goes to
                    // sendPointsMsg instead of the normal send.
                    if (mFlag == 1) {    //发点数消息
                        if (contentStr != null && contentStr.length() > 0) {
                            Session session = new Session();
                            session.setContent(contentStr);
                            session.setSendUserGuid(sp.getGuid());
                            session.setSendTimeStr(DateFormatUtil.dateFormat());
                            sessionList.add(session);
                            adapter.notifyDataSetChanged();
                            sessionSend.setContent(contentStr);
                            contentET.setText("");
                            sendPointsMsg();    //发送消息
                        } else {
                            showToast("内容不能为空");
                            btn_send.setClickable(true);
                        }
                    } else {
                        // 限制表情个数
                        String contentTemp1 = contentStr.replaceAll("=i[0-9]{1,3}.png=", "^^");
                        String contentTemp2 = contentTemp1.replace("^^", "~");
                        Log.i(TAG, "====contentStr = " + contentStr);
                        Log.i(TAG, "====contentTemp1 = " + contentTemp1);
                        Log.i(TAG, "====contentTemp2 = " + contentTemp2);

                        if (contentTemp1.contains("^^")) {
                            // 表情≤10
                            if ((contentTemp1.length() - contentTemp2.length()) > 10) {
                                ToastUtil.showToast(context, "最多只能包含10个表情");
                                btn_send.setClickable(true);
                                return;
                            }
                        }

                        // Text-only send when there are no pending files and no pending video
                        // thumbnail.
                        if ((photoList.size() == 0) && !mVideoThumbnail.isShown()) { // 发布文字
                            if (contentStr != null && contentStr.length() > 0) { //发送文字
                                Session session = new Session();
                                session.setContent(contentStr);
                                session.setSendUserGuid(sp.getGuid());
                                session.setSendTimeStr(DateFormatUtil.dateFormat());
                                sessionList.add(session);
                                adapter.notifyDataSetChanged();
                                // Scrolling is posted so it runs after the adapter has laid out
                                // the new row.
                                sessionLV.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Select the last row so it will scroll into view...
                                        sessionLV.setSelection(sessionList.size() - 1);
                                    }
                                });
                                sessionSend.setContent(contentStr);
                                contentET.setText("");
                                sendMediaMsg();
                            } else {
                                showToast("不能发送空消息");
                                btn_send.setClickable(true);
                            }
                        } else {// 发布图片、语音或者视频
                            // The row is added to the list before the upload so it appears at
                            // once. Video wins over voice, and voice wins over images; image paths
                            // are joined with a trailing comma, so ["a", "b"] becomes "a,b,".
                            Session session = new Session();
                            session.setContent(contentStr);
                            session.setSendUserGuid(sp.getGuid());
                            session.setSendTimeStr(DateFormatUtil.dateFormat());
                            if (mVideoThumbnail.isShown()) { //发送视频
                                session.setVideos(Constant.VIDEO_PATH);
                            } else if (voiceFlag == 1) { //发送语音
                                session.setVoices(Constant.VOICE_PATH);
                            } else { //发送图片
                                String imgs = "";
                                for (String img : photoList) {
                                    imgs = imgs + img + ",";
                                }
                                session.setImgs(imgs);
                                session.thumbImgs = imgs;
                            }
                            sessionList.add(session);
                            adapter.notifyDataSetChanged();
                            sessionLV.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Select the last row so it will scroll into view...
                                    sessionLV.setSelection(sessionList.size() - 1);
                                }
                            });
                            sessionSend.setContent(contentStr);
                            addPhotosOrVideoSession(session);
                            // The input is cleared only after addPhotosOrVideoSession has taken
                            // the pending files and the caption.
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
                // ACTION_DIAL only opens the dialer with the number filled in; nothing is called
                // until the user confirms.
                if (!TextUtils.isEmpty(phoneNumber)) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                break;
            //主界面点击表情图标
            case R.id.btn_biaoqing:
                // Opening the emoji panel also drops pending images and the video preview, because
                // those modes do not mix.
                if (!chat_face_container.isShown()) {
                    chat_face_container.setVisibility(View.VISIBLE);
                    //隐藏软键盘
                    imm.hideSoftInputFromWindow(contentET.getWindowToken(), 0);
                    mVoiceLayout.setVisibility(View.GONE);
                    photoList.clear();
                    // 初始化
                    mGridView.setVisibility(View.GONE);
                    mVideoLayout.setVisibility(View.GONE);
                } else {
                    chat_face_container.setVisibility(View.GONE);
                }
                btn_send.setClickable(true);
                break;
            case R.id.btn_img:

                if (SDCardUtil.isSDCardCanUse(context)) {
                    // Opens the multi-picker with a limit of 6; the chosen paths come back in
                    // onActivityResult.
                    photoUtil.pickMultiPhotos(photoList, 6);
                    chat_face_container.setVisibility(View.GONE);
                    mVoiceLayout.setVisibility(View.GONE);
                    mVideoLayout.setVisibility(View.GONE);
                    //隐藏软键盘
                    imm.hideSoftInputFromWindow(contentET.getWindowToken(), 0);
                }
                break;
            case R.id.btn_photo:
                // 有相机权限才能执行点击事件
                if(isCameraPermission){
                    imm.hideSoftInputFromWindow(contentET.getWindowToken(), 0);
                    if (SDCardUtil.isSDCardCanUse(context)) {
                        if (photoList.size() < 6) {
                            isCameraPermission = false;
                            photoUtil.takePhoto();
                            chat_face_container.setVisibility(View.GONE);
                            mVoiceLayout.setVisibility(View.GONE);
                            mVideoThumbnail.setVisibility(View.GONE);
                            return;
                        } else {
                            showToast("一次最多上传6张图片");
                        }
                    }
                }else {
                    ToastUtil.showDialogReviseNoNegative(context,"未授权３Ａ幼教助手使用相机权限!","知道了");
                }
                break;
            // Toggles the voice panel and drops any pending images and video, because a voice clip
            // takes over photoList.
            case R.id.btn_yuyin:
                //点击语音按钮
                {
                    chat_face_container.setVisibility(View.GONE);
                    photoList.clear();
                    mGridView.setVisibility(View.GONE);
                    mVideoLayout.setVisibility(View.GONE);
                    if (mVoiceLayout.isShown()) {
                        mVoiceLayout.setVisibility(View.GONE);
                    } else {
                        mVoiceLayout.setVisibility(View.VISIBLE);
                        imm.hideSoftInputFromWindow(contentET.getWindowToken(), 0);
                    }
                }
                break;
            // The recorder activity returns with MEDIA_RECORDER and onActivityResult builds the
            // thumbnail that marks a pending video.
            case R.id.btn_video:
                if (SDCardUtil.isSDCardCanUse(context)) {
                    imm.hideSoftInputFromWindow(contentET.getWindowToken(), 0);
                    chat_face_container.setVisibility(View.GONE);
                    mVoiceLayout.setVisibility(View.GONE);
                    photoList.clear();
                    mGridView.setVisibility(View.GONE);
                    // 初始化
                    startActivityForResult(new Intent(this, ReviseMediaRecorderActivity.class), MEDIA_RECORDER);
                }
                break;
            // 获取更多消息
            case R.id.searchMoreTV:
                // day is always a multiple of 7, so day / 7 is exact. Clicks are allowed while
                // fewer than 25 have been made: after 25, day is -175 and dayShow is -182, so the
                // next click shows the limit message with 182.
                if (day / 7 > -25) { //分页
                    pageIndexFlag = 1;
                    searchMoreTV.setVisibility(View.GONE);
                    dayShow = dayShow - 7;
                    day = day - 7;
                    date = DateFormatUtil.getDateAfterDay(day);
                    PAGEINDEX = 1;
                    // 加载数据
                    getReviseSessionData();
                } else {
                    // replace removes the minus sign so the limit reads as a positive number of
                    // days.
                    searchMoreTV.setText(("亲，最多查看" + dayShow + "天内的消息哦!").replace("-", ""));
                }
                break;
            // Enters point-message mode: clears input and attachments and sets mFlag to 1 so the
            // next send goes to sendPointsMsg.
            case R.id.btn_msg:
                contentET.setText("");
                contentStr = "";
                mediaLayout.setVisibility(View.GONE);
                pointsMsgLayout.setVisibility(View.VISIBLE);
                chat_face_container.setVisibility(View.GONE);
                mVoiceLayout.setVisibility(View.GONE);

                photoList.clear();
                // 初始化
                mGridView.setVisibility(View.GONE);
                mVideoLayout.setVisibility(View.GONE);
                //点数消息发送
                contentType = 0;
                mFlag = 1; //发消息
                btn_send.setClickable(true);
                break;
            // Starts the one-second progress thread and toggles playback of the recorded clip; the
            // thread stops when playTime reaches recordTime or playback is stopped.
            case R.id.btnYuyinStop:
                Log.i(TAG, "======点击播放录音");
                circleProgressbar.setProgress(0);
                playVoice = true;
                playTime = 0;
                playVoiceTask = new PlayVoiceTask();
                playVoiceTask.start();
                playMusic(mRecordPath, btnYuyinStop);
                break;
            // Discards the previewed clip: voiceFlag and photoList are cleared so a later send
            // will not pick up the voice file.
            case R.id.vCancleBtn:
                voiceFlag = 0;
                photoList.clear();
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.stop();
                    playVoice = false;
                }
                voiceTimeTV.setText((int) recordTime + "s");
                cancalVoice();
                break;
            // Sends the previewed clip; photoList still holds mRecordPath and voiceFlag is 1 from
            // the release, so addPhotosOrVideoSession queues a voice upload with contentStr as
            // caption.
            case R.id.vOKBtn:
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.stop();
                    playVoice = false;
                }
                voiceTimeTV.setText((int) recordTime + "s");
                cancalVoice();
                //发送语音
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

    // Follows upload progress for this screen. A per-file event is matched to its queued upload by
    // uid, and only type 11 uploads update the pending bar. A state of -1 with type 11 means the
    // message was saved, so the paging state is reset and the unread-list summary is rewritten. A
    // state of -2 means saving the message failed, so the caption and the files are put back for
    // another try.
    public void onEventMainThread(UpdateProgress updateProgress) {
        UpdateProgress temp = null;
        //找到与事件对应的上传任务
        for (int i = 0; i < Constant.uploadList.size(); i++) {
            // If two queued entries share a uid, the loop keeps the last match.
            if (updateProgress.uid.equals(Constant.uploadList.get(i).uid)) {
                Log.i(TAG, "=====i = " + i);
                temp = Constant.uploadList.get(i);
            }
        }
        // 判断数据类型
        if (temp != null && temp.type == 11) {//会话上传任务
            if (updateProgress.state == 0) { //开始上传
                mWaitUploadLayout.setVisibility(View.VISIBLE);
                mWaitUploadNum.setText(" " + Constant.uploadList.size() + " ");
                Log.i(TAG, "=====onEvent=== " + "开始上传");
            }
            //表示上传中的状态
            else if (updateProgress.state == 1) {
                //显示剩余待上传的数量
                mWaitUploadLayout.setVisibility(View.VISIBLE);
                // Remaining count includes the file in progress: with totalCount 3 and curCount 1
                // it shows 3.
                mWaitUploadNum.setText(" " + (updateProgress.totalCount - updateProgress.curCount + 1) + " ");
            } else if (updateProgress.state == 2) {//上传完成
                mWaitUploadLayout.setVisibility(View.GONE);
                Log.i(TAG, "=====onEvent=== " + "上传完成");
            } else {//上传失败
                btn_send.setClickable(true);
                mWaitUploadLayout.setVisibility(View.GONE);
                showToast("第" + updateProgress.curCount + "个文件上传失败");
                Log.i(TAG, "=====onEvent=== " + "上传失败");
            }
        }
        // 上传完毕，并且刷新消息
        if (updateProgress.state == -1
                && updateProgress.type == 11) {
            // Pending files are cleared only when the final file is reported.
            if (updateProgress.curCount == updateProgress.totalCount) {
                btn_send.setClickable(true);
                photoList.clear();
                // 初始化
                mGridView.setVisibility(View.GONE);
                myAdapter.notifyDataSetChanged();
            }
            Log.i(TAG, "=====onEvent=== " + "刷新界面");
            // 网络操作
            if (NetWorkUtil.isNetworkAvailable(context)) {
                voiceTimeTV.setText((int) recordTime + "s");
                yuyinPlayLayout.setVisibility(View.GONE);
                yuyinRecord.setVisibility(View.VISIBLE);
                recordTime = 0.0f;
                voiceTimeTV.setText((int) recordTime + "s");
                // 初始化
                chat_face_container.setVisibility(View.GONE);
                // A voice send leaves the input alone because the caption field was not used for
                // it.
                if (voiceFlag != 1) {
                    System.out.println("不是语音发送成功，清除内容");
                    contentET.setText("");
                } else {
                    System.out.println("语音发送成功，不清除内容");
                    voiceFlag = 0;
                }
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
                // Prefixes the summary with the media kind, so caption "hi" with isMedia 0 becomes
                // "[图片]hi".
                if (isMedia == 0) {//图片
                    sessionSend.setContent("[图片]" + sessionSend.getContent());
                } else if (isMedia == 1) {//语音
                    sessionSend.setContent("[语音]" + sessionSend.getContent());
                } else if (isMedia == 2) {//视频
                    sessionSend.setContent("[视频]" + sessionSend.getContent());
                }
                // Keeps the conversation's existing unread count when a summary row already
                // exists, otherwise writes 0; the old row is deleted first so only one summary
                // stays.
                if (unReadMsgDB.getUnReadMsg(targetUserGuid) != null) {
                    unReadMsgDB.deleteBySendUserGuidAndRecUserGuid(targetUserGuid, sp.getGuid());
                    unReadMsgDB.insertUnReadMsg(new Message("00000000-0000-0000-0000-000000000000",
                            sessionSend.getContent(), sessionSend.getVoices(),
                            sessionSend.getImgs(), sessionSend.getVideos(),
                            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                                    .format(new Date()), targetUserHead,
                            "-1", targetUserGuid, targetUserName,
                            "0", "0", sp.getGuid(), sp.getName(), unReadMsgDB
                            .getUnReadMsg(targetUserGuid).getUnreadNum(), sp.getGuid()));
                } else {
                    for (Message message : unReadMsgDB.getAll(sp.getGuid())) {
                        System.out.println("现有的消息====发送人==" + targetUserName
                                + " 接收人==" + sp.getName());
                    }
                    unReadMsgDB.deleteBySendUserGuidAndRecUserGuid(targetUserGuid, sp.getGuid());
                    unReadMsgDB.insertUnReadMsg(new Message("00000000-0000-0000-0000-000000000000",
                            sessionSend.getContent(), sessionSend.getVoices(),
                            sessionSend.getImgs(), sessionSend.getVideos(),
                            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                                    .format(new Date()), targetUserHead,
                            "-1", targetUserGuid, targetUserName,
                            "0", "0", sp.getGuid(), sp.getName(), 0, sp.getGuid()));
                }
                isMedia = -1;
                sessionSend.setContent("");

            } else {
                showToast("网络无连接");
            }
        } else if (updateProgress.state == -2
                && updateProgress.type == 11) {
            btn_send.setClickable(true);
            // 恢复文本框和图片
            Log.i(TAG, "=====onEvent=== " + "上传文本内容失败");
            contentET.setText(sessionSend.getContent());
            photoList.addAll(tempPhotoList);
            myAdapter.notifyDataSetChanged();
            mGridView.setVisibility(View.VISIBLE);
        }
    }

    /***
     * 相机权限没有开启
     * @param permission
     */
    public void onEventMainThread(Permission permission) {
        // Type 0 reports that the camera is not allowed; the camera button stays locked until
        // onResume or onActivityResult.
        if(permission.type==0){
            ToastUtil.showDialogReviseNoNegative(context,"未授权３Ａ幼教助手使用相机权限!","知道了");
            isCameraPermission=false;
        }
    }

    /**
     * 收到 "delete" 事件时清空待发送内容
     *
     * @param delete
     */
    public void onEventMainThread(String delete) {
        // Any other string posted on the bus is ignored.
        if ("delete".equals(delete)) {
            contentStr = "";
            sessionSend.setContent("");
            btn_send.setClickable(true);
        }
    }

    /**
     * 按已记录的时间段向服务器请求会话数据，存入本地数据库后刷新
     */
    public void getReviseSessionData() {

        // Requests one time window of messages, writes them to SessionDB inside one transaction,
        // updates the stored window records and then redraws from the database. The first call
        // uses the first stored window; later calls use the second stored window, or only redraw
        // from the database when there is just one. Without receiver or target guid it only
        // collapses the refresh views.
        if (TextUtils.isEmpty(reciveUserGuid) || TextUtils.isEmpty(targetUserGuid)) {
            if (null != sessionLV) {
                sessionLV.doneMore();
                // 收起刷新视图
                sessionLV.doneRefresh();
            }
            return;
        }

        sessionEndTimeList = timeDB.getEndTime(userGuid, reciveUserGuid, targetUserGuid);
        if (sessionEndTimeList != null && sessionEndTimeList.size() > 0) {

            for (SessionEndTime sessionTime : sessionEndTimeList) {
                Log.e(TAG, "dbg====数据库里的所有信息==flagBeginTime=" + sessionTime.getFlagBeginTime() + "======flagEndTime=" + sessionTime.getFlagEndTime());
            }
            Log.e(TAG, "dbg======isFirst=" + isFirst + "size" + sessionEndTimeList.size());
            // After the first fetch, the second stored window is the next range still to fetch;
            // with a single window nothing is left, so only local data is shown.
            if (sessionEndTimeList.size() > 1 && !isFirst) {
                sessionEndTime = sessionEndTimeList.get(1);
            } else if (!isFirst) {
                getSessionDataFromDb();
                sessionEndTime = null;
                return;
            } else {
                sessionEndTime = sessionEndTimeList.get(0);
            }
            if (sessionEndTime != null) {
                paramMap.put("flagBeginTime", sessionEndTime.getFlagBeginTime());
                paramMap.put("flagEndTime", sessionEndTime.getFlagEndTime());
            }
        } else {
            // No stored windows: empty bounds ask the server for its default range.
            paramMap.put("flagBeginTime", "");
            paramMap.put("flagEndTime", "");
        }
        Log.e(TAG, "dbg======userGuid=" + userGuid + "======reciveUserGuid=" + reciveUserGuid
                + "======targetUserGuid=" + targetUserGuid + "=======isMarkRead=" + isMarKRead + "=======flagBeginTime="
                + paramMap.get("flagBeginTime") + "=======flagEndTime=" + paramMap.get("flagEndTime"));

        NetAPIManager.requestReturnStrPostNoCache(context, "MsgInfo/GetSessionPageV2", paramMap, new DataCallBack() {

            @Override
            public void processData(int code, String tag, Object obj) {
                Log.e(TAG, "dbg======网络请求结果==code = " + code + "===obj=" + obj);
                // 1.插入数据库 2.填充ListView
                if (1 == code && null != obj) {
                    com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject((String) obj);
                    // Rows holds the messages and Total the server count; the response's
                    // flagBeginTime and flagEndTime bounds are used to record which range has now
                    // been fetched.
                    ArrayList<Session> tempList = (ArrayList<Session>) JSON.parseArray(jsonObject.getString("Rows"), Session.class);
                    int size = tempList.size();
                    total = jsonObject.getIntValue("Total");
                    String beginTimeStr = jsonObject.getString("flagBeginTime");
                    String endTimeStr = jsonObject.getString("flagEndTime");

                    Log.e(TAG, "dbg===网络请求返回的数据===total=" + total + "======flagBeginTime=" + beginTimeStr + "=======flagEndTime=" + endTimeStr);
                    // Rows and window records are written together; if anything inside throws, the
                    // transaction ends without success and none of these writes are kept.
                    DBHelper.getInstance().getWritableDatabase().beginTransaction();
                    try {
                        // Windows are recorded only when rows came back with both bounds;
                        // otherwise just the steps below run.
                        if (tempList != null && size > 0 && beginTimeStr != null && endTimeStr != null) {

                            for (Session session : tempList) {
                                //session插入数据库
                                sessionDB.insertSession(session, userGuid, reciveUserGuid, targetUserGuid);
                            }
                            // No window was used, so two records are stored, one built from the
                            // returned begin time and one from the returned end time, each with
                            // its other side left empty.
                            if (sessionEndTime == null) {
                                SessionEndTime sessionEndTime1 = new SessionEndTime(userGuid,reciveUserGuid,targetUserGuid,"",beginTimeStr);
                                SessionEndTime sessionEndTime2 = new SessionEndTime(userGuid,reciveUserGuid,targetUserGuid,endTimeStr,"");
                                timeDB.insertSessionEndTime(sessionEndTime1);
                                timeDB.insertSessionEndTime(sessionEndTime2);
                            } else if (total > 0 && isFirst) {
                                SessionEndTime sessionEndTime1 = new SessionEndTime(userGuid,reciveUserGuid,targetUserGuid,sessionEndTime.getFlagBeginTime(),beginTimeStr);
                                SessionEndTime sessionEndTime2 = new SessionEndTime(userGuid,reciveUserGuid,targetUserGuid,endTimeStr,"");
                                timeDB.insertSessionEndTime(sessionEndTime1);
                                timeDB.insertSessionEndTime(sessionEndTime2);
                            } else if (total > 0 && !isFirst) {
                                SessionEndTime sessionEndTime1 = new SessionEndTime(userGuid,reciveUserGuid,targetUserGuid,sessionEndTime.getFlagBeginTime(),beginTimeStr);
                                timeDB.insertSessionEndTime(sessionEndTime1);
                            }
                        }
                        // On the first fetch from a stored window an open window from the returned
                        // end is added, even when no rows came back.
                        if (isFirst && sessionEndTime != null) {
                            SessionEndTime sessionEndTime1 = new SessionEndTime(userGuid,reciveUserGuid,targetUserGuid,endTimeStr,"");
                            timeDB.insertSessionEndTime(sessionEndTime1);
                        }
                        // The window just requested is removed because the records written above
                        // replace it.
                        if (sessionEndTime != null) {
                            timeDB.delete(sessionEndTime);
                        }
                        isFirst = false;
                        sessionEndTime = null;
                        DBHelper.getInstance().getWritableDatabase().setTransactionSuccessful();
                    } catch (Exception e) {
                        Log.e(TAG, "dbg=====session=exception=" + e.getMessage());
                        e.printStackTrace();
                    } finally {
                        DBHelper.getInstance().getWritableDatabase().endTransaction();
                    }
                    // Always redraws from the database, so the list shows both what was just
                    // stored and what was already there.
                    getSessionDataFromDb();

                } else {
                    // A failed request or an empty body only collapses the refresh views; the list
                    // is left as it was.
                    sessionLV.doneMore();
                    // 收起刷新视图
                    sessionLV.doneRefresh();
                }
            }
        });

    }

    // 从本地数据库读取Session并刷新View
    private void getSessionDataFromDb() {
        // Reads the newest PAGEINDEX * 10 rows for this conversation and sorts them oldest first.
        // After the first page, row 10 is selected, which is the old top row when a full page of
        // older rows was added above it; on page 1 the last row is selected. Example: PAGEINDEX 2
        // and 14 rows returned means fewer than 20, so loadingOver is set.
        sessionList = sessionDB.getPage(userGuid, reciveUserGuid, targetUserGuid,
                PAGEINDEX * 10, 0);
        ListSort(sessionList);
        for (int i = 0; i < sessionList.size(); i++) {
        }
        if (adapter == null) {
            if (TextUtils.isEmpty(reciveUserHead)) {
                adapter = new ChatMsgViewAdapter(context, sessionList, sp, targetUserHead, targetUserName, mMediaPlayer, flag, reciveUserName, reciveUserGuid, targetUserGuid);
            } else {
                adapter = new ChatMsgViewAdapter(context, sessionList, sp, targetUserHead, targetUserName, mMediaPlayer, flag, reciveUserName, reciveUserGuid, reciveUserHead, targetUserGuid);
            }
            sessionLV.setAdapter(adapter);
        } else {
            adapter.setSessionList(sessionList);
        }
        if (PAGEINDEX > 1) {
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
                    // Select the last row so it will scroll into view...
                    sessionLV.setSelection(sessionLV.getCount() - 1);
                }
            });
        }

        if (sessionList.size() < PAGEINDEX * 10) {
            loadingOver = true;
        }
        // Page 1 never counts as fully loaded, so the next refresh always tries the next page.
        if (PAGEINDEX == 1) {
            loadingOver = false;
        }
        // Every redraw also hands voice files that are not yet on the device to the download
        // service.
        downloadMedia();
        // 分页功能开始加载
        sessionLV.doneMore();
        // 收起刷新视图
        sessionLV.doneRefresh();
    }

    /**
     * 检查本地没有的语音文件，交给下载服务统一下载
     */
    private void downloadMedia() {
        // Local names come from the last path segment of each voice URL under Constant.MEDIA_PATH,
        // the same naming the delete broadcast uses. The service is started on every call, even
        // when nothing is missing.
        ArrayList<String> pathList = new ArrayList<>();
        for (int i = 0; i < sessionList.size(); i++) {
            String url = sessionList.get(i).getVoices();
            String[] arr = url.split("/");
            mediaPath = Constant.MEDIA_PATH + "/" + arr[arr.length - 1];
            if (!TextUtils.isEmpty(mediaPath) && !new File(mediaPath).exists()) {
                pathList.add(url);
            }
        }
        downloadFileService.putExtra("pathList", pathList);
        startService(downloadFileService);
    }


    /**
     * 根据发送时间排序
     */
    private static void ListSort(List<Session> list) {
        // Sorts oldest first by send time. A time that fails to parse makes that comparison return
        // 0, and Collections.sort is stable, so such rows keep their database order.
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

    // Only pull-to-refresh is handled. Online and not fully loaded, it asks the server for the
    // next window and page; when fully loaded it only redraws after 100 ms so the refresh header
    // can collapse. Offline, the next page comes from the database. Returning false leaves the
    // list's own completion handling to the doneMore and doneRefresh calls.
    @Override
    public boolean onRefreshOrMore(DynamicListView dynamicListView, boolean isRefresh) {

        if (isRefresh) {
            if (NetWorkUtil.isNetworkAvailable(this)) {
                if (!loadingOver) {
                    PAGEINDEX++;
                    getReviseSessionData();
                } else {
                    // 延迟加载，收起刷新视图
                    sessionLV.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getSessionDataFromDb();
                        }
                    }, 100);
                }
            } else {
                showToast("网络无连接");
                // 从本地数据库获取已有数据
                if (!loadingOver) {
                    PAGEINDEX++;
                    getSessionDataFromDb();
                } else {
                    sessionLV.doneMore();
                    // 收起刷新视图
                    sessionLV.doneRefresh();
                }
            }
        }
        return false;
    }

    // Handles three results: the video recorder, which sets up a thumbnail a quarter of the screen
    // wide, the multi-picker, which replaces pending images, and the camera, which adds one image
    // if the file is non-empty. super is called only for the non-video results.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == MEDIA_RECORDER) {
            // 拍摄视频的结果
            if (resultCode == ReviseMediaRecorderActivity.MEDIA_RESULTCODE) {
                Log.i(TAG, "====MEDIA_RECORDER");
                int screenWidth = ScreenUtils.getScreenWidth(context);
                int width = screenWidth / 4;
                Bitmap bitmap = VideoUtil.getVideoThumbnail(Constant.VIDEO_PATH, width,
                        width, MediaStore.Images.Thumbnails.MICRO_KIND);
                if (bitmap != null) {
                    mVideoThumbnail.setImageBitmap(bitmap);// 视频略缩图
                    mVideoLayout.setVisibility(View.VISIBLE);
                    mVideoThumbnail.setVisibility(View.VISIBLE);
                    mPlayImage.setVisibility(View.VISIBLE);
                    mDeleteImage.setVisibility(View.VISIBLE);
                }
            } else if (resultCode == ReviseMediaRecorderActivity.MEDIA_NO_RESULTCODE) {
            }
        } else {
            if (requestCode == PhotoUtilNew.SELECT_MULTI_PICS_BY_PICK_PHOTO) {
                List<String> list = photoUtil.MyOnActivityResultForMultiPhotos(requestCode, resultCode, data);
                if (list != null) {
                    photoList.clear();
                    photoList.addAll(list);
                }
            } else {
                // Any result other than the video recorder and the multi-picker is taken as the
                // camera returning, so the camera button is unlocked.
                isCameraPermission=true;
                Log.i(TAG, "=====回调onActivityResult");
                String picPath = photoUtil.MyOnActivityResult(requestCode, resultCode, data, "releaseForum");
                if (picPath != null && new File(picPath).length() != 0) {
                    Log.i(TAG, "====picPath=" + picPath);
                    photoList.add(picPath);
                }
            }
            if (photoList.size() > 0) {
                mGridView.setVisibility(View.VISIBLE);
            }

            // 填充GridView
            myAdapter.notifyDataSetChanged();
            // Rebuilds the shared image URL array from photoList; insert copies the array each
            // time, so three photos build arrays of length 1, 2 and 3.
            Images.imageUrls = new String[0];
            for (int i = 0; i < photoList.size(); i++) {
                Images.imageUrls = insert(Images.imageUrls, photoList.get(i));
                System.out.println("你好================" + Images.imageUrls[i]);
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 发送文字/表情消息
     */
    public void sendMediaMsg() {
        // Posts the text in sessionSend. The response carries code, points and SendMsg: 1 updates
        // the unread-list summary and resets paging, 0 puts the text back with the server message,
        // and -1 puts the text back, reports the points left and removes the row added before
        // sending.
        if (sessionSend != null) {
            if (TextUtils.isEmpty(sessionSend.getUserGuid()) || TextUtils.isEmpty(sessionSend.getTargetUserGuids())) {
                return;
            }
            // 发送消息，刷新数据与提示
            NetAPIManager.requestReturnStrPostNoCache(this, "MsgInfo/SendMediaSms", sessionSend, new DataCallBack() {

                @Override
                public void processData(int code, String tag, Object obj) {
                    // The button is enabled again whatever the result, including network failure.
                    btn_send.setClickable(true);
                    if (1 == code) {
                        if (obj != null) {
                            String result = obj.toString();
                            int mCode = 0;
                            int points;
                            String SendMsg = null;
                            try {
                                // Each value parses the response again; if any key is missing a
                                // JSONException skips all of the branches below.
                                mCode = new org.json.JSONObject(result).getInt("code");
                                points = new org.json.JSONObject(result).getInt("points");
                                SendMsg = new org.json.JSONObject(result).getString("SendMsg");
                                btn_send.setClickable(true);
                                if (mCode == 1) {
                                    recordTime = 0.0f;
                                    if (unReadMsgDB.getUnReadMsg(targetUserGuid) != null) {
                                        for (Message message : unReadMsgDB.getAll(sp.getGuid())) {
                                            System.out.println("现有的消息====发送人==" + targetUserName
                                                    + " 接收人==" + sp.getName());
                                        }
                                        // The existing summary's unread count is carried into the
                                        // new row so the unread badge does not change.
                                        int unreadNum = 0;
                                        Message message = unReadMsgDB.getUnReadMsg(targetUserGuid);
                                        if(message!=null){
                                            unreadNum = message.getUnreadNum();
                                        }
                                        unReadMsgDB.deleteBySendUserGuidAndRecUserGuid(targetUserGuid, sp.getGuid());
                                        unReadMsgDB.insertUnReadMsg(new Message("00000000-0000-0000-0000-000000000000",
                                                sessionSend.getContent(), sessionSend.getVoices(),
                                                sessionSend.getImgs(), sessionSend.getVideos(),
                                                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                                                        .format(new Date()), targetUserHead,
                                                "-1", targetUserGuid, targetUserName,
                                                "0", "0", sp.getGuid(), sp.getName(),
                                                unreadNum, sp.getGuid()));
                                    } else {
                                        for (Message message : unReadMsgDB.getAll(sp.getGuid())) {
                                            System.out.println("现有的消息====发送人==" + targetUserName
                                                    + " 接收人==" + sp.getName());
                                        }
                                        unReadMsgDB.deleteBySendUserGuidAndRecUserGuid(targetUserGuid, sp.getGuid());
                                        unReadMsgDB.insertUnReadMsg(new Message("00000000-0000-0000-0000-000000000000",
                                                sessionSend.getContent(), sessionSend.getVoices(),
                                                sessionSend.getImgs(), sessionSend.getVideos(),
                                                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                                                        .format(new Date()), targetUserHead,
                                                "-1", targetUserGuid, targetUserName,
                                                "0", "0", sp.getGuid(), sp.getName(),
                                                0, sp.getGuid()));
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
                                if (mCode == 0) {
                                    contentET.setText(sessionSend.getContent());
                                    showToast("发送失败" + SendMsg);
                                }
                                if (mCode == -1) {
                                    contentET.setText(sessionSend.getContent());
                                    showToast("积分不足,当前剩" + points + "积分");
                                    // Drops the row that onClick added at the end of the list
                                    // before sending.
                                    sessionList.remove(sessionList.size() - 1);
                                    adapter.notifyDataSetChanged();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * 添加图片、语音或视频的异步发送
     */
    private void addPhotosOrVideoSession(Session session) {
        // Queues an upload of the pending images, voice clip or video and starts the upload
        // service. One random UUID ties together the UpdateProgress entry, the service intent, the
        // later progress events and the TempPublish record. Images or voice come from photoList; a
        // video needs an empty photoList and a visible thumbnail; a voice clip on its own needs
        // voiceFlag 1. If none of these holds, no progress entry is queued, but the service is
        // still started.
        Bitmap bitmap;
        UpdateProgress up;
        UUID uid = UUID.randomUUID();
        if (photoList.size() > 0) { // 发布音频或图片
            if (voiceFlag == 1) {//语音
                isMedia = 1;
            } else {//图片
                isMedia = 0;
            }
            up = new UpdateProgress(0, 0, photoList.size(), 0, photoList.get(0), 11, 0);
            up.uid = uid;
            Constant.uploadList.add(up);
        } else {
            if (mVideoThumbnail.isShown()) {//视频
                isMedia = 2;
                int width = ScreenUtils.getScreenWidth(context) / 4;
                // Video uploads carry a thumbnail rendered at a quarter of the screen width for
                // the progress display.
                bitmap = VideoUtil.getVideoThumbnail(Constant.VIDEO_PATH, width, width, MediaStore.Images.Thumbnails.MICRO_KIND);
                up = new UpdateProgress(0, 0, 1, 0, bitmap, 11, 1);
                up.uid = uid;
                Constant.uploadList.add(up);
            } else {
                if (voiceFlag == 1) {//语音
                    isMedia = 1;
                    up = new UpdateProgress(0, 0, 1, 0, 11, 2);
                    up.uid = uid;//将新建的UUID赋予UpdateProgress
                    Constant.uploadList.add(up);
                }
            }
        }
        // 开启服务
        Intent uploadImgIntent = new Intent(context, UploadFileServieRevise.class);
        uploadImgIntent.putExtra("type", "session");
        uploadImgIntent.putExtra("uid", uid);//当前事件唯一的Id
        uploadImgIntent.putExtra("sessionSend", sessionSend);//对应的消息体
        uploadImgIntent.putExtra("photoList", photoList);//上传的文件的集合
        uploadImgIntent.putExtra("voiceFlag", voiceFlag);//语音
        uploadImgIntent.putExtra("targetUserName", targetUserName);
        startService(uploadImgIntent);

        showToast("正在发送..");
        // Pending files are backed up before clearing so a -2 failure event can restore them.
        tempPhotoList.clear();
        tempPhotoList.addAll(photoList);
        photoList.clear();
        // 初始化
        mGridView.setVisibility(View.GONE);
        myAdapter.notifyDataSetChanged();
        mVideoLayout.setVisibility(View.GONE);
        // 加入数据库
        TempPublish tp = new TempPublish();
        tp.uid = uid + "";
        session.setUid(uid + "");
        tp.data = JSON.toJSONString(session);
        // The session is stored with its uid as JSON in the temporary-publish table under modelId
        // 6.
        tp.modelId = 6;
        tp.remark = "";
        tp.time = System.currentTimeMillis();
        new TempPublishDB(context).insert(tp);
    }

    /**
     * 发送点数消息
     */
    public void sendPointsMsg() {

        // Posts a point message with the same response fields as sendMediaMsg. On success it
        // leaves point-message mode and shows the media toolbar again; on -1 it removes the row
        // added before sending.
        NetAPIManager.requestReturnStrPostNoCache(this, "MsgInfo/SendMsgPoints", sessionSend, new DataCallBack() {

            @Override
            public void processData(int code, String tag, Object obj) {
                btn_send.setClickable(true);
                if (1 == code) {
                    if (obj != null) {
                        String result = obj.toString();
                        System.out.println("result:" + result);
                        int mCode = 0;
                        int points;
                        String SendMsg = null;
                        try {
                            mCode = new org.json.JSONObject(result).getInt("code");
                            points = new org.json.JSONObject(result).getInt("points");
                            SendMsg = new org.json.JSONObject(result).getString("SendMsg");
                            btn_send.setClickable(true);
                            if (1 == mCode) {

                                // The existing summary's unread count is carried into the new row;
                                // otherwise 0 is written. The old row is deleted first in both
                                // cases.
                                if (unReadMsgDB.getUnReadMsg(targetUserGuid) != null) {
                                    unReadMsgDB.deleteBySendUserGuidAndRecUserGuid(targetUserGuid, sp.getGuid());
                                    unReadMsgDB.insertUnReadMsg(new Message("00000000-0000-0000-0000-000000000000",
                                            sessionSend.getContent(), sessionSend.getVoices(),
                                            sessionSend.getImgs(), sessionSend.getVideos(),
                                            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                                                    .format(new Date()), targetUserHead,
                                            "-1", targetUserGuid, targetUserName,
                                            "0", "0", sp.getGuid(), sp.getName(),
                                            unReadMsgDB.getUnReadMsg(targetUserGuid).getUnreadNum(), sp.getGuid()));

                                } else {
                                    for (Message message : unReadMsgDB.getAll(sp.getGuid())) {
                                        System.out.println("现有的消息====发送人==" + targetUserName
                                                + " 接收人==" + sp.getName());
                                    }
                                    unReadMsgDB.deleteBySendUserGuidAndRecUserGuid(targetUserGuid, sp.getGuid());
                                    unReadMsgDB.insertUnReadMsg(new Message("00000000-0000-0000-0000-000000000000",
                                            sessionSend.getContent(), sessionSend.getVoices(),
                                            sessionSend.getImgs(), sessionSend.getVideos(),
                                            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                                                    .format(new Date()), targetUserHead,
                                            "-1", targetUserGuid, targetUserName,
                                            "0", "0", sp.getGuid(), sp.getName(),
                                            0, sp.getGuid()));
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
                                sessionList.remove(sessionList.size() - 1);
                                adapter.notifyDataSetChanged();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

    }

    /**
     * 播放语音
     *
     * @param name
     * @param v
     */
    private void playMusic(String name, ImageView v) {
        // Toggles playback: if anything is playing it stops and shows the play icon, otherwise it
        // resets, loads and plays the file synchronously. reset is needed before setDataSource on
        // a player that was used before. Errors are only printed, so a missing file leaves the
        // player idle.
        System.out.println("播放语音========" + name);
        try {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
                playVoice = false;
                voiceTimeTV.setText((int) recordTime + "s");
                v.setImageResource(R.drawable.yuyin_stop);
            } else {
                mMediaPlayer.reset();
                mMediaPlayer.setDataSource(name);
                mMediaPlayer.prepare();
                mMediaPlayer.start();
                //播放状态时的stop图标
                btnYuyinStop.setImageResource(R.drawable.yuyin_go);

                // On completion the icon, time label and progress ring go back to their starting
                // state.
                mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        btnYuyinStop.setImageResource(R.drawable.yuyin_stop);
                        //时间
                        voiceTimeTV.setText((int) recordTime + "s");
                        //播放时间归零
                        playTime = 0;
                        //环形图标上进度归零
                        circleProgressbar.setProgress(0);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Android 13 and later take an export flag; RECEIVER_NOT_EXPORTED lets only this app's own
    // broadcasts reach the receiver.
    public void registbroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constant.PERSONINFO_ACTION);
        intentFilter.addAction("action_message");
        intentFilter.addAction("ACTION_DEL_SESSION");
        intentFilter.addAction(Constant.ONLINE_ACTION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(broadcastReceiver, intentFilter);
        }
    }

    /**
     * 接收广播
     */
    public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A new-message broadcast resets paging and the first-fetch state and pulls just that
            // message by smsGuid. A delete broadcast removes the message and its local files. An
            // online broadcast refetches from the first page.
            String action = intent.getAction();
            if (action.equals("action_message")) {
                PAGEINDEX = 1;
                isFirst = true;
                day = 0;
                dayShow = -7;
                date = DateFormatUtil.dateFormat4(new Date());
                pageIndexFlag = 0;
                if(intent.getStringExtra("smsGuid")!=null){
                    getOneSms(intent.getStringExtra("smsGuid"));
                }
            }
            // 删除消息
            if (action.equals("ACTION_DEL_SESSION")) {
                Session session = (Session) intent.getSerializableExtra("session");
                int position = intent.getIntExtra("position", 0);
                // Deleting on the server is asynchronous, but the cache file and media file below
                // are removed right away, whatever the server answers.
                delSession(session, position);
                // 删除会话缓存文件
                File f = new File(getFilesDir().getAbsoluteFile() + "/" + sp.getGuid()
                        + "/" + targetUserGuid + "/GetSessionPage");
                if (f.exists()) {
                    f.delete();
                }
                // 删除本地的语音或视频文件
                String bodyUrl = session.getVoices();
                if(!TextUtils.isEmpty(session.getVideos())){
                    bodyUrl = session.getVideos();
                }
                if(!TextUtils.isEmpty(bodyUrl)){
                    String[] arr = bodyUrl.split("/");
                    String mediaPath = Constant.MEDIA_PATH + "/" + arr[arr.length - 1];
                    File mediaFile = new File(mediaPath);
                    if (mediaFile.exists()) {
                        mediaFile.delete();
                    }
                }
            }
            // 更新网络状态
            if (action.equals(Constant.ONLINE_ACTION)) {
                // 重新拉取数据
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
     * 获取对方电话
     */
    private void getPhoneNum() {
        // Looks up the target's phone number and shows the call icon only when the response code
        // is 0. No lookup is made for an empty target or for the fixed all-zero guid.
        if (TextUtils.isEmpty(targetUserGuid)) {
            return;
        }
        if (targetUserGuid.equals("00000000-0000-0000-0000-000000000000")) {
            return;
        }
        Log.i("ReviseSessionActivity", "targetUserGuid:" + targetUserGuid);
        NetAPIManager.requestReturnStrGet(context, "MsgInfo/GetUserTel/", targetUserGuid, new DataCallBack() {

            @Override
            public void processData(int code, String tag, Object obj) {
                if (1 == code) {
                    if (obj != null) {
                        com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject((String) obj);
                        int codeStr = jsonObject.getIntValue("code");
                        phoneNumber = jsonObject.getString("message");
                        if (codeStr == 0) {
                            rightImage.setImageResource(R.drawable.phone_white);
                            rightImage.setVisibility(View.VISIBLE);
                        } else {
                            rightImage.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
    }

    // Fetches one message for the logged-in user and appends every result that comes from the
    // target user and whose body guid is not already in the list. Appended rows are not written to
    // SessionDB, so the next database redraw shows them only if a server fetch has stored them.
    public void getOneSms(String smsGuid) {
        String param = smsGuid + "/" + sp.getGuid();
        NetAPIManager.requestReturnStrGetNoCache(context, "MsgInfo/GetOneSmsNew/", param, new DataCallBack() {

            @Override
            public void processData(int code, String tag, Object obj) {
                if (1 == code && null != obj&&!TextUtils.isEmpty(obj.toString())) {
                    List<Message> msgList = JSON.parseArray(obj.toString(), Message.class);
                    if(msgList!=null&&msgList.size()>0){
                        for(int i = 0;i<msgList.size();i++){
                            Message message = msgList.get(i);
                            // Messages from anyone but the target start as "exists", which skips
                            // the duplicate search and drops them.
                            boolean exists = !message.getUserGuid().equals(targetUserGuid);
                            for(int j = 0;j<sessionList.size() && !exists;j++){
                                if(message.getBodyguid().equals(sessionList.get(j).getBodyGuid())){
                                    exists = true;
                                }
                            }
                            if (exists) {
                                continue;
                            }
                            Session session = new Session(message.getUserGuid(), message.getContent(), message.getSendTimeStr(), message.getVoices(), message.getImgs(), message.getVideos(), message.getBodyguid(), false, "");
                            session.setThumbImgs(message.getImgs());
                            sessionList.add(session);
                        }
                        if (adapter == null) {
                            if (TextUtils.isEmpty(reciveUserHead)) {
                                adapter = new ChatMsgViewAdapter(context, sessionList, sp, targetUserHead, targetUserName, mMediaPlayer, flag, reciveUserName, reciveUserGuid, targetUserGuid);
                            } else {
                                adapter = new ChatMsgViewAdapter(context, sessionList, sp, targetUserHead, targetUserName, mMediaPlayer, flag, reciveUserName, reciveUserGuid, reciveUserHead, targetUserGuid);
                            }
                            sessionLV.setAdapter(adapter);
                        } else {
                            adapter.setSessionList(sessionList);
                        }
                        if (PAGEINDEX > 1) {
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
                                    // Select the last row so it will scroll into view...
                                    sessionLV.setSelection(sessionLV.getCount() - 1);
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    /**
     * 删除消息
     */
    public void delSession(final Session session, final int position) {
        // Deletes on the server first, using the receive or send endpoint depending on isMsgType,
        // and only on a literal "true" removes the row from the list, the adapter and SessionDB. A
        // row without a body guid is never deleted.
        if (!TextUtils.isEmpty(session.getBodyGuid())) {
            String url;
            if (session.isMsgType()) {
                url = "MsgInfo/DeleteReciveSms/";
            } else {
                url = "MsgInfo/DeleteSendSms/";
            }
            NetAPIManager.requestReturnStrGetNoCache(context, url, session.getBodyGuid(), new DataCallBack() {

                @Override
                public void processData(int code, String tag, Object obj) {
                    if (1 == code && null != obj) {
                        String result = obj.toString();
                        if ("true".equals(result)) {
                            sessionList.remove(session);
                            adapter.delSession(position);
                            if (session.getBodyGuid() != null) { // 删除数据库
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

    // Returns a new array one slot longer with str at the end; ["a"] plus "b" gives ["a", "b"].
    private static String[] insert(String[] arr, String str) {
        int size = arr.length;
        String[] tmp = new String[size + 1];
        System.arraycopy(arr, 0, tmp, 0, size);
        tmp[size] = str;
        return tmp;
    }

    /**
     * 录音计时线程
     */
    public class VoiceTask extends Thread {

        /**
         * Adds one second to recordTime right away and then once per second while the press lasts
         * and this is the current task. Going past MAX_TIME caps the value at 20, sends
         * VOICE_TO_MAX_TIME and ends the loop; otherwise each tick sends VOICE_TIME_REFSH.
         * Example: the 21st tick makes 21, which is capped to 20.
         */
        @Override
        public void run() {
            while (isLongClick && voiceTask == this) {
                System.out.println("进来录音了吗=====" + recordTime);
                recordTime += 1.0f;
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


    /**
     * 播放录音计时线程
     */
    public class PlayVoiceTask extends Thread {
        /**
         * Adds one second to playTime each second and sends VOICE_PLAY_REFSH for every tick. Both
         * values are whole numbers, so the equality check stops the loop after recordTime ticks,
         * for example after 5 ticks for a 5 s clip; stopping playback also clears playVoice and
         * ends it.
         */
        @Override
        public void run() {
            while (playVoice) {
                System.out.println("进来播放了吗=====" + playTime);
                playTime += 1.0f;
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

    // Leaving the screen resets the voice panel and ends the timer loop through isLongClick.
    @Override
    protected void onPause() {
        cancalVoice();
        super.onPause();
    }

    // Also stops any vibration started by the long press.
    @Override
    protected void onStop() {
        cancalVoice();
        if (vibrator != null) {
            vibrator.cancel();
        }
        super.onStop();
    }

    // Undoes the EventBus and receiver registrations made in onCreate, stops the recorder and
    // releases the shared player. The player field is set to null so later code cannot use the
    // released player.
    @Override
    protected void onDestroy() {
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
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.stop();
                }
                mMediaPlayer.release();
            }
            mMediaPlayer = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (sessionList != null) {
            sessionList.clear();
        }
        super.onDestroy();

    }

    // Pending text or any pending file, including a recorded voice path, triggers a confirmation
    // before leaving.
    @Override
    public void onBackPressed() {
        // 有未发送的内容时先确认
        if (TextUtils.isEmpty(contentET.getText().toString()) && photoList.size() <= 0) {
            finish();
        } else {
            ToastUtil.showDialogRevise(context, "已填写的内容将丢失,确定离开吗？", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            });
        }
    }


    InputMethodManager imm;
    private LinearLayout chat_face_container;//表情容器
    private ViewPager mViewPager;  //表情滑动
    private LinearLayout mDotsLayout;//控制表情页数的点的父控件
    private FrameLayout mVideoLayout;
    private ImageView mVideoThumbnail;
    private ImageView mPlayImage;
    private ImageView mDeleteImage;
    private FrameLayout mDeleteVoiceLayout;
    private FrameLayout mPlayVoiceLayout;
    private LinearLayout mVoiceLayout;
    private View mVoiceBg;
    private TextView mVoiceTitle;
    private LinearLayout mVoiceOperateLayout;
    private TextView vCancleBtn;
    private TextView vOKBtn;
    private TextView mDeleteCircleView;
    private ImageView mPlayVoice;
    private ImageView mDeleteVoice;
    private FrameLayout mTimelayout;
    private ImageView mTimeDot;
    private LinearLayout yuyinLayout;
    private TextView voiceTimeTV;
    private ImageButton btnYuyinStop;
    private FrameLayout yuyinPlayLayout;
    private ImageButton yuyinRecord;
    private TextView vSendBtn;
    private TextView mDotView;
    private TextView mPlayCircleView;
    private TextView mDeleteCircleLine;
    private TextView mPlayCircleLine;
    // Writes each recording to Constant.VOICE_PATH; that same path is used by mRecordPath and by
    // the voice sessions created when sending.
    private MP3Recorder recorder = new MP3Recorder(Constant.VOICE_PATH, 8000);//录音控件
    private CircleProgressView circleProgressbar;
    private String mRecordPath = Constant.VOICE_PATH;//录音文件路径
    // Whole seconds counted by VoiceTask on its own thread and read by the main thread for
    // display, limits and the playback progress.
    private float recordTime = 0.0f;//录音时间
    private float playTime = 0.0f;//播放录音的时间

    //当录音时间为1秒至20秒时。才可以发送语音
    private static final int MIN_TIME = 1;
    // Upper limit for recordTime, checked by VoiceTask each second.
    private static final int MAX_TIME = 20;
    //播放录音的控制
    private boolean playVoice=true;//是否要播放语音；
    //录音相关消息标识
    public final int MEDIA_RECORDER = 101;// 拍摄视频
    public final int MEDIA_RESULTCODE = 102;// 拍摄视频换取数据正常值
    private static final int NETWORK_ERR = 103;// 网络异常请稍后再试
    private static final int DEL_OK = 104;// 删除成功
    private static final int DEL_ERR = 105;// 删除失败
    private static final int REGETDAILYTYPE_OK = 106;
    // Message codes sent from the timer threads to handler.
    private static final int VOICE_TIME_REFSH = 107;
    private static final int VOICE_TO_MAX_TIME = 108;
    private static final int VOICE_PLAY_REFSH = 109;
    private static final int VOICE_PLAY_STOP = 110;
    // Loop condition for VoiceTask; true from the long press until release, cancel or the 20 s
    // limit.
    private boolean isLongClick = false;//是否长摁（判断松开的时候要不要取消）
    private int longClickTimes = 0;//长摁的次数
    private int contentType = 0; // 记录发送点数消息状态
    // Chooses what btn_send does; set to 1 by btn_msg and back to 0 by btn_back or a successful
    // point send.
    private int mFlag = 0; //0发布文字；１发布点数
    private int pointMsgFlag = 0; //点数消息状态

    // Press and release times in milliseconds; a press held 800 ms or less discards the recording.
    private long downTime = 0;//按下时刻
    private long upTime = 0;//松开时刻
    private long last_toast_of_Record_time = System.currentTimeMillis();

    // Trimmed text from the input at the last send; vOKBtn uses it as the voice caption and
    // success paths clear it.
    private String contentStr;

    // Copy of the files from the last queued upload, restored into photoList when a -2 event
    // reports the save failed.
    private ArrayList<String> tempPhotoList;
    //请求参数
    private Map<String, Object> paramMap = null;

    // Created during field setup on the main thread, so it runs on the main looper and the timer
    // threads can update views through it. It handles recorder failure, the recording tick with a
    // permission check, the playback tick and the 20 s limit.
    Handler handler = new Handler() {
        @Override
        @SuppressLint("HandlerLeak")
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case -3:
                    // 录音器发出的录音失败消息
                    recorder.stop();
                    cancalVoice();
                    ToastUtil.showDialogReviseNoNegative(context,"请授权３Ａ幼教助手使用录音权限!","知道了");
                    break;
                case VOICE_TIME_REFSH:
                    // After more than 2 s, an empty voice file means the recorder is getting no
                    // audio, so recording stops and the permission prompt is shown.
                    if(recordTime>2.0f&&new File(Constant.VOICE_PATH).length()==0){
                        cancalVoice();
                        ToastUtil.showDialogReviseNoNegative(context,"请授权３Ａ幼教助手使用录音权限!","知道了");
                        recorder.stop();
                        break;
                    }
                    voiceTimeTV.setText((int) recordTime + "s");
                    Log.i(TAG, "=====recordTime=" + recordTime);
                    // 计时点的动画
                    AnimationSet animationSet = new AnimationSet(true);
                    ScaleAnimation scaleAnimation = new ScaleAnimation(0.2f, 1, 1, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    scaleAnimation.setDuration(1000);
                    animationSet.addAnimation(scaleAnimation);
                    mTimeDot.startAnimation(animationSet);
                    break;
                case VOICE_PLAY_REFSH:
                    // Shows the seconds left and the percentage played; recordTime 8 and playTime
                    // 2 give "6s" and progress 25.
                    voiceTimeTV.setText((int) (recordTime - playTime) + "s");
                    circleProgressbar.setProgress((int) ((playTime / recordTime) * 100));
                    Log.i(TAG, "====(int) ((recordTime - playTime) / recordTime) * 100 ="+(int) (((recordTime - playTime) / recordTime) * 100));
                    break;

                // At the 20 s limit the clip becomes the pending voice attachment and the preview
                // controls open, as if the user had released over the preview target.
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
                    //小红点
                    mDotView.setVisibility(View.GONE);
                    yuyinPlayLayout.setVisibility(View.VISIBLE);
                    yuyinRecord.setVisibility(View.GONE);
                    // 停止录音
                    recorder.stop();
                    break;

                default:
                    break;
            }
        }
    };

}
