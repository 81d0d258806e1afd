/*
 * Binds ActiviesYuer posts to rows showing the author's avatar, name and three grade icons,
 * creation time, title, emoji-parsed content, top and essence badges, a thumbnail grid, an
 * optional three-way vote bar, and a read count. getView recycles rows through a static ViewHolder
 * kept as the row tag, so each field is set or hidden again for every position. Tapping the avatar
 * opens the author's space with the author's identity and scores as extras. Tapping a thumbnail
 * opens the picture viewer on the full-size list at that index. setDataList swaps the backing list
 * and refreshes.
 */
package com.oblenix.app.adapter.revise;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.activity.revise.ReviseOtherPersonSpaceActivity;
import com.oblenix.app.activity.revise.ReviseViewPictureActivity;
import com.oblenix.app.model.revise.ActiviesYuer;
import com.oblenix.app.util.DateFormatUtil;
import com.oblenix.app.util.ScreenUtils;
import com.oblenix.app.util.revise.ExpressionUtil;
import com.oblenix.app.util.revise.GradeUtil;
import com.oblenix.app.view.AutoLinerLayout;
import com.oblenix.app.view.CircularImage;
import com.oblenix.app.view.RoundCornerImage;

import java.util.ArrayList;
import java.util.List;

/**
 * 育儿活动列表适配器
 *
 */
public class ReviseActiviesYuerAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater layoutInflater;
	/**
	 * Held by reference; setDataList replaces it rather than copying.
	 */
	private List<ActiviesYuer> list;
	/**
	 * Both lists are replaced with new instances for each row that has images, so the image views
	 * of earlier rows keep the lists they were tagged with.
	 */
	private ArrayList<String> thumbPhotoList = new ArrayList<String>();
	private ArrayList<String> photoList = new ArrayList<String>();

	public ReviseActiviesYuerAdapter(Context context, List<ActiviesYuer> list) {
		this.mContext = context;
		this.list = list;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ActiviesYuer getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;

		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Passing the parent with false applies the item root's layout parameters from XML but
			// leaves attaching the row to the list.
			convertView = layoutInflater.inflate(R.layout.activity_revise_activies_yuer_item,
					parent, false);
			viewHolder.mHeadpic = (CircularImage) convertView
					.findViewById(R.id.headpic);
			viewHolder.mName = (TextView) convertView.findViewById(R.id.name);
			viewHolder.mCreateTime = (TextView) convertView
					.findViewById(R.id.createTime);
			viewHolder.mWisdom = (ImageView) convertView
					.findViewById(R.id.wisdom);
			viewHolder.mAttractive = (ImageView) convertView
					.findViewById(R.id.attractive);
			viewHolder.mActive = (ImageView) convertView
					.findViewById(R.id.active);
			viewHolder.title = (TextView) convertView
					.findViewById(R.id.title);
			viewHolder.mContent = (TextView) convertView
					.findViewById(R.id.content);
			viewHolder.readNum = (TextView) convertView
					.findViewById(R.id.readNum);
			viewHolder.imgLayout = (AutoLinerLayout) convertView
					.findViewById(R.id.imgLayout);

			viewHolder.voteLayout = (LinearLayout) convertView
					.findViewById(R.id.voteLayout);
			viewHolder.supportView = convertView
					.findViewById(R.id.supportView);
			viewHolder.opposeView = convertView
					.findViewById(R.id.opposeView);
			viewHolder.neutralView = convertView
					.findViewById(R.id.neutralView);
			viewHolder.neutralNum = (TextView) convertView
					.findViewById(R.id.neutralNum);
			viewHolder.opposeNum = (TextView) convertView
					.findViewById(R.id.opposeNum);
			viewHolder.supportNum = (TextView) convertView
					.findViewById(R.id.supportNum);

			viewHolder.isVote = (TextView) convertView.findViewById(R.id.isVote);
			viewHolder.isTop = (TextView) convertView.findViewById(R.id.isTop);
			viewHolder.isEssence = (TextView) convertView.findViewById(R.id.isEssence);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Declared final so the avatar click handler can still read this row's record after
		// getView returns.
		final ActiviesYuer yuer = list.get(position);

		BaseApplication.displayCircleImage(viewHolder.mHeadpic, yuer.getHeadurl());
		// The listener is replaced on every bind so a recycled row opens the current author's
		// space, not that of the row it last showed.
		viewHolder.mHeadpic.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(
						mContext,
						ReviseOtherPersonSpaceActivity.class);
				intent.putExtra("userGuid", yuer.getUserGuid());
				intent.putExtra("userName", yuer.getUserName());
				intent.putExtra("headUrl", yuer.getHeadurl());
				intent.putExtra("wisdom",
						yuer.getWisdom());
				intent.putExtra(
						"attractice",
						yuer.getAttractive());
				intent.putExtra("active",
						yuer.getActive());
				mContext.startActivity(intent);
			}
		});
		viewHolder.mName.setText(yuer.getUserName());
		GradeUtil.wisdomGrade(yuer.getWisdom(), viewHolder.mWisdom);
		GradeUtil.attractiveGrade(yuer.getAttractive(), viewHolder.mAttractive);
		GradeUtil.activeGrade(yuer.getActive(), viewHolder.mActive);

		viewHolder.mCreateTime.setText(DateFormatUtil.parseDate(yuer.getCreateTimeStr()));

		viewHolder.title.setText(yuer.getTitle());

		viewHolder.mContent.setText(ExpressionUtil.parseEmoji(mContext, yuer.getContent()));
		
		// A value of 1 shows the badge; any other value hides it, which also clears a badge left
		// by a recycled row.
		if(yuer.getIsTop()==1){
			viewHolder.isTop.setVisibility(View.VISIBLE);
		}else{
			viewHolder.isTop.setVisibility(View.GONE);
		}
		
		if(yuer.getIsEssence()==1){
			viewHolder.isEssence.setVisibility(View.VISIBLE);
		}else{
			viewHolder.isEssence.setVisibility(View.GONE);
		}
		
		//图片
		if (yuer.getImgs() != null && yuer.getImgs().length() > 0) {
			// Thumbnail addresses from thumbImgs are drawn in the grid, while the comma-split
			// getImgs list is what the viewer gets as Urls; the two lists pair up by index.
			String[] thumbStrList = yuer.thumbImgs.split(",");
			thumbPhotoList = new ArrayList<String>();
			for (String imgUrl : thumbStrList) {
				thumbPhotoList.add(imgUrl);
			}
			String[] imgStrList = yuer.getImgs().split(",");
			photoList = new ArrayList<String>();
			for (String imgUrl : imgStrList) {
				photoList.add(imgUrl);
			}
			// A recycled grid still holds the previous post's cells, so it is emptied before new
			// ones are added.
			viewHolder.imgLayout.removeAllViews();
			if (imgStrList != null && imgStrList.length > 0) {
				viewHolder.imgLayout.setVisibility(View.VISIBLE);
				viewHolder.imgLayout.setmCellHeight(ScreenUtils
						.getScreenWidth(mContext) / 4);
				viewHolder.imgLayout.setmCellWidth(ScreenUtils
						.getScreenWidth(mContext) / 4);
				// One cell per thumbnail, each a quarter of the screen width square, e.g. 270 px
				// on a 1080 px screen.
				for (int i = 0; i < thumbStrList.length; i++) {
					LinearLayout linearLayout = new LinearLayout(mContext);
					LinearLayout.LayoutParams linearParam = new LinearLayout.LayoutParams(
							ScreenUtils.getScreenWidth(mContext) / 4, ScreenUtils
									.getScreenWidth(mContext) / 4);
					linearLayout.setLayoutParams(linearParam);
					RoundCornerImage imageView = new RoundCornerImage(mContext);
					imageView.setWidth(ScreenUtils.getScreenWidth(mContext) / 4);
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
							ScreenUtils.getScreenWidth(mContext) / 4, ScreenUtils
									.getScreenWidth(mContext) / 4);
					imageView.setLayoutParams(layoutParams);
					imageView.setTag(R.id.imglayout_tag, photoList);
					// The index is autoboxed to Integer here and read back with an Integer cast in
					// the click handler.
					imageView.setTag(R.id.imglayout_id_tag, i);
					imageView.setTag(R.id.imglayout_thumb_tag, thumbPhotoList);
					BaseApplication.displayPictureImage(imageView,
							thumbStrList[i]);
					imageView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mContext,
									ReviseViewPictureActivity.class);
							intent.putStringArrayListExtra(
									"Urls",
									(ArrayList<String>) v
											.getTag(R.id.imglayout_tag));
							intent.putStringArrayListExtra(
									"ThumbUrls",
									(ArrayList<String>) v
											.getTag(R.id.imglayout_thumb_tag));
							intent.putExtra("type", "viewNet");
							intent.putExtra("extra_image",
									(Integer) v.getTag(R.id.imglayout_id_tag));
							mContext.startActivity(intent);
						}
					});
					linearLayout.addView(imageView);
					viewHolder.imgLayout.addView(linearLayout);
				}
			} else {
				viewHolder.imgLayout.setVisibility(View.GONE);
			}

		} else {
			viewHolder.imgLayout.setVisibility(View.GONE);
		}
		//是否投票类型
		if (yuer.getIsVote()==1) {
			viewHolder.isVote.setVisibility(View.VISIBLE);
			viewHolder.voteLayout.setVisibility(View.VISIBLE);
			// The three bars split half the screen width by share: with width 1080, votes 3, 1 and
			// 0 give a total of 4 and widths 405, 135 and 0. If the total is 0, each division is
			// NaN and (int)NaN is 0, so all three bars fall back to 5 px.
			int total = yuer.getSupports()+yuer.getNotSupports()+yuer.getPassbys();
			double support = (double)yuer.getSupports() / total;
			double nosupport = (double)yuer.getNotSupports() / total;
			double passby = (double)yuer.getPassbys() / total;

			// A share that rounds down to 0 px would leave the bar invisible, so it is given a 5
			// px stub instead.
			if((int)(ScreenUtils.getScreenWidth(mContext)/2 * support) == 0){
				LinearLayout.LayoutParams layoutParam1 = new LinearLayout.LayoutParams(5,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				viewHolder.supportView.setLayoutParams(layoutParam1);
			}else{
				LinearLayout.LayoutParams layoutParam1 = new LinearLayout.LayoutParams((int)(ScreenUtils.getScreenWidth(mContext)/2 * support),
						LinearLayout.LayoutParams.WRAP_CONTENT);
				viewHolder.supportView.setLayoutParams(layoutParam1);
			}

			if((int)(ScreenUtils.getScreenWidth(mContext)/2 * nosupport) == 0){
				LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(5,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				viewHolder.opposeView.setLayoutParams(layoutParam);
			}else{
				LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams((int)(ScreenUtils.getScreenWidth(mContext)/2 * nosupport),
						LinearLayout.LayoutParams.WRAP_CONTENT);
				viewHolder.opposeView.setLayoutParams(layoutParam);
			}

			if((int)(ScreenUtils.getScreenWidth(mContext)/2 * passby) == 0){
				LinearLayout.LayoutParams layoutParam2 = new LinearLayout.LayoutParams(5,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				viewHolder.neutralView.setLayoutParams(layoutParam2);
			}else{
				LinearLayout.LayoutParams layoutParam2 = new LinearLayout.LayoutParams((int)(ScreenUtils.getScreenWidth(mContext)/2 * passby),
						LinearLayout.LayoutParams.WRAP_CONTENT);
				viewHolder.neutralView.setLayoutParams(layoutParam2);
			}
			// Raw counts shown beside the bars with the 人 suffix.
			viewHolder.supportNum.setText(yuer.getSupports()+"人");
			viewHolder.opposeNum.setText(yuer.getNotSupports()+"人");
			viewHolder.neutralNum.setText(yuer.getPassbys()+"人");
		} else {
			viewHolder.isVote.setVisibility(View.GONE);
			viewHolder.voteLayout.setVisibility(View.GONE);
		}
		// Concatenating with "" passes a String, so setText shows the number instead of treating
		// the int as a resource id.
		viewHolder.readNum.setText(yuer.getReadtimes()+"");

		return convertView;
	}

	/**
	 * Static so each holder keeps no reference to the adapter.
	 */
	static class ViewHolder {
		CircularImage mHeadpic;
		TextView mName;
		TextView mCreateTime;
		ImageView mWisdom;
		ImageView mAttractive;
		ImageView mActive;
		TextView title;
		TextView mContent;
		AutoLinerLayout imgLayout;
		TextView readNum;
		LinearLayout voteLayout;
		View supportView;
		View opposeView;
		View neutralView;
		TextView neutralNum;
		TextView opposeNum;
		TextView supportNum;
		TextView isVote;
		TextView isTop;
		TextView isEssence;
	}

	public void setDataList(List<ActiviesYuer> list) {
		// Swaps the referenced list and redraws; the old list is left untouched.
		this.list = list;
		notifyDataSetChanged();
	}

}
