/*
 * Downloads every chat media URL in the pathList extra into Constant.MEDIA_PATH, first emptying
 * that directory when SDCardUtil reports less than 30 free. Intents are handled one at a time on
 * the IntentService worker thread.
 */
package com.oblenix.app.service.revise;

import android.app.IntentService;
import android.content.Intent;

import com.oblenix.app.util.Constant;
import com.oblenix.app.util.revise.DownLoadFilesUtils;
import com.oblenix.app.util.revise.SDCardUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * 下载文件
 * 聊天列表文件下载
 */

public class DownloadMediaService extends IntentService {
    private ArrayList<String> pathList;
    private String TAG="DownloadMediaService";

    public DownloadMediaService() {
        super("DownloadMediaService");

    }

    @Override
    public void onCreate() {
        super.onCreate();
        pathList=new ArrayList<>();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        pathList=intent.getStringArrayListExtra("pathList");
        if(pathList!=null){
            // 存储空间不足时清空媒体目录
            if(SDCardUtil.getSDFreeSize()<30) {
                File toTestFile = new File(Constant.MEDIA_PATH);
                if(toTestFile!=null){
                    String[] filelist = toTestFile.list();
                    if (filelist != null) {
                        for (int i = 0; i < filelist.length; i++){
                            File temp = new File(toTestFile, filelist[i]);
                            temp.delete();
                        }
                    }
                }
            }

            if(pathList!=null){
                for(int i=0;i<pathList.size();i++){
                    // The saved name is the last path segment: a/b/c.mp4 gives c.mp4, and because
                    // split drops trailing empty strings, a/b/ gives b.
                    String data[] = pathList.get(i).split("/");
                    new DownLoadFilesUtils().download(pathList.get(i), Constant.MEDIA_PATH, data[data.length - 1]);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
