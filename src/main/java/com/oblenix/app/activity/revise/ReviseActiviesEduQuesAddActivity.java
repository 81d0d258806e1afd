/*
 * Lets the user write a question with a title, a body of up to 2000 counted characters, an even
 * point reward and up to six photos, then submits it. On submit the fields are checked and the
 * shared map of request values is filled. With no photos, the map is posted straight to
 * Edu/AddEduQa through NetAPIManager. With photos, an UpdateProgress entry is added to
 * Constant.uploadList, the map and photos are handed to UploadFileServieRevise, and the activity
 * closes. A 20 ms Handler tick times the upload and aborts it after five minutes, while progress
 * events arrive through EventBus and are matched to this upload by its UUID.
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
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.adapter.revise.ReviseGridViewAddApeakAdapter;
import com.oblenix.app.imagecache.Images;
import com.oblenix.app.model.eventbus.RecomendHashMap;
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
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 儿教问题编辑
 * 
 */
public class ReviseActiviesEduQuesAddActivity extends BaseActivity implements View.OnClickListener{

	private Button mLeft,mRight;
	private TextView mTitle;
	private LinearLayout mWaitUploadLayout;
	private TextView mWaitUploadNum;
	private ImageView picture,camera,emoticons;
	private EditText titleET,contentET; //标题,内容
	private TextView mWordLimit; //字数限制
	private EditText numEdt; 
	private Button reduceBtn,addBtn;
	private GridView gridView;
	private LinearLayout chat_face_container;
	private LinearLayout mDotsLayout;
	private ViewPager mViewPager;
	private SharePreferenceUtil sp;
	private PhotoUtil photoUtil;
	private ArrayList<String> photoList; 			//图片路径记录
	private ReviseGridViewAddApeakAdapter myAdapter;
	private String projectGuid; //项目编号
	/**
	 * Holds the request values (title, content, guid, points, imgs and optionally projectGuid).
	 * The same map is later posted on EventBus as the result payload.
	 */
	private Map<String, Object> map = new RecomendHashMap<String, Object>();
	/**
	 * Kept even and, once a value has been entered, either 0 or at least 2 by the numEdt watcher
	 * and the submit handler.
	 */
	private int points = 2; //打赏积分,默认2积分
	/**
	 * Last text seen by numEdt's onTextChanged, read back in afterTextChanged.
	 */
	private CharSequence temp;
	private ArrayList<String> tempPhotoList;
	/**
	 * Re-armed by onResume and by any non-picker activity result, so a second camera tap before
	 * either happens shows the permission dialog instead of opening the camera.
	 */
	private boolean isCameraPermission = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_revise_activies_eduques_add);
		// Registered before any upload can start, so onEventMainThread receives progress events.
		// onDestroy unregisters it.
		EventBus.getDefault().register(this);
		// initView must run first because initData builds the adapter on gridView.
		initView();
		initData();
	}

	@Override
	protected void onResume() {
		isCameraPermission = true;
		super.onResume();
	}

	@Override
	protected void initData() {
		super.initData();
		sp = getSharePreferenceUtil();
		photoUtil = new PhotoUtil(this);
		photoList = new ArrayList<String>();
		tempPhotoList = new ArrayList<String>();
		projectGuid = getIntent().getStringExtra("projectGuid");
		// The adapter shares photoList, so every change to the list must be followed by
		// notifyDataSetChanged.
		myAdapter = new ReviseGridViewAddApeakAdapter(getApplicationContext(), photoList, gridView);
		gridView.setAdapter(myAdapter);


		handler = new Handler()
		{
			public void handleMessage(android.os.Message msg)
			{
				switch (msg.what)
				{
					case 0:
						int cur = (Integer) msg.obj;
						// The runnable adds 20 per tick, so 300000 means 15000 ticks of 20 ms, or
						// five minutes. At that point this upload's entry is removed from the
						// shared list and the form is unlocked.
						if(cur>=300000){ //5分钟进行清除操作 
							isUploading = false;
							for(int i=0;i<Constant.uploadList.size();i++){
								UpdateProgress temp = Constant.uploadList.get(i);
								if(uid!=null&&uid.equals(Constant.uploadList.get(i).uid)){
									Constant.uploadList.remove(temp);
									break;
								}	
							}
							handler.removeCallbacks(runnable);
							progressDismiss();
							showToast("上传超时,请重新上传");
							mRight.setClickable(true);
							mWaitUploadLayout.setVisibility(View.GONE);
							curTime = 0;
						}
						break;

				}
				super.handleMessage(msg);
			};
		};
		//上传计时,每20毫秒累加一次
		runnable = new Runnable()
		{
			@Override
			public   void  run()
			{
				// Stops rescheduling once curTime reaches 300000. The last pass runs at 299980 and
				// adds 20, which makes the handler's timeout check fire exactly once.
				if(curTime <= 299980) {
					Message message = new Message();
					curTime+=20;
					message.obj =curTime;
					message.what = 0;
					handler.sendMessage(message);
					handler.postDelayed(this, 20);
				}
			}
		};



		mDialog. setOnKeyListener( new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey (DialogInterface dialog, int keyCode, KeyEvent event) {
				// Dismisses the progress dialog on the first back press during an upload.
				// Returning false still lets the dialog handle the key itself.
				if (keyCode == KeyEvent. KEYCODE_BACK && event.getRepeatCount() == 0) {
					if(isUploading)
						dialog.dismiss();

				}
				return false;
			}
        });
	}

	/**
	 * Non-null while the cancel dialog is showing, so repeated back key events don't stack more
	 * dialogs.
	 */
	DialogUtil dialogUtil = null;
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		switch (event.getKeyCode()) {
			case KeyEvent. KEYCODE_BACK:
				// Back is only intercepted while a photo upload is running. super.dispatchKeyEvent
				// still runs below in every case.
				if(isUploading&&dialogUtil ==null) {
					dialogUtil = ToastUtil.showDialogRevise(context, "确定取消上传？", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							boolean isDelete = false;
							for(int i=0;i<Constant.uploadList.size();i++){
								UpdateProgress temp = Constant.uploadList.get(i);
								// The first entry whose uid matches is removed, which drops this
								// activity's upload from the shared queue.
								if(uid!=null&&uid.equals(Constant.uploadList.get(i).uid)){
									Constant.uploadList.remove(temp);
									showToast("上传已取消..");
									break;
								}
								if(!isDelete&&i==Constant.uploadList.size()-1){
									showToast("上传已完成,取消失败");
								}
							}
							handler.removeCallbacks(runnable);
							progressDismiss();
							mWaitUploadLayout.setVisibility(View.GONE);
							curTime = 0;
							isUploading = false;
							dialogUtil = null;
						}
					}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// Choosing to keep uploading brings the progress dialog back.
							progressShow("正在发表..");
							dialogUtil = null;
						}
					});
					dialogUtil.setCancelable(false);
					// Returning true consumes every key, so the back key cannot close this dialog;
					// only its buttons can.
					dialogUtil.setOnKeyListener(new DialogInterface.OnKeyListener() {
						@Override
						public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
							if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

							}
							return true;
						}
					});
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
		mTitle.setText("编辑问题");
		mRight.setText("提问");
		mRight.setVisibility(View.VISIBLE);
		mLeft.setOnClickListener(this);
		mRight.setOnClickListener(this);

		mWaitUploadLayout = (LinearLayout) findViewById(R.id.waitUploadLayout);
		mWaitUploadNum = (TextView) findViewById(R.id.waitUploadNum);
		mWaitUploadLayout.setOnClickListener(this);

		titleET = (EditText) findViewById(R.id.titleET);
		contentET = (EditText) findViewById(R.id.content);
		mWordLimit = (TextView) findViewById(R.id.wordLimit);
		numEdt = (EditText) findViewById(R.id.numEdt);
		reduceBtn = (Button) findViewById(R.id.reduceBtn);
		addBtn = (Button) findViewById(R.id.addBtn);

		gridView = (GridView) findViewById(R.id.gridView);
		emoticons = (ImageView) findViewById(R.id.emoticons);
		emoticons.setVisibility(View.GONE);
		picture = (ImageView) findViewById(R.id.picture);
		camera = (ImageView) findViewById(R.id.camera);
		emoticons.setOnClickListener(this);
		picture.setOnClickListener(this);
		camera.setOnClickListener(this);
		reduceBtn.setOnClickListener(this);
		addBtn.setOnClickListener(this);

		chat_face_container = (LinearLayout) findViewById(R.id.chat_face_container);
		mDotsLayout = (LinearLayout) findViewById(R.id.face_dots_container);
		mViewPager = (ViewPager) findViewById(R.id.face_viewpager);
		mViewPager.setOnPageChangeListener(new ExpressionPageChange(mDotsLayout));
		// Emoticons picked from the pager are inserted into contentET.
		ExpressionUtil expressionUtil = new ExpressionUtil(context, mViewPager, mDotsLayout, contentET);
		expressionUtil.initStaticFaces();
		expressionUtil.InitViewPager();

		//字数限制
		TextViewColorUtil.setColor(mWordLimit, 5, mWordLimit.length() - 2, context.getResources().getColor(R.color.red));

		//打赏数修改监听
		numEdt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				temp = s;
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}
			@Override
			public void afterTextChanged(Editable s) {
				// Only the points field is corrected; the text shown stays as typed. For example,
				// typing 7 gives points 6 plus a toast, and typing 1 gives 0.
				if(temp!=null && !"".equals(temp.toString())) {
					// Nine digits top out at 999999999, which fits an int, so parseInt cannot
					// overflow on this path.
					if(temp.toString().length() <= 9) {
						points = Integer.parseInt(temp.toString());
						if(points <2) {
							points = 0;
							showToast("最低打赏2积分哦");
						}else if(points %2 >0) {
							points = points - points % 2;
							showToast("打赏分数只能是偶数哦");
						}
					}else {
						showToast("打赏分数不能超过9位数");
					}
				}
			}
		});

		//点击EditText时，隐藏表情框
		//设置EditText点击事件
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


		//内容
		contentET.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Counts trimmed characters. For example, 1990 characters show 10 remaining; 2010
				// show "已超出10个字", coloured from index 3 because "已超出" is 3 characters.
				if(s.toString().trim().length()<=2000) {
					mWordLimit.setText("还可以输入"+(2000-s.toString().trim().length())+"个字");
					TextViewColorUtil.setColor(mWordLimit, 5, mWordLimit.length() - 2, context.getResources().getColor(R.color.red));
				}else {
					mWordLimit.setText("已超出"+(s.toString().trim().length()-2000)+"个字");
					TextViewColorUtil.setColor(mWordLimit, 3, mWordLimit.length() - 2, context.getResources().getColor(R.color.red));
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
			case R.id.waitUploadLayout:
				startActivity(new Intent(context, UploadFileDetailActivity.class));
				break;
			case R.id.right:

				// The title and content are stored in fields so later steps use the submitted
				// text, not whatever is in the editors afterwards.
				contentStr = contentET.getText().toString().replaceAll("\n{1,}","\n");  //合并连续的换行
				titleStr = titleET.getText().toString().replaceAll("\n{1,}","\n");

				try {
					points = Integer.parseInt(numEdt.getText().toString());
				} catch (NumberFormatException e) {
					showToast("请输入正确的打赏分数");
					break;
				}
				// The field may still hold the typed value; the watcher's rule applies: below 2 is 0,
				// odd values round down.
				points = points < 2 ? 0 : points - points % 2;
				// Each emoticon token matching =i plus one to three digits and .png= counts as two
				// characters toward the 2000 limit.
				String tempStr = contentStr.replaceAll("=i[0-9]{1,3}.png=", "..");
				// Checks run in order and only the first failure is reported: empty, content under
				// 5 characters, title over 20, counted content over 2000.
				if(titleStr == null || titleStr.length() <= 0 || contentStr == null || contentStr.length() <= 0) {
					showToast("主题标题及内容不能为空");
				}else if(contentStr.length() < 5) {
					showToast("内容不少于5个字哦");
				}else if(titleStr.length() > 20){
					showToast("标题限制20字以内");
				}else if(tempStr.length() > 2000){
					showToast("内容限制2000字以内");
				}else{
					if(!TextUtils.isEmpty(projectGuid)){
						map.put("projectGuid", projectGuid);
					}
					map.put("title", titleStr);
					map.put("content", contentStr);
					map.put("guid", sp.getGuid());
					map.put("points", points);
					// The button stays disabled until the request callback or an upload event
					// re-enables it.
					mRight.setClickable(false);
					numEdt.setText("2");
					progressShow("正在发表..");
					// Starts the five-minute upload timer. Every outcome path of postQuestion
					// removes it again.
					handler.postDelayed(runnable, 20);
					// With photos, control passes to the upload service and this activity
					// finishes. Without them, imgs is sent as an empty string.
					if(photoList != null && photoList.size() > 0 ){
						addPhotosReview();
					}else{//如果没有图片，直接调用发布接口
						map.put("imgs", "");
						postQuestion();
					}

				}

				break;
			case R.id.picture:
				if(SDCardUtil.isSDCardCanUse(context)){
					// At most six photos. The picker is given the current list and the same cap.
					if(photoList.size()<6){
						photoUtil.pickMultiPhotos(photoList, 6);
						//隐藏表情框
						chat_face_container.setVisibility(View.GONE);
					}else{
						showToast("一次最多上传6张图片");
					}


				}
				break;
			case R.id.camera:
				if(SDCardUtil.isSDCardCanUse(context)){
					if(photoList.size()<6){
						if(isCameraPermission) {
							isCameraPermission = false;
							photoUtil.takePhoto();
							//隐藏表情框
							chat_face_container.setVisibility(View.GONE);
						}else{
							ToastUtil.showDialogReviseNoNegative(context,"未授权３Ａ幼教助手使用相机权限!","知道了");

						}
					}else{
						showToast("一次最多上传6张图片");
					}
				}
				break;
			case R.id.emoticons:
				if(!chat_face_container.isShown()){
					chat_face_container.setVisibility(View.VISIBLE);
				}else{
					chat_face_container.setVisibility(View.GONE);
				}
				break;
			case R.id.reduceBtn:
				// Only steps down while above 2, so the buttons never go below 2. For example, 4
				// becomes 2, and at 2 a toast is shown instead.
				if(points >2) {
					points = points - 2;
					numEdt.setText(points+"");
				}else {
					showToast("悬赏不能低于2积分哦");
				}
				break;
			case R.id.addBtn:
				points = points + 2;
				numEdt.setText(points+"");
				break;
		}
	}

	/**
	 * Filled on submit with consecutive newlines collapsed to one.
	 */
	String contentStr ,titleStr;


	/**
	 * 发表问题
	 */
	public  void postQuestion(){
		// The direct post is not a photo upload, so back no longer offers to cancel.
		isUploading = false;
		NetAPIManager.requestReturnStrPost(this, "Edu/AddEduQa", map, new DataCallBack() {
			@Override
			public void processData(int code, String tag, Object obj) {
				// A null response is treated like a server failure: the button is unlocked, the
				// timer stopped and a retry toast shown.
				if(obj==null){
					mRight.setClickable(true);
					progressDismiss();
					handler.removeCallbacks(runnable);
					curTime = 0;
					showToast("提问失败,待会儿再试试吧");
				}else{
					try {
						// The response must contain code, points and guid. A missing key throws
						// JSONException and takes the failure branch.
						int mCode= new JSONObject(obj.toString()).getInt("code");
						int points= new JSONObject(obj.toString()).getInt("points");
						String guid= new JSONObject(obj.toString()).getString("guid");
						System.out.println("mCode:"+mCode);
						mRight.setClickable(true);
						progressDismiss();
						handler.removeCallbacks(runnable);
						curTime = 0;
						if(mCode == 1){
							if(points>0) {
								showToast("提问成功,奖励"+points+"积分");
							}else {
								showToast("提问成功");
							}
							titleET.setText("");
							contentET.setText("");
							numEdt.setText("2");
							if(photoList != null && photoList.size() > 0) {
								photoList.clear();
								myAdapter.notifyDataSetChanged();
								gridView.setVisibility(View.GONE);
							}
							System.out.println("提问成功，返回");
							// Swaps in the guid from the response before the map is broadcast, so
							// subscribers can tell which thread was created.
							map.put("guid", guid);//主题贴的编号
							EventBus.getDefault().post(map);
							finish();
						}else {
							showToast("提问失败,待会儿再试试吧");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						mRight.setClickable(true);
						progressDismiss();
						handler.removeCallbacks(runnable);
						curTime = 0;
						showToast("提问失败,待会儿再试试吧");
					}
				}
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The multi-picker's result replaces the list. Any other code is the
		// camera, which adds one file only if it is non-empty.
		if(requestCode == PhotoUtil.SELECT_MULTI_PICS_BY_PICK_PHOTO){
			photoList.clear();
			photoList.addAll(photoUtil.MyOnActivityResultForMultiPhotos(requestCode, resultCode, data));

		}else {
			isCameraPermission = true;
			Log.i(TAG, "=====回调onActivityResult");
			String picPath = photoUtil.MyOnActivityResult(requestCode, resultCode, data, "releaseForum");
			// Ignores a camera result whose file is missing or has zero length.
			if(picPath!=null&&new File(picPath).length()!=0)
				photoList.add(picPath);
		}
		myAdapter.notifyDataSetChanged();

		if(photoList.size() == 0) {
			gridView.setVisibility(View.GONE);
		}else {
			gridView.setVisibility(View.VISIBLE);
		}

		Images.imageUrls = new String[0];
		for(int i=0;i<photoList.size();i++){
			Images.imageUrls = insert(Images.imageUrls, "file://"+photoList.get(i));
			System.out.println("你好================"+Images.imageUrls[i]);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Returns a new array one longer, with str at the end, and leaves arr unchanged. For example,
	 * a 2-element array becomes 3 elements.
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
		// With an empty title, empty content and no photos, the activity closes at once. Otherwise
		// the user must confirm losing the draft.
		if(TextUtils.isEmpty(titleET.getText().toString())&&TextUtils.isEmpty(contentET.getText().toString())&&photoList.size()<=0) {
			finish();
		}else {
			ToastUtil.showDialogRevise(context, "已填写的内容将丢失,确定离开吗？", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					finish();
				}
			});
		}
	}
	/**
	 * Identifies this activity's entry in the shared Constant.uploadList. It is set per photo
	 * upload and matched in the timeout, cancel and event paths.
	 */
	UUID uid = null;
	boolean isUploading = false;

	/**
	 * 上传进度回调
	 */
	public void onEventMainThread(UpdateProgress updateProgress) {
		Log.i(TAG, "=====onEvent");
		UpdateProgress temp = null;
		// When several entries share the uid, the last match wins.
		for(int i=0;i<Constant.uploadList.size();i++){
			if(updateProgress.uid.equals(Constant.uploadList.get(i).uid)){
				Log.i(TAG, "=====i = "+i);
				temp = Constant.uploadList.get(i);
			}
		}
		// Only entries of type 12 update the pending badge and progress text. In those branches,
		// state 0 starts, 1 reports progress, 2 completes, and any other value reports the failed
		// photo number.
		if(temp!=null&&temp.type == 12){
			if(updateProgress.state==0){
				mWaitUploadLayout.setVisibility(View.VISIBLE);
				mWaitUploadNum.setText(" "+Constant.uploadList.size()+" ");
				Log.i(TAG, "=====onEvent=== 开始上传");
			}else if(updateProgress.state==1){
				mWaitUploadLayout.setVisibility(View.VISIBLE);
				mWaitUploadNum.setText(" "+Constant.uploadList.size()+" ");
				progressSetText("正在发表("+updateProgress.curCount+"/"+updateProgress.totalCount+")..");
			} else if(updateProgress.state==2){
				mWaitUploadLayout.setVisibility(View.GONE);
				progressSetText("正在发表("+updateProgress.curCount+"/"+updateProgress.totalCount+")..");
				Log.i(TAG, "=====onEvent=== 上传完成");
			} else{
				mWaitUploadLayout.setVisibility(View.GONE);
				showToast("第"+updateProgress.curCount+"张图片上传失败");
				Log.i(TAG, "=====onEvent=== 上传失败");
			}
		}

		// A whole-upload end event for type 12 resets the form only when every photo was counted,
		// that is, when curCount equals totalCount.
		if(updateProgress.state==-1&&updateProgress.type == 12){ //整个过程结束
			if(updateProgress.curCount==updateProgress.totalCount) {
				mRight.setClickable(true);
				contentET.setText("");
				titleET.setText("");
				gridView.setVisibility(View.GONE);
				myAdapter.notifyDataSetChanged();
			}
			Log.i(TAG, "=====onEvent=== 刷新界面");
		}else if(updateProgress.state==-2){
			mRight.setClickable(true);
			Log.i(TAG, "=====onEvent=== 上传文本内容失败");
			contentET.setText(map.get("content").toString());
			titleET.setText(map.get("title").toString());
			numEdt.setText(map.get("points").toString());
			photoList.addAll(tempPhotoList);
			myAdapter.notifyDataSetChanged();
			gridView.setVisibility(View.VISIBLE);
		}

	}

	private void addPhotosReview() {
		// Marks the upload as running before the service starts, so back now offers cancellation.
		isUploading = true;
		uid = UUID.randomUUID();
		// The photo count, the first path and type 12 go into the tracking entry, and this
		// activity's events are filtered on type 12.
		UpdateProgress updateProgress = new UpdateProgress(0,0,photoList.size(),0,photoList.get(0),12,0);
		updateProgress.uid = uid;
		Constant.uploadList.add(updateProgress);
		//上传文件
		Intent uploadImgIntent = new Intent(context, UploadFileServieRevise.class);
		uploadImgIntent.putExtra("type","eduQues");
		uploadImgIntent.putExtra("uid", uid);
		uploadImgIntent.putExtra("object", (Serializable) map);
		uploadImgIntent.putExtra("photoList", photoList);
		startService(uploadImgIntent);
		StringBuffer sb = new StringBuffer();
		for(int i=0;i<photoList.size();i++){
			sb.append("file://"+photoList.get(i)).append(",");
		}
		map.put("imgs", sb.toString());
		map.put("uid", uid.toString());
		map.put("guid", "-1");//上传后返回刷新界面
		EventBus.getDefault().post(map);
		photoList.clear();
		// The activity closes right after the service starts, so later progress goes through the
		// shared list and EventBus.
		finish();
	}

	Handler handler;
	public int curTime;
	Runnable runnable;

	//逐张上传图片,完成后发表问题
	Runnable uploadFileRunnable = new Runnable() {
		@Override
		public void run() {
			String imgUrl = "";
			for(String filePath : photoList){
				filePath = PictureUtil.bitmapToString(filePath);
				System.out.println("filePath==="+filePath);
				File file = new File(filePath);
				if(file != null){
					String result = UploadFileUtil.uploadFile(file, "http://files.example/ashx/FileAPPHeadHandler.ashx?filetype=smsImg", 0, photoList.size(), null);
					System.out.println("result========"+result);
					if(result != null && !"".equals(result) && !"ERR".equals(result)){
						imgUrl = imgUrl + result + ",";
					}
				}
			}
			map.put("imgs", imgUrl.substring(0, imgUrl.length() - 1));
			mHandler.sendEmptyMessage(0);
		}
	};

	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					postQuestion();
					break;
				default:
					break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Stops the timer so no ticks are posted to a destroyed activity, and unregisters it from
		// EventBus.
		handler.removeCallbacks(runnable);
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
