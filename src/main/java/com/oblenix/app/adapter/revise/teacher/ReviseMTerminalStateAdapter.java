/*
 * Uses the same row layout as the terminal settings list but also fills the state field. It
 * compares the terminal's last update time with the device clock each time a row is drawn. The
 * state is not stored, so it only changes when the list is redrawn.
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * School terminals with their kind and state: online (green) while the last heartbeat is younger
 * than the heartbeat interval, else offline (red); and the time of the last heartbeat.
 */
public class ReviseMTerminalStateAdapter extends BaseAdapter {

	private Context context;
	private List<Terminal> list;
	private LayoutInflater inflater;

	public ReviseMTerminalStateAdapter(Context context, List<Terminal> list) {
		this.context = context;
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
		Terminal terminal = list.get(position);
		TextView state = (TextView) convertView.findViewById(R.id.state);
		((TextView) convertView.findViewById(R.id.name)).setText(terminal.terminalName);
		((TextView) convertView.findViewById(R.id.desc)).setText(terminal.terminalType == 2 ? "ECG设备" : "展示终端");
		((TextView) convertView.findViewById(R.id.time)).setText(terminal.updateTimeStr);
		long last = 0;
		try {
			// The update time has to match yyyy-MM-dd HH:mm:ss and is read in the device's default
			// time zone.
			last = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(terminal.updateTimeStr).getTime();
		} catch (ParseException | NullPointerException e) {
			// A null or malformed time counts as the epoch, which leaves the terminal offline for
			// any realistic interval.
			last = 0;
		}
		// The interval is in seconds and is turned into milliseconds as a long. For example, a
		// heartbeat at 10:00:00 with an interval of 60 stays online through 10:01:00 and reads
		// offline from the next millisecond.
		boolean online = last + terminal.heartSpeedtime * 1000L >= System.currentTimeMillis();
		state.setText(online ? "在线" : "离线");
		state.setTextColor(context.getResources().getColor(online ? R.color.green : R.color.red));
		return convertView;
	}
}
