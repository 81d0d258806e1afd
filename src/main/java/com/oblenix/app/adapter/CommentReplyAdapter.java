/*
 * Turns each reply map into one line of text, runs it through ExpressionUtil.parseEmoji, and shows
 * it in the row's only TextView.
 */
package com.oblenix.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblenix.app.activity.R;
import com.oblenix.app.util.revise.ExpressionUtil;

import java.util.List;
import java.util.Map;

/**
 * Replies under one comment, one line each: "name: text", or "name 回复target: text" when the
 * reply answers someone else (keys userName, targetUserName, content).
 */
public class CommentReplyAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, String>> list;
	private LayoutInflater inflater;

	public CommentReplyAdapter(Context context, List<Map<String, String>> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Map<String, String> getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView reply;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_comment_speech_reply, parent, false);
			reply = (TextView) convertView.findViewById(R.id.reply);
			// The tag is the TextView itself rather than a holder, since the row has just one view
			// to update.
			convertView.setTag(reply);
		} else {
			reply = (TextView) convertView.getTag();
		}
		Map<String, String> map = list.get(position);
		// A missing name or content becomes the empty string, so the line never reads null.
		String userName = map.get("userName") == null ? "" : map.get("userName");
		String target = map.get("targetUserName");
		String content = map.get("content") == null ? "" : map.get("content");
		String text;
		// With no target, or a target equal to the author, the 回复 part is dropped. For example, A
		// answering B gives "A 回复B:ok", while A answering A gives "A:ok".
		if (!TextUtils.isEmpty(target) && !target.equals(userName)) {
			text = userName + " 回复" + target + ":" + content;
		} else {
			text = userName + ":" + content;
		}
		reply.setText(ExpressionUtil.parseEmoji(context, text));
		return convertView;
	}
}
