/*
 * Plays a video whose path arrives in the "videoURI" intent extra on a SurfaceView through
 * VideoPlayer, with a play/pause button, a seek bar, time labels, a preview image and a download
 * action. onCreate binds the views and reads the path, and loadData builds the player and attaches
 * its completion and prepared listeners. On newer API levels onResume creates the player and calls
 * play, which starts asynchronous preparation; onPrepared then seeks to any saved position and
 * starts playback. The currentPosition and isPrepare fields are shared by the lifecycle callbacks,
 * the listeners and play. Tapping the surface shows or hides the control bars.
 */
package com.oblenix.app.activity.revise;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.service.revise.DownloadFileServiceRevise;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.ToastUtil;
import com.oblenix.app.util.revise.MilliSecondToTimeUtil;
import com.oblenix.app.util.revise.SDCardUtil;
import com.oblenix.app.util.revise.VideoPlayer;

import java.io.IOException;

public class ReviseVideoPlayNewActivity extends Activity implements OnClickListener{
	String TAG = "ReviseVideoPlayActivity";
	Bundle savedInstanceState;
	private SurfaceView surfaceView;
	private VideoPlayer player;
	String url;
	private Button mPlay;
	private SeekBar skbProgress;
	private TextView mTotalTime,mCurTime,mSave;
	private ImageView firstImage;
	private LinearLayout mBackLayout;
	private LinearLayout mCircleProgress;
	private TextView mBack;
	LinearLayout operateLayout;
	/**
	 * Playback position in milliseconds that was restored from the saved state, or 0 when there is
	 * none; onPrepared seeks to it only when it is positive.
	 */
	private int currentPosition;
	/**
	 * Set once onPrepared runs or once the seek bar first reports progress; it decides whether
	 * play starts playback directly or prepares asynchronously.
	 */
	private boolean isPrepare;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.revise_activity_video_play);
		this.savedInstanceState = savedInstanceState;
		initView();
		initData();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// A player is built and started only when none exists yet. After onPause the player
		// remains, so playback resumes only when the user taps play.
		if(player == null || player.mediaPlayer == null){
			loadData();
			play();
		}
	}
	@Override
	protected void onStart() {
		super.onStart();
		
	}
	/**
	 * 初始化界面
	 */
	private void initView(){
		mBackLayout = (LinearLayout) findViewById(R.id.backLayout);
		mBack = (TextView) findViewById(R.id.back);
		mSave = (TextView) findViewById(R.id.save);
		surfaceView = (SurfaceView) findViewById(R.id.surfaceView1);
		operateLayout = (LinearLayout)findViewById(R.id.operateLayout);
		firstImage = (ImageView) findViewById(R.id.firstImage);
		mPlay = (Button)findViewById(R.id.play);
		mCurTime = (TextView) findViewById(R.id.curTime);
		mTotalTime = (TextView) findViewById(R.id.totalTime);
		skbProgress = (SeekBar)findViewById(R.id.skbProgress);
		mCircleProgress = (LinearLayout) findViewById(R.id.circleProgress);
		
		mPlay.setOnClickListener(this);
		mBack.setOnClickListener(this);
		mSave.setOnClickListener(this);
		
		surfaceView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both bars are toggled together, using the visibility of the operate bar as the
				// current state.
				if (!operateLayout.isShown()) {
					operateLayout.setVisibility(View.VISIBLE);
					mBackLayout.setVisibility(View.VISIBLE);
				} else {
					operateLayout.setVisibility(View.GONE);
					mBackLayout.setVisibility(View.GONE);
				}
			}
		});
	}
	/**
	 *初始化数据
	 */
	private void initData(){
		url = getIntent().getStringExtra("videoURI");
		// An empty or missing path closes the screen right away, so loadData never runs with an
		// empty url.
		if(TextUtils.isEmpty(url)){
			ToastUtil.showToast("视频播放路径无效");
			finish();
		}else{
			skbProgress.setOnSeekBarChangeListener(new SeekBarChangeEvent());
			// On API level 13 and below the player is created here, so onResume finds it already
			// present and does not auto-play. On newer levels onResume creates it and starts
			// playback.
			if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR2){
				loadData();
			}
		}
	}
	private void loadData() {
		player = new VideoPlayer(surfaceView,skbProgress,url);
		player.mediaPlayer.setScreenOnWhilePlaying(true);
		player.mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Sets the label to replay and pins the bar to its maximum, so the bar shows the
				// end even if the last progress update came earlier.
				mPlay.setText("重播");
				skbProgress.setProgress(skbProgress.getMax());
			}
		});
		player.mediaPlayer.setOnPreparedListener(new OnPreparedListener() {
			public void onPrepared(MediaPlayer mp) {
				isPrepare = true;
				// Re-enables the button that play disabled before calling prepareAsync.
				mPlay.setEnabled(true);
				Log.i(TAG, "====加载完成");
				if(currentPosition > 0){
					mp.seekTo(currentPosition);
				}
				mp.start();
				mCircleProgress.setVisibility(View.GONE);
				mCurTime.setText(MilliSecondToTimeUtil.milliSecondToTime(player.mediaPlayer.getCurrentPosition()));
				mTotalTime.setText(MilliSecondToTimeUtil.milliSecondToTime(player.mediaPlayer.getDuration()));
			}
		});
		if(url != null){
			// Paths without "http:" or "file:" are treated as local files, and a preview frame is
			// read near time 1 µs, since getFrameAtTime takes microseconds. A failed setDataSource
			// is only logged.
			if(!url.contains("http:") && !url.contains("file:")){
				MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever(); 
				try{
					mediaMetadataRetriever.setDataSource(url);
				}catch(RuntimeException e){
					e.printStackTrace();
				}
				// 取视频开头的一帧作为预览图
				Bitmap bitmap = mediaMetadataRetriever.getFrameAtTime(1, MediaMetadataRetriever.OPTION_CLOSEST);   
				try{
					mediaMetadataRetriever.release();
				}catch(Exception e){
					e.printStackTrace();
				}
				if(bitmap != null){
					firstImage.setVisibility(View.VISIBLE);
					firstImage.setImageBitmap(bitmap);
				}
			}else{
				firstImage.setVisibility(View.VISIBLE);
				String imagePrefix = url.subSequence(url.lastIndexOf("."), url.length()).toString();
				imagePrefix = url.replace(imagePrefix, ".jpg");
				if(url.contains("http:")){
					BaseApplication.displayPictureImage(firstImage, imagePrefix);
				}else{
					BaseApplication.displayPictureImage(firstImage, url);
				}
			}
		}
		// Reads the position stored by onSaveInstanceState after a recreation; onPrepared seeks to it.
		if(savedInstanceState != null){
			currentPosition = savedInstanceState.getInt("currentPosition", 0);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			onBackPressed();
			break;
		case R.id.save:
			saveVideo();
			break;
		case R.id.play:
			play();
		break;
		}
	}

	/**
	 * 保存视频
	 */
	private void saveVideo() {
		if(url.contains("http://")){
            if(SDCardUtil.isSDCardCanUse(BaseApplication.mContext)){
                if(NetWorkUtil.isNetworkAvailable(ReviseVideoPlayNewActivity.this)){
                    Intent intent = new Intent(ReviseVideoPlayNewActivity.this, DownloadFileServiceRevise.class);
                    intent.putExtra("path", url);
                    intent.putExtra("isVideo", true);
                    startService(intent);
					ToastUtil.showToast(ReviseVideoPlayNewActivity.this, "正在下载..");
                }else{
					ToastUtil.showToast(ReviseVideoPlayNewActivity.this, "网络无连接");
                }
            }
        }else{
			ToastUtil.showToast(ReviseVideoPlayNewActivity.this, "该视频无法下载或已存在本地目录中!");
        }
    }
	/**播放*/
	private void play() {
		// Acts as a toggle. While the video is playing it pauses and sets the label to play.
		if (player == null || player.mediaPlayer == null || player.mediaPlayer.isPlaying()) {
			player.pause();
			mPlay.setText("播放");
		} else {
			// After a first preparation, playback is re-prepared synchronously and started, with
			// any exceptions only logged. Before that, preparation runs asynchronously while the
			// button is disabled and the loading view is shown, and onPrepared finishes the start.
			if (isPrepare) {
				try {
					player.mediaPlayer.prepare();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				player.mediaPlayer.start();
			} else {
				mPlay.setEnabled(false);
				mCircleProgress.setVisibility(View.VISIBLE);
				try {
					player.mediaPlayer.prepareAsync();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
			}
			// The label changes to pause right away, even in the asynchronous case before playback
			// has actually begun.
			mPlay.setText("暂停");
		}
	}
	
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (player.mediaPlayer != null) {
			// Keeps the current position so that loadData can read it back after the activity is
			// recreated.
			currentPosition = player.mediaPlayer.getCurrentPosition();
			outState.putInt("currentPosition", currentPosition);
		}
	}

	private void setSize() {
		int mVideoWidth = player.mediaPlayer.getVideoWidth();
		int mVideoHeight = player.mediaPlayer.getVideoHeight();
		int wid = getWindowManager().getDefaultDisplay().getWidth(); 
		int hei = getWindowManager().getDefaultDisplay().getHeight();
		if (mVideoWidth > wid || mVideoHeight > getWindowManager().getDefaultDisplay().getHeight()) {
			float heightRatio = (float) mVideoHeight / (float) hei;
			float widthRatio = (float) mVideoWidth / (float) wid;
			if (heightRatio > 1 || widthRatio > 1) {
				if (heightRatio > widthRatio) {
					mVideoHeight = (int) Math.ceil((float) mVideoHeight / heightRatio);
					mVideoWidth = (int) Math.ceil((float) mVideoWidth / heightRatio);
				} else {
					mVideoHeight = (int) Math.ceil((float) mVideoHeight / widthRatio);
					mVideoWidth = (int) Math.ceil((float) mVideoWidth / widthRatio);
				}
			}
		}
		surfaceView.setLayoutParams(new android.widget.FrameLayout.LayoutParams(mVideoWidth, mVideoHeight));
	}
	@Override
	protected void onPause() {
		// Pausing here and resetting the label keeps the button in step with the stopped playback
		// when the activity returns.
		player.pause();
		mPlay.setText("播放");
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// The player exists only after loadData has run, so it is checked before stopping.
		if (player != null) {
			player.stop();
		}
		super.onDestroy();
	}

	/**
	 * 播放进度监听器
	 * 
	 */
	class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {
		int progress;
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// A visible loading view means preparation has not yet been observed. The first
			// progress report is taken as proof that playback is under way, so the flag is set,
			// the button is enabled, and the preview and spinner are hidden.
			if(mCircleProgress.isShown()){
				isPrepare = true;
				mPlay.setEnabled(true);
				firstImage.setVisibility(View.GONE);
				mCircleProgress.setVisibility(View.GONE);
			}
			if(player != null && player.mediaPlayer != null){
				// Scales the bar position to milliseconds. For example, progress 50 on a max of
				// 100 with a 120000 ms duration gives 60000.
				this.progress = progress * player.mediaPlayer.getDuration() / seekBar.getMax();
				// The labels show the player's real position rather than the bar value, so they
				// stay correct while the bar is being updated.
				mCurTime.setText(MilliSecondToTimeUtil.milliSecondToTime(player.mediaPlayer.getCurrentPosition()));
				mTotalTime.setText(MilliSecondToTimeUtil.milliSecondToTime(player.mediaPlayer.getDuration()));
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
	}
}
