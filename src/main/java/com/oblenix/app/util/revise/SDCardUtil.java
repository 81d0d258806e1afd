package com.oblenix.app.util.revise;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.oblenix.app.util.ToastUtil;

/**
 * External storage checks before taking or picking photos and recording media.
 */
public class SDCardUtil {

	private SDCardUtil() {
	}

	/** True when external storage is mounted; otherwise tells the user and returns false. */
	public static boolean isSDCardCanUse(Context context) {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return true;
		}
		ToastUtil.showToast(context, "SD卡不可用，请检查存储卡");
		return false;
	}

	/** Free space on external storage in MB; 0 when it is not mounted or cannot be read. */
	public static long getSDFreeSize() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return 0;
		}
		try {
			StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
			return stat.getAvailableBlocksLong() * stat.getBlockSizeLong() / 1024 / 1024;
		} catch (RuntimeException e) {
			return 0;
		}
	}
}
