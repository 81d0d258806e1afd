package com.oblenix.app.util.revise;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * Turns a "get code" button into a countdown: while it runs the button is disabled and shows
 * "60秒" down to "1秒"; at the end (or on stop) it shows the given text again and is enabled.
 */
public class CountDownButtonHelper {

	private final Button button;
	private final String defaultString;
	private final CountDownTimer countDownTimer;
	private OnFinishListener listener;

	/** Called when the countdown runs out (not when it is stopped). */
	public interface OnFinishListener {
		void finish();
	}

	/**
	 * @param button        the button to drive
	 * @param defaultString text shown when not counting
	 * @param max           length of the countdown in seconds
	 * @param interval      step in seconds
	 */
	public CountDownButtonHelper(final Button button, final String defaultString, int max, int interval) {
		this.button = button;
		this.defaultString = defaultString;
		// The interval is a little shorter than a whole step so the last tick is not skipped.
		countDownTimer = new CountDownTimer(max * 1000L, interval * 1000L - 10) {

			@Override
			public void onTick(long millisUntilFinished) {
				button.setText(((millisUntilFinished + 15) / 1000) + "秒");
			}

			@Override
			public void onFinish() {
				reset();
				if (listener != null) {
					listener.finish();
				}
			}
		};
	}

	public void setOnFinishListener(OnFinishListener listener) {
		this.listener = listener;
	}

	/** Starts (or restarts) the countdown and disables the button. */
	public void start() {
		button.setEnabled(false);
		countDownTimer.cancel();
		countDownTimer.start();
	}

	/** Stops the countdown and restores the button without calling the listener. */
	public void stop() {
		countDownTimer.cancel();
		reset();
	}

	private void reset() {
		button.setEnabled(true);
		button.setText(defaultString);
	}
}
