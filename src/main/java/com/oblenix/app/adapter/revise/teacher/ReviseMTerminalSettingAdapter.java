/*
 * Fills the name, state and time layout for each terminal with its name, a kind label and the time
 * of its last update, leaving the state field empty.
 */
package com.oblenix.app.adapter.revise.teacher;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblenix.app.activity.R;
import com.oblenix.app.model.revise.Terminal;

import java.util.List;

/**
 * Terminals to configure: name, kind and when the configuration last changed.
 */
public class ReviseMTerminalSettingAdapter extends BaseAdapter {

	private List<Terminal> list;
	private LayoutInflater inflater;

	public ReviseMTerminalSettingAdapter(Context context, List<Terminal> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the view shows no rows instead of failing.
		return list == null ? 0 : list.size();
	}

	@Override
	public Terminal getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.name_state_time_item, parent, false);
		}
		// A terminalType of 2 reads as ECG设备, and any other value, 0 included, as 展示终端. The state
		// text is cleared so a recycled row from the state list shows no stale state.
		Terminal terminal = list.get(position);
		((TextView) convertView.findViewById(R.id.name)).setText(terminal.terminalName);
		((TextView) convertView.findViewById(R.id.desc)).setText(terminal.terminalType == 2 ? "ECG设备" : "展示终端");
		((TextView) convertView.findViewById(R.id.time)).setText(terminal.updateTimeStr);
		((TextView) convertView.findViewById(R.id.state)).setText("");
		return convertView;
	}
}
