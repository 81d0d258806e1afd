/*
 * Shows and edits a teacher's own profile. On start it fills the name, signature and avatar from
 * SharePreferenceUtil. A background thread then fetches the full details as JSON and copies them
 * into the preferences, and the handler refreshes the form from there. Editing begins when
 * btn_update switches from "编辑" to "保存"; saving turns the form into JSON on a worker thread, and
 * the handler reports the result, stores phone and signature locally and broadcasts
 * Constant.PERSONINFO_ACTION. A new avatar comes from SelectPicNewActivity, is uploaded, and its
 * returned path is then submitted separately through NetAPIManager, with picPath, imgUrl and
 * bitmap carrying state between these steps.
 */
package com.oblenix.app.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblenix.app.activity.revise.ReviseSelectClassActivity;
import com.oblenix.app.db.AccountDB;
import com.oblenix.app.network.NetworkTool;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.DataConstant;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.SharePreferenceUtil;
import com.oblenix.app.util.UploadImageUtil;
import com.oblenix.app.util.VerifyStringUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.revise.ChangeThemeUtil;
import com.oblenix.app.util.revise.HttpUrlUtils;
import com.oblenix.app.util.revise.MyImageLoader;
import com.oblenix.app.view.CircularImage;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 老师个人中心-个人资料
 */
public class TeacherPersonalInfoActivity extends BaseActivity implements
		View.OnClickListener {
	private String TAG = TeacherPersonalInfoActivity.class.getSimpleName();
	private Button btn_back, btn_update;
	private TextView name;
	// 照片的存放路径
	private String picPath = "";
	/**
	 * Shared between headImgRunnable, which fills it off the main thread, and the INIT_HEADPIC_OK
	 * case, which displays it; initData also sets it to the default head drawable when no avatar
	 * address is stored.
	 */
	private Bitmap bitmap = null;

	/**
	 * Values 0, 2, 3, 4 and 5 are handler message codes, while TO_SELECT_PHOTO (1) and
	 * EDUCATIONAL_BACKGROUND (11) are request codes for startActivityForResult.
	 */
	public static final int INIT_HEADPIC_OK = 0;

	public final static int TO_SELECT_PHOTO = 1;
	protected static final int TO_UPLOAD_FILE_SUCCESS = 2;
	protected static final int TO_UPLOAD_FILE_FAILURE = 3;
	private TextView birthdayTV, departmentTV, jobTV, roleTV, entryDayTV;
	private EditText telTV, graduateSchoolTV, titleTV, emailTV,
			currentAddressTV, houseHoldAddressTV, signature;
	private RadioButton sexMan, sexWoman;
	private CircularImage headpic;
	private String birthday, entryDay, tel;
	private String email, graduateSchool, role, houseHoldAddress,
			currentAddress, title, department;
	/**
	 * educationalBackground is an index into eduBgItems, set either from the server's education
	 * field or from the picker result, and sent as is by personInfoData.
	 */
	private int sex, educationalBackground;
	private int post;
	private static final int GETPERSONINFO_OK = 4;
	private static final int GETPERSONINFO_ERR = 5;
	/**
	 * Runs on the main thread. GETPERSONINFO_ERR has no case, so a failed fetch leaves the form
	 * showing only what initData set.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case INIT_HEADPIC_OK:
				headpic.setImageBitmap(bitmap);
				// 去掉初始化头像信息的线程
				handler.removeCallbacks(headImgRunnable);
				break;
			// 上传成功
			case TO_UPLOAD_FILE_SUCCESS:
				// Returns the form to read-only mode, the same state the else branch of initView
				// sets up.
				btn_update.setText("编辑");
				setEditEnable(false);
				btn_update.setClickable(true);
				progressDismiss();
				showToast("保存成功");
				// imgUrl is non-empty only after upHeadImgRunnable has accepted an upload, so a
				// plain text save skips the cache, preference and DB updates.
				if((imgUrl!=null &&imgUrl.length()>0)){
					// 保存
					delImgCache();
					sp.setImg(imgUrl);
					// 更新至DB
					accountDB.update(sp.getImg(), sp.getGuid());
					MyImageLoader.loadHeaderImage(context, headpic,
							sp.getImg());
				}
				// Only tel and signature are written back to the preferences here; the other
				// edited fields in sp keep the values of the last fetch.
				sp.setTel(telTV.getText().toString().trim());
				sp.setSignature(signature.getText().toString());
				// 发送广播来更新信息
				Intent intent = new Intent(Constant.PERSONINFO_ACTION);
				sendBroadcast(intent);
				break;
			// 上传失败
			case TO_UPLOAD_FILE_FAILURE:
				btn_update.setClickable(true);
				progressDismiss();
				showToast("保存失败，稍后重试");
				break;
			case GETPERSONINFO_OK:
				setPersonInfo();
				break;
			}
		}
	};
	private TextView educationalSpinner;
	private RelativeLayout cardInfoLayout;
	/**
	 * Absolute avatar address: the server's url as is when HttpUrlUtils.isNetUrl accepts it,
	 * otherwise prefixed with the file host.
	 */
	private String imgUrl;
	private String teacherTel;
	private LinearLayout educationBackgroundLayout;
	private static final int EDUCATIONAL_BACKGROUND = 11;
	private TextView saveInfo;
	private OptionsPickerView<String> fromOptions;
	/**
	 * Filled by initFromOptions; an entry's position in the list is the education code exchanged
	 * with the server.
	 */
	private ArrayList<String> eduBgItems = new ArrayList<String>();
	private SharePreferenceUtil sp;
	private AccountDB accountDB;
	private LinearLayout topLayout;
	private RelativeLayout headImgLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settingcenter_personalinfo_teacher);
		// sp must be set before initData, which reads the cached name, signature, skin and avatar
		// from it.
		sp=getSharePreferenceUtil();
		accountDB=new AccountDB(context);
		initView();
		initData();
	}

	@Override
	protected void initView() {
		super.initView();
		topLayout=(LinearLayout) findViewById(R.id.topLayout);
		headImgLayout=(RelativeLayout) findViewById(R.id.headImgLayout);
		headpic = (CircularImage) findViewById(R.id.headpic);
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_update = (Button) findViewById(R.id.btn_update);
		saveInfo = (TextView) findViewById(R.id.saveInfo);
		name = (TextView) findViewById(R.id.name);
		telTV = (EditText) findViewById(R.id.Tel);
		graduateSchoolTV = (EditText) findViewById(R.id.GraduateSchool);
		titleTV = (EditText) findViewById(R.id.title);
		emailTV = (EditText) findViewById(R.id.email);
		currentAddressTV = (EditText) findViewById(R.id.CurrentAddress);
		houseHoldAddressTV = (EditText) findViewById(R.id.HouseHoldAddress);
		signature = (EditText) findViewById(R.id.signature);
		departmentTV = (TextView) findViewById(R.id.department);
		jobTV = (TextView) findViewById(R.id.job);
		roleTV = (TextView) findViewById(R.id.role);
		entryDayTV = (TextView) findViewById(R.id.EntryDay);
		birthdayTV = (TextView) findViewById(R.id.Birthday);
		sexMan = (RadioButton) findViewById(R.id.SexMan);
		sexWoman = (RadioButton) findViewById(R.id.SexWoman);
		cardInfoLayout = (RelativeLayout) findViewById(R.id.cardInfoLayout);
		educationalSpinner = (TextView) findViewById(R.id.EducationalBackground);
		educationBackgroundLayout = (LinearLayout) findViewById(R.id.educationalBackgroundClassLayout);

		btn_back.setOnClickListener(this);
		headpic.setOnClickListener(this);
		btn_update.setOnClickListener(this);
		saveInfo.setOnClickListener(this);
		birthdayTV.setOnClickListener(this);
		cardInfoLayout.setOnClickListener(this);
		educationBackgroundLayout.setOnClickListener(this);
		saveInfo.setVisibility(View.GONE);

		// With the fromMessage extra the form opens editable and the phone field takes focus; the
		// 100 ms post on the decor view makes the keyboard request run after the window is laid
		// out.
		if(getIntent().getBooleanExtra("fromMessage", false)){
			setEditEnable(true);
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			if(imm !=null){
				getWindow().getDecorView().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
						if(imm != null){
							telTV.requestFocus();
							imm.showSoftInput(telTV, 0);
						}
					}
				}, 100);
			}
		} else {
			// 设置控件的编辑状态
			setEditEnable(false);
			// In read-only mode the phone cursor stays hidden until the first touch; the listener
			// returns false so the EditText still handles the touch itself.
			telTV.setCursorVisible(false);
			
			telTV.setOnTouchListener(new View.OnTouchListener() {
				
				@SuppressLint("ClickableViewAccessibility")
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if(event.getAction() == MotionEvent.ACTION_DOWN){
						telTV.setCursorVisible(true);
					}
					return false;
				}
			});
		}
	}

	@Override
	protected void initData() {
		super.initData();
		ChangeThemeUtil.setTheme(context, topLayout, sp.getSkin());
		name.setText(sp.getName());
		signature.setText(sp.getSignature());
		editWordsLimit(signature, 50);
		if(sp.getImg()!=null&& sp.getImg().length()>0 ){
			picPath = sp.getImg();
			MyImageLoader.loadHeaderImage(context, headpic, sp.getImg());
		} else {
			bitmap = NetworkTool.drawableToBitmap(context.getResources().getDrawable(R.drawable.icon_default_head));
			headpic.setImageBitmap(bitmap);
		}
		
		// Must run before the fetch thread starts, because setPersonInfo indexes eduBgItems when
		// GETPERSONINFO_OK arrives. Each call appends another ten entries.
		initFromOptions();

		if (NetWorkUtil.isNetworkAvailable(context)) {
			new Thread(getInfoRunnable).start();
		} else {
			showToast("网络无连接");
		}
	}

	/**
	 * Reads back what parseJsonData stored in sp. Each text field treats null, empty or the
	 * literal text "null" as blank and clears the view.
	 */
	public void setPersonInfo() {
		if (!TextUtils.isEmpty(sp.getTel())
				&& !sp.getTel().equals("null")) {
			telTV.setText(sp.getTel());
		} else {
			telTV.setText("");
		}
		if (!TextUtils.isEmpty(sp.getGraduateSchool())
				&& !sp.getGraduateSchool().equals("null")) {
			graduateSchoolTV.setText(sp.getGraduateSchool());
		} else {
			graduateSchoolTV.setText("");
		}
		if (!TextUtils.isEmpty(sp.getTitle())  && !sp.getTitle().equals("null")) {
			titleTV.setText(sp.getTitle());
		} else {
			titleTV.setText("");
		}
		if (!TextUtils.isEmpty(sp.getEmail())  && !sp.getEmail().equals("null")) {
			emailTV.setText(sp.getEmail());
		} else {
			emailTV.setText("");
		}
		if (sp.getCurrentAddress() != null
				&& !sp.getCurrentAddress().equals("null")
				&& sp.getCurrentAddress().length() > 0) {
			currentAddressTV.setText(sp.getCurrentAddress());
		} else {
			currentAddressTV.setText("");
		}
		if (sp.getHouseHoldAddress() != null
				&& !sp.getHouseHoldAddress().equals("null")
				&& sp.getHouseHoldAddress().length() > 0) {
			houseHoldAddressTV.setText(sp.getHouseHoldAddress());
		} else {
			houseHoldAddressTV.setText("");
		}
		if (!TextUtils.isEmpty(sp.getEntryDay())  && !sp.getEntryDay().equals("null")) {
			entryDayTV.setText(sp.getEntryDay());
		} else {
			entryDayTV.setText("");
		}
		if (!TextUtils.isEmpty(sp.getDepartment())  && !sp.getDepartment().equals("null")) {
			departmentTV.setText(sp.getDepartment());
		} else {
			departmentTV.setText("");
		}
		if (!TextUtils.isEmpty(sp.getProle())  && !sp.getProle().equals("null")) {
			roleTV.setText(sp.getProle());
		} else {
			roleTV.setText("");
		}
		if (!TextUtils.isEmpty(sp.getBirthday())  && !sp.getBirthday().equals("null")) {
			birthdayTV.setText(sp.getBirthday());
		}else{
			birthdayTV.setText("");
		}
		
		// Sex 1 checks the man button; every other value, including the 0 that personInfoData
		// sends when man is unchecked, checks the woman button.
		if(sp.getSex() == 1) {
			sexMan.setChecked(true);
			sexWoman.setChecked(false);
		} else {
			sexMan.setChecked(false);
			sexWoman.setChecked(true);
		}
		// A post value other than 0, 1 or 2 leaves the job label as it was.
		if (sp.getPost() == 1) {
			jobTV.setText("园长");
		} else if(sp.getPost() == 2) {
			jobTV.setText("园医");
		} else if(sp.getPost() == 0) {
			jobTV.setText("其他");
		}
		
		// An education code outside 0 to 9, the ten option positions, leaves the label unchanged
		// instead of throwing.
		if (educationalBackground < 0 || educationalBackground >= eduBgItems.size()) {
		} else {
			educationalSpinner.setText(eduBgItems.get(educationalBackground));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.cardInfoLayout:
			startActivity(new Intent(context, TeacherCardInfoActivity.class));
			break;
		case R.id.headpic:
			Intent intent = new Intent(context,
					SelectPicNewActivity.class);
			startActivityForResult(intent, TO_SELECT_PHOTO);
			break;
		case R.id.btn_update:
			// The button text doubles as the mode flag: "编辑" enters edit mode, "保存" validates and
			// submits. An empty phone number skips the format check and is sent empty.
			if ("保存".equals(btn_update.getText().toString())) {
				if (!TextUtils.isEmpty(telTV.getText().toString().trim())) {
					if (!VerifyStringUtil.isPhotoNum(telTV.getText().toString())) {
						showToast("手机号码不合法");
						return;
					}
				}
				// Stays unclickable until the handler receives the success or failure message, so
				// a second tap cannot start a parallel save.
				btn_update.setClickable(false);
				progressShow("保存中...");
				new Thread(postPersonInfoRunnable).start();
			} else if ("编辑".equals(btn_update.getText().toString())) {
				btn_update.setText("保存");
				setEditEnable(true);
			}
			break;
		// 保存
		case R.id.saveInfo:
			// Same validation and submit as the "保存" branch; this view is set GONE in initView.
			if (!TextUtils.isEmpty(telTV.getText().toString().trim())) {
				if (!VerifyStringUtil.isPhotoNum(telTV.getText().toString())) {
					showToast("手机号码不合法");
					return;
				}
			}
			saveInfo.setClickable(false);
			progressShow("保存中...");
			new Thread(postPersonInfoRunnable).start();
			break;
		case R.id.Birthday:
			showSelectDate(birthdayTV);
			break;
		case R.id.educationalBackgroundClassLayout:
			// The picker gets the option list, and its choice returns under EDUCATIONAL_BACKGROUND
			// in onActivityResult.
			Intent intent2 = new Intent(this, ReviseSelectClassActivity.class);
			intent2.putExtra("educationalBackground", "educationalBackground");
			intent2.putStringArrayListExtra("list", eduBgItems);
			startActivityForResult(intent2, EDUCATIONAL_BACKGROUND);
			break;
		}
	}

	/**
	 * 获得老师详细信息线程
	 */
	Runnable getInfoRunnable = new Runnable() {
		@Override
		public void run() {

			// Without a guid nothing is requested; the ERR message it sends has no handler case.
			if (TextUtils.isEmpty(sp.getGuid())) {
				handler.sendEmptyMessage(GETPERSONINFO_ERR);
			} else {
				String urlStr = DataConstant.HttpUrl + DataConstant.GetTeacherInfo + sp.getGuid();
				String resultStr = NetworkTool.getJsonData(urlStr);
				// NetworkTool.getJsonData reports failure as text containing NetWorkErr rather
				// than by throwing, so the check is on the text; parsing then runs on this same
				// worker thread.
				if (!resultStr.contains("NetWorkErr")) {
					parseJsonData(resultStr);
				} else {
					handler.sendEmptyMessage(GETPERSONINFO_ERR);
				}
			}

		}
	};

	/**
	 * Switches the two picker-backed views and the radio buttons between clickable and not, and
	 * for each editable text field sets touch focus, clickability and cursor together; clearFocus
	 * drops any active field when the mode changes. Signature, department, role, job and entry day
	 * are not changed here.
	 */
	private void setEditEnable(boolean editEnable) {
		birthdayTV.setClickable(editEnable);
		educationBackgroundLayout.setClickable(editEnable);
		sexMan.setClickable(editEnable);
		sexWoman.setClickable(editEnable);
		telTV.setFocusableInTouchMode(editEnable);
		telTV.setClickable(editEnable);
		telTV.setCursorVisible(editEnable);
		telTV.clearFocus();
		emailTV.setFocusableInTouchMode(editEnable);
		emailTV.setClickable(editEnable);
		emailTV.setCursorVisible(editEnable);
		emailTV.clearFocus();
		graduateSchoolTV.setFocusableInTouchMode(editEnable);
		graduateSchoolTV.setClickable(editEnable);
		graduateSchoolTV.setCursorVisible(editEnable);
		graduateSchoolTV.clearFocus();
		titleTV.setFocusableInTouchMode(editEnable);
		titleTV.setClickable(editEnable);
		titleTV.setCursorVisible(editEnable);
		titleTV.clearFocus();
		currentAddressTV.setFocusableInTouchMode(editEnable);
		currentAddressTV.setClickable(editEnable);
		currentAddressTV.setCursorVisible(editEnable);
		currentAddressTV.clearFocus();
		houseHoldAddressTV.setFocusableInTouchMode(editEnable);
		houseHoldAddressTV.setClickable(editEnable);
		houseHoldAddressTV.setCursorVisible(editEnable);
		houseHoldAddressTV.clearFocus();
	}

	/**
	 * 初始化学历选项
	 */
	private void initFromOptions() {
		// The order fixes the codes: index 0 is 小学 and index 9 is 其他.
		eduBgItems.add("小学");
		eduBgItems.add("初中");
		eduBgItems.add("中专");
		eduBgItems.add("高中");
		eduBgItems.add("高职");
		eduBgItems.add("专科");
		eduBgItems.add("本科");
		eduBgItems.add("硕士");
		eduBgItems.add("博士");
		eduBgItems.add("其他");
	}

	/**
	 * 解析老师的个人信息
	 * 
	 * @param jsonData
	 */
	public void parseJsonData(String jsonData) {
		try {
			// Runs on the getInfoRunnable thread. Every key is read before anything is stored, so
			// a missing key throws JSONException and leaves sp untouched; GETPERSONINFO_OK is sent
			// only after all values are in sp.
			JSONObject job = new JSONObject(jsonData);
			// Only the first 10 characters are kept, e.g. "1990-01-01T00:00:00" becomes
			// "1990-01-01", matching the yyyy-MM-dd format used by showSelectDate. A shorter value,
			// such as "null" for a missing birthday, counts as none.
			if (job.getString("birthday").length() >= 10) {
				birthday = job.getString("birthday").substring(0, 10);
			} else {
				birthday = "";
			}
			entryDay = job.getString("cominin");
			sex = job.getInt("sex");
			// Used by setPersonInfo as an index into eduBgItems and sent back unchanged on save
			// unless the picker changes it.
			educationalBackground = job.getInt("education");
			email = job.getString("email");
			graduateSchool = job.getString("graduated");
			role = job.getString("grpName");
			currentAddress = job.getString("nowAddress");
			post = job.getInt("post");
			houseHoldAddress = job.getString("cardAddress");
			department = job.getString("prtName");
			title = job.getString("scale");
			tel = job.getString("tel");
			
			sp.setBirthday(this.birthday);
			sp.setEntryDay(this.entryDay);
			sp.setSex(this.sex);
			sp.setEducationalBackground(this.educationalBackground);
			sp.setEmail(this.email);
			sp.setGraduateSchool(this.graduateSchool);
			sp.setProle(this.role);
			sp.setCurrentAddress(this.currentAddress);
			sp.setPost(this.post);
			sp.setHouseHoldAddress(this.houseHoldAddress);
			sp.setDepartment(this.department);
			sp.setTitle(this.title);
			sp.setTel(this.tel);
			
			handler.sendEmptyMessage(GETPERSONINFO_OK);
			
		} catch (JSONException e) {
			handler.sendEmptyMessage(GETPERSONINFO_ERR);
			e.printStackTrace();
		}
	}

	/**
	 * 更新老师信息线程
	 */
	
	Runnable postPersonInfoRunnable = new Runnable() {
		@Override
		public void run() {
			// The save counts as successful only when the response text contains OK.
			String url = DataConstant.HttpUrl + "PersonInfo/UpdateTeacherInfoV2";
			String jsonData = personInfoData();
			if (NetworkTool.uploadData(url, jsonData).contains("OK")) {
				handler.sendEmptyMessage(TO_UPLOAD_FILE_SUCCESS);
			}else {
				handler.sendEmptyMessage(TO_UPLOAD_FILE_FAILURE);
			}
		}
	};

	/**
	 * Builds the update body from the visible views, except education, which comes from
	 * educationalBackground. Post, department, role and entry day are not sent. A JSONException
	 * stops further puts, and the keys already added are returned.
	 */
	public String personInfoData() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("birthday", birthdayTV.getText().toString()); 
			obj.put("cardAddress", houseHoldAddressTV.getText().toString()); 
			obj.put("education", educationalBackground); 
			obj.put("email", emailTV.getText().toString()); 
			obj.put("graduated", graduateSchoolTV.getText().toString()); 
			obj.put("guid", sp.getGuid()); 
			obj.put("name", name.getText().toString()); 
			obj.put("nowAddress", currentAddressTV.getText().toString()); 
			obj.put("scale", titleTV.getText().toString()); 
			// The sex field is recomputed from the radio buttons: man checked gives 1, otherwise
			// 0.
			if (sexMan.isChecked()) {
				sex = 1;
			}
			else {
				sex = 0;
			}
			obj.put("sex", sex); 
			obj.put("tel", telTV.getText().toString()); 
			obj.put("userSignature", signature.getText().toString()); 
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return String.valueOf(obj);
	}
	
	/**
	 * Downloads the stored avatar on a worker thread into the shared bitmap, then INIT_HEADPIC_OK
	 * displays it on the main thread.
	 */
	Runnable headImgRunnable = new Runnable() {
		@Override
		public void run() {
			bitmap = NetworkTool.downLoadImg(context, sp.getImg());
			handler.sendEmptyMessage(INIT_HEADPIC_OK);
		}
	};

	/**
	 * Uploads the picked image and, on success, passes the returned path to saveHeadPic. An empty
	 * or null picPath is set to empty and nothing is sent.
	 */
	Runnable upHeadImgRunnable = new Runnable() {
		public void run() {
			try {
				if (picPath != null && picPath.length() > 0) {
					if (picPath != sp.getImg()) {
						File imageFile = new File(picPath);
						String url = "http://file.kindergarten.example/ashx/FileAPPHeadHandler.ashx?filetype=teaHead";
						String result = UploadImageUtil.uploadFile(imageFile,url,
								handler, 0);
						
						// The reply must be non-empty, not ERR, and JSON whose error is 0. url is
						// read before error is checked, so a reply without url ends in the catch
						// block.
						if (result != null && !result.isEmpty()
								&& !"ERR".equals(result)) {
							JSONObject jsonObject = new JSONObject(result);
							String netUrl = jsonObject.getString("url");
							if (jsonObject.getInt("error") == 0) {
								// imgUrl gets the absolute address used for local storage and
								// display, while picPath keeps the server's own value, which is
								// what saveHeadPic submits.
								if(HttpUrlUtils.isNetUrl(netUrl)){
									imgUrl = netUrl;
								} else{
									imgUrl = "http://file.kindergarten.example" + netUrl;
								}
								picPath = netUrl;
								
								saveHeadPic(picPath);
							} else {
								progressDismiss();
								showToast("上传头像失败，请重试");
							}
						} else {
							progressDismiss();
							showToast("上传头像失败，请重试");
						}
					} else {
						// 截取第三个'/'之后的相对路径
						int n=0;
						int sub=0;
						char[] c=picPath.toCharArray();
						// Records the index of the third slash: for x//y/z the slashes are at 1, 2
						// and 4, so the result is /z. With fewer than three slashes sub stays 0
						// and the whole value is kept.
						for (int i = 0; i < c.length; i++) {
							
							if(c[i]=='/'){
								++n;
								if(n==3){
									
									sub=i;
								}
							}
						}
						picPath = picPath.substring(sub);
					}

				}else {
					picPath = "";
				}
			} catch (Exception e) {
				// An answer that is not the expected JSON: the upload failed.
				progressDismiss();
				showToast("上传头像失败，请重试");
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// A null photo_path returns before super.onActivityResult runs. The chosen file is shown
		// right away, before the upload finishes.
		if (resultCode == RESULT_OK && requestCode == TO_SELECT_PHOTO) {
			picPath = data.getStringExtra("photo_path");
			if (picPath == null) {
				return;
			}
			Bitmap bm = BitmapFactory.decodeFile(picPath);
			// 显示图片
			headpic.setImageBitmap(bm);
			if (NetWorkUtil.isNetworkAvailable(context)) {
				progressShow("正在保存头像...");
				new Thread(upHeadImgRunnable).start();
			} else {
				showToast("网络无连接");
			}
		}
		if (resultCode == RESULT_OK && requestCode == EDUCATIONAL_BACKGROUND) {
			// The picker position is one above the list index: position 1 gives index 0 (小学),
			// position 10 gives 9 (其他). A missing extra gives -2, which fails the range check, so
			// the label stays the same while the field holds -2.
			educationalBackground = data.getIntExtra("position", -1) - 1;
			if (educationalBackground < 0 || educationalBackground >= eduBgItems.size()) {
			} else {
				educationalSpinner.setText(eduBgItems.get(educationalBackground));
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Deletes each entry directly under the app cache directory before a new avatar address is
	 * stored and reloaded; File.delete leaves non-empty subdirectories in place.
	 */
	public void delImgCache() {
		File[] files = context.getCacheDir().listFiles();
		for (int i = 0; i < files.length; i++) {
			files[i].delete();
		}
	}

	// 将上传后的头像地址提交保存
	private void saveHeadPic(String HeadPath) {
		// Submits the uploaded path with the user's guid. The callback dismisses progress in every
		// case but reacts further only when statusCode is 1 and data is present; on OK it stores
		// imgUrl, updates AccountDB and reloads the avatar, as the TO_UPLOAD_FILE_SUCCESS case
		// does.
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("guid", sp.getGuid());
		hashMap.put("userHeadImgUrl", HeadPath);
		NetAPIManager.requestReturnStrPost(context,
				"PersonInfo/UpdateHeadImgUrlInfo", hashMap, new DataCallBack() {
					@Override
					public void processData(int statusCode, String msg,
							Object data) {
						progressDismiss();
						if (statusCode == 1 && data != null) {
							String str = (String) data;
							if (str.contains("OK")) {
								btn_update.setClickable(true);
								if(imgUrl!=null &&imgUrl.length()>0){
									// 保存
									delImgCache();
									sp.setImg(imgUrl);
									// 更新至DB
									accountDB.update(sp.getImg(), sp.getGuid());
									MyImageLoader.loadHeaderImage(getApplicationContext(), headpic,
											sp.getImg());
								}
								sp.setSignature(signature.getText().toString());
								// 发送广播来更新头像
								Intent intent = new Intent(
										Constant.PERSONINFO_ACTION);
								sendBroadcast(intent);
								showToast("头像上传成功");
								
							} else {
								showToast("头像上传失败");
								btn_update.setClickable(true);
							}
						}
					}
				});
	}

	private void showSelectDate(final TextView textView) {
		// The pattern matches the 10-character birthday kept by parseJsonData, so stored text
		// parses back. Empty text throws ParseException and setTime is skipped.
		final SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
		TimePickerView tpv;
		tpv = new TimePickerView(context, TimePickerView.Type.YEAR_MONTH_DAY);
		try {
			tpv.setTime(sdfDate.parse(textView.getText().toString()));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		tpv.setCyclic(false);
		tpv.setCancelable(true);
		
		tpv.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date date) {
				textView.setText(sdfDate.format(date));
			}
		});
		tpv.show();
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacks(getInfoRunnable);
		handler.removeCallbacks(upHeadImgRunnable);
		handler.removeCallbacks(headImgRunnable);
		handler.removeCallbacks(postPersonInfoRunnable);
		// Constant.albumPosition is a shared static field, reset to 0 each time this screen is
		// destroyed.
		Constant.albumPosition = 0;
		super.onDestroy();
	}
}
