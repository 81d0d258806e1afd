/*
 * Binds a list of GrowRecord entries into timeline rows of an Android list view, and reuses each
 * row's child views through a ViewHolder stored in the row's tag. getView fills a row in fixed
 * stages: date header, title, text content, video thumbnail, image grid, and then it hides the
 * bottom bar. A date header appears only when a record's formatted date differs from the previous
 * record's, so the list must already be ordered by date for the grouping to make sense. Tapping
 * the video opens the video player and, when no cached copy exists, also starts
 * DownloadMediaService. Tapping a grid image opens the picture viewer with the full and thumbnail
 * URL lists stored as tags on that grid.
 */
package com.oblenix.app.adapter.revise;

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
import com.oblenix.app.activity.revise.ReviseVideoPlayActivity;
import com.oblenix.app.activity.revise.ReviseViewPictureActivity;
import com.oblenix.app.model.revise.GrowRecord;
import com.oblenix.app.service.revise.DownloadMediaService;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.DateFormatUtil;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.ScreenUtils;
import com.oblenix.app.util.ToastUtil;
import com.oblenix.app.util.revise.BlankGridView;
import com.oblenix.app.util.revise.DensityUtil;
import com.oblenix.app.util.revise.ExpressionUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ReviseMyLifeAdapter extends BaseAdapter {
	private List<GrowRecord> list;
	private LayoutInflater inflater;
	/**
	 * Holds the row currently being bound and is overwritten on every getView call, so the click
	 * listeners read their data from view tags rather than from this field.
	 */
	private ViewHolder viewHolder = null;
	private Context mContext;
	private int flag = 0;
	/**
	 * Rebuilt for each row that has images; the grid click handler reads that row's list from the
	 * grid tag, because later rows replace this field.
	 */
	ArrayList<String> photoList;

	public ReviseMyLifeAdapter(Context mContext, List<GrowRecord> list, int flag) {
		super();
		this.list = list;
		this.mContext = mContext;
		this.flag = flag;
		inflater = LayoutInflater.from(mContext);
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
		// The position doubles as the item id, so ids are not stable once the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled row skips inflation and lookups, and every branch below must then reset
		// visibility, or a state from a previously shown record leaks into this row.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.listview_item_of_my_life,
					parent, false);
			viewHolder.firstWhiteView = convertView
					.findViewById(R.id.firstWhiteView);
			viewHolder.dateLayout = (LinearLayout) convertView
					.findViewById(R.id.dateLayout);

			viewHolder.mDate = (TextView) convertView.findViewById(R.id.data);
			viewHolder.mTitle = (TextView) convertView.findViewById(R.id.title);
			viewHolder.mContent = (TextView) convertView
					.findViewById(R.id.content);

			viewHolder.mGridView = (BlankGridView) convertView
					.findViewById(R.id.gridView);

			viewHolder.mVideoLayout = (LinearLayout) convertView
					.findViewById(R.id.videoLayout);
			viewHolder.mViedoImage = (ImageView) convertView
					.findViewById(R.id.videoImage);
			viewHolder.shangNum = (TextView) convertView
					.findViewById(R.id.shangNum);
			viewHolder.praiseNum = (TextView) convertView
					.findViewById(R.id.praiseNum);
			viewHolder.commentNum = (TextView) convertView
					.findViewById(R.id.commentNum);
			viewHolder.cangNum = (TextView) convertView
					.findViewById(R.id.cangNum);
			viewHolder.bottomLayout = (LinearLayout) convertView
					.findViewById(R.id.bottomLayout);

			viewHolder.redCircle = (TextView) convertView
					.findViewById(R.id.redCircle);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		GrowRecord growRecord = list.get(position);
		// Only the first row shows the top spacer; other rows keep its space but draw nothing.
		if(position==0){
			viewHolder.firstWhiteView.setVisibility(View.VISIBLE);
		}else{
			viewHolder.firstWhiteView.setVisibility(View.INVISIBLE);
		}
		if (!TextUtils.isEmpty(growRecord.createTimeStr)) {
			String date = new DateFormatUtil()
					.parseDateForGrowRecord(growRecord.createTimeStr);
			// The first row always shows its date. Later rows compare against the previous
			// record's formatted date, so if positions 3 and 4 both format to the same day, row 4
			// hides its header and the red dot.
			if (position == 0) {
				viewHolder.mDate.setText("      " + date);
				viewHolder.mDate.setVisibility(View.VISIBLE);
				viewHolder.dateLayout.setVisibility(View.VISIBLE);
				viewHolder.redCircle.setVisibility(View.VISIBLE);
			} else {
				String leftDate = new DateFormatUtil()
						.parseDateForGrowRecord(list.get(position-1).createTimeStr);
				Log.i("ReviseMyLifeAdapter", "====date=" + date);
				if (date.equals(leftDate)) {
					viewHolder.mDate.setVisibility(View.GONE);
					viewHolder.dateLayout.setVisibility(View.GONE);
					viewHolder.redCircle.setVisibility(View.INVISIBLE);
				} else {
					viewHolder.mDate.setVisibility(View.VISIBLE);
					viewHolder.dateLayout.setVisibility(View.VISIBLE);
					viewHolder.redCircle.setVisibility(View.VISIBLE);
					viewHolder.mDate.setText("      " + date);
				}
			}
		} else {
			viewHolder.mDate.setVisibility(View.GONE);
			viewHolder.dateLayout.setVisibility(View.GONE);
			viewHolder.redCircle.setVisibility(View.INVISIBLE);
		}

		if (!TextUtils.isEmpty(growRecord.title)) {
			viewHolder.mTitle.setVisibility(View.VISIBLE);
			viewHolder.mTitle.setText(growRecord.title);
		} else {
			viewHolder.mTitle.setVisibility(View.GONE);
		}

		// For content with the mall marker, only the text before the marker is shown, and emoji
		// parsing is skipped in this branch.
		if (growRecord.content != null && growRecord.content.contains("ak://mall/")) {
			viewHolder.mContent.setVisibility(View.VISIBLE);
			viewHolder.mContent.setText(growRecord.content.substring(0,
					growRecord.content.indexOf("ak://mall/")));
		} else if (!TextUtils.isEmpty(growRecord.content)) {
			// Swaps .gif for .png before emoji parsing, which suggests the emoji assets are looked
			// up as png names.
			String content = growRecord.content.replace(".gif", ".png");
			// Reposted items that start with one of the four prefixes have their trailing share
			// link cut off. The first link type found, in the order speak, artic, news, sets the
			// cut point.
			if ((content.startsWith("转载说说") || content.startsWith("转载文章") || content
					.startsWith("转载:日志")) || content.startsWith("转载日志")) {
				if (content
						.contains("http://www.share.example/App4/share/speak.aspx?guid=")
						|| content
								.contains("http://www.share.example/App4/share/artic.aspx?guid=")
						|| content
								.contains("http://www.share.example/App4/share/news.aspx?guid=")) {
					int pos = 0;
					if (content
							.contains("http://www.share.example/App4/share/speak.aspx?guid=")) {
						pos = content
								.indexOf("http://www.share.example/App4/share/speak.aspx?guid=");
					} else if (content
							.contains("http://www.share.example/App4/share/artic.aspx?guid=")) {
						pos = content
								.indexOf("http://www.share.example/App4/share/artic.aspx?guid=");
					} else if (content
							.contains("http://www.share.example/App4/share/news.aspx?guid=")) {
						pos = content
								.indexOf("http://www.share.example/App4/share/news.aspx?guid=");
					}
					content = content.substring(0, pos);
				}
			}
			viewHolder.mContent.setVisibility(View.VISIBLE);
			viewHolder.mContent
					.setText(ExpressionUtil.parseEmoji(mContext, content));

		} else {
			viewHolder.mContent.setVisibility(View.GONE);
		}

		// Only http: or file: video strings show the video area; any other value hides it.
		if (growRecord.videos != null
				&& (growRecord.videos.contains("http:") || growRecord.videos
						.contains("file:"))) {
			viewHolder.mVideoLayout.setVisibility(View.VISIBLE);
			viewHolder.mVideoLayout.setTag(growRecord.videos);
			String extension = growRecord.videos.subSequence(
					growRecord.videos.lastIndexOf("."),
					growRecord.videos.length()).toString();
			String img = growRecord.videos.replace(extension, ".jpg");
			if (growRecord.videos.contains("http:")) {
				BaseApplication.displayPictureImage(viewHolder.mViedoImage, img);
			} else {
				BaseApplication.displayPictureImage(viewHolder.mViedoImage,
						growRecord.videos);
			}
			Log.i("ReviseMyLifeAdapter", "===growRecord.videos="
					+ growRecord.videos);

			// On a 1080 px screen where 32 dp is 96 px: 1080 / 6.2 * 5 = 870.97, minus 96 is
			// 774.97, cast to 774, divided by 3 gives a 258 px square thumbnail.
			int width = (int) (ScreenUtils.getScreenWidth(mContext) / 6.2 * 5 - DensityUtil
					.dip2px(mContext, 32)) / 3;
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					width, width);
			viewHolder.mViedoImage.setLayoutParams(params);

			viewHolder.mVideoLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The cache path is MEDIA_PATH plus the URI's last path segment. A cached file
					// plays locally. Otherwise, with a network, the URI streams and a one-item
					// download request starts. Without a network, only a toast is shown.
					ArrayList<String> pathList = new ArrayList<String>();
					String videoURI = (String) v.getTag();
					String str[] = videoURI.split("/");
					String path = Constant.MEDIA_PATH + "/"
							+ str[str.length - 1];
					System.out.println("视频================" + path);
					Intent intent = new Intent(mContext,
							ReviseVideoPlayActivity.class);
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
			viewHolder.mVideoLayout.setVisibility(View.GONE);
		}

		if (growRecord.thumbImgs != null
				&& (growRecord.thumbImgs.contains("http:") || growRecord.thumbImgs
						.contains("file:"))) {
			String[] thumbImgs = growRecord.thumbImgs.split(",");
			String[] imgs = growRecord.imgs.split(",");
			ArrayList<String> thumbPhotoList = new ArrayList<String>();
			photoList = new ArrayList<String>();
			for (int i = 0; i < thumbImgs.length; i++) {
				if (thumbImgs[i].contains("http://")
						|| thumbImgs[i].contains("file://")) {
					photoList.add(imgs[i]);
					thumbPhotoList.add(thumbImgs[i]);
				}
			}
			// The tags carry each grid's own lists, so onItemClick opens this row's images even
			// after the shared photoList field has moved on to another row.
			viewHolder.mGridView.setTag(R.id.imglayout_tag, photoList);
			viewHolder.mGridView.setTag(R.id.imglayout_thumb_tag,
					thumbPhotoList);
			viewHolder.mGridView.setVisibility(View.VISIBLE);
			// Each grid cell width is the screen minus 92 dp, split three ways: 1080 px minus 276
			// px is 804, which gives 268 px.
			int width = (ScreenUtils.getScreenWidth(mContext) - DensityUtil
					.dip2px(mContext, 92 )) / 3;
			viewHolder.mGridView.setAdapter(new ReviseGridViewAdapter(
					mContext, thumbPhotoList, width));

			viewHolder.mGridView
					.setOnTouchInvalidPositionListener(new BlankGridView.OnTouchInvalidPositionListener() {
						@Override
						public boolean onTouchInvalidPosition(int motionEvent) {
							// 返回false不会拦截事件,可以传递下去, true反之
							return false;
						}
					});

			viewHolder.mGridView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parrent,
								View v, int position, long id) {
							// 跳转到看图界面
							Intent intent = new Intent(mContext,
									ReviseViewPictureActivity.class);
							intent.putStringArrayListExtra("Urls",
									(ArrayList<String>) parrent
											.getTag(R.id.imglayout_tag));
							intent.putStringArrayListExtra(
									"ThumbUrls",
									(ArrayList<String>) parrent
											.getTag(R.id.imglayout_thumb_tag));
							// The viewer receives the tapped cell index, so it opens at that image
							// within the Urls and ThumbUrls lists.
							intent.putExtra("type", "viewNet");
							intent.putExtra("extra_image", position);
							mContext.startActivity(intent);

						}
					});

		} else {
			viewHolder.mGridView.setVisibility(View.GONE);
		}
		
		// The bottom bar is hidden on every row, so the count views found above are never filled.
		viewHolder.bottomLayout.setVisibility(View.GONE);
		return convertView;
	}

	static class ViewHolder {
		private View firstWhiteView;
		private LinearLayout dateLayout;
		public TextView mDate;
		public TextView mTitle;
		public TextView mContent;
		public BlankGridView mGridView;
		public LinearLayout mVideoLayout;
		public ImageView mViedoImage;
		private TextView shangNum;
		private TextView praiseNum;
		private TextView commentNum;
		private TextView cangNum;
		private LinearLayout bottomLayout;
		private TextView redCircle;
	}
}
