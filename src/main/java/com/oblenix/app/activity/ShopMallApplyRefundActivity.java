/*
 * Lets the user ask for a refund of one mall order. The order's id, number and amount come from
 * the launching Intent's extras and are shown on screen. The user picks one of six reason buttons
 * and may type extra text. Commit builds rmk, disables the button and posts JSON to
 * Mall/RefundMallOrder on a worker thread. The Handler then re-enables the button and shows a
 * toast; on success it broadcasts Constant.ACTION_REFUND_OK and finishes after one second.
 */
package com.oblenix.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.oblenix.app.network.NetworkTool;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.DataConstant;
import com.oblenix.app.util.SharePreferenceUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商城-申请退款Activity
 */
public class ShopMallApplyRefundActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{

	/**
	 * Message codes the worker thread sends to the handler.
	 */
	private static final int OPERA_OK = 9;
	private static final int OPERA_ERR = 10;

	private TextView orderNoTV;
	private TextView refundMoneyTV;
	private RadioButton RBtn1;
	private RadioButton RBtn2;
	private RadioButton RBtn3;
	private RadioButton RBtn4;
	private RadioButton RBtn5;
	private RadioButton RBtn6;
	private EditText reasonET;
	private Button btn_back;
	private Button commmitBtn;

	private SharePreferenceUtil sp;
	/**
	 * Order id, number and amount from the Intent extras; a missing amount makes the screen show
	 * "￥null".
	 */
	private String id;
	private String orderNo;
	private String orderAmount;
	/**
	 * Reason text that jsonData sends.
	 */
	private String rmk;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopmall_applyrefund);
		// initView must come first, because initData writes into the views that it looks up.
		initView();
		initData();
	}
	
	@Override
	public void initView() {
		orderNoTV = (TextView) findViewById(R.id.orderNoTV);
		refundMoneyTV = (TextView) findViewById(R.id.refundMoneyTV);
		reasonET = (EditText) findViewById(R.id.reasonET);
		
		btn_back = (Button) findViewById(R.id.btn_back);
		commmitBtn = (Button) findViewById(R.id.commmitBtn);
		
		RBtn1 = (RadioButton) findViewById(R.id.RBtn1);
		RBtn2 = (RadioButton) findViewById(R.id.RBtn2);
		RBtn3 = (RadioButton) findViewById(R.id.RBtn3);
		RBtn4 = (RadioButton) findViewById(R.id.RBtn4);
		RBtn5 = (RadioButton) findViewById(R.id.RBtn5);
		RBtn6 = (RadioButton) findViewById(R.id.RBtn6);
		
		commmitBtn.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		RBtn1.setOnCheckedChangeListener(this);
		RBtn2.setOnCheckedChangeListener(this);
		RBtn3.setOnCheckedChangeListener(this);
		RBtn4.setOnCheckedChangeListener(this);
		RBtn5.setOnCheckedChangeListener(this);
		RBtn6.setOnCheckedChangeListener(this);
	}

	@Override
	public void initData() {
		sp = getSharePreferenceUtil();
		
		id = getIntent().getStringExtra("id");
		orderNo = getIntent().getStringExtra("orderNo");
		orderAmount = getIntent().getStringExtra("orderAmount");
		
		orderNoTV.setText(orderNo);
		refundMoneyTV.setText("￥" + orderAmount);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back: 
			finish();
			break;
		case R.id.commmitBtn:
			// Blocks a second submit while the request is in flight; the handler re-enables the
			// button on both outcomes.
			commmitBtn.setClickable(false);
			// Checked in order RBtn1 to RBtn6, so the last checked one wins. If none is checked,
			// only the typed text is sent. For example, reason "X" with typed text
			// "abc" sends "X  abc".
			rmk = null;
			if (RBtn1.isChecked()) {
				rmk = RBtn1.getText().toString();
			}
			if (RBtn2.isChecked()) {
				rmk = RBtn2.getText().toString();
			}
			if (RBtn3.isChecked()) {
				rmk = RBtn3.getText().toString();
			}
			if (RBtn4.isChecked()) {
				rmk = RBtn4.getText().toString();
			}
			if (RBtn5.isChecked()) {
				rmk = RBtn5.getText().toString();
			}
			if (RBtn6.isChecked()) {
				rmk = RBtn6.getText().toString();
			}
			// 未选择原因时不拼接 "null"
			rmk = (rmk == null ? "" : rmk)+"  "+reasonET.getText().toString();
			
			// The network call runs off the main thread; its outcome comes back to the UI as a
			// handler message.
			new Thread(operaRunnable).start();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.RBtn1:
			rmk = RBtn1.getText().toString();
			break;
		case R.id.RBtn2:
			rmk = RBtn2.getText().toString();
			break;
		case R.id.RBtn3:
			rmk = RBtn3.getText().toString();
			break;
		case R.id.RBtn4:
			rmk = RBtn4.getText().toString();
			break;
		case R.id.RBtn5:
			rmk = RBtn5.getText().toString();
			break;
		case R.id.RBtn6:
			rmk = RBtn6.getText().toString();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Created on the main thread at field initialisation, so handleMessage runs on the UI thread
	 * and may touch views.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case OPERA_OK:
				showToast("您的申请已提交，请耐心等待");
				
				commmitBtn.setClickable(true);
				// After 1000 ms, the refund-ok broadcast is sent and the screen closes.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						sendBroadcast(new Intent(Constant.ACTION_REFUND_OK));
						finish();
					}
				}, 1000);
				break;
			case OPERA_ERR:
				commmitBtn.setClickable(true);
				showToast("提交失败，请重试");
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Runs on the worker thread started by commit; it must not touch views, only post to the
	 * handler.
	 */
	Runnable operaRunnable = new Runnable() {
		@Override
		public void run() {
			String url;
			url = DataConstant.HttpUrl + "Mall/RefundMallOrder"; 
			
			System.out.println("申请退款："+url);
			String result = NetworkTool.postDataClient(url, jsonData());
			System.out.println("数据："+jsonData());
			System.out.println("结果:"+result);
			// Success means the substring "true" appears anywhere in the reply; a null reply, or
			// one without it, gives OPERA_ERR.
			if (result != null && result.contains("true")) {
				//申请退款成功
				handler.sendEmptyMessage(OPERA_OK);
			} else { 
				handler.sendEmptyMessage(OPERA_ERR);
			}
		}
	};

	/**
	 * Builds the request body from the user's guid in the preferences, the order extras and rmk.
	 * JSONObject.put with a null value removes the key, so a missing extra is left out of the
	 * JSON.
	 */
	public String jsonData(){
		JSONObject job = new JSONObject();
		try {
			job.put("userGuid", sp.getGuid());
			job.put("id", id);
			job.put("orderNo", orderNo);
			job.put("rmk", rmk);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return job.toString();
	}
}
