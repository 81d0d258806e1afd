package com.oblenix.app.adapter.revise;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.activity.revise.ReviseViewPictureActivity;
import com.oblenix.app.util.ScreenUtils;
import com.oblenix.app.util.revise.DensityUtil;
import com.oblenix.app.view.revise.ShapedImageView;

import java.util.ArrayList;
import java.util.List;

public class ReviseGridViewAddApeakAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> list;
	private LayoutInflater layoutInflater;
	/**
	 * Reassigned on every getView call; it only holds the holder of the row being bound, and
	 * neither click listener reads it.
	 */
	private ViewHolder holder;

	private GridView gridView;
	private ImageView mVideo;
	private TextView mRight, mContent;


	/**
	 * The video view, right-hand button and content field are touched only after the last image
	 * has been deleted.
	 */
	public ReviseGridViewAddApeakAdapter(Context mContext, List<String> list, GridView gridView, ImageView mVideo, TextView mRight, TextView mContent) {
		this.mContext = mContext;
		this.list = list;
		this.gridView = gridView;
		this.mVideo = mVideo;
		this.mRight = mRight;
		this.mContent = mContent;
		this.layoutInflater = LayoutInflater.from(mContext);
	}

	/**
	 * Leaves mVideo, mRight and mContent null; the delete path checks mVideo and mContent before
	 * use, and reaches mRight only when mContent is non-null.
	 */
	public ReviseGridViewAddApeakAdapter(Context mContext, List<String> list, GridView gridView) {
		this.mContext = mContext;
		this.list = list;
		this.gridView = gridView;
		this.layoutInflater = LayoutInflater.from(mContext);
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
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.revise_gridview_item_of_add_speak, parent, false);
			holder.mImageView = (ShapedImageView) convertView.findViewById(R.id.imageView);
			holder.mDeleteImage = (ImageView) convertView.findViewById(R.id.deleteImage);
			// Each view is tagged with the other, so the delete button can reach its image and the
			// image can reach its delete button.
			holder.mDeleteImage.setTag(holder.mImageView);
			holder.mImageView.setTag(R.id.id_common, holder.mDeleteImage);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (list.get(position).contains("http://") || list.get(position).contains("https://")) {
			BaseApplication.displayPictureImage(holder.mImageView, list.get(position));
		} else {
			BaseApplication.displayPictureImage(holder.mImageView, "file://" + list.get(position));
		}
		int witdh = ScreenUtils.getScreenWidth(mContext);
		// Example: a 1080px-wide screen gives 216px square thumbnails, each with a 4dp left
		// margin.
		int W = witdh / 5;
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(W, W);
		layoutParams.setMargins(DensityUtil.dip2px(mContext, 4), 0, 0, 0);
		holder.mImageView.setLayoutParams(layoutParams);

		holder.mDeleteImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// If remove throws, for example because the position is past the end of the
				// shrunken list, the click ends with no refresh and no broadcast.
				try {
					list.remove(position);
				} catch (Exception e) {
					return;
				}
				notifyDataSetChanged();
				if (list.size() == 0) {
					mContext.sendBroadcast(new Intent("action_imgdel"));

					gridView.setVisibility(View.GONE);
					if (mVideo != null) {
						mVideo.setVisibility(View.VISIBLE);
					}

					// The button is greyed and disabled only when a content field exists and its
					// trimmed text is empty, so a post with text stays sendable.
					if (mContent != null && TextUtils.isEmpty(mContent.getText().toString().trim())) {
						mRight.setTextColor(Color.parseColor("#FFCCCCCC"));
						mRight.setEnabled(false);
					}
				}

			}
		});
		holder.mImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(mContext, ReviseViewPictureActivity.class);
				// Applies the same scheme rule as the display code, so the viewer receives
				// loadable URIs in the same order as the grid.
				ArrayList<String> urls = new ArrayList<String>();
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).contains("http://") || list.get(i).contains("https://")) {
						urls.add(list.get(i));
					} else {
						urls.add("file://" + list.get(i));
					}

				}
				intent.putStringArrayListExtra("Urls", urls);
				intent.putExtra("type", "view");
				intent.putExtra("extra_image", position);
				// This flag lets startActivity work when mContext is not an Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	static class ViewHolder {
		ShapedImageView mImageView;
		ImageView mDeleteImage;
	}
}
