package com.oblenix.app.adapter.revise;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.BaseAdapter;

import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.model.revise.AlbumModel;
import com.oblenix.app.util.ScreenUtils;
import com.oblenix.app.util.revise.DensityUtil;

import java.util.List;

/**
 * Pictures of one day in an album, three square thumbnails a row. In edit mode each shows a check
 * box with its isChecked; taps are handled by the album screen. While the list scrolls
 * (scrollState) a cell that already shows its picture is not loaded again.
 */
public class ReviseGridViewNewAlbumAdapter extends BaseAdapter {

	private List<AlbumModel> list;
	private LayoutInflater inflater;
	private boolean scrollState;
	private boolean isEdit;
	private int width;

	public ReviseGridViewNewAlbumAdapter(Context context, List<AlbumModel> list, boolean scrollState, boolean isEdit) {
		this.list = list;
		this.scrollState = scrollState;
		this.isEdit = isEdit;
		inflater = LayoutInflater.from(context);
		width = (ScreenUtils.getScreenWidth(context) - DensityUtil.dip2px(context, 56.0F)) / 3;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public AlbumModel getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.grid_check_image_item, parent, false);
			convertView.findViewById(R.id.imageView).setLayoutParams(new FrameLayout.LayoutParams(width, width));
		}
		AlbumModel model = list.get(position);
		ImageView imageView = (ImageView) convertView.findViewById(R.id.imageView);
		CheckBox checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
		String url = model.ThumbImg != null ? model.ThumbImg : model.img;
		if (!(scrollState && url != null && url.equals(imageView.getTag(R.id.imglayout_tag)))) {
			imageView.setImageResource(R.drawable.img_default);
			BaseApplication.displayPictureImage(imageView, url);
			imageView.setTag(R.id.imglayout_tag, url);
		}
		checkbox.setVisibility(isEdit ? View.VISIBLE : View.GONE);
		checkbox.setChecked(model.isChecked);
		return convertView;
	}
}
