/*
 * Shows the announcements screen as a DynamicListView over a SystemMsg list drawn by the adapter.
 * initData attaches an empty list and calls doRefresh when the network is up; otherwise it shows a
 * toast. Paging runs through the shared PAGEINDEX, Num and systemDataList fields. Both branches of
 * onRefreshOrMore fetch with getSystemNotice, which replaces the list with at most one notice.
 * getSystemMsg loads paged session messages into the same fields and re-sorts them.
 */
package com.oblenix.app.activity.revise;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.adapter.revise.ReviseSystemMsgAdapter;
import com.oblenix.app.model.revise.SystemMsg;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.DynamicListView;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.SharePreferenceUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.revise.SortUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 *系统公告
 */
public class ReviseSystemNoticeActivity extends BaseActivity implements DynamicListView.DynamicListViewListener,View.OnClickListener{

	private SharePreferenceUtil sp;
	private TextView title;
	private Button btn_back;
	private DynamicListView systemMsgLV;

	private  ReviseSystemMsgAdapter adapter;
	private  List<SystemMsg> systemDataList;

	/**
	 * PAGEINDEX is the 1-based page sent to the server. Num is the server's total, compared with
	 * systemDataList.size() to decide whether more pages remain.
	 */
	private int PAGEINDEX = 1;
	private int PAGESIZE = 10;
	private int Num = 0;
	private Class ACTIVITY_TAG = this.getClass();
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_revise_systemmsg);
		sp = getSharePreferenceUtil();

		initView();
		initData();
	}

	@Override
	protected void initView() {
		super.initView();
		title=(TextView)findViewById(R.id.myDaily_Title);
		btn_back=(Button)findViewById(R.id.btn_back);
		systemMsgLV=(DynamicListView)findViewById(R.id.systemMsgLV);
		systemMsgLV.setDoMoreWhenBottom(false);
		systemMsgLV.setOnRefreshListener(this);
		systemMsgLV.setOnMoreListener(this);
		systemMsgLV.removeHeadView();
		btn_back.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		super.initData();
		systemDataList = new ArrayList<>();

		adapter = new ReviseSystemMsgAdapter(context, systemDataList);
		systemMsgLV.setAdapter(adapter);
		title.setText("3A公告");
		if (NetWorkUtil.isNetworkAvailable(context)) {
			systemMsgLV.doRefresh();
		} else {
			showToast("网络无连接");
		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.btn_back:
				finish();
				break;
			default:
				break;
		}
	}
	/**
	 * 获取最新一条系统消息
	 */
	public void getSystemNotice(){
		// On code 1 with a body, the reply is a JSON object whose bodyGuid, content and
		// updateTimeStr fill one SystemMsg marked type 0.
		NetAPIManager.requestReturnStrGet(context,"MsgInfo/GetSysArticleModel/","00000000-0000-0000-0000-000000000000", new DataCallBack() {
			@Override
			public void processData(int code, String tag, Object obj) {
				if (code == 1 && obj != null) {
					JSONObject job = JSON.parseObject((String) obj);
					SystemMsg system=new SystemMsg();
					system.setBodyGuid(job.getString("bodyGuid"));
					system.setContent(job.getString("content"));
					system.setSendTimeStr(job.getString("updateTimeStr"));
					system.setType(0);
					List<SystemMsg> tempList=new ArrayList<>();
					// A notice with empty content is dropped, so the list can end up empty and Num
					// 0.
					if (!TextUtils.isEmpty(system.getContent())){
						tempList.add(system);
					}
					systemDataList=tempList;
					// The single notice is the whole list, so load-more ends at once.
					Num = systemDataList.size();

					adapter.setSystemMsgList(systemDataList);
					// Both done calls run on either branch so the list's refresh and load-more
					// states are closed on failure too.
					systemMsgLV.doneRefresh();//刷新完成
					systemMsgLV.doneMore();//设置加载完成
				}else{
					systemMsgLV.doneMore();//设置加载完成
					systemMsgLV.doneRefresh();
				}
			}
		});
	};
	/**
	 * 根据session获取系统消息
	 */
	public void getSystemMsg(){
		// The path is the user guid, a fixed guid, the page and the size joined by slashes; page 2
		// with size 10 ends in "/2/10".
		String param = sp.getGuid() + "/" + "00000000-0000-0000-0000-000000000000" + "/" + PAGEINDEX + "/" + PAGESIZE;
		NetAPIManager.requestReturnStrGet(context,"MsgInfo/GetSessionPage/",param, new DataCallBack() {
			@Override
			public void processData(int code, String tag, Object obj) {
				if (code == 1 && obj != null) {
					final JSONObject jsonObject = JSON.parseObject((String) obj);
					// Total feeds Num for the load-more check, and each parsed row is marked type
					// 1, distinct from the notice's type 0.
					Num = jsonObject.getIntValue("Total");
					ArrayList<SystemMsg> tempList = (ArrayList) JSON.parseArray(jsonObject.getString("Rows"), SystemMsg.class);
					for (SystemMsg item:tempList){
						item.setType(1);
					}
					// Page 1 replaces the list; later pages append, and an empty later page only
					// shows a toast.
					if (PAGEINDEX == 1) {
						systemDataList = tempList;
					} else {
						if (tempList != null && tempList.size() > 0) {
							systemDataList.addAll(tempList);
						} else {
							showToast("暂无更多数据");
						}
					}

					//刷新数据时间排序
					SortUtil sort=new SortUtil();
					// The whole list is re-sorted by SortUtil after every page, so appended rows
					// are merged into that order rather than left at the end.
					Collections.sort(systemDataList,sort);
					adapter.setSystemMsgList(systemDataList);
					systemMsgLV.doneRefresh();//刷新完成
					systemMsgLV.doneMore();//设置加载完成
				}else{
					systemMsgLV.doneMore();//设置加载完成
					systemMsgLV.doneRefresh();
				}
			}
		});
	}

	@Override
	public boolean onRefreshOrMore(DynamicListView dynamicListView,boolean isRefresh) {
		// Refresh resets to page 1 and re-enables load-more. Load-more stops and shows the bottom
		// view once Num equals the list size; otherwise it advances PAGEINDEX.
		if(isRefresh){
			PAGEINDEX = 1;
            getSystemNotice();
			systemMsgLV.hideBottomView();//隐藏底部view
			systemMsgLV.setIsCanDoMore(true);
		}else{
			if(Num==systemDataList.size()){
				systemMsgLV.doneMore();//设置加载完成
				systemMsgLV.showBottomView();//显示底部view
				systemMsgLV.setIsCanDoMore(false);
			}else{
				PAGEINDEX ++;
                getSystemNotice();
			}
		}
		return false;
	}

	@Override
	protected void onPause() {
		// Publishes this class in a shared static on every pause.
		Constant.ACTIVITYNAME = ACTIVITY_TAG;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
