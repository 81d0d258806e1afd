/*
 * Animates a voice-message icon through three frames while the given MediaPlayer plays.
 * playAudioAnimation cancels any earlier timer and builds a handler bound to the ImageView. It
 * then schedules a TimerTask every 500 ms on the timer's thread. The task posts frame numbers 0–2
 * while the player plays and 3 otherwise, and the handler swaps the image on its own thread.
 * index, mTimer and mTimerTask are shared across calls on one instance.
 */
package com.oblenix.app.util.revise;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.oblenix.app.activity.R;

import java.util.Timer;
import java.util.TimerTask;

public class VoiceAnimUtil {

    Timer mTimer = null;
    TimerTask mTimerTask = null;
    MediaPlayer mMediaPlayer;

    public VoiceAnimUtil(MediaPlayer mMediaPlayer) {
        this.mMediaPlayer = mMediaPlayer;
    }

    int index = 1;
    /**
     * 播放原地gif动画
     */
    AudioAnimationHandler audioAnimationHandler = null;
    public void playAudioAnimation(final ImageView iv_voice) {
        // Cancels the previous run first, so one instance drives at most one timer.
        stopTimer();
        // 开启timer
        final Timer timer = new Timer();
        mTimer = timer;
        // Sends the old handler a 3 so the previous ImageView returns to its resting frame before
        // the handler is replaced.
        if (audioAnimationHandler != null) {
            Message msgMessage = new Message();
            msgMessage.what = 3;
            audioAnimationHandler.sendMessage(msgMessage);
        }
        // The handler binds to the calling thread's looper, so this method must run on a thread
        // that has one, such as the main thread.
        audioAnimationHandler = new AudioAnimationHandler(iv_voice);
        mTimerTask = new TimerTask() {
            // Tracks whether playback was ever seen, so a player that has not started yet does not
            // end the timer.
            public boolean hasPlayed = false;

            @Override
            public void run() {
                try {
                    if (mMediaPlayer.isPlaying()) {
                        hasPlayed = true;
                        // index cycles 1 → 2 → 0 → 1, and it is not reset between calls, so a new
                        // play continues the cycle.
                        index = (index + 1) % 3;
                        Message msgMessage = new Message();
                        msgMessage.what = index;
                        audioAnimationHandler.sendMessage(msgMessage);
                    } else {
                        Message msgMessage = new Message();
                        msgMessage.what = 3;
                        audioAnimationHandler.sendMessage(msgMessage);
                        if (hasPlayed) {
                            // Once playback has been seen and then stops, the player is stopped
                            // and this run's own timer is cancelled.
                            mMediaPlayer.stop();
                            timer.cancel();
                        }
                    }
                } catch (Exception e) {
                    // Any error while querying the player ends the animation timer.
                    timer.cancel();
                }

            }
        };
        // Delay 0 and period 500 ms make the first frame appear at once.
        mTimer.schedule(mTimerTask, 0, 500);
    }

    /**
     * 停止动画播放
     */
    public void stopTimer(){
        // Calling this with nothing scheduled does nothing.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    /**
     * a handler to process audio animation
     */
    class AudioAnimationHandler extends Handler {
        ImageView imageView;
        boolean isleft = false;

        public AudioAnimationHandler(ImageView ivVoice) {
            this.imageView = ivVoice;
            // A FIT_START icon uses the left-facing drawables; any other scale type uses the
            // _right set.
            if (ivVoice.getScaleType() == ImageView.ScaleType.FIT_START) {
                isleft = true;
            }
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    imageView.setImageResource(isleft ? R.drawable.y1
                            : R.drawable.y1_right);
                    break;
                case 1:
                    imageView.setImageResource(isleft ? R.drawable.y2
                            : R.drawable.y2_right);
                    break;
                case 2:
                    imageView
                            .setImageResource(isleft ? R.drawable.y3
                                    : R.drawable.y3_right);
                    break;

                // Message 3, and any value outside 0–2, shows the y3 resting frame.
                default:
                    imageView
                            .setImageResource(isleft ? R.drawable.y3
                                    : R.drawable.y3_right);
                    break;
            }
        }
    }
}
