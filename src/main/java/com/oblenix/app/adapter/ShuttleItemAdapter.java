/*
 * Shows one row per date for pick-up and drop-off records. Each map supplies "datetime", "week",
 * and comma-separated "times" and "names" strings. Only the first and last entries of times and
 * names are shown, as start and end. The constructor's type and isPersonal decide which pair of
 * text labels is set beside them. getCount returns 0 for a null list, and update swaps the list
 * without refreshing the view.
 */
package com.oblenix.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblenix.app.activity.R;
import com.oblenix.app.util.SharePreferenceUtil;

import java.util.HashMap;
import java.util.List;

public class ShuttleItemAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;// 得到一个LayoutInfalter对象用来导入布局
	private List<HashMap<String, Object>> MyShuttleList;
	/**
	 * These are scratch values reused across getView calls rather than per-row state, so they hold
	 * whatever the most recent bind left in them.
	 */
	String starttime,endtime;
	String[] times,names;
	String firstName,lastName;
	private SharePreferenceUtil sp;
	boolean isPersonal=true;
	int type;
	public ShuttleItemAdapter(Context context,
			List<HashMap<String, Object>> myshuttlelist,boolean isPersonal,int type) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.MyShuttleList = myshuttlelist;
		this.isPersonal=isPersonal;
		this.type=type;
	}

	@Override
	public int getCount() {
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
			holder.Title = (TextView) convertView
					.findViewById(R.id.ShutTitle);
			holder.Week = (TextView) convertView
					.findViewById(R.id.ShutWeek);
			holder.StartTime = (TextView) convertView
					.findViewById(R.id.ShutStartTime);
			holder.EndTime = (TextView) convertView
					.findViewById(R.id.ShutEndTime);
			holder.firstName = (TextView) convertView
					.findViewById(R.id.firstName);
			holder.lastName = (TextView) convertView
					.findViewById(R.id.lastName);
			holder.firstWords = (TextView) convertView
					.findViewById(R.id.firstWords);
			holder.lastWords = (TextView) convertView
					.findViewById(R.id.lastWords);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.Title.setText(MyShuttleList.get(position).get("datetime")
				.toString());
		holder.Week.setText(MyShuttleList.get(position).get("week")
				.toString());
		// An empty "times" string clears both time views. Otherwise, for example,
		// "08:01,12:30,17:45" shows 08:01 as the start and 17:45 as the end, and middle entries
		// are skipped.
		if (!MyShuttleList.get(position).get("times").toString().equals("")) {
			times = MyShuttleList.get(position).get("times").toString()
					.split(",");
			starttime = times[0];
			holder.StartTime.setText(starttime);
			// A single time leaves the end blank, so a record that has only an arrival shows no
			// departure.
			if (times.length == 1) {
				holder.EndTime.setText("");
			} else {
				endtime = times[times.length - 1];
				holder.EndTime.setText(endtime);
			}
		} else {
			holder.StartTime.setText("");
			holder.EndTime.setText("");

		}
		// Unlike "times", "names" may be null, which is treated the same as empty. The first and
		// last names follow the same rule as the times.
		if (MyShuttleList.get(position).get("names") != null
				&& MyShuttleList.get(position).get("names").toString().length() > 0) {
			names = MyShuttleList.get(position).get("names").toString()
					.split(",");
			firstName = names[0];
			holder.firstName.setText(firstName);
			if (names.length == 1) {
				holder.lastName.setText("");
			} else {
				lastName = names[names.length - 1];
				holder.lastName.setText(lastName);
			}
		} else {
			holder.firstName.setText("");
			holder.lastName.setText("");
		}
		// Type 0 shows the "入园" label when any time exists and the "离园" label only when there are
		// at least two times. Otherwise it shows "暂无记录".
		if(type==0){
			if(MyShuttleList.get(position).get(
					"times").toString() != null&&
					MyShuttleList.get(position).get(
					"times").toString().length() > 0){
				holder.firstWords.setText("入园");
			}else{
				holder.firstWords.setText("暂无记录");
			}
			if(MyShuttleList.get(position).get(
					"times").toString() != null&&
					MyShuttleList.get(position).get(
					"times").toString().length() > 0){
				times = MyShuttleList.get(position).get("times")
					.toString().split(",");
				if(times.length>1){
					holder.lastWords.setText("离园");
				}else{
					holder.lastWords.setText("暂无记录");
				}
			}else{
				holder.lastWords.setText("暂无记录");
			}
		}
		// Type 1 follows the same rule as type 0 but uses the "送孩子上学" and "接孩子回家" labels.
		if(type==1){
			if(MyShuttleList.get(position).get(
					"times").toString() != null&&
					MyShuttleList.get(position).get(
					"times").toString().length() > 0){
				holder.firstWords.setText("送孩子上学");
			}else{
				holder.firstWords.setText("暂无记录");
			}
			if(MyShuttleList.get(position).get(
					"times").toString() != null&&
					MyShuttleList.get(position).get(
					"times").toString().length() > 0){
				times = MyShuttleList.get(position).get("times")
					.toString().split(",");
				if(times.length>1){
					holder.lastWords.setText("接孩子回家");
				}else{
					holder.lastWords.setText("暂无记录");
				}
				
			}else{
				holder.lastWords.setText("暂无记录");
			}
		}
		// When isPersonal is true, type 2 behaves like type 0. When it is false, it decides from
		// the text already placed in StartTime and EndTime, so it depends on the times block above
		// running first.
		if(type==2){
			if(isPersonal){
				if(MyShuttleList.get(position).get(
						"times").toString() != null&&
						MyShuttleList.get(position).get(
						"times").toString().length() > 0){
					holder.firstWords.setText("入园");
				}else{
					holder.firstWords.setText("暂无记录");
				}
				if(MyShuttleList.get(position).get(
						"times").toString() != null&&
						MyShuttleList.get(position).get(
						"times").toString().length() > 1){
					times = MyShuttleList.get(position).get("times")
						.toString().split(",");
					if(times.length>1){
						holder.lastWords.setText("离园");
					}else{
						holder.lastWords.setText("暂无记录");
					}
				}else{
					holder.lastWords.setText("暂无记录");
				}
			}else{
				// A blank EndTime here means there were zero or one time entries.
				if(holder.StartTime.getText().toString().length() > 0){
					holder.firstWords.setText("送孩子上学");
				}else{
					holder.firstWords.setText("暂无记录");
				}
				if(holder.EndTime.getText().toString().length() > 0){
					holder.lastWords.setText("接孩子回家");
				}else{
					holder.lastWords.setText("暂无记录");
				}
			}
		}
		// A type other than 0, 1 or 2 sets neither label, so a recycled row keeps its earlier
		// labels.
		return convertView;
	}

	/**
	 * Only replaces the list reference. The list shows the new data after notifyDataSetChanged is
	 * called.
	 */
	public void update(List<HashMap<String, Object>> dietList) {
		MyShuttleList = dietList;

	}

	/**
	 * Caches the row's eight text views. It is stored as the row view's tag.
	 */
	public class ViewHolder {
		private TextView firstWords;
		private TextView lastWords;
		private TextView Title;
		private TextView Week;
		private TextView StartTime;
		private TextView EndTime;
		private TextView firstName;

		private TextView lastName;
	}

}
