/*
 * Uploads album images for the current user's pending or failed tasks and sends their server paths
 * to album endpoints in batches of up to nine. onHandleIntent picks the task set from the "type"
 * extra and refreshes the shared progress list, then runs imgUploadPath and uploadFileTask in that
 * order because uploadImgs reads PHOTO_URL. Each batch gives postAlbumImgData a copy of its files
 * plus snapshots of the task index and counters. The callback compares these with the current
 * lists to decide when to announce completion. Rows are deleted only after the album accepts them;
 * other outcomes mark the task -1.
 */
package com.oblenix.app.service.revise;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.db.FileInfoDB;
import com.oblenix.app.db.FileUploadTaskDB;
import com.oblenix.app.model.FileInfo;
import com.oblenix.app.model.FileUploadTask;
import com.oblenix.app.model.eventbus.UpdateFileProgress;
import com.oblenix.app.util.Constant;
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
 * 图片上传服务类
 */
public class FileUploadServiceNew extends IntentService {
    public FileUploadServiceNew() {
        super("FileUploadService");
    }

    /**
     * Chosen by imgUploadPath and read by uploadImgs for every image upload.
     */
    private String PHOTO_URL;
    private static final String TAG = "FileUploadServiceNew";

    private UUID uid;
    private String type;// 上传照片类型
    /**
     * Comma-terminated server paths of the batch being collected, e.g. "a/1.jpg,a/2.jpg,"; cleared
     * on submission and at each new task.
     */
    private String photoUrl = "";
    private List<FileInfo> allFileList;
    /**
     * Per-task counts of files tried by uploadImgs; postAlbumImgData receives their values at
     * submission time.
     */
    private int uploadSuccessCount, uploadFailureCount;
    public int taskType;

    private boolean isFinish = false;

    long progressLength = 0, total = 0;
    /**
     * 1-based position of the task being uploaded; postAlbumImgData compares a snapshot of it with
     * taskList.size() to find the last task.
     */
    private int currentTaskIndex;
    /**
     * Files of the batch being collected; copied into a new list before submission, then cleared
     * for the next batch.
     */
    private List<FileInfo> tempList=new ArrayList<>();

    private Context context = this;


    /**
     * Bound to the main looper so showToast works from the worker thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    private FileUploadTaskDB taskDB = new FileUploadTaskDB(context);
    private FileInfoDB fileDB = new FileInfoDB(context);

    private List<FileUploadTask> taskList = new ArrayList<>();
    private List<FileInfo> fileList = new ArrayList<>();

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent only produces a toast; nothing is uploaded.
        if (intent == null) {
            showToast("文件上传失败");
        } else {
            type = intent.getStringExtra("type");
            // Only "album" and "failure" load tasks; any other type keeps the task list from the
            // previous intent, which starts out empty.
            if("album".equals(type)){
                // 获取需要重新上传的任务
                taskList = taskDB.needUploadTasks(BaseApplication.getSP().getGuid());
            }else if("failure".equals(type)){//上传失败
                taskList = taskDB.uploadFailureTasks(BaseApplication.getSP().getGuid());
            }
            // 所有未上传成功的文件列表
            allFileList = fileDB.selectFiles();

            //没有任务时清理数据库里遗留的文件数据
            if ((taskList == null || taskList.size() == 0) && allFileList != null && allFileList.size() > 0) {
                // With no tasks, leftover file rows are deleted only for "album"; a "failure" run
                // keeps them.
                if ("album".equals(type)) {
                    for (int i = 0; i < allFileList.size(); i++) {
                        fileDB.deleteBy(allFileList.get(i).getFileId());
                    }
                }
            } else if (allFileList != null) {
                // 更新进度页面文件列表数据
                Constant.uploadFileList.clear();
                // Every file row, whatever its task, is listed with status 0 at the start; the
                // broadcast goes out once for each entry added.
                for (int i = 0; i < allFileList.size(); i++) {
                    String mPath = allFileList.get(i).getFilePath();
                    UpdateFileProgress mModel = new UpdateFileProgress(0, progressLength, total, 0, mPath, 1,0);
                    mModel.mUid = allFileList.get(i).getFileId();
                    Constant.uploadFileList.add(mModel);

                    context.sendBroadcast(new Intent("update_uploaddetail"));
                }

                // Also reached with no tasks and no files: the finished event is posted as a plain
                // string, and uploadFileTask then returns at once.
                if (allFileList.size() == 0) {
                    EventBus.getDefault().post("action_upload_finished");// 通知任务已上传完毕
                }
                // imgUploadPath must come first because uploadImgs reads PHOTO_URL.
                imgUploadPath();
                uploadFileTask();
            }
        }
    }

    public void imgUploadPath() {
        // Both task-based types use the album URL; a null or other type gets the message-image
        // URL.
        if ("album".equals(type) || "failure".equals(type)) { // 相册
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
        if(taskList == null || taskList.size() == 0){
            return;
        }
        // Reset so the first task is index 1 and the last equals taskList.size().
        currentTaskIndex = 0;
        for (FileUploadTask task : taskList) {
            currentTaskIndex++;
            taskType = task.getTaskType();
            // 把要上传的任务改成"正在上传"
            taskDB.updateTask(1, task.getTaskId());
            fileList = fileDB.selectFilesByTaskId(task.getTaskId() + "");
            uploadSuccessCount = 0;
            uploadFailureCount = 0;
            photoUrl = "";
            // Clearing tempList and photoUrl for each task keeps a partial batch from carrying
            // into the next task.
            tempList.clear();
            int count=0;
            for (FileInfo fileInfo : fileList) {
                // Only images (type 0) are uploaded; other file types are skipped and neither
                // counter counts them.
                if(fileInfo.getFileType()==0){// 图片
                    String imgResponse = uploadImgs(fileInfo);// 返回：数据库中的图片路径（相对路径) 为空 ",""
                    if (imgResponse != null && imgResponse.length() > 0) {
                        count++;
                        photoUrl += imgResponse + ",";
                        tempList.add(fileInfo);
                    }
                    // The param map is rebuilt for each image, so each submitted batch gets its
                    // own map; task data must be JSON with albumGuid, plus userGuid for types 2
                    // and 3.
                    JSONObject json = JSON.parseObject(task.getTaskData());
                    Map<String, String> param = new HashMap<>();
                    if (taskType == 2 || taskType == 3) {
                        param.put("userGuid", json.getString("userGuid"));
                    }
                    param.put("albumGuid", json.getString("albumGuid"));

                    //图片满9张立即提交
                    if (!(count == fileList.size() || count == 9 || uploadFailureCount+uploadSuccessCount==fileList.size())) {
                        // Collection goes on until nine paths are gathered or every file of the
                        // task has been tried; e.g. 12 images that all succeed submit 9, then 3
                        // once the counters sum to 12.
                        continue;
                    }
                    // If the last files failed, the batch can be empty here and nothing is
                    // submitted.
                    if (TextUtils.isEmpty(photoUrl)) {//路径为空
                        continue;
                    }
                    // 提交数据
                    param.put("imgs", photoUrl);
                    photoUrl="";
                    // The callback gets a copy because tempList is cleared and refilled by later
                    // images.
                    ArrayList<FileInfo> arr=new ArrayList<>();
                    arr.addAll(tempList);
                    tempList.clear();
                    count=0;
                    if(taskType==1) {// 园所相册
                        // The counters are passed as they stand at submission, so for the task's
                        // last batch they sum to fileList.size().
                        postAlbumImgData("OwctAlbumInfo/AddOwctAlbumImgInfo", param, fileInfo.getFileId(),arr,currentTaskIndex,uploadSuccessCount,uploadFailureCount);
                    }else  if(taskType==2) {//班级相册
                        postAlbumImgData(DataConstant.AddClassAlbumImgs, param, fileInfo.getFileId(),arr,currentTaskIndex,uploadSuccessCount,uploadFailureCount);
                    }else  if (taskType==3) {// 老师传图
                        postAlbumImgData(DataConstant.AddMyAlbumImgs, param, fileInfo.getFileId(),arr,currentTaskIndex,uploadSuccessCount,uploadFailureCount);
                    }
                }
            }

            // A task whose uploads all succeeded stays in status 1 until the callback deletes it
            // after its last batch is accepted.
            if (fileList.size() == 0) {// 没有文件的任务直接删除，其余的在相册确认收到全部图片后删除
                taskDB.deleteBy(task.getTaskId());
            }else if(uploadFailureCount>0){//只要有一个文件失败就把任务标记为失败
                taskDB.updateTask(-1, task.getTaskId());
            }
        }
    }

    // 图片的上传
    private String uploadImgs(FileInfo file) {
        String nameStr = null;
        try {
            // Without a network, null is returned and no counter changes, so that file never
            // completes the all-tried check.
            if (NetWorkUtil.isNetworkAvailable(getApplicationContext())) {
                // 将文件的状态改为上传中
                fileDB.updateFile(1,file.getFileId());
                String myPath = file.getFilePath();
                File mFile = new File(myPath);
                boolean isPress;//是否是压缩后的临时文件
                String path;
                File pressfile;
                // Integer division: files of 201 KB (205824 bytes) or more are compressed into a
                // temporary file.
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

                // Files of 1024 bytes or less, or a failed compression, are not sent; a progress
                // event with status 0 is posted and the "" result is counted as a failure below.
                if(pressfile!=null&&pressfile.length()>1024){//大于1K
                    //上传到服务器的文件
                    nameStr = UploadFileUtil.uploadFiles(context, file,pressfile,PHOTO_URL);
                }else{
                    nameStr = "";//提示不能小于1K
                    UpdateFileProgress event = new UpdateFileProgress(0, progressLength, total,
                            0, file.getFilePath(), 1, file.getFileType());
                    event.mUid = file.getFileId();
                    EventBus.getDefault().post(event);
                }
                // Success needs a non-empty response containing "/", the shape of a relative
                // server path.
                if (TextUtils.isEmpty(nameStr) || nameStr == "ERR" || !nameStr.contains("/")) {
                    uploadFailureCount++;
                    nameStr = "";
                    fileDB.updateFile(-1,file.getFileId());
                }else {
                    uploadSuccessCount++;
                    // Only the compressed temporary copy is deleted, and only on success.
                    if (isPress) {//删除临时文件
                        PictureUtil.deleteTempFile(path);
                    }
                }
            } else {
                showToast("网络无连接");
                // stopSelf() only requests a stop; this method still returns, and the loop in
                // uploadFileTask goes on with the remaining files.
                stopSelf();
                UpdateFileProgress event = new UpdateFileProgress(0, progressLength, total,
                        0,
                        file.getFilePath(), 1,file.getFileType());
                event.mUid = file.getFileId();
                EventBus.getDefault().post(event);
            }
        } catch (Exception e) {
            // Any exception counts as a failure and marks the file -1.
            e.printStackTrace();
            uploadFailureCount++;
            fileDB.updateFile(-1,file.getFileId());
        }
        return nameStr;
    }

    // 发送相册数据
    public void postAlbumImgData(String url, Map<String, String> param, final int fileId,final List<FileInfo> list,final int tempTaskIndex,final int tempSuccessCount,final int tempFailure) {
        // Without a network the batch is not sent and no rows change; a stop is requested as in
        // uploadImgs.
        if (!NetWorkUtil.isNetworkAvailable(context)) {
            stopSelf();
            showToast("网络无连接");
        } else {
            // The batch is never empty, since a non-empty photoUrl means an upload succeeded, so
            // the first item's task id stands for the batch.
            final int taskId = Integer.parseInt(list.get(0).getTaskId());
            NetAPIManager.requestReturnStrPostNoCache(context,url,param,new DataCallBack() {
                @Override
                public void processData(int tag, String resultCode, Object obj) {
                    // Only tag 1 with a body is parsed; any other result marks the task -1 so a
                    // "failure" run retries it.
                    if (tag == 1  && obj != null) {
                        JSONObject jsonObject = JSONObject.parseObject(obj.toString());
                        int result = jsonObject.getIntValue("code");//返回的信息编码：1表示提交成功，0表示提交失败 -1表示没有图片
                        int points = jsonObject.getIntValue("points");//积分（不为0表示加了积分）
                        switch (result) {
                            case -1:
                                showToast("无照片");
                                break;
                            case 1:
                                // Code 1 deletes this batch's file rows, then deletes the task
                                // once no rows remain for it.
                                if(list!=null&&list.size()>0){
                                    for (int i = 0; i < list.size(); i++) {
                                        fileDB.deleteBy(list.get(i).getFileId());
                                    }
                                    if (fileDB.selectFilesByTaskId(taskId + "").isEmpty()) {// 任务的图片都已提交
                                        taskDB.deleteBy(taskId);
                                    }
                                }
                                //成功后再发通知
                                if(tempTaskIndex==taskList.size()&&tempSuccessCount+tempFailure==fileList.size()){
                                    context.sendBroadcast(new Intent("action_upload_finished"));
                                    if(points==0){
                                        showToast("照片全部上传完成");
                                    }
                                }
                                // The points toast appears only for batches of the first task with
                                // at least one success.
                                if(tempTaskIndex==1&&tempSuccessCount>0&&points!=0){
                                    showToast("上传照片成功,奖励"+points+"积分");
                                }
                                break;
                            // Code 0 or any unknown code marks the task -1; code -1 only shows a
                            // toast.
                            default:// 提交失败：任务标记为失败，网络恢复时重新上传
                                taskDB.updateTask(-1, taskId);
                                break;
                        }
                    } else {
                        taskDB.updateTask(-1, taskId);
                        showToast("上传照片失败");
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
