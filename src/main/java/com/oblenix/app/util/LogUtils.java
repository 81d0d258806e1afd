/*
 * Writes error-level logs under one fixed tag while isLog is true.
 */
package com.oblenix.app.util;

import android.util.Log;

/**
 * 日志工具类
 */
public class LogUtils {
	private static boolean isLog = true;

	public static void e(String message) {
		if (isLog)
			Log.e("cf", message);
	}
}
