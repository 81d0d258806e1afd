/*
 * Lists a fixed array of popup menu labels and colours the one at selectedPosition orange. Callers
 * set the position and then redraw.
 */
package com.oblenix.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblenix.app.activity.R;

/**
 * Rows of a drop-down popup menu; the selected row is shown orange.
 */
public class PopupWindowAdapter extends BaseAdapter {

	private Context context;
	private String[] list;
	private LayoutInflater inflater;
	/** -1: nothing selected */
	private int selectedPosition = -1;

	public PopupWindowAdapter(Context context, String[] list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Does not call notifyDataSetChanged, so the colour changes only on the next redraw.
	 */
	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	/**
	 * Passing false leaves the old selection, so this form cannot clear it. The one-argument form
	 * with -1 does.
	 */
	public void setSelectedPosition(int position, boolean isSelect) {
		if (isSelect) {
			selectedPosition = position;
		}
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.length;
	}

	@Override
	public String getItem(int position) {
		return list[position];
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
		text.setText(list[position]);
		// A position that matches no row, such as the default -1, leaves every row dark grey.
		text.setTextColor(context.getResources().getColor(position == selectedPosition
				? R.color.font_color_Orange : R.color.font_color_darkGrey));
		return convertView;
	}
}
