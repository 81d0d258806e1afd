/*
 * Screen for writing a review of an ordered item. It shows the item's image and name from the
 * "SOrderBody" intent extra. It collects up to 360 characters of text and up to 9 photos, plus an
 * anonymity checkbox. On submit, text-only reviews are posted directly through NetAPIManager.
 * Reviews with photos are handed to UploadFileServieRevise and registered in Constant.uploadList
 * under a random UUID. Progress for that upload then comes back as UpdateProgress events on
 * EventBus. Either path posts "refresh_s_comment" on success and closes the screen.
 */
package com.oblenix.app.activity.revise;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.adapter.revise.ReviseGridViewAddApeakAdapter;
import com.oblenix.app.model.NutritionalDiet;
import com.oblenix.app.model.eventbus.Permission;
import com.oblenix.app.model.eventbus.UpdateProgress;
import com.oblenix.app.model.revise.SOrderBody;
import com.oblenix.app.service.revise.UploadFileServieRevise;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.ToastUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.revise.PhotoUtil;
import com.oblenix.app.util.revise.SDCardUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * 服务评论
 */
public class ReviseSAddCommentActivity extends BaseActivity {

	@Bind(R.id.left)
	Button mLeft;
	@Bind(R.id.right)
	Button mRight;
	@Bind(R.id.title)
	TextView mTitle;
	@Bind(R.id.waitUploadLayout)
	LinearLayout mWaitUploadLayout;// 待上传和正在上传布局
	@Bind(R.id.waitUploadNum)
	TextView mWaitUploadNum; // 显示待上传和发表的数量

	@Bind(R.id.imageView)
	ImageView imageView;
	@Bind(R.id.name)
	TextView name;
	@Bind(R.id.checkBox)
	CheckBox checkBox;
	@Bind(R.id.picture)
	ImageView picture;
	@Bind(R.id.camera)
	ImageView camera;
	@Bind(R.id.content)
	EditText content;
	@Bind(R.id.gridView)
	GridView gridView;
	@Bind(R.id.wordLength)
	TextView wordLength;

	/**
	 * Built over photoList. onActivityResult changes that list in place and then calls
	 * notifyDataSetChanged to refresh the grid.
	 */
	private ReviseGridViewAddApeakAdapter myAdapter;
	private PhotoUtil photoUtil;
	/** 要上传到服务器的照片的路径 */
	private ArrayList<String> photoList = new ArrayList<>();

	private String projectGuid = "";
	NutritionalDiet diet = null;

	SOrderBody mSOrderBody;
	String orderNo;
	/**
	 * One limit drives both the live counter text and the length check on submit.
	 */
	int maxLength = 360;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.revise_activity_add_comment);
		// Views must be bound before initView and initData, because both write to them. EventBus
		// registration is undone in onDestroy.
		ButterKnife.bind(this);
		EventBus.getDefault().register(this);
		initView();
		initData();
	}

	@Override
	protected void onResume() {
		// Each resume sets the stored camera flag back to true, so the camera button calls
		// takePhoto again rather than showing the denial dialog.
		sp.setCameraPermission(true);
		super.onResume();
	}

	protected void initData() {
		super.initData();
		// The launching intent must carry a SOrderBody. If it is absent, the next line throws on
		// mSOrderBody.img.
		mSOrderBody = (SOrderBody) getIntent().getSerializableExtra("SOrderBody");
		orderNo = getIntent().getStringExtra("orderNo");

		BaseApplication.displayPictureImage(imageView, mSOrderBody.img);
		name.setText(mSOrderBody.itemName);

		photoUtil = new PhotoUtil(this);
		// 适配器
		myAdapter = new ReviseGridViewAddApeakAdapter(getApplicationContext(), photoList, gridView);
		gridView.setAdapter(myAdapter);

	}

	protected void initView() {
		super.initView();
		mTitle.setText("评价");
		mRight.setText("提交");
		mRight.setVisibility(View.VISIBLE);

		content.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Counts characters after trimming. For example, typing "  good " shows "4/360字".
				wordLength.setText(s.toString().trim().length() + "/" + maxLength + "字");
			}
		});
	}

	/**
	 * Matches the event to a queued upload by uid. The loop does not break, so if several entries
	 * share the uid, the last one wins. Per-state UI changes only apply to entries whose type is
	 * 31. Completion is handled separately below.
	 */
	public void onEventMainThread(UpdateProgress updateProgress) {
		UpdateProgress temp = null;
		for (int i = 0; i < Constant.uploadList.size(); i++) {
			if (updateProgress.uid.equals(Constant.uploadList.get(i).uid)) {
				Log.i(TAG, "=====i = " + i);
				temp = Constant.uploadList.get(i);
			}
		}
		if (temp != null && temp.type == 31) {
			Log.i(TAG, "=====onEvent");
			if (updateProgress.state == 0) {
				mWaitUploadLayout.setVisibility(View.VISIBLE);
				mWaitUploadNum.setText(" " + Constant.uploadList.size() + " ");
				Log.i(TAG, "=====onEvent=== 开始上传");
			} else if (updateProgress.state == 1) {
				mWaitUploadLayout.setVisibility(View.VISIBLE);
				mWaitUploadNum.setText(" " + Constant.uploadList.size() + " ");
				// The curCount/totalCount pair is shown in the progress dialog, for example
				// "正在发表(2/5)..".
				progressSetText("正在发表(" + updateProgress.curCount + "/" + updateProgress.totalCount + ")..");
			} else if (updateProgress.state == 2) {
				mWaitUploadLayout.setVisibility(View.GONE);
				Log.i(TAG, "=====onEvent=== 上传完成");// 上传图片成功
				progressSetText("正在发表(" + updateProgress.curCount + "/" + updateProgress.totalCount + ")..");
			} else if (updateProgress.state == 3) {
				mWaitUploadLayout.setVisibility(View.GONE);
				Log.i(TAG, "=====onEvent=== 上传失败");
				// mediaType selects the failure message: 0 reports which image number failed, 1
				// reports a video failure.
				if (temp.mediaType == 0) {// 上传图片失败
					showToast("第" + updateProgress.curCount + "张图片上传失败");
				} else if (temp.mediaType == 1) {
					showToast("视频上传失败");
				}

			}
		}

		// Tests the event's own type, not the queued entry's. A text-stage result closes the
		// screen even when no uploadList entry matched.
		if (updateProgress.type == 31 && updateProgress.state == -1) { // 上传文本内容成功
			mWaitUploadLayout.setVisibility(View.GONE);
			progressDismiss();
			EventBus.getDefault().post("refresh_s_comment"); // 通知商品评论页面刷新
			finish();
		} else if (updateProgress.state == -2 && updateProgress.type == 31) { // 上传文本内容失败
			mWaitUploadLayout.setVisibility(View.GONE);
			Log.i(TAG, "=====onEvent=== 上传文本内容失败");
			progressDismiss();
		}

	}

	/**
	 * Only type 0 is acted on. It shows the camera-permission dialog.
	 */
	public void onEventMainThread(Permission permission) {
		if (permission.type == 0) {
			ToastUtil.showDialogReviseNoNegative(context, "未授权３Ａ幼教助手使用相机权限!", "知道了");
		}

	}

	@OnClick({ R.id.left, R.id.right, R.id.picture, R.id.camera, R.id.waitUploadLayout })
	public void click(View v) {

		switch (v.getId()) {
		case R.id.left:
			onBackPressed();
			break;
		case R.id.right:
			if (NetWorkUtil.isNetworkAvailable(context)) {
				String text = content.getText().toString();
				// Empty text is allowed when at least one photo is attached. The rejection applies
				// only when both are empty.
				if (TextUtils.isEmpty(text) && photoList.size() == 0) {
					showToast("评价内容不能为空");
				} else if (text.length() <= maxLength) {
					if (photoList.size() == 0) {
						progressShow("正在发表..");
						addTextSComment();
					} else {
						addPhotosSComment();
					}
				} else {
					showToast("限制" + maxLength + "字以内");
				}

			} else {
				showToast("网络不可用");
			}

			break;
		case R.id.picture:
			if (!SDCardUtil.isSDCardCanUse(context)) {
				break;
			}

			// The cap is 9 in total. The picker receives the current list and the maximum, and its
			// result replaces the list in onActivityResult.
			if (photoList.size() < 9) {
				photoUtil.pickMultiPhotos(photoList, 9);
			} else {
				showToast("一次最多上传9张图片...");
			}
			break;
		case R.id.camera:
			if (!SDCardUtil.isSDCardCanUse(context)) {
				break;
			}
			if (photoList.size() < 9) {
				// The stored flag is set false elsewhere. Here it only decides between opening the
				// camera and showing the denial dialog.
				if (sp.getCameraPermission())
					photoUtil.takePhoto();
				else {
					ToastUtil.showDialogReviseNoNegative(context, "未授权３Ａ幼教助手使用相机权限!", "知道了");
				}
			} else {
				showToast("一次最多上传9张图片...");
			}
			break;
		case R.id.waitUploadLayout:
			startActivity(new Intent(context, UploadFileDetailActivity.class));
			break;
		}
	}

	/**
	 * Called only when photoList is non-empty; photoList.get(0) below relies on that.
	 */
	private void addPhotosSComment() {
		// 上传包含图片的评价
		Log.i(TAG, "评价=====发表包含图片的评价");
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("activeGuid", mSOrderBody.activeGuid);
		hashMap.put("orderNo", orderNo);
		hashMap.put("content", content.getText().toString().trim());
		// A checked box sends empty userName and headurl, so the review is posted without the
		// user's name or avatar.
		if (checkBox.isChecked()) {
			hashMap.put("userName", "");
			hashMap.put("headurl", "");
		} else {
			hashMap.put("userName", sp.getName());
			hashMap.put("headurl", sp.getImg());
		}

		progressShow("正在上传评论..");
		// Paths are joined with a trailing comma. For example, two photos give "a.jpg,b.jpg,".
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < photoList.size(); i++) {
			sb.append(photoList.get(i)).append(",");
		}

		hashMap.put("imgs", sb.toString());
		// The same UUID goes into the uploadList entry and the service intent. This is how
		// onEventMainThread matches progress events back to this upload.
		UUID uid = UUID.randomUUID();
		UpdateProgress updateProgress = new UpdateProgress(0, 0, photoList.size(), 0, photoList.get(0), 31, 0);

		updateProgress.uid = uid;
		Constant.uploadList.add(updateProgress);
		Intent uploadImgIntent = new Intent(context, UploadFileServieRevise.class);
		uploadImgIntent.putExtra("type", "SComment");
		uploadImgIntent.putExtra("uid", uid);
		uploadImgIntent.putExtra("SComment", hashMap);
		uploadImgIntent.putExtra("photoList", photoList);
		startService(uploadImgIntent);
	}

	/**
	 * Posts the text-only review in one request. Unlike the photo path, the result comes back in a
	 * callback rather than as EventBus events.
	 */
	private void addTextSComment() {
		Log.i(TAG, "评价=====发表纯文字的评价");
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("activeGuid", mSOrderBody.activeGuid);
		hashMap.put("orderNo", orderNo);
		hashMap.put("content", content.getText().toString().trim());
		hashMap.put("imgs", "");
		if (checkBox.isChecked()) {
			hashMap.put("userName", "");
			hashMap.put("headurl", "");
		} else {
			hashMap.put("userName", sp.getName());
			hashMap.put("headurl", sp.getImg());
		}

		progressShow("正在保存..");
		NetAPIManager.requestReturnStrPost(this, "Mall/AddMallReview", hashMap, new DataCallBack() {

			@Override
			public void processData(int what, String url, Object msg) {
				progressDismiss();
				// The binder's unbind nulls mTitle, so a response that arrives after the views are
				// gone is treated as a failure and not processed.
				if (what == 1 && msg != null && mTitle != null) {
					JSONObject jsonObject = JSON.parseObject(msg.toString());
					int code = jsonObject.getIntValue("code");
					String msgStr = jsonObject.getString("message");
					// Only a response code of 1 counts as success. Any other code, or a request
					// failure, shows the same "保存失败" toast.
					if (code == 1) {
						EventBus.getDefault().post("refresh_s_comment"); // 通知商品评论页面刷新
						onBackPressed();
					} else {
						showToast("保存失败");
					}
				} else {
					showToast("保存失败");
				}

			}
		});

	}

	/**
	 * 返回图片的地址，添加到gridview中
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any code other than the multi-picker's is treated as a camera result.
		if (requestCode == PhotoUtil.SELECT_MULTI_PICS_BY_PICK_PHOTO) {
			// The multi-picker returns the whole selection. The list is therefore replaced, not
			// appended to, and a null result leaves it unchanged.
			List<String> list = photoUtil.MyOnActivityResultForMultiPhotos(requestCode, resultCode, data);
			if (list != null) {
				photoList.clear();
				photoList.addAll(list);
			}
		} else {
			sp.setCameraPermission(true);
			String picPath = photoUtil.MyOnActivityResult(requestCode, resultCode, data, "releaseForum");
			if (picPath != null) {
				// Only adds a camera photo whose file exists with content. Since File.length() is
				// 0 for a missing file, a cancelled or failed capture is skipped.
				if (new File(picPath).length() != 0) {
					photoList.add(picPath);
				}
			}
		}
		// The grid is only ever made visible here, never hidden again.
		if (photoList.size() > 0) {
			gridView.setVisibility(View.VISIBLE);
		}
		myAdapter.notifyDataSetChanged();

	}

	@Override
	protected void onDestroy() {
		// Unregistering before super.onDestroy stops events from reaching this destroyed screen.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

}
