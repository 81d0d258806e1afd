/*
 * Shows MyScore entries as rows of description, signed point change, running total and time, and
 * reuses row views through a ViewHolder kept in the view tag. setRecommendList replaces the list,
 * addRecommendList appends to it, and each then redraws the list.
 */
package com.oblenix.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblenix.app.activity.R;
import com.oblenix.app.model.MyScore;

import java.util.List;

public class ScoreAdapter extends BaseAdapter {
	private Context context;
	private List<MyScore> scoreList;
	private LayoutInflater inflater = null;

	public ScoreAdapter(Context context, List<MyScore> scoreList) {
		this.context = context;
		this.scoreList = scoreList;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return scoreList.size();
	}

	@Override
	public MyScore getItem(int position) {
		return scoreList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.activity_score_item, null);
			viewHolder.discription = (TextView) convertView.findViewById(R.id.discription);
			viewHolder.change = (TextView) convertView.findViewById(R.id.change);
			viewHolder.surplus = (TextView) convertView.findViewById(R.id.surplus);
			viewHolder.time = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Every occurrence of "说说" in the description is shown as "宝宝秀".
		viewHolder.discription.setText(scoreList.get(position).getDiscription().replace("说说", "宝宝秀"));
		// The change is a signed integer string. A positive value shows as a reward with the
		// number as given, so "5" becomes 奖励：5分. A non-numeric string throws NumberFormatException
		// here.
		if (Integer.parseInt(scoreList.get(position).getChange()) > 0) {
			viewHolder.change.setText("奖励：" + scoreList.get(position).getChange() + "分");
		} else {
			// Zero and negative values land here and lose their first character, so "-3" is shown
			// as 扣除：3分.
			viewHolder.change.setText("扣除：" + scoreList.get(position).getChange().substring(1) + "分");
		}
		viewHolder.surplus.setText("总分：" + scoreList.get(position).getSurplus());
		viewHolder.time.setText(scoreList.get(position).getTime());
		return convertView;
	}

	public class ViewHolder {
		TextView discription;
		TextView change;
		TextView surplus;
		TextView time;
	}

	public void setRecommendList(List<MyScore> scores) {
		scoreList = scores;
		notifyDataSetChanged();
	}

	public void addRecommendList(List<MyScore> scores) {
		// Appends into the current list object itself, so the list passed to the constructor or to
		// setRecommendList grows too.
		scoreList.addAll(scores);
		notifyDataSetChanged();
	}
}
