/*
 * Shows album photos as rows with a thumbnail, a title and a checkbox, and hands taps and long
 * presses to callback interfaces with the row position. A tap also passes along that row's
 * checkbox. Instead of reusing the convertView Android offers, it builds one view per position the
 * first time that position is reached and keeps it in holderlist, so views are not shared between
 * rows. index records the highest position built so far. setImgs supplies guids, and any row whose
 * photo guid is among them has its box unchecked when bound.
 */
package com.oblenix.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.model.AlbumPhoto;

import java.util.ArrayList;
import java.util.List;

public class ClassAlbumDetailsAdapter extends BaseAdapter {

	private Context context;
	private List<AlbumPhoto> mList;
	private LayoutInflater inflater;
	OnItemClickClass onItemClickClass;
	OnItemLongClickClass onItemLongClickClass;
	List<View> holderlist;
	/**
	 * Highest position whose view has been built; -1 means none yet. setIndex lets a caller reset
	 * it.
	 */
	private int index = -1;
	public int flag = 0;
	private String[] arr;

	public ClassAlbumDetailsAdapter(Context context, List<AlbumPhoto> list,
			OnItemClickClass onItemClickClass) {
		super();

		this.inflater = LayoutInflater.from(context);
		this.context = context;
		mList = list;
		this.onItemClickClass = onItemClickClass;
		holderlist = new ArrayList<View>();

	}

	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public AlbumPhoto getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setIndex(int n) {
		this.index = n;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// The test reduces to position > index. Starting at -1, position 0 builds a view and sets
		// index to 0, and a later call for 0 takes the stored view. holderlist index matches
		// position only while positions are first requested as 0, 1, 2 and so on.
		if (position != index && position > index) {
			index = position;
			convertView = inflater.inflate(R.layout.activity_classablumdetailitem,
					parent, false);
			viewHolder = new ViewHolder();
			assert convertView != null;
			viewHolder.ThumbImg = (ImageView) convertView
					.findViewById(R.id.ClassAblumDetaileItem_Thumbimage);
			viewHolder.Title = (TextView) convertView
					.findViewById(R.id.ClassAblumDetaileItem_Title);
			viewHolder.checkBox = (CheckBox) convertView
					.findViewById(R.id.checkBox1);
			convertView.setTag(viewHolder);
			holderlist.add(convertView);

		} else {
			viewHolder = (ViewHolder) holderlist.get(position).getTag();
			convertView = holderlist.get(position);
		}
		BaseApplication.displayPictureImage(viewHolder.ThumbImg, mList.get(position)
				.getImg());
		// The literal title 无标题 is shown as blank; getTitle must not return null.
		if (mList.get(position).getTitle().equals("无标题")) {
			viewHolder.Title.setText("");
		} else {
			viewHolder.Title.setText(mList.get(position).getTitle());
		}

		// 点击事件
		convertView
				.setOnClickListener(new OnPhotoClick(position, viewHolder.checkBox));
		convertView.setOnLongClickListener(new onPhotoLongClick(position));

		// 已选照片提出
		if (arr != null) {
			// Matching guids only uncheck the box; rows with no match keep the state their stored
			// view already had.
			for (int i = 0; i < arr.length; i++) {
				if (arr[i].equals(mList.get(position).getGuid())) {
					viewHolder.checkBox.setChecked(false);
				}
			}
		}
		return convertView;
	}

	public interface OnItemClickClass {
		void OnItemClick(View v, int Position, CheckBox checkBox);
	}

	/**
	 * Passes the row's checkbox to the callback so it can read or change the selection.
	 */
	class OnPhotoClick implements View.OnClickListener {
		CheckBox checkBox;
		int position;

		public OnPhotoClick(int position, CheckBox checkBox) {
			this.position = position;
			this.checkBox = checkBox;
		}

		public void onClick(View v) {
			if (mList != null && onItemClickClass != null)
				onItemClickClass.OnItemClick(v, position, checkBox);
		}
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public List<AlbumPhoto> getAllAlbum() {
		return mList;
	}

	public interface OnItemLongClickClass {
		void OnItemLongClick(View v, int Position);
	}

	class onPhotoLongClick implements View.OnLongClickListener {
		int position;

		public onPhotoLongClick(int position) {
			this.position = position;
		}

		@Override
		public boolean onLongClick(View v) {
			if (mList != null && onItemLongClickClass != null)
				onItemLongClickClass.OnItemLongClick(v, position);
			return false;
		}

	}

	class ViewHolder {
		ImageView ThumbImg;
		TextView Title;
		CheckBox checkBox;
	}

	public void setAlbumList(List<AlbumPhoto> AlbumList) {
		mList = AlbumList;
		notifyDataSetChanged();

	}

	/**
	 * Appends into the current list object in place.
	 */
	public void addAlbumList(List<AlbumPhoto> AlbumList) {
		mList.addAll(AlbumList);
		notifyDataSetChanged();

	}

	public void setImgs(String[] str) {
		arr = str;
		notifyDataSetChanged();

	}

}
