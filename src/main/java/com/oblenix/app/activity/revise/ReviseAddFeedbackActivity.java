/*
 * Lets the user write a feedback post with a title, text with inline emoticons, and either up to
 * nine photos or one recorded video, then submits it. A text-only post goes straight to the server
 * through NetAPIManager. A post with media is instead registered in the shared Constant.uploadList
 * under a new UUID, passed to UploadFileServieRevise, posted on EventBus as a placeholder, stored
 * in TempPublishDB, and the screen closes. From submit onward, a 20 ms runnable on the main-thread
 * handler counts curTime toward a 300000 ms timeout, and EventBus progress events keep the
 * pending-upload badge and the progress text current. Emoticons are held in the text as "=name="
 * tokens shown through ImageSpans and are deleted as a whole token.
 */
package com.oblenix.app.activity.revise;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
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
import com.oblenix.app.adapter.revise.FaceGVAdapter;
import com.oblenix.app.adapter.revise.FaceVPAdapter;
import com.oblenix.app.adapter.revise.ReviseGridViewAddApeakAdapter;
import com.oblenix.app.db.TempPublishDB;
import com.oblenix.app.imagecache.Images;
import com.oblenix.app.model.TempPublish;
import com.oblenix.app.model.eventbus.Permission;
import com.oblenix.app.model.eventbus.UpdateProgress;
import com.oblenix.app.model.revise.AddFeedback;
import com.oblenix.app.service.revise.UploadFileServieRevise;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.DialogUtil;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.ScreenUtils;
import com.oblenix.app.util.ToastUtil;
import com.oblenix.app.util.VersionConfig;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.revise.PhotoUtil;
import com.oblenix.app.util.revise.SDCardUtil;
import com.oblenix.app.util.revise.SoftKeyboardUtil;
import com.oblenix.app.util.revise.TextViewColorUtil;
import com.oblenix.app.util.revise.VideoUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ReviseAddFeedbackActivity extends BaseActivity implements View.OnClickListener {
	/* 界面控件相关 */
	private ImageView mCamera, mPicture, mEmoticons;
	private Button mLeft, mRight;
	private TextView mTitle, mWaitUploadNum;
	private PhotoUtil photoUtil;
	private LinearLayout mWaitUploadLayout;
	private EditText mContent;
	private TextView mWordLimit;
	private EditText mContentTitle;
	/* 表情 */
	private LinearLayout chat_face_container;
	private ViewPager mViewPager;
	private LinearLayout mDotsLayout;
	/**
	 * One GridView page per emoticon page, built by InitViewPager and handed to FaceVPAdapter; the
	 * index of a page here equals the index of its dot in mDotsLayout.
	 */
	private List<View> views = new ArrayList<View>();
	private List<String> staticFacesList;
	/**
	 * 6 columns by 4 rows gives 24 cells per page: 23 hold faces and the last holds the delete
	 * key.
	 */
	private int columns = 6;
	private int rows = 4;
	/**
	 * Only the lengths of these samples are used, 8, 9 and 10 characters, which are the possible
	 * token lengths for one-, two- and three-digit face names.
	 */
	private String[] emoticonsName = { "=i1.png=", "=i10.png=", "=i100.png=" };
	/**
	 * Set by isDeletePng to the index of the sample whose length matched, so that delete() removes
	 * exactly that many characters.
	 */
	private int emoticonsNameIndex;
	/* 图片处理相关 */
	private ArrayList<String> photoList;
	private ReviseGridViewAddApeakAdapter myAdapter;
	private GridView mGridView;
	private ImageView mVideo;
	private ImageView mPlayImage;
	private ImageView mDeleteImage;
	private ImageView mVideoThumbnail;
	private boolean isShowOfDelImage;

	/**
	 * Request code for the video recorder screen, checked first in onActivityResult.
	 */
	public final int MEDIA_RECORDER = 101;
	/* 发布相关 */
	private AddFeedback myAddFeedback;
	/**
	 * Main-thread handler that receives the timer ticks posted by runnable.
	 */
	private Handler handler;
	/**
	 * Milliseconds since submit, advanced 20 per tick; reset to 0 when the request ends, is
	 * cancelled or times out.
	 */
	public int curTime;
	/**
	 * Identifies this screen's task inside Constant.uploadList; stays null until a media post is
	 * started.
	 */
	UUID uid = null;
	/**
	 * True only while a media upload started here is in progress; it makes Back offer to cancel.
	 */
	boolean isUploading = false;
	/**
	 * Non-null while the cancel dialog exists, so repeated Back presses do not open a second one.
	 */
	DialogUtil dialogUtil = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.revise_activity_add_feedback);
		EventBus.getDefault().register(this);
		initStaticFaces();// 初始化表情数据
		// Text fields start as empty strings; title, content, imgs and videos are filled in at
		// submit time.
		myAddFeedback = new AddFeedback();// 初始化发布数据
		myAddFeedback.guid = sp.getGuid();
		myAddFeedback.imgs = "";
		myAddFeedback.content = "";
		myAddFeedback.title = "";
		myAddFeedback.videos = "";
		// Describes the device maker and model, the OS release, and the app version joined with
		// the current network state.
		myAddFeedback.device = Build.MANUFACTURER + ": " + Build.MODEL;
		myAddFeedback.deviceversion = "Android:" + Build.VERSION.RELEASE;
		myAddFeedback.version = VersionConfig.getVerName(context) + "," + NetWorkUtil.getNetworkState(context);

		// initView must run before initData, because the adapter built there needs mGridView,
		// mVideo, mRight and mContent to be found already.
		initView();
		initData();
	}

	@Override
	protected void onResume() {
		// Turns the stored camera-permission flag back on each time the screen returns; the camera
		// button reads this flag before opening the camera.
		sp.setCameraPermission(true);
		super.onResume();
	}

	@Override
	protected void initData() {
		super.initData();
		photoUtil = new PhotoUtil(ReviseAddFeedbackActivity.this);
		photoList = new ArrayList<String>();// 初始化图片路径集合
		// 设置适配器
		myAdapter = new ReviseGridViewAddApeakAdapter(getApplicationContext(), photoList, mGridView, mVideo, mRight, mContent);
		mGridView.setAdapter(myAdapter);
		// Message 0 carries the elapsed milliseconds. At 300000 (five minutes), the upload is
		// treated as timed out: this screen's task is removed from the shared list, the timer is
		// stopped, the progress is hidden and submit is enabled again.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					if ((Integer) msg.obj >= 300000) {
						isUploading = false;
						// Removes only the entry whose uid matches this screen's task and leaves
						// other tasks in place; nothing is removed while uid is null.
						for (int i = 0; i < Constant.uploadList.size(); i++) {
							UpdateProgress updateProgress = Constant.uploadList.get(i);
							if (uid != null && uid.equals(Constant.uploadList.get(i).uid)) {
								Constant.uploadList.remove(updateProgress);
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
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
		// Each run adds 20 to curTime, sends it and schedules itself again 20 ms later. At 299980
		// it still runs and sends 300000, which triggers the timeout; after that the check fails
		// and it stops.
		runnable = new Runnable() {
			@Override
			public void run() {
				if (curTime <= 299980) {
					Message message = new Message();
					curTime = curTime + 20;
					message.obj = curTime;
					message.what = 0;
					handler.sendMessage(message);
					handler.postDelayed(this, 20);
				}
			}
		};
		// Back on the progress dialog closes it only during a media upload; returning false leaves
		// the key unconsumed here.
		mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
					if (isUploading) {
						dialog.dismiss();
					}
				}
				return false;
			}
		});

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			if (isUploading) {
				if (dialogUtil == null) {
					dialogUtil = ToastUtil.showDialogRevise(context, "确定取消上传？", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							boolean isDelete = false;
							// Cancels by removing the matching entry. If no entry matches by the
							// last index, a toast reports that the upload already finished; when
							// the list is empty, neither toast appears.
							for (int i = 0; i < Constant.uploadList.size(); i++) {
								UpdateProgress updateProgress = Constant.uploadList.get(i);
								if (uid != null && uid.equals(Constant.uploadList.get(i).uid)) {
									Constant.uploadList.remove(updateProgress);
									showToast("上传已取消..");
									break;
								} else if (!isDelete && i == Constant.uploadList.size() - 1)
									showToast("上传已完成,取消失败");
							}
							handler.removeCallbacks(runnable);
							progressDismiss();
							changeRightState(true);
							mWaitUploadLayout.setVisibility(View.GONE);
							curTime = 0;
							isUploading = false;
							dialogUtil = null;
						}
					}, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							progressShow("正在发表..");
							dialogUtil = null;
						}
					});
					// Not cancelable, and it consumes every key, so only its two buttons can close
					// it.
					dialogUtil.setCancelable(false);
					dialogUtil.setOnKeyListener(new DialogInterface.OnKeyListener() {

						@Override
						public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
							if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
							}
							return true;
						}
					});
				}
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
		mContentTitle = (EditText) findViewById(R.id.contentTitle);
		mGridView = (GridView) findViewById(R.id.gridView);
		mGridView.setVisibility(View.GONE);
		mVideoThumbnail = (ImageView) findViewById(R.id.videoThumbnail);
		mVideoThumbnail.setVisibility(View.GONE);
		mPlayImage = (ImageView) findViewById(R.id.playImage);
		mPlayImage.setVisibility(View.GONE);
		mDeleteImage = (ImageView) findViewById(R.id.deleteImage);
		mEmoticons = (ImageView) findViewById(R.id.emoticons);
		mEmoticons.setVisibility(View.GONE);
		mPicture = (ImageView) findViewById(R.id.picture);
		mCamera = (ImageView) findViewById(R.id.camera);
		mVideo = (ImageView) findViewById(R.id.takeVideo);

		// Colours from index 5 up to two characters before the end, which covers the number in the
		// counter text. For example, "还可以输入187个字" is 10 characters long, so the span 5..8 is
		// "187".
		TextViewColorUtil.setColor(mWordLimit, 5, mWordLimit.length() - 2, context.getResources().getColor(R.color.red));
		mRight.setText("提交");
		mTitle.setText("编辑内容");
		// Submit starts disabled until there is a title plus text, photos or a video.
		changeRightState(false);

		chat_face_container = (LinearLayout) findViewById(R.id.chat_face_container);
		mViewPager = (ViewPager) findViewById(R.id.face_viewpager);
		mViewPager.setOnPageChangeListener(new PageChange());
		mDotsLayout = (LinearLayout) findViewById(R.id.face_dots_container);
		InitViewPager();// 初始化表情面板

		SoftKeyboardUtil.showSoftKeyboard(context, mContent, chat_face_container);
		SoftKeyboardUtil.showSoftKeyboard(context, mContentTitle, chat_face_container);

		mLeft.setOnClickListener(this);
		mRight.setOnClickListener(this);
		mWaitUploadLayout.setOnClickListener(this);
		mEmoticons.setOnClickListener(this);
		mPicture.setOnClickListener(this);
		mCamera.setOnClickListener(this);
		mVideo.setOnClickListener(this);
		mContent.setOnClickListener(this);
		mContentTitle.setOnClickListener(this);
		// Tapping the thumbnail plays the recorded file at Constant.VIDEO_PATH.
		mVideoThumbnail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 查看视频
				Intent intent = new Intent(context, ReviseVideoPlayActivity.class);
				intent.putExtra("videoURI", Constant.VIDEO_PATH);
				startActivity(intent);
			}
		});
		mDeleteImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removing the video hides its views and brings back the photo buttons; then the
				// submit state is recomputed from the title, the text and the photos.
				mVideoThumbnail.setVisibility(View.GONE);
				mDeleteImage.setVisibility(View.GONE);
				mPlayImage.setVisibility(View.GONE);
				mPicture.setVisibility(View.VISIBLE);
				mCamera.setVisibility(View.VISIBLE);
				if (TextUtils.isEmpty(mContentTitle.getText().toString().trim()) || (TextUtils.isEmpty(mContent.getText().toString().trim()) && photoList.size() == 0))
					changeRightState(false);
				else
					changeRightState(true);
				// 删除
			}
		});
		mContent.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				// Submit is enabled only when the trimmed title is non-empty and at least one of
				// trimmed text, photos or a visible video thumbnail is present.
				if (TextUtils.isEmpty(mContentTitle.getText().toString().trim()) || (TextUtils.isEmpty(s.toString().trim()) && photoList.size() == 0 && !mVideoThumbnail.isShown()))
					changeRightState(false);
				else
					changeRightState(true);

				// The counter uses the trimmed length, emoticon tokens included. 13 characters
				// gives 187 left; 205 gives 5 over, with the colour span starting at index 3 after
				// the three-character prefix.
				if (s.toString().trim().length() <= 200) {
					mWordLimit.setText("还可以输入" + (200 - s.toString().trim().length()) + "个字");

					TextViewColorUtil.setColor(mWordLimit, 5, mWordLimit.length() - 2, context.getResources().getColor(R.color.red));
				} else {
					mWordLimit.setText("已超出" + (s.toString().trim().length() - 200) + "个字");
					TextViewColorUtil.setColor(mWordLimit, 3, mWordLimit.length() - 2, context.getResources().getColor(R.color.red));
				}
			}
		});
		mContentTitle.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				// Same enable rule as the content watcher, checked from the title side.
				if (TextUtils.isEmpty(s.toString().trim()) || (TextUtils.isEmpty(mContent.getText().toString().trim()) && photoList.size() == 0 && !mVideoThumbnail.isShown()))
					changeRightState(false);
				else
					changeRightState(true);
			}
		});

	}

	
	/**
	 * EventBus calls this on the main thread. The last list entry with the same uid is chosen, and
	 * only entries of type 7, the type this screen creates, update the UI. States 0 to 3 are
	 * start, progress, done and failed. mediaType 0 means photos and 1 means video, as set in
	 * addPhotosOrVideoAddFeedback.
	 */
	public void onEventMainThread(UpdateProgress updateProgress) {
		// 查找上传列表中对应的任务
		UpdateProgress temp = null;
		for (int i = 0; i < Constant.uploadList.size(); i++) {
			if (updateProgress.uid.equals(Constant.uploadList.get(i).uid)) {
				Log.i(TAG, "=====i = " + i);
				temp = Constant.uploadList.get(i);
			}
		}
		if (temp != null && temp.type == 7) {
			if (updateProgress.state == 0) {// 开始上传
				mWaitUploadLayout.setVisibility(View.VISIBLE);
				// The badge shows the size of the whole shared list, not just this screen's tasks.
				mWaitUploadNum.setText(" " + Constant.uploadList.size() + " ");
				Log.i(TAG, "=====onEvent=== 开始上传");
			} else if (updateProgress.state == 1) {// 上传中
				mWaitUploadLayout.setVisibility(View.VISIBLE);
				mWaitUploadNum.setText(" " + Constant.uploadList.size() + " ");
				// Shows the event's counts, for example "(2/5)" for the second of five files.
				progressSetText("正在发表(" + updateProgress.curCount + "/" + updateProgress.totalCount + ")..");

			} else if (updateProgress.state == 2) {// 完成
				mWaitUploadLayout.setVisibility(View.GONE);
				progressSetText("正在发表(" + updateProgress.curCount + "/" + updateProgress.totalCount + ")..");
				Log.i(TAG, "=====onEvent=== 上传完成");
			} else if (updateProgress.state == 3) {// 失败
				mWaitUploadLayout.setVisibility(View.GONE);
				if (temp.mediaType == 0)
					showToast("第" + updateProgress.curCount + "张图片上传失败");
				else if (temp.mediaType == 1)
					showToast("视频上传失败");
				Log.i(TAG, "=====onEvent=== 上传失败");
			}
		}

		/** 上传后集合全被删除,或者文本上传失败 */
		if (updateProgress.state == -1 && updateProgress.type == 7) {
			Log.i(TAG, "=====onEvent=== 刷新界面");
			mWaitUploadLayout.setVisibility(View.GONE);
		} else if (updateProgress.state == -2) {
			Log.i(TAG, "=====onEvent=== 上传文本内容失败");
			mWaitUploadLayout.setVisibility(View.GONE);
			progressDismiss();
		}

	}
	
	/** 未授权相机权限提示 */
	public void onEventMainThread(Permission permission) {
		// Type 0 means camera permission was refused, so the same notice as the camera button is
		// shown.
		if (permission.type == 0) {
			ToastUtil.showDialogReviseNoNegative(context, "未授权３Ａ幼教助手使用相机权限!", "知道了");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.content:
			chat_face_container.setVisibility(View.GONE);
			break;
		case R.id.left:
			onBackPressed();
			break;
		case R.id.right:
			if (NetWorkUtil.isNetworkAvailable(context)) {
				myAddFeedback.content = mContent.getText().toString().trim();
				myAddFeedback.title = mContentTitle.getText().toString().trim();
				
				// Collapses runs of newlines into one; for example "a\n\n\nb" becomes "a\nb".
				myAddFeedback.title = myAddFeedback.title.replaceAll("\n{1,}", "\n");
				myAddFeedback.content = myAddFeedback.content.replaceAll("\n{1,}", "\n");
				
				// Each emoticon token counts as two characters toward the 200 limit. For example,
				// one "=i10.png=" plus 10 letters counts as 12, not 19.
				String contentNoEmoticons = myAddFeedback.content.replaceAll("=i[0-9]{1,3}.png=", "..");
				if (myAddFeedback.title.length() <= 20) {
					if (contentNoEmoticons.length() <= 200) {
						// Submit is disabled and the timeout timer started before either path. The
						// text path stops the timer in its callback; the media path finishes the
						// screen, and onDestroy stops it.
						changeRightState(false);
						handler.postDelayed(runnable, 20);
						// With no photos and no visible video the post is text-only and sent
						// directly; otherwise it goes to the upload service.
						if (photoList.size() == 0 && !mVideoThumbnail.isShown()) {
							addTextAddFeedback();
						} else {
							addPhotosOrVideoAddFeedback();
						}
					} else
						showToast("内容限制200字以内");
				} else {
					showToast("标题限制20字以内");
				}
			} else {
				showToast("网络不可用");
			}
			break;
		case R.id.picture:
			if (SDCardUtil.isSDCardCanUse(context)) {
				if (photoList.size() < 9) {
					chat_face_container.setVisibility(View.GONE);
					// The picker receives the current list and the cap of 9; its result replaces
					// photoList in onActivityResult.
					photoUtil.pickMultiPhotos(photoList, 9);
				} else {
					showToast("一次最多上传9张图片...");
				}
			}
			break;
		case R.id.camera:
			if (SDCardUtil.isSDCardCanUse(context)) {
				if (photoList.size() < 9) {
					// The flag is turned on again in onResume and in the camera branch of
					// onActivityResult.
					if (sp.getCameraPermission())
					{
						chat_face_container.setVisibility(View.GONE);// 打开相机
						photoUtil.takePhoto();
					} else
						ToastUtil.showDialogReviseNoNegative(context, "未授权３Ａ幼教助手使用相机权限!", "知道了");
				} else
					showToast("一次最多上传9张图片...");
			}
			break;
		case R.id.waitUploadLayout:
			startActivity(new Intent(context, UploadFileDetailActivity.class));
			break;
		case R.id.emoticons:
			hideSoftInputView();
			if (chat_face_container.getVisibility() == View.GONE)
				chat_face_container.setVisibility(View.VISIBLE);
			else
				chat_face_container.setVisibility(View.GONE);
			break;
		case R.id.contentTitle:
			chat_face_container.setVisibility(View.GONE);
			break;
		case R.id.takeVideo:
			if (SDCardUtil.isSDCardCanUse(context)) {
				// The recorder reports back through MEDIA_RECORDER, which shows the thumbnail on
				// success.
				startActivityForResult(new Intent(this, ReviseMediaRecorderActivity.class), MEDIA_RECORDER);
			}
			break;

		}
	}

	/**
	 * Assigned in initData; posted on submit and removed on completion, cancel, timeout and
	 * destroy.
	 */
	Runnable runnable;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == MEDIA_RECORDER) {
			if (resultCode == ReviseMediaRecorderActivity.MEDIA_RESULTCODE) {
				Log.i(TAG, "====MEDIA_RECORDER");
				mVideoThumbnail.setVisibility(View.VISIBLE);
				// The thumbnail is square at a quarter of the screen width; a 1080-pixel screen
				// gives 270 by 270.
				int screenWidth = ScreenUtils.getScreenWidth(context);
				int width = screenWidth / 4;
				Bitmap bitmap = VideoUtil.getVideoThumbnail(Constant.VIDEO_PATH, width, width, MediaStore.Images.Thumbnails.MICRO_KIND);
				if (bitmap != null) {
					// 视频处理..
					mVideoThumbnail.setImageBitmap(bitmap);
					mVideoThumbnail.setVisibility(View.VISIBLE);
					mPlayImage.setVisibility(View.VISIBLE);
					mDeleteImage.setVisibility(View.VISIBLE);
					if (!TextUtils.isEmpty(mContentTitle.getText().toString().trim()))
						changeRightState(true);
					// Hiding the photo buttons keeps a video and photos from being attached
					// together.
					mCamera.setVisibility(View.GONE);
					mPicture.setVisibility(View.GONE);
				}

			} else if (resultCode == ReviseMediaRecorderActivity.MEDIA_NO_RESULTCODE) {
			}
		} else if (requestCode == PhotoUtil.SELECT_MULTI_PICS_BY_PICK_PHOTO) {
			// 相册多选
			photoList.clear();
			photoList.addAll(photoUtil.MyOnActivityResultForMultiPhotos(requestCode, resultCode, data));
		} else {
			sp.setCameraPermission(true);

			Log.i(TAG, "=====回调onActivityResult");
			String picPath = photoUtil.MyOnActivityResult(requestCode, resultCode, data, "releaseForum");
			// A camera path is kept only if the file exists with non-zero size; a cancelled
			// capture adds nothing.
			if (picPath != null && new File(picPath).length() != 0)
				photoList.add(picPath);

		}

		// Once any photo is present, the grid is shown and the video button hidden, so photos and
		// a video stay exclusive.
		if (photoList.size() > 0) {
			if (!TextUtils.isEmpty(mContentTitle.getText().toString().trim()))
				changeRightState(true);
			mGridView.setVisibility(View.VISIBLE);
			mVideo.setVisibility(View.GONE);
		}

		myAdapter.notifyDataSetChanged();

		Images.imageUrls = new String[0];
		for (int i = 0; i < photoList.size(); i++) {
			Images.imageUrls = insert(Images.imageUrls, "file://" + photoList.get(i));
			System.out.println("你好================" + Images.imageUrls[i]);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Enabled shows dark grey text and disabled shows light grey, alongside the enabled state
	 * itself.
	 */
	private void changeRightState(boolean canClick) {
		mRight.setEnabled(canClick);
		if (canClick)
			mRight.setTextColor(Color.parseColor("#ff595959"));
		else
			mRight.setTextColor(Color.parseColor("#FFCCCCCC"));
	}

	/**
	 * @Method: addPhotosOrVideoAddFeedback
	 * @Description:发表帖子
	 */
	private void addPhotosOrVideoAddFeedback() {
		// Marks the upload as running and creates a fresh uid that ties together the list entry,
		// the service intent and the TempPublish row.
		isUploading = true;
		uid = UUID.randomUUID();
		// 图片进度条创建与serviece交互
		if (photoList.size() > 0) {
			// The photo entry gets the first photo path and the photo count; the video entry gets
			// a thumbnail bitmap and a count of one. Both use type 7, and mediaType 0 or 1 as read
			// back in onEventMainThread.
			UpdateProgress updateProgress = new UpdateProgress(0, 0, photoList.size(), 0, photoList.get(0), 7, 0);
			updateProgress.uid = uid;
			Constant.uploadList.add(updateProgress);
		} else // 视频进度条创建与serviece交互
		{
			int screenWidth = ScreenUtils.getScreenWidth(context);
			int width = screenWidth / 4;
			Bitmap bitmap = VideoUtil.getVideoThumbnail(Constant.VIDEO_PATH, width, width, MediaStore.Images.Thumbnails.MICRO_KIND);
			UpdateProgress updateProgress = new UpdateProgress(0, 0, 1, 0, bitmap, 7, 1);
			updateProgress.uid = uid;
			Constant.uploadList.add(updateProgress);
		}
		Log.i(TAG, "===addPhotosOrVideoAddFeedback");

		// The service receives the task uid, the post and the raw local photo paths.
		Intent uploadImgIntent = new Intent(context, UploadFileServieRevise.class);
		uploadImgIntent.putExtra("type", "feedback");
		uploadImgIntent.putExtra("uid", uid);
		uploadImgIntent.putExtra("myAddFeedback", myAddFeedback);
		uploadImgIntent.putExtra("photoList", photoList);
		startService(uploadImgIntent);

		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < photoList.size(); i++) {
			sb.append("file://" + photoList.get(i)).append(",");// 多张图片显示
		}
		myAddFeedback.imgs = sb.toString();

		if (photoList == null || photoList.size() == 0) {
			myAddFeedback.videos = "file://" + Constant.VIDEO_PATH; // 视频显示
		}

		myAddFeedback.imgs = sb.toString();
		// 立即刷新创建成功的条目（“已发布”）
		myAddFeedback.guid = "-1";
		EventBus.getDefault().post(myAddFeedback);
		/** 添加发表中的帖子到数据库 */
		TempPublish publish = new TempPublish();
		publish.uid = uid.toString();
		publish.data = JSON.toJSONString(myAddFeedback);
		publish.modelId = 2;
		publish.remark = "";
		publish.time = System.currentTimeMillis();
		new TempPublishDB(context).insert(publish);
		
		// The screen closes right away while the service keeps uploading; onDestroy stops the
		// timeout timer.
		finish();
	}

	/**
	 * @Method: addTextAddFeedback
	 * @Description:纯文本帖子
	 */
	private void addTextAddFeedback() {
		// Stays false so Back during this request does not open the cancel dialog. The callback
		// always stops the timer and re-enables submit. Code 1 closes the screen, shows any reward
		// points and posts the post with the server's guid; code 0 shows a failure toast; a null
		// response only resets the screen.
		isUploading = false;
		progressShow("正在发表..");
		NetAPIManager.requestReturnStrPost(ReviseAddFeedbackActivity.this, "BBS/AddBBSTitle", myAddFeedback, new DataCallBack() {

			@Override
			public void processData(int code, String tag, Object obj) {
				progressDismiss();
				handler.removeCallbacks(runnable);
				curTime = 0;
				changeRightState(true);
				if (obj != null) {
					JSON.parseObject((String) obj);
					int codes = JSON.parseObject((String) obj).getIntValue("code");
					int points = JSON.parseObject((String) obj).getIntValue("points");
					String guid = JSON.parseObject((String) obj).getString("guid");
					switch (codes) {
					case 0:
						showToast("发表失败,待会儿再试试吧");
						break;
					case 1:
						finish();
						if (points != 0)// 积分不为0,显示积分
						{
							showToast("发表反馈成功,奖励" + points + "积分");
						}
						else
							showToast("发表反馈成功");
						myAddFeedback.guid = guid;
						// 立即刷新创建成功的条目（“已发布”）
						EventBus.getDefault().post(myAddFeedback);
						break;
					}
				}
			}
		});
	}

	/** 签到 */
	private void sign() {
		if (TextUtils.isEmpty(sp.getGuid()))
			progressDismiss();
		else
			NetAPIManager.requestReturnStrGet(context, "MyInfo/Sign/", sp.getGuid(), new DataCallBack() {

				@Override
				public void processData(int code, String tag, Object obj) {
					progressDismiss();
					if (code == 1 && obj != null) {
						JSONObject jsonObject = JSON.parseObject((String) obj);
						switch (jsonObject.getIntValue("code")) {
						case 0:
							showToast("签到失败");
							break;
						case 1:
							int points = jsonObject.getIntValue("points");
							showToast("签到奖励：" + points + "积分");
							break;
						}
						return;
					}

				}
			});

	}

	/**
	 * Returns a new array one longer with value appended, leaving arr unchanged; for example ["a"]
	 * plus "b" gives ["a","b"].
	 */
	private static String[] insert(String[] arr, String value) {
		int size = arr.length;
		String[] tmp = new String[size + 1];
		System.arraycopy(arr, 0, tmp, 0, size);
		tmp[size] = value;
		return tmp;
	}

	/** 初始化表情 */
	private void InitViewPager() {
		for (int i = 0; i < getPagerCount(); i++) {
			views.add(viewPagerItem(i));
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(16, 16);
			mDotsLayout.addView(dotsItem(i), params);
		}
		FaceVPAdapter mVpAdapter = new FaceVPAdapter(views);
		mViewPager.setAdapter(mVpAdapter);
		mDotsLayout.getChildAt(0).setSelected(true);
	}

	class PageChange implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			for (int i = 0; i < mDotsLayout.getChildCount(); i++) {
				mDotsLayout.getChildAt(i).setSelected(false);
			}
			mDotsLayout.getChildAt(position).setSelected(true);
		}
	}

	private ImageView dotsItem(int position) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.dot_image, null);
		ImageView iv = (ImageView) layout.findViewById(R.id.face_dot);
		// The dot's id is its page index.
		iv.setId(position);
		return iv;
	}

	private View viewPagerItem(int position) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.face_gridview, null);
		GridView gridview = (GridView) layout.findViewById(R.id.chart_face_gv);
		List<String> subList = new ArrayList<String>();
		// Page i holds faces from 23*i up to min(23*(i+1), size), followed by the delete key. With
		// 50 faces the pages hold 0-22, 23-45 and 46-49.
		subList.addAll(staticFacesList.subList(position * (columns * rows - 1), (columns * rows - 1) * (position + 1) > staticFacesList.size() ? staticFacesList.size() : (columns * rows - 1) * (position + 1)));
		subList.add("emotion_del_normal.png");
		FaceGVAdapter mGvAdapter = new FaceGVAdapter(subList, this);
		gridview.setAdapter(mGvAdapter);
		gridview.setNumColumns(columns);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					LinearLayout ll_item = (LinearLayout) view;
					// The second child of each cell holds the face's asset path; the delete key is
					// recognised by its name within that path.
					TextView tv_png = (TextView) ll_item.getChildAt(1);
					String png = tv_png.getText().toString();
					if (!png.contains("emotion_del_normal")) {
						insert(getFace(png));
					} else {
						delete();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		return gridview;
	}

	private int getPagerCount() {
		int count = staticFacesList.size();
		// Rounds up to whole pages of 23 faces: 50 faces gives 2 remainder 4, so 3 pages; 46 faces
		// gives exactly 2.
		return count % (columns * rows - 1) == 0 ? count / (columns * rows - 1) : count / (columns * rows - 1) + 1;
	}

	private void initStaticFaces() {
		try {
			staticFacesList = new ArrayList<String>();
			// Names come from the face/png assets folder; the delete icon is removed so it is not
			// shown as a face. If listing fails, the list stays empty.
			String[] faces = getAssets().list("face/png");
			// 将Assets中的表情名称转为字符串一一添加进staticFacesList
			for (int i = 0; i < faces.length; i++) {
				staticFacesList.add(faces[i]);
			}
			// 去掉删除图片
			staticFacesList.remove("emotion_del_normal.png");

			// 排序
			Collections.sort(staticFacesList, new Comparator<String>() {
				@Override
				public int compare(String lhs, String rhs) {
					// Shorter names sort first and equal lengths sort alphabetically, so numbered
					// names keep numeric order, for example i9.png before i10.png.
					return lhs.length() < rhs.length() ? -1 : lhs.length() > rhs.length() ? 1 : lhs.compareTo(rhs);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private SpannableStringBuilder getFace(String png) {
		SpannableStringBuilder sb = new SpannableStringBuilder();
		try {
			// 以 "=文件名=" 作为表情文本,并用图片显示
			String tempText = "=" + png.split("/")[2] + "=";
			sb.append(tempText);
			InputStream in = getAssets().open(png);
			try {
				sb.setSpan(new ImageSpan(context, BitmapFactory.decodeStream(in)), sb.length() - tempText.length(), sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb;
	}

	private void insert(CharSequence text) {
		// Any selected text is first replaced by nothing, and the face is then inserted at the
		// caret, so it takes the place of the selection.
		int iCursorStart = Selection.getSelectionStart(mContent.getText());
		int iCursorEnd = Selection.getSelectionEnd(mContent.getText());
		if (iCursorStart != iCursorEnd) {
			mContent.getText().replace(iCursorStart, iCursorEnd, "");
		}
		int iCursor = Selection.getSelectionEnd(mContent.getText());
		mContent.getText().insert(iCursor, text);
	}

	private void delete() {
		// With a selection, the whole selection is deleted. With a bare caret that ends an
		// emoticon token, the whole token is deleted (8, 9 or 10 characters); otherwise one
		// character. Nothing happens at position 0 or in empty text.
		if (mContent.getText().length() != 0) {
			int iCursorEnd = Selection.getSelectionEnd(mContent.getText());
			int iCursorStart = Selection.getSelectionStart(mContent.getText());
			if (iCursorEnd > 0) {
				if (iCursorEnd == iCursorStart) {
					if (isDeletePng(iCursorEnd)) {
						String st = emoticonsName[emoticonsNameIndex];
						mContent.getText().delete(iCursorEnd - st.length(), iCursorEnd);

					} else {
						mContent.getText().delete(iCursorEnd - 1, iCursorEnd);
					}
				} else {
					mContent.getText().delete(iCursorStart, iCursorEnd);
				}
			}
		}
	}

	private boolean isDeletePng(int cursor) {
		// Tests the 8, 9 and then 10 characters just before the cursor against the token pattern.
		// For example, in "hi=i10.png=" with the cursor at 11, the last 8 characters "i10.png="
		// fail, the last 9 characters "=i10.png=" match, and the index is set to 1.
		String content = mContent.getText().toString().substring(0, cursor);

		if (content.length() >= emoticonsName[0].length()) {
			String checkStr = content.substring(content.length() - emoticonsName[0].length(), content.length());

			String regex = "=i[0-9]{1,3}.png=";
			Pattern p = Pattern.compile(regex);
			Matcher m = p.matcher(checkStr);
			if (m.matches()) {
				emoticonsNameIndex = 0;
				return true;
			}
		}

		if (content.length() >= emoticonsName[1].length()) {
			String checkStr = content.substring(content.length() - emoticonsName[1].length(), content.length());

			String regex = "=i[0-9]{1,3}.png=";
			Pattern p = Pattern.compile(regex);
			Matcher m = p.matcher(checkStr);
			if (m.matches()) {
				emoticonsNameIndex = 1;
				return true;
			}
		}

		if (content.length() >= emoticonsName[2].length()) {
			String checkStr = content.substring(content.length() - emoticonsName[2].length(), content.length());

			String regex = "=i[0-9]{1,3}.png=";
			Pattern p = Pattern.compile(regex);
			Matcher m = p.matcher(checkStr);
			if (m.matches()) {
				emoticonsNameIndex = 2;
				return true;
			}
		}

		return false;
	}

	// 隐藏键盘
	public void hideSoftInputView() {
		InputMethodManager manager = ((InputMethodManager) this.getSystemService(Activity.INPUT_METHOD_SERVICE));
		// Hides the keyboard of the focused view unless the window's soft-input mode is already
		// set to hidden.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null)
				manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public void onBackPressed() {

		// Leaves directly when title and text are empty (untrimmed) and there are no photos or
		// video; otherwise it asks before discarding the draft.
		if (TextUtils.isEmpty(mContent.getText().toString()) && TextUtils.isEmpty(mContentTitle.getText().toString()) && photoList.size() <= 0 && !mVideoThumbnail.isShown()) {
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

	@Override
	protected void onDestroy() {
		// Stops the timer so no ticks reach a destroyed screen, and ends the EventBus registration
		// made in onCreate.
		handler.removeCallbacks(runnable);
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

}
