/*
 * Lets the user edit an existing activity sign-up: the text, the sign-up id, any rejection reason,
 * an existing photo list and whether photos are required all arrive as intent extras and pre-fill
 * the screen. Photos, at most 6, come from the multi-picker or the camera through onActivityResult
 * into photoList, which the grid adapter and the upload runnable also use. Submitting puts content
 * and guid into the shared map. When there are photos, a worker thread uploads them, writes "imgs"
 * and signals mHandler, which calls goJoin to post the map to ActivityInfo/UpdateSign.
 */
package com.oblenix.app.activity.revise;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.adapter.revise.ReviseGridViewAddApeakAdapter;
import com.oblenix.app.imagecache.Images;
import com.oblenix.app.util.PictureUtil;
import com.oblenix.app.util.SharePreferenceUtil;
import com.oblenix.app.util.ToastUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.net.revise.UploadFileUtil;
import com.oblenix.app.util.revise.ExpressionPageChange;
import com.oblenix.app.util.revise.ExpressionUtil;
import com.oblenix.app.util.revise.HttpUrlUtils;
import com.oblenix.app.util.revise.PhotoUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

//修改报名
public class ReviseActiviesJoinUpdateActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout chat_face_container, mDotsLayout;
	private TextView mTitle;
	private Button mLeft, mRight;
	private ImageView emoticons, picture, camera;
	private GridView gridView;
	private EditText contentET;
	private ReviseGridViewAddApeakAdapter gvAdapter;
	/**
	 * Holds either network URLs from the earlier sign-up or local file paths from the picker or
	 * camera; the upload runnable tells them apart per entry.
	 */
	private ArrayList<String> photoList;
	private PhotoUtil photoUtil;
	private SharePreferenceUtil sp;
	private String contentStr, signGuid,invalidReson;
	private ViewPager mViewPager;
	/**
	 * Request parameters built in steps: onClick sets content and guid, then either onClick or the
	 * upload thread sets imgs before goJoin sends them.
	 */
	private Map<String, Object> map;
	/**
	 * 1 means photos are required for this activity; any other value, including the default 0 when
	 * the extra is missing, makes them optional.
	 */
	private int signupNeedPics = 0;
	private TextView refuseReson;
	private String content;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_revise_activies_join);
		// initView must run first, since initData writes the hint, rejection text, content and
		// adapter into the views it looks up.
		initView();
		initData();
	}

	@Override
	protected void initView() {
		super.initView();
		mLeft = (Button) findViewById(R.id.left);
		mRight = (Button) findViewById(R.id.right);
		mTitle = (TextView) findViewById(R.id.title);
		mTitle.setText("修改报名");
		mRight.setText("提交");
		mRight.setVisibility(View.VISIBLE);
		contentET = (EditText) findViewById(R.id.content);
		gridView = (GridView) findViewById(R.id.gridView);
		emoticons = (ImageView) findViewById(R.id.emoticons);
		emoticons.setVisibility(View.GONE);
		picture = (ImageView) findViewById(R.id.picture);
		camera = (ImageView) findViewById(R.id.camera);
		refuseReson = (TextView) findViewById(R.id.refuseReson);
		mLeft.setOnClickListener(this);
		mRight.setOnClickListener(this);
		picture.setOnClickListener(this);
		camera.setOnClickListener(this);
		chat_face_container = (LinearLayout) findViewById(R.id.chat_face_container);
		mDotsLayout = (LinearLayout) findViewById(R.id.face_dots_container);
		mViewPager = (ViewPager) findViewById(R.id.face_viewpager);
		mViewPager.setOnPageChangeListener(new ExpressionPageChange(mDotsLayout));
		// Wires the face pager to contentET so a chosen face is inserted into the text being
		// edited.
		ExpressionUtil expressionUtil = new ExpressionUtil(context, mViewPager, mDotsLayout, contentET);
		expressionUtil.initStaticFaces();
		expressionUtil.InitViewPager();
	}

	@Override
	protected void initData() {
		super.initData();
		sp = getSharePreferenceUtil();
		content = this.getIntent().getStringExtra("content");
		signGuid = this.getIntent().getStringExtra("signGuid");
		signupNeedPics = this.getIntent().getIntExtra("signupNeedPics", 0);
		invalidReson = getIntent().getStringExtra("invalidReson");
		// May be null when the extra is absent; it is replaced by an empty list below before
		// anything reads its size.
		photoList = getIntent().getStringArrayListExtra("photoList"); 
		if(signupNeedPics ==1){
			contentET.setHint("本活动需上传图片且最多上传6张哦...");
		}
		if(invalidReson!=null&&invalidReson.length()>0){
			refuseReson.setVisibility(View.VISIBLE);
			refuseReson.setText("被拒原因："+invalidReson);
		}
		SpannableString emojiStr = ExpressionUtil.parseEmoji(context, content);
		contentET.setText(emojiStr);
		// Uses the length of the parsed span rather than of the raw string, so the cursor lands at
		// the end of what is shown.
		contentET.setSelection(emojiStr.length());
		photoUtil = new PhotoUtil(this);
		if (photoList == null)
			photoList = new ArrayList<String>();
		map = new HashMap<String, Object>();
		gvAdapter = new ReviseGridViewAddApeakAdapter(getApplicationContext(), photoList, gridView);
		gridView.setAdapter(gvAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.right:
			contentStr = contentET.getText().toString();
			// toString never returns null here, so the real check is for empty text; text of only
			// spaces passes.
			if (contentStr == null || contentStr.length() <= 0) {
				showToast("请先说点什么哦");
				return;
			}
			map.put("content", contentStr);
			map.put("guid", signGuid);
			// Three outcomes: photos required but none gives a toast; any photos go to the upload
			// thread; optional with none sends imgs as "" and calls goJoin at once.
			if(signupNeedPics ==1){
				if (photoList == null || photoList.size() <= 0) {
					showToast("参与本活动需上传照片的哦");
					return;
				}else{
					progressShow("正在保存，请稍后...");
					new Thread(uploadFileRunnable).start();
				}
			}else{
				if (photoList == null || photoList.size() <= 0) {
					map.put("imgs", "");
					progressShow("正在保存，请稍后...");
					goJoin();
				}else{
					progressShow("正在保存，请稍后...");
					new Thread(uploadFileRunnable).start();
				}
			}
			break;
		case R.id.picture:
			// The cap is checked against the current count; the picker gets the list and the limit
			// of 6.
			if (photoList.size() < 6) {
				photoUtil.pickMultiPhotos(photoList, 6);
			} else {
				showToast("最多只能上传6张片");
			}
			chat_face_container.setVisibility(View.GONE);
			break;
		case R.id.camera:
			if (photoList.size() < 6) {
				photoUtil.takePhoto();
			} else {
				showToast("最多只能上传6张片");
			}
			chat_face_container.setVisibility(View.GONE);
			break;
		case R.id.emoticons:
			chat_face_container.setVisibility(chat_face_container.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The multi-picker returns the whole selection, so it replaces the list; any
		// other code yields at most one camera path, which is appended.
		if (requestCode == PhotoUtil.SELECT_MULTI_PICS_BY_PICK_PHOTO) {
			photoList.clear();
			photoList.addAll(photoUtil.MyOnActivityResultForMultiPhotos(requestCode, resultCode, data));
		} else {
			// 从相机或拍照返回值
			String picPath = photoUtil.MyOnActivityResult(requestCode, resultCode, data, "releaseForum");
			if (picPath != null) {
				photoList.add(picPath);
			}
		}
		gvAdapter.notifyDataSetChanged();
		Images.imageUrls = new String[0];
		for (int i = 0; i < photoList.size(); i++) {
			Images.imageUrls = insert(Images.imageUrls, "file://" + photoList.get(i));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Returns a new array one longer with str last, leaving arr unchanged; a length-2 array
	 * becomes length 3 with str at index 2.
	 */
	private static String[] insert(String[] arr, String str) {
		int size = arr.length;
		String[] tmp = new String[size + 1];
		System.arraycopy(arr, 0, tmp, 0, size);
		tmp[size] = str;
		return tmp;
	}

	/**
	 * 上传服务器端
	 */
	Runnable uploadFileRunnable = new Runnable() {
		@Override
		public void run() {
			// Collects the image list as comma-joined text; URLs already on the server are kept as
			// they are instead of being uploaded again.
			String imgUrl = "";
			for (String filePath : photoList) {

				if (HttpUrlUtils.isNetUrl(filePath)) {
					imgUrl += filePath + ",";
				} else {
					// The local path is replaced by the path bitmapToString returns, and that file
					// is the one uploaded.
					filePath = PictureUtil.bitmapToString(filePath);
					File file = new File(filePath);
					if (file != null) {
						String result = UploadFileUtil.uploadFile(file, "http://file.example/ashx/FileAPPHeadHandler.ashx?filetype=smsImg", 0, photoList.size(), null);
						// A null, empty or "ERR" reply drops that photo from imgs without stopping
						// the rest; when photos are required it stops the save and reports the failure.
						if (result != null && !"".equals(result) && !"ERR".equals(result)) {
							imgUrl += result + ",";
						} else if (signupNeedPics == 1) {
							mHandler.sendEmptyMessage(1);
							return;
						}
					}
				}
			}
			// Strips the trailing comma, e.g. "a,b," becomes "a,b".
			map.put("imgs", imgUrl.length() > 0 ? imgUrl.substring(0, imgUrl.length() - 1) : "");
			// Runs on the worker thread, so the request is handed back to mHandler rather than
			// started from here.
			mHandler.sendEmptyMessage(0);
		}
	};

	/**
	 * Built when the activity is constructed, so its messages are handled on that thread, where
	 * goJoin and the toasts run.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				goJoin();
				break;
			case 1:
				// On failure the progress dialog is closed here; on success it stays until the
				// goJoin callback closes it.
				progressDismiss();
				showToast("修改失败，请稍后重试");
				break;
			}
		}
	};
	
	public void goJoin() {
		// Sends the content, guid and imgs collected in map; the callback gets the reply as obj.
		NetAPIManager.requestReturnStrPost(ReviseActiviesJoinUpdateActivity.this, "ActivityInfo/UpdateSign", map, new DataCallBack() {
			@Override
			public void processData(int code, String tag, Object obj) {
				if (obj != null) {
					String result = obj.toString();
					progressDismiss();
					// Only the exact replies "true" and "false" produce a toast.
					if ("true".equals(result)) {
						showToast("修改成功，期待好运吧");
						// The text is cleared before the user is taken to the
						// ReviseActiviesYoujiangMyActivity screen; this activity is not finished
						// here.
						contentET.setText("");
						startActivity(new Intent(context, ReviseActiviesYoujiangMyActivity.class));
					} else if ("false".equals(result)) {
						showToast("修改失败，请稍后重试");
					}
				}
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		// Leaves at once only when the trimmed text is empty and no photos are listed; otherwise a
		// confirmation dialog is shown, whose button closes the dialog and finishes.
		if (TextUtils.isEmpty(contentET.getText().toString().trim()) && photoList.size() <= 0) {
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
}
