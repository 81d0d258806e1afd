/*
 * Fills a fixed seven-row settings list, taking the icon and title for each row from parallel
 * arrays. Which separator views show depends on row position, so the layout assumes exactly
 * positions 0 to 6. The text set through setDataSize appears only on row 6.
 */
package com.oblenix.app.adapter.revise;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblenix.app.activity.R;

public class ReviseSettingsAdapter extends BaseAdapter {
	/**
	 * Indexed by the same positions as titleData, so it needs at least as many entries as there
	 * are titles.
	 */
	private int[] iconData;
	private String[] titleData;
	private LayoutInflater inflater;
	private String dataSize;

	public ReviseSettingsAdapter(Context activity, int[] iconData, String[] titleData) {
		super();
		this.iconData = iconData;
		this.titleData = titleData;
		inflater = LayoutInflater.from(activity);
	}

	public int getCount() {
		return titleData.length;
	}

	public Object getItem(int position) {
		return titleData[position];
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Stores the text without refreshing the list; row 6 shows it the next time it is bound.
	 */
	public void setDataSize(String dataSize) {
		this.dataSize = dataSize;

	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.revise_listview_item_of_setting, parent, false);
			viewHolder.mIcon = (ImageView) convertView.findViewById(R.id.icon);
			viewHolder.mtitle = (TextView) convertView.findViewById(R.id.title);
			viewHolder.mDataSize = (TextView) convertView.findViewById(R.id.dataSize);
			viewHolder.mBigView = convertView.findViewById(R.id.bigView);
			viewHolder.mTopSmallView = convertView.findViewById(R.id.topSmallView);
			viewHolder.mBottomSmallView = convertView.findViewById(R.id.bottomSmallView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.mIcon.setImageResource(iconData[position]);
		viewHolder.mtitle.setText(titleData[position]);
		// The large spacer is hidden on rows 1, 3, 4 and 6; for example row 3 hides it but keeps
		// both small separators.
		if (position == 1 || position == 4 || position == 3 || position == 6) {
			viewHolder.mBigView.setVisibility(View.GONE);
		} else {
			viewHolder.mBigView.setVisibility(View.VISIBLE);
		}

		if (position == 1 || position == 4 || position == 6) {
			viewHolder.mBottomSmallView.setVisibility(View.GONE);
		} else {
			viewHolder.mBottomSmallView.setVisibility(View.VISIBLE);
		}

		// The top small separator is hidden on rows 0, 2 and 5, so row 0 shows only the large
		// spacer and the bottom separator.
		if (position == 0 || position == 2 || position == 5) {
			viewHolder.mTopSmallView.setVisibility(View.GONE);
		} else {
			viewHolder.mTopSmallView.setVisibility(View.VISIBLE);
		}

		if (position == 6) {
			viewHolder.mDataSize.setVisibility(View.VISIBLE);
			viewHolder.mDataSize.setText(dataSize);
		} else {
			viewHolder.mDataSize.setVisibility(View.GONE);
		}
		return convertView;
	}

	public static class ViewHolder {
		public ImageView mIcon;
		public TextView mtitle;
		public TextView mDataSize;
		public View mBigView;
		public View mTopSmallView;
		public View mBottomSmallView;
	}
}
