package com.oblenix.app.util.revise;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * App-level helpers for screens that other apps can hand content to.
 */
public class AppUtils {

	/**
	 * Paths of the pictures handed to this screen by another app (an ACTION_SEND or
	 * ACTION_SEND_MULTIPLE intent with EXTRA_STREAM). Empty when the screen was opened from
	 * inside the app or nothing could be resolved.
	 */
	public static ArrayList<String> getListPicPath(Context context) {
		ArrayList<String> paths = new ArrayList<String>();
		if (!(context instanceof Activity)) {
			return paths;
		}
		Intent intent = ((Activity) context).getIntent();
		if (intent == null || intent.getAction() == null) {
			return paths;
		}
		ArrayList<Uri> uris = new ArrayList<Uri>();
		if (Intent.ACTION_SEND.equals(intent.getAction())) {
			Parcelable stream = intent.getParcelableExtra(Intent.EXTRA_STREAM);
			if (stream instanceof Uri) {
				uris.add((Uri) stream);
			}
		} else if (Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction())) {
			ArrayList<Uri> list = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
			if (list != null) {
				uris.addAll(list);
			}
		}
		for (Uri uri : uris) {
			String path = UriUtil.getImageAbsolutePath(context, uri);
			if (path != null) {
				paths.add(path);
			}
		}
		return paths;
	}
}
