/*
 * Binds a list of ActiviesQuwei posts to list-view rows, reusing each inflated row through a
 * ViewHolder stored in the row's tag. getView fills in the avatar, name, grade icons, time, read
 * count and content text. It marks top and essence posts with colored text prefixes, then rebuilds
 * a thumbnail grid and a video cover for the post. Clicks on the avatar, a thumbnail or the video
 * cover start the person-space, picture-viewer or video-player activity, using extras taken from
 * the bound post. setDataList swaps in a new list and triggers a redraw.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.activity.revise.ReviseOtherPersonSpaceActivity;
import com.oblenix.app.activity.revise.ReviseVideoPlayActivity;
import com.oblenix.app.activity.revise.ReviseViewPictureActivity;
import com.oblenix.app.model.revise.ActiviesQuwei;
import com.oblenix.app.util.DateFormatUtil;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.ScreenUtils;
import com.oblenix.app.util.ToastUtil;
import com.oblenix.app.util.revise.ExpressionUtil;
import com.oblenix.app.util.revise.GradeUtil;
import com.oblenix.app.util.revise.TextViewColorUtil;
import com.oblenix.app.view.AutoLinerLayout;
import com.oblenix.app.view.CircularImage;
import com.oblenix.app.view.RoundCornerImage;

import java.util.ArrayList;
import java.util.List;

public class ReviseActiviesQuweiAdapter extends BaseAdapter {
	
	private Context mContext;
	private LayoutInflater layoutInflater;
	private List<ActiviesQuwei> list;
	
	/**
	 * These lists are rebuilt for every bound row that has images. Each thumbnail keeps references
	 * to its own row's lists in view tags, so a click still opens that row's pictures after these
	 * fields have moved on to a later row.
	 */
	private ArrayList<String> photoList = new ArrayList<String>();
	private ArrayList<String> thumbPhotoList = new ArrayList<String>();
	
	/**
	 * The caller's list object is kept by reference, not copied.
	 */
	public ReviseActiviesQuweiAdapter(Context context,List<ActiviesQuwei> list){
		mContext = context;
		this.list = list;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ActiviesQuwei getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated and its views are looked up only once. A recycled row gets its
		// holder back from the tag. Inflating with attachToRoot false applies the parent's layout
		// params but leaves attaching the row to the list view.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(
					R.layout.activity_revise_activies_quwei_item, parent, false);
			holder.mHeadpic = (CircularImage) convertView
					.findViewById(R.id.headpic);
			holder.mName = (TextView) convertView.findViewById(R.id.name);
			holder.mCreateTime = (TextView) convertView
					.findViewById(R.id.createTime);
			holder.mWisdom = (ImageView) convertView.findViewById(R.id.wisdom);
			holder.mAttractive = (ImageView) convertView.findViewById(R.id.attractive);
			holder.mActive = (ImageView) convertView.findViewById(R.id.active);
			holder.mContent = (TextView) convertView.findViewById(R.id.content);
			holder.isTop = (TextView) convertView.findViewById(R.id.isTop);
			holder.isEssence = (TextView) convertView.findViewById(R.id.isEssence);
			holder.readNum = (TextView) convertView
					.findViewById(R.id.readNum);
			holder.imgLayout = (AutoLinerLayout)convertView.findViewById(R.id.imgLayout);
			holder.videoLayout = (FrameLayout)convertView.findViewById(R.id.videoLayout);
			holder.videoImage = (ImageView)convertView.findViewById(R.id.videoImage);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The post is final so the click listeners below can capture it. The listeners are set
		// again on every bind, so a recycled row opens the post it now shows, not the one it
		// showed before.
		final ActiviesQuwei quwei = list.get(position);
		BaseApplication.displayCircleImage(holder.mHeadpic, quwei.getHeadurl());
		holder.mHeadpic.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,ReviseOtherPersonSpaceActivity.class);
				intent.putExtra("userGuid", quwei.getUserGuid());
				intent.putExtra("userName", quwei.getUserName());
				intent.putExtra("headUrl", quwei.getHeadurl());
				intent.putExtra("wisdom", quwei.getWisdom());
				intent.putExtra("attractice", quwei.getAttractive());
				intent.putExtra("active", quwei.getActive());
				mContext.startActivity(intent);
			}
		});
		holder.mName.setText(quwei.getUserName());

		GradeUtil.wisdomGrade(quwei.getWisdom(), holder.mWisdom);
		GradeUtil.attractiveGrade(quwei.getAttractive(), holder.mAttractive);
		GradeUtil.activeGrade(quwei.getActive(), holder.mActive);
		holder.mCreateTime.setText(DateFormatUtil.parseDate(quwei.getCreateTimeStr()));
		// Both flag views are hidden on every bind. Top and essence status is shown instead as a
		// colored prefix on the content text.
		holder.isEssence.setVisibility(View.GONE);
		holder.isTop.setVisibility(View.GONE);
		String strcb = "[置顶]";
		String strjp = "[精品]";
		// Each prefix is 4 characters long: two brackets plus two characters. Range 0–4 therefore
		// colors the first prefix. When both flags are set, the essence prefix sits at 4–8. Red
		// (#FFF81919) marks top and orange (#FFFF7F27) marks essence. Emoji parsing runs over the
		// whole prefixed string.
		if (quwei.getIsTop()==1&&quwei.getIsEssence()!=1) {
			holder.mContent.setVisibility(View.VISIBLE);
			String s = strcb + quwei.getContent();
			TextViewColorUtil.setColorImg(holder.mContent, ExpressionUtil.parseEmoji(mContext, s), 0, 4,Color.parseColor("#FFF81919"));
		} else if(quwei.getIsEssence()==1&&quwei.getIsTop()!=1){
			holder.mContent.setVisibility(View.VISIBLE);
			String s = strjp + quwei.getContent();
			TextViewColorUtil.setColorImg(holder.mContent, ExpressionUtil.parseEmoji(mContext, s), 0, 4, Color.parseColor("#FFFF7F27"));
		}else if(quwei.getIsEssence()==1&&quwei.getIsTop()==1){
			holder.mContent.setVisibility(View.VISIBLE);
			String s = strcb + strjp + quwei.getContent();
			TextViewColorUtil.setColorImg(holder.mContent, ExpressionUtil.parseEmoji(mContext, s), 0, 4,
					Color.parseColor("#FFF81919"), 4, 8, Color.parseColor("#FFFF7F27"));
		}else if (!TextUtils.isEmpty(quwei.getContent())) {
			holder.mContent.setVisibility(View.VISIBLE);
			holder.mContent.setText(ExpressionUtil.parseEmoji(mContext, quwei.getContent()));
		}else {
			holder.mContent.setVisibility(View.GONE);
		}
		holder.readNum.setText(String.valueOf(quwei.getReadtimes()));

		// Full image URLs come from getImgs and thumbnails from thumbImgs, both comma separated.
		// Entry i in one list is paired with entry i in the other by index.
		if (quwei.getImgs()!=null&&quwei.getImgs().length() > 0) {
			String[] ss = quwei.thumbImgs.split(",");
			thumbPhotoList = new ArrayList<String>();
			for (String string : ss) {
				thumbPhotoList.add(string);
			}
			
			String[] s = quwei.getImgs().split(",");
			
			photoList = new ArrayList<String>();
			for (String string : s) {
				photoList.add(string);
			}
			
			// A recycled row still holds the previous post's thumbnails, so they are removed
			// before the grid is rebuilt.
			holder.imgLayout.removeAllViews();
			
			if (s!=null&&s.length > 0) {
				holder.imgLayout.setVisibility(View.VISIBLE);
				// Cells are a quarter of the screen width, so a 1080-pixel-wide screen gives 270 ×
				// 270 cells. The same value is used for each cell's wrapper and image view.
				holder.imgLayout.setmCellHeight(ScreenUtils.getScreenWidth(mContext) / 4);
				holder.imgLayout.setmCellWidth(ScreenUtils.getScreenWidth(mContext) / 4);
				for (int i = 0; i < ss.length; i++) {
					// The loop index is copied into a final local so it can be stored as the tag
					// that tells the viewer which picture to open first.
					final int position_img = i;
					LinearLayout layout = new LinearLayout(mContext);
					LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
							ScreenUtils.getScreenWidth(mContext) / 4,
							ScreenUtils.getScreenWidth(mContext) / 4);
					layout.setLayoutParams(param);
					RoundCornerImage imageView = new RoundCornerImage(mContext);
					imageView.setWidth(ScreenUtils.getScreenWidth(mContext) / 4);
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(
							ScreenUtils.getScreenWidth(mContext) / 4,
							ScreenUtils.getScreenWidth(mContext) / 4);
					imageView.setLayoutParams(param2);
					// The row's lists and this image's index are stored on the view itself. The
					// click handler reads these tags rather than the fields, which may already
					// belong to another row.
					imageView.setTag(R.id.imglayout_tag, photoList);
					imageView.setTag(R.id.imglayout_id_tag, position_img);
					imageView.setTag(R.id.imglayout_thumb_tag, thumbPhotoList);
					BaseApplication.displayPictureImage(imageView, ss[position_img]);
					imageView.setOnClickListener(new View.OnClickListener() {

						@SuppressWarnings("unchecked")
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mContext,
									ReviseViewPictureActivity.class);
							intent.putStringArrayListExtra("Urls", (ArrayList<String>) v.getTag(R.id.imglayout_tag));
							intent.putStringArrayListExtra("ThumbUrls", (ArrayList<String>) v.getTag(R.id.imglayout_thumb_tag));
							intent.putExtra("type", "viewNet");
							intent.putExtra("extra_image", (Integer) v.getTag(R.id.imglayout_id_tag));
							mContext.startActivity(intent);
						}
					});
					layout.addView(imageView);
					holder.imgLayout.addView(layout);
				}
			}else {
				holder.imgLayout.setVisibility(View.GONE);
			}
		}else {
			holder.imgLayout.setVisibility(View.GONE);
		}

		// A video is shown only when its URL contains "http:". Otherwise the recycled video area
		// is hidden.
		if (quwei.getVideos()!=null&&quwei.getVideos().contains("http:")) {
			holder.videoLayout.setVisibility(View.VISIBLE);
			// The cover URL is built by swapping the extension. For a path ending in clip.mp4,
			// lastIndexOf(".") gives the suffix ".mp4", and the cover becomes clip.jpg.
			String v = quwei
					.getVideos()
					.subSequence(
							quwei.getVideos().lastIndexOf("."),
							quwei.getVideos().length()).toString();
			String url = quwei.getVideos().replace(v, ".jpg");
			BaseApplication.displayPictureImage(holder.videoImage, url);
			// The video URL is kept in the layout's tag, so the click handler plays the URL of the
			// post currently bound to this row.
			holder.videoLayout.setTag(quwei.getVideos());
			holder.videoLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The network is checked at click time. Without a connection, a toast is shown
					// and the player is not started.
					if (NetWorkUtil.isNetworkAvailable(mContext)) {
						Intent intent = new Intent(mContext,
								ReviseVideoPlayActivity.class);
						intent.putExtra("videoURI", (String) v.getTag());
						mContext.startActivity(intent);
					} else {
						ToastUtil.showToast(mContext, "网络无连接");
					}
				}
			});
		}else {
			holder.videoLayout.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	public void setDataList(List<ActiviesQuwei> list){
		this.list = list;
		notifyDataSetChanged();
	}

	static class ViewHolder {
		CircularImage mHeadpic;
		TextView mName;
		TextView mCreateTime;
		ImageView mWisdom;
		ImageView mAttractive;
		ImageView mActive;
		TextView mContent;
		TextView isTop;
		TextView isEssence;
		TextView readNum;
		AutoLinerLayout imgLayout;
		FrameLayout videoLayout;
		ImageView videoImage;
	}
}
