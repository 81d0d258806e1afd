/*
 * Runs an order-confirmation screen. It shows the goods from the launching intent (one item under
 * "map" or a cart list under "buyShopCarList"), works out the total, and loads a delivery address
 * from the server. Worker runnables do the network calls and report back by posting message codes
 * to `handler`, which updates the views and the address fields on the main thread. Committing
 * posts the JSON from orderJsonData; on success it opens the pay-way screen. A later "bank_pay"
 * event sends the returned id and orderNo to request a payment URL, which opens a web pay screen.
 * The EventBus registration and both receivers are registered at creation and released in
 * onDestroy.
 */
package com.oblenix.app.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.activity.revise.RevisePayWayActivity;
import com.oblenix.app.network.NetworkTool;
import com.oblenix.app.util.Calculation;
import com.oblenix.app.util.DataConstant;
import com.oblenix.app.util.DialogUtil;
import com.oblenix.app.util.SharePreferenceUtil;
import com.oblenix.app.util.revise.RoleType;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopMallConfirmOrderActivity extends BaseActivity implements
		View.OnClickListener {
	private Button btn_back;
	private Button btn_commit;
	private TextView addRecInfoTV;
	private LinearLayout recInfoLayout;
	private LinearLayout sigleGoodsLayout;
	private LinearLayout goodsInfoLayout;
	private LinearLayout goodsLayout;
	private ImageView goodsImg;
	private TextView goodsName;
	private TextView goodsPrice;
	private TextView goodsPlan;
	private TextView goodsNum;
	private TextView recInfoTV;
	private TextView totalMoneyTV;
	private EditText messageET;
	private List<Map<String, Object>> addressList;
	private SharePreferenceUtil sp;
	private String address;
	private String name;
	private String tel;
	/**
	 * Order total, kept rounded to two decimals through df.
	 */
	private double totalMoney = 0;
	private List<Map<String, Object>> buyShopCarList;
	/**
	 * Items written into the request's orderList array: the single item from "map", or the whole
	 * cart list when one is passed.
	 */
	private List<Map<String, Object>> orderList = new ArrayList<Map<String, Object>>();
	/**
	 * Comma-joined cart guids; stays empty for a single-item purchase.
	 */
	private String carts = "";
	/**
	 * amount, message, orderNo and id come from the order response; id and orderNo are later sent
	 * by paymentRequestRunnable.
	 */
	private String amount;
	private String message;
	private String orderNo;
	private String id;

	/**
	 * Message codes that worker threads post to handler.
	 */
	private static final int GETADDRESS_OK = 100;
	private static final int GETADDRESS_EMPTY = 101;
	private static final int GETADDRESS_ERR = 102;
	private static final int POSTORDER_OK = 103;
	private static final int POSTORDER_ERR = 104;
	private static final int NETWORK_ERR = 105;
	private static final int REQUEST_OK = 106;
	/**
	 * Filled by paymentRequestRunnable before it posts REQUEST_OK.
	 */
	private String ReturnCode;
	private String ErrorMessage;
	private String PaymentURL;
	private ImageView arrowIv;
	private Map<String, Object> buyGoodsInfo;
	/**
	 * Sent with the order. It is 1 only when the address came from the profile stored in
	 * preferences and 0 when it came from the server list.
	 */
	private int isDefault;
	/**
	 * Entry from the server list whose isDefault is 1. It is preferred over the first entry.
	 */
	private Map<String, Object> defaultAddress;
	/**
	 * US symbols make the formatted string use '.', so Double.parseDouble can read it back, e.g.
	 * 37.5 -> "37.50" -> 37.5.
	 */
	private DecimalFormat df = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US)); // 保留两位小数

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopmall_confirmorder);
		EventBus.getDefault().register(this);
		// initView must run before initData, because initData writes into the views it looks up.
		registbroadcast();
		initView();
		initData();
	}

	/**
	 * EventBus calls this on the main thread for each posted String event.
	 */
	public void onEventMainThread(String data) {
		if ("pay_success".equals(data)) {

		} else if ("bank_pay".equals(data)) {
			// The payment request is network I/O, so it runs off the main thread and answers
			// through REQUEST_OK or NETWORK_ERR.
			new Thread(paymentRequestRunnable).start();
		}
	}

	/**
	 * Created on the main thread, so every view change the workers ask for happens here.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Server addresses exist. Use the default one, else the first entry. isDefault is 0
			// because the address is one the server already holds.
			case GETADDRESS_OK:
				addRecInfoTV.setVisibility(View.GONE);
				recInfoLayout.setVisibility(View.VISIBLE);
				if (defaultAddress != null) {
					name = defaultAddress.get("name").toString();
					address = defaultAddress.get("address").toString();
					tel = defaultAddress.get("tel").toString();
				} else {
					name = addressList.get(0).get("name").toString();
					address = addressList.get(0).get("address").toString();
					tel = addressList.get(0).get("tel").toString();
				}

				isDefault = 0;
				recInfoTV.setText(name + "  " + tel + "\n" + address);
				break;
			// The server has no address, so fall back to the profile saved in preferences.
			case GETADDRESS_EMPTY:
				name = sp.getName();
				address = sp.getCurrentAddress();
				// The parent role sends the parent's phone number instead of the user's own.
				if (sp.getRole() == RoleType.PARENT) {
					tel = sp.getParentTel();
				} else {
					tel = sp.getTel();
				}

				// The profile address is shown only if name, address and tel are all non-empty.
				// Otherwise the add-address prompt appears.
				if (name == null || name.length() <= 0 || address == null
						|| address.length() <= 0 || tel == null
						|| tel.length() <= 0) {
					isDefault = 0;
					addRecInfoTV.setVisibility(View.VISIBLE);
					recInfoLayout.setVisibility(View.GONE);
					return;
				} else {
					isDefault = 1;
					recInfoTV.setText(name + "  " + tel + "\n" + address);
					addRecInfoTV.setVisibility(View.GONE);
					recInfoLayout.setVisibility(View.VISIBLE);
					// The profile address is shown without the arrow that leads to address
					// selection.
					arrowIv.setVisibility(View.GONE);
				}
				break;
			case GETADDRESS_ERR:
				showToast("网络不给力，请稍后重试");
				addRecInfoTV.setVisibility(View.VISIBLE);
				break;
			// Re-enable commit before handing orderNo and amount to the pay-way screen.
			case POSTORDER_OK:
				btn_commit.setClickable(true);

				Intent payIntent = new Intent(context,
						RevisePayWayActivity.class);
				payIntent.putExtra("orderNo", orderNo);
				payIntent.putExtra("money", amount);
				startActivity(payIntent);
				break;
			case POSTORDER_ERR:
				btn_commit.setClickable(true);
				showToast(message + "，订单提交失败");
				break;
			case NETWORK_ERR:
				showToast("网络不给力，订单提交失败");
				btn_commit.setClickable(true);
				break;
			// "0000" opens the web pay page and closes this screen. Any other code re-enables
			// commit and shows a matching toast.
			case REQUEST_OK:
				if (ReturnCode.equals("0000")) {
					Intent intent = new Intent(context,
							ShopMallPayWebActivity.class);
					intent.putExtra("payUrl", PaymentURL);
					startActivity(intent);
					finish();
				} else {
					btn_commit.setClickable(true);
					if (ReturnCode.equals("AP5095")) {

					} else if (ReturnCode.equals("-1")) {
						showToast("抱歉，您的订单不存在");
					} else if (ReturnCode.equals("-2")) {
						showToast("您的订单已支付");
					} else {
						showToast("未知异常，请稍后重试");
					}
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Fetches the user's addresses by guid. parseData then posts GETADDRESS_OK, GETADDRESS_EMPTY
	 * or GETADDRESS_ERR.
	 */
	Runnable MyAddressRunnable = new Runnable() {

		@Override
		public void run() {
			String url = DataConstant.HttpUrl + "Mall/GetMallAddress/"
					+ sp.getGuid();
			String result = NetworkTool.getContent(url);
			// On a null or "NetWorkErr" result the error message is posted.
			if (result != null && !result.contains("NetWorkErr")) {
				parseData(result);
			} else {
				handler.sendEmptyMessage(GETADDRESS_ERR);
			}
		}
	};
	/**
	 * Posts the order. All four fields must parse; otherwise POSTORDER_ERR is posted and nothing
	 * else happens.
	 */
	Runnable postOrderRunnable = new Runnable() {

		@Override
		public void run() {
			String url = DataConstant.HttpUrl + "Mall/AddMallOrder";
			String result = NetworkTool.postDataClient(url, orderJsonData());
			if (result != null) {
				try {
					amount = new JSONObject(result).getString("amount");
					message = new JSONObject(result).getString("message");
					orderNo = new JSONObject(result).getString("orderNo");
					id = new JSONObject(result).getString("id");
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(POSTORDER_ERR);// 下单失败
					return;
				}
				// Once the fields above parsed, success is decided by whether the raw response
				// text contains "true".
				if (result.contains("true")) {
					Calculation.calculate(2);
					handler.sendEmptyMessage(POSTORDER_OK);// 下单成功
				} else {
					handler.sendEmptyMessage(POSTORDER_ERR);// 下单失败
				}
			} else {
				handler.sendEmptyMessage(POSTORDER_ERR);// 下单失败
			}
		}
	};
	/**
	 * Requests a payment URL for the order created by postOrderRunnable.
	 */
	Runnable paymentRequestRunnable = new Runnable() {

		@Override
		public void run() {
			String url = DataConstant.HttpUrl + "Mall/PaymentRequest";
			System.out.println("请求到支付界面：" + url);
			JSONObject job = new JSONObject();
			try {
				job.put("id", id);
				job.put("orderNo", orderNo);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			String result = NetworkTool.postDataClient(url, job.toString());
			System.out.println("返回：" + result);
			// Any response text containing "false" is reported as a network error.
			if (result != null && !result.contains("false")) {
				// Cleared so the catch can tell whether ReturnCode itself failed. For
				// {"ReturnCode":"-1"}, the ErrorMessage lookup throws but ReturnCode is already
				// "-1", so REQUEST_OK is still posted and the "order does not exist" toast shows.
				ReturnCode = null;
				try {
					ReturnCode = new JSONObject(result)
							.getString("ReturnCode");
					ErrorMessage = new JSONObject(result).getString(
							"ErrorMessage");
					PaymentURL = new JSONObject(result).getString("PaymentURL");
				} catch (JSONException e) {
					e.printStackTrace();
					if (ReturnCode == null) {
						handler.sendEmptyMessage(NETWORK_ERR);
						return;
					}
				}
				handler.sendEmptyMessage(REQUEST_OK);
			} else {
				handler.sendEmptyMessage(NETWORK_ERR);
			}
		}
	};

	/**
	 * Registered through Context.registerReceiver in registbroadcast. Its filter also has
	 * "CLOSE_ACTIVITY", but only "BTN_CLICKABLE" changes anything.
	 */
	public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("BTN_CLICKABLE")) {
				btn_commit.setClickable(true);
			}
		}

	};
	/**
	 * Local broadcasts go through this manager. It is registered in initData and unregistered in
	 * onDestroy.
	 */
	LocalBroadcastManager lbm;
	MyBroadcastReceiver myBroadcastReceiver;

	/**
	 * Closes the screen on any local broadcast it receives; its filter holds only "pay_success".
	 */
	private class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	}

	@Override
	public void initView() {
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_commit = (Button) findViewById(R.id.btn_commit);
		arrowIv = (ImageView) findViewById(R.id.arrowIv);
		addRecInfoTV = (TextView) findViewById(R.id.addRecInfoTV);
		recInfoTV = (TextView) findViewById(R.id.recInfoTV);
		totalMoneyTV = (TextView) findViewById(R.id.totalMoneyTV);
		recInfoLayout = (LinearLayout) findViewById(R.id.recInfoLayout);
		sigleGoodsLayout = (LinearLayout) findViewById(R.id.sigleGoodsLayout);
		goodsInfoLayout = (LinearLayout) findViewById(R.id.goodsInfoLayout);
		goodsLayout = (LinearLayout) findViewById(R.id.goodsLayout);
		goodsImg = (ImageView) findViewById(R.id.goodsImg);
		goodsName = (TextView) findViewById(R.id.goodsName);
		goodsPrice = (TextView) findViewById(R.id.goodsPrice);
		goodsPlan = (TextView) findViewById(R.id.goodsPlan);
		goodsNum = (TextView) findViewById(R.id.goodsNum);
		messageET = (EditText) findViewById(R.id.messageET);
		// Both address views stay hidden until the address result picks one.
		addRecInfoTV.setVisibility(View.GONE);
		recInfoLayout.setVisibility(View.GONE);
		btn_back.setOnClickListener(this);
		btn_commit.setOnClickListener(this);
		recInfoLayout.setOnClickListener(this);
		goodsInfoLayout.setOnClickListener(this);
		addRecInfoTV.setOnClickListener(this);
	}

	@Override
	public void initData() {
		lbm = LocalBroadcastManager.getInstance(this);
		myBroadcastReceiver = new MyBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("pay_success");
		lbm.registerReceiver(myBroadcastReceiver, filter);

		sp = getSharePreferenceUtil();
		// sp must be set before this thread starts, because the runnable reads sp.getGuid(). The
		// address arrives later through handler, while the goods are laid out below.
		new Thread(MyAddressRunnable).start();

		buyGoodsInfo = (Map<String, Object>) getIntent().getExtras()
				.getSerializable("map");
		buyShopCarList = (List<Map<String, Object>>) getIntent()
				.getSerializableExtra("buyShopCarList");

		if (buyGoodsInfo != null) {
			sigleGoodsLayout.setVisibility(View.VISIBLE);
			goodsInfoLayout.setVisibility(View.GONE);
			BaseApplication.displayPictureImage(goodsImg,
					(buyGoodsInfo.get("img").toString()));
			goodsName.setText(buyGoodsInfo.get("name").toString());
			goodsPrice.setText("￥" + buyGoodsInfo.get("price").toString());
			goodsPlan.setText(buyGoodsInfo.get("planname").toString());
			goodsNum.setText("x" + buyGoodsInfo.get("number").toString());
			// The line total is price × number rounded to two places, e.g. "19.9" × 3 = 59.699999…
			// -> "59.70" -> 59.7.
			totalMoney = Double.parseDouble(df.format(Double
					.parseDouble(buyGoodsInfo.get("price").toString())
					* Integer
							.parseInt(buyGoodsInfo.get("number").toString())));
			orderList.add(buyGoodsInfo);
		} else {
			sigleGoodsLayout.setVisibility(View.GONE);
			goodsInfoLayout.setVisibility(View.VISIBLE);
		}

		// When a cart list is passed, it overrides the single-item display and replaces orderList.
		if (buyShopCarList != null && buyShopCarList.size() > 0) {
			if (buyShopCarList.size() == 1) {
				sigleGoodsLayout.setVisibility(View.VISIBLE);
				goodsInfoLayout.setVisibility(View.GONE);
				BaseApplication.displayPictureImage(goodsImg, buyShopCarList
						.get(0).get("img").toString());
				goodsName
						.setText(buyShopCarList.get(0).get("name").toString());
				goodsPrice.setText("￥"
						+ buyShopCarList.get(0).get("price").toString());
				goodsPlan.setText(buyShopCarList.get(0).get("planname")
						.toString());
				goodsNum.setText("x"
						+ buyShopCarList.get(0).get("number").toString());
				// With one cart item, carts is just its guid, with no comma.
				carts = buyShopCarList.get(0).get("guid").toString();
				totalMoney = Double.parseDouble(df.format(Double
						.parseDouble(buyShopCarList.get(0).get("price")
								.toString())
						* Integer.parseInt(buyShopCarList.get(0).get("number")
								.toString())));
			} else {
				sigleGoodsLayout.setVisibility(View.GONE);
				goodsInfoLayout.setVisibility(View.VISIBLE);
				// One 100×100 LayoutParams with a 10 left margin is shared by all thumbnails.
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						100, 100);
				for (int i = 0; i < buyShopCarList.size(); i++) {
					// Only the first three items get thumbnails, but every item adds its guid and
					// its subtotal.
					if (i < 3) {
						ImageView imageView = new ImageView(context);
						imageView.setScaleType(ImageView.ScaleType.FIT_XY);
						layoutParams.leftMargin = 10;
						goodsLayout.addView(imageView, layoutParams);
						BaseApplication.displayPictureImage(imageView,
								(buyShopCarList.get(i).get("img").toString()));
					}
					carts += buyShopCarList.get(i).get("guid").toString() + ",";

					// Each subtotal is rounded before it is added. The sum is rounded again below
					// to clear float error, e.g. 0.1 + 0.2 = 0.30000000000000004 -> ".30" -> 0.3.
					totalMoney = totalMoney
							+ Double.parseDouble(df.format(Double
									.parseDouble(buyShopCarList.get(i)
											.get("price").toString())
									* Integer.parseInt(buyShopCarList.get(i)
											.get("number").toString())));

				}

				totalMoney = Double.parseDouble(df.format(totalMoney));
				// 去掉末尾的逗号
				carts = carts.substring(0, carts.length() - 1);
			}
			orderList = buyShopCarList;
		} else {
			sigleGoodsLayout.setVisibility(View.VISIBLE);
			goodsInfoLayout.setVisibility(View.GONE);
		}
		// Shows the double's own string form, so 59.7 appears as ￥59.7.
		totalMoneyTV.setText("￥" + totalMoney);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			// Leaving asks for confirmation; the positive button finishes this activity.
			showDialog(context, "确定要离开订单界面吗？", "确定", "取消",
					ShopMallConfirmOrderActivity.this);
			break;
		// Adding an address returns through onActivityResult with request code 0.
		case R.id.addRecInfoTV:
			Intent intent = new Intent(context,
					ShopMalAddressAddModifyActivity.class);
			intent.putExtra("flag", "ADD");
			intent.putExtra("addFlag", 1);
			startActivityForResult(intent, 0);
			break;
		case R.id.recInfoLayout:
			// Choosing another address also returns through onActivityResult.
			Intent mIntent = new Intent(context, ShopMallMyAddressActivity.class);
			mIntent.putExtra("flag", 1);
			startActivityForResult(mIntent, 0);
			break;
		case R.id.goodsInfoLayout:
			Intent goodsIntent = new Intent(this,
					ShopMallConfirmOrderGoodsActivity.class);
			goodsIntent.putExtra("goodsList", (Serializable) buyShopCarList);
			startActivity(goodsIntent);
			break;
		case R.id.btn_commit:
			// The only guard is a non-empty address text. Commit stays disabled until handler or a
			// "BTN_CLICKABLE" broadcast re-enables it, which prevents a second submission while
			// one is pending.
			String recInfo = recInfoTV.getText().toString();
			if (!TextUtils.isEmpty(recInfo)) {
				btn_commit.setClickable(false);
				showToast("正在提交订单...");
				new Thread(postOrderRunnable).start();
			} else {
				showToast("请完善收货信息");
			}
			break;
		default:
			break;
		}
	}

	// 解析收货地址数据
	public void parseData(String json) {
		try {
			// Runs on the address thread. An empty array means no saved address. Non-array text or
			// a missing key lands in the catch as GETADDRESS_ERR, possibly after addressList was
			// partly filled.
			JSONArray array = new JSONArray(json);
			if (array != null && array.length() > 0) {
				if (addressList != null) {
					addressList.clear();
				} else {
					addressList = new ArrayList<Map<String, Object>>();
				}
				for (int i = 0; i < array.length(); i++) {
					JSONObject job = array.getJSONObject(i);
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("guid", job.getString("guid"));
					map.put("name", job.getString("name"));
					map.put("tel", job.getString("tel"));
					map.put("address", job.getString("address"));
					map.put("isDefault", job.getInt("isDefault"));
					// If several entries are flagged 1, the last one wins.
					if (job.getInt("isDefault") == 1) {
						defaultAddress = new HashMap<String, Object>();
						defaultAddress = map;
					}
					addressList.add(map);
				}
				handler.sendEmptyMessage(GETADDRESS_OK);
			} else {
				handler.sendEmptyMessage(GETADDRESS_EMPTY);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(GETADDRESS_ERR);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A returned "useAddress" map replaces name, address and tel. isDefault keeps its earlier
		// value.
		if (data != null) {
			Map<String, Object> map = (Map<String, Object>) data
					.getSerializableExtra("useAddress");
			if (map != null) {
				recInfoLayout.setVisibility(View.VISIBLE);
				addRecInfoTV.setVisibility(View.GONE);
				address = map.get("address").toString();
				name = map.get("name").toString();
				tel = map.get("tel").toString();
				recInfoTV.setText(name + "  " + tel + "\n" + address);
			}
		}
	}

	/**
	 * Builds the order body, e.g.
	 * {"guid":…,"address":…,"name":…,"tel":…,"isDefault":0,"rmk":"note","carts":"a,b","orderList":[{"activeGuid":…,"planGuid":…,"number":…}]}.
	 */
	public String orderJsonData() {
		JSONObject job = new JSONObject();
		try {
			job.put("guid", sp.getGuid());
			job.put("address", address);
			job.put("name", name);
			job.put("tel", tel);
			job.put("isDefault", isDefault);
			job.put("rmk", messageET.getText().toString());
			job.put("carts", carts);

			JSONArray array = new JSONArray();
			for (int i = 0; i < orderList.size(); i++) {
				JSONObject jObject = new JSONObject();
				// Values are copied from each item map. A key missing from the map gives null, and
				// org.json's put with null leaves that key out.
				jObject.put("activeGuid", orderList.get(i).get("activeGuid"));
				jObject.put("planGuid", orderList.get(i).get("planGuid"));
				jObject.put("number", orderList.get(i).get("number"));
				array.put(i, jObject);
			}
			job.put("orderList", array);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return job.toString();
	}

	/**
	 * 注册广播
	 */
	public void registbroadcast() {
		// A plain context registration, separate from the local one in initData.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("BTN_CLICKABLE");
		intentFilter.addAction("CLOSE_ACTIVITY");
		registerReceiver(broadcastReceiver, intentFilter);
	}

	/**
	 * Shows a confirm dialog through DialogUtil. Confirming cancels the dialog and finishes the
	 * given activity; cancelling only closes it.
	 */
	public static void showDialog(Context context, String msg, String btn1,
			String btn2, final Activity activity) {
		DialogUtil.Builder builder = new DialogUtil.Builder(context);
		builder.setTitle("提示");
		builder.setMessage(msg);
		builder.setPositiveButton(btn1, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				activity.finish();
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});

		builder.create().show();
	}

	@Override
	protected void onDestroy() {
		// Undoes the local receiver, EventBus and context receiver registrations made at creation.
		lbm.unregisterReceiver(myBroadcastReceiver);
		EventBus.getDefault().unregister(this);
		unregisterReceiver(broadcastReceiver);
		super.onDestroy();
	}
}
