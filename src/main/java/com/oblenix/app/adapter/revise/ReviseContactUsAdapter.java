/*
 * Binds each ContactUs to a contact_us_item row. The row shows name, address and tel text, the
 * address gets the shared touch listener, and tapping tel opens the dialer with that number.
 * setDataList and setOnTouchListener each swap their state and then call notifyDataSetChanged, so
 * visible rows pick up the new list or listener when redrawn.
 */
package com.oblenix.app.adapter.revise;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblenix.app.activity.R;
import com.oblenix.app.model.revise.ContactUs;

import java.util.List;

/**
 * Service offices to contact: name, address and phone; tapping the phone opens the dialer.
 */
public class ReviseContactUsAdapter extends BaseAdapter {

	private Context context;
	private List<ContactUs> list;
	private LayoutInflater inflater;
	/**
	 * May be null, in which case each bind clears any touch listener on the address.
	 */
	private View.OnTouchListener onTouchListener;

	public ReviseContactUsAdapter(Context context, List<ContactUs> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	/** Set on each row's address, so the list does not take a gesture started there. */
	public void setOnTouchListener(View.OnTouchListener onTouchListener) {
		this.onTouchListener = onTouchListener;
		notifyDataSetChanged();
	}

	public void setDataList(List<ContactUs> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public ContactUs getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.contact_us_item, parent, false);
		}
		// Final so the click listener captures this row's item. A new listener is set on every
		// bind, so a recycled row dials its current item's number rather than the previous one.
		final ContactUs item = list.get(position);
		TextView address = (TextView) convertView.findViewById(R.id.address);
		TextView tel = (TextView) convertView.findViewById(R.id.tel);
		((TextView) convertView.findViewById(R.id.name)).setText(item.name);
		address.setText(item.address);
		address.setOnTouchListener(onTouchListener);
		tel.setText(item.tel);
		tel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null or empty number makes the tap do nothing.
				if (!TextUtils.isEmpty(item.tel)) {
					// ACTION_DIAL only opens the dialer with the number filled in; no call is
					// placed.
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + item.tel));
					// Needed when context is not an Activity, for example the application context,
					// which cannot start an activity without a new task.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			}
		});
		return convertView;
	}
}
