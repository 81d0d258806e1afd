/*
 * Lets the user write an award message with emoticons and attached photos, then submits it in two
 * requests. On submit, if photos are attached, a background thread uploads each one and joins the
 * returned URLs into imgUrl and map's "imgs". It then messages mHandler so that postGanyan runs on
 * the main thread. With no photos, postGanyan is called directly. postGanyan sends map to
 * ActivityInfo/AddSignAward, and only a "true" reply leads addQuwei to post a Speak to
 * MyInfo/AddMySpeak. When that reply is non-null, map is posted on EventBus and the screen
 * finishes. photoList is the shared list behind the grid adapter and Images.imageUrls, and
 * onActivityResult keeps both in step with it.
 */
package com.oblenix.app.activity.revise;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.activity.UploadImageDeleteActivity;
import com.oblenix.app.adapter.SelectedImgsAdapter;
import com.oblenix.app.imagecache.Images;
import com.oblenix.app.model.revise.Speak;
import com.oblenix.app.util.PictureUtil;
import com.oblenix.app.util.SharePreferenceUtil;
import com.oblenix.app.util.ToastUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.net.revise.UploadFileUtil;
import com.oblenix.app.util.revise.ExpressionPageChange;
import com.oblenix.app.util.revise.ExpressionUtil;
import com.oblenix.app.util.revise.PhotoUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class ReviseActiviesGanyanActivity extends BaseActivity implements View.OnClickListener
{
	private Button mLeft;
	private Button mRight;
	private TextView mTitle;
	private ImageView emoticons;
	private ImageView picture;
	private ImageView camera;

	private ViewPager mViewPager;
	private LinearLayout chat_face_container;
	private LinearLayout mDotsLayout;
	private EditText contentET;
	private GridView gridView;
	private String contentStr;

	private PhotoUtil photoUtil;
	private ArrayList<String> photoList;
	private SelectedImgsAdapter gvAdapter;

	private SharePreferenceUtil sp;

	private String guid;
	private Speak mySpeak;
	private String activityName;
	private String prizeItem;

	/**
	 * Request body shared by postGanyan and the EventBus post; holds "content", "guid" and "imgs",
	 * and addQuwei rewrites "imgs" after the server calls.
	 */
	private Map<String, Object> map = new HashMap<String, Object>();

	/**
	 * Comma-separated uploaded URLs with a trailing comma; null until an upload run starts.
	 */
	private String imgUrl;

	Runnable uploadFileRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			// Cleared at the start of each run so a second submit does not keep URLs from an
			// earlier one.
			imgUrl = "";
			for (String filePath : photoList)
			{
				// The path returned by PictureUtil.bitmapToString is uploaded, not the picked path
				// itself.
				filePath = PictureUtil.bitmapToString(filePath);
				System.out.println("filePath===" + filePath);
				File file = new File(filePath);
				if (file != null)
				{
					//上传朋友圈图片
					String result = UploadFileUtil.uploadFile(file,"http://files.example/ashx/FileAPPHeadHandler.ashx?filetype=smsImg",0,photoList.size(), null);
					System.out.println("result========"+result);
					// Only results other than null, empty or "ERR" are kept; a failed upload is
					// dropped and posting still goes ahead with the rest.
					if(result != null && !"".equals(result) && !"ERR".equals(result)){
						imgUrl = imgUrl + result + ",";
					}
				}
			}
			// Strips the trailing comma, e.g. "u1,u2," becomes "u1,u2"; if no upload succeeded the
			// value is "".
			map.put("imgs",imgUrl.length() > 0 ? imgUrl.substring(0, imgUrl.length() - 1) : "");
			// Hands off to the main thread, where postGanyan and its callbacks then run.
			mHandler.sendEmptyMessage(0);
		}
	};

	Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 0:
					postGanyan();
					break;

				default:
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_revise_activies_join);
		initView();
		initData();
	}

	@Override
	protected void initView()
	{
		super.initView();
		mLeft = (Button) findViewById(R.id.left);
		mRight = (Button) findViewById(R.id.right);
		mTitle = (TextView) findViewById(R.id.title);
		mTitle.setText("发表感言");
		mRight.setText("发表");
		mRight.setVisibility(View.VISIBLE);

		contentET = (EditText) findViewById(R.id.content);
		gridView = (GridView) findViewById(R.id.gridView);
		emoticons = (ImageView) findViewById(R.id.emoticons);
		picture = (ImageView) findViewById(R.id.picture);
		camera = (ImageView) findViewById(R.id.camera);
		contentET.setHint("我来发表获奖感言...");
		mLeft.setOnClickListener(this);
		mRight.setOnClickListener(this);
		emoticons.setOnClickListener(this);
		picture.setOnClickListener(this);
		camera.setOnClickListener(this);
		chat_face_container = (LinearLayout) findViewById(R.id.chat_face_container);
		mDotsLayout = (LinearLayout) findViewById(R.id.face_dots_container);
		mViewPager = (ViewPager) findViewById(R.id.face_viewpager);
		mViewPager.setOnPageChangeListener(new ExpressionPageChange(mDotsLayout));
		ExpressionUtil expressionUtil = new ExpressionUtil(context,mViewPager,mDotsLayout,contentET);
		expressionUtil.initStaticFaces();
		expressionUtil.InitViewPager();

	}

	@Override
	protected void initData()
	{
		super.initData();
		sp = getSharePreferenceUtil();
		mySpeak = new Speak();
		guid = getIntent().getStringExtra("guid");
		activityName = getIntent().getStringExtra("activityName");
		prizeItem = getIntent().getStringExtra("prizeItem");
		photoUtil=new PhotoUtil(this);
		photoList=new ArrayList<String>();
		gvAdapter=new SelectedImgsAdapter(getApplicationContext(), photoList, new SelectedImgsAdapter.OnItemClickClass()
		{
			@Override
			public void OnItemClick(View v, int Position, CheckBox checkBox)
			{
				Intent i=new Intent(context,UploadImageDeleteActivity.class);
				i.putExtra("extra_image",Position);
				startActivityForResult(i, 2);
			}
		});
		gridView.setAdapter(gvAdapter);
	}

	@Override
	public void onClick(View v){
		switch (v.getId()) {
			case R.id.left:
	            // The title-bar back button goes through onBackPressed so the same discard prompt
	            // applies.
	            onBackPressed();
				break;
			case R.id.right:
	            contentStr = contentET.getText().toString();
	            if (contentStr != null && contentStr.length() > 0)
	            {
					// Disabled so a second tap cannot submit again; the callbacks of postGanyan
					// and addQuwei turn it back on.
					mRight.setClickable(false);
		            map.put("content", contentStr);
					map.put("guid", guid);
					// With photos, "imgs" is filled in by uploadFileRunnable before postGanyan
					// runs; without photos it is set to "" here.
					if (photoList != null && photoList.size() > 0) {
						new Thread(uploadFileRunnable).start();
					}else{
						map.put("imgs", "");
						postGanyan();
					}
	            }
	            else
	            {
		            showToast("请说点什么哦");
	            }
				break;
			case R.id.emoticons:
				chat_face_container.setVisibility(View.VISIBLE);
				break;
			case R.id.picture:
				// The picked paths arrive later in onActivityResult under
				// SELECT_MULTI_PICS_BY_PICK_PHOTO.
				photoUtil.pickMultiPhotos(photoList, 3);
				chat_face_container.setVisibility(View.GONE);
				break;
			case R.id.camera:
				photoUtil.takePhoto();
				chat_face_container.setVisibility(View.GONE);
				break;
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// A multi-photo pick has all of its paths appended. Other
		// codes add at most one path.
		// The picture preview (UploadImageDeleteActivity, request code 2) hands back the pictures kept.
		if (resultCode == 3 && data != null) {
			// The list is replaced, not merged: "a.jpg,b.jpg" yields two entries, and an empty
			// string yields an empty list.
			photoList.clear();
			photoList.addAll(Arrays.asList(TextUtils.split(data.getBundleExtra("data").getString("delImgUrl"), ",")));
		} else if (requestCode == PhotoUtil.SELECT_MULTI_PICS_BY_PICK_PHOTO) {
			photoList.addAll(photoUtil.MyOnActivityResultForMultiPhotos(requestCode, resultCode, data));
		} else {
			Log.i(TAG, "=====回调onActivityResult");
			// A null path adds nothing, but the adapter and image array are still refreshed below.
			String picPath = photoUtil.MyOnActivityResult(requestCode, resultCode, data, "releaseForum");
			if (picPath != null) {
				photoList.add(picPath);
			}
		}
		gvAdapter.notifyDataSetChanged();
		Images.imageUrls = new String[0];
		for(int i =0;i< photoList.size();i++){
			Images.imageUrls = insert(Images.imageUrls,"file://" + photoList.get(i));
			System.out.println("你好================" + Images.imageUrls[i]);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	// 用于添加list列表的数据
	private static String[] insert(String[] arr, String str) {
		int size = arr.length;
		String[] tmp = new String[size + 1];
		System.arraycopy(arr, 0, tmp, 0, size);
		tmp[size] = str;
		return tmp;
	}

	/**
	 * Only the exact reply true continues to addQuwei; any other reply, or none, re-enables submit.
	 */
	public void postGanyan(){
		// Expects map to already hold "content", "guid" and "imgs"; the callback decides whether
		// addQuwei runs.
		NetAPIManager.requestReturnStrPost(this, "ActivityInfo/AddSignAward", map, new DataCallBack()
		{

			@Override
			public void processData(int code, String tag, Object obj)
			{
				if (obj != null)
				{
					String result = obj.toString();
					System.out.println("result:"+result);
					if("true".equals(result)){
						addQuwei();
					}
					else{
						mRight.setClickable(true);
						showToast("发表失败");
					}
				}
				else
				{
					mRight.setClickable(true);
				}
			}
		});
	}
	/**
	 * Content gets the activity and prize appended, e.g. "Thanks" with "Draw" and "Cup" becomes
	 * "Thanks[Draw - Cup]"; imgs is set only when an upload run left a non-empty imgUrl, with its
	 * trailing comma removed.
	 */
	public void addQuwei(){
		mySpeak.limit = 4;
		mySpeak.userGuid = sp.getGuid();
		mySpeak.content = contentStr + "[" + activityName + " - " +prizeItem + "]";
		if(imgUrl != null && imgUrl.length() > 0){
			mySpeak.imgs = imgUrl.substring(0, imgUrl.length() - 1);
		}
		NetAPIManager.requestReturnStrPost(this, "MyInfo/AddMySpeak", mySpeak, new DataCallBack()
		{
			@Override
			public void processData(int code, String tag, Object obj)
			{
				// Re-enabled on any reply, before obj is checked, so a null reply also frees the
				// button.
				mRight.setClickable(true);
				if (obj != null)
				{
					showToast("发表成功");
					contentET.setText("");
					// The caller receives result code 100 when this screen finishes.
					setResult(100);
					if (photoList == null || photoList.size() == 0) {
						EventBus.getDefault().post(map);
					} else {
						StringBuffer sb = new StringBuffer();
						for (int i = 0;i<photoList.size();i++) {
							sb.append("file://" +photoList.get(i)).append(",");
						}
						map.put("imgs", sb.toString());
						EventBus.getDefault().post(map);

					}
					finish();
				}
			}
		});
	}
	@Override
	public void onBackPressed()
	{
		// Leaves without asking only when the text is empty and no photo is attached; otherwise
		// the dialog's confirm button dismisses it and finishes.
		if(TextUtils.isEmpty(contentET.getText().toString()) && photoList.size()<=0){
			finish();
		}else{
			ToastUtil.showDialogRevise(context, "已填写的内容将丢失,确定离开吗？", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
					finish();
				}
			});
		}
	}
}
