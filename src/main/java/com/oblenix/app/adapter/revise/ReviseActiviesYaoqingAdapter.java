/*
 * Lists people as head_name_check_item rows with head picture, name and a check box. The check box
 * state comes from the static isSelected map keyed by position, which this adapter only reads. The
 * constructor replaces that map with one false entry per item, so a new adapter clears any earlier
 * selection. The screen reads and changes the map through getIsSelected, then calls
 * notifyDataSetChanged or reset to redraw.
 */
package com.oblenix.app.adapter.revise;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * People who can be invited to an activity (keys userName, headurl, userGuid), each with a check
 * box. The checked state is kept by position in a static map that the screen toggles.
 */
public class ReviseActiviesYaoqingAdapter extends BaseAdapter {

	/**
	 * Static, so all instances share it. Keys are the positions 0 to size-1 at construction time.
	 */
	private static HashMap<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();

	private List<Map<String, Object>> list;
	private LayoutInflater inflater;

	public ReviseActiviesYaoqingAdapter(Context context, List<Map<String, Object>> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
		// A new map rather than a clear, so a caller still holding the old map from getIsSelected
		// keeps editing the old one.
		isSelected = new HashMap<Integer, Boolean>();
		// The constructor needs a non-null list, although getCount tolerates null.
		for (int i = 0; i < list.size(); i++) {
			isSelected.put(i, false);
		}
	}

	public static HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	/** Redraws the check boxes after the selection was cleared. */
	public void reset(int flag) {
		notifyDataSetChanged();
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
			convertView = inflater.inflate(R.layout.head_name_check_item, parent, false);
		}
		ImageView headImg = (ImageView) convertView.findViewById(R.id.headImg);
		TextView name = (TextView) convertView.findViewById(R.id.name);
		CheckBox ckbox = (CheckBox) convertView.findViewById(R.id.ckbox);
		Map<String, Object> map = list.get(position);
		headImg.setImageResource(R.drawable.default_header);
		// A missing headurl passes null to the loader; the default header set just before stays in
		// place.
		BaseApplication.displayCircleImage(headImg, map.get("headurl") == null ? null : map.get("headurl").toString());
		name.setText(map.get("userName") == null ? "" : map.get("userName").toString());
		// Boolean.TRUE.equals shows a position missing from the map as unchecked instead of
		// failing on unboxing null.
		ckbox.setChecked(Boolean.TRUE.equals(isSelected.get(position)));
		return convertView;
	}
}
