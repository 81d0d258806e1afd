/*
 * Lists who has and who has not read one notice. A tab group switches between the two lists, and
 * tapping a person opens the dialer with their number. The tabs set state, which chooses the list
 * getPersons fetches. Each fetch clears dataList first and increments requestSeq, so only the
 * newest reply fills the list. The right button passes the same notice guid on to
 * UnInstallListActivity.
 */
package com.oblenix.app.activity.revise.noticemanage;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.model.SingleNotificationReadDetail;
import com.oblenix.app.util.DataConstant;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.view.CircularImage;

import java.util.ArrayList;
import java.util.List;

/**
 * 阅读详情 (the "还有N人未读" button of a notice row, principal and head teacher): who has not read
 * and who has read the notice ("guid", "title" extras), from MsgInfo/GetSingleArticleReadPersonCls
 * with state 0 (unread) or 1 (read); state 2, those without the app, is UnInstallListActivity,
 * opened by the right button. Tapping a person with a phone number opens the dialer.
 */
public class NotificationReadingDetailActivity extends BaseActivity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener {

	/**
	 * Sent as the last part of the request parameter; for example, guid x with the unread tab
	 * gives x/0.
	 */
	private static final int STATE_UNREAD = 0;
	private static final int STATE_READ = 1;

	private String guid;
	private TextView mNoData;
	private final List<SingleNotificationReadDetail> dataList = new ArrayList<SingleNotificationReadDetail>();
	private PersonAdapter adapter;
	/**
	 * The tab last chosen. It starts as unread, matching the first fetch in onCreate.
	 */
	private int state = STATE_UNREAD;
	/**
	 * Counts fetches. Each callback keeps the value its fetch was started with and compares it on
	 * arrival.
	 */
	private int requestSeq;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screensa_notification_reading_detail);
		// Read before initView and getPersons, since both the fetch and the right button need it.
		guid = getIntent().getStringExtra("guid");
		initView();
		getPersons();
	}

	@Override
	protected void initView() {
		super.initView();
		((TextView) findViewById(R.id.noticeTitle)).setText(getIntent().getStringExtra("title"));
		mNoData = (TextView) findViewById(R.id.noData);
		findViewById(R.id.left).setOnClickListener(this);
		findViewById(R.id.right).setOnClickListener(this);
		((RadioGroup) findViewById(R.id.tabs)).setOnCheckedChangeListener(this);
		ListView listView = (ListView) findViewById(R.id.listView);
		adapter = new PersonAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			onBackPressed();
			break;
		case R.id.right:
			Intent intent = new Intent(context, UnInstallListActivity.class);
			intent.putExtra("guid", guid);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any checked id other than readTab counts as the unread list.
		state = checkedId == R.id.readTab ? STATE_READ : STATE_UNREAD;
		getPersons();
	}

	private void getPersons() {
		// Without a notice guid there is nothing to query, so the list stays empty.
		if (TextUtils.isEmpty(guid)) {
			showToast("数据获取失败");
			return;
		}
		if (!NetWorkUtil.isNetworkAvailable(context)) {
			showToast("网络无连接");
			return;
		}
		// state and seq are captured here so the callback can tell whether a newer fetch or a tab
		// change has overtaken it.
		final int requested = state;
		final int seq = ++requestSeq;
		// Cleared before the request so the old tab's people are not shown under the new tab while
		// the reply loads.
		dataList.clear();
		adapter.notifyDataSetChanged();
		NetAPIManager.requestReturnStrGetNoCache(context, DataConstant.GETSINGLEARTICLEREADPERSONCLS,
				guid + "/" + requested, new DataCallBack() {
					@Override
					public void processData(int code, String tag, Object obj) {
						// A reply to any but the latest request, after a quick switch, is dropped.
						if (seq != requestSeq || requested != state || code != 1 || obj == null) {
							return;
						}
						// A null parse adds nothing and leaves mNoData visible.
						List<SingleNotificationReadDetail> list = JSON.parseArray(obj.toString(), SingleNotificationReadDetail.class);
						if (list != null) {
							dataList.addAll(list);
						}
						mNoData.setVisibility(dataList.isEmpty() ? View.VISIBLE : View.GONE);
						adapter.notifyDataSetChanged();
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Rows without a number do nothing. ACTION_DIAL only opens the dialer with the number
		// filled in; it does not place the call.
		String tel = dataList.get(position).tel;
		if (!TextUtils.isEmpty(tel)) {
			startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel)));
		}
	}

	private class PersonAdapter extends BaseAdapter {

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
				convertView = LayoutInflater.from(context).inflate(R.layout.screensa_notification_reading_item, parent, false);
			}
			SingleNotificationReadDetail person = dataList.get(position);
			BaseApplication.displayCircleImage((CircularImage) convertView.findViewById(R.id.headPic), person.headurl);
			((TextView) convertView.findViewById(R.id.userName)).setText(person.userName);
			((TextView) convertView.findViewById(R.id.tel)).setText(TextUtils.isEmpty(person.tel) ? "未留电话" : person.tel);
			return convertView;
		}
	}
}
