/*
 * Shows picture urls as a strip of image_text_item cells with the name text hidden, loading each
 * through BaseApplication.displayPictureImage over a default picture.
 */
package com.oblenix.app.adapter.revise;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;

import java.util.List;

/**
 * Pictures of the goods in one parcel, in a horizontal strip of the order trace screen.
 */
public class OrderTraceDetailHorizontalImageAdapter extends BaseAdapter {

	private List<String> list;
	private LayoutInflater inflater;

	public OrderTraceDetailHorizontalImageAdapter(Context context, List<String> list) {
		this.list = list;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.image_text_item, parent, false);
			// Hidden only when a cell is first inflated; recycled cells keep it hidden because
			// nothing in this adapter shows it again.
			convertView.findViewById(R.id.name).setVisibility(View.GONE);
		}
		ImageView imageView = (ImageView) convertView.findViewById(R.id.imageView);
		// The default picture is set first so a reused cell does not keep the previous url's
		// picture while the new one loads.
		imageView.setImageResource(R.drawable.shop_mall_default_picture);
		BaseApplication.displayPictureImage(imageView, list.get(position));
		return convertView;
	}
}
