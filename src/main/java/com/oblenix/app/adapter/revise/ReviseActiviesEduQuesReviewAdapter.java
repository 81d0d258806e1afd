/*
 * Binds answers to an education question into list rows. Each row shows the answerer's avatar,
 * name, grade icons, time, emoji-parsed text and praise count, plus a grid of thumbnails that
 * opens a picture viewer when tapped. The adapter holds the question owner's guid and an accept
 * flag; getView compares that guid with the guid from SharePreferenceUtil to decide whether to
 * offer the accept button, and the flag also decides whether the praise area is clickable. Taps on
 * the accept button and the praise area both go to the one listener supplied through
 * setOnClickListener, which finds the row from the position stored as the view's tag.
 */
package com.oblenix.app.adapter.revise;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.activity.revise.ReviseViewPictureActivity;
import com.oblenix.app.model.revise.ActiviesEduQues;
import com.oblenix.app.util.DateFormatUtil;
import com.oblenix.app.util.ScreenUtils;
import com.oblenix.app.util.SharePreferenceUtil;
import com.oblenix.app.util.revise.DensityUtil;
import com.oblenix.app.util.revise.ExpressionUtil;
import com.oblenix.app.util.revise.GradeUtil;
import com.oblenix.app.view.AutoLinerLayout;
import com.oblenix.app.view.CircularImage;
import com.oblenix.app.view.RoundCornerImage;

import java.util.ArrayList;
import java.util.List;

public class ReviseActiviesEduQuesReviewAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Replaced with a new list for every row that has images, so the field holds only the most
	 * recently bound row's URLs; each thumbnail keeps its own row's list through a view tag.
	 */
	private ArrayList<String> photoList = new ArrayList<String>();
	private ArrayList<String> thumbPhotoList = new ArrayList<String>();
	private LayoutInflater layoutInflater;
	private List<ActiviesEduQues> list;
	private SharePreferenceUtil sp;
	private String guid;
	/**
	 * A value of 1 hides the accept button, and only 0 makes the praise area clickable, so any
	 * other value shows the button but still blocks praise.
	 */
	private int hasAcceptAnswer;
	
	/**
	 * guid is the question owner's guid, compared with sp.getGuid() on every bind; list is kept by
	 * reference and redrawn only after notifyDataSetChanged.
	 */
	public ReviseActiviesEduQuesReviewAdapter(Context context, List<ActiviesEduQues> list, SharePreferenceUtil sp, String guid, int hasAcceptAnswer){
		this.mContext=context;
		this.list=list;
		this.sp=sp;
		this.guid=guid;
		this.hasAcceptAnswer=hasAcceptAnswer;
		layoutInflater=LayoutInflater.from(mContext);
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A row is inflated and its children are looked up only when no recycled view is passed;
		// recycled rows reuse the holder from the tag, so every visibility and listener below has
		// to be set again on each bind.
		if (convertView == null) {
			holder = new ViewHolder();  
			convertView = layoutInflater.inflate(R.layout.activity_revise_activies_eduques_review_item, parent, false);
			holder.reviewUserHeadurl = (CircularImage) convertView.findViewById(R.id.sHeadpic);
			holder.reviewUserName = (TextView) convertView.findViewById(R.id.sName);
			holder.reviewUpdateTime = (TextView) convertView.findViewById(R.id.sCreateTime);
			holder.reviewUserAttractive = (ImageView) convertView.findViewById(R.id.sAttractive);
			holder.reviewUserActive = (ImageView) convertView.findViewById(R.id.sActive);
			holder.reviewUserWisdom = (ImageView) convertView.findViewById(R.id.sWisdom);
			holder.reviewContent = (TextView) convertView.findViewById(R.id.reviewContent);
			holder.reviewPraisetimes = (TextView) convertView.findViewById(R.id.praiseNum);
			holder.operaBtn = (TextView) convertView.findViewById(R.id.operaBtn);
			holder.accepted = (TextView) convertView.findViewById(R.id.accepted);
			holder.praiseLayout = (LinearLayout) convertView.findViewById(R.id.praiseLayout);
			holder.imgLayout = (AutoLinerLayout) convertView.findViewById(R.id.imgLayout);
			convertView.setTag(holder); 
		} else { 
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Reset first because a recycled row may have had the praise area hidden by a "-1" entry;
		// the reviewGuid check further down may hide it again.
		holder.praiseLayout.setVisibility(View.VISIBLE);
		
		final ActiviesEduQues review=list.get(position);
		//加载数据
		BaseApplication.displayPictureImage(holder.reviewUserHeadurl, review.getHeadurl());
		holder.reviewUserName.setText(review.getUserName());
		GradeUtil.wisdomGrade(review.getWisdom(), holder.reviewUserWisdom);
		GradeUtil.attractiveGrade(review.getAttractive(), holder.reviewUserAttractive);
		GradeUtil.activeGrade(review.getActive(), holder.reviewUserActive);
		holder.reviewUpdateTime.setText(DateFormatUtil.parseDate(review.getUpdateTimeStr()));
		if(!TextUtils.isEmpty(review.getContent())){
			holder.reviewContent.setVisibility(View.VISIBLE);
			holder.reviewContent.setText(ExpressionUtil.parseEmoji(mContext,review.getContent()));
		} else {
			holder.reviewContent.setVisibility(View.GONE);
		}
		
		// Appending "" turns the count into text; passing a bare int to setText would be read as a
		// resource id.
		holder.reviewPraisetimes.setText(review.getPraisetimes()+"");
		
		//加载图片
		if(review.getImgs()!=null && review.getImgs().length()>0){
			final String [] thumbImgs = review.thumbImgs.split(",");
			thumbPhotoList = new ArrayList<String>();
			for(String item:thumbImgs){
				thumbPhotoList.add(item);
			}
			
			final String [] imgs = review.getImgs().split(",");
			photoList=new ArrayList<String>();
			for(String item:imgs){
				photoList.add(item);
			}
			// Clears cells left on this recycled view by the previous row before adding this row's
			// cells.
			holder.imgLayout.removeAllViews();
			if(imgs!=null && imgs.length>0){
				holder.imgLayout.setVisibility(View.VISIBLE);
				// Four square cells fit across the screen after 60dp of margins: on a
				// 1080-pixel-wide screen where 60dp is 180 pixels, each cell is (1080 - 180) / 4 =
				// 225 pixels.
				holder.imgLayout.setmCellHeight((ScreenUtils.getScreenWidth(mContext)-DensityUtil.dip2px(mContext, 60))/4);
				holder.imgLayout.setmCellWidth((ScreenUtils.getScreenWidth(mContext)-DensityUtil.dip2px(mContext, 60))/4);
				for(int i=0;i<thumbImgs.length;i++){
					LinearLayout layout = new LinearLayout(mContext);
					layout.setLayoutParams(new LinearLayout.LayoutParams((ScreenUtils.getScreenWidth(mContext)-DensityUtil.dip2px(mContext, 60))/4, (ScreenUtils.getScreenWidth(mContext)-DensityUtil.dip2px(mContext, 60))/4));
					RoundCornerImage imageView = new RoundCornerImage(mContext);
					imageView.setWidth((ScreenUtils.getScreenWidth(mContext)-DensityUtil.dip2px(mContext, 60))/4);
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					imageView.setLayoutParams(new LinearLayout.LayoutParams((ScreenUtils.getScreenWidth(mContext)-DensityUtil.dip2px(mContext, 60))/4, (ScreenUtils.getScreenWidth(mContext)-DensityUtil.dip2px(mContext, 60))/4));
					// The three tags carry this row's full-size list, the cell index and the
					// thumbnail list, so the click listener can build the viewer intent from the
					// tapped view alone.
					imageView.setTag(R.id.imglayout_tag, photoList);//为ImageView设置标签
					imageView.setTag(R.id.imglayout_id_tag,i);//为ImageView设置标签
					imageView.setTag(R.id.imglayout_thumb_tag, thumbPhotoList);
					BaseApplication.displayPictureImage(imageView, thumbImgs[i]);
					imageView.setOnClickListener(new View.OnClickListener() {
						//点击打开图片查看器
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mContext, ReviseViewPictureActivity.class);
							intent.putStringArrayListExtra("Urls",(ArrayList<String>) v.getTag(R.id.imglayout_tag));
							intent.putStringArrayListExtra("ThumbUrls",(ArrayList<String>) v.getTag(R.id.imglayout_thumb_tag));
							intent.putExtra("type", "viewNet");
							// The tapped thumbnail's index, so the viewer opens on that picture.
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
		
		//判断是否显示操作按钮
		if(guid!=null && guid.equals(sp.getGuid())){ //提问者本人可以采纳
			if(hasAcceptAnswer==1){ //已采纳 不可以再采纳
				holder.operaBtn.setVisibility(View.GONE);
				holder.operaBtn.setClickable(false);
				if(review.getIsAccepted()==1){ //是本条回复被采纳
					holder.accepted.setVisibility(View.VISIBLE);
				} else {
					holder.accepted.setVisibility(View.GONE);
				}
			} else {
				holder.operaBtn.setVisibility(View.VISIBLE);
				holder.operaBtn.setClickable(true);
				holder.operaBtn.setVisibility(View.VISIBLE);
				holder.operaBtn.setText("采纳");
				holder.operaBtn.setTextColor(Color.parseColor("#ff00b6bd"));
				holder.operaBtn.setBackgroundColor(Color.parseColor("#00ffffff"));
			}
		} else { //不是提问者，不可采纳
			holder.operaBtn.setClickable(false);
			if(review.getIsAccepted()==1){ //是本条回复被采纳
				holder.accepted.setVisibility(View.VISIBLE);
			} else {
				holder.accepted.setVisibility(View.GONE);
			}
		}
		
		//未采纳前才可以点赞
		if(hasAcceptAnswer==0){
			holder.praiseLayout.setClickable(true);
		} else {
			holder.praiseLayout.setClickable(false);
		}
		
		//无评论时不显示点赞
		if(!"-1".equals(review.reviewGuid)){
			holder.operaBtn.setTag(position);
			// mListener is read when the row is bound, so setOnClickListener has to be called
			// before rows are drawn for taps to reach it.
			holder.operaBtn.setOnClickListener(mListener);
			holder.praiseLayout.setVisibility(View.VISIBLE);
			holder.praiseLayout.setTag(position);
			holder.praiseLayout.setOnClickListener(mListener);
			// Repeats the praise gate after attaching the listener, because
			// View.setOnClickListener makes a view clickable again.
			holder.praiseLayout.setClickable(hasAcceptAnswer==0);
		}else{
			holder.praiseLayout.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Swaps the list reference and redraws every row.
	 */
	public void setDataList(List<ActiviesEduQues> list){
		this.list = list;
		notifyDataSetChanged();
	}
	
	/**
	 * Replaces one entry in place and redraws; position must lie within the current list.
	 */
	public void setItemData(int position, ActiviesEduQues review){
		list.set(position, review);
		notifyDataSetChanged();
	}
	
	private View.OnClickListener mListener;
	public void setOnClickListener(View.OnClickListener listener) {
		this.mListener = listener;
	}
	
	/**
	 * Changes the flag and the owner guid together and redraws, so the accept and praise gates are
	 * worked out again for every visible row.
	 */
	public void setHasAcceptAnswer(int hasAcceptAnswer, String ownGuid){
		this.hasAcceptAnswer=hasAcceptAnswer;
		this.guid=ownGuid;
		notifyDataSetChanged();
	}
	
	/**
	 * Changes only the flag without notifying the adapter, so rows keep their old button and
	 * praise state until the next redraw.
	 */
	public void setHasAcceptAnswer(int hasAcceptAnswer){
		this.hasAcceptAnswer=hasAcceptAnswer;
	}
	
	/**
	 * Child views of one row, cached as the row's tag so findViewById runs once per inflated view.
	 */
	static class ViewHolder {
		CircularImage reviewUserHeadurl;
		TextView reviewUserName;
		TextView reviewUpdateTime;
		ImageView reviewUserAttractive;
		ImageView reviewUserActive;
		ImageView reviewUserWisdom;
		TextView reviewContent;
		TextView reviewPraisetimes;
			
		TextView operaBtn;
		TextView accepted;
		
		LinearLayout praiseLayout;
		AutoLinerLayout imgLayout;
	}
}
