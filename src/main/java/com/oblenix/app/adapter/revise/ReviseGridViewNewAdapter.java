package com.oblenix.app.adapter.revise;

import android.content.Context;
import android.widget.ImageView;

import com.oblenix.app.activity.R;

import java.util.List;

/**
 * Grid of square picture thumbnails (urls) in a class-dynamic row, each width x width pixels.
 * While the list scrolls (scrollState) a cell that already shows its picture is not loaded again.
 */
public class ReviseGridViewNewAdapter extends ReviseGridViewAdapter {

	private boolean scrollState;

	public ReviseGridViewNewAdapter(Context mContext, List<String> list, int width, boolean scrollState) {
		super(mContext, list, width);
		this.scrollState = scrollState;
	}

	@Override
	protected void show(ImageView imageView, String url) {
		if (!(scrollState && url.equals(imageView.getTag(R.id.imglayout_tag)))) {
			super.show(imageView, url);
			imageView.setTag(R.id.imglayout_tag, url);
		}
	}
}
