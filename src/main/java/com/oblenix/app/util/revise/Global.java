package com.oblenix.app.util.revise;

import android.content.Context;
import android.widget.Toast;

/**
 * App-wide small helpers.
 */
public class Global {

	/** Shows msg in a short toast. A null context is ignored. */
	public static void showShortMsg(Context context, String msg) {
		if (context == null) {
			return;
		}
		Toast.makeText(context.getApplicationContext() != null ? context.getApplicationContext() : context,
				msg, Toast.LENGTH_SHORT).show();
	}
}
