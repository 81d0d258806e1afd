/*
 * Screen for writing a homework post with text and up to nine photos, then publishing it.
 * Publishing checks the text and fills a HomeWork object. With no photos it is posted straight to
 * the server, and a success result is broadcast on EventBus. With photos, an UpdateProgress entry
 * keyed by a random UUID goes into the shared Constant.uploadList, an upload service gets the
 * data, and the screen closes. A 20 ms Runnable counts elapsed time toward a five-minute timeout,
 * and EventBus progress events update the pending-upload badge and the progress text.
 */
package com.oblenix.app.classes.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.oblenix.app.activity.revise.UploadFileDetailActivity;
import com.oblenix.app.adapter.revise.ReviseGridViewAddApeakAdapter;
import com.oblenix.app.classes.model.HomeWork;
import com.oblenix.app.imagecache.Images;
import com.oblenix.app.model.eventbus.UpdateProgress;
import com.oblenix.app.service.revise.UploadFileServieRevise;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.DialogUtil;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.ToastUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.net.revise.ProgressUtil;
import com.oblenix.app.util.revise.PhotoUtil;
import com.oblenix.app.util.revise.SDCardUtil;
import com.oblenix.app.util.revise.TextViewColorUtil;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.UUID;

public class HomeWorkAddActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Smallest trimmed length that enables publishing; it is also checked again on click.
	 */
	private final int minTextLength = 1;
	private Button mLeft;
	private Button mRight;
	private TextView mTitle;
	private LinearLayout mWaitUploadLayout;
	private TextView mWaitUploadNum;

	private EditText homeworkContent;
	private ImageView mPicture;
	private GridView mGridView;
	private ImageView mCamera;
	private TextView mWordLimit;

	/**
	 * Local paths of the chosen photos, capped at nine by the picture and camera handlers; the
	 * grid adapter shares this same list.
	 */
	private ArrayList<String> photoList;
	private PhotoUtil photoUtil;
	private ReviseGridViewAddApeakAdapter myAdapter;
	ProgressUtil progressUtil;
	private Handler handler;
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Milliseconds since publishing started, counted in 20 ms steps by the runnable and reset to
	 * zero wherever the timer is cancelled.
	 */
	public int curTime;
	Runnable runnable;
	/**
	 * Key that ties this screen's entry in Constant.uploadList to the upload service and to the
	 * posted HomeWork; it stays null until photos are sent.
	 */
	UUID uid = null;
	/**
	 * True only while a photo upload started here is pending; it decides whether back opens the
	 * cancel dialog.
	 */
	boolean isUploading = false;

	private HomeWork homeWork;
	
	/**
	 * Held while the cancel dialog is open, so that repeated back presses do not stack more
	 * dialogs; each button sets it back to null.
	 */
	DialogUtil dialogUtil = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homework_add);
		EventBus.getDefault().register(this);
		initView();
		initData();
	}

	@Override
	protected void initData() {
		super.initData();
		homeWork=new HomeWork();
		photoUtil = new PhotoUtil(this);
		
		photoList = new ArrayList<>();
		myAdapter = new ReviseGridViewAddApeakAdapter(getApplicationContext(), photoList, mGridView);
		mGridView.setAdapter(myAdapter);

		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case 0:
					// curTime reaches 300000 after 15000 ticks of 20 ms; the matching queue entry
					// is then dropped so the upload stops counting as pending.
					if ((Integer) msg.obj >= 300000) {// 五分钟
						isUploading = false;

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

		runnable = new Runnable() {
			@Override
			public void run() {// 每20ms累加计时，用于判断上传是否超时
				// At 299980 this adds the last 20 to reach 300000 and reposts; the next run fails
				// the test, so the timer stops by itself.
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
		// While uploading, a first back press dismisses the progress dialog; returning false
		// leaves the key unconsumed.
		mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && isUploading) {
					dialogInterface.dismiss();
				}
				return false;
			}
		});
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			// Only a pending photo upload needs confirmation; otherwise the key goes on to the
			// normal handling below.
			if (isUploading) {
				if(dialogUtil==null){
					dialogUtil = ToastUtil.showDialogRevise(context, "确定取消上传？", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							boolean isDelete = false;
							// Removes this upload's queue entry if it is still there. If the loop
							// reaches the last entry without a match, the upload is taken as
							// already done. With an empty list no toast appears at all.
							for (int i = 0; i < Constant.uploadList.size(); i++) {
								UpdateProgress updateProgress = Constant.uploadList.get(i);
								if (uid != null && uid.equals(Constant.uploadList.get(i).uid)) {
									Constant.uploadList.remove(updateProgress);
									isDelete = true;
									showToast("上传已取消..");
									break;
								} else if (!isDelete && i == Constant.uploadList.size() - 1) {// 已发布完成，该图片已被删除
									showToast("上传已完成,取消失败");
								}
							}
							// Either way the timer, progress dialog, badge and publish button are
							// reset as if no upload had started.
							isUploading = false;
							handler.removeCallbacks(runnable);
							progressDismiss();
							changeRightState(true);
							mWaitUploadLayout.setVisibility(View.GONE);
							curTime = 0;
							dialogUtil=null;
						}
					}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// Declining the cancel brings the progress dialog back.
							progressShow("正在发布..");
							dialogUtil = null;
						}
					});

					dialogUtil.setCancelable(false);
					dialogUtil.setOnKeyListener(new DialogInterface.OnKeyListener() {
						@Override
						public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
							// 屏蔽后退键的功能
							if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
							}
							// Consumes every key, so the dialog closes only through its buttons.
							return true;
						}
					});
				}
			}
			break;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void initView() {
		super.initView();

		mLeft = (Button) findViewById(R.id.left);
		mRight = (Button) findViewById(R.id.right);
		mTitle = (TextView) findViewById(R.id.title);
		mWaitUploadLayout = (LinearLayout) findViewById(R.id.waitUploadLayout);
		mWaitUploadNum = (TextView) findViewById(R.id.waitUploadNum);

		homeworkContent = (EditText) findViewById(R.id.homeworkContent);
		mWordLimit = (TextView) findViewById(R.id.wordLimit);
		mGridView = (GridView) findViewById(R.id.gridView);
		mPicture = (ImageView) findViewById(R.id.picture);
		mCamera = (ImageView) findViewById(R.id.camera);
		// 给字数提示设置颜色
		TextViewColorUtil.setColor(mWordLimit, 5, mWordLimit.length() - 2,
				context.getResources().getColor(R.color.red));

		mTitle.setText("发作业");
		mRight.setText("发布");

		mRight.setVisibility(View.VISIBLE);
		// Publishing starts disabled until the watcher sees enough text.
		changeRightState(false);

		mLeft.setOnClickListener(this);
		mRight.setOnClickListener(this);
		mPicture.setOnClickListener(this);
		mCamera.setOnClickListener(this);
		homeworkContent.setOnClickListener(this);
		mWaitUploadLayout.setOnClickListener(this);

		homeworkContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!TextUtils.isEmpty(s.toString().trim()) && s.toString().trim().length() >= minTextLength) {
					changeRightState(true);
				} else {
					changeRightState(false);
				}
				// Counts trimmed characters. For example, 1995 gives a hint with 5, coloured from
				// index 5; 2003 gives the over-limit hint with 3, whose shorter prefix moves the
				// colour start to index 3.
				if (s.toString().trim().length() <= 2000) {// 输入内容不超过2000字时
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
	}

	/**
	 * Called on the main thread for every posted UpdateProgress. The loop keeps the last queue
	 * entry with the same uid and compares it with the type 25 that addPhotosDetail registers.
	 */
	public void onEventMainThread(UpdateProgress event) {
		UpdateProgress temp = null;
		for (int i = 0; i < Constant.uploadList.size(); i++) {
			if (event.uid.equals(Constant.uploadList.get(i).uid)) {
				Log.i(TAG, "=====i = " + i);
				temp = Constant.uploadList.get(i);
			}
		}

		// The state values 0 and 1 show the badge with the queue size, 2 hides it, and any other
		// state reports the failed image by its curCount.
		if (temp != null && temp.type == 25) {
			if(event.state == 0) {
				mWaitUploadLayout.setVisibility(View.VISIBLE);
				mWaitUploadNum.setText(" " + Constant.uploadList.size() + " ");
				Log.i(TAG, "=====onEvent=== 开始上传");
			}else if (event.state == 1) {
				mWaitUploadLayout.setVisibility(View.VISIBLE);
				mWaitUploadNum.setText(" " + Constant.uploadList.size() + " ");
				progressSetText("正在发布(" + event.curCount + "/"
						+ event.totalCount + ")..");
			} else if (event.state == 2) {// 上传成功
				mWaitUploadLayout.setVisibility(View.GONE);
				progressSetText("正在发布(" + event.curCount + "/"
						+ event.totalCount + ")..");
				Log.i(TAG, "=====onEvent=== 上传完成");
			}else{
				mWaitUploadLayout.setVisibility(View.GONE);
				showToast("第" + event.curCount + "张图片上传失败");
				Log.i(TAG, "=====onEvent=== 上传失败");
			}
		}

		// State -1 closes the screen only for type 25 events, while -2 dismisses the progress
		// dialog whatever the type.
		if (event.state == -1 && event.type == 25){
			Log.i(TAG, "=====onEvent=== 刷新界面");
			mWaitUploadLayout.setVisibility(View.GONE);
			finish();
		}else if (event.state == -2){
			Log.i(TAG, "=====onEvent=== 上传文本内容失败");
			mWaitUploadLayout.setVisibility(View.GONE);
			progressDismiss();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			onBackPressed();
			break;
		case R.id.right:
			if (NetWorkUtil.isNetworkAvailable(context)) {
				// Collapses runs of newlines into one, so "a\n\n\nb" becomes "a\nb". The length
				// checks below therefore count fewer characters than the word-limit hint, which
				// keeps blank lines.
				String content = homeworkContent.getText().toString().trim().replaceAll("\n{1,}", "\n");
				if (!TextUtils.isEmpty(content)) {
					if (content.length() >= minTextLength) {
						if (content.length() <= 2000) {
							if (NetWorkUtil.isNetworkAvailable(context)) {
								progressShow("正在发布..");
								// Starts the timeout timer before either publish path runs.
								handler.postDelayed(runnable, 20);
								changeRightState(false);
								homeWork.content=content;
								homeWork.clsGuid=sp.getClassGuid();
								homeWork.author=sp.getName();
								homeWork.authorGuid=sp.getGuid();
								
								if (photoList.size() == 0) {
									homeWork.imgs="";
									addDetail();
								} else {// 有图片
									String imgs = "";
									// Joins the paths with a trailing comma: ["a","b"] gives
									// "a,b,".
									for (String img : photoList) {
										imgs += img + ",";
									}
									
									homeWork.imgs=imgs;
									
									addPhotosDetail();
								}
							} else {
								showToast("网络无连接");
							}
						} else {
							showToast("作业内容限2000字以内");
						}
					} else {
						showToast("作业内容不能少于" + minTextLength + "字");
					}
				} else {
					showToast("作业内容不能为空");
				}
			} else {
				showToast("网络无连接");
			}
			break;
		case R.id.picture:
			if (SDCardUtil.isSDCardCanUse(context)) {
				if (photoList.size() < 9) {
					// Hands over the current list and the cap of nine, and onActivityResult
					// replaces the list with the returned selection.
					photoUtil.pickMultiPhotos(photoList, 9);
				} else {
					showToast("一次最多上传9张图片...");
				}
			}
			break;
		case R.id.camera:
			if (SDCardUtil.isSDCardCanUse(context)) {
				if (photoList.size() < 9) {
					// Takes a photo only when the stored camera permission flag is set; otherwise
					// a notice dialog is shown.
					if(sp.getCameraPermission()) {
						photoUtil.takePhoto();
					}else{
						ToastUtil.showDialogReviseNoNegative(context, "未授权3A幼教助手使用相机权限!", "知道了");
					}
				} else {
					showToast("一次最多上传9张图片...");
				}
			}
			break;
		case R.id.waitUploadLayout:
			startActivity(new Intent(context, UploadFileDetailActivity.class));
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

		// The multi-picker returns the whole selection, so it replaces the list. Other
		// results add a single photo path when one is returned.
		if (requestCode == PhotoUtil.SELECT_MULTI_PICS_BY_PICK_PHOTO) {
			// The multi-picker result replaces the whole list.
			photoList.clear();
			photoList.addAll(photoUtil.MyOnActivityResultForMultiPhotos(requestCode, resultCode, intent));
		} else {
			Log.i(TAG, "=====回调onActivityResult");
			String picPath = photoUtil.MyOnActivityResult(requestCode, resultCode, intent, "releaseForum");
			if (picPath != null) {
				photoList.add(picPath);
			}
		}

		myAdapter.notifyDataSetChanged();

		if (photoList.size() > 0) {
			mGridView.setVisibility(View.VISIBLE);
		} else {
			mGridView.setVisibility(View.GONE);
		}

		Images.imageUrls = new String[] {};
		for (int i = 0; i < photoList.size(); i++) {
			Images.imageUrls = insert(Images.imageUrls, "file://" + photoList.get(i));
			System.out.println("你好================" + Images.imageUrls[i]);
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	
	/**
	 * Text-only publishing: no upload service is involved, so isUploading is cleared and back will
	 * not offer cancellation.
	 */
	private void addDetail() {
		   isUploading = false;
		   NetAPIManager.requestReturnStrPost(this, "Hhomework/AddHhomeworkV2",homeWork, new DataCallBack() {
		    @Override
		    public void processData(int what, String tag, Object object) {
		     // Every reply, good or bad, ends the timer and the progress dialog before the result
		     // is checked.
		     progressDismiss();
		     handler.removeCallbacks(runnable);
		     curTime = 0;
		     // The reply counts only when what is 1, the body is present and the views still
		     // exist. Success also needs a "result" string containing "true" in the JSON, after
		     // which the server guid goes on the HomeWork that is broadcast.
		     if(what==1&&object!=null && mLeft!=null){
		      String result=JSON.parseObject((String) object).getString("result");
		      String guid=JSON.parseObject((String) object).getString("guid");
		      if(!TextUtils.isEmpty(result) && result.contains("true")){
		       showToast("发布成功");
		       homeWork.guid=guid;
		       EventBus.getDefault().post(homeWork);
		       finish();
		      }else{
		       showToast("发布失败");
		       changeRightState(true);
		      }
		     }else{
		      showToast("发布失败");
		      changeRightState(true);
		     }
		    }
		   });
		  }
	
	
	/**
	 * Requires a non-empty photoList, since the first path seeds the progress entry; onClick calls
	 * this only when photos exist.
	 */
	private void addPhotosDetail() {
		isUploading = true;
		Log.i(TAG, "===addPhotosOrVideoSpeak");
		// The same uid goes into the queue entry, the service intent and the broadcast HomeWork,
		// so progress events and later updates can be matched to this post.
		uid = UUID.randomUUID();
		UpdateProgress updateProgress = new UpdateProgress(0, 0, photoList.size(), 0, photoList.get(0),
				25, 0);
		updateProgress.uid = uid;
		Constant.uploadList.add(updateProgress);

		Intent uploadImgIntent = new Intent(context, UploadFileServieRevise.class);
		uploadImgIntent.putExtra("type", "homeWork");
		uploadImgIntent.putExtra("uid", uid);
		uploadImgIntent.putExtra("homeWork", homeWork);
		uploadImgIntent.putExtra("photoList", photoList);
		startService(uploadImgIntent);

		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < photoList.size(); i++) {
			sb.append("file://" + photoList.get(i)).append(",");
		}
		
		homeWork.imgs=sb.toString();
		homeWork.uid=uid.toString();
		homeWork.guid="-1";
		EventBus.getDefault().post(homeWork);

		// Clearing empties the adapter's shared list before the screen closes.
		photoList.clear();

		finish();
	}

	// 插入数组
	private static String[] insert(String[] arr, String str) {
		// Returns a new array one longer with str appended; arr itself is left as it was.
		int size = arr.length;
		String[] tmp = new String[size + 1];
		System.arraycopy(arr, 0, tmp, 0, size);
		tmp[size] = str;
		return tmp;
	}

	/**
	 * Enables or disables the publish button and gives its text the matching colour.
	 */
	private void changeRightState(boolean canRelease) {
		mRight.setEnabled(canRelease);
		if (canRelease) {
			mRight.setTextColor(Color.parseColor("#ff595959"));
		} else {
			mRight.setTextColor(Color.parseColor("#FFCCCCCC"));
		}
	}

	@Override
	public void onBackPressed() {
		// Leaves at once only when the raw text is empty and no photo is chosen. Text made only of
		// spaces still triggers the discard prompt.
		if (TextUtils.isEmpty(homeworkContent.getText().toString()) && photoList.size() <= 0) {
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
		// Stops the timer so it does not keep posting to this handler after the screen is gone;
		// unregistering pairs with the registration in onCreate.
		handler.removeCallbacks(runnable);
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
