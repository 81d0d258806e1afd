/*
 * A screen for composing and publishing a topic: a title, content that may contain emoticon
 * tokens, a vote flag, and up to six photos. Publishing validates the input, fills the shared map,
 * shows a progress dialog and starts a five-minute timeout ticker. It then either posts the map
 * directly to "Edu/AddEduTopic" or hands the map and photos to UploadFileServieRevise. Progress
 * from that service comes back as UpdateProgress events through EventBus, matched by the uid
 * recorded in the global Constant.uploadList, and drives the waiting banner, the progress text and
 * closing the screen. Pressing back during an upload offers to cancel it, which removes the entry
 * from uploadList and stops the ticker.
 */
package com.oblenix.app.activity.revise;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.adapter.revise.ReviseGridViewAddApeakAdapter;
import com.oblenix.app.imagecache.Images;
import com.oblenix.app.model.eventbus.ReFresh;
import com.oblenix.app.model.eventbus.UpdateProgress;
import com.oblenix.app.service.revise.UploadFileServieRevise;
import com.oblenix.app.util.Constant;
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
import com.oblenix.app.util.revise.TextViewColorUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发表育儿话题Activity
 */
public class ReviseActiviesYuerAddActivity extends BaseActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	// 公用控件
	private Button mLeft, mRight;
	private TextView mTitle;
	// 自定义控件
	private GridView gridView;
	private CheckBox ckIsVote;
	private EditText titleET;// 标题
	private EditText contentET;// 内容
	private TextView mWordLimit;// 剩余字数提示
	// 等待上传Layout
	private LinearLayout mWaitUploadLayout;// 等待上传
	private TextView mWaitUploadNum;// 等待上传数量
	// 底部图标操作
	private ImageView emoticons, picture, camera;// 脸谱，图片，相机
	// 自定义表情部分
	private LinearLayout chat_face_container;
	private LinearLayout mDotsLayout;
	private ViewPager mViewPager;

	private SharePreferenceUtil sp;
	// 全局变量
	// 是否投票
	private int isVote = 0;
	// post
	private Map<String, Object> map = new HashMap<String, Object>();
	// Gridview Adapter
	private ReviseGridViewAddApeakAdapter myAdapter;
	// picture
	private PhotoUtil photoUtil;
	// 标题，内容
	private String titleStr, contentStr;

	/**
	 * Cleared when the camera is launched and set again in onResume and onActivityResult, so a
	 * second tap cannot open the camera twice before the first returns.
	 */
	private boolean isCameraPermission = true;// 相机权限

	/**
	 * Backs the GridView adapter, so it must be changed in place and then followed by
	 * notifyDataSetChanged. The picker and camera code keep it at six entries or fewer.
	 */
	private ArrayList<String> photoList;// 所有的图片文件路径
	/**
	 * Copied back into photoList when posting the text fails (state -2).
	 */
	private ArrayList<String> tempPhotoList;// 上传失败时用于还原的图片路径

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_revise_activies_yuer_add);
		// Registered before any upload can start so no UpdateProgress event is missed; onDestroy
		// unregisters it.
		EventBus.getDefault().register(this);
		initView();
		initData();
	}

	@Override
	protected void onResume() {
		// 返回页面后允许再次拍照
		isCameraPermission = true;

		// Resetting the flag here lets the camera be opened again after returning from any other
		// screen.
		super.onResume();
	}

	@Override
	protected void initData() {
		super.initData();

		sp = getSharePreferenceUtil();
		photoUtil = new PhotoUtil(this);

		// Handles the timeout ticks that runnable posts, with msg.obj holding the elapsed
		// milliseconds in curTime.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				switch (msg.what) {
				case 0:
					// 300000 ms is five minutes: 15000 ticks of 20 ms each. When it is reached,
					// this screen's entry is removed from the shared upload list and the progress
					// UI is reset.
					if ((Integer) msg.obj >= 300000) {
						isUploading = false;
						for (int i = 0; i < Constant.uploadList.size(); i++) {
							UpdateProgress temp = Constant.uploadList.get(i);
							if (uid != null
									&& uid.equals(Constant.uploadList.get(i).uid)) {
								Constant.uploadList.remove(temp);
								break;
							}
						}
						// Stops any tick still queued, and curTime is zeroed so a later submit
						// counts from zero again.
						handler.removeCallbacks(runnable);
						progressDismiss();
						showToast("上传超时,请重新上传");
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

		// Adds 20 to curTime and reposts itself every 20 ms. The run at 299980 raises curTime to
		// 300000, sends the timeout message and reposts once more; the next run fails the check
		// and the chain stops.
		runnable = new Runnable() {

			@Override
			public void run() {
				if (curTime <= 299980) {
					Message msg = new Message();
					curTime = curTime + 20;
					msg.obj = curTime;
					msg.what = 0;
					handler.sendMessage(msg);
					handler.postDelayed(this, 20);

				}
			}
		};

		// Back on the progress dialog dismisses it only while a photo upload is running. Returning
		// false lets the key go on to normal handling.
		mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					if (event.getRepeatCount() == 0) {
						if (isUploading) {
							dialog.dismiss();
						}
					}
					break;
				}
				return false;
			}
		});

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			// While photos upload, back builds a cancel confirmation only if none is already
			// pending, so the down and up events of one press create one dialog.
			if (isUploading) {
				if (dialogUtil == null) {
					dialogUtil = ToastUtil
							.showDialogRevise(
									context,
									"确定取消上传？",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											boolean isDelete = false;
											// Removes only the entry whose uid matches this
											// screen's upload. The "already finished" toast
											// appears when the last entry is reached without a
											// match, so an empty list shows neither toast.
											for (int i = 0; i < Constant.uploadList
													.size(); i++) {
												UpdateProgress temp = Constant.uploadList
														.get(i);
												if (uid != null
														&& uid.equals(Constant.uploadList
																.get(i).uid)) {
													Constant.uploadList
															.remove(temp);
													showToast("上传已取消..");
													break;
												} else {
													if (isDelete == false
															&& i == Constant.uploadList
																	.size() - 1) {
														showToast("上传已完成,取消失败");
													}
												}
											}
											// Whatever the search found, the ticker, progress
											// dialog, banner and upload flag are reset, and
											// dialogUtil is cleared so the next back press can
											// build a new dialog.
											handler.removeCallbacks(runnable);
											progressDismiss();
											mWaitUploadLayout
													.setVisibility(View.GONE);
											curTime = 0;
											isUploading = false;
											dialogUtil = null;
										}
									},
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											// Choosing to continue shows the progress dialog again
											// with the same text.
											progressShow("正在发表..");
											dialogUtil = null;

										}
									});

					// Not cancellable, and the key listener returns true for every key, so back
					// cannot close the dialog; one of its two buttons must be used.
					dialogUtil.setCancelable(false);
					dialogUtil.setOnKeyListener(new DialogInterface.OnKeyListener() {

						@Override
						public boolean onKey(DialogInterface dialog,
								int keyCode, KeyEvent event) {
							switch (keyCode) {
							case KeyEvent.KEYCODE_BACK:
								if (event.getRepeatCount() == 0) {

								}
								break;
							}
							return true;
						}
					});
				}
			}

			break;
		}
		// The event is still passed on to the default dispatch after the dialog is built.
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void initView() {
		super.initView();
		// Created before the adapter below, which is given this same list object.
		photoList = new ArrayList<String>();
		tempPhotoList = new ArrayList<String>();
		// 公用控件
		mLeft = (Button) findViewById(R.id.left);
		mRight = (Button) findViewById(R.id.right);
		mTitle = (TextView) findViewById(R.id.title);
		mTitle.setText("发表话题");
		mRight.setText("发表");
		mRight.setVisibility(View.VISIBLE);
		mLeft.setOnClickListener(this);
		mRight.setOnClickListener(this);
		// 等待上传Layout
		mWaitUploadLayout = (LinearLayout) findViewById(R.id.waitUploadLayout);
		mWaitUploadNum = (TextView) findViewById(R.id.waitUploadNum);
		mWaitUploadLayout.setOnClickListener(this);
		// 自定义控件
		titleET = (EditText) findViewById(R.id.titleET);
		contentET = (EditText) findViewById(R.id.content);
		mWordLimit = (TextView) findViewById(R.id.wordLimit);
		ckIsVote = (CheckBox) findViewById(R.id.ckIsVote);
		gridView = (GridView) findViewById(R.id.gridView);
		// 底部图标操作
		emoticons = (ImageView) findViewById(R.id.emoticons);
		picture = (ImageView) findViewById(R.id.picture);
		camera = (ImageView) findViewById(R.id.camera);
		emoticons.setOnClickListener(this);
		picture.setOnClickListener(this);
		camera.setOnClickListener(this);
		ckIsVote.setOnCheckedChangeListener(this);

		// 自定义表情部分
		chat_face_container = (LinearLayout) findViewById(R.id.chat_face_container);
		mDotsLayout = (LinearLayout) findViewById(R.id.face_dots_container);
		mViewPager = (ViewPager) findViewById(R.id.face_viewpager);
		mViewPager
				.setOnPageChangeListener(new ExpressionPageChange(mDotsLayout));
		ExpressionUtil expressionUtil = new ExpressionUtil(context, mViewPager,
				mDotsLayout, contentET);
		expressionUtil.initStaticFaces();
		expressionUtil.InitViewPager();

		// The offsets 5 and length-2 skip the five-character prefix and the two-character suffix
		// of the limit hint, so the range they give covers only the number.
		TextViewColorUtil.setColor(mWordLimit, 5, mWordLimit.length() - 2,
				context.getResources().getColor(R.color.red));

		contentET.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				chat_face_container.setVisibility(View.GONE);
			}
		});
		titleET.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				chat_face_container.setVisibility(View.GONE);
			}
		});

		// 内容输入监听
		contentET.addTextChangedListener(new TextWatcher() {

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

				// Counts trimmed text, with emoticon tokens at full length. For example, 1990
				// characters give "还可以输入10个字", and 2005 give "已超出5个字", whose prefix is three
				// characters, hence the offset 3.
				if (s.toString().trim().length() <= 2000) {
					mWordLimit.setText("还可以输入"
							+ (2000 - s.toString().trim().length()) + "个字");
					TextViewColorUtil.setColor(mWordLimit, 5, mWordLimit
							.length() - 2, context.getResources().getColor(
							R.color.red));

				} else {
					mWordLimit.setText("已超出"
							+ (s.toString().trim().length() - 2000) + "个字");
					TextViewColorUtil.setColor(mWordLimit, 3, mWordLimit
							.length() - 2, context.getResources().getColor(
							R.color.red));
				}
			}
		});

		myAdapter = new ReviseGridViewAddApeakAdapter(
				getApplicationContext(), photoList, gridView);
		gridView.setAdapter(myAdapter);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			// Sent as the integer 0 or 1 under "isVote" in the map.
			isVote = 1;
		} else {
			isVote = 0;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			onBackPressed();
			break;
		case R.id.waitUploadLayout:
			startActivity(new Intent(context, UploadFileDetailActivity.class));
			break;
		case R.id.right:// 发表
			// Runs of newlines are collapsed to one in both fields before they are checked and
			// sent.
			contentStr = contentET.getText().toString()
					.replaceAll("\n{1,}", "\n");
			titleStr = titleET.getText().toString().replaceAll("\n{1,}", "\n");
			// Used only for the length check: each emoticon token such as "=i12.png=" counts as
			// two characters, so content can pass here while the watcher reports it as over the
			// limit.
			String temp = contentStr.replaceAll("=i[0-9]{1,3}.png=", "..");
			if (titleStr != null && titleStr.length() > 0 && contentStr != null
					&& contentStr.length() > 0) {
				// Checks run in this order: both fields non-empty, title at most 20 characters,
				// content at most 2000 after the token replacement. Only the first failure is
				// reported.
				if (titleStr.length() <= 20) {
					if (temp.length() <= 2000) {
						map.put("title", titleStr);
						map.put("content", contentStr);
						map.put("guid", sp.getGuid());
						map.put("isVote", isVote);
						progressShow("正在发表..");
						progressCanBackDismiss(false);
						// The timeout ticker starts before either path, so a request that never
						// calls back ends in the five-minute timeout.
						handler.postDelayed(runnable, 20);
						// With photos, the service uploads them and handles the post. Without
						// photos, "imgs" is set to empty and the map is posted directly.
						if (photoList != null && photoList.size() > 0) {
							addPhotosReview();
						} else {
							map.put("imgs", "");
							postInvote();
						}
					} else {
						showToast("内容限制2000字以内");
					}
				} else {
					showToast("标题限制20字以内");
				}
			} else {
				showToast("主题标题及内容不能为空");
			}
			break;
		case R.id.picture:// 弹出框相册
			if (SDCardUtil.isSDCardCanUse(context)) {

				if (photoList.size() < 6) {
					// The picker receives the current list and a limit of 6. Its result replaces
					// the list in onActivityResult.
					photoUtil.pickMultiPhotos(photoList, 6);
					chat_face_container.setVisibility(View.GONE);
				} else {
					showToast("一次最多上传6张图片");
				}
			}
			break;
		case R.id.camera:// 弹出框照相
			if (SDCardUtil.isSDCardCanUse(context)) {
				if (photoList.size() < 6) {
					if (isCameraPermission) {// 防止重复调起相机
						isCameraPermission = false;
						photoUtil.takePhoto();
						chat_face_container.setVisibility(View.GONE);
					} else {
						// Reached when the camera has been launched but has not yet returned.
						ToastUtil
								.showDialogReviseNoNegative(context,
										"未授权示例助手使用相机权限!", "知道了");
					}
				} else {
					showToast("一次最多上传6张图片");
				}

			}
			break;
		case R.id.emoticons:// 表情

			// Toggles the emoticon panel. Tapping either text field or picking photos also hides
			// it.
			if (!chat_face_container.isShown()) {
				chat_face_container.setVisibility(View.VISIBLE);
			} else {
				chat_face_container.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Identifies this screen's upload in Constant.uploadList and in the service events. It stays
	 * null until addPhotosReview runs, so the uid checks elsewhere fail before then.
	 */
	UUID uid = null;

	public void postInvote() {
		// Cleared first, so back no longer offers to cancel while the direct post is in flight.
		isUploading = false;
		NetAPIManager.requestReturnStrPost(this, "Edu/AddEduTopic", map,
				new DataCallBack() {

					@Override
					public void processData(int what, String url, Object msg) {

						if (msg != null) {
							try {
								// The response is parsed twice, and "points" is read with getInt.
								// A reply without a "points" field throws JSONException and takes
								// the failure path even when code is 1.
								int mCode = new JSONObject(msg.toString())
										.getInt("code");
								int points = new JSONObject(msg.toString())
										.getInt("points");
								System.out.println("mCode:" + mCode);
								// On success the timeout ticker is not removed here; finish leads
								// to onDestroy, which removes it.
								if (mCode == 1) {
									if (points > 0) {
										showToast("发表成功,奖励" + points + "积分");
									} else {
										showToast("发表成功");
									}
									titleET.setText("");
									contentET.setText("");
									ckIsVote.setChecked(false);
									progressDismiss();
									if (photoList != null
											&& photoList.size() > 0) {
										photoList.clear();
										myAdapter.notifyDataSetChanged();
										gridView.setVisibility(View.GONE);
									}
									// Tells other EventBus subscribers to reload before this
									// screen closes.
									EventBus.getDefault().post(
											new ReFresh(1));// 刷新数据
									finish();
								} else {
									// A non-1 code stops the ticker and dismisses progress but
									// keeps the form filled, so the user can submit again. A null
									// response changes nothing, and the progress stays until the
									// timeout.
									showToast("发表失败");
									handler.removeCallbacks(runnable);
									curTime = 0;
									progressDismiss();
								}

							} catch (JSONException e) {
								e.printStackTrace();
								showToast("发表失败");
								handler.removeCallbacks(runnable);
								curTime = 0;
								progressDismiss();
							}
						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// The album picker was given the current list, so its result replaces
		// the list. Every other request code is handled as a camera result.
		if (requestCode == PhotoUtil.SELECT_MULTI_PICS_BY_PICK_PHOTO) {// 相册
			photoList.clear();
			photoList.addAll(photoUtil.MyOnActivityResultForMultiPhotos(
					requestCode, resultCode, data));

		} else {// 本地相机
			// Re-enables the camera button whatever the outcome of the camera request.
			isCameraPermission = true;
			Log.i(TAG, "=====回调onActivityResult");
			String picPath = photoUtil.MyOnActivityResult(requestCode,
					resultCode, data, "releaseForum");
			// File.length is 0 for a missing or empty file, so a cancelled or failed capture adds
			// nothing.
			if (picPath != null && new File(picPath).length() != 0)
				photoList.add(picPath);
		}
		myAdapter.notifyDataSetChanged();

		// The grid is shown only while it has photos.
		if (photoList.size() == 0) {
			gridView.setVisibility(View.GONE);
		} else {
			gridView.setVisibility(View.VISIBLE);
		}

		Images.imageUrls = new String[0];
		for (int i = 0; i < photoList.size(); i++) {
			Images.imageUrls = insert(Images.imageUrls,
					"file://" + photoList.get(i));
			System.out.println("你好================" + Images.imageUrls[i]);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Returns a new array one element longer with str at the end, leaving arr unchanged. An empty
	 * array gives a one-element result.
	 */
	private static String[] insert(String[] arr, String str) {
		int size = arr.length;
		String[] tmp = new String[size + 1];
		System.arraycopy(arr, 0, tmp, 0, size);
		tmp[size] = str;
		return tmp;
	}

	@Override
	public void onBackPressed() {
		// Closes at once only when both fields are empty and no photo is selected. Anything
		// entered triggers a confirmation first, because leaving discards it.
		if (TextUtils.isEmpty(titleET.getText().toString())
				&& TextUtils.isEmpty(contentET.getText().toString())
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

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:// 图片上传完成后发表
				postInvote();
				break;
			default:
				break;
			}
		}

	};

	// 上传线程
	Runnable uploadFileRunnable = new Runnable() {
		@Override
		public void run() {
			String imgs = "";
			String result;
			for (String path : photoList) {

				path = PictureUtil.bitmapToString(path);
				System.out.println("filePath===" + path);
				File filePic = new File(path);

				if (filePic != null) {// 上传图片
					result = UploadFileUtil
							.uploadFile(
									filePic,
									"http://upload.example/ashx/FileAPPHeadHandler.ashx?filetype=smsImg",
									0, photoList.size(), null);
					System.out.println("result========" + result);
					if (result != null && !"".equals(result) && !"ERR".equals(result)) {
						imgs = imgs + result + ",";
					}
				}

			}
			map.put("imgs", imgs.length() > 0 ? imgs.substring(0, imgs.length() - 1) : "");
			mHandler.sendEmptyMessage(0);
		}

	};
	/**
	 * Milliseconds counted by the timeout ticker, in steps of 20 from 0 up to 300000.
	 */
	public int curTime;
	private Handler handler;
	Runnable runnable;
	DialogUtil dialogUtil = null;
	/**
	 * True only between starting the service in addPhotosReview and the end of the upload, its
	 * cancellation or its timeout. It controls what back does.
	 */
	boolean isUploading = false;

	// 进度监听
	public void onEventMainThread(UpdateProgress updateProgress) {
		Log.i(TAG, "=====onEvent");
		UpdateProgress temp = null;
		// The loop does not break, so if several entries share the uid, the last one found is
		// used.
		for (int i = 0; i < Constant.uploadList.size(); i++) {
			if (updateProgress.uid.equals(Constant.uploadList.get(i).uid)) {
				Log.i(TAG, "=====i = " + i);
				temp = Constant.uploadList.get(i);
			}
		}
		// Only entries whose type is 13 update the banner and the progress text. The count shown
		// is the size of the whole shared list, not only this screen's photos.
		if (temp != null && temp.type == 13) {
			if (updateProgress.state == 0) {// 开始上传
				mWaitUploadLayout.setVisibility(View.VISIBLE);
				mWaitUploadNum.setText(" " + Constant.uploadList.size() + " ");
				Log.i(TAG, "=====onEvent===" + " 开始上传");
			} else if (updateProgress.state == 1) {// 上传中
				mWaitUploadLayout.setVisibility(View.VISIBLE);
				mWaitUploadNum.setText(" " + Constant.uploadList.size() + " ");
				progressSetText("正在发表(" + updateProgress.curCount + "/"
						+ updateProgress.totalCount + ")..");
			} else if (updateProgress.state == 2) {// 上传完成
				mWaitUploadLayout.setVisibility(View.GONE);
				progressSetText("正在发表(" + updateProgress.curCount + "/"
						+ updateProgress.totalCount + ")..");
				Log.i(TAG, "=====onEvent===" + " 上传完成");
			} else {// 上传失败
				mWaitUploadLayout.setVisibility(View.GONE);
				showToast("第" + (updateProgress.curCount) + "张图片上传失败");
				Log.i(TAG, "=====onEvent===" + " 上传失败");
			}
		}

		// 上传结束（state == -1）
		if (updateProgress.state == -1 && updateProgress.type == 13) {
			// The end event is not compared with this screen's uid, so any type-13 end closes the
			// screen. The form is cleared only when every photo was counted as done.
			if (updateProgress.curCount == updateProgress.totalCount) {
				mRight.setClickable(true);// 发表按钮可点击
				contentET.setText("");// 清空内容输入框
				titleET.setText("");// 清空标题输入框
				ckIsVote.setChecked(false);// 还原checkBox状态为未选中
				photoList.clear();// 清空待上传文件目录
				gridView.setVisibility(View.GONE);// 隐藏图片文件GridView
				myAdapter.notifyDataSetChanged();// 更新适配器
			}
			Log.i(TAG, "=====onEvent===" + " 刷新界面");
			EventBus.getDefault().post(new ReFresh(1));// 刷新数据
			finish();
		} else if (updateProgress.state == -2 && uid != null
				&& uid.equals(updateProgress.uid)) {
			// Runs only for this screen's own upload. It re-enables publishing and refills the
			// form from the map that was sent.
			mRight.setClickable(true);
			Log.i(TAG, "=====onEvent===" + " 上传文本内容失败");
			// Safe to read because onClick always puts "title" and "content" before an upload
			// starts.
			contentET.setText(map.get("content").toString());// 还原上传的内容
			titleET.setText(map.get("title").toString());// 还原上传的标题
			if (isVote == 0) {
				ckIsVote.setChecked(false);
			} else {
				ckIsVote.setChecked(true);
			}
			photoList.addAll(tempPhotoList);// 还原图片路径列表
			myAdapter.notifyDataSetChanged();// 通知适配器更新
			gridView.setVisibility(View.VISIBLE);// 显示失败展示图片gridView
		}
	}

	// 启动后台服务上传图片
	private void addPhotosReview() {
		// Requires photoList to be non-empty, because photoList.get(0) is read below. onClick
		// calls this only in that case.
		isUploading = true;
		// A fresh random uid for each submit, so events from an earlier upload do not match this
		// one.
		uid = UUID.randomUUID();
		UpdateProgress temp3 = new UpdateProgress(0, 0, photoList.size(), 0,
				photoList.get(0), 13, 0);
		temp3.uid = uid;
		// Registered in the shared list before the service starts, so the first progress event can
		// already find this entry by uid.
		Constant.uploadList.add(temp3);
		Intent uploadImgIntent = new Intent(context,
				UploadFileServieRevise.class);
		uploadImgIntent.putExtra("type", "yuer");// 发布类型为育儿
		uploadImgIntent.putExtra("uid", uid);
		// The field is declared as Map, but the object is a HashMap, which is Serializable, so the
		// cast holds. The service receives the title, content, guid and vote flag through it.
		uploadImgIntent.putExtra("object", (Serializable) map);
		uploadImgIntent.putExtra("photoList",
				photoList);
		startService(uploadImgIntent);
	}

	@Override
	protected void onDestroy() {
		// Stops the ticker so it cannot post to this Activity after it is destroyed. handler is
		// set in initData, which onCreate always runs.
		handler.removeCallbacks(runnable);
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
