/*
 * Shows the parcels from the "orderBodyList" extra at once and fills in their traces when the
 * single network reply arrives. The adapter holds the same traceDataList instance that the reply
 * is added to, so appending and notifying redraws the cards. A missing extra becomes an empty
 * list, which shows the no-data view and sends no request.
 */
package com.oblenix.app.activity.revise;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.adapter.revise.OrderTraceDetailAdapter;
import com.oblenix.app.model.revise.OrderTraceData;
import com.oblenix.app.model.revise.SOrderBody;
import com.oblenix.app.util.DataConstant;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 物流详情 (order row ▸ 查看物流): one card per parcel of "orderBodyList" (goods grouped by courier
 * number "company:number"), with the traces of every parcel from MallInfo/QueryOrderTrace.
 */
public class ReviseOrderTraceDetailActivity extends BaseActivity implements View.OnClickListener {

	private ArrayList<SOrderBody> orderBodyList;
	private final List<OrderTraceData> traceDataList = new ArrayList<OrderTraceData>();
	private RecyclerView recyclerView;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screensa_order_trace_detail);
		orderBodyList = (ArrayList<SOrderBody>) getIntent().getSerializableExtra("orderBodyList");
		if (orderBodyList == null) {
			orderBodyList = new ArrayList<SOrderBody>();
		}
		initView();
		initData();
	}

	@Override
	protected void initView() {
		super.initView();
		findViewById(R.id.left).setOnClickListener(this);
		// Decided only from the extra, before any trace arrives.
		findViewById(R.id.noData).setVisibility(orderBodyList.isEmpty() ? View.VISIBLE : View.GONE);
		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		recyclerView.setLayoutManager(new LinearLayoutManager(context));
		recyclerView.setAdapter(new OrderTraceDetailAdapter(context, orderBodyList, traceDataList));
	}

	/** Asks for the traces of all parcels at once: the reply is one OrderTraceData per number. */
	@Override
	protected void initData() {
		StringBuilder numbers = new StringBuilder();
		for (SOrderBody body : orderBodyList) {
			if (!TextUtils.isEmpty(body.courierNumber)) {
				// Numbers are joined with commas in list order, and parcels without a number are
				// skipped. Bodies with "a:1", "" and "b:2" give "a:1,b:2".
				numbers.append(numbers.length() > 0 ? "," : "").append(body.courierNumber);
			}
		}
		// With no courier number at all nothing is requested, and the cards stay without traces.
		if (numbers.length() == 0) {
			return;
		}
		if (!NetWorkUtil.isNetworkAvailable(context)) {
			showToast("网络无连接");
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("courierNumber", numbers.toString());
		NetAPIManager.requestReturnStrPost(context, DataConstant.queryOrderTrace, params, new DataCallBack() {
			@Override
			public void processData(int code, String tag, Object obj) {
				if (code == 1 && obj != null) {
					// The reply must be a JSON array of OrderTraceData. It is appended rather than
					// replaced, since initData runs once from onCreate.
					List<OrderTraceData> list = JSON.parseArray(obj.toString(), OrderTraceData.class);
					if (list != null) {
						traceDataList.addAll(list);
						recyclerView.getAdapter().notifyDataSetChanged();
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.left) {
			onBackPressed();
		}
	}
}
