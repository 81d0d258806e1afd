/*
 * Shows TeachPlan items in a list view, one recycled row per plan. Each row shows the update date,
 * an optional title, a read count, the content and an optional first image. getView reuses a
 * ViewHolder kept in the row's tag. setList swaps the backing list and redraws.
 */
package com.oblenix.app.classes.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.classes.model.TeachPlan;
import com.oblenix.app.util.DateFormatUtil;
import com.oblenix.app.view.RoundCornerImage;

import java.util.List;

public class TeachPlanAdapter extends BaseAdapter {

	Context context;
	List<TeachPlan> list;

	public TeachPlanAdapter(Context context, List<TeachPlan> list) {
		this.context = context;
		this.list = list;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row brings its holder in the tag, so views are bound only when a row is first
		// inflated.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_item_teach_plan_activity, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}
		TeachPlan t = list.get(position);
        String date = DateFormatUtil.parseDate(t.updateTimeStr);
        holder.time.setText(date);
		// An empty title hides the view instead of leaving a blank line.
		if (!TextUtils.isEmpty(t.title)) {
			holder.title.setText(t.title);
			holder.title.setVisibility(View.VISIBLE);
		} else {
			holder.title.setVisibility(View.GONE);
		}
		// The count is wrapped in a label, e.g. readtimes 12 shows the number 12 between the two
		// Chinese phrases.
		holder.borwseNum.setText("已有" + t.readtimes + "人阅读");
		holder.content.setText(t.content);
		// Only a URL containing "http" or a path containing "/storage/" is loaded. Any other value
		// hides the image, and it also clears a picture left by a recycled row.
		if (t.imgUrl.contains("http") || t.imgUrl.contains("/storage/")) {
            holder.firstImg.setVisibility(View.VISIBLE);
			BaseApplication.displayPictureImage(
                    holder.firstImg, t.imgUrl);
		}else {
            holder.firstImg.setVisibility(View.GONE);
        }
		return convertView;
	}

	/**
	 * Replaces the list reference and redraws; later changes to the passed list show up on the
	 * next redraw.
	 */
	public void setList(List<TeachPlan> list) {
		this.list = list;
		notifyDataSetChanged();
	}


	static class ViewHolder {

		@Bind(R.id.time)
		TextView time;
		@Bind(R.id.title)
		TextView title;
		@Bind(R.id.borwseNum)
		TextView borwseNum;
		@Bind(R.id.firstImg)
		RoundCornerImage firstImg;
		@Bind(R.id.content)
		TextView content;

		public ViewHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}

}
