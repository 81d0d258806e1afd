/*
 * Binds a list of bulk messages into timeline rows, each showing the send time, emoji-parsed text,
 * a send/read summary and, when present, a video thumbnail, an image grid and a voice button. A
 * date header appears wherever a row's date differs from the row above. While rows are bound,
 * getView writes grouping state (group, isGroup, isGroupCheck) back onto the BulkMessage objects.
 * In edit mode the checkboxes change isChecked and call notifyDataSetChanged, so every row rebinds
 * and the group boxes are recomputed. Tapping media opens the video or picture activity, or plays
 * audio through the one MediaPlayer the caller passes in, shared by all rows.
 */
package com.oblenix.app.adapter.revise;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.activity.revise.ReviseVideoPlayActivity;
import com.oblenix.app.activity.revise.ReviseViewPictureActivity;
import com.oblenix.app.model.revise.BulkMessage;
import com.oblenix.app.service.revise.DownloadMediaService;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.DateFormatUtil;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.ScreenUtils;
import com.oblenix.app.util.SharePreferenceUtil;
import com.oblenix.app.util.ToastUtil;
import com.oblenix.app.util.revise.BlankGridView;
import com.oblenix.app.util.revise.DensityUtil;
import com.oblenix.app.util.revise.ExpressionUtil;
import com.oblenix.app.util.revise.VoiceAnimUtil;
import com.oblenix.app.view.RoundCornerImage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ReviseSendMsgAdapter extends BaseAdapter {

	private LayoutInflater inflater = null;
	private Context context;
	private List<BulkMessage> list;
	private SharePreferenceUtil sp;
	private String TAG = "ReviseSendMsgAdapter";
	/**
	 * Read on every getView call, so after changing it the caller has to refresh the list
	 * (notifyDataSetChanged or setList) before checkboxes appear or disappear.
	 */
	public boolean isEdit;
	/**
	 * Supplied by the caller and shared by every row's voice button; this adapter never creates or
	 * releases it.
	 */
	private MediaPlayer mMediaPlayer;
	/**
	 * Replaced each time a row with images is bound, so it ends up holding the last bound row's
	 * URLs; the grid click handler reads the grid's own tag instead of this field.
	 */
	ArrayList<String> photoList;
	/**
	 * Created on the first successful prepare and then reused for every later clip, always tied to
	 * the shared player.
	 */
	private VoiceAnimUtil voiceAnimUtil;

	public ReviseSendMsgAdapter(Context context, List<BulkMessage> dataList,
			SharePreferenceUtil sp, MediaPlayer mMediaPlayer) {
		this.context = context;
		list = dataList;
		this.sp = sp;
		inflater = LayoutInflater.from(context);
		this.mMediaPlayer = mMediaPlayer;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public BulkMessage getItem(int position) {
		return list.get(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row keeps its ViewHolder in the view tag, so the lookups below run only when
		// a row is first inflated.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.revise_list_item_send_msg,
					parent, false);
			holder = new ViewHolder();
			holder.dateLayout = (LinearLayout) convertView
					.findViewById(R.id.dateLayout);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.firstWhiteView = convertView
					.findViewById(R.id.firstWhiteView);
			holder.redCircle = (TextView) convertView
					.findViewById(R.id.redCircle);

			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.mGridView = (BlankGridView) convertView
					.findViewById(R.id.gridView);
			holder.mVideoLayout = (FrameLayout) convertView
					.findViewById(R.id.videoLayout);
			holder.mViedoImage = (RoundCornerImage) convertView
					.findViewById(R.id.videoImage);
			holder.mVoiceLayout = (LinearLayout) convertView
					.findViewById(R.id.voiceLayout);
			holder.mVoiceImage = (ImageView) convertView
					.findViewById(R.id.voiceImage);
			holder.sender = (TextView) convertView.findViewById(R.id.sender);
			holder.checkbox = (CheckBox) convertView
					.findViewById(R.id.checkbox);
			holder.checkboxAll = (CheckBox) convertView
					.findViewById(R.id.checkboxAll);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The checkboxes are recycled across rows, so each bind stores the current position on
		// them and the click listeners read the row index from the clicked view.
		holder.checkboxAll.setTag(Integer.valueOf(position));
		holder.checkbox.setTag(Integer.valueOf(position));

		final BulkMessage bulkMessage = list.get(position);
		Log.i(TAG, "=======bulkMessage=" + bulkMessage);
		// Takes the first five characters of the second space-separated part of sendTimeStr, for
		// example "09:30:15" becomes "09:30".
		holder.time.setText(bulkMessage.sendTimeStr.split(" ")[1].substring(0,
				5));
		if (!TextUtils.isEmpty(bulkMessage.content)) {
			holder.content.setVisibility(View.VISIBLE);
			// ".gif" names in the text are rewritten to ".png" before ExpressionUtil turns them
			// into emoji.
			holder.content.setText(ExpressionUtil.parseEmoji(context,
					bulkMessage.content.replace(".gif",".png")));
		} else {
			holder.content.setVisibility(View.GONE);
		}

        // With no username the line shows counts, for example recTotal 30 and readTotal 12 give 18
        // unread; otherwise it shows the sender and the recipient count.
        if (bulkMessage.username==null){
            holder.sender.setText("发送:" + bulkMessage.recTotal + "人   已读:" + bulkMessage.readTotal + "人   未读:" +
                    (bulkMessage.recTotal - bulkMessage.readTotal)+"人");
        }else {
            holder.sender.setText("发送者:" + bulkMessage.username+"  接收人数:"+bulkMessage.recTotal+"人");
        }


		if (!TextUtils.isEmpty(bulkMessage.sendTimeStr)) {
			String date = new DateFormatUtil()
					.parseDateForGrowRecord(bulkMessage.sendTimeStr);
			if (position == 0) {
				holder.date.setText("     " + date);
				holder.date.setVisibility(View.VISIBLE);
				holder.dateLayout.setVisibility(View.VISIBLE);

				// The first row always starts group 0 and always shows its date header.
				bulkMessage.group = 0;
				bulkMessage.isGroup = true;
				holder.redCircle.setVisibility(View.VISIBLE);
				holder.firstWhiteView.setVisibility(View.VISIBLE);
				holder.date.setPadding(DensityUtil.dip2px(context, 8),
						DensityUtil.dip2px(context, 8),
						DensityUtil.dip2px(context, 8),
						DensityUtil.dip2px(context, 8));
			} else {
				holder.firstWhiteView.setVisibility(View.INVISIBLE);
				// A row's date is compared with the row directly above it, and its group number
				// comes from that row's group field, so it relies on the row above having been
				// bound first.
				String leftDate = new DateFormatUtil()
						.parseDateForGrowRecord(list.get(position - 1).sendTimeStr);
				Log.i("ReviseMyLifeAdapter", "====date=" + date);
				// Same date as the row above: the row joins that row's group and its header, red
				// marker and wide padding are hidden.
				if (date.equals(leftDate)) {
					bulkMessage.group = list.get(position - 1).group;
					holder.date.setVisibility(View.GONE);
					holder.dateLayout.setVisibility(View.GONE);
					holder.date.setPadding(DensityUtil.dip2px(context, 2),
							DensityUtil.dip2px(context, 2),
							DensityUtil.dip2px(context, 2),
							DensityUtil.dip2px(context, 2));
					holder.redCircle.setVisibility(View.INVISIBLE);
					bulkMessage.isGroup = false;
				} else {
					holder.date.setVisibility(View.VISIBLE);
					holder.dateLayout.setVisibility(View.VISIBLE);
					holder.date.setText("     " + date);
					holder.date.setPadding(DensityUtil.dip2px(context, 8),
							DensityUtil.dip2px(context, 8),
							DensityUtil.dip2px(context, 8),
							DensityUtil.dip2px(context, 8));
					// New date: the group number goes up by one, for example rows dated A, A, B
					// get groups 0, 0, 1.
					bulkMessage.group = list.get(position - 1).group + 1;
					bulkMessage.isGroup = true;
					holder.redCircle.setVisibility(View.VISIBLE);
				}
			}
		} else {
			// A row without sendTimeStr gets no header and stays in the previous row's group.
			holder.date.setVisibility(View.GONE);
			holder.dateLayout.setVisibility(View.GONE);
			holder.date.setPadding(DensityUtil.dip2px(context, 2),
					DensityUtil.dip2px(context, 2),
					DensityUtil.dip2px(context, 2),
					DensityUtil.dip2px(context, 2));
			bulkMessage.group = list.get(position - 1).group;
			bulkMessage.isGroup = false;
		}

		Log.i(TAG, "====bulkMessage.group=" + bulkMessage.group);
		if (isEdit) {
			// Only the first row of a group shows the group checkbox; it is reset to unchecked
			// here and may be checked again by the loop below.
			if (bulkMessage.isGroup) {
				holder.checkboxAll.setVisibility(View.VISIBLE);
				holder.checkboxAll.setChecked(false);
			} else {
				holder.checkboxAll.setVisibility(View.GONE);
				holder.checkboxAll.setChecked(false);
			}

			holder.checkbox.setChecked(bulkMessage.isChecked);
			holder.checkbox.setVisibility(View.VISIBLE);

			// Scans every row in the same group. If any of them is unchecked, the loop breaks
			// before it reaches the last index, so the group box stays unchecked. Only when no
			// member is unchecked does the last pass check the box and set isGroupCheck.
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).group == bulkMessage.group) {
					if (!list.get(i).isChecked) {
						bulkMessage.isGroupCheck = false;
						break;
					}
				}
				if (i == list.size() - 1) {
					holder.checkboxAll.setChecked(true);
					bulkMessage.isGroupCheck = true;
				}
			}
			// Sets every row from this position down that shares its date. The box is only
			// visible on a group's first row, so this covers the whole group.
			holder.checkboxAll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The box has already toggled when onClick runs, so isChecked() is the new
					// state to copy onto the group's rows.
					boolean tag = ((CheckBox) v).isChecked();
					list.get((Integer) v.getTag()).isGroupCheck = tag;
					Log.i("TAG", "===checkboxAll=" + tag);
					Log.i("TAG", "===(Integer) (v.getTag())="
							+ (Integer) (v.getTag()));
					String groupDate = new DateFormatUtil()
							.parseDateForGrowRecord(list.get((Integer) (v.getTag())).sendTimeStr);
					// Walks down from the clicked row and stops at the first row with a different
					// date. Rows with an empty sendTimeStr do not stop the walk and take the new
					// state too.
					for (int i = (Integer) (v.getTag()); i < list.size(); i++) {
						String rowTime = list.get(i).sendTimeStr;
						if (!TextUtils.isEmpty(rowTime) && !groupDate.equals(new DateFormatUtil()
								.parseDateForGrowRecord(rowTime))) {
							break;
						}
						list.get(i).isChecked = tag;
						Log.i("TAG", "===i=" + list.get(i).group);
					}
					// A full rebind repaints the individual boxes and lets the scan above
					// recompute each group box.
					notifyDataSetChanged();
				}
			});
			holder.checkbox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean tag = ((CheckBox) v).isChecked();
					Log.i("TAG", "===checkbox=" + tag);
					Log.i("TAG", "===(Integer) (v.getTag())="
							+ (Integer) (v.getTag()));
					// Refreshes the whole list so the group box for this row's group is
					// re-evaluated after the change.
					list.get((Integer) (v.getTag())).isChecked = tag;
					notifyDataSetChanged();
				}
			});

		} else {
			holder.checkboxAll.setVisibility(View.GONE);
			holder.checkbox.setVisibility(View.GONE);
		}

		// 视频
		if (bulkMessage.videos != null && bulkMessage.videos.contains("http:")) {
			holder.mVideoLayout.setVisibility(View.VISIBLE);
			holder.mVideoLayout.setTag(bulkMessage.videos);
			// Everything from the last dot on is the extension, and the thumbnail URL swaps it for
			// ".jpg", so ".../clip.mp4" gives ".../clip.jpg".
			String end = bulkMessage.videos.subSequence(
					bulkMessage.videos.lastIndexOf("."),
					bulkMessage.videos.length()).toString();
			String videoImage = bulkMessage.videos.replace(end, ".jpg");
			BaseApplication.displayPictureImage(holder.mViedoImage,
					videoImage);
			Log.i("ReviseMyLifeAdapter", "===bulkMessage.videos="
					+ bulkMessage.videos);
			// Example: on a 1080-pixel-wide screen 1080 / 6.2 * 5 is about 870.97; if dip2px(32)
			// returns 96 that leaves 774.97, and the thumbnail side becomes 258.
			int screenWidth = ScreenUtils.getScreenWidth(context);
			double widthSize = screenWidth / 6.2 * 5.0
					- DensityUtil.dip2px(context, 32);
			// The cast applies to widthSize before the division, so this is integer division: 774
			// / 3 = 258.
			int itemWidth = (int) widthSize / 3;
			android.widget.FrameLayout.LayoutParams params = new android.widget.FrameLayout.LayoutParams(
					itemWidth, itemWidth);
			holder.mViedoImage.setLayoutParams(params);
			holder.mVideoLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent videoIntent;
					ArrayList<String> pathList = new ArrayList<String>();
					String videoURI = (String) v.getTag();
					// The local copy is looked up in MEDIA_PATH under the last path segment of the
					// URL, the same name the download service is asked to fetch.
					String[] arr = videoURI.split("/");

					String path = Constant.MEDIA_PATH + "/"
							+ arr[arr.length - 1];
					videoIntent = new Intent(context,
							ReviseVideoPlayActivity.class);
					File file = new File(path);
					// A cached file plays from disk. Otherwise, with a network, the URL streams
					// straight away while DownloadMediaService fetches a one-item list in
					// parallel, so a later tap can find the file.
					if (file.exists()) {
						videoIntent.putExtra("videoURI",
								file.getAbsolutePath());
						context.startActivity(videoIntent);
					} else {
						if (NetWorkUtil.isNetworkAvailable(context)) {
							videoIntent.putExtra("videoURI",
									videoURI);
							context.startActivity(videoIntent);
							Intent intent = new Intent(context,
									DownloadMediaService.class);
							pathList.add(videoURI);
							intent.putExtra("pathList", pathList);
							context.startService(intent);
						} else {
							ToastUtil.showToast(context,
									"网络无连接");
						}
					}
				}
			});
		} else {
			holder.mVideoLayout.setVisibility(View.GONE);
		}
		// 图片
		if (bulkMessage.imgs.contains("http:")) {
			String[] thumbImgs = bulkMessage.thumbImgs.split(",");
			ArrayList<String> thumbPhotoList = new ArrayList<String>();
			for (String thumbUrl : thumbImgs) {
				thumbPhotoList.add(thumbUrl);
			}

			String[] imgs = bulkMessage.imgs.split(",");
			photoList = new ArrayList<String>();
			for (String picUrl : imgs) {
				photoList.add(picUrl);
			}

			// The lists travel on the grid's own tags, so a recycled grid always opens the images
			// of the row it is currently bound to.
			holder.mGridView.setTag(R.id.imglayout_tag, photoList);
			holder.mGridView.setTag(R.id.imglayout_thumb_tag, thumbPhotoList);
			holder.mGridView.setVisibility(View.VISIBLE);
			int screenWidth = ScreenUtils.getScreenWidth(context);
			double widthSize = screenWidth / 6.2 * 5.0
					- DensityUtil.dip2px(context, 32);
			int itemWidth = (int) widthSize / 3;
			// Each grid cell is a square of the same itemWidth as the video thumbnail.
			holder.mGridView.setAdapter(new ReviseGridViewAdapter(context,
					thumbPhotoList, itemWidth));

			holder.mGridView
					.setOnTouchInvalidPositionListener(new BlankGridView.OnTouchInvalidPositionListener() {
						@Override
						public boolean onTouchInvalidPosition(int motionEvent) {
							return false;
						}
					});
			holder.mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent viewpic_intent = new Intent(context,
							ReviseViewPictureActivity.class);
					// parent is the grid that was clicked, and position here is the index of the
					// tapped image, passed as "extra_image" so the viewer opens on it.
					ArrayList<String> picUrls = ((ArrayList<String>) parent
							.getTag(R.id.imglayout_tag));

					viewpic_intent
							.putStringArrayListExtra("Urls", picUrls);

					ArrayList<String> thumbUrls = ((ArrayList<String>) parent
							.getTag(R.id.imglayout_thumb_tag));
					viewpic_intent.putStringArrayListExtra("ThumbUrls",
							thumbUrls);

					viewpic_intent.putExtra("type", "viewNet");
					viewpic_intent.putExtra("extra_image", position);
					context.startActivity(viewpic_intent);
				}
			});
		} else {
			holder.mGridView.setVisibility(View.GONE);
		}
		// 声音
		if (!TextUtils.isEmpty(bulkMessage.voices)) {
			holder.mVoiceLayout.setVisibility(View.VISIBLE);
			holder.mVoiceImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String[] arr = bulkMessage.voices.split("/");

					String path = Constant.MEDIA_PATH + "/"
							+ arr[arr.length - 1];
					File audio = new File(path);
					if (audio.exists()) {
						Log.i(TAG, "=====path=" + path);
						// Tapping while anything is playing on the shared player stops it instead
						// of starting this clip.
						if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
							mMediaPlayer.stop();
						} else {
							playMusic(path, (ImageView) v);
						}
					} else {
						if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
							mMediaPlayer.stop();
						} else {
							if (NetWorkUtil.isNetworkAvailable(context)) {
								// Streams from the URL; unlike the video path, no download is
								// started.
								playMusic(bulkMessage.voices, (ImageView) v);
							} else {
								ToastUtil.showToast(context,
										"网络无连接");
							}
						}
					}
				}
			});
		} else {
			holder.mVoiceLayout.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Replaces the backing list, which getView reads directly, and rebinds every row.
	 */
	public void setList(List<BulkMessage> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	private void playMusic(String name, final ImageView v) {
		try {
			// Any clip still playing is cut off before the new source is loaded, so only one voice
			// plays through the shared player.
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.stop();
			}
			mMediaPlayer.reset();// 把各项参数恢复到初始状态
			mMediaPlayer.setDataSource(name);
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			// prepareAsync() buffers in the background. Playback starts once the source is ready.
			mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					try {
						mp.start();// 开始播放

						if (voiceAnimUtil == null) {
							// The animation is tied to the player, not to a row; the ImageView
							// tapped is passed in for each playback.
							voiceAnimUtil = new VoiceAnimUtil(mMediaPlayer);
						}
						voiceAnimUtil.playAudioAnimation(v);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			mMediaPlayer.prepareAsync();// 进行缓冲
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Caches each row's views; the checkbox and media fields are reassigned on every bind, so
	 * listeners always see the current row.
	 */
	public class ViewHolder {
		LinearLayout dateLayout;
		TextView date;
		TextView redCircle;
		View firstWhiteView;

		TextView time;
		TextView content;
		public FrameLayout mVideoLayout;
		public RoundCornerImage mViedoImage;
		public BlankGridView mGridView;
		public LinearLayout mVoiceLayout;
		public ImageView mVoiceImage;
		TextView sender;
		CheckBox checkbox;
		CheckBox checkboxAll;
	}

}
