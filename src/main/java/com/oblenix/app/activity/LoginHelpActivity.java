/*
 * Collects a problem description and a phone or QQ contact, and on submit posts them as JSON from
 * a background thread, reporting the outcome to the UI through handler. Back navigation, by button
 * or system key, asks for confirmation through ToastUtil.showBackDialog when either field has
 * text, and otherwise finishes. The destroyed flag, set in onDestroy along with clearing the
 * handler's queue, keeps a late network result from touching views.
 */
package com.oblenix.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.oblenix.app.network.NetworkTool;
import com.oblenix.app.util.DataConstant;
import com.oblenix.app.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登陆帮助工具界面
 */
public class LoginHelpActivity extends BaseActivity implements View.OnClickListener{
	private Button btn_back;
	private Button btn_ok;
	private EditText questionET,callET;
	private TextView autoFind,FAQuestion;

	/**
	 * Result codes sent from myRunnable to handler.
	 */
	private static final int POST_SUCCESS = 1;
	private static final int POST_FAILURE = 2;
	private boolean destroyed = false;

	/**
	 * 创建界面
	 * 
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ADJUST_RESIZE shrinks the window for the keyboard, and STATE_HIDDEN keeps the keyboard
		// closed when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
				| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.login_help);
		initView();
	}

	/**
	 * 初始化组件
	 */
	@Override
	public void initView() {
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_ok = (Button) findViewById(R.id.btn_ok);
        questionET = (EditText)findViewById(R.id.question);
        callET = (EditText)findViewById(R.id.call);
        autoFind = (TextView)findViewById(R.id.autoFind);
		FAQuestion = (TextView)findViewById(R.id.FAQuestion);
		
		btn_back.setOnClickListener(this);
		btn_ok.setOnClickListener(this);
		autoFind.setOnClickListener(this);
		FAQuestion.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
        switch (v.getId()) {
		case R.id.btn_back:
			if (questionET.getText().toString().length() > 0
					|| callET.getText().toString().length() > 0) {
				ToastUtil.showBackDialog(LoginHelpActivity.this.context,LoginHelpActivity.this);
			}else {
				finish();
			}
			break;
		case R.id.btn_ok:					//提交
			// Both fields must be non-empty; the contact's format is not checked.
			if (questionET.getText().toString().length() > 0
					&& callET.getText().toString().length() > 0) {
				progressShow("正在提交...");
				// The post runs on a new thread because Android forbids network I/O on the UI
				// thread.
				new Thread(myRunnable).start();
			}else {
				showToast("请将问题描述、手机号/QQ号填写完整");
			}
			break;
		case R.id.autoFind://自助查询
			startActivity(new Intent(context, LoginHelpAutoFindActivity.class));
			break;
		case R.id.FAQuestion://常见问题
			Intent helpIntent = new Intent();
			helpIntent.setClass(context,
					LoginHelpFAQuestionActivity.class);
			startActivity(helpIntent);
			break;
		}
	}
	Runnable myRunnable = new Runnable() {

		@Override
		public void run() {
			String url = DataConstant.HttpUrl + DataConstant.SaveFeedBack;
			String jsonData = feedBackData();
			Log.e(TAG, "dev======jsonData=" + jsonData);
			String result =  NetworkTool.postDataClient(url, jsonData);
			// Success means the substring "true" appears anywhere in the response; any other
			// response reports failure.
			if (result.contains("true")) {
				handler.sendEmptyMessage(POST_SUCCESS);
			}else {
				handler.sendEmptyMessage(POST_FAILURE);
			}
		}
	};
	public String feedBackData(){
		JSONObject job = new JSONObject();
		try {
			// The user's text gets a fixed source prefix, and the contact entry is sent as
			// prtName.
			job.put("content", "【手机APP-Android-帮助中心】"+questionET.getText().toString());
			job.put("prtGuid", "00000000-0000-0000-0000-000000000000");
			job.put("prtName", callET.getText().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// String.valueOf gives the JSON text; after a JSONException it holds only the keys put
		// before the error.
		return String.valueOf(job);
	}
	 
	public Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			// Drops results that arrive after onDestroy, when the views must no longer be used.
			if (destroyed) {
				return;
			}
			switch (msg.what) {
			case POST_SUCCESS://成功
				btn_ok.setClickable(true);
				// Clearing both fields means a later back press finishes without the confirm
				// dialog.
				questionET.setText("");
				callET.setText("");
				progressDismiss();
				showToast("问题已提交，我们会尽快为您处理");
				break;
			case POST_FAILURE://失败
				btn_ok.setClickable(true);
				progressDismiss();
				showToast("提交失败，稍后重试");
				break;
			
			}
		};
	};
	
	@Override
	public void onBackPressed() {
		if (questionET.getText().toString().length() > 0
				|| callET.getText().toString().length() > 0) {
			ToastUtil.showBackDialog(LoginHelpActivity.this.context,LoginHelpActivity.this);
		}else {
			finish();
		}
		
	}
	@Override
	protected void onDestroy() {
		destroyed = true;
		// A null token removes every pending message and callback; destroyed still guards any
		// message the worker sends after this.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
