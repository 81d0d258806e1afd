/*
 * Shows one unpaged list of entries for a class, fetched by class id, and opens an entry's detail
 * screen with its guid and name when tapped. A refresh runs getData, which clears and refills the
 * shared list in place and notifies the adapter. A "more" request only closes the list's loading
 * states. The class id comes from the fragment arguments or from refresh(String).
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
import com.oblenix.app.activity.R;
import com.oblenix.app.classes.adapter.HomeGuideAdapter;
import com.oblenix.app.classes.model.HomeGuide;
import com.oblenix.app.classes.view.HomeGuideDetailActivity;
import com.oblenix.app.util.DynamicListView;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.SharePreferenceUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;

import java.util.ArrayList;
import java.util.List;

public class MTeacherCommentFragment extends BaseFragment implements DynamicListView.DynamicListViewListener {

	private DynamicListView listView;
	private SharePreferenceUtil sp;
	private Dialog mDialog;
	private TextView noData;

	String curClassGuid;

	// 创建该fragment的工厂模式
	public static MTeacherCommentFragment getFragment(String curClassGuid) {
		MTeacherCommentFragment bf = new MTeacherCommentFragment();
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

		View view = inflater.inflate(R.layout.fragment_m_teacher_comment, container, false);
		listView = (DynamicListView) view.findViewById(R.id.listView);
		noData = (TextView) view.findViewById(R.id.noData);
		listView.setDoMoreWhenBottom(false);// 是否滑到底部自动加载
		listView.setOnRefreshListener(this);
		listView.setOnMoreListener(this);
		listView.removeFooterView();
		// The adapter holds the same list object that getData later clears and refills, so
		// notifyDataSetChanged is enough to show new data.
		myAdapter = new HomeGuideAdapter(getActivity(), list);
		listView.setAdapter(myAdapter);
		myAdapter.notifyDataSetChanged();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row 0 is skipped and position - 1 indexes the list; both the guid and the name
				// of that entry go to the detail screen.
				if (position > 0) {
					Intent intent = new Intent(getActivity(), HomeGuideDetailActivity.class);
					intent.putExtra("guid", list.get(position - 1).guid);
					intent.putExtra("name", list.get(position - 1).name);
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

	List<HomeGuide> list = new ArrayList<HomeGuide>();
	HomeGuideAdapter myAdapter;

	private void getData() {
		// listView is used here without a null check, so this relies on onCreateView having set
		// it.
		if (TextUtils.isEmpty(curClassGuid)) {
			listView.doneRefresh();
			listView.doneMore();
			return;
		}

		// The class id is the only path parameter, and the reply string is parsed as a JSON array
		// of entries.
		NetAPIManager.requestReturnStrGet(getActivity(), "ClassInfo/GetStudentHomeGluid/", curClassGuid,
				new DataCallBack() {

					@Override
					public void processData(int code, String tag, Object obj) {
						// A reply that arrives after the view is gone is dropped; otherwise
						// loading states end first.
						if (listView != null) {
						} else
							return;

						listView.doneRefresh();
						listView.doneMore();

						// On a failed reply nothing changes and the entries already shown stay.
						if (code == 1 && obj != null) {
							ArrayList<HomeGuide> homeGuide = (ArrayList<HomeGuide>) JSON.parseArray((String) obj,
									HomeGuide.class);
							// The list is replaced when entries come back. An empty reply
							// clears what is shown and sets noData as the empty view.
							if (homeGuide.size() > 0) {
								list.clear();
								list.addAll(homeGuide);
								myAdapter.notifyDataSetChanged();
							} else {
								list.clear();
								myAdapter.notifyDataSetChanged();
								listView.setEmptyView(noData);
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
	public boolean onRefreshOrMore(DynamicListView listView, boolean isRefresh) {
		// Only a refresh reaches the server; false is returned in both cases.
		if (isRefresh) {
			getData();
		} else {
			this.listView.doneMore();
			this.listView.doneRefresh();
		}

		return false;
	}

}
