/*
 * Collects a new student's data and posts it to the server. The name comes from the starting
 * intent, while phone, sex and a pickup card number are entered on screen. Typing a 10-character
 * card number asks the server to check the card, which fills cardGuid and the card id field.
 * Tapping the head or card area opens a picture picker, and the chosen file is shown and uploaded
 * on a background thread, with its URL stored in stuInfoMap under a key chosen by flag. Save
 * validates, completes stuInfoMap, posts it, and on success broadcasts the map with the new guid
 * and finishes. EventBus registration spans onCreate to onDestroy so upload progress and URL
 * events reach the two onEventMainThread handlers.
 */
package com.oblenix.app.activity.revise;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.activity.SelectPicNewActivity;
import com.oblenix.app.model.eventbus.UpdateProgress;
import com.oblenix.app.service.revise.UploadFileServieRevise;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.UploadImageUtil;
import com.oblenix.app.util.VerifyStringUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.revise.SDCardUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 新增幼儿
 *
 */
public class ReviseStudentAddNextActivity extends BaseActivity {

    /**
     * These fields are filled by ButterKnife.bind in onCreate and set back to null when the binder
     * unbinds.
     */
    @Bind(R.id.left)
    Button mLeft;
    @Bind(R.id.right)
    Button mRight;
    @Bind(R.id.title)
    TextView mTitle;
    @Bind(R.id.name)
    TextView name;
    @Bind(R.id.SexWoman)
    RadioButton sexWoman;
    @Bind(R.id.SexMan)
    RadioButton sexMan;
    @Bind(R.id.phone)
    EditText phone;
    @Bind(R.id.headPic)
    ImageView headPic;
    @Bind(R.id.headLayout)
    FrameLayout headLayout;
    @Bind(R.id.cardId)
    EditText cardId;
    @Bind(R.id.cardNum)
    EditText cardNum;
    @Bind(R.id.cardHeadPic)
    ImageView cardHeadPic;
    @Bind(R.id.cardHeadLayout)
    FrameLayout cardHeadLayout;

    private String userName;    //幼儿姓名
    /**
     * This is the save request body, built in stages: upload results add headUrl or cardHeadUrl,
     * stuInfoData adds the remaining fields, and a successful save adds guid just before
     * broadcasting it.
     */
    private Map<String, Object> stuInfoMap = new HashMap<>();   //幼儿信息
    public static final int TO_SELECT_PHOTO = 1;    //选择图片的请求码

    /**
     * The card number is refreshed on every edit of cardNum, and it stays null until the first
     * edit. The card-photo button needs it non-empty.
     */
    private String cardNumStr;    //接送卡号

    /**
     * -1 means no picker is pending. It is set before the picker opens and read again when the
     * upload starts, so it decides which URL key gets the result.
     */
    private int flag = -1;    //头像标识，0代表幼儿头像，1代表接送卡头像

    /**
     * The list holds at most one path, because it is cleared before each pick and again before the
     * chosen path is added.
     */
    private ArrayList<String> photoList;
    /**
     * The card guid comes from the first part of a successful card check and is emptied when the
     * check is rejected. stuInfoData substitutes a fixed GUID string when it is empty.
     */
    private String cardGuid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.revise_student_add_next_activity);
        // Binding must come before initView, which writes to mTitle, mRight, name and cardNum.
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        // initData runs first because initView shows userName.
        initData();
        initView();
    }

    @Override
    protected void initData() {
        super.initData();
        photoList = new ArrayList<>();
        userName = getIntent().getStringExtra("name");
    }

    @Override
    protected void initView() {
        super.initView();
        mTitle.setText("新增幼儿");
        mRight.setText("保存");
        //姓名
        name.setText(userName);
        cardNum.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {
                // The check fires only when the text is exactly 10 characters long. Typing the
                // 10th digit sends a request, an 11th digit sends nothing, and deleting back to 10
                // sends it again.
                cardNumStr = cardNum.getText().toString();
                if (null != cardNumStr && 10 == cardNumStr.length()) {//验证10位接送卡号
                    CheckBackUpCard();
                }
            }
        });
    }

    @OnClick({R.id.left, R.id.right, R.id.headLayout, R.id.cardHeadLayout})
    public void OnClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.left://后退
                onBackPressed();
                break;
            case R.id.right://保存
                if (stuInfoData()) {
                    // Save stays disabled until save's callback re-enables it, so repeated taps
                    // cannot post twice. If validation fails, the button is never disabled.
                    mRight.setClickable(false);
                    save();
                }
                break;
            case R.id.headLayout://头像上传
                // flag is set before the picker opens, even when the SD card check below fails and
                // no picker appears.
                flag = 0;
                photoList.clear();
                if (SDCardUtil.isSDCardCanUse(context)) {
                    intent = new Intent(context, SelectPicNewActivity.class);
                    startActivityForResult(intent, TO_SELECT_PHOTO);
                }
                break;
            case R.id.cardHeadLayout://接送卡上传
                // cardNumStr is null until cardNum is first edited, so the card photo cannot be
                // picked before a number is typed.
                if (!TextUtils.isEmpty(cardNumStr) && 0 != cardNumStr.length()) {
                    flag = 1;
                    photoList.clear();
                    if (SDCardUtil.isSDCardCanUse(context)) {
                        intent = new Intent(context, SelectPicNewActivity.class);
                        startActivityForResult(intent, TO_SELECT_PHOTO);
                    }
                } else {
                    showToast("请先输入卡编号");
                }
                break;
        }
    }

    /**
     * 保存幼儿信息
     */
    private void save() {
        // Every reply re-enables save, but only code 1 with a body is handled. A null mLeft means
        // the views were unbound, so the reply is ignored.
        NetAPIManager.requestReturnStrPost(context, "PersonInfo/SaveStudentV2", stuInfoMap, new DataCallBack() {
            @Override
            public void processData(int paramInt, String paramString, Object paramObject) {
                mRight.setClickable(true);
                if (paramInt == 1 && null != paramObject && null != mLeft) {
                    // The body is expected to carry a result string and the new student's guid.
                    // Success is judged by result containing "true".
                    String result = JSON.parseObject((String) paramObject).getString("result");
                    String guid = JSON.parseObject((String) paramObject).getString("guid");
                    if (result.contains("true")) {
                        showToast("新增成功");
                        Intent intent = new Intent("refresh_student");
                        intent.putExtra("flag", "addSuccess");   //添加幼儿
                        // guid is added to the submitted fields so that receivers of
                        // refresh_student get the new student's id together with its data.
                        stuInfoMap.put("guid", guid);
                        intent.putExtra("stuInfoMap", (Serializable) stuInfoMap);
                        sendBroadcast(intent);
                        finish();
                    } else {
                        showToast("新增失败，请稍后重试");
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {

        // Only RESULT_OK is handled. A cancelled pick leaves flag at 0 or 1 as OnClick set it.
        if (RESULT_OK == resultCode) {
            if (requestCode == TO_SELECT_PHOTO) {
                String picPath = data.getStringExtra("photo_path");
                Log.i(TAG, "最终选择的图片=" + picPath);
                Bitmap bm = BitmapFactory.decodeFile(picPath);
                // The decoded picture is shown in the head or card image by flag. When flag is -1,
                // nothing is shown, but the upload below still starts.
                if (flag == 0) {
                    headPic.setImageBitmap(bm);
                } else if (flag == 1) {
                    cardHeadPic.setImageBitmap(bm);
                }
                if (picPath != null) {
                    photoList.clear();
                    photoList.add(picPath);
                }
                // The upload begins at once, and its URL is stored later on the main thread. A
                // save made before then takes the defaults from stuInfoData.
                saveHeadImg(picPath);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 校验备用卡号
     */
    private void CheckBackUpCard() {
        // No request is sent unless both the card number and the school guid are present.
        if (!TextUtils.isEmpty(cardNumStr) && !TextUtils.isEmpty(sp.getSchGuid())) {
            NetAPIManager.requestReturnStrGet(context, "PersonInfo/CheckBackUpCard/", cardNumStr + "/" + sp.getSchGuid(), new DataCallBack() {
                @Override
                public void processData(int paramInt, String paramString, Object paramObject) {
                    if (paramInt == 1 && null != paramObject) {
                        // The reply is a boolean result plus msg. On success msg is split at
                        // commas, so "g1,0042" gives cardGuid "g1" and shows "0042" in cardId. On
                        // failure msg is shown as the toast.
                        JSONObject job = JSON.parseObject(paramObject.toString());
                        // This local flag shadows the field, so the picker flag is not touched
                        // here.
                        boolean flag = job.getBoolean("result");
                        String msg = job.getString("msg");
                        if (flag) {
                            String[] array = msg.split(",");
                            cardGuid = array[0];//备用卡guid
                            cardId.setText(array[1]);
                        } else {
                            showToast(msg);
                            // A rejected card clears cardGuid, so a save falls back to the fixed
                            // GUID instead of sending a previously accepted card.
                            cardGuid = "";
                        }
                    }
                }
            });
        }
    }

    // 数据校验
    public boolean stuInfoData() {
        // Phone is optional: an empty value is stored as "", and a non-empty one must pass
        // isPhotoNum. An invalid phone returns false before any field is put.
        String properties = phone.getText().toString();
        int sex = 0;   //性别
        if (!TextUtils.isEmpty(properties) && properties.length() > 0) {
            if (!VerifyStringUtil.isPhotoNum(properties)) {
                showToast("手机号码不合法");
                return false;
            }
        } else {
            properties = "";
        }
        // sex is 1 only when the man button is checked. Otherwise it is 0, including when neither
        // button is checked.
        if (sexMan.isChecked()) {
            sex = 1;
        } else if (sexWoman.isChecked()) {
            sex = 0;
        }
        stuInfoMap.put("userName", userName);
        stuInfoMap.put("tel", properties);
        stuInfoMap.put("sex", sex);
        stuInfoMap.put("schGuid", sp.getSchGuid());
        stuInfoMap.put("clsGuid", BaseApplication.getSP().getClassGuid());
        stuInfoMap.put("currentUserGuid", sp.getGuid());//当前登录用户的guid
        stuInfoMap.put("currentUserName", sp.getName());
        // TextUtils.isEmpty already covers length 0. Any card guid not filled by a successful
        // check is replaced here.
        if (TextUtils.isEmpty(cardGuid) || 0 == cardGuid.length()) {
            cardGuid = "00000000-0000-0000-0000-000000000000";
        }
        stuInfoMap.put("cardGuid", cardGuid);//新卡guid
        // This fills missing URL keys with "". With flag -1 both keys are defaulted. With flag 0
        // only cardHeadUrl is defaulted, so headUrl is absent until the head upload stores it.
        // With flag 1 it is the reverse.
        if (flag == -1) {
            if (null == stuInfoMap.get("headUrl")) {
                stuInfoMap.put("headUrl", "");
            }
            if (stuInfoMap.get("cardHeadUrl") == null)
                stuInfoMap.put("cardHeadUrl", "");
        } else if (flag == 0) {
            if (stuInfoMap.get("cardHeadUrl") == null)
                stuInfoMap.put("cardHeadUrl", "");
        } else if (flag == 1) {
            if (stuInfoMap.get("headUrl") == null)
                stuInfoMap.put("headUrl", "");
        }

        // Invalid phone is the only case that returns false.
        return true;
    }


    /**
     * 上传幼儿头像或者接送卡到服务器
     */
    private void SaveStudentHeadImg() {
        // The random uid links the entry queued in Constant.uploadList to the service's progress
        // events, which onEventMainThread matches by uid. Nothing is queued or started when
        // photoList is empty.
        UUID uid = UUID.randomUUID();
        if (photoList.size() > 0) {
            UpdateProgress up = new UpdateProgress(0, 0, photoList.size(), 0, photoList.get(0), 22, 0);
            up.uid = uid;
            Constant.uploadList.add(up);
            // 开始上传文件
            Intent uploadImgIntent = new Intent(context, UploadFileServieRevise.class);
            uploadImgIntent.putExtra("type", "SaveStudent");
            uploadImgIntent.putExtra("object", (Serializable) stuInfoMap);
            // flag is sent as it is now, so the service receives the pending picker's head or card
            // choice.
            uploadImgIntent.putExtra("flag", flag);
            uploadImgIntent.putExtra("uid", uid);
            uploadImgIntent.putExtra("photoList", photoList);
            startService(uploadImgIntent);
        }
    }

    /**
     * 更新幼儿头像或者接送卡进度
     */
    public void onEventMainThread(UpdateProgress event) {
        UpdateProgress up = null;
        // The whole list is scanned and the last entry with the event's uid wins. up stays null
        // when none matches, and then only the checks after this block run.
        for (int i = 0; i < Constant.uploadList.size(); i++) {

            if (event.uid.equals(Constant.uploadList.get(i).uid)) {
                Log.i(TAG, "=====i = " + i);
                up = Constant.uploadList.get(i);
            }
        }
        if (up != null) {
            // Only queued entries of type 22 react. A failure state toasts by mediaType, using
            // curCount to number the failed picture.
            if (up.type == 22) {
                Log.i(TAG, "=====onEvent");
                if (event.state == 0) {
                    Log.i(TAG, "=====onEvent=== 开始上传");
                } else if (event.state == 1) {
                } else if (event.state == 2) {
                    Log.i(TAG, "=====onEvent=== 上传完成");

                } else if (event.state == 3) { // 上传失败
                    Log.i(TAG, "=====onEvent=== 上传失败");
                    if (up.mediaType == 0) {
                        showToast("第" + event.curCount + "张图片上传失败");
                    } else if (up.mediaType == 1) {
                        showToast("视频上传失败");
                    }
                }
            }
        }
        // This branch tests the event's own type and state, whether or not a queued entry matched.
        // State -1 with type 22 only warns when there is no network.
        if (event.type == 22
                && event.state == -1) {
            Log.i(TAG, "=====onEvent=== 刷新界面");
            if (!NetWorkUtil.isNetworkAvailable(this)) {
                showToast("网络无连接");
            }
        } else if (event.state == -2
                && (event.type == 0 || event.type == 1 || event.type == 2)) {
            // 上传文本失败
            Log.i(TAG, "=====onEvent=== 上传文本内容失败");
        }
    }

    /**
     * 获取幼儿头像或者接送卡路径
     *
     * @param url
     */
    public void onEventMainThread(String url) {
        System.out.println("==================幼儿头像或接送卡路径");

        if (!TextUtils.isEmpty(url)) {
            // Only strings containing the "SaveStudent" marker are accepted. The marker and all
            // commas are removed, so "SaveStudent,/a.jpg" stores "/a.jpg" under the key for the
            // current flag.
            if (url.contains("SaveStudent")) {
                if (flag == 0) {
                    stuInfoMap.put("headUrl", url.replace("SaveStudent", "").replace(",", ""));
                } else if (flag == 1)
                    stuInfoMap.put("cardHeadUrl", url.replace("SaveStudent", "").replace(",", ""));
                // flag returns to -1 for every accepted URL string, which makes stuInfoData
                // default both keys again if they are still missing.
                flag = -1;
            }
        }
    }

    /**
     * 上传所选图片，并记录返回的头像或接送卡地址
     */
    public void saveHeadImg(final String picPath) {
        final int photoFlag = flag;
        // The upload blocks on the network, so it runs on a new plain thread. It is not cancelled
        // when the activity finishes.
        new Thread() {

            public void run() {

                File imageFile = new File(picPath);
                String fileUploadUrl;
                fileUploadUrl = "http://file.upload.example/ashx/FileAPPHeadHandler.ashx?filetype=teaHead";
                // The reply is expected as JSON with error and url fields.
                String result = UploadImageUtil.uploadFile(imageFile, fileUploadUrl, null, 0);
                try {
                    if (!TextUtils.isEmpty(result) && result != "ERR") {
                        JSONObject job = JSON.parseObject(result);
                        // Only error 0 stores a URL. Any other reply, or an exception while
                        // parsing, leaves stuInfoMap unchanged and shows nothing to the user.
                        if (job.getIntValue("error") == 0) {
                            final String tempPath = job.getString("url");
                            // flag is taken when the upload starts, so a picker opened meanwhile
                            // does not move the URL to the other key. Any value other than 0
                            // writes cardHeadUrl. The map is written on the main thread, which
                            // also fills and posts it when saving.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (photoFlag == 0) {
                                        stuInfoMap.put("headUrl", tempPath);
                                    } else {
                                        stuInfoMap.put("cardHeadUrl", tempPath);
                                    }
                                }
                            });
                        }
                    }
                } catch (Exception e) {

                }

            }

        }.start();
    }

    @Override
    protected void onDestroy() {
        // Unregistering here stops the bus from delivering progress or URL events to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

}
