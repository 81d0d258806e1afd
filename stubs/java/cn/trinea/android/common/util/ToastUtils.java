// Stand-in for the outside library cn.trinea.android.common (Trinea Android common): short toasts.
package cn.trinea.android.common.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast helpers.
 */
public class ToastUtils {

	/** Shows text in a short toast. */
	public static void show(Context context, CharSequence text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
