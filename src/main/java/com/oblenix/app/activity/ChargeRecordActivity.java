/*
 * Shows the user's fee records as a paged list and lets them refresh it, load further pages,
 * delete a record or start paying one. Each network call runs on its own background thread and
 * reports back by sending a message code to the handler, which updates the adapter and list view
 * on the UI thread. winRecordJsonData is the shared parser: it replaces recordList and
 * Constant.Num, and the calling runnable decides which message follows. Paying is a chain:
 * getOrderRunnable fetches order fields, NEED_PAY_RECORD_OK starts paymentRequestRunnable, and
 * REQUEST_OK opens a web page with the returned URL. A broadcast receiver, registered in onCreate
 * and unregistered in onDestroy, removes deleted rows and refreshes after a payment.
 */
package com.oblenix.app.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.oblenix.app.activity.R;
import com.oblenix.app.adapter.ChargeRecordAdapter;
import com.oblenix.app.model.ChargeRecord;
import com.oblenix.app.network.NetworkTool;
import com.oblenix.app.util.Calculation;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.DataConstant;
import com.oblenix.app.util.DynamicListView;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.SharePreferenceUtil;
import com.oblenix.app.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChargeRecordActivity extends BaseActivity implements DynamicListView.DynamicListViewListener,View.OnClickListener
{
	private Button btn_back,chargeBtn;
	private ChargeRecordAdapter adapter;
	private SharePreferenceUtil sp;
	
	private DynamicListView recordListView;
	private List<ChargeRecord> recordList;
	/**
	 * Counts pages loaded past Constant.PAGEINDEX; a refresh resets it to 1 and each successful
	 * load-more adds one, so after a refresh the first load-more asks for page PAGEINDEX+1 and the
	 * next asks for PAGEINDEX+2.
	 */
	int flag = 1;
	/**
	 * Row index of the last tapped row button, or taken from a delete broadcast; DEL_OK removes
	 * the row at this index.
	 */
	private int position;
	private View.OnClickListener myListener; 
	/**
	 * Guid of the tapped record, set on the UI thread and then read by the Del and
	 * getOrderRunnable threads.
	 */
	private String itemGuid; 
	
	private static final int RECORD_OK = 1;
	private static final int RECORD_EMPTY = 2;
	private static final int RECORD_ERR = 3;
	private static final int RECORD_REFRESH = 4;
	private static final int RECORD_LOADING = 5;
	private static final int NETWORK_ERR = 6;

	private static final int DEL_OK = 7;
	private static final int DEL_ERR = 8;
	
	private static final int NEED_PAY_RECORD_OK = 9;
	private static final int NEED_PAY_RECORD_ERR = 10;
	
	private static final int REQUEST_OK = 106;
	/**
	 * Filled by getOrderRunnable; id and orderNo form the body that paymentRequestRunnable posts.
	 */
	private String amount,message,orderNo,id;
	/**
	 * Filled by paymentRequestRunnable and read by the REQUEST_OK branch on the UI thread.
	 */
	private String ReturnCode,ErrorMessage,PaymentURL;
	/**
	 * Cleared by uploadRunnable before parsing and set by the parser on a JSON failure, so
	 * load-more can stop without sending RECORD_LOADING.
	 */
	private volatile boolean recordParseErr;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chargerecord);
		initView();
		// initView must run first because initData calls doRefresh on the list view that initView
		// looks up.
		initData();
		registbroadcast();
	}

	@Override
	public void initView()
	{
		btn_back=(Button)findViewById(R.id.btn_back);
		chargeBtn=(Button)findViewById(R.id.chargeBtn);
		
		recordListView=(DynamicListView)findViewById(R.id.chargeRecordListView);
		recordListView.setDoMoreWhenBottom(false); 
		
		recordListView.setOnRefreshListener(this);
		recordListView.setOnMoreListener(this);
		
		btn_back.setOnClickListener(this);
		chargeBtn.setOnClickListener(this);
		// One listener serves the delete and pay buttons of every row; it relies on each button's
		// tag holding its Integer row index, and it sets position and itemGuid before the dialog
		// or thread that uses them.
		myListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				position=(Integer)v.getTag();
				ChargeRecord chargeRecord=adapter.getItem(position);
				itemGuid=chargeRecord.getGuid();
				switch(v.getId()){
				case R.id.delBtn:
					ToastUtil.showDialog(context, "确定删除吗？", Del, null);
					break;
				case R.id.payBtn:
					new Thread(getOrderRunnable).start();
					break;
				}
			}
		};
	}

	@Override
	public void initData()
	{
		sp=getSharePreferenceUtil();
		
		recordListView.doRefresh();
		// The first load uses recordRunnable, which passes h_flag 0, so the parser itself sends
		// RECORD_OK on success.
		new Thread(recordRunnable).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
			case R.id.btn_back:
				finish();
				break;
			case R.id.chargeBtn:
				startActivity(new Intent(ChargeRecordActivity.this,ChargeTabActivity.class));
				break;
		}
	}
	
	@SuppressLint("HandlerLeak")
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case RECORD_OK:
				// The first successful load creates the adapter and attaches the row listener;
				// later loads only swap in the new list.
				if(adapter==null){
					adapter=new ChargeRecordAdapter(context, recordList);
					recordListView.setAdapter(adapter);
					adapter.setOnClickListener(myListener);
				}
				else
					adapter.setRecordList(recordList);
				progressDismiss();
				break;
			case RECORD_EMPTY:
				// The empty-data toast appears only while no list has been shown yet.
				if(adapter==null)
					showToast("暂无数据");
				progressDismiss();
				break;
			case RECORD_ERR:
				showToast("数据加载失败");
				progressDismiss();
				break;
			case RECORD_REFRESH:
				if(adapter != null){
					adapter.setRecordList(recordList);
	            }else{//适配器为null
	            	if(recordList != null){
		            	adapter = new ChargeRecordAdapter(context, recordList);
		            	recordListView.setAdapter(adapter);
		            	adapter.setOnClickListener(myListener);
	                }
	            }
				recordListView.doneRefresh();
				break;
			case RECORD_LOADING:				
				if(adapter != null){
					// Constant.Num holds the server's Total, so the new page is appended only
					// while fewer rows are shown; with a Total of 25, 20 shown rows take the page,
					// but 25 shown rows give the up-to-date toast.
					if(adapter.getCount()>=Constant.Num){
						showToast("已是最新数据");
					}else
						adapter.addRecordList(recordList);
	            }else{
	            	if(recordList != null){
		            	adapter = new ChargeRecordAdapter(context, recordList);
		            	recordListView.setAdapter(adapter);
		            	adapter.setOnClickListener(myListener);
	                }
	            }
				recordListView.doneMore();
				break;
			case NETWORK_ERR:
				progressDismiss();
				if(NetWorkUtil.isNetworkAvailable(context))
					showToast("数据请求失败，稍后重试");
				else
					showToast("网络无连接");
				// Both indicators are ended because this message can come from a refresh, a
				// load-more or a payment request.
				recordListView.doneRefresh();
				recordListView.doneMore();
				break;
			case DEL_OK:
				showToast("删除成功");
				adapter.deleteItem(position);
				break;
			case DEL_ERR:
				showToast("删除失败");
				break;
			case NEED_PAY_RECORD_OK:				
				new Thread(paymentRequestRunnable).start();
				break;
			case NEED_PAY_RECORD_ERR:
				showToast("请求失败，请稍后重试");
				break;
			case REQUEST_OK:
				// Only "0000" opens the payment page with PaymentURL; "AP5095" does nothing, and
				// the other codes map to toasts, including a null code left by a failed parse.
				if("0000".equals(ReturnCode)){
					Intent intent = new Intent(context,ShopMallPayWebActivity.class);
					intent.putExtra("payUrl", PaymentURL);
					startActivity(intent);
				}else if("AP5095".equals(ReturnCode)){
					
				}else if("-1".equals(ReturnCode)){
					showToast("抱歉，您的订单不存在");
				}else if("-2".equals(ReturnCode)){
					showToast("您的订单已支付");
				}else{
					showToast("未知异常，请稍后重试");
				}
				break;
			}
		}
	};
	
	//下载计费记录
	Runnable recordRunnable = new Runnable() {
		@Override
		public void run() {
			// The path carries the user guid, the page index and the page size; the first load
			// always asks for page PAGEINDEX.
			String url = DataConstant.HttpUrl + "Fee/GetFeeRecordHead/"+ sp.getGuid() +"/"+(Constant.PAGEINDEX)+"/"+Constant.PAGESIZE;
			String jsonData=NetworkTool.getContent(url);
			// A body containing "NetWorkErr" is treated the same as no response.
			if(jsonData!=null&&!jsonData.contains("NetWorkErr")){
				winRecordJsonData(jsonData,0,1);
			}
			else {
				handler.sendEmptyMessage(NETWORK_ERR);
			}
		}
	};

	//下拉刷新
	Runnable downRefreshRunnable=new Runnable() {
		
		@Override
		public void run() {
			Calculation.calculate(2);
			String url = DataConstant.HttpUrl + "Fee/GetFeeRecordHead/"+ sp.getGuid()+"/"+(Constant.PAGEINDEX)+"/"+Constant.PAGESIZE;
			String jsonData=NetworkTool.getJsonData(url);
			
			if(!jsonData.contains("NetWorkErr")){
				// h_flag 1 stops the parser from sending RECORD_OK; the parser may still send
				// RECORD_EMPTY or RECORD_ERR first, and RECORD_REFRESH follows anyway, which ends
				// the refresh indicator.
				winRecordJsonData(jsonData,1,1);
				flag=1;
				handler.sendEmptyMessage(RECORD_REFRESH);
			}
			else {
				handler.sendEmptyMessage(NETWORK_ERR);
			}
		}
	};

	//上拉加载更多
	Runnable uploadRunnable=new Runnable() {
		
		@Override
		public void run() {
			Calculation.calculate(2);
			String inboxLoadDataUrl =DataConstant.HttpUrl + "Fee/GetFeeRecordHead/"+ sp.getGuid()+"/"+(Constant.PAGEINDEX+flag)+"/"+Constant.PAGESIZE;
			String jsonData=NetworkTool.getJsonData(inboxLoadDataUrl);
			if(!jsonData.contains("NetWorkErr")){
				recordParseErr=false;
				winRecordJsonData(jsonData,1,0);		
				// On a parse failure the load-more indicator is ended on the UI thread and flag is
				// left unchanged, so the next load-more asks for the same page again.
				if(recordParseErr){
					handler.post(new Runnable() {
						@Override
						public void run() {
							recordListView.doneMore();
						}
					});
					return;
				}
				flag=flag+1;
				handler.sendEmptyMessage(RECORD_LOADING);
			}
			else {
				handler.sendEmptyMessage(NETWORK_ERR);
			}
		}
	};
	
	//h_flag为0时解析完成后发送RECORD_OK
	public void winRecordJsonData(String myPrizeJsonData, int h_flag,int i_flag)
	{
		try
		{
			// Reads "Total" and the "Rows" array and turns each row into a ChargeRecord; a missing
			// key or a wrong type throws JSONException and leads to RECORD_ERR.
			JSONObject jsonObject = new JSONObject(myPrizeJsonData);
			JSONArray jsonArray = new JSONArray(jsonObject.get("Rows").toString());
			// Total is stored before the rows are read; RECORD_LOADING compares the adapter's
			// count against it.
			Constant.Num=Integer.parseInt(jsonObject.get("Total").toString());
			if (jsonArray.length() > 0)
			{
				// recordList is replaced only when there are rows; an empty Rows array leaves the
				// previous list in place and sends RECORD_EMPTY.
				recordList = new ArrayList<ChargeRecord>();
				for (int i = 0; i < jsonArray.length(); i++)
				{
					JSONObject jObject = new JSONObject(jsonArray.get(i).toString());
					String guid=jObject.getString("guid");
					String serialNum=jObject.getString("serialNum");
					String total=jObject.getString("total");
					String card=jObject.getString("card");;
					String cash=jObject.getString("cash");
					String feeyear=jObject.getString("feeyear");;
					int feesemester=jObject.getInt("feesemester");
					int origin=jObject.getInt("origin");
					int isPay=jObject.getInt("isPay");
					
					ChargeRecord record = new ChargeRecord(guid, serialNum, total, card, cash, feeyear, feesemester, origin, isPay);
					recordList.add(record);
				}
				if(h_flag==0)
					handler.sendEmptyMessage(RECORD_OK);
			}
			else
			{
				//暂无数据
				handler.sendEmptyMessage(RECORD_EMPTY);
			}
		}
		catch (JSONException e)
		{
			recordParseErr=true;
			handler.sendEmptyMessage(RECORD_ERR);
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean onRefreshOrMore(DynamicListView dynamicListView,
			boolean isRefresh) {
		if(isRefresh){
			new Thread(downRefreshRunnable).start();
		}
		else{
			new Thread(uploadRunnable).start();
		}
		return false;
	}
	
	Runnable Del = new Runnable() {
		@Override
		public void run() {
			// The delete counts as done only when the response text contains "true"; a null or
			// other response gives DEL_ERR.
			String Url = DataConstant.HttpUrl + "Fee/DeleteRecord/" +itemGuid;
			String strResult = NetworkTool.getContent(Url);	//执行通信
			if(strResult != null && strResult.contains("true"))	//删除成功
				handler.sendEmptyMessage(DEL_OK);
			else
				//删除失败
				handler.sendEmptyMessage(DEL_ERR);
		}
	};
	

	Runnable getOrderRunnable = new Runnable() {
		@Override
		public void run() {
			String url = DataConstant.HttpUrl + "Fee/GetRecordOrderId/"+ itemGuid;
			String result=NetworkTool.getContent(url);
			if(result!=null){
				
				try {
					// All four fields must be present; if any one is missing, the error message is
					// sent and the success check is skipped.
					amount=new JSONObject(result).getString("amount");
					message=new JSONObject(result).getString("message");
					orderNo=new JSONObject(result).getString("orderNo");
					id=new JSONObject(result).getString("id");
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(NEED_PAY_RECORD_ERR);
					return;
				}
				// Once the fields above parsed, success is decided by "true" appearing in the
				// response text.
				if(result.contains("true"))
					handler.sendEmptyMessage(NEED_PAY_RECORD_OK);
				else
					handler.sendEmptyMessage(NEED_PAY_RECORD_ERR);
			}
			else {
				handler.sendEmptyMessage(NEED_PAY_RECORD_ERR);
			}
		}
	};
	
	public BroadcastReceiver broadcastReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// A delete broadcast carries the row position, with a default of 0; a payment
			// broadcast goes down the same path as a pull-down refresh.
			if(action.equals(Constant.ACTION_DELETE_OK)){
				position=intent.getIntExtra("position", 0);
				adapter.deleteItem(position);
			}
			if(action.equals(Constant.ACTION_PAY_OK)){
				onRefreshOrMore(recordListView,true);
			}
		}
	};
	
	public void registbroadcast(){
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Constant.ACTION_DELETE_OK);
		intentFilter.addAction(Constant.ACTION_PAY_OK);
		registerReceiver(broadcastReceiver, intentFilter);
	}
	
	Runnable paymentRequestRunnable=new Runnable() {
		@Override
		public void run() {
			String url = DataConstant.HttpUrl + "Mall/PaymentRequest";
			// The body is built from the id and orderNo that getOrderRunnable stored just before.
			JSONObject job=new JSONObject();
			try {
				job.put("id", id);
				job.put("orderNo", orderNo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String result=NetworkTool.postDataClient(url, job.toString());
			System.out.println("返回："+result);
			// Any response containing "false" is reported as NETWORK_ERR rather than REQUEST_OK.
			if(result!=null&&!result.contains("false")){
				// The fields are cleared first, so values from an earlier request cannot survive a
				// parse failure; a missing ReturnCode then falls to the handler's unknown-error
				// toast.
				ReturnCode=null;
				ErrorMessage=null;
				PaymentURL=null;
				try {
					ReturnCode=new JSONObject(result).getString("ReturnCode");
					ErrorMessage=new JSONObject(result).getString("ErrorMessage");
					PaymentURL=new JSONObject(result).getString("PaymentURL");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				handler.sendEmptyMessage(REQUEST_OK);
			}
			else {
				handler.sendEmptyMessage(NETWORK_ERR);
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		// Undoes the registration done in onCreate before the activity is torn down.
		unregisterReceiver(broadcastReceiver);
		super.onDestroy();
	}
	
}
