/*
 * Binds Teacher entries into the head-and-name grid cell and makes each cell open
 * ContactTeacherEditActivity for that person, using the context given at construction.
 * setTeacherList replaces the list and redraws, and a null list shows as empty.
 */
package com.oblenix.app.classes.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.ContactTeacherEditActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.classes.model.Teacher;

import java.util.List;

/**
 * Grid of the school's staff: picture and name; a tap opens the staff member's record.
 */
public class TeacherArchivesAdapter extends BaseAdapter {

	private Context context;
	private List<Teacher> list;
	private LayoutInflater inflater;

	public TeacherArchivesAdapter(Context context, List<Teacher> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	public void setTeacherList(List<Teacher> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Teacher getItem(int position) {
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
		// final, so the click listener created below captures this cell's teacher.
		final Teacher teacher = list.get(position);
		ImageView headImg = (ImageView) convertView.findViewById(R.id.headImg);
		headImg.setImageResource(R.drawable.default_header);
		// Default header first, so a recycled cell does not keep the previous person's picture.
		BaseApplication.displayCircleImage(headImg, teacher.getHeadUrl());
		((TextView) convertView.findViewById(R.id.name)).setText(teacher.getName());
		// A new listener on each bind replaces the one left from the cell's previous position.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ContactTeacherEditActivity.class);
				// The record screen gets the guid and name, plus the state 在职, the only state this
				// grid ever passes.
				intent.putExtra("personGuid", teacher.getGuid());
				intent.putExtra("personName", teacher.getName());
				intent.putExtra("state", "在职");
				context.startActivity(intent);
			}
		});
		return convertView;
	}
}
