/*
 * Shows this month's charm ranking. ButterKnife binds the buttons, title and list first. initView
 * then adds a header for the top entry and an empty adapter, and initData fetches the ranking for
 * the user's school. The reply's first entry fills the header and is removed from rankList, which
 * the list shows. rankListHasHead keeps the full order, so a header tap still opens the first
 * person's space.
 */
package com.oblenix.app.activity.revise;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.adapter.revise.ReviseTeacherRankingAdapter;
import com.oblenix.app.model.revise.Rank;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.view.CircularImage;
import com.oblenix.app.util.revise.RoleType;

import java.util.ArrayList;
import java.util.Calendar;

/**老师魅力排行榜
 */
public class ReviseTeacherRankingActivity extends BaseActivity{
	/**
	 * Fields stay package-visible because the view binder assigns them directly.
	 */
	@Bind(R.id.left)
	Button mLeft;
	@Bind(R.id.right)
	Button mRight;
	@Bind(R.id.title)
	TextView mTitle;
	@Bind(R.id.listView)
	ListView listView;
	View header;
	TextView onePoints,name;
	CircularImage mHeadpic;
	/**
	 * rankList holds the rows below the header; rankListHasHead keeps the full reply, including
	 * the first entry.
	 */
	ArrayList<Rank> rankList = new ArrayList<Rank>();
	ArrayList<Rank> rankListHasHead = new ArrayList<Rank>();
	ReviseTeacherRankingAdapter myAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.revise_activity_teacher_ranking);
		// Binding must precede initView, which uses mTitle, mRight and listView.
		ButterKnife.bind(this);
		
		initView();
		initData();
	}
	
	@Override
	protected void initData() {
		super.initData();
		getRankList();
	}
	
	@Override
	protected void initView() {
		super.initView();
		header = getLayoutInflater().inflate(R.layout.listview_header_of_teacher_ranking, listView, false);
		onePoints = (TextView) header.findViewById(R.id.onePoints);
		mHeadpic = (CircularImage) header.findViewById(R.id.headpic);
		name = (TextView) header.findViewById(R.id.name);
		// Calendar.MONTH counts from 0, so March gives 2 + 1 = 3 and the title reads "3月魅力榜".
		int month = Calendar.getInstance().get(Calendar.MONTH)+1;
		mTitle.setText(month+"月魅力榜");
		mRight.setText("谁\"爱\"了我");
		listView.addHeaderView(header);
		myAdapter = new ReviseTeacherRankingAdapter(context, rankList);
		listView.setAdapter(myAdapter);
		myAdapter.notifyDataSetChanged();
		// Parent accounts do not get the right-hand button.
		if(sp.getRole()==RoleType.PARENT){
			mRight.setVisibility(View.GONE);
		}
	}
	@OnClick(value = {R.id.left, R.id.right})
	public void click(View view) {
		switch (view.getId()) {
			case R.id.left:
				onBackPressed();
				break;
			case R.id.right:
				startActivity(ReviseRewardDetailActivity.class);
				break;
		}
	}
	
	private void getRankList() {
		String params = sp.getSchGuid();
		NetAPIManager.requestReturnStrGet(context, "MyInfo/CharmRankList/", params, new DataCallBack() {
			
			@Override
			public void processData(int code, String tag, Object obj) {
				// listView becomes null after unbind in onDestroy, so a reply arriving after
				// destruction only dismisses the progress dialog.
				if (code == 1 && obj != null && listView != null) {
					progressDismiss();
					rankList = (ArrayList<Rank>) JSON.parseArray((String) obj, Rank.class);
					if (rankList == null) {
						rankList = new ArrayList<Rank>();
					}
					Log.i("RankingFragment", "===rankList=" + rankList.size());
					// The full copy is taken before the first entry is removed, so the header
					// click reads index 0 of the complete list.
					rankListHasHead.clear();
					rankListHasHead.addAll(rankList);
					if (rankList != null && rankList.size() > 0) {
						BaseApplication.displayCircleImage(mHeadpic, rankList.get(0).headurl);
						onePoints.setText("" + rankList.get(0).points);
						name.setText(rankList.get(0).userName);
						mHeadpic.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								Intent intent = new Intent(context, ReviseOtherPersonSpaceActivity.class);
								intent.putExtra("userGuid", rankListHasHead.get(0).userGuid);
								intent.putExtra("userName", rankListHasHead.get(0).userName);
								intent.putExtra("headUrl", rankListHasHead.get(0).headurl);
								context.startActivity(intent);
							}
						});
						// The list starts at second place because first place is in the header.
						rankList.remove(0);
					}
					myAdapter = new ReviseTeacherRankingAdapter(context, rankList);
					listView.setAdapter(myAdapter);
					myAdapter.notifyDataSetChanged();
				} else {
					progressDismiss();
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unbinding clears the view fields that the reply callback checks.
		ButterKnife.unbind(this);
	}
}
