/*
 * Binds a list of AlbumReview comments to rows that show the author's avatar and grade icons, the
 * time, the text, up to three thumbnails and a nested list of replies. Each getView call inflates
 * or recycles a row through ViewHolder and fills it from the comment at that position. Clicks
 * either start activities here or go to caller-supplied listeners, which read the row position
 * from the clicked view's tag. Which buttons appear depends on flag, isRevise and state, so these
 * must be set before rows are drawn. Reply lists show three replies until expanded, and the
 * expanded comments are kept in expandedReviews so their state survives row recycling.
 */
package com.oblenix.app.adapter.revise;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.activity.revise.ReviseOtherPersonSpaceActivity;
import com.oblenix.app.activity.revise.ReviseViewPictureActivity;
import com.oblenix.app.model.revise.AlbumReview;
import com.oblenix.app.model.revise.MySecondReview;
import com.oblenix.app.util.DateFormatUtil;
import com.oblenix.app.util.ScreenUtils;
import com.oblenix.app.util.revise.DensityUtil;
import com.oblenix.app.util.revise.ExpressionUtil;
import com.oblenix.app.util.revise.GradeUtil;
import com.oblenix.app.view.CircularImage;
import com.oblenix.app.view.RoundCornerImage;
import com.oblenix.app.view.SecondListView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ReviseCommentAdapter extends BaseAdapter {
	private Context context;
	private List<AlbumReview> list;
	private String TAG = "ReviseCommentAdapter";
	private LayoutInflater inflater; 
	private  View.OnClickListener mListener;
	private AdapterView.OnItemClickListener mItemClickListener;
	/**
	 * Holds the reply adapter created most recently, either by getView or by a show-more click;
	 * each row's reply list view keeps its own adapter.
	 */
	ReviseCommentSpeechReplyAdapter commentReplyAdapter;
	/**
	 * Shared across getView calls and reassigned on every call; the click listeners created in
	 * getView use captured final locals, not this field.
	 */
	ViewHolder holder = null;
	private  int flag = 0;//0无,为1显示,否则影藏点赞和踩的按钮
	/**
	 * Compared with 4 in getView: when it equals 4, the reply button is hidden on every row
	 * outside revise mode. Set through setState.
	 */
	private int state = 0;
	/**
	 * When true, getView hides the reply button, shows the praise count button instead, and routes
	 * clicks on the content and the count to mListener.
	 */
	private boolean isRevise = false;
	/**
	 * Comments whose replies are currently shown in full.
	 */
	private Set<AlbumReview> expandedReviews = new HashSet<AlbumReview>();
	/**
	 * With this constructor mListener and mItemClickListener stay null, so the buttons and reply
	 * items get no click handler unless setOnClickReplyListener is called. The list is kept by
	 * reference, so later changes show after notifyDataSetChanged.
	 */
	public ReviseCommentAdapter(Context context, List<AlbumReview> list
    		) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.list = list;
        
    }
	
	public ReviseCommentAdapter(Context context, List<AlbumReview> list,
                                View.OnClickListener listener,AdapterView.OnItemClickListener onItemClickListener
    		) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.list = list;
        mListener = listener;
        mItemClickListener = onItemClickListener;
        
    }
	
	/**
	 * A flag of 1 turns on the praise and no-praise controls in every row.
	 */
	public ReviseCommentAdapter(Context context, List<AlbumReview> list,
                                View.OnClickListener listener,AdapterView.OnItemClickListener onItemClickListener,int flag
    		) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.list = list;
        mListener = listener;
        mItemClickListener = onItemClickListener;
        this.flag = flag;
        
        
    }

	/**
	 * With isRevise true, rows show the praise count button; flag stays 0 here, so the praise and
	 * no-praise layout is hidden.
	 */
	public ReviseCommentAdapter(Context context, List<AlbumReview> list,
			View.OnClickListener listener, AdapterView.OnItemClickListener onItemClickListener,boolean isRevise
			) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.list = list;
		mListener = listener;
		mItemClickListener = onItemClickListener;
		this.isRevise = isRevise;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		
		 // A row is inflated only when there is no view to recycle; its child views are looked up
		 // once and kept in the holder stored as the row's tag.
		 if(convertView==null){
         	convertView=inflater.inflate(R.layout.item_comment, null);
         	holder=new ViewHolder();
         	/**得到各个控件的对象*/
         	holder.headImg = (CircularImage)convertView.findViewById(R.id.headImg);
         	holder.name = (TextView) convertView.findViewById(R.id.name);
         	holder.time = (TextView) convertView.findViewById(R.id.time);
             holder.mActive = (ImageView)convertView.findViewById(R.id.huoyuezhi);
             holder.mAttractive = (ImageView)convertView.findViewById(R.id.meilizhi);
             holder.mWisdom = (ImageView)convertView.findViewById(R.id.zhihuidou);
         	holder.replyBtn = (TextView) convertView.findViewById(R.id.replyBtn);
         	holder.praiseBtn=(TextView) convertView.findViewById(R.id.praiseBtn);
         	holder.content = (TextView) convertView.findViewById(R.id.content);
         	holder.contentImgLayout = (LinearLayout)convertView.findViewById(R.id.contentImgLayout);
         	holder.replyName = (TextView) convertView.findViewById(R.id.replyName);
         	holder.commentName = (TextView) convertView.findViewById(R.id.commentName);
         	holder.reply = (TextView) convertView.findViewById(R.id.reply);
         	holder.replyLV = (SecondListView) convertView.findViewById(R.id.replyLV);
            holder.mShowMoreReview = (TextView)convertView.findViewById(R.id.showMoreReview);
            // The show-more label carries its row's reply list view, so its click handler can
            // reset that list's adapter without going through the holder.
            holder.mShowMoreReview.setTag(holder.replyLV);
            // Set only at inflation; the tag is refreshed with the current position later in
            // getView whenever the button is shown.
            holder.replyBtn.setTag(position);
             
             //赞,踩
             holder.praiseOrNoLayout = (LinearLayout) convertView.findViewById(R.id.praiseOrNoLayout);
             holder.praiseLayout = (LinearLayout) convertView.findViewById(R.id.praiseLayout);
             holder.noPraiseLayout = (LinearLayout) convertView.findViewById(R.id.noPraiseLayout);
             holder.praiseNum = (TextView) convertView.findViewById(R.id.praiseNum);
             holder.noPraiseNum = (TextView) convertView.findViewById(R.id.noPraiseNum);
             
         	convertView.setTag(holder);
         }
         else{
         	holder = (ViewHolder)convertView.getTag();
         }
		
		final AlbumReview review = list.get(position);
        GradeUtil.wisdomGrade(review.wisdom, holder.mWisdom);
         GradeUtil.attractiveGrade(review.attractive, holder.mAttractive);
         GradeUtil.activeGrade(review.active, holder.mActive);
        // Images are shown only when imgs is set, and thumbImgs is split on the same path, so it
        // must be set as well. Both strings are comma-separated and matched by index.
        if(review.imgs != null){
			final String[] thumbImgs = review.thumbImgs.split(",");
            final String[] imgs = review.imgs.split(",");
			//缩略图显示
			holder.contentImgLayout.removeAllViews();
			if(thumbImgs != null && thumbImgs.length > 0){
				holder.contentImgLayout.setVisibility(View.VISIBLE);
                final ArrayList<String> urls = new ArrayList<String>();
                final  ArrayList<String> thumbPhotoList = new ArrayList<String>();
                int num = 0;
                // At most three thumbnails are shown. For example, five thumbnails give num 3,
                // while two thumbnails with two full images give num 2, taken from the length of
                // imgs.
                if (thumbImgs.length > 3) {
                     num = 3;
                } else {
                     num = imgs.length;
                }

				for(int i = 0; i < num; i++){
					if(thumbImgs[i].contains("http://")
							|| thumbImgs[i].contains("file://")) {

                        urls.add(imgs[i]);
                        thumbPhotoList.add(thumbImgs[i]);
                    }
				}
				int screenWidth = ScreenUtils.getScreenWidth(context);
				// Each thumbnail is a square one fifth of the screen wide with a 4 dp left margin;
				// on a 1080-pixel-wide screen that is 216 by 216 pixels.
				final int width = screenWidth/5;
				for(int i = 0; i < thumbPhotoList.size(); i++){
					if(thumbPhotoList.get(i).contains("http://")
							|| thumbPhotoList.get(i).contains("file://")) {

                        RoundCornerImage imageView = new RoundCornerImage(context);
                        imageView.setWidth(width);
                        // The tag is the index within thumbPhotoList, which the viewer receives as
                        // extra_image to pick the starting picture.
                        imageView.setTag(R.id.id_common, i);
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        LinearLayout.LayoutParams imageLayout = new LinearLayout.LayoutParams(
                                width, width);
						imageLayout.setMargins(DensityUtil.dip2px(context, 4),0,0,0);
                        imageView.setLayoutParams(imageLayout);
                        holder.contentImgLayout.addView(imageView);
                        BaseApplication.displayPictureImage(imageView, thumbPhotoList.get(i));
                        imageView.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Opens the picture viewer with both aligned URL lists;
                                // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the context
                                // is not an activity.
                                Intent intent = new Intent(context, ReviseViewPictureActivity.class);
                                intent.putStringArrayListExtra("Urls", urls);
                                intent.putStringArrayListExtra("ThumbUrls",thumbPhotoList);
                                intent.putExtra("type", "viewNet");
                                intent.putExtra("extra_image", (int) v.getTag(R.id.id_common));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            }
                        });
                    }
				}
			}
			else {
				holder.contentImgLayout.setVisibility(View.GONE);
			}
		} else {
			// Without images the container is emptied and hidden, so a recycled row shows none.
			holder.contentImgLayout.removeAllViews();
			holder.contentImgLayout.setVisibility(View.GONE);
		}
        /**设置数据到控件*/
         BaseApplication.displayCircleImage(holder.headImg,
        		 review.headurl);
         //头像点击
         holder.headImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the avatar opens the author's space, passing the author's guid, name,
				// head URL and three grade values as extras.
				Intent intent = new Intent(context, ReviseOtherPersonSpaceActivity.class);
				intent.putExtra("userGuid",review.userGuid);
				intent.putExtra("userName",review.userName);
				intent.putExtra("headUrl",review.headurl);
				intent.putExtra("wisdom",review.wisdom);
				intent.putExtra("attractice",review.attractive);
				intent.putExtra("active",review.active);
				context.startActivity(intent);
			}
		});
         holder.name.setText(review.userName);
        holder.time.setText(DateFormatUtil.parseCommunityDate(review.updateTimeStr));
         // Null or empty content hides the text view; otherwise the text is passed through
         // ExpressionUtil.parseEmoji before it is shown.
         if (!TextUtils.isEmpty(review.content)) {
         	holder.content.setVisibility(View.VISIBLE);
         	holder.content.setText(ExpressionUtil.parseEmoji(context, review.content));
         } else {
         	holder.content.setVisibility(View.GONE);
         }
         GradeUtil.activeGrade(review.active, holder.mActive);
         GradeUtil.attractiveGrade(review.attractive, holder.mAttractive);
         GradeUtil.wisdomGrade(review.wisdom, holder.mWisdom);
         // Backing list for this row's reply adapter; the show-more click handler captures it and
         // refills it in place.
         final ArrayList<MySecondReview> threeReviews = new ArrayList<MySecondReview>();
         // A null or empty reply list hides the nested list view.
         if(review.SecondReview != null && review.SecondReview.size() > 0){
        	 holder.replyLV.setVisibility(View.VISIBLE);
        	 // With more than three replies, expandedReviews holds the state and the toggle text
        	 // follows it. "收起评论" means all replies are shown. Any other text means only the
        	 // first three are shown.
        	 if(review.SecondReview.size() > 3) {
        		 threeReviews.clear();
                 holder.mShowMoreReview.setVisibility(View.VISIBLE);
                 if(expandedReviews.contains(review)) {
                     holder.mShowMoreReview.setText("收起评论");
                     threeReviews.addAll(review.SecondReview);
                 } else {
                     holder.mShowMoreReview.setText("查看更多评论");
                     threeReviews.addAll(review.SecondReview.subList(0,3));
                 }
             } else {
                 threeReviews.clear();
                 threeReviews.addAll(review.SecondReview);
                 holder.mShowMoreReview.setVisibility(View.GONE);
             }
        	 // A new reply adapter is built on each bind and is given the comment author's name.
        	 commentReplyAdapter = new ReviseCommentSpeechReplyAdapter(
         			context, threeReviews, review.userName);
        	 holder.replyLV.setAdapter(commentReplyAdapter);
         } else {
        	 holder.replyLV.setVisibility(View.GONE);
         }

        // The listener is set on every bind, even when the label is hidden, so it always captures
        // the current comment and its reply list. With five replies collapsed, a tap fills
        // threeReviews with all five, sets the collapse text and records the comment as expanded;
        // a second tap goes back to the first three.
        holder.mShowMoreReview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if("收起评论".equals(((TextView)v).getText().toString())) {
                    threeReviews.clear();
                    threeReviews.addAll(review.SecondReview.subList(0,3));
                    ((TextView)v).setText("查看更多评论");
                    expandedReviews.remove(review);
                } else {
                    threeReviews.clear();
                    threeReviews.addAll(review.SecondReview);
                    ((TextView)v).setText("收起评论");
                    expandedReviews.add(review);
                }
                // Setting a fresh adapter on the list view taken from the label's tag redraws that
                // row's replies from the refilled list.
                commentReplyAdapter = new ReviseCommentSpeechReplyAdapter(
						context, threeReviews, review.userName);
				((SecondListView)v.getTag()).setAdapter(commentReplyAdapter);
            }
        });

         
         // The reply list view is tagged with the comment's position, so the shared item-click
         // listener can tell which comment a tapped reply belongs to by reading the tag of the
         // list view it receives.
         holder.replyLV.setEnabled(true);
         holder.replyLV.setOnItemClickListener(mItemClickListener);
         holder.replyLV.setTag(position);


         //显示赞的个数
         if (isRevise) {
            holder.replyBtn.setVisibility(View.GONE);
             holder.praiseBtn.setVisibility(View.VISIBLE);
             holder.praiseBtn.setText(review.praisetimes + "");
             holder.content.setTag(position);
             holder.praiseBtn.setTag(position);
             holder.content.setOnClickListener(mListener);
             holder.praiseBtn.setOnClickListener(mListener);
         } else {
             // Outside revise mode the reply button is shown unless state is 4 or the comment's
             // guid is "-1"; visibility is set in both branches because rows are recycled.
             if (state != 4 &&!("-1".equals(review.guid))) {
                 holder.replyBtn.setVisibility(View.VISIBLE);
                 holder.replyBtn.setTag(position);
                 holder.replyBtn.setEnabled(true);
                 holder.replyBtn.setOnClickListener(mListener);
             } else {
                 holder.replyBtn.setVisibility(View.GONE);
             }
        }
         // Only flag 1 shows the praise and no-praise layout with both counts; each half is tagged
         // with the row position and calls mListener.
         if (flag == 1) {
             holder.praiseOrNoLayout.setVisibility(View.VISIBLE);
             holder.praiseNum.setText(review.praisetimes+"");
             holder.noPraiseNum.setText(review.rePraisetimes+"");
             holder.praiseLayout.setTag(position);
             holder.praiseLayout.setOnClickListener(mListener);
             holder.noPraiseLayout.setTag(position);
             holder.noPraiseLayout.setOnClickListener(mListener);
         } else {
              holder.praiseOrNoLayout.setVisibility(View.GONE);
         }

		return convertView;

	}
	
	/**
	 * 设置回复点击监听
	 * @param listener
	 */
	public void setOnClickReplyListener(View.OnClickListener listener) {
		mListener = listener;
	}
	
	/**
	 * Replaces the comment at the given position and redraws; the position must lie inside the
	 * list, or List.set throws IndexOutOfBoundsException.
	 */
	public void setCommentData(int pisition, AlbumReview albumReview) {
		list.set(pisition, albumReview);
		notifyDataSetChanged();
	}

    /**
     * Read on the next getView call; rows already on screen change only after
     * notifyDataSetChanged.
     */
    public void setState(int state){
        this.state = state;
    }

	/**
	 * Holds the views of one inflated row and is stored in the row's tag, so recycled rows skip
	 * the lookups.
	 */
	public class ViewHolder {
		private CircularImage headImg;
		//评论内容行
		private TextView name;
        private TextView time;
        //灵感,魅力,活跃等级

        ImageView mWisdom;
        ImageView mAttractive;
        ImageView mActive;

        private TextView replyBtn;
        private TextView praiseBtn;
		private TextView content;
        private TextView mShowMoreReview;
		private LinearLayout contentImgLayout;
		
		//二级评论内容行
		private TextView replyName;
		private TextView commentName;
		private TextView reply;
		private SecondListView replyLV;
        private LinearLayout praiseOrNoLayout;
	    private LinearLayout praiseLayout;
	    private TextView praiseNum;
	    private LinearLayout noPraiseLayout;
	    private TextView noPraiseNum;


		
	}

}
