/*
 * Shows a student's pending class-change invitations in a pull-to-refresh list and lets each one
 * be accepted or refused. A list refresh calls GetInviteChange, which fetches JSON for the class
 * guid held in shared preferences, hands the parsed list to the adapter and ends the refresh. Row
 * buttons go through mListener, which picks the row's item and sends an agree or refuse request. A
 * reply containing "true" removes that item from inviteList, and emptying the list sends a
 * broadcast. initView must run before initData, because initData passes mListView and mListener to
 * the adapter.
 */
package com.oblenix.app.activity.revise;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.adapter.revise.ReviseStudentChangeClaAdapter;
import com.oblenix.app.model.revise.InviteClass;
import com.oblenix.app.util.DynamicListView;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;

import java.util.ArrayList;

/**
 * 学生端 接受调班
 */
public class ReviseStudentChangeClaActivity extends BaseActivity implements DynamicListView.DynamicListViewListener,View.OnClickListener {

	private RelativeLayout	mTitleBar;
	private Button			mLeft;
	private TextView		mTitle;
	private Button			mRight;
	private DynamicListView mListView;
	/**
	 * Starts at creation time, so a title-bar tap within 800 ms of opening already counts as the
	 * second tap of a double tap.
	 */
	private long			clickTitleBarTime = System.currentTimeMillis();
	private View.OnClickListener mListener;
	/**邀请列表*/
	private ArrayList<InviteClass> inviteList;
	private ReviseStudentChangeClaAdapter myAdapter;
	private InviteClass inviteClass;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.revise_activity_student_changeclass);
		initView();
		initData();
	}

	@Override
	protected void initView() {
		super.initView();
		mTitleBar = (RelativeLayout) findViewById(R.id.titleBar);
		mLeft = (Button) findViewById(R.id.left);
		mRight = (Button) findViewById(R.id.right);
		mTitle = (TextView) findViewById(R.id.title);
		mListView = (DynamicListView) findViewById(R.id.listView);
		// Loading more at the bottom is turned off; onRefreshOrMore only ends the indicators for a
		// "more" request anyway.
		mListView.setDoMoreWhenBottom(false);
		mListView.setOnRefreshListener(this);
		mListView.setOnMoreListener(this);
		
		mTitle.setText("调班申请");
		mRight.setVisibility(View.GONE);
		mTitleBar.setOnClickListener(this);
		mLeft.setOnClickListener(this);
		mRight.setOnClickListener(this);
		
		mListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The adapter must tag each okBtn and noBtn with its row position. The item is
				// stored in inviteClass; each request keeps its own copy so the callback removes that same object.
				int position = (Integer) v.getTag();
				inviteClass = myAdapter.getItem(position);
				switch (v.getId()) {
				case R.id.okBtn:
					InviteChangeAgree();
					break;
				case R.id.noBtn:
					InviteChangeRefuse();
					break;
				default:
					break;
				}
			}
		};
	}

	@Override
	protected void initData() {
		inviteList = new ArrayList<InviteClass>();
		myAdapter = new ReviseStudentChangeClaAdapter(this, inviteList);
		mListView.setAdapter(myAdapter);
		myAdapter.setOnClickListener(mListener);
		
		// With no network the list stays empty until the user refreshes again, for example by
		// double-tapping the title bar.
		if(NetWorkUtil.isNetworkAvailable(this)){
			mListView.doRefresh();
		}else{
			showToast("网络无连接");
		}
	}
	
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			onBackPressed();
			break;
		case R.id.titleBar:
			// double tap on the title bar scrolls to top and refreshes
			long time = System.currentTimeMillis();
			// Example: taps at 1000 and 1500 ms differ by 500 ms, which is under 800, so the list
			// scrolls up and refreshes. The stored time moves on every tap, so a third tap at 2400
			// ms (900 ms later) does not refresh.
			if (time - clickTitleBarTime < 800) {
				mListView.smoothScrollToPosition(0);
				mListView.doRefresh();
			}
			clickTitleBarTime = time;
			break;

		default:
			break;
		}
	}
	
	/**
	 * 获取调班邀请信息
	 */
	private void GetInviteChange(){
		NetAPIManager.requestReturnStrGet(this, "PersonInfo/GetInviteChange/", BaseApplication
				.getSP().getClassGuid(), new DataCallBack() {
			@Override
			public void processData(int code, String tag, Object obj) {
				// Only code 1 with a body replaces the list. Every other reply still ends both
				// indicators, so the list is never left spinning.
				if (code ==1 && obj!=null) {
					inviteList = (ArrayList<InviteClass>) JSON.parseArray(
							obj.toString(), InviteClass.class);
					myAdapter.setInvideList(inviteList);
					myAdapter.notifyDataSetChanged();
					mListView.doneMore();
					mListView.doneRefresh();
				}else {
					mListView.doneMore();
					mListView.doneRefresh();
				}
			}
		});
	}
	
	/**
	 * 同意调班
	 */
	private void InviteChangeAgree(){
		// Success is judged by whether the reply text contains "true", not by the code alone.
		final InviteClass item = inviteClass;
		NetAPIManager.requestReturnStrGet(context, "PersonInfo/InviteChangeAgree/",
				item.guid, new DataCallBack() {
					@Override
					public void processData(int code, String tag, Object obj) {
						if(code == 1 && obj != null){
							if (((String) obj).contains("true")) {
								showToast("调班成功");
								inviteList.remove(item);
								myAdapter.notifyDataSetChanged();
								if(inviteList.size() == 0){
									// Sent only when this removal leaves no invitations. A failed
									// request leaves the list unchanged.
									sendBroadcast(new Intent("action_remove_inviteclass"));
								}
							}else  {
								showToast("调班失败");
							}
						}else{
							showToast("调班失败");
						}
					}
		});
	}
	
	/**
	 * 拒绝调班
	 */
	private void InviteChangeRefuse(){
		final InviteClass item = inviteClass;
		// Unlike agreeing, a successful refusal shows no toast; the row just disappears.
		NetAPIManager.requestReturnStrGet(context, "PersonInfo/InviteChangeRefuse/",
				item.guid, new DataCallBack() {
					@Override
					public void processData(int code, String tag, Object obj) {
						if (code == 1 && obj != null) {
							if (((String) obj).contains("true")) {
								inviteList.remove(item);
								myAdapter.notifyDataSetChanged();
								if(inviteList.size() == 0){
									sendBroadcast(new Intent("action_remove_inviteclass"));
								}
							}else  {
								showToast("拒绝失败");
							}
						} else {
							showToast("拒绝失败");
						}
					}
		});
	}
	
	@Override
	public boolean onRefreshOrMore(DynamicListView dynamicListView,
			boolean isRefresh) {
		if (isRefresh) {
			GetInviteChange();
		} else {
			mListView.doneMore();
			mListView.doneRefresh();
		}
		// A refresh starts a fetch, and the indicators are ended in its callback; a "more" request
		// ends them at once.
		return false;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}	
}
