/*
 * Binds StuRoster children into the same head-and-name grid cell the staff grids use, reading the
 * public headUrl and name fields. setChildList replaces the whole list and redraws, no click
 * handling is attached here, and a null list shows as empty.
 */
package com.oblenix.app.classes.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.model.revise.StuRoster;

import java.util.List;

/**
 * Grid of a class's children: picture and name. Taps are handled by the screen.
 */
public class ChildrenRosterAdapter extends BaseAdapter {

	private List<StuRoster> list;
	private LayoutInflater inflater;

	public ChildrenRosterAdapter(Context context, List<StuRoster> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	public void setChildList(List<StuRoster> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public StuRoster getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated once per cell; later binds reuse the cell and look its views up again.
			convertView = inflater.inflate(R.layout.head_name_grid_item, parent, false);
		}
		StuRoster child = list.get(position);
		ImageView headImg = (ImageView) convertView.findViewById(R.id.headImg);
		// Default header first, so a recycled cell never shows the previous child's picture while
		// headUrl is handled.
		headImg.setImageResource(R.drawable.default_header);
		BaseApplication.displayCircleImage(headImg, child.headUrl);
		((TextView) convertView.findViewById(R.id.name)).setText(child.name);
		return convertView;
	}
}
