/*
 * Shows each goods category as one text row: the name, then the number of goods in full-width
 * brackets.
 */
package com.oblenix.app.adapter;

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
 * Mall goods categories (keys guid, name, num): the name with the number of goods in it.
 */
public class GoodsSortAdapter extends BaseAdapter {

	private List<Map<String, Object>> list;
	private LayoutInflater inflater;

	public GoodsSortAdapter(Context context, List<Map<String, Object>> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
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
			// The inflated root is used as the TextView, so adapters_text_item must be a bare
			// TextView.
			convertView = inflater.inflate(R.layout.adapters_text_item, parent, false);
		}
		Map<String, Object> map = list.get(position);
		((TextView) convertView).setText(map.get("name") + "（" + map.get("num") + "）");
		return convertView;
	}
}
