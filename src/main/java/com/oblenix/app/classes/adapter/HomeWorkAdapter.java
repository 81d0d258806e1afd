/*
 * Feeds a list of HomeWork items to a list view, one recycled row per item. Each row shows text, a
 * date, a weekday and an unread marker, plus a grid of square thumbnails. getView binds a row
 * through a ViewHolder kept in the view's tag. Tapping a thumbnail opens ReviseViewPictureActivity
 * at that image. setList, delete and setHomeWork change the backing list and call
 * notifyDataSetChanged to redraw the rows.
 */
package com.oblenix.app.classes.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.activity.revise.ReviseViewPictureActivity;
import com.oblenix.app.classes.model.HomeWork;
import com.oblenix.app.util.DateFormatUtil;
import com.oblenix.app.util.ScreenUtils;
import com.oblenix.app.util.SharePreferenceUtil;
import com.oblenix.app.view.AutoLinerLayout;
import com.oblenix.app.view.RoundCornerImage;
import com.oblenix.app.util.revise.RoleType;

import java.util.ArrayList;
import java.util.List;

public class HomeWorkAdapter extends BaseAdapter {

	Context context;
	List<HomeWork> list;

	/**
	 * A fresh list is made for each row that has images, so the list tagged on one row's cells is
	 * not altered when later rows are bound.
	 */
	private ArrayList<String> photoList = new ArrayList<String>();
	private ArrayList<String> thumbPhotoList = new ArrayList<String>();
    private SharePreferenceUtil sp;

	int width;
	int screenWidth;

    /**
     * Row whose unread marker is hidden whatever its isRead value; -1 matches no position. setList
     * resets it to -1.
     */
    private int clickPosition = -1;

	public HomeWorkAdapter(Context context, List<HomeWork> list) {
		this.context = context;
		this.list = list;
        sp = BaseApplication.getSP();
		screenWidth = ScreenUtils.getScreenWidth(context);
		// Each thumbnail cell is a square a quarter of the screen wide, e.g. 1080 px gives 270 px
		// cells.
		width = screenWidth / 4;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public HomeWork getItem(int position) {

		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		// A recycled row already carries its ViewHolder in its tag, so the views are not looked up
		// again.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_homework_item, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}

		final HomeWork homework = list.get(position);

        if (!TextUtils.isEmpty(homework.content)) {
            // The author is appended in parentheses, e.g. content "Read ch. 3" by "Li" shows "Read
            // ch. 3(Li)".
            holder.content.setText(homework.content + "(" + homework.author
                    + ")");
        } else {
            holder.content.setText("");
        }
        if (!TextUtils.isEmpty(homework.updateTimeStr)) {
            // Shows the first ten characters, so a non-empty updateTimeStr must be at least ten
            // long or substring throws.
            holder.date.setText(homework.updateTimeStr.substring(0, 10));
        } else {
            holder.date.setText("");
        }

        if (!TextUtils.isEmpty(homework.updateTimeStr)) {
			holder.week
					.setText("星期"
							+ DateFormatUtil.dayForWeek(homework.updateTimeStr));
		} else {
			holder.week.setText("");
		}


        // The unread marker shows only for the parent role, and only while the item is unread and is not
        // the clicked row.
        if(sp.getRole() == RoleType.PARENT){
            // isRead == 1 counts as read; any other value shows the marker unless this is the
            // clicked row.
            if(homework.isRead == 1 || clickPosition == position) {
                holder.msgTip.setVisibility(View.GONE);
            }else {
                holder.msgTip.setVisibility(View.VISIBLE);
            }
        }else {
            holder.msgTip.setVisibility(View.GONE);
        }

		// Thumbnail and full-size URL strings are split on commas. The loop runs over the
		// thumbnails, so cell i shows thumbImgs[i] and opens full image i.
		if (homework.imgs != null && homework.imgs.length() > 0) {
			String[] thumbImgs = homework.thumbImgs.split(",");
			thumbPhotoList = new ArrayList<String>();
			for (String string : thumbImgs) {
				thumbPhotoList.add(string);
			}
			String[] imgs = homework.imgs.split(",");
			photoList = new ArrayList<String>();
			for (String string : imgs) {
				photoList.add(string);
			}
			// A recycled row still holds the previous item's cells, so they are removed before
			// this item's cells are added.
			holder.imgLayout.removeAllViews();
			if (imgs != null && imgs.length > 0) {
				holder.imgLayout.setVisibility(View.VISIBLE);
				holder.imgLayout.setmCellHeight(width);
				holder.imgLayout.setmCellWidth(width);
				for (int i = 0; i < thumbImgs.length; i++) {
					LinearLayout layout = new LinearLayout(context);
					layout.setLayoutParams(new LinearLayout.LayoutParams(width, width));
					RoundCornerImage iv = new RoundCornerImage(context);
					iv.setWidth(width);
					iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
					LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
							width, width);
					mParams.setMargins(2, 2, 2, 2);
					iv.setLayoutParams(mParams);
					// Per-cell data travels in tags, so the click handler reads the URL lists and
					// the cell's own index from the tapped view.
					iv.setTag(R.id.imglayout_tag, photoList);
					iv.setTag(R.id.imglayout_id_tag, i);
					iv.setTag(R.id.imglayout_thumb_tag, thumbPhotoList);
					BaseApplication.displayPictureImage(iv, thumbImgs[i]);
					iv.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context,
									ReviseViewPictureActivity.class);
							intent.putStringArrayListExtra("Urls",
									(ArrayList<String>) v
											.getTag(R.id.imglayout_tag));
							intent.putStringArrayListExtra("ThumbUrls",
									(ArrayList<String>) v
											.getTag(R.id.imglayout_thumb_tag));
							intent.putExtra("type", "viewNet");
							// The index tagged on the cell tells the viewer which image to open
							// first.
							intent.putExtra("extra_image", (Integer) v
									.getTag(R.id.imglayout_id_tag));
							context.startActivity(intent);
						}
					});
					layout.addView(iv);
					holder.imgLayout.addView(layout);

				}
			} else {
				holder.imgLayout.setVisibility(View.GONE);
			}

		} else {
			// Items with no imgs string hide the whole image area.
			holder.imgLayout.setVisibility(View.GONE);
		}

		return convertView;
	}

	public void setList(List<HomeWork> list) {
        clickPosition = -1;
		this.list = list;
		notifyDataSetChanged();
	}

	/**
	 * position must be a valid index into the current list; the rows are then redrawn without the
	 * item.
	 */
	public void delete(int position) {
		list.remove(position);
		notifyDataSetChanged();
	}

	/**
	 * Replaces the item in place and redraws, e.g. after one homework entry is edited or marked
	 * read.
	 */
	public void setHomeWork(int position, HomeWork homeWork) {
        this.list.set(position, homeWork);
        notifyDataSetChanged();
	}

	/**
	 * Holds one row's views; ButterKnife fills the annotated fields from the view passed to the
	 * constructor.
	 */
	static class ViewHolder {

		@Bind(R.id.week)
		TextView week;

        @Bind(R.id.msgTip)
        ImageView msgTip;

		@Bind(R.id.date)
		TextView date;

		@Bind(R.id.content)
		TextView content;

		@Bind(R.id.imgLayout)
		AutoLinerLayout imgLayout;

		public ViewHolder(View view) {

			ButterKnife.bind(this, view);
		}
	}
}
