/*
 * Shows one fee record's itemized charges and lets the user delete it or start paying it. initData
 * reads the ChargeRecord passed in the intent and starts a worker thread that fetches the record's
 * detail. parseJsonData fills the detail map, the item list and two running totals, then posts a
 * message so the Handler builds the table and labels on the main thread. Delete and pay also run
 * on threads and report back only through Handler messages; pay first fetches the order id and
 * number, then a second thread posts the payment request and opens the returned URL. A receiver
 * registered in onCreate and removed in onDestroy hides the bottom bar when a payment-success
 * action arrives.
 */
package com.oblenix.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.oblenix.app.model.ChargeRecord;
import com.oblenix.app.network.NetworkTool;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.DataConstant;
import com.oblenix.app.util.SharePreferenceUtil;
import com.oblenix.app.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChargeDetailActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Header fields of the fetched record, keyed by their JSON names and stored as strings; filled
	 * on a worker thread by parseJsonData before DETAIL_OK is posted, then read by the Handler.
	 */
	private Map<String, Object> detail = new HashMap<String, Object>();
	/**
	 * One map per fee item with keys feeName, feeMonths, money, real and feeQian; its size is
	 * shown as the item count and each entry becomes one table row.
	 */
	private List<Map<String, Object>> detailList = new ArrayList<Map<String, Object>>();
	private SharePreferenceUtil sp;
	private Button btn_back;
	private TextView delBtn, payBtn;
	private TextView schoolName, title, date, orderNoTV, name, dealNo, total, yingShou, shiShou, payDate, payNo;
	private LinearLayout bottomLayout;

	/**
	 * Guid of the record passed in the intent; it is the path segment in the detail, delete and
	 * order-id URLs.
	 */
	private String recordHeadGuid;
	private ChargeRecord record;
	/**
	 * Index of the record in the caller's list, sent back with the delete broadcast; defaults to 0
	 * when the extra is absent.
	 */
	private int position;
	/**
	 * 0 shows the bottom bar and hides the paid-only labels, 1 hides the bar; set from the record
	 * and switched to 1 by the payment-success broadcast.
	 */
	private int isPay;

	/**
	 * 支付相关
	 */
	private String amount;
	/**
	 * amount, message, orderNo and id are written by getOrderRunnable; orderNo and id are what
	 * paymentRequestRunnable posts.
	 */
	private String message;
	private String orderNo;
	private String id;

	/**
	 * Read from the payment response by paymentRequestRunnable before REQUEST_OK is posted; the
	 * Handler branches on ReturnCode.
	 */
	private String ReturnCode;
	private String ErrorMessage;
	private String PaymentURL;//支付链接
	/**
	 * Running sums of each item's money and real, added in parseJsonData and shown as the
	 * receivable and received amounts.
	 */
	private double totalMoney = 0;
	private double realMoney = 0;
	/**
	 * Message codes posted by the worker runnables; the Handler runs on the thread that created
	 * this activity, so views are only touched there.
	 */
	private static final int DEL_OK = 7;
	private static final int DEL_ERR = 8;
	private static final int NEED_PAY_RECORD_OK = 9;
	private static final int NEED_PAY_RECORD_ERR = 10;
	private static final int DETAIL_OK = 100;
	private static final int DETAIL_EMPTY = 101;
	private static final int DETAIL_ERR = 102;
	private static final int REQUEST_OK = 106;
	private static final int NETWORK_ERR = 107;
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case DEL_OK:
					showToast("删除成功");
					// Tells the list screen which position was deleted before this screen closes.
					Intent intent = new Intent(Constant.ACTION_DELETE_OK);
					intent.putExtra("position", position);
					sendBroadcast(intent);
					finish();
					break;
				case NEED_PAY_RECORD_OK:
					// The order id and number are now set, so the payment request starts on its
					// own thread.
					new Thread(paymentRequestRunnable).start();
					break;
				case REQUEST_OK:
					// Only 0000 opens the payment page with the returned URL and closes this
					// screen; AP5095 does nothing and the other codes only show a toast.
					if (ReturnCode.equals("0000")) {
						Intent intent2 = new Intent(context,
								ShopMallPayWebActivity.class);
						intent2.putExtra("payUrl", PaymentURL);
						startActivity(intent2);
						finish();
					} else if (ReturnCode.equals("AP5095")) {
					} else if (ReturnCode.equals("-1")) {
						showToast("抱歉，您的订单不存在");
					} else if (ReturnCode.equals("-2")) {
						showToast("您的订单已支付");
					} else {
						showToast("未知异常，请稍后重试");
					}
					break;
				case NEED_PAY_RECORD_ERR:
					showToast("请求失败，请稍后重试");
					break;
				case DEL_ERR:
					showToast("删除失败");
					break;
				case DETAIL_OK:
					// Builds the item table first; the labels below read the same detail map and
					// totals filled by parseJsonData.
					addView();
					if (isPay == 0) {
						bottomLayout.setVisibility(View.VISIBLE);
					} else if (isPay == 1) {
						bottomLayout.setVisibility(View.GONE);
					}
					date.setText("时间:" + detail.get("feeTime").toString());
					// Origin picks the serial number's prefix: 0 gives L, 1 gives W, 2 gives A, so
					// origin 1 with serial 123 shows 单号:W123; other values leave the label's
					// layout text.
					if (record.getOrigin() == 0)
						orderNoTV.setText("单号:L" + record.getSerialNum());
					if (record.getOrigin() == 1)
						orderNoTV.setText("单号:W" + record.getSerialNum());
					if (record.getOrigin() == 2)
						orderNoTV.setText("单号:A" + record.getSerialNum());

					name.setText("姓名:" + detail.get("userName").toString());
					// An empty orderNo hides the order-number label rather than showing an empty
					// value.
					if (!detail.get("orderNo").toString().equals("")) {
						dealNo.setVisibility(View.VISIBLE);
						dealNo.setText("订单号:" + detail.get("orderNo").toString());
					} else {
						dealNo.setVisibility(View.GONE);
					}
					// Three items show 合计:3项; totalMoney is a double, so 150 prints as 150.0元.
					total.setText("合计:" + detailList.size() + "项");
					yingShou.setText("应收:" + totalMoney + "元");
					if (isPay == 0) {
						shiShou.setVisibility(View.GONE);
						payDate.setVisibility(View.GONE);
						payNo.setVisibility(View.GONE);
					} else {
						shiShou.setVisibility(View.VISIBLE);
						payDate.setVisibility(View.VISIBLE);
						payNo.setVisibility(View.VISIBLE);
						shiShou.setText("实收:" + realMoney + "元");
					}
					payDate.setText("支付时间:" + detail.get("payTime").toString());
					// Even when paid, an empty iRspRef hides the transaction number, overriding
					// the visibility set above.
					if (!detail.get("iRspRef").toString().equals("")) {
						payNo.setVisibility(View.VISIBLE);
						payNo.setText("交易流水号:" + detail.get("iRspRef").toString());
					} else {
						payNo.setVisibility(View.GONE);
					}
					break;
				case DETAIL_EMPTY:
					// With no fee items only the bar is hidden; the labels keep their layout text.
					bottomLayout.setVisibility(View.GONE);
					break;
				case DETAIL_ERR:
					bottomLayout.setVisibility(View.GONE);
					showToast("请求失败，请稍后重试");
					break;
				case NETWORK_ERR:
					showToast("网络异常，请稍后重试");
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chargedetail);
		// initView must run before initData, which writes to the title and school-name views.
		initView();
		initData();
		registbroadcast();
	}

	@Override
	public void initView() {
		btn_back = (Button) findViewById(R.id.btn_back);
		delBtn = (TextView) findViewById(R.id.delBtn);
		payBtn = (TextView) findViewById(R.id.payBtn);
		schoolName = (TextView) findViewById(R.id.schoolName);
		title = (TextView) findViewById(R.id.title);
		date = (TextView) findViewById(R.id.date);
		orderNoTV = (TextView) findViewById(R.id.orderNo);
		name = (TextView) findViewById(R.id.name);
		dealNo = (TextView) findViewById(R.id.dealNo);
		total = (TextView) findViewById(R.id.total);
		yingShou = (TextView) findViewById(R.id.yingShou);
		shiShou = (TextView) findViewById(R.id.shiShou);
		payDate = (TextView) findViewById(R.id.payDate);
		payNo = (TextView) findViewById(R.id.payNo);
		bottomLayout = (LinearLayout) findViewById(R.id.bottomLayout);
		btn_back.setOnClickListener(this);
		delBtn.setOnClickListener(this);
		payBtn.setOnClickListener(this);
	}

	public void addView() {
		// Appends one row per fee item with three cells: name with month count, money and real;
		// rows are added after whatever the table already holds.
		TableLayout table = (TableLayout) findViewById(R.id.tablelayout);
		table.setStretchAllColumns(true);
		for (int i = 0; i < detailList.size(); i++) {
			TableRow tablerow = new TableRow(this);
			tablerow.setGravity(Gravity.CENTER_VERTICAL);
			for (int j = 0; j < 3; j++) {
				TextView testview = new TextView(this);
				testview.setGravity(Gravity.CENTER_VERTICAL);
				testview.setHeight(80);
				// feeMonths 0 shows the name alone; otherwise a name Tuition with feeMonths 5
				// shows Tuition(5月). parseInt throws on a non-numeric feeMonths.
				if (j == 0) {
					if (Integer.parseInt(detailList.get(i).get("feeMonths")
							.toString()) == 0) {
						testview.setText(detailList.get(i).get("feeName")
								.toString());
					} else {
						testview.setText(detailList.get(i).get("feeName")
								.toString()
								+ "("
								+ detailList.get(i).get("feeMonths").toString()
								+ "月)");
					}

				}
				if (j == 1) {
					testview.setText(detailList.get(i).get("money").toString());
				}
				if (j == 2) {
					testview.setText(detailList.get(i).get("real").toString());
				}
				tablerow.addView(testview);
			}
			table.addView(tablerow,
					new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,
							LayoutParams.WRAP_CONTENT));
		}

	}

	@Override
	public void initData() {
		sp = getSharePreferenceUtil();
		// The caller must put a Serializable ChargeRecord under record; without it getGuid throws
		// on the next line.
		record = (ChargeRecord) getIntent().getSerializableExtra("record");
		recordHeadGuid = record.getGuid();
		isPay = record.getIsPay();
		position = getIntent().getIntExtra("position", 0);
		schoolName.setText(sp.getSchName());
		// feesemester 0 gives the autumn-term title, any other value the spring-term title.
		if (record.getFeesemester() == 0) {
			title.setText(record.getFeeyear() + "秋季学期收费明细");
		} else {
			title.setText(record.getFeeyear() + "春季学期收费明细");
		}
		// The detail fetch runs off the main thread and reports back through the Handler.
		new Thread(getRecordDetailRunnable).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_back:
				finish();
				break;
			case R.id.delBtn:
				// Hands the Del runnable to the confirmation dialog instead of deleting at once.
				ToastUtil.showDialog(context, "确定删除吗？", Del, null);
				break;
			case R.id.payBtn:
				// Paying starts with the order-id lookup; its success message starts the payment
				// request.
				new Thread(getOrderRunnable).start();
				break;
		}

	}

	/**
	 * Runs on the worker thread; getString throws JSONException for any missing header key, which
	 * posts DETAIL_ERR, while feeName uses optString so a missing name becomes an empty string.
	 */
	public void parseJsonData(String str) {
		try {
			JSONObject job = new JSONObject(str);
			detail.put("schName", job.getString("schName"));
			detail.put("feeyear", job.getString("feeyear"));
			detail.put("feesemester", job.getString("feesemester"));
			detail.put("feeTime", job.getString("feeTime"));
			detail.put("origin", job.getString("origin"));
			detail.put("isPay", job.getString("isPay"));
			detail.put("serialNum", job.getString("serialNum"));
			detail.put("orderNo", job.getString("orderNo"));
			detail.put("id", job.getString("id"));
			detail.put("userName", job.getString("userName"));
			detail.put("iRspRef", job.getString("iRspRef"));
			if (job.getString("payTime") != null
					&& job.getString("payTime").length() > 0) {
				detail.put("payTime", job.getString("payTime"));
			} else {
				detail.put("payTime", "");
			}
			// feeList is read as a string and parsed again as an array; an empty array posts
			// DETAIL_EMPTY instead of DETAIL_OK.
			JSONArray array = new JSONArray(job.getString("feeList"));
			if (array != null && array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("feeName", obj.optString("feeName"));
					map.put("feeMonths", obj.getString("feeMonths"));
					map.put("money", obj.getDouble("money"));
					map.put("real", obj.getDouble("real"));
					map.put("feeQian", obj.getString("feeQian"));
					System.out.println("money===" + obj.getDouble("money"));
					// Items with money 100 and 50 and real 100 and 0 give totalMoney 150.0 and
					// realMoney 100.0.
					totalMoney += obj.getDouble("money");
					realMoney += obj.getDouble("real");
					detailList.add(map);
				}
				handler.sendEmptyMessage(DETAIL_OK);
			} else {
				handler.sendEmptyMessage(DETAIL_EMPTY);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(DETAIL_ERR);
		}
	}

	Runnable getRecordDetailRunnable = new Runnable() {

		@Override
		public void run() {
			// The URL is the base, then Fee/GetFeeRecord/, the record guid, a slash and the school
			// guid.
			String url = DataConstant.HttpUrl + "Fee/GetFeeRecord/"
					+ recordHeadGuid + "/" + sp.getSchGuid();
			System.out.println("缴费单详情url:" + url);
			String result = NetworkTool.getContent(url);
			System.out.println("缴费单详情：" + result);
			// A null result or one containing NetWorkErr posts no message, so no toast appears and
			// the bar keeps its layout state.
			if (result != null && !result.contains("NetWorkErr")) {
				parseJsonData(result);
			}
		}
	};

	Runnable Del = new Runnable() {
		@Override
		public void run() {
			// Success is judged only by the response text containing true; anything else, null
			// included, posts DEL_ERR.
			String Url = DataConstant.HttpUrl + "Fee/DeleteRecord/"
					+ recordHeadGuid;
			String strResult = NetworkTool.getContent(Url);
			if (strResult != null && strResult.contains("true")) {
				handler.sendEmptyMessage(DEL_OK);
			} else {
				handler.sendEmptyMessage(DEL_ERR);
			}
		}
	};

	Runnable getOrderRunnable = new Runnable() {

		@Override
		public void run() {
			String url = DataConstant.HttpUrl + "Fee/GetRecordOrderId/"
					+ recordHeadGuid;
			String result = NetworkTool.getContent(url);
			if (result != null) {
				try {
					// Each field parses the full response again; any missing key posts
					// NEED_PAY_RECORD_ERR and skips the success check.
					amount = new JSONObject(result).getString("amount");
					message = new JSONObject(result).getString("message");
					orderNo = new JSONObject(result).getString("orderNo");
					id = new JSONObject(result).getString("id");
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(NEED_PAY_RECORD_ERR);
					return;
				}
				// Once the four fields above parsed, success is judged by the raw text containing
				// "true".
				if (result.contains("true")) {
					handler.sendEmptyMessage(NEED_PAY_RECORD_OK);
				} else {
					handler.sendEmptyMessage(NEED_PAY_RECORD_ERR);
				}
			} else {
				handler.sendEmptyMessage(NEED_PAY_RECORD_ERR);
			}
		}
	};

	public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Constant.ACTION_PAY_OK)) {
				// Marks the record paid so a later DETAIL_OK also hides the bar.
				isPay = 1;
				bottomLayout.setVisibility(View.GONE);
			}
		}
	};

	//注册广播接收者
	public void registbroadcast() {
		// Registered in onCreate and unregistered in onDestroy; the pair must stay matched, since
		// unregistering a receiver that is not registered throws.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Constant.ACTION_PAY_OK);
		registerReceiver(broadcastReceiver, intentFilter);

	}

	//注销广播接收者
	@Override
	protected void onDestroy() {
		unregisterReceiver(broadcastReceiver);
		super.onDestroy();
	}

	Runnable paymentRequestRunnable = new Runnable() {

		@Override
		public void run() {
			// The body carries the id and orderNo set by getOrderRunnable, so this runnable must
			// only start after NEED_PAY_RECORD_OK.
			String url = DataConstant.HttpUrl + "Mall/PaymentRequest";
			JSONObject job = new JSONObject();
			try {
				job.put("id", id);
				job.put("orderNo", orderNo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String result = NetworkTool.postDataClient(url, job.toString());
			System.out.println("返回：" + result);
			// Any parseable response without the text "false" counts as a reply.
			if (result != null && !result.contains("false")) {
				try {
					// All three keys are required; a missing one posts NEED_PAY_RECORD_ERR, while
					// a null reply or one containing false posts NETWORK_ERR.
					ReturnCode = new JSONObject(result).getString("ReturnCode");
					ErrorMessage = new JSONObject(result).getString(
							"ErrorMessage");
					PaymentURL = new JSONObject(result).getString("PaymentURL");
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(NEED_PAY_RECORD_ERR);
					return;
				}
				handler.sendEmptyMessage(REQUEST_OK);
			} else {
				handler.sendEmptyMessage(NETWORK_ERR);
			}
		}
	};
}
