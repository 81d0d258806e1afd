/*
 * Signup form for an activity: the user enters text and may attach up to six photos from the album
 * or the camera. Submitting uploads each photo one at a time on a background thread. The upload
 * collects the returned ids into a comma-separated string, then posts the signup through mHandler
 * on the main thread. The fields isUploading and cur are shared between that thread, the back-key
 * confirmation and onDestroy. Clearing isUploading stops the loop and suppresses the final submit.
 * A successful reply posts the filled ActiviesJoin on EventBus and closes the screen.
 */
package com.oblenix.app.activity.revise;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.adapter.revise.ReviseGridViewAddApeakAdapter;
import com.oblenix.app.imagecache.Images;
import com.oblenix.app.model.eventbus.Permission;
import com.oblenix.app.model.revise.ActiviesJoin;
import com.oblenix.app.util.DialogUtil;
import com.oblenix.app.util.PictureUtil;
import com.oblenix.app.util.SharePreferenceUtil;
import com.oblenix.app.util.ToastUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.net.revise.UploadFileUtil;
import com.oblenix.app.util.revise.ExpressionPageChange;
import com.oblenix.app.util.revise.ExpressionUtil;
import com.oblenix.app.util.revise.PhotoUtil;
import com.oblenix.app.util.revise.SDCardUtil;
import com.oblenix.app.util.revise.SoftKeyboardUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

/**
 * @description 活动报名
 */

public class ReviseActiviesJoinActivity extends BaseActivity implements
		View.OnClickListener {
	private Button mLeft, mRight;
	private TextView mTitle;
	private ImageView emoticons;// 表情
	private ImageView picture;// 拍照
	private ImageView camera;// 拍照

	private EditText contentET;// 内容
	private GridView gridView;
	private LinearLayout chat_face_container;// 整体表情容器
	private LinearLayout mDotsLayout;

	private String contentStr;

	private ReviseGridViewAddApeakAdapter myAdapter;
	private ArrayList<String> photoList;
	private PhotoUtil photoUtil;
	private ViewPager mViewPager;
	private SharePreferenceUtil sp;
    
	private String activityGuid;
	/**
	 * 1 makes photos mandatory; any positive value only changes the input hint, and 0 is the
	 * default when the extra is missing.
	 */
	private int signupNeedPics = 0;// 是否要上传照片
	private int signupNeedCheck = 0;// 是否要教师审核
	private ActiviesJoin activiesJoin;
	/**
	 * Cleared when a camera tap opens the camera so repeated taps are ignored; set again on resume or when a
	 * non-album result returns.
	 */
	private boolean isCameraPermission = true;// 是否有相机使用权限
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must come before initData, because initData sets the hint on contentET and the
		// adapter on gridView.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_revise_activies_join);
		initView();
		initData();
	}

	protected void onResume() {
		// Lets the camera button work again after returning from the camera or another screen.
		isCameraPermission = true;
		super.onResume();
	}

	@Override
	protected void initView() {
		super.initView();
		mLeft = (Button) findViewById(R.id.left);
		mRight = (Button) findViewById(R.id.right);
		mTitle = (TextView) findViewById(R.id.title);

		mTitle.setText("报名参与");
		mRight.setText("报名");
		mRight.setVisibility(View.VISIBLE);

		contentET = (EditText) findViewById(R.id.content);
		gridView = (GridView) findViewById(R.id.gridView);
		emoticons = (ImageView) findViewById(R.id.emoticons);
		emoticons.setVisibility(View.GONE);
		picture = (ImageView) findViewById(R.id.picture);
		camera = (ImageView) findViewById(R.id.camera);
		mLeft.setOnClickListener(this);
		mRight.setOnClickListener(this);
		picture.setOnClickListener(this);
		camera.setOnClickListener(this);

		chat_face_container = (LinearLayout) findViewById(R.id.chat_face_container);
		mDotsLayout = (LinearLayout) findViewById(R.id.face_dots_container);
		mViewPager = (ViewPager) findViewById(R.id.face_viewpager);
		// The page listener updates the dot indicators as the user swipes between expression
		// pages.
		mViewPager.setOnPageChangeListener(new ExpressionPageChange(mDotsLayout));
		ExpressionUtil expressionUtil = new ExpressionUtil(context, mViewPager,
				mDotsLayout, contentET);
		expressionUtil.initStaticFaces();
		expressionUtil.InitViewPager();
		SoftKeyboardUtil.showSoftKeyboard(context, contentET, chat_face_container);
	}

	@Override
	protected void initData() {
		super.initData();
		sp = getSharePreferenceUtil();
		activityGuid = getIntent().getStringExtra("activityGuid");
		signupNeedPics = getIntent().getIntExtra("signupNeedPics", 0);
		signupNeedCheck = getIntent().getIntExtra("signupNeedCheck", 0);
		photoUtil = new PhotoUtil(this);
		photoList = new ArrayList<String>();
		activiesJoin = new ActiviesJoin();
		// Any value above 0 shows the photo hint, but only 1 makes a photo required when
		// submitting.
		if (signupNeedPics > 0) {
			contentET.setHint("我要报名(需上传照片,最多6张)...");
		} else {
			contentET.setHint("我要报名...");
		}
		myAdapter = new ReviseGridViewAddApeakAdapter(getApplicationContext(),
				photoList, gridView);
		gridView.setAdapter(myAdapter);

		/**
		 * 上传中按返回键时关闭进度框
		 */
		mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			// Returning false leaves the back key to the dialog's normal handling after it is
			// dismissed here.
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getRepeatCount() == 0) {
					if (isUploading) {
						dialog.dismiss();
					}
				}
				return false;
			}
		});
	}

	/**
	 * While an upload runs, back asks for confirmation. The dialogUtil null check stops a second
	 * confirmation from stacking on the first, and super still runs afterwards.
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			if (isUploading && dialogUtil == null) {
				dialogUtil = ToastUtil.showDialogRevise(context, "确定取消上传？",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Clearing isUploading makes the upload loop skip the remaining
								// photos and not send the submit message, so the signup is
								// abandoned.
								dialog.dismiss();
								mHandler.removeCallbacks(uploadFileRunnable);
								progressDismiss();
								changeRightState(true);
								mRight.setClickable(true);
								curTime = 0;
								isUploading = false;
								dialogUtil = null;
							}
						}, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								// Continuing restores the progress text with the current count,
								// e.g. "(2/3)" when cur is 1 and three photos are queued.
								progressShow("正在发表..");
								progressSetText("正在发表(" + (cur + 1) + "/"
										+ photoList.size() + ")..");
								dialogUtil = null;
							}
						});
				dialogUtil.setCancelable(false);
				dialogUtil.setOnKeyListener(new DialogInterface.OnKeyListener() {

					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_BACK
								&& event.getRepeatCount() == 0) {
						}
						// Consumes every key, so the confirmation can only be closed through its
						// two buttons.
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

	public int curTime;

	/**
	 * Enables or disables the submit button and greys its text while disabled.
	 */
	private void changeRightState(boolean canClick) {
		mRight.setEnabled(canClick);
		if (canClick) {
			mRight.setTextColor(Color.parseColor("#ffffffff"));
		} else {
			mRight.setTextColor(Color.parseColor("#FFCCCCCC"));
		}
	}
	
	/**
	 * Called on the main thread by EventBus; type 0 shows a denial notice and stores the camera as
	 * not permitted.
	 */
	public void onEventMainThread(Permission permission) {
		if (permission.type == 0) {
			ToastUtil.showDialogReviseNoNegative(context,
					"未授权３Ａ幼教助手使用相机权限!", "知道了");
			sp.setCameraPermission(false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			onBackPressed();
			break;

		case R.id.right:

			// Collapses runs of blank lines into one line break before the length check and before
			// sending.
			contentStr = contentET.getText().toString().replaceAll("\n{1,}", "\n");
			// Each emoticon token such as "=i12.png=" counts as two characters; "hi=i5.png=" is 10
			// characters long but counts as 4 against the 200 limit.
			String str = contentStr.replaceAll("=i[0-9]{1,3}.png=", "..");
			if (contentStr != null && contentStr.length() > 0) {
				if (str.length() > 200) {
					showToast("内容限制200字以内");
					return;
				}
				activiesJoin.setContent(contentStr);
				activiesJoin.setGuid(activityGuid);
				activiesJoin.setUserGuid(sp.getGuid());
				activiesJoin.setRoleType(sp.getRole());
				activiesJoin.setSchGuid(sp.getSchGuid());

				// Required photos: without any, only a toast is shown and nothing is sent.
				if (signupNeedPics == 1) {// 1时，强制拍照
					if (photoList != null && photoList.size() > 0) {
						progressShow("正在提交...");
						progressCanBackDismiss(false);
						new Thread(uploadFileRunnable).start();
					} else {
						showToast("参与本活动需上传照片的哦");
					}
				} else {// 不强制
					// Blocks repeat taps until goJoin or a failure makes the button clickable
					// again.
					mRight.setClickable(false);
					progressShow("正在提交...");
					if (photoList != null && photoList.size() > 0) {
						new Thread(uploadFileRunnable).start();
					} else {
						// Without photos there is no upload thread; the signup is posted straight
						// from the main thread with no image ids.
						activiesJoin.setImgs("");
						goJoin();
					}
				}

			} else {
				showToast("请先说点什么哦");
			}
			break;
		case R.id.picture:
			if (SDCardUtil.isSDCardCanUse(context)) {
				// The album picker receives the current list and a cap of six; its result replaces
				// the list in onActivityResult.
				photoUtil.pickMultiPhotos(photoList, 6);
				chat_face_container.setVisibility(View.GONE);
			}
			break;

		case R.id.camera:
			if (isCameraPermission) {
				if (SDCardUtil.isSDCardCanUse(context)) {
					if (photoList.size() < 6) {
						// Cleared so further taps are refused until the camera result arrives or
						// the screen resumes.
						isCameraPermission = false;
						photoUtil.takePhoto();
						chat_face_container.setVisibility(View.GONE);
					} else {
						showToast("一次最多上传6张图片");
					}
				}
			} else {
				ToastUtil.showDialogReviseNoNegative(context,
						"未授权３Ａ幼教助手使用相机权限!", "知道了");
			}
			break;
		case R.id.emoticons:
			if (!chat_face_container.isShown()) {
				chat_face_container.setVisibility(View.VISIBLE);
			} else {
				chat_face_container.setVisibility(View.GONE);
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The multi-photo album's result replaces the whole list; any other
		// result appends at most one camera photo.
		if (requestCode == PhotoUtil.SELECT_MULTI_PICS_BY_PICK_PHOTO) {// 多选相册返回
			photoList.clear();
			photoList.addAll(photoUtil.MyOnActivityResultForMultiPhotos(requestCode,
					resultCode, data));
		} else {
			isCameraPermission = true;
			Log.i(TAG, "=====回调onActivityResult");
			String picPath = photoUtil.MyOnActivityResult(requestCode, resultCode,
					data, "releaseForum");
			// A null path or a zero-length file (File.length is 0 when the file is missing) adds
			// nothing to the list.
			if (picPath != null && new File(picPath).length() != 0) {
				photoList.add(picPath);
			}
		}
		myAdapter.notifyDataSetChanged();
		if (photoList.size() == 0) {
			gridView.setVisibility(View.GONE);
		} else {
			gridView.setVisibility(View.VISIBLE);
		}
		Images.imageUrls = new String[] {};
		for (int i = 0; i < photoList.size(); i++) {
			Images.imageUrls = insert(Images.imageUrls, "file://" + photoList.get(i));
			System.out.println("你好================" + Images.imageUrls[i]);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 往数组中添加元素
	private static String[] insert(String[] arr, String str) {
		int size = arr.length; // 获取原数组长度
		String[] tmp = new String[size + 1]; // 新建一个比原数组多一个空间的新数组
		System.arraycopy(arr, 0, tmp, 0, size); // 原数组内容拷贝到新数组
		tmp[size] = str; // 把要添加的内容赋值到新数组的最后一个位置上
		return tmp;
	}

	UUID uid = null;
	/**
	 * Set by the upload thread when it starts, and cleared by cancel, upload failure and
	 * onDestroy; the loop checks it before each photo.
	 */
	boolean isUploading = false;// 在发表状态中
	DialogUtil dialogUtil = null;

	/**
	 * Index of the photo uploaded last; the progress text shows it plus one.
	 */
	int cur = 0;

	/**
	 * Started on a new plain Thread, not through mHandler. Results reach the main thread through
	 * mHandler messages, and progress text through runOnUiThread.
	 */
	Runnable uploadFileRunnable = new Runnable() {

		@Override
		public void run() {
			cur = 0;
			isUploading = true;
			String imgUrl = "";

			for (int i = 0; i < photoList.size(); i++) {
				if (isUploading) {
					String str = photoList.get(i);
					// The photo is processed by PictureUtil first, and the resulting path is what
					// gets uploaded.
					str = PictureUtil.bitmapToString(str);
					File file = new File(str);
					if (file != null) {
						String imgGuid = UploadFileUtil
								.uploadFile(
										file,
										"http://file.edu-portal.example/ashx/FileAPPHeadHandler.ashx?filetype=smsImg",
										0, photoList.size(), null);
						// Set after each upload attempt, so after the second of three photos the
						// text reads "2/3".
						cur = i;
						// A null, empty or "ERR" reply skips that photo without stopping the loop,
						// so fewer ids than photos may be sent; if all fail, imgs is empty and the
						// signup is still submitted. When photos are required, a failure stops it instead.
						if (imgGuid != null && !"".equals(imgGuid)
								&& !"ERR".equals(imgGuid)) {
							imgUrl += imgGuid + ",";
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									progressSetText("正在发表(" + (cur + 1) + "/"
											+ photoList.size() + ")..");
								}
							});
						} else if (signupNeedPics == 1) {
							mHandler.sendEmptyMessage(1);
							return;
						}
					}
				}
			}
			if (isUploading) {
				if (!TextUtils.isEmpty(imgUrl)) {
					// Drops the trailing comma, so "a,b," becomes "a,b".
					imgUrl = imgUrl.substring(0, imgUrl.length() - 1);
					activiesJoin.setImgs(imgUrl);
				} else {
					activiesJoin.setImgs("");
				}
				// Not sent if the upload was cancelled or the activity destroyed, so goJoin never
				// runs in those cases.
				mHandler.sendEmptyMessage(0);
			}
		}
	};

	/**
	 * Created as a field on the main thread, so handleMessage runs there. Message 0 submits the
	 * signup; message 1 reports a failed required upload and re-enables submitting.
	 */
	Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				goJoin();
				break;
			case 1:
				isUploading = false;
				progressDismiss();
				mRight.setClickable(true);
				showToast("很遗憾，报名失败啦");
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 
	 * @Description 发送报名结果
	 */
	public void goJoin() {
		// The request sends activiesJoin. A callback with what equal to 1 and a non-null body is
		// treated as a server reply, and its "code" selects the outcome.
		NetAPIManager.requestReturnStrPost(this, "ActivityInfo/AddSignV2",
				activiesJoin, new DataCallBack() {

					@Override
					public void processData(int what, String url, Object obj) {
						// A failed request or null body closes the progress dialog and re-enables submit.
						if (what == 1 && obj != null) {
							String result = JSON.parseObject(obj.toString())
									.getString("code");
							String guid = JSON.parseObject(obj.toString())
									.getString("guid");
							// The progress dialog closes for every reply; a code other than 1, 0,
							// -1 or -2 leaves the submit button's clickability unchanged.
							progressDismiss();
							if ("1".equals(result)) {
								mRight.setClickable(true);
								showToastLong("报名成功，等待审核");
								contentET.setText("");
								if (photoList != null && photoList.size() > 0) {
									StringBuffer sb = new StringBuffer();
									for (int i = 0; i < photoList.size(); i++) {
										sb.append(
												"file://" + photoList.get(i))
												.append(",");
									}
									activiesJoin.setImgs(sb.toString());
								}
								// The server-assigned guid from the reply goes out with the
								// EventBus post.
								activiesJoin.serviceGuid=guid;
								EventBus.getDefault().post(activiesJoin);
								finish();
							}
							if ("0".equals(result)) {
								mRight.setClickable(true);
								showToast("很遗憾，报名失败啦");
							}
							if ("-1".equals(result)) {
								mRight.setClickable(true);
								showToast("亲，您已报过名了哦");
								contentET.setText("");
							}
							if ("-2".equals(result)) {
								mRight.setClickable(true);
								showToast("很遗憾，您的权限不足");
								contentET.setText("");
							}
						} else {
							progressDismiss();
							mRight.setClickable(true);
						}
					}
				});
	}

	@Override
	public void onBackPressed() {
		// Leaves at once only when the text is empty and no photo is attached; otherwise the user
		// must confirm discarding the input.
		if (TextUtils.isEmpty(contentET.getText().toString())
				&& photoList.size() <= 0) {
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

	@Override
	protected void onDestroy() {
		mHandler.removeCallbacks(uploadFileRunnable);
		// Clearing isUploading stops a running upload after its current photo; removeMessages(0)
		// drops a pending submit so goJoin does not run after destruction.
		isUploading = false;
		mHandler.removeMessages(0);
		super.onDestroy();
	}
}
