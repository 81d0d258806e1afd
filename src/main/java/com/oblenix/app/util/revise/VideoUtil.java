/*
 * Builds a video thumbnail Bitmap in two ways, each returning null when no frame can be read.
 * getVideoThumbnail asks ThumbnailUtils for a frame of the given kind, then crops and scales it to
 * width by height. createVideoThumbnail pulls a frame through MediaMetadataRetriever, swallows
 * read errors and always releases the retriever.
 */
package com.oblenix.app.util.revise;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;

import java.util.HashMap;

public class VideoUtil {
    public static Bitmap getVideoThumbnail(String videoPath, int width, int height,
                                           int kind) {
        Bitmap bitmap = null;
        // 获取视频的缩略图
        bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
        // OPTIONS_RECYCLE_INPUT recycles the source frame, so only the returned bitmap stays
        // usable.
        if(bitmap != null)
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
                    ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        return bitmap;
    }


    public static Bitmap createVideoThumbnail(String url, int width, int height) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        // Kind is fixed to MINI_KIND, so the MICRO_KIND branch below is not taken and the frame
        // comes back at its decoded size.
        int kind = MediaStore.Video.Thumbnails.MINI_KIND;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                // API 14 and later use the overload that takes request headers, here an empty map.
                retriever.setDataSource(url, new HashMap<String, String>());
                Log.i("createVideoThumbnail","==url="+url);
            } else {
                retriever.setDataSource(url);
            }
            bitmap = retriever.getFrameAtTime();
            Log.i("createVideoThumbnail", "==bitmap="+bitmap);
        } catch (IllegalArgumentException ex) {
            // Assume this is a corrupt video file
        } catch (RuntimeException ex) {
            // Assume this is a corrupt video file.
        } finally {
            // Release runs in finally, so the retriever is freed even when setDataSource throws.
            // Its own errors are ignored so they cannot replace the result.
            try {
                retriever.release();
            } catch (Exception ex) {
                // Ignore failures while cleaning up.
            }
        }
        if (kind == MediaStore.Images.Thumbnails.MICRO_KIND && bitmap != null) {
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
                    ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        }
        return bitmap;
    }
}
