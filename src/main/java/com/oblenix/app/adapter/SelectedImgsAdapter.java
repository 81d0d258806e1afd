/*
 * Shows the chosen picture paths as a grid of thumbnails. A tap on a thumbnail is forwarded, with
 * its position and the cell's check box, to the OnItemClickClass given to the constructor.
 */
package com.oblenix.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;

import java.util.List;

/**
 * Grid of the pictures picked for a post (local paths or urls). Tapping one reports it to the
 * caller's OnItemClickClass, which opens the preview/delete screen.
 */
public class SelectedImgsAdapter extends BaseAdapter {

	public interface OnItemClickClass {
		/**
		 * The position and the cell's CheckBox let the caller act on the tapped picture.
		 */
		void OnItemClick(View v, int Position, CheckBox checkBox);
	}

	private List<String> list;
	private LayoutInflater inflater;
	private OnItemClickClass onItemClickClass;

	public SelectedImgsAdapter(Context context, List<String> list, OnItemClickClass onItemClickClass) {
		this.list = list;
		this.onItemClickClass = onItemClickClass;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public String getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.selected_imgs_item, parent, false);
		}
		ImageView imageView = (ImageView) convertView.findViewById(R.id.imageView);
		final CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
		String path = list.get(position);
		BaseApplication.displayPictureImage(imageView, path.contains("://") ? path : "file://" + path);
		// A new listener is set on every getView, capturing this call's position and checkBox, so
		// a recycled cell reports the picture it now shows.
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With a null callback, taps do nothing.
				if (onItemClickClass != null) {
					onItemClickClass.OnItemClick(v, position, checkBox);
				}
			}
		});
		return convertView;
	}
}
