/*
 * Extends ReviseSomeBodyDynamicActivity and fills its list with another user's posts under a
 * header showing name, avatar and three grades. The grades are drawn first from the intent extras
 * and drawn again from MyInfo/GetMyTJ on each refresh. Paging keeps pageIndex and the server's
 * total. A refresh reloads page 1 together with the grades, and a load-more asks for the next page
 * until the list holds total rows. onRefreshOrMore drives both requests. getDynamic closes both
 * the refresh and load-more indicators whatever the reply.
 */
package com.oblenix.app.activity.revise;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.adapter.revise.ReviseClassNewAdapter;
import com.oblenix.app.model.revise.ClassDynamic;
import com.oblenix.app.model.revise.TJData;
import com.oblenix.app.util.DataConstant;
import com.oblenix.app.util.DynamicListView;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.revise.GradeUtil;
import com.oblenix.app.view.CircularImage;

import java.util.ArrayList;
import java.util.List;

/**
 * 他人空间: another user's space, opened by tapping an avatar. Extras: userGuid, userName, headUrl
 * and, from most callers, wisdom / attractice / active. Shows the user's grades (MyInfo/GetMyTJ) and
 * the user's own posts (MyInfo/GetMyDynamic, type 0), paged, with the feed rows of the My tab.
 */
public class ReviseOtherPersonSpaceActivity extends ReviseSomeBodyDynamicActivity {

	private static final int PAGESIZE = 10;

	private DynamicListView mListView;
	private TextView mNoData, mWisdom, mAttractive, mActive;
	private ImageView mWisdomImage, mAttractiveImage, mActiveImage;

	private String userGuid;
	private List<ClassDynamic> dataList;
	private ReviseClassNewAdapter adapter;
	private int pageIndex = 1;
	private int total = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The first load goes through the list's own refresh, so it follows the same
		// onRefreshOrMore path as a pull. mListView must already be set by initView at this point.
		if (NetWorkUtil.isNetworkAvailable(context)) {
			mListView.doRefresh();
		} else {
			showToast("网络无连接");
		}
	}

	@Override
	protected void initData() {
		// Only the viewed user's guid is read here; the other extras are read in initView.
		userGuid = getIntent().getStringExtra("userGuid");
		dataList = new ArrayList<ClassDynamic>();
	}

	@Override
	protected void initView() {
		super.initView();
		Intent intent = getIntent();
		String userName = intent.getStringExtra("userName");
		((TextView) findViewById(R.id.title)).setText((userName == null ? "" : userName) + "的空间");

		View header = LayoutInflater.from(context).inflate(R.layout.screensa_other_person_space_header, null);
		BaseApplication.displayCircleImage((CircularImage) header.findViewById(R.id.headpic), intent.getStringExtra("headUrl"));
		((TextView) header.findViewById(R.id.name)).setText(userName);
		mNoData = (TextView) header.findViewById(R.id.noData);
		mWisdom = (TextView) header.findViewById(R.id.wisdom);
		mAttractive = (TextView) header.findViewById(R.id.attractive);
		mActive = (TextView) header.findViewById(R.id.active);
		mWisdomImage = (ImageView) header.findViewById(R.id.wisdomImage);
		mAttractiveImage = (ImageView) header.findViewById(R.id.attractiveImage);
		mActiveImage = (ImageView) header.findViewById(R.id.activeImage);
		// "attractice" is the extra key as callers send it. A missing grade shows as 0.
		showGrades(intent.getIntExtra("wisdom", 0), intent.getIntExtra("attractice", 0), intent.getIntExtra("active", 0));

		mListView = (DynamicListView) findViewById(R.id.listView);
		// As a list header the header takes a list position, so the click listener checks the
		// item's type instead of using the position as a dataList index.
		mListView.addHeaderView(header);
		adapter = new ReviseClassNewAdapter(context, dataList);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object item = parent.getItemAtPosition(position);
				if (item instanceof ClassDynamic) {
					openDetail((ClassDynamic) item);
				}
			}
		});
	}

	private void showGrades(int wisdom, int attractive, int active) {
		mWisdom.setText(String.valueOf(wisdom));
		mAttractive.setText(String.valueOf(attractive));
		mActive.setText(String.valueOf(active));
		GradeUtil.wisdomGrade(wisdom, mWisdomImage);
		GradeUtil.attractiveGrade(attractive, mAttractiveImage);
		GradeUtil.activeGrade(active, mActiveImage);
	}

	/** Same targets as a row tap on the My tab; the owner is passed when it is not the viewer. */
	private void openDetail(ClassDynamic dynamic) {
		// Placeholder rows with the default guid or "-1" open nothing.
		if (DataConstant.DefaultGuid.equals(dynamic.guid) || "-1".equals(dynamic.guid)) {
			return;
		}
		Intent intent;
		switch (dynamic.type) {
		case 0:
			intent = new Intent(context, ReviseMyAlbumDetailActivity.class);
			intent.putExtra("albumGuid", dynamic.guid);
			break;
		case 1:
			intent = new Intent(context, ReviseMyDiaryDetailActivity.class);
			intent.putExtra("diaryGuid", dynamic.guid);
			break;
		case 2:
			intent = new Intent(context, ReviseMySpeakDetailActivity.class);
			intent.putExtra("speakGuid", dynamic.guid);
			break;
		default:
			// Types other than 0, 1 and 2 have no detail screen and are ignored.
			return;
		}
		// Owner extras are added only when the post's author is not the signed-in user. The speak
		// detail (type 2) gets the guid but no name.
		if (!sp.getGuid().equals(dynamic.userGuid)) {
			intent.putExtra("ownerGuid", dynamic.userGuid);
			if (dynamic.type != 2) {
				intent.putExtra("ownerName", dynamic.userName);
			}
		}
		startActivity(intent);
	}

	@Override
	public boolean onRefreshOrMore(DynamicListView dynamicListView, boolean isRefresh) {
		// Without a user guid or network, both indicators are closed at once so the list does not
		// stay in its loading state.
		if (TextUtils.isEmpty(userGuid) || !NetWorkUtil.isNetworkAvailable(context)) {
			mListView.doneRefresh();
			mListView.doneMore();
			return false;
		}
		if (isRefresh) {
			pageIndex = 1;
			getTJData();
			getDynamic();
		} else if (total <= dataList.size()) {
			mListView.doneMore();
		} else {
			pageIndex++;
			getDynamic();
		}
		return false;
	}

	private void getTJData() {
		NetAPIManager.requestReturnStrGet(context, "MyInfo/GetMyTJ/", userGuid, new DataCallBack() {
			@Override
			public void processData(int code, String tag, Object obj) {
				if (code == 1 && obj != null) {
					TJData tj = JSON.parseObject(obj.toString(), TJData.class);
					if (tj != null) {
						showGrades(tj.wisdom, tj.attractive, tj.active);
					}
				}
			}
		});
	}

	/** Type 0 asks for this user's own posts only: type/school/class/user/role/page/size. */
	private void getDynamic() {
		// The page is captured so the reply can tell whether it answers page 1, which clears the
		// list, even if pageIndex changes in the meantime.
		final int page = pageIndex;
		// For page 2 the path reads like 0/schGuid/classGuid/userGuid/role/2/10.
		String param = 0 + "/" + sp.getSchGuid() + "/" + sp.getClassGuid() + "/" + userGuid + "/"
				+ sp.getRole() + "/" + page + "/" + PAGESIZE;
		NetAPIManager.requestReturnStrGet(context, "MyInfo/GetMyDynamic/", param, new DataCallBack() {
			@Override
			public void processData(int code, String tag, Object obj) {
				mListView.doneRefresh();
				mListView.doneMore();
				if (code != 1 || obj == null) {
					return;
				}
				JSONObject json = JSON.parseObject(obj.toString());
				// Total is taken from each reply, so the load-more check follows the server's
				// latest count.
				total = json.getIntValue("Total");
				List<ClassDynamic> rows = JSON.parseArray(json.getString("Rows"), ClassDynamic.class);
				if (page == 1) {
					dataList.clear();
				}
				if (rows != null) {
					dataList.addAll(rows);
				}
				mNoData.setVisibility(dataList.isEmpty() ? View.VISIBLE : View.GONE);
				adapter.notifyDataSetChanged();
			}
		});
	}
}
