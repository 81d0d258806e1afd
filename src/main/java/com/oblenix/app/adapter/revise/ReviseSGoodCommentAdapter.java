/*
 * Turns a list of SGoodComment entries into list rows that show a time, an author name and avatar,
 * emoji-parsed text and a grid of image thumbnails. getView inflates a row or reuses a recycled
 * one, keeps its child views in a ViewHolder stored as the row's tag, then fills them from the
 * comment at that position. Tapping a thumbnail opens ReviseViewPictureActivity with that
 * comment's image URLs and the index of the tapped image.
 */
package com.oblenix.app.adapter.revise;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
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
import com.oblenix.app.model.revise.SGoodComment;
import com.oblenix.app.util.DateFormatUtil;
import com.oblenix.app.util.ScreenUtils;
import com.oblenix.app.util.net.revise.ProgressUtil;
import com.oblenix.app.util.revise.ExpressionUtil;
import com.oblenix.app.view.AutoLinerLayout;
import com.oblenix.app.view.CircularImage;
import com.oblenix.app.view.RoundCornerImage;

import java.util.ArrayList;
import java.util.Random;

public class ReviseSGoodCommentAdapter extends BaseAdapter {
	 String TAG="BaseAdapter";
	 private ArrayList<SGoodComment> list;
	 private Context mContext;
	 private LayoutInflater layoutInflater;
	 ProgressUtil progressUtil;
	 
	 /**
	  * Four avatar drawables; one is picked at random for a row whose comment has no user name.
	  */
	 int[] nickHeaderArr={R.drawable.icon_s_nick_head1,R.drawable.icon_s_nick_head2,
			 R.drawable.icon_s_nick_head3,R.drawable.icon_s_nick_head4};
	 
	 /**
	  * Stores the caller's list itself, not a copy, so getCount and getView always read its
	  * current contents.
	  */
	 public ReviseSGoodCommentAdapter(Context context,
			 ArrayList<SGoodComment> list) {
		 super();
		 this.mContext = context;
		 this.list = list;
		 layoutInflater=LayoutInflater.from(context);
	 }
	public int getCount() {
		 return list.size();
	 }
	public Object getItem(int position) {
		 return list.get(position);
	 }
	/**
	 * The row id is simply the position.
	 */
	public long getItemId(int position) {
		return position;
	}
	
	 public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;		
		// A row is inflated only when no recycled view is offered; the holder set as its tag
		// spares later findViewById lookups for the same row.
		if (convertView == null) {
			holder = new ViewHolder();			
			convertView=layoutInflater.inflate(R.layout.reivse_listview_item_s_good_comment, parent, false);
			holder.mTime= (TextView) convertView.findViewById(R.id.time);
			holder.mHeadpic= (CircularImage) convertView.findViewById(R.id.headpic);
			holder.mName= (TextView) convertView.findViewById(R.id.name);			
			holder.mContent= (TextView) convertView.findViewById(R.id.content);
			holder.mImagesLayout=  (AutoLinerLayout) convertView.findViewById(R.id.imagesLayout);
			holder.mPersonalInfo= (LinearLayout) convertView.findViewById(R.id.personalInfo);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		final SGoodComment comment=list.get(position);
		
		holder.mTime.setText(DateFormatUtil.parseDate(comment.createTimeStr));
		// An empty or null name gets a placeholder name and a random avatar; because the random
		// pick is made on every bind, a rebound anonymous row can show a different avatar.
		if(TextUtils.isEmpty(comment.userName)){
			holder.mName.setText("匿名");
			holder.mHeadpic.setImageResource(nickHeaderArr[new Random().nextInt(4)]);
		}else{
			BaseApplication.displayCircleImage(holder.mHeadpic, comment.headurl);
			holder.mName.setText(comment.userName);	
		}		
		
		// The visibility is set in both branches because a recycled row may still carry GONE or
		// VISIBLE from the comment it showed before.
		if(!TextUtils.isEmpty(comment.content)){
			holder.mContent.setVisibility(View.VISIBLE);	
			holder.mContent.setText(ExpressionUtil.parseEmoji(mContext,comment.content));
		}else{
			holder.mContent.setVisibility(View.GONE);	
		}
	
		final String[] imgs =  comment.imgs.split(",");
		Log.i(TAG, "====imgs.length=" + imgs.length);
		if (imgs!=null&&imgs.length > 0) {
			final ArrayList<String> Urls = new ArrayList<String>();
			@SuppressWarnings("unused")
			ArrayList<String> mImgLoadUrl = new ArrayList<String>();		

			for (int i = 0; i < imgs.length; i++) {
				if (imgs[i].contains("http://")) {
					Urls.add(imgs[i]);
				}
			}
			// If no entry qualifies, the grid is hidden, though the loop below still clears it.
			if (Urls.size() > 0) {
				holder.mImagesLayout.setVisibility(View.VISIBLE);
			} else {
				holder.mImagesLayout.setVisibility(View.GONE);
			}
			
			// Each cell is a square one fifth of the screen width, so a 1080-pixel-wide screen
			// gives 216-pixel cells.
			holder.mImagesLayout.setmCellHeight(ScreenUtils.getScreenWidth(mContext)/5);
			holder.mImagesLayout.setmCellWidth(ScreenUtils.getScreenWidth(mContext)/5);			
			// Drops thumbnails left over from the recycled row before this comment's images are
			// added.
			holder.mImagesLayout.removeAllViews();
			for (int i = 0; i < Urls.size(); i++) {
				LinearLayout layout=new LinearLayout(mContext);
				layout.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(mContext)/5, ScreenUtils.getScreenWidth(mContext)/5));
				RoundCornerImage imageView = new RoundCornerImage(mContext);
				imageView.setWidth(ScreenUtils.getScreenWidth(mContext)/5);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(mContext)/5, ScreenUtils.getScreenWidth(mContext)/5));
				// A copy of i is captured so that each listener reports the index of its own
				// thumbnail.
				final int position_i = i;
				layout.addView(imageView);
				holder.mImagesLayout.addView(layout);					
				BaseApplication.displayPictureImage(imageView, Urls.get(i));
				imageView.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						Intent intent = new Intent(
								mContext,
								ReviseViewPictureActivity.class);
						// The viewer receives the filtered URL list, the type "viewNet" and the
						// tapped index under "extra_image".
						intent.putStringArrayListExtra("Urls", Urls);
						intent.putExtra("type", "viewNet");
						intent.putExtra("extra_image", position_i);
						mContext.startActivity(intent);
					}
				});
			}
		} else {
			holder.mImagesLayout.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	/**
	 * Caches one row's child views so that rebinding a recycled row skips the view lookups.
	 */
	static class ViewHolder { 
		TextView mTime, mContent, mName;
		CircularImage mHeadpic;
		AutoLinerLayout mImagesLayout;
		LinearLayout mPersonalInfo;
	}
}
