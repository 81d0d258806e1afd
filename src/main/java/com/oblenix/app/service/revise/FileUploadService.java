/*
 * Uploads the images of pending album upload tasks for the current user and sends their server
 * paths to an album endpoint in batches. onHandleIntent loads the tasks and file rows and calls
 * imgUploadPath, which picks the file server URL from the "type" extra. It then calls
 * uploadFileTask, which walks each task's files, calling uploadImgs for each image and
 * postAlbumImgData for each batch. The counters, photoUrl and isFinish are instance state shared
 * by these methods and reset at the start of each task. Task and file rows are deleted only after
 * the album accepts a batch; failures mark them -1 for a later retry.
 */
package com.oblenix.app.service.revise;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.db.FileInfoDB;
import com.oblenix.app.db.FileUploadTaskDB;
import com.oblenix.app.model.FileInfo;
import com.oblenix.app.model.FileUploadTask;
import com.oblenix.app.model.eventbus.UpdateFileProgress;
import com.oblenix.app.util.DataConstant;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.PicturePressUtil;
import com.oblenix.app.util.PictureUtil;
import com.oblenix.app.util.ToastUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.net.revise.UploadFileUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * IntentService runs onHandleIntent for each start intent, one at a time, on a worker thread, so
 * every method below except the toast runnable runs off the main thread.
 */
public class FileUploadService extends IntentService {
    public FileUploadService() {
        super("FileUploadService");
    }

    /**
     * Image upload endpoint set by imgUploadPath; uploadImgs reads it, so it must be chosen before
     * any upload starts.
     */
    private String PHOTO_URL;
    private static final String TAG = "UploadPicServieRevise";

    private UUID uid;
    private String type;// 上传照片类型
    /**
     * photoUrl collects the comma-terminated server paths of the current batch, e.g.
     * "a/1.jpg,a/2.jpg," after two successes; it is cleared when a batch is submitted and when a
     * new task starts.
     */
    private String photoUrl = "", videoUrl = "", voiceUrl = "";
    private List<FileInfo> allFileList;
    /**
     * Per-task counts of files tried by uploadImgs; their sum reaching the task's file count
     * triggers the last batch and sets isFinish.
     */
    private int uploadSuccessCount, uploadFailureCount;
    public int taskType;
    private boolean isUploading = false;

    /**
     * True only for the batch submitted after every file of the task was tried; postAlbumImgData
     * copies it when called, so its callback sees the value for its own batch rather than for a
     * later one.
     */
    private boolean isFinish = false;

    /**
     * Passed into every progress event posted here; nothing in this class changes them from zero.
     */
    long progressLength = 0, total = 0;
    private boolean isUpload;
    private Context context = this;


    /**
     * Bound to the main looper so showToast can show toasts from the worker thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    private FileUploadTaskDB taskDB = new FileUploadTaskDB(context);
    private FileInfoDB fileDB = new FileInfoDB(context);

    private List<FileUploadTask> taskList = new ArrayList<>();
    private List<FileInfo> fileList = new ArrayList<>();

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.i(TAG, "上传文件=======FileUploadService");
        // The "type" extra only affects which upload URL imgUploadPath chooses; the task query
        // below does not use it.
        type = intent.getStringExtra("type");

        // 获取需要重新上传的任务
        taskList = taskDB.needUploadTasks(BaseApplication.getSP().getGuid());

        // 所有未上传成功的文件列表
        allFileList = fileDB.selectFiles();

        // imgUploadPath must run before uploadFileTask because uploadImgs reads PHOTO_URL.
        imgUploadPath();
        uploadFileTask();
    }

    public void imgUploadPath() {
        // A null or unknown type falls through to the message-image URL.
        if ("album".equals(type)) { // 相册
            PHOTO_URL = "http://file.example/ashx/FileAPPAlbumHandler.ashx?filetype=album";
        } else if ("UpdateStudentBaseInfo".equals(type)
                || "SaveStudent".equals(type)
                || "UpdateCardInfo".equals(type)) {// 头像
            PHOTO_URL = "http://file.example/ashx/FileAPPHeadHandler.ashx?filetype=teaHead";
        } else {// 普通短信
            PHOTO_URL = "http://file.example/ashx/FileAPPHeadHandler.ashx?filetype=smsImg";
        }
    }

    // 通过任务id来调用的文件
    public void uploadFileTask() {
        // A null or empty task list uploads nothing and posts no events.
        if (taskList == null || taskList.size() == 0) {
            return;
        }
        for (FileUploadTask task : taskList) {
            // taskType picks the album endpoint for types 1, 2 and 3; any other value still
            // uploads images but submits no batch.
            taskType = task.getTaskType();
            // 把要上传的任务改成"正在上传"
            taskDB.updateTask(1, task.getTaskId());
            Log.i(TAG, "上传文件=======任务id:" + task.getTaskId());
            fileList = fileDB.selectFilesByTaskId(task.getTaskId() + "");
            uploadSuccessCount = 0;
            uploadFailureCount = 0;
            photoUrl = "";
            int num = 0;
            // Files uploaded since the last submission; handed to postAlbumImgData so only their
            // rows are deleted once the album accepts them.
            List<FileInfo> uploaded = new ArrayList<>();// 已传到文件服务器、待相册提交的文件
            isFinish = false;
            Log.i(TAG, "上传文件=======任务数据:"+task.getTaskData());
            // Task data must be JSON holding albumGuid, plus userGuid for types 2 and 3; this one
            // param map is reused for every batch of the task, with "imgs" overwritten each time.
            JSONObject json = JSON.parseObject(task.getTaskData());
            Map<String, String> param = new HashMap<>();
            if (taskType == 2 || taskType == 3) {
                param.put("userGuid", json.getString("userGuid"));
            }
            param.put("albumGuid", json.getString("albumGuid"));

            Log.i(TAG, "上传文件=======文件数量:" + fileList.size());
            for (FileInfo fileInfo : fileList) {
                Log.i(TAG, "上传文件=======文件路径:" + fileInfo.getFilePath());
                // Only images (type 0) are handled; sound (1) and video (2) rows are skipped and
                // left in the table.
                if (fileInfo.getFileType() == 0) {// 图片
                    String imgResponse = uploadImgs(fileInfo);// 返回：数据库中的图片路径（相对路径) 为空 ",""
                    // uploadImgs returns "" after a failure and null without a network; neither
                    // adds to the batch.
                    if (imgResponse != null && imgResponse.length() > 0) {
                        photoUrl += imgResponse + ",";
                        num++;
                        uploaded.add(fileInfo);
                    }
                    Log.i(TAG, "上传文件=======count:" + num);
                    Log.i(TAG, "上传文件=======photoUrl:" + photoUrl);

                    //图片满9张立即提交
                    if (!(num == fileList.size() || num == 9 || uploadFailureCount + uploadSuccessCount == fileList.size())) {
                        continue;
                    }
                    // If the last files all failed, the batch can be empty here and nothing is
                    // submitted.
                    if (TextUtils.isEmpty(photoUrl)) {//路径为空
                        continue;
                    }
                    // 提交数据
                    num = 0;
                    param.put("imgs", photoUrl);
                    photoUrl="";
                    // The batch list is handed off and replaced rather than cleared, so later
                    // uploads do not change the list the callback receives.
                    List<FileInfo> batch = uploaded;
                    uploaded = new ArrayList<>();
                    Log.i(TAG, "上传文件=======uploadFailureCount:" + uploadFailureCount);
                    Log.i(TAG, "上传文件=======uploadSuccessCount:" + uploadSuccessCount);
                    // 所有文件都执行完毕时才处理提交结果
                    if (uploadFailureCount + uploadSuccessCount < fileList
                            .size()) {
                        isFinish = false;
                    } else {
                        isFinish = true;
                    }
                    Log.i(TAG, "上传文件=======isFinish:" + isFinish);

                    if(taskType==1) {// 园所相册
                        Log.i(TAG, "上传文件=======园所相册提交数据");
                        // fileId is the file that closed the batch; the callback uses it only in
                        // the failure progress event.
                        postAlbumImgData("OwctAlbumInfo/AddOwctAlbumImgInfo", param, fileInfo.getFileId(), batch);
                    }else  if(taskType==2) {//班级相册
                        postAlbumImgData(DataConstant.AddClassAlbumImgs, param, fileInfo.getFileId(), batch);
                    }else  if (taskType==3) {// 老师传图
                        postAlbumImgData(DataConstant.AddMyAlbumImgs, param, fileInfo.getFileId(), batch);
                    }
                } else if (fileInfo.getFileType() == 1) {// 声音

                } else if (fileInfo.getFileType() == 2) {// 视频

                }
            }
            // A task with files and no failures stays in status 1 here; postAlbumImgData deletes
            // it after the album accepts its last batch.
            if (fileList.size() == 0) {// 没有文件的任务直接删除，其余的在相册确认收到全部图片后删除
                taskDB.deleteBy(task.getTaskId());
            }else if(uploadFailureCount>0){//只要有一个文件失败就把任务标记为失败
                taskDB.updateTask(-1, task.getTaskId());
            }
        }
    }

    // 图片的上传
    private String uploadImgs(FileInfo file) {
        System.out.println("上传几次？========="+file.getFileId());
        String nameStr = null;
        try {
            // Without a network, no counter changes and null is returned, so this file never
            // counts toward the all-tried check for its task.
            if (NetWorkUtil.isNetworkAvailable(getApplicationContext())) {
                // 将文件的状态改为上传中
                fileDB.updateFile(1,
                        file.getFileId());

                String myPath = file.getFilePath();
                File mFile = new File(myPath);
                boolean  isPress;
                String path;
                File pressfile;
                // Integer division: files of 201 KB (205824 bytes) or more are compressed into a
                // temporary file, and smaller ones are sent as they are.
                if (mFile.length() / 1024 > 200) {//大于200K压缩
                    isPress=true;
                    path = PicturePressUtil.compressPicture(myPath);
                    // A failed compression gives a null path, which leads to the not-sent branch
                    // and a failure.
                    pressfile = path == null ? null : new File(path);
                }else{
                    isPress=false;
                   path = myPath;
                    pressfile = mFile;
                }
                // Files of 1024 bytes or less, or a missing compressed file, are not sent; a
                // progress event with status 3 is posted and the "" result is counted as a failure
                // below.
                if(pressfile!=null&&pressfile.length()>1024){//大于1K
                    //上传到服务器的文件
                    nameStr = UploadFileUtil.uploadFiles(context, file,
                            pressfile,PHOTO_URL);
                }else{
                    nameStr = "";//提示不能小于1K
                    UpdateFileProgress event = new UpdateFileProgress(0, progressLength, total,
                            3, file.getFilePath(), 1, file.getFileType());
                    event.mUid = file.getFileId();
                    EventBus.getDefault().post(event);
                }
                // A response counts as a success only if it is non-empty and contains "/", the
                // shape of a relative server path.
                if (TextUtils.isEmpty(nameStr) || nameStr == "ERR" || !nameStr.contains("/")) {
                    uploadFailureCount++;
                    nameStr = "";
                    Log.i(TAG, "上传失败");
                    fileDB.updateFile(
                            -1,
                            file.getFileId());
                }else {
                    uploadSuccessCount++;
                    // Only the compressed temporary copy is deleted, and only on success; the
                    // original image stays.
                    if (isPress) {//删除临时文件
                        PictureUtil.deleteTempFile(path);
                    }
                }
            } else {
                showToast("网络无连接");
                UpdateFileProgress event = new UpdateFileProgress(0, progressLength, total, 3, file.getFilePath(),1,file.getFileType());
                event.mUid = file.getFileId();
                EventBus.getDefault().post(event);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(TAG, "------失败");
            uploadFailureCount++;
            fileDB.updateFile(-1, file.getFileId());
        }
        return nameStr;
    }

    // 发送相册数据
    public void postAlbumImgData(String url, Map<String, String> param, final int fileId, final List<FileInfo> list) {

        // uploadFileTask always puts "imgs" into param before calling this method.
        Log.i(TAG, "上传文件=======园所相册提交数据param："+param.get("imgs").toString());
        final boolean finish = isFinish;
        // Without a network the batch is not sent and no rows change, so the task stays in status
        // 1 unless a failure marked it -1.
        if (!NetWorkUtil.isNetworkAvailable(context)) {
            showToast("网络无连接");

        } else {
            // The batch is never empty, since a non-empty photoUrl means at least one upload
            // succeeded, so the first item's task id stands for the whole batch.
            final int taskId = Integer.parseInt(list.get(0).getTaskId());
            NetAPIManager.requestReturnStrPost(context,url,param,new DataCallBack() {
                @Override
                public void processData(int tag, String resultCode, Object obj) {
                    // A failed request or an empty body counts as code 0. Code 1 deletes this
                    // batch's file rows, then the task once no rows remain; -1 changes nothing;
                    // any other code marks the task -1.
                    int code = tag == 1 && obj != null ? JSONObject.parseObject(obj.toString()).getIntValue("code") : 0;
                    if (code == 1) {// 相册收到后再删除文件数据，任务的图片都已提交时删除任务
                        for (FileInfo f : list) {
                            fileDB.deleteBy(f.getFileId());
                        }
                        if (fileDB.selectFilesByTaskId(taskId + "").isEmpty()) {
                            taskDB.deleteBy(taskId);
                        }
                    } else if (code != -1) {// 提交失败：任务标记为失败，网络恢复时重新上传
                        taskDB.updateTask(-1, taskId);
                    }
                    // Toasts and the finished broadcast appear only for the task's last batch;
                    // earlier batches report nothing to the user.
                    if(finish){
                        if (tag == 1 && obj!=null) {
                            Log.i(TAG, "上传文件=======返回值obj："+obj.toString());
                            JSONObject jsonObject = JSONObject.parseObject(obj.toString());
                            int result = jsonObject.getIntValue("code");//返回的信息编码：1表示提交成功，0表示提交失败 -1表示没有图片
                            int points = jsonObject.getIntValue("points");//积分（不为0表示加了积分）
                            switch (result) {
                                case -1:
                                    showToast("无照片");
                                    break;
                                case 0:
                                    // Status -2 with progress 100 marks the failed submission
                                    // against the file that closed the batch.
                                    UpdateFileProgress event = new UpdateFileProgress(100, progressLength, total,
                                            -2, "", 1,1);
                                    event.mUid = fileId;
                                    EventBus.getDefault().post(event);
                                    showToast("上传照片失败");
                                    break;
                                case 1:
                                    context.sendBroadcast(new Intent("action_upload_finished"));
                                    if (points != 0) {
                                        showToast("上传照片成功,奖励"+points+"积分");
                                    }else{
                                        showToast("上传照片成功");
                                    }
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            showToast("上传照片失败");
                        }
                    }
                }
            });
        }
    }

    /**
     * The worker thread has no looper for toasts, so the toast is posted to the main looper.
     */
    private void showToast(final String str) {
        handler.post(new Runnable() {

            @Override
            public void run() {
                ToastUtil.showToast(getApplicationContext(), str);

            }
        });
    }


}
