/*
 * Shows one row per student for pick-up and drop-off records, reusing the same row layout as the
 * per-date list. The "name" value goes into the week slot, "guid" goes into the title slot, which
 * is then hidden, and "first" and "last" go into the time slots. type 0 or 1 picks the label pair
 * shown for a present or missing time. setList replaces the list without refreshing the view.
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

public class ShuttleStudentItemAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;// 得到一个LayoutInfalter对象用来导入布局
	private List<HashMap<String, Object>> MyShuttleList;
	private int type;
	public ShuttleStudentItemAdapter(Context context,
			List<HashMap<String, Object>> myshuttlelist,int type) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.MyShuttleList = myshuttlelist;
		this.type=type;
	}

	@Override
	public int getCount() {
		// A null list shows no rows.
		return MyShuttleList != null ? MyShuttleList.size() : 0;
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
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.activity_cardrecordsitem,
					null);
			holder.name = (TextView) convertView
					.findViewById(R.id.ShutWeek);
			holder.guid = (TextView) convertView
					.findViewById(R.id.ShutTitle);
			holder.first = (TextView) convertView
					.findViewById(R.id.ShutStartTime);
			holder.last = (TextView) convertView
					.findViewById(R.id.ShutEndTime);
			holder.firstWords = (TextView) convertView
					.findViewById(R.id.firstWords);
			holder.lastWords = (TextView) convertView
					.findViewById(R.id.lastWords);
			holder.firstName = (TextView) convertView
					.findViewById(R.id.firstName);
			holder.lastName = (TextView) convertView
					.findViewById(R.id.lastName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.name.setText(MyShuttleList.get(position).get("name")
				.toString());
		holder.guid.setText(MyShuttleList.get(position).get("guid")
				.toString());
		// The guid is bound but hidden, so it is kept in the row without being shown.
		holder.guid.setVisibility(View.GONE);
		holder.first.setText(MyShuttleList.get(position).get("first")
				.toString().equals("") ? "" : MyShuttleList.get(position)
				.get("first").toString());
		holder.last.setText(MyShuttleList.get(position).get("last")
				.toString().equals("") ? "" : MyShuttleList.get(position)
				.get("last").toString());
		// Type 0 shows the "入园" or "离园" label for each non-empty time and "暂无记录" for an empty one.
		// It also blanks both name views.
		if(type==0){
			if(MyShuttleList.get(position).get(
				"first").toString() != null&&
				MyShuttleList.get(position).get(
				"first").toString().length() > 0){
				holder.firstWords.setText("入园");
			}else{
				holder.firstWords.setText("暂无记录");
			}
			if(MyShuttleList.get(position).get(
				"last").toString() != null&&
				MyShuttleList.get(position).get(
				"last").toString().length() > 0){
				holder.lastWords.setText("离园");
			}else{
				holder.lastWords.setText("暂无记录");
			}
			holder.firstName.setText("");
			holder.lastName.setText("");
		}
		// Type 1 uses the "送孩子上学" and "接孩子回家" labels. It does not touch the name views, so they
		// keep their layout or recycled text.
		if(type==1){
			if(MyShuttleList.get(position).get(
					"first").toString() != null&&
					MyShuttleList.get(position).get(
					"first").toString().length() > 0){
				holder.firstWords.setText("送孩子上学");
			}else{
				holder.firstWords.setText("暂无记录");
			}
			if(MyShuttleList.get(position).get(
					"last").toString() != null&&
					MyShuttleList.get(position).get(
					"last").toString().length() > 0){
				holder.lastWords.setText("接孩子回家");
			}else{
				holder.lastWords.setText("暂无记录");
			}
		}
		return convertView;
	}

	/**
	 * Only swaps the list reference. notifyDataSetChanged must follow for the rows to change.
	 */
	public void setList(List<HashMap<String, Object>> dietList) {
		MyShuttleList = dietList;
	}

	/**
	 * Holds the row's views, found once per inflated row and kept as its tag.
	 */
	public class ViewHolder {
		private TextView firstWords;
		private TextView lastWords;
		private TextView guid;
		private TextView name;
		private TextView first;
		private TextView last;
		private TextView firstName;
		private TextView lastName;
	}

}
