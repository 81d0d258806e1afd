package com.oblenix.app.adapter.revise;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;

import java.util.List;

/**
 * Grid of square picture thumbnails (urls) in a class-dynamic row, each width x width pixels.
 * While the list scrolls (scrollState) a cell that already shows its picture is not loaded again.
 */
public class ReviseGridViewNewAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> list;
	private int width;
	private boolean scrollState;

	public ReviseGridViewNewAdapter(Context mContext, List<String> list, int width, boolean scrollState) {
		this.mContext = mContext;
		this.list = list;
		this.width = width;
		this.scrollState = scrollState;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (convertView == null) {
			imageView = new ImageView(mContext);
			imageView.setLayoutParams(new AbsListView.LayoutParams(width, width));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		} else {
			imageView = (ImageView) convertView;
		}
		String url = list.get(position);
		if (!(scrollState && url.equals(imageView.getTag(R.id.imglayout_tag)))) {
			imageView.setImageResource(R.drawable.img_default);
			BaseApplication.displayPictureImage(imageView, url);
			imageView.setTag(R.id.imglayout_tag, url);
		}
		return imageView;
	}
}
