/*
 * Searches mall goods by keyword or category and shows them in a list that supports
 * pull-to-refresh and load-more. Three runnables run on new background threads. Each sets
 * pageIndex and pageSize, builds the request body in jsonData from those fields plus findStr and
 * typeGuid, posts it, and passes the response to parseJsonData. parseJsonData rebuilds goodsList
 * and stores Total in Constant.Num. The UI changes only in handler, which creates or updates the
 * adapter and ends the list's refresh or load-more state. A "flag" extra of 1 skips the first
 * query until the user searches.
 */
package com.oblenix.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.oblenix.app.adapter.GoodsListViewAdapter;
import com.oblenix.app.model.GoodsInfo;
import com.oblenix.app.network.NetworkTool;
import com.oblenix.app.util.Calculation;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.DataConstant;
import com.oblenix.app.util.DynamicListView;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商城查找
 */
public class ShopMallFindActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener,
		DynamicListView.DynamicListViewListener {
	private Button btn_back;
	private EditText findET;
	private ImageButton findBtn;
	private DynamicListView lv_main;
	/**
	 * Page offset from Constant.PAGEINDEX for the next load-more. The first query and each refresh
	 * set it to 1, and each usable load-more response adds one, so successive loads ask for
	 * PAGEINDEX+1, then PAGEINDEX+2.
	 */
	int flag = 1;
	/**
	 * Both values are set by each runnable just before it calls jsonData, which reads them.
	 */
	int pageIndex = 0;
	int pageSize = 0;
	/**
	 * Stays empty until the find button is pressed, so a query opened from a category sends an
	 * empty name.
	 */
	private String findStr = "";
	private String typeGuid;// 商品分类ID
	/**
	 * Read from the "flag" extra; 1 means no initial query.
	 */
	private int mFlag = 0;

	private List<GoodsInfo> goodsList;
	private GoodsListViewAdapter adapter;
	/**
	 * Message codes posted from the worker threads and handled on handler.
	 */
	private static final int GOODS_OK = 1;
	private static final int GOODS_EMPTY = 2;
	private static final int GOODS_ERR = 3;
	private static final int GOODS_REFRESH = 4;
	private static final int GOODS_LOADING = 5;
	private static final int NETWORK_ERR = 6;//网络请求失败

	private SharePreferenceUtil sp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopmall_find);
		initView();
		initData();
	}

	@Override
	public void initView() {
		btn_back = (Button) findViewById(R.id.btn_back);
		findET = (EditText) findViewById(R.id.findET);
		findBtn = (ImageButton) findViewById(R.id.findBtn);
		lv_main = (DynamicListView) findViewById(R.id.lv_main);
		lv_main.setDoMoreWhenBottom(false);
		lv_main.setOnRefreshListener(this);
		lv_main.setOnMoreListener(this);
		lv_main.setOnItemClickListener(this);

		btn_back.setOnClickListener(this);
		findBtn.setOnClickListener(this);
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(findET.getWindowToken(), 0); //强制隐藏键盘
	}

	@Override
	public void initData() {
		sp = getSharePreferenceUtil();
		// A missing extra gives 0, so the category query runs.
		mFlag = getIntent().getIntExtra("flag", 0);
		if (mFlag != 1) {
			typeGuid = getIntent().getStringExtra("typeGuid");
			new Thread(runnable).start();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			this.finish();
			break;

		case R.id.findBtn:
			findStr = findET.getText().toString();
			// Android's JSONObject.put removes a key when given a null value, so a keyword search
			// sends no typeGuid and is not limited to the opening category.
			typeGuid = null;
			new Thread(runnable).start();
			break;
		}
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, the main
	 * thread, so every adapter and list change below runs there.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Only the first-page query posts this, through parseJsonData with h_flag 0, so it
			// replaces what is shown.
			case GOODS_OK: {
				if (adapter == null) {
					adapter = new GoodsListViewAdapter(context, goodsList);
					lv_main.setAdapter(adapter);
				} else {
					adapter.setGoodsList(goodsList);
				}

				progressDismiss();
				break;
			}

			case GOODS_EMPTY:
				// The toast appears only when nothing is on screen: an empty load-more page after
				// rows are shown stays silent.
				if (adapter == null || adapter.getCount() == 0) {
					showToast("暂无数据");
				}
				progressDismiss();
				break;

			case GOODS_ERR:
				showToast("数据加载失败");
				progressDismiss();
				break;

			case NETWORK_ERR:
				progressDismiss();
				if (NetWorkUtil.isNetworkAvailable(context)) {
					showToast("数据请求失败，稍后重试");
				} else {
					showToast("网络无连接");
				}
				// Either runnable can post this message, so both the refresh and the load-more
				// indicators are ended.
				lv_main.doneRefresh();
				lv_main.doneMore();
				break;

			case GOODS_REFRESH:
				if (adapter != null) {
					// After an empty refresh page, parseJsonData leaves goodsList unchanged, so
					// the previous rows are set again.
					adapter.setGoodsList(goodsList);
				} else if (goodsList != null) {
					adapter = new GoodsListViewAdapter(ShopMallFindActivity.this, goodsList);
					lv_main.setAdapter(adapter);
				}
				lv_main.doneRefresh();
				break;

			case GOODS_LOADING:
				if (adapter != null) {
					// Constant.Num holds the last response's Total. With Total 25 and 20 rows
					// shown, a 5-row page is appended to reach 25. The next load-more then shows
					// the toast and drops its page.
					if (adapter.getCount() >= Constant.Num) {
						showToast("没有更多数据");
					} else {
						adapter.addGoodsList(goodsList);
					}
				} else if (goodsList != null) {
					adapter = new GoodsListViewAdapter(ShopMallFindActivity.this, goodsList);
					lv_main.setAdapter(adapter);
				}
				lv_main.doneMore();
				break;
			}

		}
	};

	Runnable runnable = new Runnable() {
		public void run() {
			// Used for the initial load and for each search. It always asks for the first page.
			String url = DataConstant.HttpUrl + "Mall/GetSearchActive";
			// Always requests the first page; a null result or one containing "false" anywhere
			// posts NETWORK_ERR.
			pageIndex = Constant.PAGEINDEX;
			pageSize = Constant.PAGESIZE;
			String result = NetworkTool.postDataClient(url, jsonData());
			System.out.println("商品数据：" + result);
			if (result != null && !result.contains("false")) {
				// h_flag 0 lets the parser post GOODS_OK or GOODS_EMPTY itself.
				parseJsonData(result, 0, 1);
				flag = 1;
			} else {
				handler.sendEmptyMessage(NETWORK_ERR);
			}
		}
	};

	/**
	 * 将数据JSON化
	 */
	public String jsonData() {
		// Reads sp, so initData must have run before any runnable starts.
		JSONObject job = new JSONObject();
		try {
			job.put("role", sp.getRole());
			job.put("name", findStr);
			job.put("typeGuid", typeGuid);
			job.put("pageIndex", pageIndex);
			job.put("pageSize", pageSize);
			job.put("schGuid", sp.getSchGuid());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return job.toString();
	}

	/**
	 * h_flag 0 posts GOODS_OK itself; other values leave the message to the caller. Empty Rows
	 * always posts GOODS_EMPTY; with h_flag 0 it first empties goodsList and posts GOODS_OK,
	 * otherwise goodsList is left as it was.
	 */
	public void parseJsonData(String data, int h_flag, int i_flag) {
		try {
			JSONObject jsonObject = new JSONObject(data);
			JSONArray jsonArray = new JSONArray(jsonObject.get("Rows")
					.toString());
			int num = Integer.parseInt(jsonObject.get("Total").toString());
			// Stored globally for the GOODS_LOADING check in handler.
			Constant.Num = num;
			if (jsonArray.length() > 0) {
				// A fresh list per call, so the handler gets only this page's rows.
				goodsList = new ArrayList<GoodsInfo>();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jObject = new JSONObject(jsonArray.get(i)
							.toString());
					String guid = jObject.getString("guid");
					String img = jObject.getString("img");
					String intro = jObject.getString("intro");
					Double price = Double.parseDouble(jObject
							.getString("price"));
					Double oldPrice = Double.parseDouble(jObject
							.getString("oldprice"));
					String name = jObject.getString("name");
					int buyCount = jObject.getInt("buyCount");// 购买数量
					GoodsInfo goodsInfo = new GoodsInfo(guid, img, intro,
							price, oldPrice, name, buyCount);
					goodsList.add(goodsInfo);
				}
				if (h_flag == 0) {
					handler.sendEmptyMessage(GOODS_OK);
				}
			} else {
				if (h_flag == 0) {
					goodsList = new ArrayList<GoodsInfo>();
					handler.sendEmptyMessage(GOODS_OK);
				}
				handler.sendEmptyMessage(GOODS_EMPTY);
			}
		} catch (JSONException e) {
			// A missing key or malformed value ends parsing, and goodsList keeps only the rows
			// read before it.
			handler.sendEmptyMessage(GOODS_ERR);
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(context, ShopMallGoodsInfoActivity.class);
		// The adapter is indexed at position minus one, so list row 1 opens the first goods item.
		intent.putExtra("goodsGuid", adapter.getItem(position - 1).getGuid());
		context.startActivity(intent);
	}

	/**
	 * 下拉刷新
	 */
	Runnable downRefreshRunnable = new Runnable() {

		@SuppressWarnings("static-access")
		@Override
		public void run() {
			Calculation.calculate(2);
			String url = DataConstant.HttpUrl + "Mall/GetSearchActive";
			pageIndex = Constant.PAGEINDEX;
			pageSize = Constant.PAGESIZE;
			String result = NetworkTool.postDataClient(url, jsonData());
			// Refresh needs a non-null result without "false"; load-more below needs a non-null
			// result without "NetWorkErr".
			if (result != null && !result.contains("false")) {
				// h_flag 1 stops the parser from posting GOODS_OK. GOODS_REFRESH still follows,
				// even after GOODS_EMPTY for an empty page.
				parseJsonData(result, 1, 1);
				flag = 1;
				handler.sendEmptyMessage(GOODS_REFRESH);
			} else {
				handler.sendEmptyMessage(NETWORK_ERR);
			}
		}
	};

	/**
	 * 加载更多
	 */
	Runnable uploadRunnable = new Runnable() {

		@SuppressWarnings("static-access")
		@Override
		public void run() {
			Calculation.calculate(2);
			String url = DataConstant.HttpUrl + "Mall/GetSearchActive";
			// flag is advanced only after a non-null response without "NetWorkErr", so a failed
			// page is requested again next time.
			pageIndex = Constant.PAGEINDEX + flag;
			pageSize = Constant.PAGESIZE;
			String result = NetworkTool.postDataClient(url, jsonData());
			if (result != null && !(result.contains("NetWorkErr"))) {
				// Starting from an empty list means an empty page appends nothing instead of
				// adding the previous page again.
				goodsList = new ArrayList<GoodsInfo>();
				parseJsonData(result, 1, 0);
				flag++;
				handler.sendEmptyMessage(GOODS_LOADING);
			}else{
				handler.sendEmptyMessage(NETWORK_ERR);
			}
		}
	};

	@Override
	public boolean onRefreshOrMore(DynamicListView dynamicListView,
			boolean isRefresh) {
		// isRefresh picks the pull-down runnable; otherwise the load-more runnable runs. Each call
		// starts its own thread.
		if (isRefresh) {
			new Thread(downRefreshRunnable).start();
		} else {
			new Thread(uploadRunnable).start();
		}
		return false;
	}

}
