/*
 * Binds a list of ReviseMyDynamic records to ListView rows, each row pairing another user's action
 * with the current user's own post it refers to. getView inflates or recycles a row, caches its
 * child views in a ViewHolder, then fills text, counters and visibility from two codes.
 * getMyActionType picks which counters appear and which label goes before the user's own content,
 * while getActionType picks the line describing the other user's action. Image and video URLs
 * stored as comma-separated strings are split into lists that click listeners hand to the picture
 * viewer, and video URLs are turned into thumbnail URLs. Callers replace the backing list through
 * setDataList, which triggers a redraw.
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
import com.oblenix.app.activity.revise.ReviseOtherPersonSpaceActivity;
import com.oblenix.app.activity.revise.ReviseVideoPlayActivity;
import com.oblenix.app.activity.revise.ReviseViewPictureActivity;
import com.oblenix.app.model.revise.ReviseMyDynamic;
import com.oblenix.app.util.DateFormatUtil;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.ScreenUtils;
import com.oblenix.app.util.ToastUtil;
import com.oblenix.app.util.revise.ExpressionUtil;
import com.oblenix.app.util.revise.TextViewColorUtil;
import com.oblenix.app.view.AutoLinerLayout;
import com.oblenix.app.view.CircularImage;
import com.oblenix.app.view.RoundCornerImage;

import java.util.ArrayList;
import java.util.List;

public class ReviseMyAdapter extends BaseAdapter {
	/**
	 * Backing data, held by the reference passed in rather than a copy of its own; setDataList
	 * swaps it.
	 */
	private List<ReviseMyDynamic> list;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Replaced with a fresh list for every row that has images, so after a pass it holds the last
	 * bound row's list; image clicks read the list from the view tag instead of from this field.
	 */
	private ArrayList<String> photoList = new ArrayList<String>();
	/**
	 * Replaced per row in the same way as photoList; getView captures each row's list in a local
	 * before the field moves on.
	 */
	private ArrayList<String> photoListMy = new ArrayList<String>();
	public ReviseMyAdapter(Context ctx, List<ReviseMyDynamic> list) {
		this.list = list;
		this.context = ctx;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * The list must be non-null, or this throws NullPointerException.
	 */
	public int getCount() {
		return this.list.size();
	}

	public ReviseMyDynamic getItem(int i) {
		return list.get(i);
	}

	/**
	 * Uses the position as the id, so ids follow the index and change when setDataList reorders
	 * data.
	 */
	public long getItemId(int i) {
		return i;
	}

	public View getView(int position, View view, ViewGroup viewGroup) {
		ViewHolder holder ;
		// A null view means no row is available for reuse: inflate with attachToRoot false so the
		// ListView attaches it itself, and look up every child once.
		if (null == view) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.revise_listview_item_of_me, viewGroup,false);
			
			holder.mHeadpic = (CircularImage) view.findViewById(R.id.headpic);
			holder.mName= (TextView) view.findViewById(R.id.name);
			holder.mPerateExplain= (TextView) view.findViewById(R.id.operateExplain);
			holder.mCreateTime= (TextView) view.findViewById(R.id.createTime);
			holder.comment= (TextView) view.findViewById(R.id.comment);
			holder.imgLayout= (AutoLinerLayout) view.findViewById(R.id.imgLayout);
			holder.videoLayout= (FrameLayout) view.findViewById(R.id.videoLayout);
			holder.videoImage= (ImageView) view.findViewById(R.id.videoImage);
			holder.content= (TextView) view.findViewById(R.id.content);
			holder.mImgLayout = (AutoLinerLayout) view.findViewById(R.id.mImgLayout);
			holder.mImageContent = (ImageView) view.findViewById(R.id.ImageContent);
			holder.mVideoLayout= (FrameLayout) view.findViewById(R.id.mVideoLayout);
			holder.mVideoImage= (ImageView) view.findViewById(R.id.mVideoImage);
			holder.readNum= (TextView) view.findViewById(R.id.readNum);
			holder.shangNum= (TextView) view.findViewById(R.id.shangNum);
			holder.praiseNum= (TextView) view.findViewById(R.id.praiseNum);
			holder.commentNum= (TextView) view.findViewById(R.id.commentNum);
			holder.readLayout= (LinearLayout) view.findViewById(R.id.readLayout);
			holder.shangLayout= (LinearLayout) view.findViewById(R.id.shangLayout);
			holder.praiseLayout= (LinearLayout) view.findViewById(R.id.praiseLayout);
			holder.commentLayout= (LinearLayout) view.findViewById(R.id.commentLayout);
			
			// The holder is stored in the tag so the else branch reuses the lookups instead of
			// calling findViewById again.
			view.setTag(holder);
			
		} else {
			holder= (ViewHolder) view.getTag();
		}

		final ReviseMyDynamic dynamic=list.get(position);
		
		 BaseApplication.displayPictureImage(holder.mHeadpic, dynamic.getHeadurl());
		 
		 holder.mName.setText(dynamic.getUserName());
		 holder.mCreateTime.setText(DateFormatUtil.parseDate(dynamic.getActionTimeStr()));
		 
		 // Numbers are concatenated with "" to make strings, because TextView.setText(int) would
		 // treat the value as a resource id.
		 holder.readNum.setText(""+dynamic.getReadtimes());
		 holder.shangNum.setText(""+dynamic.getAdmiretimes());
		 holder.praiseNum.setText(""+dynamic.getPraisetimes());
		if (dynamic.getMyActionType()==12) {//专家问答
			 holder.commentNum.setText(""+dynamic.getReviewtimes());
		}else {
			 holder.commentNum.setText(""+dynamic.getReviewtimes());
		}
		
		 // Recycled rows keep their earlier visibility, so each counter layout is set explicitly
		 // on every bind. The read counter shows only for odd types 1 to 15; for example, type 12
		 // hides it.
		 if (dynamic.getMyActionType()==1||dynamic.getMyActionType()==3
		  			||dynamic.getMyActionType()==5||dynamic.getMyActionType()==7
		  			||dynamic.getMyActionType()==9||dynamic.getMyActionType()==11
		  			||dynamic.getMyActionType()==13||dynamic.getMyActionType()==15) {
			 	holder.readLayout.setVisibility(View.VISIBLE);
	     }else {
	    	 holder.readLayout.setVisibility(View.GONE);
	     }
		 
		 // The comment counter shows for the same odd types 1 to 15, plus type 17.
		 if (dynamic.getMyActionType()==1||dynamic.getMyActionType()==3||dynamic.getMyActionType()==5
				||dynamic.getMyActionType()==7||dynamic.getMyActionType()==9||dynamic.getMyActionType()==11
				||dynamic.getMyActionType()==13||dynamic.getMyActionType()==15||dynamic.getMyActionType()==17) {
			 holder.commentLayout.setVisibility(View.VISIBLE);
	     }else {
	    	 holder.commentLayout.setVisibility(View.GONE);
	     }
		 
		 
		 // The praise counter shows for types 1, 3, 5, 7, 10, 12, 13, 15 and 17; type 9, for
		 // example, hides it.
		 if (dynamic.getMyActionType()==1||dynamic.getMyActionType()==3||dynamic.getMyActionType()==5
				||dynamic.getMyActionType()==7||dynamic.getMyActionType()==10||dynamic.getMyActionType()==12
				||dynamic.getMyActionType()==13||dynamic.getMyActionType()==15||dynamic.getMyActionType()==17) {
			 holder.praiseLayout.setVisibility(View.VISIBLE);
	     }else {
	    	 holder.praiseLayout.setVisibility(View.GONE);
	     }
		 
		 // The reward counter shows only for types 1, 3 and 5.
		 if (dynamic.getMyActionType()==1||dynamic.getMyActionType()==3||dynamic.getMyActionType()==5) {
			 holder.shangLayout.setVisibility(View.VISIBLE);
	     }else {
	    	 holder.shangLayout.setVisibility(View.GONE);
	     }
		 
		 // Both explanation views are hidden first, so an action type outside 0 to 6 leaves
		 // neither visible, and a recycled row never shows a stale one.
		 holder.mPerateExplain.setVisibility(View.GONE);
		 holder.comment.setVisibility(View.GONE);
		 if (dynamic.getActionType()==0) {
			 holder.mPerateExplain.setVisibility(View.VISIBLE);

			 holder.mPerateExplain.setText("反对我的观点");
		}else if (dynamic.getActionType()==1) {
			 holder.mPerateExplain.setVisibility(View.VISIBLE);
			 // Action type 1 shows a different fixed phrase when myActionType is 10.
			 if (dynamic.getMyActionType()==10) {
				 holder.mPerateExplain.setText("支持我的观点");
			}else {
			 holder.mPerateExplain.setText("赞了我");
			}
		}
		else if (dynamic.getActionType()==2) {

			 holder.mPerateExplain.setVisibility(View.VISIBLE);
			 holder.mPerateExplain.setText("打赏了我");
		}
		else if (dynamic.getActionType()==3) {

			 holder.mPerateExplain.setVisibility(View.VISIBLE);
			 holder.mPerateExplain.setText("踩了我");
		}else if (dynamic.getActionType()==4) {

			 holder.comment.setVisibility(View.VISIBLE);
			 // Types 4 and 5 show the other user's own text instead of a fixed phrase. .gif
			 // references become .png before emoji parsing, and getContent must not be null, or
			 // replace throws.
			 holder.comment.setText(ExpressionUtil.parseEmoji(context, dynamic.getContent().replace(".gif", ".png")));
		}else if (dynamic.getActionType()==5) {

			 holder.comment.setVisibility(View.VISIBLE);
			 holder.comment.setText(ExpressionUtil.parseEmoji(context, dynamic.getContent().replace(".gif", ".png")));
		}else if (dynamic.getActionType()==6) {

			 holder.mPerateExplain.setVisibility(View.VISIBLE);

			 holder.mPerateExplain.setText("给我投了票");
		}
		
		
		
		 // Computed for every row, including rows whose type gets no label below, so getMyContent
		 // must not be null.
		 String myContent=dynamic.getMyContent().replace(".gif", ".png");
		 
		 // Each myActionType from 1 to 18 builds a two-character prefix, a label and the content
		 // in 《》 or quotes, then passes the range 0 to 2 and an orange color. The ifs are
		 // separate, but at most one matches; any other type leaves content showing whatever the
		 // recycled row had.
		 if (dynamic.getMyActionType()==1) {
			 TextViewColorUtil.setColorImg(holder.content, ExpressionUtil.parseEmoji(context, "我："+"发表的日志:"+"《"+myContent+"》"), 0, 2, context.getResources().getColor(R.color.font_color_Orange));
		}if (dynamic.getMyActionType()==2) {
			 TextViewColorUtil.setColorImg(holder.content, ExpressionUtil.parseEmoji(context, "我："+"发表的日志评论:"+"\""+myContent+"\""), 0, 2, context.getResources().getColor(R.color.font_color_Orange));

		}
		 if (dynamic.getMyActionType()==3) {
				 TextViewColorUtil.setColorImg(holder.content, ExpressionUtil.parseEmoji(context, "我："+"发表的宝宝秀:"+"\""+myContent+"\""), 0, 2, context.getResources().getColor(R.color.font_color_Orange));

		}
		 if (dynamic.getMyActionType()==4) {
			 TextViewColorUtil.setColorImg(holder.content, ExpressionUtil.parseEmoji(context, "我："+"发表的宝宝秀评论:"+"\""+myContent+"\""), 0, 2, context.getResources().getColor(R.color.font_color_Orange));

		}
		 if (dynamic.getMyActionType()==5) {
			 TextViewColorUtil.setColorImg(holder.content, ExpressionUtil.parseEmoji(context, "我："+"发表的相册"+"《"+myContent+"》"), 0, 2, context.getResources().getColor(R.color.font_color_Orange));
		}
		 if (dynamic.getMyActionType()==6) {
 				TextViewColorUtil.setColorImg(holder.content, ExpressionUtil.parseEmoji(context, "我："+"发表的相册评论:"+"\""+myContent+"\""), 0, 2, context.getResources().getColor(R.color.font_color_Orange));
		}
		 if (dynamic.getMyActionType()==7) {
				TextViewColorUtil.setColorImg(holder.content, ExpressionUtil.parseEmoji(context, "我："+"报名的有奖活动:"+"\""+myContent+"\""), 0, 2, context.getResources().getColor(R.color.font_color_Orange));
		}
		 if (dynamic.getMyActionType()==8) {
				TextViewColorUtil.setColorImg(holder.content, ExpressionUtil.parseEmoji(context, "我："+"发表的有奖活动报名评论:"+"\""+myContent+"\""), 0, 2, context.getResources().getColor(R.color.font_color_Orange));
		}
		 if (dynamic.getMyActionType()==9) {
				TextViewColorUtil.setColorImg(holder.content, ExpressionUtil.parseEmoji(context, "我："+"发表的育儿话题:"+"\""+myContent+"\""), 0, 2, context.getResources().getColor(R.color.font_color_Orange));
		}
		 if (dynamic.getMyActionType()==10) {
				TextViewColorUtil.setColorImg(holder.content, ExpressionUtil.parseEmoji(context, "我："+"发表的育儿话题评论:"+"\""+myContent+"\""), 0, 2, context.getResources().getColor(R.color.font_color_Orange));
		}
		 if (dynamic.getMyActionType()==11) {
				TextViewColorUtil.setColorImg(holder.content, ExpressionUtil.parseEmoji(context, "我："+"发表的专家问答:"+"\""+myContent+"\""), 0, 2, context.getResources().getColor(R.color.font_color_Orange));
		}
		 if (dynamic.getMyActionType()==12) {
				TextViewColorUtil.setColorImg(holder.content, ExpressionUtil.parseEmoji(context, "我："+"回答的专家问答:"+"\""+myContent+"\""), 0, 2, context.getResources().getColor(R.color.font_color_Orange));
		 }
			if (dynamic.getMyActionType()==13) {
				TextViewColorUtil.setColorImg(holder.content, ExpressionUtil.parseEmoji(context, "我："+"发表的获奖感言:"+"\""+myContent+"\""), 0, 2, context.getResources().getColor(R.color.font_color_Orange));
			 }
			if (dynamic.getMyActionType()==14) {
				TextViewColorUtil.setColorImg(holder.content, ExpressionUtil.parseEmoji(context, "我："+"发表的获奖感言评论:"+"\""+myContent+"\""), 0, 2, context.getResources().getColor(R.color.font_color_Orange));
			 }
			if (dynamic.getMyActionType()==15) {
				TextViewColorUtil.setColorImg(holder.content, ExpressionUtil.parseEmoji(context, "我："+"发表的产品反馈:"+"\""+myContent+"\""), 0, 2, context.getResources().getColor(R.color.font_color_Orange));
			 }
			if (dynamic.getMyActionType()==16) {
				TextViewColorUtil.setColorImg(holder.content, ExpressionUtil.parseEmoji(context, "我："+"发表的产品反馈评论:"+"\""+myContent+"\""), 0, 2, context.getResources().getColor(R.color.font_color_Orange));
			 }
			if (dynamic.getMyActionType()==17) {
				TextViewColorUtil.setColorImg(holder.content, ExpressionUtil.parseEmoji(context, "我："+"许的愿望:"+"\""+myContent+"\""), 0, 2, context.getResources().getColor(R.color.font_color_Orange));
			 }
			if (dynamic.getMyActionType()==18) {
				TextViewColorUtil.setColorImg(holder.content, ExpressionUtil.parseEmoji(context, "我："+"发表的愿望评论:"+"\""+myContent+"\""), 0, 2, context.getResources().getColor(R.color.font_color_Orange));
			 }
		 
		 
		 /**
		  * 显示图片
		  */
		 if (dynamic.getImgs()!=null&&dynamic.getImgs().length()>0) {
			// thumbImgs and getImgs are parallel comma lists. photoArr is indexed with the
			// thumbnail index, so it needs at least as many entries as thumbPhotoArr.
			String [] thumbPhotoArr=dynamic.thumbImgs.split(",");
			String [] photoArr=dynamic.getImgs().split(",");
			photoList=new ArrayList<String>();
			ArrayList<String>  thumbPhotoList=new ArrayList<String>();
			for (int i = 0; i < thumbPhotoArr.length; i++) {
				if (thumbPhotoArr[i].contains("http://")) {
					photoList.add(photoArr[i]);
					thumbPhotoList.add(thumbPhotoArr[i]);
				}
			}
			// Clears thumbnails left from the row's previous binding before adding this row's.
			holder.imgLayout.removeAllViews();
			// split never returns null, so this is false only when split drops every piece, as
			// with a thumbImgs of only commas; the grid is then hidden.
			if(thumbPhotoArr!=null&&thumbPhotoArr.length>0){
				holder.imgLayout.setVisibility(View.VISIBLE);
				// Cells are square at a quarter of the screen width, for example 270 px on a 1080
				// px screen, and each wrapper and image uses the same size.
				holder.imgLayout.setmCellHeight(ScreenUtils.getScreenWidth(context)/4);
				holder.imgLayout.setmCellWidth(ScreenUtils.getScreenWidth(context)/4);
				for (int i = 0; i < thumbPhotoList.size(); i++) {
				LinearLayout llImages = new LinearLayout(context);
				llImages.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(context)/4, ScreenUtils.getScreenWidth(context)/4));
				RoundCornerImage imageView = new RoundCornerImage(context);
				imageView.setWidth(ScreenUtils.getScreenWidth(context)/4); 
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				
				imageView.setBackgroundResource(R.color.linearLayout_imageView_bg);
				LinearLayout.LayoutParams margin_wh = new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(context)/4, ScreenUtils.getScreenWidth(context)/4);
				imageView.setLayoutParams(margin_wh);
				// The row's lists and the image index go into view tags, so the click handler
				// reads them from v and not from the photoList field, which later rows overwrite.
				imageView.setTag(R.id.imglayout_tag, photoList);
				imageView.setTag(R.id.imglayout_thumb_tag, thumbPhotoList);
				imageView.setTag(R.id.imglayout_id_tag,i);
				BaseApplication.displayPictureImage(imageView, thumbPhotoList.get(i));
				
				imageView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						/**
						 * 查看相册
						 */
						Intent intent = new Intent(context, ReviseViewPictureActivity.class);
						// The viewer receives the full-size URLs, the thumbnails, the "viewNet"
						// type and the index of the tapped image to open first.
						intent.putStringArrayListExtra("Urls", (ArrayList<String>) v.getTag(R.id.imglayout_tag));
						intent.putStringArrayListExtra("ThumbUrls", (ArrayList<String>) v.getTag(R.id.imglayout_thumb_tag));
						intent.putExtra("type", "viewNet");
						intent.putExtra("extra_image", (Integer)v.getTag(R.id.imglayout_id_tag));
						context.startActivity(intent);
					}
				});
				// - 将ImageView添加到父容器里
				llImages.addView(imageView);
				
					holder.imgLayout.addView(llImages);
			}
			
		  }else {
			  holder.imgLayout.setVisibility(View.GONE);
		}
		 
		}else {
			holder.imgLayout.setVisibility(View.GONE);
		}
		
		 if (dynamic.getMyImgs()!=null&&dynamic.getMyImgs().length()>0) {
			String [] thumbPhotoArrMy=dynamic.myThumbImgs.split(",");
			String [] photoArrMy=dynamic.getMyImgs().split(",");
 			photoListMy=new ArrayList<String>();
			final ArrayList<String>  thumbPhotoListMy=new ArrayList<String>();
			for (int i = 0; i < thumbPhotoArrMy.length; i++) {
				if (thumbPhotoArrMy[i].contains("http://")) {
					photoListMy.add(photoArrMy[i]);
					thumbPhotoListMy.add(thumbPhotoArrMy[i]);
				}
			}
			// keep this row's own list; the field is replaced when other rows are bound
			final ArrayList<String> rowPhotoListMy = photoListMy;
			 // Only the first raw thumbnail is shown, taken from the unfiltered array, and a tap
			 // opens the viewer at index 0 of the filtered lists.
			 if (thumbPhotoArrMy.length>0) {
				 holder.mImageContent.setVisibility(View.VISIBLE);
				 BaseApplication.displayPictureImage(holder.mImageContent, thumbPhotoArrMy[0]);
				 holder.mImageContent.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						/**
						 * 查看相册
						 */
						Intent intent = new Intent(context, ReviseViewPictureActivity.class);
						intent.putStringArrayListExtra("Urls", rowPhotoListMy);
						intent.putStringArrayListExtra("ThumbUrls", thumbPhotoListMy);
						intent.putExtra("type", "viewNet");
						intent.putExtra("extra_image", 0);
						context.startActivity(intent);
					}
				});
        	}else {
        		holder.mImageContent.setVisibility(View.GONE);
			}
		 
		}else {
			// mImgLayout is only ever hidden in this adapter; the single mImageContent view
			// carries the user's own images.
			holder.mImgLayout.setVisibility(View.GONE);
			holder.mImageContent.setVisibility(View.GONE);
		}
		 
		 //显示视频
		 if (dynamic.getVideos()!=null && dynamic.getVideos().contains("http:")) {
			holder.videoLayout.setVisibility(View.VISIBLE);
			String thumb=dynamic.getVideos().subSequence(dynamic.getVideos().lastIndexOf("."), dynamic.getVideos().length()).toString();
			
			String thumbImgpath=dynamic.getVideos().replace(thumb, ".jpg");
			BaseApplication.displayPictureImage(holder.videoImage, thumbImgpath);
			
			// The URL is kept in the layout's tag, and the listener reads it from v, so a recycled
			// row plays the URL of its current binding.
			holder.videoLayout.setTag(dynamic.getVideos());
			holder.videoLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Starts the player only when a network is available; otherwise it shows a
					// fixed toast.
					if(NetWorkUtil.isNetworkAvailable(context)){
						Intent in=new Intent(context,ReviseVideoPlayActivity.class);
						in.putExtra("videoURI", (String)v.getTag());
						context.startActivity(in);
					}else{
						
						ToastUtil.showToast(context, "网络无连接");
					}
				}
			});
		}else {
			holder.videoLayout.setVisibility(View.GONE);
		}
		 
		 if (dynamic.getMyVideos()!=null && dynamic.getMyVideos().contains("http:")) {
			holder.mVideoLayout.setVisibility(View.VISIBLE);
			// Same extension-to-.jpg derivation as the other video, applied to the user's own
			// video.
			String thumb=dynamic.getMyVideos().subSequence(dynamic.getMyVideos().lastIndexOf("."), dynamic.getMyVideos().length()).toString();
			String thumbImgpath=dynamic.getMyVideos().replace(thumb, ".jpg");
			BaseApplication.displayPictureImage(holder.mVideoImage, thumbImgpath);
			holder.mVideoLayout.setTag(dynamic.getMyVideos());
			holder.mVideoLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(NetWorkUtil.isNetworkAvailable(context)){
						Intent in=new Intent(context,ReviseVideoPlayActivity.class);
						in.putExtra("videoURI", (String)v.getTag());
						context.startActivity(in);
					}else{
						
						ToastUtil.showToast(context, "网络无连接");
					}
				}
			});
		}else {
			holder.mVideoLayout.setVisibility(View.GONE);
		}
		 
		  // The listener is replaced on every bind and captures this position's dynamic, so a
		  // recycled row opens the profile of the user now shown.
		  holder.mHeadpic.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {

				 Intent intent=new Intent(context,ReviseOtherPersonSpaceActivity.class);
				 intent.putExtra("userGuid", dynamic.getUserGuid());
				 intent.putExtra("userName", dynamic.getUserName());
				 intent.putExtra("headUrl", dynamic.getHeadurl());
				 intent.putExtra("wisdom", dynamic.getWisdom());
				 intent.putExtra("attractice", dynamic.getAttractive());
				 intent.putExtra("active", dynamic.getActive());
				 context.startActivity(intent);
			}
		});
		  
		return view;
	}
	/**
	 * Holds the child views found once per inflated row; getView stores it in the row's tag and
	 * refills it on every bind.
	 */
	public class ViewHolder{
		CircularImage mHeadpic;
		TextView mName,mPerateExplain,content,mCreateTime,comment;
		
		ImageView videoImage,mImageContent,mVideoImage;
		FrameLayout videoLayout,mVideoLayout;
		AutoLinerLayout imgLayout,mImgLayout;
		TextView  readNum,shangNum,praiseNum,commentNum;
		LinearLayout readLayout,shangLayout,praiseLayout,commentLayout;

	}
	/**
	 * Swaps in a new list reference and asks the ListView to redraw; notifyDataSetChanged belongs
	 * on the main thread.
	 */
	public void setDataList(List<ReviseMyDynamic> list) {
		this.list=list;
		notifyDataSetChanged();
	}
	
	
}
