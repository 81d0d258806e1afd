/*
 * Shows the term fee items from the termProList extra as table rows with checkboxes, keeps a
 * running total of the checked amounts, and submits the checked items as a fee order. Confirming
 * in a dialog turns selectedList into the feeRecord array, and a background thread posts it with
 * the user and school GUIDs and the total. On success, the handler clears the selection and starts
 * a second thread that requests payment for the returned order. When that request returns code
 * 0000, the payment URL opens in ShopMallPayWebActivity and this screen finishes.
 */
package com.oblenix.app.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.oblenix.app.network.NetworkTool;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.DataConstant;
import com.oblenix.app.util.DialogUtil;
import com.oblenix.app.util.ScreenUtils;
import com.oblenix.app.util.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学期交费界面
 *
 */
public class ChargeTermActivity extends BaseActivity implements View.OnClickListener {

	private SharePreferenceUtil sp;
	private LinearLayout bottomLayout;
	private TextView totalCharge;
	private TextView chargeBtn;
	private List<Map<String, Object>> termProList = new ArrayList<Map<String, Object>>();
	/**
	 * Sum of checked fee amounts, sent as total. It is added on check, and subtracted on uncheck
	 * only when the matching entry was removed.
	 */
	private Double tempCharge = 0.0;
	/**
	 * feeRecord array for the order body. It is rebuilt from selectedList on confirm, and set to
	 * null on cancel or after a successful order.
	 */
	private JSONArray array = new JSONArray();
	/**
	 * Holds one map per checked row, shaped {feeId, feeMonths=0}. HashMaps with equal contents are
	 * equal, which lets an uncheck remove that row's entry.
	 */
	private List<Map<String, Object>> selectedList = new ArrayList<Map<String, Object>>();
	
	/**
	 * Handler message codes: the first two report the order outcome, the last two the payment
	 * request outcome.
	 */
	private static final int order_OK = 100;
	private static final int order_ERR = 101;
	private static final int REQUEST_OK = 106;
	private static final int NETWORK_ERR = 107;
	// 交费提交返回
	private String amount ,orderNo, id;
	/**
	 * Filled by paymentRequestRunnable before REQUEST_OK and read by the handler.
	 */
	private String ReturnCode, ErrorMessage, PaymentURL;
	private String message;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chargeterm);
		totalCharge = (TextView) findViewById(R.id.totalCharge);
		chargeBtn = (TextView) findViewById(R.id.chargeBtn);
		bottomLayout = (LinearLayout) findViewById(R.id.bottomLayout);
		// The bottom bar spans two thirds of the screen width using integer math. For example,
		// 1080 gives 1080/3*2 = 720, and 1000 gives 333*2 = 666.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(context)/3*2, LinearLayout.LayoutParams.MATCH_PARENT);
		bottomLayout.setLayoutParams(lp);
		chargeBtn.setOnClickListener(ChargeTermActivity.this);
		// initData must run before addWegit, which iterates the termProList taken from the intent.
		initData();
		addWegit();
	}

	@Override
	public void initData() {
		sp = getSharePreferenceUtil();
		// Replaces the empty field list with the list sent by the tab activity under termProList.
		termProList = (List<Map<String, Object>>) getIntent().getSerializableExtra("termProList");
	}

	public void addWegit() {
		final TableLayout table = (TableLayout)findViewById(R.id.tablelayout);
		table.setStretchAllColumns(true);
		// Each fee becomes one row of five cells: numbered name, period label, amount, planned
		// amount starting at 0.0, and a checkbox.
		for(int i=0;i<termProList.size();i++){
			final TableRow tablerow =new TableRow(this);
			tablerow.setGravity(Gravity.CENTER_VERTICAL);
			// price is the text of feeAmount, so a Double 120.0 gives "120.0". parseDouble turns
			// it back into a number on each toggle.
			final String price = termProList.get(i).get("feeAmount").toString();
			final int id = Integer.parseInt(termProList.get(i).get("id").toString());
			for(int j=0;j<5;j++){
				if(j==4){//最后一列添加一个checkbox
					final CheckBox checkBox = new CheckBox(this);
					// Tag 4 is the checkbox's column index, so j-1 = 3 addresses the
					// planned-amount cell in the same row.
					checkBox.setTag(j);
					checkBox.setGravity(Gravity.RIGHT);
					checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							int j = (Integer) buttonView.getTag();
							if(tablerow.getChildAt(j-1) != null){
								TextView tView = (TextView)tablerow.getChildAt(j-1);
								// A fresh map is built on every toggle, and term rows always send
								// feeMonths 0.
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("feeId", id);
								map.put("feeMonths", 0);
								if(isChecked){
									tempCharge += Double.parseDouble(price);
									totalCharge.setText("共计：￥"+String.valueOf(tempCharge));
									//选中此checkbox，同行上的计划欠费金额显示为价格
									tView.setText(price);
									selectedList.add(map);
								}else{
									// The total drops only when remove found the row's entry. For
									// example, checking 120.0 and 80.0 gives 200.0, and unchecking
									// 80.0 then gives 120.0.
									if(selectedList.remove(map)){
										tempCharge -= Double.parseDouble(price);
									}
									totalCharge.setText("共计：￥"+String.valueOf(tempCharge));
									//取消选中此checkbox，同行上的计划欠费金额显示为0.0
									tView.setText("0.0");
								}
							}
						}
					});
					tablerow.addView(checkBox);
				}else{
					TextView testview=new TextView(this);
					testview.setGravity(Gravity.CENTER_VERTICAL);
					testview.setHeight(80);
					if(j==0){
						// Numbering starts at 1, so the first fee reads "1." followed by its name.
						testview.setText(i+1+"."+termProList.get(i).get("feeName").toString());
					}
					if(j==1){
						testview.setText(termProList.get(i).get("feePeriod").toString());
					}
					if(j==2){
						testview.setText(termProList.get(i).get("feeAmount").toString());
					}
					if(j==3){
						testview.setText("0.0");
					}
					tablerow.addView(testview);
				}
			}
			table.addView(tablerow, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chargeBtn:
			// Submission is blocked when nothing is checked.
			if(!selectedList.isEmpty()){
				//提交订单
				postChargeDialog("确定提交交费单吗？");
			}else{
				showToast("请先勾选交费项目");
			}
			break;
		default:
			break;
		}
	}
	
	//提示提交交费单的dialog
	public void postChargeDialog(String msg){
		DialogUtil.Builder builder = new DialogUtil.Builder(context);
		builder.setTitle("提示");
		builder.setMessage(msg);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The array is rebuilt from selectedList on each confirm so it matches the current
				// checks. jsonData reads it on the order thread started below.
				if(null != array){
					array = null;
				}
				array = new JSONArray();
				for (Map<String, Object> map : selectedList) {
					try {
						JSONObject job = new JSONObject();
						job.put("feeId", map.get("feeId"));
						job.put("feeMonths", map.get("feeMonths"));
						array.put(job);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				new Thread(chargeOrderRunnable).start();
				dialog.cancel();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Cancel drops the array; the next confirm rebuilds it.
				array = null;
				dialog.cancel();
			}
		});
		builder.create().show();
	}
	
	//交费 
	Runnable chargeOrderRunnable = new Runnable() {
		@Override
		public void run() {
			String url = DataConstant.HttpUrl + "Fee/AddFeeRecord";
			String jsonData = jsonData();
			String result = NetworkTool.postDataClient(url, jsonData);
			System.out.println("result:" + result);
			if(null != result){
				try {
					// message is read before the success check, so order_ERR can show the server's
					// reason.
					message = new JSONObject(result).getString("message");
					// Success is decided by whether the raw response text contains "true"
					// anywhere. Any exception while reading the fields goes to order_ERR.
					if(result.contains("true")){
						//获取商户支付订单信息
						amount = new JSONObject(result).getString("amount");
						orderNo = new JSONObject(result).getString("orderNo");
						id = new JSONObject(result).getString("id");
						handler.sendEmptyMessage(order_OK);
					}else{
						handler.sendEmptyMessage(order_ERR);
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(order_ERR);
				}
			}else{
				handler.sendEmptyMessage(order_ERR);
			}
		}
	};

	//交费
	public String jsonData() {
		// Body of the order post: school GUID, user GUID, the running total, and the feeRecord
		// array built on confirm.
		JSONObject job = new JSONObject();
		try {
			job.put("schGuid", sp.getSchGuid());
			job.put("userGuid", sp.getGuid());//用户guid
			job.put("total", tempCharge);
			job.put("feeRecord", array);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return job.toString();
	}
	
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case order_OK:
				showToast("交费单提交成功，正为您跳转至支付界面");
				// Sends ACTION_PAY_OK, then clears the selection, the array and the total before
				// the payment request thread starts.
				sendBroadcast(new Intent(Constant.ACTION_PAY_OK));
				//清空勾选交费项目
				if(null!=selectedList){
					selectedList.clear();
				}
				array = null;
				tempCharge = 0.0;
				//向自己的商户支付请求订单支付
				new Thread(paymentRequestRunnable).start();
				break;
			case order_ERR:
				// The server message is shown only when it is non-empty and not the text "null";
				// otherwise a generic retry text is used.
				if(null!=message && message.length()>0 && !message.equals("null")){
					showToast(message+"，交费单提交失败");
				}else{
					showToast("交费单提交失败,请稍后重试");
				}
				break;
			case REQUEST_OK:
				// Code 0000 opens the payment page with PaymentURL and closes this screen. Codes
				// -1, -2 and unlisted codes show a toast.
				if ("0000".equals(ReturnCode)) {
					Intent intent = new Intent(context,ShopMallPayWebActivity.class);
					intent.putExtra("payUrl", PaymentURL);
					startActivity(intent);
					finish();
				} else if("AP5095".equals(ReturnCode)){
				}else if("-1".equals(ReturnCode)){
					showToast("抱歉，您的订单不存在");
				}else if("-2".equals(ReturnCode)){
					showToast("您的订单已支付");
				}else {
					showToast("未知异常，请稍后重试");
				}
				break;
			case NETWORK_ERR:
				showToast("网络异常，请稍后重试");
				break;
			default:
				break;
			}
		}
	};

	//向自己的商户请求支付
	Runnable paymentRequestRunnable = new Runnable() {
		@Override
		public void run() {
			String url = DataConstant.HttpUrl +"Mall/PaymentRequest";
			JSONObject job = new JSONObject();
			try {
				// id and orderNo were set by chargeOrderRunnable before it sent order_OK, which
				// started this thread.
				job.put("id", id);
				job.put("orderNo", orderNo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String result = NetworkTool.postDataClient(url, job.toString());
			System.out.println("返回："+result);
			// A null reply, or any text containing "false", maps to NETWORK_ERR, which shows the
			// same toast as a failed connection.
			if (null == result || result.contains("false")) {//网络解析接口异常的时候需要返回一下消息
				handler.sendEmptyMessage(NETWORK_ERR);
			} else {
				try {
					ReturnCode = new JSONObject(result).getString("ReturnCode");
					ErrorMessage = new JSONObject(result).getString("ErrorMessage");
					PaymentURL = new JSONObject(result).getString("PaymentURL");
					// REQUEST_OK is sent only when every field parses.
					handler.sendEmptyMessage(REQUEST_OK);
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(NETWORK_ERR);
				}
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Drops the selection and the array when the screen is destroyed.
		if(null != selectedList){
			selectedList.clear();
		}
		if(null != array){
			array = null;
		}
		super.onDestroy();
	}
	
}
