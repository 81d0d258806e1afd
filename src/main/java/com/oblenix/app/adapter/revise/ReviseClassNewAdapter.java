/*
 * Turns a list of ClassDynamic items, supplied by the caller, into feed rows. Each row caches its
 * views in a ViewHolder and has every visible state set again on each bind. getView draws one of
 * three layouts: a pinned type-7 item, an item whose guid equals a fixed constant string, or an
 * ordinary user post. It also attaches click handlers that open profile, detail, picture or video
 * screens. Like, collect, reward and hide/show taps go through NetAPIManager, whose callbacks
 * patch the row's counters or remove the item from the shared list and call notifyDataSetChanged.
 * The caller's isVisible and scrollState values are only read on the next bind, so they take
 * effect once rows are redrawn.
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
import com.oblenix.app.activity.revise.ReviseSGoodDetailActivity;
import com.oblenix.app.activity.revise.ReviseVideoPlayActivity;
import com.oblenix.app.activity.revise.ReviseViewPictureActivity;
import com.oblenix.app.model.revise.ClassDynamic;
import com.oblenix.app.model.revise.MySecondReview;
import com.oblenix.app.service.revise.DownloadMediaService;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.DateFormatUtil;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.ScreenUtils;
import com.oblenix.app.util.SharePreferenceUtil;
import com.oblenix.app.util.ToastUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.revise.BlankGridView;
import com.oblenix.app.util.revise.DensityUtil;
import com.oblenix.app.util.revise.ExpressionUtil;
import com.oblenix.app.util.revise.TextViewColorUtil;
import com.oblenix.app.util.revise.ZhugeUtil;
import com.oblenix.app.view.CircularImage;
import com.oblenix.app.view.RoundCornerImage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 班级动态列表Adapter
 */
public class ReviseClassNewAdapter extends BaseAdapter {
	// 转载内容中的分享链接
	private static final String SPEAKSHAREURL = "http://www.share.example/App4/share/speak.aspx?guid=";
	/**
	 * getView cuts repost text at the first of these share prefixes it finds, checking the speak
	 * prefix first, then the article one, then the diary one.
	 */
	private static final String ARTICSHAREURL = "http://www.share.example/App4/share/artic.aspx?guid=";
	private static final String DIARYSHAREURL = "http://www.share.example/App4/share/news.aspx?guid=";

	/**
	 * Used to inflate rows, read colours, start activities and the download service, and show
	 * toasts; only the picture viewer intent adds FLAG_ACTIVITY_NEW_TASK.
	 */
	private Context mContext;
	/**
	 * Stored-user preferences opened under the name "saveUser"; getGuid() is compared with each
	 * item's userGuid to decide whether ownerGuid is sent and whether collecting is allowed.
	 */
	protected SharePreferenceUtil sp = null;
	/**
	 * The same list object the caller passed in; hide and show remove entries from it, so the
	 * caller's list shrinks too.
	 */
	List<ClassDynamic> list;
	/**
	 * Log tag used by reward and like when printing request parameters.
	 */
	String TAG = "ReviseClassAdapter";
	private LayoutInflater layoutInflater;
	int isVisible=2;//0-显示，1-隐藏，2-都不显示
	
	/**
	 * Only rows bound after this call read the new value; rows already on screen keep their
	 * buttons until the list redraws them.
	 */
	public void setIsVisible(int isVisible){
		this.isVisible=isVisible;
	}
	
	
	@Override
	public int getCount() {
		// Reads the shared list each time, so entries removed by hide or show disappear from the
		// count once notifyDataSetChanged runs.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids of later rows shift down by one when an earlier
		// item is removed.
		return position;
	}
    /**
     * Passed into each new ReviseGridViewNewAdapter at bind time; grids already built keep the
     * value they were given.
     */
    private boolean scrollState=false;
    public void setScrollState(boolean scrollState){
    	this.scrollState=scrollState;
    }
	/**
	 * Holds the child views found once when a row layout is inflated; it is stored as the row's
	 * tag so recycled rows skip findViewById. Because rows are reused, every field must be given
	 * its state again on each bind.
	 */
	static class ViewHolder {
		LinearLayout operateLayout;
		TextView recommend;//推荐
		TextView show;//显示
		TextView hide;//隐藏
		CircularImage mHeadpic;//班级动态动态的头像
		TextView mName;//班级动态动态的用户名字
		TextView mCreateTime;//班级动态动态的时间
		TextView mContent;//班级动态动态的内容
		TextView mContentTitle;//班级动态动态的标题
		ImageView mReadImage;
		TextView mReadNum;//阅读数
		LinearLayout mReadLayout; 
        ImageView mLikeImage;
        	TextView mLikeNum;//点赞数
        	LinearLayout mLikeLayout; 
			ImageView mReviewImage;
			TextView mReviewNum;//评论数
        	LinearLayout mReviewLayout; 
	         ImageView mCollectImage;
	        	TextView mCollectNum;//收藏数
	        	LinearLayout mCollectLayout; 
	        	
	      FrameLayout mVideoLayout;	//视频所在的帧布局
	      RoundCornerImage mVideoThumbnail;	//视频的默认图
	      BlankGridView gridView;//班级动态动态的图片
	      
		////////////////评论列表/////////////////////////
		
		    View mReviewLine;//veiw顶部的分割线
	        LinearLayout mReviewLayout1;//第一条外层布局
	        LinearLayout mReviewLayout2;//第二条外层布局
	        TextView mUserName1;//第一条回复人姓名
	        TextView mUserName2;//第二条回复人姓名
	        TextView mReview1;//第一条回复
	        TextView mReview2;//第二条回复
	        ImageView defaultPic;//默认头像
	        
	}

	/**
	 * Keeps the caller's list and context, takes the inflater from that context and opens the
	 * preferences once for all rows.
	 */
	public ReviseClassNewAdapter(Context context,
			List<ClassDynamic> myClassDynamics) {
		this.mContext = context;
		this.list = myClassDynamics;
		sp = new SharePreferenceUtil(mContext, "saveUser");
		this.layoutInflater = LayoutInflater.from(mContext);
	}
	
	
	/**
	 * Inflates or reuses a row, then branches on the item. A pinned type-7 item shows a fixed
	 * header, text and time with no counters or media. An item whose guid equals the constant
	 * string shows up to 20 lines of text with no media. Any other item shows the poster, time,
	 * type-specific text, video, image grid, two review previews, counters and their handlers.
	 */
	@SuppressLint("ResourceAsColor") @Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only freshly inflated rows look up their children; the fixed tags set below are likewise
		// attached once per inflated row.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.list_item_of_class_new,
					parent, false);
			holder.hide=(TextView)convertView.findViewById(R.id.hide);
			holder.show=(TextView)convertView.findViewById(R.id.show);
			holder.mHeadpic = (CircularImage) convertView
					.findViewById(R.id.headpic);
			holder.mName = (TextView) convertView.findViewById(R.id.name);
			holder.mCreateTime = (TextView) convertView
					.findViewById(R.id.createTime);
			holder.mContent = (TextView) convertView
					.findViewById(R.id.content);
			holder.mContentTitle = (TextView) convertView
					.findViewById(R.id.contentTitle);
			holder.mReadImage = (ImageView)convertView.findViewById(R.id.readImage);
			holder.mReadNum = (TextView) convertView.findViewById(R.id.readNum);
			holder.mLikeImage = (ImageView)convertView.findViewById(R.id.likeImage);
			holder.mLikeNum = (TextView) convertView.findViewById(R.id.likeNum);
			holder.mReviewImage = (ImageView)convertView.findViewById(R.id.reviewImage);
			holder.mReviewNum = (TextView) convertView.findViewById(R.id.reviewNum);
			holder.mCollectImage = (ImageView)convertView.findViewById(R.id.collectImage);
			holder.mCollectNum = (TextView) convertView.findViewById(R.id.collectNum);
			holder.mReadLayout=(LinearLayout)convertView.findViewById(R.id.readLayout);
			holder.mLikeLayout=(LinearLayout)convertView.findViewById(R.id.likeLayout);
			holder.mReviewLayout=(LinearLayout)convertView.findViewById(R.id.reviewLayout);
			holder.mCollectLayout=(LinearLayout)convertView.findViewById(R.id.collectLayout);
			holder.mVideoLayout = (FrameLayout) convertView.findViewById(R.id.videoLayout);
			holder.mVideoThumbnail = (RoundCornerImage) convertView.findViewById(R.id.videoThumbnail);	         
			holder.gridView = (BlankGridView) convertView.findViewById(R.id.gridView);
			///////////回复列表//////////////////
			 holder.mReviewLine = convertView.findViewById(R.id.reviewLine);
	            holder.mReviewLayout1 =(LinearLayout) convertView.findViewById(R.id.reviewLayout1);
	            holder.mReviewLayout2=(LinearLayout) convertView.findViewById(R.id.reviewLayout2);
	            holder.mUserName1 = (TextView) convertView.findViewById(R.id.userName1);
	            holder.mUserName2 = (TextView) convertView.findViewById(R.id.userName2);
	            holder.mReview1 = (TextView) convertView.findViewById(R.id.review1);
	            holder.mReview2 = (TextView) convertView.findViewById(R.id.review2);
	            holder.defaultPic=(ImageView)convertView.findViewById(R.id.defaultPic);
	            holder.operateLayout=(LinearLayout)convertView.findViewById(R.id.operateLayout);
	            holder.recommend=(TextView)convertView.findViewById(R.id.recommend);
            ////////////////////////////////
	              //自定义标签
			holder.mReadLayout.setTag(holder.mReadNum);
			holder.mLikeLayout.setTag(R.id.textview_tag_id, holder.mLikeNum);
			holder.mReviewLayout.setTag(holder.mReviewNum);
			holder.mCollectLayout.setTag(R.id.textview_tag_id, holder.mCollectNum);
		/////////////////////////////////
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Captured by the click handlers created below, so each bind replaces those handlers to
		// point at the item now shown.
		final ClassDynamic classDynamic = list.get(position);		
        // Reset to three lines on every bind because a recycled row may still carry the 20 or 30
        // lines set for another item.
        holder.mContent.setMaxLines(3);
        // A pinned type-7 item takes this branch and so never reaches the type-7 check at the end
        // of the else branch.
        if(classDynamic.isTop&&classDynamic.type==7){
        	holder.mHeadpic.setImageResource(R.drawable.default_header);	
			holder.mName.setText("3A君");
			holder.mContent.setVisibility(View.VISIBLE);
			holder.mContent.setTextColor(mContext.getResources().getColor(R.color.font_color_darkGrey));
			
			if(classDynamic.content.contains("ak://mall/")){
				String str = classDynamic.content.substring(0,classDynamic.content.indexOf("ak://mall/"));
				holder.mContent.setText(str);
			}else{
				// Every ".gif" becomes ".png" before emoji parsing. The text is trimmed only when
				// it starts with one of the four repost prefixes and also contains a share prefix;
				// it is then cut just before the first share prefix matched in speak, article,
				// diary order.
				String str = classDynamic.content
						.replace(".gif", ".png");
				if (str.startsWith("转载说说")
						|| str.startsWith("转载文章")
						|| str.startsWith("转载:日志")
						|| str.startsWith("转载日志")) {
					if (str.contains(SPEAKSHAREURL)
							|| str.contains(ARTICSHAREURL)
							|| str.contains(DIARYSHAREURL)) {
						int index = 0;
						if (str.contains(SPEAKSHAREURL)) {
							index = str.indexOf(SPEAKSHAREURL);
						} else if (str.contains(ARTICSHAREURL)) {
							index = str.indexOf(ARTICSHAREURL);
						} else {
							index = str.indexOf(DIARYSHAREURL);
						}
						str=str.substring(0, index);
					}
				}					
				holder.mContent.setText(ExpressionUtil.parseEmoji(
						mContext, str));
			}
			
			if(!TextUtils.isEmpty(classDynamic.title)){
				holder.mContentTitle.setVisibility(View.VISIBLE);
				holder.mContentTitle.setText(classDynamic.title);
			}else{
				holder.mContentTitle.setVisibility(View.GONE);
			}						
			// Disabled so a tap on the header does nothing, even if a recycled row still holds the
			// profile listener set for a user post.
			holder.mHeadpic.setEnabled(false);
			
			// Pinned items use updateTimeStr, while ordinary posts use createTimeStr; an empty
			// value clears any time left by a recycled row.
			if (!TextUtils.isEmpty(classDynamic.updateTimeStr))
				holder.mCreateTime.setText(DateFormatUtil.parseDate(classDynamic.updateTimeStr));
			else
				holder.mCreateTime.setText("");
			// The pinned row always shows the recommend label, whatever isRecommend holds.
			holder.recommend.setVisibility(View.VISIBLE);
			
			holder.operateLayout.setVisibility(View.GONE);
			
			holder.gridView.setVisibility(View.GONE);
			holder.mVideoLayout.setVisibility(View.GONE);
			
			holder.mReviewLayout1.setVisibility(View.GONE);
			holder.mReviewLayout2.setVisibility(View.GONE);
			
		}else{
			
			// The label shows only when isRecommend equals 1; any other value hides it.
			if(classDynamic.isRecommend==1)
				holder.recommend.setVisibility(View.VISIBLE);
			else
				holder.recommend.setVisibility(View.GONE);
				
			// Both start visible here; later steps hide them for items with no video, for type 5
			// or type 7, or for the constant-guid branch.
			holder.mVideoLayout.setVisibility(View.VISIBLE);
			holder.operateLayout.setVisibility(View.VISIBLE);
			
				// Items whose guid equals this fixed string get the default header, no time,
				// title, media or counters, and up to 20 lines of text.
				if("00000000-0000-0000-0000-000000000000".equals(classDynamic.guid)){
					holder.mContent.setMaxLines(20);	//班级动态动态的内容
					
					holder.mHeadpic.setImageResource(R.drawable.default_header);
					holder.show.setVisibility(View.GONE);
					holder.hide.setVisibility(View.GONE);
					holder.mName.setText("3A君");
					holder.mContent.setVisibility(View.VISIBLE);
					holder.mContent.setTextColor(mContext.getResources().getColor(R.color.font_color_darkGrey));
					
					
					if(classDynamic.content.contains("ak://mall/")){
						String str = classDynamic.content.replace("ak://mall/", "");
						holder.mContent.setText(str);
					}else{
						String str = classDynamic.content
								.replace(".gif", ".png");
						if (str.startsWith("转载说说")
								|| str.startsWith("转载文章")
								|| str.startsWith("转载:日志")
								|| str.startsWith("转载日志")) {
							if (str.contains(SPEAKSHAREURL)
									|| str.contains(ARTICSHAREURL)
									|| str.contains(DIARYSHAREURL)) {
								int index = 0;
								if (str.contains(SPEAKSHAREURL)) {
									index = str.indexOf(SPEAKSHAREURL);
								} else if (str.contains(ARTICSHAREURL)) {
									index = str.indexOf(ARTICSHAREURL);
								} else {
									index = str.indexOf(DIARYSHAREURL);
								}
								str=str.substring(0, index);
							}
						}					
						holder.mContent.setText(ExpressionUtil.parseEmoji(
								mContext, str));
					}
					
					
					holder.mContentTitle.setVisibility(View.GONE);
					
					holder.mCreateTime.setText("");
					// defaultPic is shown only in this branch; the user-post branch hides it
					// again.
					holder.defaultPic.setVisibility(View.VISIBLE);
					holder.mHeadpic.setEnabled(false);
					
					holder.operateLayout.setVisibility(View.GONE);
					holder.gridView.setVisibility(View.GONE);
				
					holder.mVideoThumbnail.setVisibility(View.GONE);
					
					holder.mVideoLayout.setVisibility(View.GONE);
				}else{
					
					holder.operateLayout.setVisibility(View.VISIBLE);
					// Re-enabled because a recycled row may have been disabled by one of the
					// branches above.
					holder.mHeadpic.setEnabled(true);
					holder.defaultPic.setVisibility(View.GONE);
					BaseApplication.displayCircleImage(holder.mHeadpic, classDynamic.headurl);
					
					// Opens the poster's space with the guid, name, header URL and the wisdom,
					// attractive and active values of the item bound now.
					holder.mHeadpic.setOnClickListener(new View.OnClickListener() {							
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mContext,ReviseOtherPersonSpaceActivity.class);
							intent.putExtra("userGuid", classDynamic.userGuid);
							intent.putExtra("userName", classDynamic.userName);
							intent.putExtra("headUrl", classDynamic.headurl);
							intent.putExtra("wisdom", classDynamic.wisdom);
							intent.putExtra("attractice", classDynamic.attractive);
							intent.putExtra("active", classDynamic.active);
							mContext.startActivity(intent);
						}
					});
					// Maps isVisible to the two buttons: 0 shows only show, 1 shows only hide, and
					// 2 hides both.
					if(this.isVisible==2){
						holder.show.setVisibility(View.GONE);
						holder.hide.setVisibility(View.GONE);
					}else if(this.isVisible==1){
						holder.show.setVisibility(View.GONE);
						holder.hide.setVisibility(View.VISIBLE);
					}else if(this.isVisible==0){
						holder.show.setVisibility(View.VISIBLE);
						holder.hide.setVisibility(View.GONE);
					}				
					
					// The position rides on both buttons, so their listeners look up the item at
					// tap time; hide and show then capture the item itself before sending the
					// request.
					holder.show.setTag(position);
					holder.hide.setTag(position);
					
							holder.mCreateTime.setText(DateFormatUtil.parseDate(classDynamic.createTimeStr));
							holder.mName.setText(classDynamic.userName);
							// Types 0 and 3 put only the title, in orange, into the content view.
							// Type 2 shows up to 30 lines of trimmed content with no title. Every
							// other type shows the title view and the emoji-parsed content, each
							// hidden when empty.
							if (classDynamic.type == 0 || classDynamic.type == 3) {
								holder.mContentTitle.setVisibility(View.GONE);
								if (!TextUtils.isEmpty(classDynamic.title)) {
									holder.mContent.setVisibility(View.VISIBLE);
									holder.mContent.setText(classDynamic.title);
									holder.mContent.setTextColor(mContext.getResources().getColor(R.color.Orange));
								} else {								
									holder.mContent.setVisibility(View.GONE);
								}
							} else {							
								if (classDynamic.type == 2) {
									holder.mContentTitle.setVisibility(View.GONE);
									if (!TextUtils.isEmpty(classDynamic.content)) {
										holder.mContent.setMaxLines(30);
										holder.mContent.setVisibility(View.VISIBLE);
										holder.mContent.setTextColor(mContext.getResources().getColor(R.color.font_color_darkGrey));
										
										// Same trimming as the pinned branch: text from the mall
										// marker onward is dropped, otherwise repost text is cut
										// before the first share prefix found.
										if(classDynamic.content.contains("ak://mall/")){
											String str = classDynamic.content.substring(0,classDynamic.content.indexOf("ak://mall/"));
											holder.mContent.setText(str);
										}else{
											String str = classDynamic.content
													.replace(".gif", ".png");
											if (str.startsWith("转载说说")
													|| str.startsWith("转载文章")
													|| str.startsWith("转载:日志")
													|| str.startsWith("转载日志")) {
												if (str.contains(SPEAKSHAREURL)
														|| str.contains(ARTICSHAREURL)
														|| str.contains(DIARYSHAREURL)) {
													int index = 0;
													if (str.contains(SPEAKSHAREURL)) {
														index = str.indexOf(SPEAKSHAREURL);
													} else if (str.contains(ARTICSHAREURL)) {
														index = str.indexOf(ARTICSHAREURL);
													} else if (str.contains(DIARYSHAREURL)) {
														index = str.indexOf(DIARYSHAREURL);
													}
													str=str.substring(0, index);
												}
											}					
											holder.mContent.setText(ExpressionUtil.parseEmoji(
													mContext, str));
										}
			
									} else {
										holder.mContent.setVisibility(View.GONE);
									}
								} else {
									if (!TextUtils.isEmpty(classDynamic.title)) {
										holder.mContentTitle.setVisibility(View.VISIBLE);
										holder.mContentTitle.setText(classDynamic.title);
									} else {									
										holder.mContentTitle.setVisibility(View.GONE);
									}
		
									if (!TextUtils.isEmpty(classDynamic.content)) {
										holder.mContent.setVisibility(View.VISIBLE);																													
										holder.mContent.setText(ExpressionUtil.parseEmoji(mContext,classDynamic.content));
										holder.mContent.setTextColor(mContext.getResources().getColor(R.color.font_color_darkGrey));
									} else {
										holder.mContent.setVisibility(View.GONE);
									}
								}
							}
							
							///////////////////////点赞等操作的文字和数字的显示////////////////////////////////
							if(classDynamic.type == 5){
								holder.operateLayout.setVisibility(View.GONE);
							}else{
								holder.operateLayout.setVisibility(View.VISIBLE);
					}
					
					// Counters show the stored model values. The like and collect handlers draw
					// value+1 without changing these fields, so a rebind shows the stored counts
					// again.
					holder.mReadNum.setText(String.valueOf(classDynamic.readtimes));
					holder.mLikeNum.setText(String.valueOf(classDynamic.praisetimes));
					holder.mReviewNum.setText(String.valueOf(classDynamic.reviewtimes));
					holder.mCollectNum.setText(String.valueOf(classDynamic.collectiontimes));
						
					//视频
					
					if(classDynamic.videos == null || (!classDynamic.videos.contains("http:") && !classDynamic.videos.contains("file:") )){
						holder.mVideoLayout.setVisibility(View.GONE);
					}else{
						holder.mVideoLayout.setVisibility(View.VISIBLE);
						holder.mVideoThumbnail.setVisibility(View.VISIBLE);
						// The suffix from the last dot is swapped for ".jpg" to derive the
						// thumbnail; e.g. a value ending in "a.mp4" gives ".mp4" and a thumbnail
						// ending in "a.jpg". replace swaps every occurrence of that suffix.
						String urll=classDynamic.videos.subSequence(classDynamic.videos.lastIndexOf("."), classDynamic.videos.length()).toString();
						String imageUrl = classDynamic.videos.replace(urll,".jpg");
						// Remote videos load the derived .jpg thumbnail, while local ones hand the
						// video path itself to the image loader.
						if(classDynamic.videos.contains("http:")){
							BaseApplication.displayPictureImage(holder.mVideoThumbnail, imageUrl);
						}else{
							BaseApplication.displayPictureImage(holder.mVideoThumbnail, classDynamic.videos);
						}						
						// The URI is stored on the frame so the click handler reads the value from
						// the row's latest bind.
						holder.mVideoLayout.setTag(classDynamic.videos);
						// The thumbnail is a square one third of the width left after 92 dp of
						// padding; e.g. a 1080 px screen with 276 px of padding gives (1080 - 276)
						// / 3 = 268 px.
						int screenWidth = ScreenUtils.getScreenWidth(mContext);
						int paddingPixels = 0;
						paddingPixels = DensityUtil.dip2px(mContext, 46+46);  

						int width = (screenWidth - paddingPixels)/3;//view的宽度
						FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width,width);
						holder.mVideoThumbnail.setLayoutParams(layoutParams);
						
						holder.mVideoLayout.setOnClickListener(new View.OnClickListener() {				
							@Override
							public void onClick(View v) {
								
								ArrayList<String> pathList = new ArrayList<String>();	
								// The last path segment names the local copy under MEDIA_PATH;
								// e.g. ".../v/a.mp4" maps to MEDIA_PATH + "/a.mp4". An existing
								// file plays locally. Otherwise, with a network, the remote URI
								// plays and the download service is asked to fetch it; without a
								// network only a toast appears.
								final String videoURI = (String) v.getTag();
								String[] arr = videoURI.split("/");
								final String path = Constant.MEDIA_PATH+"/"+arr[arr.length-1];		
								Intent intent = new Intent(mContext,ReviseVideoPlayActivity.class);
								Log.e("url=======", path);
								File f = new File(path);
								if(f.exists()){
									intent.putExtra("videoURI", f.getAbsolutePath());
									mContext.startActivity(intent);
								}else if(NetWorkUtil.isNetworkAvailable(mContext)){
									intent.putExtra("videoURI", videoURI);
									mContext.startActivity(intent);									
									Intent downloadFileService = new Intent(mContext,DownloadMediaService.class);
									pathList.add(videoURI);
									downloadFileService.putExtra("pathList", pathList);
									mContext.startService(downloadFileService);
								}else{
									ToastUtil.showToast(mContext, "网络无连接");
								}
							}
						});
					}
					
					//图片
					String[] thumbImgs = new String[0];
					String[] imgs = new String[0];

					if(classDynamic.thumbImgs != null && classDynamic.imgs != null){
						thumbImgs = classDynamic.thumbImgs.split(",");
						imgs = classDynamic.imgs.split(",");
					}

					ArrayList<String> urls = new ArrayList<String>();
					ArrayList<String> thumbPhotoList = new ArrayList<String>();
					for (int i = 0; i < thumbImgs.length; i++) {
						if(thumbImgs[i].contains("http://") || thumbImgs[i].contains("file://") ){
							urls.add(imgs[i]);
							thumbPhotoList.add(thumbImgs[i]);
						}
					}
					
					if (thumbPhotoList.size() != 0)
						holder.gridView.setVisibility(View.VISIBLE);
					else
						holder.gridView.setVisibility(View.GONE);
					// The complete lists go on the grid's tags even when there are more than nine,
					// so the viewer can page through all of them while the grid draws at most
					// nine.
					holder.gridView.setTag(R.id.imglayout_tag, urls);//原图
					holder.gridView.setTag(R.id.imglayout_thumb_tag, thumbPhotoList);//缩略图
					
					int screenWidth = ScreenUtils.getScreenWidth(mContext);
					int paddingPixels = 0;
					paddingPixels = DensityUtil.dip2px(mContext, 46+46);  

					int width = (screenWidth - paddingPixels)/3;//view的宽度
					
					//最多加载9张图片
					ArrayList<String> thumbPhotoListTemp = new ArrayList<String>();
					// With more than nine thumbnails the first nine are copied; otherwise the same
					// list object is passed on.
					if (thumbPhotoList.size() > 9) {
						for (int i = 0; i < 9; i++) {
							thumbPhotoListTemp.add(thumbPhotoList.get(i));
						}
					} else {
						thumbPhotoListTemp = thumbPhotoList;
					}
					holder.gridView.setTag(R.id.width_tag, width);//图片宽度
					// A new grid adapter is built on every bind, using the scrollState current at
					// that moment.
					holder.gridView.setAdapter(new ReviseGridViewNewAdapter(mContext, thumbPhotoListTemp,width,scrollState));
							holder.gridView.setOnTouchInvalidPositionListener(new BlankGridView.OnTouchInvalidPositionListener() {
							// 返回True,则处理事件,False则传递事件
							@Override
							public boolean onTouchInvalidPosition(int motionEvent) {
								return false;
							}
						});
							holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view,
									int index, long id) {
								
								if(classDynamic.content.contains("ak://mall/") && classDynamic.type == 2){
									//商城商品分享,跳转到商城详情
									Intent intentMall = new Intent(mContext,ReviseSGoodDetailActivity.class);
									intentMall.putExtra("goodGuid", classDynamic.content.substring(classDynamic.content.lastIndexOf("/") + 1, classDynamic.content.length()));
									intentMall.putExtra("isFromMall", false);
									mContext.startActivity(intentMall);
									
									//zhuge
									ZhugeUtil.getInstance(mContext.getApplicationContext()).ZhugeBuriedPoint("进入商城", "分享商品-首页");
															
								}else{
									Intent intent = new Intent(mContext,ReviseViewPictureActivity.class);
									// The lists are read from the grid's tags, which were set on
									// the most recent bind of this row.
									intent.putStringArrayListExtra("Urls", (ArrayList<String>)parent.getTag(R.id.imglayout_tag));//原图
									intent.putStringArrayListExtra("ThumbUrls", (ArrayList<String>)parent.getTag(R.id.imglayout_thumb_tag));//缩略图
									intent.putExtra("albumGuid", classDynamic.guid);
									intent.putExtra("extra_image", index);//起始位置 
									// Types 0 and 3 add ownerGuid only for other users' posts, and
									// type 3 also adds albumType "class"; other types open with
									// type "viewNet".
									if (classDynamic.type == 0 || classDynamic.type == 3) {							
										if(!sp.getGuid().equals(classDynamic.userGuid)){
											intent.putExtra("ownerGuid", classDynamic.userGuid);
										}
										if(classDynamic.type == 3)//班级相册
											intent.putExtra("albumType", "class");							
									}else{
											intent.putExtra("type", "viewNet");	//查看网络图片 
									}
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									mContext.startActivity(intent);
								}								
								
							}
						});
	
					//评论
					holder.mReviewLayout1.setVisibility(View.GONE);
		            holder.mReviewLayout2.setVisibility(View.GONE);
					// At most the first two reviews are drawn. The separator is hidden when the
					// list is null or empty.
					if(classDynamic.reviewList!=null&&classDynamic.reviewList.size()>0){						
						holder.mReviewLine.setVisibility(View.VISIBLE);						
						MySecondReview review;
						if(classDynamic.reviewList.size()>=1){
							holder.mReviewLayout1.setVisibility(View.VISIBLE);
							holder.mReviewLayout2.setVisibility(View.GONE);
							review = classDynamic.reviewList.get(0);
							if(review.targetUserName!=null){
								// With a target, the label is userName, the two-character reply
								// word, targetUserName and a colon. The span from
								// userName.length() to +2 covers exactly that word; e.g. userName
								// "Ann" recolours indices 3 to 5.
								holder.mUserName1.setText(review.userName+"回复"+review.targetUserName+":");
								holder.mReview1.setText(ExpressionUtil.parseEmoji(mContext, review.content));
								TextViewColorUtil.setColor(holder.mUserName1, review.userName.length(), review.userName.length()+2,mContext.getResources().getColor(R.color.font_color_darkGrey));
							}else{
								holder.mUserName1.setText(review.userName+":");
								holder.mReview1.setText(ExpressionUtil.parseEmoji(mContext,  review.content));
							}
						}
						if(classDynamic.reviewList.size()>1){
							holder.mReviewLayout1.setVisibility(View.VISIBLE);
							holder.mReviewLayout2.setVisibility(View.VISIBLE);
							review = classDynamic.reviewList.get(1);
							// The second preview builds the same label but does not recolour the
							// reply word.
							if(review.targetUserName!=null){
								holder.mUserName2.setText(review.userName+"回复"+review.targetUserName+":");
								holder.mReview2.setText(ExpressionUtil.parseEmoji(mContext,  review.content));
							}else{
								holder.mUserName2.setText(review.userName+":");
								holder.mReview2.setText(ExpressionUtil.parseEmoji(mContext,  review.content));
							}
						}
					}else{					
						holder.mReviewLine.setVisibility(View.GONE);
					}				

					//点赞
					holder.mLikeLayout.setOnClickListener(getOnClickListener(position,1,classDynamic.type));
					// The like icon is stored under imageview_tag_id so both the handler and its
					// callback can swap it.
					holder.mLikeLayout.setTag(R.id.imageview_tag_id, holder.mLikeImage);
					//评论
					holder.mReviewLayout.setOnClickListener(getOnClickListener(position, 2,classDynamic.type));
					//收藏
					if (!sp.getGuid().equals(classDynamic.userGuid)) {
						holder.mCollectLayout.setBackgroundResource(R.drawable.btn_press);
						holder.mCollectLayout.setOnClickListener(getOnClickListener(position, 3,classDynamic.type));
						holder.mCollectLayout.setTag(R.id.imageview_tag_id, holder.mCollectImage);
						holder.mCollectNum.setTextColor(mContext.getResources().getColor(R.color.font_color_darkGrey));
						
						holder.mCollectImage.setImageResource(R.drawable.collect_new0);
					}else {
						holder.mCollectImage.setImageResource(R.drawable.collect_new2);
						holder.mCollectNum.setTextColor(mContext.getResources().getColor(R.color.font_color_frenchGrey));
						holder.mCollectLayout.setBackgroundResource(R.color.white);
						holder.mCollectLayout.setOnClickListener(null);
					}
					
					// The position is read from the button tag at tap time, and the endpoint is
					// chosen by type: 0 and 3 album, 1 article, 2 speak.
					holder.hide.setOnClickListener(new View.OnClickListener() {					
						@Override
						public void onClick(View v) {
							int position=(Integer)v.getTag();
							int type=list.get(position).type;
							String guid=list.get(position).guid;
							if(type==0||type==3){
								hide("ClassInfo/SetAlbumVisible/",guid,position);
								
							}else{
								if(type==1){
									hide("ClassInfo/SetArticleVisible/",guid,position);
									
								}else{
									if(type==2){
										hide("ClassInfo/SetSpeakVisible/",guid,position);
										
									}
								}
							}
							
						}
					});	
					holder.show.setOnClickListener(new View.OnClickListener() {					
						@Override
						public void onClick(View v) {
							int position=(Integer)v.getTag();
							int type=list.get(position).type;
							String guid=list.get(position).guid;
							if(type==0||type==3){
								show("ClassInfo/SetAlbumVisible/",guid,position);
								
							}else{
								if(type==1){
									show("ClassInfo/SetArticleVisible/",guid,position);
									
								}else{
									if(type==2){
										show("ClassInfo/SetSpeakVisible/",guid,position);
										
									}
								}
							}							
						}
					});	
				}	
				
				if(classDynamic.type == 7)
					holder.operateLayout.setVisibility(View.GONE);				
		}
        
		
		return convertView;
	}
	
	
	
	/**
	 * Builds the handler for one operate code: 0 reward, 1 like, 2 review, 3 collect. The network
	 * is checked when the handler is built; if it is down, a toast shows and null is returned, so
	 * the row gets no handler until it is bound again. Every handler ignores items whose guid is
	 * "-1".
	 */
	View.OnClickListener getOnClickListener(final int position, final int operate,final int type) {
		View.OnClickListener listener = null;

		if (NetWorkUtil.isNetworkAvailable(mContext)) {
			switch (operate) {
			case 0:	
				listener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(!"-1".equals(list.get(position).guid)){
							// Sends currentUserGuid/itemGuid to the endpoint chosen by type; types
							// 0 and 3 share the album reward endpoint.
							String params = sp.getGuid()+"/"+list.get(position).guid;
							
							switch (type) {
							case 0: 
								reward(v, position,"MyInfo/RewardSpaceAlbum/", params);
								break;
							case 1: 
								reward(v, position, "MsgInfo/RewardSpaceArticle/", params);
								break;
							case 2:
								reward(v, position, "MyInfo/RewardSpeak/", params);
								break;
							case 3: 
								reward(v, position, "MyInfo/RewardSpaceAlbum/", params);
								break;
							}
						}
					}
				};	
				break;
			case 1:
				
				listener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {						
						if(!"-1".equals(list.get(position).guid)){
							// Checks the network again at tap time, then draws praisetimes+1 and
							// the liked icon before the request returns. praisetimes itself is
							// never increased, so repeated taps keep showing the same +1. Type 4
							// uses the article endpoint, like type 1.
							String params = sp.getGuid()+"/"+list.get(position).guid;
							if (NetWorkUtil.isNetworkAvailable(mContext)) {
								TextView textView=null;
								textView=(TextView)v.getTag(R.id.textview_tag_id);
								textView.setText(""+(list.get(position).praisetimes+ 1));//手动改变显示数字
								ImageView imgView;
								imgView=(ImageView)v.getTag(R.id.imageview_tag_id);
								imgView.setImageResource(R.drawable.like_new3);//手动改变显示状态
								switch (type) {
								case 0: 
									like(v, position,"MyInfo/PraiseSpaceAlbum/", params);
									break;
								case 1: 
									like(v, position, "MsgInfo/PraiseSpaceArticle/", params);
									break;
								case 2:
									like(v, position, "MyInfo/PraiseSpeak/", params);
									break;
								case 3: 
									like(v, position, "MyInfo/PraiseSpaceAlbum/", params);
									break;
								case 4: 
									like(v, position, "MsgInfo/PraiseSpaceArticle/", params);
									break;
								}
							
							} else {
								ToastUtil.showToast(mContext, "网络无连接");
							}
						}
					}
				};
				break;
			case 2:														
				listener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Opens the comment or detail screen for the type, passing the item guid
						// and, for other users' posts, ownerGuid; types 0 and 3 both use the album
						// comment screen.
						if(!"-1".equals(list.get(position).guid)){
							switch (type) {
							case 0: {
								Intent intent = new Intent(mContext,
										ReviseMyAlbumsCommentActivity.class);
								intent.putExtra("albumGuid", list.get(position).guid);//用于评论提交
								if (!sp.getGuid().equals(list.get(position).userGuid)) {
									intent.putExtra("ownerGuid", list.get(position).userGuid);
								}
								mContext.startActivity(intent);
								break;
							}							
							case 1: {
								Intent intent = new Intent(mContext,
										ReviseMyDiaryDetailActivity.class);
								intent.putExtra("diaryGuid", list.get(position).guid);
								if (!sp.getGuid().equals(list.get(position).userGuid)) {
									intent.putExtra("ownerGuid", list.get(position).userGuid);
								}
								mContext.startActivity(intent);
								break;
							}
							case 2: {
								Intent intent = new Intent(mContext,
										ReviseMySpeakDetailActivity.class);
								intent.putExtra("speakGuid", list.get(position).guid);
								if (!sp.getGuid().equals(list.get(position).userGuid)) {
									intent.putExtra("ownerGuid", list.get(position).userGuid);
								}
								mContext.startActivity(intent);

								break;
							}
							case 3: {
								Intent intent = new Intent(mContext,
										ReviseMyAlbumsCommentActivity.class);
								intent.putExtra("albumGuid", list.get(position).guid);
								if (!sp.getGuid().equals(list.get(position).userGuid)) {
									intent.putExtra("ownerGuid", list.get(position).userGuid);
								}
								mContext.startActivity(intent);
								break;
							}	
							}
						}
					}
				};
				break;
			case 3:
				
				listener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(!"-1".equals(list.get(position).guid)){
							// The parameters are currentUserGuid/itemGuid/ plus a code chosen
							// below by type: 0 and 3 add 2, 1 adds 0, 2 adds 1, e.g. "u/g/1" for a
							// type-2 item. The count and icon change before the request is sent.
							String params = sp.getGuid()+"/"+list.get(position).guid+"/";
							if (NetWorkUtil.isNetworkAvailable(mContext)) {								
								TextView textView=null;
								textView=(TextView)v.getTag(R.id.textview_tag_id);
								textView.setText(""+(list.get(position).collectiontimes+ 1));//手动改变显示数字
								ImageView imgView;
								imgView=(ImageView)v.getTag(R.id.imageview_tag_id);
								imgView.setImageResource(R.drawable.collect_new1);//手动改变显示状态
								switch (type) {
								case 0: 
									params=params+"2";
									collect(v, position, params);
									break;
								case 1: 
									params=params+"0";
									collect(v, position, params);
									break;
								case 2:
									params=params+"1";
									collect(v, position, params);
									break;
								case 3: 
									params=params+"2";
									collect(v, position, params);
									break;
								}			
									} else {
										ToastUtil.showToast(mContext, "网络无连接");
									}
								
						}
					}
				};
				break;
			}
		} else {
			ToastUtil.showToast(mContext, "网络无连接");
		}
		return listener;
	}

		
	/**
	 * 打赏请求，成功后更新显示的打赏数
	 */
		private void reward(final View v, final int position,final String interface_name, final String params) {
		Log.i(TAG, "===parms=" + params);
		NetAPIManager.requestReturnStrGet(mContext, interface_name, params,
				new DataCallBack() {				
					@Override
					public void processData(int resultCode, String tag,
							Object result) {
						// Needs a resultCode of 1 and a non-null body; any other outcome shows the
						// failure toast.
						if (resultCode == 1) {
							if (result != null) {
								// The body is parsed as JSON twice, once for code and once for
								// points; a code other than 1, 0 or -1 shows nothing.
								int code = JSON.parseObject(((String) result))
										.getIntValue("code");
								int points = JSON.parseObject(((String) result))
										.getIntValue("points");
								switch (code) {
								case 1:// 打赏成功
									ToastUtil.showToast(mContext, "打赏成功, 您挥霍了10积分");
									TextView textView = null;
									// Uses the view's plain tag, strips parentheses and adds one;
									// e.g. "(12)" becomes "13".
									textView = (TextView) v.getTag();
									String content = textView.getText().toString()
											.replace("(", "").replace(")", "").trim();
									int rewardTimes = Integer.parseInt(content);
									textView.setText(String.valueOf(rewardTimes + 1));
									
									break;
								case 0:// 打赏失败
									ToastUtil.showToast(mContext, "打赏失败");

									break;
								case -1:// 积分不足						
									ToastUtil
											.showToast(mContext, "积分不足," + "仅剩" + points + "积分");
									break;
								}
							} else {
								ToastUtil.showToast(mContext, "打赏失败");
							}
						} else {
							ToastUtil.showToast(mContext, "打赏失败");
						}
					}
				});

	}

	/**
	 * 点赞请求，成功后更新点赞数和图标
	 */
	private void like(final View v, final int position,final String interface_name,final String params) {	
		Log.i(TAG, "===parms=" + params);
		NetAPIManager.requestReturnStrGet(mContext, interface_name, params,
				new DataCallBack() {						
					@Override
					public void processData(int resultCode, String tag,
							Object result) {
						// The body must be a bare integer: 1 redraws praisetimes+1 and the liked
						// icon already drawn at tap time, 0 reports failure, and -1 reports an
						// earlier like.
						if (resultCode == 1) {
							if (result != null) {
								int code = Integer.parseInt(((String) result));
								switch (code) {
								case 1:// 点赞成功
									ToastUtil.showToast(mContext, "点赞成功");
									TextView textView = null;
									textView = (TextView) v.getTag(R.id.textview_tag_id);
									textView.setText(""+(list.get(position).praisetimes+1));// 手动显示
									ImageView imgView;
									imgView = (ImageView) v.getTag(R.id.imageview_tag_id);
									imgView.setImageResource(R.drawable.like_new3);
									break;
								case 0:// 点赞失败
									ToastUtil.showToast(mContext, "点赞失败");
									break;
								case -1:// 已点赞，再次点赞
									ToastUtil.showToast(mContext, "已点赞");
									break;
								}
							} else {
								ToastUtil.showToast(mContext, "点赞失败");
							}
						} else {
								ToastUtil.showToast(mContext, "点赞失败");
						}
					}
				});

	}

	/**
	 * 收藏请求，成功后更新收藏数和图标
	 */
	private void collect(final View v, final int position,final String params) {
		NetAPIManager.requestReturnStrGet(mContext, "MsgInfo/AddCollection/", params,
				new DataCallBack() {					
					@Override
					public void processData(int resultCode, String tag,
							Object result) {
						// Same integer reply as like, but only a resultCode of 1 with a body leads
						// to any toast.
						if (resultCode == 1) {
							if (result != null) {
								int code = Integer.parseInt((String) result);
								switch (code) {
								case 1:// 收藏成功
									ToastUtil.showToast(mContext, "收藏成功");
									TextView textView = null;
									textView = (TextView) v.getTag(R.id.textview_tag_id);
									textView.setText(""+(list.get(position).collectiontimes+1));
									ImageView imgView;
									imgView = (ImageView) v.getTag(R.id.imageview_tag_id);
									imgView.setImageResource(R.drawable.collect_new1);
									break;
								case 0:// 收藏失败
									ToastUtil.showToast(mContext, "收藏失败");
									break;
								case -1:
									ToastUtil.showToast(mContext, "已收藏");
									break;
								}
							}
						}
					}
				});

	}
	/**
	 * Sends guid/0 to the chosen visibility endpoint. When the reply text contains "true", the
	 * item captured before the request is removed as an object rather than by index, and the list
	 * is redrawn.
	 */
	private void hide(String interfaceName,String guid,final int position){
		final ClassDynamic item = list.get(position);
		NetAPIManager.requestReturnStrGet(mContext, interfaceName, guid+"/0",
				new DataCallBack() {
			
			@Override
			public void processData(int resultCode, String tag,
					Object result) {
				if (resultCode == 1) {
					if (result != null) {
						if (((String) result).contains("true")) {
							ToastUtil.showToast(mContext, "隐藏成功");		
						    list.remove(item);
						    notifyDataSetChanged();
						} else {
							ToastUtil.showToast(mContext, "隐藏失败");
						}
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
	 * Mirrors hide but sends guid/1; on a reply containing "true" the item is likewise removed
	 * from this list and the list redrawn.
	 */
	private void show(String interfaceName,String guid,final int position){
		final ClassDynamic item = list.get(position);
		NetAPIManager.requestReturnStrGet(mContext, interfaceName, guid+"/1",
				new DataCallBack() {
			
			@Override
			public void processData(int resultCode, String tag,
					Object result) {
				if (resultCode == 1) {
					if (result != null) {
						// Any reply that merely contains the text "true" counts as success;
						// everything else shows the failure toast.
						if (((String) result).contains("true")) {
							ToastUtil.showToast(mContext, "显示成功");		
							 list.remove(item);
							    notifyDataSetChanged();
						} else {
							ToastUtil.showToast(mContext, "显示失败");
						}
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
