/*
 * Adds a teacher to the current class with a typed post. The teacher comes either from the
 * launching intent's "teacher" extra or from ClassSettingSelectTeacherActivity through
 * onActivityResult, and both paths set teacher, teacherName and teacherGuid. Saving checks the
 * inputs, then posts to the server. On success it broadcasts "refresh_teacher" carrying the
 * teacher, now holding the post and the server's relation guid, so ClassSettingActivity's receiver
 * can append it. It then clears Constant.teacherGuids and finishes.
 */
package com.oblenix.app.classes.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.classes.model.Teacher;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 新增配班老师
 */
public class ClassSettingAddTeacherActivity extends BaseActivity implements View.OnClickListener {

	@Bind(R.id.left)
	Button mLeft;
	@Bind(R.id.title)
	TextView mTitle;
	@Bind(R.id.right)
	Button mRight;

	@Bind(R.id.teaPost)
	EditText teaPost;// 老师职位
	@Bind(R.id.teaName)
	TextView teaName;// 老师姓名
	
	/**
	 * Shared between initData, onActivityResult and the save callback, which sets the post and
	 * ctGuid on it before broadcasting it.
	 */
	private Teacher teacher;
	private String teacherName; // 老师的真实姓名
	private String teacherPost; // 老师职位
	private String teacherGuid; // 老师的guid
	private String teaTel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.class_setting_add_teacher);
		ButterKnife.bind(this);
		initView();
		initData();
	}

	@Override
	protected void initView() {
		super.initView();
		mLeft.setText("<取消");
		mTitle.setText("新增配班老师");
		mRight.setText("保存");
		teaName.setOnClickListener(this);
		mLeft.setOnClickListener(this);
		mRight.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		super.initData();
		teacher = (Teacher) getIntent().getSerializableExtra("teacher");
		if (teacher != null) {
			teacherName = teacher.getName();
			teacherGuid = teacher.getGuid();
			if (!TextUtils.isEmpty(teacherName)) {
				teaName.setText(teacherName);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.left:
				finish();
				break;
			case R.id.right:
				// 保存
				teacherName = teaName.getText().toString();
				teacherPost = teaPost.getText().toString();
				// Both name and post must be non-empty.
				if(!TextUtils.isEmpty(teacherName) && !TextUtils.isEmpty(teacherPost)){
					// Only spaces are stripped, so a post of "  " gives length 0 and is rejected
					// and cleared.
					if(teacherPost.replace(" ", "").length() > 0){
						// Only the exact post 班主任 is refused, so " 班主任" with a leading space
						// passes this check.
						if (teacherPost.equals("班主任")) {
							showToast("不能设置班主任");
							teaPost.setText("");
						} else if (NetWorkUtil.isNetworkAvailable(context)) {
							saveTeacher();
						} else {
							showToast("网络无连接");
						}
					}else{
						showToast("教师职称不能为空");
						teaPost.setText("");
					}
				}else{
					showToast("教师职称不能为空");
				}
				
				break;
			case R.id.teaName: // 跳转到选择老师
				Intent intent = new Intent(context, ClassSettingSelectTeacherActivity.class);
				// Passes the current selection's guid to the picker.
				intent.putExtra("teaGuid", teacherGuid);
				startActivityForResult(intent, 0);
				break;
			default:
				break;
		}
	}

	/**
	 * 保存配班老师
	 */
	public void saveTeacher() {
		Map<String, String> map = new HashMap<String, String>();
		// The class guid comes from preferences, not from the intent.
		map.put("clsGuid", BaseApplication.getSP().getClassGuid());
		map.put("tchGuid", teacherGuid);
		map.put("post", teacherPost);

		NetAPIManager.requestReturnStrPost(this, "ClassInfo/AddClsTeacherV2", map, new DataCallBack() {
			@Override
			public void processData(int flag, String msg, Object result) {
				progressDismiss();
				// Proceeds only when there is a result and mLeft is still bound.
				if (result != null && mLeft != null) {
					// Reads the "result" flag and the new relation guid. The guid becomes the
					// teacher's ctGuid, which ClassSettingActivity.delTeacher later sends to
					// delete the link.
					String str = JSONObject.parseObject((String) result).getString("result");
					String guid = JSONObject.parseObject((String) result).getString("guid");
					if (str.contains("true")) {
						showToast("保存成功");
						teacher.setPost(teacherPost);
						Intent intent = new Intent("refresh_teacher");
						teacher.setCtGuid(guid); // 班级与老师关系的guid，删除配班时用
						intent.putExtra("teacher", teacher);							
						sendBroadcast(intent);
						Constant.teacherGuids = null;
						// 添加成功后结束当前Activity，回到配班老师界面
						finish();
					} else {
						showToast("保存失败");
					}
				}
			}

		});

	}

	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data){
		// Returning without data keeps the earlier selection, and the request and result codes are
		// not checked.
		if(data!=null){
			teacherName = data.getStringExtra("teaName");
			teacherGuid = data.getStringExtra("teaGuid");
			teacher = (Teacher) data.getSerializableExtra("teacher");
			teaName.setText(teacherName);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
