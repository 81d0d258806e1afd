/*
 * Shows each not yet reviewed item of one order in the goods row layout, with price and quantity
 * together in the price field. Each row's action button becomes a review button. A tap starts the
 * review screen with the item and the order number from the constructor as extras, so every row of
 * one adapter belongs to the same order.
 */
package com.oblenix.app.adapter.revise;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.activity.revise.ReviseSAddCommentActivity;
import com.oblenix.app.model.revise.SOrderBody;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Goods of an order still to be reviewed; each row's button opens the review screen for it.
 */
public class ReviseSNotCommentAdapter extends BaseAdapter {

	private Context context;
	private List<SOrderBody> list;
	private LayoutInflater inflater;
	/**
	 * Order number sent with every row's review request; it is set once in the constructor.
	 */
	private String orderNo;

	public ReviseSNotCommentAdapter(Context context, List<SOrderBody> list, String orderNo) {
		this.context = context;
		this.list = list;
		this.orderNo = orderNo;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the view shows no rows instead of failing.
		return list == null ? 0 : list.size();
	}

	@Override
	public SOrderBody getItem(int position) {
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
		// Declared final so the click listener below can capture this row's item.
		final SOrderBody body = list.get(position);
		ImageView image = (ImageView) convertView.findViewById(R.id.image);
		image.setImageResource(R.drawable.shop_mall_default_picture);
		// The default picture goes in first so a recycled row shows it until this item's image has
		// loaded.
		BaseApplication.displayPictureImage(image, body.img);
		((TextView) convertView.findViewById(R.id.name)).setText(body.itemName);
		((TextView) convertView.findViewById(R.id.intro)).setText(body.itemPlanName);
		((TextView) convertView.findViewById(R.id.price)).setText(
				"¥" + new DecimalFormat("#0.00").format(body.price) + "  x" + body.qty);
		Button action = (Button) convertView.findViewById(R.id.action);
		// The shared goods row layout carries this button, and it is made visible here for each
		// row this adapter draws.
		action.setVisibility(View.VISIBLE);
		action.setText("评价");
		// A new listener replaces the old one on every call, so a recycled row never opens the
		// review for the item it showed before.
		action.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ReviseSAddCommentActivity.class);
				// Both extras travel under fixed keys, SOrderBody and orderNo. Renaming a key here
				// means renaming it where the extras are read.
				intent.putExtra("SOrderBody", body);
				intent.putExtra("orderNo", orderNo);
				context.startActivity(intent);
			}
		});
		return convertView;
	}
}
