/*
 * Binds ChangJingXiu templates into the goods row layout, putting rmk in its intro field and
 * createTimeStr in its price field. One listener from setOnClickListener serves every row and
 * tells the rows apart by their position tag.
 */
package com.oblenix.app.classes.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.classes.model.ChangJingXiu;

import java.util.List;

/**
 * Scene-show templates: picture, name, remark and date. A row tap reaches the screen's listener
 * with the row position as the view's tag.
 */
public class ChangJingXiuListAdapter extends BaseAdapter {

	private List<ChangJingXiu> list;
	private LayoutInflater inflater;
	private View.OnClickListener listener;

	public ChangJingXiuListAdapter(Context context, List<ChangJingXiu> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	public void setOnClickListener(View.OnClickListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be built before the data arrives.
		return list == null ? 0 : list.size();
	}

	@Override
	public ChangJingXiu getItem(int position) {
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
		ChangJingXiu item = list.get(position);
		ImageView image = (ImageView) convertView.findViewById(R.id.image);
		// Placeholder first, so a recycled row does not show the previous template's picture while
		// templateImg is handled.
		image.setImageResource(R.drawable.img_default);
		BaseApplication.displayPictureImage(image, item.templateImg);
		((TextView) convertView.findViewById(R.id.name)).setText(item.name);
		((TextView) convertView.findViewById(R.id.intro)).setText(item.rmk);
		((TextView) convertView.findViewById(R.id.price)).setText(item.createTimeStr);
		// Reset on every bind because recycled views move between positions; the listener reads it
		// as an Integer, and a stale tag would open another template.
		convertView.setTag(position);
		convertView.setOnClickListener(listener);
		return convertView;
	}
}
