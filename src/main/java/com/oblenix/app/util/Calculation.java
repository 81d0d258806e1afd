package com.oblenix.app.util;

import android.os.Looper;

/**
 * Short pause taken on a worker thread before a list refresh or after an order is placed, so the
 * pull-to-refresh header or progress stays visible for a moment. Does nothing on the main thread.
 */
public class Calculation {

	/** One step of the pause, in milliseconds. */
	private static final long STEP_MS = 100;

	/**
	 * Pauses the calling worker thread for n steps of 100 ms.
	 */
	public static void calculate(int n) {
		if (n <= 0 || Looper.myLooper() == Looper.getMainLooper()) {
			return;
		}
		try {
			Thread.sleep(n * STEP_MS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
