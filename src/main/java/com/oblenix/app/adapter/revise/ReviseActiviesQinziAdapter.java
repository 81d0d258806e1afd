/*
 * Binds a mixed feed of parenting posts into list rows and sends taps on a row to a detail screen
 * chosen by the post's numeric type. Each bind fills in the avatar, grades, name and time, puts a
 * coloured category label before the text for types 1 to 4, builds a thumbnail grid from
 * comma-separated image lists, and shows a video cover when the video string contains "http:".
 * Listeners are created on every bind and capture the current item, so a recycled row always acts
 * on the entry it now shows. Image taps open the picture viewer; video taps open the player only
 * when a network is available.
 */
package com.oblenix.app.adapter.revise;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.activity.revise.ReviseActiviesEduQuesDetailActivity;
import com.oblenix.app.activity.revise.ReviseActiviesWishDetailActivity;
import com.oblenix.app.activity.revise.ReviseActiviesYuerDetailActivity;
import com.oblenix.app.activity.revise.ReviseMySpeakDetailActivity;
import com.oblenix.app.activity.revise.ReviseOtherPersonSpaceActivity;
import com.oblenix.app.activity.revise.ReviseRecomendActivity;
import com.oblenix.app.activity.revise.ReviseVideoPlayActivity;
import com.oblenix.app.activity.revise.ReviseViewPictureActivity;
import com.oblenix.app.model.revise.ActiviesQinzi;
import com.oblenix.app.util.DateFormatUtil;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.ScreenUtils;
import com.oblenix.app.util.ToastUtil;
import com.oblenix.app.util.revise.DensityUtil;
import com.oblenix.app.util.revise.ExpressionUtil;
import com.oblenix.app.util.revise.GradeUtil;
import com.oblenix.app.util.revise.TextViewColorUtil;
import com.oblenix.app.view.AutoLinerLayout;
import com.oblenix.app.view.CircularImage;
import com.oblenix.app.view.RoundCornerImage;

import java.util.ArrayList;
import java.util.List;

public class ReviseActiviesQinziAdapter extends BaseAdapter{
	private Context mContext;
	private List<ActiviesQinzi> list;
	/**
	 * Replaced with a new list for every row that has images; each thumbnail keeps its own row's
	 * list through a view tag, so the field holds only the last bound row's URLs.
	 */
	private ArrayList<String> photoList = new ArrayList<String>();
	private ArrayList<String> thumbPhotoList = new ArrayList<String>();
	private LayoutInflater layoutInflater;
	
	/**
	 * The list is held by reference; setDataList swaps it and redraws.
	 */
	public ReviseActiviesQinziAdapter(Context context, List<ActiviesQinzi> list){
		this.mContext=context;
		this.list=list;
		layoutInflater=LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ActiviesQinzi getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A row is inflated and its children are cached only when no recycled view is passed, so
		// every visibility and listener below must be set again on each bind.
		if (convertView == null) {
			holder = new ViewHolder();  
			convertView = layoutInflater.inflate(R.layout.activity_revise_activies_qinzi_item, parent, false);
			holder.mHeadpic = (CircularImage) convertView.findViewById(R.id.headpic);
			holder.mName = (TextView) convertView.findViewById(R.id.name);
			holder.mCreateTime = (TextView) convertView.findViewById(R.id.createTime);
			holder.mWisdom = (ImageView) convertView.findViewById(R.id.wisdom);
			holder.mAttractive = (ImageView) convertView.findViewById(R.id.attractive);
			holder.mActive = (ImageView) convertView.findViewById(R.id.active);
			holder.mContent = (TextView) convertView.findViewById(R.id.content);
			holder.imgLayout = (AutoLinerLayout) convertView.findViewById(R.id.imgLayout);
			holder.videoLayout = (FrameLayout) convertView.findViewById(R.id.videoLayout);
			holder.videoImage = (RoundCornerImage)convertView.findViewById(R.id.videoImage);
			convertView.setTag(holder);
		} else { 
			holder = (ViewHolder) convertView.getTag();
		}
		
		final ActiviesQinzi qinzi=list.get(position);
		//加载数据
		BaseApplication.displayCircleImage(holder.mHeadpic, qinzi.getHeadurl());
		// The avatar opens the author's personal space, passing the author's guid, name, avatar
		// URL and three grade values as extras.
		holder.mHeadpic.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,ReviseOtherPersonSpaceActivity.class);
				intent.putExtra("userGuid", qinzi.getUserGuid());
				intent.putExtra("userName", qinzi.getUserName());
				intent.putExtra("headUrl", qinzi.getHeadurl());
				intent.putExtra("wisdom", qinzi.getWisdom());
				intent.putExtra("attractice", qinzi.getAttractive());
				intent.putExtra("active", qinzi.getActive());
				mContext.startActivity(intent);
			}
		});
		GradeUtil.wisdomGrade(qinzi.getWisdom(),holder.mWisdom);
		GradeUtil.attractiveGrade(qinzi.getAttractive(),holder.mAttractive);
		GradeUtil.activeGrade(qinzi.getActive(),holder.mActive);

		holder.mName.setText(qinzi.getUserName());
		holder.mCreateTime.setText(DateFormatUtil.parseDate(qinzi.getCreateTimeStr()));
		
		// Types 1 to 4 get a bracketed category label before the text, and the range 0 to the
		// label's length is coloured: 6 characters for [趣味分享] and 5 for [许愿墙]. Any other type, 7
		// included, shows the text with no label.
		if(qinzi.getType()==1){ //说说-》我爱说
			TextViewColorUtil.setColorImg(holder.mContent, ExpressionUtil.parseEmoji(mContext,"[趣味分享]"+qinzi.getContent()), 0, "[趣味分享]".length(), mContext.getResources().getColor(R.color.font_color_Orange));
		} else if(qinzi.getType()==2){ //育儿话题-》育儿话题
			TextViewColorUtil.setColorImg(holder.mContent, ExpressionUtil.parseEmoji(mContext,"[育儿话题]"+qinzi.getContent()), 0, "[育儿话题]".length(), mContext.getResources().getColor(R.color.font_color_Orange));
		} else if(qinzi.getType()==3){ //提问
			TextViewColorUtil.setColorImg(holder.mContent, ExpressionUtil.parseEmoji(mContext,"[专家问答]"+qinzi.getContent()), 0, "[专家问答]".length(), mContext.getResources().getColor(R.color.font_color_Orange));
		} else if(qinzi.getType()==4){ //许愿墙
			TextViewColorUtil.setColorImg(holder.mContent, ExpressionUtil.parseEmoji(mContext,"[许愿墙]"+qinzi.getContent()), 0, "[许愿墙]".length(), mContext.getResources().getColor(R.color.font_color_Orange));
		} else {
			holder.mContent.setText(ExpressionUtil.parseEmoji(mContext,qinzi.getContent()));
		}
		
		// Set on every bind because the listener captures qinzi, and a recycled row must open the
		// item it now shows. A type with no branch here does nothing when tapped.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(qinzi.getType()==1){ //说说-》我爱说
					Intent intent = new Intent(mContext,ReviseMySpeakDetailActivity.class);
					intent.putExtra("speakGuid", qinzi.getGuid());
					intent.putExtra("ownerGuid", qinzi.getUserGuid());
					mContext.startActivity(intent);
				} else if(qinzi.getType()==2){ //育儿话题-》育儿话题
					Intent intent = new Intent(mContext,ReviseActiviesYuerDetailActivity.class);
					intent.putExtra("topicGuid", qinzi.getGuid());
					intent.putExtra("ownerGuid", qinzi.getUserGuid());
					mContext.startActivity(intent);
				} else if(qinzi.getType()==3){ //提问
					Intent intent = new Intent(mContext,ReviseActiviesEduQuesDetailActivity.class);
					intent.putExtra("qaGuid", qinzi.getGuid());
					intent.putExtra("ownerGuid", qinzi.getUserGuid());
					mContext.startActivity(intent);
				} else if(qinzi.getType()==4){ //许愿墙
					// The wish screen gets only the post guid, while types 1 to 3 also pass the
					// owner's guid.
					Intent intent = new Intent(mContext,ReviseActiviesWishDetailActivity.class);
					intent.putExtra("wishGuid", qinzi.getGuid());
					mContext.startActivity(intent);
				} else if(qinzi.getType()==7){ //家教推荐
					Intent intent = new Intent(mContext,ReviseRecomendActivity.class);
					intent.putExtra("guid", qinzi.getGuid());
					mContext.startActivity(intent);
				}
			}
		});
		
		//加载图片
		if(qinzi.getImgs()!=null && qinzi.getImgs().length()>0){
			final String [] thumbImgs = qinzi.thumbImgs.split(",");
			thumbPhotoList = new ArrayList<String>();
			for(String item:thumbImgs){
				thumbPhotoList.add(item);
			}
			
			final String [] imgs = qinzi.getImgs().split(",");
			photoList=new ArrayList<String>();
			for(String item:imgs){
				photoList.add(item);
			}
			// Clears cells left on this recycled view by the previous row.
			holder.imgLayout.removeAllViews();
			if(imgs!=null && imgs.length>0){
				holder.imgLayout.setVisibility(View.VISIBLE);
				// Cells here are a quarter of the screen minus 10 pixels: 1080 / 4 - 10 = 260
				// pixels square on a 1080-pixel-wide screen.
				holder.imgLayout.setmCellHeight(ScreenUtils.getScreenWidth(mContext)/4-10);
				holder.imgLayout.setmCellWidth(ScreenUtils.getScreenWidth(mContext)/4-10);
				for(int i=0;i<thumbImgs.length;i++){
					LinearLayout layout = new LinearLayout(mContext);
					layout.setLayoutParams(new LinearLayout.LayoutParams((ScreenUtils.getScreenWidth(mContext)/4-10), (ScreenUtils.getScreenWidth(mContext)/4-10)));
					RoundCornerImage imageView = new RoundCornerImage(mContext);
					imageView.setWidth(ScreenUtils.getScreenWidth(mContext)/4-10);
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					imageView.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(mContext)/4-10, ScreenUtils.getScreenWidth(mContext)/4-10));
					// The tags carry this row's full-size list, the cell index and the thumbnail
					// list, so the click listener builds the viewer intent from the tapped view
					// alone.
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
		
		// The video area appears only when the string contains "http:"; a value beginning with
		// https: does not contain that text, so it hides the area.
		if(qinzi.getVideos()!=null && qinzi.getVideos().contains("http:")){
			holder.videoLayout.setVisibility(View.VISIBLE);
			
			int screenWidth=ScreenUtils.getScreenWidth(mContext);
			
			// The cover is a square one third of the screen wide after 92dp of margins: on a
			// 1080-pixel screen where 92dp is 276 pixels, (1080 - 276) / 3 = 268 pixels.
			int width=(screenWidth-DensityUtil.dip2px(mContext, 92))/3;
			FrameLayout.LayoutParams layoutParams=new FrameLayout.LayoutParams(width, width);
			holder.videoImage.setLayoutParams(layoutParams);
			//视频封面图：把扩展名换成.jpg
			String end=qinzi.getVideos().subSequence(qinzi.getVideos().lastIndexOf("."), qinzi.getVideos().length()).toString();
			// end runs from the last dot to the end of the string, such as .mp4 for clip.mp4, and
			// replace changes every occurrence of that text, giving clip.jpg.
			String videoImage=qinzi.getVideos().replace(end,".jpg");
			BaseApplication.displayPictureImage(holder.videoImage, videoImage);
			// The video address is kept as the tag, so the click listener reads it from the view.
			holder.videoLayout.setTag(qinzi.getVideos());
			holder.videoLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Without a network the player is not started, and a toast is shown instead.
					if(NetWorkUtil.isNetworkAvailable(mContext)){
						Intent intent = new Intent(mContext,ReviseVideoPlayActivity.class);
						intent.putExtra("videoURI", (String)v.getTag());
						mContext.startActivity(intent);
					}else{
						ToastUtil.showToast(mContext, "网络无连接");
					}
				}
			});
		} else {
			// Hidden here so a recycled row does not keep the previous item's video.
			holder.videoLayout.setVisibility(View.GONE);
		}
		return convertView;
	}

	public void setDataList(List<ActiviesQinzi> list){
		this.list = list;
		notifyDataSetChanged();
	}

	/**
	 * Child views of one row, cached as the row's tag so findViewById runs once per inflated view.
	 */
	static class ViewHolder {
		CircularImage mHeadpic;
		TextView mName;
		TextView mCreateTime;
		ImageView mWisdom;
		ImageView mAttractive;
		ImageView mActive;
		TextView mContent;
		AutoLinerLayout imgLayout;
		FrameLayout videoLayout;
		RoundCornerImage videoImage;
	}
}
