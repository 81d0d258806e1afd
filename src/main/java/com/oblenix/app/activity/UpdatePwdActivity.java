/*
 * Lets the user change their password: three fields are checked on click, and a valid set is
 * posted to the server on a new thread, with the outcome handled on the main thread through
 * myHandler. The click stores the field texts in fields. The worker builds the body in jsonData
 * from those fields and the stored guid, login name and role, then parseJsonData maps the reply to
 * a message code. On success the new password is saved locally, the service is stopped, the app's
 * activities are closed and LoginActivity is opened.
 */
package com.oblenix.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.oblenix.app.application.ExitApplication;
import com.oblenix.app.network.NetworkTool;
import com.oblenix.app.util.DataConstant;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.SharePreferenceUtil;
import com.oblenix.app.util.revise.StatusBarTranslucentUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更换密码
 */
public class UpdatePwdActivity extends BaseActivity implements View.OnClickListener{
	
	private String TAG = UpdatePwdActivity.class.getSimpleName();
	
	/**
	 * These message codes are handled only by this class's myHandler, so their values may repeat
	 * those in other activities.
	 */
	private static final int UPDATE_PWD_SUCCESS = 100;
	private static final int UPDATE_PWD_FAILURE = 101;
	private static final int NETWORK_ERR = 102;
	
	private EditText originalPwd,newPwd,confirmatNewPwd;
	/**
	 * Snapshots taken at click time; jsonData sends originalPwdStr and newPwdStr, and the success
	 * case saves newPwdStr.
	 */
	private String originalPwdStr,newPwdStr,confirmatNewPwdStr;
	private Button btn_back,btn_uppwd;
	
	private SharePreferenceUtil sp;
	private RelativeLayout titleLayout;
	private String ChangeResult;
	private String ChangeMsg;
	private int flag=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settingcenter_updatepwd);
		// sp is needed later by jsonData on the worker thread and by the success case.
		sp=getSharePreferenceUtil();
		
		// Stored from the "flag" extra, with 0 when the extra is absent.
		flag = getIntent().getIntExtra("flag", 0);
		
		initView();
		StatusBarTranslucentUtil.setTitleBarToStatusBar(context,mTitleBar);
	}

	@Override
	protected void initView() {
		super.initView();
		titleLayout =(RelativeLayout)findViewById(R.id.titleLayout);
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_uppwd = (Button) findViewById(R.id.btn_uppwd);
		originalPwd = (EditText) findViewById(R.id.originalPwd);
		newPwd = (EditText) findViewById(R.id.newPwd);
		confirmatNewPwd = (EditText) findViewById(R.id.confirmatNewPwd);
		
		btn_back.setOnClickListener(this);
		btn_uppwd.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_uppwd:
			originalPwdStr = originalPwd.getText().toString();
			newPwdStr = newPwd.getText().toString();
			confirmatNewPwdStr = confirmatNewPwd.getText().toString();
			
			if(NetWorkUtil.isNetworkAvailable(context)){//有网络的情况
				// Submits only when all three fields have at least 6 characters, new equals
				// confirm, the new password is not the literal "888888" and it differs from the
				// original. Example: original "abcdef" with new and confirm "abcdef1" is sent.
				if (originalPwdStr.length()>=6&&newPwdStr.length()>=6&&confirmatNewPwdStr.length()>=6&&newPwdStr.equals(confirmatNewPwdStr)&&!newPwdStr.equals("888888")&&!confirmatNewPwdStr.equals("888888")&&!newPwdStr.equals(originalPwdStr)&&!confirmatNewPwdStr.equals(originalPwdStr)) {
				
					btn_uppwd.setClickable(false);
					progressShow("正在保存...");
					
					new Thread(runnable).start();//提交数据至服务器
				} else {
					// On invalid input one message is chosen, in this order: bad original, empty
					// new or confirm, mismatch, forbidden literal, same as original, too short.
					// Example: original "123456" with new and confirm "12345" gets through the
					// earlier tests and reaches the length message.
					if(originalPwdStr.length()>=6){
						if(newPwdStr.length()==0||confirmatNewPwdStr.length()==0){
							showToast("请输入新密码与确认新密码");
						}else{
							if(!newPwdStr.equals(confirmatNewPwdStr)){
								showToast("新密码与确认密码须一致");
							}else{
								if(newPwdStr.equals("888888")||confirmatNewPwdStr.equals("888888")){
									showToast("新密码或确认新密码不合法");
								}else if(newPwdStr.equals(originalPwdStr)||confirmatNewPwdStr.equals(originalPwdStr)){
									showToast("新密码或确认新密码不能与原始密码相同");
								}else if(newPwdStr.length()<6){
									showToast("新密码长度不能少于6位");
								}
							}
						}
					}else{
						// An original under 6 characters counts as invalid when nonempty; an empty
						// one asks for input.
						if(originalPwdStr.length()>0){
							showToast("原始密码不合法");
						}else{
							showToast("请输入原始密码");
						}
					}
				}
			}else{
				showToast("网络无连接");
			}
		}
	}

	//提交密码并处理返回结果
	Runnable runnable = new Runnable() {
		public void run() {
			// Same endpoint as the account change; username comes from the stored login name, not
			// from the form.
			String url = DataConstant.HttpUrl+DataConstant.UPDATE_ACCOUNTPWD;
			String result = NetworkTool.postDataClient(url, jsonData());
			Log.i(TAG, "result："+result);
			System.out.println("result："+result);
			// Null or brace-less replies become NETWORK_ERR; anything else is parsed as JSON.
			if(result!=null&&result.contains("{")){
				parseJsonData(result);
			}else{
				myHandler.sendEmptyMessage(NETWORK_ERR);	
			}
		}
	};

	public String jsonData(){
		JSONObject job = new JSONObject();
		try {
			job.put("guid", sp.getGuid());
			job.put("username", sp.getLoginName());
			job.put("oldpwd", originalPwdStr);
			job.put("newpwd", newPwdStr);
			job.put("roleType", sp.getRole());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Returns the JSON text; after a JSONException it holds only the keys put before the
		// failure.
		return String.valueOf(job);
	}
	
	public void parseJsonData(String jsonData) {
		try {
			JSONObject job=new JSONObject(jsonData);
			// A missing ChangeMsg or ChangeResult throws JSONException, which sends the failure
			// code.
			ChangeMsg = job.getString("ChangeMsg");
			ChangeResult = job.getString("ChangeResult");
			
			//更改服务器数据成功，更改本地数据
			int i = ChangeResult.contains("true")?UPDATE_PWD_SUCCESS:UPDATE_PWD_FAILURE;
			myHandler.sendEmptyMessage(i);
			
		} catch (JSONException e) {
			myHandler.sendEmptyMessage(UPDATE_PWD_FAILURE);
			e.printStackTrace(); 
		} 
	}
	
	/**
	 * Created on the main thread, so its cases can update views and show toasts.
	 */
	Handler myHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case UPDATE_PWD_SUCCESS:
				progressDismiss();
				btn_uppwd.setClickable(true);
				
				// Saves the new password locally so the stored value matches what the server
				// accepted.
				sp.setInputPassword(newPwdStr);
				
				showToast("密码更改成功，请重新登录");
				// Stops the service and closes the registered activities, then opens LoginActivity
				// with flag "updatePwd".
				stopService();
				ExitApplication.getInstance().exit();
				
				Intent intent = new Intent(context,LoginActivity.class);
				intent.putExtra("flag", "updatePwd");
				startActivity(intent);
				break;
			case UPDATE_PWD_FAILURE:
				progressDismiss();
				btn_uppwd.setClickable(true);
				showToast(ChangeMsg);
				break;
			case NETWORK_ERR:
				progressDismiss();
				btn_uppwd.setClickable(true);
				showToast("网络无连接");
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Removes queued posts of runnable from myHandler before the activity is destroyed.
		this.myHandler.removeCallbacks(runnable);
		super.onDestroy();
	}
}
