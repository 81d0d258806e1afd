package com.oblenix.app.util.revise;

import java.util.Locale;

/**
 * Formats a play position for the video player.
 */
public class MilliSecondToTimeUtil {

	/**
	 * Formats milliseconds as "mm:ss", or "h:mm:ss" from one hour on. For example 65000 gives
	 * "01:05" and 3725000 gives "1:02:05". Negative values count as 0.
	 */
	public static String milliSecondToTime(long millis) {
		long totalSeconds = Math.max(0, millis) / 1000;
		long hours = totalSeconds / 3600;
		long minutes = (totalSeconds % 3600) / 60;
		long seconds = totalSeconds % 60;
		if (hours > 0) {
			return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
		}
		return String.format(Locale.US, "%02d:%02d", minutes, seconds);
	}
}
