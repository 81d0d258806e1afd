/*
 * Screen for editing an existing homework entry: it shows the entry's text and images, lets the
 * user add pictures from the gallery or camera, and saves the result. initData fills photoList
 * from the entry's comma-separated image URLs, and onActivityResult grows or replaces that list as
 * pictures come back. On save, click splits photoList into already-uploaded http URLs and local
 * paths. With no local paths, addDetail posts the text and URLs directly. Otherwise
 * addPhotosDetail hands the work to an upload service, and the screen follows its progress through
 * EventBus events until it closes itself.
 */
package com.oblenix.app.activity.revise;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.adapter.revise.ReviseGridViewAddApeakAdapter;
import com.oblenix.app.classes.model.HomeWork;
import com.oblenix.app.model.eventbus.Permission;
import com.oblenix.app.model.eventbus.UpdateProgress;
import com.oblenix.app.service.revise.UploadFileServieRevise;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.DateFormatUtil;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.ToastUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.revise.PhotoUtil;
import com.oblenix.app.util.revise.SDCardUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * sp, context, TAG and the progress and toast helpers used here come from BaseActivity, since none
 * are declared in this class.
 */
public class ReviseEditHomeWorkActivity extends BaseActivity {

    @Bind(R.id.left)
    Button mLeft;
    @Bind(R.id.right)
    Button mRight;
    @Bind(R.id.title)
    TextView mTitle;
    @Bind(R.id.waitUploadLayout)
    LinearLayout mWaitUploadLayout;
    @Bind(R.id.waitUploadNum)
    TextView mWaitUploadNum;


    @Bind(R.id.date)
    TextView date;// 日期
    @Bind(R.id.picture)
    ImageView picture;// 本地图片
    @Bind(R.id.camera)
    ImageView camera;// 拍摄图片
    @Bind(R.id.content)
    EditText content;// 描述内容
    @Bind(R.id.gridView)
    GridView gridView;// 显示图片
    @Bind(R.id.desc)
    TextView desc;// 输入
    @Bind(R.id.wordLength)
    TextView wordLength; // 输入字数

    private ReviseGridViewAddApeakAdapter myAdapter;
    private PhotoUtil photoUtil;

    /**
     * Every image shown in the grid, in display order: http URLs of saved images plus local file
     * paths of new ones. The adapter is built on this same instance, so the list is changed in
     * place and never reassigned.
     */
    private ArrayList<String> photoList = new ArrayList<>();
    /**
     * Rebuilt on save to hold only the http URLs kept from photoList; addDetail and
     * addPhotosDetail join these into homeWork.imgs.
     */
    private ArrayList<String> lastPhotoList = new ArrayList<>();
    /**
     * Local paths from photoList that still need uploading; handed to the upload service as the
     * photoList extra.
     */
    ArrayList<String> newPhotoList = new ArrayList<>();
    private String projectGuid = "";

    HomeWork homeWork;
    /**
     * Bounds for the save check; maxLength also feeds the counter text, while the toasts write 1
     * and 2000 literally.
     */
    private final int minTextLength = 1; //最小输入数
    int maxLength = 2000;     // 最大输入字数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.revise_activity_edit_nutrition);
        ButterKnife.bind(this);
        // Registered here and unregistered in onDestroy, so upload and permission events reach
        // onEventMainThread only while this screen exists.
        EventBus.getDefault().register(this);
        // initView runs first because initData then replaces its placeholder title with the
        // weekday title when an entry was passed.
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        // The camera branch in click reads this flag, so each resume re-enables taking photos.
        sp.setCameraPermission(true);
        super.onResume();
    }

    @Override
    protected void initData() {
        super.initData();
        homeWork = (HomeWork) getIntent().getSerializableExtra("homeWork");
        // Without the homeWork extra, photoUtil and myAdapter stay null, and click and
        // onActivityResult use both, so this screen expects the extra.
        if (homeWork != null) {
            mTitle.setText("星期" + DateFormatUtil.dayForWeek(homeWork.updateTimeStr) + "作业");
            content.setText(homeWork.content);
            photoUtil = new PhotoUtil(this);
            // The adapter holds photoList itself, so later edits to that list appear after
            // notifyDataSetChanged.
            myAdapter = new ReviseGridViewAddApeakAdapter(getApplicationContext(), photoList, gridView);
            gridView.setAdapter(myAdapter);
            if (homeWork.imgs != null && homeWork.imgs.contains("http:")) {
                String[] thumbImgs = homeWork.thumbImgs.split(",");
                String[] imgs = homeWork.imgs.split(",");
                ArrayList<String> thumbPhotoList = new ArrayList<>();
                lastPhotoList.clear();
                for (int i = 0; i < imgs.length; i++) {
                    if(thumbImgs[i].contains("http://")){
                        lastPhotoList.add(imgs[i]);
                        thumbPhotoList.add(thumbImgs[i]);
                    }
                }
                photoList.addAll(lastPhotoList);
                myAdapter.notifyDataSetChanged();

                if(photoList.size()>0){
                    gridView.setVisibility(View.VISIBLE);
                }
            }

        }

    }

    @Override
    protected void initView() {
        super.initView();
        // This placeholder is replaced by initData when an entry is present.
        mTitle.setText("编辑作业");
        mRight.setText("保存");
        desc.setVisibility(View.GONE);
        date.setVisibility(View.GONE);
        // 动态监听改变字数
        content.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
                // The counter counts trimmed text, so "  ab " shows 2/2000字.
                int num = s.toString().trim().length();
                wordLength.setText("" + num + "/" + maxLength + "字");
            }
        });
    }

    /**
     * 图片上传进度
     *
     * @param updateProgress
     */
    public void onEventMainThread(UpdateProgress updateProgress) {
        // Events are matched by uid against the shared Constant.uploadList; if several entries
        // share a uid, the last match wins.
        UpdateProgress temp = null;
        for (int i = 0; i < Constant.uploadList.size(); i++) {
            if (updateProgress.uid.equals(Constant.uploadList.get(i).uid)) {
                Log.i(TAG, "=====i = " + i);
                temp = Constant.uploadList.get(i);
            }
        }

        if (temp != null) {
            // Type 30 is the value addPhotosDetail gives its uploads. By the log text, states 0, 1
            // and 2 mark start, progress and completion, and any other state reports picture
            // curCount as failed.
            if (temp.type == 30) {
                if (updateProgress.state == 0) {
                    mWaitUploadLayout.setVisibility(View.VISIBLE);
                    // Shows how many uploads are queued; two queued tasks show " 2 ".
                    mWaitUploadNum.setText(" " + Constant.uploadList.size() + " ");
                    Log.i(TAG, "=====onEvent=== 开始上传");
                } else if (updateProgress.state == 1) {
                    mWaitUploadLayout.setVisibility(View.VISIBLE);
                    mWaitUploadNum.setText(" " + Constant.uploadList.size() + " ");
                    progressSetText("正在发布(" + updateProgress.curCount + "/" + updateProgress.totalCount + ")..");
                } else if (updateProgress.state == 2) {
                    mWaitUploadLayout.setVisibility(View.GONE);
                    progressSetText("正在发布(" + updateProgress.curCount + "/" + updateProgress.totalCount + ")..");
                    Log.i(TAG, "=====onEvent=== 上传完成");
                } else {
                    mWaitUploadLayout.setVisibility(View.GONE);
                    showToast("第" + updateProgress.curCount + "张图片上传失败");
                    Log.i(TAG, "=====onEvent=== 上传失败");
                }
            }
        }

        // These final states are checked even without a uid match. State -1 with type 30 posts a
        // refresh and closes the screen, and state -2 of any type only hides the strip and
        // dismisses the dialog.
        if (updateProgress.state == -1 && updateProgress.type == 30) {
            Log.i(TAG, "=====onEvent=== 刷新界面");
            mWaitUploadLayout.setVisibility(View.GONE);
            progressDismiss();
            EventBus.getDefault().post("refresh_homework");
            finish();
        } else if (updateProgress.state == -2) {
            Log.i(TAG, "=====onEvent=== 上传文本内容失败");
            mWaitUploadLayout.setVisibility(View.GONE);
            progressDismiss();
        }
    }

    //权限
    public void onEventMainThread(Permission permission) {
        // Type 0 is reported as a missing camera permission.
        if (permission.type == 0) {
            ToastUtil.showDialogReviseNoNegative(context, "未授权３Ａ幼教助手使用相机权限!", "知道了");
        }
    }

    @OnClick({R.id.left, R.id.right, R.id.waitUploadLayout, R.id.picture, R.id.camera})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.left:
                onBackPressed();
                break;
            case R.id.right:
                //判断字数,最短1字,最长2000字
                //判断网络状况
                if (NetWorkUtil.isNetworkAvailable(context)) {
                    // Runs of newlines collapse to one, so "a\n\n\nb" becomes "a\nb"; this cleaned
                    // text is what gets saved.
                    String contentStr = content.getText().toString().trim().replaceAll("\n{1,}", "\n");// 保存时合并连续换行
                    if (!TextUtils.isEmpty(contentStr)) {
                        // Both length bounds use the EditText's raw length, including whitespace
                        // and repeated newlines, not the length of contentStr.
                        if (content.length() >= minTextLength) {
                            if (content.length() <= maxLength) {
                                //开始上传
                                if (NetWorkUtil.isNetworkAvailable(context)) {
                                    // The entry is updated in place with the text and the current
                                    // user's class, name and id before either save path reads it.
                                    homeWork.content = contentStr;
                                    homeWork.clsGuid = sp.getClassGuid();
                                    homeWork.author = sp.getName();
                                    homeWork.authorGuid = sp.getGuid();

                                    // Both lists are rebuilt from photoList on every save, so only
                                    // images still in the grid are sent and a repeated save adds
                                    // no duplicates.
                                    lastPhotoList.clear();
                                    newPhotoList.clear();
                                    for (int i = 0; i < photoList.size(); i++) {
                                        String url = photoList.get(i);
                                        // Anything containing http: counts as already uploaded,
                                        // and every other entry is treated as a local path.
                                        if(url.contains("http:")){
                                            lastPhotoList.add(url);
                                        }else {
                                            newPhotoList.add(url);
                                        }
                                    }

                                    if (newPhotoList.size() == 0 ) {
                                        addDetail();
                                    } else {
                                        addPhotosDetail();
                                    }
                                } else {
                                    showToast("网络无连接");
                                }
                            } else {
                                showToast("作业内容限2000字以内");
                            }
                        } else {
                            showToast("作业内容不能少于1字");
                        }
                    } else {
                        showToast("作业内容不能为空");
                    }
                } else {
                    showToast("网络无连接");
                }
                break;
            case R.id.picture:
                if (SDCardUtil.isSDCardCanUse(context)) {
                    // The picker gets the current list and a cap of 9; its result replaces
                    // photoList in onActivityResult.
                    if (photoList.size() < 9) {
                        photoUtil.pickMultiPhotos(photoList, 9);
                    } else {
                        showToast("一次最多上传9张图片...");
                    }
                }
                break;
            case R.id.camera:
                if (SDCardUtil.isSDCardCanUse(context)) {
                    if (photoList.size() < 9) {
                        // Without the stored camera flag, a dialog is shown instead of opening the
                        // camera.
                        if (sp.getCameraPermission())
                            photoUtil.takePhoto();
                        else ToastUtil.showDialogReviseNoNegative(context, "未授权３Ａ幼教助手使用相机权限!", "知道了");
                    } else {
                        showToast("一次最多上传9张图片...");
                    }
                }
                break;
            case R.id.waitUploadLayout:
                startActivity(new Intent(context, UploadFileDetailActivity.class));
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The multi-picker result's list replaces photoList entirely, and a null result
        // leaves photoList unchanged.
        if (requestCode == PhotoUtil.SELECT_MULTI_PICS_BY_PICK_PHOTO) {
            List<String> list = photoUtil.MyOnActivityResultForMultiPhotos(requestCode, resultCode, data);
            if (list != null) {
                photoList.clear();
                photoList.addAll(list);
            }
        } else {
            // Any request other than the multi-picker is treated as a camera result, and the
            // camera flag is set again.
            sp.setCameraPermission(true);
            Log.i(TAG, "=====回调onActivityResult");
            String picPath = photoUtil.MyOnActivityResult(requestCode, resultCode, data, "releaseForum");
            if (picPath != null) {
                File mCompressImgFile = new File(picPath);
                // Missing or empty files are skipped, since File.length() returns 0 for a file
                // that does not exist.
                if (mCompressImgFile.length() != 0) {
                    Log.i(TAG, "====picPath=" + picPath);
                    photoList.add(picPath);
                }
            }
        }

        if(photoList.size()>0){
            gridView.setVisibility(View.VISIBLE);
        }

        // Runs after every branch, including a cancelled pick, since the adapter reads photoList
        // directly.
        myAdapter.notifyDataSetChanged();
    }

    private void addDetail() {

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("guid", homeWork.guid);
        hashMap.put("content", homeWork.content);
        // Each URL is followed by a comma, so two URLs give "u1,u2," and none gives an empty
        // string, which is sent as imgs.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < lastPhotoList.size(); i++) {
            sb.append(lastPhotoList.get(i)).append(",");
        }
        homeWork.imgs = sb.toString();
        hashMap.put("imgs", homeWork.imgs);
        progressShow("正在保存..");
        // Success requires flag 1 and a non-empty response containing true; every other outcome
        // shows the same failure toast and keeps the screen open.
        NetAPIManager.requestReturnStrPost(this, "Hhomework/SetHomeworkContent", hashMap, new DataCallBack() {
            @Override
            public void processData(int flag, String tag, Object obj) {
                progressDismiss();
                if (flag == 1 && obj != null) {
                    if (!TextUtils.isEmpty(obj.toString())) {
                        if (obj.toString().contains("true")) {
                            showToast("保存成功");
                            EventBus.getDefault().post("refresh_homework");
                            onBackPressed();
                        } else {
                            showToast("保存失败");
                        }
                    } else {
                        showToast("保存失败");
                    }
                } else {
                    showToast("保存失败");
                }
            }
        });
    }

    // 保存作业内容并上传新增图片
    private void addPhotosDetail() {
        progressShow("正在保存..");
        StringBuffer sb1 = new StringBuffer();
        for (int i = 0; i < lastPhotoList.size(); i++) {
            sb1.append(lastPhotoList.get(i)).append(",");
        }
        // imgs holds only the kept URLs here; the new local paths travel separately in the intent
        // for the service.
        homeWork.imgs = sb1.toString();
        Log.i(TAG, "===addPhotosOrVideoSpeak");
        UUID uid = UUID.randomUUID();
        // Called only when newPhotoList has at least one path, so index 0 exists. The total is the
        // number of new pictures, and 30 is the type onEventMainThread checks.
        UpdateProgress updateProgress = new UpdateProgress(0, 0, newPhotoList.size(), 0, newPhotoList.get(0), 30, 0);
        updateProgress.uid = uid;
        // Queued before the service starts, so progress events carrying this uid find their match
        // in onEventMainThread.
        Constant.uploadList.add(updateProgress);
        Intent uploadImgIntent = new Intent(context, UploadFileServieRevise.class);
        uploadImgIntent.putExtra("type", "homeWorkEdit");
        uploadImgIntent.putExtra("uid", uid);
        uploadImgIntent.putExtra("homeWork", homeWork);
        uploadImgIntent.putExtra("photoList", newPhotoList);
        startService(uploadImgIntent);
    }


    @Override
    protected void onDestroy() {
        // Unregistering before the base teardown stops events from reaching a destroyed screen.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
