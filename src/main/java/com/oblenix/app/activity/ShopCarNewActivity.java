/*
 * Shows the signed-in user's shopping cart, lets them delete one item and buy the single selected
 * item. carGoodsRunnable fetches the cart on a worker thread and passes it to parseJsonData, which
 * posts GETCAR_OK, GETCAR_EMPTY or GETCAR_ERR to handler; handler fills the shared shopCarList and
 * the adapter on the main thread. Deletion goes through myListener, a confirm dialog and the Del
 * runnable, and ends in DEL_OK or DEL_ERR. Totals come from the static checkedMap when handler
 * gets CHANGE, and buyNow sends that one item to ShopMallConfirmOrderActivity. Local and global
 * broadcasts trigger a reload through initData or carGoodsRunnable.
 */
package com.oblenix.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.oblenix.app.adapter.ShopCarAdapter;
import com.oblenix.app.network.NetworkTool;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.DataConstant;
import com.oblenix.app.util.ScreenUtils;
import com.oblenix.app.util.SharePreferenceUtil;
import com.oblenix.app.util.ToastUtil;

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

/**
 * 功    能： 购物车
 */
public class ShopCarNewActivity extends BaseActivity implements
		View.OnClickListener  {
	private static final int GETCAR_OK = 100;
	private static final int GETCAR_EMPTY = 101;
	private static final int GETCAR_ERR = 102;
	private static final int DEL_OK = 103;
	private static final int DEL_ERR = 104;
	private static final int CHANGE = 105;

	/**
	 * Single list instance that is cleared and refilled in place; the adapter is built on it and
	 * later handed it again through setList.
	 */
	private List<Map<String, Object>> shopCarList = new ArrayList<Map<String, Object>>();
	private ShopCarAdapter adapter;
	/**
	 * The one cart row chosen for purchase, or null; handler's CHANGE and onClick read it, and
	 * nothing in this class assigns it.
	 */
	public static Map<String, Object> checkedMap;
	private int totalNum = 0;
	private Double totalMoney = 0.0;
	/**
	 * Row index of the last clicked delete button, set by myListener and used by DEL_OK to remove
	 * that row.
	 */
	private int position;

	private int flag = 0; // 1 显示返回按钮

	// UI
	private TextView noData;
	private ListView shopCarListView;
	private TextView totoalNumMoney, buyNow;
	private LinearLayout totoalNumMoneyLayout;
	private SharePreferenceUtil sp;

	LocalBroadcastManager lbm;
	MyBroadcastReceiver myBroadcastReceiver;
	private View.OnClickListener myListener;

	private Button btn_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopcar);
		setSwipeBackEnable(false);
		// Registering lets onEventMainThread receive posted String events on the main thread;
		// onDestroy unregisters it.
		EventBus.getDefault().register(this);
		sp = getSharePreferenceUtil();
		flag = getIntent().getIntExtra("flag", 0);
		registbroadcast();
		initView();
		initData();
	}

	@Override
	public void initView() {
		btn_back = (Button) findViewById(R.id.btn_back);

		noData = (TextView) findViewById(R.id.noData);
		buyNow = (TextView) findViewById(R.id.buyNow);
		shopCarListView = (ListView) findViewById(R.id.shopCarList);
		shopCarListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		totoalNumMoney = (TextView) findViewById(R.id.totoalNumMoney);
		totoalNumMoneyLayout = (LinearLayout) findViewById(R.id.totoalNumMoneyLayout);
		// Gives the total panel two thirds of the screen width, with integer division first: a
		// 1080 px screen gives 1080 / 3 * 2 = 720.
		totoalNumMoneyLayout.setLayoutParams(new LinearLayout.LayoutParams(
				ScreenUtils.getScreenWidth(context) / 3 * 2,
				LinearLayout.LayoutParams.MATCH_PARENT));
		totoalNumMoney.setFocusable(false);

		buyNow.setOnClickListener(this);
		btn_back.setOnClickListener(this);

		myListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Expects the clicked view's tag to be the Integer row position; the guid is read
				// from that row before the dialog opens.
				position = Integer.valueOf(((Integer) v.getTag()));
				// Stored in a field because the Del runnable has no parameters and reads itemGuid
				// when it runs.
				itemGuid = adapter.getItem(position).get("guid").toString();
				switch (v.getId()) {
				case R.id.delBtn:
					ToastUtil.showDialog(context, "确定删除吗？", Del, null);
					break;
				}
			}
		};

	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private String itemGuid;

	@Override
	public void initData() {
		// 注册广播BroadcastReceiver
		lbm = LocalBroadcastManager.getInstance(this);
		// The null check keeps the local pay_success receiver from being registered again, since
		// the broadcast receiver calls initData again for each reload.
		if (myBroadcastReceiver == null) {
			myBroadcastReceiver = new MyBroadcastReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("pay_success");
			lbm.registerReceiver(myBroadcastReceiver, filter);
		}
		if (flag == 1) {
			btn_back.setVisibility(View.VISIBLE);
		} else {
			btn_back.setVisibility(View.GONE);
		}
		// Network work must stay off the main thread; results come back only through handler
		// messages.
		new Thread(carGoodsRunnable).start();
		
	}

	//收到商品支付成功或者支付取消的信息    
    public void onEventMainThread(String payResult) {  
    	if("pay_success".equals(payResult)) {
    		//支付成功
    	} else {
    		//支付取消
    	}
    }

	// 监听广播
	private class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A pay_success local broadcast reloads the cart from the server.
			new Thread(carGoodsRunnable).start();
		}
	}

	/**
	 * 获取购物车商品
	 */
	Runnable carGoodsRunnable = new Runnable() {
		@Override
		public void run() {
			String url = DataConstant.HttpUrl + "Mall/GetMallCart/"
					+ sp.getGuid();
			String result = NetworkTool.getContent(url);
			// A null result or one containing NetWorkErr posts no message, so the list on screen
			// stays unchanged.
			if (result != null && !result.contains("NetWorkErr")) {
				parseJsonData(result);
			}
		}
	};

	/**
	 * 删除购物车商品
	 */
	Runnable Del = new Runnable() {
		@Override
		public void run() {
			String Url = DataConstant.HttpUrl + "Mall/DelMallCart/" + itemGuid;
			String strResult = NetworkTool.getContent(Url);
			// Any response text containing true counts as a successful delete.
			if (strResult != null && strResult.contains("true")) {
				handler.sendEmptyMessage(DEL_OK);
			} else {
				handler.sendEmptyMessage(DEL_ERR);
			}
		}
	};

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GETCAR_OK:
				// Clears the empty-cart text that GETCAR_EMPTY may have set earlier.
				noData.setText("");
				if (shopCarList != null) {
					shopCarList.clear();
					// msg.obj is the new list built by parseJsonData on the worker thread.
					shopCarList.addAll((List<Map<String, Object>>) msg.obj);
					System.out.println("购物车数量：" + shopCarList.size());
					if( adapter != null ){
						adapter.setList(shopCarList);
					}else{
						// The first load creates the adapter and gives it this handler, and from
						// then on only setList is used.
						adapter = new ShopCarAdapter(context, shopCarList,
								handler);
						shopCarListView.setAdapter(adapter);
						
						adapter.setOnClickListener(myListener);
					}
					
				}
				break;
			case GETCAR_EMPTY:
				noData.setText("您的购物车没有商品");
				if (shopCarList != null) {
					shopCarList.clear();
				}
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				break;
			case DEL_OK:
				showToast("删除成功");
				// Removes the row at position, the index captured when the delete button was
				// clicked.
				adapter.delItem(position);
				// 发送删除成功广播
				Intent intent = new Intent(Constant.ACTION_DELETE_OK);
				intent.putExtra("flag", "DEL_SHOPCAR");
				// Sent as a global broadcast, not through lbm, with flag DEL_SHOPCAR so that
				// receivers can tell which deletion happened.
				sendBroadcast(intent);
				break;
			case DEL_ERR:
				showToast("删除失败");
				break;
			case CHANGE:
				// Totals describe only the single checkedMap item: its number and price times
				// number.
				if(checkedMap!=null){
					totalNum = Integer.parseInt(checkedMap.get("number").toString());
					totalMoney = Double.parseDouble(checkedMap.get("price").toString())
							* Integer.parseInt(checkedMap.get("number").toString());
					// Rounds to two decimals through df; price 9.99 and number 3 give 29.97 after
					// formatting "29.97" and parsing it back.
					totalMoney = Double.parseDouble(df.format(Double.parseDouble(checkedMap.get(
									"price").toString())
							* Integer.parseInt(checkedMap.get("number").toString())));
				
					totoalNumMoney.setText("共" + totalNum + "件   合计 ￥"
							+ String.valueOf(totalMoney));	
				}else{
					// With nothing checked, the total shows 0 items and 0.0.
					totalNum = 0;
					totalMoney = 0.0;
					totoalNumMoney.setText("共" + totalNum + "件   合计 ￥"
							+ String.valueOf(totalMoney));
				}

				break;
			case  GETCAR_ERR :
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Runs on the worker thread and parses into a new list, which the handler copies into
	 * shopCarList, the same list the adapter holds. An empty array gives GETCAR_EMPTY, which clears
	 * the list. A missing key throws mid-loop and sends GETCAR_ERR, leaving the shown list as it was.
	 */
	public void parseJsonData(String json) {
		try {
			JSONArray array = new JSONArray(json);
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			if (array.length() > 0) {
				Map<String, Object> map;
				for (int i = 0; i < array.length(); i++) {
					JSONObject job = array.getJSONObject(i);
					map = new HashMap<String, Object>();
					map.put("guid", job.getString("guid"));
					map.put("activeGuid", job.getString("activeGuid"));
					map.put("planGuid", job.getString("planGuid"));
					// price is stored as a Double and number as an Integer, and CHANGE later reads
					// both back through toString.
					map.put("price", job.getDouble("price"));
					map.put("name", job.getString("name"));
					map.put("planname", job.getString("planname"));
					map.put("img", job.getString("img"));
					map.put("number", job.getInt("number"));
					map.put("maxnumber", job.getInt("maxnumber"));
					map.put("isOnline", job.getInt("isOnline"));
					list.add(map);
				}

				handler.obtainMessage(GETCAR_OK, list).sendToTarget();
			} else {
				handler.sendEmptyMessage(GETCAR_EMPTY);
			}

		} catch (JSONException e) {
			handler.sendEmptyMessage(GETCAR_ERR);
			e.printStackTrace();
		}
	}

	/**
	 * The US symbols keep the decimal separator a dot, so Double.parseDouble can read the
	 * formatted text in any locale.
	 */
	private DecimalFormat df = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.buyNow:
			List<Map<String, Object>> buyShopCarList = new ArrayList<Map<String, Object>>();
			// The list is built before the null check, so checkedMap, which may be null, is always
			// added.
			buyShopCarList.add(checkedMap);
			
			// Purchase also needs totalMoney above zero, which holds only after a CHANGE message
			// computed it for a checked item.
			if (checkedMap != null && buyShopCarList.size() > 0
					&& totalMoney > 0) {
				Intent intent = new Intent(this,
						ShopMallConfirmOrderActivity.class);
				intent.putExtra("buyShopCarList",
						(Serializable) buyShopCarList);
				startActivity(intent);
			} else {
				showToast("您尚未选择要购买的商品");
			}
			break;
		}
	}

	public void registbroadcast() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("CONFIRM_ORDER_CLOSE");
		intentFilter.addAction("REFRESH_SHOPCAR");
		registerReceiver(broadcastReceiver, intentFilter);
	}

	public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// When an order is confirmed the totals reset to zero and the cart reloads.
			if (action.equals("CONFIRM_ORDER_CLOSE")) {
				totalNum = 0;
				totalMoney = 0.0;
				totoalNumMoney.setText("共" + totalNum + "件   合计 ￥"
						+ String.valueOf(totalMoney));
				totoalNumMoney.invalidate();
				initData();
			}
			if (action.equals("REFRESH_SHOPCAR")) {
				if (adapter != null) {
					// Clears the visible rows at once so nothing stale shows while the reload
					// runs.
					shopCarList.clear();
					adapter.notifyDataSetChanged();
				}
				initData();
			}
		}
	};

	@Override
	protected void onDestroy() {
		// lbm is set in initData, which onCreate always calls, so it is available here.
		lbm.unregisterReceiver(myBroadcastReceiver);
		//取消注册eventBus
		EventBus.getDefault().unregister(this);
		// Undoes registbroadcast; each registration made in onCreate is undone here.
		this.unregisterReceiver(broadcastReceiver);
		super.onDestroy();
	}

}
