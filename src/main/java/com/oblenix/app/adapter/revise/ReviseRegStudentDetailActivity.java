/*
 * Shows one registered student's details, fetched by the guid passed in the starting intent, and
 * lets the user edit, save or delete the registration. onCreate binds the views, registers a
 * receiver for the "refresh_student" action, builds the sex picker, and then starts an
 * asynchronous request whose reply fills the form. Saving runs in two steps: info validates the
 * form and fills regStudentMap, then save posts that map. SEX is shared by the loader, the picker
 * and info. A successful delete broadcasts a flag that this activity's own receiver also handles
 * by finishing.
 */
package com.oblenix.app.adapter.revise;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.activity.revise.ReviseSelectClassActivity;
import com.oblenix.app.model.revise.ReviseRegStudentDetailData;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.ToastUtil;
import com.oblenix.app.util.VerifyStringUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * context, TAG, showToast, initView and initData are inherited from BaseActivity.
 */
public class ReviseRegStudentDetailActivity extends BaseActivity {

    /**
     * These fields are filled by ButterKnife.bind in onCreate and hold null before that call.
     */
    @Bind(R.id.left)
    Button left;
    @Bind(R.id.title)
    TextView title;
    @Bind(R.id.right)
    Button right;
    @Bind(R.id.studentName)
    EditText studentName;
    @Bind(R.id.phone)
    EditText phone;
    @Bind(R.id.birthday)
    TextView birthday;
    @Bind(R.id.sex)
    TextView sex;
    @Bind(R.id.sexLayout)
    LinearLayout sexLayout;
    @Bind(R.id.intentClass)
    EditText intentClass;
    @Bind(R.id.homeAddress)
    EditText homeAddress;
    @Bind(R.id.fatherName)
    EditText fatherName;
    @Bind(R.id.motherName)
    EditText motherName;
    @Bind(R.id.note)
    EditText note;
    @Bind(R.id.from)
    TextView from;
    @Bind(R.id.introduce)
    TextView introduce;
    @Bind(R.id.regDate)
    TextView regDate;
    @Bind(R.id.changeReading)
    Button changeReading;
    @Bind(R.id.delete)
    Button delete;

    private String[] popupItems = {"男", "女"};
    /**
     * The position in this array is the server's comeFrom code. For example, 1 shows the second
     * entry, "来访登记" (visit registration).
     */
    private String[] fromItems = {"网上报名", "来访登记", "家长推荐", "教师招收"};
    /**
     * This is the sex code sent on save. The loader shows 0 as "女" (female) and any other value as
     * "男" (male), and the picker stores its row index here.
     */
    private int SEX;
    /**
     * info overwrites every key on each call, so the map always holds the same key set and the
     * latest form values.
     */
    private Map<String,Object> regStudentMap = new HashMap<>();
    /**
     * This guid identifies the student in the fetch, save, delete and class-change requests.
     */
    private String stuGuid;
    private ReviseRegStudentDetailData stuDetail;

    /**
     * The picker is built in initDurationData, which must run before the sex row can be tapped.
     */
    OptionsPickerView<String> sexOptions;
    /**
     * Row order is female then male, so a picked index matches the SEX codes 0 and 1 used by the
     * loader.
     */
    ArrayList<String> options1Items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_revise_reg_student_detail);
        // Binding must precede initView and initData because both write to bound views.
        ButterKnife.bind(this);
        // The receiver is registered here and unregistered in onDestroy, which keeps registration
        // and removal paired.
        registbroadcast();
        initView();
        initData();
    }

    @Override
    protected void initView() {
        super.initView();
        right.setText("保存");
        title.setText("登记详情");
    }

    @Override
    protected void initData() {
        super.initData();
        // The picker is built before the fetch starts, so it exists whatever the network state.
        initDurationData();
        stuGuid = getIntent().getStringExtra("stuGuid");
        // With no network the form stays empty and only a toast is shown.
        if(NetWorkUtil.isNetworkAvailable(context)){
            getRegStudentDetail();
        }else {
            showToast("网络无连接");
        }
    }

    private void getRegStudentDetail() {
        // The request is asynchronous, and the callback fills the views when the reply arrives.
        NetAPIManager.requestReturnStrGet(context, "PersonInfo/GetRegStudentDetail/", stuGuid, new DataCallBack() {
            @Override
            public void processData(int code, String tips, Object paramses) {
                // Only code 1 with a non-null body counts as a valid reply. Any other reply leaves
                // the form untouched.
                if(code == 1 && paramses != null){
                    JSONObject jsonObj = JSON.parseObject((String) paramses);
                    // The body is parsed into a JSONObject, re-serialised, and then mapped onto
                    // the data class.
                    stuDetail = JSON.parseObject(jsonObj.toJSONString(), ReviseRegStudentDetailData.class);
                    if(stuDetail != null){
                        //基本信息
                        studentName.setText(stuDetail.getName());
                        phone.setText(stuDetail.getTel());
                        birthday.setText(stuDetail.getBirthdayTimeStr());
                        intentClass.setText(stuDetail.getRegClassName());
                        homeAddress.setText(stuDetail.getAddress());
                        fatherName.setText(stuDetail.getFatherName());
                        motherName.setText(stuDetail.getMotherName());
                        note.setText(stuDetail.getRegRmk());
                        // comeFrom must be between 0 and 3 because it indexes the four-entry
                        // fromItems.
                        from.setText(fromItems[stuDetail.getComeFrom()]);
                        introduce.setText(stuDetail.getRegPerson());
                        regDate.setText(stuDetail.getRegDateStr());
                        // SEX is taken from the server, so saving without opening the picker sends
                        // the stored value back unchanged.
                        SEX = stuDetail.getSex();
                        if(SEX == 0){
                            sex.setText("女");
                        }else{
                            sex.setText("男");
                        }
                    }
                }
            }
        });
    }

    @OnClick({R.id.left, R.id.right, R.id.sexLayout, R.id.birthday, R.id.changeReading, R.id.delete})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.left:
                this.onBackPressed();
                break;
            case R.id.right:
                // info must succeed first because it fills the map that save posts. On failure it
                // shows a toast and nothing is sent.
                if(info()){
                    save();
                }
                break;
            case R.id.sexLayout:
                sexOptions.show();
                break;
            case R.id.birthday:
                showSelectDate(birthday);
                break;
            case R.id.changeReading:
                Intent callIntent = new Intent(context, ReviseSelectClassActivity.class);
                // The student guid and the registration marker tell the class-selection screen
                // which record to change.
                callIntent.putExtra("userGuid", stuGuid);   //学生的guid
                callIntent.putExtra("isReg", true);         //表明学生是报名
                startActivity(callIntent);
                break;
            case R.id.delete:
                deleteReg();
                break;
        }
    }

    /**
     * Network state is checked once, before the confirmation dialog appears. Deletion counts as
     * successful only when the code is 1 and the reply text contains "true".
     */
    private void deleteReg() {
        if(NetWorkUtil.isNetworkAvailable(context)){
            ToastUtil.showDialogRevise(context, "确定要删除报名吗？", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    NetAPIManager.requestReturnStrGet(context, "PersonInfo/DelStudent/", stuGuid, new DataCallBack() {
                        @Override
                        public void processData(int code, String tips, Object paramses) {
                            if(code == 1 && paramses != null){
                                String result = paramses.toString();
                                if(!TextUtils.isEmpty(result) && result.contains("true")){
                                    showToast("删除报名成功！");
                                    // The broadcast reaches any registered "refresh_student"
                                    // receiver, including this activity's own, which also calls
                                    // finish. Calling finish twice has no further effect.
                                    Intent intent = new Intent("refresh_student");
                                    intent.putExtra("flag", "delRegSuccess");
                                    sendBroadcast(intent);
                                    finish();
                                }else{
                                    showToast("删除失败，请稍后再试！");
                                }
                            }
                        }
                    });
                    // The dialog closes as soon as the request is sent, without waiting for the
                    // reply.
                    dialog.dismiss();
                }
            });
        }else{
            ToastUtil.showToast(context, "网络无连接");
        }
    }

    /**
     * Validates the form and copies it into regStudentMap, returning false at the first failed
     * check. The name is trimmed and required, so "  " fails. The phone is untrimmed and optional,
     * and an empty phone is stored as "".
     */
    private boolean info() {
        String tel = phone.getText().toString();
        String userName = studentName.getText().toString().trim();


        if(TextUtils.isEmpty(userName)){
            showToast("姓名不能为空");
            return false;
        }
        if(!TextUtils.isEmpty(tel) && tel.length() > 0){
            // A non-empty phone must pass VerifyStringUtil.isPhotoNum, or the save is refused with
            // a toast.
            if(!VerifyStringUtil.isPhotoNum(tel)){
                showToast("手机号码不合法");
                return false;
            }
        }else{
            tel = "";
        }

        regStudentMap.put("name", userName);
        regStudentMap.put("tel", tel);
        regStudentMap.put("birthdayTimeStr", birthday.getText().toString().trim());
        regStudentMap.put("sex", SEX);
        regStudentMap.put("address", homeAddress.getText().toString().trim());
        regStudentMap.put("fatherName", fatherName.getText().toString().trim());
        regStudentMap.put("motherName", motherName.getText().toString().trim());
        regStudentMap.put("regClassName", intentClass.getText().toString().trim());
        regStudentMap.put("regRmk", note.getText().toString().trim());
        // Unlike the other text fields, introduce is sent untrimmed. The from and regDate fields
        // are not sent at all.
        regStudentMap.put("regPerson", introduce.getText().toString());
        regStudentMap.put("guid", stuGuid);

        return true;
    }

    /**
     * Posts the map built by the latest successful info call.
     */
    private void save() {
        if(NetWorkUtil.isNetworkAvailable(context)){
            NetAPIManager.requestReturnStrPost(context, "PersonInfo/UpdateRegStudent", regStudentMap , new DataCallBack() {
                @Override
                public void processData(int code, String tips, Object paramses) {
                    Log.e(TAG, "登记信息上传保存======" + code + "========" + paramses);
                    // A reply with code == 1 but without "true" shows no toast. Only code !=
                    // 1 shows the failure message.
                    if(code == 1){
                        if(paramses != null){
                            String data = (String) paramses;
                            if(data.contains("true")){
                                showToast("保存成功");
                            }
                        }
                    }else{
                        showToast("保存失败，请稍后重试");
                    }
                }
            });
        }else{
            showToast("网络无连接");
        }
    }

    /**
     * 根据传入的日期显示
     * @param textView
     */
    private void showSelectDate(final TextView textView) {
        // This single format both parses the current text and writes back the chosen date, so a
        // picked value reads back correctly the next time the picker opens.
        final SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
        final TimePickerView tpv = new TimePickerView(context, TimePickerView.Type.YEAR_MONTH_DAY);
        try {
            // Text not in yyyy-MM-dd form, such as an empty field, throws ParseException. The
            // exception is logged and the picker keeps its own default time.
            tpv.setTime(sdfDate.parse(textView.getText().toString()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        tpv.setCyclic(false);
        tpv.setCancelable(true);
        tpv.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // The date is written only to the TextView. info later reads it from there as
                // birthdayTimeStr.
                textView.setText(sdfDate.format(date));
            }
        });
        tpv.show();
    }

    private void initDurationData() {

        sexOptions = new OptionsPickerView<>(context);
        //选项1
        options1Items.add("女");
        options1Items.add("男");
        sexOptions.setPicker(options1Items);
        sexOptions.setTitle("请选择性别");
        sexOptions.setCyclic(false);
        sexOptions.setCancelable(true);
        sexOptions.setSelectOptions(2);
        sexOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                //返回的分别是三个级别的选中位置
                Log.e(TAG, "选择器 " + options1);
                // options1 is the row index, so 0 stores female and 1 stores male in SEX.
                SEX = options1;
                sex.setText(options1Items.get(options1));
            }
        });
    }

    /**
     * Finishes the screen when a "refresh_student" broadcast carries the delRegSuccess flag. Other
     * flags on that action are ignored.
     */
    public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String flag = intent.getStringExtra("flag");
            // action is non-null here because the filter admits only "refresh_student".
            if(action.equals("refresh_student") && "delRegSuccess".equals(flag)){
                finish();
            }
        }
    };

    /**
     * 注册广播
     */
    public void registbroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("refresh_student");
        registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy ensures the receiver no longer calls finish on a
        // destroyed activity.
        unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }
}
