/*
 * Shows one row per Album with its formatted update date, title, photo count, read count and cover
 * image, reusing row views through a ViewHolder cached in each view's tag. setList swaps the
 * backing list and refreshes at once.
 */
package com.oblenix.app.adapter.revise;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.model.revise.Album;
import com.oblenix.app.util.DateFormatUtil;
import com.oblenix.app.view.revise.ShapedImageView;

import java.util.List;

/**
 * 相册列表
 *
 */
public class ReviseMyAlbumsAdapter extends BaseAdapter {

	/**
	 * Kept by reference, not copied; changes the caller makes appear on the next refresh.
	 */
	private List<Album> list;
	private LayoutInflater inflater;
	Context context;

	public ReviseMyAlbumsAdapter(Context context, List<Album> list) {
		this.list = list;
		this.inflater = LayoutInflater.from(context);
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		// Positions double as ids, so they are stable only while the list is unchanged.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.revise_listview_item_of_my_albums, parent, false);
			viewHolder.mDate = (TextView) convertView.findViewById(R.id.data);
			viewHolder.mImageView = (ShapedImageView) convertView.findViewById(R.id.imageView);
			viewHolder.mAblumName = (TextView) convertView.findViewById(R.id.ablumName);
			viewHolder.mPhotoNum = (TextView) convertView.findViewById(R.id.photoNum);
			viewHolder.readNum =(TextView) convertView.findViewById(R.id.readNum);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Album album = list.get(position);
		
		// A new DateFormatUtil is created for every bind to turn createTimeStr into the text after
		// the update prefix.
		String date = new DateFormatUtil().parseDateForGrowRecord(album.createTimeStr);
		viewHolder.mDate.setVisibility(View.VISIBLE);
		viewHolder.mDate.setText("更新于"+ date);
		
		viewHolder.mAblumName.setText(album.title);
		viewHolder.mPhotoNum.setText("共"+String.valueOf(album.imgCount)+"张");
		viewHolder.readNum.setText("阅读"+String.valueOf(album.readtimes));
		// Resets a recycled row to the default drawable before displayPictureImage applies this
		// album's bookface.
		viewHolder.mImageView.setImageResource(R.drawable.a);
		BaseApplication.displayPictureImage(viewHolder.mImageView,album.bookface);
		
		return convertView;
	}

	/**
	 * Unlike the album detail adapter, this refreshes right away, so callers need no separate
	 * notifyDataSetChanged.
	 */
	public void setList(List<Album> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	static class ViewHolder {
		public TextView mDate;
		public ShapedImageView mImageView;
		public TextView mAblumName;
		public TextView mPhotoNum;
		public TextView readNum;
	}

}
