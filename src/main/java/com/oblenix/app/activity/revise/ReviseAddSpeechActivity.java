/*
 * Lets the user compose a short post of text with emoticons, plus up to nine photos or one
 * recorded video, and submits it. A text-only post goes straight out as one POST request. A post
 * with media is added to the shared Constant.uploadList under a fresh UUID, handed to
 * UploadFileServieRevise, and announced to EventBus subscribers before the screen closes. A 20 ms
 * runnable counts elapsed time so the handler can abort after 300 s. UpdateProgress events from
 * the service drive the pending-upload badge and the progress text. An emoticon pager built from
 * asset PNG names inserts "=name=" tags shown as image spans, and its delete key removes a whole
 * tag at once.
 */
package com.oblenix.app.activity.revise;

import android.content.Context;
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
import com.oblenix.app.imagecache.Images;
import com.oblenix.app.model.eventbus.Permission;
import com.oblenix.app.model.eventbus.UpdateProgress;
import com.oblenix.app.service.revise.UploadFileServieRevise;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.DialogUtil;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.ScreenUtils;
import com.oblenix.app.util.ToastUtil;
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
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ReviseAddSpeechActivity extends BaseActivity implements View.OnClickListener {
	private Button mLeft;
	private TextView mTitle;
	private Button mRight;
	private EditText mContent;
	private TextView mWordLimit;
	private ReviseGridViewAddApeakAdapter myAdapter;
	private GridView mGridView;
	private ImageView mPlayImage;
	private ImageView mVideoThumbnail;
	private ImageView mDeleteImage;
	private ImageView mEmoticons;

	private ImageView mPicture;
	private ImageView mCamera;
	/**
	 * Request parameters for the post. initData seeds the user guid, empty imgs/videos and a fixed
	 * guid, onClick adds the content, and the media path later adds imgs, uid and guid "-1".
	 */
	private HashMap<String, String> speechMap;

	private PhotoUtil photoUtil;
	/**
	 * Local paths of the chosen photos. The same list is handed to the grid adapter, so each
	 * change here must be followed by notifyDataSetChanged.
	 */
	private ArrayList<String> photoList;

	private Handler handler;
	Runnable runnable;
	/**
	 * Milliseconds counted by the runnable since submit. It is reset to 0 on timeout, cancel or a
	 * failed text post.
	 */
	public int curTime;
	private boolean isShowOfDelImage;
	private LinearLayout mWaitUploadLayout;
	private TextView mWaitUploadNum;
	
	private LinearLayout chat_face_container;
    private ViewPager mViewPager;
    private LinearLayout mDotsLayout;
    /**
     * Emoticon asset names from face/png, sorted by length then alphabetically, without the delete
     * icon.
     */
    private List<String> staticFacesList;
    private List<View> views = new ArrayList<View>();
    /**
     * Each pager page holds columns*rows-1 = 23 emoticons, plus one delete cell at the end.
     */
    private int columns = 6;
    private int rows = 4;
    /**
     * Three sample tags of 8, 9 and 10 characters, for 1-, 2- and 3-digit names. isDeletePng and
     * delete use only their lengths.
     */
    private String[] emoticonsName = 
	    {
			 "=i1.png=",
			 "=i10.png=",
			 "=i100.png="
	    };
	/**
	 * Set by isDeletePng to the sample whose length matched, then read by delete to know how many
	 * characters to remove.
	 */
	private int emoticonsNameIndex;
	private ImageView mVideo;
	public final int MEDIA_RECORDER = 101;
	/**
	 * Key of this post's entry in Constant.uploadList. It stays null until addPhotosOrVideoSpeech
	 * runs, so the text path never matches an entry.
	 */
	UUID uid=null;
	/**
	 * Set true only by the media path. It makes the back key offer to cancel, and lets back
	 * dismiss mDialog.
	 */
	boolean isUploading=false;
	/**
	 * Non-null while the cancel-upload dialog is open, so repeated back presses do not stack
	 * dialogs.
	 */
	DialogUtil dialogUtil=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.revise_activity_add_speech);
		// Registration pairs with the unregister in onDestroy, so UpdateProgress and Permission
		// events reach the onEventMainThread methods.
		EventBus.getDefault().register(this);
		// Must run before initView, because InitViewPager pages through staticFacesList.
		initStaticFaces();
		initView();
		// Runs after initView because the adapter is built with mGridView, mRight and mContent.
		initData();
	}

	@Override
	protected void onResume() {
		// The camera click reads this flag, so every return to the screen re-enables the camera
		// button's check.
		sp.setCameraPermission(true);
		super.onResume();
	}
	
	@Override
	protected void initData() {
		super.initData();
		speechMap=new HashMap<String, String>();
		speechMap.put("userGuid", sp.getGuid());
		speechMap.put("imgs","");
		speechMap.put("videos","");
		speechMap.put("guid","00000000-0000-0000-0000-000000000000");
		photoUtil = new PhotoUtil(ReviseAddSpeechActivity.this);
		photoList = new ArrayList<String>();
		myAdapter = new ReviseGridViewAddApeakAdapter(getApplicationContext(), photoList, mGridView, null,mRight,mContent);
		mGridView.setAdapter(myAdapter);
		
		// Receives what 0 with curTime in obj. At 300*1000 (15000 ticks of 20) it removes this
		// post's upload entry, stops the timer, dismisses progress and re-enables submit.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					if((Integer)msg.obj>=300*1000){
						isUploading=false;
						for (int i = 0; i < Constant.uploadList.size(); i++) {
							UpdateProgress updateProgress=Constant.uploadList.get(i);
							if(uid!=null && uid.equals(Constant.uploadList.get(i).uid)){
								Constant.uploadList.remove(updateProgress);
								break;
							}
						}
						handler.removeCallbacks(runnable);
						progressDismiss();
						showToast("上传超时,请重新上传");
						changeRightState(true);
						mWaitUploadLayout.setVisibility(View.GONE);
						curTime=0;
					}
					break;

				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
		
		runnable = new Runnable() {
			public void run() {
				// Each tick adds 20 to curTime and reposts itself 20 ms later. Reposting stops
				// once curTime reaches 300*1000, the value the timeout path checks for.
				if(curTime<300*1000){
					Message message=new Message();
					curTime=curTime+20;
					message.obj=curTime;
					message.what=0;
					handler.sendMessage(message);
					handler.postDelayed(this,20);
				}
			}
		};
		
		// While uploading, back on the progress dialog closes it. Returning false still lets the
		// default key handling run.
		mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if(keyCode==KeyEvent.KEYCODE_BACK && event.getRepeatCount()==0){
					if(isUploading){
						dialog.dismiss();
					}
				}
				return false;
			}
		});
	}
	  @Override
	  public boolean dispatchKeyEvent(KeyEvent event) {
		  switch(event.getKeyCode()) {
		        case KeyEvent.KEYCODE_BACK:
		        	// Back during an upload asks for confirmation once. The dialogUtil guard stops
		        	// a second press from opening another dialog.
		        	if(isUploading && dialogUtil==null){
		        	  dialogUtil=ToastUtil.showDialogRevise(context,"确定取消上传？",  
		        			      new DialogInterface.OnClickListener() {
						            @Override
						            public void onClick(DialogInterface dialog, int which) {
						            	// Confirm removes this post's entry from the shared upload
						            	// list and resets the timer, button, badge and flags, as
						            	// the timeout path does.
						            	dialog.dismiss();
						            	boolean isDelete=false;
						            	for (int i = 0; i < Constant.uploadList.size(); i++) {
											UpdateProgress updateProgress=Constant.uploadList.get(i);
											if(uid!=null && uid.equals(Constant.uploadList.get(i).uid)){
												Constant.uploadList.remove(updateProgress);
												showToast("上传已取消..");
												break;
											}
											if(!isDelete && i==Constant.uploadList.size()-1){
												showToast("上传已完成,取消失败");
											}
										}
						            	handler.removeCallbacks(runnable);
										progressDismiss();
										changeRightState(true);
										mWaitUploadLayout.setVisibility(View.GONE);
										curTime=0;
										isUploading=false;
										dialogUtil=null;
						            }
						        }, 
		        			      new DialogInterface.OnClickListener() {

							            @Override
							            public void onClick(DialogInterface dialog, int which) {
							        	   // Declining reopens the progress dialog and clears
							        	   // dialogUtil, so a later back press can ask again.
							        	   dialog.dismiss();
							        	   progressShow("正在发表..");
							        	   dialogUtil=null;
								        }
							        }
		        			 
		        	  
		        	  
		        	  );
		        	// The dialog can't be cancelled, and its key listener returns true for every
		        	// key. Only its two buttons can close it.
		        	dialogUtil.setCancelable(false);
		        	dialogUtil.setOnKeyListener(new DialogInterface.OnKeyListener() {
						
						@Override
						public boolean onKey(DialogInterface dialog,int keyCode,KeyEvent event) {
							if(keyCode==KeyEvent.KEYCODE_BACK && event.getRepeatCount()==0){
							}
							return true;
						}
					});
		        	}
		        	break;
	        }
	        // The key event is still passed on after the dialog is shown, so the normal back
	        // handling also runs.
	        return super.dispatchKeyEvent(event);
	    }
	@Override
	protected void initView() {
		super.initView();
		mLeft = (Button) findViewById(R.id.left);
		mTitle = (TextView) findViewById(R.id.title);
		mRight = (Button) findViewById(R.id.right);
		mWaitUploadLayout=(LinearLayout) findViewById(R.id.waitUploadLayout);
		mWaitUploadNum=(TextView) findViewById(R.id.waitUploadNum);
		
		mContent = (EditText) findViewById(R.id.content);
		mWordLimit = (TextView) findViewById(R.id.wordLimit);
		mGridView = (GridView) findViewById(R.id.gridView);
		// The photo grid, video thumbnail and play icon stay hidden until onActivityResult has
		// media to show.
		mGridView.setVisibility(View.GONE);
		mVideoThumbnail=(ImageView) findViewById(R.id.videoThumbnail);
		mVideoThumbnail.setVisibility(View.GONE);
		mPlayImage=(ImageView) findViewById(R.id.playImage);
		mPlayImage.setVisibility(View.GONE);
		mDeleteImage=(ImageView) findViewById(R.id.deleteImage);
		
		mEmoticons=(ImageView) findViewById(R.id.emoticons);
		mEmoticons.setVisibility(View.GONE);
		
		
		mPicture=(ImageView) findViewById(R.id.picture);
		mCamera=(ImageView) findViewById(R.id.camera);
		mVideo=(ImageView) findViewById(R.id.takeVideo);

		// Colours the remaining-count number red: from index 5, past the five-character prefix, up
		// to before the two-character suffix.
		TextViewColorUtil.setColor(mWordLimit, 5,
				mWordLimit.length() - 2, context.getResources().getColor(R.color.red));

		mLeft.setText("取消");
		mRight.setText("提交");
		mTitle.setText("发表感言");
		// Submit starts disabled. The text watcher and the media results turn it on.
		changeRightState(false);
		
		chat_face_container = (LinearLayout) findViewById(R.id.chat_face_container);
        mViewPager=(ViewPager) findViewById(R.id.face_viewpager);
        mViewPager.setOnPageChangeListener(new PageChange());
        mDotsLayout=(LinearLayout) findViewById(R.id.face_dots_container);
        
        
        InitViewPager();
        SoftKeyboardUtil.showSoftKeyboard(context,mContent,chat_face_container);
        
		mWaitUploadLayout.setOnClickListener(this);
		mLeft.setOnClickListener(this);
		mRight.setOnClickListener(this);
		mEmoticons.setOnClickListener(this);
		mPicture.setOnClickListener(this);
		mCamera.setOnClickListener(this);
		mVideo.setOnClickListener(this);
		mContent.setOnClickListener(this);

		// Plays the recorded video from the fixed Constant.VIDEO_PATH, the same file the thumbnail
		// was taken from.
		mVideoThumbnail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context,ReviseVideoPlayActivity.class);
				intent.putExtra("videoURI",Constant.VIDEO_PATH);
				startActivity(intent);
			
			}
		});

		mDeleteImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removing the video brings back the photo buttons. Submit stays enabled only if
				// non-blank text remains.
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
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Submit is enabled when the trimmed text is non-empty or at least one photo is
				// chosen.
				if (TextUtils.isEmpty(s.toString().trim()) && photoList.size() == 0) {
					changeRightState(false);
				} else {
					changeRightState(true);
				}
				
				// The prefix length differs by branch, so the colour start is 5 or 3. For example,
				// 150 trimmed characters show 50 left, and 230 show 30 over.
				if(s.toString().trim().length()<=200){
					mWordLimit.setText("还可以输入"+(200-s.toString().trim().length())+"个字");
					TextViewColorUtil.setColor(mWordLimit, 5,
							mWordLimit.length() - 2, context.getResources().getColor(R.color.red));
				}else {
					
					mWordLimit.setText("已超出"+(s.toString().trim().length()-200)+"个字");
					TextViewColorUtil.setColor(mWordLimit, 3,
							mWordLimit.length() - 2, context.getResources().getColor(R.color.red));
				}
			}
		});
	}
	
	  
			 
	
	
	public void onEventMainThread(UpdateProgress updateProgress){
		// Keeps the last uploadList entry with the event's uid. Only entries of type 15 update
		// this screen's badge and progress.
		UpdateProgress temp=null;
		for (int i = 0; i < Constant.uploadList.size(); i++) {
			if(updateProgress.uid.equals(Constant.uploadList.get(i).uid)){
				Log.i(TAG, "=====i = "+i);
				temp=Constant.uploadList.get(i);
			}
		}
		if(temp!=null && temp.type==15 ){ // 15 感言
			if(updateProgress.state==0){ //0开始上传
				mWaitUploadLayout.setVisibility(View.VISIBLE);
				// The badge counts every entry in the shared upload list, not just this post's.
				mWaitUploadNum.setText(" "+Constant.uploadList.size()+" ");
				Log.i(TAG, "=====onEvent=== 开始上传");
			}else if(updateProgress.state==1){ //1上传中
				mWaitUploadLayout.setVisibility(View.VISIBLE);
				mWaitUploadNum.setText(" "+Constant.uploadList.size()+" ");
				progressSetText("正在发表("+updateProgress.curCount+"/"+updateProgress.totalCount+")..");
			}else if(updateProgress.state==2){// 2上传完成
				mWaitUploadLayout.setVisibility(View.GONE);
				progressSetText("正在发表("+updateProgress.curCount+"/"+updateProgress.totalCount+")..");
				Log.i(TAG, "=====onEvent=== 上传完成");
			}else if(updateProgress.state==3){// 3上传失败
				mWaitUploadLayout.setVisibility(View.GONE);
				// mediaType 0 marks a photo upload, so curCount names the photo that failed. 1
				// marks the video.
				if(temp.mediaType == 0){ // 0 图片
					showToast("第"+updateProgress.curCount+"张图片上传失败");
				}else if(temp.mediaType == 1){ // 1 视频
					showToast("视频上传失败");
				}
				Log.i(TAG, "=====onEvent=== 上传失败");
			}
		}
		// State -1 hides the badge for any type-15 event. State -2 (text upload failed) also
		// closes progress, whatever the type.
		if(updateProgress.state==-1 && updateProgress.type==15){
			Log.i(TAG, "=====onEvent=== 刷新界面");
			mWaitUploadLayout.setVisibility(View.GONE);
		}else if(updateProgress.state==-2){
			Log.i(TAG, "=====onEvent=== 上传文本内容失败");
			mWaitUploadLayout.setVisibility(View.GONE);
			progressDismiss();
		}
	}
	
	public void onEventMainThread(Permission permission){
		// Type 0 means the camera permission was refused, and a one-button notice is shown.
		if(permission.type==0){
			ToastUtil.showDialogReviseNoNegative(context, "未授权３Ａ幼教助手使用相机权限!", "知道了");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			onBackPressed();
			break;
		case R.id.right:
			// Nothing is sent and no state changes when no network is available.
			if (NetWorkUtil.isNetworkAvailable(context)) {

				// Runs of newlines are collapsed into one before the content is stored.
				speechMap.put("content",mContent.getText().toString().trim().replaceAll("\n{1,}","\n"));
				// Each emoticon tag counts as two characters against the limit. For example,
				// "hi=i12.png=" becomes "hi..", length 4.
				String str=speechMap.get("content").replaceAll("=i[0-9]{1,3}.png=", "..");
				if(str.length()<=200){
					changeRightState(false);
					progressShow("正在发表..");
					// The timeout timer starts before either send path. Both the handler and the
					// failure branches stop it again.
					handler.postDelayed(runnable, 20);
					// A video counts as attached only while its thumbnail is visible, which the
					// delete button clears.
					if(photoList.size() == 0 && !mVideoThumbnail.isShown()){ // 直接发表文本
						addTextSpeech();
					}else{ // 后台上传，完成后再发表
						addPhotosOrVideoSpeech();
					}
				}else{
					showToast("内容限制200字以内");
				}
			} else {
				showToast("网络不可用");
			}

			break;
		case R.id.picture:
			if(SDCardUtil.isSDCardCanUse(context)){
				// At most nine photos. The picker gets the current list and the limit, and its
				// result replaces the list.
				if(photoList.size()<9){
					chat_face_container.setVisibility(View.GONE);
					photoUtil.pickMultiPhotos(photoList, 9);
				}else {
					showToast("一次最多上传9张图片...");
				}
			}
			break;
		case R.id.camera:
			if(SDCardUtil.isSDCardCanUse(context)){
				if(photoList.size()<9){
					// The flag is set back to true in onResume and onActivityResult.
					if(sp.getCameraPermission()){
						chat_face_container.setVisibility(View.GONE);
						photoUtil.takePhoto();
						
					}else {
						ToastUtil.showDialogReviseNoNegative(context, "未授权３Ａ幼教助手使用相机权限!", "知道了");
					}
				}else {
					showToast("一次最多上传9张图片...");
				}
			}
			
			break;
		case R.id.waitUploadLayout:
			startActivity(new Intent(context,UploadFileDetailActivity.class));
			break;
		case R.id.emoticons:
			// Hides the keyboard first so the emoticon panel does not share the screen with it.
			hideSoftInputView();
			if(chat_face_container.getVisibility()==View.GONE){
				chat_face_container.setVisibility(View.VISIBLE);
			}else {
				chat_face_container.setVisibility(View.GONE);
			}
			break;
		case R.id.contentTitle:
			chat_face_container.setVisibility(View.GONE);
			break;
		case R.id.content:
			chat_face_container.setVisibility(View.GONE);
			break;
		case R.id.takeVideo:
			if(SDCardUtil.isSDCardCanUse(context)){
				// The result comes back through onActivityResult under MEDIA_RECORDER.
				startActivityForResult(new Intent(this, ReviseMediaRecorderActivity.class), MEDIA_RECORDER);
			}
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == MEDIA_RECORDER) {
			// The thumbnail is decoded at a quarter of the screen width (1080 px gives 270x270).
			// The delete and play icons show and the photo buttons hide only if decoding
			// succeeded.
			if ( resultCode==ReviseMediaRecorderActivity.MEDIA_RESULTCODE){ // 录制视频
				Log.i(TAG, "====MEDIA_RECORDER");
				mVideoThumbnail.setVisibility(View.VISIBLE);
				int screenWidth=ScreenUtils.getScreenWidth(context);
				int width=screenWidth/4;
				Bitmap bitmap=VideoUtil.getVideoThumbnail(Constant.VIDEO_PATH,width,width,MediaStore.Images.Thumbnails.MICRO_KIND);
				if(bitmap!=null){
					mVideoThumbnail.setImageBitmap(bitmap);
					mVideoThumbnail.setVisibility(View.VISIBLE);
					mPlayImage.setVisibility(View.VISIBLE);
					mDeleteImage.setVisibility(View.VISIBLE);

					mCamera.setVisibility(View.GONE);
					mPicture.setVisibility(View.GONE);
				}
			}else if(resultCode==ReviseMediaRecorderActivity.MEDIA_NO_RESULTCODE){ // 取消,不做任何操作
				
			}
			
		}else if (requestCode == PhotoUtil.SELECT_MULTI_PICS_BY_PICK_PHOTO) {
			// The picker was given the current selection, so its result replaces the list instead
			// of adding to it.
			photoList.clear();
			photoList.addAll(photoUtil.MyOnActivityResultForMultiPhotos(requestCode, resultCode, data));
		} else {
			// Any other request code is treated as a camera capture. The photo is kept only if the
			// returned file exists with non-zero length.
			sp.setCameraPermission(true);
			Log.i(TAG, "=====回调onActivityResult");
			String picPath = photoUtil.MyOnActivityResult(requestCode, resultCode, data,"releaseForum");
			if (picPath != null) {
				if (new File(picPath).length() != 0) {
					photoList.add(picPath);
				}
			}
		}
		// Once any photo is chosen, the grid shows and the video button hides, so photos and video
		// don't mix.
		if(photoList.size()>0){
			changeRightState(true);
			mGridView.setVisibility(View.VISIBLE);
			mVideo.setVisibility(View.GONE);
		}
		myAdapter.notifyDataSetChanged();
		Images.imageUrls = new String[] {};
		for (int i = 0; i < photoList.size(); i++) {
			Images.imageUrls=insert(Images.imageUrls,"file://"+photoList.get(i));
			System.out.println("你好================" + Images.imageUrls[i]);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 改变右标题状态
	private void changeRightState(boolean canClick) {
		// Enabled shows white text, disabled shows light grey.
		mRight.setEnabled(canClick);
		if (canClick) {
			mRight.setTextColor(Color.parseColor("#ffffffff"));
		} else {
			mRight.setTextColor(Color.parseColor("#FFCCCCCC"));
		}
	}
	private void addPhotosOrVideoSpeech() {  // 图片 或者视频
		// Adds an entry keyed by a new UUID for the event handler, which reads type 15 and
		// mediaType 0 for photos or 1 for video. The total is the photo count, or 1 with a
		// thumbnail bitmap for video. The upload service then starts with the map and the list.
		isUploading=true;
		uid=UUID.randomUUID();
		
		if(photoList.size()>0){
			UpdateProgress updateProgress=new UpdateProgress(0, 0,photoList.size(), 0,photoList.get(0), 15,0);
			updateProgress.uid=uid;
			Constant.uploadList.add(updateProgress);
		}else {
			int screenWidth=ScreenUtils.getScreenWidth(context);
			int width=screenWidth/4;
			Bitmap bitmap=VideoUtil.getVideoThumbnail(Constant.VIDEO_PATH,width,width,MediaStore.Images.Thumbnails.MICRO_KIND);
			UpdateProgress updateProgress=new UpdateProgress(0, 0,1, 0,bitmap, 15,1);
			updateProgress.uid=uid;
			Constant.uploadList.add(updateProgress);
		}
		Log.i(TAG, "===addPhotosOrVideoAddFeedback");
		Intent uploadImgIntent = new Intent(context, UploadFileServieRevise.class);
		uploadImgIntent.putExtra("type", "speech");
		uploadImgIntent.putExtra("uid", uid);
		uploadImgIntent.putExtra("mySpeech", speechMap);
		uploadImgIntent.putExtra("photoList", photoList);
		startService(uploadImgIntent);
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < photoList.size(); i++) {
			sb.append("file://"+photoList.get(i)).append(",");
		}
		speechMap.put("imgs", sb.toString());
		
		speechMap.put("uid", uid.toString());
		speechMap.put("guid", "-1");
		
		EventBus.getDefault().post(speechMap);  // 通知订阅者新感言
		// The screen closes without waiting for the upload. Progress then arrives only through the
		// shared list and events.
		progressDismiss();
		finish();
	}
	
	
	private void addTextSpeech() {
		// Sends the map to AddPointsSpeechV2. On success the server's guid is stored before the
		// map is posted to subscribers.
		isUploading=false;
		NetAPIManager.requestReturnStrPost(this, "ActivityInfo/AddPointsSpeechV2", speechMap,new DataCallBack() {
			
			@Override
			public void processData(int tag, String flag, Object returnData) {
				progressDismiss();
				// The mLeft check skips handling once views are gone. A null response dismisses
				// the progress dialog and lets the user submit again.
				if (returnData != null && mLeft!=null) {
					String result=JSON.parseObject((String) returnData).getString("result");
					String guid=JSON.parseObject((String) returnData).getString("guid");
					// Success is any result string containing "true". Otherwise the timer stops
					// and submit is re-enabled for a retry.
					if(result.contains("true")){
						showToast("发表感言成功");
						progressDismiss();
						speechMap.put("guid", guid);
						EventBus.getDefault().post(speechMap);  // 通知订阅者新感言
						finish();
					}else {
						showToast("发表失败,待会儿再试试吧");
						handler.removeCallbacks(runnable);
						curTime=0;
						changeRightState(true);
					}
					
				}else {
					handler.removeCallbacks(runnable);
					curTime=0;
					changeRightState(true);
				}
			}
		});
	}
	
	private void sign() {
		if(TextUtils.isEmpty(sp.getGuid())){
			progressDismiss();
		}else{
			NetAPIManager.requestReturnStrGet(context, "MyInfo/Sign/", sp.getGuid(),new DataCallBack() {
				@Override
				public void processData(int tag, String flag, Object returnData) {
					progressDismiss();
					if (tag == 1 && returnData != null) {
						JSONObject jsonObject = JSON.parseObject((String)returnData);
						switch (jsonObject.getIntValue("code")) {
						case 0:  //  0 签到失败
							showToast("签到失败");
							break;
						case 1:   //1 有签到奖励
							int points = jsonObject.getIntValue("points");
							showToast("签到奖励："+points+"积分");
							break;
						}
					}
				}
			});
		}
	}
	
	 /**
     * 添加一个元素
     */
	private static String[] insert(String[] arr, String str) {
		// Returns a new array one element longer, with str at the end. Building n entries by
		// repeated calls copies 0+1+...+(n-1) elements.
		int size = arr.length;
		String[] tmp = new String[size + 1];
		System.arraycopy(arr, 0, tmp, 0, size);
		tmp[size] = str;
		return tmp;
	}
	
	//常规表情（png）
	private void InitViewPager() {
	        // 获取页数
	        for (int i = 0; i < getPagerCount(); i++) {
	            // Adds one page and one 16x16-pixel dot per page. The dot ids match the page
	            // index.
	            views.add(viewPagerItem(i));
	            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(16, 16);
	            mDotsLayout.addView(dotsItem(i), params);
	        }
	        // The pages list is filled only once here, and the dots start with the first one
	        // selected.
	        FaceVPAdapter mVpAdapter = new FaceVPAdapter(views);
	        mViewPager.setAdapter(mVpAdapter);
	        // 默认设置第一个位置为选中状态
	        mDotsLayout.getChildAt(0).setSelected(true);
	}
	
	
	private ImageView dotsItem(int position) {
        LayoutInflater inflater=(LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout=inflater.inflate(R.layout.dot_image, null);
        ImageView iv=(ImageView) layout.findViewById(R.id.face_dot);
        iv.setId(position);
        return iv;
	}
	
	
    private View viewPagerItem(int position) {
        LayoutInflater inflater=(LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout=inflater.inflate(R.layout.face_gridview, null);
        GridView gridview=(GridView) layout.findViewById(R.id.chart_face_gv);
        List<String> subList = new ArrayList<String>();
        // Page p gets the faces at indexes 23p up to, but not including, min(23(p+1), size). With
        // 50 faces that is 0-22, 23-45 and 46-49, each followed by the delete cell.
        subList.addAll(staticFacesList.subList(position
                * (columns * rows - 1),
                (columns * rows - 1) * (position + 1) > staticFacesList
                        .size() ? staticFacesList.size() : (columns
                        * rows - 1)
                        * (position + 1)));
        /**
         * 末尾添加删除图标
         */
        subList.add("emotion_del_normal.png");
        
        // The adapter is given the page's names, and every page ends with the delete icon.
        FaceGVAdapter mGvAdapter = new FaceGVAdapter(subList, this);
        gridview.setAdapter(mGvAdapter);
        gridview.setNumColumns(columns);
        
        // 单击表情执行的操作
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                try {
                    // The cell's second child holds the asset path. getFace takes its third "/"
                    // segment, so the path must look like face/png/name.
                    String png = ((TextView) ((LinearLayout) view)
                            .getChildAt(1)).getText().toString();
                    if (!png.contains("emotion_del_normal")) { // 不是删除键，显示表情
                        insert(getFace(png));
                    } else { // 删除文字或者表情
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
        // Ceiling division by 23, the emoticons per page. For example, 50 faces give 3 pages and
        // 46 give 2.
        int count = staticFacesList.size();
        /**
         * 因为每一页末尾都有一个删除图标，所以每一页的实际表情数 columns * rows -1 
         */
        return count % (columns * rows - 1) == 0 ? count / (columns * rows - 1): count / (columns * rows - 1) + 1;
    }
    /**
     * 初始化表情列表staticFacesList
     */
    private void initStaticFaces() {
        try {
            staticFacesList = new ArrayList<String>();
            // Any exception is only printed, which can leave the list empty or partly filled.
            String[] faces = getAssets().list("face/png");
            //将Assets中的表情名称转为字符串一一添加进staticFacesList
            for (int i = 0; i < faces.length; i++) {
                staticFacesList.add(faces[i]);
            }
            //去掉删除图片
            staticFacesList.remove("emotion_del_normal.png");
            /*
             * 按照字符串长度排序，长度相同时按字典序
             */
            Collections.sort(staticFacesList, new Comparator<String>() {
                @Override
                public int compare(String lhs, String rhs) {
                    return lhs.length() < rhs.length() ? -1 : lhs.length() > rhs.length() ? 1 : lhs
                                    .compareTo(rhs);
                }
            });
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }	
	
    private SpannableStringBuilder getFace(String png) {
        // The text stored in the field is the "=name=" tag. The ImageSpan over the whole tag only
        // changes how it is drawn.
        SpannableStringBuilder sb = new SpannableStringBuilder();
        try {
            //assets目录下的png
            String tempText = "=" + png.split("/")[2] + "=";
            sb.append(tempText);
            InputStream is = getAssets().open(png);
            try {
                sb.setSpan(
                        new ImageSpan(context, BitmapFactory
                                .decodeStream(is)), sb.length()
                                - tempText.length(), sb.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } finally {
                is.close();
            }
        } catch (Exception e) {
        	e.printStackTrace();
        }
        return sb;
    }	
    
    private void insert(CharSequence text) {
        // Any selection is removed first, so the insert replaces the selected text at the cursor.
        int iCursorStart = Selection.getSelectionStart((mContent.getText()));
        int iCursorEnd = Selection.getSelectionEnd((mContent.getText()));
        if (iCursorStart != iCursorEnd) {
            mContent.getText()
                    .replace(iCursorStart, iCursorEnd, "");
        }
        int iCursor = Selection.getSelectionEnd((mContent.getText()));
        mContent.getText().insert(iCursor, text);
    }
    
    /**
     * 点击删除键时执行
     */
    private void delete() {
        // Empty text or a cursor at 0 does nothing. A selection is deleted as a whole.
        if (mContent.getText().length() != 0) {
            int iCursorEnd = Selection.getSelectionEnd(mContent.getText());
            int iCursorStart = Selection.getSelectionStart(mContent.getText());
            if (iCursorEnd > 0) {
                if (iCursorEnd == iCursorStart) { // 没有选中字符串，删除一个字或者删除一张png
                    // With no selection, a tag just before the cursor is removed whole, using the
                    // length isDeletePng matched. Otherwise one character goes.
                    if (isDeletePng(iCursorEnd)) {
                        String st = emoticonsName[emoticonsNameIndex];
                        mContent.getText().delete(
                                iCursorEnd - st.length(), iCursorEnd);
                    } else {
                        mContent.getText().delete(iCursorEnd - 1,
                                iCursorEnd);
                    }
                } else { // 删除选中的字符串
                    mContent.getText().delete(iCursorStart,
                            iCursorEnd);
                }
            }
        }
    }
    
    /**
     * 判断即将删除的字符串是否是png名称
     * 
     */
    private boolean isDeletePng(int cursor) {
        String st = "";
        // Tests the last 8, 9 and then 10 characters before the cursor against the tag pattern.
        // For example, "ab=i12.png=" fails at 8 and matches at 9, giving index 1.
        String content = mContent.getText().toString().substring(0, cursor);
        if (content.length() >= emoticonsName[0].length()) {
            st = content.substring(content.length() - emoticonsName[0].length(),
                    content.length());
            String regex  = "=i[0-9]{1,3}.png=";
            Pattern p = Pattern.compile(regex);
            Matcher m = p.matcher(st);
            if(m.matches()){
	            emoticonsNameIndex = 0;
	            return true;
            }
        }
        
        if (content.length() >= emoticonsName[1].length()) {
            st = content.substring(content.length() - emoticonsName[1].length(),
                    content.length());
            String regex  = "=i[0-9]{1,3}.png=";
            Pattern p = Pattern.compile(regex);
            Matcher m = p.matcher(st);
            if(m.matches()){
	            emoticonsNameIndex = 1;
	            return true;
            }
        }
        
        if (content.length() >= emoticonsName[2].length()) {
            st = content.substring(content.length() - emoticonsName[2].length(),
                    content.length());
            String regex  = "=i[0-9]{1,3}.png=";
            Pattern p = Pattern.compile(regex);
            Matcher m = p.matcher(st);
            if(m.matches()){
	            emoticonsNameIndex = 2;
	            return true;
            }
        }
       
        return false;
    }	
    
    // 页卡选择监听
    class PageChange implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        /**
         * Clears every dot, then selects the one at the page index. This relies on the dots being
         * added in page order.
         */
        @Override
        public void onPageSelected(int arg0) {

            // 取消所有点点的选中状态
            for (int i = 0; i < mDotsLayout.getChildCount(); i++) {
                mDotsLayout.getChildAt(i).setSelected(false);
            }
            // 对当前位置点点设置为选中状态
            mDotsLayout.getChildAt(arg0).setSelected(true);
        }
    }	
    
    
    public void hideSoftInputView() {
        // Hides the keyboard only if the window's soft input mode is not already the hidden state
        // and some view has focus.
        InputMethodManager manager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null)
                manager.hideSoftInputFromWindow(getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
	
	
    @Override
	public void onBackPressed() {
    	// The text is not trimmed here, so even whitespace counts as content. Any photo or a
    	// visible video thumbnail also triggers the leave-confirmation dialog.
    	if (!TextUtils.isEmpty(mContent.getText().toString())
				|| photoList.size() > 0 || mVideoThumbnail.isShown()) {
			ToastUtil.showDialogRevise(context, "已填写的内容将丢失,确定离开吗？", new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    ReviseAddSpeechActivity.this.finish();
                }
            });
		} else{
			finish();
		}
	}
	
	@Override
	protected void onDestroy() {
		// Stops the 20 ms runnable so it stops posting to the handler after the screen is gone,
		// and ends the EventBus registration made in onCreate.
		handler.removeCallbacks(runnable);
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
