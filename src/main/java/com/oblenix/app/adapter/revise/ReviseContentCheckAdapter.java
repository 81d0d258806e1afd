/*
 * Binds a list of items awaiting moderation to rows of one shared layout, in one of two modes
 * fixed at construction: posts with title, text, video and pictures, or SMS messages that may also
 * carry a voice clip. getView fills a recycled ViewHolder, hides the parts an item lacks, and
 * wires taps to open the author's space, the video player, the picture viewer or audio playback.
 * The approve and reject buttons call server endpoints. On a successful reply the item is removed
 * from the backing list by reference and the list is redrawn. checkState, set by the caller,
 * decides which buttons appear and whether keywords from setKeylist are highlighted in red.
 */
package com.oblenix.app.adapter.revise;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.activity.revise.ReviseOtherPersonSpaceActivity;
import com.oblenix.app.activity.revise.ReviseVideoPlayActivity;
import com.oblenix.app.activity.revise.ReviseViewPictureActivity;
import com.oblenix.app.model.revise.CheckSms;
import com.oblenix.app.model.revise.ContentCheck;
import com.oblenix.app.model.revise.KeyWord;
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
import com.oblenix.app.util.revise.BlankGridView.OnTouchInvalidPositionListener;
import com.oblenix.app.util.revise.DensityUtil;
import com.oblenix.app.util.revise.ExpressionUtil;
import com.oblenix.app.util.revise.VoiceAnimUtil;
import com.oblenix.app.view.CircularImage;
import com.oblenix.app.view.RoundCornerImage;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Rows are read from list or listSms depending on isCheckSms; each constructor sets only the list
 * for its own mode, so the other one stays null.
 */
public class ReviseContentCheckAdapter extends BaseAdapter {
	List<ContentCheck> list; 
	List<CheckSms> listSms;
	/**
	 * Starts as an empty list so the highlighting loops do nothing until setKeylist supplies
	 * words.
	 */
	List<KeyWord> keylist= new ArrayList<KeyWord>();
	private LayoutInflater layoutInflater;
	private Context mContext;
	protected SharePreferenceUtil sp = null;
	String TAG="ReviseContentCheckAdapter";
	/**
	 * 0 shows both the approve and reject buttons, 1 shows only approve and turns on keyword
	 * highlighting, and any other value shows only reject.
	 */
	private int checkState=0;
	private int type=0;
	/**
	 * Fixed by whichever constructor is used; getCount, getItem and getView all branch on it.
	 */
	boolean isCheckSms = false;
	/**
	 * Supplied by the caller through the SMS constructor and reused for every voice clip, so
	 * starting one clip stops the one already playing.
	 */
	private MediaPlayer mediaPlayer;//音乐播放器
	/**
	 * Created lazily when the first clip is prepared, then kept for the same player.
	 */
	private VoiceAnimUtil voiceAnimUtil;
	
	/**
	 * Content-review mode: isCheckSms stays false and no MediaPlayer is set, so voice playback is
	 * never reached.
	 */
	public ReviseContentCheckAdapter(Context mContext, List<ContentCheck> list) {
		this.mContext = mContext;
		this.list = list;
		// User data from the saveUser file; its guid is later compared with an album owner's guid.
		sp = new SharePreferenceUtil(mContext,"saveUser");
		layoutInflater = LayoutInflater.from(mContext);
	}
	
	/**
	 * SMS-review mode when iCheckSms is true; the player passed here is the one every voice clip
	 * plays on.
	 */
	public ReviseContentCheckAdapter(Context mContext, List<CheckSms> listSms, MediaPlayer mediaPlayer,boolean iCheckSms) {
		this.isCheckSms = iCheckSms;
		this.mContext = mContext;
		this.listSms = listSms;
		this.mediaPlayer = mediaPlayer;
		sp = new SharePreferenceUtil(mContext,"saveUser");
		layoutInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return isCheckSms?listSms.size():list.size();
	}

	@Override
	public Object getItem(int position) {
		return isCheckSms?listSms.get(position):list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row index doubles as the id, so ids shift when an item is removed.
		return position;
	}
	
	/**
	 * Takes effect on the next getView only; rows already on screen keep their buttons until the
	 * caller calls notifyDataSetChanged.
	 */
	public void setCheckState(int checkState){
		this.checkState = checkState;
	}
	
	public void setType(int type){
		this.type = type;
	}
	
	/**
	 * Words highlighted in red when checkState is 1; the list is read again on each bind.
	 */
	public void setKeylist(List<KeyWord> keylist){
		this.keylist = keylist;
	}

	/**
	 * Inflates a row only when no recycled view is given, otherwise reuses the holder kept in its
	 * tag. Because rows are recycled, each branch sets every view's visibility and listeners again
	 * rather than relying on layout defaults; skipping one would carry state from a previous item
	 * into this row.
	 */
	@SuppressLint("ResourceAsColor") @Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.list_item_of_content_check_new, parent, false);
			holder = new ViewHolder();
			holder.mHeadpic = (CircularImage) convertView.findViewById(R.id.headpic);
			holder.clsName = (TextView) convertView.findViewById(R.id.clsName);
			holder.mName = (TextView) convertView.findViewById(R.id.name);
			holder.mCreateTime = (TextView) convertView.findViewById(R.id.createTime);
			holder.mContent = (TextView) convertView.findViewById(R.id.content);
			holder.mContentTitle = (TextView) convertView.findViewById(R.id.contentTitle);
			
			holder.mVideoLayout = (FrameLayout) convertView.findViewById(R.id.videoLayout);
			holder.mVideoThumbnail = (RoundCornerImage) convertView.findViewById(R.id.videoThumbnail);
			
			holder.gridView = (BlankGridView) convertView.findViewById(R.id.gridView);
			
			holder.defaultPic = (ImageView) convertView.findViewById(R.id.defaultPic);
			holder.noLayout = (LinearLayout) convertView.findViewById(R.id.noLayout);
			holder.yesLayout = (LinearLayout) convertView.findViewById(R.id.yesLayout);
			holder.no = (LinearLayout) convertView.findViewById(R.id.no);
			holder.yes = (LinearLayout) convertView.findViewById(R.id.yes);
			
			holder.mVoiceLayout = (LinearLayout) convertView.findViewById(R.id.voiceLayout);
			holder.mVoiceImage = (ImageView) convertView.findViewById(R.id.voiceImage);
			// Storing the holder lets the else branch fetch it without repeating the findViewById
			// calls.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if(!isCheckSms){
		//图文审核
			final ContentCheck contentCheck = list.get(position);
			holder.mContent.setMaxLines(3);
			// Voice clips exist only in SMS mode, so the voice area is hidden for posts.
			holder.mVoiceLayout.setVisibility(View.GONE);
			holder.mVideoLayout.setVisibility(View.VISIBLE);
			holder.mHeadpic.setEnabled(true);
			holder.defaultPic.setVisibility(View.GONE);
			BaseApplication.displayCircleImage(holder.mHeadpic, contentCheck.headImg);

			holder.mHeadpic.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, ReviseOtherPersonSpaceActivity.class);
					intent.putExtra("userGuid", contentCheck.userGuid);
					intent.putExtra("userName", contentCheck.userName);
					intent.putExtra("headUrl", contentCheck.headImg);
					mContext.startActivity(intent);
				}
			});
			holder.mCreateTime.setText(DateFormatUtil.parseDate(contentCheck.updatetimeStr));
			holder.clsName.setText(contentCheck.className);
			holder.mName.setText(contentCheck.userName);
			if (!TextUtils.isEmpty(contentCheck.title)) {
				holder.mContentTitle.setVisibility(View.VISIBLE);
				// Only the first occurrence of each keyword is coloured, since indexOf returns the
				// first match; for title "ab ab" and key "ab" one span covers indexes 0 to 2.
				if(checkState==1){
					SpannableString ss = new SpannableString(contentCheck.title);
		            ForegroundColorSpan colorSpan =null;
		            for(int i= 0;i<keylist.size();i++){
		            	String key=keylist.get(i).keyword;
			            if(contentCheck.title.contains(key)){
			            	colorSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.Red));
			            	ss.setSpan(colorSpan, contentCheck.title.indexOf(key), contentCheck.title.indexOf(key)+key.length(),
			            		Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
			            }
		            }
		         
		            holder.mContentTitle.setText(ss);
				}else {
					holder.mContentTitle.setText(contentCheck.title);
				}
			} else {
				holder.mContentTitle.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(contentCheck.content)) {
				holder.mContent.setVisibility(View.VISIBLE);
				// Every ".gif" substring becomes ".png" before emoji parsing, so a reference such
				// as x.gif reaches parseEmoji as x.png.
				String strReplace = contentCheck.content.replace(".gif", ".png");
				// A repost whose text starts with one of the four prefixes and contains one of the
				// three share links is cut just before the link, so text "转载文章 note" followed by a
				// share link keeps only "转载文章 note ".
				if((strReplace.startsWith("转载说说") || strReplace.startsWith("转载文章") || strReplace.startsWith("转载:日志") || strReplace.startsWith("转载日志")) && (strReplace.contains("http://www.app-share.example/App4/share/speak.aspx?guid=")
						|| strReplace.contains("http://www.app-share.example/App4/share/artic.aspx?guid=")
						|| strReplace.contains("http://www.app-share.example/App4/share/news.aspx?guid="))){
					// The link kinds are tested in the order written and the first one found sets
					// the cut point, even if another kind appears earlier in the text.
					int index = 0;
					if(strReplace.contains("http://www.app-share.example/App4/share/speak.aspx?guid=")){
						index = strReplace.indexOf("http://www.app-share.example/App4/share/speak.aspx?guid=");
					}else if(strReplace.contains("http://www.app-share.example/App4/share/artic.aspx?guid=")){
						index = strReplace.indexOf("http://www.app-share.example/App4/share/artic.aspx?guid=");
					}else if(strReplace.contains("http://www.app-share.example/App4/share/news.aspx?guid=")){
						index = strReplace.indexOf("http://www.app-share.example/App4/share/news.aspx?guid=");
					}
					strReplace = strReplace.substring(0, index);
				}
				// Anything from the first mall marker onward is dropped too; this runs after the
				// repost cut, so both can apply to one text.
				if(strReplace.contains("ak://mall/")){
					strReplace = strReplace.substring(0, strReplace.indexOf("ak://mall/"));
				}
				if(checkState==1){
					// Highlighting works as it does for the title: each keyword's first occurrence
					// gets a red span added on top of the emoji spans.
					SpannableString ss = ExpressionUtil.parseEmoji(mContext, strReplace);
				    ForegroundColorSpan colorSpan =null;
			        for(int i= 0;i<keylist.size();i++){
		            	String key=keylist.get(i).keyword;
		            	if(strReplace.contains(key)){
			            	 colorSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.Red));
			            	 ss.setSpan(colorSpan, strReplace.indexOf(key), strReplace.indexOf(key)+key.length(),
			            		Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
		            	}
			        }
				   holder.mContent.setText(ss);
					
				}else {
					holder.mContent.setText(ExpressionUtil.parseEmoji(mContext, strReplace));
				}
			} else {
				holder.mContent.setVisibility(View.GONE);
			}
			if(checkState==0){
				holder.noLayout.setVisibility(View.VISIBLE);
				holder.yesLayout.setVisibility(View.VISIBLE);
			}else if(checkState==1){
				holder.yesLayout.setVisibility(View.VISIBLE);
				holder.noLayout.setVisibility(View.GONE);
			}else {
				holder.yesLayout.setVisibility(View.GONE);
				holder.noLayout.setVisibility(View.VISIBLE);
			}
			// Listeners capture this row's position at bind time; the size guard stops a tap on an
			// index past the end of the shrunken list from reaching list.get.
			holder.no.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(list.size()>position){
						// 0 rejects and 1 approves; the value is sent to the server as the state.
						updateContentState(0, position);
					}
				
				}
			});
			holder.yes.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(list.size()>position){
					     updateContentState(1, position);
					}
				}
			});
			
			// A video is shown only when its string carries an http: or file: scheme; otherwise
			// the frame is hidden so a recycled row does not keep an old thumbnail.
			if ((contentCheck.videos != null) && (contentCheck.videos.contains("http:")||contentCheck.videos.contains("file:"))) {

				holder.mVideoLayout.setVisibility(View.VISIBLE);
				// The extension is everything from the last dot, and replace swaps every
				// occurrence of it for .jpg, so a remote path ending a.mp4 yields a thumbnail path
				// ending a.jpg. The value must contain a dot for subSequence to get a valid start
				// index.
				String end=contentCheck.videos
						.subSequence(contentCheck.videos.lastIndexOf("."), contentCheck.videos.length()).toString(); 	 
				String videoImage=contentCheck.videos.replace(end, ".jpg");	
				// Local files are given to the image loader as the video path itself rather than
				// as a .jpg sibling.
				if(contentCheck.videos.contains("http:")){
					BaseApplication.displayPictureImage(holder.mVideoThumbnail, videoImage);
				}else{
					BaseApplication.displayPictureImage(holder.mVideoThumbnail, contentCheck.videos);
				}
				// The tag carries the URI to the click listener, which reads it from the view.
				holder.mVideoLayout.setTag(contentCheck.videos);
				int screenWidth = ScreenUtils.getScreenWidth(mContext);
				// Thumbnail side is a third of the screen width left after 142dp of margins; on a
				// 1080px screen where 142dp comes to 426px this gives (1080 - 426) / 3 = 218px,
				// square.
				int width = (screenWidth - DensityUtil.dip2px(mContext, 90f + 52f)) / 3;
				LayoutParams layoutParams = new android.widget.FrameLayout.LayoutParams(width, width);
				holder.mVideoThumbnail.setLayoutParams(layoutParams);
				holder.mVideoLayout.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						ArrayList<String> pathList = new ArrayList<String>();
						String videoURI = (String) v.getTag();
						String[] arr = videoURI.split("/");
						// A cached copy is looked for under MEDIA_PATH by the URI's last path
						// segment, so two videos with the same file name share one cache entry.
						String path = Constant.MEDIA_PATH+"/" + arr[arr.length - 1];
						
						Intent intent = new Intent(mContext, ReviseVideoPlayActivity.class);
						File file=new File(path);
						// Plays the cached file if present; otherwise, with a network, streams the
						// remote URI and at the same time asks DownloadMediaService to fetch it,
						// and with no network only a toast is shown.
						if(file.exists()){
							intent.putExtra("videoURI", file.getAbsolutePath());
							mContext.startActivity(intent);
						}else{
							if (NetWorkUtil.isNetworkAvailable(mContext)) {
								intent.putExtra("videoURI", videoURI);
								mContext.startActivity(intent);
								Intent downloadFileService = new Intent(mContext,DownloadMediaService.class);
								pathList.add(videoURI);
								// The service receives a one-element list holding the remote URI.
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
			
			String[] thumbImgs = new String[0];
			String[] imgs = new String[0];
			// Thumbnails and full images are paired by index, so both strings are required, and
			// imgs must have at least as many comma-separated entries as thumbImgs.
			if (contentCheck.thumbImgs != null && contentCheck.imgs != null) {
				thumbImgs = contentCheck.thumbImgs.split(",");
				imgs = contentCheck.imgs.split(",");
			}
			ArrayList<String> urls = new ArrayList<String>();
			ArrayList<String> thumbPhotoList = new ArrayList<String>();
			for (int i = 0; i < thumbImgs.length; i++) {
				if (thumbImgs[i].contains("http://") || thumbImgs[i].contains("file://")) {
					urls.add(imgs[i]);
					thumbPhotoList.add(thumbImgs[i]);
				}
			}
			if(thumbPhotoList.size()!=0){
				holder.gridView.setVisibility(View.VISIBLE);
			}else {
				holder.gridView.setVisibility(View.GONE);
			}
			// The full lists go into tags so the item click listener, which receives the grid as
			// its parent, can pass every picture to the viewer, not only the ones shown.
			holder.gridView.setTag(R.id.imglayout_tag, urls);
			holder.gridView.setTag(R.id.imglayout_thumb_tag, thumbPhotoList);
			
			int screenWidth = ScreenUtils.getScreenWidth(mContext);
			int width = (screenWidth - DensityUtil.dip2px(mContext, 90f + 52f)) / 3;
			ArrayList<String> thumbPhotoListTemp = new ArrayList<String>();
			// The grid shows at most nine thumbnails: 12 kept pictures show 9, the viewer still
			// gets all 12, and a tapped index from 0 to 8 points at the same picture in both
			// lists.
			if(thumbPhotoList.size()>9){
				for(int i= 0;i<9;i++){
					thumbPhotoListTemp.add(thumbPhotoList.get(i));
				}
			}else {
				thumbPhotoListTemp = thumbPhotoList;
			}
			holder.gridView.setAdapter(new ReviseGridViewAdapter(mContext, thumbPhotoListTemp, width));
			holder.gridView.setOnTouchInvalidPositionListener(new OnTouchInvalidPositionListener() {

				@Override
				public boolean onTouchInvalidPosition(int motionEvent) {
					// the touch is not consumed
					return false;
				}
			});

			holder.gridView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					Intent intent = new Intent(mContext, ReviseViewPictureActivity.class);
					intent.putStringArrayListExtra("Urls", (ArrayList<String>) arg0.getTag(R.id.imglayout_tag));
					intent.putStringArrayListExtra("ThumbUrls",(ArrayList<String>) arg0.getTag(R.id.imglayout_thumb_tag));
					intent.putExtra("extra_image", arg2);
					// Types 6 and 7 open the viewer as an album. The post's guid is the album id,
					// ownerGuid is added only when the author is not the logged-in user stored in
					// sp, and type 6 is also marked as a class album. All other types use plain
					// network viewing.
					if((contentCheck.type == 6 || contentCheck.type==7)){
						intent.putExtra("albumGuid", contentCheck.guid);
						if(!sp.getGuid().equals(contentCheck.userGuid)){
							intent.putExtra("ownerGuid", contentCheck.userGuid);
						}
						if(contentCheck.type == 6){
							intent.putExtra("albumType", "class");
						}
					}else{
						intent.putExtra("type", "viewNet");
					}
					// NEW_TASK lets startActivity work even when mContext is not an Activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
				}
			});
		}else{
			//短信审核
			final CheckSms checkSms = listSms.get(position);
			holder.mContent.setMaxLines(3);
			holder.mVideoLayout.setVisibility(View.VISIBLE);
			holder.mHeadpic.setEnabled(true);
			holder.defaultPic.setVisibility(View.GONE);
			BaseApplication.displayCircleImage(holder.mHeadpic, checkSms.headImg);

			holder.mHeadpic.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, ReviseOtherPersonSpaceActivity.class);
					intent.putExtra("userGuid", checkSms.sendUserGuid);
					intent.putExtra("userName", checkSms.sendUserName);
					intent.putExtra("headUrl", checkSms.headImg);
					mContext.startActivity(intent);
				}
			});
			holder.mCreateTime.setText(DateFormatUtil.parseDate(checkSms.createTimeStr));
			// SMS rows reuse the post layout: the class field shows the department name, and no
			// title or keyword highlighting is used.
			holder.clsName.setText(checkSms.clsDepName);
			holder.mName.setText(checkSms.sendUserName);
			holder.mContentTitle.setVisibility(View.GONE);
			if (!TextUtils.isEmpty(checkSms.contentS)) {
				holder.mContent.setVisibility(View.VISIBLE);
				String strReplace = checkSms.contentS.replace(".gif", ".png");
				holder.mContent.setText(ExpressionUtil.parseEmoji(mContext, strReplace));
			} else {
				holder.mContent.setVisibility(View.GONE);
			}
			if(checkState==0){
				holder.noLayout.setVisibility(View.VISIBLE);
				holder.yesLayout.setVisibility(View.VISIBLE);
			}else if(checkState==1){
				holder.yesLayout.setVisibility(View.VISIBLE);
				holder.noLayout.setVisibility(View.GONE);
			}else {
				holder.yesLayout.setVisibility(View.GONE);
				holder.noLayout.setVisibility(View.VISIBLE);
			}
			// Reject deletes the message on the server; approve sends it through the school SMS
			// check endpoint.
			holder.no.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					deleteMsg(position);
				}
			});
			holder.yes.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					updateMsg(position);
				}
			});
			
			if ((checkSms.videos != null) && (checkSms.videos.contains("http:")||checkSms.videos.contains("file:"))) {
				holder.mVideoLayout.setVisibility(View.VISIBLE);
				String end=checkSms.videos
						.subSequence(checkSms.videos.lastIndexOf("."), checkSms.videos.length()).toString(); 	 
				String videoImage=checkSms.videos.replace(end, ".jpg");	
				if(checkSms.videos.contains("http:")){
					BaseApplication.displayPictureImage(holder.mVideoThumbnail, videoImage);
				}else{
					BaseApplication.displayPictureImage(holder.mVideoThumbnail, checkSms.videos);
				}
				holder.mVideoLayout.setTag(checkSms.videos);
				int screenWidth = ScreenUtils.getScreenWidth(mContext);
				// SMS rows subtract 92dp of margins instead of 142dp, so thumbnails are wider;
				// where 92dp comes to 276px on a 1080px screen, (1080 - 276) / 3 = 268px.
				int width = (screenWidth - DensityUtil.dip2px(mContext, 41f + 51f)) / 3;
				LayoutParams layoutParams = new android.widget.FrameLayout.LayoutParams(width, width);
				holder.mVideoThumbnail.setLayoutParams(layoutParams);
				holder.mVideoLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						ArrayList<String> pathList = new ArrayList<String>();
						String videoURI = (String) v.getTag();
						String[] arr = videoURI.split("/");
						String path = Constant.MEDIA_PATH+"/" + arr[arr.length - 1];
						System.out.println("视频================"+path);
						Intent intent = new Intent(mContext, ReviseVideoPlayActivity.class);
						File file=new File(path);
						if(file.exists()){
							intent.putExtra("videoURI", file.getAbsolutePath());
							mContext.startActivity(intent);
						}else{
							if (NetWorkUtil.isNetworkAvailable(mContext)) {
								intent.putExtra("videoURI", videoURI);
								mContext.startActivity(intent);
								Intent downloadFileService = new Intent(mContext,DownloadMediaService.class);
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
			
			String[] thumbImgs = new String[0];
			String[] imgs = new String[0];
			if (checkSms.thumbImgs != null && checkSms.imgs != null) {
				thumbImgs = checkSms.thumbImgs.split(",");
				imgs = checkSms.imgs.split(",");
			}
			ArrayList<String> urls = new ArrayList<String>();
			ArrayList<String> thumbPhotoList = new ArrayList<String>();
			for (int i = 0; i < thumbImgs.length; i++) {
				if (thumbImgs[i].contains("http://") || thumbImgs[i].contains("file://")) {
					urls.add(imgs[i]);
					thumbPhotoList.add(thumbImgs[i]);
				}
			}
			if(thumbPhotoList.size()!=0){
				holder.gridView.setVisibility(View.VISIBLE);
			}else {
				holder.gridView.setVisibility(View.GONE);
			}
			holder.gridView.setTag(R.id.imglayout_tag, urls);
			holder.gridView.setTag(R.id.imglayout_thumb_tag, thumbPhotoList);
			int screenWidth = ScreenUtils.getScreenWidth(mContext);
			int width = (screenWidth - DensityUtil.dip2px(mContext, 41f + 51f)) / 3;
			ArrayList<String> thumbPhotoListTemp = new ArrayList<String>();
			if(thumbPhotoList.size()>9){
				for(int i= 0;i<9;i++){
					thumbPhotoListTemp.add(thumbPhotoList.get(i));
				}
			}else {
				thumbPhotoListTemp = thumbPhotoList;
			}
			holder.gridView.setAdapter(new ReviseGridViewAdapter(mContext, thumbPhotoListTemp, width));
			holder.gridView.setOnTouchInvalidPositionListener(new OnTouchInvalidPositionListener() {
				@Override
				public boolean onTouchInvalidPosition(int motionEvent) {
					// the touch is not consumed
					return false;
				}
			});
			holder.gridView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					Intent intent = new Intent(mContext, ReviseViewPictureActivity.class);
					intent.putStringArrayListExtra("Urls", (ArrayList<String>) arg0.getTag(R.id.imglayout_tag));
					intent.putStringArrayListExtra("ThumbUrls",(ArrayList<String>) arg0.getTag(R.id.imglayout_thumb_tag));
					intent.putExtra("extra_image", arg2);
					intent.putExtra("type", "viewNet");
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
				}
			});
			// The layout is hidden for messages without a clip so a recycled row does not show a
			// stale voice button.
			if (!TextUtils.isEmpty(checkSms.voices)) {
				holder.mVoiceLayout.setVisibility(View.VISIBLE);
				holder.mVoiceImage.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Tapping toggles playback: a clip already playing is stopped. Otherwise
						// playback starts from the cached file under MEDIA_PATH, found by the last
						// path segment, if it exists, and from the remote voices URI when a
						// network is available.
						String[] arr = checkSms.voices.split("/");
						String path = Constant.MEDIA_PATH + "/" + arr[arr.length - 1];
						File file = new File(path);
						if (file.exists()) {
							if (mediaPlayer != null && mediaPlayer.isPlaying()) {
								mediaPlayer.stop();
							} else {
								playMusic(path, (ImageView) v);
							}
						} else {
							if (mediaPlayer.isPlaying()) {
								mediaPlayer.stop();
							} else {
								if (NetWorkUtil.isNetworkAvailable(mContext)) {// 判断网络连接
									playMusic(checkSms.voices, (ImageView) v);
								} else {
									ToastUtil.showToast(mContext, "网络无连接");
								}
							}
						}
					}
				});
			} else {
				holder.mVoiceLayout.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	
	/**
	 * Builds a holder with the same lookups getView does on inflation and stores it as the view's
	 * tag.
	 */
	private void setViewHolder(View convertView) {
		ViewHolder holder = new ViewHolder();
		holder.mHeadpic = (CircularImage) convertView.findViewById(R.id.headpic);
		holder.clsName = (TextView) convertView.findViewById(R.id.clsName);
		holder.mName = (TextView) convertView.findViewById(R.id.name);
		holder.mCreateTime = (TextView) convertView.findViewById(R.id.createTime);
		holder.mContent = (TextView) convertView.findViewById(R.id.content);
		holder.mContentTitle = (TextView) convertView.findViewById(R.id.contentTitle);
		
		holder.mVideoLayout = (FrameLayout) convertView.findViewById(R.id.videoLayout);
		holder.mVideoThumbnail = (RoundCornerImage) convertView.findViewById(R.id.videoThumbnail);
		
		holder.gridView = (BlankGridView) convertView.findViewById(R.id.gridView);
		
		holder.defaultPic = (ImageView) convertView.findViewById(R.id.defaultPic);
		holder.noLayout = (LinearLayout) convertView.findViewById(R.id.noLayout);
		holder.yesLayout = (LinearLayout) convertView.findViewById(R.id.yesLayout);
		holder.no = (LinearLayout) convertView.findViewById(R.id.no);
		holder.yes = (LinearLayout) convertView.findViewById(R.id.yes);
		
		holder.mVoiceLayout = (LinearLayout) convertView.findViewById(R.id.voiceLayout);
		holder.mVoiceImage = (ImageView) convertView.findViewById(R.id.voiceImage);
		convertView.setTag(holder);
	}
	
	/**
	 * Caches a row's child views so recycled rows skip findViewById; one holder is stored as each
	 * row's tag.
	 */
	static class ViewHolder {
		CircularImage mHeadpic;
		TextView clsName;
		TextView mName;
		TextView mCreateTime;
		TextView mContent;
		TextView mContentTitle;
		ImageView defaultPic;
		boolean needInflate;
		BlankGridView gridView;
		FrameLayout mVideoLayout;
		RoundCornerImage mVideoThumbnail;
		LinearLayout noLayout;
		LinearLayout yesLayout;
		LinearLayout no;
		LinearLayout yes;
		LinearLayout mVoiceLayout;
		ImageView mVoiceImage;
	}

	
	// 图文审核
	private void updateContentState(final int state,final int position){
		// The item is captured before the request so the reply can still refer to it after the
		// list has changed.
		final ContentCheck item = list.get(position);
		// The server gets the state, the item's guid as text and its numeric type, all as strings,
		// posted without caching.
		HashMap<String,String> hashMap = new HashMap<String,String>();
		hashMap.put("state", state+"");
		hashMap.put("text", list.get(position).guid);
		hashMap.put("type",list.get(position).type+"");
		NetAPIManager.requestReturnStrPostNoCache(mContext,"AuditContent/SetAuditContent",hashMap, new DataCallBack() {
			public void processData(int code, String tag, Object obj) {
				// Only code 1 with a body that is exactly the string true counts as success; any
				// other body shows an audit-failed toast, and a code other than 1 shows nothing.
				if (code == 1 && obj != null) {
					if(((String)obj).equals("true")){
						if(state==1){
							ToastUtils.show(mContext, "审核通过");
						}else {
							ToastUtils.show(mContext, "审核不通过");
						}
						// Removal is by reference, so the reviewed item is removed wherever it
						// sits when the reply arrives. The catch keeps a failure from crashing
						// the callback.
						try {
							list.remove(item);
							// Posting refresh_content_check lets EventBus subscribers elsewhere
							// update after each successful review.
							EventBus.getDefault().post("refresh_content_check");
							notifyDataSetChanged();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else {
						ToastUtils.show(mContext, "审核失败");
					}
				}
			}
		});
	}
	
	// 短信审核
	private void deleteMsg(final int posotion){
		// Captured now so the reply removes this message by reference, wherever it sits in the
		// list by then.
		final CheckSms sms = listSms.get(posotion);
		// The GET path gets guid and qianminglength joined by a slash, so guid g1 with length 5
		// gives g1/5.
		String param=listSms.get(posotion).guid+"/"+listSms.get(posotion).qianminglength;
		NetAPIManager.requestReturnStrGetNoCache(mContext, "MyInfo/DeleteSchoolCheckSms/",param, new DataCallBack() {
			public void processData(int code, String tag, Object obj) {
				// A failure toast appears both for a code other than 1 or a null body and for a
				// body other than true.
				if (code == 1 && obj != null) {
					if (code == 1 && obj != null) {
						if(((String)obj).equals("true")){
							try {
								listSms.remove(sms);
								notifyDataSetChanged();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}else {
							ToastUtils.show(mContext, "删除失败");
						}
					}
				}else{
					ToastUtils.show(mContext, "删除失败");
				}
			}
		});
	}
	private void updateMsg(final int position){
		/* 
		 * guid、contentS、qianminglength、chanelName
		 */
		final CheckSms sms=listSms.get(position);
		HashMap<String,String> hashMap = new HashMap<String,String>();
		// The fields go to the server as strings; qianminglength is converted by concatenation.
		hashMap.put("guid", sms.guid);
		hashMap.put("contentS", sms.contentS);
		hashMap.put("qianminglength", sms.qianminglength+"");
		hashMap.put("chanelName", sms.chanelName);
		NetAPIManager.requestReturnStrPostNoCache(mContext, "MyInfo/SmsCheckedSchool",hashMap, new DataCallBack() {
			public void processData(int code, String tag, Object obj) {
				if (code == 1 && obj != null) {
					// The reply is a JSON object: SendResult "true" means approved, and otherwise
					// SendMsg holds the text shown to the user.
					JSONObject jsonObject = JSON.parseObject((String) obj);
					if(jsonObject.getString("SendResult").equals("true")){
						ToastUtils.show(mContext, "审核通过");
						try {
							listSms.remove(sms);
							notifyDataSetChanged();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else {
						ToastUtils.show(mContext,jsonObject.getString("SendMsg"));
					}
				}
			}
		});
	}
	/**
	 * Every exception is printed and swallowed, so a failed source or prepare leaves the button
	 * silent. prepare runs asynchronously, and playback starts once it completes. VoiceAnimUtil is created once
	 * and stays bound to this player.
	 */
	private void playMusic(String name, ImageView v) {
		try {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			// reset returns the shared player to the idle state, which MediaPlayer requires before
			// setDataSource, so a second clip can load after a first one.
			mediaPlayer.reset();
			mediaPlayer.setDataSource(name);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			// A final copy lets the prepared callback animate the icon that was tapped.
			final ImageView voiceView = v;
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					try {
						mp.start();
						if (voiceAnimUtil == null) {
							voiceAnimUtil = new VoiceAnimUtil(mediaPlayer);
						}
						voiceAnimUtil.playAudioAnimation(voiceView);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			// prepareAsync returns at once, so a remote clip buffers without blocking the UI
			// thread.
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
