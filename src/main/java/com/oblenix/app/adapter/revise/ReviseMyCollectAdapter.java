/*
 * Binds a list of saved posts to rows, reusing each row's views through a ViewHolder kept in the
 * row's tag. For a live post (isDelete == 0), getView fills in the author, the grade icons, the
 * text with emoji, a grid of image thumbnails and a video preview. Tapping a thumbnail opens the
 * picture viewer with the filtered full-size and thumbnail URL lists. Tapping the video plays a
 * cached local copy if one exists; otherwise it streams the video and starts a download service. A
 * deleted post keeps the author row but shows a fixed notice in place of its media, and
 * deleteCollect removes a row after the server confirms.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.activity.revise.ReviseVideoPlayActivity;
import com.oblenix.app.activity.revise.ReviseViewPictureActivity;
import com.oblenix.app.model.Collect;
import com.oblenix.app.service.revise.DownloadMediaService;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.DateFormatUtil;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.ScreenUtils;
import com.oblenix.app.util.ToastUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.net.revise.ProgressUtil;
import com.oblenix.app.util.revise.ExpressionUtil;
import com.oblenix.app.util.revise.GradeUtil;
import com.oblenix.app.view.AutoLinerLayout;
import com.oblenix.app.view.CircularImage;
import com.oblenix.app.view.RoundCornerImage;

import java.io.File;
import java.util.ArrayList;

public class ReviseMyCollectAdapter extends BaseAdapter {
	String TAG = "BaseAdapter";
	private LayoutInflater layoutInflater; // 得到一个LayoutInfalter对象用来导入布局
	private ArrayList<Collect> list;
	private Context mContext;
	/**
	 * Dismissed in the deleteCollect callback only when it is non-null, so requests may run
	 * without a progress dialog.
	 */
	ProgressUtil progressUtil;
	public ReviseMyCollectAdapter(Context context,
			ArrayList<Collect> list) {
		mContext = context;
		this.list = list;
		layoutInflater = LayoutInflater.from(context);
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

		final ViewHolder holder;
		// Rows are inflated once and then recycled, so every branch below must set the visibility
		// of each optional view it touches; otherwise a recycled row would keep the state of its
		// previous item.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(
					R.layout.reivse_listview_item_my_collect, parent,
					false/* false不让布局添加到parent中，但是会让布局参数生效 */);
			holder.mTime = (TextView) convertView.findViewById(R.id.time);

			holder.mHeadpic = (CircularImage) convertView
					.findViewById(R.id.headpic);
			holder.mName = (TextView) convertView.findViewById(R.id.name);
			holder.mWisdom = (ImageView) convertView.findViewById(R.id.wisdom);
			holder.mAttractive = (ImageView) convertView
					.findViewById(R.id.attractive);
			holder.mActive = (ImageView) convertView.findViewById(R.id.active);

			holder.mContent = (TextView) convertView.findViewById(R.id.content);

			holder.mImagesLayout = (AutoLinerLayout) convertView
					.findViewById(R.id.imagesLayout);

			holder.mPersonalInfo = (LinearLayout) convertView
					.findViewById(R.id.personalInfo);

			holder.mVideoLayout = (FrameLayout) convertView
					.findViewById(R.id.videoLayout);
			holder.mViedoImage = (RoundCornerImage) convertView
					.findViewById(R.id.videoImage);
			
			holder.isDelete = (TextView) convertView.findViewById(R.id.isDelete);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final Collect collect = list.get(position);
		
		if(collect.isDelete == 0){
			holder.mPersonalInfo.setVisibility(View.VISIBLE);
			holder.isDelete.setVisibility(View.GONE);
			
			holder.mTime.setText(DateFormatUtil.parseDate(collect.createTimeStr));
			BaseApplication.displayCircleImage(holder.mHeadpic, collect.headurl);
			holder.mName.setText(collect.userName);

			GradeUtil.activeGrade(collect.active, holder.mActive);
			GradeUtil.attractiveGrade(collect.attractive, holder.mAttractive);
			GradeUtil.wisdomGrade(collect.wisdom, holder.mWisdom);

			 if (!TextUtils.isEmpty(collect.content)) {
			 holder.mContent.setVisibility(View.VISIBLE);
			 holder.mContent.setText(ExpressionUtil.parseEmoji(mContext,
			 collect.content));
			 } else {
			 holder.mContent.setVisibility(View.GONE);
			 }

			// The thumbnail list falls back to the full-size list when thumbImgs is empty. Both
			// are comma-separated, and entries at the same index are paired.
			if (!TextUtils.isEmpty(collect.imgs)) {
				String[] thumbImgs = null;
				if(!TextUtils.isEmpty(collect.thumbImgs)){
					thumbImgs = collect.thumbImgs.split(",");
				}else if(!TextUtils.isEmpty(collect.imgs)){
					thumbImgs = collect.imgs.split(",");
				}
				String[] imgs = collect.imgs.split(",");
				if (imgs != null && thumbImgs.length > 0) {
					final ArrayList<String> Urls = new ArrayList<String>();
					final ArrayList<String> thumbPhotoList = new ArrayList<String>();
					for (int i = 0; i < thumbImgs.length; i++) {
						if (thumbImgs[i].contains("http://")) {
							Urls.add(imgs[i]);
							thumbPhotoList.add(thumbImgs[i]);
						}
					}
					if (Urls.size() > 0) {
						holder.mImagesLayout.setVisibility(View.VISIBLE);
					} else {
						holder.mImagesLayout.setVisibility(View.GONE);
					}
					// Each cell is a fifth of the screen width, so a 1080 px wide screen gives
					// square 216 px cells.
					holder.mImagesLayout.setmCellHeight(ScreenUtils
							.getScreenWidth(mContext) / 5);
					holder.mImagesLayout.setmCellWidth(ScreenUtils
							.getScreenWidth(mContext) / 5);
					// The grid is rebuilt from scratch on every bind because the row may be
					// recycled from another item with different images.
					holder.mImagesLayout.removeAllViews();

					for (int i = 0; i < thumbPhotoList.size(); i++) {
						LinearLayout layout = new LinearLayout(
								mContext);
						layout.setLayoutParams(new LinearLayout.LayoutParams(
								ScreenUtils.getScreenWidth(mContext) / 5,
								ScreenUtils.getScreenWidth(mContext) / 5));
						RoundCornerImage imageView = new RoundCornerImage(
								mContext);
						imageView.setWidth(ScreenUtils
								.getScreenWidth(mContext) / 5);
						imageView.setScaleType((ImageView.ScaleType.CENTER_CROP));
						imageView.setLayoutParams(new LinearLayout.LayoutParams(
								ScreenUtils.getScreenWidth(mContext) / 5,
								ScreenUtils.getScreenWidth(mContext) / 5));
						layout.addView(imageView);
						holder.mImagesLayout.addView(layout);
						
						// This is an index into the filtered list, not the raw split array, so the
						// viewer opens at the same image that was tapped.
						final int position_i = i;
						BaseApplication.displayPictureImage(imageView,
								thumbPhotoList.get(i));

						// Items of type 2 show their thumbnails but get no click handler, so they
						// cannot open the picture viewer.
						if (list.get(position).type != 2) {
							imageView
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View arg0) {
											Intent intent = new Intent(
													mContext,
													ReviseViewPictureActivity.class);
											intent.putStringArrayListExtra(
													"Urls", Urls);
											intent.putStringArrayListExtra(
													"ThumbUrls",
													thumbPhotoList);
											intent.putExtra("type", "viewNet");
											intent.putExtra("extra_image",
													position_i);
											mContext.startActivity(intent);
										}
									});
						}
					}
				} else {
					holder.mImagesLayout.setVisibility(View.GONE);
				}
			} else {
				holder.mImagesLayout.setVisibility(View.GONE);
			}

			// 视频
			if (collect.videos!=null&&collect.videos.contains("http:")) {
				holder.mVideoLayout.setVisibility(View.VISIBLE);
				// The URL is stored on the view and read back in onClick. A recycled row therefore
				// plays the URL of its current item, not the one it had when the listener was
				// first created.
				holder.mVideoLayout.setTag(collect.videos);
				String end = collect.videos.subSequence(
						collect.videos.lastIndexOf("."),
						collect.videos.length()).toString();
				String videoImage = collect.videos.replace(end, ".jpg");
				BaseApplication.displayPictureImage(holder.mViedoImage,
						videoImage);
				Log.i("ReviseMyCollectAdapter", "===collect.videos=" + collect.videos);
				holder.mVideoLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						ArrayList<String> pathList = new ArrayList<String>();
						String videoURI = (String) view.getTag();
						String[] arr = videoURI.split("/");
						String path = Constant.MEDIA_PATH + "/"
								+ arr[arr.length - 1];
						Intent intent = new Intent(mContext,
								ReviseVideoPlayActivity.class);
						// 如果本地已经存在视频，则播放本地视频
						File file = new File(path);
						if (file.exists()) {
							intent.putExtra("videoURI", file.getAbsolutePath());
							mContext.startActivity(intent);
						} else if (NetWorkUtil.isNetworkAvailable(mContext)) {
							intent.putExtra("videoURI", videoURI);
							mContext.startActivity(intent);
							Intent downloadFileService = new Intent(mContext,
									DownloadMediaService.class);
							pathList.add(videoURI);
							downloadFileService.putExtra("pathList", pathList);
							mContext.startService(downloadFileService);
						} else {
							ToastUtil.showToast(mContext, "网络无连接");
						}
					}
				});

			} else {
				holder.mVideoLayout.setVisibility(View.GONE);
			}
			
		}else{
			//已删除
			holder.mTime.setText(DateFormatUtil.parseDate(collect.createTimeStr));
			BaseApplication.displayCircleImage(holder.mHeadpic, collect.headurl);
			holder.mName.setText(collect.userName);
			GradeUtil.activeGrade(collect.active, holder.mActive);
			GradeUtil.attractiveGrade(collect.attractive, holder.mAttractive);
			GradeUtil.wisdomGrade(collect.wisdom, holder.mWisdom);
			holder.mContent.setText("原文已被用户删除!");
			
			holder.mPersonalInfo.setVisibility(View.VISIBLE);
			holder.mContent.setVisibility(View.VISIBLE);
			holder.mImagesLayout.setVisibility(View.GONE);
			holder.mVideoLayout.setVisibility(View.GONE);
			holder.isDelete.setVisibility(View.GONE);
			
		}
		
		return convertView;
	}
	
	/**
	 * Caches the row's child views so that findViewById runs only when a row is first inflated.
	 */
	static class ViewHolder {
		CircularImage mHeadpic; // 话题头像
		TextView mName;
		ImageView mActive;
		ImageView mAttractive;
		ImageView mWisdom;
		TextView mTime; // 发表时间

		TextView mContent;

		AutoLinerLayout mImagesLayout; // 话题图片列表

		LinearLayout mPersonalInfo; // 个人信息
		
		public TextView isDelete;

		public FrameLayout mVideoLayout;
		public RoundCornerImage mViedoImage;
	}
	
	/**
	 * Sends a delete request for the saved post identified by guid. It removes the row only when
	 * code is 1 and the response text contains "true"; any other outcome shows a failure toast and
	 * leaves the list unchanged. The position is captured when the request is made, so the list
	 * must not be reordered before the callback arrives.
	 */
	private void deleteCollect(String guid,final int position) {
		NetAPIManager.requestReturnStrGet(mContext, "MsgInfo/DelCollection/",
				guid, new DataCallBack() {

					@Override
					public void processData(int code, String tag, Object obj) {
						if (progressUtil != null) {
							progressUtil.progressDismiss();
						}
						if (code == 1 && obj != null) {
							if (((String) obj).contains("true")) {
								ToastUtil.showToast(mContext, "删除成功");
								list.remove(position);
								notifyDataSetChanged();
							} else {
								ToastUtil.showToast(mContext, "删除失败");
							}
						} else {
							ToastUtil.showToast(mContext, "删除失败");
						}
					}
				});
	}
	
}
