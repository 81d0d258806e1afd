/*
 * Lets the user edit an existing diet entry's text and photos and then save it. initData loads the
 * entry passed in the intent and fills the shared photoList with its uploaded image URLs. The
 * picture and camera buttons and onActivityResult add local paths to that same list, which backs
 * the grid adapter, and both buttons refuse once nine photos are listed. On save, photoList is
 * split into uploaded URLs and local paths. With no local paths, the text and URL list are posted
 * directly; otherwise the entry and paths go to an upload service whose progress comes back as
 * EventBus events. A successful save posts "refresh_diet" and leaves the screen.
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

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.adapter.revise.ReviseGridViewAddApeakAdapter;
import com.oblenix.app.model.NutritionalDiet;
import com.oblenix.app.model.eventbus.Permission;
import com.oblenix.app.model.eventbus.UpdateProgress;
import com.oblenix.app.service.revise.UploadFileServieRevise;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.ToastUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.revise.PhotoUtil;
import com.oblenix.app.util.revise.SDCardUtil;
import com.oblenix.app.util.revise.TextViewColorUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class ReviseMEditNutritionActivity extends BaseActivity {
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
    TextView date;
    @Bind(R.id.picture)
    ImageView picture;
    @Bind(R.id.camera)
    ImageView camera;
    @Bind(R.id.content)
    EditText content;
    @Bind(R.id.gridView)
    GridView gridView;
    @Bind(R.id.desc)
    TextView desc;
    @Bind(R.id.wordLength)
    TextView wordLength;
    private ReviseGridViewAddApeakAdapter myAdapter;//上传图片的适配器
    private PhotoUtil photoUtil;

    /**
     * photoList is passed to the adapter and to the photo picker, so it is only cleared and
     * refilled, never reassigned. Entries containing "http:" are uploaded images; all others are
     * local file paths.
     */
    private ArrayList<String> photoList = new ArrayList<>();//大图路径数组
    /**
     * Both lists are rebuilt from photoList on each save and read by addTextDiet and
     * addPhotosDiet; initData also fills lastPhotoList once on load.
     */
    private ArrayList<String> lastPhotoList = new ArrayList<>();//已上传的大图地址
    ArrayList<String> newPhotoList = new ArrayList<>();//待上传的本地大图路径
    private String projectGuid = "";
    NutritionalDiet diet = null;

    /**
     * Limit on the trimmed text length. It starts at 125 and is replaced by the server value in
     * getFoodSet; the counter and the save check both read it.
     */
    int maxLength = 125;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.revise_activity_edit_nutrition);
        ButterKnife.bind(this);
        // Registration lasts until onDestroy, so upload progress and permission events reach this
        // instance for as long as it exists, including after finish has been called.
        EventBus.getDefault().register(this);


        // initView must run before initData: the watcher has to be attached before
        // content.setText, so that the loaded text already fills the counter.
        initView();
        initData();

        // The limit is fetched when a network is available. Without one maxLength stays at 125.
        if (NetWorkUtil.isNetworkAvailable(context)) {
            getFoodSet();//获取食谱配置  125字 等参数
        } else {
            showToast("网络无连接");
        }

    }

    @Override
    protected void onResume() {

        //start===getCameraPermission
        sp.setCameraPermission(true);
        //end===getCameraPermission
        super.onResume();
    }

    @Override
    protected void initData() {
        super.initData();
        // The extra must be present and non-null, because every later step dereferences diet.
        diet = (NutritionalDiet) getIntent().getSerializableExtra("diet");

        //日期 时间 食谱内容
        content.setText(diet.getContent());
        date.setText(diet.getTime() + " " + diet.getPeriods());

        photoUtil = new PhotoUtil(this);
        //初始化图片适配器，每次手动修改数据之后，可以调myAdapter.notifyDataSetChanged（）刷新数组，而不用每次都new一个新的适配器
        myAdapter = new ReviseGridViewAddApeakAdapter(getApplicationContext(), photoList, gridView);
        gridView.setAdapter(myAdapter);

        if (diet.imgs != null && diet.imgs.contains("http:")) {
            String[] thumbImgs = diet.thumbImgs.split(",");
            String[] imgs = diet.imgs.split(",");
            ArrayList<String> thumbPhotoList = new ArrayList<>();

            lastPhotoList.clear();
            for (int i = 0; i < imgs.length; i++) {
                if (thumbImgs[i].contains("http://")) {
                    lastPhotoList.add( imgs[i]);//大图
                    thumbPhotoList.add( thumbImgs[i]);//小图
                }
            }
            // Only the large URLs go into photoList, so the grid shows them and save later
            // classifies them as already uploaded.
            photoList.addAll(lastPhotoList);

            myAdapter.notifyDataSetChanged();
            // The grid keeps its layout visibility until at least one photo exists.
            if (photoList.size() > 0) {
                gridView.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    protected void initView() {
        super.initView();
        mTitle.setText("编辑食谱");
        mRight.setText("保存");

        //添加输入框的输入监听事件
        // addTextChangedListener:为输入框添加监听
        content.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                //s 变化后的数据, 输入后会自动计算字数
                wordLength.setText(s.toString().trim().length() + "/" + maxLength + "字");
            }
        });

    }

    //上传进度事件
    public void onEventMainThread(final UpdateProgress updateProgress) {
        // The loop scans the whole shared list, so the last entry with a matching uid wins. temp
        // stays null for events whose uid is not queued, and such events skip states 0 to 3.
        UpdateProgress temp = null;
        for (int i = 0; i < Constant.uploadList.size(); i++) {
            if (updateProgress.uid.equals(Constant.uploadList.get(i).uid)) {
                Log.i(TAG, "=====i = " + i);
                temp = Constant.uploadList.get(i);
            }
        }
        //type=29表示编辑食谱的上传
        if (temp != null && temp.type == 29) {
            Log.i(TAG, "=====onEvent");
            // The badge count is the size of the whole shared upload list, not only the uploads
            // from this screen.
            if (updateProgress.state == 0) {//开始上传
                mWaitUploadLayout.setVisibility(View.VISIBLE);
                mWaitUploadNum.setText(" " + Constant.uploadList.size() + " ");
                Log.i(TAG, "=====onEvent=== 开始上传");

            } else if (updateProgress.state == 1) {//正在发表
                mWaitUploadLayout.setVisibility(View.VISIBLE);
                mWaitUploadNum.setText(" " + Constant.uploadList.size() + " ");
                progressSetText("正在发表(" + updateProgress.curCount + "/" + updateProgress.totalCount + ")..");

            } else if (updateProgress.state == 2) {//上传完成
                mWaitUploadLayout.setVisibility(View.GONE);
                Log.i(TAG, "=====onEvent=== 上传完成");
                progressSetText("正在发表(" + updateProgress.curCount + "/" + updateProgress.totalCount + ")..");

            } else if (updateProgress.state == 3) {//发生异常
                mWaitUploadLayout.setVisibility(View.GONE);
                Log.i(TAG, "=====onEvent=== 上传失败");
                // mediaType 0 reports the failed image by its curCount, 1 reports a video failure,
                // and any other value shows nothing.
                if (temp.mediaType == 0) {
                    showToast("第" + updateProgress.curCount + "张图片上传失败");
                } else if (temp.mediaType == 1) {
                    showToast("视频上传失败");
                }
            }
        }
        // These two branches test the event's own type rather than temp, so they run even when the
        // uid is not in the upload list. State -1 means the whole save finished: the list screen
        // is told to refresh and this one closes. On -2 the screen stays open.
        if (updateProgress.type == 29 && updateProgress.state == -1) {
            mWaitUploadLayout.setVisibility(View.GONE);
            Log.i(TAG, "=====onEvent=== 刷新界面");
            progressDismiss();

            EventBus.getDefault().post("refresh_diet");
            finish();

        } else if (updateProgress.state == -2 && updateProgress.type == 29) {//上传文本内容失败
            mWaitUploadLayout.setVisibility(View.GONE);
            Log.i(TAG, "=====onEvent=== 上传文本内容失败");
            //先关闭进度弹窗
            progressDismiss();
        }

    }

    //权限框 -----拍照权限
    public void onEventMainThread(final Permission permission) {
        // Only type 0 shows the denial dialog; other types are ignored here.
        if (permission.type == 0) {
            //start===getCameraPermission
            ToastUtil.showDialogReviseNoNegative(context, "未授权３Ａ幼教助手使用相机权限!", "知道了");
            //end===getCameraPermission
        }
    }

    @OnClick({R.id.left, R.id.right, R.id.picture, R.id.camera, R.id.waitUploadLayout})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.left:
                onBackPressed();
                break;

            case R.id.right:
                // The network check comes before any list is touched, so an offline tap changes
                // nothing.
                if (!NetWorkUtil.isNetworkAvailable(context)) {
                    showToast("网络不可用");
                    return;
                }
                String contentText = content.getText().toString();

                //把选中的图片路径按已上传和待上传分开
                lastPhotoList.clear();
                newPhotoList.clear();
                for (int i = 0; i < photoList.size(); i++) {
                    String url = photoList.get(i);
                    // This is the same "http:" test initData uses when deciding whether to load
                    // images.
                    if (url.contains("http:")) {
                        lastPhotoList.add(url);
                    } else {
                        newPhotoList.add(url);
                    }
                }

                // The lists are already rebuilt when this rejects. This check uses the trimmed
                // length, the same as the counter shows.
                if (contentText.trim().length() > maxLength) {
                    showToast("限制" + maxLength + "字以内");
                    return;
                }
                // 纯文本
                if (newPhotoList.size() == 0) {
                    progressShow("正在发表..");
                    addTextDiet();//纯文本进入
                }//图片类型
                else {
                    addPhotosDiet();
                }
                break;

            case R.id.picture:

                // When storage is unusable, nothing happens in this branch.
                if (SDCardUtil.isSDCardCanUse(context)) {
                    //从相册 同一次最多只能选九个以内
                    if (photoList.size() < 9) {
                        photoUtil.pickMultiPhotos(photoList, 9);
                    } else {
                        showToast("一次最多上传9张图片...");
                    }
                }
                break;

            case R.id.camera:

                if (SDCardUtil.isSDCardCanUse(context)) {
                    //最多选9张
                    if (photoList.size() < 9) {
                        //start===getCameraPermission
                        if (sp.getCameraPermission()) {//允许打开
                            photoUtil.takePhoto();
                        } else {
                            //不允许
                            ToastUtil.showDialogReviseNoNegative(context, "未授权３Ａ幼教助手使用相机权限!", "知道了");
                        }
                        //end===getCameraPermission
                    } else {
                        showToast("一次最多上传9张图片...");
                    }

                }
                break;

            case R.id.waitUploadLayout:
                // Reached from the pending-upload badge, which is shown only while uploads of type
                // 29 report states 0 or 1.
                startActivity(new Intent(context, UploadFileDetailActivity.class));
                break;
        }
    }

    /**
     * @Description 保存带新图片的食谱，交给上传服务处理
     */
    private void addPhotosDiet() {
        progressShow("正在保存食谱..");
        // The trimmed text and the joined kept URLs are written onto diet before diet is put into
        // the service intent.
        diet.setContent(content.getText().toString().trim());
        StringBuffer sb = new StringBuffer();
        for(int i=0;i<lastPhotoList.size();i++)
        {
            sb.append(lastPhotoList.get(i)).append(",");
        }
        diet.imgs= sb.toString();


        // The random uid links this queue entry to the service's progress events, which
        // onEventMainThread matches by uid. Type 29 is the value that handler accepts.
        // newPhotoList.get(0) has an element because this method runs only when at least one local
        // path exists.
        UUID uid = UUID.randomUUID();
        UpdateProgress updateProgress = new UpdateProgress(0, 0, newPhotoList.size(), 0, newPhotoList.get(0), 29, 0);
        updateProgress.uid = uid;
        //添加这种待上传请求
        Constant.uploadList.add(updateProgress);
        Log.i(TAG, "===addPhotosOrVideoSpeak");
        //start===uploadService

        Intent uploadImgIntent = new Intent(context, UploadFileServieRevise.class);
        uploadImgIntent.putExtra("type", "diet");
        uploadImgIntent.putExtra("uid", uid);
        uploadImgIntent.putExtra("diet", diet);
        uploadImgIntent.putExtra("photoList", newPhotoList);

        startService(uploadImgIntent);
        //end===uploadService

    }

    //无新图片的情况下保存
    private void addTextDiet() {
        // The POST sends guid, the trimmed content and the comma-joined kept URLs, in the same
        // format addPhotosDiet builds.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("guid", diet.getGuid());
        hashMap.put("content", content.getText().toString().trim());
        StringBuffer sb = new StringBuffer();
        for(int i=0;i<lastPhotoList.size();i++)
        {
            sb.append(lastPhotoList.get(i)).append(",");
        }
        diet.imgs= sb.toString();
        hashMap.put("imgs", diet.imgs);
        progressShow("正在保存..");

        NetAPIManager.requestReturnStrPost(this, "FoodTempInfo/SetFootTemps", hashMap, new DataCallBack() {
            @Override
            public void processData(int code, String tag, Object obj) {
                progressDismiss();
                // Success needs code 1, a non-null and non-empty response, and "true" anywhere in
                // its text. Every other outcome shows the same failure toast and keeps the screen
                // open.
                if (1 == code && null != obj) {
                    if (!TextUtils.isEmpty(obj.toString())) {
                        if (obj.toString().contains("true")) {
                            showToast("保存成功");
                            EventBus.getDefault().post("refresh_diet");
                            // The refresh event is posted before the screen closes.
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

    private void getFoodSet() {
        progressShow("正在获取数据..");
        NetAPIManager.requestReturnStrGet(context, "FoodTempInfo/GetFoodSet", "", new DataCallBack() {
            @Override
            public void processData(int code, String tag, Object obj) {
                progressDismiss();
                if (1 == code && null != obj) {
                    // A null wordLength means the views are no longer bound, and the response is
                    // then ignored.
                    if (wordLength == null) {
                        return;
                    }
                    JSONObject jsonObject = JSON.parseObject((String) obj);
                    // fastjson's getIntValue gives 0 when the key is missing, and that 0 becomes
                    // the limit.
                    maxLength = jsonObject.getIntValue("yxt_foodMW");

                    // The counter shows the current trimmed length against the new limit.
                    wordLength.setText(ReviseMEditNutritionActivity.this.content.getText().toString().trim().length() + "/" + maxLength + "字");
                    //修改字数上限
                    String content= desc.getText().toString();
                    // Only the literal "125" in the description is replaced; a limit of 200, for
                    // example, turns it into 200. The orange span runs from just after the last
                    // "在" to just before the last "个".
                    String newContent= content.replace("125",maxLength+"");
                    desc.setText(newContent);
                    TextViewColorUtil.setColor(desc, newContent.lastIndexOf("在")+1, newContent.lastIndexOf("个"),getResources().getColor(R.color.font_color_Orange));

                }

            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //相册多选与拍照区别
        if (requestCode == PhotoUtil.SELECT_MULTI_PICS_BY_PICK_PHOTO) {
            // Multi-pick replaces photoList with the list the picker returns, and a null result
            // leaves photoList unchanged.
            List<String> list = photoUtil.MyOnActivityResultForMultiPhotos(requestCode, resultCode, data);
            if (list != null) {
                photoList.clear();
                photoList.addAll(list);
            }
        } else {

            //start===getCameraPermission
            sp.setCameraPermission(true);
            //end===getCameraPermission
            Log.i(TAG, "=====回调onActivityResult");
            String picPath = photoUtil.MyOnActivityResult(requestCode, resultCode, data, "releaseForum");
            if (picPath != null) {
                //照相有时候会取消这个页面，产生图片长度是0的情况，需要判断个长度，才能添加
                File file1 = new File(picPath);
                long size = file1.length();
                if (size == 0) {
                } else {
                    Log.i(TAG, "====picPath=" + picPath);
                    //大图
                    photoList.add(picPath);
                }
            }
        }
        // The grid refreshes after either branch, even when nothing was added.
        if (photoList.size() > 0) {
            gridView.setVisibility(View.VISIBLE);
        }
        myAdapter.notifyDataSetChanged();
    }


    @Override
    protected void onDestroy() {
        // Unregistering comes before super.onDestroy, so no further events reach this instance
        // while it is torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


}
