/*
 * Lets the user replace their login name: the stored name is shown in a field, and a changed value
 * is checked on click, posted to the server on a new thread and answered on the main thread
 * through myHandler. The click sets accountStr; the worker runs jsonData, posts it, and
 * parseJsonData turns the reply into one of three message codes. myHandler then hides the progress
 * dialog, re-enables the button and either shows an error or saves the name, stops the service,
 * exits the app's activities and opens LoginActivity.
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
import com.oblenix.app.util.VerifyStringUtil;
import com.oblenix.app.util.revise.StatusBarTranslucentUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更换账号
 */
public class UpdateAccountActivity extends BaseActivity implements View.OnClickListener{

	private String TAG = UpdateAccountActivity.class.getSimpleName();
	/**
	 * Message codes sent from the worker thread to myHandler; myHandler has one case for each.
	 */
	private static final int UPDATE_ACCOUNT_SUCCESS = 101;
	private static final int UPDATE_ACCOUNT_FAILURE = 102;
	private static final int NETWORK_ERR = 103;
	
	private Button btn_back,btn_upaccount;
	private EditText account;
	/**
	 * Set on the main thread before the worker starts, then read by jsonData on the worker and by
	 * the success case in myHandler.
	 */
	private String accountStr;
	
	private SharePreferenceUtil sp;
	private RelativeLayout titleLayout;
	/**
	 * Written on the worker thread by parseJsonData and read in the failure case; if parsing fails
	 * first, ChangeMsg keeps its earlier value, which is null on the first try.
	 */
	private String ChangeResult;
	private String ChangeMsg;
	/**
	 * The "flag" extra picks orange resources only when it is 1; any other value, or no extra
	 * (default 0), picks title_bar and btn_blue.
	 */
	private int flag=0;//为1时使用橙色主题

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settingcenter_updateaccountpwd);
		// initView must run first because initData uses account, titleLayout and btn_upaccount.
		initView();
		initData();
		StatusBarTranslucentUtil.setTitleBarToStatusBar(context,titleLayout);
	}

	@Override
	protected void initView() {
		super.initView();
		titleLayout =(RelativeLayout)findViewById(R.id.titleLayout);
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_upaccount = (Button) findViewById(R.id.btn_upaccount);
		account = (EditText) findViewById(R.id.account);
		
		btn_back.setOnClickListener(this);
		btn_upaccount.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		super.initData();
		sp=getSharePreferenceUtil();
		// The prefilled value is what the click compares against to detect an unchanged name.
		account.setText(sp.getLoginName());
		
		flag = getIntent().getIntExtra("flag", 0);
		if(flag==1) {
			titleLayout.setBackgroundColor(getResources().getColor(R.color.orangeBG));
			btn_upaccount.setBackgroundResource(R.drawable.btn_orange);
		}else {
			titleLayout.setBackgroundColor(getResources().getColor(R.color.title_bar));
			btn_upaccount.setBackgroundResource(R.drawable.btn_blue);
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_upaccount:
			// Checks run in order: unchanged, empty, network, then format. Example: stored "abc"
			// and typed "abc" gives the "unchanged" toast and sends nothing.
			accountStr = account.getText().toString();
			if(accountStr.equals(sp.getLoginName())){//用户账号信息无变更，点击保存无效
				showToast("您未更改账号，无需保存");
			}else{
				if(accountStr.length()>0){
					if(NetWorkUtil.isNetworkAvailable(context)){
						// Only text accepted by VerifyStringUtil.isPersonalAccount is submitted;
						// the toast below states the expected format.
						if(accountStr.length()>0&&VerifyStringUtil.isPersonalAccount(accountStr)){
							// The button stays disabled while the request runs; every myHandler
							// case turns it back on.
							btn_upaccount.setClickable(false);
							progressShow("正在保存...");
							new Thread(runnable).start();//提交数据至服务器
						}else{
							if(accountStr.length()==0){
								showToast("个性账号必填");
							}else if (!VerifyStringUtil.isPersonalAccount(accountStr)) {
								showToast("个性账号为数字或字母组成的2-16位字符，但不能为10位字符");
							}
						}
					}else{
						showToast("网络无连接");
					}
				}else{
					showToast("账号不能为空哦");
				}
			}
			break;
		}
	}

	//提交账号并处理返回结果
	Runnable runnable = new Runnable() {
		public void run() {
			// Same endpoint as the password change; here the password fields are sent empty and
			// username carries the new name.
			String url = DataConstant.HttpUrl+DataConstant.UPDATE_ACCOUNTPWD;
			String result = NetworkTool.postDataClient(url, jsonData());
			Log.i(TAG, "result："+result);
			System.out.println("result："+result);
			// A reply counts as JSON only if it contains "{"; null or brace-less text is reported
			// as a network error.
			if(result!=null&&result.contains("{")){
				parseJsonData(result);
			}else{
				myHandler.sendEmptyMessage(NETWORK_ERR);	
			}
		}
	};

	/**
	 * 提交数据至服务器
	 * @return
	 */
	public String jsonData(){
		JSONObject job = new JSONObject();
		try {
			job.put("guid", sp.getGuid());
			job.put("username", accountStr);
			job.put("oldpwd", "");
			job.put("newpwd", "");
			job.put("roleType", sp.getRole());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Returns the JSON text; if a put throws, it holds only the keys put before that point.
		return String.valueOf(job);
	}
	
	/** 
	 * 返回数据
	 * @param jsonData
	 */
	public void parseJsonData(String jsonData) {
		try {
			JSONObject job=new JSONObject(jsonData);
			// Both keys must be present; a missing one throws JSONException and gives the failure
			// message.
			ChangeMsg = job.getString("ChangeMsg");
			ChangeResult = job.getString("ChangeResult");
			  
			//更改服务器端账号密码成功，更改本地数据
			int i = ChangeResult.contains("true")?UPDATE_ACCOUNT_SUCCESS:UPDATE_ACCOUNT_FAILURE;
			myHandler.sendEmptyMessage(i);
		} catch (JSONException e) {
			myHandler.sendEmptyMessage(UPDATE_ACCOUNT_FAILURE);
			e.printStackTrace(); 
		} 
	}
	
	/**
	 * Built during construction on the main thread, so handleMessage runs there and may touch
	 * views.
	 */
	Handler myHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case UPDATE_ACCOUNT_SUCCESS:
				progressDismiss();
				
				// Writes the new name under both the login-name and account keys, so reads through
				// either getter return it.
				sp.setLoginName(accountStr);//更改账号
				sp.setAccount(accountStr);
				
				btn_upaccount.setClickable(true);
				showToast("账号更改成功，请重新登录");
				
				//关闭
				stopService();
				ExitApplication.getInstance().exit();
				Intent intent = new Intent(context,LoginActivity.class);
				intent.putExtra("flag", "updateAccount");
				startActivity(intent);
				break;
			case UPDATE_ACCOUNT_FAILURE:
				progressDismiss();
				btn_upaccount.setClickable(true);
				showToast(ChangeMsg);
				break;
			case NETWORK_ERR:
				progressDismiss();
				btn_upaccount.setClickable(true);
				showToast("网络无连接");
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Removes any queued posts of runnable from myHandler before teardown.
		this.myHandler.removeCallbacks(runnable);
		super.onDestroy();
	}
}
