/*
 * Fills a drop-down list with names. The row equal to the shared Constant.selectItemContent is
 * orange and all others are dark grey.
 */
package com.oblenix.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblenix.app.activity.R;
import com.oblenix.app.util.Constant;

import java.util.List;

/**
 * Drop-down rows of names (regions, bus routes); the current choice, Constant.selectItemContent,
 * is shown orange.
 */
public class MyspinnerAdapter extends BaseAdapter {

	private Context context;
	private List<String> list;
	private LayoutInflater inflater;

	public MyspinnerAdapter(Context context, List<String> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list shows no rows.
		return list == null ? 0 : list.size();
	}

	@Override
	public String getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapters_text_item, parent, false);
		}
		TextView text = (TextView) convertView;
		String name = list.get(position);
		text.setText(name);
		// The check runs on every getView, so after Constant.selectItemContent changes the
		// highlight moves once the list redraws. A null name is never highlighted.
		text.setTextColor(context.getResources().getColor(name != null && name.equals(Constant.selectItemContent)
				? R.color.font_color_Orange : R.color.font_color_darkGrey));
		return convertView;
	}
}
