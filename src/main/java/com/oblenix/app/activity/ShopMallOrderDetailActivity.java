/*
 * Shows one shop order fetched from the server by the `id` and `orderNo` intent extras, and offers
 * the actions that fit its type, payment and handling state. Worker threads do each HTTP call
 * through NetworkTool and report back to the main-thread `handler` with a message code. The
 * handler then updates the views and the shared `orderMap`. `orderStateAndOpera` turns `orderMap`
 * into a status label and button texts, and `onClick` dispatches on those exact texts. Pay and
 * refund broadcasts and EventBus strings patch `orderMap` or start a refetch. After a delete or an
 * operation, a broadcast carries `position` so the list screen can update its row.
 */
package com.oblenix.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.oblenix.app.activity.R;
import com.oblenix.app.activity.revise.RevisePayWayActivity;
import com.oblenix.app.adapter.GoodsListAdapter;
import com.oblenix.app.network.NetworkTool;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.DataConstant;
import com.oblenix.app.util.SharePreferenceUtil;
import com.oblenix.app.util.ToastUtil;
import com.oblenix.app.view.ViewHeight;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopMallOrderDetailActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Message codes that the worker runnables send to `handler`, one case per outcome.
	 */
	private static final int GETORDER_OK = 100;
	private static final int GETORDER_EMPTY = 101;
	private static final int GETORDER_ERR = 102;
	private static final int DEL_OK = 103;
	private static final int DEL_ERR = 104;
	private static final int OPERA_OK = 105;
	private static final int OPERA_ERR = 106;
	private static final int REMIND_SUCCESS = 107;
	private static final int REMIND_FAILURE = 108;
	private static final int REQUEST_OK = 109;
	private static final int NETWORK_ERR = 110;

	private Button btn_back, delBtn, operaBtnOne, operaBtnTwo;
	private TextView orderNoTV, orderStateTV, recInfoTV, totalMoneyTV, realMoneyTV, orderTimeTV;
	private ListView orderGoodsLV;
	private ScrollView scrollview;

	/**
	 * Order fields keyed by their JSON names. `parseJsonData` replaces the whole map on the main
	 * thread, and the handler and receiver then patch single keys so the buttons follow
	 * server-side changes without another fetch.
	 */
	private Map<String, Object> orderMap = new HashMap<>();
	private List<Map<String, Object>> goodsList = new ArrayList<>();
	private GoodsListAdapter goodsAdapter;
	private String id, orderNo;
	private SharePreferenceUtil sp;
	/**
	 * Index of this order in the calling list, sent back in the delete and operation broadcasts;
	 * it defaults to 0 when the extra is missing.
	 */
	private int position;
	/**
	 * Records which operation `operaRunnable` performs: 0 confirms receipt and 2 cancels a refund.
	 * OPERA_OK uses it to pick the new dealState, and the list screen receives it too.
	 */
	private int operaFlag = 0;
	/**
	 * Path prefix that `onClick` sets before `operaRunnable` starts, so it must be assigned first.
	 */
	private String serviceUrl;
	/**
	 * Written by the `paymentRequestRunnable` thread and read in the REQUEST_OK case.
	 */
	private String ReturnCode;
	private String ErrorMessage;
	private String PaymentURL;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopmall_orderdetail);
		// Registration lets `onEventMainThread` receive string events; `onDestroy` unregisters it.
		EventBus.getDefault().register(this);
		initView();
		// `initView` must run first, because `initData` writes to `scrollview` and `orderNoTV`.
		initData();
		registbroadcast();
	}
	/**
	 * "pay_success" refetches the details so the new state shows, and "bank_pay" asks the server
	 * for a payment page. Other strings are ignored.
	 */
	public void onEventMainThread(String payResult) {
		if ("pay_success".equals(payResult)) {
			new Thread(orderDetailRunnable).start();
		}
		else if ("bank_pay".equals(payResult)) {
			new Thread(paymentRequestRunnable).start();
		}
	}
	@Override
	public void initView() {
		btn_back = (Button) findViewById(R.id.btn_back);
		delBtn = (Button) findViewById(R.id.delBtn);
		operaBtnOne = (Button) findViewById(R.id.operaOneBtn);
		operaBtnTwo = (Button) findViewById(R.id.operaTwoBtn);
		orderNoTV = (TextView) findViewById(R.id.orderNoTV);
		orderStateTV = (TextView) findViewById(R.id.orderStateTV);
		recInfoTV = (TextView) findViewById(R.id.recInfoTV);
		totalMoneyTV = (TextView) findViewById(R.id.totalMoneyTV);
		realMoneyTV = (TextView) findViewById(R.id.realMoneyTV);
		orderTimeTV = (TextView) findViewById(R.id.orderTimeTV);
		orderGoodsLV = (ListView) findViewById(R.id.orderGoodsLV);
		scrollview = (ScrollView) findViewById(R.id.scrollview);
		btn_back.setOnClickListener(this);
		delBtn.setOnClickListener(this);
		operaBtnOne.setOnClickListener(this);
		operaBtnTwo.setOnClickListener(this);
	}

	@Override
	public void initData() {
		sp = getSharePreferenceUtil();
		id = getIntent().getStringExtra("id");
		orderNo = getIntent().getStringExtra("orderNo");
		position = getIntent().getIntExtra("position", 0);

		// Both extras are needed for the URL paths; without them the content stays hidden and no
		// request is made.
		if (id != null && orderNo != null) {
			scrollview.setVisibility(View.VISIBLE);
			orderNoTV.setText("订单号：" + orderNo);
			new Thread(orderDetailRunnable).start();
		} else {
			scrollview.setVisibility(View.GONE);
		}
	}

	/**
	 * Built on the main thread during activity setup, so `handleMessage` runs on the UI thread and
	 * may touch views that the worker threads must not.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
				case GETORDER_OK:
					// `parseInt` on `toString()` accepts the value whether the JSON held a number
					// or a numeric string.
					if (Integer.parseInt(orderMap.get("orderType").toString()) == 1) {//实物
						recInfoTV.setVisibility(View.VISIBLE);
						recInfoTV.setText(orderMap.get("name").toString() + "   " + orderMap.get("tel").toString() + "\n" + orderMap.get("address").toString());
					} else {//虚拟
						recInfoTV.setVisibility(View.GONE);
					}
					totalMoneyTV.setText("￥" + orderMap.get("orderAmount").toString());
					realMoneyTV.setText("￥" + orderMap.get("orderAmount").toString());
					orderTimeTV.setText("下单时间：" + orderMap.get("orderDate").toString());
					if (goodsList != null && goodsList.size() > 0) {
						orderGoodsLV.setVisibility(View.VISIBLE);
						goodsAdapter = new GoodsListAdapter(context, goodsList);
						orderGoodsLV.setAdapter(goodsAdapter);
						ViewHeight.setListViewHeightBasedOnChildren(orderGoodsLV,20);
					} else {
						orderGoodsLV.setVisibility(View.GONE);
					}

					// Runs only after `orderMap` holds the fetched fields, because it parses
					// orderType, isPay and dealState.
					orderStateAndOpera();
					break;
				case GETORDER_EMPTY:
					scrollview.setVisibility(View.GONE);
					break;
				case GETORDER_ERR:
					scrollview.setVisibility(View.GONE);
					showToast("请求失败，请稍后重试");
					break;
				case DEL_OK:
					showToast("删除成功");
					//删除列表项
					Intent delIntent = new Intent(Constant.ACTION_DELETE_OK);
					// Lets the list screen drop the deleted row before this screen closes.
					delIntent.putExtra("position", position);
					sendBroadcast(delIntent);
					finish();
					break;
				case DEL_ERR:
					showToast("删除失败");
					break;
				case OPERA_OK:
					showToast("操作成功");
					// Mirrors the server change locally. For example, dealState 1 shows "确认收货";
					// clicking it sets operaFlag 0, and OK moves dealState to 2, which
					// `orderStateAndOpera` shows as "已完成". Cancelling a refund (flag 2) moves it
					// to 4.
					if (operaFlag == 0) {
						orderMap.put("dealState", 2);
					}
					if (operaFlag == 2) {
						orderMap.put("dealState", 4);
					}
					orderStateAndOpera();
					//刷新列表项
					Intent intent = new Intent(Constant.ACTION_OPERA_OK);
					intent.putExtra("operaFlag", operaFlag);
					intent.putExtra("position", position);
					sendBroadcast(intent);
					break;
				case OPERA_ERR:
					showToast("操作失败");
					break;
				case REMIND_SUCCESS:
					showToast("已提醒发货");
					break;
				case REMIND_FAILURE:
					showToast("提醒失败");
					break;
				case REQUEST_OK:
					// Only "0000" opens the web payment page with `PaymentURL`; the other known
					// codes show a message or nothing.
					if (ReturnCode.equals("0000")) {
						Intent mIntent = new Intent(context,ShopMallPayWebActivity.class);
						mIntent.putExtra("payUrl",PaymentURL);
						startActivity(mIntent);
					}
					else if(ReturnCode.equals("AP5095")){
						// 不做处理
					}
					else if(ReturnCode.equals("-1")){
						showToast("抱歉，您的订单不存在");
					}
					else if (ReturnCode.equals("-2")){
						showToast("您的订单已支付");
					}else{
						showToast("未知异常，请稍后重试");

					}
					break;
				// Network failures of the payment request end silently.
				case NETWORK_ERR:
					break;
			}
		}
	};

	Runnable orderDetailRunnable = new Runnable() {

		@Override
		public void run() {
			// Path segments are the order id and number. A null response or one containing
			// "NetWorkErr" sends no message, so the screen keeps what it shows.
			String url = DataConstant.HttpUrl + "Mall/GetMallOrderDetail/" + id + "/" + orderNo;
			String result = NetworkTool.getContent(url);
			if (result != null && (!result.contains("NetWorkErr"))) {
				parseJsonData(result);
			}
		}
	};
	Runnable paymentRequestRunnable = new Runnable() {
		@Override
		public void run() {
			String url = DataConstant.HttpUrl + "Mall/PaymentRequest";
			JSONObject job = new JSONObject();
			try {
				job.put("id", id);
				job.put("orderNo", orderNo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Posts `{"id","orderNo"}`. Any response containing the text "false" counts as a
			// failure.
			String result = NetworkTool.postDataClient(url, job.toString());
			System.out.println("返回：" + result);
			if (result != null && (!result.contains("false"))) {
				try {
					// Each field is parsed on its own. `getString` throws on a missing key, which
					// leaves that field and any later ones at their previous values. `ReturnCode`
					// is null only if it was never set.
					ReturnCode = new JSONObject(result).getString("ReturnCode");
					ErrorMessage = new JSONObject(result).getString("ErrorMessage");
					PaymentURL = new JSONObject(result).getString("PaymentURL");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				handler.sendEmptyMessage(ReturnCode != null ? REQUEST_OK : NETWORK_ERR);
			} else {
				handler.sendEmptyMessage(NETWORK_ERR);
			}
		}
	};
	/**
	 * Passed to `ToastUtil.showDialog` from `onClick` behind a delete confirmation. It succeeds
	 * only when the response body contains "true".
	 */
	Runnable Del = new Runnable() {

		@Override
		public void run() {
			String Url = DataConstant.HttpUrl + "Mall/DeleteMallOrder/" + id + "/" + orderNo;
			String strResult = NetworkTool.getContent(Url);
			if (strResult != null && strResult.contains("true")) {
				handler.sendEmptyMessage(DEL_OK);
			} else {
				handler.sendEmptyMessage(DEL_ERR);
			}
		}
	};

	Runnable operaRunnable = new Runnable() {

		@Override
		public void run() {
			// For example, with serviceUrl "Mall/ConfirmMallOrder/" the path is that prefix
			// followed by guid/id/orderNo, using the user guid from preferences.
			String url = DataConstant.HttpUrl + serviceUrl + sp.getGuid() + "/" + id + "/" + orderNo;
			String strResult = NetworkTool.getContent(url);
			if (strResult != null && strResult.contains("true")) {
				handler.sendEmptyMessage(OPERA_OK);
			} else {
				handler.sendEmptyMessage(OPERA_ERR);
			}
		}
	};

	Runnable remindRunnable = new Runnable() {

		@Override
		public void run() {
			// A shipping reminder is sent as a feedback entry built by `feedBackData`.
			String url = DataConstant.HttpUrl + DataConstant.SaveFeedBack;
			String jsonData = feedBackData();
			String strResult = NetworkTool.postDataClient(url, jsonData);
			if (strResult != null && strResult.contains("true")) {
				handler.sendEmptyMessage(REMIND_SUCCESS);
			} else {
				handler.sendEmptyMessage(REMIND_FAILURE);
			}
		}
	};

	/**
	 * Derives the status label and button visibility from orderType, isPay, dealState and
	 * isInSevenDay. Virtual orders ignore dealState. The texts set here are what `onClick`
	 * compares against, so they must stay identical. A dealState outside 0–6 matches no branch and
	 * leaves the views unchanged.
	 */
	public void orderStateAndOpera() {
		//按钮和订单状态
		if (Integer.parseInt(orderMap.get("orderType").toString()) == 0) {//虚拟
			if (Integer.parseInt(orderMap.get("isPay").toString()) == 0) {//未支付
				orderStateTV.setText("未支付");
				operaBtnOne.setVisibility(View.VISIBLE);
				operaBtnOne.setText("支付");
				operaBtnTwo.setVisibility(View.GONE);
				delBtn.setVisibility(View.VISIBLE);
			} else {//已支付
				orderStateTV.setText("已支付");
				operaBtnOne.setVisibility(View.GONE);
				operaBtnTwo.setVisibility(View.GONE);
				delBtn.setVisibility(View.VISIBLE);
			}
		} else {// 实物
			if (Integer.parseInt(orderMap.get("isPay").toString()) == 0) {//未支付
				orderStateTV.setText("未支付");
				operaBtnOne.setVisibility(View.VISIBLE);
				operaBtnOne.setText("支付");
				operaBtnTwo.setVisibility(View.GONE);
				delBtn.setVisibility(View.VISIBLE);
			} else {//已支付
				if (Integer.parseInt(orderMap.get("dealState").toString()) == 0) {//待发货(提醒发货)
					orderStateTV.setText("待发货");
					operaBtnOne.setVisibility(View.VISIBLE);
					operaBtnOne.setText("提醒发货");
					operaBtnTwo.setVisibility(View.GONE);
					delBtn.setVisibility(View.GONE);
				}
				if (Integer.parseInt(orderMap.get("dealState").toString()) == 1) {//已发货(确认收货)
					orderStateTV.setText("已发货");
					operaBtnOne.setVisibility(View.VISIBLE);
					operaBtnOne.setText("确认收货");
					operaBtnTwo.setVisibility(View.GONE);
					delBtn.setVisibility(View.GONE);
				}
				if (Integer.parseInt(orderMap.get("dealState").toString()) == 2) {//已完成(申请退款)
					orderStateTV.setText("已完成");
					operaBtnOne.setVisibility(View.GONE);
					// isInSevenDay was read with `optInt`, so when the key is missing it is 0 and
					// the refund button stays hidden.
					if (Integer.parseInt(orderMap.get("isInSevenDay").toString()) == 1) {
						operaBtnTwo.setVisibility(View.VISIBLE);
						operaBtnTwo.setText("申请退款");
					} else {
						operaBtnTwo.setVisibility(View.GONE);
					}
					delBtn.setVisibility(View.VISIBLE);
				}
				if (Integer.parseInt(orderMap.get("dealState").toString()) == 3) {//申请退款(取消退款)
					orderStateTV.setText("申请退款");
					operaBtnOne.setVisibility(View.GONE);
					operaBtnTwo.setVisibility(View.VISIBLE);
					operaBtnTwo.setText("取消退款");
					delBtn.setVisibility(View.GONE);
				}
				if (Integer.parseInt(orderMap.get("dealState").toString()) == 4) {//退款取消(不显示按钮)
					orderStateTV.setText("取消退款");
					operaBtnOne.setVisibility(View.GONE);
					operaBtnTwo.setVisibility(View.GONE);
					delBtn.setVisibility(View.VISIBLE);
				}
				if (Integer.parseInt(orderMap.get("dealState").toString()) == 5) {//已退款
					orderStateTV.setText("已退款");
					operaBtnOne.setVisibility(View.GONE);
					operaBtnTwo.setVisibility(View.GONE);
					delBtn.setVisibility(View.VISIBLE);
				}
				if (Integer.parseInt(orderMap.get("dealState").toString()) == 6) {//退款失败(继续退款)
					orderStateTV.setText("退款失败");
					operaBtnOne.setVisibility(View.GONE);
					operaBtnTwo.setVisibility(View.VISIBLE);
					operaBtnTwo.setText("继续退款");
					delBtn.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// Button actions are chosen by the button text shown rather than by `orderMap`, so the
		// text is the source of truth here.
		switch (v.getId()) {
			case R.id.btn_back:
				finish();
				break;
			case R.id.delBtn:
				ToastUtil.showDialog(context, "确定删除吗？", Del, null);
				break;
			case R.id.operaOneBtn:
				// Only one of these texts can be on the button at a time, so at most one branch
				// runs.
				if (operaBtnOne.getText().toString().equals("提醒发货")) {
					new Thread(remindRunnable).start();
				}
				if (operaBtnOne.getText().toString().equals("确认收货")) {
					operaFlag = 0;
					serviceUrl = "Mall/ConfirmMallOrder/";
					new Thread(operaRunnable).start();
				}
				if (operaBtnOne.getText().toString().equals("支付")) {//跳转支付页面
					// The payment screen gets the order number and amount; the amount is shown
					// here without being recomputed.
					Intent intent0 = new Intent(context, RevisePayWayActivity.class);
					intent0.putExtra("orderNo", orderNo);
					intent0.putExtra("money", orderMap.get("orderAmount").toString());
					startActivity(intent0);
				}
				break;
			case R.id.operaTwoBtn:
				if (operaBtnTwo.getText().toString().equals("申请退款")) {
					intent = new Intent(context, ShopMallApplyRefundActivity.class);
					intent.putExtra("id", id);
					intent.putExtra("orderNo", orderNo);
					intent.putExtra("orderAmount", orderMap.get("orderAmount").toString());
					startActivity(intent);
				}
				if (operaBtnTwo.getText().toString().equals("取消退款")) {
					// Both fields are set before the dialog, so `operaRunnable` reads the
					// cancel-refund values when it runs.
					operaFlag = 2;
					serviceUrl = "Mall/CancelMallOrder/";
					ToastUtil.showDialog(context, "确定取消退款吗？", operaRunnable, null);
				}
				if (operaBtnTwo.getText().toString().equals("继续退款")) {
					intent = new Intent(context, ShopMallApplyRefundActivity.class);
					intent.putExtra("id", id);
					intent.putExtra("orderNo", orderNo);
					intent.putExtra("orderAmount", orderMap.get("orderAmount").toString());
					startActivity(intent);
				}

				break;
		}
	}

	/**
	 * Runs on the worker thread. It builds new collections instead of mutating the live ones, so
	 * the UI never reads a half-filled map. Any missing required key throws `JSONException`, which
	 * sends GETORDER_ERR and hides the content.
	 */
	public void parseJsonData(String str) {
		try {
			JSONObject job = new JSONObject(str);
			final Map<String, Object> newOrderMap = new HashMap<String, Object>();
			newOrderMap.put("id", id);
			newOrderMap.put("orderNo", orderNo);
			newOrderMap.put("isPay", job.get("isPay"));
			newOrderMap.put("orderType", job.get("orderType"));
			newOrderMap.put("dealState", job.get("dealState"));
			newOrderMap.put("orderAmount", job.get("orderAmount"));
			newOrderMap.put("orderDate", job.get("orderDate"));
			newOrderMap.put("tel", job.get("tel"));
			newOrderMap.put("name", job.get("name"));
			newOrderMap.put("address", job.get("address"));
			newOrderMap.put("isInSevenDay", job.optInt("isInSevenDay"));

			// `getString` also returns an array's text, so orderItems parses whether the server
			// sends it as a JSON array or as a string.
			String orderItems = job.getString("orderItems");
			JSONArray array = new JSONArray(orderItems);
			// 重新加载时避免商品重复
			final List<Map<String, Object>> newGoodsList = new ArrayList<Map<String, Object>>();
			if (array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("price", obj.get("price"));
					map.put("name", obj.get("name"));
					map.put("planname", obj.get("planname"));
					map.put("img", obj.get("img"));
					map.put("number", obj.get("number"));
					map.put("logOrderNo", obj.get("logOrderNo"));
					newGoodsList.add(map);
				}
			}
			handler.post(new Runnable() {
				@Override
				public void run() {
					orderMap = newOrderMap;
					goodsList = newGoodsList;
				}
			});
			// Sent after the swap is posted, so the handler sees the new orderMap and goodsList
			// when it runs.
			handler.sendEmptyMessage(GETORDER_OK);
		} catch (JSONException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(GETORDER_ERR);
		}
	}

	/**
	 * The content names the order number, and prtGuid and prtName identify the user from
	 * preferences. A `JSONException` leaves those fields out, but the object is still returned.
	 */
	public String feedBackData() {
		JSONObject job = new JSONObject();
		try {
			job.put("content", "Android商城-提醒发货：订单号" + orderNo);
			job.put("prtGuid", sp.getGuid());
			job.put("prtName", sp.getName());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return String.valueOf(job);
	}

	//注册广播
	public void registbroadcast() {
		// The receiver is registered here and unregistered in `onDestroy`, so the two calls must
		// stay paired.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Constant.ACTION_PAY_OK);
		intentFilter.addAction(Constant.ACTION_REFUND_OK);
		registerReceiver(broadcastReceiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		// Both registrations are undone before super, so no broadcast or event reaches a destroyed
		// activity.
		unregisterReceiver(broadcastReceiver);
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * Updates the views directly and then stores the matching keys in `orderMap`, so a later
	 * `orderStateAndOpera` call gives the same result. After payment, a virtual order shows as
	 * paid and a physical one as awaiting shipment.
	 */
	public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Constant.ACTION_PAY_OK)) {
				if (Integer.parseInt(orderMap.get("orderType").toString()) == 0) {//虚拟订单
					orderStateTV.setText("已支付");
					operaBtnOne.setVisibility(View.GONE);
					operaBtnTwo.setVisibility(View.GONE);
					delBtn.setVisibility(View.VISIBLE);
				} else {//实物订单
					orderStateTV.setText("待发货");
					operaBtnOne.setVisibility(View.VISIBLE);
					operaBtnOne.setText("提醒发货");
					operaBtnTwo.setVisibility(View.GONE);
					delBtn.setVisibility(View.GONE);
				}
				orderMap.put("isPay", 1);
				orderMap.put("dealState", 0);
			}
			// A completed refund application moves the order to dealState 3, the same state that
			// `orderStateAndOpera` shows as "申请退款" with a cancel button.
			if (action.equals(Constant.ACTION_REFUND_OK)) {
				orderStateTV.setText("申请退款");
				operaBtnOne.setVisibility(View.GONE);
				operaBtnTwo.setVisibility(View.VISIBLE);
				operaBtnTwo.setText("取消退款");
				delBtn.setVisibility(View.GONE);
				orderMap.put("dealState", 3);

			}
		}
	};
}
