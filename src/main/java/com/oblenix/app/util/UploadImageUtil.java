package com.oblenix.app.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

/**
 * Uploads one picture to the file server (…/ashx/FileAPP…Handler.ashx?filetype=…) as a
 * multipart/form-data POST with the file in the part "file". Returns the server's answer as
 * text, a JSON object such as {"error":0,"url":"/upload/…/x.jpg"}; "ERR" when the upload fails.
 */
public class UploadImageUtil {

	/** Message.what of the progress messages sent to the caller's handler. */
	public static final int UPLOAD_PROGRESS = 0x7F00;

	private static final String LINE_END = "\r\n";
	private static final String PREFIX = "--";
	private static final int TIME_OUT = 60 * 1000;

	/**
	 * Posts file to requestURL on the calling (worker) thread. While sending, handler (if not
	 * null) gets UPLOAD_PROGRESS messages whose data holds "tempIndex" (the given index) and
	 * "count" (percent sent, 0 to 100).
	 */
	public static String uploadFile(File file, String requestURL, Handler handler, int index) {
		if (file == null || !file.exists() || requestURL == null) {
			return "ERR";
		}
		String boundary = UUID.randomUUID().toString();
		HttpURLConnection conn = null;
		DataOutputStream dos = null;
		InputStream is = null;
		InputStream in = null;
		try {
			byte[] head = (PREFIX + boundary + LINE_END
					+ "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"" + LINE_END
					+ "Content-Type: application/octet-stream; charset=utf-8" + LINE_END
					+ LINE_END).getBytes("UTF-8");
			byte[] tail = (LINE_END + PREFIX + boundary + PREFIX + LINE_END).getBytes("UTF-8");
			long total = file.length();

			conn = (HttpURLConnection) new URL(requestURL).openConnection();
			conn.setReadTimeout(TIME_OUT);
			conn.setConnectTimeout(TIME_OUT);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Charset", "utf-8");
			conn.setRequestProperty("Connection", "keep-alive");
			conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
			conn.setFixedLengthStreamingMode((int) (head.length + total + tail.length));

			dos = new DataOutputStream(conn.getOutputStream());
			dos.write(head);
			is = new FileInputStream(file);
			byte[] bytes = new byte[8192];
			int len;
			long sent = 0;
			int lastPercent = -1;
			while ((len = is.read(bytes)) != -1) {
				dos.write(bytes, 0, len);
				sent += len;
				int percent = total > 0 ? (int) (sent * 100 / total) : 100;
				if (handler != null && percent != lastPercent) {
					lastPercent = percent;
					Message msg = handler.obtainMessage(UPLOAD_PROGRESS);
					Bundle data = new Bundle();
					data.putInt("tempIndex", index);
					data.putInt("count", percent);
					msg.setData(data);
					handler.sendMessage(msg);
				}
			}
			dos.write(tail);
			dos.flush();

			int res = conn.getResponseCode();
			if (res != HttpURLConnection.HTTP_OK) {
				return "ERR";
			}
			in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			while ((len = in.read(bytes)) != -1) {
				out.write(bytes, 0, len);
			}
			String result = out.toString("UTF-8").trim();
			return result.length() == 0 ? "ERR" : result;
		} catch (IOException e) {
			e.printStackTrace();
			return "ERR";
		} finally {
			closeQuietly(is);
			closeQuietly(in);
			if (dos != null) {
				try {
					dos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static void closeQuietly(InputStream stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
