/*
 * Lists the user's shipping addresses and supports adding, editing and deleting them; when opened
 * with a nonzero flag, it also lets the user confirm one address and return it. MyAddressRunnable
 * fetches the list on a worker thread. parseData turns it into addressList, a list of maps, and
 * posts GETADDRESS_OK, and the handler then binds the adapter on the main thread. A long press
 * records the row and shows a two-item menu. The menu choice arrives through
 * dialogItemClickReceiver, which either asks to confirm deletion through delItemRunnable or opens
 * the edit screen. Add and edit screens return through onActivityResult, which reloads the list.
 */
package com.oblenix.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.oblenix.app.activity.R;
import com.oblenix.app.adapter.MyAdressListAdapter;
import com.oblenix.app.network.NetworkTool;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.DataConstant;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.SharePreferenceUtil;
import com.oblenix.app.util.ToastUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopMallMyAddressActivity  extends BaseActivity implements View.OnClickListener,AdapterView.OnItemLongClickListener {
	private RelativeLayout titleLayout;
	private Button btn_back;
	private Button addAddress;
	private Button btn_ok;
	private ListView addressListView;
	
	
	private MyAdressListAdapter adapter;
	private List<Map<String, Object>> addressList;
	/**
	 * Static, so it outlives this activity; each successful load resets it to the first entry, and
	 * the confirm button returns whatever it holds.
	 */
	public static Map<String,Object> useAddress;  //将要使用的

	/**
	 * Set on long press and read later by the broadcast receiver, by delItemRunnable (guid) and by
	 * the DEL_OK branch (clickPosition); view keeps the pressed row for the confirmation dialog.
	 */
	private int clickPosition;
	private String guid;
	private SharePreferenceUtil sp;
	/**
	 * 0 hides the confirm button; it is also handed to the adapter.
	 */
	private int flag = 0;
	/**
	 * 1 gives the add button an orange background; any other value gives it a red one.
	 */
	private int versionFlag = 0;
	/**
	 * When non-empty, confirming an address also links it to this prize through setAddress.
	 */
	private String prizeGuid;
	
	private View view;
	
	private static final int GETADDRESS_OK = 100;
	private static final int GETADDRESS_EMPTY = 101;
	private static final int GETADDRESS_ERR = 102;
	private static final int NETWORK_ERR = 103;
	private static final int DEL_OK = 104;
	private static final int DEL_ERR = 105;
	private static final int SETDEFAULT_OK = 106;
	private static final int SETDEFAULT_ERR = 107;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopmall_myaddress);
		// Registered before the views exist and unregistered in onDestroy; the two calls must stay
		// paired.
		registerBroadcast();
		initView();
		initData();
	}
	
	@Override
	public void initView() {
		titleLayout = (RelativeLayout) findViewById(R.id.titleLayout);
		btn_back = (Button)findViewById(R.id.btn_back);
		addAddress = (Button)findViewById(R.id.addAddress);
		btn_ok = (Button)findViewById(R.id.btn_ok);
		addressListView = (ListView)findViewById(R.id.addressListView);
		
		btn_back.setOnClickListener(this);
		btn_ok.setOnClickListener(this);
		addAddress.setOnClickListener(this);
		addressListView.setOnItemLongClickListener(this);
	}
	
	Runnable MyAddressRunnable = new Runnable() {
		   @Override
		   public void run() {
			   String url = DataConstant.HttpUrl + "Mall/GetMallAddress/" + sp.getGuid(); 
			   String result = NetworkTool.getContent(url);
			   // On a failed fetch nothing is posted, so the list keeps its previous contents.
			   if(null != result && !result.contains("NetWorkErr")) {
              	   parseData(result);
			   }
		   }
	  }; 
	@SuppressWarnings("unchecked")
	@Override
	public void initData() {
		sp = getSharePreferenceUtil();
		prizeGuid = getIntent().getStringExtra("prizeGuid");
		// Each extra defaults to 0 when the caller did not supply it.
		flag = getIntent().getIntExtra("flag", 0);
		versionFlag = getIntent().getIntExtra("versionFlag", 0);
		
		if(flag==0){
			btn_ok.setVisibility(View.GONE);
		}else {
			btn_ok.setVisibility(View.VISIBLE);
		}
		if(versionFlag==1){
			addAddress.setBackgroundColor(getResources().getColor(R.color.orangeBG));
		}else{
			addAddress.setBackgroundColor(getResources().getColor(R.color.MallRed));
		}
		// Runs after sp is assigned, since the runnable reads sp.getGuid().
		new Thread(MyAddressRunnable).start();
	}
	
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GETADDRESS_OK:
				// The first load creates and binds the adapter; later loads pass the refilled list
				// to the existing adapter. A null or empty list leaves the view untouched.
				if(addressList!=null&&addressList.size()>0){
					useAddress = addressList.get(0);
					if (adapter != null) {
						adapter.setAddressList(addressList);
					} else {
						adapter = new MyAdressListAdapter(ShopMallMyAddressActivity.this,addressList,handler,flag);
						addressListView.setAdapter(adapter);
					}
				}
				break;
			case GETADDRESS_EMPTY:
				showToast("暂无地址,请添加");
				break;	
			case GETADDRESS_ERR:
				showToast("网络不给力，请稍后重试");
				break;
			case DEL_OK:
				// Removes only the row at clickPosition from the adapter, without refetching from
				// the server.
				adapter.deleteItem(clickPosition);
				break;
			case DEL_ERR:
				showToast("删除失败");
				break;
			case SETDEFAULT_OK:
				showToast("设置成功");
				// Refetches so the list reflects the new default.
				new Thread(MyAddressRunnable).start();
				break;
			case SETDEFAULT_ERR:
				showToast("设置失败");
				break;
			default:
				break;
			}
		}
	};
	


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;	
		case R.id.btn_ok:
			// Stops here so that useAddress is never returned while no address has been loaded.
			if(addressList==null||addressList.size()==0){
				showToast("请先填写收货地址");
				break;
			}
			if (NetWorkUtil.isNetworkAvailable(context)) {
				System.out.println("将设置的使用地址传过去");
				Intent mIntent = new Intent();
				mIntent.putExtra("useAddress", (Serializable)useAddress);
				// The prize update is requested only when a prizeGuid came in; the result and
				// finish happen regardless of its outcome.
				if(!TextUtils.isEmpty(prizeGuid)){
					setAddress(useAddress.get("guid").toString());
				}
				// Result code 1 carries useAddress as the "useAddress" extra for the caller.
				setResult(1, mIntent);
				finish();
			}else{
				showToast("网络无连接");
			}
			break;
		case R.id.addAddress:
			Intent intent = new Intent(context,ShopMalAddressAddModifyActivity.class);
			// The edit screen receives "ADD" here and "UPDATE" from the receiver; whatever it
			// returns, onActivityResult reloads the list.
			intent.putExtra("flag", "ADD");
			intent.putExtra("versionFlag", 1);
			startActivityForResult(intent, 0);
			break;
		default:
			break;
		}
	}
	
	public void setAddress(String addressGuid) {
		// The path is address guid, a slash, then prize guid; for example "a1" and "p9" give
		// "a1/p9".
		String param = addressGuid + "/" + prizeGuid;
		NetAPIManager.requestReturnStrGet(context, "ActivityInfo/UpdateMyPrizeAddress/",param, new DataCallBack() {
			@Override
			public void processData(int code, String tag,Object obj) {
				// Counts as success only when code is 1 and the body is exactly "true"; any other
				// body or code shows the failure toast.
				if (code == 1 && obj != null) {
					String result = obj.toString();
					if ("true".equals(result)) {
						showToast("地址设置成功");
					} else {
						showToast("地址设置失败");
					}
				} else {
					showToast("地址设置失败");
				}
			}
		});
	}
	
	@SuppressWarnings("unchecked")
	public void parseData(String str) {
		try {
			// A body that is not a JSON array, or a row missing a field, ends in GETADDRESS_ERR.
			// An empty array posts GETADDRESS_EMPTY and leaves addressList as it was.
			JSONArray array = new JSONArray(str);
			if (array != null&& array.length()>0) {
				// The same list object is reused across loads and is cleared and refilled here on
				// the worker thread.
				if(addressList!=null){
					addressList.clear();
				}else{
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
		// Reloads on any result, including a cancelled add or edit, since request and result codes
		// are ignored.
		new Thread(MyAddressRunnable).start();
	}

	/**
	 * 自定义弹出列表
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View v, int position,long id) {
		clickPosition = position;
		guid = adapter.getItem(clickPosition).get("guid").toString();
		view = v;
		// Grays the pressed row while the menu is open.
		v.setBackgroundColor(getResources().getColor(R.color.cgray));
		
		// The order matters: index 0 (delete) and index 1 (edit) must match the cases in
		// dialogItemClickReceiver.
		List<Map<String, String>> LineList = new ArrayList<Map<String, String>>();
		Map<String, String> map = new HashMap<String, String>();
		map.put("item", "删除");
		Map<String, String> map1 = new HashMap<String, String>();
		map1.put("item", "编辑");
		LineList.add(map);
		LineList.add(map1);
		
		// The receiver below expects the choice as a MYADDRESS_ITEM_CLICK_ACTION broadcast with an
		// "itemPosition" matching these indices.
		dialogList(LineList, Constant.MyAddress_Flag, v, context);

		return false;
	}
	
	/**
	 *  编辑地址广播接收器
	 */
	public BroadcastReceiver dialogItemClickReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(action.equals(Constant.MYADDRESS_ITEM_CLICK_ACTION)) {
				// A broadcast without the extra yields -1 and is ignored.
				int itemPosition = intent.getIntExtra("itemPosition", -1);
				
				if(itemPosition > -1) {
					switch (itemPosition) {
					case 0:
						// Deletion is not started here; delItemRunnable is handed to a
						// confirmation dialog together with the pressed row.
						ToastUtil.showDialog(context, "确定删除吗？", delItemRunnable, view);
						break;
					case 1:
						if (NetWorkUtil.isNetworkAvailable(context)) {
							// Passes the pressed row's map as "address" so the edit screen can
							// prefill it.
							if(addressList.size() > 0) {
								Intent i = new Intent(context, ShopMalAddressAddModifyActivity.class);
								Bundle bundle = new Bundle();
								bundle.putSerializable("address", (Serializable)adapter.getItem(clickPosition));
								i.putExtras(bundle);
								i.putExtra("flag", "UPDATE");
								i.putExtra("versionFlag", 1);
								startActivityForResult(i, 0);
							}
						}else {
							showToast("网络无连接");
						}
						break;
					default:
						break;
					}
				}
			} 
		}
	};
	
	Runnable delItemRunnable = new Runnable() {
		@Override
		public void run() {
			// Uses the guid captured at long press, so the deleted row is the one that was
			// pressed.
			String url = DataConstant.HttpUrl + "Mall/DeleteMallAddress/" + guid;
			String result = NetworkTool.getContent(url);
			// Any response containing "true" counts as deleted; a null or empty response posts
			// NETWORK_ERR instead.
			if (null != result && result.length() > 0) {
				if(result.contains("true")){
					handler.sendEmptyMessage(DEL_OK);
				}else{
					handler.sendEmptyMessage(DEL_ERR);
				}
			} else {
				handler.sendEmptyMessage(NETWORK_ERR);
			}
		}
	};
	
	/**
	 * 注册点击Item编辑后广播
	 */
	public void registerBroadcast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constant.MYADDRESS_ITEM_CLICK_ACTION);
		registerReceiver(dialogItemClickReceiver, filter);
	}
	
	@Override
	protected void onDestroy() {
		unregisterReceiver(dialogItemClickReceiver);
		// removeCallbacks affects only runnables posted to this handler; worker threads already
		// started keep running and can still post messages.
		handler.removeCallbacks(MyAddressRunnable);
		handler.removeCallbacks(delItemRunnable);
		super.onDestroy();
	}
}
