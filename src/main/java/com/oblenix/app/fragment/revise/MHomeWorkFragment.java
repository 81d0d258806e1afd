/*
 * Lists the homework for one class and the saved user, page by page, in a pull-to-refresh list
 * with load-more. onRefreshOrMore drives the paging: a refresh resets PAGEINDEX to 1 and Num to 0,
 * and "more" either advances PAGEINDEX or, once the list holds Num items, stops further loading.
 * getData builds the request path from class id, user guid, page index and page size. Its callback
 * replaces the shared list on page 1 or appends to it on later pages before passing it to the
 * adapter. Tapping a row marks it read locally and opens its detail screen.
 */
package com.oblenix.app.fragment.revise;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.oblenix.app.activity.R;
import com.oblenix.app.classes.adapter.HomeWorkAdapter;
import com.oblenix.app.classes.model.HomeWork;
import com.oblenix.app.classes.view.HomeWorkDetailActivity;
import com.oblenix.app.util.DynamicListView;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.SharePreferenceUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.net.revise.ProgressUtil;

import java.util.ArrayList;

public class MHomeWorkFragment extends BaseFragment implements DynamicListView.DynamicListViewListener {

	String curClassGuid;

	private DynamicListView listView;
	private SharePreferenceUtil sp;
	private Dialog mDialog;
	private int type;
	private TextView noData;

	ProgressUtil progressUtil;

	// 创建该fragment的工厂模式
	public static MHomeWorkFragment getFragment(String curClassGuid) {
		MHomeWorkFragment bf = new MHomeWorkFragment();
		Bundle bundle = new Bundle();
		bundle.putString("classGuid", curClassGuid);
		bf.setArguments(bundle);
		return bf;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		sp = new SharePreferenceUtil(getActivity(), "saveUser");
		mDialog = new AlertDialog.Builder(getActivity()).create();
		mDialog.setCanceledOnTouchOutside(false);

		curClassGuid = this.getArguments().getString("classGuid");

		View view = inflater.inflate(R.layout.fragment_m_homework, container, false);

		listView = (DynamicListView) view.findViewById(R.id.listView);
		noData = (TextView) view.findViewById(R.id.noData);
		listView.setDoMoreWhenBottom(false);// 是否滑到底部自动加载
		listView.setOnRefreshListener(this);
		listView.setOnMoreListener(this);
		// The adapter starts on the shared, empty list, and the callback later passes that same
		// list object through setList.
		myAdapter = new HomeWorkAdapter(getActivity(), list);
		listView.setAdapter(myAdapter);
		myAdapter.notifyDataSetChanged();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row 0 is skipped and items come from the adapter at position - 1; an unread item
				// (isRead 0) is set to 1 and written back first, so the row shows as read without
				// another request.
				if (position > 0) {
					HomeWork homeWork = myAdapter.getItem(position - 1);

					if (homeWork.isRead == 0) {
						homeWork.isRead = 1;
						myAdapter.setHomeWork(position - 1, homeWork);
					}
					Intent intent = new Intent(getActivity(), HomeWorkDetailActivity.class);
					intent.putExtra("homeWork", homeWork);
					startActivity(intent);
				}
			}
		});

		// The first load goes through doRefresh, taking the same route through onRefreshOrMore as
		// a pull-to-refresh.
		if (NetWorkUtil.isNetworkAvailable(getActivity())) {
			listView.doRefresh();
		} else {
			showToast("网络无连接");
		}

		return view;

	}

	// 作业
	ArrayList<HomeWork> list = new ArrayList<>();
	HomeWorkAdapter myAdapter;
	/**
	 * 作业变量
	 */
	private int PAGEINDEX = 1;
	private int PAGESIZE = 10;
	private int Num = 0;
	private long lastLoadMoreTime = System.currentTimeMillis();

	@SuppressWarnings("unchecked")
	private void getData() {
		// Both the class id and the saved user guid are required; without either, loading states
		// end and no request is sent.
		if (TextUtils.isEmpty(curClassGuid) || TextUtils.isEmpty(sp.getGuid())) {
			if (listView != null) {
				listView.doneMore();
				listView.doneRefresh();
			}
			return;
		}

		// For example, class "c", user "u" and page 2 give the path "c/u/2/10".
		String param = curClassGuid + "/" + sp.getGuid() + "/" + PAGEINDEX + "/" + PAGESIZE;

		NetAPIManager.requestReturnStrGet(getActivity(), "Hhomework/GetHhomeworkPage/", param, new DataCallBack() {

			@Override
			public void processData(int code, String tag, Object obj) {

				if (code == 1 && obj != null) {
					// The reply is an object whose "Total" must be a numeric string and whose
					// "Rows" holds this page's items.
					JSONObject temp = JSON.parseObject((String) obj);
					Num = Integer.parseInt(temp.getString("Total"));

					ArrayList<HomeWork> tempList = (ArrayList<HomeWork>) JSON.parseArray(temp.getString("Rows"),
							HomeWork.class);

					// Page 1 replaces the list and later pages append; with Total 25 the third
					// page brings the list to 25 and shows the no-more toast.
					if (PAGEINDEX == 1) {
						if (list.size() > 0) {
							list.clear();
						}
						list.addAll(tempList);
					} else {
						list.addAll(tempList);
						if (list.size() == Num) {
							showToast("暂无更多数据");
						}
					}

					if (myAdapter == null) {
						myAdapter = new HomeWorkAdapter(getActivity(), list);
						listView.setAdapter(myAdapter);
					} else {
						myAdapter.setList(list);
					}

					listView.doneRefresh();
					listView.doneMore();

				} else {
					// On failure the page counter steps back so the next "more" asks for the same
					// page again; page 1 is never decremented.
					if (PAGEINDEX > 1) {
						PAGEINDEX--;
					}
					if (listView != null) {
						// noData becomes the list's empty view.
						listView.setEmptyView(noData);
						listView.doneMore();
						listView.doneRefresh();
					}
				}
			}
		});
	}

	/**
	 * Sets the new class id and starts a refresh through the list view, which needs onCreateView
	 * to have run.
	 */
	public void refresh(String curClassGuid) {
		this.curClassGuid = curClassGuid;
		listView.doRefresh();
	}

	@Override
	public boolean onRefreshOrMore(DynamicListView dynamicListView, boolean isRefresh) {
		if (isRefresh) {
			// The refresh clears Num, so the "more" check refuses loading until the page-1 reply
			// sets Total.
			Num = 0;
			PAGEINDEX = 1;
			getData();
			listView.hideBottomView();
			listView.setIsCanDoMore(true);
		} else {
			// For example, Num 25 with 25 items disables load-more and shows the bottom view,
			// while Num 25 with 20 items requests page 3.
			if (Num <= list.size()) {
				this.listView.doneMore();
				listView.showBottomView();
				listView.setIsCanDoMore(false);
			} else {
				PAGEINDEX++;
				getData();
			}
		}

		return false;
	}

}
