package com.oblenix.app.adapter.revise;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblenix.app.activity.R;

import java.util.List;
import java.util.Map;

/**
 * A staff member's employment state (key state): 在职 first, checked, then 离职. The screen checks
 * 离职 while it asks for confirmation and calls reBack when that is cancelled.
 */
public class ReviseSelectTeaStateAdapter extends BaseAdapter {

	private List<Map<String, String>> list;
	private LayoutInflater inflater;
	private int checkedPosition = 0;

	public ReviseSelectTeaStateAdapter(Context context, List<Map<String, String>> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	public void setChecked(int checkedPosition) {
		this.checkedPosition = checkedPosition;
		notifyDataSetChanged();
	}

	/** Back to the first (serving) state. */
	public void reBack() {
		setChecked(0);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Map<String, String> getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.select_check_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.name)).setText(list.get(position).get("state"));
		convertView.findViewById(R.id.checkMark).setVisibility(position == checkedPosition ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
