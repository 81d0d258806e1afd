/*
 * Shows a student's profile and lets the student edit it and change the head picture. On creation
 * the fields are filled from the values cached in SharePreferenceUtil. When the network is up, a
 * worker thread fetches fresh data; parseJsonData writes it back to that cache and posts
 * GETPERSONINFO_OK, and the handler then refills the views on the main thread. Saving reads the
 * views into JSON, posts it from another worker thread and reports the outcome to the same
 * handler. A newly picked photo is uploaded first, and its returned address is then recorded by
 * saveHeadPic.
 */
package com.oblenix.app.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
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

import com.oblenix.app.activity.R;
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
import com.oblenix.app.util.revise.StatusBarTranslucentUtil;
import com.oblenix.app.view.CircularImage;
import com.bigkoo.pickerview.TimePickerView;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学生端个人信息界面
 */
public class StudentPersonalInfoActivity extends BaseActivity implements
		View.OnClickListener {

	private String TAG = StudentPersonalInfoActivity.class.getSimpleName();

	/**
	 * Message codes for the profile fetch; they share the handler's code space with
	 * INIT_HEADPIC_OK and the upload codes, so all values must stay distinct.
	 */
	private final static int GETPERSONINFO_OK = 4;
	private final static int GETPERSONINFO_ERR = 5;

	private CircularImage headpic;
	private SharePreferenceUtil sp;
	private AccountDB accountDB;

	private TextView name, classNameTV, saveInfo;
	private EditText signature, parentTelTV, matherNameTV, fatherNameTV,
			currentAddressTV, houseHoldAddressTV;
	private TextView birthdayTV, startSchoolTV;
	private RelativeLayout cardInfoLayout, titleLayout, headImgLayout;
	private Button btn_back, btn_update;
	private LinearLayout topLayout;
	private RadioButton sexMan, sexWoman;
	/**
	 * Full head picture address taken from the last successful upload; the success paths copy it
	 * into the cached image and the account database only when it is non-empty.
	 */
	private String imgUrl;
	private LinearLayout telLayout;

	/**
	 * Sex code as the server sends it; 1 means male, and the views treat any other value as
	 * female.
	 */
	private int sex;
	private String birthday, startSchool, className, parentTel, fatherName,
			matherName, currentAddress, houseHoldAddress;

	/**
	 * Local path of the chosen photo, or the cached image address; upHeadImgRunnable rewrites it
	 * to the server's relative path.
	 */
	private String picPath = "";

	public static final int TO_SELECT_PHOTO = 1;
	public static final int INIT_HEADPIC_OK = 0;
	protected static final int TO_UPLOAD_FILE_FAILURE = 3;
	protected static final int TO_UPLOAD_FILE_SUCCESS = 2;

	private Bitmap bitmap = null;

	/**
	 * Receives results from the worker threads and runs on the thread whose looper created it, so
	 * view updates happen here rather than in the runnables.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case INIT_HEADPIC_OK:
				headpic.setImageBitmap(bitmap);
				handler.removeCallbacks(headImgRunnable);
				break;
			case GETPERSONINFO_OK:
				setPersonInfo();
				break;
			case GETPERSONINFO_ERR:
				break;
			// Profile saved: the editor returns to read-only "编辑" mode and the button is
			// re-enabled. A pending head picture address is then committed to the cache, the
			// account database and the view, and the broadcast lets other screens refresh.
			case TO_UPLOAD_FILE_SUCCESS:
				btn_update.setText("编辑");
				setEditEnable(false);
				btn_update.setClickable(true);
				progressDismiss();
				showToast("保存成功");
				if (imgUrl != null && imgUrl.length() > 0) {
					delImgCache();
					sp.setImg(imgUrl);
					accountDB.update(sp.getImg(), sp.getGuid());
					BaseApplication.displayCircleImage(headpic, sp.getImg());
				}
				sp.setSignature(signature.getText().toString());
				Intent intent = new Intent(Constant.PERSONINFO_ACTION);
				sendBroadcast(intent);
				break;
			// Only the button is released, so the fields stay editable and the user can press "保存"
			// again.
			case TO_UPLOAD_FILE_FAILURE:
				btn_update.setClickable(true);
				progressDismiss();
				showToast("保存失败，稍后重试");
				break;
			}
		}
	};

	/**
	 * Runs on a worker thread because NetworkTool.getJsonData blocks; the student guid is appended
	 * directly to the request path.
	 */
	Runnable getInfoRunnable = new Runnable() {
		@Override
		public void run() {
			String urlStr = DataConstant.HttpUrl + DataConstant.GetStudentInfo
					+ sp.getGuid();
			String resultStr = NetworkTool.getJsonData(urlStr);
			// NetworkTool reports failure through a result containing "NetWorkErr" rather than an
			// exception.
			if (!resultStr.contains("NetWorkErr")) {
				parseJsonData(resultStr);
			} else {
				handler.sendEmptyMessage(GETPERSONINFO_ERR);
			}
		}
	};

	Runnable postPersonInfoRunnable = new Runnable() {
		@Override
		public void run() {
			// Sends the current view contents built by personInfoData; any response containing
			// "OK" counts as success.
			String url = DataConstant.HttpUrl
					+ "PersonInfo/UpdateStudentInfoV2";
			String jsonData = personInfoData();
			System.out.println("上传个人资料：" + jsonData);
			if (NetworkTool.uploadData(url, jsonData).contains("OK")) {
				handler.sendEmptyMessage(TO_UPLOAD_FILE_SUCCESS);
			} else {
				handler.sendEmptyMessage(TO_UPLOAD_FILE_FAILURE);
			}
		}
	};

	/**
	 * Downloads the cached image address into bitmap; the handler shows it on INIT_HEADPIC_OK.
	 */
	Runnable headImgRunnable = new Runnable() {
		@Override
		public void run() {
			// 加载网络上的照片到本地
			bitmap = NetworkTool
					.downLoadImg(context, sp.getImg());
			handler.sendEmptyMessage(INIT_HEADPIC_OK);
		}
	};

	Runnable upHeadImgRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				// An empty path means no photo was picked, and the path is reset to "".
				if (picPath != null && picPath.length() > 0) {
					if (picPath != sp.getImg()) {
						File imageFile = new File(picPath);
						String url = "http://files.example/ashx/FileAPPHeadHandler.ashx?filetype=teaHead";
						String result = UploadImageUtil.uploadFile(imageFile,
								url, handler, INIT_HEADPIC_OK);
						// Parsed before the checks, so a non-JSON answer jumps straight to the
						// catch below.
						JSONObject jsonObject = new JSONObject(result);
						if (result != null && result != ""
								&& result != "ERR"
								&& jsonObject.getInt("error") == 0) {
							String netUrl = jsonObject.getString("url");
							// A relative result is joined to the file host to make imgUrl, but
							// picPath keeps the relative form, which is what saveHeadPic sends to
							// the server.
							if (!HttpUrlUtils.isNetUrl(netUrl)) {
								imgUrl = "http://files.example"
										+ netUrl;
							} else {
								imgUrl = netUrl;
							}
							picPath = netUrl;
							saveHeadPic(picPath);
						} else {
							progressDismiss();
							showToast("头像上传失败");
						}
					} else {
						// 截取第三个'/'之后的路径部分
						int count = 0;
						int pos = 0;
						char[] a = picPath.toCharArray();
						for (int i = 0; i < a.length; i++) {
							if (a[i] == '/') {
								count++;
								if (count == 3) {
									pos = i;
								}
							}
						}
						picPath = picPath
								.substring(pos, picPath.length());
					}
				} else {
					picPath = "";
				}
			} catch (Exception e) {
				// "ERR" or an answer that is not JSON: the upload failed.
				progressDismiss();
				showToast("头像上传失败");
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// sp must be set before initView, because initView reads the name, signature, image and
		// skin from it.
		setContentView(R.layout.settingcenter_personalinfo_student);
		sp = getSharePreferenceUtil();
		accountDB = new AccountDB(context);
		initView();
		// 设置状态栏
		StatusBarTranslucentUtil.setStatusBarLightMode(getWindow());
		// 重设TitleBar到状态栏
		StatusBarTranslucentUtil
				.setTitleBarToStatusBar(context, titleLayout);
	}

	@Override
	public void initView() {
		titleLayout = (RelativeLayout) this.findViewById(R.id.titleLayout);
		topLayout = (LinearLayout) this.findViewById(R.id.topLayout);
		telLayout = (LinearLayout) this.findViewById(R.id.telLayout);
		headImgLayout = (RelativeLayout) this.findViewById(R.id.headImgLayout);
		headpic = (CircularImage) this.findViewById(R.id.headpic);
		btn_back = (Button) this.findViewById(R.id.btn_back);
		btn_update = (Button) this.findViewById(R.id.btn_update);
		name = (TextView) this.findViewById(R.id.name);
		signature = (EditText) this.findViewById(R.id.signature);
		classNameTV = (TextView) this.findViewById(R.id.Class);
		saveInfo = (TextView) this.findViewById(R.id.saveInfo);
		parentTelTV = (EditText) this.findViewById(R.id.Tel);
		birthdayTV = (TextView) this.findViewById(R.id.Birthday);
		startSchoolTV = (TextView) this.findViewById(R.id.StartSchoolDay);
		fatherNameTV = (EditText) this.findViewById(R.id.FacherName);
		matherNameTV = (EditText) this.findViewById(R.id.MatherName);
		currentAddressTV = (EditText) this.findViewById(R.id.CurrentAddress);
		houseHoldAddressTV = (EditText) this
				.findViewById(R.id.HouseHoldAddress);

		sexMan = (RadioButton) this.findViewById(R.id.SexMan);
		sexWoman = (RadioButton) this.findViewById(R.id.SexWoman);

		cardInfoLayout = (RelativeLayout) this
				.findViewById(R.id.cardInfoLayout);

		btn_back.setOnClickListener(this);
		headpic.setOnClickListener(this);
		btn_update.setOnClickListener(this);
		birthdayTV.setOnClickListener(this);
		cardInfoLayout.setOnClickListener(this);
		saveInfo.setOnClickListener(this);
		// The separate save link stays hidden; saving normally goes through btn_update.
		saveInfo.setVisibility(View.GONE);

		name.setText(sp.getName());
		signature.setText(sp.getSignature());
		editWordsLimit(signature, 50);

		ChangeThemeUtil.setTheme(context, topLayout, sp.getSkin());

		// A cached address is shown through BaseApplication. Without one, the bundled default head
		// is drawn into bitmap.
		if (sp.getImg() != null && sp.getImg().length() > 0) {
			picPath = sp.getImg();
			BaseApplication.displayCircleImage(headpic, sp.getImg());
		} else {
			bitmap = NetworkTool
					.drawableToBitmap(context.getResources().getDrawable(
							R.drawable.icon_default_head));
			headpic.setImageBitmap(bitmap);
		}
		// Cached values are shown at once in both branches; the fetch only refreshes them later
		// through GETPERSONINFO_OK.
		if (NetWorkUtil.isNetworkAvailable(context)) {
			setPersonInfo();
			new Thread(getInfoRunnable).start();
		} else {
			setPersonInfo();
		}
		// 从消息进入时直接进入编辑状态，并弹起输入法
		if (getIntent().getBooleanExtra("fromMessage", false)) {
			// Opened from a message, the screen starts in edit mode with the button already
			// reading "保存". The keyboard is requested after 100 ms, presumably so the window is
			// ready to take focus.
			setEditEnable(true);
			btn_update.setText("保存");
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null) {
				// 延迟100毫秒弹出输入法
				getWindow().getDecorView().postDelayed(new Runnable() {
					@Override
					public void run() {
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						if (imm != null) {
							parentTelTV.requestFocus();
							imm.showSoftInput(parentTelTV, 0);
						}
					}
				}, 100);
			}
		} else {
			// Read-only by default; the touch listener only brings back the phone field's cursor
			// on a press. It returns false so the touch is still handled normally.
			setEditEnable(false);
			parentTelTV.setCursorVisible(false);
			parentTelTV.setOnTouchListener(new View.OnTouchListener() {
				@SuppressLint("ClickableViewAccessibility")
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						parentTelTV.setCursorVisible(true);
					}
					return false;
				}
			});
		}
	}

	/**
	 * Fills the views from the cache, never from the network. Parent names and addresses cached as
	 * null, the literal text "null" or an empty string are shown as empty fields.
	 */
	public void setPersonInfo() {
		classNameTV.setText(sp.getClassName());
		parentTelTV.setText(sp.getParentTel());
		birthdayTV.setText(sp.getBirthday());
		startSchoolTV.setText(sp.getStartSchool());
		if (sp.getFatherName() != null && !"null".equals(sp.getFatherName())
				&& sp.getFatherName().length() > 0) {
			fatherNameTV.setText(sp.getFatherName());
		} else {
			fatherNameTV.setText("");
		}
		if (sp.getMatherName() != null && !"null".equals(sp.getMatherName())
				&& sp.getMatherName().length() > 0) {
			matherNameTV.setText(sp.getMatherName());
		} else {
			matherNameTV.setText("");
		}
		if (sp.getCurrentAddress() != null && !"null".equals(sp.getCurrentAddress())
				&& sp.getCurrentAddress().length() > 0) {
			currentAddressTV.setText(sp.getCurrentAddress());
		} else {
			currentAddressTV.setText("");
		}
		if (sp.getHouseHoldAddress() != null
				&& !"null".equals(sp.getHouseHoldAddress())
				&& sp.getHouseHoldAddress().length() > 0) {
			houseHoldAddressTV.setText(sp.getHouseHoldAddress());
		} else {
			houseHoldAddressTV.setText("");
		}

		// Only the value 1 checks male; 0 or any other code checks female.
		if (sp.getSex() == 1) {
			sexMan.setChecked(true);
			sexWoman.setChecked(false);
		} else {
			sexMan.setChecked(false);
			sexWoman.setChecked(true);
		}

	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.btn_back:
			setResult(Activity.RESULT_OK);
			finish();
			break;
		case R.id.cardInfoLayout:
			intent = new Intent(context, StudentCardInfoActivity.class);
			startActivity(intent);
			break;
		case R.id.headpic:
			intent = new Intent(context, SelectPicNewActivity.class);
			startActivityForResult(intent, TO_SELECT_PHOTO);
			break;
		case R.id.btn_update:
			// The button text is the edit-state flag: "编辑" switches to editing, and "保存" validates
			// and saves. The text goes back to "编辑" only on TO_UPLOAD_FILE_SUCCESS.
			if ("保存".equals(btn_update.getText().toString())) {
				// An empty or all-blank parent phone number is allowed. Only a non-empty one must
				// pass VerifyStringUtil.isPhotoNum, and that check sees the untrimmed text.
				if (!TextUtils.isEmpty(parentTelTV.getText().toString().trim())
						&& !VerifyStringUtil.isPhotoNum(parentTelTV.getText()
								.toString())) {
					showToast("家长手机号码不合法，请重新输入");
					return;
				}
				progressShow("保存中...");
				// Disabled until the handler gets a success or failure message, so a second save
				// thread can't start meanwhile.
				btn_update.setClickable(false);
				new Thread(postPersonInfoRunnable).start();
			} else if ("编辑".equals(btn_update.getText().toString())) {
				btn_update.setText("保存");
				setEditEnable(true);
			}
			break;
		case R.id.saveInfo:
			if (!TextUtils.isEmpty(parentTelTV.getText().toString().trim())
					&& !VerifyStringUtil.isPhotoNum(parentTelTV.getText()
							.toString())) {
				showToast("家长手机号码不合法，请重新输入");
				return;
			}
			progressShow("保存中...");
			saveInfo.setClickable(false);
			new Thread(postPersonInfoRunnable).start();
			break;
		case R.id.Birthday:
			showSelectDate(birthdayTV);
			break;

		}
	}

	/**
	 * 设置信息栏编辑状态
	 * 
	 * @param b 是否可编辑
	 */
	private void setEditEnable(boolean b) {
		// Turns editing on or off for every editable field except the signature. Each EditText
		// also loses focus, so no field keeps the cursor when the mode flips.
		birthdayTV.setClickable(b);
		sexMan.setClickable(b);
		sexWoman.setClickable(b);

		parentTelTV.setFocusableInTouchMode(b);
		parentTelTV.setClickable(b);
		parentTelTV.setCursorVisible(b);
		parentTelTV.clearFocus();

		fatherNameTV.setFocusableInTouchMode(b);
		fatherNameTV.setClickable(b);
		fatherNameTV.setCursorVisible(b);
		fatherNameTV.clearFocus();

		matherNameTV.setFocusableInTouchMode(b);
		matherNameTV.setClickable(b);
		matherNameTV.setCursorVisible(b);
		matherNameTV.clearFocus();

		currentAddressTV.setFocusableInTouchMode(b);
		currentAddressTV.setClickable(b);
		currentAddressTV.setCursorVisible(b);
		currentAddressTV.clearFocus();

		houseHoldAddressTV.setFocusableInTouchMode(b);
		houseHoldAddressTV.setClickable(b);
		houseHoldAddressTV.setCursorVisible(b);
		houseHoldAddressTV.clearFocus();
	}

	/**
	 * Called on the fetch thread. It writes the parsed values into the cache and then signals the
	 * handler to redraw, so no views are touched here. A missing key throws JSONException, and the
	 * fetch is then reported as GETPERSONINFO_ERR with nothing stored.
	 */
	public void parseJsonData(String jsonData) {
		JSONObject job;
		try {
			job = new JSONObject(jsonData);

			// A birthday or entry date shorter than yyyy-MM-dd (none on record) counts as none.
			if (job.getString("birthday").length() >= 10) {
				// Keeps the date part: a value such as "2010-05-01T00:00:00" becomes "2010-05-01".
				birthday = job.getString("birthday").substring(0, 10);
			} else {
				birthday = "";
			}
			// Unlike birthday, a short comeIn leaves startSchool at its previous value, and that
			// value is still cached below.
			if (job.getString("comeIn").length() >= 10) {
				startSchool = job.getString("comeIn").substring(0, 10);
			}

			sex = job.getInt("sex");
			className = job.getString("prtName");
			parentTel = job.getString("parentTel");
			fatherName = job.getString("parentName");
			matherName = job.getString("parentName2");
			currentAddress = job.getString("nowaddress");
			houseHoldAddress = job.getString("cardAddress");

			// All values are stored before GETPERSONINFO_OK is sent, because setPersonInfo reads
			// only from the cache.
			sp.setBirthday(birthday);
			sp.setStartSchool(startSchool);
			sp.setSex(sex);
			sp.setClassName(className);
			sp.setParentTel(parentTel);
			sp.setFatherName(fatherName);
			sp.setMatherName(matherName);
			sp.setCurrentAddress(currentAddress);
			sp.setHouseHoldAddress(houseHoldAddress);

			handler.sendEmptyMessage(GETPERSONINFO_OK);
		} catch (JSONException e) {
			handler.sendEmptyMessage(GETPERSONINFO_ERR);
			e.printStackTrace();
		}
	}

	/**
	 * Builds the save payload from what the views show now, not from the cached fields. The name
	 * comes from the read-only name view. A JSONException here is only logged, and whatever was
	 * added so far is returned.
	 */
	public String personInfoData() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("guid", sp.getGuid());
			// 个性签名
			obj.put("userSignature", signature.getText().toString());
			// 出生日期
			obj.put("birthday", birthdayTV.getText().toString());
			// 户籍地址
			obj.put("cardAddress", houseHoldAddressTV.getText().toString());
			// 姓名
			obj.put("name", name.getText().toString());
			// 现住址
			obj.put("nowaddress", currentAddressTV.getText().toString());
			// 父亲
			obj.put("parentName", fatherNameTV.getText().toString());
			// 母亲
			obj.put("parentName2", matherNameTV.getText().toString());
			// 家长电话
			obj.put("parentTel", parentTelTV.getText().toString());
			// 性别
			if (sexMan.isChecked()) {
				// Also updates the sex field, so it matches the radio choice that was sent.
				sex = 1;
			} else {
				sex = 0;
			}
			obj.put("sex", sex);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return String.valueOf(obj);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled picks are ignored; super is still called for every result.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case TO_SELECT_PHOTO:
				// The local file is shown right away, before any upload succeeds. Without a
				// network the new picture stays on screen but is not uploaded.
				picPath = data.getStringExtra("photo_path");
				Bitmap bm = BitmapFactory.decodeFile(picPath);
				headpic.setImageBitmap(bm);
				if (NetWorkUtil.isNetworkAvailable(context)) {
					// 上传头像到服务器
					progressShow("正在保存头像...");
					new Thread(upHeadImgRunnable).start();
				} else {
					showToast("网络无连接");
				}
				break;

			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/*
	 * 删除缓存目录中的文件
	 */
	public void delImgCache() {
		// Removes the direct entries of the app cache directory, so the head image is reloaded
		// rather than served from a stale copy.
		File[] str = context.getCacheDir().listFiles();
		for (int i = 0; i < str.length; i++) {
			str[i].delete();
		}
	}

	/**
	 * Records the relative head picture path against the student's guid. The callback closes the
	 * progress dialog and commits imgUrl the same way the profile-save success does.
	 */
	private void saveHeadPic(String HeadPath) {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("guid", sp.getGuid());
		hashMap.put("userHeadImgUrl", HeadPath);
		NetAPIManager.requestReturnStrPost(context,
				"PersonInfo/UpdateHeadImgUrlInfo", hashMap, new DataCallBack() {
					@Override
					public void processData(int code, String tag,
							Object obj) {
						progressDismiss();
						// Nothing is shown when the request fails (code other than 1) or returns
						// no body; only a body without "OK" gives the failure toast.
						if (code == 1 && obj != null) {
							if (((String) obj).contains("OK")) {
								showToast("头像上传成功");
								btn_update.setClickable(true);
								if (imgUrl != null && imgUrl.length() > 0) {
									System.out
											.println("修改成功后=========imageUrl:"
													+ imgUrl);
									delImgCache();
									sp.setImg(imgUrl);
									accountDB.update(sp.getImg(), sp.getGuid());
									BaseApplication.displayCircleImage(
											headpic, sp.getImg());
								}
								sp.setSignature(signature.getText().toString());
								Intent intent = new Intent(
										Constant.PERSONINFO_ACTION);
								sendBroadcast(intent);
							} else {
								showToast("头像上传失败");
								btn_update.setClickable(true);
							}
						}
					}
				});
	}

	/**
	 * Opens a year-month-day picker on the given view. Text that can't be parsed as yyyy-MM-dd,
	 * such as an empty field, is logged, and the picker keeps its own starting date. A chosen date
	 * is written back in the same format.
	 */
	private void showSelectDate(final TextView textView) {
		final SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
		final TimePickerView tpv = new TimePickerView(context,
				TimePickerView.Type.YEAR_MONTH_DAY);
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
		// Clears any pending posts of these runnables from the handler before the activity goes
		// away.
		handler.removeCallbacks(getInfoRunnable);
		handler.removeCallbacks(headImgRunnable);
		handler.removeCallbacks(postPersonInfoRunnable);
		super.onDestroy();
	}

}
