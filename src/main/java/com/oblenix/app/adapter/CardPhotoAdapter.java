/*
 * Backs a grid of card-swipe photos: each cell shows an image loaded from its url and the swipe
 * time. Views are cached in a ViewHolder on each cell.
 */
package com.oblenix.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.model.CardPhoto;

import java.util.List;

/**
 * Grid of the photos taken at card swipes, each with its swipe time.
 */
public class CardPhotoAdapter extends BaseAdapter {

	private List<CardPhoto> list;
	private LayoutInflater inflater;

	public CardPhotoAdapter(Context context, List<CardPhoto> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list shows an empty grid.
		return list == null ? 0 : list.size();
	}

	@Override
	public CardPhoto getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.card_photo_item, parent, false);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CardPhoto cardPhoto = list.get(position);
		// Reset to the placeholder first, so a recycled cell shows it, rather than the previous
		// photo, until displayPictureImage sets the new one.
		holder.imageView.setImageResource(R.drawable.img_default);
		BaseApplication.displayPictureImage(holder.imageView, cardPhoto.getImgUrl());
		holder.time.setText(cardPhoto.getTime());
		return convertView;
	}

	static class ViewHolder {
		ImageView imageView;
		TextView time;
	}
}
