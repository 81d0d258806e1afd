/*
 * Composes and sends an in-app message to a contact, or a leave request when the "flag" extra is
 * "leave". onCreate reads the title extra, then initView wires the views and initData reads the
 * other extras and sets the labels for the chosen mode. Submitting checks the text on the UI
 * thread and then starts a Runnable on a new thread, which posts JSON through NetworkTool and
 * reports back to the handler with one of the int codes. In leave mode, a successful leave post
 * starts the message post, so the screen closes only after both calls succeed.
 */
package com.oblenix.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.oblenix.app.activity.R;
import com.oblenix.app.network.NetworkTool;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.DataConstant;
import com.oblenix.app.util.DateFormatUtil;
import com.oblenix.app.util.SharePreferenceUtil;
import com.oblenix.app.util.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactSendMsgActivity extends BaseActivity {

	/**
	 * Codes for Message.what, sent from worker threads to the handler: 1 and 2 report the message
	 * post, and 3 to 5 report the leave post.
	 */
	private static final int POST_SUCCESS = 1;
	private static final int POST_FAILURE = 2;
	private static final int LEAVE_SUCCESS=3;
	private static final int LEAVE_FAILURE=4;
	private static final int HAD_LEAVE=5;
	private Button btn_back;
	private Button btn_submit;
	private EditText content;
	private TextView tipTV;
	private TextView leaveTipTV;
	private TextView titleName;
	private SharePreferenceUtil sp;

	/**
	 * "backReceiveMsg" selects reply mode and "leave" selects leave mode; any other value,
	 * including null, sends a plain message.
	 */
	private String flag;
	private String title;
	private String receiveGuid;
	/**
	 * Defaults to 0 when the intent has no "reciveObj" extra, and is sent as-is in feedBackData.
	 */
	private int reciveObj = 0;

	private int versionFlag = 0;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_sendmsg);
		sp = getSharePreferenceUtil();
		title = this.getIntent().getStringExtra(Constant.CONTACT_SENDMSG);

		initView();
		initData();

	}

	@Override
	protected void initView() {
		super.initView();
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		content = (EditText) findViewById(R.id.content);
		titleName = (TextView) findViewById(R.id.title);
		tipTV = (TextView) findViewById(R.id.tipTV);
		leaveTipTV=(TextView) findViewById(R.id.leaveTipTV);

		// Caps input at 500 characters; leave mode also enforces a 20-character limit when the
		// user submits.
		editWordsLimit(content, 500);


		btn_back.setOnClickListener(new ClickListener());
		btn_submit.setOnClickListener(new ClickListener());
	}

	@Override
	protected void initData() {
		super.initData();
		reciveObj = this.getIntent().getIntExtra("reciveObj", 0);
		receiveGuid = this.getIntent().getStringExtra("personGuid");
		flag = this.getIntent().getStringExtra("flag");
		versionFlag = getIntent().getIntExtra("versionFlag", 0);

		if (flag != null && flag.equals("backReceiveMsg")) {
			titleName.setText("APP回复至" + title);
			tipTV.setText("发送/接收方式：APP(非短信)");
			content.setHint("请输入消息内容...");
			leaveTipTV.setVisibility(View.GONE);
		} else if(flag != null && flag.equals("leave")){
			titleName.setText("向"+title+"请假");
			tipTV.setText("发送/接收方式：APP(非短信) 字数限20字以内");
			content.setHint("请输入请假内容...");
			leaveTipTV.setVisibility(View.VISIBLE);
		}else {
			titleName.setText("APP发信至" + title);
			tipTV.setText("发送/接收方式：APP(非短信)");
			content.setHint("请输入消息内容...");
			leaveTipTV.setVisibility(View.GONE);
		}

	}

	public class ClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.btn_back:
				// Unsent text opens a confirm dialog instead of closing; in reply mode an empty
				// screen broadcasts MSGREBACK_ACTION before finishing.
				if (content.getText().toString().length() > 0) {
					ToastUtil.showBackDialog(context, ContactSendMsgActivity.this);
				} else {
					if (flag != null && flag.equals("backReceiveMsg")) {
						Intent intent = new Intent(Constant.MSGREBACK_ACTION);
						sendBroadcast(intent);
					}
					finish();
				}
				break;
			case R.id.btn_submit:
				// Length counts whitespace, so text made only of spaces passes this check.
				if (content.getText().toString().length() > 0) {
					//请假发起判断字数
					if(flag != null && flag.equals("leave")){
						if(content.getText().toString().length()<=20){
							// Blocks repeat submits; the handler makes the button clickable again
							// on each outcome except LEAVE_SUCCESS, which passes the work on to
							// myRunnable.
							btn_submit.setClickable(false);
							progressShow("正在提交...");
							new Thread(leaveRunnable).start();
						}else{
							showToast("字数限20字以内");
						}
					}else {
						btn_submit.setClickable(false);
						progressShow("正在提交...");
						new Thread(myRunnable).start();
					}
				} else {
					showToast("内容不能为空");
				}
				break;
			default:
				break;
			}
		}
	}


	/**
	 * Builds the leave body: stuGuids carries the stored user guid, dt is today formatted by
	 * dateFormat4, reason is the trimmed text, and chkType is fixed at "3".
	 */
	public String leaveJsonData(){
		JSONObject job =new JSONObject();
		try{
			job.put("userName",sp.getName());
			job.put("schGuid", sp.getSchGuid());
			job.put("stuGuids", sp.getGuid());
			job.put("dt",DateFormatUtil.dateFormat4(new Date()));
			job.put("reason",content.getText().toString().trim());
			job.put("chkType","3");
		}catch (JSONException e){
			e.printStackTrace();
		}
		return job.toString();
	}
	/**
	 * 拼接上传意见反馈json
	 */
	public String feedBackData() {
		// The content is sent untrimmed, unlike reason in leaveJsonData.
		JSONObject job = new JSONObject();
		try {
			job.put("guid", sp.getGuid());
			job.put("name", sp.getName());
			job.put("schGuid", sp.getSchGuid());
			job.put("content", content.getText().toString());
			job.put("roleType", sp.getRole());
			job.put("reciveObj", reciveObj);
			job.put("reciveGuid", receiveGuid);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return String.valueOf(job);

	}

	Runnable leaveRunnable=new Runnable() {
		@Override
		public void run() {
			// Reads the reply as a plain integer: "-1" means already on leave, "0" means failure
			// and "1" means success; an empty reply or one containing "false" counts as failure.
			String leaveUrl=DataConstant.HttpUrl+"MyInfo/LeaveAndSignMjk";
			String resultLeave=NetworkTool.postDataClient(leaveUrl,leaveJsonData());
			if(!TextUtils.isEmpty(resultLeave)&&!resultLeave.contains("false")){
				int resultInt=Integer.parseInt(resultLeave);
				if(resultInt==-1){
					handler.sendEmptyMessage(HAD_LEAVE);
				}else if(resultInt==0){
					handler.sendEmptyMessage(LEAVE_FAILURE);
				}else if(resultInt==1){
					handler.sendEmptyMessage(LEAVE_SUCCESS);
				}
			}else{
				handler.sendEmptyMessage(LEAVE_FAILURE);
			}
		}
	};

	/**
	 * 提交反馈
	 */
	Runnable myRunnable = new Runnable() {

		@Override
		public void run() {

			// Success is judged only by the substring "true" appearing in the response.
			String url = DataConstant.HttpUrl + "EmailInfo/SendAppMsg";
			String postData = feedBackData();
			String s = NetworkTool.postDataClient(url, postData);
			if (s.contains("true")) {
				handler.sendEmptyMessage(POST_SUCCESS);
			} else {
				handler.sendEmptyMessage(POST_FAILURE);
			}
		}
	};

	/**
	 * Created on the main thread, so handleMessage runs there and can update the views the worker
	 * threads must not touch.
	 */
	public Handler handler = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {
			case POST_SUCCESS:
				btn_submit.setClickable(true);
				content.setText("");
				progressDismiss();
				// POST_SUCCESS is shared by both modes, so the toast wording is chosen by flag.
				if(flag != null && flag.equals("leave")){
					showToast("请假成功");
				}else {
					showToast("发送成功");
				}
				//刷新考勤记录
				EventBus.getDefault().post("refresh_card_record");
				// The text was cleared just above, so onBackPressed finishes directly instead of
				// showing the confirm dialog.
				onBackPressed();
				break;
			case POST_FAILURE:
				btn_submit.setClickable(true);
				progressDismiss();
				showToast("发送失败，稍后重试");
				break;
			case LEAVE_SUCCESS:
				// Chains the message post after the leave is recorded; the progress dialog and the
				// disabled button stay until that post reports back.
				new Thread(myRunnable).start();
				break;
			case LEAVE_FAILURE:
				btn_submit.setClickable(true);
				progressDismiss();
				showToast("很遗憾，请假失败");
				break;
			case HAD_LEAVE:
				btn_submit.setClickable(true);
				showToast("该幼儿已请假");
				progressDismiss();
			default:
				break;
			}
		};
	};

	@Override
	public void onBackPressed() {
		// Same guard as the back button: a non-empty draft asks for confirmation before the screen
		// closes.
		if (content.getText().toString().length() > 0) {
			ToastUtil.showBackDialog(context, this);

		} else {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacks(myRunnable);
		super.onDestroy();
	}

}
