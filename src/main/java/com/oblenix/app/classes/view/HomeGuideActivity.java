/*
 * Shows the current class's home-guide entries in a pull-to-refresh list and opens a detail screen
 * for a tapped entry. onCreate binds views and registers with EventBus before initData attaches an
 * empty adapter and triggers a refresh. The list calls onRefreshOrMore, which loads the entries
 * for the stored class guid and replaces the shared list, and a posted "addHomeGuidReview" string
 * refreshes it again.
 */
package com.oblenix.app.classes.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.classes.adapter.HomeGuideAdapter;
import com.oblenix.app.classes.model.HomeGuide;
import com.oblenix.app.util.DynamicListView;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class HomeGuideActivity extends BaseActivity implements DynamicListView.DynamicListViewListener{

	@Bind(R.id.title)
	TextView mTitle;

	@Bind(R.id.left)
	Button mLeft;

	@Bind(R.id.noData)
	TextView noData;

	@Bind(R.id.right)
	Button mRight;

	@Bind(R.id.listView)
	DynamicListView listView;

	/**
	 * Shared with the adapter and read by the item click handler; each load replaces its contents
	 * in place.
	 */
	List<HomeGuide> list;

	HomeGuideAdapter myAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_guide);
		ButterKnife.bind(this);
		// Registering is what lets onEventMainThread receive posts; onDestroy unregisters.
		EventBus.getDefault().register(this);
		initView();
		initData();
	}

	@Override
	protected void initData() {
		super.initData();
		list = new ArrayList<>();
		myAdapter = new HomeGuideAdapter(context,list);
		listView.setAdapter(myAdapter);
		// Without a network nothing is requested and the empty list stays on screen.
		if (NetWorkUtil.isNetworkAvailable(context))
			listView.doRefresh();
		else
			showToast("网络无连接");
	}

	@Override
	protected void initView() {
		super.initView();
		mTitle.setText("点评");
		mRight.setText("写计划");
		mRight.setVisibility(View.GONE);
		listView.setDoMoreWhenBottom(false);//是否在滑到底部时自动加载更多
		listView.setOnRefreshListener(this);//刷新的响应.
		//加载更多的响应.
		listView.setOnMoreListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is not a data row here; row n maps to list index n-1, so tapping
				// position 3 opens list.get(2).
				if (position > 0) {
					Intent intent = new Intent(context, HomeGuideDetailActivity.class);
					intent.putExtra("guid", list.get(position - 1).guid);
					intent.putExtra("name", list.get(position - 1).name);
					startActivity(intent);
				}
			}
		});
	}

	@OnClick({R.id.left})
	public void OnClick(View v) {
		switch (v.getId()) {
			case R.id.left:
				onBackPressed();
				break;
		}
	}

	/**
	 * Runs on the main thread for String events posted to the default EventBus; strings other than
	 * this one are ignored.
	 */
	public void onEventMainThread(String msg){
		if ("addHomeGuidReview".equals(msg)){
			listView.doRefresh();
		}
	}

	private void getAllHomeGuide() {
		// Only an empty class guid takes this branch, since the path literal is non-empty; the
		// list then just ends its refresh and load-more states.
		if (TextUtils.isEmpty("ClassInfo/GetStudentHomeGluid/") || TextUtils.isEmpty(sp.getClassGuid())) {
			if (listView != null) {
				listView.doneRefresh();
				listView.doneMore();
			}
		} else {
			NetAPIManager.requestReturnStrGet(context, "ClassInfo/GetStudentHomeGluid/", sp.getClassGuid(), new DataCallBack() {
				@Override
				public void processData(int paramInt, String paramString, Object paramObject) {
					// Indicators are closed before the result is checked, so they stop on failed
					// responses too.
					if (listView != null) {
						listView.doneRefresh();
						listView.doneMore();
					}
					if (paramInt == 1){
						if (paramObject != null) {
							List<HomeGuide> datas = JSON.parseArray(((String) paramObject), HomeGuide.class);
							// Clearing before adding replaces the old entries, so repeated
							// refreshes do not duplicate rows.
							list.clear();
							list.addAll(datas);
							myAdapter.notifyDataSetChanged();
							if (noData != null) {
								if (list.size() > 0)
									noData.setVisibility(View.GONE);
								else
									noData.setVisibility(View.VISIBLE);
							}
						}
					}
				}
			});
		}
	}

	/**
	 * 刷新资源或加载更多
	 * @param dynamicListView :刷新或加载更多的view.
	 * @param isRefresh 是否刷新.
	 */
	@Override
	public boolean onRefreshOrMore(DynamicListView dynamicListView, boolean isRefresh) {
		if (isRefresh){
			getAllHomeGuide();
		}else{
			// Load-more fetches nothing here and only closes its indicator.
			listView.doneMore();
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
