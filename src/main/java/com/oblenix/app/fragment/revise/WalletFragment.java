/*
 * Shows the user's account status and balance and a paged list of account records, fetched from
 * the server on background threads and cached in a local database. Each runnable builds a request
 * URL from the saved user id and page values, parses the JSON reply, and posts a message code to
 * myHandler. The handler then updates the adapter, the balance text and the list's refresh and
 * load-more states on the handler's thread. The fields accountList and flag and the static
 * Constant.Num are shared between worker threads and the handler. A recharge dialog sends the
 * entered card password, and on success the balance and first page are reloaded.
 */
package com.oblenix.app.fragment.revise;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblenix.app.activity.AccountActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.adapter.AccountAdapter;
import com.oblenix.app.db.MyAccountDB;
import com.oblenix.app.model.MyAccount;
import com.oblenix.app.network.NetworkTool;
import com.oblenix.app.util.Calculation;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.DataConstant;
import com.oblenix.app.util.DateFormatUtil;
import com.oblenix.app.util.DialogEditUtil;
import com.oblenix.app.util.DynamicListView;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the list's pull-down refresh and load-more listener through onRefreshOrMore, which
 * starts the matching runnable on a new thread.
 */
public class WalletFragment extends BaseFragment implements DynamicListView.DynamicListViewListener,
		AdapterView.OnItemClickListener, View.OnClickListener {

	private View view;
	private RelativeLayout mTitlebarLayout;
	private LinearLayout mRechargeLayout;
	private TextView mRechargeText;
	
	private DynamicListView accountListView;
	private AccountAdapter adapter;
	private MyAccountDB accountDB;
	private List<MyAccount> accountList;
	
	private TextView accountDecription;
	/**
	 * Filled by parseAccountDecription on a worker thread and read by the ACCOUNT_DEC_OK case,
	 * which is only sent after all four keys have been put.
	 */
	private Map<String, Object> accountDecMap;
	
	private Button btn_back;
	private Button rechargeBtn;          //充值按钮
	private SharePreferenceUtil sp;
	/**
	 * Set by the dialog's confirm button just before rechargeRunnable starts, which reads it into
	 * the request URL.
	 */
	private String cardPwd;           //充值卡号密码
	
	/**
	 * The runtime class of this fragment, stored into Constant.ACTIVITYNAME in onPause.
	 */
	private Class ACTIVITY_TAG=getClass();//捕获当前activity名称
	private String TAG = AccountActivity.class.getSimpleName();

	
	
	/**
	 * Message codes that worker threads send to myHandler, each handled by one case in
	 * handleMessage.
	 */
	private static final int ACCOUNT_OK =1 ;
	private static final int ACCOUNT_EMPTY = 2;
	private static final int ACCOUNT_ERR = 3;
	private static final int ACCOUNT_REFRESH = 4;
	private static final int ACCOUNT_LOADING = 5;
	private static final int NETWORK_ERR = 6;
	private static final int ACCOUNT_DEC_OK =7 ;
	private static final int ACCOUNT_DEC_ERR = 8;
	private static final int RECHARGE_OK = 9;
	private static final int RECHARGE_ERR = 10;
	private static final int RECHARGE_NO = 11;
	
	/**
	 * Offset from Constant.PAGEINDEX of the next page that load-more requests; reset to 1 by
	 * pull-down refresh and advanced only when a page parsed to a list. Example: after a refresh
	 * the next load asks for PAGEINDEX+1, then PAGEINDEX+2.
	 */
	private int flag = 1;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);
		// Must be inflated before initView, which looks up every widget from this view.
		view = inflater.inflate(R.layout.activity_account, container, false);
		// 初始化层件数据
		initView();
		// 初始化数据
		initData();
		return view;
	}
	
	/**
	 * 初始化组件
	 * */
	public void initView() {
		mTitlebarLayout=(RelativeLayout) view.findViewById(R.id.titlebarLayout);
		mRechargeLayout =(LinearLayout) view.findViewById(R.id.rechargeLayout);
		mRechargeText =(TextView) view.findViewById(R.id.rechargeText);
		
		accountDecription = (TextView) view.findViewById(R.id.accountDecription);
		btn_back = (Button) view.findViewById(R.id.btn_back);
		rechargeBtn = (Button) view.findViewById(R.id.rechargeBtn);
		accountListView = (DynamicListView) view.findViewById(R.id.accountList);
		
		mTitlebarLayout.setVisibility(View.GONE);
		accountListView.setDoMoreWhenBottom(false);
		accountListView.setOnRefreshListener(this);
		accountListView.setOnMoreListener(this);
		accountListView.setOnItemClickListener(this);
		
		btn_back.setOnClickListener(this);
		rechargeBtn.setOnClickListener(this);
		mRechargeLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				rechargeDialog();
			}
		});
		// Stays disabled until ACCOUNT_DEC_OK has filled in the balance, so the recharge dialog
		// cannot open before the balance request succeeds.
		mRechargeLayout.setEnabled(false);
	}
	
	/**
	 * 初始化数据
	 * */
	public void initData() {
		sp = this.getSharePreferenceUtil();
		accountDB = new MyAccountDB(getActivity());
		
		// 如果网络可用，先显示缓存数据，然后再刷新数据显示
		if (NetWorkUtil.isNetworkAvailable(getActivity())) {
			// wifi
			if (NetWorkUtil.isWifi(getActivity())) {
				// 先显示数据库中的缓存数据
				accountList = accountDB.getAll();
				adapter = new AccountAdapter(getActivity(), accountList);
				accountListView.setAdapter(adapter);

				// 再刷新数据
				accountListView.doRefresh();
				// On Wi-Fi the cached rows are shown first, then a first-page reload replaces
				// them, and that reload also rebuilds the cache.
				new Thread(getAccountDetailRunnable).start();

			} else {
				// On other networks the server is queried only when the cache is empty; otherwise
				// the cached rows are shown and no request is made, leaving adapter set.
				if (accountDB.getAll().size() == 0) {
					accountListView.doRefresh();
					new Thread(getAccountDetailRunnable).start();
				} else {
					// 从数据库获取数据
					accountList = accountDB.getAll();
					adapter = new AccountAdapter(getActivity(), accountList);
					accountListView.setAdapter(adapter);
				}

			}
		} else {
			showToast("网络无连接");
			
			// Offline, only cached rows are shown; the balance request below is still started.
			accountList = accountDB.getAll();
			adapter = new AccountAdapter(getActivity(), accountList);
			accountListView.setAdapter(adapter);
		}

		// 获取账户描述
		new Thread(accountDecriptionRunnable).start();

	}
	
	/**
	 * 解已封装账户描述数据
	 * */
	public void parseAccountDecription(String result)
	{
		try 
		{
			// getString and getInt throw on a missing key, so such a reply sends ACCOUNT_DEC_ERR,
			// whose case does nothing, and leaves the map partly filled.
			JSONObject job = new JSONObject(result);
			accountDecMap = new HashMap<String, Object>();
			accountDecMap.put("moneyOrPoints", job.getString("moneyOrPoints"));
			accountDecMap.put("totalPoints", job.getString("totalPoints"));
			accountDecMap.put("frozenPoints", job.getString("frozenPoints"));
			accountDecMap.put("akState", job.getInt("akState"));
			
			myHandler.sendEmptyMessage(ACCOUNT_DEC_OK);
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
			myHandler.sendEmptyMessage(ACCOUNT_DEC_ERR);
		}
	}
	
	
	/**
	 * showFlag 0 makes this method post ACCOUNT_OK itself, while 1 leaves posting to the caller,
	 * which reads accountList afterwards; saveFlag 1 inserts each record into the database. The
	 * first load uses (0,1), refresh (1,1) and load-more (1,0).
	 */
	public void parseJsonData(String jsonData,int showFlag,int saveFlag)
	{
		try{
			
			JSONObject jsonObject=new JSONObject(jsonData);
			JSONArray jsonArray=new JSONArray(jsonObject.get("Rows").toString());
			// Total is kept in Constant.Num so the load-more case can tell when the adapter
			// already holds every record.
			int num = Integer.parseInt(jsonObject.get("Total").toString());
			Constant.Num = num;
			// With Total 0, accountList is not reassigned, so the caller sees whatever value it
			// held before.
			if(num > 0){
				accountList = new ArrayList<MyAccount>();
				for(int i = 0;i< jsonArray.length();i++)
				{
					JSONObject jObject = new JSONObject(jsonArray.get(i).toString());
					
					String discription = jObject.getString("discription");
					String change = jObject.getString("change");
					String surplus = jObject.getString("surplus");
					String time = jObject.getString("time");
					
					// A JSON null time comes back from getString as the text "null" and is turned
					// into an empty string.
					if(time!=null&&!time.equals("null")&&time.length()>0)
					{
						time=DateFormatUtil.parseDate(time);
					}
					else
					{
						time="";
					}
					
					MyAccount account = new MyAccount(discription, change, surplus, time);
					accountList.add(account);
					//插入到数据库
					if(saveFlag == 1)
						accountDB.insert(account);
				}
				//判断是否需要显示更新数据
				if(showFlag == 0){
					myHandler.obtainMessage(ACCOUNT_OK, accountList).sendToTarget();
				}
			}else{
				myHandler.sendEmptyMessage(ACCOUNT_EMPTY);
			}
			
			
		}catch (JSONException e) {
			myHandler.sendEmptyMessage(ACCOUNT_ERR);
			e.printStackTrace();
		}
	}
	
	/**
	 * Bound to the looper of the thread that creates the fragment; every case touches views, so
	 * that has to be the main thread.
	 */
	Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {   
             switch (msg.what) {   
             case ACCOUNT_OK:
            	 List<MyAccount> okList = (List<MyAccount>) msg.obj;
            	 // adapter is still null when initData took the path with an empty cache on a
            	 // non-Wi-Fi network.
            	 if(adapter == null){
            		 adapter = new AccountAdapter(getActivity(), okList);
					 accountListView.setAdapter(adapter);
            	 }else{
            		 adapter.setRecommendList(okList);
            	 }
            	 progressDismiss();
            	 break;
             case ACCOUNT_DEC_OK:
            	 
            	 String moneyOrPoints = accountDecMap.get("moneyOrPoints").toString();
            	 String totalPoints= accountDecMap.get("totalPoints").toString();
            	 String frozenPoints=accountDecMap.get("frozenPoints").toString();
            	 
            	 String akState = "";
     			 // Only the value 1 is shown as normal; any other value is shown as frozen.
     			 if(accountDecMap.get("akState").toString().equals("1"))
     			 {
     				 akState = "正常";
     			 }
     			 else
     			 {
     				 akState = "冻结";
     			 }
     				
     			accountDecription.setText("当前账户状态:"+akState+";  余额:"+moneyOrPoints+"元");
    			mRechargeText.setText("充值>");
    			mRechargeLayout.setEnabled(true);
     			break;
             case ACCOUNT_EMPTY:
            	 // The no-data toast appears only when nothing is on screen yet, so cached rows
            	 // stay visible without a message.
            	 if(adapter == null){
            		 showToast("暂无数据");
            	 }
            	 progressDismiss();
            	 break;
             case ACCOUNT_ERR:
            	 showToast("数据加载失败");
            	 progressDismiss();
            	 break;
             case ACCOUNT_REFRESH:
            	 List<MyAccount> refreshList = (List<MyAccount>) msg.obj;
            	 // refreshList is the accountList value posted by downRefreshRunnable; a null list
            	 // leaves the current rows in place.
            	 if(adapter != null){
            		 if(refreshList != null)
            			 adapter.setRecommendList(refreshList);
            	 }else{
            		 if(refreshList!=null)
            		 {
            			 adapter = new AccountAdapter(getActivity(), refreshList);
						 accountListView.setAdapter(adapter);
            		 }
            	 }
            	 accountListView.doneRefresh();
            	 break;
             case ACCOUNT_LOADING:
            	 List<MyAccount> moreList = (List<MyAccount>) msg.obj;
            	 if(adapter != null){
            		 // The count is checked before the new page is added, so a fetched page is
            		 // dropped once the adapter holds Total rows. Example: with Total 25 and 20
            		 // shown, the next page is added to make 25; the following load shows no-more.
            		 if(adapter.getCount() >= Constant.Num){
            			 accountListView.doneMore();
            			 showToast("没有更多数据");
            		 }else if(moreList != null){
            			 adapter.addRecommendList(moreList);
            		 }
            	 }else{
            		 if(moreList!=null)
            		 {
            			 adapter = new AccountAdapter(getActivity(), moreList);
						 accountListView.setAdapter(adapter);
            		 }
            	 }
            	 accountListView.doneMore();
            	 break;
             case NETWORK_ERR:
            	 // The fragment may already be detached when a request fails, and the toasts and
            	 // availability check need the activity.
            	 if (getActivity() != null) {
            		 if(NetWorkUtil.isNetworkAvailable(getActivity())){
            			 showToast("数据请求失败，稍后重试");
            		 }else{
            			 showToast("网络无连接");
            		 }
 					accountListView.doneRefresh();
 					accountListView.doneMore();
 					progressDismiss();
            	 }
            	 break;
            case ACCOUNT_DEC_ERR:
            	break;
            case RECHARGE_OK:
            	showToast("充值成功");
            	//充值成功更新数据
            	new Thread(accountDecriptionRunnable).start();
				// Starts downRefreshRunnable directly, which reloads the first page and resets
				// flag to 1.
				onRefreshOrMore(accountListView, true); //刷新列表
				
				
				// Broadcast after a successful recharge so that receivers of
				// Constant.SCORE_REFRESH elsewhere in the app can reload their data.
				Intent scoreIntent = new Intent(Constant.SCORE_REFRESH);
				if (WalletFragment.this.getActivity() != null) {
					WalletFragment.this.getActivity().sendBroadcast(scoreIntent);
				}
				
            	break;
            case RECHARGE_ERR:
            	showToast("充值失败，请稍后重试");
            	break;
             case RECHARGE_NO:
            	 showToast("充值密码不存在");
            	 break;
             }   
        };   
   };  
        
   
   Runnable accountDecriptionRunnable = new Runnable()
   {
	   public void run() 
		{	
			String url=DataConstant.HttpUrl+"PersonInfo/GetMoneyOrPoints/"+sp.getGuid()+"/0/"+sp.getRole();
			String result = NetworkTool.getContent(url);
			System.out.println("账户描述： "+result);
			
            // A null reply or one containing the NetWorkErr marker counts as a failure and sends
            // ACCOUNT_DEC_ERR.
            if(result!=null&&!result.contains("NetWorkErr"))
            {
            	parseAccountDecription(result);
            }
            else
            {
            	myHandler.sendEmptyMessage(ACCOUNT_DEC_ERR);
            }
		}
   };
   
   Runnable getAccountDetailRunnable = new Runnable() {
		public void run() {
			//这里去加载账户明细数据 
			String url = DataConstant.HttpUrl+"PersonInfo/GetAccountRecords/"+
					sp.getGuid()+"/"+Constant.PAGEINDEX+"/"+Constant.PAGESIZE;
			
			String result = NetworkTool.getJsonData(url);
			Log.i("AccountActivity","账户消费明细="+"result:"+result);
            if(!result.contains("NetWorkErr"))
            {
            	// The cache is cleared only after a successful reply, so a failed request keeps
            	// the old cached rows; the inserts with saveFlag 1 then rebuild it from this page.
            	accountDB.delete();//因是第一次访问，删除数据库的信息
            	// The record runnables lock the fragment while parsing because they share
            	// accountList and flag.
            	synchronized (WalletFragment.this) {
            		parseJsonData(result,0,1);
            	}
            }
            else
            {
            	myHandler.sendEmptyMessage(NETWORK_ERR);
            }
		}
	};
	
	Runnable downRefreshRunnable = new Runnable() {
		public void run() {
			
			Calculation.calculate(2);
			//这里去加载账户明细数据 
			String url = DataConstant.HttpUrl+"PersonInfo/GetAccountRecords/"+
					sp.getGuid()+"/"+Constant.PAGEINDEX+"/"+Constant.PAGESIZE;
			
			String result = NetworkTool.getJsonData(url);
            if(!result.contains("NetWorkErr"))
            {
            	accountDB.delete();//因是下拉刷新，删除数据库的信息
            	synchronized (WalletFragment.this) {
            		parseJsonData(result,1,1);
            		// After a refresh the next load-more has to ask for the page after the first
            		// one again.
            		flag = 1;
            		// Posted while still holding the lock so the handler gets the list parsed by
            		// this run and not one replaced by a concurrent load-more.
            		myHandler.obtainMessage(ACCOUNT_REFRESH, accountList).sendToTarget();
            	}
            }
            else
            {
            	myHandler.sendEmptyMessage(NETWORK_ERR);
            }
		}
	};
	
	Runnable uploadRunnable = new Runnable() {
		public void run() {

			Calculation.calculate(2);
			// 上拉加载更多数据
			String inboxLoadDataUrl = DataConstant.HttpUrl+"PersonInfo/GetAccountRecords/"+
					sp.getGuid()+"/"+(Constant.PAGEINDEX+flag)+"/"+Constant.PAGESIZE;
			
			String result = NetworkTool.getJsonData(inboxLoadDataUrl);
			if(!result.contains("NetWorkErr"))
			{
				synchronized (WalletFragment.this) {
					// Cleared first so that a reply with Total 0 leaves it null; flag then stays
					// the same and the handler receives null.
					accountList = null;
					parseJsonData(result,1,0);
					if (accountList != null) {
						flag++;
					}
					myHandler.obtainMessage(ACCOUNT_LOADING, accountList).sendToTarget();
				}
			}
			else
			{
				myHandler.sendEmptyMessage(NETWORK_ERR);
			}

		}
	};
	
	public void rechargeDialog()
	{
		DialogEditUtil.Builder builder = new DialogEditUtil.Builder(getActivity(),2);
		builder.setTitle("充值");

		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The text is read when the button is pressed, not when the dialog is built.
				cardPwd = builder.getMessage();
				new Thread(rechargeRunnable).start();
				dialog.cancel();
			}
		});

		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});

		builder.create().show();
	}
	
	Runnable rechargeRunnable = new Runnable() {
		public void run() {
			
			String  url = DataConstant.HttpUrl+"PersonInfo/RechargeAccount/"
					+sp.getGuid()+"/"+sp.getName()+"/"+cardPwd;
			
			String result = NetworkTool.getContent(url);
            
            System.out.println("result:"+result);
            // The three checks are independent, so a reply containing several markers sends one
            // message for each; a null or NetWorkErr reply sends nothing.
            if(result != null && !result.contains("NetWorkErr"))
            {
            	if(result.contains("OK"))
            	{
            		myHandler.sendEmptyMessage(RECHARGE_OK);
            	}
            	if(result.contains("ERR"))
            	{
            		myHandler.sendEmptyMessage(RECHARGE_ERR);
            	}
            	if(result.contains("NO")){
            		myHandler.sendEmptyMessage(RECHARGE_NO);
            	}
            }
		}
	};
	
	
	@Override
	public void onClick(View v) 
	{
	}
	
	
	

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		
	}

	@Override
	public boolean onRefreshOrMore(DynamicListView listView, boolean header) {
		// header true reloads the first page, false requests the page at PAGEINDEX+flag.
		if(header){ //下拉刷新
			new Thread(downRefreshRunnable).start();
		}else{ //上拉加载更多
			new Thread(uploadRunnable).start();
		}
		return false;
	}
	
	 @Override   
     public void onPause() {   
             // Saved before super.onPause so Constant.ACTIVITYNAME names this fragment's class
             // while it is paused.
             Constant.ACTIVITYNAME=ACTIVITY_TAG;//保存当前截获到的activity   
             super.onPause();   
     }

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	
}
