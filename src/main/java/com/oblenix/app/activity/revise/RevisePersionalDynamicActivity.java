/*
 * Lets the user write a text post ("speak") with up to nine photos or one recorded video,
 * emoticons and a visibility choice, then sends it. Posting sends the speak directly through
 * NetAPIManager when there are no photos and no shown video thumbnail; otherwise it queues an
 * UpdateProgress in Constant.uploadList and starts the upload service. Emoticons come from the
 * assets folder face/png. They are paged into grids, and a tapped one is inserted as an image span
 * over an "=name=" token; the delete cell removes a whole token before the cursor. photoList is
 * shared by the grid adapter, onActivityResult, Images.imageUrls and the upload intent. The
 * visibility markers' visibility decides the limit that is posted. onCreate must load the faces
 * before initView builds the pager, and initView must run before initData uses mGridView.
 */
package com.oblenix.app.activity.revise;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.activity.UploadImageDeleteActivity;
import com.oblenix.app.adapter.SelectedImgsAdapter;
import com.oblenix.app.adapter.revise.FaceGVAdapter;
import com.oblenix.app.adapter.revise.FaceVPAdapter;
import com.oblenix.app.imagecache.Images;
import com.oblenix.app.model.eventbus.UpdateProgress;
import com.oblenix.app.model.revise.Speak;
import com.oblenix.app.service.revise.UploadFileServieRevise;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.ScreenUtils;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.revise.Global;
import com.oblenix.app.util.revise.PhotoUtil;
import com.oblenix.app.util.revise.VideoUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
* 个人动态
*/
@SuppressLint("SdCardPath")
public class RevisePersionalDynamicActivity extends BaseActivity implements View.OnClickListener {

	private Button mLeft;
	private TextView mTitle;
	/**
	 * Post button; changeRightState keeps it disabled while the trimmed content is empty, so its
	 * click only reaches onClick when there is text.
	 */
	private Button mRight;
	/**内容*/
	private EditText mContent;
	/**上传照片*/
	private ImageView mPicture;
	/**拍照*/
	private ImageView mCamera;
	/**拍视频*/
	private ImageView mVideo;
	/**表情*/
	private ImageView mEmoticons;
	/**GridView*/
	private GridView mGridView;
	/**
	 * Adapter over the same photoList object, so every change to the list must be followed by
	 * notifyDataSetChanged.
	 */
	private SelectedImgsAdapter gvAdapter;
	private PhotoUtil photoUtil;
	/**
	 * Local paths of the chosen pictures, capped at nine by the picker; rebuilt into
	 * Images.imageUrls after each result and passed in the upload intent.
	 */
	private ArrayList<String> photoList;
	/**自定义显示视频缩略图*/
	private ImageView mVideoThumbnail;
	private LinearLayout mWhoLayout;
	/**可见范围选项*/
	private LinearLayout mTotalLayout;
	
	private LinearLayout mAllLayout;
	
	private LinearLayout mClassLayout;
	
	private LinearLayout mSelfLayout;
	/**当前可见范围*/
	private TextView mWhoText;
	/**所有人*/
	private ImageView mAllImage;
	/**所在班级*/
	private ImageView mClassImage;
	/**自己可见*/
	private ImageView mSelfImage;
	/**删除*/
	private ImageView mDeleteImage;
	/**
	 * Set by a long press on the video thumbnail; while true, the next tap on the thumbnail only
	 * hides the delete icon instead of playing the video.
	 */
	private boolean isShowOfDelImage;
	
	/**
	 * Request code for the recorder screen; onActivityResult checks it first, before any other
	 * result.
	 */
	public final int MEDIA_RECORDER = 101;
	
	//保存可见状态
	private String[] whoStr = { "所有人可见", "班级内可见", "仅自己可见" };
	/**对象*/
	private Speak mySpeak;
	
	/************************添加表情*******************************/
	private LinearLayout chat_face_container;
	// 表情区域的滑动页面
	private ViewPager mViewPager;
    // 表情区域下方的圆点图标
	private LinearLayout mDotsLayout;
	// 表情文件名列表
	private List<String> staticFacesList;
	/**
	 * One grid page per emoticon page, appended by InitViewPager in page order to match the dots.
	 */
	private List<View> views = new ArrayList<View>();
	
	//这里的行数和列数必须与表情图标对应
	private int columns = 6;//列数
	/**
	 * Each page has columns * rows = 24 cells: 23 emoticons and the delete icon in the last cell.
	 */
	private int rows = 4;//行数
	
	//光标前匹配到的默认表情名下标
	private int emoticonsNameIndex;
	//默认表情图片名字
	private String[] emoticonsName = {"=i1.png=", "=i10.png=", "=i100.png="};
	/********************************************************/
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.revise_activirt_personal_dynamic);
		
		// Must run before initView, because InitViewPager counts and fills pages from
		// staticFacesList.
		initStaticFaces();
		
		// Created once and filled in only when the post button is pressed.
		mySpeak = new Speak();
		initView();
		initData();
	}
	
	@Override
	protected void initData() {
		super.initData();
		
		photoUtil = new PhotoUtil(this);
		photoList = new ArrayList<String>();
		// The click handler opens the preview screen for the tapped picture; its result may
		// replace the whole list.
		gvAdapter = new SelectedImgsAdapter(getApplicationContext(), photoList, new SelectedImgsAdapter.OnItemClickClass() {
			
			@Override
			public void OnItemClick(View v, int Position, CheckBox checkBox) {
				Intent i = new Intent(context,
						UploadImageDeleteActivity.class);
				// The index of the tapped picture in photoList.
				i.putExtra("extra_image", Position);
				// Request code 2 is neither MEDIA_RECORDER nor SELECT_MULTI_PICS_BY_PICK_PHOTO, so
				// its result takes the photoUtil.MyOnActivityResult path.
				startActivityForResult(i, 2);
				
			}
		});
		
		// mGridView is looked up in initView, which onCreate runs first.
		mGridView.setAdapter(gvAdapter);
		
	}
	
	@Override
	protected void initView() {
		super.initView();
		mLeft = (Button) findViewById(R.id.left);
		mTitle = (TextView) findViewById(R.id.title);
		mRight = (Button) findViewById(R.id.right);
		mContent = (EditText) findViewById(R.id.content);
		mGridView = (GridView) findViewById(R.id.gridView);
		mVideoThumbnail = (ImageView) findViewById(R.id.videoThumbnail);
		// Shown only once a video has been recorded; posting reads it that way.
		mVideoThumbnail.setVisibility(View.GONE);
		mDeleteImage = (ImageView) findViewById(R.id.deleteImage);
		
		mWhoText = (TextView) findViewById(R.id.whoText);
		mWhoLayout = (LinearLayout) findViewById(R.id.whoLayout);
		mTotalLayout = (LinearLayout) findViewById(R.id.totalLayout);
		mAllLayout = (LinearLayout) findViewById(R.id.allLayout);
		mClassLayout = (LinearLayout) findViewById(R.id.classLayout);
		mSelfLayout = (LinearLayout) findViewById(R.id.selfLayout);
		mAllImage = (ImageView) findViewById(R.id.allImage);
		mClassImage = (ImageView) findViewById(R.id.classImage);
		mSelfImage = (ImageView) findViewById(R.id.selfImage);
		
		mEmoticons = (ImageView) findViewById(R.id.emoticons);//表情
		mPicture = (ImageView) findViewById(R.id.picture);
		mCamera = (ImageView) findViewById(R.id.camera);
		mVideo = (ImageView) findViewById(R.id.takeVideo);
		
		
		mLeft.setText("取消");
		mRight.setText("发表");
		mTitle.setText("写说说");
		
		//不能点击
		changeRightState(false);
		
		/*****************************表情************************************/
		chat_face_container = (LinearLayout) findViewById(R.id.chat_face_container);

		mViewPager = (ViewPager) findViewById(R.id.face_viewpager);
		// PageChange moves the selected state to the dot of the shown page.
		mViewPager.setOnPageChangeListener(new PageChange());
		mDotsLayout = (LinearLayout) findViewById(R.id.face_dots_container);
		
		// Needs mViewPager and mDotsLayout found first, since it adds a dot per page and sets the
		// adapter.
		InitViewPager();
		
		
		mLeft.setOnClickListener(this);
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
				// A normal tap plays the video at Constant.VIDEO_PATH; after a long press the tap
				// only dismisses the delete icon.
				if (!isShowOfDelImage) {
					Intent intent = new Intent(RevisePersionalDynamicActivity.this, ReviseVideoPlayActivity.class);
					intent.putExtra("videoURI", Constant.VIDEO_PATH);
					startActivity(intent);
				} else {
					mDeleteImage.setVisibility(View.GONE);
					isShowOfDelImage = false;
				}
			}
		});
		//长按显示删除按钮
		mVideoThumbnail.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				mDeleteImage.setVisibility(View.VISIBLE);
				isShowOfDelImage = true;
				return true;
			}
		});
		
		//删除视频
		mDeleteImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Hiding the thumbnail is what drops the video: posting checks
				// mVideoThumbnail.isShown(), so a hidden thumbnail means a text-only or photo
				// post.
				mVideoThumbnail.setVisibility(View.GONE);
				mDeleteImage.setVisibility(View.GONE);
			}
		});
		
		//注册文本变化监听器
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
				// Trimming keeps whitespace-only content from enabling the post button.
				if(TextUtils.isEmpty(s.toString().trim())){
					changeRightState(false);
				}else{
					changeRightState(true);
				}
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
			
			// The speak is filled from the current screen state only now, so earlier edits need no
			// syncing.
			mySpeak.userGuid = sp.getGuid();
			mySpeak.content = mContent.getText().toString();
			// 4 all, 2 only the class, 1 only the author: the choice whose mark is shown.
			mySpeak.limit = mClassImage.getVisibility() == View.VISIBLE ? 2 : mSelfImage.getVisibility() == View.VISIBLE ? 1 : 4;
			mySpeak.videos = "";
			mySpeak.imgs = "";
			mySpeak.targetUserGuid = "00000000-0000-0000-0000-000000000000";
			mySpeak.pGuid = "00000000-0000-0000-0000-000000000000";
			
			// With no photos and no recorded video the speak is posted directly; otherwise the
			// upload service sends it along with the photo paths, or the video for none.
			if (photoList.size() == 0 && !mVideoThumbnail.isShown()) { 
				//没有视频等文件，直接上传说说
				addTextSpeak();
			} else {
				//开启服务，上传图片
				addPhotosOrVideoSpeak();
			}
			
			// The screen closes straight after starting the request or the service; the result is
			// reported by the callback toast or by the service.
			onBackPressed();
			
			break;
		// Passes the current list and the cap of 9 so the picker can limit further choices.
		case R.id.picture:
			
			//上传照片，最多9张
			photoUtil.pickMultiPhotos(photoList, 9);
			break;
		case R.id.camera:
			//拍照
			photoUtil.takePhoto();
			break;
		case R.id.classLayout:
			// whoStr indexes match the rows: 0 all, 1 class, 2 self. Only the marker set by
			// changLayoutState is read when posting; the text is for display.
			mWhoText.setText(whoStr[1]);
			
			changLayoutState(mClassImage);
			
			mTotalLayout.setVisibility(View.GONE);
			
			break;
		case R.id.whoLayout:
			// Toggles the list of visibility options open or closed.
			if (View.GONE == mTotalLayout.getVisibility()) {
				mTotalLayout.setVisibility(View.VISIBLE);
			} else {
				mTotalLayout.setVisibility(View.GONE);
			}
			break;
		case R.id.allLayout:
			mWhoText.setText(whoStr[0]);
			
			changLayoutState(mAllImage);
			
			mTotalLayout.setVisibility(View.GONE);
			
			break;
		case R.id.selfLayout:
			mWhoText.setText(whoStr[2]);
			
			changLayoutState(mSelfImage);
			
			mTotalLayout.setVisibility(View.GONE);
			
			break;
		case R.id.emoticons:
			//隐藏软件盘
			hideSoftInputView();
			// Hides the keyboard, then toggles the emoticon panel.
			if (chat_face_container.getVisibility() == View.GONE) {
				chat_face_container.setVisibility(View.VISIBLE);

			} else {
				chat_face_container.setVisibility(View.GONE);
			}
			break;
		case R.id.takeVideo:
			
			startActivityForResult(new Intent(this, ReviseMediaRecorderActivity.class), MEDIA_RECORDER);
			
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Shows the thumbnail only for a finished recording, and returns without calling super.
		if (requestCode == MEDIA_RECORDER) {
			Log.i(TAG, "====MEDIA_RECORDER");
			// A cancelled or other result leaves the thumbnail in its previous state.
			if (resultCode != ReviseMediaRecorderActivity.MEDIA_RESULTCODE) {
				return;
			}
			mVideoThumbnail.setVisibility(View.VISIBLE);
			int screenWidth = ScreenUtils.getScreenWidth(context);
			// Quarter of the screen width for both sides, e.g. 1080 px gives a 270 by 270 micro
			// thumbnail.
			int width = screenWidth / 4;
			Bitmap bitmap = VideoUtil.getVideoThumbnail(Constant.VIDEO_PATH, width, width, MediaStore.Images.Thumbnails.MICRO_KIND);
			mVideoThumbnail.setImageBitmap(bitmap);
			
		} else {
		
			String picPath = null;
			// The picture preview (UploadImageDeleteActivity, request code 2) hands back the pictures kept.
			if (resultCode == 3 && data != null) {
				// Result code 3 with data replaces the list with the comma-separated paths, e.g.
				// "a.jpg,b.jpg" gives two entries. This check comes before the request-code
				// checks.
				photoList.clear();
				photoList.addAll(Arrays.asList(TextUtils.split(data.getBundleExtra("data").getString("delImgUrl"), ",")));
			} else if (requestCode == PhotoUtil.SELECT_MULTI_PICS_BY_PICK_PHOTO) {
				//选择多张图片
				photoList.addAll(photoUtil.MyOnActivityResultForMultiPhotos(requestCode,
						resultCode,
						data));
				
			} else {

				Log.i(TAG, "=====回调onActivityResult");
				picPath = photoUtil.MyOnActivityResult(requestCode,
						resultCode,
						data,
						"releaseForum");
				// A null path, as on a cancelled capture, adds nothing.
				if(picPath != null)
					photoList.add(picPath);
			}
			
			gvAdapter.notifyDataSetChanged();
			
			Images.imageUrls = new String[0];
			for (int i = 0; i < photoList.size(); i++) {
				Images.imageUrls = insert(Images.imageUrls, "file://"
						+ photoList.get(i));
				System.out.println("你好================" + Images.imageUrls[i]);
			}
			
			// Reached only on the picture branch; the recorder branch returns without calling
			// super.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	* @Title: changeRightState 
	* @Description: TODO(当输入框为空，不可点击) 
	* @param canClick
	* @return void 
	* @throws
	 */
	private void changeRightState(boolean canClick) {
		// The colour change is the only visual sign of the enabled state: opaque white when
		// enabled, light grey when disabled.
		mRight.setEnabled(canClick);
		if (canClick) {
			mRight.setTextColor(Color.parseColor("#ffffffff"));
		} else {
			mRight.setTextColor(Color.parseColor("#FFCCCCCC"));
		}
	}
	
	/**
	* @Title: addPhotosOrVideoSpeak 
	* @Description: TODO(启动服务，上传图片和SPEAK内容) 
	* @return void 
	* @throws
	 */
	private void addPhotosOrVideoSpeak() {
		// The service only runs a task of a type it knows that is queued in Constant.uploadList
		// under the uid it is handed. With no photos it uploads the video recorded at
		// Constant.VIDEO_PATH.
		UUID uid = UUID.randomUUID();
		// With no photos the entry describes one file, the video at Constant.VIDEO_PATH. Otherwise
		// it carries the photo count and the first path. The last argument differs between the two
		// forms.
		UpdateProgress updateProgress = photoList.isEmpty() ? new UpdateProgress(0, 0, 1, 0, Constant.VIDEO_PATH, 0, 1)
				: new UpdateProgress(0, 0, photoList.size(), 0, photoList.get(0), 0, 0);
		// The same uid is put in the intent so the service can find this queued entry.
		updateProgress.uid = uid;
		// Queued before startService so the entry already exists when the service looks it up.
		Constant.uploadList.add(updateProgress);
		Intent uploadImgIntent = new Intent(context, 
				UploadFileServieRevise.class);
		uploadImgIntent.putExtra("type", "speak");
		uploadImgIntent.putExtra("uid", uid);
		uploadImgIntent.putExtra("mySpeak", mySpeak);
		uploadImgIntent.putExtra("photoList", photoList);
		
		startService(uploadImgIntent);//启动服务
	}
	
	/**
	* @Title: addTextSpeak
	* @Description: TODO(说说文本发表) 
	* @return void 
	* @throws
	 */
	private void addTextSpeak() {
		
		// Success needs flag 1 and a JSON "code" of 1. Another code shows a failure message, and
		// any other flag or null data shows nothing.
		NetAPIManager.requestReturnStrPost(this, "MyInfo/AddMySpeak", mySpeak, new DataCallBack() {
			
			@Override
			public void processData(int flag, String tag, Object data) {
				if (1 == flag) {
					if (null != data) {
						JSONObject json = JSON.parseObject((String) data);
						// Concatenating with "" lets a numeric 1 and the string "1" match alike; a
						// missing code becomes "null" and counts as failure.
						if ("1".equals("" + json.get("code"))) {
							showToast("上传成功..");
							
						} else {
							Global.showShortMsg(RevisePersionalDynamicActivity.this,"上传失败..");
						}
					}
				}
			}
		});
	}
	
	private static String[] insert(String[] arr, String str) {
		// Returns a new array one longer with str at the end, e.g. length 2 gives 3. The passed
		// array is left as it was.
		int size = arr.length;
		String[] tmp = new String[size + 1];
		System.arraycopy(arr, 0, tmp, 0, size);
		tmp[size] = str;
		return tmp;
	}
	
	/**
	* @Title: changLayoutState 
	* @Description: TODO(显示状态) 
	* @param mImageView
	* @return void 
	* @throws
	 */
	private void changLayoutState(ImageView mImageView) {
		// INVISIBLE rather than GONE keeps each row's layout; afterwards exactly one marker is
		// visible, which the post branch reads as the limit.
		mAllImage.setVisibility(View.INVISIBLE);
		mClassImage.setVisibility(View.INVISIBLE);
		mSelfImage.setVisibility(View.INVISIBLE);
		
		mImageView.setVisibility(View.VISIBLE);
	}
	
	
	/**********************************表情处理*****************************************/
	
	class PageChange implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// Clears every dot, then selects the one for the new page; this relies on one dot per
			// page at the same index.
			for (int i = 0; i < mDotsLayout.getChildCount(); i++) {
				mDotsLayout.getChildAt(i).setSelected(false);
			}
			mDotsLayout.getChildAt(arg0).setSelected(true);
		}
	}

	private void InitViewPager() {
		// 获取页数
		for (int i = 0; i < getPagerCount(); i++) {
			views.add(viewPagerItem(i));
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(16, 16);
			mDotsLayout.addView(dotsItem(i), params);
		}
		FaceVPAdapter mVpAdapter = new FaceVPAdapter(views);
		mViewPager.setAdapter(mVpAdapter);
		// Marks the first page as current, since onPageSelected fires only on later page changes.
		mDotsLayout.getChildAt(0).setSelected(true);
	}

	private ImageView dotsItem(int position) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.dot_image, null);
		ImageView iv = (ImageView) layout.findViewById(R.id.face_dot);
		// Dot ids run 0 to pageCount - 1, matching page indexes.
		iv.setId(position);
		return iv;
	}

	private View viewPagerItem(int position) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.face_gridview, null);// 表情布局
		GridView gv = (GridView) layout.findViewById(R.id.chart_face_gv);
		/**
		 * 每页取 columns * rows - 1 个表情，最后一格留给删除图标
		 */
		List<String> subList = new ArrayList<String>();
		// Takes 23 faces per page, clamped at the list end: with 50 faces, page 1 gets indexes 23
		// to 46 and page 2 gets 46 to 50.
		subList.addAll(staticFacesList
			.subList(position * (columns * rows - 1),
			(columns * rows - 1) * (position + 1) > staticFacesList
			.size() ? staticFacesList
			.size() : (columns * rows - 1) * (position + 1)));
		/**
		 * 末尾添加删除图标
		 */
		subList.add("emotion_del_normal.png");
		FaceGVAdapter mGvAdapter = new FaceGVAdapter(subList,
		this);
		gv.setAdapter(mGvAdapter);
		gv.setNumColumns(columns);
		// 单击表情执行的操作
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
				try {
					
					// The second child of a grid cell holds the asset path as text; getFace needs
					// it as a path with at least three segments.
					String png =((TextView)((LinearLayout)view)
							.getChildAt(1)).getText().toString();
					Log.i(TAG, "===png=" + png);
					// Any path containing the delete-icon name triggers deletion instead of
					// insertion.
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
		return gv;
	}

	private int getPagerCount() {
		int count = staticFacesList.size();
		// Rounds up count / 23, e.g. 46 faces give 2 pages and 47 give 3; an empty list gives 0
		// pages.
		return count % (columns * rows - 1) == 0 ? count
				/ (columns * rows - 1) : count / (columns * rows - 1) + 1;
	}

	private void initStaticFaces() {
		try {
			staticFacesList = new ArrayList<String>();
			// If listing the assets throws, the error is printed and the list keeps only what was
			// added before.
			String[] faces = getAssets().list("face/png");
			// 将Assets中的表情文件名获取到 staticFacesList
			for (int i = 0; i < faces.length; i++) {
				staticFacesList.add(faces[i]);
			}
			// 去掉删除图片
			staticFacesList.remove("emotion_del_normal.png");
			// 排序
			Collections.sort(staticFacesList, new Comparator<String>() {

				@Override
				public int compare(String lhs, String rhs) {

					// Orders by length first and then alphabetically, so i1.png, i10.png and
					// i100.png sort as 1, 10, 100 rather than text order.
					return lhs.length() < rhs.length() ? -1 : lhs.length() > rhs.length() ? 1 : lhs.compareTo(rhs);
				}
			});
		}

		catch (Exception e) {
			e.printStackTrace();
		}
	}

	private SpannableStringBuilder getFace(String png) {
		SpannableStringBuilder sb = new SpannableStringBuilder();
		try {
			// The token is the third path segment wrapped in "=", e.g. face/png/i1.png gives
			// "=i1.png=". A shorter path throws and yields an empty builder.
			String tempText = "=" + png.split("/")[2] + "=";
			sb.append(tempText);
			InputStream is = getAssets().open(png);
			try {
				// The span covers the whole token, so the text keeps the name while the image is
				// drawn; the stream is closed in finally even if decoding fails.
				sb.setSpan(new ImageSpan(this, BitmapFactory
						.decodeStream(is)), sb.length()
						- tempText.length(), sb.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			} finally {
				is.close();
			}

			Log.i("SpannableStringBuilder", "=====sb=" + sb);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb;
	}

	private void insert(CharSequence text) {
		int iCursorStart = Selection.getSelectionStart((mContent.getText()));
		int iCursorEnd = Selection.getSelectionEnd((mContent.getText()));

		// Any selected text is replaced first, so the emoticon takes its place at the new cursor.
		if (iCursorStart != iCursorEnd) {
			mContent.getText().replace(iCursorStart, iCursorEnd, "");
		}
		int iCursor = Selection.getSelectionEnd((mContent.getText()));

		mContent.getText().insert(iCursor, text);
		
		Log.i("insert", "===== mContent.getText()=" + mContent.getText());

	}

	private void delete() {
		if (mContent.getText().length() != 0) {
			int iCursorEnd = Selection.getSelectionEnd(mContent.getText());
			int iCursorStart = Selection.getSelectionStart(mContent.getText());
			// Cursor at 0 means there is nothing before it to delete.
			if (iCursorEnd > 0) {
				if (iCursorEnd == iCursorStart) {
					
					// An emoticon token before the cursor is removed in one step, using the length
					// of the sample name that matched, e.g. 9 chars for "=i10.png=".
					if (isDeletePng(iCursorEnd)) {
						String st = emoticonsName[emoticonsNameIndex];
						
						mContent.getText().delete(
								iCursorEnd - st.length(), iCursorEnd);

					} else {
						mContent.getText().delete(iCursorEnd - 1,
								iCursorEnd);
					}
				} else {
					// With a selection, only the selected range is deleted.
					mContent.getText().delete(iCursorStart,
							iCursorEnd);
				}
			}
		}
	}

	private boolean isDeletePng(int cursor) {
		
		// Only text before the cursor is examined.
		String content = mContent.getText().toString().substring(0, cursor);
		
		// Tries windows of 8, 9 and 10 characters, the lengths of the sample names, in that order.
		// For text ending "=i10.png=", the 8-char window "i10.png=" fails and the 9-char one
		// matches, setting index 1.
		if (content.length() >= emoticonsName[0].length()) {
			//获取光标前与表情名等长的字符串 
			String checkStr = content.substring(content.length() - emoticonsName[0].length(), content.length());
			//匹配表情图片字段成功
			String regex = "=i[0-9]{1,3}.png=";
			Pattern p = Pattern.compile(regex);
			Matcher m = p.matcher(checkStr);
			if (m.matches()) {
				emoticonsNameIndex = 0;
				return true;
			}
		}
		
		if (content.length() >= emoticonsName[1].length()) {
			//获取光标前与表情名等长的字符串 
			String checkStr = content.substring(content.length() - emoticonsName[1].length(), content.length());
			//匹配表情图片字段成功
			String regex = "=i[0-9]{1,3}.png=";
			Pattern p = Pattern.compile(regex);
			Matcher m = p.matcher(checkStr);
			if (m.matches()) {
				emoticonsNameIndex = 1;
				return true;
			}
		}
		
		if (content.length() >= emoticonsName[2].length()) {
			//获取光标前与表情名等长的字符串 
			String checkStr = content.substring(content.length() - emoticonsName[2].length(), content.length());
			//匹配表情图片字段成功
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
	 * 隐藏软件盘
	 */
	public void hideSoftInputView() {
		InputMethodManager manager = ((InputMethodManager) this.getSystemService(Activity.INPUT_METHOD_SERVICE));
		// Hides the keyboard only when the window's soft input mode is not STATE_HIDDEN and some
		// view has focus.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null)
				manager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
