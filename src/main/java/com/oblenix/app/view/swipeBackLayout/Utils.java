package com.oblenix.app.view.swipeBackLayout;

import android.app.Activity;
import android.os.Build;

import java.lang.reflect.Method;

/**
 * Switches an Activity's window to or from translucent, so the screen below shows while this one
 * slides away. Best effort: where the platform refuses, the window stays as it is.
 */
public class Utils {

	private Utils() {
	}

	public static void convertActivityToTranslucent(Activity activity) {
		setTranslucent(activity, true);
	}

	public static void convertActivityFromTranslucent(Activity activity) {
		setTranslucent(activity, false);
	}

	private static void setTranslucent(Activity activity, boolean translucent) {
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
				activity.setTranslucent(translucent);
			} else if (translucent) {
				Class<?> listener = null;
				for (Class<?> c : Activity.class.getDeclaredClasses()) {
					if (c.getSimpleName().contains("TranslucentConversionListener")) {
						listener = c;
					}
				}
				if (listener == null) {
					return;
				}
				Method method;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					method = Activity.class.getDeclaredMethod("convertToTranslucent", listener,
							android.app.ActivityOptions.class);
					method.setAccessible(true);
					method.invoke(activity, null, null);
				} else {
					method = Activity.class.getDeclaredMethod("convertToTranslucent", listener);
					method.setAccessible(true);
					method.invoke(activity, new Object[] { null });
				}
			} else {
				Method method = Activity.class.getDeclaredMethod("convertFromTranslucent");
				method.setAccessible(true);
				method.invoke(activity);
			}
		} catch (Throwable t) {
			// Not available on this platform: the window keeps its current mode.
		}
	}
}
