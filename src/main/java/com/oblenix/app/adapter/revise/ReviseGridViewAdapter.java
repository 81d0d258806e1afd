package com.oblenix.app.adapter.revise;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;

import java.util.List;

/**
 * Grid of square picture thumbnails (urls), each cell width x width pixels. Taps are handled by the
 * caller's grid item listener.
 */
public class ReviseGridViewAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> list;
	private int width;

	public ReviseGridViewAdapter(Context mContext, List<String> list, int width) {
		this.mContext = mContext;
		this.list = list;
		this.width = width;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (convertView == null) {
			imageView = new ImageView(mContext);
			imageView.setLayoutParams(new AbsListView.LayoutParams(width, width));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		} else {
			imageView = (ImageView) convertView;
		}
		show(imageView, list.get(position));
		return imageView;
	}

	/** Shows the picture of url in the cell, the default picture until it has loaded. */
	protected void show(ImageView imageView, String url) {
		imageView.setImageResource(R.drawable.img_default);
		BaseApplication.displayPictureImage(imageView, url);
	}
}
