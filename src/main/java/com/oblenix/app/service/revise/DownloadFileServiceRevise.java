/*
 * Downloads the image or video named by each intent's path extra and reacts to DownloadFile events
 * on EventBus. For every handled state it shows a toast on the main thread, and after a successful
 * download it registers the saved file with the gallery. The service stays subscribed from
 * onCreate to onDestroy.
 */
package com.oblenix.app.service.revise;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.Toast;

import com.oblenix.app.model.eventbus.DownloadFile;
import com.oblenix.app.util.net.revise.DownloadFileUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 下载文件
 */

public class DownloadFileServiceRevise extends IntentService {
    private String path;
    private String TAG="FileServiceRevise";
    private boolean isVideo=false;
    /**
     * Bound to the main looper so Toasts and media registration run on the UI thread; it is also
     * passed to the image download.
     */
    private Handler handler=new Handler(Looper.getMainLooper());


    public DownloadFileServiceRevise() {
        super("DownloadFileServiceRevise");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Kept in fields because onEvent needs them later; each new intent overwrites the previous
        // values.
        path = intent.getStringExtra("path");
        isVideo=intent.getBooleanExtra("isVideo",false);
        if(!isVideo){
            DownloadFileUtil.downLoadImage(path,handler);
        }else {
            DownloadFileUtil.downLoadVideo(path);
        }
    }

    public void onEvent(DownloadFile downloadFile) {
        // States 2 and 3 share the success path, 4 and 5 only show a toast, and any other state is
        // ignored.
        switch (downloadFile.state) {
            case 2://下载完成
            case 3://已经下载好了的
                // Copied when the event arrives, so the posted Runnable uses these values even if
                // a later intent replaces the fields before it runs.
                final String path = this.path;
                final boolean isVideo = this.isVideo;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(DownloadFileServiceRevise.this, "下载成功,保存在目录:" + DownloadFileUtil.ALBUM_PATH, Toast.LENGTH_SHORT).show();
                        try {
                            String mFileName="";
                            // The file name is the text after the last slash, so .../photos/a.jpg
                            // gives a.jpg; a null or empty path leaves "" and the File points at
                            // the album directory itself.
                            if(path!=null&&path.length()!=0)
                                mFileName = path.substring(path.lastIndexOf("/") + 1);
                            File file = new File(new File(DownloadFileUtil.ALBUM_PATH), mFileName);

                            // Images are inserted into MediaStore and then scanned, while videos
                            // only get the scan broadcast; insertImage throws
                            // FileNotFoundException for a missing file, which is only printed.
                            if(!isVideo){
                                MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(), mFileName, null);
                                //通知图库更新
                                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                Uri uri = Uri.parse("file://" + file.getPath());
                                mediaScanIntent.setData(uri);
                                sendBroadcast(mediaScanIntent);
                            }else {
                                Uri localUri = Uri.parse("file://"+file.getPath());
                                Intent localIntent = new
                                        Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                                localIntent.setData(localUri);
                                sendBroadcast(localIntent);
                            }

                        }catch (FileNotFoundException e)
                        {
                            e.printStackTrace();
                        }
                    }
                });

                break;
            case 4://下载失败
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(DownloadFileServiceRevise.this, "下载失败", Toast.LENGTH_SHORT).show();
                    }
                });

                break;

            case 5://文件已存在
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(DownloadFileServiceRevise.this, "该文件已存在此目录 下:" + DownloadFileUtil.ALBUM_PATH, Toast.LENGTH_SHORT).show();
                    }
                });

                break;
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

}
