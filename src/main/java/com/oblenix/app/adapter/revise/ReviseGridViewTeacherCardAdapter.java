/*
 * Shows each Mjk as a grid_check_image_item cell with its photo from imgs and a time label. The
 * label is a morning or afternoon prefix chosen by chkType, followed by the hour and minute cut
 * from chkTimeStr.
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
import com.oblenix.app.model.revise.Mjk;

import java.util.List;

/**
 * One staff member's card checks of a day: the photo taken and the check time, with 上午/下午
 * (chkType 1/2).
 */
public class ReviseGridViewTeacherCardAdapter extends BaseAdapter {

	private List<Mjk> list;
	private LayoutInflater inflater;

	public ReviseGridViewTeacherCardAdapter(Context context, List<Mjk> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Mjk getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.grid_check_image_item, parent, false);
		}
		Mjk mjk = list.get(position);
		ImageView imageView = (ImageView) convertView.findViewById(R.id.imageView);
		TextView time = (TextView) convertView.findViewById(R.id.time);
		// The default picture is set first so a reused cell does not keep the previous photo while
		// loading.
		imageView.setImageResource(R.drawable.img_default);
		BaseApplication.displayPictureImage(imageView, mjk.imgs);
		// For text of at least 16 chars in a yyyy-MM-dd HH:mm layout, chars 11–15 give HH:mm.
		// Shorter text is shown whole, and null stays null.
		String hm = mjk.chkTimeStr != null && mjk.chkTimeStr.length() >= 16 ? mjk.chkTimeStr.substring(11, 16) : mjk.chkTimeStr;
		// Made visible on each bind so the label shows whatever the layout's initial visibility.
		time.setVisibility(View.VISIBLE);
		// Any chkType other than 1 or 2 gets no prefix, and a null time adds nothing, so the label
		// can be empty.
		time.setText((mjk.chkType == 1 ? "上午 " : mjk.chkType == 2 ? "下午 " : "") + (hm == null ? "" : hm));
		return convertView;
	}
}
