/*
 * Binds one Speech post per recycled feed row: avatar, name, formatted time, emoji-parsed text,
 * read count, an optional video thumbnail and an optional nested grid of image thumbnails. Click
 * handlers are attached on every bind. The avatar opens the poster's space with their profile
 * fields. The video frame plays the video when the network is available. A tapped thumbnail opens
 * the picture viewer with the full-size and thumbnail URL lists, read back from the grid's tags.
 * Video and images are shown only when their strings contain "http:" or "file:".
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

import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.activity.revise.ReviseOtherPersonSpaceActivity;
import com.oblenix.app.activity.revise.ReviseVideoPlayActivity;
import com.oblenix.app.activity.revise.ReviseViewPictureActivity;
import com.oblenix.app.model.revise.Speech;
import com.oblenix.app.util.DateFormatUtil;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.ScreenUtils;
import com.oblenix.app.util.SharePreferenceUtil;
import com.oblenix.app.util.ToastUtil;
import com.oblenix.app.util.revise.BlankGridView;
import com.oblenix.app.util.revise.DensityUtil;
import com.oblenix.app.util.revise.ExpressionUtil;
import com.oblenix.app.view.CircularImage;
import com.oblenix.app.view.RoundCornerImage;

import java.util.ArrayList;
import java.util.List;

public class ReviseIntegralParadiseAdapter extends BaseAdapter {

	private Context mContext;
	private List<Speech> list;
	private LayoutInflater layoutInflater;
	private SharePreferenceUtil sp = null;

	private String TAG = "ReviseClassAdapter";

	/**
	 * Keeps the caller's list itself; getCount and getView read it directly, so changes to it show
	 * only after notifyDataSetChanged.
	 */
	public ReviseIntegralParadiseAdapter(Context mContext, ArrayList<Speech> mySpeech) {
		this.mContext = mContext;
		this.list = mySpeech;
		this.sp = new SharePreferenceUtil(mContext, "saveUser");
		this.layoutInflater = LayoutInflater.from(mContext);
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
	@SuppressLint("ResourceAsColor")
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.revise_listview_item_integral_paradise, parent, false);
			holder.mHeadpic = (CircularImage) convertView.findViewById(R.id.headpic);
			holder.mName = (TextView) convertView.findViewById(R.id.name);
			holder.mCreateTime = (TextView) convertView.findViewById(R.id.createTime);
			holder.mContent = (TextView) convertView.findViewById(R.id.content);
			holder.mReadImage = (ImageView) convertView.findViewById(R.id.readImage);
			holder.mReadNum = (TextView) convertView.findViewById(R.id.readNum);
			holder.mReadLayout = (LinearLayout) convertView.findViewById(R.id.readLayout);
			holder.mGridView = (BlankGridView) convertView.findViewById(R.id.gridView);
			holder.mVideoLayout = (FrameLayout) convertView.findViewById(R.id.videoLayout);
			holder.mVideoThumbnail = (RoundCornerImage) convertView.findViewById(R.id.videoThumbnail);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Final so the listeners created below capture this row's post; they are attached again on
		// every bind, so a recycled row never acts on its earlier post.
		final Speech speech = list.get(position);
		Log.i(TAG, "===speech" + speech.content + "  " + speech.imgs + speech.thumbImgs);

		BaseApplication.displayCircleImage(holder.mHeadpic, speech.headurl);
		holder.mHeadpic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(mContext, ReviseOtherPersonSpaceActivity.class);
				i.putExtra("userGuid", speech.userGuid);
				i.putExtra("userName", speech.userName);
				i.putExtra("headUrl", speech.headurl);
				i.putExtra("wisdom", speech.wisdom);
				i.putExtra("attractice", speech.attractive);
				i.putExtra("active", speech.active);
				mContext.startActivity(i);
			}
		});

		holder.mName.setText(speech.userName);

		holder.mCreateTime.setText(DateFormatUtil.parseDate(speech.createTimeStr));

		// Set on every bind, so a recycled row always starts from the same text color.
		holder.mContent.setTextColor(mContext.getResources().getColor(R.color.darkgray));
		if (!TextUtils.isEmpty(speech.content)) {
			holder.mContent.setVisibility(View.VISIBLE);
			holder.mContent.setText(ExpressionUtil.parseEmoji(mContext, speech.content));// 输入表情。
		} else {
			holder.mContent.setVisibility(View.GONE);
		}

		holder.mReadNum.setText(String.valueOf(speech.readtimes));

		// Video is shown only if videos is non-null and contains "http:" or "file:"; otherwise the
		// frame is hidden, so a recycled row does not keep an old video.
		if (speech.videos != null && (speech.videos.contains("http:") || speech.videos.contains("file:"))) {
			holder.mVideoLayout.setVisibility(View.VISIBLE);

			String videoTail = speech.videos.subSequence(speech.videos.lastIndexOf("."), speech.videos.length()).toString();// 获取视频后缀，根据不同格式来

			String videoImage = speech.videos.replace(videoTail, ".jpg");
			BaseApplication.displayPictureImage(holder.mVideoThumbnail, videoImage);
			// The click handler reads the URL back from the view's tag, not from a variable
			// captured here.
			holder.mVideoLayout.setTag(speech.videos);

			int witdh = ScreenUtils.getScreenWidth(mContext);
			// Example: on a 1080px screen where 92dp comes to 276px, each cell is (1080 - 276) / 3
			// = 268px square.
			int imgWith = (witdh - DensityUtil.dip2px(mContext, 92)) / 3;
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(imgWith, imgWith);
			holder.mVideoThumbnail.setLayoutParams(layoutParams);

			holder.mVideoLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (NetWorkUtil.isNetworkAvailable(mContext)) {
						Intent intent = new Intent(mContext, ReviseVideoPlayActivity.class);
						intent.putExtra("videoURI", (String) v.getTag());
						mContext.startActivity(intent);
					} else {
						ToastUtil.showToast(mContext, "网络无连接");
					}
				}
			});
		} else {
			holder.mVideoLayout.setVisibility(View.GONE);
		}

		ArrayList<String> thumbPhotoList = new ArrayList<String>();
		// Only imgs is checked here; thumbImgs is split on commas as it stands, and the grid shows
		// those thumbnails, while the viewer gets both lists.
		if (!TextUtils.isEmpty(speech.imgs) && (speech.imgs.contains("http:") || speech.imgs.contains("file:"))) {
			String[] strThumbArray = speech.thumbImgs.split(",");
			for (String str : strThumbArray) {
				thumbPhotoList.add(str);
			}

			String[] strArray = speech.imgs.split(",");
			// photoList is a field replaced on every bind, but each row's own list is also stored
			// in its grid's tag, so a tap opens that row's images, not those of the last row
			// bound.
			photoList = new ArrayList<String>();
			for (String str : strArray) {
				photoList.add(str);
			}
			holder.mGridView.setTag(R.id.imglayout_tag, photoList);
			holder.mGridView.setTag(R.id.imglayout_thumb_tag, thumbPhotoList);

			holder.mGridView.setVisibility(View.VISIBLE);
			int witdh = ScreenUtils.getScreenWidth(mContext);
			int imgWith = (witdh - DensityUtil.dip2px(mContext, 92)) / 3;

			// A new adapter is built on every bind, and each cell uses the width computed for the
			// video thumbnail.
			holder.mGridView.setAdapter(new ReviseGridViewAdapter(mContext, thumbPhotoList, imgWith));

			// This listener returns false for every touch the grid reports at an invalid position.
			holder.mGridView.setOnTouchInvalidPositionListener(new BlankGridView.OnTouchInvalidPositionListener() {

						@Override
						public boolean onTouchInvalidPosition(int motionEvent) {
							return false;
						}
					});

			holder.mGridView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent = new Intent(mContext, ReviseViewPictureActivity.class);
					// Read from the tapped grid's tags, so the lists always belong to the row that
					// was tapped, whichever row was bound last.
					ArrayList<String> urls1 = (ArrayList<String>) parent.getTag(R.id.imglayout_tag);
					ArrayList<String> urls2 = (ArrayList<String>) parent.getTag(R.id.imglayout_thumb_tag);
					intent.putStringArrayListExtra("Urls", urls1);
					intent.putStringArrayListExtra("ThumbUrls", urls2);
					intent.putExtra("type", "viewNet");
					// The tapped cell's position, which the viewer receives together with both URL
					// lists.
					intent.putExtra("extra_image", position);
					mContext.startActivity(intent);
				}
			});
		} else {
			holder.mGridView.setVisibility(View.GONE);
		}

		return convertView;
	}

	static class ViewHolder {
		CircularImage mHeadpic;
		TextView mName, mCreateTime, mContent, mReadNum;
		BlankGridView mGridView;
		ImageView mReadImage;
		LinearLayout mReadLayout;
		FrameLayout mVideoLayout;
		RoundCornerImage mVideoThumbnail;
	}

	ArrayList<String> photoList;
}
