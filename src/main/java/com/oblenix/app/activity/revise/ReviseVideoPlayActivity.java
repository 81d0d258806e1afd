package com.oblenix.app.activity.revise;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;

import cn.jzvd.JZVideoPlayer;

import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.service.revise.DownloadFileServiceRevise;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.ToastUtil;
import com.oblenix.app.util.revise.SDCardUtil;
import com.oblenix.app.util.revise.StatusBarTranslucentUtil;
import com.oblenix.app.view.video.AnkeVideo;

import java.io.File;

public class ReviseVideoPlayActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "ReviseVideoPlayNewActiv";
    private AnkeVideo videoplayer;
    private String url;

    private String path = "";//保存视频路径

    /**
     * Any context can call this; a non-activity context would need a new-task flag on the intent,
     * which is not added here.
     */
    public static void startPlay(Context c, String videoURI) {
        Intent intent = new Intent(c, ReviseVideoPlayActivity.class);
        intent.putExtra("videoURI", videoURI);
        c.startActivity(intent);
    }

    public static void startPlay(Context c) {
        // Constant.VIDEO_PATH is used as the URI when none is given.
        startPlay(c, Constant.VIDEO_PATH);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        // initView must come first because initData calls setUp on videoplayer. The simulated
        // start-button click then begins playback without a tap.
        initView();
        initData();
        StatusBarTranslucentUtil.hideTranslucentStatus(this);
        videoplayer.startButton.performClick();
    }

    protected void initView() {
        videoplayer = (AnkeVideo) findViewById(R.id.videoplayer);
        videoplayer.titleTextView.setOnClickListener(this);
    }

    protected void initData() {
        url = getIntent().getStringExtra("videoURI");

        // setUp runs even when url is null; only the thumbnail work below is skipped.
        videoplayer.setUp(url, JZVideoPlayer.SCREEN_LAYOUT_NORMAL
                , "<返回");

        if (url != null) {
            if (url.contains("http:") || url.contains("file:")) {//网络或者文件视频
                String end = url.subSequence(url.lastIndexOf("."), url.length()).toString();
                String videoImage = url.replace(end, ".jpg");
                if (url.contains("http:")) {
                    BaseApplication.displayPictureImage(videoplayer.thumbImageView, videoImage);
                } else {
                    BaseApplication.displayPictureImage(videoplayer.thumbImageView, url);
                }
            } else {//本地视频
                MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                try {
                    // A failure here is only logged; getFrameAtTime still runs and may then return
                    // null, which the null check below absorbs.
                    mediaMetadataRetriever.setDataSource(url);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                Bitmap bitmap =
                        mediaMetadataRetriever.getFrameAtTime(1, MediaMetadataRetriever.OPTION_CLOSEST);
                try {
                    mediaMetadataRetriever.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (bitmap != null) {
                    videoplayer.thumbImageView.setImageBitmap(bitmap);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onBackPressed() {
        // The player sees the back press first; the activity closes only if the player did not
        // handle it.
        if (JZVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback stops whenever the activity leaves the foreground, not only on exit.
        JZVideoPlayer.releaseAllVideos();
    }

    private Handler videoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.i("JiaoZiVideoPlayer", "" + msg.what);
            super.handleMessage(msg);
            // Only a message whose what is 99 saves the video; every other message is just logged.
            if (msg.what == 99) {
                saveVideo();
            }
        }

    };


    public void saveVideo() {
        if (url.contains("http://")) {//网络视频，调用下载
            if (SDCardUtil.isSDCardCanUse(BaseApplication.mContext)) {
                if (NetWorkUtil.isNetworkAvailable(this)) {
                    Intent intent = new Intent(this, DownloadFileServiceRevise.class);
                    intent.putExtra("path", url);
                    intent.putExtra("isVideo", true);
                    startService(intent);
                    ToastUtil.showToast(this, "正在下载..");
                } else {
                    ToastUtil.showToast(this, "网络无连接");
                }
            }
        } else {//本地视频，直接扫描到相册
            File file = new File(url);
            if (file.exists()) {
                Uri localUri = Uri.parse("file://" + url);
                Intent localIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                localIntent.setData(localUri);
                sendBroadcast(localIntent);
                ToastUtil.showToast(this, "已存在本地目录中!");
            } else {
                ToastUtil.showToast(this, "该视频无法下载!");
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Taps on the title act as back, so the player gets the back press first; ankeSave starts
        // the same save path as message 99.
        switch (v.getId()) {
            case R.id.title:
                onBackPressed();
                break;
            case R.id.ankeSave:
                saveVideo();
                break;
        }
    }

}
