/*
 * Shows a paged article list that is either a category or tag list chosen by intent extras, or the
 * teacher or parent study list chosen by flag. initData reads the extras and sets the title. Tag
 * lists load only through doRefresh. Study lists first show a cached page and then fetch directly.
 * getTeaParentStuData builds the endpoint and path from role, tag and page. Its reply replaces or
 * extends dataList and updates Num, and onRefreshOrMore compares Num with the list size to page
 * further. Tapping a row opens its detail screen.
 */
package com.oblenix.app.activity.revise;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.adapter.revise.ReviseTeacherParentStudyAdapter;
import com.oblenix.app.model.revise.ZoneArtic;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.DynamicListView;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.SharePreferenceUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.revise.FileUtil;
import com.oblenix.app.util.revise.StatusBarTranslucentUtil;
import com.oblenix.app.util.revise.RoleType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 *家长学院、教师学院
 */
public class ReviseTeacherParentStudyActivity extends BaseActivity implements DynamicListView.DynamicListViewListener,
		AdapterView.OnItemClickListener,View.OnClickListener{

	private TextView mTitle;
	private Button mLeft,mRight;
	private DynamicListView mListView;

	private List<ZoneArtic> dataList;
	private SharePreferenceUtil sp;
	private ReviseTeacherParentStudyAdapter adapter;
	private Class ACTIVITY_TAG = this.getClass();

	private int PAGEINDEX = 1;
	private int PAGESIZE = 10;
	private int Num = 0;
	private int flag = 0;//0教师 1家长

	/**
	 * When tagFlag is set, tagGuid and tagName select a category or tag article list; otherwise
	 * flag selects the teacher or parent study list.
	 */
	private String tagName,tagGuid,tagFlag;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_revise_teacherparentstudy);

		// Returning false removes the idle handler, so the light status bar is applied once, after
		// the queue first goes idle.
		Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
			@Override
			public boolean queueIdle() {
				StatusBarTranslucentUtil.setStatusBarLightMode(ReviseTeacherParentStudyActivity.this.getWindow());
				return false;
			}
		});

		initView();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void initView() {
		super.initView();

		mLeft = (Button) findViewById(R.id.left);
		mRight = (Button) findViewById(R.id.right);
		mTitle = (TextView) findViewById(R.id.title);
		mRight.setVisibility(View.GONE);
		mLeft.setOnClickListener(this);

		mListView = (DynamicListView) findViewById(R.id.mListView);
		mListView.setDoMoreWhenBottom(false);
		mListView.setOnRefreshListener(this);
		mListView.setOnMoreListener(this);
		mListView.setOnItemClickListener(this);
	}

	@Override
	protected void initData() {
		super.initData();
		flag = getIntent().getIntExtra("flag",0);

		tagFlag = getIntent().getStringExtra("tagFlag");
		tagGuid = getIntent().getStringExtra("tagGuid");
		tagName = getIntent().getStringExtra("tagName");

		//数据来源
		sp = getSharePreferenceUtil();
		dataList = new ArrayList<>();
		// Tag lists skip the cache entirely; study lists show the cached page first, then fetch.
		if (!TextUtils.isEmpty(tagFlag)){
			mTitle.setText(tagName);
			mListView.doRefresh();
		}else{
			// The parent role always sees the parent title whatever flag says.
			if(sp.getRole()!=RoleType.PARENT){
				if(flag==1){
					mTitle.setText("家长课堂");
				}else{
					mTitle.setText("教师学院");
				}
			}else{
				//家长角色
				mTitle.setText("家长课堂");
			}
			//读取缓存文件
			readCacheFile();
			//刷新网络数据
			if (NetWorkUtil.isNetworkAvailable(context)) {
				getTeaParentStuData();
			} else {
				showToast("网络无连接");
			}
		}
	}
	//读取缓存文件并将数据显示列表上
	private void readCacheFile() {
		// The cache path is files dir, user guid, GetParentOrTeacherList, then flag, so each user
		// and flag value keeps its own copy.
		if(new File(getFilesDir().getAbsoluteFile()+"/"+sp.getGuid()+"/GetParentOrTeacherList/"+flag).exists()){
			String data=FileUtil.readFile(getFilesDir().getAbsolutePath()+"/"+sp.getGuid()+"/GetParentOrTeacherList/"+flag);
			JSONObject jsonObject = JSON.parseObject(data);
			// Num comes from the cached Total so load-more checks work before the network reply
			// arrives.
			if (jsonObject != null && jsonObject.toString().contains("Total")) {
				Num = Integer.parseInt(jsonObject.getString("Total"));
				ArrayList<ZoneArtic> tempList = (ArrayList)JSON.parseArray(jsonObject.getString("Rows"),ZoneArtic.class);
				dataList.addAll(tempList);
			}
			// Whichever of the cache read or the network reply runs first creates the adapter; the
			// other only hands it the list.
			if (adapter==null){
				adapter=new ReviseTeacherParentStudyAdapter(context,dataList);
				mListView.setAdapter(adapter);
			}else{
				adapter.setDataList(dataList);
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.left:
				finish();
				break;
			default:
				break;
		}
	}

	/**
	 * 获取教师学院、家长学院信息
	 */
	public void getTeaParentStuData() {
		String param=null;

		int role;
		// flag 1 forces the parent role even for a teacher account.
		if(flag==1){
			role=RoleType.PARENT;//家长角色
		}else{
			role=sp.getRole();//教师角色的不同类型
		}
		String url = null;
		if (!TextUtils.isEmpty(tagFlag)){
			// Tag lists send role, tagGuid, page and size, e.g. "<role>/<tagGuid>/2/10"; study
			// lists send only page and size, e.g. "1/10".
			param=role+"/"+tagGuid+"/"+PAGEINDEX+"/"+PAGESIZE;
			if (tagFlag.equals("sortTag")){
				url="MsgInfo/GetSpaceArticCategoryList/";
			}else if (tagFlag.equals("lableTag")){
				url="MsgInfo/GetSpaceArticTagList/";
			}
		}else{
			param=PAGEINDEX+"/"+PAGESIZE;
			if(flag==1){
				url="StudyInfo/GetStudyParentPage/";
			}else{
				url="StudyInfo/GetStudyTeacherPage/";
			}
		}

		NetAPIManager.requestReturnStrGetNoCache(context,url,param, new DataCallBack() {
			@Override
			public void processData(int code, String tag, Object obj) {
				// Refresh and load-more states are closed before the reply is checked, so they end
				// on failure as well.
				mListView.doneMore();
				mListView.doneRefresh();
				if (code == 1 && obj != null) {
					JSONObject jsonObject = JSON.parseObject((String) obj);
					Num = Integer.parseInt(jsonObject.getString("Total"));
					ArrayList<ZoneArtic> tempList = (ArrayList)JSON.parseArray(jsonObject.getString("Rows"),ZoneArtic.class);
					// Page 1 empties dataList in place and refills it, keeping the same instance
					// the adapter holds; later pages append.
					if (PAGEINDEX==1){
						if (tempList!=null){
							if (dataList.size()>0){
								dataList.clear();
								dataList.addAll(tempList);
							}else{
								dataList.addAll(tempList);
							}
							// Only page 1 of a study list is cached, under the same user and flag
							// relative path that readCacheFile checks.
							if (TextUtils.isEmpty(tagFlag)){
								//缓存
								FileUtil.writeFile(context,(String) obj,sp.getGuid()+"/GetParentOrTeacherList/"+flag);
							}
						}
					}else{
						dataList.addAll(tempList);
					}
					if (adapter == null) {
						adapter = new ReviseTeacherParentStudyAdapter(context,dataList);
						mListView.setAdapter(adapter);
					} else {
						adapter.setDataList(dataList);
					}
				}
			}
		});
	}
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
		// Row 0 is skipped, and rows map to adapter items shifted by one, treating row 0 as a
		// header.
		if (position>0)
		{
			Intent intent = new Intent(context, ReviseTeacherParentStudyDetailActivity.class);
			intent.putExtra("articleGuid",adapter.getItem(position-1).guid);
			intent.putExtra("articleImg",adapter.getItem(position-1).imgUrl);
			intent.putExtra("articleContent",adapter.getItem(position-1).content);
			// Detail type is 36 for the parent list and 37 otherwise.
			intent.putExtra("type",flag==1?36:37);
			startActivity(intent);
		}
	}
	@Override
	public boolean onRefreshOrMore(DynamicListView dynamicListView, boolean isRefresh) {
		// Refresh resets to page 1 and re-enables load-more. Load-more stops once Num equals
		// dataList.size(); otherwise it fetches the next page.
		if (isRefresh) {
			PAGEINDEX = 1;
			getTeaParentStuData();
			mListView.hideBottomView();//隐藏底部view
			mListView.setIsCanDoMore(true);
		} else {
			if (Num == dataList.size()) {
				mListView.doneMore();//设置加载完成
				mListView.showBottomView();//显示底部view
				mListView.setIsCanDoMore(false);
			} else {
				PAGEINDEX++;
				getTeaParentStuData();
			}
		}
		return false;
	}
	@Override
	protected void onPause() {
		Constant.ACTIVITYNAME = ACTIVITY_TAG;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Paging fields are reset when the screen is destroyed.
		Num=0;
		PAGEINDEX = 1;
		PAGESIZE = 10;
		super.onDestroy();
	}
}
