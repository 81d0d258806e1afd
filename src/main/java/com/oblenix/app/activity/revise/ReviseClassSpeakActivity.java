/*
 * Builds a screen for writing a post: text with inline emoticon images, picked or camera photos,
 * or one recorded video, plus a choice of who can see it. onCreate must load the emoticon names
 * before initView, because initView builds the emoticon pages from that list, and initView must
 * run before initData, which attaches the photo grid adapter to the grid found there. Publishing
 * takes one of two paths: text alone is posted directly and then followed by a sign-in request,
 * while photos or a video are queued in Constant.uploadList and handed to an upload service.
 * photoList is shared by the photo grid, Images.imageUrls and the upload intent, and
 * emoticonsNameIndex carries a result from isDeletePng to delete.
 */
package com.oblenix.app.activity.revise;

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
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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
import com.oblenix.app.util.NetWorkUtil;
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

public class ReviseClassSpeakActivity extends BaseActivity implements View.OnClickListener{
	private Button mLeft, mRight;
	private TextView mTitle;
	private EditText mContent;// 输入框
	private GridView mGridView;
	private ImageView mVideoThumbnail;
	private ImageView mDeleteImage;
	private TextView mWhoText;
	private LinearLayout mWhoLayout;
	private LinearLayout mTotalLayout, mAllLayout, mClassLayout, mSelfLayout;
	private ImageView mAllImage, mClassImage, mSelfImage;

	private ImageView mEmoticons, mPicture, mCamera, mVideo;// 表情、图片照片、拍照、视频
	private String[] whoStr = { "所有人可见", "班级内可见"};
	private LinearLayout chat_face_container;
	private ViewPager mViewPager;// 表情布局
	private List<View> views = new ArrayList<View>();
	private LinearLayout mDotsLayout;
	
	private Speak mySpeak;
	/**
	 * The same list object is given to the grid adapter in initData and is never reassigned, so
	 * edits here appear once notifyDataSetChanged is called.
	 */
	private ArrayList<String> photoList;
	private PhotoUtil photoUtil;
	private SelectedImgsAdapter gvAdapter;
	
	/**
	 * Each emoticon page is a columns by rows grid: 23 faces plus one delete icon fill the 24
	 * cells.
	 */
	private int columns = 6;
	private int rows = 4;
	private List<String> staticFacesList;
	/**
	 * Only the lengths of these entries are used, by isDeletePng: 8, 9 and 10 characters, which
	 * fit placeholders with one-, two- or three-digit names.
	 */
	private String[] emoticonsName = { "=i1.png=", "=i10.png=",
			"=i100.png=" };// 表情名称数组
	/**
	 * Set by isDeletePng and read by delete straight afterwards, so the two must be called in that
	 * order.
	 */
	private int emoticonsNameIndex;
	/**
	 * True while the delete mark over the video thumbnail is showing; it changes what a tap on the
	 * thumbnail does.
	 */
	private boolean isShowOfDelImage;
	/**
	 * Request code for the video recorder; onActivityResult checks it before any photo handling.
	 */
	public final int MEDIA_RECORDER = 101;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.revise_activirt_personal_dynamic);
		// Must run before initView, because InitViewPager there reads staticFacesList to size and
		// fill the pages.
		initStaticFaces();// 加载表情
		mySpeak = new Speak();
		initView();
		// Runs after initView because it sets the adapter on mGridView, which initView looks up.
		initData();
	}

	@Override
	protected void initData() {
		super.initData();
		photoUtil = new PhotoUtil(this);
		photoList = new ArrayList<String>();
		gvAdapter = new SelectedImgsAdapter(this.getApplicationContext(),
				photoList, new SelectedImgsAdapter.OnItemClickClass() {

					@Override
					public void OnItemClick(View v, int Position,
							CheckBox checkBox) {

						// Opens the preview for the tapped photo with request code 2;
						// onActivityResult recognises its reply by result code 3, not by this
						// request code.
						Intent i = new Intent(context,
								UploadImageDeleteActivity.class);
						i.putExtra("extra_image", Position);
						startActivityForResult(i, 2);
					}

				});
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
		mSelfLayout.setVisibility(View.GONE);
		mAllImage = (ImageView) findViewById(R.id.allImage);
		mClassImage = (ImageView) findViewById(R.id.classImage);
		mSelfImage = (ImageView) findViewById(R.id.selfImage);
		mEmoticons = (ImageView) findViewById(R.id.emoticons);
		mPicture = (ImageView) findViewById(R.id.picture);
		mCamera = (ImageView) findViewById(R.id.camera);
		mVideo = (ImageView) findViewById(R.id.takeVideo);

		mLeft.setText("取消");
		mRight.setText("发表");
		mTitle.setText("写说说");
		// The content starts empty, so posting stays disabled until the text watcher sees
		// non-blank input.
		changeRightState(false);
		chat_face_container = (LinearLayout) findViewById(R.id.chat_face_container);
		mViewPager = (ViewPager) findViewById(R.id.face_viewpager);
		mViewPager.setOnPageChangeListener(new PageChange());
		mDotsLayout = (LinearLayout) findViewById(R.id.face_dots_container);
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
				// While the delete mark is showing, a tap only hides the mark and does not play
				// the video.
				if(!isShowOfDelImage){
					Intent intent = new Intent(context, ReviseVideoPlayActivity.class);
					intent.putExtra("videoURI", Constant.VIDEO_PATH);
					startActivity(intent);
				}else {
					mDeleteImage.setVisibility(View.GONE);
					isShowOfDelImage = false;
				}
			}
		});
		mVideoThumbnail.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				mDeleteImage.setVisibility(View.VISIBLE);
				isShowOfDelImage = true;
				// Returning true consumes the long press, so the click listener does not also run
				// and hide the mark again.
				return true;
			}
		});
		mDeleteImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Once the thumbnail is hidden, the next post leaves the video out, because
				// posting checks mVideoThumbnail.isShown(); the recorded file itself is not
				// touched here.
				mVideoThumbnail.setVisibility(View.GONE);
				mDeleteImage.setVisibility(View.GONE);
				isShowOfDelImage = false;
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

			// Runs after every edit, including emoticon inserts and deletes; whitespace-only text
			// counts as empty, so a post always needs non-blank text, even with photos or a video.
			@Override
			public void afterTextChanged(Editable s) {
				// 输入内容为空时禁用发表按钮
				if (TextUtils.isEmpty(s.toString().trim())) {
					changeRightState(false);
				} else {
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
			// mySpeak is reused, so every field is set again on each press; videos and imgs are
			// left empty here.
			mySpeak.userGuid = sp.getGuid();
			mySpeak.content = mContent.getText().toString();
			// 4 all, 2 only the class: the choice whose mark is shown.
			mySpeak.limit = mClassImage.getVisibility() == View.VISIBLE ? 2 : 4;
			mySpeak.videos = "";
			mySpeak.imgs = "";
			mySpeak.targetUserGuid = "00000000-0000-0000-0000-000000000000";
			mySpeak.pGuid = "00000000-0000-0000-0000-000000000000";
			// With no photos and no recorded video the text is posted directly behind a progress
			// dialog. Otherwise the speak and the photo list (none for the video alone) are handed
			// to the upload service and the screen closes at once.
			if(photoList.size()==0 && !mVideoThumbnail.isShown()){
				progressShow("正在发表..");
				addTextSpeak();
			}else {
				addPhotosOrVideoSpeak();
			}
			break;
		case R.id.picture:
			if(NetWorkUtil.isNetworkAvailable(context)){
				// The current list is passed in; picked photos come back in onActivityResult and
				// are appended.
				photoUtil.pickMultiPhotos(photoList, 9);
			}else {
				showToast("网络无连接");
			}
			break;
		case R.id.camera:
			// The camera result comes back through the final else branch of onActivityResult and
			// is added as a single path.
			photoUtil.takePhoto();
			break;
		case R.id.classLayout:
			mWhoText.setText(whoStr[1]);
			changLayoutState(mClassImage);
			mTotalLayout.setVisibility(View.GONE);
			break;
		case R.id.whoLayout:
			// Toggles the visibility options panel.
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
		case R.id.emoticons:// 所有表情
			// The keyboard is hidden first so the emoticon panel does not open underneath it.
			hideSoftInputView();// 隐藏软键盘
			if (chat_face_container.getVisibility() == View.GONE) {
				chat_face_container.setVisibility(View.VISIBLE);
			} else {
				chat_face_container.setVisibility(View.GONE);
			}
			break;
		case R.id.takeVideo:// 录制视频
			Intent recordVideo = new Intent(this,
					ReviseMediaRecorderActivity.class);
			startActivityForResult(recordVideo, MEDIA_RECORDER);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == MEDIA_RECORDER) {
			Log.i(TAG, "====MEDIA_RECORDER");
			// A cancelled or failed recording leaves the thumbnail exactly as it was.
			if (resultCode != ReviseMediaRecorderActivity.MEDIA_RESULTCODE) {
				return;
			}
			mVideoThumbnail.setVisibility(View.VISIBLE);
			int screenWidth = ScreenUtils.getScreenWidth(context);
			// For a 1080-pixel-wide screen this gives a 270 by 270 micro thumbnail.
			int width = screenWidth / 4;
			Bitmap bitmap = VideoUtil.getVideoThumbnail(Constant.VIDEO_PATH, width, width,
					MediaStore.Video.Thumbnails.MICRO_KIND);
			mVideoThumbnail.setImageBitmap(bitmap);
		} else {
			// The multi-picker returns several picked photos at once. Any other code is handed to
			// PhotoUtil as a single photo, and a null path adds nothing.
			// The picture preview (UploadImageDeleteActivity, request code 2) hands back the pictures kept.
			if (resultCode == 3 && data != null) {
				photoList.clear();
				photoList.addAll(Arrays.asList(TextUtils.split(data.getBundleExtra("data").getString("delImgUrl"), ",")));
			} else if (requestCode == PhotoUtil.SELECT_MULTI_PICS_BY_PICK_PHOTO) {
				photoList.addAll(photoUtil.MyOnActivityResultForMultiPhotos(requestCode,
						resultCode, data));
			} else {
				Log.i(TAG, "=====回调onActivityResult");
				String picPath = photoUtil.MyOnActivityResult(requestCode, resultCode,
						data, "releaseForum");
				if (picPath != null) {
					photoList.add(picPath);
				}
			}
			gvAdapter.notifyDataSetChanged();
			Images.imageUrls = new String[] {};
			for (int i = 0; i < photoList.size(); i++) {
				Images.imageUrls = insert(Images.imageUrls,
						"file://" + photoList.get(i));
				System.out
						.println("你好================" + Images.imageUrls[i]);
			}
			// The base class is only called for photo results, never for the recorder branch
			// above.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/** 改变发表按钮的可用状态及文字颜色 */
	private void changeRightState(boolean canClick) {
		// The enabled state and the text colour are always set together, so the colour shows
		// whether posting is possible.
		mRight.setEnabled(canClick);
		if (canClick) {
			mRight.setTextColor(Color.parseColor("#ffffffff"));
		} else {
			mRight.setTextColor(Color.parseColor("#FFCCCCCC"));
		}
	}

	private void addPhotosOrVideoSpeak() {
		Log.i(TAG, "===addPhotosOrVideoSpeak");
		// The service only runs a task that is queued in Constant.uploadList under the uid it is
		// handed. With no photos it uploads the video recorded at Constant.VIDEO_PATH.
		UUID uid = UUID.randomUUID();
		// The values are passed exactly as shown: the photo case passes the photo count and the
		// first path, and the video case passes 1 and Constant.VIDEO_PATH.
		UpdateProgress updateProgress = photoList.isEmpty() ? new UpdateProgress(0, 0, 1, 0, Constant.VIDEO_PATH, 0, 1)
				: new UpdateProgress(0, 0, photoList.size(), 0, photoList.get(0), 0, 0);
		updateProgress.uid = uid;
		Constant.uploadList.add(updateProgress);
		Intent uploadImgIntent = new Intent(context, UploadFileServieRevise.class);
		uploadImgIntent.putExtra("type", "speak");
		uploadImgIntent.putExtra("uid", uid);
		uploadImgIntent.putExtra("mySpeak", mySpeak);
		uploadImgIntent.putExtra("photoList", photoList);
		startService(uploadImgIntent);
		// The screen closes at once, while the upload carries on in the service under the queued
		// uid.
		onBackPressed();
	}
	
	private void addTextSpeak(){
		NetAPIManager.requestReturnStrPost(this, "MyInfo/AddMySpeak", mySpeak,
				new DataCallBack() {
					@Override
					public void processData(int paramInt, String paramString, Object paramObject) {
						// A null reply only dismisses the dialog, so the screen stays open with
						// the text still in it.
						if (paramObject != null) {
							com.alibaba.fastjson.JSONObject json = JSON
									.parseObject((String) paramObject);
							// Joining the value to an empty string means both the number 1 and the
							// string "1" match.
							if ("1".equals("" + json.get("code"))) {
								showToast("上传成功..");
								// No dismiss here, because sign() dismisses the progress dialog on
								// every one of its paths.
								sign();
							} else {
								progressDismiss();
								Global.showShortMsg(context, "上传失败..");
							}
						} else {
							progressDismiss();
						}
					}
				});
	}
	
	private void sign() {
		// With no guid the dialog is dismissed and the screen stays open, even though the post
		// itself succeeded.
		if (TextUtils.isEmpty(sp.getGuid())) {
			progressDismiss();
			return;
		}
		NetAPIManager.requestReturnStrGet(context, "MyInfo/Sign/", sp.getGuid(),
				new DataCallBack() {
					@Override
					public void processData(int paramInt, String paramString,Object paramObject) {
						// Dismissed first, so each reply clears the dialog, whether or not it can
						// be parsed.
						progressDismiss();
						// On a failed or empty reply the screen stays open.
						if (paramInt != 1 || paramObject == null) {
							return;
						}
						JSONObject jsonObject = JSON
								.parseObject((String) paramObject);
						// Codes 0 and 1 show a message and any other code shows nothing; every
						// parsed reply then closes the screen.
						switch (jsonObject.getIntValue("code")) {
						case 0:
							showToast("签到失败");
							break;
						case 1:
							int points = jsonObject.getIntValue("points");
							showToast("签到奖励：" + points + "积分");
							break;
						case 2:
							break;
						case 3:
							break;
						case 4:
							break;
						}
						onBackPressed();
					}
				});
	}
	
	/**
	 * 给数组中插入字符串
	 * @param arr
	 * @param str
	 * @return
	 */
	private static String[] insert(String[] arr, String str) {
		// Returns a new array one element longer and leaves the input unchanged; filling n photos
		// this way copies the array n times.
		int size = arr.length;
		String[] tmp = new String[size + 1];
		System.arraycopy(arr, 0, tmp, 0, size);
		tmp[size] = str;
		return tmp;
	}

	private void changLayoutState(ImageView mImageView) {
		// Invisible marks still keep their space, so the option rows do not shift.
		mAllImage.setVisibility(View.INVISIBLE);
		mClassImage.setVisibility(View.INVISIBLE);
		mSelfImage.setVisibility(View.INVISIBLE);
		mImageView.setVisibility(View.VISIBLE);
	}

	// 初始化表情分页及指示点
	private void InitViewPager() {
		// Each page gets a matching indicator dot at the same index.
		for (int i = 0; i < getPagerCount(); i++) {
			views.add(viewPagerItem(i));
			// ViewGroup.LayoutParams sizes are in pixels, so each dot is 16 by 16 pixels.
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(16, 16);
			mDotsLayout.addView(dotsItem(i), params);
		}
		FaceVPAdapter mVpAdapter = new FaceVPAdapter(views);
		mViewPager.setAdapter(mVpAdapter);
		// The first dot is selected to match page 0; PageChange moves the selection from then on.
		mDotsLayout.getChildAt(0).setSelected(true);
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
		GridView gridview = (GridView) layout
				.findViewById(R.id.chart_face_gv);
		List<String> subList = new ArrayList<String>();
		// Each page takes the next 23 names; with 50 faces, page 2 takes subList(46, min(69, 50))
		// = indexes 46 to 49.
		subList.addAll(staticFacesList.subList(position * (columns * rows - 1),
				(columns * rows - 1) * (position + 1) > staticFacesList.size() ? staticFacesList.size() : (columns * rows - 1) * (position + 1)));
		// 末尾添加删除图标
		subList.add("emotion_del_normal.png");
		// With the delete icon added, a full page holds 24 entries, filling the 6 columns and 4
		// rows.
		FaceGVAdapter mGvAdapter = new FaceGVAdapter(subList, this);
		gridview.setAdapter(mGvAdapter);
		gridview.setNumColumns(columns);
		// 单击表情执行的操作
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					// The item's second child holds the asset path as text; the delete icon is
					// recognised by its name within that text.
					String png = ((TextView) ((LinearLayout) view).getChildAt(1))
							.getText().toString();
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
	 * 根据表情数量以及GridView设置的行数和列数计算Pager数量
	 * 
	 * @return
	 */
	private int getPagerCount() {
		// Rounds up: 50 faces give 50 / 23 = 2 with a remainder of 4, so 3 pages.
		int count = staticFacesList.size();
		return count % (columns * rows - 1) == 0 ? count / (columns * rows - 1)
				: count / (columns * rows - 1) + 1;
	}

	/**
	 * 初始化静态表情
	 */
	private void initStaticFaces() {
		try {
			staticFacesList = new ArrayList<String>();
			String[] faces = getAssets().list("face/png");
			// 将Assets中的表情名称转为字符串一一添加进staticFacesList
			for (int i = 0; i < faces.length; i++) {
				staticFacesList.add(faces[i]);
			}
			// 去掉删除图片
			staticFacesList.remove("emotion_del_normal.png");
			// 先按名称长度排序，长度相同再按字母顺序排序
			Collections.sort(staticFacesList, new Comparator<String>() {
				@Override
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
	 * 表情前后添加=号
	 * 
	 * @param png
	 *            表情名
	 * @return
	 */
	private SpannableStringBuilder getFace(String png) {
		SpannableStringBuilder sb = new SpannableStringBuilder();
		try {
			// The third "/"-separated segment is wrapped in "=", so "a/b/c.png" becomes "=c.png=";
			// a path with fewer segments throws and ends up in the catch below.
			String tempText = "=" + png.split("/")[2] + "=";
			sb.append(tempText);
			InputStream is = getAssets().open(png);
			try {
				// The span draws the bitmap over the placeholder while the underlying text stays
				// as the "=name=" string, which is what isDeletePng later matches.
				sb.setSpan(new ImageSpan(context, BitmapFactory.decodeStream(is)),
						sb.length() - tempText.length(), sb.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			} finally {
				is.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb;
	}

	/**
	 * 向输入框里添加文本
	 * 
	 * @param text
	 *            要插入的文本
	 */
	private void insert(CharSequence text) {
		int iCursorStart = Selection.getSelectionStart((mContent.getText()));
		int iCursorEnd = Selection.getSelectionEnd((mContent.getText()));
		if (iCursorStart != iCursorEnd) {
			// A selected range is removed first, so the new text replaces it.
			mContent.getText().replace(iCursorStart, iCursorEnd, "");
		}
		// The end is read again because the replace above moves the cursor to where the removed
		// range began.
		int iCursor = Selection.getSelectionEnd((mContent.getText()));
		mContent.getText().insert(iCursor, text);
	}

	/** 删除图标执行事件 */
	private void delete() {
		// Empty text or a cursor at position 0 leaves nothing to delete.
		if (mContent.getText().length() != 0) {
			int iCursorEnd = Selection.getSelectionEnd(mContent.getText());
			int iCursorStart = Selection.getSelectionStart(mContent.getText());
			if (iCursorEnd > 0) {
				if (iCursorEnd == iCursorStart) {
					// For "ab=i25.png=" with the cursor at 11, the 8-character check fails, the
					// 9-character check matches "=i25.png=", the index becomes 1 and characters 2
					// to 11 are removed.
					if (isDeletePng(iCursorEnd)) {
						String st = emoticonsName[emoticonsNameIndex];
						mContent.getText().delete(iCursorEnd
								- st.length(), iCursorEnd);
					} else {
						mContent.getText().delete(iCursorEnd - 1,
								iCursorEnd);
					}
				} else {
					// With a selection, only the selected range is removed, whatever it contains.
					mContent.getText().delete(iCursorStart,
							iCursorEnd);
				}
			}
		}
	}

	/**
	 * 判断即将删除的字符串是否是图片占位字符串 ，如果是：则删除整个，如果不是则删除一个长度
	 * 
	 * @param cursor
	 *            删除的位置
	 * @return
	 */
	private boolean isDeletePng(int cursor) {
		// Only the text before the cursor is examined.
		String content = mContent.getText().toString()
				.substring(0, cursor);
		// Windows of 8, 9 and 10 characters are tried in that order against the same pattern, and
		// the first match decides how many characters delete removes.
		if (content.length() >= emoticonsName[0].length()) {
			String checkStr = content.substring(content.length()
					- emoticonsName[0].length(), content.length());
			String regex = "=i[0-9]{1,3}.png=";
			Pattern p = Pattern.compile(regex);
			Matcher m = p.matcher(checkStr);
			if (m.matches()) {
				emoticonsNameIndex = 0;
				return true;
			}
		}
		if (content.length() >= emoticonsName[1].length()) {
			String checkStr = content.substring(content.length()
					- emoticonsName[1].length(), content.length());
			String regex = "=i[0-9]{1,3}.png=";
			Pattern p = Pattern.compile(regex);
			Matcher m = p.matcher(checkStr);
			if (m.matches()) {
				emoticonsNameIndex = 1;
				return true;
			}
		}
		if (content.length() >= emoticonsName[2].length()) {
			String checkStr = content.substring(content.length()
					- emoticonsName[2].length(), content.length());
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

	class PageChange implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Every dot is cleared before the dot for the new page is selected, so only one is
			// marked at a time.
			for (int i = 0; i < mDotsLayout.getChildCount(); i++) {
				mDotsLayout.getChildAt(i).setSelected(false);
			}
			mDotsLayout.getChildAt(position).setSelected(true);
		}
	}

	/**
	 * 隐藏软键盘
	 */
	public void hideSoftInputView() {
		InputMethodManager manager = ((InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE));
		// The keyboard is only asked to hide when the window's mode is not already hidden and some
		// view has focus.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null)
				manager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
