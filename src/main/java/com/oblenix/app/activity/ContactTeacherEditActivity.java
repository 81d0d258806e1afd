/*
 * Shows and edits one staff member's profile. A worker thread fetches the teacher record for the
 * personGuid extra, and parseJsonData stores it in fields. The main-thread handler then fills the
 * form and starts loading the school's role list and the class list. Pickers for department, role
 * and class write their choice back through onActivityResult, and a role change rechecks whether
 * the class row is shown. Save posts teaInfoData as JSON; success, like a move back to serving,
 * sends a refresh_teacher_update broadcast, and this screen's own receiver answers it by
 * finishing.
 */
package com.oblenix.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.oblenix.app.activity.R;
import com.oblenix.app.activity.revise.ReviseSelectTeaClassActivity;
import com.oblenix.app.activity.revise.ReviseSelectTeaDepartActivity;
import com.oblenix.app.activity.revise.ReviseSelectTeaRoleActivity;
import com.oblenix.app.activity.revise.ReviseSelectTeaStateActivity;
import com.oblenix.app.db.ClassDB;
import com.oblenix.app.model.MyClass;
import com.oblenix.app.network.NetworkTool;
import com.oblenix.app.util.DataConstant;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.SharePreferenceUtil;
import com.oblenix.app.util.ToastUtil;
import com.oblenix.app.util.VerifyStringUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactTeacherEditActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Filled by ButterKnife.bind in onCreate, so it must be bound before initView attaches its
	 * click listener. Package access lets the binder assign it directly.
	 */
	@Bind(R.id.changeToServing)TextView changeToServing;

	/**
	 * Message codes the handler switches on; worker threads and onActivityResult send them with
	 * sendEmptyMessage.
	 */
	private static final int GET_TEACHER_INFO_OK = 101;
	private static final int GET_TEACHER_INFO_ERR = 102;
	private static final int GET_ROLE_OK = 105;
	private static final int GET_ROLE_ERR = 106;
	private static final int UPDATE_TEACHER_STATE_OK = 107;
	private static final int UPDATE_TEACHER_STATE_ERR = 108;
	private static final int UPDATE_TEAINFO_OK = 109;
	private static final int UPDATE_TEAINFO_ERR = 110;

	private Button btn_back, btn_save;
	private TextView Title, State;
	private EditText Name, Tel;
	private LinearLayout classLayout;
	private String personGuid, personName, className, classGuid;
	/**
	 * Holds the fetched tel, department and role values. It is set by parseJsonData on the worker
	 * thread, and the handler reads only tel from it for the phone field.
	 */
	private Map<String, String> infoMap;
	/**
	 * School roles as guid, name and aktype maps. They are written on a worker thread and read on
	 * the main thread, so both sides lock the list.
	 */
	private List<Map<String, String>> roleList = new ArrayList<Map<String, String>>();

	private TextView tvDepart, tvRole, tvClass;
	private LinearLayout stateLayout, departLayout, roleLayout;
	private ImageView stateArrow, departArrow, roleArrow, classArrow;
	private RelativeLayout cardInfoLayout;
	private String departName, roleName, departGuid, roleGuid;
	private SharePreferenceUtil sp;
	/**
	 * Set first in onDestroy; handleMessage then ignores every message except a save result.
	 */
	private boolean destroyed;

	private ClassDB classDB;
	private ArrayList<MyClass> classList;
	private View classView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_teacher_edit);
		// Binding must come before initView, which sets changeToServing's listener. The receiver
		// is registered before initData starts any request.
		ButterKnife.bind(this);
		sp = getSharePreferenceUtil();
		registbroadcast();
		initView();
		initData();
	}

	/**
	 * 加载UI
	 */
	@Override
	public void initView() {
		super.initView();
		stateArrow = (ImageView) findViewById(R.id.state_arrow);
		departArrow = (ImageView) findViewById(R.id.depart_arrow);
		roleArrow = (ImageView) findViewById(R.id.role_arrow);
		classArrow = (ImageView) findViewById(R.id.class_arrow);
		btn_back = (Button) findViewById(R.id.Back);
		btn_save = (Button) findViewById(R.id.Save);
		Title = (TextView) findViewById(R.id.Title);
		Name = (EditText) findViewById(R.id.name);
		Tel = (EditText) findViewById(R.id.Tel);
		State = (TextView) findViewById(R.id.State);
		cardInfoLayout = (RelativeLayout) findViewById(R.id.cardInfoLayout);
		stateLayout = (LinearLayout) findViewById(R.id.stateLayout);
		departLayout = (LinearLayout) findViewById(R.id.departLayout);
		roleLayout = (LinearLayout) findViewById(R.id.roleLayout);
		classLayout = (LinearLayout) findViewById(R.id.classLayout);
		tvDepart = (TextView) findViewById(R.id.tvDepart);
		tvRole = (TextView) findViewById(R.id.tvRole);
		tvClass = (TextView) findViewById(R.id.tvClass);
		classView = findViewById(R.id.classView);
		btn_back.setOnClickListener(this);
		btn_save.setOnClickListener(this);
		stateLayout.setOnClickListener(this);
		departLayout.setOnClickListener(this);
		roleLayout.setOnClickListener(this);
		classLayout.setOnClickListener(this);
		cardInfoLayout.setOnClickListener(this);
		changeToServing.setOnClickListener(this);
		if (getIntent().getStringExtra("state") != null) {
			State.setText(getIntent().getStringExtra("state"));
		}
		// A "离职" state extra makes the picker rows read-only: the arrows are hidden, the four rows
		// become unclickable and the change-to-serving action is shown. Name, phone and Save stay
		// editable.
		if ("离职".equals(getIntent().getStringExtra("state"))){
			stateArrow.setVisibility(View.GONE);
			departArrow.setVisibility(View.GONE);
			roleArrow.setVisibility(View.GONE);
			classArrow.setVisibility(View.GONE);
			stateLayout.setClickable(false);
			departLayout.setClickable(false);
			roleLayout.setClickable(false);
			classLayout.setClickable(false);
			changeToServing.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 加载数据
	 */
	@Override
	public void initData() {
		// personGuid must be set before the thread starts, since the request URL appends it; a
		// null extra yields a URL ending in "null".
		personGuid = getIntent().getStringExtra("personGuid");
		personName = getIntent().getStringExtra("personName");
		classDB = new ClassDB(BaseApplication.getContext());
		classList = new ArrayList<>();
		if (NetWorkUtil.isNetworkAvailable(context)) {
			new Thread(getTeaInfoRunnable).start();
		} else {
			showToast("网络无连接");
		}
	}

	/**
	 * Handler处理
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A save already sent still reports to the staff list after the screen is gone.
			if (destroyed && msg.what != UPDATE_TEAINFO_OK) {
				return;
			}
			switch (msg.what) {
			// parseJsonData set the fields before sending this message. The role and class
			// requests start only now because the role check needs roleGuid and the class lookup
			// needs classGuid.
			case GET_TEACHER_INFO_OK:
				Title.setText(personName + "资料");
				Name.setText(personName);
				Tel.setText(infoMap.get("tel"));
				tvDepart.setText(departName);
				tvRole.setText(roleName);
				if (NetWorkUtil.isNetworkAvailable(context)) {
					new Thread(getSchRoleRunnable).start();
					loadAllClass();
				} else {
					showToast("网络无连接");
				}
				break;
			case GET_TEACHER_INFO_ERR:
				showToast("资料加载失败，请稍后重试");
				break;
			case GET_ROLE_OK:
				// Shows the class row only when the teacher's current role has aktype 4. For
				// example, roleGuid "r1" with the entry {guid r1, aktype 4} shows it, and aktype 2
				// hides it. A role missing from the list leaves visibility unchanged.
				synchronized (roleList) {
				for (Map<String, String> map : roleList) {
					if (roleGuid.equals(map.get("guid"))) {
						if (Integer.parseInt(map.get("aktype")) == 4) {
							classLayout.setVisibility(View.VISIBLE);
							classView.setVisibility(View.VISIBLE);
						} else {
							classLayout.setVisibility(View.GONE);
							classView.setVisibility(View.GONE);
						}
					}
				}
				}
				break;
			case GET_ROLE_ERR:
				showToast("资料加载失败，请稍后重试");
				break;
			case UPDATE_TEACHER_STATE_OK:
				showToast("设置离职成功");
				sendBroadcast(new Intent("refresh_teacher"));
				finish();
				break;
			case UPDATE_TEACHER_STATE_ERR:
				showToast("设置失败，请稍后重试");
				break;
			// Re-enables Save, then broadcasts the trimmed name and departGuid. This screen's
			// receiver also catches the broadcast, and finish ends the screen either way.
			case UPDATE_TEAINFO_OK:
				btn_save.setClickable(true);
				showToast("保存成功");
				Intent it = new Intent("refresh_teacher_update");
				it.putExtra("name", Name.getText().toString().trim());
				it.putExtra("departGuid", departGuid);
				sendBroadcast(it);
				finish();
				break;
			case UPDATE_TEAINFO_ERR:
				btn_save.setClickable(true);
				showToast("保存失败");
				break;
			}
		}

	};

	/**
	 * 获取老师资料
	 */
	Runnable getTeaInfoRunnable = new Runnable() {
		@Override
		public void run() {
			// Runs on a new thread. A null result or one containing "NetWorkErr" counts as
			// failure; anything else goes to parseJsonData, which sends OK or ERR itself.
			String url = DataConstant.HttpUrl + "HomeInfo/GetTeaInfo/"
					+ personGuid;
			String result = NetworkTool.getContent(url);
			if (null == result || result.contains("NetWorkErr")) {
				handler.sendEmptyMessage(GET_TEACHER_INFO_ERR);
			} else {
				parseJsonData(result);
			}
		}
	};

	/**
	 * 解析老师信息
	 */
	public void parseJsonData(String jsonData) {
		// A missing key, including clsGuid, throws JSONException and reports ERR, so OK is sent
		// only after all five fields are assigned.
		try {
			JSONObject job = new JSONObject(jsonData);
			infoMap = new HashMap<String, String>();
			infoMap.put("tel", job.getString("tel"));
			infoMap.put("depGuid", job.getString("depGuid"));
			infoMap.put("depName", job.getString("depName"));
			infoMap.put("roleGuid", job.getString("roleGuid"));
			infoMap.put("roleName", job.getString("roleName"));
			departGuid = job.getString("depGuid");
			roleGuid = job.getString("roleGuid");
			departName = job.getString("depName");
			roleName = job.getString("roleName");
			classGuid = job.getString("clsGuid");
			handler.sendEmptyMessage(GET_TEACHER_INFO_OK);
		} catch (JSONException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(GET_TEACHER_INFO_ERR);
		}
	}

	/**
	 * A failed request shows the error toast. An empty array sends no message, so the class row
	 * keeps its layout visibility.
	 */
	Runnable getSchRoleRunnable = new Runnable() {
		@Override
		public void run() {
			// sp is assigned in onCreate before any thread can reach this line.
			String url = DataConstant.HttpUrl
					+ "ClassInfo/GetRoleList/"
					+ sp.getSchGuid();
			String result = NetworkTool.getContent(url);
			System.out.println("url："+url);
			System.out.println("学校教职工角色："+result);
			if (result != null && !result.contains("NetWorkErr")) {
				parseData(result);
			} else {
				handler.sendEmptyMessage(GET_ROLE_ERR);
			}
		}
	};

	/**
	 * Parses the role array on the worker thread, re-parsing each element from its string form.
	 * Entries are appended, so earlier entries stay in roleList. A malformed element sends
	 * GET_ROLE_ERR, and the entries added before it remain.
	 */
	public void parseData(String result) {
		try {
			JSONArray array = new JSONArray(result);
			if (array.length() > 0) {
				synchronized (roleList) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject job = new JSONObject(array.getString(i));
					Map<String, String> map = new HashMap<String, String>();
					map.put("guid", job.getString("guid"));
					map.put("name", job.getString("name"));
					map.put("aktype", job.getString("aktype"));
					roleList.add(map);
				}
				}
				handler.sendEmptyMessage(GET_ROLE_OK);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(GET_ROLE_ERR);
		}
	}

	public void loadAllClass() {
		// Skips the request when no user guid is stored. The parameter is the user guid plus "/3",
		// so guid "u9" requests ClassInfo/GetClassList/u9/3. Only requestType 1 with a body is
		// handled.
		if (!TextUtils.isEmpty(sp.getGuid())) {
			String param = sp.getGuid() + "/3";
			NetAPIManager.requestReturnStrGet(context, "ClassInfo/GetClassList/", param, new DataCallBack() {

				@Override
				public void processData(int requestType, String responseCode, Object responseObj) {
					if (requestType == 1 && responseObj != null) {
							// Wipes the local class table and rebuilds it from the response,
							// storing each class except the one whose guid equals the stored class
							// guid. The parsed list replaces classList, which the class picker
							// receives, and the entry matching this teacher's classGuid sets the
							// class label.
							classDB.delete();
							classList.clear();
							classList = (ArrayList<MyClass>) JSON.parseArray((String) responseObj,
									MyClass.class);
						if (classList!=null&&classList.size()>0){
							for (MyClass temp : classList) {
								if (!temp.guid.equals(BaseApplication.getSP().getClassGuid())) {
									classDB.insert(temp);
								}
								if (classGuid.equals(temp.getClassGuid())){
									className = temp.getClassName();
									tvClass.setText(className);
								}
							}
						}
					}
				}
			});
		}
	}

	Runnable saveTeaInfoRunnable = new Runnable() {
		@Override
		public void run() {
			String url = DataConstant.HttpUrl + "HomeInfo/SaveTeaInfo";
			// Success means the response contains "true" anywhere. A null or any other body
			// reports UPDATE_TEAINFO_ERR.
			String result = NetworkTool.postDataClient(url, teaInfoData());
			if (result != null && result.contains("true")) {
				handler.sendEmptyMessage(UPDATE_TEAINFO_OK);
			} else {
				handler.sendEmptyMessage(UPDATE_TEAINFO_ERR);
			}
		}
	};

	/**
	 * 控件点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.changeToServing:
			changeToServing();
			break;
		case R.id.Back:
			finish();
			break;
		case R.id.Save:
			// 保存
			if (NetWorkUtil.isNetworkAvailable(context)) {
				// Name length is counted on the untrimmed text and must be 2 to 16 inclusive: "Li"
				// passes, and a 17-character name fails. A non-empty phone must pass isPhotoNum
				// and disables Save until the handler answers. An empty phone is posted without
				// that check.
				String name = Name.getText().toString();
				String tel = Tel.getText().toString();
				if (name != null && name.length() >= 2 && name.length() <= 16) {
					if (tel != null && tel.length() > 0) {
						if (VerifyStringUtil.isPhotoNum(tel)) {
							btn_save.setClickable(false);
							new Thread(saveTeaInfoRunnable).start();
						} else {
							showToast("手机号码不合法");
						}
					} else {
						new Thread(saveTeaInfoRunnable).start();
					}
				} else {
					showToast("姓名的字数为2~16字");
				}
			} else {
				showToast("网络无连接");
			}
			break;
		case R.id.stateLayout:
			// Request codes 0 to 3 identify the picker. onActivityResult acts on 1, 2 and 3 and
			// ignores the state picker's result.
			Intent intentState = new Intent(context, ReviseSelectTeaStateActivity.class);
			intentState.putExtra("teacherGuid", personGuid);
			startActivityForResult(intentState, 0);
			break;
		case R.id.departLayout:
			Intent intentDepart = new Intent(context, ReviseSelectTeaDepartActivity.class);
			intentDepart.putExtra("departGuid", departGuid);
			startActivityForResult(intentDepart, 1);
			break;
		case R.id.roleLayout:
			Intent intentRole = new Intent(context, ReviseSelectTeaRoleActivity.class);
			intentRole.putExtra("roleGuid", roleGuid);
			startActivityForResult(intentRole, 2);
			break;
		case R.id.classLayout:
			Intent intentCla = new Intent(context, ReviseSelectTeaClassActivity.class);
			intentCla.putExtra("claGuid", classGuid);
			// Passes the list loaded by loadAllClass; before that callback runs, it is the empty
			// list created in initData.
			intentCla.putExtra("classList",classList);
			startActivityForResult(intentCla, 3);
			break;
		case R.id.cardInfoLayout:
			Intent intent = new Intent(context, TeacherCardInfoActivity.class);
			intent.putExtra("teacherGuid",personGuid);
			intent.putExtra("teacherName",personName);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 再次调入在职
	 */
	private void changeToServing() {
		if (NetWorkUtil.isNetworkAvailable(context)) {
			// The dialog's confirm button calls ChangeState; cancel only dismisses.
			ToastUtil.showDialogState(context, "确定要要将此员工调入在职吗？", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					ChangeState();
					dialog.dismiss();
				}
			}, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		}
		else {
			ToastUtil.showToast(context,"网络无连接");
		}
	}

	private void ChangeState() {
		// A response containing "true" broadcasts refresh_teacher_update with state "state_in",
		// and this screen's own receiver answers by finishing. Other responses show a toast. A
		// requestType other than 1 or a null body does nothing.
		NetAPIManager.requestReturnStrGetNoCache(context, "HomeInfo/SetTeaIn/", personGuid, new DataCallBack() {
			@Override
			public void processData(int requestType, String tag, Object responseObj) {
				if (requestType == 1 && responseObj != null) {
					String responseStr = responseObj.toString();
					if (responseStr.contains("true")) {
						Intent intent = new Intent("refresh_teacher_update");
						intent.putExtra("state","state_in");
						sendBroadcast(intent);
					} else {
						showToast("调入失败");
					}
				}
			}
		});
	}

	/**
	 * 请求数据拼接
	 */

	public String teaInfoData() {
		// Builds the save body from the current form and the guids chosen so far, plus the
		// signed-in user's guid, name and school guid from preferences. A JSONException is only
		// logged, and the object as built up to that point is returned.
		JSONObject job = new JSONObject();
		try {
			job.put("guid", personGuid);
			job.put("name", Name.getText().toString());
			job.put("tel", Tel.getText().toString());
			job.put("depGuid", departGuid);
			job.put("roleGuid", roleGuid);
			job.put("clsGuid", classGuid);
			job.put("userGuid", sp.getGuid());
			job.put("userName", sp.getName());
			job.put("schGuid", sp.getSchGuid());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return String.valueOf(job);
	}

	/**
	 * 第一次进页面，手动注册一个广播
	 */
	public void registbroadcast() {
		// Matched by unregisterReceiver in onDestroy.
		IntentFilter filter = new IntentFilter();
		filter.addAction("refresh_teacher_update");
		registerReceiver(broadcastReceiver, filter);
	}

	/**
	 * 广播接收者的匿名类
	 */
	public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any refresh_teacher_update closes the screen, whether it comes from this screen's
			// save, from its move back to serving or from elsewhere.
			if (intent.getAction().equals("refresh_teacher_update")) {
				finish();
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Acts whenever data is present, whatever resultCode is; the pickers return guid and name
		// extras.
		if (data != null) {
			String guid = data.getStringExtra("guid");
			String name = data.getStringExtra("name");
			switch (requestCode) {
			case 1:
				departGuid = guid;
				departName = name;
				tvDepart.setText(name);
				break;
			case 2:
				roleGuid = guid;
				roleName = name;
				tvRole.setText(roleName);
				// Re-runs the aktype check against the cached roleList so the class row follows
				// the new role.
				handler.sendEmptyMessage(GET_ROLE_OK);
				break;
			case 3:
				classGuid = guid;
				className = name;
				tvClass.setText(name);
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 销毁
	 */
	@Override
	protected void onDestroy() {
		// The flag is set before the queue is cleared, so handleMessage drops messages that
		// running threads post later, except a saved-profile result.
		destroyed = true;
		handler.removeCallbacksAndMessages(null);
		handler.removeCallbacks(getTeaInfoRunnable);
		handler.removeCallbacks(saveTeaInfoRunnable);
		unregisterReceiver(broadcastReceiver);
		super.onDestroy();
	}
}
