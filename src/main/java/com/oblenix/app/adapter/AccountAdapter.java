/*
 * Adapts account change records to a ListView, reusing row views through a ViewHolder.
 * setRecommendList replaces the backing list, addRecommendList appends to it, and both then
 * redraw.
 */
package com.oblenix.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblenix.app.activity.R;
import com.oblenix.app.model.MyAccount;

import java.util.List;

/**
 * Account (wallet) change records: what it was, the amount changed, the balance after and the time.
 * Spending (an amount starting with "-") is green, income orange.
 */
public class AccountAdapter extends BaseAdapter {

	private Context context;
	private List<MyAccount> list;
	private LayoutInflater inflater;

	public AccountAdapter(Context context, List<MyAccount> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list, as before the first setRecommendList, shows no rows.
		return list == null ? 0 : list.size();
	}

	@Override
	public MyAccount getItem(int position) {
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
			convertView = inflater.inflate(R.layout.account_list_item, parent, false);
			holder = new ViewHolder();
			holder.discription = (TextView) convertView.findViewById(R.id.discription);
			holder.change = (TextView) convertView.findViewById(R.id.change);
			holder.surplus = (TextView) convertView.findViewById(R.id.surplus);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MyAccount account = list.get(position);
		// A null change becomes the empty string so startsWith can run. Such rows get the income
		// colour.
		String change = account.getChange() == null ? "" : account.getChange();
		holder.discription.setText(account.getDiscription());
		holder.change.setText(change);
		holder.change.setTextColor(context.getResources().getColor(
				change.startsWith("-") ? R.color.green : R.color.font_color_Orange));
		holder.surplus.setText("余额 " + account.getSurplus());
		holder.time.setText(account.getTime());
		return convertView;
	}

	/** Replaces the rows (first page or refresh). */
	public void setRecommendList(List<MyAccount> list) {
		// The list is held, not copied. Later addRecommendList calls add into this same object, so
		// the caller's list grows as well.
		this.list = list;
		notifyDataSetChanged();
	}

	/** Appends a further page. */
	public void addRecommendList(List<MyAccount> more) {
		// Skips adding a list to itself, which would double its rows. A list must have been set
		// first, because addAll runs on the held list.
		if (list != more) {
			list.addAll(more);
		}
		notifyDataSetChanged();
	}

	static class ViewHolder {
		TextView discription, change, surplus, time;
	}
}
