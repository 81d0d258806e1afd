/*
 * Lets the user pick one teacher from the school's teachers fetched from the server, leaving out
 * any whose guid is in Constant.teacherGuids. onCreate sets the layout and binds views, then
 * initView wires the listeners and initData reads the intent extras, attaches an empty adapter and
 * starts the request. The callback fills the shared teaList and hands it to the adapter, and a tap
 * either returns or forwards the chosen Teacher depending on the flag extra.
 */
package com.oblenix.app.classes.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.classes.adapter.ClassSettingSelectTeacherAdapter;
import com.oblenix.app.classes.model.Teacher;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;

import java.util.ArrayList;
import java.util.List;

public class ClassSettingSelectTeacherActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {

	@Bind(R.id.title)
	TextView mTitle;

	@Bind(R.id.left)
	Button mLeft;

	@Bind(R.id.right)
	Button mRight;

	@Bind(R.id.teaListView)
	ListView teaListView;

	// 列表数据
	private ClassSettingSelectTeacherAdapter adapter;

	/**
	 * Backing list shared with the adapter and filled only by the request callback.
	 */
	private List<Teacher> teaList;

	/**
	 * Read from the "flag" extra with a default of 0; only the value 1 changes what a tap does.
	 */
	private int flag = 0;

	/**
	 * Taken from the "teaGuid" extra and passed to the adapter; it is null when the caller sends
	 * no such extra.
	 */
	private String defaultTeaGuid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.class_setting_select_teacher);
		ButterKnife.bind(this);
		initView();
		initData();
	}

	@Override
	protected void initView() {
		super.initView();
		mLeft.setText("<取消");
		mRight.setVisibility(View.GONE);
		mTitle.setText("选择教师");
		mLeft.setOnClickListener(this);
		teaListView.setOnItemClickListener(this);
	}

	@Override
	protected void initData() {
		super.initData();
		flag = getIntent().getIntExtra("flag",0);
		defaultTeaGuid = getIntent().getStringExtra("teaGuid");
		teaList = new ArrayList<>();
		adapter = new ClassSettingSelectTeacherAdapter(context,teaList,defaultTeaGuid);
		teaListView.setAdapter(adapter);
		// Without a network the list stays empty and only a toast is shown; no retry is made.
		if (NetWorkUtil.isNetworkAvailable(context))
			GetClsTeacher();
		else
			showToast("网络无连接");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.left:
				finish();
				break;
		}
	}

	public void GetClsTeacher() {
		// Requests the teachers for the school guid stored in shared preferences; the callback
		// acts only on code 1 with a non-null body.
		NetAPIManager.requestReturnStrGet(context, "ClassInfo/GetClsTeacher/", BaseApplication.getSP().getSchGuid(), new DataCallBack() {
			@Override
			public void processData(int paramInt, String paramString, Object paramObject) {
				if (paramInt == 1) {
					if (paramObject != null) {
						List<Teacher> tempList = JSON.parseArray(paramObject.toString(), Teacher.class);
						if (tempList != null) {
							for (Teacher tea : tempList) {
								// Teachers whose guid is already in Constant.teacherGuids are
								// skipped, so five results with two such guids show three rows.
								if (!Constant.teacherGuids.contains(tea.getGuid()))
									teaList.add(tea);
							}
							adapter.setList(teaList);
						}
					}
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter supplies the Teacher for the tapped row, and setChecked marks that row
		// before either branch finishes the screen.
		Teacher teacher = adapter.getItem(position);
		adapter.setChecked(position);
		// For flag 1 the whole Teacher is handed on and this screen closes, so back does not
		// return here. Otherwise guid, name and the whole Teacher go back to the caller with
		// RESULT_OK.
		if (flag == 1) {
			Intent intent = new Intent(context, ClassSettingAddTeacherActivity.class);
			intent.putExtra("teacher",teacher);
			startActivity(intent);
			finish();
		} else {
			Intent data = new Intent();
			data.putExtra("teaGuid",teacher.getGuid());
			data.putExtra("teaName",teacher.getName());
			data.putExtra("teacher",teacher);
			setResult(RESULT_OK,data);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		ButterKnife.unbind(this);
		super.onDestroy();
	}
}
