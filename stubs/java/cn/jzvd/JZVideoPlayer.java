// Stand-in for the outside library cn.jzvd (JiaoZiVideoPlayer): a plain video player view. A
// thumbnail with a play button and a title; the play button plays the url in an
// android.widget.VideoView. There is no full-screen or tiny-window mode.
package cn.jzvd;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

/**
 * Shows thumbImageView, startButton and titleTextView over a VideoView. startButton starts (or
 * resumes) playback; tapping the playing video pauses it; at the end the thumbnail and the button
 * come back. Only one player plays at a time; releaseAllVideos stops it. The title view takes
 * the resource id "title" when the app has one (the library's layout id).
 */
public class JZVideoPlayer extends FrameLayout {

	public static final int SCREEN_LAYOUT_NORMAL = 0;

	private static JZVideoPlayer current;

	public ImageView startButton;
	public TextView titleTextView;
	public ImageView thumbImageView;

	protected VideoView videoView;
	protected String url;
	protected int currentScreen = SCREEN_LAYOUT_NORMAL;
	private boolean prepared;

	public JZVideoPlayer(Context context) {
		this(context, null);
	}

	public JZVideoPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0xFF000000);
		videoView = new VideoView(context);
		addView(videoView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));

		thumbImageView = new ImageView(context);
		thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		addView(thumbImageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		startButton = new ImageView(context);
		startButton.setImageResource(android.R.drawable.ic_media_play);
		addView(startButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

		titleTextView = new TextView(context);
		titleTextView.setTextColor(0xFFFFFFFF);
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		titleTextView.setPadding(pad, pad, pad, pad);
		int titleId = getResources().getIdentifier("title", "id", context.getPackageName());
		titleTextView.setId(titleId != 0 ? titleId : View.generateViewId());
		addView(titleTextView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));

		startButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startVideo();
			}
		});
		videoView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (videoView.isPlaying()) {
					videoView.pause();
					startButton.setVisibility(VISIBLE);
				}
			}
		});
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				prepared = true;
			}
		});
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				showIdle();
			}
		});
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Toast.makeText(getContext(), "视频无法播放", Toast.LENGTH_SHORT).show();
				release();
				return true;
			}
		});
	}

	/** Sets the video address and the screen mode; objects[0], if given, is the title. */
	public void setUp(String url, int screen, Object... objects) {
		if (current == this) {
			release();
		}
		this.url = url;
		this.currentScreen = screen;
		titleTextView.setText(objects != null && objects.length > 0 && objects[0] != null ? objects[0].toString() : "");
		prepared = false;
		showIdle();
	}

	/** Plays the url from its start, or resumes a paused video. */
	protected void startVideo() {
		if (TextUtils.isEmpty(url)) {
			Toast.makeText(getContext(), "No url", Toast.LENGTH_SHORT).show();
			return;
		}
		if (current != null && current != this) {
			current.release();
		}
		current = this;
		thumbImageView.setVisibility(GONE);
		startButton.setVisibility(GONE);
		if (!prepared) {
			videoView.setVideoURI(Uri.parse(url));
		}
		videoView.start();
	}

	private void showIdle() {
		thumbImageView.setVisibility(VISIBLE);
		startButton.setVisibility(VISIBLE);
	}

	private void release() {
		videoView.stopPlayback();
		prepared = false;
		showIdle();
		if (current == this) {
			current = null;
		}
	}

	/** Handles back for a full-screen or tiny-window player; there is none, so false. */
	public static boolean backPress() {
		return false;
	}

	/** Stops the playing video, if any. */
	public static void releaseAllVideos() {
		if (current != null) {
			current.release();
		}
	}
}
