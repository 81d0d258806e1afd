/*
 * Lists plain education background strings and shows a check mark on at most one row, the index
 * last passed to setChecked. setChecked redraws the list at once, so the screen only has to report
 * the tapped position.
 */
package com.oblenix.app.adapter.revise;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblenix.app.activity.R;

import java.util.List;

/**
 * Education backgrounds to choose from; the chosen row shows the check mark.
 */
public class ReviseSelectEducationBgAdapter extends BaseAdapter {

	private List<String> list;
	private LayoutInflater inflater;
	/** -1: nothing chosen yet */
	private int checkedPosition = -1;

	public ReviseSelectEducationBgAdapter(Context context, List<String> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	public void setChecked(int checkedPosition) {
		this.checkedPosition = checkedPosition;
		// The refresh is needed because the mark is placed in getView; without it the old mark
		// stays until the list is next drawn.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the view shows no rows instead of failing.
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
			convertView = inflater.inflate(R.layout.select_check_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.name)).setText(list.get(position));
		// Unmarked rows use GONE so a recycled row loses its mark. A value of -1 or an index past
		// the end matches no row and leaves none checked.
		convertView.findViewById(R.id.checkMark).setVisibility(position == checkedPosition ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
