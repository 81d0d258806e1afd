// Stand-in for the outside library cn.trinea.android.common (Trinea Android common): random numbers.
package cn.trinea.android.common.util;

import java.util.Random;

/**
 * Random helpers.
 */
public class RandomUtils {

	private static final Random RANDOM = new Random();

	/** A random int from 0 (inclusive) to max (exclusive); 0 when max is not positive. */
	public static int getRandom(int max) {
		return max <= 0 ? 0 : RANDOM.nextInt(max);
	}
}
