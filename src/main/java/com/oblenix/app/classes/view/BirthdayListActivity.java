/*
 * Shows this month's birthdays for the whole school or for the user's class, and opens a session
 * screen for a tapped entry. onCreate binds views, sets up the refreshable list and an empty list
 * with its adapter, then refreshes if the network is up. Each refresh calls getStudentBirthday.
 * Its callback orders the server's entries around today's date and refills the shared list.
 * Loading more is switched off.
 */
package com.oblenix.app.classes.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.activity.revise.ReviseSessionNew2Activity;
import com.oblenix.app.classes.adapter.BirthdayListAdapter;
import com.oblenix.app.classes.model.Birthday;
import com.oblenix.app.util.DynamicListView;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.revise.SortBirthdaySecondUtil;
import com.oblenix.app.util.revise.SortBirthdayUtil;
import com.oblenix.app.util.revise.RoleType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * 生日列表
 */
public class BirthdayListActivity extends BaseActivity implements DynamicListView.DynamicListViewListener{

	@Bind(R.id.listView) DynamicListView listView;
	@Bind(R.id.noData) TextView noData;
	@Bind(R.id.left) Button mLeft;
	@Bind(R.id.title) TextView mTitle;
	@Bind(R.id.right) Button mRight;
	BirthdayListAdapter myAdapter;
	private String type;
	private int clickPosition;
	private Birthday birthday;
	/**
	 * Formatted once, when the activity is created, as month and day such as 03-15. It is compared
	 * both as text and as the number MMdd.
	 */
	private String today = new SimpleDateFormat("MM-dd").format(new Date());
	private SortBirthdayUtil sort1=new SortBirthdayUtil();
	private SortBirthdaySecondUtil sort2=new SortBirthdaySecondUtil();
	List<Birthday> list;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_birthday_list);
		// Binding must come before initView, which uses the bound views. initData must run before
		// the refresh so the callback has a list and adapter to fill.
		ButterKnife.bind(this);
		initView();
		initData();
		if (NetWorkUtil.isNetworkAvailable(context)) {
			listView.doRefresh(); // 刷新
		}else {
			showToast("网络无连接");
		}
	}


	@Override
	protected void initView() {
		super.initView();
		listView.setDoMoreWhenBottom(false);
		listView.setOnRefreshListener(this);
		listView.setOnMoreListener(this);
		listView.setIsCanDoMore(false);
		mTitle.setText("本月");
		mRight.setVisibility(View.GONE);
		if(sp.getRole()==RoleType.PRINCIPAL){
		noData.setText("本月无过生日的老师和幼儿");
		}else{
		noData.setText("本月无过生日幼儿");
		}
	}

	private View.OnClickListener myListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The clicked view's tag must hold the entry's position as an Integer. The entry at
			// that position, plus the current user's guid and name, goes to the session screen.
			clickPosition = (Integer) v.getTag();
			birthday = myAdapter.getItem(clickPosition);
			Intent intent=new Intent(context, ReviseSessionNew2Activity.class);
			intent.putExtra("targetUserGuid",birthday.guid);
			intent.putExtra("targetUserName",birthday.name);
			intent.putExtra("targetUserHead",birthday.headurl);
			intent.putExtra("reciveUserGuid",sp.getGuid());
			intent.putExtra("reciveUserName",sp.getName());
			intent.putExtra("birthFlag","birthday");
			startActivity(intent);
		}
	};

	@Override
	protected void initData() {
		super.initData();
		list=new ArrayList<>();
		myAdapter=new BirthdayListAdapter(context,list);
		listView.setAdapter(myAdapter);
		myAdapter.setOnClickListener(myListener);
		// Null, or any value other than school, makes getStudentBirthday query the class endpoint.
		type=getIntent().getStringExtra("type");

	}

	@OnClick({  R.id.left})
	public void OnClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			onBackPressed();
			break;
		}
	}

	/**
	 * 获取全校或本班的生日列表：今天过生日的在前，其后是本月晚于今天的，最后是早于今天的
	 */
	public void getStudentBirthday() {
		String requestStr;
		String request;
		// The school endpoint takes an empty argument. The class endpoint appends the user's class
		// guid to the path.
		if("school".equals(type)){
			requestStr="ClassInfo/GetSchBirthday";
			request="";
		}else{
			requestStr="ClassInfo/GetStudentBirthday/";
			request=sp.getClassGuid();
		}
		NetAPIManager.requestReturnStrGet(context, requestStr,request, new DataCallBack() {
			@Override
			public void processData(int what, String url, Object obj) {
				// The view fields are null after onDestroy unbinds, so a late response skips these
				// calls. The refresh ends before the result is checked, even on failure.
				if (listView != null) {
					listView.doneMore();
					listView.doneRefresh();
				}

				// The list is replaced only when what is 1 and a body came back. Otherwise the old
				// entries and the empty-state text stay as they were.
				if (what == 1&&obj!=null) {
					String birthDay = (String) obj;
					ArrayList<Birthday> birthdays= (ArrayList<Birthday>) JSON.parseArray(birthDay, Birthday.class);
					ArrayList<Birthday> todayList=new ArrayList<>();
					ArrayList<Birthday> afterList=new ArrayList<>();
					ArrayList<Birthday> beforeList=new ArrayList<>();
					for (Birthday birthday:birthdays){
						if(birthday.birthdayTimeStr.equals(today)){
							todayList.add(birthday);
						}else if(Integer.parseInt(birthday.birthdayTimeStr.replace("-",""))
								>Integer.parseInt(today.replace("-",""))){
							beforeList.add(birthday);
							Collections.sort(beforeList, sort2);
						}else if(Integer.parseInt(birthday.birthdayTimeStr.replace("-",""))
								<Integer.parseInt(today.replace("-",""))){
							afterList.add(birthday);
							Collections.sort(afterList, sort1);
						}
					}
					// Refills in place the list given to the adapter in initData, in this order:
					// today, beforeList, afterList.
					list.clear();
					list.addAll(todayList);
					list.addAll(beforeList);
					list.addAll(afterList);
					if (myAdapter != null) {
						myAdapter.notifyDataSetChanged();
					} else {
						myAdapter = new BirthdayListAdapter(context, list);
						listView.setAdapter(myAdapter);
						myAdapter.setOnClickListener(myListener);
					}
					if (noData != null) {
						// The empty-state text appears only after a successful response with no
						// entries.
						if (list.size() == 0) {
							noData.setVisibility(View.VISIBLE);
						} else {
							noData.setVisibility(View.GONE);
						}
					}
				}

			}
		});
	}


	@Override
	public boolean onRefreshOrMore(DynamicListView listView, boolean isRefresh) {
		if (isRefresh) {
			getStudentBirthday();
		} else {
			// Loading more is disabled, so a more request is simply ended without fetching.
			this.listView.doneMore();
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		// Unbinding first nulls the view fields that the network callback checks.
		ButterKnife.unbind(this);
		super.onDestroy();
	}
}
