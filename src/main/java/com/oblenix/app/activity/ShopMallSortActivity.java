/*
 * Lists mall goods categories fetched from the server and opens ShopMallFindActivity for the
 * tapped one. initData starts a thread running sortRunnable, which fetches Mall/GetMallTypes and
 * hands the reply to parseJsonData. That method fills sortList and reports through handler, which
 * builds the adapter on the UI thread. sortList is filled on the worker thread and handed to an
 * adapter only after SORT_OK.
 */
package com.oblenix.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.oblenix.app.activity.R;
import com.oblenix.app.adapter.GoodsSortAdapter;
import com.oblenix.app.network.NetworkTool;
import com.oblenix.app.util.DataConstant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopMallSortActivity extends BaseActivity implements 
		View.OnClickListener, AdapterView.OnItemClickListener {
	private Button btn_back;
	private ListView sortListView;
	
	private GoodsSortAdapter adapter;
	
	/**
	 * Message codes sent from the worker thread to handler.
	 */
	public static final int SORT_OK = 100;
	public static final int SORT_EMPTY = 101;
	public static final int SORT_ERR = 102;
	
	/**
	 * Each map holds one category's guid, name and int num.
	 */
	private List<Map<String, Object>> sortList = new ArrayList<Map<String,Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopmall_sort);
		setSwipeBackEnable(false);
		initView();
		initData();
	}

	@Override
	public void initView() {
		btn_back = (Button) findViewById(R.id.btn_back);
		sortListView = (ListView) findViewById(R.id.sortListView);
		
		sortListView.setOnItemClickListener(this);
		btn_back.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void initData() {
		// 从服务器获取商品类别
		new Thread(sortRunnable).start();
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
	
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SORT_OK:
				// 列表适配器
				adapter = new GoodsSortAdapter(context, sortList);
				sortListView.setAdapter(adapter);
				break;
			case SORT_EMPTY:
				showToast("暂无数据");
				break;
			case SORT_ERR:
				showToast("网络不给力，请稍后重试");
				break;
			}
		}
	};
	
	Runnable sortRunnable = new Runnable() {
		@Override
		public void run() {
			String url = DataConstant.HttpUrl + "Mall/GetMallTypes";
			String result = NetworkTool.getContent(url);
			// 返回内容含NetWorkErr时表示网络错误
			if (result != null && !result.contains("NetWorkErr")) {
				parseJsonData(result);
			} else {
				handler.sendEmptyMessage(SORT_ERR);
			}
		}
	};
	
	/**
	 * Expects a JSON array of objects with guid, name and an int num; malformed text or a missing
	 * key sends SORT_ERR, and an empty array sends SORT_EMPTY and leaves the list as it was.
	 */
	public void parseJsonData(String str) {
		try {
			JSONArray array = new JSONArray(str);
			if (array.length() > 0) {
				// Old entries are cleared so a second load does not append duplicates.
				if (sortList != null) {
					if (sortList.size() > 0) {
						sortList.clear();
					}
				} else {
					sortList = new ArrayList<Map<String,Object>>();
				}
				for (int i = 0; i < array.length(); i++) {
					final JSONObject job = array.getJSONObject(i);
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("guid", job.getString("guid"));
					map.put("name", job.getString("name"));
					map.put("num", job.getInt("num"));
					sortList.add(map);
				}
				handler.sendEmptyMessage(SORT_OK);
			} else {
				handler.sendEmptyMessage(SORT_EMPTY);
			}
		} catch (JSONException e) {
			handler.sendEmptyMessage(SORT_ERR);
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// 跳到列表界面，根据guid(类别唯一识别码)查找一下当前类别下的商品
		Intent intent = new Intent(ShopMallSortActivity.this, ShopMallFindActivity.class);
		// The tapped row's guid is passed as typeGuid so the next screen can look up goods of that
		// category.
		intent.putExtra("typeGuid", adapter.getItem(position).get("guid").toString());
		startActivity(intent);
	}
}
