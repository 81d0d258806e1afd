/*
 * Shows each message in the title, content and time layout with the title hidden. The content goes
 * through the emoji parser and the send time through the date formatter before display.
 * setSystemMsgList swaps the whole list and refreshes, so the screen can reload messages without
 * building a new adapter.
 */
package com.oblenix.app.adapter.revise;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblenix.app.activity.R;
import com.oblenix.app.model.revise.SystemMsg;
import com.oblenix.app.util.DateFormatUtil;
import com.oblenix.app.util.revise.ExpressionUtil;

import java.util.List;

/**
 * System messages or the 3A notice (the screen's title tells which): text and time.
 */
public class ReviseSystemMsgAdapter extends BaseAdapter {

	/**
	 * Kept for the emoji parser, which takes the context when it builds the content text.
	 */
	private Context context;
	private List<SystemMsg> list;
	private LayoutInflater inflater;

	public ReviseSystemMsgAdapter(Context context, List<SystemMsg> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	public void setSystemMsgList(List<SystemMsg> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the view shows no rows instead of failing.
		return list == null ? 0 : list.size();
	}

	@Override
	public SystemMsg getItem(int position) {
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
		SystemMsg msg = list.get(position);
		// The title is hidden on every row, recycled ones included, because these messages carry
		// no title.
		convertView.findViewById(R.id.title).setVisibility(View.GONE);
		((TextView) convertView.findViewById(R.id.content)).setText(ExpressionUtil.parseEmoji(context, msg.getContent()));
		((TextView) convertView.findViewById(R.id.time)).setText(DateFormatUtil.parseDate(msg.getSendTimeStr()));
		return convertView;
	}
}
