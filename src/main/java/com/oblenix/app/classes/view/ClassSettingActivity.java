/*
 * Shows one class's settings: its name as the title, an editable alias, and the list of its
 * teachers, all fetched for the class guid held in shared preferences. teacherList is a single
 * list shared by the adapter, the network callbacks and a broadcast receiver, so teachers added or
 * deleted from other screens appear here without a reload. Principals and main teachers get the
 * 设置配班 button and an editable alias, while other roles see a disabled field. Saving the alias
 * posts to the server and, on success, posts "refresh_classes" on EventBus. onDestroy unbinds the
 * views and unregisters the receiver.
 */
package com.oblenix.app.classes.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.classes.adapter.ClassSettingAdapter;
import com.oblenix.app.classes.model.ClassSetting;
import com.oblenix.app.classes.model.Teacher;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.revise.RoleType;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClassSettingActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {

	@Bind(R.id.left)
	Button mLeft;// 返回
	@Bind(R.id.right)
	Button mRight;// 设置配班
	@Bind(R.id.title)
	TextView mTitle;// 班级名
	@Bind(R.id.teaListView)
	ListView teaListView;
	@Bind(R.id.claName)
	EditText claName;// 班级别名
	@Bind(R.id.saveBtn)
	TextView saveBtn;// 保存按钮
	@Bind(R.id.claNameLayout)
	LinearLayout claNameLayout;// 班级别名布局

	/**
	 * Set by the receiver from the ACTION_DEL_TEACHER extra and read by delTeacher, so delTeacher
	 * depends on that assignment happening first.
	 */
	private Teacher teacher;
	private String classGuid; // 班级guid
	private ClassSettingAdapter adapter;
	/**
	 * The same instance is handed to the adapter, so callbacks change it in place and then call
	 * setList or notifyDataSetChanged.
	 */
	private List<Teacher> teacherList = new ArrayList<Teacher>();
	/**
	 * Captured from claName when save is tapped, just before saveName sends it.
	 */
	private String className; // 编辑班级别名

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before ButterKnife.bind can find views in it, and the receiver is
		// registered before initData starts the first request.
		setContentView(R.layout.class_setting);
		ButterKnife.bind(this);
		registbroadcast();
		initView();
		initData();
	}

	@Override
	protected void initView() {
		super.initView();
		// The title stays blank until the GetClassSet response fills it.
		mTitle.setText("");
		if (BaseApplication.getSP().getRole() == RoleType.PRINCIPAL || BaseApplication.getSP().getRole() == RoleType.MAIN_TEACHER) {
			mRight.setVisibility(View.VISIBLE);
			mRight.setText("设置配班");
			claName.setOnClickListener(this);
			// Focus changes on the alias field show or hide saveBtn through onFocusChange.
			claName.setOnFocusChangeListener(this);
			claName.setHint("点击编辑");
		} else {
			mRight.setVisibility(View.GONE);
			claName.setClickable(false);
			claName.setEnabled(false);
			claName.setHint("暂无别名");
		}
		mTitle.requestFocus();
		mLeft.setOnClickListener(this);
		mRight.setOnClickListener(this);
		saveBtn.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		super.initData();
		// saveName uses this field, while GetClassSet reads the guid from preferences again.
		classGuid = BaseApplication.getSP().getClassGuid();
		adapter = new ClassSettingAdapter(context, teacherList);
		teaListView.setAdapter(adapter);
		GetClassSet();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.left:
				finish();
				break;
			case R.id.right:
				// 设置配班老师
				Constant.teacherGuids = "";
				for (Teacher tea : teacherList) {
					Constant.teacherGuids += tea.getGuid() + ",";
				}
				System.out.println("所有老师的Guid===========" + Constant.teacherGuids);
				Intent intent = new Intent(context, ClassSettingSelectTeacherActivity.class);
				intent.putExtra("flag", 1);
				startActivity(intent);
				break;
			case R.id.claName:
				// 编辑班级别名
				claName.requestFocus();
				saveBtn.setVisibility(View.VISIBLE);
				break;
			case R.id.saveBtn:
				// The text is sent as typed, and an empty alias is not rejected here.
				className = claName.getText().toString();
				if (NetWorkUtil.isNetworkAvailable(context)) {
					saveName();
				} else {
					showToast("网络无连接");
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 班级信息GetClassSet
	 */
	public void GetClassSet() {
		// No request is made when the class guid is empty or equals the fixed guid string compared
		// here.
		if (!TextUtils.isEmpty(BaseApplication.getSP().getClassGuid()) && !"00000000-0000-0000-0000-000000000000".equals(sp.getClassGuid())) {
			NetAPIManager.requestReturnStrGet(context, "ClassInfo/GetClassSet/", BaseApplication.getSP().getClassGuid(), new DataCallBack() {

				@Override
				public void processData(int flag, String msg, Object result) {
					// mTitle is null after unbind, so a response that arrives after onDestroy is
					// ignored.
					if (flag == 1 && result != null && mTitle != null) {
						ClassSetting classSet = JSON.parseObject(result.toString(), ClassSetting.class);
						// Clearing before refilling keeps repeated loads from duplicating
						// teachers.
						if (teacherList != null && teacherList.size() > 0) {
							teacherList.clear();
						}
						if (!TextUtils.isEmpty(classSet.getName())) {
							mTitle.setText(classSet.getName());
						} else {
							mTitle.setText("");
						}
						if (!TextUtils.isEmpty(classSet.getName_s())) {
							claName.setText(classSet.getName_s());
						} else {
							claName.setText("");
						}
						if (!TextUtils.isEmpty(classSet.getTeacherName())) {
							// The head teacher from the top-level fields goes first in the list,
							// labelled 班主任, ahead of the server's own teacher list.
							Teacher teacher = new Teacher(null, classSet.getTeacherName(), classSet.getTeacherHeadUrl(), classSet.getTeacherTel(), "班主任", null);
							teacherList.add(teacher);
						}
						teacherList.addAll(classSet.getTeacherList());
						adapter.setList(teacherList);
					}
				}
			});
		}
	}

	/**
	 * 删除配班老师
	 */
	public void delTeacher() {
		// Copied into a final local because a later broadcast can replace the teacher field before
		// this response arrives.
		final String delCtGuid = teacher.getCtGuid();
		// No request is made for a teacher without a ctGuid.
		if (!TextUtils.isEmpty(teacher.getCtGuid()))
			NetAPIManager.requestReturnStrGet(this, "ClassInfo/DeleteClsTeacher/", teacher.getCtGuid(), new DataCallBack() {

				@Override
				public void processData(int flag, String msg, Object result) {
					progressDismiss();
					if (flag == 1 && result != null) {
						// Success is judged only by the response text containing "true".
						if(result.toString().contains("true")){
							// Removes just the first entry whose ctGuid matches, then stops.
							for (int i = 0; i < teacherList.size(); i++) {
								if (delCtGuid.equals(teacherList.get(i).getCtGuid())) {
									teacherList.remove(i);
									break;
								}
							}
							adapter.notifyDataSetChanged();
						}else{
							showToast("删除失败");
						}
					} else {
						showToast("删除失败");
					}
				}
			});
	}

	/**
	 * 保存别名
	 */
	public void saveName() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("clsGuid", classGuid);
		map.put("name", className);
		// The progress dialog shown here is dismissed first thing in the callback, on every
		// outcome.
		progressShow("正在修改..");
		NetAPIManager.requestReturnStrPost(this, "ClassInfo/UpdateClsName", map, new DataCallBack() {

			@Override
			public void processData(int flag, String msg, Object result) {
				progressDismiss();
				// A null result counts as failure whatever the flag.
				if (result == null) {
					showToast("保存失败");
					return;
				}
				String str = result.toString();
				// The "OK" check runs before the "HAS" check, so a reply containing both is
				// treated as success. Clearing focus hides saveBtn through onFocusChange, and the
				// line after also hides it directly.
				if (str.contains("OK")) {
					showToast("保存成功");
					claName.clearFocus();
					saveBtn.setVisibility(View.GONE);
					EventBus.getDefault().post("refresh_classes");
				} else if (str.contains("HAS")) {
					showToast("该别名已存在,保存失败");
				} else {
					showToast("保存失败");
				}
			}
		});
	}

	public void registbroadcast() {
		// 注册广播接收器
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("refresh_teacher");
		intentFilter.addAction("ACTION_DEL_TEACHER");
		// From API 33 (TIRAMISU) an export flag is required here, and RECEIVER_NOT_EXPORTED keeps
		// broadcasts from other apps out.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(broadcastReceiver, intentFilter);
		}
	}

	public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction(); // 获得action的值
			// "refresh_teacher" is what ClassSettingAddTeacherActivity sends after a successful
			// save, and its Teacher extra is appended as is.
			if (action.equals("refresh_teacher")) {// 刷新老师
				System.out.println("接收到广播===============" + classGuid);
				Teacher teacher = (Teacher) intent.getSerializableExtra("teacher");
				teacherList.add(teacher);
				adapter.setList(teacherList);
			}
			// Stores the teacher in the field before delTeacher reads it, since delTeacher takes
			// no argument.
			if (action.equals("ACTION_DEL_TEACHER")) {
				teacher = (Teacher) intent.getSerializableExtra("teacher");
				delTeacher();
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Unbinding nulls mTitle, which the load callback checks. The receiver must be
		// unregistered or Android reports it as leaked.
		ButterKnife.unbind(this);
		unregisterReceiver(broadcastReceiver);
		super.onDestroy();
	}
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if(hasFocus){
			saveBtn.setVisibility(View.VISIBLE);
		}else{
			saveBtn.setVisibility(View.GONE);
		}
	}
}
