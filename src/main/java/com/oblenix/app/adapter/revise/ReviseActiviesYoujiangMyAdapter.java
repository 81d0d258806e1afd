/*
 * Binds a list of ActiviesYoujiangMy records to rows that show the user's own entry in an
 * activity. Each row has a title, a cover image, an emoji-parsed declaration, a grid of entry
 * images, and a status block chosen from the record's state and checkState. getView recycles rows
 * through a ViewHolder kept as the row tag, so each status branch has to reset the visibility of
 * views that an earlier row may have changed. The data list is held by reference and is replaced,
 * appended to or cleared through the public methods, each of which calls notifyDataSetChanged. The
 * change buttons of all rows share one listener from setOnClickListener and tell rows apart by a
 * position tag.
 */
package com.oblenix.app.adapter.revise;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.activity.revise.ReviseViewPictureActivity;
import com.oblenix.app.model.revise.ActiviesYoujiangMy;
import com.oblenix.app.util.ScreenUtils;
import com.oblenix.app.util.SharePreferenceUtil;
import com.oblenix.app.util.revise.ExpressionUtil;
import com.oblenix.app.util.revise.TextViewColorUtil;
import com.oblenix.app.view.AutoLinerLayout;
import com.oblenix.app.view.RoundCornerImage;

import java.util.ArrayList;
import java.util.List;

public class ReviseActiviesYoujiangMyAdapter extends BaseAdapter {

	
	/**
	 * Replaced with a new list for each row that has entry images, so image views bound for
	 * earlier rows keep the list instance they were tagged with.
	 */
	private ArrayList<String> photoList = new ArrayList<String>();

	/**
	 * Stored by reference, not copied, so deleteAll and addDataList modify the caller's list
	 * directly.
	 */
	private List<ActiviesYoujiangMy> dataList;
	private Context mContext;
	private LayoutInflater inflater;
	// 个人信息保存类
	private SharePreferenceUtil sp;

	/**
	 * Shared by every row's change button; the button's tag carries the row position so the
	 * listener can find the record with getItem.
	 */
	private View.OnClickListener mListener;

	public ReviseActiviesYoujiangMyAdapter(Context context,
			List<ActiviesYoujiangMy> list) {
		// The inflater is built once from this context and reused for every new row.
		this.mContext = context;
		this.dataList = list;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public ActiviesYoujiangMy getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift whenever setDataList or addDataList changes
		// the list.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a fresh row inflates the layout and looks up its views; a recycled row gets its
		// holder back from the tag set below.
		if (convertView == null) {
			holder = new ViewHolder();
			// With a null root, the item layout's root layout attributes are not turned into
			// layout parameters.
			convertView = inflater.inflate(
					R.layout.activity_revise_activies_youjiang_my_item, null);
			holder.state = (TextView) convertView.findViewById(R.id.state); // 活动状态
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.xuanyan = (TextView) convertView.findViewById(R.id.xuanyan); // 活动宣言
			holder.firstImg = (RoundCornerImage) convertView.findViewById(R.id.firstImg); // 第一张图
			holder.prizeLevel = (TextView) convertView
					.findViewById(R.id.prizeLevel); // 活动活动结果
			holder.reason = (TextView) convertView.findViewById(R.id.reason); // 活动拒绝原因
			holder.praiseNum = (TextView) convertView
					.findViewById(R.id.praiseNum); // 点赞数
			holder.reviewNum = (TextView) convertView
					.findViewById(R.id.reviewNum); // 评论数
			holder.voteNum = (TextView) convertView
					.findViewById(R.id.voteNum); // 投票数
			holder.imgLayout = (AutoLinerLayout) convertView
					.findViewById(R.id.imgLayout); // 动态图片布局
			holder.changeBtn = (Button) convertView.findViewById(R.id.changeBtn);
			holder.praiseAndReviewLayout = (LinearLayout) convertView.findViewById(R.id.praiseAndReviewLayout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final ActiviesYoujiangMy data = dataList.get(position);

		holder.title.setText(data.getName());
		
		//设置图片
		if (data.getImgs() != null && data.getImgs().length() > 0) {
			String[] imgStrList = data.getImgs().split(",");
			holder.firstImg.setVisibility(View.VISIBLE);
			BaseApplication.displayPictureImage(holder.firstImg, imgStrList[0]);
		}else {
			holder.firstImg.setVisibility(View.GONE);
		}
	
		if (data.getSignContent() != null && data.getSignContent().length() > 0) {
			holder.xuanyan.setText(ExpressionUtil.parseEmoji(mContext, data.getSignContent()));
		} else {
			// Empty text is set explicitly so a recycled row does not keep the previous record's
			// declaration.
			holder.xuanyan.setText("");
		}
		
		//设置动态图片布局
		if (data.getSignImgs() != null && data.getSignImgs().length() > 0) {

			String[] imgStrList = data.getSignImgs().split(",");

			photoList = new ArrayList<String>();
			for (String imgUrl : imgStrList) {
				photoList.add(imgUrl);
			}
			// A recycled grid still holds the previous row's thumbnails, so it is emptied before
			// the new cells are added.
			holder.imgLayout.removeAllViews();
			if (imgStrList != null && imgStrList.length > 0) {
				holder.imgLayout.setVisibility(View.VISIBLE);
				// Cells are a quarter of the screen width, e.g. a 1080 px screen gives 270 px
				// square cells; the wrapper and the image get the same size.
				holder.imgLayout.setmCellHeight(ScreenUtils
						.getScreenWidth(mContext) / 4);
				holder.imgLayout.setmCellWidth(ScreenUtils
						.getScreenWidth(mContext) / 4);
				for (int i = 0; i < imgStrList.length; i++) {
					LinearLayout linearLayout = new LinearLayout(mContext);
					LinearLayout.LayoutParams linearParam = new LinearLayout.LayoutParams(
							ScreenUtils.getScreenWidth(mContext) / 4,
							ScreenUtils.getScreenWidth(mContext) / 4);
					linearLayout.setLayoutParams(linearParam);
					RoundCornerImage imageView = new RoundCornerImage(mContext);
					imageView
							.setWidth(ScreenUtils.getScreenWidth(mContext) / 4);
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
							ScreenUtils.getScreenWidth(mContext) / 4,
							ScreenUtils.getScreenWidth(mContext) / 4);
					imageView.setLayoutParams(layoutParams);
					// The address list and the cell index travel with the view as tags and are
					// read back in the click handler; here the same list serves as both the
					// full-size and the thumbnail list.
					imageView.setTag(R.id.imglayout_tag, photoList);
					imageView.setTag(R.id.imglayout_id_tag, Integer.valueOf(i));
					imageView.setTag(R.id.imglayout_thumb_tag, photoList);
					BaseApplication.displayPictureImage(imageView,
							imgStrList[i]);
					imageView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View paramView) {
							// Opens the picture viewer on the tapped image, passing the lists as
							// Urls and ThumbUrls, type "viewNet" and the index as extra_image.
							Intent localIntent = new Intent(mContext,
									ReviseViewPictureActivity.class);
							localIntent
									.putStringArrayListExtra(
											"Urls",
											(ArrayList) paramView
													.getTag(R.id.imglayout_tag));
							localIntent
									.putStringArrayListExtra(
											"ThumbUrls",
											(ArrayList) paramView
													.getTag(R.id.imglayout_thumb_tag));
							localIntent.putExtra("type", "viewNet");
							localIntent
									.putExtra(
											"extra_image",
											(Integer) paramView
													.getTag(R.id.imglayout_id_tag));
							mContext.startActivity(localIntent);
						}
					});
					linearLayout.addView(imageView);
					holder.imgLayout.addView(linearLayout);
				}
			} else {
				holder.imgLayout.setVisibility(View.GONE);
			}

		} else {
			holder.imgLayout.setVisibility(View.GONE);
		}
		
		// States 3 and 4 share one layout: result text from getPrizeItem, no rejection reason,
		// counts visible, change button hidden; only the bracketed label differs.
		if(data.getState()==4 || data.getState()==3){
			if (data.getState() == 4) {
				holder.state.setText("[已结束]");
			}
			if (data.getState() == 3) {
				holder.state.setText("[已开奖]");
			}
			holder.prizeLevel.setText(data.getPrizeItem());
			holder.prizeLevel.setVisibility(View.VISIBLE);
			holder.reason.setVisibility(View.GONE);

			holder.praiseAndReviewLayout.setVisibility(View.VISIBLE);
			holder.praiseNum.setText("(" + data.getPraisetimes() + ")");
			holder.reviewNum.setText("(" + data.getReviewtimes() + ")");
			holder.changeBtn.setVisibility(View.GONE);
			
		if (data.getState() == 4 || data.getState() == 3) {
			// The vote count is shown only when isVoteType is nonzero, as the number followed by
			// 票.
			if (data.getIsVoteType() == 0) {
				holder.voteNum.setVisibility(View.GONE);
			}else {
				holder.voteNum.setText(data.getVotes()+"票");
				holder.voteNum.setVisibility(View.VISIBLE);
			}
			 
		}
			
		}else if(data.getState()==1 ||data.getState()==2){
			// In state 1, checkState 2 shows the rejection reason and the change button, 0 shows
			// the pending-review text without counts, and 1 shows the success text with counts.
			if(data.getState()==1){
				holder.state.setText("[火热报名中]");
				
				if(data.getCheckState() == 2){
					holder.reason.setVisibility(View.VISIBLE);
					holder.reason.setText(data.getInvalidReson());
					holder.prizeLevel.setVisibility(View.GONE);
					holder.praiseAndReviewLayout.setVisibility(View.GONE);
					holder.changeBtn.setVisibility(View.VISIBLE);
				}else {
						if(data.getCheckState() == 0){
							holder.prizeLevel.setVisibility(View.VISIBLE);
							holder.prizeLevel.setText("报名审核中");
							holder.reason.setVisibility(View.GONE);
							holder.praiseAndReviewLayout.setVisibility(View.GONE);
							holder.changeBtn.setVisibility(View.GONE);
						}
						if(data.getCheckState() == 1){
							holder.prizeLevel.setVisibility(View.VISIBLE);
							holder.prizeLevel.setText("报名成功");
							holder.reason.setVisibility(View.GONE);
							holder.praiseAndReviewLayout.setVisibility(View.VISIBLE);
							holder.changeBtn.setVisibility(View.GONE);
							
							holder.praiseNum.setText("(" + data.getPraisetimes()+ ")");
							holder.reviewNum.setText("(" + data.getReviewtimes()+ ")");
							if (data.getIsVoteType() == 0) {
								holder.voteNum.setVisibility(View.GONE);
							}else {
								holder.voteNum.setText(data.getVotes()+"票");
								holder.voteNum.setVisibility(View.VISIBLE);
							}
						}
				}
		 }
			// In state 2 the label depends on isVoteType, counts are always shown and the change
			// button hidden, and checkState picks between the review text and the rejection
			// reason.
			if(data.getState()==2){
				if (data.getIsVoteType() == 0) {
					holder.state.setText("[评选进行中]");
				}else {
					holder.state.setText("[投票进行中]");
				}
				
				holder.praiseAndReviewLayout.setVisibility(View.VISIBLE);
				holder.changeBtn.setVisibility(View.GONE);
				
				holder.praiseNum.setText("(" + data.getPraisetimes() + ")");
				holder.reviewNum.setText("(" + data.getReviewtimes() + ")");
				if (data.getIsVoteType() == 0) {
					holder.voteNum.setVisibility(View.GONE);
				}else {
					holder.voteNum.setText(data.getVotes()+"票");
					holder.voteNum.setVisibility(View.VISIBLE);
				}
				
				if (data.getCheckState() == 2) {
					holder.prizeLevel.setVisibility(View.GONE);
					holder.prizeLevel.setText("报名审核不通过");
					holder.reason.setVisibility(View.VISIBLE);
					holder.reason.setText(data.getInvalidReson());
				}
				if (data.getCheckState() == 0) {
					holder.reason.setVisibility(View.GONE);
					holder.prizeLevel.setVisibility(View.VISIBLE);
					holder.prizeLevel.setText("报名审核中");
				}
				if (data.getCheckState() == 1) {
					holder.prizeLevel.setVisibility(View.VISIBLE);
					holder.prizeLevel.setText("已报名成功");
					holder.reason.setVisibility(View.GONE);
				}
				 
			}
		}
		
		// Colors the characters between the parentheses: for "(12)" the range is 1 to 3, which
		// covers the digits; it applies to whatever text the view holds at this point.
		TextViewColorUtil.setColor(holder.praiseNum, 1,
				holder.praiseNum.getText().toString().length()-1,
				mContext.getResources().getColor(R.color.font_color_Orange));
		TextViewColorUtil.setColor(holder.reviewNum, 1,
				holder.reviewNum.getText().toString().length()-1,
				mContext.getResources().getColor(R.color.font_color_Orange));

		// The position tag is rewritten on every bind because a recycled button would otherwise
		// carry an old row's position.
		holder.changeBtn.setTag(position);
		holder.changeBtn.setOnClickListener(mListener);
		return convertView;
	}

	public class ViewHolder {
		private TextView state;
		private TextView title;
		private TextView xuanyan;
		private RoundCornerImage firstImg;
		private TextView prizeLevel;
		private TextView reason;
		private TextView praiseNum;
		private TextView reviewNum;
		private TextView voteNum;
		private AutoLinerLayout imgLayout;
		private Button changeBtn;
		private LinearLayout praiseAndReviewLayout;
	}

	public void deleteAll() {
		// Clears the list shared with the caller, not a private copy.
		dataList.clear();
		notifyDataSetChanged();
	}

	public void setDataList(List<ActiviesYoujiangMy> list) {
		// Swaps the referenced list; later addDataList and deleteAll calls act on this new list.
		this.dataList = list;
		notifyDataSetChanged();
	}

	public void addDataList(List<ActiviesYoujiangMy> list) {
		this.dataList.addAll(list);
		notifyDataSetChanged();
	}

	public void setOnClickListener(View.OnClickListener listener) {
		// Rows already bound keep the listener they were given until they are bound again, so this
		// should be set before the list is shown.
		this.mListener = listener;
	}

}
