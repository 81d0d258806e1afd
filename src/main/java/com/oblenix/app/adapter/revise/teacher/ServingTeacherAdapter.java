/*
 * Feeds a grid of ServingTeacher cells from a list that setTeacherList replaces whole before
 * redrawing; a null list shows as empty. Views are looked up on every bind rather than kept in a
 * holder.
 */
package com.oblenix.app.adapter.revise.teacher;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.model.revise.ServingTeacher;

import java.util.List;

/**
 * Grid of a school's staff (all, one department, or those who left): avatar and name.
 */
public class ServingTeacherAdapter extends BaseAdapter {

	private List<ServingTeacher> list;
	private LayoutInflater inflater;

	public ServingTeacherAdapter(Context context, List<ServingTeacher> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	public void setTeacherList(List<ServingTeacher> list) {
		// Held by reference, and notifyDataSetChanged redraws the grid at once.
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public ServingTeacher getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.head_name_grid_item, parent, false);
		}
		ImageView headImg = (ImageView) convertView.findViewById(R.id.headImg);
		// The default header is set before headurl is loaded, so a recycled cell does not keep the
		// previous person's picture.
		headImg.setImageResource(R.drawable.default_header);
		BaseApplication.displayCircleImage(headImg, list.get(position).getHeadurl());
		((TextView) convertView.findViewById(R.id.name)).setText(list.get(position).getName());
		return convertView;
	}
}
