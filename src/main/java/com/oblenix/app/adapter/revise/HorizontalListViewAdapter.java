/*
 * Binds each SGood to an image_text_item cell holding its picture and name. A recycled cell is
 * reused as is, and its two children are looked up again on every call. The picture loads through
 * BaseApplication.displayPictureImage.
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
import com.oblenix.app.model.revise.SGood;

import java.util.List;

/**
 * Mall topics in the horizontal strip of the mall home: cover picture and name.
 */
public class HorizontalListViewAdapter extends BaseAdapter {

	private List<SGood> list;
	private LayoutInflater inflater;

	public HorizontalListViewAdapter(List<SGood> list, Context context) {
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getItem and getView are not asked for any position.
		return list == null ? 0 : list.size();
	}

	@Override
	public SGood getItem(int position) {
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
		}
		ImageView imageView = (ImageView) convertView.findViewById(R.id.imageView);
		TextView name = (TextView) convertView.findViewById(R.id.name);
		SGood good = list.get(position);
		// Resetting to the default picture first means a reused cell does not show the previous
		// item's picture while the new one loads.
		imageView.setImageResource(R.drawable.shop_mall_default_picture);
		// faceImg wins; img is used only when faceImg is null, so an empty faceImg string is still
		// passed to the loader.
		BaseApplication.displayPictureImage(imageView, good.faceImg != null ? good.faceImg : good.img);
		name.setText(good.name);
		return convertView;
	}
}
