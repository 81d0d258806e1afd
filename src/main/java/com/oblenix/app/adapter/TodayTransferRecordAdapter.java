/*
 * Shows, per person, a first and a last card time, the related names and a caption for each, from
 * a list of string-keyed maps. Each map must hold non-null values under "name", "guid", "first",
 * "last", "firstName" and "lastName", because every value is read through toString(). An empty
 * "first" or "last" switches that side of the row to a placeholder time and a blank caption; a
 * non-empty one shows the time and a fixed caption.
 */
package com.oblenix.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblenix.app.activity.R;

import java.util.HashMap;
import java.util.List;

public class TodayTransferRecordAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	private Context context;
	private List<HashMap<String, Object>> MyShuttleList;
	
	public TodayTransferRecordAdapter(Context context,List<HashMap<String, Object>> MyShuttleListView) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		MyShuttleList = MyShuttleListView;
	}

	/**
	 * A null list counts as empty.
	 */
	@Override
	public int getCount() {
		if (MyShuttleList != null) return MyShuttleList.size();
		else
			return 0;
	}

	@Override
	public Object getItem(int position) {
		return MyShuttleList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.activity_cardrecordsitem_today,null);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.guid = (TextView) convertView.findViewById(R.id.guid);
			holder.earliest = (TextView) convertView.findViewById(R.id.earliest);
			holder.latest = (TextView) convertView.findViewById(R.id.latest);
			holder.firstName = (TextView) convertView.findViewById(R.id.firstName);
			holder.lastName = (TextView) convertView.findViewById(R.id.lastName);
			holder.firstWords = (TextView) convertView.findViewById(R.id.firstWords);
			holder.lastWords = (TextView) convertView.findViewById(R.id.lastWords);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(MyShuttleList.get(position).get("name").toString());// 姓名
		holder.guid.setText(MyShuttleList.get(position).get("guid").toString());// guid
		// The guid is held in the row's hidden view rather than displayed.
		holder.guid.setVisibility(View.GONE);
		// An empty "first" shows "暂无记录" in place of a time; any non-empty value is shown as
		// stored.
		holder.earliest.setText(MyShuttleList.get(position).get("first").toString().equals("") ? 
				("暂无记录") :(MyShuttleList.get(position).get("first").toString()));// 第一次刷卡时间
		holder.latest.setText(MyShuttleList.get(position).get("last").toString().equals("") ? 
				("暂无记录") :(MyShuttleList.get(position).get("last").toString()));// 最后一次刷卡时间
		holder.firstName.setText(MyShuttleList.get(position).get("firstName").toString().equals("") ? "" :
			(MyShuttleList.get(position).get("firstName").toString()));// 关系 
		holder.lastName.setText(MyShuttleList.get(position).get("lastName").toString().equals("") ? "" :
			(MyShuttleList.get(position).get("lastName").toString()));// 关系
		// The caption uses the same emptiness test as the time above, so a row without a first
		// time shows its placeholder with no caption beside it.
		holder.firstWords.setText(MyShuttleList.get(position).get("first").toString().equals("") ? "" :
			("送孩子上学"));
		// Same rule for the last time: an empty "last" leaves the caption blank, otherwise "接孩子回家"
		// is shown.
		holder.lastWords.setText(MyShuttleList.get(position).get("last").toString().equals("") ? "" :
			("接孩子回家"));
		return convertView;
	}

	public class ViewHolder {
		private TextView name;
		private TextView earliest;
		private TextView latest;
		private TextView guid;
		private TextView firstName;
		private TextView lastName;
		private TextView firstWords;
		private TextView lastWords;
	}

	/**
	 * Only swaps the list reference; the caller must call notifyDataSetChanged afterwards for the
	 * rows to redraw.
	 */
	public void update(List<HashMap<String, Object>> DietList) {
		MyShuttleList = DietList;
	}

}
