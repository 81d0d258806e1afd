/*
 * Lists the parent community boards and sends a tap to the board screen that matches the board's
 * type, passing the unread reply count along. initData loads the boards once from onCreate into
 * dataList, which CategoryAdapter reads directly. onResume refreshes the unread count every time
 * the screen comes back, so the right button stays current after replies are read elsewhere. Type
 * 1 boards open CommunityDetailActivity with the whole board list reordered. Every other board
 * opens CommunityDetailNewActivity with that one board's fields as extras.
 */
package com.oblenix.app.activity.revise.community;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.model.CommunityCategoryData;
import com.oblenix.app.util.DataConstant;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 家长社区首页 ([Act] ▸ 许愿墙): lists the community boards (Parent/GetAllParentCategoryV1); a 打卡
 * board opens CommunityDetailNewActivity, a 帖子 board (type 1) CommunityDetailActivity. The right button opens the replies to me (CommunityMessageActivity)
 * and shows their unread count (Parent/GetUnReadMsgCountV1).
 */
public class CommunityIndexActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private Button mRight;
	private TextView mNoData;
	/**
	 * Shared by the adapter and onItemClick. Its positions are the list rows, so it is only
	 * changed just before notifyDataSetChanged.
	 */
	private final List<CommunityCategoryData> dataList = new ArrayList<CommunityCategoryData>();
	private CategoryAdapter adapter;
	/**
	 * The last count from the server, 0 until the first reply arrives. It is passed to both board
	 * screens as an extra.
	 */
	private int unreadMsgCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screensa_community_index);
		initView();
		initData();
	}

	@Override
	protected void initView() {
		super.initView();
		mRight = (Button) findViewById(R.id.right);
		mNoData = (TextView) findViewById(R.id.noData);
		findViewById(R.id.left).setOnClickListener(this);
		mRight.setOnClickListener(this);
		ListView listView = (ListView) findViewById(R.id.listView);
		adapter = new CategoryAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void initData() {
		if (!NetWorkUtil.isNetworkAvailable(context)) {
			showToast("网络无连接");
			return;
		}
		progressShow("正在加载...");
		// A failed reply (code not 1, or a null body) leaves the old list and the empty-state view
		// as they were.
		NetAPIManager.requestReturnStrGet(context, DataConstant.GETALLPARENTCATEGORY, "", new DataCallBack() {
			@Override
			public void processData(int code, String tag, Object obj) {
				// Dismissed before the code check, so a failed request does not leave the progress
				// dialog on screen.
				progressDismiss();
				if (code == 1 && obj != null) {
					List<CommunityCategoryData> list = JSON.parseArray(obj.toString(), CommunityCategoryData.class);
					// Cleared only once a reply has succeeded. A null parse leaves the list empty,
					// which shows mNoData.
					dataList.clear();
					if (list != null) {
						dataList.addAll(list);
					}
					mNoData.setVisibility(dataList.isEmpty() ? View.VISIBLE : View.GONE);
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Run on every resume, not only in onCreate, so coming back from the message screen
		// updates the count.
		getUnReadMsgCount();
	}

	/** The reply is the number of unread replies. */
	private void getUnReadMsgCount() {
		NetAPIManager.requestReturnStrGetNoCache(context, DataConstant.getUnReadMsgCount, "", new DataCallBack() {
			@Override
			public void processData(int code, String tag, Object obj) {
				if (code == 1 && obj != null && !TextUtils.isEmpty(obj.toString())) {
					// The body is a bare number parsed as an Integer; a null result counts as 0.
					Integer count = JSON.parseObject(obj.toString(), Integer.class);
					unreadMsgCount = count == null ? 0 : count;
					// A count of 3 gives 消息(3); a count of 0 shows plain 消息.
					mRight.setText(unreadMsgCount > 0 ? "消息(" + unreadMsgCount + ")" : "消息");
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
		case R.id.right:
			startActivity(new Intent(context, CommunityMessageActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CommunityCategoryData category = dataList.get(position);
		if (category.type == 1) {
			// A 帖子 board: CommunityDetailActivity shows the first of the boards it is given.
			ArrayList<CommunityCategoryData> categoryDatas = new ArrayList<CommunityCategoryData>(dataList);
			categoryDatas.remove(category);
			categoryDatas.add(0, category);
			Intent intent = new Intent(context, CommunityDetailActivity.class);
			intent.putExtra("categoryDatas", categoryDatas);
			intent.putExtra("unreadMsgCount", unreadMsgCount);
			startActivity(intent);
			return;
		}
		// Every type other than 1, including 0 and unknown values, takes this path.
		Intent intent = new Intent(context, CommunityDetailNewActivity.class);
		intent.putExtra("categoryGuid", category.guid);
		intent.putExtra("name", category.name);
		intent.putExtra("img", category.img);
		intent.putExtra("bigImg", category.bigImg);
		// The header shows the short introduction; the introduce screen shows the full text.
		intent.putExtra("content", category.contentIntro);
		intent.putExtra("detail", category.content);
		intent.putExtra("unreadMsgCount", unreadMsgCount);
		startActivity(intent);
	}

	private class CategoryAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// No view holder is kept, so each call looks up the image and the three text views
				// again.
				convertView = LayoutInflater.from(context).inflate(R.layout.screensa_community_index_item, parent, false);
			}
			CommunityCategoryData category = dataList.get(position);
			BaseApplication.displayPictureImage((ImageView) convertView.findViewById(R.id.img), category.img);
			((TextView) convertView.findViewById(R.id.name)).setText(category.name);
			((TextView) convertView.findViewById(R.id.intro)).setText(category.contentIntro);
			((TextView) convertView.findViewById(R.id.count)).setText(
					"帖子 " + category.articTotal + "   精华 " + category.essenceTotal);
			return convertView;
		}
	}
}
