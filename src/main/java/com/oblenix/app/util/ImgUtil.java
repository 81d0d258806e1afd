package com.oblenix.app.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.LruCache;
import android.widget.ImageView;

import com.oblenix.app.model.FileTraversal;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Lists the phone's pictures (and optionally .mp4 videos) grouped by folder, newest first, and
 * loads small thumbnails for the picture picker off the main thread.
 */
public class ImgUtil {

	/** Longest side of a thumbnail, in pixels. */
	private static final int THUMB_SIDE = 200;

	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
	private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public ImgUtil(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/** Picture folders only. */
	public List<FileTraversal> LocalImgFileList() {
		return LocalImgFileList(false);
	}

	/**
	 * Folders of the pictures in the media store, each named after its directory (e.g.
	 * "Camera") with its files newest first; with withVideo also the .mp4 videos, with their
	 * duration in ms. Slow: call it off the main thread.
	 */
	public List<FileTraversal> LocalImgFileList(boolean withVideo) {
		List<Media> media = new ArrayList<Media>();
		queryImages(media);
		if (withVideo) {
			queryVideos(media);
		}
		// Newest first over pictures and videos together.
		java.util.Collections.sort(media, new java.util.Comparator<Media>() {
			@Override
			public int compare(Media a, Media b) {
				return a.modified < b.modified ? 1 : (a.modified > b.modified ? -1 : 0);
			}
		});
		Map<String, FileTraversal> folders = new LinkedHashMap<String, FileTraversal>();
		for (Media m : media) {
			File file = new File(m.path);
			if (!file.exists() || file.getParentFile() == null) {
				continue;
			}
			String dir = file.getParentFile().getAbsolutePath();
			FileTraversal folder = folders.get(dir);
			if (folder == null) {
				folder = new FileTraversal();
				folder.filename = file.getParentFile().getName();
				folders.put(dir, folder);
			}
			addFile(folder, m.path, m.duration);
		}
		return new ArrayList<FileTraversal>(folders.values());
	}

	/**
	 * Loads a thumbnail of the picture or video at path and hands it to callBack on the main
	 * thread, unless imageView has been reused for another path meanwhile.
	 */
	public void imgExcute(final ImageView imageView, final ImgCallBack callBack, final String path) {
		if (imageView == null || path == null) {
			return;
		}
		imageView.setTag(path);
		Bitmap cached = CACHE.get(path);
		if (cached != null) {
			callBack.resultImgCall(imageView, cached);
			return;
		}
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = loadThumb(path);
				if (bitmap == null) {
					return;
				}
				CACHE.put(path, bitmap);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (path.equals(imageView.getTag())) {
							callBack.resultImgCall(imageView, bitmap);
						}
					}
				});
			}
		});
	}

	private static Bitmap loadThumb(String path) {
		if (path.endsWith(".mp4")) {
			return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		while (options.outWidth / (sample * 2) >= THUMB_SIDE && options.outHeight / (sample * 2) >= THUMB_SIDE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	/** Adds one file to a folder. */
	private static void addFile(FileTraversal folder, String path, int duration) {
		FileTraversal.FileItem item = new FileTraversal.FileItem();
		item.path = path;
		item.duration = duration;
		folder.filecontent.add(item);
	}

	private void queryImages(List<Media> out) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_MODIFIED }, null, null,
					null);
			while (cursor != null && cursor.moveToNext()) {
				String path = cursor.getString(0);
				if (path != null) {
					out.add(new Media(path, cursor.getLong(1), 0));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	private void queryVideos(List<Media> out) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Video.Media.DATA, MediaStore.Video.Media.DATE_MODIFIED,
							MediaStore.Video.Media.DURATION },
					null, null, null);
			while (cursor != null && cursor.moveToNext()) {
				String path = cursor.getString(0);
				if (path != null && path.endsWith(".mp4")) {
					out.add(new Media(path, cursor.getLong(1), cursor.getInt(2)));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/** One row of the media store. */
	private static class Media {
		final String path;
		final long modified;
		final int duration;

		Media(String path, long modified, int duration) {
			this.path = path;
			this.modified = modified;
			this.duration = duration;
		}
	}
}
