/*
 * Screen for entering a new student and saving them to the server. The name and class come from
 * the launching intent; phone, birthday, sex, a pick-up card number and two photos are entered
 * here. onCreate registers with EventBus and a broadcast receiver, builds the views, then loads
 * the class list. Each picked photo is uploaded on a background thread, and the returned URL lands
 * in stuInfoMap. The field flag records which photo is pending and links onClick,
 * onActivityResult, saveHeadImg and onEventMainThread(String). On save, stuInfoData fills the map
 * and save posts it; on success a "refresh_student" broadcast carries the map and the screen
 * finishes.
 */
package com.oblenix.app.activity.revise;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.activity.SelectPicNewActivity;
import com.oblenix.app.model.MyClass;
import com.oblenix.app.model.eventbus.UpdateProgress;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.PopupWindowScreenUtils;
import com.oblenix.app.util.ToastUtil;
import com.oblenix.app.util.UploadImageUtil;
import com.oblenix.app.util.VerifyStringUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.revise.SDCardUtil;
import com.oblenix.app.view.CircularImage;
import com.oblenix.app.util.revise.RoleType;
import com.bigkoo.pickerview.TimePickerView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReviseStudentAddNextNewActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * Request code shared by both photo pickers; the class chooser uses the literal 2, and
     * onActivityResult tells the cases apart by these codes.
     */
    public static final int TO_SELECT_PHOTO = 1;


    private Button mLeft;
    private TextView mTitle;
    private Button mRight;

    private CircularImage headPic;
    private TextView name;
    private EditText phone;
    private LinearLayout birthdayLayout;
    private TextView birthday;
    private LinearLayout sexLayout;
    private TextView sexTv;

    private LinearLayout classLayout;
    private TextView className;
    private LinearLayout selectClassRight;
    private CircularImage fheadPic;
    private EditText num;
    private TextView cardNum;
    private Button saveButton;


    /**
     * Holds at most one path, because it is cleared before each pick and again before the chosen
     * path is added.
     */
    private ArrayList<String> photoList; // 选择的照片的地址

    private String userName;

    private String clsName;
    private String clsGuid;

    /**
     * Mirrors the text of num through its TextWatcher; the card photo can only be picked while
     * this is exactly 10 characters long.
     */
    private String cardNumStr;

    /**
     * Set from the first comma-separated part of a successful card check and to "" on a failed
     * one; stuInfoData replaces an empty value with a fixed GUID string before sending.
     */
    private String cardGuid;
    /**
     * 1 after item 0 ("男") is chosen and 0 after item 1 ("女"); the default 0 matches the "女" that
     * initView shows first.
     */
    private int SEX;


    /**
     * The order matters, because broadcastReceiver maps Constant.selItem 0 and 1 to these two
     * labels.
     */
    private String[] popupItems = {"男", "女"};

    /**
     * -1 means no photo pending, 0 the student head, 1 the card head; set in onClick and reset to
     * -1 once a URL arrives through onEventMainThread(String).
     */
    private int flag = -1;


    //上传的幼儿信息
    private Map<String, Object> stuInfoMap = new HashMap<String, Object>();

    //班级信息
    private ArrayList<MyClass> classList = new ArrayList<>();
    /**
     * Both lists are cleared and refilled together on each successful class load, so they stay
     * index-aligned.
     */
    private ArrayList<String> classNameList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.revise_add_student_edit_activity_new);
        // Registered here and unregistered in onDestroy, as is the receiver on the next line, so
        // the two calls stay paired over the lifecycle.
        EventBus.getDefault().register(this);
        registbroadcast();
        // initView must run first, because initData writes into name and className.
        initView();
        initData();
    }

    @Override
    protected void initData() {
        super.initData();

        photoList = new ArrayList<String>();


        userName = getIntent().getStringExtra("name");

        clsName = getIntent().getStringExtra("clsName");
        clsGuid = getIntent().getStringExtra("clsGuid");

        name.setText(userName);

        className.setText(clsName);

        if (NetWorkUtil.isNetworkAvailable(context)) {
            // The role string is appended to the request path after the user GUID.
            loadAllClass(BaseApplication.getSP().getGuid(), "3");
        } else {
            ToastUtil.showToast("网络无连接");
        }

    }

    @Override
    protected void initView() {

        super.initView();
        mLeft = (Button) findViewById(R.id.left);
        mRight = (Button) findViewById(R.id.right);
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("幼儿信息");
        mRight.setVisibility(View.GONE);

        headPic = (CircularImage) findViewById(R.id.headpic);
        headPic.setImageResource(R.drawable.icon_default_head);
        name = (TextView) findViewById(R.id.name);
        phone = (EditText) findViewById(R.id.tel);
        birthdayLayout = (LinearLayout) findViewById(R.id.birthdayLayout);
        birthday = (TextView) findViewById(R.id.birthday);

        sexLayout = (LinearLayout) findViewById(R.id.sexLayout);
        sexTv = (TextView) findViewById(R.id.sex);
        sexTv.setText("女");

        classLayout = (LinearLayout) findViewById(R.id.classLayout);
        className = (TextView) findViewById(R.id.className);
        selectClassRight = (LinearLayout) findViewById(R.id.selectClassRight);


        // With the main-teacher role the class chooser is hidden, so the class stays the one passed in the
        // intent.
        if (sp.getRole() == RoleType.MAIN_TEACHER) {
            selectClassRight.setVisibility(View.GONE);
        }

        fheadPic = (CircularImage) findViewById(R.id.fheadpic);
        fheadPic.setImageResource(R.drawable.icon_default_head);

        num = (EditText) findViewById(R.id.num);
        cardNum = (TextView) findViewById(R.id.cardNum);

        saveButton = (Button) findViewById(R.id.save);


        num.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit copies the text, but the server check runs only when the length is
                // exactly 10; typing an 11th character triggers no check and cardGuid keeps its
                // last value.
                cardNumStr = s.toString();

                if (cardNumStr != null && cardNumStr.length() == 10) {
                    CheckBackUpCard();
                }

            }
        });
        
        mLeft.setOnClickListener(this);
        headPic.setOnClickListener(this);
        fheadPic.setOnClickListener(this);
        birthdayLayout.setOnClickListener(this);
        sexLayout.setOnClickListener(this);
        selectClassRight.setOnClickListener(this);
        saveButton.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left://返回
                onBackPressed();
                break;
            case R.id.headpic://学生头像
                // Set before the picker opens so onActivityResult and the upload know which image
                // the result belongs to.
                flag = 0;
                photoList.clear();
                if (SDCardUtil.isSDCardCanUse(context)) {
                    Intent intent1 = new Intent(context, SelectPicNewActivity.class);
                    startActivityForResult(intent1, TO_SELECT_PHOTO);
                }
                break;
            case R.id.sexLayout: //性别
                LayoutInflater inflater = LayoutInflater.from(context);
                View contentView = inflater.inflate(
                        R.layout.popupwindow, null);
                // The choice does not come back here; broadcastReceiver updates sexTv and SEX when
                // an action_selPopupItem broadcast arrives.
                new PopupWindowScreenUtils(context, contentView,
                        sexTv, popupItems);
                break;
            case R.id.birthdayLayout: // 生日
                showSelectDate(birthday);
                break;

            case R.id.save: //保存信息
                if (stuInfoData()) {

                    // Disabled while the request is pending so a second tap cannot post twice; it
                    // is re-enabled in save's callback, or right away when offline.
                    saveButton.setClickable(false);
                    if (NetWorkUtil.isNetworkAvailable(context)) {
                        progressShow("正在新增...");
                        save();


                    } else {
                        saveButton.setClickable(true);
                        ToastUtil.showToast(context, "网络无连接");
                    }
                }

                break;
            case R.id.selectClassRight: // 选择班级


                Intent selectIntent = new Intent(context, ReviseSelectClassActivity.class);

                // Request code 2 matches the branch in onActivityResult that reads clsName and
                // clsGuid.
                startActivityForResult(selectIntent, 2);

                break;
            case R.id.fheadpic: //接送卡


                // The card photo needs a complete card number first; for example, "12345" only
                // shows the toast.
                if (TextUtils.isEmpty(cardNumStr) || cardNumStr.length() != 10) {

                    showToast("请先输入卡编号");

                } else {
                    flag = 1;
                    photoList.clear();
                    if (SDCardUtil.isSDCardCanUse(context)) {
                        Intent intent1 = new Intent(context, SelectPicNewActivity.class);
                        startActivityForResult(intent1, TO_SELECT_PHOTO);
                    }
                }


                break;
        }
    }


    /**
     * 加载班级列表
     *
     * @param guid
     */
    public void loadAllClass(String guid, String currentRole) {
        // With an empty user GUID no request is made and only a failure toast appears.
        if (TextUtils.isEmpty(guid)) {
            ToastUtil.showToast(BaseApplication.mContext, "加载班级列表失败");
        } else {
            // For example, guid "abc" and role "3" give the path "abc/3".
            String stringUrl = guid + "/" + currentRole;
            progressShow("正在获取班级信息..");
            NetAPIManager.requestReturnStrGet(context, "ClassInfo/GetClassList/", stringUrl, new DataCallBack() {
                @Override
                public void processData(int code, String tag, Object obj) {
                    progressDismiss();
                    if (code == 1 && obj != null) {
                        // Cleared before refilling so that repeated loads do not duplicate
                        // entries.
                        classList.clear();
                        classNameList.clear();
                        String jsonData = (String) obj;

                        List<MyClass> myClassList = JSON.parseArray(jsonData, MyClass.class);

                        for (MyClass myClass : myClassList) {
                            classList.add(myClass);
                            classNameList.add(myClass.getClassName());
                            // The displayed class name is the one of clsGuid, the class that
                            // is saved.
                            if (myClass.getClassGuid().equals(clsGuid)) {
                                className.setText(myClass.getClassName());
                            }
                        }
                    } else {
                        ToastUtil.showToast(context, "加载班级列表失败");
                    }
                }
            });
        }
    }


    //保存幼儿信息
    private void save() {

        // Posts the map as stuInfoData filled it, plus any headUrl or cardHeadUrl that an upload
        // callback stored earlier.
        NetAPIManager.requestReturnStrPost(context, "PersonInfo/SaveStudentV2", stuInfoMap, new DataCallBack() {
            @Override
            public void processData(int code, String tag, Object obj) {

                // Done before any checks, so the button and progress dialog recover on every
                // reply, including failures.
                saveButton.setClickable(true);
                progressDismiss();
                if (1 == code && obj != null) {

                    String result = JSON.parseObject((String) obj).getString("result");
                    String guid = JSON.parseObject((String) obj).getString("guid");

                    // A reply whose code is not 1 or whose body is null gets no toast; only the
                    // dialog is dismissed.
                    if (result.contains("true")) {
                        showToast("新增成功");
                        Intent intent = new Intent("refresh_student");
                        intent.putExtra("flag", "addSuccess");
                        // The server's new GUID is added so receivers of the broadcast get the
                        // student's id along with the fields sent.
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Bitmap bm;
        // Cancelled pickers return without RESULT_OK and leave flag, the images and the map
        // unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == TO_SELECT_PHOTO) {
                String picPath = data.getStringExtra("photo_path");
                Log.i(TAG, "最终选择的图片=" + picPath);
                bm = BitmapFactory.decodeFile(picPath);

                // flag picks which image view shows the bitmap; with -1 neither changes, but the
                // upload still starts.
                if (flag == 0) {
                    headPic.setImageBitmap(bm);
                } else if (flag == 1) {
                    fheadPic.setImageBitmap(bm);
                }

                if (picPath != null) {
                    photoList.clear();
                    photoList.add(picPath);
                }
                saveHeadImg(picPath);
            } else if (requestCode == 2) {

                //选择班级之后
                className.setText(data.getStringExtra("clsName"));

                // The new GUID replaces the intent's value and is what stuInfoData sends.
                clsGuid = data.getStringExtra("clsGuid");

            }
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("action_selPopupItem")) {
                // Constant.selItem indexes popupItems; any other value leaves both the label and
                // SEX unchanged.
                if (Constant.selItem == 0) {
                    sexTv.setText("男");
                    SEX = 1;
                }
                if (Constant.selItem == 1) {
                    sexTv.setText("女");
                    SEX = 0;
                }

            }
        }
    };


    /**
     * Listens only for action_selPopupItem; the matching unregisterReceiver call is in onDestroy.
     */
    public void registbroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_selPopupItem");
        registerReceiver(broadcastReceiver, intentFilter);

    }

    //检查接送卡是否合法
    private void CheckBackUpCard() {
        // Both the card number and the school GUID must be non-empty; otherwise no check runs and
        // cardGuid is left as it is.
        if (!TextUtils.isEmpty(cardNumStr) && !TextUtils.isEmpty(sp.getSchGuid())) {
            NetAPIManager.requestReturnStrGet(context, "PersonInfo/CheckBackUpCard/", cardNumStr + "/" + sp.getSchGuid(), new DataCallBack() {
                @Override
                public void processData(int code, String tag, Object obj) {
                    if (code == 1 && obj != null) {
                        JSONObject job = JSON.parseObject(obj.toString());
                        // This local flag holds the check result and does not touch the field flag
                        // that tracks photo picks.
                        boolean flag = job.getBoolean("result");
                        String checkCardMsg = job.getString("msg");

                        Log.e(TAG, "卡编号是否合法 " + checkCardMsg + "   " + flag);
                        if (flag) {
                            // On success msg holds "guid,number"; for example "g1,0012345678" sets
                            // cardGuid to "g1" and shows "0012345678".
                            String[] str = checkCardMsg.split(",");
                            cardGuid = str[0];
                            cardNum.setText(str[1]);
                        } else {
                            showToast(checkCardMsg);
                            cardGuid = "";
                        }

                    }
                }
            });

        }

    }


    //校验页面数据
    public boolean stuInfoData() {
        boolean valid = false;
        String tel = phone.getText().toString();

        String birthTime = birthday.getText().toString().trim();


        // An empty phone is sent as ""; a non-empty one must pass VerifyStringUtil.isPhotoNum, or
        // a toast appears and the map is left untouched.
        if (!TextUtils.isEmpty(tel) && tel.length() > 0) {

            if (!VerifyStringUtil.isPhotoNum(tel)) {
                showToast("手机号码不合法");
                return valid;
            }
        } else {

            tel = "";

        }

        // Normalises SEX to 0 or 1: 0 stays 0, and any other value becomes 1.
        int sex = SEX == 0 ? 0 : 1;

        // The map is filled only when clsGuid is non-null and differs from this fixed GUID string;
        // otherwise a toast appears and false is returned.
        if (clsGuid != null && !"00000000-0000-0000-0000-000000000000".equals(clsGuid)) {
            stuInfoMap.put("userName", userName);
            stuInfoMap.put("tel", tel);
            stuInfoMap.put("sex", sex);
            stuInfoMap.put("schGuid", sp.getSchGuid());
            stuInfoMap.put("clsGuid", clsGuid);

            stuInfoMap.put("currentUserGuid", sp.getGuid());
            stuInfoMap.put("currentUserName", sp.getName());
            stuInfoMap.put("birthdayTime", birthTime);

            if (TextUtils.isEmpty(cardGuid) || cardGuid.length() == 0) {
                cardGuid = "00000000-0000-0000-0000-000000000000";
            }

            stuInfoMap.put("cardGuid", cardGuid);

            // Only missing keys are filled with "", so a URL already stored by an upload callback
            // is kept; with flag 0 headUrl stays unset if its upload has not stored a URL yet, and
            // likewise cardHeadUrl with flag 1.
            if (flag == -1) { // 没有选择照片
                if (stuInfoMap.get("headUrl") == null) {
                    stuInfoMap.put("headUrl", "");
                }

                if (stuInfoMap.get("cardHeadUrl") == null) {
                    stuInfoMap.put("cardHeadUrl", "");
                }

            } else if (flag == 0) { // 用户选择了幼儿头像，没有修改接送卡头像
                if (stuInfoMap.get("cardHeadUrl") == null) {
                    stuInfoMap.put("cardHeadUrl", "");
                }
            } else if (flag == 1) { // 用户只是修改了接送卡头像
                if (stuInfoMap.get("headUrl") == null) {
                    stuInfoMap.put("headUrl", "");
                }
            }
            valid = true;
        } else {
            showToast("数据异常，请重试！");
        }
        return valid;

    }

    //上传进度
    public void onEventMainThread(UpdateProgress event) {
        // Finds the last entry in Constant.uploadList whose uid matches the event's uid; only a
        // matching entry of type 22 is reported.
        UpdateProgress tmp = null;
        for (int i = 0; i < Constant.uploadList.size(); i++) {
            if (event.uid.equals(Constant.uploadList.get(i).uid)) {
                Log.i(TAG, "=====i = " + i);
                tmp = Constant.uploadList.get(i);
            }
        }
        if (tmp != null && tmp.type == 22) {
            Log.i(TAG, "=====onEvent");
            if (event.state == 0) {//开始上传
                Log.i(TAG, "=====onEvent=== 开始上传");
            } else if (event.state == 1) {//上传中
            } else if (event.state == 2) {//上传完成
                Log.i(TAG, "=====onEvent=== 上传完成");
            } else if (event.state == 3) {//上传失败
                Log.i(TAG, "=====onEvent=== 上传失败");
                if (tmp.mediaType == 0) {
                    // curCount from the event goes straight into the message, e.g. 2 gives
                    // "第2张图片上传失败".
                    showToast("第" + event.curCount + "张图片上传失败");
                } else if (tmp.mediaType == 1) {
                    showToast("视频上传失败");
                }
            }
        }
        // For events of type 22 with state -1 only network availability is checked, and a toast is
        // shown if there is none.
        if (event.type == 22 && event.state == -1) {
            Log.i(TAG, "=====onEvent=== 刷新界面");
            if (!NetWorkUtil.isNetworkAvailable(this)) {
                showToast("网络无连接");
            }
        } else if (event.state == -2 && (event.type == 0 || event.type == 1 || event.type == 2)) {
            Log.i(TAG, "=====onEvent=== 上传文本内容失败");
        }

    }

    public void onEventMainThread(String updatePath) {
        System.out.println("==================幼儿头像或接送卡路径");
        // Only strings containing "SaveStudent" are taken; that marker and every comma are
        // stripped, e.g. "SaveStudent,/a.jpg" becomes "/a.jpg".
        if (!TextUtils.isEmpty(updatePath) && updatePath.contains("SaveStudent")) {
            if (flag == 0) {
                stuInfoMap.put("headUrl", updatePath.replace("SaveStudent", "").replace(",", ""));
            } else if (flag == 1) {
                stuInfoMap.put("cardHeadUrl", updatePath.replace("SaveStudent", "").replace(",", ""));
            }
            // Resetting to -1 makes stuInfoData treat both photo keys as optional and fill any
            // missing one with "".
            flag = -1;
        }
    }

    public void saveHeadImg(final String picPath) {
        final int photoFlag = flag;
        Thread thread = new Thread() {
            @Override
            public void run() {
                File imageFile = new File(picPath);
                String targetUrl = "http://file.kindergarten.example/ashx/FileAPPHeadHandler.ashx?filetype=teaHead";
                // uploadFile is a blocking network call, which is why it runs on this separate
                // thread rather than on the main thread.
                String result = UploadImageUtil.uploadFile(imageFile, targetUrl, null, 0);

                // The URL is stored under "cardHeadUrl" for any flag other than 0, using the flag
                // taken when the upload started, so a picker opened meanwhile does not move it to
                // the other key. Replies with a nonzero "error" or JSON that cannot be parsed are
                // ignored, so no URL is stored. The map is written on the main thread, which also
                // fills and posts it when saving.
                if (!TextUtils.isEmpty(result) && result != "ERR") {
                    try {
                        JSONObject job = JSON.parseObject(result);
                        int error = job.getIntValue("error");
                        if (error == 0) {
                            final String tempPath = job.getString("url");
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
                    } catch (Exception e) {
                    }
                }
            }
        };
        thread.start();
    }


    private void showSelectDate(TextView textView) {
        // 时间选择器
        final SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
        TimePickerView tpv = new TimePickerView(context, TimePickerView.Type.YEAR_MONTH_DAY);
        // 以当前显示的日期为初始时间
        try {
            // If the label is empty or not in yyyy-MM-dd form, parse throws, the trace is printed,
            // and the picker opens at its own default time.
            tpv.setTime(sdfDate.parse(textView.getText().toString()));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        tpv.setCyclic(false);
        tpv.setCancelable(true);
        tpv.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // The picked date is written back in the same yyyy-MM-dd form, so the next call
                // can parse it as the initial time.
                textView.setText(sdfDate.format(date));
            }
        });
        tpv.show();

    }


    @Override
    protected void onDestroy() {
        // Undoes both registrations made in onCreate before the activity is destroyed.
        EventBus.getDefault().unregister(this);
        unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }


}
