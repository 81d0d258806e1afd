/*
 * Lists the teaching plans of one class page by page and merges locally stored records into the
 * first page. getData requests one page by class id, page index and size. On page 1 it also writes
 * the raw reply to a file keyed by the saved class id and puts type-9 records from
 * TempPublishDBHelp ahead of the server rows. dbCount records how many local rows were added, so
 * onRefreshOrMore compares only server rows with the server Total when deciding whether to load
 * more. Tapping a row opens its detail screen by guid unless that guid is "-1".
 */
package com.oblenix.app.fragment.revise;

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
import com.oblenix.app.classes.adapter.TeachPlanAdapter;
import com.oblenix.app.classes.model.TeachPlan;
import com.oblenix.app.classes.view.TeachPlanDetailActivity;
import com.oblenix.app.db.TempPublishDBHelp;
import com.oblenix.app.util.DynamicListView;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.SharePreferenceUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.revise.FileUtil;

import java.util.ArrayList;
import java.util.List;

public class MTeachPlanFragment extends BaseFragment implements DynamicListView.DynamicListViewListener {

	private DynamicListView listView;

	private SharePreferenceUtil sp;

	private TextView noData;

	String curClassGuid;

	// 创建该fragment的工厂模式
	public static MTeachPlanFragment getFragment(String curClassGuid) {
		MTeachPlanFragment bf = new MTeachPlanFragment();
		Bundle bundle = new Bundle();
		bundle.putString("classGuid", curClassGuid);
		bf.setArguments(bundle);
		return bf;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		sp = new SharePreferenceUtil(getActivity(), "saveUser");

		curClassGuid = this.getArguments().getString("classGuid");

		View view = inflater.inflate(R.layout.fragment_m_teach_plan, container, false);
		listView = (DynamicListView) view.findViewById(R.id.listView);
		noData = (TextView) view.findViewById(R.id.noData);
		listView.setDoMoreWhenBottom(false);// 是否滑到底部自动加载
		listView.setOnRefreshListener(this);
		listView.setOnMoreListener(this);
		myAdapter = new TeachPlanAdapter(getActivity(), list);
		listView.setAdapter(myAdapter);
		myAdapter.notifyDataSetChanged();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position > 0) {
					// Row 0 is skipped and position - 1 indexes the list; nothing opens when the
					// list is empty or the row's guid is "-1".
					if (list.size() <= 0 || list.get(position - 1).guid.equals("-1"))
						return;
					Intent intent = new Intent(getActivity(), TeachPlanDetailActivity.class);
					// The plan's guid is passed under the key "diaryGuid".
					intent.putExtra("diaryGuid", list.get(position - 1).guid);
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

	/**
	 * 查看更多变量
	 */
	private long lastLoadMoreTime = System.currentTimeMillis();
	/**
	 * PAGEINDEX counts from 1, PAGESIZE is rows per request, and Num holds the server "Total" once
	 * a non-empty page arrives.
	 */
	private int PAGEINDEX = 1;
	private int PAGESIZE = 10;
	private int Num = 0;
	/**
	 * dbCount is set only when page 1 arrives and is kept across later pages.
	 */
	private int dbCount = 0;
	List<TeachPlan> list = new ArrayList<TeachPlan>();
	private TeachPlanAdapter myAdapter;

	// 获取教学计划列表
	@SuppressWarnings("unchecked")
	private void getData() {
		// With no class id, loading states end and no request is sent.
		if (TextUtils.isEmpty(curClassGuid)) {
			if (listView != null) {
				listView.doneMore();
				listView.doneRefresh();
			}
			return;
		}

		// For example, class "c" on page 2 gives the path "c/2/10".
		String param = curClassGuid + "/" + PAGEINDEX + "/" + PAGESIZE;

		NetAPIManager.requestReturnStrGet(getActivity(), "MyInfo/GetClsPlanList/", param, new DataCallBack() {

			@Override
			public void processData(int code, String tag, Object obj) {
				// A reply that arrives after the view is gone is dropped; otherwise both loading
				// states end before the result is checked.
				if (listView != null) {
				} else
					return;

				listView.doneMore();
				listView.doneRefresh();

				if (code == 1 && obj != null) {
					// Page 1 clears the list so that local and server rows are rebuilt from
					// scratch.
					if (PAGEINDEX == 1) {
						list.clear();
					}

					JSONObject temp = JSON.parseObject((String) obj);
					List<TeachPlan> tempList = JSON.parseArray(temp.getString("Rows"), TeachPlan.class);
					// "Total" counts server rows across all pages and does not include local
					// records.
					int total = temp.getInteger("Total");

					// 缓存教学计划列表
					if (PAGEINDEX == 1) {
						// Only the raw page-1 reply is written, to a file named after
						// sp.getClassGuid() rather than curClassGuid.
						FileUtil.writeFile(getActivity(), (String) obj, sp.getClassGuid() + "/GetClsPlanList");
					}

					// 从本地数据库获取暂存的记录
					TempPublishDBHelp dbHelp = new TempPublishDBHelp();
					// Stored records of type 9 are added on page 1, ahead of the server rows, and
					// counted in dbCount so the paging check can leave them out.
					if (PAGEINDEX == 1) {
						ArrayList<TeachPlan> dblist = dbHelp.getData(getActivity(), 9, TeachPlan.class);
						dbCount = dblist.size();
						list.addAll(dblist);
					}
					list.addAll(tempList);

					// When the list is still empty, noData becomes the empty view and Num keeps
					// its previous value; otherwise Num takes Total and the adapter gets the list.
					if (list.size() == 0)
						listView.setEmptyView(noData);
					else {
						Num = total;
						myAdapter.setList(list);
					}

				} else if (PAGEINDEX > 1) {
					// A failed later page steps the counter back so the next "more" asks for it
					// again.
					PAGEINDEX--;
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
			// The refresh clears Num and the page index; dbCount changes only when the page-1
			// reply arrives.
			Num = 0;
			PAGEINDEX = 1;
			getData();
			listView.hideBottomView();
			listView.setIsCanDoMore(true);
		} else {
			// Once the server rows in the list reach Num, more stays disabled until the next refresh.
			if (Num <= list.size() - dbCount) {
				this.listView.doneMore();
				listView.showBottomView();
				listView.setIsCanDoMore(false);
			} else {
				// For example, 3 local records and Total 25 with 13 rows in the list leave 10
				// server rows, fewer than 25, so page 2 is requested.
				PAGEINDEX++;
				getData();
			}
		}

		return false;
	}

}
