/*
 * Binds a list of ClassDynamic feed entries to rows of an Android list and wires the actions each
 * row offers. getView reuses rows through ViewHolder and chooses one of three renderings: a pinned
 * type-7 entry, an entry whose guid equals a fixed constant, or a regular entry with avatar, text,
 * video, image grid, up to two comments and counters. Tap handlers built by getOnClickListener
 * call like, collect or reward, which send GET requests through NetAPIManager and update the
 * tagged counter views in their callbacks. hide and show toggle an entry's visibility on the
 * server and then remove it from the list shared with the caller. The caller sets isVisible before
 * rendering.
 */
package com.oblenix.app.adapter.revise;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.activity.revise.ReviseMyAlbumsCommentActivity;
import com.oblenix.app.activity.revise.ReviseMyDiaryDetailActivity;
import com.oblenix.app.activity.revise.ReviseMySpeakDetailActivity;
import com.oblenix.app.activity.revise.ReviseOtherPersonSpaceActivity;
import com.oblenix.app.activity.revise.ReviseVideoPlayActivity;
import com.oblenix.app.activity.revise.ReviseViewPictureActivity;
import com.oblenix.app.model.revise.ClassDynamic;
import com.oblenix.app.model.revise.MySecondReview;
import com.oblenix.app.service.revise.DownloadMediaService;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.DateFormatUtil;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.ScreenUtils;
import com.oblenix.app.util.ToastUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.revise.BlankGridView;
import com.oblenix.app.util.revise.DensityUtil;
import com.oblenix.app.util.revise.ExpressionUtil;
import com.oblenix.app.util.revise.MyImageLoader;
import com.oblenix.app.util.revise.TextViewColorUtil;
import com.oblenix.app.view.CircularImage;
import com.oblenix.app.view.RoundCornerImage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Every branch of getView sets the visibility of each shared child view it touches, because a
 * recycled row still carries the state of the entry it showed before.
 */
public class ReviseClassAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater layoutInflater;
	/**
	 * Holds the caller's list by reference, so hide and show remove entries from the caller's own
	 * collection, and getCount follows that change after notifyDataSetChanged.
	 */
	List<ClassDynamic> list;
	String TAG = "ReviseClassAdapter";
	/**
	 * Selects which visibility button regular rows show: 2, the default, shows neither; 1 shows
	 * the hide button; 0 shows the show button. getView reads it for every row it binds.
	 */
	int isVisible = 2;
	private boolean scrollState = false;// 是否在滚动

    /**
     * Only stores the mode and does not refresh, so rows already on screen keep their buttons
     * until the caller calls notifyDataSetChanged or the rows are bound again.
     */
    public void setIsVisible(int isVisible) {
        this.isVisible = isVisible;
    }

    /**
     * Keeps the given list without copying it. The inflater is created once here and reused for
     * every new row.
     */
    public ReviseClassAdapter(Context mContext, List<ClassDynamic> myClassDynamics) {
        this.mContext = mContext;
        this.list = myClassDynamics;
        layoutInflater = LayoutInflater.from(mContext);

    }
	@Override
	public int getCount() {
		// Grows or shrinks with the shared list, including the removals that hide and show make
		// after a successful request.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the position as the id, so ids are not stable: after a removal, every later entry
		// takes over the id of the entry before it.
		return position;
	}

    public void setScrollState(boolean scrollState) {
        this.scrollState = scrollState;
    }

    /**
     * Builds or reuses a row, then resets or sets every view the chosen branch uses. The order of
     * branches matters: the pinned type-7 check comes first, then the fixed-guid check, and a
     * final type-7 check hides the action bar for non-pinned type-7 entries too.
     */
    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A new row is inflated only when the list has no recycled view to offer. The findViewById
        // lookups run once here and are cached in the holder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.list_item_of_class_new, parent, false);
            holder.hide = (TextView) convertView.findViewById(R.id.hide);
            holder.show = (TextView) convertView.findViewById(R.id.show);
            holder.mHeadpic = (CircularImage) convertView
                    .findViewById(R.id.headpic);
            holder.mName = (TextView) convertView.findViewById(R.id.name);
            holder.mCreateTime = (TextView) convertView
                    .findViewById(R.id.createTime);
            holder.mContent = (TextView) convertView.findViewById(R.id.content);
            holder.mContentTitle = (TextView) convertView
                    .findViewById(R.id.contentTitle);

            holder.mReadImage = (ImageView) convertView
                    .findViewById(R.id.readImage);
            holder.mReadNum = (TextView) convertView.findViewById(R.id.readNum);

            holder.mLikeImage = (ImageView) convertView
                    .findViewById(R.id.likeImage);
            holder.mLikeNum = (TextView) convertView.findViewById(R.id.likeNum);

            holder.mReviewImage = (ImageView) convertView
                    .findViewById(R.id.reviewImage);
            holder.mReviewNum = (TextView) convertView
                    .findViewById(R.id.reviewNum);

            holder.mCollectImage = (ImageView) convertView
                    .findViewById(R.id.collectImage);
            holder.mCollectNum = (TextView) convertView
                    .findViewById(R.id.collectNum);

            holder.mReadLayout = (LinearLayout) convertView
                    .findViewById(R.id.readLayout);
            holder.mLikeLayout = (LinearLayout) convertView
                    .findViewById(R.id.likeLayout);
            holder.mReviewLayout = (LinearLayout) convertView
                    .findViewById(R.id.reviewLayout);
            holder.mCollectLayout = (LinearLayout) convertView
                    .findViewById(R.id.collectLayout);

            holder.mVideoLayout = (FrameLayout) convertView
                    .findViewById(R.id.videoLayout);
            holder.mVideoThumbnail = (RoundCornerImage) convertView
                    .findViewById(R.id.videoThumbnail);

            holder.gridView = (BlankGridView) convertView
                    .findViewById(R.id.gridView);

            holder.mReviewLine = convertView.findViewById(R.id.reviewLine);
            holder.mReviewLayout1 = (LinearLayout) convertView
                    .findViewById(R.id.reviewLayout1);
            holder.mReviewLayout2 = (LinearLayout) convertView
                    .findViewById(R.id.reviewLayout2);
            holder.mUserName1 = (TextView) convertView
                    .findViewById(R.id.userName1);
            holder.mUserName2 = (TextView) convertView
                    .findViewById(R.id.userName2);
            holder.mReview1 = (TextView) convertView.findViewById(R.id.review1);
            holder.mReview2 = (TextView) convertView.findViewById(R.id.review2);

	         holder.defaultPic = (ImageView)convertView.findViewById(R.id.defaultPic);
	         
	         holder.operateLayout = (LinearLayout)convertView.findViewById(R.id.operateLayout);
	         holder.recommend = (TextView)convertView.findViewById(R.id.recommend);
            // The read and review layouts carry their counter as a plain tag, while the like and
            // collect layouts use the textview_tag_id key. Their image tags are added later,
            // during each bind, under imageview_tag_id.
            holder.mReadLayout.setTag(holder.mReadNum);
            holder.mLikeLayout.setTag(R.id.textview_tag_id, holder.mLikeNum);
            holder.mReviewLayout.setTag(holder.mReviewNum);
            holder.mCollectLayout.setTag(R.id.textview_tag_id,
                    holder.mCollectNum);
            // Stores the holder on the row so that the next reuse skips the lookups in the else
            // branch.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Max lines and text color are reset first because earlier branches change them, for
        // example to orange for type 0/3 or to 20 or 30 lines; without the reset, a reused row
        // would inherit those settings.
        final ClassDynamic classDynamic = list.get(position);
        holder.mContent.setMaxLines(3);
        holder.mContent.setTextColor(mContext.getResources().getColor(R.color.font_color_darkGrey));
        // Pinned type-7 entries get a fixed avatar and name, no timestamp from createTimeStr, and
        // no buttons, media or comments.
        if (classDynamic.isTop&&classDynamic.type==7) {
            holder.mHeadpic.setImageResource(R.drawable.default_header);
            holder.mName.setText("3A君");
            holder.mContent.setVisibility(View.VISIBLE);

			if (classDynamic.content.contains("ak://mall/")) {
				holder.mContent.setText(classDynamic.content.substring(0,
						classDynamic.content.indexOf("ak://mall/")));
			} else {
				// Every ".gif" in the text becomes ".png" before emoji parsing runs.
				String strReplace=classDynamic.content.replace(".gif",".png");
				// A repost that starts with one of the four repost prefixes and contains one of
				// the three share-link prefixes is cut at the first of those links found, trying
				// them in a fixed order, so only the text before the link remains.
				if(strReplace.startsWith("转载说说") || strReplace.startsWith("转载文章") || strReplace.startsWith("转载:日志") || strReplace.startsWith("转载日志")) {
					if(strReplace.contains("http://www.sharesite.example/App4/share/speak.aspx?guid=") || strReplace.contains("http://www.sharesite.example/App4/share/artic.aspx?guid=") || strReplace.contains("http://www.sharesite.example/App4/share/news.aspx?guid=")){
						int index = strReplace.indexOf("http://www.sharesite.example/App4/share/speak.aspx?guid=");
						if (index < 0) index = strReplace.indexOf("http://www.sharesite.example/App4/share/artic.aspx?guid=");
						if (index < 0) index = strReplace.indexOf("http://www.sharesite.example/App4/share/news.aspx?guid=");
						strReplace = strReplace.substring(0,index);
					}
				}
				// Runs the final text through ExpressionUtil so that emoji codes are turned into
				// images.
				holder.mContent.setText(ExpressionUtil.parseEmoji(mContext, strReplace));
			}
            if (!TextUtils.isEmpty(classDynamic.title)) {
                holder.mContentTitle.setVisibility(View.VISIBLE);
                holder.mContentTitle.setText(classDynamic.title);
            } else {
                holder.mContentTitle.setVisibility(View.GONE);
            }
            // Disables the avatar, so a recycled row does not keep a profile click listener from a
            // regular entry.
            holder.mHeadpic.setEnabled(false);

			// Pinned entries show their update time and fall back to an empty string, while
			// regular entries show createTimeStr instead.
			if (!TextUtils.isEmpty(classDynamic.updateTimeStr)) {
				holder.mCreateTime
						.setText(DateFormatUtil.parseDate(classDynamic.updateTimeStr));
			} else {
				holder.mCreateTime.setText("");

			}
            // Shows the recommend badge and hides everything else this branch does not use,
            // because a reused row may have had any of these views visible.
            holder.recommend.setVisibility(View.VISIBLE);
            holder.show.setVisibility(View.GONE);
            holder.hide.setVisibility(View.GONE);
            holder.operateLayout.setVisibility(View.GONE);
            holder.gridView.setVisibility(View.GONE);
            holder.mVideoLayout.setVisibility(View.GONE);
            holder.mReviewLayout1.setVisibility(View.GONE);
            holder.mReviewLayout2.setVisibility(View.GONE);

        }else{
            // The recommend badge appears only when isRecommend equals 1.
            if(classDynamic.isRecommend==1){
                holder.recommend.setVisibility(View.VISIBLE);
            }else{
                holder.recommend.setVisibility(View.GONE);
            }
            // These views start out visible and the sub-branches below hide them again where
            // needed.
            holder.mVideoLayout.setVisibility(View.VISIBLE);
            holder.operateLayout.setVisibility(View.VISIBLE);
            // Entries whose guid equals this fixed constant get the fixed avatar and name, up to
            // 20 content lines, the default picture and no media or actions.
            if ("00000000-0000-0000-0000-000000000000"
                    .equals(classDynamic.guid)) {
                holder.mContent.setMaxLines(20);
                holder.mHeadpic.setImageResource(R.drawable.default_header);
	            holder.show.setVisibility(View.GONE);
	            holder.hide.setVisibility(View.GONE);
                holder.mName.setText("3A君");
                holder.mContent.setVisibility(View.VISIBLE);

                if (classDynamic.content.contains("ak://mall/")) {
					holder.mContent.setText(classDynamic.content.replace(
							"ak://mall/", ""));
				} else {
					String strReplace=classDynamic.content.replace(".gif",".png");
					if(strReplace.startsWith("转载说说") || strReplace.startsWith("转载文章") || strReplace.startsWith("转载:日志") || strReplace.startsWith("转载日志")) {
						if(strReplace.contains("http://www.sharesite.example/App4/share/speak.aspx?guid=") || strReplace.contains("http://www.sharesite.example/App4/share/artic.aspx?guid=") || strReplace.contains("http://www.sharesite.example/App4/share/news.aspx?guid=")){
							int index = strReplace.indexOf("http://www.sharesite.example/App4/share/speak.aspx?guid=");
							if (index < 0) index = strReplace.indexOf("http://www.sharesite.example/App4/share/artic.aspx?guid=");
							if (index < 0) index = strReplace.indexOf("http://www.sharesite.example/App4/share/news.aspx?guid=");
							strReplace = strReplace.substring(0,index);
						}
					}
					holder.mContent.setText(ExpressionUtil.parseEmoji(mContext, strReplace));
				}
                holder.mContentTitle.setVisibility(View.GONE);
                holder.mCreateTime.setText("");

                // defaultPic is made visible only in this branch, and the regular branch hides it
                // again.
                holder.defaultPic.setVisibility(View.VISIBLE);
                holder.mHeadpic.setEnabled(false);
            	holder.operateLayout.setVisibility(View.GONE);
	            holder.gridView.setVisibility(View.GONE);
	            holder.mVideoThumbnail.setVisibility(View.GONE);
	            holder.mVideoLayout.setVisibility(View.GONE);
            } else {
	            // Regular entries re-enable the avatar that the other branches disable, and hide
	            // the default picture.
	            holder.operateLayout.setVisibility(View.VISIBLE);
                holder.mHeadpic.setEnabled(true);
                holder.defaultPic.setVisibility(View.GONE);
                // 设置头像
                MyImageLoader.loadImage(mContext, holder.mHeadpic,
                        classDynamic.headurl);
                // Opens the author's space and passes the identity and score fields from this
                // entry. Note the extra key "attractice".
                holder.mHeadpic.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        Intent intent = new Intent(mContext,
                                ReviseOtherPersonSpaceActivity.class);
                        intent.putExtra("userGuid", classDynamic.userGuid);
                        intent.putExtra("userName", classDynamic.userName);
                        intent.putExtra("headUrl", classDynamic.headurl);
                        intent.putExtra("wisdom", classDynamic.wisdom);
                        intent.putExtra("attractice", classDynamic.attractive);
                        intent.putExtra("active", classDynamic.active);
                        mContext.startActivity(intent);
                    }
                });

	                // Applies the mode from isVisible to the two toggle buttons. Any value other
	                // than 0, 1 or 2 leaves them as the recycled row had them.
	                if (isVisible==2){
			            holder.show.setVisibility(View.GONE);
			            holder.hide.setVisibility(View.GONE);
		            }
	                else if (isVisible==1){
		                holder.show.setVisibility(View.GONE);
		                holder.hide.setVisibility(View.VISIBLE);
	                }
	                else if (isVisible==0){
		                holder.show.setVisibility(View.VISIBLE);
		                holder.hide.setVisibility(View.GONE);
	                }

	                // The buttons carry the adapter position, and their click handlers read it
	                // back to look up the entry in the current list.
	                holder.show.setTag(position);
	                holder.hide.setTag(position);


                holder.mCreateTime.setText(DateFormatUtil
                        .parseDate(classDynamic.createTimeStr));
                holder.mName.setText(classDynamic.userName);

                // Types 0 and 3 show their title in the content line in orange and hide the
                // separate title view; with no title, the content line is hidden.
                if (classDynamic.type == 0 || classDynamic.type == 3) {
                    holder.mContentTitle.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(classDynamic.title)) {
                        holder.mContent.setVisibility(View.VISIBLE);
                        holder.mContent.setText(classDynamic.title);
                        holder.mContent.setTextColor(mContext.getResources()
                                .getColor(R.color.Orange));
                    } else {
                        holder.mContent.setVisibility(View.GONE);
                    }

                } else if (classDynamic.type == 2) {
                    // Type 2 shows only its content, up to 30 lines, using the same mall-marker
                    // and repost-link rules as the pinned branch.
                    holder.mContentTitle.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(classDynamic.content)) {
                        holder.mContent.setMaxLines(30);
                        holder.mContent.setVisibility(View.VISIBLE);
                        holder.mContent.setTextColor(mContext.getResources()
                                .getColor(R.color.font_color_darkGrey));

						if (classDynamic.content.contains("ak://mall/")) {
							holder.mContent.setText(classDynamic.content
									.substring(0, classDynamic.content
											.indexOf("ak://mall/")));
						} else {
							String strReplace=classDynamic.content.replace(".gif",".png");
							if(strReplace.startsWith("转载说说") || strReplace.startsWith("转载文章") || strReplace.startsWith("转载:日志") || strReplace.startsWith("转载日志")) {
								if(strReplace.contains("http://www.sharesite.example/App4/share/speak.aspx?guid=") || strReplace.contains("http://www.sharesite.example/App4/share/artic.aspx?guid=") || strReplace.contains("http://www.sharesite.example/App4/share/news.aspx?guid=")){
									// Chooses the link to cut at by checking for each of the three
									// prefixes in turn, so the first prefix present is used even
									// if another one appears earlier in the text.
									int index = 0;
									if(strReplace.contains("http://www.sharesite.example/App4/share/speak.aspx?guid=")){
										 index = strReplace.indexOf("http://www.sharesite.example/App4/share/speak.aspx?guid=");
									}else if(strReplace.contains("http://www.sharesite.example/App4/share/artic.aspx?guid=")){
										 index = strReplace.indexOf("http://www.sharesite.example/App4/share/artic.aspx?guid=");
									}else if(strReplace.contains("http://www.sharesite.example/App4/share/news.aspx?guid=")){
										 index = strReplace.indexOf("http://www.sharesite.example/App4/share/news.aspx?guid=");
									}

									strReplace = strReplace.substring(0,index);
								}
							}
							holder.mContent.setText(ExpressionUtil.parseEmoji(mContext, strReplace));
						}
                    } else {
                        holder.mContent.setVisibility(View.GONE);
                    }

                } else {
                    // All other types show the title above the content when there is one, and
                    // parse emoji in the content without the .gif or link processing.
                    if (!TextUtils.isEmpty(classDynamic.title)) {
                        holder.mContentTitle.setVisibility(View.VISIBLE);
                        holder.mContentTitle.setText(classDynamic.title);
                    } else {
                        holder.mContentTitle.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(classDynamic.content)) {
						holder.mContent.setVisibility(View.VISIBLE);
						holder.mContent.setText(ExpressionUtil.parseEmoji(mContext,                                        classDynamic.content));
						holder.mContent.setTextColor(mContext.getResources().getColor(R.color.font_color_darkGrey));
                    } else {
                        holder.mContent.setVisibility(View.GONE);
                    }

                }
                // Type 5 hides the action bar. For type 7 it is hidden again after this block.
                if (classDynamic.type == 5) {
                    holder.operateLayout.setVisibility(View.GONE);
                } else {
                    holder.operateLayout.setVisibility(View.VISIBLE);
                }

                // Shows the four counters exactly as the entry holds them; the like and collect
                // handlers later overwrite the text with count + 1.
                holder.mReadNum.setText(String.valueOf(classDynamic.readtimes));
                holder.mLikeNum
                        .setText(String.valueOf(classDynamic.praisetimes));
                holder.mReviewNum.setText(String
                        .valueOf(classDynamic.reviewtimes));
                holder.mCollectNum.setText(String
                        .valueOf(classDynamic.collectiontimes));

                // A video is shown only when the videos string contains "http:" or "file:";
                // otherwise the video area is hidden.
                if (classDynamic.videos != null
                        && (classDynamic.videos.contains("http:")||classDynamic.videos.contains("file:"))) {
                    holder.mVideoLayout.setVisibility(View.VISIBLE);
                    holder.mVideoThumbnail.setVisibility(View.VISIBLE);
                    // Takes everything from the last "." to the end as the extension and replaces
                    // it with ".jpg", so a remote path ending in "clip.mp4" yields a thumbnail
                    // ending in "clip.jpg".
                    String end = classDynamic.videos.subSequence(
                            classDynamic.videos.lastIndexOf("."),
                            classDynamic.videos.length()).toString();
                    String videoImage = classDynamic.videos.replace(end, ".jpg");
                    // Remote videos use the derived .jpg thumbnail, while local ones pass the
                    // video path itself to the image loader.
                    if(classDynamic.videos.contains("http:")){
                        MyImageLoader.loadImage(mContext,
                                holder.mVideoThumbnail, videoImage);
                    }else {
                        MyImageLoader.loadImage(mContext,
                                holder.mVideoThumbnail, classDynamic.videos);
                    }

                    // The click handler reads the video address back from this tag, not from the
                    // captured entry.
                    holder.mVideoLayout.setTag(classDynamic.videos);
                    // Makes the thumbnail square at one third of the screen width after a 92dp
                    // margin. For example, on a 1080px screen where dip2px gives 276, the side is
                    // (1080 - 276) / 3 = 268px.
                    int screenWidth = ScreenUtils.getScreenWidth(mContext);
                    int width = (screenWidth - DensityUtil.dip2px(mContext, 92.0F)) / 3;
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, width);
                    holder.mVideoThumbnail.setLayoutParams(layoutParams);
                    holder.mVideoLayout.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Plays the local copy if one exists. Otherwise, when a network is
                            // available, it streams from the address and at the same time starts
                            // DownloadMediaService to store the file; when offline, it shows a
                            // toast.
                            ArrayList<String> pathList = new ArrayList<String>();
                            String videoURI = (String) v.getTag();
                            String[] arr = videoURI.split("/");
                            // The local copy is looked up under MEDIA_PATH by the last path
                            // segment, so an address ending in "/v/clip.mp4" maps to MEDIA_PATH +
                            // "/clip.mp4".
                            String path = Constant.MEDIA_PATH + "/" + arr[arr.length - 1];
                            Intent intent = new Intent(mContext, ReviseVideoPlayActivity.class);
                            File file = new File(path);
                            if (file.exists()) {
                                intent.putExtra("videoURI", file.getAbsolutePath());
                                mContext.startActivity(intent);
                            } else {
                                if (NetWorkUtil.isNetworkAvailable(mContext)) {
                                    intent.putExtra("videoURI", videoURI);
                                    mContext.startActivity(intent);
                                    Intent downloadFileService = new Intent(
                                            mContext,
                                            DownloadMediaService.class);
                                    pathList.add(videoURI);
                                    downloadFileService.putExtra("pathList", pathList);
                                    mContext.startService(downloadFileService);
                                } else {
                                    ToastUtil.showToast(mContext, "网络无连接");
                                }
                            }
                        }
                    });
                } else {
                    holder.mVideoLayout.setVisibility(View.GONE);
                }

                // Both arrays stay empty unless thumbImgs and imgs are both non-null, in which
                // case the grid gets no images.
                String[] thumbImgs = new String[0];
                String[] imgs = new String[0];
                if (classDynamic.thumbImgs != null && classDynamic.imgs != null) {
                    thumbImgs = classDynamic.thumbImgs.split(",");
                    imgs = classDynamic.imgs.split(",");

                }
                final ArrayList<String> urls = new ArrayList<String>();
                final ArrayList<String> thumbPhotoList = new ArrayList<String>();
                for (int i = 0; i < thumbImgs.length; i++) {
                    if (thumbImgs[i].contains("http://") || thumbImgs[i].contains("file://")) {
						urls.add(imgs[i]);
						thumbPhotoList.add(thumbImgs[i]);
                    }
                }

				// The grid is shown only when at least one thumbnail passed the filter.
				if (thumbPhotoList.size() != 0) {
					holder.gridView.setVisibility(View.VISIBLE);
				} else {
					holder.gridView.setVisibility(View.GONE);
				}
                // The tags hold the full filtered lists, so the picture viewer receives every
                // image even when the grid shows fewer.
                holder.gridView.setTag(R.id.imglayout_tag, urls);
                holder.gridView.setTag(R.id.imglayout_thumb_tag, thumbPhotoList);

                // Uses the same one-third width as the video thumbnail, so grid cells and video
                // line up.
                int screenWidth = ScreenUtils.getScreenWidth(mContext);
                int width = (screenWidth - DensityUtil.dip2px(mContext, 92.0F)) / 3;


                // The grid shows at most nine thumbnails. With 12 images, the first 9 are
                // displayed, but a tap still passes all 12 URLs through the tags.
                ArrayList<String> thumbPhotoListTemp = new ArrayList<String>();
                if(thumbPhotoList.size()>9){
                    for (int i =0;i<9;i++){
                        thumbPhotoListTemp.add(thumbPhotoList.get(i));
                    }
                }else{
                    thumbPhotoListTemp =thumbPhotoList;
                }
                // A new grid adapter is created on every bind, because the recycled grid may still
                // hold the previous entry's images.
                ReviseGridViewAdapter adapter = new ReviseGridViewAdapter(
                        mContext, thumbPhotoListTemp, width);
                holder.gridView.setAdapter(adapter);
                // Returns false for touches on blank grid space.
                holder.gridView
                        .setOnTouchInvalidPositionListener(new BlankGridView.OnTouchInvalidPositionListener() {
                            @Override
                            public boolean onTouchInvalidPosition(
                                    int motionEvent) {
                                return false;
                            }
                        });
                // Opens the picture viewer at the tapped index, reading the URL lists from the
                // grid's tags rather than from captured locals.
                holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1,
                                            int arg2, long arg3) {
                        Intent intent = new Intent(mContext,
                                ReviseViewPictureActivity.class);
                        intent.putStringArrayListExtra("Urls",
                                (ArrayList<String>) arg0
                                        .getTag(R.id.imglayout_tag));
                        intent.putStringArrayListExtra("ThumbUrls",
                                (ArrayList<String>) arg0
                                        .getTag(R.id.imglayout_thumb_tag));
                        intent.putExtra("albumGuid", classDynamic.guid);
                        intent.putExtra("extra_image", arg2);
                        // For types 0 and 3, the album owner is passed only when it is not the
                        // current user, and type 3 also sets the album type to class. All other
                        // types are opened as network images.
                        if (classDynamic.type == 0 || classDynamic.type == 3) {
                            if (!BaseApplication.getSP().getGuid()
                                    .equals(classDynamic.userGuid)) {
                                intent.putExtra("ownerGuid",
                                        classDynamic.userGuid);
                            }
                            if (classDynamic.type == 3) {
                                intent.putExtra("albumType", "class");
                            }
                        } else {
                            intent.putExtra("type", "viewNet");
                        }
                        // Starts the viewer in a new task, which Android requires when
                        // startActivity is called from a Context that is not an Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }
                });
                // Both comment rows are hidden first, and the blocks below show the ones this
                // entry needs.
                holder.mReviewLayout1.setVisibility(View.GONE);
                holder.mReviewLayout2.setVisibility(View.GONE);
                // Shows at most the first two comments in reviewList, together with the divider
                // line above them.
                if (classDynamic.reviewList != null
                        && classDynamic.reviewList.size() > 0) {
                    holder.mReviewLine.setVisibility(View.VISIBLE);
					MySecondReview review = null;
					if (classDynamic.reviewList.size() >= 1) {
						holder.mReviewLayout1.setVisibility(View.VISIBLE);
						holder.mReviewLayout2.setVisibility(View.GONE);
						review = classDynamic.reviewList.get(0);
						
						// A reply is shown as "user回复target:". The two characters after the user
						// name are recolored, so for user "Ann" the range 3 to 5 covers the reply
						// word.
						if (review.targetUserName!=null) {
							holder.mUserName1.setText(review.userName + "回复"
									+ review.targetUserName + ":");
                            holder.mReview1.setText(ExpressionUtil.parseEmoji(mContext, review.content));
							TextViewColorUtil.setColor(holder.mUserName1, review.userName.length(), review.userName.length()+2, mContext.getResources().getColor(R.color.font_color_darkGrey));
						} else {
							holder.mUserName1.setText(review.userName + ":");
                            holder.mReview1.setText(ExpressionUtil.parseEmoji(mContext, review.content));
						}
					}
					// The second comment row is filled in the same way as the first, without the
					// recoloring of the reply word.
					if (classDynamic.reviewList.size() > 1) {
						holder.mReviewLayout1.setVisibility(View.VISIBLE);
						holder.mReviewLayout2.setVisibility(View.VISIBLE);
						review = classDynamic.reviewList.get(1);
						if (review.targetUserName!=null) {
							holder.mUserName2.setText(review.userName + "回复"
									+ review.targetUserName + ":");
                            holder.mReview2.setText(ExpressionUtil.parseEmoji(mContext, review.content));
						} else {
							holder.mUserName2.setText(review.userName + ":");
                            holder.mReview2.setText(ExpressionUtil.parseEmoji(mContext, review.content));
						}
					}

                } else {
                    // With no comments, only the divider line is hidden; both comment rows were
                    // already hidden above.
                    holder.mReviewLine.setVisibility(View.GONE);
                }

                // 点赞
                holder.mLikeLayout.setOnClickListener(getOnClickListener(
                        position, 1, classDynamic.type));
                // The like handler reads this image tag, together with the textview_tag_id counter
                // set at inflation, to change the icon and count.
                holder.mLikeLayout.setTag(R.id.imageview_tag_id, holder.mLikeImage);
                // 评论
                holder.mReviewLayout.setOnClickListener(getOnClickListener(
                        position, 2, classDynamic.type));
                // 收藏
                if (!BaseApplication.getSP().getGuid()
                        .equals(classDynamic.userGuid)) {
                    // Entries owned by someone else get a pressable collect button with the normal
                    // icon. The handler uses operate 3 and reads the image tag set here.
                    holder.mCollectLayout.setBackgroundResource(R.drawable.btn_press);
                    holder.mCollectLayout.setOnClickListener(getOnClickListener(
                            position, 3, classDynamic.type));
                    holder.mCollectLayout.setTag(R.id.imageview_tag_id, holder.mCollectImage);
                    holder.mCollectNum.setTextColor(mContext.getResources().getColor(R.color.font_color_darkGrey));
                    holder.mCollectImage.setImageResource(R.drawable.collect_new0);
                } else {
                    // On the current user's own entry, the collect button is greyed out and its
                    // listener cleared, so it cannot be tapped.
                    holder.mCollectImage.setImageResource(R.drawable.collect_new2);
                    holder.mCollectNum.setTextColor(mContext.getResources().getColor(R.color.font_color_frenchGrey));
                    holder.mCollectLayout.setBackgroundResource(R.color.white);
                    holder.mCollectLayout.setOnClickListener(null);
                }

                // Hides the entry with the endpoint that matches its type. Types outside 0 to 3
                // send nothing.
                holder.hide.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View id) {
                        // Reads the position from the button's tag and looks the entry up in the
                        // current list when the click happens.
                        int position = (int) id.getTag();
                        int type = list.get(position).type;
                        String guid = list.get(position).guid;
                        if (type == 0 || type == 3) {
                            hide("ClassInfo/SetAlbumVisible/", guid, position);
                        } else if (type == 1) {
                            hide("ClassInfo/SetArticleVisible/", guid, position);
                        } else if (type == 2) {
                            hide("ClassInfo/SetSpeakVisible/", guid, position);
                        }

                    }
                });

                // The show button mirrors the hide button: the same type-to-endpoint mapping, but
                // it calls show, which sends "/1".
                holder.show.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View id) {
                        int position = (int) id.getTag();
                        int t = list.get(position).type;
                        String guid = list.get(position).guid;
                        if (t == 0 || t == 3) {
                            show("ClassInfo/SetAlbumVisible/", guid, position);
                        } else if (t == 1) {
                            show("ClassInfo/SetArticleVisible/", guid, position);
                        } else if (t == 2) {
                            show("ClassInfo/SetSpeakVisible/", guid, position);
                        }

                    }
                });
            }
            // Runs after both the fixed-guid and regular branches, so a non-pinned type-7 entry
            // never shows the action bar, whatever was set above.
            if(classDynamic.type==7) {
                holder.operateLayout.setVisibility(View.GONE);
            }
        }


        // Returns the reused or newly inflated row with all of its views set for this entry.
        return convertView;
    }

    /**
     * Caches the row's child views so that a reused row skips findViewById. It is stored as the
     * row's plain tag.
     */
    static class ViewHolder {

        CircularImage mHeadpic;
        TextView mName;
        TextView mCreateTime;
        TextView mContent;
        TextView mContentTitle;
        ImageView mReadImage;
        TextView mReadNum;
        ImageView mLikeImage;
        TextView mLikeNum;
        ImageView mReviewImage;
        TextView mReviewNum;
        ImageView mCollectImage;
        TextView mCollectNum;
        LinearLayout mReadLayout;
        LinearLayout mLikeLayout;
        LinearLayout mReviewLayout;
        LinearLayout mCollectLayout;
        BlankGridView gridView;
        FrameLayout mVideoLayout;
        RoundCornerImage mVideoThumbnail;
        LinearLayout mReviewLayout1;
        LinearLayout mReviewLayout2;
        View mReviewLine;
        TextView mUserName1;
        TextView mUserName2;
        TextView mReview1;
        TextView mReview2;
        ImageView defaultPic;

        LinearLayout operateLayout;
        TextView recommend;
        TextView hide;
        TextView show;

    }

	/**
	 * Builds the tap handler for one action: 0 reward, 1 like, 2 comment, 3 collect. The position
	 * and type are captured when the row is bound.
	 */
	View.OnClickListener getOnClickListener(final int position, int operate,
                                            final int type) {
        View.OnClickListener getOnClickListener = null;
        // The network is checked when the handler is built: when offline, a toast appears during
        // binding and null is returned, so that button does nothing until the row is bound again.
        if (NetWorkUtil.isNetworkAvailable(mContext)) {
            switch (operate) {
                // Reward handler. It sends the request to the reward endpoint that matches the
                // type.
                case 0:
                    getOnClickListener = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
                            // Entries whose guid is the string "-1" are ignored by this handler
                            // and by the other three.
                            if(!"-1".equals(list.get(position).guid)){
	                            Log.i(TAG, "====position="+position);
	                            // Request path parameters are "<currentUserGuid>/<entryGuid>".
	                            String params = BaseApplication.getSP().getGuid() + "/"
                                        + list.get(position).guid;
                                switch (type) {
                                    case 0:
                                    case 3:
                                        // 相册打赏
                                        reward(v, position, "MyInfo/RewardSpaceAlbum/", params);
                                        break;
                                    case 1:
                                        // 文章打赏
                                        reward(v, position, "MsgInfo/RewardSpaceArticle/", params);
                                        break;
                                    case 2:
                                        // 说说打赏
                                        reward(v, position, "MyInfo/RewardSpeak/", params);
                                        break;

                                    default:
                                        break;
                                }
                            }
						}
					};
                    break;
                case 1:
                    getOnClickListener = new View.OnClickListener() {

						@Override

						public void onClick(View v) {
                            if (!"-1".equals(list.get(position).guid)) {
	                            Log.i(TAG, "====position="+position);
	                            String params = BaseApplication.getSP().getGuid() + "/"
                                        + list.get(position).guid;
                                if (NetWorkUtil.isNetworkAvailable(mContext)) {
                                    // Updates the count and icon before the request is sent, using
                                    // the entry's stored praisetimes + 1, so repeated taps keep
                                    // showing the same number.
                                    TextView textView = (TextView) v.getTag(R.id.textview_tag_id);
                                    textView.setText(""
                                            + (list.get(position).praisetimes + 1));
                                    ImageView imageView = (ImageView) v.getTag(R.id.imageview_tag_id);
                                    imageView.setImageResource(R.drawable.like_new3);
                                    // Types 0 and 3 like an album, types 1 and 4 an article, type
                                    // 2 a speak entry; other types send nothing.
                                    switch (type) {
                                        case 0:
                                        case 3:
                                            // 相册点赞
                                            like(v, position, "MyInfo/PraiseSpaceAlbum/", params);
                                            break;
                                        case 1:
                                        case 4:
                                            // 文章点赞
                                            like(v, position, "MsgInfo/PraiseSpaceArticle/", params);
                                            break;
                                        case 2:
                                            // 说说点赞
                                            like(v, position, "MyInfo/PraiseSpeak/", params);
                                            break;

                                        default:
                                            break;
                                    }
                                } else {
                                    ToastUtil.showToast(mContext, "网络无连接");
                                }
                            }
						}
					};
                    break;
                // Comment handler. No network request is made here; it opens the detail screen
                // that matches the type.
                case 2:
                    getOnClickListener = new View.OnClickListener() {

						@Override
						public void onClick(View v) {
                            if(!"-1".equals(list.get(position).guid)){
                                Log.i(TAG, "====position="+position+"===type"+type);

                                switch (type) {
                                    case 0:
                                        // 相册评论
                                        Intent albumIntent = new Intent(mContext, ReviseMyAlbumsCommentActivity.class);
                                        albumIntent.putExtra("albumGuid", list.get(position).guid);
                                        // ownerGuid is added only when the entry belongs to
                                        // another user, in all three screens.
                                        if (!BaseApplication.getSP().getGuid().equals(list.get(position).userGuid)) {
                                            albumIntent.putExtra("ownerGuid", list.get(position).userGuid);
                                        }
                                        mContext.startActivity(albumIntent);
                                        break;
                                    case 1:
                                        // 日志评论
                                        Intent diaryIntent = new Intent(mContext, ReviseMyDiaryDetailActivity.class);
                                        diaryIntent.putExtra("diaryGuid", list.get(position).guid);
                                        if (!BaseApplication.getSP().getGuid().equals(list.get(position).userGuid)) {
                                            diaryIntent.putExtra("ownerGuid", list.get(position).userGuid);
                                        }
                                        mContext.startActivity(diaryIntent);
                                        break;
                                    case 2:
                                        // 说说评论
                                        Intent speakIntent = new Intent(mContext, ReviseMySpeakDetailActivity.class);
                                        speakIntent.putExtra("speakGuid", list.get(position).guid);
                                        if (!BaseApplication.getSP().getGuid().equals(list.get(position).userGuid)) {
                                            speakIntent.putExtra("ownerGuid", list.get(position).userGuid);
                                        }
                                        mContext.startActivity(speakIntent);
                                        break;
                                    case 3:
                                        // 相册评论
                                        Intent albumIntent1 = new Intent(mContext, ReviseMyAlbumsCommentActivity.class);
                                        albumIntent1.putExtra("albumGuid", list.get(position).guid);
                                        if (!BaseApplication.getSP().getGuid().equals(list.get(position).userGuid)) {
                                            albumIntent1.putExtra("ownerGuid", list.get(position).userGuid);
                                        }
                                        mContext.startActivity(albumIntent1);
                                        break;
                                    default:
                                        break;
                                }
                            }
						}
					};
                    break;
                case 3:
                    getOnClickListener = new View.OnClickListener() {

						@Override
						public void onClick(View v) {
                            if(!"-1".equals(list.get(position).guid)){
	                            Log.i(TAG, "====position="+position);
	                            // Collect parameters end with a slash, so the type code can be
	                            // appended.
	                            String params = BaseApplication.getSP().getGuid() + "/"
                                        + list.get(position).guid + "/";
                                if (NetWorkUtil.isNetworkAvailable(mContext)) {
                                    TextView textView = (TextView) v.getTag(R.id.textview_tag_id);
                                    textView.setText(""
                                            + (list.get(position).collectiontimes + 1));
                                    // Sets the filled collect icon at once, before the server
                                    // replies.
                                    ImageView imageView = (ImageView) v.getTag(R.id.imageview_tag_id);
                                    imageView.setImageResource(R.drawable.collect_new1);
                                    switch (type) {
                                        case 0:
                                        case 3:
                                            // 相册收藏
                                            params = params + "2";
                                            collect(v, position, params);
                                            break;
                                        case 1:
                                            // 日志收藏
                                            params = params + "0";
                                            collect(v, position, params);
                                            break;
                                        case 2:
                                            // 说说收藏
                                            params = params + "1";
                                            collect(v, position, params);
                                            break;

                                        default:
                                            break;
                                    }
                                } else {
                                    ToastUtil.showToast(mContext, "网络无连接");
                                }
                            }
						}
					};
                    break;

                default:
                    break;
            }
        } else {
            // Shown while the row is being bound, not when it is tapped.
            ToastUtil.showToast(mContext, "网络无连接");
        }
        // Null whenever the network check failed or operate is not 0 to 3.
        return getOnClickListener;
    }

    /**
     * Sends the reward request and, on success, adds one to the number shown in the view's plain
     * tag.
     */
    private void reward(final View v, final int position, String interName, String params) {
        Log.i(TAG, "===parms="+params);
        NetAPIManager.requestReturnStrGet(mContext, interName, params,
                new DataCallBack() {

                    @Override
                    public void processData(int code, String tag, Object obj) {
                        if (code == 1 && obj != null) {
                            // The reply is parsed as JSON twice, reading "code" for the outcome
                            // and "points" for the balance shown in the not-enough-points toast.
                            int codes = JSON.parseObject((String) obj)
                                    .getIntValue("code");
                            int points = JSON.parseObject((String) obj)
                                    .getIntValue("points");
                            switch (codes) {
                                case 0:
                                    // 打赏失败
                                    ToastUtil.showToast(mContext, "打赏失败");
                                    break;
                                case 1:
                                    // 打赏成功
									ToastUtil.showToast(mContext, "打赏成功, 您挥霍了10积分");
									// Reads the counter from the plain tag and strips parentheses
									// before parsing, so "(12)" becomes 12 and is shown as "13".
									TextView textView = (TextView) v.getTag();
									int rewardTimes = Integer.parseInt(textView
											.getText().toString()
											.replace("(", "").replace(")", "")
											.trim());
									textView.setText("" + (rewardTimes + 1));
                                    break;
                                case -1:
                                    // 积分不足
                                    ToastUtil.showToast(mContext, "积分不足,仅剩"
                                            + points + "积分");
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            ToastUtil.showToast(mContext, "打赏失败");
                        }
                    }
                });
    }

    /**
     * Sends the like request; the response body is expected to be an integer string.
     */
    private void like(final View v, final int position, String interName, String params) {

        NetAPIManager.requestReturnStrGet(mContext, interName, params, new DataCallBack() {

            @Override
            public void processData(int code, String tag, Object obj) {
                if (code == 1 && obj != null) {
                    // 1 means liked, -1 already liked and 0 failed; other values show nothing.
                    int str = Integer.parseInt((String) obj);
                    switch (str) {
                        case 0:
                            ToastUtil.showToast(mContext, "点赞失败");
                            break;
                        case 1:
                            // 点赞成功
                            ToastUtil.showToast(mContext, "点赞成功");
                            // Sets the same praisetimes + 1 and icon that the tap handler already
                            // showed, which confirms the optimistic update.
                            TextView textView = (TextView) v.getTag(R.id.textview_tag_id);
                            textView.setText(""
                                    + (list.get(position).praisetimes + 1));
                            ImageView imageView = (ImageView) v.getTag(R.id.imageview_tag_id);
                            imageView.setImageResource(R.drawable.like_new3);
                            break;
                        case -1:
                            // 已点赞
                            ToastUtil.showToast(mContext, "已点赞");
                            break;
                        default:
                            break;
                    }
                } else {
                    ToastUtil.showToast(mContext, "点赞失败");
                }
            }
        });
    }

    /**
     * Sends the collect request to a fixed endpoint, with the type code already at the end of
     * mParams.
     */
    private void collect(final View v, final int position, String mParams) {

        NetAPIManager.requestReturnStrGet(mContext, "MsgInfo/AddCollection/",
                mParams, new DataCallBack() {

                    @Override
                    public void processData(int code, String tag, Object obj) {
                        if (code == 1 && obj != null) {
                            // 1 means collected, -1 already collected and 0 failed. A failed
                            // request or null body leaves the optimistic update in place with no
                            // toast.
                            int number = Integer.parseInt((String) obj);
                            switch (number) {
                                case 0:
                                    ToastUtil.showToast(mContext, "收藏失败");
                                    break;
                                case 1:
                                    ToastUtil.showToast(mContext, "收藏成功");
                                    // Confirms the count and icon that the tap handler already set
                                    // optimistically.
                                    TextView textView = (TextView) v.getTag(R.id.textview_tag_id);
                                    textView.setText(""
                                            + (list.get(position).collectiontimes + 1));
                                    ImageView imageView = (ImageView) v.getTag(R.id.imageview_tag_id);
                                    imageView.setImageResource(R.drawable.collect_new1);
                                    break;
                                case -1:
                                    ToastUtil.showToast(mContext, "已收藏");
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                });
    }

    /**
     * Sets the item to hidden by sending "<guid>/0". A reply containing "true" counts as success.
     * The item that was at pos when the request was sent is then removed from the shared list and
     * the adapter refreshes.
     */
    private void hide(String interName, String guid,final int pos){
        // The entry is captured before the request so that the callback removes this object, even
        // if positions have shifted in the meantime.
        final ClassDynamic item = list.get(pos);
        NetAPIManager.requestReturnStrGet(mContext, interName, guid + "/0",
                new DataCallBack() {
                    @Override
                    public void processData(int paramInt, String paramString,
                            Object paramObject) {
                        if (paramInt == 1 && paramObject != null) {
                            if (((String) paramObject).contains("true")) {
                                ToastUtil.showToast(mContext, "隐藏成功");
                                list.remove(item);
                                notifyDataSetChanged();
                            } else {
                                ToastUtil.showToast(mContext, "隐藏失败");
                            }
                        } else {
                            ToastUtil.showToast(mContext, "隐藏失败");
                        }
                    }
                });
    }

    /**
     * Sets the entry visible by sending "<guid>/1" and treats a reply containing "true" as
     * success.
     */
    private void show(String interName, String guid,final int pos){
        // Captured by object for the same reason as in hide, so a shifted list still loses the
        // right entry.
        final ClassDynamic item = list.get(pos);
        NetAPIManager.requestReturnStrGet(mContext, interName, guid + "/1",
                new DataCallBack() {
                    @Override
                    public void processData(int paramInt, String paramString,
                            Object paramObject) {
                        if (paramInt == 1 && paramObject != null) {
                            if (((String) paramObject).contains("true")) {
                                ToastUtil.showToast(mContext, "显示成功");
                                // On success the entry is also removed from the shared list, so
                                // after either toggle the row leaves this adapter.
                                list.remove(item);
                                notifyDataSetChanged();
                            } else {
                                ToastUtil.showToast(mContext, "显示失败");
                            }
                        } else {
                            ToastUtil.showToast(mContext, "显示失败");
                        }
                    }
                });
    }

}
