/*
 * Shows each MonthStatistics as a card_statistics_item row with head picture, name and three day
 * counts. Each count is text used as it is and wrapped in 出勤/请假/共 …天 labels. nz turns a missing
 * count into "0", so a realTotal of "18" shows 出勤18天 and null shows 出勤0天.
 */
package com.oblenix.app.adapter.revise;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.model.revise.MonthStatistics;

import java.util.List;

/**
 * One month's attendance per child: days present, days on leave and the month's school days.
 */
public class ReviseCardStatisticsAdapter extends BaseAdapter {

	private List<MonthStatistics> list;
	private LayoutInflater inflater;

	public ReviseCardStatisticsAdapter(Context context, List<MonthStatistics> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public MonthStatistics getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.card_statistics_item, parent, false);
		}
		MonthStatistics item = list.get(position);
		ImageView headImg = (ImageView) convertView.findViewById(R.id.headImg);
		// Default header first, so a reused row does not show the previous child's picture while
		// loading.
		headImg.setImageResource(R.drawable.default_header);
		BaseApplication.displayCircleImage(headImg, item.headUrl);
		((TextView) convertView.findViewById(R.id.name)).setText(item.username);
		((TextView) convertView.findViewById(R.id.realTotal)).setText("出勤" + nz(item.realTotal) + "天");
		((TextView) convertView.findViewById(R.id.leaveTotal)).setText("请假" + nz(item.leaveTotal) + "天");
		((TextView) convertView.findViewById(R.id.total)).setText("共" + nz(item.total) + "天");
		return convertView;
	}

	/**
	 * Only null is replaced; an empty string is shown as it is, giving 出勤天.
	 */
	private static String nz(String s) {
		return s == null ? "0" : s;
	}
}
