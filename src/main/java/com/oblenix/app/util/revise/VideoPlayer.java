package com.oblenix.app.util.revise;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.SeekBar;

import java.io.IOException;

/**
 * Plays one video (URL or local path) into a SurfaceView and moves a SeekBar along with the play
 * position. The screen prepares and starts mediaPlayer itself; the data source is set here.
 */
public class VideoPlayer implements SurfaceHolder.Callback, MediaPlayer.OnBufferingUpdateListener {

	/** Null once stop() has released it. */
	public MediaPlayer mediaPlayer;

	private SeekBar skbProgress;
	private final Handler handler = new Handler(Looper.getMainLooper());

	/** Moves the seek bar once a second while playing. */
	private final Runnable progressTask = new Runnable() {
		@Override
		public void run() {
			if (mediaPlayer == null) {
				return;
			}
			try {
				if (mediaPlayer.isPlaying() && !skbProgress.isPressed()) {
					int duration = mediaPlayer.getDuration();
					if (duration > 0) {
						long pos = (long) skbProgress.getMax() * mediaPlayer.getCurrentPosition() / duration;
						skbProgress.setProgress((int) pos);
					}
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			handler.postDelayed(this, 1000);
		}
	};

	public VideoPlayer(SurfaceView surfaceView, SeekBar skbProgress, String url) {
		this.skbProgress = skbProgress;
		SurfaceHolder holder = surfaceView.getHolder();
		holder.addCallback(this);
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnBufferingUpdateListener(this);
		try {
			mediaPlayer.setDataSource(url.startsWith("file://") ? url.substring("file://".length()) : url);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		if (holder.getSurface() != null && holder.getSurface().isValid()) {
			mediaPlayer.setDisplay(holder);
		}
		handler.postDelayed(progressTask, 1000);
	}

	/** Pauses playback if it is playing. */
	public void pause() {
		if (mediaPlayer != null) {
			try {
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.pause();
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
	}

	/** Stops playback and releases the player; mediaPlayer is null afterwards. */
	public void stop() {
		handler.removeCallbacks(progressTask);
		if (mediaPlayer != null) {
			try {
				mediaPlayer.stop();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (mediaPlayer != null) {
			mediaPlayer.setDisplay(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (mediaPlayer != null) {
			try {
				mediaPlayer.setDisplay(null);
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int bufferingProgress) {
		skbProgress.setSecondaryProgress(skbProgress.getMax() * bufferingProgress / 100);
	}
}
