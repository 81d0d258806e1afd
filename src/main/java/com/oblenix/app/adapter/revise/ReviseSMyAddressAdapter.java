/*
 * Lists delivery addresses and marks two things on each row. The default address is marked by an
 * isDefault of 1. The address the order uses is marked by comparing each guid with the one given
 * at construction. With no current guid, every check box is hidden, so the same rows serve a plain
 * address list. No setter changes the current guid after construction.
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
import com.oblenix.app.model.revise.SAddress;

import java.util.List;

/**
 * Delivery addresses: receiver, phone and address, a mark on the default one, and a tick on the
 * address the order currently uses (currentAddressGuid, may be null).
 */
public class ReviseSMyAddressAdapter extends BaseAdapter {

	private List<SAddress> list;
	private LayoutInflater inflater;
	/**
	 * Null hides every check box; otherwise only the row whose guid equals this value is ticked.
	 */
	private String currentAddressGuid;

	public ReviseSMyAddressAdapter(Context context, List<SAddress> list, String currentAddressGuid) {
		this.list = list;
		this.currentAddressGuid = currentAddressGuid;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the view shows no rows instead of failing.
		return list == null ? 0 : list.size();
	}

	@Override
	public SAddress getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.address_item, parent, false);
		}
		SAddress address = list.get(position);
		((TextView) convertView.findViewById(R.id.name)).setText(address.name);
		((TextView) convertView.findViewById(R.id.tel)).setText(address.tel);
		((TextView) convertView.findViewById(R.id.address)).setText(address.address);
		// GONE removes the tag from the layout, so rows for other addresses take no space for it,
		// and a recycled default row loses its tag.
		convertView.findViewById(R.id.defaultTag).setVisibility(address.isDefault == 1 ? View.VISIBLE : View.GONE);
		CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
		checkBox.setVisibility(currentAddressGuid == null ? View.GONE : View.VISIBLE);
		// equals is called on the current guid, not on the address's, so a null address guid just
		// leaves the box unticked.
		checkBox.setChecked(currentAddressGuid != null && currentAddressGuid.equals(address.guid));
		return convertView;
	}
}
