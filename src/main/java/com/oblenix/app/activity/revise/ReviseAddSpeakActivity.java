/*
 * Builds a compose screen for publishing a post with text, emoticon placeholders, up to nine
 * photos or one recorded video, and a visibility setting, or for sharing a goods item instead.
 * onCreate loads the emoticon asset names, then builds the views, then reads the launch extras.
 * The post button then takes one of three paths: a goods item goes through shareGood, text alone
 * is sent directly by addTextSpeak, and photos or video go through addPhotosOrVideoSpeak. That
 * last path adds a progress record to the shared Constant.uploadList, starts
 * UploadFileServieRevise and stores a TempPublish row; its result returns as UpdateProgress events
 * matched by uid. A Handler and Runnable pair counts elapsed posting time in 20 ms steps and
 * abandons the upload at 300000 ms. The state shared across these steps is photoList, mySpeak,
 * uid, isUploading and curTime.
 */
package com.oblenix.app.activity.revise;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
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
import com.oblenix.app.model.revise.SGoodDetail;
import com.oblenix.app.model.revise.Speak;
import com.oblenix.app.service.revise.UploadFileServieRevise;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.DialogUtil;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.PhotoUtilNew;
import com.oblenix.app.util.ScreenUtils;
import com.oblenix.app.util.ToastUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.revise.AppUtils;
import com.oblenix.app.util.revise.Global;
import com.oblenix.app.util.revise.SDCardUtil;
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

/**
 * 用来发表说说
 */
@SuppressLint("SdCardPath")
public class ReviseAddSpeakActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Helper for taking, picking and reading back photos. It is created in initData, so nothing
	 * may use it before that call. The field shares its name with its class, which is why initData
	 * creates it with the fully qualified class name.
	 */
	PhotoUtilNew PhotoUtilNew;
	
	private Button mRight, mLeft;
	
	private TextView mTitle; 
	private LinearLayout mWaitUploadLayout;  //等待上传提示布局
	private TextView mWaitUploadNum;  //等待上传数量文本
	private EditText mContent;
	private TextView mWordLimit;   // 提示限制字数
	private ImageView mEmoticons, mPicture, mCamera, mVideo;   //表情，图片，摄像头，视频
	
	
	private GridView mGridView;    //显示照片的GridView
	private ReviseGridViewAddApeakAdapter myAdapter;
	private boolean isShowOfDelImage;

	private ImageView mVideoThumbnail;  //预览视频的图片
	private ImageView mPlayImage;   //播放图标
	private ImageView mDeleteImage; //删除视频
	
	private TextView mWhoText;   //可见范围
	private LinearLayout mWhoLayout;
	
	private LinearLayout operaLayout;//可见操作布局
	private LinearLayout mTotalLayout;
	private LinearLayout mAllLayout, mClassLayout, mSelfLayout;
	private ImageView mAllImage, mClassImage, mSelfImage,mArrow;
	
	private LinearLayout chat_face_container;
	private LinearLayout mDotsLayout;
	private ViewPager mViewPager;
	/**
	 * One emoticon grid page per entry, filled by InitViewPager. With 6 columns and 4 rows each
	 * page has 24 cells; the last cell holds the delete icon, leaving 23 faces per page.
	 */
	private List<View> views = new ArrayList<View>();
	private int columns = 6;
	 private int rows = 4;
	
	/**
	 * File names from the face/png assets, without the delete icon, sorted by initStaticFaces;
	 * viewPagerItem cuts pages from this list.
	 */
	private List<String> staticFacesList;
  //可见范围文本 0:所有人可见 1：班级内可见 2：仅自己可见
	private String[] whoStr = {"所有人可见","班级内可见","仅自己可见"};
	/**
	 * Local paths of the chosen pictures, or a single path ending in .mp4 for a video.
	 * onActivityResult edits this same list in place and then calls notifyDataSetChanged, and
	 * addPhotosOrVideoSpeak passes it to the upload service.
	 */
	private ArrayList<String> photoList;

	/**
	 * Milliseconds since posting started. The runnable adds 20 each tick; the value is set back to
	 * 0 on timeout, cancel or a failed text post.
	 */
	public int curTime;
	private Handler handler;
	Runnable runnable;
	
	/**
	 * The post being built. onCreate sets its visibility limit to 4 and the visibility rows change
	 * it; it is posted to EventBus once publishing succeeds.
	 */
	private Speak mySpeak;
	/**
	 * Sample placeholders of 8, 9 and 10 characters, matching one-, two- and three-digit emoticon
	 * names. isDeletePng tests the text before the cursor against each length and stores the
	 * matching index in emoticonsNameIndex for delete to read.
	 */
	private String[] emoticonsName = new String[]{"=i1.png=","=i10.png=","=i100.png="};
	private int emoticonsNameIndex;
	private String projectGuid;
	private String type;

	/**
	 * Request code for ReviseMediaRecorderActivity, checked first in onActivityResult.
	 */
	public final int MEDIA_RECORDER = 101;
	/**
	 * Holds the cancel-upload dialog while it is open. The null check in dispatchKeyEvent needs
	 * it, because that method sees both the down and the up event of one back press. Both dialog
	 * buttons set it back to null.
	 */
	DialogUtil dialogUtil = null;

    /**
     * Emoticon names must be loaded before initView, because initView builds the emoticon pager
     * from staticFacesList.
     */
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.revise_activirt_personal_dynamic);
		// 注册eventbus
		EventBus.getDefault().register(this);
		
		initStaticFaces();
		
		mySpeak = new Speak();
		// Limit 4 matches the visibility text "所有人可见" that initView shows by default.
		mySpeak.limit = 4;
		
		
		// initView must come before initData, because initData changes operaLayout, mWhoLayout,
		// mGridView and mVideo and gives the adapter references to these views.
		initView();
		initData();
		
		// type is read inside initData, so this check must follow that call. A "shortcut" launch
		// opens the camera at once when storage is usable and fewer than nine photos are chosen.
		if ("shortcut".equals(type)) {
			if (SDCardUtil.isSDCardCanUse(context)) {
				if (photoList.size() < 9) {
					if (sp.getCameraPermission()) {
						PhotoUtilNew.takePhoto();
					} else {
						ToastUtil.showDialogReviseNoNegative(context, "未授权３Ａ幼教助手使用相机权限!", "知道了");
					}
				} else {
					showToast("一次最多上传9张图片...");
				}
			}
			
		}
		
	}
    
    /**
     * The camera-permission flag is set back to true each time the screen resumes, so the next
     * camera tap tries takePhoto again.
     */
    @Override
	protected void onResume() {
    	sp.setCameraPermission(true);
    	super.onResume();
	}
	
	/**
	 * Reads the extras projectGuid, goodDetail, files and type. It then creates the photo adapter,
	 * the timeout handler and runnable, and the back-key behaviour of the progress dialog.
	 */
	protected void initData() {
		super.initData();
		projectGuid = getIntent().getStringExtra("projectGuid");
		PhotoUtilNew = new com.oblenix.app.util.PhotoUtilNew(this);
		goodDetail = (SGoodDetail) getIntent().getSerializableExtra("goodDetail");
		// For a goods share the visibility controls are hidden, because the goods path in onClick
		// always sets limit 2.
		if (goodDetail!= null ) {
			operaLayout.setVisibility(View.GONE);
			mWhoLayout.setVisibility(View.GONE);
		}
		
		if (getIntent() != null) {
			photoList = getIntent().getStringArrayListExtra("files");
		}
		// Without a "files" extra, the list is filled from AppUtils.getListPicPath, and the grid
		// is shown only when that list is not empty.
		if (photoList == null) {
			photoList = new ArrayList<String>();
			photoList = AppUtils.getListPicPath(this);
		
			if( photoList.size() > 0 ) {
				mGridView.setVisibility(View.VISIBLE);
			} else {
				mGridView.setVisibility(View.GONE);
			}
		}
		
		type = getIntent().getStringExtra("type");
	
		// The adapter receives the same photoList instance and the video button, post button and
		// text field.
		myAdapter = new ReviseGridViewAddApeakAdapter(getApplicationContext(), photoList, mGridView,mVideo,mRight,mContent);
		mGridView.setAdapter(myAdapter);
		
		// A post carries either photos or a video, so any chosen photo enables posting and hides
		// the video button.
		if(photoList.size()>0){
			changeRightState(true);
			mGridView.setVisibility(View.VISIBLE);
			mVideo.setVisibility(View.GONE);
		}


		myAdapter.notifyDataSetChanged();
		
		// Receives curTime from the runnable. Once it reaches 1000 * 300 = 300000 ms, this
		// screen's upload record is dropped and the screen goes back to its editable state.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					if ((int) msg.obj >= 1000 * 300) {
						isUploading = false;
						// Removes only the record whose uid matches this screen's upload. The loop
						// breaks at once, because removal shifts the later indices.
						for (int i =0; i < Constant.uploadList.size();i++) {
							UpdateProgress updateProgress = Constant.uploadList.get(i);
							if (uid != null) {
								if (uid.equals(Constant.uploadList.get(i).uid)) { //没被取消上传
									
									Constant.uploadList.remove(updateProgress);
									break;
								}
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

		/**
		 * 每20毫秒累计一次上传用时
		 */
		runnable = new Runnable() {

			@Override
			public void run() {
				if (curTime <= 299980) {
					Message message = new Message();
					curTime += 20;
					message.obj = curTime;
					message.what = 0;
					handler.sendMessage(message);
					handler.postDelayed(this, 20);

				}
			}
		};
		
		// mDialog is inherited from the base class. A first back press while a media upload runs
		// dismisses it. Returning false lets the key continue to dispatchKeyEvent, which asks
		// whether to cancel.
		mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK	                    //表示按返回键 时的操作
	                    && event.getRepeatCount() == 0) {
					if(isUploading ) {
						dialog.dismiss();
					}
			}
					return false;
				}
		});
		
	}
	
	/**
	 * During a media upload, back opens one confirmation dialog. The event is still passed on to
	 * super afterwards.
	 */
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
							// Removes this upload's record from the shared list. isDelete is never
							// set to true, so when no record has this uid the loop reports at the
							// last index that the upload has already finished. With an empty list
							// neither toast appears.
							for (int i =0; i < Constant.uploadList.size();i++) {
								UpdateProgress updateProgress = Constant.uploadList.get(i);
								if (uid != null) {
									if (uid.equals(Constant.uploadList.get(i).uid)) { //没被取消上传
										
										Constant.uploadList.remove(updateProgress);
										showToast("上传已取消..");
										break;
									}
								}
								if (!isDelete && i == Constant.uploadList.size()-1) {
									showToast("上传已完成,取消失败");
								}
								
								
							}
							// Both outcomes reset the screen the same way: the timer stops, the
							// progress dialog closes, the post button is enabled and isUploading
							// is cleared.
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
							// The first back press dismissed the progress dialog through mDialog's
							// key listener, so choosing to keep uploading shows it again.
							dialog.dismiss();
							progressShow("正在发表..");
							dialogUtil = null;
						}
					});
					// The dialog cannot be cancelled, and its key listener consumes every key, so
					// back cannot close it; one of the two buttons must be chosen.
					dialogUtil.setCancelable(false);

					dialogUtil.setOnKeyListener(new DialogInterface.OnKeyListener() {
						
						@Override
						public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
							 if (keyCode == KeyEvent.KEYCODE_BACK	                    //表示按返回键 时的操作
					                    && event.getRepeatCount() == 0) {
								 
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
	
	
	

	/**
	 * Binds the views, hides the grid, the video preview and the emoticon button, and disables
	 * posting. Every click target is routed to onClick, except the video thumbnail, the video
	 * delete icon and the text field, which get their own listeners.
	 */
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

		mWhoText = (TextView) findViewById(R.id.whoText);
		mWhoLayout = (LinearLayout) findViewById(R.id.whoLayout);

		operaLayout = (LinearLayout) findViewById(R.id.operaLayout);
		mTotalLayout = (LinearLayout) findViewById(R.id.totalLayout);
		mAllLayout = (LinearLayout) findViewById(R.id.allLayout);
		mClassLayout = (LinearLayout) findViewById(R.id.classLayout);
		mSelfLayout = (LinearLayout) findViewById(R.id.selfLayout);

		mAllImage = (ImageView) findViewById(R.id.allImage);
		mClassImage = (ImageView) findViewById(R.id.classImage);
		mSelfImage = (ImageView) findViewById(R.id.selfImage);

		mArrow = (ImageView) findViewById(R.id.arrow);

		mEmoticons = (ImageView) findViewById(R.id.emoticons);
		mEmoticons.setVisibility(View.GONE);
		mPicture = (ImageView) findViewById(R.id.picture);
		mCamera = (ImageView) findViewById(R.id.camera);
		mVideo = (ImageView) findViewById(R.id.takeVideo);

		// Colours the number inside the word-limit text red; afterTextChanged shows how the start
		// and end offsets are chosen.
		TextViewColorUtil.setColor(mWordLimit, 5, mWordLimit.length() - 2, context
				.getResources().getColor(R.color.red));

		mRight.setText("发表");
		mTitle.setText("分享");
		mWhoText.setText("所有人可见");

		changeRightState(false);

		
		chat_face_container = (LinearLayout) findViewById(R.id.chat_face_container);
		mViewPager = (ViewPager) findViewById(R.id.face_viewpager);
		// Keeps the page dots in sync with the emoticon page being shown.
		mViewPager.setOnPageChangeListener(new PageChange());

		mDotsLayout = (LinearLayout) findViewById(R.id.face_dots_container);

		// Reads staticFacesList, which onCreate has already filled.
		InitViewPager();

		mContent.setHint("分享每天新鲜事..");

		// The current choice is "everyone", so its row is hidden. Each visibility choice in
		// onClick hides its own row and shows the other two.
		mAllLayout.setVisibility(View.GONE);

		mLeft.setOnClickListener(this);
		mWaitUploadLayout.setOnClickListener(this);
		mRight.setOnClickListener(this);
		mEmoticons.setOnClickListener(this);
		mPicture.setOnClickListener(this);
		mCamera.setOnClickListener(this);
		mVideo.setOnClickListener(this);

		mWhoLayout.setOnClickListener(this);
		mAllLayout.setOnClickListener(this);
		mClassLayout.setOnClickListener(this);
		mSelfLayout.setOnClickListener(this);

		mVideoThumbnail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ReviseAddSpeakActivity.this, ReviseVideoPlayActivity.class);
				intent.putExtra("videoURI", Constant.VIDEO_PATH);
				startActivity(intent);
			}
		});

		// Removing the video brings back the photo and camera buttons. Posting then stays enabled
		// only when trimmed text remains.
		mDeleteImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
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
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Posting is disabled only when the trimmed text is empty, no photo is chosen and
				// no video preview is shown.
				if (TextUtils.isEmpty(s.toString().trim()) 
						&& (ReviseAddSpeakActivity.this.photoList.size() == 0) 
						&& (!mVideoThumbnail.isShown())) {
					changeRightState(false);
				} else {
					changeRightState(true);
				}

				
				
				// Counts the trimmed length against 2000, so each emoticon placeholder counts in
				// full here, for example 9 characters for "=i10.png=". "还可以输入" is 5 characters,
				// "已超出" is 3 and "个字" is 2, so each coloured span covers just the number. Example:
				// 1990 characters gives "还可以输入10个字" with span 5..7 over "10".
				if (s.toString().trim().length() <= 2000) {
					mWordLimit.setText("还可以输入" + (2000 - s.toString().trim().length()) + "个字");
					TextViewColorUtil.setColor(mWordLimit, 5, mWordLimit.length() - 2,
							context.getResources().getColor(R.color.red));
				} else {
					mWordLimit.setText("已超出" + (s.toString().trim().length() - 2000) + "个字");
					TextViewColorUtil.setColor(mWordLimit, 3, mWordLimit.length() - 2,
							context.getResources().getColor(R.color.red));
				}

			}
		});
		
		// Tapping the text field closes the emoticon panel and the visibility menu.
		mContent.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				chat_face_container.setVisibility(View.GONE);
				mTotalLayout.setVisibility(View.GONE);
			}
		});

	}
	
	/**
	 * Taken from the "goodDetail" extra; when it is non-null, the post button takes the
	 * goods-share path.
	 */
	private SGoodDetail goodDetail;


	/**
	 * EventBus calls this on the main thread. It finds the last record in Constant.uploadList with
	 * the event's uid and updates the UI only for a type-0 record. Both state 0 and state 1 show
	 * the queue size, and both states 1 and 2 show curCount/totalCount. State 3 reports which
	 * picture failed, or that the video failed, according to the record's mediaType.
	 */
	public void onEventMainThread(UpdateProgress updateProgress) {

		UpdateProgress temp = null;

		for (int i =0; i < Constant.uploadList.size();i++) {
			if (updateProgress.uid.equals(Constant.uploadList.get(i).uid)) {
				temp = Constant.uploadList.get(i);
			}
		}
		if (temp != null && temp.type == 0) {
			if (updateProgress.state == 0) {
				mWaitUploadLayout.setVisibility(View.VISIBLE);
				mWaitUploadNum.setText(" " + Constant.uploadList.size() + " ");
			} else if (updateProgress.state == 1) {
				mWaitUploadLayout.setVisibility(View.VISIBLE);
				mWaitUploadNum.setText(" " + Constant.uploadList.size() + " ");
				progressSetText("正在发表(" + updateProgress.curCount + "/" + updateProgress.totalCount + ")..");
			} else if (updateProgress.state == 2) {
				mWaitUploadLayout.setVisibility(View.GONE);
				progressSetText("正在发表(" + updateProgress.curCount + "/" + updateProgress.totalCount + ")..");
			} else if (updateProgress.state == 3) {  // 上传失败
				mWaitUploadLayout.setVisibility(View.GONE);
				
				if (temp.mediaType == 0) {
					showToast("第" + updateProgress.curCount + "张图片上传失败");
				} else if (temp.mediaType == 1) {
					showToast("视频上传失败");

				}
					
			} 
		}
		
		// State -2 is handled for any type-0 event, even without a matching record. On -1 of this
		// screen's own upload, subscribers receive mySpeak and the screen closes.
		if (updateProgress.type == 0 && updateProgress.state == -1 && updateProgress.uid.equals(uid)) {
			// Events from other screens' uploads end in the -2 branch only; this screen closes
			// only for its own uid.
			mWaitUploadLayout.setVisibility(View.GONE);
			
			if (mySpeak != null) {
				EventBus.getDefault().post(mySpeak);
			}
			progressDismiss();
			finish();
			
		} else if (updateProgress.state == -2 && updateProgress.type == 0) {
			mWaitUploadLayout.setVisibility(View.GONE);
			isUploading = false;
			resetPostTimeout();
			progressDismiss();
		}

	}

	/**
	 * A type-0 permission event shows the camera-permission dialog.
	 */
	public void onEventMainThread(Permission permission) {
		if (permission.type == 0) {
			ToastUtil.showDialogReviseNoNegative(context, "未授权３Ａ幼教助手使用相机权限!", "知道了");
		} 
	}

	/**
	 * Dispatches every click registered in initView.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			onBackPressed();
			break;
		case R.id.right:
			if (NetWorkUtil.isNetworkAvailable(context)) {
				
				mySpeak.userGuid = sp.getGuid();

				// ".png" becomes ".gif" everywhere in the text, and runs of newlines collapse to
				// one. Example: "hi=i10.png=\n\n\nyo" becomes "hi=i10.gif=\nyo".
				mySpeak.content = mContent.getText().toString().replace(".png", ".gif");
				mySpeak.content = mySpeak.content.replaceAll("\n{1,}", "\n");   //清除多余空行
				 if (goodDetail!= null ) { //分享商品
					if (goodDetail.name != null && goodDetail.guid != null) {
						mySpeak.content = mySpeak.content + "\n[" +goodDetail.name+"]ak://mall/" +goodDetail.guid;
					}

					if (!TextUtils.isEmpty(goodDetail.imgRect)) {
						mySpeak.imgs = goodDetail.imgRect;
					}
					mySpeak.limit = 2;
					shareGood();
					return;
				} else {
					if (!TextUtils.isEmpty(projectGuid)) {
						mySpeak.projectGuid = projectGuid;
					} 
				}
				
				// 表情占位符按两个字符计算字数
				String str = mySpeak.content.replaceAll("=i[0-9]{1,3}.gif=", "..");
				// Example: "ab=i1.gif=" is counted as "ab..", length 4, not 10.
				if (str.length() <= 2000) {
					changeRightState(false);
					// The timeout timer starts before either request. A text post sets isUploading
					// to false, so back does not offer to cancel it, and resetPostTimeout stops
					// the timer if the post fails.
					handler.postDelayed(runnable, 20);
					if (photoList.size() == 0 && (!mVideoThumbnail.isShown())) {
					
						progressShow("正在发表..");
						addTextSpeak();
					
					} else {
						progressShow("正在发表..");
						addPhotosOrVideoSpeak();
					}
				} else {
					showToast("限制2000字以内");
				}
			} else {
				showToast("网络不可用");
			}
			break;
		case R.id.picture:
			if (SDCardUtil.isSDCardCanUse(context)) {
				if (photoList.size() < 9) {
					chat_face_container.setVisibility(View.GONE);
					mTotalLayout.setVisibility(View.GONE);
					// A single .mp4 entry is dropped before picking, so photos and video are never
					// mixed. The picker receives the current list and a maximum of 9.
					if (photoList.size() == 1) {
						if (photoList.get(0).endsWith(".mp4")) {
							photoList.clear();
						}
					}
					PhotoUtilNew.pickMultiPhotos(photoList,9, true);
				} else {
					showToast("一次最多上传9张图片...");
				}
			}
			break;
		case R.id.camera:
			
			if (SDCardUtil.isSDCardCanUse(context)) {
				if (photoList.size() < 9) {
					
					  if (sp.getCameraPermission()) {
						  chat_face_container.setVisibility(View.GONE);
							mTotalLayout.setVisibility(View.GONE);
						  PhotoUtilNew.takePhoto(); 
			       	    } else {
			       		 ToastUtil.showDialogReviseNoNegative(
									context, "未授权３Ａ幼教助手使用相机权限!",
									"知道了");
			       	   }
					 
				} else {
					showToast("一次最多上传9张图片...");
				}
			}

			break;
		// The visibility rows set limit 2 for class only, 4 for everyone and 1 for self, matching
		// whoStr indices 1, 0 and 2. changLayoutState moves the check mark to the chosen row.
		case R.id.classLayout:
			mySpeak.limit = 2;
			mWhoText.setText(whoStr[1]);
			changLayoutState(mClassImage);
			mTotalLayout.setVisibility(View.GONE);
			mArrow.setImageResource(R.drawable.bottom_arrow);
			mClassLayout.setVisibility(View.GONE);
			mSelfLayout.setVisibility(View.VISIBLE);
			mAllLayout.setVisibility(View.VISIBLE);
			break;
		// Opens the list of pending uploads.
		case R.id.waitUploadLayout:
			startActivity(new Intent(context, UploadFileDetailActivity.class));
			break;
		case R.id.whoLayout:
			chat_face_container.setVisibility(View.GONE);
			if(View.GONE == mTotalLayout.getVisibility()){
				mTotalLayout.setVisibility(View.VISIBLE);
				mArrow.setImageResource(R.drawable.top_arrow);
			}else{
				mTotalLayout.setVisibility(View.GONE);
				mArrow.setImageResource(R.drawable.bottom_arrow);
			}
			break;
		case R.id.allLayout:
			mySpeak.limit = 4;
			mWhoText.setText(whoStr[0]);
			changLayoutState(mAllImage);
			mTotalLayout.setVisibility(View.GONE);
			mArrow.setImageResource(R.drawable.bottom_arrow);
			mClassLayout.setVisibility(View.VISIBLE);
			mSelfLayout.setVisibility(View.VISIBLE);
			mAllLayout.setVisibility(View.GONE);
			break;
		case R.id.selfLayout:
			mySpeak.limit = 1;
			mWhoText.setText(whoStr[2]);
			changLayoutState(mSelfImage);
			mTotalLayout.setVisibility(View.GONE);
			mArrow.setImageResource(R.drawable.bottom_arrow);
			mClassLayout.setVisibility(View.VISIBLE);
			mSelfLayout.setVisibility(View.GONE);
			mAllLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.emoticons:
			hideSoftInputView();
			mTotalLayout.setVisibility(View.GONE);
			if (chat_face_container.getVisibility() == View.GONE) {
				chat_face_container.setVisibility(View.VISIBLE);
			} else {
				chat_face_container.setVisibility(View.GONE);
			}
			break;
		// The recording result is handled in the MEDIA_RECORDER branch of onActivityResult.
		case R.id.takeVideo:
			if (SDCardUtil.isSDCardCanUse(context)) {
				chat_face_container.setVisibility(View.GONE);
				mTotalLayout.setVisibility(View.GONE);
				startActivityForResult(new Intent(this, ReviseMediaRecorderActivity.class), MEDIA_RECORDER);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Sends mySpeak to "MyInfo/AddMySpeak" and closes the screen when the reply's code is 1. The
	 * code is read as ""+json.get("code"), so a numeric 1 and a string "1" both match. A null
	 * reply only closes the progress dialog.
	 */
	private void shareGood() {

		progressShow("正在分享..");

		NetAPIManager.requestReturnStrPost(this, "MyInfo/AddMySpeak", mySpeak,
				new DataCallBack() {

					@Override
					public void processData(int code, String tag, Object obj) {
						progressDismiss();
						if (obj != null && mLeft != null) {
							JSONObject json = JSON.parseObject((String)obj);
							int points = json.getIntValue("points");
							String guid = ""+json.get("code");
							if ("1".equals(guid)) {

								if (points > 0) {
									ToastUtil.showToast("分享成功,奖励:" + points
											+ "积分");
								} else {
									ToastUtil.showToast("分享成功");
								}
								finish();
							
							} else {
								ToastUtil.showToast("分享失败，请稍后再试");
							}
						
						}
					}
				});

	}

	/**
	 * Handles three kinds of result: a recorded video, a multi-photo pick and a camera photo. The
	 * common tail then refreshes the grid and rebuilds Images.imageUrls from photoList.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == MEDIA_RECORDER) {
			if (resultCode == ReviseMediaRecorderActivity.MEDIA_RESULTCODE) {
				// The thumbnail is a square one quarter of the screen width; for example, a width
				// of 1080 gives 270×270. The preview appears only when a bitmap was produced.
				int width = ScreenUtils.getScreenWidth(context);
				width = width / 4;
				Bitmap bitmap = VideoUtil.getVideoThumbnail(Constant.VIDEO_PATH, width, width,
						MediaStore.Video.Thumbnails.MICRO_KIND);
			
				if (bitmap != null) {
					mVideoThumbnail.setImageBitmap(bitmap);
					mVideoThumbnail.setVisibility(View.VISIBLE);
					mPlayImage.setVisibility(View.VISIBLE);
					mDeleteImage.setVisibility(View.VISIBLE);
					changeRightState(true);
					mCamera.setVisibility(View.GONE);
			    	mPicture.setVisibility(View.GONE);
				}
				
			} else if (resultCode == ReviseMediaRecorderActivity.MEDIA_NO_RESULTCODE) {
				showToast("视频录制失败");
			} 
		} else {
			 if (requestCode == com.oblenix.app.util.PhotoUtilNew.SELECT_MULTI_PICS_BY_PICK_PHOTO) {
	        	    // The multi-photo picker's result replaces the whole list.
	        	    List<String> list = PhotoUtilNew.MyOnActivityResultForMultiPhotos(requestCode, resultCode, data);
					// A null result leaves the current photos unchanged.
					if (list != null) {
						photoList.clear();
						photoList.addAll(list);
					}
	        } else {
	        	sp.setCameraPermission(true);
				Log.i(TAG, "=====回调onActivityResult");
				String picPath = PhotoUtilNew.MyOnActivityResult(requestCode, resultCode, data, "releaseForum");
				// A missing or zero-length camera file counts as cancelled. A shortcut launch then
				// broadcasts "action_showfast" and closes.
				if (picPath == null || new File(picPath).length() == 0) {
					
					if ("shortcut".equals(type)) {
						sendBroadcast(new Intent("action_showfast"));
						finish();
					}
					
				} else {
					Log.i(TAG, "====picPath=" + picPath);
					photoList.add(picPath);
				}
	        }
			
		}
		
		// Runs after every result, including a video result, and refreshes the grid state from
		// photoList.
		if(photoList.size()>0){
			changeRightState(true);
			mGridView.setVisibility(View.VISIBLE);
			mVideo.setVisibility(View.GONE);
		}

		myAdapter.notifyDataSetChanged();
		
		// Rebuilt from scratch; insert returns a new array one element longer each time, so 3
		// photos produce arrays of length 1, 2 and 3.
		Images.imageUrls = new String[0];
		for (int i = 0; i < photoList.size(); i++) {
			Images.imageUrls = insert(Images.imageUrls, photoList.get(i));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Enables or disables the post button and shows it in dark grey or light grey to match.
	 */
	private void changeRightState(boolean canClick) {
		mRight.setEnabled(canClick);
		if (canClick) {
			mRight.setTextColor(Color.parseColor("#ff595959"));
		} else {
			mRight.setTextColor(Color.parseColor("#FFCCCCCC"));
		}
	}
	
	/**
	 * Stops the timeout counter and lets the user post again.
	 */
	private void resetPostTimeout() {
		handler.removeCallbacks(runnable);
		curTime = 0;
		changeRightState(true);
	}

	/**
	 * True only while a media upload is pending; both back-key handlers read it. uid is created
	 * for each media post and ties this screen to its record in Constant.uploadList and to the
	 * UpdateProgress events it receives.
	 */
	boolean isUploading = false;
	UUID uid = null;
	/**
	 * Adds one progress record, starts the upload service, then fills mySpeak's local file URLs,
	 * uid and a placeholder guid of -1. A single .mp4 and an empty list (which means the recorded
	 * video at Constant.VIDEO_PATH) both go through uploadVideo; photos get one record with the
	 * photo count and the first path.
	 */
	private void addPhotosOrVideoSpeak() {
		isUploading =true;
		uid = UUID.randomUUID();

		/*********************** 添加上传进度记录 *********************************************/
		if (photoList.size() > 0) {
			if ((photoList.size() == 1)) {
				if(photoList.get(0).endsWith(".mp4")) {
					uploadVideo(photoList.get(0));
					
				} else {
					UpdateProgress updateProgress = new UpdateProgress(
							0,
							0, photoList.size(),
							0, photoList.get(0), 0, 0);
					updateProgress.uid = uid;
					Constant.uploadList.add(updateProgress);
				}
			} else {
				UpdateProgress updateProgress = new UpdateProgress(
						0,
						0, photoList.size(),
						0, photoList.get(0), 0, 0);
				updateProgress.uid = uid;
				Constant.uploadList.add(updateProgress);
			}
		} else {
			uploadVideo(Constant.VIDEO_PATH);
		}
		
		// The service receives the "speak" type, this uid, mySpeak and the photo list; progress
		// returns through onEventMainThread.
		Intent uploadImgIntent = new Intent(context, UploadFileServieRevise.class);
		uploadImgIntent.putExtra("type", "speak");
		uploadImgIntent.putExtra("uid", uid);
		uploadImgIntent.putExtra("mySpeak", mySpeak);
		uploadImgIntent.putExtra("photoList", photoList);

		startService(uploadImgIntent);

		
		StringBuffer sb = new StringBuffer();
		if (!(photoList.size() == 1 && photoList.get(0).endsWith("mp4"))) {
			for (int i = 0; i < photoList.size(); i++) {
				sb.append("file://" + photoList.get(i)).append(",");
			}
		} 
		mySpeak.imgs = sb.toString();
		if (photoList == null || photoList.size() == 0) {
			mySpeak.videos = "file://" + Constant.VIDEO_PATH;
		} else {
			if (photoList != null && photoList.size() == 1 && photoList.get(0).endsWith("mp4")) {
				mySpeak.videos = "file://" + photoList.get(0);
			}
		}

		mySpeak.uid = uid.toString();
		//未发表成功之前，guid = -1
		mySpeak.guid = "-1";
		
		

		// A TempPublish row with modelId 0, the JSON of mySpeak and the current time is written
		// only when there is no projectGuid.
		if(TextUtils.isEmpty(projectGuid)){    
			
			//只有说说写入数据库
			TempPublish tempPublish = new TempPublish();
			tempPublish.uid = uid.toString();
			tempPublish.data = JSON.toJSONString(mySpeak);
			tempPublish.modelId = 0;
			tempPublish.remark = "";
			tempPublish.time = System.currentTimeMillis();
			new TempPublishDB(context).insert(tempPublish);
		}
		
	}
	
	/**
	 * Adds only the progress record for a video, with a total count of 1 and a
	 * quarter-screen-width thumbnail; the service started afterwards does the transfer.
	 */
	private void uploadVideo(String videoURI) {
		int width = ScreenUtils.getScreenWidth(context);
		width = width / 4;
		Bitmap bitmap = VideoUtil.getVideoThumbnail(videoURI, width, width,
				MediaStore.Video.Thumbnails.MICRO_KIND);
		UpdateProgress updateProgress1 = new UpdateProgress(
				0,
				0,
				1, 0, bitmap, 0, 1);
		updateProgress1.uid = uid;
		Constant.uploadList.add(updateProgress1);
	}

	/**
	 * Sends a text-only post. On success it shows the points, calls sign, stores the returned guid
	 * in mySpeak, posts mySpeak to EventBus and closes. Every failure branch calls
	 * resetPostTimeout so the user can post again.
	 */
	private void addTextSpeak() {
		isUploading = false;
		progressShow("正在发表..");

		NetAPIManager.requestReturnStrPost(this, "MyInfo/AddMySpeak", mySpeak,
				new DataCallBack() {

					@Override
					public void processData(int code, String tag, Object obj) {
						if (code == 1 && obj != null) {
								if (!TextUtils.isEmpty(obj.toString())) {
									JSONObject json = JSON.parseObject((String)obj);
									int points = json.getIntValue("points");
									String guid = json.getString("guid");
									if ("1".equals(""+json.get("code"))) {
										if (points > 0) {
											showToast("发表成功,奖励:" + points
													+ "积分");
										} else {
											showToast("发表成功");
										}

										sign();
										mySpeak.guid = guid;
										// 通知订阅者说说已发表
										EventBus.getDefault().post(mySpeak);
										finish();
									} else {
										Global.showShortMsg(ReviseAddSpeakActivity.this, "发表失败");
										resetPostTimeout();
									}
									 
								} else {
									showToast("发表失败");
									resetPostTimeout();
								}
								progressDismiss();
						} else {
							showToast("发表失败");
							resetPostTimeout();
							progressDismiss();
						}
					}
				});
	}

	/**
	 * 签到
	 */
	private void sign() {

		// Without a stored user guid it only closes the progress dialog. Otherwise it calls
		// "MyInfo/Sign/" with the guid; reply code 1 shows the sign-in points, code 0 shows
		// nothing, and any non-null reply closes the screen.
		if (TextUtils.isEmpty(sp.getGuid())) {
			progressDismiss();
		} else {
			NetAPIManager.requestReturnStrGet(context, "MyInfo/Sign/",
					sp.getGuid(), new DataCallBack() {

						@Override
						public void processData(int code, String tag, Object obj) {
							progressDismiss();
							if (code == 1) {
								if (obj != null) {
									if (!TextUtils.isEmpty(obj.toString())) {
										JSONObject jsonObject = JSON
												.parseObject((String)obj);

										switch (jsonObject.getIntValue("code")) {

										case 1: // 签到成功

											int points = jsonObject
													.getIntValue("points");

											showToast("签到奖励：" + points + "积分");

											break;
										case 0: // 已经签到

											break;
										default:
											break;
										}
									}
									finish();
								}
							}
						}
					});
		}
	}

	/**
	 * Returns a new array one element longer, with str last, and leaves arr unchanged; an empty
	 * arr gives a one-element array.
	 */
	private static String[] insert(String[] arr, String str) {
		int size = arr.length;

		String[] tmp = new String[size + 1];

		System.arraycopy(arr, 0, tmp, 0, size);

		tmp[size] = str;

		return tmp;
	}

	/**
	 * Hides all three check marks, then shows only the one passed in.
	 */
	private void changLayoutState(ImageView mImageView) {
		mAllImage.setVisibility(View.INVISIBLE);
		mClassImage.setVisibility(View.INVISIBLE);
		mSelfImage.setVisibility(View.INVISIBLE);
		mImageView.setVisibility(View.VISIBLE);
	}

	/**
	 * Adds one grid page and one 16×16 dot per page, then marks the first dot selected.
	 */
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

	private ImageView dotsItem(int position) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.dot_image, null);
		ImageView iv = (ImageView) layout.findViewById(R.id.face_dot);
		// The dot's id is its page index.
		iv.setId(position);
		return iv;
	}

	private View viewPagerItem(int position) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.face_gridview, null);
		GridView gridview = (GridView) layout.findViewById(R.id.chart_face_gv);
		List<String> subList = new ArrayList<String>();
		// Page i takes faces [23i, min(23(i+1), size)). Example: 50 faces give pages 0..22, 23..45
		// and 46..49, each followed by the delete icon.
		subList.addAll(staticFacesList
				.subList(position * (columns * rows - 1),
						(columns * rows - 1) * (position + 1) > staticFacesList
								.size() ? staticFacesList.size()
								: (columns * rows - 1) * (position + 1)));
		/**
		 * 末尾添加删除图标
		 */
		subList.add("emotion_del_normal.png");
		FaceGVAdapter mGvAdapter = new FaceGVAdapter(subList, ReviseAddSpeakActivity.this);
		gridview.setAdapter(mGvAdapter);
		gridview.setNumColumns(columns);
		// 单击表情执行的操作
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
				try {
					// The cell's second child holds the face's asset path. getFace splits it on
					// "/" and uses the third part, for example face/png/i10.png gives "=i10.png=".
					// Any exception is only printed.
					String png = ((TextView) ((LinearLayout) view).getChildAt(1))
							.getText().toString();
					Log.i(TAG, "===png=" + png);
					if (!png.contains("emotion_del_normal")) {// 如果不是删除图标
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

	/**
	 * Ceiling division by 23 faces per page; for example, 50 faces give 50 % 23 = 4, so 50 / 23 +
	 * 1 = 3 pages.
	 */
	private int getPagerCount() {
		int count = staticFacesList.size();
		return count % (columns * rows - 1) == 0 ? count
				/ (columns * rows - 1) : count / (columns * rows - 1) + 1;
	}

	private void initStaticFaces() {
		// If listing the assets fails, the exception is only printed and the list stays as filled
		// so far, possibly empty.
		try {
			staticFacesList = new ArrayList<String>();
			String[] faces = getAssets().list("face/png");
			// 将Assets中的表情名称转为字符串一一添加进staticFacesList
			for (int i = 0; i < faces.length; i++) {
				staticFacesList.add(faces[i]);
			}
			// 去掉删除图片
			staticFacesList.remove("emotion_del_normal.png");
			// 排序
			Collections.sort(staticFacesList, new Comparator<String>() {
				// Sorting by length first keeps the numbers in order: i2.png comes before i10.png,
				// which comes before i100.png.
				public int compare(String lhs, String rhs) {
					return lhs.length() < rhs.length() ? -1 : lhs.length() > rhs
							.length() ? 1 : lhs.compareTo(rhs);
				}
			});
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 给SpannableStringBuilder添加图片和文本
	 * 
	 * @param png
	 *            Assets文件夹下的图片路径
	 * @return
	 */
	private SpannableStringBuilder getFace(String png) {
		// The ImageSpan covers exactly the "=name=" text. The field therefore shows the picture,
		// while getText().toString() keeps the placeholder that onClick later rewrites to .gif. If
		// anything fails, whatever was built so far is returned, possibly plain text or empty.
		SpannableStringBuilder sb = new SpannableStringBuilder();
		try {
			String tempText = "=" + png.split("/")[2] + "=";
			sb.append(tempText);
			InputStream in = getAssets().open(png);
			try {
				sb.setSpan(
						new ImageSpan(ReviseAddSpeakActivity.this, BitmapFactory
								.decodeStream(in)),
						sb.length() - tempText.length(), sb.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			} finally {
				in.close();
			}
			Log.i("SpannableStringBuilder", "=====sb=" + sb);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb;
	}

	/**
	 * 在光标所在位置插入文字
	 * 
	 * @param text
	 *            要插入的内容
	 */
	private void insert(CharSequence text) {
		// A selection is deleted first, so the emoticon replaces it; the text is then inserted at
		// the resulting cursor.
		int iCursorStart = Selection
				.getSelectionStart(mContent.getText());
		int iCursorEnd = Selection.getSelectionEnd(mContent
				.getText());
		if (iCursorStart != iCursorEnd) {
			mContent.getText().replace(iCursorStart, iCursorEnd, ""); // 设置mEditText指定范围的内容
		}
		int iCursor = Selection.getSelectionEnd(mContent
				.getText()); // 返回光标所在的位置
		mContent.getText().insert(iCursor, text);

		Log.i("insert", "=====mContent.getText()=" + mContent.getText());
	}

	/**
	 * 删除图标执行事件 注：如果删除的是表情，在删除时实际删除的是tempText即图片占位的 字符串，所以必需一次性删除掉tempText，才能将图片删除
	 */
	private void delete() {
		// With a selection, the whole selection is deleted. With only a cursor, it removes a whole
		// placeholder when isDeletePng finds one just before the cursor, otherwise one character.
		// Nothing happens at position 0 or with empty text.
		if (mContent.getText().length() != 0) {
			int iCursorEnd = Selection.getSelectionEnd(mContent
					.getText());
			int iCursorStart = Selection
					.getSelectionStart(mContent.getText());
			if (iCursorEnd > 0) {
				if (iCursorEnd == iCursorStart) {
					if (isDeletePng(iCursorEnd)) {
						String st = emoticonsName[emoticonsNameIndex];
						
						mContent.getText().delete(
								iCursorEnd - st.length(),
								iCursorEnd);
					} else {
						mContent.getText().delete(iCursorEnd - 1,
								iCursorEnd);
					}
				} else {
					mContent.getText().delete(iCursorStart, iCursorEnd);
				}
			}
		}
	}

	/**
	 * 判断光标前的字符串是否以图片占位字符串（如"=i1.png="）结尾，
	 * 是则返回true并记录占位符长度对应的下标
	 * 
	 * @return
	 */
	private boolean isDeletePng(int cursor) {
		// Tests the last 8, 9 and 10 characters before the cursor, in that order. Example:
		// "ab=i10.png=" with the cursor at 11 fails on "i10.png=" but matches "=i10.png=", so the
		// index is 1 and delete removes 9 characters.
		String content = mContent.getText().toString()
				.substring(0, cursor);

		if (content.length() >= emoticonsName[0].length()) {
			String checkStr = content.substring(content
					.length() - emoticonsName[0].length(), content.length());
			 String regex = "=i[0-9]{1,3}.png=";
			Pattern p = Pattern.compile(regex);
			Matcher m = p.matcher(checkStr);
			if (m.matches()) {
				emoticonsNameIndex = 0;
				return true;
			}
		}
		if (content.length() >= emoticonsName[1].length()) {
			String checkStr = content.substring(content
					.length() - emoticonsName[1].length(), content.length());
			 String regex = "=i[0-9]{1,3}.png=";
			Pattern p = Pattern.compile(regex);
			Matcher m = p.matcher(checkStr);
			if (m.matches()) {
				emoticonsNameIndex = 1;
				return true;
			}
		}
		
		if (content.length() >= emoticonsName[2].length()) {
			String checkStr = content.substring(content
					.length() - emoticonsName[2].length(), content.length());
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

	/**
	 * Hides the keyboard only when the window's soft-input mode is not STATE_HIDDEN and some view
	 * has focus.
	 */
	public void hideSoftInputView() {
		InputMethodManager manager = ((InputMethodManager) this
				.getSystemService(Activity.INPUT_METHOD_SERVICE));
		if (this.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null)
				manager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Only page selection matters: every dot is cleared, then the dot at the selected index is
	 * set.
	 */
	class PageChange implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			for (int i = 0; i < mDotsLayout.getChildCount(); i++) {
				mDotsLayout.getChildAt(i).setSelected(false);
			}
			mDotsLayout.getChildAt(arg0).setSelected(true);
		}

	}

	/**
	 * With empty text (not trimmed), no photos and no video preview, the screen closes at once,
	 * broadcasting "action_showfast" for a shortcut launch; otherwise a confirmation dialog asks
	 * first.
	 */
	@Override
	public void onBackPressed() {
		if (TextUtils.isEmpty(mContent.getText().toString())
				&& photoList.size() <= 0 && !mVideoThumbnail.isShown()) {
			if ("shortcut".equals(type)) {
				sendBroadcast(new Intent("action_showfast"));
			}
			finish();
		} else {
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
	
	/**
	 * Stopping the runnable keeps it from posting to the handler after the screen closes.
	 * Unregistering matches the register call in onCreate.
	 */
	@Override
	protected void onDestroy() {
		handler.removeCallbacks(runnable);
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

}
