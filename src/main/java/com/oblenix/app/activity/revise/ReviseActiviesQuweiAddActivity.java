/*
 * Builds a screen for composing and sharing a post that holds up to 200 characters of text plus
 * either up to nine photos or one recorded video. A text-only post goes straight to a POST request
 * "MyInfo/AddMySpeak", followed by a sign-in request. A post with media adds an UpdateProgress
 * entry, keyed by a random UUID, to the shared Constant.uploadList and hands the work to
 * UploadFileServieRevise. That work reports back as UpdateProgress events through EventBus, which
 * is registered in onCreate and unregistered in onDestroy. A Handler and Runnable pair counts
 * elapsed time in 20 ms steps and abandons the upload at 300000 ms, while isUploading, uid and
 * dialogUtil coordinate cancelling with the back key.
 */
package com.oblenix.app.activity.revise;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.adapter.revise.ReviseGridViewAddApeakAdapter;
import com.oblenix.app.imagecache.Images;
import com.oblenix.app.model.eventbus.Permission;
import com.oblenix.app.model.eventbus.ReFresh;
import com.oblenix.app.model.eventbus.UpdateProgress;
import com.oblenix.app.model.revise.Speak;
import com.oblenix.app.service.revise.UploadFileServieRevise;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.DialogUtil;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.ScreenUtils;
import com.oblenix.app.util.ToastUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.revise.ExpressionPageChange;
import com.oblenix.app.util.revise.ExpressionUtil;
import com.oblenix.app.util.revise.PhotoUtil;
import com.oblenix.app.util.revise.SDCardUtil;
import com.oblenix.app.util.revise.TextViewColorUtil;
import com.oblenix.app.util.revise.VideoUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

@SuppressLint("SdCardPath")
public class ReviseActiviesQuweiAddActivity extends BaseActivity implements OnClickListener {
	private Button mLeft;
	private TextView mTitle;
	private Button mRight;
	private LinearLayout mWaitUploadLayout;
	private TextView mWaitUploadNum;
	private LinearLayout whoLayout;
	private EditText mContent;
	private TextView mWordLimit;
	private GridView mGridView;
	private ImageView mVideoThumbnail;
	private ImageView mPlayImage;
	private ImageView mDeleteImage;
	private ImageView mEmoticons;
	private ImageView mPicture;
	private ImageView mCamera;
	private ImageView mVideo;
	/**
	 * 选中的图片列表，添加按钮的增加和删除要在GridView中体现，直接操作这个列表
	 */
	private ArrayList<String> photoList;

	/**
	 * Shares photoList with the grid, so any change to that list appears only after
	 * notifyDataSetChanged.
	 */
	private ReviseGridViewAddApeakAdapter myAdapter;

	private PhotoUtil photoUtil;
	/**
	 * Gate on the camera button: false once the camera has been launched or a Permission event of
	 * type 0 arrives, and true again in onResume, onRestart and the camera branch of
	 * onActivityResult.
	 */
	private boolean isCameraPermission;
	private LinearLayout chat_face_container;
	private ViewPager mViewPager;

	/** 小圆点容器 */
	private LinearLayout mDotsLayout;
	
	// 创建说说对象
	private Speak mySpeak;

	/**
	 * Request code for the video recorder; onActivityResult compares it against
	 * ReviseMediaRecorderActivity's result codes.
	 */
	public final int MEDIA_RECORDER = 101;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.revise_activirt_personal_dynamic);
		
		// 注册EventBus
		EventBus.getDefault().register(this);
		// initView must run before initData, because initData hands mGridView, mVideo, mRight and
		// mContent to the adapter.
		initView();
		initData();
	}

	@Override
	protected void onResume() {
		// Re-arms the camera gate each time the activity returns to the foreground.
		isCameraPermission = true;
		super.onResume();
	}

	@Override
	protected void onRestart() {
		isCameraPermission = true;
		super.onRestart();
	}

	@Override
	protected void initData() {
		super.initData();
		// 创建说说对象
		mySpeak = new Speak();
		photoUtil = new PhotoUtil(this);
		if (getIntent() != null) {
			// Photos passed in through the "files" extra seed the selection; without them the list
			// starts empty.
			photoList = getIntent().getStringArrayListExtra("files");
		}
		if (photoList == null) {
			photoList = new ArrayList<String>();
		}
		myAdapter = new ReviseGridViewAddApeakAdapter(getApplicationContext(),
				photoList, mGridView,mVideo, mRight, mContent);
		mGridView.setAdapter(myAdapter);
		// Photos and video are exclusive, so a preselected photo set hides the video button and
		// enables sharing.
		if(photoList.size()>0){
			changeRightState(true);
			mGridView.setVisibility(View.VISIBLE);
			mVideo.setVisibility(View.GONE);
		}
		myAdapter.notifyDataSetChanged();
		
		// Message 0 carries the elapsed milliseconds; once it reaches 300000 the upload is treated
		// as timed out.
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case 0:
					int current = (Integer) msg.obj;
					if (current >= 300000) {
						isUploading = false;
						// Removes only this screen's entry, matched by uid; the break stops the
						// loop right after the removal shifts the list.
						for(int i = 0;i<Constant.uploadList.size();i++){
							UpdateProgress up = Constant.uploadList.get(i);
							if(uid!=null&&uid.equals(Constant.uploadList.get(i).uid)){
								Constant.uploadList.remove(up);
								break;
							}
						}
						handler.removeCallbacks(runnable);
						progressDismiss();
						showToast("上传超时,请重新上传");
						changeRightState(true);
						mWaitUploadLayout.setVisibility(View.GONE);
						curTime = 0;
					}
					break;
				}
				super.handleMessage(msg);
			}
		};
		runnable = new Runnable() {
			@Override
			public void run() {
				// Reschedules itself every 20 ms while curTime is at most 299980, so the last tick
				// adds 20 and sends exactly 300000. The next run then sees 300000 and stops
				// posting.
				if(curTime<=299980){
					Message message = new Message();
					curTime += 20;
					message.obj = curTime;
					message.what = 0;
					handler.sendMessage(message);
					handler.postDelayed(this, 20);
				}
				
			}
		};
		
		//如果当前是等待进度,禁止按退出键,不然会抛出 android.view.WindowLeaked 提示信息
		mDialog.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// While a media upload runs, back on the progress dialog dismisses it. Returning
				// false lets the key continue to dispatchKeyEvent, which offers to cancel.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
					if(isUploading){
						dialog.dismiss();
					}
				}
				return false;
			}
		});
	}
	/**
	 * 处理键盘事件
	 */
	@Override
	public boolean dispatchKeyEvent(final KeyEvent event) {
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			// The dialogUtil null check keeps a second confirm dialog from stacking while one is
			// already open.
			if(isUploading &&dialogUtil==null){
				dialogUtil = ToastUtil.showDialogRevise(context, "确定取消上传？",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								boolean isDelete = false;
								// Removes the matching entry and reports the cancel. When the loop
								// reaches the last entry without a match, it reports that the
								// upload already finished; with an empty list, neither toast
								// appears.
								for(int i = 0;i<Constant.uploadList.size();i++){
									UpdateProgress up = Constant.uploadList.get(i);
									if(uid!=null&&uid.equals(Constant.uploadList.get(i).uid)){
										Constant.uploadList.remove(up);
										showToast("上传已取消..");
										break;
									}else if (!isDelete&&i==Constant.uploadList.size()-1) {
										showToast("上传已完成,取消失败");
									}
								}
								
								// Stops the timer and restores the idle state, so a later tap on
								// share starts from zero.
								handler.removeCallbacks(runnable);
								progressDismiss();
								changeRightState(true);
								mWaitUploadLayout.setVisibility(View.GONE);
								curTime = 0;
								isUploading = false;
								dialogUtil = null;
							}
						},new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								// The back key has already closed the progress dialog through the
								// listener set in initData, so choosing not to cancel shows it
								// again.
								progressShow("正在发表..");
								dialogUtil = null;

							}
						});
				dialogUtil.setCancelable(false);
				// Both branches consume every key, so back cannot close the confirm dialog; the
				// user must pick a button.
				dialogUtil.setOnKeyListener(new OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
							return true;
						}
						return true;
					}
				});
				
			}
			break;
		default:
			break;
		}
		return super.dispatchKeyEvent(event);
	}
	
	@Override
	protected void initView() {
		super.initView();
		mLeft = (Button) findViewById(R.id.left);
		mTitle = (TextView) findViewById(R.id.title);
		mRight = (Button) findViewById(R.id.right);

		mWaitUploadLayout = (LinearLayout) findViewById(R.id.waitUploadLayout);
		mWaitUploadNum = (TextView) findViewById(R.id.waitUploadNum);
		
		mContent = (EditText) findViewById(R.id.content);
		mWordLimit = (TextView) findViewById(R.id.wordLimit);
		mGridView = (GridView) findViewById(R.id.gridView);
		mGridView.setVisibility(View.GONE);
		mVideoThumbnail = (ImageView) findViewById(R.id.videoThumbnail);
		mVideoThumbnail.setVisibility(View.GONE);
		mPlayImage = (ImageView) findViewById(R.id.playImage);
		mPlayImage.setVisibility(View.GONE);
		mDeleteImage = (ImageView) findViewById(R.id.deleteImage);
		mEmoticons = (ImageView) findViewById(R.id.emoticons);
		mPicture = (ImageView) findViewById(R.id.picture);
		mCamera = (ImageView) findViewById(R.id.camera);
		mVideo = (ImageView) findViewById(R.id.takeVideo);
		whoLayout = (LinearLayout) findViewById(R.id.whoLayout);
		whoLayout.setVisibility(View.GONE);

		mLeft.setText("取消");
		mRight.setText("分享");
		mTitle.setText("我要分享");
		mContent.setHint("我来分享...");
		// Share stays disabled until there is text, a photo or a video.
		changeRightState(false);

		// Colours from index 5 to two characters before the end. For "还可以输入200个字" (length 10) that
		// covers indices 5 to 8, which is the number.
		TextViewColorUtil.setColor(mWordLimit, 5, mWordLimit.length() - 2,
				context.getResources().getColor(R.color.red));

		chat_face_container = (LinearLayout) findViewById(R.id.chat_face_container);
		mDotsLayout = (LinearLayout) findViewById(R.id.face_dots_container);

		mViewPager = (ViewPager) findViewById(R.id.face_viewpager);
		mViewPager.setOnPageChangeListener(new ExpressionPageChange(mDotsLayout));

		// Builds the emoticon pages in the pager; picking one writes into mContent.
		ExpressionUtil expressionUtil = new ExpressionUtil(context, mViewPager,
				mDotsLayout, mContent);
		expressionUtil.initStaticFaces();
		expressionUtil.InitViewPager();


		mLeft.setOnClickListener(this);
		mRight.setOnClickListener(this);
		mEmoticons.setOnClickListener(this);
		mPicture.setOnClickListener(this);
		mCamera.setOnClickListener(this);
		mVideo.setOnClickListener(this);
		mWaitUploadLayout.setOnClickListener(this);
		
		// Plays the recorded video stored at Constant.VIDEO_PATH.
		mVideoThumbnail.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ReviseActiviesQuweiAddActivity.this,ReviseVideoPlayActivity.class);
				intent.putExtra("videoURI", Constant.VIDEO_PATH);
				startActivity(intent);
			}
		});

		mDeleteImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Removing the video brings back the photo and camera buttons; share then stays
				// enabled only if trimmed text remains.
				mVideoThumbnail.setVisibility(View.GONE);
				mDeleteImage.setVisibility(View.GONE);
				mPlayImage.setVisibility(View.GONE);
				mPicture.setVisibility(View.VISIBLE);
				mCamera.setVisibility(View.VISIBLE);

				if (TextUtils.isEmpty(mContent.getText().toString().trim())) {
					changeRightState(false);
				} else {
					changeRightState(true);
				}
			}
		});

		mContent.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Share is enabled when there is trimmed text, any photo, or a visible video
				// thumbnail.
				if (TextUtils.isEmpty(s.toString().trim()) && photoList.size()==0 && !mVideoThumbnail.isShown()) {
					changeRightState(false);
				} else {
					changeRightState(true);
				}
				// The counter uses the trimmed length. With 205 characters, the else branch shows
				// "已超出5个字" and colours from index 3, just after the three-character prefix.
				if (s.toString().trim().length() <= 200) {
					mWordLimit.setText("还可以输入" + (200 - s.toString().trim().length()) + "个字");
					TextViewColorUtil.setColor(mWordLimit, 5,mWordLimit.length() - 2,
							context.getResources().getColor(R.color.red));
				} else {
					mWordLimit.setText("已超出" + (s.toString().trim().length() - 200) + "个字");
					TextViewColorUtil.setColor(mWordLimit, 3,mWordLimit.length() - 2,
							context.getResources().getColor(R.color.red));
				}
			}
		});
		mContent.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the text field hides the emoticon panel so it does not compete with the
				// keyboard.
				chat_face_container.setVisibility(View.GONE);
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			onBackPressed();
			break;
		case R.id.right:
			//判断网络是否连接
			if (NetWorkUtil.isNetworkAvailable(context)) {
				mySpeak.limit = 4;
				// 我的guid
				mySpeak.userGuid = sp.getGuid();
				// Collapses every run of newlines into a single newline before the text is stored
				// on the post.
				mySpeak.content = mContent.getText().toString().replaceAll("\n{1,}", "\n");
				// Only for the length check, each emoticon token becomes two characters. For
				// example, "hi=i12.png=" becomes "hi.." with length 4; the stored content keeps
				// the tokens.
				String tempStr = mySpeak.content.replaceAll("=i[0-9]{1,3}.png=", "..");
				if (tempStr.length() <= 200) {
					// 启动上传超时计时
					handler.postDelayed(runnable, 20);
					// The post counts as text-only when there are no photos and no visible video
					// thumbnail.
					if (photoList.size() == 0 &&!mVideoThumbnail.isShown()) {
						progressShow("正在分享");
						progressCanBackDismiss(false);
						addTextSpeak();
					} else {
						addPhotosOrVideoSpeak();
					}
				} else {
					showToast("限制200字以内");
				}
			} else {
				showToast("网络不可用");
			}
			break;
		case R.id.picture:
			if(SDCardUtil.isSDCardCanUse(context)){
				// At most nine photos; the picker receives the current list and the limit of 9.
				if (photoList.size() < 9) {
					chat_face_container.setVisibility(View.GONE);
					photoUtil.pickMultiPhotos(photoList, 9);
				} else {
					showToast("一次最多上传9张图片");
				}
			}
			break;
		case R.id.camera:
			if(SDCardUtil.isSDCardCanUse(context)){
				if (photoList.size() < 9) {
					// The camera opens only while the gate is set, and closing the gate blocks a
					// second launch before the activity resumes.
					if(isCameraPermission){
						isCameraPermission = false;
						chat_face_container.setVisibility(View.GONE);
						photoUtil.takePhoto();
					}else{
						ToastUtil.showDialogReviseNoNegative(context,"未授权３Ａ幼教助手使用相机权限!","知道了");
					}
				} else {
					showToast("一次最多上传9张图片");
				}
			}
			break;
		case R.id.waitUploadLayout:
			startActivity(new Intent(context, UploadFileDetailActivity.class));
			break;
		case R.id.emoticons:
			// Hides the keyboard first, then toggles the emoticon panel.
			hideSoftInputView();
			if(chat_face_container.getVisibility() == View.GONE){
				chat_face_container.setVisibility(View.VISIBLE);
			}else{
				chat_face_container.setVisibility(View.GONE);
			}
			break;
		case R.id.takeVideo:
			if(SDCardUtil.isSDCardCanUse(context)){
				chat_face_container.setVisibility(View.GONE);
				// The result arrives in onActivityResult under MEDIA_RECORDER.
				startActivityForResult(new Intent(this,ReviseMediaRecorderActivity.class),MEDIA_RECORDER);
			}
			break;
		}
	}

	/**
	 * 接收EventBus发送过来的event
	 */
	public void onEventMainThread(UpdateProgress event) {
		// Keeps the last entry whose uid equals the event's uid, since the loop does not break.
		// The count shown is the whole shared list's size, not just this screen's entries.
		UpdateProgress up = null;
		for(int i = 0;i<Constant.uploadList.size();i++){
			if (event.uid.equals(Constant.uploadList.get(i).uid)) {
				Log.i(TAG, "=====i = "+i);
				up = Constant.uploadList.get(i);
			}
		}
		if(up!=null){
			if (event.state == 0) {
				mWaitUploadLayout.setVisibility(View.VISIBLE);
				mWaitUploadNum.setText(" " + Constant.uploadList.size() + " ");
				Log.i(TAG, "=====onEvent=== 开始上传");
			} else if (event.state == 1) {
				mWaitUploadLayout.setVisibility(View.VISIBLE);
				mWaitUploadNum.setText(" " + Constant.uploadList.size() + " ");
				progressSetText("正在分享(" + event.curCount + "/" + event.totalCount +")..");
			} else if (event.state == 2) {
				mWaitUploadLayout.setVisibility(View.GONE);
				progressSetText("正在分享(" + event.curCount + "/" + event.totalCount +")..");
				Log.i(TAG, "=====onEvent=== 上传完成");
			} else if (event.state == 3) {
				mWaitUploadLayout.setVisibility(View.GONE);
				// The message depends on the entry's media type: 0 reports which photo failed, and
				// 1 reports the video.
				if (up.mediaType == 0) {
					showToast("第" + event.curCount + "张图片上传失败");
				} else if (up.mediaType == 1) {
					showToast("视频上传失败");
				}
				Log.i(TAG, "=====onEvent=== 上传失败");
			}
		}
		// These two checks run even when no entry matched. A finished upload (state -1, type 0)
		// triggers a refresh event and closes the screen; state -2 only resets the timer and the
		// upload flag.
		if (event.state == -1 && event.type == 0) {
			Log.i(TAG, "=====onEvent=== 刷新界面");
			mWaitUploadLayout.setVisibility(View.GONE);
			EventBus.getDefault().post(new ReFresh(1));
			progressDismiss();
			finish();
		} else if (event.state == -2) {
			Log.i(TAG, "=====onEvent=== 上传文本内容失败");
			mWaitUploadLayout.setVisibility(View.GONE);
			progressDismiss();
			handler.removeCallbacks(runnable);
			curTime = 0;
			isUploading = false;
		}
	}

	/*
	 * 申请 相机 权限 回调
	 */
	public void onEventMainThread(Permission event) {
		if (event.type == 0) {
			ToastUtil.showDialogReviseNoNegative(context, "未授权３Ａ幼教助手使用相机权限!", "知道了");
			isCameraPermission = false;
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,
			Intent data) {
		if(requestCode==MEDIA_RECORDER){
			if (resultCode==ReviseMediaRecorderActivity.MEDIA_RESULTCODE) {
				Log.i(TAG, "====MEDIA_RECORDER");
				// The thumbnail is a square a quarter of the screen width, for example 270 by 270
				// on a 1080-pixel-wide screen.
				int width = ScreenUtils.getScreenWidth(context)/4;
				Bitmap bitmap = VideoUtil.getVideoThumbnail(Constant.VIDEO_PATH,width, width,MediaStore.Images.Thumbnails.MICRO_KIND);
				// Switches to video mode only if a thumbnail could be made; otherwise the
				// recording is not shown.
				if(bitmap!=null){
					mVideoThumbnail.setImageBitmap(bitmap);
					mVideoThumbnail.setVisibility(View.VISIBLE);
					mPlayImage.setVisibility(View.VISIBLE);
					mDeleteImage.setVisibility(View.VISIBLE);
					changeRightState(true);
					mCamera.setVisibility(View.GONE);
					mPicture.setVisibility(View.GONE);
				}
			}else if(resultCode==ReviseMediaRecorderActivity.MEDIA_NO_RESULTCODE){
			}
			
		}
		// The multi-photo picker's result replaces the whole selection.
		// Every other request code, MEDIA_RECORDER included, falls to the camera branch below.
		if (requestCode == PhotoUtil.SELECT_MULTI_PICS_BY_PICK_PHOTO) {
			// 接收 回调响应
			List<String> tempList = photoUtil.MyOnActivityResultForMultiPhotos(requestCode, resultCode,data);
			// A null result leaves the previous selection untouched.
			if (tempList != null) {
				photoList.clear();
				photoList.addAll(tempList);
			}
		} else {
			isCameraPermission = true;
			Log.i(TAG, "=====回调onActivityResult");
			String picPath = photoUtil.MyOnActivityResult(requestCode, resultCode, data, "releaseForum");
			// Adds the capture only when the file exists with nonzero length, so an empty file
			// from a cancelled shot is skipped.
			if (picPath != null&& new File(picPath).length() != 0) {
				Log.i(TAG, "====picPath="+picPath);
				photoList.add(picPath);
			}
		}
		if(photoList.size()>0){
			changeRightState(true);
			mGridView.setVisibility(View.VISIBLE);
			mVideo.setVisibility(View.GONE);
		}
		myAdapter.notifyDataSetChanged();
		// Rebuilds the shared static Images.imageUrls from photoList on every result, growing a
		// fresh array one path at a time.
		Images.imageUrls = new String[0];
		for (int i = 0; i < photoList.size(); i++) {
			Images.imageUrls = insert(Images.imageUrls, photoList.get(i));
			System.out.println("你好" + "================" + Images.imageUrls[i]);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 改变右上角按钮的点击状态
	 * 
	 * @param canClick
	 */
	private void changeRightState(boolean canClick) {
		// Besides enabling or disabling the button, sets its text white when enabled and grey when
		// disabled.
		mRight.setEnabled(canClick);
		if (canClick) {
			mRight.setTextColor(Color.parseColor("#ffffffff"));
		} else {
			mRight.setTextColor(Color.parseColor("#FFCCCCCC"));
		}
	}
	private Handler handler;
	Runnable runnable;
	/**
	 * Milliseconds elapsed since share was tapped, advanced by the runnable and reset to 0 when an
	 * upload ends.
	 */
	public int curTime;
	/**
	 * Identifies this screen's entry in Constant.uploadList, in service intents, and when
	 * cancelling.
	 */
	UUID uid = null;
	/**
	 * True only while a media upload started here is running; it decides whether back offers to
	 * cancel.
	 */
	boolean isUploading = false;
	/**
	 * 添加需要上传图片或者视频的说说
	 */
	private void addPhotosOrVideoSpeak() {
		// Photos take priority over video. The photo entry carries the photo count and the first
		// path, and the video entry a count of 1 and a fresh thumbnail.
		isUploading = true;
		progressShow("正在分享");
		progressCanBackDismiss(false);
		uid = UUID.randomUUID();
		if(photoList.size()>0){
			UpdateProgress up = new UpdateProgress(0, 0, photoList.size(), 0, photoList.get(0),0, 0);
			up.uid = uid;
			Constant.uploadList.add(up);
		}else{
			int width = ScreenUtils.getScreenWidth(context)/4;
			Bitmap bitmap = VideoUtil.getVideoThumbnail(Constant.VIDEO_PATH,width, width,MediaStore.Images.Thumbnails.MICRO_KIND);
			UpdateProgress up = new UpdateProgress(0, 0, 1, 0, bitmap,0,1);
			up.uid = uid;
			Constant.uploadList.add(up);
		}
		Log.i(TAG, "===addPhotosOrVideoSpeak");
		// The service receives the post, the photo list and the uid; it reports progress through
		// UpdateProgress events carrying the uid of an entry in the shared list.
		Intent uploadImgIntent = new Intent(context,UploadFileServieRevise.class);
		uploadImgIntent.putExtra("type", "speak");
		uploadImgIntent.putExtra("uid", uid);
		uploadImgIntent.putExtra("mySpeak", mySpeak);
		uploadImgIntent.putExtra("photoList", photoList);
		startService(uploadImgIntent);
	}

	/**
	 * 添加只有文字的说说
	 */
	private void addTextSpeak() {
		// Keeps back from offering to cancel, since no service entry exists for a text post.
		isUploading = false;
		NetAPIManager.requestReturnStrPost(this, "MyInfo/AddMySpeak",
				mySpeak, new DataCallBack() {

					@Override
					public void processData(int what, String url, Object netObj) {
						// Any reply stops the timer. A null reply only dismisses the progress
						// dialog and leaves the screen open.
						handler.removeCallbacks(runnable);
						curTime = 0;
						progressDismiss();
						if (netObj != null) {
							// 继续签到
							JSONObject user = JSON.parseObject((String) netObj);
							int points = user.getIntValue("points");
							// Compares the code as a string, so a numeric 1 and the text "1" both
							// mean success. points reads as 0 when absent, which selects the plain
							// success toast.
							if("1".equals(""+user.get("code"))){
								if (points > 0) {
									showToast("分享成功,奖励:" + points + "积分");
								} else {
									showToast("分享成功");
								}
								progressDismiss();
								EventBus.getDefault().post(new ReFresh(1));
								sign();
							}else {
								showToast("分享失败");
							}
						}
					}

				});
	}

	/**
	 * 签到
	 */
	private void sign() {
		// Without a guid nothing is requested, and the screen stays open.
		if (TextUtils.isEmpty(sp.getGuid())) {
			progressDismiss();
		} else {
			NetAPIManager.requestReturnStrGet(context,"MyInfo/Sign/",sp.getGuid(), new DataCallBack() {

				@Override
				public void processData(int what, String url, Object netObj) {
					progressDismiss();
					// Only a reply with what equal to 1 and a non-null body is parsed; any other
					// reply leaves the screen open.
					if (what == 1) {
						if (netObj != null) {
							JSONObject user = JSON.parseObject((String) netObj);
							int signcode = user.getIntValue("code");
							// Any parsed reply closes the screen after the switch, and code 1 also
							// sets RESULT_OK first.
							switch (signcode) {
							case 0:// 失败
								showToast("签到失败");
								break;
							case 1:// 成功
								int points = user.getIntValue("points");
								showToast("签到奖励：" + points + "积分");
								setResult(RESULT_OK);
								finish();
								break;
							}
							finish();
						}
					}
				}
			});
		}
	}

	/**
	 * Returns a new array one slot longer with str at the end, leaving arr unchanged; an empty arr
	 * gives a one-element array.
	 */
	private static String[] insert(String[] arr, String str) {
		int size = arr.length;// 获取原数组长度
		String[] tmp = new String[size + 1];// 新建临时字符串数组
		System.arraycopy(arr, 0, tmp, 0, size);// 先把原数组的内容复制到临时数组中
		tmp[size] = str;// 把要增加的内容放进临时数组的末尾
		return tmp;
	}

	public void hideSoftInputView() {
		InputMethodManager manager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
		// Hides the keyboard only when the window's soft input mode is not already the hidden
		// state and a view has focus.
		if (getWindow().getAttributes().softInputMode !=WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null)
				manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	@Override
	public void onBackPressed() {
		// Checks the untrimmed text, so even whitespace-only input asks for confirmation before
		// discarding.
		if (!TextUtils.isEmpty(mContent.getText().toString()) || photoList.size() > 0 ||mVideoThumbnail.isShown()) {
			ToastUtil.showDialogRevise(context, "已填写的内容将丢失,确定离开吗？", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							finish();
						}
					});
		} else {
			finish();
		}
	}
	@Override
	protected void onDestroy() {
		// Stops the timer so the runnable does not keep posting to this activity's handler after
		// the activity is destroyed.
		handler.removeCallbacks(runnable);
		// 注销EventBus
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	/**
	 * Non-null only while the cancel-upload confirm dialog is showing.
	 */
	DialogUtil dialogUtil = null;

}
