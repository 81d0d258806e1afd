// Stand-in for the outside library cn.trinea.android.common (Trinea Android common): string checks.
package cn.trinea.android.common.util;

/**
 * String helpers.
 */
public class StringUtils {

	/** True for null or "". */
	public static boolean isEmpty(CharSequence str) {
		return str == null || str.length() == 0;
	}
}
