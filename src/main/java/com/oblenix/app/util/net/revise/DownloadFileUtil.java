/*
 * Downloads an image or video into a shared folder on external storage, naming the file after the
 * last segment of its URL and skipping the download when that file already exists. Each outcome is
 * posted on EventBus as DownloadFile(url, code): 3 after a download, 4 on failure, 5 when the file
 * is already there. The work runs on the calling thread, so callers must stay off the main thread,
 * where Android rejects network calls.
 */
package com.oblenix.app.util.net.revise;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;

import com.oblenix.app.model.eventbus.DownloadFile;
import com.oblenix.app.util.ToastUtil;

import de.greenrobot.event.EventBus;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 下载
 *
 */
public class DownloadFileUtil {
    /**
     * This is evaluated once when the class loads and ends with a slash so saveFile can append a
     * file name directly.
     */
    public static final String ALBUM_PATH = Environment.getExternalStorageDirectory()
            + "/AnkeApp/";//下载的文件路径

    public static void downLoadImage(String imgUrl, final Handler delivery) {
        if (imgUrl != null) {
            String mFileName = "";
            if (imgUrl != null && imgUrl.length() != 0) {
                // For ".../a/pic.png" the name is "pic.png"; a URL ending in "/" gives an empty
                // name, making mFile the folder itself, so once that folder exists code 5 is
                // posted.
                mFileName = imgUrl.substring(imgUrl.lastIndexOf("/") + 1);
            }
            File mFile = new File(ALBUM_PATH, mFileName);
            if (!mFile.exists() && !mFile.isDirectory()) {
                try {
                    URL mUrl = new URL(imgUrl);
                    HttpURLConnection mConn = (HttpURLConnection) mUrl.openConnection();
                    mConn.setDoInput(true);
                    mConn.connect();
                    InputStream mIs = mConn.getInputStream();
                    // The image is decoded into a Bitmap and re-encoded by saveFile, so the saved
                    // bytes are not the server's bytes.
                    final Bitmap mImg = BitmapFactory.decodeStream(mIs);
                    mIs.close();
                    if (mImg != null) {
                        DownloadFileUtil.saveFile(mImg, mFileName);
                        EventBus.getDefault().post(new DownloadFile(imgUrl,3));
                    } else {
                        // The toast goes through delivery so that it runs on that Handler's thread
                        // rather than the download thread.
                        delivery.post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToast("图片下载失败");
                            }
                        });
                        EventBus.getDefault().post(new DownloadFile(imgUrl,4));
                    }
                }catch (MalformedURLException e) {
                    EventBus.getDefault().post(new DownloadFile(imgUrl,4));
                    e.printStackTrace();
                } catch (IOException e) {
                    EventBus.getDefault().post(new DownloadFile(imgUrl,4));
                    e.printStackTrace();
                }
            }else {
                EventBus.getDefault().post(new DownloadFile(imgUrl,5));
            }
        }
    }

    /***
     * 保存图片
     */
    public static String saveFile(Bitmap bm, String fileName) throws IOException {
        // Writes the bitmap as JPEG at quality 90 whatever the file name's extension, and returns
        // the full path; a null bitmap writes nothing and returns fileName unchanged.
        if (bm != null) {
            File dirFile = new File(ALBUM_PATH);
            if (!dirFile.exists()) {
                // mkdir creates only the last folder level, so the storage root must already
                // exist.
                dirFile.mkdir();
            }
            File myCaptureFile = new File(ALBUM_PATH + fileName);
            BufferedOutputStream bos = null;

                bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
                bm.compress(Bitmap.CompressFormat.JPEG, 90, bos);
                bos.flush();
                bos.close();
                fileName = myCaptureFile.getPath();

        }
        return fileName;
    }

    /**
     * 下载视频
     */
    public static void downLoadVideo(String url) {
        if (url != null) {
            String mFileName = "";
            if (url != null && url.length() != 0) {
                mFileName = url.substring(url.lastIndexOf("/") + 1);//获取视频文件名
            }
            File mFile = new File(ALBUM_PATH, mFileName);//文件路径+视频名
            if (!mFile.exists() && !mFile.isDirectory()) {//文件不存在才会下载
                InputStream is = null;
                OutputStream os = null;
                try {
                    URL mUrl = new URL(url);
                    HttpURLConnection mConn = (HttpURLConnection) mUrl.openConnection();
                    mConn.setDoInput(true);
                    mConn.connect();
                    is = mConn.getInputStream();
                    mFile.getParentFile().mkdirs();//下载目录不存在时先创建
                    os = new FileOutputStream(mFile);
                    int len = -1;
                    byte[] buf = new byte[1024];
                    while ((len = is.read(buf)) != -1) {
                        os.write(buf, 0, len);
                    }
                    EventBus.getDefault().post(new DownloadFile(url,3));//下载成功
                } catch (MalformedURLException e) {
                    // MalformedURLException is an IOException subclass, so it has to be caught
                    // first; it occurs before the file is created, so nothing is deleted here.
                    EventBus.getDefault().post(new DownloadFile(url,4));
                    e.printStackTrace();
                } catch (IOException e) {
                    // Deleting the partial file lets a later call download again instead of
                    // reporting code 5 for an incomplete file.
                    mFile.delete();
                    EventBus.getDefault().post(new DownloadFile(url,4));
                    e.printStackTrace();
                }catch (Exception e) {
                    mFile.delete();
                    EventBus.getDefault().post(new DownloadFile(url,4));
                    e.printStackTrace();
                }finally{
                    try {
                        if(os != null)
                            os.close();
                        if(is != null)
                            is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }else {
                EventBus.getDefault().post(new DownloadFile(url,5));//文件存在
            }
        }
    }
}
