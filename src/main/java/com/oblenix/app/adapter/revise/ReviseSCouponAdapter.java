/*
 * Draws each coupon row and labels and colours it from two pieces of adapter state set from
 * outside. The first is type, set through setType. The second is position, the picked row, which
 * the screen sets with setPosition and reads back with getPosition. Neither setter refreshes the
 * list, so a change shows on the next redraw. With type 0 the coupon's own isUsed flag decides
 * colour and label and a check box is shown. With any other type the tab alone decides both.
 */
package com.oblenix.app.adapter.revise;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.oblenix.app.activity.R;
import com.oblenix.app.model.revise.SCoupon;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Mall coupons: amount, name and date. Picking a coupon for an order marks the chosen row
 * (position, -1 for none); in the all-coupons tabs type 1 lists usable coupons, other types used or
 * expired ones, shown grey.
 */
public class ReviseSCouponAdapter extends BaseAdapter {

	private Context context;
	private List<SCoupon> list;
	private LayoutInflater inflater;
	/**
	 * Index of the picked coupon row, or -1 when none is picked. It is compared with each row's
	 * index in getView.
	 */
	private int position = -1;
	/**
	 * 0 is the order's picker; 1, 2 and any other value are the tabs.
	 */
	private int type = 0;

	public ReviseSCouponAdapter(Context context, List<SCoupon> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public SCoupon getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.coupon_item, parent, false);
		}
		SCoupon coupon = list.get(position);
		TextView money = (TextView) convertView.findViewById(R.id.money);
		TextView state = (TextView) convertView.findViewById(R.id.state);
		CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
		// The pattern drops trailing zeros and keeps at most two decimals. For example, 20.0 shows
		// as ￥20 and 19.5 as ￥19.5.
		money.setText("￥" + new DecimalFormat("#0.##").format(coupon.money));
		((TextView) convertView.findViewById(R.id.name)).setText(coupon.prizeName);
		((TextView) convertView.findViewById(R.id.time)).setText(coupon.createTimeStr);

		// In the picker a coupon is usable when isUsed is 0. In the tabs only type 1 counts as
		// usable, so type 2 or 3 rows are grey whatever their flag says.
		boolean usable = type == 0 ? coupon.isUsed == 0 : type == 1;
		money.setTextColor(context.getResources().getColor(usable ? R.color.MallRed : R.color.font_color_frenchGrey));
		// In the picker a used coupon reads 已使用 and an unused one gets an empty label. In the tabs
		// the label names the tab: 2 means used, and any other value besides 1 means expired.
		if (type == 0) {
			state.setText(coupon.isUsed == 1 ? "已使用" : "");
		} else {
			state.setText(type == 1 ? "未使用" : type == 2 ? "已使用" : "已过期");
		}
		// only the order's coupon picker (no type) lets a row be chosen
		checkBox.setVisibility(type == 0 ? View.VISIBLE : View.GONE);
		// Compares the row's index with the stored pick, so with the default -1 no box is ticked.
		// The tick is set even while the box is hidden, so a recycled row never carries an old
		// tick.
		checkBox.setChecked(position == this.position);
		return convertView;
	}
}
