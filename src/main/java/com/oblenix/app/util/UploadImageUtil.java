package com.oblenix.app.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.oblenix.app.util.net.revise.UploadFileUtil;

import java.io.File;

/**
 * Uploads one picture to the file server (…/ashx/FileAPP…Handler.ashx?filetype=…) as a
 * multipart/form-data POST with the file in the part "file". Returns the server's answer as
 * text, a JSON object such as {"error":0,"url":"/upload/…/x.jpg"}; "ERR" when the upload fails.
 */
public class UploadImageUtil {

	/** Message.what of the progress messages sent to the caller's handler. */
	public static final int UPLOAD_PROGRESS = 0x7F00;

	/**
	 * Posts file to requestURL on the calling (worker) thread. While sending, handler (if not
	 * null) gets UPLOAD_PROGRESS messages whose data holds "tempIndex" (the given index) and
	 * "count" (percent sent, 0 to 100).
	 */
	public static String uploadFile(File file, String requestURL, final Handler handler, final int index) {
		final int[] lastPercent = {-1};
		String result = UploadFileUtil.post(file, requestURL, handler == null ? null : new UploadFileUtil.ProgressListener() {
			@Override
			public void onProgress(long sent, long total) {
				int percent = total > 0 ? (int) (sent * 100 / total) : 100;
				if (percent != lastPercent[0]) {
					lastPercent[0] = percent;
					Message msg = handler.obtainMessage(UPLOAD_PROGRESS);
					Bundle data = new Bundle();
					data.putInt("tempIndex", index);
					data.putInt("count", percent);
					msg.setData(data);
					handler.sendMessage(msg);
				}
			}
		});
		return result.length() == 0 ? "ERR" : result;
	}
}
