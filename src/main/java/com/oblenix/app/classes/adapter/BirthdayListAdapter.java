/*
 * Binds Birthday entries to rows and leaves the wish action to one listener that the screen
 * supplies through setOnClickListener. Each bind copies the current listener onto the button, so a
 * row drawn before the listener is set has no handler until it is bound again.
 */
package com.oblenix.app.classes.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.classes.model.Birthday;

import java.util.List;

/**
 * Children with a birthday this month: picture, name, class and birthday. Each row's 祝福 button
 * carries its position as tag and reports to the screen's listener, which opens a chat to send
 * wishes.
 */
public class BirthdayListAdapter extends BaseAdapter {

	private List<Birthday> list;
	private LayoutInflater inflater;
	private View.OnClickListener listener;

	public BirthdayListAdapter(Context context, List<Birthday> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	public void setOnClickListener(View.OnClickListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Birthday getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.birthday_list_item, parent, false);
		}
		Birthday birthday = list.get(position);
		ImageView headImg = (ImageView) convertView.findViewById(R.id.headImg);
		// Default header first, so a recycled row never shows the previous child's picture while
		// headurl is handled.
		headImg.setImageResource(R.drawable.default_header);
		BaseApplication.displayCircleImage(headImg, birthday.headurl);
		((TextView) convertView.findViewById(R.id.name)).setText(birthday.name);
		// Keeps characters 5 to 9 of a string at least ten characters long, so "abcde12-34xyz"
		// gives "12-34". A shorter string is shown whole, and null shows as empty.
		String date = birthday.birthdayTimeStr == null ? "" : birthday.birthdayTimeStr.length() >= 10
				? birthday.birthdayTimeStr.substring(5, 10) : birthday.birthdayTimeStr;
		((TextView) convertView.findViewById(R.id.desc)).setText(
				(birthday.clsDepName == null ? "" : birthday.clsDepName + "  ") + date);
		Button action = (Button) convertView.findViewById(R.id.action);
		action.setText("祝福");
		// The tag is the Integer position, reset on every bind since rows are recycled, so the
		// listener can pass it to getItem.
		action.setTag(position);
		action.setOnClickListener(listener);
		return convertView;
	}
}
