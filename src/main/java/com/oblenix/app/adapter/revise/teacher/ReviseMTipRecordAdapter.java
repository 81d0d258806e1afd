/*
 * Fills the title, content and time layout for each reminder with a kind label from its type, its
 * text, and its period written as begin 至 end.
 */
package com.oblenix.app.adapter.revise.teacher;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblenix.app.activity.R;
import com.oblenix.app.model.revise.Tip;

import java.util.List;

/**
 * Past reminders sent to the terminals: kind (0 leave state, 1 before class, 2 head teacher's
 * after-school return), text and period.
 */
public class ReviseMTipRecordAdapter extends BaseAdapter {

	private List<Tip> list;
	private LayoutInflater inflater;

	public ReviseMTipRecordAdapter(Context context, List<Tip> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the view shows no rows instead of failing.
		return list == null ? 0 : list.size();
	}

	@Override
	public Tip getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.title_content_time_item, parent, false);
		}
		Tip tip = list.get(position);
		// Types 0 and 1 get their own labels; 2 and any other value fall through to the
		// after-school return label.
		String kind = tip.type == 0 ? "请假状态提醒" : tip.type == 1 ? "上课前提醒" : "放学返回提醒";
		((TextView) convertView.findViewById(R.id.title)).setText(kind);
		((TextView) convertView.findViewById(R.id.content)).setText(tip.content);
		((TextView) convertView.findViewById(R.id.time)).setText(tip.beginTimeStr + " 至 " + tip.endTimeStr);
		return convertView;
	}
}
