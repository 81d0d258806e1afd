package com.oblenix.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.oblenix.app.activity.ChargeMonthActivity;
import com.oblenix.app.activity.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Months that can be paid for one fee (keys Text, Value), each with a check box. The checked
 * state is kept by position in a static map that the popup toggles; it starts from the months
 * already chosen for this fee in ChargeMonthActivity.months.
 */
public class MonthListAdapter extends BaseAdapter {

	private static HashMap<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();

	private List<Map<String, Object>> list;
	private LayoutInflater inflater;

	public MonthListAdapter(Context context, List<Map<String, Object>> list, int id) {
		this.list = list;
		inflater = LayoutInflater.from(context);
		isSelected = new HashMap<Integer, Boolean>();
		for (int i = 0; i < list.size(); i++) {
			Map<String, Object> chosen = new HashMap<String, Object>();
			chosen.put("id", id);
			chosen.put("feeMonths", list.get(i).get("Value"));
			isSelected.put(i, ChargeMonthActivity.months.contains(chosen));
		}
	}

	public static HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Map<String, Object> getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.month_list_item, parent, false);
		}
		TextView month = (TextView) convertView.findViewById(R.id.month);
		CheckBox ckbox = (CheckBox) convertView.findViewById(R.id.ckbox);
		Object text = list.get(position).get("Text");
		month.setText(text == null ? String.valueOf(list.get(position).get("Value")) : text.toString());
		ckbox.setChecked(Boolean.TRUE.equals(isSelected.get(position)));
		return convertView;
	}
}
