/*
 * Shows product reviews for one guid in a pull-to-refresh DynamicListView, with two tabs that
 * filter for all reviews or only those with images. A tab click sets hasImage, moves the tab
 * highlight and triggers a refresh. onRefreshOrMore resets or advances PAGEINDEX and calls
 * getComment, whose callback replaces or appends rows in the list behind the adapter. Paging stops
 * once the loaded count matches the Total the server reports.
 */
package com.oblenix.app.fragment.revise;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.oblenix.app.activity.R;
import com.oblenix.app.adapter.revise.ReviseSGoodCommentAdapter;
import com.oblenix.app.model.revise.SGoodComment;
import com.oblenix.app.util.DynamicListView;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;

import java.util.ArrayList;

/**
 * 
 * @ClassName: SGoodCommentFragment
 * @Description: 商品评论
 * 
 */
public class SGoodCommentFragment extends BaseFragment implements DynamicListView.DynamicListViewListener, View.OnClickListener {

	private DynamicListView listView;
	private ReviseSGoodCommentAdapter myAdapter;
	private Dialog mDialog;
	private int type;
	/**
	 * Filter segment of the request path: "0" for all reviews and "1" for reviews with images,
	 * switched by the tab clicks.
	 */
	private String hasImage = "0";
	private int reviewTimes, reviewImgTimes;
	/**
	 * Read from the "isFirst" argument; onCreateView starts loading only when it is true,
	 * otherwise the list stays empty until a tab is clicked.
	 */
	private boolean myIsFirst;
	private String guid;
	private View[] lines;
	private TextView[] textViews;

	private ArrayList<SGoodComment> list = new ArrayList<>();
	private int PAGEINDEX = 1, Num = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		mDialog = new AlertDialog.Builder(getActivity()).create();
		mDialog.setCanceledOnTouchOutside(false);

		myIsFirst = getArguments().getBoolean("isFirst");
		Log.e(TAG, "dev======SGoodCommentFragment自身初始化=" + myIsFirst);
		type = getArguments().getInt("type", 1);
		reviewTimes = getArguments().getInt("reviewTimes", 0);
		reviewImgTimes = getArguments().getInt("reviewImgTimes", 0);
		guid = getArguments().getString("guid");

		View view = inflater.inflate(R.layout.fragment_s_good_comment, container, false);
		listView = (DynamicListView) view.findViewById(R.id.listView);
		LinearLayout layout1 = (LinearLayout) view.findViewById(R.id.layout1);
		LinearLayout layout2 = (LinearLayout) view.findViewById(R.id.layout2);
		TextView text1 = (TextView) view.findViewById(R.id.text1);
		View line1 = view.findViewById(R.id.line1);
		TextView text2 = (TextView) view.findViewById(R.id.text2);
		View line2 = view.findViewById(R.id.line2);

		listView.setDoMoreWhenBottom(false);
		listView.setOnRefreshListener(this);
		listView.setOnMoreListener(this);
		layout1.setOnClickListener(this);
		layout2.setOnClickListener(this);

		// The counts from the arguments appear in the tab labels only when positive; for example,
		// reviewTimes 12 gives "全部(12)".
		if (reviewTimes > 0) {
			text1.setText("全部(" + reviewTimes + ")");
		} else {
			text1.setText("全部");
		}

		if (reviewImgTimes > 0) {
			text2.setText("有图(" + reviewImgTimes + ")");
		} else {
			text2.setText("有图");
		}
		// Index 0 is the all-reviews tab and index 1 the with-images tab; changLayoutState depends
		// on this order.
		lines = new View[] { line1, line2 };
		textViews = new TextView[] { text1, text2 };

		myAdapter = new ReviseSGoodCommentAdapter(getActivity(), list);
		listView.setAdapter(myAdapter);
		myAdapter.notifyDataSetChanged();

		if (NetWorkUtil.isNetworkAvailable(getActivity())) {
			if (myIsFirst) {
				listView.doRefresh();
			}
		} else {
			showToast("网络无连接");
		}

		return view;
	}

	private void getComment(String type) {
		int PAGESIZE = 10;
		// Example: guid "g1", hasImage "1" and page 2 give "g1/1/2/10".
		String params = guid + "/" + hasImage + "/" + PAGEINDEX + "/" + PAGESIZE;
		NetAPIManager.requestReturnStrGet(getActivity(), "Mall/GetMallReview/", params, new DataCallBack() {
			@Override
			public void processData(int paramInt, String paramString, Object paramObject) {
				if (listView != null) {
					listView.doneMore();
					listView.doneRefresh();
				}
				// Page 1 replaces the list and later pages are appended. A failed later page rolls
				// PAGEINDEX back so load-more retries that page.
				if (paramInt == 1 && paramObject != null) {
					JSONObject obj = JSON.parseObject((String) paramObject);
					Num = obj.getIntValue("Total");
					String dealList = obj.getString("Rows");
					ArrayList<SGoodComment> listTemp = (ArrayList<SGoodComment>) JSON.parseArray(dealList, SGoodComment.class);
					if (PAGEINDEX == 1) {
						list.clear();
					}
					list.addAll(listTemp);
					myAdapter.notifyDataSetChanged();
				} else if (PAGEINDEX > 1) {
					PAGEINDEX--;
				}
			}
		});
	}

	@Override
	public boolean onRefreshOrMore(DynamicListView listView, boolean refreshOrMore) {
		if (refreshOrMore) {
			PAGEINDEX = 1;
			getComment(hasImage);
			this.listView.hideBottomView();
			this.listView.setIsCanDoMore(true);
		} else {
			// When the list holds as many rows as Total, load-more is disabled and the footer is
			// shown; otherwise the next page is requested.
			if (Num == list.size()) {
				this.listView.doneMore();
				this.listView.showBottomView();
				this.listView.setIsCanDoMore(false);
			} else {
				PAGEINDEX++;
				getComment(hasImage);
			}
		}
		return false;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.layout1:
			changLayoutState(0);
			// hasImage is set before doRefresh so the next request path carries the new filter.
			hasImage = "0";
			listView.doRefresh();
			break;

		case R.id.layout2:
			changLayoutState(1);
			hasImage = "1";
			listView.doRefresh();
			break;

		default:
			break;
		}
	}

	/**
	 * Shows the underline and accent color on the tab at position and dims the other tab. position
	 * must be 0 or 1 to match the two-element arrays.
	 */
	private void changLayoutState(int position) {
		for (int i = 0; i < lines.length; i++) {
			if (position == i) {
				lines[i].setVisibility(View.VISIBLE);
				textViews[i].setTextColor(Color.parseColor("#FFFF8350"));
			} else {
				lines[i].setVisibility(View.INVISIBLE);
				textViews[i].setTextColor(Color.parseColor("#FF656c74"));
			}
		}
	}

	@Override
	public void progressShow(String tips) {// 等待数据
		mDialog.show();
		mDialog.setContentView(R.layout.loading_process_dialog_anim);
		TextView info = (TextView) mDialog.findViewById(R.id.loading_process_dialog_text);
		if (tips != null && tips.length() > 0) {
			info.setText(tips);
			info.invalidate();
		}
	}

	@Override
	public void progressDismiss() {
		mDialog.dismiss();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
