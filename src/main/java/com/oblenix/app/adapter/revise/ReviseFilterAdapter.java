/*
 * Shows a fixed String array as list rows, each with one TextView; the position indexes straight
 * into the array for the count, the item and the text.
 */
package com.oblenix.app.adapter.revise;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblenix.app.activity.R;

public class ReviseFilterAdapter extends BaseAdapter {
	
	private Context mContext;
	private String[] typeTexts;
	private LayoutInflater layoutInflater;
	/**
	 * The array is kept as given, and its length sets the number of rows.
	 */
	public ReviseFilterAdapter(Context context,String[] typeTexts){
		this.mContext=context;
		this.typeTexts=typeTexts;
		this.layoutInflater=LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return typeTexts.length;
	}

	@Override
	public Object getItem(int position) {
		
		return typeTexts[position];
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 // A fresh row is inflated on every call and convertView is not reused, so no holder is
		 // needed.
		 convertView = layoutInflater.inflate(
				R.layout.revise_listview_item_filter_adapter, parent, false);
		TextView text=(TextView) convertView.findViewById(R.id.text);
		text.setText(typeTexts[position]);
		
		return convertView;
	}

}
