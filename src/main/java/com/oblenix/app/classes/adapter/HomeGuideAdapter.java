/*
 * Binds HomeGuide entries into the message-row layout of the staff message home, filling its name,
 * content and time fields. The list is fixed at construction and has no setter. New data therefore
 * needs a new adapter, or changes to the same list object followed by notifyDataSetChanged.
 */
package com.oblenix.app.classes.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.classes.model.HomeGuide;
import com.oblenix.app.util.DateFormatUtil;
import com.oblenix.app.util.revise.ExpressionUtil;

import java.util.List;

/**
 * Children with their latest teacher's comment (点评): picture, name, comment and time.
 */
public class HomeGuideAdapter extends BaseAdapter {

	private Context context;
	private List<HomeGuide> list;
	private LayoutInflater inflater;

	public HomeGuideAdapter(Context context, List<HomeGuide> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public HomeGuide getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.revise_msgmain_teacher_item, parent, false);
		}
		// Content goes through ExpressionUtil.parseEmoji with the stored context, and
		// updateTimeStr through DateFormatUtil.parseDate, as the message rows do.
		HomeGuide guide = list.get(position);
		ImageView headImg = (ImageView) convertView.findViewById(R.id.headImg);
		headImg.setImageResource(R.drawable.default_header);
		// Default header before headurl is loaded, so a recycled row never keeps another child's
		// picture.
		BaseApplication.displayCircleImage(headImg, guide.headurl);
		((TextView) convertView.findViewById(R.id.userName)).setText(guide.name);
		((TextView) convertView.findViewById(R.id.content)).setText(ExpressionUtil.parseEmoji(context, guide.content));
		((TextView) convertView.findViewById(R.id.sendTime)).setText(DateFormatUtil.parseDate(guide.updateTimeStr));
		return convertView;
	}
}
