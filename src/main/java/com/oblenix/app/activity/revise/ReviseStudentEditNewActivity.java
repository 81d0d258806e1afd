/*
 * Shows and edits one student's profile from the "student" intent extra (name, phone, sex,
 * birthday, class and head picture), then posts the edited fields to the server and broadcasts a
 * refresh. initData fills the views from that StudentSame object and starts async requests: base
 * info supplies the birthday, and the card list can lock the name field. For main teachers, a
 * further request supplies the class name. A head picture chosen in SelectPicNewActivity is
 * uploaded on a background thread and reported to mHandler, which stores its URL in stuInfoMap.
 * Saving runs stuInfoData to validate and fill stuInfoMap before UpdateStudentBaseInfo posts it,
 * and a "refresh_student" broadcast flagged changeClassSuccess or quitSchool closes the screen.
 */
package com.oblenix.app.activity.revise;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.QuitSchoolActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.activity.SelectPicNewActivity;
import com.oblenix.app.classes.model.StudentSame;
import com.oblenix.app.model.revise.Card;
import com.oblenix.app.model.revise.CardMy;
import com.oblenix.app.model.revise.StuRoster;
import com.oblenix.app.util.DataConstant;
import com.oblenix.app.util.DateFormatUtil;
import com.oblenix.app.util.DialogUtil;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.UploadImageUtil;
import com.oblenix.app.util.VerifyStringUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.revise.MyImageLoader;
import com.oblenix.app.util.revise.SDCardUtil;
import com.oblenix.app.view.CircularImage;
import com.oblenix.app.util.revise.RoleType;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 修改学生信息
 *
 */
public class ReviseStudentEditNewActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Request codes that onActivityResult uses to tell which child screen returned.
	 */
	public static final int TO_SELECT_PHOTO = 1;
	public static final int TO_SELECT_CLASS = 2;

	private CircularImage headPic;
	private TextView birthday;
	private Button mLeft, mRight;
	private TextView mTitle;
	private LinearLayout cardInfoLayout, selectClassRight, birthdayLayout, sexLayout, classLayout, asyncLayout;
	private EditText name, phone;
	private TextView className, loginName;
	private TextView sexTv;
	private Button chageClass;
	private Button quitSchool;
	/**
	 * 0 means "女" and 1 means "男", matching the item indexes in options1Items so a picker index
	 * can be stored here directly.
	 */
	public int SEX = 0;
	/**
	 * Message codes for mHandler; a success message carries the absolute image URL in obj.
	 */
	private static final int UPLOAD_HEAD_SUCCESS = 112;
	private static final int UPLOAD_HEAD_FAIL = 113;
	/**
	 * imgUrl is the absolute URL returned by the upload; picPath is the local file chosen, which
	 * is also decoded for the on-screen preview.
	 */
	private String imgUrl;
	private String picPath;
	/**
	 * Compared with the class label after a successful save to choose the broadcast flag.
	 */
	private String firstClassName;
	private StudentSame stu;
	private StuRoster stuRoster;

	private ArrayList<String> photoList;
	/**
	 * Shared by saving, phone sync and picture upload: it is the POST body and the payload of the
	 * refresh broadcasts, and may already hold headUrl before stuInfoData runs.
	 */
	private Map<String, Object> stuInfoMap = new HashMap<String,Object>();
	private List<Card> cardInfoList;
	/**
	 * Built in initSexData during initData, so it exists before any click on the sex row.
	 */
	OptionsPickerView<String> sexOptions;
	ArrayList<String> options1Items = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.revise_student_edit_activity_new);
		// The receiver is registered before anything else and unregistered in onDestroy.
		registbroadcast();
		initView();
		// initView must run first because initData writes into the views it looks up.
		initData();
	}

	@Override
	protected void initView() {
		super.initView();

		mLeft = (Button) findViewById(R.id.left);
		mRight = (Button) findViewById(R.id.right);
		mTitle = (TextView) findViewById(R.id.title);
		mTitle.setText("幼儿信息");
		mRight.setText("保存");

		headPic = (CircularImage) findViewById(R.id.headpic);
		name = (EditText) findViewById(R.id.name);
		phone=(EditText)findViewById(R.id.tel);
		birthdayLayout = (LinearLayout) findViewById(R.id.birthdayLayout);
		birthday = (TextView) findViewById(R.id.birthday);
		sexLayout = (LinearLayout) findViewById(R.id.sexLayout);
		sexTv = (TextView) findViewById(R.id.sex);
		classLayout = (LinearLayout) findViewById(R.id.classLayout);
		className = (TextView) findViewById(R.id.className);
		cardInfoLayout = (LinearLayout) findViewById(R.id.cardInfoLayout);
		asyncLayout = (LinearLayout) findViewById(R.id.asyncLayout);
		selectClassRight = (LinearLayout) findViewById(R.id.selectClassRight);
		chageClass = (Button) findViewById(R.id.changeClass);
		quitSchool = (Button) findViewById(R.id.quitSchool);
		loginName = (TextView) findViewById(R.id.loginName);

		mLeft.setOnClickListener(this);
		mRight.setOnClickListener(this);
		headPic.setOnClickListener(this);
		birthdayLayout.setOnClickListener(this);
		sexLayout.setOnClickListener(this);
		classLayout.setOnClickListener(this);
		cardInfoLayout.setOnClickListener(this);
		asyncLayout.setOnClickListener(this);
		chageClass.setOnClickListener(this);
		quitSchool.setOnClickListener(this);
		selectClassRight.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		super.initData();
		photoList = new ArrayList<String>();
		// stu is dereferenced right away, so callers must always pass a "student" extra.
		stu = (StudentSame) this.getIntent().getSerializableExtra("student");
		firstClassName = this.getIntent().getStringExtra("firstClassName");// 用于判断班级是否修改
		cardInfoList = new ArrayList<Card>();
		// The birthday arrives only when this request returns; until then the birthday label holds
		// whatever the layout gives it.
		getStudentBaseInfo(stu.userGuid);
		// The sync row appears only when the student has a phone number that differs from the
		// login name.
		if(!TextUtils.isEmpty(stu.tel) && !stu.tel.equals(stu.loginName)){
			if (asyncLayout.getVisibility()==View.GONE){
				asyncLayout.setVisibility(View.VISIBLE);
				asyncLayout.setOnClickListener(this);
			}
		}
		// A picture URL ending in qzx.gif is treated like no picture, and the default head image
		// is loaded instead.
		if (!TextUtils.isEmpty(stu.headurl)&&!stu.headurl.endsWith("qzx.gif")){
			BaseApplication.displayPictureImage(headPic, stu.headurl);
		}else{
			MyImageLoader.loadHeadDefultImage(getContext(), headPic);
		}
		name.setText(stu.userName);
		phone.setText(stu.tel);
		// Any sex value other than 0 maps to "男" and SEX 1; for example, a stored 2 would be saved
		// back as 1.
		if (stu.sex == 0) {
			sexTv.setText("女");
			this.SEX = 0;
		} else {
			sexTv.setText("男");
			this.SEX = 1;
		}
		initSexData();
		className.setText(stu.clsName);
		loginName.setText(stu.loginName);

		// The card check runs only when online; offline, the name field keeps its layout state.
		if(NetWorkUtil.isNetworkAvailable(context)){
			getCardsInfo();//获取卡片信息
		}else{
			showToast("网络无连接");
		}

		// Only for the main-teacher role, the class name label is replaced by the name returned from GetClassImg.
		if(sp.getRole() == RoleType.MAIN_TEACHER){
			if(NetWorkUtil.isNetworkAvailable(context)) {
				//根据权限获取班级头像信息
				getClassImg();
			}else {
				showToast("网络无连接");
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.left:
				onBackPressed();
				break;
			case R.id.right:
				// stuInfoData shows its own toast and returns false on bad input, so no request is
				// sent.
				if(stuInfoData()) {
					UpdateStudentBaseInfo();
				}
				break;
			// Uses a result: onActivityResult reads clsName and clsGuid from TO_SELECT_CLASS.
			case R.id.classLayout:
				Intent selectIntent = new Intent(this,ReviseSelectClassActivity.class);
				selectIntent.putExtra("userGuid", stu.userGuid);
				startActivityForResult(selectIntent, TO_SELECT_CLASS);
				break;
			case R.id.cardInfoLayout:
				Intent cardInfoIntent = new Intent(context, ReviseCardInfoListActivity.class);
				cardInfoIntent.putExtra("userGuid", stu.userGuid);
				startActivity(cardInfoIntent);
				break;
			case R.id.headpic:
				// The picker opens only when the SD card is usable; otherwise the tap does nothing
				// here.
				if(SDCardUtil.isSDCardCanUse(context)){
					Intent intent = new Intent(context, SelectPicNewActivity.class);
					startActivityForResult(intent, TO_SELECT_PHOTO);
				}
				break;
			case R.id.sexLayout:
				sexOptions.show();
				break;
			case R.id.birthdayLayout:
				showSelectDate(birthday);
				break;
			case R.id.changeClass:
				// Started without a result; this screen closes only if a broadcast flagged
				// changeClassSuccess arrives.
				Intent mIntent = new Intent(context, ReviseSelectClassActivity.class);
				mIntent.putExtra("userGuid", stu.userGuid);
				mIntent.putExtra("isChange", true);
				startActivity(mIntent);
				break;
			case R.id.asyncLayout:
				// The prompt is shown only while the login name still differs from the stored
				// phone.
				if (!TextUtils.equals(loginName.getText(), stu.tel)){
					isSyncTelToLoginName();
				}
				break;
			case R.id.quitSchool:
				Intent intent = new Intent(context, QuitSchoolActivity.class);
				intent.putExtra("userGuid",stu.userGuid);
				startActivity(intent);
				break;
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && requestCode == TO_SELECT_PHOTO) {
			// picPath is set before the thread starts because the runnable reads this field;
			// offline, the path is kept but nothing is uploaded.
			picPath = data.getStringExtra("photo_path");
			if(NetWorkUtil.isNetworkAvailable(context)) {
				new Thread(upHeadImgRunnable).start();
			}else {
				showToast("网络无连接");
			}
		}
		if (resultCode == RESULT_OK && requestCode == TO_SELECT_CLASS) {
			// The new class is held only in stu and the label until the next save copies clsGuid
			// into stuInfoMap.
			className.setText(data.getStringExtra("clsName"));
			stu.clsGuid = data.getStringExtra("clsGuid");
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 上传头像接口
	 */
	Runnable upHeadImgRunnable = new Runnable () {
		@Override
		public void run() {

			try{
				// An empty path posts UPLOAD_HEAD_FAIL; a non-zero error code or an exception
				// shows no message.
				if(picPath!=null&&picPath.length()>0){
					File imageFile = new File(picPath);
					String url = "http://file.example/ashx/FileAPPHeadHandler.ashx?filetype=teaHead";
					String result = UploadImageUtil.uploadFile(imageFile,url, mHandler,0);
					if(result!=null&&result!=""&&result!="ERR"){
						JSONObject json = new JSONObject(result);
						int errorCode = json.getInt("error");
						if (errorCode == 0) {
							String netUrl = new JSONObject(result).getString("url");
							// A relative path such as /head/1.jpg gets the upload host prepended,
							// while a full http or https URL is used as is.
							if(!netUrl.contains("http://")&&!netUrl.contains("https://")){
								imgUrl = "http://file.example"+netUrl;
							}else{
								imgUrl = netUrl;
							}
							if(netUrl!=null){
								// headUrl is stored when the success message is handled, and
								// stuInfoData only falls back to stu.headurl when no headUrl is
								// present, so an uploaded picture wins over the original at save time.
								mHandler.obtainMessage(UPLOAD_HEAD_SUCCESS, imgUrl).sendToTarget();
							}
						}
					}

				}else{
					mHandler.sendEmptyMessage(UPLOAD_HEAD_FAIL);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	};

	/**
	 * 根据权限，查询班级头像
	 */
	private void getClassImg() {
		// Without a class guid no request is made, and the label keeps stu.clsName.
		if (!TextUtils.isEmpty(sp.getClassGuid())) {
			NetAPIManager.requestReturnStrGet(context,"ClassInfo/GetClassImg/", sp.getClassGuid(), new DataCallBack() {
				@Override
				public void processData(int statusCode, String errorMsg, Object returnObj) {
					// The class name comes from the "name" field of the returned JSON text.
					if(statusCode == 1 && returnObj!=null && null != className){
						String name = JSON.parseObject((String)returnObj).getString("name");
						className.setText(name);
					}
				}
			});
		}
	}


	/**
	 * Asks for confirmation; only the positive button runs SyncTelToLoginName.
	 */
	public void isSyncTelToLoginName(){
		DialogUtil.Builder builder = new DialogUtil.Builder(context);
		builder.setMessage("是否同步手机号码到个性账号？");
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ReviseStudentEditNewActivity.this.SyncTelToLoginName();
						dialog.cancel();
					}
				}
		);
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}
		);
		builder.create().show();
	}

	/**
	 *使手机号码与帐号同步
	 */
	public void SyncTelToLoginName(){
		NetAPIManager.requestReturnStrGet(context,DataConstant.SyncTelToLoginName, stu.userGuid, new DataCallBack() {
			@Override
			public void processData(int statusCode, String errorMsg, Object returnObj) {
				// The body is parsed as an int: -1 means the account is taken, 0 a failure and 1
				// success. A non-numeric body makes parseInt throw.
				if(statusCode == 1 && returnObj != null){
					if(!TextUtils.isEmpty(returnObj.toString())){
						int tel = Integer.parseInt(returnObj.toString());
						if(tel==-1){
							showToast("该账号已被使用");
						}else if(tel==0){
							showToast("修改失败");
						}else if(tel==1){
							showToast("修改成功");
							// The new login name is the tel last written by stuInfoData; if none
							// was written, only the label is set from stu.tel.
							if(stuInfoMap!=null&&stuInfoMap.get("tel")!=null&&!TextUtils.isEmpty(stuInfoMap.get("tel").toString())){
								stu.tel = stuInfoMap.get("tel").toString();
								stu.loginName = stuInfoMap.get("tel").toString();
								loginName.setText(stu.tel);
								if (asyncLayout.getVisibility() != View.GONE){
									asyncLayout.setVisibility(View.GONE);
								}
								// Sent only to this package with flag updateSuccess and loginName
								// added; this activity's own receiver ignores that flag.
								Intent intent = new Intent("refresh_student");
								intent.putExtra("flag", "updateSuccess");
								stuInfoMap.put("loginName",stu.loginName);
								intent.putExtra("stuInfoMap", (Serializable)stuInfoMap);
								intent.setPackage(getPackageName());
								sendBroadcast(intent);
							}else if (!TextUtils.isEmpty(stu.tel)){
								loginName.setText(stu.tel);
							}

						}
					}else{
						showToast("修改失败");
					}
				}
			}
		});
	}

	private void showSelectDate(final TextView textView) {
		// The same yyyy-MM-dd pattern parses the label and formats the chosen date, so the label
		// always round-trips.
		final SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
		// 时间选择器
		TimePickerView tpv = new TimePickerView(context,TimePickerView.Type.YEAR_MONTH_DAY);
		try {
			// An unparseable label, such as an empty one before base info returns, leaves the
			// picker at its default time.
			tpv.setTime(sdfDate.parse(textView.getText().toString()));
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		tpv.setCyclic(false);
		tpv.setCancelable(true);
		// 时间选择后回调
		tpv.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date date) {
				textView.setText(sdfDate.format(date));
			}
		});
		tpv.show();
	}

	/**
	 * 获取幼儿基本信息
	 * @param userGuid
	 */
	public void getStudentBaseInfo(String userGuid) {
		if(!TextUtils.isEmpty(userGuid)){
			NetAPIManager.requestReturnStrGet(context,"PersonInfo/GetStudentBaseInfo/", userGuid, new DataCallBack() {
				@Override
				public void processData(int statusCode, String errorMsg, Object returnObj) {
					if(statusCode == 1 && returnObj != null){
						// The whole roster is kept, but only birthdayTime is shown.
						stuRoster = JSON.parseObject(returnObj.toString(),StuRoster.class);
						if(stuRoster!=null){
							birthday.setText(stuRoster.birthdayTime);
						}
					}
				}
			});
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (context != null) {
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm.isActive() && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

			}
		}
		return super.dispatchKeyEvent(event);
	}

	private void getCardsInfo(){
		NetAPIManager.requestReturnStrGet(context,DataConstant.GetCardInfoList, stu.userGuid, new DataCallBack() {
			@Override
			public void processData(int statusCode, String errorMsg, Object returnObj) {
				if(statusCode == 1 && returnObj != null){
					List<CardMy> list = JSON.parseArray(returnObj.toString(), CardMy.class);
					// After the ascending sort, index 0 is the earliest binding. If daysBetween
					// gives more than 15 for it, for example 20, the name is disabled and greyed;
					// an empty list leaves it editable.
					if(list!=null&&list.size()>0){
						ListSort(list);//按绑定时间升序
						try {
							if(DateFormatUtil.daysBetween(list.get(0).bindTimeStr)>15){
								name.setEnabled(false);
								name.setTextColor(Color.parseColor("#A3A3A3"));
							}else{
								name.setEnabled(true);
							}
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}else{
						name.setEnabled(true);
					}
				}
			}
		});
	}
	/**
	 * Sorts in place by bindTimeStr, oldest first.
	 */
	private static void ListSort(List<CardMy> list) {
		Collections.sort(list, new Comparator<CardMy>() {
			@Override
			public int compare(CardMy o1, CardMy o2) {
				// A parse failure leaves temp at 0, so such a card compares equal to the other
				// card.
				int temp = 0;
				try {
					Date dt1 = DateFormatUtil.dateFormat(o1.bindTimeStr);
					Date dt2 = DateFormatUtil.dateFormat(o2.bindTimeStr);
					if (dt1.getTime() > dt2.getTime()) {  //比较的是绑定时间
						temp = 1;
					} else if (dt1.getTime() < dt2.getTime()) {
						temp = -1;
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				return temp;
			}
		});
	}

	private void initSexData() {
		// Called once from initData; items are appended to the shared options1Items list.
		sexOptions = new OptionsPickerView<>(context);
		options1Items.add("女");
		options1Items.add("男");
		sexOptions.setPicker(options1Items);
		sexOptions.setTitle("请选择性别");
		sexOptions.setCyclic(false);
		sexOptions.setCancelable(true);
		sexOptions.setSelectOptions(2);
		sexOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int option2, int options3) {
				Log.e(TAG, "选择器 " + options1);
				// The picker index is used as the SEX code directly: 0 is "女" and 1 is "男".
				SEX = options1;
				sexTv.setText(options1Items.get(options1));
			}
		});
	}

	public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only changeClassSuccess and quitSchool close the screen; any other flag, such as
			// updateSuccess, is ignored.
			if (intent.getAction().equals("refresh_student")) {  //刷新学生列表
				String flag = intent.getStringExtra("flag");
				if (!TextUtils.isEmpty(flag) && flag.equals("changeClassSuccess")) {  //更换班级成功
					finish();  //关闭此界面
				}
				if (!TextUtils.isEmpty(flag) && flag.equals("quitSchool")) {  //退园学生成功
					finish();  //关闭此界面
				}
			}
		}
	};
	public void registbroadcast() {// 广播接收
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("refresh_student");
		registerReceiver(broadcastReceiver, intentFilter);
	}

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and can touch views for results posted by the upload thread.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case UPLOAD_HEAD_FAIL:
					showToast("头像上传失败");
					break;
				case UPLOAD_HEAD_SUCCESS:
					// Stores the absolute URL for the next save; the preview is decoded from the
					// local file, not downloaded.
					stuInfoMap.put("headUrl", msg.obj);
					Bitmap bm = BitmapFactory.decodeFile(picPath);
					headPic.setImageBitmap(bm);
					showToast("头像上传成功");
					break;
			}
		};
	};

	public boolean stuInfoData(){
		boolean isSubmit = false;
		// The name is trimmed but the phone is not.
		String tel = phone.getText().toString();
		String userName = name.getText().toString().trim();

		if(TextUtils.isEmpty(userName)){
			showToast("姓名不能为空");
		}else{
			// An empty phone is allowed and saved as ""; a non-empty one must pass isPhotoNum.
			if(!TextUtils.isEmpty(tel)&&tel.length()>0){
				if(!VerifyStringUtil.isPhotoNum(tel)){
					showToast("手机号码不合法");
					return isSubmit;
				}
			}else{
				tel = "";
			}
			if(stu!=null&&!"00000000-0000-0000-0000-000000000000".equals(stu.clsGuid)){

				stuInfoMap.put("userName", userName);
				stuInfoMap.put("tel", tel);
				stuInfoMap.put("sex", SEX);
				// The birthday is saved as displayed text, either from the server's birthdayTime
				// or in yyyy-MM-dd from the picker.
				stuInfoMap.put("birthdayTime", birthday.getText());
				stuInfoMap.put("clsGuid", stu.clsGuid);
				stuInfoMap.put("userGuid", stu.userGuid);
				// Keeps an uploaded headUrl if its success message stored one.
				if(stuInfoMap.get("headUrl")==null){
					stuInfoMap.put("headUrl",stu.headurl);
				}
				isSubmit = true;
			}else{
				showToast("数据异常，请重试！");
			}
		}
		return isSubmit;
	}

	/**
	 * 保存编辑信息
	 */
	private void UpdateStudentBaseInfo(){

		// Posts stuInfoMap exactly as stuInfoData last filled it.
		NetAPIManager.requestReturnStrPost(context, "PersonInfo/UpdateStudentBaseInfo", stuInfoMap,new DataCallBack() {
			@Override
			public void processData(int statusCode, String errorMsg, Object returnObj) {
				if (1 == statusCode && returnObj != null) {
					String status = (String)returnObj;
					// Success means the response text contains "true"; any other text with status
					// 1 shows nothing, and the screen stays open.
					if(status.contains("true")){
						showToast("保存成功");
						phone.clearFocus();
						Intent intent = new Intent("refresh_student");
						// If firstClassName was "A" and the label now reads "B", the flag is
						// changeClassSuccess without loginName; otherwise it is updateSuccess with
						// the current login name.
						if (!firstClassName.equals(className.getText().toString().trim())) {  //更换班级成功
							intent.putExtra("flag", "changeClassSuccess");
							intent.putExtra("stuInfoMap", (Serializable)stuInfoMap);
						}else {
							intent.putExtra("flag", "updateSuccess");
							stuInfoMap.put("loginName", loginName.getText());
							intent.putExtra("stuInfoMap", (Serializable)stuInfoMap);
						}
						intent.setPackage(getPackageName());
						sendBroadcast(intent);
						finish();
					}
				}else{
					showToast("保存失败，请稍后重试");
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Releases the receiver registered in onCreate before the activity is torn down.
		EventBus.getDefault().unregister(this);
		unregisterReceiver(broadcastReceiver);
		super.onDestroy();
	}
}
