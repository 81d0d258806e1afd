/*
 * Renders comments held as string-keyed maps. Each row shows an avatar, user name, time,
 * emoji-parsed text, a strip of images built from the comma-separated imgs value, and a nested
 * reply list built from SecondReview. Every reply button carries its row position in its tag and
 * shares the listener given to setOnClickListener. The keys headurl, userName, time and imgs are
 * read with toString directly, so they must be present and non-null, while content and
 * SecondReview may be absent.
 */
package com.oblenix.app.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.util.revise.ExpressionUtil;
import com.oblenix.app.view.CircularImage;
import com.oblenix.app.view.SecondListView;

import java.util.List;
import java.util.Map;

public class CommentAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, Object>> list_comment;
	private LayoutInflater inflater;
	/**
	 * One params object of 100 by 100 pixels is shared by every image view this adapter adds.
	 */
	LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(100, 100);
	private View.OnClickListener mListener;

	public CommentAdapter(Context context, List<Map<String, Object>> list_comment) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.list_comment = list_comment;
	}

	@Override
	public int getCount() {
		return list_comment.size();
	}

	@Override
	public Map<String, Object> getItem(int position) {
		return list_comment.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_comment, null);
			holder = new ViewHolder();
			holder.headImg = (CircularImage) convertView.findViewById(R.id.headImg);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.replyBtn = (TextView) convertView.findViewById(R.id.replyBtn);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.contentImgLayout = (LinearLayout) convertView.findViewById(R.id.contentImgLayout);
			holder.replyName = (TextView) convertView.findViewById(R.id.replyName);
			holder.commentName = (TextView) convertView.findViewById(R.id.commentName);
			holder.reply = (TextView) convertView.findViewById(R.id.reply);
			holder.replyLV = (SecondListView) convertView.findViewById(R.id.replyLV);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Map<String, Object> map = list_comment.get(position);
		// 绑定数据
		BaseApplication.displayCircleImage(holder.headImg, map.get("headurl").toString());
		holder.name.setText(map.get("userName").toString());
		holder.time.setText(map.get("time").toString());
		// With text, the image strip starts hidden; without it, the strip starts visible. The
		// image check below decides its final state.
		if (map.get("content") != null && map.get("content").toString().length() > 0) {
			holder.content.setVisibility(View.VISIBLE);
			holder.contentImgLayout.setVisibility(View.GONE);
			// ExpressionUtil.parseEmoji turns the raw text into a SpannableString before it is
			// shown.
			SpannableString spannableString = ExpressionUtil.parseEmoji(context, map.get("content").toString());
			holder.content.setText(spannableString);
		} else {
			holder.content.setVisibility(View.GONE);
			holder.contentImgLayout.setVisibility(View.VISIBLE);
		}
		// 遍历图片
		String[] imgs = map.get("imgs").toString().split(",");
		// 复用的视图先清掉上一条的图片
		holder.contentImgLayout.removeAllViews();
		// Splitting an empty string yields one empty element, so the length test on the raw value
		// is what skips it. "a.jpg,b.jpg" gives two image views, and trailing commas add none
		// because split drops trailing empty strings.
		if (imgs.length > 0 && map.get("imgs").toString().length() > 0) {
			holder.contentImgLayout.setVisibility(View.VISIBLE);
			for (int i = 0; i < imgs.length; i++) {
				ImageView imageView = new ImageView(context);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				layoutParams.leftMargin = 10;
				holder.contentImgLayout.addView(imageView, layoutParams);
				BaseApplication.displayPictureImage(imageView, imgs[i]);
			}

		} else {
			// A comment with neither text nor images therefore shows no content area.
			holder.contentImgLayout.setVisibility(View.GONE);

		}
		// 回复
		if (map.get("SecondReview") != null) {
			// SecondReview must be a List of string maps. Rows without it get no reply adapter.
			holder.replyLV.setAdapter(new CommentReplyAdapter(context, (List<Map<String, String>>) map
					.get("SecondReview")));
		} else {
			// A recycled row would otherwise keep showing the previous comment's replies.
			holder.replyLV.setAdapter(null);
		}

		// The tag carries the comment position for the shared reply listener.
		holder.replyBtn.setTag(position);
		holder.replyBtn.setOnClickListener(mListener);
		return convertView;
	}

	public class ViewHolder {
		private CircularImage headImg;
		private TextView name;
		private TextView time;
		private TextView reply;
		private TextView content;
		private LinearLayout contentImgLayout;
		private TextView replyName;
		private TextView commentName;
		private TextView replyBtn;
		private SecondListView replyLV;

		
	}

	public void setOnClickListener(View.OnClickListener listener) {
		mListener = listener;
	}

	/**
	 * Replaces the list reference and redraws every row.
	 */
	public void setData(List<Map<String, Object>> list) {
		list_comment = list;
		notifyDataSetChanged();
	}

}
