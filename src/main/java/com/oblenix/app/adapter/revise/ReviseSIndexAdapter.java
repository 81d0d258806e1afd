/*
 * Fills goods rows for the mall home, and also for the category list through its subclass, which
 * adds nothing. Each row first shows a default picture and then asks the application to load the
 * good's image into it. Name and intro follow, and the price is fixed to two decimals, so 5 shows
 * as ¥5.00.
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

import java.text.DecimalFormat;
import java.util.List;

/**
 * Mall goods rows: picture, name, short description and price. Taps are handled by the screen.
 */
public class ReviseSIndexAdapter extends BaseAdapter {

	private List<SGood> list;
	private LayoutInflater inflater;

	public ReviseSIndexAdapter(Context context, List<SGood> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the view shows no rows instead of failing.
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
			convertView = inflater.inflate(R.layout.goods_row_item, parent, false);
		}
		// The row is refilled from the good at this position on every call, because the view may
		// be a recycled one.
		SGood good = list.get(position);
		ImageView image = (ImageView) convertView.findViewById(R.id.image);
		// The placeholder is set before loading so a recycled row does not keep the previous
		// good's picture while the new one loads.
		image.setImageResource(R.drawable.shop_mall_default_picture);
		BaseApplication.displayPictureImage(image, good.img);
		((TextView) convertView.findViewById(R.id.name)).setText(good.name);
		((TextView) convertView.findViewById(R.id.intro)).setText(good.intro);
		((TextView) convertView.findViewById(R.id.price)).setText("¥" + new DecimalFormat("#0.00").format(good.price));
		return convertView;
	}
}
