/*
 * Binds a list of question items to list rows, each showing the asker's avatar, grade icons, post
 * time, title, emoji-parsed content, a grid of question thumbnails, a grid of answer thumbnails,
 * and either an accepted-answer block or an unanswered block with the offered points. getView
 * reuses rows through a ViewHolder kept in the row's tag, so every bind must reset each view it
 * toggles. Tapping an avatar opens that user's space, and tapping a thumbnail opens a picture
 * viewer at that image's index.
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
import com.oblenix.app.model.revise.ActiviesEduQues;
import com.oblenix.app.util.DateFormatUtil;
import com.oblenix.app.util.ScreenUtils;
import com.oblenix.app.util.SharePreferenceUtil;
import com.oblenix.app.util.revise.ExpressionUtil;
import com.oblenix.app.util.revise.GradeUtil;
import com.oblenix.app.view.AutoLinerLayout;
import com.oblenix.app.view.CircularImage;
import com.oblenix.app.view.RoundCornerImage;
import com.oblenix.app.view.RotateTextView;

import java.util.ArrayList;
import java.util.List;

public class ReviseActiviesEduQuesAdapter extends BaseAdapter {
	
	private Context mContext;
	
	private List<ActiviesEduQues> list;

	private SharePreferenceUtil sp;
	
	private LayoutInflater layoutInflater;

	/**
	 * Replaced with a fresh list whenever a row with question images is bound, so it only ever
	 * holds the last such row's URLs; click handlers therefore read their lists from view tags,
	 * not from this field.
	 */
	private ArrayList<String> photoList=new ArrayList<String>();//问题图片
	
	private ArrayList<String> photoListMy=new ArrayList<String>();//回答图片
	
	private ArrayList<String> thumbPhotoList=new ArrayList<String>();//问题缩略图片

	private ArrayList<String> thumbPhotoListMy=new ArrayList<String>();//回答缩略图片
	
	private View.OnClickListener mListener;

	public ReviseActiviesEduQuesAdapter(Context mContext,List<ActiviesEduQues> list,SharePreferenceUtil sp){
		this.mContext = mContext;
		this.list = list;
		this.sp = sp;
		layoutInflater = LayoutInflater.from(mContext);
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ActiviesEduQues getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids do not stay stable when items are inserted or
		// removed.
		return position;
	}

	/**
	 * Fills one row in order: inflate or reuse it, bind the asker header and text, rebuild both
	 * image grids, then pick the accepted or unanswered layout.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// With no row to reuse, the layout is inflated without attaching it, since the list
		// attaches it itself. Child lookups are cached in a ViewHolder stored as the tag, and
		// reused rows just fetch that holder.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.activity_revise_activies_eduques_item, parent, false);
			holder.mHeadpic = (CircularImage) convertView.findViewById(R.id.headpic);
			holder.scoreLayout = (LinearLayout) convertView.findViewById(R.id.scoreLayout);
			holder.mName=(TextView) convertView.findViewById(R.id.name);
			holder.scoreText = (TextView) convertView.findViewById(R.id.scoreText);
			holder.mCreateTime = (TextView) convertView.findViewById(R.id.createTime);
			holder.mWisdom = (ImageView) convertView.findViewById(R.id.wisdom);
			holder.mAttractive = (ImageView) convertView.findViewById(R.id.attractive);
			holder.mActive = (ImageView) convertView.findViewById(R.id.active);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.mContent = (TextView) convertView.findViewById(R.id.content);
			holder.imgLayout = (AutoLinerLayout) convertView.findViewById(R.id.imgLayout);
			holder.readNum = (TextView) convertView.findViewById(R.id.readNum);
			holder.answerNum = (TextView) convertView.findViewById(R.id.answerNum);
			holder.noAnswerLayout = (LinearLayout) convertView.findViewById(R.id.noAnswerLayout);
			holder.answerLayout = (LinearLayout) convertView.findViewById(R.id.answerLayout);
			holder.reviewUserHeadurl = (CircularImage) convertView.findViewById(R.id.sHeadpic);
			holder.reviewUserName = (TextView) convertView.findViewById(R.id.sName);
			holder.reviewUpdateTime = (TextView) convertView.findViewById(R.id.sCreateTime);
			holder.reviewUserAttractive = (ImageView) convertView.findViewById(R.id.sAttractive);
			holder.reviewUserActive = (ImageView) convertView.findViewById(R.id.sActive);
			holder.reviewUserWisdom = (ImageView) convertView.findViewById(R.id.sWisdom);
			holder.reviewContent = (TextView) convertView.findViewById(R.id.reviewContent);
			holder.reviewPraisetimes = (TextView) convertView.findViewById(R.id.praiseNum);
			holder.operaBtn = (TextView) convertView.findViewById(R.id.operaBtn);
			holder.mImgLayout = (AutoLinerLayout) convertView.findViewById(R.id.mImgLayout);
			holder.accepted = (RotateTextView) convertView.findViewById(R.id.accepted);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Final so the anonymous listeners below capture this row's item; a new listener is set on
		// every bind, so a reused row never opens the previous item's profile.
		final ActiviesEduQues edu=list.get(position);
		//加载头像
		BaseApplication.displayCircleImage(holder.mHeadpic, edu.getHeadurl());
		holder.mName.setText(edu.getUserName());
		holder.mHeadpic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The target screen must read these extras under exactly these key spellings.
				Intent intent = new Intent(mContext, ReviseOtherPersonSpaceActivity.class);
				intent.putExtra("userGuid", edu.getUserGuid());
				intent.putExtra("userName", edu.getUserName());
				intent.putExtra("headUrl", edu.getHeadurl());
				intent.putExtra("wisdom", edu.getWisdom());
				intent.putExtra("attractice", edu.getAttractive());
				intent.putExtra("active", edu.getActive());
				mContext.startActivity(intent);
			}
			
		});

		//智慧等级
		GradeUtil.wisdomGrade(edu.getWisdom(), holder.mWisdom);
		//魅力等级
		GradeUtil.attractiveGrade(edu.getAttractive(), holder.mAttractive);
		//活跃等级
		GradeUtil.activeGrade(edu.getActive(), holder.mActive);
		//发布时间
		holder.mCreateTime.setText(DateFormatUtil.parseDate(edu.getCreateTimeStr()));
		//标题
		holder.title.setText(edu.getTitle());
		//内容
		holder.mContent.setText(ExpressionUtil.parseEmoji(mContext, edu.getContent()));
		//图片
		if(edu.getImgs()!=null&&edu.getImgs().length()>0){
			// Thumbnail URLs arrive as a comma-separated string. The thumbnail count drives the
			// loop, while index i is also passed to the viewer as a position in the full-size
			// list, so both strings must list the images in the same order.
			String[] thumbImgs = edu.thumbImgs.split(",");//缩略图
			thumbPhotoList = new ArrayList<String>();
			for(String spm:thumbImgs){
				thumbPhotoList.add(spm);
			}
			String[] imgs = edu.getImgs().split(",");
			photoList = new ArrayList<String>();
			for(String spm:imgs){
				photoList.add(spm);
			}
			// A reused row's grid may still hold the previous item's cells, so they are cleared
			// before new ones are added.
			holder.imgLayout.removeAllViews();
			// split drops trailing empty strings, so an imgs value of "," gives an empty array and
			// the grid is hidden rather than showing empty cells.
			if (imgs!=null&&imgs.length>0) {
				holder.imgLayout.setVisibility(View.VISIBLE);
				// Cells are a quarter of the screen width, for example 1080 / 4 = 270 pixels on a
				// 1080-pixel screen, with integer division discarding any remainder. The wrapper
				// and the image share the same square size.
				holder.imgLayout.setmCellHeight(ScreenUtils.getScreenWidth(mContext)/4);
		        holder.imgLayout.setmCellWidth(ScreenUtils.getScreenWidth(mContext)/4);
		        for (int i = 0; i < thumbImgs.length; i++) {
					LinearLayout layout=new LinearLayout(mContext);
					layout.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(mContext)/4, ScreenUtils.getScreenWidth(mContext)/4));
					final RoundCornerImage imageView=new RoundCornerImage(mContext);
					imageView.setWidth(ScreenUtils.getScreenWidth(mContext)/4);
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					imageView.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(mContext)/4, ScreenUtils.getScreenWidth(mContext)/4));
					// The full-size list, this image's index and the thumbnail list are stored on
					// the view's own tags because later binds overwrite the photo-list fields; the
					// click handler reads them back from the tapped view.
					imageView.setTag(R.id.imglayout_tag,photoList);//图片路径列表
					imageView.setTag(R.id.imglayout_id_tag,i);//图片点击索引
					imageView.setTag(R.id.imglayout_thumb_tag,thumbPhotoList);//缩略图路径列表
					BaseApplication.displayPictureImage(imageView,thumbImgs[i]);
					imageView.setOnClickListener(new View.OnClickListener(){

						@Override
						public void onClick(View v) {
							// Tapping the third thumbnail passes 2 as extra_image, alongside both
							// URL lists and the type "viewNet".
							Intent intent = new Intent(mContext,ReviseViewPictureActivity.class);
							intent.putStringArrayListExtra("Urls", (ArrayList<String>)v.getTag(R.id.imglayout_tag));
							intent.putStringArrayListExtra("ThumbUrls", (ArrayList<String>)v.getTag(R.id.imglayout_thumb_tag));
							intent.putExtra("type", "viewNet");
							intent.putExtra("extra_image", (Integer)v.getTag(R.id.imglayout_id_tag));
							mContext.startActivity(intent);
						}
						
					});
					layout.addView(imageView);
					holder.imgLayout.addView(layout);
		        }
			} else {
				holder.imgLayout.setVisibility(View.GONE);
			}
		} else {
			holder.imgLayout.setVisibility(View.GONE);
		}
		//回答图片
		if(edu.getReviewImgs()!=null&&edu.getReviewImgs().length()>0){
			// This follows the same steps as the question grid, but with separate lists and tag
			// keys so the two grids' handlers never read each other's data. Whether this grid
			// shows depends only on the answer image string, not on whether an answer was
			// accepted.
			String[] thumbImgs = edu.reviewThumbImgs.split(",");//缩略图
			thumbPhotoListMy = new ArrayList<String>();
			for(String spm:thumbImgs){
				thumbPhotoListMy.add(spm);
			}
			String[] imgs = edu.getReviewImgs().split(",");
			photoListMy = new ArrayList<String>();
			for(String spm:imgs){
				photoListMy.add(spm);
			}
			holder.mImgLayout.removeAllViews();
			if (imgs!=null&&imgs.length>0) {
				holder.mImgLayout.setVisibility(View.VISIBLE);
				// Answer cells are a fifth of the screen width, for example 1080 / 5 = 216 pixels,
				// smaller than the 270-pixel question cells.
				holder.mImgLayout.setmCellHeight(ScreenUtils.getScreenWidth(mContext)/5);
		        holder.mImgLayout.setmCellWidth(ScreenUtils.getScreenWidth(mContext)/5);
		        for (int i = 0; i < thumbImgs.length; i++) {
					LinearLayout layout=new LinearLayout(mContext);
					layout.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(mContext)/5, ScreenUtils.getScreenWidth(mContext)/5));
					final RoundCornerImage imageView=new RoundCornerImage(mContext);
					imageView.setWidth(ScreenUtils.getScreenWidth(mContext)/5);
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					imageView.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(mContext)/5, ScreenUtils.getScreenWidth(mContext)/5));
					imageView.setTag(R.id.imglayout_tag2,photoListMy);//图片路径列表
					imageView.setTag(R.id.imglayout_id_tag2,i);//图片点击索引
					imageView.setTag(R.id.imglayout_thumb_tag2,thumbPhotoListMy);//缩略图路径列表
					BaseApplication.displayPictureImage(imageView,thumbImgs[i]);
					imageView.setOnClickListener(new View.OnClickListener(){

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mContext,ReviseViewPictureActivity.class);
							intent.putStringArrayListExtra("Urls", (ArrayList<String>)v.getTag(R.id.imglayout_tag2));
							intent.putStringArrayListExtra("ThumbUrls", (ArrayList<String>)v.getTag(R.id.imglayout_thumb_tag2));
							intent.putExtra("type", "viewNet");
							intent.putExtra("extra_image", (Integer)v.getTag(R.id.imglayout_id_tag2));
							mContext.startActivity(intent);
						}
						
					});
					layout.addView(imageView);
					holder.mImgLayout.addView(layout);
		        }
			} else {
				holder.mImgLayout.setVisibility(View.GONE);
			}
		} else {
			holder.mImgLayout.setVisibility(View.GONE);
		}
		// Only the value 1 marks an accepted answer; any other value, including 0, takes the
		// unanswered branch. Both branches set the same four visibilities because a reused row
		// keeps whatever the previous item left.
		if(edu.getHasAcceptAnswer()==1){//已采纳
			holder.accepted.setVisibility(View.VISIBLE);
			holder.scoreLayout.setVisibility(View.GONE);
			holder.answerLayout.setVisibility(View.VISIBLE);
			holder.noAnswerLayout.setVisibility(View.GONE);
			BaseApplication.displayPictureImage(holder.reviewUserHeadurl, edu.getReviewUserHeadurl());
			holder.reviewUserName.setText(edu.getReviewUserName());
			GradeUtil.wisdomGrade(edu.getReviewUserWisdom(), holder.reviewUserWisdom);
			GradeUtil.attractiveGrade(edu.getReviewUserAttractive(), holder.reviewUserAttractive);
			GradeUtil.activeGrade(edu.getReviewUserActive(), holder.reviewUserActive);
			holder.reviewUpdateTime.setText(DateFormatUtil.parseDate(edu.getReviewUpdateTimeStr()));
			holder.reviewContent.setText(ExpressionUtil.parseEmoji(mContext, edu.getReviewContent()));
			// Concatenating onto an empty string selects the String overload of setText; passing
			// an int directly would be read as a string resource id.
			holder.reviewPraisetimes.setText(""+edu.getReviewPraisetimes());
			holder.answerNum.setText(""+edu.getReviewtimes());
			holder.readNum.setText(""+edu.getReadtimes());
			
		} else {
			// Unanswered rows hide the badge and answer block and show the offered points, while
			// still filling in the read and answer counts.
			holder.accepted.setVisibility(View.GONE);
			holder.scoreLayout.setVisibility(View.VISIBLE);
			holder.answerLayout.setVisibility(View.GONE);
			holder.noAnswerLayout.setVisibility(View.VISIBLE);
			holder.readNum.setText(""+edu.getReadtimes());
			holder.answerNum.setText(""+edu.getReviewtimes());//回答统计人数
			holder.scoreText.setText(""+edu.getPoints());//积分
		}
		
		return convertView;
	}
	
	/**
	 * Replaces the list reference and makes the attached view call getCount and getView again, so
	 * visible rows are rebuilt from the new list.
	 */
	public void setDataList(List<ActiviesEduQues> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public void setOnClickListener(View.OnClickListener listener) {
		mListener = listener;
	}

	/**
	 * findViewById runs only when a row is first inflated; later binds go through these cached
	 * fields. The answerer fields are filled only for accepted items.
	 */
	static class ViewHolder{ 
		CircularImage mHeadpic;//头像
		LinearLayout scoreLayout,answerLayout,noAnswerLayout;
		TextView mName;//名字
		ImageView mWisdom;//智慧等级
		ImageView mAttractive;//魅力等级
		ImageView mActive;//活跃等级
		TextView mCreateTime;//发布时间
		TextView title;//标题
		TextView mContent;//内容
		TextView operaBtn;//操作按钮
		TextView scoreText;//积分
		AutoLinerLayout imgLayout;//帖子图片
		AutoLinerLayout mImgLayout;//回答图片
		RotateTextView accepted;//已采纳
		CircularImage reviewUserHeadurl;//头像
		TextView reviewUserName;
		ImageView reviewUserWisdom;//智慧等级
		ImageView reviewUserAttractive;//魅力等级
		ImageView reviewUserActive;//活跃等级
		TextView reviewUpdateTime;//回复时间
		TextView reviewContent;//回复内容
		TextView reviewPraisetimes;//点赞
		TextView answerNum;
		TextView readNum;
	}
	
}
