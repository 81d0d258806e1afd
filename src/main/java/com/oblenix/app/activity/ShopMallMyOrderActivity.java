/*
 * Shows the user's mall orders in a list that supports pull-to-refresh and load-more, and runs
 * per-order actions such as delete, confirm receipt, pay, refund and contacting customer service.
 * Worker threads build request URLs, call NetworkTool, parse the JSON into maps held in orderList,
 * and post message codes to handler, which creates or updates the adapter on the main thread. A
 * row click records id, orderNo, position and order in fields before a dialog or runnable uses
 * them, so every later step acts on the last tapped row. Two receivers keep the list current: a
 * local "pay_success" broadcast triggers a refresh, and the global order actions either patch the
 * chosen row in place when type is 0 or reload the list.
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

import com.alibaba.fastjson.JSON;
import com.oblenix.app.activity.revise.RevisePayWayActivity;
import com.oblenix.app.activity.revise.ReviseSessionNew2Activity;
import com.oblenix.app.adapter.MyOrderListAdapter;
import com.oblenix.app.model.revise.KeFuContact;
import com.oblenix.app.network.NetworkTool;
import com.oblenix.app.util.Calculation;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.DataConstant;
import com.oblenix.app.util.DynamicListView;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.SharePreferenceUtil;
import com.oblenix.app.util.ToastUtil;
import com.oblenix.app.util.revise.FileUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的订单页
 */
public class ShopMallMyOrderActivity extends BaseActivity implements View.OnClickListener,
		  DynamicListView.DynamicListViewListener{
	
	private Button btn_back;
	/**
	 * Message codes that the worker runnables post to handler; each one selects a case in
	 * handleMessage.
	 */
	private static final int ORDERS_OK = 0x01;
	private static final int ORDERS_EMPTY = 0x02;
	private static final int ORDERS_ERR = 0x03;
	private static final int ORDERS_REFRESH = 0x04;
	private static final int ORDERS_LOADING = 0x05;
	private static final int NETWORK_ERR = 0x06;
	private static final int DEL_OK = 0x07;
	private static final int DEL_ERR = 0x08;
	private static final int OPERA_OK=0x09;
	private static final int OPERA_ERR=0x0a;
	private static final int REMIND_SUCCESS=0x0b;
	private static final int REMIND_FAILURE=0x0c;
	/**
	 * Posted only by paymentRequestRunnable, once ReturnCode has been read from the response.
	 */
	private static final int REQUEST_OK=0x6d;
	private DynamicListView myOrderListView;
	private MyOrderListAdapter adapter;
	
	/**
	 * Comes from the "type" intent extra (default 0) and becomes a path segment of every list URL;
	 * broadcastReceiver patches rows in place only when it is 0 and reloads otherwise.
	 */
	private int type;
	/**
	 * orderNo and id are copied from the tapped row's map; Del, operaRunnable,
	 * paymentRequestRunnable and feedBackData all read these fields.
	 */
	private String orderNo;
	private String id;
	/**
	 * Page offset added to Constant.PAGEINDEX for the next load-more request: it starts at 1,
	 * refresh resets it to 1, and each non-empty page raises it by one.
	 */
	int flag = 1;
	int pageIndex = 0;
	int pageSize = 0;
	/**
	 * Adapter index of the row being acted on; DEL_OK, OPERA_OK and the broadcast handlers use it.
	 */
	private int position;
	/**
	 * parseJsonData replaces this list with a new one instead of filling it, so the refresh and
	 * load-more runnables can detect a new parse by comparing references.
	 */
	private List<Map<String,Object>> orderList;
	/**
	 * Map taken from the adapter for the tapped row; status changes are written into it and then
	 * pushed back with setItem.
	 */
	private Map<String,Object> order;
	private View.OnClickListener myListener;
	
	/**
	 * 0 means confirm receipt, which ends in dealState 2; 2 means cancel refund, which ends in
	 * dealState 4.
	 */
	private int operaFlag=0;
	/**
	 * Path segment chosen by the click handler before operaRunnable builds its URL.
	 */
	private String serviceUrl;
	private SharePreferenceUtil sp;
	LocalBroadcastManager lbm;
	MyBroadcastReceiver myBroadcastReceiver;
	/**
	 * Starts as an empty contact; initData replaces it with a cached contact whose type is 1, if
	 * the cache file exists.
	 */
	private KeFuContact kefuContact = new KeFuContact();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopmall_myorder);
		EventBus.getDefault().register(this);
		// initView has to run before initData, because the first load's ORDERS_OK handler attaches
		// myListener and uses myOrderListView.
		initView();
		initData();
		registbroadcast();
	}
	
	@Override
	public void initView() {
		btn_back = (Button) this.findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		myOrderListView = (DynamicListView)findViewById(R.id.myOrderListView);
		myOrderListView.setDoMoreWhenBottom(false);
		myOrderListView.setOnRefreshListener(this);
		myOrderListView.setOnMoreListener(this);
		
		// One listener shared by every row button. It reads the row index from the view tag, loads
		// that row's map, and then picks the action from the view id and the button's current
		// label, since one button shows different actions for different order states.
		myListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag is cast to Integer, so every button handled here must carry its row
				// index as its tag.
				position = (Integer) v.getTag();
				order = adapter.getItem(position);
				id = order.get("id").toString();
				orderNo = order.get("orderNo").toString();
				switch (v.getId()) {
					case R.id.delBtn:
						ToastUtil.showDialog(context, "确定删除吗？", Del, null);
						break;
					case R.id.operaBtnOne:
						// View.findViewById also matches the view itself, so this returns v, the
						// clicked button.
						Button operaBtnOne = (Button) v.findViewById(R.id.operaBtnOne);
						if(operaBtnOne.getText().toString().equals("提醒发货")){
							Intent mIntent = new Intent(ShopMallMyOrderActivity.this,
									ReviseSessionNew2Activity.class);
							mIntent.putExtra("targetUserGuid", kefuContact.userGuid);
							mIntent.putExtra("targetUserName", kefuContact.username);
							mIntent.putExtra("targetUserHead","");
							mIntent.putExtra("pointMsgFlag", 0);
							startActivity(mIntent);
						}
						if(operaBtnOne.getText().toString().equals("确认收货")){
							// operaFlag and serviceUrl are set before the dialog so operaRunnable
							// and the OPERA_OK case both see this action.
							operaFlag=0;
							serviceUrl="Mall/ConfirmMallOrder/";
							ToastUtil.showDialog(context,"确认收货吗？",operaRunnable,null);
						}
						if(operaBtnOne.getText().toString().equals("支付")){
							Intent intent=new Intent(context,RevisePayWayActivity.class);
							intent.putExtra("orderNo",orderNo);
							// orderAmount is stored as a Double, so toString yields text like
							// "12.5", or "10.0" for a whole amount.
							intent.putExtra("money",order.get("orderAmount").toString());
							startActivity(intent);
						}
						break;
					case R.id.operaBtnTwo:
						Button operaBtnTwo = (Button) v.findViewById(R.id.operaBtnTwo);
						// "申请退款" and "继续退款" open the same refund screen with the same three
						// extras.
						if(operaBtnTwo.getText().toString().equals("申请退款")){
							Intent intent=new Intent(context,ShopMallApplyRefundActivity.class);
							intent.putExtra("id", id);
							intent.putExtra("orderNo",orderNo);
							intent.putExtra("orderAmount",order.get("orderAmount").toString());
							startActivity(intent);
						}
						if(operaBtnTwo.getText().toString().equals("取消退款")){
							operaFlag=2;
							serviceUrl="Mall/CancelMallOrder/";
							ToastUtil.showDialog(context,"确定取消退款吗？",operaRunnable,null);
						}
						if(operaBtnTwo.getText().toString().equals("继续退款")){
							Intent intent=new Intent(context,ShopMallApplyRefundActivity.class);
							intent.putExtra("id", id);
							intent.putExtra("orderNo",orderNo);
							intent.putExtra("orderAmount",order.get("orderAmount").toString());
							startActivity(intent);
						}
						break;
					default:
						break;
				}
			}
		};
		
	}
	
	/**
	 * Receives String events that EventBus delivers on the main thread and does nothing with them.
	 */
	public void onEventMainThread(String payResult) {
		
	}
	
	@Override
	public void initData() {
		// 本地广播管理者
		lbm = LocalBroadcastManager.getInstance(this);
		myBroadcastReceiver = new MyBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		// This local receiver reacts only to "pay_success"; registbroadcast registers a separate
		// receiver for the global order actions.
		filter.addAction("pay_success");
		lbm.registerReceiver(myBroadcastReceiver,filter);
		sp = getSharePreferenceUtil();
		type = getIntent().getIntExtra("type", 0);

		// The cached contacts file sits under the app files directory in a folder named by the
		// agent guid and holds a JSON array parsed with fastjson.
		File kefuContacts = new File(ShopMallMyOrderActivity.this.getFilesDir().getAbsoluteFile()+"/"+BaseApplication.getSP().getAgentGuid()+"/GetKeFuContacts");
		if(kefuContacts.exists()){
			String fileName = ShopMallMyOrderActivity.this.getFilesDir().getAbsolutePath()+"/"+BaseApplication.getSP().getAgentGuid()+"/GetKeFuContacts";
			final String data = FileUtil.readFile(fileName);
			ArrayList<KeFuContact> kefus = (ArrayList<KeFuContact>) JSON.parseArray(data, KeFuContact.class);
			for(KeFuContact kefu:kefus){
				// Every type-1 contact overwrites the previous one, so the last match in the file
				// is used.
				if(kefu.type==1){
					kefuContact=kefu;
				}
			}
		}

		// The first page loads off the main thread; its results reach the UI only through handler
		// messages.
		new Thread(ordersRunnable).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * The Handler is created during field initialisation on the main thread, so handleMessage runs
	 * there and may touch the adapter and views.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REQUEST_OK:
				// "0000" opens the payment web page with PaymentURL, "AP5095" does nothing, "-1"
				// and "-2" show specific messages, and any other code shows a generic error.
				if(ReturnCode.equals("0000")){
					Intent mIntent=new Intent(context,ShopMallPayWebActivity.class);
					mIntent.putExtra("payUrl",PaymentURL);
					startActivity(mIntent);
				}else if(ReturnCode.equals("AP5095")){

				}else if(ReturnCode.equals("-1")){
					showToast("抱歉，您的订单不存在");
				}else if(ReturnCode.equals("-2")){
					showToast("您的订单已支付");
				}else {
					showToast("未知异常，请稍后重试");
				}
				break;
			case ORDERS_OK:
				// The first successful load creates the adapter and attaches the row listener;
				// later loads only swap in the new rows.
				if(adapter==null){
					adapter = new MyOrderListAdapter(context, orderList);
					myOrderListView.setAdapter(adapter);
					adapter.setOnClickListener(myListener);
				}else{
					adapter.setGoodsList(orderList);
				}
				progressDismiss();
				break;
			case ORDERS_EMPTY:
				// parseJsonData posts this for any empty Rows array, including during refresh and
				// load-more, but the toast only appears while no adapter exists yet.
				if(adapter==null){
					showToast("暂无数据");	
				}
				progressDismiss();
				break;
			case ORDERS_ERR:
				showToast("数据加载失败");
				progressDismiss();
				myOrderListView.doneRefresh();
				myOrderListView.doneMore();
				break;
			case ORDERS_REFRESH:				
				if(adapter!=null){
					adapter.setGoodsList(orderList);
					}else{
						 // The null check covers a refresh whose response contained no new list.
						 if(orderList!=null){
						adapter = new MyOrderListAdapter(context, orderList);
						myOrderListView.setAdapter(adapter);
						adapter.setOnClickListener(myListener);
						}
					}
				myOrderListView.doneRefresh();
				break;
			case ORDERS_LOADING:
				if(adapter!=null){
					// Constant.Num holds the server's Total from the latest parse. Example: with
					// Total 25 and 20 rows shown, a page of 5 is appended to make 25, and the next
					// load-more only shows "没有更多数据".
					if(adapter.getCount()>=Constant.Num){
						showToast("没有更多数据");	
					}else{
						adapter.addGoodsList(orderList);
					}
				}else{
					 if(orderList!=null){
							adapter = new MyOrderListAdapter(context, orderList);
							myOrderListView.setAdapter(adapter);
							adapter.setOnClickListener(myListener);
							}
					}
				myOrderListView.doneMore();
				break;
			case NETWORK_ERR:
				progressDismiss();
				// Tells a device with no connection apart from a request that failed while a
				// connection exists.
				if(NetWorkUtil.isNetworkAvailable(context)){
						showToast("数据请求失败，稍后重试");
					}else{
						showToast("网络无连接");
					}

				myOrderListView.doneRefresh();
				myOrderListView.doneMore();
				break;
			case DEL_OK:
				showToast("删除成功");
				// Removes the row at the index recorded when the delete button was tapped.
				adapter.deleteItem(position);
				break;
			case DEL_ERR:
				showToast("删除失败");
				break;
			case OPERA_OK:
				showToast("操作成功");
				// Mirrors the server action on the local map so the row redraws without a reload.
				if(operaFlag==0){
					order.put("dealState",2);
				}
				if(operaFlag==2){
					order.put("dealState",4);
				}
				adapter.setItem(position, order);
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
			default:
				break;
			}
		}
	};
	
	Runnable ordersRunnable = new Runnable() {
		@Override
		public void run(){
			// The path is user guid, type, page index and page size, and the first load always
			// asks for Constant.PAGEINDEX.
			String url = DataConstant.HttpUrl + "Mall/GetMallList/"
			+ sp.getGuid() + "/"+type+"/" + Constant.PAGEINDEX + "/" + Constant.PAGESIZE;
			String result = NetworkTool.getContent(url);			
			if(result==null || result.contains("NetWorkErr")){
				handler.sendEmptyMessage(NETWORK_ERR);
			}else{
				// h_flag 0 makes parseJsonData post ORDERS_OK after it fills the list.
				parseJsonData(result, 0, 1);				
			}
		}
	};
	
	Runnable downRefreshRunnable = new Runnable() {
		@Override
		public void run() {
			Calculation.calculate(2);
			// Refresh and paging request the type the activity was opened with.
			String url = DataConstant.HttpUrl + "Mall/GetMallList/"
			+ sp.getGuid() + "/"+type+"/" + Constant.PAGEINDEX + "/" + Constant.PAGESIZE;
			
			String result = NetworkTool.getContent(url);
			// When the response fails to parse before a new list is created, the reference does
			// not change, so only ORDERS_ERR is posted and ORDERS_REFRESH is skipped.
			List<Map<String,Object>> before = orderList;
			// A null result, or any response containing "false", is treated as a network error
			// here.
			if(result != null && !result.contains("false")){
				parseJsonData(result,1,1);		
				// After a refresh the first page is loaded again, so the next load-more asks for
				// PAGEINDEX+1.
				flag=1;
				if(orderList != before){
					handler.sendEmptyMessage(ORDERS_REFRESH);
				}
			}else{
				handler.sendEmptyMessage(NETWORK_ERR);
			}				
		}
	};
	
	Runnable uploadRunnable = new Runnable() {
		@Override
		public void run(){
			Calculation.calculate(2);
			String url = DataConstant.HttpUrl + "Mall/GetMallList/"
			+ sp.getGuid() + "/"+type+"/" + (Constant.PAGEINDEX+flag) + "/" + Constant.PAGESIZE;
			String result = NetworkTool.getContent(url);
			if(result != null && !result.contains("NetWorkErr")){
				List<Map<String,Object>> before = orderList;
				parseJsonData(result,1,0);
				if(orderList != before){
					// flag moves on only when the page had rows, so an empty page is requested
					// again on the next load-more.
					if(!orderList.isEmpty()){
						flag=flag+1;
					}
					handler.sendEmptyMessage(ORDERS_LOADING);
				}
			}else{
				handler.sendEmptyMessage(NETWORK_ERR);
			}				
				
		}
	};
	
	Runnable Del = new Runnable() {
		
		@Override
		public void run() {
			// Deletes the last tapped order, identified by id and orderNo.
			String Url = DataConstant.HttpUrl + "Mall/DeleteMallOrder/"+id+"/"+orderNo;
			
			String strResult = NetworkTool.getContent(Url);
			
			// Any response containing "true" counts as success.
			if(strResult != null && strResult.contains("true")){
				handler.sendEmptyMessage(DEL_OK);
			}else{
				handler.sendEmptyMessage(DEL_ERR);
				}
		}
	};
	
	private String ReturnCode;
	private String PaymentURL;
	private String ErrorMessage;
	Runnable paymentRequestRunnable=new Runnable() {
		@Override
		public void run() {
			// Posts the tapped order's id and orderNo as JSON, and handler picks the outcome from
			// ReturnCode.
			String url = DataConstant.HttpUrl + "Mall/PaymentRequest";
			JSONObject job=new JSONObject();
			try {
				job.put("id",id);
				job.put("orderNo",orderNo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String result = NetworkTool.postDataClient(url,job.toString());
			System.out.println("返回："+result);
			if(result != null && !result.contains("false")){
				// Clearing ReturnCode first means an unparsable response leads to NETWORK_ERR
				// instead of reusing an earlier code. Because ReturnCode is read first, a response
				// without ErrorMessage still yields REQUEST_OK.
				ReturnCode = null;
				try {
					ReturnCode = new JSONObject(result).getString("ReturnCode");
					ErrorMessage = new JSONObject(result).getString("ErrorMessage");
					PaymentURL = new JSONObject(result).getString("PaymentURL");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				handler.sendEmptyMessage(ReturnCode != null ? REQUEST_OK : NETWORK_ERR);
			}else{
				handler.sendEmptyMessage(NETWORK_ERR);
			}
		}
	};
	
	Runnable operaRunnable=new Runnable() {

		@Override
		public void run() {
			// The URL is the base, then serviceUrl, then guid/id/orderNo, so serviceUrl must be
			// set by the click handler first.
			String url=DataConstant.HttpUrl+serviceUrl+sp.getGuid()+"/"+id+"/"+orderNo;
			String strResult=NetworkTool.getContent(url);
			if(strResult != null && strResult.contains("true")){
				handler.sendEmptyMessage(OPERA_OK);
			}else{
				handler.sendEmptyMessage(OPERA_ERR);
			}
			
		}
	};
	Runnable remindRunnable=new Runnable() {
		
		@Override
		public void run() {
			String url = DataConstant.HttpUrl + DataConstant.SaveFeedBack;
			// Sends a feedback record that names the tapped order, and succeeds when the reply
			// contains "true".
			String jsonData = feedBackData();
			String result = NetworkTool.postDataClient(url, jsonData);
			if(result.contains("true")){
				handler.sendEmptyMessage(REMIND_SUCCESS);
			}else{
				handler.sendEmptyMessage(REMIND_FAILURE);
			}
		}
	};
	
	
	// h_flag为0时解析完成后通知首次加载
	public void parseJsonData(String data, int h_flag, int i_flag) {
		// Reads "Rows" and "Total" from the response. A non-empty Rows array becomes a new list of
		// maps with fixed keys, and an empty one becomes a new empty list plus ORDERS_EMPTY.
		try {
			JSONObject jsonObject = new JSONObject(data);
			JSONArray jsonArray = new JSONArray(jsonObject.get("Rows").toString());
			int num= Integer.parseInt(jsonObject.get("Total").toString());
			// The total is stored in a global that the ORDERS_LOADING case compares against the
			// adapter's row count.
			Constant.Num=num;
			if (jsonArray.length() > 0) {
					 orderList = new ArrayList<Map<String,Object>>(); 
					 for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jObject = new JSONObject(jsonArray.get(i).toString());
						Map<String,Object> map = new HashMap<String,Object>();
						map.put("id", jObject.getString("id"));
						map.put("orderNo",jObject.getString("orderNo"));
						map.put("isPay",jObject.getInt("isPay"));
						map.put("orderType",jObject.getInt("orderType"));
						map.put("dealState",jObject.getInt("dealState"));
						// orderAmount arrives as text and is stored as a Double.
						map.put("orderAmount",Double.parseDouble(jObject.getString("orderAmount")));
						map.put("isInSevenDay",jObject.getInt("isInSevenDay"));
						map.put("orderImg",jObject.getString("orderImg"));
						orderList.add(map);
						}
					 
					// Only h_flag 0 posts ORDERS_OK; callers that pass 1 send their own message
					// after comparing references.
					if(h_flag == 0){
					handler.sendEmptyMessage(ORDERS_OK);	
					}
			} else {
				orderList = new ArrayList<Map<String,Object>>();
				handler.sendEmptyMessage(ORDERS_EMPTY);
			}
		} catch (JSONException e) {
			// Malformed JSON, or a row missing any of the read keys, ends here; if a row fails,
			// orderList has already been replaced by a partly filled list.
			handler.sendEmptyMessage(ORDERS_ERR);
			e.printStackTrace();
		}
	}

	@Override
	public boolean onRefreshOrMore(DynamicListView dynamicListView,boolean isRefresh) {
		// Each refresh or load-more gesture starts its own worker thread.
		if (isRefresh) {
			new Thread(downRefreshRunnable).start();
		} else {
			new Thread(uploadRunnable).start();
		}
		return false;
	}
	
	/**
	 * Builds the reminder payload from the order number and the user's guid and name.
	 */
	public String feedBackData(){
		JSONObject job = new JSONObject();
		try {
			job.put("content", "Android商城-提醒发货：订单号"+orderNo);
			job.put("prtGuid", sp.getGuid());
			job.put("prtName",sp.getName());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return String.valueOf(job);
	}
	
	// 广播接收器
		private class MyBroadcastReceiver extends BroadcastReceiver {

			@Override
			public void onReceive(Context context, Intent intent) {
				// Any "pay_success" broadcast asks the list to refresh itself.
				myOrderListView.doRefresh();
			}

		}
	
	/**
	 * Rejects positions from broadcast extras that fall outside the adapter, or any position when
	 * no adapter exists.
	 */
	private boolean isValidPosition(int pos) {
		return adapter != null && pos >= 0 && pos < adapter.getCount();
	}

	public void registbroadcast() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Constant.ACTION_PAY_OK);
		intentFilter.addAction(Constant.ACTION_REFUND_OK);
		intentFilter.addAction(Constant.ACTION_DELETE_OK);
		intentFilter.addAction(Constant.ACTION_OPERA_OK);
		// Registered on the activity context, unlike the local receiver, and released in
		// onDestroy.
		registerReceiver(broadcastReceiver, intentFilter);
	}
		 public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {  
		        @Override  
		        public void onReceive(Context context, Intent intent) {  
		        	String action=intent.getAction();
		    		if(action.equals(Constant.ACTION_PAY_OK)){
		    			if(type==0){
							// When no row has been tapped, the row comes from the "position"
							// extra, which defaults to 0.
							if(order==null){
								int pos=intent.getIntExtra("position",0);
								if(!isValidPosition(pos)){
									return;
								}
								position=pos;
								order = adapter.getItem(position);
							}
			    			// Marks the order as paid and resets dealState to 0.
			    			order.put("isPay", 1);
			    			order.put("dealState",0);
			    			// indexOf compares maps by content, so the entry is found only if it
			    			// still equals the updated map.
			    			int idx=orderList.indexOf(order);
			    			if(idx>=0){
			    				orderList.set(idx, order);
			    			}
			    			adapter.setItem(position, order);
		    			}else{
		    				onRefreshOrMore(myOrderListView,true);
		    			}
		    		}
		    		if(action.equals(Constant.ACTION_REFUND_OK)){
		    			if(type==0){
			    			// Uses the order and position recorded by the last row tap.
			    			order.put("dealState",3);
			    			int idx=orderList.indexOf(order);
			    			if(idx>=0){
			    				orderList.set(idx, order);
			    			}
			    			adapter.setItem(position, order);
		    			}else{
		    				onRefreshOrMore(myOrderListView,true);
		    			}
		    		}
		    		if(action.equals(Constant.ACTION_DELETE_OK)){
		    				// Deletes the row given by the "position" extra.
		    				int pos=intent.getIntExtra("position",0);
		    				if(!isValidPosition(pos)){
		    					return;
		    				}
		    				position=pos;
		    				adapter.deleteItem(position);
		    		}
		    		if(action.equals(Constant.ACTION_OPERA_OK)){
		    			if(type==0){
							if(order==null){
								int pos=intent.getIntExtra("position",0);
								if(!isValidPosition(pos)){
									return;
								}
								// operaFlag is taken from the extra only when no row was tapped;
								// otherwise the value from the tap is kept.
								operaFlag=intent.getIntExtra("operaFlag",0);
								position=pos;
								order = adapter.getItem(position);
							}
							if(operaFlag==0){
								order.put("dealState",2);
							}
							if(operaFlag==2){
								order.put("dealState",4);
							}
			    			adapter.setItem(position, order);
		    			}else{
		    				onRefreshOrMore(myOrderListView,true);
		    			}
		    		}
		        }  
		    };  
		    @Override
			protected void onDestroy() {
				//取消本地广播注册
				lbm.unregisterReceiver(myBroadcastReceiver);
				// Both receivers and the EventBus registration are released here, matching the
				// registrations made in onCreate and initData.
				unregisterReceiver(broadcastReceiver);
				EventBus.getDefault().unregister(this);
				super.onDestroy();
			}

}
