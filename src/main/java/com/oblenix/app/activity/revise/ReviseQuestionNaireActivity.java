/*
 * Shows the signed-in user's questionnaire list, first from a JSON file cached under the app's
 * files directory and then from the network. onCreate builds the views, creates the shared list
 * and adapter, and fills the list from the cache. onResume starts a refresh whose request callback
 * parses the response into that same list, rewrites the cache on page one and notifies the
 * adapter. Tapping a data row opens the detail screen with that questionnaire's guid.
 */
package com.oblenix.app.activity.revise;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.adapter.revise.ReviseQuestionNaireAdapter;
import com.oblenix.app.model.revise.QuestionNaire;
import com.oblenix.app.util.DynamicListView;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.revise.FileUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * 问卷列表
 */
public class ReviseQuestionNaireActivity extends BaseActivity implements
		DynamicListView.DynamicListViewListener, View.OnClickListener {
	private Button mLeft, mRight;
	private TextView mTitle;
	private DynamicListView mListView;

	private ArrayList<QuestionNaire> myQuestionNaires;

	private ReviseQuestionNaireAdapter myAdapter;
	private long lastLoadMoreTime = System.currentTimeMillis();

	/**
	 * Page number: while it is 1, a successful response replaces the list and rewrites the cache;
	 * otherwise results are appended.
	 */
	private int PAGEINDEX = 1;
	private int PAGESIZE = 10;
	private int Num=0;
	private View mHeader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.revise_activity_question_naire);
		// Order matters: initData sets the adapter on mListView, so views must exist first, and
		// loadData needs the list and adapter that initData creates.
		initView();
		initData();
		loadData();
	}

	@Override
	protected void onResume() {

		super.onResume();
		// Without a network the list keeps whatever loadData read from the cache.
		if (NetWorkUtil.isNetworkAvailable(context)) {
			mListView.doRefresh();
			getQuestionNaires();
		} else {
			showToast("网络无连接");
			
		}
	}

	private void loadData() {
		// Same relative path, <guid>/GetQuestionNaire, that getQuestionNaires passes to
		// FileUtil.writeFile, so this reads the last page-one response.
		File file = new File(getFilesDir().getAbsoluteFile() + "/"
				+ sp.getGuid() + "/GetQuestionNaire");
		Log.i(TAG, "======file=" + file.getAbsolutePath());
		if (file.exists()) {
			String data = FileUtil.readFile(getFilesDir().getAbsolutePath()
					+ "/" + sp.getGuid() + "/GetQuestionNaire");
			Log.i(TAG, "===myQuestionNaires.size()=" + myQuestionNaires.size());
			ArrayList<QuestionNaire> questionNaires = (ArrayList<QuestionNaire>) JSON
					.parseArray(data, QuestionNaire.class);
			// A null parse result leaves the current list untouched.
			if (questionNaires != null) {
				myQuestionNaires.clear();
				myQuestionNaires.addAll(questionNaires);
			}

			myAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void initData() {
		super.initData();
		myQuestionNaires = new ArrayList<QuestionNaire>();

		myAdapter = new ReviseQuestionNaireAdapter(context, myQuestionNaires);
		mListView.setAdapter(myAdapter);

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
		// Inflated without attaching so addHeaderView can place it as a list header, which shifts
		// item positions.
		mHeader=this.getLayoutInflater().inflate(R.layout.revise_listview_header_of_question_naire, mListView, false);
		mListView.addHeaderView(mHeader);
		mTitle.setText("问卷列表");
		mRight.setVisibility(View.GONE);
		// 设置监听
		mLeft.setOnClickListener(this);
		mRight.setOnClickListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,final int position,
					long arg3) {
				Log.i(TAG, "====position="+position);
				// Data rows start at list position 2, so position 2 maps to item 0 through
				// position-2; lower positions are the rows above the data.
				if (position>1) {
					Intent intent=new Intent(context, ReviseQuestionNaireDetailActivity.class);
					intent.putExtra("guid", myQuestionNaires.get(position-2).guid);
					startActivity(intent);
				}
			}
		});
	}

	/// ClassInfo/GetQuestionNaire/{UserGuid}/{ClassGuid}/{SchoolGuid}/6
	private void getQuestionNaires() {
		String obj = sp.getGuid() + "/" + sp.getClassGuid() + "/"
				+ sp.getSchGuid() + "/" + 6;
		Log.i(TAG, "====obj = " + obj);
		NetAPIManager.requestReturnStrGet(context,
				"ClassInfo/GetQuestionNaire/", obj,
				new DataCallBack() {
					@Override
					public void processData(int paramInt, String paramString,
							Object paramObject) {
						// A status of 1 with a non-null body counts as success; anything else only
						// ends the loading indicators.
						if (paramInt == 1 && paramObject != null) {
							ArrayList<QuestionNaire> questionNaires = (ArrayList<QuestionNaire>) JSON
									.parseArray((String) paramObject,
											QuestionNaire.class);
							if (PAGEINDEX == 1) {
								// The raw response string is cached before the list is updated, so
								// the next onCreate shows it even offline.
								FileUtil.writeFile(context,
										(String) paramObject,
										sp.getGuid() + "/GetQuestionNaire");
								if (questionNaires != null) {
									// Both branches leave the list holding exactly the new page.
									if (myQuestionNaires.size() > 0) {
										myQuestionNaires.clear();
										myQuestionNaires
												.addAll(questionNaires);
									} else {
										myQuestionNaires
												.addAll(questionNaires);
									}
								}
							} else {
								myQuestionNaires.addAll(questionNaires);
							}
							// Both indicators are ended because this request can be started by
							// either pull-to-refresh or onResume.
							mListView.doneRefresh();
							mListView.doneMore();
							Log.i(TAG, "=====myQuestionNaires="
									+ myQuestionNaires.size());
							myAdapter.notifyDataSetChanged();
						} else {
							mListView.doneMore();
							mListView.doneRefresh();
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			onBackPressed();
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onRefreshOrMore(DynamicListView parent, boolean isRefresh) {
		// Refresh resets to page 1 so the response replaces the list; load-more ends the footer at
		// once without requesting anything.
		if (isRefresh) {
			PAGEINDEX = 1;
			getQuestionNaires();
		} else {
			mListView.doneMore();
		}
		return false;
	}

}
