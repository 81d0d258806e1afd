/*
 * Feeds a list view with one row per notice, reusing a recycled row when one is passed in and
 * refilling its three text fields from the notice at that position. The adapter keeps the caller's
 * list itself, not a copy.
 */
package com.oblenix.app.adapter.revise;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblenix.app.activity.R;
import com.oblenix.app.model.revise.Notice;

import java.util.List;

/**
 * Past stand-by notices of the school terminals: title, text and the period shown.
 */
public class ReviseMNoticeRecordAdapter extends BaseAdapter {

	private List<Notice> list;
	private LayoutInflater inflater;

	public ReviseMNoticeRecordAdapter(Context context, List<Notice> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the view shows no rows instead of failing.
		return list == null ? 0 : list.size();
	}

	@Override
	public Notice getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id, so ids follow the list order and are not stable when
		// the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a fresh row is inflated. A recycled row is refilled below, so every field has to be
		// set on each call or old values would stay visible.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.title_content_time_item, parent, false);
		}
		// An isTop of 1 puts the pinned marker in front of the title, and any other value shows
		// the bare title.
		Notice notice = list.get(position);
		((TextView) convertView.findViewById(R.id.title)).setText(notice.isTop == 1 ? "[置顶] " + notice.title : notice.title);
		((TextView) convertView.findViewById(R.id.content)).setText(notice.content);
		((TextView) convertView.findViewById(R.id.time)).setText(notice.beginTimeStr + " 至 " + notice.endTimeStr);
		return convertView;
	}
}
