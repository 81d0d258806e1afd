/*
 * Shows the user's collected goods in the same row layout as the mall goods list. Unlike that
 * list, the price arrives as text and is shown as it stands behind the currency sign. An empty or
 * null price leaves the field blank instead of showing a lone sign.
 */
package com.oblenix.app.adapter.revise;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.model.revise.SCollectGood;

import java.util.List;

/**
 * Goods the user collected: picture, name, description and price.
 */
public class ReviseSMyCollectAdapter extends BaseAdapter {

	private List<SCollectGood> list;
	private LayoutInflater inflater;

	public ReviseSMyCollectAdapter(Context context, List<SCollectGood> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the view shows no rows instead of failing.
		return list == null ? 0 : list.size();
	}

	@Override
	public SCollectGood getItem(int position) {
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
		// Every field is rewritten from the collected good at this position, because the row may
		// be recycled.
		SCollectGood good = list.get(position);
		ImageView image = (ImageView) convertView.findViewById(R.id.image);
		// The placeholder is set before loading so a recycled row does not keep the previous
		// good's picture while the new one loads.
		image.setImageResource(R.drawable.shop_mall_default_picture);
		BaseApplication.displayPictureImage(image, good.itemImg);
		((TextView) convertView.findViewById(R.id.name)).setText(good.itemName);
		((TextView) convertView.findViewById(R.id.intro)).setText(good.itemIntro);
		((TextView) convertView.findViewById(R.id.price)).setText(TextUtils.isEmpty(good.itemPrice) ? "" : "¥" + good.itemPrice);
		return convertView;
	}
}
