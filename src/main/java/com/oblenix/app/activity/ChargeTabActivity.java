/*
 * Fetches the school's enabled fees and the current school year's months on two background
 * threads, splits the fees into term and month item lists, then shows a two-tab screen whose tabs
 * receive those lists as intent extras. The fee thread drives the flow: after parsing, or on
 * failure, it waits for the months thread to end and posts message 0 to the handler. The handler
 * then sets the layout and builds the tabs. A RadioGroup in the layout picks the visible tab, and
 * the back button empties the month activity's static month list before finishing.
 */
package com.oblenix.app.activity;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.oblenix.app.application.ExitApplication;
import com.oblenix.app.network.NetworkTool;
import com.oblenix.app.util.DataConstant;
import com.oblenix.app.util.SharePreferenceUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 交费选项卡
 *
 */
public class ChargeTabActivity extends TabActivity implements
		View.OnClickListener,RadioGroup.OnCheckedChangeListener{
	private Activity context;
	private Button btn_back;
	private RadioGroup mainTab;
	private TabHost mTabHost; 
	private static final String TAB_TAG_ACCOUNT = "tab_tag_account";
	private static final String TAB_TAG_SCORE = "tab_tag_score";
	private RadioButton accountRadioBtn;
	private RadioButton scoreRadioBtn;
	private Intent termChargeIntent;
	private Intent monthChargeIntent;
	private SharePreferenceUtil sp;
	/**
	 * Fee items for the term tab. Only parseJsonData on the fee thread fills it, and prepareIntent
	 * reads it after the handler message.
	 */
	private List<Map<String, Object>> termProList = new ArrayList<Map<String, Object>>();
	/**
	 * Fee items for the month tab. Fees with period 0, 1 or 2 land in both this list and
	 * termProList.
	 */
	private List<Map<String, Object>> monthProList = new ArrayList<Map<String, Object>>();
	/**
	 * Month entries with Text and Value keys from parseMonthData. It stays empty if the months
	 * request fails.
	 */
	private List<Map<String, Object>> monthList = new ArrayList<Map<String, Object>>();
	/**
	 * Kept as a field so showTabs can join it before prepareIntent reads monthList.
	 */
	private Thread monthThread;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		ExitApplication.getInstance().addActivity(this);
		// Both requests run on background threads in either order; the layout and tabs are built
		// only when the fee list's handler message arrives, which waits for the months request.
		sp = new SharePreferenceUtil(this, "saveUser");
		// The months thread is assigned before either thread starts, so monthThread is set by the
		// time the fee thread's showTabs joins it.
		monthThread = new Thread(getMonthRunnable);
		//获取交费项目信息
		new Thread(getChargeProRunnable).start();
		//获取当前学年的月份list
		monthThread.start();
	}
	
	/* 为选项卡准备Intent */
	private void prepareIntent() {
		// Must run after both parses have filled the lists, because the lists are put into the
		// extras here. The handler calls it only after showTabs has joined the months thread.
		termChargeIntent = new Intent(context, ChargeTermActivity.class);
		termChargeIntent.putExtra("termProList", (Serializable)termProList);
		monthChargeIntent = new Intent(context,ChargeMonthActivity.class);
		monthChargeIntent.putExtra("monthProList", (Serializable)monthProList);
		monthChargeIntent.putExtra("months", (Serializable)monthList);
	}

	/* 初始化TabHost对象和设置选项卡 */
	private void setupIntent() {
		// Called from the handler after setContentView and prepareIntent, because each tab's
		// content is one of the intents prepareIntent built.
		this.mTabHost = getTabHost();
		// 为TabHost添加标签
		TabHost localTabHost = this.mTabHost;
		localTabHost.addTab(buildTabSpec(TAB_TAG_ACCOUNT,
				R.string.termCharge, R.drawable.contact_icon, termChargeIntent));
		localTabHost.addTab(buildTabSpec(TAB_TAG_SCORE,
				R.string.monthCharge, R.drawable.dynamic_icon, monthChargeIntent));
	}

	/* 创建Tab标签 */
	private TabHost.TabSpec buildTabSpec(String tag, int resLabel, int resIcon,
			Intent content) {
		return this.mTabHost.newTabSpec(tag).setIndicator(getString(resLabel), getResources().getDrawable(resIcon)).setContent(content);
	}
	
	/* 响应RadioGroup的事件，并根据所选的RadioButton切换到相应的tab标签 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The checked radio button selects the tab by tag and swaps text colors so the active
		// button is white and the other gray.
		switch (checkedId) {
		case R.id.accountRadioBtn:
			this.mTabHost.setCurrentTabByTag(TAB_TAG_ACCOUNT);
			scoreRadioBtn.setTextColor(getResources().getColor(R.color.cgray));
			accountRadioBtn.setTextColor(Color.WHITE);
			break;
		case R.id.scoreRadioBtn:
			this.mTabHost.setCurrentTabByTag(TAB_TAG_SCORE);
			scoreRadioBtn.setTextColor(Color.WHITE);
			accountRadioBtn.setTextColor(getResources().getColor(R.color.cgray));
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			// months is a static field on ChargeMonthActivity, so it is emptied here before
			// leaving. A null list is skipped.
			if(null!=ChargeMonthActivity.months){
				ChargeMonthActivity.months.clear();
			}
			finish();
			break;
		default:
			break;
		}
	}
	
	//加载交费tab标签
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				System.out.println("显示交费选项卡");
				// setContentView happens only here, so nothing is shown until the fee request
				// has finished.
				ChargeTabActivity.this.setContentView(R.layout.activity_chargetab);
				
				btn_back = (Button) findViewById(R.id.btn_back);
				btn_back.setOnClickListener(ChargeTabActivity.this);
				
				// The radio group exists only after setContentView above, so its listener and the
				// tab setup live here rather than in onCreate.
				mainTab = (RadioGroup)findViewById(R.id.main_tab);
				mainTab.setOnCheckedChangeListener(ChargeTabActivity.this);
				// 为每一个Tab标签准备Intent
		        prepareIntent();
		        // 初始化TabHost对象和设置选项卡
		        setupIntent();
		        
		        accountRadioBtn = (RadioButton)findViewById(R.id.accountRadioBtn);
		        scoreRadioBtn = (RadioButton)findViewById(R.id.scoreRadioBtn);
		        // Initial colors mark the first tab added, the term tab, as active: white for it,
		        // gray for the month button.
		        accountRadioBtn.setTextColor(Color.WHITE);
		        scoreRadioBtn.setTextColor(ChargeTabActivity.this.getResources().getColor(R.color.cgray));
				break;
			default:
				break;
			}
		}
	};
	
	//获取最新的交费项目信息
	Runnable getChargeProRunnable = new Runnable() {
		@Override
		public void run() {
			String url = DataConstant.HttpUrl +"Fee/GetEnabledFees/" + sp.getSchGuid();
			String result = NetworkTool.getContent(url);
			// A null result or text containing "NetWorkErr" counts as failure; the lists then stay
			// empty and the tabs are built with empty lists.
			if(null!=result && !result.contains("NetWorkErr")){
				System.out.println("交费选项卡啊啊啊");
				// parseJsonData calls showTabs itself on every path, so this branch needs no call
				// of its own.
				parseJsonData(result);
			} else {
				showTabs();
			}
		}
	};
	
	//获取当前学年(月份)
	Runnable getMonthRunnable = new Runnable() {
		@Override
		public void run() {
			String url = DataConstant.HttpUrl +"Fee/GetMonths/" + sp.getSchGuid();
			// This thread never sends the handler message; the fee thread waits for it through
			// join instead.
			String result = NetworkTool.getContent(url);
			if(null!=result && !result.contains("NetWorkErr")){
				parseMonthData(result);
			}
		}
	};
	
	
	//解析交费项目信息
	public void parseJsonData(String json){
		try {
			JSONArray array = new JSONArray(json);
			// An empty array still shows the tabs, with empty lists.
			if(array.length()>0){
				for (int i = 0; i < array.length(); i++) {
					JSONObject job = new JSONObject(array.getString(i));
					Map<String, Object> termMap = new HashMap<String, Object>();
					Map<String, Object> monthMap = new HashMap<String, Object>();
					int id = job.getInt("id");
					int sort = job.getInt("sort");;
					String feeName = job.getString("feeName");
					Double feeAmount = job.getDouble("feeAmount");
					String feePeriodStr =null;
					int feePeriod = job.getInt("feePeriod");//0:无限制 1：只一次, 2:每年一次, 3:每学期一次, 4:每月一次
					// feePeriodStr stays null for a period outside 0 to 4. Such a fee also matches
					// neither branch below and is dropped.
					if(feePeriod==0){
						feePeriodStr="无限制";
					}
					if(feePeriod==1){
						feePeriodStr="只一次";
					}
					if(feePeriod==2){
						feePeriodStr="每年一次";
					}
					if(feePeriod==3){
						feePeriodStr="每学期一次";
					}
					if(feePeriod==4){
						feePeriodStr="每月一次";
					}
					//向选项卡添加学期项目
					if(feePeriod==0 || feePeriod==1|| feePeriod==2|| feePeriod==3){
						termMap.put("id", id);
						termMap.put("sort", sort);
						termMap.put("feeName", feeName);
						termMap.put("feeAmount", feeAmount);
						termMap.put("feePeriod", feePeriodStr);
						termProList.add(termMap);
						
					}
					if(feePeriod==0 || feePeriod==1|| feePeriod==2|| feePeriod==4){
						//向选项卡添加月份项目
						monthMap.put("id", id);
						monthMap.put("sort", sort);
						monthMap.put("feeName", feeName);
						monthMap.put("feeAmount", feeAmount);
						monthMap.put("feePeriod", feePeriodStr);
						monthProList.add(monthMap);
					}
				}
				//对listMap进行排序
				Collections.sort(termProList,new MapComparator());
				Collections.sort(monthProList,new MapComparator());
				showTabs();
			} else {
				showTabs();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// A bad element partway through the array would leave earlier items in the lists. Both
			// lists are therefore cleared, and the tabs open empty.
			termProList.clear();
			monthProList.clear();
			showTabs();
		}
	}

	private void showTabs() {
		try {
			// Runs on the fee thread, so the wait blocks only that thread. Once join returns,
			// monthList is complete for prepareIntent.
			monthThread.join();
		} catch (InterruptedException e) {
			// If the wait is interrupted, the flag is restored and the message is still sent, so
			// the tabs can open before monthList is complete.
			Thread.currentThread().interrupt();
		}
		// Message 0 is what triggers setContentView and tab setup in the handler.
		handler.sendEmptyMessage(0);
	}
	
	//解析月份信息
	public void parseMonthData(String json){
		try {
			JSONArray array = new JSONArray(json);
			if(array.length()>0){
				for (int i = 0; i < array.length(); i++) {
					JSONObject job = array.getJSONObject(i);
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("Text", job.getString("Text"));
					map.put("Value", job.getInt("Value"));
					monthList.add(map);
				}
			}
		} catch (JSONException e) {
			// Entries added before a malformed element remain in monthList. The tabs still open,
			// because the fee thread is the one that sends the message.
			e.printStackTrace();
		}
	 }

	
	/**自定义的排序类**/  
    public class MapComparator implements Comparator<Map<String, Object>>{  
    	@Override  
    	public int compare(Map<String, Object> o1, Map<String, Object> o2) {  
    		// Orders maps numerically by their int sort value. A map without
    		// "sort" throws NullPointerException here.
    		Integer name1 = (Integer) o1.get("sort");
    		Integer name2 = (Integer) o2.get("sort");
    		// Example: sort 1 against sort 3 returns a negative value, so the map with sort 1
    		// comes first.
    		return name1.compareTo(name2);  
    	}  
    }
}
