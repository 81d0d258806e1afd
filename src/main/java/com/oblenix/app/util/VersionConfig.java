package com.oblenix.app.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The app's own version name, from the package manager.
 */
public class VersionConfig {

	private VersionConfig() {
	}

	/** versionName of this package, or "" if it cannot be read. */
	public static String getVerName(Context context) {
		try {
			String name = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0).versionName;
			return name == null ? "" : name;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
