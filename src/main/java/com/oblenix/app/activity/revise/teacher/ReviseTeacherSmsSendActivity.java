package com.oblenix.app.activity.revise.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.activity.revise.ReviseSessionNew2Activity;
import com.oblenix.app.adapter.revise.ReviseTeacherSmsSendAdapter;
import com.oblenix.app.model.revise.BulkMessage;
import com.oblenix.app.model.revise.SmsSendObj;
import com.oblenix.app.util.DynamicListView;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.ToastUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;

import java.util.ArrayList;

public class ReviseTeacherSmsSendActivity extends BaseActivity implements DynamicListView.DynamicListViewListener,android.view.View.OnClickListener{

	private Button mLeft;
	private Button mRight;
	private TextView mTitle;
	private DynamicListView mListView;
	private TextView noData;
	
	private LinearLayout mStateLayout;
	private TextView mUnRead,mHasRead,mFailure;
	private View mUnReadLine,mHasReadLine,mFailureLine;
	private TextView mPullAll;
	private ArrayList<SmsSendObj> mySmsSendObjs;
	private ReviseTeacherSmsSendAdapter myAdapter;
	private BulkMessage bulkMessage;

	private int type = 1; // 0未读 1 已读  2发送失败
	TextView[] textViews;
	View[] viewLines;
	private boolean isShow;
	private float downY;
	private float downX;
	private float moveY;
	private float moveX;
	private boolean hasPullAll;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.revise_activity_teacher_sms_send);
		initView();
		initData();
		if(NetWorkUtil.isNetworkAvailable(context))
		{
			mListView.doRefresh();
		}else {
			showToast("网络无连接");
		}
	}

	@Override
	protected void initData() {
		super.initData();
		mySmsSendObjs = new ArrayList<SmsSendObj>();
		myAdapter = new ReviseTeacherSmsSendAdapter(context, mySmsSendObjs, sp,type);
		mListView.setAdapter(myAdapter);
		bulkMessage = (BulkMessage) getIntent().getSerializableExtra("BulkMessage");
		if (bulkMessage.unReadTotal>0) {
			mUnRead.setText("未读("+bulkMessage.unReadTotal+")");
		}
		if (bulkMessage.readTotal>0) {
			mHasRead.setText("已读("+bulkMessage.readTotal+")");
		}
	}

	@Override
	protected void initView() {
		super.initView();
		mLeft = (Button) findViewById(R.id.left);
		mRight = (Button) findViewById(R.id.right);
		mTitle = (TextView) findViewById(R.id.title);
		mListView = (DynamicListView) findViewById(R.id.listView);
		mListView.setDoMoreWhenBottom(true);
		mListView.setOnRefreshListener(this);
		mListView.setOnMoreListener(this);
		noData = (TextView) findViewById(R.id.noData);
		mStateLayout = (LinearLayout) findViewById(R.id.stateLayout);
		mUnRead = (TextView) findViewById(R.id.unRead);
		mUnReadLine = findViewById(R.id.unReadLine);
		mHasRead = (TextView) findViewById(R.id.hasRead);
		mHasReadLine = findViewById(R.id.hasReadLine);
		mFailure = (TextView) findViewById(R.id.failure);
		mFailureLine = findViewById(R.id.failureLine);
		mPullAll = (TextView) findViewById(R.id.pullAll);
		textViews = new TextView[]{mUnRead,mHasRead,mFailure};
		viewLines = new View[]{mUnReadLine,mHasReadLine,mFailureLine};
		mTitle.setText("APP消息状态查询");
		mRight.setText("right");
		mRight.setVisibility(View.GONE);
		changeTabState(1);
		mLeft.setOnClickListener(this);
		mRight.setOnClickListener(this);
		mUnRead.setOnClickListener(this);
		mHasRead.setOnClickListener(this);
		mFailure.setOnClickListener(this);
		mPullAll.setOnClickListener(this);
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,int position, long arg3) {
				if(position>0)
				{
					SmsSendObj sendObj=mySmsSendObjs.get(position-1);
					Intent i=new Intent(context,ReviseSessionNew2Activity.class);
					i.putExtra("targetUserGuid", sendObj.userGuid);
					i.putExtra("targetUserName", sendObj.userName);
					i.putExtra("targetUserHead", sendObj.headurl);
					i.putExtra("isMarKRead", 0);
					Log.i(TAG,"reciveUserGuid==================================="+getIntent().getStringExtra("sendGuid"));
					i.putExtra("reciveUserGuid", getIntent().getStringExtra("sendGuid"));
					i.putExtra("reciveUserName", getIntent().getStringExtra("sendName"));
					i.putExtra("reciveUserHead", getIntent().getStringExtra("sendHead"));
					if(!getIntent().getBooleanExtra("isMine", false))
					{
						i.putExtra("flag", "manager");
					}
					context.startActivity(i);
				}
			}
		});
		
		mListView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				switch (arg1.getAction()) {
				case MotionEvent.ACTION_DOWN:
					downX = arg1.getRawX();
					downY = arg1.getRawY();
					break;

				case MotionEvent.ACTION_MOVE:
					moveX = arg1.getRawX();
					moveY = arg1.getRawY();
					if (moveY < downY && mySmsSendObjs.size() > 1 && type==0 && !hasPullAll) {
						mPullAll.setVisibility(View.VISIBLE);
					}else {
						mPullAll.setVisibility(View.GONE);
					}

					break;
				}
				return false;
			}
		});
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.left:
			onBackPressed();
			break;
		case R.id.unRead:
			changeTabState(0);
			type=0;
			noData.setText("所有信息已读");
			mListView.doRefresh();
			break;
		case R.id.hasRead:
			changeTabState(1);
			type=1;
			noData.setText("所有信息未读");
			mListView.doRefresh();
			break;
		case R.id.failure:
			changeTabState(2);
			type=2;
			mListView.doRefresh();
			break;
		case R.id.pullAll:
			if(NetWorkUtil.isNetworkAvailable(context))
			{
				progressShow("正在推送...");
				hasPullAll=true;
				smsPushAll();
			}else {
				showToast("网络无连接");
			}
			break;
		}

	}

	private void changeTabState(int a)
	{
		for(int i=0;i<3;i++)
		{
			if(i!=a)
			{
				textViews[i].setTextColor(getResources().getColor(R.color.black));
				viewLines[i].setVisibility(View.INVISIBLE);
			}else {
				textViews[i].setTextColor(getResources().getColor(R.color.Orange));
				viewLines[i].setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 所有信息推送
	 */
	private void smsPushAll() {
		String param = getIntent().getStringExtra("headGuid");
		NetAPIManager.requestReturnStrGet(context, "Msg/TeacherPushAll/", param,
				new DataCallBack() {

			@Override
			public void processData(int paramInt, String paramString,
					Object paramObject) {
				progressDismiss();

				if (paramInt == 1 && paramObject != null) {

					if (((String)paramObject).contains("true")) {

						if (mPullAll != null) {
							mPullAll.setVisibility(View.GONE);
						}
						ToastUtil.showToast(context, "推送成功");
						myAdapter.setHaspullAll(true);
					} else {
						ToastUtil.showToast(context, "推送失败");
					}

				} else {
					ToastUtil.showToast(context, "推送失败");
				}

			}
		});
	}

	private void getMsgReadDetail()
	{
		String param = getIntent().getStringExtra("headGuid") + "/"
				+ type;
		NetAPIManager.requestReturnStrGet(context, "Msg/GetTeacherSmsSendObj/",
				param, new DataCallBack() {

					@Override
					public void processData(int paramInt, String paramString,
							Object paramObject) {
						if (paramInt == 1 && paramObject != null) {

							if (type == 0) {
								hasPullAll = false;
							}

							String jsonStr = (String) paramObject;
							ArrayList<SmsSendObj> smsSendObjs = (ArrayList<SmsSendObj>) JSON.parseArray(jsonStr, SmsSendObj.class);
							if(smsSendObjs != null)
							{
								mySmsSendObjs.clear();
								mySmsSendObjs.addAll(smsSendObjs);
							}

							mListView.doneRefresh();
							mListView.doneMore();
							myAdapter.setType(type);
							myAdapter.notifyDataSetChanged();
							if(mySmsSendObjs.size()==0)
							{
								mListView.setVisibility(View.GONE);
								noData.setVisibility(View.VISIBLE);
							}else {
								mListView.setVisibility(View.VISIBLE);
								noData.setVisibility(View.GONE);
							}
						} else {
							mListView.doneMore();
							mListView.doneRefresh();
						}

					}

				});
	}

	@Override
	public boolean onRefreshOrMore(DynamicListView dynamicListView,
			boolean isRefresh) {
		if(isRefresh)
		{
			getMsgReadDetail();
		}else {
			mListView.doneMore();
		}
		return false;
	}
}
