/*
 * Shows the shop's "my" page, with a badge count for each order status and entries leading to
 * order lists and address management. Each time the page resumes, initData starts a worker thread
 * running getOrderTJRunnable, which fetches the counts for the user's guid. parseJsonData stores
 * five integer counts in fields and posts ORDERTJ_OK to handler. The handler then writes four of
 * them into the badge TextViews on the main thread. The count fields are the state shared between
 * the worker thread and the handler.
 */
package com.oblenix.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblenix.app.activity.R;
import com.oblenix.app.network.NetworkTool;
import com.oblenix.app.util.DataConstant;
import com.oblenix.app.util.SharePreferenceUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商城：我的
 *
 */
public class ShopMallMyActivity extends BaseActivity implements View.OnClickListener{
	
	private Button btn_back;
	private RelativeLayout waitPayLayout;  //待付款
	private RelativeLayout waitSendLayout;  //待发货
	private RelativeLayout waitRecLayout;  //待收货
	private RelativeLayout waitCheckLayout; //待评分
	private LinearLayout myOrderLayout;   //全部订单
	private LinearLayout myAddressLayout;  //地址管理
	
	private TextView waitPayNum;
	private TextView waitSendNum;
	private TextView waitRecNum;
	private TextView waitCheckNum;

	private SharePreferenceUtil sp;
	
	/**
	 * Message code that parseJsonData posts only after all five counts have been parsed; it is the
	 * only code the handler acts on.
	 */
	private static final int ORDERTJ_OK = 100;
	/**
	 * Written on the worker thread by parseJsonData before ORDERTJ_OK is posted, then read by the
	 * handler on the main thread.
	 */
	private int CountAll; //所有
	private int CountUnPay; //-待支付数量
	private int CountUnSend;//-待发货数量 
	private int CountUnConfirm;//-待收货数量
	private int CountCheck; //-待评价数量
 	
    @Override  
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        setContentView(R.layout.activity_shopmall_my);  
        setSwipeBackEnable(false);
        initView();
    } 
  
	@Override
	public void initView() {
		btn_back = (Button)findViewById(R.id.btn_back);
		waitPayLayout = (RelativeLayout)findViewById(R.id.waitPayLayout);
		waitSendLayout = (RelativeLayout)findViewById(R.id.waitSendLayout);
		waitRecLayout = (RelativeLayout)findViewById(R.id.waitRecLayout);
		waitCheckLayout = (RelativeLayout)findViewById(R.id.waitCheckLayout);
		myOrderLayout = (LinearLayout)findViewById(R.id.myOrderLayout);
		myAddressLayout = (LinearLayout)findViewById(R.id.myAddressLayout);

		waitPayNum = (TextView)findViewById(R.id.waitPayNum);
		waitSendNum = (TextView)findViewById(R.id.waitSendNum);
		waitRecNum = (TextView)findViewById(R.id.waitRecNum);
		waitCheckNum = (TextView)findViewById(R.id.waitCheckNum);
		
		waitPayLayout.setOnClickListener(this);
		waitSendLayout.setOnClickListener(this);
		waitRecLayout.setOnClickListener(this);
		waitCheckLayout.setOnClickListener(this);
		myOrderLayout.setOnClickListener(this);
		myAddressLayout.setOnClickListener(this);
		btn_back.setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		// Loading here rather than in onCreate refetches the counts every time this page comes
		// back to the front, so changes made in a screen opened from here show on return.
		initData();
		super.onResume();
	}

	@Override
	public void initData() {
		// sp must be assigned before the thread starts, because the runnable reads sp.getGuid().
		sp = getSharePreferenceUtil();
		new Thread(getOrderTJRunnable).start();
	}

	@Override
	public void onClick(View v) {
		// Each order entry passes a "type" extra to the same order screen: 0 all, 1 awaiting
		// payment, 2 awaiting shipment, 3 awaiting receipt, 4 awaiting rating.
		switch(v.getId()){
			case R.id.btn_back:
				finish();
				break;
			case R.id.waitPayLayout: //待付款
				Intent waitPayIntent = new Intent(this,ShopMallMyOrderActivity.class);
	    		waitPayIntent.putExtra("type", 1);
	    		startActivity(waitPayIntent);	
				break;
			case R.id.waitSendLayout: //待发货
				Intent waitSendIntent = new Intent(this,ShopMallMyOrderActivity.class);
				waitSendIntent.putExtra("type", 2);
				startActivity(waitSendIntent);	
				break;
			case R.id.waitRecLayout: //待收货
				Intent waitRecIntent = new Intent(this,ShopMallMyOrderActivity.class);
				waitRecIntent.putExtra("type", 3);
				startActivity(waitRecIntent);	
				break;
			case R.id.waitCheckLayout: //待评分
				Intent waitCheckIntent = new Intent(this,ShopMallMyOrderActivity.class);
				waitCheckIntent.putExtra("type", 4);
				startActivity(waitCheckIntent);	
				break;
			case R.id.myOrderLayout: //我的订单
				Intent allOrderIntent = new Intent(this,ShopMallMyOrderActivity.class);
				allOrderIntent.putExtra("type", 0);
				startActivity(allOrderIntent);	
				break;
			case R.id.myAddressLayout:
				// flag 0 opens the address screen in management mode, where its confirm button is
				// hidden.
				Intent mIntent = new Intent(context,ShopMallMyAddressActivity.class);
				mIntent.putExtra("flag", 0);
				startActivity(mIntent);
				break;
		}
	}
	
	   Runnable getOrderTJRunnable = new Runnable() {
	        @Override
	        public void run() {
	            String url = DataConstant.HttpUrl + "Mall/GetMallOrderTJ/" + sp.getGuid();
	            String result1 = NetworkTool.getContent(url);
	            // A null result, or one containing "NetWorkErr", is dropped without a message, so
	            // the badges keep their previous text.
	            if (null != result1 && !result1.contains("NetWorkErr")) {
	            	parseJsonData(result1);
	            }
	        }
	    };
	    
	    public void parseJsonData(String str) {
			try {
				// getInt throws JSONException if a key is missing or not numeric; then no message
				// is posted, and counts assigned before the failing key keep their new values
				// while later ones stay unchanged.
				JSONObject job = new JSONObject(str);
				CountAll = job.getInt("CountAll");
				CountUnPay = job.getInt("CountUnPay");
				CountUnSend = job.getInt("CountUnSend");
				CountUnConfirm = job.getInt("CountUnConfirm");
				CountCheck = job.getInt("CountCheck");
				handler.sendEmptyMessage(ORDERTJ_OK);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	    
		/**
		 * Built without a Looper argument, so it binds to the thread that constructs the activity,
		 * the main thread, which makes setText calls from handleMessage run there.
		 */
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case ORDERTJ_OK:
					//设置TextView…… 
					if(CountUnPay>0){
						waitPayNum.setText(""+ CountUnPay);
					}else{
						waitPayNum.setText("");
					}
					if(CountUnSend>0){
						waitSendNum.setText(""+ CountUnSend);
					}else{
						waitSendNum.setText("");
					}
					if(CountUnConfirm>0){
						waitRecNum.setText(""+ CountUnConfirm);
					}else{
						waitRecNum.setText("");
					}
					if(CountCheck>0){
						waitCheckNum.setText(""+ CountCheck);
					}else{
						waitCheckNum.setText("");
					}
					break;
				}
			};
		};
}
