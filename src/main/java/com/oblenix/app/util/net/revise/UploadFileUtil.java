package com.oblenix.app.util.net.revise;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.oblenix.app.model.FileInfo;
import com.oblenix.app.model.eventbus.UpdateFileProgress;
import com.oblenix.app.model.eventbus.UpdateProgress;
import com.oblenix.app.util.Constant;

import de.greenrobot.event.EventBus;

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
 * Uploads media files to the file server (…/ashx/FileAPPHeadHandler.ashx or
 * FileAPPAlbumHandler.ashx with a filetype). Each file goes as a multipart/form-data POST with
 * the file in the part "file"; the server answers {"error":0,"url":"/upload/…"} and the url is
 * returned, or "ERR" when the upload fails. Progress goes out on EventBus.
 */
public class UploadFileUtil {

	private static final String LINE_END = "\r\n";
	private static final String PREFIX = "--";
	private static final int TIME_OUT = 60 * 1000;

	/** Receives the bytes sent so far while a file is posted. */
	public interface ProgressListener {
		void onProgress(long sent, long total);
	}

	/**
	 * Uploads one file of a publishing task and returns the stored path, or "ERR". When uid is
	 * not null, UpdateProgress events for that task are posted: state 0 when the file starts, 1
	 * with the percent sent (rate), 2 when it is stored and 3 when it failed; curCount is
	 * curCount of totalCount and url the local path. Runs on the calling (worker) thread.
	 */
	public static String uploadFile(File file, String requestURL, final int curCount, final int totalCount,
			final UUID uid) {
		final UpdateProgress task = findTask(uid);
		final String localPath = file == null ? "" : file.getPath();
		postProgress(task, uid, 0, curCount, totalCount, 0, localPath);
		String result = post(file, requestURL, uid == null ? null : new ProgressListener() {
			int lastRate = -1;

			@Override
			public void onProgress(long sent, long total) {
				int rate = total > 0 ? (int) (sent * 100 / total) : 100;
				if (rate != lastRate) {
					lastRate = rate;
					postProgress(task, uid, rate, curCount, totalCount, 1, localPath);
				}
			}
		});
		String url = parseUrl(result);
		if ("ERR".equals(url)) {
			postProgress(task, uid, 0, curCount, totalCount, 3, localPath);
			return "ERR";
		}
		postProgress(task, uid, 100, curCount, totalCount, 2, localPath);
		return url;
	}

	/**
	 * Uploads one album file (pressFile, the possibly compressed copy of fileInfo's picture) and
	 * returns the stored path, "ERR" on failure, or "" when the file was cancelled (its entry is
	 * no longer in Constant.uploadFileList). UpdateFileProgress events carry the file id in mUid
	 * and bytes in curCount/totalCount: state 1 while sending, 2 when done (the entry is then
	 * removed from Constant.uploadFileList) and 3 on failure.
	 */
	public static String uploadFiles(Context context, final FileInfo fileInfo, File pressFile, String requestURL) {
		if (fileInfo == null || pressFile == null) {
			return "ERR";
		}
		if (findFileEntry(fileInfo.getFileId()) == null) {
			return "";
		}
		final long total = pressFile.length();
		String result = post(pressFile, requestURL, new ProgressListener() {
			int lastRate = -1;

			@Override
			public void onProgress(long sent, long length) {
				int rate = length > 0 ? (int) (sent * 100 / length) : 100;
				if (rate != lastRate) {
					lastRate = rate;
					postFileProgress(fileInfo, rate, sent, length, 1);
				}
			}
		});
		String url = parseUrl(result);
		if ("ERR".equals(url)) {
			postFileProgress(fileInfo, 0, 0L, total, 3);
			return "ERR";
		}
		synchronized (Constant.uploadFileList) {
			UpdateFileProgress entry = findFileEntry(fileInfo.getFileId());
			if (entry != null) {
				Constant.uploadFileList.remove(entry);
			}
		}
		postFileProgress(fileInfo, 100, total, total, 2);
		return url;
	}

	/** The queued task of this uid in Constant.uploadList, or null. */
	private static UpdateProgress findTask(UUID uid) {
		if (uid == null) {
			return null;
		}
		for (int i = 0; i < Constant.uploadList.size(); i++) {
			UpdateProgress p = Constant.uploadList.get(i);
			if (uid.equals(p.uid)) {
				return p;
			}
		}
		return null;
	}

	/** The entry of this file id in Constant.uploadFileList, or null. */
	private static UpdateFileProgress findFileEntry(int fileId) {
		for (int i = 0; i < Constant.uploadFileList.size(); i++) {
			UpdateFileProgress p = Constant.uploadFileList.get(i);
			if (p.mUid == fileId) {
				return p;
			}
		}
		return null;
	}

	private static void postProgress(UpdateProgress task, UUID uid, int rate, int curCount, int totalCount,
			int state, String localPath) {
		if (uid == null) {
			return;
		}
		int type = task == null ? 0 : task.type;
		int mediaType = task == null ? 0 : task.mediaType;
		UpdateProgress event = new UpdateProgress(rate, curCount, totalCount, state, localPath, type, mediaType);
		event.uid = uid;
		EventBus.getDefault().post(event);
	}

	private static void postFileProgress(FileInfo fileInfo, int rate, long sent, long total, int state) {
		UpdateFileProgress event = new UpdateFileProgress(rate, sent, total, state, fileInfo.getFilePath(), 1,
				fileInfo.getFileType());
		event.mUid = fileInfo.getFileId();
		EventBus.getDefault().post(event);
	}

	/**
	 * Takes the stored path out of the server's answer: the "url" of a JSON answer with error 0,
	 * or a plain-text answer as it is. Anything else gives "ERR".
	 */
	private static String parseUrl(String result) {
		if (result == null || result.length() == 0 || "ERR".equals(result)) {
			return "ERR";
		}
		if (result.startsWith("{")) {
			try {
				JSONObject json = JSON.parseObject(result);
				if (json.getIntValue("error") == 0 && json.getString("url") != null
						&& json.getString("url").length() > 0) {
					return json.getString("url");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return "ERR";
		}
		return result;
	}

	/**
	 * Posts file as multipart/form-data (part "file") and returns the trimmed response body, or
	 * "ERR" for a missing file, an I/O error or a status other than 200.
	 */
	public static String post(File file, String requestURL, ProgressListener listener) {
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
			conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
			conn.setFixedLengthStreamingMode((int) (head.length + total + tail.length));

			dos = new DataOutputStream(conn.getOutputStream());
			dos.write(head);
			is = new FileInputStream(file);
			byte[] bytes = new byte[8192];
			int len;
			long sent = 0;
			while ((len = is.read(bytes)) != -1) {
				dos.write(bytes, 0, len);
				sent += len;
				if (listener != null) {
					listener.onProgress(sent, total);
				}
			}
			dos.write(tail);
			dos.flush();

			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "ERR";
			}
			in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			while ((len = in.read(bytes)) != -1) {
				out.write(bytes, 0, len);
			}
			return out.toString("UTF-8").trim();
		} catch (IOException e) {
			e.printStackTrace();
			return "ERR";
		} finally {
			close(is);
			close(in);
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

	private static void close(InputStream stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
