/*
 * Shows the fee items passed in through the launching intent as a table, lets the user pick which
 * to pay, submits a fee order and then requests a payment page. Rows whose period matches the text
 * compared in addWegit get a month-picker popup, and every other row gets a checkbox. Checkbox
 * picks go into selectedList, and the running total is kept in the static tempCharge. Confirming
 * the dialog rebuilds array, a worker thread posts the order, and the handler on the main thread
 * then starts a second thread for the payment request. Results reach the handler through fields,
 * and the static months list and total are reset after a successful order and in onDestroy.
 */
package com.oblenix.app.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.oblenix.app.activity.R;
import com.oblenix.app.network.NetworkTool;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.DataConstant;
import com.oblenix.app.util.DialogUtil;
import com.oblenix.app.util.DialogUtil.Builder;
import com.oblenix.app.util.PopupWindowUtils;
import com.oblenix.app.util.ScreenUtils;
import com.oblenix.app.util.SharePreferenceUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChargeMonthActivity extends BaseActivity implements OnClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chargemonth);
		titleLayout = (LinearLayout) findViewById(R.id.titleLayout);
		bottomLayout = (LinearLayout) findViewById(R.id.bottomLayout);
		// The bottom bar takes two thirds of the screen width, and the integer division runs
		// first, so a 1000-pixel screen gives 333*2 = 666 pixels.
		LayoutParams params = new LayoutParams(ScreenUtils.getScreenWidth(context)/3*2, LayoutParams.MATCH_PARENT);
		bottomLayout.setLayoutParams(params);
		totalCharge = (TextView) findViewById(R.id.totalCharge);
		chargeBtn = (TextView) findViewById(R.id.chargeBtn);
		chargeBtn.setOnClickListener(this);
		// initData must run before addWegit, because the table is built from the monthProList that
		// initData reads from the intent.
		this.initData();
		this.addWegit();
		/**
		 * 初始化popup页面
		 */
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        screenHeigh = getWindowManager().getDefaultDisplay().getHeight();
        // The popup layout is inflated once here and reused by every month-picker button in the
        // table.
        view = LayoutInflater.from(this).inflate(R.layout.popup, null);		
	}

	View view;
	boolean mFlag = false;
	private String amount;
	private String orderNo;
	private String id;
	/**
	 * Each checkbox change is worked in BigDecimal so repeated additions and subtractions do not
	 * drift, and jsonData sends this value as the order total.
	 */
	public static Double tempCharge = 0.0;
	private LinearLayout titleLayout;
	private LinearLayout bottomLayout;
	private int screenWidth;
	private int screenHeigh;
	private TextView totalCharge;
	private SharePreferenceUtil sp;
	private String message;
	private TextView chargeBtn;
	private static final int order_OK = 102;
	private static final int order_ERR = 103;
	private static final int REQUEST_OK = 104;
	private static final int NETWORK_ERR = 105;
	private static final int GET_PRO_OK = 100;
	private static final int GET_PRO_ERR = 101;
	/**
	 * Each entry carries feeName, feePeriod, feeAmount and id, all read through toString.
	 */
	private List<Map<String, Object>> monthProList = new ArrayList<Map<String,Object>>();
	/**
	 * Handed unchanged to every month-picker popup.
	 */
	private List<Map<String, Object>> monthList = new ArrayList<Map<String,Object>>();
	/**
	 * Fee records sent with the order: rebuilt from selectedList on confirm, extended with months
	 * entries in jsonData, and set to null on cancel or success.
	 */
	private JSONArray array = new JSONArray();
	/**
	 * Static list that jsonData reads for month-based records through its id and feeMonths keys,
	 * and that this class clears after success and in onDestroy.
	 */
	public static List<Map<String, Object>> months = new ArrayList<Map<String,Object>>();
	private String ReturnCode;
	private String ErrorMessage;
	private String PaymentURL;
	/**
	 * Holds one map of feeId and feeMonths 0 per checked row, and HashMap equality lets an uncheck
	 * remove the matching map.
	 */
	private List<Map<String, Object>> selectedList = new ArrayList<>();

	@Override
	@SuppressWarnings("unchecked")
	public void initData() {
		sp=this.getSharePreferenceUtil();
		// Both extras are cast unchecked, so they must have been put into the intent as
		// serializable lists of maps.
		monthProList = (List<Map<String, Object>>) getIntent().getSerializableExtra("monthProList");
		monthList = (List<Map<String, Object>>) getIntent().getSerializableExtra("months");
	}
	
	public void addWegit() {
		TableLayout table = (TableLayout) this.findViewById(R.id.tablelayout);
		table.setStretchAllColumns(true);  
		// Each fee item becomes one row of five cells: number and name, period, unit price,
		// selected amount, and a selector.
		for(int i=0;i<monthProList.size();i++) {
			final TableRow tablerow = new TableRow(this);
			tablerow.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			final String price = monthProList.get(i).get("feeAmount").toString();
			String feePeriod = monthProList.get(i).get("feePeriod").toString();
			// This local id shadows the id field and is captured by the listeners below, so each
			// row's selector reports its own fee id.
			final int id = Integer.parseInt(monthProList.get(i).get("id").toString());
			for(int j=0;j<5;j++) {
				if(j==4) {
					// Items with this period get a month-picker instead of a checkbox.
					if(feePeriod.equals("每月一次")) {
						final TextView  btn = new TextView(this);
						btn.setText("选择月份>");
						btn.setTextColor(getResources().getColor(R.color.title_bar_red));
						btn.setTextSize(13);
						btn.setTag(j);
						btn.setGravity(Gravity.CENTER);
						// The height is set in a posted runnable so the title bar's laid-out
						// height is used rather than zero.
						titleLayout.post(new Runnable() {
							@Override
							public void run() {
								btn.setHeight(titleLayout.getHeight());
							}
						});
						btn.setWidth(80);
						btn.setBackgroundResource(R.drawable.setting_bg);
						btn.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								int j = (int) v.getTag();
								LinearLayout downView = (LinearLayout) view.findViewById(R.id.mLayout);
								// The tag is 4, so getChildAt(j-1) is the column-3 cell showing
								// the selected amount, which the popup receives.
								TextView tView = (TextView) tablerow.getChildAt(j-1);
								new PopupWindowUtils(ChargeMonthActivity.this, screenWidth, screenHeigh-38, downView, view, monthList,id,tView,totalCharge,price);
							}
						});
						tablerow.addView(btn);
					}else {
					CheckBox bu = new CheckBox(this);
					bu.setTag(j);
					bu.setId(2000+i);
					bu.setGravity(Gravity.RIGHT);
					bu.setOnCheckedChangeListener(new OnCheckedChangeListener() {
						
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							int j = (int) buttonView.getTag();
							// Only acts when the amount cell exists.
							if(tablerow.getChildAt(j-1) != null) {	
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("feeId", id);
								map.put("feeMonths", 0);
								final TextView tView = (TextView) tablerow.getChildAt(j-1);
								if(isChecked) {
									// tempCharge is static, so the running total outlives this
									// activity instance. It is reset after an order succeeds and in onDestroy.
									tempCharge = BigDecimal.valueOf(tempCharge).add(BigDecimal.valueOf(Double.parseDouble(price))).doubleValue();
									totalCharge.setText("共计：￥"+tempCharge);
									tView.setText(price);
									selectedList.add(map);
								}else {
									// The total drops only when a matching map was removed, so an
									// uncheck with no recorded pick leaves it unchanged; a total
									// of 30.0 and a price of 10.5 give 19.5.
									if(selectedList.remove(map)) {
										tempCharge = BigDecimal.valueOf(tempCharge).subtract(BigDecimal.valueOf(Double.parseDouble(price))).doubleValue();
									}
									totalCharge.setText("共计：￥"+tempCharge);
									tView.setText("0.0");
								}
							}
						}
					});
					tablerow.addView(bu);
				  }
				}else {
				final TextView  testview = new TextView(this);
				testview.setGravity(Gravity.CENTER_VERTICAL);
				testview.setHeight(100);
				testview.setId(i+16+j);
				if(j == 0)
				{
					testview.setText(i+1+"."+monthProList.get(i).get("feeName").toString());
				}
				if(j == 1)
				{
					testview.setText(monthProList.get(i).get("feePeriod").toString());
				}
				if(j==2)
				{
					testview.setText(monthProList.get(i).get("feeAmount").toString());
				}
				if(j==3)
				{
					testview.setText("0.0");
					testview.setGravity(Gravity.CENTER);
				}
				tablerow.addView(testview);
				}
			}
			table.addView(tablerow, new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chargeBtn:
			// Submission needs a non-zero total. Exact comparison works because the total starts
			// at 0.0 and checkbox changes are summed in decimal, so unchecking all returns it to 0.0.
			if(tempCharge != 0.0) {
				this.postChargeDialog("确定提交交费单吗？");
			}else {
				showToast("请先勾选交费项目");
			}
			
			break;
		default:
			break;
		}
	}
	
	/**
	 * The positive button serializes the current picks and starts the order thread, and the
	 * negative one drops array.
	 */
	public  void postChargeDialog(String msg) {
		Builder builder = new DialogUtil.Builder(context);
		builder.setTitle("提示");
		builder.setMessage(msg);
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(array != null)
						{
							array = null;
						}
						// A fresh array on each confirm keeps a second submission from repeating
						// earlier records.
						array = new JSONArray();
						for(Map<String, Object> map : selectedList) {
							try {
								JSONObject job = new JSONObject();
								job.put("feeId", map.get("feeId"));
								job.put("feeMonths", map.get("feeMonths"));
								array.put(job);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						// The network call runs off the main thread, and its outcome comes back
						// through handler.
						new Thread(chargeOrderRunnable).start();
						dialog.cancel();
					}
				});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						array = null;
						dialog.cancel();
					}
				});
		builder.create().show();
	}
	
	/**
	 * Created on the main thread while the activity is built, so the UI updates for both network
	 * runnables happen here.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case order_OK:
				showToast("交费单提交成功，正为您跳转至支付界面");
				sendBroadcast(new Intent(Constant.ACTION_PAY_OK));
				if(selectedList != null) {
					selectedList.clear();
				}
			    array = null;
			    if(months != null) {
			    	months.clear();
			    }
				// Local state is cleared before the payment request, which needs only the stored
				// id and orderNo.
				tempCharge = 0.0;
				new Thread(paymentRequestRunnable).start();
				break;
			case order_ERR:
				// A missing message, empty text or the literal text null falls back to the generic
				// failure toast.
				if(message != null && message.length() > 0 && !message.equals("null")) {	
					showToast(message+"，交费单提交失败");
				}else {
					showToast("交费单提交失败,请稍后重试");
				}
				break;
			case REQUEST_OK:
				// Only "0000" opens the payment page and closes this screen. "AP5095" shows
				// nothing.
				if("0000".equals(ReturnCode)) {
					Intent inten = new Intent(context, ShopMallPayWebActivity.class);
					inten.putExtra("payUrl", PaymentURL);
					startActivity(inten);
					finish();
				}else if("AP5095".equals(ReturnCode)){
					
				}else if("-1".equals(ReturnCode)) {
					showToast("抱歉，您的订单不存在");
				}else if("-2".equals(ReturnCode)) {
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
	Runnable chargeOrderRunnable = new Runnable() {
		@Override
		public void run() {
			String url = DataConstant.HttpUrl + "Fee/AddFeeRecord";
			// jsonData appends to array, so this runs only after the confirm handler has rebuilt
			// it.
			String jParam = jsonData();
			System.out.println("交费单数据：" + jParam);
			String result = NetworkTool.postDataClient(url, jParam);
			if (result != null) {
				try {
					message =new JSONObject(result).getString("message");
					// Success means the raw response text contains true anywhere, and message is
					// read first so order_ERR can show it.
					if(result.contains("true")) {
						amount = new JSONObject(result).getString("amount");
						orderNo = new JSONObject(result).getString("orderNo");
						// These fields are written here on the worker thread and read by
						// paymentRequestRunnable after the handler starts it.
						id = new JSONObject(result).getString("id");
						//订单号 id orderNo amount
						handler.sendEmptyMessage(order_OK);
					}else {
						handler.sendEmptyMessage(order_ERR);
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(order_ERR);
				}
			}else {
				handler.sendEmptyMessage(order_ERR);
			}
		}
	};
	
	/**
	 * 交费单数据
	 */
	public String jsonData() {
		// Builds the order body from the preference guids, the running total and feeRecord; one
		// checked fee 5 plus a months entry with id 7 and feeMonths 3 gives
		// [{feeId:5,feeMonths:0},{feeId:7,feeMonths:3}].
		JSONObject json = new JSONObject();
		try {
			json.put("schGuid", sp.getSchGuid());
			json.put("userGuid", sp.getGuid());
			json.put("total", tempCharge);
			for(int i=0; i<months.size(); i++) {
				JSONObject job = new JSONObject();
				try {
					// Month entries store the fee id under id, while the record sends it as feeId.
					job.put("feeId",months.get(i).get("id"));
					job.put("feeMonths", months.get(i).get("feeMonths"));
					array.put(job);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			json.put("feeRecord", array);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
	Runnable paymentRequestRunnable = new Runnable() {
		
		@Override
		public void run() {
			String url = DataConstant.HttpUrl + "Mall/PaymentRequest";
			JSONObject job = new JSONObject();
			try {
				// id and orderNo come from the order response stored by chargeOrderRunnable.
				job.put("id", id);
				job.put("orderNo", orderNo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String resultJson = NetworkTool.postDataClient(url,job.toString());
			System.out.println("返回："+resultJson);
			// A response containing the text "false" counts as a failure, and so does one whose
			// fields do not parse.
			if(resultJson != null && !resultJson.contains("false")) {
				
				try {
					// All three fields are required, and a missing one throws and is reported as a
					// network error.
					ReturnCode = new JSONObject(resultJson).getString("ReturnCode");
					ErrorMessage = new JSONObject(resultJson).getString("ErrorMessage");
					PaymentURL = new JSONObject(resultJson).getString("PaymentURL");
					handler.sendEmptyMessage(REQUEST_OK);
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(NETWORK_ERR);
				}
			}else {
				handler.sendEmptyMessage(NETWORK_ERR);
			}
		}
	};
	@Override
	protected void onDestroy() {
		// Clears the selection, the static list and the total so a later instance starts from
		// zero.
		if(selectedList != null) {
			selectedList.clear();
		}
	    if(array != null) {
	    	array = null;
	    }
	    if(months != null) {
	    	months.clear();
	    }
	    tempCharge = 0.0;
		super.onDestroy();
	}
}
