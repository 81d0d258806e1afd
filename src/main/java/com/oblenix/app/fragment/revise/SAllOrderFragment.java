/*
 * Shows a paged list of mall orders of one type in a pull-to-refresh DynamicListView, with pages
 * fetched from the server and gathered into one shared list. The fragment is its own refresh and
 * load-more listener. onRefreshOrMore resets or advances PAGEINDEX and calls getData, whose
 * callback replaces or extends the list and switches between the list and the empty-state layout.
 * String events from EventBus schedule a delayed refresh on a Handler. Tapping a row opens the
 * order detail screen for that order.
 */
package com.oblenix.app.fragment.revise;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.oblenix.app.activity.R;
import com.oblenix.app.activity.revise.ReviseOrderDetailActivity;
import com.oblenix.app.adapter.revise.ReviseSOrderNewAdapter;
import com.oblenix.app.adapter.revise.ReviseTerminalStateDialogAdapter;
import com.oblenix.app.model.revise.SOrder;
import com.oblenix.app.model.revise.Terminal;
import com.oblenix.app.util.DynamicListView;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.SharePreferenceUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 
 * @ClassName: SAllOrderFragment
 * @Description: 所有订单
 * 
 */
public class SAllOrderFragment extends BaseFragment implements DynamicListView.DynamicListViewListener {

	private DynamicListView listView;
	private ReviseSOrderNewAdapter myAdapter;
	private Dialog mDialog;
	private LinearLayout noDataLayout;
	private long lastLoadMoreTime = System.currentTimeMillis();
	private SharePreferenceUtil sp;

	/**
	 * PAGEINDEX is the 1-based page to request, PAGESIZE the rows per page, and Num the server's
	 * Total, which onRefreshOrMore compares with the list size to stop paging.
	 */
	private int PAGEINDEX = 1, PAGESIZE = 10, Num = 0, Total;

	/**
	 * The adapter is built over this same list, so changes made in getData appear after
	 * notifyDataSetChanged.
	 */
	private ArrayList<SOrder> list = new ArrayList<>();

	public static SAllOrderFragment getFragment(int type) {
		SAllOrderFragment bf = new SAllOrderFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		bf.setArguments(bundle);
		return bf;
	}

	private int type;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Registered here and unregistered in onDestroyView, so events arrive only while the view
		// exists.
		EventBus.getDefault().register(this);
		sp = new SharePreferenceUtil(getActivity(), "saveUser");
		mDialog = new AlertDialog.Builder(getActivity()).create();
		mDialog.setCanceledOnTouchOutside(false);

		type = getArguments().getInt("type", 1);
		View view = inflater.inflate(R.layout.fragment_s_all_order, container, false);
		listView = (DynamicListView) view.findViewById(R.id.listView);
		noDataLayout = (LinearLayout) view.findViewById(R.id.noDataLayout);
		listView.setDoMoreWhenBottom(false);
		listView.setOnRefreshListener(this);
		listView.setOnMoreListener(this);
		myAdapter = new ReviseSOrderNewAdapter(getActivity(), list);
		listView.setAdapter(myAdapter);
		myAdapter.notifyDataSetChanged();

		if(NetWorkUtil.isNetworkAvailable(getActivity())){
			listView.doRefresh();
		}else{
			showToast("网络无连接");
		}
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Row positions are offset by one: position 0 is ignored, and position n opens
				// list entry n-1. For example, position 3 passes the orderNo and the whole order
				// at index 2.
				if (position > 0) {
					Intent intent = new Intent(getActivity(), ReviseOrderDetailActivity.class);
					intent.putExtra("orderNo", list.get(position - 1).orderNo);
					intent.putExtra("SOrder", (Serializable) list.get(position - 1));
					startActivity(intent);
				}
			}
		});

		return view;
	}

	private void getData() {
		// Example: type 1, page 2 and size 10 give "1/2/10".
		String params = type + "/" + PAGEINDEX + "/" + PAGESIZE;
		NetAPIManager.requestReturnStrGet(getActivity(), "Mall/GetMallOrderList/", params, new DataCallBack() {
			@Override
			public void processData(int paramInt, String paramString, Object paramObject) {
				// Both loading indicators are ended on every reply, success or failure, while the
				// view reference is still set.
				if (listView != null) {
					listView.doneMore();
					listView.doneRefresh();
				}
				if (paramInt == 1 && paramObject != null && listView != null) {
					JSONObject obj = JSON.parseObject((String) paramObject);
					Num = obj.getIntValue("Total");
					String dealList = obj.getString("Rows");
					ArrayList<SOrder> listTemp = (ArrayList<SOrder>) JSON.parseArray(dealList, SOrder.class);
					// Page 1 replaces the list; later pages are appended to it.
					if (PAGEINDEX == 1) {
						list.clear();
					}
					list.addAll(listTemp);
					myAdapter.notifyDataSetChanged();
					// An empty result hides the list and shows noDataLayout in its place.
					if (list.size() == 0) {
						listView.setVisibility(View.GONE);
						noDataLayout.setVisibility(View.VISIBLE);
					} else {
						listView.setVisibility(View.VISIBLE);
						noDataLayout.setVisibility(View.GONE);
					}
				} else if (PAGEINDEX > 1) {
					// A failed page load rolls PAGEINDEX back, so the next load-more asks for the
					// same page again. For example, a failed page 3 leaves PAGEINDEX at 2.
					PAGEINDEX--;
				}
			}
		});
	}

	/**
	 * 订单终端状态Dialog
	 */
	@SuppressLint("NewApi")
	private AlertDialog getDialog(ArrayList<Terminal> list) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialog_BackgroundTransparent);
		View contentView = getActivity().getLayoutInflater().inflate(R.layout.dialog_terminal_state, null);

		ListView listView = (ListView) contentView.findViewById(R.id.listView);
		final TextView text = (TextView) contentView.findViewById(R.id.time);
		final ReviseTerminalStateDialogAdapter myDialogAdapter = new ReviseTerminalStateDialogAdapter(getActivity(), list);
		listView.setAdapter(myDialogAdapter);

		builder.setView(contentView);
		final AlertDialog alertDialog = builder.show();

		// A six-second countdown that ticks each second. Each tick shows the remaining whole
		// seconds by integer division, so 4300 ms shows 4, and onFinish closes the dialog returned
		// below.
		CountDownTimer timer = new CountDownTimer(6000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				text.setText(millisUntilFinished / 1000 + "秒之后自动关闭");
			}

			@Override
			public void onFinish() {
				alertDialog.dismiss();
			}
		};
		timer.start();

		return alertDialog;
	}

	private Handler mHandler = new Handler();
	/**
	 * 收到订单或评论的刷新消息后，延迟刷新列表
	 */
	public void onEventMainThread(String event) {
		// Only these two event strings trigger a refresh; all others are ignored. The 2500 ms
		// delay is posted on mHandler so onDestroyView can cancel it.
		if ("shop_refresh_order".equals(event) || "refresh_s_comment".equals(event)) {
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					listView.doRefresh();
				}
			}, 2500);

		}
	}

	@Override
	public void progressShow(String tips) {// 等待数据
		mDialog.show();
		mDialog.setContentView(R.layout.loading_process_dialog_anim);
		TextView info = (TextView) mDialog.findViewById(R.id.loading_process_dialog_text);
		if (tips != null && tips.length() > 0) {
			info.setText(tips);
			info.invalidate();
		}
	}

	@Override
	public void progressDismiss() {
		mDialog.dismiss();
	}

	@Override
	public boolean onRefreshOrMore(DynamicListView listView, boolean refreshOrMore) {

		// true comes from a pull-to-refresh, false from a load-more at the bottom.
		if (refreshOrMore) {
			PAGEINDEX = 1;
			getData();
			this.listView.hideBottomView();
			this.listView.setIsCanDoMore(true);
		} else {
			// When the loaded count equals the server Total, paging stops: the footer is shown and
			// further load-more is disabled. Example: Total 23 reached through pages of 10, 10 and
			// 3 stops here.
			if (Num == list.size()) {
				this.listView.doneMore();
				this.listView.showBottomView();
				this.listView.setIsCanDoMore(false);
			} else {
				PAGEINDEX++;
				getData();
			}
		}
		return false;
	}

	@Override
	public void onDestroyView() {
		EventBus.getDefault().unregister(this);
		// Drops a pending delayed refresh so it cannot reach listView after the view is gone.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroyView();
	}
}
